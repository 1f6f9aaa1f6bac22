/*
 * Shows hospitals from the local database as a list sorted by distance from the device, and lets
 * the user find one by name. onCreateView creates the Preferences and DatabaseHandler, then init
 * wires the buttons and a name autocomplete that queries db.read on each keystroke, and calls
 * getAllList to fill the list. getAllList measures each place against the GPSTraker position and
 * keeps those within 10 km, or every place if none is that close. It then sorts the rows by
 * distance and hands them to CustAdapter. Tapping a row, or the details button, looks the name up
 * with db.getData and opens GetDetail with that place's fields as extras.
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

public class HospitalFragment extends Fragment implements View.OnClickListener {
    Button searchBtn;
    DatabaseHandler db;
    /**
     * The detail fields are copied from the last row returned by db.getData and then put into the
     * GetDetail intent. network_string is the plan name passed to the database when the user is
     * not logged in.
     */
    String name, address, phone, fax, code, latitude, longitude, region, network_string;
    String desLat, desLng;
    double distance;
    ArrayList<String> dropdownArrayList;
    EditText network;
    /**
     * Rows shown in the list, each a map with "name" and "distance" (meters, as text). It is
     * static, so every instance of this fragment shares it. The item click handler indexes it by
     * list position, so it must stay in the order given to the adapter.
     */
    static ArrayList<HashMap<String, String>> arrayList;
    ListView list;
    CustAdapter arrayAdapter;
    Preferences preferences;
    AutoCompleteTextView name_AutoCompleteTextView;
    ArrayAdapter<String> adapter;
    /**
     * Places read by getAllPlaces; each getAllList call replaces it.
     */
    List<SetGet> dista;
    Button get_network,get_details,back,near_by,searchby_name;
    LinearLayout getdetail_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_hospital, container, false);

        preferences = new Preferences(getActivity());
        db = new DatabaseHandler(getActivity());
        dropdownArrayList = new ArrayList<String>();
        network_string = "NO";
        if (preferences.getInt("login_key", 0) == 1) {
            dista = db.getAllPlaces("Hospital", network_string);
        } else {
            dista = db.getAllPlaces("Hospital", network_string);
        }
        init(rootView);



        return rootView;
    }

    /**
     * Must run after preferences and db are set in onCreateView, because the text watcher and
     * getAllList both use them.
     */
    public void init(View rootView) {
        searchBtn = (Button) rootView.findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);
        searchby_name = (Button) rootView.findViewById(R.id.searchby_name);
        searchby_name.setOnClickListener(this);
        near_by = (Button) rootView.findViewById(R.id.near_by);
        near_by.setOnClickListener(this);
        get_network = (Button) rootView.findViewById(R.id.get_network);
        get_network.setOnClickListener(this);
        get_details = (Button) rootView.findViewById(R.id.get_details);
        getdetail_layout=(LinearLayout) rootView.findViewById(R.id.linear1);
        get_details.setOnClickListener(this);
        name_AutoCompleteTextView = (AutoCompleteTextView) rootView.findViewById(R.id.name_AutoCompleteTextView);
        // Suggestions appear after one typed character.
        name_AutoCompleteTextView.setThreshold(1);

        network = (EditText) rootView.findViewById(R.id.network);
        list = (ListView) rootView.findViewById(R.id.hospital_list);

        // At creation the field is normally empty, so the details button starts disabled. The same
        // check runs again on every text change below.
        if (name_AutoCompleteTextView.getText().toString().length() != 0) {
            get_details.setEnabled(true);
        } else {
            get_details.setEnabled(false);
            get_details.setTextColor(Color.WHITE);
        }
        name_AutoCompleteTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (name_AutoCompleteTextView.getText().toString()
                        .length() != 0) {
                    get_details.setEnabled(true);
                } else {
                    get_details.setEnabled(false);
                    get_details.setTextColor(Color.WHITE);
                }
                // Each keystroke builds a fresh suggestion list and adapter from a database read
                // of the current text. Logged-in users search their stored net_plan and others
                // search network_string. network_string is already "Basic" before any text can be
                // typed, because it is set right after this listener is registered.
                dropdownArrayList = new ArrayList<String>();

                List<SetGet> nameList;
                if (preferences.getInt("login_key", 0) == 1) {
                    nameList = db.read(s.toString(), preferences.getString("net_plan"));
                } else {
                    nameList = db.read(s.toString(), network_string);
                }

                for (int i = 0; i < nameList.size(); i++) {
                    dropdownArrayList.add(nameList.get(i).get_name());
                }

                adapter = new ArrayAdapter<String>(getActivity(),
                        R.layout.text_view, R.id.text1,
                        dropdownArrayList);
                name_AutoCompleteTextView.setAdapter(adapter);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // From here on the place lists use "Basic", or the stored net_plan when logged in. The
        // getAllPlaces call in onCreateView ran with "NO".
        network_string = "Basic";
        // Logged-in users see their stored plan name in the network field; others see BASIC
        // NETWORK.
        if (preferences.getInt("login_key", 0) == 1) {
            network.setText(preferences.getString("net_plan") + " NETWORK");
        } else {
            network.setText("BASIC NETWORK");

        }

        arrayList = new ArrayList<HashMap<String, String>>();
        // network_string was just set to "Basic", so this branch always runs getAllList with the
        // 10 km filter.
        if (network_string.length() != 0) {
            getAllList("ten");
        } else {
            network.setError("Select Network plan");
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // position indexes arrayList directly, which matches the sorted rows the adapter
                // shows. If db.getData returns several rows, the last one's fields win. If it
                // returns none, the fields keep values from an earlier lookup. The distance extra
                // comes from the tapped row, not from the database.
                List<SetGet> dataList = db.getData(arrayList.get(position).get("name"));

                for (int i = 0; i < dataList.size(); i++) {

                    name = dataList.get(i).get_name();
                    address = dataList.get(i).get_address();
                    phone = dataList.get(i).get_phone();
                    fax = dataList.get(i).get_fax();
                    region = dataList.get(i).get_region();
                    latitude = dataList.get(i).get_latitude();
                    longitude = dataList.get(i).get_longitude();
                }

                Intent i = new Intent(getActivity(), GetDetail.class);
                i.putExtra("name", name);
                i.putExtra("address", address);
                i.putExtra("phone", phone);
                i.putExtra("fax", fax);
                i.putExtra("region", region);
                i.putExtra("latitude", latitude);
                i.putExtra("longitude", longitude);
                i.putExtra("distance", arrayList.get(position).get("distance"));
                startActivity(i);

            }

        });
    }

    /**
     * The str value "ten" keeps only places under 10,000 m; any other value keeps every place.
     * Example: a hospital 12,000 m away is dropped on the "ten" pass but listed on the "load_more"
     * fallback pass.
     */
    public void getAllList(String str) {
        arrayList = new ArrayList<HashMap<String, String>>();

        // The device position is read once and reused for every place in the loop.
        GPSTraker gpsTraker = new GPSTraker(getActivity());
        String orgLat = String.valueOf(gpsTraker.getLatitude());
        String orgLng = String.valueOf(gpsTraker.getLongitude());
        if (preferences.getInt("login_key", 0) == 1) {
            dista = db.getAllPlaces("Hospital", preferences.getString("net_plan"));
        } else {
            dista = db.getAllPlaces("Hospital", network_string);
        }

        for (int i = 0; i < dista.size(); i++) {

            desLat = dista.get(i).get_latitude();
            desLng = dista.get(i).get_longitude();

            // An empty latitude or longitude replaces both coordinates with 0.00, so parseDouble
            // never sees "" here. The distance is then measured to that point.
            if (TextUtils.isEmpty(desLat) || TextUtils.isEmpty(desLng)) {
                desLat = "0.00";
                desLng = "0.00";
            } else {
                desLat = dista.get(i).get_latitude();
                desLng = dista.get(i).get_longitude();
            }

            Location locA = new Location("locationA");
            locA.setLatitude(Double.parseDouble(orgLat));
            locA.setLongitude(Double.parseDouble(orgLng));

            Location locB = new Location("locationA");
            locB.setLatitude(Double.parseDouble(desLat));
            locB.setLongitude(Double.parseDouble(desLng));


            // distanceBetween writes the distance in meters into results[0]. The array has room
            // for the bearings it may also write.
            float[] results = new float[3];
            Location.distanceBetween(Double.parseDouble(orgLat),
                    Double.parseDouble(orgLng), Double.parseDouble(desLat),
                    Double.parseDouble(desLng), results);
            // The float result is widened to double and later stored in the row as text.
            distance = results[0];

            Log.e("LOCATION A ", orgLat + " " + orgLng);
            Log.e("LOCATION B ", desLat + " " + desLng);
            Log.e("DIST", distance + "");
            if (str.equals("ten")) {
                if (distance < 10000) {
                    // A place is added only when CommonFunctions.hasName returns false for its
                    // name. A place that appears twice in dista is therefore listed once, with the
                    // distance of its first occurrence.
                    if (!CommonFunctions.hasName(arrayList, dista.get(i).get_name())) {
                        HashMap<String, String> hm = new HashMap<String, String>();
                        hm.put("name", dista.get(i).get_name());
                        hm.put("distance", "" + distance);
                        arrayList.add(hm);
                    }
                }
            } else {
                if (!CommonFunctions.hasName(arrayList, dista.get(i).get_name())) {
                    HashMap<String, String> hm = new HashMap<String, String>();
                    hm.put("name", dista.get(i).get_name());
                    hm.put("distance", "" + distance);
                    arrayList.add(hm);
                }

            }
        }
        // Nothing within 10 km: fall back once to the full list
        if (arrayList.size() < 1 && str.equals("ten")) {
            if (network_string.length() != 0) {
                // The nested call replaces arrayList with the unfiltered rows. When it returns,
                // the sort and adapter steps below run on that new list.
                getAllList("load_more");
            } else {
                network.setError("Select Network plan");
            }
        }

        // Distances are stored as text, so each comparison parses them back to doubles. Ascending
        // order puts the nearest place first, e.g. "850.0" before "4200.5".
        Collections.sort(arrayList,
                new Comparator<HashMap<String, String>>() {
                    public int compare(HashMap<String, String> first,
                                       HashMap<String, String> second) {
                        String distanceA = first.get("distance");
                        String distanceB = second.get("distance");
                        return Double.compare(Double.parseDouble(distanceA),
                                Double.parseDouble(distanceB));

                    }
                });

        if (arrayList != null) {
            arrayAdapter = new CustAdapter(getActivity(), arrayList);
            list.setAdapter(arrayAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        // The name-search and nearby buttons toggle between two views: the linear1 panel for name
        // search, or the search button for nearby. Each toggle also swaps the two buttons'
        // selected and unselected colors.
        switch (v.getId()) {
            case R.id.searchBtn:
                Intent i = new Intent(getActivity(), DataListActivity.class);
                i.putExtra("str", "ten");
                i.putExtra("network", "Hospital");
                // Opens the separate list screen with the "ten" filter and the "Hospital"
                // category.
                getActivity().startActivity(i);

                break;
            case R.id.searchby_name:
                getdetail_layout.setVisibility(View.VISIBLE);
                searchBtn.setVisibility(View.GONE);
                searchby_name.setBackgroundColor(getResources().getColor(R.color.selectedcolor));
                near_by.setBackgroundColor(getResources().getColor(R.color.unselectedcolor));
                break;
            case R.id.near_by:
                getdetail_layout.setVisibility(View.GONE);
                searchBtn.setVisibility(View.VISIBLE);
                searchby_name.setBackgroundColor(getResources().getColor(R.color.unselectedcolor));
                near_by.setBackgroundColor(getResources().getColor(R.color.selectedcolor));
                break;
            case R.id.get_network:
                NetworklistAlert();
                break;
            case R.id.get_details:
                getdetail();
                break;

        }
    }

    /**
     * Looks up the exact text in the autocomplete field, so it only finds a match when the user
     * typed or picked a full stored name. The keyboard is hidden first. No rows shows a toast
     * instead of opening GetDetail. No distance extra is sent here, unlike the list tap.
     */
    public void getdetail() {
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(name_AutoCompleteTextView
                        .getWindowToken(),
                0);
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
            Intent i = new Intent(getActivity(), GetDetail.class);
            i.putExtra("name", name);
            i.putExtra("address", address);
            i.putExtra("phone", phone);
            i.putExtra("fax", fax);
            i.putExtra("region", region);
            i.putExtra("latitude", latitude);
            i.putExtra("longitude", longitude);
            startActivity(i);
        } else {
            Toast.makeText(getActivity(),
                    "Please select value from dropdown", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers six fixed network labels in a single-choice dialog. Picking one writes that label
     * into the network field and closes the dialog; cancel just dismisses it. network_string and
     * the list are not changed here.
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

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builderSingle.setAdapter(arrayAdapter,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = arrayAdapter.getItem(which);
                        network.setText(strName);
                        dialog.dismiss();

                    }
                });
        builderSingle.show();
    }
}
