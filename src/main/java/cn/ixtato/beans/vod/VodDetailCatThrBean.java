/*
 * Parses a third-category listing reply into VodDetailCatThrItem entries, each with a title, an
 * image URL and a listUrl. VodDetailCatThrCommand posts and passes the reply to
 * convertFromJsonObject, which walks data.items in order and builds one item per element. Unlike
 * VideoListCatThrBean, the list starts null, so callers must check getItems for null.
 */
package cn.ixtato.beans.vod;

import cn.ixtato.exception.CntvException;
import cn.bririrel.beans.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三类栏目某一类型下的列表
 */
public class VodDetailCatThrBean extends BaseBean {

	private List<VodDetailCatThrItem> items;

	public List<VodDetailCatThrItem> getItems() {
		return items;
	}

	public void setItems(List<VodDetailCatThrItem> items) {
		this.items = items;
	}

	/**
	 * Reads {"data":{"items":[{"title","imgUrl","listUrl"},…]}}. A missing "items" leaves the list
	 * null. Any JSONException is rethrown as CntvException.
	 */
	public static VodDetailCatThrBean convertFromJsonObject(String httpResult)
			throws CntvException {
		VodDetailCatThrBean jsonResult = new VodDetailCatThrBean();
		try {
			JSONObject json = new JSONObject(httpResult);
			if (json.has("data") && null != json.get("data")
					&& !"".equals(json.getString("data"))) {
				JSONObject json1 = json.getJSONObject("data");
				if (json1.has("items") && null != json1.get("items")
						&& !"".equals(json1.getString("items"))) {
					JSONArray jsonArray = json1.getJSONArray("items");
					List<VodDetailCatThrItem> beans = new ArrayList<VodDetailCatThrItem>();
					// Each element becomes one item even if all three keys are missing, so indexes
					// match the reply: three elements give three items.
					for (int i = 0; i < jsonArray.length(); i++) {
						VodDetailCatThrItem bean = new VodDetailCatThrItem();
						// An element that is not an object throws, which fails the whole parse
						// instead of skipping that element.
						JSONObject jp = jsonArray.getJSONObject(i);
						if (jp.has("title") && null != jp.get("title")
								&& !"".equals(jp.getString("title"))) {
							bean.setTitle(jp.getString("title"));
						}
						if (jp.has("imgUrl") && null != jp.get("imgUrl")
								&& !"".equals(jp.getString("imgUrl"))) {
							bean.setImgUrl(jp.getString("imgUrl"));
						}
						if (jp.has("listUrl") && null != jp.get("listUrl")
								&& !"".equals(jp.getString("listUrl"))) {
							bean.setListUrl(jp.getString("listUrl"));
						}
						beans.add(bean);
					}
					jsonResult.setItems(beans);
				}
			}
		} catch (JSONException e) {
			throw new CntvException("接口数据转换失败", e);
		}
		return jsonResult;
	}
}
