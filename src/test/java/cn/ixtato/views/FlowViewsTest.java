/*
 * Exercises three UI helpers inside a Robolectric activity: ViewFlow's drag and auto-advance
 * timer, TabPageIndicator's link to a ViewPager, and GestureHelper's horizontal fling detection.
 * Each test records listener output in the shared events list. Time is driven with idle, which
 * advances the paused main looper's clock so delayed posts run without real waiting. Touch input
 * is built from synthetic MotionEvents whose event times are spaced a few tens of milliseconds
 * apart.
 */
package cn.ixtato.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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

import cn.ixtato.gesture.GestureHelper;
import cn.ixtato.views.indicator.TabPageIndicator;

/** The banner flow and the tab strip as the screens use them. */
@RunWith(RobolectricTestRunner.class)
public class FlowViewsTest {
	private Activity activity;
	/**
	 * Filled by listeners; it starts empty for each test because JUnit creates a new instance per
	 * test method.
	 */
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Runs every main-looper task that falls due within ms of simulated time.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void viewFlowSwitchesByDragAndTimer() {
		final ViewFlow flow = new ViewFlow(activity);
		// like RecViewFlowAdapter: endless count over 3 banners
		flow.setAdapter(new BaseAdapter() {
			public int getCount() {
				return Integer.MAX_VALUE;
			}

			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = convertView == null ? new TextView(activity) : (TextView) convertView;
				view.setText(String.valueOf(position));
				return view;
			}
		});
		// Together with the child-count check near the end, a side buffer of 3 is expected to keep
		// at most three child views alive.
		flow.setmSideBuffer(3);
		flow.setTimeSpan(5000);
		// Starting at 3000 in an Integer.MAX_VALUE-long list leaves room to move in both
		// directions.
		flow.setSelection(3000);
		flow.stopAutoFlowTimer();
		flow.startAutoFlowTimer();
		// The listener is attached after the timer restarts and the selection is set, so only
		// later switches are recorded.
		flow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
			@Override
			public void onSwitched(View view, int position) {
				// Each event joins the switched position, the switched view's text, and the
				// selected view's text, so one string checks that all three agree.
				events.add(position + ":" + text(view) + ":" + text(flow.getSelectedView()));
			}
		});
		activity.setContentView(flow, new ViewGroup.LayoutParams(300, 200));
		idle(0);
		assertEquals("3000", text(flow.getSelectedView()));

		// finger from right to left shows the next banner
		long now = SystemClock.uptimeMillis();
		// Down at x=250, four moves 50 px apart every 20 ms, and up at x=50: a 200 px leftward
		// drag over 100 ms.
		flow.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250, 100, 0));
		for (int i = 1; i <= 4; i++) {
			flow.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, 250 - 50 * i, 100, 0));
		}
		flow.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, 100, 0));
		idle(1000);
		assertEquals(Arrays.asList("3001:3001:3001"), events);
		flow.computeScroll(); // (a frame: Robolectric does not draw)
		// After one scroll step, the scroll offset should rest at the selected view's left edge.
		assertEquals(flow.getSelectedView().getLeft(), flow.getScrollX());

		// the timer, restarted by the touch, moves on once per time span
		idle(3000);
		// The timer restarted at the touch. After 1000 + 3000 ms it is still under the 5000 ms
		// span, so no new switch has happened.
		assertEquals(1, events.size());
		// One more second reaches 5000 ms and gives 3002; another 5000 ms gives 3003.
		idle(1000);
		idle(5000);
		assertEquals(Arrays.asList("3001:3001:3001", "3002:3002:3002", "3003:3003:3003"), events);
		assertTrue(flow.getChildCount() <= 3);

		// After stopping, ten seconds (two full spans) bring no switch.
		flow.stopAutoFlowTimer();
		idle(10000);
		assertEquals(3, events.size());
	}

	@Test
	public void tabPageIndicatorForwardsPageChangesAndFollowsThePager() {
		ViewPager pager = new ViewPager(activity);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return "tab" + position;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = new View(activity);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		TabPageIndicator indicator = new TabPageIndicator(activity);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(indicator, new LinearLayout.LayoutParams(300, 60));
		root.addView(pager, new LinearLayout.LayoutParams(300, 300));
		activity.setContentView(root);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				events.add("selected " + position);
			}

			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
		idle(0);
		// The indicator's first child holds one tab view per page, with text taken from
		// getPageTitle.
		ViewGroup tabs = (ViewGroup) indicator.getChildAt(0);
		assertEquals(3, tabs.getChildCount());
		assertEquals("tab2", text(tabs.getChildAt(2)));

		// Selecting through the indicator should move the pager and mark tab 2 as selected.
		indicator.setCurrentItem(2);
		idle(1000);
		assertEquals(2, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(2).isSelected());

		// the screen moves the pager itself
		pager.setCurrentItem(1);
		idle(1000);
		assertTrue(tabs.getChildAt(1).isSelected());
		assertTrue(!tabs.getChildAt(2).isSelected());

		// A click on tab 0 should move the pager back. The events show each selection forwarded
		// once, in order, whether it came from the indicator, the pager, or the click.
		tabs.getChildAt(0).performClick();
		idle(1000);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(Arrays.asList("selected 2", "selected 1", "selected 0"), events);
	}

	@Test
	public void gestureHelperTellsAFlingToTheRight() {
		GestureHelper helper = new GestureHelper(activity);
		helper.setOnFlingListener(new GestureHelper.OnFlingListener() {
			public void OnFlingLeft() {
				events.add("left");
			}

			public void OnFlingRight() {
				events.add("right");
			}
		});
		// Three swipes: right by 280 px with a 10 px drop, a mostly vertical one, and left by 280
		// px. Only the two horizontal swipes are expected to be reported.
		swipe(helper, 20, 100, 300, 110);
		swipe(helper, 100, 20, 120, 400); // down: none
		swipe(helper, 300, 100, 20, 90);
		assertEquals(Arrays.asList("right", "left"), events);
	}

	/**
	 * Feeds a down, a move at the midpoint, and an up 20 ms apart, then idles so anything the
	 * helper posts runs before the next swipe.
	 */
	private static void swipe(GestureHelper helper, float x1, float y1, float x2, float y2) {
		long now = SystemClock.uptimeMillis();
		helper.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
		helper.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
		helper.onTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x2, y2, 0));
		idle(1000);
	}
}
