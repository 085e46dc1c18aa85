package cn.bririrel.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.bririrel.AppTestSupport;
import cn.bririrel.adapter.player.DownloadMrgAdapter;
import cn.bririrel.video.gkk.R;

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

/** The download manager over a finished download and a running one. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadMrgActivityTest {

	@Rule
	public final TestRule server = AppTestSupport.catalogue();

	/** The text of a view in the row the list shows at position (0 is the header). */
	private static String shown(ListView list, int position, int id) {
		return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id))
				.getText().toString();
	}

	private static int percent(ListView list, int position) {
		return Integer.parseInt(shown(list, position, R.id.tv_living_text_view).replace("%", ""));
	}

	@Test
	public void tabsShowProgressAndEditDeletesAndClears() throws Exception {
		DownloadService.DownloadBinder binder = Downloads.binder(Downloads.startAppWithService());
		Downloads.queue(binder, 0, 2);
		Downloads.waitForSegments("p0101", 2);

		DownLoadMrgActivity screen = Robolectric.buildActivity(DownLoadMrgActivity.class).setup().get();
		ListView loading = Downloads.page(screen, 0);
		ListView loaded = Downloads.page(screen, 1);
		assertEquals("下载中...", shown(loading, 1, R.id.tvStatusDown));
		assertEquals("等待下载", shown(loading, 2, R.id.tvStatusDown));
		String memory = ((TextView) screen.findViewById(R.id.tvMemory)).getText().toString();
		assertTrue(memory, memory.matches("手机可用内存：.+；手机总内存: .+；本地已缓存: .+"));
		assertFalse(memory, memory.endsWith(": 0B"));

		// the finish moves the row to 已完成
		Downloads.waitForFinish("p0101");
		Downloads.waitForSegments("p0102", 2);
		assertEquals("100%", shown(loaded, 1, R.id.tv_living_text_view));
		assertEquals(3, loading.getAdapter().getCount()); // with XListView's header and footer
		// a row that showed the running one, reused for the finished one, drops its label
		DownloadMrgAdapter rows = new DownloadMrgAdapter(screen);
		rows.setItems(Arrays.asList(Downloads.row("p0102"), Downloads.row("p0101")));
		View row = rows.getView(0, null, loading);
		assertEquals("", ((TextView) rows.getView(1, row, loading).findViewById(R.id.tvStatusDown)).getText().toString());
		Downloads.tap(loaded, 1);
		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals("p0101", play.getStringExtra("pid"));
		assertTrue(play.getBooleanExtra("singleVideo", false));

		// the running row's percent is redrawn as segments arrive
		int before = percent(loading, 1);
		Downloads.idleFor(2500);
		assertTrue(percent(loading, 1) > before);

		// a tap pauses the running row, a second one starts it again
		Downloads.tap(loading, 1);
		assertEquals("2", Downloads.status("p0102"));
		assertFalse(binder.isTaskProceing());
		Downloads.idleFor(2100);
		assertEquals("暂停下载", shown(loading, 1, R.id.tvStatusDown));
		Downloads.tap(loading, 1);
		assertEquals("3", Downloads.status("p0102"));
		assertTrue(binder.isTaskProceing());

		// edit: delete buttons; a finished row goes with its folder
		File done = Downloads.folder("p0101");
		screen.findViewById(R.id.head_edit_button).performClick();
		Downloads.idleFor(100);
		View delete = loaded.getChildAt(1).findViewById(R.id.item_delete_image_button);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		assertNull(Downloads.status("p0101"));
		assertFalse(done.exists());
		assertEquals(2, loaded.getAdapter().getCount());

		// clear empties the current tab, 正在下载, after confirming, and stops the queue
		screen.findViewById(R.id.btnDownloadClear).performClick();
		// a segment arrives while the dialog is up: its success comes before the confirmation
		Thread.sleep(500);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(binder.isTaskProceing());
		assertNull(Downloads.status("p0102"));
		assertEquals(2, loading.getAdapter().getCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.head_edit_button).getVisibility());

		// opened without a network, it shows the finished tab
		DownLoadMrgActivity offline = Robolectric.buildActivity(DownLoadMrgActivity.class,
				new Intent().putExtra("nonet", true)).setup().get();
		assertEquals(1, ((ViewPager) offline.findViewById(R.id.vod_view_pager)).getCurrentItem());
	}
}
