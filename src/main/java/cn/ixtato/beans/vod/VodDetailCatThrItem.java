/*
 * Holds one third-category listing entry, filled by VodDetailCatThrBean. A field that is missing
 * from the reply, or given as an empty string, stays null.
 */
package cn.ixtato.beans.vod;

import cn.bririrel.beans.BaseBean;

/**
 * 第三类栏目列表中的一项，listUrl 为其播放列表地址
 */
public class VodDetailCatThrItem extends BaseBean {

	private String title;
	private String imgUrl;
	private String listUrl;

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

	public String getListUrl() {
		return listUrl;
	}

	public void setListUrl(String listUrl) {
		this.listUrl = listUrl;
	}
}
