/*
 * Shows pharmacies from the local database and lets the user find them by name or by distance from
 * the current GPS fix, as a list or as map markers. onCreate loads every "Pharmacy" row into
 * dista, asks for the map and wires the buttons, which switch between the by-name panel (ll1), the
 * near-by panel (ll2) and the network plan picker (ll3). The chosen plan code in network_string,
 * or the stored net_plan for logged-in users, filters the database queries. The map arrives later
 * through onMapReady, and until then LoadingGoogleMap draws nothing. The list and map searches
 * fill the static arrayList or a local bean list, and the click handlers read them back to open
 * GetDetail.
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
import android.view.LayoutInflater;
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
 * Receives the map asynchronously as its OnMapReadyCallback, so googleMap is only usable after
 * onMapReady has run.
 */
public class Pharmacy extends AppCompatActivity implements OnMapReadyCallback{
	AutoCompleteTextView textView;
	/**
	 * Rebuilt from scratch on each change of the search text and handed to a new adapter.
	 */
	ArrayList<String> dropdownArrayList;
	ArrayAdapter<String> adapter;
	DatabaseHandler db;
	HttpClient client;
	ListView list;
	/**
	 * Scratch detail fields: each lookup loop overwrites them row by row, so the last matching row
	 * is what goes into the GetDetail extras.
	 */
	String name,  address,  phone,  fax,  region,  latitude,  longitude;
	SetGet setGet;
	Button btn_name,btn_nearBy,btn_detail,get_network,load_more,searchBtn;
	Preferences preferences;
	/**
	 * distance holds the last value from getNearbyPlaces or a marker click, and setData copies it
	 * into every bean it builds. distancemap holds the last value from setDatanear.
	 */
	double distance,distancemap;
	LinearLayout id_tabs,ll1,ll2,ll3,listlayout;
	ImageView img;
	GPSTraker traker;
	String code;
	ArrayList<HashMap<String, String>> arrList;
	/**
	 * Rows of the near-by list, each a map with "name" and "distance" (metres as a decimal
	 * string). The list click handler indexes it by position, so it must stay the list that backs
	 * the current adapter.
	 */
	static ArrayList<HashMap<String, String>> arrayList;
	CustAdapter arrayAdapter;
	TextView skip,basic_network, gn1_network,gn2_network,gn3_network,rn1_network,rn2_network,listtab;
	EditText network;
	/**
	 * Plan code used in queries when not logged in; onCreate ends with "Basic", and the pickers
	 * set "GN1", "GN2", "GN3", "RN1" or "RN2".
	 */
	String network_string,desLat,desLng,desLatmap,desLngmap;
	ImageView back;
	/**
	 * Starts as all pharmacy rows. Each near-by search replaces it with the plan-filtered rows,
	 * which the back button and onMapReady then draw.
	 */
	List<SetGet> dista;
	/**
	 * 1 means the by-name tab was last chosen and 2 the near-by tab; the plan pickers read it to
	 * decide which panel comes back.
	 */
	int searchMode=1;


	private GoogleMap googleMap;
	private ArrayList<LatLng> listLatLng;
	private RelativeLayout rlMapLayoutphph;
	/**
	 * Lets the info-window click find the bean, and so the title, behind a tapped marker.
	 */
	HashMap<Marker, LatLngBean> hashMapMarker = new HashMap<>();

	/**
	 * Builds the screen. Views must be found before the listeners that use them are attached, and
	 * the map request here is what later triggers onMapReady.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pharmacy);
		db = new DatabaseHandler(getApplicationContext());
		client = new DefaultHttpClient();
		preferences = new Preferences(this);
		img = (ImageView) findViewById(R.id.three_dot);

		listlayout = (LinearLayout)findViewById(R.id.listlayout);
		listtab = (TextView)findViewById(R.id.listtab);

		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				seekBar();
			}
		});

		btn_name = (Button) findViewById(R.id.searchby_id);
		btn_nearBy = (Button) findViewById(R.id.nearBy);
		btn_detail = (Button) findViewById(R.id.get_details);
		get_network = (Button)findViewById(R.id.get_network);
		load_more = (Button)findViewById(R.id.load_more);
		id_tabs = (LinearLayout)findViewById(R.id.id_tabs);
		ll1 = (LinearLayout)findViewById(R.id.linear1);
		ll2 = (LinearLayout)findViewById(R.id.linear);
		ll3 = (LinearLayout)findViewById(R.id.linear2);
		back = (ImageView) findViewById(R.id.back);
		searchBtn = (Button) findViewById(R.id.searchBtn);

		rlMapLayoutphph = (RelativeLayout)findViewById(R.id.rlMapLayoutphph);

		network_string = "NO";

		// A login_key of 1 marks a logged-in user. Either way dista starts with every "Pharmacy"
		// row unfiltered by plan, so the first map shows all of them.
		if (preferences.getInt("login_key", 0) == 1) {
			dista=db.getAllPlacesdata("Pharmacy");
		}else{
			dista=db.getAllPlacesdata("Pharmacy");
		}

		// getMapAsync returns at once and delivers the map through onMapReady, so googleMap is
		// still null at the inner check during this call.
		if (googleMap == null) {
			SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.phmap);
			mapFragment.getMapAsync(this);

			if (googleMap != null) {
				googleMap.setMapType(	GoogleMap.MAP_TYPE_NORMAL	);
				googleMap.setMyLocationEnabled(true);
				googleMap.getUiSettings().setMyLocationButtonEnabled(true);
				googleMap.getUiSettings().setZoomControlsEnabled(true);
			}
		}

		network_string = "Basic";
		network = (EditText) findViewById(R.id.network);
		// With no key listener the field cannot be typed into; its text only changes from code.
		network.setKeyListener(null);
		// Runs before the map exists, so LoadingGoogleMap skips drawing; onMapReady draws dista
		// again once the map is ready.
		setData(dista);


		// Logged-in users get their stored plan label and lose ll2; everyone else starts on the
		// Basic plan.
		if (preferences.getInt("login_key", 0) == 1){
			ll2.setVisibility(View.GONE);
			network.setText(preferences.getString("net_plan") + " NETWORK");

		}else{
			network.setText("BASIC NETWORK");
		}


		list  = (ListView) findViewById(R.id.pharmacy_list);
		textView = (AutoCompleteTextView)findViewById(R.id.claim_id);
		// Suggestions appear after the first typed character.
		textView.setThreshold(1);
		network.setSelection(network.getText().toString().length());
		skip = (TextView) findViewById(R.id.skip);
		basic_network =(TextView)findViewById(R.id.basic_network);
		gn1_network =(TextView)findViewById(R.id.gn1_network);
		gn2_network =(TextView)findViewById(R.id.gn2_network);
		gn3_network =(TextView)findViewById(R.id.gn3_network);
		rn1_network =(TextView)findViewById(R.id.rn1_network);
		rn2_network =(TextView)findViewById(R.id.rn2_network);


		traker = new GPSTraker(getApplicationContext());
		// The search field is empty at this point, so the details button starts disabled and is
		// painted white.
		if(textView.getText().toString().length()!=0){
			btn_detail.setEnabled(true);
		}else{
			btn_detail.setEnabled(false);
			btn_detail.setTextColor(Color.WHITE);
		}

		btn_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The lighter colour marks the active tab; the near-by handler swaps the two
				// colours.
				btn_name.setBackgroundColor(Color.parseColor("#37BBB9"));
				btn_nearBy.setBackgroundColor(Color.parseColor("#2C8283"));
				searchMode = 1;
				ll1.setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
				listlayout.setVisibility(View.GONE);
				rlMapLayoutphph.setVisibility(View.VISIBLE);
				searchBtn.setVisibility(View.GONE);
				if (preferences.getInt("login_key", 0) == 1){
					ll2.setVisibility(View.GONE);
				}else{
					ll2.setVisibility(View.VISIBLE);
				}

				load_more.setVisibility(View.GONE);

				// While the plan picker (ll3) is open it stays the only panel shown, even after
				// the tab switch.
				if(ll3.getVisibility() == View.VISIBLE){
					ll1.setVisibility(View.GONE);
					ll2.setVisibility(View.GONE);
				}


			}
		});

		// Closes the plan picker and returns to the by-name panel without changing network_string.
		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ll1.setVisibility(View.VISIBLE);
				if (preferences.getInt("login_key", 0) == 1){
					ll2.setVisibility(View.GONE);
				}else{
					ll2.setVisibility(View.VISIBLE);
				}
				ll3.setVisibility(View.GONE);
				list.setVisibility(View.GONE);
				listlayout.setVisibility(View.GONE);
				rlMapLayoutphph.setVisibility(View.GONE);
				load_more.setVisibility(View.GONE);
				id_tabs.setVisibility(View.VISIBLE);
			}
		});

		// Opens the plan picker alone. The tabs become INVISIBLE rather than GONE, so they keep
		// their layout space, and the keyboard is hidden so it does not cover the choices.
		get_network.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				searchBtn.setVisibility(View.GONE);
				ll1.setVisibility(View.GONE);
				ll2.setVisibility(View.GONE);
				ll3.setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
				listlayout.setVisibility(View.GONE);
				rlMapLayoutphph.setVisibility(View.GONE);
				load_more.setVisibility(View.GONE);
				id_tabs.setVisibility(View.INVISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
			}
		});

		btn_nearBy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the GPS provider is checked. With it off, the tab does not switch and
				// searchMode keeps its old value; after enabling GPS the user must tap the tab
				// again.
				LocationManager service = (LocationManager)
						getSystemService(LOCATION_SERVICE);
				boolean enabled = service
						.isProviderEnabled(LocationManager.GPS_PROVIDER);

				// Without GPS, ask the user to enable it first
				if (enabled) {
					btn_name.setBackgroundColor(Color.parseColor("#2C8283"));
					btn_nearBy.setBackgroundColor(Color.parseColor("#37BBB9"));
					searchMode = 2;
					ll2.setVisibility(View.VISIBLE);
					ll1.setVisibility(View.GONE);
					searchBtn.setVisibility(View.VISIBLE);
				}else{
					showGPSDisabledAlertToUser();
				}

			}
		});

		// Sets the tab label to "MAP" so that the next tap on it switches to the map, and resets
		// arrayList as getNearbyPlaces requires.
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listtab.setText("MAP");
				arrayList = new ArrayList<HashMap<String, String>>();
				if (network_string.length() != 0) {
					getNearbyPlaces("ten");
				}else {
					network.setError("Select Network plan");
				}
			}
		});

		load_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (network_string.length() != 0) {
					// Rebuilds the list from scratch, so the result is the same in-range set as a
					// fresh search.
					arrayList = new ArrayList<HashMap<String, String>>();
					getNearbyPlaces("load_more");
				}else {
					network.setError("Select Network plan");
				}
			}
		});

		// The label names the view that a tap switches to. For example, with the label "MAP", a
		// tap draws the in-range markers and the label becomes "LIST"; the next tap lists the rows
		// again and restores "MAP".
		listtab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the list branch reads this reset; the map branch builds its own local bean
				// list.
				arrayList = new ArrayList<HashMap<String, String>>();
				switch ( listtab.getText().toString())
				{
					case "LIST":
						listtab.setText("MAP");
						if (network_string.length() != 0) {
							getNearbyPlaces("ten");
						}else {
							network.setError("Select Network plan");
						}
						break;
					case "MAP":
						listtab.setText("LIST");
						if (network_string.length() != 0) {
							getNearbyPlacesmap("ten");
						}else {
							network.setError("Select Network plan");
						}
						break;
				}
			}
		});


		// Looks up the typed name exactly as entered. If several rows match, the last one's fields
		// are sent; if none match, only a toast appears.
		btn_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
				List<SetGet> data = db.getData(textView.getText().toString());
				for (int i = 0; i < data.size(); i++) {
					name = data.get(i).get_name();
					address = data.get(i).get_address();
					phone = data.get(i).get_phone();
					fax = data.get(i).get_fax();
					region = data.get(i).get_region();
					latitude = data.get(i).get_latitude();
					longitude = data.get(i).get_longitude();
				}
				// Without this check an empty result would send the detail fields left over from
				// an earlier lookup.
				if (data.size() > 0) {
					//action after get data
					Intent intent = new Intent(getApplicationContext(), GetDetail.class);
					intent.putExtra("name",name);
					intent.putExtra("address",address);
					intent.putExtra("phone",phone);
					intent.putExtra("fax",fax);
					intent.putExtra("region",region);
					intent.putExtra("latitude",latitude);
					intent.putExtra("longitude",longitude);

					startActivity(intent);
				} else {
					Toast.makeText(Pharmacy.this, "Please select value from dropdown", Toast.LENGTH_SHORT).show();
				}
			}
		});



		//autocomplete textview
		textView.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			// Each change runs a fresh db.getPharmacyName query with the current text and plan:
			// the stored net_plan when logged in, otherwise network_string. A new adapter is then
			// set, replacing the previous suggestions.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Enables details only for non-empty text; the disabled state is repainted white
				// each time.
				if(textView.getText().toString().length()!=0){
					btn_detail.setEnabled(true);
				}else{
					btn_detail.setEnabled(false);
					btn_detail.setTextColor(Color.WHITE);
				}
				dropdownArrayList = new ArrayList<String>();

				List<SetGet> data = null;
				if (preferences.getInt("login_key", 0) == 1){
					data = db.getPharmacyName(s.toString(),preferences.getString("net_plan"));
				}else{
					data = db.getPharmacyName(s.toString(),network_string);
				}

				for (int i = 0; i < data.size(); i++) {
					dropdownArrayList.add(data.get(i).get_name());
				}
				adapter = new ArrayAdapter<String>(getApplicationContext(),
						R.layout.text_view, R.id.text1, dropdownArrayList);
				textView.setAdapter(adapter);
			}
		});

		// position indexes the static arrayList, whose order matches the adapter because
		// getNearbyPlaces sorts it before building the adapter. The distance extra comes from that
		// row, not from a new calculation.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				List<SetGet> data = db.getData(arrayList.get(position).get("name"));
				for (int i = 0; i < data.size(); i++) {

					name = data.get(i).get_name();
					address = data.get(i).get_address();
					phone = data.get(i).get_phone();
					fax = data.get(i).get_fax();
					region = data.get(i).get_region();
					latitude = data.get(i).get_latitude();
					longitude = data.get(i).get_longitude();

				}
				//action after get data
				Intent intent = new Intent(getApplicationContext(), GetDetail.class);
				intent.putExtra("name",name);
				intent.putExtra("address",address);
				intent.putExtra("phone",phone);
				intent.putExtra("fax",fax);
				intent.putExtra("region",region);
				intent.putExtra("latitude",latitude);
				intent.putExtra("longitude",longitude);
				intent.putExtra("distance",arrayList.get(position).get("distance"));

				startActivity(intent);
			}
		});

		// Picks the Basic plan, closes the picker and restores the panels. The map is not redrawn,
		// so the new plan only takes effect on the next search or name lookup.
		basic_network.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				network.setText("BASIC NETWORK");
				network_string = "Basic";
				ll3.setVisibility(View.GONE);
				// Logged-in users always return to the near-by panel; others return to the tab
				// recorded in searchMode.
				if (preferences.getInt("login_key", 0) == 1){
					ll2.setVisibility(View.VISIBLE);
					ll1.setVisibility(View.GONE);
					searchBtn.setVisibility(View.VISIBLE);
				}else{
					if (searchMode == 1) {
						ll1.setVisibility(View.VISIBLE);
						ll2.setVisibility(View.VISIBLE);
					}else{
						ll2.setVisibility(View.VISIBLE);
						ll1.setVisibility(View.GONE);
						searchBtn.setVisibility(View.VISIBLE);
					}
				}


				list.setVisibility(View.GONE);
				listlayout.setVisibility(View.GONE);
				rlMapLayoutphph.setVisibility(View.VISIBLE);
				load_more.setVisibility(View.GONE);
				id_tabs.setVisibility(View.VISIBLE);
			}
		});

		// Same flow as the Basic handler, with plan code "GN1".
		gn1_network.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				network.setText("GN1 NETWORK");
				network_string = "GN1";
				ll3.setVisibility(View.GONE);
				if (preferences.getInt("login_key", 0) == 1){
					ll2.setVisibility(View.VISIBLE);
					ll1.setVisibility(View.GONE);
					searchBtn.setVisibility(View.VISIBLE);
				}else{
					if (searchMode == 1) {
						ll1.setVisibility(View.VISIBLE);
						ll2.setVisibility(View.VISIBLE);
					}else{
						ll2.setVisibility(View.VISIBLE);
						ll1.setVisibility(View.GONE);
						searchBtn.setVisibility(View.VISIBLE);
					}
				}
				list.setVisibility(View.GONE);
				listlayout.setVisibility(View.GONE);
				rlMapLayoutphph.setVisibility(View.VISIBLE);
				load_more.setVisibility(View.GONE);
				id_tabs.setVisibility(View.VISIBLE);
			}
		});

		// Same flow as the Basic handler, with plan code "GN2".
		gn2_network.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				network.setText("GN2 NETWORK");
				network_string = "GN2";
				ll3.setVisibility(View.GONE);
				if (preferences.getInt("login_key", 0) == 1){
					ll2.setVisibility(View.VISIBLE);
					ll1.setVisibility(View.GONE);
					searchBtn.setVisibility(View.VISIBLE);
				}else{
					if (searchMode == 1) {
						ll1.setVisibility(View.VISIBLE);
						ll2.setVisibility(View.VISIBLE);
					}else{
						ll2.setVisibility(View.VISIBLE);
						ll1.setVisibility(View.GONE);
						searchBtn.setVisibility(View.VISIBLE);
					}
				}
				list.setVisibility(View.GONE);
				listlayout.setVisibility(View.GONE);
				rlMapLayoutphph.setVisibility(View.VISIBLE);
				load_more.setVisibility(View.GONE);
				id_tabs.setVisibility(View.VISIBLE);
			}
		});

		// Same flow as the Basic handler, with plan code "GN3".
		gn3_network.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				network.setText("GN3 NETWORK");
				network_string = "GN3";
				ll3.setVisibility(View.GONE);
				if (preferences.getInt("login_key", 0) == 1){
					ll2.setVisibility(View.VISIBLE);
					ll1.setVisibility(View.GONE);
					searchBtn.setVisibility(View.VISIBLE);
				}else{
					if (searchMode == 1) {
						ll1.setVisibility(View.VISIBLE);
						ll2.setVisibility(View.VISIBLE);
					}else{
						ll2.setVisibility(View.VISIBLE);
						ll1.setVisibility(View.GONE);
						searchBtn.setVisibility(View.VISIBLE);
					}
				}
				list.setVisibility(View.GONE);
				listlayout.setVisibility(View.GONE);
				rlMapLayoutphph.setVisibility(View.VISIBLE);
				load_more.setVisibility(View.GONE);
				id_tabs.setVisibility(View.VISIBLE);
			}
		});

		// The label reads "RN 2 NETWORK" while the code sent to the database is "RN2", without the
		// space.
		rn2_network.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				network.setText("RN 2 NETWORK");
				network_string = "RN2";
				ll3.setVisibility(View.GONE);
				if (preferences.getInt("login_key", 0) == 1){
					ll2.setVisibility(View.VISIBLE);
					ll1.setVisibility(View.GONE);
					searchBtn.setVisibility(View.VISIBLE);
				}else{
					if (searchMode == 1) {
						ll1.setVisibility(View.VISIBLE);
						ll2.setVisibility(View.VISIBLE);
					}else{
						ll2.setVisibility(View.VISIBLE);
						ll1.setVisibility(View.GONE);
						searchBtn.setVisibility(View.VISIBLE);
					}
				}
				list.setVisibility(View.GONE);
				listlayout.setVisibility(View.GONE);
				rlMapLayoutphph.setVisibility(View.VISIBLE);
				load_more.setVisibility(View.GONE);
				id_tabs.setVisibility(View.VISIBLE);
			}
		});

		// Same flow as the RN2 handler, with label "RN 1 NETWORK" and code "RN1".
		rn1_network.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				network.setText("RN 1 NETWORK");
				network_string = "RN1";
				ll3.setVisibility(View.GONE);
				if (preferences.getInt("login_key", 0) == 1){
					ll2.setVisibility(View.VISIBLE);
					ll1.setVisibility(View.GONE);
					searchBtn.setVisibility(View.VISIBLE);
				}else{
					if (searchMode == 1) {
						ll1.setVisibility(View.VISIBLE);
						ll2.setVisibility(View.VISIBLE);
					}else{
						ll2.setVisibility(View.VISIBLE);
						ll1.setVisibility(View.GONE);
						searchBtn.setVisibility(View.VISIBLE);
					}
				}
				list.setVisibility(View.GONE);
				listlayout.setVisibility(View.GONE);
				rlMapLayoutphph.setVisibility(View.VISIBLE);
				load_more.setVisibility(View.GONE);
				id_tabs.setVisibility(View.VISIBLE);
			}
		});

		// Returns to the near-by panel and redraws dista with setData: every row of the last
		// plan-filtered query, with no distance filter and at the wide 7.0f view.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ll2.setVisibility(View.VISIBLE);
				ll1.setVisibility(View.GONE);
				searchBtn.setVisibility(View.VISIBLE);
				id_tabs.setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
				listlayout.setVisibility(View.GONE);
				rlMapLayoutphph.setVisibility(View.VISIBLE);
				back.setVisibility(View.GONE);
				load_more.setVisibility(View.GONE);


				setData(dista);


			}
		});
	}


	/**
	 * Map version of getNearbyPlaces. It shows the map instead of the list, loads the
	 * plan-filtered rows into dista and draws only the in-range ones through setDatanear.
	 */
	public void getNearbyPlacesmap(final String flag) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
		load_more.setVisibility(View.GONE);
		ll1.setVisibility(View.GONE);
		ll2.setVisibility(View.GONE);
		id_tabs.setVisibility(View.GONE);
		searchBtn.setVisibility(View.GONE);
		back.setVisibility(View.VISIBLE);
		list.setVisibility(View.GONE);
		listlayout.setVisibility(View.VISIBLE);
		rlMapLayoutphph.setVisibility(View.VISIBLE);
		// If the plan picker is open, the list area stays hidden as well.
		if (ll3.getVisibility() == View.VISIBLE) {
			list.setVisibility(View.GONE);
			listlayout.setVisibility(View.GONE);
		}

		String	lat=  String.valueOf( traker.getLatitude());
		String   longi= String.valueOf(traker.getLongitude());

		if (preferences.getInt("login_key", 0) == 1){
			dista=db.getAllPlaces("Pharmacy",preferences.getString("net_plan"));
		}else{
			dista=db.getAllPlaces("Pharmacy",network_string);
		}


		// Same asynchronous request as in onCreate; when the map is already set, nothing is
		// requested and setDatanear draws at once.
		if (googleMap == null) {
			SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.phmap);
			mapFragment.getMapAsync(this);

			if (googleMap != null) {
				googleMap.setMapType(	GoogleMap.MAP_TYPE_NORMAL	);
				googleMap.setMyLocationEnabled(true);
				googleMap.getUiSettings().setMyLocationButtonEnabled(true);
				googleMap.getUiSettings().setZoomControlsEnabled(true);
			}
		}

		setDatanear(dista);
	}



	/**
	 * Fills the list with places within the near-by distance ("distance" preference, 5000 m until
	 * set) of the current GPS fix, nearest first. The caller
	 * must reset arrayList beforehand, or results from the last search are kept and re-sorted.
	 * When nothing is in range, the list is emptied and a toast appears.
	 */
	public void getNearbyPlaces(final String flag) {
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
		rlMapLayoutphph.setVisibility(View.GONE);
		if (ll3.getVisibility() == View.VISIBLE) {
			list.setVisibility(View.GONE);
			listlayout.setVisibility(View.GONE);
		}

		// The fix is turned into text and parsed back for each row below, so a failure to parse
		// would show up here for every row.
		String	lat=  String.valueOf( traker.getLatitude());
		String   longi= String.valueOf(traker.getLongitude());

		if (preferences.getInt("login_key", 0) == 1){
			dista=db.getAllPlaces("Pharmacy",preferences.getString("net_plan"));
		}else{
			dista=db.getAllPlaces("Pharmacy",network_string);
		}

		int nearBy = preferences.getInt("distance", 5000);
		for (int i = 0; i < dista.size(); i++) {
			desLat = dista.get(i).get_latitude();
			desLng = dista.get(i).get_longitude();
			// An empty latitude or longitude would make parseDouble throw, so the point falls back
			// to 0,0.
			if (TextUtils.isEmpty(desLat) || TextUtils.isEmpty(desLng)) {
				desLat = "0.00";
				desLng = "0.00";
			}


			Location srcLoc = new Location("locationA");
			srcLoc.setLatitude(Double.parseDouble(lat));
			srcLoc.setLongitude(Double.parseDouble(longi));
			Location destLoc = new Location("locationA");
			destLoc.setLatitude(Double.parseDouble(desLat));
			destLoc.setLongitude(Double.parseDouble(desLng));

			float[] results = new float[3];
			// distanceBetween writes the distance in metres to results[0]; the bearings go to the
			// later slots. For example, with 5000 m, 4999.9 m is kept below and 5000.0 m is
			// dropped.
			Location.distanceBetween(Double.parseDouble(lat),Double.parseDouble(longi),Double.parseDouble(desLat),Double.parseDouble(desLng),results);
			distance = results[0];


			// keep places within the near-by distance
			if (distance < nearBy) {
				// A row is skipped when CommonFunctions.hasName reports its name already in
				// arrayList, so a second row sharing a name is not listed twice.
				if (!CommonFunctions.hasName(arrayList, dista.get(i).get_name())) {
					HashMap<String, String> hashMap = new HashMap<>();
					hashMap.put("name", dista.get(i).get_name());
					// Stored as text, for example "812.3". The comparator below parses it back so
					// the order is numeric: "95.0" sorts before "812.3", the opposite of plain
					// text order.
					hashMap.put("distance", distance + "");
					arrayList.add(hashMap);
					Log.e("Distance",""+distance);
				}
			}
		}

		// nearest first
		Collections.sort(arrayList, new Comparator<HashMap<String,String>>(){
			public int compare(HashMap<String, String> m1, HashMap<String, String> m2) {
				return Double.compare(Double.parseDouble(m1.get("distance")), Double.parseDouble(m2.get("distance")));
			}
		});

		if (arrayList.size()>0) {
			// Built on arrayList itself, so positions in the list line up with the click handler's
			// lookups.
			adapter = new CustAdapter(Pharmacy.this,arrayList
			);

			list.setAdapter(adapter);
		}else {
			// The old rows go too, as the click handler indexes the now empty arrayList.
			list.setAdapter(null);
			Toast.makeText(this, "NO Data Found", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The dialog cannot be dismissed by tapping outside it. Its positive button opens the system
	 * location settings, and nothing re-checks GPS on return.
	 */
	private void showGPSDisabledAlertToUser() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder
				.setMessage("GPS is disabled in your device.Please enable GPS?")
				.setCancelable(false)
				.setPositiveButton("Goto Settings Page To Enable GPS",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent callGPSSettingIntent = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);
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

	/**
	 * Lets the user set the near-by distance used by both near-by searches. The value is saved
	 * under "distance" only when Set is pressed with a value over 400 m.
	 */
	public void seekBar(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		LayoutInflater inflater = this.getLayoutInflater();
		final View dialogView = inflater.inflate(R.layout.seekbar_range_dialog, null);
		builder.setView(dialogView);
		SeekBar seekBar = (SeekBar)dialogView.findViewById(R.id.seek_bar);
		// Caps the choice at 50000 m, and the bar starts at 0.
		seekBar.setMax(50000);
		// A one-element array lets the anonymous listener write the choice. It starts at the saved
		// distance, so pressing Set without moving the thumb keeps it.
		final int[] selected = {preferences.getInt("distance", 0)};
		final TextView distance = (TextView)dialogView.findViewById(R.id.distance);
		distance.setText("New near by distance : " + preferences.getInt("distance", 0) +" m");
		// The bar and label start from the saved value, or 0 when none is saved, while the
		// searches fall back to 5000 m instead.
		seekBar.setProgress(preferences.getInt("distance", 0));
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
				distance.setText("New near by distance : " + progress +" m");
				selected[0] = progress;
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
			public void onClick(DialogInterface dialog, int id) {
				if (distance.getText().toString().length() != 0) {
					// A value of 400 or less keeps the old setting and shows a toast; for example
					// 400 is refused and 401 is stored. The dialog closes either way.
					if (selected[0] > 400) {
						preferences.storeInt("distance", selected[0]);
					}else{
						Toast.makeText(Pharmacy.this, "Please choose valid distance.", Toast.LENGTH_SHORT).show();
					}

				}else{
					Toast.makeText(Pharmacy.this, "Please choose valid distance.", Toast.LENGTH_SHORT).show();
				}



				dialog.dismiss();
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Draws only places within the near-by distance of the current fix. The 12.0f zoom is what
	 * makes LoadingGoogleMap centre on the first marker.
	 */
	private void setDatanear(List<SetGet> dista) {
		// Uses the same fix and the same 0,0 fallback for empty coordinates as getNearbyPlaces.
		// The 0,0 fallback affects only the distance; the bean keeps the raw strings.
		String	lat=  String.valueOf( traker.getLatitude());
		String   longi= String.valueOf(traker.getLongitude());
		ArrayList<LatLngBean> arrayList = new ArrayList<LatLngBean>();

		int nearBy = preferences.getInt("distance", 5000);
		for (int i = 0; i < dista.size(); i++) {
			desLatmap = dista.get(i).get_latitude();
			desLngmap = dista.get(i).get_longitude();
			if (TextUtils.isEmpty(desLatmap) || TextUtils.isEmpty(desLngmap)) {
				desLatmap = "0.00";
				desLngmap = "0.00";
			}


			Location srcLoc = new Location("locationA");
			srcLoc.setLatitude(Double.parseDouble(lat));
			srcLoc.setLongitude(Double.parseDouble(longi));
			Location destLoc = new Location("locationA");
			destLoc.setLatitude(Double.parseDouble(desLatmap));
			destLoc.setLongitude(Double.parseDouble(desLngmap));

			float[] results = new float[3];
			Location.distanceBetween(Double.parseDouble(lat),Double.parseDouble(longi),Double.parseDouble(desLatmap),Double.parseDouble(desLngmap),results);
			distancemap = results[0];
			Log.e("Distance",""+distancemap);

			// keep places within the near-by distance
			if (distancemap < nearBy) {

				// The bean takes the original database strings, so a row with an empty coordinate
				// that still falls in range gets an empty position, and LoadingGoogleMap's length
				// check leaves it unplotted.
				String s_lt = dista.get(i).get_latitude();
				String s_lng = dista.get(i).get_longitude();
				String s_nm = dista.get(i).get_name();
				LatLngBean bean = new LatLngBean();
				bean.setTitle(s_nm);
				bean.setLatitude(s_lt);
				bean.setLongitude(s_lng);
				Log.e("name",s_nm);
				Log.e("sizez",""+dista.size());
				bean.setSnippet("");
				bean.setDistance(distancemap+"");
				arrayList.add(bean);
			}
		}

		// The 12.0f zoom sends LoadingGoogleMap down the branch that moves the camera to the first
		// in-range marker.
		LoadingGoogleMap(arrayList,12.0f);
	}



	/**
	 * Turns every row of the given list into a marker bean, with no distance filter, and draws
	 * them at 7.0f. Each bean's distance is whatever the shared distance field holds, 0.0 before
	 * any calculation.
	 */
	private void setData(List<SetGet> dista) {

		ArrayList<LatLngBean> arrayList = new ArrayList<LatLngBean>();
		for (int i = 0; i < dista.size(); i++) {
			String s_lt = dista.get(i).get_latitude();
			String s_lng = dista.get(i).get_longitude();
			String s_nm = dista.get(i).get_name();
			LatLngBean bean = new LatLngBean();
			bean.setTitle(s_nm);
			bean.setLatitude(s_lt);
			bean.setLongitude(s_lng);
			Log.e("name",s_nm);
			Log.e("sizez",""+dista.size());
			bean.setSnippet("");
			bean.setDistance(distance+"");
			arrayList.add(bean);

		}

		LoadingGoogleMap(arrayList,7.0f);

	}


	/**
	 * function to load map If map is not created it will create it for you
	 * */
	private void setUpMapIfNeeded() {
		// Shows the Play services error dialog (request code 10) when the services are
		// unavailable; otherwise it requests the map in the same way as onCreate.
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());

		if (status != ConnectionResult.SUCCESS) {
			int requestCode = 10;
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
			dialog.show();

		}else {
			if (googleMap == null) {
				SupportMapFragment mapFragment = (com.google.android.gms.maps.SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.phmap);
				mapFragment.getMapAsync(this);

				if (googleMap != null) {
					googleMap.setMapType(	GoogleMap.MAP_TYPE_NORMAL	);
					googleMap.setMyLocationEnabled(true);
					googleMap.getUiSettings().setMyLocationButtonEnabled(true);
					googleMap.getUiSettings().setZoomControlsEnabled(true);
				}
			}
		}
	}

	/**
	 * Places a marker for each entry and moves the camera; does nothing until the map is ready.
	 * */
	void LoadingGoogleMap(final ArrayList<LatLngBean> mapData, float zoom) {
		// Enabling MyLocation in Google Map
		if (googleMap != null) {

			// Clearing removes the previous markers before the new set is drawn. The camera then
			// starts from a fixed default point at zoom 7.
			googleMap.clear();
			googleMap.getUiSettings().setMyLocationButtonEnabled(true);
			googleMap.setMyLocationEnabled(true);
			googleMap.getUiSettings().setZoomControlsEnabled(true);
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(24.97898,55.17622), 7));


			// With an empty list the map stays cleared at the default view, and the info-window
			// listener from an earlier draw remains in place.
			if (mapData.size() > 0) {
				try {
					listLatLng = new ArrayList<>();

					for (int i = 0; i < mapData.size(); i++) {
						LatLngBean mapDataBean = mapData.get(i);
						// Entries with an empty coordinate get no marker and no place in
						// listLatLng.
						if (mapDataBean.getLatitude().length() > 0 && mapDataBean.getLongitude().length() > 0) {
							double latitude = Double.parseDouble(mapDataBean.getLatitude());
							double longitude = Double.parseDouble(mapDataBean.getLongitude());
							Log.e("MARKER", "" + latitude);
							// Every marker uses the default red icon and shows the bean title,
							// with an empty snippet.
							Marker marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).
									title(mapDataBean.getTitle()).snippet(mapDataBean.getSnippet()).
									icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
							hashMapMarker.put(marker, mapDataBean);
							LatLng latLng = new LatLng(latitude, longitude);
							listLatLng.add(latLng);

						}
					}
					// Only the 12.0f zoom from setDatanear gets the centre-on-first-marker move;
					// the 7.0f from setData gets the fixed default view.
					if (zoom == 12.0f){
						SetZoomlevelnear(listLatLng,zoom);
					}else{
						SetZoomlevel(listLatLng,zoom);
					}


				} catch (NumberFormatException e) {
					e.printStackTrace();

				}

				// A tap on a marker's info window looks up its title in the database, recomputes
				// the distance from the current fix and opens GetDetail with the last matching
				// row. It also overwrites the shared distance field, which setData later copies
				// into its beans.
				googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick(Marker marker) {
						final LatLngBean mapDataBean = hashMapMarker.get(marker);
						List<SetGet> data = db.getData(mapDataBean.getTitle());
						for (int i = 0; i < data.size(); i++) {
							name = data.get(i).get_name();
							address = data.get(i).get_address();
							phone = data.get(i).get_phone();
							fax = data.get(i).get_fax();
							region = data.get(i).get_region();
							latitude = data.get(i).get_latitude();
							longitude = data.get(i).get_longitude();
						}
						String	lat=  String.valueOf( traker.getLatitude());
						String   longi= String.valueOf(traker.getLongitude());

						Location srcLoc = new Location("locationA");
						srcLoc.setLatitude(Double.parseDouble(lat));
						srcLoc.setLongitude(Double.parseDouble(longi));
						Location destLoc = new Location("locationA");
						destLoc.setLatitude(Double.parseDouble(latitude));
						destLoc.setLongitude(Double.parseDouble(longitude));

						float[] results = new float[3];
						Location.distanceBetween(Double.parseDouble(lat),Double.parseDouble(longi),Double.parseDouble(latitude),Double.parseDouble(longitude),results);
						distance = results[0];

						//action after get data
						Intent intent = new Intent(getApplicationContext(), GetDetail.class);
						intent.putExtra("name",name);
						intent.putExtra("address",address);
						intent.putExtra("phone",phone);
						intent.putExtra("fax",fax);
						intent.putExtra("region",region);
						intent.putExtra("latitude",latitude);
						intent.putExtra("longitude",longitude);
						intent.putExtra("distance", String.valueOf(distance));

						startActivity(intent);
					}
				});



			}

		}
	}


	/**
	 * Animates to the first plotted point at the given zoom, so listLatLng must hold at least one
	 * point.
	 */
	public void SetZoomlevelnear(ArrayList<LatLng> listLatLng, float zoom) {
		googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(listLatLng.get(0), zoom));

    }

    /**
     * Animates to the same fixed point at zoom 7 as LoadingGoogleMap's first camera move, whatever
     * list and zoom are passed.
     */
    public void SetZoomlevel(ArrayList<LatLng> listLatLng, float zoom) {
		googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(24.97898, 55.17622), 7.0f));

    }
	/**
	 * Stores the map, then draws whatever dista holds at that moment: all pharmacy rows if no
	 * search has run yet. Map display options are applied only when LoadingGoogleMap draws.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;

		setData(dista);
	}
}
