/*
 * Holds one content-search response: a flag, a total and a playlist_num string, plus a list of
 * single videos and a list of albums. convertFromJsonObject reads the top-level JSON object and
 * copies each scalar only when it is present and non-empty. It builds SearchVideoListBean entries
 * from the "list" array and SearchVideosListBean entries from "playlist". Any JSONException is
 * rethrown as CntvException. ResultVideoAdapter and ResultVideosAdapter display these two bean
 * types.
 */
package cn.ixtato.beans.search;

import cn.ixtato.exception.CntvException;
import cn.bririrel.beans.BaseBean;
import cn.bririrel.log.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchByContentBean extends BaseBean {
	private String flag;//标识
	private String total;//搜索出的总记录数
	private String playlist_num;//专辑总个数
	/**
	 * Stays null unless "list" holds at least one element; it is never set to an empty list.
	 */
	private List<SearchVideoListBean> videoItems;//搜索出的单个视频
	/**
	 * Stays null unless "playlist" holds at least one element.
	 */
	private List<SearchVideosListBean> videosItem;//搜索出的视频集合
	
	
	public String getFlag() {
		return flag;
	}


	public void setFlag(String flag) {
		this.flag = flag;
	}


	public String getTotal() {
		return total;
	}


	public void setTotal(String total) {
		this.total = total;
	}


	public String getPlaylist_num() {
		return playlist_num;
	}


	public void setPlaylist_num(String playlist_num) {
		this.playlist_num = playlist_num;
	}


	/**
	 * Callers must treat null as meaning no single videos were found.
	 */
	public List<SearchVideoListBean> getVideoItems() {
		return videoItems;
	}


	public void setVideoItems(List<SearchVideoListBean> videoItems) {
		this.videoItems = videoItems;
	}


	public List<SearchVideosListBean> getVideosItem() {
		return videosItem;
	}


	public void setVideosItem(List<SearchVideosListBean> videosItem) {
		this.videosItem = videosItem;
	}


	public static SearchByContentBean convertFromJsonObject(
			String httpResult) throws CntvException {
		Logs.e("SearchResultCommand", "开始转换数据");
		SearchByContentBean jsonResult = new SearchByContentBean();//返回数据实体
		try {
			JSONObject jo = new JSONObject(httpResult);
			if("".equals(jo)){
				return null;
			}
			// Every field uses the same test: the key exists, its value is non-null and its string
			// form is non-empty. getString also turns numbers into text, so a total of 25 is
			// stored as "25".
			if (jo.has("flag") && jo.get("flag") != null
					&& !"".equals(jo.getString("flag"))) {
				jsonResult.setFlag(jo.getString("flag"));//标识字段
			}
			if (jo.has("total") && jo.get("total") != null
					&& !"".equals(jo.getString("total"))) {
				jsonResult.setTotal(jo.getString("total"));//接口返回总数
			}
			if (jo.has("playlist_num") && jo.get("playlist_num") != null
					&& !"".equals(jo.getString("playlist_num"))) {
				jsonResult.setPlaylist_num(jo.getString("playlist_num"));//接口返回专辑个数
			}
			JSONArray jsonItems;//视频节目实例
			List<SearchVideoListBean> lpbean=new ArrayList<SearchVideoListBean>();
			// getJSONArray throws when "list" is present but is not an array, for example a plain
			// string. The whole parse then fails with CntvException.
			if (jo.has("list") && jo.get("list") != null
					&& !"".equals(jo.getString("list"))) {
				  jsonItems = jo.getJSONArray("list");//取出视频节目数组
				// With an empty array, setVideoItems is never reached, so the getter returns null
				// rather than an empty list.
				if (jsonItems != null && jsonItems.length() > 0) {
					for (int j = 0; j < jsonItems.length(); j++) {
						// Each element adds a bean even when none of the keys match; unmatched
						// fields stay null.
						SearchVideoListBean pbean = new SearchVideoListBean();
						JSONObject jp = jsonItems.getJSONObject(j);
						if (jp.has("DRETITLE") && jp.get("DRETITLE") != null
								&& !"".equals(jp.getString("DRETITLE"))) {
							pbean.setDretitle(jp.getString("DRETITLE"));//视频节目名称
						}
						if (jp.has("PAGELINK") && jp.get("PAGELINK") != null
								&& !"".equals(jp.getString("PAGELINK"))) {
							pbean.setPAGELINK(jp.getString("PAGELINK"));//视频节目对应url地址
						}
						if (jp.has("IMAGELINK") && jp.get("IMAGELINK") != null
								&& !"".equals(jp.getString("IMAGELINK"))) {
							pbean.setIMAGELINK(jp.getString("IMAGELINK"));//视频图片对应url地址
						}
						if (jp.has("DETAILSID") && jp.get("DETAILSID") != null
								&& !"".equals(jp.getString("DETAILSID"))) {
							pbean.setDETAILSID(jp.getString("DETAILSID"));//视频节目guid
						}
						if (jp.has("WEBCHANNEL") && jp.get("WEBCHANNEL") != null
								&& !"".equals(jp.getString("WEBCHANNEL"))) {
							pbean.setWEBCHANNEL(jp.getString("WEBCHANNEL"));//视频栏目数据
						}
						if (jp.has("PUBTIME") && jp.get("PUBTIME") != null
								&& !"".equals(jp.getString("PUBTIME"))) {
							pbean.setPUBTIME(jp.getString("PUBTIME"));//视频创建的时间
						}
						// Kept as text; ResultVideoAdapter later parses it as a count of seconds.
						if (jp.has("DURATION") && jp.get("DURATION") != null
								&& !"".equals(jp.getString("DURATION"))) {
							pbean.setDURATION(jp.getString("DURATION"));//视频时长
						}
						if (jp.has("DRECONTENT") && jp.get("DRECONTENT") != null
								&& !"".equals(jp.getString("DRECONTENT"))) {
							pbean.setDRECONTENT(jp.getString("DRECONTENT"));//视频说明
						}
						lpbean.add(pbean);//将节目实例保存到节目数组中
					}
					jsonResult.setVideoItems(lpbean);
				}
				
			}
			JSONArray jsonItem;//单期节目实例
			List<SearchVideosListBean> vsItems=new ArrayList<SearchVideosListBean>();
			// Parsed in the same way as "list", so a non-array value fails the whole conversion.
			if (jo.has("playlist") && jo.get("playlist") != null
					&& !"".equals(jo.getString("playlist"))) {
				  jsonItem = jo.getJSONArray("playlist");//取出单期视频实例
				// An empty "playlist" leaves videosItem null, as for videoItems.
				if (jsonItem != null && jsonItem.length() > 0) {
					for (int k = 0; k < jsonItem.length(); k++) {
						SearchVideosListBean pbean = new SearchVideosListBean();
						JSONObject jp = jsonItem.getJSONObject(k);
						if (jp.has("DRETITLE") && jp.get("DRETITLE") != null
								&& !"".equals(jp.getString("DRETITLE"))) {
							pbean.setDRETITLE(jp.getString("DRETITLE"));//单期视频名称
						}
						if (jp.has("PAGELINK") && jp.get("PAGELINK") != null
								&& !"".equals(jp.getString("PAGELINK"))) {
							pbean.setPAGELINK(jp.getString("PAGELINK"));//单期视频url地址
						}
						if (jp.has("IMAGELINK") && jp.get("IMAGELINK") != null
								&& !"".equals(jp.getString("IMAGELINK"))) {
							pbean.setIMAGELINK(jp.getString("IMAGELINK"));//单期视频图片url地址
						}
						if (jp.has("PLAYTIME") && jp.get("PLAYTIME") != null
								&& !"".equals(jp.getString("PLAYTIME"))) {
							pbean.setPLAYTIME(jp.getString("PLAYTIME"));//单期视频时长
						}
						if (jp.has("SOURCEDB_ID") && jp.get("SOURCEDB_ID") != null
								&& !"".equals(jp.getString("SOURCEDB_ID"))) {
							pbean.setSOURCEDB_ID(jp.getString("SOURCEDB_ID"));
						}
						if (jp.has("PUBTIME") && jp.get("PUBTIME") != null
								&& !"".equals(jp.getString("PUBTIME"))) {
							pbean.setPUBTIME(jp.getString("PUBTIME"));//单期视频创建的时间
						}
						if (jp.has("DRECONTENT") && jp.get("DRECONTENT") != null
								&& !"".equals(jp.getString("DRECONTENT"))) {
							pbean.setDRECONTENT(jp.getString("DRECONTENT"));//单期视频说明
						}
						if (jp.has("columnSo") && jp.get("columnSo") != null
								&& !"".equals(jp.getString("columnSo"))) {
							pbean.setColumnSo(jp.getString("columnSo"));//栏目数据
						}
						if (jp.has("vsetPageid") && jp.get("vsetPageid") != null
								&& !"".equals(jp.getString("vsetPageid"))) {
							pbean.setVsetPageid(jp.getString("vsetPageid"));//视频对应的专辑Guid数据
						}
						vsItems.add(pbean);
					}
					jsonResult.setVideosItem(vsItems);
				}
				
			}
			
			// The bean is returned even when neither array is present, with only the scalar fields
			// that were found.
			return jsonResult;
		} catch (JSONException e) {
			throw new CntvException("接口数据转换失败", e);
		}
	}
	
}
