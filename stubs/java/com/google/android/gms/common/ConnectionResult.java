// Stand-in for the Play services status codes (Google Play services is not available here).
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
}
