/*
 * Shows the contact screen by inflating activity_contact_us and placing a new ContactUs fragment
 * in its container.
 */
package com.quanorix.custom.maxcare;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quanorix.custom.maxcare.fragment.ContactUs;

/**
 * Hosts the ContactUs fragment.
 */
public class ContactUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        // This runs on every onCreate, so after a configuration change the restored fragment in
        // the container is replaced by a fresh one.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new ContactUs()).commit();
    }
}
