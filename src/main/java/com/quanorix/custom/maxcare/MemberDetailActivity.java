/*
 * Loads one member's profile and shows it on a full-screen screen with two panels. When
 * CommonFunctions.isConnected passes, onCreate starts a PersonalDetail task. The task sends the
 * stored "card_id" with action "GetMemberProfile" and hands the reply string to getJson, which
 * fills the text views from the first "members_profile" entry. Two tab buttons swap the visible
 * panel and recolour themselves. They also re-point the change_password field at the visible
 * panel's button, and each button opens UserRegister with the same extra. A progress dialog is
 * open from the task's start until its result or cancel.
 */
package com.quanorix.custom.maxcare;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;
import com.quanorix.custom.maxcare.util.CommonFunctions;
import com.quanorix.custom.maxcare.util.JSONParser;
import com.quanorix.custom.maxcare.util.Scripts;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberDetailActivity extends AppCompatActivity {
    Preferences preferences;
    TextView txt_phonee,name, card_no, group_name, maxcare_id, emirate_id, gender, dob, age, email, phone, scheme_name, insurance_company, inclusive_date, exclusive_date, taken_date, sum_insured, pec_ip_limit, pec_op_limit, plan_category, total_pec, maternity_limit, physio_session, ipnetwork, opnetwork, dental, optical, member_epc_detail;
    Button p_detail, m_p_detail,change_password;
    ImageView back;
    private TabLayout tabLayout;
    RelativeLayout one, two;
    PersonalDetail personalDetail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_detail);
        // The full-screen flag is set after setContentView; the layout is already inflated, and
        // only the window's status bar is hidden.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        back = (ImageView) findViewById(R.id.back);
        change_password=(Button) findViewById(R.id.change_password);

        // This first binding covers panel one's button, so change-password works before either tab
        // button is tapped.
        change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MemberDetailActivity.this,UserRegister.class).putExtra("type_change_password", "change_password");
                startActivity(intent);
            }
        });
        one = (RelativeLayout) findViewById(R.id.one);
        two = (RelativeLayout) findViewById(R.id.two);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        preferences = new Preferences(MemberDetailActivity.this);
        p_detail = (Button) findViewById(R.id.p_detail);
        m_p_detail = (Button) findViewById(R.id.m_p_detail);
        // Selecting the first tab gives p_detail the lighter colour and m_p_detail the darker one,
        // shows panel one and points change_password back at R.id.change_password. Each tap
        // attaches a fresh listener that does the same thing.
        p_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p_detail.setBackgroundColor(Color.parseColor("#37BBB9"));
                m_p_detail.setBackgroundColor(Color.parseColor("#2C8283"));
                one.setVisibility(View.VISIBLE);
                two.setVisibility(View.GONE);
                change_password=(Button) findViewById(R.id.change_password);
                change_password.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(MemberDetailActivity.this,UserRegister.class).putExtra("type_change_password", "change_password");
                        startActivity(intent);
                    }
                });
            }
        });
        // Mirror of the first tab: panel two becomes visible and change_password now refers to
        // R.id.change_password1. Code that reads the field after this tap gets panel two's button.
        m_p_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p_detail.setBackgroundColor(Color.parseColor("#2C8283"));
                m_p_detail.setBackgroundColor(Color.parseColor("#37BBB9"));
                one.setVisibility(View.GONE);
                two.setVisibility(View.VISIBLE);
                change_password=(Button) findViewById(R.id.change_password1);
                change_password.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(MemberDetailActivity.this,UserRegister.class).putExtra("type_change_password", "change_password");
                        startActivity(intent);
                    }
                });
            }
        });
        name = (TextView) findViewById(R.id.name);
        card_no = (TextView) findViewById(R.id.card_no);
        group_name = (TextView) findViewById(R.id.group_name);
        maxcare_id = (TextView) findViewById(R.id.maxcare_id);
        txt_phonee=(TextView) findViewById(R.id.txt_phonee);
        emirate_id = (TextView) findViewById(R.id.emirates_id);
        gender = (TextView) findViewById(R.id.gender);
        dob = (TextView) findViewById(R.id.dob);
        age = (TextView) findViewById(R.id.age);
        email = (TextView) findViewById(R.id.email);
        phone = (TextView) findViewById(R.id.phone_number);
        member_epc_detail = (TextView) findViewById(R.id.epc_detail);
        scheme_name = (TextView) findViewById(R.id.scheme_name);
        insurance_company = (TextView) findViewById(R.id.insurane_compay);
        inclusive_date = (TextView) findViewById(R.id.inclusive_date);
        exclusive_date = (TextView) findViewById(R.id.exclusive_date);
        taken_date = (TextView) findViewById(R.id.taken_date);
        sum_insured = (TextView) findViewById(R.id.sum_insured);
        pec_ip_limit = (TextView) findViewById(R.id.pec_ip_Limit);
        pec_op_limit = (TextView) findViewById(R.id.pec_op_limit);
        plan_category = (TextView) findViewById(R.id.plan_category);
        total_pec = (TextView) findViewById(R.id.total_pec_limit);
        maternity_limit = (TextView) findViewById(R.id.maternity_limit);
        physio_session = (TextView) findViewById(R.id.physio_session);
        ipnetwork = (TextView) findViewById(R.id.network_ip);
        opnetwork = (TextView) findViewById(R.id.network_op);
        dental = (TextView) findViewById(R.id.dental);
        optical = (TextView) findViewById(R.id.optical);
        // With no connection, no task is created, personalDetail stays null and the views keep
        // their layout text.
        if (CommonFunctions.isConnected(MemberDetailActivity.this)) {
            personalDetail = new PersonalDetail(MemberDetailActivity.this);
            personalDetail.execute();
        } else {
            CommonFunctions.showDialog(MemberDetailActivity.this,"Unavailable Network","Please connect your device to Internet");
        }

    }

    @Override
    protected void onDestroy() {
        // A screen destroyed mid-request (e.g. on rotation) closes its progress dialog with it; the
        // recreated screen sends its own request.
        if (personalDetail != null && personalDetail.progressDialog != null) {
            personalDetail.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * An inner, non-static class, so it reads the activity's preferences and, through getJson,
     * writes the activity's views.
     */
    public class PersonalDetail extends AsyncTask<Void, Void, String> {
        String user_id, pass, entityString;
        ProgressDialog progressDialog;
        JSONObject object = null;
        Context context;
        public PersonalDetail(Context context) {
            this.context = context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MemberDetailActivity.this);
            progressDialog.setTitle("Loading");
            progressDialog.setMessage("Please wait for second");
            // Cancel calls cancel(true), which can interrupt the background thread. AsyncTask then
            // runs onCancelled instead of onPostExecute, so getJson is skipped and the screen
            // stays unfilled. Pressing the dialog button closes the dialog.
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancel(true);
                }
            });
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Request parameters: the stored card id under "cardid" and the fixed action name
            // under "act".
            Map<String, Object> request = new HashMap<>();
            Log.e("cardid",preferences.getString("card_id"));
            request.put("cardid", preferences.getString("card_id"));
            request.put("act", "GetMemberProfile");
            // http requesting

            entityString = JSONParser.httpService(Scripts.corporate_login(), request, "get");

            return entityString;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissing before parsing closes the dialog even when the reply is null or getJson
            // fails.
            progressDialog.dismiss();


            // A null reply ends quietly: no toast, no error dialog, and the views keep their old
            // text.
            if (s != null) {
                getJson(s);
            }
        }
    }

    /**
     * Expects {"success":1,"members_profile":[{...}]} and uses only the first array element. Any
     * missing key throws JSONException. That stops filling at that point, with the "OOPs!!" toast:
     * fields set earlier keep their new text and later ones stay unchanged.
     */
    public void getJson(String s) {
        try {
            JSONObject object = new JSONObject(s);
            // Only a "success" of exactly 1 fills the screen; 0 or any other number shows the
            // "OOPs!!" toast.
            int success = object.getInt("success");
            if (success == 1) {
                // The whole raw reply is stored under "personal_json" before any field is read. A
                // reply that later fails on a missing key is still kept.
                preferences.storeString("personal_json",s);
                JSONArray array = object.getJSONArray("members_profile");
                // An empty "members_profile" array throws JSONException here, so no view is
                // changed and the toast appears.
                JSONObject obj= array.getJSONObject(0);

                name.setText(obj.getString("MemberName"));
                card_no.setText(obj.getString("CardNumber"));
                group_name.setText(obj.getString("GroupName"));
                maxcare_id.setText(obj.getString("MemberMaxID"));
                txt_phonee.setText(obj.getString("member_phone"));
                emirate_id.setText(obj.getString("EmiratesID"));
                // Only "F" maps to "Female"; every other value, including an empty string, shows
                // "Male".
                gender.setText(obj.getString("Gender").equals("F")?"Female":"Male");
                dob.setText(CommonFunctions.getDateNTime(obj.getString("DOB")));
                scheme_name.setText(obj.getString("PlanName"));
                insurance_company.setText(obj.getString("InsuranceCompany"));
                inclusive_date.setText(CommonFunctions.getDateNTime(obj.getString("PolicyEffectiveDate")));
                exclusive_date.setText(CommonFunctions.getDateNTime(obj.getString("PolicyExpiryDate")));
                sum_insured.setText(obj.getString("SumInsuredAmt"));
                plan_category.setText(obj.getString("PlanCategory"));
                total_pec.setText(obj.getString("TotalPECLimit"));
                maternity_limit.setText(obj.getString("Maternity"));

                if(obj.getString("Gender").equals("M")){
                    maternity_limit.setText("NA");
                }
                physio_session.setText(obj.getString("PhysioSession"));
                ipnetwork.setText(obj.getString("IPNetwork"));
                opnetwork.setText(obj.getString("OPNetwork"));
                dental.setText(obj.getString("Dental"));
                optical.setText(obj.getString("Optical"));

            } else {
                Toast.makeText(this, "OOPs!!", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "OOPs!!", Toast.LENGTH_SHORT).show();
        }
    }
}
