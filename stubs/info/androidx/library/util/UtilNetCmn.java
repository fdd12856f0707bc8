/* Stand-in for the maker's shared library (not served by any registry): zip the app folder and hand it to a share chooser. */
package info.androidx.library.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** ネットバックアップ（zip にして共有） */
public class UtilNetCmn {

    private static final String TAG = "UtilNetCmn";

    /**
     * データベースを appDir へコピーし、appDir 以下を zipDir + appName + ".zip" にまとめて送信する。
     * zip 内のエントリ名は appName + "/" + 相対パス。
     */
    public static void netbackupCmn(Activity activity, String db, String zipDir, String appDir,
                                    String appName, String packageName) {
        File zipFile = new File(zipDir + appName + ".zip");
        try {
            File root = new File(appDir);
            if (!root.exists()) {
                root.mkdirs();
            }
            // データベースを appDir へコピー
            File dbFile = activity.getDatabasePath(db);
            if (dbFile.exists()) {
                UtilCipherCmn.copy(dbFile, new File(appDir + db));
            }

            File zipParent = zipFile.getParentFile();
            if (zipParent != null && !zipParent.exists()) {
                zipParent.mkdirs();
            }
            try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
                addDir(zos, root, appName + "/");
            }
        } catch (IOException e) {
            Log.e(TAG, "netbackup failed", e);
            return;
        }

        Uri uri = FileProvider.getUriForFile(activity, packageName + ".fileprovider", zipFile);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/zip");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(Intent.createChooser(intent, appName));
    }

    /** dir 以下を再帰的に zip へ追加（prefix は "/" で終わる） */
    private static void addDir(ZipOutputStream zos, File dir, String prefix)
            throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                String name = prefix + f.getName() + "/";
                zos.putNextEntry(new ZipEntry(name));
                zos.closeEntry();
                addDir(zos, f, name);
            } else {
                zos.putNextEntry(new ZipEntry(prefix + f.getName()));
                Files.copy(f.toPath(), zos);
                zos.closeEntry();
            }
        }
    }
}
