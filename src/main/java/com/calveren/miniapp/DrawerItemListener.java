package com.calveren.miniapp;

import android.support.design.widget.v;
import android.view.Gravity;
import android.view.MenuItem;

class DrawerItemListener implements v {
    final MainActivity activity;

    DrawerItemListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean a(MenuItem menuItem){
        activity.showFragment(menuItem.getItemId());
        menuItem.setChecked(true);

        CharSequence title = menuItem.getTitle();
        activity.setTitle(title);

        activity.drawerLayout.e(Gravity.START);
        return true;
    }
};
