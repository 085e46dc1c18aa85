/*
 * Plain holder for one entry of a second-level page, which is either a video set or an
 * advertisement slot; it has no parser and is filled through its setters. Several fields, such as
 * lastVideo, brief, bigImgUrl, columnSo, vsetPageid and order, have setters but no getters in this
 * class.
 */
package cn.bririrel.beans.index;

import cn.bririrel.beans.BaseBean;

import com.a.lib.LibAdInfo;

/**
 * 二级页的一项（轮播图或列表中的视频集）；广告位由 ad/adInfo 表示
 */
public class VodErjiItemBean extends BaseBean {

	private String title;
	private String lastVideo;//最新一期
	private String brief;//简介
	private String imgUrl;
	private String bigImgUrl;
	private String vsetType;
	private String vsetId;//视频集id
	private String shareUrl;
	private String listUrl;
	private String columnSo;
	private String vsetPageid;
	private String order;
	/**
	 * ad and adInfo are set independently and nothing here ties them together, so code that finds
	 * isAd() true should still null-check getAdInfo().
	 */
	private boolean ad;//是否是广告位
	private LibAdInfo adInfo;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLastVideo(String lastVideo) {
		this.lastVideo = lastVideo;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setBigImgUrl(String bigImgUrl) {
		this.bigImgUrl = bigImgUrl;
	}

	public String getVsetType() {
		return vsetType;
	}

	public void setVsetType(String vsetType) {
		this.vsetType = vsetType;
	}

	public String getVsetId() {
		return vsetId;
	}

	public void setVsetId(String vsetId) {
		this.vsetId = vsetId;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getListUrl() {
		return listUrl;
	}

	public void setListUrl(String listUrl) {
		this.listUrl = listUrl;
	}

	public void setColumnSo(String columnSo) {
		this.columnSo = columnSo;
	}

	public void setVsetPageid(String vsetPageid) {
		this.vsetPageid = vsetPageid;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public boolean isAd() {
		return ad;
	}

	public void setAd(boolean ad) {
		this.ad = ad;
	}

	public LibAdInfo getAdInfo() {
		return adInfo;
	}

	public void setAdInfo(LibAdInfo adInfo) {
		this.adInfo = adInfo;
	}
}
