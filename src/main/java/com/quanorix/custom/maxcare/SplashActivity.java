package com.quanorix.custom.maxcare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.quanorix.custom.maxcare.util.JSONParser;
import com.quanorix.custom.maxcare.util.Scripts;

import java.util.HashMap;
import java.util.Map;

/**
 * Launcher: starts the provider sync, then opens AfterLogin when logged in, else Home.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context keeps the sync alive after this activity finishes.
        new ProvidersTask(getApplicationContext()).execute();
        Preferences pref = new Preferences(this);
        startActivity(new Intent(this, pref.getInt("login_key") == 1 ? AfterLogin.class : Home.class));
        finish();
    }

    /**
     * Asks the server for the providers and hands the reply to Dataservices.
     */
    static class ProvidersTask extends AsyncTask<Void, Void, String> {
        Context context;

        ProvidersTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, Object> param = new HashMap<>();
            param.put("act", "ProvidersList");
            return JSONParser.httpService(Scripts.ClaimStatus(), param, "");
        }

        @Override
        protected void onPostExecute(String reply) {
            if (reply != null)
                context.startService(new Intent(context, Dataservices.class).putExtra("data", reply));
        }
    }
}
