/*
 * Records on-demand playback history in HIS_TBL_NAME, keeping one row per pid when written through
 * addInfo, which deletes earlier rows for that pid before inserting. queryInfo returns the whole
 * history as HisRecordDbBean objects in reversed row order, and getPlayTime reads the saved
 * position for one pid. The constructor opens a writable connection that all methods share until
 * close.
 */
package cn.bririrel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixtato.constants.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 点播 播放记录表
 */
public class HisRecordDao {
	private SQLiteDatabase db;
	protected Context context;

	public HisRecordDao(Context context) {
		this.context = context;
		DBOpenHelper helper = new DBOpenHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * getColumnSo and getVsetPageid are stored in display and display_id, and queryInfo maps them
	 * back the same way.
	 */
	public void addInfo(HisRecordDbBean vo) {
		// 在添加之前要判断 pid 是否已经有过了，如果有过，则先删除
		Cursor cursor = db.rawQuery(" select * from " + DBOpenHelper.HIS_TBL_NAME
				+ " where pid = ?", new String[] { vo.getPid() });

		// rawQuery returns a cursor even when nothing matches, so the delete runs on every call.
		// Removing zero rows changes nothing, and the re-inserted row receives a fresh _id.
		if (cursor != null) {
			deleteInfo(vo.getPid());
		}

		// Only the insert runs inside this transaction; the delete above has already finished on
		// its own.
		db.beginTransaction();

		ContentValues values = new ContentValues();

		values.put("vset_id", vo.getVsetid());
		values.put("cid", vo.getCid());
		values.put("category", vo.getCategory());
		values.put("hot_url", vo.getHotUrl());
		values.put("list_url", vo.getListUrl());
		values.put("title", vo.getTitle());
		values.put("img", vo.getImg());

		values.put("vset_type", vo.getVsetType());

		values.put("time", vo.getTime());
		values.put("video_title", vo.getVideoTitle());

		values.put("pid", vo.getPid());
		values.put("display", vo.getColumnSo());
		values.put("display_id", vo.getVsetPageid());

		db.insert(DBOpenHelper.HIS_TBL_NAME, null, values);
		db.setTransactionSuccessful();
		db.endTransaction();
		// The lookup cursor is never read, and it is closed only here, after the insert.
		cursor.close();
	}

	public long deleteInfo(String pid) {
		long count = db.delete(DBOpenHelper.HIS_TBL_NAME, "pid = ? ",
				new String[] { pid });
		return count;
	}

	public List<HisRecordDbBean> queryInfo() {
		List<HisRecordDbBean> list = new ArrayList<HisRecordDbBean>();

		Cursor cursor = db.rawQuery(" select * from " + DBOpenHelper.HIS_TBL_NAME, null);

		// An empty history yields an empty list.
		if (cursor == null || cursor.getCount() <= 0) {
			cursor.close();
			Collections.reverse(list);
			return list;
		}
		while (cursor.moveToNext()) {
			HisRecordDbBean vo = new HisRecordDbBean();

			vo.setVsetid(cursor.getString(cursor.getColumnIndex("vset_id")));
			vo.setCid(cursor.getString(cursor.getColumnIndex("cid")));
			// category and time are declared TEXT but read with getInt, so SQLite converts the
			// stored text to a number.
			vo.setCategory(cursor.getInt(cursor.getColumnIndex("category")));
			vo.setHotUrl(cursor.getString(cursor.getColumnIndex("hot_url")));
			vo.setListUrl(cursor.getString(cursor.getColumnIndex("list_url")));
			vo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			vo.setImg(cursor.getString(cursor.getColumnIndex("img")));
			vo.setVsetType(cursor.getString(cursor.getColumnIndex("vset_type")));

			vo.setPid(cursor.getString(cursor.getColumnIndex("pid")));
			vo.setVideoTitle(cursor.getString(cursor.getColumnIndex("video_title")));
			vo.setTime(cursor.getInt(cursor.getColumnIndex("time")));
			vo.setColumnSo(cursor.getString(cursor.getColumnIndex("display")));

			vo.setVsetPageid(cursor.getString(cursor.getColumnIndex("display_id")));
			list.add(vo);
		}
		cursor.close();
		// Reversed, so the list runs opposite to the cursor's row order.
		Collections.reverse(list);
		return list;
	}

	/**
	 * 
	 * @param pid
	 * @return 视频播放位置的时间，没有记录时为 -100
	 */
	public int getPlayTime(String pid) {
		Cursor cursor = db.rawQuery(" select * from " + DBOpenHelper.HIS_TBL_NAME
				+ " where pid = ?", new String[] { String.valueOf(pid) });
		// Only the first matching row is read, which is the single row per pid that addInfo
		// leaves.
		int count = cursor.getCount();
		if (count > 0) {
			cursor.moveToFirst();
			int index = cursor.getColumnIndex("time");
			int time = cursor.getInt(index);
			cursor.close();
			return time;
		} else {
			cursor.close();
			return Constants.HAS_NO_PLAYHIS;
		}
	}

	/**
	 * Clears the whole play history but keeps the table.
	 */
	public void deleteAll() {
		String sql = "delete  from " + DBOpenHelper.HIS_TBL_NAME;
		db.execSQL(sql);
	}

	public void close() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

}
