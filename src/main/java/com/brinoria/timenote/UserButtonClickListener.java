/*
 * Header button handler on the main screen. It opens the login screen when the main activity holds
 * no user, and the profile screen otherwise, with a zoom transition above API level 5.
 */
package com.brinoria.timenote;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.huangxh.note.R;

class UserButtonClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    UserButtonClickListener(MainActivity mainactivity) {
        mainActivity = mainactivity;
    }

    @Override
    public void onClick(View v) {
        // currentUser is read from the main activity at click time.
        if (mainActivity.currentUser == null) {
            Intent intent = new Intent(mainActivity, LoginActivity.class);
            mainActivity.startActivity(intent);
        } else {
            Intent intent = new Intent(mainActivity, UserActivity.class);
            mainActivity.startActivity(intent);
        }
        // The transition is overridden right after startActivity so that it applies to this
        // launch.
        if(mainActivity.sdkVersion > Build.VERSION_CODES.ECLAIR) {
            mainActivity.overridePendingTransition(R.anim.zoom_big_in, R.anim.zoom_big_out);
        }
    }
}
