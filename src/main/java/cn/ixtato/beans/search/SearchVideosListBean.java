/*
 * Holds one video set from the search results, with its title, page and image links and its id.
 * PLAYTIME, PUBTIME and DRECONTENT can be set but have no getter in this class.
 */
package cn.ixtato.beans.search;

import cn.bririrel.beans.BaseBean;

/**
 * 搜索结果中的视频集
 */
public class SearchVideosListBean extends BaseBean {

	private String DRETITLE;
	private String PAGELINK;
	private String IMAGELINK;
	private String PLAYTIME;
	/**
	 * The set is identified by this id. Unlike SearchVideoListBean, the title getter here is the
	 * upper-case getDRETITLE, so the two beans can't be read through one accessor name.
	 */
	private String SOURCEDB_ID;//视频集id
	private String PUBTIME;
	private String DRECONTENT;
	private String columnSo;
	private String vsetPageid;

	public String getDRETITLE() {
		return DRETITLE;
	}

	public void setDRETITLE(String DRETITLE) {
		this.DRETITLE = DRETITLE;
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

	public void setPLAYTIME(String PLAYTIME) {
		this.PLAYTIME = PLAYTIME;
	}

	public String getSOURCEDB_ID() {
		return SOURCEDB_ID;
	}

	public void setSOURCEDB_ID(String SOURCEDB_ID) {
		this.SOURCEDB_ID = SOURCEDB_ID;
	}

	public void setPUBTIME(String PUBTIME) {
		this.PUBTIME = PUBTIME;
	}

	public void setDRECONTENT(String DRECONTENT) {
		this.DRECONTENT = DRECONTENT;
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
