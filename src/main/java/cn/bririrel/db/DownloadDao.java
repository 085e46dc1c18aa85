/*
 * Keeps download progress in DOWNLOAD_RECODE_NAME, keyed in practice by pid. addInfo writes or
 * overwrites a row, and each get method reads one column of the first row for a pid. The query
 * methods return every row as DownloadBean objects in reversed order. hasPidOver treats an
 * is_load_over value of "4" as finished. The constructor opens a writable connection that every
 * method shares until close.
 */
package cn.bririrel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixtato.beans.db.DownloadBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 数据库操作类
 */
public class DownloadDao {
	private SQLiteDatabase db;

	public DownloadDao(Context context) {
		DBOpenHelper helper = new DBOpenHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * Returns rows changed: 0 if the pid is absent, more than 1 if the pid was stored twice.
	 */
	public int UpdateIs_load_overByPid(String pid, String is_load_over) {// 返回更新的行数
		ContentValues values = new ContentValues();
		values.put("is_load_over", is_load_over);

		int count = db.update(DBOpenHelper.DOWNLOAD_RECODE_NAME, values, "pid=?",
				new String[] { pid });

		return count;

	}

	/**
	 * auto_img is absent from these values. New rows get null there, and updated rows keep
	 * whatever they had.
	 */
	public void addInfo(DownloadBean vo) {
		ContentValues values = new ContentValues();

		values.put("vset_id", vo.getVsetid());
		values.put("pid", vo.getPid());
		values.put("img_url", vo.getImg_url());
		values.put("video_title", vo.getVideo_title());
		values.put("ts_point", vo.getTs_point());
		values.put("ts_count", vo.getTs_count());
		values.put("record_path", vo.getRecord_path());
		values.put("time", vo.getTime());
		values.put("videos_title", vo.getVideos_title());
		values.put("is_load_over", vo.getIs_load_over());
		values.put("download_url", vo.getDownload_url());

		// Chooses update when the pid exists and insert otherwise, which keeps one row per pid as
		// long as all writes come through here.
		if (hasPidIdInfo(vo.getPid())) {
			// Updates every row carrying this pid, so any existing duplicates all get the same
			// values.
			db.update(DBOpenHelper.DOWNLOAD_RECODE_NAME, values, "pid=?",
					new String[] { vo.getPid() });
		} else {
			db.insert(DBOpenHelper.DOWNLOAD_RECODE_NAME, null, values);
		}
	}

	/**
	 * Removes all rows sharing this vset_id, possibly across several pids, and returns the count.
	 */
	public long deleteVsetIdInfo(String vSetId) {
		long count = db.delete(DBOpenHelper.DOWNLOAD_RECODE_NAME, "vset_id = ? ",
				new String[] { vSetId });
		return count;
	}

	public long deletePidInfo(String pid) {
		long count = db.delete(DBOpenHelper.DOWNLOAD_RECODE_NAME, "pid = ? ",
				new String[] { pid });
		return count;
	}

	/**
	 * Returns ts_point from the first row for the pid, or "-1" when none matches. A stored null
	 * comes back as null, not "-1".
	 */
	public String getTs_pointInfo(String Pid) {
		Cursor cursor = db.rawQuery(" select * from "
				+ DBOpenHelper.DOWNLOAD_RECODE_NAME + " where pid = ?",
				new String[] { String.valueOf(Pid) });

		// moveToNext runs only when a row exists and places the cursor on the first match.
		if (cursor == null || cursor.getCount() <= 0 || (!cursor.moveToNext())) {
			if (cursor != null) {
				cursor.close();
			}

			return "-1";
		} else {
			String ts_point = cursor.getString(cursor.getColumnIndex("ts_point"));
			cursor.close();
			return ts_point;
		}

	}

	/**
	 * Same lookup for ts_count with the same "-1" marker, so a missing row and a stored "-1" look
	 * alike.
	 */
	public String getTs_countInfo(String Pid) {
		Cursor cursor = db.rawQuery(" select * from "
				+ DBOpenHelper.DOWNLOAD_RECODE_NAME + " where pid = ?",
				new String[] { String.valueOf(Pid) });

		if (cursor == null || cursor.getCount() <= 0 || (!cursor.moveToNext())) {
			if (cursor != null) {
				cursor.close();
			}

			return "-1";
		} else {
			String ts_count = cursor.getString(cursor.getColumnIndex("ts_count"));
			cursor.close();
			return ts_count;
		}

	}

	/**
	 * Returns the raw status text or "-1". hasPidOver gives the boolean view of this column.
	 */
	public String getIs_load_overInfo(String Pid) {
		Cursor cursor = db.rawQuery(" select * from "
				+ DBOpenHelper.DOWNLOAD_RECODE_NAME + " where pid = ?",
				new String[] { String.valueOf(Pid) });

		if (cursor == null || cursor.getCount() <= 0 || (!cursor.moveToNext())) {
			if (cursor != null) {
				cursor.close();
			}

			return "-1";
		} else {
			String is_load_over = cursor.getString(cursor.getColumnIndex("is_load_over"));
			cursor.close();
			return is_load_over;
		}

	}

	/**
	 * Returns the record_path column of the first row for the pid, or "-1".
	 */
	public String getTs_PathInfo(String Pid) {
		Cursor cursor = db.rawQuery(" select * from "
				+ DBOpenHelper.DOWNLOAD_RECODE_NAME + " where pid = ?",
				new String[] { String.valueOf(Pid) });

		if (cursor == null || cursor.getCount() <= 0 || (!cursor.moveToNext())) {
			if (cursor != null) {
				cursor.close();
			}

			return "-1";
		} else {
			String record_path = cursor.getString(cursor.getColumnIndex("record_path"));
			cursor.close();
			return record_path;
		}

	}

	/**
	 * Returns download_url the same way, with "-1" when the pid is absent.
	 */
	public String getDownload_Url(String Pid) {
		Cursor cursor = db.rawQuery(" select * from "
				+ DBOpenHelper.DOWNLOAD_RECODE_NAME + " where pid = ?",
				new String[] { String.valueOf(Pid) });

		if (cursor == null || cursor.getCount() <= 0 || (!cursor.moveToNext())) {
			if (cursor != null) {
				cursor.close();
			}

			return "-1";
		} else {
			String download_url = cursor.getString(cursor.getColumnIndex("download_url"));
			cursor.close();
			return download_url;
		}

	}

	/**
	 * Maps every row, then reverses the list so it comes out opposite to the cursor's row order.
	 * Reversing an empty list changes nothing.
	 */
	public List<DownloadBean> queryInfo() {
		List<DownloadBean> list = new ArrayList<DownloadBean>();

		Cursor cursor = db.rawQuery(" select * from "
				+ DBOpenHelper.DOWNLOAD_RECODE_NAME, null);
		if (cursor == null || cursor.getCount() <= 0) {
			cursor.close();
			Collections.reverse(list);
			return list;
		}
		while (cursor.moveToNext()) {
			DownloadBean vo = new DownloadBean();

			vo.setVsetid(cursor.getString(cursor.getColumnIndex("vset_id")));
			vo.setPid(cursor.getString(cursor.getColumnIndex("pid")));
			vo.setImg_url(cursor.getString(cursor.getColumnIndex("img_url")));
			vo.setVideo_title(cursor.getString(cursor.getColumnIndex("video_title")));
			vo.setTs_point(cursor.getString(cursor.getColumnIndex("ts_point")));
			vo.setTs_count(cursor.getString(cursor.getColumnIndex("ts_count")));
			vo.setRecord_path(cursor.getString(cursor.getColumnIndex("record_path")));
			vo.setTime(cursor.getString(cursor.getColumnIndex("time")));
			vo.setVideos_title(cursor.getString(cursor.getColumnIndex("videos_title")));
			vo.setIs_load_over(cursor.getString(cursor.getColumnIndex("is_load_over")));
			vo.setDownload_url(cursor.getString(cursor.getColumnIndex("download_url")));
			list.add(vo);
		}
		cursor.close();
		Collections.reverse(list);
		return list;
	}

	public List<DownloadBean> queryInfoOrdByIs_load_over() {
		List<DownloadBean> list = new ArrayList<DownloadBean>();

		// is_load_over is TEXT, so the sort compares strings. For example, "0", "2", "4" ascend
		// and the final reverse gives "4", "2", "0", putting finished rows first; "10" would sort
		// before "4".
		Cursor cursor = db.rawQuery(" select * from "
				+ DBOpenHelper.DOWNLOAD_RECODE_NAME + " order by is_load_over asc", null);
		if (cursor == null || cursor.getCount() <= 0) {
			cursor.close();
			Collections.reverse(list);
			return list;
		}
		while (cursor.moveToNext()) {
			DownloadBean vo = new DownloadBean();

			vo.setVsetid(cursor.getString(cursor.getColumnIndex("vset_id")));
			vo.setPid(cursor.getString(cursor.getColumnIndex("pid")));
			vo.setImg_url(cursor.getString(cursor.getColumnIndex("img_url")));
			vo.setVideo_title(cursor.getString(cursor.getColumnIndex("video_title")));
			vo.setTs_point(cursor.getString(cursor.getColumnIndex("ts_point")));
			vo.setTs_count(cursor.getString(cursor.getColumnIndex("ts_count")));
			vo.setRecord_path(cursor.getString(cursor.getColumnIndex("record_path")));
			vo.setTime(cursor.getString(cursor.getColumnIndex("time")));
			vo.setVideos_title(cursor.getString(cursor.getColumnIndex("videos_title")));
			vo.setIs_load_over(cursor.getString(cursor.getColumnIndex("is_load_over")));
			vo.setDownload_url(cursor.getString(cursor.getColumnIndex("download_url")));
			list.add(vo);
		}
		cursor.close();
		Collections.reverse(list);
		return list;
	}

	/**
	 * True when any row has this vset_id. A null id is searched as the text "null".
	 */
	public boolean hasVsetIdInfo(String vset_id) {
		Cursor cursor = db.rawQuery(" select * from "
				+ DBOpenHelper.DOWNLOAD_RECODE_NAME + " where vset_id = ?",
				new String[] { String.valueOf(vset_id) });
		int count = cursor.getCount();
		if (count > 0) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	/**
	 * A null pid is searched as the text "null".
	 */
	public boolean hasPidIdInfo(String pid) {
		// addInfo calls this to choose between update and insert.
		Cursor cursor = db.rawQuery(" select * from "
				+ DBOpenHelper.DOWNLOAD_RECODE_NAME + " where pid = ?",
				new String[] { String.valueOf(pid) });
		int count = cursor.getCount();
		if (count > 0) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	/**
	 * @param pid
	 * @return true 为已经下载完成 false 为没下载完成
	 */
	public boolean hasPidOver(String pid) {
		Cursor cursor = db.rawQuery(" select * from "
				+ DBOpenHelper.DOWNLOAD_RECODE_NAME + " where pid = ?",
				new String[] { String.valueOf(pid) });

		// A missing row returns false, the same answer as an unfinished download.
		if (cursor == null || cursor.getCount() <= 0 || (!cursor.moveToNext())) {
			if (cursor != null) {
				cursor.close();
			}
			return false;
		} else {
			String is_load_over = cursor.getString(cursor.getColumnIndex("is_load_over"));
			// Only the exact text "4" counts as finished. Null, "-1" or any other status gives
			// false.
			if (is_load_over != null && is_load_over.equals("4")) {
				cursor.close();
				return true;
			} else {
				cursor.close();
				return false;
			}

		}
	}

	/**
	 * Removes every download record and keeps the table.
	 */
	public void deleteAll() {
		String sql = "delete  from " + DBOpenHelper.DOWNLOAD_RECODE_NAME;
		db.execSQL(sql);
	}

	/**
	 * Once the connection is closed, further calls on this instance fail, so each instance is used
	 * until this point only.
	 */
	public void close() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
}
