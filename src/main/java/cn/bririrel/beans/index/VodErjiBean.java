/*
 * Turns a response's "data" object into a title, a filter URL and two lists of VodErjiItemBean,
 * one from "bigImg" and one from "itemList". Both arrays go through the same per-entry mapping.
 * Entries whose isShow is "0" are dropped, and each other field is copied only when present and
 * non-empty. Any JSON error is rethrown as CntvException.
 */
package cn.bririrel.beans.index;

import cn.ixtato.exception.CntvException;
import cn.bririrel.beans.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VodErjiBean extends BaseBean {

	private String title;
	private String filterUrl;
	/**
	 * Built from the "itemList" array. It stays null when that key is absent or empty, and becomes
	 * an empty list when the array has no entries.
	 */
	private List<VodErjiItemBean> itemList;
	/**
	 * Built from the "bigImg" array, with the same null and empty rules as itemList.
	 */
	private List<VodErjiItemBean> bigItemList;

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the filterUrl
	 */
	public String getFilterUrl() {
		return filterUrl;
	}

	/**
	 * @param filterUrl the filterUrl to set
	 */
	public void setFilterUrl(String filterUrl) {
		this.filterUrl = filterUrl;
	}

	/**
	 * @return the itemList
	 */
	public List<VodErjiItemBean> getItemList() {
		return itemList;
	}

	/**
	 * @param itemList the itemList to set
	 */
	public void setItemList(List<VodErjiItemBean> itemList) {
		this.itemList = itemList;
	}

	/**
	 * @return the bigItemList
	 */
	public List<VodErjiItemBean> getBigItemList() {
		return bigItemList;
	}

	/**
	 * @param bigItemList the bigItemList to set
	 */
	public void setBigItemList(List<VodErjiItemBean> bigItemList) {
		this.bigItemList = bigItemList;
	}

	public static VodErjiBean convertFromJsonObject(String httpResult)
			throws CntvException {
		VodErjiBean jsonResult = new VodErjiBean();
		try {
			JSONObject json = new JSONObject(httpResult);
			if ("".equals(json)) {
				return null;
			} else {
				// Here "data" must be a JSON object, not an array as in ChannelTypeBean; any other
				// shape throws and becomes CntvException.
				if (json.has("data") && null != json.get("data")
						&& !"".equals(json.getString("data"))) {
					JSONObject json1 = json.getJSONObject("data");
					if (json1.has("title") && null != json1.get("title")
							&& !"".equals(json1.getString("title"))) {
						jsonResult.setTitle(json1.getString("title"));
					}
					if (json1.has("filterUrl")
							&& null != json1.get("filterUrl")
							&& !"".equals(json1.getString("filterUrl"))) {
						jsonResult.setFilterUrl(json1.getString("filterUrl"));
					}
					if (json1.has("bigImg")
							&& null != json1.get("bigImg")
							&& !"".equals(json1.getString("bigImg"))) {
						// "bigImg" must parse as an array, or the whole parse fails.
						JSONArray jsonArray = json1.getJSONArray("bigImg");
						List<VodErjiItemBean> beans = new ArrayList<VodErjiItemBean>();
						if (null != jsonArray && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								VodErjiItemBean bean = new VodErjiItemBean();
								JSONObject jp = jsonArray.getJSONObject(i);
								// Only the exact string "0" hides an entry; entries with any other
								// isShow value, or none, are kept in array order.
								if (jp.has("isShow")
										&& null != jp.get("isShow")
										&& "0".equals(jp.getString("isShow"))) {
									continue;
								}
								// Each field is copied only when present and non-empty, so a
								// missing field leaves the bean's default.
								if (jp.has("title") && null != jp.get("title")
										&& !"".equals(jp.getString("title"))) {
									bean.setTitle(jp.getString("title"));
								}
								if (jp.has("lastVideo")
										&& null != jp.get("lastVideo")
										&& !"".equals(jp.getString("lastVideo"))) {
									bean.setLastVideo(jp.getString("lastVideo"));
								}
								if (jp.has("brief") && null != jp.get("brief")
										&& !"".equals(jp.getString("brief"))) {
									bean.setBrief(jp.getString("brief"));
								}
								if (jp.has("imgUrl") && null != jp.get("imgUrl")
										&& !"".equals(jp.getString("imgUrl"))) {
									bean.setImgUrl(jp.getString("imgUrl"));
								}
								if (jp.has("bigImgUrl")
										&& null != jp.get("bigImgUrl")
										&& !"".equals(jp.getString("bigImgUrl"))) {
									bean.setBigImgUrl(jp.getString("bigImgUrl"));
								}
								if (jp.has("vsetType")
										&& null != jp.get("vsetType")
										&& !"".equals(jp.getString("vsetType"))) {
									bean.setVsetType(jp.getString("vsetType"));
								}
								if (jp.has("vsetId") && null != jp.get("vsetId")
										&& !"".equals(jp.getString("vsetId"))) {
									bean.setVsetId(jp.getString("vsetId"));
								}
								if (jp.has("shareUrl") && null != jp.get("shareUrl")
										&& !"".equals(jp.getString("shareUrl"))) {
									bean.setShareUrl(jp.getString("shareUrl"));
								}
								if (jp.has("listUrl") && null != jp.get("listUrl")
										&& !"".equals(jp.getString("listUrl"))) {
									bean.setListUrl(jp.getString("listUrl"));
								}
								if(jp.has("columnSo")&&null!=jp.get("columnSo")&&!"".equals(jp.getString("columnSo"))){
									bean.setColumnSo(jp.getString("columnSo"));
								}
								if(jp.has("vsetPageid")&&null!=jp.get("vsetPageid")&&!"".equals(jp.getString("vsetPageid"))){
									bean.setVsetPageid(jp.getString("vsetPageid"));
								}
								// order is copied whenever the key exists, even when empty, unlike
								// the other fields.
								if(jp.has("order")){
									bean.setOrder(jp.getString("order"));
								}
								beans.add(bean);
							}
						}
						// Set even when the array had no entries or every entry was hidden, giving
						// an empty list rather than null.
						jsonResult.setBigItemList(beans);
					}
					// Same mapping as bigImg with the same fields, listed in another order; change
					// both blocks together.
					if (json1.has("itemList")
							&& null != json1.get("itemList")
							&& !"".equals(json1.getString("itemList"))) {
						JSONArray jsonArray = json1.getJSONArray("itemList");
						List<VodErjiItemBean> beans = new ArrayList<VodErjiItemBean>();
						if (null != jsonArray && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								VodErjiItemBean bean = new VodErjiItemBean();
								JSONObject jp = jsonArray.getJSONObject(i);
								if (jp.has("isShow")
										&& null != jp.get("isShow")
										&& "0".equals(jp.getString("isShow"))) {
									continue;
								}
								if (jp.has("title") && null != jp.get("title")
										&& !"".equals(jp.getString("title"))) {
									bean.setTitle(jp.getString("title"));
								}
								if (jp.has("lastVideo")
										&& null != jp.get("lastVideo")
										&& !"".equals(jp.getString("lastVideo"))) {
									bean.setLastVideo(jp.getString("lastVideo"));
								}
								if (jp.has("brief") && null != jp.get("brief")
										&& !"".equals(jp.getString("brief"))) {
									bean.setBrief(jp.getString("brief"));
								}
								if (jp.has("imgUrl") && null != jp.get("imgUrl")
										&& !"".equals(jp.getString("imgUrl"))) {
									bean.setImgUrl(jp.getString("imgUrl"));
								}
								if (jp.has("bigImgUrl")
										&& null != jp.get("bigImgUrl")
										&& !"".equals(jp.getString("bigImgUrl"))) {
									bean.setBigImgUrl(jp.getString("bigImgUrl"));
								}
								if (jp.has("vsetType")
										&& null != jp.get("vsetType")
										&& !"".equals(jp.getString("vsetType"))) {
									bean.setVsetType(jp.getString("vsetType"));
								}
								if (jp.has("vsetId") && null != jp.get("vsetId")
										&& !"".equals(jp.getString("vsetId"))) {
									bean.setVsetId(jp.getString("vsetId"));
								}
								if (jp.has("shareUrl") && null != jp.get("shareUrl")
										&& !"".equals(jp.getString("shareUrl"))) {
									bean.setShareUrl(jp.getString("shareUrl"));
								}
								if(jp.has("order")){
									bean.setOrder(jp.getString("order"));
								}
								if(jp.has("columnSo")&&null!=jp.get("columnSo")&&!"".equals(jp.getString("columnSo"))){
									bean.setColumnSo(jp.getString("columnSo"));
								}
								if(jp.has("vsetPageid")&&null!=jp.get("vsetPageid")&&!"".equals(jp.getString("vsetPageid"))){
									bean.setVsetPageid(jp.getString("vsetPageid"));
								}
								if(jp.has("listUrl")&&null!=jp.get("listUrl")&&!"".equals(jp.getString("listUrl"))){
									bean.setListUrl(jp.getString("listUrl"));
								}
								beans.add(bean);
							}
						}
						jsonResult.setItemList(beans);
					}
				}
			}
		} catch (JSONException e) {
			throw new CntvException("接口数据转换失败", e);
		}
		// A response without usable "data" still returns a bean, with every field left null.
		return jsonResult;
	}
}
