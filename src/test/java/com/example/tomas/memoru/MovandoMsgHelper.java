package com.example.tomas.memoru;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Shared steps of the ratings, messages, notifications and push tests. */
final class MovandoMsgHelper {

    /** The stand-in's port: the test JVM's proxy port (18642). */
    static final int PORT = Integer.getInteger("http.proxyPort", 18642);

    private MovandoMsgHelper() {
    }

    /** Logs in through the real Login screen (request 10); returns the Login activity. */
    static Activity login(String email, String pw) {
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.EditText_usuario)).setText(email);
        ((EditText) login.findViewById(R.id.EditText_pw)).setText(pw);
        login.findViewById(R.id.but_L_Login).performClick();
        formu(login);
        return login;
    }

    /** Runs Formu_mapas with this request against the stand-in and returns it once finished. */
    static Activity runFormu(Intent request) {
        Activity formu = Robolectric.buildActivity(Formu_mapas.class, request).setup().get();
        long end = System.currentTimeMillis() + 15000;
        while (!formu.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("Formu_mapas did not finish", formu.isFinishing());
        return formu;
    }

    /** Sends the caller's pending request through Formu_mapas, hands the answer back; returns the trans sent. */
    static String formu(Activity caller) {
        ShadowActivity sc = shadowOf(caller);
        ShadowActivity.IntentForResult sent = sc.getNextStartedActivityForResult();
        while (sent.requestCode < 0) { // plain startActivity calls are listed too
            sent = sc.getNextStartedActivityForResult();
        }
        Activity formu = runFormu(sent.intent);
        sc.receiveResult(sent.intent, shadowOf(formu).getResultCode(), shadowOf(formu).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return sent.intent.getStringExtra("trans");
    }

    /** Taps row i of a list, as the user does. */
    static void tapRow(ListView lv, int i) {
        View row = lv.getAdapter().getView(i, null, lv);
        lv.performItemClick(row, i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the positive button of the latest dialog (its listener runs from the main looper). */
    static void yes() {
        android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String read(android.content.Context a, String name) throws Exception {
        File f = new File(a.getFilesDir(), name);
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
    }

    static void write(android.content.Context a, String name, String text) throws Exception {
        Files.write(new File(a.getFilesDir(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
