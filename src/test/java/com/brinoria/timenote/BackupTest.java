/*
 * Tests backup and restore of the notes database from UserActivity. Notes are written straight
 * through NoteDao, a backup is confirmed in its dialog and awaited by toast, and a restore is
 * chosen from a list dialog. JUnit builds a new instance for each test, so each test gets its own
 * DAO and activity controller.
 */
package com.brinoria.timenote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import com.brinoria.timenote.bean.Note;
import com.brinoria.timenote.db.DBHelper;
import com.brinoria.timenote.db.NoteDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Issue 5 from UserActivity's backup and restore buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final NoteDao noteDao = new NoteDao(app);
    /**
     * Backups are expected as subfolders of TimeNote/backup on external storage, one per backup.
     */
    private final File backupRoot = new File(Environment.getExternalStorageDirectory(), "TimeNote/backup");
    /**
     * Built and set up when the test instance is made; comparing controller.get() before and after
     * a restore shows whether the activity was recreated.
     */
    private final ActivityController<UserActivity> controller = Robolectric.buildActivity(UserActivity.class).setup();

    private void addNote(String content) {
        Note note = new Note();
        note.setContent(content);
        note.setTime(System.currentTimeMillis());
        noteDao.addNote(note);
    }

    private List<String> notes() {
        List<String> list = new ArrayList<>();
        for (Note note : noteDao.queryAllNotes()) {
            list.add(note.getContent());
        }
        return list;
    }

    /**
     * Confirms the backup dialog, then polls through AccountTest.await for up to ten seconds until
     * the success toast appears.
     */
    private void backup() throws InterruptedException {
        controller.get().backup_notes(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AccountTest.await(() -> "备份成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private AlertDialog openRestore() {
        controller.get().restore_notes(null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void backupCopiesDatabaseIntoDatedFolder() throws Exception {
        addNote("first");
        backup();
        // One backup makes one folder with a fourteen-digit name, and its database file must match
        // the live database byte for byte.
        String[] dirs = backupRoot.list();
        assertEquals(1, dirs.length);
        assertTrue(dirs[0].matches("\\d{14}"));
        assertArrayEquals(Files.readAllBytes(app.getDatabasePath(DBHelper.DB_NAME).toPath()),
                Files.readAllBytes(new File(backupRoot, dirs[0] + "/" + DBHelper.DB_NAME).toPath()));
    }

    @Test
    public void restorePickedBackupRecreatesActivity() throws Exception {
        addNote("kept");
        backup();
        // Added after the backup, so a successful restore must remove this note.
        addNote("later");
        UserActivity before = controller.get();
        AlertDialog dialog = openRestore();
        // Item 0 is the only backup; confirming it restores the database and recreates the
        // activity, giving the controller a new instance.
        shadowOf(dialog).clickOnItem(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNotSame(before, controller.get());
        assertEquals(List.of("kept"), notes());
    }

    @Test
    public void restoreWithoutPickChangesNothing() throws Exception {
        addNote("kept");
        backup();
        addNote("later");
        UserActivity before = controller.get();
        // Confirming without choosing a backup only shows a prompt toast, keeping the same
        // activity and both notes.
        openRestore().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("选择数据库", ShadowToast.getTextOfLatestToast());
        assertSame(before, controller.get());
        assertEquals(2, notes().size());
    }
}
