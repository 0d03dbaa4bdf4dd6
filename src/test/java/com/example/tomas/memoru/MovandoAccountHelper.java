package com.example.tomas.memoru;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import appserver.AppServer;
import appserver.Users;

/** Shared steps of the account/profile tests: a user, a real log-in, Formu_mapas round trips. */
final class MovandoAccountHelper {

    private MovandoAccountHelper() {
    }

    /** A user with a full profile, as after a completed registration and a saved profile. */
    static Users.User usuario(AppServer s, String email) {
        Users.User u = s.movando().users().add(email, "secreto1", "Ana Paz");
        u.fechaNac = "1990-04-12";
        u.sexo = "F";
        u.pais = "57";
        u.ciudad = "05001";
        u.movil = "3001234567";
        u.nse = "3";
        return u;
    }

    static Variables1 app() {
        return (Variables1) RuntimeEnvironment.getApplication();
    }

    /** Logs in through the Login screen (request 10), which fills the session as the app does. */
    static Variables1 login(String email, String pw) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.EditText_usuario)).setText(email);
        ((EditText) login.findViewById(R.id.EditText_pw)).setText(pw);
        login.findViewById(R.id.but_L_Login).performClick();
        responde(login);
        assertTrue(login.isFinishing());
        return app();
    }

    /** Runs the request the caller just started in Formu_mapas and hands its result back. */
    static void responde(Activity caller) {
        ShadowActivity.IntentForResult r = shadowOf(caller).getNextStartedActivityForResult();
        Activity f = Robolectric.buildActivity(Formu_mapas.class, r.intent).setup().get();
        espera(f::isFinishing);
        shadowOf(caller).receiveResult(r.intent, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (at most 10 s). */
    static void espera(BooleanSupplier c) {
        long fin = System.currentTimeMillis() + 10000;
        while (!c.getAsBoolean() && System.currentTimeMillis() < fin) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", c.getAsBoolean());
    }

    static <T extends Activity> T abre(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static AlertDialog dialogo() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses the dialog's positive button (its handler runs on the main looper). */
    static void acepta() {
        dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String mensaje(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }
}
