/*
 * Tests the episode chooser that the player's download button opens. open() fills the app-wide
 * episode and pick lists plus tab titles, then builds the screen for set S01. Tests tick rows
 * through the shared Downloads helpers and check the resulting queue, files, notification and
 * intents. One test grants 60 points and follows two episodes to finished files. Another leaves
 * points unset, so only the first download goes through without a confirmation dialog. The last
 * presses 下载 with nothing ticked.
 */
package cn.bririrel.activity.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.bririrel.AppTestSupport;
import cn.bririrel.video.gkk.R;

import com.a.lib.JarLib;
import com.cn.ixtato.server.DownloadService;
import com.cn.ixtato.server.Downloads;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Choosing episodes to download, as the player's download button opens the screen. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadActivityTest {

	@Rule
	public final TestRule server = AppTestSupport.catalogue();

	/** What VodPlayActivity puts for set S01: its episodes and picks, their tab titles, the set id. */
	private DownLoadActivity open() throws Exception {
		// The 选集 list comes from video list "01" and the 精选 list from "02". Both are set before
		// the activity is built, so its setup sees them.
		AppTestSupport.app().setDownloadXjItems(Downloads.videoList("S01", "01"));
		AppTestSupport.app().setDownloadJxItems(Downloads.videoList("S01", "02"));
		// Title order matches page order: page 0 is 选集 and page 1 is 精选, which the first test
		// reads back.
		AppTestSupport.app().setSectionTitles(Arrays.asList(
				AppTestSupport.app().getString(R.string.play_xuanji),
				AppTestSupport.app().getString(R.string.play_jinxuan)));
		return Robolectric.buildActivity(DownLoadActivity.class,
				new Intent().putExtra("vsetid", "S01")).setup().get();
	}

	private static void download(DownLoadActivity screen) {
		screen.findViewById(R.id.btnDownloadSele).performClick();
	}

	@Test
	public void twoChosenEpisodesLandAsFilesAndOpenInThePlayer() throws Exception {
		// Sixty points are enough for both downloads to queue without the 使用确认 dialog that the
		// points-unset test meets.
		JarLib.setPointsForTest(60);
		DownloadService.DownloadBinder binder = Downloads.binder(Downloads.startAppWithService());
		DownLoadActivity screen = open();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.vod_view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("精选", pager.getAdapter().getPageTitle(1));
		ListView episodes = Downloads.page(screen, 0);
		// Positions 1 and 2 are the first two episodes, p0101 and p0102, as the status and folder
		// checks below show.
		Downloads.tap(episodes, 1);
		Downloads.tap(episodes, 2);
		download(screen);
		// The second pick is already queued with status "1" as soon as 下载 returns.
		assertEquals("1", Downloads.status("p0102"));
		// a second 下载 on the same ticks queues nothing again
		download(screen);
		assertEquals("请先选择", ShadowToast.getTextOfLatestToast());
		// The binder still lists exactly the two tasks, so the repeated press added no duplicates.
		assertEquals(2, binder.getListData().size());

		Downloads.waitForFinish("p0101");
		Downloads.waitForFinish("p0102");
		Downloads.idleFor(500);
		// With both finished and half a second more of looper time, the binder reports no task
		// running.
		assertFalse(binder.isTaskProceing());
		for (String pid : new String[] { "p0101", "p0102" }) {
			// "4" is the finished status, which the row later shows as 下载完成.
			assertEquals("4", Downloads.status(pid));
			File dir = Downloads.folder(pid);
			int segments = Downloads.tsPoint(pid);
			assertEquals(segments + "", Downloads.row(pid).getTs_count());
			// bite 0 and no 标清 variant: the next choice, 流畅 (300k)
			assertTrue(Downloads.row(pid).getDownload_url().endsWith("/" + pid + "/300/index.m3u8"));
			assertEquals(new File(dir, "index.m3u8").getPath(), Downloads.row(pid).getRecord_path());
			// Each segment is one file, plus index.m3u8. For example, a download of 51 segments
			// lists 52 entries.
			assertEquals(segments + 1, dir.list().length);
			// Segment files are numbered from 0, so the last is (segments - 1).ts, and it must
			// hold data.
			assertTrue(new File(dir, (segments - 1) + ".ts").length() > 0);
		}
		assertTrue(Downloads.tsPoint("p0101") > 50);
		NotificationManager notifications = (NotificationManager) screen
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 0 carries the last finished episode, 第2集.
		Notification done = shadowOf(notifications).getNotification(0);
		assertEquals("海洋深处 第2集", done.tickerText.toString());

		// Downloads.tap returns the tapped row view. On a finished row, the tap opens the player
		// instead of toggling the tick.
		TextView state = (TextView) Downloads.tap(episodes, 1).findViewById(R.id.tvStatus);
		assertEquals("下载完成", state.getText().toString());
		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals(VodPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("p0101", play.getStringExtra("pid"));
		assertEquals("海洋深处 第1集", play.getStringExtra("title"));
		assertTrue(play.getBooleanExtra("singleVideo", false));
	}

	@Test
	public void withoutPointsOnlyTheFirstDownloadGoesThrough() throws Exception {
		// The binder is not kept here; only the queue status is checked.
		Downloads.startAppWithService();
		DownLoadActivity screen = open();
		ListView episodes = Downloads.page(screen, 0);
		Downloads.tap(episodes, 1);
		download(screen);
		assertEquals("1", Downloads.status("p0101"));
		// No points are granted, yet the first download queues without any confirmation dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Tapping a row that is already downloading shows 下载中 in the row and a toast.
		TextView state = (TextView) Downloads.tap(episodes, 1).findViewById(R.id.tvStatus);
		assertEquals("下载中", state.getText().toString());
		assertTrue(ShadowToast.showedToast("下载中..请稍后"));

		// 全 picks every row not queued yet
		screen.findViewById(R.id.btnALL).performClick();
		// Row 1 is already queued and stays unticked; only row 2 gets ticked.
		assertFalse(((CheckBox) episodes.getAdapter().getView(1, null, episodes)
				.findViewById(R.id.cbAddStatus)).isChecked());
		assertTrue(((CheckBox) episodes.getAdapter().getView(2, null, episodes)
				.findViewById(R.id.cbAddStatus)).isChecked());
		download(screen);
		// The second download, with points unset, stops at the 使用确认 dialog, and p0102 is not
		// queued while it is up.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("使用确认", shadowOf(dialog).getTitle().toString());
		assertNull(Downloads.status("p0102"));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The negative button's effect is posted, so the looper must run before its toast can be
		// seen.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("暂无积分墙"));
		// The first download still runs to its end before the test returns.
		Downloads.waitForFinish("p0101");
	}

	@Test
	public void nothingChosenAsksForAChoice() throws Exception {
		// Only the splash is run here; no download service is started.
		AppTestSupport.splash();
		DownLoadActivity screen = open();
		download(screen);
		assertEquals("请先选择", ShadowToast.getTextOfLatestToast());
		assertNull(Downloads.status("p0101"));
	}
}
