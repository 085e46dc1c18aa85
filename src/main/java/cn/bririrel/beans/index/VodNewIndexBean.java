/*
 * Parses a response's "data" object into a title and a list of CategoryListBean from
 * "categoryList". Each list entry copies title, listUrl, cid, category and adid when present and
 * non-empty, and order whenever the key exists. The "bigImg" and "itemList" keys are checked but
 * nothing is read from them. JSON errors are rethrown as CntvException.
 */
package cn.bririrel.beans.index;

import cn.ixtato.exception.CntvException;
import cn.bririrel.beans.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点播首页左侧频道菜单栏
 */

public class VodNewIndexBean extends BaseBean {
	
	/**
	 * Menu entries in the order of the "categoryList" array. It stays null when that key is absent
	 * or empty.
	 */
	private List<CategoryListBean> mCategoryListBeans;
	private String title;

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
	 * @return the mCategoryListBeans
	 */
	public List<CategoryListBean> getmCategoryListBeans() {
		return mCategoryListBeans;
	}

	/**
	 * @param mCategoryListBeans the mCategoryListBeans to set
	 */
	public void setmCategoryListBeans(List<CategoryListBean> mCategoryListBeans) {
		this.mCategoryListBeans = mCategoryListBeans;
	}

	public static VodNewIndexBean convertFromJsonObject(String httpResult)
			throws CntvException {
		VodNewIndexBean jsonResult = new VodNewIndexBean();
		try {
			JSONObject json = new JSONObject(httpResult);
			if ("".equals(json)) {
				return null;
			} else {
				if (json.has("data") && null != json.get("data")
						&& !"".equals(json.getString("data"))) {
					JSONObject json1 = json.getJSONObject("data");
					if (json1.has("title") && null != json1.get("title")
							&& !"".equals(json1.getString("title"))) {
						jsonResult.setTitle(json1.getString("title"));
					}
					if (json1.has("categoryList")
							&& null != json1.get("categoryList")
							&& !"".equals(json1.getString("categoryList"))) {
						// Unlike VodErjiBean there is no isShow filter, so every array entry
						// becomes a bean.
						JSONArray jsonArray = json1.getJSONArray("categoryList");
						List<CategoryListBean> beans = new ArrayList<CategoryListBean>();
						if (null != jsonArray && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								CategoryListBean bean = new CategoryListBean();
								JSONObject jp = jsonArray.getJSONObject(i);
								if (jp.has("title") && null != jp.get("title")
										&& !"".equals(jp.getString("title"))) {
									bean.setTitle(jp.getString("title"));
								}
								if (jp.has("listUrl")
										&& null != jp.get("listUrl")
										&& !"".equals(jp.getString("listUrl"))) {
									bean.setListUrl(jp.getString("listUrl"));
								}
								if (jp.has("cid") && null != jp.get("cid")
										&& !"".equals(jp.getString("cid"))) {
									bean.setCid(jp.getString("cid"));
								}
								if (jp.has("category") && null != jp.get("category")
										&& !"".equals(jp.getString("category"))) {
									bean.setCategory(jp.getString("category"));
								}
								if (jp.has("adid")
										&& null != jp.get("adid")
										&& !"".equals(jp.getString("adid"))) {
									bean.setAdid(jp.getString("adid"));
								}
								// Copied whenever the key exists, empty values included.
								if(jp.has("order")){
									bean.setOrder(jp.getString("order"));
								}
								beans.add(bean);
							}
						}
						jsonResult.setmCategoryListBeans(beans);
					}
					if (json1.has("bigImg")
							&& null != json1.get("bigImg")
							&& !"".equals(json1.getString("bigImg"))) {
					
					}
					if(json1.has("itemList")&& null != json1.get("itemList")
							&& !"".equals(json1.getString("itemList"))){
						
					}
				}
			}
		} catch (JSONException e) {
			throw new CntvException("接口数据转换失败", e);
		}
		// Without usable "data" the bean comes back with a null title and a null list.
		return jsonResult;
	}
}
