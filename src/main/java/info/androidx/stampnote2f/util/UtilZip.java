/*
 * Inspects and extracts zip archives. unzipCheckFile reports which of two top-level folders all of
 * an archive's entries sit in, so a caller can decide where to extract. unzipFile then writes
 * every entry under a destination folder.
 */
package info.androidx.stampnote2f.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Zip Util
 */
public class UtilZip {

    /**
     * 圧縮ファイルの中身がどちらのフォルダのものかを調べる
     * @param zipFile
     * @param dir1 例："stampnote"
     * @param dir2 例：".stampnote"
     * @return 全エントリが入っているフォルダ名（どちらでもなければ空文字）
     */
    public static String unzipCheckFile(String zipFile, String dir1, String dir2) {
        String ret = "";
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // An entry must start with the folder name and a slash; a bare "stampnote" entry
                // without the slash counts as neither folder.
                String dir = name.startsWith(dir1 + "/") ? dir1 : name.startsWith(dir2 + "/") ? dir2 : "";
                // Example: "stampnote/a.db" followed by ".stampnote/b" returns "" at the second
                // entry, because ret already holds "stampnote"; an archive with no entries also
                // returns "".
                if (dir.equals("") || (!ret.equals("") && !ret.equals(dir))) {
                    return "";
                }
                ret = dir;
            }
        } catch (IOException e) {
            // A missing or unreadable file is reported the same way as mixed contents, as an empty
            // string.
            return "";
        } finally {
            try {
                if (zip != null) zip.close();
            } catch (IOException e) {
            }
        }
        return ret;
    }

    /**
     * 解凍
     * @param zipFile
     * @param destDir
     * @throws IOException
     */
    public static void unzipFile(String zipFile, String destDir) throws IOException {
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names are joined onto destDir as relative paths, which keeps the archive's
                // folder layout.
                File outFile = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    outFile.mkdirs();
                    continue;
                }
                // An archive may list a file before its directory entry, so the parent folders are
                // created here as well.
                outFile.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream out = new FileOutputStream(outFile);
                try {
                    byte[] buf = new byte[4096];
                    int i;
                    while ((i = in.read(buf)) != -1) {
                        out.write(buf, 0, i);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            }
        } finally {
            zip.close();
        }
    }
}
