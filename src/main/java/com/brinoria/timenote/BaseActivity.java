/*
 * Gives the app's activities a short-toast helper and a static info-log helper that logs under the
 * tag TimeNote.
 */
package com.brinoria.timenote;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

public class BaseActivity extends Activity {
    private static final String TAG = "TimeNote";

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLog(String msg) {
        Log.i(TAG, msg);
    }
}
