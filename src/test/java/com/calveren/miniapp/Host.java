/*
 * Supplies shared set-up for the Robolectric tests. startMainActivity grants every requested
 * permission before building the activity. idleUntil pumps the main looper while network results
 * arrive from other threads. startBackend launches the HTTPS stub as a child JVM and returns only
 * once it listens; a daemon thread then appends its later output to the static backendOutput.
 * Tests that check what the backend received clear that list after starting the backend and poll
 * it with idleUntil.
 */
package com.calveren.miniapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.calveren.gemapp20.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The host's part that a device does for the app: granting the manifest's permissions and
 * running the main looper while work arrives from other threads; and the stub backend that
 * backend.example points at.
 */
final class Host {
    private Host(){}

    /** What the stub backend printed, one line an entry. */
    static final List<String> backendOutput = new CopyOnWriteArrayList<>();

    /** Starts stubs/backend with the given keystore of target/keys and waits until it listens. */
    static Process startBackend(int port, String keystore) throws IOException, InterruptedException {
        // Uses the JVM that runs the tests to launch Backend.java as a single source file, so no
        // java needs to be on the PATH.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process process = new ProcessBuilder(java, "stubs/backend/Backend.java", String.valueOf(port),
                "target/keys/" + keystore).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        // readLine blocks, so this loop returns only once the child prints its listening line or
        // its output ends; start-up lines are echoed to the console, not recorded.
        while ((line = out.readLine()) != null && !line.startsWith("listening"))
            System.out.println(line);
        // A null line means the process ended before listening; because stderr is merged into
        // stdout, its error has already been echoed above.
        if (line == null)
            throw new IOException("the stub backend did not start on port " + port);
        // Keeps draining the child's output after start-up, so the child never stalls on a full
        // pipe. Each line is recorded for tests to search, and the loop ends when the stream
        // closes after destroy.
        Thread reader = new Thread(() -> {
            try {
                for (String l; (l = out.readLine()) != null; )
                    backendOutput.add(l);
            } catch (IOException ignored){
            }
        });
        // A daemon thread, so a reader still waiting on a live backend does not keep the test JVM
        // from exiting.
        reader.setDaemon(true);
        reader.start();
        return process;
    }

    /** Grants the manifest's permissions, then starts MainActivity as the launcher does. */
    static MainActivity startMainActivity() throws PackageManager.NameNotFoundException {
        grantManifestPermissions();
        return Robolectric.setupActivity(MainActivity.class);
    }

    /** Whether the dialog shown last is the in-app message. */
    static boolean inAppShown(){
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.findViewById(R.id.inapp_text) != null;
    }

    static void grantManifestPermissions() throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // requestedPermissions lists the manifest's uses-permission entries; granting them before
        // setupActivity means permission checks made during onCreate already pass.
        String[] requested = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(requested);
    }

    /** Idles the main looper, with short sleeps, until done answers true or millis have passed. */
    static boolean idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true){
            // Each round advances the main looper's clock by 20 ms and runs whatever is due before
            // checking done, so a condition that already holds returns true even with millis of 0.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean())
                return true;
            if (System.currentTimeMillis() > end)
                return false;
            // The real-time sleep lets background threads make progress between idles. The
            // deadline is tested only after an idle and a check, so with millis of 20000 a result
            // arriving right at the end is still seen.
            Thread.sleep(20);
        }
    }
}
