/*
 * Binds album or playlist search results into grid cells. Each cell shows the DRETITLE of its
 * SearchVideosListBean in tvUpdateTitle and loads IMAGELINK through FinalBitmap. Recycled cells
 * reuse the ViewHolder stored in their tag.
 */
package cn.ixtato.adapter.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtato.beans.search.SearchVideosListBean;
import cn.ixtato.bitmap.FinalBitmap;
import cn.bririrel.adapter.MyBaseAdapter;
import cn.bririrel.video.gkk.R;

public class ResultVideosAdapter extends MyBaseAdapter {
	private Context mContext;
	private FinalBitmap fb;

	public ResultVideosAdapter(Context mContext) {
		this.mContext=mContext;
		fb=FinalBitmap.create(mContext);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView==null) {
			viewHolder=new ViewHolder();
			convertView=View.inflate(mContext, R.layout.gridview_recmmend_item, null);
			viewHolder.tvTitle=(TextView) convertView.findViewById(R.id.tvTitle);
			viewHolder.tvUpdateTitle=(TextView) convertView.findViewById(R.id.tvUpdateTitle);
			viewHolder.ivPic=(ImageView) convertView.findViewById(R.id.ivVideoImage);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// items has no null check here, so it must be set before the grid asks for cells. tvTitle
		// is looked up but left as inflated.
		SearchVideosListBean bean=(SearchVideosListBean) this.items.get(position);
		viewHolder.tvUpdateTitle.setText(bean.getDRETITLE());
		fb.display(viewHolder.ivPic,bean.getIMAGELINK());
		return convertView;
	}
	
	class ViewHolder{
		private ImageView ivPic;
		private TextView tvTitle;
		private TextView tvUpdateTitle;
	}
}
