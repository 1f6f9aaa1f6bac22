/*
 * Claim registration form that binds six text inputs and two buttons and lets the user pick a
 * claim document through the system document picker. The attach button is the one that opens the
 * picker, through showFileChooser.
 */
package com.quanorix.custom.maxcare;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class RegisterClaim extends AppCompatActivity {
    EditText name, policy_name, card_number, hospital_name, email, mobile_number;
    Button attach_file, send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_claim);


        name = (EditText) findViewById(R.id.name);
        policy_name = (EditText) findViewById(R.id.policy_name);
        card_number = (EditText) findViewById(R.id.card_number);
        hospital_name = (EditText) findViewById(R.id.hospital_name);
        email = (EditText) findViewById(R.id.email);
        mobile_number = (EditText) findViewById(R.id.mobile_number);
        attach_file = (Button) findViewById(R.id.claim_file);
        send = (Button) findViewById(R.id.send);
        attach_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileChooser();
            }
        });



    }
    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("application/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {

            // If no activity can handle the chooser, the ActivityNotFoundException is caught and
            // nothing is shown to the user.
            startActivityForResult(
                    Intent.createChooser(intent, "Select claim file"),0

            );
        } catch (ActivityNotFoundException ex) {

        }
    }
}
