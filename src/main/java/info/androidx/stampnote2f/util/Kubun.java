/*
 * Holds the Y, N and U flag values and eight slide animations built once by AnimationHelper when
 * the class is first loaded. Each animation is a single static instance, so every caller shares
 * the same Animation objects.
 */
package info.androidx.stampnote2f.util;

import android.view.animation.Animation;

/**
 * 区分値 Util
 */
public class Kubun {

    static public final String YESNO_YES = "Y";
    static public final String YESNO_NO = "N";
    static public final String YESNO_UN = "U";

    static public final Animation inFromLeft = AnimationHelper.inFromLeftAnimation();
    static public final Animation outToRight = AnimationHelper.outToRightAnimation();

    static public final Animation inFromRight = AnimationHelper.inFromRightAnimation();
    static public final Animation outToLeft = AnimationHelper.outToLeftAnimation();

    static public final Animation inFromBottom = AnimationHelper.inFromBottomAnimation();
    static public final Animation outToUp = AnimationHelper.outToUpAnimation();

    static public final Animation inFromUp = AnimationHelper.inFromUpAnimation();
    static public final Animation outToBottom = AnimationHelper.outToBottomAnimation();

}
