/*
 * Parses the configuration index reply into a list of title/url beans, one per entry of the "data"
 * array and in the same order.
 */
package cn.bririrel.beans;

import cn.ixtato.exception.CntvException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置索引中的一项：接口名称（title）与地址（url）
 */
public class PathUrl extends BaseBean {

	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Reads {"data":[{"title":"vset_url","url":"http://…"},…]}. A missing or empty "data" gives an empty list. Any JSONException is rethrown
	 * as CntvException.
	 */
	public static List<PathUrl> convertFromJsonObject(String httpResult)
			throws CntvException {
		List<PathUrl> jsonResult = new ArrayList<PathUrl>();
		try {
			JSONObject json = new JSONObject(httpResult);
			// A "data" given as empty text counts as absent and yields the empty list rather than
			// a parse error.
			if (json.has("data") && null != json.get("data")
					&& !"".equals(json.getString("data"))) {
				JSONArray data = json.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					JSONObject jp = data.getJSONObject(i);
					// An entry whose title or url is missing or empty still yields a bean, with
					// that field left null, so readers of the list must allow null fields.
					PathUrl bean = new PathUrl();
					if (jp.has("title") && null != jp.get("title")
							&& !"".equals(jp.getString("title"))) {
						bean.setTitle(jp.getString("title"));
					}
					if (jp.has("url") && null != jp.get("url")
							&& !"".equals(jp.getString("url"))) {
						bean.setUrl(jp.getString("url"));
					}
					jsonResult.add(bean);
				}
			}
		} catch (JSONException e) {
			throw new CntvException("接口数据转换失败", e);
		}
		return jsonResult;
	}
}
