/*
 * Checks MainActivity's navigation under Robolectric. It covers the drawer's start state, opening
 * and closing the drawer with home and back, picking items from the navigation menu, and the
 * single-page mode that a non-empty single_web_view_url selects. It also covers the Play Services
 * dialog shown when those services are missing and the shared analytics tracker. Most tests use
 * the activity Host starts. The single-page test builds a subclass that overrides one string
 * resource instead.
 */
package com.calveren.miniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.webkit.WebView;

import com.calveren.gemapp20.R;
import com.google.android.gms.analytics.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        activity = Host.startMainActivity();
    }

    /**
     * Drawer motion settles through scroll callbacks, so computeScroll is driven by hand each
     * round. The wait ends, within 5 s, once the drawer is both logically and visibly in the
     * requested state, since the two can differ mid-animation.
     */
    private boolean drawerSettles(boolean open) throws InterruptedException {
        DrawerLayout drawer = activity.drawerLayout;
        return Host.idleUntil(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.START) == open && drawer.isDrawerVisible(Gravity.START) == open;
        }, 5000);
    }

    @Test
    public void startsInDrawerModeWithTheFirstItemShown(){
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.getItem(0).isChecked());
        assertEquals("Home", activity.getTitle().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
        // The home button is enabled and, as the next check shows, drawn as the menu icon, which
        // the android.R.id.home click in the next test uses to open the drawer.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals(R.drawable.ic_menu_white_24dp, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());
    }

    @Test
    public void drawerPicksItemsAndOpensAndClosesWithHomeAndBack() throws Exception {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(drawerSettles(true));

        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // performIdentifierAction takes the same path as tapping the item: the drawer closes, the
        // item becomes checked, and the title and fragment change to Contacts.
        menu.performIdentifierAction(R.id.default_contacts, 0);
        assertTrue(drawerSettles(false));
        assertTrue(menu.findItem(R.id.default_contacts).isChecked());
        assertEquals("Contacts", activity.getTitle().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ContactsFragment);

        activity.drawerLayout.openDrawer(Gravity.START);
        assertTrue(drawerSettles(true));
        // The first back only closes the open drawer and keeps the activity; the second back, with
        // the drawer closed, finishes it.
        activity.onBackPressed();
        assertTrue(drawerSettles(false));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** The app as built with a non-empty single_web_view_url. */
    public static class SingleWebViewActivity extends MainActivity {
        @Override
        public Resources getResources(){
            Resources shipped = super.getResources();
            // Wraps the shipped assets, metrics and configuration in a Resources that answers only
            // single_web_view_url differently, so every other string and all layouts stay as
            // built.
            return new Resources(shipped.getAssets(), shipped.getDisplayMetrics(), shipped.getConfiguration()){
                @Override
                public String getString(int id){
                    return id == R.string.single_web_view_url ? "https://backend.example/page" : super.getString(id);
                }
            };
        }
    }

    @Test
    public void aSingleWebViewUrlShowsOnlyThatPage(){
        MainActivity single = Robolectric.setupActivity(SingleWebViewActivity.class);
        WebView webView = (WebView) single.findViewById(R.id.main_webView);
        assertEquals("https://backend.example/page", shadowOf(webView).getLastLoadedUrl());
        // The single-page layout has no drawer_layout, so back has no drawer to close and finishes
        // the activity at once.
        assertNull(single.findViewById(R.id.drawer_layout));
        single.onBackPressed();
        assertTrue(single.isFinishing());
    }

    @Test
    public void withoutPlayServicesGooglesDialogShowsAndRegistrationIsSkipped(){
        // Robolectric has no Play Services, so the availability check at start shows Google's
        // install dialog. Its title is compared with the string from the Play Services library
        // itself.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(com.google.android.gms.R.string.common_google_play_services_install_title),
                shadowOf(dialog).getTitle().toString());
        // No started service means registration was skipped after the failed availability check.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void oneTrackerRecordsTheMainScreen(){
        MiniApp app = (MiniApp) activity.getApplication();
        Tracker tracker = app.getTracker();
        // Two calls must return one instance, so every screen reports through the same tracker.
        assertSame(tracker, app.getTracker());
        assertEquals(activity.getString(R.string.google_analytics_id), tracker.get("&tid"));
        // &tid and &cd are the Measurement Protocol's tracking-id and screen-name parameters: the
        // configured id, and a screen set to MainActivity.
        assertEquals("MainActivity", tracker.get("&cd"));
    }
}
