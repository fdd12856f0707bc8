/*
 * Static helpers for file copy, existence check and deletion, vibration through one cached
 * Vibrator, a screen wake lock held in a static field, locale number separators, a write probe for
 * /sdcard, and database snapshots into MainActivity.APPDIR. writeDb keeps a rotating set of
 * numbered database copies, and verupBackup keeps one copy per app version code; both rely on
 * copyFile, which logs rather than throws. getCalcLocateString reads the separators found by
 * setLocalDecimal, and until that runs they equal the defaults, so input passes through unchanged.
 */
package info.androidx.stampnote2f.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import info.androidx.stampnote2f.MainActivity;
import info.androidx.stampnote2f.db.DatabaseOpenHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;

/**
 * etcUtil
 */
public class UtilEtc {

    /**
     * The fixed separators; the m-prefixed pair below holds the locale's own, filled by
     * setLocalDecimal.
     */
    public static String DECIMAL_POINT = ".";
    public static String SEPARATE_POINT = ",";

    public static String mDECIMAL_POINT = ".";
    public static String mSEPARATE_POINT = ",";

    /**
     * Only one lock is tracked; doStandby both replaces and releases it through this field.
     */
    private static PowerManager.WakeLock mWakeLock;

    /**
     * バイブレータのインスタンス
     */
    static public Vibrator vibrator = null;
    public static final int VIBRATORMSEC = 30;

    /**
     * ファイルコピー
     * @param fromFile
     * @param toFile
     */
    public static void copyFile(String fromFile, String toFile) {
        //ファイルオブジェクトを生成
        File inputFile = new File(fromFile);
        File outputFile = new File(toFile);
        //ファイル入力ストリームを生成
        // Both streams are closed on every path, also when an IOException stops the copy.
        // Errors are logged and never rethrown, so callers cannot tell that the copy failed.
        try (FileInputStream  fis = new FileInputStream(inputFile);
             FileOutputStream  fos = new FileOutputStream(outputFile)) {
            byte[] buf = new byte[4096];
            int i=0;
            while (-1 != (i = fis.read(buf))) {
                fos.write(buf, 0, i);
            }
        } catch (IOException e) {
            Log.e("DEBUGTAG", "Remtoe Image Exception", e);
        }
    }
    /**
     * ファイルの存在チェック
     * @param checkFile
     * @return (true:ファイル有り)
     */
    public static boolean existsFile(String checkFile) {
        File file = new File(checkFile);
        if(file.exists()) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * ファイルの削除
     * @param deleteFile
     */
    public static void deleteFile(String deleteFile) {
        // A missing file is left alone, and a failed delete is only logged.
        File file = new File(deleteFile);
        if(file.exists()) {
            if(file.delete()) {
                Log.e("DEBUGTAG", "Delete");
            } else {
                Log.e("DEBUGTAG", "Not Delete");
            }
        }
    }
    /**
     * ファイルの再帰的削除
     * @param path パス
     *
     */
    public static void deleteDirectory( String path ) {
        File file = new File( path );

        if( !file.exists() )
            return;

        if( file.isFile() )
            file.delete();

        if( file.isDirectory() ) {
            // listFiles returns null when the directory cannot be listed; then no child is deleted.
            File files[] = file.listFiles();
            for( int i = 0 ; files != null && i < files.length ; i ++ )
                deleteDirectory( files[i].toString() );

            // The directory is deleted after its children because File.delete fails on a non-empty
            // directory; if any child remains, this returns false and the directory stays.
            file.delete() ;
        }
    }
    /**
     * バイブレータ実行（デフォルト振動時間）
     * @param context
     * @param useVibrator バイブレータ利用有無
     */
    public static void exeVibrator(Context context, boolean useVibrator) {
        if (useVibrator)
        {
            // The Vibrator is looked up once and cached statically, so later calls reuse it
            // whichever context they pass.
            if (vibrator == null)
            {
                vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
            }
            vibrator.vibrate(VIBRATORMSEC);
        }
    }
    /**
     * バイブレータ実行（指定振動時間）
     * @param context
     * @param useVibrator バイブレータ利用有無
     * @param milliseconds 振動時間（ミリ秒）
     */
    public static void exeVibrator(Context context, boolean useVibrator, long milliseconds) {
        if (useVibrator)
        {
            if (vibrator == null)
            {
                vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
            }
            vibrator.vibrate(milliseconds);
        }
    }
    /**
     * ウェイクロック処理
     * @param context
     * @param lockFlag
     */
    public static void doStandby(Context context,boolean lockFlag) {
        if(lockFlag) {
            // A held lock is released before a new one is made, so repeated true calls do not pile
            // up locks; a release that throws, as an under-locked release does, is logged and
            // ignored.
            if (mWakeLock != null) {
                try {
                    mWakeLock.release();
                } catch (Exception ex) {
                    Log.e("err",ex.toString(), ex);
                }
            }
            PowerManager powerManager =  (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    context.getPackageName());
            mWakeLock.acquire();
        } else {
            if (mWakeLock != null) {
                try {
                    mWakeLock.release();
                } catch (Exception ex) {
                    Log.e("err",ex.toString(), ex);
                }
            }
        }
    }
    // ローカライズ小数対応
    public static void setLocalDecimal(Context context) {
        DecimalFormat formatter = new DecimalFormat("#,###");
        String special = formatter.format(1000);
        // Example: a locale printing 1000 as "1,000" leaves "," after both removals, and one
        // printing "1.000" leaves ".".
        mSEPARATE_POINT = special.replace("1", "").replace("000", "");
        formatter = new DecimalFormat("#.##");
        special = formatter.format(1.01);
        // "01" is removed before "1"; the other order would turn "1.01" into ".0" instead of ".".
        mDECIMAL_POINT = special.replace("01", "").replace("1","");

    }
    // ローカライズ小数対応
    public static String getCalcLocateString(String num) {
        // When the locale's decimal mark differs from ".", the fixed "," and "." are swapped
        // through the "@" placeholder, so "1,234.5" becomes "1.234,5"; the placeholder keeps the
        // second replace from undoing the first, and any "@" already in num also ends as ".".
        if (!mDECIMAL_POINT.equals(DECIMAL_POINT)) {
            return num.replace(SEPARATE_POINT, "@").replace(DECIMAL_POINT, SEPARATE_POINT).replace("@", DECIMAL_POINT);
        } else {
            return num;
        }

    }
    public static boolean isWriteSD() {
        try {
            // Writability is probed by appending "test" to /sdcard/testsd and then deleting it;
            // any IOException, including failure to open, yields false.
            File file = new File("/sdcard/testsd");
            boolean append = true; // 追記有り
            FileOutputStream outputStream = new FileOutputStream("/sdcard/testsd", append);
            BufferedWriter buffer;
            buffer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            buffer.write("test");
            buffer.close();
            outputStream.close();
            if(file.exists()) {
                file.delete();
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * DB更新
     * @param context
     */
    public static void writeDb(Context context) {

        // DBを一旦閉じる
        DatabaseOpenHelper dbOpenHelper = new DatabaseOpenHelper(context);
        try {
            dbOpenHelper.close();
        } catch (Exception ex) {
            // Nullの場合 スルー
        }

        // Runs from 8 down to 0, copying each existing DB_NAME plus suffix to the next number (8
        // to 9, ..., the unsuffixed file to 1), so every slot is copied out before it is
        // overwritten; the live database then goes to the unsuffixed name, keeping at most ten
        // copies.
        int bnum = 8;
        for ( int i=bnum; i>=0; i--) {
            String suffix = "";
            if (i>0) {
                suffix = String.valueOf(i);
            }
            if(UtilEtc.existsFile(MainActivity.APPDIR + DatabaseOpenHelper.DB_NAME + suffix)) {
                UtilEtc.copyFile(MainActivity.APPDIR + DatabaseOpenHelper.DB_NAME + suffix
                        , MainActivity.APPDIR + DatabaseOpenHelper.DB_NAME + (i+1));
            }
        }
        UtilEtc.copyFile(context.getDatabasePath(DatabaseOpenHelper.DB_NAME).getPath()
                , MainActivity.APPDIR + DatabaseOpenHelper.DB_NAME);
    }
    /**
     * DBバックアップ
     * @param context
     */
    public static void verupBackup(Context context) {
        // バージョンバックアップは直前実行（設定後）
        try {
            String packageName = context.getPackageName();
            // A NameNotFoundException or any other failure is caught below and only logged,
            // leaving the stored version code unchanged.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            int versionCode = packageInfo.versionCode;
            SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
            // A missing key reads as 0, so the first run with a nonzero version code always takes
            // a snapshot.
            int oldVersionCode = preference.getInt("oldversioncode_key", 0);
            // Takes the per-version snapshot only when the version code differs from the stored
            // one, then stores the version code so the snapshot is taken once per version.
            if (oldVersionCode != versionCode) {
                // DBを一旦閉じる
                DatabaseOpenHelper dbOpenHelper = new DatabaseOpenHelper(context);
                try {
                    dbOpenHelper.close();
                } catch (Exception ex) {
                    // Nullの場合 スルー
                }

                // Example: version code 12 produces the file DB_NAME-12 in APPDIR.
                UtilEtc.copyFile(context.getDatabasePath(DatabaseOpenHelper.DB_NAME).getPath()
                        , MainActivity.APPDIR + DatabaseOpenHelper.DB_NAME + "-" + versionCode);
                preference.edit().putInt("oldversioncode_key", versionCode).commit();
            }
        } catch (Exception ex) {
            Log.e("err", ex.toString(), ex);
        }
    }
    /**
     * ビューのクリーンアップ
     * @param view
     */
    public static final void cleanupView(View view) {
        try {
            // ImageButton is tested before ImageView because it extends ImageView, and only the
            // first matching branch runs.
            if (view instanceof ImageButton) {
                ((ImageButton) view).setImageDrawable(null);
            } else if (view instanceof ImageView) {
                ImageView iv = ((ImageView) view);
                iv.setImageDrawable(null);
                iv.setBackgroundDrawable(null);
            } else if (view instanceof SeekBar) {
                SeekBar sb = ((SeekBar) view);
                sb.setProgressDrawable(null);
                sb.setThumb(null);
            } else if (view instanceof TextView) {
                ((TextView) view).setBackgroundDrawable(null);
            } else if (view instanceof Button) {
                ((Button) view).setBackgroundDrawable(null);
            }
            // Every view, whatever its type, also has its own background cleared.
            view.setBackgroundDrawable(null);

            // Each recursive call has its own try block, so an exception inside one child's
            // subtree is swallowed there and the loop continues with the next child.
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                int childCount = vg.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    cleanupView(vg.getChildAt(i));
                }
            }

        } catch (Exception ex) {
            // エラーは発生しない想定
        }
    }
    /**
     * 外部SDCard存在チェック
     * @return (true:存在する)
     */
    public static boolean isMountedExSD() {
        return true;
    }

}
