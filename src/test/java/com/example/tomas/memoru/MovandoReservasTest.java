/*
 * Tests Pantalla_reservas against a local AppServer. setUp gives Ana a route and Beto a nearby
 * one, books Beto's route for tomorrow and for today, marks one booking accepted, and logs Ana
 * into Main. The screen is then reached from Main's second tab, built directly, or opened from a
 * notification line naming one reservation. Variables1's ActReservas is "1" while the screen is
 * open and goes back to "0" when it closes.
 */
package com.example.tomas.memoru;

import static com.example.tomas.memoru.MovandoHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

import appserver.AppServer;
import appserver.MovandoReservas;
import appserver.MovandoRutas;
import appserver.Users;

/** V14 Pantalla_reservas: the user's reservations (23) from Main's menu; the one a notification names (OpenReservas). */
@RunWith(RobolectricTestRunner.class)
public class MovandoReservasTest {
    private AppServer server;
    private Users.User ana, beto;
    private List<MovandoReservas.Reserva> reservas;
    private Main main;
    private Variables1 v;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        MovandoRutas rutas = MovandoRutas.of(server.movando());
        ana = server.movando().users().add("ana@correo.example", "clave1", "Ana Ruiz");
        beto = server.movando().users().add("beto@correo.example", "clave2", "Beto Gil");
        ana.pais = "57";
        // Stops are written as "lat,lon,minute,name,n" separated by spaces, so Ana leaves Casa at
        // minute 420, which is 07:00am.
        MovandoRutas.Ruta mia = rutas.add(ana, "Casa a Oficina", 1, 2, "Lun-Mar", "-1", 0,
                "4.6100,-74.0800,420,Casa,11 4.6500,-74.0500,465,Oficina,0");
        MovandoRutas.Ruta cerca = rutas.add(beto, "Ruta Norte", 1, 2, "Lun-Mie-Impar", "2500", 2,
                "4.6120,-74.0790,425,P1,4 4.6480,-74.0510,470,P2,0");
        MovandoReservas r = MovandoReservas.of(server.movando());
        r.reserva(mia, cerca, LocalDate.now().plusDays(1).toString(), "Hola");
        r.reserva(mia, cerca, LocalDate.now().toString(), "Hola");
        reservas = r.de(ana.id);
        // ",A" is the state the screen shows as "Aceptado"; the other booking stays "Pendiente".
        reservas.get(1).estado = ",A";
        // logIn returns Main, and its application object gives the Variables1 the screen writes
        // to.
        main = logIn("ana@correo.example", "clave1");
        v = (Variables1) main.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String row(Activity a, int position, int id) {
        ListView l = (ListView) a.findViewById(R.id.listView_reservas);
        return ((TextView) l.getAdapter().getView(position, null, l).findViewById(id)).getText().toString();
    }

    private Pantalla_reservas fromMenu() {
        // The Reservas button lives in the fragment tagged "Prod" on tab 1; idle lets the tab's
        // fragment attach before it is looked up.
        main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(1));
        idle();
        Fragment mas = main.getSupportFragmentManager().findFragmentByTag("Prod");
        mas.getView().findViewById(R.id.button_Reservas).performClick();
        // The click only records a start, so the screen is built from the Intent Main started.
        return Robolectric.buildActivity(Pantalla_reservas.class, started(main, Pantalla_reservas.class)).setup().get();
    }

    @Test
    public void listFromTheMenuReopenAndClose() throws Exception {
        Pantalla_reservas res = fromMenu();
        assertEquals("1", v.getActReservas());
        request(res);
        assertEquals(2, count(res, R.id.listView_reservas));
        // The row shows today's date with '/' in place of '-'.
        assertEquals(LocalDate.now().toString().replace('-', '/'), row(res, 0, R.id.text_RES_date));
        assertEquals("Beto Gil", row(res, 0, R.id.text_RES_name));
        assertEquals("Casa a Oficina", row(res, 0, R.id.text_RES_nameruta));
        assertEquals("07:00am", row(res, 0, R.id.text_RES_Horaini));
        // Beto's route price "2500" is shown with a leading "$".
        assertEquals("$2500", row(res, 0, R.id.text_RES_price));
        assertEquals("Pendiente", row(res, 0, R.id.text_RES_estado));
        assertEquals("Aceptado", row(res, 1, R.id.text_RES_estado));

        // Reservas again while it is open: the open one closes first.
        Pantalla_reservas otra = fromMenu();
        assertTrue(res.isFinishing());
        otra.findViewById(R.id.botonclose).performClick();
        assertTrue(otra.isFinishing());
        assertEquals("0", v.getActReservas());
    }

    @Test
    public void aTripAfterMidnightShowsItsTimes() throws Exception {
        // Ana leaves at 11:55pm; her stop nearest Beto's start is at 12:40am (minute 1480).
        reservas.get(0).rutaPasajero.paradas = "4.6500,-74.0500,1435,Oficina,11 4.6120,-74.0790,1480,Casa,0";
        // Built with no Intent, the screen lists all of Ana's reservations.
        Pantalla_reservas res = Robolectric.buildActivity(Pantalla_reservas.class).setup().get();
        request(res);
        assertEquals("11:55pm", row(res, 0, R.id.text_RES_Horaini));
        // 1480 minus 1440 leaves 40 minutes past midnight, shown as "00:40am" and not 12:40.
        assertEquals("00:40am", row(res, 0, R.id.text_RES_time1));
        // Leaving after midnight (minute 1445): 12:05am.
        reservas.get(0).rutaPasajero.paradas = "4.6500,-74.0500,1445,Oficina,11 4.6120,-74.0790,1480,Casa,0";
        res = Robolectric.buildActivity(Pantalla_reservas.class).setup().get();
        request(res);
        // 1445 minus 1440 gives 5 minutes past midnight, shown as "00:05am".
        assertEquals("00:05am", row(res, 0, R.id.text_RES_Horaini));
    }

    @Test
    public void theReservationANotificationNamesThenStaleSession() throws Exception {
        MovandoReservas.Reserva r = reservas.get(1);
        v.setActNotif("0");
        // A type-26 line naming reservation r; opening it fills OpenReservas for the screen to
        // filter on.
        write(v, ana.id + "_notif.txt", ana.id + "&" + beto.id + "&26&Beto Gil&,A;" + r.id + ";"
                + r.fecha.replace('-', '/') + ";2500&2017/05/02 10:30&4&New\n");
        Activity not = Robolectric.buildActivity(Pantalla_notificaciones.class).setup().get();
        tap(not, R.id.listView_notif, 0);
        Pantalla_reservas res = Robolectric.buildActivity(Pantalla_reservas.class, started(not, Pantalla_reservas.class)).setup().get();
        // The screen clears OpenReservas once read, so a later open lists all reservations again.
        assertEquals("0", v.getOpenReservas());
        request(res);
        // Only the reservation the notification names is listed.
        assertEquals(1, count(res, R.id.listView_reservas));
        assertEquals("Aceptado", row(res, 0, R.id.text_RES_estado));

        // A log-in elsewhere: "Reiniciar Movando"; closing clears the session and the open flag.
        ana.pwTemp = "otra";
        res = Robolectric.buildActivity(Pantalla_reservas.class).setup().get();
        request(res);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Accepting the dialog clears the stored session to "0" and the open flag, and closes the
        // screen.
        assertEquals("0", v.getPw_temp());
        assertEquals("0", v.getActReservas());
        assertTrue(res.isFinishing());
    }
}
