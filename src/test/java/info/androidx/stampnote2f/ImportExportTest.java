/*
 * Robolectric tests cover the import/export menu of MemoListActivity and restoring a backup zip
 * opened in MemoEditActivity. Data is seeded straight through the DAOs, mostly with saveMemo, then
 * menu walks the dialogs for one action. The results are checked in the tab-separated files and
 * STAMPNOTE.db copies under APPDIR, their copies in the Download folder, the zip under ZIPDIR, the
 * started intents and the tables after import or restore. setUp maps external storage onto
 * APPDIR's folder and runs AsyncTasks inline, so each action's work is done once menu returns.
 */
package info.androidx.stampnote2f;

import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import info.androidx.stampnote2f.db.DayMemo;
import info.androidx.stampnote2f.db.DayMemoDao;
import info.androidx.stampnote2f.db.Holiday;
import info.androidx.stampnote2f.db.HolidayDao;
import info.androidx.stampnote2f.db.Iconhistory;
import info.androidx.stampnote2f.db.IconhistoryDao;
import info.androidx.stampnote2f.db.Memo;
import info.androidx.stampnote2f.db.MemoDao;
import info.androidx.stampnote2f.db.MemoDetail;
import info.androidx.stampnote2f.db.MemoDetailDao;
import info.androidx.stampnote2f.util.UtilEtc;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Jobs 12–15: export, import, cloud backup and restore, driven from the list menu and the editor. */
@RunWith(RobolectricTestRunner.class)
public class ImportExportTest {

    /**
     * One application context serves all DAOs and database paths in these tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Robolectric gives every test a new external storage folder, but APPDIR is fixed when its
        // class is first loaded: point the storage back at APPDIR's folder and empty it.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(MainActivity.APPDIR).getParent());
        UtilEtc.deleteDirectory(MainActivity.APPDIR);
        // The folder is recreated right after deletion so that it exists before anything is
        // written into it.
        new File(MainActivity.APPDIR).mkdirs();
        // AsyncTask work runs on the calling thread, so an import or export has finished by the
        // time the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    // Export writes the four tab-separated files, copies the database (older copy to .db1) and copies out to Download
    @Test
    public void exportWritesFilesAndDatabaseCopies() throws Exception {
        // The seed covers every exported table: two memos, one stamp detail, one day memo, one
        // holiday and one icon history row.
        Memo first = saveMemo("first");
        MemoDetail stamp = new MemoDetail();
        stamp.setMemoid(first.getRowid());
        stamp.setResid(7);
        stamp.setCurrentx(1.5f);
        stamp.setCurrenty(2.5f);
        stamp.setRotate(30);
        stamp.setScale(1.25f);
        new MemoDetailDao(context).save(stamp);
        Memo second = saveMemo("second");
        DayMemo day = new DayMemo();
        day.setTitle("title");
        day.setContent("day");
        day.setHiduke("2024/01/02");
        day = new DayMemoDao(context).save(day);
        Holiday holiday = new Holiday();
        holiday.setLocale("ja_JP");
        holiday.setHiduke("2024-01-01");
        holiday.setContent("New Year");
        holiday = new HolidayDao(context).save(holiday);
        Iconhistory icon = new Iconhistory();
        icon.setMarkid("12");
        icon.setHidukei(1700000000000L);
        icon.setMode("1");
        icon = new IconhistoryDao(context).save(icon);
        MemoListActivity activity = Robolectric.buildActivity(MemoListActivity.class).setup().get();

        // Row 1 is export.
        menu(activity, 1);

        List<String> memo = Files.readAllLines(Paths.get(MemoEditActivity.LOADFILEMEMO));
        assertEquals("calenid\tkey\tcontent\tcurrentx\tcurrenty\trotate\tscale\tpicid\tbackid\ttag\tbackrowid", memo.get(0));
        // A memo line starts with 1, then its key, content, the remaining memo fields (tag empty),
        // and ends with backrowid, which equals the rowid because saveMemo saves twice.
        assertEquals("1\t2024/01/02 10:00\tfirst\t0.0\t0.0\t0\t0.0\t0\t0\t\t" + first.getRowid(), memo.get(1));
        // A stamp detail line starts with 2 and follows its memo, carrying resid 7, position
        // 1.5/2.5, rotate 30 and scale 1.25.
        assertEquals("2\t0\t7\t1.5\t2.5\t30\t1.25", memo.get(2));
        assertEquals("1\t2024/01/02 10:00\tsecond\t0.0\t0.0\t0\t0.0\t0\t0\t\t" + second.getRowid(), memo.get(3));
        // The file has exactly four lines: the header, two memo lines and one detail line.
        assertEquals(4, memo.size());
        // Fields the day memo never set are written as empty columns, so the row still has nine
        // fields.
        assertEquals(Arrays.asList("calenid\ttitle\tcontent\thiduke\tchecka\tmark\tmark2\tmarkid\tmark2id",
                day.getRowid() + "\ttitle\tday\t2024/01/02\t\t\t\t\t"),
                Files.readAllLines(Paths.get(MemoEditActivity.LOADFILEDAYMEMO)));
        assertEquals(Arrays.asList("calenid\tlocale\thiduke\tcontent", holiday.getRowid() + "\tja_JP\t2024-01-01\tNew Year"),
                Files.readAllLines(Paths.get(MemoEditActivity.LOADFILEHOLIDAY)));
        assertEquals(Arrays.asList("calenid\tmarkid\tdatei\tmode", icon.getRowid() + "\t12\t1700000000000\t1"),
                Files.readAllLines(Paths.get(MemoEditActivity.LOADFILEICONHISTORY)));
        Path database = context.getDatabasePath("STAMPNOTE.db").toPath();
        Path copy = Paths.get(MainActivity.APPDIR + "STAMPNOTE.db");
        // The copy in APPDIR must equal the live database byte for byte.
        assertArrayEquals(Files.readAllBytes(database), Files.readAllBytes(copy));
        File download = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "stampnote");
        // Each exported file is also copied unchanged into the stampnote folder under Download.
        for (String name : new String[] {"memo.txt", "daymemo.txt", "holiday.txt", "iconhistory.txt", "STAMPNOTE.db"}) {
            assertArrayEquals(name, Files.readAllBytes(Paths.get(MainActivity.APPDIR + name)),
                    Files.readAllBytes(new File(download, name).toPath()));
        }

        // After another export, the previous database copy moves to STAMPNOTE.db1 and the new copy
        // matches the database including the third memo.
        byte[] firstCopy = Files.readAllBytes(copy);
        saveMemo("third");
        menu(activity, 1);

        assertArrayEquals(firstCopy, Files.readAllBytes(Paths.get(MainActivity.APPDIR + "STAMPNOTE.db1")));
        assertArrayEquals(Files.readAllBytes(database), Files.readAllBytes(copy));
    }

    // Import brings deleted memos back, updates a memo matched by backrowid, keeps text exactly, refreshes the list
    @Test
    public void importReadsExportedFilesBack() throws Exception {
        // The text holds tabs, LF and CRLF line ends, quotes, a backslash, percent signs and
        // percent escapes; all of them must come back unchanged through export and import.
        String text = "tab\there\nline\r\nwindows \"quoted\" back\\slash 100% %25 %0A";
        Memo first = saveMemo("first");
        MemoDetail stamp = new MemoDetail();
        stamp.setMemoid(first.getRowid());
        stamp.setResid(7);
        new MemoDetailDao(context).save(stamp);
        Memo second = saveMemo(text);
        DayMemo day = new DayMemo();
        day.setTitle(text);
        day.setContent(text);
        day.setHiduke("2024/01/02");
        day = new DayMemoDao(context).save(day);
        MemoListActivity activity = Robolectric.buildActivity(MemoListActivity.class).setup().get();
        // Export first, then change the data: the first memo and its detail are deleted, and the
        // second memo and the day memo are edited.
        menu(activity, 1);
        new MemoDao(context).delete(first);
        new MemoDetailDao(context).delete(first);
        second.setContent("changed");
        new MemoDao(context).save(second);
        day.setContent("changed");
        new DayMemoDao(context).save(day);

        // Row 0 is import.
        menu(activity, 0);

        List<Memo> memos = new MemoDao(context).list();
        // The second memo is updated in place to its exported text and keeps its rowid, and the
        // deleted first memo comes back after it.
        assertEquals(Arrays.asList(text, "first"), memos.stream().map(Memo::getContent).collect(toList()));
        assertEquals(second.getRowid(), memos.get(0).getRowid());
        // The restored stamp detail is found under the memo's rowid after import, so details
        // follow their memo.
        List<MemoDetail> stamps = new MemoDetailDao(context).list("memoid = ?", new String[] {String.valueOf(memos.get(1).getRowid())});
        assertEquals(7, stamps.get(0).getResid());
        // The day memo is restored, not duplicated: one row, with title and content both back to
        // the exported text.
        assertEquals(Arrays.asList(text + text), new DayMemoDao(context).list().stream().map(d -> d.getTitle() + d.getContent()).collect(toList()));
        ListView list = activity.findViewById(R.id.ListMemo);
        // The list view shows both memos after import without being reopened.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(memos.get(1).getRowid(), ((Memo) list.getAdapter().getItem(1)).getRowid());
    }

    // Cloud backup zips the app folder under stampnote/ and offers it through ACTION_SEND
    @Test
    public void cloudBackupZipsAppFolderAndSendsIt() throws Exception {
        saveMemo("backed up");
        MemoListActivity activity = Robolectric.buildActivity(MemoListActivity.class).setup().get();

        // Row 2 is cloud backup, which needs no second confirmation.
        menu(activity, 2);

        try (ZipFile zip = new ZipFile(MainActivity.ZIPDIR + "stampnote.zip")) {
            List<String> names = zip.stream().map(ZipEntry::getName).collect(toList());
            // The names are passed as the failure message so a stray entry is visible.
            assertTrue(names.toString(), names.stream().allMatch(name -> name.startsWith("stampnote/")));
            ZipEntry db = zip.getEntry("stampnote/STAMPNOTE.db");
            // The zipped database equals the live one byte for byte.
            assertArrayEquals(Files.readAllBytes(context.getDatabasePath("STAMPNOTE.db").toPath()),
                    zip.getInputStream(db).readAllBytes());
        }
        // The share intent is wrapped in a chooser; the inner ACTION_SEND carries the zip as a
        // content URI.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    // Opening a backup zip in the editor asks, then puts the database back as it was in the backup
    @Test
    public void openingBackupRestoresDatabase() throws Exception {
        saveMemo("kept");
        menu(Robolectric.buildActivity(MemoListActivity.class).setup().get(), 2);
        // This memo exists only after the backup, so a full restore must remove it.
        saveMemo("added later");
        Uri zip = Uri.fromFile(new File(MainActivity.ZIPDIR + "stampnote.zip"));

        // Opening the zip with ACTION_VIEW makes the editor ask before restoring.
        Robolectric.buildActivity(MemoEditActivity.class, new Intent(Intent.ACTION_VIEW, zip)).setup();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.msgnetrecover), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the memo present at backup time remains.
        assertEquals(Arrays.asList("kept"), new MemoDao(context).list().stream().map(Memo::getContent).collect(toList()));
    }

    // A file that is no backup (zip of another folder, plain text) or a damaged backup shows the error dialog and changes no data
    @Test
    public void openingFileThatIsNoBackupShowsError() throws Exception {
        saveMemo("kept");
        // This zip holds a real database, but under a folder other than stampnote/.
        File foreign = new File(MainActivity.ZIPDIR + "other.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(foreign))) {
            out.putNextEntry(new ZipEntry("other/STAMPNOTE.db"));
            out.write(Files.readAllBytes(context.getDatabasePath("STAMPNOTE.db").toPath()));
        }
        File text = new File(MainActivity.ZIPDIR + "note.txt");
        Files.write(text.toPath(), "no zip".getBytes());
        File damaged = new File(MainActivity.ZIPDIR + "damaged.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(damaged))) {
            out.putNextEntry(new ZipEntry("stampnote/STAMPNOTE.db"));
            out.write(Files.readAllBytes(context.getDatabasePath("STAMPNOTE.db").toPath()));
        }
        // A zip local header is 30 bytes, with the name length at byte 26 and the extra field
        // length at byte 28, so data begins at 30 + name + extra; for example 30 + 22 + 0 = 52
        // when there is no extra field.
        byte[] bytes = Files.readAllBytes(damaged.toPath());
        bytes[30 + bytes[26] + bytes[28]] = (byte) 0xFF; // the entry's first data byte: a deflate block of no valid type
        Files.write(damaged.toPath(), bytes);

        for (File file : new File[] {foreign, text, damaged}) {
            Robolectric.buildActivity(MemoEditActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup();
            // Each file first gets the same restore question; OK goes ahead and tries to restore.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // Every failing file ends in the error message, and the table still holds only "kept".
            assertEquals(context.getString(R.string.msgerrnetrecover),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertEquals(Arrays.asList("kept"), new MemoDao(context).list().stream().map(Memo::getContent).collect(toList()));
        }
    }

    /** Saves a memo as the editor does: the second save stores its backrowid. */
    private Memo saveMemo(String content) {
        MemoDao dao = new MemoDao(context);
        Memo memo = new Memo();
        // Every seeded memo shares this fixed key, which is why the exported memo lines show it.
        memo.setKey("2024/01/02 10:00");
        memo.setContent(content);
        // The first save assigns the rowid that the second save then writes as backrowid.
        return dao.save(dao.save(memo));
    }

    /** List menu → import/export → the row (0 import, 1 export, 2 cloud) → OK, confirm with OK, let the task finish. */
    private void menu(MemoListActivity activity, int row) {
        // Menu item 0 opens the choice dialog; the row click picks the action and OK starts it.
        shadowOf(activity).clickMenuItem(0);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        choice.getListView().performItemClick(null, row, row);
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Import and export ask once more, so only those two rows get a second OK.
        if (row != 2) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
