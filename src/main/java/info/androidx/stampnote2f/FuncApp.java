/*
 * Holds app-wide settings in public static fields, loads them from SharedPreferences, and acts as
 * the FuncAppImple provider of ad IDs and resource IDs. getSharedPreferences reads colour strings,
 * flags and numeric strings and parses them into the static fields. It then applies fixed colour
 * overrides and writes normalised values, such as the mail charset, back to preferences. Holiday
 * support has two steps: getHolidayGoogle downloads a holiday feed for the device's country, and
 * getHolidayGoogleSub parses that text and saves new rows through HolidayDao. getHolidayGoogleSub
 * expects the unwrapped JSON text that getHolidayGoogle returns, and it does nothing with an empty
 * string.
 */
package info.androidx.stampnote2f;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Vibrator;
import android.util.Log;

import info.androidx.library.FuncAppImple;
import info.androidx.stampnote2f.db.Holiday;
import info.androidx.stampnote2f.db.HolidayDao;
import info.androidx.stampnote2f.util.UtilHttp;
import info.androidx.stampnote2f.util.UtilString;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

 /** アプリ固有のシステム環境取得・使用 */
public class FuncApp implements FuncAppImple {

	/** 広告ID */
	public static final String ADMOB = "YOUR_ADMOB_UNIT_ID";
	/**
	 * Ad identifiers from here down to SEARCHTERIA_ID are returned unchanged by the FuncAppImple
	 * getters near the end of the class.
	 */
	public static final String ADRESULT = "YOUR_ADRESULT_ID";
	public static final String ADSITEID = "YOUR_ADSITE_ID";
	public static final String ADSTIR = "YOUR_ADSTIR_ID";
	public static final String ADSURL = "YOUR_ADS_URL";
	public static final String ADVISION = "YOUR_ADVISION_ID";
	public static final String ADZONEID = "YOUR_ADZONE_ID";
	public static final String AMAZON = "";
	public static final String AMOAD = "YOUR_AMOAD_ID";
	public static final String FLUCT = "";
	public static final int IMOBILE_ImediaId = 0;
	public static final int IMOBILE_IspotId = 0;
	public static final int IMOBILE_mediaId = 0;
	public static final String IMOBILE_publishId = "YOUR_IMOBILE_PUBLISH_ID";
	public static final int IMOBILE_spotId = 0;
	public static final String MEDIBA = "YOUR_MEDIBA_ID";
	public static final String MORAS_ID = "YOUR_MORAS_ID";
	public static final String NEND_APIKEY = "YOUR_NEND_APIKEY";
	public static final String NEND_IAPIKEY = "YOUR_NEND_IAPIKEY";
	public static final int NEND_ISPOTID = 0;
	public static final int NEND_SPOTID = 0;
	public static final String SEARCHTERIA_ID = "YOUR_SEARCHTERIA_ID";

	/**
	 * Pattern codes are kept as strings, so compare them with equals rather than ==.
	 */
	public static final String PATTERN1 = "1";
	public static final String PATTERN2 = "2";
	public static final String PATTERN3 = "3";
	public static final String PATTERN4 = "4";
	public static final String PATTERN5 = "5";

	/**
	 * getSharedPreferences does not set these; as public statics they hold 0 until another class
	 * assigns them.
	 */
	public static int mPaint;
	public static int mStroke;
	
	public static int mBaseNotification;

	/**
	 * Set at the end of getSharedPreferences: true on a first install with no oldversioncode_key,
	 * otherwise the persisted mIsOpenEnd flag.
	 */
	public static boolean mIsOpenEnd;

	/** 曜日開始（0=日曜始まり） */
	public static int mStartweek_key;
	
	/**
	 * Read with getInt from key "mStartday", default 1; unlike most numeric settings here it is
	 * stored as an int, not a string.
	 */
	public static int mStartday;
	
	/** タッチ感度 */
	public static int mTouchsensitivity;
	public static int mYoteiIcon;

	/**
	 * Colour ints in ARGB form as produced by Color.parseColor; each load forces
	 * mFontTodayNowColor and mFontTodayNowSeleColor to red whatever is stored.
	 */
	public static int mFontNoColor;
	public static int mFontTodayColor;
	public static int mFontTodayNowColor;
	public static int mFontTodayNowSeleColor;
	public static int mFontSunColor;
	public static int mFontSatColor;
	
	public static int mFont_WeekTitleColor;
	public static int mFont_WeekTitleSunColor;
	public static int mFont_WeekTitleSatColor;
	
	public static int mTodayTitleColor;
	public static int mTodayTitle_FontColor;
	
	public static int mBuyMainBackColor;
	
	/**
	 * Loaded from preferences, but mTodoColor, mNoTodoColor, mNoColor and mCalenderlistbackcolor
	 * are then replaced by the fixed values in the switch of getSharedPreferences.
	 */
	public static int mCalenderbackcolor;
	public static int mCalendertitlecolor;
	public static int mCalendertitle_Fontcolor;
	public static int mCalendertitleSuncolor;
	public static int mCalendertitleSatcolor;
	public static int mCalenderlistbackcolor;
	public static int mTodoColor;
	public static int mEtcTodoColor;
	public static int mNoTodoColor;
	public static int mNoColor;
	
	/**
	 * Read from password_key; the empty string when unset.
	 */
	public static String mPassword;
	public static String mColor_key; // 今は使っていない
	/** 小数点以下の桁数 */
	public static int mPricedecimalpoint_key;
	/** 端末のバイブレーションを使う/使わない */
	public static boolean mIsVibrate;
	/** 初回起動判定 */
	public static boolean mIsFirstTime;
	/** スタンバイオフ設定 */
	public static boolean mStandbyoff_key;
	/** 文字コード 0=UTF-8 1=SJIS */
	public static int mMailcharcode_key;
	/** 文字コード */
	public static String mMailcharcode_string;
	/**
	 * Read from inputeasy_key, default false.
	 */
	public static boolean mIsInputEasy;
	/** 早出開始時間 */
	public static String mHayadefrom;
	/** 早出終了時間 */
	public static String mHayadeto;
	/** 勤務開始時間 */
	public static String mBaseworkfrom;
	/** 勤務終了時間 */
	public static String mBaseworkto;
	
	/**
	 * Not filled by getSharedPreferences; these stay null until some other code assigns them.
	 */
	public static Calendar mCalBaseworkfrom;
	public static Calendar mCalBaseworkto;
	public static Calendar mCalZangyofrom;
	public static Calendar mCalZangyoto;
	public static Calendar mCalSinyafrom;
	public static Calendar mCalSinyato;

	/** 残業開始時間 */
	public static String mZangyofrom;
	/** 残業終了時間 */
	public static String mZangyoto;

	/** 深夜開始時間 */
	public static String mSinyafrom;
	/** 深夜終了時間 */
	public static String mSinyato;
	/** 休憩 */
	public static String mKyukei;
	// 時給
	public static String mJikyuBase;
	public static String mJikyuHayade;
	public static String mJikyuZangyo;
	public static String mJikyuSinya;

	/** ﾒｰﾙに添付する写真 */
	public static String mMailpic;

	/**
	 * Null until assigned; nothing in this class sets it.
	 */
	public static Vibrator vibrator;

	/**
	 * Five name and colour slots indexed 1 to 5, which getSharedPreferences does not load.
	 */
	public static String mPname1;
	public static String mPname2;
	public static String mPname3;
	public static String mPname4;
	public static String mPname5;
	
	public static int mPcolor1;
	public static int mPcolor2;
	public static int mPcolor3;
	public static int mPcolor4;
	public static int mPcolor5;

	/** 切捨て */
	public static String mKirisute;
	/** 切捨て */
	public static String mKirisute1;
	/** 切捨て */
	public static String mKirisute2;
	/** 切捨て */
	public static String mKirisute3;
	/** 切捨て */
	public static String mKirisute4;
	/** 切捨て */
	public static String mKirisute5;
	/** 休憩 */
	public static String mKyukei1;
	/** 休憩 */
	public static String mKyukei2;
	/** 休憩 */
	public static String mKyukei3;
	/** 休憩 */
	public static String mKyukei4;
	/** 休憩 */
	public static String mKyukei5;
	/** 開始時間 */
	public static String mBaseworkfrom1;
	/** 開始時間 */
	public static String mBaseworkfrom2;
	/** 開始時間 */
	public static String mBaseworkfrom3;
	/** 開始時間 */
	public static String mBaseworkfrom4;
	/** 開始時間 */
	public static String mBaseworkfrom5;
	/** 終了時間 */
	public static String mBaseworkto1;
	/** 終了時間 */
	public static String mBaseworkto2;
	/** 終了時間 */
	public static String mBaseworkto3;
	/** 終了時間 */
	public static String mBaseworkto4;
	/** 終了時間 */
	public static String mBaseworkto5;

	/** 早出開始時間 */
	public static String mHayadefrom1;
	/** 早出開始時間 */
	public static String mHayadefrom2;
	/** 早出開始時間 */
	public static String mHayadefrom3;
	/** 早出開始時間 */
	public static String mHayadefrom4;
	/** 早出開始時間 */
	public static String mHayadefrom5;
	/** 早出終了時間 */
	public static String mHayadeto1;
	/** 早出終了時間 */
	public static String mHayadeto2;
	/** 早出終了時間 */
	public static String mHayadeto3;
	/** 早出終了時間 */
	public static String mHayadeto4;
	/** 早出終了時間 */
	public static String mHayadeto5;

	/** 残業開始時間 */
	public static String mZangyofrom1;
	/** 残業開始時間 */
	public static String mZangyofrom2;
	/** 残業開始時間 */
	public static String mZangyofrom3;
	/** 残業開始時間 */
	public static String mZangyofrom4;
	/** 残業開始時間 */
	public static String mZangyofrom5;
	/** 残業終了時間 */
	public static String mZangyoto1;
	/** 残業終了時間 */
	public static String mZangyoto2;
	/** 残業終了時間 */
	public static String mZangyoto3;
	/** 残業終了時間 */
	public static String mZangyoto4;
	/** 残業終了時間 */
	public static String mZangyoto5;

	/** 深夜開始時間 */
	public static String mSinyafrom1;
	/** 深夜開始時間 */
	public static String mSinyafrom2;
	/** 深夜開始時間 */
	public static String mSinyafrom3;
	/** 深夜開始時間 */
	public static String mSinyafrom4;
	/** 深夜開始時間 */
	public static String mSinyafrom5;
	/** 深夜終了時間 */
	public static String mSinyato1;
	/** 深夜終了時間 */
	public static String mSinyato2;
	/** 深夜終了時間 */
	public static String mSinyato3;
	/** 深夜終了時間 */
	public static String mSinyato4;
	/** 深夜終了時間 */
	public static String mSinyato5;

	// 時給
	public static String mJikyuBase1;
	/**
	 * Hourly-rate strings per index 1 to 5, plus a K variant for each rate kind; this class never
	 * assigns them, so they stay null until set from outside.
	 */
	public static String mJikyuBase2;
	public static String mJikyuBase3;
	public static String mJikyuBase4;
	public static String mJikyuBase5;
	public static String mJikyuBaseK;
	public static String mJikyuHayade1;
	public static String mJikyuHayade2;
	public static String mJikyuHayade3;
	public static String mJikyuHayade4;
	public static String mJikyuHayade5;
	public static String mJikyuHayadeK;
	public static String mJikyuZangyo1;
	public static String mJikyuZangyo2;
	public static String mJikyuZangyo3;
	public static String mJikyuZangyo4;
	public static String mJikyuZangyo5;
	public static String mJikyuZangyoK;
	public static String mJikyuSinya1;
	public static String mJikyuSinya2;
	public static String mJikyuSinya3;
	public static String mJikyuSinya4;
	public static String mJikyuSinya5;
	public static String mJikyuSinyaK;

	/**
	 * A second set of the same rate strings with an H suffix, likewise untouched by this class.
	 */
	public static String mJikyuBase1H;
	public static String mJikyuBase2H;
	public static String mJikyuBase3H;
	public static String mJikyuBase4H;
	public static String mJikyuBase5H;
	public static String mJikyuHayade1H;
	public static String mJikyuHayade2H;
	public static String mJikyuHayade3H;
	public static String mJikyuHayade4H;
	public static String mJikyuHayade5H;
	public static String mJikyuZangyo1H;
	public static String mJikyuZangyo2H;
	public static String mJikyuZangyo3H;
	public static String mJikyuZangyo4H;
	public static String mJikyuZangyo5H;
	public static String mJikyuSinya1H;
	public static String mJikyuSinya2H;
	public static String mJikyuSinya3H;
	public static String mJikyuSinya4H;
	public static String mJikyuSinya5H;

	/**
	 * Scratch calendar reused by getHolidayGoogle; each call overwrites its value, so nothing
	 * should rely on it between calls.
	 */
	private static Calendar mTmpcal = Calendar.getInstance();
	/**
	 * Shared 24-hour, zero-padded hour:minute format; for example 9:05 pm formats as 21:05.
	 */
	public static SimpleDateFormat mTimeSdf = new SimpleDateFormat("HH:mm");

	
	/**
	 * シェアードプリファレンス取得
	 * @param pref
	 * @param ac
	 */
	public static void getSharedPreferences(SharedPreferences pref, Context ac){
		// スリープ状態時
		mStandbyoff_key = pref.getBoolean("standbyoff_key", false);
		
		// color_key must hold a decimal integer; otherwise Integer.parseInt below throws
		// NumberFormatException and the rest of the load does not run.
		mColor_key = pref.getString("color_key", "0");
		//使っていない
		int mKeyColor = Integer.parseInt(mColor_key);
		
		// テーマ
		mBuyMainBackColor = Color.parseColor(pref.getString("BUYMAINBACKCOLOR_key",ConstApp.BUYMAINBACKCOLOR[0]));
		
		/* カレンダ系カラー */
		String string = pref.getString("CALENDERBACKCOLOR_key",ConstApp.CALENDERBACKCOLOR[0]);
		// Each colour preference holds a string such as "#RRGGBB"; Color.parseColor throws
		// IllegalArgumentException on an unparseable value, which stops the load and leaves later
		// fields at their previous values.
		mCalenderbackcolor = Color.parseColor(string);
		string = pref.getString("CALENDERTITLECOLOR_key",ConstApp.CALENDERTITLECOLOR[0]);
		mCalendertitlecolor = Color.parseColor(string);
		string = pref.getString("CALENDERTITLE_FONTCOLOR_key",ConstApp.CALENDERTITLE_FONTCOLOR[0]);
		mCalendertitle_Fontcolor = Color.parseColor(string);
		string = pref.getString("CALENDERTITLESUNCOLOR_key",ConstApp.CALENDERTITLESUNCOLOR[0]);
		mCalendertitleSuncolor = Color.parseColor(string);
		string = pref.getString("CALENDERTITLESATCOLOR_key",ConstApp.CALENDERTITLESATCOLOR[0]);
		mCalendertitleSatcolor = Color.parseColor(string);
		string = pref.getString("CALENDERLISTBACKCOLOR_key",ConstApp.CALENDERLISTBACKCOLOR[0]);
		mCalenderlistbackcolor = Color.parseColor(string);
		
		string = pref.getString("TODOCOLOR_key",ConstApp.TODOCOLOR[0]);
		mTodoColor = Color.parseColor(string);
		string = pref.getString("ETCTODOCOLOR_key",ConstApp.ETCTODOCOLOR[0]);
		mEtcTodoColor = Color.parseColor(string);
		string = pref.getString("NOTODOCOLOR_key",ConstApp.NOTODOCOLOR[0]);
		mNoTodoColor = Color.parseColor(string);
		string = pref.getString("NOCOLOR_key",ConstApp.NOCOLOR[0]);
		mNoColor = Color.parseColor(string);

		string = pref.getString("FONT_TODAYCOLOR_key",ConstApp.FONT_TODAYCOLOR[0]);
		mFontTodayColor = Color.parseColor(string);
		string = pref.getString("FONT_TODAYNOWCOLOR_key",ConstApp.FONT_TODAYNOWCOLOR[0]);
		mFontTodayNowColor = Color.parseColor(string);
		string = pref.getString("FONT_TODAYNOWSELECOLOR_key",ConstApp.FONT_TODAYNOWSELECOLOR[0]);
		mFontTodayNowSeleColor = Color.parseColor(string);
		string = pref.getString("FONT_SUNCOLOR_key",ConstApp.FONT_SUNCOLOR[0]);
		mFontSunColor = Color.parseColor(string);
		string = pref.getString("FONT_SATCOLOR_key",ConstApp.FONT_SATCOLOR[0]);
		mFontSatColor = Color.parseColor(string);
		string = pref.getString("FONT_NOCOLOR_key",ConstApp.FONT_NOCOLOR[0]);
		mFontNoColor = Color.parseColor(string);

		string = pref.getString("FONT_WEEKTITLECOLOR_key",ConstApp.FONT_WEEKTITLECOLOR[0]);
		mFont_WeekTitleColor = Color.parseColor(string);
		string = pref.getString("FONT_WEEKTITLESUNCOLOR_key",ConstApp.FONT_WEEKTITLESUNCOLOR[0]);
		mFont_WeekTitleSunColor = Color.parseColor(string);
		string = pref.getString("FONT_WEEKTITLESATCOLOR_key",ConstApp.FONT_WEEKTITLESATCOLOR[0]);
		mFont_WeekTitleSatColor = Color.parseColor(string);
		
		string = pref.getString("TODAYTITLECOLOR_key",ConstApp.TODAYTITLECOLOR[0]);
		mTodayTitleColor = Color.parseColor(string);
		string = pref.getString("TODAYTITLE_FONTCOLOR_key",ConstApp.TODAYTITLE_FONTCOLOR[0]);
		mTodayTitle_FontColor = Color.parseColor(string);
		
		// Reads the same key with the same default as the first line of the method, so the value
		// does not change; the switch below overrides both reads anyway.
		string = pref.getString("BUYMAINBACKCOLOR_key",ConstApp.BUYMAINBACKCOLOR[0]);
		mBuyMainBackColor = Color.parseColor(string);

		
		mPassword = pref.getString("password_key", "");

		
		// デフォルト色（設定値に関係なく上書き）
		switch (mKeyColor){
		default:
			mBuyMainBackColor =  Color.parseColor("#F78DCC");
			mTodoColor = Color.parseColor("#F78DCC");

			mFontTodayColor = Color.parseColor("#29abe2");
			mCalenderlistbackcolor = Color.parseColor("#ffffff");

			// argb(0,0,0,0) has alpha 0, so these two colours are fully transparent.
			mNoTodoColor = Color.argb(0,0,0,0);
			mNoColor = Color.argb(0,0,0,0);
			break;
		}	

		// The values read from FONT_TODAYNOWCOLOR_key and FONT_TODAYNOWSELECOLOR_key have no
		// effect because both fields are set to red here.
		mFontTodayNowColor = Color.RED;
		mFontTodayNowSeleColor = mFontTodayNowColor;

		//小数点以下桁数
		String country = ac.getResources().getConfiguration().locale.getCountry();
		if (country.equals("US")){
			// アメリカは2桁
			mPricedecimalpoint_key = Integer.valueOf(pref.getString("pricedecimalpoint_key", "2"));
		} else {
			mPricedecimalpoint_key = Integer.valueOf(pref.getString("pricedecimalpoint_key", "0"));
		}

		// 文字コード
		SharedPreferences.Editor e = pref.edit();
		// The charset code is written back as a string, so a missing key is saved with its locale
		// default (1 for JP, 0 otherwise). Any code other than 1 maps to UTF-8; a stored "7", for
		// example, gives UTF-8.
		try {
			if (country.equals("JP")){
				// 日本だけSJIS
				mMailcharcode_key = Integer.valueOf(pref.getString("mailcharcode_key", "1"));
			} else {
				mMailcharcode_key = Integer.valueOf(pref.getString("mailcharcode_key", "0"));
			}
			if (mMailcharcode_key == 1){
				mMailcharcode_string = "SJIS";	
			} else {
				mMailcharcode_string = "UTF-8";
			}
			e.putString("mailcharcode_key", String.valueOf(mMailcharcode_key));
			e.commit();
		} catch (Exception ex) {
			// Recovery path, for example when the stored value is not numeric: the key is removed
			// and committed so the next getString returns the locale default, which is then
			// written back. If this also fails, code 1 (SJIS) is used.
			try {
				e.remove("mailcharcode_key");
				e.commit();
				if (country.equals("JP")){
					// 日本だけSJIS
					mMailcharcode_key = Integer.valueOf(pref.getString("mailcharcode_key", "1"));
				} else {
					mMailcharcode_key = Integer.valueOf(pref.getString("mailcharcode_key", "0"));
				}
				if (mMailcharcode_key == 1){
					mMailcharcode_string = "SJIS";	
				} else {
					mMailcharcode_string = "UTF-8";
				}
				e.putString("mailcharcode_key", String.valueOf(mMailcharcode_key));
				e.commit();
			} catch (Exception e2) {
				mMailcharcode_key = 1;
				mMailcharcode_string = "SJIS";
			}
		}

		// 一括入力
		mIsInputEasy = pref.getBoolean("inputeasy_key", false);

		// バイブレーション
		mIsVibrate = pref.getBoolean("vibrate_key", true);
		// Read with default true; getSharedPreferences never clears it.
		mIsFirstTime = pref.getBoolean("firsttime_key", true);
		
		// ﾒｰﾙに添付する写真
		mMailpic = pref.getString("mailpic_key", "0");
		
		// 曜日開始
		mStartweek_key = Integer.valueOf(pref.getString("startweek_key", "0"));
		
		// Both settings are stored as strings and parsed to int; non-numeric text throws
		// NumberFormatException.
		mTouchsensitivity = Integer.valueOf(pref.getString("touchsensitivity_key", "3"));
		
		mYoteiIcon = Integer.valueOf(pref.getString("yoteiicon_key", "0"));
		

		mStartday = pref.getInt("mStartday",1);
		
		
		// 旧版バーションがない はじめて起動したときだけ、Endが開いている状態
		int oldCode = pref.getInt("oldversioncode_key", 0);
		// oldversioncode_key reads 0 only when it was never stored; in that case true is
		// persisted, so later runs read true from mIsOpenEnd even after the version key is set.
		if (oldCode == 0){
			mIsOpenEnd = true;
			//バーションが上がっていてもEndが開いた状態
			e.putBoolean("mIsOpenEnd", mIsOpenEnd);
			e.commit();
		} else {
			mIsOpenEnd = pref.getBoolean("mIsOpenEnd", false);
		}
		
	}
	
	/**
	 * スタンプ画像の位置の取得（見つからなければ0）
	 * @param rid
	 * @return
	 */
	public static int getImageStampPos(int rid){
		// Linear search that stops at the first matching resource ID; position 0 is returned both
		// for a miss and for a match in the first slot.
		int ret = 0;
		for (int i = 0; i < ImageAdapter.mImageIds.length; i++) {
			if (ImageAdapter.mImageIds[i] == rid){
				ret = i;
				break;
			}
		}
		return ret;
	}
	/**
	 * 背景画像の位置の取得（見つからなければ0）
	 * @param rid
	 * @return
	 */
	public static int getImageBackPos(int rid){
		// Same search over mImageBackIds: an ID at index 3 gives 3, and an absent ID gives 0.
		int ret = 0;
		for (int i = 0; i < ImageAdapter.mImageBackIds.length; i++) {
			if (ImageAdapter.mImageBackIds[i] == rid){
				ret = i;
				break;
			}
		}
		return ret;
	}
	
	// 機能：国にあわせたホリデーカレンダー名取得
	// 戻り：カレンダー名（対象外の国は空文字）
	public String getHolidayGoogleUrl(String country){
		// Maps the locale's country code to a public holiday calendar ID. Only the six listed
		// countries get one; any other code, including an empty one, gets the empty string, which
		// makes getHolidayGoogle skip the download.
		String result = "";
		if (country.equals("JP")){			// 日本
			result = "japanese@holiday.calendar.google.com";
		} else if (country.equals("US")){	// アメリカ
			result = "usa@holiday.calendar.google.com";	
		} else if (country.equals("DE")){	// ドイツ
			result = "german@holiday.calendar.google.com";
		} else if (country.equals("FR")){	// フランス
			result = "french@holiday.calendar.google.com";
		} else if (country.equals("KR")){	// 韓国
			result = "south_korea__ko@holiday.calendar.google.com";
		} else if (country.equals("GB")){	// イギリス
			result = "uk__en@holiday.calendar.google.com";
		} else {
			result = "";	
		}
		return result;
	}
	
	// 機能：国にあわせたホリデー情報取得
	// 引数：Context：コンテキスト
	//     ：String：開始日
	//     ：String：終了日
	// 戻り：取得したJSON文字列（取得しなければ空文字）
	public String getHolidayGoogle(Context context, String start, String end){
		String result = "";
		try{
			// The device locale's country picks the calendar; an empty ID skips the request and
			// returns the empty string.
			String url = getHolidayGoogleUrl(context.getResources().getConfiguration().locale.getCountry());
			if (!url.equals("")){
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				
				// 開始日の3か月前から
				mTmpcal = UtilString.toCalendar(start, mTmpcal);
				// The window widens by three months each way: a start in May and an end in June
				// give a query from February to September, so nearby months arrive in one request.
				mTmpcal.add(Calendar.MONTH, -3);
				String startHoliday = sdf.format(mTmpcal.getTime());
				// 終了日の3か月後まで
				mTmpcal = UtilString.toCalendar(end, mTmpcal);
				mTmpcal.add(Calendar.MONTH, 3);
				String endHoliday = sdf.format(mTmpcal.getTime());
				
				// The feed is requested as a script callback named callbackHoliday with at most 31
				// results. The two replace calls strip that wrapper, leaving bare JSON for
				// getHolidayGoogleSub.
				String target_url = "http://www.google.com/calendar/feeds/" + url +"/public/full-noattendees?start-min=" + startHoliday + "&start-max=" + endHoliday + "&max-results=31&alt=json-in-script&callback=callbackHoliday";
				result = UtilHttp.getHttpStr(target_url);
				result = result.replace("callbackHoliday(", "");
				result = result.replace(");", "");
			}
		}catch (Exception e) {
			// Any failure is logged, and result is returned as last assigned.
			Log.e("DEBUGTAG","Exception",e);
		}
		return result;
	}
	
	public List<Holiday> getHolidayGoogleSub(Context context, String start, String end, String json){
		// Returns only the rows this call newly saves; an entry whose locale and startTime already
		// exist in the table is skipped, so repeated fetches add no duplicates.
		HolidayDao tbl = new HolidayDao(context);
		List<Holiday> localList = new ArrayList<Holiday>();
		String country = context.getResources().getConfiguration().locale.getCountry();
		try {
			// Empty input, as returned for an unsupported country or when the request threw before
			// any text was assigned, yields an empty list and leaves the table untouched.
			if (!json.equals("")){
				// 戻ってきた文字列を配列にする
				json = "[" + json + "]";
				
				// Wrapping the single object in brackets lets it parse as a one-element JSONArray;
				// element 0 holds feed, whose entry array has one object per holiday.
				JSONArray jsonArray = new JSONArray(json);
				if (jsonArray.length() > 0){
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					jsonObject = jsonObject.getJSONObject("feed");
					if (jsonObject.has("entry")){
						jsonArray = jsonObject.getJSONArray("entry");
						// 祝日の数だけ回す
						boolean isDate = false;
						int size = jsonArray.length();
						for (int i = 0; i < size; i++) {
							jsonObject = jsonArray.getJSONObject(i);
							JSONObject title = jsonObject.getJSONObject("title");
							// Only the first gd$when element's startTime is used, both as the
							// stored date and as the lookup key.
							JSONArray ha = jsonObject.getJSONArray("gd$when");
							if (ha.length() > 0){
								JSONObject h = ha.getJSONObject(0);
								// ロカール・日付で選択
								String where = "locale = ?" + " and hiduke = ?";
								List<Holiday> chk = tbl.list(where, new String[]{country, h.getString("startTime")}, null);
								if (chk.size() == 0){
									Holiday ob = new Holiday();
									ob.setLocale(country);
									ob.setContent(title.getString("$t"));
									ob.setHiduke(h.getString("startTime"));
									tbl.save(ob);	
									localList.add(ob);
								} 
								// The first seven characters (yyyy-MM) of every entry are compared
								// with start, whether or not that entry was new; one match means
								// start's month is covered.
								if (h.getString("startTime").substring(0,7).equals(start.substring(0,7))){
									// 当月のものがきていたよ
									isDate = true;
								}
							}
						}
						// Runs only when the feed has an entry array. If no entry falls in start's
						// month, a marker row "no holiday" is saved once, dated with start's first
						// eight characters plus 99 (yyyy-MM-99, a day no month has), which records
						// that the month was fetched.
						if (!isDate){
							// 今月の祝日データが無い
							// ロカール・日付で選択
							String where = "locale = ?" + " and hiduke = ?";
							// 取得したらない日付
							String header = start.substring(0,8);
							List<Holiday> chk = tbl.list(where, new String[]{country, header + "99"}, null);
							if (chk.size() == 0){
								Holiday ob = new Holiday();
								ob.setLocale(country);
								ob.setContent("no holiday");
								ob.setHiduke(header + "99");
								tbl.save(ob);	
								localList.add(ob);
							} 
						}
					}
				}
			}
		} catch (Exception e) {
			// Malformed JSON or a start string shorter than eight characters ends up here; rows
			// saved before the failure stay in the table and in the returned list.
			Log.e("DEBUGTAG","Exception",e);
		}
		return localList;
	}
	/**
	 * Of the FuncAppImple getters, the first three return resource IDs and the rest return the ad
	 * constants from the top of the class unchanged.
	 */
	@Override
	public int getAppid() {
		return R.string.appid;
	}

	@Override
	public int getFree() {
		return R.string.FREE;
	}
	

	@Override
	public int getAds() {
		return R.id.ads;
	}
	
	@Override
	public int getIMOBILE_ImediaId() {
		return IMOBILE_ImediaId;
	}

	@Override
	public int getIMOBILE_IspotId() {
		return IMOBILE_IspotId;
	}

	@Override
	public int getIMOBILE_mediaId() {
		return IMOBILE_mediaId;
	}

	@Override
	public int getIMOBILE_spotId() {
		return IMOBILE_spotId;
	}

	@Override
	public String getADSITEID() {
		return ADSITEID;
	}

	@Override
	public String getADSTIR() {
		return ADSTIR;
	}

	@Override
	public String getADVISION() {
		return ADVISION;
	}

	@Override
	public String getADRESULT() {
		return ADRESULT;
	}

	@Override
	public String getADSURL() {
		return ADSURL;
	}

	@Override
	public int getNEND_ISPOTID() {
		return NEND_ISPOTID;
	}

	@Override
	public int getNEND_SPOTID() {
		return NEND_SPOTID;
	}

	
	@Override
	public String getNEND_APIKEY() {return NEND_APIKEY;};
	@Override
	public String getNEND_IAPIKEY() {return NEND_IAPIKEY;};

	@Override
	public String getIMOBILE_publishId() {
		return IMOBILE_publishId;
	}
	@Override
	public String getADMOB() {
		return ADMOB;
	}
	@Override
	public String getADZONEID() {
		return ADZONEID;
	}
	@Override
	public String getAMOAD() {
		return AMOAD;
	}

	@Override
	public String getAmazon() {
		return AMAZON;
	}
	
	@Override
	public String getFluct() {
		return FLUCT;
	}
	@Override
	public String getSEARCHTERIA_ID() {
		return SEARCHTERIA_ID;
	}
	@Override
	public String getMEDIBA() {
		return MEDIBA;
	}
	@Override
	public String getMORAS_ID() {
		return MORAS_ID;
	}
	
}
