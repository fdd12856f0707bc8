/*
 * Follows the same access pattern as MemoDao but for memodetail rows: each call opens a database
 * from its own DatabaseOpenHelper and closes it in finally, save inserts or updates by rowid and
 * re-reads the row, and getRecord maps cursor columns by position. Unlike MemoDao, it adds a bulk
 * delete of every detail tied to one memo. Its lists sort by seq with _id as the tiebreak, not by
 * key.
 */
package info.androidx.stampnote2f.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MemoDetailDao {

	private DatabaseOpenHelper helper = null;
	public MemoDetailDao(Context context) {
		// コンストラクタ
			this.helper = new DatabaseOpenHelper(context);
	}

	/**
	 * 値設定の共通化
	 */
	public ContentValues setValue(MemoDetail sobj){
		// Leaves out _id, which save uses only in the update's where clause; memoid goes in as
		// stored on the object, 0 by default.
		ContentValues values = new ContentValues();
		values.put(MemoDetail.COLUMN_MEMOID, sobj.getMemoid());
		values.put(MemoDetail.COLUMN_SEQ, sobj.getSeq());
		values.put(MemoDetail.COLUMN_RESID, sobj.getResid());
		values.put(MemoDetail.COLUMN_CURRENTX, sobj.getCurrentx());
		values.put(MemoDetail.COLUMN_CURRENTY, sobj.getCurrenty());
		values.put(MemoDetail.COLUMN_ROTATE, sobj.getRotate());
		values.put(MemoDetail.COLUMN_SCALE, sobj.getScale());

		return values;
	}

	/**
	 * セーブ
	 */
   public MemoDetail save(MemoDetail sobj) {

		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues values = setValue(sobj);
			// A null rowid inserts; otherwise the row with that _id is updated, and if none exists
			// nothing changes and load returns null.
			Long rowid = sobj.getRowid();
			if (rowid == null) {
				rowid = db.insert(MemoDetail.TABLE_NAME, null, values);
			} else {
				db.update(MemoDetail.TABLE_NAME, values, "_id=?",
						new String[] { String.valueOf(rowid) });
			}
			return load(rowid);
		} finally {
			db.close();
		}
	}

   public void delete(MemoDetail sobj) {

		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.delete(MemoDetail.TABLE_NAME, "_id=?",
					new String[] { String.valueOf(sobj.getRowid()) });
		} finally {
			db.close();
		}
	}

	/**
	 * メモに紐づく明細をまとめて削除
	 */
	public void delete(Memo memo) {

		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// Removes every detail whose memoid equals the memo's rowid. MemoDao.delete touches
			// only the memo table, so a memo's details stay until this is called.
			db.delete(MemoDetail.TABLE_NAME, "memoid=?",
					new String[] { String.valueOf(memo.getRowid()) });
		} finally {
			db.close();
		}
	}

	/**
	 * Returns null when no row has this _id.
	 */
	public MemoDetail load(Long rowid) {

		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			Cursor cursor;
			cursor = db.query(MemoDetail.TABLE_NAME, null, "_id=?",
					new String[] { String.valueOf(rowid) }, null, null, null);
			cursor.moveToFirst();
			MemoDetail sobj = null;
			if (!cursor.isAfterLast()) {
				// データがある場合
				sobj = getRecord(cursor);
			}
			cursor.close();
			return sobj;
		} finally {
			db.close();
		}
	}

	public MemoDetail load(String selection, String[] selstr) {

		SQLiteDatabase db = helper.getReadableDatabase();
		// Defaults to a new detail, so no match or a logged exception yields an unsaved object
		// with null rowid, memoid 0 and scale 1 rather than null.
		MemoDetail sobj = new MemoDetail();
		try {
			Cursor cursor = null;
			cursor = db.query(MemoDetail.TABLE_NAME, null, selection,
					selstr, null, null, null);
			cursor.moveToFirst();

			if (!cursor.isAfterLast()) {
				// データがある場合
				sobj = getRecord(cursor);
			}
			cursor.close();
		}catch(Exception e){
			Log.e("error -- ",e.toString(), e);
		}finally {
			db.close();
		}
		return sobj;
	}

	// 一覧取得
	public List<MemoDetail> list() {

		SQLiteDatabase db = helper.getReadableDatabase();
		List<MemoDetail> objlist = new ArrayList<>();
		try {
			Cursor cursor;
			// Ordered by seq, and rows with equal seq fall back to _id order.
			cursor = db.query(MemoDetail.TABLE_NAME, null, null, null,
					null, null, MemoDetail.COLUMN_SEQ + "," + MemoDetail.COLUMN_ID);
			cursor.moveToFirst();

			MemoDetail obj = null;
			while (!cursor.isAfterLast()) {
				// データがある場合
				obj = getRecord(cursor);
				objlist.add(obj);
				cursor.moveToNext();
			}
			cursor.close();
		} finally {
			db.close();
		}
		return objlist;

	}
	// 一覧取得　条件あり
	public List<MemoDetail> list(String selection, String[] selstr) {

		SQLiteDatabase db = helper.getReadableDatabase();
		List<MemoDetail> objlist = new ArrayList<>();
		try {
			Cursor cursor = null;
			// Same ordering as list(); an exception is logged and the rows read so far are
			// returned.
			cursor = db.query(MemoDetail.TABLE_NAME, null, selection,
					selstr, null, null, MemoDetail.COLUMN_SEQ + "," + MemoDetail.COLUMN_ID);
			cursor.moveToFirst();

			MemoDetail obj = null;
			while (!cursor.isAfterLast()) {
				// データがある場合
				obj = getRecord(cursor);
				objlist.add(obj);
				cursor.moveToNext();
			}
			cursor.close();
		}catch(Exception e){
			Log.e("error -- ",e.toString(), e);
		}finally {
			db.close();
		}
		return objlist;

	}

	// 一覧取得　条件あり
	public List<MemoDetail> list(String selection, String[] selstr, String coname) {

		SQLiteDatabase db = helper.getReadableDatabase();
		// A null coname sorts by seq alone, without the _id tiebreak the other lists use.
		if(coname==null){
			coname = MemoDetail.COLUMN_SEQ;
		}
		List<MemoDetail> objlist = new ArrayList<>();
		try {
			Cursor cursor = null;
			cursor = db.query(MemoDetail.TABLE_NAME, null, selection,
					selstr, null, null, coname);
			cursor.moveToFirst();

			MemoDetail obj = null;
			while (!cursor.isAfterLast()) {
				// データがある場合
				obj = getRecord(cursor);
				objlist.add(obj);
				cursor.moveToNext();
			}
			cursor.close();
		} catch(Exception e){
			Log.e("error -- ",e.toString(), e);
		}finally {
			db.close();
		}
		return objlist;

	}

	private MemoDetail getRecord(Cursor cursor) {
		MemoDetail obj = new MemoDetail();

		// Positional read: the table must yield _id, memoid, seq, resid, currentx, currenty,
		// rotate, scale in that order, and a column added before scale would shift every later
		// field.
		int col = 0;
		obj.setRowid(cursor.getLong(col++));
		obj.setMemoid(cursor.getLong(col++));
		obj.setSeq(cursor.getInt(col++));
		obj.setResid(cursor.getInt(col++));
		obj.setCurrentx(cursor.getFloat(col++));
		obj.setCurrenty(cursor.getFloat(col++));
		obj.setRotate(cursor.getInt(col++));
		obj.setScale(cursor.getFloat(col++));
		return obj;
	}

} //class
