/*
 * Runs OffersActivity with OfferDetailsActivity, and SendGrievance, against the app's test server
 * from AppTestSupport.server(), which setUp calls before every test. Offer data arrives
 * asynchronously, so waitFor polls until the adapter or the success toast appears. The grievance
 * test counts the server's recorded complain requests to show that none leave while the form is
 * invalid, then reads the last one's parameters with last.
 */
package com.quanorix.custom.maxcare;

import static android.os.Looper.getMainLooper;
import static com.quanorix.custom.maxcare.AppTestSupport.error;
import static com.quanorix.custom.maxcare.AppTestSupport.last;
import static com.quanorix.custom.maxcare.AppTestSupport.nextStarted;
import static com.quanorix.custom.maxcare.AppTestSupport.pickDate;
import static com.quanorix.custom.maxcare.AppTestSupport.texts;
import static com.quanorix.custom.maxcare.AppTestSupport.type;
import static com.quanorix.custom.maxcare.AppTestSupport.visibleTexts;
import static com.quanorix.custom.maxcare.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 24 and 25: OffersActivity with OfferDetailsActivity, and SendGrievance. */
@RunWith(RobolectricTestRunner.class)
public class OffersAndGrievanceTest {
    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    @Test
    public void offersAreListedAndATapShowsThatOffer() {
        OffersActivity a = Robolectric.buildActivity(OffersActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // The adapter is set only after the offers response arrives.
        waitFor(() -> rv.getAdapter() != null);
        assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
        assertEquals(3, rv.getAdapter().getItemCount());
        // A RecyclerView binds view holders only during layout, so it is measured and laid out by
        // hand. Without this, findViewHolderForAdapterPosition would find nothing to read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        View row = rv.findViewHolderForAdapterPosition(1).itemView;
        // visibleTexts gives each visible text on its own line: clinic, city with area, then
        // discount.
        assertEquals("Pearlgate Dental (fictional)\nDubai, Example Marina\n15% off whitening\n", visibleTexts(row));
        assertEquals("Brightbite Clinic (fictional)\nAl Ain, Placeholder Park\n10% off braces\n",
                visibleTexts(rv.findViewHolderForAdapterPosition(2).itemView));
        row.performClick();
        // Tapping row 1 starts OfferDetailsActivity. That intent is then used to build the details
        // screen, so the offer's extras pass through exactly as sent.
        Intent i = nextStarted(a);
        assertEquals(OfferDetailsActivity.class.getName(), i.getComponent().getClassName());
        Activity d = Robolectric.buildActivity(OfferDetailsActivity.class, i).setup().get();
        assertEquals("Pearlgate Dental (fictional)|Dubai|Example Marina|15% off whitening|000-3002|7 Example Road",
                texts(d, R.id.clinic_name, R.id.city, R.id.area, R.id.discount, R.id.contact_number, R.id.location));

        // Started with no extras, the details screen shows a toast and hides its layout.
        Activity none = Robolectric.buildActivity(OfferDetailsActivity.class).setup().get();
        assertEquals("No details found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, none.findViewById(R.id.details_layout).getVisibility());
    }

    @Test
    public void grievanceChecksFieldsInOrderThenSendsTheComplaintAndClearsTheForm() {
        SendGrievance a = Robolectric.buildActivity(SendGrievance.class).setup().get();
        // ids, errors and values pair by index, in the order the form checks its fields.
        int[] ids = {R.id.name_complaint, R.id.email, R.id.naemitate_id, R.id.mobile, R.id.patient_name, R.id.max_id,
                R.id.intermediary_name, R.id.grievance_description};
        String[] errors = {"complaint name", "email", "Emirate ID", "Mobile", "patient name", "max ID",
                "intermediary name", "grievance description"};
        String[] values = {"Brio Placeholder", "brio@example.test", "784199023456782", "0502345678", "Brio Placeholder",
                "MX1002", "Sample Brokers", "Claim paid late"};
        int before = AppTestSupport.server().requests("complain").size();
        // Each submit reports only the first empty field. Filling that field before the next
        // submit moves the error one step on, which proves the checking order.
        for (int n = 0; n < ids.length; n++) {
            a.findViewById(R.id.btn_submit).performClick();
            assertEquals("Please enter " + errors[n], error(a, ids[n]));
            type(a.findViewById(ids[n]), values[n]);
        }
        // The typed ID is regrouped with dashes into groups of 3, 4, 7 and 1 digits.
        assertEquals("784-1990-2345678-2", ((TextView) a.findViewById(R.id.naemitate_id)).getText().toString());
        // No complain request has been sent while any required field was empty.
        assertEquals(before, AppTestSupport.server().requests("complain").size());
        ((TextView) a.findViewById(R.id.company_name)).setText("Example Corp");
        ((TextView) a.findViewById(R.id.employee_id)).setText("E-2002");
        pickDate(a, R.id.date_of_complaint, 2024, 2, 5);
        ((Spinner) a.findViewById(R.id.spinner)).setSelection(5);
        ((Spinner) a.findViewById(R.id.complaint_spinner)).setSelection(3);
        // radio_no sets is_repeat_complain to "No".
        a.findViewById(R.id.radio_no).performClick();
        a.findViewById(R.id.btn_submit).performClick();
        // The toast marks the server's reply, so the request has been recorded by the time it
        // shows.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Your complaint is registered"));
        Map<String, String> p = last("complain");
        assertEquals("Broker|Brio Placeholder|brio@example.test|784-1990-2345678-2|0502345678|Brio Placeholder|MX1002|"
                + "Example Corp|Sample Brokers|Delays in process|Claim paid late|No", String.join("|", p.get("complaint"),
                p.get("complainant_name"), p.get("complainant_email"), p.get("emirate_id"), p.get("complainant_mobile"),
                p.get("patient_name"), p.get("maxcare_id"), p.get("company_name"), p.get("intermediary_name"),
                p.get("complainant_category"), p.get("description"), p.get("is_repeat_complain")));
        // The date is sent as day/month/year, with the month one above the value passed to
        // pickDate.
        assertEquals("E-2002|5/3/2024", p.get("employee_id") + "|" + p.get("date_of_complaint"));
        // Clearing the form runs after the reply, so the looper is idled before the fields are
        // checked.
        shadowOf(getMainLooper()).idle();
        for (int id : new int[]{R.id.name_complaint, R.id.email, R.id.naemitate_id, R.id.mobile, R.id.patient_name,
                R.id.max_id, R.id.employee_id, R.id.company_name, R.id.intermediary_name, R.id.grievance_description}) {
            assertEquals("", ((TextView) a.findViewById(id)).getText().toString());
        }
    }
}
