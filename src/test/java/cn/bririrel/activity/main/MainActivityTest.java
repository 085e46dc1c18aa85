/*
 * Tests the other main screen, a pager of six pages built after the splash, against the catalogue
 * server. It covers the recommend and type pages opening the player, the settings page's sizes,
 * points and cleaning, and the category-3 data. It also covers a search gated by points, the
 * search popup with paging and history, and the points screen reached from the tabbed main screen.
 * setUp starts the server for each test; tearDown stops it and puts the points balance back to 0,
 * since that balance outlives a test.
 */
package cn.bririrel.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.bririrel.AppTestSupport;
import cn.bririrel.activity.AdGetActivity;
import cn.bririrel.activity.more.DownLoadMrgActivity;
import cn.bririrel.activity.more.MyCollectionActivity;
import cn.bririrel.activity.play.VodPlayActivity;
import cn.bririrel.db.DownloadDao;
import cn.bririrel.db.SearchHisDao;
import cn.bririrel.services.MainService;
import cn.bririrel.video.gkk.R;
import cn.ixtato.beans.db.DownloadBean;
import cn.ixtato.views.ViewFlow;
import cn.ixtato.views.XListView;

import com.a.lib.JarLib;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import catalogue.CatalogueServer;

/** The alternate main screen (started after the splash), its search popup and the points screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		CatalogueServer.start(null);
	}

	@After
	public void tearDown() {
		JarLib.setPointsForTest(0);
		CatalogueServer.stop();
	}

	/**
	 * Advances the main looper's own clock, so posted delays such as the click animation run
	 * without real waiting.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The splash is run only so the app holds the server's paths. MainService is bound before the
	 * screen is built, and the pages count as ready once the pager has an adapter, plus 100 ms of
	 * looper time.
	 */
	private static MainActivity start() throws Exception {
		AppTestSupport.splash();
		AppTestSupport.bindable(MainService.class);
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppTestSupport.idleUntil("the pages", () -> pager(activity).getAdapter() != null);
		idle(100);
		return activity;
	}

	private static ViewPager pager(Activity activity) {
		return (ViewPager) activity.findViewById(R.id.pager);
	}

	/** The first view with that id whose adapter is set, in the pages. */
	private static AdapterView<?> loaded(View root, int id) {
		// Any view with a matching id is taken as an AdapterView. One whose adapter is not set yet
		// has no data, so the search goes on into the children, depth first.
		if (root.getId() == id && ((AdapterView<?>) root).getAdapter() != null) {
			return (AdapterView<?>) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				AdapterView<?> found = loaded(((ViewGroup) root).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps an item as a finger does (the click animation runs first) and returns the intent started. */
	private static Intent click(Activity activity, AdapterView<?> grid, int position) {
		// The child index is the position minus the first visible position, since the adapter view
		// only holds children for visible rows.
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, 0);
		// 300 ms covers the click animation before the started activity is read.
		idle(300);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void pagesOpenThePlayerAndSettingsWork() throws Exception {
		// A 2048-byte segment and a download record for pid p0125 give the settings page something
		// to size and clean.
		File videos = new File(Environment.getExternalStorageDirectory(), "gkkm3u8/S01p0125");
		videos.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(videos, "0.ts"));
		out.write(new byte[2048]);
		out.close();
		DownloadBean download = new DownloadBean();
		download.setPid("p0125");
		download.setVsetid("-1");
		DownloadDao dao = new DownloadDao(AppTestSupport.app());
		dao.addInfo(download);
		dao.close();

		MainActivity activity = start();
		ViewPager pager = pager(activity);
		String[] titles = { "推荐", "设置", "自然", "历史", "人物", "科技" };
		assertEquals(titles.length, pager.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
		}

		// 推荐: the banner, then the grid (header row first)
		assertEquals("海洋深处", text(activity, R.id.tvBannerTitle));
		((ViewFlow) activity.findViewById(R.id.vfHomeGallery)).getSelectedView().findViewById(R.id.gallery_img).performClick();
		assertEquals("S01", shadowOf(activity).getNextStartedActivity().getStringExtra("vsetid"));
		AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.gvRecContent);
		// Position 3 must open the player on set S02 with category 2 and the cid parameter as
		// given in the listing.
		Intent play = click(activity, grid, 3);
		assertEquals(VodPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("S02", play.getStringExtra("vsetid"));
		assertEquals(2, play.getIntExtra("category", 0));
		assertEquals("cid=CN08", play.getStringExtra("cid"));

		// 设置
		assertEquals("2.00K", text(activity, R.id.tvVideosSize));
		assertEquals("0", text(activity, R.id.current_point_tv));
		assertEquals("100金币", text(activity, R.id.remove_ad_btn));
		assertEquals("不满足去广告", text(activity, R.id.tvPointtishi));
		activity.findViewById(R.id.btnCollect).performClick();
		assertEquals(MyCollectionActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.btnOffline).performClick();
		assertEquals(DownLoadMrgActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The 2048 bytes were shown as "2.00K". In the clean dialog the negative button is the one
		// that deletes: afterwards the folder is gone, the size reads "0M" and no download record
		// is left.
		activity.findViewById(R.id.btnVideoClean).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(100);
		assertFalse(videos.exists());
		assertEquals("0M", text(activity, R.id.tvVideosSize));
		dao = new DownloadDao(AppTestSupport.app());
		assertEquals(0, dao.queryInfo().size());
		dao.close();
		activity.findViewById(R.id.btnDelete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		// The image cache size is updated after background work, so it is waited for rather than
		// read after a fixed idle.
		AppTestSupport.idleUntil("the image cache cleared", () -> text(activity, R.id.dispaly_cache_size_text_view).equals("0M"));

		// a type page loads its sets when selected
		pager.setCurrentItem(3);
		// Selecting page 3 (历史) starts loading its sets; the grid counts only once its adapter is
		// set.
		AppTestSupport.idleUntil("the 历史 sets", () -> loaded(pager, R.id.gvRecContentOther) != null);
		AdapterView<?> sets = loaded(pager, R.id.gvRecContentOther);
		assertEquals(1, sets.getAdapter().getCount());
		idle(100);
		play = click(activity, sets, 0);
		assertEquals(VodPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("S03", play.getStringExtra("vsetid"));
		// a type with no sets
		ShadowToast.reset();
		// Page 5 (科技) has no sets, so a 暂无数据 toast is expected; the reset before it keeps an
		// earlier toast from passing the wait.
		pager.setCurrentItem(5);
		AppTestSupport.idleUntil("the no-data toast", () -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void categoryThreeTypePagesOpenPlaylists() throws Exception {
		// Calls start again with the category-3 data file before the screen is built, so the type
		// pages list playlists instead of sets.
		CatalogueServer.start("src/test/resources/catalogue-cat3.json");
		MainActivity activity = start();
		ViewPager pager = pager(activity);
		assertEquals("自然", pager.getAdapter().getPageTitle(2));
		pager.setCurrentItem(2);
		AppTestSupport.idleUntil("the 自然 playlists", () -> loaded(pager, R.id.gvRecContentOther) != null);
		idle(100);
		Intent play = click(activity, loaded(pager, R.id.gvRecContentOther), 0);
		assertEquals(3, play.getIntExtra("category", 0));
		// A category-3 item passes its playlist url as listUrl, with category 3.
		assertEquals("http://serv.cbox.ixtato.cn/vod/playlist.json?vsid=T01", play.getStringExtra("listUrl"));
	}

	@Test
	public void searchIsGatedWithoutPointsAndBackTwiceExits() throws Exception {
		MainActivity activity = start();
		// With the balance at 0, the search button shows a dialog and no popup; the dialog's
		// negative button gives only the 暂无积分墙 toast.
		activity.findViewById(R.id.search_image_button).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(dialog);
		assertNull(shadowOf(AppTestSupport.app()).getLatestPopupWindow());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(100);
		assertEquals("暂无积分墙", ShadowToast.getTextOfLatestToast());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
		// The first back shows a toast and leaves the screen open; the second finishes it.
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	private static List<String> history() {
		SearchHisDao dao = new SearchHisDao(AppTestSupport.app());
		// Only the content-search history is read.
		List<String> keys = dao.queryInfos(SearchPopupwindow.SEARCH_BY_CONTENT);
		dao.close();
		return keys;
	}

	@Test
	public void searchPopupSearchesPagesAndKeepsHistory() throws Exception {
		// Ten points are enough to open the popup that zero points gate.
		JarLib.setPointsForTest(10);
		MainActivity activity = start();
		// The balance is shown only after the points callback, so the test waits for "10" before
		// searching.
		AppTestSupport.idleUntil("the balance", () -> text(activity, R.id.current_point_tv).equals("10"));
		activity.findViewById(R.id.search_image_button).performClick();
		SearchPopupwindow popup = (SearchPopupwindow) shadowOf(AppTestSupport.app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View view = popup.getContentView();
		idle(100);
		AdapterView<?> hot = (AdapterView<?>) view.findViewById(R.id.mgvSearchHot);
		// The popup must list six hot words.
		assertEquals(6, hot.getAdapter().getCount());
		EditText input = (EditText) view.findViewById(R.id.etInput);
		XListView results = (XListView) view.findViewById(R.id.lvSearchVideoList);

		// empty input is ignored
		view.findViewById(R.id.btnSearchCancel).performClick();
		// With empty input the keyboard search does nothing: no loading view and no history entry.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(View.GONE, view.findViewById(R.id.loding_view_top).getVisibility());
		assertTrue(history().isEmpty());

		// keyboard search: one playlist, a first page of 20 of the 25 videos, then the next page
		input.setText("海洋");
		assertEquals(View.VISIBLE, view.findViewById(R.id.btnSearchClose).getVisibility());
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppTestSupport.idleUntil("the results", () -> results.getVisibility() == View.VISIBLE);
		AdapterView<?> playlists = (AdapterView<?>) view.findViewById(R.id.mgvResultVideos);
		assertEquals(1, playlists.getAdapter().getCount());
		// The list counts two header rows and a footer besides the 20 videos of the first page.
		assertEquals(20 + 3, results.getCount());
		idle(100);
		// the user scrolls down to the footer
		for (int i = 0; i < 10; i++) {
			// Scrolling 4000 px reaches the footer, which loads the next page; its five videos
			// bring the count to 25.
			results.scrollListBy(400);
		}
		AppTestSupport.idleUntil("the second page", () -> results.getCount() == 25 + 3);
		// Position 2, just past the two header rows, opens the player on a single video, p0125.
		Intent play = click(activity, results, 2);
		assertEquals(VodPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("p0125", play.getStringExtra("pid"));
		assertTrue(play.getBooleanExtra("singleVideo", false));
		play = click(activity, playlists, 0);
		assertEquals("S01", play.getStringExtra("vsetid"));

		// back to the start view; a hot word, the button and a history entry search too
		view.findViewById(R.id.btnSearchClose).performClick();
		assertEquals(View.GONE, results.getVisibility());
		// Hot word 2 is 宇宙; tapping it fills the input and searches.
		hot.performItemClick(hot.getChildAt(2), 2, 2);
		assertEquals("宇宙", input.getText().toString());
		AppTestSupport.idleUntil("the 宇宙 results", () -> results.getVisibility() == View.VISIBLE);
		input.setText("历史");
		view.findViewById(R.id.btnSearchCancel).performClick();
		AdapterView<?> his = (AdapterView<?>) view.findViewById(R.id.mlvSearchHis);
		// The three searches so far, 海洋, 宇宙 and 历史, each added one history entry.
		assertEquals(3, his.getAdapter().getCount());
		assertEquals(3, history().size());
		idle(100);
		his.performItemClick(his.getChildAt(0), 0, 0);
		// Tapping an entry copies its key into the input.
		assertEquals(his.getAdapter().getItem(0), input.getText().toString());

		// history: edit, delete one, clear all
		view.findViewById(R.id.btnSearchClose).performClick();
		idle(100);
		view.findViewById(R.id.btnHisEdit).performClick();
		// Edit mode shows the clear-all button; the first row's delete icon then removes one entry
		// within 500 ms of looper time.
		assertEquals(View.VISIBLE, view.findViewById(R.id.btnHisClear).getVisibility());
		idle(100);
		((ViewGroup) his.getChildAt(0)).findViewById(R.id.ivHisDel).performClick();
		idle(500);
		assertEquals(2, history().size());
		view.findViewById(R.id.btnHisClear).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		// Confirming the clear dialog empties both the stored history and the list.
		assertTrue(history().isEmpty());
		assertEquals(0, his.getAdapter().getCount());

		// the whole key is sent ('&' and '#' too: no title has it); with no answer the loading view goes
		input.setText("深处 第2&#");
		view.findViewById(R.id.btnSearchCancel).performClick();
		AppTestSupport.idleUntil("no results", () -> results.getCount() == 3); // 2 headers, the footer
		// With the server stopped the next search fails, and the loading view must still end up
		// hidden.
		CatalogueServer.stop();
		view.findViewById(R.id.btnSearchCancel).performClick();
		AppTestSupport.idleUntil("no loading view", () -> view.findViewById(R.id.loding_view_top).getVisibility() == View.GONE);
	}

	/** 去除广告, opened from the settings tab's remove-ads row of a new (unpaid) user. */
	@Test
	public void pointsScreenShowsPriceAndBalanceOpensOffersAndStoresTheBalance() throws Exception {
		// The points screen is reached from the tabbed main screen: the settings tab, then the
		// remove-ads row.
		MainActivityNew home = AppTestSupport.mainScreen(AppTestSupport.splash());
		home.findViewById(R.id.rbSetting).performClick();
		// The settings tab is built on first selection, so the test waits for its row.
		AppTestSupport.idleUntil("the settings tab", () -> home.findViewById(R.id.llRemoveAd) != null);
		home.findViewById(R.id.llRemoveAd).performClick();
		idle(300);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(AdGetActivity.class.getName(), intent.getComponent().getClassName());

		ActivityController<AdGetActivity> controller = Robolectric.buildActivity(AdGetActivity.class, intent).setup();
		AdGetActivity activity = controller.get();
		AppTestSupport.idleUntil("the balance", () -> text(activity, R.id.current_point_tv).equals("0"));
		// The price is 100 and a balance of 0 is shown as not enough.
		assertEquals("100金币", text(activity, R.id.remove_ad_btn));
		assertEquals("不满足去广告", text(activity, R.id.tvPointtishi));

		activity.findViewById(R.id.get_point_btn).performClick();
		assertEquals("暂无积分墙", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		activity.findViewById(R.id.remove_ad_btn).performClick();
		// At 0 points both the earn button and the remove-ads button give the 暂无积分墙 toast.
		assertEquals("暂无积分墙", ShadowToast.getTextOfLatestToast());

		// back from the offers wall with points earned: the balance is shown and stored
		JarLib.setPointsForTest(150);
		// Pausing and resuming reads the balance again; the new one is shown, stored under
		// ad_scroce in ad_on_off and copied to MainActivityNew.totalScore.
		controller.pause().resume();
		AppTestSupport.idleUntil("the new balance", () -> text(activity, R.id.current_point_tv).equals("150"));
		assertEquals(150, activity.getSharedPreferences("ad_on_off", Context.MODE_PRIVATE).getInt("ad_scroce", 0));
		assertEquals(150, MainActivityNew.totalScore);
	}
}
