/*
 * Backs a list widget with a list of string maps, showing each entry's "patient" and
 * "approvaldate" values and opening ClaimDetails with that entry's fields when its row is tapped.
 * A row view is inflated from date_items only when no recycled view is offered, and the text and
 * click listener are set again on every call so recycled rows reflect their current position.
 */
package com.quanorix.custom.maxcare;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class DateCustomAdapter extends BaseAdapter {

	/**
	 * Static, so it is shared by all instances and replaced by each new constructor call.
	 */
	private static LayoutInflater inflater=null;
	/**
	 * Overwritten on every getView call, so it only ever holds the most recently bound row's
	 * layout.
	 */
	RelativeLayout rel1;
	Context activity;
	ArrayList<HashMap<String, String>> arrList = null;

	public DateCustomAdapter(Context a, ArrayList<HashMap<String, String>> d) {

		activity = a;
		arrList = d;
		inflater = (LayoutInflater)activity.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return arrList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the map at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View vi = convertView;

		if (convertView == null) {
			// A null root means the row is inflated without parent layout parameters.
			vi = inflater.inflate(R.layout.date_items, null); 
		}

		TextView text1=(TextView)vi.findViewById(R.id.text1);
		TextView text2=(TextView)vi.findViewById(R.id.text2);
		rel1=(RelativeLayout)vi.findViewById(R.id.relative1);

		text1.setText(arrList.get(position).get("patient"));
		text2.setText(arrList.get(position).get("approvaldate"));

		// The listener captures this call's position, so a recycled row opens the entry it
		// currently shows.
		rel1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(activity, ClaimDetails.class);
				// The context may not be an Activity, and starting an activity from such a context
				// needs this flag.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// A key missing from the map makes the extra null.
				intent.putExtra("patient", arrList.get(position).get("patient"));
				intent.putExtra("approvaldate", arrList.get(position).get("approvaldate"));
				intent.putExtra("Provider", arrList.get(position).get("Provider"));
				intent.putExtra("Clinician", arrList.get(position).get("Clinician"));
				intent.putExtra("EncounterDate", arrList.get(position).get("EncounterDate"));
				intent.putExtra("eRxPrescriptionStatus", arrList.get(position).get("eRxPrescriptionStatus"));
				activity.startActivity(intent);
			}
		});

		return vi;
	}
}
