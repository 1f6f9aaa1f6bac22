/*
 * Runs the app's launch path once and reports what it shows instead of asserting. SplashActivity
 * is set up, started services run until at least one has, and the activity named by the splash's
 * next intent is built from that intent. That screen's visible texts and the provider row count go
 * to standard output, and its decor view is drawn into a PNG. Drawing relies on the native
 * graphics mode set on the class.
 */
package com.quanorix.custom.maxcare;

import static com.quanorix.custom.maxcare.AppTestSupport.nextStarted;
import static com.quanorix.custom.maxcare.AppTestSupport.runStartedServices;
import static com.quanorix.custom.maxcare.AppTestSupport.visibleTexts;
import static com.quanorix.custom.maxcare.AppTestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: opens the app as its launcher does, against the API stand-in, prints the visible
 * texts of the screen it lands on and saves it as target/start-screen.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Called before the splash is built, for its effect only; the returned server is not kept.
        AppTestSupport.server();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        int[] synced = {0};
        waitFor(() -> (synced[0] += runStartedServices()) > 0);
        Intent next = nextStarted(splash);
        // The next screen is not fixed: its class is loaded by the name in the intent and must be
        // an Activity, or asSubclass throws ClassCastException.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        System.out.print(visibleTexts(root));
        System.out.println("providers in the local table: " + new DatabaseHandler(screen).readprovider().size());
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target folder must
        // exist or FileOutputStream throws FileNotFoundException.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + png.getAbsolutePath());
    }
}
