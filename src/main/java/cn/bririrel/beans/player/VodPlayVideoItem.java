package cn.bririrel.beans.player;

import cn.bririrel.beans.BaseBean;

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
}
