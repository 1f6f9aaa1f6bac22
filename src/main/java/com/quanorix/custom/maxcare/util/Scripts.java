/*
 * Builds the endpoint URLs the app calls, each from one shared base that a JVM system property can
 * redirect without code changes.
 */
package com.quanorix.custom.maxcare.util;

/**
 * Every method returns baseUrl() + "claimStatus.php". The base is the system property
 * "maxcare.api.url" when set, else mainUrl.
 */
public class Scripts {
    /**
     * Ends with a slash because file names are appended directly; an overriding property value
     * needs the same.
     */
    static final String mainUrl = "https://www.healthportal.example/api/";

    /**
     * The property is read on each call, so setting it at runtime affects every URL built
     * afterwards.
     */
    public static String baseUrl() {
        return System.getProperty("maxcare.api.url", mainUrl);
    }

    public static String HelpScript() {
        return baseUrl() + "claimStatus.php";
    }

    public static String Sendgrienancedata() {
        return baseUrl() + "claimStatus.php";
    }


    public static String ClaimStatus() {
        return baseUrl() + "claimStatus.php";
    }

    public static String Cardstatus() {
        return baseUrl() + "claimStatus.php";
    }


    public static String CheckInScript() {
        return baseUrl() + "claimStatus.php";
    }


    public static String corporate_login() {
        return baseUrl() + "claimStatus.php";
    }


}
