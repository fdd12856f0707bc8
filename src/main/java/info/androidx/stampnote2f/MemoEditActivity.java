/*
 * Edits one stamp memo: a text body drawn over a chosen background image, plus stamp images the
 * user can drag, rotate, resize and drop on a delete button. onCreate prepares the storage folder,
 * checks that the database opens, and wires every button. It then calls init, which loads the memo
 * and rebuilds one stamp view per stored detail through createView. mImageList holds the stamp
 * views in order, and each view's tag under R.string.keymove holds a Movedata with its position,
 * scale and rotation, which every stamp handler reads and updates. saveMemo writes the memo and
 * replaces all its details, outputPicture renders the layout to a mail image or thumbnail, and
 * onStop and onDestroy back the database up unless the startup check failed.
 */
package info.androidx.stampnote2f;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import info.androidx.library.util.UtilEtcCmn;
import info.androidx.library.util.UtilNetCmn;
import info.androidx.libraryads.util.AdsStatusTask;
import info.androidx.libraryads.util.AdsViewCmn;
import info.androidx.stampnote2f.db.DatabaseOpenHelper;
import info.androidx.stampnote2f.db.Iconhistory;
import info.androidx.stampnote2f.db.IconhistoryDao;
import info.androidx.stampnote2f.db.Memo;
import info.androidx.stampnote2f.db.MemoDao;
import info.androidx.stampnote2f.db.MemoDetail;
import info.androidx.stampnote2f.db.MemoDetailDao;
import info.androidx.stampnote2f.util.CoverFlow;
import info.androidx.stampnote2f.util.LinedEditText;
import info.androidx.stampnote2f.util.UtilCipher;
import info.androidx.stampnote2f.util.UtilEtc;
import info.androidx.stampnote2f.util.UtilImage;
import info.androidx.stampnote2f.util.UtilString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MemoEditActivity extends Activity {
    public static final String KEY_HIDUKE = "KEY_HIDUKE";
    /**
     * Intent extra holding the memo row id. onCreate reads it only when the key is present;
     * without it a new, unsaved memo is edited.
     */
    public static final String KEY_ROWID = "KEY_ROWID";

    /**
     * Positions in the import/export single-choice list; selectitem is compared against these
     * after the user presses OK.
     */
    private static final int LIST_IMPORT = 0;
    private static final int LIST_EXPORT = 1;
    public static final int LIST_CLOUD = 2;

    private MemoDao mMemoDao;
    private MemoDetailDao mMemoDetailDao;
    private IconhistoryDao mIconhistoryDao;

    /**
     * Shared working directory on external storage. onCreate creates it if it is missing, and the
     * screenshots, the mail image and the import/export text files all live here. It is the same
     * folder as MainActivity.APPDIR, which the backups and the list use.
     */
    public static final String APPDIR = MainActivity.APPDIR;
    /**
     * Every path here is APPDIR with a file name appended, so APPDIR must end with a path
     * separator for these files to land inside that folder.
     */
    public static final String SCREENFILE = APPDIR + "pic.jpg";
    public static final String SCREENFILES = APPDIR + "pics.jpg";
    /**
     * Names for text import files, each paired with a matching backup name in the same folder.
     */
    public static final String LOADFILEMEMO = APPDIR + "memo.txt";
    public static final String BACKFILEMEMO = APPDIR + "memoback.txt";
    public static final String LOADFILEMEMODETAIL = APPDIR + "memodetail.txt";
    public static final String BACKFILEMEMODETAIL = APPDIR + "memodetailback.txt";
    public static final String LOADFILEHOLIDAY = APPDIR + "holiday.txt";
    public static final String BACKFILEHOLIDAY = APPDIR + "holidayback.txt";
    public static final String LOADFILEDAYMEMO = APPDIR + "daymemo.txt";
    public static final String BACKFILEDAYMEMO = APPDIR + "daymemoback.txt";
    public static final String LOADFILEITEM = APPDIR + "item.txt";
    public static final String BACKFILEITEM = APPDIR + "itemback.txt";
    public static final String LOADFILEICONHISTORY = APPDIR + "iconhistory.txt";
    public static final String BACKFILEICONHISTORY = APPDIR + "iconhistoryback.txt";

    private CoverFlow mGallery;
    private LinearLayout mLayoutTool;
    private RelativeLayout mRelativeLayout;
    private LinearLayout mLayoutImage;
    private TableRow mTableLayoutTitle;

    protected ImageAdapter mImageAdapter;
    // ドラッグ中の画像のリスト
    List<ImageView> mImageList = new ArrayList<ImageView>();

    private Rect rect = new Rect();
    /**
     * Holds the latest capture of mLayoutImage; for thumbnails it is replaced by the one-third
     * scaled copy.
     */
    private Bitmap mScreenshot;

    private Button mBtnText;
    private Button mBtnStampmove;
    private Button mBtnRight;
    private Button mBtnLeft;
    private Button mBtnUp;
    private Button mBtnDown;
    private Button mBtnSave;
    private ImageView mBtnDelete;
    private Button mBtnMail;
    private ImageView mBtnBack;
    private ImageView mBtnStamp;
    private Button mBtnWallpaper;
    private ImageView mBtnGoright;
    private ImageView mBtnGoleft;
    private ImageView mBtnCate;
    private LinedEditText mEditMemo;

    private EditText mEditTextTag;

    private Animation anime;
    private Animation mAnimeSelect;
    private Animation mAnimeDelete;
    private Animation mAnimeRemove;
    private Animation mAnimeMoveleft;
    private Animation mAnimeMoveright;

    private ImageView mImageApp;
    private ImageView mImageHelp;
    private ImageView mImageMenu;

    private Dialog mDialog;

    /**
     * mIsDeleteBox records whether the finger is already inside the delete area, so the short
     * vibration fires once on entry and not on every move event.
     */
    private boolean mIsDeleteBox;
    /**
     * Screen-space hit area of the delete button. The drag listener rebuilds it on each
     * ACTION_DOWN from the button's global visible rect, widened 20 pixels up and to the left.
     */
    private Rect mRectDelete = new Rect();

    /**
     * Null means a new memo: init then keeps a fresh Memo, and the first saveMemo inserts it.
     */
    private Long mRowid = null;

    /**
     * Chooses which image set the gallery shows, stamps or backgrounds. The same value is stored
     * as the mode column of icon history rows.
     */
    private String mSelectMode = MODE_STAMP;
    public static final String MODE_STAMP = "1";
    public static final String MODE_BACK = "2";

    private SelectCateAdapter mSelectCateAdapter;
    /**
     * mBackid is an index into ImageAdapter.mImageBackIds and mResid an index into
     * ImageAdapter.mImageIds. setGallery and moveAnimationListener use them to restore the gallery
     * selection.
     */
    private int mBackid = 0;
    private int mResid = 0;
    /**
     * Display size in pixels, read once in onCreate; createView uses the width to center newly
     * pressed stamps horizontally.
     */
    private int mviewWidth = 0;
    private int mviewHeight = 0;
    private Memo mSeleMemo;
    private Resources mResources;

    private SharedPreferences sharedPreferences;

    /**
     * Stamp that the rotate and scale buttons act on. It is set when a stamp is created or
     * touched, and becomes null once the last stamp has been removed.
     */
    private View mNowView;
    private FileReqTask mTask = null;
    private FileWriteReqTask mTaskw = null;

    private NetRecoverTask mTaskNetrecover = null;
    public static final int REQUEST_EDIT = 0;

    private int selectitem = 0;

    /**
     * Path of the file offered for restore when the activity is opened with ACTION_VIEW; an empty
     * string means there is nothing to restore.
     */
    private String mNextfilename = "";

    /**
     * Capture targets for outputPicture: PICT_MAIL writes only the mail image, PICT_SAM only the
     * thumbnail, PICT_ALL both.
     */
    public final static String PICT_ALL = "1";
    public final static String PICT_MAIL = "2";
    public final static String PICT_SAM = "3";

    /**
     * Set when the database fails to open in onCreate. While it is set, savebackup skips the
     * backup for the rest of this activity's life.
     */
    private boolean mIsErr = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // キーボードを表示しない
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.memoedit);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        FuncApp.getSharedPreferences(sharedPreferences, this);

        // 広告バナーの設定
        new AdsStatusTask(this, getText(R.string.FREE).toString(), new FuncApp()).execute();

        // Check permission
        UtilEtcCmn.checkPermission(MemoEditActivity.this);


        // ------- SDCARD -----------------------------------------------------
        File writeDir = new File(APPDIR);
        // APPDIR is created before anything can write screenshots or thumbnails into it. The
        // result of mkdirs is not checked.
        if (!writeDir.exists()) {
            writeDir.mkdirs();
        }
        // ---------------------------------------------------------------------

        // ver up....
        UtilEtc.verupBackup(this);


        try {
            // データーベースへのアクセス。エラーチェック
            DatabaseOpenHelper helper = new DatabaseOpenHelper(this);
            // getWritableDatabase forces the helper to open, and create or upgrade, the database
            // now, so a broken file fails here instead of later inside init.
            helper.getWritableDatabase().close();
            helper.close();
        } catch (Exception e) {
            // リカバー
            mIsErr = true;
            UtilCipher.recoverBeforFile(this);
        }

        // 画面の幅と高さ
        Display disp = getWindowManager().getDefaultDisplay();
        // Width and height are taken once at startup and are not updated if the screen later
        // changes size.
        mviewWidth = disp.getWidth();
        mviewHeight = disp.getHeight();

        mResources = this.getResources();

        // anime plays on newly pressed stamps. mAnimeSelect and mAnimeDelete load the same
        // resource as separate instances so each can carry its own end listener.
        anime = AnimationUtils.loadAnimation(this, R.anim.sample);

        mAnimeSelect = AnimationUtils.loadAnimation(this, R.anim.select);
        mAnimeSelect.setAnimationListener(selectAnimationListener);

        mAnimeDelete = AnimationUtils.loadAnimation(this, R.anim.select);
        mAnimeDelete.setAnimationListener(deleteAnimationListener);

        // The remove animation's end listener is what actually takes the dropped stamp out of
        // mImageList.
        mAnimeRemove = AnimationUtils.loadAnimation(this, R.anim.remove);
        mAnimeRemove.setAnimationListener(removeAnimationListener);

        // Both slide animations share one listener, which moves the gallery to the index chosen by
        // goImageClickListener once the slide ends.
        mAnimeMoveleft = AnimationUtils.loadAnimation(this, R.anim.moveleft);
        mAnimeMoveleft.setAnimationListener(moveAnimationListener);

        mAnimeMoveright = AnimationUtils.loadAnimation(this, R.anim.moveright);
        mAnimeMoveright.setAnimationListener(moveAnimationListener);

        // ------------------------------------------------------
        // レイアウトの設定
        // ------------------------------------------------------
        mRelativeLayout = findViewById(R.id.RelativeLayout01);
        mLayoutImage = findViewById(R.id.LayoutImage);

        // 文章
        mBtnText = findViewById(R.id.BtnText);
        mBtnText.setOnClickListener(textClickListener);

        // スタンプ押し。移動　
        mBtnStampmove = findViewById(R.id.BtnStampmove);
        mBtnStampmove.setOnClickListener(stampClickListener);

        // 回転方向の遷移
        mBtnRight = findViewById(R.id.BtnRight);
        mBtnRight.setOnClickListener(rotateClickListener);
        mBtnLeft = findViewById(R.id.BtnLeft);
        mBtnLeft.setOnClickListener(rotateClickListener);

        // 拡大・縮小
        mBtnUp = findViewById(R.id.BtnUp);
        mBtnUp.setOnClickListener(scaleClickListener);

        mBtnDown = findViewById(R.id.BtnDown);
        mBtnDown.setOnClickListener(scaleClickListener);

        // Mail
        mBtnMail = findViewById(R.id.BtnMail);
        mBtnMail.setOnClickListener(mailClickListener);

        // Delete
        mBtnDelete = findViewById(R.id.BtnDelete);

        // Back
        mBtnBack = findViewById(R.id.BtnBack);
        // Background and stamp buttons share one listener, which tells them apart by comparing
        // view references.
        mBtnBack.setOnClickListener(selectClickListener);

        // Stamp
        mBtnStamp = findViewById(R.id.BtnStamp);
        mBtnStamp.setOnClickListener(selectClickListener);

        // 壁紙
        mBtnWallpaper = findViewById(R.id.BtnWallpaper);
        mBtnWallpaper.setOnClickListener(wallpaperClickListener);

        // 画像ブラウズボタン
        mBtnGoright = findViewById(R.id.BtnGoright);
        mBtnGoright.setOnClickListener(goImageClickListener);

        mBtnGoleft = findViewById(R.id.BtnGoleft);
        mBtnGoleft.setOnClickListener(goImageClickListener);

        // カテゴリ
        mBtnCate = findViewById(R.id.BtnCate);
        mBtnCate.setOnClickListener(cateClickListener);

        /* App ボタンの設定 */
        mImageApp = findViewById(R.id.imageApp);
        mImageHelp = findViewById(R.id.imageHelp);
        mImageApp.setOnClickListener(imageAppClickListener);
        mImageHelp.setOnClickListener(imageHelpClickListener);

        mImageMenu = findViewById(R.id.imageMenu);
        mImageMenu.setOnClickListener(imageMenuClickListener);

        // アイコン選択領域
        mGallery = findViewById(R.id.gallery1);
        // A negative spacing makes neighbouring gallery items overlap slightly.
        mGallery.setSpacing(-5);
        mGallery.setSelection(0, true);
        mGallery.setAnimationDuration(1000);
        mGallery.setOnItemClickListener(galleryOnItemClickListener);
        mGallery.setOnTouchListener(galleryTouchListener);
        // At this point mResid and mBackid are still 0, so the gallery starts at the first item;
        // init later moves it to the last stamp of the loaded memo.
        setGallery(0);

        // 文章領域
        mEditMemo = findViewById(R.id.EditTextContent);

        Bundle extras = getIntent().getExtras();
        // Checking get() first separates a missing key from a stored id, since getLong returns 0
        // when the key is absent.
        if (extras != null && extras.get(KEY_ROWID) != null) {
            mRowid = extras.getLong(KEY_ROWID);
        }

        // init must run after mEditMemo is looked up, because it writes the memo text into it.
        init();

        // アプリ呼び出しの場合
        if (this.getIntent() != null) {
            // Opening a file with this app offers to restore data from that file instead of just
            // editing a memo.
            if (Intent.ACTION_VIEW.equals(this.getIntent().getAction())) {
                mNextfilename = "";
                if (this.getIntent().getData()!=null && this.getIntent().getData().getPath()!=null) {
                    Log.v("DEBUGTAG", this.getIntent().getData().getScheme());
                    // A file Uri is used as a path directly. A content Uri has no usable path, so
                    // its stream is first copied into MainActivity.ZIPDIR under a fixed name and
                    // that copy is passed on.
                    if (this.getIntent().getData().getScheme().equals("file")) {
                        mNextfilename = this.getIntent().getData().getPath();
                    } else {
                        if (this.getIntent().getScheme().equals("content")) {
                            try {
                                mNextfilename = MainActivity.ZIPDIR + "atache";
                                // ファイルが既にある場合は削除
                                UtilEtc.deleteFile(mNextfilename);
                                // コピー処理
                                InputStream input = getContentResolver().openInputStream(getIntent().getData());
                                // Copies in 1024-byte chunks until read returns -1. The finally
                                // block closes both streams even when a write fails.
                                File workFile = new File(mNextfilename);
                                int readSize;
                                byte[] buffer = new byte[1024];
                                FileOutputStream fos = null;
                                try {
                                    fos = new FileOutputStream(workFile);
                                    while ((readSize = input.read(buffer)) >= 0) {
                                        fos.write(buffer, 0, readSize);
                                    }
                                } finally {
                                    if (fos != null) {
                                        fos.close();
                                    }
                                    input.close();
                                }
                            } catch (Exception e) {
                                // Any failure while copying leaves the name empty, so no restore
                                // dialog is shown.
                                mNextfilename = "";
                                Log.e("DEBUGTAG", "Exception", e);
                            }
                        }
                    }
                }

                // Restore only starts after the user confirms; NetRecoverTask receives the path
                // stored in mNextfilename.
                if (!mNextfilename.equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.netrecover);
                    builder.setMessage(R.string.msgnetrecover);
                    builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            mTaskNetrecover = new NetRecoverTask(MemoEditActivity.this, mNextfilename);
                            mTaskNetrecover.execute();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
                    builder.create().show();
                }
            }
        }
    }

    /**
     * データ読み込み
     */
    private void init() {
        // The DAOs are only created here, so every method that touches the database relies on init
        // having run first.
        mMemoDao = new MemoDao(this);
        mMemoDetailDao = new MemoDetailDao(this);
        mIconhistoryDao = new IconhistoryDao(this);

        mSeleMemo = new Memo();
        // For an existing row the stored memo replaces the fresh one; otherwise the fresh Memo
        // stays unsaved until saveMemo first inserts it.
        if (mRowid != null) {
            mSeleMemo = mMemoDao.load(mRowid);
        }

        mEditMemo.setText(mSeleMemo.getContent());
        mBackid = mSeleMemo.getBackid();
        // 背景画像の再表示
        mRelativeLayout.setBackgroundResource(ImageAdapter.mImageBackIds[mBackid]);

        // Details are read in seq order, so mImageList is rebuilt in the same order saveMemo wrote
        // it and seq stays equal to the list index.
        final String where = "memoid = ?";
        String[] args = {String.valueOf(mSeleMemo.getRowid())};
        String orderby = "seq";
        List<MemoDetail> lsMemoDetail = mMemoDetailDao.list(where, args, orderby);

        for (MemoDetail detail: lsMemoDetail) {
            // createView replaces its first argument with the detail's own resid, so each stamp
            // comes back with its saved image, position, scale and rotation.
            createView(detail.getSeq(), detail);
        }

        // ギャラリーの設定
        if (lsMemoDetail.size()>0) {
            // The gallery opens at the stamp that was added last, for example resid 57 if the
            // highest seq holds stamp 57.
            mResid = lsMemoDetail.get(lsMemoDetail.size()-1).getResid();
            mGallery.setSelection(mResid, true);
        }

        // Leaves the edit buttons visible, in stamp mode.
        hideView(false);
        AdsViewCmn.setAds(this, getText(R.string.FREE).toString(), new FuncApp());
    }
    /**
     * Rebuilds the gallery for the current mode, starting at category inx, and switches the two
     * mode button images to show which mode is on. Only for category 0 does it reselect the saved
     * background or the last stamp, and only when that index is below the adapter's count; for
     * example, with 30 items and mResid 45 the selection is left alone.
     */
    private void setGallery(int inx) {
        mImageAdapter = null;
        // The old adapter is detached before the new one is set, so the gallery drops the item
        // views of the previous set.
        mGallery.setAdapter(null);
        // インスタンスの作成とアダプタへの登録
        mImageAdapter = new ImageAdapter(this, mSelectMode, inx);
        mGallery.setAdapter(mImageAdapter);
        if (mSelectMode.equals(MODE_BACK)) {
            mBtnBack.setImageResource(R.drawable.stamp_haikei_on);
            mBtnStamp.setImageResource(R.drawable.stamp_stampwithaikei);

            if (inx==0) {
                if (mGallery.getAdapter().getCount()>mBackid) {
                    mGallery.setSelection(mBackid, true);
                }
            }
        } else if (mSelectMode.equals(MODE_STAMP)) {
            mBtnBack.setImageResource(R.drawable.stamp_haikei);
            mBtnStamp.setImageResource(R.drawable.stamp_stamp_on);

            if (inx==0) {
                if (mGallery.getAdapter().getCount()>mResid) {
                    mGallery.setSelection(mResid, true);
                }
            }
        }
    }
    /**
     * Saves only when there is text or at least one stamp; otherwise it returns false and writes
     * nothing. The key is the current local time as UtilString's date format plus zero-padded hour
     * and minute. The memo is saved, its returned rowid is copied into picid, and it is saved
     * again. Then every stored detail of this memo is deleted and one row per view in mImageList
     * is inserted, so three stamps become seq 0, 1 and 2.
     */
    private boolean saveMemo() {
        /*** Insert ***/
        if (mEditMemo.getText().toString().equals("") && mImageList.size()<=0) {
            return false;
        }
        Rect r = new Rect();
        Point ptother = new Point();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        // Calendar months start at 0, so one is added to get 1 to 12.
        month = month + 1;
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);

        mSeleMemo.setKey(UtilString.dateformat(year,month,day) + " " + UtilString.pad(hour) + ":" + UtilString.pad(minute));
        mSeleMemo.setContent(mEditMemo.getText().toString());
        // For a new memo the first save is what produces the rowid; the second save stores that
        // rowid as picid.
        mSeleMemo = mMemoDao.save(mSeleMemo);
        mSeleMemo.setPicid(mSeleMemo.getRowid());
        mSeleMemo = mMemoDao.save(mSeleMemo);

        // Deleting and then re-inserting replaces the whole set, so removed stamps vanish and the
        // stored order follows the current mImageList.
        mMemoDetailDao.delete(mSeleMemo);
        for (int inx=0; inx < mImageList.size(); inx++){
            MemoDetail detail = new MemoDetail();

            r = new Rect();
            ptother = new Point();
            mImageList.get(inx).getGlobalVisibleRect(r, ptother);
            // Coordinates come from the Movedata tag, not from the view's on-screen bounds, so the
            // drawn rotation has no effect on the stored x and y.
            Movedata movedata = (Movedata) mImageList.get(inx).getTag(R.string.keymove);

            detail.setSeq(inx);
            detail.setMemoid(mSeleMemo.getRowid());
            detail.setResid(movedata.getResid());
            detail.setCurrentx(movedata.getCurrentX());
            detail.setCurrenty(movedata.getCurrentY());
            detail.setRotate(movedata.getRotate());
            detail.setScale(movedata.getScale());

            mMemoDetailDao.save(detail);
        }
        return true;
    }
    /**
     * Records that an image was used. It looks up history rows with this markid and the current
     * mode, reuses the first one found or creates a new one, and stamps hidukei with the current
     * time in milliseconds before saving.
     */
    private void saveHistory(int markid) {
        String smarkid = String.valueOf(markid);

        if (smarkid.equals("")) {
            return;
        }
        Iconhistory iconhistory = new Iconhistory();
        final String where = "markid = ?" + " and mode = ?";
        String[] args = {smarkid, mSelectMode};
        String orderby = "hidukei";
        List<Iconhistory> lsIconhistory = mIconhistoryDao.list(where, args, orderby);
        if (lsIconhistory.size()<=0) {
            iconhistory.setMarkid(smarkid);
        } else {
            iconhistory = lsIconhistory.get(0);
        }
        iconhistory.setMode(mSelectMode);
        Calendar cCal = Calendar.getInstance();
        cCal.setTimeInMillis(System.currentTimeMillis());
        iconhistory.setHidukei(cCal.getTimeInMillis());
        mIconhistoryDao.save(iconhistory);
    }
    // 動いている画像と文字の選択
    private void setTextEnable(boolean isTouch) {
        for (ImageView iv: mImageList){
            iv.setEnabled(!isTouch);
        }
        mEditMemo.setFocusable(isTouch);
        mEditMemo.setFocusableInTouchMode(isTouch);
        if(isTouch){
            mEditMemo.requestFocus();
        }
    }

    /**
     * Builds one stamp view and adds it to the layout and to mImageList. With no detail it is a
     * new stamp: scale 1, centered horizontally, and placed 100 pixels above its own height over
     * the gallery's top edge. For example, a 720-pixel screen, a 120×100 bitmap and a gallery top
     * at y 1000 give x 300 and y 800. With a detail, the saved values are used instead.
     */
    private void createView(int resid, MemoDetail memoDetail) {
        Rect rect = new Rect();
        Point ptother = new Point();
        mGallery.getGlobalVisibleRect(rect, ptother);

        Movedata movedata = new Movedata();
        // 初期設定
        movedata.setResid(resid);
        if (memoDetail!=null) {
            movedata.setResid(memoDetail.getResid());
        }


        Bitmap bmp = null;
        try {
            // The bitmap is decoded only to learn its natural size. The view shows the resource as
            // its background, and the layout params stretch it to that size times the scale, so
            // 120×100 at scale 1.25 becomes 150×125.
            bmp = BitmapFactory.decodeResource(mResources, ImageAdapter.mImageIds[movedata.getResid()]);

            movedata.setBmpHeight(bmp.getHeight());
            movedata.setBmpWidth(bmp.getWidth());

            // 初期設定
            if (memoDetail!=null) {
                movedata.setScale(memoDetail.getScale());
                movedata.setCurrentX((int)memoDetail.getCurrentx());
                movedata.setCurrentY((int)memoDetail.getCurrenty());
                movedata.setRotate(memoDetail.getRotate());
            } else {
                movedata.setScale(1.0f);
                movedata.setCurrentX(mviewWidth/2 - bmp.getWidth()/2);
                movedata.setCurrentY(ptother.y - bmp.getHeight() - 100);
                movedata.setRotate(0);
            }

            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(ImageAdapter.mImageIds[movedata.getResid()]);

            // 設定
            imageView.setOnTouchListener(viewTouchListener);
            // This tag is the single record of the stamp's state; the touch, rotate, scale and
            // save code all read and update it through R.string.keymove.
            imageView.setTag(R.string.keymove, movedata);

            RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
                    (int)(movedata.getBmpWidth() * movedata.getScale()),
                    (int)(movedata.getBmpHeight() * movedata.getScale()) );
            layoutparams.setMargins(movedata.getCurrentX(), movedata.getCurrentY(), 0, 0);
            imageView.setLayoutParams(layoutparams);
            mRelativeLayout.addView(imageView);
            // A new or reloaded stamp becomes the target of the rotate and scale buttons.
            mNowView = imageView;

            // apply that animation to the image view
            if (memoDetail==null) {
                imageView.setAnimation(anime);
                imageView.startAnimation(anime);
            } else {
                // Rotation lives only in a zero-length, fill-after RotateAnimation around the
                // view's center, so the view is drawn rotated while its layout box stays upright.
                // Any other animation started on the view replaces it, which is why rotation is
                // applied again after the select animation, after scaling and after a drag.
                if (movedata.getRotate()!=0) {
                    RotateAnimation rotate = new RotateAnimation(movedata.getRotate(),
                            movedata.getRotate(), RotateAnimation.RELATIVE_TO_SELF,0.5f,
                            RotateAnimation.RELATIVE_TO_SELF,0.5f);
                    rotate.setDuration(0);
                    rotate.setFillAfter(true);
                    imageView.startAnimation(rotate);
                }
            }
            mImageList.add(imageView);

        } catch (Exception e) {

        }
        // After a stamp is added, text editing is switched off so the stamps can be dragged.
        setTextEnable(false);
    }

    @Override
    public void onUserLeaveHint() {
        // Leaving through the home button saves the memo and rewrites its thumbnail under the
        // memo's rowid.
        super.onUserLeaveHint();

        saveMemo();
        outputPicture(PICT_SAM);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    // 操作ボタンの表示・非表示
    private void hideView(boolean isMove) {
        if (isMove) {
            mBtnRight.setVisibility(View.GONE);
            mBtnLeft.setVisibility(View.GONE);
            mBtnUp.setVisibility(View.GONE);
            mBtnDown.setVisibility(View.GONE);
            mBtnDelete.setVisibility(View.GONE);
            mBtnCate.setVisibility(View.GONE);
            mBtnBack.setVisibility(View.GONE);
            mBtnStamp.setVisibility(View.GONE);
            setTextEnable(false);
        } else {
            mBtnRight.setVisibility(View.VISIBLE);
            mBtnLeft.setVisibility(View.VISIBLE);
            mBtnUp.setVisibility(View.VISIBLE);
            mBtnDown.setVisibility(View.VISIBLE);
            mBtnDelete.setVisibility(View.VISIBLE);
            mBtnCate.setVisibility(View.VISIBLE);
            mBtnBack.setVisibility(View.VISIBLE);
            mBtnStamp.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Captures mLayoutImage with the edit buttons hidden and shows them again afterwards, even
     * when writing fails, because the catch only logs. The mail image is PNG when FuncApp.mMailpic
     * is "0" and JPEG otherwise, at quality 80, which PNG ignores. The thumbnail is scaled to a
     * third of the capture, for example 720×1080 down to 240×360, and written as rowid.jpg at JPEG
     * quality 20.
     */
    private void outputPicture(String type) {
        hideView(true);

        try {
            mLayoutImage.setDrawingCacheEnabled(true);
            // createBitmap makes a copy because the drawing cache is released as soon as caching
            // is turned off on the next line.
            mScreenshot = Bitmap.createBitmap(mLayoutImage.getDrawingCache());
            mLayoutImage.setDrawingCacheEnabled(false);
            if (mScreenshot!=null) {
                FileOutputStream outputStream = null;

                if (type.equals(PICT_ALL) || type.equals(PICT_MAIL)) {
                    String mailFileName;
                    if (FuncApp.mMailpic.equals("0")) {
                        mailFileName = APPDIR + "mail.png";
                    } else {
                        mailFileName = APPDIR + "mail.jpg";
                    }

                    outputStream = new FileOutputStream(mailFileName, false);
                    if (FuncApp.mMailpic.equals("0")) {
                        mScreenshot.compress(Bitmap.CompressFormat.PNG, 80, outputStream);
                    } else {
                        mScreenshot.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                    }
                    outputStream.close();
                }
                // For PICT_ALL the mail image must be written first, since mScreenshot is
                // overwritten here by the scaled thumbnail.
                if (type.equals(PICT_ALL) || type.equals(PICT_SAM)) {
                    mScreenshot = UtilImage.fitImage(mScreenshot, mScreenshot.getWidth() / 3, mScreenshot.getHeight() / 3, null, false);
                    String thumbnailFileName = APPDIR + mSeleMemo.getRowid()+ ".jpg";
                    outputStream = new FileOutputStream(thumbnailFileName, false);
                    mScreenshot.compress(Bitmap.CompressFormat.JPEG, 20, outputStream);
                    outputStream.close();
                }
            }
        } catch (Exception ex) {
            Log.e("error -- ", ex.toString(), ex);
        }

        hideView(false);

    }
    /**
     * Shares the mail image written by outputPicture(PICT_MAIL) with an ACTION_SEND chooser, so it
     * must run after that call. From API 24 on, handing a file Uri to another app throws
     * FileUriExposedException. The image is therefore copied into the app's private files/work
     * folder and shared as a FileProvider content Uri; older versions share a file Uri into
     * APPDIR. The MIME type follows the same mMailpic choice as outputPicture.
     */
    private void execMail() {
        Uri uri = null;
        Intent intent = new Intent(Intent.ACTION_SEND);

        if (Build.VERSION.SDK_INT >= 24) {
            File file = new File(getFilesDir() + "/work");
            if(!file.exists()) {
                file.mkdirs();
            }
            String filewk;
            if (FuncApp.mMailpic.equals("0")) {
                intent.setType("image/png");
                filewk = "/mail.png";
            } else {
                intent.setType("image/jpg");
                filewk = "/mail.jpg";
            }
            UtilEtc.copyFile(MainActivity.APPDIR + filewk, getFilesDir() + "/work" + filewk);

            File workfile = new File(getFilesDir() + "/work" + filewk);
            uri = FileProvider.getUriForFile(this, "info.androidx.stampnote2f.fileprovider", workfile);
        } else {
            String picfile;
            if (FuncApp.mMailpic.equals("0")) {
                intent.setType("image/png");
                picfile = MainActivity.APPDIR + "mail.png";
            } else {
                intent.setType("image/jpg");
                picfile = MainActivity.APPDIR + "mail.jpg";
            }
            uri = Uri.parse("file://" + picfile);
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    /*** OnMenu ***/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        menu.add(0, 0, 0, R.string.tagtitle).setIcon(android.R.drawable.ic_menu_edit);
        menu.add(0, 1, 0, R.string.delete).setIcon(android.R.drawable.ic_menu_delete);
        return true;
    }


    /*** OnMenuSelect ***/
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        super.onMenuItemSelected(featureId, item);

        switch (item.getItemId()) {
            // Only after the user confirms are the memo and its details deleted; the activity then
            // returns RESULT_OK and closes.
            case 1:
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.app_name));
                builder.setMessage(R.string.deleteMsg);
                builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mMemoDao.delete(mSeleMemo);
                        mMemoDetailDao.delete(mSeleMemo);

                        Intent inte = new Intent();
                        setResult(Activity.RESULT_OK, inte);
                        finish();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {}
                });
                builder.create().show();
                break;
            case 2:
                // selectitem starts at LIST_EXPORT to match the preselected radio item and follows
                // each tap; the OK handler branches on it.
                selectitem = LIST_EXPORT;
                builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.impexp);
                builder.setSingleChoiceItems(R.array.impexp_entries, LIST_EXPORT, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        selectitem = whichButton;
                    }
                });
                builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        switch (selectitem) {
                            case LIST_IMPORT:
                                AlertDialog.Builder builder = new AlertDialog.Builder(MemoEditActivity.this);
                                builder.setTitle(R.string.imp);
                                builder.setMessage(APPDIR + getText(R.string.importmsg));
                                builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Import starts only after a second confirmation, which
                                        // shows APPDIR followed by the import message.
                                        mTask = new FileReqTask(MemoEditActivity.this);
                                        mTask.execute();
                                    }
                                });
                                builder.create().show();
                                break;
                            case LIST_EXPORT:
                                AlertDialog.Builder builders = new AlertDialog.Builder(MemoEditActivity.this);
                                builders.setTitle(R.string.exp);
                                builders.setMessage(APPDIR + getText(R.string.exportmsg));
                                builders.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        mTaskw = new FileWriteReqTask(MemoEditActivity.this);
                                        mTaskw.execute();
                                    }
                                });
                                builders.create().show();
                                break;
                            case LIST_CLOUD:
                                UtilNetCmn.netbackupCmn(MemoEditActivity.this, DatabaseOpenHelper.DB_NAME, MainActivity.ZIPDIR, MainActivity.APPDIR, MainActivity.APPNAME, "info.androidx.stampnote2f");
                                break;
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                builder.create().show();
                break;
            case 3:
                UtilNetCmn.netbackupCmn(MemoEditActivity.this, DatabaseOpenHelper.DB_NAME, MainActivity.ZIPDIR, MainActivity.APPDIR, MainActivity.APPNAME, "info.androidx.stampnote2f");
                break;
            // Opens the tag dialog pre-filled with the current tag. Register stores the new tag
            // and saves through tagDialogClickListener, and Cancel only closes the dialog.
            case 0:
                mDialog = new Dialog(this);
                mDialog.setContentView(R.layout.dialogtag);
                mDialog.setTitle(R.string.tagtitle);
                mTableLayoutTitle = mDialog.findViewById(R.id.TableRowTitle);
                mTableLayoutTitle.setBackgroundColor(FuncApp.mBuyMainBackColor);

                mEditTextTag = mDialog.findViewById(R.id.EditTextTag);

                mEditTextTag.setText(mSeleMemo.getTag());

                Button btnRegist = mDialog.findViewById(R.id.BtnRegist);
                Button btnCancel = mDialog.findViewById(R.id.BtnCancel);
                btnRegist.setOnClickListener(tagDialogClickListener);
                btnCancel.setOnClickListener(cancelDialogClickListener);
                mDialog.show();
                break;
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent (KeyEvent keyEvent)
    {
        // Back on key down saves the memo, rewrites the thumbnail, returns RESULT_OK and finishes.
        // On key up the edit buttons are shown again and text editing is switched off. In both
        // cases the event still goes on to the default handling.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                saveMemo();
                outputPicture(PICT_SAM);

                Intent inte = new Intent();
                setResult(Activity.RESULT_OK, inte);
                finish();
            } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                // Btn Control Back
                hideView(false);
                setTextEnable(false);
            }
        }

        return super.dispatchKeyEvent(keyEvent);
    }
    @Override
    public void onStop(){
        // The backup runs on every stop, and again in onDestroy.
        savebackup();
        super.onStop();
    }
    /**
     * Does nothing when the startup database check failed. Otherwise it opens the database
     * read-only to confirm it is usable before UtilCipher.backupBeforFile runs. Any exception from
     * either step shows a toast pointing the user to the recover menu instead of propagating.
     */
    private void savebackup() {
        if (!mIsErr) {
            try {
                // データーベースへのアクセス。エラーチェック
                DatabaseOpenHelper helper = new DatabaseOpenHelper(this);
                helper.getReadableDatabase().close();
                helper.close();

                UtilCipher.backupBeforFile(this);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "DATABASE Problem... Menu > recover ", Toast.LENGTH_LONG).show();
            }
        }
    }
    @Override
    public void onDestroy() {
        savebackup();

        // Ad teardown and view cleanup sit in a try block, so a failure there still lets
        // super.onDestroy run.
        try {
            // 広告バナーの終了と画面の解放
            AdsViewCmn.execFinish(this);
            UtilEtc.cleanupView(findViewById(R.id.layout));
        } catch (Exception e) {
        }
        super.onDestroy();
        UtilEtc.doStandby(this, false);
    }
    /* App ボタンの設定 */
    private OnClickListener imageAppClickListener = new OnClickListener() {
        public void onClick(View arg0) {
            UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);

            Uri uri = Uri.parse(getText(R.string.appurl).toString());
            Intent in = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(in);
        }
    };
    /* Helpボタンの設定 */
    private OnClickListener imageHelpClickListener = new OnClickListener() {
        // Same as the app button, but opens the URL in R.string.helpurl.
        public void onClick(View arg0) {
            UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);

            Uri uri = Uri.parse(getText(R.string.helpurl).toString());
            Intent in = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(in);
        }
    };

    /* Menuボタンの設定 */
    private OnClickListener imageMenuClickListener = new OnClickListener() {
        // Opens the options menu built in onCreateOptionsMenu, so the tag and delete items can be
        // reached without a hardware menu key.
        public void onClick(View arg0) {
            UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);
            openOptionsMenu();
        }
    };

    // -------------------------------------------------------------------
    // 選択　選択ダイアログ
    // -------------------------------------------------------------------
    private OnClickListener cateClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);

            mDialog = new Dialog(MemoEditActivity.this);
            mDialog.setContentView(R.layout.selectcate);
            GridView gridView = mDialog.findViewById(R.id.gridview);
            if (mSelectMode.equals(MODE_BACK)) {
                mDialog.setTitle(getText(R.string.backgroundc));
                gridView.setNumColumns(2);
            } else {
                mDialog.setTitle(getText(R.string.stampc));
                gridView.setNumColumns(5);
            }
            gridView.setOnItemClickListener(cateSelectDialogClickListener);
            mSelectCateAdapter = new SelectCateAdapter(MemoEditActivity.this, mSelectMode);
            gridView.setAdapter(mSelectCateAdapter);
            mDialog.show();
        }
    };
    private OnItemClickListener cateSelectDialogClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The dialog is dismissed after setGallery, so the gallery already shows the chosen
            // category when the dialog closes.
            UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);
            setGallery(position);
            // ダイアログを閉じる
            mDialog.dismiss();
        }
    };


    // アニメーション処理の開始、終了時イベントリスナー
    private AnimationListener selectAnimationListener = new AnimationListener() {
        // The select animation replaces each stamp's rotation animation, so when it ends every
        // stamp with a non-zero angle gets its rotation back; a stamp at 60 degrees would
        // otherwise be drawn upright.
        public void onAnimationEnd(Animation animation) {
            for (ImageView iv : mImageList) {
                Movedata movedata = (Movedata) iv.getTag(R.string.keymove);
                if (movedata.getRotate()!=0) {
                    RotateAnimation rotate = new RotateAnimation(movedata.getRotate(),
                            movedata.getRotate(), RotateAnimation.RELATIVE_TO_SELF,0.5f,
                            RotateAnimation.RELATIVE_TO_SELF,0.5f);
                    rotate.setDuration(0);
                    rotate.setFillAfter(true);
                    iv.startAnimation(rotate);
                }
            }
        }

        public void onAnimationRepeat(Animation animation) {

        }

        public void onAnimationStart(Animation animation) {

        }
    };

    // アニメーション処理の開始、終了時イベントリスナー
    private AnimationListener deleteAnimationListener = new AnimationListener() {
        public void onAnimationEnd(Animation animation) {
            // Puts back the closed delete icon after the open-lid animation that plays when a
            // stamp is dropped on it.
            mBtnDelete.setImageResource(R.drawable.stamp_delete);
        }

        public void onAnimationRepeat(Animation animation) {

        }

        public void onAnimationStart(Animation animation) {

        }
    };

    // アニメーション処理の開始、終了時イベントリスナー
    private AnimationListener removeAnimationListener = new AnimationListener() {
        // Relies on mNowView being the stamp that was just dropped, which the touch listener set
        // during the same gesture. The view is hidden and leaves mImageList, so the next save
        // drops it, while it stays a child of the layout. The last remaining stamp then becomes
        // the target.
        public void onAnimationEnd(Animation animation) {

            mNowView.setVisibility(View.GONE);
            mImageList.remove(mNowView);
            if (mImageList.size()>0) {
                mNowView = mImageList.get(mImageList.size()-1);
            } else {
                mNowView  = null;
            }
        }

        public void onAnimationRepeat(Animation animation) {

        }

        public void onAnimationStart(Animation animation) {

        }
    };

    // アニメーション処理の開始、終了時イベントリスナー
    private AnimationListener moveAnimationListener = new AnimationListener() {
        // Moves the gallery to the background or stamp index that goImageClickListener computed
        // before starting the slide.
        public void onAnimationEnd(Animation animation) {
            if (mSelectMode.equals(MODE_BACK)) {
                mGallery.setSelection(mBackid, true);
            } else if (mSelectMode.equals(MODE_STAMP)) {
                mGallery.setSelection(mResid, true);
            }
        }

        public void onAnimationRepeat(Animation animation) {

        }

        public void onAnimationStart(Animation animation) {

        }
    };

    /***** OnClickListener イベント *****/

    // OnClickListener
    private OnClickListener wallpaperClickListener = new OnClickListener() {
        // After confirmation, captures the layout without edit buttons and fits it to the
        // wallpaper's desired minimum size. It draws the result top-aligned and horizontally
        // centered on a white RGB_565 bitmap of that size, then sets it as wallpaper. For example,
        // a desired 1440×1280 with a fitted 853×1280 image gives centerX (1440 - 853) / 2 = 293.
        // An IOException is only printed.
        public void onClick(View v) {
            UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);
            AlertDialog.Builder builder = new AlertDialog.Builder(MemoEditActivity.this);
            builder.setTitle(getString(R.string.app_name));
            builder.setMessage(R.string.wallpapermsg);
            builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    hideView(true);
                    mLayoutImage.setDrawingCacheEnabled(true);
                    Bitmap bitmap = Bitmap.createBitmap(mLayoutImage.getDrawingCache());

                    try {
                        int wallpaperWidth = getWallpaperDesiredMinimumWidth();
                        int wallpaperHeight = getWallpaperDesiredMinimumHeight();
                        bitmap = UtilImage.fitImageNoMargin(bitmap, wallpaperWidth, wallpaperHeight);
                        // set中央
                        int centerX = (wallpaperWidth - bitmap.getWidth()) / 2;

                        Bitmap convertBitmap = Bitmap.createBitmap(wallpaperWidth, wallpaperHeight, Bitmap.Config.RGB_565);
                        convertBitmap.eraseColor(Color.WHITE);
                        Canvas canvas = new Canvas(convertBitmap);
                        canvas.drawBitmap(bitmap, centerX, 0, null);

                        setWallpaper(convertBitmap);
                    } catch(IOException e) {
                        e.printStackTrace();
                    }

                    hideView(false);
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {}
            });
            builder.create().show();
        }
    };

    // OnClickListener
    private OnClickListener goImageClickListener = new OnClickListener() {
        // Jumps the gallery by 10 backgrounds or 40 stamps from the current selection, clamped to
        // the range 0 to count - 1. With 100 stamps, going right from 75 gives 115 and clamps to
        // 99, and going left from 30 gives -10 and clamps to 0. The new selection is applied by
        // moveAnimationListener when the slide animation ends.
        public void onClick(View v) {
            UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);

            int itemid = mGallery.getSelectedItemPosition();
            // 画像スクロール
            if (v==mBtnGoright) {
                if (mSelectMode.equals(MODE_BACK)) {
                    mBackid = itemid + 10;
                    if (mGallery.getAdapter().getCount()-1 <= mBackid) {
                        mBackid = mGallery.getAdapter().getCount()-1;
                    }
                    itemid = mBackid;
                } else if (mSelectMode.equals(MODE_STAMP)) {
                    mResid = itemid + 40;
                    if ((mGallery.getAdapter().getCount()-1) <= mResid) {
                        mResid = mGallery.getAdapter().getCount()-1;
                    }
                    itemid = mResid;
                }
                mGallery.startAnimation(mAnimeMoveright);
            }
            if (v==mBtnGoleft) {
                if (mSelectMode.equals(MODE_BACK)) {
                    mBackid = itemid - 10;
                    if (mBackid <= 0) {
                        mBackid = 0;
                    }
                    itemid = mBackid;
                } else if (mSelectMode.equals(MODE_STAMP)) {
                    mResid = itemid - 40;
                    if (mResid <= 0) {
                        mResid = 0;
                    }
                    itemid = mResid;
                }
                mGallery.startAnimation(mAnimeMoveleft);
            }
        }
    };

    private OnClickListener selectClickListener = new OnClickListener() {
        // Switches between background and stamp mode and rebuilds the gallery at category 0, which
        // also reselects the saved index for that mode.
        public void onClick(View v) {
            UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);

            if (v==mBtnBack) {
                mSelectMode = MODE_BACK;
            }
            if (v==mBtnStamp) {
                mSelectMode = MODE_STAMP;
            }
            setGallery(0);
        }
    };
    private OnClickListener mailClickListener = new OnClickListener() {
        // The order is required: the memo is saved, the mail image is written, and only then is
        // the send intent started with that file.
        public void onClick(View v) {
            UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);

            //Save
            saveMemo();
            outputPicture(PICT_MAIL);
            execMail();
        }
    };
    private OnClickListener saveClickListener = new OnClickListener() {
        public void onClick(View v) {
            //Save
            saveMemo();
        }
    };
    /**
     * Turns the current stamp 30 degrees per press, left being negative, so starting from 0 one
     * left press gives -30. It animates from the old to the new angle over 100 ms with fill-after,
     * so the stamp stays drawn at the new angle, and stores the new angle in the tag for saving.
     */
    private OnClickListener rotateClickListener = new OnClickListener() {
        public void onClick(View v) {
            UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);

            int diff = (v==mBtnLeft) ? -30 : +30;
            if (mNowView!=null) {
                Movedata movedata = (Movedata) mNowView.getTag(R.string.keymove);

                int saveRotate= movedata.getRotate();
                movedata.setRotate(movedata.getRotate()+diff);
                if (movedata.getRotate()<0) {
                    movedata.getRotate();
                } else if (movedata.getRotate()>360) {
                    movedata.getRotate();
                }
                RotateAnimation rotate = new RotateAnimation(saveRotate,
                        movedata.getRotate(), RotateAnimation.RELATIVE_TO_SELF,0.5f,
                        RotateAnimation.RELATIVE_TO_SELF,0.5f);
                rotate.setDuration(100);
                rotate.setFillAfter(true);
                mNowView.startAnimation(rotate);

                mNowView.setTag(R.string.keymove, movedata);
            }
        }
    };
    /**
     * Changes the current stamp's scale by 0.25 per press, but only while the result stays above
     * 0, so the smallest scale is 0.25. The layout size is recomputed from the natural bitmap
     * size, so a 120-pixel-wide stamp at 1.0 becomes 150 after one press up. The rotation is then
     * applied again so the stamp keeps its angle.
     */
    private OnClickListener scaleClickListener = new OnClickListener() {
        public void onClick(View v) {
            UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);

            float diff = (v==mBtnDown) ? -0.25f : 0.25f;
            if (mNowView!=null) {
                Movedata movedata = (Movedata) mNowView.getTag(R.string.keymove);

                if (movedata.getScale()+diff>0) {
                    movedata.setScale(movedata.getScale()+diff);
                    RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
                            (int)(movedata.getBmpWidth() * movedata.getScale()),
                            (int)(movedata.getBmpHeight() * movedata.getScale()) );
                    layoutparams.setMargins(movedata.getCurrentX(), movedata.getCurrentY(), 0, 0);

                    mNowView.setLayoutParams(layoutparams);
                    RotateAnimation rotate = new RotateAnimation(movedata.getRotate(),
                            movedata.getRotate(), RotateAnimation.RELATIVE_TO_SELF,0.5f,
                            RotateAnimation.RELATIVE_TO_SELF,0.5f);
                    rotate.setDuration(0);
                    rotate.setFillAfter(true);
                    mNowView.startAnimation(rotate);

                    mNowView.setTag(R.string.keymove, movedata);
                }
            }
        }
    };
    private OnClickListener textClickListener = new OnClickListener() {
        // Enters text mode: the edit buttons are hidden, the stamps disabled, the memo focused,
        // and the soft keyboard requested with SHOW_IMPLICIT.
        public void onClick(View v) {
            UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);

            hideView(true);
            setTextEnable(true);
            // softkeyboard
            InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(mEditMemo, InputMethodManager.SHOW_IMPLICIT);
        }
    };

    private OnClickListener stampClickListener = new OnClickListener() {
        // Returns to stamp mode and plays the select animation on every stamp; its end listener
        // then applies each stamp's rotation again.
        public void onClick(View v) {
            UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);

            hideView(false);

            setTextEnable(false);
            for (ImageView imageView : mImageList) {
                imageView.setAnimation(mAnimeSelect);
                imageView.startAnimation(mAnimeSelect);
            }
        }
    };

    // アイコンが選択された
    private OnItemClickListener galleryOnItemClickListener = new OnItemClickListener() {
        // Gallery items are drawable resource ids. The id is mapped back through FuncApp to the
        // index used in the full image arrays, and that index, not the gallery position, is shown,
        // stored in the memo or Movedata, and written to the icon history.
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);

            // 選択されたアイテムのリソースIDを取得
            int resourceId = (Integer) parent.getAdapter().getItem(position);
            // 画像の再表示
            if (mSelectMode.equals(MODE_BACK)) {
                // A chosen background is shown at once and stored in the memo object, but it
                // reaches the database only on the next saveMemo.
                position = FuncApp.getImageBackPos(resourceId);
                mRelativeLayout.setBackgroundResource(ImageAdapter.mImageBackIds[position]);
                mSeleMemo.setBackid(position);
                mBackid = position;
            } else if (mSelectMode.equals(MODE_STAMP)) {
                position = FuncApp.getImageStampPos(resourceId);
                createView(position, null);
                mResid = position;
            }
            saveHistory(position);
        }
    };

    private OnTouchListener galleryTouchListener = new OnTouchListener() {
        // Returning false leaves the gallery's own scrolling and item clicks unchanged.
        public boolean onTouch(View view, MotionEvent motionevent) {
            return false;
        }
    };

    // ドラッグ時の処理
    private OnTouchListener viewTouchListener = new OnTouchListener() {

        // Drags a stamp using raw screen coordinates. ACTION_DOWN records the finger position as
        // the offset and rebuilds the delete area. ACTION_MOVE adds the change since the last
        // position to CurrentX and CurrentY: from offset (400,500) to (410,495), transX is -10 and
        // transY 5, so the stamp moves 10 right and 5 up. ACTION_UP pulls stray drops back on
        // screen, writes the position into the layout margins, applies the rotation again, and
        // starts the remove animation when the finger lifts inside the delete area.
        public boolean onTouch(View v, MotionEvent event) {
            // The touched stamp becomes the target of the rotate and scale buttons and of
            // removeAnimationListener.
            mNowView = v;

            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            Movedata movedata = (Movedata) v.getTag(R.string.keymove);
            // A view without a Movedata tag gets a fresh one, which is written back at the end.
            if (movedata == null) {
                movedata = new Movedata();
            }

            // ユーザーに画面やキーが操作された時に呼び出される
            if (event.getAction() == MotionEvent.ACTION_MOVE) {

                int transX = movedata.getOffsetX() - x;
                int transY = movedata.getOffsetY() - y;

                movedata.setCurrentX(movedata.getCurrentX() - transX);
                movedata.setCurrentY(movedata.getCurrentY() - transY);

                // layout() moves the view immediately but only until the next layout pass; the
                // lasting position is the margin written on ACTION_UP.
                v.layout(movedata.getCurrentX(), movedata.getCurrentY(),
                        movedata.getCurrentX() + v.getWidth(),
                        movedata.getCurrentY() + v.getHeight());

                // 開始点を次の開始点として設定
                movedata.setOffsetX(x);
                movedata.setOffsetY(y);

                // Raw coordinates are compared against the global visible rect, so both are in
                // screen space.
                if (mRectDelete.contains(x, y)) {
                    if (!mIsDeleteBox) {
                        UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate, 20);

                        mIsDeleteBox= true;
                    }
                } else {
                    mIsDeleteBox = false;
                }
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) { // ユーザーがタッチした瞬間に呼び出される
                mIsDeleteBox = false;
                mRectDelete = new Rect();
                Point pt = new Point();
                // Only the top and left edges are widened, by 20 pixels each.
                mBtnDelete.getGlobalVisibleRect(mRectDelete, pt);
                int rectpadding = 20;
                mRectDelete.top = mRectDelete.top - rectpadding;
                mRectDelete.left = mRectDelete.left - rectpadding;

                // 現在の座標を取得
                movedata.setOffsetX(x);
                movedata.setOffsetY(y);
            } else if (event.getAction() == MotionEvent.ACTION_UP) { // ユーザーが指を離した時に呼び出される
                mIsDeleteBox = false;
                Rect rectGallery = new Rect();
                Point ptGallery = new Point();
                mGallery.getGlobalVisibleRect(rectGallery, ptGallery);

                Rect r = new Rect();
                Point ptother = new Point();
                mRelativeLayout.getGlobalVisibleRect(r, ptother);

                // The checks use the last finger position. Lifting below the gallery's top sets y
                // to 150 above it; lifting right of the layout sets x to 150 left of the gallery's
                // right edge. Lifting above the layout sets y to 0, and lifting at or left of
                // screen x 0 sets x to 0.
                if(rectGallery.top-movedata.getOffsetY() < 0){
                    movedata.setCurrentY(rectGallery.top-150);
                }
                if(r.right-movedata.getOffsetX() <0){
                    movedata.setCurrentX(rectGallery.right-150);
                }
                if(r.top-movedata.getOffsetY() >0){
                    movedata.setCurrentY(0);
                }

                if (movedata.getOffsetX()<=0) {
                    movedata.setCurrentX(0);
                }

                RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
                        (int)(movedata.getBmpWidth() * movedata.getScale()),
                        (int)(movedata.getBmpHeight() * movedata.getScale()) );
                layoutparams.setMargins(movedata.getCurrentX(), movedata.getCurrentY(), 0, 0);

                v.setLayoutParams(layoutparams);

                RotateAnimation rotate = new RotateAnimation(movedata.getRotate(),
                        movedata.getRotate(), RotateAnimation.RELATIVE_TO_SELF,0.5f,
                        RotateAnimation.RELATIVE_TO_SELF,0.5f);
                // Setting new layout params and restarting the rotation with fill-after keeps the
                // dropped stamp drawn at its saved angle.
                rotate.setDuration(1);
                rotate.setFillAfter(true);
                v.startAnimation(rotate);

                // A drop inside the delete area starts the remove animation on the stamp and the
                // open-lid animation on the delete button; the stamp is taken out of mImageList
                // only when its animation ends.
                if (mRectDelete.contains(x, y)) {
                    UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);
                    v.startAnimation(mAnimeRemove);
                    mBtnDelete.setImageResource(R.drawable.stamp_delete_open);
                    mBtnDelete.startAnimation(mAnimeDelete);
                }
            }
            v.setTag(R.string.keymove, movedata);

            // Returning true consumes every event, so the stamp keeps receiving the move and up
            // events of the same gesture.
            return true;
        }
    };

    private OnClickListener tagDialogClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);

            // The tag is stored through saveMemo, so for a memo with no text and no stamps
            // saveMemo returns false and the tag is not written.
            mSeleMemo.setTag(mEditTextTag.getText().toString());
            saveMemo();
            mDialog.dismiss();
        }
    };

    private OnClickListener cancelDialogClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mDialog.dismiss();
        }
    };
}
