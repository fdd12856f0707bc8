/* Stand-in for the maker's shared library (not served by any registry): copies the exported files to the public Downloads folder. */
package info.androidx.library.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/** 外部ストレージ/<appName>/ のファイルを Download/<appName>/ へコピーするタスク */
public class FileSdToOutTask extends AsyncTask<String, Integer, Boolean> {

    private static final String TAG = "FileSdToOutTask";

    private String mAppName;

    public FileSdToOutTask(Activity activity, String appName) {
        mAppName = appName;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            File srcDir = new File(Environment.getExternalStorageDirectory(), mAppName);
            File destDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), mAppName);
            if (!destDir.exists() && !destDir.mkdirs()) {
                throw new IOException("cannot create " + destDir);
            }
            File[] files = srcDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    // フォルダは対象外（直下のファイルのみ）
                    if (f.isFile()) {
                        UtilCipherCmn.copy(f, new File(destDir, f.getName()));
                    }
                }
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copy to Downloads failed", e);
            return false;
        }
    }
}
