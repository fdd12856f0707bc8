package info.androidx.stampnote2f.util;

import android.graphics.Bitmap;

/**
 * 画像 Util
 */
public class UtilImage {

    /**
     * 縦横比を保って width × height の中に収まるよう拡大・縮小する
     * @param bitmap
     * @param width
     * @param height
     * @param config null ならそのまま
     * @param filter
     * @return
     */
    public static Bitmap fitImage(Bitmap bitmap, int width, int height, Bitmap.Config config, boolean filter) {
        // The smaller ratio wins so that both sides fit. Example: a 200×100 bitmap into 50×50
        // gives scale 0.25 and a 50×25 result.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // The floor of 1 keeps a very thin image from rounding down to 0 px.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap ret = Bitmap.createScaledBitmap(bitmap, w, h, filter);
        // A copy is made only when the config differs, and that copy is immutable.
        if (config != null && ret.getConfig() != config) {
            ret = ret.copy(config, false);
        }
        return ret;
    }

    /**
     * 縦横比を保って width × height の中に収める（余白は付けない）
     */
    public static Bitmap fitImageNoMargin(Bitmap bitmap, int width, int height) {
        return fitImage(bitmap, width, height, null, true);
    }
}
