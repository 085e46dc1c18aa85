/*
 * Shows one adapter view per screen width and moves between them by horizontal drag, fling,
 * setSelection or a repeating timer. show builds a window of at most three children (the current
 * one and its neighbours), reusing views still in range, and mFirst maps that window back to
 * adapter positions. scrollX then picks which child is on screen. Touch handling and the timer
 * both end in snapTo, which rebuilds the window and animates the rest of the way through the
 * Scroller and computeScroll. Every switch reports mCurrent to the indicator and the
 * ViewSwitchListener.
 */
package cn.ixtato.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向翻页控件: one adapter view per screen, swiped or switched by a timer.
 * <p>
 * Only the views next to the current position exist (the adapter may report Integer.MAX_VALUE items).
 * Positions passed to the ViewSwitchListener are adapter positions; the indicator shows
 * position % the side buffer (the number of real items).
 */
public class ViewFlow extends AdapterView<Adapter> {
	private Adapter mAdapter;
	private int mCurrent;
	/** Views for mFirst, mFirst + 1, ... (at most current - 1 .. current + 1), laid out side by side. */
	private final List<View> mViews = new ArrayList<View>();
	/**
	 * Adapter position of mViews.get(0). Child i sits at x = i * width, so the current view is on
	 * screen when scrollX equals (mCurrent - mFirst) * width.
	 */
	private int mFirst;
	/**
	 * Last view dropped from the window. It is handed to the adapter as convertView for the next
	 * new view and then cleared, so only one is kept.
	 */
	private View mRecycled;

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private boolean mDragging;

	private int mSideBuffer = 1;
	private long mTimeSpan = 3000;
	private boolean mAutoFlow;
	private CircleFlowIndicator mIndicator;
	private ViewSwitchListener mSwitchListener;

	/**
	 * Advances one position per tick while a next item exists. It reposts itself even at the last
	 * item, so the timer keeps running without moving.
	 */
	private final Runnable mFlowRunnable = new Runnable() {
		@Override
		public void run() {
			if (mAdapter != null && mCurrent + 1 < mAdapter.getCount()) {
				snapTo(mCurrent + 1);
			}
			postDelayed(this, mTimeSpan);
		}
	};

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		removeAllViewsInLayout();
		mViews.clear();
		mRecycled = null;
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		// Index into the window: mFirst 4 and mCurrent 5 give child 1.
		return mViews.isEmpty() ? null : mViews.get(mCurrent - mFirst);
	}

	/** Shows the given adapter position at once. */
	@Override
	public void setSelection(int position) {
		// Stopping any running animation first keeps computeScroll from carrying the new window
		// toward an old target.
		mScroller.forceFinished(true);
		show(position);
		scrollTo((mCurrent - mFirst) * getWidth(), 0);
		switched();
	}

	/** 真实条目数 (for the indicator). */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
		if (mIndicator != null) {
			mIndicator.setCount(sideBuffer);
		}
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	/** Switches to the next view every time span, until stopAutoFlowTimer. */
	public void startAutoFlowTimer() {
		mAutoFlow = true;
		removeCallbacks(mFlowRunnable);
		postDelayed(mFlowRunnable, mTimeSpan);
	}

	public void stopAutoFlowTimer() {
		mAutoFlow = false;
		removeCallbacks(mFlowRunnable);
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		mIndicator = indicator;
		indicator.setCount(mSideBuffer);
		indicator.setCurrent(mCurrent);
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		mSwitchListener = listener;
	}

	/** Makes position current: keeps the views it still needs, gets the others from the adapter. */
	private void show(int position) {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// Clamps to 0..count-1. With an empty or missing adapter this gives 0 and last becomes -1,
		// so no views are made.
		mCurrent = Math.max(0, Math.min(position, count - 1));
		int first = Math.max(mCurrent - 1, 0);
		int last = Math.min(mCurrent + 1, count - 1);
		List<View> views = new ArrayList<View>();
		for (int p = first; p <= last; p++) {
			// Reuse is by adapter position: going from 5 to 6 with mFirst 4 keeps the views for 5
			// and 6 (old indexes 1 and 2) and leaves the slot for 7 empty.
			int old = p - mFirst;
			views.add(old >= 0 && old < mViews.size() ? mViews.get(old) : null);
		}
		// Views outside the new window (the one for 4 in that example) leave the layout, and the
		// last such view becomes the convertView for 7.
		for (View v : mViews) {
			if (!views.contains(v)) {
				removeViewInLayout(v);
				mRecycled = v;
			}
		}
		for (int i = 0; i < views.size(); i++) {
			if (views.get(i) == null) {
				View child = mAdapter.getView(first + i, mRecycled, this);
				mRecycled = null;
				LayoutParams lp = child.getLayoutParams();
				addViewInLayout(child, -1, lp != null ? lp : new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT), true);
				views.set(i, child);
			}
		}
		mViews.clear();
		mViews.addAll(views);
		mFirst = first;
		// Children are laid out at once when a width is known, so a scrollTo right after show
		// matches their new places. Before the first layout, onLayout does this instead.
		if (getWidth() > 0) {
			measureAndLayout();
		}
		requestLayout();
		invalidate();
	}

	private void switched() {
		if (mIndicator != null) {
			mIndicator.setCurrent(mCurrent);
		}
		if (mSwitchListener != null && !mViews.isEmpty()) {
			mSwitchListener.onSwitched(getSelectedView(), mCurrent);
		}
	}

	/** Switches to position with a scroll from where the views are now. */
	private void snapTo(int position) {
		int width = getWidth();
		// offset is how far scrollX is from the target's page in the old window, and it is kept
		// across the rebuild so nothing jumps. With width 100, mFirst 4, scrollX 160 and
		// snapTo(6), offset is -40. After show, mFirst is 5 and scrollTo(60) shows the same
		// pixels, then the Scroller runs +40 to 100.
		int offset = getScrollX() - (position - mFirst) * width;
		show(position);
		scrollTo((mCurrent - mFirst) * width + offset, 0);
		mScroller.startScroll(getScrollX(), 0, -offset, 0);
		invalidate();
		switched();
	}

	@Override
	public void computeScroll() {
		// Runs each frame while the Scroller is animating, driving scrollX for snapTo or for a
		// snap-back from trackTouch.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Without an exact height the view is as tall as its tallest child measured at full width,
		// capped by an AT_MOST limit.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int childHeight = 0;
			for (View child : mViews) {
				child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
				childHeight = Math.max(childHeight, child.getMeasuredHeight());
			}
			height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(height, childHeight)
					: childHeight;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		measureAndLayout();
		// Leaves scrollX alone during an animation or a drag. Otherwise it re-aligns scrollX to
		// the current page, for example after a width change.
		if (mScroller.isFinished() && !mDragging) {
			scrollTo((mCurrent - mFirst) * getWidth(), 0);
		}
	}

	private void measureAndLayout() {
		int width = getWidth();
		int height = getHeight();
		for (int i = 0; i < mViews.size(); i++) {
			View child = mViews.get(i);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			child.layout(i * width, 0, (i + 1) * width, height);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		trackTouch(ev);
		// Takes the gesture from the children once a horizontal drag starts, or at once if a touch
		// lands during an animation.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		trackTouch(ev);
		return true;
	}

	/** Drags the views sideways; on release switches by a fling or by more than half a width. */
	private void trackTouch(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			mDownY = ev.getY();
			// A touch pauses the timer, which is restarted on release if auto flow is on.
			removeCallbacks(mFlowRunnable);
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
				// Catching a moving page counts as a drag straight away.
				mDragging = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag needs horizontal travel beyond the touch slop and more horizontal than
			// vertical, so mostly vertical moves never start one.
			if (!mDragging && Math.abs(x - mDownX) > mTouchSlop
					&& Math.abs(x - mDownX) > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mDragging) {
				// Dragging is limited to the children in the window, so at most one neighbour can
				// be reached.
				int max = (mViews.size() - 1) * getWidth();
				scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (mLastX - x))), 0);
			}
			mLastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = mVelocityTracker.getXVelocity();
				int width = getWidth();
				// Nearest page by rounding: with width 100 and mFirst 4, scrollX 160 gives
				// round(1.6) + 4 = 6, while 140 gives 5.
				int shown = Math.round((float) getScrollX() / Math.max(width, 1)) + mFirst;
				// A fast fling overrides rounding only in the direction the page already moved. A
				// leftward finger velocity past the current page goes to the next page, and a
				// rightward one before it goes to the previous page.
				if (velocity < -mMinFlingVelocity && getScrollX() > (mCurrent - mFirst) * width) {
					shown = mCurrent + 1;
				} else if (velocity > mMinFlingVelocity && getScrollX() < (mCurrent - mFirst) * width) {
					shown = mCurrent - 1;
				}
				mDragging = false;
				if (shown != mCurrent) {
					snapTo(shown);
				} else {
					// Not far or fast enough, so animate back to the current page.
					mScroller.startScroll(getScrollX(), 0, (mCurrent - mFirst) * width - getScrollX(), 0);
					invalidate();
				}
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			if (mAutoFlow) {
				startAutoFlowTimer();
			}
			break;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoFlow) {
			startAutoFlowTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Only the pending tick is removed; mAutoFlow stays set, so onAttachedToWindow restarts
		// the timer.
		removeCallbacks(mFlowRunnable);
		super.onDetachedFromWindow();
	}
}
