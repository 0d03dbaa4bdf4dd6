/*
 * Forwards every broadcast it receives to GcmIntentService under a wake lock by readdressing the
 * same intent, so the push extras reach the service unchanged.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives a GCM push (com.google.android.c2dm.intent.RECEIVE) and hands it, holding a wake lock, to
 * GcmIntentService, which releases the lock with completeWakefulIntent when it is done.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // An explicit component in this package turns the received intent into a start request for
        // that service.
        ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        startWakefulService(context, intent.setComponent(comp));
        setResultCode(Activity.RESULT_OK);
    }
}
