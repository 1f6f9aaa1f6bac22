/*
 * Shows hospitals from the local database on a map and in a list sorted by distance, filtered by a
 * network plan. onCreate wires the search panels (ll1, ll2, ll3), the tabs and the buttons, and
 * requests the map; onMapReady stores googleMap and draws dista through setData, and
 * LoadingGoogleMap draws nothing while googleMap is still null. Searches run through
 * getNearbyPlaces, which fills the static arrayList behind the ListView, or getNearbyPlacesmap,
 * which puts markers down through setDatanear. Both read the plan from the "net_plan" preference
 * when login_key is 1 and from network_string otherwise, and both use the "distance" preference
 * that seekBar stores as the radius. Detail screens start GetDetail with row fields copied into
 * the shared name, address, phone, fax, region, latitude and longitude fields.
 */
package com.quanorix.custom.maxcare;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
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
 * Implements OnMapReadyCallback so that each getMapAsync call below hands the map to onMapReady.
 */
public class Hospitals extends AppCompatActivity implements OnMapReadyCallback {
	/**
	 * ll3 is the network-plan picker that get_network shows. ll1 and ll2 are switched between the
	 * name-search and near-by layouts according to searchMode and login_key.
	 */
	LinearLayout ll1, ll2, ll3, id_tabs;
	ImageView back, img;
	Button searchBtn, get_network, load_more,btn_name,btn_nearBy,btn_detail;
	EditText network;
	/**
	 * Plan code passed to db.read and db.getAllPlaces when login_key is not 1. onCreate sets it to
	 * "Basic" and the pickers set it to "Basic", "GN1", "GN2", "GN3", "RN1" or "RN2", which differ
	 * from the labels they write into network.
	 */
	String network_string;
	/**
	 * Stays null until onMapReady runs, so every drawing call made before then passes through
	 * LoadingGoogleMap without effect.
	 */
	private GoogleMap googleMap;
	ArrayList<String> dropdownArrayList;
	ArrayAdapter<String> adapter;
	GPSTraker traker;
	TextView basic_network, gn1_network, gn2_network, gn3_network, rn1_network, rn2_network,skip;
	AutoCompleteTextView textView;
	DBHandler handler;
	ListView list;
	DatabaseHandler db;
	TextView listtab;
	LinearLayout listlayout;
	private ArrayList<LatLng> listLatLng;
	/**
	 * Scratch fields filled by the detail lookups. When a lookup returns several rows they hold
	 * the values of the last row, and they are then copied into the GetDetail intent.
	 */
	String longitude, latitude, name, address, phone, fax, region;
	LocationManager manager;
	private RelativeLayout rlMapLayout;
	HttpClient client;
	SetGet setGet;
	int searchMode=1;
	/**
	 * Rows behind the ListView, each a map with "name" and "distance" keys. The list click handler
	 * reads it by position, so it must stay in the same order as the adapter. Being static, it is
	 * shared by every instance of this activity.
	 */
	static ArrayList<HashMap<String, String>> arrayList;
	ArrayList<HashMap<String, String>> arrList;
	CustAdapter arrayAdapter, custAdapter;
	String desLat,desLng,code;
	Preferences preferences;
	String desLatmap,desLngmap;
	/**
	 * distance is overwritten by every getNearbyPlaces pass and info-window click, and setData
	 * stamps its current value onto each bean it builds. distancemap holds the last value
	 * setDatanear computed.
	 */
	double distance,distancemap;
	/**
	 * Current hospital rows. onCreate loads the Hospital rows; both searches replace them with the
	 * rows for the chosen plan; back and onMapReady redraw whatever it holds.
	 */
	List<SetGet> dista;
	/**
	 * Maps each drawn marker to its bean so that the info-window click can find the hospital
	 * title.
	 */
	HashMap<Marker, LatLngBean> hashMapMarker = new HashMap<Marker,LatLngBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hospitals);
		client = new DefaultHttpClient();
		db = new DatabaseHandler(getApplicationContext());
		preferences = new Preferences(this);
		img = (ImageView) findViewById(R.id.three_dot);
		img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				seekBar();
			}
		});

		rlMapLayout = (RelativeLayout) findViewById(R.id.rlMapLayout);
		network_string = "NO";

		// Both login states load the same Hospital rows here, and no plan is applied until a
		// search runs.
		if (preferences.getInt("login_key", 0) == 1) {
			dista = db.getAllPlacesdata("Hospital");
		} else {
			dista = db.getAllPlacesdata("Hospital");
		}

		// The map arrives asynchronously. onMapReady stores it and redraws dista, so the setData
		// call below only takes effect through that later callback.
		if (googleMap == null) {
			((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMapAsync(this);
			// Check if we were successful in obtaining the map.
			if (googleMap != null) {
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				googleMap.setMyLocationEnabled(true);
				googleMap.getUiSettings().setMyLocationButtonEnabled(true);
				googleMap.getUiSettings().setZoomControlsEnabled(true);
			}
		}
		listlayout = (LinearLayout) findViewById(R.id.listlayout);
		listtab = (TextView) findViewById(R.id.listtab);
		// googleMap is normally still null here, so this call builds the beans but
		// LoadingGoogleMap skips drawing them.
		setData(dista);

		btn_name=(Button) findViewById(R.id.searchby_name);
		btn_nearBy=(Button) findViewById(R.id.near_by);
		searchBtn = (Button) findViewById(R.id.searchBtn);
		btn_detail=(Button) findViewById(R.id.get_details);
		get_network = (Button) findViewById(R.id.get_network);
		load_more = (Button) findViewById(R.id.load_more);
		id_tabs = (LinearLayout) findViewById(R.id.id_tabs);
		back = (ImageView) findViewById(R.id.back);
		ll1 = (LinearLayout) findViewById(R.id.linear1);
		ll2 = (LinearLayout) findViewById(R.id.linear);
		ll3 = (LinearLayout) findViewById(R.id.linear2);
		network = (EditText) findViewById(R.id.network);
		// Removing the key listener makes the field read-only, so the plan can change only through
		// the picker rows.
		network.setKeyListener(null);
		network_string = "Basic";
		// Logged-in users get their stored plan, and ll2 is hidden in the initial layout.
		if (preferences.getInt("login_key", 0) == 1) {
			ll2.setVisibility(View.GONE);
			network.setText(preferences.getString("net_plan") + " NETWORK");
		} else {
			network.setText("BASIC NETWORK");
		}
		list = (ListView) findViewById(R.id.hospital_list);
		textView = (AutoCompleteTextView) findViewById(R.id.claim_id);
		// Suggestions start after the first typed character.
		textView.setThreshold(1);
		network.setSelection(network.getText().toString().length());
		skip=(TextView) findViewById(R.id.skip);
		basic_network = (TextView) findViewById(R.id.basic_network);
		gn1_network = (TextView) findViewById(R.id.gn1_network);
		gn2_network = (TextView) findViewById(R.id.gn2_network);
		gn3_network = (TextView) findViewById(R.id.gn3_network);
		rn1_network = (TextView) findViewById(R.id.rn1_network);
		rn2_network = (TextView) findViewById(R.id.rn2_network);
		traker = new GPSTraker(getApplicationContext());


		// The details button is enabled only while the name field holds text, and the text watcher
		// keeps this up to date.
		if(textView.getText().toString().length()!=0){
			btn_detail.setEnabled(true);



		}else {
			btn_detail.setEnabled(false);
			btn_detail.setTextColor(Color.WHITE);


		}

		// Leaves the picker without changing the plan and returns to the name-search panels, with
		// ll2 hidden for logged-in users.
		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll1.setVisibility(View.VISIBLE);
				if (preferences.getInt("login_key", 0) == 1) {
					ll2.setVisibility(View.GONE);
				} else {
					ll2.setVisibility(View.VISIBLE);
				}
				ll3.setVisibility(View.GONE);
				list.setVisibility(View.GONE);
				listlayout.setVisibility(View.GONE);
				rlMapLayout.setVisibility(View.GONE);
				load_more.setVisibility(View.GONE);
				id_tabs.setVisibility(View.VISIBLE);
			}
		});

		// Puts the plan picker (ll3) in front, hides every result view and closes the keyboard so
		// the picker rows are not covered.
		get_network.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchBtn.setVisibility(View.GONE);
				ll1.setVisibility(View.GONE);
				ll2.setVisibility(View.GONE);
				ll3.setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
				listlayout.setVisibility(View.GONE);
				rlMapLayout.setVisibility(View.GONE);
				load_more.setVisibility(View.GONE);
				id_tabs.setVisibility(View.INVISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
			}
		});

		// Switches to name search and highlights this button. If the picker is open, ll1 and ll2
		// are hidden again so that ll3 stays in front.
		btn_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_name.setBackgroundColor(Color.parseColor("#37BBB9"));
				btn_nearBy.setBackgroundColor(Color.parseColor("#2C8283"));
				// searchMode is 1 after btn_name and 2 after btn_nearBy. The network pickers read it
				// to restore the matching panels.
				searchMode=1;
				rlMapLayout.setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
				listlayout.setVisibility(View.GONE);
				ll1.setVisibility(View.VISIBLE);
				searchBtn.setVisibility(View.GONE);
				if (preferences.getInt("login_key", 0) == 1) {
					ll2.setVisibility(View.GONE);
				} else {
					ll2.setVisibility(View.VISIBLE);
				}
				load_more.setVisibility(View.GONE);
				if (ll3.getVisibility() == View.VISIBLE) {
					ll1.setVisibility(View.GONE);
					ll2.setVisibility(View.GONE);
				}

			}
		});

		// Switches to near-by search. ll2 and the search button replace ll1, and searchBtn then
		// runs the distance search.
		btn_nearBy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);

				// Near-by mode needs the GPS provider. Without it the dialog offers the location
				// settings, and searchMode and the panels stay as they were.
				if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					btn_name.setBackgroundColor(Color.parseColor("#2C8283"));
					btn_nearBy.setBackgroundColor(Color.parseColor("#37BBB9"));
					searchMode=2;
					ll2.setVisibility(View.VISIBLE);
					ll1.setVisibility(View.GONE);
					searchBtn.setVisibility(View.VISIBLE);
				} else {
					//GPS Is Disabled
					showGPSDisabledAlertToUser();

				}



			}
		});

		// Sets the tab label to "MAP" because the list is now showing and the next tab tap should
		// offer the map view.
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listtab.setText("MAP");
				arrayList = new ArrayList<HashMap<String, String>>();
				if (network_string.length()!=0) {
					getNearbyPlaces("ten");
				} else {
					network.setError("Select Network plan");
				}

			}
		});

		load_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				arrayList = new ArrayList<HashMap<String, String>>();
				if (network_string.length()!=0) {
					getNearbyPlaces("load_more");
				} else {
					network.setError("Select Network plan");
				}
			}
		});

		// Looks up rows whose name matches the typed text. GetDetail starts only when at least one
		// row is found, and this intent carries no "distance" extra.
		btn_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
				List<SetGet> listData=db.getData(textView.getText().toString());
				for (int i = 0; i < listData.size(); i++) {
					name = listData.get(i).get_name();
					address = listData.get(i).get_address();
					phone = listData.get(i).get_phone();
					fax = listData.get(i).get_fax();
					region = listData.get(i).get_region();
					latitude = listData.get(i).get_latitude();
					longitude = listData.get(i).get_longitude();

				}
				if (listData.size()>0) {
					Intent intent = new Intent(getApplicationContext(), GetDetail.class);
					intent.putExtra("name", name);
					intent.putExtra("address", address);
					intent.putExtra("phone", phone);
					intent.putExtra("fax", fax);
					intent.putExtra("region", region);
					intent.putExtra("latitude", latitude);
					intent.putExtra("longitude", longitude);

					startActivity(intent);
				}
				else {

					Toast.makeText(Hospitals.this, "Please select value from dropdown", Toast.LENGTH_SHORT).show();
				}

			}
		});

		// Each change re-queries the database with the whole current text and replaces the
		// dropdown adapter, so the suggestions always match the latest text and plan.
		textView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(textView.getText().toString().length()!=0){
					btn_detail.setEnabled(true);
				}else {
					btn_detail.setEnabled(false);
					btn_detail.setTextColor(Color.WHITE);
				}

				dropdownArrayList = new ArrayList<String>();
				List<SetGet> data;
				// Logged-in users are filtered by their stored plan, and other users by the picked
				// network_string.
				if (preferences.getInt("login_key", 0) == 1) {
					data = db.read(s.toString(), preferences.getString("net_plan"));
				} else {
					data = db.read(s.toString(), network_string);
				}
				for (int i = 0; i < data.size(); i++) {
					dropdownArrayList.add(data.get(i).get_name());
				}
				adapter = new ArrayAdapter<String>(
						getApplicationContext(),
						R.layout.text_view, R.id.text1, dropdownArrayList);
				textView.setAdapter(adapter);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// position indexes arrayList, which matches the adapter order because getNearbyPlaces
		// sorts arrayList before building the adapter. The distance extra is the string stored in
		// arrayList.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				List<SetGet> listData=db.getData(arrayList.get(position).get("name"));
				for (int i = 0; i < listData.size(); i++) {
					name = listData.get(i).get_name();
					address = listData.get(i).get_address();
					phone = listData.get(i).get_phone();
					fax = listData.get(i).get_fax();
					region = listData.get(i).get_region();
					latitude = listData.get(i).get_latitude();
					longitude = listData.get(i).get_longitude();

				}
					Intent intent = new Intent(getApplicationContext(), GetDetail.class);
					intent.putExtra("name", name);
					intent.putExtra("address", address);
					intent.putExtra("phone", phone);
					intent.putExtra("fax", fax);
					intent.putExtra("region", region);
					intent.putExtra("latitude", latitude);
					intent.putExtra("longitude", longitude);
					intent.putExtra("distance", arrayList.get(position).get("distance"));
					startActivity(intent);


			}
		});
		// Basic plan picker. Unlike the other pickers, it leaves rlMapLayout visible when it
		// closes ll3.
		basic_network.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				network.setText("BASIC NETWORK");
				network_string = "Basic";
				// Logged-in users and near-by mode (searchMode 2) get ll2 with the search button.
				// Name mode (searchMode 1) gets ll1 and ll2 without it.
				if (preferences.getInt("login_key", 0) == 1) {
					ll2.setVisibility(View.VISIBLE);
					ll1.setVisibility(View.GONE);
					searchBtn.setVisibility(View.VISIBLE);
				}
				else if (searchMode==1){
					ll1.setVisibility(View.VISIBLE);
					ll2.setVisibility(View.VISIBLE);
				}
				else {
					ll2.setVisibility(View.VISIBLE);
					ll1.setVisibility(View.GONE);
					searchBtn.setVisibility(View.VISIBLE);
				}
				ll3.setVisibility(View.GONE);
				list.setVisibility(View.GONE);
				listlayout.setVisibility(View.GONE);
				rlMapLayout.setVisibility(View.VISIBLE);
				load_more.setVisibility(View.GONE);
				id_tabs.setVisibility(View.VISIBLE);

			}
		});

		// GN1 picker. It uses the same panel rules as the Basic picker but hides rlMapLayout.
		gn1_network.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				network.setText("GN1 NETWORK");
				network_string = "GN1";
				ll3.setVisibility(View.GONE);
				if (preferences.getInt("login_key", 0) == 1) {
					ll2.setVisibility(View.VISIBLE);
					ll1.setVisibility(View.GONE);
					searchBtn.setVisibility(View.VISIBLE);
				}
				else if (searchMode==1){
					ll1.setVisibility(View.VISIBLE);
					ll2.setVisibility(View.VISIBLE);
				}
				else {
					ll2.setVisibility(View.VISIBLE);
					ll1.setVisibility(View.GONE);
					searchBtn.setVisibility(View.VISIBLE);
				}
				list.setVisibility(View.GONE);
				listlayout.setVisibility(View.GONE);
				rlMapLayout.setVisibility(View.GONE);
				load_more.setVisibility(View.GONE);
				id_tabs.setVisibility(View.VISIBLE);

			}
		});

		// GN2 picker, with the same panel rules as GN1.
		gn2_network.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				network.setText("GN2 NETWORK");
				network_string = "GN2";
				ll3.setVisibility(View.GONE);
				if (preferences.getInt("login_key", 0) == 1) {
					ll2.setVisibility(View.VISIBLE);
					ll1.setVisibility(View.GONE);
					searchBtn.setVisibility(View.VISIBLE);
				}
				else if (searchMode==1){
					ll1.setVisibility(View.VISIBLE);
					ll2.setVisibility(View.VISIBLE);
				}
				else {
					ll2.setVisibility(View.VISIBLE);
					ll1.setVisibility(View.GONE);
					searchBtn.setVisibility(View.VISIBLE);
				}
				list.setVisibility(View.GONE);
				listlayout.setVisibility(View.GONE);
				rlMapLayout.setVisibility(View.GONE);
				load_more.setVisibility(View.GONE);
				id_tabs.setVisibility(View.VISIBLE);

			}
		});

		// GN3 picker, with the same panel rules as GN1.
		gn3_network.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				network.setText("GN3 NETWORK");
				network_string = "GN3";
				ll3.setVisibility(View.GONE);
				if (preferences.getInt("login_key", 0) == 1) {
					ll2.setVisibility(View.VISIBLE);
					ll1.setVisibility(View.GONE);
					searchBtn.setVisibility(View.VISIBLE);
				}
				else if (searchMode==1){
					ll1.setVisibility(View.VISIBLE);
					ll2.setVisibility(View.VISIBLE);
				}
				else {
					ll2.setVisibility(View.VISIBLE);
					ll1.setVisibility(View.GONE);
					searchBtn.setVisibility(View.VISIBLE);
				}
				list.setVisibility(View.GONE);
				listlayout.setVisibility(View.GONE);
				rlMapLayout.setVisibility(View.GONE);
				load_more.setVisibility(View.GONE);
				id_tabs.setVisibility(View.VISIBLE);

			}
		});

		// RN2 picker. The label shows "RN 2" while the query code is "RN2".
		rn2_network.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				network.setText("RN 2 NETWORK");
				network_string = "RN2";
				ll3.setVisibility(View.GONE);
				if (preferences.getInt("login_key", 0) == 1) {
					ll2.setVisibility(View.VISIBLE);
					ll1.setVisibility(View.GONE);
					searchBtn.setVisibility(View.VISIBLE);
				}
				else if (searchMode==1){
					ll1.setVisibility(View.VISIBLE);
					ll2.setVisibility(View.VISIBLE);
				}
				else {
					ll2.setVisibility(View.VISIBLE);
					ll1.setVisibility(View.GONE);
					searchBtn.setVisibility(View.VISIBLE);
				}
				list.setVisibility(View.GONE);
				listlayout.setVisibility(View.GONE);
				rlMapLayout.setVisibility(View.GONE);
				load_more.setVisibility(View.GONE);
				id_tabs.setVisibility(View.VISIBLE);

			}
		});

		// RN1 picker. The label shows "RN 1" while the query code is "RN1".
		rn1_network.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				network.setText("RN 1 NETWORK");
				network_string = "RN1";
				ll3.setVisibility(View.GONE);
				if (preferences.getInt("login_key", 0) == 1) {
					ll2.setVisibility(View.VISIBLE);
					ll1.setVisibility(View.GONE);
					searchBtn.setVisibility(View.VISIBLE);
				}
				else if (searchMode==1){
					ll1.setVisibility(View.VISIBLE);
					ll2.setVisibility(View.VISIBLE);
				}
				else {
					ll2.setVisibility(View.VISIBLE);
					ll1.setVisibility(View.GONE);
					searchBtn.setVisibility(View.VISIBLE);
				}
				list.setVisibility(View.GONE);
				listlayout.setVisibility(View.GONE);
				rlMapLayout.setVisibility(View.GONE);
				load_more.setVisibility(View.GONE);
				id_tabs.setVisibility(View.VISIBLE);

			}
		});

		// Returns from results to the near-by search panel and redraws every row in dista through
		// setData, at zoom 7 and without the distance filter.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
			}
		});

		// The label names the view that the tap opens: "LIST" runs the list search and relabels
		// the tab "MAP", and "MAP" runs the map search and relabels it "LIST". Any other label
		// does nothing beyond clearing arrayList.
		listtab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				arrayList = new ArrayList<HashMap<String, String>>();
				switch (listtab.getText().toString()) {
					case "LIST":
						listtab.setText("MAP");
						if (network_string.length()!=0) {
							getNearbyPlaces("ten");
						} else {
							network.setError("Select Network plan");
						}
						break;
					case "MAP":
						listtab.setText("LIST");
						if (network_string.length()!=0) {
							getNearbyPlacesmap("ten");
						} else {
							network.setError("Select Network plan");
						}
						break;
				}
			}
		});

	}

	/**
	 * Map counterpart of getNearbyPlaces. It hides the search panels, shows the map, reloads dista
	 * for the current plan and lets setDatanear draw only the rows inside the near-by distance, at
	 * zoom 12.
	 */
	public void getNearbyPlacesmap(String type) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
		load_more.setVisibility(View.GONE);
		ll1.setVisibility(View.GONE);
		ll2.setVisibility(View.GONE);
		id_tabs.setVisibility(View.GONE);
		searchBtn.setVisibility(View.GONE);
		back.setVisibility(View.VISIBLE);
		list.setVisibility(View.GONE);
		listlayout.setVisibility(View.GONE);
		// listlayout ends up visible (it was just set to GONE on the line above), so the tab stays
		// reachable while the list itself stays hidden.
		listlayout.setVisibility(View.VISIBLE);
		rlMapLayout.setVisibility(View.VISIBLE);
		// While the picker is open, the list parts are hidden so they do not cover it.
		if (ll3.getVisibility() == View.VISIBLE) {
			list.setVisibility(View.GONE);
			listlayout.setVisibility(View.GONE);
		}
		final String lat = String.valueOf(traker.getLatitude());
		final String lng = String.valueOf(traker.getLongitude());
		if (preferences.getInt("login_key", 0) == 1) {
			dista = db.getAllPlaces("Hospital",preferences.getString("net_plan"));
		} else {
			dista = db.getAllPlaces("Hospital",network_string);
		}
		// Requests the map again if it has not arrived yet, and onMapReady then redraws dista.
		if (googleMap == null) {
			((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMapAsync(this);
			// Check if we were successful in obtaining the map.
			if (googleMap != null) {
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				googleMap.setMyLocationEnabled(true);
				googleMap.getUiSettings().setMyLocationButtonEnabled(true);
				googleMap.getUiSettings().setZoomControlsEnabled(true);
			}
		}
		setDatanear(dista);
	}


	/**
	 * The dialog cannot be dismissed by tapping outside it. Its positive button opens the location
	 * settings screen, and nothing here checks the provider again afterwards, so the user has to
	 * tap near-by again.
	 */
	private void showGPSDisabledAlertToUser(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("GPS is disabled in your device.Please enable GPS?")
				.setCancelable(false)
				.setPositiveButton("Goto Settings Page To Enable GPS",
						new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int id){
								Intent callGPSSettingIntent = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(callGPSSettingIntent);
							}
						});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int id){
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Shows the network-filtered hospitals within the near-by distance (the "distance" preference,
	 * 5000 m until one is set) of the reference point as a list, nearest first. dista is replaced
	 * by the filtered rows, which back and onMapReady later draw.
	 */
	public void getNearbyPlaces(String type) {
		arrayList = new ArrayList<HashMap<String, String>>();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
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
		// The plan comes from the stored "net_plan" when login_key is 1 and from network_string
		// otherwise, as in the text watcher.
		if (preferences.getInt("login_key", 0) == 1) {
			dista = db.getAllPlaces("Hospital",preferences.getString("net_plan"));
		} else {
			dista = db.getAllPlaces("Hospital",network_string);
		}
		// The value is in metres, and 5000 is used when seekBar has never stored one.
		int nearBy = preferences.getInt("distance", 5000);
		for (int i = 0; i < dista.size(); i++) {

			desLat=dista.get(i).get_latitude();
			desLng=dista.get(i).get_longitude();
			// parseDouble throws on "", so a row with an empty latitude or longitude is measured at
			// 0.00,0.00 instead. That point is thousands of kilometres from the reference point, so
			// the row is dropped by the distance test.
			if(TextUtils.isEmpty(desLat) || TextUtils.isEmpty(desLng)){
				desLat="0.00";
				desLng="0.00";
			}
			// distances are measured from a fixed reference point
			Location locationA = new Location("locationA");
			locationA.setLatitude(Double.parseDouble("24.4539"));
			locationA.setLongitude(Double.parseDouble("54.3773"));
			final Location locationB = new Location("locationA");
			locationB.setLatitude(Double.parseDouble(desLat));
			locationB.setLongitude(Double.parseDouble(desLng));
			// distanceBetween writes the distance in metres into element 0, and the initial and
			// final bearings into elements 1 and 2 when the array is that long. locationA and
			// locationB are not used by this call.
			float[] distanceArray=new float[3];
			android.location.Location.distanceBetween(Double.parseDouble("24.4539"),Double.parseDouble("54.3773"),Double.parseDouble(desLat),Double.parseDouble(desLng), distanceArray);
			distance=distanceArray[0];

			// Keeps rows nearer than the near-by distance to the reference point. For example, with
			// 5000 m, 4999.9 is kept and 5000.0 is not.
			if (distance < nearBy) {
				if (!CommonFunctions.hasName(arrayList, dista.get(i).get_name())) {
					HashMap<String, String> map = new HashMap<>();
					map.put("name", dista.get(i).get_name());
					// The distance is stored as text because the rows are string maps, and the
					// comparator parses it back.
					map.put("distance",""+distance);
					arrayList.add(map);
				}
				Log.e("Distance",""+distance);
			}

		}
		// Sorts nearest first by numeric value, so "812.5" comes before "3020.0" even though a
		// text comparison would put "3020.0" first. Equal distances keep their database order
		// because Collections.sort is stable.
		Collections.sort(arrayList, new Comparator<HashMap<String, String>>() {
			@Override
			public int compare(HashMap<String, String>  mapping1,HashMap<String, String>  mapping2) {
				return Double.compare(Double.parseDouble(mapping1.get("distance")), Double.parseDouble(mapping2.get("distance")));
			}
		});

		// The adapter is built only from a non-empty sorted arrayList, so the list positions match
		// the click handler's lookups.
		if (arrayList.size()>0){
			adapter = new CustAdapter(Hospitals.this, arrayList);
			list.setAdapter(adapter);
		}else {
			// The old rows go too, as the click handler indexes the now empty arrayList.
			list.setAdapter(null);
			Toast.makeText(this, "NO Data Found", Toast.LENGTH_LONG).show();
		}

	}

	//seekbar for showing near by distance
	public void seekBar() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		View view = getLayoutInflater().inflate(R.layout.seekbar_range_dialog, null);
		builder.setView(view);
		final SeekBar seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
		// The bar runs from 0 to 50000 metres.
		seekBar.setMax(50000);
		// selected starts at the stored value and follows the bar, so pressing Set without moving
		// it keeps that value.
		final int[] selected = {preferences.getInt("distance", 0)};
		final TextView distance = (TextView) view.findViewById(R.id.distance);
		distance.setText("New near by distance : " + preferences.getInt("distance", 0) + " m");
		// The bar starts at 0 when no distance has been stored, although the searches then use
		// 5000.
		seekBar.setProgress(preferences.getInt("distance", 0));
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
				distance.setText("New near by distance : " + i + " m");
				selected[0] = i;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		builder.setPositiveButton("Set", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (distance.getText().toString().length() != 0) {
					// Only values above 400 m are stored, so 400 is rejected with a toast while
					// 401 is kept. The dialog closes in both cases.
					if (selected[0] > 400) {
						preferences.storeInt("distance", selected[0]);
					} else {
						Toast.makeText(Hospitals.this, "Please choose valid distance.", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(Hospitals.this, "Please choose valid distance.", Toast.LENGTH_SHORT).show();
				}

				dialogInterface.dismiss();
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	//setting dynamic data to pin
	private void setDatanear(List<SetGet> dista) {
		// Only rows within the near-by distance of the reference point become beans. Each bean
		// keeps the original coordinate strings, not the 0.00 fallback.
		ArrayList<LatLngBean> datas = new ArrayList<LatLngBean>();

		// The same radius and 5000 m default as getNearbyPlaces.
		int nearBy = preferences.getInt("distance", 5000);
		for (int i = 0; i < dista.size(); i++) {
			desLatmap=dista.get(i).get_latitude();
			desLngmap=dista.get(i).get_longitude();
			// An empty latitude or longitude is measured as 0.00,0.00 and so falls outside the
			// distance, as in getNearbyPlaces.
			if(TextUtils.isEmpty(desLatmap) || TextUtils.isEmpty(desLngmap)){
				desLatmap="0.00";
				desLngmap="0.00";
			}

			Location locationA = new Location("locationA");
			locationA.setLatitude(Double.parseDouble("24.4539"));
			locationA.setLongitude(Double.parseDouble("54.3773"));
			final Location locationB = new Location("locationA");
			locationB.setLatitude(Double.parseDouble(desLatmap));
			locationB.setLongitude(Double.parseDouble(desLngmap));
			float[] distanceArray=new float[3];
			android.location.Location.distanceBetween(Double.parseDouble("24.4539"),Double.parseDouble("54.3773"),Double.parseDouble(desLatmap),Double.parseDouble(desLngmap), distanceArray);
			distancemap=distanceArray[0];
			Log.e("Distance", "" + distancemap);
			// A strict comparison, as in getNearbyPlaces: with 5000, a hospital 5000.0 m away gets
			// no marker.
			if (distancemap < nearBy) {
				String lati=dista.get(i).get_latitude();
				String longitu=dista.get(i).get_longitude();
				String title=dista.get(i).get_name();
				LatLngBean bean = new LatLngBean();
				bean.setTitle(title);
				bean.setLatitude(lati);
				bean.setLongitude(longitu);
				Log.e("name", title);
				Log.e("sizez", "" + dista.size());
				bean.setSnippet("");
				bean.setDistance("" + distancemap);
				datas.add(bean);
			}
		}

		// Zoom 12 makes LoadingGoogleMap call SetZoomlevelnear, which centres on the first drawn
		// marker rather than on a fixed point.
		LoadingGoogleMap(datas,12);
	}
	//setting dynamic data to pin
	private void setData(List<SetGet> dista) {
		ArrayList<LatLngBean> datas = new ArrayList<LatLngBean>();

		for (int i = 0; i < dista.size(); i++) {
			String lati=dista.get(i).get_latitude();
			String longitu=dista.get(i).get_longitude();
			String title=dista.get(i).get_name();
			LatLngBean bean = new LatLngBean();
			bean.setTitle(title);
			bean.setLatitude(lati);
			bean.setLongitude(longitu);
			Log.e("name", title);
			Log.e("sizez", "" + dista.size());
			bean.setSnippet("");
			// Every bean gets the current value of the distance field, which is 0 before any
			// distance has been computed.
			bean.setDistance("" + distance);
			datas.add(bean);
		}

		// Zoom 7 makes LoadingGoogleMap call SetZoomlevel, which moves to a fixed wide view.
		LoadingGoogleMap(datas,7);
	}

	/**
	 * If Google Play services are unavailable, it shows the library's error dialog with request
	 * code 10; otherwise it requests the map as onCreate does.
	 */
	private void setUpMapIfNeeded() {
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
		if (status != ConnectionResult.SUCCESS) { // Google Play Services are not available
			int requestCode = 10;
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this,
					requestCode);
			dialog.show();
		} else { // Google Play Services are available
			if (googleMap == null) {
				((SupportMapFragment) getSupportFragmentManager()
						.findFragmentById(R.id.map)).getMapAsync(this);
				// Check if we were successful in obtaining the map.
				if (googleMap != null) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					googleMap.setMyLocationEnabled(true);
					googleMap.getUiSettings().setMyLocationButtonEnabled(true);
					googleMap.getUiSettings().setZoomControlsEnabled(true);

				}
			}
		}
	}

	//setting marker to google map
	void LoadingGoogleMap(ArrayList<LatLngBean> datas, float Zoom) {
		if (googleMap != null) {
			googleMap.clear();

			googleMap.getUiSettings().setMyLocationButtonEnabled(true);
			googleMap.setMyLocationEnabled(true);
			googleMap.getUiSettings().setZoomControlsEnabled(true);
			if (datas.size() > 0) {
				// A coordinate that does not parse stops the loop and skips the camera move, but
				// markers already added stay, and the info-window listener is still registered
				// below.
				try {
					listLatLng = new ArrayList<LatLng>();
					for (int i = 0; i < datas.size(); i++) {
						// creating a new LatLngBean object and getting the values
						LatLngBean info = datas.get(i);
						if (info.getLatitude().length() > 0
								&& info.getLongitude().length() > 0) {
							double lat = Double.parseDouble(info.getLatitude());
							double lng = Double.parseDouble(info.getLongitude());

							Log.e("MARKER", "" + lat);

							// creating a marker
							Marker marker=googleMap.addMarker(new MarkerOptions()
									.position(new LatLng(lat, lng))
									.title(info.getTitle())
									.snippet(info.getSnippet())
									.icon(BitmapDescriptorFactory
											.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
							hashMapMarker.put(marker,info);
							LatLng loc = new LatLng(lat,
									lng);
							listLatLng.add(loc);
						}
					}
					// The zoom value selects the camera rule: exactly 12 centres on the first
					// marker, and any other value uses the fixed view.
					if(Zoom==12){
						SetZoomlevelnear(listLatLng,Zoom);
					}else {
						SetZoomlevel(listLatLng,Zoom);
					}

				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// Setting the listener replaces the one from the previous call. A click reloads
				// the hospital by marker title, measures its distance from the same fixed
				// reference point as the searches, and opens GetDetail with that distance.
				googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick(Marker marker) {
						LatLngBean info = hashMapMarker.get(marker);
						List<SetGet> listData=db.getData(info.getTitle());
						for (int i = 0; i < listData.size(); i++) {
							name = listData.get(i).get_name();
							address = listData.get(i).get_address();
							phone = listData.get(i).get_phone();
							fax = listData.get(i).get_fax();
							region = listData.get(i).get_region();
							latitude = listData.get(i).get_latitude();
							longitude = listData.get(i).get_longitude();

						}
						Location locationA = new Location("locationA");
						locationA.setLatitude(Double.parseDouble("24.4539"));
						locationA.setLongitude(Double.parseDouble("54.3773"));
						final Location locationB = new Location("locationA");
						locationB.setLatitude(Double.parseDouble(latitude));
						locationB.setLongitude(Double.parseDouble(longitude));
						float[] distanceArray=new float[3];
						android.location.Location.distanceBetween(Double.parseDouble("24.4539"),Double.parseDouble("54.3773"),Double.parseDouble(latitude),Double.parseDouble(longitude), distanceArray);
						distance=distanceArray[0];
						Intent intent = new Intent(getApplicationContext(), GetDetail.class);
						intent.putExtra("name", name);
						intent.putExtra("address", address);
						intent.putExtra("phone", phone);
						intent.putExtra("fax", fax);
						intent.putExtra("region", region);
						intent.putExtra("latitude", latitude);
						intent.putExtra("longitude", longitude);
						intent.putExtra("distance", ""+distance);
						startActivity(intent);

					}
				});
			}
		}
	}
	/**
	 * Sets the zoom level in google Map.
	 *
	 * @param gp
	 *            the geo points
	 * @param zoomLevel
	 *            the zoom level
	 */

	public void SetZoomlevelnear(ArrayList<LatLng> gp, float zoomLevel) {
		// Uses only the first point, so the camera centres on the first in-range row in database
		// order, not on the nearest one.
		LatLng loc = gp.get(0);
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(loc,
				zoomLevel));
	}

	/**
	 * Moves to a fixed centre at zoom 7, so the view does not depend on the markers drawn.
	 */
	public void SetZoomlevel(ArrayList<LatLng> gp, float zoomLevel) {
		LatLng loc = new LatLng(
				24.97898, 55.17622);
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(loc,
				7));
	}

	/**
	 * Runs once the fragment's map is ready. It stores the map for later calls and draws the rows
	 * currently in dista at the wide zoom.
	 */
	@Override
	public void onMapReady(GoogleMap map) {
		googleMap = map;
		setData(dista);
	}
}
