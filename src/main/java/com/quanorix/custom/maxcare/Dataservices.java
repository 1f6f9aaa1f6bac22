/*
 * Takes a JSON provider list passed in the start intent's "data" extra and merges it into the
 * local provider table. When the success flag is 1 and "providerslist" is non-empty, it writes the
 * current time into the timestamp table. Then, for each entry, it updates the row matching that
 * provider id and network plan or inserts a new one. Work runs on AsyncTask's serial executor, so
 * overlapping starts are handled one after another, and each run stops only its own start id.
 */
package com.quanorix.custom.maxcare;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Dataservices extends Service {

	Context context;
	Preferences pref;

	DatabaseHandler db;
	DBHandler handler;

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		
		context = this;
		db = new DatabaseHandler(context);
		handler = new DBHandler(context);
		
		// The rows are parsed and written off the main thread, one start after another; the service
		// stops once they are in.
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// A missing extra, a malformed payload or a missing key throws into the catch
					// below. That abandons the remaining entries, while rows already written stay.
					JSONObject mObj = new JSONObject(intent.getStringExtra("data"));
					if (mObj.getInt("success") == 1) {
				
						JSONArray mJsonArray = mObj.optJSONArray("providerslist");
						// optJSONArray returns null when the key is absent, and length() then
						// throws into the catch.
						if (mJsonArray.length() > 0) {

							// The pattern uses the device's default time zone.
							SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

							String timestamp = s.format(new Date());
					
							Log.e("TIMESTAMP", timestamp);
					
							// The timestamp is written before any row, so it changes even if a
							// later entry fails.
							db.updateTimeStamp(timestamp);

							for (int i = 0; i < mJsonArray.length(); i++) {
								JSONObject Job = mJsonArray.optJSONObject(i);
						
								// The payload's REGION value is passed as the region argument,
								// which ends up in the AREA column.
								if (db.idExistsOrNot(Job.getString("PROVIDER_ID"), Job.getString("NETWORK_PLAN"))) {
									db.updateData(Job.getString("PROVIDER_ID"), Job.getString("PROVIDER"),Job.getString("BUILDING_ADDRESS"),Job.getString("FAX"),
											Job.getString("PHONE"),Job.getString("REGION"),Job.getString("PROVIDER_TYPE")
											,Job.getString("Latitude"),Job.getString("Longitude"),Job.getString("NETWORK_PLAN"),
											Job.getString("PROVIDER_CODE"),Job.getString("STATE"));
									Log.e("UPDATE MY DATA", "UPDATE MY DATA");
								} else {

									db.addData(Job.getString("PROVIDER_ID"), Job.getString("PROVIDER"),Job.getString("BUILDING_ADDRESS"),Job.getString("FAX"),
											Job.getString("PHONE"),Job.getString("REGION"),Job.getString("PROVIDER_TYPE")
											,Job.getString("Latitude"),Job.getString("Longitude"),Job.getString("NETWORK_PLAN"),
											Job.getString("PROVIDER_CODE"),Job.getString("STATE"));
									Log.e("ADD MY DATA", "ADD MY DATA");
								}
							}
						}
					}

				} catch (Exception e) {
					 e.printStackTrace();
				}
				// stopSelf(startId) ends the service only if no newer start has arrived, so a
				// queued later run is not cut short.
				stopSelf(startId);
			}
		});

		// If the process is killed before stopSelf, the system restarts the service and hands the
		// same intent back.
		return Service.START_REDELIVER_INTENT;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
