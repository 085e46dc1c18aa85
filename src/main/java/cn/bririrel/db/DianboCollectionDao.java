/*
 * Stores and reads on-demand favourites in DIANBO_COLLECTION_TBL_NAME, mapping each row to a
 * VodCollectBean by column name. The constructor opens one writable connection that every method
 * uses. Callers must call close when done and not use the instance afterwards.
 */
package cn.bririrel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixtato.beans.db.VodCollectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 点播 收藏记录表
 */
public class DianboCollectionDao {
	/**
	 * Opened in the constructor and shut by close().
	 */
	private SQLiteDatabase db;

	public DianboCollectionDao(Context context) {
		DBOpenHelper helper = new DBOpenHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * Inserts without checking for duplicates, so callers check hasInfo first. A null vset id
	 * breaks the NOT NULL constraint; insert then returns -1, which is discarded.
	 */
	public void addInfo(VodCollectBean vo) {
		ContentValues values = new ContentValues();
		values.put("vset_id", vo.getVsetid());
		values.put("cid", vo.getCid());
		values.put("category", vo.getCategory());
		values.put("hot_url", vo.getHotUrl());
		values.put("list_url", vo.getListUrl());
		values.put("title", vo.getTitle());
		values.put("img", vo.getImg());
		values.put("vset_type", vo.getVsetType());
		db.insert(DBOpenHelper.DIANBO_COLLECTION_TBL_NAME, null, values);
	}

	/**
	 * Removes every row with this vset id and returns how many went, which is 0 when none matched.
	 */
	public long deleteInfo(String vSetId) {
		long count = db.delete(DBOpenHelper.DIANBO_COLLECTION_TBL_NAME, "vset_id = ? ",
				new String[] { vSetId });
		return count;
	}

	public List<VodCollectBean> queryInfo() {
		List<VodCollectBean> list = new ArrayList<VodCollectBean>();

		Cursor cursor = db.rawQuery(" select * from "
				+ DBOpenHelper.DIANBO_COLLECTION_TBL_NAME, null);
		// An empty table yields an empty list.
		if (cursor == null || cursor.getCount() <= 0) {
			cursor.close();
			return list;
		}
		while (cursor.moveToNext()) {
			VodCollectBean vo = new VodCollectBean();
			vo.setVsetid(cursor.getString(cursor.getColumnIndex("vset_id")));
			vo.setCid(cursor.getString(cursor.getColumnIndex("cid")));
			vo.setCategory(cursor.getString(cursor.getColumnIndex("category")));
			vo.setHotUrl(cursor.getString(cursor.getColumnIndex("hot_url")));
			vo.setListUrl(cursor.getString(cursor.getColumnIndex("list_url")));
			vo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			vo.setImg(cursor.getString(cursor.getColumnIndex("img")));
			vo.setVsetType(cursor.getString(cursor.getColumnIndex("vset_type")));

			list.add(vo);
		}
		cursor.close();
		return list;
	}

	/**
	 * String.valueOf turns a null id into the text "null", so the query looks for that literal
	 * instead of throwing.
	 */
	public boolean hasInfo(String vset_id) {
		Cursor cursor = db.rawQuery(" select * from "
				+ DBOpenHelper.DIANBO_COLLECTION_TBL_NAME + " where vset_id = ?",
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
	 * Removes all rows but keeps the table.
	 */
	public void deleteAll() {
		String sql = "delete  from " + DBOpenHelper.DIANBO_COLLECTION_TBL_NAME;
		db.execSQL(sql);
	}

	public void close() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

}
