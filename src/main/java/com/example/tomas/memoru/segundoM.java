/*
 * Runs the route screen as a small state machine over three lists. listRutas holds my routes or,
 * after a search, the similar ones; listParadas holds the chosen route's stops; listParadas2 holds
 * a found or favourite route's stops. Every server action goes through enviar, which starts
 * Formu_mapas with a request string, and onActivityResult routes each reply by request or result
 * code into rutas, encontradas or paradas. Selection lives in opcion, opcionEnc, parada and
 * listaEncontradas, and actinactCampos recomputes every visibility from them after each change.
 * Editing a stop chains two pickers, transport and then time, both writing into paradas.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Route screen; its mode comes from Variables1.getPrintMapas(). "1" my routes: tap a route to see
 * its stops, tap a stop to choose its transport (Pantalla_mp_medtransp) and then its time
 * (Pantalla_mp_time), save, delete or reactivate. "2" find routes: tap one of my routes to list the
 * routes like it, tap one and add it to favourites. Anything else is a favourite's
 * "<my stops>;<other stops>" (Pantalla_favoritos): both stop lists are shown. There is no map: the
 * stop lists stand in for it. Stops are "lat,lng,minute,name,transport" separated by " ".
 */
public class segundoM extends Activity implements View.OnClickListener {
    // Requests through Formu_mapas: "<code>;<id> <pw_temp>;...;IP", answered "<code>:<record>:<record>...".
    static final int MIS_RUTAS = 40, GUARDAR = 41, ELIMINAR = 42, ACTIVAR = 43, BUSCAR = 44, FAVORITO = 45;
    // Pickers of a stop: Pantalla_mp_medtransp answers result code 9, Pantalla_mp_time 10 (9 when closed).
    static final int MEDTRANSP = 46, TIEMPO = 47;

    /**
     * Read once in onCreate, so later changes to PrintMapas do not affect an open screen.
     */
    String modo;
    /**
     * Route records split on ";": field 0 is the route id, 12 the stop list, and 13 the state,
     * where "I" shows the reactivate button.
     */
    ArrayList<String> rutas = new ArrayList<String>();
    /**
     * Records of the last search; field 0 is "<a>-<b>", which is sent as two fields when a
     * favourite is added.
     */
    ArrayList<String> encontradas = new ArrayList<String>();
    /**
     * Working copy of the chosen route's stops; the pickers edit it and GUARDAR joins it back with
     * " ".
     */
    String[] paradas;
    /**
     * -1 means nothing is chosen. opcion indexes rutas, opcionEnc indexes encontradas, and parada
     * indexes paradas.
     */
    int opcion = -1, opcionEnc = -1, parada = -1;
    /**
     * True while listRutas shows search results, so a tap picks from encontradas rather than
     * rutas.
     */
    boolean listaEncontradas = false;
    ListView listRutas, listParadas, listParadas2;
    TextView titulo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.segundo_m);
        Variables1 vglobal = (Variables1) getApplicationContext();
        // Same missing-login path as the other screens: start ReadWriteVariables and Main, then
        // close before any view is wired.
        if (vglobal.getId().equals("-1")) {
            vglobal.setRW("2");
            startActivity(new Intent(this, ReadWriteVariables.class));
            startActivity(new Intent(this, Main.class));
            finish();
            return;
        }
        modo = vglobal.getPrintMapas();
        titulo = (TextView) findViewById(R.id.texto_tit_segundoM);
        listRutas = (ListView) findViewById(R.id.listView_rutas);
        listParadas = (ListView) findViewById(R.id.listView_paradas);
        listParadas2 = (ListView) findViewById(R.id.listView_paradas2);
        findViewById(R.id.botonclose).setOnClickListener(this);
        findViewById(R.id.botonSegRutas).setOnClickListener(this);
        findViewById(R.id.botonSegGuardar).setOnClickListener(this);
        findViewById(R.id.botonSegEliminar).setOnClickListener(this);
        findViewById(R.id.botonSegActivar).setOnClickListener(this);
        findViewById(R.id.botonSegFavorito).setOnClickListener(this);

        listRutas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In search results the tap shows that route's stops in listParadas2, next to my
                // chosen route in listParadas.
                if (listaEncontradas) {
                    opcionEnc = position;
                    dibujaParadas(listParadas2, encontradas.get(position).split(";")[12]);
                } else {
                    opcion = position;
                    // paradas is rebuilt from the record, so unsaved picker edits to a previously
                    // chosen route are lost. In mode "2" the tap also asks for routes similar to
                    // this one.
                    paradas = rutas.get(position).split(";")[12].split(" ");
                    dibujaParadas(listParadas, rutas.get(position).split(";")[12]);
                    if (modo.equals("2")) enviar(BUSCAR, ";" + rutas.get(position).split(";")[0]);
                }
                actinactCampos();
            }
        });
        listParadas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (modo.equals("1")) {
                    parada = position;
                    // parada is stored because the picker replies arrive later, in
                    // onActivityResult.
                    startActivityForResult(new Intent(segundoM.this, Pantalla_mp_medtransp.class), MEDTRANSP);
                }
            }
        });

        if (modo.equals("1") || modo.equals("2")) {
            titulo.setText(modo.equals("1") ? "Mis rutas" : "Buscar rutas: elige una de tus rutas");
            enviar(MIS_RUTAS, "");
        } else {
            titulo.setText("Mapa: mi ruta y la ruta favorita");
            String[] pares = modo.split(";");
            dibujaParadas(listParadas, pares[0]);
            if (pares.length > 1) dibujaParadas(listParadas2, pares[1]);
        }
        actinactCampos();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.botonclose) {
            finish();
        } else if (id == R.id.botonSegRutas) {
            // Returns from search results to my routes by clearing both choices, which leaves only
            // the route list visible.
            listaEncontradas = false;
            opcion = -1;
            opcionEnc = -1;
            dibujaRutas();
        } else if (id == R.id.botonSegGuardar) {
            // Sends the edited stops. The reply is the full route list and reloads rutas, as
            // MIS_RUTAS does.
            enviar(GUARDAR, ";" + rutas.get(opcion).split(";")[0] + ";" + TextUtils.join(" ", paradas));
        } else if (id == R.id.botonSegActivar) {
            enviar(ACTIVAR, ";" + rutas.get(opcion).split(";")[0]);
        } else if (id == R.id.botonSegFavorito) {
            // Field 0 of a found route splits on "-", so "12-7" sends ";<my route id>;12;7".
            String[] otra = encontradas.get(opcionEnc).split(";")[0].split("-");
            enviar(FAVORITO, ";" + rutas.get(opcion).split(";")[0] + ";" + otra[0] + ";" + otra[1]);
        } else if (id == R.id.botonSegEliminar) {
            DialogInterface.OnClickListener confirma = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only "Si" sends the delete; "No" uses the same listener and does nothing.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        enviar(ELIMINAR, ";" + rutas.get(opcion).split(";")[0]);
                    }
                }
            };
            new AlertDialog.Builder(this).setMessage("Confirma que desea eliminar esta ruta?")
                    .setPositiveButton("Si", confirma).setNegativeButton("No", confirma).show();
        }
    }

    private void enviar(int code, String campos) {
        Variables1 vglobal = (Variables1) getApplicationContext();
        Intent mapa = new Intent(this, Formu_mapas.class);
        // campos starts with ";" when it is not empty, so BUSCAR for route 5 sends "44;<id>
        // <pw_temp>;5;IP". The request code is also the result code the reply is expected to
        // carry.
        mapa.putExtra("trans", code + ";" + vglobal.getId() + " " + vglobal.getPw_temp() + campos + ";IP");
        startActivityForResult(mapa, code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String result = data == null ? "" : data.getStringExtra("result"); // a picker left with Back returns nothing
        if (requestCode == MEDTRANSP) {
            // A transport chosen (result 9, not "0") is kept, then the stop's time is asked.
            if (resultCode == 9 && !result.equals("0")) {
                // Stop fields are lat, lng, minute, name and transport; only the transport is
                // replaced, and the other four are kept.
                String[] p = paradas[parada].split(",");
                paradas[parada] = p[0] + "," + p[1] + "," + p[2] + "," + p[3] + "," + result;
                Intent tiempo = new Intent(this, Pantalla_mp_time.class);
                tiempo.putExtra("trans", "1");
                // Minute to slot: minute 90 gives 90/5+1 = 19. This is the inverse of the TIEMPO
                // branch, so "horas" matches the slot that is read back.
                tiempo.putExtra("horas", String.valueOf(Integer.parseInt(p[2]) / 5 + 1));
                startActivityForResult(tiempo, TIEMPO);
                // Redraws with the new transport at once; if the time picker is closed, the stop
                // keeps its old minute.
                dibujaParadas(listParadas, TextUtils.join(" ", paradas));
            }
        } else if (requestCode == TIEMPO) {
            // Slot 1..288 → minute of the day (slot - 1) * 5.
            if (resultCode == 10) {
                String[] p = paradas[parada].split(",");
                // Slot to minute: slot 19 gives (19-1)*5 = 90, which shows as 01:30.
                paradas[parada] = p[0] + "," + p[1] + "," + ((Integer.parseInt(result) - 1) * 5) + "," + p[3] + "," + p[4];
                dibujaParadas(listParadas, TextUtils.join(" ", paradas));
            }
        } else if (result.equals("VAL_pw")) {
            final Variables1 vglobal = (Variables1) getApplicationContext();
            DialogInterface.OnClickListener cerrar = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        vglobal.setPw_temp("0");
                        segundoM.this.finish();
                    }
                }
            };
            new AlertDialog.Builder(this).setTitle("Reiniciar Movando")
                    .setMessage("Se detectó un ingreso desde otro dispositivo.\n\nPor seguridad, debes cerrar Movando y volver a ingresar.")
                    .setPositiveButton("Cerrar Ventana", cerrar).setNegativeButton("Aceptar", cerrar).show();
        } else if (result.length() > 1) {
            // Cancelled requests answer "0" and change nothing.
            String[] partes = result.split(":");
            // Part 0 is the echoed code and the rest are records, which can be none: "44" gives an
            // empty list.
            ArrayList<String> registros = new ArrayList<String>(Arrays.asList(partes).subList(1, partes.length));
            // A reply whose first part differs from the result code is shown whole as an error,
            // and no state changes.
            if (!partes[0].equals(String.valueOf(resultCode))) {
                new AlertDialog.Builder(this).setTitle("Alerta")
                        .setMessage("Los datos no fueron almacenados en el servidor.\n\nError:\n" + result)
                        .setIcon(R.drawable.warning1).setNeutralButton("Aceptar", null).show();
            } else if (resultCode == BUSCAR) {
                encontradas = registros;
                listaEncontradas = true;
                // A new search drops any found route chosen before.
                opcionEnc = -1;
                listRutas.setAdapter(new ListViewAdapter_rutas_find(this, encontradas));
                if (encontradas.size() == 0) Toast.makeText(getApplicationContext(), "No se encontraron rutas similares a la tuya.", Toast.LENGTH_LONG).show();
            } else if (resultCode == FAVORITO) {
                Toast.makeText(getApplicationContext(), "Ruta agregada a tus favoritos (" + registros.get(0) + ").", Toast.LENGTH_LONG).show();
            } else {
                rutas = registros;
                opcion = -1;
                dibujaRutas();
            }
            actinactCampos();
        }
    }

    private void dibujaRutas() {
        listRutas.setAdapter(new ListViewAdapter_rutas1(this, rutas));
        if (rutas.size() == 0) Toast.makeText(getApplicationContext(), "No tienes rutas almacenadas.", Toast.LENGTH_LONG).show();
        actinactCampos();
    }

    /** One row a stop: "<name>  hh:mm  transporte N". */
    private void dibujaParadas(ListView lista, String texto) {
        ArrayList<String> filas = new ArrayList<String>();
        for (String s : texto.split(" ")) {
            String[] p = s.split(",");
            // Minute of the day, so 485 shows as 08:05.
            int min = Integer.parseInt(p[2]);
            filas.add(p[3] + "  " + String.format("%02d:%02d", min / 60, min % 60) + "  transporte " + p[4]);
        }
        lista.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, filas));
    }

    /** Shows the lists and actions of the current state. */
    private void actinactCampos() {
        // Any mode other than "1" or "2" is the favourite view: both stop lists are shown, with no
        // route list and no buttons.
        boolean mapa = !modo.equals("1") && !modo.equals("2");
        boolean elegida = opcion >= 0 && !mapa;
        listRutas.setVisibility(mapa ? View.GONE : View.VISIBLE);
        listParadas.setVisibility(mapa || elegida ? View.VISIBLE : View.GONE);
        listParadas2.setVisibility(mapa || opcionEnc >= 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.botonSegRutas).setVisibility(elegida ? View.VISIBLE : View.GONE);
        findViewById(R.id.botonSegGuardar).setVisibility(elegida && modo.equals("1") ? View.VISIBLE : View.GONE);
        findViewById(R.id.botonSegEliminar).setVisibility(elegida && modo.equals("1") ? View.VISIBLE : View.GONE);
        // rutas.get(opcion) is evaluated only when elegida is true, so opcion is a valid index.
        findViewById(R.id.botonSegActivar).setVisibility(elegida && modo.equals("1") && rutas.get(opcion).split(";")[13].equals("I") ? View.VISIBLE : View.GONE);
        findViewById(R.id.botonSegFavorito).setVisibility(opcionEnc >= 0 ? View.VISIBLE : View.GONE);
    }
}
