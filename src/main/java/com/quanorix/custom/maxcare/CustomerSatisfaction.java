/*
 * Shows the customer satisfaction screen; onCreate only sets the activity_customer_satisfaction
 * layout, and the preference, button, rating bar, string and image fields declared here are not
 * assigned by this class.
 */
package com.quanorix.custom.maxcare;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatActivity;

public class CustomerSatisfaction extends AppCompatActivity {

    Preferences pref;
    Button submit;
    RatingBar sms_email_rating,overall_rating,timely_payment_rating;
    String str_sms_email_rating,str_overall_rating,str_timely_payment_rating;
    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_satisfaction);
    }
}
