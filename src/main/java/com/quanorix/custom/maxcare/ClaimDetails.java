/*
 * Shows one claim's details in a full-screen screen with no title bar. It fills six text views
 * from string extras on the launching Intent, read under the keys that ClaimListActivity writes.
 * The approval and encounter dates are rewritten from server form into day-month-year text, and
 * the all-zero placeholder date is shown as N/A. The back image and the back key both close the
 * screen.
 */
package com.quanorix.custom.maxcare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ClaimDetails extends Activity {
	String name,clinic,provider,appdate,endate,status;
	TextView txt_name,txt_appdate,txt_clinic,txt_endate,txt_status,txt_provider,btn_logout;
	ImageView back;
    @Override
	 public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // requestWindowFeature has to run before setContentView; Android throws once content
	        // has been added.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.claim_detail);
	        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        
	        Intent i = getIntent();
	        
	        txt_name = (TextView) findViewById(R.id.name);
	        txt_appdate = (TextView) findViewById(R.id.appdate);
	        txt_clinic = (TextView) findViewById(R.id.clinic);
	        txt_endate =(TextView) findViewById(R.id.endate);
	        txt_status =(TextView) findViewById(R.id.status);
	        txt_provider =(TextView) findViewById(R.id.provider);
	        back= (ImageView) findViewById(R.id.back);
	        btn_logout = (TextView) findViewById(R.id.logout);
	        // A missing extra comes back null. setText accepts null for the four plain fields, but
	        // appdate and endate go into a String switch, which throws NullPointerException on
	        // null, so those two extras must always be supplied.
	        name=i.getStringExtra("patient");
	        provider=i.getStringExtra("Provider");
	        endate=i.getStringExtra("EncounterDate");
	        appdate=i.getStringExtra("approvaldate");
	        status=i.getStringExtra("eRxPrescriptionStatus");
	        clinic=i.getStringExtra("Clinician");
	        
                  // An all-zero timestamp means the date is not set
                  switch (appdate) {
                      case "0000-00-00 00:00:00":
                          txt_appdate.setText("N/A");
                          break;
                      default:
                          // If the text does not match the full timestamp pattern, ConvertUpdate
                          // returns null and the view shows empty text.
                          txt_appdate.setText(ConvertUpdate(appdate));
                          break;
                  }

                  switch (endate) {
                      case "0000-00-00 00:00:00":
                          txt_endate.setText("N/A");
                          break;
                      default:
                          // A date-only parser is used here, and parse stops after the pattern, so
                          // "2021-03-05 14:20:00" is accepted as well.
                          txt_endate.setText(ConvertUpdateendate(endate));
                          break;
                  }
	        
	        
	         txt_name.setText(name);
	         txt_clinic.setText(clinic);
	         txt_provider.setText(provider); 
	         txt_status.setText(status);
	        
	         
	         back.setOnClickListener(new View.OnClickListener() {
	        	 @Override
	        	 public void onClick(View v) {
	        		 finish();
	        	 }
	         });
	}
	/**
	 * Parses a yyyy-MM-dd HH:mm:ss timestamp and re-renders only its date, dropping the time. For
	 * example, 2021-03-05 14:20:00 becomes 05-Mar-2021 in an English locale. On a ParseException
	 * it prints the trace and returns null.
	 */
	public String ConvertUpdate(String input) {
	    SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    Date newDate = null;
	    try {
	        newDate = spf.parse(input);
	    } catch (ParseException e) {
	        e.printStackTrace();
	        return null;
	    }
	    spf = new SimpleDateFormat("dd-MMM-yyyy");
	    input = spf.format(newDate);
	    return input;

	}
	/**
	 * Works like ConvertUpdate, but needs only a leading yyyy-MM-dd, because any trailing text is
	 * ignored. Both 2021-03-05 and 2021-03-05 14:20:00 give 05-Mar-2021.
	 */
	public String ConvertUpdateendate(String input) {
	    SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");
	    Date newDate = null;
	    try {
	        newDate = spf.parse(input);
	    } catch (ParseException e) {
	        e.printStackTrace();
	        return null;
	    }
	    spf = new SimpleDateFormat("dd-MMM-yyyy");
	    input = spf.format(newDate);
	    return input;

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
