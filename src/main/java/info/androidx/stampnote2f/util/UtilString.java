/*
 * String helpers for number checks, zero-padded date text, and reversible escaping of text written
 * to CSV. Both dateformat variants and toCalendar share the DATE pattern. replaceDbtoCsv and
 * replaceCsvtoDb share the parallel DB_CHARS and CSV_TOKENS arrays, so each pair must change
 * together.
 */
package info.androidx.stampnote2f.util;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字列 Util
 */
public class UtilString {

    /** 年・区切り・月・区切り・日（区切りは1文字、後ろに「日」などが続いてもよい） */
    private static final Pattern DATE = Pattern.compile("^(\\d{4})(\\D)(\\d{1,2})(\\D)(\\d{1,2})(\\D.*)?$");

    /**
     * CSV に書けない文字と、その置き換え（CSVReader の区切り・引用符・エスケープ・改行）。
     * "%" を先に置き換えるので、どんな文章も元に戻る
     */
    private static final String[] DB_CHARS = {"%", "\r", "\n", "\t", "\"", "\\"};
    /**
     * CSV_TOKENS[i] replaces DB_CHARS[i], so both arrays must keep the same length and order.
     */
    private static final String[] CSV_TOKENS = {"%25", "%0D", "%0A", "%09", "%22", "%5C"};

    /**
     * 数値チェック（整数・小数、符号可）
     * @param str
     * @return (true:数値)
     */
    public static boolean checkNum(String str) {
        if (str == null) {
            return false;
        }
        // Accepts "+1", "3.", ".5" and "-2.50"; rejects "", ".", "1e3" and anything with spaces.
        return str.matches("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)");
    }

    /**
     * 2桁ゼロ埋め（5 → "05"）
     */
    public static String pad(int c) {
        if (c >= 10) {
            return String.valueOf(c);
        }
        return "0" + String.valueOf(c);
    }

    /**
     * 日付文字列 yyyy/MM/dd
     */
    public static String dateformat(int year, int month, int day) {
        // Month and day are written exactly as given, so callers must pass a month counted from 1.
        return year + "/" + pad(month) + "/" + pad(day);
    }

    /**
     * 月・日をゼロ埋めする（区切りはそのまま）。日付でなければそのまま返す
     * 例："2020/3/5" → "2020/03/05"、"2020年3月5日" → "2020年03月05日"
     */
    public static String dateformat(String str) {
        if (str == null) {
            return null;
        }
        Matcher m = DATE.matcher(str);
        if (!m.matches()) {
            return str;
        }
        // Example: "2020/3/5" has no group 6, so nothing is appended and the result is
        // "2020/03/05".
        String suffix = (m.group(6) == null) ? "" : m.group(6);
        return m.group(1) + m.group(2) + pad(Integer.parseInt(m.group(3))) + m.group(4)
                + pad(Integer.parseInt(m.group(5))) + suffix;
    }

    /**
     * 日付文字列をカレンダーに設定する（日付でなければそのまま）
     */
    public static Calendar toCalendar(String str, Calendar cal) {
        Matcher m = DATE.matcher(str);
        if (m.matches()) {
            cal.clear();
            // Calendar months count from 0, hence the minus one, and clear first drops any time
            // fields left in cal; a string that does not match leaves cal unchanged.
            cal.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(3)) - 1, Integer.parseInt(m.group(5)));
        }
        return cal;
    }

    /**
     * DB の値を CSV 用に置き換える（改行・タブ・ダブルクォートなどを含まない形に）
     */
    public static String replaceDbtoCsv(String str) {
        if (str == null) {
            return "";
        }
        for (int i = 0; i < DB_CHARS.length; i++) {
            str = str.replace(DB_CHARS[i], CSV_TOKENS[i]);
        }
        return str;
    }

    /**
     * replaceDbtoCsv で置き換えた値を元に戻す
     */
    public static String replaceCsvtoDb(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        // One left-to-right pass: "%250A" yields "%" from %25 and then "0A" as plain text, so an
        // escaped percent sign is never decoded twice.
        while (i < str.length()) {
            int token = -1;
            for (int t = 0; t < CSV_TOKENS.length && str.charAt(i) == '%'; t++) {
                if (str.startsWith(CSV_TOKENS[t], i)) {
                    token = t;
                }
            }
            if (token >= 0) {
                sb.append(DB_CHARS[token]);
                i += CSV_TOKENS[token].length();
            } else {
                sb.append(str.charAt(i));
                i++;
            }
        }
        return sb.toString();
    }
}
