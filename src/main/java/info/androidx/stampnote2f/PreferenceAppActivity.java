/*
 * Shows the settings screen, whose entries are loaded from the pref XML resource when the activity
 * is created.
 */
package info.androidx.stampnote2f;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Stamp Note
 *
 * PreferenceAppActivity
 *
 * 設定画面
 *
 */

public class PreferenceAppActivity extends PreferenceActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref);
	}

 }
