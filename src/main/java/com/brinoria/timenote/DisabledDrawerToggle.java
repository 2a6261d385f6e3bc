package com.brinoria.timenote;

import android.content.Context;

import com.ikimuhendis.ldrawer.a;

class DisabledDrawerToggle extends a {
    final MainActivity mainActivity;

    DisabledDrawerToggle(MainActivity mainactivity, Context context) {
        super(context);
        mainActivity = mainactivity;
    }
    /**
     * Always returns false.
     */
    @Override
    public boolean a() {
        return false;
    }
}
