/*
 * Fills a grid of video tiles from items, with the row layout and bean type chosen by the static
 * MainApplication.cat. When cat is 3 each item is cast to VodDetailCatThrItem and labelled with
 * its title. Otherwise it is cast to VodDetailItemBean and labelled with its name. The same value
 * of cat must hold while the grid is shown, because recycled tiles keep whichever layout they were
 * first inflated with.
 */
package cn.bririrel.adapter.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixtato.beans.vod.VodDetailCatThrItem;
import cn.ixtato.bitmap.FinalBitmap;
import cn.ixtato.cache.RecyclingImageView;
import cn.bririrel.MainApplication;
import cn.bririrel.adapter.MyBaseAdapter;
import cn.bririrel.beans.other.VodDetailItemBean;
import cn.bririrel.video.gkk.R;

public class OtherSectionAdapter extends MyBaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private FinalBitmap fb;
	public OtherSectionAdapter(Context c) {
		mContext = c;
		mInflater = LayoutInflater.from(c);
		// FinalBitmap is made without a loading image, unlike the collection adapter.
		fb = FinalBitmap.create(mContext);
	}

	public int getCount() {
		// A null items list yields an empty grid.
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		// Returns the position itself rather than the bean, so callers wanting the data read items
		// directly.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View gridItemView = convertView;
		GridTitleViewHolder gridItemHolder;

		// Views are inflated and looked up only for new tiles; recycled tiles reuse the holder
		// kept in the tag.
		if (gridItemView == null) {
			if(MainApplication.cat == 3){
				gridItemView = mInflater.inflate(R.layout.rec_right_grid_item_nonjuji, null);
			}else{
				gridItemView = mInflater.inflate(R.layout.rec_right_grid_item, null);
			}
			gridItemHolder = new GridTitleViewHolder();
			gridItemHolder.textView = (TextView) gridItemView.findViewById(R.id.label);
			gridItemHolder.imageView = (RecyclingImageView) gridItemView.findViewById(R.id.ivPic);
			gridItemHolder.updateTitleTextView = (TextView) gridItemView.findViewById(R.id.tvUpdateTitle1);
			gridItemView.setTag(gridItemHolder);
		} else {
			gridItemHolder = (GridTitleViewHolder) gridItemView.getTag();
		}
		// cat is read again at bind time, and must match the type of the objects in items or the
		// cast below throws ClassCastException.
		if(MainApplication.cat == 3){
	        VodDetailCatThrItem bean = (VodDetailCatThrItem) items.get(position);
	        fb.display(gridItemHolder.imageView, bean.getImgUrl());
	        // The update title is hidden and the image and label are made visible again, so a
	        // recycled tile never keeps an earlier state.
	        gridItemHolder.updateTitleTextView.setVisibility(View.GONE);
	        gridItemHolder.imageView.setVisibility(View.VISIBLE);
	        gridItemHolder.textView.setVisibility(View.VISIBLE);
	        gridItemHolder.textView.setText(bean.getTitle());
		}else{
			 VodDetailItemBean bean = (VodDetailItemBean) items.get(position);
			 fb.display(gridItemHolder.imageView, bean.getImg());
			 gridItemHolder.updateTitleTextView.setVisibility(View.GONE);
			 gridItemHolder.imageView.setVisibility(View.VISIBLE);
		     gridItemHolder.textView.setVisibility(View.VISIBLE);
		     gridItemHolder.textView.setText(bean.getName());
		}
		return gridItemView;
	}

	/**
	 * Caches the three child views of a tile so findViewById runs once per inflated tile.
	 */
	private class GridTitleViewHolder {
		TextView textView;
		TextView updateTitleTextView;
		RecyclingImageView imageView;
	}
	
}
