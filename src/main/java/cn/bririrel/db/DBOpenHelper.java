/*
 * Defines the app's SQLite schema. The constants name every table that is created or removed.
 * onCreate builds seven tables with IF NOT EXISTS, and onUpgrade drops a fixed list of tables
 * before calling onCreate again. Each DAO constructs this helper and calls getWritableDatabase, so
 * the platform runs onCreate on a fresh file and onUpgrade when the stored version is below
 * VERSION. Tables that onCreate builds but onUpgrade never drops keep their rows across upgrades.
 * They also keep their old columns, because IF NOT EXISTS skips them.
 */
package cn.bririrel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.bririrel.log.Logs;

/**
 * 数据库帮助类
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	/**
	 * 所需各项查询条件相关常量
	 */
	public static final String DBNAME = "cn.jsxvideot.db";

	/**
	 * Holds the same string as RES_TBL_NAME. Dropping this "old" name in onUpgrade therefore also
	 * clears the current reservation table, which onCreate then rebuilds empty.
	 */
	public static final String RES_TBL_NAME_OLD = "reservationInfo";
	public static final String RES_TBL_NAME = "reservationInfo";
	public static final String NEWS_LOOPPIC_TBL_NAME = "looppicInfo";
	public static final String NEWS_ITEMS_TBL_NAME = "newsitemInfo";

	public static final String LIVE_CHANNEL_TBL_NAME = "livechannelinfo";

	// 点播收藏的表
	public static final String DIANBO_COLLECTION_TBL_NAME = "dianbocollectioninfo";

	// 点播的播放记录表
	public static final String HIS_TBL_NAME_OLD = "hisRecordInfo";
	/**
	 * Differs from HIS_TBL_NAME_OLD, so onUpgrade can drop the old history table by its own name.
	 * This current table is dropped there as well and recreated empty.
	 */
	public static final String HIS_TBL_NAME = "hisRecordInfoNew";

	public static final String LIVE_HIS_NAME = "liveHisInfo";

	public static final String SEARCH_HIST_TBL_NAME = "searchhistoryInfo";// 搜索记录表

	public static final String DOWNLOAD_RECODE_NAME = "downloadRecordInfo";

	/**
	 * Like NEWS_LOOPPIC_TBL_NAME and NEWS_ITEMS_TBL_NAME, the names from here down appear in this
	 * class only in onUpgrade's drop list. onCreate never creates them, so they are absent after
	 * any upgrade.
	 */
	public static final String LIVE_TBL_NAME = "liveInfo";
	public static final String HOME_BIGITEMS_TBL_NAME = "bigitemsInfo";
	public static final String HOME_HOTITEMS_TBL_NAME = "hotitemsInfo";
	public static final String HOME_LISTITEMS_TBL_NAME = "listitemsInfo";
	public static final String HOME_SEARCHITEMS_TBL_NAME = "searchitemsInfo";
	public static final String HOME_COLUMNCHANNEL_TBL_NAME = "columnchannnelInfo";
	public static final String COL_TBL_NAME = "collectionInfo";
	public static final String CHANNEL_TBL_NAME = "channelDynamicInfo";
	public static final String CHANNEL_PAGES_TBL_NAME = "channelPagesInfo";
	public static final String CHANNEL_STATIC_TBL_NAME = "channelStaticInfo";
	public static final String COL_VIDEO_TBL_NAME = "collectionVideoInfo";
	public static final String ADD_COL_TBL_NAME = "addColumnInfo";
	public static final String PATH_URL_TBL_NAME = "pathUrlListInfo";
	public static final String HIS_PATH_URL_TBL_NAME = "hisPathUrlListInfo";
	public static final String HIS_DRAMA_COUNT_TBL_NAME = "hisDramaCountInfo";
	/**
	 * Raising this number makes getWritableDatabase on an existing file call onUpgrade, which
	 * discards the dropped tables' rows. The old and new numbers are passed in but never
	 * consulted.
	 */
	public static final int VERSION = 7;

	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logs.e("jsx=onCreate", "onCreate");
		// Neither pid nor vset_id is unique here. One row per pid holds only because
		// DownloadDao.addInfo updates an existing pid instead of inserting.
		String table = "create table if not exists " + DOWNLOAD_RECODE_NAME
				+ "( _id integer primary key autoincrement, " + "vset_id text"
				+ "," + "pid text" + "," + "img_url text" + "," + "video_title"
				+ " text" + "," + "ts_point text" + "," + "ts_count text" + ","
				+ "record_path text" + "," + "time text" + ","
				+ "videos_title text " + "," + "is_load_over text" + ","
				+ "download_url text" + ","
				+
				// 当前的图片地址
				"auto_img text" + ")";
		db.execSQL(table);

		String searchHisTable = "create table if not exists "
				+ SEARCH_HIST_TBL_NAME + " ( " + "_id integer primary key autoincrement, "
				+ " search_type text"
				+
				// 0 ，点播搜索
				// 1，直播搜索

				",key text " + ")";
		db.execSQL(searchHisTable);

		// 存储直播列表的信息
		String liveChannelTbl = "create table if not exists " + LIVE_CHANNEL_TBL_NAME
				+ "( _id integer primary key autoincrement, " + "channel_img text" + ","
				+ "big_img_url text" + ","

				+ "img_url text" + ","
				// 直播的名字
				+ "title text" + ","
				+ "initial text" + ","
				+ "channel_id text" + ","
				+ "p2p_url text" + ","
				// 分享地址
				+ "share_url text" + ","
				+ "live_url text not null" + ","
				// 节目单地址
				+ "channel_list_url text" + ","
				+ "channel_cat text" + ","
				// 当前的图片地址
				+ "auto_img text" + ")";

		// live_url is NOT NULL, so an insert that lacks it is rejected.
		db.execSQL(liveChannelTbl);

		// 存储直播预约信息
		String liveReservationTbl = "create table if not exists " + RES_TBL_NAME
				+ " ( " + "_id integer primary key autoincrement, "
				+ " channel text not null " + ", "
				+ "showtime text " + ", "
				// 节目日期
				+ "showdate text " + ", "
				// 节目标题
				+ "title text not null" + ", "
				+ "p2p_url text " + ", "
				+ "showChannel text " + ", "
				// 节目跳转的url
				+ "url text " + ", "
				// 节目分享的url
				+ "shareUrl text " + ", "
				// 节目list 列表的url
				+ "channelListUrl text " + ", "
				// 节目结束时间
				+ "endtime text " + ", "
				// 节目开始时间
				+ "starttime text "

				+ ")";
		// channel and title are NOT NULL. A reservation row without either is refused.
		db.execSQL(liveReservationTbl);

		// 存储直播播放记录信息
		String liveHisTbl = "create table if not exists " + LIVE_HIS_NAME
				+ " ( " + "_id integer primary key autoincrement, "
				+ " channelId text not null " + ", "
				+ "p2pUrl text " + ", "
				+ "showChannel text " + ", "
				+ "liveUrl text " + ", "
				// 分享地址
				+ "shareUrl text " + ", "
				+ "catTitle text " + ", "
				+ "channelListUrl text " + " )";
		// channelId is NOT NULL. This table, the download table and the search table are missing
		// from onUpgrade's drop list, so their rows survive a version change.
		db.execSQL(liveHisTbl);

		// 存储电播的收藏记录的表
		String dianboCollTbl = "create table if not exists " + DIANBO_COLLECTION_TBL_NAME
				+ "( _id integer primary key autoincrement, "
				+ "vset_id text not null" + ","
				// 栏目代码
				+ "cid text" + ","
				+ "category text" + ","
				+ "hot_url text" + ","
				+ "list_url text" + ","
				// 名称
				+ "title text" + ","
				// 图片地址
				+ "img text" + ","
				+ "display text" + ","
				+ "display_id text" + ","
				+ "vset_type text" + ")";

		// vset_id is NOT NULL. DianboCollectionDao.addInfo never fills display or display_id, so
		// those stay null on the rows it writes.
		db.execSQL(dianboCollTbl);

		// 存储电播的播放记录的表
		String dianboHisTbl = "create table if not exists " + HIS_TBL_NAME
				+ "( _id integer primary key autoincrement, " +
				"pid text not null" + ","
				// 播放时的时间
				+ "time text" + ","
				// 播放时的集号
				+ "video_title text" + ","
				+ "vset_id text not null" + ","
				// 栏目代码
				+ "cid text" + ","
				+ "category text" + ","
				+ "hot_url text" + ","
				+ "list_url text" + ","
				// 名称
				+ "title text" + ","
				// 图片地址
				+ "img text" + ","
				+ "display text" + ","
				+ "display_id text" + ","
				+ "vset_type text" + ")";
		// Repeats the collection columns and adds pid, time and video_title, with pid and vset_id
		// NOT NULL. time is declared text, but HisRecordDao reads it back as an int.
		db.execSQL(dianboHisTbl);

	}

	/**
	 * Drops the same tables whatever oldVersion and newVersion are. Any upgrade therefore erases
	 * favourites, play history, live channels and reservations, while downloads, search history
	 * and live history stay.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String bigItemTbl = "DROP TABLE IF EXISTS " + HOME_BIGITEMS_TBL_NAME;
		String hotItemTbl = "DROP TABLE IF EXISTS " + HOME_HOTITEMS_TBL_NAME;
		String listItemTbl = "DROP TABLE IF EXISTS " + HOME_LISTITEMS_TBL_NAME;
		String searchItemTbl = "DROP TABLE IF EXISTS " + HOME_SEARCHITEMS_TBL_NAME;
		String columnChannelTbl = "DROP TABLE IF EXISTS "
				+ HOME_COLUMNCHANNEL_TBL_NAME;
		String loopPicTbl = "DROP TABLE IF EXISTS " + NEWS_LOOPPIC_TBL_NAME;
		String newsItemsTbl = "DROP TABLE IF EXISTS " + NEWS_ITEMS_TBL_NAME;
		String liveInfoTbl = "DROP TABLE IF EXISTS " + LIVE_TBL_NAME;
		String reservationInfoTbl = "DROP TABLE IF EXISTS " + RES_TBL_NAME_OLD;
		String collectionInfoTbl = "DROP TABLE IF EXISTS " + COL_TBL_NAME;
		String channelDynamicTbl = "DROP TABLE IF EXISTS " + CHANNEL_TBL_NAME;
		String channelPagesTbl = "DROP TABLE IF EXISTS " + CHANNEL_PAGES_TBL_NAME;
		String channelStaticTbl = "DROP TABLE IF EXISTS " + CHANNEL_STATIC_TBL_NAME;
		String collectionVideoTbl = "DROP TABLE IF EXISTS " + COL_VIDEO_TBL_NAME;
		String addColumnTbl = "DROP TABLE IF EXISTS " + ADD_COL_TBL_NAME;
		String hisOldTbl = "DROP TABLE IF EXISTS " + HIS_TBL_NAME_OLD;
		String pathUrlListTbl = "DROP TABLE IF EXISTS " + PATH_URL_TBL_NAME;
		String hisPathUrlListTbl = "DROP TABLE IF EXISTS " + HIS_PATH_URL_TBL_NAME;
		String hisDramaCountTbl = "DROP TABLE IF EXISTS " + HIS_DRAMA_COUNT_TBL_NAME;

		String dianboCollTbl = "DROP TABLE IF EXISTS " + DIANBO_COLLECTION_TBL_NAME;
		String dianboHisTbl = "DROP TABLE IF EXISTS " + HIS_TBL_NAME;

		String liveChannelTbl = "DROP TABLE IF EXISTS " + LIVE_CHANNEL_TBL_NAME;

		// The three current tables that onCreate rebuilds are dropped so they come back with the
		// present column list rather than being skipped by IF NOT EXISTS.
		db.execSQL(dianboCollTbl);
		db.execSQL(dianboHisTbl);
		db.execSQL(liveChannelTbl);

		db.execSQL(bigItemTbl);
		db.execSQL(hotItemTbl);
		db.execSQL(listItemTbl);
		db.execSQL(searchItemTbl);
		db.execSQL(columnChannelTbl);
		db.execSQL(loopPicTbl);
		db.execSQL(newsItemsTbl);
		db.execSQL(liveInfoTbl);
		// Uses RES_TBL_NAME_OLD, which equals the current reservation table name.
		db.execSQL(reservationInfoTbl);
		db.execSQL(collectionInfoTbl);
		db.execSQL(channelDynamicTbl);
		db.execSQL(channelPagesTbl);
		db.execSQL(channelStaticTbl);
		db.execSQL(collectionVideoTbl);
		db.execSQL(addColumnTbl);
		db.execSQL(hisOldTbl);
		db.execSQL(pathUrlListTbl);
		db.execSQL(hisPathUrlListTbl);
		db.execSQL(hisDramaCountTbl);

		// Dropping the collection table a second time does nothing, because IF EXISTS suppresses
		// the error once the table is gone.
		db.execSQL(collectionInfoTbl);
		Logs.e("jsx=onUpgrade", "onUpgrade");

		// Runs last, so the dropped current tables return empty while the untouched ones are
		// skipped.
		onCreate(db);
	}

}
