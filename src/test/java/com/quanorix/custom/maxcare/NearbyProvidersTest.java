/*
 * Exercises the provider lists on Home's hospital, clinic and pharmacy tabs and in
 * DataListActivity, against synced place data and a faked GPS fix. Each test syncs, then sets the
 * fix, then builds activities, so the lists are computed from that state. tab switches Home's
 * TabLayout and reads the tab's list. dataList starts DataListActivity with the same str and
 * network extras that Home's search sends. syncWithExtras adds generated places named "<type> at
 * <km>" at known distances, so the expected rows show where the 10 km cut falls.
 */
package com.quanorix.custom.maxcare;

import static com.quanorix.custom.maxcare.AppTestSupport.click;
import static com.quanorix.custom.maxcare.AppTestSupport.gps;
import static com.quanorix.custom.maxcare.AppTestSupport.nextStarted;
import static com.quanorix.custom.maxcare.AppTestSupport.rows;
import static com.quanorix.custom.maxcare.AppTestSupport.sync;
import static com.quanorix.custom.maxcare.AppTestSupport.syncWithExtras;
import static com.quanorix.custom.maxcare.AppTestSupport.tapRow;
import static com.quanorix.custom.maxcare.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 21: Home's HospitalFragment, ClinicFragment and PharmacyFragment, and DataListActivity. */
@RunWith(RobolectricTestRunner.class)
public class NearbyProvidersTest {
    /**
     * Positions 3, 4 and 5 are the hospital, clinic and pharmacy tabs in these tests. Idling lets
     * the selected tab's fragment attach. All three tabs expose their list under the same
     * hospital_list id.
     */
    private static ListView tab(Home home, int position) {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
        return home.findViewById(R.id.hospital_list);
    }

    private static Activity dataList(String str, String type) {
        return Robolectric.buildActivity(DataListActivity.class, new Intent().putExtra("str", str).putExtra("network", type))
                .setup().get();
    }

    @Test
    public void homeTabsListProvidersWithinTenKmNearestFirst() throws Exception {
        syncWithExtras();
        gps(24.4539, 54.3773);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Each entry holds the tab position, the type label, the named place expected second, and
        // the rows DataListActivity lists before the 4.9 km place.
        String[][] tabs = {{"3", "Hospital", "Greenleaf General Hospital", "Hospital at 0.3 0.30 Km;Greenleaf General Hospital 0.73 Km;"
                + "Northwind Hospital 2.18 Km;Harborlight Hospital 2.18 Km;Maplecrest Hospital 2.35 Km;"},
                {"4", "Clinic Individual Doctor", "Dr. Quill Imaginary Clinic", "Clinic Individual Doctor at 0.3 0.30 Km;"
                        + "Dr. Quill Imaginary Clinic 0.68 Km;Dr. Wren Notreal Clinic 1.05 Km;"},
                {"5", "Pharmacy", "Bluebird Pharmacy", "Pharmacy at 0.3 0.30 Km;Bluebird Pharmacy 0.82 Km;"
                        + "Lanternleaf Pharmacy 1.05 Km;Foxglove Pharmacy 1.77 Km;"}};
        for (String[] t : tabs) {
            ListView list = tab(home, Integer.parseInt(t[0]));
            String shown = rows(list);
            // The generated places at 0.3, 4.9, 5.2 and 9.9 km are listed but the 10.1 km one is
            // not. The named place's distance is matched loosely, to two decimals under one
            // kilometre.
            assertTrue(shown, shown.matches(t[1] + " at 0.3 0.30 Km;" + t[2] + " 0.[0-9]{2} Km;" + t[1] + " at 4.9 4.87 Km;"
                    + t[1] + " at 5.2 5.15 Km;" + t[1] + " at 9.9 9.86 Km;"));
            // Row 1 is the named place. Its distance extra is carried in metres, so a
            // sub-kilometre place stays under 1000.
            Intent row = tapRow(home, list, 1);
            assertEquals(t[2], row.getStringExtra("name"));
            assertTrue(Double.parseDouble(row.getStringExtra("distance")) < 1000);

            click(home, R.id.searchby_name);
            assertEquals(View.VISIBLE, home.findViewById(R.id.linear1).getVisibility());
            AutoCompleteTextView name = home.findViewById(R.id.name_AutoCompleteTextView);
            // The clinic tab suggests the Basic plan's clinics alone: "S" gives Silverpine Medical Centre, neither
            // Saint Ida's Clinic (RN1) nor Saltmarsh Pharmacy.
            boolean clinics = t[1].startsWith("Clinic");
            // For hospital and pharmacy, the first four letters of the name give exactly one
            // suggestion, the name itself.
            name.setText(clinics ? "S" : t[2].substring(0, 4));
            assertEquals(clinics ? "Silverpine Medical Centre" : t[2], name.getAdapter().getItem(0));
            assertEquals(1, name.getAdapter().getCount());
            name.setText(t[2]);
            click(home, R.id.get_details);
            assertEquals(t[2], nextStarted(home).getStringExtra("name"));
            // A name that is not in the dropdown starts nothing and only shows a toast.
            name.setText("Nobody");
            click(home, R.id.get_details);
            assertNull(nextStarted(home));
            assertEquals("Please select value from dropdown", ShadowToast.getTextOfLatestToast());

            click(home, R.id.get_network);
            // Item 1 of the network dialog picks GN3.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            assertEquals("GN3 Network", text(home, R.id.network));

            click(home, R.id.near_by);
            // The near-by search starts DataListActivity with str "ten" and the tab's type as
            // network.
            click(home, R.id.searchBtn);
            Intent search = nextStarted(home);
            assertEquals("ten " + t[1], search.getStringExtra("str") + " " + search.getStringExtra("network"));
            Activity more = Robolectric.buildActivity(DataListActivity.class, search).setup().get();
            ListView moreList = more.findViewById(R.id.hospital_list);
            // DataListActivity lists more named places than Home's tab, in distance order; its
            // extra rows come before the 4.9 km place.
            assertTrue(rows(moreList).startsWith(t[3] + t[1] + " at 4.9 4.87 Km;"));
            assertEquals(t[2], tapRow(more, moreList, 1).getStringExtra("name"));
        }
    }

    @Test
    public void tenKmLimitAndFallBackToAllPlaces() throws Exception {
        syncWithExtras();
        gps(24.4539, 54.3773);
        String near = "Clinic Individual Doctor at 0.3 0.30 Km;Dr. Quill Imaginary Clinic 0.68 Km;Dr. Wren Notreal Clinic 1.05 Km;"
                + "Clinic Individual Doctor at 4.9 4.87 Km;Clinic Individual Doctor at 5.2 5.15 Km;Clinic Individual Doctor at 9.9 9.86 Km;";
        // With str "ten", only places within 10 km are listed, nearest first, so the 10.1 km place
        // is dropped.
        assertEquals(near, rows(dataList("ten", "Clinic Individual Doctor").findViewById(R.id.hospital_list)));
        // load_more keeps the same order but adds every farther place.
        assertEquals(near + "Clinic Individual Doctor at 10.1 10.14 Km;Dr. Ember Madeup Clinic 141.44 Km;",
                rows(dataList("load_more", "Clinic Individual Doctor").findViewById(R.id.hospital_list)));
        // From this fix every place is over 360 km away, so nothing lies within 10 km and the list
        // falls back to all places, nearest first.
        gps(23.588, 58.3829);
        assertEquals("Saltmarsh Pharmacy 362.20 Km;Bluebird Pharmacy 417.91 Km;Pharmacy at 0.3 418.69 Km;Lanternleaf Pharmacy 419.34 Km;"
                        + "Pharmacy at 4.9 419.70 Km;Pharmacy at 5.2 419.76 Km;Foxglove Pharmacy 420.29 Km;Pharmacy at 9.9 420.86 Km;"
                        + "Pharmacy at 10.1 420.92 Km;", rows(dataList("ten", "Pharmacy").findViewById(R.id.hospital_list)));
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Home's hospital tab falls back the same way and also lists places beyond 10 km.
        assertEquals("Dunesong Hospital 362.92 Km;Greenleaf General Hospital 418.50 Km;Hospital at 0.3 418.69 Km;Hospital at 4.9 419.70 Km;"
                + "Hospital at 5.2 419.76 Km;Hospital at 9.9 420.86 Km;Hospital at 10.1 420.92 Km;", rows(tab(home, 3)));
    }

    @Test
    public void placeWithoutLongitudeIsMeasuredFromZeroZero() throws Exception {
        // sync adds one pharmacy with an empty longitude field and no generated places. Measured
        // from 0,0, that pharmacy is far outside 10 km, and because other places remain in range,
        // no fallback brings it back.
        sync("Pharmacy without longitude|Pharmacy|Basic|24.4566||Abu Dhabi");
        gps(24.4539, 54.3773);
        assertEquals("Bluebird Pharmacy 0.82 Km;Lanternleaf Pharmacy 1.05 Km;Foxglove Pharmacy 1.77 Km;",
                rows(dataList("ten", "Pharmacy").findViewById(R.id.hospital_list)));
        // Logged out, Home's pharmacy tab keeps only one of the three pharmacies in range.
        assertEquals("Bluebird Pharmacy 0.82 Km;", rows(tab(Robolectric.buildActivity(Home.class).setup().get(), 5)));
    }

    @Test
    public void homeTabsListTheLoggedInMembersPlan() throws Exception {
        sync();
        gps(24.4539, 54.3773);
        new Preferences(RuntimeEnvironment.getApplication()).storeInt("login_key", 1);
        new Preferences(RuntimeEnvironment.getApplication()).storeString("net_plan", "GN3");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Logged in on GN3, each tab lists a single place, and none of them is the one the
        // logged-out tabs show.
        assertEquals("Harborlight Hospital 2.18 Km;", rows(tab(home, 3)));
        assertEquals("Dr. Wren Notreal Clinic 1.05 Km;", rows(tab(home, 4)));
        assertEquals("Lanternleaf Pharmacy 1.05 Km;", rows(tab(home, 5)));
    }
}
