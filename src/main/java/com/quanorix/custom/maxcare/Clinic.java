/*
 * Runs a clinic finder screen backed by a local database, with name search and nearby search. In
 * name search, typed text fills a dropdown of clinic names for the active plan, and the details
 * button or a list row looks the name up again and opens GetDetail with its fields. The nearby
 * search reads the current position from GPSTraker and measures each clinic of the plan with
 * Location.distanceBetween. It keeps those under the stored radius, either as a sorted list
 * (getNearbyPlaces) or as map markers (getNearbyPlacesmap through setDatanear and
 * LoadingGoogleMap). The map arrives asynchronously, so googleMap stays null until onMapReady, and
 * marker calls made before then draw nothing. Fields carry shared state between handlers: dista
 * holds the rows last loaded, arrayList holds the list results that row clicks index,
 * hashMapMarker holds the bean behind each marker, and network_string holds the chosen plan.
 */
package com.quanorix.custom.maxcare;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quanorix.custom.maxcare.util.CommonFunctions;
import com.quanorix.custom.maxcare.util.LatLngBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Clinic search screen with two modes: lookup by name through a dropdown, or a nearby search
 * within the near-by distance ("distance" preference, 5000 m until set) of the current position.
 * Nearby results can be shown as a list or as map markers. Results are filtered by the plan in
 * network_string, or by the stored "net_plan" preference when "login_key" is 1.
 */
public class Clinic extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Shared database handle, assigned again in each onCreate. Every lookup on this screen goes
     * through it: name suggestions, detail rows and plan-filtered clinic lists.
     */
    static DatabaseHandler db;
    CustAdapter adapter;
    /**
     * Rows last loaded from the database: every clinic at start, then the plan-filtered set after
     * any nearby search. The back button and onMapReady draw whatever it holds at that moment.
     */
    List<SetGet> dista;
    TextView skip, basic_network, gn1_network, gn2_network, gn3_network, rn1_network, rn2_network;
    Button btn_name, btn_nearBy, searchBtn,
            btn_detail, get_network, load_more;
    LinearLayout ll1, ll2, ll3, listlayout, id_tabs;
    String network_string, name, address, phone, fax,
            region, latitude, longitude, code;
    EditText network;
    /**
     * Coordinates of the row being measured in getNearbyPlaces, kept as text because the database
     * rows return text. "0.00" stands in for a blank value, and after the loop the fields hold the
     * last row's values.
     */
    String desLat = "0.00";
    String desLng = "0.00";
    /**
     * Same role as desLat/desLng, but used only by setDatanear so the two searches never share
     * these values.
     */
    String desLatmap = "0.00";
    String desLngmap = "0.00";
    GPSTraker traker;
    DBHandler handler;
    static ListView list;
    AutoCompleteTextView textView;
    ArrayAdapter<String> arrayAdapter;
    ArrayList<String> dropdownArrayList;
    ArrayList<HashMap<String, String>> arrList;
    TextView listtab;
    /**
     * Results of the last list search: one map per clinic, with keys "name" and "distance"
     * (metres, as text). List row clicks index it by position, so it must stay in the order given
     * to the adapter.
     */
    static ArrayList<HashMap<String, String>> arrayList;
    Preferences preferences;
    ImageView img, back;
    /**
     * 1 means name search and 2 means nearby search. The plan picker handlers read it to decide
     * which panels to restore.
     */
    int searchMode = 1;
    private RelativeLayout rlMapLayout;
    String type;
    private GoogleMap googleMap;
    private ArrayList<LatLng> listLatLng;
    /**
     * distance is written by getNearbyPlaces and by the info window click, and setData copies its
     * current value into every bean. distancemap is written only by setDatanear.
     */
    double distance, distancemap;
    /**
     * Maps each drawn marker to the bean it came from, so an info window click can recover the
     * clinic title. Entries are added in LoadingGoogleMap.
     */
    HashMap<Marker, LatLngBean> hashMapMarker = new HashMap<>();
    SetGet setGet;

    HttpClient client;

    @SuppressLint("MissingPermission")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clinic);
        type = getIntent().getStringExtra("type");
        client = new DefaultHttpClient();
        db = new DatabaseHandler(getApplicationContext());
        rlMapLayout = (RelativeLayout) findViewById(R.id.rlMapLayout);
        listlayout = (LinearLayout) findViewById(R.id.listlayout);
        listtab = (TextView) findViewById(R.id.listtab);

        btn_name = (Button) findViewById(R.id.searchby_name);
        btn_nearBy = (Button) findViewById(R.id.nearBy);

        btn_detail = (Button) findViewById(R.id.get_details);
        get_network = (Button) findViewById(R.id.get_network);
        load_more = (Button) findViewById(R.id.load_more);
        preferences = new Preferences(this);

        network_string = "NO";
        if (preferences.getInt("login_key", 0) == 1) {
            dista = db.getAllPlacesdata("Clinic");
        } else {
            dista = db.getAllPlacesdata("Clinic");
        }

        if (googleMap == null) {


            /** Getting a reference to the map */
            SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            // googleMap is assigned only in onMapReady. While it is null the setup block below is
            // skipped, and LoadingGoogleMap applies the same UI settings once it draws markers.
            supportMapFragment.getMapAsync(this);

            // Getting the Google Map
            if (googleMap != null) {

                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                googleMap.setMyLocationEnabled(true);
                googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                googleMap.getUiSettings().setZoomControlsEnabled(true);
            }

        }
        // googleMap is still null here, so LoadingGoogleMap returns without drawing. The first
        // markers appear when onMapReady calls setData(dista) again.
        setData(dista);

        img = (ImageView) findViewById(R.id.three_dot);

        // Opens the radius dialog. The value it stores is read at the start of the next nearby
        // search.
        img.setOnClickListener(v -> seekBar());


        ll1 = (LinearLayout) findViewById(R.id.linear1);
        ll2 = (LinearLayout) findViewById(R.id.linear);
        ll3 = (LinearLayout) findViewById(R.id.linear2);
        back = (ImageView) findViewById(R.id.back);
        searchBtn = (Button) findViewById(R.id.searchBtn);
        id_tabs = (LinearLayout) findViewById(R.id.id_tabs);
        network = (EditText) findViewById(R.id.network);
        // With no key listener the plan field cannot be typed into. The plan is changed only
        // through the picker handlers below.
        network.setKeyListener(null);
        // Plan used by queries while the user is not logged in, until a picker entry replaces it.
        // Logged-in queries use the stored "net_plan" instead.
        network_string = "Basic";

        if (preferences.getInt("login_key", 0) == 1) {
            ll2.setVisibility(View.GONE);
            network.setText(preferences.getString("net_plan") + " NETWORK");
        } else {

            network.setText("BASIC NETWORK");
        }

        list = (ListView) findViewById(R.id.clinic_list);

        // Puts the cursor after the plan label just set, e.g. after "BASIC NETWORK".
        network.setSelection(network.getText().toString().length());
        skip = (TextView) findViewById(R.id.skip);

        basic_network = (TextView) findViewById(R.id.basic_network);
        gn1_network = (TextView) findViewById(R.id.gn1_network);
        gn2_network = (TextView) findViewById(R.id.gn2_network);
        gn3_network = (TextView) findViewById(R.id.gn3_network);
        rn1_network = (TextView) findViewById(R.id.rn1_network);
        rn2_network = (TextView) findViewById(R.id.rn2_network);


        textView = (AutoCompleteTextView) findViewById(R.id.claim_id);
        // A threshold of 1 lets the dropdown open after a single typed character.
        textView.setThreshold(1);

        traker = new GPSTraker(getApplicationContext());

        // The details button is enabled only while the name field holds text. The text watcher
        // below repeats this check on every change.
        if (textView.getText().toString().length() != 0) {
            btn_detail.setEnabled(true);
        } else {
            btn_detail.setEnabled(false);
            btn_detail.setTextColor(Color.WHITE);
        }
        // Name-search mode: sets searchMode to 1 and shows the name panel and the map. If the
        // network picker is open, it stays on top.
        btn_name.setOnClickListener(v -> {

            btn_name.setBackgroundColor(Color.parseColor("#37BBB9"));
            btn_nearBy.setBackgroundColor(Color.parseColor("#2C8283"));
            searchMode = 1;
            ll1.setVisibility(View.VISIBLE);
            searchBtn.setVisibility(View.GONE);

            if (preferences.getInt("login_key", 0) == 1) {
                ll2.setVisibility(View.GONE);


            } else {
                ll2.setVisibility(View.VISIBLE);
            }

            list.setVisibility(View.GONE);
            listlayout.setVisibility(View.GONE);
            rlMapLayout.setVisibility(View.VISIBLE);
            load_more.setVisibility(View.GONE);


            // When the plan picker ll3 is open, both search panels are hidden again after being
            // shown above.
            if (ll3.getVisibility() == View.VISIBLE) {
                ll1.setVisibility(View.GONE);
                ll2.setVisibility(View.GONE);
            }


        });


        // Closes the plan picker without changing network_string or the label, and returns to the
        // name panel. The map and searchBtn are not made visible here.
        skip.setOnClickListener(v -> {

            ll1.setVisibility(View.VISIBLE);
            if (preferences.getInt("login_key", 0) == 1) {
                ll2.setVisibility(View.GONE);


            } else {
                ll2.setVisibility(View.VISIBLE);
            }
            ll3.setVisibility(View.GONE);

            list.setVisibility(View.GONE);
            listlayout.setVisibility(View.GONE);
            load_more.setVisibility(View.GONE);
            id_tabs.setVisibility(View.VISIBLE);


        });

        // Opens the plan picker and hides every other panel. id_tabs becomes INVISIBLE rather than
        // GONE, so it keeps its space in the layout.
        get_network.setOnClickListener(v -> {

            searchBtn.setVisibility(View.GONE);
            ll1.setVisibility(View.GONE);
            ll2.setVisibility(View.GONE);
            ll3.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
            listlayout.setVisibility(View.GONE);
            rlMapLayout.setVisibility(View.GONE);
            load_more.setVisibility(View.GONE);
            id_tabs.setVisibility(View.INVISIBLE);

            // The name field may still hold focus, so the keyboard is closed to leave the picker
            // uncovered.
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(textView.getWindowToken(), 0);
        });

        // Only the GPS provider is checked. When it is off, the settings prompt is shown and
        // searchMode is left unchanged. Returning from settings does not retry; the button must be
        // pressed again.
        btn_nearBy.setOnClickListener(v -> {

            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Only the GPS provider decides; network-based location being on does not enable
            // nearby mode.
            boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

            if (gps_enabled) {
                btn_name.setBackgroundColor(Color.parseColor("#2C8283"));
                btn_nearBy.setBackgroundColor(Color.parseColor("#37BBB9"));
                searchMode = 2;
                ll2.setVisibility(View.VISIBLE);
                ll1.setVisibility(View.GONE);
                searchBtn.setVisibility(View.VISIBLE);
            } else {
                showGPSDisabledAlertToUser();

            }

        });


        // The tab text names the view the tap switches to. With "MAP" the tap shows markers and
        // relabels the tab "LIST", and the reverse happens with "LIST". arrayList is replaced
        // first because getNearbyPlaces appends to it.
        listtab.setOnClickListener(view -> {
            arrayList = new ArrayList<>();
            switch (listtab.getText().toString()) {
                case "MAP":


                    listtab.setText("LIST");
                    // With an empty plan, no search runs and the field shows an error, but the tab
                    // label has already flipped.
                    if (network_string.length() != 0) {
                        getNearbyPlacesmap("ten");
                    } else {
                        network.setError("Select Network plan");
                    }


                    break;
                case "LIST":
                    listtab.setText("MAP");

                    if (network_string.length() != 0) {
                        getNearbyPlaces("ten");
                    } else {
                        network.setError("Select Network plan");
                    }


                    break;
            }
        });
        searchBtn.setOnClickListener(view -> {

            // A search always opens in list view, so the tab is set to offer the map as the next
            // toggle.
            listtab.setText("MAP");

            // A fresh list is needed each time. Otherwise the hasName check would skip names
            // already present, and they would keep their old distances.
            arrayList = new ArrayList<>();
            if (network_string.length() != 0) {
                getNearbyPlaces("ten");
            } else {
                network.setError("Select Network plan");
            }

        });
        // Rebuilds the result list from scratch, using the same distance rule as the search button.
        load_more.setOnClickListener(view -> {

            if (network_string.length() != 0) {
                arrayList = new ArrayList<>();
                getNearbyPlaces("load_more");
            } else {
                network.setError("Select Network plan");
            }


        });

        btn_detail.setOnClickListener(view -> {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(textView.getWindowToken(), 0);
            // The typed text is used as the exact name to look up, so it is meant to be a dropdown
            // entry.
            List<SetGet> data = db.getData(textView.getText().toString());
            // When several rows match, each pass overwrites the fields, so the last row's values
            // are the ones sent.
            for (int i = 0; i < data.size(); i++) {

                // Stored names use '!' where the screen shows an apostrophe.
                name = data.get(i).get_name().replace("!", "'");
                address = data.get(i).get_address();
                phone = data.get(i).get_phone();
                fax = data.get(i).get_fax();
                region = data.get(i).get_region();
                latitude = data.get(i).get_latitude();
                longitude = data.get(i).get_longitude();


            }


            // An empty result, for example text typed but not picked from the dropdown, shows a
            // toast instead of opening GetDetail.
            if (data.size() > 0) {
                Intent intent1 = new Intent(getApplicationContext(), GetDetail.class);
                intent1.putExtra("name", name);
                intent1.putExtra("address", address);
                intent1.putExtra("phone", phone);
                intent1.putExtra("fax", fax);
                intent1.putExtra("region", region);

                intent1.putExtra("latitude", latitude);
                intent1.putExtra("longitude", longitude);

                startActivity(intent1);
            } else {
                Toast.makeText(Clinic.this, "Please select value from dropdown", Toast.LENGTH_SHORT).show();
            }


        });

        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (textView.getText().toString().length() != 0) {
                    btn_detail.setEnabled(true);
                } else {
                    btn_detail.setEnabled(false);
                    btn_detail.setTextColor(Color.WHITE);
                }

                // The list and adapter are rebuilt on every change. The query takes the text typed
                // so far and the active plan, so a plan change affects suggestions from the next
                // keystroke on.
                dropdownArrayList = new ArrayList<>();
                List<SetGet> data;
                if (preferences.getInt("login_key", 0) == 1) {
                    // A logged-in user's stored plan takes priority over network_string, which the
                    // picker may still change.
                    data = db.getClinicName(s.toString(), preferences.getString("net_plan"));
                } else {
                    data = db.getClinicName(s.toString(), network_string);
                }

                for (int i = 0; i < data.size(); i++) {
                    String data_list = data.get(i).get_name();
                    String data_list_replace = data_list.replace("!", "'");
                    dropdownArrayList.add(data_list_replace);


                }


                // Each suggestion is drawn with the text_view layout, filling its text1 view.
                arrayAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.text_view, R.id.text1, dropdownArrayList);


                textView.setAdapter(arrayAdapter);


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        list.setOnItemClickListener((parent, view, position, id) -> {

            // position indexes arrayList, which was sorted before the adapter received it, so row
            // and map entry match. data.get(0) requires the stored name to match at least one row,
            // and this takes the first match, whereas the details button takes the last.
            List<SetGet> data = db.getData(arrayList.get(position).get("name"));
            name = data.get(0).get_name().replace("!", "'");
            address = data.get(0).get_address();
            phone = data.get(0).get_phone();
            fax = data.get(0).get_fax();
            region = data.get(0).get_region();
            latitude = data.get(0).get_latitude();
            longitude = data.get(0).get_longitude();
            Log.e("TAG", "latitude: " + latitude + "," + longitude);
            Intent intent1 = new Intent(getApplicationContext(), GetDetail.class);
            intent1.putExtra("name", name);
            intent1.putExtra("address", address);
            intent1.putExtra("phone", phone);
            intent1.putExtra("fax", fax);
            intent1.putExtra("region", region);
            intent1.putExtra("latitude", latitude);
            intent1.putExtra("longitude", longitude);
            // Passes the distance stored by the list search as text in metres, rather than
            // measuring it again.
            intent1.putExtra("distance", arrayList.get(position).get("distance"));

            startActivity(intent1);


        });


        // Each network choice sets the label and network_string, closes the picker and restores a
        // search panel. Logged-in users, or searchMode of 2, get the nearby panel; searchMode of 1
        // gets both the name and nearby panels. Results stay hidden until the next search.
        basic_network.setOnClickListener(v -> {

            // The label and the query value differ: "BASIC NETWORK" is shown while "Basic" is
            // passed to the database.
            network.setText("BASIC NETWORK");
            network_string = "Basic";
            ll3.setVisibility(View.GONE);
            if (preferences.getInt("login_key", 0) == 1) {
                ll2.setVisibility(View.VISIBLE);
                ll1.setVisibility(View.GONE);
                searchBtn.setVisibility(View.VISIBLE);

            }
            else if (searchMode == 1) {
                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.VISIBLE);
            } else {
                ll2.setVisibility(View.VISIBLE);
                ll1.setVisibility(View.GONE);
                searchBtn.setVisibility(View.VISIBLE);
            }
            list.setVisibility(View.GONE);
            listlayout.setVisibility(View.GONE);
            rlMapLayout.setVisibility(View.GONE);
            load_more.setVisibility(View.GONE);
            id_tabs.setVisibility(View.VISIBLE);
        });
        gn1_network.setOnClickListener(v -> {

            network.setText("GN1 NETWORK");
            network_string = "GN1";
            ll3.setVisibility(View.GONE);
            if (preferences.getInt("login_key", 0) == 1) {
                ll2.setVisibility(View.VISIBLE);
                ll1.setVisibility(View.GONE);
                searchBtn.setVisibility(View.VISIBLE);

            } else if (searchMode == 1) {
                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.VISIBLE);
            } else {
                ll2.setVisibility(View.VISIBLE);
                ll1.setVisibility(View.GONE);
                searchBtn.setVisibility(View.VISIBLE);
            }
            list.setVisibility(View.GONE);
            listlayout.setVisibility(View.GONE);
            rlMapLayout.setVisibility(View.GONE);
            load_more.setVisibility(View.GONE);
            id_tabs.setVisibility(View.VISIBLE);
        });
        gn2_network.setOnClickListener(v -> {

            network.setText("GN2 NETWORK");
            network_string = "GN2";
            ll3.setVisibility(View.GONE);
            if (preferences.getInt("login_key", 0) == 1) {
                ll2.setVisibility(View.VISIBLE);
                ll1.setVisibility(View.GONE);
                searchBtn.setVisibility(View.VISIBLE);

            } else if (searchMode == 1) {
                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.VISIBLE);
            } else {
                ll2.setVisibility(View.VISIBLE);
                ll1.setVisibility(View.GONE);
                searchBtn.setVisibility(View.VISIBLE);
            }
            list.setVisibility(View.GONE);
            listlayout.setVisibility(View.GONE);
            rlMapLayout.setVisibility(View.GONE);
            load_more.setVisibility(View.GONE);
            id_tabs.setVisibility(View.VISIBLE);
        });
        gn3_network.setOnClickListener(v -> {

            network.setText("GN3 NETWORK");
            network_string = "GN3";
            ll3.setVisibility(View.GONE);
            if (preferences.getInt("login_key", 0) == 1) {
                ll2.setVisibility(View.VISIBLE);
                ll1.setVisibility(View.GONE);
                searchBtn.setVisibility(View.VISIBLE);

            } else if (searchMode == 1) {
                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.VISIBLE);
            } else {
                ll2.setVisibility(View.VISIBLE);
                ll1.setVisibility(View.GONE);
                searchBtn.setVisibility(View.VISIBLE);
            }
            list.setVisibility(View.GONE);
            listlayout.setVisibility(View.GONE);
            rlMapLayout.setVisibility(View.GONE);
            load_more.setVisibility(View.GONE);
            id_tabs.setVisibility(View.VISIBLE);
        });
        rn2_network.setOnClickListener(v -> {

            // The label has a space ("RN 2"), while the query value "RN2" has none.
            network.setText("RN 2 NETWORK");
            network_string = "RN2";
            ll3.setVisibility(View.GONE);
            if (preferences.getInt("login_key", 0) == 1) {
                ll2.setVisibility(View.VISIBLE);
                ll1.setVisibility(View.GONE);
                searchBtn.setVisibility(View.VISIBLE);

            } else if (searchMode == 1) {
                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.VISIBLE);
            } else {
                ll2.setVisibility(View.VISIBLE);
                ll1.setVisibility(View.GONE);
                searchBtn.setVisibility(View.VISIBLE);
            }
            list.setVisibility(View.GONE);
            listlayout.setVisibility(View.GONE);
            rlMapLayout.setVisibility(View.GONE);
            load_more.setVisibility(View.GONE);
            id_tabs.setVisibility(View.VISIBLE);
        });
        rn1_network.setOnClickListener(v -> {

            network.setText("RN 1 NETWORK");
            network_string = "RN1";
            ll3.setVisibility(View.GONE);
            if (preferences.getInt("login_key", 0) == 1) {
                ll2.setVisibility(View.VISIBLE);
                ll1.setVisibility(View.GONE);
                searchBtn.setVisibility(View.VISIBLE);

            } else if (searchMode == 1) {
                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.VISIBLE);
            } else {
                ll2.setVisibility(View.VISIBLE);
                ll1.setVisibility(View.GONE);
                searchBtn.setVisibility(View.VISIBLE);
            }
            list.setVisibility(View.GONE);
            listlayout.setVisibility(View.GONE);
            rlMapLayout.setVisibility(View.GONE);
            load_more.setVisibility(View.GONE);
            id_tabs.setVisibility(View.VISIBLE);
        });


        // Leaves the results for the nearby panel with the map visible, then redraws dista at zoom
        // 7. After a search, dista holds every clinic of the plan, so the map shows all of them,
        // not only the nearby ones.
        back.setOnClickListener(v -> {

            ll2.setVisibility(View.VISIBLE);
            ll1.setVisibility(View.GONE);
            searchBtn.setVisibility(View.VISIBLE);
            id_tabs.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
            listlayout.setVisibility(View.GONE);
            rlMapLayout.setVisibility(View.VISIBLE);
            back.setVisibility(View.GONE);
            load_more.setVisibility(View.GONE);
            setData(dista);
        });
    }


    /**
     * Map variant of the nearby search. Reloads clinics for the active plan and lets setDatanear
     * keep those within the near-by distance of the current position.
     */
    public void getNearbyPlacesmap(String type) {

        // Closes the keyboard so it does not cover the map while the markers load.
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(textView.getWindowToken(), 0);
        load_more.setVisibility(View.GONE);
        ll1.setVisibility(View.GONE);
        ll2.setVisibility(View.GONE);
        id_tabs.setVisibility(View.GONE);
        searchBtn.setVisibility(View.GONE);
        back.setVisibility(View.VISIBLE);
        list.setVisibility(View.GONE);
        rlMapLayout.setVisibility(View.VISIBLE);


        // If the plan picker is open, the result views stay hidden behind it.
        if (ll3.getVisibility() == View.VISIBLE) {
            list.setVisibility(View.GONE);
            listlayout.setVisibility(View.GONE);
        }
        String latitude = String.valueOf(traker.getLatitude());
        String longitude = String.valueOf(traker.getLongitude());
        // The active plan picks the rows: "net_plan" when logged in, otherwise network_string. The
        // result replaces dista, which the back button and onMapReady later draw.
        if (preferences.getInt("login_key", 0) == 1) {
            dista = db.getAllPlaces("Clinic", preferences.getString("net_plan"));
        } else {
            dista = db.getAllPlaces("Clinic", network_string);
        }


        if (googleMap == null) {


            /** Getting a reference to the map */
            SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            supportMapFragment.getMapAsync(this);

            // Getting the Google Map
            if (googleMap != null) {

                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                googleMap.setMyLocationEnabled(true);
                googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                googleMap.getUiSettings().setZoomControlsEnabled(true);
            }

        }
        // Draws markers only if the map has already arrived. Otherwise the search produces nothing
        // visible.
        setDatanear(dista);


    }

    /**
     * List variant of the nearby search. Fills arrayList with the name and distance of each clinic
     * within the near-by distance, sorts it nearest first and shows it, or shows a toast when none
     * qualify.
     * arrayList must be non-null before the call; every caller assigns a new one first.
     */
    public void getNearbyPlaces(String type) {

        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(textView.getWindowToken(), 0);
        load_more.setVisibility(View.GONE);
        ll1.setVisibility(View.GONE);
        ll2.setVisibility(View.GONE);
        id_tabs.setVisibility(View.GONE);
        searchBtn.setVisibility(View.GONE);
        back.setVisibility(View.VISIBLE);
        list.setVisibility(View.VISIBLE);
        listlayout.setVisibility(View.VISIBLE);
        rlMapLayout.setVisibility(View.GONE);


        if (ll3.getVisibility() == View.VISIBLE) {
            list.setVisibility(View.GONE);
            listlayout.setVisibility(View.GONE);
        }
        // The tracker position is turned into text and parsed again for each row in the loop
        // below.
        String latitude = String.valueOf(traker.getLatitude());
        String longitude = String.valueOf(traker.getLongitude());
        if (preferences.getInt("login_key", 0) == 1) {
            dista = db.getAllPlaces("Clinic", preferences.getString("net_plan"));
        } else {
            dista = db.getAllPlaces("Clinic", network_string);
        }

        // Falls back to 5000 m when no radius is stored. The seekBar dialog stores only values
        // above 400.
        int nearBy = preferences.getInt("distance", 5000);
        for (int j = 0; j < dista.size(); j++) {

            desLat = dista.get(j).get_latitude();
            desLng = dista.get(j).get_longitude();
            // A row with an empty latitude or longitude is measured from 0,0, so it only passes the
            // distance test when the device is that near to the point.
            if (TextUtils.isEmpty(desLat) || TextUtils.isEmpty(desLng)) {
                desLat = "0.00";
                desLng = "0.00";
            }


            Location locationA = new Location("locationA");
            locationA.setLatitude(Double.parseDouble(latitude));
            locationA.setLongitude(Double.parseDouble(longitude));

            Location locationB = new Location("locationA");
            locationB.setLatitude(Double.parseDouble(desLat));
            locationB.setLongitude(Double.parseDouble(desLng));

            // distanceBetween writes the distance in metres to results[0]. With a three-slot array
            // it also fills the initial and final bearings, which are not read.
            float[] results = new float[3];
            Location.distanceBetween(Double.parseDouble(latitude),
                    Double.parseDouble(longitude),
                    Double.parseDouble(desLat),
                    Double.parseDouble(desLng),
                    results);
            distance = results[0];


            // Radius in metres, 5000 until one is set: then 4999.5 is kept, 5000.0 is not.
            if (distance < nearBy) {
                // When hasName reports the name as already in arrayList, the row is skipped, so
                // the first matching row in database order supplies that name's distance.
                if (!CommonFunctions.hasName(arrayList, dista.get(j).get_name())) {

                    HashMap<String, String> map = new HashMap<>();
                    map.put("name", dista.get(j).get_name());

                    // Stored as text, for example "1234.5". The sort parses it back, and GetDetail
                    // receives it unchanged.
                    map.put("distance", "" + distance);

                    arrayList.add(map);

                    Log.e("Distance", "" + distance);
                }
            }

        }

        // Sorting the values of the List according to the value of key - "distance"
        Collections.sort(arrayList, new Comparator<HashMap<String, String>>() {
            // Compares parsed numbers, not strings, so "812.3" sorts before "1234.5", though text
            // order would put "1234.5" first.
            String keyName = "distance";

            @Override
            public int compare(HashMap<String, String> hashMap1, HashMap<String, String> hashMap2) {
                return Double.compare(Double.parseDouble(hashMap1.get(keyName)),
                        Double.parseDouble(hashMap2.get(keyName)));
            }
        });


        if (arrayList.size() > 0) {


            // Each search gets a new adapter over the freshly sorted arrayList, which replaces any
            // rows shown before.
            adapter = new CustAdapter(Clinic.this, arrayList);


            list.setAdapter(adapter);


        } else {

            // The old rows go too, as the click handler indexes the now empty arrayList.
            list.setAdapter(null);
            Toast.makeText(Clinic.this, "NO Data Found", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Shows a dialog that cannot be dismissed by tapping outside, with a slider from 0 to 50000 m
     * for the nearby radius.
     */
    public void seekBar() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(Clinic.this);
        mBuilder.setCancelable(false);
        View mView = getLayoutInflater().inflate(R.layout.seekbar_range_dialog, null);
        mBuilder.setView(mView);

        SeekBar seekBar = (SeekBar) mView.findViewById(R.id.seek_bar);
        seekBar.setMax(50000);
        // Holds the slider value for the Set handler: the stored one until the slider is moved.
        final int[] selected = {preferences.getInt("distance", 0)};

        TextView distance = (TextView) mView.findViewById(R.id.distance);
        // Shows the stored radius, or 0 when none is stored, although searches fall back to 5000.
        // On first use the dialog reads 0 m, and pressing Set without moving the slider gives the
        // toast.
        distance.setText("New near by distance : " + preferences.getInt("distance", 0) + " m");
        seekBar.setProgress(preferences.getInt("distance", 0));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                distance.setText("New near by distance : " + progress + " m");
                selected[0] = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        mBuilder.setPositiveButton("Set", (dialog, which) -> {
            // Values of 400 or less are rejected and leave the stored radius as it was; 400 gets
            // the toast and 401 is stored. The dialog closes in both cases.
            if (distance.getText().toString().length() == 0 || selected[0] <= 400) {
                Toast.makeText(Clinic.this, "Please choose valid distance.", Toast.LENGTH_SHORT).show();
            } else {
                preferences.storeInt("distance", selected[0]);
            }
            dialog.dismiss();
        });

        // Cancel closes the dialog without storing anything, even if the slider was moved.
        mBuilder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());


        AlertDialog dialog = mBuilder.create();
        dialog.show();


    }


    /**
     * Keeps clinics within the near-by distance of the current position as map beans, then centres
     * the camera on the first of them at zoom 12.
     */
    private void setDatanear(List<SetGet> dista) {
        // The current position is read once and parsed again for each row below.
        String latitude = String.valueOf(traker.getLatitude());
        String longitude = String.valueOf(traker.getLongitude());
        ArrayList<LatLngBean> latlngList = new ArrayList<>();

        // Uses the same stored radius and 5000 m fallback as the list search.
        int nearBy = preferences.getInt("distance", 5000);
        for (int j = 0; j < dista.size(); j++) {


            desLatmap = dista.get(j).get_latitude();
            desLngmap = dista.get(j).get_longitude();
            // As in getNearbyPlaces, a blank coordinate is measured from 0,0.
            if (TextUtils.isEmpty(desLatmap) || TextUtils.isEmpty(desLngmap)) {
                desLatmap = "0.00";
                desLngmap = "0.00";
            }


            Location locationA = new Location("locationA");
            locationA.setLatitude(Double.parseDouble(latitude));
            locationA.setLongitude(Double.parseDouble(longitude));

            Location locationB = new Location("locationA");
            locationB.setLatitude(Double.parseDouble(desLatmap));
            locationB.setLongitude(Double.parseDouble(desLngmap));

            float[] results = new float[3];
            Location.distanceBetween(Double.parseDouble(latitude),
                    Double.parseDouble(longitude),
                    Double.parseDouble(desLatmap),
                    Double.parseDouble(desLngmap),
                    results);
            distancemap = results[0];
            Log.e("latmap", "" + latitude);
            Log.e("lngmap", "" + longitude);

            if (distancemap < nearBy) {
                String lat = dista.get(j).get_latitude();
                String lng = dista.get(j).get_longitude();
                String pl_title = dista.get(j).get_name();


                LatLngBean bean = new LatLngBean();
                bean.setTitle(pl_title);
                bean.setLatitude(lat);


                bean.setLongitude(lng);
                Log.e("name", pl_title);
                Log.e("sizez", "" + dista.size());

                bean.setSnippet("");
                // Distance in metres as text. Here it is the clinic's own measured value, unlike
                // in setData.
                bean.setDistance("" + distancemap);
                latlngList.add(bean);
            }


        }

        // Zoom 12 makes LoadingGoogleMap centre the camera on the first kept clinic through
        // SetZoomlevelnear.
        LoadingGoogleMap(latlngList, 12);
    }


    /**
     * Draws a marker for each row of dista with coordinates, without a distance filter. Zoom 7
     * makes LoadingGoogleMap centre on the fixed position in SetZoomlevel.
     */
    private void setData(List<SetGet> dista) {

        ArrayList<LatLngBean> latlngList = new ArrayList<>();

        for (int j = 0; j < dista.size(); j++) {

            String lat = dista.get(j).get_latitude();
            String lng = dista.get(j).get_longitude();
            String pl_title = dista.get(j).get_name();


            LatLngBean bean = new LatLngBean();
            bean.setTitle(pl_title);
            bean.setLatitude(lat);


            bean.setLongitude(lng);
            Log.e("name", pl_title);
            Log.e("sizez", "" + dista.size());
            bean.setSnippet("");
            // Copies the field distance into every bean. It holds 0.0 before any measurement and
            // the last measured value afterwards, not this clinic's own distance.
            bean.setDistance("" + distance);
            latlngList.add(bean);

        }

        LoadingGoogleMap(latlngList, 7);
    }

    /**
     * Checks for Play Services and shows its error dialog with request code 10 when they are not
     * available. Otherwise it requests the map the same way onCreate does.
     */
    private void setUpMapIfNeeded() {
        // Check if Google Play Services are available.
        int status = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(getBaseContext());

        // Showing status
        if (status != ConnectionResult.SUCCESS) { // Google Play Services are
            // not available

            int requestCode = 10;
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this,
                    requestCode);
            dialog.show();

        } else { // Google Play Services are available


            if (googleMap == null) {


                /** Getting a reference to the map */
                SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map);
                supportMapFragment.getMapAsync(this);

                // Getting the Google Map
                if (googleMap != null) {

                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    googleMap.setMyLocationEnabled(true);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                    googleMap.getUiSettings().setZoomControlsEnabled(true);

                }


            }
        }
    }


    /***** This function sets markers on Google customer_map *****/
    void LoadingGoogleMap(ArrayList<LatLngBean> beans, float zoom) {

        // Checking whether Google customer_map object is null
        if (googleMap != null) {
            // The whole method does nothing while googleMap is null, which is the case until
            // onMapReady. Clearing first removes the markers from earlier calls, so the map shows
            // only the given beans.
            googleMap.clear();
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setZoomControlsEnabled(true);

            // Loop for each markers
            if (beans.size() > 0) {

                try {
                    listLatLng = new ArrayList<>();

                    for (int i = 0; i < beans.size(); i++) {
                        LatLngBean bean = beans.get(i);
                        // A bean with an empty latitude or longitude gets no marker and adds
                        // nothing to listLatLng.
                        if (bean.getLatitude().length() <= 0) {
                            continue;
                        }
                        if (bean.getLongitude().length() <= 0) {
                            continue;
                        }


                        // A value that is not a number throws NumberFormatException, caught below.
                        // Markers added before it stay, the remaining beans are skipped, and the
                        // camera is not moved.
                        double latti = Double.parseDouble(bean.getLatitude());
                        double lonti = Double.parseDouble(bean.getLongitude());
                        Log.e("MARKER", "" + latti);


                        // Setting latitude and longitude of the marker
                        Marker mMarker = googleMap.addMarker(new MarkerOptions()
                                .position(new LatLng(latti, lonti))
                                .title(bean.getTitle())
                                .snippet(bean.getSnippet())
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW))

                        );
                        // Records the bean behind each marker so the info window click can find
                        // its title.
                        hashMapMarker.put(mMarker, bean);
                        LatLng latLng = new LatLng(latti, lonti);
                        listLatLng.add(latLng);


                    }


                    // An exact match on 12 selects the near view, which only setDatanear passes.
                    // setData passes 7 and gets the fixed centre.
                    if (zoom == 12) {
                        SetZoomlevelnear(listLatLng, zoom);
                    } else {
                        SetZoomlevel(listLatLng, zoom);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }


                // Set on each draw, replacing the previous listener. A tap on a marker's info
                // window opens GetDetail for that clinic.
                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        LatLngBean bean = hashMapMarker.get(marker);
                        // The marker title is used as the lookup name. When several rows match,
                        // the loop leaves the fields holding the last row's values.
                        List<SetGet> data = db.getData(bean.getTitle());
                        for (int i = 0; i < data.size(); i++) {

                            name = data.get(i).get_name();
                            address = data.get(i).get_address();
                            phone = data.get(i).get_phone();
                            fax = data.get(i).get_fax();
                            region = data.get(i).get_region();
                            latitude = data.get(i).get_latitude();
                            longitude = data.get(i).get_longitude();


                        }

                        // The distance is measured again from the current position to the row's
                        // coordinates, because beans drawn by setData do not carry the clinic's
                        // own distance.
                        String latt = String.valueOf(traker.getLatitude());
                        String longi = String.valueOf(traker.getLongitude());

                        Location locationA = new Location("locationA");
                        locationA.setLatitude(Double.parseDouble(latt));
                        locationA.setLongitude(Double.parseDouble(longi));

                        Location locationB = new Location("locationA");
                        locationB.setLatitude(Double.parseDouble(latitude));
                        locationB.setLongitude(Double.parseDouble(longitude));

                        float[] results = new float[3];
                        Location.distanceBetween(Double.parseDouble(latt),
                                Double.parseDouble(longi),
                                Double.parseDouble(latitude),
                                Double.parseDouble(longitude),
                                results);
                        distance = results[0];


                        Intent intent1 = new Intent(getApplicationContext(), GetDetail.class);
                        intent1.putExtra("name", name);
                        intent1.putExtra("address", address);
                        intent1.putExtra("phone", phone);
                        intent1.putExtra("fax", fax);
                        intent1.putExtra("region", region);
                        intent1.putExtra("latitude", latitude);
                        intent1.putExtra("longitude", longitude);
                        // Sent as text in metres, in the same form the list screen uses.
                        intent1.putExtra("distance", "" + distance);
                        startActivity(intent1);
                    }
                });


            }

        }
    }

    public void SetZoomlevelnear(ArrayList<LatLng> listLatLng, float zoom) {
        // Centres on listLatLng's first point, the first marker drawn in bean order. In
        // setDatanear that order is database order, not nearest first.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(listLatLng.get(0), zoom));
    }

    public void SetZoomlevel(ArrayList<LatLng> listLatLng, float zoom) {
        // Centers on a fixed default position
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(24.97898, 55.17622), zoom));

    }

    private void showGPSDisabledAlertToUser() {

        // The GPS-off prompt cannot be dismissed by tapping outside. Its positive button opens the
        // system location settings, and Cancel only closes it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setMessage("GPS is disabled in your device.Please enable GPS?")
                .setCancelable(false)
                .setPositiveButton("Goto Settings Page To Enable GPS",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent callGPSSettingIntent = new Intent(
                                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // Opening settings does not switch on nearby mode. The user
                                // returns to the same screen and must press the button again.
                                startActivity(callGPSSettingIntent);
                            }
                        });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // googleMap is first assigned here. From now on LoadingGoogleMap can draw.
        this.googleMap = googleMap;
        // Draws whatever dista holds when the map arrives, usually the full list loaded in
        // onCreate, at zoom 7 around the fixed position.
        setData(dista);
    }
}
