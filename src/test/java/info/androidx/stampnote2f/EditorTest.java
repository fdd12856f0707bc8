/*
 * Robolectric tests drive MemoEditActivity through its gallery, stamp views, buttons, menu items
 * and dialogs, then check what reached the database through MemoDao and MemoDetailDao and what was
 * written under MainActivity.APPDIR. Each test opens the editor with open, acts on it, and
 * advances the paused main looper (idle, idleFor) so that posted and delayed work has run before
 * anything is asserted. Tests share the APPDIR folder on disk and the static FuncApp.mMailpic
 * setting, so setUp empties APPDIR before every test.
 */
package info.androidx.stampnote2f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import info.androidx.stampnote2f.db.Memo;
import info.androidx.stampnote2f.db.MemoDao;
import info.androidx.stampnote2f.db.MemoDetail;
import info.androidx.stampnote2f.db.MemoDetailDao;
import info.androidx.stampnote2f.util.UtilEtc;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWallpaperManager;

/**
 * Native graphics mode draws real bitmaps, which the capture, thumbnail and wallpaper tests
 * measure by pixel size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    @Before
    public void setUp() {
        // APPDIR is fixed when its class is first loaded and outlives each test: start it empty.
        UtilEtc.deleteDirectory(MainActivity.APPDIR);
    }

    /**
     * A null rowid opens a new, empty memo; setup() runs the activity through create, start and
     * resume and makes it visible, so views are laid out before the test touches them.
     */
    private MemoEditActivity open(Long rowid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemoEditActivity.class);
        // The row id extra is only added when reopening a memo that was already saved.
        if (rowid != null) {
            intent.putExtra(MemoEditActivity.KEY_ROWID, rowid);
        }
        return Robolectric.buildActivity(MemoEditActivity.class, intent).setup().get();
    }

    private void back(MemoEditActivity activity) {
        // Only the ACTION_DOWN half of the Back key is sent; the idle that follows lets work
        // posted by the key handling finish before the test reads the database.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void idle(long millis) {
        // Moves the paused main looper's clock forward, running every message that falls due
        // within the given number of milliseconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void clickGallery(MemoEditActivity activity, int position) {
        Gallery gallery = (Gallery) activity.findViewById(R.id.gallery1);
        // The item view is built from the adapter for the same position and passed with the
        // position doubling as the item id; the 1000 ms idle lets delayed work started by the
        // click run.
        gallery.performItemClick(gallery.getAdapter().getView(position, null, gallery), position, position);
        idle(1000);
    }

    private RelativeLayout stage(MemoEditActivity activity) {
        // Stamps are added as children of this layout, so the tests take its last child as the
        // newest stamp.
        return (RelativeLayout) activity.findViewById(R.id.RelativeLayout01);
    }

    // Typed text is saved on Back with a yyyy/MM/dd HH:mm key; an empty memo is not saved.
    @Test
    public void writeMemoSavesOnBackButNotWhenEmpty() {
        MemoEditActivity empty = open(null);
        // Back on an untouched editor finishes the activity without creating a memo row.
        back(empty);
        assertTrue(empty.isFinishing());
        assertEquals(0, new MemoDao(empty).list().size());

        MemoEditActivity activity = open(null);
        ((EditText) activity.findViewById(R.id.EditTextContent)).setText("first line\nsecond");
        back(activity);
        List<Memo> memos = new MemoDao(activity).list();
        assertEquals(1, memos.size());
        assertEquals("first line\nsecond", memos.get(0).getContent());
        // The key itself is passed as the failure message so a mismatch shows the actual value.
        assertTrue(memos.get(0).getKey(), memos.get(0).getKey().matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}"));
    }

    // A stamp is added, dragged, turned, scaled (a step to 0 is ignored), saved and shown again.
    @Test
    public void stampsMoveTurnScaleAndComeBack() {
        MemoEditActivity activity = open(null);
        // Gallery positions 3 and 5 add two stamps; the assertion below shows the saved resid
        // equals the gallery position.
        clickGallery(activity, 3);
        clickGallery(activity, 5);
        RelativeLayout stage = stage(activity);
        // The last child is the stamp added from position 5.
        View stamp = stage.getChildAt(stage.getChildCount() - 1);
        Movedata data = (Movedata) stamp.getTag(R.string.keymove);
        assertEquals(5, data.getResid());
        int x = data.getCurrentX();
        int y = data.getCurrentY();

        long now = SystemClock.uptimeMillis();
        // The drag goes from (100,100) to (150,130), so the stamp's stored position must grow by
        // exactly that delta, 50 in x and 30 in y.
        stamp.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        stamp.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 150, 130, 0));
        stamp.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 150, 130, 0));
        assertEquals(x + 50, data.getCurrentX());
        assertEquals(y + 30, data.getCurrentY());

        // Left, Left, Right ends at -30, so each press turns by 30 degrees with Left negative: -30
        // - 30 + 30 = -30.
        activity.findViewById(R.id.BtnLeft).performClick();
        activity.findViewById(R.id.BtnLeft).performClick();
        activity.findViewById(R.id.BtnRight).performClick();
        assertEquals(-30, data.getRotate());
        // One Up gives 1.25, a step of 0.25.
        activity.findViewById(R.id.BtnUp).performClick();
        assertEquals(1.25f, data.getScale(), 0.001f);
        // Five Downs from 1.25 go 1.0, 0.75, 0.5, 0.25, and the fifth press, which would reach 0,
        // leaves 0.25.
        for (int i = 0; i < 5; i++) {
            activity.findViewById(R.id.BtnDown).performClick();
        }
        assertEquals(0.25f, data.getScale(), 0.001f);
        // One more Up brings the scale to 0.5, the value the reopened stamp must show.
        activity.findViewById(R.id.BtnUp).performClick();
        back(activity);

        Memo memo = new MemoDao(activity).list().get(0);
        // Details are read in seq order, which matches the order the stamps were added: resid 3,
        // then 5.
        List<MemoDetail> details = new MemoDetailDao(activity).list("memoid = ?", new String[]{String.valueOf(memo.getRowid())}, "seq");
        assertEquals(2, details.size());
        assertEquals(3, details.get(0).getResid());
        assertEquals(5, details.get(1).getResid());
        assertEquals(-30, details.get(1).getRotate());

        // Reopening by row id rebuilds the stamps from the saved details.
        MemoEditActivity again = open(memo.getRowid());
        View shown = stage(again).getChildAt(stage(again).getChildCount() - 1);
        // The local name back hides nothing: Java keeps method names and variable names apart.
        Movedata back = (Movedata) shown.getTag(R.string.keymove);
        assertEquals(5, back.getResid());
        assertEquals(-30, back.getRotate());
        assertEquals(0.5f, back.getScale(), 0.001f);
        assertEquals(x + 50, back.getCurrentX());
        // The restored view's height is the bitmap width times the saved scale, truncated by the
        // int cast.
        assertEquals((int) (back.getBmpWidth() * 0.5f), shown.getLayoutParams().height);
        assertNotNull(shown.getAnimation());
    }

    // A stamp dropped on the delete box is removed and not saved.
    @Test
    public void stampDroppedOnDeleteBoxIsRemoved() {
        MemoEditActivity activity = open(null);
        ((EditText) activity.findViewById(R.id.EditTextContent)).setText("keep");
        clickGallery(activity, 1);
        View stamp = stage(activity).getChildAt(stage(activity).getChildCount() - 1);
        // The delete button's screen position plus 5 pixels gives a drop point inside its bounds.
        int[] box = new int[2];
        activity.findViewById(R.id.BtnDelete).getLocationOnScreen(box);
        float bx = box[0] + 5;
        float by = box[1] + 5;

        long now = SystemClock.uptimeMillis();
        stamp.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        stamp.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, bx, by, 0));
        stamp.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bx, by, 0));
        // The removal only shows after a delay, so the clock is advanced before checking
        // visibility.
        idle(1000);
        assertEquals(View.GONE, stamp.getVisibility());
        // The memo has text, so it is still saved although its only stamp was dropped.
        back(activity);

        Memo memo = new MemoDao(activity).list().get(0);
        assertEquals(0, new MemoDetailDao(activity).list("memoid = ?", new String[]{String.valueOf(memo.getRowid())}).size());
    }
    // In background mode a gallery click sets the memo's background, kept on reopen.
    @Test
    public void backgroundIsSetAndKept() {
        MemoEditActivity activity = open(null);
        // BtnBack switches the gallery to background mode; the click on position 4 then picks a
        // background instead of adding a stamp.
        activity.findViewById(R.id.BtnBack).performClick();
        clickGallery(activity, 4);
        ((EditText) activity.findViewById(R.id.EditTextContent)).setText("on a background");
        back(activity);

        Memo memo = new MemoDao(activity).list().get(0);
        assertEquals(4, memo.getBackid());
        MemoEditActivity again = open(memo.getRowid());
        // Reopening in background mode preselects the saved background, both by position and by
        // item.
        again.findViewById(R.id.BtnBack).performClick();
        Gallery gallery = (Gallery) again.findViewById(R.id.gallery1);
        assertEquals(4, gallery.getSelectedItemPosition());
        assertEquals(ImageAdapter.mImageBackIds[4], gallery.getSelectedItem());
    }

    // The category grid (5 or 2 columns) restarts the gallery; category 1 is the history,
    // newest first; the arrows skip and clamp.
    @Test
    public void categoriesHistoryAndPaging() {
        MemoEditActivity activity = open(null);
        Gallery gallery = (Gallery) activity.findViewById(R.id.gallery1);
        // Stamps 7 and then 2 are used, with the clock moved 2000 ms between the two clicks.
        clickGallery(activity, 7);
        idle(2000);
        clickGallery(activity, 2);

        activity.findViewById(R.id.BtnCate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.gridview);
        assertEquals(5, grid.getNumColumns());
        // Category 4 shows the stamps from index 2 to the end: its count is the full length minus
        // 2 and its first item is mImageIds[2].
        grid.performItemClick(null, 4, 4);
        assertFalse(dialog.isShowing());
        assertEquals(ImageAdapter.mImageIds.length - 2, gallery.getAdapter().getCount());
        assertEquals(ImageAdapter.mImageIds[2], gallery.getAdapter().getItem(0));

        activity.findViewById(R.id.BtnCate).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview)).performItemClick(null, 1, 1);
        assertEquals(2, gallery.getAdapter().getCount());
        assertEquals(ImageAdapter.mImageIds[2], gallery.getAdapter().getItem(0));
        assertEquals(ImageAdapter.mImageIds[7], gallery.getAdapter().getItem(1));

        // In background mode the grid has 2 columns, and the history category is empty because no
        // background was picked.
        activity.findViewById(R.id.BtnBack).performClick();
        activity.findViewById(R.id.BtnCate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        assertEquals(2, grid.getNumColumns());
        grid.performItemClick(null, 1, 1);
        assertEquals(0, gallery.getAdapter().getCount());

        // Back in stamp mode the full stamp list returns; Right from position 0 lands on the last
        // stamp.
        activity.findViewById(R.id.BtnStamp).performClick();
        gallery.setSelection(0);
        activity.findViewById(R.id.BtnGoright).performClick();
        idle(1000);
        assertEquals(ImageAdapter.mImageIds.length - 1, gallery.getSelectedItemPosition());
        activity.findViewById(R.id.BtnBack).performClick();
        gallery.setSelection(0);
        // In background mode Right from 0 moves to position 10, and Left from 10 comes back to 0.
        activity.findViewById(R.id.BtnGoright).performClick();
        idle(1000);
        assertEquals(10, gallery.getSelectedItemPosition());
        activity.findViewById(R.id.BtnGoleft).performClick();
        idle(1000);
        assertEquals(0, gallery.getSelectedItemPosition());
    }

    // Menu -> tag dialog -> the tag is saved with the memo.
    @Test
    public void tagIsSavedWithTheMemo() {
        MemoEditActivity activity = open(null);
        ((EditText) activity.findViewById(R.id.EditTextContent)).setText("tagged");
        // Menu item 0 opens the tag dialog; pressing its register button closes it and saves the
        // memo without pressing Back.
        shadowOf(activity).clickMenuItem(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.EditTextTag)).setText("work");
        dialog.findViewById(R.id.BtnRegist).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("work", new MemoDao(activity).list().get(0).getTag());
    }

    // Menu -> confirm -> the memo and its details are gone.
    @Test
    public void deleteRemovesMemoAndDetails() {
        MemoEditActivity first = open(null);
        // A memo holding only a stamp and no text is still saved on Back.
        clickGallery(first, 0);
        back(first);
        Memo memo = new MemoDao(first).list().get(0);

        MemoEditActivity activity = open(memo.getRowid());
        // Menu item 1 asks for confirmation; OK deletes the memo and its details and finishes the
        // editor.
        shadowOf(activity).clickMenuItem(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(0, new MemoDao(activity).list().size());
        assertEquals(0, new MemoDetailDao(activity).list().size());
    }

    // Mail saves the memo, writes mail.png (mail.jpg when the setting says JPEG) and shares it.
    @Test
    public void mailSharesThePicture() {
        MemoEditActivity activity = open(null);
        ((EditText) activity.findViewById(R.id.EditTextContent)).setText("share me");
        // Mail saves the memo first, so one row exists right after the click.
        activity.findViewById(R.id.BtnMail).performClick();
        assertEquals(1, new MemoDao(activity).list().size());
        assertTrue(new File(MainActivity.APPDIR + "mail.png").exists());
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/png", sent.getType());
        // The picture is shared through a content URI, not a file path.
        assertEquals("content", ((android.net.Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // mMailpic is a static setting read at each mail click; "1" switches the output to JPEG.
        FuncApp.mMailpic = "1";
        activity.findViewById(R.id.BtnMail).performClick();
        assertTrue(new File(MainActivity.APPDIR + "mail.jpg").exists());
        assertEquals("image/jpg", shadowOf(activity).getNextStartedActivity().getType());
    }

    /** The home screen's wallpaper size hint, which Robolectric's wallpaper service leaves at 0. */
    @Implements(WallpaperManager.class)
    public static class ShadowHintedWallpaperManager extends ShadowWallpaperManager {
        @Implementation
        protected int getDesiredMinimumWidth() {
            return 640;
        }

        @Implementation
        protected int getDesiredMinimumHeight() {
            return 960;
        }
    }

    // Confirm -> the picture is set as wallpaper.
    @Test
    @Config(shadows = ShadowHintedWallpaperManager.class)
    public void wallpaperIsSet() {
        MemoEditActivity activity = open(null);
        activity.findViewById(R.id.BtnWallpaper).performClick();
        // Confirming the dialog sets the picture; the idle lets the work posted by the
        // confirmation run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.graphics.Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The stored wallpaper matches the 640 by 960 hint exactly, so the picture is sized to it.
        assertEquals(640, wallpaper.getWidth());
        assertEquals(960, wallpaper.getHeight());
    }

    // Leaving the editor writes <rowid>.jpg, a third of the capture's size.
    @Test
    public void thumbnailIsAThirdOfTheCapture() {
        MemoEditActivity activity = open(null);
        ((EditText) activity.findViewById(R.id.EditTextContent)).setText("thumb");
        // LayoutImage is the captured view; its size is read before Back finishes the activity.
        View image = activity.findViewById(R.id.LayoutImage);
        back(activity);
        Memo memo = new MemoDao(activity).list().get(0);
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the image bounds are decoded, so the file's size is read without loading its
        // pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(MainActivity.APPDIR + memo.getRowid() + ".jpg", size);
        // A delta of 1 absorbs integer rounding, e.g. a width of 481 gives 481 / 3 = 160 against a
        // saved 160 or 161.
        assertEquals(image.getWidth() / 3, size.outWidth, 1);
        assertEquals(image.getHeight() / 3, size.outHeight, 1);
    }
}
