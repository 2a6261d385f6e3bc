/*
 * Drawer arrow drawable for the main screen that reports a left-to-right layout whatever the
 * device's layout direction is.
 */
package com.brinoria.timenote;

import android.content.Context;

import com.ikimuhendis.ldrawer.DrawerArrowDrawable;

class DisabledDrawerToggle extends DrawerArrowDrawable {
    final MainActivity mainActivity;

    DisabledDrawerToggle(MainActivity mainactivity, Context context) {
        super(context);
        mainActivity = mainactivity;
    }
    @Override
    public boolean isLayoutRtl() {
        return false;
    }
}
