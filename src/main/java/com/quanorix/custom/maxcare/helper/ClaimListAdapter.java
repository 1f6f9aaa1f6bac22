/*
 * Binds a list of ClaimHelper objects to a list view, one claim_list_row layout per claim.
 * getCount and getItem read straight from the list given to the constructor. getView reuses a
 * recycled row when one is passed in and fills the member name, approval date, provider and
 * amount. The approval date goes through ConvertUpdate, which turns "yyyy-MM-dd HH:mm:ss" text
 * into "dd-MMM-yyyy", except that the all-zero timestamp is shown as "N/A".
 */
package com.quanorix.custom.maxcare.helper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanorix.custom.maxcare.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ClaimListAdapter extends BaseAdapter {

    ArrayList<HashMap<String, String>> arrList;
    /**
     * activity context - used primarily for inflating layouts
     */
    private Activity activity;

    private String[] bgColors;

    /***
     * The inflater used to inflate the XML layout
     */
    private LayoutInflater inflater;

    /**
     * List of claims.
     */
    private List<ClaimHelper> claimHelperList;

    /**
     * Only the reference to the list is stored, so later changes the caller makes to that list are
     * what getCount and getView read.
     */
    public ClaimListAdapter(Activity activity, List<ClaimHelper> claims
    ) {

        this.activity = activity;
        this.claimHelperList = claims;

    }

    @Override
    public int getCount() {
        return claimHelperList.size();
    }

    @Override
    public Object getItem(int location) {
        return claimHelperList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The inflater is looked up on the first getView call and kept for every later row.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row keeps its old text, so each text view below must be set on every call or
        // stale values from another claim would show.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.claim_list_row, null);

        TextView member_name = (TextView) convertView.findViewById(R.id.text_name);
        TextView approval_date = (TextView) convertView.findViewById(R.id.text2);
        TextView provider_name = (TextView) convertView.findViewById(R.id.text_provider_name);
        final TextView charges = (TextView) convertView.findViewById(R.id.amount);


        charges.setText(claimHelperList.get(position).getClaimedAmt());
        member_name.setText(claimHelperList.get(position).getMember_name());

        String date = claimHelperList.get(position).getApproval_date();

        // Switching on a null string throws NullPointerException, so every claim needs a non-null
        // approval date.
        switch (date) {
            case "0000-00-00 00:00:00":
                approval_date.setText("N/A");
                break;
            default:
                ConvertUpdate(date);
                // When the date text does not match the input pattern, ConvertUpdate returns null
                // and that null is what gets passed to setText.
                approval_date.setText(ConvertUpdate(date));
        }

        provider_name.setText(claimHelperList.get(position).getProvider());

        return convertView;
    }


    /**
     * Parses the text with the input pattern and formats the resulting Date with the output
     * pattern, so the time of day is dropped. On a ParseException it prints the stack trace and
     * returns null.
     */
    public String ConvertUpdate(String date) {
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        String outputPattern = "dd-MMM-yyyy";
        // Both formatters use the default locale, so the "MMM" month abbreviation follows the
        // device language; new instances are made on every call and none is shared.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date1 = null;
        String str = null;

        try {
            date1 = inputFormat.parse(date);
            str = outputFormat.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

}
