/*
 * Holds the default colour choices for the note and calendar screens, with one string array for
 * each setting. Every array here has exactly one entry, so the first element is both the default
 * and the only choice. A new choice must be appended after it so index 0 does not move. Each value
 * is a hex colour string.
 */
package info.androidx.stampnote2f;

/**
 * Stamp Note
 *
 * ConstApp
 *
 * 色設定の選択肢（先頭が既定値。FuncApp.getSharedPreferences が [0] を読む）
 *
 */
public class ConstApp {
    public static final String[] BUYMAINBACKCOLOR = {"#F78DCC"};
    public static final String[] CALENDERBACKCOLOR = {"#FFFFFF"};
    public static final String[] CALENDERTITLECOLOR = {"#F78DCC"};
    public static final String[] CALENDERTITLE_FONTCOLOR = {"#FFFFFF"};
    public static final String[] CALENDERTITLESUNCOLOR = {"#FF6666"};
    public static final String[] CALENDERTITLESATCOLOR = {"#6699FF"};
    public static final String[] CALENDERLISTBACKCOLOR = {"#FFFFFF"};
    public static final String[] TODOCOLOR = {"#F78DCC"};
    public static final String[] ETCTODOCOLOR = {"#FFCC66"};
    /**
     * These two use eight hex digits instead of six, so whatever parses them must accept the
     * alpha-first #AARRGGBB form as well as #RRGGBB.
     */
    public static final String[] NOTODOCOLOR = {"#00000000"};
    public static final String[] NOCOLOR = {"#00000000"};
    public static final String[] FONT_TODAYCOLOR = {"#29ABE2"};
    public static final String[] FONT_TODAYNOWCOLOR = {"#FF0000"};
    public static final String[] FONT_TODAYNOWSELECOLOR = {"#FF0000"};
    public static final String[] FONT_SUNCOLOR = {"#FF0000"};
    public static final String[] FONT_SATCOLOR = {"#0000FF"};
    public static final String[] FONT_NOCOLOR = {"#000000"};
    public static final String[] FONT_WEEKTITLECOLOR = {"#333333"};
    public static final String[] FONT_WEEKTITLESUNCOLOR = {"#FF0000"};
    public static final String[] FONT_WEEKTITLESATCOLOR = {"#0000FF"};
    public static final String[] TODAYTITLECOLOR = {"#29ABE2"};
    public static final String[] TODAYTITLE_FONTCOLOR = {"#FFFFFF"};
}
