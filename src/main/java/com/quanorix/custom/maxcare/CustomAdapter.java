/*
 * Binds a list of string maps to a ListView, one row per map. getView fills a row from
 * R.layout.items with the provider_name, claim_date, status and amount values of the map at that
 * position, and a key missing from the map feeds null to its text view.
 */
package com.quanorix.custom.maxcare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomAdapter extends BaseAdapter
{
    Context activity;
    ArrayList<HashMap<String, String>> arrList;
    /**
     * Static, so each new adapter replaces the inflater shared by all instances with one from its
     * own context.
     */
    private static LayoutInflater inflater = null;
    LinearLayout linearLayout;

    public CustomAdapter(Context ctx, ArrayList<HashMap<String, String>> list)
    {
        activity = ctx;
        arrList = list;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than the map stored at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup)
    {
        View vi = convertView;
        // A recycled row is reused as it is and only a missing one is inflated; either way all
        // four texts are overwritten below, so no stale values remain.
        if(convertView==null)
            vi = inflater.inflate(R.layout.items, null);

        TextView provider_name    = (TextView) vi.findViewById(R.id.text1);
        TextView claim_date           = (TextView) vi.findViewById(R.id.text2);
        TextView status        = (TextView) vi.findViewById(R.id.text3);
        TextView amount        = (TextView) vi.findViewById(R.id.text4);

        linearLayout = (LinearLayout) vi.findViewById(R.id.linear1);

        provider_name.setText(arrList.get(i).get("provider_name"));
        claim_date.setText(arrList.get(i).get("claim_date"));
        status.setText(arrList.get(i).get("status"));
        amount.setText(arrList.get(i).get("amount"));

        return vi;
    }
}
