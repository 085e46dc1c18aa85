/*
 * Binds a list of VodErjiItemBean entries to grid cells, reusing each cell through a holder kept
 * in the view's tag. Ad entries take their label and first image from the ad info JarLib returns
 * at bind time. Other entries show the bean's own title and image.
 */
package cn.bririrel.adapter.rec;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixtato.bitmap.FinalBitmap;
import cn.ixtato.cache.RecyclingImageView;
import cn.bririrel.MainApplication;
import cn.bririrel.adapter.MyBaseAdapter;
import cn.bririrel.beans.index.VodErjiItemBean;
import cn.bririrel.video.gkk.R;

import com.a.lib.JarLib;
import com.a.lib.LibAdInfo;

public class RecRightSectionAdapter extends MyBaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private FinalBitmap fb;

	public RecRightSectionAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		fb = FinalBitmap.create(mContext);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean; callers that need the bean must read items
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridTitleViewHolder mHolder;
		if (convertView == null) {
			// The layout is picked only when a cell is first inflated, from the static
			// MainApplication.cat at that moment, so a recycled cell keeps whichever layout it was
			// built with.
			if (MainApplication.cat == 3) {
				convertView = mInflater.inflate(R.layout.rec_right_grid_item_nonjuji, null);
			}else {
				convertView = mInflater.inflate(R.layout.rec_right_grid_item, null);
			}
			mHolder = new GridTitleViewHolder();
			mHolder.textView = (TextView) convertView.findViewById(R.id.label);
			mHolder.imageView = (RecyclingImageView) convertView.findViewById(R.id.ivPic);
			mHolder.updateTitleTextView = (TextView)convertView.findViewById(R.id.tvUpdateTitle1);
			convertView.setTag(mHolder);
		} else {
			mHolder = (GridTitleViewHolder) convertView.getTag();
		}
		VodErjiItemBean bean = (VodErjiItemBean) items.get(position);
		if (bean.isAd()) {
			LibAdInfo adInfo=JarLib.getAdInfo();
			// The fetched ad info is stored on the bean, so the entry carries the ad shown for it.
			bean.setAdInfo(adInfo);
			mHolder.textView.setText(adInfo.adName);
			// Any failure while showing the first ad image is ignored, so the row still renders
			// with the ad name; the image is reset, so a recycled row shows no other entry's picture.
			try{
				fb.display(mHolder.imageView, adInfo.imageUrls[0]);
			}catch(Exception e){
				fb.display(mHolder.imageView, null);
			}
		} else {
			fb.display(mHolder.imageView, bean.getImgUrl());
			mHolder.textView.setText(bean.getTitle());
		}
		// Visibility is reset on every bind, so a recycled cell always shows image and label with
		// the update title hidden, whatever its earlier row did.
		mHolder.updateTitleTextView.setVisibility(View.GONE);
		mHolder.imageView.setVisibility(View.VISIBLE);
		mHolder.textView.setVisibility(View.VISIBLE);
		
		return convertView;
	}
	
	/**
	 * Caches the three child views looked up once per inflated cell, so later binds skip
	 * findViewById.
	 */
	private static class GridTitleViewHolder {
		RecyclingImageView imageView;
		TextView textView;
		TextView updateTitleTextView;
	}
}
