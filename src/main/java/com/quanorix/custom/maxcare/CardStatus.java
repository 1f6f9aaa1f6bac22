/*
 * Looks up a member profile either by email and password or by Emirates ID and date of birth,
 * chosen by two tab buttons that set struser and swap the visible input layout. On opening, if
 * connected, PersonalDetail sends a request with only the stored card_id. The details button
 * validates the fields of the visible tab, sets emirates_id and sends the request again with the
 * typed pair. The birth date is picked in a dialog that writes dd-MMM-yyyy text into edt_first,
 * which DatePickerFragment also reads and rewrites through its activity, and the Emirates ID field
 * gains dashes as it is typed.
 */
package com.quanorix.custom.maxcare;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quanorix.custom.maxcare.util.CommonFunctions;
import com.quanorix.custom.maxcare.util.JSONParser;
import com.quanorix.custom.maxcare.util.Scripts;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class CardStatus extends AppCompatActivity implements View.OnClickListener {
    ImageView back;
    Button txt_corporate, txt_other, btn_getdetail;
    Spinner card_spinner;
    List<String> cardtype = new ArrayList<>();
    Preferences preferences;
    EditText edt_second, userid, password;
    /**
     * The nested static DatePickerFragment reaches it through its activity.
     */
    public TextView edt_first;
    LinearLayout layout_emirates, layout_email;
    /**
     * emirates_id stays null until the details button passes validation, and doInBackground treats
     * null as the opening request and sends no credentials. It is filled from edt_second on either
     * tab, so struser, not emirates_id, picks the pair sent.
     */
    String emp_card, policy_no, emirates_id;
    TextView txt_first, txt_second;
    int keyDel;
    /**
     * Either "email" or "emirates", written by the tab buttons; only doInBackground reads it, to
     * choose which credential pair and type to send.
     */
    String struser = "emirates";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_status);
        preferences = new Preferences(this);
        init();
        // The opening request carries only card_id and act, since emirates_id is still null; a
        // success there opens Webview1 straight away.
        if (CommonFunctions.isConnected(this)) {
            CardStatus.PersonalDetail logi = new CardStatus.PersonalDetail(this);
            logi.execute();
        } else {
            CommonFunctions.showDialog(CardStatus.this, "Unavailable Network",
                    "Please connect your device to Internet");
        }
    }

    public void init() {
        back = (ImageView) findViewById(R.id.backk);
        layout_emirates = (LinearLayout) findViewById(R.id.layout_emirates);
        layout_email = (LinearLayout) findViewById(R.id.layout_email);
        userid = (EditText) findViewById(R.id.userid);
        password = (EditText) findViewById(R.id.password);
        txt_first = (TextView) findViewById(R.id.txt_first);
        txt_corporate = (Button) findViewById(R.id.txt_corporate);
        txt_corporate.setOnClickListener(this);
        txt_other = (Button) findViewById(R.id.txt_other);
        txt_other.setOnClickListener(this);
        edt_first = (TextView) findViewById(R.id.edt_first);
        txt_second = (TextView) findViewById(R.id.txt_second);
        edt_second = (EditText) findViewById(R.id.edt_second);
        btn_getdetail = (Button) findViewById(R.id.btn_getdetail);
        btn_getdetail.setOnClickListener(this);
        back.setOnClickListener(this);
        edt_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap and the picker starts at today. edt_first
                // changes only in onDateChanged, so pressing OK without moving the picker leaves
                // the field as it was.
                final Dialog dialog = new Dialog(CardStatus.this);
                dialog.setContentView(R.layout.datepic);
                dialog.setTitle("Date Of Birth");
                DatePicker picker = (DatePicker) dialog.findViewById(R.id.dp);
                final TextView txt_ok = (TextView) dialog.findViewById(R.id.txt_ok);
                dialog.show();

                Calendar calendar = Calendar.getInstance();
                final int year = calendar.get(Calendar.YEAR);
                final int monthOfYear = calendar.get(Calendar.MONTH);
                final int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                picker.init(year, monthOfYear, dayOfMonth, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker datePicker, int i, int i1, int i2) {
                        Calendar calendar = Calendar.getInstance();
                        // setTimeInMillis(0) clears every field, including MILLISECOND, which
                        // set() does not touch, so chosenDate is exactly midnight of the picked
                        // day.
                        calendar.setTimeInMillis(0);
                        calendar.set(i, i1, i2, 0, 0, 0);
                        Date chosenDate = calendar.getTime();

                        // The chosen date is formatted with English month names, e.g.
                        // "05-Mar-1990", in any locale.
                        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                        String strCurrentDate = format.format(chosenDate);
                        edt_first.setText("\n");
                        edt_first.setText(edt_first.getText() + strCurrentDate);
                    }
                });
                txt_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

            }
        });

// insert dashes into the Emirates ID as it is typed
        edt_second.addTextChangedListener(new TextWatcher() {
            // prevL holds the length before each edit, so afterTextChanged can tell typing (length
            // grew) from deleting; no dash is added on deletion.
            int prevL = 0;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                prevL = edt_second.getText().toString().length();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable editable) {

                int length = editable.length();

                if (prevL < length) {// chk backspace or not

                    // Dashes land only when growth makes the length exactly 3, 8 or 16. Typing 784
                    // gives "784-". That append re-enters the watcher with prevL 3 and length 4,
                    // which matches nothing, so it stops. Continuing, 784-1990 becomes 784-1990-
                    // and 784-1990-1234567 becomes 784-1990-1234567-. A paste that jumps past
                    // these lengths adds no dash.
                    if (length == 3 || length == 8 || length == 16) {//pattern match for add character
                        editable.append("-");

                    }
                }

            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.backk:
                finish();
                break;
            case R.id.btn_getdetail:
                // Checks run in the order DOB, Emirates ID, email, password, email format, and the
                // first failure sets an error and stops. Each is gated by isShown, so only the
                // visible tab's fields are checked and the hidden tab's empty fields never block.
                if (edt_first.getText().toString().length() < 1 && layout_emirates.isShown()) {
                    edt_first.setError("Please enter DOB");
                    edt_first.requestFocus();

                } else if (edt_second.getText().toString().length() < 1 && layout_emirates.isShown()) {
                    edt_second.setError("Please enter Emirates ID");
                    edt_second.requestFocus();


                } else if (userid.getText().toString().length() < 1 && layout_email.isShown()) {
                    userid.setError("Please enter email ID");
                    userid.requestFocus();
                } else if (password.getText().toString().length() < 1 && layout_email.isShown()) {
                    password.setError("Please enter password");
                    password.requestFocus();
                } else if (!CommonFunctions.emailValidator(userid.getText().toString().trim()) && layout_email.isShown()) {
                    userid.setError("Please enter valid email");
                    userid.requestFocus();
                } else {
                    if (CommonFunctions.isConnected(CardStatus.this)) {
                        emirates_id=edt_second.getText().toString();
                        // A fresh task is created per press because an AsyncTask instance can be
                        // executed only once.
                        CardStatus.PersonalDetail logi = new CardStatus.PersonalDetail(this);
                        logi.execute();
                    } else {
                        CommonFunctions.showDialog(CardStatus.this, "Unavailable Network",
                                "Please connect your device to Internet");
                    }
                }

                break;

            case R.id.txt_corporate:
                struser = "email";
                // The two colours swap between the buttons to mark the selected tab, and only the
                // matching input layout is left visible.
                txt_corporate.setBackgroundColor(Color.parseColor("#37BBB9"));
                txt_other.setBackgroundColor(Color.parseColor("#2C8283"));
                layout_emirates.setVisibility(View.GONE);
                layout_email.setVisibility(View.VISIBLE);
                break;

            case R.id.txt_other:
                struser = "emirates";
                txt_corporate.setBackgroundColor(Color.parseColor("#2C8283"));
                txt_other.setBackgroundColor(Color.parseColor("#37BBB9"));
                layout_emirates.setVisibility(View.VISIBLE);
                layout_email.setVisibility(View.GONE);
                break;
            default:

        }

    }


    /**
     * Static, so it reaches the activity only through getActivity; it must be attached to a
     * CardStatus, since both callbacks cast to it.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker

            int year;
            int month;
            int day;
            TextView edt_first = ((CardStatus) getActivity()).edt_first;
            // An empty field opens the picker at today. Otherwise the text is parsed as
            // dd-MMM-yyyy and reformatted as dd-MM-yyyy so the numbers can be split. For example,
            // "05-Mar-1990" becomes "05-03-1990", giving day 5, month 3 and year 1990, and the
            // picker opens at month index 2.
            if (edt_first.getText().toString().equals("")) {

                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                // For March, Calendar.MONTH gives 2; it is stored as 3 here and passed back to the
                // picker as 2.
                month = c.get(Calendar.MONTH) + 1;
                day = c.get(Calendar.DAY_OF_MONTH);
                Log.i("TAG", "onCreateDialog: " + year + "--" + month + "---" + day);


            } else {
                String dob_text = edt_first.getText().toString();
                SimpleDateFormat sdfss = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                Date date1 = null;
                try {
                    date1 = sdfss.parse(dob_text);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat sdfss1 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                String st_date = sdfss1.format(date1);
                String[] separated_dob_date = st_date.split("-");
                day = Integer.parseInt(separated_dob_date[0]); // here 0 is for date
                // This month is 1-based, as in the empty branch. The constructor below subtracts
                // one for the zero-based picker.
                month = Integer.parseInt(separated_dob_date[1]); // here 1 is for month
                year = Integer.parseInt(separated_dob_date[2]); // here 2 is for years
                Log.i("TAG2", "onCreateDialog: " + year + "--" + month + "---" + day);


            }

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year,
                    month - 1, day);
            // Capping at the current time keeps future dates out of the picker.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int yy, int mm, int dd) {
            TextView edt_first = ((CardStatus) getActivity()).edt_first;
            Date date = new Date();
            Calendar c = Calendar.getInstance();
            // Only year, month and day are set; the current time of day stays but is dropped by
            // the yyyy-MM-dd format.
            c.set(yy, mm, dd);

            Log.i("TAG3", "onCreateDialog: " + yy + "--" + mm + "---" + dd);

            date.setTime(c.getTimeInMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String formattedDate = sdf.format(date);

            edt_first.setText(CommonFunctions.getDateNTime(formattedDate));

        }
    }

    /**
     * The profile request, sent to the Cardstatus endpoint on opening and, with the typed details,
     * from the details button. Success opens Webview1 and closes this screen.
     */
    public class PersonalDetail extends AsyncTask<Void, Void, String> {
        Context context;
        String user_id;
        String pass;
        String entityString;
        JSONObject object = null;
        ProgressDialog progressDialog;

        public PersonalDetail(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before doInBackground starts; onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(CardStatus.this,
                    "Loading", "Please wait for second");

        }

        @Override
        protected String doInBackground(Void... params) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Map<String, Object> param = new HashMap<String, Object>();
            // The stored card_id is sent, with act GetMemberProfile. A request from the details
            // button (emirates_id set) adds the pair typed in the visible tab, as the claim status
            // form does: type 2 with email and password, or type 1 with Emirates ID and birth date.
            param.put("cardid", preferences.getString("card_id"));
            if (emirates_id != null) {
                if (struser.equals("email")) {
                    // The email is trimmed as in validation; the password is sent exactly as
                    // typed.
                    param.put("uname", userid.getText().toString().trim());
                    param.put("upwd", password.getText().toString());
                    param.put("type", "2");
                } else {
                    param.put("emirate_id", emirates_id);
                    // The field's text is parsed by the Date(String) constructor and sent
                    // reformatted as yyyy-MM-dd.
                    param.put("dob", simpleDateFormat.format(new Date(edt_first.getText().toString())));
                    param.put("type", "1");
                }
            }
            param.put("act", "GetMemberProfile");
            // Sent as a GET to the Cardstatus script; the raw response string, possibly null, is
            // handed to onPostExecute.
            entityString = JSONParser.httpService(Scripts.Cardstatus(), param, "get");
            return entityString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    int success = jsonObject.getInt("success");
                    // Any other value shows the server's "message". If that key is absent,
                    // getString throws into the catch, which shows "OOPs!!". The progress dialog is
                    // dismissed on every path.
                    if (success == 1) {

                        // The raw response is stored before Webview1 starts, and finish removes
                        // this screen so back from Webview1 does not return here.
                        preferences.storeString("personal_json", result);
                        Intent in=new Intent(CardStatus.this,Webview1.class);
                                startActivity(in);
                                finish();


                    } else {
                        Toast.makeText(CardStatus.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(CardStatus.this, "OOPs!!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                Toast.makeText(CardStatus.this, "OOPs!!", Toast.LENGTH_SHORT).show();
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
