/* Stand-in for the maker's shared library (not served by any registry): database backup/recover as plain file copies (no cipher). */
package info.androidx.library.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** データベースファイルのバックアップ・復旧（暗号化なしの単純コピー） */
public class UtilCipherCmn {

    private static final String TAG = "UtilCipherCmn";

    /** dir + db へバックアップ */
    public static void backupFile(Context context, String db, String dir) {
        backupTo(context, db, dir, dir + db);
    }

    /** dir + db + "-PRE" へバックアップ（復旧前の退避用） */
    public static void prebackupFile(Context context, String db, String dir) {
        backupTo(context, db, dir, dir + db + "-PRE");
    }

    /**
     * dir + db + "-BEF" へデータベースを、dir + db + "-PREF" へデフォルトのプリファレンスを
     * バックアップ（DataBackupAgent が対象とする2ファイル）
     */
    public static void backupBeforFile(Context context, String db, String dir, String appName) {
        backupTo(context, db, dir, dir + db + "-BEF");
        File pref = new File(context.getApplicationInfo().dataDir,
                "shared_prefs/" + context.getPackageName() + "_preferences.xml");
        if (pref.exists()) {
            makeDir(dir);
            try {
                copy(pref, new File(dir + db + "-PREF"));
            } catch (IOException e) {
                Log.e(TAG, "preference backup failed", e);
            }
        }
    }

    /** dir + db + "-" + versionCode へバックアップ */
    public static void versionBackupFile(Context context, int versionCode, String db, String dir) {
        backupTo(context, db, dir, dir + db + "-" + versionCode);
    }

    /** dir + db から復旧 */
    public static void recoverFile(Context context, String db, String dir) {
        recoverFrom(context, db, dir + db);
    }

    /** dir + db + "-BEF" から復旧 */
    public static void recoverBeforFile(Context context, String db, String dir) {
        recoverFrom(context, db, dir + db + "-BEF");
    }

    /** 朝のバックアップは別に持たないので dir + db + "-BEF" から復旧 */
    public static void recoverMorningFile(Context context, String db, String dir) {
        recoverFrom(context, db, dir + db + "-BEF");
    }

    /** dir + db + "-" + versionCode から復旧 */
    public static void versionRecoverFile(Context context, int versionCode, String db, String dir) {
        recoverFrom(context, db, dir + db + "-" + versionCode);
    }

    /** データベースファイルがあれば dest へコピー */
    private static void backupTo(Context context, String db, String dir, String dest) {
        File dbFile = context.getDatabasePath(db);
        if (!dbFile.exists()) {
            return;
        }
        makeDir(dir);
        try {
            copy(dbFile, new File(dest));
        } catch (IOException e) {
            Log.e(TAG, "backup failed: " + dest, e);
        }
    }

    /** src があればデータベースファイルへコピー */
    private static void recoverFrom(Context context, String db, String src) {
        File srcFile = new File(src);
        if (!srcFile.exists()) {
            return;
        }
        File dbFile = context.getDatabasePath(db);
        File parent = dbFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            copy(srcFile, dbFile);
        } catch (IOException e) {
            Log.e(TAG, "recover failed: " + src, e);
        }
    }

    private static void makeDir(String dir) {
        File d = new File(dir);
        if (!d.exists()) {
            d.mkdirs();
        }
    }

    /** ファイルコピー（UtilNetCmn・FileSdToOutTask も使う） */
    static void copy(File from, File to) throws IOException {
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
