/*
 * Shows healthcare providers from a local database as coloured map markers and lets the user
 * narrow them with a sliding filter panel. The current result list, dista, is the shared state:
 * onCreate loads every place, and the type checkboxes and the submit button replace it with new
 * query results. Each change is drawn by setData, which turns dista into LatLngBean entries in the
 * same order and passes them to LoadingGoogleMap; no drawing happens until onMapReady has stored
 * the map. A tap on a marker's info window looks up that provider again and opens GetDetail with
 * its data and its distance from the device's current GPS position.
 */
package com.quanorix.custom.maxcare;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quanorix.custom.maxcare.slidingpannel.SlidingUpPanelLayout;
import com.quanorix.custom.maxcare.slidingpannel.SlidingUpPanelLayout.PanelState;
import com.quanorix.custom.maxcare.util.LatLngBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as its own click listener for the back, filter and submit views, and as the callback that
 * receives the map.
 */
public class NetworkPlainActivity extends AppCompatActivity implements OnClickListener ,OnMapReadyCallback {

    /**
     * Sliding panel that holds the filter form; the options menu, the back key and the filter and
     * submit buttons all change its state.
     */
    private SlidingUpPanelLayout mLayout;
    private static final String TAG = "NetworkPlainActivity";
    Button btn_submit,btn_filter;
    DatabaseHandler db;
    Preferences preferences;
    private GoogleMap googleMap;
    private ArrayList<LatLng> listLatLng;
    GPSTraker traker;
    ImageView back;
    LinearLayout dragView;
    List<String>provider_name_list = new ArrayList<String>();
    List<String>network_list = new ArrayList<String>();
    List<String>emirates_list = new ArrayList<String>();
    List<String>provider_type_list = new ArrayList<String>();
    ArrayAdapter<String> provider_nameadpter;
    ArrayAdapter<String> networkadapter;
    ArrayAdapter<String> providertype_adapter;
    ArrayAdapter<String> emirates_adapter;
    /**
     * Filter inputs; the submit button reads all four, and the provider-name box also reads the
     * network box to scope its suggestions.
     */
    AutoCompleteTextView network_sppiner,provider_name,emirates_sppiner,provider_sppiner;
    /**
     * Maps each drawn marker back to the bean it was built from, so the info-window handler can
     * find the provider's title.
     */
    HashMap<Marker, LatLngBean> hashMapMarker =  new HashMap<Marker, LatLngBean>();
    /**
     * Current provider list being shown; LoadingGoogleMap reads entry i's type while drawing bean
     * i, so it must be the same list setData was built from.
     */
    List<SetGet> dista;

    /**
     * Provider-type filter values; "NO" marks a checkbox as unchecked, and the checkbox handlers
     * go back to the full list only when all three are "NO".
     */
    String str_hospital="NO",str_clinic="NO",str_pharmacy="NO",str_network="NO",
            str_provider_name="NO",str_emirats_id="NO",str_type="NO";
    CheckBox hospital,clinic,pharmacy;
    /**
     * Filled from the database when an info window is tapped, then copied into the GetDetail
     * intent.
     */
    String name,address,phone,fax,region,latitude,longitude,code,network_string;
    double distance;
    private RelativeLayout rlMapLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_plain);

        db = new DatabaseHandler(getApplicationContext());
        preferences = new Preferences(this);

        // Must load before init(), because setData(), which walks dista, can run from there on.
        dista = db.getAllplace();
        network_string = "NO";
        // Panel slide listener that logs offset and state changes.
        mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.i(TAG, "onPanelSlide, offset " + slideOffset);
            }
            @Override
            public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
                Log.i(TAG, "onPanelStateChanged " + newState);
            }
        });
        // Tapping the faded area outside the open panel collapses it.
        mLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayout.setPanelState(PanelState.COLLAPSED);
            }
        });

        init();
    }

    /**
     * Binds the views and wires their listeners, asks for the map, fills the three fixed
     * suggestion lists and sets the network field's starting value. It needs dista already loaded,
     * because a checkbox change or the map callback may redraw from it.
     */
    public void init() {

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        dragView = (LinearLayout) findViewById(R.id.dragView);
        traker = new GPSTraker(NetworkPlainActivity.this);

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        btn_filter = (Button) findViewById(R.id.btn_filter);
        btn_filter.setOnClickListener(this);

        rlMapLayout = (RelativeLayout) findViewById(R.id.rlMapLayout);

        // getMapAsync only registers this activity; the map arrives later in onMapReady, so the
        // setup block below finds googleMap still null.
        if (googleMap == null) {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

            if (googleMap != null) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                googleMap.setMyLocationEnabled(true);
                googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                googleMap.getUiSettings().setZoomControlsEnabled(true);
            }
        }
        // The map is not ready yet, and setData() without it would show the "unable to create
        // maps" toast; onMapReady calls setData() once googleMap is set.
        if (googleMap != null) {
            setData();
        }

        provider_name = (AutoCompleteTextView) findViewById(R.id.provider_name);
        // A threshold of 1 shows suggestions as soon as one character is typed.
        provider_name.setThreshold(1);

        emirates_sppiner = (AutoCompleteTextView) findViewById(R.id.emirates_sppiner);
        emirates_sppiner.setThreshold(1);

        network_sppiner = (AutoCompleteTextView) findViewById(R.id.network_sppiner);
        network_sppiner.setThreshold(1);

        provider_sppiner = (AutoCompleteTextView) findViewById(R.id.provider_sppiner);
        provider_sppiner.setThreshold(1);

        network_string = "Basic";

        // A stored login_key of 1 fills the network field with the saved "net_plan" value; any
        // other value, including the default 0, falls back to "Basic".
        int key = preferences.getInt("login_key",0);

        if (key == 1) {
            network_sppiner.setText(preferences.getString("net_plan"));
        } else {
            network_sppiner.setText("Basic");
        }

        hospital = (CheckBox) findViewById(R.id.hospital);
        clinic = (CheckBox) findViewById(R.id.clinic);
        pharmacy = (CheckBox) findViewById(R.id.pharmacy);

        // Records the hospital state, re-queries the database with all three type values and
        // redraws. Unchecking the last checked box reloads every place instead of querying with
        // three "NO" values.
        hospital.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if (hospital.isChecked()) {

                    str_hospital = "Hospital";
                    dista = db.getAlldata(str_hospital,str_clinic,str_pharmacy);
                    setData();

                } else {
                    str_hospital = "NO";

                    // The other two fields keep whatever their own checkboxes last set, so the
                    // three boxes act together as one filter.
                    if (str_hospital == "NO" && str_clinic == "NO" && str_pharmacy == "NO"){
                        dista = db.getAllplace();
                        setData();
                    } else {
                        dista = db.getAlldata(str_hospital,str_clinic,str_pharmacy);
                        setData();
                    }
                }
            }

        });

        // Same pattern as the hospital box, with the clinic label as its type value.
        clinic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if (clinic.isChecked()) {

                    str_clinic = "Clinic Individual Doctor";
                    dista = db.getAlldata(str_hospital,str_clinic,str_pharmacy);
                    setData();
                } else {
                    str_clinic = "NO";

                    if (str_hospital == "NO" && str_clinic == "NO" && str_pharmacy == "NO"){
                        dista = db.getAllplace();
                        setData();
                    } else {
                        dista = db.getAlldata(str_hospital,str_clinic,str_pharmacy);
                        setData();
                    }
                }
            }

        });
        // Same pattern again, with the pharmacy type value.
        pharmacy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if (pharmacy.isChecked()) {

                    str_pharmacy = "Pharmacy";
                    dista = db.getAlldata(str_hospital,str_clinic,str_pharmacy);
                    setData();
                } else {
                    str_pharmacy = "NO";

                    if (str_hospital == "NO" && str_clinic == "NO" && str_pharmacy == "NO"){
                        dista = db.getAllplace();
                        setData();
                    } else {
                        dista = db.getAlldata(str_hospital,str_clinic,str_pharmacy);
                        setData();
                    }
                }
            }

        });

        // These lists are appended to, so each builder runs once here; a second call would
        // duplicate every entry.
        networklist();
        providertypelist();
        EmiratesList();

        // On each edit, refreshes the name suggestions from the database using the typed text and
        // the network currently in the network field.
        provider_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String name = s.toString();
                String net = network_sppiner.getText().toString().trim();

                List<SetGet> nameList = db.getallProvider(name, net);

                // The list is cleared first so suggestions from the previous keystroke do not pile
                // up, then a new adapter is built over it.
                provider_name_list.clear();
                for (int i = 0; i < nameList.size(); i++) {
                    provider_name_list.add(nameList.get(i).get_name());
                }
                provider_nameadpter = new ArrayAdapter<String>(
                        NetworkPlainActivity.this, R.layout.text_view, R.id.text1,provider_name_list);
                provider_name.setAdapter(provider_nameadpter);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Redraws every marker from scratch and installs the info-window handler. Entry i is coloured
     * by the type of dista entry i, which matches because setData builds the beans from dista in
     * order. If the map is still null, only a toast is shown.
     */
    void LoadingGoogleMap(ArrayList<LatLngBean> latLngArray) {
        if (googleMap != null) {

            // clear() removes the old markers before the new set is drawn.
            googleMap.clear();
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setZoomControlsEnabled(true);

            // An empty list leaves the map cleared, with no camera move and no new click handler.
            if (latLngArray.size() > 0) {
                try {
                    listLatLng = new ArrayList<LatLng>();
                    for (int i = 0; i < latLngArray.size(); i++) {
                        LatLngBean objLatLnt = latLngArray.get(i);

                        // Entries with a blank coordinate are skipped, but i still advances, so
                        // the link to dista by index stays aligned.
                        if (objLatLnt.getLatitude().length() > 0 && objLatLnt.getLongitude().length() > 0) {
                            double latitude = Double.parseDouble(objLatLnt.getLatitude());
                            double longitude = Double.parseDouble(objLatLnt.getLongitude());


                            String type =  dista.get(i).get_type();

                            Log.e("user type",type);

                            // Blue marks hospitals, yellow clinics and red pharmacies; a type
                            // matching none of the three labels gets no marker.
                            switch (type) {
                                case "Hospital":

                                    Marker marker = googleMap.addMarker(new MarkerOptions()
                                            .position(new LatLng(latitude, longitude))
                                            .title(objLatLnt.getTitle())
                                            .snippet(objLatLnt.getSnippet())
                                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));

                                    hashMapMarker.put(marker, objLatLnt);

                                    LatLng latlngHospital = new LatLng(latitude, longitude);

                                    listLatLng.add(latlngHospital);

                                    break;

                                case "Clinic Individual Doctor":

                                    Marker marker1 = googleMap.addMarker(new MarkerOptions()
                                            .position(new LatLng(latitude, longitude))
                                            .title(objLatLnt.getTitle())
                                            .snippet(objLatLnt.getSnippet())
                                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW)));

                                    hashMapMarker.put(marker1, objLatLnt);

                                    LatLng latlngMaxCareClinic = new LatLng(latitude, longitude);


                                    listLatLng.add(latlngMaxCareClinic);

                                    break;

                                case "Pharmacy":

                                    Marker marker2 = googleMap.addMarker(new MarkerOptions()
                                            .position(new LatLng(latitude, longitude))
                                            .title(objLatLnt.getTitle())
                                            .snippet(objLatLnt.getSnippet())
                                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));

                                    hashMapMarker.put(marker2, objLatLnt);

                                    LatLng latlngPharmacy = new LatLng(latitude, longitude);

                                    listLatLng.add(latlngPharmacy);
                                    break;
                            }
                        }
                    }


                    // Runs only when every coordinate parses; a NumberFormatException stops the
                    // loop, so later entries get no marker and the camera does not move.
                    SetZoomlevel(listLatLng);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Set again on every redraw, replacing the previous handler.
                googleMap.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker arg0) {
                        // The provider is looked up again by its title; if several rows come back,
                        // the loop below leaves the fields holding the last one.
                        LatLngBean data = hashMapMarker.get(arg0);
                        List<SetGet> dataList = db.getData(data.getTitle());

                        for (int i = 0; i < dataList.size(); i++) {
                            // Getting  data from Current Object
                            name = dataList.get(i).get_name();
                            address = dataList.get(i).get_address();
                            phone = dataList.get(i).get_phone();
                            fax = dataList.get(i).get_fax();
                            region = dataList.get(i).get_region();
                            latitude = dataList.get(i).get_latitude();
                            longitude = dataList.get(i).get_longitude();

                        }

                        // The tracker's position goes through String.valueOf and back to double,
                        // which keeps the same value.
                        String current_lat = String.valueOf(traker.getLatitude());
                        String current_long = String.valueOf(traker.getLongitude());

                        Location locationA = new Location("locationA");
                        locationA.setLatitude(Double.parseDouble(current_lat));
                        locationA.setLongitude(Double.parseDouble(current_long));

                        Location locationB = new Location("locationA");
                        locationB.setLatitude(Double.parseDouble(latitude));
                        locationB.setLongitude(Double.parseDouble(longitude));

                        // distanceBetween writes the straight-line distance in metres to
                        // results[0]; the array has room for the bearings it may also fill.
                        float[] results = new float[3];
                        Location.distanceBetween(
                                Double.parseDouble(current_lat),
                                Double.parseDouble(current_long),
                                Double.parseDouble(latitude),
                                Double.parseDouble(longitude),
                                results);
                        distance = results[0];


                        Intent intent = new Intent(getApplicationContext(),GetDetail.class);
                        intent.putExtra("name",name);
                        intent.putExtra("address",address);
                        intent.putExtra("phone",phone);
                        intent.putExtra("fax",fax);
                        intent.putExtra("region",region);
                        intent.putExtra("latitude",latitude);
                        intent.putExtra("longitude",longitude);
                        // Sent as text; for example, 1523.4 metres becomes the string "1523.4".
                        intent.putExtra("distance",""+distance);
                        startActivity(intent);

                    }
                });
            }
            } else{
                Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
            }
        }

    /**
     * Moves the camera, without animation, to one fixed centre at zoom level 7.
     */
    public void SetZoomlevel(ArrayList<LatLng> LatLng_list) {
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(24.97898, 55.17622),7));

    }


    /**
     * Fixed network plan names offered as suggestions in the network field.
     */
    public void networklist() {

        network_list.add("Basic");
        network_list.add("RN1");
        network_list.add("RN2");
        network_list.add("GN1");
        network_list.add("GN2");
        network_list.add("GN3");
        network_list.add("GNPlus");
        network_list.add("Max Essentia");

        networkadapter = new ArrayAdapter<String>(NetworkPlainActivity.this,
                R.layout.text_view, R.id.text1, network_list);
        network_sppiner.setAdapter(networkadapter);
    }

    /**
     * The three type labels match the strings the marker switch and the checkboxes use.
     */
    public void providertypelist() {

        provider_type_list.add("Hospital");
        provider_type_list.add("Clinic Individual Doctor");
        provider_type_list.add("Pharmacy");

        providertype_adapter = new ArrayAdapter<String>(
                NetworkPlainActivity.this, R.layout.text_view, R.id.text1, provider_type_list);

        provider_sppiner.setAdapter(providertype_adapter);

    }

    /**
     * The seven emirate names offered for the region field.
     */
    public void EmiratesList() {

        emirates_list.add("Abu Dhabi");
        emirates_list.add("Ajman");
        emirates_list.add("Dubai");
        emirates_list.add("Fujairah");
        emirates_list.add("Ras al-Khaimah");
        emirates_list.add("Sharjah");
        emirates_list.add("Umm al-Quwain");

        emirates_adapter = new ArrayAdapter<String>(
                NetworkPlainActivity.this, R.layout.text_view, R.id.text1, emirates_list);

        emirates_sppiner.setAdapter(emirates_adapter);

    }

    /**
     * Titles the toggle item by the panel's current state, so it offers "show" when the panel is
     * hidden and "hide" otherwise.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.demo, menu);
        MenuItem hideItem = menu.findItem(R.id.action_toggle);
        if (mLayout != null) {
            if (mLayout.getPanelState() == PanelState.HIDDEN) {
                hideItem.setTitle(R.string.action_show);
            } else {
                hideItem.setTitle(R.string.action_hide);
            }
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Both items change the panel and then retitle themselves, so each title always names what the
     * next tap will do.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_anchor:
                if (mLayout != null) {
                    // An anchor point of exactly 1.0f is the off state: the first tap sets 0.7f
                    // and anchors the panel, the next tap restores 1.0f and collapses it.
                    if (mLayout.getAnchorPoint() == 1.0f) {
                        mLayout.setAnchorPoint(0.7f);
                        mLayout.setPanelState(PanelState.ANCHORED);
                        item.setTitle(R.string.action_anchor_disable);
                    } else {
                        mLayout.setAnchorPoint(1.0f);
                        mLayout.setPanelState(PanelState.COLLAPSED);
                        item.setTitle(R.string.action_anchor_enable);
                    }
                }

                return true;

            case R.id.action_toggle:
                if (mLayout != null) {
                    if (mLayout.getPanelState() != PanelState.HIDDEN) {
                        mLayout.setPanelState(PanelState.HIDDEN);
                        item.setTitle(R.string.action_show);
                    } else {
                        mLayout.setPanelState(PanelState.COLLAPSED);
                        item.setTitle(R.string.action_hide);
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * An expanded or anchored panel is collapsed; otherwise the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (mLayout != null && (mLayout.getPanelState() == PanelState.EXPANDED || mLayout.getPanelState() == PanelState.ANCHORED)) {
            mLayout.setPanelState(PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
        // Called on both branches, so a back press that only collapses the panel still closes the
        // activity.
        finish();
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal.
    private String escape(String value) {
        return value.replace("'", "''");
    }

    /**
     * Submit builds a WHERE clause from the filled fields and reloads dista, filter opens the
     * panel fully, and back closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:


                // Each field that is not empty adds one quoted condition, joined with AND after
                // the first. For example, network "Basic" and emirate "Dubai" give WHERE
                // NETWORK_PLAN='Basic' AND STATE='Dubai'.
                String qry = "WHERE";

                // The network field is filled in init, so this condition is usually present unless
                // the user clears it.
                if (network_sppiner.getText().toString().length() > 0) {
                    qry += " NETWORK_PLAN=" + "'" + escape(network_sppiner.getText().toString()) + "'";
                }
                if (provider_name.getText().toString().length() > 0) {

                    // A string still equal to "WHERE" means no condition has been added yet, so
                    // this one needs no leading AND.
                    if (qry.equals("WHERE")) {
                        qry += " PROVIDER=" + " '" + escape(provider_name.getText().toString()) + "'";
                    } else {
                        qry += " AND PROVIDER=" + " '" + escape(provider_name.getText().toString()) + "'";
                    }

                }
                if (emirates_sppiner.getText().toString().length() > 0) {
                    if (qry.equals("WHERE")) {
                        qry += " STATE=" + " '" + escape(emirates_sppiner.getText().toString()) + "'";
                    } else {
                        qry += " AND STATE=" + "'" + escape(emirates_sppiner.getText().toString()) + "'";
                    }
                }

                if (provider_sppiner.getText().toString().length() > 0) {
                    if (qry.equals("WHERE")) {
                        qry += " PROVIDER_TYPE=" + " '" + escape(provider_sppiner.getText().toString()) + "'";
                    } else {
                        qry += " AND PROVIDER_TYPE=" + "'" + escape(provider_sppiner.getText().toString()) + "'";
                    }
                }

                // With no conditions at all, every place is loaded instead of running a bare
                // "WHERE".
                if (qry.equals("WHERE")) {
                    dista = db.getAllplace();
                    if (dista.isEmpty()) {
                        Toast.makeText(NetworkPlainActivity.this, "Data Not Found", Toast.LENGTH_LONG).show();
                    }else {
                        setData();
                        mLayout.setPanelState(PanelState.COLLAPSED);
                    }
                } else {
                    // -----------calling query for get data on basis of selection---------//
                    dista = db.getAlldataonSubmit(qry);

                    // On an empty result dista is already the empty list, but the map keeps
                    // showing the previous markers and the panel stays open.
                    if (dista.isEmpty()) {
                        Toast.makeText(NetworkPlainActivity.this, "Data Not Found", Toast.LENGTH_LONG).show();
                    }else {
                        setData();
                        mLayout.setPanelState(PanelState.COLLAPSED);
                    }
                }
                break;

            // Opens the filter form by expanding the sliding panel.
            case R.id.btn_filter:
                mLayout.setPanelState(PanelState.EXPANDED);
                break;

            case R.id.back:
                finish();
        }
    }

    /**
     * First point where the map exists, so the initial markers from onCreate's list are drawn
     * here.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        setData();
    }

    /**
     * Copies each dista entry's name and coordinates into a LatLngBean, keeping dista's order, and
     * hands the list to LoadingGoogleMap.
     */
    private void setData() {
        ArrayList<LatLngBean> latLngBeanArrayList = new ArrayList<>();
        for (int i = 0; i < dista.size(); i++) {

            String latitude = dista.get(i).get_latitude();
            String longitude = dista.get(i).get_longitude();
            String title = dista.get(i).get_name();

            LatLngBean latLng = new LatLngBean();
            latLng.setTitle(title);
            latLng.setLatitude(latitude);
            latLng.setLongitude(longitude);

            Log.e("name",title);
            // The snippet is always empty, so the info window shows the title alone.
            latLng.setSnippet("");
            latLngBeanArrayList.add(latLng);
        }
        LoadingGoogleMap(latLngBeanArrayList);
    }
}
