/*
 * Screen for creating a task or editing one, where every task is one ';'-separated line in the
 * app-private file file_tasks.txt. onCreate reads the "trans" and "id_lista" extras. With trans
 * "2" and a positive id it loads the file into task_cargar and fills the form from the matching
 * line; otherwise it prepares an empty form. On save, onClick validates the fields, then either
 * rebuilds the edited line in the list loaded at start, or, for trans "1", reloads the file and
 * appends a line with the next id; arma_string, ordena_string and printfile then rebuild, sort by
 * date and hour, and rewrite the whole file. scheduleNotification finds the saved line by max_id
 * and sets an alarm at its stored notification time, while date, hour and category arrive from
 * other screens through onActivityResult.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Record layout written by arma_string and read back by the other methods: 0 id, 1 name, 2 value
 * (-1 means no value), 3 date text, 4 hour index into values, 5 category, 6 P, C or -, 7 notify
 * amount and unit position, 8 repeat count and unit position or "0 0", 9 empty, 10 "P", 11
 * notification time as yyyy-MM-dd HH:mm, 12 "N", 13 time of saving.
 */
public class R_Pantalla_Actividad extends Activity implements View.OnClickListener {
    public static final int NOTIFICATION_ID = 1;
    // shared datas
    View rootView;
    // UI components (campo_Task_Elements...)
    EditText campo_Task_Nombre;
    EditText campo_Task_Valor;
    EditText campo_Task_Notif;
    EditText campo_Task_Repetir;
    TextView Texto_Task_FechaVen2;
    TextView Texto_Task_HoraVen2;
    TextView Texto_Task_Categoria2;
    // Radiobuttons
    RadioButton radio_Task_ButtonPago;
    RadioButton radio_Task_ButtonCobro;
    RadioButton radio_Task_ButtonOtro;
    RadioButton radio_Task_ButtonNo;
    /**
     * The selected position (0 minutes, 1 hours, 2 days, 3 months) is stored in field 7 and drives
     * the subtraction in arma_string.
     */
    Spinner spinner_Task_Notif;
    /**
     * Position 0 means no repeat; positions 1 to 4 are stored in field 8 after the repeat count.
     */
    Spinner spinner_Task_Repetir;
    //
    R_ListViewAdapter_Task adapter;
    NotificationCompat.Builder builder;
    private NotificationManager mNotificationManager;

    // Valores recibidos del Intent
    String trans = ""; String id_lista="";
    //
    Integer DateInt_min = 0;
    String DateStr_min = "";
    /**
     * Index into values, not a clock value; it is saved as field 4 and converted back to text
     * through values[].
     */
    Integer horaEntero = 0;
    /**
     * cont1 is one loop counter shared by most methods; each resets it before its loop, so a
     * method must not call another that uses cont1 from inside such a loop. no_uno is a one-shot
     * flag read by the repeat spinner listener.
     */
    Integer cont1 = 0;         Integer no_uno = 0;
    /**
     * Number of chars cargadatosfile reads per call to the reader.
     */
    static final int READ_BLOCK_SIZE = 100;
    //
    Integer max_id = 0;
    //
    ArrayList<String> task_cargar = new ArrayList<String>();
    /**
     * Position in this array is what gets saved, so reordering it changes the meaning of stored
     * lines.
     */
    String[] valuesNotif = new String[]{"Minutos antes", "Horas antes", "Días antes", "Meses antes",};
    /**
     * As with valuesNotif, the stored value is the position, so the order must stay fixed.
     */
    String[] valuesRepetir = new String[]{"No Repetir", "Hora", "Día", "Mes", "Año",};
    /**
     * Index 0 is the placeholder, and index n (1 to 288) is 5*(n-1) minutes after midnight; for
     * example index 183 is 910 minutes, which is "03:10 pm".
     */
    String[] values = new String[]{ "Hora...",
            "00:00 am", "00:05 am", "00:10 am", "00:15 am", "00:20 am", "00:25 am", "00:30 am", "00:35 am", "00:40 am", "00:45 am", "00:50 am", "00:55 am",
            "01:00 am", "01:05 am", "01:10 am", "01:15 am", "01:20 am", "01:25 am", "01:30 am", "01:35 am", "01:40 am", "01:45 am", "01:50 am", "01:55 am",
            "02:00 am", "02:05 am", "02:10 am", "02:15 am", "02:20 am", "02:25 am", "02:30 am", "02:35 am", "02:40 am", "02:45 am", "02:50 am", "02:55 am",
            "03:00 am", "03:05 am", "03:10 am", "03:15 am", "03:20 am", "03:25 am", "03:30 am", "03:35 am", "03:40 am", "03:45 am", "03:50 am", "03:55 am",
            "04:00 am", "04:05 am", "04:10 am", "04:15 am", "04:20 am", "04:25 am", "04:30 am", "04:35 am", "04:40 am", "04:45 am", "04:50 am", "04:55 am",
            "05:00 am", "05:05 am", "05:10 am", "05:15 am", "05:20 am", "05:25 am", "05:30 am", "05:35 am", "05:40 am", "05:45 am", "05:50 am", "05:55 am",
            "06:00 am", "06:05 am", "06:10 am", "06:15 am", "06:20 am", "06:25 am", "06:30 am", "06:35 am", "06:40 am", "06:45 am", "06:50 am", "06:55 am",
            "07:00 am", "07:05 am", "07:10 am", "07:15 am", "07:20 am", "07:25 am", "07:30 am", "07:35 am", "07:40 am", "07:45 am", "07:50 am", "07:55 am",
            "08:00 am", "08:05 am", "08:10 am", "08:15 am", "08:20 am", "08:25 am", "08:30 am", "08:35 am", "08:40 am", "08:45 am", "08:50 am", "08:55 am",
            "09:00 am", "09:05 am", "09:10 am", "09:15 am", "09:20 am", "09:25 am", "09:30 am", "09:35 am", "09:40 am", "09:45 am", "09:50 am", "09:55 am",
            "10:00 am", "10:05 am", "10:10 am", "10:15 am", "10:20 am", "10:25 am", "10:30 am", "10:35 am", "10:40 am", "10:45 am", "10:50 am", "10:55 am",
            "11:00 am", "11:05 am", "11:10 am", "11:15 am", "11:20 am", "11:25 am", "11:30 am", "11:35 am", "11:40 am", "11:45 am", "11:50 am", "11:55 am",

            "12:00 pm", "12:05 pm", "12:10 pm", "12:15 pm", "12:20 pm", "12:25 pm", "12:30 pm", "12:35 pm", "12:40 pm", "12:45 pm", "12:50 pm", "12:55 pm",
            "01:00 pm", "01:05 pm", "01:10 pm", "01:15 pm", "01:20 pm", "01:25 pm", "01:30 pm", "01:35 pm", "01:40 pm", "01:45 pm", "01:50 pm", "01:55 pm",
            "02:00 pm", "02:05 pm", "02:10 pm", "02:15 pm", "02:20 pm", "02:25 pm", "02:30 pm", "02:35 pm", "02:40 pm", "02:45 pm", "02:50 pm", "02:55 pm",
            "03:00 pm", "03:05 pm", "03:10 pm", "03:15 pm", "03:20 pm", "03:25 pm", "03:30 pm", "03:35 pm", "03:40 pm", "03:45 pm", "03:50 pm", "03:55 pm",
            "04:00 pm", "04:05 pm", "04:10 pm", "04:15 pm", "04:20 pm", "04:25 pm", "04:30 pm", "04:35 pm", "04:40 pm", "04:45 pm", "04:50 pm", "04:55 pm",
            "05:00 pm", "05:05 pm", "05:10 pm", "05:15 pm", "05:20 pm", "05:25 pm", "05:30 pm", "05:35 pm", "05:40 pm", "05:45 pm", "05:50 pm", "05:55 pm",
            "06:00 pm", "06:05 pm", "06:10 pm", "06:15 pm", "06:20 pm", "06:25 pm", "06:30 pm", "06:35 pm", "06:40 pm", "06:45 pm", "06:50 pm", "06:55 pm",
            "07:00 pm", "07:05 pm", "07:10 pm", "07:15 pm", "07:20 pm", "07:25 pm", "07:30 pm", "07:35 pm", "07:40 pm", "07:45 pm", "07:50 pm", "07:55 pm",
            "08:00 pm", "08:05 pm", "08:10 pm", "08:15 pm", "08:20 pm", "08:25 pm", "08:30 pm", "08:35 pm", "08:40 pm", "08:45 pm", "08:50 pm", "08:55 pm",
            "09:00 pm", "09:05 pm", "09:10 pm", "09:15 pm", "09:20 pm", "09:25 pm", "09:30 pm", "09:35 pm", "09:40 pm", "09:45 pm", "09:50 pm", "09:55 pm",
            "10:00 pm", "10:05 pm", "10:10 pm", "10:15 pm", "10:20 pm", "10:25 pm", "10:30 pm", "10:35 pm", "10:40 pm", "10:45 pm", "10:50 pm", "10:55 pm",
            "11:00 pm", "11:05 pm", "11:10 pm", "11:15 pm", "11:20 pm", "11:25 pm", "11:30 pm", "11:35 pm", "11:40 pm", "11:45 pm", "11:50 pm", "11:55 pm"
    };

    /** The view to show the ad. */
    private AdView mAdView;

    private Button btnFullscreenAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.r_pantalla_actividad);

        // Requests a banner ad for the adView1 view of the layout.
        mAdView = (AdView) findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //Variables de Apps
        R_Variables1 vars_global = (R_Variables1)getApplicationContext();

        // Valores recibidos del Intent
        Intent i = getIntent();
        // "1" marks a new task and "2" an edit of the task whose id is in id_lista; trans is also
        // parsed as the result code on every exit.
        trans = i.getStringExtra("trans");
        id_lista = i.getStringExtra("id_lista");

        //Recibe el spinner del Notif.......................
        spinner_Task_Notif = (Spinner) findViewById(R.id.spinner_Task_Notif);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, android.R.id.text1, valuesNotif);
        spinner_Task_Notif.setAdapter(spinnerArrayAdapter);
        //Recibe el spinner del Repetir.......................
        spinner_Task_Repetir = (Spinner) findViewById(R.id.spinner_Task_Repetir);
        ArrayAdapter<String> spinnerArrayAdapter3 = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, android.R.id.text1, valuesRepetir);
        spinner_Task_Repetir.setAdapter(spinnerArrayAdapter3);
        //Asigna Edit_Boxes a las variables
        campo_Task_Repetir = (EditText) findViewById(R.id.campo_Task_Repetir);
        campo_Task_Notif = (EditText) findViewById(R.id.campo_Task_Notif);
        campo_Task_Nombre = (EditText) findViewById(R.id.campo_Task_Nombre);
        campo_Task_Valor = (EditText) findViewById(R.id.campo_Task_Valor);
        //Radiobuttons
        radio_Task_ButtonPago = (RadioButton) findViewById(R.id.radio_Task_ButtonPago);
        radio_Task_ButtonCobro = (RadioButton) findViewById(R.id.radio_Task_ButtonCobro);
        radio_Task_ButtonOtro = (RadioButton) findViewById(R.id.radio_Task_ButtonOtro);
        radio_Task_ButtonNo = (RadioButton) findViewById(R.id.radio_Task_ButtonNo);
        //Writes-Click
        findViewById(R.id.img_Task_NotValue).setOnClickListener(this);
        findViewById(R.id.img_Task_YesValue).setOnClickListener(this);
        findViewById(R.id.Texto_Task_Valor_activar).setOnClickListener(this);
        findViewById(R.id.radio_Task_ButtonPago).setOnClickListener(this);
        findViewById(R.id.radio_Task_ButtonCobro).setOnClickListener(this);
        findViewById(R.id.radio_Task_ButtonOtro).setOnClickListener(this);
        //
        findViewById(R.id.boton_Task_Cancelar).setOnClickListener(this);
        findViewById(R.id.TextoMenu_Task_Cancelar).setOnClickListener(this);
        //
        findViewById(R.id.Texto_Task_FechaVen2).setOnClickListener(this);
        Texto_Task_FechaVen2 = (TextView) findViewById(R.id.Texto_Task_FechaVen2);
        findViewById(R.id.Texto_Task_HoraVen2).setOnClickListener(this);
        Texto_Task_HoraVen2 = (TextView) findViewById(R.id.Texto_Task_HoraVen2);
        findViewById(R.id.Texto_Task_Categoria2).setOnClickListener(this);
        Texto_Task_Categoria2 = (TextView) findViewById(R.id.Texto_Task_Categoria2);
        //
        findViewById(R.id.boton_Task_Guardar).setOnClickListener(this);
        findViewById(R.id.TextoMenu_Task_Guardar).setOnClickListener(this);
        //Writes
        horaEntero = vars_global.getHora_default();
        // Edit mode below needs trans "2" and an id above 0; any other combination gets the
        // new-task form.
        Texto_Task_HoraVen2.setText(values[horaEntero]);
        //Carga los datos de la tarea o prepara una nueva
        if (trans.equals("2") && (Integer.valueOf(id_lista)> 0)) //trans2 Actualiza
            actinactCampos(1);
        else //trans1 Nuevo
            actinactCampos(99);

        //
        spinner_Task_Repetir.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()  {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // No repeat: the count box is hidden and emptied so arma_string stores "0 0".
                if (position == 0) {
                    campo_Task_Repetir.setVisibility(View.GONE);
                    campo_Task_Repetir.setText("");
                }
                else {
                    campo_Task_Repetir.setVisibility(View.VISIBLE);
                    // A fresh unit choice defaults the count to "1"; when no_uno was set by
                    // rellena_campos_edit, the loaded count is kept once and the flag is cleared.
                    if (no_uno == 0)
                        campo_Task_Repetir.setText("1");
                    else
                        no_uno = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // don't care
            }
        });
        //Limpiar campo valor al darle un Touch, si estan en 0
        campo_Task_Valor.setOnTouchListener(new  View.OnTouchListener() {
            // Clears a bare "0" so typing does not append to it; returning false lets the EditText
            // still take focus and place the cursor.
            public boolean onTouch(View v, MotionEvent event) {
                if (campo_Task_Valor.getText().toString().equals("0")) {
                    campo_Task_Valor.setText("");
                }
                return false;
            }
        });
        //Limpiar campo Notif al darle un Touch, si estan en 0
        campo_Task_Notif.setOnTouchListener(new  View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Same clearing rule as the value box, for the notify amount.
                if (campo_Task_Notif.getText().toString().equals("0")) {
                    campo_Task_Notif.setText("");
                }
                return false;
            }
        });

    }

    /**
     * Each branch compares the clicked id with the id of a looked-up view, so a control not
     * registered in onCreate never reaches it.
     */
    @Override
    public void onClick(View v) {
        //VAR
        String errores;
        int contEr;
        //obtain pseudo-references for image_valor
        View img_Task_NotValue = findViewById(R.id.img_Task_NotValue);
        View img_Task_YesValue = findViewById(R.id.img_Task_YesValue);
        View Texto_Task_Valor_activar = findViewById(R.id.Texto_Task_Valor_activar);


        //Menu Ok..........
        if ((v.getId() == findViewById(R.id.boton_Task_Guardar).getId()) || (v.getId() == findViewById(R.id.TextoMenu_Task_Guardar).getId())) {
            //Lecturas de campos..........
            String str = campo_Task_Nombre.getText().toString();
            // ';' is the record field separator and '&' joins the rows of the lists, so neither can
            // appear inside the name.
            str = str.replaceAll("[;&]", " ");
            // Written back so the empty check and arma_string both see the cleaned name.
            campo_Task_Nombre.setText(str);
            errores="";
            contEr=0;
            // Only an empty name counts as an error; all errors are collected and shown together.
            if ((campo_Task_Nombre.getText().length() == 0)) {
                errores = errores + "- El Nombre no puede estar vacío.\n"; contEr=contEr+1; }
            // An empty amount is saved as "0" rather than rejected.
            if ((campo_Task_Valor.getText().length() == 0)) {
                campo_Task_Valor.setText("0");  }
            // "Seleccione..." is the unchosen text of the date and hour labels; the calendar and
            // time screens replace it.
            if (Texto_Task_FechaVen2.getText().toString().equals("Seleccione...")) {
                errores = errores + "- Debe seleccionar una fecha para el recordatorio.\n"; contEr=contEr+1; }
            if (Texto_Task_HoraVen2.getText().toString().equals("Seleccione...")) {
                errores = errores + "- Debe seleccionar una hora para el recordatorio.\n"; contEr=contEr+1; }
            // A type is required unless the value is the -1 no-value marker, which the Otro radio
            // and the no-value icon both set.
            if (!campo_Task_Valor.getText().toString().equals("-1") && (!radio_Task_ButtonPago.isChecked() && !radio_Task_ButtonCobro.isChecked())) {
                errores = errores + "- Debe seleccionar el tipo de tarea (Pago, Cobro u Otro).\n"; contEr=contEr+1; }
            // An empty notify amount becomes "0", which arma_string treats as notifying at the due
            // time itself.
            if ((campo_Task_Notif.getText().length() == 0)) {
                campo_Task_Notif.setText("0");
            }
            else {
                // Days above 60 and months above 2 are rejected; minutes and hours have no upper
                // limit here.
                if (spinner_Task_Notif.getSelectedItemPosition() == 2 ){   //Dias
                    if (Integer.valueOf(campo_Task_Notif.getText().toString()) > 60) {
                        errores = errores + "- No se permiten notificaciones mayores a 60 días antes.\n";
                        contEr = contEr + 1;
                    }
                }
                if (spinner_Task_Notif.getSelectedItemPosition() == 3 ){   //Meses
                    if (Integer.valueOf(campo_Task_Notif.getText().toString()) > 2) {
                        errores = errores + "- No se permiten notificaciones mayores a 2 meses antes.\n";
                        contEr = contEr + 1;
                    }
                }
            }
            // An empty count with a unit chosen becomes "0", which arma_string stores as "0 0",
            // the same as no repeat.
            if ((campo_Task_Repetir.getText().length() == 0) && (spinner_Task_Repetir.getSelectedItemPosition() > 0)) {
                campo_Task_Repetir.setText("0");
            }

            //Verficar errores y cerrar ventana
            if (contEr == 0){
                // The edit path reuses the list loaded in onCreate, while cargadatosfile reloads
                // the file and, for trans "1", appends the new line and writes.
                if (trans.equals("2"))
                {  arma_string();
                    ordena_string();
                    printfile();
                } else
                    cargadatosfile();
                //NOTIFICATION
                scheduleNotification(getNotification("30 second delay"), 0);
                //Regreso a la ventana anterior
                Intent i = new Intent();
                // The caller gets "0" in the result extra and trans as the result code, the same
                // as on cancel and back.
                i.putExtra("result", "0");
                setResult(Integer.parseInt(trans), i);
                finish();

            } else { //Existen errores
                // The error list is placed next to an info icon by wrapping the toast's own view
                // in a horizontal layout.
                Toast toast1 = Toast.makeText(getApplicationContext(),
                        "Validar los siguientes errores:\n\n" + errores, Toast.LENGTH_LONG);
                View toastView = toast1.getView();
                LinearLayout toastLayout = new LinearLayout(this.getApplicationContext());
                toastLayout.setOrientation(LinearLayout.HORIZONTAL);
                ImageView imagen=new ImageView(this.getApplicationContext());
                imagen.setImageResource(android.R.drawable.ic_menu_info_details);

                //setup views
                toastLayout.addView(imagen);
                toastLayout.addView(toastView);
                // setup toast
                toast1.setView(toastLayout);
                toast1.show();
            }
            //
        }
        //Menu Cancelar......
        else if ((v.getId() == findViewById(R.id.boton_Task_Cancelar).getId()) || (v.getId() == findViewById(R.id.TextoMenu_Task_Cancelar).getId())) {
            // Leaves without writing anything; the file and alarms stay as they were.
            Intent i = new Intent();
            i.putExtra("result", "0");
            setResult(Integer.parseInt(trans), i);
            finish();
        }
        //Open Calendar............
        else if ( v.getId() == findViewById(R.id.Texto_Task_FechaVen2).getId() ) {
            // Passes the current date text so the calendar screen can start from it; the answer
            // returns with result code 2.
            Intent i = new Intent(this, R_Pantalla_Calendario.class);
            i.putExtra("trans","2");
            i.putExtra("listafechas1",Texto_Task_FechaVen2.getText());
            startActivityForResult(i, 2);
        }
        //Open HORA ............
        else if ( v.getId() == findViewById(R.id.Texto_Task_HoraVen2).getId() ) {
            // Passes the current hour index as text; the answer returns with result code 3.
            Intent i = new Intent(this, R_Pantalla_Time.class);
            i.putExtra("trans","3");
            i.putExtra("horas",String.valueOf(horaEntero));
            startActivityForResult(i, 3);
        }
        //Go to Category............
        else if ( v.getId() == findViewById(R.id.Texto_Task_Categoria2).getId() ) {
            // The chosen category returns with result code 4.
            Intent i = new Intent(this, R_Pantalla_Categs.class);
            i.putExtra("trans","4");
            startActivityForResult(i, 4);
        }
        //IMG_VALUE no tiene valor.............
        else if (v.getId() == findViewById(R.id.img_Task_NotValue).getId()){
            // -1 is the no-value marker; it is saved as field 2 and makes rellena_campos_edit show
            // the no-value state on the next edit.
            campo_Task_Valor.setText("-1");
            campo_Task_Valor.setVisibility(View.GONE);
            img_Task_NotValue.setVisibility(View.GONE);
            img_Task_YesValue.setVisibility(View.VISIBLE);
            Texto_Task_Valor_activar.setVisibility(View.VISIBLE);
            radio_Task_ButtonOtro.setChecked(true);
        }
        //Radio Otro: no tiene valor.............
        else if (v.getId() == findViewById(R.id.radio_Task_ButtonOtro).getId()){
            // Only a click that leaves Otro checked switches to the no-value state.
            if (radio_Task_ButtonOtro.isChecked()) {
                campo_Task_Valor.setText("-1");
                campo_Task_Valor.setVisibility(View.GONE);
                img_Task_NotValue.setVisibility(View.GONE);
                img_Task_YesValue.setVisibility(View.VISIBLE);
                Texto_Task_Valor_activar.setVisibility(View.VISIBLE);
                radio_Task_ButtonOtro.setChecked(true);
            }
        }
        //IMG_VALUE si tiene valor.............
        else if ( (v.getId() == findViewById(R.id.img_Task_YesValue).getId()) || (v.getId() == findViewById(R.id.Texto_Task_Valor_activar).getId()) ) {
            // Back to value mode with "0"; checking radio_Task_ButtonNo also clears Otro, and the
            // save check then asks for Pago or Cobro.
            campo_Task_Valor.setText("0");
            campo_Task_Valor.setVisibility(View.VISIBLE);
            img_Task_NotValue.setVisibility(View.VISIBLE);
            img_Task_YesValue.setVisibility(View.GONE);
            radio_Task_ButtonOtro.setChecked(false);
            radio_Task_ButtonNo.setChecked(true);
            Texto_Task_Valor_activar.setVisibility(View.GONE);
        }
        //
        else if ( (v.getId() == findViewById(R.id.radio_Task_ButtonCobro).getId()) || (v.getId() == findViewById(R.id.radio_Task_ButtonPago).getId()) ) {
            // An amount already typed is kept; only the -1 marker is reset to "0".
            if (campo_Task_Valor.getText().toString().equals("-1")) {
                campo_Task_Valor.setText("0");
            }
            campo_Task_Valor.setVisibility(View.VISIBLE);
            img_Task_NotValue.setVisibility(View.VISIBLE);
            img_Task_YesValue.setVisibility(View.GONE);
            Texto_Task_Valor_activar.setVisibility(View.GONE);
        }

    } //Termina CLICK

    //Notification
    private void scheduleNotification(Notification notification, int delay) {
        // Scans task_cargar for the line whose id equals max_id and sets one alarm from its field
        // 11; it must run after arma_string, which both sets max_id and places the line in the
        // list.
        R_Variables1 vars_global = (R_Variables1)getApplicationContext();

        if (trans.equals("2")) //trans2 Actualiza
        { //Previene que se realize dos notificaciones el mismo Id se actualiza solo 1
            // In edit mode the alarm goes to the edited id; for a new task max_id already holds
            // the id arma_string just gave it.
            max_id = Integer.valueOf(id_lista);
        }
        cont1 = 0;
        while (cont1 < task_cargar.size()) {
            String[] vectorSplit = task_cargar.get(cont1).split(";");
            if (max_id.intValue() == Integer.valueOf(vectorSplit[0]).intValue()) {
                // Field 11 is "yyyy-MM-dd HH:mm", the notification time arma_string already
                // shifted by the notify amount.
                String[] vectorSplit2 = vectorSplit[11].split(" "); //fecha y hora
                String[] vectorSplit_hr = vectorSplit2[1].split(":");
                String[] vectorSplit_fch = vectorSplit2[0].split("-");
                //Notificacion comienza a trabajar
                Calendar calN1 = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());

                calN1.set(Calendar.DAY_OF_MONTH, Integer.valueOf(vectorSplit_fch[2]));
                // Calendar months count from 0, so the stored month is reduced by one.
                calN1.set(Calendar.MONTH, Integer.valueOf(vectorSplit_fch[1])-1);
                calN1.set(Calendar.YEAR, Integer.valueOf(vectorSplit_fch[0]));
                calN1.set(Calendar.HOUR_OF_DAY, Integer.valueOf(vectorSplit_hr[0]));
                calN1.set(Calendar.MINUTE, Integer.valueOf(vectorSplit_hr[1]));
                calN1.set(Calendar.SECOND, 0);
                // The application object keeps the id of the task whose alarm was set last.
                vars_global.setMaxId(max_id);

                // From Android 8 (API 26) the first alarm goes to R_NotificationPublisher8_0.
                Intent notificationIntent = new Intent(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? R_NotificationPublisher8_0.class : R_NotificationPublisher.class);
                // The publisher receives only the task id, so it must look up the rest of the task
                // by that id.
                notificationIntent.putExtra(R_NotificationPublisher.NOTIFICATION_ID, max_id);
                // The task id is the request code, so saving the same task again builds an equal
                // PendingIntent, and AlarmManager replaces the earlier alarm instead of adding a
                // second one.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, max_id, notificationIntent,PendingIntent.FLAG_ONE_SHOT);
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

                // Before API 23 a plain RTC_WAKEUP alarm is used; from API 23 setAlarmClock is
                // used, which fires at the exact time even when the device is idle and uses the
                // same PendingIntent as its show intent.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, calN1.getTimeInMillis(), pendingIntent);
                }
                else {
                    alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(calN1.getTimeInMillis(),pendingIntent),pendingIntent);
                }
            }
            cont1=cont1+1;
        }

    }

    /**
     * Builds an auto-cancelling notification with a fixed title and the given text, using
     * getNotificationIcon for the small icon and the full-color image for the large one.
     */
    private Notification getNotification(String content) {
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle("Scheduled Notification");
        builder.setContentText(content);
        builder.setSmallIcon(getNotificationIcon());
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.movando2_xx));
        builder.setAutoCancel(true);
        return builder.build();
    }

    /**
     * From API 21 the white-only image is used as the small icon; older versions get the
     * full-color one.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.movando2_xxbl : R.drawable.movando2_xx;
    }

    //ACTIVITY RESULT
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode, not requestCode, since each child screen returns its own trans
        // number (2 calendar, 3 time, 4 category); result code 1 is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        //return
        if(resultCode == 1){    }
        //from_Calendar
        else if(resultCode == 2){
            //Lee la fecha que regresa del Calendario
            if (data.getStringExtra("result").length() > 5) {
                // A result of 5 chars or fewer means no date was chosen, so the label keeps its
                // text.
                Texto_Task_FechaVen2.setText(data.getStringExtra("result"));
            }
        }
        //from_Time
        else if(resultCode == 3){
            //Lee el String que regresa de From Time
            if (Integer.valueOf(data.getStringExtra("result")) != 0) {
                // 0 is the "Hora..." placeholder index, so only a real hour replaces the current
                // one.
                horaEntero = Integer.valueOf(data.getStringExtra("result"));
                Texto_Task_HoraVen2.setText(values[horaEntero]);
            }
        }
        //from_Category
        else if(resultCode == 4){
            //Lee el String que regresa de From Category
            if (!data.getStringExtra("result").equals("0") ) {
                // "0" means no category was picked, so the current label stays.
                Texto_Task_Categoria2.setText(data.getStringExtra("result"));
            }
        }

    }
    //*************************
    private void actinactCampos(int opcion) {
        //Todas las Views
        View lay_Task_Menu_Guardar = findViewById(R.id.lay_Task_Menu_Guardar);
        View lay_Task_Menu_Cancelar = findViewById(R.id.lay_Task_Menu_Cancelar);
        //obtain pseudo-references for image_valor
        View img_Task_NotValue = findViewById(R.id.img_Task_NotValue);
        View img_Task_YesValue = findViewById(R.id.img_Task_YesValue);
        View Texto_Task_Valor_activar = findViewById(R.id.Texto_Task_Valor_activar);
        //
        if (opcion == 1) //Editar una tarea existente
        {
            // Edit mode: cargadatosfile only loads the file here because trans is "2", and
            // rellena_campos_edit then copies the matching line into the form.
            Texto_Task_Valor_activar.setVisibility(View.GONE);
            cargadatosfile();

            rellena_campos_edit();
        }
        else if (opcion == 99)
        {  //Al crear una tarea nueva
            // New task: shows the save bar and the value-mode icons, leaving the fields as laid
            // out.
            lay_Task_Menu_Guardar.setVisibility(View.VISIBLE);
            img_Task_NotValue.setVisibility(View.VISIBLE);
            img_Task_YesValue.setVisibility(View.GONE);
            Texto_Task_Valor_activar.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the first line in task_cargar whose id text equals id_lista into the form; with no
     * match the form stays unchanged.
     */
    private void rellena_campos_edit() {
        //obtain pseudo-references for image_valor
        View img_Task_NotValue = findViewById(R.id.img_Task_NotValue);
        View img_Task_YesValue = findViewById(R.id.img_Task_YesValue);
        View Texto_Task_Valor_activar = findViewById(R.id.Texto_Task_Valor_activar);

        cont1 = 0;
        while (cont1 < task_cargar.size()) {
            String vectorTask[] = task_cargar.get(cont1).split(";");

            // Ids are compared as text, so the stored id must be written without padding, as
            // arma_string does.
            if (vectorTask[0].equals(String.valueOf(id_lista))) {
                campo_Task_Nombre.setText(vectorTask[1]);
                // A negative value selects the no-value state with Otro checked; zero or more
                // shows the amount and the P or C radio.
                if (Float.valueOf(vectorTask[2]) < 0) {
                    //IMG_VALUE no tiene valor.............
                    img_Task_NotValue.setVisibility(View.GONE);
                    img_Task_YesValue.setVisibility(View.VISIBLE);
                    campo_Task_Valor.setVisibility(View.GONE);
                    campo_Task_Valor.setText(vectorTask[2]);
                    Texto_Task_Valor_activar.setVisibility(View.VISIBLE);
                    radio_Task_ButtonCobro.setChecked(false);
                    radio_Task_ButtonPago.setChecked(false);
                    radio_Task_ButtonOtro.setChecked(true);
                } else {
                    img_Task_NotValue.setVisibility(View.VISIBLE);
                    img_Task_YesValue.setVisibility(View.GONE);
                    campo_Task_Valor.setVisibility(View.VISIBLE);
                    campo_Task_Valor.setText(vectorTask[2]);
                    Texto_Task_Valor_activar.setVisibility(View.GONE);
                    radio_Task_ButtonOtro.setChecked(false);
                    // Field 6 "P" or "C" picks the radio; "-" leaves both as they are.
                    if (vectorTask[6].equals("P")) {
                        radio_Task_ButtonCobro.setChecked(false);
                        radio_Task_ButtonPago.setChecked(true);
                    } else if (vectorTask[6].equals("C")) {
                        radio_Task_ButtonCobro.setChecked(true);
                        radio_Task_ButtonPago.setChecked(false);
                    }
                }
                Texto_Task_FechaVen2.setText(vectorTask[3]);
                // Field 4 is an index into values, so it both sets the label and restores
                // horaEntero for the next save.
                Texto_Task_HoraVen2.setText(values[Integer.valueOf(vectorTask[4])]);
                horaEntero =  Integer.valueOf(vectorTask[4]);
                Texto_Task_Categoria2.setText(vectorTask[5]);
                //Posiciona el spinner de Notif.
                String vectorNotif[] = vectorTask[7].split(" ");
                // Field 7 is "amount position", for example "2 1" means 2 hours before.
                spinner_Task_Notif.setSelection(Integer.valueOf(vectorNotif[1]));
                campo_Task_Notif.setText(vectorNotif[0]);
                //Posiciona el spinner  y caja de Repetir.
                if (vectorTask[8].equals("0 0"))
                {
                    spinner_Task_Repetir.setSelection(0);
                    campo_Task_Repetir.setText("");
                    campo_Task_Repetir.setVisibility(View.GONE);
                }
                else
                {
                    // Set before setSelection so the listener keeps the loaded count instead of
                    // writing "1".
                    no_uno = 1;
                    String vectorNotif2[] = vectorTask[8].split(" ");
                    campo_Task_Repetir.setVisibility(View.VISIBLE);
                    campo_Task_Repetir.setText(vectorNotif2[0]);
                    spinner_Task_Repetir.setSelection(Integer.valueOf(vectorNotif2[1]));
                }


                //
                cont1=task_cargar.size();
            }
            // After a match cont1 was set to the list size, so this step ends the loop; later
            // lines with the same id are ignored.
            cont1=cont1+1;
        }

    }

    /**
     * Replaces task_cargar with the file's lines and raises max_id to the largest id found; for
     * trans "1", or whenever reading fails, it also builds, sorts and writes the new line.
     */
    private void cargadatosfile() {
        // Cleared first so a second load does not duplicate lines.
        task_cargar.clear();
        try
        {
            // A missing file throws FileNotFoundException, an IOException, which sends control to
            // the catch block below.
            FileInputStream in = openFileInput("file_tasks.txt");
            InputStreamReader reader=new InputStreamReader(in);
            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            int charRead;

            String read = "";
            // Reads up to 100 chars at a time until read reports no more, joining the pieces into
            // one string.
            while ((charRead = reader.read(inputBuffer)) > 0)
            {   // char to string conversion
                String readstring = String.copyValueOf(inputBuffer, 0,
                        charRead);
                read += readstring;
                inputBuffer = new char[READ_BLOCK_SIZE];
            }
            // One task per line; the trailing newline written by printfile adds no empty element,
            // because split drops trailing empty strings.
            String vectorTask[] = read.split("\n");
            // Content of 5 chars or fewer is treated as no tasks; max_id then stays at 0 unless it
            // was already raised.
            if (read.length() >5)
            {
                cont1=0;
                while (cont1 < vectorTask.length) { //Barre todas las tareas
                    String vectorTask2[] = vectorTask[cont1].split(";");
                    // max_id ends as the highest id in the file, so the new id from arma_string is
                    // one above it; for example ids 3, 7 and 5 give 8.
                    if (Integer.valueOf(vectorTask2[0]) > max_id) //encuentra el id mayor
                        max_id = Integer.valueOf(vectorTask2[0]);
                    task_cargar.add(vectorTask[cont1]);
                    cont1=cont1+1;
                }
                // Only a new task appends and writes here; in edit mode the method just loads.
                if (trans.equals("1")) //trans1 Nuevo
                {  arma_string();
                    ordena_string();
                    printfile();      }

            } //Fin read.length 0
            else if (trans.equals("1")) //trans1 Nuevo
            {
                // File with no tasks: the new line becomes the only one.
                arma_string();
                ordena_string();
                printfile();
            }
            // Only the reader is closed, and only on the success path.
            reader.close();
        }
        catch (IOException e)
        {
            // With no file yet, max_id is still 0, so the first task gets id 1 and the file is
            // created by printfile.
            arma_string();
            ordena_string();
            printfile();
            e.printStackTrace();
        }
    }

    /**
     * Builds the record line from the form, as laid out in the class comment, and either appends
     * it (trans "1") or replaces the line with the same id.
     */
    private void arma_string() {

        String task2_cargar;
        // Edit keeps the task's id; a new task takes one above the highest id cargadatosfile
        // found.
        if (trans.equals("2"))//Cuando se esta actualizando
        { max_id = Integer.valueOf(id_lista);     }
        else //cuando se esta armando por primera vez autogeneracion de identificador//Incremento de max id
        { max_id=max_id+1; }

        task2_cargar = String.valueOf(max_id)+";"+campo_Task_Nombre.getText().toString()+";";
        task2_cargar = task2_cargar + campo_Task_Valor.getText().toString()+";";
        task2_cargar = task2_cargar + Texto_Task_FechaVen2.getText().toString()+";";
        // The hour is saved as its index, not as text.
        task2_cargar = task2_cargar + String.valueOf(horaEntero)+";";
        task2_cargar = task2_cargar + Texto_Task_Categoria2.getText().toString()+";";
        //pago o cobro
        if (radio_Task_ButtonPago.isChecked())
            task2_cargar = task2_cargar + "P"+";";
        else if (radio_Task_ButtonCobro.isChecked())
            task2_cargar = task2_cargar + "C"+";";
        else
            task2_cargar = task2_cargar + "-"+";";
        //Notif
        task2_cargar = task2_cargar + campo_Task_Notif.getText().toString() + " " + spinner_Task_Notif.getSelectedItemPosition() +";";
        //Repeticion
        if (spinner_Task_Repetir.getSelectedItemPosition() == 0)
            task2_cargar = task2_cargar + "0 0;";
        else {
            // A count of "0" is saved as "0 0", the same as no repeat.
            if (campo_Task_Repetir.getText().toString().equals("0"))
                task2_cargar = task2_cargar + "0 0;";
            else
                task2_cargar = task2_cargar + campo_Task_Repetir.getText().toString()+ " " + spinner_Task_Repetir.getSelectedItemPosition() +";";
        }
        // Adds an empty field 9 after the repeat field.
        task2_cargar = task2_cargar + ";"; // Nro Despues de 9
        // Field 10 is always "P" when saved here.
        task2_cargar = task2_cargar + "P"+";"; //Pendiente
        //fecha y hora
        String[] vectorSplit2 = Texto_Task_FechaVen2.getText().toString().split("-");
        // Splits an entry such as "03:10 pm" into hour "03" and minute "10".
        String[] vectorSplit3 = Texto_Task_HoraVen2.getText().toString().split(" ");
        String[] vectorSplit4 = vectorSplit3[0].split(":");

        // pm hours other than 12 get 12 added, so "03:10 pm" gives 15:10 while "12:30 pm" stays
        // 12:30; am entries already use 00 to 11.
        if (!vectorSplit3[1].equals("am") && !vectorSplit4[0].equals("12")) {
            vectorSplit4[0] = String.valueOf(Integer.valueOf(vectorSplit4[0]) + 12);
        }

        //Calcula la fecha antes del spinner
        if (campo_Task_Notif.getText().toString().equals("0")) {
            // With no notify amount the notification time is the due date and hour as they stand.
            task2_cargar = task2_cargar + vectorSplit2[0]+"-"+vectorSplit2[1]+"-"+vectorSplit2[2]+" "+vectorSplit4[0]+":"+vectorSplit4[1]+";";  }
        else
        {
            // Starts from the due moment and moves back by the amount in the chosen unit;
            // Calendar.add carries across fields, so 10 minutes before 00:05 gives 23:55 on the
            // previous day.
            Calendar calN1 = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());

            calN1.set(Calendar.DAY_OF_MONTH, Integer.valueOf(vectorSplit2[2]));
            calN1.set(Calendar.MONTH, Integer.valueOf(vectorSplit2[1])-1);
            calN1.set(Calendar.YEAR, Integer.valueOf(vectorSplit2[0]));
            calN1.set(Calendar.HOUR_OF_DAY, Integer.valueOf(vectorSplit4[0]));
            calN1.set(Calendar.MINUTE, Integer.valueOf(vectorSplit4[1]));
            if (spinner_Task_Notif.getSelectedItemPosition() == 0) //minutos
                calN1.add(Calendar.MINUTE, -1*Integer.valueOf(campo_Task_Notif.getText().toString()));
            else if (spinner_Task_Notif.getSelectedItemPosition() == 1) //horas
                calN1.add(Calendar.HOUR_OF_DAY, -1*Integer.valueOf(campo_Task_Notif.getText().toString()));
            else if (spinner_Task_Notif.getSelectedItemPosition() == 2) //dias
                calN1.add(Calendar.DATE, -1*Integer.valueOf(campo_Task_Notif.getText().toString()));
            else  //Meses
                calN1.add(Calendar.MONTH, -1*Integer.valueOf(campo_Task_Notif.getText().toString()));

            // Month is turned back to 1 to 12 and it, the day, hour and minute are zero-padded to
            // two digits, so field 11 always reads yyyy-MM-dd HH:mm.
            vectorSplit2[1] = String.valueOf(calN1.get(Calendar.MONTH)+1);
            if (vectorSplit2[1].length() == 1)
                vectorSplit2[1] = "0"+vectorSplit2[1];
            vectorSplit2[2] = String.valueOf(calN1.get(Calendar.DAY_OF_MONTH));
            if (vectorSplit2[2].length() == 1)
                vectorSplit2[2] = "0"+vectorSplit2[2];
            vectorSplit4[0] = String.valueOf(calN1.get(Calendar.HOUR_OF_DAY));
            if (vectorSplit4[0].length() == 1)
                vectorSplit4[0] = "0"+vectorSplit4[0];
            vectorSplit4[1] = String.valueOf(calN1.get(Calendar.MINUTE));
            if (vectorSplit4[1].length() == 1)
                vectorSplit4[1] = "0"+vectorSplit4[1];

            task2_cargar = task2_cargar + String.valueOf(calN1.get(Calendar.YEAR))+"-"+vectorSplit2[1]+"-"+vectorSplit2[2]+" "+vectorSplit4[0]+":"+vectorSplit4[1]+";";

        }

        //fecha y hora ---
        task2_cargar = task2_cargar + "N"+";";
        // Field 13 records when the line was built, in the device's default time zone.
        task2_cargar = task2_cargar + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Calendar.getInstance().getTime())+";";

        //para insertar ono para actualizar
        if (trans.equals("1"))//Cuando se esta armando por primera vez
            task_cargar.add(task2_cargar);
        else//Cuando se esta actualizando reemplaza la tarea con el mismo id
        { cont1=0;
            // Replaces only the first line whose id text matches id_lista; with no match the list
            // is left unchanged.
            while ( cont1 < task_cargar.size() ) {
                String vectorTaskB[] = task_cargar.get(cont1).split(";");
                if ( vectorTaskB[0].equals(String.valueOf(id_lista)) ) {
                    task_cargar.set(cont1, task2_cargar);
                    cont1=task_cargar.size();
                }
                cont1=cont1+1;
            }
        }

    }   //arma_string


    /**
     * Reorders task_cargar by date text, then hour index, by building one sort key per line,
     * sorting the keys as strings and pulling the lines back in key order.
     */
    private void ordena_string() {
        String cadena_serial = "";
        cont1=0;
        while (cont1 < task_cargar.size()) {
            //Separar los datos recibidos
            String vectorCINTA[] = task_cargar.get(cont1).split(";");
            // The hour index is padded to three digits so text order equals number order, for
            // example 5 becomes "005" and 37 becomes "037"; the line's position is appended to
            // find it again after sorting.
            if (vectorCINTA[4].length() == 1)
                cadena_serial = cadena_serial + vectorCINTA[3]+" 00"+vectorCINTA[4]+" "+cont1+"\n";
            else if (vectorCINTA[4].length() == 2)
                cadena_serial = cadena_serial + vectorCINTA[3]+" 0"+vectorCINTA[4]+" "+cont1+"\n";
            else
                cadena_serial = cadena_serial + vectorCINTA[3]+" "+vectorCINTA[4]+" "+cont1+"\n";
            cont1 = cont1+1;
        }

        // Each key reads "date hour position", for example a date followed by "037 4".
        String[] vectorSplit3 = cadena_serial.split("\n");

        // Plain string sort, so dates order by their text; with equal date and hour the positions
        // compare as text too, so "10" comes before "2".
        Arrays.sort(vectorSplit3);

        cadena_serial = "";
        cont1=0;
        while (cont1 < task_cargar.size()) {
            // Lines of 2 chars or fewer are left out of the copy that the sorted positions index
            // into.
            if (task_cargar.get(cont1).length() > 2)
                cadena_serial =cadena_serial + task_cargar.get(cont1)+"\n";
            cont1=cont1+1;
        }

        String[] vectorSplit2 = cadena_serial.split("\n");

        cont1 = 0; task_cargar.clear();
        while (cont1 < vectorSplit2.length) {
            // The third part of each sorted key is the original position used to fetch its line.
            String[] vectorSplit = vectorSplit3[cont1].split(" ");

            if (vectorSplit2[Integer.valueOf(vectorSplit[2])].length() > 2)
                task_cargar.add(vectorSplit2[Integer.valueOf(vectorSplit[2])]);

            cont1=cont1+1;
        }

    }

    /**
     * Rewrites file_tasks.txt from task_cargar, one line per task, each ending in a newline.
     */
    private void printfile() {
        // Guarda los datos Nuevos
        cont1=0;
        try
        {
            // MODE_PRIVATE replaces any earlier content, so the list must already hold every task,
            // not just the changed one.
            FileOutputStream out = openFileOutput("file_tasks.txt", Context.MODE_PRIVATE);
            OutputStreamWriter fout= new OutputStreamWriter(out);
            while (cont1 < task_cargar.size()) {
                fout.write(task_cargar.get(cont1)+"\n" );
                cont1=cont1+1;
            }
            fout.write("");
            fout.flush();
            fout.close();

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Back acts like cancel: nothing is written and trans is returned as the result code.
     */
    @Override
    public void onBackPressed() {

        Intent i = new Intent();
        i.putExtra("result", "0");
        setResult(Integer.parseInt(trans), i);
        finish();
    }


} //R_Pantalla_Actividad
