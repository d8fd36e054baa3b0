/*
 * Runs MainActivity against two stub backends to check the in-app message. On start the app
 * fetches the backend's message and shows it in a dialog over the message's image, and the dialog
 * closes from its close button. A response without data, an image that fails, and an image
 * arriving after finish must show nothing. The last test checks that HTTPS reaches only servers
 * the platform's trust store accepts. Both backends start once for the class and are destroyed
 * after all tests.
 */
package com.calveren.miniapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.calveren.gemapp20.R;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

@RunWith(RobolectricTestRunner.class)
public class InAppTest {
    private static Process backend;
    private static Process untrusted;

    @BeforeClass
    public static void startBackends() throws Exception {
        // Port 443 is the default for https URLs without a port, so backend.example requests reach
        // the server using backend.p12. The server on 8443 uses untrusted.p12 for the rejection
        // check.
        backend = Host.startBackend(443, "backend.p12");
        untrusted = Host.startBackend(8443, "untrusted.p12");
    }

    @AfterClass
    public static void stopBackends(){
        backend.destroy();
        untrusted.destroy();
    }

    @Test
    public void startShowsTheBackendsMessageOverItsImage() throws Exception {
        MainActivity activity = Host.startMainActivity();
        // The message arrives from another thread, so the main looper is idled for up to 20 s
        // until the in-app dialog is the latest one shown.
        assertTrue(Host.idleUntil(Host::inAppShown, 20000));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Welcome to Mini App!", ((TextView) dialog.findViewById(R.id.inapp_text)).getText().toString());
        BitmapDrawable image = (BitmapDrawable) dialog.findViewById(R.id.inapp_container).getBackground();
        assertEquals(240, image.getBitmap().getWidth());

        dialog.findViewById(R.id.inapp_close).performClick();
        // Runs whatever the close click queued on the main looper before isShowing is read.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // No "data" and an image that fails to load show nothing.
        new InAppResponseListener(activity).handleResponse(new JSONObject("{\"status\":\"ok\"}"));
        activity.loadInAppImage("https://backend.example/com.calveren.gemapp20/missing.png", "lost");
        // This wait is expected to time out after 3 s. assertSame then proves that no new dialog
        // replaced the earlier one.
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != dialog, 3000);
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // Nor does an image that arrives after the activity has finished.
        activity.loadInAppImage("https://backend.example/com.calveren.gemapp20/inapp.png", "late");
        // Finishing right after the request starts means the image arrives while the activity is
        // finishing, and that must not show a dialog.
        activity.finish();
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != dialog, 3000);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void trustsOnlyServersOfThePlatformsTrustStore() throws Exception {
        SystemTrustManager.installTrustManager();
        String path = "/api/v1/app/com.calveren.gemapp20/inapp";
        HttpsURLConnection trusted = (HttpsURLConnection) new URL("https://backend.example" + path).openConnection();
        // getResponseCode makes the connection, so 200 means the handshake with the backend.p12
        // server succeeded after the trust manager was installed.
        assertEquals(200, trusted.getResponseCode());
        try {
            // Same host on port 8443, whose certificate must fail the handshake with an
            // SSLException. Reaching fail means the connection was accepted.
            new URL("https://backend.example:8443" + path).openConnection().getInputStream();
            fail("a server outside the trust store was accepted");
        } catch (SSLException expected){
        }
    }
}
