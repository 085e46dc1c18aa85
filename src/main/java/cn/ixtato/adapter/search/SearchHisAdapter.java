/*
 * Shows saved search-history strings, each with an optional dot and delete icon. Tapping delete
 * collapses the row over ANIMATION_DURATION ms. When the animation ends, the key is removed from
 * SearchHisDao and from items, and the list is refreshed. A collapsed row's view is left shrunk
 * and GONE, so its holder is flagged mNeedInflate, and getView then inflates a fresh view instead
 * of reusing it.
 */
package cn.ixtato.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bririrel.adapter.MyBaseAdapter;
import cn.bririrel.db.SearchHisDao;
import cn.bririrel.log.Logs;
import cn.bririrel.video.gkk.R;

public class SearchHisAdapter extends MyBaseAdapter {
	private Context mContext;
	/** 动画时间 */
	private static final int ANIMATION_DURATION = 200;
	/** 删除图标是否显示 */
	private Boolean mIsDelVisable = false;
	
	public SearchHisAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.search_history_item, null);
			setViewHolder(convertView);
		} else {
			// The flag is set in onAnimationEnd after a delete, when this view's height was shrunk
			// and it was hidden, so it cannot be rebound as is.
			if (((ViewHolder) convertView.getTag()).mNeedInflate) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.search_history_item, null);
				setViewHolder(convertView);
			}
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.tvTitle.setText((String) items.get(position));
		// mIsDelVisable is read on every bind, so setDelVisible only shows on rows bound after it
		// is called.
		if(mIsDelVisable){
			holder.ivHisDot.setVisibility(View.VISIBLE);
			holder.ivHisDel.setVisibility(View.VISIBLE);
		}else{
			holder.ivHisDot.setVisibility(View.GONE);
			holder.ivHisDel.setVisibility(View.GONE);
		}
		// The listener is replaced on each bind, so a recycled row deletes the position and view
		// it currently shows, not the ones from an earlier bind.
		final View viewItem = convertView;
		holder.ivHisDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logs.e("jsx==his+del=position", position+"");
				deleteViewListItem(position,viewItem);
			}
		});
		return convertView;
	}

	/**
	 * 设置ViewHolder
	 * @param convertView 列表的item的View
	 */
	private void setViewHolder(View convertView){
		ViewHolder holder = new ViewHolder();
		holder.ivHisDot = (ImageView) convertView
				.findViewById(R.id.ivHisDot);
		holder.ivHisDel = (ImageView) convertView
				.findViewById(R.id.ivHisDel);
		holder.tvTitle=(TextView) convertView.findViewById(R.id.tvTitle);
		convertView.setTag(holder);
		// A fresh holder starts unflagged, which lets this view be recycled normally until it is
		// deleted.
		holder.mNeedInflate = false;
		convertView.setTag(holder);
	}
	private void deleteViewListItem(final int position,final View viewItem) {
		// The key is read at the tap: a row removed meanwhile shifts the later positions down.
		final String key = (String) items.get(position);
		 Animation.AnimationListener animationListener = new Animation.AnimationListener() {
			 
			 @Override
			 public void onAnimationStart(Animation arg0) {
			 }
			 
			 @Override
			 public void onAnimationRepeat(Animation animation) {
			 }
			 
			 @Override
			 public void onAnimationEnd(Animation arg0) {
				 Logs.e("jsx=temp", "onAnimationEnd items = " + items);
			  ((ViewHolder) viewItem.getTag()).mNeedInflate = true;
			  // The database row is deleted first, then the list entry. items.remove(key) removes
			  // by value, so with duplicate strings only the first equal entry goes.
			  // notifyDataSetChanged then rebinds the rows.
			  SearchHisDao dao = new SearchHisDao(mContext);
			  dao.deleteByKey(key,"2");
				items.remove(key);
				dao.close();
				notifyDataSetChanged();
			 }
			};
			// The height is read once, before the animation starts. Each frame sets the height to
			// itemHeight times (1 − t); for 120 px at t = 0.25 that gives 90. At t == 1 the view
			// is set to GONE instead.
			final int itemHeight = viewItem.getMeasuredHeight();
			Animation animation = new Animation() {
			 
			 @Override
			 protected void applyTransformation(float interpolatedTime,
			   Transformation t) {
			  
			  if (interpolatedTime == 1) {
			   viewItem.setVisibility(View.GONE);
			  } else {
			   viewItem.getLayoutParams().height = (int) (itemHeight
			     - itemHeight * interpolatedTime);
			   Logs.e("jsx=height", viewItem.getLayoutParams().height+"");
			   viewItem.requestLayout();
			  }
			 }
			 
			 // Returning true tells the animation framework that this animation changes the view's
			 // layout bounds, not only its drawing.
			 @Override
			 public boolean willChangeBounds() {
			  return true;
			 }
			};
			
			animation.setAnimationListener(animationListener);
			animation.setDuration(ANIMATION_DURATION);
			viewItem.startAnimation(animation);
		
	}
	/**
	 * 设置删除按钮是否显示
	 * @param visible 布尔值，true为代表显示按钮，false代表隐藏按钮
	 */
	public void setDelVisible(boolean visible){
		mIsDelVisable = visible;
	}
	public void setSearchType(String string) {
		
	}
	class ViewHolder{
		/** 点 */
		ImageView ivHisDot;
		/** 删除键 */
		ImageView ivHisDel;
		/** 搜索历史内容 */
		TextView tvTitle;
		/** 是否属于重新设置布局 */
		boolean mNeedInflate;
	}

}
