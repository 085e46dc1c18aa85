/*
 * Holds one on-demand favourite as stored in the collection table: the set id, channel id,
 * category, two URLs, title, image and set type, all as Strings.
 */
package cn.ixtato.beans.db;

import cn.bririrel.beans.BaseBean;

/**
 * 点播收藏（表 dianbocollectioninfo）
 */
public class VodCollectBean extends BaseBean {

	/**
	 * For the third category this key is the MD5 of the list URL, so favourites with the same list
	 * address share one key.
	 */
	private String vsetid;//视频集id，第三类为列表地址的MD5
	private String cid;
	/**
	 * The category is numeric text; compare it as a string or parse it.
	 */
	private String category;//栏目类型，数字文本
	private String hotUrl;
	private String listUrl;
	private String title;
	private String img;
	private String vsetType;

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

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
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
}
