/*
 * Registers two file backup helpers for the database-named files with "-BEF" and "-PREF" suffixes
 * and points getFilesDir at MainActivity.APPDIR so the helpers find those files there. Backup and
 * restore pass through to BackupAgentHelper while holding one static lock.
 */
package info.androidx.stampnote2f.util;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import info.androidx.stampnote2f.MainActivity;
import info.androidx.stampnote2f.db.DatabaseOpenHelper;

import java.io.File;
import java.io.IOException;

public class DataBackupAgent extends BackupAgentHelper {

    static final String TAG = "DataBackupAgent";
    static final String PREFS = "UserDB";

    /**
     * デフォルトのSharedPreferencesのバックアップをするためのキー
     */
    private static final String DEFAULT_SHARED_PREFRERNCES_KEY = "DEFAULT_SHARED_PREFRERNCES_KEY";

    static final Object LOCK = new Object();

    public void onCreate() {
        FileBackupHelper dbBackup = new FileBackupHelper(this, DatabaseOpenHelper.DB_NAME + "-BEF");
        Log.v("backup", "dbs");
        // The keys "dbs" and "pref" tag each helper's entities in the backup data, and a restore
        // routes entities back by the same key, so renaming a key leaves earlier backups
        // unmatched.
        addHelper("dbs", dbBackup);
        FileBackupHelper prefBackup =  new FileBackupHelper(this, DatabaseOpenHelper.DB_NAME + "-PREF");
        Log.v("backup", "pref");
        addHelper("pref", prefBackup);
    }

    @Override
    public File getFilesDir() {
        // The relative file names given to the helpers in onCreate resolve against this directory.
        return new File(MainActivity.APPDIR);
    }

    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
                         ParcelFileDescriptor newState) throws IOException {
        Log.d(TAG, "Backup files...");

        // Allow only one backup/restore at a time
        synchronized (LOCK) {
            super.onBackup(oldState, data, newState);
        }
    }

    public void onRestore(BackupDataInput data, int appVersionCode,
                          ParcelFileDescriptor newState) throws IOException {
        Log.d(TAG, "Restore files...");
        // Allow only one backup/restore at a time
        synchronized (LOCK) {
            super.onRestore(data, appVersionCode, newState);
        }
    }

}
