/* Stand-in for the maker's ad library (not served by any registry): ad-status check that asks no ad service. */
package info.androidx.libraryads.util;

import android.app.Activity;
import android.os.AsyncTask;

import info.androidx.library.FuncAppImple;

/** 広告状態取得タスク（スタンドイン：広告サービスには問い合わせず、広告は出さない） */
public class AdsStatusTask extends AsyncTask<String, Integer, Boolean> {

    public AdsStatusTask(Activity activity, String free, FuncAppImple funcApp) {
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // 広告サービスのスタンドイン：問い合わせず、広告は表示しない
        return false;
    }
}
