/*
 * Holds one video set's details and builds itself from a JSON object. VodDetailNewBean uses it for
 * each entry of a filtered list and VideoListBean for the set header of a video page. Every field
 * is text and takes the reply's short key unchanged, so the JSON keys and field names must stay in
 * step.
 */
package cn.bririrel.beans.other;

import cn.bririrel.beans.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频集详情：筛选列表中的一项，也是播放页的视频集信息
 */
public class VodDetailItemBean extends BaseBean {

	private String vsid;//视频集id
	private String url;//分享地址
	private String img;//图片
	private String name;//名称
	private String desc;//简介，HTML
	private String fl;//类型
	private String dy;//导演/频道
	private String zy;//主演/主持人
	private String cd;//地区/播出时间
	private String js;//集数/时长
	private String nf;//年代

	public String getVsid() {
		return vsid;
	}

	public void setVsid(String vsid) {
		this.vsid = vsid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getFl() {
		return fl;
	}

	public void setFl(String fl) {
		this.fl = fl;
	}

	public String getDy() {
		return dy;
	}

	public void setDy(String dy) {
		this.dy = dy;
	}

	public String getZy() {
		return zy;
	}

	public void setZy(String zy) {
		this.zy = zy;
	}

	public String getCd() {
		return cd;
	}

	public void setCd(String cd) {
		this.cd = cd;
	}

	public String getJs() {
		return js;
	}

	public void setJs(String js) {
		this.js = js;
	}

	public String getNf() {
		return nf;
	}

	public void setNf(String nf) {
		this.nf = nf;
	}

	/**
	 * Reads one set object (keys as the fields are named). A field is copied only when its key is
	 * present and its text is not empty.
	 */
	public static VodDetailItemBean convertFromJsonObject(JSONObject jp) throws JSONException {
		// Starts with all fields null; each key below is handled on its own, so a partly filled
		// object still yields a bean.
		VodDetailItemBean bean = new VodDetailItemBean();
		// has() is tested first so a missing key skips the field instead of making get() throw a
		// JSONException.
		if (jp.has("vsid") && null != jp.get("vsid")
				&& !"".equals(jp.getString("vsid"))) {
			bean.setVsid(jp.getString("vsid"));
		}
		if (jp.has("url") && null != jp.get("url")
				&& !"".equals(jp.getString("url"))) {
			bean.setUrl(jp.getString("url"));
		}
		if (jp.has("img") && null != jp.get("img")
				&& !"".equals(jp.getString("img"))) {
			bean.setImg(jp.getString("img"));
		}
		if (jp.has("name") && null != jp.get("name")
				&& !"".equals(jp.getString("name"))) {
			bean.setName(jp.getString("name"));
		}
		// desc is stored exactly as sent, markup included; nothing here strips or renders the
		// HTML.
		if (jp.has("desc") && null != jp.get("desc")
				&& !"".equals(jp.getString("desc"))) {
			bean.setDesc(jp.getString("desc"));
		}
		if (jp.has("fl") && null != jp.get("fl")
				&& !"".equals(jp.getString("fl"))) {
			bean.setFl(jp.getString("fl"));
		}
		if (jp.has("dy") && null != jp.get("dy")
				&& !"".equals(jp.getString("dy"))) {
			bean.setDy(jp.getString("dy"));
		}
		if (jp.has("zy") && null != jp.get("zy")
				&& !"".equals(jp.getString("zy"))) {
			bean.setZy(jp.getString("zy"));
		}
		if (jp.has("cd") && null != jp.get("cd")
				&& !"".equals(jp.getString("cd"))) {
			bean.setCd(jp.getString("cd"));
		}
		// js is kept as text and never parsed as a number, so either an episode count or a
		// duration passes through unchanged.
		if (jp.has("js") && null != jp.get("js")
				&& !"".equals(jp.getString("js"))) {
			bean.setJs(jp.getString("js"));
		}
		if (jp.has("nf") && null != jp.get("nf")
				&& !"".equals(jp.getString("nf"))) {
			bean.setNf(jp.getString("nf"));
		}
		// Never returns null. A JSONException from a getter propagates, and the callers that parse
		// whole replies wrap it as CntvException.
		return bean;
	}
}
