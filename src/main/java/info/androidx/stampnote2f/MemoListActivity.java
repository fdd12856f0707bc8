/*
 * Shows the saved memos as a list and sends the user to the editor, the settings screen, or file
 * or cloud backup. onCreate reads preferences, checks permission, creates APPDIR if needed, wires
 * the row and New listeners, and fills the list. setList rebuilds the adapter from a fresh MemoDao
 * query, and onActivityResult calls it after every return from the editor. The import/export
 * dialog stores the tapped row in selectitem, and its OK handler reads it back.
 */
package info.androidx.stampnote2f;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import info.androidx.library.util.UtilEtcCmn;
import info.androidx.library.util.UtilNetCmn;
import info.androidx.stampnote2f.db.DatabaseOpenHelper;
import info.androidx.stampnote2f.db.Memo;
import info.androidx.stampnote2f.db.MemoDao;
import info.androidx.stampnote2f.util.AbstractBaseActivity;

import java.io.File;

/**
 * Stamp Note
 *
 * MemoListActivity
 *
 * メモ一覧画面
 *
 */
public class MemoListActivity extends AbstractBaseActivity {

    /**
     * These indexes must follow the order of R.array.impexp_entries, because the single-choice
     * dialog reports the tapped row's position.
     */
    private static final int LIST_IMPORT = 0;
    private static final int LIST_EXPORT = 1;
    private static final int LIST_CLOUD = 2;

    /**
     * Item IDs passed to menu.add and matched again in onMenuItemSelected.
     */
    private static final int MENU_IMPEXP = 0;
    private static final int MENU_SETTING = 1;

    private ListView mListView;
    private MemoDao mMemoDao;

    /**
     * Written by the choice listener and read by the OK listener; it only has meaning while the
     * import/export dialog is open.
     */
    private int selectitem = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memolist);

        // Reloads the stored settings through FuncApp each time this screen is created.
        FuncApp.getSharedPreferences(PreferenceManager.getDefaultSharedPreferences(this), this);

        // Check permission
        UtilEtcCmn.checkPermission(this);

        // ------- SDCARD -----------------------------------------------------
        File writeDir = new File(MainActivity.APPDIR);
        // The confirmation messages name APPDIR as the file location, so the folder is created up
        // front; mkdirs also creates any missing parent folders.
        if (!writeDir.exists()) {
            writeDir.mkdirs();
        }

        mMemoDao = new MemoDao(this);

        mListView = findViewById(R.id.ListMemo);
        mListView.setOnItemClickListener(memoClickListener);

        Button btnNew = findViewById(R.id.BtnNew);
        btnNew.setOnClickListener(newClickListener);

        setList();
    }

    /**
     * 一覧の再表示
     */
    public void setList() {
        // A new adapter over a fresh query replaces the old one on each call, so changes saved
        // elsewhere appear after this runs.
        mListView.setAdapter(new MemoListAdapter(this, R.layout.handlist_row, mMemoDao.list()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes whatever the request or result code is, so even a cancelled edit re-queries
        // the database.
        setList();
    }

    /*** OnMenu ***/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        menu.add(0, MENU_IMPEXP, 0, R.string.impexp).setIcon(android.R.drawable.ic_menu_save);
        menu.add(0, MENU_SETTING, 0, R.string.setting).setIcon(android.R.drawable.ic_menu_preferences);
        return true;
    }

    /*** OnMenuSelect ***/
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        super.onMenuItemSelected(featureId, item);

        switch (item.getItemId()) {
            case MENU_IMPEXP:
                // 初期選択はエクスポート
                selectitem = LIST_EXPORT;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.impexp);
                builder.setSingleChoiceItems(R.array.impexp_entries, LIST_EXPORT, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        selectitem = whichButton;
                    }
                });
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        switch (selectitem) {
                            case LIST_IMPORT:
                                // Each branch builds a new task because an AsyncTask instance can
                                // be executed only once; the task runs only if the user confirms.
                                confirm(R.string.imp, R.string.importmsg, new FileReqTask(MemoListActivity.this));
                                break;
                            case LIST_EXPORT:
                                confirm(R.string.exp, R.string.exportmsg, new FileWriteReqTask(MemoListActivity.this));
                                break;
                            case LIST_CLOUD:
                                // Cloud backup skips the confirmation step and passes the database
                                // name and folders straight to the shared library routine.
                                UtilNetCmn.netbackupCmn(MemoListActivity.this, DatabaseOpenHelper.DB_NAME, MainActivity.ZIPDIR, MainActivity.APPDIR, MainActivity.APPNAME, "info.androidx.stampnote2f");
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
            case MENU_SETTING:
                startActivity(new Intent(this, PreferenceAppActivity.class));
                break;
        }
        // Returns true for every item, including IDs not handled above.
        return true;
    }

    /**
     * インポート・エクスポートの確認。OK でタスクを実行する
     */
    private void confirm(int title, int msg, final AsyncTask<String, Integer, Boolean> task) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        // The message is APPDIR followed by the resource text, so that text should read as a
        // continuation of the path.
        builder.setMessage(MainActivity.APPDIR + getText(msg));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // No negative button is set; dismissing this dialog with Back drops the task
                // without running it.
                task.execute();
            }
        });
        builder.create().show();
    }

    // メモを開く
    private OnItemClickListener memoClickListener = new OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            Memo memo = (Memo) parent.getItemAtPosition(position);
            Intent intent = new Intent(MemoListActivity.this, MemoEditActivity.class);
            // The row's rowid tells the editor which memo to open; the New button below starts the
            // same editor without this extra.
            intent.putExtra(MemoListAdapter.KEY_ROWID, memo.getRowid());
            // Started for a result so that onActivityResult refreshes the list when the editor
            // closes.
            startActivityForResult(intent, MemoListAdapter.ACTIVITY_EDIT);
        }
    };

    // 新規メモ
    private OnClickListener newClickListener = new OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent(MemoListActivity.this, MemoEditActivity.class);
            startActivityForResult(intent, MemoListAdapter.ACTIVITY_EDIT);
        }
    };
}
