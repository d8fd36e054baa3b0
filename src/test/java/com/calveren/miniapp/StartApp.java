/*
 * Runs the app once against the stub backend and prints what a user would see. The report gives
 * the title, each drawer item with its checked mark, the shown fragment with the URL its page
 * loads, and every dialog shown. The in-app message is told apart from alert dialogs by its
 * inapp_text view.
 */
package com.calveren.miniapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.TextView;

import com.calveren.gemapp20.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start: `mvn -B test -Dtest=StartApp` does the host's part, starts MainActivity
 * against the stub backend and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        Process backend = Host.startBackend(443, "backend.p12");
        try {
            MainActivity activity = Host.startMainActivity();
            // The result is ignored on purpose. If the in-app message has not shown within 20 s,
            // the report is still printed, just without that dialog.
            Host.idleUntil(Host::inAppShown, 20000);

            System.out.println("Title: " + activity.getTitle());
            Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
            for (int i = 0; i < menu.size(); i++)
                System.out.println("Drawer: " + (menu.getItem(i).isChecked() ? "[x] " : "[ ] ") + menu.getItem(i).getTitle());
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            WebView page = (WebView) shown.getView().findViewById(R.id.home_webView);
            System.out.println("Content: " + shown.getClass().getSimpleName() + " loading " + shadowOf(page).getLastLoadedUrl());
            // Walks all dialogs shown so far, not only the latest, so an alert such as the Play
            // Services one and the in-app message are both reported.
            for (Dialog dialog : ShadowDialog.getShownDialogs()){
                TextView inApp = (TextView) dialog.findViewById(R.id.inapp_text);
                if (inApp != null)
                    System.out.println("Dialog: in-app message \"" + inApp.getText() + "\" over the backend's image");
                else if (dialog instanceof AlertDialog)
                    System.out.println("Dialog: " + shadowOf((AlertDialog) dialog).getTitle()
                            + " - " + shadowOf((AlertDialog) dialog).getMessage());
            }
        } finally {
            // Destroyed in finally, so a failed start does not leave the backend holding port 443
            // for later test classes.
            backend.destroy();
        }
    }
}
