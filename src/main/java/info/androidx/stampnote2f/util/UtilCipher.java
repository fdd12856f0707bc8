/*
 * Static wrappers around UtilCipherCmn's backup and recovery routines, each passing this app's
 * database name and MainActivity.APPDIR, plus APPNAME for the day-before backup. The three recover
 * methods and both version methods then fetch the default SharedPreferences and hand them with the
 * context to FuncApp.getSharedPreferences. The class keeps no state of its own; which files are
 * copied is decided inside UtilCipherCmn.
 */
package info.androidx.stampnote2f.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import info.androidx.library.util.UtilCipherCmn;
import info.androidx.stampnote2f.FuncApp;
import info.androidx.stampnote2f.MainActivity;
import info.androidx.stampnote2f.db.DatabaseOpenHelper;

public class UtilCipher {

    /**
     * バックアップ
     * @param context
     */
    public static void prebackupFile(Context context) {
        // 復旧用に現データベースバックアップ
        UtilCipherCmn.prebackupFile(context, DatabaseOpenHelper.DB_NAME, MainActivity.APPDIR);
    }

    /**
     * バックアップ
     * @param context
     */
    public static void backupFile(Context context) {
        // 復旧用に現データベースバックアップ
        UtilCipherCmn.backupFile(context, DatabaseOpenHelper.DB_NAME, MainActivity.APPDIR);
    }

    /**
     * バックアップ
     * @param context
     */
    public static void backupBeforFile(Context context) {
        // 復旧用に現データベースバックアップ(初回-前日分をバックアップ)
        UtilCipherCmn.backupBeforFile(context, DatabaseOpenHelper.DB_NAME, MainActivity.APPDIR, MainActivity.APPNAME);
    }


    /**
     * 復旧
     * @param context
     */
    public static void recoverFile(Context context) {
        // データベースリカバーを行う
        UtilCipherCmn.recoverFile(context, DatabaseOpenHelper.DB_NAME, MainActivity.APPDIR);
        // デフォルトのプリファレンスファイルをリカバリー
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference step follows the database recovery, so it runs only after
        // UtilCipherCmn.recoverFile has returned.
        FuncApp.getSharedPreferences(preference, context);
    }

    /**
     * 復旧
     * @param context
     */
    public static void recoverBeforFile(Context context) {
        // データベースリカバーを行う
        UtilCipherCmn.recoverBeforFile(context, DatabaseOpenHelper.DB_NAME, MainActivity.APPDIR);
        // デフォルトのプリファレンスファイルをリカバリー
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        // Same two steps as recoverFile, with only the UtilCipherCmn routine changed.
        FuncApp.getSharedPreferences(preference, context);
    }

    /**
     * 復旧(朝別途)
     * @param context
     */
    public static void recoverMorningFile(Context context) {
        // データベースリカバーを行う
        UtilCipherCmn.recoverMorningFile(context, DatabaseOpenHelper.DB_NAME, MainActivity.APPDIR);
        // デフォルトのプリファレンスファイルをリカバリー
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        // Again the database step runs first and the preference step second.
        FuncApp.getSharedPreferences(preference, context);
    }

    /**
     * バージョンバックアップ
     * @param context
     */
    public static void versionBackupFile(Context context, int versionCode) {
        // Unlike the other backup wrappers, this one is also followed by the preference step;
        // UtilEtc.verupBackup separately writes a DB_NAME-plus-versionCode copy into the same
        // APPDIR.
        UtilCipherCmn.versionBackupFile(context, versionCode, DatabaseOpenHelper.DB_NAME, MainActivity.APPDIR);
        // デフォルトのプリファレンスファイルをリカバリー
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        FuncApp.getSharedPreferences(preference, context);
    }
    /**
     * バージョン復旧
     * @param context
     */
    public static void versionRecoverFile(Context context, int versionCode) {
        // versionCode is taken from the caller and forwarded unchanged with the database name and
        // directory.
        UtilCipherCmn.versionRecoverFile(context, versionCode, DatabaseOpenHelper.DB_NAME, MainActivity.APPDIR);
        // デフォルトのプリファレンスファイルをリカバリー
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        FuncApp.getSharedPreferences(preference, context);
    }

}
