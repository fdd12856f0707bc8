/*
 * Fetches a URL with GET and returns the whole body as UTF-8 text. The body is buffered fully in
 * memory, and the connection is disconnected in the finally block even when reading fails.
 */
package info.androidx.stampnote2f.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP Util
 */
public class UtilHttp {

    /**
     * GET の本文を文字列で返す
     * @param url
     * @return
     * @throws IOException
     */
    public static String getHttpStr(String url) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setRequestMethod("GET");
            // For an HTTP error status this call throws an IOException instead of returning a
            // stream, so callers see failures only as exceptions.
            InputStream in = con.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int i;
            while ((i = in.read(buf)) != -1) {
                out.write(buf, 0, i);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            con.disconnect();
        }
    }
}
