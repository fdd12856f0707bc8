/*
 * Acts as a launch step only. onCreate starts MemoListActivity and finishes itself at once, so
 * this activity never stays on screen. It also holds storage paths built from the external storage
 * root, and it hooks the back key to an ads end-view call.
 */
package info.androidx.stampnote2f;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;

import info.androidx.libraryads.util.AdsViewCmn;

/**
 * Stamp Note
 * 
 * MainActivity
 * 
 * メイン画面
 * 
 */

public class MainActivity extends Activity {

	public static final String APPNAME = "stampnote";
	/**
	 * Resolves to the external storage root followed by "/stampnote/".
	 */
	public static final String APPDIR = Environment.getExternalStorageDirectory().getPath() + "/"
		+ APPNAME + "/";
	
	public static String ZIPDIR = Environment.getExternalStorageDirectory().getPath() + "/";
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = new Intent(this, MemoListActivity.class);
		startActivityForResult(intent,0);
	    // Finishing right after starting the list leaves the list screen as the visible one.
	    finish();
	    return;

	}

	public void init(){
		}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// Runs once per back key press, on the down event only, and the event is still
				// passed to super below.
				AdsViewCmn.getEndViewsetAdsStatus(this,  getText(R.string.FREE).toString(), 
            			new FuncApp(), FuncApp.mIsOpenEnd);
            }
		}
		return super.dispatchKeyEvent(event);
	}


}
