/*
 * Tests, under Robolectric, that the app's custom list and grid views hand their click listeners
 * the item positions the screens expect. Each view is laid out in a bare Activity and tapped with
 * real touch events. The recorder listener appends "position:text" to the shared clicks list, and
 * each test compares that list with what the screens' position arithmetic assumes. XListView's
 * pull-to-refresh header and load-more callback, HeaderGridView's full-width header row and
 * MultiColumnListView's two-column layout are checked along the way.
 */
package cn.ixtato.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.ixtato.views.multicolumn.MultiColumnListView;
import cn.ixtato.views.multicolumn.PLA_AdapterView;

/** Item positions as the screens' click listeners get them, from real taps. */
@RunWith(RobolectricTestRunner.class)
public class ListViewsTest {
	private Activity activity;
	/**
	 * JUnit makes a new instance for each test method, so every test starts with an empty list;
	 * entries read like "1:a".
	 */
	private final List<String> clicks = new ArrayList<String>();
	private final AdapterView.OnItemClickListener recorder = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The cast holds because the adapter builds its rows from
			// android.R.layout.simple_list_item_1, whose root is a TextView.
			clicks.add(position + ":" + ((TextView) view).getText());
		}
	};

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so a view later set as its
		// content is attached to a window and can be laid out.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private ArrayAdapter<String> adapter(List<String> items) {
		return new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items);
	}

	private void show(View view) {
		activity.setContentView(view);
		// The main looper is paused, so the layout that setContentView asks for only runs once
		// idle is called; without it the children have no size and tap has nothing to hit.
		idle(0);
	}

	private static void idle(long ms) {
		// Advances the looper's fake clock by ms and runs every task due by then; no real time
		// passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Taps the middle of the child showing text (a view of the given group). */
	private static void tap(ViewGroup group, String text) {
		// Only the children currently attached are searched, so an item scrolled out of view ends
		// in the AssertionError below.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
				// Child bounds are in the group's scrolled content, and dispatchTouchEvent wants
				// the group's own coordinates. For example, a child with top 100 and height 40 in
				// an unscrolled list is hit at y = 120.
				float x = child.getLeft() + child.getWidth() / 2f - group.getScrollX();
				float y = child.getTop() + child.getHeight() / 2f - group.getScrollY();
				long now = SystemClock.uptimeMillis();
				group.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
				// The UP comes 50 ms after the DOWN at the same point, which the view reads as a
				// tap rather than a move or a long press.
				group.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
				// The view delivers the click through posted callbacks, so the fake clock must run
				// on before clicks can be read.
				idle(1000);
				return;
			}
		}
		throw new AssertionError("no child " + text);
	}

	@Test
	public void xListViewPutsItsOwnHeaderFirst() {
		// The "a" row is adapter index 0 but is reported as position 1, because the list puts its
		// own refresh header ahead of the adapter's rows.
		XListView list = new XListView(activity);
		list.setAdapter(adapter(Arrays.asList("a", "b")));
		list.setOnItemClickListener(recorder);
		show(list);
		tap(list, "a");
		// DownLoadActivity, DownLoadMrgActivity, VodPlayActivity: position - 1
		assertEquals(Arrays.asList("1:a"), clicks);

		// the refresh header takes no room until pulled; pulled, it shows its hint
		ViewGroup refresh = (ViewGroup) list.getChildAt(0);
		assertEquals(0, refresh.getHeight());
		TextView hint = (TextView) refresh.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// A DOWN at y 10 followed by a MOVE to y 60 is a 50-pixel pull from the top, which must
		// give the header height.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 60, 0));
		idle(0);
		assertTrue(refresh.getHeight() > 0);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals("下拉刷新", hint.getText().toString());
		// Pulling to y 260, 250 pixels below the DOWN, moves the hint from the pull text to the
		// release text.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 260, 0));
		assertEquals("松开刷新数据", hint.getText().toString());
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 260, 0));
		idle(0);
		assertEquals(0, refresh.getHeight());

		// The app's header comes after the list's own header, so the positions run: own header 0,
		// app header 1, "a" 2, "b" 3.
		XListView withHeader = new XListView(activity);
		TextView header = new TextView(activity);
		header.setText("header");
		withHeader.addHeaderView(header);
		withHeader.setAdapter(adapter(Arrays.asList("a", "b")));
		withHeader.setOnItemClickListener(recorder);
		show(withHeader);
		tap(withHeader, "b");
		// SearchFragment, SearchPopupwindow: position - 2
		assertEquals("3:b", clicks.get(1));
	}

	@Test
	public void xListViewLoadsMoreOncePerDataChange() {
		// A one-element array lets the anonymous listener raise a count that the test reads.
		final int[] loads = new int[1];
		XListView list = new XListView(activity);
		List<String> items = new ArrayList<String>(Arrays.asList("a"));
		ArrayAdapter<String> adapter = adapter(items);
		list.setAdapter(adapter);
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
			}

			public void onLoadMore() {
				loads[0]++;
			}

			public void onRightSlip() {
			}

			public void onLeftSlip() {
			}
		});
		show(list);
		// While pull-load is off, showing the list asks for nothing.
		assertEquals(0, loads[0]);
		list.setPullLoadEnable(true);
		idle(0);
		// Switching pull-load on while the footer is on screen calls onLoadMore once the looper
		// runs.
		assertEquals(1, loads[0]);
		adapter.notifyDataSetChanged(); // e.g. a new highlight, no page yet
		idle(0);
		// A change notice with the same rows does not ask again.
		assertEquals(1, loads[0]);
		// a page arrives (VodPlayActivity only notifies): the footer, still on screen, asks again
		adapter.add("b");
		idle(0);
		assertEquals(2, loads[0]);
		list.setPullLoadEnable(false);
		adapter.add("c");
		idle(0);
		// With pull-load off again, new rows bring no further load.
		assertEquals(2, loads[0]);
	}

	@Test
	public void headerGridViewItemsStartAfterTheHeaderRow() {
		HeaderGridView grid = new HeaderGridView(activity);
		// With two columns the header takes a whole row, that is positions 0 and 1, so "a" comes
		// out at 2 and "c" at 4.
		grid.setNumColumns(2);
		TextView header = new TextView(activity);
		header.setText("header");
		grid.addHeaderView(header);
		grid.setAdapter(adapter(Arrays.asList("a", "b", "c")));
		grid.setOnItemClickListener(recorder);
		show(grid);
		assertEquals(grid.getWidth(), header.getWidth());
		tap(grid, "a");
		tap(grid, "c");
		// MainFragment, MainActivity: itemList.get(position - 2)
		assertEquals(Arrays.asList("2:a", "4:c"), clicks);
		// Child 2 is the cell at position 2, "a", so the first row of items starts exactly where
		// the header row ends.
		assertEquals(grid.getChildAt(0).getBottom(), grid.getChildAt(2).getTop());
	}

	@Test
	public void multiColumnListViewStacksTwoColumnsAndClicksByPosition() {
		MultiColumnListView list = new MultiColumnListView(activity);
		list.setAdapter(adapter(Arrays.asList("a", "b", "c")));
		// MultiColumnListView reports clicks through its own PLA_AdapterView listener type, not
		// Android's AdapterView one.
		list.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
				clicks.add(position + ":" + ((TextView) view).getText());
			}
		});
		show(list);
		View a = list.getChildAt(0);
		View b = list.getChildAt(1);
		View c = list.getChildAt(2);
		// "a" and "b" sit side by side in the two columns, and "c" goes under "a" in the first
		// column.
		assertEquals(a.getTop(), b.getTop());
		assertEquals(a.getRight(), b.getLeft());
		assertEquals(a.getBottom(), c.getTop());
		tap(list, "c");
		// This list has no header, so the position equals the adapter index.
		assertEquals(Arrays.asList("2:c"), clicks);
	}
}
