/*
 * Drawer toggle for the main screen. After the base class handles each open or close, it asks the
 * activity to rebuild its options menu, so menu items can reflect whether the drawer is showing.
 */
package com.brinoria.timenote;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.ikimuhendis.ldrawer.ActionBarDrawerToggle;
import com.ikimuhendis.ldrawer.DrawerArrowDrawable;

class DrawerToggleListener extends ActionBarDrawerToggle {
    final MainActivity mainActivity;

    DrawerToggleListener(MainActivity mainactivity, Activity activity, DrawerLayout drawerLayout, DrawerArrowDrawable drawerArrow, int openDescRes, int closeDescRes) {
        super(activity, drawerLayout, drawerArrow, openDescRes, closeDescRes);
        mainActivity = mainactivity;
    }

    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        // invalidateOptionsMenu makes Android prepare the options menu again before it is next
        // shown.
        mainActivity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerOpened(View view) {
        super.onDrawerOpened(view);
        mainActivity.invalidateOptionsMenu();
    }
}
