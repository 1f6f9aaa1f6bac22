/*
 * Loads the signed-in card holder's claims with one HTTP GET to the claim-status script on a
 * background thread and lists them newest first. onCreate builds the HttpClient, the preferences
 * and the list, then starts ClaimStatusTask. The task's doInBackground fills arrayList with one
 * four-key map per claim. Its onPostExecute, back on the UI thread, sorts that list and hands it
 * to CustomAdapter. A failed request, a JSON error or a success flag other than 1 ends in a short
 * toast instead. The logout label only closes this screen.
 */
package com.quanorix.custom.maxcare;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorix.custom.maxcare.util.Scripts;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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

public class ClaimList extends Activity {
	CustomAdapter adapter;
	/**
	 * Replaced by the task in doInBackground and read in onPostExecute. AsyncTask runs those two
	 * in order, so the sort sees the finished list.
	 */
	ArrayList<HashMap<String, String>> arrayList;
	ListView list;
	HttpClient client;
	TextView logout;
	Preferences pref ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.claim_list);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		logout = (TextView) findViewById(R.id.logout);
		list = (ListView) findViewById(R.id.list1);
		pref= new Preferences(getApplicationContext());
		// A single client is kept for the Activity and used from the task's background thread.
		client = new DefaultHttpClient();
		arrayList = new ArrayList<HashMap<String, String>>();

		// Started once per onCreate, with no retry, so after a failure the list stays empty until
		// the Activity is created again.
		new ClaimStatusTask(getApplicationContext()).execute();
		logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	public class ClaimStatusTask extends AsyncTask<Void, Void, Boolean> {

		Context context;
		JSONObject jObject = null;

		public ClaimStatusTask(Context context) {
			this.context = context;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The id saved under userid is sent to the server as card_id.
			String user_id = pref.getString("userid",null);
			try {
				String scriptName = Scripts.ClaimStatus();
				// The id is appended to the query as it is, giving a URL of the form
				// script?act=ClaimSearch&card_id=<id>.
				String url_select = scriptName + "?act=ClaimSearch"
						+ "&card_id=" + user_id;

				HttpGet httpGet = new HttpGet(url_select);
				HttpResponse httpResponse = client.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				// Reset here so each run starts empty. If the entity is null, the list stays empty
				// and the task still reports true.
				arrayList = new ArrayList<HashMap<String, String>>();
				if (httpEntity != null) {
					String retSrc = EntityUtils.toString(httpEntity);
					jObject = new JSONObject(retSrc);

					// getInt throws JSONException when success is missing or not numeric, and the
					// catch below turns that into false.
					if (jObject.getInt("success") == 1) {
						JSONArray jArray = jObject.getJSONArray("claims");
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject obj = jArray.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();

							// getString throws for any missing key, so one incomplete claim fails
							// the whole load rather than skipping that entry.
							String providerName = obj.getString("provider_name");
							String claimDate = obj.getString("claim_date");
							String status = obj.getString("status");
							String amount = obj.getString("amount");

							map.put("provider_name", providerName);
							map.put("claim_date", claimDate);
							map.put("status", status);
							map.put("amount", amount);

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

			// Also reached after a null entity, so onPostExecute then gets true with an empty list.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// Newest claims first
				Collections.sort(arrayList,
						new Comparator<HashMap<String, String>>() {
							@Override
							public int compare(HashMap<String, String> o1,
									HashMap<String, String> o2) {
								String date1 = o1.get("claim_date");
								String date2 = o2.get("claim_date");
								// Reversed string comparison, which gives newest first only when
								// claim_date sorts lexically in date order, as yyyy-MM-dd text
								// does. For example, o1 = 2021-05-01 and o2 = 2020-12-31 give a
								// negative result, so 2021-05-01 is placed first.
								return date2.compareTo(date1);
							}
						});
				// A new adapter is created over the sorted list on every successful run.
				adapter = new CustomAdapter(getApplicationContext(), arrayList);
				list.setAdapter(adapter);

			} else {

				// This branch covers a server refusal as well as network and JSON errors, and all
				// of them show the same toast.
				Log.v("Postexecute", "In failure");

				Toast.makeText(getApplicationContext(), "No data to show",
						Toast.LENGTH_SHORT).show();
			}

		}

	}

}
