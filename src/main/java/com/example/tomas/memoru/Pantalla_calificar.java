/*
 * Screen where the current user rates trips that are still waiting for a rating. It asks
 * Formu_mapas (request 60) for the pending trips, lists them, and when a row is tapped switches to
 * a form with four 1–5 star rows, a three-way radio choice on whether the trip took place, and a
 * comment. The screen's state lives in fields: listacalificar holds the records as ':'-separated
 * text, opcion_lista the chosen row, and punt1–punt4 the stars, so the list, the form and the
 * submission all read the same split of that one string. Submitting sends a ';'-separated request
 * back through Formu_mapas (request 61), and onActivityResult then removes the rated record and
 * returns to the list. A user id of "-1" skips all of this and hands over to ReadWriteVariables
 * and Main.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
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
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * One onClick serves every menu button, menu label, star and the help button; each registers this
 * activity as its listener in onCreate, and onClick tells them apart by view id.
 */
public class Pantalla_calificar extends Activity implements View.OnClickListener {
    /**
     * Replaced by a new adapter on every dibujalista1 call, built over cal_cargar.
     */
    ListViewAdapter_Cal adapter;
    ListView listView_calificar;
    RadioButton radioButton1, radioButton2, radioButton3;
    EditText editText_Cal_Mensaje;
    TextView text_Cal_conteo;
    /**
     * Pending records joined with ':', each record a ';'-separated field list with one extra
     * trailing field added in onActivityResult. Empty until the request-60 reply arrives, and
     * shortened by one record after each successful rating.
     */
    String listacalificar = "";
    /**
     * Shared loop counter: both result branches of onActivityResult reuse it, and after the
     * request-60 loop it ends up holding the record count.
     */
    int cont1;
    /**
     * Rows shown by the list; rebuilt from listacalificar in dibujalista1, so a row position
     * equals the record's index in listacalificar.split(":").
     */
    ArrayList<String> cal_cargar = new ArrayList<String>();
    /**
     * Index of the tapped row in listacalificar.split(":"). enviarfuncion, print_ruta2 and the
     * record removal after request 61 all read it, so it is valid only while the list still
     * matches listacalificar.
     */
    Integer opcion_lista = 0;
    /**
     * Passed unchanged as extras "menu1" and "menu2" to Pantalla_ayuda when the help button is
     * tapped.
     */
    String menu1 = "CAL", menu2 = "0";
    ImageView image_Cal_star1_1, image_Cal_star1_2, image_Cal_star1_3, image_Cal_star1_4, image_Cal_star1_5;
    ImageView image_Cal_star2_1, image_Cal_star2_2, image_Cal_star2_3, image_Cal_star2_4, image_Cal_star2_5;
    ImageView image_Cal_star3_1, image_Cal_star3_2, image_Cal_star3_3, image_Cal_star3_4, image_Cal_star3_5;
    ImageView image_Cal_star4_1, image_Cal_star4_2, image_Cal_star4_3, image_Cal_star4_4, image_Cal_star4_5;
    /**
     * Star value per rating row: 0 means not rated yet and blocks submission; 1 to 5 is the number
     * of stars tapped. actinactCampos(1) resets all four to 0.
     */
    int punt1 = 0, punt2=0, punt3=0, punt4=0;
    /**
     * Scratch holder for the image URL built in print_ruta2; it is overwritten before the second
     * download starts.
     */
    String ruta_img = "";
    /**
     * First '-' piece of field 11 of the selected record, set in print_ruta2 while the form is
     * filled.
     */
    String id_otro_usuario ="";
    /**
     * Parallel lists for the user's own route (record field 9): entry i of each list describes the
     * same point, filled in print_ruta2 from "x,y,minute,type,transport" items.
     */
    ArrayList<Double> elements01_x = new ArrayList<Double>();
    ArrayList<Double> elements01_y = new ArrayList<Double>();
    ArrayList<Integer> hora01 = new ArrayList<Integer>();
    ArrayList<String> tipo01_punto = new ArrayList<String>();
    ArrayList<Integer> medio01_transp = new ArrayList<Integer>();
    /**
     * Same parallel layout for the other user's route (record field 18); print_ruta2 searches
     * these for the nearest point to each own-route point.
     */
    ArrayList<Double> elements02_x = new ArrayList<Double>();
    ArrayList<Double> elements02_y = new ArrayList<Double>();
    ArrayList<Integer> hora02 = new ArrayList<Integer>();
    ArrayList<String> tipo02_punto = new ArrayList<String>();
    ArrayList<Integer> medio02_transp = new ArrayList<Integer>();
    /**
     * Slot 0 is a prompt and slots 1 to 288 cover a day in 5-minute steps, so a time slot s
     * (minutes/5, 0 to 287) is shown as valuesHora[s+1].
     */
    String[] valuesHora = {"Hora...",
            "00:00am", "00:05am", "00:10am", "00:15am", "00:20am", "00:25am", "00:30am", "00:35am", "00:40am", "00:45am", "00:50am", "00:55am",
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
            "11:00pm", "11:05pm", "11:10pm", "11:15pm", "11:20pm", "11:25pm", "11:30pm", "11:35pm", "11:40pm", "11:45pm", "11:50pm", "11:55pm"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_calificar);

        // The application object is cast to Variables1, so the app must declare that class as its
        // Application or this cast throws.
        Variables1 comparteVariables = ((Variables1)this.getApplicationContext());
        if(comparteVariables.getId().equals("-1"))
        {
            // Sets the RW value to "2" before starting ReadWriteVariables, then opens Main;
            // finish() drops this screen so Back does not return to it.
            comparteVariables.setRW("2");
            startActivity(new Intent(this, ReadWriteVariables.class));
            startActivity(new Intent(this, Main.class));
            finish();
        }else{
            // Views are bound only on this branch; the redirect branch finishes without them, so
            // no other method may run on that path.
            listView_calificar = (ListView) findViewById(R.id.listView_calificar);
            radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
            radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
            radioButton3 = (RadioButton) findViewById(R.id.radioButton3);
            editText_Cal_Mensaje = (EditText) findViewById(R.id.editText_Cal_Mensaje);
            text_Cal_conteo = (TextView) findViewById(R.id.text_Cal_conteo);
            //Menu general//
            ImageButton TipoHelp = (ImageButton) findViewById(R.id.botonHelp);
            // Each clickable element is registered with this activity; onClick decides what to do
            // by comparing view ids.
            TipoHelp.setOnClickListener(this);

            View TipoClose = findViewById(R.id.botonclose);
            TipoClose.setOnClickListener(this);
            View TipoTextoClose = findViewById(R.id.TextoMenuFavClose);
            TipoTextoClose.setOnClickListener(this);

            View TipoCalificar = findViewById(R.id.botonMenuCalCalificar);
            TipoCalificar.setOnClickListener(this);
            View TipoTextoCalificar = findViewById(R.id.TextoMenuCalCalificar);
            TipoTextoCalificar.setOnClickListener(this);

            View TipoCalificar1 = findViewById(R.id.botonMenuCalCalificar1);
            TipoCalificar1.setOnClickListener(this);
            View TipoTextoCalificar1 = findViewById(R.id.TextoMenuCalCalificar1);
            TipoTextoCalificar1.setOnClickListener(this);

            View TipoListar = findViewById(R.id.botonMenuCalListar);
            TipoListar.setOnClickListener(this);
            View TipoTextoListar = findViewById(R.id.TextoMenuCalListar);
            TipoTextoListar.setOnClickListener(this);

            findViewById(R.id.image_Cal_star1_1).setOnClickListener(this);
            findViewById(R.id.image_Cal_star1_2).setOnClickListener(this);
            findViewById(R.id.image_Cal_star1_3).setOnClickListener(this);
            findViewById(R.id.image_Cal_star1_4).setOnClickListener(this);
            findViewById(R.id.image_Cal_star1_5).setOnClickListener(this);

            findViewById(R.id.image_Cal_star2_1).setOnClickListener(this);
            findViewById(R.id.image_Cal_star2_2).setOnClickListener(this);
            findViewById(R.id.image_Cal_star2_3).setOnClickListener(this);
            findViewById(R.id.image_Cal_star2_4).setOnClickListener(this);
            findViewById(R.id.image_Cal_star2_5).setOnClickListener(this);

            findViewById(R.id.image_Cal_star3_1).setOnClickListener(this);
            findViewById(R.id.image_Cal_star3_2).setOnClickListener(this);
            findViewById(R.id.image_Cal_star3_3).setOnClickListener(this);
            findViewById(R.id.image_Cal_star3_4).setOnClickListener(this);
            findViewById(R.id.image_Cal_star3_5).setOnClickListener(this);

            findViewById(R.id.image_Cal_star4_1).setOnClickListener(this);
            findViewById(R.id.image_Cal_star4_2).setOnClickListener(this);
            findViewById(R.id.image_Cal_star4_3).setOnClickListener(this);
            findViewById(R.id.image_Cal_star4_4).setOnClickListener(this);
            findViewById(R.id.image_Cal_star4_5).setOnClickListener(this);
            // 99 puts the layout in list mode without calling dibujalista1, since listacalificar
            // is still empty until the request-60 reply comes back.
            actinactCampos(99);
            Intent i= new Intent(this, Formu_mapas.class);
            // Request text is "60;<id> <pw_temp>;IP", e.g. id 15 and pw_temp "abc" give "60;15
            // abc;IP".
            i.putExtra("trans", "60;"+comparteVariables.getId() +" "+comparteVariables.getPw_temp()+";IP");
            // The reply is handled in onActivityResult, which branches on the result code (60),
            // not on this request code.
            startActivityForResult(i,60);
        }
    }

    @Override
    public void onClick(View v) {
        // The twenty star views are looked up again on every click; a star branch below redraws
        // only its own row of five.
        ImageView right_image_Cal_star1_1 = (ImageView) findViewById(R.id.image_Cal_star1_1);
        ImageView right_image_Cal_star1_2 = (ImageView) findViewById(R.id.image_Cal_star1_2);
        ImageView right_image_Cal_star1_3 = (ImageView) findViewById(R.id.image_Cal_star1_3);
        ImageView right_image_Cal_star1_4 = (ImageView) findViewById(R.id.image_Cal_star1_4);
        ImageView right_image_Cal_star1_5 = (ImageView) findViewById(R.id.image_Cal_star1_5);

        ImageView right_image_Cal_star2_1 = (ImageView) findViewById(R.id.image_Cal_star2_1);
        ImageView right_image_Cal_star2_2 = (ImageView) findViewById(R.id.image_Cal_star2_2);
        ImageView right_image_Cal_star2_3 = (ImageView) findViewById(R.id.image_Cal_star2_3);
        ImageView right_image_Cal_star2_4 = (ImageView) findViewById(R.id.image_Cal_star2_4);
        ImageView right_image_Cal_star2_5 = (ImageView) findViewById(R.id.image_Cal_star2_5);

        ImageView right_image_Cal_star3_1 = (ImageView) findViewById(R.id.image_Cal_star3_1);
        ImageView right_image_Cal_star3_2 = (ImageView) findViewById(R.id.image_Cal_star3_2);
        ImageView right_image_Cal_star3_3 = (ImageView) findViewById(R.id.image_Cal_star3_3);
        ImageView right_image_Cal_star3_4 = (ImageView) findViewById(R.id.image_Cal_star3_4);
        ImageView right_image_Cal_star3_5 = (ImageView) findViewById(R.id.image_Cal_star3_5);

        ImageView right_image_Cal_star4_1 = (ImageView) findViewById(R.id.image_Cal_star4_1);
        ImageView right_image_Cal_star4_2 = (ImageView) findViewById(R.id.image_Cal_star4_2);
        ImageView right_image_Cal_star4_3 = (ImageView) findViewById(R.id.image_Cal_star4_3);
        ImageView right_image_Cal_star4_4 = (ImageView) findViewById(R.id.image_Cal_star4_4);
        ImageView right_image_Cal_star4_5 = (ImageView) findViewById(R.id.image_Cal_star4_5);

        // findViewById(id).getId() returns that same id, so each test amounts to comparing
        // v.getId() with the R.id constant.
        if (v.getId() == findViewById(R.id.botonclose).getId() || v.getId() == findViewById(R.id.TextoMenuFavClose).getId()) {
            finish();
        }else if (v.getId() == findViewById(R.id.botonMenuCalListar).getId() || v.getId() == findViewById(R.id.TextoMenuCalListar).getId()) {
            // Switching back to the list redraws it from listacalificar; a rating in progress is
            // dropped, and it is reset anyway the next time a row is opened.
            actinactCampos(2);
        }else if ((v.getId() == findViewById(R.id.botonMenuCalCalificar).getId() || v.getId() == findViewById(R.id.TextoMenuCalCalificar).getId())||
                (v.getId() == findViewById(R.id.botonMenuCalCalificar1).getId() || v.getId() == findViewById(R.id.TextoMenuCalCalificar1).getId())) {
            // Each missing input adds one line to this message and one to cont_error, so the user
            // sees every problem at once instead of one per tap.
            String recibe_mensaje="";
            int cont_error=0;
            // actinactCampos(1) leaves all three radios unchecked, so the user has to pick one
            // before submitting.
            if (radioButton1.isChecked()==false && radioButton2.isChecked()==false && radioButton3.isChecked()==false) {
                recibe_mensaje=recibe_mensaje+"- No se ha especificado si el trayecto fue realizado.\n";
                cont_error++;
            }

            if (punt1==0) {
                recibe_mensaje=recibe_mensaje+"- No has calificado el Cumplimiento/Puntualidad.\n";
                cont_error++;
            }

            if (punt2==0) {
                recibe_mensaje=recibe_mensaje+"- No has calificado la Confiabilidad/Seguridad.\n";
                cont_error++;
            }

            if (punt3==0) {
                recibe_mensaje=recibe_mensaje+"- No has calificado la Amabilidad.\n";
                cont_error++;
            }

            if (punt4==0) {
                recibe_mensaje=recibe_mensaje+"- No has calificado si lo Recomendarías.\n";
                cont_error++;
            }

            // Only a fully empty comment is rejected; whitespace alone passes.
            if (editText_Cal_Mensaje.getText().toString().length()==0) {
                recibe_mensaje=recibe_mensaje+"- No has escrito ningún comentario.\n";
                cont_error++;
            }

            // One listener serves both dialog buttons; only the positive button acts.
            DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // BUTTON_POSITIVE is "Si". "No" leaves the text as typed
                    // and sends nothing.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // ';' is the field separator of the request that enviarfuncion builds, so
                        // it is swapped for ',' before the text goes in.
                        editText_Cal_Mensaje.setText(editText_Cal_Mensaje.getText().toString().replace(";", ","));
                        editText_Cal_Mensaje.setText(editText_Cal_Mensaje.getText().toString().replace("&", "Y"));
                        // A line break becomes the two characters backslash and t, so the comment
                        // stays on one line inside the request string.
                        editText_Cal_Mensaje.setText(editText_Cal_Mensaje.getText().toString().replace("\n", "\\t"));
                        enviarfuncion(1);
                    }
                }
            };

            // With no errors the user still has to confirm; the request is sent only from the
            // dialog's "Si" button.
            if (cont_error==0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Confirma que desea realizar la calificación?").setPositiveButton("Si", dialogClickListener1).setNegativeButton("No", dialogClickListener1).show();
            } else{
                // On errors nothing is sent and all values stay as entered; the toast lists every
                // missing item.
                Toast.makeText(getApplicationContext(), recibe_mensaje, Toast.LENGTH_SHORT).show();
            }
        }else if (v.getId() == findViewById(R.id.image_Cal_star1_1).getId()) {
            // Star row 1: tapping star k fills stars 1 to k with the active drawable, clears the
            // rest, and stores k in punt1. Rows 2 to 4 below repeat this for punt2 to punt4, e.g.
            // tapping star 3 after star 5 clears stars 4 and 5 and sets the value to 3.
            right_image_Cal_star1_1.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star1_2.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star1_3.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star1_4.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star1_5.setImageResource(R.drawable.i0perf0star0in);
            // This stored number is what enviarfuncion sends; the images only mirror it.
            punt1=1;
        }else if (v.getId() == findViewById(R.id.image_Cal_star1_2).getId()) {
            right_image_Cal_star1_1.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star1_2.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star1_3.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star1_4.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star1_5.setImageResource(R.drawable.i0perf0star0in);
            punt1=2;
        }else if (v.getId() == findViewById(R.id.image_Cal_star1_3).getId()) {
            right_image_Cal_star1_1.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star1_2.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star1_3.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star1_4.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star1_5.setImageResource(R.drawable.i0perf0star0in);
            punt1=3;
        }else if (v.getId() == findViewById(R.id.image_Cal_star1_4).getId()) {
            right_image_Cal_star1_1.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star1_2.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star1_3.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star1_4.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star1_5.setImageResource(R.drawable.i0perf0star0in);
            punt1=4;
        }else if (v.getId() == findViewById(R.id.image_Cal_star1_5).getId()) {
            right_image_Cal_star1_1.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star1_2.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star1_3.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star1_4.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star1_5.setImageResource(R.drawable.i0perf0star0act);
            punt1=5;
        }else if (v.getId() == findViewById(R.id.image_Cal_star2_1).getId()) {
            // Row 2 works like row 1 and writes punt2.
            right_image_Cal_star2_1.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star2_2.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star2_3.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star2_4.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star2_5.setImageResource(R.drawable.i0perf0star0in);
            punt2=1;
        }else if (v.getId() == findViewById(R.id.image_Cal_star2_2).getId()) {
            right_image_Cal_star2_1.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star2_2.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star2_3.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star2_4.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star2_5.setImageResource(R.drawable.i0perf0star0in);
            punt2=2;
        }else if (v.getId() == findViewById(R.id.image_Cal_star2_3).getId()) {
            right_image_Cal_star2_1.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star2_2.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star2_3.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star2_4.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star2_5.setImageResource(R.drawable.i0perf0star0in);
            punt2=3;
        }else if (v.getId() == findViewById(R.id.image_Cal_star2_4).getId()) {
            right_image_Cal_star2_1.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star2_2.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star2_3.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star2_4.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star2_5.setImageResource(R.drawable.i0perf0star0in);
            punt2=4;
        }else if (v.getId() == findViewById(R.id.image_Cal_star2_5).getId()) {
            right_image_Cal_star2_1.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star2_2.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star2_3.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star2_4.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star2_5.setImageResource(R.drawable.i0perf0star0act);
            punt2=5;
        }else if (v.getId() == findViewById(R.id.image_Cal_star3_1).getId()) {
            // Row 3 works like row 1 and writes punt3.
            right_image_Cal_star3_1.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star3_2.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star3_3.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star3_4.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star3_5.setImageResource(R.drawable.i0perf0star0in);
            punt3=1;
        }else if (v.getId() == findViewById(R.id.image_Cal_star3_2).getId()) {
            right_image_Cal_star3_1.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star3_2.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star3_3.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star3_4.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star3_5.setImageResource(R.drawable.i0perf0star0in);
            punt3=2;
        }else if (v.getId() == findViewById(R.id.image_Cal_star3_3).getId()) {
            right_image_Cal_star3_1.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star3_2.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star3_3.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star3_4.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star3_5.setImageResource(R.drawable.i0perf0star0in);
            punt3=3;
        }else if (v.getId() == findViewById(R.id.image_Cal_star3_4).getId()) {
            right_image_Cal_star3_1.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star3_2.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star3_3.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star3_4.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star3_5.setImageResource(R.drawable.i0perf0star0in);
            punt3=4;
        }else if (v.getId() == findViewById(R.id.image_Cal_star3_5).getId()) {
            right_image_Cal_star3_1.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star3_2.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star3_3.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star3_4.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star3_5.setImageResource(R.drawable.i0perf0star0act);
            punt3=5;
        }else if (v.getId() == findViewById(R.id.image_Cal_star4_1).getId()) {
            // Row 4 works like row 1 and writes punt4.
            right_image_Cal_star4_1.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star4_2.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star4_3.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star4_4.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star4_5.setImageResource(R.drawable.i0perf0star0in);
            punt4=1;
        }else if (v.getId() == findViewById(R.id.image_Cal_star4_2).getId()) {
            right_image_Cal_star4_1.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star4_2.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star4_3.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star4_4.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star4_5.setImageResource(R.drawable.i0perf0star0in);
            punt4=2;
        }else if (v.getId() == findViewById(R.id.image_Cal_star4_3).getId()) {
            right_image_Cal_star4_1.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star4_2.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star4_3.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star4_4.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star4_5.setImageResource(R.drawable.i0perf0star0in);
            punt4=3;
        }else if (v.getId() == findViewById(R.id.image_Cal_star4_4).getId()) {
            right_image_Cal_star4_1.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star4_2.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star4_3.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star4_4.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star4_5.setImageResource(R.drawable.i0perf0star0in);
            punt4=4;
        }else if (v.getId() == findViewById(R.id.image_Cal_star4_5).getId()) {
            right_image_Cal_star4_1.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star4_2.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star4_3.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star4_4.setImageResource(R.drawable.i0perf0star0act);
            right_image_Cal_star4_5.setImageResource(R.drawable.i0perf0star0act);
            punt4=5;
        }else if (v.getId() == findViewById(R.id.botonHelp).getId()) {
            // Help opens Pantalla_ayuda with the "CAL"/"0" pair from menu1 and menu2.
            Intent i1 = new Intent(this, Pantalla_ayuda.class);
            i1.putExtra("menu1",menu1);
            i1.putExtra("menu2",menu2);
            startActivity(i1);
        }
    }

    /**
     * Builds and sends the rating request for the row at opcion_lista; values of opcion1 other
     * than 1 do nothing.
     */
    private void enviarfuncion(int opcion1){
        Variables1 comparteVariables = ((Variables1)this.getApplicationContext());
        if (opcion1==1) {
            // The record is taken from the same ':' split that dibujalista1 used, so opcion_lista
            // (the row position) indexes it directly.
            String [] cargareg = listacalificar.split(":");
            String valor1 = cargareg[opcion_lista];
            String [] subreg1 = valor1.split(";");
            // Field 11 may hold several '-'-separated parts; only the first goes into the request.
            String [] subreg2 = subreg1[11].split("-");
            String txt_enviar = "";
            // Validation in onClick ensures one radio is checked, so "I;" is reached when
            // radioButton3 is the checked one.
            if (radioButton1.isChecked()) {
                txt_enviar = "S;";
            }else if (radioButton2.isChecked()) {
                txt_enviar = "N;";
            }else {
                txt_enviar = "I;";
            }

            // e.g. radioButton1, stars 5, 4, 3, 5 and comment "ok" give "S;5 4 3 5;ok;".
            txt_enviar = txt_enviar +punt1+" "+punt2+" "+punt3+" "+punt4+";"+
            editText_Cal_Mensaje.getText()+";";
            Intent i= new Intent(this, Formu_mapas.class);
            // Full request: "61;<id> <pw_temp>;<field 0>;<first part of field 11>;<field 1>;"
            // followed by the rating text and "IP". Field order matters because the values are
            // only separated by ';'.
            i.putExtra("trans", "61;"+comparteVariables.getId()+" "+comparteVariables.getPw_temp()+";"+subreg1[0]+";"+
                    subreg2[0]+";"+subreg1[1]+";"+txt_enviar+"IP");
            startActivityForResult(i,61);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String[] subreg1;
        String nuevareg = "";
        super.onActivityResult(requestCode, resultCode, data);
        // "VAL_pw" is handled before any result-code check, so it can arrive with either request.
        if (data.getStringExtra("result").equals("VAL_pw")) {
            final Variables1 comparteVariables = ((Variables1) this.getApplicationContext());
            DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // "Cerrar Ventana" sets pw_temp to "0" and closes the screen; "Aceptar" only
                    // dismisses the dialog and leaves this screen open.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        comparteVariables.setPw_temp("0");
                        finish();
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(Pantalla_calificar.this);
            builder.setTitle("Reiniciar Movando");
            builder.setMessage("Se detectó un ingreso desde otro dispositivo.\n\nPor seguridad, debes cerrar Movando y volver a ingresar.").setPositiveButton("Cerrar Ventana", dialogClickListener1).setNegativeButton("Aceptar", dialogClickListener1).show();
        }else{

            // Branching is on resultCode, so Formu_mapas must return 60 or 61 as the result code;
            // any other code leaves the screen unchanged.
            if (resultCode == 60) {
                String respuesta = data.getStringExtra("result");
                // A reply of one character or none is ignored without any message.
                if (respuesta.length() > 1) {
                    String[] cargareg1 = respuesta.split(":");
                    Integer id_enviadas = 0;
                    // Segment 0 of the reply is a header, so counting and copying start at 1.
                    cont1 = 1; //no cargar header
                    if (cargareg1.length > 1) {
                        while (cont1 < cargareg1.length) {
                            subreg1 = cargareg1[cont1].split(";");
                            // Each record gets a new trailing field: its field 22 value when that
                            // value is strictly greater than every earlier record's, else "0".
                            // e.g. field 22 values 5, 5, 7 become trailing 5, 0, 7. Field 22 must
                            // parse as an integer or Integer.valueOf throws.
                            if (id_enviadas < Integer.valueOf(subreg1[22])) {
                                nuevareg = nuevareg + cargareg1[cont1] + ";" + subreg1[22] + ":";
                                id_enviadas = Integer.valueOf(subreg1[22]);
                            } else {
                                // Records keep their order and each is followed by ':', so
                                // nuevareg ends with a ':' that split() later drops as a trailing
                                // empty string.
                                nuevareg = nuevareg + cargareg1[cont1] + ";0:";
                            }
                            cont1 = cont1 + 1;
                        }
                        // The loop leaves cont1 one past the last index; minus one gives the
                        // record count, e.g. "H:a:b" ends at 3 and shows 2.
                        cont1 = cont1-1;
                        text_Cal_conteo.setText(cont1 + " trayectos por calificar.");
                        listacalificar = nuevareg;
                        // dibujalista1 sets the count text again from the list size, which gives
                        // the same number here.
                        dibujalista1();
                    }else{
                        DialogInterface.OnClickListener dialogClickListener3 = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        };
                        // Header only: no records, so listacalificar stays as it was and only this
                        // notice appears.
                        new AlertDialog.Builder(this).setMessage("No tienes trayectos pendientes por calificar.\n\nPuede ser que la fecha del trayecto aún no haya pasado.").setPositiveButton("Aceptar", dialogClickListener3).show();
                    }
                }
            }else if (resultCode == 61 && !data.getStringExtra("result").equals("0")) {
                // "0" comes back when the sending screen is left with Back or Cancelar: nothing
                // was stored, so the trip stays listed and the form stays open.
                String respuesta = data.getStringExtra("result");
                // Only cargareg1[1] is used later, and only when radioButton1 is checked, as the
                // commission value in the message.
                String[] cargareg1 = respuesta.split(":");
                // Rebuilds listacalificar without the record at opcion_lista, keeping the others
                // in order; e.g. "a:b:c" with opcion_lista 1 becomes "a:c". When the removed
                // record is the last one, the result ends with ':', which split() ignores.
                subreg1 = listacalificar.split(":");
                cont1 = 0;
                listacalificar = "";
                while (cont1 < subreg1.length) {
                    if (cont1==opcion_lista) {
                        //No escribe el registro ya calificado.
                    }else if (cont1==subreg1.length-1) {
                        listacalificar = listacalificar + subreg1[cont1];
                    }else {
                        listacalificar = listacalificar + subreg1[cont1] + ":";
                    }
                    cont1 = cont1 + 1;
                }
                // Dismissing the dialog by other means leaves the form showing; only the button
                // redraws the list.
                DialogInterface.OnClickListener dialogClickListener3 = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Positive button only. Going back to the list redraws it
                        // from the shortened listacalificar.
                        if (which == DialogInterface.BUTTON_POSITIVE) {//Si
                            actinactCampos(2);
                        }
                    }
                };
                String txtAlerta="";
                // The message depends on the radio that is still checked from the form:
                // radioButton1 reports points and a commission, any other choice reports none.
                if (radioButton1.isChecked()) {
                    txtAlerta = "Se ha almacenado la calificación.\n\nRecibiste 10 puntos que puedes acumular y canjear por productos/servicios (Menú Mis puntos).\n\nSe ha generado una comisión de "+cargareg1[1]+" (Menú Mi cuenta).";
                }else{
                    txtAlerta = "Se ha almacenado la calificación.\n\nNo se han generado puntos ni comisiones ya que el trayecto no fue realizado.\n\n";
                }

                new AlertDialog.Builder(this).setMessage(txtAlerta).setPositiveButton("Aceptar", dialogClickListener3).show();
            }
        }
    }

    /**
     * Shows the stored-reservations notice for folio 22; any other folio shows nothing.
     */
    private void alertdialog1(int folio) {

        if (folio==22) {
            DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };
            new AlertDialog.Builder(this).setMessage("Se han almacenado las reservas.\n\nPuedes realizar seguimiento a tus reservas en Menú Inicio --> Reservas.").setPositiveButton("Aceptar", dialogClickListener1).show();
        }
    }

    /**
     * Rebuilds the ListView and its listeners from listacalificar; it has to be called after any
     * change to that string so row positions match the indexes that opcion_lista is used with.
     */
    private void dibujalista1(){
        cal_cargar.clear();
        // Strings of five characters or fewer, such as "" after the last record is removed, count
        // as no records and leave cal_cargar empty.
        if (listacalificar.length() > 5) {
            String [] cargareg = listacalificar.split(":");
            // Arrays.asList is wrapped in a new ArrayList because cal_cargar is cleared on the
            // next call, and a fixed-size list would not allow that.
            cal_cargar = new ArrayList<>(Arrays.asList(cargareg));
            text_Cal_conteo.setText(cal_cargar.size() + " trayectos por calificar.");
        }else{
            text_Cal_conteo.setText("0 trayectos por calificar.");
        }
        // A new adapter is created each time instead of updating the old one, so the list always
        // shows exactly cal_cargar.
        adapter = new ListViewAdapter_Cal(this, cal_cargar);
        listView_calificar.setAdapter(adapter);
        listView_calificar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The position is stored before actinactCampos(1), because print_ruta2, called
                // from there, reads the record at opcion_lista.
                opcion_lista = position;
                actinactCampos(1);

            }
        });

        listView_calificar.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Long press only shows a hint with the position; returning false leaves the event
                // unconsumed.
                Toast.makeText(getApplicationContext(), "Sólo debe dar clic en opción " + position, Toast.LENGTH_SHORT).show();
                return false;
            }
        });

        listView_calificar.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the list's parent from intercepting the rest of this touch gesture, so the
                // list keeps its own scrolling when placed inside another scrolling view;
                // returning false still lets the list handle the touch.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    /**
     * Switches the layout between form mode (1) and list mode (2 redraws the list, 99 does not);
     * any other value only looks up views. The "1" menu entries registered in onCreate are not
     * shown or hidden here.
     */
    private void actinactCampos(int opcion1) {
        ImageView right_image_Cal_star1_1 = (ImageView) findViewById(R.id.image_Cal_star1_1);
        ImageView right_image_Cal_star1_2 = (ImageView) findViewById(R.id.image_Cal_star1_2);
        ImageView right_image_Cal_star1_3 = (ImageView) findViewById(R.id.image_Cal_star1_3);
        ImageView right_image_Cal_star1_4 = (ImageView) findViewById(R.id.image_Cal_star1_4);
        ImageView right_image_Cal_star1_5 = (ImageView) findViewById(R.id.image_Cal_star1_5);

        ImageView right_image_Cal_star2_1 = (ImageView) findViewById(R.id.image_Cal_star2_1);
        ImageView right_image_Cal_star2_2 = (ImageView) findViewById(R.id.image_Cal_star2_2);
        ImageView right_image_Cal_star2_3 = (ImageView) findViewById(R.id.image_Cal_star2_3);
        ImageView right_image_Cal_star2_4 = (ImageView) findViewById(R.id.image_Cal_star2_4);
        ImageView right_image_Cal_star2_5 = (ImageView) findViewById(R.id.image_Cal_star2_5);

        ImageView right_image_Cal_star3_1 = (ImageView) findViewById(R.id.image_Cal_star3_1);
        ImageView right_image_Cal_star3_2 = (ImageView) findViewById(R.id.image_Cal_star3_2);
        ImageView right_image_Cal_star3_3 = (ImageView) findViewById(R.id.image_Cal_star3_3);
        ImageView right_image_Cal_star3_4 = (ImageView) findViewById(R.id.image_Cal_star3_4);
        ImageView right_image_Cal_star3_5 = (ImageView) findViewById(R.id.image_Cal_star3_5);

        ImageView right_image_Cal_star4_1 = (ImageView) findViewById(R.id.image_Cal_star4_1);
        ImageView right_image_Cal_star4_2 = (ImageView) findViewById(R.id.image_Cal_star4_2);
        ImageView right_image_Cal_star4_3 = (ImageView) findViewById(R.id.image_Cal_star4_3);
        ImageView right_image_Cal_star4_4 = (ImageView) findViewById(R.id.image_Cal_star4_4);
        ImageView right_image_Cal_star4_5 = (ImageView) findViewById(R.id.image_Cal_star4_5);

        View TipoCalificar = (LinearLayout) findViewById(R.id.layCal1);
        View TipoCalificar1 = (LinearLayout) findViewById(R.id.layCal2);
        View TipoConteo = (LinearLayout) findViewById(R.id.lay_Cal_conteo);
        TextView center_texto_tit_calificar = (TextView) findViewById(R.id.texto_tit_calificar);

        View TipoListar = (ImageButton) findViewById(R.id.botonMenuCalListar);
        TextView TipoTextoListar = (TextView) findViewById(R.id.TextoMenuCalListar);
        View TipoCalificar2 = (ImageButton) findViewById(R.id.botonMenuCalCalificar);
        TextView TipoTextoCalificar2 = (TextView) findViewById(R.id.TextoMenuCalCalificar);

        // Form mode: the list and count are hidden, the list and rate menu entries are shown, and
        // the whole form is reset before it is filled for the selected record.
        if (opcion1 == 1) {
            TipoListar.setVisibility(View.VISIBLE);
            TipoTextoListar.setVisibility(View.VISIBLE);
            TipoCalificar2.setVisibility(View.VISIBLE);
            TipoTextoCalificar2.setVisibility(View.VISIBLE);
            listView_calificar.setVisibility(View.GONE);
            TipoConteo.setVisibility(View.GONE);
            //Se captura una nueva calificación
            TipoCalificar.setVisibility(View.VISIBLE);
            TipoCalificar1.setVisibility(View.VISIBLE);
            center_texto_tit_calificar.setText("Reserva a calificar:");
            // Resetting to 0 makes the validation in onClick demand a fresh rating for every
            // record.
            punt1 = 0;
            punt2=0;
            punt3=0;
            punt4=0;
            right_image_Cal_star1_1.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star1_2.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star1_3.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star1_4.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star1_5.setImageResource(R.drawable.i0perf0star0in);

            right_image_Cal_star2_1.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star2_2.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star2_3.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star2_4.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star2_5.setImageResource(R.drawable.i0perf0star0in);

            right_image_Cal_star3_1.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star3_2.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star3_3.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star3_4.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star3_5.setImageResource(R.drawable.i0perf0star0in);

            right_image_Cal_star4_1.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star4_2.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star4_3.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star4_4.setImageResource(R.drawable.i0perf0star0in);
            right_image_Cal_star4_5.setImageResource(R.drawable.i0perf0star0in);

            // Setting radioButton3 and then clearing all three leaves none checked, so the user
            // has to make an explicit choice.
            radioButton3.setChecked(true);
            radioButton1.setChecked(false);
            radioButton2.setChecked(false);
            radioButton3.setChecked(false);
            editText_Cal_Mensaje.setText("");
            // Called last: it reads opcion_lista and fills the trip details into the visible form.
            print_ruta2();
        }
        // A separate if, not else-if, after the mode-1 block; values 1, 2 and 99 still each run
        // only one block.
        if (opcion1==2) {
            TipoListar.setVisibility(View.GONE);
            TipoTextoListar.setVisibility(View.GONE);
            TipoCalificar2.setVisibility(View.GONE);
            TipoTextoCalificar2.setVisibility(View.GONE);

            TipoCalificar.setVisibility(View.GONE);
            TipoCalificar1.setVisibility(View.GONE);
            TipoConteo.setVisibility(View.VISIBLE);
            listView_calificar.setVisibility(View.VISIBLE);
            center_texto_tit_calificar.setText("Reservas sin calificación:");
            dibujalista1();
        }else  if (opcion1==99) {
            TipoListar.setVisibility(View.GONE);
            TipoTextoListar.setVisibility(View.GONE);
            TipoCalificar2.setVisibility(View.GONE);
            TipoTextoCalificar2.setVisibility(View.GONE);

            TipoCalificar.setVisibility(View.GONE);
            TipoCalificar1.setVisibility(View.GONE);
            TipoConteo.setVisibility(View.VISIBLE);
            listView_calificar.setVisibility(View.VISIBLE);
            center_texto_tit_calificar.setText("Reservas sin calificación:");
        }
    }

    /**
     * Fills the form from the record at opcion_lista: names, ids, date, price, both profile
     * images, the other user's departure time, duration and days, and for each marked point of the
     * user's route the nearest time and distance on the other route. Record fields are read by
     * fixed position, so a record with fewer than 21 ';' fields throws here.
     */
    private void print_ruta2() {
        Variables1 comparteVariables = ((Variables1)this.getApplicationContext());

        TextView txt_RES_nomPas = (TextView) findViewById(R.id.text_RES_nomPas);
        TextView txt_RES_IdPas = (TextView) findViewById(R.id.text_RES_IdPas);
        TextView txt_RES_nomRuta = (TextView) findViewById(R.id.text_RES_nomruta);
        TextView txt_Cal_FechaProg = (TextView) findViewById(R.id.text_Cal_fechaProg);

        TextView text_02dur_mi_trayecto = (TextView) findViewById(R.id.text_02dur_mi_trayecto);
        View imgpuntoini = findViewById(R.id.imgpuntoini);
        TextView texto_DR_puntoini = (TextView) findViewById(R.id.texto_DR_puntoini);
        View imgpuntoT1 = findViewById(R.id.imgpuntoT1);
        TextView texto_DR_puntoT1 = (TextView) findViewById(R.id.texto_DR_puntoT1);
        View imgpuntoT2 = findViewById(R.id.imgpuntoT2);
        TextView texto_DR_puntoT2 = (TextView) findViewById(R.id.texto_DR_puntoT2);
        View imgpuntoEnd = findViewById(R.id.imgpuntoEnd);
        TextView texto_DR_puntoEnd = (TextView) findViewById(R.id.texto_DR_puntoEnd);
        TextView texto_Dist_puntoIni = (TextView) findViewById(R.id.texto_Dist_puntoIni);
        TextView texto_Dist_puntoT1 = (TextView) findViewById(R.id.texto_Dist_puntoT1);
        TextView texto_Dist_puntoT2 = (TextView) findViewById(R.id.texto_Dist_puntoT2);
        TextView texto_Dist_puntoEnd = (TextView) findViewById(R.id.texto_Dist_puntoEnd);
        //Ruta encontrada//
        TextView text_02rutafind_nomusr = (TextView) findViewById(R.id.text_02rutafind_nomusr);
        TextView text_02rutafind_Id = (TextView) findViewById(R.id.text_02rutafind_Id);
        TextView text_02rutafind_nomruta = (TextView) findViewById(R.id.text_02rutafind_nomruta);
        TextView text_02rutafind_hora = (TextView) findViewById(R.id.text_02rutafind_hora);
        TextView text_02rutafind_dur = (TextView) findViewById(R.id.text_02rutafind_dur);

        // "0" is a sentinel: a real time label is at least two characters, so a marker whose text
        // is still "0" after the point loop was never matched and gets hidden at the end.
        texto_DR_puntoini.setText("0");
        texto_DR_puntoT1.setText("0");
        texto_DR_puntoT2.setText("0");
        texto_DR_puntoEnd.setText("0");

        TextView text_calendar02 = (TextView) findViewById(R.id.text_calendar02);
        TextView text_dias02 = (TextView) findViewById(R.id.text_dias02);
        TextView text_price02 = (TextView) findViewById(R.id.text_price02);
        ImageView imagenResProfile1 = (ImageView) findViewById(R.id.imagenResProfile1);
        // Placeholders are shown while the downloads below run.
        imagenResProfile1.setImageResource(R.drawable.i0help0a);
        ImageView imagenResProfile2 = (ImageView) findViewById(R.id.imagenResProfile2);
        imagenResProfile2.setImageResource(R.drawable.i0help0a);

        String [] cargareg = listacalificar.split(":");
        String valor1 = cargareg[opcion_lista];
        String [] subreg1 = valor1.split(";");
        String auxNewdate = subreg1[9]; //Puntos de la ruta principal
        String rutasOtro = subreg1[18]; //Ruta del otro usuario
        // When field 0 is the current user's id, the user's own name goes in the first slot and
        // field 12 in the second; otherwise the two are swapped.
        if (subreg1[0].equals(comparteVariables.getId())) {
            txt_RES_nomPas.setText(comparteVariables.getNombre());
            text_02rutafind_nomusr.setText(subreg1[12]);
        }else{
            txt_RES_nomPas.setText(subreg1[12]);
            text_02rutafind_nomusr.setText(comparteVariables.getNombre());
        }
        txt_RES_IdPas.setText("("+subreg1[3]+")");
        txt_RES_nomRuta.setText(subreg1[4]);
        text_02rutafind_Id.setText("("+subreg1[11]+")");
        text_02rutafind_nomruta.setText(subreg1[13]);
        txt_Cal_FechaProg.setText("Fecha Programada: "+subreg1[2]);
        // Only the part of field 20 before the first '-' is shown as the price.
        String [] price1 = subreg1[20].split("-");
        text_price02.setText("$" + price1[0]);

        //Cargar imagenes//
        String [] subsubreg1 = subreg1[11].split("-");
        // Image URLs are getURL1() plus a resize script with the file name built from an id: field
        // 0 for the first picture, the first '-' part of field 11 for the second.
        ruta_img = comparteVariables.getURL1()+"mv_sendimg_resize.php?file=img_"+subreg1[0]+"_1.jpg";
        // Each download runs in its own AsyncTask and sets its ImageView when done, so the two
        // images can arrive in either order.
        new DownloadImageTask((ImageView) findViewById(R.id.imagenResProfile1)).execute(ruta_img);
        ruta_img = comparteVariables.getURL1()+"mv_sendimg_resize.php?file=img_"+subsubreg1[0]+"_1.jpg";
        new DownloadImageTask((ImageView) findViewById(R.id.imagenResProfile2)).execute(ruta_img);
        //Cargar información//
        id_otro_usuario = subsubreg1[0];
        // All ten point lists are cleared first, so opening another record does not mix in points
        // from an earlier one.
        elements01_x.clear();
        elements01_y.clear();
        hora01.clear();
        tipo01_punto.clear();
        medio01_transp.clear();
        elements02_x.clear();
        elements02_y.clear();
        hora02.clear();
        tipo02_punto.clear();
        medio02_transp.clear();
        String duracionotro_total="";
        String duracionotro_ini="";
        String horaNvaAux="";
        int aux1=0;
        // Each point is "lat,lng,minute,type,transport" and points are separated by spaces; the
        // first point's minute is the start and the last point's minute the end of the other
        // route.
        String [] auxRutaOtro = rutasOtro.split(" ");
        for (aux1=0; aux1<auxRutaOtro.length; aux1++) {
            String [] auxElemento = auxRutaOtro[aux1].split(",");
            if (aux1 == 0) {
                duracionotro_ini = auxElemento[2];
            }
            elements02_x.add(Double.valueOf(auxElemento[0]));
            elements02_y.add(Double.valueOf(auxElemento[1]));
            hora02.add(Integer.valueOf(auxElemento[2]));
            tipo02_punto.add(auxElemento[3]);
            medio02_transp.add(Integer.valueOf(auxElemento[4]));
            duracionotro_total = auxElemento[2];
        }
        // Other route's duration is last minute minus first, e.g. points at 450 and 495 give 45
        // min.
        duracionotro_total = String.valueOf(Integer.valueOf(duracionotro_total) - Integer.valueOf(duracionotro_ini));
        // The valuesHora index is minutes/5 + 1 because slot 0 holds the "Hora..." prompt, e.g.
        // 450 → 90 + 1 = 91 → "07:30am". As in the point loop below, a minute of 1440 or more
        // (after midnight) wraps to the next day's slot.
        horaNvaAux = valuesHora[Integer.valueOf(duracionotro_ini)/5 % (1440/5) + 1];


        // The user's own route, same point format; only points whose type is ini, T1, T2 or fin
        // are drawn below.
        String [] auxDEFAULT1 = auxNewdate.split(" ");
        for (aux1=0; aux1<auxDEFAULT1.length; aux1++) {
            String [] auxElemento = auxDEFAULT1[aux1].split(",");
            elements01_x.add(Double.valueOf(auxElemento[0]));
            elements01_y.add(Double.valueOf(auxElemento[1]));
            hora01.add(Integer.valueOf(auxElemento[2]));
            tipo01_punto.add(auxElemento[3]);
            medio01_transp.add(Integer.valueOf(auxElemento[4]));
        }
        text_02rutafind_hora.setText(horaNvaAux);
        text_02rutafind_dur.setText(" "+duracionotro_total+" min");
        String daysOtro_half="", daysOtro_complete="";
        // Field 16 is split on '-': "Par" and "Impar" go to one label and every other token to the
        // other, each followed by '-', e.g. "Lun-Mar-Par" gives "Lun-Mar-" and "Par-".
        String [] auxdaysOtro = subreg1[16].split("-");
        for (aux1=0; aux1<auxdaysOtro.length; aux1++) {
            if (auxdaysOtro[aux1].equals("Par") || auxdaysOtro[aux1].equals("Impar")) {
                daysOtro_half = daysOtro_half +auxdaysOtro[aux1]+"-";
            }else{
                daysOtro_complete = daysOtro_complete +auxdaysOtro[aux1]+"-";
            }

        }
        text_calendar02.setText(daysOtro_complete);
        text_dias02.setText(daysOtro_half);

        //Cargar puntos//
        int contpunto=0;
        int index_distmin_T1=0, index_distmin_T2=0;
        // distmin -1 means no distance yet, so the first distance of each search is always taken.
        float distmin=-1, dist=0;
        int aux_iniT1=0, aux_mediaT1=0;
        int aux_mediaT2=0;
        int aux_finalini=0, aux_finalfin=0;
        // Slot of the last point drawn; with aux_finalini (the ini slot) it gives the duration
        // shown after the loop.
        int aux_ultimo=0; //último horario dibujado

        // The two Location objects are reused for every distance; only their coordinates change.
        Location locationA = new Location("point A");
        Location locationB = new Location("point B");

        // Each marked point of the user's route is matched to the nearest point of the other
        // route, and that point's minute becomes the displayed time.
        for (aux1=0; aux1<elements01_x.size(); aux1++) {
            if (tipo01_punto.get(aux1).equals("ini")) {
                distmin=-1;
                // Linear search over all other-route points; on equal distances the strict '<'
                // keeps the first one found.
                for (contpunto=0; contpunto<elements02_x.size(); contpunto++){
                    locationA.setLatitude(elements01_x.get(aux1));
                    locationA.setLongitude(elements01_y.get(aux1));

                    locationB.setLatitude(elements02_x.get(contpunto));
                    locationB.setLongitude(elements02_y.get(contpunto));
                    // distanceTo returns meters as a float; it is truncated to whole meters when
                    // shown.
                    dist = locationA.distanceTo(locationB);
                    if (distmin<0) {
                        distmin=dist;
                        index_distmin_T1 = contpunto;
                    } else if (dist<distmin) {
                        distmin=dist;
                        index_distmin_T1 = contpunto;
                    }
                }
                // Minute to 5-minute slot, e.g. 457 → 91; 1440 or more wraps back once (1500 → 300
                // → 12), and anything negative is clamped to 0, which keeps the index inside
                // valuesHora for minutes below 2880.
                aux_iniT1 = hora02.get(index_distmin_T1)/5;
                if (aux_iniT1>=1440/5) {
                    aux_iniT1 = aux_iniT1-(1440/5);
                }
                if (aux_iniT1<0) {
                    aux_iniT1 = 0;
                }
                aux_ultimo = aux_iniT1;
                //Dibujar punto 1
                texto_DR_puntoini.setVisibility(View.VISIBLE);
                imgpuntoini.setVisibility(View.VISIBLE);
                // Slot s shows valuesHora[s+1], e.g. slot 90 → "07:30am".
                texto_DR_puntoini.setText(valuesHora[aux_iniT1+1]);

                texto_Dist_puntoIni.setVisibility(View.VISIBLE);
                texto_Dist_puntoIni.setText(String.valueOf((int)distmin)+" mts");
                // The ini slot is kept as the start for the duration computed after the loop.
                aux_finalini = aux_iniT1;
            }else if (tipo01_punto.get(aux1).equals("T1")) {
                // T1 uses the same nearest-point search and slot rules as ini.
                distmin=-1;
                for (contpunto=0; contpunto<elements02_x.size(); contpunto++){
                    locationA.setLatitude(elements01_x.get(aux1));
                    locationA.setLongitude(elements01_y.get(aux1));

                    locationB.setLatitude(elements02_x.get(contpunto));
                    locationB.setLongitude(elements02_y.get(contpunto));
                    dist = locationA.distanceTo(locationB);
                    if (distmin<0) {
                        distmin=dist;
                        index_distmin_T1 = contpunto;
                    } else if (dist<distmin) {
                        distmin=dist;
                        index_distmin_T1 = contpunto;
                    }
                }
                // A T1 point after fin would make T1 the last slot and so the end used for the
                // duration.
                aux_mediaT1 = hora02.get(index_distmin_T1)/5;
                //Dibujar punto 2
                if (aux_mediaT1>=1440/5) {
                    aux_mediaT1 = aux_mediaT1-(1440/5);
                }
                if (aux_mediaT1<0) {
                    aux_mediaT1 = 0;
                }
                aux_ultimo = aux_mediaT1;
                texto_DR_puntoT1.setVisibility(View.VISIBLE);
                imgpuntoT1.setVisibility(View.VISIBLE);
                texto_DR_puntoT1.setText(valuesHora[aux_mediaT1+1]);

                texto_Dist_puntoT1.setVisibility(View.VISIBLE);
                texto_Dist_puntoT1.setText(String.valueOf((int)distmin)+" mts");
            }else if (tipo01_punto.get(aux1).equals("T2")) {
                // T2 keeps its own index variable but otherwise follows the same steps as T1.
                distmin=-1;
                for (contpunto=0; contpunto<elements02_x.size(); contpunto++){
                    locationA.setLatitude(elements01_x.get(aux1));
                    locationA.setLongitude(elements01_y.get(aux1));

                    locationB.setLatitude(elements02_x.get(contpunto));
                    locationB.setLongitude(elements02_y.get(contpunto));
                    dist = locationA.distanceTo(locationB);
                    if (distmin<0) {
                        distmin=dist;
                        index_distmin_T2 = contpunto;
                    } else if (dist<distmin) {
                        distmin=dist;
                        index_distmin_T2 = contpunto;
                    }
                }
                aux_mediaT2 = hora02.get(index_distmin_T2)/5;
                if (aux_mediaT2>=1440/5) {
                    aux_mediaT2 = aux_mediaT2-(1440/5);
                }
                if (aux_mediaT2<0) {
                    aux_mediaT2 = 0;
                }
                aux_ultimo = aux_mediaT2;
                texto_DR_puntoT2.setVisibility(View.VISIBLE);
                imgpuntoT2.setVisibility(View.VISIBLE);
                texto_DR_puntoT2.setText(valuesHora[aux_mediaT2+1]);

                texto_Dist_puntoT2.setVisibility(View.VISIBLE);
                texto_Dist_puntoT2.setText(String.valueOf((int)distmin)+" mts");
            }else if (tipo01_punto.get(aux1).equals("fin")) {
                // fin reuses index_distmin_T1, which is safe because every search assigns it again
                // from scratch.
                distmin=-1;
                for (contpunto=0; contpunto<elements02_x.size(); contpunto++){
                    locationA.setLatitude(elements01_x.get(aux1));
                    locationA.setLongitude(elements01_y.get(aux1));

                    locationB.setLatitude(elements02_x.get(contpunto));
                    locationB.setLongitude(elements02_y.get(contpunto));
                    dist = locationA.distanceTo(locationB);
                    if (distmin<0) {
                        distmin=dist;
                        index_distmin_T1 = contpunto;
                    } else if (dist<distmin) {
                        distmin=dist;
                        index_distmin_T1 = contpunto;
                    }
                }
                aux_finalfin = hora02.get(index_distmin_T1)/5;
                if (aux_finalfin>=1440/5) {
                    aux_finalfin = aux_finalfin-(1440/5);
                }
                if (aux_finalfin<0) {
                    aux_finalfin = 0;
                }
                aux_ultimo = aux_finalfin;
                texto_DR_puntoEnd.setVisibility(View.VISIBLE);
                imgpuntoEnd.setVisibility(View.VISIBLE);
                texto_DR_puntoEnd.setText(valuesHora[aux_finalfin+1]);

                texto_Dist_puntoEnd.setVisibility(View.VISIBLE);
                texto_Dist_puntoEnd.setText(String.valueOf((int)distmin)+" mts");
            }
        }
        // Own-trip duration is the distance in slots between the ini point and the last point
        // drawn, times 5, e.g. slots 90 and 99 give 45 min. Without an ini point, aux_finalini
        // stays 0 and the start counts as midnight.
        aux_finalini = (aux_ultimo-aux_finalini)*5;
        if (aux_finalini<0) {aux_finalini=aux_finalini*-1;}
        text_02dur_mi_trayecto.setText(String.valueOf(aux_finalini)+" min");
        // A T1 text still holding the one-character "0" sentinel means the route had no T1 point,
        // so its label, marker and distance are hidden.
        if (texto_DR_puntoT1.getText().length()<2) {
            texto_DR_puntoT1.setVisibility(View.GONE);
            imgpuntoT1.setVisibility(View.GONE);
            texto_Dist_puntoT1.setVisibility(View.GONE);
        }
        if (texto_DR_puntoT2.getText().length()<2) {
            texto_DR_puntoT2.setVisibility(View.GONE);
            imgpuntoT2.setVisibility(View.GONE);
            texto_Dist_puntoT2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen without setting a result.
        finish();
    }

    /**
     * Downloads one image off the main thread and puts it into the ImageView given to the
     * constructor once done.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Only the first URL passed to execute is used.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap imagen_temp = null;
            // try-with-resources closes the stream whether decoding succeeds or fails.
            try (InputStream in = new URL(urldisplay).openStream()) {
                imagen_temp = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // Any failure, including a network error or a bad URL, is logged and leaves
                // imagen_temp null.
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return imagen_temp;
        }

        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread; a null result from a failed or undecodable download is
            // passed to setImageBitmap, which removes the i0help0a placeholder.
            bmImage.setImageBitmap(result);
        }
    }
}
