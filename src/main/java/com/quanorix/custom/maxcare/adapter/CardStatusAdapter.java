/*
 * Adapts a list of member maps to rows that show each map's "MemberName" and "MemberMaxID" values.
 * The constructor passes the list to ArrayAdapter and also keeps its own reference, which getCount
 * and getView read directly.
 */
package com.quanorix.custom.maxcare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanorix.custom.maxcare.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CardStatusAdapter extends ArrayAdapter {

	Context activity;
	ArrayList<HashMap<String, String>> arrList;
	RelativeLayout rel1;
	private static LayoutInflater inflater=null;
	

	public CardStatusAdapter(Context context,ArrayList<HashMap<String, String>> arrList) {
		super(context,android.R.layout.simple_list_item_1,arrList);
		this.activity=context;
		this.arrList=arrList;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {
		return arrList.size();
	}
	
	/**
	 * Returns the position itself rather than the map, so callers must index arrList to get a
	 * member's data.
	 */
	public Object getItem(int position) {
		return position;
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
	View vi = convertView;
	// A recycled row is reused as is; both texts are set again below, so it never keeps a previous
	// member's values.
	if (vi == null)
	vi = inflater.inflate(R.layout.cardstatus_adapter, null);
	TextView title = (TextView) vi.findViewById(R.id.text1);
	TextView memberId = (TextView) vi.findViewById(R.id.text2);

	title.setText(arrList.get(position).get("MemberName"));
	memberId.setText(arrList.get(position).get("MemberMaxID"));

	return vi;
	}
}
