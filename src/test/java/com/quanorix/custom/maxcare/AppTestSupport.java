package com.quanorix.custom.maxcare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorix.custom.maxcare.stub.ApiServer;
import com.quanorix.custom.maxcare.util.JSONParser;
import com.quanorix.custom.maxcare.util.Scripts;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: the API stand-in, waiting for the app's background work, and the host's part. */
public final class AppTestSupport {
    private static ApiServer server;

    private AppTestSupport() {
    }

    /** Starts the API stand-in once and points the app at it. */
    public static synchronized ApiServer server() {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("maxcare.api.url", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper until the condition holds (AsyncTask, Volley and Retrofit answer on it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Plays the host's part for a started service: runs each Dataservices start the app asked for. */
    public static int runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        int n = 0;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (Dataservices.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(Dataservices.class, intent).create().startCommand(0, 1);
                n++;
            }
        }
        return n;
    }

    /** Fills the provider table as the app does: the server's ProvidersList reply handed to Dataservices. */
    public static void syncProviders() {
        Map<String, String> params = new HashMap<>();
        params.put("act", "ProvidersList");
        String reply = JSONParser.httpService(Scripts.ClaimStatus(), params, "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Dataservices.class).putExtra("data", reply);
        Robolectric.buildService(Dataservices.class, intent).create().startCommand(0, 1);
    }

    /** The activity that the given one started last, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Every visible text on the screen, one per line. */
    public static String visibleTexts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
