/*
 * Tests the push path end to end against a local AppServer. Logging in starts Main and then
 * push_activity, which obtains a registration id, saves it in its own preferences and starts
 * request 39; runFormu sends that request so the server and Variables1 both hold the id. The
 * server then queues pushes in pendientes, and deliver() plays each one through the GCM receive
 * broadcast and GcmIntentService. Each stored line is the pushed line plus a counter and "New",
 * newest at the top of the user's notif file.
 */
package com.example.tomas.memoru;

import static com.example.tomas.memoru.MovandoHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import appserver.AppServer;
import appserver.Movando;
import appserver.MovandoMensajes;
import appserver.Users;

/** V18: push_activity after login registers and sends the id (39); a push is stored, notified, and its tap opens the notifications. */
@RunWith(RobolectricTestRunner.class)
public class MovandoPushTest {

    /**
     * A field initializer, so each test instance starts its own server, which stop() shuts down.
     */
    private final AppServer server = startServer();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void registersThenReceivesAPush() throws Exception {
        Movando m = server.movando();
        Users.User ana = m.users().add("ana@mail.com", "secreto1", "Ana Pérez");
        Users.User luis = m.users().add("luis@mail.com", "secreto2", "Luis Gil");
        Variables1 v = app();
        Activity login = login("luis@mail.com", "secreto2");
        // Login starts Main first; push_activity is the next started activity.
        assertEquals(Main.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        Intent push = shadowOf(login).getNextStartedActivity();
        assertEquals(push_activity.class.getName(), push.getComponent().getClassName());

        Activity pa = Robolectric.buildActivity(push_activity.class, push).setup().get();
        ShadowActivity.IntentForResult sent = null;
        // Registration finishes asynchronously, so the loop idles and polls for up to ten seconds;
        // starts with any request code other than 39 are consumed and ignored.
        for (long end = System.currentTimeMillis() + 10000; sent == null && System.currentTimeMillis() < end; ) {
            idle();
            ShadowActivity.IntentForResult x = shadowOf(pa).getNextStartedActivityForResult();
            sent = x != null && x.requestCode == 39 ? x : null;
        }
        assertNotNull(sent);
        assertTrue(pa.isFinishing());
        String regid = pa.getSharedPreferences("push_activity", Context.MODE_PRIVATE).getString("registration_id", "");
        // A long non-empty id, so an empty default from getString fails here.
        assertTrue(regid.length() > 10);
        runFormu(sent.intent);
        assertEquals(regid, luis.idApp);
        assertEquals(regid, v.getlogIdApp());
        // Luis has no vehicles, and the login result stores "0".
        assertEquals("0", v.getVehiculos());

        // Ana writes; the server pushes the type-10 notification to Luis's device.
        String clave = MovandoMensajes.abre(m, luis.id, ana.id, "345", "2017/05/03");
        // Ana's message is sent as a raw request under a fresh session, which makes the server
        // queue a push to Luis.
        m.answer("51;" + ana.id + " " + m.users().newSession(ana) + ";IP&51;" + clave + ";.-;Hola Luis");
        deliver(v, m.pendientes().get(0).linea);

        // The stored line is the pushed line followed by "&1&New" and is the first line of the
        // file.
        assertTrue(read(v, luis.id + "_notif.txt").startsWith(m.pendientes().get(0).linea + "&1&New\n"));
        NotificationManager nm = (NotificationManager) v.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The system notification shows the trip date from the message.
        assertEquals("Fecha Trayecto: 2017/05/03", shadowOf(n).getContentText().toString());

        // The notification's tap Intent opens Pantalla_preNotificaciones, which forwards to the
        // notifications list.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        Activity pre = Robolectric.buildActivity(Pantalla_preNotificaciones.class, tap).setup().get();
        assertEquals(Pantalla_notificaciones.class.getName(), shadowOf(pre).getNextStartedActivity().getComponent().getClassName());

        // The driver updates the reservation twice: the second update replaces the first.
        m.notifica(luis.id, ana.id, "26", "Ana Pérez", ",;345;2017/05/03;15000");
        m.notifica(luis.id, ana.id, "26", "Ana Pérez", ",A;345;2017/05/03;15000");
        deliver(v, m.pendientes().get(1).linea);
        deliver(v, m.pendientes().get(2).linea);
        String file = read(v, luis.id + "_notif.txt");
        // Both updates are type 26 for the same reservation, so the second replaces the first:
        // only the later line remains, with counter 3.
        assertTrue(file.startsWith(m.pendientes().get(2).linea + "&3&New\n"));
        assertFalse(file.contains(m.pendientes().get(1).linea));

        // A general message is stored as well.
        m.notifica(luis.id, ana.id, "15", "Ana Pérez", "Hola a todos");
        deliver(v, m.pendientes().get(3).linea);
        assertTrue(read(v, luis.id + "_notif.txt").startsWith(m.pendientes().get(3).linea + "&4&New\n"));
    }

    /**
     * Plays the GCM receive broadcast the device would get. The receiver starts the service, which
     * Robolectric only records, so the service is built and its handleIntent is run directly.
     */
    private static void deliver(Variables1 v, String linea) {
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("mensaje", linea);
        v.sendOrderedBroadcast(gcm, null);
        idle();
        Intent service = shadowOf(v).getNextStartedService();
        Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();
    }
}
