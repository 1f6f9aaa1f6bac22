package com.quanorix.custom.maxcare;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.quanorix.custom.maxcare.stub.ApiServer;
import com.quanorix.custom.maxcare.util.JSONParser;
import com.quanorix.custom.maxcare.util.Scripts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** What the tests share: the API stand-in, waiting for the app's background work, the host's part, and screen steps. */
public final class AppTestSupport {
    private static final String[] KEYS = {"PROVIDER", "PROVIDER_TYPE", "NETWORK_PLAN", "Latitude", "Longitude", "STATE"};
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
                startSync(intent);
                n++;
            }
        }
        return n;
    }

    /** Starts Dataservices as the host does and waits until it has stored the rows and stopped itself. */
    public static void startSync(Intent intent) {
        Dataservices service = Robolectric.buildService(Dataservices.class, intent).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    /** Fills the provider table as the app does: the server's ProvidersList reply handed to Dataservices. */
    public static void syncProviders() {
        Map<String, String> params = new HashMap<>();
        params.put("act", "ProvidersList");
        String reply = JSONParser.httpService(Scripts.ClaimStatus(), params, "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Dataservices.class).putExtra("data", reply);
        startSync(intent);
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

    /** The parameters of the last request received for the act. */
    public static Map<String, String> last(String act) {
        List<Map<String, String>> all = server().requests(act);
        return all.get(all.size() - 1);
    }

    /** Fills the provider table from the server, then adds the given rows (id|type|plan|lat|lng|state) the same way. */
    public static void sync(String... rows) throws Exception {
        server();
        syncProviders();
        JSONArray list = new JSONArray();
        for (String row : rows) {
            String[] f = row.split("\\|");
            JSONObject o = new JSONObject().put("PROVIDER_ID", f[0]).put("BUILDING_ADDRESS", f[0] + " Road")
                    .put("FAX", "fax").put("PHONE", "phone").put("REGION", f[5]).put("PROVIDER_CODE", f[0]);
            for (int i = 0; i < KEYS.length; i++) {
                o.put(KEYS[i], f[i]);
            }
            list.put(o);
        }
        Intent in = new Intent(RuntimeEnvironment.getApplication(), Dataservices.class)
                .putExtra("data", new JSONObject().put("success", 1).put("providerslist", list).toString());
        startSync(in);
    }

    /** Syncs the providers plus a Basic one of each type at 0.3, 4.9, 5.2, 9.9 and 10.1 km north of Abu Dhabi. */
    public static void syncWithExtras() throws Exception {
        List<String> rows = new ArrayList<>();
        for (String type : new String[]{"Hospital", "Clinic", "Pharmacy", "Clinic Individual Doctor"}) {
            for (String[] d : new String[][]{{"10.1", "24.5454"}, {"9.9", "24.5429"}, {"5.2", "24.5004"}, {"4.9", "24.4979"},
                    {"0.3", "24.4566"}}) {
                rows.add(type + " at " + d[0] + "|" + type + "|Basic|" + d[1] + "|54.3773|Abu Dhabi");
            }
        }
        sync(rows.toArray(new String[0]));
    }

    /** Turns GPS on with the given last known fix. */
    public static void gps(double lat, double lng) {
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(lat);
        loc.setLongitude(lng);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
    }

    /** The map of the activity's map fragment with the given id. */
    public static GoogleMap map(FragmentActivity a, int id) {
        GoogleMap[] map = {null};
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(id)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** Builds, sets up and shows the activity, and runs what it posted. */
    public static <T extends Activity> T start(Class<T> c) {
        T a = Robolectric.buildActivity(c).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Clicks the view with the given id, checks that it took the click, and runs what it posted. */
    public static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text into the field one character at a time, as a keyboard does. */
    public static void type(TextView field, String text) {
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    /** Taps the date field and sets the date in the picker it opens: the platform's dialog or the app's own. */
    public static void pickDate(Activity a, int id, int year, int month, int day) {
        click(a, id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof DatePickerDialog) {
            ((DatePickerDialog) dialog).updateDate(year, month, day);
            ((DatePickerDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((DatePicker) dialog.findViewById(R.id.dp)).updateDate(year, month, day);
            dialog.findViewById(R.id.txt_ok).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The error shown on the field with the given id ("null" when none). */
    public static String error(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getError());
    }

    /** The text of the view with the given id. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of the views with the given ids, joined by "|". */
    public static String texts(Activity a, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(s.length() > 0 ? "|" : "").append(((TextView) a.findViewById(id)).getText());
        }
        return s.toString();
    }

    /** The visible texts of the list's row, each followed by "|". */
    public static String row(ListView lv, int i) {
        return visibleTexts(lv.getAdapter().getView(i, null, lv)).replace('\n', '|');
    }

    /** Each provider row of the list as "name distance;". */
    public static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.append(((TextView) row.findViewById(R.id.text1)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.text2)).getText()).append(';');
        }
        return out.toString();
    }

    /** Taps the list's item at the given position. */
    public static void tap(AdapterView<?> list, int i) {
        shadowOf(list).populateItems();
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** Taps the list's item at the given position and gives the activity it started. */
    public static Intent tapRow(Activity a, ListView list, int i) {
        tap(list, i);
        return nextStarted(a);
    }

    /** The class name of the next activity the given one starts, once it has started one. */
    public static String opened(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return nextStarted(activity).getComponent().getClassName();
    }

    /** The showing alert dialog whose message contains the text, once there is one. */
    public static AlertDialog dialogSaying(String text) {
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains(text);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses the dialog's button and runs what it posted. */
    public static void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
