/*
 * Runs the main screen: a note list, plus a drawer holding the user's avatar and a group list.
 * onCreate builds the adapters, listeners and drawer toggle and starts a silent update check. Each
 * onResume reloads the current user, the avatar, the groups and then the notes. The group and note
 * menus share one PopMenu whose items are rebuilt on each use, and the notes shown are chosen by
 * matching the title against the group names. Most fields are package-private so the listener
 * classes created here can reach them.
 */
package com.brinoria.timenote;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.update.AppVersion;
import cn.bmob.v3.update.BmobUpdateAgent;

import com.bmob.BmobProFile;
import com.brinoria.timenote.adapter.GroupAdapter;
import com.brinoria.timenote.adapter.NoteAdapter;
import com.brinoria.timenote.bean.Group;
import com.brinoria.timenote.bean.MyUser;
import com.brinoria.timenote.bean.Note;
import com.brinoria.timenote.db.GroupDao;
import com.brinoria.timenote.db.NoteDao;
import com.brinoria.timenote.util.ThemeUtil;
import com.brinoria.timenote.view.OnPopMenuItemClickListener;
import com.brinoria.timenote.view.PopMenu;
import com.brinoria.timenote.view.WaterListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 主界面：笔记列表，左侧抽屉为用户头像与分类列表
 */
public class MainActivity extends BaseActivity {
    List<Note> noteList;
    NoteDao noteDao;
    NoteAdapter noteAdapter;
    String title = "全部笔记";      // 当前显示的分类名
    List<Group> groupList;
    GroupDao groupDao;
    GroupAdapter groupAdapter;
    DrawerLayout drawerLayout;
    View drawerView;
    DrawerToggleListener drawerToggle;
    PopMenu popMenu;
    /**
     * Read once when the activity is created and used to gate the transition animation.
     */
    int sdkVersion = Build.VERSION.SDK_INT;

    /**
     * Reloaded in every onResume, so a login or logout done elsewhere shows up here.
     */
    MyUser currentUser;
    ImageView avatarView;
    boolean showUpdateToast;        // 手动检查更新时才提示结果
    SharedPreferences preferences;
    /**
     * Set by saveVersion; it stays null if the package lookup fails.
     */
    PackageInfo packageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout is inflated with it.
        ThemeUtil.applyTheme(this);
        setContentView(R.layout.activity_main);
        setTitle(title);
        noteDao = new NoteDao(this);
        groupDao = new GroupDao(this);
        popMenu = new PopMenu(this);

        noteAdapter = new NoteAdapter(this);
        WaterListView noteListView = (WaterListView) findViewById(R.id.lv_notes);
        noteListView.setAdapter(noteAdapter);
        noteListView.setOnItemClickListener(new NoteItemClickListener(this));
        noteListView.setOnItemLongClickListener(new NoteItemLongClickListener(this));

        groupAdapter = new GroupAdapter(this);
        ListView groupListView = (ListView) findViewById(R.id.lv_groups);
        groupListView.setAdapter(groupAdapter);
        groupListView.setOnItemClickListener(new GroupItemClickListener(this));
        groupListView.setOnItemLongClickListener(new GroupItemLongClickListener(this));
        findViewById(R.id.btn_add_group).setOnClickListener(new AddGroupClickListener(this));

        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(new UserButtonClickListener(this));
        // The avatar and the user button each get their own instance of the same listener class.
        findViewById(R.id.btn_user).setOnClickListener(new UserButtonClickListener(this));

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerView = findViewById(R.id.drawer);
        drawerToggle = new DrawerToggleListener(this, this, drawerLayout, new DisabledDrawerToggle(this, this),
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);

        // 启动时静默检查更新
        BmobUpdateAgent.setUpdateListener(new UpdateResponseListener(this));
        BmobUpdateAgent.update(this);
        saveVersion();
    }

    // 新的versionCode上传一次版本信息，成功后由VersionSaveListener记下
    private void saveVersion() {
        preferences = getSharedPreferences("config", MODE_PRIVATE);
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Without package info no version is uploaded.
            return;
        }
        // -1 is the default on a first run, so any real versionCode differs; for example, stored 3
        // with installed 4 saves version 4, while stored 4 skips the upload.
        if (preferences.getInt("versionCode", -1) != packageInfo.versionCode) {
            AppVersion version = new AppVersion();
            version.setVersion(packageInfo.versionName);
            version.setVersion_i(packageInfo.versionCode);
            version.setPlatform("Android");
            version.save(this, new VersionSaveListener(this));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the saved state is restored so the drawer indicator matches whether the
        // drawer is open.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the change so the toggle can adjust to the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause for Umeng session tracking.
        MobclickAgent.onResume(this);
        currentUser = BmobUser.getCurrentUser(this, MyUser.class);
        if (currentUser != null && currentUser.getAvatar() != null) {
            // The download result goes to MainAvatarDownloadListener; with no user or no avatar,
            // the default app icon is shown instead.
            BmobProFile.getInstance(this).download(currentUser.getAvatar(), new MainAvatarDownloadListener(this));
        } else {
            avatarView.setImageResource(android.R.drawable.sym_def_app_icon);
        }
        // Groups are loaded first because refreshNoteList searches groupList.
        refreshGroupList();
        refreshNoteList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    // 抽屉打开时隐藏新建按钮
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_new).setVisible(!drawerLayout.isDrawerOpen(drawerView));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the first chance at the item, so the home button opens and closes the
        // drawer.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == R.id.action_new) {
            startActivity(new Intent(this, NewActivity.class));
            // The zoom animation is applied only when the SDK level is above ECLAIR.
            if (sdkVersion > Build.VERSION_CODES.ECLAIR) {
                overridePendingTransition(R.anim.zoom_big_in, R.anim.zoom_big_out);
            }
            return true;
        }
        if (item.getItemId() == R.id.action_update) {
            // Marks this check as a manual one before starting it.
            showUpdateToast = true;
            BmobUpdateAgent.update(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // groupId为0时新建分类，否则重命名
    static void showGroupNameDialog(MainActivity activity, String title, int groupId, String oldName) {
        // Inflated without a parent because the dialog supplies its own container.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_new_group, null);
        EditText nameView = (EditText) view.findViewById(R.id.et_new_info);
        // Shows oldName in the field, so a rename starts from the existing name.
        nameView.setText(oldName);
        new AlertDialog.Builder(activity).setTitle(title).setView(view)
                .setPositiveButton("确定", new GroupNameDialogListener(activity, nameView, groupId))
                .setNegativeButton("取消", null)
                .show();
    }

    static void initGroupMenu(MainActivity activity, int groupId, String name) {
        // Item 0 is rename and item 1 is delete, as GroupMenuListener receives them.
        activity.initMenu(new GroupMenuListener(activity, groupId, name), "重命名", "删除");
    }

    static void initNoteMenu(MainActivity activity, Note note) {
        // Item 0 edits the given note and item 1 deletes it.
        activity.initMenu(new NoteMenuListener(activity, note), "编辑", "删除");
    }

    // 菜单项id依次为0、1
    private void initMenu(OnPopMenuItemClickListener listener, String... titles) {
        // Cleared first so items from the previous menu do not remain.
        popMenu.clear();
        for (int i = 0; i < titles.length; i++) {
            popMenu.addItem(new PopMenu.Item(i, titles[i]));
        }
        popMenu.setOnPopMenuItemClickListener(listener);
    }

    void refreshGroupList() {
        groupList = groupDao.queryAllGroups();
        // The same list is handed to the adapter and kept in groupList for refreshNoteList.
        groupAdapter.setData(groupList);
        groupAdapter.notifyDataSetChanged();
    }

    // 按标题保持当前分类的筛选，分类已不存在时回到全部笔记
    void refreshNoteList() {
        // Reset so that a failed match can be detected below.
        noteList = null;
        for (Group group : groupList) {
            // The first group whose name equals the title wins; for example, title "Work" with a
            // group "Work" of id 7 loads queryNotesByGroup(7).
            if (group.getGroupName().equals(title)) {
                noteList = noteDao.queryNotesByGroup(group.getGroupId());
                break;
            }
        }
        // No match covers both the all-notes title and a group that was deleted or renamed after
        // it was chosen; either case loads every note and resets the title.
        if (noteList == null) {
            noteList = noteDao.queryAllNotes();
            title = "全部笔记";
            setTitle(title);
        }
        noteAdapter.setData(noteList);
        noteAdapter.notifyDataSetChanged();
    }
}
