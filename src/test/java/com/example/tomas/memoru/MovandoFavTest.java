/*
 * Checks the favourite-route screens of Movando against a test AppServer. In setup Ana gets a
 * route, Beto gets a route that Ana keeps as a favourite matched to hers, and Ana is logged in.
 * Each screen's server request is answered through request(...) before its views are read. The
 * tests follow the list and detail, the driver's profile, and picking reserve dates on the
 * calendar and reading its bars back. They also cover the driver's notice and message reply, a
 * calendar closed without a session, and a deleted driver route followed by erasing the last
 * favourite.
 */
package com.example.tomas.memoru;

import static com.example.tomas.memoru.MovandoHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import appserver.AppServer;
import appserver.MovandoReservas;
import appserver.MovandoRutas;
import appserver.Users;

/** V13 favourites: list (20) and detail, the driver's profile, reserve dates picked on the calendar with its bars (22), delete (21). */
@RunWith(RobolectricTestRunner.class)
public class MovandoFavTest {
    /**
     * Rebuilt for every test: the server, Ana and Beto, their routes mia and cerca, and the
     * favourites screen under test.
     */
    private AppServer server;
    private Users.User ana, beto;
    private MovandoRutas.Ruta mia, cerca;
    private Pantalla_favoritos fav;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        MovandoRutas rutas = MovandoRutas.of(server.movando());
        ana = server.movando().users().add("ana@correo.example", "clave1", "Ana Ruiz");
        beto = server.movando().users().add("beto@correo.example", "clave2", "Beto Gil");
        ana.pais = "57";
        mia = rutas.add(ana, "Casa a Oficina", 1, 2, "Lun-Mar", "-1", 0,
                "4.6100,-74.0800,420,Casa,11 4.6500,-74.0500,465,Oficina,0");
        // Stops are space-separated, with comma-separated fields. The third field is shown as a
        // time of day, so 425 appears as 07:05am, which is 7 hours and 5 minutes.
        cerca = rutas.add(beto, "Ruta Norte", 1, 2, "Lun-Mie-Impar", "2500", 2,
                "4.6120,-74.0790,425,P1,4 4.6480,-74.0510,470,P2,0");
        // Ana keeps Beto's route as a favourite matched to her own route.
        rutas.agregaFavorito(ana, mia, cerca);
        logIn("ana@correo.example", "clave1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the favourites list, lets it load from the server and taps its only row to open the
     * detail.
     */
    private void openFavourite() throws Exception {
        fav = Robolectric.buildActivity(Pantalla_favoritos.class).setup().get();
        request(fav);
        tap(fav, R.id.listView_rutasfav, 0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void routesLeavingAfterMidnightShowTheirTimes() throws Exception {
        // Times past 1440 wrap to the next day: 1445 minus 1440 is 5, shown as 00:05am, and 1450
        // shows as 00:10am.
        mia.paradas = "4.6100,-74.0800,1445,Casa,11 4.6500,-74.0500,1490,Oficina,0";
        cerca.paradas = "4.6120,-74.0790,1450,P1,4 4.6480,-74.0510,1495,P2,0";
        fav = Robolectric.buildActivity(Pantalla_favoritos.class).setup().get();
        request(fav);
        ListView l = (ListView) fav.findViewById(R.id.listView_rutasfav);
        View row = l.getAdapter().getView(0, null, l);
        assertEquals("00:05am", ((TextView) row.findViewById(R.id.text_FAV_MyHoraini)).getText().toString());
        assertEquals("00:10am", ((TextView) row.findViewById(R.id.text_FAV_UsrHoraini)).getText().toString());
    }

    @Test
    public void listDetailAndDriverProfile() throws Exception {
        fav = Robolectric.buildActivity(Pantalla_favoritos.class).setup().get();
        request(fav);
        // Only the one favourite from setup, and the count text states the same number.
        assertEquals(1, count(fav, R.id.listView_rutasfav));
        assertEquals("1 rutas favoritas almacenadas.", text(fav, R.id.text_FAV_conteo));
        tap(fav, R.id.listView_rutasfav, 0);
        assertEquals("Casa a Oficina", text(fav, R.id.text_FAV_MyRutaName));
        assertEquals("Beto Gil", text(fav, R.id.text_FAV_UsrName));
        assertEquals("07:05am", text(fav, R.id.text_FAV_UsrHoraini));
        assertEquals("$2500", text(fav, R.id.text_FAV_Usr_price));

        fav.findViewById(R.id.botonMenuFavPerfil).performClick();
        Intent perfil = started(fav, Pantalla_displayPerfil.class);
        // The profile screen receives a leading 1, then Beto's id and his route's id, separated by
        // semicolons.
        assertEquals("1;" + beto.id + ";" + cerca.id, perfil.getStringExtra("trans"));
        Pantalla_displayPerfil d = Robolectric.buildActivity(Pantalla_displayPerfil.class, perfil).setup().get();
        request(d);
        assertEquals("Beto Gil", text(d, R.id.text_SP_Name));
    }

    @Test
    public void reserveDatesPickedOnTheCalendarThenSeeTheirBars() throws Exception {
        // Today in ISO form, for example 2024-05-10, which is the date the reservation must carry.
        String hoy = LocalDate.now().toString();
        openFavourite();
        fav.findViewById(R.id.buttonOpenCal).performClick();
        // Opens the calendar that the button started, taps today's cell and accepts, which hands
        // the picked date back.
        pick(fav, Pantalla_calendario.class, cal -> {
            cal.findViewById(id(cal, "text" + celda(cal))).performClick();
            cal.findViewById(R.id.botonAceptar).performClick();
        });
        // No message yet: the template is offered; then confirm the reservation (22).
        fav.findViewById(R.id.buttonReserve).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(((EditText) fav.findViewById(R.id.editTextMensaje)).getText().toString().startsWith("Hola, tu ruta"));
        // With the template now in the message box, the second tap asks for confirmation, and the
        // positive answer stores the reservation.
        fav.findViewById(R.id.buttonReserve).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        request(fav);
        // The server holds one reservation for Ana, dated today, carrying the template text.
        List<MovandoReservas.Reserva> r = MovandoReservas.of(server.movando()).de(ana.id);
        assertEquals(1, r.size());
        assertEquals(hoy, r.get(0).fecha);
        assertTrue(r.get(0).mensaje.startsWith("Hola, tu ruta"));
        TextView msg = (TextView) dialog().findViewById(android.R.id.message);
        assertTrue(msg.getText().toString(), msg.getText().toString().startsWith("Se han almacenado las reservas."));

        // Accepted by the driver: the next calendar shows today's bars (one reservation, one accepted).
        r.get(0).estado = ",A";
        // Reopening passes the reserved dates to the calendar, and an accepted date is sent with a
        // trailing a.
        openFavourite();
        fav.findViewById(R.id.buttonOpenCal).performClick();
        pick(fav, Pantalla_calendario.class, cal -> {
            assertEquals(":" + hoy + "a", cal.getIntent().getStringExtra("listafechas1"));
            String c = celda(cal);
            assertEquals(View.VISIBLE, cal.findViewById(id(cal, "lay" + c)).getVisibility());
            // Today's first bar is yellow and the second is rgb(0,192,255).
            assertEquals(Color.rgb(255, 255, 0), color(cal, "text" + c + "_1"));
            assertEquals(Color.rgb(0, 192, 255), color(cal, "text" + c + "_2"));
            // Backing out picks nothing, so the favourite stays as it was.
            cal.onBackPressed();
        });

        // The driver's pulled notice gives one line per reserved date; he finds the message under Messages and answers.
        Activity trn = Robolectric.buildActivity(Pantalla_temp_recibenotificacion.class).setup().get();
        request(trn);
        // The notice goes to a file named after Beto's id, with one line per reserved date.
        String[] aviso = read(trn, beto.id + "_notif.txt").split("\n");
        assertEquals(1, aviso.length);
        // Fields are joined with & and ;, and the date is written with slashes, so 2024-05-10
        // becomes 2024/05/10.
        assertTrue(aviso[0], aviso[0].startsWith(beto.id + "&" + ana.id + "&25&Ana Ruiz&,;" + r.get(0).id + ";" + hoy.replace('-', '/') + ";2500;"));
        login("beto@correo.example", "clave2");
        // Beto sees Ana's message as the only entry of the first conversation and replies to it.
        ListView conv = conversation();
        assertEquals(1, conv.getAdapter().getCount());
        assertTrue(((TextView) conv.getAdapter().getView(0, null, conv).findViewById(R.id.text_MsgC_recibido)).getText().toString().startsWith("Hola, tu ruta"));
        ((EditText) conv.getRootView().findViewById(R.id.editTextmensajenew)).setText("Te espero");
        conv.getRootView().findViewById(R.id.botonMenuMsgSend).performClick();
        // The reply is sent from the activity that owns the conversation list.
        request((Activity) conv.getContext());

        login("ana@correo.example", "clave1");
        conv = conversation();
        // Back as Ana, the conversation holds both messages, with the reply second.
        assertEquals(2, conv.getAdapter().getCount());
        assertEquals("Te espero", ((TextView) conv.getAdapter().getView(1, null, conv).findViewById(R.id.text_MsgC_recibido)).getText().toString());
    }

    @Test
    public void calendarClosedWithoutSessionHandsBackNoIntent() throws Exception {
        openFavourite();
        fav.findViewById(R.id.buttonOpenCal).performClick();
        // The process was gone meanwhile: the calendar finds the id "-1" and closes with no result.
        app().setId("-1");
        pick(fav, Pantalla_calendario.class, cal -> assertTrue(cal.isFinishing()));
        // The favourites list survives a result with no intent and still shows its row.
        assertEquals(1, count(fav, R.id.listView_rutasfav));
    }

    /** Messages (50) opened on the first conversation. */
    private static ListView conversation() {
        Activity msg = Robolectric.buildActivity(Pantalla_mensajes.class).setup().get();
        // This button loads the conversations from the server, so request(msg) must run before the
        // first row can be tapped.
        msg.findViewById(R.id.botonMenuMsgMsgRes).performClick();
        request(msg);
        tap(msg, R.id.listView_mensajes_ini, 0);
        return msg.findViewById(R.id.listView_msg_conversa);
    }

    @Test
    public void driverRouteDeletedNoMapThenDeleteTheLastFavourite() throws Exception {
        MovandoReservas.of(server.movando()).reserva(mia, cerca, LocalDate.now().toString(), "Hola");
        // State E marks Beto's route as deleted, so the detail shows the removal note and refuses
        // the map.
        cerca.estado = "E";
        openFavourite();
        assertEquals("Ruta eliminada", text(fav, R.id.text_FAV_NotaUsr));
        fav.findViewById(R.id.buttonFavMapa).performClick();
        assertEquals("No se puede mostrar el mapa si hay rutas eliminadas.", ShadowToast.getTextOfLatestToast());
        // Drains every started activity to show that the map screen was never opened.
        for (Intent i; (i = shadowOf(fav).getNextStartedActivity()) != null; ) {
            assertNotEquals(segundoM.class.getName(), i.getComponent().getClassName());
        }

        // The answer (21) still carries the reserved dates, with no favourite left: the list empties.
        fav.findViewById(R.id.botonMenuFavErase).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        request(fav);
        // The server keeps no favourite for Ana, and the screen shows zero rows and a zero count.
        assertTrue(MovandoRutas.of(server.movando()).favoritos(ana.id).isEmpty());
        assertEquals(0, count(fav, R.id.listView_rutasfav));
        assertTrue(text(fav, R.id.text_FAV_conteo).startsWith("0 rutas favoritas almacenadas."));
    }

    /**
     * Column order of the calendar grid, Sunday first, as used in cell names such as Mar3.
     */
    private static final String[] DIAS = {"Dom", "Lun", "Mar", "Mie", "Jue", "Vie", "Sab"};

    /** The calendar cell ("Mar3"…) showing today. */
    private static String celda(Activity cal) {
        // Today's day number is compared with the text of each visible cell across up to six week
        // rows. Hidden cells are skipped, so a leftover number in one does not match.
        String dia = String.valueOf(LocalDate.now().getDayOfMonth());
        for (int fila = 1; fila <= 6; fila++) {
            for (String d : DIAS) {
                View v = cal.findViewById(id(cal, "text" + d + fila));
                if (v.getVisibility() == View.VISIBLE && ((TextView) v).getText().toString().equals(dia)) {
                    return d + fila;
                }
            }
        }
        // Fails the test when today is not shown, for example when the calendar opened on another
        // month.
        throw new AssertionError("no cell for today");
    }

    /**
     * Resolves a view id from its resource name. getIdentifier returns 0 for a name it does not
     * know.
     */
    private static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    /**
     * The bar colour is read from the view's background, which must be a plain ColorDrawable for
     * the cast to succeed.
     */
    private static int color(Activity a, String name) {
        return ((ColorDrawable) a.findViewById(id(a, name)).getBackground()).getColor();
    }
}
