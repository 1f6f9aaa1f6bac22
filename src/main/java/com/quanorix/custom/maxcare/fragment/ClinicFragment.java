/*
 * Shows clinic and individual-doctor places from the local database in two modes: a name search
 * with autocomplete that opens a detail screen, and a list sorted by distance from the device.
 * onCreateView creates the preferences and database handles before init wires the views, so those
 * must exist first. Queries use the stored "net_plan" when "login_key" is 1, otherwise
 * network_string, which init sets to "Basic" before the first getAllList call. getAllList fills
 * the shared arrayList that the list's item-click listener reads back by position.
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

public class ClinicFragment extends Fragment implements View.OnClickListener {
	Preferences preferences;
	AutoCompleteTextView name_AutoCompleteTextView;
	String name,address, phone, fax, region;
	String network_string;
	String code, latitude, longitude;
	ArrayAdapter<String> adapter;
	ArrayList<String> dropdownArrayList;
	DatabaseHandler db;
	EditText network;
	CustAdapter arrayAdapter;
	ListView list;
	Button get_network,get_details,searchby_name;
	Button searchBtn,near_by;
	Button back;
	/**
	 * Static, so it is shared by every instance of this fragment; the item-click listener indexes
	 * it by list position, which matches because getAllList builds this list and the adapter from
	 * the same object.
	 */
	static ArrayList<HashMap<String, String>> arrayList ;
	double distance;
	List<SetGet> dista;
	String desLat,desLng;
	LinearLayout getdetail_layout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_clinic, container, false);
		preferences =  new  Preferences(getActivity());
		db = new DatabaseHandler(getActivity());
		dropdownArrayList = new ArrayList<String>();
		// "NO" is used only for this first query; getAllList, run from init, replaces dista with
		// results for the real plan.
		network_string="NO";
		if(preferences.getInt("login_key", 0)==1)
		{
			dista = db.getAllPlaces("Clinic Individual Doctor", network_string);
		}else{
			dista = db.getAllPlaces("Clinic Individual Doctor", network_string);
		}
		init(rootView);
		return rootView;
	}
	
	public void init(View view){
		searchBtn=(Button)view.findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(this);
		searchby_name=(Button)view.findViewById(R.id.searchby_name);
		searchby_name.setOnClickListener(this);
		near_by=(Button)view.findViewById(R.id.near_by);
		near_by.setOnClickListener(this);
		get_network = (Button) view.findViewById(R.id.get_network);
		get_network.setOnClickListener(this);
		get_details = (Button) view.findViewById(R.id.get_details);
		getdetail_layout = (LinearLayout) view.findViewById(R.id.linear1);
		get_details.setOnClickListener(this);
		name_AutoCompleteTextView = (AutoCompleteTextView) view
				.findViewById(R.id.name_AutoCompleteTextView);
		// A threshold of 1 lets suggestions appear after a single typed character.
		name_AutoCompleteTextView.setThreshold(1);
		network = (EditText) view.findViewById(R.id.network);
		list=(ListView)view.findViewById(R.id.hospital_list);
		// The details button is usable only while the name field holds text; the disabled state is
		// drawn with white text.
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
				if (name_AutoCompleteTextView.getText().toString().length() != 0) {
					get_details.setEnabled(true);
				} else {
					get_details.setEnabled(false);
					get_details.setTextColor(Color.WHITE);
				}
				// Every text change runs a fresh database query on the current text and swaps in a
				// new adapter, so suggestions always follow the latest input.
				dropdownArrayList = new ArrayList<String>();
				List<SetGet> nameList;
                 if(preferences.getInt("login_key", 0)==1)
                   {	
				         nameList = db.getClinicName(s.toString(),preferences.getString("net_plan"));
                    }else{
                    	 nameList = db.getClinicName(s.toString(),network_string);
                         }
				for (int i = 0; i < nameList.size(); i++) {
					dropdownArrayList.add(nameList.get(i).get_name());
				}
				adapter = new ArrayAdapter<String>(getActivity(),
						R.layout.text_view, R.id.text1, dropdownArrayList);
				name_AutoCompleteTextView.setAdapter(adapter);
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		// Set here so the first getAllList call below queries with "Basic" (the stored net_plan when
		// logged in); this makes the length check that follows always true.
		network_string="Basic";
		if(preferences.getInt("login_key", 0)==1)
		{
			network.setText(preferences.getString("net_plan")+" NETWORK");
		}
		else
		{
			network.setText("BASIC NETWORK");
		}		
		arrayList = new ArrayList<HashMap<String, String>>();
		if (network_string.length() != 0) {
		   getAllList("ten");
		} else {
			network.setError("Select Network plan");
		}
		
		// Opens the detail screen for the tapped row, looking the place up again by its stored
		// name and also forwarding the distance already computed for that row.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				 List<SetGet> dataList = db.getData(arrayList.get(position).get("name"));
					// If several rows share the name, the fields end up holding the last row's
					// values.
					for(int i=0;i<dataList.size();i++)
					{
				        name = dataList.get(i).get_name();
				        address=dataList.get(i).get_address();
						phone=dataList.get(i).get_phone();
						fax=dataList.get(i).get_fax();
						region=dataList.get(i).get_region();
						latitude=dataList.get(i).get_latitude();
						longitude=dataList.get(i).get_longitude();
					}
					Intent getDetail = new Intent(getActivity(), GetDetail.class);
					getDetail.putExtra("name",name);
					getDetail.putExtra("address",address);
					getDetail.putExtra("phone",phone);
					getDetail.putExtra("fax",fax);
					getDetail.putExtra("region", region);
					getDetail.putExtra("latitude", latitude);
					getDetail.putExtra("longitude", longitude);
					getDetail.putExtra("distance", arrayList.get(position).get("distance"));
					startActivity(getDetail);
			}
		});
	}
	/**
	 * With str equal to "ten" only places closer than 10000 metres are kept; any other value keeps
	 * all places. A place is skipped when CommonFunctions.hasName reports its name as already in
	 * the list, so repeated names appear once.
	 */
	public void getAllList(String str){
		   arrayList = new ArrayList<HashMap<String, String>>();
		   // The device position is turned into strings here and parsed back to doubles for each
		   // place below.
		   GPSTraker gps=new GPSTraker(getActivity());
		   String curlat=String.valueOf(gps.getLatitude());
		   String curlong=String.valueOf(gps.getLongitude());
		   if(preferences.getInt("login_key", 0)==1)
		   {
			   dista = db.getAllPlaces("Clinic Individual Doctor", preferences.getString("net_plan"));
		   }
		   else{
			   dista = db.getAllPlaces("Clinic Individual Doctor", network_string);  
		   }
		   for (int i = 0; i < dista.size(); i++) {
		   desLat = dista.get(i).get_latitude();
		   desLng = dista.get(i).get_longitude();
		   // An empty latitude or longitude would make parseDouble throw, so the place is measured
		   // from 0.00,0.00 instead. Unless the device is near that point, such places fall outside
		   // the 10 km filter.
		   if(TextUtils.isEmpty(desLat) || TextUtils.isEmpty(desLng))
		   {
			   desLat="0.00";
			   desLng="0.00";
		   }
		   Location locationA = new Location("locationA");
		       locationA.setLatitude(Double.parseDouble(curlat));
		       locationA.setLongitude(Double.parseDouble(curlong));
		       Location locationB = new Location("locationA");
		       locationB.setLatitude(Double.parseDouble(desLat));
		       locationB.setLongitude(Double.parseDouble(desLng));
		       
		       float[] results = new float[3];
               
               // distanceBetween writes the distance in metres into results[0]; for example, a
               // place 0.05 degrees of latitude north of the device is about 5560 m away, under
               // 10000, so a "ten" pass keeps it.
               Location.distanceBetween(Double.parseDouble(curlat), Double.parseDouble(curlong), Double.parseDouble(desLat), Double.parseDouble(desLng),results);

               distance = results[0];
               
		       Log.e("LOCATION A ", curlat+" "+curlong);
		       Log.e("LOCATION B ", desLat+" "+desLng);
		       Log.e("DIST", ""+distance);
		       
		       if(str.equals("ten")){
		       if (distance < 10000) {
		    	   if(!CommonFunctions.hasName(arrayList, dista.get(i).get_name()))
		    	      {  
		    		    HashMap<String, String> g = new HashMap<String, String>();
		    		    g.put("name", dista.get(i).get_name());
		    		    g.put("distance",String.valueOf(distance));
		    		    arrayList.add(g);      		
		    	      }
		    	}
		       } else{
		    	   if (!CommonFunctions.hasName(arrayList, dista.get(i).get_name())) {
		    	    HashMap<String, String> g = new HashMap<String, String>();
		    		g.put("name", dista.get(i).get_name());
		    		g.put("distance",String.valueOf(distance));
		    		arrayList.add(g);      		
		    	 }
		    	}
		   }
		   // Nothing within 10 km: fall back once to the full list
		   if(arrayList .size()<1 && str.equals("ten"))
		   {
			   if (network_string.length() != 0) {
		           getAllList("load_more");
				} else {
					network.setError("Select Network plan");
				}		   
		   }
		   // Sorts nearest first by parsing the stored strings, giving numeric order: "850.0"
		   // comes before "12000.0", whereas plain string order would put "12000.0" first.
		   Collections.sort(arrayList, new Comparator<HashMap<String, String>>() {
			  public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
				   return Double.compare(Double.parseDouble(lhs.get("distance")), Double.parseDouble(rhs.get("distance")));
			   }
		   });
		       if (arrayList != null) {
		    	arrayAdapter = new CustAdapter(getActivity(), arrayList);
		    	list.setAdapter(arrayAdapter);
		       }
	}
	@Override
	public void onClick(View arg0) {
		// The two mode buttons swap which panel is visible and which button carries the selected
		// colour; the search button hands the distance search to DataListActivity.
		switch (arg0.getId()) {
		case R.id.get_details:
			getdetail();
			break;
		case R.id.searchBtn:
			Intent intent=new Intent(getActivity(), DataListActivity.class);
			// "ten" and the category string are passed on for DataListActivity to read.
			intent.putExtra("str", "ten");
			intent.putExtra("network", "Clinic Individual Doctor");
			getActivity().startActivity(intent);
			break;
		case R.id.near_by:
			getdetail_layout.setVisibility(View.GONE);
			searchBtn.setVisibility(View.VISIBLE);
			searchby_name.setBackgroundColor(getResources().getColor(R.color.unselectedcolor));
			near_by.setBackgroundColor(getResources().getColor(R.color.selectedcolor));
			break;
		case R.id.searchby_name:
			getdetail_layout.setVisibility(View.VISIBLE);
			searchBtn.setVisibility(View.GONE);
			searchby_name.setBackgroundColor(getResources().getColor(R.color.selectedcolor));
			near_by.setBackgroundColor(getResources().getColor(R.color.unselectedcolor));
			break;
		case R.id.get_network:
			// Picking a plan in this dialog only changes the text shown in the network field;
			// network_string and the loaded list stay as they are.
			NetworklistAlert();
			break;
		default:
			break;
		}
	}
	/**
	 * Hides the keyboard, then looks up the exact typed name; when nothing matches, a toast asks
	 * the user to pick a suggestion instead of opening the detail screen.
	 */
	public void getdetail() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(
				name_AutoCompleteTextView.getWindowToken(), 0);
		List<SetGet> dataList = db.getData(name_AutoCompleteTextView.getText()
				.toString());
		// With several matches the last row's values are the ones sent.
		for(int i=0;i<dataList.size();i++)
		{
	        name = dataList.get(i).get_name();
	        address=dataList.get(i).get_address();
			phone=dataList.get(i).get_phone();
			fax=dataList.get(i).get_fax();
			region=dataList.get(i).get_region();
			latitude=dataList.get(i).get_latitude();
			longitude=dataList.get(i).get_longitude();
		}
		if(dataList.size() > 0)
		{
			Intent getDetail = new Intent(getActivity(), GetDetail.class);
			getDetail.putExtra("name",name);
			getDetail.putExtra("address",address);
			getDetail.putExtra("phone",phone);
			getDetail.putExtra("fax",fax);
			getDetail.putExtra("region", region);
			getDetail.putExtra("latitude", latitude);
			getDetail.putExtra("longitude", longitude);
			startActivity(getDetail);
		}else{
			Toast.makeText(getActivity(),"Please select value from dropdown", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void NetworklistAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("Select NetWork");
		// The dialog lists six fixed plan labels in single-choice rows; the chosen label is
		// written into the network field as shown.
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				getActivity(),
				android.R.layout.select_dialog_singlechoice);
		arrayAdapter.add("Basic Network");
		arrayAdapter.add("GN3 Network");
		arrayAdapter.add("GN2 Network");
		arrayAdapter.add("GN1 Network");
		arrayAdapter.add("RN2 Network");
		arrayAdapter.add("RN1 Network");
		builder.setNegativeButton("cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setAdapter(arrayAdapter,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String strName = arrayAdapter.getItem(which);
						network.setText(strName);
						dialog.dismiss();
					}
				});
		builder.show();

	}
	
}
