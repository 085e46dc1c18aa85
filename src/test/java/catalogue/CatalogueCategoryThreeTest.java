/*
 * Runs the catalogue server on the category-3 data file for the whole class and follows the
 * documentary category from the config index down to its playlists: the listing, its filter url,
 * the first filter group, each list's items, then each item's playlist.
 */
package catalogue;

import static org.junit.Assert.assertEquals;

import cn.bririrel.beans.index.CategoryListBean;
import cn.ixtato.beans.vod.VideoListCatThrBean;
import cn.ixtato.beans.vod.VodDetailCatThrItem;
import cn.ixtato.command.index.CatThrCommand;
import cn.ixtato.command.index.ChannelTypeCommand;
import cn.ixtato.command.index.VodDetailCatThrCommand;
import cn.ixtato.command.index.VodErJiCommand;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The catalogue server on a category-3 data file: listings by type, then playlists. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueCategoryThreeTest {

	@BeforeClass
	public static void startServer() throws Exception {
		CatalogueServer.start("src/test/resources/catalogue-cat3.json");
	}

	@AfterClass
	public static void stopServer() {
		CatalogueServer.stop();
	}

	@Test
	public void firstFilterGroupListsPlaylistsOfEachType() throws Exception {
		CategoryListBean doc = CatalogueServerTest.documentary(CatalogueServerTest.paths());
		assertEquals("3", doc.getCategory());
		String filterUrl = new VodErJiCommand(doc.getListUrl()).execute().getFilterUrl();
		// Only the first filter group is walked, and the data must give it exactly two list urls,
		// each holding one item.
		List<String> listUrls = new ChannelTypeCommand(filterUrl).execute().get(0).getListUrlItems();
		assertEquals(2, listUrls.size());
		for (String listUrl : listUrls) {
			List<VodDetailCatThrItem> items = new VodDetailCatThrCommand(listUrl).execute().getItems();
			assertEquals(1, items.size());
			VideoListCatThrBean playlist = new CatThrCommand(items.get(0).getListUrl()).execute();
			assertEquals(items.get(0).getTitle(), playlist.getTitle());
			// The playlist titled "自然笔记" must hold two videos, and every other playlist a single
			// video.
			assertEquals(playlist.getTitle().equals("自然笔记") ? 2 : 1, playlist.getVideoItems().size());
		}
	}
}
