/*
 * Tests the "Menú" tab of Main after a real log-in. It checks that every entry starts its screen,
 * that log-out clears the session and returns to Login, and that exit calls System.exit. Two gates
 * are also checked: one for a profile without a country and one after the session was opened
 * elsewhere. `exitOf` catches System.exit with a temporary SecurityManager, so the test JVM keeps
 * running and the status can be asserted. The last test checks the alarm the "Tareas" tab sets and
 * the notification it leads to. setUp gives ana a country and a city, so the country gate stays
 * open unless a test clears it.
 */
package com.example.tomas.memoru;

import static com.example.tomas.memoru.MovandoHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.security.Permission;

import appserver.AppServer;
import appserver.Users;

/** V6: the main menu (each screen, log out, exit, the two gates) and the "Tareas" tab's 30-second notification. */
@RunWith(RobolectricTestRunner.class)
public class MovandoMenuTest {
    private AppServer server;
    private Users.User ana;
    private final Variables1 app = app();

    @Before
    public void setUp() throws Exception {
        server = startServer();
        ana = server.movando().users().add("ana@mail.com", "secreto1", "Ana Paz");
        ana.pais = "57";
        ana.ciudad = "05001";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Shows the "Menú" tab; returns its view. */
    private View menu(Main main) {
        ActionBar bar = main.getSupportActionBar();
        bar.selectTab(bar.getTabAt(1));
        idle();
        // "Prod" is the tag of the fragment that holds the menu's buttons.
        return main.getSupportFragmentManager().findFragmentByTag("Prod").getView();
    }

    private static String opened(Activity a) {
        // Takes the next plain start off the list, so each call sees only the start that followed
        // the previous click.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Runs r and returns the status System.exit was called with (the exit is stopped), or null. */
    private static Integer exitOf(Runnable r) {
        // A one-element array lets the anonymous SecurityManager store the status, which a local
        // variable could not receive.
        Integer[] status = {null};
        System.setSecurityManager(new SecurityManager() {
            // Both checkPermission overloads allow everything, so only exit is intercepted.
            @Override public void checkPermission(Permission p) { }
            @Override public void checkPermission(Permission p, Object c) { }
            // Records the status and throws, which stops System.exit and unwinds to the catch
            // below.
            @Override public void checkExit(int s) {
                status[0] = s;
                throw new SecurityException("exit " + s);
            }
        });
        try {
            r.run();
        } catch (SecurityException e) {
            // System.exit stopped
        } finally {
            // Always removed, even if r throws something else, so later code runs without it.
            System.setSecurityManager(null);
        }
        // Returns null when r never called System.exit.
        return status[0];
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        Main main = logIn("ana@mail.com", "secreto1");
        View m = menu(main);
        // Pairs of a view id and the screen its click must start. Each start is taken off by
        // `opened` before the next click.
        Object[][] entries = {
                {R.id.button_Perfil, Pantalla_perfil.class}, {R.id.tabla_about, Pantalla_acercade.class},
                {R.id.button_Autos, Pantalla_vehiculos.class}, {R.id.tabla3, Pantalla_favoritos.class},
                {R.id.button_Reservas, Pantalla_reservas.class}, {R.id.tabla5, Pantalla_calificar.class},
                {R.id.button_Msg, Pantalla_mensajes.class}, {R.id.tabla7, Pantalla_notificaciones.class},
                {R.id.button_Puntos, Pantalla_puntos.class}, {R.id.tabla_cuentas, Pantalla_cuentas.class},
                {R.id.button_Config, Pantalla_config.class}};
        for (Object[] e : entries) {
            m.findViewById((Integer) e[0]).performClick();
            assertEquals(((Class<?>) e[1]).getName(), opened(main));
        }
        m.findViewById(R.id.tabla_maps).performClick();
        assertEquals(segundoM.class.getName(), opened(main));
        // Both map entries start segundoM; they differ only in the value left in PrintMapas, "1"
        // or "2".
        assertEquals("1", app.getPrintMapas());
        m.findViewById(R.id.button_Mapsfind).performClick();
        assertEquals(segundoM.class.getName(), opened(main));
        assertEquals("2", app.getPrintMapas());
    }

    @Test
    public void logOutAndExit() throws Exception {
        Main main = logIn("ana@mail.com", "secreto1");
        View m = menu(main);
        m.findViewById(R.id.button_Logout).performClick();
        // Answering no to the log-out question starts nothing.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(main).getNextStartedActivity());
        // tabla12 asks the same log-out question; answering yes clears the session.
        m.findViewById(R.id.tabla12).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", app.getId());
        // After log-out the session file holds "0 0", which a new Login does not take as a stored
        // user, as the next assertion checks.
        assertEquals("0 0", read(app, "Mvnd_lg.txt"));
        assertEquals(Login.class.getName(), opened(main));
        assertTrue(main.isFinishing());
        // The next start does not log in again.
        assertNull(shadowOf(Robolectric.buildActivity(Login.class).setup().get()).getNextStartedActivity());

        Main other = logIn("ana@mail.com", "secreto1");
        View m2 = menu(other);
        // Exit is expected with status 0, and Main finishes as well.
        assertEquals(Integer.valueOf(0), exitOf(() -> m2.findViewById(R.id.button_Salir).performClick()));
        assertTrue(other.isFinishing());
    }

    @Test
    public void gatesNoCountryAndSessionOpenedElsewhere() throws Exception {
        // A country of "0" makes every gated entry show the profile dialog instead of its screen.
        ana.pais = "0";
        Main main = logIn("ana@mail.com", "secreto1");
        View m = menu(main);
        m.findViewById(R.id.button_Autos).performClick();
        assertTrue(dialogMessage().startsWith("Antes de ingresar a cualquier módulo"));
        // Answering yes sends the user to the profile screen.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Pantalla_perfil.class.getName(), opened(main));
        m.findViewById(R.id.button_About).performClick(); // not gated
        assertEquals(Pantalla_acercade.class.getName(), opened(main));

        // Country set, Movando started again (auto-login); then a log-in on another device makes
        // the points screen get "VAL_pw".
        ana.pais = "57";
        // A new Login finds the stored session and starts request 10 by itself, so `request` runs
        // it without any tap.
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        request(again);
        main = startMain(shadowOf(again).getNextStartedActivity());
        View m2 = menu(main);
        // Gives ana a new temporary password on the server, as a log-in elsewhere would, so the
        // app's password no longer matches.
        server.movando().users().newSession(ana);
        m2.findViewById(R.id.button_Puntos).performClick();
        Activity puntos = Robolectric.buildActivity(Pantalla_puntos.class, shadowOf(main).getNextStartedActivity()).setup().get();
        request(puntos);
        // The refused reply makes Pantalla_puntos show a dialog; confirming it sets the app's
        // temporary password to "0".
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", app.getPw_temp());

        // With the temporary password at "0", the gate offers "Reiniciar Movando" instead of the
        // module.
        m2.findViewById(R.id.button_Autos).performClick();
        assertEquals("Reiniciar Movando", shadowOf(dialog()).getTitle().toString());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(main).getNextStartedActivity());
        m2.findViewById(R.id.tabla2).performClick();
        // Confirming the restart calls System.exit with status 0 and finishes Main.
        assertEquals(Integer.valueOf(0), exitOf(() -> answer(DialogInterface.BUTTON_POSITIVE)));
        assertTrue(main.isFinishing());
    }

    @Test
    public void tareasTabSchedulesTheNotificationIn30Seconds() throws Exception {
        Main main = logIn("ana@mail.com", "secreto1");
        View intro = main.getSupportFragmentManager().findFragmentByTag("Intro").getView();
        // Read before the click. Robolectric's clock does not move by itself, so the trigger time
        // must be exactly now + 30000.
        long now = SystemClock.elapsedRealtime();
        intro.findViewById(R.id.text_Int_exp1_clic).performClick();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(now + 30000, alarm.getTriggerAtMs());
        Intent sent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(R_NotificationPublisher.class.getName(), sent.getComponent().getClassName());
        // The intent carries notification id 1 under R_NotificationPublisher.NOTIFICATION_ID.
        assertEquals(1, sent.getIntExtra(R_NotificationPublisher.NOTIFICATION_ID, 0));

        // When it fires, R_NotificationPublisher posts its own notification (no Memoru task 1 here).
        alarm.operation.send();
        idle();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Tarea pendiente", n.extras.getString(Notification.EXTRA_TITLE));
    }
}
