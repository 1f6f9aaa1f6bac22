/*
 * Answers whether the device has a connected network, querying the application's connectivity
 * service anew on each call.
 */
package com.quanorix.custom.maxcare.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quanorix.custom.maxcare.app.MyApplication;

public class NetworkUtils {
    static private boolean IS_NETWORK_CONNECTED = false;

    public static boolean isAvailable() {

        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service or no active network both yield false instead of an exception.
        NetworkInfo netInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }


    private static ProgressDialog progress = null;

}
