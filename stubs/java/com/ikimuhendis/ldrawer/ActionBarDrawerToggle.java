/*
 * The arrow's progress follows the drawer's slide offset and snaps to 1 or 0 once it opens or
 * closes; a home tap toggles the start drawer, and other items return false.
 */
package com.ikimuhendis.ldrawer;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

// Stand-in for the ldrawer library's toggle: the action bar's home button shows and toggles the drawer.
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
	private final ActionBar bar;
	private final DrawerLayout drawerLayout;
	private final DrawerArrowDrawable drawerImage;
	private final int openDescRes;
	private final int closeDescRes;

	public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, DrawerArrowDrawable drawerImage, int openDescRes, int closeDescRes) {
		bar = activity.getActionBar();
		this.drawerLayout = drawerLayout;
		this.drawerImage = drawerImage;
		this.openDescRes = openDescRes;
		this.closeDescRes = closeDescRes;
	}

	public void syncState() {
		show(drawerLayout.isDrawerOpen(Gravity.START));
	}

	private void show(boolean open) {
		drawerImage.setProgress(open ? 1 : 0);
		if (bar != null) {
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setHomeAsUpIndicator(drawerImage);
			bar.setHomeActionContentDescription(open ? closeDescRes : openDescRes);
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != android.R.id.home) {
			return false;
		}
		if (drawerLayout.isDrawerVisible(Gravity.START)) {
			drawerLayout.closeDrawer(Gravity.START);
		} else {
			drawerLayout.openDrawer(Gravity.START);
		}
		return true;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		syncState();
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		drawerImage.setProgress(slideOffset);
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		show(true);
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		show(false);
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}
}
