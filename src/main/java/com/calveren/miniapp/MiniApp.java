/*
 * Application subclass that lazily creates one analytics Tracker from the configured id and hands
 * the same instance to every caller.
 */
package com.calveren.miniapp;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.calveren.gemapp20.R;

public class MiniApp extends Application {
    private Tracker tracker;

    /**
     * synchronized so two first calls cannot each create a tracker.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(getString(R.string.google_analytics_id));
        }
        return tracker;
    }
}
