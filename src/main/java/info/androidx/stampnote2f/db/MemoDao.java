/*
 * Reads and writes memo rows through a DatabaseOpenHelper built in the constructor, opening a
 * database for each call and closing it in a finally block. save turns a Memo into ContentValues
 * with setValue, inserts when the rowid is null or updates the row with that _id otherwise, then
 * reads the row back with load(Long). Every read goes through getRecord, which maps cursor columns
 * to Memo fields by position. The single-object and list variants differ in what they return on no
 * match and whether they catch exceptions.
 */
package info.androidx.stampnote2f.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MemoDao {

	private DatabaseOpenHelper helper = null;
	public MemoDao(Context context) {
		// コンストラクタ
			this.helper = new DatabaseOpenHelper(context);
	}

	/**
	 * 値設定の共通化
	 */
	public ContentValues setValue(Memo sobj) {

		// The _id is never put here; update picks the row through its where clause instead.
		// backrowid is written through getBackrowid, so an unset value is stored as the memo's own
		// rowid, or null for a memo not yet inserted.
		ContentValues values = new ContentValues();
		values.put(Memo.COLUMN_KEY, sobj.getKey());
		values.put(Memo.COLUMN_CONTENT, sobj.getContent());
		values.put(Memo.COLUMN_CURRENTX, sobj.getCurrentx());
		values.put(Memo.COLUMN_CURRENTY, sobj.getCurrenty());
		values.put(Memo.COLUMN_ROTATE, sobj.getRotate());
		values.put(Memo.COLUMN_SCALE, sobj.getScale());
		values.put(Memo.COLUMN_PICID, sobj.getPicid());
		values.put(Memo.COLUMN_BACKID, sobj.getBackid());
		values.put(Memo.COLUMN_TAG, sobj.getTag());
		values.put(Memo.COLUMN_BACKROWID, sobj.getBackrowid());

		return values;
	}

	public String getDirectInsert(Memo sobj) {
		StringBuilder ins = new StringBuilder();
		ins.append("insert into " + sobj.TABLE_NAME + "(");
		ins.append(sobj.COLUMN_ID + ",");
		ins.append(sobj.COLUMN_KEY + ",");
		ins.append(sobj.COLUMN_CONTENT + ",");
		ins.append(sobj.COLUMN_CURRENTX + ",");
		ins.append(sobj.COLUMN_CURRENTY + ",");
		ins.append(sobj.COLUMN_ROTATE + ",");
		ins.append(sobj.COLUMN_SCALE + ",");
		ins.append(sobj.COLUMN_PICID + ",");
		ins.append(sobj.COLUMN_BACKID + ",");
		ins.append(sobj.COLUMN_TAG + ",");
		ins.append(sobj.COLUMN_BACKROWID + ")");
		ins.append(" VALUES (");
		ins.append(sobj.getRowid() + ",");
		ins.append("'" + sobj.getKey() + "',");
		ins.append("'" + sobj.getContent() + "',");
		ins.append("'" + sobj.getCurrentx() + "',");
		ins.append("'" + sobj.getCurrenty() + "',");
		ins.append("'" + sobj.getRotate() + "',");
		ins.append("'" + sobj.getScale() + "',");
		ins.append("'" + sobj.getPicid() + "',");
		ins.append("'" + sobj.getBackid() + "',");
		ins.append("'" + sobj.getTag() + "',");
		ins.append("'" + sobj.getBackrowid() + "'");
		ins.append(")");
		return "insert into buyder (_id,title) values (99,'aaa')";
	}


	/**
	 * セーブ
	 */
   public Memo save(Memo sobj) {

		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues values = setValue(sobj);
			// SQLiteDatabase.insert returns the new row id, or -1 on failure, in which case load
			// normally finds nothing and save returns null.
			Long rowid = sobj.getRowid();
			if (rowid == null) {
				rowid = db.insert(Memo.TABLE_NAME, null, values);
			} else {
				db.update(Memo.TABLE_NAME, values, "_id=?",
						new String[] { String.valueOf(rowid) });
			}
			// Returns a new object read from the table, not sobj, so the assigned rowid is only on
			// the returned memo.
			return load(rowid);
		} finally {
			db.close();
		}
	}

   public void delete(Memo sobj) {

		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// A null rowid is bound as the text "null" by String.valueOf.
			db.delete(Memo.TABLE_NAME, "_id=?",
					new String[] { String.valueOf(sobj.getRowid()) });
		} finally {
			db.close();
		}
	}

	/**
	 * Returns null when no row has the given _id.
	 */
	public Memo load(Long rowid) {

		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			Cursor cursor;
			cursor = db.query(Memo.TABLE_NAME, null, "_id=?",
					new String[] { String.valueOf(rowid) }, null, null, null);
			cursor.moveToFirst();
			Memo sobj = null;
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

	public Memo load(String selection, String[] selstr) {

		SQLiteDatabase db = helper.getReadableDatabase();
		// Starts from a new default memo, so on no match or a logged exception the caller gets an
		// unsaved memo with null rowid instead of null, and saving it would insert a new row. Only
		// the first matching row is used.
		Memo sobj = new Memo();
		try {
			Cursor cursor = null;
			cursor = db.query(Memo.TABLE_NAME, null, selection,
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
	public List<Memo> list() {

		SQLiteDatabase db = helper.getReadableDatabase();
		List<Memo> objlist = new ArrayList<>();
		try {
			Cursor cursor;
			// Sorted by _id; unlike the filtered lists, exceptions here are not caught and reach
			// the caller.
			cursor = db.query(Memo.TABLE_NAME, null, null, null,
					null, null, Memo.COLUMN_ID);
			cursor.moveToFirst();

			Memo obj = null;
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
	public List<Memo> list(String selection, String[] selstr) {

		SQLiteDatabase db = helper.getReadableDatabase();
		List<Memo> objlist = new ArrayList<>();
		try {
			Cursor cursor = null;
			// Sorted by key; an exception is logged and the rows read before it are still
			// returned.
			cursor = db.query(Memo.TABLE_NAME, null, selection,
					selstr, null, null, Memo.COLUMN_KEY);
			cursor.moveToFirst();

			Memo obj = null;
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
	public List<Memo> list(String selection, String[] selstr, String coname) {

		SQLiteDatabase db = helper.getReadableDatabase();
		// A null coname falls back to sorting by key; any other value goes straight into the ORDER
		// BY clause.
		if(coname==null){
			coname = Memo.COLUMN_KEY;
		}
		List<Memo> objlist = new ArrayList<>();
		try {
			Cursor cursor = null;
			cursor = db.query(Memo.TABLE_NAME, null, selection,
					selstr, null, null, coname);
			cursor.moveToFirst();

			Memo obj = null;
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

	private Memo getRecord(Cursor cursor) {
		Memo obj = new Memo();

		// Reads columns by index, so it relies on a null projection returning the table's columns
		// in this order: _id, key, content, currentx, currenty, rotate, scale, picid, backid, tag,
		// backrowid. Adding or reordering a column in the schema shifts every later field.
		int col = 0;
		obj.setRowid(cursor.getLong(col++));
		obj.setKey(cursor.getString(col++));
		obj.setContent(cursor.getString(col++));
		obj.setCurrentx(cursor.getFloat(col++));
		obj.setCurrenty(cursor.getFloat(col++));
		obj.setRotate(cursor.getInt(col++));
		obj.setScale(cursor.getFloat(col++));
		obj.setPicid(cursor.getLong(col++));
		obj.setBackid(cursor.getInt(col++));
		obj.setTag(cursor.getString(col++));
		obj.setBackrowid(cursor.getLong(col++));
		return obj;
	}

} //class
