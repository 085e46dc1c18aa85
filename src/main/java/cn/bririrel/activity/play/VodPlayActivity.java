/*
 * Plays one on-demand video and lets the user switch among the other videos of its set. For a
 * single video it plays straight away; otherwise it first loads an episode list (or a category-3
 * list) and a recommended list, builds the tab pages, then resolves the chosen id to an HLS master
 * playlist. The playlist's variants are sorted into quality tiers, and one tier is picked by
 * network type and handed to the VideoView. Nearly all UI work goes through playHandler messages,
 * and a Timer polls the play position to tell buffering from playback. Request tokens
 * (mVideosNetworkNum, mCallNetworkNum) let late network replies be dropped, and history rows are
 * written on pause, on each video change and at completion.
 */
package cn.bririrel.activity.play;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.ixtato.beans.db.DownloadBean;
import cn.ixtato.beans.db.VodCollectBean;
import cn.ixtato.beans.vod.VideoListCatThrBean;
import cn.ixtato.command.AbstractCommand;
import cn.ixtato.command.ICallBack;
import cn.ixtato.command.index.CatThrCommand;
import cn.ixtato.command.player.HttpVideoInfoCommand;
import cn.ixtato.command.player.VideoListCommand;
import cn.ixtato.views.XListView;
import cn.ixtato.views.indicator.TabPageIndicator;
import cn.bririrel.MainApplication;
import cn.bririrel.activity.BaseActivity;
import cn.bririrel.activity.main.MainActivityNew;
import cn.bririrel.adapter.player.VodJIShuAdapter;
import cn.bririrel.adapter.player.VodPlayListViewAdapter;
import cn.bririrel.beans.index.VodErjiItemBean;
import cn.bririrel.beans.other.VodDetailItemBean;
import cn.bririrel.beans.player.HttpVideoInfoBean;
import cn.bririrel.beans.player.PlayModeBean;
import cn.bririrel.beans.player.VideoListBean;
import cn.bririrel.beans.player.VodPlayVideoItem;
import cn.bririrel.db.DianboCollectionDao;
import cn.bririrel.db.DownloadDao;
import cn.bririrel.db.HisRecordDao;
import cn.bririrel.db.HisRecordDbBean;
import cn.bririrel.log.Logs;
import cn.bririrel.services.MainService;
import cn.bririrel.utils.CBoxTrafficUtil;
import cn.bririrel.utils.DialogUtils;
import cn.bririrel.utils.HttpTools;
import cn.bririrel.utils.MD5;
import cn.bririrel.utils.StringTools;
import cn.bririrel.video.gkk.R;

import cntv.player.media.player.IMediaPlayer;
import cntv.player.media.widget.VideoView;

import com.a.lib.JarLib;
import com.cn.ixtato.server.DownloadService;
import com.cn.ixtato.utils.M3u8ParserUtils;
import com.cn.ixtato.utils.M3u8ServerUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VodPlayActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * What-codes handled by playHandler. The handler also handles the bare numbers 4, 1000, 1006,
	 * 6122 and 6160, so a new constant must not reuse any of those values.
	 */
	private static final int MSG_SHOW_HIDE = 0;
	private static final int MSG_BIG_SHOW_HIDE = 1;
	private static final int MSG_GET_ADVIDEO = 338;
	private static final int MSG_UPDATE_PROCESS = 601;
	private static final int MSG_PLAYER_PAUSED = 602;
	private static final int MSG_PLAYER_PLAY = 603;
	private static final int MSG_BUFFERING_PLAY = 604;
	private static final int MSG_PLAY_TIMEOUT = 5281;
	private static final int MSG_UPDATE_ADTIME = 7090;
	private static final int MSG_AUTO_PLAY_HIT = 7091;
	private static final int MSG_PLAY_CDN = 7092;
	private static final int MSG_EXIT_FULL = 7099;
	private static final int MSG_CLICK = 8030;
	private static final int MSG_FINISH_LATER = 8031;
	
	/**
	 * Set only in conn.onServiceConnected, so it is null until DownloadService has bound; the
	 * download icon's click handler returns early while it is null.
	 */
	private DownloadService.DownloadBinder binder;
	/**
	 * Variant playlist URLs, one per quality tier, filled by setBitRate from the master playlist.
	 * A tier with no matching variant stays null. playCnd picks among them, so all five are reset
	 * before each parse.
	 */
	private String lUrl;
	private String hUrl;
	private String sUrl;
	private String cUrl;
	private String cgUrl;
	private MainApplication mApplication;
	private List<VodErjiItemBean> mRecBeans;
	/**
	 * Set to true when initView installs the player listeners; dealVideoCompletion checks it
	 * before cancelling the position timer.
	 */
	private Boolean mIsSystemCore;
	/**
	 * Volume in STREAM_MUSIC steps, clamped to 0..mMaxVolume by the gesture code and re-read from
	 * AudioManager when a volume key is released.
	 */
	int mVolume;// 当前音量  
    int mMaxVolume;// 最大音量  
	/**
	 * Last touch coordinates at which a seek step (mExX) or a volume step (mExY) was applied; the
	 * next step is measured from here, not from where the gesture began.
	 */
	int mExX;
	int mExY;
    private List<View> viewList;// Tab页面列表
    private LinearLayout mPagerRecommendLoadingLinearLayout;
    private ImageView	  mDownloadImageView;//下载图标
    private TabPageIndicator mTabPageIndicator;// 指示器
    private ViewPager mVodViewPager;// 页面容器
    private MyPagerAdapter mMyPagerAdapter;// 页面适配器
    private LinearLayout mLoadingLinearLayout;
    private OrientationEventListener mOrientationListener;//手机方向监听
    private RelativeLayout mTop;//顶部容器
    private LinearLayout mLoading;//中间loading
    private ProgressBar mLoadingProgressBar; //中间loading滚动条
    private RelativeLayout mLogoAdRelativeLayout;
    private RelativeLayout mJujiAdBottomRelative;
    private RelativeLayout mAdRelativeLayout;
    private TextView mBufferSpeed;// Buffer的网速
    private FrameLayout mVideoLayout;
    private VideoView mSystemPlayer;
    private RelativeLayout mBottom;//底部容器
    private RelativeLayout mPlayTopLayout;//小屏幕头部
    private FrameLayout mSmallControls;//小屏幕控制器
    private RelativeLayout mBigControls;//大屏幕控制器
    private TextView mTitleTextView;//title
    private LinearLayout mPlayBottomlLayout;//小屏幕底部控制条
    private ImageButton mPlayButton;//播放小图标
    private ImageButton mFullButton;//全屏小图标
    private SeekBar mPlayProgressBar;// 小屏播放进度条
    private RelativeLayout mPlayBigTopLayout;//大屏播放头部
    private LinearLayout mPlayBigBottomLayout;//大屏播放底部
    private ImageButton mPlayBigButton;//播放大图标
    private SeekBar mPlayBigSeekBar;// 大屏播放进度条
    private Button mSelecButton;//大屏选集按钮
    private Button mJxButton;//大屏推荐按钮
    private Button mPlayBigBackButton;//大屏返回按钮
    private TextView mPlayBigTitle;//大屏title
    private TextView mCurTimeTextView;// 当前时间
    private TextView mTotalTextView;// 总共时长
    private TextView mControlProgressTime;// 跳转的总时间
    private TextView mControlProgressCurTime;// 跳转的当前时间
    private ListView mSelectListView;//大屏选集列表
    private ListView mJxListView;//大屏推荐列表
    private LinearLayout mControlProgress; // 控制手指移动进度的线性布局
    private ImageView mGestureArrowImageView; // 手势移动的箭头
    private AudioManager audioMgr;// Audio管家
    /**
     * Quality choices built by setBitRate; playCnd marks the one it plays as checked by comparing
     * each entry's title with the tier's string resource.
     */
    private List<PlayModeBean> modeLists;
    private Button xdhCollect;
    private TextView xdhDownload;
    private TextView tvBrief;
    private TextView tvLeixing;
    private TextView tvDaoyan;
    private TextView tvZhuyan;
    private TextView tvDiqu;
    private TextView tvJishu;
    private TextView tvShichang;
    private TextView tvNianfen;
    /**
     * Read once per second by displayBuffer to show the current receive speed while loading.
     */
    private CBoxTrafficUtil mTrafficUtil;
    
    /********显示相关********/
    private boolean canLoad=false;
    /**
     * Static, so the value set by the last startActivityPlay is shared by every instance; true
     * when the application's "downadbackground" setting equals one.
     */
    public static boolean isDownAd = false;//是否开启下载弹出广告
    private String vsetIdString;//传过来的id
    private String adid;//id
    /**
     * Category id from the intent; contentFilter compares it, lower-cased, against values such as
     * "cid=cn06" to pick which detail fields to show.
     */
    private String mCid;//
    private String mPidHead;//播放地址
    private String mPid;//播放id
    /**
     * HLS master playlist URL from the play-info reply; setBitRate resolves every variant line
     * against it.
     */
    private String mPlayUrl;//播放地址(暂用)
    private String mWebPlayUrl;//网页播放地址
    private String currentUrl;
    /**
     * Local path of a finished download, appended to the local server address by checkHis when
     * isPlayOffline is set.
     */
    private String mTsPath;
    private String listUrl;
    /**
     * Collection and history key: the MD5 of listUrl for category 3, otherwise the vsetid extra.
     */
    private String dbId;
    private String dbImgUrl;
    private String vsetType;
    private String columnSo;
    private String vsetPageid;
    private String mVideoTitle;
    private String mVideosTitle;
    private int mCat;
    /**
     * Playback position in milliseconds, sampled by onPause, changeVideo and upDateProgress;
     * onResume seeks back to it.
     */
    private int mCurrentPosition=0;// 正在播放的位置
    /**
     * Millisecond position at which the next URI load starts. Handler case 6122 seeks to it after
     * setting the URI, checkHis sets it from history, and the timer task refreshes it every 500
     * ms, so a restart after a network change resumes near where it stopped.
     */
    private int continueTime = 0;
    /**
     * Seconds before MSG_PLAY_TIMEOUT fires; taken from the application's config in initData, or
     * 10 when that value is not an integer.
     */
    private int playAdTime = 5;
    /**
     * Duration in milliseconds from the player; changeVideo sets it to 0 until the next video
     * reports its duration.
     */
    private long mTotalTime;
    private int mTotalTimeSec;
    private long mBitNum;
    /**
     * Token of the current play-URL request. The reply callback and the playlist-fetch thread
     * compare their captured value with it and drop their result when it has changed, so only the
     * latest video's stream is parsed.
     */
    private long mCallNetworkNum;
    /**
     * Token of the current list load, stamped with the clock in initData; list callbacks carrying
     * any other value return without touching state.
     */
    private long mVideosNetworkNum;
    private ProgressDialog mDialog;// 对话框
    private Timer mTimer; // 定时器
    private String mHotUrl;// 类别的url
    /**
     * True from onPause until onResume; onPrepared does not start playback while it is set, so a
     * stream that finishes preparing in the background stays paused.
     */
    private boolean mIsCallPause = false;// true电话暂停
    private boolean mVideoComplete=false;//视频是否播放完
    private boolean mIsShowTimeSearch = false;
    private boolean mIsUserLock = false;
    private boolean mIsDestory = false;
    private boolean isPlayOffline = false;
    /**
     * True only until the first playVideo, which reuses the list token as the play token; later
     * calls stamp a new token from the clock.
     */
    private boolean mIsFirstPlay = true;
    private Boolean isJiShuBoolean;
    private Boolean isSingleVideo = false;
    private Boolean isFromHis = false;
    /**
     * Chooses which list changeVideo indexes: true uses the recommended list, false the episode
     * list. List clicks and the data callbacks set it; it is true for category 3, which has only
     * the recommended list.
     */
    private Boolean mIsClickListview = false;
    private String shareUrl;//点播分享的url
    /********大尺寸显示控制相关***********/
    private Boolean mIsHeightFull = true;// true为高度全屏
    /**
     * When false, displayBuffer leaves the resume hint text alone instead of replacing it with the
     * speed; checkHis clears it and MSG_AUTO_PLAY_HIT sets it again 3 s later.
     */
    private Boolean mIsShowSpeed = true;// true为显示缓冲速率,3秒后变为true
    /**
     * These two flags record an explicit full-screen or exit tap so the orientation listener does
     * not undo it; each is cleared once the device is turned to the orientation range that matches
     * the choice.
     */
    private Boolean mIsClickIntoFull = false;// 用户点击全屏,true为点击 
    private Boolean mIsClickExitFull = false;// 用户点击退出全屏 ,true为点击
    private static final int SHOW_CONTROLS_DUEATION = 5000;// 大播放控件显示时间
    private static final int DOUBLE_CLICK_TIME = 350;// 鼠标双击时间
    private boolean waitDouble = true;
    private GestureDetector mGestureDetector;
    /********数据相关*******/
    private VodDetailItemBean mDetailBean; // 点播的列表
    private VideoListCatThrBean mCatThrBean;
    private List<VodPlayVideoItem> mPlayVideoItems; // 列表
    private List<VodPlayVideoItem> mPlayJXVideoItems; // 推荐的列表
    private VodPlayVideoItem mPlayVideoItem;
    private VodJIShuAdapter jiShuAdapter;
    private VodPlayListViewAdapter mVodListViewAdapter2;
    private XListView mXListView2;
    /**
     * Tab titles, in the same order as the pages built by initViewPage; getPageTitle indexes this
     * list by page position, so each page needs exactly one title at the matching index.
     */
    private List<String> sectionTitles = new ArrayList<String>();
    private int mPageCount;
    /**
     * 4 by default, 3 once a category-3 list is loaded; the full-screen recommended list click
     * uses it to tell whether an episode page sits before the recommended page.
     */
    private int mPageSize = 4;
    private int mNSizeJishu = 10000 ;// 剧集的个数
    /**
     * Page size sent as n= in every list request, also used to decide whether more pages exist.
     */
    private int mNSizevideo = 20;//娱乐类点播节目列表每页的个数
    /**
     * Number of pages loaded so far for each list; the next request asks for p = count + 1, so
     * after the first page (count 1) a scroll to the bottom asks for p=2.
     */
    private int mCountXJ = 0;//当前选集数
    private int mCountJX = 0;//当前推荐数
    /**
     * Total item counts reported by the server, compared with mNSizevideo times the page count to
     * stop paging.
     */
    private int mTotalXJ = 0;//选集总数
    private int mTotalJX = 0;//推荐总数
    /**
     * Set while an episode page request is in flight so repeated onScroll calls at the bottom do
     * not send duplicates; cleared in that request's callback.
     */
    private boolean isLoadingJuji = false;
    /**
     * False once every episode has been loaded: with a total of 35 and pages of 20, after page 2
     * the check 35 <= 40 stops further requests.
     */
    private boolean isCanLoadMore = true;

    /**
     * Only logs; no playback state is written to the bundle, so a recreated activity starts the
     * load again from its intent.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);  
    	Logs.e("jsx=onSaveInstanceState","onSaveInstanceState");
    }
    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Logs.e("jsx=onRestoreInstanceState","onRestoreInstanceState");
	}  
	
	/**
	 * Shown after a switch from Wi-Fi to a mobile network, with the player already stopped. It
	 * cannot be cancelled: continuing re-runs quality selection, which on mobile prefers the lower
	 * tiers, and the other button finishes the activity.
	 */
	private void showWifiTo3G(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle("网络变化通知")
		.setMessage("您正在使用3G/2G流量观看视频，可能会产生高额费用（由运营商收取），是否继续观看？")
		.setPositiveButton("继续观看",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dealNetChange();
					}
				})
		.setNegativeButton("退出",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						finish();
					}
				})
				.show();
	}
	
	/**
	 * Picks a tier again from the variant URLs already parsed; nothing is fetched again.
	 */
	private void dealNetChange(){
		playCnd();
	}
	
	/**
	 * Handles an app-defined broadcast whose action string is matched literally. Each value of the
	 * "changetype" extra stops the player first, then either asks before using mobile data
	 * ("wifi3g") or re-selects a tier straight away; a missing extra is ignored.
	 */
	private BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("网络通啦！")) {
				Logs.e("jsx==广播回调======", "LiveActivity==ACTION_NETWORK_OK");
				String changeString=intent.getStringExtra("changetype");
				if(changeString!=null){
					if(changeString.equals("wifi3g")){
						Logs.e("jsx==广播回调=live=", "wifi3g");
						stopPlayer();
						showWifiTo3G();
						
					}else if(changeString.equals("3gwifi")){
						Logs.e("jsx==广播回调=live=", "3gwifi");
						stopPlayer();
						DialogUtils.getInstance().showToast(VodPlayActivity.this, "已切换到wifi下继续播放");
						dealNetChange();
						
					}else{
						Logs.e("jsx==广播回调=live=", "相同网络变化");
						stopPlayer();
						dealNetChange();
					}
				}
			}
		}
	};

	/**
	 * Registered in onCreate and unregistered in onDestroy, where an unregister failure is
	 * swallowed.
	 */
	public void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("网络通啦！");
		registerReceiver(mBroadcastReceiver,myIntentFilter);
	}
	
	
	/**
	 * When a ConnectivityManager is available, resets the stored pause flag if the application's
	 * path map lacks "dianbo_index", binds DownloadService (the binder arrives later through
	 * conn), then builds the screen; otherwise it builds the screen without binding.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerBoradcastReceiver();
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
		if(connectivityManager == null){
			Logs.e("jsx=onCreate", "connectivityManager == null");
			startActivityPlay();
		}else{
			SharedPreferences spt = getSharedPreferences("setting_isCallOnPause",Context.MODE_PRIVATE);
			if(((MainApplication)getApplication()).getPaths().get("dianbo_index")==null){
				Logs.e("jsx=onCreate", "closeActivity()");
				SharedPreferences.Editor editor = spt.edit();
				editor.putBoolean("isCallOnPause", false);
				editor.commit();
			}
			Intent intent = new Intent(this, DownloadService.class);
			bindService(intent, conn, Context.BIND_AUTO_CREATE);
			startActivityPlay();
		}
	}
	
	/****
	 * 2G/3G下提示是否继续播放
	 */
	private void show3gNotifyDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle(R.string.dialog_friend_hit)
				.setMessage(R.string.dialog_friend_hit_play)
				.setPositiveButton(R.string.dialog_update_btn_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startActivityPlay();
							}

						})
				.setNegativeButton(R.string.dialog_update_btn_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								closeActivity();
							}
						}).show();
	}
	
	
	/**
	 * The order matters: the layout must be set before initView looks up views, initView before
	 * initAction attaches listeners to them, and initData last because it starts the network loads
	 * and reads mApplication. The ad download runs only when both flags are set and the current
	 * millisecond count is divisible by 30, roughly one call in thirty.
	 */
	private void startActivityPlay(){
		
		// 加载主界面布局
		setContentView(R.layout.activity_vod_play);
		// 初始化全局设置
		mApplication = (MainApplication) getApplication();
		if(StringTools.isEqualOne(mApplication.downadbackground())){
			isDownAd = true;
		}else{
			isDownAd=false;
		}
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initView();
		initAction();
		initData();
		if(MainActivityNew.isShowAd&&System.currentTimeMillis()%30==0&&isDownAd){
			if(JarLib.getAdInfo()!=null){
				JarLib.downloadAd(this, JarLib.getAdInfo().adId);
			}
		}
	}
	
	
	
	/**
	 * Builds the collection row for the current set. The image falls back to the intent's
	 * "vsetImage" when no image URL has been loaded. The title comes from the category-3 bean or
	 * the detail bean, and an empty title is stored if reading it throws, for example before the
	 * list has loaded.
	 */
	private VodCollectBean saveToDb(){
		VodCollectBean bean = new VodCollectBean();
		bean.setCategory(mCat+"");
		bean.setCid(mCid);
		bean.setHotUrl(mHotUrl);
		if(dbImgUrl!=null&&!dbImgUrl.equals("")){
			bean.setImg(dbImgUrl);
		}else{
			bean.setImg(getIntent().getStringExtra("vsetImage"));
		}
		bean.setListUrl(listUrl);
		try {
		if(mCat==3){
			if(mCatThrBean.getTitle()!=null&&!mCatThrBean.getTitle().equals("")){
				bean.setTitle(mCatThrBean.getTitle());
			}else{
				bean.setTitle(mVideoTitle);
			}
		}else{
			bean.setTitle(mDetailBean.getName());
		}
		} catch (Exception e) {
			e.printStackTrace();
			bean.setTitle("");
		}
		bean.setVsetid(dbId);
		bean.setVsetType(vsetType);
		
		return bean;
	}
	

	@Override
	protected void initView() {
		mDownloadImageView =(ImageView) findViewById(R.id.ivDownload);
		mDownloadImageView.setVisibility(View.INVISIBLE);
		// Queues the current pid for download. It requires at least 200 MB free (209715200 = 200 x
		// 1024 x 1024 bytes), a non-empty pid and a bound service, and skips pids already in the
		// download table.
		mDownloadImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long size= M3u8ParserUtils.getAvailableSize(Environment.getExternalStorageDirectory().getAbsolutePath(), VodPlayActivity.this);
				
				Logs.e("jsx==getAvailableSize=", size+"");
				if(size<209715200L){// 少于200M
					DialogUtils.getInstance().showToast(VodPlayActivity.this, "存储空间不足");
					return;
				}
				if(mPid==null||mPid.equals("")){
					return;
				}
				if(binder==null){
					return;
				}
				
				DownloadDao dao=new DownloadDao(VodPlayActivity.this);
				if(dao.hasPidIdInfo(mPid)){
					DialogUtils.getInstance().showToast(VodPlayActivity.this, "已在下载列表中");
				}else{
					// With ads on and fewer than 10 points, one download is allowed: the first
					// sets "downcount" to "1", and any later attempt shows the points dialog
					// instead of downloading.
					if(MainActivityNew.isShowAd){
						if(MainActivityNew.totalScore<10){
							SharedPreferences spt = getSharedPreferences("ad_on_off",Context.MODE_PRIVATE);
							if(spt.getString("downcount","0").equals("1")){  
								showOpenScoreDialog();
								return;
							}else{
								spt.edit().putString("downcount", "1").commit();
							}
						}
					}
					// The row is stored with placeholder set id "-1", zero segment counters and
					// the waiting flag "1"; it goes into the database before the service gets the
					// task.
					DownloadBean bean=new DownloadBean();
					List<DownloadBean> pids=new ArrayList<DownloadBean>();
					bean.setVsetid("-1");
					bean.setPid(mPid);
					bean.setVideo_title(mVideoTitle);
					bean.setTs_point("0");
					bean.setTs_count("0");
					bean.setIs_load_over("1");
					bean.setImg_url("");
					bean.setIsWaitDownload("1");//是待下载
					pids.add(bean);
					dao.addInfo(bean);
					binder.addTask(pids);
					DialogUtils.getInstance().showToast(VodPlayActivity.this, "成功添加到下载列表中");
				}
				dao.close();
				
			}
		});
		xdhCollect=(Button)findViewById(R.id.btnXdhCollect);
		// Toggles the collected state keyed by dbId and swaps the icon to match.
		xdhCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DianboCollectionDao dao=new DianboCollectionDao(VodPlayActivity.this);
				if(dao.hasInfo(dbId)){
					dao.deleteInfo(dbId);
					xdhCollect.setBackgroundResource(R.drawable.xdh_collect_1);
				}else{
					VodCollectBean bean = saveToDb();
					dao.addInfo(bean);
					xdhCollect.setBackgroundResource(R.drawable.xdh_collect_p_1);
				}
				dao.close();
			}
		});
		xdhDownload=(TextView)findViewById(R.id.btnXdhDownload);
		String isShowString=mApplication.isShowRemoveAd();
		if(isShowString!=null&&isShowString.equals("1")){
			xdhDownload.setVisibility(View.VISIBLE);
		}else {
			xdhDownload.setVisibility(View.VISIBLE);
		}
		// Hands both loaded lists and all tab titles except the last (the detail tab) to the
		// application, then opens the download screen. For example, titles [episodes, recommended,
		// detail] pass the first two.
		xdhDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(canLoad){
					mApplication.setDownloadJxItems(mPlayJXVideoItems);
					mApplication.setDownloadXjItems(mPlayVideoItems);
					List<String> titleList= new ArrayList<String>();
					for(int i = 0; i < sectionTitles.size() - 1; i++){
						titleList.add(sectionTitles.get(i));
					}
					mApplication.setSectionTitles(titleList);
					Intent intent=new Intent();
					String idString;
					// Same key rule as dbId, so the download screen receives the id the collection
					// uses.
					if(mCat==3){
						idString = MD5.Md5(listUrl);
					}else{
						idString = vsetIdString;
					}
					intent.putExtra("vsetid",idString);
					intent.setClass(VodPlayActivity.this, DownLoadActivity.class);
					startActivity(intent);
				}else{
					DialogUtils.getInstance().showToast(VodPlayActivity.this, "稍等片刻");
				}
			}
		});
		
		/******pagerview****/
		mTabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mLoadingLinearLayout = (LinearLayout) findViewById(R.id.loading_linear_layout);
		mVodViewPager = (ViewPager) findViewById(R.id.vod_view_pager);
		mVodViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// At most three pages are ever built, so a limit of 4 keeps all of them attached and none
		// is destroyed by paging.
		mVodViewPager.setOffscreenPageLimit(4);
		
		
		mTop=(RelativeLayout)findViewById(R.id.rlTopPart);
		mLoading=(LinearLayout)findViewById(R.id.llLoadingBg);
		mLoadingProgressBar=(ProgressBar)findViewById(R.id.pbLoading);
		mBufferSpeed=(TextView)findViewById(R.id.tvBufferSpeed);
		mVideoLayout=(FrameLayout)findViewById(R.id.flVideo);
		mSystemPlayer = (VideoView) findViewById(R.id.playerSystem);
		mBottom=(RelativeLayout)findViewById(R.id.flBottomPart);
		mPlayTopLayout=(RelativeLayout)findViewById(R.id.rlVodPlayHead);
		mSmallControls = (FrameLayout) findViewById(R.id.flSamllControls);
		mBigControls=(RelativeLayout)findViewById(R.id.flBigControls);
		mTitleTextView=(TextView)findViewById(R.id.head_channle_titile_text_view);
		mPlayBottomlLayout=(LinearLayout)findViewById(R.id.llVodPlayBottom);
		mPlayButton=(ImageButton)findViewById(R.id.ibPlay);
		mFullButton=(ImageButton)findViewById(R.id.ibFull);
		mPlayProgressBar=(SeekBar)findViewById(R.id.pbVod);
		
		initBigView();
		
		// Both play buttons stay disabled until beginFirstPlay knows the duration; changeVideo
		// disables them again for each new video.
		mPlayButton.setEnabled(false);
		mPlayBigButton.setEnabled(false);
		
		if(Build.VERSION.SDK_INT > 0){
		mIsSystemCore=true;
		mSystemPlayer.requestFocus();
		mSystemPlayer
		.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

			// Starts playback once prepared, except while the activity is paused.
			@Override
			public void onPrepared(IMediaPlayer mp) {
				Logs.e("jsx=vod=onPrepared","onPrepared");
				if (!mIsCallPause) {
					Logs.e("jsx=mSystemPlayer.setOnPreparedListener","mIsCallPause==false");
					mSystemPlayer.start();
				}
			}
		});

		mSystemPlayer
		.setMySizeChangeLinstener(new VideoView.MySizeChangeLinstener() {

			// Runs when the player reports its video size and does the first-play setup: reads the
			// duration (a negative one is ignored), enables the controls, rescales the video if
			// full screen, then replaces any running position timer.
			@Override
			public void doMyThings() {
				Logs.e("jsx=vod=doMyThings","doMyThings");
				mTotalTime = mSystemPlayer.getDuration();
				Logs.e("jsx=mTotalTime",mTotalTime+"");
				if(mTotalTime<0){
					Logs.e("jsx=doMyThings==mTotalTime","mTotalTime < 0");
				}else{
					//初次播放
					beginFirstPlay();
					// 播放器大小设定
					mVideoWidth = mSystemPlayer.getVideoWidth();
					mVideoHeight = mSystemPlayer.getVideoHeight();
					if (mIsFullScreen) {
						if (mIsHeightFull) {// 设置为高度全屏
							mSystemPlayer.setVideoScale(
									getPassWidth(),
									getResources()
									.getDisplayMetrics().heightPixels);
						} else {// 设置为宽度全屏
							mSystemPlayer.setVideoScale(
									getResources()
									.getDisplayMetrics().widthPixels,
									getPassHeight());
						}
					} 
					if (mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
					// After a 2 s delay the task runs every 500 ms on the timer thread. A position
					// equal to the previous tick's value posts 1000 (the buffering readout); a
					// changed one posts MSG_BUFFERING_PLAY and cancels pending 1000s. For example,
					// 4000 then 4000 shows buffering; 4000 then 4500 hides it.
					mTimer = new Timer();
					try {
						mTimer.schedule(new TimerTask() {

							@Override
							public void run() {
								if (mIsPlaying) {
									try {
										int cur = mSystemPlayer.getCurrentPosition();
										continueTime = cur;
										// 播放位置不变视为缓冲中
										if(cur==mOldPosition){
											Logs.e("jsx=缓冲","setMySizeChangeLinstener");
											playHandler.sendEmptyMessage(1000);
										}else{
											playHandler.sendEmptyMessage(MSG_BUFFERING_PLAY);
											playHandler.removeMessages(1000);
										}
										mOldPosition=cur;
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}, 2 * 1000,500);
					} catch (Exception e) {
						e.printStackTrace();
					}
				
				}
			}

		});
		mSystemPlayer
		.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(IMediaPlayer mp) {
				dealVideoCompletion();
			}

		});
		}
		// Loading dialog created here.
		mDialog = DialogUtils.getInstance().createProgress(R.string.load_ing, this);
	}

	/**
	 * Kept as a separate method so dialog callbacks can close the screen.
	 */
	private void closeActivity(){
	    finish();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mIsCallPause=true;
		playHandler.removeMessages(MSG_PLAY_TIMEOUT);
		SharedPreferences spt = getSharedPreferences("setting_isCallOnPause",Context.MODE_PRIVATE); 
		spt.edit().putBoolean("isCallOnPause", true).commit();
		try {			
			getCurrentPosition();
			// History is skipped only for a single video that has finished, because completion has
			// already written its finished marker.
			if(!isSingleVideo||!mVideoComplete){
				HisRecordDao dao=new HisRecordDao(this);
				HisRecordDbBean bean = getHisBean(false);
				// A null set id (dbId not yet set) means there is nothing to key the row on.
				if(bean.getVsetid()!=null){//点播id不为空时才保存
					try {
						dao.addInfo(bean);
					} catch (Exception e) {
						dao.close();
					}
				}
				dao.close();
			}
			mSystemPlayer.pause();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(mOrientationListener!=null){
			mOrientationListener.disable();
		}
		
	}
	
	private void getCurrentPosition() {
		mCurrentPosition = mSystemPlayer.getCurrentPosition();
		
	}

	/**
	 * Builds the history row for the current video. A finished video stores time -1; a position
	 * above 360,000,000 ms (100 hours) is stored as 1, anything else as the position. Every single
	 * video uses the same fixed set id string.
	 */
	private HisRecordDbBean getHisBean(boolean isComplete){
		HisRecordDbBean bean=new HisRecordDbBean();
		bean.setCategory(mCat);
		bean.setCid(mCid);
		bean.setHotUrl(mHotUrl);
		bean.setImg(dbImgUrl);
		bean.setListUrl(listUrl);
		bean.setColumnSo(columnSo);
		bean.setVsetPageid(vsetPageid);
		if(mDetailBean!=null){
			bean.setTitle(mDetailBean.getName()+"");
		}
		if(isSingleVideo){
			bean.setVsetid("danshipingid");
		}else{
			bean.setVsetid(dbId);
		}
		bean.setVsetType(vsetType);
		if(isComplete){
			bean.setTime(-1);
		}else{
			if(mCurrentPosition>360000000){
				bean.setTime(1);
			}else{
				bean.setTime(mCurrentPosition);
			}
		}
		bean.setVideoTitle(mVideoTitle);
		bean.setPid(mPid);
		return bean;
	}
	@Override
	protected void onResume() {
		super.onResume();
		mIsCallPause=false;
		if(playHandler==null){
			Logs.e("jsx==playHandler==","null");
		}
		if(mSystemPlayer==null){
			Logs.e("jsx==mSystemPlayer==","null");
		}
		Logs.e("jsx==onResume==","onResume");
		// onPause paused the player but left mIsPlaying set, so a video that was playing goes on.
		if(mIsPlaying){
			if(mAdRelativeLayout!=null){
				mAdRelativeLayout.setVisibility(View.GONE);
			}
			mPlayButton.setImageResource(R.drawable.bo_fang_normal_big);
			mPlayBigButton.setImageResource(R.drawable.bo_fang_normal_big);
			mSystemPlayer.seekTo(mCurrentPosition);
			mSystemPlayer.start();
		}
		if(mOrientationListener!=null){
			mOrientationListener.enable();
		}
	}
	
	/**
	 * Looks up the saved position for pid. A value above zero becomes continueTime and a resume
	 * hint is shown for 3 s with the speed readout held off; zero or less, such as the -1 stored
	 * for a finished video, starts from the beginning. A finished download plays through the local
	 * server at the device's IPv4 address on port 1771; otherwise play info is requested for
	 * mPidHead plus the pid.
	 */
	private void checkHis(String pid,long num){
		Logs.e("jsx==checkHis==","checkHis");
		HisRecordDao hisRecordDao=new HisRecordDao(this);
		int cur = hisRecordDao.getPlayTime(pid);
		hisRecordDao.close();
		String offlineHead="http://"+M3u8ServerUtils.getLocalIpAddressIpv4()+":1771";
		if(cur>0){//有记录
			continueTime=cur;
			if(isPlayOffline){
				videoPlay(offlineHead+mTsPath);
			}else{
				getPlayUrl(mPidHead+pid,num);
			}
			// Reset after each use so the next video goes online unless playVideo finds it
			// downloaded again.
			isPlayOffline = false;
			mBufferSpeed.setVisibility(View.VISIBLE);
			mBufferSpeed.setText(String.format(getString(R.string.player_autoplay_video),StringTools.fromTimeToString(cur)));
			mIsShowSpeed = false; 
			playHandler.sendEmptyMessageDelayed(MSG_AUTO_PLAY_HIT,3 * 1000); // 3秒后重新显示网速
		}else{//无记录
			mIsShowSpeed = true; 
			continueTime = 0;
			if(isPlayOffline){
				videoPlay(offlineHead+mTsPath);
			}else{
				getPlayUrl(mPidHead+pid,num);
			}
			isPlayOffline = false;
		}
	}
	
	/**
	 * Cancels the position timer, then: a single video stores its finished marker and closes after
	 * 1 s; otherwise the next item is played when auto-play is on, or the screen drops to portrait
	 * with a toast.
	 */
	protected void dealVideoCompletion() {
		Logs.e("jsx==播放结束","dealVideoCompletion播放结束");
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (isSingleVideo) {
			mVideoComplete=true;
			HisRecordDao dao=new HisRecordDao(this);
			 try {
				dao.addInfo(getHisBean(true));
			} catch (Exception e) {
				e.printStackTrace();
			}
			dao.close();
			DialogUtils.getInstance().showToast(this, "视频播放结束");
			playHandler.removeMessages(MSG_FINISH_LATER);
			playHandler.sendEmptyMessageDelayed(MSG_FINISH_LATER, 1000);
		} else {
			if(isAutoPlay()){
				Logs.e("jsx=setOnCompletionListener","播放结束，自动播放下一集");
				// mPlayPosition + 1 may be past the end; changeVideo then only shows the
				// end-of-set toast.
				changeVideo(mPlayPosition+1, false, true);
			}else{
				DialogUtils.getInstance().showToast(this, "当前视频已播放结束，请切换其他视频继续观看！");
				if (mIsFullScreen) {
					mIsClickExitFull = true;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				if(mIsSystemCore){
					if (mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
				}
			}
			
		}
	}

	/**
	 * "0", also the default, means auto-play is on; any other stored value turns it off.
	 */
	private boolean isAutoPlay(){
		SharedPreferences spt = getSharedPreferences("setting_on_off",Context.MODE_PRIVATE);
		return spt.getString("autoplay_on_off", "0").equals("0");
	}
	
	/**
	 * Looks up the full-screen control views; called from initView before their buttons are
	 * disabled.
	 */
	private void initBigView() { 
		mPlayBigTopLayout=(RelativeLayout)findViewById(R.id.rlVodBigPlayHead);
		mPlayBigBottomLayout=(LinearLayout)findViewById(R.id.llVodBigPlayBottom);
		mPlayBigButton=(ImageButton)findViewById(R.id.ibBigPlay);
		mPlayBigSeekBar=(SeekBar)findViewById(R.id.pbBigVod);
		mSelecButton=(Button)findViewById(R.id.btnSelect);
		mJxButton=(Button)findViewById(R.id.btnJx);
		mPlayBigBackButton=(Button)findViewById(R.id.btnBigBack);
		mPlayBigTitle=(TextView)findViewById(R.id.tvBigTitle);
		mCurTimeTextView=(TextView)findViewById(R.id.tvCurTime);
		mTotalTextView=(TextView)findViewById(R.id.tvTotalTime);
		mSelectListView=(ListView)findViewById(R.id.lvRight);
		mJxListView=(ListView)findViewById(R.id.lvRightJx);
		mControlProgress=(LinearLayout)findViewById(R.id.llControlTime);
		mControlProgressCurTime=(TextView)findViewById(R.id.tvControlCurTime);
		mControlProgressTime=(TextView)findViewById(R.id.tvControlTotalTime);
		mGestureArrowImageView=(ImageView)findViewById(R.id.ivGestureArrow);
	}
	
	/**
	 * Runs once the duration is known: stops the timeout, marks playback started (which also
	 * allows seek gestures), shows the total time, enables both play buttons and ends the loading
	 * views and the buffering readout.
	 */
	private void beginFirstPlay(){
		playHandler.removeMessages(MSG_PLAY_TIMEOUT);
		playHandler.removeMessages(MSG_GET_ADVIDEO);
		// Whole seconds, for example 5,430,000 ms gives 5430.
		mTotalTimeSec = (int) (mTotalTime / 1000);
		mIsPlaying = true;
		mBeginPlay = true;
		mTotalTextView.setText(StringTools.fromTimeToString(mTotalTime));
		mControlProgressTime.setText(StringTools.fromTimeToString(mTotalTime));
		
		mPlayButton.setEnabled(true);
		mPlayBigButton.setEnabled(true);
		mLoading.setVisibility(View.GONE);
		mLoadingProgressBar.setVisibility(View.GONE);
		mBufferSpeed.setVisibility(View.GONE);
		playHandler.removeMessages(1000);
		
	}
	
	@Override
	protected void initData() {
		isJiShuBoolean=false;
		mTrafficUtil = new CBoxTrafficUtil();
		audioMgr = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        mVolume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC); // 当前音量  
        mMaxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 最大音量
        // Base play-info URL; getPlayUrl appends the pid to it.
        mPidHead=mApplication.getPaths().get("dianbo_url")+"pid=";
		mBufferSpeed.setVisibility(View.VISIBLE);
		// Starts the buffering readout; message 1000 re-posts itself every second until
		// beginFirstPlay removes it.
		playHandler.sendEmptyMessage(1000);
		Intent intent = getIntent();
		vsetIdString = intent.getStringExtra("vsetid");
		shareUrl=intent.getStringExtra("shareUrl");
		// Falls back to a fixed page address when the intent has no share URL.
		if(shareUrl==null||shareUrl.equals("")){
			shareUrl="http://tv.ixtato.cn/videoset";
		}
		try {
			// A missing or non-numeric config value throws here, giving a 10 s timeout.
			playAdTime=Integer.valueOf(mApplication.playtoCntvTime());
		} catch (Exception e) {
			playAdTime=10;
		}
		adid=intent.getStringExtra("adid");
		listUrl = intent.getStringExtra("listUrl");
		mCat=intent.getIntExtra("category", 2);
		mCid=intent.getStringExtra("cid");
		mHotUrl = intent.getStringExtra("hotUrl");
		vsetType=intent.getStringExtra("vsetType");
		columnSo=intent.getStringExtra("columnSo");
		vsetPageid=intent.getStringExtra("vsetPageid");
		isSingleVideo=intent.getBooleanExtra("singleVideo", false);
		mVideoTitle=intent.getStringExtra("title");
		mPid=intent.getStringExtra("pid");
		isFromHis=intent.getBooleanExtra("fromHis", false);
		String vodUrl = mApplication.getPaths().get("vlist_url") + "&vsid=" + vsetIdString;
		// The caller chooses the starting orientation; single videos are forced to landscape below
		// either way.
		Boolean isLandscape=intent.getBooleanExtra("ScreenOrientation", false);
		if(isLandscape){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		startListener();
		if(isSingleVideo){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			mPlayBigTitle.setText(mVideoTitle+"");
			mSelecButton.setVisibility(View.GONE);
			mJxButton.setVisibility(View.GONE);
			// 隐藏状态栏
			hideZTL();
			mBottom.setVisibility(View.GONE);
			mLoadingLinearLayout.setVisibility(View.GONE);
			
			// The player container takes the whole screen for single videos, matching what
			// hideControls does in full screen.
			RelativeLayout.LayoutParams rlLayout = new RelativeLayout.LayoutParams(
					getResources().getDisplayMetrics().widthPixels,
					getResources().getDisplayMetrics().heightPixels);
			rlLayout.topMargin = 0;
			mTop.setLayoutParams(rlLayout);
			playVideo();
		}else{
			if(columnSo!=null&&!"".equals(columnSo)&&columnSo.equals("1")&&vsetPageid!=null&&!"".equals(vsetPageid)){
				mIsShowTimeSearch = false;
			}else{
				mIsShowTimeSearch = false;
			}
			Logs.e("jsx=listUrl", listUrl+"");
			Logs.e("jsx=mcat", mCat+"");
			// Stamps this load; both list callbacks compare against it.
			mVideosNetworkNum = System.currentTimeMillis();
			
			// Category 3 loads its list from listUrl; other categories request page 1 of the
			// episode list, 20 items, with em=01, and its callback then loads the recommended
			// list.
			if(mCat==3){
				dbId = MD5.Md5(listUrl);
				getCatThrInfo(listUrl,mVideosNetworkNum); // 获取列表
			}else{
				dbId = vsetIdString;
				getXuanJiInfo(vodUrl + "&em=01&n=" + mNSizevideo+"&p=1",mVideosNetworkNum); // 获取列表
			}
			// Shows the collected icon when dbId is already saved.
			DianboCollectionDao dao=new DianboCollectionDao(this);
			if(dao.hasInfo(dbId)){
				xdhCollect.setBackgroundResource(R.drawable.xdh_collect_p_1);
			}else{
				xdhCollect.setBackgroundResource(R.drawable.xdh_collect_1);
			}
			dao.close();
			initLock();
		}
	}
	
	private void initLock(){
	}
	
	/**
	 * Queues the play-info request at the front of MainService's task list. The reply is dropped
	 * if the activity is gone or a newer video was requested. A missing HLS URL shows a toast, and
	 * a "_public" value of "1" shows a notice and stops the loading spinner; otherwise a
	 * background thread opens the master playlist and posts its stream to playHandler as message
	 * 4.
	 */
	private void getPlayUrl(String url,final long num){
		Logs.e("jsx=getPlayUrl==url", url+"");
		HttpVideoInfoCommand cmd = new HttpVideoInfoCommand(url);
		cmd.addCallBack("playCallBack", new ICallBack<HttpVideoInfoBean>() {
			@Override
			public void callBack(AbstractCommand<HttpVideoInfoBean> command,
					HttpVideoInfoBean result, Exception ex) {
				if(mIsDestory){
					return;
				}
				if(mCallNetworkNum!=num){
					Logs.e("jsx==getPlayUrl","mCallNetworkNum != num-----mCallNetworkNum != num-----mCallNetworkNum != num-----mCallNetworkNum != num");
					return;
				}
				if (result != null) {
					mPlayUrl = result.getHls_url();
					if(mPlayUrl==null){
						DialogUtils.getInstance().showToast(VodPlayActivity.this, "播放地址错误");
						return;
					}
					mWebPlayUrl=result.getWebUrl();
					
					if(result.get_public()!=null&&!"".equals(result.get_public())&&"1".equals(result.get_public()))
					{
						Logs.e("jsx=getPlayUrl", "vod_no_public");
						AlertDialog.Builder builder = new AlertDialog.Builder(VodPlayActivity.this);
						builder.setCancelable(false);
						builder.setTitle(R.string.dialog_friend_hit).setMessage(R.string.vod_no_public)
								.setPositiveButton(R.string.dialog_update_btn_ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int arg1) {
										dialog.dismiss();
										mLoadingProgressBar.setVisibility(View.GONE);
										playHandler.removeMessages(1000);
									}
								}).show();
					}
					else{
						Logs.e("jsx=mPlayUrl=====",mPlayUrl+"");
						// The connection is opened off the main thread; the stream is parsed later
						// on yet another thread started by the handler.
						new Thread(){
							@Override
							public void run() {
								URL myURL;
								try {
									myURL = new URL(mPlayUrl);
									mBitNum=num;
									URLConnection ucon = myURL.openConnection();
									InputStream is = ucon.getInputStream();
									Message msg=new Message();
									msg.what=4;
									msg.obj=is;
									// Rechecked after the connection opens, because the user may
									// have switched videos while it was connecting. A stale stream
									// is closed, not posted.
									if(num!=mCallNetworkNum){
										Logs.e("jsx==getInputStream==","mBitNum != num-----mBitNum != num-----mBitNum != num-----mBitNum != num");
										is.close();
										return;
									}else{
										playHandler.sendMessage(msg);
									}
								} catch (MalformedURLException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
								
							}

						}.start();
					}
				} else {
					 DialogUtils.getInstance().showToast(VodPlayActivity.this, R.string.network_link_timeout);
				}
			}
		});

		MainService.addTaskAtFirst(cmd);
	}
	/**
	 * Parses the master playlist: for each line containing BANDWIDTH it takes the value after '=',
	 * divides by 1024, and reads the next line as that variant's URI, resolved against mPlayUrl.
	 * For example, "PROGRAM-ID=1,BANDWIDTH=460800" gives 450, which falls in (300, 600] and fills
	 * lUrl. When the loop ends the stream is closed and MSG_PLAY_CDN is posted, even on failure,
	 * so tier selection runs on the main thread.
	 */
	private void setBitRate(InputStream is){
		modeLists=new ArrayList<PlayModeBean>();
		try {
			// Cleared so tiers from the previous video's playlist cannot be chosen.
			lUrl=null;
			hUrl=null;
			sUrl=null;
			cUrl=null;
			cgUrl=null;
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));  
			String line = reader.readLine();  
			while(line != null){  
				Logs.e("jsx===line==", line+"");  
				if(line.contains("BANDWIDTH")){  
					// Spaces are removed and the attributes are split on commas, so the BANDWIDTH
					// attribute can sit anywhere in the line.
					String[] tmpA = line.replace(" ", "").split(",");  
					String str = "";  
					for(int i=0; i<tmpA.length; i++){  
						str = tmpA[i];  
						if(str.indexOf("BANDWIDTH")>=0){  
							str = str.split("=")[1];  
							break;  
						}  
					}  
					/*************超高清************/
					Logs.e("jsx===Integer.valueOf(str) / 1024==", (Integer.valueOf(str) / 1024)+""); 
					// Tiers by value / 1024: (1600, 2500] super HD, (900, 1600] HD+, (600, 900]
					// HD, (300, 600] standard, 300 or less smooth. A value above 2500 matches
					// none, and its URI line is then read as an ordinary line. A non-numeric value
					// throws out of the loop, keeping the tiers found so far.
					if((Integer.valueOf(str)/1024)>1600&&(((Integer.valueOf(str)/1024))<=2500)) {
						String subUrl=reader.readLine();
						cgUrl =HttpTools.getVarientPlaylist(mPlayUrl,subUrl);
						Logs.e("jsx==cgUrl==", cgUrl+"");
						PlayModeBean bean=new PlayModeBean();
						bean.setTitle(getString(R.string.player_mode_chaogaoqin));
						bean.setChecked(false);
						bean.setPlayUrl(cgUrl);
						modeLists.add(bean);
					}
					/*************超清************/
					if((Integer.valueOf(str)/1024)>900&&(((Integer.valueOf(str)/1024))<=1600)) {
						String subUrl=reader.readLine();
						cUrl =HttpTools.getVarientPlaylist(mPlayUrl,subUrl);
						Logs.e("jsx==cUrl==", cUrl+"");
						PlayModeBean bean=new PlayModeBean();
						bean.setTitle(getString(R.string.player_mode_chaoqin));
						bean.setChecked(false);
						bean.setPlayUrl(cUrl);
						modeLists.add(bean);
					}
					/*************高清************/
					if((Integer.valueOf(str)/1024)>600&&(((Integer.valueOf(str)/1024))<=900	)) {
						String subUrl=reader.readLine();
						hUrl =HttpTools.getVarientPlaylist(mPlayUrl,subUrl);
						Logs.e("jsx==hurl==", hUrl+"");
						PlayModeBean bean=new PlayModeBean();
						bean.setTitle(getString(R.string.player_mode_gq));
						bean.setChecked(false);
						bean.setPlayUrl(hUrl);
						modeLists.add(bean);
					}
					/*************标清************/
					if((Integer.valueOf(str)/1024)<=600&&(((Integer.valueOf(str)/1024))>300)) {
						String subUrl=reader.readLine();
						lUrl = HttpTools.getVarientPlaylist(mPlayUrl,subUrl);
						
						Logs.e("jsx==lurl==", lUrl+"");
						PlayModeBean bean=new PlayModeBean();
						bean.setTitle(getString(R.string.player_mode_bq));
						bean.setChecked(false);
						bean.setPlayUrl(lUrl);
						modeLists.add(bean);
					}
					/*************流畅************/
					if((Integer.valueOf(str)/1024)<=300) {
						String subUrl=reader.readLine();
						sUrl =HttpTools.getVarientPlaylist(mPlayUrl,subUrl);
						Logs.e("jsx==surl==", sUrl+"");
						
						PlayModeBean bean=new PlayModeBean();
						bean.setTitle(getString(R.string.player_mode_liuchang));
						bean.setChecked(false);
						bean.setPlayUrl(sUrl);
						modeLists.add(bean);
					}
					
				}  

				line = reader.readLine();  
			}  
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	playHandler.sendEmptyMessage(MSG_PLAY_CDN);
	}
	/**
	 * Chooses a tier and plays it. On Wi-Fi the highest available wins (super HD first, smooth
	 * last); on mobile the order starts at standard, then smooth, then rises. For example, Wi-Fi
	 * with only hUrl and lUrl plays hUrl. Network mode -1 only shows a network toast, and any
	 * other mode plays nothing.
	 */
	private void playCnd(){
		if(hUrl==null && lUrl==null && sUrl==null && cUrl==null && cgUrl==null){
			DialogUtils.getInstance().showToast(this, R.string.load_failed);
		}else if(!mIsDestory){
			int networkMode=mApplication.getNetworkMode();
			if(networkMode==ConnectivityManager.TYPE_WIFI){ //Wifi
				Logs.e("jsx==network", "ConnectivityManager.TYPE_WIFI");
				if(cgUrl!=null&&!cgUrl.equals("")){
					Logs.e("network","ConnectivityManager.TYPE_WIFI==hUrl");
					videoPlay(cgUrl); 
					// Exactly the played tier is marked checked, by matching its title string.
					for(int i=0;i<modeLists.size();i++){
						if(modeLists.get(i).getTitle().equals(getString(R.string.player_mode_chaogaoqin))){
							modeLists.get(i).setChecked(true);
						}else{
							modeLists.get(i).setChecked(false);
						}
					}
				}else if(cUrl!=null&&!cUrl.equals("")){
					Logs.e("network","ConnectivityManager.TYPE_WIFI==hUrl");
					videoPlay(cUrl); 
					for(int i=0;i<modeLists.size();i++){
						if(modeLists.get(i).getTitle().equals(getString(R.string.player_mode_chaoqin))){
							modeLists.get(i).setChecked(true);
						}else{
							modeLists.get(i).setChecked(false);
						}
					}
				}else if(hUrl!=null&&!hUrl.equals("")){
					Logs.e("network","ConnectivityManager.TYPE_WIFI==hUrl");
					videoPlay(hUrl); 
					for(int i=0;i<modeLists.size();i++){
						if(modeLists.get(i).getTitle().equals(getString(R.string.player_mode_gq))){
							modeLists.get(i).setChecked(true);
						}else{
							modeLists.get(i).setChecked(false);
						}
					}
				}else if(lUrl!=null){
					Logs.e("jsx==network", "ConnectivityManager.TYPE_WIFI==lUrl");
					videoPlay(lUrl);
					for(int i=0;i<modeLists.size();i++){
						if(modeLists.get(i).getTitle().equals(getString(R.string.player_mode_bq))){
							modeLists.get(i).setChecked(true);
						}else{
							modeLists.get(i).setChecked(false);
						}
					}
				}else if(sUrl!=null&&!sUrl.equals("")){
					Logs.e("network","ConnectivityManager.TYPE_WIFI==sUrl");
					videoPlay(sUrl);
					for(int i=0;i<modeLists.size();i++){
						if(modeLists.get(i).getTitle().equals(getString(R.string.player_mode_liuchang))){
							modeLists.get(i).setChecked(true);
						}else{
							modeLists.get(i).setChecked(false);
						}
					}
				}
			} else if(networkMode==ConnectivityManager.TYPE_MOBILE){
				Logs.e("jsx==network", "ConnectivityManager.TYPE_MOBILE");
				if(lUrl!=null&&!lUrl.equals("")){
					Logs.e("network","ConnectivityManager.TYPE_MOBILE==lUrl");
					videoPlay(lUrl);
					try {
						for(int i=0;i<modeLists.size();i++){
							if(modeLists.get(i).getTitle().equals(getString(R.string.player_mode_bq))){
								modeLists.get(i).setChecked(true);
							}else{
								modeLists.get(i).setChecked(false);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(sUrl!=null&&!sUrl.equals("")){
					Logs.e("network","ConnectivityManager.TYPE_MOBILE==sUrl");
					videoPlay(sUrl);
					for(int i=0;i<modeLists.size();i++){
						if(modeLists.get(i).getTitle().equals(getString(R.string.player_mode_liuchang))){
							modeLists.get(i).setChecked(true);
						}else{
							modeLists.get(i).setChecked(false);
						}
					}
				}else if(hUrl!=null&&!hUrl.equals("")){
					videoPlay(hUrl);
					for(int i=0;i<modeLists.size();i++){
						if(modeLists.get(i).getTitle().equals(getString(R.string.player_mode_gq))){
							modeLists.get(i).setChecked(true);
						}else{
							modeLists.get(i).setChecked(false);
						}
					}
				}else if(cUrl!=null&&!cUrl.equals("")){
					videoPlay(cUrl);
					for(int i=0;i<modeLists.size();i++){
						if(modeLists.get(i).getTitle().equals(getString(R.string.player_mode_chaoqin))){
							modeLists.get(i).setChecked(true);
						}else{
							modeLists.get(i).setChecked(false);
						}
					}
				}else if(cgUrl!=null&&!cgUrl.equals("")){
					videoPlay(cgUrl);
					for(int i=0;i<modeLists.size();i++){
						if(modeLists.get(i).getTitle().equals(getString(R.string.player_mode_chaogaoqin))){
							modeLists.get(i).setChecked(true);
						}else{
							modeLists.get(i).setChecked(false);
						}
					}
				}
			}else if(networkMode==-1){
				DialogUtils.getInstance().showToast(this, R.string.network_exception);
			}
		}
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
			return super.onTouchEvent(event);
	}
	
	
	@Override
	protected void initAction() {
		Button xdhBack=(Button) findViewById(R.id.btnXdhBack);
		Button xdhShare=(Button) findViewById(R.id.btnXdhShare);
		xdhBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIsPlaying=false;
				finish();
			}
		});
		String isShowString=mApplication.isShowRemoveAd();
		if(isShowString!=null&&isShowString.equals("1")){
			xdhShare.setVisibility(View.GONE);
		}else {
			xdhShare.setVisibility(View.GONE);
		}
		xdhShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JarLib.showShareOffers(VodPlayActivity.this);
			}
		});
		
		mPlayButton.setOnClickListener(smallListener);
		mFullButton.setOnClickListener(smallListener);
		mPlayBigButton.setOnClickListener(bigListener);
		mPlayBigBackButton.setOnClickListener(bigListener);
		mSelecButton.setOnClickListener(bigListener);
		mJxButton.setOnClickListener(bigListener);
		// Consumes every touch delivered directly to the top container.
		mTop.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Logs.e("jsx=mTop.setOnTouchListener","onTouch");
				return true;
			}
		});
		mGestureDetector = new GestureDetector(this, new MyGestureListener());
		// The gesture detector sees each event first; only when it does not consume one does this
		// reset the drag state on DOWN and, on UP after a horizontal drag, seek to the dragged
		// time. Returning true keeps the whole touch sequence coming to this view.
		mVideoLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (!mGestureDetector.onTouchEvent(event)) {
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						// 手指放下无信号,在Move里会根据此触发的动作来决定调声音还是视频播放速率
						mControlType = -1;
						mMoveDone = false;
						mControlProgress.setVisibility(View.GONE);
						Logs.e("jsx==处理手势结束=MotionEvent.ACTION_DOWN=","处理手势结束");
						break;
					case MotionEvent.ACTION_UP:
						mMoveDone = false;
						mControlProgress.setVisibility(View.GONE);
						// 松开手指,并且在刚才Move的模式,设定视频进度
						if (mControlType == 1) {
							mSystemPlayer.seekTo(mControlSeekTime);
						}
						mControlType = -1;
						Logs.e("jsx==处理手势结束=MotionEvent.ACTION_UP=","处理手势结束");
						break;
					default:
						break;
					}
				}
				return true;
			}
		});
		
		// Seek bars run 0..100 percent: position = total x progress / 100, so 25 on a 600,000 ms
		// video seeks to 150,000 ms. Removing MSG_UPDATE_PROCESS stops the progress loop until the
		// controls are shown again.
		mPlayBigSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				try {
					Logs.e("jsx=onStopTrackingTouch","onStopTrackingTouch");
					int progress = seekBar.getProgress();
					playHandler.removeMessages(MSG_UPDATE_PROCESS);
					mPlayBigSeekBar.setProgress(progress);
					int position = (int) (mTotalTime * progress / 100);
					mSystemPlayer.seekTo(position);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
			}
		});
		
		mPlayProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				try {
					int progress = seekBar.getProgress();
					playHandler.removeMessages(MSG_UPDATE_PROCESS);
					mPlayProgressBar.setProgress(progress);
					int position = (int) (mTotalTime * progress / 100);
					mSystemPlayer.seekTo(position);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
		
		// Choosing from the full-screen episode list closes it, moves the tabs to the first page
		// and plays that episode; isEpisode forces the episode list whatever mIsClickListview
		// holds.
		mSelectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				mSelectListView.setVisibility(View.GONE);
				mSelectListView.setSelection(position);
				mSelecButton.setTextColor(getResources().getColor(R.color.white));
				mIsClickListview = false;
				selectEpisode();
				mVodViewPager.setCurrentItem(0);
				changeVideo(position, true, false);
			}
		});
		// Choosing a recommended item opens the recommended tab, which is page 1 when an episode
		// page comes first (mPageSize 4) and page 0 otherwise.
		mJxListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				mJxListView.setVisibility(View.GONE);
				mJxListView.setSelection(position);
				mJxButton.setTextColor(getResources().getColor(R.color.white));
				mIsClickListview = true;
				if (mPageSize == 4) {
					selectHot(1);
					mVodViewPager.setCurrentItem(1);
				} else {
					selectHot(0);
					mVodViewPager.setCurrentItem(0);
				}
				changeVideo(position, false, false);
			}
		});
		
	}
	/**
	 * 获取选集列表数据
	 */
	private void getXuanJiInfo(String path,final long videosNetworkNum) {
		VideoListCommand cmd = new VideoListCommand(path);
		cmd.addCallBack("VideoListDetailXuanJiCallBack", new ICallBack<VideoListBean>() {
			@Override
			public void callBack(AbstractCommand<VideoListBean> command, VideoListBean result, Exception ex) {
                if (mIsDestory){
                	return;
                }
                if (videosNetworkNum != mVideosNetworkNum) {
					Logs.e("jsx==getXuanJiInfo==", "mVideosNetworkNum2 != mVideosNetworkNum");
					return;
				}
                if (result != null) {
                	mDetailBean=result.getVideoSetItems();
                	mTotalXJ=result.getVideoCount();
                	mPlayVideoItems=new ArrayList<VodPlayVideoItem>();
                	mPlayVideoItems.addAll(result.getVideoItems());
                	mCountXJ++;
                	// With no episodes, changeVideo must index the recommended list.
                	if (mPlayVideoItems.size() <1) {
                		mIsClickListview = true;
                	}
                	
                	getJXInfo(mApplication.getPaths().get("vlist_url") + "&vsid=" + vsetIdString + "&em=02&n=" + mNSizevideo, videosNetworkNum);
                	if (mDetailBean != null) {
						dbImgUrl=mDetailBean.getImg();
						mVideosTitle = mDetailBean.getName();
					}
                } else {
                	DialogUtils.getInstance().showToast(VodPlayActivity.this, R.string.network_link_timeout);
                }
			}
		});
		
		MainService.addTaskAtFirst(cmd);
	}
	/**
	 * 获取分页页面列表数据
	 */
	private void getXuanJiInfoMoreJuji(String path) {
		Logs.e("jsxnew==getXuanJiInfoMore==path", path + "");
		VideoListCommand cmd = new VideoListCommand(path);
		cmd.addCallBack("VideoListDetailXuanJiMCallBackjishu", new ICallBack<VideoListBean>() {
			@Override
			public void callBack(AbstractCommand<VideoListBean> command, VideoListBean result, Exception ex) {
                if (mIsDestory){
                	return;
                }
				isLoadingJuji = false;
                if (result != null) {
                	mDetailBean=result.getVideoSetItems();
                	mTotalXJ=result.getVideoCount();
                	mPlayVideoItems.addAll(result.getVideoItems());
                	mCountXJ++;
                	// Paging stops once the pages loaded cover the total reported by this reply.
                	if(mTotalXJ<=mNSizevideo*mCountXJ){
                    	isCanLoadMore = false;
                    }else{
                    	isCanLoadMore = true;
                    }
                	jiShuAdapter.notifyDataSetChanged();
                
                } else {
                	DialogUtils.getInstance().showToast(VodPlayActivity.this, R.string.network_link_timeout);
                }
			}
		});
		
		MainService.addTaskAtFirst(cmd);
	}
	/**
	 * 获取分页页面列表数据
	 */
	private void getJXInfoMore(String path) {
		VideoListCommand cmd = new VideoListCommand(path);
		cmd.addCallBack("VideoListDetailJXMoreCallBack", new ICallBack<VideoListBean>() {
			@Override
			public void callBack(AbstractCommand<VideoListBean> command, VideoListBean result, Exception ex) {
                if (mIsDestory){
                	return;
                }
                if (result != null) {
                	mPlayJXVideoItems.addAll(result.getVideoItems());
                	mCountJX++;
                	if(mTotalJX<=mNSizevideo*mCountJX){
                		mXListView2.setPullLoadEnable(false);
                	}
                	mVodListViewAdapter2.notifyDataSetChanged();
                } else {
                	DialogUtils.getInstance().showToast(VodPlayActivity.this, R.string.network_link_timeout);
                }
			}
		});
		
		MainService.addTaskAtFirst(cmd);
	}
	
	/**
	 * 获取分页页面列表数据
	 */
	private void getXuanJiInfoMore(String path) {
		Logs.e("jsx==getXuanJiInfoMore==path", path + "");
		VideoListCommand cmd = new VideoListCommand(path);
		cmd.addCallBack("VideoListDetailXuanJiMCallBack", new ICallBack<VideoListBean>() {
			@Override
			public void callBack(AbstractCommand<VideoListBean> command, VideoListBean result, Exception ex) {
                if (mIsDestory){
                	return;
                }
                if (result != null) {
                	mDetailBean=result.getVideoSetItems();
                	mTotalXJ=result.getVideoCount();
                	mPlayVideoItems.addAll(result.getVideoItems());
                	mCountXJ++;
                } else {
                	DialogUtils.getInstance().showToast(VodPlayActivity.this, R.string.network_link_timeout);
                }
			}
		});
		
		MainService.addTaskAtFirst(cmd);
	}
	
	/**
	 * 获取推荐列表数据
	 */
	private void getJXInfo(String path,final long num) {
		VideoListCommand cmd = new VideoListCommand(path);
		cmd.addCallBack("VideoListDetailJXCallBack", new ICallBack<VideoListBean>() {
			@Override
			public void callBack(AbstractCommand<VideoListBean> command, VideoListBean result, Exception ex) {
                if (mIsDestory){
                	return;
                }
                if (num != mVideosNetworkNum) {
					Logs.e("jsx==getXuanJiInfo==", "mVideosNetworkNum2 != mVideosNetworkNum");
					return;
				}else{
					// The loading view is hidden once the reply is current, even when the reply
					// itself is null.
					mLoadingLinearLayout.setVisibility(View.GONE);
				}
                if (result != null) {
                	// Titles are added only when the matching list is non-empty, the same tests
                	// initViewPage uses to build pages, which keeps titles and pages aligned.
                	mRecBeans = null;
                	mDetailBean=result.getVideoSetItems();
                	mPlayJXVideoItems=new ArrayList<VodPlayVideoItem>();
                	mPlayJXVideoItems.addAll(result.getVideoItems());
                	mTotalJX=result.getVideoCount();
                	mCountJX++;
                	if (mPlayJXVideoItems.size() <1) {
                		mIsClickListview = false;
                	}
                	// Three pages when both lists have items, two otherwise.
                	if(mPlayVideoItems.size()>=1&&mPlayJXVideoItems.size()>=1){
                		mPageCount=3;
                	}else{
                		mPageCount=2;
                	}
                	//------------标题----------------------------------------------
					if (mPlayVideoItems.size() > 0) {
						sectionTitles.add(getString(R.string.play_xuanji));
					}
					if (mPlayJXVideoItems.size() > 0) {
						sectionTitles.add(getString(R.string.play_jinxuan));
					}
					sectionTitles.add(getString(R.string.play_xiangqing));
					if(isFromHis){
						initViewPage(false);
						playVideo();
						mTitleTextView.setText(mVideoTitle+"");
						mPlayBigTitle.setText(mVideoTitle+"");
					}else{
						if (mPlayVideoItems.size() > 0) {// 列表
							mPid = mPlayVideoItems.get(0).getVid();
							mPlayVideoItem = mPlayVideoItems.get(0);
							initViewPage(false);
							playVideo();
						}else if(mPlayJXVideoItems != null && mPlayJXVideoItems.size() > 0){//推荐列表
							mPlayVideoItem = mPlayJXVideoItems.get(0);
							mPid = mPlayJXVideoItems.get(0).getVid();
							initViewPage(false);
							playVideo();
						}else{
							DialogUtils.getInstance().showToast(VodPlayActivity.this, "暂无视频可播放");
							finish();
						}
					}
					
                } else {
                	DialogUtils.getInstance().showToast(VodPlayActivity.this, R.string.network_link_timeout);
                }
			}
		});
		MainService.addTaskAtFirst(cmd);
	}
	
	/**
	 * Category-3 load: the single list becomes the recommended list, changeVideo is pointed at it,
	 * and mPageSize drops to 3. Tab titles and the first-play choice follow the same rules as
	 * getJXInfo.
	 */
	private void getCatThrInfo(final String listUrl,final long num) {
		CatThrCommand cmd = new CatThrCommand(listUrl);
		cmd.addCallBack("CatThrCallBack", new ICallBack<VideoListCatThrBean>() {
			@Override
			public void callBack(AbstractCommand<VideoListCatThrBean> command, VideoListCatThrBean result, Exception ex) {
                if (mIsDestory){
                	return;
                }
                if (num != mVideosNetworkNum) {
					Logs.e("jsx==getCatThrInfo==", "mVideosNetworkNum2 != mVideosNetworkNum");
					return;
				}else{
					mLoadingLinearLayout.setVisibility(View.GONE);
				}
                if (result != null) {
                	mRecBeans = null;
                	mCatThrBean=result;
                	mPlayJXVideoItems=result.getVideoItems();
                	if(mCatThrBean!=null){
						mVideosTitle = mCatThrBean.getTitle();
						dbImgUrl=mCatThrBean.getImgUrl();
					}
                	mIsClickListview = true;
                	mPageSize = 3;
                	if (mPlayJXVideoItems.size() > 0) {
						sectionTitles.add(getString(R.string.app_name));
					}
					sectionTitles.add(getString(R.string.play_xiangqing));
					if(isFromHis){
						initViewPage(false);
						playVideo();
						mTitleTextView.setText(mVideoTitle+"");
						mPlayBigTitle.setText(mVideoTitle+"");
					}else{
						if(mPlayJXVideoItems != null && mPlayJXVideoItems.size() > 0){//推荐列表
							mPid = mPlayJXVideoItems.get(0).getVid();
							mPlayVideoItem = mPlayJXVideoItems.get(0);
							initViewPage(false);
							playVideo();
						}else if (mPlayJXVideoItems != null && mPlayJXVideoItems.size() > 0) {// 列表
							mPlayVideoItem = mPlayJXVideoItems.get(0);
							mPid = mPlayJXVideoItems.get(0).getVid();
							initViewPage(false);
							playVideo();
						}else{
							DialogUtils.getInstance().showToast(VodPlayActivity.this, "暂无视频可播放");
							finish();
						}
					}
					
                } else {
                	DialogUtils.getInstance().showToast(VodPlayActivity.this, R.string.network_link_timeout);
                }
			}
		});
		
		MainService.addTaskAtFirst(cmd);
	}
	
	/**
	 * Starts the video for mPid. A pid whose download is finished plays from its local path. The
	 * timeout dialog is armed only when one given package is not installed. Any current playback
	 * is stopped before the saved position is looked up and the play URL requested under a fresh
	 * token.
	 */
	private void playVideo(){
		DownloadDao dao=new DownloadDao(this);
		if(dao.hasPidIdInfo(mPid)){
			if(dao.hasPidOver(mPid)){
				DialogUtils.getInstance().showToast(this, "下载完成,开始播放");
				Logs.e("jsx===pid===", mPid+"==pid");
				isPlayOffline = true;
				mTsPath=dao.getTs_PathInfo(mPid);
			}
		}
		dao.close();
		playHandler.removeMessages(MSG_PLAY_TIMEOUT);
		if (!existUc()) {// 未安装UC浏览器时，超时后提示去官网观看
			playHandler.sendEmptyMessageDelayed(MSG_PLAY_TIMEOUT,
					playAdTime * 1000);
		}
		// The first call reuses the list token; later calls take the clock, so replies for an
		// earlier video no longer match.
		if(mIsFirstPlay){
			mCallNetworkNum = mVideosNetworkNum;
		}else{
			mCallNetworkNum = System.currentTimeMillis();
		}
		stopPlayer();
		mIsFirstPlay=false;
		Logs.e("jsx==playVideo","playVideo");
		checkHis(mPid,mCallNetworkNum);
	}
	
	/**
	 * 初始化翻页面
	 */
	private void initViewPage(boolean forceSecondPage) {
		LayoutInflater inflater = getLayoutInflater();
		List<View> viewList = new ArrayList<View>();// 将要分页显示的View装入数组中
		/***********选集****************/
		canLoad=true;
		if (mPlayVideoItems != null && mPlayVideoItems.size() != 0) {
				LinearLayout pagerLinearLayout1 = (LinearLayout) inflater
						.inflate(R.layout.pager_vod_item, null);
				ListView listView1 = (ListView) pagerLinearLayout1
						.findViewById(R.id.vod_play_listview);
				listView1.setVisibility(View.GONE);
				GridView jishuGridView = (GridView) pagerLinearLayout1.findViewById(R.id.vod_jishu_gridview);
				isJiShuBoolean=true;
				jishuGridView.setVisibility(View.VISIBLE);
				jiShuAdapter=new VodJIShuAdapter(this);
				jiShuAdapter.setItems(mPlayVideoItems);
				for(int i=0;i<mPlayVideoItems.size();i++){
					VodPlayVideoItem beanItem = mPlayVideoItems.get(i);
					if(mPid!=null&&mPid.equals(beanItem.getVid())){
						jiShuAdapter.setPointer(i);
						jishuGridView.setSelection(i);
						mPlayVideoItem = mPlayVideoItems.get(i);
						mVideoTitle = mPlayVideoItem.getT();
						mTitleTextView.setText(mVideoTitle+"");
						mPlayBigTitle.setText(mVideoTitle+"");
						break;
					}
				}
				jishuGridView.setAdapter(jiShuAdapter);
				jishuGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,int scrollState) {
					}
					
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// At the bottom of the grid, while more pages exist and none is loading,
						// requests page mCountXJ + 1 with em=01.
						if (firstVisibleItem + visibleItemCount == totalItemCount
								&&isCanLoadMore) {
							if(!isLoadingJuji){
								Logs.e("jsxnew===", "滑动到底不在加载,load");
								int p = mCountXJ+1;
								isLoadingJuji = true;
								getXuanJiInfoMoreJuji(mApplication.getPaths().get("vlist_url") + "&vsid=" + vsetIdString + "&em=01&n=" + mNSizevideo+"&p="+p);
							}else{
								Logs.e("jsxnew===", "滑动到底在加载,not load");
							}
						}
					}
				});
				
				jishuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// Grid clicks always play from the episode list.
						mIsClickListview = false;
						changeVideo(position, false,false);
					}
				});
				viewList.add(pagerLinearLayout1);
		}
		/***********推荐****************/
		int secondPosition=-1;
		if (forceSecondPage||mPlayJXVideoItems != null && mPlayJXVideoItems.size() != 0) {
			LinearLayout pagerLinearLayout2 = (LinearLayout) inflater.inflate(R.layout.pager_vod_item, null);
			RelativeLayout riqi=(RelativeLayout) pagerLinearLayout2.findViewById(R.id.rlRiqiSearch);
			riqi.setVisibility(View.GONE);
			mXListView2 = (XListView)pagerLinearLayout2.findViewById(R.id.vod_play_listview);
			mVodListViewAdapter2 = new VodPlayListViewAdapter(this);
			mVodListViewAdapter2.setItems(mPlayJXVideoItems);
			// Pull-to-load is on only when the total exceeds one page; a total of 20 with pages of
			// 20 leaves it off.
			if(mTotalJX<=mNSizevideo){
				mXListView2.setPullLoadEnable(false);
			}else{
				mXListView2.setPullLoadEnable(true);
			}
			mXListView2.setPullRefreshEnable(false);
			for(int i=0;i<mPlayJXVideoItems.size();i++){
				VodPlayVideoItem beanItem = mPlayJXVideoItems.get(i);
				if(mPid!=null&&mPid.equals(beanItem.getVid())){
					mVodListViewAdapter2.setPointer(i);
					mXListView2.setSelection(i);
					secondPosition=i;
					mPlayVideoItem = mPlayJXVideoItems.get(i);
					mVideoTitle = mPlayVideoItem.getT();
					mTitleTextView.setText(mVideoTitle+"");
					mPlayBigTitle.setText(mVideoTitle+"");
					break;
				}
			}
			mXListView2.setAdapter(mVodListViewAdapter2);
			mXListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					Logs.e("jsx==vodplay222==position=", position+"");
					Logs.e("jsx==vodplay222==count=", arg0.getCount()+"");
					mIsClickListview = true;
					// Click positions here are one more than the item index, hence position - 1.
					changeVideo(position-1, false,false);
				}
			});
			mXListView2.setXListViewListener(new XListView.IXListViewListener() {

				@Override
				public void onRefresh() {
				}

				@Override
				public void onLoadMore() {
					// Asks for recommended page mCountJX + 1 with em=02.
					int p = mCountJX+1;
					try {
						getJXInfoMore(mApplication.getPaths().get("vlist_url") + "&vsid=" + vsetIdString + "&em=02&n=" + mNSizevideo+"&p="+p);
					} catch (Exception e) {
					}
				}

				@Override
				public void onRightSlip() {
					
				}

				@Override
				public void onLeftSlip() {
					
				}
			});
			viewList.add(pagerLinearLayout2);
		}
		LinearLayout pagerLinearLayout3 = (LinearLayout) inflater
				.inflate(R.layout.vod_vods_juji_detail, null);
		mJujiAdBottomRelative = (RelativeLayout) pagerLinearLayout3.findViewById(R.id.ad_juji_bottom_relative_layout);
		viewList.add(pagerLinearLayout3);
		tvBrief = (TextView) pagerLinearLayout3.findViewById(R.id.tvJianjie);
		tvLeixing = (TextView) pagerLinearLayout3.findViewById(R.id.tvLeixing);
		tvDaoyan = (TextView) pagerLinearLayout3.findViewById(R.id.tvDaoyan);
		tvZhuyan = (TextView) pagerLinearLayout3.findViewById(R.id.tvZhuyan);
		tvDiqu = (TextView) pagerLinearLayout3.findViewById(R.id.tvDiqu);
		tvJishu = (TextView) pagerLinearLayout3.findViewById(R.id.tvJishu);
		tvShichang = (TextView) pagerLinearLayout3.findViewById(R.id.tvShichang);
		mLogoAdRelativeLayout = (RelativeLayout) pagerLinearLayout3.findViewById(R.id.logo_ad_relative_layout);
		tvNianfen = (TextView) pagerLinearLayout3.findViewById(R.id.tvNianfen);
		
		// Called only after the detail views have been looked up, since it fills them.
		contentFilter();

		mMyPagerAdapter = new MyPagerAdapter(viewList);
		// pageview设置适配器
		mVodViewPager.setAdapter(mMyPagerAdapter);
		// indicator设置viewpage，要放在pageview初始化之后
		mTabPageIndicator.setViewPager(mVodViewPager);
		mTabPageIndicator.setVisibility(View.VISIBLE);
		mVodViewPager.setVisibility(View.VISIBLE);
		//跳转显示
		if(isFromHis){
			if(secondPosition!=-1){
				mIsClickListview = true;
				if(mPlayVideoItems!=null&&mPlayVideoItems.size()>0){
					mVodViewPager.setCurrentItem(1);
					selectHot(1);
				}else{
					selectEpisode();
				}
				mVodListViewAdapter2.setPointer(secondPosition);
				mXListView2.setSelection(secondPosition);
			}else{
				selectEpisode();//设置默认显示剧集
			}
		}else{
			selectEpisode();//设置默认显示剧集
		}
	}
	/**
	 * Saves the current video's history (finished marker when isComplete), stops the player and
	 * selects item position. The recommended list is used when !isEpisode and mIsClickListview,
	 * otherwise the episode list. An index past the end, such as position 10 in a list of 10,
	 * shows the end-of-set toast, schedules leaving full screen after 2 s and returns with the
	 * player stopped.
	 */
	private void changeVideo(int position,boolean isEpisode,boolean isComplete){
		mBeginPlay=false;
		mTotalTime=0;
		Logs.e("jsx=changeVideo=position", position+"");
		getCurrentPosition();
		HisRecordDao dao=new HisRecordDao(this);
		if(isComplete){
			dao.addInfo(getHisBean(true));
		}else{
			dao.addInfo(getHisBean(false));
		}
		dao.close();
		mPlayPosition=position;
		stopPlayer();
		mPlayButton.setEnabled(false);
		mPlayBigButton.setEnabled(false);
		if(!isEpisode&&mIsClickListview){
			if(mPlayJXVideoItems.size()<mPlayPosition+1){
				if (mIsFullScreen) {
					playHandler.removeMessages(MSG_EXIT_FULL);
					playHandler.sendEmptyMessageDelayed(MSG_EXIT_FULL, 2000);
				}
				DialogUtils.getInstance().showToast(this, "当前视频集最后一条视频已播放结束，请切换其他视频继续观看！");
				return;
			}else{
				mVodListViewAdapter2.setPointer(mPlayPosition);
				mVodListViewAdapter2.notifyDataSetChanged();
				mPid=mPlayJXVideoItems.get(mPlayPosition).getVid();
				mPlayVideoItem = mPlayJXVideoItems.get(mPlayPosition);
				playVideo();
			}
		}else{
			if(mPlayVideoItems.size()<mPlayPosition+1){
				if (mIsFullScreen) {
					playHandler.removeMessages(MSG_EXIT_FULL);
					playHandler.sendEmptyMessageDelayed(MSG_EXIT_FULL, 2000);
				}
				DialogUtils.getInstance().showToast(this, "当前视频集最后一条视频已播放结束，请切换其他视频继续观看！");
				return;
			}else{
				jiShuAdapter.setPointer(mPlayPosition);
				jiShuAdapter.notifyDataSetChanged();
				mPid=mPlayVideoItems.get(mPlayPosition).getVid();
				mPlayVideoItem = mPlayVideoItems.get(mPlayPosition);
				playVideo();
			}
		}
		// mPlayVideoItem was set by the branch above, so the titles follow the new video.
		mVideoTitle = mPlayVideoItem.getT();
		mTitleTextView.setText(mVideoTitle+"");
		mPlayBigTitle.setText(mVideoTitle+"");
		Logs.e("jsx=changeVideo=videoname==",mPlayVideoItem.getT()+"");
		playHandler.removeMessages(MSG_UPDATE_ADTIME);
		// Restarts the buffering readout for the new video.
		playHandler.sendEmptyMessage(1000);
	}
	/**
	 * 停止播放
	 */
	private void stopPlayer(){
		mIsPlaying=false;
		try {
			playHandler.removeMessages(MSG_GET_ADVIDEO);
			playHandler.removeMessages(1002);
			playHandler.removeMessages(6122);
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			mSystemPlayer.stopPlayback();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void selectDetail(int i){
	}
	
	/**
	 * Fills the detail page. Nothing happens when cid is empty. Category 3 shows only its brief
	 * (falling back to the title); other categories show the description plus fields chosen by
	 * cid. The same getter feeds different labels per cid, for example getDy as director for
	 * "cid=cn06" but channel for "cid=cn26". A cid not listed shows only the description.
	 */
	private void contentFilter() {
		if(mCid==null||mCid.equals("")){
			return;
		}
		if(mCat==3){
			if(mCatThrBean!=null){
				dbImgUrl=mCatThrBean.getImgUrl();
					if(mCatThrBean.getBrief()!=null){
						tvBrief.setText(Html.fromHtml(mCatThrBean.getBrief()+""));
					}else{
						tvBrief.setText(mVideoTitle+"");
					}
					
			}
		}else{
			if (mDetailBean != null) {
				dbImgUrl=mDetailBean.getImg();
				//简介
					if(mDetailBean.getDesc()!=null){
						tvBrief.setText(Html.fromHtml(mDetailBean.getDesc()+""));
					}else{
						tvBrief.setText("");
					}
			// Lower-casing lets "CID=CN06" match too.
			if ("cid=cn06".equals(mCid.toLowerCase())) { // 电视剧
					
					// 类型
					tvLeixing.setText(String.format(
							getString(R.string.drama_detail_leixing),
							mDetailBean.getFl() == null ? "" : mDetailBean.getFl()));
					// 导演
					tvDaoyan.setText(String.format(
							getString(R.string.drama_detail_daoyan),
							mDetailBean.getDy() == null ? "" : mDetailBean.getDy()));
					// 主演
					tvZhuyan.setText(String.format(
							getString(R.string.drama_detail_zhuyan),
							mDetailBean.getZy() == null ? "" : mDetailBean.getZy()));
					// 地区
					tvDiqu.setText(String.format(
							getString(R.string.drama_detail_diqu),
							mDetailBean.getCd() == null ? "" : mDetailBean.getCd()));
					// 集数
					tvJishu.setText(String.format(
							getString(R.string.drama_detail_jishu),
							mDetailBean.getJs() == null ? "" : mDetailBean.getJs()));
					tvShichang.setVisibility(View.GONE);
					tvNianfen.setVisibility(View.GONE);
				} else if ("cid=cn07".equals(mCid.toLowerCase())) {  
					// 类型
					tvLeixing.setText(String.format(
							getString(R.string.drama_detail_leixing),
							mDetailBean.getFl() == null ? "" : mDetailBean.getFl()));
					// 导演
					tvDaoyan.setText(String.format(
							getString(R.string.drama_detail_daoyan),
							mDetailBean.getDy() == null ? "" : mDetailBean.getDy()));
					// 主演
					tvZhuyan.setText(String.format(
							getString(R.string.drama_detail_zhuyan),
							mDetailBean.getZy() == null ? "" : mDetailBean.getZy()));
					// 地区
					tvDiqu.setText(String.format(
							getString(R.string.drama_detail_diqu),
							mDetailBean.getCd() == null ? "" : mDetailBean.getCd()));
					// 时长
					tvShichang.setText(String.format(
							getString(R.string.drama_detail_shichang),
							mDetailBean.getJs() == null ? "" : mDetailBean.getJs()));
					tvJishu.setVisibility(View.GONE);
					tvNianfen.setVisibility(View.GONE);
				} else if ("cid=cn09".equals(mCid.toLowerCase())) {  
					// 类型
					tvLeixing.setText(String.format(
							getString(R.string.drama_detail_leixing),
							mDetailBean.getFl() == null ? "" : mDetailBean.getFl()));
					// 地区
					tvDiqu.setText(String.format(
							getString(R.string.drama_detail_diqu),
							mDetailBean.getCd() == null ? "" : mDetailBean.getCd()));
					// 年代
					tvNianfen.setText(String.format(
							getString(R.string.drama_detail_niandai),
							mDetailBean.getNf() == null ? "" : mDetailBean.getNf()));
					tvShichang.setVisibility(View.GONE);
					tvDaoyan.setVisibility(View.GONE);
					tvZhuyan.setVisibility(View.GONE);
					tvJishu.setVisibility(View.GONE);
				} else if ("cid=cn08".equals(mCid.toLowerCase())) {  
					// 类型
					tvLeixing.setText(String.format(
							getString(R.string.drama_detail_leixing),
							mDetailBean.getFl() == null ? "" : mDetailBean.getFl()));
					// 地区
					tvDiqu.setText(String.format(
							getString(R.string.drama_detail_diqu),
							mDetailBean.getCd() == null ? "" : mDetailBean.getCd()));
					// 年代
					tvNianfen.setText(String.format(
							getString(R.string.drama_detail_niandai),
							mDetailBean.getNf() == null ? "" : mDetailBean.getNf()));
					// 集数
					tvJishu.setText(String.format(
							getString(R.string.drama_detail_jishu),
							mDetailBean.getJs() == null ? "" : mDetailBean.getJs()));
					tvShichang.setVisibility(View.GONE);
					tvDaoyan.setVisibility(View.GONE);
					tvZhuyan.setVisibility(View.GONE);
				}else if("cid=cn26".equals(mCid.toLowerCase())||"cid=cn27".equals(mCid.toLowerCase())||"cid=cn22".equals(mCid.toLowerCase())||"lanmu=1".equals(mCid.toLowerCase())){
					// 类型
					tvLeixing.setText(String.format(
							getString(R.string.drama_detail_leixing),
							mDetailBean.getFl() == null ? "" : mDetailBean.getFl()));
					// 频道
					tvDaoyan.setText(String.format(
							getString(R.string.pingdao),
							mDetailBean.getDy() == null ? "" : mDetailBean.getDy()));
					// 主持人
					tvZhuyan.setText(String.format(
							getString(R.string.zhuchiren),
							mDetailBean.getZy() == null ? "" : mDetailBean.getZy()));
					// 播出时间
					tvDiqu.setText(String.format(
							getString(R.string.bochushijian),
							mDetailBean.getCd() == null ? "" : mDetailBean.getCd()));
					// 栏目赞助
					tvShichang.setText(String.format(
							getString(R.string.lanmuzanzhu),
							mDetailBean.getJs() == null ? "" : mDetailBean.getJs()));
					tvJishu.setVisibility(View.GONE);
					tvNianfen.setVisibility(View.GONE);
				}else if("cid=cnx1000".equals(mCid.toLowerCase())){
					// 类型
					tvLeixing.setText(String.format(
							getString(R.string.drama_detail_leixing),
							mDetailBean.getFl() == null ? "" : mDetailBean.getFl()));
					// 频道
					tvDaoyan.setText(String.format(
							getString(R.string.pingdao),
							mDetailBean.getDy() == null ? "" : mDetailBean.getDy()));
					// 播出时间
					tvZhuyan.setText(String.format(
							getString(R.string.bochushijian),
							mDetailBean.getZy() == null ? "" : mDetailBean.getZy()));
					// 主讲人
					tvDiqu.setText(String.format(
							getString(R.string.zhujiangren),
							mDetailBean.getCd() == null ? "" : mDetailBean.getCd()));
					tvShichang.setVisibility(View.GONE);
					tvJishu.setVisibility(View.GONE);
					tvNianfen.setVisibility(View.GONE);
				}
			}
		 }
	}
	
	
	public void selectHot(int j) {
	}

	/**
	 * 显示选集界面
	 */
	public void selectEpisode() {
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(conn);
		playHandler.removeMessages(MSG_PLAY_TIMEOUT);
		Logs.e("jsx=VodPlayActivity", "onDestroy");
		mIsDestory=true;
		stopPlayer();
		// Ends the buffering readout loop, which re-posts itself (displayBuffer).
		playHandler.removeMessages(1000);
		
		SharedPreferences spt = getSharedPreferences("setting_isCallOnPause",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spt.edit();
		editor.putBoolean("isCallOnPause", false);
		editor.commit();
		
		
		mOrientationListener = null;
		try {
			unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
		}
	}

	
	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * ViewPager页面适配器
	 */
	private class MyPagerAdapter extends PagerAdapter {
		private List<View> mViews = null;

		public MyPagerAdapter(List<View> views) {
			mViews = views;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return sectionTitles.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself as the page key, so identity is enough here.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mViews.get(arg1));
			Logs.e("jsx===destroyItem==", arg1+"");
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			Logs.e("jsx===instantiateItem==", arg1+"");
			((ViewPager) arg0).addView(mViews.get(arg1));
			return mViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is kept across recreation.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

    /**
     * ViewPager页面切换监听
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
        }

    }

	                              
    @Override
    public void finish() {
    	super.finish();
    	overridePendingTransition(R.anim.task_slide_in_left, R.anim.task_slide_out_right);
    }
    
    /**
     * Does not load the URL directly: it stores it and re-posts 6122 (set URI) and 1002 with a 300
     * ms delay after removing pending ones. Several calls within 300 ms therefore load the player
     * once, with the last URL. Calls after destruction are ignored.
     */
    private void videoPlay(String url) {
    	if(mIsDestory){
    		Logs.e("jsx==play==已经销毁", "已经销毁");
    		return;
    	}
    	playHandler.removeMessages(1001);
		Logs.e("jsx=viedoplay=url", url+"");
		currentUrl = url;
		playHandler.removeMessages(1002);
		playHandler.removeMessages(6122);
		playHandler.sendEmptyMessageDelayed(6122,300);	
		playHandler.sendEmptyMessageDelayed(1002,300);	
	}
    
    /**
     * Toggles the small-screen controls. Hiding stops the progress loop; showing restarts it and
     * schedules MSG_SHOW_HIDE to hide them again after 5000 ms, counted from the last show.
     */
    private void showOrHideView() {
    	mDownloadImageView.setVisibility(View.INVISIBLE);
		Logs.e("jsx=showOrHideView11","111");
		
		if (mPlayTopLayout.getVisibility() == View.VISIBLE) {
			mPlayTopLayout.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.top_up));
			mPlayTopLayout.setVisibility(View.GONE);
			mPlayBottomlLayout.startAnimation(AnimationUtils.loadAnimation(
					this, R.anim.bottom_down));
			mPlayBottomlLayout.setVisibility(View.GONE);
			playHandler.removeMessages(MSG_UPDATE_PROCESS);
		} else {
			mSmallControls.setVisibility(View.VISIBLE);
			Logs.e("jsx=showOrHideView11","222");
			
			mPlayTopLayout.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.top_down));
			mPlayTopLayout.setVisibility(View.VISIBLE);
			mPlayBottomlLayout.startAnimation(AnimationUtils.loadAnimation(
					this, R.anim.bottom_up));
			mPlayBottomlLayout.setVisibility(View.VISIBLE);
			playHandler.sendEmptyMessage(MSG_UPDATE_PROCESS);// 更新控件进度
			playHandler.removeMessages(MSG_SHOW_HIDE);
			playHandler.sendEmptyMessageDelayed(MSG_SHOW_HIDE,
					SHOW_CONTROLS_DUEATION);
		}
		
	}
    
    
    /**
     * Offered when loading times out and the application's "playtocntv" setting is "1": one button
     * closes the dialog, the other opens shareUrl through JarLib.
     */
    protected void showopen() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle("使用确认")
		.setMessage("视频缓冲太慢？去官网看看碰碰运气")
		.setPositiveButton("后退", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
			}
		}).setNegativeButton("前进", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				JarLib.showBrowser(VodPlayActivity.this,
						shareUrl);
			}
		}).show();
    }
    
    /**
     * Shows the spinner and, unless the resume hint is showing, the receive speed such as "
     * 120KB/s"; then re-posts itself after 1000 ms, so it keeps running until message 1000 is
     * removed.
     */
    private void displayBuffer() {
		mLoadingProgressBar.setVisibility(View.VISIBLE);
		mBufferSpeed.setVisibility(View.VISIBLE);
		if (mIsShowSpeed) {
			mTrafficUtil.compute();
			String info = mTrafficUtil.getRealRx();
			mBufferSpeed.setText(" " + info + "/s");
		}
		playHandler.sendEmptyMessageDelayed(1000, 1000);
	}
    
    /**
     * Toggles the full-screen controls. Hiding also closes both side lists and resets their button
     * colours; showing displays the download icon only for a single video whose pid is not yet in
     * the download table, and schedules auto-hide after 5000 ms.
     */
    private void showOrHideBigView() {
		Logs.e("jsx=showOrHideBigView", "111" );
		
		if (mPlayBigTopLayout.getVisibility() == View.VISIBLE) {
			mPlayBigTopLayout.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.top_up));
			mPlayBigTopLayout.setVisibility(View.GONE);
			mPlayBigBottomLayout.startAnimation(AnimationUtils.loadAnimation(
					this, R.anim.bottom_down));
			mPlayBigBottomLayout.setVisibility(View.GONE);
			mSelectListView.setVisibility(View.GONE);
			mJxListView.setVisibility(View.GONE);
			mSelecButton.setTextColor(getResources().getColor(R.color.white));
			mJxButton.setTextColor(getResources().getColor(R.color.white));
			playHandler.removeMessages(MSG_UPDATE_PROCESS);
			mDownloadImageView.setVisibility(View.INVISIBLE);
			
		} else {
			if(Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1){
			}
			DownloadDao dao=new DownloadDao(this);
			mApplication.isShowRemoveAd();
			if(!dao.hasPidIdInfo(mPid)&&isSingleVideo){
				mDownloadImageView.setVisibility(View.VISIBLE);
			}else{
				mDownloadImageView.setVisibility(View.INVISIBLE);
			}
			dao.close();
			mBigControls.setVisibility(View.VISIBLE);
			Logs.e("jsx=showOrHideView11","222");
			mPlayBigTopLayout.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.top_down));
			mPlayBigTopLayout.setVisibility(View.VISIBLE);
			mPlayBigBottomLayout.startAnimation(AnimationUtils.loadAnimation(
					this, R.anim.bottom_up));
			mPlayBigBottomLayout.setVisibility(View.VISIBLE);
			playHandler.sendEmptyMessage(MSG_UPDATE_PROCESS);// 更新控件进度
			playHandler.removeMessages(MSG_BIG_SHOW_HIDE);
			playHandler.sendEmptyMessageDelayed(MSG_BIG_SHOW_HIDE,
					SHOW_CONTROLS_DUEATION);
		}
		
	}
    
    /**
     * Starts playback and keeps mIsPlaying and both play icons in step.
     */
    private void playPlayer(){
    	mSystemPlayer.start();
		mIsPlaying = true;
		mIsClickPause = false;
		mPlayButton.setImageResource(R.drawable.bo_fang_normal_big);// 播放图标
		mPlayBigButton.setImageResource(R.drawable.bo_fang_normal_big);// 播放图标
		
    }
    /**
     * Pauses and records a user pause; clearing mIsPlaying also stops the progress loop and timer
     * ticks.
     */
    private void pausedPlayer() {
		mSystemPlayer.pause();
		mIsClickPause = true;
		mIsPlaying = false;
		mPlayButton.setImageResource(R.drawable.zanting_big);// 暂停图标
		mPlayBigButton.setImageResource(R.drawable.zanting_big);// 暂停图标
	}
    
    /**
     * True between hideControls and showControls; back, tap and double-tap handling branch on it.
     */
    private boolean mIsFullScreen=false;
    private int mVideoWidth; // 视频宽,用来横竖屏切换
	private int mVideoHeight; // 视频高,用来横竖屏切换
    /**
     * Position seen at the previous timer tick; an unchanged value is read as buffering.
     */
    private int mOldPosition = 0;// 临时获取的点播检测ts是否卡的播放时间
    private int mPlayPosition=0;//当前位置
    private int mCurTime=0;
    private boolean mIsPlaying=false;
    private boolean mIsClickPause = false;//按钮是否在暂停状态click，true为点击
	/**
	 * While playing, sets both bars to position x 100 / duration, for example 90,000 x 100 /
	 * 600,000 = 15, and re-posts itself every 500 ms. Once playback is not marked as playing it
	 * stops re-posting, so the loop ends on pause or stop.
	 */
	private void upDateProgress() {
			if(mIsPlaying){
				mCurrentPosition = mSystemPlayer.getCurrentPosition();
				Logs.e("jsx=mCurrentPosition", mCurrentPosition+"");
				// 更新播放进度条
				int iPercent = 0;
				if (mSystemPlayer.getDuration() != 0) {
					iPercent = mCurrentPosition * 100
							/ (int) (mSystemPlayer.getDuration());
				}
				mPlayProgressBar.setProgress(iPercent);
				playHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROCESS, 500);
				if (mCurrentPosition > mTotalTime) {
					mCurrentPosition = (int) mTotalTime;
				}
				mPlayBigSeekBar.setProgress(iPercent);
				// 更新播放当前时间
				mCurTimeTextView.setText(StringTools
						.fromTimeToString(mCurrentPosition));
				
				
			}
			
	}
    
	/**
	 * Switches to full screen: hides the status bar, scales the video to the screen height or
	 * width according to mIsHeightFull, sizes the player container to the whole screen and hides
	 * the bottom part and small controls.
	 */
	private void hideControls() {
		hideZTL();
		if (mIsHeightFull) {// 设置为高度全屏
			mSystemPlayer.setVideoScale(
					getPassWidth(),
					getResources().getDisplayMetrics().heightPixels);
		} else {// 设置为宽度全屏
			mSystemPlayer.setVideoScale(
					getResources().getDisplayMetrics().widthPixels,
					getPassHeight());
		}
		RelativeLayout.LayoutParams rlLayout = new RelativeLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels);
		rlLayout.topMargin = 0;
		mTop.setLayoutParams(rlLayout);
		mBottom.setVisibility(View.GONE);
		mIsFullScreen = true;
		mSmallControls.setVisibility(View.GONE);
	}

	/**
	 * Returns to the small player: shows the status bar, sizes the video and its container to the
	 * small_player_height dimension at full screen width, and hides the full-screen controls.
	 */
	private void showControls() {
		showZTL();
		int height = (int) this.getResources().getDimension(
				R.dimen.small_player_height);
		Logs.e("jsx=small_play_height==", height+"");
		if (mIsHeightFull) {// 设置为高度全屏
			mSystemPlayer.setVideoScale(
					getResources().getDisplayMetrics().widthPixels,
					height);
		} else {// 设置为宽度全屏
			mSystemPlayer.setVideoScale(
					getResources().getDisplayMetrics().widthPixels,
					height);
		}

		RelativeLayout.LayoutParams rlLayout = new RelativeLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels,
				height);
		rlLayout.topMargin = 0;
		mTop.setLayoutParams(rlLayout);
		mBottom.setVisibility(View.VISIBLE);
		mIsFullScreen = false;
		mBigControls.setVisibility(View.GONE);
	}
	
	// 显示状态栏
	private void showZTL() {
		getWindow().setFlags(~WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	// 隐藏状态栏
	private void hideZTL() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
    /**
     * Opens or closes the full-screen episode list.
     */
    private void SelectListView() {
		showBigList(mSelectListView, mSelecButton, mPlayVideoItems);
	}
	
	/**
	 * Opens or closes the full-screen recommended list.
	 */
	private void JxListView() {
		showBigList(mJxListView, mJxButton, mPlayJXVideoItems);
	}

	/**
	 * Full screen: opens list over items, the playing one marked, and closes the other list; tapping
	 * the button of the open list closes it. A category-3 list has no episodes (items null).
	 */
	private void showBigList(ListView list, Button button, List<VodPlayVideoItem> items) {
		// Read before initBigScreenTopBtn hides both lists, otherwise it would always read hidden
		// and the list could never be closed by its button.
		boolean open = list.getVisibility() != View.VISIBLE;
		initBigScreenTopBtn();
		if (open && items != null) {
			// indexOf uses equals, so the playing item is found only if it is one of this list's
			// items.
			int playing = items.indexOf(mPlayVideoItem);
			VodPlayListViewAdapter adapter = new VodPlayListViewAdapter(this);
			adapter.setItems(items);
			adapter.setPointer(playing);
			list.setAdapter(adapter);
			list.setSelection(playing);
			list.setVisibility(View.VISIBLE);
			button.setTextColor(getResources().getColor(R.color.text_selected));
		}
	}
	
	/**
	 * Hides both side lists and resets both buttons to white.
	 */
	private void initBigScreenTopBtn() {
		mJxListView.setVisibility(View.GONE);
		mJxButton.setTextColor(getResources().getColor(R.color.white));

		mSelectListView.setVisibility(View.GONE);
		mSelecButton.setTextColor(getResources().getColor(R.color.white));
	}
	
	/**
	 * Tap and drag handling for the video area. A confirmed single tap toggles the controls, and a
	 * double tap switches the full-screen scale. In a drag, the first move picks the mode (mostly
	 * horizontal means seek, allowed only after playback has begun; otherwise volume), and later
	 * moves step in that mode.
	 */
	public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			doubleClick();
			Logs.e("jsx==onDoubleTap","onDoubleTap");
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Logs.e("jsx==onSingleTapConfirmed","onSingleTapConfirmed");
			singleClick();
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			float mOldX=e1.getX(),mOldY = e1.getY();
			int y= (int) e2.getY();
			
			Display disp = getWindowManager().getDefaultDisplay();
			int halfHeight = disp.getHeight()/2;
			
			switch (e2.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if(mMoveDone){
					
					if(mControlType==0){
						// 纵向滑动调节音量
						if((e2.getY()-mExY)>15){
						    mVolume--;  
						}
						else if((e2.getY()-mExY)<-15){
							mVolume++; 
						}else{
							break;
						}
						if(mVolume>mMaxVolume)  
					        mVolume=mMaxVolume;  
					    else if(mVolume<0)  
					        mVolume=0;  
						mExY= (int) e2.getY();
						audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, AudioManager.FLAG_SHOW_UI);
					}else if(mControlType==1){
						// 横向滑动调节进度
						if(mBeginPlay){
							// Each move event shifts the target by 1000 ms in the direction moved
							// since the last event, whatever the distance, clamped to
							// 0..mTotalTime.
							if((e2.getX()-mExX) > 0){
								mControlSeekTime += 1000;
							}else{
								mControlSeekTime -= 1000;
							}
							if(mControlSeekTime > mTotalTime){
								mControlSeekTime = (int) mTotalTime;
							}else if(mControlSeekTime < 0){
								mControlSeekTime = 0;
							}
							if(mControlSeekTime > seekStartTime){
								mGestureArrowImageView.setBackgroundResource(R.drawable.backward_arrow);
							}else{
								mGestureArrowImageView.setBackgroundResource(R.drawable.forward_arrow);
							}
							mControlProgressCurTime.setText(StringTools.fromTimeToString(mControlSeekTime));
							mExX=(int) e2.getX();
						}
					}
					
				}else{
					// The first move compares travel from the touch-down point on both axes to
					// choose the mode.
					if (Math.abs(e2.getX() - mOldX) > Math.abs(e2.getY() - mOldY)){
						if(!mBeginPlay){
							break;
						}
						mExX=(int) e2.getX();
						mControlType=1;
						mControlProgress.setVisibility(View.VISIBLE);
						// The seek target starts one second from the live position, and the arrow
						// is chosen by the drag direction.
						seekStartTime = mSystemPlayer.getCurrentPosition();
						if(e2.getX() - mOldX > 0){
							mControlSeekTime = seekStartTime + 1000;
							mGestureArrowImageView.setBackgroundResource(R.drawable.backward_arrow);
						}else{
							mControlSeekTime = seekStartTime - 1000;
							mGestureArrowImageView.setBackgroundResource(R.drawable.forward_arrow);
						}
						if(mControlSeekTime> mTotalTime){
							mControlSeekTime = (int) mTotalTime;
						}else if(mControlSeekTime < 0){
							mControlSeekTime = 0;
						}
						mControlProgressCurTime.setText(StringTools.fromTimeToString(mControlSeekTime));
					} else {
						mControlType=0;
						mExY=(int) e2.getY();
						if(e2.getY()-mOldY > 0){
							mVolume--;
						}else{
							mVolume++;
						}
						if(mVolume>mMaxVolume)  
					        mVolume=mMaxVolume;  
					    else if(mVolume<0)  
					        mVolume=0;  
						audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, AudioManager.FLAG_SHOW_UI);
						
					}
					// Later move events in this gesture take the stepping branch above; DOWN and
					// UP reset it.
					mMoveDone=true;
				}
				break;

			default:
				break;
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
		
		
	}
	
	/**
	 * Gesture mode: -1 none, 0 volume, 1 seek.
	 */
	int mControlType = -1;
	int seekStartTime = 0;
	boolean mMoveDone=false;
	/**
	 * Set by beginFirstPlay and cleared by changeVideo; seek drags are ignored while it is false.
	 */
	boolean mBeginPlay = false;//是否开始播放标志
	/**
	 * Target of the current seek drag in milliseconds, applied on finger up.
	 */
	private int mControlSeekTime;
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		int keycode= event.getKeyCode();
		boolean status= false;
			switch (keycode) {
			case  KeyEvent.KEYCODE_VOLUME_UP:
				if (action == KeyEvent.ACTION_UP){  
			        mVolume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);  
				}    
			    break;  
			case  KeyEvent.KEYCODE_VOLUME_DOWN:
				if (action == KeyEvent.ACTION_UP){
					mVolume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC); 
				}
			    break;  
			default:
				return super.dispatchKeyEvent(event);			
			}
			
			return status;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(isSingleVideo){
				mIsPlaying = false;
				finish();
			}else if (mIsFullScreen) {
				mIsClickExitFull = true;
				exitFullScreen();
			} else {
				mIsPlaying = false;
				finish();
			}
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Flips the requested orientation: any request other than landscape becomes landscape,
	 * landscape becomes portrait.
	 */
	private void exitFullScreen() {
	      if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
	    	  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	      }else{
	    	  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	      }
	}
	
	/**
	 * 注释：屏幕旋转时用来判断屏幕方向
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape hides the bottom part, hides the small controls if they are visible, and
		// switches to full screen 200 ms later through message 1006. Portrait cancels a pending
		// switch and restores the small player.
		Logs.e("jsx=onConfigurationChanged=", newConfig.orientation+"");
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ) {
			mBottom.setVisibility(View.GONE);
			playHandler.removeMessages(MSG_SHOW_HIDE);
			if(mPlayTopLayout.getVisibility()==View.VISIBLE){
				playHandler.sendEmptyMessage(MSG_SHOW_HIDE);
			}
			// 延迟隐藏小屏控件，切换为全屏
			playHandler.removeMessages(1006);
			playHandler.sendEmptyMessageDelayed(1006, 200);
			
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			playHandler.removeMessages(1006);
			showControls();
			mBottom.setVisibility(View.VISIBLE);
		}
		super.onConfigurationChanged(newConfig);
	}

	
	/**
	 * Follows the sensor only while system auto-rotate is on and no user lock is set. Near upright
	 * or upside down (0 to 30, 330 and above, 171 to 189 degrees) requests portrait; 70 to 120 or
	 * 230 to 310 requests landscape; angles in between change nothing. Single videos are never
	 * rotated here. For example, 95 degrees requests landscape unless the user has just left full
	 * screen.
	 */
	private void startListener() {
		mOrientationListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int rotation) {
				boolean autoRotateOn = (Settings.System.getInt(getContentResolver(),
						Settings.System.ACCELEROMETER_ROTATION, 0) == 1);  
				if (!autoRotateOn) {
					Logs.e("jsx=autoRotateOn=", "禁止旋转");
					return;
				}
				if (!mIsUserLock) {
					if ((rotation >= 0 && rotation <= 30)
							|| rotation >= 330 || 
							(rotation > 170 && rotation < 190)) {
						// Reaching the portrait range clears the exit flag, so after the user
						// leaves full screen, automatic landscape waits until the device has been
						// held upright once.
						mIsClickExitFull = false;
						if (!isSingleVideo&&!mIsClickIntoFull&&getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
							if(mAdRelativeLayout!=null){
								mAdRelativeLayout.setVisibility(View.GONE);
							}
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}
					} else if ((rotation >= 230 && rotation <= 310)  || (rotation >= 70
							&& rotation <= 120)) {
						mIsClickIntoFull = false;
						if (!isSingleVideo&&!mIsClickExitFull&&getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						}
					}
				}
			}
		};
		mOrientationListener.enable();
	}
	
	/**
	 * Runs on the thread that created the activity and carries all timed and cross-thread UI work;
	 * timer ticks, the playlist thread and setBitRate post here instead of touching views.
	 */
	private Handler playHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case MSG_SHOW_HIDE:// 显示隐藏控制条
				showOrHideView();
				break;
			case MSG_BIG_SHOW_HIDE:// 显示隐藏控制条
				showOrHideBigView();
				break;
			case 4:// 解析码率列表
			{
				// Message 4 carries the open playlist stream; parsing moves to a new thread
				// because reading it is network I/O.
				final InputStream is = (InputStream) msg.obj;
				new Thread() {
					@Override
					public void run() {
						setBitRate(is);
					}
				}.start();
				break;
			}
			case MSG_UPDATE_PROCESS:// 更新进度
				upDateProgress();
				break;
			case MSG_PLAYER_PAUSED:
				pausedPlayer();
				break;
			case MSG_PLAYER_PLAY:
				playPlayer();
				break;
			case MSG_BUFFERING_PLAY:
				mLoadingProgressBar.setVisibility(View.GONE);
				mBufferSpeed.setVisibility(View.GONE);
				break;
			case 1000:// 缓冲速度
				displayBuffer();
				break;
			case 1006:// 隐藏小屏控件
				hideControls();
				break;
			case MSG_PLAY_TIMEOUT:
				if(mApplication.playtocntv()!=null&&mApplication.playtocntv().equals("1")){
					showopen();
				}
				break;
			// The delayed URI load queued by videoPlay; it seeks to continueTime when that is
			// non-zero.
			case 6122:// 定时器缓冲
				mSystemPlayer
						.setVideoURI(Uri.parse(currentUrl));
				if (continueTime != 0) {
					mSystemPlayer.seekTo(continueTime);
				}
				break;
			case 6160:// 显示小屏控件
				showControls();
				break;
			case MSG_AUTO_PLAY_HIT:
				mIsShowSpeed = true;
				break;
			case MSG_PLAY_CDN:
				playCnd();
				break;
			case MSG_EXIT_FULL://强制退出全屏
				mIsClickExitFull = true;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case MSG_FINISH_LATER:
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Small-screen buttons: play toggles through the pause and play messages; full screen flips
	 * the requested orientation and marks it as a user choice.
	 */
	View.OnClickListener smallListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId()==mPlayButton.getId()){
				if (mIsPlaying) {
					playHandler.sendEmptyMessage(MSG_PLAYER_PAUSED);
				} else {
					playHandler.sendEmptyMessage(MSG_PLAYER_PLAY);
				}
			}else if(v.getId()==mFullButton.getId()){
				mIsClickIntoFull = true;
				if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}else{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		}
	};
	
	/**
	 * Full-screen buttons: play toggles playback, the two list buttons open their lists, and back
	 * closes a single video or otherwise leaves full screen as a user choice.
	 */
	View.OnClickListener bigListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId()==mPlayBigButton.getId()){
				if (mIsPlaying) {
					playHandler.sendEmptyMessage(MSG_PLAYER_PAUSED);
				} else {
					playHandler.sendEmptyMessage(MSG_PLAYER_PLAY);
				}
			}else if(v.getId()==mSelecButton.getId()){
				SelectListView();
			}else if(v.getId()==mJxButton.getId()){
				JxListView();
			}else if(v.getId()==mPlayBigBackButton.getId()){
				if(isSingleVideo){
					 finish();
				}else{
					mIsClickExitFull = true;
					exitFullScreen();
				}
			}
		}
	};
	
	
	
	
	/**
	 * Toggles whichever control set matches the current screen mode, replacing any pending
	 * auto-hide.
	 */
	private void singleClick() {
		Logs.e("jsx==", "singleClick");
		if(!mIsFullScreen){
			playHandler.removeMessages(MSG_SHOW_HIDE);
			playHandler.sendEmptyMessage(MSG_SHOW_HIDE);
		}else{
			playHandler.removeMessages(MSG_BIG_SHOW_HIDE);
			playHandler.sendEmptyMessage(MSG_BIG_SHOW_HIDE);
		}
	}
	/**
	 * Only in full screen: switches between height-fit and width-fit scaling.
	 */
	private void doubleClick() {
		Logs.e("jsx==", "doubleClick");
		if (mIsFullScreen) {
			if (mIsHeightFull) {// 切换为宽度全屏
				Logs.e("jsx==", "setVideoScale");
				mSystemPlayer.setVideoScale(
						getResources().getDisplayMetrics().widthPixels,
						getPassHeight());
			} else {// 切换为高度全屏
				mSystemPlayer.setVideoScale(
						getPassWidth(),
						getResources().getDisplayMetrics().heightPixels);
			}
			Logs.e("jsx=doubleClick=widthPixels", getResources().getDisplayMetrics().widthPixels+"");
			Logs.e("jsx=doubleClick=heightPixels", getResources().getDisplayMetrics().heightPixels+"");
			mIsHeightFull = !mIsHeightFull;
		}
	}

	/**
	 * Full screen width in pixels.
	 */
	private int getPassWidth() {
			return getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Full screen height in pixels.
	 */
	private int getPassHeight() {
			return getResources().getDisplayMetrics().heightPixels;
	}
	
	/**
	 * True for cid values cn06, cn09 and cn08, compared lower-cased; a null cid throws and gives
	 * false.
	 */
	private boolean isJiShuShow(){
		boolean f=false;
		try {
		if ("cid=cn06".equals(mCid.toLowerCase())||"cid=cn09".equals(mCid.toLowerCase())||"cid=cn08".equals(mCid.toLowerCase())) {
			f=true;
		}
		} catch (Exception e) {
			f=false;
		}
		return f;
	}
		
	/**
	 * Set name from the detail bean, or "" when it is not loaded.
	 */
	protected String getVideosTitle(){
		String titleString="";
		try {
			titleString = mDetailBean.getName();
		} catch (Exception e) {

		}
		return titleString;
	}
	
	/**
	 * Adds percent x max to the current volume, clamped: with max 15, volume 5 and percent 0.4
	 * that is 6 + 5 = 11. A volume of -1 is first replaced by the stream's current level.
	 */
	private void onVolumeSlide(float percent) {  
        if (mVolume == -1) {  
            mVolume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);  
            if (mVolume < 0) {  
                mVolume = 0; 
            }  
        }

        int index = (int) (percent * mMaxVolume) + mVolume;  
        if (index > mMaxVolume) {  
            index = mMaxVolume;  
        } else if (index < 0) {  
            index = 0;  
        }    
        // 变更声音  
        audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, index, AudioManager.FLAG_SHOW_UI);  
    }  
	
	/**
	 * Scans every installed package for one fixed package name.
	 */
	private boolean existUc(){
		boolean existUC=false;
		List<PackageInfo> list = getPackageManager().getInstalledPackages(0);  
		for(int i=0;i<list.size();i++)  
		{  
		    PackageInfo info = list.get(i);   
		    if(info.packageName.equals("com.UCMobile")){
		    	 existUC=true;
		    	 break;
		    }
		}
		return existUC;
	}
	
    /***********积分不足提示************/  
    protected void showOpenScoreDialog() {  
    AlertDialog.Builder builder = new AlertDialog.Builder(this);  
    builder.setCancelable(false);  
    builder.setTitle("使用确认").setMessage("您已免费使用过一次下载过程，由于服务器费用问题，请达到10个金币后再下载，\n赶紧去赚积分").setPositiveButton("后退", new DialogInterface.OnClickListener() {  
        @Override
        public void onClick(DialogInterface dialog, int arg1) {  
        }  
        }).setNegativeButton("去赚积分",new DialogInterface.OnClickListener() {  
    	@Override
    	public void onClick(DialogInterface dialog, int arg1) {  
    		JarLib.showOffers(VodPlayActivity.this);
    	}  
        }).show();  
    }  
    /**
     * Holds the download service binder once bound; on disconnect it shows a retry toast but keeps
     * the old reference.
     */
    private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (DownloadService.DownloadBinder)service;
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			DialogUtils.getInstance().showToast(VodPlayActivity.this, "数据获取失败，请重试！！！");
		}
	};
	
}
