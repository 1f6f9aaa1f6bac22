/*
 * Handles Firebase Cloud Messaging callbacks for the app. When a new token arrives, it is stored
 * in Preferences under "token" and, if the user is logged in, sent to the server by DataTask.
 * DataTask posts the card id, token, device model, SDK level and uid to the URL from
 * Scripts.corporate_login() and logs the JSON reply. When a message has a notification payload,
 * its body is shown as a local notification that opens SplashActivity. The preferences field is
 * set only in onNewToken, and DataTask reads it, so DataTask depends on onNewToken having run
 * first.
 */
package com.quanorix.custom.maxcare.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quanorix.custom.maxcare.SplashActivity;
import com.quanorix.custom.maxcare.Preferences;
import com.quanorix.custom.maxcare.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";


    /**
     * Assigned only in onNewToken; DataTask reads it on a background thread.
     */
    Preferences preferences;


    @Override
    public void onNewToken(String newToken) {
        super.onNewToken(newToken);
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        preferences = new Preferences(getApplication());

        Log.d(TAG, "Refreshed token received");

        // Stored whether or not the user is logged in, so it is available afterwards.
        preferences.storeString("token", refreshedToken);

        // Only registered with the server once the user is logged in
        if (preferences.getInt("login_key", 0) == 1)
            sendRegistrationToServer(refreshedToken);

    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {

            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

            // A message with only a data payload produces no notification here.
            sendNotification(remoteMessage.getNotification().getBody());
        }
    }


    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {

        Intent intent = new Intent(this, SplashActivity.class);
        // If SplashActivity is already in the task, the activities above it are closed when the
        // notification is tapped.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        // FLAG_ONE_SHOT lets this pending intent be used only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("MaxCare")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 means each new notification replaces the one still showing.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

    }

    private void sendRegistrationToServer(String token) {

        // doInBackground runs off the main thread, and onPostExecute then runs on the main thread
        // with its result.
        new DataTask().execute(token);

    }


    public class DataTask extends AsyncTask<String, Void, String> {
        String pass, user_id, entityString;
        JSONObject object = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected String doInBackground(String... tokens) {

            Map<String, String> params = new HashMap<>();

            // The card id and uid are read from preferences when the task runs.
            params.put("cardid", preferences.getString("card_id"));
            // tokens[0] must be non-null, because it is trimmed here.
            params.put("DeviceToken", tokens[0].trim());
            params.put("DeviceType", android.os.Build.MODEL);
            params.put("OSType", "Android " + Build.VERSION.SDK_INT);
            params.put("UID", preferences.getString("uid"));
            params.put("act", "UploadDeviceInfo");

            entityString = JSONParser.httpService(
                    Scripts.corporate_login(), params, "");


            return entityString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null reply is ignored. A reply without "success", or without "message" when
            // success is not 1, throws a JSONException that is caught and printed.
            if (result != null) {
                try {
                    object = new JSONObject(result);
                    int success = object.getInt("success");
                    if (success == 1) {
                        Log.i("TAGS", result);
                    } else {
                        Log.i("TAGS", object.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
        }
    }
}
