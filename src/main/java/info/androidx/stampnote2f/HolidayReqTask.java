/*
 * Fetches holiday data off the UI thread: doInBackground downloads the feed text through
 * FuncApp.getHolidayGoogle, and onPostExecute passes that text to getHolidayGoogleSub, which
 * parses it and saves new rows.
 */
package info.androidx.stampnote2f;

import android.content.Context;
import android.os.AsyncTask;

/**
 * HolidayReqTask<br>
 * 祝日データを取得して保存する
 */
public class HolidayReqTask extends AsyncTask<String, Integer, String> {

	/** log tag */
	public static final String TAG = "HolidayReqTask";

	/** context */
	private Context mContext = null;

	/** 開始日付 */
	private String mStartDay = null;
	/** 終了日付 */
	private String mEndDay = null;
	
	private FuncApp mFuncApp;
	
	/**
	 * constructor
	 */
	public HolidayReqTask(Context context, String startDay, String endDay) {
		this.mContext = context;
		this.mStartDay = startDay;
		this.mEndDay = endDay;
		mFuncApp = new FuncApp();
	}

	/**
	 * onPreExecute<br>
	 */
	@Override
	protected void onPreExecute() {
	
	}

	/**
	 * doInBackground<br>
	 */
	@Override
	protected String doInBackground(String... value) {
		
		// The execute arguments are ignored; the dates come from the constructor.
		return getOperations();
	}

	/**
	 * onProgressUpdate<br>
	 */
	@Override
	protected void onProgressUpdate(Integer... progress) {
		
	}    

	/**
	 * onPostExecute<br>
	 */
	@Override
	protected void onPostExecute(String result) {
		// Runs on the UI thread, so the JSON parsing and database writes happen there; an empty
		// result saves nothing.
		mFuncApp.getHolidayGoogleSub(mContext, mStartDay, mEndDay, result);
		
	}

	/**
	 * 祝日データを取得
	 * 
	 * @return 取得した文字列（失敗時は空文字）
	 */
	private String getOperations() {
		String ret = "";
		try {
			ret = mFuncApp.getHolidayGoogle(mContext, mStartDay, mEndDay);		
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
