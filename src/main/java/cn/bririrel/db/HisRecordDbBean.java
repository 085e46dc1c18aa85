/*
 * Holds one row of the on-demand play history. It has no database code of its own, so the code
 * that reads or writes the table copies each field by hand. It combines a video set's details
 * (vsetid, title, img, vsetType, listUrl) with one video's pid, title and play position.
 */
package cn.bririrel.db;

/**
 * 点播播放记录（表 hisRecordInfoNew）
 */
public class HisRecordDbBean {

	private String vsetid;
	private String cid;
	/**
	 * An int here but text in CategoryListBean, so copying a category between them needs parsing.
	 */
	private int category;
	private String hotUrl;
	private String listUrl;
	private String title;
	private String img;
	private String vsetType;
	private String pid;
	private String videoTitle;
	private int time;//播放位置（毫秒），-1 为已看完
	private String columnSo;//存于 display 列
	private String vsetPageid;//存于 display_id 列

	public String getVsetid() {
		return vsetid;
	}

	public void setVsetid(String vsetid) {
		this.vsetid = vsetid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getHotUrl() {
		return hotUrl;
	}

	public void setHotUrl(String hotUrl) {
		this.hotUrl = hotUrl;
	}

	public String getListUrl() {
		return listUrl;
	}

	public void setListUrl(String listUrl) {
		this.listUrl = listUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getVsetType() {
		return vsetType;
	}

	public void setVsetType(String vsetType) {
		this.vsetType = vsetType;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getColumnSo() {
		return columnSo;
	}

	public void setColumnSo(String columnSo) {
		this.columnSo = columnSo;
	}

	public String getVsetPageid() {
		return vsetPageid;
	}

	public void setVsetPageid(String vsetPageid) {
		this.vsetPageid = vsetPageid;
	}
}
