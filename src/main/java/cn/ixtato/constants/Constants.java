/*
 * Collects the app's shared constants: intent keys, type codes for banners, videos and favourites,
 * URL pieces meant for concatenation, ad URL placeholders, player message and state codes, and
 * storage paths. Int codes repeat across groups, for example 0 is BANNER_VIDEO, FAV_SINGLE and
 * PLAYER_START, so a code has meaning only together with its group. Most category markers are
 * 'cid=' query fragments, but DETAIL_DONGHUATAI is a Chinese label and one marker is an int, so
 * they cannot all be matched the same way. Final constants are inlined into callers at compile
 * time, while the download block at the end is mutable static state shared by every user of the
 * class.
 */
package cn.ixtato.constants;

import java.util.ArrayList;
import java.util.List;

public class Constants {
	
	/**
	 * Same text as Constans.ALARM_ACTION, so both names resolve to the same action string.
	 */
	public static final String			ALARM_ACTION					= "cn.ixtato.alarm.action.ALARM_ACTION";						// 闹钟提醒
	
	/**
	 * Absolute path; CACHE_DIR_UIMAGE below is the same location without '/sdcard/', matching the
	 * pair in Constans.
	 */
	public static final String 			CACHE_DIR 						= "/sdcard/jsx/gkk/cache";
	public static final String          CACHE_DIR_UIMAGE                = "jsx/gkk/cache";
	
	/**单个视频id**/
	public static final String			SINGLEVIDEOID					= "danshipingid"; 
	/**分享视频的地址*/
	public static final String			SHARE_URL					= "shareURL";
	
	/**直播URL**/
	public static final String			LIVE_URL						= "liveUrl";  
	/**直播P2P URL**/
	public static final String			P2P_URL						= "p2pUrl"; 
	
	/**频道ID**/
	public static final String			CHANNEL_ID						= "ChannelId";
	/**频道标题**/
	public static final String			CHANNEL_TITLE						= "channelTitle";
	/**频道路径**/
	public static final String			CHANNEL_URL						= "ChannelUrl";
	/**频道标题数量**/
	public static final int			    CHANNEL_TITLE_COUNT						= 2;
	
	/**频道分类**/
	public static final String			CHANNEL_CAT						= "ChannelCat";
	
	/**频道屏幕方向**/
	public static final String			SCREEN_ORIENTATION				= "ScreenOrientation";
	/**登录成功标志 */
	public static final String 			LOGIN_SUCCESS 					= "success";
	/**
	 * Success is 'success' but failure is 'false', so a result must be compared against these
	 * exact strings; Boolean.parseBoolean would return false for both.
	 */
	public static final String 			LOGIN_FAIL 					= "false";
	
	/**是否可以推送baidu*/
	public static final String           APP_ON                          =   "appon";  
	public static final String           BAIDU_PUSH                          =   "baidu";  
	public static final String           ACTION_NETWORK_OFF                          =   "nonetwork";  
	/**
	 * ACTION_NETWORK_OFF is a short key, but this value is a Chinese sentence, so anything
	 * matching on it must use that exact text, punctuation included.
	 */
	public static final String           ACTION_NETWORK_OK                          =   "网络通啦！";
	public static final String           ACTION_NETWORK_OK_P2P                          =   "p2p";
	
	public static final long             FAILURE_TIME  =   600L; //重新获取视频前的等待时间
	
	public static final String     DOWNLOAD_ACTION   =   "android.intent.action.MY_RECEIVER_xjs";
	
	/**
	 * Starts with '&', so it is appended after an existing query parameter.
	 */
	public static final String   CLIENT_ID =  "&client=androidapp";
	
	/**语言**/
	public static final int SIMPLIFIED_CHINESE   = 0;
	public static final int ENGLISH = 1;
	
	/**
	 * 编辑栏目
	 */
	public static final int BANNER_VIDEO = 0;
	/**
	 * Banner types 0 to 6, each a distinct value to switch on.
	 */
	public static final int BANNER_ZHIBO = 1;
	public static final int BANNER_ZHUANTI = 2;
	public static final int BANNER_LANMU = 3;
	public static final int BANNER_JUJI = 4;
	public static final int BANNER_AD = 5;
	public static final int BANNER_APP = 6;
	
	/**
	 * 频道内页
	 */
	public static final int PINDAO_BANNER_JUJI = 0;
	/**
	 * Channel-page banner codes skip 1: only 0, 2 and 3 are defined, so a 1 matches none of them.
	 */
	public static final int PINDAO_BANNER_APP = 2;
	public static final int PINDAO_BANNER_AD = 3;
	
	/**
	 * 首页头条 tag
	 */
	public static final int SHOUYE_HOTTITLE_VIDEO = 0;
	public static final int SHOUYE_HOTTITLE_AD = 1;
	
	/**
	 * 点播列表及单个视频页
	 */
	public static final int VOD_JUJI = 1;
	/**
	 * List codes start at 1; 0 is not a defined list type.
	 */
	public static final int VOD_NONJUJI= 2;
	
	
	/**
	 * 点播单个视频二三级分类列表的字符串tag
	 */
	public static final String VOD_CAT="category";
		
	/**
	 * 点播单个视频二三级分类列表的字符串tag
	 */
	public static final String VOD_TAG="tag";	
	
	/**
	 * 点播列表字符串tag
	 */
	public static final String VOD_LISTURL="listUrl";
	
	/**
	 * 点播列表字符串jsonWCH tag
	 */
	public static final String VOD_WCH="wch";
	
	/**
	 * 点播列表字符串jsonColumnSo tag
	 */
	public static final String VOD_COLUMN_SO="columnSo";
	
	/**
	 * 点播detail从播放历史过来的标志
	 */
	public static final String VOD_FROM_HIS="fromHis";
	
	/**
	 * 点播详细页二级页标题
	 */
	public static final String VOD_ERJI_TITLE="erjiTitle";
	
	/**
	 * 点播详细页三级页标题
	 */
	public static final String VOD_YIJI_TITLE="yijiTitle";
	
	/**
	 * 单个视频
	 */
	public static final String VOD_SINGLE_VIDEO="singleVideo";
	
	/**
	 * 点播Image
	 */
	public static final String VOD_Image="vsetImage";
	
	/**
	 * 点播Vsetid
	 */
	public static final String VOD_VSETID="vsetid";
	
	/**
	 * 点播vsetType
	 */
	public static final String VOD_VSETTYPE="vsetType";
	
	/**
	 * imgUrl
	 */
	public static final String VOD_IMG_URL="imgUrl";
	
	/**
	 * hotUrl
	 */
	public static final String VOD_HOT_URL="hotUrl";
	
	/**
	 * Shareurl
	 */
	public static final String VOD_SHARE_URL="shareUrl";
	
	/**
	 * cid
	 */
	public static final String VOD_CID="cid";
	
	/**
	 * pid
	 */
	public static final String VOD_PID="pid";
	
	/**
	 * title
	 */
	public static final String VOD_TITLE="title";
	
	/**
	 * vsetPageid
	 */
	public static final String VOD_PAGEID="vsetPageid";
	
	/**
	 * 广告地址占位符
	 */
	public static final String LIVE_AD_CHANNEL = "{channel}";
	/**
	 * Each braced token is text to be replaced inside an ad URL; no token contains another, so
	 * replacing '{videoid}' leaves '{videosetid}' intact.
	 */
	public static final String VOD_AD_CAT = "{catalog}";
	public static final String VOD_AD_VIDEOID = "{videoid}";
	public static final String VOD_AD_RANDOM = "{random}";
	public static final String VOD_AD_DURATION = "{duration}";
	public static final String VOD_AD_SETID = "{videosetid}";
	/**
	 * Has no braces, unlike the tokens above, so it is a plain key rather than a placeholder.
	 */
	public static final String VOD_ADID = "adid";
	
	/**
	 * 无播放历史
	 */
	public static final int HAS_NO_PLAYHIS = -100;
	
	/**
	 * 接口地址
	 */
	public static final String BASE_PATH = "http://serv.cbox.ixtato.cn/json/qita/yidongzhupeizhi/index.json";
	public static final String P2PURLHEAD        = "pa://cctv_p2p_hd";
	/**
	 * A live URL is LIVEURLHEAD + channel + LIVEURLTAIL; for example, channel 'x' gives
	 * '...getLiveUrlCommonApi.do?channel=x&type=iphone'.
	 */
	public static final String LIVEURLHEAD = "http://vdn.apps.ixtato.cn/api/getLiveUrlCommonApi.do?channel=";
	public static final String LIVEURLTAIL = "&type=iphone";
	/**
	 * Begins with '?' and ends with 'channel=', so it follows a base path and the channel id goes
	 * last.
	 */
	public static final String EPG_PATH = "?type=ipad&time=0&format=json&channel=";
	public static final String SHARE_HEADER = "http://tv.ixtato.cn/video/";
	public static final String UPDATE_PATH       = "&applyName=1369294887";
	/**
	 * A complete URL with all of its parameters already encoded into it.
	 */
	public static final String AD_PATH = "http://pubads.g.doubleclick.net/gampad/adx?iu=/8962/PR_CNTV_40/IPHONE_SHIPINYE_QIANTIE&t=pr%3DPR_CNTV_40%26p1%3D3219c72e9086e72dc7f3218755c135f2%26p2%3D%26id%3Da70f4d6348c14faa89682b7324578fc4%26du%3D1594%26dl%3D4&sz=1x1&m=text/plain&c=1369817922.111435";
	/**
	 * The set id follows '&vsid=' and LASTVIDEO_PARAMS comes after it; for example, id 'abc' gives
	 * '&vsid=abc&p=1&n=1'.
	 */
	public static final String LASTVIDEO_BASE_URL = "&vsid=";
	public static final String LASTVIDEO_PARAMS = "&p=1&n=1";
	
	
	/**
	 * 专题详情页case
	 */
	public static final int ZHUANTI_DETIAL_ZHUANTI = 0;
	public static final int ZHUANTI_DETIAL_LANMU = 1;
	public static final int ZHUANTI_DETIAL_JUJI = 2;
	
	/**
	 * default count
	 */
	public static final int DEFAULT_GRIDVIEW_COUNT = 6;
	
	/**
	 * 点播详细页未知标识
	 */
	
	public static final int VIDEO_UNKNOWN = -1;
	/**
	 * 点播详细页单视频标识
	 */
	public static final int VIDEO_SINGLE = 0;
	/**
	 * 点播详细页视频标识
	 */
	public static final int VIDEO_VIDOE = 100;
	/**
	 * 点播详细页直播标识
	 */
	public static final int VIDEO_ZHIBO = 101;
	/**
	 * 点播详细页集标识
	 */
	public static final int VIDEO_JUJI = 1;
	/**
	 * 点播详细页集合标识
	 */
	public static final int VIDEO_JUJI_2 = 2;
	/**
	 * 点播详细页专题标识
	 */
	public static final int VIDEO_ZHUANTI = 3;
	
	
	
	/**
	 * 点播分类标识
	 */
	public static final int DETAIL_CNTV = 5;
	/**
	 * 点播分类标识
	 */
	public static final String DETAIL_KEJIAO = "cid=cn26";
	/**
	 * 点播分类标识
	 */
	public static final String DETAIL_QINSHAO = "cid=cn27";
	
	/**
	 * 点播分类标识
	 */
	public static final String DETAIL_JILUPIAN = "cid=cn08";
	/**
	 * 点播分类标识
	 */
	public static final String DETAIL_GONGKAIKE = "cid=cnx1000";
	/**
	 * 点播分类标识
	 */
	public static final String DETAIL_DONGHUATAI = "动画台";
	
	/**
	 * 点播分类标识
	 */
	public static final String DETAIL_DONGHUAPIAN = "cid=cn09";
	
	/**
	 * 点播分类标识
	 */
	public static final String DETAIL_DIANSHIJU = "cid=cn06";
	
	/**
	 * 点播分类标识
	 */
	public static final String DETAIL_DIANSHILANMU = "lanmu=1";
	/**
	 * 点播分类标识
	 */
	public static final String DETAIL_WAIYU = "cid=cn10";
		/**
	 * 点播分类标识
	 */
	public static final String DETAIL_WEIDIANYING = "cid=cn53";
	/**
	 * 点播分类标识
	 */
	public static final String DETAIL_DIANYING = "cid=cn07";
	
	/**
	 * 点播分类标识
	 */
	public static final String DETAIL_ZONGYI = "cid=cn22";
	
	/**
	 * 点播分类标识
	 */
	public static final String DETAIL_XINWEN = "cid=cn02";
	
	/**
	 * 点播分类标识
	 */
	public static final String DETAIL_YULE = "cid=cn03";
	/**
	 * 点播分类标识
	 */
	public static final String DETAIL_SHENGHUO = "cid=cn04";
	
	/**
	 * 点播分类标识
	 */
	public static final String DETAIL_TIYUE = "cid=cn05";
	
	/**
	 * 点播分类标识
	 */
	public static final String DETAIL_TIYUESAISHI = "cid=cn61";
	
	
	/**
	 * 喜欢我的标识
	 */
	public static final int FAV_SINGLE = 0;
	
	/**
	 * 喜欢我的标识
	 */
	public static final int FAV_JUJI = 1;
	
	/**
	 * 喜欢我的标识
	 */
	public static final int FAV_LANMU = 2;
	
	/**
	 * 喜欢我的标识
	 */
	public static final int FAV_ZHUANTI = 3;
	
	
	/**
	 * 播放器消息类型
	 */
	 public static final int MSG_UPDATE_UI = 0;
	 /**
	  * Player message codes 0 to 8 reuse numbers from other groups, so a receiver must know it is
	  * handling player messages.
	  */
	 public static final int MSG_UPDATE_PLAYER = 1;
	 public static final int MSG_UPDATE_EVENT = 2;
	 public static final int MSG_PLAYER_BUFFER = 3;
	 public static final int MSG_SET_BITRAGE = 4;
	 public static final int MSG_UPDATE_ADTIME = 5;
	 public static final int MSG_UPDATE_BTNMODE = 6;
	 public static final int MSG_BUFFER_TOAST = 7;
	 public static final int MSG_END_OF_STREAM = 8;
	

	/**********播放器的状态***************/
    public static final int PLAYER_START=0;
    public static final int PLAYER_PLAY=1;
    public static final int PLAYER_PAUSE=2;
    public static final int PLAYER_STOP=3;
    
    /**********统计分析日志提交时使用***************/
    public static final int TJ_PLAYER_DIANYING=1;
    public static final int TJ_PLAYER_ZY=2;
    public static final int TJ_PLAYER_LANMU=3;
    public static final int TJ_PLAYER_CNTV=4;
    public static final int TJ_PLAYER_XINWEN=5;
    
    
    /**********边播边下载 s***************/
    public static final boolean TSDOWNFLAG        =  false; // ts文件下载开关
    /**
     * Compile-time false, so code guarded by this flag is dead and cannot be switched on without
     * recompiling.
     */
    public static final boolean M3U8DOWNFLAG      =  true; // m3u8文件下载开关
    /**
     * Status codes 10 to 14, above the player message range of 0 to 8.
     */
    public static final int M3U8FAILURE = 10;
    public static final int M3U8SUCCESS = 11;
    public static final int TSSUCCESS = 12;
    public static final int TSFAILURE = 13;
    public static final int RE_AlREADY_DOWN = 14;    
    public static final String M3U8_AND_TS_PATH  = "/gkkm3u8";
    /**
     * Null until assigned; these fields are shared, mutable and unsynchronized, visible to every
     * class and thread.
     */
    public static String downUrl;
    public static String downCurrentM3u8Dic;
    /**
     * Index into downTs; 0 points at its first entry, and a value at or past downTs.size() leaves
     * no entry to fetch.
     */
    public static int tsPostion=0; //m3u8文件下载完成后，ts开始下载的位置
    /**
     * A plain ArrayList created once at class load and never replaced here, so clearing it affects
     * every holder of the reference.
     */
    public static List<String> downTs=new ArrayList<String>(); // m3u8文件解析后ts集合    
    public static int totalTime=0;    
    /**
     * Unlike downTs it starts null, so calling any method on it before assignment throws
     * NullPointerException.
     */
    public static List<Integer> timeSetTs; //每一个ts文件的时长    
    public static boolean btn_downLoadFalg=true;
    
    /**********边播边下载 e ***************/
}
