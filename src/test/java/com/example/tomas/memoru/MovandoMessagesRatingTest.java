/*
 * Tests Pantalla_calificar against trips added to the server with MovandoCalificar.agrega. It
 * covers listing (request 60), choosing a trip, the local refusal, and a send that fails with no
 * connection and leaves the trip listed. It then checks the rating itself (request 61), its
 * commission dialog, and the count dropping to zero. A second test checks how start and stop times
 * around midnight are shown. Each test gets its own server from a field initializer and stops it
 * afterwards. `trayecto` adds both users and fills a trip dated three days back.
 */
package com.example.tomas.memoru;

import static com.example.tomas.memoru.MovandoHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import appserver.AppServer;
import appserver.MovandoCalificar;
import appserver.Users;

/** V15: the trips to rate (60) and rating one (61) in Pantalla_calificar. */
@RunWith(RobolectricTestRunner.class)
public class MovandoMessagesRatingTest {

    private final AppServer server = startServer();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void listsTheTripAndRatesIt() {
        // Points are space-separated groups whose third value is the minute of the day that the
        // midnight test reads.
        MovandoCalificar.Trayecto t = trayecto("345", "Casa-Oficina", "4.600,-74.080,420,ini,1 4.610,-74.070,450,fin,1",
                "4.601,-74.081,415,p,1 4.612,-74.069,460,p,1");
        // Price 15000; the commission dialog below expects 1500, a tenth of it.
        t.precio = 15000;
        MovandoCalificar.agrega(server.movando(), t);
        Users.User ana = server.movando().users().byId(t.conductor);
        Users.User luis = server.movando().users().byId(t.pasajero);
        // Logs Luis in, so the session in Variables1 carries the id and temporary password that
        // request 60 sends.
        login("luis@mail.com", "secreto2");

        Activity cal = Robolectric.buildActivity(Pantalla_calificar.class).setup().get();
        assertEquals("60;" + luis.id + " " + luis.pwTemp + ";IP", request(cal));
        assertEquals("1 trayectos por calificar.", ((TextView) cal.findViewById(R.id.text_Cal_conteo)).getText().toString());
        tap(cal, R.id.listView_calificar, 0);
        assertEquals("Ana Pérez", ((TextView) cal.findViewById(R.id.text_RES_nomPas)).getText().toString());

        // Nothing chosen yet: refused with the list of what is missing.
        cal.findViewById(R.id.botonMenuCalCalificar1).performClick();
        // Nothing chosen yet, so the tap is refused by a toast that lists the missing parts,
        // including the comment.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("No has escrito ningún comentario."));

        // radioButton1 gives the "S" field, and the four stars give "5 4 4 5" in request 61.
        cal.findViewById(R.id.radioButton1).performClick();
        for (int id : new int[]{R.id.image_Cal_star1_5, R.id.image_Cal_star2_4, R.id.image_Cal_star3_4, R.id.image_Cal_star4_5}) {
            cal.findViewById(id).performClick();
        }
        ((EditText) cal.findViewById(R.id.editText_Cal_Mensaje)).setText("Muy puntual");
        // No connection: the sending screen is left with Back, and the trip is still to be rated.
        String port = System.getProperty("http.proxyPort");
        // Port 1 makes the connection fail; the finally block restores the old value so later
        // requests reach the server.
        System.setProperty("http.proxyPort", "1");
        try {
            cal.findViewById(R.id.botonMenuCalCalificar1).performClick();
            answer(DialogInterface.BUTTON_POSITIVE);
            Intent sent = shadowOf(cal).getNextStartedActivityForResult().intent;
            // Takes the plain-list entry off as well, as `request` does, so the next request finds
            // a clean list.
            shadowOf(cal).getNextStartedActivity();
            Activity formu = open(Formu_mapas.class, sent);
            // String.valueOf covers the null text returned before any toast has been shown.
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Ha existido un problema"));
            // Back leaves Formu_mapas without a reply; its result is then handed to the screen,
            // which keeps the trip listed.
            formu.onBackPressed();
            shadowOf(cal).receiveResult(sent, shadowOf(formu).getResultCode(), shadowOf(formu).getResultIntent());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals("1 trayectos por calificar.", ((TextView) cal.findViewById(R.id.text_Cal_conteo)).getText().toString());
        cal.findViewById(R.id.botonMenuCalCalificar1).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Request 61 carries the session, Ana's id, Luis's id, reservation 345, the class, the
        // stars and the comment.
        assertEquals("61;" + luis.id + " " + luis.pwTemp + ";" + ana.id + ";" + luis.id + ";345;S;5 4 4 5;Muy puntual;IP",
                request(cal));

        assertTrue(dialogMessage().contains("comisión de 1500 "));
        // Ana's rating is the average of the stars: (5+4+4+5)/4 = 18/4 = 4.5.
        assertEquals(4.5, ana.calificaciones.get(0), 0);
        // The server awards Luis 10 points and records one commission for this rating.
        assertEquals(10, luis.puntosTotales);
        assertEquals(1, luis.comisiones.size());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0 trayectos por calificar.", ((TextView) cal.findViewById(R.id.text_Cal_conteo)).getText().toString());

        // Nothing left: the server answers the header alone and the screen says so.
        Activity again = Robolectric.buildActivity(Pantalla_calificar.class).setup().get();
        request(again);
        assertTrue(dialogMessage().startsWith("No tienes trayectos pendientes"));
    }

    @Test
    public void aTripAfterMidnightShowsItsTime() {
        // Leaves at 11:55pm; the stop nearest the driver's start is at 12:40am (minute 1480).
        MovandoCalificar.Trayecto t = trayecto("346", "Oficina-Casa", "4.612,-74.069,1470,ini,1 4.640,-74.050,1500,fin,1",
                "4.601,-74.081,1435,p,1 4.612,-74.069,1480,p,1");
        MovandoCalificar.agrega(server.movando(), t);
        login("luis@mail.com", "secreto2");

        Activity cal = Robolectric.buildActivity(Pantalla_calificar.class).setup().get();
        request(cal);
        ListView l = (ListView) cal.findViewById(R.id.listView_calificar);
        View row = l.getAdapter().getView(0, null, l);
        // The start time comes from the passenger's first point: 1435 is 23 h 55 min, shown as
        // "11:55pm".
        assertEquals("11:55pm", ((TextView) row.findViewById(R.id.text_CAL_Horaini)).getText().toString());
        // 1480 is 40 minutes past 1440, so it is shown as "00:40am".
        assertEquals("00:40am", ((TextView) row.findViewById(R.id.text_CAL_time1)).getText().toString());
        // Leaving after midnight (minute 1445): 12:05am.
        t.puntosPasajero = "4.601,-74.081,1445,p,1 4.612,-74.069,1480,p,1";
        cal = Robolectric.buildActivity(Pantalla_calificar.class).setup().get();
        request(cal);
        l = (ListView) cal.findViewById(R.id.listView_calificar);
        row = l.getAdapter().getView(0, null, l);
        assertEquals("00:05am", ((TextView) row.findViewById(R.id.text_CAL_Horaini)).getText().toString());
    }

    /** Luis's trip three days ago in Ana's route, to be rated. */
    private MovandoCalificar.Trayecto trayecto(String reserva, String rutaConductor, String puntosConductor, String puntosPasajero) {
        MovandoCalificar.Trayecto t = new MovandoCalificar.Trayecto();
        t.conductor = server.movando().users().add("ana@mail.com", "secreto1", "Ana Pérez").id;
        t.pasajero = server.movando().users().add("luis@mail.com", "secreto2", "Luis Gil").id;
        t.reserva = reserva;
        // The date is three days back in "yyyy/MM/dd", so the trip is already in the past.
        t.fecha = LocalDate.now().minusDays(3).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
        t.rutaConductor = rutaConductor;
        t.puntosConductor = puntosConductor;
        t.rutaPasajero = "Ruta Luis";
        t.puntosPasajero = puntosPasajero;
        return t;
    }
}
