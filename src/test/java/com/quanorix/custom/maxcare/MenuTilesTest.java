/*
 * Checks Home's menu tiles under Robolectric: which screen each tile starts for a logged-in
 * member, what a logged-out tap stores and opens, and what the RN1 plan hides. prefs has to run
 * before home, because Home reads the stored login and plan as it is built. home sets the GPS
 * provider on the shadow LocationManager only after setup, so only work done on a tap sees that
 * state.
 */
package com.quanorix.custom.maxcare;

import static android.location.LocationManager.GPS_PROVIDER;
import static com.quanorix.custom.maxcare.AppTestSupport.nextStarted;
import static com.quanorix.custom.maxcare.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: MenuScreen's tiles on Home, logged in and out, by plan, with GPS on and off. */
@RunWith(RobolectricTestRunner.class)
public class MenuTilesTest {
    /**
     * Writes the login flag and plan straight into the app's Preferences and returns them, so a
     * test can later read keys the screen writes, such as help.
     */
    private static Preferences prefs(int login, String plan) {
        Preferences p = new Preferences(RuntimeEnvironment.getApplication());
        p.storeInt("login_key", login);
        p.storeString("net_plan", plan);
        return p;
    }

    private static Home home(boolean gps) {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        shadowOf(home.getSystemService(LocationManager.class)).setProviderEnabled(GPS_PROVIDER, gps);
        return home;
    }

    /**
     * performClick returns true only when a listener is attached. Each call takes one started
     * intent, so successive taps on the same Home each read their own target. A tap that starts
     * nothing makes nextStarted give null, and this line then throws.
     */
    private static String opens(Home home, int tile) {
        assertTrue(home.findViewById(tile).performClick());
        return nextStarted(home).getComponent().getClassName();
    }

    @Test
    public void loggedInTilesOpenTheirScreens() {
        prefs(1, "GN3").storeString("card_id", "MC-100-0001");
        Home home = home(true);
        assertEquals(HelpActivity.class.getName(), opens(home, R.id.rl_helpp));
        // The help tile also finishes Home, but the later taps still work on the same built
        // activity object.
        assertTrue(home.isFinishing());
        assertEquals(CheckinActivity.class.getName(), opens(home, R.id.rl_check_in));
        assertEquals(ClaimListActivity.class.getName(), opens(home, R.id.rl_claim_status));
        assertEquals(CardStatus.class.getName(), opens(home, R.id.rl_card_status));
        assertEquals(NetWorkProvider.class.getName(), opens(home, R.id.rl_network_pro));
        assertEquals(SendGrievance.class.getName(), opens(home, R.id.rl_send_grivance));
        assertEquals(CustomerSatisfaction.class.getName(), opens(home, R.id.rl_customer_status));
        assertEquals(ContactUsActivity.class.getName(), opens(home, R.id.rl_contact_us));
    }

    @Test
    public void loggedOutTilesStoreTheirHelpCodeAndOpenLogin() {
        Preferences p = prefs(0, "GN");
        Home home = home(true);
        // tiles and codes pair by index: each logged-out tap writes its code under help and then
        // opens CorporateLogin.
        int[] tiles = {R.id.rl_helpp, R.id.rl_check_in, R.id.rl_claim_status, R.id.rl_card_status};
        String[] codes = {"1", "2", "4", "5"};
        for (int i = 0; i < tiles.length; i++) {
            assertEquals(CorporateLogin.class.getName(), opens(home, tiles[i]));
            // Checked inside the loop because every tap overwrites the same key.
            assertEquals(codes[i], p.getString("help"));
        }
    }

    @Test
    public void otherPlansHideHelpAndCheckInAndGpsOffOffersSettings() {
        prefs(1, "RN1");
        Home home = home(false);
        for (int tile : new int[]{R.id.rl_helpp, R.id.rl_check_in}) {
            assertEquals(View.GONE, home.findViewById(tile).getVisibility());
            // A GONE tile has no listener either, since performClick reports false only in that
            // case.
            assertFalse(home.findViewById(tile).performClick());
        }
        assertFalse(visibleTexts(home.findViewById(R.id.container)).contains("Help"));
        assertTrue(home.findViewById(R.id.rl_network_pro).performClick());
        // With GPS off, the network tile starts nothing and shows a dialog instead.
        assertNull(nextStarted(home));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work posted by the positive button run before its intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(home).getAction());
    }
}
