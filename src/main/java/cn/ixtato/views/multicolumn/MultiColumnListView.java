/*
 * Lays out every adapter item as a child in two equal columns, placing each one under whichever
 * column is currently shorter, and scrolls the whole content vertically by drag and fling.
 * fillChildren recreates all children whenever the adapter is set or reports a change. onMeasure
 * computes each child's place into mLefts and mTops along with the content height, and onLayout
 * applies them. Touch handling is split between interception, which starts drags, and
 * onTouchEvent, which tracks the pressed item for the selector and the click.
 */
package cn.ixtato.views.multicolumn;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * 瀑布流: a vertically scrolling list in two columns, each item going below the shorter column.
 * <p>
 * Every item is a child view (made again on each data change; the views taken out go to the
 * RecyclerListener). Positions are adapter positions.
 */
public class MultiColumnListView extends PLA_AdapterView<ListAdapter> {
	private static final int COLUMNS = 2;

	private ListAdapter mAdapter;
	private AbsListView.RecyclerListener mRecyclerListener;
	private Drawable mSelector;
	/**
	 * Per-child left and top from the latest measure, indexed like the children. GONE children
	 * keep 0.
	 */
	private int[] mLefts = new int[0];
	private int[] mTops = new int[0];
	private int mContentHeight;

	private final OverScroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private float mDownY;
	private float mLastY;
	private boolean mDragging;
	private View mPressed;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillChildren();
		}

		@Override
		public void onInvalidated() {
			fillChildren();
		}
	};

	public MultiColumnListView(Context context) {
		this(context, null);
	}

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new OverScroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		fillChildren();
	}

	public void setRecyclerListener(AbsListView.RecyclerListener listener) {
		mRecyclerListener = listener;
	}

	/** Drawn behind the pressed item. */
	public void setSelector(Drawable selector) {
		mSelector = selector;
	}

	/**
	 * Every old child goes to the RecyclerListener before removal, and each item view is made
	 * without a convertView. Children are added in adapter order, so child index equals adapter
	 * position.
	 */
	private void fillChildren() {
		setPressedChild(null);
		for (int i = 0; i < getChildCount(); i++) {
			if (mRecyclerListener != null) {
				mRecyclerListener.onMovedToScrapHeap(getChildAt(i));
			}
		}
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = mAdapter.getView(i, null, this);
			LayoutParams lp = child.getLayoutParams();
			addViewInLayout(child, -1, lp != null ? lp : new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Column width excludes padding: width 720 with 20 px padding on each side gives 340 per
		// column.
		int columnWidth = (width - getPaddingLeft() - getPaddingRight()) / COLUMNS;
		int[] bottoms = new int[COLUMNS];
		int count = getChildCount();
		mLefts = new int[count];
		mTops = new int[count];
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// An exact layout height is kept, while WRAP_CONTENT or MATCH_PARENT (both negative)
			// measure unbounded at the item's natural height.
			int h = child.getLayoutParams().height;
			child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
					h >= 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
							: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int column = 0;
			// Picks the shorter column, with the lower index winning a tie: bottoms 300 and 250
			// choose column 1, and 200 and 200 choose column 0.
			for (int c = 1; c < COLUMNS; c++) {
				if (bottoms[c] < bottoms[column]) {
					column = c;
				}
			}
			mLefts[i] = getPaddingLeft() + column * columnWidth;
			mTops[i] = getPaddingTop() + bottoms[column];
			bottoms[column] += child.getMeasuredHeight();
		}
		int content = 0;
		for (int b : bottoms) {
			content = Math.max(content, b);
		}
		mContentHeight = content + getPaddingTop() + getPaddingBottom();
		// Under an exact or smaller AT_MOST height the view is shorter than its content, and the
		// rest is reached by scrolling.
		setMeasuredDimension(width, resolveSize(mContentHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The length check skips children added since the last measure, whose places are not yet
		// known.
		for (int i = 0; i < getChildCount() && i < mTops.length; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.layout(mLefts[i], mTops[i], mLefts[i] + child.getMeasuredWidth(),
						mTops[i] + child.getMeasuredHeight());
			}
		}
		// Pulls scrollY back inside the range when the content got shorter.
		scrollTo(0, Math.min(getScrollY(), maxScroll()));
	}

	private int maxScroll() {
		return Math.max(0, mContentHeight - getHeight());
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn before the children, so it sits behind the pressed item in the same scrolled
		// coordinates.
		if (mSelector != null && mPressed != null) {
			mSelector.setBounds(mPressed.getLeft(), mPressed.getTop(), mPressed.getRight(), mPressed.getBottom());
			mSelector.draw(canvas);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		onTouch(ev, true);
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		onTouch(ev, false);
		return true;
	}

	/**
	 * Scrolls on a vertical drag (taking the touch from the items), flings on release, or clicks the
	 * item under a tap. Every gesture reaches onInterceptTouchEvent first at its ACTION_DOWN.
	 */
	private void onTouch(MotionEvent ev, boolean intercepting) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (intercepting) {
				mDownY = mLastY = y;
				// A touch during a fling stops it and becomes a drag at once, so the intercept
				// keeps the gesture from the children.
				mDragging = !mScroller.isFinished();
				mScroller.forceFinished(true);
			} else if (!mDragging) {
				// Converts the touch to content coordinates by adding the scroll. This runs only
				// when no child took the down event.
				setPressedChild(childAt(ev.getX() + getScrollX(), y + getScrollY()));
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Only vertical travel beyond the slop starts a drag, which cancels the press and
			// keeps the parent from taking the gesture.
			if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
				mDragging = true;
				setPressedChild(null);
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mDragging) {
				// Scroll moves opposite to the finger and is clamped to 0..maxScroll.
				scrollTo(0, Math.max(0, Math.min(maxScroll(), getScrollY() + (int) (mLastY - y))));
			}
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				int velocity = (int) mVelocityTracker.getYVelocity();
				if (Math.abs(velocity) > mMinFlingVelocity) {
					// Velocity is capped at the maximum and negated because content scrolls
					// against the finger, and the fling is bounded to 0..maxScroll.
					mScroller.fling(0, getScrollY(), 0, -velocity, 0, 0, 0, maxScroll());
					invalidate();
				}
			} else if (mPressed != null && !intercepting) {
				// The child's index is its adapter position, because fillChildren adds the
				// children in order.
				int position = indexOfChild(mPressed);
				performItemClick(mPressed, position, mAdapter.getItemId(position));
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			// Both UP and CANCEL end the gesture here, clearing the drag, the pressed state and
			// the tracker.
			mDragging = false;
			setPressedChild(null);
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
	}

	/**
	 * Returns the first visible child containing the point, in content coordinates, or null over
	 * gaps.
	 */
	private View childAt(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
					&& y >= child.getTop() && y < child.getBottom()) {
				return child;
			}
		}
		return null;
	}

	private void setPressedChild(View child) {
		if (mPressed != null) {
			mPressed.setPressed(false);
		}
		mPressed = child;
		if (child != null) {
			child.setPressed(true);
		}
		invalidate();
	}
}
