/*
 * Tests the favourites screen. Each test writes rows straight into DianboCollectionDao, builds the
 * activity, and runs the main looper until the list or the empty tip shows the expected count. It
 * then drives taps, edit-mode clicks and a sideways swipe. Touches go through the activity's
 * dispatchTouchEvent, so the list's own hit testing picks the row. The catalogue server runs
 * around each test.
 */
package cn.bririrel.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.bririrel.AppTestSupport;
import cn.bririrel.activity.play.VodPlayActivity;
import cn.bririrel.db.DianboCollectionDao;
import cn.bririrel.video.gkk.R;
import cn.ixtato.beans.db.VodCollectBean;
import cn.ixtato.views.multicolumn.MultiColumnListView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import catalogue.CatalogueServer;

/** 我的收藏: the two-column list of DianboCollectionDao's rows, edit/delete, open, fling back. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {

	/**
	 * Each test gets a running catalogue server, started with a null argument, and tearDown stops
	 * it again so the next test starts afresh.
	 */
	@Before
	public void setUp() throws Exception {
		CatalogueServer.start(null);
	}

	@After
	public void tearDown() {
		CatalogueServer.stop();
	}

	/** A row as the player's collect button stores it (VodPlayActivity.saveToDb). */
	private static void collect(String vsid, String category, String title, String img) {
		VodCollectBean bean = new VodCollectBean();
		bean.setVsetid(vsid);
		bean.setCategory(category);
		// This is the same cid that VodPlayActivityTest's album helper passes, and the tap test
		// expects it back unchanged as the player intent's cid extra.
		bean.setCid("cid=CN08");
		bean.setTitle(title);
		// The image and list URLs are built from the arguments, so the tap test can predict the
		// exact listUrl extra for S01.
		bean.setImg("http://serv.cbox.ixtato.cn/img/" + img + ".png");
		bean.setListUrl("http://serv.cbox.ixtato.cn/vod/playlist.json?vsid=" + vsid);
		// A fresh DAO is opened and closed on every call, so no connection is held open while the
		// activity reads the same rows.
		DianboCollectionDao dao = new DianboCollectionDao(AppTestSupport.app());
		dao.addInfo(bean);
		dao.close();
	}

	/**
	 * Counts the stored rows through queryInfo, so the tap test can see when deletions actually
	 * reach the store rather than just the list.
	 */
	private static int stored() {
		DianboCollectionDao dao = new DianboCollectionDao(AppTestSupport.app());
		int n = dao.queryInfo().size();
		dao.close();
		return n;
	}

	/**
	 * setup() runs the lifecycle through resume, but the rows appear only after the looper runs.
	 * The wait therefore needs both conditions: the empty tip's visibility and the child count.
	 */
	private static MyCollectionActivity open(final int rows) throws Exception {
		final MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		AppTestSupport.idleUntil("the favourites", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// With open(3), this waits for the tip to be GONE and three children to show. With
				// open(0), it waits for the tip to be VISIBLE and no children.
				return activity.findViewById(R.id.container_empty_data_relative_layout).getVisibility()
						== (rows == 0 ? View.VISIBLE : View.GONE) && list(activity).getChildCount() == rows;
			}
		});
		return activity;
	}

	private static MultiColumnListView list(Activity activity) {
		return (MultiColumnListView) activity.findViewById(R.id.live_video_list_view);
	}

	/**
	 * Advances the paused main looper's clock by ms and runs everything that falls due, including
	 * delayed posts such as the pause before a deletion lands.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void touch(Activity activity, int action, float x, float y, long down) {
		// The gesture's down time is passed in and the event time is taken now, so every event of
		// one gesture must share the same down value. The event is recycled once dispatched.
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A finger tap on the centre of the view, through the window. */
	private static void tap(Activity activity, View view) {
		int[] at = new int[2];
		// Window coordinates plus half the view's size give the centre point that the activity's
		// dispatchTouchEvent expects.
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		touch(activity, MotionEvent.ACTION_DOWN, x, y, down);
		// A 50 ms gap keeps the press far short of Android's long-press timeout, so the list
		// treats it as a click.
		idle(50);
		touch(activity, MotionEvent.ACTION_UP, x, y, down);
	}

	@Test
	public void tapOpensThePlayerEditDeletesAndClears() throws Exception {
		collect("S01", "2", "海洋深处", "ocean");
		collect("S02", "1", "宇宙奥秘", "space");
		collect("S03", "2", "森林", "forest");
		MyCollectionActivity activity = open(3);
		MultiColumnListView list = list(activity);
		// Children follow insertion order here: child 0 is S01 and child 1 is S02, the second row
		// added.
		assertEquals("宇宙奥秘", ((TextView) list.getChildAt(1).findViewById(R.id.tvUpdateTitle)).getText().toString());
		// Delete buttons stay INVISIBLE, not GONE, outside edit mode.
		assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.item_delete_image_button).getVisibility());

		tap(activity, list.getChildAt(0));
		idle(500);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(VodPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("S01", play.getStringExtra("vsetid"));
		// The category was stored as the string "2" but arrives as an int extra. The wch extra is
		// "收藏~视频集~" followed by the title.
		assertEquals(2, play.getIntExtra("category", 0));
		assertEquals("cid=CN08", play.getStringExtra("cid"));
		assertEquals("http://serv.cbox.ixtato.cn/vod/playlist.json?vsid=S01", play.getStringExtra("listUrl"));
		assertEquals("收藏~视频集~海洋深处", play.getStringExtra("wch"));

		activity.findViewById(R.id.head_edit_button).performClick();
		// The edit bar shows at once, but the row delete buttons only become visible after the
		// looper runs, hence idle(100) before checking them.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_status_relative_layout).getVisibility());
		idle(100);
		View second = list.getChildAt(1);
		assertEquals(View.VISIBLE, second.findViewById(R.id.item_delete_image_button).getVisibility());
		// in edit mode a tap opens nothing
		tap(activity, list.getChildAt(0));
		idle(500);
		assertNull(shadowOf(activity).getNextStartedActivity());

		// two rows deleted within one collapse, the lower one second: the two tapped go
		list.getChildAt(0).findViewById(R.id.item_delete_image_button).performClick();
		second.findViewById(R.id.item_delete_image_button).performClick();
		// Straight after both clicks, the store still holds all three rows. The removals happen
		// only once the looper has run.
		assertEquals(3, stored());
		idle(500);
		// After 500 ms, both tapped rows are gone from the store and the list, leaving S03 (森林) as
		// the only child.
		assertEquals(1, stored());
		assertEquals(1, list.getChildCount());
		assertEquals("森林", ((TextView) list.getChildAt(0).findViewById(R.id.tvUpdateTitle)).getText().toString());

		activity.findViewById(R.id.head_delete_all_button).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// On this screen's dialog, the negative button is the one that confirms the clear.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(100);
		assertEquals(0, stored());
		assertEquals(0, list.getChildCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.container_empty_data_relative_layout).getVisibility());
		// Clearing also swaps the edit bar back to the normal header.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.show_status_relative_layout).getVisibility());
	}

	@Test
	public void emptyShowsTheTipAndAFlingRightCloses() throws Exception {
		// 编辑 before the list is read changes nothing
		MyCollectionActivity loading = Robolectric.buildActivity(MyCollectionActivity.class).create().get();
		loading.findViewById(R.id.head_edit_button).performClick();
		assertEquals(View.INVISIBLE, loading.findViewById(R.id.edit_status_relative_layout).getVisibility());
		// Even once an empty list has loaded, edit mode is refused.
		MyCollectionActivity activity = open(0);
		activity.findViewById(R.id.head_edit_button).performClick();
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.edit_status_relative_layout).getVisibility());

		long down = SystemClock.uptimeMillis();
		// The swipe goes from x 20 to 80, 140, 200 and 260 at 16 ms steps, with y drifting 2 px: a
		// quick 240 px move to the right.
		touch(activity, MotionEvent.ACTION_DOWN, 20, 300, down);
		for (int x = 80; x <= 260; x += 60) {
			idle(16);
			touch(activity, MotionEvent.ACTION_MOVE, x, 302, down);
		}
		touch(activity, MotionEvent.ACTION_UP, 260, 302, down);
		// The rightward fling finishes the screen.
		assertTrue(activity.isFinishing());
	}
}
