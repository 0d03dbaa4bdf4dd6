// Stand-in for Google Play services' ConnectionResult (part of Google Play services on the device, not
// rebuilt here). Only the code the app compares with.
package com.google.android.gms.common;

public class ConnectionResult {

    /** Google Play services is present and usable. */
    public static final int SUCCESS = 0;
}
