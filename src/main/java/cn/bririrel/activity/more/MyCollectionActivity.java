/*
 * Shows the user's saved video-on-demand favourites in a multi-column list and lets the user open,
 * delete or clear them. onCreate wires the header buttons, the list and a gesture helper, then a
 * background thread loads the favourites from the database and posts a message that the
 * main-thread handler turns into an adapter and an empty-state view. The fields
 * mIsDeleteItemStatus, mIsVideoContainerEmpty and mIsChannelContainerEmpty are shared by the
 * button handlers, the adapter's delete callback and the load handler, and decide which header
 * layout and hint view are visible. finish() and onDestroy() clear mIsActivityAlive so a load that
 * completes late is ignored.
 */
package cn.bririrel.activity.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.ixtato.adapter.callback.DeleteAdapterItemCallback;
import cn.ixtato.beans.db.VodCollectBean;
import cn.ixtato.gesture.GestureHelper;
import cn.ixtato.views.multicolumn.MulImageRecycleListener;
import cn.ixtato.views.multicolumn.MultiColumnListView;
import cn.ixtato.views.multicolumn.PLA_AdapterView;
import cn.bririrel.activity.BaseActivity;
import cn.bririrel.activity.play.VodPlayActivity;
import cn.bririrel.adapter.other.CollectionMultiColumnListViewAdapter;
import cn.bririrel.db.DianboCollectionDao;
import cn.bririrel.video.gkk.R;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * App"我的收藏"界面
 */
public class MyCollectionActivity extends BaseActivity {
	
	/**
	 * 获取数据成功的消息
	 */
	private static final int MSG_READ_DATA_SUCCESS = 1;
	
	/**
	 * 圆形按钮的点击动画持续时间
	 */
	private static final long CLIK_ANIMATION_DURATION = 200;
	
	/**
	 * 一键"编辑状态"下的相对布局
	 */
	private RelativeLayout mEditStatusRelativeLayout;
	
	/**
	 * 非"编辑状态"下的相对布局
	 */
	private RelativeLayout mShowStatusRelativeLayout;
	
	/**
	 * 用于控制无收藏数据时的提示语显示
	 */
	private RelativeLayout mEmptyRelativeLayout;
	
	/**
	 * 我的收藏多列视频栏目可伸缩的GridView适配器
	 */
	private CollectionMultiColumnListViewAdapter mCollectionMultiComnListViewAdapter;
	
	/**
	 * 可伸缩的视频栏目多列的ListView
	 */
	private MultiColumnListView mLiveVideoMultiColumnListView;
	
	/**
	 * VOD收藏数据集合
	 */
	private List<VodCollectBean> mVodCollectBeans;
	
	/**
	 * 直播数据集合是否为空,默认不为空
	 */
	private boolean mIsChannelContainerEmpty = false;
	
	/**
	 * 点播（VOD）收藏数据集合是否为空,默认不为空
	 */
	private boolean mIsVideoContainerEmpty = false;
	
	/**
	 * 是否为删除模式,点击编辑按钮,变成删除模式
	 */
	private boolean mIsDeleteItemStatus = false;
	
	/**
	 * 该类(Activity)是否存活,为了安全,防止销毁对象以后得不到消息,而崩溃
	 */
	private boolean mIsActivityAlive = true;
	
	/**
	 * 手势控制(监控手势的滑动)的辅助类
	 */
	private GestureHelper mGestureHelper;
	
	/**
	 * 接收后台线程读取数据完成的消息
	 */
	private Handler mHandler = new Handler() {
		// The handler is created with the activity, so it runs on the main thread and may touch
		// views; only MSG_READ_DATA_SUCCESS is handled here.
		public void handleMessage(android.os.Message msg) {
			// Messages that arrive after finish() or onDestroy() are dropped, because both clear this
			// flag, so a late database read never touches the views.
			if (mIsActivityAlive) {
				switch (msg.what) {
				case MSG_READ_DATA_SUCCESS:
					handleReadDataSuccess();
					break;

				default:
					super.handleMessage(msg);
				}
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		
		// initView must run before the load starts, because handleReadDataSuccess uses the view
		// fields it assigns.
		initView();
		initData();
		initAction();
	};

	/**
	 * 处理读取数据成功时的操作过程：设置适配器,数据为空时显示无收藏数据的提示视图,否则隐藏提示视图
	 */
	private void handleReadDataSuccess() {
		
		// The channel flag is forced to true here, so the empty hint ends up shown exactly when
		// the VOD list is null or has zero items.
		mIsChannelContainerEmpty = true;
		
		if (mVodCollectBeans == null || mVodCollectBeans.size() == 0) {
			mIsVideoContainerEmpty = true;
		}
		
		// A new adapter is built on each load and bound to the list held in mVodCollectBeans,
		// which may be null if the query returned none.
		mCollectionMultiComnListViewAdapter = new CollectionMultiColumnListViewAdapter(MyCollectionActivity.this);
		mCollectionMultiComnListViewAdapter.setItems(mVodCollectBeans);
		// The adapter reports each single-item deletion here; once the list is empty the screen
		// shows the hint and drops back out of edit mode.
		mCollectionMultiComnListViewAdapter.setDeleteItemCallback( new DeleteAdapterItemCallback() {
			
			@Override
			public void onDeleteItemCallback(int position) {
				// vod条目移除后集合长度为0,将收藏集合标志为true,表示为空.
				if (mVodCollectBeans == null || mVodCollectBeans.size() == 0) {
					mIsVideoContainerEmpty = true;
				}

				if (mIsChannelContainerEmpty && mIsVideoContainerEmpty) {
					//  显示"您还没有收藏数据!"时
					mEmptyRelativeLayout.setVisibility(View.VISIBLE);

					mIsDeleteItemStatus = false;
					mShowStatusRelativeLayout.setVisibility(View.VISIBLE);
					mEditStatusRelativeLayout.setVisibility(View.INVISIBLE);
				}
				
			}
		});
		
		// Setting the adapter also triggers the list's layout animation for the first items shown.
		mLiveVideoMultiColumnListView.setAdapter(mCollectionMultiComnListViewAdapter);
		
		if (mIsChannelContainerEmpty && mIsVideoContainerEmpty) {
			//  显示"您还没有收藏数据!"时
			mEmptyRelativeLayout.setVisibility(View.VISIBLE);
		} else {
			//  显示数据集合数据时
			mEmptyRelativeLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void initView() {
		
		// The back button and a right fling both end the screen through the overridden finish().
		Button backButton = (Button) findViewById(R.id.head_back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		mShowStatusRelativeLayout = (RelativeLayout) findViewById(R.id.show_status_relative_layout);
		mEditStatusRelativeLayout = (RelativeLayout) findViewById(R.id.edit_status_relative_layout);
		
		// 点击"编辑"按钮时
		Button headEditButton = (Button) findViewById(R.id.head_edit_button);
		headEditButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				// Edit mode is entered only when the data is loaded, not empty and not already in edit mode.
				if (mCollectionMultiComnListViewAdapter != null &&
					(!mIsChannelContainerEmpty || !mIsVideoContainerEmpty) &&
					!mIsDeleteItemStatus) {
					// 不为"删除状态"时,处理UI响应
					mIsDeleteItemStatus = true;
					// Edit mode hides the normal header and shows the edit header, in place, so
					// the header height does not change.
					mShowStatusRelativeLayout.setVisibility(View.INVISIBLE);
					mEditStatusRelativeLayout.setVisibility(View.VISIBLE);
					//  控制条目的右上角删除标志的出现
					mCollectionMultiComnListViewAdapter.setDeleleItemProperty(true);
					mCollectionMultiComnListViewAdapter.notifyDataSetChanged();
				}
			}
		});
		
		// 点击"取消"按钮时
		Button headCancelButton = (Button) findViewById(R.id.head_cancel_button);
		headCancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				if (mIsDeleteItemStatus) {
					//  仅当"编辑状态"时,点击"取消"才有动作响应.避免在其他状态下"乱点"
					mIsDeleteItemStatus = false;
					mShowStatusRelativeLayout.setVisibility(View.VISIBLE);
					mEditStatusRelativeLayout.setVisibility(View.INVISIBLE);
					//  控制条目的右上角删除标志的出现
					mCollectionMultiComnListViewAdapter.setDeleleItemProperty(false);
					mCollectionMultiComnListViewAdapter.notifyDataSetChanged();
				}
			}
		});
		
		// 点击"全部删除"按钮时
		Button headDeleteAllButton = (Button) findViewById(R.id.head_delete_all_button);
		headDeleteAllButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MyCollectionActivity.this);
				// With cancelable off, back and outside touches do not close the dialog; one of
				// its two buttons must be pressed.
				builder.setCancelable(false);
				builder.setTitle("\u6e05\u7a7a\u786e\u8ba4\uff1f")
				.setMessage("\u662f\u5426\u5220\u9664\u6240\u6709\u6536\u85cf\u7684\u89c6\u9891\uff1f")
				.setPositiveButton("\u53d6\u6d88",
				new DialogInterface.OnClickListener() {
					// The positive button only closes the dialog and changes nothing.
					public void onClick(
							DialogInterface dialog,
							int which) {
							// 取消
						}
					}).setNegativeButton("\u786e\u5b9a",
				new DialogInterface.OnClickListener() {
					// The negative button performs the clear: database first, then the in-memory
					// list, then the views.
					public void onClick(
							DialogInterface dialog,
							int which) {
						
						// 删除所有点播收藏记录
						DianboCollectionDao dianboCollectionDao = new DianboCollectionDao(MyCollectionActivity.this);
						dianboCollectionDao.deleteAll();
						// The DAO is opened for this one call and closed right after it.
						dianboCollectionDao.close();
						
						// 清空内存中的点播收藏记录
						if (mVodCollectBeans != null) {
							mVodCollectBeans.clear();
						}
						
						// Clearing the list in place and notifying lets the adapter redraw without
						// being rebuilt.
						mCollectionMultiComnListViewAdapter.notifyDataSetChanged();
						
						// vod条目移除后集合长度为0,将收藏集合标志为true,表示为空.
						if (mVodCollectBeans == null || mVodCollectBeans.size() == 0) {
							mIsVideoContainerEmpty = true;
						}

						// After a clear this is always true, so the hint is shown and the edit
						// header is swapped back for the normal one.
						if (mIsVideoContainerEmpty) {
							//  显示"您还没有收藏数据!"时
							mEmptyRelativeLayout.setVisibility(View.VISIBLE);

							mIsDeleteItemStatus = false;
							mShowStatusRelativeLayout.setVisibility(View.VISIBLE);
							mEditStatusRelativeLayout.setVisibility(View.INVISIBLE);
						}
					}
				}).show();
			}
		});
		
		mEmptyRelativeLayout = 
				(RelativeLayout) findViewById(R.id.container_empty_data_relative_layout);

		mLiveVideoMultiColumnListView = (MultiColumnListView) findViewById(R.id.live_video_list_view);
		// 图片控件Id
		mLiveVideoMultiColumnListView.setRecyclerListener(new MulImageRecycleListener(R.id.ivVideoImage));
		// Color.TRANSPARENT is a fully transparent colour, so pressed items show no highlight.
		mLiveVideoMultiColumnListView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去掉item点击背景色
		// Example: each item fades in and slides down over 300 ms; with a delay factor of 0.5 each
		// next item starts 150 ms later, so items 0, 1, 2 start at 0, 150 and 300 ms.
		mLiveVideoMultiColumnListView.setLayoutAnimation(getAnimationController());// item动画显示
		// item点击事件
		mLiveVideoMultiColumnListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(PLA_AdapterView<?> parent, final View view, final int position, long id) {

				// Clicks in edit mode do nothing here, so the same tap cannot both delete and open
				// an item.
				if (!mIsDeleteItemStatus) {
					// 当非"编辑"状态时
					Animation animation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
															 Animation.RELATIVE_TO_SELF, 0.5f,
															 Animation.RELATIVE_TO_SELF, 0.5f);
					// The shrink to 90% about the item's centre takes 200 ms and the grow-back
					// another 200 ms, so the player opens about 400 ms after the tap.
					animation.setDuration(CLIK_ANIMATION_DURATION);
					// Fill-after keeps the item at 90% until the grow-back animation replaces it,
					// avoiding a flicker back to full size.
					animation.setFillAfter(true);

					animation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							
							// The grow-back starts only when the shrink ends, and the player is
							// started only when the grow-back ends.
							Animation animationBack = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, 
															 Animation.RELATIVE_TO_SELF, 0.5f,
															 Animation.RELATIVE_TO_SELF, 0.5f);
							animationBack.setDuration(CLIK_ANIMATION_DURATION);
							animationBack.setFillAfter(true);

							animationBack.setAnimationListener(new Animation.AnimationListener() {
								
								@Override
								public void onAnimationStart(Animation animation) {
									
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
									
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									// 获取视频的信息
									VodCollectBean bean = mVodCollectBeans.get(position);
									
									// The extras copy the favourite's fields so the player can
									// load the same video set without reading the database.
									Intent dianboIntent = new Intent();
									dianboIntent.putExtra("vsetid", bean.getVsetid());
									dianboIntent.putExtra("listUrl", bean.getListUrl());
									// category must hold a decimal integer string; otherwise
									// Integer.parseInt throws NumberFormatException and the player
									// is not started.
									dianboIntent.putExtra("category", Integer.parseInt(bean.getCategory()));
									dianboIntent.putExtra("cid", bean.getCid());
									dianboIntent.putExtra("hotUrl", bean.getHotUrl());							
									dianboIntent.putExtra("vsetType", bean.getVsetType());

									// The wch extra is a fixed escaped prefix followed by the
									// favourite's title.
									dianboIntent.putExtra("wch", "\u6536\u85cf~\u89c6\u9891\u96c6~" + bean.getTitle());
									
									dianboIntent.setClass(MyCollectionActivity.this, VodPlayActivity.class);
									startActivity(dianboIntent);
									
									// Slides the new screen in from the right and this one out to
									// the left; finish() uses the mirror pair.
									overridePendingTransition(R.anim.task_slide_in_right, R.anim.task_slide_out_left);
								}
							});
							view.startAnimation(animationBack);
						}
					});
					view.startAnimation(animation);
				}
			}
		});
	}
	
	/**
	 * 读取用户收藏点播数据
	 */
	private void readDataFromDB() {
		
		// The database is read off the main thread and the result is handed back through mHandler.
		Thread thread = new Thread() {

			public void run() {
				// 试图读取数据
				try {
					DianboCollectionDao dianboCollectionDao = new DianboCollectionDao(MyCollectionActivity.this);
					// The list is assigned on the background thread and read by the handler only
					// after the message is posted.
					mVodCollectBeans = dianboCollectionDao.queryInfo();
					dianboCollectionDao.close();

					// If any step above throws, the catch block skips this message, so no adapter
					// is set and the empty hint stays in its layout default.
					mHandler.sendEmptyMessage(MSG_READ_DATA_SUCCESS);
				} catch (Exception e) {}
			};
		};

		thread.start();
		
	};
	
	@Override
	protected void initData() {
		
		// The base initialisation runs first; the favourites load is then started asynchronously.
		super.initData();
		
		//  读取用户收藏点播数据
		readDataFromDB();
	}
	
	@Override
	protected void onPause() {
		// The analytics agent is paused and resumed together with this screen so time on the
		// screen is measured.
		super.onPause();
		
		//  统计
		MobclickAgent.onPause(MyCollectionActivity.this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//  统计
		MobclickAgent.onResume(MyCollectionActivity.this);
	}
	
	@Override
	protected void initAction() {
		// A right fling closes the screen; a left fling is ignored.
		mGestureHelper = new GestureHelper(this);
		mGestureHelper.setOnFlingListener(new GestureHelper.OnFlingListener() {
			
			@Override
			public void OnFlingRight() {
				finish();
			}
			
			@Override
			public void OnFlingLeft() {
			}
		});
	}
	
	@Override
	public void finish() {
		super.finish();
		
		// The flag is cleared after super.finish() but before the handler can run again on the
		// main thread, so a pending load is dropped.
		mIsActivityAlive = false;
		// Slides back in from the left and out to the right, the reverse of the transition used
		// when opening the player.
		overridePendingTransition(R.anim.task_slide_in_left, R.anim.task_slide_out_right);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not consumed by any child view reach here, and the helper's result decides
		// whether they count as handled.
		return mGestureHelper.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch is passed to the helper before normal dispatch, so a fling over the list
		// still closes the screen even when the list consumes the touch.
		mGestureHelper.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * 创建"点播"栏目时的列表GridView的Item布局加载动画
	 * 
	 * @return the animation controller
	 */
	private LayoutAnimationController getAnimationController() {
		// 300 ms is shared by the fade and the slide so both end together for each item.
		int duration = 300;
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0F, 1.0F);
		animation.setDuration(duration);
		set.addAnimation(animation);

		// A Y start of -1.0 relative to self places each item one of its own heights above its
		// final spot.
		animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0F,// XValueFrom
				Animation.RELATIVE_TO_SELF, 0.0F,// XValueTo
				Animation.RELATIVE_TO_SELF, -1.0F,// YValueFrom
				Animation.RELATIVE_TO_SELF, 0.0F);// YValueTo

		animation.setDuration(duration);
		set.addAnimation(animation);

		// The 0.5 factor staggers item starts by half the 300 ms duration.
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.5F);
		// ORDER_NORMAL animates items in adapter order, first item first.
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);//设置按照顺序显示item

		return controller;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// These references are released after super.onDestroy(); a pending load message is ignored.
		mIsActivityAlive = false;
		// Nulling the view and adapter fields releases them for collection once the activity is
		// gone.
		mShowStatusRelativeLayout = null;
		mEditStatusRelativeLayout = null;
		
		mEmptyRelativeLayout = null;
		mLiveVideoMultiColumnListView = null;
		mCollectionMultiComnListViewAdapter = null;
		if (mVodCollectBeans != null) {
			mVodCollectBeans.clear();
			mVodCollectBeans = null;
		}
		mGestureHelper = null;
	}
}
