/*
 * Plain holder for one channel category of the on-demand home page. It has no parser, so whatever
 * code fills it sets every field through the setters.
 */
package cn.bririrel.beans.index;

import cn.bririrel.beans.BaseBean;

/**
 * 点播首页频道分类
 */
public class CategoryListBean extends BaseBean {

	private String title;
	private String listUrl;
	private String cid;
	/**
	 * category is text here while HisRecordDbBean keeps it as an int, so copying between the two
	 * needs a conversion.
	 */
	private String category;
	private String adid;
	private String order;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getListUrl() {
		return listUrl;
	}

	public void setListUrl(String listUrl) {
		this.listUrl = listUrl;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getAdid() {
		return adid;
	}

	public void setAdid(String adid) {
		this.adid = adid;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}
}
