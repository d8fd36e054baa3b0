/*
 * Checks the app's push side against the stub backend on port 443. The registration service gets a
 * token, subscribes it to /topics/global, posts it to the backend, sets sentTokenToServer and
 * broadcasts registrationComplete. A token refresh starts that service again, and incoming
 * messages post one notification that opens MainActivity. Each test starts its own backend and
 * activity, records local broadcasts, and reads what the backend printed from Host.backendOutput.
 */
package com.calveren.miniapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Matches the line the stub backend prints for a posted token of this package and captures the
     * token.
     */
    private static final Pattern TOKEN = Pattern.compile("token com\\.calveren\\.gemapp20 (\\w+)");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so every test starts with an empty list of
     * registrationComplete broadcasts.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    private Process backend;

    @Before
    public void start() throws Exception {
        backend = Host.startBackend(443, "backend.p12");
        // Cleared once the new backend is listening, so lines from earlier tests' backends are not
        // counted.
        Host.backendOutput.clear();
        Host.startMainActivity();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent){ broadcasts.add(intent); }
        }, new IntentFilter("registrationComplete"));
    }

    @After
    public void stop() throws InterruptedException {
        backend.destroy();
        // waitFor lets the old process exit and release port 443 before the next test's backend
        // binds it.
        backend.waitFor();
    }

    /** Starts the service that the manifest registers for the action, as the system would. */
    private void startRegistered(Intent intent) throws Exception {
        // Resolves the service the manifest declares for the intent's action in this package, so
        // the manifest entry is exercised and not just a class the test names.
        String name = app.getPackageManager().resolveService(intent.setPackage(app.getPackageName()), 0).serviceInfo.name;
        // Delivers the intent as a start command with no flags and start id 1, as the system
        // would.
        Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().startCommand(0, 1);
    }

    private void runRegistration(){
        // handleIntent runs the registration on the test thread. Idling the main looper then
        // delivers the local broadcast that LocalBroadcastManager queued there.
        Robolectric.buildIntentService(RegistrationIntentService.class).handleIntent();
        shadowOf(getMainLooper()).idle();
    }

    private void assertRegistered(){
        // Joins all recorded lines so find works on whichever line the token arrived.
        Matcher received = TOKEN.matcher(String.join("\n", Host.backendOutput));
        assertTrue(received.find());
        // The token the backend received must equal the one stored for /topics/global in
        // gcm_pubsub, so subscribing and sending used the same token.
        assertEquals(received.group(1), app.getSharedPreferences("gcm_pubsub", 0).getString("/topics/global", null));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", false));
        assertEquals(1, broadcasts.size());
    }

    @Test
    public void registrationSendsTheTokenToTheBackend() throws Exception {
        runRegistration();
        assertTrue(Host.idleUntil(() -> !Host.backendOutput.isEmpty(), 5000));
        assertRegistered();
    }

    @Test
    public void registrationWithTheBackendDownStillSetsTheFlag() throws Exception {
        // With the backend stopped first, the post fails. The flag and one broadcast are still
        // expected, so a failed send still ends registration as done.
        stop();
        runRegistration();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", false));
        assertEquals(1, broadcasts.size());
    }

    @Test
    public void tokenRefreshRerunsTheRegistration() throws Exception {
        // The InstanceID action resolves to the token-refresh listener, which must start
        // RegistrationIntentService rather than register by itself.
        startRegistered(new Intent("com.google.android.gms.iid.InstanceID"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        runRegistration();
        assertTrue(Host.idleUntil(() -> !Host.backendOutput.isEmpty(), 5000));
        assertRegistered();
    }

    @Test
    public void messagesPostOneNotificationThatOpensTheApp() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A GCM receive intent from the global topic; the listener gets its other extras as the
        // message data.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "/topics/global");
        startRegistered(new Intent(message).putExtra("message", "First"));
        // Two messages leave one notification carrying the second text, so each message replaces
        // the previous one instead of adding another.
        startRegistered(new Intent(message).putExtra("message", "Second"));

        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Mini App", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Second", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        manager.cancelAll();
        startRegistered(message);
        // A message without a message extra still posts a notification, only with no text.
        assertNull(shadowOf(manager).getNotification(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
