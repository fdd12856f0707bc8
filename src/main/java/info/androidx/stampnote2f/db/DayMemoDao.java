/*
 * Reads and writes daymemo rows through a DatabaseOpenHelper that each DAO instance creates. Every
 * method opens the database, runs one statement or query, and closes it in a finally block. Rows
 * are mapped to DayMemo objects by column position in getRecord. save picks insert or update from
 * the rowid, then re-reads the row with load, which opens and closes the database again. The
 * selection-based readers log exceptions and return what they have, while load(Long), list() and
 * the group lists let exceptions propagate.
 */
package info.androidx.stampnote2f.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DayMemoDao {
    private DatabaseOpenHelper helper = null;

    public DayMemoDao(Context context) {
    	helper = new DatabaseOpenHelper(context);
    }
    
    /**
     * _id is left out so that an insert lets autoincrement assign the key and an update never
     * changes it. Because the values come from the getters, null content, hiduke or mark values
     * become empty strings.
     */
    public ContentValues setValue(DayMemo dayMemo){
    	//内容設定
        ContentValues values = new ContentValues();
        values.put(DayMemo.COLUMN_TITLE, dayMemo.getTitle());
        values.put(DayMemo.COLUMN_CONTENT, dayMemo.getContent());
        values.put(DayMemo.COLUMN_HIDUKE, dayMemo.getHiduke());
        values.put(DayMemo.COLUMN_CHECK, dayMemo.getChecka());
        values.put(DayMemo.COLUMN_MARK, dayMemo.getMark());
        values.put(DayMemo.COLUMN_MARK2, dayMemo.getMark2());
        values.put(DayMemo.COLUMN_MARKID, dayMemo.getMarkid());
        values.put(DayMemo.COLUMN_MARK2ID, dayMemo.getMark2id());
        return values;
    }

    public String getDirectInsert(DayMemo dayMemo){
    	StringBuilder sb = new StringBuilder();
    	sb.append("insert into ").append(DayMemo.TABLE_NAME).append("(");
    	sb.append(DayMemo.COLUMN_ID).append(",");
    	sb.append(DayMemo.COLUMN_TITLE).append(",");
    	sb.append(DayMemo.COLUMN_CONTENT).append(",");
    	sb.append(DayMemo.COLUMN_HIDUKE).append(",");
    	sb.append(DayMemo.COLUMN_MARK).append(",");
    	sb.append(DayMemo.COLUMN_CHECK).append(",");
    	sb.append(DayMemo.COLUMN_MARK2).append(",");
    	sb.append(DayMemo.COLUMN_MARKID).append(",");
    	sb.append(DayMemo.COLUMN_MARK2ID).append("").append(") VALUES (");
    	sb.append(dayMemo.getRowid() + ",");
    	sb.append("'" + dayMemo.getTitle() + "',");
    	sb.append("'" + dayMemo.getContent() + "',");
    	sb.append("'" + dayMemo.getHiduke() + "',");
    	sb.append("'" + dayMemo.getChecka() + "',");
    	sb.append("'" + dayMemo.getMark() + "',");
    	sb.append("'" + dayMemo.getMark2() + "',");
    	sb.append("'" + dayMemo.getMarkid() + "',");
    	sb.append("'" + dayMemo.getMark2id() + "'").append(")");
    	String ret = "insert into dayMemoder (_id,title) values (99,'aaa')";
    	return ret;
    }
    
    /**
     *  保存
     *  <br>
     *  rowidの値がnullならINSERT、NULL以外ならUPDATE
     *  @param  dayMemo
     *  @return id含むdayMemo
     */ 
    public DayMemo save(DayMemo dayMemo) {
        // A null rowid means insert. db.insert returns -1 on failure, so load(-1) then finds no
        // row and save returns null. An update on an id that no longer exists changes 0 rows and
        // also returns null.
        SQLiteDatabase db  = helper.getWritableDatabase();
        try{
        	ContentValues values = setValue(dayMemo);

            Long id = dayMemo.getRowid();

	        if(id == null){
	            id = db.insert(DayMemo.TABLE_NAME, null, values);
	        } else {
	            db.update(DayMemo.TABLE_NAME, values, DayMemo.COLUMN_ID + "=?", new String[]{String.valueOf(id)});
	        }
            // Returning a freshly loaded object makes the result carry the _id that the insert
            // assigned.
            return load(id);
        } finally {
            db.close();
        }
    }
    
    /**
     * 削除用
     * @param dayMemo
     */
    public void delete(DayMemo dayMemo) {
        SQLiteDatabase db  = helper.getWritableDatabase();
        try{
            // A null rowid becomes the string "null" through String.valueOf, which matches no
            // integer _id, so nothing is deleted.
            db.delete(DayMemo.TABLE_NAME, DayMemo.COLUMN_ID + "=?", new String[]{String.valueOf(dayMemo.getRowid())});
        } finally {
            db.close();
        }
    }

    /**
     * 編集対象のdayMemoを１件取得
     * @param id
     * @return 編集対象dayMemo
     */
    public DayMemo load(Long id) {
        SQLiteDatabase db  = helper.getReadableDatabase();
        Cursor cursor = null;
        try{
            // Passing null as the column list returns every column in table order, which getRecord
            // depends on. No match returns null.
            cursor = db.query(DayMemo.TABLE_NAME, null, DayMemo.COLUMN_ID + "=?", new String[]{String.valueOf(id)}, null, null, null);
            cursor.moveToFirst();            
            DayMemo dayMemo = null;
            //現状、１件のはず。whileとかにする必要ない
            if(!cursor.isAfterLast()){
            	dayMemo = getRecord(cursor);
            }
            
            return dayMemo;
        } finally {
            // 読み込み中に例外が出てもカーソルを閉じる
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }


    /**
     * Unlike load(Long), this never returns null. With no match, or after a logged error, it
     * returns a new DayMemo whose rowid is null, which save would insert. There is no ORDER BY, so
     * when several rows match, which one comes first is not defined.
     */
    public DayMemo load(String selection, String[] selectionArgs) {
        SQLiteDatabase db  = helper.getReadableDatabase();
        DayMemo dayMemo = new DayMemo();
        Cursor cursor = null;
        try{
            cursor = db.query(DayMemo.TABLE_NAME, null, selection, selectionArgs, null, null, null);
            cursor.moveToFirst();
            //先頭の１件のみ取得
            if(!cursor.isAfterLast()){
            	dayMemo = getRecord(cursor);
            }
        }catch (Exception e){
			Log.e("error -- ", e.toString(), e);
        }finally {
            // 読み込み中に例外が出てもカーソルを閉じる
            if (cursor != null) {
                cursor.close();
            }
            db.close();

        }
        return dayMemo;
    }

    /**
     * 表示用一覧の為のリスト
     * @return dayMemoリスト
     */
    public List<DayMemo> list() {
        SQLiteDatabase db  = helper.getReadableDatabase();
    	List<DayMemo> lists = new ArrayList<DayMemo>();
        Cursor cursor = null;
        try{
            // Ordering by the autoincrement _id gives insertion order.
            cursor = db.query(DayMemo.TABLE_NAME, null, null , null, null, null, DayMemo.COLUMN_ID );
            cursor.moveToFirst();            
            while(!cursor.isAfterLast()){
            	DayMemo dayMemo = getRecord(cursor);
            	lists.add(dayMemo);
            	cursor.moveToNext();
            }
        } finally {
            // 読み込み中に例外が出てもカーソルを閉じる
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    	return lists;
    }

    public List<DayMemo> list(String selection, String[] selectionArgs) {
        SQLiteDatabase db  = helper.getReadableDatabase();
        List<DayMemo> lists = new ArrayList<DayMemo>();
        Cursor cursor = null;
        try{
            // hiduke is text in the zero-padded yyyy年mm月dd日 form, so sorting by text also sorts by
            // date.
            cursor = db.query(DayMemo.TABLE_NAME, null, selection , selectionArgs, null, null, DayMemo.COLUMN_HIDUKE );
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
            	DayMemo dayMemo = getRecord(cursor);
            	lists.add(dayMemo);
            	cursor.moveToNext();
            }
        }catch (Exception e){
			Log.e("error -- ", e.toString(), e);
        }finally {
            // 読み込み中に例外が出てもカーソルを閉じる
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return lists;
    }

	public List<DayMemo> list(String selection, String[] selectionArgs, String orderby) {
        SQLiteDatabase db  = helper.getReadableDatabase();
		// A null orderby falls back to hiduke, so list(sel, args, null) behaves the same as
		// list(sel, args).
		if(orderby == null) orderby = DayMemo.COLUMN_HIDUKE;
        List<DayMemo> lists = new ArrayList<DayMemo>();
        Cursor cursor = null;
        try{
            cursor = db.query(DayMemo.TABLE_NAME, null, selection , selectionArgs, null, null, orderby );
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
            	DayMemo dayMemo = getRecord(cursor);
            	lists.add(dayMemo);
            	cursor.moveToNext();
            }
        }catch (Exception e){
			Log.e("error -- ", e.toString(), e);
        }finally {
            // 読み込み中に例外が出てもカーソルを閉じる
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return lists;
    }
	
	//タイトルのみの一覧リスト
	public List<DayMemo> listTitleGroup(String selection) {
    	SQLiteDatabase db  = helper.getReadableDatabase();
    	try{
            // Grouping by title produces one DayMemo per distinct title, sorted by title.
            // getRecTitle reads only column 0, so the count(*) is dropped. selection takes no
            // arguments, so it must be complete literal SQL.
            Cursor cursor = db.query(DayMemo.TABLE_NAME, new String[]{DayMemo.COLUMN_TITLE,"count(*)"}, selection, null, DayMemo.COLUMN_TITLE, null, DayMemo.COLUMN_TITLE );
	 
            List<DayMemo> lists = new ArrayList<DayMemo>();
            cursor.moveToFirst();            
            while(!cursor.isAfterLast()){
            	lists.add(getRecTitle(cursor));
            	cursor.moveToNext();
            }
            cursor.close();
            return lists;
        } finally {
            db.close();
        }
	}
	//日付のみの一覧リスト
	public List<DayMemo> listHidukeGroup(String selection) {
    	SQLiteDatabase db  = helper.getReadableDatabase();
    	Cursor cursor = null;
    	try{
            // Each distinct date becomes one DayMemo built through setHiduke, so its from fields
            // are parsed from the grouped value.
            cursor = db.query(DayMemo.TABLE_NAME, new String[]{DayMemo.COLUMN_HIDUKE,"count(*)"}, selection, null, DayMemo.COLUMN_HIDUKE, null, DayMemo.COLUMN_HIDUKE );
	 
            List<DayMemo> lists = new ArrayList<DayMemo>();
            cursor.moveToFirst();            
            while(!cursor.isAfterLast()){
            	lists.add(getRecHiduke(cursor));
            	cursor.moveToNext();
            }
            return lists;
        } finally {
            // 読み込み中に例外が出てもカーソルを閉じる
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
	}

	private DayMemo getRecTitle (Cursor cursor) {
    	DayMemo rec = new DayMemo();
    	//title
    	int t = 0;
    	rec.setTitle(cursor.getString(t++));
    	return rec;
    }
    
	private DayMemo getRecHiduke (Cursor cursor) {
    	DayMemo rec = new DayMemo();
    	//hiduke
    	int t = 0;
    	rec.setHiduke(cursor.getString(t++));
    	return rec;
    }

	/**
	 * Indexes 0–8 follow the column order in DatabaseOpenHelper.onCreate, not the order used in
	 * setValue. A new column must be appended at the end, or these indexes shift. A NULL hiduke in
	 * a row reaches setHiduke and makes it throw.
	 */
	private DayMemo getRecord (Cursor cursor) {
    	DayMemo rec = new DayMemo();
    	//column
    	int i = 0;
    	rec.setRowid(cursor.getLong(i++));
    	rec.setTitle(cursor.getString(i++));
    	rec.setContent(cursor.getString(i++));
    	rec.setHiduke(cursor.getString(i++));
    	rec.setChecka(cursor.getString(i++));
    	rec.setMark(cursor.getString(i++));
    	rec.setMark2(cursor.getString(i++));
    	rec.setMarkid(cursor.getString(i++));
    	rec.setMark2id(cursor.getString(i++));
    	return rec;
    }

}
