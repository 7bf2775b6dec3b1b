/*
 * Launches the app under Robolectric, with native graphics and a landscape tablet configuration.
 * The launch test starts the StubServer and grants every requested permission. It builds either
 * the activity named by launch.activity or the launcher activity, then alternates short real
 * sleeps with 100 ms of virtual main-looper time, switching to each activity the current one
 * starts until the time budget runs out. It then prints the last activity's view tree, renders it
 * to a PNG and stops the server in finally. main runs the same test through JUnitCore and sets the
 * exit status from the result.
 */
package com.dravivia.pos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravivia.server.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

/**
 * "Start the app" under Robolectric from the command line: starts the backend stand-in, points the app
 * at it, starts the launcher activity and follows the activities it opens (splash, then login or main
 * screen), then prints the view tree and writes target/launch.png. The name does not match surefire's
 * default includes, so a plain `mvn test` skips it; run it with
 *   mvn -B test -Dtest=LaunchApp [-Dlaunch.activity=com.dravivia.pos.presentation.view.activity.AccountActivity]
 * or, through JUnitCore from a plain main:
 *   mvn -q test-compile exec:java -Dexec.mainClass=com.dravivia.pos.LaunchApp -Dexec.classpathScope=test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LaunchApp {

    /** Virtual time the start-up may take (permission pass, update check, serial number, push). */
    private static final long MAX_START_MILLIS = 30_000;

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        // Started before any activity, so the first requests reach it; the finally block stops it
        // even when launch throws.
        StubServer server = StubServer.start().pointAppHere();
        try {
            Context app = RuntimeEnvironment.getApplication();
            ShadowApplication shadowApp = Shadows.shadowOf(RuntimeEnvironment.getApplication());
            // A user at the till grants what the splash screen asks for.
            shadowApp.grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS)
                    .requestedPermissions);

            Intent intent;
            String name = System.getProperty("launch.activity");
            // With no property, or an empty one, the launcher intent's class is used both to load
            // the activity and to label the output.
            if (name == null || name.isEmpty()) {
                intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                name = intent.getComponent().getClassName();
            } else {
                // With the property set, an explicit intent for that class is built.
                intent = new Intent().setClassName(app, name);
            }
            // setup() takes the activity through create, start, resume and visible. A wrong class
            // name fails here with ClassNotFoundException.
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent)
                    .setup().get();
            System.out.println("Started " + name + " in " + app.getClass().getName());

            // Runs the main looper (with real time for the network threads) and follows each activity
            // the current one starts, until the app settles.
            long waited = 0;
            // Each pass sleeps 20 ms of real time so network threads make progress, then runs 100
            // ms of virtual main-looper time. waited counts virtual time only: 300 passes, at
            // least 6 s of real time.
            while (waited < MAX_START_MILLIS) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                waited += 100;
                // Takes one started activity per pass from the recorded queue.
                Intent next = shadowApp.getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    String nextName = next.getComponent().getClassName();
                    System.out.println("Started " + nextName);
                    activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(nextName), next)
                            .setup().get();
                    // Each new activity gets 30 more passes (3 s of virtual time) to settle. A
                    // splash that opens login at 5000 ms sets waited to 27000, and the loop ends
                    // at 30000 unless another activity starts.
                    waited = MAX_START_MILLIS - 3_000;
                }
            }

            System.out.println("Showing " + activity.getClass().getName());
            View root = activity.getWindow().getDecorView();
            dump(root, "");

            // Needs the decor view laid out at a non-zero size; createBitmap rejects a zero width
            // or height.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The launch.out property overrides the path; a relative path resolves against the
            // working directory.
            File out = new File(System.getProperty("launch.out", "target/launch.png"));
            try (FileOutputStream os = new FileOutputStream(out)) {
                // PNG is lossless, so the quality value has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("Screenshot " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Prints one line per view, depth-first with parents first and two spaces per level, as:
     * class, #id name, quoted text, "(gone)" or "(invisible)", and [width x height].
     */
    private static void dump(View v, String indent) {
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // Ids created at runtime have no resource entry, so the lookup throws and the id
                // is printed in hex instead.
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                line.append(" #0x").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v.getVisibility() != View.VISIBLE) {
            line.append(v.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        line.append(" [").append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }

    /** Plain-main entry: runs the JUnit test above via JUnitCore (Robolectric needs its runner). */
    public static void main(String[] args) {
        // Going through JUnitCore lets the Robolectric runner set up the environment that launch
        // needs.
        Result result = new JUnitCore().run(LaunchApp.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "launch OK" : "launch FAILED");
        // Exits with 0 on success and 1 on failure, so scripts can test the result.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
