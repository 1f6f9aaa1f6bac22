/*
 * Finds the members covered by a policy number and opens the card status of the one the user taps.
 * onCreate runs PersonalDetailIndividual, which requests cardStatus for the policy number taken
 * from the "policy_no" extra. It fills the static arrayList with one MemberName/MemberMaxID map
 * per member and binds it to the list. Tapping a row stores that member's MemberMaxID in emp_card
 * and runs PersonalDetail. PersonalDetail repeats the request with the id and, on success, saves
 * the raw reply under "personal_json" before starting Webview1.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quanorix.custom.maxcare.adapter.CardStatusAdapter;
import com.quanorix.custom.maxcare.util.CommonFunctions;
import com.quanorix.custom.maxcare.util.JSONParser;
import com.quanorix.custom.maxcare.util.Scripts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardStatusIndividual extends AppCompatActivity {
    Preferences preferences;
    String policy_no,emp_card;
    ListView list;
    /**
     * Rebuilt empty in every onCreate. Both tasks and the click listener read it, and row position
     * i in the list is index i here because the adapter is built from this same list.
     */
    static ArrayList<HashMap<String, String>> arrayList;
    ImageView backk;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_status_individual);
        preferences = new Preferences(CardStatusIndividual.this);
        // Both requests send this value as "policy_number".
        policy_no = getIntent().getStringExtra("policy_no");
        list = findViewById(R.id.policylist);
        backk = findViewById(R.id.backk);
        arrayList = new ArrayList<HashMap<String, String>>();
        if (CommonFunctions.isConnected(CardStatusIndividual.this)) {
            new PersonalDetailIndividual(CardStatusIndividual.this).execute();
        } else {
            CommonFunctions.showDialog(CardStatusIndividual.this,
                    "Unavailable Network",
                    "Please connect your device to Internet");
        }
        // Returning true for any MotionEvent means the very first event of a touch (the press
        // itself) finishes the activity, not a completed click.
        backk.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                finish();
                return true;
            }
        });
    }
    /**
     * Fetches the member list for the policy; onPostExecute runs on the UI thread and is the only
     * place the list adapter and click listener are set.
     */
    public class PersonalDetailIndividual extends AsyncTask<Void, Void, String> {
        Context context;
        String entityString,user_id,pass;
        JSONObject object = null;
        ProgressDialog progressDialog;

        public PersonalDetailIndividual(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(CardStatusIndividual.this, "Loading", "Please wait for second");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> request = new HashMap<String, Object>();
            request.put("policy_number" ,policy_no);
            request.put("act" ,"cardStatus");
            // The third argument selects the "get" method. A null return is handled in
            // onPostExecute by the "OOPs!!" toast.
            entityString = JSONParser.httpService(Scripts.corporate_login(), request, "get");
            return entityString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONObject jobject = new JSONObject(result);
                    // A missing "success" key throws and lands in the catch; any value other than
                    // 1 shows "Somthing wrong!." and leaves the list empty.
                    if (jobject.getInt("success") == 1) {
                        JSONArray details_array = jobject.getJSONArray("card_details");
                        // Every element must carry MemberName and MemberMaxID. If one lacks a key,
                        // getString throws, the rows added so far stay in arrayList, but the
                        // adapter below is never set.
                        for (int i = 0; i < details_array.length(); i++) {
                            JSONObject details_json = details_array.getJSONObject(i);
                            Log.e("MemberName",details_json.getString("MemberName"));
                            HashMap<String, String> resultp = new HashMap<String, String>();
                            resultp.put("MemberName",details_json.getString("MemberName"));
                            resultp.put("MemberMaxID",details_json.getString("MemberMaxID"));
                            arrayList.add(resultp);
                        }

                        CardStatusAdapter adapter = new CardStatusAdapter(CardStatusIndividual.this, arrayList);
                        list.setAdapter(adapter);
                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // emp_card is shared with PersonalDetail, whose background step
                                // reads it after this assignment.
                                emp_card = arrayList.get(i).get("MemberMaxID");

                                if (CommonFunctions.isConnected(CardStatusIndividual.this)) {
                                    new PersonalDetail(CardStatusIndividual.this).execute();
                                } else {
                                    CommonFunctions.showDialog(CardStatusIndividual.this,
                                            "Unavailable Network",
                                            "Please connect your device to Internet");
                                }
                            }
                        });
                    } else {
                        Toast.makeText(CardStatusIndividual.this, "Somthing wrong!." , Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    Toast.makeText(CardStatusIndividual.this, "OOPs!!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(CardStatusIndividual.this, "OOPs!!", Toast.LENGTH_SHORT).show();
            }
            // Runs on every path (parsed, failed or null result), so the dialog never stays open
            // after the reply.
            progressDialog.dismiss();
        }
    }

    /**
     * Fetches one member's card status. On success==1 it hands the whole reply to the next screen
     * through preferences; any other success value only closes the dialog with no message.
     */
    public class PersonalDetail extends AsyncTask<Void, Void, String> {
        Context context;
        String entityString,user_id,pass;
        JSONObject object = null;
        ProgressDialog progressDialog;

        public PersonalDetail(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(CardStatusIndividual.this, "Loading", "Please wait for second");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> request = new HashMap<String, Object>();
            request.put("policy_number" ,policy_no);
            // Read on the background thread from the outer field set by the row click just before
            // execute().
            request.put("MemberMaxID" ,emp_card);
            request.put("act" ,"cardStatus");
            entityString = JSONParser.httpService(Scripts.corporate_login(), request, "get");
            return entityString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONObject jobject = new JSONObject(result);
                    if (jobject.getInt("success") == 1) {
                        // Stored before the activity starts, so the value is in preferences when
                        // Webview1 is launched.
                        preferences.storeString("personal_json", result);
                        Intent intent = new Intent(CardStatusIndividual.this, Webview1.class);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    Toast.makeText(CardStatusIndividual.this, "OOPs!!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(CardStatusIndividual.this, "OOPs!!", Toast.LENGTH_SHORT).show();
            }
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
