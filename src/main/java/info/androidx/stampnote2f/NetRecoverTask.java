/*
 * Restores app data from a zip archive on a background thread while a non-cancelable spinner is
 * shown. doInBackground checks the archive for a folder name and moves any existing copy of that
 * folder aside as a backup. It then unzips into external storage, resets the gallery display
 * preference and runs the cipher recovery. Afterwards, onPostExecute opens and closes the
 * database, dismisses the spinner, and shows an error dialog when the check gave no folder or any
 * step threw.
 */
package info.androidx.stampnote2f;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import info.androidx.stampnote2f.db.DatabaseOpenHelper;
import info.androidx.stampnote2f.db.HolidayDao;
import info.androidx.stampnote2f.util.UtilCipher;
import info.androidx.stampnote2f.util.UtilEtc;
import info.androidx.stampnote2f.util.UtilZip;

import java.io.File;

/**
 * Stamp Note
 *
 * NetRecoverTask
 *
 * ネット復帰タスク
 *
 */
public class NetRecoverTask extends AsyncTask<String, Integer, Boolean> {
    public static final String TAG = "NetRecoverTask";

    private Activity mActivity = null;
    private ProgressDialog mProgressDialog = null;

    /**
     * 復帰対象のファイル名
     */
    private String mFilename  = "";

    /**
     * Folder name returned by the archive check; it stays empty when the check fails or throws,
     * and onPostExecute reads that as failure.
     */
    private String mCheckdir  = "";

    public NetRecoverTask(Activity activity, String fname) {
        mActivity = activity;
        mFilename = fname;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {

        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(mActivity.getText(R.string.exeing));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {

        try {

           // An empty result marks the archive as unusable and skips every restore step below.
           mCheckdir = UtilZip.unzipCheckFile(mFilename, MainActivity.APPNAME, "." + MainActivity.APPNAME);

            if (!mCheckdir.equals("")){

            	//再設定
            	new HolidayDao(mActivity).list("_id = " + 0, null);

            	//データベースを閉じる
            		DatabaseOpenHelper dbOpenHelper = new DatabaseOpenHelper(mActivity);
            		// Exceptions from close are ignored, so a close failure does not abort the
            		// restore.
            		try{
            			dbOpenHelper.close();
            		}catch(Exception e){
            		}

            	File existingFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + mCheckdir + "/");
            	//フォルダの場合バックアップを行う
            	if (existingFile.exists()) {
					// Keeps one backup: any older "<folder>back" is deleted first, then the
					// current folder is renamed to it, so for example "stampnote" becomes
					// "stampnoteback".
					UtilEtc.deleteDirectory(Environment.getExternalStorageDirectory().getPath() + "/" + mCheckdir + "back");
   					existingFile.renameTo(new File(Environment.getExternalStorageDirectory().getPath() + "/" + mCheckdir + "back/"));
            	}

            	//解凍
            	UtilZip.unzipFile(mFilename, Environment.getExternalStorageDirectory().getPath());

            //セットアップ再設定
            SharedPreferences sharedpref = PreferenceManager.getDefaultSharedPreferences(mActivity);
            SharedPreferences.Editor editor = sharedpref.edit();

            	//ギャラリーの表示タイプ復帰
            	if (mCheckdir.equals(MainActivity.APPNAME)){
            		// The flag is true only when the restored folder is exactly the app name; any
            		// other folder name sets it false.
            		editor.putBoolean("gallerydisp_key", true);
            	}else{
            		editor.putBoolean("gallerydisp_key", false);
            	}

		    	// The edits are saved before the preferences are read again below.
		    	editor.commit();

				//設定パラメータ取得
				FuncApp.getSharedPreferences(sharedpref, mActivity);


            	//暗号化解除処理
           		UtilCipher.recoverFile(mActivity);

            }

           	// Runs for an empty check result too, so the archive is deleted whenever no exception
           	// occurs; an exception before this line leaves the archive in place.
           	UtilEtc.deleteFile(mFilename);

        } catch (Exception e) {
            Log.e("DEBUGTAG", "Exception", e);
            // A restore step that throws is reported as a failure.
            return false;
        }

        // A failed archive check still returns true; onPostExecute catches that case through
        // mCheckdir.
        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        mProgressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {


		try {
			DatabaseOpenHelper mDBOpenHelper = new DatabaseOpenHelper(mActivity);
			// Opens a writable database and closes it again, ignoring any error, so the open
			// helper runs once after the files were replaced.
			SQLiteDatabase db = mDBOpenHelper.getWritableDatabase();
			db.close();
    		mDBOpenHelper.close();
		}catch(Exception e){
		}

        // init is called only when the task was started from MainActivity.
        if (mActivity instanceof MainActivity){
            ((MainActivity)mActivity).init();
        }

        //ダイアログ消去
        mProgressDialog.dismiss();

        // An error is shown when the archive check failed or a later restore step threw.
        if (!result || mCheckdir.equals("")){
        	AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
			dialog.setTitle(R.string.netrecover);
			dialog.setMessage(R.string.msgerrnetrecover);
			dialog.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			dialog.create().show();

        }
    }

}
