/*
 * Builds and migrates the app's SQLite schema: five tables (daymemo, memo, holiday, memodetail,
 * iconhistory) and six indexes. SQLiteOpenHelper calls onCreate on an empty database at schema
 * version 3, and calls onUpgrade when an older file is opened. Each group of DDL runs inside its
 * own transaction, so a failing statement rolls back that whole group. The DAOs each create their
 * own helper and read rows by column position, so column order here must match their getRecord
 * methods.
 */
package info.androidx.stampnote2f.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseOpenHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "STAMPNOTE.db";

	public DatabaseOpenHelper(Context context) {
		// Version 3 is what onUpgrade migrates toward. If this number is raised, onCreate's schema
		// must still equal the result of applying every upgrade step in turn.
		super(context, DB_NAME, null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// If any execSQL below throws, setTransactionSuccessful is skipped and endTransaction
		// rolls back every table and index created so far, so the schema is never left half built.
		db.beginTransaction();
		try {
			StringBuilder sb = new StringBuilder();
			// The order of these columns (id, title, content, hiduke, checka, mark, mark2, markid,
			// mark2id) is the position order that DayMemoDao.getRecord reads, indexes 0 to 8.
			sb.append("create table ").append(DayMemo.TABLE_NAME).append(" (");
			sb.append(DayMemo.COLUMN_ID).append(" integer primary key autoincrement not null,");
			sb.append(DayMemo.COLUMN_TITLE).append(" text,");
			sb.append(DayMemo.COLUMN_CONTENT).append(" text,");
			sb.append(DayMemo.COLUMN_HIDUKE).append(" text,");
			sb.append(DayMemo.COLUMN_CHECK).append(" text,");
			sb.append(DayMemo.COLUMN_MARK).append(" text,");
			sb.append(DayMemo.COLUMN_MARK2).append(" text,");
			sb.append(DayMemo.COLUMN_MARKID).append(" text,");
			sb.append(DayMemo.COLUMN_MARK2ID).append(" text");
			sb.append(")");
			db.execSQL(sb.toString());

			sb = new StringBuilder();
			// backrowid is the last column here, and the version-1 upgrade appends it with ALTER
			// TABLE. A fresh table and an upgraded table therefore end up with the same column
			// order.
			sb.append("create table ").append("memo").append(" (");
			sb.append("_id").append(" integer primary key autoincrement not null,");
			sb.append("key").append(" text,");
			sb.append("content").append(" text,");
			sb.append("currentx").append(" real,");
			sb.append("currenty").append(" real,");
			sb.append("rotate").append(" integer,");
			sb.append("scale").append(" real,");
			sb.append("picid").append(" integer,");
			sb.append("backid").append(" integer,");
			sb.append("tag").append(" text,");
			sb.append("backrowid").append(" integer");
			sb.append(")");
			db.execSQL(sb.toString());

			sb = new StringBuilder();
			// The order is id, locale, hiduke, content rather than the order of the constants.
			// HolidayDao.getRecord reads index 2 as hiduke and index 3 as content because of this.
			sb.append("create table ").append(Holiday.TABLE_NAME).append(" (");
			sb.append(Holiday.COLUMN_ID).append(" integer primary key autoincrement not null,");
			sb.append(Holiday.COLUMN_LOCALE).append(" text,");
			sb.append(Holiday.COLUMN_HIDUKE).append(" text,");
			sb.append(Holiday.COLUMN_CONTENT).append(" text");
			sb.append(")");
			db.execSQL(sb.toString());

			sb = new StringBuilder();
			sb.append("create table ").append("memodetail").append(" (");
			sb.append("_id").append(" integer primary key autoincrement not null,");
			sb.append("memoid").append(" integer,");
			sb.append("seq").append(" integer,");
			sb.append("resid").append(" integer,");
			sb.append("currentx").append(" real,");
			sb.append("currenty").append(" real,");
			sb.append("rotate").append(" integer,");
			sb.append("scale").append(" real");
			sb.append(")");
			db.execSQL(sb.toString());

			sb = new StringBuilder();
			sb.append("create table ").append(Iconhistory.TABLE_NAME).append(" (");
			sb.append(Iconhistory.COLUMN_ID).append(" integer primary key autoincrement not null,");
			sb.append(Iconhistory.COLUMN_MARKID).append(" text,");
			sb.append(Iconhistory.COLUMN_HIDUKEI).append(" integer,");
			sb.append(Iconhistory.COLUMN_MODE).append(" text");
			sb.append(")");
			db.execSQL(sb.toString());


			sb = new StringBuilder();
			// The index name is formed by concatenation, giving daymemohiduke. It backs the hiduke
			// ordering that DayMemoDao's filtered lists use.
			sb.append("create index ").append(DayMemo.TABLE_NAME).append(DayMemo.COLUMN_HIDUKE).append(" on ").append(DayMemo.TABLE_NAME).append(" (").append(DayMemo.COLUMN_HIDUKE).append(")");
			db.execSQL(sb.toString());

			sb = new StringBuilder();
			sb.append("create index ").append("memo").append("pattern").append(" on ").append("memo").append(" (").append("key").append(")");
			db.execSQL(sb.toString());

			sb = new StringBuilder();
			// This composite index leads with locale and then hiduke, so filters on locale alone,
			// or on locale plus hiduke, can use it.
			sb.append("create index ").append(Holiday.TABLE_NAME).append(Holiday.COLUMN_HIDUKE).append(" on ").append(Holiday.TABLE_NAME).append(" (").append(Holiday.COLUMN_LOCALE).append(",").append(Holiday.COLUMN_HIDUKE).append(")");
			db.execSQL(sb.toString());

			sb = new StringBuilder();
			// Index names share one namespace across the whole database. Renaming or adding an
			// index must avoid clashing with the names used here and in onUpgrade.
			sb.append("create index ").append("buydetailshopid").append(" on ").append("memodetail").append(" (").append("memoid").append(")");
			db.execSQL(sb.toString());

			sb = new StringBuilder();
			// hidukemark and markhiduke index the same two columns in opposite order, so lookups
			// that lead with either hidukei or markid can use an index. onUpgrade repeats these
			// exact statements.
			sb.append("create index ").append("hidukemark").append(" on ").append(Iconhistory.TABLE_NAME).append(" (").append(Iconhistory.COLUMN_HIDUKEI).append(",").append(Iconhistory.COLUMN_MARKID).append(")");
			db.execSQL(sb.toString());

			sb = new StringBuilder();
			sb.append("create index ").append("markhiduke").append(" on ").append(Iconhistory.TABLE_NAME).append(" (").append(Iconhistory.COLUMN_MARKID).append(",").append(Iconhistory.COLUMN_HIDUKEI).append(")");
			db.execSQL(sb.toString());

			// This line is reached only after every statement has succeeded, and it marks the
			// transaction for commit.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 *  oldVersion 1 を 2に
	 * ADD COLUMN backrowid integer
	 *
	 * oldVersion 2 を 3に
	 create table iconhistory (
	 _id integer primary key autoincrement not null,
	 markid text,
	 hidukei integer,
	 mode text
	 )
	 * */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The steps are separate ifs rather than else-if, so they apply cumulatively. From
		// oldVersion 1 both blocks run in order, adding backrowid and then creating iconhistory.
		// From version 2 only the second block runs. newVersion is not consulted.
		if(oldVersion <= 1){
			db.beginTransaction();
			try {
				StringBuilder sb = new StringBuilder();
				sb.append("ALTER TABLE ").append("memo").append(" ADD COLUMN ").append("backrowid").append(" integer");
				db.execSQL(sb.toString());

				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		// The table and index definitions here must stay identical to onCreate, or upgraded and
		// fresh installs will have different schemas.
		if(oldVersion <= 2){
			db.beginTransaction();
			try {
				StringBuilder sb = new StringBuilder();

				sb = new StringBuilder();
				sb.append("create table ").append(Iconhistory.TABLE_NAME).append(" (");
				sb.append(Iconhistory.COLUMN_ID).append(" integer primary key autoincrement not null,");
				sb.append(Iconhistory.COLUMN_MARKID).append(" text,");
				sb.append(Iconhistory.COLUMN_HIDUKEI).append(" integer,");
				sb.append(Iconhistory.COLUMN_MODE).append(" text");
				sb.append(")");
				db.execSQL(sb.toString());

				sb = new StringBuilder();
				sb.append("create index ").append("hidukemark").append(" on ").append(Iconhistory.TABLE_NAME).append(" (").append(Iconhistory.COLUMN_HIDUKEI).append(",").append(Iconhistory.COLUMN_MARKID).append(")");
				db.execSQL(sb.toString());

				sb = new StringBuilder();
				sb.append("create index ").append("markhiduke").append(" on ").append(Iconhistory.TABLE_NAME).append(" (").append(Iconhistory.COLUMN_MARKID).append(",").append(Iconhistory.COLUMN_HIDUKEI).append(")");
				db.execSQL(sb.toString());
		
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}
}
