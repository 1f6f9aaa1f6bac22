/*
 * Shows the member's claims in a pull-to-refresh list and fetches them one server page at a time
 * through PersonalDetail. The passdata extra decides how the request identifies the member: by
 * email credentials, by an emirate id and date of birth typed into the previous form, or by the
 * values saved in Preferences. The first load starts from a Runnable posted to the refresh layout,
 * and each later swipe asks for the next page. Each page's claims are put at the top of claimList
 * and shown through ClaimListAdapter. Tapping a row opens ClaimDetails with that claim's fields,
 * and both the back image and the back key return to Home.
 */
package com.quanorix.custom.maxcare;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanorix.custom.maxcare.helper.ClaimHelper;
import com.quanorix.custom.maxcare.helper.ClaimListAdapter;
import com.quanorix.custom.maxcare.util.CommonFunctions;
import com.quanorix.custom.maxcare.util.JSONParser;
import com.quanorix.custom.maxcare.util.Scripts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClaimListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private ClaimListAdapter adapter;
    private List<ClaimHelper> claimList;
    ImageView back;
    RelativeLayout txt_data_not_found;
    /**
     * page is the next page to ask for. It starts at 1 and moves on only after a successful reply,
     * so a failed load asks for the same page again on the next swipe. pagecount keeps the
     * server's total.
     */
    int page = 1,pagecount;
    /**
     * What first and second mean depends on passdata. With "email" they are the user name and
     * password; with "Other", first is the date of birth and second the emirate id.
     */
    String first, second, passdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_list);
        back = findViewById(R.id.back);
        listView = findViewById(R.id.listView);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        txt_data_not_found = findViewById(R.id.txt_data_not_found);
        txt_data_not_found.setVisibility(View.GONE);
        claimList = new ArrayList<>();
        // Given by ClaimStatusActivity's form; absent when opened from the menu.
        first = getIntent().getStringExtra("first");
        second = getIntent().getStringExtra("second");
        passdata = getIntent().getStringExtra("passdata");
        // onTouch fires for every motion event, so this navigates only on the release. Returning
        // true consumes the event, so no click is delivered.
        back.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(ClaimListActivity.this, Home.class);
                    startActivity(intent);
                    finish();
                }
                return true;
            }
        });

        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new ClaimListAdapter(this, claimList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                // These keys must match the ones ClaimDetails reads. ClaimDetails switches on the
                // approval and encounter dates, so those two values must not be null.
                Intent intent = new Intent(ClaimListActivity.this, ClaimDetails.class);
                intent.putExtra("patient", claimList.get(position).getMember_name());
                intent.putExtra("Provider", claimList.get(position).getProvider());
                intent.putExtra("EncounterDate", claimList.get(position).getEncounter_date());
                intent.putExtra("approvaldate", claimList.get(position).getApproval_date());
                intent.putExtra("eRxPrescriptionStatus", claimList.get(position).getPrescription_status());
                intent.putExtra("Clinician", claimList.get(position).getClinician());
                startActivity(intent);
            }
        });


        // Posted so it runs once the layout is attached, which lets setRefreshing show the spinner
        // on the first load. When offline, only a dialog appears and page stays at 1.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (CommonFunctions.isConnected(ClaimListActivity.this)) {


                    new PersonalDetail(ClaimListActivity.this).execute();
                    swipeRefreshLayout.setRefreshing(true);
                } else {
                    CommonFunctions.showDialog(ClaimListActivity.this, "Unavailable Network", "Please connect your device to Internet");
                }

            }
        });
    }

    @Override
    public void onRefresh() {
        // The spinner is switched on at once and switched off straight away when offline.
        // Otherwise the task's onPostExecute clears it on every outcome.
        swipeRefreshLayout.setRefreshing(true);
        if (CommonFunctions.isConnected(ClaimListActivity.this)) {
            new PersonalDetail(ClaimListActivity.this).execute();

        } else {
            CommonFunctions.showDialog(ClaimListActivity.this, "Unavailable Network", "Please connect your device to Internet");
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Loads one page of claims. onPreExecute shows a progress dialog on the UI thread.
     * doInBackground builds the query from the Activity's first, second, passdata and page fields
     * and calls JSONParser.httpService. onPostExecute parses the reply, puts the claims at the top
     * of claimList and advances page.
     */
    public class PersonalDetail extends AsyncTask<Void, Void, String> {
        Context context;
        ProgressDialog progressDialog;
        String entityString;
        String user_id;
        String pass;
        JSONObject object = null;

        public PersonalDetail(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(ClaimListActivity.this, "Loading", "Please wait for second");

        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, String> mapData = new HashMap<String, String>();
            Preferences pre = new Preferences(ClaimListActivity.this);
            // equals is called on the literal, so a null passdata, as when the screen is opened
            // from the menu, falls through to the Preferences branch.
            if ("email".equals(passdata)) {
                mapData.put("uname", first);
                mapData.put("upwd", second);
                mapData.put("type", "2");
            } else {
                mapData.put("emirate_id", "Other".equals(passdata) ? second : pre.getString("emirate_id"));
                mapData.put("dob", "Other".equals(passdata) ? first : pre.getString("dob"));
                mapData.put("type", "1");
            }
            // The page number is sent as text, so page 3 becomes "3".
            mapData.put("page", ""+page);

            mapData.put("act", "claimStatus");
            entityString = JSONParser.httpService(Scripts.ClaimStatus(), mapData, "get");
            // String.valueOf turns a null reply into the text null, because Log rejects a null
            // message.
            Log.e("result123", String.valueOf(entityString));
            return entityString;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    // total is read before success is checked. A reply without it goes straight to
                    // the catch and the generic toast, even if that reply carries a failure
                    // message.
                    pagecount = jsonObject.getInt("total");


                    if (jsonObject.getInt("success") == 1) {

                        JSONArray jsonArray = jsonObject.getJSONArray("claim_details");
                        // Walk backwards and prepend so the list keeps the server's order
                        for (int i = jsonArray.length() - 1; i >= 0; i--) {
                            JSONObject jobj = jsonArray.getJSONObject(i);
                            String patient = jobj.getString("member_name");
                            String approvaldate = jobj.getString("approval_date");
                            String Clinician = jobj.getString("Clinician");
                            String endate = jobj.getString("encounter_date");
                            String provider = jobj.getString("provider_name");
                            String amount = jobj.getString("approval_amount");
                            String status = jobj.getString("approval_amount");
                            ClaimHelper claimHelper = new ClaimHelper(status, patient, approvaldate, Clinician, endate, provider, amount);
                            // Example: with claimList [A, B] and a new page [C, D], D is inserted
                            // first and then C, giving [C, D, A, B].
                            claimList.add(0, claimHelper);
                        }
                        adapter.notifyDataSetChanged();
                        page++;
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        // The server's own message is shown when success is not 1, and page is
                        // left unchanged.
                        Toast.makeText(ClaimListActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } catch (Exception e) {
                    // Any JSON error lands here, including a missing key in one claim. Claims
                    // already put in from this page stay in claimList, but page does not advance.
                    progressDialog.dismiss();
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(ClaimListActivity.this, "OOPs!!", Toast.LENGTH_SHORT).show();
                }
            } else {
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(ClaimListActivity.this, "OOPs!!", Toast.LENGTH_SHORT).show();
            }

            // Reached on every path, so the dialog from onPreExecute is always closed.
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen, and Home is started afterwards, so the back
        // key always leads to Home.
        super.onBackPressed();
        Intent intent = new Intent(ClaimListActivity.this, Home.class);
        startActivity(intent);
        finish();
    }

}
