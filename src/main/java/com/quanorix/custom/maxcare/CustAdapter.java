/*
 * Shows a list of places, each row giving a name and a distance converted from the "distance"
 * string to kilometres. Rows come from a list of maps with "name" and "distance" keys, and
 * recycled row views are reused.
 */
package com.quanorix.custom.maxcare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class CustAdapter extends ArrayAdapter {

    Context activity;
    ArrayList<HashMap<String,String>> arrList;
    /**
     * Static, so every instance shares the inflater from the most recently constructed adapter.
     */
    private static LayoutInflater inflater=null;
    RelativeLayout rel1;

    public CustAdapter(Context activity, ArrayList<HashMap<String, String>> arrayList) {
        super(activity,android.R.layout.simple_list_item_1,arrayList);
        this.activity=activity;
        this.arrList=arrayList;
        inflater = ( LayoutInflater )this.activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrList.size();
    }

    /**
     * Returns the position itself rather than the row's map, so callers must look rows up in their
     * own list.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int pos, View vw, ViewGroup parent) {

        // Reuses the recycled view when one is given and inflates adapter_list only when none is.
        View v=vw;
        if(v==null)
            v = inflater.inflate(R.layout.adapter_list,null);
        TextView nametxt=(TextView)v.findViewById(R.id.text1);
        TextView distxt=(TextView)v.findViewById(R.id.text2);
        nametxt.setText(arrList.get(pos).get("name"));
        String dis=arrList.get(pos).get("distance");
        double x = Double.parseDouble(dis);
        double y = Math.pow(10,2);
        // The distance is rounded to a whole number before dividing by 1000.
        x = Math.round(Double.parseDouble(dis));

        // For example, "2487.3" rounds to 2487, which becomes 2.487 and shows as "2.49 Km". A
        // non-numeric distance makes parseDouble throw.
        distxt.setText(String.format("%.2f", x/1000) +" Km");
        return v;
    }
}
