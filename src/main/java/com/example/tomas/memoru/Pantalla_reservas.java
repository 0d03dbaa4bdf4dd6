/*
 * Lists the logged-in user's reservations. onCreate sends request 23 through Formu_mapas, and
 * onActivityResult turns the colon-separated reply into rows for ListViewAdapter_Res plus a count
 * line. The Variables1 application object holds the shared state: the id and temporary password
 * sent with the request, the ActReservas flag raised here and cleared by cerrar, and OpenReservas,
 * whose reservation reference narrows the reply to one record. A "VAL_pw" reply means the login
 * was used elsewhere, and a dialog then lets the user drop pw_temp and close.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The user's reservations (rows drawn by ListViewAdapter_Res). Started with no extras by FragmentsMas,
 * Pantalla_mensajes and Pantalla_notificaciones, which close an open one through res (ActReservas "1"
 * while it is open). When OpenReservas names a reservation ("<own>&<other>&<25|26>&<x>;<reservation>..."),
 * only that one is shown, and OpenReservas goes back to "0".
 */
public class Pantalla_reservas extends Activity implements View.OnClickListener {
    /**
     * Static handle to the running instance, set only after the login check so other screens can
     * finish it; nothing here clears it when the screen closes.
     */
    public static Activity res;
    // Request through Formu_mapas: "23;<id> <pw_temp>;IP", answered "23:<record>:<record>...".
    static final int RESERVAS = 23;

    /**
     * Reservation id to show on its own; empty means every record of the reply is shown.
     */
    String reserva = "";
    ListView listReservas;
    TextView conteo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_reservas);
        Variables1 vglobal = (Variables1) getApplicationContext();
        // An id of "-1" means no login is held in memory: the screen starts ReadWriteVariables
        // with RW "2", then Main, and closes before any view or request is set up.
        if (vglobal.getId().equals("-1")) {
            vglobal.setRW("2");
            startActivity(new Intent(this, ReadWriteVariables.class));
            startActivity(new Intent(this, Main.class));
            finish();
            return;
        }
        res = this;
        vglobal.setActReservas("1");
        // Five characters separates a reservation reference from the "0" reset value. Field 3
        // after "&" is "<x>;<reservation>", so "a&b&25&7;R9" gives "R9". Resetting to "0" makes
        // the filter apply to one opening only.
        if (vglobal.getOpenReservas().length() > 5) {
            reserva = vglobal.getOpenReservas().split("&")[3].split(";")[1];
            vglobal.setOpenReservas("0");
        }
        listReservas = (ListView) findViewById(R.id.listView_reservas);
        conteo = (TextView) findViewById(R.id.text_RES_conteo);
        findViewById(R.id.botonclose).setOnClickListener(this);

        Intent mapa = new Intent(this, Formu_mapas.class);
        mapa.putExtra("trans", RESERVAS + ";" + vglobal.getId() + " " + vglobal.getPw_temp() + ";IP");
        startActivityForResult(mapa, RESERVAS);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.botonclose) cerrar();
    }

    @Override
    public void onBackPressed() {
        cerrar();
    }

    void cerrar() {
        ((Variables1) getApplicationContext()).setActReservas("0");
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent becomes "", which neither branch below handles, so the list stays as
        // it was.
        String result = data == null ? "" : data.getStringExtra("result");
        if (result.equals("VAL_pw")) {
            final Variables1 vglobal = (Variables1) getApplicationContext();
            DialogInterface.OnClickListener cerrar = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both buttons share this listener, but only the positive one clears pw_temp
                    // and closes; "Aceptar" just dismisses the dialog.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        vglobal.setPw_temp("0");
                        cerrar();
                    }
                }
            };
            new AlertDialog.Builder(this).setTitle("Reiniciar Movando")
                    .setMessage("Se detectó un ingreso desde otro dispositivo.\n\nPor seguridad, debes cerrar Movando y volver a ingresar.")
                    .setPositiveButton("Cerrar Ventana", cerrar).setNegativeButton("Aceptar", cerrar).show();
        } else if (resultCode == RESERVAS && result.length() > 1) {
            // Cancelled requests answer "0" and change nothing. Field 1 of a record is its reservation id.
            String[] partes = result.split(":");
            ArrayList<String> registros = new ArrayList<String>();
            // The loop starts at 1 because part 0 is the echoed request code. For example
            // "23:a;R1;x:b;R2;y" with reserva "R2" keeps only "b;R2;y".
            for (int i = 1; i < partes.length; i++) {
                if (reserva.equals("") || partes[i].split(";")[1].equals(reserva)) registros.add(partes[i]);
            }
            listReservas.setAdapter(new ListViewAdapter_Res(this, registros));
            // Counts only the kept records, so a filtered view reports 1 or "No tienes reservas."
            // when the reference is not in the reply.
            conteo.setText(registros.size() > 0 ? registros.size() + " reservas." : "No tienes reservas.");
        }
    }
}
