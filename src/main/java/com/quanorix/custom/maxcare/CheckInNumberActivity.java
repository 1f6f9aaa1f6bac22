/*
 * Asks for a mobile number so a check-in at an already chosen provider can be sent. The provider
 * name arrives in the "povider_name" extra from CheckinActivity. onClick validates the number and
 * starts CheckInAsynTask. That task sends the stored card id, the number and the provider with act
 * "checkin" to Scripts.CheckInScript(). Status "1" saves the number and returns to
 * CheckinActivity. Status "0" shows the server message in a dialog whose OK button leads to Home.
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
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.quanorix.custom.maxcare.util.CommonFunctions;
import com.quanorix.custom.maxcare.util.JSONParser;
import com.quanorix.custom.maxcare.util.Scripts;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckInNumberActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView backk;
    Preferences pref;
    EditText edt_mobile_no;
    /**
     * mobile is written in onClick and read on the background thread by CheckInAsynTask.
     */
    String card_no,mobile,provider_name;
    Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in_number);
        pref = new Preferences(CheckInNumberActivity.this);
        edt_mobile_no = findViewById(R.id.edt_mobile_no);
        backk = findViewById(R.id.backk);
        backk.setOnClickListener(CheckInNumberActivity.this);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(CheckInNumberActivity.this);
        // The key is spelled "povider_name" and must match the sender in CheckinActivity exactly.
        provider_name = getIntent().getStringExtra("povider_name");
    }

    /**
     * Back starts a fresh CheckinActivity and finishes this one rather than popping the stack.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(CheckInNumberActivity.this, CheckinActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backk:
                Intent intent = new Intent(CheckInNumberActivity.this, CheckinActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_submit:

                // Checks run in this order: empty number, empty provider, short number. The number
                // checks apply only while the field is visible.
                if (edt_mobile_no.getText().toString().trim().equals("") && edt_mobile_no.isShown()) {
                    edt_mobile_no.setError("Enter mobile NO");
                    edt_mobile_no.requestFocus();
                }
                else if (provider_name.equals("")){
                    Toast.makeText(CheckInNumberActivity.this, "Please select provider name" , Toast.LENGTH_LONG).show();
                } else if (edt_mobile_no.getText().toString().length() < 10 && edt_mobile_no.isShown()) {
                    edt_mobile_no.setError("Enter valid mobile NO");
                    edt_mobile_no.requestFocus();
                } else {
                    // Trimmed here, and this trimmed value is what the request sends.
                    mobile = edt_mobile_no.getText().toString().trim();
                    if (CommonFunctions.isConnected(CheckInNumberActivity.this)) {
                        new CheckInAsynTask().execute();
                    } else {
                        Toast.makeText(CheckInNumberActivity.this, "No internet connection!", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    class CheckInAsynTask extends AsyncTask<String, Void, String> {
        ProgressDialog progress;
        String path;
        String f_id = "";
        String field = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(CheckInNumberActivity.this);
            progress.setCanceledOnTouchOutside(false);
            progress.setCancelable(false);
            progress.setMessage("Please wait..");
            progress.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String json = "";

            try {
                Map<String, Object> nameValuePairs = new HashMap<String, Object>();
                // Saved before the request, so the number stays in preferences even when the
                // check-in later fails.
                pref.storeString("mobile",mobile);
                // The card number comes from preferences under "card_id", not from this screen.
                nameValuePairs.put("card_no" ,pref.getString("card_id"));
                nameValuePairs.put("mobile" ,mobile);
                nameValuePairs.put("provider" ,provider_name);
                nameValuePairs.put("act" ,"checkin");
                json = JSONParser.httpService(Scripts.CheckInScript(), nameValuePairs
                        , "get");
                Log.e("Check data", json);

            } catch (Exception e) {
                Log.e("error", "errroe");
            }
            // Stays "" if the request threw. The empty string then fails JSON parsing in
            // onPostExecute and is only logged, so the user just sees the dialog close.
            return json;

        }
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Log.e("script rasponse", String.valueOf(response));
            // Closed before parsing so it disappears on every outcome, including a parse failure.
            progress.cancel();
            try {
                JSONObject obj = new JSONObject(response);
                final String status = obj.getString("status");
                // A status other than "1" or "0" matches no case and gives no feedback.
                switch (status) {
                    case "1":
                        // Overwrites the trimmed number saved in doInBackground with the raw field
                        // text.
                        pref.storeString("mobile",edt_mobile_no.getText().toString());
                        Toast.makeText(CheckInNumberActivity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(CheckInNumberActivity.this,CheckinActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case "0":
                        String message = obj.getString("message");
                        show(message, "Error");
                        break;
                }
            } catch (Exception e) {
                Log.e("error", "error in branch uploaded data");

            }
        }

    }

    /**
     * Not cancelable, so the only way out is OK, which opens Home and finishes this activity.
     */
    public void show(String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CheckInNumberActivity.this);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(CheckInNumberActivity.this, Home.class);
                startActivity(intent);
                finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
