/*
 * Parses the reply of a type filter into a list of video sets, each built by VodDetailItemBean, or
 * records the error code the reply gives when the type has none.
 */
package cn.bririrel.beans.other;

import cn.ixtato.exception.CntvException;
import cn.bririrel.beans.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按类型筛选出的视频集列表
 */
public class VodDetailNewBean extends BaseBean {

	private String errcode;//无数据时的错误码
	/**
	 * Stays null until a reply with items is parsed.
	 */
	private List<VodDetailItemBean> detaiItems;

	public String getErrcode() {
		return errcode;
	}

	public void setErrcode(String errcode) {
		this.errcode = errcode;
	}

	public List<VodDetailItemBean> getDetaiItems() {
		return detaiItems;
	}

	public void setDetaiItems(List<VodDetailItemBean> detaiItems) {
		this.detaiItems = detaiItems;
	}

	/**
	 * Reads {"data":{"detaiItems":[{set},…]}}, or {"errcode":"…"} when the type has no sets; then
	 * the list stays null and errcode is set. Any JSONException is rethrown as CntvException.
	 */
	public static VodDetailNewBean convertFromJsonObject(String httpResult)
			throws CntvException {
		VodDetailNewBean jsonResult = new VodDetailNewBean();
		try {
			JSONObject json = new JSONObject(httpResult);
			// errcode is read before and apart from data, so a reply carrying both keeps both.
			if (json.has("errcode") && null != json.get("errcode")
					&& !"".equals(json.getString("errcode"))) {
				jsonResult.setErrcode(json.getString("errcode"));
			}
			if (json.has("data") && null != json.get("data")
					&& !"".equals(json.getString("data"))) {
				JSONObject json1 = json.getJSONObject("data");
				// When detaiItems is missing or empty text, the list stays null rather than empty,
				// so getDetaiItems callers must null-check.
				if (json1.has("detaiItems") && null != json1.get("detaiItems")
						&& !"".equals(json1.getString("detaiItems"))) {
					JSONArray jsonArray = json1.getJSONArray("detaiItems");
					List<VodDetailItemBean> beans = new ArrayList<VodDetailItemBean>();
					// One bean per array entry in reply order; an entry that is not an object
					// makes getJSONObject throw, which aborts the whole parse.
					for (int i = 0; i < jsonArray.length(); i++) {
						beans.add(VodDetailItemBean.convertFromJsonObject(jsonArray
								.getJSONObject(i)));
					}
					jsonResult.setDetaiItems(beans);
				}
			}
		} catch (JSONException e) {
			throw new CntvException("接口数据转换失败", e);
		}
		return jsonResult;
	}
}
