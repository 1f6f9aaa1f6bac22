/*
 * Takes a mobile number, checks it locally and, if a network is connected, sends it with the
 * stored card_id to the help script in a background task. The task stores the number in
 * preferences before the request. A reply with status "1" marks "help" as "0". Both status "0" and
 * "1" show a dialog whose OK button opens Home and finishes this activity, as back does.
 */
package com.quanorix.custom.maxcare;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.quanorix.custom.maxcare.util.CommonFunctions;
import com.quanorix.custom.maxcare.util.JSONParser;
import com.quanorix.custom.maxcare.util.Scripts;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Collects the mobile number when none is stored, then sends the help request.
 */
public class HelpActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read for "card_id" and written for "mobile" and "help".
     */
    Preferences pref;
    EditText edt_mobile_no;
    /**
     * Trimmed number that onClick sets before starting the task; doInBackground reads it from this
     * field.
     */
    String mobile;
    Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        pref = new Preferences(HelpActivity.this);
        edt_mobile_no = findViewById(R.id.edt_mobile_no);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(HelpActivity.this);
    }

    /**
     * The opener finished itself, so back starts a new Home.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(HelpActivity.this, Home.class));
        finish();
    }

    @Override
    public void onClick(View view) {
        // Only emptiness and a minimum of 10 characters are checked here, not the characters
        // themselves.
        if (edt_mobile_no.getText().toString().trim().equals("")) {
            edt_mobile_no.setError("Enter mobile NO");
            edt_mobile_no.requestFocus();
        } else if (edt_mobile_no.getText().toString().length() < 10) {
            edt_mobile_no.setError("Enter valid mobile NO");
            edt_mobile_no.requestFocus();
        } else {
            mobile = edt_mobile_no.getText().toString().trim();
            // Without a connection no task starts; the user sees a toast and can tap submit again.
            if (CommonFunctions.isConnected(HelpActivity.this)) {
                new HelpAsynTask().execute();
            } else {
                Toast.makeText(HelpActivity.this, "No internet connection!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Inner class, so it can use pref, mobile and show from the activity; its dialog covers the
     * screen from onPreExecute until onPostExecute.
     */
    class HelpAsynTask extends AsyncTask<String, Void, String> {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(HelpActivity.this);
            // Neither an outside touch nor back can dismiss the dialog, so the screen stays
            // blocked until the reply comes.
            progress.setCanceledOnTouchOutside(false);
            progress.setCancelable(false);
            progress.setMessage("Please wait..");
            progress.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String json = "";
            try {
                Map<String, Object> map = new HashMap<>();
                // Stored before the request, so the number is kept even when the request fails.
                pref.storeString("mobile", mobile);
                map.put("card_no", pref.getString("card_id"));
                map.put("mobile", mobile);
                map.put("act", "help");
                // Sent as a GET query with card_no, mobile and act=help; httpService returns null
                // when the request fails.
                json = JSONParser.httpService(Scripts.HelpScript(), map, "get");
                Log.e("Help data", json);
            } catch (Exception e) {
                Log.e("error", "errroe");
            }
            return json;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            progress.cancel();
            try {
                // An unparsable reply or one without "status" is only logged. A status other than
                // "0" or "1" matches no case. Either way the progress dialog is gone and no
                // message is shown.
                JSONObject obj = new JSONObject(response);
                switch (obj.getString("status")) {
                    case "0":
                        show(obj.getString("message"), "Error");
                        break;
                    case "1":
                        // "help" is set to "0" only on this success path.
                        pref.storeString("help", "0");
                        show(obj.getString("message"), "Success");
                        break;
                }
            } catch (Exception e) {
                Log.e("error", "error in branch uploaded data");
            }
        }
    }

    /**
     * Not cancelable; OK opens Home for both success and error.
     */
    public void show(String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(HelpActivity.this);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Home is started before finish so a screen remains once this activity closes.
                startActivity(new Intent(HelpActivity.this, Home.class));
                finish();
            }
        });
        builder.create().show();
    }
}
