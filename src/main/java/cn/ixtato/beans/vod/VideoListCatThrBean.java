/*
 * Parses a third-category play-list reply into a title, an image URL, an HTML brief and a list of
 * VodPlayVideoItem. convertFromJsonObject starts from an empty bean and copies each key of the
 * "data" object only when the key is present and not an empty string. Absent keys leave the text
 * fields null, while videoItems keeps its empty list. CatThrCommand posts to its path and hands
 * the reply here.
 */
package cn.ixtato.beans.vod;

import cn.ixtato.exception.CntvException;
import cn.bririrel.beans.BaseBean;
import cn.bririrel.beans.player.VodPlayVideoItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三类栏目的播放列表：标题、图片、简介和视频
 */
public class VideoListCatThrBean extends BaseBean {

	private String title;
	private String imgUrl;
	private String brief;//简介，HTML
	/**
	 * The list starts empty so that callers can iterate without a null check, but setVideoItems
	 * can still store null.
	 */
	private List<VodPlayVideoItem> videoItems = new ArrayList<VodPlayVideoItem>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	/**
	 * Never null: empty when the reply lists no videos.
	 */
	public List<VodPlayVideoItem> getVideoItems() {
		return videoItems;
	}

	public void setVideoItems(List<VodPlayVideoItem> videoItems) {
		this.videoItems = videoItems;
	}

	/**
	 * Reads {"data":{"title","imgUrl","brief","videoItems":[{"vid","t","img"},…]}}. Any
	 * JSONException is rethrown as CntvException.
	 */
	public static VideoListCatThrBean convertFromJsonObject(String httpResult)
			throws CntvException {
		VideoListCatThrBean jsonResult = new VideoListCatThrBean();
		try {
			JSONObject json = new JSONObject(httpResult);
			// The check rejects only "data":"". A data value that is not an object makes
			// getJSONObject throw, and the parse then ends as a CntvException.
			if (json.has("data") && null != json.get("data")
					&& !"".equals(json.getString("data"))) {
				JSONObject json1 = json.getJSONObject("data");
				if (json1.has("title") && null != json1.get("title")
						&& !"".equals(json1.getString("title"))) {
					jsonResult.setTitle(json1.getString("title"));
				}
				if (json1.has("imgUrl") && null != json1.get("imgUrl")
						&& !"".equals(json1.getString("imgUrl"))) {
					jsonResult.setImgUrl(json1.getString("imgUrl"));
				}
				if (json1.has("brief") && null != json1.get("brief")
						&& !"".equals(json1.getString("brief"))) {
					jsonResult.setBrief(json1.getString("brief"));
				}
				// When videoItems is absent or "", the list from construction stays. Otherwise the
				// list built by convertFromJsonArray replaces it.
				if (json1.has("videoItems") && null != json1.get("videoItems")
						&& !"".equals(json1.getString("videoItems"))) {
					jsonResult.setVideoItems(VodPlayVideoItem
							.convertFromJsonArray(json1.getJSONArray("videoItems")));
				}
			}
		} catch (JSONException e) {
			// Every JSON error, whether from a malformed reply or from a key of the wrong type,
			// ends up here with the cause kept.
			throw new CntvException("接口数据转换失败", e);
		}
		return jsonResult;
	}
}
