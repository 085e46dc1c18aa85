/*
 * Holds one video from the search results, with fields named like the reply's keys. WEBCHANNEL,
 * PUBTIME and DRECONTENT can be set but have no getter in this class.
 */
package cn.ixtato.beans.search;

import cn.bririrel.beans.BaseBean;

/**
 * 搜索结果中的单个视频
 */
public class SearchVideoListBean extends BaseBean {

	private String dretitle;
	private String PAGELINK;
	private String IMAGELINK;
	/**
	 * The getter and setter names differ (getDETAILSIDl and setDETAILSID), so code that pairs
	 * accessors by name will not match them.
	 */
	private String DETAILSID;//视频pid，按 getDETAILSIDl 读取
	private String WEBCHANNEL;
	private String PUBTIME;
	/**
	 * The duration is whole seconds as text: "125" formats as 2 min 5 s.
	 */
	private String DURATION;//时长（秒）
	private String DRECONTENT;

	public String getDretitle() {
		return dretitle;
	}

	public void setDretitle(String dretitle) {
		this.dretitle = dretitle;
	}

	public String getPAGELINK() {
		return PAGELINK;
	}

	public void setPAGELINK(String PAGELINK) {
		this.PAGELINK = PAGELINK;
	}

	public String getIMAGELINK() {
		return IMAGELINK;
	}

	public void setIMAGELINK(String IMAGELINK) {
		this.IMAGELINK = IMAGELINK;
	}

	public String getDETAILSIDl() {
		return DETAILSID;
	}

	public void setDETAILSID(String DETAILSID) {
		this.DETAILSID = DETAILSID;
	}

	public void setWEBCHANNEL(String WEBCHANNEL) {
		this.WEBCHANNEL = WEBCHANNEL;
	}

	public void setPUBTIME(String PUBTIME) {
		this.PUBTIME = PUBTIME;
	}

	public String getDURATION() {
		return DURATION;
	}

	public void setDURATION(String DURATION) {
		this.DURATION = DURATION;
	}

	public void setDRECONTENT(String DRECONTENT) {
		this.DRECONTENT = DRECONTENT;
	}
}
