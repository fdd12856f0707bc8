/*
 * Reads and writes holiday rows through a DatabaseOpenHelper owned by each DAO. Every call opens
 * the database and closes it in a finally block. save inserts when rowid is null and otherwise
 * updates by _id, then re-reads the row through load(Long). Rows are mapped by column position in
 * getRecord. load(selection) and the two filtered list methods log exceptions and return empty
 * results, while load(Long) and list() let them propagate.
 */
package info.androidx.stampnote2f.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class HolidayDao {
    private DatabaseOpenHelper helper = null;

    public HolidayDao(Context context) {
    	helper = new DatabaseOpenHelper(context);
    }
    
    /**
     * _id is omitted so that inserts get an autoincrement key and updates keep the existing one.
     */
    public ContentValues setValue(Holiday holiday){
    	//内容設定
        ContentValues values = new ContentValues();
        values.put(Holiday.COLUMN_LOCALE, holiday.getLocale());
        values.put(Holiday.COLUMN_CONTENT, holiday.getContent());
        values.put(Holiday.COLUMN_HIDUKE, holiday.getHiduke());
        return values;
    }

    public String getDirectInsert(Holiday holiday){
    	StringBuilder sb = new StringBuilder();
    	sb.append("insert into ").append(Holiday.TABLE_NAME).append("(");
    	sb.append(Holiday.COLUMN_ID).append(",");
    	sb.append(Holiday.COLUMN_LOCALE).append(",");
    	sb.append(Holiday.COLUMN_CONTENT).append(",");
    	sb.append(Holiday.COLUMN_HIDUKE).append(",").append(") VALUES (");
    	sb.append(holiday.getRowid() + ",");
    	sb.append("'" + holiday.getLocale() + "',");
    	sb.append("'" + holiday.getContent() + "',");
    	sb.append("'" + holiday.getHiduke() + "',").append(")");
    	String ret = "insert into holidayder (_id,title) values (99,'aaa')";
    	return ret;
    }
    
    /**
     *  保存
     *  <br>
     *  rowidの値がnullならINSERT、NULL以外ならUPDATE
     *  @param  holiday
     *  @return id含むholiday
     */ 
    public Holiday save(Holiday holiday) {
        SQLiteDatabase db  = helper.getWritableDatabase();
        try{
        	ContentValues values = setValue(holiday);

            Long id = holiday.getRowid();

	        // If insert fails it returns -1, so the following load(-1) returns null. Updating a
	        // missing id also ends in null.
	        if(id == null){
	            id = db.insert(Holiday.TABLE_NAME, null, values);
	        } else {
	            db.update(Holiday.TABLE_NAME, values, Holiday.COLUMN_ID + "=?", new String[]{String.valueOf(id)});
	        }
            return load(id);
        } finally {
            db.close();
        }
    }
    
    /**
     * 削除用
     * @param holiday
     */
    public void delete(Holiday holiday) {
        SQLiteDatabase db  = helper.getWritableDatabase();
        try{
            db.delete(Holiday.TABLE_NAME, Holiday.COLUMN_ID + "=?", new String[]{String.valueOf(holiday.getRowid())});
        } finally {
            db.close();
        }
    }

    /**
     * 編集対象のHolidayを１件取得
     * @param id
     * @return 編集対象Holiday
     */
    public Holiday load(Long id) {
        SQLiteDatabase db  = helper.getReadableDatabase();
        try{
            // Returns null when no row has this _id. A null id becomes the string "null" and
            // matches nothing.
            Cursor cursor = db.query(Holiday.TABLE_NAME, null, Holiday.COLUMN_ID + "=?", new String[]{String.valueOf(id)}, null, null, null);
            cursor.moveToFirst();            
            Holiday holiday = null;
            //現状、１件のはず。whileとかにする必要ない
            if(!cursor.isAfterLast()){
            	holiday = getRecord(cursor);
            }
            cursor.close();
            
            return holiday;
        } finally {
            db.close();
        }
    }


    /**
     * With no match, or after a logged error, this returns an empty Holiday whose rowid is null
     * rather than returning null.
     */
    public Holiday load(String selection, String[] selectionArgs) {
        SQLiteDatabase db  = helper.getReadableDatabase();
        Holiday holiday = new Holiday();
        try{
            Cursor cursor = db.query(Holiday.TABLE_NAME, null, selection, selectionArgs, null, null, null);
            cursor.moveToFirst();
            //先頭の１件のみ取得
            if(!cursor.isAfterLast()){
            	holiday = getRecord(cursor);
            }
            cursor.close();
        }catch (Exception e){
			Log.e("error -- ", e.toString(), e);
        }finally {
            db.close();

        }
        return holiday;
    }

    /**
     * 表示用一覧の為のリスト
     * @return holidayリスト
     */
    public List<Holiday> list() {
        SQLiteDatabase db  = helper.getReadableDatabase();
    	List<Holiday> lists = new ArrayList<Holiday>();
        try{
            // Ordering by _id returns rows in insertion order.
            Cursor cursor = db.query(Holiday.TABLE_NAME, null, null , null, null, null, Holiday.COLUMN_ID );
            cursor.moveToFirst();            
            while(!cursor.isAfterLast()){
            	Holiday holiday = getRecord(cursor);
            	lists.add(holiday);
            	cursor.moveToNext();
            }
            cursor.close();
        } finally {
            db.close();
        }
    	return lists;
    }

    public List<Holiday> list(String selection, String[] selectionArgs) {
        SQLiteDatabase db  = helper.getReadableDatabase();
        List<Holiday> lists = new ArrayList<Holiday>();
        try{
            // Sorted by the hiduke text. A filter on locale, optionally with hiduke, can use the
            // holidayhiduke index.
            Cursor cursor = db.query(Holiday.TABLE_NAME, null, selection , selectionArgs, null, null, Holiday.COLUMN_HIDUKE );
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
            	Holiday holiday = getRecord(cursor);
            	lists.add(holiday);
            	cursor.moveToNext();
            }
            cursor.close();
        }catch (Exception e){
			Log.e("error -- ", e.toString(), e);
        }finally {
            db.close();
        }
        return lists;
    }

	public List<Holiday> list(String selection, String[] selectionArgs, String orderby) {
        SQLiteDatabase db  = helper.getReadableDatabase();
		if(orderby == null) orderby = Holiday.COLUMN_HIDUKE;
        List<Holiday> lists = new ArrayList<Holiday>();
        try{
            Cursor cursor = db.query(Holiday.TABLE_NAME, null, selection , selectionArgs, null, null, orderby );
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
            	Holiday holiday = getRecord(cursor);
            	lists.add(holiday);
            	cursor.moveToNext();
            }
            cursor.close();
        }catch (Exception e){
			Log.e("error -- ", e.toString(), e);
        }finally {
            db.close();
        }
        return lists;
    }
	

	/**
	 * Index 2 is hiduke and index 3 is content, following the table's creation order rather than
	 * setValue's order. Swapping them would put dates into content.
	 */
	private Holiday getRecord (Cursor cursor) {
    	Holiday rec = new Holiday();
    	//column
    	int i = 0;
    	rec.setRowid(cursor.getLong(i++));
    	rec.setLocale(cursor.getString(i++));
    	rec.setHiduke(cursor.getString(i++));
    	rec.setContent(cursor.getString(i++));
    	return rec;
    }

}
