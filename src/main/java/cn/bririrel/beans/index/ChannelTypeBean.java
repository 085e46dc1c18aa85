/*
 * Parses a response whose "data" array lists channel types into ChannelTypeBean objects. A type is
 * kept only if its "items" array has entries. Its scalar fields are copied when non-empty, and its
 * sub-items feed three lists: titles, stype values and listUrl values. Any JSON error is rethrown
 * as CntvException.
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
 * {"title":"全部","type":"2","order":"1","is_show":"1","items":
 * [{"title":"全部","order":"0"}, {"title":"卫生保健","id":"yins","stype":"5","order":"1"},
 * {"title":"时尚潮品","id":"zhzx","stype":"5","order":"2"}]}
 * 
 */

public class ChannelTypeBean extends BaseBean {

	private static final long serialVersionUID = 2425488211070346635L;

	private String title;
	private String type;
	private String order;
	private String is_show;
	/**
	 * Sub-item titles, with the entry titled 全部 left out.
	 */
	private List<String> items;
	/**
	 * stype values of sub-items, in array order.
	 */
	private List<String> stypeItems;
	/**
	 * listUrl values of sub-items, in array order.
	 */
	private List<String> listUrlItems;

	/**
	 * @return the listUrlItems
	 */
	public List<String> getListUrlItems() {
		return listUrlItems;
	}

	/**
	 * @param listUrlItems
	 *            the listUrlItems to set
	 */
	public void setListUrlItems(List<String> listUrlItems) {
		this.listUrlItems = listUrlItems;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the order
	 */
	public String getOrder() {
		return order;
	}

	/**
	 * @param order
	 *            the order to set
	 */
	public void setOrder(String order) {
		this.order = order;
	}

	/**
	 * @return the is_show
	 */
	public String getIs_show() {
		return is_show;
	}

	/**
	 * @param is_show
	 *            the is_show to set
	 */
	public void setIs_show(String is_show) {
		this.is_show = is_show;
	}

	/**
	 * @return the items
	 */
	public List<String> getItems() {
		return items;
	}

	/**
	 * @param items
	 *            the items to set
	 */
	public void setItems(List<String> items) {
		this.items = items;
	}

	/**
	 * @return the stypeItems
	 */
	public List<String> getStypeItems() {
		return stypeItems;
	}

	/**
	 * @param stypeItems
	 *            the stypeItems to set
	 */
	public void setStypeItems(List<String> stypeItems) {
		this.stypeItems = stypeItems;
	}

	public static List<ChannelTypeBean> convertFromJsonObject(String httpResult)
			throws CntvException {
		List<ChannelTypeBean> jsonResult = new ArrayList<ChannelTypeBean>();
		try {
			JSONObject json = new JSONObject(httpResult);
			if ("".equals(json)) {
				return null;
			} else {
				// "data" must be present and must parse as an array, or getJSONArray throws and
				// the call fails with CntvException.
				if (json.has("data") && null != json.get("data")
						&& !"".equals(json.getString("data"))) {
					JSONArray data = json.getJSONArray("data");
					if (null != data && data.length() > 0) {
						for (int i = 0; i < data.length(); i++) {
							JSONObject jo = data.getJSONObject(i);
							// Every type entry needs an "items" array, or a JSONException aborts
							// the whole parse. An entry whose array is empty is skipped and adds
							// no bean.
							JSONArray _jitems = jo.getJSONArray("items");
							if (_jitems.length() > 0) {
								ChannelTypeBean bean = new ChannelTypeBean();
								if (jo.has("title") && null != jo.get("title")
										&& !"".equals(jo.getString("title"))) {
									bean.setTitle(jo.getString("title"));
								}
								if (jo.has("type") && null != jo.get("type")
										&& !"".equals(jo.getString("type"))) {
									bean.setType(jo.getString("type"));
								}
								if (jo.has("order") && null != jo.get("order")
										&& !"".equals(jo.getString("order"))) {
									bean.setOrder(jo.getString("order"));
								}
								if (jo.has("is_show")
										&& null != jo.get("is_show")
										&& !"".equals(jo.getString("is_show"))) {
									bean.setIs_show(jo.getString("is_show"));
								}
								if (jo.has("items") && null != jo.get("items")
										&& !"".equals(jo.getString("items"))) {
									JSONArray jitems = jo.getJSONArray("items");
									List<String> items = new ArrayList<String>();
									List<String> sItems = new ArrayList<String>();
									List<String> uItems = new ArrayList<String>();
									if (null != jitems && jitems.length() > 0) {
										for (int j = 0; j < jitems.length(); j++) {
											JSONObject job = jitems
													.getJSONObject(j);
											if (job.has("title")
													&& null != job
															.get("title")
													&& !"".equals(job
															.getString("title"))) {
												// The 全部 entry is skipped before its stype or
												// listUrl is read, so it adds to none of the three
												// lists. In the sample it carries no stype anyway.
												if (job.getString("title")
														.equals("全部")) {
													continue;
												}
												items.add(job.getString("title"));
											}
											// stype and listUrl are added independently of the
											// title check. The three lists share indexes only when
											// every kept sub-item has a non-empty title, a stype
											// and a listUrl.
											if (job.has("stype")
													&& null != job.get("stype")) {
												sItems.add(job.getString("stype"));
											}
											if (job.has("listUrl")
													&& null != job
															.get("listUrl")) {
												uItems.add(job
														.getString("listUrl"));
											}
										}
									}
									bean.setItems(items);
									bean.setStypeItems(sItems);
									bean.setListUrlItems(uItems);
								}
								// Scalar fields left unset here stay null on the bean.
								jsonResult.add(bean);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			// An absent or empty "data" gives an empty list. Only malformed JSON reaches this
			// wrap.
			throw new CntvException("接口数据转换失败", e);
		}
		return jsonResult;
	}
}
