/*
 * Renders the launcher activity once its queued main-thread work has run, then draws its whole
 * window into a bitmap and writes it out as a PNG. It also offers a plain main method that runs
 * this as a JUnit test without a build tool's test runner. That method turns the result into the
 * process exit code.
 */
package com.brilevik.cardmaker;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brilevik.cardmaker.Digital_c_activities.Digital_c_SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app: its launcher screen runs under Robolectric, the app's Android host, on a
 * phone-sized screen, which is saved as target/start-screen.png. `mvn -q test-compile exec:java`
 * runs main.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(Digital_c_SplashActivity.class).setup().get();
        // Runs the queued main-looper tasks first, so layout and posted work have finished before
        // the screen is drawn.
        shadowOf(getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; at xhdpi one dp is two pixels, so a 360
        // by 640 dp screen gives about 720 by 1280.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the working directory, so the target folder must already exist
        // there or opening the stream fails.
        File file = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start screen saved to " + file);
    }

    public static void main(String[] args) {
        // Set before JUnitCore starts Robolectric, so Android classes are instrumented at run time
        // instead of coming from preinstrumented jars.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(RunApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Any failure makes the process exit with 1, so scripts can tell a failed run apart.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
