/*
 * Holds one row of a download record: the video and its album, the m3u8 address and its local
 * copy, the progress and a state code. Every field is a String, so the segment counts are text and
 * must be parsed before any arithmetic is done on them.
 */
package cn.ixtato.beans.db;

import cn.bririrel.beans.BaseBean;

/**
 * 下载记录（表 downloadRecordInfo）
 */
public class DownloadBean extends BaseBean {

	private String vsetid;//所属专辑ID
	private String pid;//视频pid
	private String img_url;
	private String video_title;
	/**
	 * Progress is read against ts_count: with ts_point "30" and ts_count "120", a quarter of the
	 * segments have been fetched.
	 */
	private String ts_point;//已下载到的ts序号
	private String ts_count;//ts总数
	private String record_path;//本地m3u8路径
	private String time;
	private String videos_title;//专辑标题
	/**
	 * The codes are digits held as text, so compare them as strings, for example "4" for done, or
	 * parse them first.
	 */
	private String is_load_over;//1 等待，2 移到队尾，3 下载中，4 完成
	/**
	 * This is the remote playlist; record_path holds the local one written while downloading.
	 */
	private String download_url;//m3u8地址
	private String isWaitDownload;

	public String getVsetid() {
		return vsetid;
	}

	public void setVsetid(String vsetid) {
		this.vsetid = vsetid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getVideo_title() {
		return video_title;
	}

	public void setVideo_title(String video_title) {
		this.video_title = video_title;
	}

	public String getTs_point() {
		return ts_point;
	}

	public void setTs_point(String ts_point) {
		this.ts_point = ts_point;
	}

	public String getTs_count() {
		return ts_count;
	}

	public void setTs_count(String ts_count) {
		this.ts_count = ts_count;
	}

	public String getRecord_path() {
		return record_path;
	}

	public void setRecord_path(String record_path) {
		this.record_path = record_path;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getVideos_title() {
		return videos_title;
	}

	public void setVideos_title(String videos_title) {
		this.videos_title = videos_title;
	}

	public String getIs_load_over() {
		return is_load_over;
	}

	public void setIs_load_over(String is_load_over) {
		this.is_load_over = is_load_over;
	}

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public void setIsWaitDownload(String isWaitDownload) {
		this.isWaitDownload = isWaitDownload;
	}
}
