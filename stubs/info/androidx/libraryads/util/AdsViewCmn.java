/* Stand-in for the maker's ad library (not served by any registry): ad view helpers that show no ad. */
package info.androidx.libraryads.util;

import android.app.Activity;

import info.androidx.library.FuncAppImple;

/** 広告表示の共通処理（スタンドイン：広告は表示しない） */
public class AdsViewCmn {

    /** 広告サービスのスタンドイン：広告は出さず、funcApp.getAds() のコンテナは空のまま */
    public static void setAds(Activity activity, String free, FuncAppImple funcApp) {
    }

    /** 広告サービスのスタンドイン：終了画面広告は出さない */
    public static void getEndViewsetAdsStatus(Activity activity, String free, FuncAppImple funcApp,
                                              boolean isOpenEnd) {
    }

    /** 広告サービスのスタンドイン：解放する広告は無い */
    public static void execFinish(Activity activity) {
    }
}
