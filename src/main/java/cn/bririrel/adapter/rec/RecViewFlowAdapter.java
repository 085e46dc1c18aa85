/*
 * Feeds an endlessly scrolling gallery of VodErjiItemBean images. The reported count is huge and
 * every position is wrapped onto the real list with a modulo. Each bind loads the entry's image
 * and sets a click handler that starts VodPlayActivity with that entry's identifiers, using the
 * channel held in MainApplication.cat when clicked.
 */
package cn.bririrel.adapter.rec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.ixtato.bitmap.FinalBitmap;
import cn.ixtato.cache.RecyclingImageView;
import cn.bririrel.MainApplication;
import cn.bririrel.activity.play.VodPlayActivity;
import cn.bririrel.adapter.MyBaseAdapter;
import cn.bririrel.beans.index.VodErjiItemBean;
import cn.bririrel.video.gkk.R;

public class RecViewFlowAdapter extends MyBaseAdapter {
	public Context mContext;
	private MainApplication application;
	private LayoutInflater mInflater;
	private FinalBitmap fb;

	public RecViewFlowAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		application = (MainApplication) c.getApplicationContext();
		fb = FinalBitmap.create(c);
	}

	public int getCount() {
		// Reports a near-endless count so the gallery can keep scrolling; items must be non-empty,
		// since the modulo below divides by items.size().
		return Integer.MAX_VALUE;
	}

	public Object getItem(int position) {
		// Wraps the position onto the real list; with 3 items, position 7 gives index 7 % 3 = 1.
		return items.get(position % items.size());
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewGalleryHolder viewGalleryHolder;
		if (view == null) {
			viewGalleryHolder = new ViewGalleryHolder();
			view = mInflater.inflate(R.layout.gallery_item , null);
			viewGalleryHolder.image = (RecyclingImageView) view
					.findViewById(R.id.gallery_img);
			viewGalleryHolder.ad_lay = (LinearLayout) view.findViewById(R.id.ad_lay);
			view.setTag(viewGalleryHolder);
		} else {
			viewGalleryHolder = (ViewGalleryHolder) view.getTag();
		}
		final VodErjiItemBean bean = (VodErjiItemBean) items
				.get(position % items.size());
		fb.display(viewGalleryHolder.image, bean.getImgUrl());
		// A new listener is set on every bind and captures this row's bean, so a recycled view
		// opens the entry it was last bound to.
		viewGalleryHolder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("vsetid", bean.getVsetId()); //列表id标识
				intent.putExtra("listUrl", bean.getListUrl()); //列表地址
				intent.putExtra("category", MainApplication.cat); //频道
				// Every entry sends the same fixed column id string.
				intent.putExtra("cid", "cid=CN08"); //栏目id
				intent.putExtra("vsetType", bean.getVsetType()); //列表类别
				intent.putExtra("shareUrl", bean.getShareUrl()); //分享地址
				intent.putExtra("vsetImage", bean
						.getImgUrl());
				intent.setClass(mContext, VodPlayActivity.class);
				// The transition call right after casts mContext to Activity, so this adapter must
				// be built with an Activity context.
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(
						R.anim.task_slide_in_right, R.anim.task_slide_out_left);
			}
		});
		return view;
	}

	/**
	 * Reports true whenever the system returns any active network info, without checking further
	 * state.
	 */
	protected boolean isNetWork() {
		boolean newWorkOK = false;
		ConnectivityManager connectManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectManager.getActiveNetworkInfo() != null) {
			newWorkOK = true;
		}
		return newWorkOK;
	}

	private static class ViewGalleryHolder {
		private LinearLayout ad_lay;
		private RecyclingImageView image;
	}
}
