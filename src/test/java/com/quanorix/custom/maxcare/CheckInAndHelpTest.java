package com.quanorix.custom.maxcare;

import static com.quanorix.custom.maxcare.AppTestSupport.gps;
import static com.quanorix.custom.maxcare.AppTestSupport.last;
import static com.quanorix.custom.maxcare.AppTestSupport.nextStarted;
import static com.quanorix.custom.maxcare.AppTestSupport.row;
import static com.quanorix.custom.maxcare.AppTestSupport.start;
import static com.quanorix.custom.maxcare.AppTestSupport.sync;
import static com.quanorix.custom.maxcare.AppTestSupport.syncProviders;
import static com.quanorix.custom.maxcare.AppTestSupport.tap;
import static com.quanorix.custom.maxcare.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 17 and 18: CheckinActivity, CheckInNumberActivity, MenuScreen's help tile, HelpActivity. */
@RunWith(RobolectricTestRunner.class)
public class CheckInAndHelpTest {
    private Application app;
    private Preferences pref;

    @Before
    public void setUp() {
        AppTestSupport.server();
        app = RuntimeEnvironment.getApplication();
        pref = new Preferences(app);
        pref.storeInt("login_key", 1);
        pref.storeString("net_plan", "GN3");
        pref.storeString("card_id", "MC-100-0001");
        pref.storeString("mobile", "0501234567");
        // "help" starts at "1" so the help tests can see it reset to "0" once a request succeeds.
        pref.storeString("help", "1");
    }

    @Test
    public void checkinListsNearProvidersNearestFirstAndTapChecksInWithStoredMobile() {
        // Grants location permission, sets the GPS fix and fills the provider table. All of this
        // happens before start() builds the activity.
        fix(24.4539, 54.3773);
        CheckinActivity a = start(CheckinActivity.class);
        ListView lv = a.findViewById(R.id.hospital_list);
        // 13 rows lie within 5 km of the fix. The loop checks each row's distance is below 5 and
        // no smaller than the row before it.
        assertEquals(13, lv.getCount());
        String[] nearest = {"Dr. Quill Imaginary Clinic", "Greenleaf General Hospital", "Bluebird Pharmacy", "Silverpine Medical Centre"};
        // prev starts at 0, so the first row only has to show a non-negative distance.
        double prev = 0;
        // Holds the position of the provider whose name carries "!", found while the rows are
        // walked.
        int saintIda = -1;
        for (int i = 0; i < 13; i++) {
            String[] row = row(lv, i).split("\\|");
            if (i < 4) {
                assertEquals(nearest[i], row[0]);
            }
            saintIda = row[0].equals("Saint Ida!s Clinic") ? i : saintIda;
            // A distance cell reads like "0.3 Km", so the suffix is stripped before parsing.
            double km = Double.parseDouble(row[1].replace(" Km", ""));
            assertTrue(row[1], km >= prev && km < 5);
            prev = km;
        }
        // The app stores and sends "!" for "'" in a provider's name.
        tap(lv, saintIda);
        // The toast shows the name with an apostrophe, while the request below carries "!".
        waitFor(() -> "You are checked in at Saint Ida's Clinic".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("MC-100-0001|0501234567|Saint Ida!s Clinic", sent("checkin"));
        // After a successful check-in the activity starts itself again and finishes the current
        // instance.
        assertEquals(CheckinActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void checkinTakesAProviderWithoutLatitudeAsFarAway() throws Exception {
        // Sets permission and GPS directly instead of calling fix(), because sync() already runs
        // syncProviders before adding its own row.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps(24.4539, 54.3773);
        // The latitude field is empty. The list still has 13 rows and the same nearest row, so
        // this provider is not counted among the near ones.
        sync("No Latitude Clinic|Clinic|Basic||54.3773|Abu Dhabi");
        ListView lv = start(CheckinActivity.class).findViewById(R.id.hospital_list);
        assertEquals(13, lv.getCount());
        assertEquals("Dr. Quill Imaginary Clinic", row(lv, 0).split("\\|")[0]);
    }

    @Test
    public void checkinWithoutMobileAsksForTheNumberStoresItAndChecksIn() {
        fix(24.4539, 54.3773);
        // An empty stored mobile sends the tap to CheckInNumberActivity instead of checking in at
        // once.
        pref.storeString("mobile", "");
        CheckinActivity a = start(CheckinActivity.class);
        // Position 2 is Bluebird Pharmacy, by the nearest-first order the first test checks.
        tap(a.findViewById(R.id.hospital_list), 2);
        Intent i = nextStarted(a);
        assertEquals(CheckInNumberActivity.class.getName(), i.getComponent().getClassName());
        CheckInNumberActivity n = Robolectric.buildActivity(CheckInNumberActivity.class, i).setup().get();
        // The request count is taken before submitting so the test can prove the two rejected
        // submissions sent nothing.
        int before = AppTestSupport.server().requests("checkin").size();
        TextView mobile = n.findViewById(R.id.edt_mobile_no);
        n.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter mobile NO", mobile.getError().toString());
        // Five digits pass the empty check but fail the length check. The ten-digit number below
        // is accepted.
        mobile.setText("05076");
        n.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter valid mobile NO", mobile.getError().toString());
        assertEquals(before, AppTestSupport.server().requests("checkin").size());
        mobile.setText("0507654321");
        n.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "You are checked in at Bluebird Pharmacy".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("MC-100-0001|0507654321|Bluebird Pharmacy", sent("checkin"));
        // The accepted number is saved as the member's mobile for later check-ins.
        assertEquals("0507654321", pref.getString("mobile"));
        assertEquals(CheckinActivity.class.getName(), nextStarted(n).getComponent().getClassName());
    }

    @Test
    public void checkinShowsTheServersErrorAndNothingWithoutAFix() {
        // With no permission and no fix yet, the activity shows the not-found text and hides the
        // list.
        CheckinActivity none = start(CheckinActivity.class);
        assertEquals(View.VISIBLE, none.findViewById(R.id.txt_not_found).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.hospital_list).getVisibility());

        fix(24.4539, 54.3773);
        pref.storeString("card_id", "MC-999-0000");
        CheckinActivity a = start(CheckinActivity.class);
        tap(a.findViewById(R.id.hospital_list), 0);
        assertEquals("Error|Card not found", dialog());

        // Built directly with the extra key spelled "povider_name", as the check-in number screen
        // reads it.
        Intent i = new Intent(app, CheckInNumberActivity.class).putExtra("povider_name", "Bluebird Pharmacy");
        CheckInNumberActivity n = Robolectric.buildActivity(CheckInNumberActivity.class, i).setup().get();
        ((TextView) n.findViewById(R.id.edt_mobile_no)).setText("0501112222");
        n.findViewById(R.id.btn_submit).performClick();
        assertEquals("Error|Card not found", dialog());
        // The number is stored even though the server rejected the check-in.
        assertEquals("0501112222", pref.getString("mobile"));
    }

    @Test
    public void helpTileWithStoredMobileSendsHelpAndResetsTheCode() {
        Home h = start(Home.class);
        // With a stored mobile, the help tile sends the request straight from Home, with no extra
        // screen.
        h.findViewById(R.id.rl_helpp).performClick();
        assertEquals("Success|Thank you, our team will call you on 0501234567 shortly", dialog());
        assertEquals("MC-100-0001|0501234567", sent("help"));
        assertEquals("0", pref.getString("help"));
    }

    @Test
    public void helpTileWithoutMobileOpensHelpActivityWhichChecksAndSends() {
        pref.storeString("mobile", "");
        Home h = start(Home.class);
        // Taken before the tap, to prove that rejected entries on HelpActivity send no help
        // request.
        int before = AppTestSupport.server().requests("help").size();
        h.findViewById(R.id.rl_helpp).performClick();
        Intent i = nextStarted(h);
        assertEquals(HelpActivity.class.getName(), i.getComponent().getClassName());
        // Home finishes when it hands over to HelpActivity.
        assertTrue(h.isFinishing());
        HelpActivity a = Robolectric.buildActivity(HelpActivity.class, i).setup().get();
        TextView mobile = a.findViewById(R.id.edt_mobile_no);
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter mobile NO", mobile.getError().toString());
        mobile.setText("050123");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter valid mobile NO", mobile.getError().toString());
        assertEquals(before, AppTestSupport.server().requests("help").size());
        // The help code stays "1" until a request actually succeeds.
        assertEquals("1", pref.getString("help"));
        mobile.setText("0509998888");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("Success|Thank you, our team will call you on 0509998888 shortly", dialog());
        assertEquals("MC-100-0001|0509998888", sent("help"));
        assertEquals("0509998888|0", pref.getString("mobile") + "|" + pref.getString("help"));
    }

    /**
     * Same order every test needs: permission, then GPS fix, then the provider sync.
     */
    private void fix(double lat, double lng) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps(lat, lng);
        syncProviders();
    }

    /**
     * Waits for a showing appcompat AlertDialog. It reads the title through the appcompat id and
     * the message through the platform id, and returns them as "title|message".
     */
    private static String dialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText() + "|" + ((TextView) d.findViewById(android.R.id.message)).getText();
    }

    /**
     * Uses the last logged request for the act. The provider is appended only when present, so
     * help requests give two fields and check-ins give three.
     */
    private static String sent(String act) {
        Map<String, String> p = last(act);
        return p.get("card_no") + "|" + p.get("mobile") + (p.containsKey("provider") ? "|" + p.get("provider") : "");
    }
}
