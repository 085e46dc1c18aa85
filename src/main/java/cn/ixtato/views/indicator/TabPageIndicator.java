/*
 * Builds a row of equal-width text tabs, one per page of the pager's adapter, and keeps the
 * selected tab in step with the pager. setViewPager registers this view as the pager's page change
 * listener and builds the tabs once, from the adapter's count at that moment. A tap sets the
 * pager's item, and onPageSelected recolours the tabs and scrolls the chosen one toward the
 * centre. Any listener set here gets each callback forwarded after that.
 */
package cn.ixtato.views.indicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标签页指示器: one tab per page (text from getPageTitle); tapping a tab shows its page, and the
 * selected tab follows the pager.
 * <p>
 * The indicator takes the pager's (only) OnPageChangeListener slot: set a listener here, not on the
 * pager, and it gets all three callbacks.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	private static final int COLOR_SELECTED = 0xff2ea7e0;
	private static final int COLOR_NORMAL = 0xff666666;

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// Replaces whatever page change listener the pager had. The adapter must already be set,
		// because a later change to it does not rebuild the tabs.
		viewPager.setOnPageChangeListener(this);
		mTabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			final int index = i;
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(pad, pad / 2, pad, pad / 2);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			// Width 0 with weight 1 splits the row evenly, and with fill viewport the row is at
			// least as wide as this view.
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		selectTab(viewPager.getCurrentItem());
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/** Shows the page (the tab follows through onPageSelected). */
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		// Selecting here too updates the tabs without relying on onPageSelected; when that also
		// fires, the tabs are simply set again.
		selectTab(item);
	}

	private void selectTab(int item) {
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			tab.setSelected(i == item);
			tab.setTextColor(i == item ? COLOR_SELECTED : COLOR_NORMAL);
		}
		final View tab = mTabLayout.getChildAt(item);
		if (tab != null) {
			// Posted so the tab's left and width come from a finished layout. For example, tab
			// left 300 and width 100 in a 400 px view scroll to 300 - 150 = 150, centring it.
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
