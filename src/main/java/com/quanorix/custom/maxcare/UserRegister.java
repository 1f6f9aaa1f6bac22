/*
 * Runs a two-stage member sign-up screen. In the first stage the user proves identity with an
 * Emirates ID, or with a card number or UID, plus a date of birth. In the second stage the user
 * gives an email, mobile, Emirates ID and emirate of residence to request activation. The Verify
 * task sends the lookup, saves the returned maxid in Preferences and keeps the returned uid in
 * uid_st, and Activation later sends that uid as cardid. When the launching intent marks a
 * password change, the email is first checked over Volley, and an "already registered" activation
 * reply leads to a password reset request.
 */
package com.quanorix.custom.maxcare;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.quanorix.custom.maxcare.util.CommonFunctions;
import com.quanorix.custom.maxcare.util.JSONParser;
import com.quanorix.custom.maxcare.util.Scripts;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRegister extends AppCompatActivity {
	/**
	 * Read from the "type_change_password" extra. When it equals "change_password", the register
	 * button goes through verifyEmail, and Activation's "already registered" branch asks for a
	 * password reset instead of telling the user to log in.
	 */
	String mType;
	/**
	 * These are static so the static DatePickerFragment can reach dobE. They hold the views of
	 * whichever instance last ran onCreate.
	 */
	public static EditText uid, fname, lname, mobile, emirate_id, email;
	public static EditText dobE, card_id;
	TextView header, txt_card, txt_emirates;
	Button b_verify, user_register, btn_uid, btn_card_no;
	LinearLayout verify, activate, card_layoutt;
	LinearLayout card_layout;
	Preferences pref;
	ImageView back;
	/**
	 * Set by the verify click to "emirates" or "card_id", depending on whether the uid field is
	 * visible. Verify.doInBackground switches on this value to choose the request parameters.
	 */
	String str_verifie;
	/**
	 * Holds the typed Emirates ID while verification runs, then the server's "uid" after a
	 * successful match. Activation sends this value as cardid.
	 */
	String uid_st;
	HttpClient client;
	Spinner emirate_res;
	LinearLayout layout;
	String emirate_res_S, emailS, mobileS, emirate_id_S;
	/**
	 * The spinner position. Position 0 is the "Select Emirate" prompt, which the register click
	 * rejects; other positions index emi_res in the Activation constructor.
	 */
	int emirate;
	public static EditText edt_employe;
	/**
	 * Either "card no" or "UID", toggled by the two buttons. It picks the empty-field message and
	 * whether Verify sends card_id or card_uid.
	 */
	String card_id_type = "card no";

	/**
	 * Entry 0 is only a prompt, so positions 1 to 7 map to real emirates; for example, position 3
	 * sends "Dubai".
	 */
	String[] emi_res = {"Select Emirate", "Abu Dhabi", "Ajman", "Dubai", "Fujairah", "Ras al-Khaimah", "Sharjah", "Umm al-Quwain"};

	@Override
	@SuppressLint("SimpleDateFormat")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_registration);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Extras can be absent. mType then stays null, and every later check tests for null before
		// comparing.
		if (getIntent().getExtras() != null) {
			mType = getIntent().getExtras().getString("type_change_password");

		}
		String time = CommonFunctions.gettime();

		SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm:ss a");
		// Any exception from parsing the current time is caught and ignored, so the view setup
		// below always runs.
		try {
			Date date1 = displayFormat.parse(time);
			Date date2 = displayFormat.parse("12:00");
			long diff = date2.getTime() - date1.getTime();
			Toast.makeText(this, "" + time, Toast.LENGTH_LONG).show();
			System.out.println(diff);
		} catch (Exception e) {
		}
		card_layoutt = (LinearLayout) findViewById(R.id.card_layoutt);
		btn_uid = (Button) findViewById(R.id.btn_uid);
		txt_card = (TextView) findViewById(R.id.txt_card);
		btn_card_no = (Button) findViewById(R.id.btn_card_no);
		emirate_res = (Spinner) findViewById(R.id.emirates_residence);
		card_layout = (LinearLayout) findViewById(R.id.card_layout);
		edt_employe = (EditText) findViewById(R.id.edt_employe);
		txt_emirates = (TextView) findViewById(R.id.txt_emirates);
		layout = (LinearLayout) findViewById(R.id.layout);
		// The adapter is backed directly by emi_res, so a spinner position equals the array index
		// used later.
		ArrayAdapter<String> aa = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, emi_res);
		emirate_res.setAdapter(aa);
		emirate_res.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Only the position is stored. onNothingSelected leaves the previous value in
				// place, and the default is 0, which the register click treats as "not selected".
				emirate = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		header = (TextView) findViewById(R.id.register_header);
		client = new DefaultHttpClient();
		pref = new Preferences(this);
		header.setText("Member Verification");
		uid = (EditText) findViewById(R.id.uid);
		fname = (EditText) findViewById(R.id.fname);
		lname = (EditText) findViewById(R.id.lname);
		card_id = (EditText) findViewById(R.id.card_id);
		mobile = (EditText) findViewById(R.id.mobile);
		emirate_id = (EditText) findViewById(R.id.emirates_id);
		dobE = (EditText) findViewById(R.id.dob);
		// Removing the key listener stops typing, so the date can only come from the picker dialog
		// opened by clicking the field.
		dobE.setKeyListener(null);
		email = (EditText) findViewById(R.id.email);


		verify = (LinearLayout) findViewById(R.id.verify_lay);
		activate = (LinearLayout) findViewById(R.id.activation_lay);
		b_verify = (Button) findViewById(R.id.verify);
		// Inserts dashes into the Emirates ID while it is typed
		uid.addTextChangedListener(new TextWatcher() {
			// The length is captured before each edit so afterTextChanged can tell typing from
			// deleting; dashes are added only while the text grows.
			int prevL = 0;

			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				prevL = uid.getText().toString().length();
			}

			public void afterTextChanged(Editable etext) {
				int length = etext.length();
				if (prevL < length) {
					// A dash follows the 3rd, 7th and 14th digits. For example, typing "123" gives
					// "123-" (length 4), four more digits reach length 8 and get a dash, and seven
					// more reach 16. The appended dash fires the watcher again, but prevL is then
					// one less than the new length, which is not in the set, so it does not loop.
					if (length == 3 || length == 8 || length == 16) {
						etext.append("-");
					}
				}
			}
		});
		// Applies the same dash insertion to the activation form's Emirates ID, with its own
		// length counter.
		emirate_id.addTextChangedListener(new TextWatcher() {
			int prevLL = 0;

			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				prevLL = emirate_id.getText().toString().length();
			}

			public void afterTextChanged(Editable etext) {
				int length = etext.length();
				if (prevLL < length) {
					if (length == 3 || length == 8 || length == 16) {
						etext.append("-");
					}
				}
			}
		});
		b_verify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first failing check wins. The Emirates ID is required only while its field
				// is shown, and it is hidden after switching to card verification. The card
				// field's message depends on card_id_type.
				if (uid.getText().toString().length() == 0 && uid.isShown()) {
					uid.requestFocus();
					uid.setError("please enter Emirates ID");
				} else if (edt_employe.getText().toString().length() == 0 && edt_employe.isShown() && card_id_type == "card no") {
					edt_employe.requestFocus();
					edt_employe.setError("please enter card Number");
				} else if (edt_employe.getText().toString().length() == 0 && edt_employe.isShown() && card_id_type == "UID") {
					edt_employe.requestFocus();
					edt_employe.setError("please enter UID");
				} else if (dobE.getText().toString().length() == 0) {
					dobE.requestFocus();
					dobE.setError("please select D.O.B");
				} else {
					// The mode comes from the uid field's visibility, which Verify's "use card
					// instead" answer turns off.
					if (uid.isShown()) {
						str_verifie = "emirates";
					} else {
						str_verifie = "card_id";
					}

					new Verify(UserRegister.this).execute();
				}

			}
		});
		user_register = (Button) findViewById(R.id.activate);
		back = (ImageView) findViewById(R.id.back);
		btn_uid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Switching the kind of identifier clears the field, so a value typed for one kind
				// is not sent as the other. The two colours swap between the buttons to mark the
				// active choice.
				card_id_type = "UID";
				txt_card.setText("UID");
				edt_employe.setHint("UID");
				btn_uid.setBackgroundColor(Color.parseColor("#37BBB9"));
				btn_card_no.setBackgroundColor(Color.parseColor("#2C8283"));
				edt_employe.setText("");
			}
		});

		btn_card_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Restores card-number mode, the default, with the matching label, hint and button
				// highlight.
				card_id_type = "card no";
				txt_card.setText("Card Number");
				edt_employe.setHint("Card Number");
				btn_uid.setBackgroundColor(Color.parseColor("#2C8283"));
				btn_card_no.setBackgroundColor(Color.parseColor("#37BBB9"));
				edt_employe.setText("");

			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();

			}
		});
		user_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Checks run in order and stop at the first failure. The email must be present and
				// pass emailValidator, and the mobile must be 8 to 12 characters inclusive, so 7
				// digits are rejected and 12 are accepted. The Emirates ID must pass
				// emIdValidator, and an emirate must be chosen.
				if (email.getText().toString().length() == 0) {
					email.requestFocus();
					email.setError("Enter email id");
				} else if (!CommonFunctions.emailValidator(email.getText().toString().trim())) {
					email.requestFocus();
					email.setError("Enter valid email id");
				} else if (mobile.getText().toString().length() == 0) {
					mobile.requestFocus();
					mobile.setError("Enter mobile number");
				} else if (mobile.getText().toString().length() < 8) {
					mobile.requestFocus();
					mobile.setError("Enter valid mobile number");
				} else if (mobile.getText().toString().length() > 12) {
					mobile.requestFocus();
					mobile.setError("Enter valid mobile number");
				} else if (emirate_id.getText().toString().length() == 0) {
					emirate_id.requestFocus();
					emirate_id.setError("Enter Emirate Id");
				} else if (!CommonFunctions.emIdValidator(emirate_id.getText().toString())) {
					emirate_id.requestFocus();
					emirate_id.setError("Enter valid emirate id");
				} else if (emirate == 0) {
					Toast.makeText(UserRegister.this, "Select Emirate residence", Toast.LENGTH_SHORT).show();
				} else if (mType != null && mType.length() != 0 && mType.equals("change_password")) {
                    verifyEmail(email.getText().toString().trim());
                } else {
					// The Activation constructor reads the form fields here, on the UI thread,
					// before the task starts.
					new Activation(getApplicationContext()).execute();
				}
			}
		});
		dobE.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog's picker starts at today, and every date change rewrites dobE
				// immediately.
				final Dialog dialog = new Dialog(UserRegister.this);
				dialog.setContentView(R.layout.datepic);
				dialog.setTitle("Date Of Birth");
				final DatePicker dte = (DatePicker) dialog.findViewById(R.id.dp);
				TextView txtClick = (TextView) dialog.findViewById(R.id.txt_ok);
				dialog.show();
				Calendar c = Calendar.getInstance();
				int cyear = c.get(Calendar.YEAR);
				int cmonth = c.get(Calendar.MONTH);
				int cday = c.get(Calendar.DAY_OF_MONTH);
				dte.init(cyear, cmonth, cday, new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						Calendar calendar = Calendar.getInstance();
						// Zeroing the time first also clears the milliseconds, which the
						// six-argument set below does not touch, so the date has no leftover time
						// of day.
						calendar.setTimeInMillis(0);

						calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
						Date chosenDate = calendar.getTime();

						// The field shows English day-month-name-year text, for example
						// "05-Mar-1990", which Verify.onPreExecute later parses back.
						SimpleDateFormat dobFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

						String dobText = dobFormat.format(chosenDate);
						// The field ends up holding a newline followed by the date text; Verify
						// trims it before parsing.
						dobE.setText("\n");
						dobE.setText(dobE.getText() + dobText);
					}
				});

				txtClick.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// OK only closes the dialog, because the change listener has already
						// written the date. If the date was never changed, the field keeps its
						// previous text.
						dialog.dismiss();
					}
				});

			}
		});
	}

    /**
     * Sends a GET with act=ValidateEmail, the stored maxid and the URL-encoded email. success 1
     * shows the server message and starts activation. success 0 asks whether to change the
     * password: Yes starts activation and No clears the email. Any other code shows the server
     * message. A network error or unparseable JSON shows a generic message.
     */
    private void verifyEmail(final String str_email) {
        final ProgressDialog progress = ProgressDialog.show(UserRegister.this, "Processing", "Please wait for a second");
        String str_maxid = pref.getString("maxid");
        // A fresh queue is made per call and stopped in both callbacks once the single reply
        // arrives.
        final RequestQueue requestQueue = Volley.newRequestQueue(UserRegister.this);
        // Only the email is URL-encoded; the maxid saved by Verify is inserted as stored.
        String url = Scripts.ClaimStatus() + "?act=ValidateEmail&maxid=" + str_maxid + "&email=" + Uri.encode(str_email);

        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                progress.dismiss();
                Log.d("password change", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // getInt throws if "success" is missing or not numeric, which lands in the
                    // generic catch below.
                    if (obj.getInt("success") == 1) {
                        progress.dismiss();
                        Toast.makeText(UserRegister.this, obj.getString("message"), Toast.LENGTH_LONG).show();
                        new Activation(getApplicationContext()).execute();
                    } else if (obj.getInt("success") == 0) {
                        progress.dismiss();
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UserRegister.this);
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setMessage("You are already registered with another email Id. Do you want to change your login Password.");
                        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                new Activation(getApplicationContext()).execute();
                            }
                        });

                        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                email.setText("");
                            }
                        });
                        alertDialogBuilder.show();
                    } else {
                        Toast.makeText(UserRegister.this, obj.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Log.d("JSON", "" + e);
                    Toast.makeText(UserRegister.this, "Something went wrong", Toast.LENGTH_LONG).show();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestQueue.stop();
                        progress.dismiss();
                        Log.d("pass change", "" + error);
                        Toast.makeText(UserRegister.this, "Something went wrong", Toast.LENGTH_LONG).show();
                    }
                }
        );
        requestQueue.add(strReq);
    }

	@SuppressWarnings("resource")
	public class Verify extends AsyncTask<Void, Void, String> {
		String user_id;
		String dob;
		String card_id_str;
		JSONObject object = null;
		String entityString;
		Context context;
		ProgressDialog progressDialog;

		public Verify(Context context) {
			this.context = context;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			@SuppressLint("SimpleDateFormat")
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			// uid_st temporarily holds the typed Emirates ID; a successful reply replaces it with
			// the server uid.
			uid_st = user_id = uid.getText().toString().trim();
			card_id_str = edt_employe.getText().toString();

			// The text is trimmed to drop the leading newline, parsed by the deprecated
			// Date(String) constructor, and reformatted as yyyy-MM-dd for the request.
			dob = sf.format(new Date(dobE.getText().toString().trim()));
			progressDialog = ProgressDialog.show(UserRegister.this, "Verifying", "Please wait for a second");
		}

		protected String doInBackground(Void... params) {
			Map<String, Object> values = new HashMap<String, Object>();
			// Maps the mode string to 0 or 1. Any other value leaves -1, so no request is sent,
			// null is returned, and onPostExecute only dismisses the progress dialog.
			int i = -1;
			switch (str_verifie) {
				case "emirates":
					i = 0;
					break;
				case "card_id":
					i = 1;
					break;
			}
			switch (i) {
				case 0:
					values.put("emirates_id", user_id);
					values.put("dob", dob);
					values.put("act", "VerifyUsr");

					entityString = JSONParser.httpService(Scripts.corporate_login(), values, "GET");
					break;
				case 1:
					// Card mode sends the value under card_uid or card_id according to the toggle,
					// always together with dob and act=VerifyUsr.
					if (card_id_type == "UID") {
						values.put("card_uid", card_id_str);
						values.put("dob", dob);
						values.put("act", "VerifyUsr");
					} else {
						values.put("card_id", card_id_str);
						values.put("dob", dob);
						values.put("act", "VerifyUsr");
					}

					entityString = JSONParser.httpService(Scripts.corporate_login(), values, "GET");
					break;
			}
			return entityString;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result skips parsing. The progress dialog is dismissed after the try block,
			// so it also closes on a JSONException.
			if (result != null) {

				try {
					object = new JSONObject(result);

					// Reply codes: 1 means matched, 2 means the Emirates ID is unknown, and any
					// other code shows resp.error.
					if (object.getInt("success") == 1) {
						// Pre-fills the activation form with the verified Emirates ID. In card
						// mode the uid field was cleared, so this writes an empty string.
						emirate_id.setText(uid.getText().toString().trim());
						// The server uid becomes the cardid that Activation sends, and maxid is
						// saved for verifyEmail.
						uid_st = object.getJSONObject("resp").getString("uid");
						String maxid = object.getJSONObject("resp").getString("maxid");
						pref.storeString("maxid", maxid);

						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UserRegister.this);
						alertDialogBuilder.setCancelable(false);
						alertDialogBuilder.setMessage("Are you " + object.getJSONObject("resp").getString("name") + "?");

						// Confirming moves to the activation stage. The verify section becomes
						// INVISIBLE, which keeps its space, while layout is removed with GONE, and
						// the activation section is shown.
						alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								uid.setText(null);
								dobE.setText(null);
								verify.setVisibility(View.INVISIBLE);
								header.setText("Member Registration");
								activate.setVisibility(View.VISIBLE);
								layout.setVisibility(View.GONE);

							}
						});

						// Denying clears the inputs and shows a support message, leaving the user
						// on the verification stage.
						alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								uid.setText(null);
								dobE.setText(null);
								Toast.makeText(UserRegister.this, "Please Call our Support Team 24/7 at Toll Free: 800 5550100 for assistance", Toast.LENGTH_LONG).show();
							}
						});
						alertDialogBuilder.show();
					} else if (object.getInt("success") == 2) {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UserRegister.this);
						alertDialogBuilder.setCancelable(false);
						alertDialogBuilder.setMessage("Your Emirates ID " + " not available in our database .You can use " + " your Card " + "  Number / UID to verify .");

						// Accepting switches to card mode by hiding the uid field, so the next
						// verify click sets str_verifie to "card_id" and the button reads
						// "Submit".
						alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								dialog.cancel();
								card_layout.setVisibility(View.VISIBLE);
								uid.setText(null);
								card_layout.setVisibility(View.VISIBLE);
								uid.setVisibility(View.GONE);
								txt_emirates.setVisibility(View.GONE);
								card_layoutt.setVisibility(View.VISIBLE);
								b_verify.setText("Submit");

							}
						});

						alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

						alertDialogBuilder.show();

					} else {
						Toast.makeText(UserRegister.this, object.getJSONObject("resp").getString("error"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			progressDialog.dismiss();
		}

	}


	/**
	 * The constructor copies the form into the outer fields on the creating thread; both call
	 * sites run on the UI thread. The request sends those values plus uid_st as cardid with
	 * act=UsrActivation. success 1 confirms and closes the screen, "0" means already registered,
	 * and any other code clears the form and shows resp.error.
	 */
	public class Activation extends AsyncTask<Void, Void, String> {
		String user_id;
		String pass;
		JSONObject object = null;
		String entityString;
		Context context;
		ProgressDialog progressDialog;

		public Activation(Context context) {
			this.context = context;
			emailS = email.getText().toString().trim();
			mobileS = mobile.getText().toString().trim();
			emirate_id_S = emirate_id.getText().toString().trim();
			// Sends the emirate name, not the index; for example, position 6 sends "Sharjah".
			emirate_res_S = emi_res[emirate];
		}

		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(UserRegister.this, "Requesting Activation", "Please wait for a second");
		}

		protected String doInBackground(Void... params) {
			Map<String, Object> values = new HashMap<String, Object>();

			values.put("email", emailS);
			values.put("mobile", mobileS);
			values.put("emirates_id", emirate_id_S);
			values.put("emirate_residence", emirate_res_S);
			values.put("cardid", uid_st);
			values.put("act", "UsrActivation");
			entityString = JSONParser.httpService(Scripts.corporate_login(), values, "GET");
			return entityString;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed before parsing, so the reset branch below can show a new
			// one.
			progressDialog.dismiss();
			if (result != null) {

				try {
					object = new JSONObject(result);
					// Code 1 is read with getInt, but code 0 is compared as text. getString
					// returns the string form of a number, so a numeric 0 or a string "0" both
					// match.
					if (object.getInt("success") == 1) {
						AlertDialog.Builder builder1 = new AlertDialog.Builder(UserRegister.this);
						builder1.setMessage("Enrolment details have been saved. \n" + object.getJSONObject("resp").getString("error")
								+ ", Please check your email and Login Healthnet Member App after generating password by that link.");
						builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								finish();
							}
						});
						builder1.show();
					} else if (object.getString("success").equals("0")) {
						// The form is cleared whichever way the already-registered case goes next.
						email.setText("");
						mobile.setText("");
						emirate_id.setText("");
						emirate_res.setSelection(0);
						if (mType != null && mType.length() != 0 && mType.equals("change_password")) {
							// Requests a password reset with the regid and cardid from the reply.
							// An OK or ERROR status shows resp through showAlert, which closes the
							// screen. Any other status or unparseable reply is only logged.
							String regid = object.getJSONObject("resp").getString("regid");
                            String cardid = object.getJSONObject("resp").getString("cardid");
                            // Replaces the field with a new progress dialog, which the listener
                            // below dismisses.
                            progressDialog = ProgressDialog.show(UserRegister.this, "Processing", "Please wait...");
                            final RequestQueue requestQueue = Volley.newRequestQueue(UserRegister.this);
                            String url = Scripts.ClaimStatus() + "?act=resetPassword&card_id=" + cardid + "&id=" + regid;

                            StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    requestQueue.stop();
                                    progressDialog.dismiss();
                                    Log.d("password change", response);
                                    try {
                                        JSONObject obj = new JSONObject(response);
                                        if (obj.getString("status").equals("OK")) {
                                            showAlert(obj.getString("resp"));
                                        } else if (obj.getString("status").equals("ERROR")) {
                                            showAlert(obj.getString("resp"));
                                        }
                                    } catch (Exception e) {
                                        Log.d("JSON", "" + e);
                                    }
                                }
                            },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            requestQueue.stop();
                                            progressDialog.dismiss();
                                            Log.d("pass change", "" + error);
                                        }
                                    }
                            );
                            requestQueue.add(strReq);
						} else {
							showAlert("You are already registered, Please Log in");
						}
					} else {
						email.setText("");
						mobile.setText("");
						emirate_id.setText("");
						emirate_res.setSelection(0);
						Toast.makeText(UserRegister.this, object.getJSONObject("resp").getString("error"), Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * Shows a record-not-matched alert whose OK button clears every input field, including fname,
	 * lname and card_id.
	 */
	public void alertBox() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UserRegister.this);
		alertDialogBuilder.setTitle("Alert");

		alertDialogBuilder.setMessage("Record not matched ,Please contact to Healthnet Support");
		alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				dialog.cancel();
				fname.setText(null);
				lname.setText(null);
				card_id.setText(null);
				mobile.setText(null);
				emirate_id.setText(null);
				email.setText(null);
				dobE.setText(null);
			}
		});
		alertDialogBuilder.show();

	}

    /**
     * The dialog cannot be cancelled, and OK finishes the activity, so every path that calls this
     * ends the screen.
     */
    public void showAlert(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UserRegister.this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(message);

        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                finish();
            }
        });

        alertDialogBuilder.show();
    }

	@SuppressWarnings("deprecation")
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			int year, month, day;
			if (dobE.getText().toString().equals("")) {
				final Calendar calendar = Calendar.getInstance();
				year = calendar.get(Calendar.YEAR);
				// Calendar months are 0-based, so 1 is added here to match the parsed branch; the
				// constructor below subtracts it again.
				month = calendar.get(Calendar.MONTH) + 1;
				day = calendar.get(Calendar.DAY_OF_MONTH);
				Log.i("TAG", "onCreateDialog: " + year + "--" + month + "---" + day);
			} else {

				String dobText = dobE.getText().toString();
				SimpleDateFormat dobFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
				Date date = null;
				try {
					date = dobFormat.parse(dobText);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Reformatting to numbers lets the parts be split. For example, "05-Mar-1990"
				// becomes "05-03-1990", giving day 5, month 3 and year 1990, and the dialog
				// receives month index 2.
				SimpleDateFormat numericFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
				String numericDate = numericFormat.format(date);

				String[] dateParts = numericDate.split("-");

				day = Integer.parseInt(dateParts[0]);
				month = Integer.parseInt(dateParts[1]);
				year = Integer.parseInt(dateParts[2]);
				Log.i("TAG2", "onCreateDialog: " + year + "--" + month + "---" + day);
			}
			// Create a new instance of DatePickerDialog and return it

			DatePickerDialog mDateTimePicker = new DatePickerDialog(getActivity(), this, year, month - 1, day);
			// The maximum date is now, which stops a future date of birth from being picked.
			mDateTimePicker.getDatePicker().setMaxDate(System.currentTimeMillis());

			return mDateTimePicker;
		}

		/**
		 * The dialog's month is already 0-based and goes straight into Calendar.set. The date is
		 * formatted as yyyy-MM-dd, passed through CommonFunctions.getDateNTime, and that result is
		 * written to dobE.
		 */
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Do something with the date chosen by the user
			Date date = new Date();
			Calendar cal = Calendar.getInstance();
			// Only year, month and day are set, so the calendar keeps the current time of day.
			cal.set(year, month, day);
			Log.i("TAG3", "onCreateDialog: " + year + "--" + month + "---" + day);
			date.setTime(cal.getTimeInMillis());
			SimpleDateFormat fmt2 = new SimpleDateFormat("yyyy-MM-dd");

			dobE.setText(CommonFunctions.getDateNTime(fmt2.format(date)));

		}

	}
}
