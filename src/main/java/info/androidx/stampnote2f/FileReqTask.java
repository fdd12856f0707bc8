/*
 * Imports tab-separated backup files into the database on a background thread while a horizontal
 * progress dialog is shown. Before the work starts, onPreExecute counts the raw lines of five
 * import files to set the progress maximum. doInBackground then resets the shared counter
 * mFileRecs and runs four readers in a fixed order: holidays, icon history, memos with their
 * details, then day memos. Each reader advances mFileRecs and publishes it as progress, skips its
 * first row, and maps columns by index onto an entity. Before saving, each reader copies the rowid
 * of an existing matching row onto the entity; at the end the dialog is dismissed and the
 * activity's list is refreshed.
 */
package info.androidx.stampnote2f;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import au.com.bytecode.opencsv.CSVReader;

import info.androidx.stampnote2f.db.DayMemo;
import info.androidx.stampnote2f.db.DayMemoDao;
import info.androidx.stampnote2f.db.Holiday;
import info.androidx.stampnote2f.db.HolidayDao;
import info.androidx.stampnote2f.db.Iconhistory;
import info.androidx.stampnote2f.db.IconhistoryDao;
import info.androidx.stampnote2f.db.Memo;
import info.androidx.stampnote2f.db.MemoDao;
import info.androidx.stampnote2f.db.MemoDetail;
import info.androidx.stampnote2f.db.MemoDetailDao;
import info.androidx.stampnote2f.util.UtilString;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * The String parameters are not read by doInBackground, progress is an Integer row count, and the
 * Boolean result is always true.
 */
public class FileReqTask extends AsyncTask<String, Integer, Boolean> {
	public final static String TAG = "FileReqTask";
	private BufferedReader mBr;
	/**
	 * After onPreExecute this holds the total line count used as the progress maximum. It is then
	 * reset and reused in doInBackground as the running count of rows read across all files,
	 * header rows included.
	 */
	private int mFileRecs;
	/**
	 * Must be a MemoListActivity, because onPostExecute casts it to call setList.
	 */
	private Activity mActivity = null;
	private ProgressDialog mProgressDialog = null;

	private MemoDao mMemoDao;
    private MemoDetailDao mMemoDetailDao;
    private HolidayDao mHolidayDao;
    private DayMemoDao mDayMemoDao;
    private IconhistoryDao mIconhistoryDao;

    /**
     * All five DAOs are built from the same activity, which also hosts the dialog and receives the
     * final list refresh.
     */
    public FileReqTask(Activity activity) {
		this.mActivity = activity;
		mMemoDao = new MemoDao(this.mActivity);
		mMemoDetailDao = new MemoDetailDao(this.mActivity);
		mHolidayDao = new HolidayDao(this.mActivity);
		mDayMemoDao = new DayMemoDao(this.mActivity);
		mIconhistoryDao = new IconhistoryDao(this.mActivity);

	}
	@Override
	protected void onCancelled() {
		// 後処理
		try{
			// Errors while closing are ignored so that super.onCancelled() is still reached.
			if (mBr !=null) mBr.close();
		}catch(Exception ee){}

		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		//途中経過の表示を行う
		//表示するビューはプログレスダイアログ・ビュー
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setIndeterminate(true);

		mProgressDialog.setMessage(mActivity.getText(R.string.importing));

		// This overrides the earlier indeterminate setting before show(), so the bar displays real
		// progress against setMax.
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.show();

		//対象件数を取得する
		//ファイル読み込み
		try{
			// ファイルを開く
			File infile = new File(MemoEditActivity.LOADFILEMEMO);
			// Raw lines are counted, header lines included, because the readers also count each
			// header row into mFileRecs before skipping it.
			BufferedReader br = new BufferedReader(new FileReader(infile));

			//件数カウント
			mFileRecs = 0;
			while (br.readLine() != null) {
				mFileRecs++;
			}

			br.close();

			// ファイルを開く
			infile = new File(MemoEditActivity.LOADFILEMEMODETAIL);
			br = new BufferedReader(new FileReader(infile));
			//件数カウント
			while (br.readLine() != null) {
				mFileRecs++;
			}
			br.close();

			// ファイルを開く
			infile = new File(MemoEditActivity.LOADFILEDAYMEMO);
			br = new BufferedReader(new FileReader(infile));

			//件数カウント
			while (br.readLine() != null) {
				mFileRecs++;
			}
			br.close();

			// ファイルを開く
			infile = new File(MemoEditActivity.LOADFILEHOLIDAY);
			br = new BufferedReader(new FileReader(infile));
			//件数カウント
			while (br.readLine() != null) {
				mFileRecs++;
			}
			br.close();

			// ファイルを開く
			infile = new File(MemoEditActivity.LOADFILEICONHISTORY);
			br = new BufferedReader(new FileReader(infile));
			//件数カウント
			while (br.readLine() != null) {
				mFileRecs++;
			}
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Example: files of 3, 5, 2, 4 and 1 lines give a maximum of 15.
		mProgressDialog.setMax(mFileRecs);
	}

	@Override
	protected Boolean doInBackground(String... str) {
		//ファイル読み込み
		mFileRecs = 0;
		// Order matters: readHolidayCsv detects its header with mFileRecs > 1, which works only
		// while it runs first after the reset.
		readHolidayCsv();
		readIconhistoryCsv();
        readCsv();
        readDayMemoCsv();
		return true;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// values[0] is the running row count, measured against the maximum set in onPreExecute.
		mProgressDialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {

		// The cast on the next line throws ClassCastException unless the task was started from a
		// MemoListActivity.
		mProgressDialog.dismiss();

		((MemoListActivity) mActivity).setList();
	}

	/**
	 * Applies memo-file column num (1 to 10) to memo after replaceCsvtoDb; column 0 is the row
	 * tag, which readCsv handles. A numeric column is set only when checkNum accepts the text,
	 * otherwise the field keeps the value of a fresh Memo. Other indexes are ignored, and the same
	 * memo is returned.
	 */
	private Memo setMemo(Memo memo, int num, String tmpStr) {
		tmpStr = UtilString.replaceCsvtoDb(tmpStr);
		switch(num) {
		case 1:
			memo.setKey(tmpStr);
			break;
		case 2:
			memo.setContent(tmpStr);
			break;
		case 3:
			//数値と確認。なければ何もしない
			if (UtilString.checkNum(tmpStr)) memo.setCurrentx(Float.valueOf(tmpStr));
			break;
		case 4:
			//数値と確認。なければ何もしない
			if (UtilString.checkNum(tmpStr)) memo.setCurrenty(Float.valueOf(tmpStr));
			break;
		case 5:
			//数値と確認。なければ何もしない
			if (UtilString.checkNum(tmpStr)) memo.setRotate(Integer.valueOf(tmpStr));
			break;
		case 6:
			//数値と確認。なければ何もしない
			if (UtilString.checkNum(tmpStr)) memo.setScale(Float.valueOf(tmpStr));
			break;
		case 7:
			//数値と確認。なければ何もしない
			if (UtilString.checkNum(tmpStr)) memo.setPicid(Long.valueOf(tmpStr));
			break;
		case 8:
			//数値と確認。なければ何もしない
			if (UtilString.checkNum(tmpStr)) memo.setBackid(Integer.valueOf(tmpStr));
			break;
		case 9:
			memo.setTag(tmpStr);
			break;
		case 10:
			//数値と確認。なければ何もしない
			if (UtilString.checkNum(tmpStr)) memo.setBackrowid(Long.valueOf(tmpStr));
			break;
		}
		return memo;
	}

	/**
	 * Follows the setMemo scheme for detail rows: columns 1 to 6 give seq, resid, x, y, rotate and
	 * scale, each set only if numeric. The parent memo id is set by readCsv instead.
	 */
	private MemoDetail setMemoDetail(MemoDetail memoDetail, int num, String tmpStr) {
		tmpStr = UtilString.replaceCsvtoDb(tmpStr);
		switch(num) {
		case 1:
			//数値と確認。なければ何もしない
			if (UtilString.checkNum(tmpStr)) memoDetail.setSeq(Integer.valueOf(tmpStr));
			break;
		case 2:
			//数値と確認。なければ何もしない
			if (UtilString.checkNum(tmpStr)) memoDetail.setResid(Integer.valueOf(tmpStr));
			break;
		case 3:
			//数値と確認。なければ何もしない
			if (UtilString.checkNum(tmpStr)) memoDetail.setCurrentx(Float.valueOf(tmpStr));
			break;
		case 4:
			//数値と確認。なければ何もしない
			if (UtilString.checkNum(tmpStr)) memoDetail.setCurrenty(Float.valueOf(tmpStr));
			break;
		case 5:
			//数値と確認。なければ何もしない
			if (UtilString.checkNum(tmpStr)) memoDetail.setRotate(Integer.valueOf(tmpStr));
			break;
		case 6:
			//数値と確認。なければ何もしない
			if (UtilString.checkNum(tmpStr)) memoDetail.setScale(Float.valueOf(tmpStr));
			break;
		}
		return memoDetail;
	}

	/**
	 * Memo rows and their detail rows are interleaved in one file. Column 0 equal to "1" marks a
	 * memo; any other value marks a detail of the most recently saved memo. Detail rows must
	 * therefore follow their memo, and any that come before the first memo get memoid 0.
	 */
	private void readCsv() {
        String[] columns;
        int currentSeq;
        int cnt = 0;

        //前回のメモ rowid
        long oldMemoid = 0;

		try {
			CSVReader csvReader = new CSVReader(new FileReader(MemoEditActivity.LOADFILEMEMO),'\t');
	        while ((columns = csvReader.readNext()) != null) { //csvﾌｧｲﾙの読み込み
	        	mFileRecs++;
	        	cnt++;
	        	// Skips the header row; cnt is local, so the skip does not depend on rows counted
	        	// by earlier readers.
	        	if (cnt > 1) {
		        	publishProgress(mFileRecs);
		        	currentSeq = 0; //カレントの明細番号
		           	Memo memo = new Memo();
		        	MemoDetail memoDetail = new MemoDetail();
		        	for (int i=0; i < columns.length; i++) {
		        		String tmpStr = columns[i];
		        		if (i == 0) { //tag
		        			// Example: a row starting "1" fills a Memo from columns 1 to 10, and a
		        			// row starting "0" fills a MemoDetail from columns 1 to 6 linked to
		        			// oldMemoid.
		        			if (tmpStr.equals("1")) {
		        				currentSeq = 1; //明細番号1はヘッダ
		        			} else {
		        				currentSeq = 0;
				        		//親のメモ rowid
				        		memoDetail.setMemoid(oldMemoid);
		        			}
		        		} else {
		                	if (currentSeq != 0) {
		                		memo = setMemo(memo, i, tmpStr);
		                	} else {
		                		memoDetail = setMemoDetail(memoDetail, i, tmpStr);
		                	}
		        		}
		        	}
                	if (currentSeq != 0) {
                		//backrowidが一致するレコードがあればその値をmemo.rowidにセットする
                        String where = "backrowid=?";
                        // Matches an earlier import by backrowid. For example, a row with
                        // backrowid 42 whose stored memo has rowid 7 is saved carrying rowid 7.
                        String[] whereArgs = {String.valueOf(memo.getBackrowid())};
                        List<Memo> memoList = mMemoDao.list(where, whereArgs);
                        if (memoList.size() > 0) {
                            memo.setRowid(memoList.get(0).getRowid());
                        }
                		// The saved memo's existing details are deleted so the detail rows that
                		// follow replace them; oldMemoid then links those rows to it.
                		Memo memoSave= mMemoDao.save(memo);
        				//------------ここから、既存レコードの更新 ---------------
        				mMemoDetailDao.delete(memoSave);
                		//------------ここまで---------------
        				oldMemoid = memoSave.getRowid();
                	} else {
                		// Detail rows are saved without a lookup and rely on the delete done for
                		// their parent memo.
                		mMemoDetailDao.save(memoDetail);
                	}
	        	}
	        }
			csvReader.close();
		} catch (FileNotFoundException e) {
			// A missing or unreadable file is only logged; doInBackground moves on to the next
			// reader and still returns true.
			Log.e("DEBUGTAG", "FileNotFoundException",e);
		} catch (IOException e) {
			Log.e("DEBUGTAG", "IOException",e);
		}
	}

	private void readHolidayCsv() {
        String[] columns;
		try {
			// Column 0 is ignored. Columns 1 to 3 give the locale, the date passed through
			// UtilString.dateformat, and the content.
			CSVReader csvReader = new CSVReader(new FileReader(MemoEditActivity.LOADFILEHOLIDAY),'\t');
	        while ((columns = csvReader.readNext()) != null) { //csvﾌｧｲﾙの読み込み
	        	mFileRecs++;
	        	// This header skip uses the shared counter rather than a local one, so it works
	        	// only while mFileRecs is 0 on entry.
	        	if (mFileRecs > 1) {
		        	publishProgress(mFileRecs);
			        Holiday holiday = new Holiday();
		        	//現在の情報を読み込み
		        	for (int i=0; i < columns.length; i++) {
		        		String tmpStr = UtilString.replaceCsvtoDb(columns[i]);
		        		switch(i) {
		        		case 1:
		        			//locale
		        			holiday.setLocale(tmpStr);
		        			break;
		        		case 2:
		        			//hiduke
		        			holiday.setHiduke(UtilString.dateformat(tmpStr));
		        			break;
		        		case 3:
		        			//content
		        			holiday.setContent(tmpStr);
		        			break;
		        		}
		        	}
	        		//Entityに対応したDaoで処理する
            		//対象データ取得
                    String where = "locale = ?" + " and hiduke = ?";
                    // Locale plus formatted date identify a holiday; the rowid of a matching row
                    // is copied onto the imported one.
                    String[] whereArgs = {holiday.getLocale(), holiday.getHiduke()};
                    List<Holiday> hList = mHolidayDao.list(where, whereArgs, null);
                    if (hList.size() > 0) {
                		holiday.setRowid(hList.get(0).getRowid());
                    }
            		mHolidayDao.save(holiday);
	        	}
	        }
			csvReader.close();
		} catch (FileNotFoundException e) {
			Log.e("DEBUGTAG", "FileNotFoundException",e);
		} catch (IOException e) {
			Log.e("DEBUGTAG", "IOException",e);
		}
	}

	private void readIconhistoryCsv() {
        String[] columns;
        int cnt = 0;

		try {
			CSVReader csvReader = new CSVReader(new FileReader(MemoEditActivity.LOADFILEICONHISTORY),'\t');
	        while ((columns = csvReader.readNext()) != null) { //csvﾌｧｲﾙの読み込み
	        	mFileRecs++;
	        	cnt++;
	        	if (cnt > 1) {
		        	publishProgress(mFileRecs);
			        Iconhistory iconhistory = new Iconhistory();
		        	//現在の情報を読み込み
		        	for (int i=0; i < columns.length; i++) {
		        		String tmpStr = UtilString.replaceCsvtoDb(columns[i]);
		        		// hidukei is set only if numeric. markid and mode stay as text and
		        		// together form the lookup key below.
		        		switch(i) {
		        		case 1:
		        			//markid
		        			iconhistory.setMarkid(tmpStr);
		        			break;
		        		case 2:
		        			//hidukei
		        			if (UtilString.checkNum(tmpStr)) iconhistory.setHidukei(Long.valueOf(tmpStr));
		        			break;
		        		case 3:
		        			//mode
		        			iconhistory.setMode(tmpStr);
		        			break;
		        		}
		        	}
	        		//Entityに対応したDaoで処理する
            		//対象データ取得
                    String where = "markid = ?" + " and mode = ?";
                    String[] whereArgs = {iconhistory.getMarkid(), iconhistory.getMode()};
                    List<Iconhistory> hList = mIconhistoryDao.list(where, whereArgs, null);
                    if (hList.size() > 0) {
                		iconhistory.setRowid(hList.get(0).getRowid());
                    }
                    mIconhistoryDao.save(iconhistory);
	        	}
	        }
			csvReader.close();
		} catch (FileNotFoundException e) {
			Log.e("DEBUGTAG", "FileNotFoundException",e);
		} catch (IOException e) {
			Log.e("DEBUGTAG", "IOException",e);
		}
	}

	/**
	 * Columns 1 to 8 map to title, content, date, check and mark fields. Day memos are keyed by
	 * date alone, so only the first stored row for a date has its rowid reused.
	 */
	private void readDayMemoCsv() {
        String[] columns;
        int cnt = 0;
		try {
			CSVReader csvReader = new CSVReader(new FileReader(MemoEditActivity.LOADFILEDAYMEMO),'\t');
	        while ((columns = csvReader.readNext()) != null) { //csvﾌｧｲﾙの読み込み
	        	mFileRecs++;
	        	cnt++;
	        	if (cnt > 1) {
		        	publishProgress(mFileRecs);
			        DayMemo daymemo = new DayMemo();
		        	//現在の情報を読み込み
		        	for (int i=0; i < columns.length; i++) {
		        		String tmpStr = UtilString.replaceCsvtoDb(columns[i]);
		        		switch(i) {
		        		case 1:
		        			//title
		        			daymemo.setTitle(tmpStr);
		        			break;
		        		case 2:
		        			//content
		        			daymemo.setContent(tmpStr);
		        			break;
		        		case 3:
		        			//hiduke
		        			daymemo.setHiduke(UtilString.dateformat(tmpStr));
		        			break;
		        		case 4:
		        			//checka
		        			daymemo.setChecka(tmpStr);
		        			break;
		        		case 5:
		        			//mark
		        			daymemo.setMark(tmpStr);
		        			break;
		        		case 6:
		        			//mark2
		        			daymemo.setMark2(tmpStr);
		        			break;
		        		case 7:
		        			//markid
		        			daymemo.setMarkid(tmpStr);
		        			break;
		        		case 8:
		        			//mark2id
		        			daymemo.setMark2id(tmpStr);
		        			break;
		        		}
		        	}

	        		//Entityに対応したDaoで処理する
            		//対象データ取得
                    String where = "hiduke = ?";
                    String[] whereArgs = {daymemo.getHiduke()};
                    List<DayMemo> yList = mDayMemoDao.list(where, whereArgs, null);
                    if (yList.size() > 0) {
                		daymemo.setRowid(yList.get(0).getRowid());
                    }
        			mDayMemoDao.save(daymemo);
	        	}
	        }
			csvReader.close();
		} catch (FileNotFoundException e) {
			Log.e("DEBUGTAG", "FileNotFoundException",e);
		} catch (IOException e) {
			Log.e("DEBUGTAG", "IOException",e);
		}
	}
}
