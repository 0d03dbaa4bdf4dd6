package com.example.tomas.memoru;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;

import appserver.AppServer;

/** For the login/menu tests: runs a request through the real Formu_mapas; logs in through the real Login. */
final class MovandoLoginHelper {

    /** Starts the stand-in server on the proxy port, waiting while another test run holds the port. */
    static AppServer startServer() throws InterruptedException {
        long end = System.currentTimeMillis() + 300000;
        while (true) {
            try {
                return AppServer.start(18642);
            } catch (IllegalStateException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    /** Takes the Formu_mapas request the caller started, runs it against the stand-in server and hands back its result. */
    static void runRequest(Activity caller) throws InterruptedException {
        Intent req = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).getNextStartedActivity(); // the same start, off the plain list too
        Formu_mapas f = Robolectric.buildActivity(Formu_mapas.class, req).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (!f.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer to " + req.getStringExtra("trans"), f.isFinishing());
        shadowOf(caller).receiveResult(req, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types e-mail and password into Login, taps "Ingresar" and runs request 10; returns Login. */
    static Login typeAndLogIn(String email, String pw) throws InterruptedException {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.EditText_usuario)).setText(email);
        ((EditText) login.findViewById(R.id.EditText_pw)).setText(pw);
        login.findViewById(R.id.but_L_Login).performClick();
        runRequest(login);
        return login;
    }

    /** Logs in and starts Main as Login does. */
    static Main logIn(String email, String pw) throws InterruptedException {
        return startMain(shadowOf(typeAndLogIn(email, pw)).getNextStartedActivity());
    }

    /** Starts Main with the intent Login sent; what Main starts itself (the session save) is taken off the list. */
    static Main startMain(Intent intent) {
        Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        return main;
    }
}
