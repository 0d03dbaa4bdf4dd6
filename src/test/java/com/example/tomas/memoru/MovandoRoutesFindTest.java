package com.example.tomas.memoru;

import static com.example.tomas.memoru.MovandoHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import appserver.AppServer;
import appserver.MovandoRutas;
import appserver.Users;

/** V12 find routes (segundoM "2") and add one to favourites; the favourite's map (Pantalla_favoritos → segundoM); 21. */
@RunWith(RobolectricTestRunner.class)
public class MovandoRoutesFindTest {
    private AppServer server;
    private Users.User ana, beto;
    private MovandoRutas rutas;
    private MovandoRutas.Ruta mia, cerca;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        rutas = MovandoRutas.of(server.movando());
        ana = server.movando().users().add("ana@correo.example", "clave1", "Ana Ruiz");
        beto = server.movando().users().add("beto@correo.example", "clave2", "Beto Gil");
        Users.User cata = server.movando().users().add("cata@correo.example", "clave3", "Cata Paz");
        ana.pais = "57";
        mia = rutas.add(ana, "Casa a Oficina", 1, 2, "Lun-Mar", "-1", 0,
                "4.6100,-74.0800,420,Casa,11 4.6500,-74.0500,465,Oficina,0");
        cerca = rutas.add(beto, "Ruta Norte", 1, 2, "Lun-Mie-Impar", "2500", 2,
                "4.6120,-74.0790,425,P1,4 4.6480,-74.0510,470,P2,0");
        rutas.add(cata, "Ruta Sur", 1, 2, "Lun", "2000", 3, "4.5000,-74.1500,425,S1,4 4.6480,-74.0510,470,S2,0");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void findsARouteLeavingAfterMidnight() throws Exception {
        mia.paradas = "4.6100,-74.0800,1435,Casa,11 4.6500,-74.0500,1480,Oficina,0";
        cerca.paradas = "4.6120,-74.0790,1445,P1,4 4.6480,-74.0510,1490,P2,0";
        segundoM seg = openFromMapasTab("ana@correo.example", "clave1", R.id.button_entra_mapasFind);
        request(seg);
        tap(seg, R.id.listView_rutas, 0);
        request(seg);
        ListView l = (ListView) seg.findViewById(R.id.listView_rutas);
        assertEquals(1, l.getAdapter().getCount());
        assertEquals("00:05am", ((TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.list_row8)).getText().toString());
    }

    @Test
    public void findAddFavouriteShowItsMapThenDeleteIt() throws Exception {
        segundoM seg = openFromMapasTab("ana@correo.example", "clave1", R.id.button_entra_mapasFind);
        request(seg);
        tap(seg, R.id.listView_rutas, 0);
        request(seg);
        // Only Beto's route starts and ends near mine at about the same time.
        assertEquals(1, count(seg, R.id.listView_rutas));
        tap(seg, R.id.listView_rutas, 0);
        seg.findViewById(R.id.botonSegFavorito).performClick();
        request(seg);
        assertEquals(Collections.singletonList(mia.id + ";" + beto.id + "-" + cerca.id), rutas.favoritos(ana.id));
        assertEquals("Ruta agregada a tus favoritos (1).", ShadowToast.getTextOfLatestToast());

        // Favourites (20) → the favourite's map: both stop lists, nothing requested.
        Pantalla_favoritos fav = Robolectric.buildActivity(Pantalla_favoritos.class).setup().get();
        request(fav);
        tap(fav, R.id.listView_rutasfav, 0);
        fav.findViewById(R.id.buttonFavMapa).performClick();
        Intent map = started(fav, segundoM.class);
        segundoM mapa = Robolectric.buildActivity(segundoM.class, map).setup().get();
        assertEquals(2, count(mapa, R.id.listView_paradas));
        assertEquals(2, count(mapa, R.id.listView_paradas2));
        assertEquals("P1  07:05  transporte 4",
                ((ListView) mapa.findViewById(R.id.listView_paradas2)).getAdapter().getItem(0));

        // Delete it (21).
        fav.findViewById(R.id.botonMenuFavErase).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        request(fav);
        assertEquals(0, rutas.favoritos(ana.id).size());
    }

    @Test
    public void nothingSimilarTwiceAFavouriteAndStaleSession() throws Exception {
        segundoM seg = openFromMapasTab("ana@correo.example", "clave1", R.id.button_entra_mapasFind);
        request(seg);
        cerca.estado = "I";
        tap(seg, R.id.listView_rutas, 0);
        request(seg);
        assertEquals(0, count(seg, R.id.listView_rutas));
        assertEquals("No se encontraron rutas similares a la tuya.", ShadowToast.getTextOfLatestToast());

        cerca.estado = "A";
        seg.findViewById(R.id.botonSegRutas).performClick();
        tap(seg, R.id.listView_rutas, 0);
        request(seg);
        tap(seg, R.id.listView_rutas, 0);
        for (int i = 0; i < 2; i++) {
            seg.findViewById(R.id.botonSegFavorito).performClick();
            request(seg);
        }
        TextView msg = (TextView) dialog().findViewById(android.R.id.message);
        assertTrue(msg.getText().toString().endsWith("Esta ruta ya está en tus favoritos."));
        assertEquals(1, rutas.favoritos(ana.id).size());

        // A log-in elsewhere: "Reiniciar Movando"; closing clears the session.
        ana.pwTemp = "otra";
        seg.findViewById(R.id.botonSegFavorito).performClick();
        request(seg);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", app().getPw_temp());
        assertTrue(seg.isFinishing());
    }
}
