/*
 * Helps the user find pharmacies stored in the local DatabaseHandler, either by typing a name or
 * from a list ordered by distance. init binds the buttons and the name field, whose suggestions
 * are queried again from db on each keystroke. It then calls getAllList("ten"), which measures
 * each place from GPSTraker's position and lists those within 10 km, falling back to every place
 * when none is that close. Queries use the stored "net_plan" when "login_key" is 1 and
 * network_string otherwise. Tapping a row or the details button looks the place up by name and
 * opens GetDetail with its fields as intent extras.
 */
package com.quanorix.custom.maxcare.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.quanorix.custom.maxcare.CustAdapter;
import com.quanorix.custom.maxcare.DataListActivity;
import com.quanorix.custom.maxcare.DatabaseHandler;
import com.quanorix.custom.maxcare.GPSTraker;
import com.quanorix.custom.maxcare.GetDetail;
import com.quanorix.custom.maxcare.Preferences;
import com.quanorix.custom.maxcare.R;
import com.quanorix.custom.maxcare.SetGet;
import com.quanorix.custom.maxcare.util.CommonFunctions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class PharmacyFragment extends Fragment implements View.OnClickListener {
    /**
     * Replaced by a new list on every text change, so suggestions never carry over from an earlier
     * query.
     */
    ArrayList<String> dropdownArrayList;
    ArrayAdapter<String> adapter;
    AutoCompleteTextView name_AutoCompleteTextView;
    DatabaseHandler db;
    /**
     * Together with latitude and longitude, these hold the last row of a db.getData lookup and are
     * copied into the GetDetail intent.
     */
    String name, region, phone, address, fax;
    Button get_details, searchBtn, searchby_name, near_by, get_network;
    LinearLayout getdetail_layout;
    EditText network;
    Preferences preferences;
    /**
     * Used as the plan for guests: "NO" while onCreateView runs, then "Basic" from the end of init
     * onward.
     */
    String network_string;
    CustAdapter arrayAdapter;
    ListView list;
    /**
     * Places returned by db.getAllPlaces; getAllList replaces it on every call.
     */
    List<SetGet> dista;
    String desLat, desLng, latitude, longitude;
    /**
     * Metres, taken from Location.distanceBetween.
     */
    double distance;
    /**
     * Static, so every instance of the fragment shares it. getAllList replaces it, and row clicks
     * read it by position, so it must be the same list, in the same order, as the one last given
     * to the list adapter.
     */
    static ArrayList<HashMap<String, String>> arrayList;
    String code;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pharmacy, container, false);
        preferences = new Preferences(getActivity());
        db = new DatabaseHandler(getActivity());
        dropdownArrayList = new ArrayList<String>();
        // The "NO" value is only used for this first load. init then sets it to "Basic", and
        // getAllList reloads the list with that value, or with "net_plan" when logged in.
        network_string = "NO";
        // Both branches query with network_string. init's getAllList call replaces dista before
        // the list is filled, so this result is never shown.
        if (preferences.getInt("login_key", 0) == 1) {
            dista = db.getAllPlaces("Pharmacy",
                    network_string);
        } else {
            dista = db.getAllPlaces("Pharmacy",
                    network_string);
        }
        // Must run after db and preferences are set, because the text watcher and getAllList both
        // use them.
        init(view);
        return view;
    }

    public void init(View view) {
        searchBtn = (Button) view.findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);
        searchby_name = (Button) view.findViewById(R.id.searchby_name);
        searchby_name.setOnClickListener(this);
        near_by = (Button) view.findViewById(R.id.near_by);
        near_by.setOnClickListener(this);

        get_network = (Button) view.findViewById(R.id.get_network);
        get_network.setOnClickListener(this);

        get_details = (Button) view.findViewById(R.id.get_details);

        getdetail_layout = (LinearLayout) view.findViewById(R.id.linear1);
        get_details.setOnClickListener(this);
        name_AutoCompleteTextView = (AutoCompleteTextView) view
                .findViewById(R.id.name_AutoCompleteTextView);
        // Suggestions appear once a single character has been typed.
        name_AutoCompleteTextView.setThreshold(1);
        network = (EditText) view.findViewById(R.id.network);
        list = (ListView) view.findViewById(R.id.hospital_list);

        // The details button is enabled only while the name field holds text; the watcher below
        // repeats this check on every edit.
        if (name_AutoCompleteTextView.getText().toString().length() != 0) {
            get_details.setEnabled(true);
        } else {

            get_details.setEnabled(false);
            get_details.setTextColor(Color.WHITE);

        }

        name_AutoCompleteTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {}

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {}

            @Override
            public void onTextChanged(CharSequence string, int arg1, int arg2,
                                      int arg3) {

                if (name_AutoCompleteTextView.getText().toString().length() != 0) {
                    get_details.setEnabled(true);
                } else {

                    get_details.setEnabled(false);
                    get_details.setTextColor(Color.WHITE);

                }
                dropdownArrayList = new ArrayList<String>();

                List<SetGet> nameList;
                // Suggestions are limited to the same plan the list uses: the stored "net_plan"
                // for logged-in users, otherwise network_string, which is "Basic" by the time the
                // user can type.
                if (preferences.getInt("login_key", 0) == 1) {
                    nameList = db.getPharmacyName(string.toString(),
                            preferences.getString("net_plan"));
                } else {
                    nameList = db.getPharmacyName(string.toString(), network_string);
                }
                for (int i = 0; i < nameList.size(); i++) {
                    dropdownArrayList.add(nameList.get(i).get_name());

                }
                // A new adapter is installed on each change so the dropdown shows only the matches
                // for the current text.
                adapter = new ArrayAdapter<String>(getActivity(),
                        R.layout.text_view, R.id.text1, dropdownArrayList);
                name_AutoCompleteTextView
                        .setAdapter(adapter);

            }
        });

        // Set before getAllList runs below, so the first list and later guest name searches query
        // the "Basic" plan.
        network_string = "Basic";

        if (preferences.getInt("login_key", 0) == 1) {
            // Only a label: the queries read "net_plan" or network_string and never this field's
            // text.
            network.setText(preferences.getString("net_plan") + " NETWORK");
        } else {
            network.setText("BASIC NETWORK");
        }
        arrayList = new ArrayList<>();
        if (network_string.length() != 0) {
            // "ten" limits the first list to places within 10 km.
            getAllList("ten");
        } else {
            network.setError("Select Network plan");
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Looks the place up again by the row's name. If several rows match, the loop
                // leaves the last one's fields; if none match, the fields keep what an earlier
                // lookup left.
                List<SetGet> dataList = db
                        .getData(arrayList.get(position)
                                .get("name"));
                for (int i = 0; i < dataList.size(); i++) {
                    name = dataList.get(i).get_name();
                    address = dataList.get(i).get_address();
                    phone = dataList.get(i).get_phone();
                    fax = dataList.get(i).get_fax();
                    region = dataList.get(i).get_region();
                    latitude = dataList.get(i).get_latitude();
                    longitude = dataList.get(i).get_longitude();
                }

                Intent intent = new Intent(
                        getActivity(),
                        GetDetail.class);
                intent.putExtra("name", name);
                intent.putExtra("address", address);
                intent.putExtra("phone", phone);
                intent.putExtra("fax", fax);
                intent.putExtra("region", region);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                // Sends the row's distance in metres, as stored by getAllList, which the
                // details-button path does not send.
                intent.putExtra("distance", arrayList.get(position).get("distance"));
                startActivity(intent);

            }
        });

    }

    // lists pharmacies by distance from the current location, nearest first

    public void getAllList(String str) {
        // A fresh list on each call, including the fallback call below.
        arrayList = new ArrayList<>();
        // The position is read once per call; its coordinates are turned into strings here and
        // parsed back for every place.
        GPSTraker traker = new GPSTraker(getActivity());
        String curLat = String.valueOf(traker.getLatitude());
        String curLong = String.valueOf(traker.getLongitude());
        // The plan is chosen the same way as for name suggestions.
        if (preferences.getInt("login_key", 0) == 1) {
            dista = db.getAllPlaces("Pharmacy",
                    preferences.getString("net_plan"));
        } else {
            dista = db.getAllPlaces("Pharmacy",
                    network_string);
        }
        for (int i = 0; i < dista.size(); i++) {
            desLat = dista.get(i).get_latitude();
            desLng = dista.get(i).get_longitude();
            // When the latitude or longitude is empty, both coordinates become 0,0 and the place is
            // measured against that point.
            if (TextUtils.isEmpty(desLat) || TextUtils.isEmpty(desLng)) {
                desLat = "0.00";
                desLng = "0.00";
            }

            Location locationA = new Location("locationA");
            locationA.setLatitude(Double.parseDouble(curLat));
            locationA.setLongitude(Double.parseDouble(curLong));

            Location locationB = new Location("locationA");

            locationB.setLatitude(Double.parseDouble(desLat));
            locationB.setLongitude(Double.parseDouble(desLng));

            // distanceBetween writes the distance in metres to results[0] and bearings to the
            // later slots, so the array needs room for them.
            float[] results = new float[3];

            Location.distanceBetween(Double.parseDouble(curLat),
                    Double.parseDouble(curLong), Double.parseDouble(desLat),
                    Double.parseDouble(desLng), results);
            distance = results[0];

            Log.e("LOCATION A ", curLat + " " + curLong);
            Log.e("LOCATION B ", desLat + " " + desLng);
            Log.e("DIST", "" + distance);
            // In "ten" mode only places under 10000 m are kept, so a place 9,500 m away is listed
            // and one 10,200 m away is not. Any other mode keeps every place.
            if (str.equals("ten")) {
                if (distance < 10000) {
                    if (!CommonFunctions.hasName(arrayList, dista.get(i).get_name())) {
                        HashMap<String, String> hash = new HashMap<>();
                        hash.put("name", dista.get(i).get_name());
                        // Stored as text; the comparator below parses it back to a double.
                        hash.put("distance", "" + distance);
                        arrayList.add(hash);
                    }
                }
            } else {
                if (!CommonFunctions.hasName(arrayList, dista.get(i).get_name())) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("name", dista.get(i).get_name());
                    hash.put("distance", "" + distance);
                    arrayList.add(hash);
                }

            }

        }
        // nothing within 10 km: fall back to listing every place
        if (arrayList.size() < 1 && str.equals("ten")) {
            if (network_string.length() != 0) {
                // Cannot recurse further, because this branch runs only for "ten". The inner call
                // rebuilds the static arrayList and sets the adapter, and control then returns
                // here, so the sort and adapter steps below run again on that same list.
                getAllList("load_more");
            } else {
                network.setError("Select Network plan");
            }
        }
        // Sorts numerically rather than as strings, so "850.0" comes before "12000.0"; a string
        // comparison would put "12000.0" first.
        Collections.sort(arrayList, new Comparator<HashMap<String, String>>() {
            @Override
            public int compare(HashMap<String, String> lhs,
                               HashMap<String, String> rhs) {
                String a = lhs.get("distance");
                String b = rhs.get("distance");
                return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
            }
        });

        if (arrayList != null) {
            // Created after sorting, so rows appear nearest first and match the positions that row
            // clicks read from arrayList.
            arrayAdapter = new CustAdapter(getActivity(), arrayList);
            list.setAdapter(arrayAdapter);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The two mode buttons toggle between the name-search layout and the nearby search
            // button, and their colours show which mode is selected.
            case R.id.searchby_name:
                getdetail_layout.setVisibility(View.VISIBLE);
                searchBtn.setVisibility(View.GONE);
                searchby_name.setBackgroundColor(getResources().getColor(
                        R.color.selectedcolor));
                near_by.setBackgroundColor(getResources().getColor(
                        R.color.unselectedcolor));
                break;

            case R.id.near_by:
                getdetail_layout.setVisibility(View.GONE);
                searchBtn.setVisibility(View.VISIBLE);
                searchby_name.setBackgroundColor(getResources().getColor(
                        R.color.unselectedcolor));

                near_by.setBackgroundColor(getResources().getColor(
                        R.color.selectedcolor));
                break;
            case R.id.searchBtn:
                Intent i = new Intent(getActivity(),
                        DataListActivity.class);
                // Passes the same "ten" mode string that getAllList uses, with "Pharmacy" as the
                // "network" extra.
                i.putExtra("str", "ten");
                i.putExtra("network", "Pharmacy");
                getActivity().startActivity(i);
                break;
            case R.id.get_details:
                getdetail();
                break;
            case R.id.get_network:
                NetworklistAlert();
                break;

        }

    }

    // calling details activity

    public void getdetail() {
        // Hides the keyboard before leaving the screen.
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(name_AutoCompleteTextView.getWindowToken(),
                0);
        // Uses the field's text as typed. When getData returns no rows, a toast asks the user to
        // pick a suggestion and GetDetail is not opened.
        List<SetGet> dataList = db.getData(name_AutoCompleteTextView.getText()
                .toString());
        for (int i = 0; i < dataList.size(); i++) {
            name = dataList.get(i).get_name();
            address = dataList.get(i).get_address();
            phone = dataList.get(i).get_phone();
            fax = dataList.get(i).get_fax();
            region = dataList.get(i).get_region();
            latitude = dataList.get(i).get_latitude();
            longitude = dataList.get(i).get_longitude();
        }
        if (dataList.size() > 0) {
            Intent intent = new Intent(getActivity(),
                    GetDetail.class);
            // Unlike a row click, no "distance" extra is sent from this path.
            intent.putExtra("name", name);
            intent.putExtra("address", address);
            intent.putExtra("phone", phone);
            intent.putExtra("fax", fax);
            intent.putExtra("region", region);
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);

            startActivity(intent);
        } else {
            Toast.makeText(getActivity(),
                    "Please select value from dropdown", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows six fixed network labels. Choosing one writes its label into the network field and
     * does nothing else.
     */
    public void NetworklistAlert() {

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(
                getActivity());
        builderSingle.setIcon(R.drawable.ic_launcher);
        builderSingle.setTitle("Select NetWork");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                getActivity(),
                android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add("Basic Network");
        arrayAdapter.add("GN3 Network");
        arrayAdapter.add("GN2 Network");
        arrayAdapter.add("GN1 Network");
        arrayAdapter.add("RN2 Network");
        arrayAdapter.add("RN1 Network");

        builderSingle.setNegativeButton("cancel",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builderSingle.setAdapter(arrayAdapter,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        String strName = arrayAdapter.getItem(which);
                        network.setText(strName);
                        dialog.dismiss();

                    }
                });
        builderSingle.show();
    }
}
