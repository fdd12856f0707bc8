/*
 * Supplies image views for a picker whose entries are drawable resource ids. The mode string given
 * at construction chooses between a background list and a stamp list. The count, item and view
 * methods all test that same mode, so the positions they use always index the same array.
 */
package info.androidx.stampnote2f;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Stamp Note
 *
 * SelectCateAdapter
 *
 * カテゴリー入力
 *
 */

 public class SelectCateAdapter extends BaseAdapter{
	     private Context mContext;

	     /**
	      * MemoEditActivity.MODE_BACK selects the background list mThumbBackIds; any other value,
	      * the stamp list mThumbIds.
	      */
	     private String mSelectMode;

	     /**
	      * SelectMode must be non-null, since each method calls equals on it.
	      */
	     public SelectCateAdapter(Context context, String SelectMode) {
	         mContext = context;
	         mSelectMode = SelectMode;
	     }

	     @Override
	     public int getCount() {

		     // Background mode yields 13 entries and any other mode yields 24; both lists begin
		     // with the same two drawables.
		     if (mSelectMode.equals(MemoEditActivity.MODE_BACK)){
		         return mThumbBackIds.length;
		     } else {
		         return mThumbIds.length;
		     }
	     }

	     @Override
	     public Object getItem(int position) {

		     if (mSelectMode.equals(MemoEditActivity.MODE_BACK)){
		         // Returns the drawable resource id as an Integer, not a view or a bitmap.
		         return mThumbBackIds[position];
		     } else {
		         return mThumbIds[position];
		     }
	     }

	     @Override
	     public long getItemId(int position) {
	         return position;
	     }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// New views get fit-center scaling and 10-pixel padding on each side; recycled views keep
		// those settings and only receive a new image.
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setPadding(10, 10, 10, 10);
		} else {
			imageView = (ImageView) convertView;
		}

		if (mSelectMode.equals(MemoEditActivity.MODE_BACK)){
			imageView.setImageResource(mThumbBackIds[position]);
		} else {
			imageView.setImageResource(mThumbIds[position]);
		}
		return imageView;
	}

	/** リソースから選択可能リストを取得 */
	public static final Integer[] mThumbIds = {
		    R.drawable.zz000,
		    R.drawable.zz099,
		    R.drawable.zza01,
		    R.drawable.zzb01,
		    R.drawable.zzc01,
		    R.drawable.zzd01,
		    R.drawable.zze01,
		    R.drawable.zzf01,
		    R.drawable.zzg01,
		    R.drawable.zzh01,
		    R.drawable.zzi01,
		    R.drawable.zzj01,
		    R.drawable.zzk01,
		    R.drawable.zzl01,
		    R.drawable.zzm01,
		    R.drawable.zzn01,
		    R.drawable.zzo01,
		    R.drawable.zzp01,
		    R.drawable.zzq01,
		    R.drawable.zzr01,
		    R.drawable.zzs01,
		    R.drawable.zzt01,
		    R.drawable.zzu01,
		    R.drawable.zzv01
	};

	/** リソースから選択可能リストを取得 */
	public static final Integer[] mThumbBackIds = {
		    R.drawable.zz000,
		    R.drawable.zz099,
		    R.drawable.back13,
		    R.drawable.back42,
		    R.drawable.back15,
		    R.drawable.back1,
		    R.drawable.back5,
		    R.drawable.back11,
		    R.drawable.z0626,
		    R.drawable.z0131,
		    R.drawable.z0129,
		    R.drawable.z0141,
		    R.drawable.z0146
	};
}
