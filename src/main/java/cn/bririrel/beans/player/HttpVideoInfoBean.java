/*
 * Parses the play-info reply of one video into its HLS address, web page address and public flag.
 * Only these three keys under "data" are read and any others are ignored.
 */
package cn.bririrel.beans.player;

import cn.ixtato.exception.CntvException;
import cn.bririrel.beans.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单个视频的播放信息
 */
public class HttpVideoInfoBean extends BaseBean {

	private String hls_url;//HLS 主播放列表地址
	private String webUrl;//网页播放地址
	private String _public;//"1" 为不公开

	public String getHls_url() {
		return hls_url;
	}

	public void setHls_url(String hls_url) {
		this.hls_url = hls_url;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	/**
	 * Returns the flag's raw text, not a boolean, so callers compare it, for instance with
	 * StringTools.isEqualOne.
	 */
	public String get_public() {
		return _public;
	}

	public void set_public(String _public) {
		this._public = _public;
	}

	/**
	 * Reads {"data":{"hls_url":"…","webUrl":"…","public":"0"}}. A reply without "data" (such as
	 * the error answer for an unknown pid) gives a bean whose hls_url is null. Any JSONException
	 * is rethrown as CntvException.
	 */
	public static HttpVideoInfoBean convertFromJsonObject(String httpResult)
			throws CntvException {
		HttpVideoInfoBean jsonResult = new HttpVideoInfoBean();
		try {
			JSONObject json = new JSONObject(httpResult);
			if (json.has("data") && null != json.get("data")
					&& !"".equals(json.getString("data"))) {
				JSONObject json1 = json.getJSONObject("data");
				// Each field is set only when present and non-empty, so an empty webUrl or public
				// leaves null, just as a missing one does.
				if (json1.has("hls_url") && null != json1.get("hls_url")
						&& !"".equals(json1.getString("hls_url"))) {
					jsonResult.setHls_url(json1.getString("hls_url"));
				}
				if (json1.has("webUrl") && null != json1.get("webUrl")
						&& !"".equals(json1.getString("webUrl"))) {
					jsonResult.setWebUrl(json1.getString("webUrl"));
				}
				// The JSON key is "public", a Java keyword, so the field and its accessors carry
				// an underscore instead.
				if (json1.has("public") && null != json1.get("public")
						&& !"".equals(json1.getString("public"))) {
					jsonResult.set_public(json1.getString("public"));
				}
			}
		} catch (JSONException e) {
			throw new CntvException("接口数据转换失败", e);
		}
		return jsonResult;
	}
}
