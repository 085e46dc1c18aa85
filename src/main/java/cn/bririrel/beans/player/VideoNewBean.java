package cn.bririrel.beans.player;

import cn.ixtato.exception.CntvException;
import cn.bririrel.beans.BaseBean;

import java.util.List;

/**
 * 视频集的最新一期视频
 */
public class VideoNewBean extends BaseBean {

	private String vsetId;//视频集id
	private VodPlayVideoItem videoItem;//最新视频，列表为空时为 null

	public String getVsetId() {
		return vsetId;
	}

	public void setVsetId(String vsetId) {
		this.vsetId = vsetId;
	}

	public VodPlayVideoItem getVideoItem() {
		return videoItem;
	}

	public void setVideoItem(VodPlayVideoItem videoItem) {
		this.videoItem = videoItem;
	}

	/**
	 * Reads the video-list reply asked with n=1 (same shape as VideoListBean) and keeps its first
	 * video together with the set id it was asked for.
	 */
	public static VideoNewBean convertFromJsonObject(String httpResult, String vsetId)
			throws CntvException {
		VideoNewBean jsonResult = new VideoNewBean();
		jsonResult.setVsetId(vsetId);
		List<VodPlayVideoItem> items = VideoListBean.convertFromJsonObject(httpResult)
				.getVideoItems();
		if (items.size() > 0) {
			jsonResult.setVideoItem(items.get(0));
		}
		return jsonResult;
	}
}
