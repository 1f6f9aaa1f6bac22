/*
 * Lists nearby providers for check-in and sends the check-in request. list() reads providers from
 * DatabaseHandler and measures each one's distance from the GPSTraker position. It keeps those
 * under 5 km, sorts them nearest first and binds them to CustAdapter. Tapping a provider checks in
 * at once when a mobile number is already in preferences. Otherwise it opens CheckInNumberActivity
 * with the provider name. init() must run before list(), because list() toggles txt_not_found.
 * CheckInAsynTask reads provider_name from the row click or the submit path.
 */
package com.quanorix.custom.maxcare;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.quanorix.custom.maxcare.util.CommonFunctions;
import com.quanorix.custom.maxcare.util.JSONParser;
import com.quanorix.custom.maxcare.util.Scripts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CheckinActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView backk;
    Preferences pref;
    EditText edt_mobile_no,edt_card_no;
    AutoCompleteTextView edt_provider_name;
    String card_no,mobile,provider_name;
    Button btn_submit;
    GPSTraker gps;
    /**
     * Holds the latest row's distance in metres while list() loops.
     */
    double distance;
    String lat;
    String desLat, desLng;
    String lng;

    TextView text_mobile,txt_not_found;
    CustAdapter arrayAdapter;
    ListView list;
    ArrayAdapter<String> adapter;
    ArrayList<String> dropdownArrayList;
    List<SetGet> dista;
    DatabaseHandler db;
    /**
     * Rebuilt in onCreate. The sort, the adapter and the click listener all use this one list, so
     * positions stay aligned.
     */
    static ArrayList<HashMap<String, String>> arrayList;
    int privious = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin);
        pref = new Preferences(CheckinActivity.this);
        db = new DatabaseHandler(CheckinActivity.this);
        gps = new GPSTraker(CheckinActivity.this);
        // list() reads the GPS position again, so these two fields are separate from the values
        // used for distances.
        lat = String.valueOf(gps.getLatitude());
        lng = String.valueOf(gps.getLongitude());
        list = findViewById(R.id.hospital_list);
        arrayList = new ArrayList<HashMap<String, String>>();
        // Order matters: init() assigns txt_not_found, which list() dereferences after sorting.
        init();
        list();
    }

    public void list() {

        String currentLat = String.valueOf(gps.getLatitude());
        String currentLng = String.valueOf(gps.getLongitude());

        // One SetGet per stored provider. Latitude and longitude come back as strings, so they are
        // cleaned before parsing.
        dista = db.readprovider();

        Log.e("count", dista.size()+"");

        for (int i = 0; i < dista.size();i++){
            desLat = dista.get(i).get_latitude();
            desLng = dista.get(i).get_longitude();
            // coordinates stored with N/E suffixes or left empty are treated as 0,0
            if (desLat.contains("N")){
                desLat = "0.00";
                desLng = "0.00";
                Log.e("N", desLat);
                Log.e("E", desLng);
            }

            if (desLng.contains("E")){
                desLat = "0.00";
                desLng ="0.00";
                Log.e("E", desLng);

            }

            // parseDouble below throws NumberFormatException on any other non-numeric value.
            if (desLng.equals("") || desLat.equals("")){
                desLat = "0.00";
                desLng ="0.00";
            }

            Location locationA = new Location("locationA");
            locationA.setLatitude(Double.parseDouble(currentLat));
            locationA.setLongitude(Double.parseDouble(currentLng));


            Location locationB = new Location("locationA");
            locationB.setLatitude(Double.parseDouble(desLat));
            locationB.setLongitude(Double.parseDouble(desLng));

            // distanceBetween puts metres in results[0]. Because the array has length 3, it also
            // writes the initial and final bearings into [1] and [2].
            float[] results = new float[3];
            Location.distanceBetween(Double.parseDouble(currentLat), Double.parseDouble(currentLng),
                    Double.parseDouble(desLat), Double.parseDouble(desLng), results);

            // A row forced to 0,0 above is measured to that point. Unless the device is within 5
            // km of 0,0, such a row fails the distance check.
            distance = results[0];

            // Metres become kilometres. For example, 7340 m gives 7.34 km, which fails the check
            // below.
            double distanceKm = distance/1000;
            Log.e("LOCATION A ",currentLat+" "+currentLng);
            Log.e("LOCATION B ",desLat+" "+desLng);
            Log.e("DIST", String.valueOf(distance));
            // Only providers within 5 km are added. The stored "distance" stays in metres.
            if (distanceKm < 5) {
                // A row is added only when CommonFunctions.hasName returns false for its name.
                if (!CommonFunctions.hasName(arrayList, dista.get(i).get_name())) {
                    HashMap<String, String> result = new HashMap<String, String>();
                    result.put("name", dista.get(i).get_name());
                    // Saved as the text of a double in metres, such as "734.5", which the
                    // comparator parses back.
                    result.put("distance", String.valueOf(distance));

                    arrayList.add(result);
                }
            }
        }
        // ascending order of distance
        Collections.sort(arrayList, new Comparator<HashMap<String, String>>() {
            @Override
            public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
                // Values are compared as Float, so "980.1" sorts before "1234.5678".
                Float s1 = Float.parseFloat(lhs.get("distance"));
                Float s2 = Float.parseFloat(rhs.get("distance"));
                return s1.compareTo(s2);
            }
        });

        // With no provider under 5 km the list is hidden and the not-found text is shown instead.
        if (arrayList.size() <= 0) {
            txt_not_found.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        } else {
            txt_not_found.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }

        // arrayList is created in onCreate, so an adapter is set even when the list is empty.
        if (arrayList != null) {
            arrayAdapter = new CustAdapter(CheckinActivity.this, arrayList);
            list.setAdapter(arrayAdapter);
        }

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes the sorted arrayList, which is the order CustAdapter shows.
                provider_name=arrayList.get(i).get("name");
                // An empty stored number sends the user to enter one. This activity is not
                // finished here, and CheckInNumberActivity starts a new CheckinActivity when it is
                // done.
                if (pref.getString("mobile").equals("")) {
                    Intent intent = new Intent(CheckinActivity.this, CheckInNumberActivity.class);
                    intent.putExtra("povider_name",provider_name);
                    startActivity(intent);
                } else {
                    if (CommonFunctions.isConnected(CheckinActivity.this)) {
                        new CheckInAsynTask().execute();
                    } else {
                        Toast.makeText(CheckinActivity.this, "No internet connection!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    public void init(){
        txt_not_found = findViewById(R.id.txt_not_found);
        text_mobile = findViewById(R.id.text_mobile);
        backk = findViewById(R.id.backk);
        backk.setOnClickListener(CheckinActivity.this);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(CheckinActivity.this);
        edt_provider_name = findViewById(R.id.edt_provider_name);
        edt_card_no = findViewById(R.id.edt_card_no);
        edt_mobile_no = findViewById(R.id.edt_mobile_no);
        // Autocomplete suggestions appear after one typed character.
        edt_provider_name.setThreshold(1);
    }

    /**
     * Sends the check-in for provider_name. Status "1" restarts this screen and "0" shows the
     * server message.
     */
    class CheckInAsynTask extends AsyncTask<String, Void, String> {
        ProgressDialog progress;
        String path;
        String f_id = "";
        String field = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(CheckinActivity.this);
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

                // The card id and mobile both come from preferences. The mobile field assigned in
                // onClick is not what this request sends.
                nameValuePairs.put("card_no" ,pref.getString("card_id"));
                nameValuePairs.put("mobile" ,pref.getString("mobile"));
                nameValuePairs.put("provider" ,provider_name);
                nameValuePairs.put("act" ,"checkin");
                json = JSONParser.httpService(Scripts.CheckInScript(), nameValuePairs
                        , "get");
                Log.e("Check data", json);

            } catch (Exception e) {
                Log.e("error", "errroe");
            }
            // Stays "" when the request threw. Parsing "" then fails in onPostExecute and is only
            // logged.
            return json;

        }
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Log.e("script rasponse", String.valueOf(response));
            // Closed before parsing so the dialog goes away on every outcome.
            progress.cancel();
            try {
                JSONObject obj = new JSONObject(response);
                final String status = obj.getString("status");
                // A status other than "1" or "0" falls through silently.
                switch (status) {
                    case "1":
                        Toast.makeText(CheckinActivity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
                        // On success a new instance of this activity replaces the current one, so
                        // GPS and the provider list are read again.
                        Intent intent = new Intent(CheckinActivity.this,CheckinActivity.class);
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backk:
                Intent intent = new Intent(CheckinActivity.this, Home.class);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_submit:

                // Checks run in this order: empty visible number, no provider chosen, visible
                // number under 10 characters.
                if (edt_mobile_no.getText().toString().trim().equals("") && edt_mobile_no.isShown()) {
                    edt_mobile_no.setError("Enter mobile NO");
                    edt_mobile_no.requestFocus();
                }
                else if (provider_name == null || provider_name.equals("")){
                    Toast.makeText(CheckinActivity.this, "Please select provider name" , Toast.LENGTH_LONG).show();
                } else if (edt_mobile_no.getText().toString().length() < 10 && edt_mobile_no.isShown()) {
                    edt_mobile_no.setError("Enter valid mobile NO");
                    edt_mobile_no.requestFocus();
                } else {
                    // When the field is hidden, the number saved in preferences is used instead.
                    if (edt_mobile_no.isShown()) {
                        mobile = edt_mobile_no.getText().toString();
                    } else {
                        mobile = pref.getString("mobile");
                    }
                    if (CommonFunctions.isConnected(CheckinActivity.this)) {
                        new CheckInAsynTask().execute();
                    } else {
                        Toast.makeText(CheckinActivity.this, "No internet connection!", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    public void show(String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CheckinActivity.this);
        // Cancelable: dismissing with back or a tap outside leaves the user on this screen, and
        // only OK goes to Home.
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(CheckinActivity.this, Home.class);
                startActivity(intent);
                finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Back always goes to Home and finishes this screen instead of returning to the previous
     * activity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(CheckinActivity.this, Home.class));
        finish();
    }
}
