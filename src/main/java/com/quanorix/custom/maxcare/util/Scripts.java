package com.quanorix.custom.maxcare.util;

/**
 * Every method returns a complete literal URL rather than one built from mainUrl, so changing
 * mainUrl alone redirects no request.
 */
public class Scripts {
    static final String mainUrl = "https://www.healthportal.example/api/";

    public static String HelpScript() {
        return "https://www.healthportal.example/api/claimStatus.php";
    }

    public static String Sendgrienancedata() {
        return "https://www.healthportal.example/api/claimStatus.php";
    }


    public static String ClaimStatus() {
        return "https://www.healthportal.example/api/claimStatus.php";
    }

    public static String Cardstatus() {
        return "https://www.healthportal.example/api/claimStatus.php";
    }


    public static String CheckInScript() {
        return "https://www.healthportal.example/api/claimStatus.php";
    }


    public static String corporate_login() {
        return "https://www.healthportal.example/api/claimStatus.php";
    }


}
