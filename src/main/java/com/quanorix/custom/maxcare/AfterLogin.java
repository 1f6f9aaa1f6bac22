/*
 * Shows a two-tile menu with back and logout controls, and loads the member profile before the
 * tiles lead anywhere. On creation, if the device is connected, PersonalDetail requests
 * GetMemberProfile for the stored card_id. While that request is pending, or after it fails,
 * tapping a tile only shows a "reopen page" toast. A response with success 1 is saved under
 * personal_json, and gridClick swaps in the listener that opens MemberDetailActivity or Webview1.
 * Logout asks for confirmation, calls clearAll on preferences and clear on the database handler,
 * sets login_key to 0 and returns to SplashActivity.
 */
package com.quanorix.custom.maxcare;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quanorix.custom.maxcare.adapter.CustomGrid;
import com.quanorix.custom.maxcare.util.CommonFunctions;
import com.quanorix.custom.maxcare.util.JSONParser;
import com.quanorix.custom.maxcare.util.Scripts;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AfterLogin extends AppCompatActivity {
    Preferences preferences;
    /**
     * Tile labels, in the same order as imageID; the click switches rely on index 0 being Profile
     * and index 1 Health Card.
     */
    String[] web = {
            "Profile", "Health Card"

    } ;

    int[] imageID = {
            R.drawable.personal_detail,
            R.drawable.member_card
    }; GridView grid;

    DatabaseHandler db;
    ImageView back;
    Button logout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_login);
        CustomGrid adapter = new CustomGrid(AfterLogin.this, web, imageID);
        logout=(Button) findViewById(R.id.logout);
        preferences = new Preferences(this);
        db = new DatabaseHandler(this);
        back=(ImageView)findViewById(R.id.back);
        // Any touch event, including the first press, finishes the activity, and returning true
        // consumes it so no click follows.
        back.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return true;
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AfterLogin.this);
                alertDialogBuilder.setTitle("Logout");
                alertDialogBuilder.setMessage("Do you want to logout?");

                alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        // clearAll runs before login_key is written, so the 0 stored here is kept;
                        // finish afterwards drops this screen so back does not return to it.
                        preferences.clearAll();
                        db.clear();
                        preferences.storeInt("login_key",0);
                        Intent intent=new Intent(AfterLogin.this,SplashActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

                alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            }
        });
        grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(adapter);
        // Placeholder listener: positions 0 and 1 only show a toast until gridClick replaces it
        // after a successful profile load.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:



                        Toast.makeText(AfterLogin.this, "Please reopen page. " +
                                        "Page is not loaded because of slow internet.",
                                Toast.LENGTH_LONG).show();
                        break;

                    case 1:


                        Toast.makeText(AfterLogin.this, "Please reopen page. " +
                                        "Page is not loaded because of slow internet.",

                                Toast.LENGTH_LONG).show();

                        break;

                }


            }
        });

        // Without a connection no request is made, so the placeholder listener stays for the life
        // of this activity.
        if(CommonFunctions.isConnected(this)){
            PersonalDetail logi=new PersonalDetail(this);
            logi.execute();
        }
        else {
            CommonFunctions.showDialog(AfterLogin.this, "Unavailable Network",
                    "Please connect your device to Internet");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Replaces the grid's click listener. It is called only from PersonalDetail.onPostExecute when
     * the response has success 1, so navigation unlocks only after the profile JSON is stored.
     */
    public void gridClick(){
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:


                        Intent intent0 = new Intent(AfterLogin.this, MemberDetailActivity.class);
                        startActivity(intent0);
                        break;

                    case 1:
                        Intent intent = new Intent(AfterLogin.this, Webview1.class);
                        startActivity(intent);
                        break;

                }


            }
        });
    }


    /**
     * Inner, non-static task so it can read preferences, show its dialog on AfterLogin.this and
     * call gridClick from the UI thread in onPostExecute.
     */
    public class PersonalDetail extends AsyncTask<Void, Void, String>{
        Context context;
        String user_id;
        String pass;
        String entityString;
        JSONObject object=null;
        ProgressDialog progressDialog;

        public PersonalDetail(Context context){
            this.context=context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(AfterLogin.this,
                    "Loading", "Please wait for second");

        }
        @Override
        protected String doInBackground(Void... params) {
            // Request fields are cardid from preferences and act GetMemberProfile, sent as a GET
            // to the corporate_login script; the raw response string, possibly null, goes to
            // onPostExecute.
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("cardid", preferences.getString("card_id"));
            param.put("act", "GetMemberProfile");
            entityString = JSONParser.httpService(Scripts.corporate_login(), param, "get");
            return entityString;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if(result!=null) {
                    // A success other than 1 changes nothing and shows nothing, and null shows
                    // "OOPs!!". Unparsable JSON or a missing success key lands in the catch, and
                    // the progress dialog is dismissed on each of these paths.
                    JSONObject jsonObject = new JSONObject(result);
                    int success = jsonObject.getInt("success");
                        if (success == 1) {
                            preferences.storeString("personal_json", result);
                            gridClick();
                        }
                }
                else {
                    Toast.makeText(AfterLogin.this, "OOPs!!", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                progressDialog.dismiss();
            }
            progressDialog.dismiss();

        }
    }


}
