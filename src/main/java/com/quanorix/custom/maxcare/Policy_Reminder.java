/*
 * Shows the policy reminder layout; the screen does nothing beyond inflating it.
 */
package com.quanorix.custom.maxcare;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Policy_Reminder extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy__reminder);
    }
}
