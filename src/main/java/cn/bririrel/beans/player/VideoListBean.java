/*
 * Parses one page of a set's videos into one bean that holds the set's details, the total video
 * count and the page's video entries. The details come from VodDetailItemBean and the entries from
 * VodPlayVideoItem.
 */
package cn.bririrel.beans.player;

import cn.ixtato.exception.CntvException;
import cn.bririrel.beans.BaseBean;
import cn.bririrel.beans.other.VodDetailItemBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频集的一页视频（选集或推荐），带视频集详情和视频总数
 */
public class VideoListBean extends BaseBean {

	private VodDetailItemBean videoSetItems;//视频集详情
	private int videoCount;//视频总数（分页用）
	/**
	 * setVideoItems replaces this list, so a null passed there would break the non-null result of
	 * getVideoItems.
	 */
	private List<VodPlayVideoItem> videoItems = new ArrayList<VodPlayVideoItem>();

	public VodDetailItemBean getVideoSetItems() {
		return videoSetItems;
	}

	public void setVideoSetItems(VodDetailItemBean videoSetItems) {
		this.videoSetItems = videoSetItems;
	}

	public int getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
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
	 * Reads {"data":{"videoSetItems":{set},"videoCount":45,"videoItems":[{"vid","t","img"},…]}}.
	 * videoCount is the total over all pages; a missing one is 0. Any JSONException, such as a
	 * videoCount that is not a number, is rethrown as CntvException.
	 */
	public static VideoListBean convertFromJsonObject(String httpResult)
			throws CntvException {
		// A reply without "data" returns a bean with null details, count 0 and an empty list, not
		// an exception.
		VideoListBean jsonResult = new VideoListBean();
		try {
			JSONObject json = new JSONObject(httpResult);
			if (json.has("data") && null != json.get("data")
					&& !"".equals(json.getString("data"))) {
				JSONObject json1 = json.getJSONObject("data");
				// A videoSetItems given as empty text leaves the details null, so getVideoSetItems
				// callers must null-check.
				if (json1.has("videoSetItems") && null != json1.get("videoSetItems")
						&& !"".equals(json1.getString("videoSetItems"))) {
					jsonResult.setVideoSetItems(VodDetailItemBean
							.convertFromJsonObject(json1.getJSONObject("videoSetItems")));
				}
				// Unlike the text fields, videoCount is not skipped when its value is empty; has()
				// alone decides.
				if (json1.has("videoCount")) {
					jsonResult.setVideoCount(json1.getInt("videoCount"));
				}
				if (json1.has("videoItems") && null != json1.get("videoItems")
						&& !"".equals(json1.getString("videoItems"))) {
					jsonResult.setVideoItems(VodPlayVideoItem
							.convertFromJsonArray(json1.getJSONArray("videoItems")));
				}
			}
		} catch (JSONException e) {
			throw new CntvException("接口数据转换失败", e);
		}
		return jsonResult;
	}
}
