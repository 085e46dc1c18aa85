/*
 * Holds one entry of the quality menu. Only title has a getter here, while checked and playUrl are
 * set through setters.
 */
package cn.bririrel.beans.player;

import cn.bririrel.beans.BaseBean;

/**
 * 播放清晰度选项
 */
public class PlayModeBean extends BaseBean {

	private String title;//清晰度名称
	private boolean checked;//是否为当前清晰度
	private String playUrl;//该清晰度的播放地址

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}
}
