package com.example.tomas.memoru;

import static com.example.tomas.memoru.MovandoHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;
import appserver.MovandoRutas;
import appserver.Users;

/** V11 my routes (segundoM "1", opened from Main's Mapas tab): a stop's transport and time, save, delete, reactivate. */
@RunWith(RobolectricTestRunner.class)
public class MovandoRoutesTest {
    private AppServer server;
    private Users.User ana;
    private MovandoRutas.Ruta ruta;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        ana = server.movando().users().add("ana@correo.example", "clave1", "Ana Ruiz");
        ana.pais = "57";
        ana.ciudad = "11001";
        ana.vehiculos.add("1;3;Yamaha;Negro;XYZ12");
        ruta = MovandoRutas.of(server.movando()).add(ana, "Casa a Oficina", 1, 2, "Lun-Mar-Par", "3000", 2,
                "4.6100,-74.0800,420,Casa,0 4.6500,-74.0500,465,Oficina,0");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void mapasTabStopTransportAndTimeThenSave() throws Exception {
        segundoM seg = openFromMapasTab("ana@correo.example", "clave1", R.id.button_entra_mapas);
        assertEquals("1", app().getPrintMapas());
        request(seg);
        assertEquals(1, count(seg, R.id.listView_rutas));
        tap(seg, R.id.listView_rutas, 0);
        assertEquals(2, count(seg, R.id.listView_paradas));

        // First stop: driven on my motorbike (type 3 → 3), then its time 7:30 AM (slot 91).
        tap(seg, R.id.listView_paradas, 0);
        pick(seg, Pantalla_mp_medtransp.class, mt -> {
            // No car stored: the prompt to create one stays until it is answered.
            mt.findViewById(R.id.radioButton_4).performClick();
            mt.findViewById(R.id.radioButton_C).performClick();
            dialog().onBackPressed();
            assertTrue(dialog().isShowing());
            answer(DialogInterface.BUTTON_NEGATIVE);
            mt.findViewById(R.id.radioButton_3).performClick();
            mt.findViewById(R.id.radioButton_C).performClick();
            mt.findViewById(R.id.boton_MP_MT_ok).performClick();
        });
        pick(seg, Pantalla_mp_time.class, t -> {
            assertEquals("7:00 AM", ((TextView) t.findViewById(R.id.TextoTime)).getText().toString());
            ((Spinner) t.findViewById(R.id.listMin)).setSelection(6);
            idle();
            t.findViewById(R.id.boton_MP_Time_ok).performClick();
        });
        seg.findViewById(R.id.botonSegGuardar).performClick();
        request(seg);
        assertEquals("4.6100,-74.0800,450,Casa,3 4.6500,-74.0500,465,Oficina,0", ruta.paradas);
    }

    @Test
    public void reactivateNeedsTheVehicleThenDelete() throws Exception {
        ruta.paradas = "4.6100,-74.0800,420,Casa,3 4.6500,-74.0500,465,Oficina,0";
        ruta.estado = "I";
        ana.vehiculos.clear();
        segundoM seg = openFromMapasTab("ana@correo.example", "clave1", R.id.button_entra_mapas);
        request(seg);
        tap(seg, R.id.listView_rutas, 0);
        assertEquals(View.VISIBLE, seg.findViewById(R.id.botonSegActivar).getVisibility());

        // No motorbike stored: refused, the route stays inactive.
        seg.findViewById(R.id.botonSegActivar).performClick();
        request(seg);
        assertTrue(dialogMessage().contains("No tienes un veh"));
        assertEquals("I", ruta.estado);

        ana.vehiculos.add("2;3;Honda;Rojo;MOT01");
        seg.findViewById(R.id.botonSegActivar).performClick();
        request(seg);
        assertEquals("A", ruta.estado);

        tap(seg, R.id.listView_rutas, 0);
        seg.findViewById(R.id.botonSegEliminar).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        request(seg);
        assertEquals("E", ruta.estado);
        assertEquals(0, count(seg, R.id.listView_rutas));
    }
}
