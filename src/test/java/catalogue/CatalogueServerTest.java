/*
 * Checks the catalogue server's shipped data through the app's own commands and parsers. Each test
 * starts from the config index at INDEX, which maps names to urls. From there the tests follow the
 * documentary listings by type, an episode page to its HLS master, variant playlists and segments,
 * paged content search with hot words, and an unknown pid. The server is started once before all
 * tests and stopped after them.
 */
package catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.bririrel.beans.PathUrl;
import cn.bririrel.beans.index.CategoryListBean;
import cn.bririrel.beans.index.ChannelTypeBean;
import cn.bririrel.beans.index.VodErjiBean;
import cn.bririrel.beans.other.VodDetailItemBean;
import cn.bririrel.beans.other.VodDetailNewBean;
import cn.bririrel.beans.player.VideoListBean;
import cn.bririrel.utils.HttpTools;
import cn.ixtato.beans.search.ChannelHotBean;
import cn.ixtato.beans.search.SearchByContentBean;
import cn.ixtato.beans.search.SearchVideoListBean;
import cn.ixtato.command.index.ChannelTypeCommand;
import cn.ixtato.command.index.VodErJiCommand;
import cn.ixtato.command.index.VodNewIndexCommand;
import cn.ixtato.command.other.VodDetailNewCommand;
import cn.ixtato.command.player.HttpVideoInfoCommand;
import cn.ixtato.command.player.VideoListCommand;
import cn.ixtato.command.search.ChannelHotCommand;
import cn.ixtato.command.search.SearchByContentCommand;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The catalogue server on the shipped data, read through the app's commands and parsers. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueServerTest {

	/**
	 * Every test's first request; the other urls come out of the JSON this address returns.
	 */
	static final String INDEX = "http://serv.cbox.ixtato.cn/json/qita/yidongzhupeizhi/index.json";

	@BeforeClass
	public static void startServer() throws Exception {
		// null picks the shipped data rather than a data file.
		CatalogueServer.start(null);
	}

	@AfterClass
	public static void stopServer() {
		CatalogueServer.stop();
	}

	/** The config index as LogoActivity keeps it, title to url. */
	static Map<String, String> paths() throws Exception {
		Map<String, String> paths = new HashMap<String, String>();
		// A title that appears twice keeps the later url.
		for (PathUrl p : PathUrl.convertFromJsonObject(HttpTools.post(INDEX))) {
			paths.put(p.getTitle(), p.getUrl());
		}
		return paths;
	}

	/**
	 * The first category titled "记录片" in the newdianbo_url index, or null when none has that
	 * title.
	 */
	static CategoryListBean documentary(Map<String, String> paths) throws Exception {
		for (CategoryListBean c : new VodNewIndexCommand(paths.get("newdianbo_url")).execute()
				.getmCategoryListBeans()) {
			if ("记录片".equals(c.getTitle())) {
				return c;
			}
		}
		return null;
	}

	@Test
	public void configIndexPointsEveryUrlAtThisServer() throws Exception {
		Map<String, String> paths = paths();
		for (String name : ("newdianbo_url tjindex_url tjindex2_url vset_url vlist_url dianbo_url "
				+ "dianbo_index so_url sotv_url hotwords_url").split(" ")) {
			// Each named url must be on serv.cbox or so of ixtato.cn with a non-empty path; a name
			// missing from the index gives null and fails here with a NullPointerException.
			assertTrue(name, paths.get(name).matches("http://(serv\\.cbox|so)\\.ixtato\\.cn/.+"));
		}
		HttpURLConnection get = (HttpURLConnection) new URL(INDEX).openConnection();
		assertEquals(200, get.getResponseCode());
		assertNotNull(get.getHeaderField("Date")); // LogoActivity sets the app's clock from it
	}

	@Test
	public void documentaryListsItsSetsByType() throws Exception {
		Map<String, String> paths = paths();
		CategoryListBean doc = documentary(paths);
		assertEquals("2", doc.getCategory());
		VodErjiBean erji = new VodErJiCommand(doc.getListUrl()).execute();
		assertTrue(erji.getBigItemList().size() >= 2);
		ChannelTypeBean byType = null;
		for (ChannelTypeBean group : new ChannelTypeCommand(erji.getFilterUrl()).execute()) {
			if ("按类型".equals(group.getTitle())) {
				byType = group;
			}
		}
		// n=2000 asks for one large page, so each type's sets arrive in a single request; the type
		// value is appended URL-encoded for each stype.
		String head = paths.get("vset_url") + "&" + doc.getCid() + "&n=2000&p=1&" + byType.getType() + "=";
		int sets = 0;
		for (String stype : byType.getStypeItems()) {
			List<VodDetailItemBean> items = new VodDetailNewCommand(head + URLEncoder.encode(stype, "UTF-8"))
					.execute().getDetaiItems();
			// A type whose items list is null adds no sets; each listed set must carry that type
			// in its fl field.
			for (int i = 0; items != null && i < items.size(); i++, sets++) {
				assertEquals(stype, items.get(i).getFl());
			}
		}
		// The per-type counts must add up to the size of the listing's item list.
		assertEquals(erji.getItemList().size(), sets);
		VodDetailNewBean none = new VodDetailNewCommand(head + "nosuchtype").execute();
		// An unknown type value gives an answer with an error code rather than a failure.
		assertNotNull(none.getErrcode());
	}

	@Test
	public void episodePageThenVariantsWhoseSegmentsAddUpToTheVideo() throws Exception {
		Map<String, String> paths = paths();
		VideoListBean page2 = new VideoListCommand(paths.get("vlist_url") + "&vsid=S01&em=01&n=20&p=2").execute();
		// With twenty per page over 25 videos, page 2 holds five, starting with the 21st.
		assertEquals(25, page2.getVideoCount());
		assertEquals(5, page2.getVideoItems().size());
		assertEquals("p0121", page2.getVideoItems().get(0).getVid()); // 第21集, 627 s in the data
		String master = new HttpVideoInfoCommand(paths.get("dianbo_url") + "pid=p0121").execute().getHls_url();
		Set<Integer> bands = new HashSet<Integer>();
		String[] lines = HttpTools.post(master).split("\n");
		for (int i = 0; i < lines.length; i++) {
			if (!lines[i].contains("BANDWIDTH=")) {
				continue;
			}
			int kbit = Integer.parseInt(lines[i].replaceAll(".*BANDWIDTH=(\\d+).*", "$1")) / 1024;
			// BANDWIDTH is turned into kbit by dividing by 1024 and put in one of five buckets;
			// e.g. 800000 gives 781, which is bucket 2. The set collects distinct buckets.
			bands.add(kbit <= 300 ? 0 : kbit <= 600 ? 1 : kbit <= 900 ? 2 : kbit <= 1600 ? 3 : 4);
			// ++i moves to the line after the stream tag, the variant's URI, resolved against the
			// master url; the loop then carries on past it.
			String variant = HttpTools.getVarientPlaylist(master, lines[++i]);
			int seconds = 0;
			String segment = null;
			for (String line : HttpTools.post(variant).split("\n")) {
				if (line.startsWith("#EXTINF:")) {
					// Only whole-second durations match; a line like "#EXTINF:9.5," is left
					// unreplaced and throws NumberFormatException.
					seconds += Integer.parseInt(line.replaceAll("#EXTINF:(\\d+),.*", "$1"));
				} else if (segment == null && line.endsWith(".ts")) {
					// The first segment name is resolved against the variant's directory, the part
					// up to its last slash.
					segment = variant.substring(0, variant.lastIndexOf('/') + 1) + line;
				}
			}
			// Every variant must add up to the episode's full 627 seconds.
			assertEquals(627, seconds);
			InputStream ts = new URL(segment).openStream();
			assertEquals(0x47, ts.read()); // MPEG-TS sync byte
			ts.close();
		}
		assertEquals(3, bands.size());
	}

	@Test
	public void searchPagesVideosAndCountsHotWords() throws Exception {
		Map<String, String> paths = paths();
		String head = paths.get("so_url") + "pagesize=10&qtext=海洋&page=";
		Set<String> pids = new HashSet<String>();
		for (int page = 1; page <= 2; page++) {
			SearchByContentBean result = new SearchByContentCommand(head + page).execute();
			assertTrue(result.getFlag().endsWith("ok"));
			assertEquals("25", result.getTotal());
			assertEquals("1", result.getPlaylist_num());
			assertEquals(10, result.getVideoItems().size());
			for (SearchVideoListBean video : result.getVideoItems()) {
				assertTrue(video.getDretitle().contains("海洋"));
				pids.add(video.getDETAILSIDl());
			}
		}
		// Twenty distinct pids over two pages of ten means the pages share no video.
		assertEquals(20, pids.size());
		List<ChannelHotBean> hot = new ChannelHotCommand(paths.get("hotwords_url")).execute();
		assertEquals("海洋", hot.get(0).getTitle());
		assertEquals("1", hot.get(0).getCount()); // one search, two pages
	}

	@Test
	public void unknownPidHasNoPlaylist() throws Exception {
		// No HLS url, and no failure, for a pid the data does not have.
		assertNull(new HttpVideoInfoCommand(paths().get("dianbo_url") + "pid=nosuchpid").execute().getHls_url());
	}
}
