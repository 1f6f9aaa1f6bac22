/*
 * Shows the main menu and routes each tile to its screen according to the stored net_plan and
 * login state. onCreateView picks the layout from net_plan, and init registers the click
 * listeners, adding the help and check-in tiles only for plans GN, GN2 and GN3. For logged-out
 * users, onClick saves a "help" code for the chosen tile and sends them to CorporateLogin. For
 * help with a stored mobile it runs HelpAsynTask, whose JSON reply is shown through show. Network
 * providers open only when the GPS provider is on; otherwise a dialog offers the location
 * settings.
 */
package com.quanorix.custom.maxcare.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.quanorix.custom.maxcare.CardStatus;
import com.quanorix.custom.maxcare.CheckinActivity;
import com.quanorix.custom.maxcare.ClaimListActivity;
import com.quanorix.custom.maxcare.ContactUsActivity;
import com.quanorix.custom.maxcare.CorporateLogin;
import com.quanorix.custom.maxcare.CustomerSatisfaction;
import com.quanorix.custom.maxcare.HelpActivity;
import com.quanorix.custom.maxcare.Home;
import com.quanorix.custom.maxcare.NetWorkProvider;
import com.quanorix.custom.maxcare.Preferences;
import com.quanorix.custom.maxcare.R;
import com.quanorix.custom.maxcare.SendGrievance;
import com.quanorix.custom.maxcare.util.JSONParser;
import com.quanorix.custom.maxcare.util.Scripts;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MenuScreen extends Fragment implements View.OnClickListener {

	RelativeLayout rl_helpp, rl_check_in, rl_claim_status, rl_card_status,
			rl_network_pro, rl_customer_status, rl_send_grivance, rl_contact_us;
	Preferences pref;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = null;
		pref = new Preferences(getActivity());
		// Plans GN, GN2 and GN3 get fragment_menu_screen. Every other value, including an empty
		// string, gets menu_fragment.
		switch (pref.getString("net_plan")) {
		case "GN":
			rootView = inflater.inflate(R.layout.fragment_menu_screen,
					container, false);
			break;
		case "GN2":
			rootView = inflater.inflate(R.layout.fragment_menu_screen,
					container, false);
			break;
		case "GN3":
			rootView = inflater.inflate(R.layout.fragment_menu_screen,
					container, false);
			break;
		default:
			rootView = inflater.inflate(R.layout.menu_fragment,
					container, false);
			break;
		}

		init(rootView);
		return rootView;
	}

	public void init(View rootView) {
		rl_helpp = (RelativeLayout) rootView.findViewById(R.id.rl_helpp);
		rl_check_in = (RelativeLayout) rootView.findViewById(R.id.rl_check_in);
		rl_claim_status = (RelativeLayout) rootView
				.findViewById(R.id.rl_claim_status);
		rl_card_status = (RelativeLayout) rootView
				.findViewById(R.id.rl_card_status);
		rl_network_pro = (RelativeLayout) rootView
				.findViewById(R.id.rl_network_pro);
		rl_send_grivance = (RelativeLayout) rootView
				.findViewById(R.id.rl_send_grivance);
		rl_customer_status = (RelativeLayout) rootView
				.findViewById(R.id.rl_customer_status);
		rl_contact_us = (RelativeLayout) rootView
				.findViewById(R.id.rl_contact_us);

		rl_claim_status.setOnClickListener(this);
		rl_card_status.setOnClickListener(this);
		rl_network_pro.setOnClickListener(this);
		rl_send_grivance.setOnClickListener(this);
		rl_customer_status.setOnClickListener(this);
		rl_contact_us.setOnClickListener(this);

		// The help and check-in tiles respond to taps only for these three plans, the same ones
		// that get fragment_menu_screen. For other plans those views get no listener.
		switch (pref.getString("net_plan")) {
		case "GN":
			rl_helpp.setOnClickListener(this);
			rl_check_in.setOnClickListener(this);
			break;
		case "GN2":
			rl_helpp.setOnClickListener(this);
			rl_check_in.setOnClickListener(this);
			break;
		case "GN3":
			rl_helpp.setOnClickListener(this);
			rl_check_in.setOnClickListener(this);
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.rl_helpp:
			// Logged-in users without a stored mobile go to HelpActivity; with one, the help
			// request is sent directly. Logged-out users get a stored "help" code naming the
			// tapped tile (1 help, 2 check-in, 4 claim status, 5 card status) before
			// CorporateLogin opens.
			if (pref.getInt("login_key") == 1) {
				if (pref.getString("mobile").equals("")) {
					i = new Intent(getActivity(), HelpActivity.class);
					startActivity(i);
					// Every login-gated route finishes the hosting activity after starting the
					// next screen. The other tiles leave it running.
					getActivity().finish();
				} else {
					new HelpAsynTask().execute();
				}
			} else {
				pref.storeString("help", "1");
				i = new Intent(getActivity(), CorporateLogin.class);
				startActivity(i);
				getActivity().finish();
			}
			break;
		case R.id.rl_check_in:
			if (pref.getInt("login_key") == 1) {
				i = new Intent(getActivity(), CheckinActivity.class);
				startActivity(i);
				getActivity().finish();
			} else {
				pref.storeString("help", "2");
				i = new Intent(getActivity(), CorporateLogin.class);
				startActivity(i);
				getActivity().finish();
			}
			break;
		case R.id.rl_claim_status:
			if (pref.getInt("login_key") == 1) {
				i = new Intent(getActivity(), ClaimListActivity.class);
				startActivity(i);
				getActivity().finish();
			} else {
				pref.storeString("help", "4");
				i = new Intent(getActivity(), CorporateLogin.class);
				startActivity(i);
				getActivity().finish();
			}
			break;
		case R.id.rl_card_status:
			if (pref.getInt("login_key") == 1) {
				i = new Intent(getActivity(), CardStatus.class);
				startActivity(i);
				getActivity().finish();
			} else {
				pref.storeString("help", "5");
				i = new Intent(getActivity(), CorporateLogin.class);
				startActivity(i);
				getActivity().finish();
			}
			break;
		case R.id.rl_network_pro:
			LocationManager lm = (LocationManager) getActivity().getSystemService(getActivity().LOCATION_SERVICE);
			boolean gps_enabled = false;
			// Only the GPS provider is checked; network-based location does not count as enabled.
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if(gps_enabled){
				i = new Intent(getActivity(), NetWorkProvider.class);
				startActivity(i);
			}else{
				showGPSDisabledAlertToUser();
			}


			break;
		case R.id.rl_send_grivance:
			i = new Intent(getActivity(), SendGrievance.class);
			startActivity(i);
			break;
		case R.id.rl_customer_status:
			i = new Intent(getActivity(), CustomerSatisfaction.class);
			startActivity(i);
			break;
		case R.id.rl_contact_us:
			i = new Intent(getActivity(), ContactUsActivity.class);
			startActivity(i);
			break;

		default:
			break;
		}
	}

	/**
	 * The prompt cannot be cancelled by touching outside it. The positive button opens the system
	 * location settings and leaves this menu in place.
	 */
	private void showGPSDisabledAlertToUser()
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder
				.setMessage("GPS is disabled in your device.Please enable GPS?")
				.setCancelable(false)
				.setPositiveButton("Goto Settings Page To Enable GPS",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id)
							{
								Intent callGPSSettingIntent = new Intent(
										android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(callGPSSettingIntent);
							}
						});
		alertDialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = alertDialogBuilder.create();
		alert.show();
	}


	/**
	 * The animation style is set on the created dialog's window before show, so it applies when
	 * the dialog appears.
	 */
	private void buildDialog(int animationSource, String message, String title) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(title);

		builder.setMessage(message);

		builder.setNegativeButton("OK", null);

		AlertDialog dialog = builder.create();

		dialog.getWindow().getAttributes().windowAnimations = animationSource;

		dialog.show();

	}

	/**
	 * The dialog cannot be cancelled. Its only button, OK, opens Home and finishes the hosting
	 * activity.
	 */
	public void show(String msg, String Title) {
		AlertDialog.Builder builder;

		builder = new AlertDialog.Builder(getActivity());

		builder.setCancelable(false);

		builder.setTitle(Title);

		builder.setMessage(msg);
		// Add the buttons
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				Intent i = new Intent(getActivity(), Home.class);
				startActivity(i);
				getActivity().finish();

			}
		});
		AlertDialog mDialog = builder.create();
		mDialog.show();

	}

	/**
	 * Sends the help request off the main thread while a non-cancelable progress dialog blocks the
	 * menu.
	 */
	class HelpAsynTask extends AsyncTask<String, Void, String> {
		String path, f_id = "", field = "";

		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(getActivity());
			progress.setCanceledOnTouchOutside(false);
			progress.setCancelable(false);
			progress.setMessage("Please wait..");
			progress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Sends card_id and mobile from preferences with act=help as a GET to
			// Scripts.HelpScript(). Any exception is logged and leaves returnString empty.
			Map<String, Object> map = new HashMap<>();
			String returnString = "";
			try {
				map.put("card_no", pref.getString("card_id"));
				map.put("mobile", pref.getString("mobile"));
				map.put("act", "help");
				returnString = JSONParser.httpService(Scripts.HelpScript(),
						map, "get");

				Log.e("Help data", returnString);
			} catch (Exception e) {
				Log.e("error", "errroe");
			}
			return returnString;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			Log.e("script rasponse", String.valueOf(response));
			// The progress dialog is closed before parsing, so it also closes when the reply is
			// empty or not JSON; parse failures are only logged. Status "1" resets the stored help
			// code to "0". Any status other than "0" or "1" shows nothing.
			progress.cancel();
			try {
				JSONObject json = new JSONObject(response);
				switch (json.getString("status")) {
				case "0":
					show(json.getString("message"), "Error");
					break;
				case "1":
					pref.storeString("help", "0");
					show(json.getString("message"), "Success");
					break;
				default:
					break;
				}

			} catch (Exception e) {
				Log.e("error", "error in branch uploaded data");
			}
		}
	}
}
