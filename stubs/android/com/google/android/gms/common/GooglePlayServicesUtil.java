// Stand-in for Google Play services' availability check (Google Play services is a host program on a
// real device, not rebuilt here). The device this app runs on here always has it, so the check answers
// SUCCESS; the error helpers work on the real services' error codes.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

    // Error codes of the real services: missing, update required, disabled (the user can fix these).
    private static final int SERVICE_MISSING = 1;
    private static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    private static final int SERVICE_DISABLED = 3;

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == SERVICE_MISSING || errorCode == SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == SERVICE_DISABLED;
    }

    /** A dialog telling the user what to do about the error; requestCode is kept for the caller's result. */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        String message;
        if (errorCode == SERVICE_MISSING) {
            message = "Esta aplicación necesita Google Play services. Instálalo.";
        } else if (errorCode == SERVICE_VERSION_UPDATE_REQUIRED) {
            message = "Actualiza Google Play services para usar esta aplicación.";
        } else if (errorCode == SERVICE_DISABLED) {
            message = "Activa Google Play services para usar esta aplicación.";
        } else {
            message = "Google Play services no está disponible (" + errorCode + ").";
        }
        return new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("OK", null).create();
    }
}
