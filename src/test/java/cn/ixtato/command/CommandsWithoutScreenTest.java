/*
 * Runs two commands against a local catalogue server. Setup starts the server, runs
 * AppTestSupport.splash, and then reads the app's path map, so every command URL is built from
 * prefixes in that map. The server is stopped after each test. Hot words are checked through the
 * counts that earlier searches produce, and the newest-video command is checked for a known set
 * and an unknown one.
 */
package cn.ixtato.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.bririrel.AppTestSupport;
import cn.bririrel.beans.player.VideoNewBean;
import cn.ixtato.beans.search.ChannelHotBean;
import cn.ixtato.command.player.VideoNewCommand;
import cn.ixtato.command.search.ChannelHotCommand;
import cn.ixtato.command.search.SearchByContentCommand;
import cn.ixtato.constants.Constants;

import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import catalogue.CatalogueServer;

/** The commands no screen runs, on the paths the config index gives. */
@RunWith(RobolectricTestRunner.class)
public class CommandsWithoutScreenTest {

	private HashMap<String, String> paths;

	@Before
	public void setUp() throws Exception {
		// The server is started before splash runs, and the path map is read only after splash.
		CatalogueServer.start(null);
		AppTestSupport.splash();
		paths = AppTestSupport.app().getPaths();
	}

	@After
	public void tearDown() {
		CatalogueServer.stop();
	}

	@Test
	public void hotWordsComeWithTheirCounts() throws Exception {
		// Searching 宇宙 once and 海洋 twice should rank 海洋 first with count 2 and 宇宙 second with 1.
		// Counts come back as strings.
		for (String key : new String[] { "宇宙", "海洋", "海洋" }) {
			new SearchByContentCommand(paths.get("so_url") + "pagesize=20&qtext=" + key + "&page=1").execute();
		}
		List<ChannelHotBean> hot = new ChannelHotCommand(paths.get("hotwords_url")).execute();
		assertEquals(2, hot.size());
		assertEquals("海洋", hot.get(0).getTitle());
		assertEquals("2", hot.get(0).getCount());
		assertEquals("宇宙", hot.get(1).getTitle());
		assertEquals("1", hot.get(1).getCount());
	}

	/**
	 * Builds the URL from the vlist prefix, the constant base, the set id, and the constant
	 * params. The id is also passed to the command, and the test expects it back from getVsetId.
	 */
	private VideoNewBean newest(String vsetId) throws Exception {
		return new VideoNewCommand(paths.get("vlist_url") + Constants.LASTVIDEO_BASE_URL + vsetId
				+ Constants.LASTVIDEO_PARAMS, vsetId).execute();
	}

	@Test
	public void newestVideoOfASet() throws Exception {
		VideoNewBean bean = newest("S01");
		assertEquals("S01", bean.getVsetId());
		// Set S01's newest item is expected to be episode 25, with vid p0125.
		assertEquals("p0125", bean.getVideoItem().getVid());
		assertEquals("海洋深处 第25集", bean.getVideoItem().getT());
		// an unknown set has no newest video
		assertNull(newest("S99").getVideoItem());
	}
}
