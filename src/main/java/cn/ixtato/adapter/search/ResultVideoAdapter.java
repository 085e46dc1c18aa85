/*
 * Binds single-video search results into list rows. getView inflates the search_vod_item layout
 * only when no row is recycled, and keeps the row's views in a ViewHolder tag. It then fills the
 * title, thumbnail and duration from the SearchVideoListBean at the requested position. Thumbnails
 * load through the FinalBitmap instance created in the constructor.
 */
package cn.ixtato.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtato.beans.search.SearchVideoListBean;
import cn.ixtato.bitmap.FinalBitmap;
import cn.bririrel.MainApplication;
import cn.bririrel.adapter.MyBaseAdapter;
import cn.bririrel.utils.StringTools;
import cn.bririrel.video.gkk.R;

import java.util.List;

public class ResultVideoAdapter extends MyBaseAdapter {
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private MainApplication application;
	private FinalBitmap fb;

	public ResultVideoAdapter(Context mContext) {
		this.mContext = mContext;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		fb=FinalBitmap.create(mContext);
	}

	@Override
	public void setItems(List items) {
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder(); 
			convertView = mLayoutInflater.inflate(R.layout.search_vod_item, null); 
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvDuration);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// When items is null, a recycled row is returned with whatever text and image it showed
		// last.
		if (items != null) {
			SearchVideoListBean bean = (SearchVideoListBean) items.get(position);
			holder.tvTitle.setText(bean.getDretitle());
			fb.display(holder.ivPic,bean.getIMAGELINK());
			// DURATION holds whole seconds and is scaled to milliseconds before formatting, so
			// "90" is passed on as 90000. A missing or empty value hides the label with INVISIBLE,
			// which keeps its space in the layout.
			if (bean.getDURATION()!=null&&!"".equals(bean.getDURATION())) {
				holder.tvTime.setText(StringTools.fromTimeToString2(Integer.parseInt(bean.getDURATION()) * 1000));
				holder.tvTime.setVisibility(View.VISIBLE);
			}else {
				holder.tvTime.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}
	public void setType(int type) {
		mType = type;
	}

	static class ViewHolder {
		ImageView ivPic;
		TextView tvTitle;
		TextView tvTime;//视频时长
	}
	private int mType=-1;

}
