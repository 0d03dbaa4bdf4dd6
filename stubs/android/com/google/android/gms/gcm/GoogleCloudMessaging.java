// Stand-in for Google Cloud Messaging's client (Google's push service, not rebuilt here). register()
// gives this installation a registration id it makes and keeps; getMessageType() reads a received push.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    /** Type of an ordinary push message. */
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String PREFS = "gcm_standin";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /** Registers this installation for pushes and answers its registration id (made once, then kept). */
    public String register(String... senderIds) throws IOException {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("regid", null);
        if (id == null) {
            id = "APA91b" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("regid", id).commit();
        }
        return id;
    }

    /** The type of a received push: its "message_type" extra, or MESSAGE_TYPE_MESSAGE; null if it is no push. */
    public String getMessageType(Intent intent) {
        if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }
}
