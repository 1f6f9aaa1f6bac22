/*
 * Implements a member login screen with two modes: email plus password, or Emirates ID plus date
 * of birth. The mode buttons set struser and swap which inputs are visible, and the login button
 * checks the active inputs before starting LoginTask. On success, LoginTask stores member data in
 * preferences and starts DataTask, which uploads device info and routes to a screen picked by the
 * stored "help" preference. On one of those routes, HelpAsynTask posts a help request and shows
 * its result through show(), which always ends on Home.
 */
package com.quanorix.custom.maxcare;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.iid.FirebaseInstanceId;
import com.quanorix.custom.maxcare.util.CommonFunctions;
import com.quanorix.custom.maxcare.util.JSONParser;
import com.quanorix.custom.maxcare.util.Scripts;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class CorporateLogin extends AppCompatActivity {
    EditText username,password,emiratesid;
    Button btn_login,btn_user;
    Button txt_corporate,txt_other;
    /**
     * Static so the static DatePickerFragment can read and write the date of birth without holding
     * an activity reference.
     */
    static TextView dob;
    TextView textfirst,textsecond;
    private TextView changePassword;
    Preferences preferences;
    String str_dob,login_id;
    HttpClient client;
    ClaimStatus status;
    ClaimList claimList;
    CustomAdapter adapter;
    DatePickerDialog.OnDateSetListener pickerListener;
    ListView list;
    String plan[] ={"Econocare","Basic","Max-Basic", "GN","GN3","Max-GN3","RN1","RN2"};
    ArrayList<String>planA;
    ArrayList<HashMap<String, String>> arrayList;
    final int[] year = new int[1];
    final int[] month = new int[1];
    final int[] day = new int[1];
    /**
     * Holds either "USING EMAIL" or "EMIRATES ID". The login button's switch and LoginTask both
     * branch on it, so the mode buttons must keep it in step with the visible fields.
     */
    String struser="USING EMAIL",card_no,mobile,userid;

    Preferences pref;

    DatePicker dp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.corporate_login);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        planA=new ArrayList<>(Arrays.asList(plan));

        String debugInformation = "Debug-infos:";
        debugInformation += "\n OS Version: " + System.getProperty("os.version") + "(" + android.os.Build.VERSION.INCREMENTAL + ")";
        debugInformation += "\n OS API Level: " + android.os.Build.VERSION.SDK_INT;
        debugInformation += "\n Device: " + android.os.Build.DEVICE;
        debugInformation += "\n Model (and Product): " + android.os.Build.MODEL + " (" + android.os.Build.PRODUCT + ")";

        preferences= new Preferences(this);

        username=(EditText) findViewById(R.id.userid);
        password=(EditText) findViewById(R.id.password);
        dob=(TextView)findViewById(R.id.dob);
        textfirst=(TextView)findViewById(R.id.textfirst);
        textsecond=(TextView)findViewById(R.id.textsecond);
        btn_login=(Button)findViewById(R.id.login);
        btn_user=(Button) findViewById(R.id.new_user);
        changePassword=(TextView)findViewById(R.id.change_password);
        txt_other=(Button)findViewById(R.id.txt_other);
        txt_corporate=(Button)findViewById(R.id.txt_corporate);
        emiratesid=(EditText)findViewById(R.id.emiratesid);

        client = new DefaultHttpClient();
        status=new ClaimStatus();
        claimList=new ClaimList();
        pref=new Preferences(this);

        // Insert dashes into the Emirates ID while it is typed
        emiratesid.addTextChangedListener(new TextWatcher() {
            // Length before the edit, so afterTextChanged can tell typing (growing) from deleting.
            // Deleting therefore never re-inserts a dash.
            int prevL=0;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                prevL = emiratesid.getText().toString().length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Appending re-enters this watcher at length+1, which is not a listed length, so
                // it does not loop. For example, "123" becomes "123-", "123-4567" becomes
                // "123-4567-", and "123-4567-1234567" becomes "123-4567-1234567-".
                int length=s.length();
                if(prevL < length){
                    switch (length){
                        case 3:
                        case 8:
                        case 16:
                            s.append("-");
                            break;
                    }
                }
            }
        });

        txt_corporate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to email mode: a single email input plus a password, with this button
                // highlighted in the lighter colour.
                struser="USING EMAIL";
                textfirst.setText("Email ID:");
                username.setHint("Email ID");
                username.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                username.setText("");
                textsecond.setText("Password");
                dob.setVisibility(View.GONE);
                password.setVisibility(View.VISIBLE);
                username.setVisibility(View.VISIBLE);
                emiratesid.setVisibility(View.GONE);
                txt_corporate.setBackgroundColor(Color.parseColor("#37BBB9"));
                txt_other.setBackgroundColor(Color.parseColor("#2C8283"));
            }
        });

        txt_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to Emirates ID mode: the ID input and the DOB picker replace the
                // username and password, and the highlight colours swap.
                struser="EMIRATES ID";
                textfirst.setText("Emirates ID:");
                username.setVisibility(View.GONE);
                emiratesid.setVisibility(View.VISIBLE);
                username.setText("");
                textsecond.setText("DOB:");
                dob.setVisibility(View.VISIBLE);
                password.setVisibility(View.GONE);
                txt_corporate.setBackgroundColor(Color.parseColor("#2C8283"));
                txt_other.setBackgroundColor(Color.parseColor("#37BBB9"));
            }
        });

        // Repeats the email-mode setup so the screen opens in email mode before either mode button
        // is pressed.
        struser="USING EMAIL";
        textfirst.setText("Email ID:");
        username.setHint("Email ID");
        username.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        username.setText("");
        textsecond.setText("Password");
        dob.setVisibility(View.GONE);
        password.setVisibility(View.VISIBLE);
        username.setVisibility(View.VISIBLE);
        emiratesid.setVisibility(View.GONE);

        txt_corporate.setBackgroundColor(Color.parseColor("#37BBB9"));
        txt_other.setBackgroundColor(Color.parseColor("#2C8283"));

        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens an inline date dialog. The DOB text updates on every date change, so the
                // OK button only needs to dismiss.
                final Dialog dialog = new Dialog(CorporateLogin.this);
                dialog.setContentView(R.layout.datepic);
                dialog.setTitle("Date Of Birth");
                DatePicker dp = (DatePicker) dialog.findViewById(R.id.dp);
                TextView txt_ok=(TextView)dialog.findViewById(R.id.txt_ok);
                dialog.show();
                Calendar calendar = Calendar.getInstance();
                // Starts at today's date. The listener fires only when the date changes, so
                // opening and confirming without a change leaves dob as it was.
                dp.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(0);
                        cal.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                        Date selectedDate = cal.getTime();
                        SimpleDateFormat input = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                        String afterFormat = input.format(selectedDate);

                        // The visible text becomes a newline followed by the date in English
                        // short-month form, e.g. "\n05-Mar-1990".
                        dob.setText("\n");
                        dob.setText(dob.getText()+ afterFormat);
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

        btn_login.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {

                // Hides the soft keyboard before validation, so any error shown by setError is not
                // covered.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(password.getWindowToken(), 0);

                // Only the checks for the active mode run. The first failing field gets focus and
                // an error, and LoginTask starts only when every check passes.
                switch (struser){
                    case "USING EMAIL":
                        if(username.getText().toString().length()==0){
                            username.requestFocus();
                            username.setError("Please enter user id");
                        }else if(!CommonFunctions.emailValidator(username.getText().toString().trim())){
                            username.requestFocus();
                            username.setError("Enter valid user id");
                        }else if(password.getText().toString().length()==0){
                            password.requestFocus();
                            password.setError("Please enter password");
                        }else{
                            // LoginTask sends login_id as uname in email mode.
                            login_id = username.getText().toString();
                            new LoginTask(CorporateLogin.this).execute();
                        }
                        break;

                    case "EMIRATES ID":
                        // An empty ID or an empty DOB stops the login. The DOB stays empty until a
                        // date is picked.
                        if(emiratesid.getText().toString().length()==0){
                            emiratesid.requestFocus();
                            emiratesid.setError("Please enter emirates ID");
                        }else if(dob.getText().toString().length()==0){
                            dob.requestFocus();
                            dob.setError("Please enter DOB");
                        }else{
                            // LoginTask reads login_id and str_dob from these fields when it runs, so
                            // they must be set before execute.
                            str_dob = dob.getText().toString();
                            login_id = emiratesid.getText().toString();
                            new LoginTask(CorporateLogin.this).execute();
                        }
                        break;


                }

            }
        });


        btn_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendToUserRegistration();
            }
        });
        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendToUserRegistration();
            }
        });


    }
    /**
     * Used by both the new-user button and the change-password link. Each opens UserRegister with
     * the same "type_change_password" extra.
     */
    private void sendToUserRegistration() {
        Intent intent = new Intent(getApplicationContext(), UserRegister.class);
        intent.putExtra("type_change_password", "change_password");
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, it opens Home and finishes, so back from login always
        // lands on Home.
        super.onBackPressed();
        startActivity(new Intent(this,Home.class));
        finish();
    }

    /**
     * Date dialog that reads and writes the static dob view. When dob is empty it defaults to
     * today, with the month held 1-based until it is passed to the dialog.
     */
    @SuppressLint("ValidFragment")
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker

            int year,month,day;

            // Calendar.MONTH is 0-based, so the +1 makes it 1-based here, matching the parsed
            // branch. The month-1 below converts it back for DatePickerDialog.
            if (dob.getText().toString().equals("")) {
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH) + 1;
                day = c.get(Calendar.DAY_OF_MONTH);
                 Log.i("TAG", "onCreateDialog: "+year+"--"+month+"---"+day);
            }else{

                // Reads dob as "dd-MMM-yyyy" and re-formats it as "dd-MM-yyyy" to split it into
                // numbers. For example, "05-Mar-1990" gives "05-03-1990": day 5, month 3, year
                // 1990, and the dialog then gets month index 2.
                String input_date=dob.getText().toString();
                SimpleDateFormat src_date_format=new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                Date date = null;
                try {
                    date=src_date_format.parse(input_date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat dest_date_format=new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                String output_date=dest_date_format.format(date);
                String[] date_arr= output_date.split("-");
                day=Integer.parseInt(date_arr[0]);
                month=Integer.parseInt(date_arr[1]);
                year=Integer.parseInt(date_arr[2]);
                Log.i("TAG2", "onCreateDialog: "+year+"--"+month+"---"+day);
            }

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month-1, day);
            // Caps the picker at the current time, so no future date of birth can be chosen.
            dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
            return dpd;
        }




        /**
         * Receives a 0-based month. It builds the date from it and passes a "yyyy-MM-dd" string
         * through CommonFunctions.getDateNTime into dob.
         */
        @SuppressLint("SetTextI18n")
        public void onDateSet(final DatePicker view, int year, int month, int day) {

            Date date = new Date();
            Calendar cal = Calendar.getInstance();
            // Only year, month and day are set, so the calendar keeps the current time of day.
            cal.set(year,month,day);
            Log.i("TAG3", "onCreateDialog: "+year+"--"+month+"---"+day);
            date.setTime(cal.getTimeInMillis());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            dob.setText(CommonFunctions.getDateNTime(dateFormat.format(date)));
        }
    }


    /**
     * Sends a MemberLogin request. On success it stores the member data in preferences and hands
     * on to DataTask.
     */
    public class LoginTask extends AsyncTask<Void,Void,String> {
        ProgressDialog progressDialog;
        String user_id,pass,entityString;
        Context context;
        JSONObject object = null;

        /**
         * Captures the password and username text on the UI thread when the task is built.
         * doInBackground uses the pass captured here and reads login_id from the activity field.
         */
        public LoginTask(Context context) {
            this.context = context;
            pass=password.getText().toString();
            user_id=username.getText().toString();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(CorporateLogin.this, "Log In", "Please wait for a second.");
        }

        @Override
        protected String doInBackground(Void... params) {

            Map<String,Object> param=new HashMap<String,Object>();

            // Emirates ID mode sends login_type "2", the ID and the DOB re-formatted as
            // yyyy-MM-dd. Email mode sends login_type 1 with uname and upwd. Both send act
            // MemberLogin.
            if(struser == "EMIRATES ID"){
                SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date dobDate = new Date(str_dob);
                String u_date = inFormat.format(dobDate);
                param.put("login_type", "2");
                param.put("emi_id", login_id);
                param.put("dob", u_date);
                param.put("act","MemberLogin");
            }else{
                param.put("login_type", 1);
                param.put("upwd", pass);
                param.put("uname", login_id);
                param.put("act","MemberLogin");

            }

            // Posts to the same corporate_login script that DataTask uses. The result string goes
            // to onPostExecute; a null result leads only to the progress dialog being dismissed.
            entityString = JSONParser.httpService(Scripts.corporate_login(), param,"");
            return entityString;
        }

        @Override
        protected void onPostExecute(String entityString) {
            super.onPostExecute(entityString);
            // The dialog is dismissed before parsing, so a JSONException only prints a stack trace
            // and leaves the screen as it is.
            progressDialog.dismiss();
            if (entityString!=null) {
                try {

                    object = new JSONObject(entityString);
                        // Any success value other than 1 shows the server's "message" and clears
                        // both inputs.
                        int success=object.getInt("success");
                        if(success==1) {

                            // These preference keys are what DataTask reads next (card_id, uid),
                            // so they must be stored before DataTask starts. card_no is also kept
                            // for HelpAsynTask.
                            JSONObject members_data = object.getJSONObject("members_data");
                            card_no = members_data.getString("ucard_id");
                            preferences.storeString("userid", members_data.getString("uemail"));
                            preferences.storeInt("login_key", 1);
                            preferences.storeString("card_id", members_data.getString("ucard_id"));
                            preferences.storeString("uid",members_data.getString("uid"));
                            preferences.storeString("umax_id",members_data.getString("umax_id"));

                            // members_tob supplies the phone number used by DataTask's routing and
                            // HelpAsynTask, plus the stored Emirates ID and DOB.
                            JSONObject members_tob = object.getJSONObject("members_tob");
                            String netPlan = "GN1", IPNetwork = members_tob.getString("IPNetwork");
                            mobile = members_tob.getString("memberPhone");
                            preferences.storeString("emirate_id",members_tob.getString("member_emirates_id"));
                            preferences.storeString("dob",members_tob.getString("member_dob"));
                            pref.storeString("mobile",mobile);

                            // Maps the IPNetwork value to the stored plan. "GN" and "GN3" give
                            // "GN3"; "Max-GN3" and "GN2" give "GN2"; "RN1", "RN2" and "GN1" map to
                            // themselves; anything else, e.g. "Econocare", gives "Basic". The
                            // initial "GN1" is always overwritten.
                            if (IPNetwork.equals("GN") || IPNetwork.equals("GN3"))
                                netPlan = "GN3";
                            else if (IPNetwork.equals("Max-GN3"))
                                netPlan = "GN2";
                            else if (IPNetwork.equals("RN1"))
                                netPlan = "RN1";
                            else if (IPNetwork.equals("RN2"))
                                netPlan = "RN2";
                            else if (IPNetwork.equals("GN2"))
                                netPlan = "GN2";
                            else if (IPNetwork.equals("GN1"))
                                netPlan = "GN1";
                            else
                                netPlan = "Basic";
                            preferences.storeString("net_plan", netPlan);
                            // Marks the activity result as OK before the follow-up request, so a
                            // caller that started this screen for a result sees success even while
                            // DataTask runs.
                            setResult(RESULT_OK);

                            // Starts only after the preferences above are written, because
                            // DataTask reads card_id and uid from them.
                            new DataTask().execute();

                        }else {
                            // In the failure case, the server's "message" is shown and both inputs
                            // are cleared.
                            Toast.makeText(CorporateLogin.this,object.getString("message"),Toast.LENGTH_LONG).show();
                            username.setText(null);
                            password.setText(null);
                        }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uploads the device's push token, model and OS level for the logged-in card. On success it
     * clears the inputs and opens a screen picked by the stored "help" value.
     */
    public class DataTask extends AsyncTask<Void,Void,String> {
        String entityString;
        ProgressDialog progressDialog;
        String pass,user_id;
        JSONObject object = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(CorporateLogin.this, "", "Please wait for a second.");
        }

        @Override
        protected String doInBackground(Void... params) {

            // card_id and uid come from preferences that LoginTask wrote just before starting this
            // task.
            Map<String,Object> param=new HashMap<String,Object>();
            param.put("cardid",preferences.getString("card_id"));
            param.put("DeviceToken", FirebaseInstanceId.getInstance().getToken());
            param.put("DeviceType", android.os.Build.MODEL);
            param.put("OSType", "Android "+android.os.Build.VERSION.SDK_INT);
            param.put("UID", preferences.getString("uid"));
            param.put("act", "UploadDeviceInfo");
            entityString = JSONParser.httpService(Scripts.corporate_login(), param,"");
            return entityString;
        }

        @Override
        protected void onPostExecute(String entityString) {
            super.onPostExecute(entityString);
            // On a non-1 success value, the "resp" field is shown and the user stays on the login
            // screen.
            progressDialog.dismiss();
            if (entityString!=null) {
                try {
                    object = new JSONObject(entityString);
                    int success=object.getInt("success");
                    if(success==1) {
                        username.setText(null);
                        password.setText(null);
                        // Routes by the "help" preference. "1" leads to the help flow, "2" to
                        // CheckinActivity, "4" to ClaimListActivity, "5" to CardStatus, and any
                        // other value to Home. Each branch except the help request finishes this
                        // activity.
                        switch (preferences.getString("help")){
                            case "1":
                                // With no stored mobile number, it opens HelpActivity. Otherwise
                                // it sends the help request directly with the card number and
                                // mobile from the login response.
                                if ("".equals(pref.getString("mobile"))) {
                                    Intent intent = new Intent(CorporateLogin.this, HelpActivity.class);
                                    startActivity(intent);
                                    finish();
                                }else{
                                    // Does not finish here; show() finishes the activity once the
                                    // user taps OK on the result dialog.
                                    new HelpAsynTask().execute();

                                }


                                break;
                            case "2":
                                Intent intent = new Intent(CorporateLogin.this, CheckinActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                            case "4":
                                 Intent intent1 = new Intent(CorporateLogin.this, ClaimListActivity.class);
                                startActivity(intent1);
                                finish();
                                break;
                            case "5":
                                Intent intent2 = new Intent(CorporateLogin.this, CardStatus.class);
                                startActivity(intent2);
                                finish();
                                break;
                            default:
                                Intent i = new Intent(getApplicationContext(), Home.class);
                                startActivity(i);
                                finish();
                                break;
                        }

                    }else {
                        Toast.makeText(CorporateLogin.this,object.getString("resp"),Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts a help request with card_no and mobile, both set in LoginTask's onPostExecute. It then
     * shows the server's message in a dialog that leads to Home.
     */
    class HelpAsynTask extends AsyncTask<String,Void, String>{
        ProgressDialog progress;
        String f_id="",field="",path;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress=new ProgressDialog(CorporateLogin.this);
            progress.setCanceledOnTouchOutside(false);
            progress.setCancelable(false);
            progress.setMessage("Please wait..");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays empty if the request throws, so the JSON parse in onPostExecute fails and is
            // only logged. The user then stays on this screen with no dialog.
            String htmlText="";
            try {
                Map<String, Object> mapObj = new HashMap<>();
                mapObj.put("card_no", card_no);
                mapObj.put("mobile", mobile);
                mapObj.put("act", "help");
                // The third argument "get" is the request mode passed to the shared JSONParser
                // helper; the login and device-info calls pass "".
                htmlText = JSONParser.httpService(Scripts.HelpScript(), mapObj, "get");
                Log.e("Help data", htmlText);
            }catch (Exception e){
                Log.e("error","errroe");
            }
            return htmlText;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("script rasponse", String.valueOf(s));
            // The progress dialog is non-cancelable, so closing it here is the only way it goes
            // away.
            progress.cancel();

            JSONObject jsonObj=null;

            // Status "1" or "0" shows the message with a title. Any other status shows nothing and
            // leaves the user on this screen.
            try {
                jsonObj=new JSONObject(s);

                switch (jsonObj.getString("status")){
                    case "1":
                        show(jsonObj.getString("message"),"Success");
                        // Resets "help" to "0", so later logins take DataTask's default route to
                        // Home instead of repeating the help request.
                        preferences.storeString("help","0");
                        break;
                    case "0":
                        show(jsonObj.getString("message"),"Error");
                        break;
                }
            }catch (Exception e){
                Log.e("error","error in branch uploaded data");
            }
        }
    }



    /**
     * Shows a message whose only exit is OK, which opens Home and finishes this activity.
     */
    public void show(String message,String title){
        AlertDialog.Builder ab = new AlertDialog.Builder(CorporateLogin.this);
        // Not cancelable, so back or an outside tap cannot skip the navigation to Home.
        ab.setCancelable(false);
        ab.setTitle(title);
        ab.setMessage(message);
        ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface v, int buttonId) {
                Intent intent = new Intent(CorporateLogin.this,Home.class);
                startActivity(intent);
                finish();
            }
        });

        AlertDialog dialog = ab.create();
        dialog.show();
    }

}
