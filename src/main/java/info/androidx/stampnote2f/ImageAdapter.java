/*
 * Supplies a gallery with the resource IDs of stamp or background images. The mode picks the image
 * set and the category position picks the subset. The constructor fills mList once, either from
 * the icon history table (newest first) or as a tail slice of the image array; getCount, getItem
 * and getView only read that list afterwards. The image arrays are the category thumbnail arrays
 * without their first two slots, so index n here is thumbnail n + 2.
 */
package info.androidx.stampnote2f;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import info.androidx.stampnote2f.db.Iconhistory;
import info.androidx.stampnote2f.db.IconhistoryDao;
import info.androidx.stampnote2f.util.UtilString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stamp Note
 *
 * ImageAdapter
 *
 * スタンプ・背景ギャラリーのアダプタ（カテゴリ別）
 *
 */
public class ImageAdapter extends BaseAdapter {
    /** ギャラリー1枚のサイズ（px）。CoverFlow がこの LayoutParams を読む */
    private static final int ITEM_SIZE = 90;

    /**
     * Used only to build the ImageViews in getView.
     */
    private Context mContext;
    /** 表示するリソースID */
    private List<Integer> mList = new ArrayList<Integer>();

    /**
     * @param context
     * @param mode MemoEditActivity.MODE_STAMP / MODE_BACK
     * @param inx SelectCateAdapter のカテゴリ位置（0:全て 1:履歴 2以降:そのカテゴリから最後まで）
     */
    public ImageAdapter(Context context, String mode, int inx) {
        mContext = context;
        // Any mode other than MODE_BACK falls back to the stamp images.
        Integer[] ids = mode.equals(MemoEditActivity.MODE_BACK) ? mImageBackIds : mImageIds;
        if (inx == 1) {
            // 履歴：新しい順。markid は配列の位置
            List<Iconhistory> lsIconhistory = new IconhistoryDao(context).list("mode = ?", new String[]{mode}, "hidukei desc");
            for (Iconhistory iconhistory : lsIconhistory) {
                if (UtilString.checkNum(iconhistory.getMarkid())) {
                    int pos = Integer.parseInt(iconhistory.getMarkid());
                    // A markid that fails checkNum never reaches parseInt, and a stored position
                    // outside the current array is dropped, so a history row cannot index past
                    // ids.
                    if (pos >= 0 && pos < ids.length) {
                        mList.add(ids[pos]);
                    }
                }
            }
        } else {
            // カテゴリの先頭画像（サムネイルの位置 - 2）から最後まで
            int from = (inx >= 2) ? inx - 2 : 0;
            for (int i = from; i < ids.length; i++) {
                mList.add(ids[i]);
            }
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new ImageView is built on every call and convertView is not reused; the view is
        // ITEM_SIZE pixels square and scales its image to fit inside.
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(mList.get(position));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new Gallery.LayoutParams(ITEM_SIZE, ITEM_SIZE));
        return imageView;
    }

    /** スタンプ：SelectCateAdapter.mThumbIds の「全て」「履歴」より後（各カテゴリの画像） */
    public static final Integer[] mImageIds = Arrays.copyOfRange(SelectCateAdapter.mThumbIds, 2, SelectCateAdapter.mThumbIds.length);

    /** 背景：SelectCateAdapter.mThumbBackIds の「全て」「履歴」より後。0 が新規メモの背景 */
    public static final Integer[] mImageBackIds = Arrays.copyOfRange(SelectCateAdapter.mThumbBackIds, 2, SelectCateAdapter.mThumbBackIds.length);
}
