/*
 * Covers NetWorkProvider's three tabs, the Hospitals, Clinic and Pharmacy finder activities, and
 * GetDetail. ShadowTabs gives the TabWidget one child per tab so colours can read each tab's
 * background. finder runs the same script on each finder: near-by search, switching between list
 * and map, choosing GN3, name suggestions, opening details, and the distance dialog. setDistance
 * drives the seek-bar dialog and returns what was stored under distance. titles and detail turn a
 * map or a detail screen into one string for comparison.
 */
package com.quanorix.custom.maxcare;

import static com.quanorix.custom.maxcare.AppTestSupport.click;
import static com.quanorix.custom.maxcare.AppTestSupport.gps;
import static com.quanorix.custom.maxcare.AppTestSupport.map;
import static com.quanorix.custom.maxcare.AppTestSupport.nextStarted;
import static com.quanorix.custom.maxcare.AppTestSupport.rows;
import static com.quanorix.custom.maxcare.AppTestSupport.syncWithExtras;
import static com.quanorix.custom.maxcare.AppTestSupport.tapRow;
import static com.quanorix.custom.maxcare.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/** Jobs 19, 20 and 22: NetWorkProvider's tabs, the Hospitals / Clinic / Pharmacy finders, GetDetail. */
@RunWith(RobolectricTestRunner.class)
public class ProviderFindersTest {
    /**
     * Joins the marker titles in map order, each followed by ';'. With no markers it returns an
     * empty string.
     */
    static String titles(GoogleMap map) {
        StringBuilder out = new StringBuilder();
        for (Marker m : map.getMarkers()) {
            out.append(m.getTitle()).append(';');
        }
        return out.toString();
    }

    /** Adds what Robolectric's TabHost leaves out: each tab's indicator in the TabWidget, the first tab made current. */
    @Implements(TabHost.class)
    public static class ShadowTabs extends ShadowTabHost {
        @RealObject
        TabHost host;

        @Implementation
        @Override
        protected void addTab(TabHost.TabSpec spec) {
            // super records the spec. The plain View gives the TabWidget a child per tab, whose
            // background the screen colours and colours() reads.
            super.addTab(spec);
            host.getTabWidget().addView(new View(host.getContext()));
            if (host.getTabWidget().getChildCount() == 1) {
                // Making the first tab current at the first addTab gives colours a starting
                // selection to check.
                host.setCurrentTab(0);
            }
        }
    }

    @Test
    @Config(shadows = ShadowTabs.class)
    public void networkProviderShowsThreeTabsWithIconsAndColours() {
        NetWorkProvider a = Robolectric.buildActivity(NetWorkProvider.class).setup().get();
        TabHost host = a.getTabHost();
        String[] tags = {"Hospitals", "Clinic", "Pharmacy"};
        Class<?>[] screens = {Hospitals.class, Clinic.class, Pharmacy.class};
        int[] icons = {R.drawable.icon_hospital, R.drawable.icon_clinic, R.drawable.icon_pharmacy};
        String[] titles = {"Hospitals", "Clinics", "Pharmacies"};
        for (int i = 0; i < 3; i++) {
            // The spec's content intent names the screen class, and building that screen from it
            // shows the expected title as its first visible text.
            TabHost.TabSpec spec = shadowOf(host).getSpecByTag(tags[i]);
            Intent content = shadowOf(spec).getContentAsIntent();
            assertEquals(screens[i].getName(), content.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), content).setup().get();
            assertTrue(AppTestSupport.visibleTexts(screen.getWindow().getDecorView()).startsWith(titles[i] + "\n"));
            assertEquals(icons[i], shadowOf(shadowOf(spec).getIndicatorIcon()).getCreatedFromResId());
            // Tabs show only an icon, with an empty label.
            assertEquals("", shadowOf(spec).getIndicatorLabel());
        }
        assertEquals("0", colours(host));
        // Switching to tab 2 moves the selected colour to that tab alone.
        host.setCurrentTab(2);
        assertEquals("2", colours(host));
    }

    /**
     * Returns the indices whose background is the selected colour, for example "2" when only the
     * third tab is selected. It also asserts that every other tab has the nonselected colour.
     */
    private static String colours(TabHost host) {
        String selected = "";
        for (int i = 0; i < 3; i++) {
            int colour = ((ColorDrawable) host.getTabWidget().getChildAt(i).getBackground()).getColor();
            if (colour == host.getContext().getColor(R.color.selected)) {
                selected += i;
            } else {
                assertEquals(host.getContext().getColor(R.color.nonselected), colour);
            }
        }
        return selected;
    }

    @Test
    public void findersSearchByNameNearByAndMap() throws Exception {
        syncWithExtras();
        gps(24.4539, 54.3773);
        finder(Hospitals.class, R.id.near_by, R.id.hospital_list, R.id.map,
                "Greenleaf General Hospital", "Harborlight Hospital 2.18 Km;", "Hospital");
        finder(Clinic.class, R.id.nearBy, R.id.clinic_list, R.id.map,
                "Silverpine Medical Centre", "Moonstone Family Clinic 1.62 Km;", "Clinic");
        finder(Pharmacy.class, R.id.nearBy, R.id.pharmacy_list, R.id.phmap,
                "Bluebird Pharmacy", "Lanternleaf Pharmacy 1.05 Km;", "Pharmacy");
    }

    private void finder(Class<? extends FragmentActivity> cls, int nearBy, int listId, int mapId,
                        String basic, String gn3Row, String type) {
        // Prefs are wiped so that login, plan and the 401 m distance left by the previous finder
        // run do not shape this run's near-by search.
        new Preferences(RuntimeEnvironment.getApplication()).clearAll();
        FragmentActivity a = Robolectric.buildActivity(cls).create().start().resume().get();
        ListView list = a.findViewById(listId);
        click(a, nearBy);
        click(a, R.id.searchBtn);
        // listtab switches between list and map. The map is fetched while it is showing, and the
        // second click brings the list back, with the button reading MAP.
        click(a, R.id.listtab);
        GoogleMap map = map(a, mapId);
        click(a, R.id.listtab);
        assertEquals("MAP", text(a, R.id.listtab));
        assertEquals(View.VISIBLE, list.getVisibility());
        String near = rows(list);
        // The near-by list stops at 5 km: the 4.9 km place is shown and the 5.2 km one is not.
        assertTrue(near, near.matches(type + " at 0.3 0.30 Km;" + basic + " 0.[0-9]{2} Km;" + type + " at 4.9 4.87 Km;"));
        Intent row = tapRow(a, list, 2);
        assertEquals(type + " at 4.9", row.getStringExtra("name"));
        // The distance extra is in metres: the 4.87 Km row carries 4873.6 and more digits.
        assertTrue(row.getStringExtra("distance").startsWith("4873.6"));
        click(a, R.id.listtab);
        // The markers come in a different order from the list rows, and marker 0 is the named
        // place whose info window opens its detail.
        assertEquals(basic + ";" + type + " at 4.9;" + type + " at 0.3;", titles(map));
        map.performInfoWindowClick(map.getMarkers().get(0));
        assertEquals(basic, nextStarted(a).getStringExtra("name"));

        click(a, R.id.back);
        click(a, R.id.get_network);
        // get_network reveals the linear2 panel, and choosing GN3 updates the label and the next
        // search.
        assertEquals(View.VISIBLE, a.findViewById(R.id.linear2).getVisibility());
        click(a, R.id.gn3_network);
        assertEquals("GN3 NETWORK", text(a, R.id.network));
        click(a, R.id.searchBtn);
        assertEquals(gn3Row, rows(list));

        // Names are suggested from the chosen network alone.
        AutoCompleteTextView name = a.findViewById(R.id.claim_id);
        name.setText(basic.substring(0, 4));
        // The Basic place's prefix suggests nothing once GN3 is chosen.
        assertEquals(0, name.getAdapter().getCount());
        // The row's distance is stripped to get the bare name, so "X 2.18 Km;" becomes "X".
        String gn3 = gn3Row.replaceAll(" [0-9.]+ Km;", "");
        name.setText(gn3.substring(0, 4));
        assertEquals(gn3, name.getAdapter().getItem(0));
        name.setText(gn3);
        click(a, R.id.get_details);
        Intent detail = nextStarted(a);
        assertEquals(gn3, detail.getStringExtra("name"));
        // Details opened by name carry no distance extra, unlike a tapped row.
        assertNull(detail.getStringExtra("distance"));
        name.setText("Nobody");
        click(a, R.id.get_details);
        assertNull(nextStarted(a));
        assertEquals("Please select value from dropdown", ShadowToast.getTextOfLatestToast());

        // 400 m is refused with a toast and nothing is stored, so the wiped prefs still give 0.
        // 401 m is accepted and stored.
        assertEquals(0, setDistance(a, 400));
        assertEquals("Please choose valid distance.", ShadowToast.getTextOfLatestToast());
        assertEquals(401, setDistance(a, 401));
        // No GN3 place lies within 401 m: the list loses the earlier rows and the map its markers.
        click(a, R.id.back);
        click(a, R.id.searchBtn);
        assertEquals("NO Data Found", ShadowToast.getTextOfLatestToast());
        // The list's adapter is removed rather than left holding the GN3 row.
        assertNull(list.getAdapter());
        click(a, R.id.listtab);
        // Toggling to the map shows that its markers were cleared as well.
        assertEquals("", titles(map));
    }

    @Test
    public void nearByListsKeepFiveKmFromTheirOwnPoint() throws Exception {
        syncWithExtras();
        gps(25.2048, 55.2708);
        // Logged in on RN1, each finder preselects the RN1 network, as the label shows, and
        // searches near this fix.
        new Preferences(RuntimeEnvironment.getApplication()).storeInt("login_key", 1);
        new Preferences(RuntimeEnvironment.getApplication()).storeString("net_plan", "RN1");
        Hospitals h = Robolectric.buildActivity(Hospitals.class).setup().get();
        assertEquals("RN1 NETWORK", text(h, R.id.network));
        click(h, R.id.near_by);
        click(h, R.id.searchBtn);
        assertEquals("Northwind Hospital 2.18 Km;", rows(h.findViewById(R.id.hospital_list)));
        Clinic c = Robolectric.buildActivity(Clinic.class).setup().get();
        click(c, R.id.nearBy);
        click(c, R.id.searchBtn);
        // No RN1 clinic lies near enough, so the clinic list gets no adapter and a toast appears
        // instead.
        assertNull(((ListView) c.findViewById(R.id.clinic_list)).getAdapter());
        assertEquals("NO Data Found", ShadowToast.getTextOfLatestToast());
        Pharmacy p = Robolectric.buildActivity(Pharmacy.class).setup().get();
        click(p, R.id.nearBy);
        click(p, R.id.searchBtn);
        assertEquals("Saltmarsh Pharmacy 0.92 Km;", rows(p.findViewById(R.id.pharmacy_list)));
    }

    @Test
    public void detailShowsTheProviderItIsGiven() throws Exception {
        syncWithExtras();
        gps(24.4539, 54.3773);
        Hospitals h = Robolectric.buildActivity(Hospitals.class).setup().get();
        ((TextView) h.findViewById(R.id.claim_id)).setText("Greenleaf General Hospital");
        click(h, R.id.get_details);
        GetDetail d = Robolectric.buildActivity(GetDetail.class, nextStarted(h)).setup().get();
        // A detail opened by name has an empty distance, which trim removes from the end of the
        // string.
        assertEquals("Greenleaf General Hospital 1 Sample Street, Abu Dhabi 000-2001 000-1001 Abu Dhabi 24.4600, 54.3800",
                detail(d));
        click(h, R.id.near_by);
        click(h, R.id.searchBtn);
        d = Robolectric.buildActivity(GetDetail.class, tapRow(h, h.findViewById(R.id.hospital_list), 0)).setup().get();
        // A tapped row's detail ends with its distance in metres.
        assertTrue(detail(d), detail(d).matches("Hospital at 0.3 Hospital at 0.3 Road phone fax Abu Dhabi 24.4566, 54.3773 29\\d\\.\\d+ m"));
    }

    /**
     * Joins the seven detail texts with spaces and trims the ends, so an empty last field leaves
     * no trailing space.
     */
    private static String detail(Activity d) {
        String out = "";
        for (int id : new int[]{R.id.name, R.id.address, R.id.phone, R.id.fax, R.id.region, R.id.location, R.id.distance}) {
            out += " " + text(d, id);
        }
        return out.trim();
    }

    /**
     * Sets the seek bar to a number of metres, confirms, and idles the looper so the positive
     * button's work runs. It then returns the stored distance, which is the earlier value when the
     * choice is refused.
     */
    static int setDistance(Activity a, int metres) {
        click(a, R.id.three_dot);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(metres);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return new Preferences(a).getInt("distance");
    }
}
