package cn.bririrel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索记录表（search_type：0 点播，1 直播，2 按内容搜索）
 */
public class SearchHisDao {
	private SQLiteDatabase db;

	public SearchHisDao(Context context) {
		DBOpenHelper helper = new DBOpenHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * Stores the key once per type: an earlier row with the same key and type is removed first,
	 * so a repeated search moves to the front of queryInfos.
	 */
	public void addInfos(String key, String type) {
		deleteByKey(key, type);
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("search_type", type);
		db.insert(DBOpenHelper.SEARCH_HIST_TBL_NAME, null, values);
	}

	/**
	 * Returns the keys of this type, the newest first; an empty list when there are none.
	 */
	public List<String> queryInfos(String type) {
		List<String> list = new ArrayList<String>();
		Cursor cursor = db.rawQuery("select key from " + DBOpenHelper.SEARCH_HIST_TBL_NAME
				+ " where search_type = ? order by _id desc", new String[] { type });
		while (cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		cursor.close();
		return list;
	}

	public void deleteByKey(String key, String type) {
		db.delete(DBOpenHelper.SEARCH_HIST_TBL_NAME, "key = ? and search_type = ?",
				new String[] { key, type });
	}

	public void deleteAll(String type) {
		db.delete(DBOpenHelper.SEARCH_HIST_TBL_NAME, "search_type = ?", new String[] { type });
	}

	public void close() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
}
