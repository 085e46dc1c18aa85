/*
 * Shows the user's video downloads in two swipeable tabs, one for downloads in progress and one
 * for finished ones, built from DownloadDao rows split by their is_load_over value. The activity
 * binds to DownloadService and uses its binder to start, stop, reorder or clear tasks. A handler
 * redraws the in-progress list every two seconds, and a broadcast receiver reloads both lists from
 * the database. An edit mode lets the user delete single entries or clear a whole tab, which
 * removes the file's parent folder, the database row and, for in-progress items, the service task.
 * Outside edit mode, tapping an entry moves it in or out of the download queue, or plays it once
 * it is complete.
 */
package cn.bririrel.activity.more;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ixtato.adapter.callback.DeleteAdapterItemCallback;
import cn.ixtato.beans.db.DownloadBean;
import cn.ixtato.views.XListView;
import cn.ixtato.views.indicator.TabPageIndicator;
import cn.bririrel.MainApplication;
import cn.bririrel.activity.BaseActivity;
import cn.bririrel.activity.play.VodPlayActivity;
import cn.bririrel.adapter.player.DownloadMrgAdapter;
import cn.bririrel.db.DownloadDao;
import cn.bririrel.log.Logs;
import cn.bririrel.utils.DialogUtils;
import cn.bririrel.utils.GetFileSizeUtil;
import cn.bririrel.video.gkk.R;

import com.cn.ixtato.server.DownloadService;
import com.cn.ixtato.utils.M3u8ParserUtils;
import com.lemon.android.animation.LemonAnimationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownLoadMrgActivity extends BaseActivity{

	private MainApplication mainApplication;
	private String vsetid;
	/**
	 * Set only once the service connection is established, and every use checks it for null, so
	 * before binding completes those service calls, and in some handlers the whole action, are
	 * skipped.
	 */
	private DownloadService.DownloadBinder binder;
	private ViewPager mVodViewPager;
	private TabPageIndicator mTabPageIndicator;
	private List<View> viewList;
	private ProgressBar progressBar;
	private Button mCancelButton;
	private Button mCleanButton;
	private Button mEditButton;
	private LinearLayout mLoadingLayout;
	private Context mContext;
	private MyReceiver receiver;
	/**
	 * Refresh period in milliseconds for the in-progress list.
	 */
	private final int Duration=2000;
	private MyPagerAdapter mMyPagerAdapter;
	private List<String> sectionTitles=new ArrayList<String>();
	private TextView mMemoryTextView;
	/**
	 * Index of the tab last selected, 0 for in-progress and 1 for completed; it decides which list
	 * the clear button empties.
	 */
	private int cuIndex=0;
	private XListView mXListView1;
	private XListView mXListView2;
	private int mPageCount;
	private DownloadMrgAdapter mLoadingAdapter;
	private List<DownloadBean> mLoadingBeans=new ArrayList<DownloadBean>();  //未完成的下载
	private List<DownloadBean> mLoadedBeans=new ArrayList<DownloadBean>();  //已完成的下载
	private DownloadMrgAdapter mLoadedAdapter;
	/**
	 * Self-rescheduling redraw loop: message 1 redraws the in-progress list and posts itself again
	 * 2000 ms later, so shown progress stays current until onDestroy removes pending messages.
	 */
	private	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mLoadingAdapter!=null) {
					mLoadingAdapter.notifyDataSetChanged();
				}
				handler.sendEmptyMessageDelayed(1, Duration);				
				break;
			default:
				break;
			}
		}		
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_download_mrg);		
		mainApplication=(MainApplication) getApplicationContext();
		// Binding is asynchronous; binder stays null and the loading overlay stays visible until
		// onServiceConnected runs after onCreate returns.
		Intent intent = new Intent(this, DownloadService.class);
		bindService(intent, conn, BIND_AUTO_CREATE);
		// mContext must be set before initData and initViewPager, which pass it to DownloadDao and
		// the adapters.
		mContext = this;
		// Views are looked up first because initAction attaches listeners to the buttons and
		// initData builds the pager and may select a tab.
		initView();
		initAction();
		initData();

		// The receiver is registered after initData, so the lists it clears and refills already
		// hold the first load.
		receiver=new MyReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("android.intent.action.MY_RECEIVER_xjs");
		registerReceiver(receiver,filter);

	}

	@Override
	protected void initAction() {
		super.initAction();
		// Enters edit mode: both adapters show their delete controls and the clean button becomes
		// visible; the item click handlers check that visibility to stay inactive while editing.
		mEditButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (mLoadedAdapter!=null) {
					mLoadedAdapter.setDeleleItemProperty(true);
					mLoadedAdapter.notifyDataSetChanged();
				}
				if (mLoadingAdapter!=null) {
					mLoadingAdapter.setDeleleItemProperty(true);
					mLoadingAdapter.notifyDataSetChanged();
				}

				mEditButton.setVisibility(View.INVISIBLE);
				mCancelButton.setVisibility(View.VISIBLE);
				mCleanButton.setVisibility(View.VISIBLE);
			}
		});
		// Leaves edit mode by undoing each change made by the edit button.
		mCancelButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (mLoadedAdapter!=null) {
					mLoadedAdapter.setDeleleItemProperty(false);
					mLoadedAdapter.notifyDataSetChanged();
				}
				if (mLoadingAdapter!=null) {
					mLoadingAdapter.setDeleleItemProperty(false);
					mLoadingAdapter.notifyDataSetChanged();
				}

				mEditButton.setVisibility(View.VISIBLE);
				mCancelButton.setVisibility(View.INVISIBLE);
				mCleanButton.setVisibility(View.INVISIBLE);
			}
		});
		mCleanButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// cuIndex 0 is the in-progress tab, anything else the completed tab.
				if (cuIndex==0) {
					cleanLoading();
				}else {
					cleanLoaded();
				}				
			}
		});
	}

	/**
	 * Asks for confirmation, then deletes each completed download's folder on disk and database
	 * row, empties the list and leaves edit mode.
	 */
	protected void cleanLoaded() {
		AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
		builder.setCancelable(false);
		// The positive button, labelled cancel, does nothing; the deletion runs from the negative
		// button, labelled confirm.
		builder.setTitle("清空确认？").setMessage("是否删除所有缓存的视频？").setPositiveButton("取消", new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {				

			}
		}).setNegativeButton("确定",new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				for (int i = 0; i < mLoadedBeans.size(); i++) {
					DownloadBean bean=mLoadedBeans.get(i);
					// A new DAO is opened and closed for each entry.
					DownloadDao downloadDao=new DownloadDao(mContext);
					// The last path segment is dropped to get the download's folder, e.g.
					// "/a/b/c.m3u8" splits into "", "a", "b", "c.m3u8" and the first three rejoin
					// as "//a/b", which File normalizes to "/a/b"; the whole folder is then
					// deleted.
					String[] pString=bean.getRecord_path().split("/");
					Logs.e("jsx==bean.getRecord_path()=clean=", bean.getRecord_path()+"");
					String pathString="";
					for (int k=0;k<pString.length-1;k++) {
						pathString=pathString+"/"+pString[k];
					}
					Logs.e("jsx==filepath=clean=", pathString+"");						
					File file=new File(pathString);
					delete(file);						
					downloadDao.deletePidInfo(bean.getPid());	
					downloadDao.close();
				}
				mLoadedBeans.clear();							
				mLoadedAdapter.notifyDataSetChanged();
				mEditButton.setVisibility(View.VISIBLE);
				mCancelButton.setVisibility(View.INVISIBLE);
				mCleanButton.setVisibility(View.INVISIBLE);
			}
		}).show();

	}

	/**
	 * Same confirmation flow as cleanLoaded for the in-progress list, but it first asks the
	 * service to clear its tasks and does the per-entry deletion only while a binder is present.
	 */
	protected void cleanLoading() {
		AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
		builder.setCancelable(false);
		builder.setTitle("清空确认？").setMessage("是否删除所有正在缓存的视频？").setPositiveButton("取消", new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {				

			}
		}).setNegativeButton("确定",new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (binder!=null) {
					binder.clearAll();
				}

				for (int position = 0; position < mLoadingBeans.size(); position++) {
					DownloadBean bean=mLoadingBeans.get(position);
					if (binder!=null) {
						DownloadDao downloadDao=new DownloadDao(mContext);
						// Entries with no record path yet have no folder to delete, but their
						// database row is still removed.
						if (bean.getRecord_path()!=null&&!bean.getRecord_path().equals("")) {
							String[] pString=bean.getRecord_path().split("/");
							String pathString="";
							for (int i=0;i<pString.length-1;i++) {
								pathString=pathString+"/"+pString[i];
							}
							Logs.e("jsx==filepath=", pathString+"");							
							File file=new File(pathString);
							delete(file);
						}
						
						downloadDao.deletePidInfo(bean.getPid());	
						downloadDao.close();
					}					
				}
				mLoadingBeans.clear();							
				mLoadingAdapter.notifyDataSetChanged();
				mEditButton.setVisibility(View.VISIBLE);
				mCancelButton.setVisibility(View.INVISIBLE);
				mCleanButton.setVisibility(View.INVISIBLE);
			}
		}).show();

	}

	@Override
	protected void initView() {

		super.initView();		
		mLoadingLayout=(LinearLayout) findViewById(R.id.loading_linear_layout);		
		mMemoryTextView=(TextView) findViewById(R.id.tvMemory);
		mCancelButton=(Button) findViewById(R.id.btnDownloadCancel);
		mCleanButton=(Button) findViewById(R.id.btnDownloadClear);
		mEditButton=(Button) findViewById(R.id.head_edit_button);
		mTabPageIndicator=(TabPageIndicator) findViewById(R.id.indicator);
		mVodViewPager=(ViewPager) findViewById(R.id.vod_view_pager);

		// Both pages stay attached under this offscreen limit, so neither list view is torn down
		// when swiping.
		mVodViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mVodViewPager.setOffscreenPageLimit(2);
		Button btnTopBack=(Button)findViewById(R.id.head_back_button);
		btnTopBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		// The overlay stays until onServiceConnected hides it.
		mLoadingLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {

		super.initData();
		// getPageTitle looks titles up by page position, so this order must match the pages added
		// in initViewPager: in progress first, completed second.
		sectionTitles.add("正在下载");
		sectionTitles.add("已完成");
		vsetid=this.getIntent().getStringExtra("vsetid");
		DownloadDao dao=new DownloadDao(mContext);
		// Rows with is_load_over "4" go to the completed tab and all others to the in-progress
		// tab; a null status would throw at equals.
		List<DownloadBean> beans=dao.queryInfo();
		dao.close();
		for (int i = 0; i < beans.size(); i++) {
			if (beans.get(i).getIs_load_over().equals("4")) {
				mLoadedBeans.add(beans.get(i));
			}else {
				mLoadingBeans.add(beans.get(i));
			}
		}
		Collections.reverse(mLoadingBeans);	
		initViewPager();		
		// The "nonet" extra opens the completed tab directly.
		if (this.getIntent().getBooleanExtra("nonet", false)) {
			mTabPageIndicator.setCurrentItem(1);
		}

		// The summary shows available and total space of external storage plus the size of one
		// folder under it; if measuring that folder throws, "0M" is shown.
		String ableMemory=M3u8ParserUtils.getAvailableSpace(Environment.getExternalStorageDirectory().getAbsolutePath(), mContext);
		String totalMemory=M3u8ParserUtils.getTotalSpace(Environment.getExternalStorageDirectory().getAbsolutePath(), mContext); 
		String localMemory="0M";
		try {
			localMemory = GetFileSizeUtil.getInstance().FormetFileSize(GetFileSizeUtil.getInstance().getFileSize(new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/gkkm3u8")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mMemoryTextView.setText("手机可用内存："+ableMemory+"；手机总内存: "+totalMemory+"；本地已缓存: "+localMemory);

	}

	/**
	 * Builds two pages from the same layout, each an XListView with pull loading and refresh off
	 * and its grid hidden, wires each to its adapter and delete callback, then attaches both to
	 * the pager and tab indicator.
	 */
	private void initViewPager() {		
		LayoutInflater inflater=getLayoutInflater();
		List<View> viewList=new ArrayList<View>();
		LinearLayout pagerLinearLayout1=(LinearLayout) inflater.inflate(R.layout.download_xuanji_pager,null);
		mXListView1=(XListView) pagerLinearLayout1.findViewById(R.id.xlvDownload);
		mXListView1.setVisibility(View.VISIBLE);
		mXListView1.setPullLoadEnable(false);
		mXListView1.setPullRefreshEnable(false);	
		GridView jiShuGridView=(GridView) pagerLinearLayout1.findViewById(R.id.vod_jishu_gridview);
		jiShuGridView.setVisibility(View.GONE);

		mLoadingAdapter=new DownloadMrgAdapter(mContext);
		mLoadingAdapter.setItems(mLoadingBeans);
		mXListView1.setAdapter(mLoadingAdapter); 
		// Starts the handler's refresh loop; initViewPager is called only from initData, so one
		// loop runs per creation.
		handler.sendEmptyMessageDelayed(1, Duration);

		mLoadingAdapter.setDeleteItemCallback(new DeleteAdapterItemCallback() {

			@Override
			public void onDeleteItemCallback(int position) {
				// The callback's position is used directly as the list index; the service task is
				// deleted first, then the folder, row and list entry, and with no binder nothing
				// is removed.
				final DownloadBean bean=mLoadingBeans.get(position);
				if (binder!=null) {
					binder.deletTask(bean.getPid());
					DownloadDao downloadDao=new DownloadDao(mContext);
					if (bean.getRecord_path()!=null&&!bean.getRecord_path().equals("")) {
						String[] pString=bean.getRecord_path().split("/");
						String pathString="";
						for (int i=0;i<pString.length-1;i++) {
							pathString=pathString+"/"+pString[i];
						}
						Logs.e("jsx==filepath=", pathString+"");						
						File file=new File(pathString);
						delete(file);
					}					
					downloadDao.deletePidInfo(bean.getPid());	
					downloadDao.close();
					mLoadingBeans.remove(position);
					mLoadingAdapter.notifyDataSetChanged();
				}				
			}
		});
		viewList.add(pagerLinearLayout1);
		LinearLayout pagerLinearLayout2=(LinearLayout) inflater.inflate(R.layout.download_xuanji_pager,null);		
		mXListView2=(XListView) pagerLinearLayout2.findViewById(R.id.xlvDownload);
		mXListView2.setVisibility(View.VISIBLE);
		GridView jiShuGridView2=(GridView) pagerLinearLayout2.findViewById(R.id.vod_jishu_gridview);
		jiShuGridView2.setVisibility(View.GONE);
		mXListView2.setPullLoadEnable(false);
		mXListView2.setPullRefreshEnable(false);
		mLoadedAdapter=new DownloadMrgAdapter(mContext);
		mLoadedAdapter.setItems(mLoadedBeans);
		mXListView2.setAdapter(mLoadedAdapter); 
		mLoadedAdapter.setDeleteItemCallback(new DeleteAdapterItemCallback() {

			@Override
			public void onDeleteItemCallback(int position) {
				// Completed entries need no service call, so this deletion runs without the
				// binder; a null record path would throw at split.
				final DownloadBean bean=mLoadedBeans.get(position);
				DownloadDao downloadDao=new DownloadDao(mContext);

				String[] pString=bean.getRecord_path().split("/");
				String pathString="";
				for (int i=0;i<pString.length-1;i++) {
					pathString=pathString+"/"+pString[i];
				}
				Logs.e("jsx==filepath=", pathString+"");						
				File file=new File(pathString);
				delete(file);	
				downloadDao.deletePidInfo(bean.getPid());	
				downloadDao.close();
				mLoadedBeans.remove(position);
				mLoadedAdapter.notifyDataSetChanged();				
			}
		});
		viewList.add(pagerLinearLayout2);

		mMyPagerAdapter=new MyPagerAdapter(viewList);
		mVodViewPager.setAdapter(mMyPagerAdapter);
		mTabPageIndicator.setViewPager(mVodViewPager);
		mTabPageIndicator.setVisibility(View.VISIBLE);
		mVodViewPager.setVisibility(View.VISIBLE);
		// The listener only records the selected index for the clean button.
		mTabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				cuIndex=index;

			}				

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}			

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		mXListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,	final View view,
					final int position, long id) {
				// Clicks are ignored while the clean button is visible, which is how edit mode is
				// detected.
				if (mCleanButton.getVisibility()!=View.VISIBLE) {
					// The work waits until the click animation ends; position is final so the
					// callback can read it.
					LemonAnimationUtils.doingClickAnimation(view, new LemonAnimationUtils.DoingAnimationListener() {

						@Override
						public void onDoingAnimationEnd() {
							// position 0 is the list header
							if (position>=1) {								
								DownloadDao dao=new DownloadDao(mContext);
								String pidString=mLoadingBeans.get(position-1).getPid();
								String titleString=mLoadingBeans.get(position-1).getVideo_title();
								// The status is reread from the database instead of taken from the
								// bean in the list, which may be older than the row.
								String is_load_over=dao.getIs_load_overInfo(pidString);
								// Statuses "1" and "3" both become "2", the service gets
								// removeToLast, and the entry is swapped to the end of the list;
								// "3" also stops the current task.
								if(is_load_over.equals("1")){	
									DialogUtils.getInstance().showToast(mContext, "已将“"+titleString+"”移除下载队列");
									dao.UpdateIs_load_overByPid(pidString, "2");
									if (binder!=null) {
										binder.removeToLast(pidString);
										Collections.swap(mLoadingBeans, position-1, mLoadingBeans.size()-1);	
									}
								}else if (is_load_over.equals("3")) {
									DialogUtils.getInstance().showToast(mContext, "已将“"+titleString+"”移除下载队列");
									dao.UpdateIs_load_overByPid(pidString, "2");
									if (binder!=null) {
										binder.removeToLast(pidString);
										binder.stopCurTask();
										Collections.swap(mLoadingBeans, position-1, mLoadingBeans.size()-1);	
									}						
								}else if (is_load_over.equals("2")) {
									DialogUtils.getInstance().showToast(mContext, "已将“"+titleString+"”加入下载队列");
									if (binder!=null) {
										if(binder.isTaskProceing()){
											Collections.swap(mLoadingBeans, position-1, 1);		
											dao.UpdateIs_load_overByPid(pidString, "1");
											binder.removeToFront(pidString);								
										}else{
											dao.UpdateIs_load_overByPid(pidString, "3");
											Collections.swap(mLoadingBeans, position-1, 0);						
											binder.startTask(pidString);
										}									
									}								
								}else if (is_load_over.equals("4")) {
									DialogUtils.getInstance().showToast(mContext, "下载完成");
									Intent intent=new Intent();
									intent.putExtra("pid", pidString);
									intent.putExtra("singleVideo", true);
									intent.putExtra("title", titleString);
									intent.setClass(mContext, VodPlayActivity.class);
									startActivity(intent);
								}

								dao.close();	

								// Redrawn right away so the swap shows without waiting for the
								// two-second tick.
								if (mLoadingAdapter!=null) {
									mLoadingAdapter.setItems(mLoadingBeans);
									mLoadingAdapter.notifyDataSetChanged();
								}
							}

						}
					});

				}
			}
		});

		// Same status handling for the completed tab, minus the queue toasts, list swaps and
		// redraw, since these entries were loaded with status "4".
		mXListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,	final View view,
					final int position, long id) {
				if (mCleanButton.getVisibility()!=View.VISIBLE) {
					LemonAnimationUtils.doingClickAnimation(view, new LemonAnimationUtils.DoingAnimationListener() {

						@Override
						public void onDoingAnimationEnd() {
							if (position>=1) {								
								DownloadDao dao=new DownloadDao(mContext);
								String pidString=mLoadedBeans.get(position-1).getPid();
								String titleString=mLoadedBeans.get(position-1).getVideo_title();
								String is_load_over=dao.getIs_load_overInfo(pidString);
								if(is_load_over.equals("1")){	
									dao.UpdateIs_load_overByPid(pidString, "2");
									if (binder!=null) {
										binder.removeToLast(pidString);										
									}
								}else if (is_load_over.equals("3")) {
									dao.UpdateIs_load_overByPid(pidString, "2");
									if (binder!=null) {
										binder.removeToLast(pidString);
										binder.stopCurTask();										
									}						
								}else if (is_load_over.equals("2")) {
									if (binder!=null) {
										if(binder.isTaskProceing()){											
											dao.UpdateIs_load_overByPid(pidString, "1");
											binder.removeToFront(pidString);	
										}else{
											dao.UpdateIs_load_overByPid(pidString, "3");
											binder.startTask(pidString);
										}									
									}								
								}else if (is_load_over.equals("4")) {
									DialogUtils.getInstance().showToast(mContext, "下载完成");
									Intent intent=new Intent();
									intent.putExtra("pid", pidString);
									intent.putExtra("singleVideo", true);
									intent.putExtra("title", titleString);
									intent.setClass(mContext, VodPlayActivity.class);
									startActivity(intent);
								}

								dao.close();	
							}

						}
					});

				}
			}
		});

	}

	/**
	 * Stores the binder and hides the loading overlay on connect; on disconnect the overlay
	 * returns with a retry toast.
	 */
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (DownloadService.DownloadBinder) service;
			mLoadingLayout.setVisibility(View.GONE);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mLoadingLayout.setVisibility(View.VISIBLE);
			DialogUtils.getInstance().showToast(mContext, "数据获取失败，请重试！！！");			
		}
	};


	/**
	 * Receiver and service are released first, then pending redraws are removed before the handler
	 * is dropped, and finally the adapters and lists are released.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		unbindService(conn);
		handler.removeMessages(1);
		this.handler=null;
		this.mLoadedAdapter=null;
		this.mLoadingAdapter=null;
		if (mLoadedBeans!=null) {
			mLoadedBeans.clear();
			mLoadedBeans=null;
		}
		if (mLoadingBeans!=null) {
			mLoadingBeans.clear();
			mLoadingBeans=null;
		}
	}

	/**
	 * Fixed two-page adapter: instantiateItem adds the stored view and returns it as its own key,
	 * isViewFromObject matches by identity, and destroyItem removes the view again.
	 */
	private class MyPagerAdapter extends PagerAdapter{
		private List<View> mViews=null;		
		public MyPagerAdapter(List<View> views){			
			this.mViews=views;			
		}

		@Override
		public int getCount() {
			return mViews.size();
		}	

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles come from sectionTitles by the same index as the views.
			return sectionTitles.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(mViews.get(position));
			Logs.e("jsx===destroyItem==", position+"");
		}	

		@Override
		public Object instantiateItem(View container, int position) {
			Logs.e("jsx===instantiateItem==", position+"");
			((ViewPager)container).addView(mViews.get(position));
			return mViews.get(position);
		}		

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	/**
	 * Reloads both lists from the database whenever the download broadcast arrives.
	 */
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("android.intent.action.MY_RECEIVER_xjs")) {
				intent.getExtras().getString("pid");

				DownloadDao dao=new DownloadDao(mContext);
				// The lists are cleared and refilled rather than replaced, keeping the same
				// objects handed to setItems; they are recreated only if onDestroy has already set
				// them to null.
				if (mLoadedBeans!=null) {
					mLoadedBeans.clear();
				}else {
					mLoadedBeans=new ArrayList<DownloadBean>();
				}
				if (mLoadingBeans!=null) {
					mLoadingBeans.clear();
				}else {
					mLoadingBeans=new ArrayList<DownloadBean>();
				}
				List<DownloadBean> beans=dao.queryInfo();
				dao.close();
				for (int i = 0; i < beans.size(); i++) {
					if (beans.get(i).getIs_load_over().equals("4")) {
						mLoadedBeans.add(beans.get(i));
					}else {
						mLoadingBeans.add(beans.get(i));
					}
				}
				// Same split and reversal as initData, so both tabs keep the same order after a
				// reload.
				Collections.reverse(mLoadingBeans);	
				if (mLoadingAdapter!=null) {
					mLoadingAdapter.notifyDataSetChanged();
				}
				if (mLoadedAdapter!=null) {
					mLoadedAdapter.notifyDataSetChanged();
				}							
			}

		}

	}

	/**
	 * Deletes recursively: a file is deleted directly and a directory only after all its children;
	 * a path that is neither, such as one that does not exist, is left alone, and failed deletes
	 * are ignored.
	 */
	public void delete(File file) {       
		if (file.isFile()) {           
			file.delete();            
			return;        
		}
		if(file.isDirectory()){        
			File[] childFiles = file.listFiles();            
			// listFiles returns null for a directory it cannot read; such a directory, like an
			// empty one, gets a single delete attempt.
			if (childFiles == null || childFiles.length == 0) {                
				file.delete();                
				return;           
			}            
			for (int i = 0; i < childFiles.length; i++) {                
				delete(childFiles[i]);           
			}           
			file.delete();      
		}	 
	}

}
