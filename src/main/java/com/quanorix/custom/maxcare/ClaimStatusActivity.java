/*
 * Collects claim-lookup credentials in two modes and forwards them to ClaimListActivity as the
 * extras "first", "second" and "passdata". The two tab buttons toggle which input layout is
 * visible. The submit handler validates and sends only the visible group, so layout visibility
 * decides the lookup mode. A stored "login_key" preference drives the LOGIN/LOGOUT label, which
 * logoutDialog and the CorporateLogin result update. The date of birth is entered through a dialog
 * that writes dd-MMM-yyyy text into edt_first.
 */
package com.quanorix.custom.maxcare;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quanorix.custom.maxcare.util.CommonFunctions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ClaimStatusActivity extends AppCompatActivity implements View.OnClickListener {

    Button txt_corporate, txt_other, btn_getdetail;
    /**
     * Set to "email" or "Other" by the tab buttons; starts as "CorporateLogin" until a tab is
     * tapped.
     */
    String struser = "CorporateLogin";
    ImageView back;
    LinearLayout layout_emirates, layout_email;
    public TextView txt_first, txt_second;
    /**
     * The nested static DatePickerFragment reaches it through its activity.
     */
    public TextView edt_first;
    EditText edt_second;
    EditText userid, password;
    /**
     * Holds "login_key", where 1 means logged in and any other value, including the default 0,
     * means logged out.
     */
    Preferences pref;
    public TextView logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_status);
        pref = new Preferences(getApplicationContext());
        // Launches ClaimListActivity with no extras before the views are bound, leaving this
        // activity beneath it in the back stack.
        startActivity(new Intent(this, ClaimListActivity.class));
        init();
    }

    public void init() {
        userid = (EditText) findViewById(R.id.userid);
        password = (EditText) findViewById(R.id.password);

        layout_email = (LinearLayout) findViewById(R.id.layout_email);

        layout_emirates = (LinearLayout) findViewById(R.id.layout_emirates);
        btn_getdetail = (Button) findViewById(R.id.btn_getdetail);
        btn_getdetail.setOnClickListener(this);

        txt_other = (Button) findViewById(R.id.txt_other);
        txt_other.setOnClickListener(this);
        logout = (TextView) findViewById(R.id.logout);
        logout.setOnClickListener(this);
        txt_corporate = (Button) findViewById(R.id.txt_corporate);
        txt_corporate.setOnClickListener(this);
        txt_second = (TextView) findViewById(R.id.txt_second);
        txt_first = (TextView) findViewById(R.id.txt_first);
        edt_first = (TextView) findViewById(R.id.edt_first);
        edt_second = (EditText) findViewById(R.id.edt_second);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        // The initial label mirrors the stored flag; later changes come from the logout handler,
        // logoutDialog and onActivityResult.
        int login = pref.getInt("login_key", 0);
        if (login == 1) {
            logout.setText("LOGOUT");
        } else {
            logout.setText("LOGIN");
        }

        edt_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(com.quanorix.custom.maxcare.ClaimStatusActivity.this);
                dialog.setContentView(R.layout.datepic);
                dialog.setTitle("Date Of Birth");
                final DatePicker picker = (DatePicker) dialog.findViewById(R.id.dp);

                TextView txt_ok = (TextView) dialog.findViewById(R.id.txt_ok);
                dialog.show();
                // The picker opens on today's date, whatever edt_first already holds.
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                picker.init(year, month, day, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar c = Calendar.getInstance();
                        // Calendar.set below does not touch milliseconds, so zeroing the time
                        // first makes the chosen date exactly midnight.
                        c.setTimeInMillis(0);

                        c.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                        Date chosenDate = c.getTime();
                        // Each wheel change rewrites the field, for example 5 March 1990 becomes
                        // "05-Mar-1990".
                        String data = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(chosenDate);
                        // Setting "\n" and then appending leaves the text as a line break followed
                        // by the date; DatePickerFragment trims before parsing.
                        edt_first.setText("\n");
                        edt_first.setText(edt_first.getText() + data);
                    }
                });
                txt_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // OK only closes the dialog, because the field has already been updated on
                        // every date change.
                        dialog.dismiss();
                    }
                });
            }
        });

        edt_second.setHint("xxx-xxxx-xxxxxxx-x");
        // Insert dashes at the Emirates ID group boundaries while typing
        edt_second.addTextChangedListener(new TextWatcher() {
            private int prevL = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the length before the edit so afterTextChanged can tell typing from
                // deleting.
                prevL = edt_second.getText().toString().length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length();
                // Dashes are added only when the text grew to 3, 8 or 16 characters, giving groups
                // of 3, 4, 7 and 1 that match the hint. Typing a third digit makes the length 3,
                // so a dash is appended and the length becomes 4. That append re-enters the
                // watcher with prevL 3, and 4 is not a boundary, so it stops there. When deleting,
                // prevL exceeds len, so backspace can remove a dash without it coming back.
                if ((prevL < len) && (len == 3 || len == 8 || len == 16)) {
                    s.append("-");
                }

            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.txt_corporate:
                struser = "email";
                // Tapping a tab swaps the two tab colours and shows that tab's input layout; the
                // submit handler relies on that visibility.
                txt_corporate.setBackgroundColor(Color.parseColor("#37BBB9"));
                txt_other.setBackgroundColor(Color.parseColor("#2C8283"));
                layout_emirates.setVisibility(View.GONE);
                layout_email.setVisibility(View.VISIBLE);
                break;
            case R.id.txt_other:
                struser = "Other";
                txt_corporate.setBackgroundColor(Color.parseColor("#2C8283"));
                txt_other.setBackgroundColor(Color.parseColor("#37BBB9"));
                layout_emirates.setVisibility(View.VISIBLE);
                layout_email.setVisibility(View.GONE);
                break;
            case R.id.btn_getdetail:
                // Checks run in order and stop at the first failure, focusing that field. Each is
                // gated on isShown, so only the visible group is validated.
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
                } else if (layout_email.isShown()) {
                    Intent intent = new Intent(ClaimStatusActivity.this, ClaimListActivity.class);
                    // The email is trimmed, but the password is sent exactly as typed.
                    intent.putExtra("first", userid.getText().toString().trim());
                    intent.putExtra("second", password.getText().toString());
                    intent.putExtra("passdata", "email");
                    startActivity(intent);
                } else if (layout_emirates.isShown()) {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    String dob = edt_first.getText().toString();
                    // The displayed date is parsed with the Date(String) constructor and
                    // reformatted, so a picked "05-Mar-1990" is sent as "1990-03-05".
                    String output = formatter.format(new Date(dob));
                    Intent intent = new Intent(ClaimStatusActivity.this, ClaimListActivity.class);
                    intent.putExtra("first", output);
                    intent.putExtra("second", edt_second.getText().toString());
                    intent.putExtra("passdata", "Other");
                    startActivity(intent);
                }
                break;
            case R.id.logout:
                // When logged in, the label stays LOGOUT until the user confirms in logoutDialog.
                // Otherwise CorporateLogin is opened with request code 2.
                int login = pref.getInt("login_key", 0);
                if (login == 1) {
                    logoutDialog();
                    // show() returns at once, so this label is set before the user answers; only
                    // "Yes" later changes it to LOGIN.
                    logout.setText("LOGOUT");
                } else {
                    startActivityForResult(new Intent(getApplicationContext(), CorporateLogin.class), 2);
                    logout.setText("LOGIN");
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() after super adds nothing when the default back action has already finished the
        // activity.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CorporateLogin sets RESULT_OK once the member has logged in.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            logout.setText("LOGOUT");
        }
    }

    /**
     * Alternative picker that seeds itself from edt_first and blocks future dates. It must be
     * hosted by ClaimStatusActivity, because both callbacks cast getActivity() to reach edt_first.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            int year;
            int month;
            int day;
            TextView edt_first = ((ClaimStatusActivity) getActivity()).edt_first;
            if (edt_first.getText().toString().equals("")) {
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                // Month is made 1-based here so both branches feed the same month-1 below.
                month = c.get(Calendar.MONTH) + 1;
                day = c.get(Calendar.DAY_OF_MONTH);
                Log.i("TAG", "onCreateDialog: " + year + "--" + month + "---" + day);
            } else {
                String inputStr = edt_first.getText().toString();
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                Date inputDate = null;
                try {
                    inputDate = sdf.parse(inputStr.trim());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat numericSdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                // Reformatting to numeric dd-MM-yyyy lets the parts be split by dash, so
                // "05-Mar-1990" yields day 5, month 3 and year 1990.
                String outputDateStr = numericSdf.format(inputDate);
                String[] dateString = outputDateStr.split("-");
                day = Integer.parseInt(dateString[0]);
                month = Integer.parseInt(dateString[1]);
                year = Integer.parseInt(dateString[2]);
                Log.i("TAG2", "onCreateDialog: " + year + "--" + month + "---" + day);
            }
            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month-1, day);
            // Dates after now cannot be chosen, which fits a date of birth.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            TextView edt_first = ((ClaimStatusActivity) getActivity()).edt_first;
            Date date = new Date();
            Calendar cal = Calendar.getInstance();
            // The dialog's month is already zero-based, matching Calendar.set, so no adjustment is
            // needed.
            cal.set(year, month, day);
            Log.i("TAG3", "onCreateDialog: " + year + "--" + month + "---" + day);
            date.setTime(cal.getTimeInMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // The date goes out as yyyy-MM-dd and is converted for display by
            // CommonFunctions.getDateNTime.
            edt_first.setText(CommonFunctions.getDateNTime(sdf.format(date)));
        }

    }

    public void logoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Logout");
        builder.setMessage("Do you want to logout?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming clears the stored flag, so the next tap on the label opens
                // CorporateLogin again.
                pref.storeInt("login_key", 0);
                logout.setText("LOGIN");
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling leaves the preference and the LOGOUT label unchanged.
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
