/*
 * Displays a single provider whose details arrive as string extras on the starting intent. Each
 * extra goes straight into one TextView, and latitude and longitude share one view separated by a
 * comma.
 */
package com.quanorix.custom.maxcare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows one provider from the extras; "distance" (metres) is absent when the caller has none.
 */
public class GetDetail extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_detail);
        // All values are read with getStringExtra, so an extra put as another type reads as null,
        // the same as a missing one.
        Intent i = getIntent();
        ((TextView) findViewById(R.id.name)).setText(i.getStringExtra("name"));
        ((TextView) findViewById(R.id.address)).setText(i.getStringExtra("address"));
        ((TextView) findViewById(R.id.phone)).setText(i.getStringExtra("phone"));
        ((TextView) findViewById(R.id.fax)).setText(i.getStringExtra("fax"));
        ((TextView) findViewById(R.id.region)).setText(i.getStringExtra("region"));
        ((TextView) findViewById(R.id.location)).setText(i.getStringExtra("latitude") + ", " + i.getStringExtra("longitude"));
        // A missing key reads as null, and without this check the view would show "null m"; when
        // it is missing, the distance view keeps its layout text.
        if (i.getStringExtra("distance") != null)
            ((TextView) findViewById(R.id.distance)).setText(i.getStringExtra("distance") + " m");
    }
}
