package com.quanorix.custom.maxcare.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommonFunctions {

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        return netInfo != null && netInfo.isConnected();
    }

    public static void showDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("OK", null).show();
    }

    public static boolean emailValidator(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Emirates ID as the screens type it: 784-1234-1234567-1. */
    public static boolean emIdValidator(String id) {
        return id.matches("784-\\d{4}-\\d{7}-\\d");
    }

    /** "yyyy-MM-dd" (a time part after it is ignored) as "dd-MMM-yyyy" in English; other text as it is. */
    public static String getDateNTime(String date) {
        try {
            return new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH)
                    .format(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /** Now as "hh:mm:ss a", in the default locale as UserRegister parses it. */
    public static String gettime() {
        return new SimpleDateFormat("hh:mm:ss a").format(new Date());
    }

    /** Whether one of the rows already carries this "name". */
    public static boolean hasName(List<? extends Map<String, String>> rows, String name) {
        for (Map<String, String> row : rows) {
            if (name.equals(row.get("name"))) return true;
        }
        return false;
    }
}
