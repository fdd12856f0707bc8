package info.androidx.stampnote2f;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.backup.BackupDataOutput;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.stampnote2f.db.Holiday;
import info.androidx.stampnote2f.db.HolidayDao;
import info.androidx.stampnote2f.db.Memo;
import info.androidx.stampnote2f.db.MemoDao;
import info.androidx.stampnote2f.util.DataBackupAgent;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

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
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataOutputFactory;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Jobs 1, 2, 16-21, run through the app as a user runs it.
 *
 * MainActivity.APPDIR and MemoEditActivity.APPDIR are static final, computed when each class is
 * first loaded from Environment.getExternalStorageDirectory(); Robolectric gives every test a new
 * external storage folder but keeps the loaded classes for the whole run. So setUp points the
 * storage back at APPDIR's folder (then a MemoEditActivity loaded later gets the same APPDIR) and
 * empties APPDIR, so no file of an earlier test (a thumbnail, a -BEF backup) leaks into the next.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AppTest {

    /**
     * Backups append a suffix to this name: -BEF, -PREF or -<versionCode>.
     */
    private static final String DB = "STAMPNOTE.db";

    private Application app;
    private File appDir;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        appDir = new File(MainActivity.APPDIR);
        ShadowEnvironment.setExternalStorageDirectory(appDir.getParentFile().toPath());
        appDir.mkdirs();
        // Only entries directly in APPDIR are deleted; File.delete fails without error on a
        // non-empty folder.
        File[] old = appDir.listFiles();
        if (old != null) {
            for (File f : old) {
                f.delete();
            }
        }
    }

    /**
     * Runs work posted to the main looper, such as the menu opened by a button, before the
     * asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Memo saveMemo(String key, String content) {
        Memo memo = new Memo();
        memo.setKey(key);
        memo.setContent(content);
        // Returns the saved Memo, whose rowid and backrowid the tests read.
        return new MemoDao(app).save(memo);
    }

    // MainActivity forwards to MemoListActivity and finishes.
    @Test
    public void startForwardsToMemoList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(new ComponentName(app, MemoListActivity.class), next.getComponent());
        assertTrue(main.isFinishing());
    }

    // Rows show thumbnail (only for the memo that has one, also in a recycled row), the
    // trimmed text and the key; tapping a row / "new" opens the editor; a result refreshes the list.
    @Test
    public void memoListShowsRowsOpensEditorAndRefreshes() throws Exception {
        // Row text drops the newlines and the full-width spaces, so this memo shows as
        // "Helloworld".
        Memo withPic = saveMemo("2020/05/05 10:00", "\n\n　Hello　world");
        Memo noPic = saveMemo("2020/05/06 11:30", "\nPlain");
        // the list reads thumbnails from MemoEditActivity.APPDIR
        assertEquals(MainActivity.APPDIR, MemoEditActivity.APPDIR);
        BufferedImage jpeg = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
        // The thumbnail is named APPDIR + backrowid + ".jpg", and only withPic gets one.
        assertTrue(ImageIO.write(jpeg, "jpg", new File(MainActivity.APPDIR + withPic.getBackrowid() + ".jpg")));

        MemoListActivity list = Robolectric.buildActivity(MemoListActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.ListMemo);
        ListAdapter adapter = listView.getAdapter();
        assertEquals(2, adapter.getCount());

        View row0 = adapter.getView(0, null, listView);
        assertNotNull(((ImageView) row0.findViewById(R.id.imagePic)).getDrawable());
        assertEquals("Helloworld", ((TextView) row0.findViewById(R.id.TextviewMemo)).getText().toString());
        assertEquals("2020/05/05 10:00", ((TextView) row0.findViewById(R.id.TextviewHiduke)).getText().toString());
        View row1 = adapter.getView(1, null, listView);
        assertNull(((ImageView) row1.findViewById(R.id.imagePic)).getDrawable());
        assertEquals("Plain", ((TextView) row1.findViewById(R.id.TextviewMemo)).getText().toString());
        assertEquals("2020/05/06 11:30", ((TextView) row1.findViewById(R.id.TextviewHiduke)).getText().toString());
        // a recycled row of the memo with a picture must not keep that picture
        View recycled = adapter.getView(1, row0, listView);
        assertNull(((ImageView) recycled.findViewById(R.id.imagePic)).getDrawable());
        assertEquals("Plain", ((TextView) recycled.findViewById(R.id.TextviewMemo)).getText().toString());

        ShadowActivity shadow = shadowOf(list);
        listView.performItemClick(row1, 1, adapter.getItemId(1));
        Intent open = shadow.getNextStartedActivity();
        assertEquals(new ComponentName(app, MemoEditActivity.class), open.getComponent());
        // The -1 default would show that KEY_ROWID was missing.
        assertEquals(noPic.getRowid().longValue(), open.getLongExtra(MemoEditActivity.KEY_ROWID, -1));

        ((Button) list.findViewById(R.id.BtnNew)).performClick();
        ShadowActivity.IntentForResult fresh = shadow.getNextStartedActivityForResult();
        assertEquals(new ComponentName(app, MemoEditActivity.class), fresh.intent.getComponent());
        assertFalse(fresh.intent.hasExtra(MemoEditActivity.KEY_ROWID));

        // Saved straight to the database so the refresh has a new row to show; receiveResult then
        // triggers onActivityResult.
        saveMemo("2020/05/07 09:15", "new one");
        shadow.receiveResult(fresh.intent, Activity.RESULT_OK, new Intent());
        assertEquals(3, listView.getAdapter().getCount());

        // a large-text screen scales a button's text by its factor once
        Button newMemo = list.findViewById(R.id.BtnNew);
        float size = newMemo.getTextSize();
        // With a factor of 2 the size must come out exactly doubled, not multiplied twice.
        list.mScaledDensity = 2;
        list.setTextSize(newMemo);
        assertEquals(size * 2, newMemo.getTextSize(), 0.01);
    }

    // The settings screen opens from the list menu; vibrate and the mail picture format
    // written there are read back by FuncApp (defaults true / "0").
    @Test
    public void settingsOpenFromListMenuAndAreReadBack() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Empty preferences give the defaults.
        FuncApp.getSharedPreferences(prefs, app);
        assertTrue(FuncApp.mIsVibrate);
        assertEquals("0", FuncApp.mMailpic);

        MemoListActivity list = Robolectric.buildActivity(MemoListActivity.class).setup().get();
        // Item 1 is MENU_SETTING.
        assertTrue(shadowOf(list).clickMenuItem(1));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(new ComponentName(app, PreferenceAppActivity.class), next.getComponent());
        PreferenceAppActivity settings = Robolectric.buildActivity(PreferenceAppActivity.class, next).setup().get();

        ((CheckBoxPreference) settings.findPreference("vibrate_key")).setChecked(false);
        ((ListPreference) settings.findPreference("mailpic_key")).setValue("1");
        // The preference objects write to the default shared preferences at once.
        assertFalse(prefs.getBoolean("vibrate_key", true));
        // FuncApp keeps the values in static fields, so they change only after this reread.
        FuncApp.getSharedPreferences(prefs, app);
        assertFalse(FuncApp.mIsVibrate);
        assertEquals("1", FuncApp.mMailpic);
    }

    /** The memo contents held in a database file (a backup), read without the app's helper. */
    private static List<String> contentsOf(File dbFile) {
        List<String> contents = new ArrayList<>();
        // Opened read-only, without the app's helper, so the backup file is read exactly as it is
        // on disk.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("select content from memo order by _id", null)) {
            while (c.moveToNext()) {
                contents.add(c.getString(0));
            }
        } finally {
            db.close();
        }
        return contents;
    }

    // Leaving the editor with Back writes STAMPNOTE.db-BEF (holding the memo) and -PREF.
    @Test
    public void leavingEditorWritesBackups() throws Exception {
        ActivityController<MemoEditActivity> ctl = Robolectric.buildActivity(MemoEditActivity.class).setup();
        MemoEditActivity edit = ctl.get();
        ((EditText) edit.findViewById(R.id.EditTextContent)).setText("backed up");
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(edit.isFinishing());
        // Runs the rest of the lifecycle before the backup files are read.
        ctl.pause().stop().destroy();

        assertEquals(Arrays.asList("backed up"), contentsOf(new File(appDir, DB + "-BEF")));
        File pref = new File(appDir, DB + "-PREF");
        assertTrue(new String(Files.readAllBytes(pref.toPath()), StandardCharsets.UTF_8).contains("oldversioncode_key"));
    }

    // A database that cannot be opened when the editor starts (here one of a newer
    // schema version, which the helper refuses to downgrade) is recovered from STAMPNOTE.db-BEF,
    // and that good backup is not overwritten when the editor is left.
    @Test
    public void unopenableDatabaseIsRecoveredFromBef() throws Exception {
        Memo memo = saveMemo("2020/05/05 10:00", "keep me");
        // A full editor lifecycle writes -BEF holding "keep me".
        Robolectric.buildActivity(MemoEditActivity.class).setup().pause().stop().destroy();
        File bef = new File(appDir, DB + "-BEF");
        assertEquals(Arrays.asList("keep me"), contentsOf(bef));

        SQLiteDatabase newer = SQLiteDatabase.openDatabase(app.getDatabasePath(DB).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // With the table emptied, "keep me" can only come back from -BEF.
        newer.execSQL("delete from memo");
        // 99 is above the app's schema version, so the helper refuses to open this file.
        newer.setVersion(99);
        newer.close();

        ActivityController<MemoEditActivity> ctl = Robolectric.buildActivity(MemoEditActivity.class).setup();
        Memo back = new MemoDao(app).load(memo.getRowid());
        assertNotNull("memo not recovered from -BEF", back);
        assertEquals("keep me", back.getContent());
        ctl.pause().stop().destroy();
        // -BEF still holds the good copy after the editor is left.
        assertEquals(Arrays.asList("keep me"), contentsOf(bef));
    }

    // A new version code takes one snapshot STAMPNOTE.db-<versionCode>.
    @Test
    public void newVersionCodeTakesOneSnapshot() throws Exception {
        saveMemo("2020/05/05 10:00", "v1");
        int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        // The snapshot file name below depends on this version code.
        assertEquals(1, versionCode);
        File snapshot = new File(MainActivity.APPDIR + DB + "-" + versionCode);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

        Robolectric.buildActivity(MemoEditActivity.class).setup().pause().stop().destroy();
        assertTrue(snapshot.exists());
        assertEquals(versionCode, prefs.getInt("oldversioncode_key", 0));

        assertTrue(snapshot.delete());
        // oldversioncode_key already matches the version, so a second start must not take another
        // snapshot.
        Robolectric.buildActivity(MemoEditActivity.class).setup().pause().stop().destroy();
        assertFalse(snapshot.exists());
    }

    // DataBackupAgent is the manifest's backup agent and its onBackup backs up -BEF and
    // -PREF from APPDIR.
    @Test
    @Config(shadows = AppTest.ShadowFileBackupHelperBase.class)
    public void backupAgentBacksUpBothFilesFromAppDir() throws Exception {
        assertEquals(DataBackupAgent.class.getName(), app.getApplicationInfo().backupAgentName);
        // Writes -BEF and -PREF for the agent to find.
        Robolectric.buildActivity(MemoEditActivity.class).setup().pause().stop().destroy();

        DataBackupAgent agent = Robolectric.buildBackupAgent(DataBackupAgent.class).create().get();
        // The agent's files folder is APPDIR, so the helpers' file names resolve there.
        assertEquals(appDir, agent.getFilesDir());
        BackupDataOutput data = BackupDataOutputFactory.newInstance();
        // First backup: no old state.
        ParcelFileDescriptor newState = ParcelFileDescriptor.open(new File(app.getCacheDir(), "state"),
                ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
        // A null old state means a first backup, so every existing file is sent.
        agent.onBackup(null, data, newState);
        newState.close();

        List<BackupDataEntity> entities = shadowOf(data).getEntities();
        assertEquals(2, entities.size());
        // The "dbs:" and "pref:" prefixes are the helper names added by the dispatcher; -BEF is
        // expected before -PREF.
        assertEquals("dbs:" + DB + "-BEF", entities.get(0).key());
        assertArrayEquals(Files.readAllBytes(new File(appDir, DB + "-BEF").toPath()), entities.get(0).data());
        assertEquals("pref:" + DB + "-PREF", entities.get(1).key());
        assertArrayEquals(Files.readAllBytes(new File(appDir, DB + "-PREF").toPath()), entities.get(1).data());
    }

    /**
     * Robolectric has no native file backup (FileBackupHelperBase.performBackup_native is a no-op
     * here), so this does what the native does on a first backup: each existing file becomes one
     * entity under its key (the dispatcher prefixes the helper's name).
     */
    @Implements(className = "android.app.backup.FileBackupHelperBase", isInAndroidSdk = false)
    public static class ShadowFileBackupHelperBase {
        @Implementation
        protected static void performBackup_checked(ParcelFileDescriptor oldState, BackupDataOutput data,
                ParcelFileDescriptor newState, String[] files, String[] keys) throws IOException {
            // Files that do not exist are skipped, as a first native backup skips them.
            for (int i = 0; i < files.length; i++) {
                File file = new File(files[i]);
                if (file.exists()) {
                    byte[] bytes = Files.readAllBytes(file.toPath());
                    // The header carries the entity size before its data is written.
                    data.writeEntityHeader(keys[i], bytes.length);
                    data.writeEntityData(bytes, bytes.length);
                }
            }
        }
    }

    // The App, Help and Menu buttons of the editor.
    @Test
    public void appHelpAndMenuButtons() {
        MemoEditActivity edit = Robolectric.buildActivity(MemoEditActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(edit);

        edit.findViewById(R.id.imageApp).performClick();
        Intent app1 = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app1.getAction());
        assertEquals(Uri.parse(edit.getString(R.string.appurl)), app1.getData());

        edit.findViewById(R.id.imageHelp).performClick();
        Intent help = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(Uri.parse(edit.getString(R.string.helpurl)), help.getData());

        // No options menu exists until the Menu button opens it.
        assertNull(shadow.getOptionsMenu());
        edit.findViewById(R.id.imageMenu).performClick();
        // The menu is opened through posted work, so the looper is run first.
        idle();
        Menu menu = shadow.getOptionsMenu();
        assertNotNull(menu);
        // Item 0 is the tag title and item 1 is delete.
        assertEquals(edit.getString(R.string.tagtitle), menu.findItem(0).getTitle().toString());
        assertEquals(edit.getString(R.string.delete), menu.findItem(1).getTitle().toString());
    }

    // The holiday feed is asked only for a country with a calendar; new holidays are saved
    // once, and a month without one gets a yyyy-MM-99 "no holiday" row.
    @Test
    @Config(qualifiers = "en-rXX")
    public void holidaysAreSavedOnceWithNoHolidayRow() {
        FuncApp func = new FuncApp();
        assertEquals("japanese@holiday.calendar.google.com", func.getHolidayGoogleUrl("JP"));
        // A country with no calendar maps to "", so no feed is requested for it.
        assertEquals("", func.getHolidayGoogleUrl("XX"));
        assertEquals("", func.getHolidayGoogle(app, "2020-05-01", "2020-05-31"));

        // Switches the locale so that HolidayReqTask stores rows under "JP".
        RuntimeEnvironment.setQualifiers("ja-rJP");
        String json = "{\"feed\":{\"entry\":[{\"title\":{\"$t\":\"Holiday A\"},"
                + "\"gd$when\":[{\"startTime\":\"2020-05-05\"}]}]}}";
        HolidayDao dao = new HolidayDao(app);
        // onPostExecute is called directly with the JSON, so no network is used.
        new HolidayReqTask(app, "2020-05-01", "2020-05-31").onPostExecute(json);
        List<Holiday> saved = dao.list();
        assertEquals(1, saved.size());
        assertEquals("JP", saved.get(0).getLocale());
        assertEquals("2020-05-05", saved.get(0).getHiduke());
        assertEquals("Holiday A", saved.get(0).getContent());

        // The same JSON again: the stored holiday is not saved a second time.
        new HolidayReqTask(app, "2020-05-01", "2020-05-31").onPostExecute(json);
        assertEquals(1, dao.list().size());

        // June has no entry in this feed, so a "2020-06-99" row marks the month; day 99 can never
        // be a real date.
        new HolidayReqTask(app, "2020-06-01", "2020-06-30").onPostExecute(json);
        List<Holiday> none = dao.list("locale = ? and hiduke = ?", new String[]{"JP", "2020-06-99"});
        assertEquals(1, none.size());
        assertEquals("no holiday", none.get(0).getContent());
        // One holiday plus one marker row.
        assertEquals(2, dao.list().size());
    }

    // With the ads stand-in every screen starts, resumes and is destroyed; no ad is shown.
    @Test
    public void screensRunWithoutAds() {
        ActivityController<MemoListActivity> list = Robolectric.buildActivity(MemoListActivity.class).setup();
        ActivityController<MemoEditActivity> edit = Robolectric.buildActivity(MemoEditActivity.class).setup();
        idle();
        // The ads container stays empty.
        assertEquals(0, ((ViewGroup) edit.get().findViewById(R.id.ads)).getChildCount());
        edit.pause().stop().destroy();
        list.pause().stop().destroy();
        assertTrue(edit.get().isDestroyed());
        assertTrue(list.get().isDestroyed());
    }
}
