/*
 * Binds a list of Memo records to list rows, each row showing a background picture, the memo text
 * and a label from the memo's key. The constructor caches the screen width, which sizes each row's
 * square picture, and sets up half-resolution decoding; getView reads the picture file for each
 * visible row. Lookup and removal match by row id rather than by object identity, and getItemId
 * exposes that row id to the list.
 */
package info.androidx.stampnote2f;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidx.stampnote2f.db.Memo;
import info.androidx.stampnote2f.db.MemoDao;
import info.androidx.stampnote2f.util.LinedTextView;

import java.io.File;
import java.util.List;

/**
 * Stamp Note
 *
 * MemoListAdapter
 *
 * メモ一覧アダプタ
 *
 */


public class MemoListAdapter extends ArrayAdapter<Memo> {
	
    public final static String KEY_ROWID = "KEY_ROWID";
    public final static int ACTIVITY_EDIT = 0;
    /**
     * スクリーンの横幅
     */
	private int mviewWidth = 0;
	private int mviewHeight = 0;
	
    private List<Memo> items;
    private LayoutInflater inflater;
    private Bitmap mBitmap;
    private BitmapFactory.Options mBmOp;
    
	private Context mcontext;
    

    /** 共通設定 */
	private SharedPreferences sharedPreferences;
    
    /**
     * @param context
     * @param textViewResourceId
     * @param objects
     */
    public MemoListAdapter(Context context, int textViewResourceId,
            List<Memo> objects) {
        super(context, textViewResourceId, objects);
		mcontext = context;
		// Casts the context to Activity, so the adapter must be built with an Activity context or
		// this throws ClassCastException.
		Display disp = ((Activity) mcontext).getWindowManager().getDefaultDisplay();
		mviewWidth  = disp.getWidth();
		mviewHeight = disp.getHeight();

		//設定
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		FuncApp.getSharedPreferences(sharedPreferences, context);
	
        this.items = objects;
        inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMemoDao = new MemoDao(context);

		mBmOp = new BitmapFactory.Options();
        // A sample size of 2 decodes pictures at half width and half height, which is a quarter of
        // the pixels.
        mBmOp.inSampleSize = 2;

	}
    
    /*
     * (非 Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

    	//設定
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mcontext);

        View view = convertView;
        // When the item is non-null, every row field is set below, so a recycled row shows none of
        // its earlier content.
        if (view == null) {
            view = inflater.inflate(R.layout.handlist_row,null);
        }

		//写真
		ImageView imageCtrl = view.findViewById(R.id.imagePic);

        Memo item = items.get(position);
        if (item != null) {

            //背景
            String fileName = MemoEditActivity.APPDIR + item.getBackrowid() + ".jpg";

        	File imgFile = new File(fileName);
        	// If the file is missing, the picture is cleared, so a recycled row does not keep the
        	// previous row's picture.
        	if (imgFile.exists()){
            	mBitmap = BitmapFactory.decodeFile(imgFile.getPath(),mBmOp);
            	imageCtrl.setImageBitmap(mBitmap);
        	} else {
            	imageCtrl.setImageDrawable(null);
        	}

    		// Makes the picture a square of 30% of the screen width using integer math: a
    		// 1080-pixel screen gives 1080*3/10 = 324 pixels per side.
    		imageCtrl.getLayoutParams().height = mviewWidth * 3 /10;
    		imageCtrl.getLayoutParams().width  = mviewWidth * 3 /10;

    		LinedTextView textViewM = view.findViewById(R.id.TextviewMemo);
            TextView textViewH = view.findViewById(R.id.TextviewHiduke);

            String memo = item.getContent();

            // 先頭の改行を取り除く
            while (true){
            	// Drops leading newline characters one at a time, stopping when the text is empty
            	// or starts with any other character.
            	if (memo.length() > 0 )
            		if (memo.substring(0,1).equals("\n"))
            			memo = memo.substring(1);
            		else
            			break;
            	else
            		break;
            }

            textViewM.setText(memo.trim().replace("　", ""));

            textViewH.setText(item.getKey());

        }

        return view;

    }
    
    /*
     * (非 Javadoc)
     * @see android.widget.BaseAdapter#getCount()
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /*
     * (非 Javadoc)
     * @see android.widget.ArrayAdapter#getPosition(java.lang.Object)
     */
    @Override
    public int getPosition(Memo item) {
        for(int i=0; i < items.size(); i++) {
            // Matches by row id, so a different Memo object with the same id counts as found;
            // returns -1 when no row id matches.
            if (items.get(i).getRowid() == item.getRowid()) {
                return i;
            }
        }
        return -1;
    }
    
    /*
     * (非 Javadoc)
     * @see android.widget.ArrayAdapter#remove(java.lang.Object)
     */
    @Override
    public void remove(Memo object) {
        for(int i=0; i < items.size(); i++) {
            // Removes only the first memo with a matching row id from the list passed to the
            // constructor; with no match the list is unchanged.
            if (items.get(i).getRowid() == object.getRowid()) {
                items.remove(i);
                break;
            }
        }
    }

    /*
     * (非 Javadoc)
     * @see android.widget.ArrayAdapter#getItem(int)
     */
    @Override
    public Memo getItem(int position) {
        return items.get(position);
    }
    
    /*
     * (非 Javadoc)
     * @see android.widget.ArrayAdapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Returns the database row id instead of the position, so item click callbacks receive the
        // memo's row id.
        return items.get(position).getRowid();
    }

    /** メモ情報取得 */
    private MemoDao mMemoDao;

}
