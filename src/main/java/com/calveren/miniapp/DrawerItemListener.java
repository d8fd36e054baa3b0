/*
 * Handles a tap in the navigation drawer: it swaps in the fragment for the item's id, marks the
 * item checked, copies its title to the activity and closes the drawer. Returning true lets
 * NavigationView show the item as selected.
 */
package com.calveren.miniapp;

import android.support.design.widget.NavigationView;
import android.view.Gravity;
import android.view.MenuItem;

class DrawerItemListener implements NavigationView.OnNavigationItemSelectedListener {
    final MainActivity activity;

    DrawerItemListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem){
        activity.showFragment(menuItem.getItemId());
        menuItem.setChecked(true);

        CharSequence title = menuItem.getTitle();
        activity.setTitle(title);

        activity.drawerLayout.closeDrawer(Gravity.START);
        return true;
    }
};
