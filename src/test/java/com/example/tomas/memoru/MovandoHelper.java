/*
 * Gives the Robolectric tests of the Movando screens their shared steps. These are starting the
 * local AppServer, running the main looper, and replaying the activities a screen started, because
 * Robolectric only records those starts. A screen's request goes out as a for-result start of
 * Formu_mapas. `request` takes that record, runs Formu_mapas against the server until it finishes,
 * and feeds its result back to the caller, so the caller handles the reply as on a device.
 * `login`, `logIn` and `openFromMapasTab` build on each other to reach Main and segundoM. Each
 * helper takes entries off the caller's started-activity lists, so calls must follow the order in
 * which the screen started its activities.
 */
package com.example.tomas.memoru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import appserver.AppServer;
import appserver.Users;

/** Shared steps of the Movando tests: the stand-in server, a real log-in, Formu_mapas round trips, lists, dialogs, files. */
final class MovandoHelper {

    /**
     * Holds only static helpers, so the constructor is private and unused.
     */
    private MovandoHelper() {
    }

    /** Starts the stand-in server on the proxy port, waiting (up to 5 min) while another test run holds the port. */
    static AppServer startServer() {
        // The deadline is 300000 ms, which is 5 minutes. Past it, the last IllegalStateException
        // is rethrown so the test fails instead of waiting forever.
        long end = System.currentTimeMillis() + 300000;
        while (true) {
            try {
                // The port comes from the system property http.proxyPort, or 18642 when it is
                // unset. The rating test briefly sets this same property to 1 to cut the
                // connection.
                return AppServer.start(Integer.getInteger("http.proxyPort", 18642));
            } catch (IllegalStateException e) {
                // An IllegalStateException is taken to mean the port is still held, so start is
                // retried every 200 ms until the deadline.
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                sleep(200);
            }
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt becomes an AssertionError, so the test fails at once instead of looping
            // with the interrupt lost.
            throw new AssertionError(e);
        }
    }

    static Variables1 app() {
        // The test application is the app's Variables1, which holds the session the screens read:
        // id, temporary password, name and vehicles.
        return (Variables1) RuntimeEnvironment.getApplication();
    }

    static void idle() {
        // Runs the tasks queued on the main looper. Clicks, dialog answers and delivered results
        // that post work only take effect after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (at most 15 s). */
    static void waitFor(BooleanSupplier c) {
        // Each round checks the condition, runs the looper and sleeps 10 ms, so work finished
        // elsewhere gets a chance to post back. The limit is 15000 ms.
        long end = System.currentTimeMillis() + 15000;
        while (!c.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            sleep(10);
        }
        // A last idle and check after the loop lets a condition that turned true on the final
        // round pass. Otherwise it fails with "timed out".
        idle();
        assertTrue("timed out", c.getAsBoolean());
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // start-up work has run.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Runs Formu_mapas with this request against the stand-in and returns it once finished. */
    static Activity runFormu(Intent request) {
        Activity formu = open(Formu_mapas.class, request);
        // Finishing is the sign that Formu_mapas has its reply and has set its result code and
        // data.
        waitFor(formu::isFinishing);
        return formu;
    }

    /**
     * Runs the Formu_mapas request the caller started (plain starts listed after it are skipped), takes it off the
     * started-activity list too, hands its result back to the caller; returns the trans sent.
     */
    static String request(Activity caller) {
        idle();
        ShadowActivity sc = shadowOf(caller);
        ShadowActivity.IntentForResult sent = sc.getNextStartedActivityForResult();
        // Records with a negative request code come from plain starts, so they are passed over
        // until the first real for-result start.
        while (sent.requestCode < 0) {
            sent = sc.getNextStartedActivityForResult();
        }
        // Only a Formu_mapas start is accepted as a request; anything else fails the test here.
        assertEquals(Formu_mapas.class.getName(), sent.intent.getComponent().getClassName());
        // The same start can also be next on the plain list. Taking it off by identity keeps
        // `started` and `getNextStartedActivity` from returning it later.
        if (sc.peekNextStartedActivity() == sent.intent) {
            sc.getNextStartedActivity();
        }
        Activity formu = runFormu(sent.intent);
        // Delivers Formu_mapas's result code and data to the caller's onActivityResult, as the
        // framework would.
        sc.receiveResult(sent.intent, shadowOf(formu).getResultCode(), shadowOf(formu).getResultIntent());
        // Lets whatever the caller posts while handling the reply, such as dialogs or list
        // updates, run before the test checks it.
        idle();
        // The trans extra is the request text, for example "60;<id> <pwTemp>;IP" in the rating
        // test. Tests compare it with what they expect to be sent.
        return sent.intent.getStringExtra("trans");
    }

    /** Starts the picker the caller started for a result, lets the test drive it, and hands its result back. */
    static <T extends Activity> void pick(Activity caller, Class<T> cls, Consumer<T> drive) {
        // Unlike `request`, nothing is skipped here, so the picker must be the caller's next
        // for-result start.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        T picker = open(cls, started.intent);
        idle();
        drive.accept(picker);
        idle();
        // The drive step must finish the picker; only then is there a result to hand back.
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** The next activity of class cls that a started (others it started meanwhile are skipped). */
    static Intent started(Activity a, Class<?> cls) {
        Intent i;
        // Entries before the first match are consumed too, so later calls no longer see them.
        do {
            i = shadowOf(a).getNextStartedActivity();
        } while (i != null && !cls.getName().equals(i.getComponent().getClassName()));
        // A null means the list ran out before an activity of that class was found.
        assertTrue("not started: " + cls.getSimpleName(), i != null);
        return i;
    }

    /** A user with a full profile, as after a completed registration and a saved profile. */
    static Users.User usuario(AppServer s, String email) {
        // The password and name are fixed. The fields below are test values written straight into
        // the server's user record.
        Users.User u = s.movando().users().add(email, "secreto1", "Ana Paz");
        u.fechaNac = "1990-04-12";
        u.sexo = "F";
        u.pais = "57";
        u.ciudad = "05001";
        u.movil = "3001234567";
        u.nse = "3";
        return u;
    }

    /** Types e-mail and password into Login, taps "Ingresar" and runs request 10; returns Login. */
    static Login login(String email, String pw) {
        // Each call builds a fresh Login, so repeated log-ins in one test do not share its form
        // fields.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.EditText_usuario)).setText(email);
        ((EditText) login.findViewById(R.id.EditText_pw)).setText(pw);
        // The click starts the log-in request for a result. `request` then runs it and delivers
        // the reply to this Login.
        login.findViewById(R.id.but_L_Login).performClick();
        request(login);
        return login;
    }

    /** Logs in and starts Main as Login does. */
    static Main logIn(String email, String pw) {
        Login login = login(email, pw);
        // Login starts Main only when the log-in succeeded; `started` fails the test otherwise.
        return startMain(started(login, Main.class));
    }

    /** Starts Main with the intent Login sent; what Main starts itself (the session save) is taken off the list. */
    static Main startMain(Intent intent) {
        Main main = open(Main.class, intent);
        // The empty loop body is intended: after it, Main's started list holds only what the
        // test's own taps start.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        return main;
    }

    /** Logs in, opens Main's "Mapas" tab, taps one of its entries and starts the segundoM it opens. */
    static segundoM openFromMapasTab(String email, String pw, int entry) {
        Main main = logIn(email, pw);
        // Index 2 is the "Mapas" tab, from the tab order Tareas, Menú, Mapas checked in the log-in
        // test.
        main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(2));
        idle();
        Fragment mapas = main.getSupportFragmentManager().findFragmentByTag("Mapas");
        assertTrue(mapas instanceof FragmentsMapas);
        // The entry is a view id inside the Mapas fragment's layout; its click starts segundoM,
        // which is then opened with that intent.
        mapas.getView().findViewById(entry).performClick();
        return open(segundoM.class, started(main, segundoM.class));
    }

    /** Taps row position of a list, as the user does. */
    static void tap(Activity a, int listId, int position) {
        ListView l = (ListView) a.findViewById(listId);
        // Makes the ListView create its row views, so performItemClick has an attached child to
        // act on.
        shadowOf(l).populateItems();
        // A fresh row view comes from the adapter, and the position is passed as both the position
        // and the id.
        l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
        idle();
    }

    static int count(Activity a, int listId) {
        ListView l = (ListView) a.findViewById(listId);
        // Returns 0 when no adapter is set yet, for example before any data has been loaded.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
    }

    static AlertDialog dialog() {
        // The most recent AlertDialog shown in this test. If the last action showed none, this is
        // an earlier dialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String dialogMessage() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /** Taps a button of the latest dialog (its click is posted to the main looper). */
    static void answer(int which) {
        dialog().getButton(which).performClick();
        // Runs the posted click so its handler has acted before the test goes on.
        idle();
    }

    /** An app file's text, or null if there is none. */
    static String read(Context c, String name) throws Exception {
        File f = new File(c.getFilesDir(), name);
        // The file is read as UTF-8. A null result lets tests check that a file was never written.
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
    }

    static void write(Context c, String name, String text) throws Exception {
        // Replaces any existing file of that name in the app's files directory.
        Files.write(new File(c.getFilesDir(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
