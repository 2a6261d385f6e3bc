/*
 * Exercises registration, login, profile editing, avatar upload, logout and the update check by
 * building real activities under Robolectric and either clicking their views or calling their
 * handlers with a null view. The profile helper registers and logs in first, so a current user
 * exists when UserActivity is created. Results posted to the main looper are applied either by
 * idling it once or by polling through await, which BackupTest also reuses. Toast text, view
 * contents and the next started intent are what the tests check.
 */
package com.brinoria.timenote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.update.AppVersion;

import com.bmob.server.BtpServer;
import com.brinoria.timenote.bean.MyUser;
import com.brinoria.timenote.util.StorageDirUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.function.BooleanSupplier;

/**
 * Issue 4 through the account screens. Profile handlers are called as the layout's android:onClick would.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The application context used to read the current user, stored AppVersion rows and the avatar
     * directory.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    // 后台线程投递到主线程的结果，最多等 10 秒
    static void await(BooleanSupplier done) throws InterruptedException {
        // Each round checks the condition, idles the main looper so posted callbacks run, then
        // sleeps 20 ms: 500 rounds of 20 ms gives the ten seconds, and the final assertion fails
        // the test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String toast() {
        // Returns the text of the most recent toast, or null when none has been shown, which the
        // silent-startup check relies on.
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String started(Activity a) {
        // Removes the next recorded started intent and returns its target class name, so each call
        // consumes one intent.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Idling the main looper once after the click applies the save callback's toast and finish
     * before the caller checks them; login below follows the same steps.
     */
    private RegisterActivity register(String name, String password) {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.register_username, name);
        type(a, R.id.register_password, password);
        a.findViewById(R.id.register_button).performClick();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private LoginActivity login(String name, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.login_username, name);
        type(a, R.id.login_password, password);
        a.findViewById(R.id.login_button).performClick();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * Registers and logs in with a fixed password before creating the screen, so UserActivity
     * opens with that user as the current user.
     */
    private UserActivity profile(String name) {
        register(name, "pw");
        login(name, "pw");
        return Robolectric.buildActivity(UserActivity.class).setup().get();
    }

    @Test
    public void registerRefusesTakenName() {
        // A new name gives the success toast and finishes the screen; a second distinct name also
        // succeeds.
        RegisterActivity alice = register("alice", "a1");
        assertEquals("alice，注册成功！", toast());
        assertTrue(alice.isFinishing());
        assertTrue(register("bob", "b1").isFinishing());
        // A taken name gives a failure toast and leaves the screen open.
        RegisterActivity again = register("alice", "a2");
        assertTrue(toast().startsWith("注册失败："));
        assertFalse(again.isFinishing());
    }

    @Test
    public void loginChecksPasswordAndOpensProfile() {
        register("carol", "secret");
        // A wrong password keeps the login screen open with an error toast, and its register
        // button starts RegisterActivity.
        LoginActivity wrong = login("carol", "nope");
        assertTrue(toast().startsWith("用户名或密码不正确："));
        assertFalse(wrong.isFinishing());
        wrong.findViewById(R.id.to_register_button).performClick();
        assertEquals(RegisterActivity.class.getName(), started(wrong));

        LoginActivity right = login("carol", "secret");
        assertEquals("登录成功", toast());
        assertTrue(right.isFinishing());
        assertEquals(UserActivity.class.getName(), started(right));
        // With a user logged in, the main screen's avatar opens the profile; after logout the same
        // click opens login instead.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.avatarView.performClick();
        assertEquals(UserActivity.class.getName(), started(main));
    }

    /**
     * Opens a dialog through the given handler, types into its text field and confirms; it takes
     * the latest dialog to be the one just opened.
     */
    private static void edit(Runnable open, String value) {
        open.run();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_new_info)).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void profileEditsAreSaved() {
        UserActivity a = profile("dave");
        assertEquals("dave", text(a, R.id.personal_username_detail));
        a.change_sex(null);
        // Item 1 of the sex chooser is the value asserted after reopening below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        edit(() -> a.change_age(null), "30");
        edit(() -> a.change_email(null), "dave@example.com");
        edit(() -> a.change_address(null), "杭州");
        edit(() -> a.change_signature(null), "hello");
        // Email is checked on the same screen right after editing; the other fields are checked
        // only after saving and reopening.
        assertEquals("dave@example.com", text(a, R.id.personal_email_detail));
        a.updateUserInfo(null);
        ShadowLooper.idleMainLooper();
        assertEquals("用户资料更新成功", toast());

        // A fresh UserActivity reads the stored user, so these checks show the edits were
        // persisted, not just displayed.
        UserActivity b = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertEquals("女", text(b, R.id.personal_sex_detail));
        assertEquals("30", text(b, R.id.personal_age_detail));
        assertEquals("杭州", text(b, R.id.personal_address_detail));
        assertEquals("hello", text(b, R.id.personal_signature_detail));
        assertEquals("dave@example.com", text(b, R.id.personal_email_detail));
        edit(() -> b.change_age(null), "");          // a cleared age keeps the stored one
        b.updateUserInfo(null);
        ShadowLooper.idleMainLooper();
        // A third screen confirms the stored age is still the earlier value after saving with an
        // empty one.
        assertEquals("30", text(Robolectric.buildActivity(UserActivity.class).setup().get(), R.id.personal_age_detail));
    }

    /**
     * True only when the view holds a bitmap of the given width, which identifies the 120-pixel
     * test image once it has loaded.
     */
    private static boolean shows(ImageView view, int size) {
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == size;
    }

    @Test
    public void avatarIsUploadedAndShown() throws Exception {
        // start returns the listening port, which is published in the bmob.btp.port system
        // property; the finally block stops the server even when an assertion fails.
        BtpServer server = new BtpServer(new File(app.getCacheDir(), "btp"));
        System.setProperty("bmob.btp.port", String.valueOf(server.start()));
        try {
            UserActivity a = profile("erin");
            a.change_avatar(null);
            // Item 1 of the avatar chooser starts the camera for a result with request code 1.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            assertEquals(1, camera.requestCode);
            Intent crop = new Intent().putExtra("data", Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888));
            // Request code 2 feeds back a crop result carrying a 120x120 bitmap in the data extra,
            // bypassing the camera and crop screens.
            a.onActivityResult(2, Activity.RESULT_OK, crop);
            // Exactly one file lands in the head storage directory, and its first two bytes must
            // be the JPEG start marker.
            File[] saved = new File(StorageDirUtil.getDirPath(app, true, "head")).listFiles();
            assertEquals(1, saved.length);
            try (FileInputStream in = new FileInputStream(saved[0])) {
                assertEquals(0xFF, in.read());    // JPEG
                assertEquals(0xD8, in.read());
            }
            a.updateUserInfo(null);
            // The upload completes asynchronously, so the success toast is polled instead of
            // checked after a single idle.
            await(() -> "用户资料更新成功".equals(toast()));
            String avatar = BmobUser.getCurrentUser(app, MyUser.class).getAvatar();
            assertTrue(avatar.endsWith(".jpg"));

            // The profile and main screens both load the uploaded avatar asynchronously, so each
            // is polled until its image view shows the 120-pixel bitmap.
            UserActivity b = Robolectric.buildActivity(UserActivity.class).setup().get();
            await(() -> shows(b.avatarView, 120));
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            await(() -> shows(main.avatarView, 120));
        } finally {
            server.stop();
        }
    }

    @Test
    public void logoutClearsUser() {
        UserActivity a = profile("frank");
        // Logging out clears the current user and finishes the profile screen.
        a.loginOut(null);
        assertNull(BmobUser.getCurrentUser(app, MyUser.class));
        assertTrue(a.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.avatarView.performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
    }

    @Test
    public void updateCheckToastsStatusAndVersionIsSavedOnce() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNull(toast());            // 启动时静默
        // Launching the main screen leaves exactly one AppVersion record.
        assertEquals(1, BmobObject.findAll(app, AppVersion.class).size());
        // A manual check while only that record exists reports the app as up to date.
        shadowOf(first).clickMenuItem(R.id.action_update);
        ShadowLooper.idleMainLooper();
        assertEquals("当前是最新版本", toast());

        // A newer version with a non-numeric target size is saved; the listener ignores the
        // outcome, and the record count below checks it instead.
        AppVersion next = new AppVersion();
        next.setVersion("9.0");
        next.setVersion_i(999);
        next.setPlatform("Android");
        next.setTarget_size("big");
        next.save(app, new SaveListener() {
            public void onSuccess() {
            }

            public void onFailure(int code, String msg) {
            }
        });
        // Launching again adds no record, so the count is the startup record plus the one saved
        // above.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(2, BmobObject.findAll(app, AppVersion.class).size());
        shadowOf(second).clickMenuItem(R.id.action_update);
        ShadowLooper.idleMainLooper();
        // The manual check now finds the newer version and rejects its target size format.
        assertEquals("请检查target_size填写的格式", toast());
    }
}
