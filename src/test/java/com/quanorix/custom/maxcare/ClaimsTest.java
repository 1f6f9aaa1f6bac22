package com.quanorix.custom.maxcare;

import static com.quanorix.custom.maxcare.AppTestSupport.answer;
import static com.quanorix.custom.maxcare.AppTestSupport.click;
import static com.quanorix.custom.maxcare.AppTestSupport.dialogSaying;
import static com.quanorix.custom.maxcare.AppTestSupport.error;
import static com.quanorix.custom.maxcare.AppTestSupport.last;
import static com.quanorix.custom.maxcare.AppTestSupport.nextStarted;
import static com.quanorix.custom.maxcare.AppTestSupport.pickDate;
import static com.quanorix.custom.maxcare.AppTestSupport.row;
import static com.quanorix.custom.maxcare.AppTestSupport.start;
import static com.quanorix.custom.maxcare.AppTestSupport.text;
import static com.quanorix.custom.maxcare.AppTestSupport.texts;
import static com.quanorix.custom.maxcare.AppTestSupport.type;
import static com.quanorix.custom.maxcare.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 6-10: ClaimListActivity, ClaimDetails, ClaimStatus, ClaimList, ClaimStatusActivity. */
@RunWith(RobolectricTestRunner.class)
public class ClaimsTest {
    private Preferences pref;

    @Before
    public void setUp() {
        AppTestSupport.server();
        // Built on the same application the activities use, so values stored here reach them.
        pref = new Preferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void claimListShowsFirstPagePullPrependsNextAndTapOpensDetails() {
        // Stores the Emirates ID and birth date that the claim list sends as the member's details.
        member("784-1985-1234567-1", "1985-03-14");
        ClaimListActivity a = start(ClaimListActivity.class);
        ListView lv = a.findViewById(R.id.listView);
        // The first page fills 10 rows.
        waitFor(() -> lv.getCount() == 10);
        assertEquals("Aster Examplewood|Greenleaf General Hospital|23-Dec-2024|120.00|", row(lv, 0));
        // A pull loads the next page and puts its five rows on top. Row 0 changes, and the old
        // first row (23-Dec-2024) moves to position 5.
        pull(a);
        waitFor(() -> lv.getCount() == 15);
        assertEquals("Aster Examplewood|Greenleaf General Hospital|25-Aug-2024|470.00|", row(lv, 0));
        // A zero approval date shows as N/A in the list, while the intent below still carries the
        // raw zero string.
        assertEquals("Aster Examplewood|Harborlight Hospital|N/A|540.00|", row(lv, 2));
        assertEquals("Aster Examplewood|Northwind Hospital|09-Jul-2024|610.00|", row(lv, 4));
        assertTrue(row(lv, 5).contains("23-Dec-2024"));
        assertTrue(row(lv, 14).contains("08-Sep-2024"));
        // Item position 2 is passed both as position and as id. The details intent carries the
        // server's strings unformatted.
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
        Intent i = nextStarted(a);
        assertEquals(ClaimDetails.class.getName(), i.getComponent().getClassName());
        assertEquals("Aster Examplewood|Harborlight Hospital|Dr. Nova Fictus|2024-08-03 10:12:00|0000-00-00 00:00:00",
                i.getStringExtra("patient") + "|" + i.getStringExtra("Provider") + "|" + i.getStringExtra("Clinician")
                        + "|" + i.getStringExtra("EncounterDate") + "|" + i.getStringExtra("approvaldate"));
    }

    @Test
    public void claimListWithoutNetworkSaysSoAndStopsTheSpinner() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null network info means no connection. The dialog appears, and the spinner is off both
        // at start and after a pull.
        shadowOf(cm).setActiveNetworkInfo(null);
        ClaimListActivity a = start(ClaimListActivity.class);
        dialogSaying("Please connect your device to Internet");
        assertFalse(refreshing(a));
        pull(a);
        assertFalse(refreshing(a));
    }

    @Test
    public void claimListBackIconOpensHomeOnceForPressAndRelease() {
        ClaimListActivity a = start(ClaimListActivity.class);
        View back = a.findViewById(R.id.back);
        // Down and up share one timestamp to make a single tap. The assertNull below proves one
        // press and release starts Home only once.
        long t = SystemClock.uptimeMillis();
        back.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        back.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(Home.class.getName(), nextStarted(a).getComponent().getClassName());
        assertNull(nextStarted(a));
    }

    @Test
    public void claimListPagingStopsAtTheEndAndKeepsThePageWithTheServersMessage() {
        member("784-1985-1234567-1", "1985-03-14");
        // The server's log outlives each test, so only requests after this count belong to this
        // test.
        int before = AppTestSupport.server().requests("claimStatus").size();
        ClaimListActivity a = start(ClaimListActivity.class);
        ListView lv = a.findViewById(R.id.listView);
        waitFor(() -> lv.getCount() == 10);
        // Three pulls after the first page, each waiting until its own request is logged and the
        // spinner has stopped.
        for (int n = 0; n < 3; n++) {
            pull(a);
            // The first load is request before+1, so pull n is request before+2+n. For example,
            // the third pull (n=2) is before+4.
            int sent = before + 2 + n;
            waitFor(() -> AppTestSupport.server().requests("claimStatus").size() == sent && !refreshing(a));
        }
        // Still 15 rows: the second page added five, and pulls past the end add none.
        assertEquals(15, lv.getCount());
        assertEquals("No more claims", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> sent = AppTestSupport.server().requests("claimStatus");
        StringBuilder pages = new StringBuilder();
        for (Map<String, String> r : sent.subList(before, sent.size())) {
            pages.append(r.get("page"));
        }
        // Pages sent were 1 at start, 2 on the first pull, 3 on the second and 3 again on the
        // third. Past the last page the number does not advance.
        assertEquals("1233", pages.toString());

        // The same ID with a wrong birth date finds no claims, so a toast shows and the list stays
        // empty.
        member("784-1985-1234567-1", "1990-01-01");
        ClaimListActivity wrong = start(ClaimListActivity.class);
        waitFor(() -> "No claims found for these details".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) wrong.findViewById(R.id.listView)).getCount());
    }

    @Test
    public void claimDetailsFormatsDatesAndShowsNAForTheZeroDate() {
        // Dates are shown as dd-MMM-yyyy. The all-zero approval date becomes N/A, and the amount
        // from eRxPrescriptionStatus fills the status field.
        ClaimDetails d = details("2024-08-03 10:12:00", "0000-00-00 00:00:00");
        assertEquals("03-Aug-2024|N/A|Harborlight Hospital|Aster Examplewood|Dr. Nova Fictus|540.00",
                texts(d, R.id.endate, R.id.appdate, R.id.provider, R.id.name, R.id.clinic, R.id.status));
        d = details("2024-12-12 10:01:00", "2024-12-13 16:30:00");
        assertEquals("12-Dec-2024|13-Dec-2024", texts(d, R.id.endate, R.id.appdate));
    }

    @Test
    public void claimStatusSearchesByCardNewestFirstAndByDatesWhenLoggedOut() {
        ClaimStatus a = start(ClaimStatus.class);
        // Logged out, the corporate login button is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.corporate_login).getVisibility());
        click(a, R.id.get_details);
        assertEquals("Please enter card ID", error(a, R.id.claim_id));
        ((TextView) a.findViewById(R.id.claim_id)).setText("MC-999-0000");
        click(a, R.id.get_details);
        // An unknown card gives a toast instead of a list.
        waitFor(() -> "No data to show".equals(ShadowToast.getTextOfLatestToast()));
        click(a, R.id.back);
        ((TextView) a.findViewById(R.id.claim_id)).setText("MC-100-0002");
        click(a, R.id.get_details);
        ListView lv = a.findViewById(R.id.list1);
        waitFor(() -> lv.getAdapter() != null);
        // Six claims for this card, newest first. The loop checks each date is strictly later than
        // the next.
        assertEquals(6, lv.getCount());
        assertEquals("Greenleaf General Hospital|2024-11-21|Approved|120.00|", row(lv, 0));
        for (int i = 1; i < 6; i++) {
            // Dates are yyyy-MM-dd strings, whose text order matches date order.
            assertTrue(row(lv, i - 1).split("\\|")[1].compareTo(row(lv, i).split("\\|")[1]) > 0);
        }

        click(a, R.id.back);
        click(a, R.id.searchby_date);
        // Month 8 is zero-based, so it is September. The request below carries 2024-09-01 and
        // 2024-09-30.
        pickDate(a, R.id.from_date, 2024, 8, 1);
        pickDate(a, R.id.to_date, 2024, 8, 30);
        click(a, R.id.getDetail);
        // Waits for DateCustomAdapter specifically, because the card search already set an adapter
        // on the same list.
        waitFor(() -> lv.getAdapter() instanceof DateCustomAdapter);
        assertEquals(6, lv.getCount());
        Map<String, String> sent = last("Status");
        assertEquals("2024-09-01|2024-09-30", sent.get("fromDate") + "|" + sent.get("toDate"));
        assertEquals("Cyra Mockingham|2024-09-27 16:30:00|", row(lv, 0));
        // Unlike ClaimDetails, the date list shows the raw zero approval date.
        assertEquals("Cyra Mockingham|0000-00-00 00:00:00|", row(lv, 5));
        // The tap goes to the row view itself rather than through the list's item click.
        lv.getAdapter().getView(2, null, lv).performClick();
        Intent i = nextStarted(a);
        assertEquals(ClaimDetails.class.getName(), i.getComponent().getClassName());
        ClaimDetails d = Robolectric.buildActivity(ClaimDetails.class, i).setup().get();
        assertEquals("Aster Examplewood|Moonstone Family Clinic|19-Sep-2024|19-Sep-2024|Approved",
                texts(d, R.id.name, R.id.provider, R.id.endate, R.id.appdate, R.id.status));

        // The login result is handed back to the search screen by hand with receiveResult, using
        // the login's own result code.
        click(a, R.id.corporate_login);
        Intent toLogin = nextStarted(a);
        CorporateLogin login = Robolectric.buildActivity(CorporateLogin.class, toLogin).setup().get();
        ((TextView) login.findViewById(R.id.userid)).setText("brio@example.test");
        ((TextView) login.findViewById(R.id.password)).setText("Brio#2024");
        click(login, R.id.login);
        waitFor(login::isFinishing);
        shadowOf(a).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
        assertEquals(View.GONE, a.findViewById(R.id.corporate_login).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.logout).getVisibility());
    }

    @Test
    public void claimStatusByDatesChecksFieldsAndUsesCorpStatusWhenLoggedIn() {
        // Logged in with a user ID, the date search goes to CorpStatus with that ID as corpId, and
        // never to Status.
        pref.storeInt("login_key", 1);
        pref.storeString("userid", "aster@example.test");
        ClaimStatus a = start(ClaimStatus.class);
        assertEquals(View.GONE, a.findViewById(R.id.corporate_login).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.logout).getVisibility());
        click(a, R.id.searchby_date);
        // Fields are checked in order: the from date first, then the to date.
        click(a, R.id.getDetail);
        assertEquals("Please enter from date", error(a, R.id.from_date));
        pickDate(a, R.id.from_date, 2024, 8, 1);
        click(a, R.id.getDetail);
        assertEquals("Please enter to date", error(a, R.id.to_date));
        pickDate(a, R.id.to_date, 2024, 8, 30);
        // Counted so the test can show the logged-in search sends no Status request.
        int statusBefore = AppTestSupport.server().requests("Status").size();
        click(a, R.id.getDetail);
        ListView lv = a.findViewById(R.id.list1);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals("aster@example.test|2024-09-01|2024-09-30",
                last("CorpStatus").get("corpId") + "|" + last("CorpStatus").get("fromDate") + "|" + last("CorpStatus").get("toDate"));
        assertEquals(statusBefore, AppTestSupport.server().requests("Status").size());
        assertEquals(3, lv.getCount());
        assertEquals("Brio Placeholder|2024-09-22 16:30:00|", row(lv, 0));
    }

    @Test
    public void claimListShowsTheStoredUsersClaimsNewestFirst() {
        // Without a stored user ID, a toast appears and no adapter is ever set.
        ClaimList none = start(ClaimList.class);
        waitFor(() -> "No data to show".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((ListView) none.findViewById(R.id.list1)).getAdapter());

        pref.storeString("userid", "cyra@example.test");
        ClaimList a = start(ClaimList.class);
        ListView lv = a.findViewById(R.id.list1);
        waitFor(() -> lv.getAdapter() != null);
        // The stored user ID is sent as card_id.
        assertEquals("cyra@example.test", last("ClaimSearch").get("card_id"));
        assertEquals(4, lv.getCount());
        // Four claims, newest first by date.
        assertEquals("Greenleaf General Hospital|2024-09-27|Approved|120.00|", row(lv, 0));
        assertEquals("Harborlight Hospital|2024-09-05|Pending|190.00|", row(lv, 2));
        assertEquals("Moonstone Family Clinic|2024-08-22|Approved|225.00|", row(lv, 3));
    }

    @Test
    public void claimStatusFormChecksEmiratesFieldsAndHandsThemToTheClaimList() {
        // Starting the form launches ClaimListActivity at once; that intent is read here.
        ClaimStatusActivity a = start(ClaimStatusActivity.class);
        assertEquals(ClaimListActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // Logged out, the label reads LOGIN.
        assertEquals("LOGIN", ((TextView) a.findViewById(R.id.logout)).getText().toString());
        click(a, R.id.btn_getdetail);
        assertEquals("Please enter DOB", error(a, R.id.edt_first));
        pickDate(a, R.id.edt_first, 1985, 2, 14);
        // The zero-based month 2 is shown as Mar, with a leading line break before the date.
        assertEquals("\n14-Mar-1985", ((TextView) a.findViewById(R.id.edt_first)).getText().toString());
        click(a, R.id.btn_getdetail);
        assertEquals("Please enter Emirates ID", error(a, R.id.edt_second));
        TextView id = a.findViewById(R.id.edt_second);
        // Typed one character at a time so the field's formatting adds dashes: 15 digits become
        // 784-1985-1234567-1.
        type(id, "784198512345671");
        assertEquals("784-1985-1234567-1", id.getText().toString());
        click(a, R.id.btn_getdetail);
        Intent i = nextStarted(a);
        assertEquals(ClaimListActivity.class.getName(), i.getComponent().getClassName());
        // The birth date goes on as yyyy-MM-dd, the ID keeps its dashes, and the mode is "Other".
        assertEquals("1985-03-14|784-1985-1234567-1|Other",
                i.getStringExtra("first") + "|" + i.getStringExtra("second") + "|" + i.getStringExtra("passdata"));
        assertEquals("Aster Examplewood", firstClaimOfTheList(i));
    }

    @Test
    public void claimStatusFormBirthDateIsPickedInAFrenchLocaleAndReopensAtThatDate() {
        // Under a French default locale the field still shows "Mar", and a newly opened picker
        // starts at the picked date. The finally block restores the locale for the other tests.
        Locale old = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        try {
            ClaimStatusActivity a = start(ClaimStatusActivity.class);
            pickDate(a, R.id.edt_first, 1985, 2, 14);
            assertEquals("\n14-Mar-1985", text(a, R.id.edt_first));
            // A new picker fragment is shown directly to see which date it opens at.
            new ClaimStatusActivity.DatePickerFragment().show(a.getFragmentManager(), "datePicker");
            shadowOf(Looper.getMainLooper()).idle();
            // The picker's month is zero-based, so 2 is March.
            DatePicker p = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
            assertEquals("1985-2-14", p.getYear() + "-" + p.getMonth() + "-" + p.getDayOfMonth());
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    public void claimStatusFormChecksEmailFieldsInOrderAndTheLoginLabel() {
        ClaimStatusActivity a = start(ClaimStatusActivity.class);
        // Drains the list launched at start, so the later null check concerns only the form.
        nextStarted(a);
        // Switches the form to email mode.
        click(a, R.id.txt_corporate);
        click(a, R.id.btn_getdetail);
        // Checks run in order: empty email, then empty password, then email format. "brio@example"
        // passes the first check and fails only once a password is given.
        assertEquals("Please enter email ID", error(a, R.id.userid));
        ((TextView) a.findViewById(R.id.userid)).setText("brio@example");
        click(a, R.id.btn_getdetail);
        assertEquals("Please enter password", error(a, R.id.password));
        ((TextView) a.findViewById(R.id.password)).setText("Brio#2024");
        click(a, R.id.btn_getdetail);
        assertEquals("Please enter valid email", error(a, R.id.userid));
        assertNull(nextStarted(a));
        ((TextView) a.findViewById(R.id.userid)).setText(" brio@example.test ");
        click(a, R.id.btn_getdetail);
        Intent i = nextStarted(a);
        assertEquals("brio@example.test|Brio#2024|email",
                i.getStringExtra("first") + "|" + i.getStringExtra("second") + "|" + i.getStringExtra("passdata"));
        assertEquals("Brio Placeholder", firstClaimOfTheList(i));

        click(a, R.id.logout);
        Intent toLogin = nextStarted(a);
        assertEquals(CorporateLogin.class.getName(), toLogin.getComponent().getClassName());
        // login_key is set before RESULT_OK is delivered, so the label turns to LOGOUT, and a
        // fresh instance shows it too.
        pref.storeInt("login_key", 1);
        shadowOf(a).receiveResult(toLogin, Activity.RESULT_OK, null);
        TextView label = a.findViewById(R.id.logout);
        assertEquals("LOGOUT", label.getText().toString());
        assertEquals("LOGOUT", ((TextView) start(ClaimStatusActivity.class).findViewById(R.id.logout)).getText().toString());
        label.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to logout?", shadowOf(confirm).getMessage().toString());
        // Confirming the logout turns the label back to LOGIN and clears login_key to 0.
        answer(confirm, DialogInterface.BUTTON_POSITIVE);
        assertEquals("LOGIN", label.getText().toString());
        assertEquals(0, pref.getInt("login_key"));
    }

    /** Opens the list the form handed on, for a logged-out user, and gives the patient of its first row. */
    private static String firstClaimOfTheList(Intent fromForm) {
        ListView lv = Robolectric.buildActivity(ClaimListActivity.class, fromForm).setup().get().findViewById(R.id.listView);
        // The list loads in the background, so the test waits for at least one row before reading
        // row 0.
        waitFor(() -> lv.getCount() > 0);
        return row(lv, 0).split("\\|")[0];
    }

    private void member(String emiratesId, String dob) {
        // Stored under the keys the claim list reads before it asks the server.
        pref.storeString("emirate_id", emiratesId);
        pref.storeString("dob", dob);
    }

    private static ClaimDetails details(String encounter, String approval) {
        // Extra keys are spelled as ClaimDetails reads them, including "Provider", "Clinician" and
        // "approvaldate".
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ClaimDetails.class)
                .putExtra("patient", "Aster Examplewood").putExtra("Provider", "Harborlight Hospital")
                .putExtra("Clinician", "Dr. Nova Fictus").putExtra("eRxPrescriptionStatus", "540.00")
                .putExtra("EncounterDate", encounter).putExtra("approvaldate", approval);
        return Robolectric.buildActivity(ClaimDetails.class, i).setup().get();
    }

    private static boolean refreshing(ClaimListActivity a) {
        // True while the pull spinner is shown; the tests use it to tell when a load has ended.
        return ((SwipeRefreshLayout) a.findViewById(R.id.swipe_refresh_layout)).isRefreshing();
    }

    private static void pull(ClaimListActivity a) {
        SwipeRefreshLayout v = a.findViewById(R.id.swipe_refresh_layout);
        long t = SystemClock.uptimeMillis();
        // Touches the middle of the layout, starting near its top edge, where a pull begins.
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        // Moves down in 25 px steps to 1200, far enough that the layout enters its refreshing
        // state, which the assert below checks.
        for (int y = 25; y <= 1200; y += 25) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1200, 0));
        assertTrue(v.isRefreshing());
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(v, "mListener")).onRefresh();
    }
}
