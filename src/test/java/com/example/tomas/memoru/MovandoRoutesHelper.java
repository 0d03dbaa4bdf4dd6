package com.example.tomas.memoru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import appserver.AppServer;

/** For the vehicle and route tests: real requests through Formu_mapas, real log-in, the Mapas tab. */
final class MovandoRoutesHelper {

    /** Starts the stand-in server, waiting while another test run on this machine holds its port. */
    static AppServer startServer() throws InterruptedException {
        for (int i = 0; ; i++) {
            try {
                return AppServer.start(18642);
            } catch (IllegalStateException e) {
                if (i == 300) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the Formu_mapas request the caller started against the stand-in server and hands back its result. */
    static void request(Activity caller) throws InterruptedException {
        idle();
        Intent req = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(Formu_mapas.class.getName(), req.getComponent().getClassName());
        Formu_mapas f = Robolectric.buildActivity(Formu_mapas.class, req).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (!f.isFinishing() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("no answer to " + req.getStringExtra("trans"), f.isFinishing());
        shadowOf(caller).receiveResult(req, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
        idle();
    }

    /** Starts the picker the caller started for a result, lets the test drive it, and hands its result back. */
    static <T extends Activity> void pick(Activity caller, Class<T> cls, java.util.function.Consumer<T> drive) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        T picker = Robolectric.buildActivity(cls, started.intent).setup().get();
        idle();
        drive.accept(picker);
        idle();
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** Logs in through Login and starts Main as Login does. */
    static Main logIn(String email, String pw) throws InterruptedException {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.EditText_usuario)).setText(email);
        ((EditText) login.findViewById(R.id.EditText_pw)).setText(pw);
        login.findViewById(R.id.but_L_Login).performClick();
        request(login);
        return Robolectric.buildActivity(Main.class, started(login, Main.class)).setup().get();
    }

    /** Logs in, opens Main's "Mapas" tab, taps one of its entries and starts the segundoM it opens. */
    static segundoM openFromMapasTab(String email, String pw, int entry) throws InterruptedException {
        Main main = logIn(email, pw);
        main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(2));
        idle();
        Fragment mapas = main.getSupportFragmentManager().findFragmentByTag("Mapas");
        assertTrue(mapas instanceof FragmentsMapas);
        mapas.getView().findViewById(entry).performClick();
        return Robolectric.buildActivity(segundoM.class, started(main, segundoM.class)).setup().get();
    }

    /** The next activity of class cls that a started (others it started meanwhile are skipped). */
    static Intent started(Activity a, Class<?> cls) {
        Intent i;
        do {
            i = shadowOf(a).getNextStartedActivity();
        } while (i != null && !cls.getName().equals(i.getComponent().getClassName()));
        assertTrue("not started: " + cls.getSimpleName(), i != null);
        return i;
    }

    static void tap(Activity a, int listId, int position) {
        ListView l = (ListView) a.findViewById(listId);
        shadowOf(l).populateItems();
        l.performItemClick(l.getAdapter().getView(position, null, l), position, 0);
        idle();
    }

    static int count(Activity a, int listId) {
        ListView l = (ListView) a.findViewById(listId);
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
    }
}
