/*
 * Shows one member's insurance card, built from a JSON profile cached in preferences under
 * "personal_json", and lets the user share a JPEG snapshot of it. onCreate binds every view first
 * and only then passes the cached string to getJson, which fills the text fields and picks an
 * insurer logo; calling getJson earlier would hit unbound fields. The share button chains
 * getBitmapByView, which renders the card's ScrollView into a file on external storage, with
 * shareBitmap, which offers that file through an ACTION_SEND intent. The back arrow, system back
 * and the home menu item each start Home and finish this activity.
 */
package com.quanorix.custom.maxcare;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quanorix.custom.maxcare.util.CommonFunctions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Webview1 extends AppCompatActivity {
	/**
	 * Display fields for the card; getJson fills them from the member's JSON profile.
	 */
	TextView name,cardNo,empId,policyHolder,category,benefits,additionalInfo,additionalCoverage,coinsurance,networkipop,polEffectiveDate,expiry,insurancecompany;
	LinearLayout three;
	RelativeLayout one,two;
	ImageView back,logo,share,img;
	Preferences preferences;
	/**
	 * Filled in onCreate from the display size; in this class they are only logged.
	 */
	float screenWidth;
	float screenHeight;

	public void onCreate(Bundle savedInstanceBundle) {
		super.onCreate(savedInstanceBundle);
		setContentView(R.layout.card);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		one=(RelativeLayout)findViewById(R.id.one);
		two=(RelativeLayout)findViewById(R.id.two);
		three=(LinearLayout)findViewById(R.id.three);
		preferences = new Preferences(this);

		share=(ImageView)findViewById(R.id.share);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				shareBitmap(getBitmapByView((ScrollView)findViewById(R.id.lay)));
			}
		});
		insurancecompany=(TextView)findViewById(R.id.insurancecompany);
		logo=(ImageView)findViewById(R.id.user_image);
		back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(Webview1.this,Home.class);
				startActivity(intent);
				finish();
			}
		});
		name = (TextView) findViewById(R.id.name);
		cardNo = (TextView) findViewById(R.id.card_no);
		empId = (TextView) findViewById(R.id.employee_id);
		policyHolder = (TextView) findViewById(R.id.policy_holder);
		category = (TextView) findViewById(R.id.category);
		benefits = (TextView) findViewById(R.id.benefits);
		additionalInfo = (TextView) findViewById(R.id.additional_info);
		additionalCoverage = (TextView) findViewById(R.id.additional_coverage);
		coinsurance = (TextView) findViewById(R.id.coinsurance);
		networkipop = (TextView) findViewById(R.id.network_ip_op);
		polEffectiveDate = (TextView) findViewById(R.id.pol_effective_date);
		expiry = (TextView) findViewById(R.id.expiry);

		// A null default means a fresh install with no cached profile shows the layout's empty
		// fields and no logo.
		String data= preferences.getString("personal_json",null);

		if (data!= null) {
			getJson(data);
		}



		// getSize needs API 13 (HONEYCOMB_MR2); older devices fall back to
		// Display.getWidth/getHeight, which give the same pixel sizes.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			getWindowManager().getDefaultDisplay().getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;
			Log.e("x",""+screenWidth);
			Log.e("y",""+screenHeight);
		} else {
			Display d = getWindowManager().getDefaultDisplay();
			screenWidth = d.getWidth();
			screenHeight = d.getHeight();
			Log.e("x",""+screenWidth);
			Log.e("y",""+screenHeight);
		}

	}

	private static final String TAG="Main";
	private ProgressDialog progressBar;
	private WebView webview;








	@Override
	public void onBackPressed() {
		// The default back handling finishes this activity, so Home is started afterwards to
		// replace it rather than just revealing whatever was beneath.
		super.onBackPressed();
		Intent i = new Intent(Webview1.this, Home.class);
		startActivity(i);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		switch (id) {

			case android.R.id.home:
				Intent i=new Intent(Webview1.this,Home.class);
				startActivity(i);
				finish();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Android calls this only when the activity declares that it handles orientation changes
	 * itself; otherwise the activity is recreated and onCreate runs again. Landscape hides layouts
	 * one and two to leave room for the card body.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			one.setVisibility(View.GONE);
			two.setVisibility(View.GONE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			one.setVisibility(View.VISIBLE);
			two.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Fills the card only when "success" is 1, using the first entry of "members_profile". A
	 * missing key, an empty array or a non-numeric INS_ID throws partway through and is caught, so
	 * fields set before the failing line keep their new text while later ones keep their old text.
	 * Any other success value shows a toast and changes nothing.
	 */
	public void getJson(String response){
		try {

			JSONObject profile=new JSONObject(response);

			if (profile.getInt("success")==1){

				// Writes the response back under the same key that onCreate reads, so a successful
				// profile is what the next launch shows.
				preferences.storeString("personal_json", response);

				JSONArray user=profile.getJSONArray("members_profile");

				JSONObject jsonObject=user.getJSONObject(0);

				name.setText(jsonObject.getString("MemberName"));
				cardNo.setText(jsonObject.getString("CardNumber"));
				empId.setText(jsonObject.getString("MembersEmpNo"));
				policyHolder.setText(jsonObject.getString("GroupName"));
				category.setText(jsonObject.getString("PlanCategory"));
				benefits.setText(jsonObject.getString("Benefits"));
				additionalInfo.setText(jsonObject.getString("AdditionalInfo"));
				additionalCoverage.setText(jsonObject.getString("AddtionalCoverage"));
				coinsurance.setText(jsonObject.getString("CoInsurance"));
				networkipop.setText(jsonObject.getString("NetworkIPOP"));
				polEffectiveDate.setText(CommonFunctions.getDateNTime(jsonObject.getString("PolicyEffectiveDate")));
				expiry.setText(CommonFunctions.getDateNTime(jsonObject.getString("PolicyExpiryDate")));
				insurancecompany.setText(jsonObject.getString("InsuranceCompany"));
				// INS_ID arrives as a string. For example "24" parses to 24 and selects drawable
				// two4, while an id with no case such as 3 leaves the logo unchanged.
				int ins_id=Integer.parseInt(jsonObject.getString("INS_ID"));

switch(ins_id)
{
case 22:logo.setImageDrawable(getResources().getDrawable(R.drawable.two2));
	break;
case 23:logo.setImageDrawable(getResources().getDrawable(R.drawable.two3));
	break;
case 24:logo.setImageDrawable(getResources().getDrawable(R.drawable.two4));
	break;
case 25:logo.setImageDrawable(getResources().getDrawable(R.drawable.two5));
	break;
case 26:logo.setImageDrawable(getResources().getDrawable(R.drawable.two6));
	break;
case 27:logo.setImageDrawable(getResources().getDrawable(R.drawable.two7));
	break;
case 1:logo.setImageDrawable(getResources().getDrawable(R.drawable.one));
	break;
case 2:logo.setImageDrawable(getResources().getDrawable(R.drawable.two));
	break;

	default: break;
}

			}else {

				Toast.makeText(this,"OOPs!!",Toast.LENGTH_SHORT).show();

			}


		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the whole scrollable content as a JPEG, not just the visible part. Height is the sum
	 * of the children's heights, so a 2400px child inside a 1280px-tall ScrollView gives a 2400px
	 * bitmap. The view must already be laid out, because a zero width or height makes createBitmap
	 * throw.
	 */
	public final File getBitmapByView(ScrollView v) {
		File dir =new File(Environment.getExternalStorageDirectory().toString()+"/Maxcare");

		if(!dir.exists())
			dir.mkdirs();

		int totalHeight = 0;
		// iterate through all the views add up the total height
		for (int i = 0; i < v.getChildCount(); i++) {
			View vw = v.getChildAt(i);
			totalHeight += vw.getHeight();
			// also set the background white
			v.getChildAt(i).setBackgroundResource(R.color.white);

		}
		// create a bitmap to draw the view
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), totalHeight, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		v.draw(c);
		// Names have minute resolution with a 12-hour "hh", so two shares in the same minute, or
		// at the same clock time twelve hours apart, write to the same file name and the later one
		// replaces the earlier.
		String format = new SimpleDateFormat("yyyyMMddhhmm'_report.jpg'").format(new Date());
		File file = new File(dir, format);
		String m1 = "/sdcard/" + format;
		FileOutputStream out=null;

		try
		{
			out = new FileOutputStream(file);
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		// If the stream could not be opened, nothing is written, yet the File is still broadcast
		// and returned.
		if (out != null) {

			try {
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
			} catch (IOException e) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}

		}

		Uri fileUri = Uri.fromFile(file);
		// Asks the media scanner to index the new image so gallery apps can list it.
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));

		return file;
	}

	private void shareBitmap(File f) {
		try {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
			startActivity(shareIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
