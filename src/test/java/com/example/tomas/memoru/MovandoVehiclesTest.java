package com.example.tomas.memoru;

import static com.example.tomas.memoru.MovandoHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import appserver.AppServer;
import appserver.Users;

/** V10: Pantalla_vehiculos lists the vehicles Login stored, views one, adds (15), edits (17), deletes (16). */
@RunWith(RobolectricTestRunner.class)
public class MovandoVehiclesTest {
    private AppServer server;
    private Users.User ana;
    private Pantalla_vehiculos veh;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        ana = server.movando().users().add("ana@correo.example", "clave1", "Ana Ruiz");
        ana.vehiculos.add("1;4;Mazda;Rojo;ABC123");
        logIn("ana@correo.example", "clave1");
        veh = Robolectric.buildActivity(Pantalla_vehiculos.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void select(int spinnerId, String text) {
        Spinner s = (Spinner) veh.findViewById(spinnerId);
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).equals(text)) {
                s.setSelection(i);
            }
        }
        idle();
    }

    @Test
    public void listViewAddEditDelete() throws Exception {
        assertEquals(1, count(veh, R.id.listViewVehCarga));
        tap(veh, R.id.listViewVehCarga, 0);
        assertEquals("1", ((TextView) veh.findViewById(R.id.TextoCodVehiculo)).getText().toString());
        assertEquals("ABC123", ((EditText) veh.findViewById(R.id.CampoVehPlaca)).getText().toString());
        assertEquals("Mazda", ((Spinner) veh.findViewById(R.id.spinnerVehMarcaAuto)).getSelectedItem());

        // Add a motorbike (15); first refused with nothing chosen.
        veh.findViewById(R.id.botonMenuVehNew).performClick();
        ((EditText) veh.findViewById(R.id.CampoVehPlaca)).setText("K1");
        veh.findViewById(R.id.botonMenuVehguardar).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("- Debes seleccionar el tipo de vehículo."));
        select(R.id.spinnerVehTipoVehiculo, "Moto");
        select(R.id.spinnerVehMarcaMoto, "Yamaha");
        select(R.id.spinnerVehColor, "Negro");
        ((EditText) veh.findViewById(R.id.CampoVehPlaca)).setText("XYZ12");
        veh.findViewById(R.id.botonMenuVehguardar).performClick();
        request(veh);
        assertEquals(Arrays.asList("1;4;Mazda;Rojo;ABC123", "2;3;Yamaha;Negro;XYZ12"), ana.vehiculos);
        assertEquals(2, count(veh, R.id.listViewVehCarga));

        // Edit the car's colour (17).
        tap(veh, R.id.listViewVehCarga, 0);
        veh.findViewById(R.id.botonMenuVeheditar).performClick();
        select(R.id.spinnerVehColor, "Azul");
        veh.findViewById(R.id.botonMenuVehguardar).performClick();
        request(veh);
        assertEquals("1;4;Mazda;Azul;ABC123", ana.vehiculos.get(0));

        // Delete both (16): the last answer is "16/0".
        for (int i = 0; i < 2; i++) {
            tap(veh, R.id.listViewVehCarga, 0);
            veh.findViewById(R.id.botonMenuVehErase).performClick();
            answer(DialogInterface.BUTTON_POSITIVE);
            request(veh);
        }
        assertTrue(ana.vehiculos.isEmpty());
        assertEquals("0", app().getVehiculos());
    }

    @Test
    public void staleSessionAndAnswersWithoutRecords() throws Exception {
        // A session opened elsewhere: the answer is shown as an error, the list is kept.
        ana.pwTemp = "otra";
        tap(veh, R.id.listViewVehCarga, 0);
        veh.findViewById(R.id.botonMenuVehErase).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        request(veh);
        assertTrue(dialogMessage().endsWith("VAL_pw"));
        assertEquals(1, ana.vehiculos.size());

        // Answers "16" / "15" without records leave the stored vehicles as they are.
        Variables1 v = app();
        shadowOf(veh).receiveResult(new Intent(veh, Formu_mapas.class), 16, new Intent().putExtra("result", "16"));
        shadowOf(veh).receiveResult(new Intent(veh, Formu_mapas.class), 15, new Intent().putExtra("result", "15"));
        assertEquals("1;4;Mazda;Rojo;ABC123/", v.getVehiculos());
    }
}
