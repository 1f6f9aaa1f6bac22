/*
 * Lets a user look up claims either by card ID or by a date range, fetching JSON from a server in
 * background tasks and showing the rows in a list. onCreate wires the view toggles. The details
 * button hides the search form, shows the result panel and runs ClaimStatusTask. The date-range
 * button runs ClaimDateLoginTask when the stored "login_key" is 1 and ClaimDateTask otherwise.
 * Each task fills the shared arrayList field off the UI thread, then hands it to CustomAdapter or
 * DateCustomAdapter. Login state lives in Preferences under "login_key" and drives which search
 * runs and whether the login or logout control is visible.
 */
package com.quanorix.custom.maxcare;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorix.custom.maxcare.util.Scripts;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClaimStatus extends Activity {

	 /**
	  * Adapter for card-ID results, rebuilt on each successful card search.
	  */
	 CustomAdapter adapter;
	 /**
	  * Adapter for date-range results, shared by both date tasks.
	  */
	 DateCustomAdapter dAdapter;
	 EditText txt_claimId;
	 TextView frm_txt,to_txt;
	 RelativeLayout rel1,rel2;
	 Button login,btn_claim,btn_date,btn_frmDate,btn_toDate,btn_getDetail,btn_detail;
	 LinearLayout linear1,linear2,linearClaim,linearByDate,linearBtn,ll1,linear_by;
	 /**
	  * One HTTP client created in onCreate and reused by every task.
	  */
	 HttpClient client;
	 Calendar cal;
	 /**
	  * Rows shared between the tasks and the adapters. ClaimStatusTask and ClaimDateLoginTask
	  * assign a fresh list before parsing. ClaimDateTask appends to whatever the field already
	  * holds, so earlier rows stay until the back handler clears the list.
	  */
	 ArrayList<HashMap<String, String>> arrayList;
	 ListView list;
	 Preferences pref;
	 TextView txt_logout;
	 ImageView btn_back;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.claim_status);
		cal = Calendar.getInstance();
		client = new DefaultHttpClient();
		pref = new Preferences(getApplicationContext());
		arrayList = new ArrayList<HashMap<String, String>>();
		linear_by = (LinearLayout) findViewById(R.id.linear_by);
		
		btn_claim = (Button) findViewById(R.id.searchby_id);
		btn_date = (Button) findViewById(R.id.searchby_date);
		btn_detail = (Button) findViewById(R.id.get_details);
		login = (Button) findViewById(R.id.corporate_login);
		btn_getDetail = (Button) findViewById(R.id.getDetail);
		btn_back=(ImageView) findViewById(R.id.back);
		btn_back.setVisibility(View.VISIBLE);
		linearClaim = (LinearLayout) findViewById(R.id.linearText);
		linearBtn = (LinearLayout) findViewById(R.id.linearLogin);
		linearByDate = (LinearLayout) findViewById(R.id.lineardate);
		linear2 = (LinearLayout) findViewById(R.id.linearMain);
		frm_txt = (TextView) findViewById(R.id.from_date);
		to_txt = (TextView) findViewById(R.id.to_date);
		txt_claimId = (EditText) findViewById(R.id.claim_id);
		ll1= (LinearLayout) findViewById(R.id.rl1);
		rel2 = (RelativeLayout) findViewById(R.id.rl2);
		rel1 = (RelativeLayout) findViewById(R.id.relative);
		list= (ListView) findViewById(R.id.list1);
		txt_logout= (TextView) findViewById(R.id.logout);
		txt_logout.setVisibility(View.GONE);
		
		// A stored "login_key" of 1 means logged in, so the login button is hidden; a missing key
		// reads as 0.
		if(pref.getInt("login_key", 0)==1)
		{
			login.setVisibility(View.GONE);
		}
		else
		{
			login.setVisibility(View.VISIBLE);
		}
		
		if(pref.getInt("login_key", 0)==1)
		{
			txt_logout.setVisibility(View.VISIBLE);
		}
		else
		{
			txt_logout.setVisibility(View.GONE);
		}
		
		
		
		// Card-ID tab: shows the ID field and its button, hides the date panel, and marks this tab
		// as selected by giving it the lighter colour.
		btn_claim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				linearBtn.setVisibility(View.VISIBLE);
				linearClaim.setVisibility(View.VISIBLE);
				linearByDate.setVisibility(View.GONE);
				btn_claim.setBackgroundColor(Color.parseColor("#37BBB9"));
				btn_date.setBackgroundColor(Color.parseColor("#2C8283"));

			}

		});

		// Date tab: the mirror of the card-ID tab, with the colours swapped.
		btn_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				linearByDate.setVisibility(View.VISIBLE);
				linearBtn.setVisibility(View.GONE);
				linearClaim.setVisibility(View.GONE);
				btn_claim.setBackgroundColor(Color.parseColor("#2C8283"));
				btn_date.setBackgroundColor(Color.parseColor("#37BBB9"));
			}
		});

		// Request code 2 is the value onActivityResult checks to switch the screen to the
		// logged-in state.
		login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					Intent intent = new Intent(getApplicationContext(),
							CorporateLogin.class);
					startActivityForResult(intent, 2);
				}
		});
		 
		btn_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field blocks the search; otherwise its text is sent as the card_id
				// query parameter.
				if (txt_claimId.getText().toString().length() == 0) {
					txt_claimId.setError("Please enter card ID");
					}else{
                	// The keyboard is hidden before the form is swapped for the result panel, so
                	// it does not cover the list.
                	InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(txt_claimId.getWindowToken(),0);
					ll1.setVisibility(View.VISIBLE);
					rel2.setVisibility(View.VISIBLE);
					linear_by.setVisibility(View.GONE);
					linear2.setVisibility(View.GONE);
					btn_back.setVisibility(View.VISIBLE);
					ll1.setVisibility(View.VISIBLE);
					txt_logout.setVisibility(View.GONE);
					// The task reads txt_claimId itself, so the field must still hold the ID when
					// doInBackground runs.
					new ClaimStatusTask(getApplicationContext()).execute();	
				}
			}
			});

		btn_getDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both dates are required. The from date is checked first, so if both are empty
				// only the from field shows an error.
				if (frm_txt.getText().toString().length()>0) {
					if(to_txt.getText().toString().length()>0)
					{
						ll1.setVisibility(View.GONE);
						rel1.setVisibility(View.VISIBLE);
						rel2.setVisibility(View.VISIBLE);
						linear_by.setVisibility(View.GONE);
						linear2.setVisibility(View.GONE);
						btn_back.setVisibility(View.VISIBLE);
						txt_logout.setVisibility(View.GONE);
						// Logged-in users get the corporate query, which adds the stored user id
						// as corpId.
						if(pref.getInt("login_key", 0)==1)
							{
							new ClaimDateLoginTask(getApplicationContext()).execute();
							}
					    else{
						    	new ClaimDateTask(getApplicationContext()).execute();
						     }
						}
					else{
							to_txt.setError("Please enter to date");
							to_txt.requestFocus();
					}
				 } else {
					frm_txt.setError("Please enter from date");
					frm_txt.requestFocus();
					}
				 }
			    });

		// Each picker fragment writes to its own field: DatePickerFragment to the from date,
		// DatePickerFragment1 to the to date.
		frm_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getFragmentManager(), "datePicker");
			}
		});

		to_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogFragment newFragment = new DatePickerFragment1();
				newFragment.show(getFragmentManager(), "datePicker1");
			}
		});
		
		// Back acts in two stages. While the result panel is visible it restores the search form
		// and clears the rows; otherwise it closes the activity.
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   try{	
				   if(pref.getInt("login_key", 0)==1)
					{
						txt_logout.setVisibility(View.VISIBLE);
					}
				   // isShown is true only when rel2 and all of its ancestors are visible.
				   if(!rel2.isShown()){
					   finish();
					   }	
					else {
					ll1.setVisibility(View.GONE);
					rel2.setVisibility(View.GONE);
					rel1.setVisibility(View.GONE);
					linear_by.setVisibility(View.VISIBLE);
					linear2.setVisibility(View.VISIBLE);
					arrayList.clear();
					}
				}catch(Exception ex){
				Log.e("eRROR","error on back");
				}
				}
		   });
		
		 // Confirming logout resets "login_key" to 0 and closes the activity, so the next screen
		 // starts logged out.
		 txt_logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ClaimStatus.this);
				alertDialogBuilder.setTitle("Logout");
				alertDialogBuilder.setMessage("Do you want to logout?");
				alertDialogBuilder.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								// log out and close the current activity
								pref.storeInt("login_key", 0);
								login.setVisibility(View.VISIBLE);
								txt_logout.setVisibility(View.GONE);
								ClaimStatus.this.finish();
							}
						});
				alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								// if this button is clicked, just close
								// the dialog box and do nothing
								dialog.cancel();
							}
						});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();

			}
		});
}
	
	/**
	 * Card-ID search. It returns true with the parsed rows, or false on a non-1 success flag or on
	 * a network or JSON error.
	 */
	public class ClaimStatusTask extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog progressDialog;
		JSONObject jObject = null;
		Context context;
		public ClaimStatusTask(Context ctx) {
		context = ctx;
		}
	    @Override
	    protected void onPreExecute() {
	    super.onPreExecute();
	    // The dialog is bound to the activity rather than the passed context, and onPostExecute
	    // dismisses it.
	    progressDialog = ProgressDialog.show(ClaimStatus.this, "Loading", "Please wait for second");
	    
	    }
		@Override
		protected Boolean doInBackground(Void... params) {
			// The returned value is not used.
			pref.getString("userid", null);
			String cardId= txt_claimId.getText().toString();
			try {
				 // Only the card ID is URL-encoded; for example, "AB 12" is sent as "AB+12".
				 String query = Scripts.ClaimStatus()+"?act=ClaimSearch&card_id="+URLEncoder.encode(cardId, "UTF-8");
				 HttpGet get = new HttpGet(query);
				 HttpResponse response = client.execute(get);
				// Pull content stream from response
				 HttpEntity entity = response.getEntity();
				 // A fresh list is assigned before parsing. If the response has no entity, the
				 // task still returns true and shows an empty list.
				 arrayList = new ArrayList<HashMap<String, String>>();
				 if (entity != null) {
				 		String jString = EntityUtils.toString(entity);
				 		jObject = new JSONObject(jString);
				 		// getInt throws JSONException when "success" is missing, which leads to
				 		// the false result and the "No data to show" toast.
				 		int result = jObject.getInt("success");

						if (result == 1) {						
							JSONArray jArray = jObject.getJSONArray("claims");
							// getString throws on any missing field, so one incomplete claim fails
							// the whole search.
							for (int index = 0; index < jArray.length(); index++) {
							JSONObject jsonObject = jArray.getJSONObject(index);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("provider_name",jsonObject.getString("provider_name"));
							map.put("claim_date",jsonObject.getString("claim_date"));
							map.put("status", jsonObject.getString("status"));
							map.put("amount", jsonObject.getString("amount"));
							arrayList.add(map);
							}
						} else {
						return false;
						}
				}
	    
	} catch (IOException e) {
		e.printStackTrace();
		return false;
		} catch (JSONException e) {
		e.printStackTrace();
		return false;
		}
	return true;
	}
		@Override
		protected void onPostExecute(Boolean result) {
		if (result == true) {
					// Rows are sorted newest first by plain string comparison of claim_date. This
					// is chronological only when the dates are fixed-width and year first; for
					// example, "9" would sort above "10".
					Collections.sort(arrayList,
							new Comparator<HashMap<String, String>>() {
								public int compare(HashMap<String, String> mapCla1,HashMap<String, String> mapCla2) {
									String cla1 = mapCla1.get("claim_date");
									String cla2 = mapCla2.get("claim_date");
									return cla2.compareTo(cla1);
								}
							});
			    adapter = new CustomAdapter( getApplicationContext(), arrayList);
				list.setAdapter(adapter);
		} else {
		Log.v("Postexecute", "In failure");
		Toast.makeText(ClaimStatus.this.getApplicationContext(),"No data to show", Toast.LENGTH_SHORT).show();
		}
		// The dialog is dismissed after the adapter is set, on both the success and failure paths.
		progressDialog.dismiss();
		}
}
	/**
	 * Date-range search for users who are not logged in. Claims are nested under "claim_dtls"
	 * here, not at the top level as in the card search.
	 */
	public class ClaimDateTask extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog progressDialog;
		JSONObject jObject = null;
		Context context;
		public ClaimDateTask(Context ctx) {
		context = ctx;
		}
	    @Override
	    protected void onPreExecute() {
	    super.onPreExecute();
	    progressDialog = ProgressDialog.show(ClaimStatus.this, "Loading", "Please wait for second");
	    }
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
                 // The dates are inserted without encoding. The pickers only ever produce digits
                 // and hyphens in yyyy-MM-dd form, and max_id is sent as a bare key with no value.
                 String query = Scripts.ClaimStatus()+ "?max_id&act=Status&fromDate="+frm_txt.getText().toString()+"&toDate="+to_txt.getText().toString();
				 HttpGet get = new HttpGet(query);
				 HttpResponse response = client.execute(get);
				 
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                String jString = EntityUtils.toString(entity);
                jObject = new JSONObject(jString);
                int result = jObject.getInt("success");
				if (result == 1) {
                JSONArray jArray = jObject.optJSONObject("claim_dtls").getJSONArray("claims");
                
				for (int index = 0; index < jArray.length(); index++) {
						JSONObject jsonObject = jArray.getJSONObject(index);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("patient", jsonObject.getString("PatientName"));
						map.put("approvaldate", jsonObject.getString("ApprovalDate"));
						map.put("Provider", jsonObject.getString("Provider"));
						map.put("Clinician",jsonObject.getString("Clinician"));
						map.put("EncounterDate", jsonObject.getString("EncounterDate"));
						map.put("eRxPrescriptionStatus", jsonObject.getString("eRxPrescriptionStatus"));									
						// Rows are appended to the existing list, which is not replaced in this
						// task.
						arrayList.add(map);
						}
				} else {
							return false;
                       }
                }
    
	} catch (IOException e) {
		e.printStackTrace();
		return false;
		} catch (JSONException e) {
		e.printStackTrace();
		return false;
		}
	return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Unlike the card search, this task dismisses the dialog before building the adapter.
		progressDialog.dismiss();
		if (result == true) {
		dAdapter = new DateCustomAdapter(getApplicationContext(), arrayList);
		list.setAdapter(dAdapter);
		} else {
		Log.v("Postexecute", "In failure");
		Toast.makeText(ClaimStatus.this.getApplicationContext(),"No data", Toast.LENGTH_SHORT).show();
		}
		}
	}
	
	/**
	 * Date-range search for logged-in users. It parses the same JSON shape as ClaimDateTask but
	 * starts from a fresh list.
	 */
	public class ClaimDateLoginTask extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog progressDialog;
		JSONObject jObject = null;
		Context context;
		public ClaimDateLoginTask(Context ctx) {
		context = ctx;
		}

	    @Override
	    protected void onPreExecute() {
	    super.onPreExecute();
	    progressDialog = ProgressDialog.show(ClaimStatus.this, "Loading", "Please wait for second");
	    }
	    
		@Override
		protected Boolean doInBackground(Void... params) {
			
			// The stored user id is sent unencoded as the corpId parameter.
			String corpId = pref.getString("userid");
			try {
				 // act=CorpStatus selects the corporate query, while ClaimDateTask sends
				 // act=Status.
				 String query = Scripts.ClaimStatus()+ "?max_id&corpId="+corpId+"&act=CorpStatus&fromDate="+frm_txt.getText().toString()+"&toDate="+to_txt.getText().toString();
				 HttpGet get = new HttpGet(query);
				 HttpResponse response = client.execute(get);
				
				 HttpEntity entity = response.getEntity();
				 // Replacing the list here means a logged-in search never mixes in rows from an
				 // earlier search.
				 arrayList = new ArrayList<HashMap<String, String>>();
				 if (entity != null) {
				 		String jString = EntityUtils.toString(entity);
				 		jObject = new JSONObject(jString);
				 		int result = jObject.getInt("success");
						if (result == 1) {
						JSONArray jArray = jObject.optJSONObject("claim_dtls").getJSONArray("claims");
						for (int index = 0; index < jArray.length(); index++) {
							JSONObject jsonObject = jArray.getJSONObject(index);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("patient", jsonObject.getString("PatientName"));
							map.put("approvaldate",jsonObject.getString("ApprovalDate"));
							map.put("Provider", jsonObject.getString("Provider"));
							map.put("Clinician", jsonObject.getString("Clinician"));
							map.put("EncounterDate",jsonObject.getString("EncounterDate"));
							map.put("eRxPrescriptionStatus",jsonObject.getString("eRxPrescriptionStatus"));									
							arrayList.add(map);
							}
							} else {
							return false;
							}
				 }
			} catch (IOException e) {
			e.printStackTrace();
			return false;
			} catch (JSONException e) {
			e.printStackTrace();
			return false;
			}
			return true;
	}
		@Override
		protected void onPostExecute(Boolean result) {
		progressDialog.dismiss();
		if (result == true) {
		dAdapter = new DateCustomAdapter(getApplicationContext(), arrayList);
		list.setAdapter(dAdapter);
		} else {
		Log.v("Postexecute", "In failure");
		Toast.makeText(ClaimStatus.this.getApplicationContext(),"No data", Toast.LENGTH_SHORT).show();
		}
		}
		}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from CorporateLogin switches the visible controls; this method
		// does not write "login_key".
		if (requestCode == 2 && resultCode == RESULT_OK) {
		login.setVisibility(View.GONE);
		txt_logout.setVisibility(View.VISIBLE);
		}
		}
	
	/**
	 * Opens on today's date and writes the chosen day to frm_txt. The cast assumes the host
	 * activity is ClaimStatus.
	 */
	public static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			final Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, and DatePickerDialog uses the same convention, so the
			// value is passed through unchanged.
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {

			Date date = new Date();
			final Calendar cal = Calendar.getInstance();
			// set changes only the date fields, so the current time of day remains. Only the date
			// is formatted; for example, month 0 and day 5 give "-01-05" after the year.
			cal.set(year, month, day);
			date.setTime(cal.getTimeInMillis());
			SimpleDateFormat formatterDOB = new SimpleDateFormat("yyyy-MM-dd");
			((ClaimStatus) getActivity()).frm_txt.setText(formatterDOB.format(date));
		}
	}
	
	/**
	 * Same as DatePickerFragment but writes to to_txt, which supplies the toDate query parameter.
	 */
	public static class DatePickerFragment1 extends DialogFragment implements
	DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			final Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {

			Date date = new Date();
			final Calendar cal = Calendar.getInstance();
			cal.set(year, month, day);
			date.setTime(cal.getTimeInMillis());
			SimpleDateFormat formatterDOB = new SimpleDateFormat("yyyy-MM-dd");
			((ClaimStatus) getActivity()).to_txt.setText(formatterDOB.format(date));
		}
	}
}
