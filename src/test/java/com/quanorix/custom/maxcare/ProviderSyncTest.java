/*
 * Tests the provider download that reaches the table through SplashActivity and Dataservices,
 * checking the rows DatabaseHandler holds afterwards. The first test launches the splash twice and
 * expects the same 16 rows each time, with one ProvidersList request per start and no change when
 * a reply reports failure. The second feeds Dataservices hand-built replies through its data
 * extra. One provider listed under two plans must give two rows whose phones follow later replies,
 * while an empty list removes nothing.
 */
package com.quanorix.custom.maxcare;

import static com.quanorix.custom.maxcare.AppTestSupport.runStartedServices;
import static com.quanorix.custom.maxcare.AppTestSupport.server;
import static com.quanorix.custom.maxcare.AppTestSupport.startSync;
import static com.quanorix.custom.maxcare.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.DatabaseUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 31: the provider sync from the launcher into DatabaseHandler's table, rows keyed by id and plan. */
@RunWith(RobolectricTestRunner.class)
public class ProviderSyncTest {
    /**
     * Helper on the test application; rows() and the lookups read through it after each sync.
     */
    private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

    private long rows() {
        return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), DatabaseHandler.TABLE_MYTABLE);
    }

    /**
     * Starts Dataservices through startSync with the reply JSON in its data extra, so the test
     * decides exactly what the sync receives.
     */
    private static void sync(String reply) {
        startSync(new Intent(RuntimeEnvironment.getApplication(), Dataservices.class).putExtra("data", reply));
    }

    /**
     * One provider with the fixed id P900 and a name holding an apostrophe. Only plan and phone
     * vary, which lets a test tell the per-plan rows apart and see updates.
     */
    private static String provider(String plan, String phone) {
        return "{\"PROVIDER_ID\":\"P900\",\"PROVIDER\":\"St. Ann's Clinic\",\"BUILDING_ADDRESS\":\"9 Sample Road\",\"FAX\":\"000-9\","
                + "\"PHONE\":\"" + phone + "\",\"REGION\":\"Abu Dhabi\",\"PROVIDER_TYPE\":\"Clinic\",\"Latitude\":\"24.45\","
                + "\"Longitude\":\"54.37\",\"NETWORK_PLAN\":\"" + plan + "\",\"PROVIDER_CODE\":\"PC-900\",\"STATE\":\"Abu Dhabi\"}";
    }

    @Test
    public void launcherSyncAddsProviderRowsAndUpdatesThemOnTheNextStart() {
        // Counts earlier requests first, because the server is shared and may already hold some.
        int asked = server().requests("ProvidersList").size();
        for (int start = 0; start < 2; start++) {
            Robolectric.buildActivity(SplashActivity.class).setup();
            int[] started = {0};
            // Started services are run in a loop until at least one has run; the array lets the
            // lambda add to the running total.
            waitFor(() -> (started[0] += runStartedServices()) > 0);
            // The count is still 16 after the second start, so a repeated download updates rows
            // rather than appending them.
            assertEquals(16, rows());
        }
        assertEquals(asked + 2, server().requests("ProvidersList").size());
        List<SetGet> found = db.getData("Greenleaf General Hospital");
        assertEquals(1, found.size());
        assertEquals("1 Sample Street, Abu Dhabi|000-2001|000-1001|Abu Dhabi|24.4600|54.3800", found.get(0).get_address() + "|"
                + found.get(0).get_phone() + "|" + found.get(0).get_fax() + "|" + found.get(0).get_region() + "|"
                + found.get(0).get_latitude() + "|" + found.get(0).get_longitude());
        assertEquals(1, db.getallProvider("Harbor", "GN3").size());

        // A reply with success 0 must leave the table as it was.
        sync("{\"success\":0,\"message\":\"Try again later\"}");
        assertEquals(16, rows());
    }

    @Test
    public void aProviderInTwoPlansKeepsOneRowPerPlanAndItsNameFindableAfterUpdates() {
        sync("{\"success\":1,\"providerslist\":[" + provider("Basic", "000-1") + "," + provider("GN3", "000-1") + "]}");
        assertEquals(2, rows());
        // Same id and plans with new phones updates the two rows in place. The empty list after it
        // deletes nothing, so two rows remain.
        sync("{\"success\":1,\"providerslist\":[" + provider("Basic", "000-2") + "," + provider("GN3", "000-3") + "]}");
        sync("{\"success\":1,\"providerslist\":[]}");
        assertEquals(2, rows());
        assertEquals(1, db.getallProvider("St. Ann", "Basic").size());
        assertEquals(1, db.getallProvider("St. Ann", "GN3").size());
        List<SetGet> found = db.getData("St. Ann's Clinic");
        assertEquals(2, found.size());
        // Rows come back with Basic first, holding the phones of the second reply: 000-2, then
        // 000-3.
        assertEquals("000-2000-3", found.get(0).get_phone() + found.get(1).get_phone());
    }
}
