/*
 * One video of a set's play list with its id, title and image, plus the parser that turns a JSON
 * array into these items; VideoListBean calls it for its videoItems.
 */
package cn.bririrel.beans.player;

import cn.bririrel.beans.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放列表中的一个视频
 */
public class VodPlayVideoItem extends BaseBean {

	private String vid;//视频pid
	private String t;//标题
	private String img;//图片

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	/**
	 * Reads [{"vid":"…","t":"…","img":"…"},…] in order, one item per entry. A field is copied only
	 * when its key is present and its text is not empty.
	 */
	public static List<VodPlayVideoItem> convertFromJsonArray(JSONArray jsonArray)
			throws JSONException {
		List<VodPlayVideoItem> items = new ArrayList<VodPlayVideoItem>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// Every entry must be an object; a string or number entry makes getJSONObject throw,
			// and the whole list is lost because the exception passes to the caller.
			JSONObject jp = jsonArray.getJSONObject(i);
			VodPlayVideoItem item = new VodPlayVideoItem();
			if (jp.has("vid") && null != jp.get("vid")
					&& !"".equals(jp.getString("vid"))) {
				item.setVid(jp.getString("vid"));
			}
			if (jp.has("t") && null != jp.get("t")
					&& !"".equals(jp.getString("t"))) {
				item.setT(jp.getString("t"));
			}
			if (jp.has("img") && null != jp.get("img")
					&& !"".equals(jp.getString("img"))) {
				item.setImg(jp.getString("img"));
			}
			// An item is added even when all its fields are missing, so list positions match the
			// array's indices.
			items.add(item);
		}
		return items;
	}
}
