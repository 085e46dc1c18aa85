/*
 * Builds the app's home screen: a tabbed pager whose first page is a recommendation grid with a
 * banner carousel, whose second page is settings, and whose remaining pages are category grids.
 * onCreate starts the background services and reads ad and points thresholds from MainApplication;
 * it must set isShowAd and adPosition before initData, because every network callback reads them.
 * initData starts a chain of three commands run through MainService (index, then list, then
 * filters), and the last callback builds the pages. Category pages load only when selected.
 * mIsDestory drops callbacks that arrive after destroy, cuIndex drops replies for a page no longer
 * shown, and a main-thread Handler takes ad-insert retries and cache sizes from worker threads.
 */
package cn.bririrel.activity.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtato.beans.vod.VodDetailCatThrBean;
import cn.ixtato.beans.vod.VodDetailCatThrItem;
import cn.ixtato.bitmap.FinalBitmap;
import cn.ixtato.command.AbstractCommand;
import cn.ixtato.command.ICallBack;
import cn.ixtato.command.index.ChannelTypeCommand;
import cn.ixtato.command.index.VodDetailCatThrCommand;
import cn.ixtato.command.index.VodErJiCommand;
import cn.ixtato.command.index.VodNewIndexCommand;
import cn.ixtato.command.other.VodDetailNewCommand;
import cn.ixtato.views.CircleFlowIndicator;
import cn.ixtato.views.HeaderGridView;
import cn.ixtato.views.ViewFlow;
import cn.ixtato.views.ViewFlow.ViewSwitchListener;
import cn.ixtato.views.indicator.MyViewPage;
import cn.ixtato.views.indicator.TabPageIndicator;
import cn.bririrel.MainApplication;
import cn.bririrel.activity.BaseActivity;
import cn.bririrel.activity.more.DownLoadMrgActivity;
import cn.bririrel.activity.more.MyCollectionActivity;
import cn.bririrel.activity.play.VodPlayActivity;
import cn.bririrel.adapter.other.OtherSectionAdapter;
import cn.bririrel.adapter.rec.RecRightSectionAdapter;
import cn.bririrel.adapter.rec.RecViewFlowAdapter;
import cn.bririrel.beans.index.CategoryListBean;
import cn.bririrel.beans.index.ChannelTypeBean;
import cn.bririrel.beans.index.VodErjiBean;
import cn.bririrel.beans.index.VodErjiItemBean;
import cn.bririrel.beans.index.VodNewIndexBean;
import cn.bririrel.beans.other.VodDetailItemBean;
import cn.bririrel.beans.other.VodDetailNewBean;
import cn.bririrel.db.DownloadDao;
import cn.bririrel.log.Logs;
import cn.bririrel.services.MainService;
import cn.bririrel.utils.DialogUtils;
import cn.bririrel.utils.GetFileSizeUtil;
import cn.bririrel.video.gkk.R;

import com.a.lib.JarLib;
import com.a.lib.LibAdInfo;
import com.cn.ixtato.server.DownloadService;
import com.cn.ixtato.server.WebService;
import com.lemon.android.animation.LemonAnimationUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity
{

	/**
	 * Handler message code: YSDEALAY retries putting the ad item into the recommendation list
	 * every 10 seconds until JarLib returns ad info.
	 */
	private static final int YSDEALAY = 1001;


	private static final int WSDEALAY = 1002;

	private static final int DFDEALAY = 1003;

	/**
	 * Raw value from MainApplication.recStats(): "1" opens the offer wall, "2" opens the "more"
	 * screen, and any other value or null makes the recommend button do nothing.
	 */
	private String showRecApp;

	private ImageButton mRecommendAppImageButton;

	private ImageButton mFeedBackImageButton;

	private ImageButton mSearchImageButton;

	/**
	 * Tab titles read by MyPagerAdapter.getPageTitle: index 0 is the recommend title, index 1 is
	 * settings, then one title per channel type item, so it must hold mPageCount entries.
	 */
	private List<String> sectionTitles = new ArrayList<String>();

	private MyViewPage mViewPager;

	private MyPagerAdapter mMyPagerAdapter;

	private TabPageIndicator mTabPageIndicator;

	/**
	 * Pages in pager order, so viewList index equals page index; initContentView relies on this to
	 * find a page's grid.
	 */
	private List<View> viewList;

	private FrameLayout mHomeAllView;

	private TextView mViewFlowTitle;

	/**
	 * Backing list for recAdapter on page 0; it may hold one ad item inserted at adPosition, which
	 * shifts every later entry up by one.
	 */
	private List<VodErjiItemBean> itemList;

	private RecRightSectionAdapter recAdapter;

	/**
	 * Banner items for the carousel; initRecommendView reads element 0, so the list is expected to
	 * be non-empty.
	 */
	private List<VodErjiItemBean> bigItemList;

	private int exIndex = 0;

	/**
	 * Currently selected page. Category callbacks compare it with their own index to drop late
	 * replies, and grid clicks use it to pick the array slot.
	 */
	private int cuIndex = 0;

	private LinearLayout mRecLoadingLayout;

	/**
	 * Loading view and grid of the most recently selected category page; initContentView
	 * overwrites both on every selection, so callbacks always write into the visible page.
	 */
	private LinearLayout mLoadingLinearLayoutOther;

	private GridView gridViewOther;

	private VodErjiBean mVodErjiBean;

	/**
	 * Base URL for category requests, built in handleBaseUrlDone; getNewInfo calls append
	 * "&type=value" to it.
	 */
	private String mNewHeaderUrl;

	/**
	 * Number of pager pages: channel type items plus two (recommend and settings), or just 2 when
	 * the channel bean has no items.
	 */
	private int mPageCount;

	private ChannelTypeBean mChannelTypeBean;

	private Intent intent;

	private LinearLayout mAdShowLinearLayout;

	private TextView mCacheDisplayTextView;

	private TextView mCurPointsTextView;

	/** 计算缓存大小 */
	private static final int MSG_CAL_CACHE_MEMORY_SIZE = 1;
	/** 清除缓存 */
	private static final int MSG_CLEAR_CACHE_MEMORY_SIZE = 2;

	/**
	 * Written by worker threads and shown on the main thread only after the matching handler
	 * message arrives.
	 */
	private String mCacheSize;

	private Button mGetPointsButton;

	private Button mRemoveAdButton;
	
	private Button mClearDiskButton;
	
	private MainApplication mMainApplication;
	
	/**
	 * True while the stored points total is below the remove-ad threshold; it gates every ad call
	 * in this class.
	 */
	public static boolean isShowAd = false;
	
	private Button mCleanVideos;

	private TextView mMemoryTextView;
	
	/**
	 * Points needed to remove ads, parsed from notShowAdScroce(); 0 when unparsable, which hides
	 * ads for any stored total.
	 */
	private int adScroceInt;
	
	private int adPosition = -1;//首页列表中插入广告的位置，-1为不插入
	
	private boolean isDownloadAtOnce = false;//点击广告时是否直接下载
	
	/**
	 * Created on the main thread, so handleMessage runs on the UI thread; the worker threads in
	 * calCacheSize and showClearDiskDialog post here instead of touching views.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case YSDEALAY:
					VodErjiItemBean adItemBean = new VodErjiItemBean();
					LibAdInfo info = JarLib.getAdInfo();
					if(info == null){
						// No ad info yet, so this checks again in 10,000 ms; the loop only ends
						// when info arrives or onDestroy removes the message.
						handler.sendEmptyMessageDelayed(YSDEALAY, 10 * 1000);
					}else{
						Logs.e("jsx==convertFromJsonObject=adPosition==", adPosition+"");
						adItemBean.setAd(true);
						// adPosition was checked against the list size in getVodsInfo before this
						// message was first scheduled.
						itemList.add(adPosition, adItemBean);
					}
					// The adapter is refreshed on every pass, whether or not an item was inserted.
					recAdapter.setItems(itemList);
					recAdapter.notifyDataSetChanged();
					break;
				case MSG_CAL_CACHE_MEMORY_SIZE:
					mCacheDisplayTextView.setText(mCacheSize);
					break;
				case MSG_CLEAR_CACHE_MEMORY_SIZE:
					mCacheDisplayTextView.setText(mCacheSize);
					break;
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * The binder's getService() result is discarded; the connection is kept so onDestroy can
	 * unbind with the same object.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection()
	{

		@Override
		public void onServiceDisconnected(ComponentName name)
		{

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			((MainService.MainServiceBinder) service).getService();
		}
	};

	private void bindMainService()
	{
		Intent mainServiceIntent = new Intent(this, MainService.class);
		bindService(mainServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Initialises JarLib once per process (adInited guards repeats), and loads ad content only
	 * when isShowAd is already decided. Any exception is swallowed, so an ad failure never stops
	 * onCreate.
	 */
	private void initADInfo(){
		try
		{
			boolean inited = JarLib.adInited();
			if(!inited){
				JarLib.init(this, "YOUR_AD_APP_ID", "addex11.jar", "");
				if(isShowAd){
					JarLib.initADInfo();
					JarLib.initFunAd(this);
				}
			}
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Both services are started before any commands are queued; a failure here is ignored and
		// the activity carries on.
		try{
			intent = new Intent(this, WebService.class);
			startService(intent);
			Intent downintent = new Intent(this, DownloadService.class);
			startService(downintent);
		}
		catch (Exception e)
		{
			
		}

		UmengUpdateAgent.update(this);
		   
		
		
		mMainApplication = (MainApplication) getApplication();
		showRecApp = mMainApplication.recStats();
		String adScroce = mMainApplication.notShowAdScroce();
		// The "ad_on_off" preferences hold "ad_scroce", the last points total saved by
		// getUpdatePoints, and "pidhead", the dianbo_url path followed by "pid=".
		SharedPreferences share = getSharedPreferences("ad_on_off", MODE_PRIVATE);
		int dbScroce = share.getInt("ad_scroce", 0);
		String pid = mMainApplication.getPaths().get("dianbo_url")+"pid=";
		share.edit().putString("pidhead", pid).commit();
		try{
			adScroceInt = Integer.valueOf(adScroce);
		}
		catch (Exception e)
		{
			adScroceInt = 0;
		}
		
		// Example: threshold 300 and stored 120 gives 120 < 300, so ads show; a stored 300 or more
		// hides them. The value stored on the last run decides this launch.
		if(dbScroce >= adScroceInt){
			isShowAd = false;
		}else{
			isShowAd = true;
		}
		
		try
		{
			// Divisor for the random pop-up check in onResume; 5 when the configured value can't
			// be parsed.
			cpCount = Integer.valueOf(mMainApplication.cpOnresumeRandom());
		}
		catch (Exception e)
		{
			cpCount = 5;
			e.printStackTrace();
		}
		
		try
		{
			searchScore = Integer.valueOf(mMainApplication.searchPoint());
		}
		catch (Exception e)
		{
			searchScore = 0;
		}
		
		try
		{
			// -1 turns off inserting an ad into the recommendation list.
			adPosition = Integer.valueOf(mMainApplication.shouyeAdPosition());
		}
		catch (Exception e)
		{
			adPosition = -1;
		}
		
		// Only the exact string "1" makes ad clicks download directly; null or any other value
		// opens the ad normally.
		if(mMainApplication.isDownloadAtOnce() != null && mMainApplication.isDownloadAtOnce().equals("1")){
			isDownloadAtOnce = true;
		}else{
			isDownloadAtOnce = false;
		}
		
		

		// Created before initData because both the handler and initRecommendView use this adapter.
		recAdapter = new RecRightSectionAdapter(this);
		Logs.e("jsx==cpCount==", cpCount+"");
		initADInfo();
		
		// Order matters: initAction attaches listeners to buttons that initView finds, and
		// initData starts the network chain that finally calls initViewPage.
		bindMainService();
		initView();
		initAction();
		initData();

		//底部浮动广告
		LinearLayout miniLinearLayout = (LinearLayout) findViewById(R.id.miniAdLinearLayout);
		// The bottom mini ad needs both the application flag and isShowAd; the value 5 is passed
		// straight to JarLib.
		if(mMainApplication.isShowMiniAd()){
			if(isShowAd){
				JarLib.showMiniADView(this, miniLinearLayout, 5);
			}
		}

	}
	
	private int cpCount;

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		JarLib.getPoints(MainActivity.class, this);

		// The first resume after onCreate is skipped, so the pop-up can only appear when the user
		// comes back to this screen.
		if (isFirst)
		{
			isFirst = false;
		}
		else
		{
			// Example: with cpCount 5, the millisecond clock is divisible by 5 about one time in
			// five, so roughly a fifth of returns show the pop-up, which is then made
			// non-cancelable.
			if (mMainApplication.isShowCpAd() && (System.currentTimeMillis() % cpCount) == 0l && isShowAd)
			{
				JarLib.showPopDialog(this);
				Dialog dialog = JarLib.getPopDialog();
				if (dialog != null)
				{
					dialog.setCancelable(false);
				}
			}
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Starts true so onResume can tell the first resume from later ones.
	 */
	boolean isFirst = true;

	@Override
	protected void onDestroy()
	{
		// Setting mIsDestory makes every pending command callback return without touching views,
		// and removing YSDEALAY ends the ad retry loop.
		super.onDestroy();
		unbindService(mServiceConnection);
		mIsDestory = true;
		FinalBitmap.create(getApplicationContext()).exitTasksEarly(true);
		FinalBitmap.create(getApplicationContext()).onDestroy();
		handler.removeMessages(YSDEALAY);
	}

	@Override
	protected void initView()
	{
		super.initView();

		mHomeAllView = (FrameLayout) findViewById(R.id.live_top);
		mMainLayout = (LinearLayout) findViewById(R.id.llMain);

		mViewPager = (MyViewPage) findViewById(R.id.pager);
		mTabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

		mRecLoadingLayout = (LinearLayout) findViewById(R.id.loading_linear_layout);
		mFeedBackImageButton = (ImageButton) findViewById(R.id.recommend_image_button);
		mRecommendAppImageButton = (ImageButton) findViewById(R.id.recommend_image_button_app);
		
		// The recommend button shows only when the remove-ad flag is exactly "1".
		String isShowString = mMainApplication.isShowRemoveAd();
    	if(isShowString != null && isShowString.equals("1")){
    		mRecommendAppImageButton.setVisibility(View.VISIBLE);
    	}else{
    		mRecommendAppImageButton.setVisibility(View.GONE);
    	}
    	
		mSearchImageButton = (ImageButton) findViewById(R.id.search_image_button);
		

	}

	@Override
	protected void initData()
	{
		super.initData();
		 // Starts the load chain with the "tjindex2_url" entry of the application's path map.
		 handleBaseUrlDone(mMainApplication.getPaths().get("tjindex2_url"));
		
	}

	@Override
	protected void initAction()
	{
		super.initAction();
		mFeedBackImageButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				FeedbackAgent agent = new FeedbackAgent(MainActivity.this);
				agent.startFeedbackActivity();
			}
		});

		mRecommendAppImageButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// null or an unknown value leaves the click with no effect.
				if (showRecApp != null)
				{
					if (showRecApp.equals("1"))
					{
						JarLib.showOffers(MainActivity.this);
					}
					else if (showRecApp.equals("2"))
					{
						JarLib.showMore(MainActivity.this);
					}

				}
			}
		});

		mSearchImageButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Search is locked behind the points dialog only when all three hold: points below
				// searchScore, remove-ad flag "1" and ads showing. Otherwise the search popup
				// opens full-screen over the home view on a mostly opaque black background.
				String isShowString = mMainApplication.isShowRemoveAd();
		    	boolean isShow =  false;
		    	if(isShowString != null && isShowString.equals("1")){
		    		isShow =  true;
		    	}else{
		    		isShow =  false;
		    	}
		    	
				if(totalScore < searchScore && isShow && isShowAd){
					
					showOpenScoreDialog();
				}else{
					
					SearchPopupwindow pop = new SearchPopupwindow(MainActivity.this);
					pop.setWidth(LayoutParams.MATCH_PARENT);
					pop.setHeight(LayoutParams.MATCH_PARENT);
					pop.setBackgroundDrawable(new ColorDrawable(0xef000000));
					pop.showAtLocation(mHomeAllView, Gravity.TOP, 0, 0);
				}
			}
		});

	}

	protected void showOpenScoreDialog()
	{
		// Not cancelable, so the user has to pick a button: the positive one just closes the
		// dialog, and the negative one opens the offer wall.
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setTitle("使用确认").setMessage("只需"+searchScore+"积分即可永久使用搜索功能，\n赶紧去看看？").setPositiveButton("后退", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{

			}
		}).setNegativeButton("前进", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				JarLib.showOffers(MainActivity.this);

			}
		}).show();
	}

	/**
	 * Finds the first category whose title equals the jilupian_title string and stores its
	 * category number (default 2) in mCat and in MainApplication.cat. It saves the bean, builds
	 * mNewHeaderUrl, then fetches that category's list. If no title matches, the chain stops there
	 * and the loading view stays up.
	 */
	protected void handleBaseUrlDone(String url)
	{
		Logs.e("jsx===jilupianurl==11111=", url + "");
		VodNewIndexCommand indexCommand = new VodNewIndexCommand(url);
		indexCommand.addCallBack("VodErJiCallBack", new ICallBack<VodNewIndexBean>()
		{

			@Override
			public void callBack(AbstractCommand<VodNewIndexBean> command, VodNewIndexBean result, Exception ex)
			{
				if (!mIsDestory)
				{
					if (result != null)
					{
						List<CategoryListBean> categoryListBeans = result.getmCategoryListBeans();
						for (int j = 0; j < categoryListBeans.size(); j++)
						{
							CategoryListBean bean = categoryListBeans.get(j);
							if (categoryListBeans.get(j).getTitle() != null)
							{
								if (bean.getTitle().equals(getString(R.string.jilupian_title)))
								{
									try
									{
										mCat = Integer.valueOf(bean.getCategory());
									}
									catch (Exception e)
									{
										mCat = 2;
									}
									MainApplication.cat = mCat;
									Logs.e("jsx===jilupianurl==", bean.getListUrl() + "");
									
									mMainApplication.setJiluBean(bean);// 记录片cid
									// Example: with vset_url V and cid C this gives
									// "V&C&n=2000&p=1", which asks for up to 2000 entries on page
									// 1.
									mNewHeaderUrl = mMainApplication.getPaths().get("vset_url") + "&" + bean.getCid() + "&n=" + 2000 + "&p=" + 1;
									getVodsInfo(bean.getListUrl());
									// Only the first matching category is used.
									break;
								}
							}
						}
					}
				}
			}
		});
		// The callback runs later with the parsed bean, or null on failure; every callback checks
		// mIsDestory first.
		MainService.addTaskAtFirst(indexCommand);
	}

	private int mCat = 2;
	
	
	/**
	 * Stores the banner and grid lists and adds the ad item now if JarLib has info, or schedules a
	 * YSDEALAY retry if not. Then it requests the filter list, which builds the pages.
	 */
	private void getVodsInfo(String url)
	{

		

		VodErJiCommand erjiCommand = new VodErJiCommand(url);
		erjiCommand.addCallBack("VodErJiCallBack", new ICallBack<VodErjiBean>()
		{

			@Override
			public void callBack(AbstractCommand<VodErjiBean> command, VodErjiBean result, Exception ex)
			{
				if (!mIsDestory)
				{
					if (result != null)
					{
						mVodErjiBean = result;
						bigItemList = mVodErjiBean.getBigItemList();
						itemList = mVodErjiBean.getItemList();
						VodErjiItemBean adItemBean = new VodErjiItemBean();
						// Example: with 10 items, adPosition 10 appends at the end and 11 is
						// skipped; -1 or hidden ads skip insertion too.
						if(adPosition > -1 && adPosition <= itemList.size() && isShowAd){
							Logs.e("jsx===adPosition1111==", adPosition+"");
							LibAdInfo info = JarLib.getAdInfo();
							if(info == null){
								handler.sendEmptyMessageDelayed(YSDEALAY, 10 * 1000);
								Logs.e("jsx===adPosition2222==", adPosition+"");
							}else{
								adItemBean.setAd(true);
								itemList.add(adPosition, adItemBean);
							}
							Logs.e("jsx===adPosition3333==", adPosition+"");
						}
						Logs.e("jsx===adPosition4444==", adPosition+"");
						
						// Requested only after itemList and bigItemList are set, because
						// initViewPage reads both to build page 0.
						getFilterListInfo(mVodErjiBean.getFilterUrl());
					}
					else
					{
						DialogUtils.getInstance().showToast(MainActivity.this, R.string.network_link_timeout);
					}
				}
			}
		});
		MainService.addTaskAtFirst(erjiCommand);
	}

	/**
	 * Hides the main loading view, then picks the channel bean. When mCat is 3 it takes the first
	 * bean whatever its title; otherwise it takes the first bean titled anleixin_title. It sizes
	 * the result arrays and titles, builds the pager once and returns. Example: 6 items gives
	 * mPageCount 8, with titles recommend, settings and the 6 items.
	 */
	private void getFilterListInfo(String url)
	{

		ChannelTypeCommand command = new ChannelTypeCommand(url);
		command.addCallBack("typeCallBack", new ICallBack<List<ChannelTypeBean>>()
		{
			@Override
			public void callBack(AbstractCommand<List<ChannelTypeBean>> command, List<ChannelTypeBean> result, Exception ex)
			{
				if (!mIsDestory)
				{
					if (mRecLoadingLayout.getVisibility() != View.GONE)
					{
						mRecLoadingLayout.setVisibility(View.GONE);
					}
					if (result != null)
					{
						for(int i = 0 ;i < result.size() ; i ++){
							ChannelTypeBean bean = result.get(i);
							if(mCat == 3){
								mChannelTypeBean = bean;
								if (mChannelTypeBean.getItems() != null)
								{
									if(isShowAd){
										mPageCount = mChannelTypeBean.getItems().size() + 2;
									}else{
										mPageCount = mChannelTypeBean.getItems().size() + 2;
									}
									
								}
								else
								{
									mPageCount = 2;
								}
								// Only this branch allocates mVodCatDetailNewBean; in the other
								// branch it stays null, and initContentView tests for that.
								mVodDetailNewBean = new VodDetailNewBean[mPageCount];
								mVodCatDetailNewBean = new VodDetailCatThrBean[mPageCount];
								
								sectionTitles.clear();
								sectionTitles.add(getString(R.string.first_title));
								sectionTitles.add("设置");
								for (int j = 0; j < mPageCount - 2; j++)
								{
									sectionTitles.add(mChannelTypeBean.getItems().get(j));
								}

								initViewPage();
								return;
							}else if(bean.getTitle() != null){
								if(bean.getTitle().equals(getString(R.string.anleixin_title))){
									mChannelTypeBean = bean;
									if (mChannelTypeBean.getItems() != null)
									{
										if(isShowAd){
											mPageCount = mChannelTypeBean.getItems().size() + 2;
										}else{
											mPageCount = mChannelTypeBean.getItems().size() + 2;
										}
									}
									else
									{
										mPageCount = 2;
									}
									mVodDetailNewBean = new VodDetailNewBean[mPageCount];
									sectionTitles.clear();
									sectionTitles.add(getString(R.string.first_title));
									sectionTitles.add("设置");
									for (int j = 0; j < mPageCount - 2; j++)
									{
										sectionTitles.add(mChannelTypeBean.getItems().get(j));
									}

									initViewPage();
									return;
								}
							}
						}
					}
				}
			}
		});
		MainService.addTaskAtFirst(command);
	}

	/**
	 * Measures the image cache folder on a worker thread and posts the formatted size to the
	 * handler. On an exception mCacheSize becomes "" and no message is sent, so the label keeps
	 * its old text.
	 */
	private void calCacheSize() {
		Thread calTread = new Thread(){
			public void run() {
				
				try
				{
					mCacheSize = GetFileSizeUtil
							.getInstance()
					.FormetFileSize(
							GetFileSizeUtil.getInstance().getFileSize(
																	new File("/sdcard/jsx/gkk/cache")));
					handler.sendEmptyMessage(MSG_CAL_CACHE_MEMORY_SIZE);
				}
				catch (Exception e)
				{
					mCacheSize = "";
				}
			}
		};
		
		calTread.start();
		
	}

	/**
	 * 初始化ViewPage
	 */
	private void initViewPage()
	{
		// Builds the views in page order so viewList index matches the pager position; page 0
		// needs itemList and bigItemList to be loaded already.
		viewList = null;
		viewList = new ArrayList<View>();

		int count = mPageCount;

		for (int i = 0; i < count; ++i)
		{
			if (i == 0)
			{
				initRecommendView();
			}
			else if (i == 1)
			{
				initSettingView();
			}
			else
			{
				RelativeLayout mLinearLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.other, null);
				viewList.add(mLinearLayout);
			}
		}

		mMyPagerAdapter = new MyPagerAdapter(viewList);
		mViewPager.setAdapter(mMyPagerAdapter);
		mTabPageIndicator.setViewPager(mViewPager);
		mTabPageIndicator.setVisibility(View.VISIBLE);

		// 搞成最大缓存数，按标题顺序
		mViewPager.setOffscreenPageLimit(mPageCount);

		mTabPageIndicator.setOnPageChangeListener(new OnPageChangeListener()
		{
			// Every selection of a category page calls initContentView, which rebinds the shared
			// grid fields; it only sends a request when that page has no stored data.
			public void onPageSelected(int arg0)
			{
				exIndex = cuIndex;
				cuIndex = arg0;
				if (exIndex != 0)
				{
					Logs.e("jsx===exIndex==", exIndex + "");
				}
				if (arg0 > 1)
				{
					initContentView(arg0);
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			public void onPageScrollStateChanged(int arg0)
			{
			}
		});

	}

	/**
	 * Builds the settings page. It shows the size of the offline video folder ("0M" if it can't be
	 * measured) and wires the collection, offline, clear-cache and points buttons.
	 */
	private void initSettingView()
	{
		LinearLayout mLinearLayout1 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_support, null);
		viewList.add(mLinearLayout1);
		
		mMemoryTextView = (TextView) mLinearLayout1.findViewById(R.id.tvVideosSize);
		mCleanVideos = (Button) mLinearLayout1.findViewById(R.id.btnVideoClean);
		Button bDownLoadVideos = (Button) mLinearLayout1.findViewById(R.id.btnOffline);
		String androidSize = "0M";
		try{
			androidSize = GetFileSizeUtil.getInstance().FormetFileSize(GetFileSizeUtil.getInstance().getFileSize(new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/gkkm3u8")));
		}catch(Exception e){
			e.printStackTrace();
		}
		
		mMemoryTextView.setText(androidSize);
		mCleanVideos.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCleanVideosDialg();
			}
		});
		
		mCacheDisplayTextView = (TextView) mLinearLayout1.findViewById(R.id.dispaly_cache_size_text_view);
		mAdShowLinearLayout = (LinearLayout) mLinearLayout1.findViewById(R.id.llAdShow);
		LinearLayout llVideos = (LinearLayout) mLinearLayout1.findViewById(R.id.llVideos);
		// The remove-ad flag "1" shows the ad row, the offline download button and the videos row;
		// otherwise they are hidden, and the download button keeps its space.
		String isShowString = mMainApplication.isShowRemoveAd();
    	if(isShowString != null && isShowString.equals("1")){
    		mAdShowLinearLayout.setVisibility(View.VISIBLE);
    		bDownLoadVideos.setVisibility(View.VISIBLE);
    		llVideos.setVisibility(View.VISIBLE);
    	}else{
    		mAdShowLinearLayout.setVisibility(View.GONE);
    		bDownLoadVideos.setVisibility(View.INVISIBLE);
    		llVideos.setVisibility(View.GONE);
    	}
		
		TextView tvPointtishi = (TextView) mLinearLayout1.findViewById(R.id.tvPointtishi);
		if(isShowAd){
			tvPointtishi.setText("不满足去广告");
		}else{
			tvPointtishi.setText("已去除全部广告");
		}
		
		Button btnCollect = (Button) mLinearLayout1.findViewById(R.id.btnCollect);
		btnCollect.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, MyCollectionActivity.class);
				startActivity(intent);
				
			}
		});
		
		bDownLoadVideos.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, DownLoadMrgActivity.class);
				startActivity(intent);
			}
		});
		
		mCurPointsTextView = (TextView) mLinearLayout1.findViewById(R.id.current_point_tv);
		mGetPointsButton = (Button) mLinearLayout1.findViewById(R.id.get_point_btn);
		mRemoveAdButton = (Button) mLinearLayout1.findViewById(R.id.remove_ad_btn);
		// The button label shows the remove-ad threshold in coins.
		mRemoveAdButton.setText(adScroceInt + "金币");
		mClearDiskButton = (Button) mLinearLayout1.findViewById(R.id.btnDelete);
		mClearDiskButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showClearDiskDialog();
			}
		});
		
		// Shows the total known when the page is built; getUpdatePoints updates the label later.
		mCurPointsTextView.setText(totalScore + "");

		calCacheSize();

		mGetPointsButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				JarLib.showOffers(MainActivity.this);
			}
		});

		mRemoveAdButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				JarLib.showOffers(MainActivity.this);
			}
		});
		
	}
	
	/**
	 * After confirmation, deletes every download record from the database and the whole offline
	 * video folder, then sets the label to "0M" without measuring again.
	 */
	protected void showCleanVideosDialg() {
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setTitle("清空确认？").setMessage("是否删除所有缓存的视频？这样会导致已下载的视频不能播放，该功能只在想重置软件时使用，请谨慎使用").setPositiveButton("取消", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{

			}
		}).setNegativeButton("确定", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				DownloadDao downloadDao = new DownloadDao(MainActivity.this);
				downloadDao.deleteAll();
				downloadDao.close();
				File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/gkkm3u8");
				delete(dir);
				mMemoryTextView.setText("0M");

				
				
			}
		}).show();
	}
	
	/**
	 * Deletes depth-first: files right away, then each directory's children before the directory
	 * itself. A null listing counts as empty, and delete() results are ignored.
	 */
	public void delete(File file){  
        if(file.isFile()){  
            file.delete();  
            return;  
        }  
          
        if(file.isDirectory()){  
            File[] childFiles = file.listFiles();  
            if(childFiles == null || childFiles.length == 0){  
                file.delete();  
                return;  
            }  
              
            for(int i = 0; i < childFiles.length; i++){  
                delete(childFiles[i]);  
            }  
            file.delete();  
        }  
    }  

	/**
	 * After confirmation, clears the image disk cache on a worker thread. It reports "0M" through
	 * the handler even if clearing throws.
	 */
	protected void showClearDiskDialog() {
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setTitle("清除应用图片缓存确认").setMessage("确定清除应用图片缓存？(不会清除已缓存的视频)").setPositiveButton("确定", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Thread d = new Thread()
				{
					public void run() {
						try{
							FinalBitmap.create(MainActivity.this).clearDiskCache();
						}catch(Exception e){
							
						}
						
						mCacheSize = "0M";
						handler.sendEmptyMessage(MSG_CLEAR_CACHE_MEMORY_SIZE);

						
					};
				};
				d.start();
				
				
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{

			}
		}).show();
	}

	private LinearLayout mMainLayout;

	/**
	 * Rebinds the shared grid and loading fields to this page and picks its request key. Data
	 * items start at page 2, so index mIndex - 2 is used. When mCat is 3 the key is a list URL
	 * item; otherwise it is a UTF-8 URL-encoded stype item, falling back to the raw value if
	 * encoding fails.
	 */
	private void initContentView(int mIndex)
	{
		View view = viewList.get(mIndex);
		gridViewOther = (GridView) view.findViewById(R.id.gvRecContentOther);
		mLoadingLinearLayoutOther = (LinearLayout) view.findViewById(R.id.loading_view_top);

		String mTypeString;
		if(mCat == 3){
			mTypeString = mChannelTypeBean.getListUrlItems().get(mIndex - 2);
		}else{
			try{
				mTypeString = URLEncoder.encode(  
						mChannelTypeBean.getStypeItems().get(mIndex - 2), "UTF-8");
			}catch(UnsupportedEncodingException e){
				mTypeString = mChannelTypeBean.getStypeItems().get(mIndex - 2);
			}
		}
		
		LinearLayout adLayout = (LinearLayout) view.findViewById(R.id.AdLinearLayoutOther);
		if(mMainApplication.isShowHpAd()){
			if(isShowAd){
				JarLib.showADView(this, adLayout);
			}
		}
		// Example: type "tag" and stype "a b" encode to "a+b", so the request becomes
		// mNewHeaderUrl + "&tag=a+b".
		String mUrl = mChannelTypeBean.getType() + "=" + mTypeString;
		// A request goes out only when neither result array has items for this page, so pages
		// already loaded are not fetched again.
		if ((mVodDetailNewBean == null || mVodDetailNewBean[mIndex] == null || mVodDetailNewBean[mIndex].getDetaiItems() == null || mVodDetailNewBean[mIndex].getDetaiItems().size() <= 0)
				&& (mVodCatDetailNewBean == null || mVodCatDetailNewBean[mIndex] == null || mVodCatDetailNewBean[mIndex].getItems() == null || mVodCatDetailNewBean[mIndex].getItems().size() <= 0))
		{
			if(mCat == 3){
				getCatThrInfo(mTypeString, true, mIndex);
			}else{
				getNewInfo(mNewHeaderUrl + "&" + mUrl, mIndex);
			}
		}


		gridViewOther.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
			{

				com.lemon.android.animation.LemonAnimationUtils.doingClickAnimation(view, new LemonAnimationUtils.DoingAnimationListener()
				{

					@Override
					public void onDoingAnimationEnd()
					{
						if(mCat == 3){
							// Reads the slot for cuIndex, the page now shown, since the grid that
							// got the click belongs to it; the launch waits for the click
							// animation to end.
							VodDetailCatThrItem bean = mVodCatDetailNewBean[cuIndex].getItems().get(position);
							Intent intent = new Intent();
							intent.putExtra("category", mCat);
							intent.putExtra("cid", "cid" + "=" + "CN08");
							intent.putExtra("vsetImage", bean.getImgUrl());
							intent.putExtra("listUrl", bean.getListUrl());
							intent.setClass(MainActivity.this, VodPlayActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.task_slide_in_right, R.anim.task_slide_out_left);
						}else{
							VodDetailItemBean bean = mVodDetailNewBean[cuIndex].getDetaiItems().get(position);
							Intent intent = new Intent();
							intent.putExtra("vsetid", bean.getVsid());// 这里放vsid
							intent.putExtra("category", mCat);
							intent.putExtra("cid", "cid" + "=" + "CN08");
							intent.putExtra("shareUrl", bean.getUrl());
							intent.setClass(MainActivity.this, VodPlayActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.task_slide_in_right, R.anim.task_slide_out_left);
						}
					}
				});

			}
		});
	}

	private VodDetailNewBean[] mVodDetailNewBean;
	
	private VodDetailCatThrBean[] mVodCatDetailNewBean;

	private boolean mIsDestory = false;

	/**
	 * -1 means there is no pending first back press.
	 */
	private long mPreviousTime = -1;
	private int totalScore = 0;
	
	private int searchScore = 0;

	/**
	 * Loads a category page when mCat is 3. The callback stops if the views are gone or the user
	 * has moved to another page, hides the loader, and otherwise stores the result and shows it in
	 * the grid.
	 */
	public void getCatThrInfo(String url, boolean isClearCache,final int index){
		VodDetailCatThrCommand vodCommand = new VodDetailCatThrCommand(url);
		vodCommand.addCallBack("VodErJiCatThrCallBack", new ICallBack<VodDetailCatThrBean>()
		{

			@Override
			public void callBack(AbstractCommand<VodDetailCatThrBean> command, VodDetailCatThrBean result, Exception ex)
			{
				if (!mIsDestory)
				{
					if (mLoadingLinearLayoutOther == null)
						return;

					if (cuIndex != index)
						return;
					if (mLoadingLinearLayoutOther.getVisibility() !=  View.GONE)
					{
						mLoadingLinearLayoutOther.setVisibility(View.GONE);
					}

					if (result != null && result.getItems() != null)
					{
						// Stored by page index so going back to the page reuses it instead of
						// sending a new request.
						mVodCatDetailNewBean[index] = result;
						OtherSectionAdapter recOtherAdapter = new OtherSectionAdapter(MainActivity.this);
						recOtherAdapter.setItems(mVodCatDetailNewBean[index].getItems());
						gridViewOther.setAdapter(recOtherAdapter);
					}
					else
					{
						DialogUtils.getInstance().showToast(MainActivity.this, R.string.network_link_timeout);
					}
				}

			}
		});
		MainService.addTaskAtFirst(vodCommand);
	}
	
	/**
	 * 初始化第一个ViewPage
	 */
	private void initRecommendView()
	{
		RelativeLayout mLinearLayout2 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.recommend_list_new, null);
		viewList.add(mLinearLayout2);
		LinearLayout adLayout = (LinearLayout) mLinearLayout2.findViewById(R.id.AdLinearLayout);
		if(mMainApplication.isShowHpAd()){
			if(isShowAd){
				JarLib.showADView(this, adLayout);
			}
		}
		HeaderGridView gridView = (HeaderGridView) mLinearLayout2.findViewById(R.id.gvRecContent);

		View mRecommendHeadView = LayoutInflater.from(this).inflate(R.layout.recommend_viewflow_header, null);
		gridView.addHeaderView(mRecommendHeadView);
		recAdapter.setItems(itemList);
		gridView.setAdapter(recAdapter);
		gridView.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
			{
				com.lemon.android.animation.LemonAnimationUtils.doingClickAnimation(view, new LemonAnimationUtils.DoingAnimationListener()
				{

					@Override
					public void onDoingAnimationEnd()
					{

						// The code treats the first two grid positions as the header, so position
						// 2 maps to itemList element 0; clicks on positions 0 and 1 do nothing.
						if (position >= 2)
						{
							VodErjiItemBean bean = itemList.get(position - 2);
							// Ad items go to JarLib, and isDownloadAtOnce decides between opening
							// the ad and downloading it directly.
							if(bean.isAd()){
								if(!isDownloadAtOnce){
									JarLib.clickAd(MainActivity.this, bean.getAdInfo().adId);
								}else{
									JarLib.downloadAd(MainActivity.this,  bean.getAdInfo().adId);
								}
								
							}else{
								Intent intent = new Intent();
								intent.putExtra("vsetid", bean.getVsetId());//这里放vsid
								intent.putExtra("listUrl", bean.getListUrl());
								intent.putExtra("category", mCat);
								intent.putExtra("cid", "cid" + "=" + "CN08");
								intent.putExtra("vsetImage", bean.getImgUrl());
								intent.putExtra("vsetType",  bean.getVsetType());
								intent.putExtra("shareUrl",  bean.getShareUrl());
								intent.setClass(MainActivity.this, VodPlayActivity.class);
								startActivity(intent);
								overridePendingTransition(R.anim.task_slide_in_right, R.anim.task_slide_out_left);
							}
							
						}
					}
				});

			}
		});

		ViewFlow mViewFlow = (ViewFlow) mRecommendHeadView.findViewById(R.id.vfHomeGallery);
		LinearLayout mViewflowindiclay = (LinearLayout) mRecommendHeadView.findViewById(R.id.viewflowindiclay);
		mViewFlowTitle = (TextView) mRecommendHeadView.findViewById(R.id.tvBannerTitle);
		mViewFlowTitle.setText(bigItemList.get(0).getTitle());
		mViewflowindiclay.removeAllViews();
		RecViewFlowAdapter picAdapter = new RecViewFlowAdapter(this);
		picAdapter.setItems(bigItemList);
		mViewFlow.setAdapter(picAdapter);
		// Starting at size times 1000 lets the carousel scroll far in both directions; titles use
		// position modulo size. Example: 4 banners start at 4000, and 4000 % 4 = 0 shows the first
		// title.
		mViewFlow.setmSideBuffer(bigItemList.size());
		// Auto-advances every 5000 ms; the timer is stopped before it is started so only one runs.
		mViewFlow.setTimeSpan(5000L);
		int pos = bigItemList.size() * 1000;
		mViewFlow.setSelection(pos);
		mViewFlow.stopAutoFlowTimer();
		mViewFlow.startAutoFlowTimer();

		CircleFlowIndicator mViewflowindic = new CircleFlowIndicator(this);
		mViewflowindic.setPadding(2, 2, 2, 2);
		mViewflowindic.setProperty(getResources().getDimension(R.dimen.radius), getResources().getDimension(R.dimen.circleSeparation), getResources().getDimension(R.dimen.activeRadius), Color.TRANSPARENT, false);
		mViewflowindiclay.addView(mViewflowindic);
		mViewFlow.setFlowIndicator(mViewflowindic);

		mViewFlow.setOnViewSwitchListener(new ViewSwitchListener()
		{

			@Override
			public void onSwitched(View view, int position)
			{
				mViewFlowTitle.setText(bigItemList.get(position % (bigItemList.size())).getTitle());
			}

		});

	}

	/**
	 * Loads a category page when mCat is not 3. A reply for a page that is no longer current is
	 * dropped. Items fill the grid and are stored; a reply with an error code shows a no-data
	 * toast; null shows a timeout toast.
	 */
	public void getNewInfo(String url, final int Index)
	{
		Log.e("jsx===", "getNewInfo : url = " + url);
		VodDetailNewCommand vodCommand = new VodDetailNewCommand(url);
		vodCommand.addCallBack("VodErJiCallBack", new ICallBack<VodDetailNewBean>()
		{

			@Override
			public void callBack(AbstractCommand<VodDetailNewBean> command, VodDetailNewBean result, Exception ex)
			{
				if (!mIsDestory)
				{
					if (cuIndex != Index)
						return;
					if (mLoadingLinearLayoutOther.getVisibility() != View.GONE)
					{
						mLoadingLinearLayoutOther.setVisibility(View.GONE);
					}

					if (result != null && result.getDetaiItems() != null)
					{
						mVodDetailNewBean[Index] = result;
						OtherSectionAdapter recOtherAdapter = new OtherSectionAdapter(MainActivity.this);
						recOtherAdapter.setItems(mVodDetailNewBean[Index].getDetaiItems());
						gridViewOther.setAdapter(recOtherAdapter);
					}
					else if (result != null && result.getErrcode() != null)
					{
						DialogUtils.getInstance().showToast(MainActivity.this, R.string.vod_filter_nodata);
					}
					else
					{
						DialogUtils.getInstance().showToast(MainActivity.this, R.string.network_link_timeout);
					}
				}

			}
		});
		MainService.addTaskAtFirst(vodCommand);
	}

	/**
	 * Serves a fixed list of ready-made views and reads titles from sectionTitles. saveState
	 * returns null, so no pager state is kept.
	 */
	private class MyPagerAdapter extends PagerAdapter
	{

		private List<View> mViews = null;

		public MyPagerAdapter(List<View> views)
		{
			mViews = views;
		}

		public int getCount()
		{
			return mViews.size();
		}

		public CharSequence getPageTitle(int position)
		{
			return sectionTitles.get(position);
		}

		public boolean isViewFromObject(View arg0, Object arg1)
		{
			// Each page key is its own view, as returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object)
		{
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager)container).removeView(mViews.get(position));
			Logs.e("jsx===destroyItem==", position+"");
		}

		@Override
		public Object instantiateItem(View container, int position)
		{
			Logs.e("jsx===instantiateItem==", position+"");
			((ViewPager)container).addView(mViews.get(position));
			return mViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader)
		{
		}

		@Override
		public Parcelable saveState()
		{
			return null;
		}

		@Override
		public void startUpdate(View container)
		{

		}

		@Override
		public void finishUpdate(View container)
		{
		}

	}

	/**
	 * Back must be pressed twice within 3000 ms to exit. Example: presses at 0 ms and 2500 ms
	 * exit; a second press at 3500 ms starts a new window and shows the hint again.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean res = true;

		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:

				if (mPreviousTime == -1)
				{
					mPreviousTime = System.currentTimeMillis();
					DialogUtils.getInstance().showToast(MainActivity.this, R.string.exit_cbox);
				}
				else
				{
					long t = System.currentTimeMillis();
					if (t - mPreviousTime < 3000)
					{
						mPreviousTime = -1;
						// The application timer flag is set before finishing.
						mMainApplication.timerStatus = true;
						MainActivity.this.finish();
					}
					else
					{
						mPreviousTime = t;
						DialogUtils.getInstance().showToast(MainActivity.this, R.string.exit_cbox);
					}
				}
				break;
			default:
				res = super.onKeyDown(keyCode, event);
		}

		return res;
	}

	/**
	 * Saves the new points total to "ad_scroce" and updates the label. isShowAd is not recomputed
	 * here; onCreate compares the stored value with the threshold on the next launch. The total is
	 * also sent to MobclickAgent as a "score" event value.
	 */
	public void getUpdatePoints(String k, int v)
	{
		Logs.e("jsx==获取积分成功===", v + "");
		totalScore = v;
		Map<String, String> maps = new HashMap<String, String>(); 
		maps.put("scroenew",totalScore+"");
		MobclickAgent.onEventValue(this, "score", maps, totalScore);
		
		if (!mIsDestory)
		{
			SharedPreferences share = getSharedPreferences("ad_on_off", MODE_PRIVATE);
			share.edit().putInt("ad_scroce", totalScore).commit();
			if (mCurPointsTextView != null)
			{
				mCurPointsTextView.setText(totalScore + "");
			}
		}
	}

	/**
	 * Only the label changes on failure; the stored total and isShowAd stay as they were.
	 */
	public void getUpdatePointsFailed(String str)
	{
		Logs.e("jsx==获取积分失败===", str + "");
		if (mCurPointsTextView != null)
		{
			mCurPointsTextView.setText("获取积分失败");
		}
	}


}
