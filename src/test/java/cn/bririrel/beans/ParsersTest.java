/*
 * Feeds hand-written JSON replies to each catalogue parser and checks the beans it fills. Every
 * sample uses single quotes for keys and strings, so these tests rely on the parsers accepting
 * that form. Each test builds one reply string, passes it to a static convertFromJsonObject and
 * reads the result back through getters. The last test runs all seven parsers over the same two
 * malformed replies and expects each one to throw CntvException. No state is shared between tests.
 */
package cn.bririrel.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.bririrel.beans.other.VodDetailNewBean;
import cn.bririrel.beans.player.HttpVideoInfoBean;
import cn.bririrel.beans.player.VideoListBean;
import cn.bririrel.beans.player.VideoNewBean;
import cn.ixtato.beans.vod.VideoListCatThrBean;
import cn.ixtato.beans.vod.VodDetailCatThrBean;
import cn.ixtato.exception.CntvException;

import java.util.List;

import org.junit.Test;

/** The parsers of the catalogue replies, on the shapes README.md's JSON contract gives. */
public class ParsersTest {

	/**
	 * Lets the parsers share one array even though they return different types and one of them
	 * takes two arguments. Each takes the raw reply and may throw the checked CntvException, which
	 * java.util.function.Function cannot declare.
	 */
	interface Parse {
		Object run(String json) throws CntvException;
	}

	@Test
	public void configIndexGivesTitleUrlPairs() throws Exception {
		// The data array's order carries over to the list, so index 0 is vset_url and index 1 is
		// so_url. The URLs come back unchanged, including a bare trailing '?'.
		List<PathUrl> paths = PathUrl.convertFromJsonObject("{'data':[{'title':'vset_url',"
				+ "'url':'http://h/vset?a=1'},{'title':'so_url','url':'http://h/so?'}]}");
		assertEquals(2, paths.size());
		assertEquals("vset_url", paths.get(0).getTitle());
		assertEquals("http://h/vset?a=1", paths.get(0).getUrl());
		assertEquals("so_url", paths.get(1).getTitle());
		assertEquals("http://h/so?", paths.get(1).getUrl());
	}

	@Test
	public void videoListGivesSetDetailCountAndPage() throws Exception {
		// videoSetItems is a single object here, not an array. js stays the string '45' while
		// videoCount is read as the int 45, and the HTML in desc is kept as it is.
		VideoListBean list = VideoListBean.convertFromJsonObject("{'data':{'videoSetItems':"
				+ "{'vsid':'VS1','name':'Set','img':'i','desc':'<b>d</b>','js':'45'},'videoCount':45,"
				+ "'videoItems':[{'vid':'p1','t':'Ep 1','img':'i1'},{'vid':'p2','t':'Ep 2'}]}}");
		assertEquals("Set", list.getVideoSetItems().getName());
		assertEquals("<b>d</b>", list.getVideoSetItems().getDesc());
		assertEquals("45", list.getVideoSetItems().getJs());
		assertEquals(45, list.getVideoCount());
		assertEquals(2, list.getVideoItems().size());
		assertEquals("p2", list.getVideoItems().get(1).getVid());
		assertEquals("Ep 2", list.getVideoItems().get(1).getT());
		// Only the first item carries img, so it is the only image checked.
		assertEquals("i1", list.getVideoItems().get(0).getImg());
		// callers addAll the items: a page without videos is empty, not null
		assertTrue(VideoListBean.convertFromJsonObject("{'data':{'videoCount':0}}")
				.getVideoItems().isEmpty());
	}

	@Test
	public void filterListingGivesSetsOrErrcode() throws Exception {
		// Compares a data reply with an errcode-only reply. With data, errcode reads null. Without
		// data, detaiItems is null rather than empty, unlike VideoListBean's items.
		VodDetailNewBean sets = VodDetailNewBean.convertFromJsonObject("{'data':{'detaiItems':"
				+ "[{'vsid':'VS1','url':'http://s/1','img':'i','name':'A'},{'vsid':'VS2','name':'B'}]}}");
		assertNull(sets.getErrcode());
		assertEquals(2, sets.getDetaiItems().size());
		assertEquals("VS1", sets.getDetaiItems().get(0).getVsid());
		assertEquals("http://s/1", sets.getDetaiItems().get(0).getUrl());
		assertEquals("B", sets.getDetaiItems().get(1).getName());
		VodDetailNewBean none = VodDetailNewBean.convertFromJsonObject("{'errcode':'1001'}");
		assertNull(none.getDetaiItems());
		assertEquals("1001", none.getErrcode());
	}

	@Test
	public void categoryThreeListAndPlaylist() throws Exception {
		VodDetailCatThrBean list = VodDetailCatThrBean.convertFromJsonObject("{'data':{'items':["
				+ "{'title':'A','imgUrl':'ia','listUrl':'http://h/l1'},{'title':'B','imgUrl':'ib',"
				+ "'listUrl':'http://h/l2'}]}}");
		// Category three has its own beans: each listing item carries title, imgUrl and listUrl,
		// and the playlist carries a title, an HTML brief and its videos.
		assertEquals(2, list.getItems().size());
		assertEquals("http://h/l2", list.getItems().get(1).getListUrl());
		assertEquals("ia", list.getItems().get(0).getImgUrl());
		VideoListCatThrBean playlist = VideoListCatThrBean.convertFromJsonObject("{'data':{"
				+ "'title':'T','imgUrl':'i','brief':'<p>b</p>','videoItems':[{'vid':'p1','t':'a'},"
				+ "{'vid':'p2','t':'b'}]}}");
		assertEquals("T", playlist.getTitle());
		assertEquals("<p>b</p>", playlist.getBrief());
		assertEquals(2, playlist.getVideoItems().size());
		assertEquals("p2", playlist.getVideoItems().get(1).getVid());
	}

	@Test
	public void videoInfoGivesPlaylistAndPublicFlag() throws Exception {
		HttpVideoInfoBean info = HttpVideoInfoBean.convertFromJsonObject("{'data':{"
				+ "'hls_url':'http://h/m.m3u8','webUrl':'http://w/1','public':'1'}}");
		assertEquals("http://h/m.m3u8", info.getHls_url());
		assertEquals("http://w/1", info.getWebUrl());
		// The key 'public' is a Java keyword, so the getter is get_public. The flag stays the
		// string '1'.
		assertEquals("1", info.get_public());
		// the unknown-pid answer: no playlist, which the player reports as a bad address
		assertNull(HttpVideoInfoBean.convertFromJsonObject("{'errcode':'404'}").getHls_url());
	}

	@Test
	public void malformedRepliesRaiseCntvException() {
		// VideoNewBean's parser also needs a set id, so it is wrapped in a lambda that passes
		// 'VS1'.
		Parse[] parsers = { PathUrl::convertFromJsonObject, VideoListBean::convertFromJsonObject,
				VodDetailNewBean::convertFromJsonObject, VodDetailCatThrBean::convertFromJsonObject,
				VideoListCatThrBean::convertFromJsonObject, HttpVideoInfoBean::convertFromJsonObject,
				json -> VideoNewBean.convertFromJsonObject(json, "VS1") };
		for (Parse parse : parsers) {
			// not JSON, and JSON whose "data" has the wrong shape
			for (String bad : new String[] { "<html>502</html>", "{'data':'x'}" }) {
				try {
					parse.run(bad);
					// Reached only if the parser returned normally. A RuntimeException such as
					// ClassCastException would escape the catch and fail the test too, so each
					// parser has to turn its own errors into CntvException.
					fail("no CntvException for " + bad);
				} catch (CntvException expected) {
					// the parser's own failure
				}
			}
		}
	}
}
