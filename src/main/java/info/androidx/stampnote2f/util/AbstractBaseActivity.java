/*
 * Records the default display's size and a text scale factor taken from its scaledDensity when the
 * activity is created, then lets subclasses enlarge a view's text by that factor once through
 * setTextSize. setTextSize has an effect only after onCreate has run, because mScaledDensity stays
 * 0 until then. mIniViewList is the shared record of views already handled.
 */
package info.androidx.stampnote2f.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽象Baseクラス
 * 全てのアクティビティはこのBaseActivityをextendsしてください
 */
public abstract class AbstractBaseActivity extends Activity {
    // 画面幅
    public int mviewWidth = 0;
    // 画面高さ
    public int mviewHeight = 0;
    // 画面縦横サイズ合算
    public int intTotal = 0;
    // 設定類
    public Configuration mConfig;
    // Resources
    public Resources mResources;
    // 文字倍率
    public double mScaledDensity = 0;

    /**
     * Views already passed through setTextSize, so repeated calls on the same view do not compound
     * the factor.
     */
    public List<View> mIniViewList = new ArrayList<View>();

    /* (非 Javadoc)
         * @see android.app.Activity#onCreate(android.os.Bundle)
         */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Display display = getWindowManager().getDefaultDisplay();
        mConfig = getResources().getConfiguration();
        this.mviewWidth = display.getWidth();
        this.mviewHeight = display.getHeight();
        // intTotal uses the raw display size, taken before the shrink below changes mviewWidth and
        // mviewHeight.
        this.intTotal = mviewWidth + mviewHeight;
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        if (dm.scaledDensity>1.5) {
            // 文字倍率が大き過ぎる場合 縮小
            this.mviewWidth = (int)(this.mviewWidth * 1.5 / dm.scaledDensity);
            this.mviewHeight = (int)(this.mviewHeight * 1.5 / dm.scaledDensity);
        }
        // Example: with scaledDensity 3.0, width 1080 became 1080 * 1.5 / 3.0 = 540 above, and the
        // factor is 0.5; at exactly 1.5 the factor is 1.
        this.mScaledDensity = 1.5 / dm.scaledDensity;
        // Below 1.5 the factor exceeds 1 (1.5 at scaledDensity 1.0); on displays at most 1000
        // pixels tall it is reset to 1, leaving text unscaled.
        if (mviewHeight <=1000 && dm.scaledDensity < 1.5) {
            // 文字倍率が高くない場合
            this.mScaledDensity =1;
        }
        mResources = this.getResources();
    }

    public void setTextSize(View view) {

        // Only a factor above 1 changes anything; otherwise views are neither resized nor
        // recorded.
        if (this.mScaledDensity > 1) {
            boolean isIni = false;
            for (View view1:this.mIniViewList) {
                if (view == view1) {
                    isIni = true;
                }
            }
            if (!isIni) {
                // A Button is also a TextView and is scaled by the first branch; else-if keeps
                // its text from being multiplied a second time.
                if (view instanceof TextView) {
                    TextView textView = ((TextView) view);
                    // getTextSize is in pixels, so the new size is set in COMPLEX_UNIT_PX; for
                    // example, 30px with factor 1.5 becomes 45px.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(textView.getTextSize() * this.mScaledDensity));
                } else if (view instanceof Button) {
                    Button button = ((Button) view);
                    button.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(button.getTextSize() * this.mScaledDensity));
                }
                // Every view reaching here is recorded, including ones matching neither branch, so
                // later calls skip it.
                this.mIniViewList.add(view);
            }
        }
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onResume()
     */
    public void onResume() {
        super.onResume();
    }

    public void onDestroy() {
        super.onDestroy();
    }
}
