/*
 * Lists places for a network, measured from the current GPS position. The "str" and "network"
 * intent extras choose the filter, and getAllList loads the network's places from DatabaseHandler.
 * It computes each place's distance and builds name and distance maps without repeated names,
 * keeping only those under 10 km in "ten" mode. It then sorts them nearest first and binds them
 * through CustAdapter. Tapping a row looks the place up again by name and opens GetDetail with its
 * details and the listed distance.
 */
package com.quanorix.custom.maxcare;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.quanorix.custom.maxcare.util.CommonFunctions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class DataListActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView back;
    DatabaseHandler db;
    /**
     * Rows shown in the list, each holding "name" and "distance". getAllList replaces it on every
     * call and the click listener reads it afterwards, so a tapped position indexes the same
     * sorted list the adapter shows.
     */
    static ArrayList<HashMap<String, String>> arrayList;
    ListView list;
    GPSTraker traker;
    ArrayAdapter<String> adapter;
    CustAdapter arrayAdapter;
    List<SetGet> dista;
    String network_string,str,desLat,desLng,latitude,longitude,name,address,phone,fax,region,code,network;
    double distance;
    Preferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_list);

        preferences = new Preferences(this);
        db = new DatabaseHandler(this);
        arrayList = new ArrayList<>();
        traker = new GPSTraker(DataListActivity.this);

        // "ten" keeps only places closer than 10 km; any other value, such as "load_more", keeps
        // every place.
        str = getIntent().getStringExtra("str");
        network_string = getIntent().getStringExtra("network");

        list= (ListView) findViewById(R.id.hospital_list);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        getAllList(str,network_string);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // All rows matching the tapped name are walked and each overwrites the fields, so
                // with several matches the last row's values are sent. With no match the fields
                // keep whatever an earlier tap left in them.
                List<SetGet> name_list1=db.getData(arrayList.get(i).get("name"));

                for(int j=0;j<name_list1.size();j++)
                {
                    name = name_list1.get(j).get_name();
                    address = name_list1.get(j).get_address();
                    phone = name_list1.get(j).get_phone();
                    fax = name_list1.get(j).get_fax();
                    region = name_list1.get(j).get_region();
                    latitude = name_list1.get(j).get_latitude();
                    longitude = name_list1.get(j).get_longitude();
                }

                Intent intent = new Intent(getApplicationContext(), GetDetail.class);
                intent.putExtra("name", name);
                intent.putExtra("address", address);
                intent.putExtra("phone", phone);
                intent.putExtra("fax", fax);
                intent.putExtra("region", region);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                // The distance is not recomputed; it is the metre value already stored as text for
                // this row.
                intent.putExtra("distance", arrayList.get(i).get("distance"));
                startActivity(intent);

            }
        });

    }

    /**
     * Rebuilds the list from scratch: a fresh current position, the network's places, then filter,
     * de-duplicate, sort and bind, in that order.
     */
    public void getAllList(String str,String network)
    {
        arrayList = new ArrayList<HashMap<String, String>>();
        String curLat  = String.valueOf(traker.getLatitude());
        String curLong = String.valueOf(traker.getLongitude());

        if(preferences.getInt("login_key",0) == 1)
        {
            dista=db.getAllPlacesdata(network);
        }
        else
        {
            dista=db.getAllPlacesdata(network);
        }

        for (int i=0;i< dista.size();i++)
        {
            desLat  = dista.get(i).get_latitude();
            desLng = dista.get(i).get_longitude();

            // An empty or missing latitude or longitude falls back to 0,0 so parseDouble does not
            // throw, and the distance is then measured to 0,0.
            if(TextUtils.isEmpty(desLat) || TextUtils.isEmpty(desLng))
            {
                desLat = "0.00";
                desLng = "0.00";
            }

            Location loc2 = new Location("locationA");
            loc2.setLatitude(Double.parseDouble(curLat));
            loc2.setLongitude(Double.parseDouble(curLong));

            Location loc1 = new Location("locationA");
            loc1.setLatitude(Double.parseDouble(desLat));
            loc1.setLongitude(Double.parseDouble(desLng));

            float[] results = new float[3];
            // distanceBetween writes the distance in metres into results[0]. For example, 8423.5
            // passes the 10000.0 test below, while 12000.0 is dropped in "ten" mode.
            Location.distanceBetween(Double.parseDouble(curLat),
                    Double.parseDouble(curLong), Double.parseDouble(desLat),
                    Double.parseDouble(desLng), results);
            distance = results[0];
            Log.e("LOCATION A ", curLat+" "+curLong);
            Log.e("LOCATION B ", desLat+" "+desLng);
            Log.e("DIST",""+distance);

            if(str.equals("ten"))
            {
                if(distance < 10000.0)
                {
                    // CommonFunctions.hasName is checked with this place's name, and a row is
                    // added only when it returns false.
                    if (!CommonFunctions.hasName(arrayList, dista.get(i).get_name()))
                    {
                        HashMap<String,String> hashMap=new HashMap<String, String>();
                        hashMap.put("name",dista.get(i).get_name());
                        hashMap.put("distance",""+distance);
                        arrayList.add(hashMap);
                    }
                }
            }
            else
            {
                if (!CommonFunctions.hasName(arrayList, dista.get(i).get_name()))
                {
                    HashMap<String,String> hashMap=new HashMap<String, String>();
                    hashMap.put("name",dista.get(i).get_name());
                    hashMap.put("distance",""+distance);
                    arrayList.add(hashMap);
                }
            }
        }

        // Nothing within 10 km: list all places instead
        if(arrayList.size() < 1 && network_string.length() != 0 && str.equals("ten"))
        {
            getAllList("load_more",network);
        }

        // Sort by numeric distance
        Collections.sort(arrayList, new Comparator<HashMap<String, String>>() {
            public int compare(HashMap<String, String> one, HashMap<String, String> other)
            {
                return Double.compare(Double.parseDouble(one.get("distance")), Double.parseDouble(other.get("distance")));
            }

        });

        if (arrayList != null)
        {
            arrayAdapter = new CustAdapter(this, arrayList);
            list.setAdapter(arrayAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
