/*
 * Exports the app's database tables on a background thread to four tab-separated text files while
 * a horizontal progress dialog counts the rows written. doInBackground runs four writers in a
 * fixed order: memos with their details, day memos, holidays, then icon history. The writers share
 * one output stream and writer pair, a row counter and a failure flag. Each writer resets the
 * progress maximum and the counter, writes a header line and one line per row, closes its file,
 * and copies it to a load path only when it wrote at least one row. If no writer failed,
 * UtilEtc.writeDb runs, and onPostExecute then starts FileSdToOutTask on the UI thread.
 */
package info.androidx.stampnote2f;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import info.androidx.library.util.FileSdToOutTask;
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
import info.androidx.stampnote2f.util.UtilEtc;
import info.androidx.stampnote2f.util.UtilString;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

/**
 * CSVファイルに書き出すタスク
 *
 */
public class FileWriteReqTask extends AsyncTask<String, Integer, Boolean> {
    public static final String TAG = "FileWriteReqTask";
    /* アクティビティ */
    private Activity mActivity = null;
    /* プログレスダイアログ */
    private ProgressDialog mProgressDialog = null;
    /* メモテーブルのDAO */
    private MemoDao mMemoDao;
    /* 詳細テーブルのDAO */
    private MemoDetailDao mMemoDetailDao;
    /* 日メモテーブルのDAO */
    private DayMemoDao mDayMemoDao;
    /* ホリデーテーブルのDAO */
    private HolidayDao mHolidayDao;
    /* アイコン履歴テーブルのDAO */
    private IconhistoryDao mIconhistoryDao;

    /* CSV書き出し件数 */
    private int mFileRecs ;

    /**
     * Each writer reassigns these two fields to its own file and leaves closed objects behind, so
     * closeFile always acts on the most recently opened file.
     */
    private FileOutputStream mFileOutputStream;
    private BufferedWriter mBw;
    /* 書き出し失敗 */
    private boolean mWriteFailed;

    /** コンストラクタ */
    public FileWriteReqTask (Activity activity) {
        // The activity serves as the Context for every DAO, for the progress dialog and for the
        // message resource; as with any AsyncTask, this object must be created and executed on the
        // UI thread.
        mActivity = activity;
        // テーブルDAO
        mMemoDao = new MemoDao(mActivity);
        // The DAOs are created once per task and reused by all four writers.
        mMemoDetailDao = new MemoDetailDao(mActivity);
        mDayMemoDao = new DayMemoDao(mActivity);
        mHolidayDao = new HolidayDao(mActivity);
        mIconhistoryDao = new IconhistoryDao(mActivity);
    }

    /** キャンセル処理 */
    @Override
    protected void onCancelled() {
        // クローズ処理
        closeFile();
        // After cancel() the framework calls this instead of onPostExecute, so neither the dialog
        // dismissal nor FileSdToOutTask in onPostExecute happens for a cancelled export.
        super.onCancelled();
    }
    /** onPreExecute */
    @Override
    protected void onPreExecute() {
        // プログレス開始
        mProgressDialog = new ProgressDialog(mActivity);  
        // The dialog must exist before doInBackground starts, because every writer calls setMax on
        // it before it opens its file.
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(mActivity.getText(R.string.exporting)); 
        // 処理の進行状況をバーで表示するため、確定値の表示に切り替える
        mProgressDialog.setIndeterminate(false);
        // プログレスバーの形状をスタイルで水平に
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Shown on the UI thread before the background work starts, so progress published by the
        // first writer has a visible bar.
        mProgressDialog.show();
    }
    /** ロングタスク処理 */
    @Override
    protected Boolean doInBackground(String... params) {
        // カレンダー書き込み
        writeCsv();
        // 日メモ書き込み
        writeDayMemoCsv();
        // ホリデー書き込み
        writeHolidayCsv();
        // アイコン履歴書き込み
        writeIconhistoryCsv();
        // Each writer catches its own IOException, so a failure in one file does not stop the
        // later ones; when any failed, its file is missing or partial, so the result is false and
        // nothing is copied on. The CSV writes run before UtilEtc.writeDb.
        if (mWriteFailed) {
            // A false result also skips UtilEtc.writeDb, and onPostExecute then starts no external
            // copy.
            return false;
        }
        // 正本書き込み処理
        UtilEtc.writeDb(mActivity);
        // Reached only when all four writers finished without an exception.
        return true;
    }

    /** プログレスアップデート */
    @Override
    protected void onProgressUpdate(Integer... progress) {
        // progress[0] is the current writer's mFileRecs. Because each writer resets both the
        // counter and the maximum, the bar restarts for each file. For example, 3 memos with 5
        // details give a maximum of 8 and updates 1 through 8, and the day memo file then starts
        // again at 1.
        mProgressDialog.setProgress(progress[0]);
    }
    /** 処理終了 */
    @Override
    protected void onPostExecute(Boolean result) {
        // The external copy starts only after every file has been written and closed in
        // doInBackground, and only when none failed.
        mProgressDialog.dismiss();
        // 書き出したファイルを外部へコピーする
        if (result) {
            // FileSdToOutTask receives MainActivity.APPNAME and runs as a separate task after the
            // dialog is gone.
            new FileSdToOutTask(mActivity, MainActivity.APPNAME).execute();
        }
    }
    //＜インポートファイル出力＞ csvファイルに書き出す
    private void writeCsv() {
        try {
            // dbの一覧取得
            List<Memo> memos = mMemoDao.list();
            // allDetails is used only for its size in the progress maximum. Detail rows whose
            // memoid matches no memo are counted there but never written, because the writing loop
            // fetches details per memo.
            List<MemoDetail>  allDetails = mMemoDetailDao.list();
            // プログレスバー最大値設定
            mProgressDialog.setMax(memos.size()+allDetails.size());
            // order fills the first column: 1 marks a memo line and 2 a detail line, so a reader
            // can tell the two line types apart even though the header names that column calenid.
            int order;

            // ファイルのライター作成
            mFileOutputStream = new FileOutputStream(MemoEditActivity.BACKFILEMEMO,
                    false);
            // The stream is opened with append set to false, so each export replaces the earlier
            // file contents; the bytes are encoded as UTF-8.
            mBw = new BufferedWriter(new OutputStreamWriter(mFileOutputStream,
                    "UTF-8"));

            // 項目見出し出力
            String ds = "";
            // The header names eleven columns, which matches the eleven fields of a memo line. A
            // detail line has seven fields: the order marker, seq, resid, x, y, rotate and scale.
            ds = ds + "calenid\t" ;
            ds = ds + "key\t" ;                                // 日付
            ds = ds + "content\t" ;                                // 内容
            ds = ds + "currentx\t" ;                                // x座標
            ds = ds + "currenty\t" ;                                // y座標
            ds = ds + "rotate\t" ;                                // 回転
            ds = ds + "scale\t" ;                                // スケール
            ds = ds + "picid\t" ;                                // イメージID
            ds = ds + "backid\t" ;                                // バックイメージID
            ds = ds + "tag\t" ;                                // タグ
            ds = ds + "backrowid\n" ;                                // バック行ID

            // ファイルに書き出し
            mBw.write(ds);
            // Progress advances once per memo and once per detail row, so it reaches the maximum of
            // memos plus details.
            mFileRecs = 0; // 出力数カウンター
            // Each memo line is followed at once by its own detail lines. A detail line holds no
            // memo id, so only this order in the file ties the details to their parent memo.
            for (Memo memo : memos)
            {
                // プログレスバーインクリメント設定
                mFileRecs++;
                publishProgress(mFileRecs);
                order = 1;
                // フィールドの値から行を組み立てる
                ds = "";
                // The marker value 1 identifies this line as a memo.
                ds = ds + order + "\t" ;
                // Memo and detail values, and the day memo title and content, go through
                // replaceDbtoCsv; the other holiday, day memo and icon history values are
                // appended as returned.
                ds = ds + UtilString.replaceDbtoCsv(memo.getKey()) + "\t" ;                                // 日付
                ds = ds + UtilString.replaceDbtoCsv(memo.getContent()) + "\t" ;                                // 内容
                // Numeric fields become strings through String.valueOf before replaceDbtoCsv, so
                // every memo value passes through the same conversion.
                ds = ds + UtilString.replaceDbtoCsv(String.valueOf(memo.getCurrentx())) + "\t" ;                                // x座標
                ds = ds + UtilString.replaceDbtoCsv(String.valueOf(memo.getCurrenty())) + "\t" ;                                // y座標
                ds = ds + UtilString.replaceDbtoCsv(String.valueOf(memo.getRotate())) + "\t" ;                                // 回転
                ds = ds + UtilString.replaceDbtoCsv(String.valueOf(memo.getScale())) + "\t" ;                                // スケール
                ds = ds + UtilString.replaceDbtoCsv(String.valueOf(memo.getPicid())) + "\t" ;                                // イメージID
                ds = ds + UtilString.replaceDbtoCsv(String.valueOf(memo.getBackid())) + "\t" ;                                // バックイメージID
                ds = ds + UtilString.replaceDbtoCsv(memo.getTag()) + "\t" ;                                // タグ
                // The last field ends with a newline instead of a tab, which ends the record.
                ds = ds + UtilString.replaceDbtoCsv(String.valueOf(memo.getBackrowid())) + "\n" ;                                // バック行ID
                // ファイルに書き出し
                mBw.write(ds);
                // メモに紐づく詳細の取得
                String[] selectionArgs = {String.valueOf(memo.getRowid())};
                // One query per memo, matching memoid against this memo's rowid through a bound
                // selection argument.
                List<MemoDetail>  details = mMemoDetailDao.list("memoid = ?", selectionArgs);
                for (MemoDetail detail : details){
                    // プログレスバーインクリメント設定
                    mFileRecs++;
                    publishProgress(mFileRecs);
                    order = 2;
                    // フィールドの値から行を組み立てる
                    ds = "";
                    // The marker value 2 identifies this line as a detail of the memo written just
                    // before it.
                    ds = ds + order + "\t" ;
                    ds = ds + UtilString.replaceDbtoCsv(String.valueOf(detail.getSeq())) + "\t" ;                                // 連番
                    ds = ds + UtilString.replaceDbtoCsv(String.valueOf(detail.getResid())) + "\t" ;                                // リソースID
                    ds = ds + UtilString.replaceDbtoCsv(String.valueOf(detail.getCurrentx())) + "\t" ;                                // x座標
                    ds = ds + UtilString.replaceDbtoCsv(String.valueOf(detail.getCurrenty())) + "\t" ;                                // y座標
                    ds = ds + UtilString.replaceDbtoCsv(String.valueOf(detail.getRotate())) + "\t" ;                                // 回転
                    ds = ds + UtilString.replaceDbtoCsv(String.valueOf(detail.getScale())) + "\n" ;                                // スケール
                    // ファイルに書き出し
                    mBw.write(ds);

                }
            }
            // ファイルのクローズ
            mBw.close();
            // Both objects are closed before the copy so that the buffered text is flushed and the
            // copy sees the complete file. mFileRecs counts memo and detail lines together; with
            // no memos it stays 0, so a header-only file is not copied and the previous load file
            // is kept.
            mFileOutputStream.close();
            // 書き出し件数が無い時は処理しない
            if (mFileRecs > 0) {
                // 正本コピー
                UtilEtc.copyFile(MemoEditActivity.BACKFILEMEMO, MemoEditActivity.LOADFILEMEMO);
            }
        } catch (FileNotFoundException e) {
            // On an exception the working copy is not promoted to the load file, and the open
            // file is closed below.
            Log.e("DEBUGTAG", "FileNotFoundException", e);
            // The flag is never reset during the task, so one failing writer makes the whole
            // result false even if the later writers succeed.
            mWriteFailed = true;
        } catch (IOException e) {
            Log.e("DEBUGTAG","IOException",e);
            mWriteFailed = true;
        } finally {
            // This runs on success as well; by then the writer and stream are already closed.
            closeFile();
        }
    }
    //＜ホリデーファイル出力＞ csvファイルに書き出す
    private void writeHolidayCsv() {
        // Same sequence as writeCsv but for holidays: set the maximum, open the file, write the
        // header, write rows, close, copy when rows exist.
        try {
            // dbの一覧取得
            List<Holiday> holidays = mHolidayDao.list();
            // プログレスバー最大値設定
            mProgressDialog.setMax(holidays.size());

            // ファイルのライター作成
            mFileOutputStream = new FileOutputStream(MemoEditActivity.BACKFILEHOLIDAY,
                    false);
            mBw = new BufferedWriter(new OutputStreamWriter(mFileOutputStream,
                    "UTF-8"));

            // 項目見出し出力
            String ds = "";
            // Four header columns match the four values written per holiday line.
            ds = ds + "calenid\t" ;
            ds = ds + "locale\t" ;                                // ロケール
            ds = ds + "hiduke\t" ;                                // 日付
            ds = ds + "content\n" ;                                // 内容

            // ファイルに書き出し
            mBw.write(ds);
            // Resetting the counter restarts the progress bar at 1 and lets the copy check below
            // count only holiday lines.
            mFileRecs = 0; // 出力数カウンター
            for (Holiday holiday : holidays)
            {
                // プログレスバーインクリメント設定
                mFileRecs++;
                publishProgress(mFileRecs);
                // フィールドの値から行を組み立てる
                ds = "";
                // The first column holds the holiday's rowid under the calenid header.
                ds = ds + holiday.getRowid() + "\t" ;
                ds = ds + holiday.getLocale() + "\t" ;                                // ロケール
                ds = ds + holiday.getHiduke() + "\t" ;                                // 日付
                ds = ds + holiday.getContent() + "\n" ;                                // 内容
                // ファイルに書き出し
                mBw.write(ds);
            }
            // ファイルのクローズ
            mBw.close();
            // The file is closed before the copy so that all buffered lines reach it.
            mFileOutputStream.close();
            // 書き出し件数が無い時はコピーしない
            if (mFileRecs > 0) {
                // 正本コピー
                UtilEtc.copyFile(MemoEditActivity.BACKFILEHOLIDAY, MemoEditActivity.LOADFILEHOLIDAY);
            }
        } catch (FileNotFoundException e) {
            // An error is logged and marks the export failed; execution continues with the next
            // writer in doInBackground.
            Log.e("DEBUGTAG", "FileNotFoundException", e);
            mWriteFailed = true;
        } catch (IOException e) {
            Log.e("DEBUGTAG","IOException",e);
            mWriteFailed = true;
        } finally {
            closeFile();
        }
    }
    //＜アイコン履歴ファイル出力＞ csvファイルに書き出す
    private void writeIconhistoryCsv() {
        // Same sequence for icon history rows: set the maximum, open the file, write the header,
        // write rows, close, copy when rows exist.
        try {
            // dbの一覧取得
            List<Iconhistory> iconhistories = mIconhistoryDao.list();
            // プログレスバー最大値設定
            mProgressDialog.setMax(iconhistories.size());

            // ファイルのライター作成
            mFileOutputStream = new FileOutputStream(MemoEditActivity.BACKFILEICONHISTORY,
                    false);
            mBw = new BufferedWriter(new OutputStreamWriter(mFileOutputStream,
                    "UTF-8"));

            // 項目見出し出力
            String ds = "";
            // The header names four columns; the third, datei, is filled from getHidukei.
            ds = ds + "calenid\t" ;
            ds = ds + "markid\t" ;                                // マークID
            ds = ds + "datei\t" ;                                // 日付
            ds = ds + "mode\n" ;                                // モード

            // ファイルに書き出し
            mBw.write(ds);
            mFileRecs = 0; // 出力数カウンター
            // One line per icon history row, taken in the order mIconhistoryDao.list returns them.
            for (Iconhistory iconhistory : iconhistories)
            {
                // プログレスバーインクリメント設定
                mFileRecs++;
                publishProgress(mFileRecs);
                // フィールドの値から行を組み立てる
                ds = "";
                ds = ds + iconhistory.getRowid() + "\t" ;
                ds = ds + iconhistory.getMarkid() + "\t" ;                                // マークID
                ds = ds + iconhistory.getHidukei() + "\t" ;                                // 日付
                ds = ds + iconhistory.getMode() + "\n" ;                                // モード
                // ファイルに書き出し
                mBw.write(ds);
            }
            // ファイルのクローズ
            mBw.close();
            // Closing first flushes the writer; an empty table leaves mFileRecs at 0, so the
            // earlier load file is not replaced.
            mFileOutputStream.close();
            // 書き出し件数が無い時はコピーしない
            if (mFileRecs > 0) {
                // 正本コピー
                UtilEtc.copyFile(MemoEditActivity.BACKFILEICONHISTORY, MemoEditActivity.LOADFILEICONHISTORY);
            }
        } catch (FileNotFoundException e) {
            Log.e("DEBUGTAG", "FileNotFoundException", e);
            mWriteFailed = true;
        } catch (IOException e) {
            Log.e("DEBUGTAG","IOException",e);
            mWriteFailed = true;
        } finally {
            closeFile();
        }
    }
    //＜メモファイル出力＞ csvファイルに書き出す
    private void writeDayMemoCsv() {
        // The day memo writer runs second in doInBackground, after the memo file has been closed.
        try {
            // dbの一覧取得
            List<DayMemo> dayMemos = mDayMemoDao.list();
            // プログレスバー最大値設定
            mProgressDialog.setMax(dayMemos.size());

            // ファイルのライター作成
            mFileOutputStream = new FileOutputStream(MemoEditActivity.BACKFILEDAYMEMO,
                    false);
            mBw = new BufferedWriter(new OutputStreamWriter(mFileOutputStream,
                    "UTF-8"));

            // 項目見出し出力
            String ds = "";
            // Nine header columns match the nine values written per day memo line.
            ds = ds + "calenid\t" ;
            ds = ds + "title\t" ;                                // タイトル
            ds = ds + "content\t" ;                                // 内容
            ds = ds + "hiduke\t" ;                                // 日付
            ds = ds + "checka\t" ;                           // チェック
            ds = ds + "mark\t" ;                           // マーク
            ds = ds + "mark2\t" ;                          // マーク2
            ds = ds + "markid\t" ;                         // マークID
            ds = ds + "mark2id\n" ;                        // マーク2ID

            // ファイルに書き出し
            mBw.write(ds);
            // The counter reset applies only to this file; the copy check below sees only day memo
            // lines.
            mFileRecs = 0; // 出力数カウンター
            for (DayMemo dayMemo : dayMemos)
            {
                // プログレスバーインクリメント設定
                mFileRecs++;
                publishProgress(mFileRecs);
                // フィールドの値から行を組み立てる
                ds = "";
                // The first column is the day memo's rowid; only the title and content pass
                // through replaceDbtoCsv.
                ds = ds + dayMemo.getRowid() + "\t" ;
                ds = ds + UtilString.replaceDbtoCsv(dayMemo.getTitle()) + "\t" ;                                // タイトル
                ds = ds + UtilString.replaceDbtoCsv(dayMemo.getContent()) + "\t" ;                                // 内容
                ds = ds + dayMemo.getHiduke() + "\t" ;                                // 日付
                ds = ds + dayMemo.getChecka() + "\t" ;                           // チェック
                ds = ds + dayMemo.getMark() + "\t" ;                           // マーク
                ds = ds + dayMemo.getMark2() + "\t" ;                           // マーク２
                ds = ds + dayMemo.getMarkid() + "\t" ;                           // マークＩＤ
                ds = ds + dayMemo.getMark2id() + "\n" ;                           // マーク2ＩＤ
                // ファイルに書き出し
                mBw.write(ds);
            }
            // ファイルのクローズ
            mBw.close();
            // Closing before the copy means the load file gets the fully flushed text.
            mFileOutputStream.close();
            // 書き出し件数が無い時はコピーしない
            if (mFileRecs > 0) {
                // 正本コピー
                UtilEtc.copyFile(MemoEditActivity.BACKFILEDAYMEMO, MemoEditActivity.LOADFILEDAYMEMO);
            }
        } catch (FileNotFoundException e) {
            Log.e("DEBUGTAG", "FileNotFoundException", e);
            mWriteFailed = true;
        } catch (IOException e) {
            Log.e("DEBUGTAG","IOException",e);
            mWriteFailed = true;
        } finally {
            closeFile();
        }
    }
    /** 書き出し中のファイルを閉じる（失敗した書き出しでも開いたままにしない） */
    private void closeFile() {
        // Two separate try blocks ensure that an error closing the writer does not stop the
        // attempt to close the stream, and no exception leaves this method.
        try {
            // Both fields are null until the first writer runs, and mBw also stays null if the
            // first FileOutputStream constructor throws.
            if (mBw != null) {
                // Closing the BufferedWriter closes the wrapped OutputStreamWriter and stream too,
                // so closing the stream below usually has no further effect.
                mBw.close();
            }
        } catch (Exception e) {
            Log.e("DEBUGTAG", "Exception", e);
        }
        try {
            if (mFileOutputStream != null) {
                mFileOutputStream.close();
            }
        } catch (Exception e) {
            Log.e("DEBUGTAG", "Exception", e);
        }
    }
}
