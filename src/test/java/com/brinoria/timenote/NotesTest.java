/*
 * Tests notes and groups on MainActivity and NewActivity. Data is seeded through NoteDao and
 * GroupDao before start() builds the activity; then views are tapped, long-pressed or driven
 * through popups and dialogs, and results are read from the note adapter, the group list and the
 * DAOs. Ripple views deliver their clicks only once their animation has been framed, so frames()
 * must run before an opened editor is expected. Returning from the editor is simulated by pausing
 * and resuming the stored controller, after which the main screen shows the updated notes.
 */
package com.brinoria.timenote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinoria.timenote.bean.Group;
import com.brinoria.timenote.bean.Note;
import com.brinoria.timenote.db.GroupDao;
import com.brinoria.timenote.db.NoteDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Notes and groups from the main screen. WaterListView/WaterButton clicks are driven through their
 * ripple (touch or performItemClick, then frames drawn); long presses call the list's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    private final NoteDao noteDao = new NoteDao(RuntimeEnvironment.getApplication());
    private final GroupDao groupDao = new GroupDao(RuntimeEnvironment.getApplication());
    /**
     * Set by start(); the helpers and tests that pause and resume it need start() to have run
     * first.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /**
     * Returns the id of the last group in the query result, taking that to be the one just added.
     */
    private int seedGroup(String name) {
        groupDao.addGroup(name);
        List<Group> groups = groupDao.queryAllGroups();
        return groups.get(groups.size() - 1).getGroupId();
    }

    /**
     * Group id 0 puts the note in no seeded group, so it counts toward no group's total.
     */
    private void seedNote(String content, int groupId, long time) {
        Note note = new Note();
        note.setContent(content);
        note.setGroupId(groupId);
        note.setTime(time);
        noteDao.addNote(note);
    }

    /**
     * Reads note contents in adapter order, which is the display order: newest first in these
     * tests.
     */
    private static List<String> shown(MainActivity a) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < a.noteAdapter.getCount(); i++) {
            texts.add(((Note) a.noteAdapter.getItem(i)).getContent());
        }
        return texts;
    }

    private static String row(ListView list, int position) {
        // Builds the row view with no recycled view, so the text is read even for a row that is
        // not attached.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    /** Draws frames so ripples (and the drawer's slide) run to their end. */
    private static void frames(View v) {
        // Forty steps of 20 ms advance 800 ms of looper time, with a draw after each step, because
        // the ripples and the drawer advance as they are drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            v.draw(canvas);
        }
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Down and up 10 ms apart at (10,10) land on the first visible row of a list, so tapping a
        // list opens its top item.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, 10, 0));
        frames(v);
    }

    private static void clickPopItem(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup must be showing, must measure a positive width, and must close once an item is
        // chosen.
        assertTrue(popup.isShowing());
        popup.getContentView().measure(0, 0);                      // first pass, no rows attached yet
        assertTrue(popup.getContentView().getMeasuredWidth() > 0);
        ((ListView) popup.getContentView()).performItemClick(null, position, position);
        assertFalse(popup.isShowing());
        ShadowLooper.idleMainLooper();
    }

    private static void answerDialog(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_new_info)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Takes the next started intent, checks that it targets NewActivity, and builds the editor
     * from it so its extras are delivered.
     */
    private NewActivity openedEditor(MainActivity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(NewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NewActivity.class, intent).setup().get();
    }

    private void saveAndReturn(NewActivity editor) {
        // Save is a ripple button, so it is tapped and framed; pausing and resuming the main
        // screen simulates returning to it.
        tap(editor.findViewById(R.id.btn_save));
        assertTrue(editor.isFinishing());
        controller.pause().resume();
    }

    @Test
    public void startListsAllNotesAndGroups() {
        int work = seedGroup("工作");
        seedGroup("生活");
        seedNote("开会", work, 1000);
        seedNote("散步", 0, 2000);
        MainActivity a = start();
        assertEquals("全部笔记", a.getTitle().toString());
        // Notes are listed newest first; the group list has an all-notes row followed by each
        // group with its note count, and the ungrouped note counts toward neither group.
        assertEquals(List.of("散步", "开会"), shown(a));
        ListView groups = a.findViewById(R.id.lv_groups);
        assertEquals(3, groups.getCount());
        assertEquals("全部笔记", row(groups, 0));
        assertEquals("工作 (1)", row(groups, 1));
        assertEquals("生活 (0)", row(groups, 2));
    }

    @Test
    public void createNoteInChosenGroup() {
        seedGroup("工作");
        seedGroup("生活");
        MainActivity a = start();
        assertTrue(shadowOf(a).clickMenuItem(R.id.action_new));
        NewActivity editor = openedEditor(a);
        editor.groupNameView.performClick();
        // Popup item 1 is the second seeded group.
        clickPopItem(1);
        assertEquals("生活", editor.groupNameView.getText().toString());
        ((EditText) editor.findViewById(R.id.et_note_content)).setText("买菜");
        saveAndReturn(editor);
        assertEquals(List.of("买菜"), shown(a));
        // The new note is the only one shown and carries the chosen group's name.
        assertEquals("生活", a.noteList.get(0).getGroupName());
    }

    @Test
    public void tapEditsNoteInPlace() {
        seedNote("初稿", 0, 1000);
        MainActivity a = start();
        ListView list = a.findViewById(R.id.lv_notes);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertEquals(null, shadowOf(a).peekNextStartedActivity());   // deferred until the ripple ends
        frames(list);
        NewActivity editor = openedEditor(a);
        EditText content = editor.findViewById(R.id.et_note_content);
        assertEquals("初稿", content.getText().toString());
        content.setText("定稿");
        saveAndReturn(editor);
        assertEquals(List.of("定稿"), shown(a));
        // Editing updates the existing note instead of adding a second one.
        assertEquals(1, noteDao.queryAllNotes().size());
    }

    private static String opened(MainActivity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        // Reads the note stored under data in the result bundle of the next started intent.
        return ((Note) intent.getBundleExtra("result").getSerializable("data")).getContent();
    }

    @Test
    public void everyRippleClickIsDelivered() {
        seedNote("甲", 0, 1000);
        seedNote("乙", 0, 2000);
        MainActivity a = start();
        ListView list = a.findViewById(R.id.lv_notes);
        // Row 0 holds the newer note, so the tap opens it.
        tap(list);                                                  // a touch ripple runs to its end
        assertEquals("乙", opened(a));
        list.performItemClick(list.getChildAt(0), 0, 0);            // then a key press on that row,
        list.performItemClick(list.getChildAt(1), 1, 1);            // and another row before its ripple ends
        frames(list);
        assertEquals("甲", opened(a));                             // latest first
        assertEquals("乙", opened(a));
    }

    @Test
    public void longPressDeletesNote() {
        seedNote("留下", 0, 1000);
        seedNote("删掉", 0, 2000);
        MainActivity a = start();
        ListView list = a.findViewById(R.id.lv_notes);
        // Row 0 is the newer note; popup item 1 deletes it from both the list and the database.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0));
        clickPopItem(1);
        assertEquals(List.of("留下"), shown(a));
        assertEquals(1, noteDao.queryAllNotes().size());
    }

    @Test
    public void addRenameDeleteGroup() {
        seedNote("旧笔记", 0, 1000);
        MainActivity a = start();
        // Confirming the dialog adds a group, which appears first in groupList.
        a.findViewById(R.id.btn_add_group).performClick();
        answerDialog("旅行");
        ListView groups = a.findViewById(R.id.lv_groups);
        assertEquals("旅行", a.groupList.get(0).getGroupName());

        // Idles once more before reading the group list; row 0 is the all-notes entry, so
        // groupList index 0 sits at row 1.
        ShadowLooper.idleMainLooper();
        groups.getOnItemLongClickListener().onItemLongClick(groups, groups.getChildAt(1), 1, 1);
        // Popup item 0 opens a rename dialog prefilled with the current name; renaming keeps a
        // single stored group.
        clickPopItem(0);
        assertEquals("旅行", ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_new_info)).getText().toString());
        answerDialog("远行");
        assertEquals("远行", a.groupList.get(0).getGroupName());
        assertEquals(1, groupDao.queryAllGroups().size());

        groups.getOnItemLongClickListener().onItemLongClick(groups, groups.getChildAt(1), 1, 1);
        // Popup item 1 deletes the group, leaving only the all-notes row, while the ungrouped note
        // stays listed.
        clickPopItem(1);
        assertTrue(a.groupList.isEmpty());
        assertEquals(1, groups.getCount());
        assertEquals(List.of("旧笔记"), shown(a));
    }

    @Test
    public void groupRowFiltersAndRowZeroShowsAll() {
        int work = seedGroup("工作");
        int life = seedGroup("生活");
        seedNote("周报", work, 1000);
        seedNote("跑步", life, 2000);
        seedNote("复盘", work, 3000);
        MainActivity a = start();
        ListView groups = a.findViewById(R.id.lv_groups);
        // Row 1 is the first seeded group: the title becomes its name and only its notes show,
        // newest first.
        groups.performItemClick(groups.getChildAt(1), 1, 1);
        assertEquals("工作", a.getTitle().toString());
        assertEquals(List.of("复盘", "周报"), shown(a));
        controller.pause().resume();                 // the filter survives a return to the screen
        assertEquals(List.of("复盘", "周报"), shown(a));
        // Row 0 clears the filter and restores the all-notes title and all three notes.
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        assertEquals("全部笔记", a.getTitle().toString());
        assertEquals(3, shown(a).size());
    }

    @Test
    public void drawerToggleOpensClosesAndRebuildsMenu() {
        MainActivity a = start();
        View decor = a.getWindow().getDecorView();
        assertTrue(shadowOf(a).getOptionsMenu().findItem(R.id.action_new).isVisible());
        // The home item toggles the drawer; framing the decor view finishes the slide before the
        // drawer's state is checked.
        assertTrue(a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        frames(decor);
        assertTrue(a.drawerLayout.isDrawerOpen(a.drawerView));
        // While the drawer is open the options menu is rebuilt with the new-note action hidden,
        // and the action shows again once the drawer closes.
        assertFalse(shadowOf(a).getOptionsMenu().findItem(R.id.action_new).isVisible());
        assertTrue(a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        frames(decor);
        assertFalse(a.drawerLayout.isDrawerOpen(a.drawerView));
        assertTrue(shadowOf(a).getOptionsMenu().findItem(R.id.action_new).isVisible());
    }
}
