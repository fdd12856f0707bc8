/* Stand-in for AndroidX core's FileProvider (AndroidX is not served here): only the URI builder the app calls. */
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/** content://<authority>/<file name> の Uri を作る */
public class FileProvider {

    /**
     * Uses only the file name, unlike AndroidX, which maps the path through the authority's
     * configured roots and throws for a file outside them.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder()
                .scheme("content")
                .authority(authority)
                .appendPath(file.getName())
                .build();
    }
}
