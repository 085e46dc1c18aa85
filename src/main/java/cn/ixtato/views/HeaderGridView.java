/*
 * Lets a GridView show full-width header rows above its items by wrapping the adapter.
 * addHeaderView puts each header in a FrameLayout that measures at the grid's inner width.
 * setAdapter wraps the given adapter in HeaderAdapter when any header exists. HeaderAdapter
 * reserves one row of positions per header, returns the header at the row's first position and a
 * blank filler at the others, and shifts every later position down to the real adapter.
 */
package cn.ixtato.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 带头部的GridView: each header fills a whole row and takes getNumColumns() positions (the header,
 * then empty cells), so with one header and 2 columns the first item is at position 2.
 */
public class HeaderGridView extends GridView {
	private final List<View> mHeaders = new ArrayList<View>();

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adds a header row; call before setAdapter.
	 */
	public void addHeaderView(View v) {
		FrameLayout row = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// Measuring at the grid's inner width makes the header span all columns instead of
				// one cell: a 720 px grid with 16 px padding on each side gives 688 px.
				int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
						- HeaderGridView.this.getPaddingRight();
				super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		};
		row.addView(v);
		mHeaders.add(row);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// With no headers, or with a null adapter, the adapter goes in unwrapped, so positions are
		// unchanged.
		super.setAdapter(mHeaders.isEmpty() || adapter == null ? adapter : new HeaderAdapter(adapter));
	}

	/** The adapter with header rows in front. */
	private class HeaderAdapter implements ListAdapter {
		private final ListAdapter mAdapter;

		HeaderAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		private int headerCells() {
			// The max with 1 guards against a column count below 1. With 2 headers and 3 columns,
			// 6 positions are reserved.
			return mHeaders.size() * Math.max(getNumColumns(), 1);
		}

		@Override
		public int getCount() {
			return headerCells() + mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			// Header positions map to no item. With 6 header cells, position 7 reads item 1 of the
			// real adapter.
			return position < headerCells() ? null : mAdapter.getItem(position - headerCells());
		}

		@Override
		public long getItemId(int position) {
			return position < headerCells() ? -1 : mAdapter.getItemId(position - headerCells());
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= headerCells()) {
				return mAdapter.getView(position - headerCells(), convertView, parent);
			}
			// Dividing by the column count picks the header: with 3 columns, position 4 belongs to
			// header 1, and since 4 is not a multiple of 3 it gets a filler.
			final View row = mHeaders.get(position / Math.max(getNumColumns(), 1));
			if (position % Math.max(getNumColumns(), 1) == 0) {
				return row;
			}
			// an empty cell as tall as its header, so that the next row starts below the header
			return new View(getContext()) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), row.getMeasuredHeight());
				}
			};
		}

		@Override
		public int getItemViewType(int position) {
			// IGNORE_ITEM_VIEW_TYPE keeps header and filler views out of recycling, so they are
			// never passed to the real adapter as convertView.
			return position < headerCells() ? IGNORE_ITEM_VIEW_TYPE : mAdapter.getItemViewType(position - headerCells());
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return getCount() == 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Header cells are disabled, so this must report false.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Header cells report disabled, so they cannot be clicked or selected.
			return position >= headerCells() && mAdapter.isEnabled(position - headerCells());
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers are registered on the real adapter, so its change notifications refresh
			// the grid, headers included.
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}
	}
}
