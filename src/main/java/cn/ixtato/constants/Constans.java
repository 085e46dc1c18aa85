/*
 * Holds app-wide string tags, URL fragments, ad slot paths, message codes and cache locations as
 * static fields, with no behaviour of its own. Its final String and int fields are compile-time
 * constants, so Java copies their values into every class that uses them, and changing one means
 * recompiling those classes. DEBUG alone is non-final and can be switched at run time.
 * ALARM_ACTION, CACHE_DIR and CACHE_DIR_UIMAGE repeat fields in Constants with identical text.
 */
package cn.ixtato.constants;

public class Constans {
	
	/**
	 * Public and mutable, so any class can flip it; readers get the current value rather than a
	 * copy inlined at compile time.
	 */
	public static boolean                 DEBUG 			           = true;
	
	/**
	 * Begins with '&', so it is appended to a URL that already has a query string.
	 */
	public static final String          HTTP_SERVICEID          = "&serviceId=taihai";
	public static final String            NAME                         = "name";
	public static final String            NUMBER                      = "number";
	public static final String            SORT_KEY                   = "sort_key";
	public static final String            URL_Login                    = "?action=login-checkLogin";
	/**
	 * Ends with 'qtext=', so the search text is concatenated directly after it.
	 */
	public static final String            URL_Search                  = "?channel=&type=1&highlight=0&sort=relevance&qtext=";
	public static final String            TAG_Search                  = "search";
	public static final String            TAG_OFFLINE               = "offline";
	public static final String            TAG_MY                       = "my";
	public static final String            TAG_VOD                     = "vod";
	public static final String            TAG_LIVE                     = "live";
	public static final String            TAG_RECOMMEND          = "recommend";
	public static final String            TAG_Setting                  = "setting";
	public static final String            TAG_LANMU                  = "lanmu";	
	public static final String            TAG_Collect                   = "collect";	
	public static final String            TAG_Channel                   = "channel";	
	
	//广告的广告位常量
    public static final String CBox_AD_POS_4001  ="/8962/cntv_cbox/aphone/qidongtu";//(启动图广告)
    public static final String CBox_AD_POS_4002  ="/8962/cntv_cbox/aphone/zhiboshouye_yedibanner"; //( 直播首页页底横幅广告)
    public static final String CBox_AD_POS_4003  ="/8962/cntv_cbox/aphone/dianboshouye_icon"; //(点播首页空白icon广告位）
    public static final String CBox_AD_POS_4004  ="/8962/cntv_cbox/aphone/dianboerjiye_icon"; //(点播二级页随心看imgenum为4广告位）
    public static final String CBox_AD_POS_4005  ="/8962/cntv_cbox/aphone/dianboerjiye_shuaixuanbanner"; //(点播二级页筛选横幅广告)
    public static final String CBox_AD_POS_4006  ="/8962/cntv_cbox/aphone/dianboerjiye_yedibanner"; //(点播二级页页底横幅广告)
    public static final String CBox_AD_POS_4007  ="/8962/cntv_cbox/aphone/dianbochuangkouxiangqingye_yedibanner"; //(点播播放页页底横幅广告)
    public static final String CBox_AD_POS_4008  ="/8962/cntv_cbox/aphone/dianbochuangkouxiangqingye_lanmuzanzhu"; //(点播播放页试看横幅广告)
    
    public static final String APP_SR="http://www.cctv.com/download/liveplayerda/appSR.txt";
    
    //tab
    public static final String            TAG_TAB_HOME              = "home";
    /**
     * Same text as TAG_LIVE, and TAG_TAB_CHANNEL matches TAG_Channel, so a string comparison
     * cannot tell a tab tag from the page tag with the same text.
     */
    public static final String            TAG_TAB_LIVE               = "live";
    public static final String            TAG_TAB_NEWS             = "news";
    public static final String            TAG_TAB_CHANNEL       = "channel";
    public static final String            TAG_TAB_MORE             = "more";
    
    /**
     * These message codes have distinct values, so a switch over them cannot confuse one with
     * another.
     */
    public static final int MSG_SCROLL_ACTION = 10000;
    public static final int MSG_HOME_LOAD_SUC = 10001;
    public static final int MSG_HOME_LOAD_FAIL = 10002;
    public static final int MSG_EXIT = 88888;
    
    public static final int LOADING_TIMEOUT = 60000;
    public static final String ALARM_ACTION = "cn.ixtato.alarm.action.ALARM_ACTION";//闹钟提醒

    /**
     * CACHE_DIR_UIMAGE is this same path without its leading '/sdcard/' part.
     */
    public static final String CACHE_DIR = "/sdcard/jsx/gkk/cache";
    public static final String CACHE_DIR_UIMAGE = "jsx/gkk/cache";
    
}
