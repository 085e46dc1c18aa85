/*
 * Backs a list of saved video favourites: getView inflates one of two row layouts per bean, binds
 * its title and poster, and wires a delete button whose visibility follows the delete flag.
 * Pressing delete runs deleteViewListItem, which shrinks the row to nothing and only then removes
 * the record from DianboCollectionDao and from items. It then refreshes the list and tells the
 * optional DeleteAdapterItemCallback. The delete flag is read only while a row is built, so its
 * setter needs a later rebuild to show.
 */
package cn.bririrel.adapter.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtato.adapter.callback.DeleteAdapterItemCallback;
import cn.ixtato.beans.db.VodCollectBean;
import cn.ixtato.bitmap.FinalBitmap;
import cn.bririrel.MainApplication;
import cn.bririrel.adapter.MyBaseAdapter;
import cn.bririrel.db.DianboCollectionDao;
import cn.bririrel.video.gkk.R;

/**
 * 
 * Description:其他页面(我的收藏填充器)
 * 
 */
public class CollectionMultiColumnListViewAdapter extends MyBaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private MainApplication mMainApplication;
	private FinalBitmap fb;
	
	private boolean mIsCanDeleteItem = false; // 是否可以删除列表项目

	private DeleteAdapterItemCallback mDeleteItemCallback;
	
	/**
	 * Length in milliseconds of the row-collapse animation in deleteViewListItem.
	 */
	private static final int ANIMATION_DURATION = 200;

	/**
	 * The loading image is configured once here, so each poster shows bofang_bg until FinalBitmap
	 * has the real image.
	 */
	public CollectionMultiColumnListViewAdapter(Context context) {
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(this.mContext);
		this.mMainApplication = (MainApplication) context.getApplicationContext();
		fb = FinalBitmap.create(mContext);
		fb.configLoadingImage(R.drawable.bofang_bg);
	}

	public void setDeleteItemCallback(DeleteAdapterItemCallback callback) {
		mDeleteItemCallback = callback;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    // The bean is captured as final so the delete listener created below deletes this exact
	    // record, even if positions later shift.
	    final VodCollectBean bean = (VodCollectBean) items.get(position);
	    View view = null;
	    final View viewItem;
	    // Only category "1" picks the juji layout; any other value, including null (since
	    // "1".equals(null) is false), falls to the non-juji branch.
	    boolean isJuji = "1".equals(bean.getCategory());
	    if(isJuji){
	    	 // A fresh row is inflated on every call and convertView is ignored, so each row has
	    	 // its own holder and its own captured viewItem for the collapse animation.
	    	 view = this.mLayoutInflater.inflate(R.layout.collect_juji_item, null);
			 setViewHolder(view);
			 viewItem = view;
			 final ViewHolder viewHolder = (ViewHolder) view.getTag();
			 // The listener captures both the bean and the row view, which deleteViewListItem
			 // needs to animate the row and delete the record afterwards.
			 viewHolder.mItemDeleteImageButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteViewListItem(bean, viewItem);
					}
			});
		     if (mIsCanDeleteItem) {
		    	 viewHolder.mItemDeleteImageButton.setVisibility(View.VISIBLE);
		     } else {
		    	 // INVISIBLE rather than GONE keeps the button's space, so the title sits in the
		    	 // same place whether delete mode is on or off.
		    	 viewHolder.mItemDeleteImageButton.setVisibility(View.INVISIBLE);
		     }
		     viewHolder.mTvUpdateTitle.setText(bean.getTitle());
		     fb.display(viewHolder.mLiveVideoImageView, bean.getImg());
	    }else{
	    	// This branch binds exactly like the juji branch; only the inflated layout differs.
	    	view = this.mLayoutInflater.inflate(R.layout.collect_nonjuji_item, null);
			setViewHolder(view);
			viewItem = view;
			final ViewHolder viewHolder = (ViewHolder) view.getTag();
			viewHolder.mItemDeleteImageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteViewListItem(bean, viewItem);
				}
			});
		     if (mIsCanDeleteItem) {
		    	 viewHolder.mItemDeleteImageButton.setVisibility(View.VISIBLE);
		     } else {
		    	 viewHolder.mItemDeleteImageButton.setVisibility(View.INVISIBLE);
		     }
		     viewHolder.mTvUpdateTitle.setText(bean.getTitle());
		     fb.display(viewHolder.mLiveVideoImageView, bean.getImg());
	    }
		
		return view;
	}
	
	/**
	 * Collapses the row, then on animation end deletes the record by vsetid, removes the row's
	 * bean from the list and refreshes. The bean, not its index, is kept, since an earlier
	 * removal may have shifted the indexes meanwhile.
	 */
	private void deleteViewListItem(final VodCollectBean bean, final View viewItem) {
		    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
	            @Override
	            public void onAnimationEnd(Animation animation) {
	    			// A DAO is opened and closed for each deletion, and only once the collapse has
	    			// finished.
	    			DianboCollectionDao collectionDao = new DianboCollectionDao(mContext);
	    			collectionDao.deleteInfo(bean.getVsetid());
	    			collectionDao.close();
		            items.remove(bean);
		            ViewHolder viewHolder = (ViewHolder) (viewItem.getTag());
		            viewHolder.mNeedInflate = true;
		    		notifyDataSetChanged();
		            if (mDeleteItemCallback != null) {
		            	// The callback always receives 0, not the deleted row's position.
		            	mDeleteItemCallback.onDeleteItemCallback(0);
		            }
	            }

	            @Override
	            public void onAnimationRepeat(Animation animation) {
	            }

	            @Override
	            public void onAnimationStart(Animation animation) {

	            }
	        };
	        // The height is measured once before animating; for example, at 120 px and
	        // interpolatedTime 0.5 the row is set to 120 - 60 = 60 px.
	        int itemHeight = viewItem.getMeasuredHeight();
	        Animation animation = new Animation() {
	            @Override
	            protected void applyTransformation(float interpolatedTime, Transformation t) {
	                // On the last frame the row is hidden with GONE instead of being given height
	                // 0.
	                if (interpolatedTime == 1) {
	                    viewItem.setVisibility(View.GONE);
	                } else {
	                	viewItem.getLayoutParams().height = itemHeight - (int) (itemHeight * interpolatedTime);
	                	viewItem.requestLayout();
	                }
	            }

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
	 * Builds the holder and stores it as the view's tag; getView later reads it back with getTag
	 * and writes only mTvUpdateTitle, the image and the delete button.
	 */
	private void setViewHolder(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.mTvTitle = (TextView) view.findViewById(R.id.tvTitle);
        viewHolder.mTvUpdateTitle = (TextView) view.findViewById(R.id.tvUpdateTitle);
        viewHolder.mLiveVideoImageView = (ImageView) view.findViewById(R.id.ivVideoImage);
        viewHolder.mItemDeleteImageButton = (ImageButton) view.findViewById(R.id.item_delete_image_button);
        viewHolder.mNeedInflate = false;
        view.setTag(viewHolder);
	}
	

	/**
	 * Only rows built after this call pick up the new value, so callers refresh the list to show
	 * or hide the delete buttons.
	 */
	public void setDeleleItemProperty(boolean isCanDeleteItem) {
		mIsCanDeleteItem = isCanDeleteItem;
	}

	@Override
	public int getCount() {
		// Returns 0 when items is null, so an adapter with no list yet shows no rows.
		return items == null ? 0 : items.size();
	}

	static class ViewHolder {
		TextView mTvTitle;
		TextView mTvUpdateTitle;
		ImageView mLiveVideoImageView;
		ImageButton mItemDeleteImageButton;
		boolean mNeedInflate;
	}
}
