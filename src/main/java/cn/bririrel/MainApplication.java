/*
 * Holds process-wide state for the app: it tracks connectivity, runs a one-second tick counter,
 * reads MobclickAgent online parameters, and keeps values that screens share through plain getters
 * and setters. onCreate registers the connectivity receiver and sets up the FinalBitmap cache.
 * From then on the receiver keeps networkMode, exNetworkMode and name current, and broadcasts
 * Constants.ACTION_NETWORK_OK when the link switches between mobile and Wi-Fi. timerClock starts a
 * Timer whose task adds one to curTime each second until timerStatus turns true. The activities
 * here reach this object by casting getApplication or getApplicationContext.
 */
package cn.bririrel;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.ixtato.bitmap.FinalBitmap;
import cn.ixtato.constants.Constants;
import cn.bririrel.beans.index.CategoryListBean;
import cn.bririrel.beans.player.VodPlayVideoItem;
import cn.bririrel.log.Logs;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 初始化所有模块方法,共享变量
 */
public class MainApplication extends Application {

	private static final String TAG = "MainApplication";

	public MainApplication() {
		Logs.d(TAG, TAG);
	}

	public static int cat = 2;

	/**
	 * 判断网络状态改变的广播接收器；
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Other actions are ignored. getSystemService here is the application's own, not the
			// receiver context's.
			if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
				Logs.e("mark", "网络状态已经改变");
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				//有可用网络
				if(info != null && info.isAvailable()){
					name = info.getTypeName();
					networkMode = info.getType();
					//状态未改变
					if(exNetworkMode == networkMode){
						Logs.e("jsx==相同网络==name", "当前网络名称："+name);
						return;
					}
					// Only mobile-to-Wi-Fi and Wi-Fi-to-mobile switches broadcast; a first
					// connection from -1, or any other type value, just updates exNetworkMode.
					// Example: -1 to Wi-Fi sends nothing, then Wi-Fi to mobile sends changetype
					// wifi3g.
					if(exNetworkMode == ConnectivityManager.TYPE_MOBILE && networkMode ==ConnectivityManager.TYPE_WIFI){
						sendBroadcast(new Intent(Constants.ACTION_NETWORK_OK).putExtra("changetype", "3gwifi"));
					}else if(exNetworkMode ==ConnectivityManager.TYPE_WIFI && networkMode ==ConnectivityManager.TYPE_MOBILE){
						sendBroadcast(new Intent(Constants.ACTION_NETWORK_OK).putExtra("changetype", "wifi3g"));
					}
					//此次网络类型已经切换走了 
					exNetworkMode = networkMode; 
					Logs.e("jsx==mark==name", "当前网络名称："+name);
					Logs.e("jsx==mark==networkMode", "当前网络名称："+networkMode);
					Logs.e("mark", "当前网络名称："+name);
				}else{
					// exNetworkMode is not touched when the network drops. So mobile, then none,
					// then mobile again returns early at the equality check with no broadcast,
					// while mobile, none, then Wi-Fi sends 3gwifi. name also keeps the last
					// network's type name.
					networkMode = -1;
					Logs.e("mark", "没有可用网络");
				}
				Logs.e("mark", "当前网络类型："+networkMode);
			}
		}
	};
	/**
	 * Type name of the last available network, written only by the receiver. getNetName returns
	 * it; it is null before any connection and keeps its old value while offline.
	 */
	private String name;
	//存放更新的存放路径;
	private HashMap<String, String> paths = new HashMap<String, String>();
	public int screenWidth;
	public int screenHeight;
	private Timer timer;
	private String date;//每周更新时间提示
	private int weekly;//周星期
	private String versionName;//版本名称
	//手机cpu型号
	private String cpu;
	//手机ram
	private String ram;
	private CategoryListBean jiluBean;//播放历史
	private String mVodHeadTitle;//web数据头部
	private List<String> sectionTitles;//web section 节点数据列表
	/**
	 * Public fields with accessors below; either route reaches the same list reference, and no
	 * copy is made.
	 */
	public List<VodPlayVideoItem> downloadXjItems;//下载集
	public List<VodPlayVideoItem> downloadJxItems;//下载剧          
	private String filterUrl;//过滤url
	/**
	 * Setting this true from elsewhere stops the running timer at its next tick. It is volatile
	 * because the Timer thread reads it.
	 */
	public volatile boolean timerStatus = false;

	private boolean isShowHpAd=false;
	public boolean isShowHpAd() {
		String openStrnig=MobclickAgent.getConfigParams(getApplicationContext(), "hdAd15.5rdxiaomi");
		if(openStrnig!=null&&openStrnig.equals("1")){
			isShowHpAd=true;
		}else{
			isShowHpAd=true;
		}
		
		return isShowHpAd;
	}
	public void setShowHpAd(boolean isShowHpAd) {
		this.isShowHpAd = isShowHpAd;
	}

	private boolean isShowCpAd=false;
	public boolean isShowCpAd() {
		  String openStrnig=MobclickAgent.getConfigParams(getApplicationContext(), "cpAd5.5rdxiaomi");
			if(openStrnig!=null&&openStrnig.equals("1")){
				isShowCpAd=true;
			}else{
				isShowCpAd=true;
				
			}
	
		return isShowCpAd;
	}
	public void setShowCpAd(boolean isShowCpAd) {
		this.isShowCpAd = isShowCpAd;
	}

	private boolean isShowMiniAd=false;
	public boolean isShowMiniAd() {
		String openStrnig=MobclickAgent.getConfigParams(getApplicationContext(), "miniAd5.5rdxiaomi");
		// 关闭Mini广告
		if(openStrnig!=null&&openStrnig.equals("1")){
			isShowMiniAd=false;
		}else{
			isShowMiniAd=false;
		}
		
		return isShowMiniAd;
	}
	public void setShowMiniAd(boolean isShowMiniAd) {
		this.isShowMiniAd = isShowMiniAd;
	}

	
	
	public CategoryListBean getJiluBean() {
		return jiluBean;
	}
	public void setJiluBean(CategoryListBean jiluBean) {
		this.jiluBean = jiluBean;
	}
	/**
	 * -1 after an event that found no usable network; otherwise whatever ConnectivityManager type
	 * the active network reported.
	 */
	public int getNetworkMode() {
		return networkMode;
	}

	/**
	 * 网络标记,-1：没有网络；0：移动网络； 1：wifi
	 * 使用保持一致
	 */
	private int networkMode = -1;

	//此次网络类型已经切换走了 
	private int exNetworkMode = -1;

	public long getCurTime() {
		return curTime;
	}

	/**
	 * Seconds counted by MyTimerTask. timerClock does not reset it, so a restarted timer continues
	 * from the current count unless setCurTime is called first.
	 */
	private volatile long curTime = 0;
	
	
	@SuppressWarnings("deprecation")
	public void getUmengConfig(){
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Logs.e("jsx=MainApplication","程序启动");
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, filter);
		// The image cache goes under a fixed external-storage directory, set up once per process
		// start.
		FinalBitmap.create(getApplicationContext(), "/sdcard/jsx/gkk/cache");
	}

	public void timerClock() {
		// Each call cancels the previous Timer, if any, then starts a new one, so only one runs.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// With delay 0 the first tick runs at once, so curTime has grown by 3 after about two
		// seconds (ticks at 0, 1 and 2 s).
		timer.schedule(new MyTimerTask(), 0, 1000);
		// Cleared so the new timer keeps counting; left true, it would make the next tick cancel
		// the timer.
		timerStatus = false;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

	}

	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			// Volatile long field, written here and read from other threads without locking.
			curTime++;
			// The increment comes first, so the tick that sees timerStatus true still adds one
			// before stopping the timer.
			if (timerStatus) {
				timer.cancel();
			}

		}

	}

	public int getWeekly() {
		return weekly;
	}
	public void setWeekly(int weekly) {
		this.weekly = weekly;
	}
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Returns the live map, so changes a caller makes are seen by every other user of this
	 * application object.
	 */
	public HashMap<String, String> getPaths() {
		return paths;
	}

	public void setPaths(HashMap<String, String> paths) {
		this.paths = paths;
	}

	/**
	 * The only way to reset the counter; for example, setCurTime(0) before timerClock counts from
	 * zero.
	 */
	public void setCurTime(long curTime) {
		this.curTime = curTime;
	}

	/**
	 * 版本名称
	 */
	public void setVersionName(String versionName) {

		this.versionName = versionName;
	}
	public String getVersionName() {
		return this.versionName;
	}

	public String getNetName() {
		return name;
	}


	public void setCpu(String cpu) {
		this.cpu = cpu;
	}
	public String getCpu() {
		return this.cpu;
	}

	public void setRam(String ram) {
		this.ram = ram;
	}
	public String getRam() {
		return this.ram;
	}

	//是否随机显示三方广告
	public String cpOnresumeRandom(){
		MobclickAgent.getConfigParams(getApplicationContext(), "cpOnresumeRandom5.5rdxiaomi");
		return "10";
	}
	//是否提交播放历史
	public String recStats(){
		MobclickAgent.getConfigParams(getApplicationContext(), "recStats5.5rdxiaomi");
		return "1";
	}
	//搜索关键词提示
	public String searchPoint(){
		MobclickAgent.getConfigParams(getApplicationContext(), "searchPoint5.5rdxiaomi");
		return "10";
	}
	public String shouyeAdPosition(){
		MobclickAgent.getConfigParams(getApplicationContext(), "shouyeAdPosition5.5rdxiaomi");
		return "1";
	}
	//下载对话框背景
	public String downadbackground(){
		return MobclickAgent.getConfigParams(getApplicationContext(), "downadbackground");
	}

	
	//是否一键下载
	public String isDownloadAtOnce(){
		MobclickAgent.getConfigParams(getApplicationContext(), "isDownloadAtOnce5.5rdxiaomi");
		return "1";
	}
 
	//是否弹出应用评分对话框
	public String haopingDialog(){
		return MobclickAgent.getConfigParams(getApplicationContext(), "haopingDialog");
	}
	
	public String playtocntv(){
		return MobclickAgent.getConfigParams(getApplicationContext(), "playtocntv5.5rdxiaomi");
	}
	
	public String searchParmes(){
		return MobclickAgent.getConfigParams(getApplicationContext(), "searchParmes");
	}
	
	
	
	public String playtoCntvTime(){
		return "10";
	}
	
	//非广告积分配置
	public String notShowAdScroce(){
		// Raw parameter string. AdGetActivity parses it as the point cost on its remove-ad button
		// and uses 0 when it is not a number.
		return MobclickAgent.getConfigParams(getApplicationContext(), "adScroce5.5rdxiaomi");
	}
	
	//首页开屏及是否要去广告一级按键配置
	public String isShowRemoveAd(){
		return MobclickAgent.getConfigParams(getApplicationContext(), "isShowRemoveAd5.5rdxiaomi");
	}
	
	public List<String> getSectionTitles() {
		return sectionTitles;
	}
	public void setSectionTitles(List<String> sectionTitles) {
		this.sectionTitles = sectionTitles;
	}
	/**
	 * @return the downloadXjItems
	 */
	public List<VodPlayVideoItem> getDownloadXjItems() {
		return downloadXjItems;
	}
	/**
	 * @param downloadItems the downloadXjItems to set
	 */
	public void setDownloadXjItems(List<VodPlayVideoItem> downloadItems) {
		this.downloadXjItems = downloadItems;
	}
	public List<VodPlayVideoItem> getDownloadJxItems() {
		return downloadJxItems;
	}
	public void setDownloadJxItems(List<VodPlayVideoItem> downloadItems) {
		this.downloadJxItems = downloadItems;
	}
	public void setFilterUrl(String filterUrl) {
		this.filterUrl = filterUrl;
	}
	public String getFilterUrl() {
		return filterUrl;
	}


}
