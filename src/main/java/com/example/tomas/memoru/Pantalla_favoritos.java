/*
 * Shows the user's saved favourite route pairs, lets them pick one, and sends a reservation or a
 * deletion request for it. On start it launches Formu_mapas with a "20;" request, and each server
 * reply comes back through onActivityResult as a colon-separated string. That handler stores the
 * records in Variables1.setFavoritos and redraws the list with dibujalista1. Tapping a record
 * splits it on ";" and fills the two route panels, one from the record's own fields and one from
 * the other user's fields, then actinactCampos(1) decides which menu buttons appear. Dates come
 * from Pantalla_calendario and are kept in lista_fechas until a reservation is sent or
 * actinactCampos(99) resets the screen.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

//Muestra la lista de rutas guardadas en favoritos.
public class Pantalla_favoritos extends Activity implements View.OnClickListener {

    /**
     * Looked up again by dibujalista1 on every redraw; the item click listener writes into them,
     * so they must be fetched before that listener can fire.
     */
    TextView text_FAV_MyId, text_FAV_MyRutaName, text_FAV_MyHoraini, text_FAV_MyTiempo, text_FAV_MyDe, text_FAV_MyHasta;
    TextView text_FAV_UsrId, text_FAV_UsrRutaId, text_FAV_UsrName, text_FAV_UsrRutaName, text_FAV_UsrHoraini, text_FAV_UsrTiempo, text_FAV_Usr_dias, text_FAV_Usr_ParImp, text_FAV_Usr_price, text_FAV_Usr_seat;
    TextView text_FAV_NotaMy, text_FAV_NotaUsr;
    /**
     * Hidden and cleared by actinactCampos(99), shown by actinactCampos(2) once more than five
     * characters of dates have been chosen.
     */
    EditText EditMensaje;
    TextView TxtFechasSelect;


    String trans;
    /**
     * Backing list for the favourites adapter, one entry per colon-separated record in
     * Variables1.getFavoritos().
     */
    ArrayList<String> fav_cargar = new ArrayList<String>();

    /**
     * Position of the last tapped record; the profile, delete and detail branches all index the
     * favourites split with it, so it must match the current favourites string.
     */
    Integer opcion_lista = 0;
    /**
     * Chosen dates after sorting, as shown in listView_listafechas.
     */
    ArrayList<String> print_listafechas = new ArrayList<String>(); // lista de fechas a mostrar.

    String idUsuario = "";
    /**
     * Semicolon-separated dates returned by the calendar; it is emptied by actinactCampos(99), and
     * the reserve button needs more than five characters here.
     */
    String lista_fechas = "";
    /**
     * Second colon-separated part of the last server reply, passed to the calendar after a ":"
     * following lista_fechas.
     */
    String fechas_reservadas_servidor = "";
    String genero = "";
    String ruta_img = "";
    /**
     * Fixed prefix for the reservation request, built on item click as "id
     * pw;field1;userId;userRouteId;" so that dates and message can be appended.
     */
    String texto_a_serv = "";
    /**
     * Payment text shown in the reservation confirmation, rebuilt on each item click from the
     * price and the commission.
     */
    String texto_msg_preserv ="";

    /**
     * Shared counter: onActivityResult uses it to count records, and actinactCampos(1) uses it to
     * count blocking conditions.
     */
    Integer cont1 = 0;
    /**
     * Minimum commission taken from the first part of the "20" reply; until that reply arrives it
     * stays 0, so the percentage always wins.
     */
    float comis_min = 0.0f;

    LinearLayout LayMy, LayUsr;
    ListView listviewFav, listView_listafechas;
    ListViewAdapter_Fav adapter;
    ListViewAdapter_fechasCal adapter_fec;


    /**
     * Sent to Pantalla_ayuda; actinactCampos sets menu2 to "0" in list mode and "1" in detail
     * mode.
     */
    String menu1 = "FAV";
    String menu2 = "0";

    //Parear Origen/Destino con descripcion de referencia y combo hora.
    String[] origendestino = {
            "Seleccione...", "Casa", "Trabajo", "Estudios", "Centro Cial", "Parque", "Recreación", "Fuera de ciudad", "Otro lugar"
    };
    /**
     * 289 entries: index 0 is the placeholder, and index n (1 to 288) is (n−1)×5 minutes after
     * midnight, in twelve 5-minute slots per hour.
     */
    String[] valuesHora = {
            "Hora...", "00:00am", "00:05am", "00:10am", "00:15am", "00:20am", "00:25am", "00:30am", "00:35am", "00:40am", "00:45am", "00:50am", "00:55am",
            "01:00am", "01:05am", "01:10am", "01:15am", "01:20am", "01:25am", "01:30am", "01:35am", "01:40am", "01:45am", "01:50am", "01:55am",
            "02:00am", "02:05am", "02:10am", "02:15am", "02:20am", "02:25am", "02:30am", "02:35am", "02:40am", "02:45am", "02:50am", "02:55am",
            "03:00am", "03:05am", "03:10am", "03:15am", "03:20am", "03:25am", "03:30am", "03:35am", "03:40am", "03:45am", "03:50am", "03:55am",
            "04:00am", "04:05am", "04:10am", "04:15am", "04:20am", "04:25am", "04:30am", "04:35am", "04:40am", "04:45am", "04:50am", "04:55am",
            "05:00am", "05:05am", "05:10am", "05:15am", "05:20am", "05:25am", "05:30am", "05:35am", "05:40am", "05:45am", "05:50am", "05:55am",
            "06:00am", "06:05am", "06:10am", "06:15am", "06:20am", "06:25am", "06:30am", "06:35am", "06:40am", "06:45am", "06:50am", "06:55am",
            "07:00am", "07:05am", "07:10am", "07:15am", "07:20am", "07:25am", "07:30am", "07:35am", "07:40am", "07:45am", "07:50am", "07:55am",
            "08:00am", "08:05am", "08:10am", "08:15am", "08:20am", "08:25am", "08:30am", "08:35am", "08:40am", "08:45am", "08:50am", "08:55am",
            "09:00am", "09:05am", "09:10am", "09:15am", "09:20am", "09:25am", "09:30am", "09:35am", "09:40am", "09:45am", "09:50am", "09:55am",
            "10:00am", "10:05am", "10:10am", "10:15am", "10:20am", "10:25am", "10:30am", "10:35am", "10:40am", "10:45am", "10:50am", "10:55am",
            "11:00am", "11:05am", "11:10am", "11:15am", "11:20am", "11:25am", "11:30am", "11:35am", "11:40am", "11:45am", "11:50am", "11:55am",
            "12:00pm", "12:05pm", "12:10pm", "12:15pm", "12:20pm", "12:25pm", "12:30pm", "12:35pm", "12:40pm", "12:45pm", "12:50pm", "12:55pm",
            "01:00pm", "01:05pm", "01:10pm", "01:15pm", "01:20pm", "01:25pm", "01:30pm", "01:35pm", "01:40pm", "01:45pm", "01:50pm", "01:55pm",
            "02:00pm", "02:05pm", "02:10pm", "02:15pm", "02:20pm", "02:25pm", "02:30pm", "02:35pm", "02:40pm", "02:45pm", "02:50pm", "02:55pm",
            "03:00pm", "03:05pm", "03:10pm", "03:15pm", "03:20pm", "03:25pm", "03:30pm", "03:35pm", "03:40pm", "03:45pm", "03:50pm", "03:55pm",
            "04:00pm", "04:05pm", "04:10pm", "04:15pm", "04:20pm", "04:25pm", "04:30pm", "04:35pm", "04:40pm", "04:45pm", "04:50pm", "04:55pm",
            "05:00pm", "05:05pm", "05:10pm", "05:15pm", "05:20pm", "05:25pm", "05:30pm", "05:35pm", "05:40pm", "05:45pm", "05:50pm", "05:55pm",
            "06:00pm", "06:05pm", "06:10pm", "06:15pm", "06:20pm", "06:25pm", "06:30pm", "06:35pm", "06:40pm", "06:45pm", "06:50pm", "06:55pm",
            "07:00pm", "07:05pm", "07:10pm", "07:15pm", "07:20pm", "07:25pm", "07:30pm", "07:35pm", "07:40pm", "07:45pm", "07:50pm", "07:55pm",
            "08:00pm", "08:05pm", "08:10pm", "08:15pm", "08:20pm", "08:25pm", "08:30pm", "08:35pm", "08:40pm", "08:45pm", "08:50pm", "08:55pm",
            "09:00pm", "09:05pm", "09:10pm", "09:15pm", "09:20pm", "09:25pm", "09:30pm", "09:35pm", "09:40pm", "09:45pm", "09:50pm", "09:55pm",
            "10:00pm", "10:05pm", "10:10pm", "10:15pm", "10:20pm", "10:25pm", "10:30pm", "10:35pm", "10:40pm", "10:45pm", "10:50pm", "10:55pm",
            "11:00pm", "11:05pm", "11:10pm", "11:15pm", "11:20pm", "11:25pm", "11:30pm", "11:35pm", "11:40pm", "11:45pm", "11:50pm", "11:55pm",
    };

    /**
     * Shows the screen; with no session it hands off and finishes, otherwise it wires the buttons,
     * resets the view and requests the favourites.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_favoritos);

        Variables1 vglobal = (Variables1) getApplicationContext();
        // An id of "-1" means no session here: ReadWriteVariables and then Main are started, and
        // this activity closes without wiring any views.
        if (vglobal.getId().equals("-1")){
            vglobal.setRW("2"); startActivity(new Intent(this, ReadWriteVariables.class));
            startActivity(new Intent(this, Main.class));
            finish();
        }
        else {
            ImageButton btnhelp = (ImageButton) findViewById(R.id.botonHelp);
            btnhelp.setOnClickListener(this);

            TxtFechasSelect = (TextView) findViewById(R.id.TextoFechasSelect);
            EditMensaje = (EditText) findViewById(R.id.editTextMensaje);
            listView_listafechas = (ListView) findViewById(R.id.listView_listafechas);

            listviewFav = (ListView) findViewById(R.id.listView_rutasfav);

            findViewById(R.id.botonclose).setOnClickListener(this);
            findViewById(R.id.TextoMenuFavClose).setOnClickListener(this);
            findViewById(R.id.botonFavFav).setOnClickListener(this);
            findViewById(R.id.TextoMenuFavFav).setOnClickListener(this);
            findViewById(R.id.botonMenuFavErase).setOnClickListener(this);
            findViewById(R.id.TextoMenuFavErase).setOnClickListener(this);
            findViewById(R.id.botonMenuFavPerfil).setOnClickListener(this);
            findViewById(R.id.TextoMenuFavPerfil).setOnClickListener(this);
            findViewById(R.id.botonMenuFavMsg);
            findViewById(R.id.TextoMenuFavMsg);
            findViewById(R.id.buttonOpenCal).setOnClickListener(this);
            findViewById(R.id.TextobuttonOpenCal).setOnClickListener(this);
            findViewById(R.id.buttonReserve).setOnClickListener(this);
            findViewById(R.id.TextobuttonReserve).setOnClickListener(this);
            findViewById(R.id.buttonFavMapa).setOnClickListener(this);
            findViewById(R.id.TextoMenuFavMapa).setOnClickListener(this);

            // Must come after TxtFechasSelect, EditMensaje and listView_listafechas are assigned,
            // because the reset dereferences those fields.
            actinactCampos(99);

            // The reply arrives in onActivityResult with resultCode 20; the list is only filled
            // once it does.
            Intent mapa = new Intent(this, Formu_mapas.class);
            mapa.putExtra("trans", "20;" + vglobal.getId() + " " + vglobal.getPw_temp() + ";IP");
            startActivityForResult(mapa, 20);

            //LISTENER SCROLL
            listView_listafechas.setOnTouchListener(new ListView.OnTouchListener() {
                // Returning false after blocking the parent lets the dates list still handle the
                // touch and scroll itself inside the outer scroll.
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Disallow the touch request for parent scroll on touch of child view
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        }//fin creacion.
    }

    /**
     * Dispatches on the id of the tapped button or its label; each action has an image button and
     * a text view that lead to the same branch.
     */
    @Override public void onClick(final View view) {
        // Cual opción del menú se presionó
        int id = view.getId();

        // Fetched here because the map branch reads them, and it can be reached before
        // dibujalista1 has stored them.
        text_FAV_NotaMy = (TextView) findViewById(R.id.text_FAV_NotaMy);
        text_FAV_NotaUsr = (TextView) findViewById(R.id.text_FAV_NotaUsr);

        Variables1 vglobal = (Variables1) getApplicationContext();

        // Setting PrintMapas to "0" clears the route data that an item click stored for the map
        // screen.
        if (view.getId()==findViewById(R.id.botonclose).getId()||view.getId()==findViewById(R.id.TextoMenuFavClose).getId()) {
            vglobal.setPrintMapas("0");
            finish();
        }

        else if ((id==findViewById(R.id.botonFavFav).getId()||id==findViewById(R.id.TextoMenuFavFav).getId())){
            // Returns from the detail view to the list; the reset also discards any chosen dates.
            actinactCampos(99); //inactivar campos que no se usan.
            listviewFav.setVisibility(View.VISIBLE);
            dibujalista1();
        }

        //mostrar perfil
        else if ((id==findViewById(R.id.botonMenuFavPerfil).getId()||id==findViewById(R.id.TextoMenuFavPerfil).getId())){
            Intent mv = new Intent(this, Pantalla_displayPerfil.class);
            // Field 10 holds "userId-routeId"; swapping the dash for ";" sends "1;userId;routeId"
            // to the profile screen.
            String[] tempFav = vglobal.getFavoritos().split(":");
            String[] registro = tempFav[opcion_lista].split(";");
            registro[10] = registro[10].replace("-", ";");
            mv.putExtra("trans", "1;"+registro[10]); startActivity(mv);
        }

        else if ((id==findViewById(R.id.botonMenuFavErase).getId()||id==findViewById(R.id.TextoMenuFavErase).getId())){
            // The deletion request goes out only on "Si"; "No" closes the dialog and does nothing.
            final DialogInterface.OnClickListener confirmacion = new DialogInterface.OnClickListener() {
                @Override public void onClick(final DialogInterface dialog, final int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        enviarfuncion(1);
                    }
                }
            };
            AlertDialog.Builder a = new AlertDialog.Builder(this);
            a.setMessage("Confirma que desea eliminar este trayecto de tus favoritos?")
                    .setPositiveButton("Si", confirmacion).setNegativeButton("No", confirmacion).show();
        }

        //abrir calendario
        else if ((id==findViewById(R.id.buttonOpenCal).getId()||id==findViewById(R.id.TextobuttonOpenCal).getId())){
            // The calendar receives both the user's own dates and the server's reserved dates,
            // joined by ":".
            Intent mv = new Intent(this, Pantalla_calendario.class);
            mv.putExtra("trans", "1");
            mv.putExtra("listafechas1", lista_fechas + ":" + fechas_reservadas_servidor);
            startActivityForResult(mv, 1);
        }


        else if ((id==findViewById(R.id.buttonReserve).getId()||id==findViewById(R.id.TextobuttonReserve).getId())){
            // More than five characters of dates are needed, and a non-empty message, before the
            // confirmation dialog is shown.
            if (lista_fechas.length()>5){
                if (EditMensaje.getText().length()>0) {
                    final DialogInterface.OnClickListener confirmacion = new DialogInterface.OnClickListener() {
                        @Override public void onClick(final DialogInterface dialog, final int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // Semicolons would split the message into extra fields of the
                                // ";"-separated request, so they become commas; ampersands become
                                // "Y" and newlines become a literal backslash-t so the text stays
                                // on one field.
                                String msgtxt = EditMensaje.getText().toString().replace(";",",");
                                msgtxt = msgtxt.replace("&","Y");
                                msgtxt = msgtxt.replace("\n","\\t");
                                Intent mapa = new Intent(Pantalla_favoritos.this, Formu_mapas.class);
                                // Gives "22;id pw;field1;userId;userRouteId;" plus the dates
                                // separated by spaces, then ";message;IP"; the reply comes back as
                                // resultCode 22.
                                mapa.putExtra("trans", "22;"+texto_a_serv+lista_fechas.replace(";"," ")+";"+msgtxt+";IP");
                                startActivityForResult(mapa, 22);
                            }
                        }
                    };
                    AlertDialog.Builder a = new AlertDialog.Builder(this);
                    a.setMessage("Confirmas la reserva acogiéndote al horario del conductor y con los siguientes valores?:\n\n"+texto_msg_preserv)
                        .setPositiveButton("Aceptar", confirmacion).setNegativeButton("Cancelar", confirmacion).show();

                }
                else {
                    // Only "Usar plantilla" (the negative button) acts: it fills the message box
                    // with a default greeting that the user can still edit before pressing reserve
                    // again.
                    final DialogInterface.OnClickListener msgautom = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    EditMensaje.setText("Hola, tu ruta es similar a la mía. Me gustaría compartir tu trayecto, aguardo tu respuesta.");
                                    break;
                            }
                        }
                    };
                    /*Ventana mensaje de informe de y envio de diálogo*/
                    AlertDialog.Builder aviso = new AlertDialog.Builder(this);
                    aviso.setMessage("Debes escribir algún mensaje para contactar al conductor.\n").setPositiveButton("Aceptar", msgautom)
                            .setPositiveButton("Aceptar", msgautom).setNegativeButton("Usar plantilla", msgautom).show();
                }
            }
            else Toast.makeText(getApplicationContext(), "No has definido las fechas para solicitar la reserva.", Toast.LENGTH_LONG).show();
        }

        else if ((id==findViewById(R.id.buttonFavMapa).getId()||id==findViewById(R.id.TextoMenuFavMapa).getId())){
            // The map is refused while either note is showing "Ruta eliminada"; a note hidden or
            // holding other text does not block it.
            if ((text_FAV_NotaMy.getText().equals("Ruta eliminada")&&text_FAV_NotaMy.getVisibility()==View.VISIBLE)||(text_FAV_NotaUsr.getText().equals("Ruta eliminada")&&text_FAV_NotaUsr.getVisibility()==View.VISIBLE)){
                Toast.makeText(getApplicationContext(), "No se puede mostrar el mapa si hay rutas eliminadas.", Toast.LENGTH_LONG).show();
            }
            else {
                startActivity(new Intent(this, segundoM.class));
            }
        }

        else if (view.getId()==findViewById(R.id.botonHelp).getId()){
            // menu1 and menu2 tell the help screen whether the list or the detail view is active.
            Intent menuayuda = new Intent(this, Pantalla_ayuda.class);
            menuayuda.putExtra("menu1", menu1); menuayuda.putExtra("menu2", menu2); startActivity(menuayuda);
        }
    }//fin onclick

    /**
     * Only type 1 is handled: it sends a deletion request for the selected record to Formu_mapas.
     */
    private void enviarfuncion(int type){
        Variables1 vglobal = (Variables1) getApplicationContext();
        if (type==1){
            String [] tempFav = vglobal.getFavoritos().split(":");
            String [] registro = tempFav[opcion_lista].split(";");
            registro[10] = registro[10].replace("-", ";");
            Intent mapa = new Intent(this, Formu_mapas.class);
            // Gives "21;id pw;field1;userId;routeId;IP"; the reply rebuilds the list through the
            // same resultCode 21 branch as a reload.
            mapa.putExtra("trans", "21;"+vglobal.getId()+" "+vglobal.getPw_temp()+";"+registro[1]+";"+registro[10]+";IP");
            startActivityForResult(mapa,21);
        }
    }//fin enviarfuncion


    /**
     * Sorts results by source: resultCode 1 is the calendar, a "VAL_pw" result means the session
     * was replaced, and 20, 21 and 22 are server replies carrying the favourites.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String dataResult="";
        TextView text_FAV_UsrRutaName = (TextView) findViewById(R.id.text_FAV_UsrRutaName);
        TextView text_FAV_conteo = (TextView) findViewById(R.id.text_FAV_conteo);
        super.onActivityResult(requestCode, resultCode, data);
        // The calendar closed with no session (id "-1") hands back no Intent.
        if (data == null) return;

        //Viene de Calendario con las fechas de lista_fechas.
        if (resultCode ==1) {
            // The calendar returns dates joined by ";"; they are split and sorted as strings, so
            // the display order depends on the calendar's date format.
            lista_fechas = data.getStringExtra("result");
            String[] fechas = lista_fechas.split(";");
            Arrays.sort(fechas);
            print_listafechas = new ArrayList<String>(Arrays.asList(fechas));
            adapter_fec = new ListViewAdapter_fechasCal(this, print_listafechas);
            listView_listafechas.setAdapter(adapter_fec);

            // Dates totalling more than five characters reveal the message box, the step before
            // reserving.
            if (lista_fechas.length()>5) actinactCampos(2);
        }
       //Viene al formulario con los tres intent
        else if (data.getStringExtra("result").equals("VAL_pw")){
            final Variables1 comparteVariables = (Variables1)getApplicationContext();
            final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            comparteVariables.setPw_temp("0"); //actualizar el password.
                            Pantalla_favoritos.this.finish();
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Reiniciar Movando");
            builder.setMessage("Se detectó un ingreso desde otro dispositivo.\n\nPor seguridad, debes cerrar Movando y volver a ingresar.")
                    .setPositiveButton("Cerrar Ventana", dialogClickListener).setNegativeButton("Aceptar", dialogClickListener).show();
        }
        else if (resultCode ==20||resultCode ==21||resultCode ==22){
            // Replies of one character or less are ignored, leaving the list and the counter as
            // they were.
            if (data.getStringExtra("result").length()>1) {
                String[] partes = data.getStringExtra("result").split(":");
                // The first part is split on spaces and its second token parsed as a float; for "x
                // 2.5:..." comis_min becomes 2.5, and a missing token or non-numeric text throws.
                if (resultCode == 20) comis_min = Float.valueOf(partes[0].split(" ")[1]);

                Variables1 vglobal = (Variables1) getApplicationContext();
                // Parts from index 2 onward are rejoined with ":" into the favourites string; for
                // "x 2.5:d1;d2:r1:r2" that yields "r1:r2".
                cont1=2;
                if (partes.length >= 2) {
                    while (cont1 < partes.length) {
                        if (cont1 == partes.length - 1) {
                            dataResult = dataResult + partes[cont1];
                        } else dataResult = dataResult + partes[cont1] + ":";
                        cont1++;
                    }
                    // After the loop cont1 equals partes.length, so subtracting 2 gives the record
                    // count: 4 parts give 2 favourites, and 2 parts give 0.
                    cont1 = cont1-2;
                    //aqui primero el print del contador
                    if (cont1>0) text_FAV_conteo.setText(cont1 + " rutas favoritas almacenadas.");
                    else text_FAV_conteo.setText("0 rutas favoritas almacenadas.\n\n" +
                            "Para poder realizar una reserva debes:\n\n" +
                            "1- Buscar algún conductor con trayecto similar al tuyo (módulo Buscar Vehículo Compartido).\n" +
                            "2- Agregar esta ruta encontrada a tus Favoritos.\n" +
                            "3- Regresar a este módulo para realizar una Reserva.");
                    // The second part is kept for the calendar, and the records replace the stored
                    // favourites before the list is redrawn from them.
                    fechas_reservadas_servidor = partes[1];
                    vglobal.setFavoritos(dataResult);
                    actinactCampos(99); //inactivar campos que no se usan.
                    listviewFav.setVisibility(View.VISIBLE);
                    dibujalista1();
                    // Only a reservation reply also shows the confirmation notice; the list is
                    // redrawn first, so the screen returns to list mode.
                    if (resultCode ==22) alertdialog1(22);
                }
                else {
                    // A reply with no ":" at all lands here: the user is told there are no
                    // favourites, and the stored favourites and list are left untouched.
                    final DialogInterface.OnClickListener msgautom = new DialogInterface.OnClickListener() {
                        @Override public void onClick(final DialogInterface dialog, final int which) {
                        }
                    };
                    AlertDialog.Builder aviso = new AlertDialog.Builder(this);
                    aviso.setMessage("No tienes rutas favoritas.\n\n" +
                            "Para reservar un Vehículo Compartido, primero debes buscarlo en el módulo de Mis Rutas y guardarla como Favorita.")
                            .setPositiveButton("Aceptar", msgautom).show();
                    text_FAV_conteo.setText("0 rutas favoritas almacenadas.\n\n" +
                            "Para poder realizar una reserva debes:\n\n" +
                            "1- Buscar algún conductor con trayecto similar al tuyo (módulo Buscar Vehículo Compartido).\n" +
                            "2- Agregar esta ruta encontrada a tus Favoritos.\n" +
                            "3- Regresar a este módulo para realizar una Reserva.");
                }
            }
        }
    }//fin funcion.

    /**
     * Shows the "reservations saved" notice for option 22; any other value does nothing.
     */
    private void alertdialog1(int opcion){
        if (opcion==22) {
            final DialogInterface.OnClickListener msgautom = new DialogInterface.OnClickListener() {
                @Override public void onClick(final DialogInterface dialog, final int which) {}
            };
            AlertDialog.Builder aviso = new AlertDialog.Builder(this);
            aviso.setMessage("Se han almacenado las reservas.\n\n" +
                    "Puedes realizar seguimiento a tus reservas en Menú Inicio --> Reservas.")
                    .setPositiveButton("Aceptar", msgautom).show();
        }
    }//alertdialog1



    /**
     * Refreshes the view references, rebuilds the favourites list and attaches the click,
     * long-click and touch listeners; each call replaces the previous listeners.
     */
    private void dibujalista1() {
        LayMy = (LinearLayout) findViewById(R.id.layMy);
        LayUsr = (LinearLayout) findViewById(R.id.layUsr);

        text_FAV_MyRutaName = (TextView) findViewById(R.id.text_FAV_MyRutaName);
        text_FAV_MyId = (TextView) findViewById(R.id.text_FAV_MyId);
        text_FAV_MyHoraini = (TextView) findViewById(R.id.text_FAV_MyHoraini);
        text_FAV_MyTiempo = (TextView) findViewById(R.id.text_FAV_MyTiempo);
        text_FAV_MyDe = (TextView) findViewById(R.id.text_FAV_MyDe);
        text_FAV_MyHasta = (TextView) findViewById(R.id.text_FAV_MyHasta);

        text_FAV_UsrId = (TextView) findViewById(R.id.text_FAV_UsrId);
        text_FAV_UsrRutaId = (TextView) findViewById(R.id.text_FAV_UsrRutaId);
        text_FAV_UsrName = (TextView) findViewById(R.id.text_FAV_UsrName);
        text_FAV_UsrRutaName = (TextView) findViewById(R.id.text_FAV_UsrRutaName);
        text_FAV_UsrHoraini = (TextView) findViewById(R.id.text_FAV_UsrHoraini);
        text_FAV_UsrTiempo = (TextView) findViewById(R.id.text_FAV_UsrTiempo);
        text_FAV_Usr_dias = (TextView) findViewById(R.id.text_FAV_Usr_dias);
        text_FAV_Usr_ParImp = (TextView) findViewById(R.id.text_FAV_Usr_ParImp);
        text_FAV_Usr_seat = (TextView) findViewById(R.id.text_FAV_Usr_seat);
        text_FAV_Usr_price = (TextView) findViewById(R.id.text_FAV_Usr_price);

        text_FAV_NotaMy = (TextView) findViewById(R.id.text_FAV_NotaMy);
        text_FAV_NotaUsr = (TextView) findViewById(R.id.text_FAV_NotaUsr);

        fav_cargar.clear();

        Variables1 vglobal = (Variables1) getApplicationContext();
        // Favourites of three characters or less are treated as empty, and the list then keeps
        // whatever adapter it already had.
        if (vglobal.getFavoritos().length()>3) {
            String[] favoritos = vglobal.getFavoritos().split(":");
            fav_cargar = new ArrayList<String>(Arrays.asList(favoritos)); //CREA LA LISTA y adaptador
            adapter = new ListViewAdapter_Fav(this, fav_cargar);
            listviewFav.setAdapter(adapter);
        }

        //ACTIVADO CLICK OPCION DE LA LISTA
        listviewFav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Splits the tapped record on ";" and fills both panels; fields 0, 7, 8, 10, 18, 20
            // and 21 are read for every record, so a short record throws.
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                opcion_lista = position;
                texto_a_serv = "";

                final Variables1 vglobal = (Variables1) getApplicationContext();
                String[] tempFav = vglobal.getFavoritos().split(":");
                String[] datosCliente = tempFav[opcion_lista].split(";");
                // Stores both stop lists (fields 7 and 20) joined by ";" for the map screen; close
                // and back reset this to "0".
                vglobal.setPrintMapas(datosCliente[7]+";"+datosCliente[20]);

                // The checks run in order and later matches overwrite the note text, so a record
                // both without seats and marked ",E" shows "Ruta eliminada", and an "I" in field
                // 21 then overwrites that.
                if(datosCliente[18].equals("0")){
                    text_FAV_NotaUsr.setVisibility(View.VISIBLE);
                    text_FAV_NotaUsr.setText("Sin puestos");
                }
                if(datosCliente[18].equals("-1")){
                    text_FAV_NotaUsr.setVisibility(View.VISIBLE);
                    text_FAV_NotaUsr.setText("Ahora es pasajero");
                }


                // Field 0 flags deletions: "E," hides the own-route panel, ",E" the other user's
                // panel, "E,E" both, and an empty value leaves both panels visible.
                if (datosCliente[0].equals("E,")){
                    LayMy.setVisibility(View.INVISIBLE); //ocultar ruta1
                    text_FAV_NotaMy.setVisibility(View.VISIBLE);
                    text_FAV_NotaMy.setText("Ruta eliminada");
                }
                if (datosCliente[0].equals(",E")){
                    LayUsr.setVisibility(View.INVISIBLE); //ocultar ruta2
                    text_FAV_NotaUsr.setVisibility(View.VISIBLE);
                    text_FAV_NotaUsr.setText("Ruta eliminada");
                }
                if (datosCliente[0].equals("E,E")){
                    LayMy.setVisibility(View.INVISIBLE); //ocultar ruta1
                    text_FAV_NotaMy.setVisibility(View.VISIBLE);
                    text_FAV_NotaMy.setText("Ruta eliminada");
                    LayUsr.setVisibility(View.INVISIBLE); //ocultar ruta2
                    text_FAV_NotaUsr.setVisibility(View.VISIBLE);
                    text_FAV_NotaUsr.setText("Ruta eliminada");
                }
                // An "I" in field 8 or field 21 marks the own or the other route as inactive.
                if (datosCliente[8].equals("I")){
                    text_FAV_NotaMy.setVisibility(View.VISIBLE);
                    text_FAV_NotaMy.setText("Ruta inactiva");
                }
                if (datosCliente[21].equals("I")){
                    text_FAV_NotaUsr.setVisibility(View.VISIBLE);
                    text_FAV_NotaUsr.setText("Ruta inactiva");
                }

                String[] test6, test7;
                String testTodas="", dias="", parImpar="", testHoraini="";
                String testFinal="", testHorafin="";
                int testdur=0;

                //aqui leer los destinos para imprimir la hora de inicio y hora de fin.
                if (datosCliente[0].equals(",E")||datosCliente[0].equals("")){
                    test6 = datosCliente[7].split(" ");
                    testTodas="";
                    for (int ct = 0; ct < test6.length; ct++) {
                        test7 = test6[ct].split(",");
                        if (ct==0) testHoraini =test7[2];
                        if (Integer.valueOf(test7[4])>0) testTodas = testTodas+test7[4]+"-";
                        testHorafin =test7[2];
                    }
                    // Duration is the last stop's minutes minus the first stop's, so stops at 480
                    // and 510 show "30 min".
                    testdur = Integer.valueOf(testHorafin) - Integer.valueOf(testHoraini);
                    testFinal = String.valueOf(testdur);
                    // The third field of each stop is read as minutes after midnight and mapped to
                    // a 5-minute slot. Index 0 is the "Hora..." placeholder, so 485 gives 485/5+1
                    // = 98, which is "08:05am". A value of 1440 or more (after midnight) wraps.
                    testHoraini = valuesHora[Integer.valueOf(testHoraini)/5 % (1440/5) + 1];

                    text_FAV_MyRutaName.setText(datosCliente[2]);
                    text_FAV_MyId.setText(datosCliente[1]+" ");
                    // Fields 3 and 4 index origendestino; "1" shows " Casa", and anything outside
                    // 0 to 8 throws.
                    text_FAV_MyDe.setText(" "+origendestino[Integer.valueOf(datosCliente[3])]);
                    text_FAV_MyHasta.setText(" "+origendestino[Integer.valueOf(datosCliente[4])]);
                    text_FAV_MyHoraini.setText(testHoraini);
                    text_FAV_MyTiempo.setText(" "+testFinal+" min");
                }



                // Field 10 is "userId-routeId", for example "57-12" gives test7 {"57", "12"}.
                test7 = datosCliente[10].split("-");
                text_FAV_UsrId.setText("Id: "+test7[0]+" ");

                // With id "9", pw "p", field 1 "3" and field 10 "57-12", this gives "9
                // p;3;57;12;".
                texto_a_serv = vglobal.getId()+" "+vglobal.getPw_temp()+";"+datosCliente[1]+";"+test7[0]+";"+test7[1]+";";

                // The other user's panel is drawn only when its route is not deleted, meaning
                // field 0 is "E," or empty.
                if (datosCliente[0].equals("E,")||datosCliente[0].equals("")){
                    text_FAV_UsrRutaId.setText(test7[1]+" ");

                    //imagen de perfil del conductor.
                    ruta_img = vglobal.getURL1()+"mv_sendimg_resize.php?file=img_"+test7[0]+"_1.jpg";
                    ImageView imageImgFav = (ImageView) findViewById(R.id.imagen_FAV_Profile);
                    new DownloadImageTask(imageImgFav).execute(ruta_img);

                    text_FAV_UsrRutaName.setText(datosCliente[11]);
                    text_FAV_UsrName.setText(datosCliente[12]);
                    text_FAV_Usr_price.setText("$"+datosCliente[16]);
                    text_FAV_Usr_seat.setText(" "+datosCliente[18]);

                    //conciliar comision movando aqui.
                    float comision = Float.valueOf(datosCliente[16])*6/100; //ComisionMovando
                    int aplicaMinima=0;
                    if (comision < comis_min){aplicaMinima=1; comision = comis_min;}

                    String comisionTexto = String.valueOf(comision);
                    // Float text always contains a dot, so it is rounded to one decimal;
                    // String.format uses the default locale, so the separator may print as a
                    // comma.
                    if (comisionTexto.indexOf(".") > 0) {comisionTexto = String.format("%.1f", Float.valueOf(comisionTexto));}

                    // The minimum-commission wording is used only when the minimum replaced the
                    // percentage.
                    if (aplicaMinima ==1)  texto_msg_preserv = "Pago en efectivo al conductor:\n$"+datosCliente[16]+"\n\nComisión mínima a Movando (será acumulado en mi cuenta):\n$"+comisionTexto+"\n\nLos valores sólo aplican si realizas el trayecto.";
                    else texto_msg_preserv = "Pago en efectivo al conductor: \n$"+datosCliente[16]+"\n\nComisión 6% a Movando (será acumulado en mi cuenta):\n"+comisionTexto+"\n\nLos valores sólo aplican si realizas el trayecto.";




                    //aqui leer los destinos para imprimir la hora de inicio y hora de fin.
                    test6 = datosCliente[20].split(" ");
                    testTodas="";
                    for (int ct = 0; ct < test6.length; ct++) {
                        test7 = test6[ct].split(",");
                        if (ct==0) testHoraini =test7[2];
                        if (Integer.valueOf(test7[4])>0) testTodas = testTodas+test7[4]+"-";
                        testHorafin =test7[2];
                    }
                    testdur = Integer.valueOf(testHorafin) - Integer.valueOf(testHoraini);
                    testFinal = String.valueOf(testdur);
                    // Same mapping as for my route, minutes/5+1. For example, 0 gives index 1,
                    // "00:00am", and 1435 gives the last entry, "11:55pm"; later minutes wrap.
                    testHoraini = valuesHora[Integer.valueOf(testHoraini)/5 % (1440/5) + 1];

                    text_FAV_UsrHoraini.setText(testHoraini);
                    text_FAV_UsrTiempo.setText(" "+testFinal+" min");

                    dias=""; parImpar="";
                    // Field 15 is split on "-": "Lun-Mar-Par" gives days "Lun-Mar-" and parity
                    // "Par-", each token keeping a trailing dash.
                    test6 = datosCliente[15].split("-");
                    for (int ct = 0; ct < test6.length; ct++) {
                        if (test6[ct].equals("Par")||test6[ct].equals("Impar")){
                            parImpar = parImpar+test6[ct]+"-";
                        }
                        else dias = dias+test6[ct]+"-";
                    }
                    text_FAV_Usr_dias.setText(dias);
                    text_FAV_Usr_ParImp.setText(parImpar);
                }//fin if
                // Switches to detail mode only after the panels are filled, since that step reads
                // the same record again to decide which buttons appear.
                actinactCampos(1);
            }});//fin click



        //CLIC LARGO EN OPCION DE LA LISTA.
        listviewFav.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Only shows a hint with the position; returning false lets the normal click handling
            // still run.
            @Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
                Toast.makeText(getApplicationContext(), "Sólo debe dar clic en opción "+position, Toast.LENGTH_SHORT).show();
                return false;
            }});

        //LISTENER SCROLL
        listviewFav.setOnTouchListener(new ListView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false keeps the list's own scrolling while the parent is told not to
                // intercept.
                return false;
            }
        });

    }//fin dibujalista.


    /**
     * Switches between screen modes: 1 shows the selected favourite, 2 only reveals the message
     * box, and 99 resets to the list with no dates; any other value only refreshes the view
     * references.
     */
    private void actinactCampos(int opcion) {

        LinearLayout layFav1 = (LinearLayout) findViewById(R.id.layFav1);
        LayMy = (LinearLayout) findViewById(R.id.layMy);
        LayUsr = (LinearLayout) findViewById(R.id.layUsr);
        text_FAV_NotaMy = (TextView) findViewById(R.id.text_FAV_NotaMy);
        text_FAV_NotaUsr = (TextView) findViewById(R.id.text_FAV_NotaUsr);

        LinearLayout laytit = (LinearLayout) findViewById(R.id.Lay_text_tit1);
        TextView texttit = (TextView) findViewById(R.id.texto_tit_rutas_find);

        View botonFavFav = (ImageButton) findViewById(R.id.botonFavFav);
        View TextoMenuFavFav = (TextView) findViewById(R.id.TextoMenuFavFav);

        View botonMenuFavErase = (ImageButton) findViewById(R.id.botonMenuFavErase);
        View TextoMenuFavErase = (TextView) findViewById(R.id.TextoMenuFavErase);

        View botonMenuFavPerfil = (ImageButton) findViewById(R.id.botonMenuFavPerfil);
        View TextoMenuFavPerfil = (TextView) findViewById(R.id.TextoMenuFavPerfil);

        View botonMenuFavMsg = (ImageButton) findViewById(R.id.botonMenuFavMsg);
        View TextoMenuFavMsg = (TextView) findViewById(R.id.TextoMenuFavMsg);

        View botonOpenCal = (ImageButton) findViewById(R.id.buttonOpenCal);
        View TextobuttonOpenCal = (TextView) findViewById(R.id.TextobuttonOpenCal);

        View botonReserve = (ImageButton) findViewById(R.id.buttonReserve);
        View TextobuttonReserve = (TextView) findViewById(R.id.TextobuttonReserve);

        View buttonMapa = (ImageButton) findViewById(R.id.buttonFavMapa);
        View TextoButtonMapa = (TextView) findViewById(R.id.TextoMenuFavMapa);

        // Hides the list and shows the detail layout for the record at opcion_lista.
        if (opcion == 1) {
            listviewFav.setVisibility(View.GONE); //hide now
            layFav1.setVisibility(View.VISIBLE); //display now
            texttit.setText("Favorito seleccionado:");
            texttit.setBackgroundColor(0xFF52C92E); //Color

            Variables1 vglobal = (Variables1) getApplicationContext();
            String [] tempFav = vglobal.getFavoritos().split(":");
            String [] registro = tempFav[opcion_lista].split(";");

            // Counts blocking conditions: a deleted route, an inactive route, or field 18 equal to
            // "0" or "-1"; any one of them hides profile, calendar, reserve and the dates list.
            cont1=0;
            if (registro[0].equals("E,")||registro[0].equals(",E")||registro[0].equals("E,E")) cont1++;
            if ((registro[8].equals("I"))||(registro[21].equals("I"))) cont1++;
            if ((registro[18].equals("0") || (registro[18].equals("-1")))) cont1++;

            if (cont1==0){
                botonMenuFavPerfil.setVisibility(View.VISIBLE);
                TextoMenuFavPerfil.setVisibility(View.VISIBLE);
                botonMenuFavMsg.setVisibility(View.GONE);
                TextoMenuFavMsg.setVisibility(View.GONE);
                botonOpenCal.setVisibility(View.VISIBLE);
                TextobuttonOpenCal.setVisibility(View.VISIBLE);
                botonReserve.setVisibility(View.VISIBLE);
                TextobuttonReserve.setVisibility(View.VISIBLE);
                TxtFechasSelect.setVisibility(View.VISIBLE);
                listView_listafechas.setVisibility(View.VISIBLE);
            }
            else {
                botonMenuFavPerfil.setVisibility(View.GONE);
                TextoMenuFavPerfil.setVisibility(View.GONE);
                botonMenuFavMsg.setVisibility(View.GONE);
                TextoMenuFavMsg.setVisibility(View.GONE);
                botonOpenCal.setVisibility(View.GONE);
                TextobuttonOpenCal.setVisibility(View.GONE);
                botonReserve.setVisibility(View.GONE);
                TextobuttonReserve.setVisibility(View.GONE);
                TxtFechasSelect.setVisibility(View.GONE);
                listView_listafechas.setVisibility(View.GONE);
            }
            // Back-to-list, delete and map stay available even for blocked records, so a deleted
            // favourite can still be removed.
            botonFavFav.setVisibility(View.VISIBLE);
            TextoMenuFavFav.setVisibility(View.VISIBLE);
            botonMenuFavErase.setVisibility(View.VISIBLE);
            TextoMenuFavErase.setVisibility(View.VISIBLE);
            buttonMapa.setVisibility(View.VISIBLE);
            TextoButtonMapa.setVisibility(View.VISIBLE);
            laytit.setVisibility(View.GONE);
            menu1 = "FAV"; menu2 = "1";

        } else if (opcion == 2) {
            EditMensaje.setVisibility(View.VISIBLE);
        }

        else if (opcion==99) {
            lista_fechas="";
            listviewFav.setVisibility(View.GONE);
            layFav1.setVisibility(View.GONE);
            texttit.setText("Mis Favoritos almacenados:");
            texttit.setBackgroundColor(0xFF0070C0); //Color
            LayMy.setVisibility(View.VISIBLE);
            text_FAV_NotaMy.setVisibility(View.INVISIBLE);
            LayUsr.setVisibility(View.VISIBLE);
            text_FAV_NotaUsr.setVisibility(View.INVISIBLE);

            botonFavFav.setVisibility(View.GONE);
            TextoMenuFavFav.setVisibility(View.GONE);
            botonMenuFavErase.setVisibility(View.GONE);
            TextoMenuFavErase.setVisibility(View.GONE);
            botonMenuFavPerfil.setVisibility(View.GONE);
            TextoMenuFavPerfil.setVisibility(View.GONE);
            botonMenuFavMsg.setVisibility(View.GONE);
            TextoMenuFavMsg.setVisibility(View.GONE);
            botonOpenCal.setVisibility(View.GONE);
            TextobuttonOpenCal.setVisibility(View.GONE);
            botonReserve.setVisibility(View.GONE);
            TextobuttonReserve.setVisibility(View.GONE);
            TxtFechasSelect.setVisibility(View.GONE);
            EditMensaje.setVisibility(View.GONE);
            listView_listafechas.setVisibility(View.GONE);
            // Removing the adapter empties the dates list, so stale dates are not shown for the
            // next record.
            listView_listafechas.setAdapter(null);

            buttonMapa.setVisibility(View.GONE);
            TextoButtonMapa.setVisibility(View.GONE);

            laytit.setVisibility(View.VISIBLE);
            EditMensaje.setText("");
            menu1 = "FAV"; menu2 = "0";
        }
    }



    /**
     * Behaves like the close button: the stored map data is reset to "0" before finishing.
     */
    @Override public void onBackPressed(){
        Variables1 vglobal = (Variables1) getApplicationContext();
        vglobal.setPrintMapas("0");
        finish();
    }

    /**
     * Downloads one image on a background thread and puts it into the given ImageView on the UI
     * thread.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Only the first URL is used; the stream is closed by try-with-resources whether or not
         * decoding succeeds.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try (InputStream in = new URL(urldisplay).openStream()) {
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return mIcon11;
        }

        /**
         * A null result clears the image, so a failed download leaves the view empty rather than
         * showing the previous driver's picture.
         */
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }//final descargar de imagen remota.


}//fin actividad
