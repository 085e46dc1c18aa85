/*
 * Tests the video player against the catalogue server. It opens the player with the extras each
 * caller uses: a set with category 2, a single pid, a category-3 list, or a finished download.
 * Most checks wait in until(), which runs the main looper in step with real time so server replies
 * reach the UI. They then read the URI and duration the VideoView reports. Covered behaviour
 * includes band choice by network, paging, saved positions, collecting, download handover,
 * controls, gestures, full screen and error toasts.
 */
package cn.bririrel.activity.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import catalogue.CatalogueServer;
import cn.bririrel.AppTestSupport;
import cn.bririrel.activity.main.MainActivityNew;
import cn.bririrel.db.DianboCollectionDao;
import cn.bririrel.db.DownloadDao;
import cn.bririrel.db.HisRecordDao;
import cn.bririrel.utils.StringTools;
import cn.bririrel.video.gkk.R;
import cn.ixtato.beans.db.DownloadBean;
import cn.ixtato.views.XListView;
import cntv.player.media.widget.VideoView;
import com.cn.ixtato.server.DownloadService;
import com.cn.ixtato.utils.M3u8ServerUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The player against the catalogue server, started as its callers start it; the player stand-in
 * reports the URI it was handed.
 */
@RunWith(RobolectricTestRunner.class)
public class VodPlayActivityTest {

	/**
	 * Expected URIs are HLS + pid + "/" + band + "/index.m3u8". For example, p0101/1500 is played
	 * on the default network and p0302/300 on mobile.
	 */
	private static final String HLS = "http://serv.cbox.ixtato.cn/hls/";
	private static final String PLAYLIST = "http://serv.cbox.ixtato.cn/vod/playlist.json?vsid=";

	/**
	 * The intent the splash returns; the download test hands it to mainScreen to settle the ads
	 * gate.
	 */
	private Intent main;

	@Before
	public void setUp() throws Exception {
		CatalogueServer.start(null);
		main = AppTestSupport.splash();
		// The player binds DownloadService, so the service must be bindable before any test opens
		// it.
		AppTestSupport.bindable(DownloadService.class);
	}

	@After
	public void tearDown() {
		CatalogueServer.stop();
		// isShowAd is static and would otherwise carry into the next test.
		MainActivityNew.isShowAd = false;
	}

	/** Runs the main looper, its clock following real time, until the condition holds. */
	private static void until(String what, Callable<Boolean> condition) throws Exception {
		// The deadline is 20 s of real time. Each round sleeps 20 ms and advances the looper clock
		// by the same 20 ms, so delays posted on the looper keep pace with server threads.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
			idle(20);
		}
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static VideoView player(Activity a) {
		return (VideoView) a.findViewById(R.id.playerSystem);
	}

	private static String uri(Activity a) {
		Uri uri = player(a).getVideoURI();
		// Null when no URI was ever set; the error test relies on this to assert that nothing was
		// played.
		return uri == null ? null : uri.toString();
	}

	/** Waits until the player was handed url and has started it. */
	private static void plays(Activity a, String url) throws Exception {
		// Both checks are needed, because after a mobile switch the same player reports a duration
		// of -1 until it restarts.
		until(url, () -> url.equals(uri(a)) && player(a).getDuration() > 0);
	}

	private static void toast(String text) throws Exception {
		until(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static ActivityController<VodPlayActivity> start(Intent intent) {
		intent.setClass(AppTestSupport.app(), VodPlayActivity.class);
		// setup() takes the activity through create, start, resume and visible in one call.
		return Robolectric.buildActivity(VodPlayActivity.class, intent).setup();
	}

	/** Opens a set as CatFragment does (category 2). */
	private static ActivityController<VodPlayActivity> album(String vsetid) {
		// category 2 and cid=CN08 are the values a set opened from CatFragment carries.
		return start(new Intent().putExtra("vsetid", vsetid).putExtra("category", 2).putExtra("cid", "cid=CN08"));
	}

	/** Opens one video as SearchFragment's results do. */
	private static ActivityController<VodPlayActivity> single(String pid) {
		// ScreenOrientation is passed as true along with singleVideo.
		return start(new Intent().putExtra("pid", pid).putExtra("title", pid).putExtra("singleVideo", true)
				.putExtra("ScreenOrientation", true));
	}

	/** The list page of the pager (the episode grid or the picks list) that holds an adapter. */
	private static <T extends AdapterView<?>> T list(Activity a, int id) {
		// Scans every page the pager currently holds and returns the first match that already has
		// an adapter. It fails the test if no page has one.
		ViewPager pager = (ViewPager) a.findViewById(R.id.vod_view_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			@SuppressWarnings("unchecked")
			T v = (T) pager.getChildAt(i).findViewById(id);
			if (v != null && v.getAdapter() != null) {
				return v;
			}
		}
		throw new AssertionError("no list " + id);
	}

	/** Scrolls the list to its last row, as a finger would. */
	private static void toEnd(AbsListView list) {
		// Scrolls half a screen at a time until the last row is visible, capped at 50 scrolls so a
		// list that never grows cannot loop forever.
		for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight() / 2);
		}
	}

	/** catalogue.json with S01 recommending its own 25 episodes, so that its picks come in pages too. */
	private static String manyPicks() throws Exception {
		// The pick ids run p0101 to p0125. For i = 2, the format yields ,"p0102". If the rec text
		// in the file differs even slightly, replace changes nothing.
		String json = new String(Files.readAllBytes(Paths.get("stubs/catalogue/catalogue.json")), "UTF-8");
		StringBuilder ids = new StringBuilder("\"p0101\"");
		for (int i = 2; i <= 25; i++) {
			ids.append(String.format(",\"p01%02d\"", i));
		}
		// The edited JSON goes to a temp file whose path is handed to CatalogueServer.start.
		File file = File.createTempFile("catalogue", ".json");
		Files.write(file.toPath(), json.replace("\"rec\": [\"p0203\", \"p0304\", \"p0502\"]", "\"rec\": [" + ids + "]")
				.getBytes("UTF-8"));
		return file.getPath();
	}

	@Test
	public void albumTabsDetailsEpisodesPicksPagingAndAutoplay() throws Exception {
		CatalogueServer.start(manyPicks());
		VodPlayActivity a = album("S01").get();
		// The set opens on its first episode at the 1500 band.
		plays(a, HLS + "p0101/1500/index.m3u8");
		ViewPager pager = (ViewPager) a.findViewById(R.id.vod_view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("选集精选详情", "" + pager.getAdapter().getPageTitle(0) + pager.getAdapter().getPageTitle(1)
				+ pager.getAdapter().getPageTitle(2));
		assertEquals("类型：自然", ((TextView) a.findViewById(R.id.tvLeixing)).getText().toString());
		assertEquals("年代：2013", ((TextView) a.findViewById(R.id.tvNianfen)).getText().toString());
		// The director line is hidden for S01.
		assertEquals(View.GONE, a.findViewById(R.id.tvDaoyan).getVisibility());
		assertEquals("海洋深处 第1集", ((TextView) a.findViewById(R.id.head_channle_titile_text_view)).getText());

		GridView grid = list(a, R.id.vod_jishu_gridview);
		toEnd(grid);
		// Reaching the grid's end loads the second page, bringing it to all 25 episodes.
		until("episodes page 2", () -> grid.getAdapter().getCount() == 25);
		XListView picks = list(a, R.id.vod_play_listview);
		toEnd(picks);
		// The picks count includes XListView's header and footer, so 25 picks read as 27.
		until("picks page 2", () -> picks.getAdapter().getCount() == 25 + 2);

		// Position 0 is the header, so position 3 is the third pick, p0103.
		picks.performItemClick(null, 3, 3);
		plays(a, HLS + "p0103/1500/index.m3u8");
		// the button 第2集 plays 第2集; at its end, 第3集 follows
		assertEquals("第2集", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.btnJuji)).getText());
		// The grid has no header, so position 1 is 第2集, p0102.
		grid.performItemClick(null, 1, 1);
		plays(a, HLS + "p0102/1500/index.m3u8");
		assertEquals("海洋深处 第2集", ((TextView) a.findViewById(R.id.head_channle_titile_text_view)).getText());
		// Idling the nominal duration runs the episode to its end, and the next one, p0103, starts
		// on its own.
		idle(VideoView.NOMINAL_DURATION);
		plays(a, HLS + "p0103/1500/index.m3u8");
	}

	@Test
	public void singleVideoOnMobilePlaysLowestBandThenRecordsItAndClosesAfterOneSecond() throws Exception {
		// The network is set to mobile before opening, so the first choice is already the 300
		// band.
		AppTestSupport.network(ConnectivityManager.TYPE_MOBILE);
		VodPlayActivity a = single("p0302").get();
		plays(a, HLS + "p0302/300/index.m3u8");
		idle(VideoView.NOMINAL_DURATION);
		assertEquals("视频播放结束", ShadowToast.getTextOfLatestToast());
		// At the end of playback, the history stores -1 for the pid. The screen then closes a
		// further second later.
		assertEquals(-1, new HisRecordDao(a).getPlayTime("p0302"));
		assertFalse(a.isFinishing());
		idle(1000);
		assertTrue(a.isFinishing());
	}

	@Test
	public void networkSwitchWhilePlayingAsksOnMobileAndRestartsAtTheNewQuality() throws Exception {
		VodPlayActivity a = single("p0302").get();
		plays(a, HLS + "p0302/1500/index.m3u8");
		AppTestSupport.network(ConnectivityManager.TYPE_MOBILE);
		// Switching to mobile stops playback at once (duration -1) and asks. The positive button
		// continues at 300, and wifi brings back 1500 with a toast.
		assertEquals(-1, player(a).getDuration());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		plays(a, HLS + "p0302/300/index.m3u8");
		AppTestSupport.network(ConnectivityManager.TYPE_WIFI);
		toast("已切换到wifi下继续播放");
		plays(a, HLS + "p0302/1500/index.m3u8");
	}

	@Test
	public void categoryThreePlaysTheFirstVideoOfItsList() throws Exception {
		// Category 3 needs a listUrl and no vsetid. Its first video, t0102, plays, and only two
		// tabs (看视频, 详情) are shown.
		CatalogueServer.start("src/test/resources/catalogue-cat3.json");
		VodPlayActivity a = start(new Intent().putExtra("category", 3).putExtra("cid", "cid=CN08")
				.putExtra("listUrl", PLAYLIST + "T01")).get();
		plays(a, HLS + "t0102/1500/index.m3u8");
		ViewPager pager = (ViewPager) a.findViewById(R.id.vod_view_pager);
		assertEquals("看视频详情", "" + pager.getAdapter().getPageTitle(0) + pager.getAdapter().getPageTitle(1));
		assertEquals("四季里的山林与河流。", ((TextView) a.findViewById(R.id.tvJianjie)).getText().toString().trim());
	}

	@Test
	public void leavingSavesThePositionAndReopeningResumesThereWithTheHint() throws Exception {
		ActivityController<VodPlayActivity> c = album("S02");
		plays(c.get(), HLS + "p0201/1500/index.m3u8");
		// Thirty seconds before backgrounding and thirty after give the 60–70 s window checked for
		// the saved position below.
		idle(30000);
		// to the background and back: playback goes on
		c.pause().stop().restart().resume();
		int back = player(c.get()).getCurrentPosition();
		idle(30000);
		// After the restart, the position grows by exactly the 30000 ms idled, so playback did not
		// stop.
		assertEquals(back + 30000, player(c.get()).getCurrentPosition());
		c.get().findViewById(R.id.btnXdhBack).performClick();
		c.pause().stop().destroy();
		int saved = new HisRecordDao(c.get()).getPlayTime("p0201");
		assertTrue("saved " + saved, saved >= 60000 && saved < 70000);

		VodPlayActivity a = album("S02").get();
		plays(a, HLS + "p0201/1500/index.m3u8");
		assertTrue(player(a).getCurrentPosition() >= saved);
		// Reopening the same set resumes at or after the saved time and shows the hint built from
		// it.
		assertEquals("上次播放到" + StringTools.fromTimeToString(saved) + "，继续为您播放",
				((TextView) a.findViewById(R.id.tvBufferSpeed)).getText().toString());

		// left while still buffering: the speed readout stops
		ActivityController<VodPlayActivity> d = album("S01");
		// d is destroyed before it ever plays. The view is hidden by hand, and after 2 s it is
		// still hidden, so nothing kept updating the speed readout.
		d.pause().stop().destroy();
		View speed = d.get().findViewById(R.id.tvBufferSpeed);
		speed.setVisibility(View.GONE);
		idle(2000);
		assertEquals(View.GONE, speed.getVisibility());
	}

	private static int background(View v) {
		// Returns the drawable resource the background was created from, which is how the icon
		// state is compared.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void collectAddsAndRemovesTheSetAndTheIconFollows() throws Exception {
		VodPlayActivity a = album("S01").get();
		plays(a, HLS + "p0101/1500/index.m3u8");
		View collect = a.findViewById(R.id.btnXdhCollect);
		assertEquals(R.drawable.xdh_collect_1, background(collect));
		collect.performClick();
		DianboCollectionDao dao = new DianboCollectionDao(a);
		assertEquals("海洋深处", dao.queryInfo().get(0).getTitle());
		assertEquals(R.drawable.xdh_collect_p_1, background(collect));

		// A new player for the same set reads the stored state and starts with the collected icon.
		// A click there removes the set.
		VodPlayActivity again = album("S01").get();
		View collect2 = again.findViewById(R.id.btnXdhCollect);
		assertEquals(R.drawable.xdh_collect_p_1, background(collect2));
		collect2.performClick();
		assertFalse(dao.hasInfo("S01"));
		assertEquals(R.drawable.xdh_collect_1, background(collect2));
	}

	@Test
	public void downloadHandsTheListsOverAndSingleDownloadKeepsThePointsGate() throws Exception {
		// With the server stopped, the set fails to load, and the download button only answers
		// 稍等片刻 without starting anything.
		CatalogueServer.stop();
		VodPlayActivity early = album("S01").get();
		toast("网络连接超时，请稍后重试");
		early.findViewById(R.id.btnXdhDownload).performClick();
		assertEquals("稍等片刻", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(early).getNextStartedActivity());

		CatalogueServer.start(null);
		VodPlayActivity a = album("S01").get();
		plays(a, HLS + "p0101/1500/index.m3u8");
		a.findViewById(R.id.btnXdhDownload).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DownLoadActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("S01", next.getStringExtra("vsetid"));
		// The handover puts 20 episodes and 3 picks into the app with their tab titles, for
		// DownLoadActivity to read.
		assertEquals(20, AppTestSupport.app().getDownloadXjItems().size());
		assertEquals(3, AppTestSupport.app().getDownloadJxItems().size());
		assertEquals("[选集, 精选]", AppTestSupport.app().getSectionTitles().toString());

		// the main screen settles the ads gate: ads on at the unpaid balance
		AppTestSupport.mainScreen(main);
		VodPlayActivity first = single("p0302").get();
		plays(first, HLS + "p0302/1500/index.m3u8");
		// The first single-video download goes straight into the list. The second asks 使用确认 and
		// stores nothing.
		first.findViewById(R.id.ivDownload).performClick();
		assertEquals("成功添加到下载列表中", ShadowToast.getTextOfLatestToast());
		DownloadDao dao = new DownloadDao(first);
		assertTrue(dao.hasPidIdInfo("p0302"));
		VodPlayActivity second = single("p0403").get();
		plays(second, HLS + "p0403/1500/index.m3u8");
		second.findViewById(R.id.ivDownload).performClick();
		assertEquals("使用确认", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertFalse(dao.hasPidIdInfo("p0403"));
	}

	@Test
	public void playPauseSeekBarAndProgress() throws Exception {
		VodPlayActivity a = album("S02").get();
		plays(a, HLS + "p0201/1500/index.m3u8");
		View play = a.findViewById(R.id.ibPlay);
		play.performClick();
		idle(10);
		// Idling 10 ms lets the pause take effect before the frozen position is read.
		int paused = player(a).getCurrentPosition();
		idle(5000);
		assertEquals(paused, player(a).getCurrentPosition());
		play.performClick();
		idle(5000);
		// After resuming, the position advances by exactly the 5000 ms idled.
		assertEquals(paused + 5000, player(a).getCurrentPosition());

		SeekBar seek = (SeekBar) a.findViewById(R.id.pbVod);
		seek.setProgress(50);
		// setProgress does not call onStopTrackingTouch, so the test calls it directly. Progress
		// 50 of 100 seeks to half the nominal duration.
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		assertEquals(VideoView.NOMINAL_DURATION / 2, player(a).getCurrentPosition());
		tap(a.findViewById(R.id.flVideo));
		assertEquals(View.VISIBLE, a.findViewById(R.id.llVodPlayBottom).getVisibility());
		idle(4000);
		int at = player(a).getCurrentPosition();
		// The bar shows position as a percent of the nominal duration; at the halfway point, for
		// example, it reads 50.
		assertEquals(at * 100 / VideoView.NOMINAL_DURATION, seek.getProgress());
		assertEquals(StringTools.fromTimeToString(at), ((TextView) a.findViewById(R.id.tvCurTime)).getText());
		idle(1500);
		// With no further touch, the bottom bar hides again within the 1500 ms idled here.
		assertEquals(View.GONE, a.findViewById(R.id.llVodPlayBottom).getVisibility());
	}

	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The down time equals the event time, so each call is a separate event, not part of a
		// timed gesture.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** A finger tap, confirmed once the double-tap time has passed. */
	private static void tap(View v) {
		touch(v, MotionEvent.ACTION_DOWN, 50, 50);
		touch(v, MotionEvent.ACTION_UP, 50, 50);
		// The 400 ms wait outlasts Android's 300 ms double-tap timeout, so a single-tap handler
		// can fire.
		idle(400);
	}

	/** A finger drag by (dx, dy) in three moves. */
	private static void drag(View v, float dx, float dy) {
		// For drag(v, 90, 0), the moves go to x 130, 160 and 190, 20 ms apart, and the finger
		// lifts at 190.
		touch(v, MotionEvent.ACTION_DOWN, 100, 100);
		for (int i = 1; i <= 3; i++) {
			idle(20);
			touch(v, MotionEvent.ACTION_MOVE, 100 + i * dx / 3, 100 + i * dy / 3);
		}
		touch(v, MotionEvent.ACTION_UP, 100 + dx, 100 + dy);
	}

	@Test
	public void fullScreenBackAndGesturesForSeekAndVolume() throws Exception {
		ActivityController<VodPlayActivity> c = album("S02");
		VodPlayActivity a = c.get();
		plays(a, HLS + "p0201/1500/index.m3u8");
		View video = a.findViewById(R.id.flVideo);
		int before = player(a).getCurrentPosition();
		drag(video, 90, 0);
		int sought = player(a).getCurrentPosition() - before;
		// A 90 px swipe to the right seeks forward by between 3000 and 3199 ms.
		assertTrue("sought " + sought, sought >= 3000 && sought < 3200);
		AudioManager audio = (AudioManager) a.getSystemService(android.content.Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		drag(video, 0, 60);
		// A 60 px swipe down lowers the music stream by three steps, never below 0.
		assertEquals(Math.max(0, volume - 3), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		a.findViewById(R.id.ibFull).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		Configuration config = new Configuration(a.getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Requesting landscape does not change the configuration by itself, so the test delivers
		// the landscape change.
		c.configurationChange(config);
		idle(300);
		assertEquals(View.GONE, a.findViewById(R.id.flBottomPart).getVisibility());
		tap(video);
		assertEquals(View.VISIBLE, a.findViewById(R.id.rlVodBigPlayHead).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.flBigControls).getVisibility());

		// 选集 lists the episodes, the playing one marked; 精选 swaps in the picks; a row tap plays it
		TextView select = (TextView) a.findViewById(R.id.btnSelect);
		TextView picks = (TextView) a.findViewById(R.id.btnJx);
		ListView episodes = (ListView) a.findViewById(R.id.lvRight);
		ListView jx = (ListView) a.findViewById(R.id.lvRightJx);
		int selected = a.getResources().getColor(R.color.text_selected);
		select.performClick();
		assertEquals(View.VISIBLE, episodes.getVisibility());
		// S02 has three episodes, and row 0, the one playing, is drawn in the selected colour.
		assertEquals(3, episodes.getAdapter().getCount());
		assertEquals(selected, select.getCurrentTextColor());
		assertEquals(selected, ((TextView) episodes.getAdapter().getView(0, null, episodes)
				.findViewById(R.id.tvTitle)).getCurrentTextColor());
		picks.performClick();
		assertEquals(View.GONE, episodes.getVisibility());
		assertEquals(a.getResources().getColor(R.color.white), select.getCurrentTextColor());
		assertEquals(View.VISIBLE, jx.getVisibility());
		assertEquals(selected, picks.getCurrentTextColor());
		// A second tap on 精选 hides its list, and a third shows it again.
		picks.performClick();
		assertEquals(View.GONE, jx.getVisibility());
		picks.performClick();
		assertEquals("自然的力量 第2集", ((TextView) jx.getAdapter().getView(1, null, jx)
				.findViewById(R.id.tvTitle)).getText().toString());
		// Row 1 of the picks is 自然的力量 第2集, p0502. Tapping it hides the list and plays that
		// episode.
		jx.performItemClick(null, 1, 1);
		assertEquals(View.GONE, jx.getVisibility());
		plays(a, HLS + "p0502/1500/index.m3u8");
		select.performClick();
		// Episode row 2 is p0203.
		episodes.performItemClick(null, 2, 2);
		plays(a, HLS + "p0203/1500/index.m3u8");

		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press only returns to portrait; the second one finishes the screen.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		config = new Configuration(config);
		config.orientation = Configuration.ORIENTATION_PORTRAIT;
		c.configurationChange(config);
		assertEquals(View.VISIBLE, a.findViewById(R.id.flBottomPart).getVisibility());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void finishedDownloadPlaysFromTheLocalServer() throws Exception {
		String path = Environment.getExternalStorageDirectory() + "/gkkm3u8/p0302/index.m3u8";
		DownloadBean bean = new DownloadBean();
		bean.setVsetid("-1");
		bean.setPid("p0302");
		bean.setIs_load_over("4");
		// Status "4" marks the download as finished, and the record path points at its local
		// playlist.
		bean.setRecord_path(path);
		new DownloadDao(AppTestSupport.app()).addInfo(bean);
		// as DownLoadMrgActivity opens a finished download
		VodPlayActivity a = start(new Intent().putExtra("pid", "p0302").putExtra("singleVideo", true)
				.putExtra("title", "历史长河 第2集")).get();
		// A finished download is played from port 1771 at the device's IPv4 address, with the
		// record path appended.
		plays(a, "http://" + M3u8ServerUtils.getLocalIpAddressIpv4() + ":1771" + path);
		assertEquals("下载完成,开始播放", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void errorsUnknownPidEmptyListAndNoUsableVariant() throws Exception {
		VodPlayActivity a = single("p9999").get();
		// An unknown pid shows the error toast and never sets a URI.
		toast("播放地址错误");
		assertNull(uri(a));

		VodPlayActivity empty = album("S99").get();
		// A set with an empty list shows the toast and closes the screen.
		toast("暂无视频可播放");
		assertTrue(empty.isFinishing());

		// a video info whose hls_url is a variant playlist: no BANDWIDTH line to choose from
		HttpServer info = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The reply's hls_url is a band playlist rather than a list of bands, so no band can be
		// chosen from it.
		info.createContext("/", exchange -> {
			byte[] body = ("{\"data\":{\"hls_url\":\"" + HLS + "p0302/300/index.m3u8\"}}").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		info.start();
		try {
			// Port 0 lets the system pick a free port. The app's dianbo_url is pointed at it, so
			// the next video info request reaches this server.
			AppTestSupport.app().getPaths().put("dianbo_url", "http://127.0.0.1:" + info.getAddress().getPort() + "/?");
			VodPlayActivity b = single("p0302").get();
			toast("加载失败");
			assertNull(uri(b));
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			info.stop(0);
		}
	}
}
