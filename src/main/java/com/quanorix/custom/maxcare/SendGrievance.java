/*
 * Collects a grievance through a form and sends it to the server in the background. onCreate fills
 * the two spinner lists, then init binds the views, spinners, date label, repeat-complaint radio
 * group and the Emirate ID dash formatter. Tapping submit checks the required fields in order and
 * stops at the first empty one. Otherwise getdata copies every input into the str_ fields before
 * the AsyncTask reads them off the main thread. A reply with success equal to 1 clears the text
 * inputs and shows the server's message.
 */
package com.quanorix.custom.maxcare;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quanorix.custom.maxcare.util.CommonFunctions;
import com.quanorix.custom.maxcare.util.JSONParser;
import com.quanorix.custom.maxcare.util.Scripts;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One listener serves the back image, the submit label and the date label; onClick tells them
 * apart by view id.
 */
public class SendGrievance extends AppCompatActivity implements View.OnClickListener {
    EditText email, emirate_id, mobile, patient_name, max_id, employee_id, company_name, intermediary_name, grievance_description,name_complaint;
    Spinner spinner;
    /**
     * Snapshot of the form taken by getdata on submit; the background task reads these strings
     * instead of the views, since Android views must only be touched on the main thread.
     */
    String str_email,str_complainant, str_emirate_id, str_mobile, str_name_of_patient, str_maxcare_id, str_employee_id, str_company_name, str_intermediary_name, str_grenvance_des,str_complaint_category,str_repeat_complaint,radio_str, str_date_of_complaint,str_name_of_complaint;
    ImageView back;
    TextView btn_submit,date_of_complaint;
    RadioGroup radioGroup;
    /**
     * The list order is the order shown in the drop-down, and the selected entry's text is sent to
     * the server as it stands.
     */
    List<String> categories = new ArrayList<String>();
    List<String> complaint_list = new ArrayList<String>();
    Spinner complaint_spinner;
    private DatePicker datePicker;
    private Calendar calendar;
    /**
     * Seeds the date picker dialog; month is zero-based, as Calendar returns it, and these fields
     * are set only in init, never by a pick.
     */
    private int year, month, day;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_grievance);
        categories.add("Insurance Company");
        categories.add("Mamber ");
        categories.add("Group HR");
        categories.add("Medical Center/Hospital");
        categories.add("Pharmacy");
        categories.add("Broker");
        categories.add("Authority");
        categories.add("Other");

        complaint_list.add("Denial of coverage");
        complaint_list.add("Rejection of claim");
        complaint_list.add("Accuracy of documentation provided");
        complaint_list.add("Delays in process");
        complaint_list.add("Administrative or operational process or procedures");
        complaint_list.add("Product dissatisfaction or suitability");
        complaint_list.add("Changes to policy terms");
        complaint_list.add("Service provided by staff or departments");
        // Must come after both lists are filled, because init hands them to the spinner adapters.
        init();
    }

    public void init() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        name_complaint = (EditText) findViewById(R.id.name_complaint);
        email = (EditText) findViewById(R.id.email);
        emirate_id = (EditText) findViewById(R.id.naemitate_id);
        mobile = (EditText) findViewById(R.id.mobile);
        date_of_complaint=(TextView) findViewById(R.id.date_of_complaint);
        patient_name = (EditText) findViewById(R.id.patient_name);
        max_id = (EditText) findViewById(R.id.max_id);
        employee_id = (EditText) findViewById(R.id.employee_id);
        company_name = (EditText) findViewById(R.id.company_name);
        intermediary_name = (EditText) findViewById(R.id.intermediary_name);
        grievance_description = (EditText) findViewById(R.id.grievance_description);
        btn_submit = (TextView) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        radioGroup=(RadioGroup)findViewById(R.id.radioGroup);
        // Starts with no option checked, so radio_str stays null until the user picks one.
        radioGroup.clearCheck();

        spinner = (Spinner) findViewById(R.id.spinner);
        complaint_spinner = (Spinner) findViewById(R.id.complaint_spinner);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, complaint_list);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        complaint_spinner.setAdapter(dataAdapter2);

        // Get current date by calender
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // Show current date
        showDate(year, month+1, day);
        // Tapping the date label goes through onClick to showDialog(999).
        date_of_complaint.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is -1 when the group is cleared, as clearCheck does; no button is
                // found then, and radio_str keeps its previous value.
                RadioButton rb=(RadioButton)group.findViewById(checkedId);
                if(null!=rb && checkedId > -1){
                    radio_str = rb.getText().toString();
                }

            }
        });


        // Inserts dashes into the Emirate ID while typing forward
        emirate_id.addTextChangedListener(new TextWatcher() {

            // prevL holds the length before each edit, so afterTextChanged can tell typing forward
            // from deleting.
            int len=0;int prevL=0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
                prevL = emirate_id.getText().toString().length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                len=s.length();

                // Trace: typing the third character gives prevL 2 and len 3, so a dash is
                // appended, making 4 characters. That append fires this watcher again with prevL 3
                // and len 4, which matches no position, so it stops. Deleting back to length 3
                // gives prevL 4, so no dash is added again.
                if(len==3 || len==8 || len==16)
                {
                    if(prevL<len)
                    {
                        s.append("-");
                    }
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
            case R.id.btn_submit:
                // Checks run top to bottom, and only the first empty field gets an error and
                // focus. Employee ID and company name are not checked, so they can be sent empty.
                if (name_complaint.getText().toString().equalsIgnoreCase("")) {
                    name_complaint.setError("Please enter complaint name");
                    name_complaint.requestFocus();
                } else if (email.getText().toString().equalsIgnoreCase("")) {
                    email.setError("Please enter email");
                    email.requestFocus();
                } else if (emirate_id.getText().toString().equalsIgnoreCase("")) {
                    emirate_id.setError("Please enter Emirate ID");
                    emirate_id.requestFocus();
                } else if (mobile.getText().toString().equalsIgnoreCase("")) {
                    mobile.setError("Please enter Mobile");
                    mobile.requestFocus();
                } else if (patient_name.getText().toString().equalsIgnoreCase("")) {
                    patient_name.setError("Please enter patient name");
                    patient_name.requestFocus();
                } else if (max_id.getText().toString().equalsIgnoreCase("")) {
                    max_id.setError("Please enter max ID");
                    max_id.requestFocus();
                }
                else if (intermediary_name.getText().toString().equalsIgnoreCase("")) {
                    intermediary_name.setError("Please enter intermediary name");
                    intermediary_name.requestFocus();
                }

                else if (grievance_description.getText().toString().equalsIgnoreCase("")) {
                    grievance_description.setError("Please enter grievance description");
                    grievance_description.requestFocus();
                }else {
                    // Must run before the task starts, because doInBackground reads the str_
                    // fields that getdata fills.
                    getdata();
                    if (CommonFunctions.isConnected(this)) {
                        // A new task object on every submit, since an AsyncTask instance can be
                        // executed only once.
                        new SendGrievanceAsynTask(this).execute();
                    } else {
                        CommonFunctions.showDialog(this, "Unavailable Network", "Please connect your device to Internet");
                    }

                }
                break;
            case R.id.date_of_complaint:
                // 999 is the id that onCreateDialog maps to the date picker.
                showDialog(999);
                break;

        }
    }
    public void getdata() {
        // Reads the text of the chosen entry; a spinner with items starts on its first entry.
        str_complainant=spinner.getSelectedItem().toString();
        str_email = email.getText().toString();
        str_emirate_id = emirate_id.getText().toString();
        str_mobile = mobile.getText().toString();
        str_date_of_complaint=date_of_complaint.getText().toString();
        str_name_of_patient = patient_name.getText().toString();
        str_maxcare_id = max_id.getText().toString();
        str_employee_id = employee_id.getText().toString();
        str_company_name = company_name.getText().toString();
        str_intermediary_name = intermediary_name.getText().toString();
        str_complaint_category=complaint_spinner.getSelectedItem().toString();
        str_grenvance_des = grievance_description.getText().toString();
        // Copies radio_str, which is still null if no repeat option was chosen.
        str_repeat_complaint=radio_str;
        str_name_of_complaint=name_complaint.getText().toString();
    }
    /**
     * Clears only the text inputs after a successful send; the spinners, the date label and the
     * radio choice keep their values.
     */
    public void setNullData() {
        email.setText("");
        emirate_id.setText("");
        mobile.setText("");
        patient_name.setText("");
        max_id.setText("");
        employee_id.setText("");
        company_name.setText("");
        intermediary_name.setText("");
        grievance_description.setText("");
        str_repeat_complaint=radio_str;
        name_complaint.setText("");

    }
    /**
     * Opens the same date picker that tapping the date label opens.
     */
    public void setDate(View view) {
        showDialog(999);
    }
    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 999 yields a dialog, seeded with the year, month and day fields from init.
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            // Month from the picker is zero-based
            showDate(selectedYear, selectedMonth+1, selectedDay);
        }
    };

    /**
     * Writes day/month/year without zero padding; callers pass a one-based month, so day 5 with
     * picker month 0 shows as 5/1/ followed by the year.
     */
    private void showDate(int year, int month, int day) {
        date_of_complaint.setText(new StringBuilder().append(day).append("/").append(month).append("/").append(year));
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Inner class, so it reads the activity's str_ fields and radio_str directly and shows its
     * dialog and toasts on SendGrievance.this.
     */
    public class SendGrievanceAsynTask extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;
        String entityString;
        JSONObject object = null;
        Context context;
        String user_id, pass;

        public SendGrievanceAsynTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the request starts; onPostExecute dismisses it on
            // every path.
            progressDialog = ProgressDialog.show(SendGrievance.this, "Loading", "Please wait for second");
        }

        @Override
        protected String doInBackground(Void... params) {
            String url = Scripts.Sendgrienancedata();
            // The keys are the parameter names the server receives, so renaming any key changes
            // the request. The repeat flag is taken straight from radio_str and can be null.
            Map<String, Object> data = new HashMap<>();
            data.put("complaint", str_complainant);
            data.put("complainant_name", str_name_of_complaint);
            data.put("complainant_email", str_email);
            data.put("emirate_id", str_emirate_id);
            data.put("complainant_mobile",str_mobile);
            data.put("patient_name", str_name_of_patient);
            data.put("maxcare_id", str_maxcare_id);
            data.put("employee_id", str_employee_id);
            data.put("date_of_complaint", str_date_of_complaint);
            data.put("company_name",str_company_name);
            data.put("intermediary_name", str_intermediary_name);
            data.put("complainant_category",str_complaint_category);
            data.put("description", str_grenvance_des);
            data.put("is_repeat_complain",radio_str);
            data.put("act","complain");

            // Runs on the worker thread; whatever string it returns, or null, is passed to
            // onPostExecute on the main thread.
            entityString = JSONParser.httpService(url, data, "get");
            return entityString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result or an unreadable reply gets only a generic toast.
            if (null != result) {
                try {

                    JSONObject objects = new JSONObject(result);
                    int success=0;
                   // getInt throws when "success" is missing, which lands in the catch and its
                   // generic toast. Any other value than 1 shows nothing.
                   success=objects.getInt("success");
                    if (success==1){
                        // The form is cleared before "message" is read, so if that key is missing
                        // the fields are already empty when the catch shows its toast.
                        setNullData();

                        String message = objects.getString("message");
                        Toast.makeText(SendGrievance.this,message,Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    progressDialog.dismiss();
                    Toast.makeText(SendGrievance.this, "OOPs!!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SendGrievance.this, "OOPs!!", Toast.LENGTH_SHORT).show();
            }
            progressDialog.dismiss();
        }
    }

}
