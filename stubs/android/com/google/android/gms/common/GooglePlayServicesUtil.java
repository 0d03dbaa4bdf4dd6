// Stand-in for Google Play services' availability check (Google Play services is a host program on a
// real device, not rebuilt here). The device this app runs on here always has it, so the check answers
// SUCCESS.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** Only called with an error code, which this stand-in never answers. */
    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("Google Play services no está disponible (" + errorCode + ").").create();
    }
}
