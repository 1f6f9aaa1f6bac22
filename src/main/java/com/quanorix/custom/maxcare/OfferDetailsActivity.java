/*
 * Shows the details of one Offer that the launching Intent passes in as a Serializable extra under
 * "offer_details". onCreate finds the text views first and then calls updateView once. updateView
 * copies each Offer getter into its matching view, or hides the details block and shows a toast
 * when no offer arrived. The back image hands off to the normal back handling.
 */
package com.quanorix.custom.maxcare;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quanorix.custom.maxcare.util.Offer;

public class OfferDetailsActivity extends AppCompatActivity {

    private TextView clinicName, city, area, discount, contactNumber, location;
    private LinearLayout detailsLayout;
    Offer offerDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_details);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // getSerializableExtra returns null when the extra is absent, and casting null leaves
        // offerDetails null, which updateView treats as the no-details case.
        offerDetails = (Offer) getIntent().getSerializableExtra("offer_details");

        ImageView backButton = findViewById(R.id.back);

        clinicName = findViewById(R.id.clinic_name);
        city = findViewById(R.id.city);
        area = findViewById(R.id.area);
        discount = findViewById(R.id.discount);
        contactNumber = findViewById(R.id.contact_number);
        location = findViewById(R.id.location);
        detailsLayout = findViewById(R.id.details_layout);

        // Must run after every findViewById above, because updateView writes into those fields and
        // the details layout.
        updateView();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void updateView() {
        if (offerDetails != null) {
            clinicName.setText(offerDetails.getClinicName());
            city.setText(offerDetails.getCity());
            area.setText(offerDetails.getArea());
            discount.setText(offerDetails.getDiscount());
            contactNumber.setText(offerDetails.getContactNumber());
            location.setText(offerDetails.getLocation());
        } else {
            Toast.makeText(this, "No details found", Toast.LENGTH_SHORT).show();
            detailsLayout.setVisibility(View.GONE);
        }
    }

}
