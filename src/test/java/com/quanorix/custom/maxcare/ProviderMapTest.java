/*
 * Robolectric tests drive NetworkPlainActivity with a GPS fix and read its map back as one string
 * of title/hue pairs, so every expectation checks marker order as well as content. The first test
 * walks the type checkboxes, the filter panel with its name suggestions, the info-window click and
 * the options menu that anchors, hides and shows the sliding panel. The second runs filter
 * combinations alone. Both call sync() before building the activity. filter() must be given all
 * four fields in the order network, name, emirate, provider type.
 */
package com.quanorix.custom.maxcare;

import static com.quanorix.custom.maxcare.AppTestSupport.click;
import static com.quanorix.custom.maxcare.AppTestSupport.gps;
import static com.quanorix.custom.maxcare.AppTestSupport.map;
import static com.quanorix.custom.maxcare.AppTestSupport.nextStarted;
import static com.quanorix.custom.maxcare.AppTestSupport.sync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.quanorix.custom.maxcare.slidingpannel.SlidingUpPanelLayout;
import com.quanorix.custom.maxcare.slidingpannel.SlidingUpPanelLayout.PanelState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 23: NetworkPlainActivity's markers by type, checkboxes, filter panel, menu and info windows. */
@RunWith(RobolectricTestRunner.class)
public class ProviderMapTest {
    /**
     * Every provider with its expected hue, in map order, as markers() renders it: hospitals carry
     * 240, pharmacies 0 and clinics 60. This is the expected result whenever no checkbox or filled
     * field narrows the map.
     */
    private static final String ALL = "Greenleaf General Hospital/240;Bluebird Pharmacy/0;Dr. Quill Imaginary Clinic/60;"
            + "Harborlight Hospital/240;Lanternleaf Pharmacy/0;Dr. Wren Notreal Clinic/60;Northwind Hospital/240;Foxglove Pharmacy/0;"
            + "Maplecrest Hospital/240;Dunesong Hospital/240;Saltmarsh Pharmacy/0;Dr. Ember Madeup Clinic/60;";

    /**
     * Writes each marker as title, slash, hue truncated to int, then semicolon, in getMarkers()
     * order; an empty map gives the empty string.
     */
    private static String markers(GoogleMap map) {
        StringBuilder out = new StringBuilder();
        for (Marker m : map.getMarkers()) {
            out.append(m.getTitle()).append('/').append((int) m.getIcon().hue).append(';');
        }
        return out.toString();
    }

    /**
     * Fills the four filter fields by position from fields, then presses submit. Fewer than four
     * arguments throw ArrayIndexOutOfBoundsException before the click. An empty string leaves that
     * criterion unset, as the second test shows.
     */
    private static void filter(NetworkPlainActivity a, String... fields) {
        int[] ids = {R.id.network_sppiner, R.id.provider_name, R.id.emirates_sppiner, R.id.provider_sppiner};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) a.findViewById(ids[i])).setText(fields[i]);
        }
        click(a, R.id.btn_submit);
    }

    /**
     * Sends a down and an up 50 ms apart at the same point (x 160), so the panel gets a tap rather
     * than a drag.
     */
    private static void tap(SlidingUpPanelLayout panel, float y) {
        long t = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, y, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 160, y, 0));
    }

    @Test
    public void mapShowsProvidersByTypeAndFilters() throws Exception {
        sync();
        // The fix is set before the activity is built; the distance checked in the detail intent
        // later is measured from it.
        gps(24.4539, 54.3773);
        NetworkPlainActivity a = Robolectric.buildActivity(NetworkPlainActivity.class).setup().get();
        GoogleMap map = map(a, R.id.map);
        assertEquals(ALL, markers(map));
        assertNull(ShadowToast.getTextOfLatestToast());
        // With hospital and pharmacy checked, the clinics drop out, so checking boxes narrows the
        // map to the checked types.
        a.findViewById(R.id.hospital).performClick();
        a.findViewById(R.id.pharmacy).performClick();
        assertEquals("Greenleaf General Hospital/240;Bluebird Pharmacy/0;Harborlight Hospital/240;Lanternleaf Pharmacy/0;"
                + "Northwind Hospital/240;Foxglove Pharmacy/0;Maplecrest Hospital/240;Dunesong Hospital/240;Saltmarsh Pharmacy/0;",
                markers(map));
        // Unchecking hospital while checking clinic swaps the set; the pharmacies keep their place
        // in the order.
        a.findViewById(R.id.hospital).performClick();
        a.findViewById(R.id.clinic).performClick();
        assertEquals("Bluebird Pharmacy/0;Dr. Quill Imaginary Clinic/60;Lanternleaf Pharmacy/0;Dr. Wren Notreal Clinic/60;"
                + "Foxglove Pharmacy/0;Saltmarsh Pharmacy/0;Dr. Ember Madeup Clinic/60;", markers(map));
        // Once no box is checked, the map goes back to every provider, not to none.
        a.findViewById(R.id.clinic).performClick();
        a.findViewById(R.id.pharmacy).performClick();
        assertEquals(ALL, markers(map));

        SlidingUpPanelLayout panel = a.findViewById(R.id.sliding_layout);
        click(a, R.id.btn_filter);
        assertEquals(PanelState.EXPANDED, panel.getPanelState());
        AutoCompleteTextView name = a.findViewById(R.id.provider_name);
        ((TextView) a.findViewById(R.id.network_sppiner)).setText("GN3");
        name.setText("Har");
        assertEquals("Harborlight Hospital", name.getAdapter().getItem(0));
        // A name that nothing matches shows the toast and changes nothing: the markers stay
        // complete and the panel stays expanded.
        filter(a, "GN3", "Nobody", "", "");
        assertEquals("Data Not Found", ShadowToast.getTextOfLatestToast());
        assertEquals(ALL, markers(map));
        assertEquals(PanelState.EXPANDED, panel.getPanelState());
        // A match collapses the panel and leaves just the matching marker, which the info-window
        // click below relies on at index 0.
        filter(a, "GN3", "", "", "Hospital");
        assertEquals("Harborlight Hospital/240;", markers(map));
        assertEquals(PanelState.COLLAPSED, panel.getPanelState());
        map.performInfoWindowClick(map.getMarkers().get(0));
        Intent detail = nextStarted(a);
        assertEquals("Harborlight Hospital", detail.getStringExtra("name"));
        // The extra holds metres as a string; dividing by 1000 must give 2.18 km from the fix
        // above, within 5 m.
        assertEquals(2.18, Double.parseDouble(detail.getStringExtra("distance")) / 1000, 0.005);

        // The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill.
        Menu menu = new PopupMenu(a, panel).getMenu();
        a.onCreateOptionsMenu(menu);
        MenuItem anchor = menu.findItem(R.id.action_anchor);
        MenuItem toggle = menu.findItem(R.id.action_toggle);
        assertEquals(a.getString(R.string.action_hide), toggle.getTitle());
        // The first anchor press moves the panel to ANCHORED at 0.7 and flips the item title to
        // the disable text.
        a.onOptionsItemSelected(anchor);
        assertEquals(PanelState.ANCHORED, panel.getPanelState());
        assertEquals(0.7f, panel.getAnchorPoint(), 0);
        assertEquals(a.getString(R.string.action_anchor_disable), anchor.getTitle());
        // Taking height − 68 as the slide range, the anchored top sits at 0.3 of it. The tap lands
        // 10 px below that, on the panel, and must leave it anchored, while the tap at y 50, above
        // it, collapses the panel.
        tap(panel, panel.getHeight() - 68 - 0.7f * (panel.getHeight() - 68) + 10);
        assertEquals(PanelState.ANCHORED, panel.getPanelState());
        tap(panel, 50);
        assertEquals(PanelState.COLLAPSED, panel.getPanelState());
        // A second press resets the anchor point to 1.0 and restores the enable title.
        a.onOptionsItemSelected(anchor);
        assertEquals(1.0f, panel.getAnchorPoint(), 0);
        assertEquals(a.getString(R.string.action_anchor_enable), anchor.getTitle());
        // The toggle hides the panel and switches to the show title; pressing it again returns the
        // panel to COLLAPSED with the hide title.
        a.onOptionsItemSelected(toggle);
        assertEquals(PanelState.HIDDEN, panel.getPanelState());
        assertEquals(a.getString(R.string.action_show), toggle.getTitle());
        a.onOptionsItemSelected(toggle);
        assertEquals(PanelState.COLLAPSED, panel.getPanelState());
        assertEquals(a.getString(R.string.action_hide), toggle.getTitle());
    }

    @Test
    public void filterPanelBuildsItsWhereClauseFromTheFilledFields() throws Exception {
        sync();
        NetworkPlainActivity a = Robolectric.buildActivity(NetworkPlainActivity.class).setup().get();
        GoogleMap map = map(a, R.id.map);
        // The Basic plan and Dubai together leave one hospital, so filled fields combine, each
        // narrowing the result.
        filter(a, "Basic", "", "Dubai", "");
        assertEquals("Dunesong Hospital/240;", markers(map));
        filter(a, "", "Foxglove Pharmacy", "", "");
        assertEquals("Foxglove Pharmacy/0;", markers(map));
        filter(a, "", "", "Dubai", "Pharmacy");
        assertEquals("Saltmarsh Pharmacy/0;", markers(map));
        // Each call replaces all four fields. All of them empty means no filter and brings back
        // every marker.
        filter(a, "", "", "", "");
        assertEquals(ALL, markers(map));
        filter(a, "", "", "", "Clinic Individual Doctor");
        assertEquals("Dr. Quill Imaginary Clinic/60;Dr. Wren Notreal Clinic/60;Dr. Ember Madeup Clinic/60;", markers(map));
        filter(a, "GN2", "Dr. Ember Madeup Clinic", "Abu Dhabi", "Clinic Individual Doctor");
        assertEquals("Dr. Ember Madeup Clinic/60;", markers(map));
        // A name holding a single quote matches nothing and must end in the same not-found toast.
        filter(a, "", "O'Hara", "", "");
        assertEquals("Data Not Found", ShadowToast.getTextOfLatestToast());
    }
}
