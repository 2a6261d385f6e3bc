/*
 * Applies the app's single theme, R.style.AppTheme, to whatever activity is passed.
 */
package com.brinoria.timenote.util;

import android.app.Activity;

import com.brinoria.timenote.R;

public class ThemeUtil {
    // 须在setContentView之前调用
    public static void applyTheme(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }
}
