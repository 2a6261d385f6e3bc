/*
 * Launches MainActivity once with a local BtpServer and reports what it renders: a PNG of the
 * decor view and a text dump of the notes list and the drawer. The server port goes through the
 * bmob.btp.port system property, and the server is stopped in finally. Native graphics mode makes
 * the drawn bitmap hold real pixels.
 */
package com.brinoria.timenote;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bmob.server.BtpServer;
import com.huangxh.note.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The README's start command: starts the stand-in file server in-process, launches MainActivity
 * under Robolectric, writes target/main-screen.png and prints what the screen lists.
 * Run with: mvn -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        BtpServer server = new BtpServer(Files.createTempDirectory("btp").toFile());
        System.setProperty("bmob.btp.port", String.valueOf(server.start()));
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            // Setup and idling have laid out the decor view, so its width and height are nonzero;
            // createBitmap rejects a zero size.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            // The path is relative to the working directory; mkdirs creates the target folder when
            // it is missing.
            File png = new File("target/main-screen.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + png.getAbsolutePath());
            System.out.println("Title: " + activity.getTitle());
            System.out.println("Notes:");
            print(activity.findViewById(R.id.lv_notes));
            System.out.println("Drawer:");
            print(activity.findViewById(R.id.drawer));
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the view tree depth first and prints each non-empty TextView's text indented by two
     * spaces; empty TextViews and non-text leaves print nothing.
     */
    private static void print(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
