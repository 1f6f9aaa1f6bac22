package com.quanorix.custom.maxcare;

import static com.quanorix.custom.maxcare.AppTestSupport.nextStarted;
import static com.quanorix.custom.maxcare.AppTestSupport.runStartedServices;
import static com.quanorix.custom.maxcare.AppTestSupport.visibleTexts;
import static com.quanorix.custom.maxcare.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the launcher syncs the providers and lands on Home's menu when logged out. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void splashSyncsProvidersAndLandsOnHomeMenu() {
        AppTestSupport.server();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One-element array so the lambda can add to it. The sum builds up across polls because
        // runStartedServices drains the started-service queue each time, so a service run on an
        // earlier pass still counts.
        int[] synced = {0};
        waitFor(() -> (synced[0] += runStartedServices()) > 0);
        assertTrue(splash.isFinishing());
        assertEquals(16, new DatabaseHandler(splash).readprovider().size());

        Intent next = nextStarted(splash);
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        // Home is built from the splash's own intent, so whatever extras the splash put on it
        // reach Home.
        Home home = Robolectric.buildActivity(Home.class, next).setup().get();
        String texts = visibleTexts(home.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Claim Status") && texts.contains("Network Providers"));
    }
}
