/*
 * Drives the main screen's four tabs under Robolectric against the local catalogue server: the
 * home banner and grid, the category pages, search, and settings. Clicks and idling go through
 * StartAppTest helpers. Player launches are checked from the intent the shadow activity recorded,
 * without VodPlayActivity ever running. Replies arrive on other threads, so waitFor passes a
 * labelled condition to AppTestSupport.idleUntil before each check. Two tests point a URL at a
 * slow HttpServer and destroy the screen before it answers, so a reply lands after the activity is
 * gone.
 */
package cn.bririrel.fragment;

import static cn.bririrel.activity.StartAppTest.click;
import static cn.bririrel.activity.StartAppTest.clickItem;
import static cn.bririrel.activity.StartAppTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import catalogue.CatalogueServer;
import cn.bririrel.AppTestSupport;
import cn.bririrel.activity.AdGetActivity;
import cn.bririrel.activity.StartAppTest;
import cn.bririrel.activity.main.MainActivityNew;
import cn.bririrel.activity.more.DownLoadMrgActivity;
import cn.bririrel.activity.more.MyCollectionActivity;
import cn.bririrel.activity.play.VodPlayActivity;
import cn.bririrel.adapter.MyBaseAdapter;
import cn.bririrel.db.DownloadDao;
import cn.bririrel.db.SearchHisDao;
import cn.bririrel.services.MainService;
import cn.bririrel.utils.HttpTools;
import cn.bririrel.video.gkk.R;
import cn.ixtato.beans.db.DownloadBean;
import cn.ixtato.beans.search.SearchVideoListBean;
import cn.ixtato.views.CircleFlowIndicator;
import cn.ixtato.views.ViewFlow;

import com.a.lib.JarLib;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's four tabs against the catalogue server. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	/**
	 * A rule from AppTestSupport. categoryThreeListsPlaylists restarts CatalogueServer on other
	 * data files, and the search test stops it at the end.
	 */
	@Rule
	public final TestRule server = AppTestSupport.catalogue();

	/** The player intent the activity started last: its component is checked, its extras returned. */
	private static Intent player(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so each call consumes one start.
		// If nothing was started it returns null, and getComponent then throws.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(VodPlayActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void assertStarted(Activity activity, Class<?> cls) {
		// Consumes one recorded start, like player, so checks must follow the order in which
		// activities were started.
		assertEquals(cls.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		AppTestSupport.idleUntil(what, condition);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A server on a free port that answers body once left is counted down. */
	private static HttpServer slow(final CountDownLatch left, final CountDownLatch answered, final String body)
			throws IOException {
		// Port 0 asks for any free port, which callers read back through getAddress. A backlog of
		// 0 uses the system default.
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", exchange -> {
			try {
				// The handler thread blocks here, so no reply can be sent before leave counts left
				// down.
				left.await();
			} catch (InterruptedException e) {
				// An interrupt is rethrown as IOException, the only checked exception the handler
				// may throw.
				throw new IOException(e);
			}
			byte[] bytes = body.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
			// Counted only after the body is written and the exchange closed, so leave knows the
			// client has its bytes before it starts idling.
			answered.countDown();
		});
		slow.start();
		return slow;
	}

	/** Destroys the screen, then lets the slow server answer and runs the late callback. */
	private static void leave(ActivityController<MainActivityNew> screen, HttpServer slow, CountDownLatch left,
			CountDownLatch answered) throws Exception {
		// The screen is taken through pause, stop and destroy before the server may answer, so the
		// reply reaches a destroyed activity.
		screen.pause().stop().destroy();
		left.countDown();
		answered.await();
		// 25 rounds of 20 ms give the client thread about half a second to read the reply and post
		// its callback, and each idle(0) gives that callback a chance to run. The test passes as
		// long as nothing throws.
		for (int i = 0; i < 25; i++) {
			Thread.sleep(20);
			idle(0);
		}
		// stop(0) closes the server at once, without waiting for open exchanges.
		slow.stop(0);
	}

	@Test
	public void homeShowsTheBannerAndGridAndOpensThePlayer() throws Exception {
		// on a slow network the user leaves before the home's answer: it arrives and ends quietly
		CountDownLatch left = new CountDownLatch(1), answered = new CountDownLatch(1);
		HttpServer slow = slow(left, answered, "{\"data\":{\"categoryList\":[{\"title\":\"记录片\",\"category\":\"2\"}]}}");
		Intent intent = AppTestSupport.splash();
		// put returns the old URL, which is kept in home and restored once the slow screen is
		// gone. The override has to be in place before the activity is built.
		String home = AppTestSupport.app().getPaths().put("newdianbo_url",
				"http://127.0.0.1:" + slow.getAddress().getPort() + "/");
		AppTestSupport.bindable(MainService.class);
		leave(Robolectric.buildActivity(MainActivityNew.class, intent).setup(), slow, left, answered);
		AppTestSupport.app().getPaths().put("newdianbo_url", home);

		MainActivityNew main = StartAppTest.waitForHome(intent).get();
		GridView grid = (GridView) main.findViewById(R.id.gvRecContent);
		assertEquals(2 + 5, grid.getAdapter().getCount()); // the banner header's row, then CN08's sets
		assertTrue(((ViewGroup) main.findViewById(R.id.viewflowindiclay)).getChildAt(0) instanceof CircleFlowIndicator);
		assertEquals("海洋深处", text(main, R.id.tvBannerTitle));
		idle(5000); // the banner flows on, its title follows
		assertEquals("宇宙奥秘", text(main, R.id.tvBannerTitle));
		ViewFlow flow = (ViewFlow) main.findViewById(R.id.vfHomeGallery);
		// The click goes to the image inside the selected banner page, not to the page itself.
		flow.getSelectedView().findViewById(R.id.gallery_img).performClick();
		Intent banner = player(main);
		assertEquals("S02", banner.getStringExtra("vsetid"));
		assertEquals(2, banner.getIntExtra("category", 0));

		// Position 3 skips the two banner-header cells, so it is CN08's second set, S02, the same
		// set the banner opened.
		clickItem(grid, 2 + 1);
		Intent item = player(main);
		assertEquals("S02", item.getStringExtra("vsetid"));
		assertEquals("cid=CN08", item.getStringExtra("cid"));
		assertEquals(2, item.getIntExtra("category", 0));
		assertTrue(item.getStringExtra("listUrl").endsWith("vsid=S02"));
		assertTrue(item.getStringExtra("vsetImage").endsWith(".png"));
	}

	/** The grids of the category pages, in page order. */
	private static List<GridView> pageGrids(Activity activity) {
		// Returns one grid for each child the pager has at this moment, so the list can be shorter
		// than the number of tabs.
		ViewGroup pager = (ViewGroup) activity.findViewById(R.id.pager);
		List<GridView> grids = new ArrayList<GridView>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			grids.add((GridView) pager.getChildAt(i).findViewById(R.id.gvRecContentOther));
		}
		return grids;
	}

	/** Opens the categories tab and waits for its first page's grid. */
	private static List<String> openCategories(final Activity main) throws Exception {
		click(main, R.id.rbSearch);
		waitFor("the first page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The && order keeps pageGrids from running on a missing pager and get(0) from
				// running on an empty list.
				return main.findViewById(R.id.pager) != null && pageGrids(main).size() > 0
						&& pageGrids(main).get(0).getAdapter() != null;
			}
		});
		// The indicator's first child holds one TextView per tab, and the titles are read in tab
		// order.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
		}
		return titles;
	}

	@Test
	public void categoriesShowOneTabPerTypeAndOpenThePlayer() throws Exception {
		// without the home's filter URL (no network): nothing to show
		AppTestSupport.network(-1);
		MainActivityNew offline = AppTestSupport.mainScreen(new Intent().putExtra("nonet", true));
		click(offline, R.id.rbSearch);
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());

		assertStarted(offline, DownLoadMrgActivity.class); // the offline start's

		final MainActivityNew main = StartAppTest.home().get();
		// One tab per type of the first filter group, in the server's order.
		assertEquals(Arrays.asList("自然", "历史", "人物", "科技"), openCategories(main));
		GridView nature = pageGrids(main).get(0);
		// The first page holds three sets, and position 1 is the second of them, S02.
		assertEquals(3, nature.getAdapter().getCount());
		clickItem(nature, 1);
		Intent intent = player(main);
		assertEquals("S02", intent.getStringExtra("vsetid"));
		assertEquals(2, intent.getIntExtra("category", 0));
		assertEquals("cid=CN08", intent.getStringExtra("cid"));

		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
		// Selecting tab 1 leads to page 1's request. Its grid has no adapter until the reply
		// arrives, which is why the test waits.
		tabs.getChildAt(1).performClick();
		waitFor("the history page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pageGrids(main).get(1).getAdapter() != null;
			}
		});
		clickItem(pageGrids(main).get(1), 0);
		assertEquals("S03", player(main).getStringExtra("vsetid"));
		// Clears earlier toasts so the wait below ends only on a toast raised after this click.
		ShadowToast.reset();
		tabs.getChildAt(3).performClick(); // 科技 has no sets: the server answers an errcode
		waitFor("the no-data toast", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals(main.getString(R.string.vod_filter_nodata), ShadowToast.getTextOfLatestToast());
		// On an errcode the page's grid gets no adapter at all, rather than an empty one.
		assertNull(pageGrids(main).get(3).getAdapter());

		// the user leaves before the filter groups arrive: they arrive and end quietly
		CountDownLatch left = new CountDownLatch(1), answered = new CountDownLatch(1);
		HttpServer slow = slow(left, answered, "{\"data\":[{\"title\":\"按类型\",\"items\":[{\"title\":\"自然\"}]}]}");
		ActivityController<MainActivityNew> leaving = StartAppTest.home();
		// Set after the screen is up but before the tab is opened, so the tab's filter-group
		// request goes to the slow server.
		AppTestSupport.app().setFilterUrl("http://127.0.0.1:" + slow.getAddress().getPort() + "/");
		click(leaving.get(), R.id.rbSearch);
		leave(leaving, slow, left, answered);
	}

	@Test
	public void categoryThreeListsPlaylists() throws Exception {
		// Serves the category-three data file instead of the rule's data for the rest of this
		// test.
		CatalogueServer.start("src/test/resources/catalogue-cat3.json");
		MainActivityNew main = StartAppTest.home().get();
		// Position 2 is the first set after the two banner-header cells, and its category is 3.
		clickItem((GridView) main.findViewById(R.id.gvRecContent), 2);
		assertEquals(3, player(main).getIntExtra("category", 0));
		// the first filter group, whatever its title; its pages list playlists
		assertEquals(Arrays.asList("自然", "历史"), openCategories(main));
		clickItem(pageGrids(main).get(0), 0);
		Intent intent = player(main);
		assertEquals(3, intent.getIntExtra("category", 0));
		assertTrue(intent.getStringExtra("listUrl").endsWith("vsid=T01"));

		// a first group of 全部 alone has no type: no page to load
		File none = File.createTempFile("cat3", ".json");
		// The copy differs only in the type list. The exact text ["自然", "历史"] must appear in the
		// file, otherwise replace changes nothing and the pager check below fails.
		Files.write(none.toPath(), new String(Files.readAllBytes(Paths.get("src/test/resources/catalogue-cat3.json")),
				"UTF-8").replace("[\"自然\", \"历史\"]", "[\"全部\"]").getBytes("UTF-8"));
		CatalogueServer.start(none.getPath());
		final MainActivityNew empty = StartAppTest.home().get();
		click(empty, R.id.rbSearch);
		// The indicator turning visible shows that the filter groups arrived. With no type to
		// page, the pager then has no children.
		waitFor("the tabs", () -> empty.findViewById(R.id.indicator).getVisibility() == View.VISIBLE);
		assertEquals(0, ((ViewGroup) empty.findViewById(R.id.pager)).getChildCount());
	}

	/** The adapter of the search's video list (under the list's own header and the album grid). */
	private static MyBaseAdapter videos(Activity main) {
		ListView list = (ListView) main.findViewById(R.id.lvSearchVideoList);
		// The list has a header, so its adapter is a HeaderViewListAdapter, and getWrappedAdapter
		// returns the app's own adapter underneath.
		return (MyBaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Waits until the video list holds count results whose first title has key. */
	private static void waitForResults(final Activity main, final String key, final int count) throws Exception {
		waitFor(count + " results for " + key, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<?> items = videos(main).getItems();
				// Checks only the count and the first title, which is enough to tell a fresh page
				// for key from earlier results of another key.
				return items != null && items.size() == count
						&& ((SearchVideoListBean) items.get(0)).getDretitle().contains(key);
			}
		});
	}

	private static List<String> history(Activity main) {
		// Reads the stored content-search keys and asserts that the on-screen history list holds
		// the same list, so each call checks storage and view together.
		SearchHisDao dao = new SearchHisDao(main);
		List<String> keys = dao.queryInfos(SearchFragment.SEARCH_BY_CONTENT);
		dao.close();
		assertEquals(keys, ((MyBaseAdapter) ((ListView) main.findViewById(R.id.mlvSearchHis)).getAdapter()).getItems());
		return keys;
	}

	@Test
	public void searchFindsByKeyboardButtonHotWordAndHistory() throws Exception {
		MainActivityNew main = StartAppTest.home().get();
		click(main, R.id.rbCollect);
		GridView hot = (GridView) main.findViewById(R.id.mgvSearchHot);
		// Hot words in the server's order, so index 2 is 宇宙 in the tap below.
		assertEquals(Arrays.asList("自然", "历史", "宇宙", "海洋", "美食", "人物"),
				((MyBaseAdapter) hot.getAdapter()).getItems());
		click(main, R.id.btnSearchCancel); // empty input: nothing
		assertEquals(View.GONE, main.findViewById(R.id.lvSearchVideoList).getVisibility());
		assertEquals(0, history(main).size());

		EditText input = (EditText) main.findViewById(R.id.etInput);
		input.setText("海洋");
		// Triggers the same path as the keyboard's search key.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForResults(main, "海洋", 20);
		GridView albums = (GridView) main.findViewById(R.id.mgvResultVideos);
		assertEquals(1, albums.getAdapter().getCount());
		ListView list = (ListView) main.findViewById(R.id.lvSearchVideoList);
		// The list has two header rows, so position 21 is the twentieth result, the last of page
		// 1. The next page adds five, which gives 25.
		list.setSelection(2 + 19); // the last row: the footer shows, the next page loads
		idle(100);
		waitForResults(main, "海洋", 25);
		list.setSelection(0);
		idle(100);
		long t = SystemClock.uptimeMillis();
		// A drag from y 10 to y 410 in 50-pixel steps: one down, seven moves from 60 to 360, and
		// one up, all with the same timestamp t.
		for (int y = 10; y <= 410; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 10 ? MotionEvent.ACTION_DOWN
					: y < 410 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 50, y, 0));
		}
		waitForResults(main, "海洋", 20); // pulled down: page 1 again

		// Position 2 is the first result below the two header rows.
		clickItem(list, 2);
		Intent video = player(main);
		assertEquals("p0125", video.getStringExtra("pid"));
		assertEquals("海洋", video.getStringExtra("tag"));
		assertTrue(video.getBooleanExtra("singleVideo", false));
		clickItem(albums, 0);
		Intent album = player(main);
		assertEquals("S01", album.getStringExtra("vsetid"));
		assertEquals("lanmu=1", album.getStringExtra("cid"));

		// Tapping a hot word runs its search directly, without touching the input.
		clickItem(hot, 2);
		waitForResults(main, "宇宙", 3);
		input.setText("历史");
		click(main, R.id.btnSearchCancel);
		waitForResults(main, "历史", 4);
		// Newest first: 历史, then 宇宙, then 海洋.
		assertEquals(Arrays.asList("历史", "宇宙", "海洋"), history(main));
		// Tapping row 2 searches 海洋 again and moves it to the top, so the list becomes 海洋, 历史, 宇宙.
		// The two deletions below rely on that order.
		clickItem((ListView) main.findViewById(R.id.mlvSearchHis), 2);
		waitForResults(main, "海洋", 20);

		// back to the words: edit mode deletes one row, clear asks and deletes all
		click(main, R.id.btnSearchClose);
		click(main, R.id.btnHisEdit);
		ListView his = (ListView) main.findViewById(R.id.mlvSearchHis);
		View delete = his.getChildAt(0).findViewById(R.id.ivHisDel);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		his.getChildAt(1).findViewById(R.id.ivHisDel).performClick(); // the next row, while the first collapses
		idle(500);
		assertEquals(Arrays.asList("宇宙"), history(main)); // 海洋 and 历史 gone
		click(main, R.id.btnHisClear);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.search_clear), shadowOf(dialog).getMessage().toString());
		// Only the positive button is pressed, after the message is checked against the
		// search_clear string.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals(0, history(main).size());

		// after results, a key with no match leaves nothing to tap; a key with a space reaches the server
		input.setText("海洋");
		click(main, R.id.btnSearchCancel);
		waitForResults(main, "海洋", 20);
		input.setText("无此词");
		click(main, R.id.btnSearchCancel);
		waitFor("no results", () -> videos(main).getItems().isEmpty());
		idle(100);
		// Any row that still held tvDuration would be a video row the user could tap.
		for (int i = 0; i < list.getChildCount(); i++) {
			assertNull(list.getChildAt(i).findViewById(R.id.tvDuration)); // no video row left to tap
		}
		// The last child is the footer. Its first child being hidden means no further page is
		// offered.
		assertEquals(View.GONE, ((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0).getVisibility()); // no next page
		input.setText("深处 第2");
		click(main, R.id.btnSearchCancel);
		waitForResults(main, "深处 第2", 7); // 第25集 to 第20集, 第2集
		input.setText("深处 第2&#"); // the whole key is sent: no title has it
		click(main, R.id.btnSearchCancel);
		waitFor("no results", () -> videos(main).getItems().isEmpty());
		// The hot-words reply quotes the key with & and # intact, which shows the key reached the
		// server as one string.
		assertTrue(HttpTools.post(AppTestSupport.app().getPaths().get("hotwords_url")).contains("\"深处 第2&#\""));

		CatalogueServer.stop(); // no answer: the loading view goes
		click(main, R.id.btnSearchCancel);
		// The loading view must hide even when the request gets no answer.
		waitFor("no loading view", () -> main.findViewById(R.id.loding_view_top).getVisibility() == View.GONE);
	}

	private static void dialogButton(int which) {
		// Presses a button on the latest alert and idles, so the handler's effects land before the
		// caller asserts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle(0);
	}

	@Test
	public void settingsOpenTheirScreensClearTheCachesAndGateTheBitrate() throws Exception {
		// One 2048-byte segment under a pid folder, plus a download row for the same pid, give the
		// video cache something to show and to clear.
		File videos = new File(Environment.getExternalStorageDirectory(), "gkkm3u8/p0101");
		videos.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(videos, "0.ts"));
		out.write(new byte[2048]);
		out.close();
		DownloadBean row = new DownloadBean();
		row.setPid("p0101");
		DownloadDao dao = new DownloadDao(AppTestSupport.app());
		dao.addInfo(row);
		dao.close();

		ActivityController<MainActivityNew> controller = StartAppTest.home();
		final MainActivityNew main = controller.get();
		click(main, R.id.rbSetting);
		// The 2048 bytes show as 2.00K, and the bitrate starts at the 标清 setting.
		assertEquals("2.00K", text(main, R.id.tvVideoSize));
		assertEquals("标清", text(main, R.id.tvBite));
		// The image cache size is filled in later, so the test waits for any text at all.
		waitFor("the image cache size", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(main, R.id.tvCacheSize).length() > 0;
			}
		});

		click(main, R.id.llCache);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		waitFor("the cleared image cache", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(main, R.id.tvCacheSize).equals("0M");
			}
		});
		// After clearing, the image cache folder is empty but still there. listFiles on a missing
		// folder returns null, and the length call would then throw.
		assertEquals(0, new File("/sdcard/jsx/gkk/cache").listFiles().length);
		click(main, R.id.llVideoCache);
		dialogButton(DialogInterface.BUTTON_NEGATIVE); // its 确定
		assertEquals("0M", text(main, R.id.tvVideoSize));
		// Confirming the video-cache clear deletes the pid folder and every download row.
		assertFalse(videos.exists());
		dao = new DownloadDao(main);
		assertEquals(0, dao.queryInfo().size());
		dao.close();

		click(main, R.id.llDownLoad);
		assertStarted(main, DownLoadMrgActivity.class);
		assertEquals(View.VISIBLE, main.findViewById(R.id.llRemoveAd).getVisibility());
		click(main, R.id.llRemoveAd);
		assertStarted(main, AdGetActivity.class);
		click(main, R.id.llCollect);
		assertStarted(main, MyCollectionActivity.class);
		click(main, R.id.llSuggest);
		assertEquals("意见反馈暂不可用", ShadowToast.getTextOfLatestToast());
		click(main, R.id.llExit);
		assertEquals("没有更新", ShadowToast.getTextOfLatestToast());

		SharedPreferences prefs = main.getSharedPreferences("ad_on_off", 0);
		click(main, R.id.llBite);
		// Item 1 is the 超清 choice. With 0 points a 使用确认 dialog comes up instead, and nothing is
		// saved.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 超清 with 0 points
		idle(0);
		assertEquals("使用确认", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(prefs.contains("bite"));
		JarLib.setPointsForTest(60);
		// Points are raised, then pause and resume run the screen's resume path. After that the
		// same choice is saved as 1 and the label changes.
		controller.pause().resume();
		idle(0);
		click(main, R.id.llBite);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle(0);
		assertEquals(1, prefs.getInt("bite", 0));
		assertEquals("超清", text(main, R.id.tvBite));
		click(main, R.id.llBite);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle(0);
		// The default of 1 passed to getInt makes sure the 0 read here really comes from the
		// stored preference.
		assertEquals(0, prefs.getInt("bite", 1));
		assertEquals("标清", text(main, R.id.tvBite));
	}
}
