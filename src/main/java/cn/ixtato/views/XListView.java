package cn.ixtato.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的ListView.
 * <p>
 * Its own pull-to-refresh header is always row 0 (so the first adapter item is at position 1, after
 * any header a caller adds: 2). Scrolling to the footer starts onLoadMore while pull-load is on; loading
 * ends when the adapter's count changes or setPullLoadEnable is called.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/** Pull distance is divided by this (the header follows the finger at a slower pace). */
	private static final float OFFSET_RADIO = 1.8f;

	private final LinearLayout mHeaderView;
	private final TextView mHeaderHint;
	private final TextView mHeaderTime;
	/** Header height from which releasing refreshes, in px. */
	private final int mRefreshHeight;
	private final TextView mFooterHint;

	private IXListViewListener mListener;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	/** Adapter count when loading started: loading ends when it changes. */
	private int mCountAtLoad;
	private float mLastY = -1;
	private ListAdapter mAdapter;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			if (mAdapter.getCount() != mCountAtLoad) {
				stopLoadMore();
			}
		}
	};

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();

		void onRightSlip();

		void onLeftSlip();
	}

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderTime = new TextView(context);
		mHeaderView.addView(mHeaderHint);
		mHeaderView.addView(mHeaderTime);
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView, null, false);
		setHeaderHeight(0);

		LinearLayout footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		mFooterHint = new TextView(context);
		int pad = mRefreshHeight / 4;
		mFooterHint.setPadding(0, pad, 0, pad);
		mFooterHint.setVisibility(View.GONE);
		footer.addView(mFooterHint);
		addFooterView(footer, null, false);

		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mDataObserver);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			stopRefresh();
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
		stopLoadMore();
	}

	/** 刷新结束: the header closes. */
	public void stopRefresh() {
		mPullRefreshing = false;
		setHeaderHeight(0);
	}

	/** 上次刷新时间 (finished text). */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private void stopLoadMore() {
		mPullLoading = false;
		mFooterHint.setText("查看更多");
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading && mListener != null) {
			mPullLoading = true;
			mCountAtLoad = mAdapter.getCount();
			mFooterHint.setText("正在加载...");
			mListener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		mHeaderView.getLayoutParams().height = Math.max(height, 0);
		// A ListView measures a header of height 0 at its natural size: closed, it shows nothing.
		int shown = height > 0 ? View.VISIBLE : View.GONE;
		mHeaderHint.setVisibility(shown);
		mHeaderTime.setVisibility(shown);
		mHeaderView.requestLayout();
		if (!mPullRefreshing) {
			mHeaderHint.setText(height >= mRefreshHeight ? "松开刷新数据" : "下拉刷新");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHeaderView.getLayoutParams().height;
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (height > 0 || deltaY > 0)) {
				setHeaderHeight(height + (int) (deltaY / OFFSET_RADIO));
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing
					&& mHeaderView.getLayoutParams().height >= mRefreshHeight && mListener != null) {
				mPullRefreshing = true;
				mHeaderHint.setText("正在加载...");
				setHeaderHeight(mRefreshHeight);
				mListener.onRefresh();
			} else if (!mPullRefreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The footer (last row) is on screen and there are items above it.
		if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}
}
