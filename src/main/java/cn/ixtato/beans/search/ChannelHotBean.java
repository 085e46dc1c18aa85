/*
 * Holds one channel hot-search entry, a title and a count, both kept as strings. The static parser
 * turns a JSON array of such objects into a list of beans.
 */
package cn.ixtato.beans.search;

import cn.ixtato.exception.CntvException;
import cn.bririrel.beans.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道热搜
 */
public class ChannelHotBean extends BaseBean {
	private String title;//标题
	private String count;//搜索次数
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	
	
	
	public static List<ChannelHotBean> convertFromJsonObject(
			String httpResult) throws CntvException {
		List<ChannelHotBean> jsonResult = new ArrayList<ChannelHotBean>();
		try {
			JSONArray jsonArray = new JSONArray(httpResult);
			if("".equals(jsonArray)){
				return null;
			}
			// An empty array yields an empty list, not null.
			if (jsonArray == null || jsonArray.length() <= 0) {
				return jsonResult;
			}
			for(int i=0;i < jsonArray.length();i++){
				ChannelHotBean bean = new ChannelHotBean();
				JSONObject jp = jsonArray.getJSONObject(i);
				// A key that is missing or empty leaves that field null. Every array element still
				// adds a bean, even when neither key is present.
				if (jp.has("title") && jp.get("title") != null&&!"".equals(jp.getString("title")))  {
					bean.setTitle(jp.getString("title"));
				}
				if (jp.has("count") && jp.get("count") != null&&!"".equals(jp.getString("count")))  {
					bean.setCount(jp.getString("count"));
				}
				jsonResult.add(bean);
				
			}
			return jsonResult;
		} catch (JSONException e) {
			throw new CntvException("接口数据转换失败", e);
		}

	}
	
	
	
	
}
