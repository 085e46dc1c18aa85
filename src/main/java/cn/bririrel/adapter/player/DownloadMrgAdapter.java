/*
 * Shows the download manager list: each row binds a DownloadBean's title and poster. It reads from
 * DownloadDao, by the bean's pid, the downloaded and total segment counts and a status code. From
 * these it sets a status icon and text, a progress bar and a whole-number percentage. The delete
 * button is shown only in delete mode and reports the row position to the
 * DeleteAdapterItemCallback at once. deleteViewListItem instead collapses a given row first and
 * reports when the animation ends. setPropertyAnimation can animate a progress bar from 0 to a
 * target value.
 */
package cn.bririrel.adapter.player;

import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ixtato.adapter.callback.DeleteAdapterItemCallback;
import cn.ixtato.beans.db.DownloadBean;
import cn.ixtato.bitmap.FinalBitmap;
import cn.bririrel.MainApplication;
import cn.bririrel.adapter.MyBaseAdapter;
import cn.bririrel.db.DownloadDao;
import cn.bririrel.video.gkk.R;

/**
 * 
 * Description: 下载管理页面(下载适配器)
 * 
 */
public class DownloadMrgAdapter extends MyBaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private MainApplication mMainApplication;
	private FinalBitmap fb;
	
	private String mCurrentRandom;

	private boolean mIsNoNeedToUpdateUI = false;
	/**
	 * Read in getView, so toggling it takes effect as rows are rebuilt.
	 */
	private boolean mIsCanDeleteItem = false; // 是否可以删除列表项目

	private DeleteAdapterItemCallback mDeleteItemCallback;

	/**
	 * Length in milliseconds of the row-collapse animation.
	 */
	private static final int ANIMATION_DURATION = 200;

	/**
	 * Length in milliseconds of the progress bar animation in setPropertyAnimation.
	 */
	private static final long PROGRESS_BAR_ANIMATION_TIME = 1000;

	public DownloadMrgAdapter(Context context) {
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(this.mContext);
		this.mMainApplication = (MainApplication) context.getApplicationContext();
		fb = FinalBitmap.create(mContext);
	}

	public void setDeleteItemCallback(DeleteAdapterItemCallback callback) {
		mDeleteItemCallback = callback;
	}

	public void setDeleleItemProperty(boolean isCanDeleteItem) {
		mIsCanDeleteItem = isCanDeleteItem;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = this.mLayoutInflater.inflate(R.layout.download_mrg_item, null);
			viewHolder = new ViewHolder();

			viewHolder.mItemRootLinearLayout = (LinearLayout) convertView.findViewById(R.id.item_root_linear_layout);
			viewHolder.mTvPictureImageView = (ImageView) convertView.findViewById(R.id.tv_picture_image_view);
			viewHolder.mTvChannelPictureImageView = (ImageView) convertView.findViewById(R.id.tv_channel_picture_image_view);
			viewHolder.mTvTitleTextView = (TextView) convertView.findViewById(R.id.tv_title_text_view);
			viewHolder.mTvLivingTextView = (TextView) convertView.findViewById(R.id.tv_living_text_view);
			viewHolder.mLiveRunTimeProgressBar = (ProgressBar) convertView.findViewById(R.id.live_run_time_progress_bar);
			viewHolder.mItemDeleteImageButton = (ImageButton) convertView.findViewById(R.id.item_delete_image_button);
			
			viewHolder.mStatusDownload=(TextView) convertView.findViewById(R.id.tvStatusDown);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// INVISIBLE keeps the button's space so row content does not shift between modes.
		if (mIsCanDeleteItem) {
			viewHolder.mItemDeleteImageButton.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mItemDeleteImageButton.setVisibility(View.INVISIBLE);
		}
		// The listener is replaced on every bind, so a recycled row reports its current position,
		// not the one it was first built for.
		viewHolder.mItemDeleteImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDeleteItemCallback != null) {
					mDeleteItemCallback.onDeleteItemCallback(position);
				}
			}
		});

		// With a null items list only the delete button is set up and the rest of the row keeps
		// whatever a recycled view last showed.
		if (items != null) {
			DownloadBean bean = (DownloadBean) items.get(position);
			viewHolder.mTvTitleTextView.setText(bean.getVideo_title());
			fb.display(viewHolder.mTvPictureImageView,bean.getImg_url());
			String pidString = bean.getPid();
			DownloadDao dao = new DownloadDao(mContext);
			// Three DAO reads per bind, all keyed by the bean's pid.
			String pString = dao.getTs_pointInfo(pidString);
			String tString = dao.getTs_countInfo(pidString);
			String is_load_over = dao.getIs_load_overInfo(pidString);
			viewHolder.mStatusDownload.setVisibility(View.VISIBLE);
			// Status codes: "1" shows the play icon with waiting text, "2" shows the pause icon
			// with paused text, and "3" hides the icon and shows downloading text. Any other value
			// hides the icon and clears the text a recycled row may still show.
			if(is_load_over.equals("1")){
				viewHolder.mTvChannelPictureImageView.setVisibility(View.VISIBLE);
				viewHolder.mTvChannelPictureImageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.mediacontroller_play02));
				viewHolder.mStatusDownload.setText("等待下载");
			}else if(is_load_over.equals("2")){
				viewHolder.mTvChannelPictureImageView.setVisibility(View.VISIBLE);
				viewHolder.mTvChannelPictureImageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.mediacontroller_pause02));
				viewHolder.mStatusDownload.setText("暂停下载");
			}else if(is_load_over.equals("3")){
		        viewHolder.mStatusDownload.setText("下载中...");
				viewHolder.mTvChannelPictureImageView.setVisibility(View.GONE);
			}else{
				viewHolder.mTvChannelPictureImageView.setVisibility(View.GONE);
				viewHolder.mStatusDownload.setText("");
			}
			dao.close();
			int p = 0;
			int t = 0;
			// If either count fails to parse, the values parsed so far stay and the rest keep 0;
			// if t stays 0 the row shows 0%.
			try {
				 p = Integer.valueOf(pString);
				 t = Integer.valueOf(tString);
			} catch (Exception e) {
				e.printStackTrace();
			}
			float pt = 0;
			
			// Guards t = 0, which would otherwise give NaN or infinity. For example, p = 30 and
			// t = 120 give 25.0, shown as "25%".
			if(t==0){
				pt = 0;
			}else{
				pt = (float) p/(float)t*100;
			}
			// The cast truncates, so 29.9 is shown as 29%.
			int ptb = (int)pt;
			// The bar's max is the total count and its progress the done count, so it matches the
			// percentage without scaling.
			viewHolder.mLiveRunTimeProgressBar.setMax(t);
			viewHolder.mTvLivingTextView.setText(ptb+"%");
			viewHolder.mLiveRunTimeProgressBar.setProgress(p);
			
			
		}
		
		return convertView;
	}

	protected void deleteViewListItem(final int position, final View viewItem) {
		Animation.AnimationListener animationListener = new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				if (mDeleteItemCallback != null) {
					mDeleteItemCallback.onDeleteItemCallback(position);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		};

		// Height is measured once; at 100 px and interpolatedTime 0.25 the row is set to 100 - 25
		// = 75 px.
		int itemHeight = viewItem.getMeasuredHeight();
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// On the last frame the row is hidden with GONE instead of being left at height 0.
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

		// The callback fires only in onAnimationEnd, so the host removes the item after the row
		// has visibly collapsed.
		animation.setAnimationListener(animationListener);
		animation.setDuration(ANIMATION_DURATION);
		viewItem.startAnimation(animation);
	}

	private void getLiveChannelInfo(String channelId, ViewHolder viewHolder,
			int position) {
	}

	private void setPropertyAnimation(final ProgressBar progressBar, int progress) {
		// ValueAnimator exists from Honeycomb on; older systems set the final progress at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ValueAnimator anim = ObjectAnimator.ofInt(0, progress);
			anim.setDuration(PROGRESS_BAR_ANIMATION_TIME);
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int progress = (Integer) animation.getAnimatedValue();
					progressBar.setProgress(progress);
				}
			});
			// IntEvaluator makes getAnimatedValue return an Integer, which the update listener
			// casts.
			anim.setEvaluator(new IntEvaluator());
			anim.start();
		} else {
			progressBar.setProgress(progress);
		}
	}

	static class ViewHolder {
		LinearLayout mItemRootLinearLayout;

		ImageView mTvPictureImageView;
		ImageView mTvChannelPictureImageView;
		TextView mTvTitleTextView;
		TextView mTvLivingTextView;
		TextView mStatusDownload;
		ProgressBar mLiveRunTimeProgressBar;
		ImageButton mItemDeleteImageButton;
	}

}
