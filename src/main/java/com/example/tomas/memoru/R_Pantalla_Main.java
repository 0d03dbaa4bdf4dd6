/*
 * Runs the main task screen. It loads tasks from the private file file_tasks.txt, one
 * ';'-separated record per line, filters them by category, and groups them into overdue, this
 * month and later months, each group with two amount totals, before showing them in a list.
 * Tapping a task opens a dialog to delete, complete or edit it; completing also writes a copy to
 * file_tasks_hist.txt and, for a repeating task, re-adds it at its next occurrence, and the tasks
 * file is then rewritten sorted by date and time slot. Other buttons open the add, backup,
 * history, menu and filter screens, and onActivityResult reloads or refilters when they return.
 * State is shared through fields: task_cargar holds the records, categs the filter, id_lista the
 * chosen task, task_editado the next occurrence, and cont1 is a loop counter reused across
 * methods.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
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
 * The activity is its own OnClickListener for the screen's buttons and labels; dialog buttons and
 * list rows get separate anonymous listeners.
 */
public class R_Pantalla_Main extends Activity implements OnClickListener {

    /**
     * Rebuilt on every dibujalista1 call around task_cargar_lista.
     */
    R_ListViewAdapter_Task adapter;
    ListViewAdapter_fechasCal adapter2;
    ListView listviewTask;
    /**
     * cont1 is one loop counter reused by most loops in this class, so any call made inside a
     * cont1 loop must not reset it. id_lista holds field 0 of the task last tapped in the list,
     * and -1 before any tap.
     */
    Integer cont1 = 0, id_lista = -1;
    TextView text_Task_filtCategsDetalle;

    /**
     * task_editado carries the next-occurrence record from task_completado to task_eliminar; an
     * empty value means there is nothing to re-add. categs is the category filter as ';'-separated
     * names, and a value shorter than 3 characters or starting with "a;" means show all.
     */
    String task_editado = "", categs = "";
    ArrayList<String> print_categs = new ArrayList<String>();
    /**
     * Fields used here, after splitting on ';': 0 id, 2 amount, 3 date yyyy-MM-dd, 4 index into
     * values, 5 category, 6 "P" or another mark, 7 reminder offset "n unit", 8 repeat period "n
     * unit", 11 alarm time, 13 time of last write.
     */
    ArrayList<String> task_cargar = new ArrayList<String>(); //Cargar desde el archivo
    /**
     * The tasks of task_cargar whose category passes categs, kept in file order; list positions
     * index into this list.
     */
    ArrayList<String> task_cargar_filter = new ArrayList<String>(); //Cargar desde el archivo filtrada
    /**
     * Lines of file_tasks_hist.txt, loaded only while a task is being completed.
     */
    ArrayList<String> task_cargar_hist = new ArrayList<String>(); //Cargar desde el archivo de historial
    /**
     * Rows handed to the adapter: each filtered task with a group tag appended and, on the first
     * row of each group, that group's two totals.
     */
    ArrayList<String> task_cargar_lista = new ArrayList<String>();

    private Button btnFullscreenAd;

    /**
     * Characters read per chunk by each of the file loaders.
     */
    static final int READ_BLOCK_SIZE = 100;

    private AdView mAdView;

    //Notificación
    public static Activity Main;
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    public static final int NOTIFICATION_ID = 1;

    /**
     * Time slots every 5 minutes, and a task's field 4 stores an index into this array. Index 0 is
     * a placeholder, 1–12 are the 00:xx am slots, 145–156 the 12:xx pm slots and 157 onward the
     * 1–11 pm slots, which is why callers add 12 to the written hour only above 156.
     */
    String[] values = new String[] {"Hora...", "00:00 am", "00:05 am", "00:10 am", "00:15 am", "00:20 am", "00:25 am", "00:30 am", "00:35 am", "00:40 am", "00:45 am", "00:50 am", "00:55 am",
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
            "11:00 pm", "11:05 pm", "11:10 pm", "11:15 pm", "11:20 pm", "11:25 pm", "11:30 pm", "11:35 pm", "11:40 pm", "11:45 pm", "11:50 pm", "11:55 pm"};
    View rootView;

    /**
     * Starts an ad request, loads settings and categories, wires every button and its label to
     * onClick, and then loads and draws the tasks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.r_pantalla_main);

        mAdView = (AdView) findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        ((TextView)findViewById(R.id.text_M_Config_X)).setOnClickListener(this);
        // Copies settings and categories into the R_Variables1 application object; a missing or
        // malformed config file is rewritten with defaults.
        cargar_config1();
        cargar_categs();
        // Has to be looked up before dibujalista1, which writes the filter caption into it.
        text_Task_filtCategsDetalle=(TextView)findViewById(R.id.text_Task_filtCategsDetalle);
        ((ImageButton)findViewById(R.id.boton_M_Menu)).setOnClickListener(this);
        ((TextView)findViewById(R.id.Texto_M_Menu)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.boton_M_Back)).setOnClickListener(this);
        ((TextView)findViewById(R.id.Texto_M_Back)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.boton_M_Add)).setOnClickListener(this);
        ((TextView)findViewById(R.id.Texto_M_Add)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.boton_M_historial)).setOnClickListener(this);
        ((TextView)findViewById(R.id.Texto_M_historial)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.button_Task_filtCategs)).setOnClickListener(this);
        ((TextView)findViewById(R.id.text_Task_filtCategs)).setOnClickListener(this);


        // listviewTask and task_cargar must be set before dibujalista1 runs; categs is still empty
        // at this point, so the first draw shows every category.
        listviewTask = (ListView)findViewById(R.id.listView_M_tareas);
        cargadatosfile();
        dibujalista1();
    }

    /**
     * Reads Record_Categs.txt whole and passes the text unchanged to R_Variables1. An empty file
     * leaves the stored value as it was, and a missing file only prints the stack trace.
     */
    private void cargar_categs() { //////obtengo las categorías (desde un archivo txt)
        R_Variables1 estado = (R_Variables1) getApplicationContext();
        try {
            FileInputStream fIn1 = openFileInput( "Record_Categs.txt" );
            InputStreamReader isr = new InputStreamReader( fIn1 );
            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            String s = "";
            int charRead;
            // read returns -1 at the end of the stream, which ends the loop; each chunk read is
            // appended as text.
            while ((charRead = isr.read( inputBuffer ))>0) {
                // char to string conversion
                String readString = String.copyValueOf( inputBuffer, 0, charRead );
                s += readString;
                inputBuffer = new char[READ_BLOCK_SIZE];
            }
            if (s.length() > 0) {
                estado.setCategs(s);
            }
            isr.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Rebuilds the list in three passes. It filters task_cargar by categs into task_cargar_filter,
     * then tags each kept task with a group and sums its amount into that group, and finally
     * appends the totals to each group's first row. The groups are V for tasks due at or before
     * now, M for later tasks in the current month, and O for later tasks in any other month, with
     * one O group per year-month.
     */
    private void dibujalista1() { //dibuja la lista que está cargada de tareas pendientes
        ArrayList<String> months = new ArrayList();
        ArrayList<Float> amounts1 = new ArrayList();
        ArrayList<Float> amounts2 = new ArrayList();

        String categorias="";
        Integer valor1_V=0, horaV=0;

        task_cargar_lista.clear();
        Integer valor1 = 0, valor2 = 0;
        months.clear();
        amounts1.clear();
        amounts2.clear();
        Calendar cal1 = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        cont1 = 0;
        // With no tasks, only the empty-message view is switched on; task_cargar_lista has just
        // been cleared, so the adapter below shows no rows.
        if (task_cargar.isEmpty()) {
            actinactCampos(1);
        } else {
            actinactCampos(99);
            // Under 3 characters, or lista_categs()' own "a;" list, means no chosen filter, so every
            // category is collected and shown. A task is kept when its field 5 equals any
            // ";"-separated entry of categs.
            if (categs.length()<3 || categs.startsWith("a;")) {
                // Rebuilds categs from the loaded tasks, so the split below yields every category
                // present.
                lista_categs();//crea la lista de categorias
                text_Task_filtCategsDetalle.setText("Mostrando Todas");
            } else {
                text_Task_filtCategsDetalle.setText("Mostrando: " + categs);
            }
            cont1 = 0;
            //primera busqueda, selecciona categorías y crea de nuevo la lista.
            task_cargar_filter.clear();
            //separo todas las categorías en el string:
            String[] contenido2 = categs.split(";");
            String[] contenido_task1;
            // A task is kept when its field 5 equals one of the filter entries.
            while (cont1< task_cargar.size()) {
                contenido_task1 = task_cargar.get(cont1).split(";");
                for (Integer cont2 = 0; cont2< contenido2.length; cont2++) {
                    if (contenido_task1[5].equals(contenido2[cont2])) {    //compara la categoria con el filtro
                        task_cargar_filter.add(task_cargar.get(cont1)); //agrega la tarea a filtro
                        // Pushes cont2 past the end so the for loop stops at the first match and a
                        // task is added at most once.
                        cont2 = contenido2.length;
                    }
                }
                cont1++;
            }
            // cadena3 records the months that already have an O head row, as ";yyyy-MM;" entries.
            // Because it starts with ';', a month that is present is always found at index 1 or
            // later, so indexOf(...)>0 means it was seen.
            String cadena3=";";
            cont1 = 0;
            while (cont1< task_cargar_filter.size()) {
                String[] contenido1 = task_cargar_filter.get(cont1).split(";");
                // Splitting field 3 gives the year, month and day as strings.
                String[] divisor1 = contenido1[3].split("-");
                // Takes the hour and minute from the slot text: index 160 is "01:15 pm", which
                // gives dtStart ["01","15"].
                String[] hoyhora = values[Integer.valueOf(contenido1[4])].split(" ");
                String[] dtStart = hoyhora[0].split(":");
                // ahora starts as the current time, so its seconds and milliseconds come from now;
                // only date, hour and minute are replaced.
                Calendar ahora = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
                String mesV = divisor1[0]+"-"+divisor1[1];
                ahora.set(Calendar.DAY_OF_MONTH, Integer.valueOf(divisor1[2]));
                ahora.set(Calendar.MONTH, Integer.valueOf(divisor1[1]) - 1);
                ahora.set(Calendar.YEAR, Integer.valueOf(divisor1[0]));
                horaV=0;
                // Slots 1–12 use hour 0, slots 13–156 (1:00 am through 12:55 pm) use the hour as
                // written, and higher slots add 12. Example: slot 160 gives hour 13, minute 15.
                if (Integer.valueOf(contenido1[4]) <= 12) {//menores a 1:00 am
                    ahora.set(Calendar.HOUR_OF_DAY, 0);
                    horaV=0;
                } else if (Integer.valueOf(contenido1[4]) <= 156) {//menores a 1:00 pm
                    ahora.set(Calendar.HOUR_OF_DAY, Integer.valueOf(dtStart[0]));
                    horaV=Integer.valueOf(dtStart[0]);
                } else {//de ahí en adelante
                    ahora.set(Calendar.HOUR_OF_DAY, Integer.valueOf(dtStart[0]) + 12);
                    horaV=Integer.valueOf(dtStart[0]) + 12;
                }
                ahora.set(Calendar.MINUTE, Integer.valueOf(dtStart[1]));
                // Only the first overdue task gets V and the rest get V1, so just one row acts as
                // the head of the overdue group.
                if (ahora.before(cal1) || ahora.equals(cal1)) {//estas vencidas, ordenadas por fecha asc
                    if (valor2==0) {//definir categorías
                        // The record's own trailing ';' followed by ";V;" leaves an empty field
                        // and then the tag. For a record laid out as task_editado is (fields 0–13
                        // and then ';'), the tag lands at field 15, which is read below as
                        // divisor3[15]. '&' separates the rows.
                        categorias += task_cargar_filter.get(cont1) + ";V;&";
                        valor2++;
                    } else {
                        categorias += task_cargar_filter.get(cont1) + ";V1;&";
                    }
                } else {
                    // Tasks not yet due that fall in the current year and month form the M group.
                    if (cal1.get(Calendar.YEAR) == ahora.get(Calendar.YEAR) && cal1.get(Calendar.MONTH) == ahora.get(Calendar.MONTH)) {//estas tareas corresponden al mes
                        if (valor1_V==0) {//definir categorías
                            categorias += task_cargar_filter.get(cont1) + ";M;&";
                            valor1_V++;
                        } else {
                            categorias += task_cargar_filter.get(cont1) + ";M1;&";
                        }
                    } else {//tareas independientes al mes
                        // Other tasks not yet due are grouped by year-month. The first task of a
                        // month not seen before gets O and adds a zeroed slot to months, amounts1
                        // and amounts2, and later tasks of a month already seen get O1.
                        if (valor1==0) {//definir categorías
                            months.add(mesV);
                            amounts1.add(0f);
                            amounts2.add(0f);
                            cadena3 += mesV+";";
                            categorias += task_cargar_filter.get(cont1) + ";O;&";
                            valor1++;
                        } else {
                            if (cadena3.indexOf(mesV)>0) {
                                categorias += task_cargar_filter.get(cont1) + ";O1;&";
                            } else {
                                months.add(mesV);
                                amounts1.add(0f);
                                amounts2.add(0f);
                                cadena3 += mesV+";";
                                categorias += task_cargar_filter.get(cont1) + ";O;&";
                                valor1++;
                            }
                        }
                    }
                }
                cont1++;
            }
            // Splitting on '&' drops the trailing empty piece, so divisor2 holds one row per
            // filtered task in task_cargar_filter order. The row click handler relies on this to
            // map a position back to a task.
            String[] divisor2 = categorias.length() > 0 ? categorias.split("&") : new String[0];
            cont1 = 0;
            String[] divisor3;

            // Per-group totals: the sums ending in 1 count tasks whose field 6 is "P" and those
            // ending in 2 count every other task. Negative amounts are left out.
            float valorV1=0, valorV2=0, valorM1=0, valorM2=0;

            while (cont1 < divisor2.length) {
                task_cargar_lista.add(divisor2[cont1]);
                divisor3 = divisor2[cont1].split(";");
                // Example: overdue amounts 10 (marked P), 5 (other) and -3 give valorV1 10.0 and
                // valorV2 5.0.
                if (divisor3[15].equals("V") || divisor3[15].equals("V1")) {
                    if (Float.valueOf(divisor3[2])>=0) {
                        if (divisor3[6].equals("P")) {
                            valorV1 += Float.valueOf(divisor3[2]);
                        } else {
                            valorV2 += Float.valueOf(divisor3[2]);
                        }
                    }
                } else if (divisor3[15].equals("M") || divisor3[15].equals("M1")) {
                    if (Float.valueOf(divisor3[2])>=0) {
                        if (divisor3[6].equals("P")) {
                            valorM1 += Float.valueOf(divisor3[2]);
                        } else {
                            valorM2 += Float.valueOf(divisor3[2]);
                        }
                    }
                } else if (divisor3[15].equals("O") || divisor3[15].equals("O1")) {
                    // For a later month, the amount goes into that month's slot in amounts1 or
                    // amounts2, found by matching the task's year-month against months.
                    if (Float.valueOf(divisor3[2])>=0) {
                        Float total1=0f, total2=0f;
                        if (divisor3[6].equals("P")) {
                            total1 += Float.valueOf(divisor3[2]);
                        } else {
                            total2 += Float.valueOf(divisor3[2]);
                        }
                        //meses pendientes no vencidos
                        String[] ahora1 = divisor3[3].split("-");
                        String mes = ahora1[0] + "-" + ahora1[1];
                        for (int i = 0; i < months.size(); i++) {
                            if (mes.equals(months.get(i))) {
                                if (divisor3[6].equals("P")) {
                                    amounts1.set(i, amounts1.get(i) + Float.valueOf(divisor3[2]));
                                } else {
                                    amounts2.set(i, amounts2.get(i) + Float.valueOf(divisor3[2]));
                                }
                                // Ends the month search once the slot is found.
                                i = months.size();
                            }
                        }
                    }
                }
                cont1++;
            }
            // Appends "sum1 sum2" to the head rows only (V, M and O), just after the tag; V1, M1
            // and O1 rows stay unchanged. Example: an overdue head row ends with ";V;10.0 5.0".
            cont1 = 0;
            while (cont1 < task_cargar_lista.size()) {
                divisor3 = task_cargar_lista.get(cont1).split(";");
                if (divisor3[15].equals("V")) {
                    task_cargar_lista.set(cont1,task_cargar_lista.get(cont1) + String.valueOf(valorV1) +" "+String.valueOf(valorV2));
                } if (divisor3[15].equals("M")) {
                    task_cargar_lista.set(cont1,task_cargar_lista.get(cont1) + String.valueOf(valorM1) +" "+String.valueOf(valorM2));
                } if (divisor3[15].equals("O")) {
                    // Each O head takes the totals of its own month, found the same way as in the
                    // summing pass.
                    String[] ahora1 = divisor3[3].split("-");
                    String mes = ahora1[0] + "-" + ahora1[1];
                    for (int i = 0; i < months.size(); i++) {
                        if (mes.equals(months.get(i))) {
                            task_cargar_lista.set(cont1,task_cargar_lista.get(cont1) + amounts1.get(i) +" "+amounts2.get(i));
                            i = months.size();
                        }
                    }
                }
                cont1++;
            }
        }

        adapter = new R_ListViewAdapter_Task(this, task_cargar_lista);
        listviewTask.setAdapter(adapter);

        // Positions match task_cargar_filter because each filtered task produced exactly one row,
        // in the same order. A tap stores the task's id and opens the options dialog.
        listviewTask.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                String[] taskmensaje = task_cargar_filter.get(position).split(";");
                id_lista = Integer.valueOf(taskmensaje[0]);
                msg1();
            }
        });
        // A long press only shows a hint with the row position; returning false reports the long
        // press as not handled.
        listviewTask.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                Toast.makeText(R_Pantalla_Main.this.getApplicationContext(), "Sólo debe dar clic en opción "+position, Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        // Asks the parent not to intercept touches so that the list keeps its scroll gestures;
        // returning false lets the list still handle the event itself.
        listviewTask.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

    }

    /**
     * Sets categs to "a;" followed by each distinct field-5 category once, in first-seen order.
     * Example: categories X, Y, X give "a;X;Y;". The leading "a;" is what dibujalista1 reads as
     * "show all".
     */
    private void lista_categs() {
        categs="a;";
        cont1 = 0;
        String[] contenido2;
        while (cont1 < task_cargar.size()) {
            contenido2 = task_cargar.get(cont1).split(";");
            // Searching for ";name;" matches whole entries only. Since categs starts with "a", a
            // match can never be at index 0, so a result of 0 or less means the category is
            // absent.
            if (categs.indexOf(";"+contenido2[5]+";")<=0) {
                categs += contenido2[5] + ";";
            }
            cont1++;
        }
    }

    /**
     * 1 shows the empty message and the config panel and hides the list; 99 does the reverse; any
     * other value changes nothing.
     */
    private void actinactCampos(int trans) {
        View mensaje_vacio = findViewById(R.id.marco_msg_empty);
        View lista_marco = findViewById(R.id.marco_lista_tareas);
        View LayM_Config = findViewById(R.id.LayM_Config);

        if (trans==1) {
            lista_marco.setVisibility(View.GONE);
            mensaje_vacio.setVisibility(View.VISIBLE);
            LayM_Config.setVisibility(View.VISIBLE);
        } else if (trans==99) {
            lista_marco.setVisibility(View.VISIBLE);
            mensaje_vacio.setVisibility(View.GONE);
            LayM_Config.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the options for the task in id_lista. Each option has an icon and a label wired to the
     * same action: Delete, Completed (record and then delete), Edit, and Cancel, which only closes
     * the dialog.
     */
    private void msg1() {

        //Alerta con las opciones de la tarea
        task_editado = ""; // only Completada builds a next occurrence for task_eliminar to re-add
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.r_pantalla_actividad_msg1, null);
        final AlertDialog alertD = new AlertDialog.Builder(this).create();

        final ImageButton button_Cancelar = (ImageButton) promptsView.findViewById(R.id.boton_Task_Cancelar);
        final TextView texto_Cancelar = (TextView) promptsView.findViewById(R.id.TextoMenu_Task_Cancelar);
        final ImageButton button_borrar = (ImageButton) promptsView.findViewById(R.id.boton_Task_Borrar);
        final TextView texto_borrar = (TextView) promptsView.findViewById(R.id.TextoMenu_Task_Borrar);
        final ImageButton button_completada = (ImageButton) promptsView.findViewById(R.id.boton_Task_Completada);
        final TextView texto_completada = (TextView) promptsView.findViewById(R.id.TextoMenu_Task_Completada);
        final ImageButton button_Edit = (ImageButton) promptsView.findViewById(R.id.boton_Task_Edit);
        final TextView texto_Edit = (TextView) promptsView.findViewById(R.id.TextoMenu_Task_Edit);

        button_borrar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View clicked) {
                alertD.dismiss();
                task_eliminar();
            }
        });
        texto_borrar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View clicked) {
                alertD.dismiss();
                task_eliminar();
            }
        });
        // task_completado has to run first, because it reads the task from task_cargar and fills
        // task_editado, which task_eliminar re-adds after removing the old line.
        button_completada.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View clicked) {
                alertD.dismiss();
                task_completado();
                task_eliminar();
            }
        });
        texto_completada.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View clicked) {
                alertD.dismiss();
                task_completado();
                task_eliminar();
            }
        });
        button_Edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View clicked) {
                alertD.dismiss();
                // Opens the task editor with trans "2" and the task id under request 2. Its result
                // comes back through onActivityResult, where codes 1, 2 and 4 reload the file.
                Intent myIntent = new Intent(getApplicationContext(), R_Pantalla_Actividad.class);
                myIntent.putExtra("trans", "2");
                myIntent.putExtra("id_lista", String.valueOf(id_lista));
                startActivityForResult(myIntent, 2);
            }
        });
        texto_Edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View clicked) {
                alertD.dismiss();
                Intent myIntent = new Intent(getApplicationContext(), R_Pantalla_Actividad.class);
                myIntent.putExtra("trans", "2");
                myIntent.putExtra("id_lista", String.valueOf(id_lista));
                startActivityForResult(myIntent, 2);
            }
        });



        button_Cancelar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View clicked) {
                alertD.dismiss();
            }
        });

        texto_Cancelar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View clicked) {
                alertD.dismiss();
            }
        });

        // The dialog uses the inflated layout as its whole content, so the dialog's own buttons
        // are not used.
        alertD.setView(promptsView);

        alertD.show();
    }
    /**
     * Dispatches on the clicked view's id; each action has an icon and a text label that behave
     * the same. Add (trans "1", id "-1"), filter (request 3), backup and menu (request 4) report
     * back through onActivityResult. History is started without a result, so returning from it
     * redraws nothing.
     */
    @Override
    public void onClick(View v) {
        View LayM_Config = findViewById(R.id.LayM_Config);
        if ((v.getId() == findViewById(R.id.boton_M_Add).getId()) ||
                (v.getId() == findViewById(R.id.Texto_M_Add).getId())) {
            Intent myIntent = new Intent(this, R_Pantalla_Actividad.class);
            myIntent.putExtra("trans", "1");
            myIntent.putExtra("id_lista", "-1");
            startActivityForResult(myIntent, 1);
        } else if ((v.getId() == findViewById(R.id.boton_M_Back).getId()) ||
                (v.getId() == findViewById(R.id.Texto_M_Back).getId())) {
            Intent myIntent = new Intent(this, R_Pantalla_Backup.class);
            myIntent.putExtra("trans", "4");//backup
            startActivityForResult(myIntent, 4);
        } else if ((v.getId() == findViewById(R.id.boton_M_historial).getId()) ||
                (v.getId() == findViewById(R.id.Texto_M_historial).getId())) {
            Intent myIntent = new Intent(this, R_Pantalla_Historial.class);
            startActivity(myIntent);
        } else if ((v.getId() == findViewById(R.id.boton_M_Menu).getId()) ||
                (v.getId() == findViewById(R.id.Texto_M_Menu).getId())) {
            Intent myIntent = new Intent(this, R_Pantalla_Menu.class);
            myIntent.putExtra("trans", "4");
            startActivityForResult(myIntent, 4);
        } else if ((v.getId() == findViewById(R.id.button_Task_filtCategs).getId()) ||
                (v.getId() == findViewById(R.id.text_Task_filtCategs).getId())) {
            // Overwrites categs with every current category before passing it to the filter
            // screen. Until a result replaces it, the next redraw therefore shows all tasks.
            lista_categs();//crea la lista de categorias
            Intent myIntent = new Intent(this, R_Pantalla_FilterCategs.class);
            myIntent.putExtra("trans", "3");
            myIntent.putExtra("categorias", categs);
            startActivityForResult(myIntent, 3);
        } else if (v.getId() == findViewById(R.id.text_M_Config_X).getId()) {
            // The close label only hides the config panel; actinactCampos shows it again whenever
            // the list is empty.
            LayM_Config.setVisibility(View.GONE);
        }
    }

    /**
     * Broadcasts the notification to R_NotificationPublisher after delay milliseconds on the
     * elapsed-realtime clock, waking the device. Request code 0 with FLAG_UPDATE_CURRENT reuses
     * one PendingIntent, so a later call updates its extras and the new alarm replaces the earlier
     * one.
     */
    private void scheduleNotification(Notification notification, int delay) {

        Intent notificationIntent = new Intent(this, R_NotificationPublisher.class);
        notificationIntent.putExtra(R_NotificationPublisher.NOTIFICATION_ID, 1);
        notificationIntent.putExtra(R_NotificationPublisher.NOTIFICATION, notification);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        long futureInMillis = SystemClock.elapsedRealtime() + delay;
        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
    }
    /**
     * Builds a notification with a fixed title, the given text and the app icon.
     */
    private Notification getNotification(String content) {
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle("Scheduled Notification");
        builder.setContentText(content);
        builder.setSmallIcon(R.drawable.i0menu0calific0i);
        return builder.build();
    }

    /**
     * Result codes 1, 2 and 4 mean the tasks may have changed: the file is reloaded, categs is
     * reset to all categories and the list is redrawn. Code 3 carries the chosen filter under
     * "result", and a value of one character or less leaves the filter as it was. Any other code
     * does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((resultCode == 1) || (resultCode == 2) || (resultCode == 4)) {
            cargadatosfile();
            lista_categs();//crea la lista de categorias
            dibujalista1();
        } else if (resultCode == 3) {
            String CategsActuales = data.getStringExtra("result");//categorias
            if (CategsActuales.length()>1) {
                categs = CategsActuales;
                dibujalista1();
            }
        }
    }

    /**
     * Works on the task whose id is id_lista. If the task repeats, its next occurrence is built
     * into task_editado. Repeating or not, a copy of the task is then written to
     * file_tasks_hist.txt with the completion time. file_tasks.txt is left untouched, so
     * task_eliminar must follow.
     */
    private void task_completado() {
        Integer task_pos = 0;
        String[] task_mensaje1;
        String[] divisor, divisor1, divisor2, divisor5, divisor6;
        task_editado="";
        //editando tarea
        if (task_cargar.isEmpty()) {
        } else {
            cont1 = 0;
            while (cont1 < task_cargar.size()) {
                task_mensaje1 = task_cargar.get(cont1).split(";");
                if (task_mensaje1[0].equals(String.valueOf(id_lista))) {
                    // "0 0" in field 8 means the task does not repeat. Otherwise the field is "n
                    // unit", with unit 1 for hours, 2 for days, 3 for months and any other value
                    // for years.
                    if (!task_mensaje1[8].equals("0 0")) {
                        String nueva_hora1 = "";
                        Integer salir = 0;
                        Integer filtrar2 = 0;
                        divisor = task_mensaje1[8].split(" ");
                        divisor1 = task_mensaje1[3].split("-");
                        divisor2 = values[Integer.valueOf(task_mensaje1[4])].split(" ");
                        divisor5 = divisor2[0].split(":");

                        Calendar cal1 = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());//fecha de inicio, va a cambiar de acuerdo a periodicidad
                        Calendar cal2 = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());//fecha de hoy.

                        cal1.set(Calendar.DAY_OF_MONTH, Integer.valueOf(divisor1[2]));
                        cal1.set(Calendar.MONTH, Integer.valueOf(divisor1[1]) - 1);
                        cal1.set(Calendar.YEAR, Integer.valueOf(divisor1[0]));
                        if (Integer.valueOf(task_mensaje1[4]) <= 12) {//menores a 1:00 am
                            cal1.set(Calendar.HOUR_OF_DAY, 0);
                        } else if (Integer.valueOf(task_mensaje1[4]) <= 156) {//menores a 1:00 pm
                            cal1.set(Calendar.HOUR_OF_DAY, Integer.valueOf(divisor5[0]));
                        } else {//de ahí en adelante
                            cal1.set(Calendar.HOUR_OF_DAY, Integer.valueOf(divisor5[0]) + 12);
                        }
                        cal1.set(Calendar.MINUTE, Integer.valueOf(divisor5[1]));

                        //avanza por periodos hasta pasar la fecha de hoy
                        while (salir == 0) {
                            // filtrar2 counts periods, and the >0 test forces at least one step,
                            // so even a task not yet due moves one period ahead. Each step sets
                            // the field to its start value plus filtrar2×n and relies on the
                            // lenient Calendar to carry any overflow into larger fields. Example:
                            // every 3 months from month index 10, step 1 sets MONTH to 13, which
                            // rolls to month index 1 of the next year.
                            if ((cal1.after(cal2) && filtrar2>0)) {
                                salir++;
                            } else {
                                filtrar2++;
                                if (divisor[1].equals("1")) {//PERIODICIDAD HORAS
                                    if (Integer.valueOf(task_mensaje1[4]) <= 12) {//menores a 1:00 am
                                        cal1.set(Calendar.HOUR_OF_DAY, 0 + (filtrar2 * Integer.valueOf(divisor[0])));
                                    } else if (Integer.valueOf(task_mensaje1[4]) <= 156) {//menores a 1:00 pm
                                        cal1.set(Calendar.HOUR_OF_DAY, Integer.valueOf(divisor5[0]) + (filtrar2 * Integer.valueOf(divisor[0])));
                                    } else {//de ahí en adelante
                                        cal1.set(Calendar.HOUR_OF_DAY, Integer.valueOf(divisor5[0]) + 12 + (filtrar2 * Integer.valueOf(divisor[0])));
                                    }
                                } else if (divisor[1].equals("2")) {//PERIODICIDAD DÍAS
                                    cal1.set(Calendar.DAY_OF_MONTH, Integer.valueOf(divisor1[2]) + (filtrar2 * Integer.valueOf(divisor[0])));
                                } else if (divisor[1].equals("3")) {//PERIODICIDAD MESES
                                    cal1.set(Calendar.MONTH, Integer.valueOf(divisor1[1])-1 + (filtrar2 * Integer.valueOf(divisor[0])));
                                } else {//PERIODICIDAD AÑOS
                                    cal1.set(Calendar.YEAR, Integer.valueOf(divisor1[0]) + (filtrar2 * Integer.valueOf(divisor[0])));
                                }
                            }
                        }

                        // task_editado briefly holds only the new date, zero-padded as yyyy-MM-dd
                        // (month 3, day 7 gives "-03-07"); it becomes field 3 of the rebuilt
                        // record.
                        task_editado = cal1.get(Calendar.YEAR) + "-";
                        if (String.valueOf(cal1.get(Calendar.MONTH)+1).length()>1) {
                            task_editado += String.valueOf(cal1.get(Calendar.MONTH)+1) + "-";
                        } else {
                            task_editado += "0" + String.valueOf(cal1.get(Calendar.MONTH)+1) + "-";
                        }
                        if (String.valueOf(cal1.get(Calendar.DAY_OF_MONTH)).length()>1) {
                            task_editado += String.valueOf(cal1.get(Calendar.DAY_OF_MONTH));
                        } else {
                            task_editado += "0" + String.valueOf(cal1.get(Calendar.DAY_OF_MONTH));
                        }
                        // Turns the hour into the 12-hour text used by values: HOUR_OF_DAY 13 with
                        // minute 15 gives "01:15 pm", hour 0 gives "00:.. am" and hour 12 gives
                        // "12:.. pm".
                        Integer hora1 = 0;
                        if (cal1.get(Calendar.HOUR_OF_DAY) > 12) {
                            hora1 = cal1.get(Calendar.HOUR_OF_DAY) - 12;
                        } else {
                            hora1 = cal1.get(Calendar.HOUR_OF_DAY);
                        }
                        if (String.valueOf(hora1).length()==1) {
                            nueva_hora1 = "0" + hora1;
                        } else {
                            nueva_hora1 = String.valueOf(hora1);
                        }
                        if (String.valueOf(cal1.get(Calendar.MINUTE)).length()==1) {
                            nueva_hora1 += ":0" + String.valueOf(cal1.get(Calendar.MINUTE));
                        } else {
                            nueva_hora1 += ":" + String.valueOf(cal1.get(Calendar.MINUTE));
                        }
                        if (cal1.get(Calendar.HOUR_OF_DAY) >= 12) {
                            nueva_hora1 += " pm";
                        } else {
                            nueva_hora1 += " am";
                        }
                        // Finds the index of that text to use as field 4. If no slot matches, as
                        // when the minute is not a multiple of 5, the slot falls back to 1.
                        filtrar2 = 1;
                        for (Integer cont50 = 0; cont50 < values.length; cont50++) {
                            if (values[cont50].equals(nueva_hora1)) {
                                filtrar2 = cont50;
                                cont50 = values.length;
                            }
                        }

                        // Field 7 is "n unit", how long before the occurrence the reminder fires:
                        // unit 0 is minutes, 1 hours, 2 days and any other value months. A leading
                        // "0" means the reminder fires at the occurrence itself. Example: an
                        // occurrence at 13:15 with "30 0" gives 12:45.
                        divisor6 = task_mensaje1[7].split(" ");
                        if (!divisor6[0].equals("0")) {//quiere decir que tiene minutos para que le remueva antes de la hora de alarma
                            if (divisor6[1].equals("0")) {//minutos
                                // cal1 is shifted only after task_editado and filtrar2 have been
                                // taken, so the occurrence's date and slot are not affected.
                                cal1.add(Calendar.MINUTE, Integer.valueOf(divisor6[0])*-1);
                            } else if (divisor6[1].equals("1")) {//horas
                                cal1.add(Calendar.HOUR_OF_DAY, Integer.valueOf(divisor6[0])*-1);
                            } else if (divisor6[1].equals("2")) {//días
                                cal1.add(Calendar.DAY_OF_MONTH, Integer.valueOf(divisor6[0])*-1);
                            } else {//meses
                                cal1.add(Calendar.MONTH, Integer.valueOf(divisor6[0])*-1);
                            }
                        }

                        // Formats the reminder as "yyyy-MM-dd HH:mm" in 24-hour time; this value
                        // replaces field 11.
                        nueva_hora1 = cal1.get(Calendar.YEAR) + "-";
                        if (String.valueOf(cal1.get(Calendar.MONTH) + 1).length() == 1) {
                            nueva_hora1 += "0" + String.valueOf(cal1.get(Calendar.MONTH) + 1);
                        } else {
                            nueva_hora1 += String.valueOf(cal1.get(Calendar.MONTH) + 1);
                        }
                        if (String.valueOf(cal1.get(Calendar.DAY_OF_MONTH)).length() == 1) {
                            nueva_hora1 += "-0" + String.valueOf(cal1.get(Calendar.DAY_OF_MONTH));
                        } else {
                            nueva_hora1 += "-" + String.valueOf(cal1.get(Calendar.DAY_OF_MONTH));
                        }
                        if (String.valueOf(cal1.get(Calendar.HOUR_OF_DAY)).length() == 1) {
                            nueva_hora1 += " 0" + String.valueOf(cal1.get(Calendar.HOUR_OF_DAY));
                        } else {
                            nueva_hora1 += " " + String.valueOf(cal1.get(Calendar.HOUR_OF_DAY));
                        }
                        if (String.valueOf(cal1.get(Calendar.MINUTE)).length() == 1) {
                            nueva_hora1 += ":0" + String.valueOf(cal1.get(Calendar.MINUTE));
                        } else {
                            nueva_hora1 += ":" + String.valueOf(cal1.get(Calendar.MINUTE));
                        }
                        divisor6[0] = nueva_hora1;


                        // The rebuilt record keeps the id and fields 1, 2, 5–10 and 12, and takes
                        // the new date, slot and alarm time, with the current time as field 13.
                        String date_n = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Calendar.getInstance().getTime());
                        task_editado = task_mensaje1[0] + ";" + task_mensaje1[1] + ";" + task_mensaje1[2] + ";" + task_editado + ";" +
                                filtrar2 + ";" +task_mensaje1[5] + ";" + task_mensaje1[6] + ";"+
                                task_mensaje1[7] + ";" + task_mensaje1[8] + ";" + task_mensaje1[9] + ";"+
                                task_mensaje1[10] + ";" + divisor6[0] + ";" + task_mensaje1[12] + ";" + date_n+";";
                        // Arms the next occurrence's reminder; the service starts after this click, once the file is written.
                        startService(new Intent(this, R_Activate_generador.class));
                    }
                    // cargadatosfile_hist counts with its own local variable, so cont1 still
                    // points at the completed task, which the code below reads again.
                    cargadatosfile_hist();
                    String fecha_completada = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Calendar.getInstance().getTime());
                    FileOutputStream fos = null;
                    OutputStreamWriter outputStreamWriter = null;
                    try {
                        // MODE_PRIVATE truncates the file, so the whole history is written again
                        // from task_cargar_hist together with the new entry.
                        fos = openFileOutput("file_tasks_hist.txt", Context.MODE_PRIVATE);
                        outputStreamWriter = new OutputStreamWriter(fos);
                        String nueva_tarh = "", nueva_tarh1 = "";
                        // The first entry of an empty history gets id 1, with fields 1–12 copied
                        // and field 13 set to the completion time.
                        if (task_cargar_hist.isEmpty()) {
                            divisor1 = task_cargar.get(cont1).split(";");
                            nueva_tarh = "1;"+divisor1[1]+";"+divisor1[2]+";"+divisor1[3]+";"+
                                    divisor1[4]+";"+divisor1[5]+";"+divisor1[6]+";"+
                                    divisor1[7]+";"+divisor1[8]+";"+divisor1[9]+";"+
                                    divisor1[10]+";"+divisor1[11]+";"+divisor1[12]+";"+fecha_completada+";";
                            outputStreamWriter.write(nueva_tarh+"\n");
                        } else {
                            // Gathers every history id into one space-separated string for the
                            // free-id search below.
                            for (int cont2 = 0; cont2 < task_cargar_hist.size(); cont2++) {
                                divisor1 = task_cargar_hist.get(cont2).split(";");
                                nueva_tarh1 += divisor1[0] + " ";
                            }
                            // Picks the first free id: ids are sorted, then walked while each
                            // equals the previous + 1. Example: 1,2,3 gives 4; 1,2,5 gives 3. The
                            // sort compares the ids as numbers.
                            divisor1 = nueva_tarh1.split(" ");
                            // Sort the split list
                            Arrays.sort(divisor1, (a, b) -> Integer.valueOf(a).compareTo(Integer.valueOf(b)));
                            Integer minimo=0;
                            for (Integer cont3 = 0; cont3 < divisor1.length; cont3++) {
                                if (cont3 == 0) {
                                    minimo = Integer.valueOf(divisor1[cont3])+1;
                                } else if (Integer.valueOf(divisor1[cont3]).equals(minimo)) {
                                    minimo = Integer.valueOf(divisor1[cont3])+1;
                                } else {
                                    cont3 = divisor1.length;
                                }
                            }
                            divisor2 = task_cargar.get(cont1).split(";");
                            nueva_tarh = minimo+";"+divisor2[1]+";"+divisor2[2]+";"+divisor2[3]+";"+
                                    divisor2[4]+";"+divisor2[5]+";"+divisor2[6]+";"+
                                    divisor2[7]+";"+divisor2[8]+";"+divisor2[9]+";"+
                                    divisor2[10]+";"+divisor2[11]+";"+divisor2[12]+";"+fecha_completada+";";
                            // Builds a sort key of the date, a space and the slot padded to three
                            // digits, so that string order follows time order: slot 7 becomes
                            // "007" and slot 45 becomes "045".
                            String nueva_tarh2="";
                            if (divisor2[4].length()==1) {
                                nueva_tarh2 = divisor2[3]+" 00"+divisor2[4];
                            } else if (divisor2[4].length()==2) {
                                nueva_tarh2 = divisor2[3]+" 0"+divisor2[4];
                            } else {
                                nueva_tarh2 = divisor2[3]+" "+divisor2[4];
                            }
                            // Copies the history back in its current order and inserts the new
                            // entry before the first existing entry whose key is not earlier.
                            // Clearing nueva_tarh afterwards keeps it from being written a second
                            // time.
                            for (Integer cont2 = 0; cont2 < task_cargar_hist.size(); cont2++) {
                                divisor1 = task_cargar_hist.get(cont2).split(";");
                                nueva_tarh1 = "";
                                if (divisor1[4].length()==1) {
                                    nueva_tarh1 = divisor1[3]+" 00"+divisor1[4];
                                } else if (divisor1[4].length()==2) {
                                    nueva_tarh1 = divisor1[3]+" 0"+divisor1[4];
                                } else {
                                    nueva_tarh1 = divisor1[3]+" "+divisor1[4];
                                }
                                if (nueva_tarh.length()>0) {
                                    if (nueva_tarh1.compareTo(nueva_tarh2) < 0) {
                                        //si viene después, no se inserta
                                        outputStreamWriter.write(task_cargar_hist.get(cont2)+"\n");
                                    } else {
                                        //si viene antes, inserto primero y luego lo carga
                                        outputStreamWriter.write(nueva_tarh+"\n");
                                        outputStreamWriter.write(task_cargar_hist.get(cont2) + "\n");
                                        nueva_tarh = "";
                                    }
                                } else {
                                    outputStreamWriter.write(task_cargar_hist.get(cont2) + "\n");
                                }
                            }
                            // If every existing key was earlier, the new entry is written last.
                            if (nueva_tarh.length()>0) {
                                outputStreamWriter.write(nueva_tarh+"\n");
                            }
                        }
                        outputStreamWriter.write("");
                        outputStreamWriter.flush();
                        outputStreamWriter.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Ends the search after the matching task; the increment below then takes
                    // cont1 past the end.
                    cont1 = task_cargar.size();
                }
                cont1++;
            }
        }
    }

    /**
     * Reloads file_tasks.txt rather than using the list in memory, removes the first line whose id
     * is id_lista and cancels its pending alarms. It then re-adds task_editado if it is set,
     * sorts, writes the file back and redraws.
     */
    private void task_eliminar() {
        cargadatosfile();

        if (!task_cargar.isEmpty()) {
            cont1 = 0;
            String[] task_mensaje1;
            while (cont1 < task_cargar.size()) {
                task_mensaje1 = task_cargar.get(cont1).split(";");
                if (task_mensaje1[0].equals(String.valueOf(id_lista))) {
                    //eliminando
                    int remItem1 = cont1;
                    task_cargar.remove(remItem1);
                    // Moves cont1 to the end so the loop stops right after the removal.
                    cont1 = task_cargar.size();
                    // cancel matches a PendingIntent by target class and request code (here the
                    // task id) and ignores extras, so the id extra plays no part in the match.
                    Intent removeNoti = new Intent(getApplicationContext(), R_NotificationPublisher.class);
                    removeNoti.putExtra(R_NotificationPublisher.NOTIFICATION_ID, Integer.valueOf(task_mensaje1[0]));
                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(
                            getApplicationContext(), Integer.valueOf(task_mensaje1[0]),
                            removeNoti, PendingIntent.FLAG_ONE_SHOT);
                    alarmManager.cancel(pendingIntent);
                    // An alarm not yet fired on Android 8+ targets R_NotificationPublisher8_0 (see R_Pantalla_Actividad).
                    Intent removeNoti8 = new Intent(getApplicationContext(), R_NotificationPublisher8_0.class);
                    removeNoti8.putExtra(R_NotificationPublisher.NOTIFICATION_ID, Integer.valueOf(task_mensaje1[0]));
                    alarmManager.cancel(PendingIntent.getBroadcast(getApplicationContext(), Integer.valueOf(task_mensaje1[0]),
                            removeNoti8, PendingIntent.FLAG_ONE_SHOT));
                }
                cont1++;
            }
            // A length above 1 excludes the empty value left by a plain delete or by completing a
            // task that does not repeat.
            if (task_editado.length()>1) {
                task_cargar.add(task_editado);
                //la agrega al final
                //ordenando
                ordena_string();
            }
            // Runs even when the last task was removed, which leaves the file empty.
            printfile();
        }
        // Redraws even when the file held no tasks, so the empty view is refreshed.
        dibujalista1();
    }

    /**
     * Sorts task_cargar by date and then by time slot. It builds a key "date slot index" for each
     * task, with the slot padded to three digits, sorts the keys as strings, and uses each key's
     * trailing index to place the original line. Example: index 0 (date D, slot 160) and index 1
     * (date D, slot 45) give "D 160 0" and "D 045 1", so index 1 comes first.
     */
    private void ordena_string() {
        //convertir la fecha en un string y colocar las de mayores al final
        String cadena11="";
        cont1 = 0;
        String[] contenido_task1;
        while (cont1< task_cargar.size()) {
            contenido_task1 = task_cargar.get(cont1).split(";");
            if (contenido_task1[4].length()==1) {
                cadena11 += contenido_task1[3] + " 00" + contenido_task1[4] + " " + cont1 + "\n";
            } else if (contenido_task1[4].length()==2) {
                cadena11 += contenido_task1[3] + " 0" + contenido_task1[4] + " " + cont1 + "\n";
            } else {
                cadena11 += contenido_task1[3] + " " + contenido_task1[4] + " " + cont1 + "\n";
            }
            cont1++;
        }
        String[] contenido_task2 = cadena11.split("\n");
        Arrays.sort(contenido_task2);
        cadena11="";
        cont1 = 0;
        while (cont1< task_cargar.size()) {
            // Lines of two characters or fewer are dropped from the rebuilt list.
            if (task_cargar.get(cont1).length()>2) {
                cadena11 += task_cargar.get(cont1)+"\n";
            }
            cont1++;
        }
        contenido_task1 = cadena11.split("\n");
        String[] contenido = null;
        cont1 = 0;
        task_cargar.clear();
        while (cont1< contenido_task1.length) {
            // Splits the sorted key into date, padded slot and original index; the date itself
            // contains no spaces.
            contenido = contenido_task2[cont1].split(" ");
            if (contenido_task1[Integer.valueOf(contenido[2])].length()>2) {
                task_cargar.add(contenido_task1[Integer.valueOf(contenido[2])]);
            }
            cont1++;
        }
    }

    /**
     * Replaces task_cargar with the lines of file_tasks.txt. A file of 5 characters or fewer, or a
     * missing file, counts as having no tasks: a toast is shown and the empty view is switched on.
     */
    private void cargadatosfile() {
        task_cargar.clear();
        try {
            FileInputStream fIn1 = openFileInput( "file_tasks.txt" );
            InputStreamReader isr = new InputStreamReader( fIn1 );
            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            String s = "";
            int charRead;
            while ((charRead = isr.read( inputBuffer ))>0) {
                // char to string conversion
                String readString = String.copyValueOf( inputBuffer, 0, charRead );
                s += readString;
                inputBuffer = new char[READ_BLOCK_SIZE];
            }
            // split drops trailing empty strings, so the final newline written by printfile adds
            // no empty record.
            String[] contenido = s.split("\n");
            //cargar datos!
            if (s.length() > 5) {
                for (cont1 = 0; cont1 < contenido.length; cont1++) {
                    task_cargar.add(contenido[cont1]);
                }
                actinactCampos(99);
            } else {
                Toast.makeText(getApplicationContext(), "No hay tareas almacenadas.", Toast.LENGTH_LONG).show();
                actinactCampos(1);
            }
            isr.close();
        } catch (IOException ioe) {
            Toast.makeText(getApplicationContext(), "No hay tareas almacenadas.", Toast.LENGTH_LONG).show();
            actinactCampos(1);
            ioe.printStackTrace();
        }
    }


    /**
     * Loads file_tasks_hist.txt into task_cargar_hist in the same way as cargadatosfile but
     * without any message. A missing or near-empty file leaves the list empty, so the next
     * completion starts history ids at 1.
     */
    private void cargadatosfile_hist() {
        task_cargar_hist.clear();
        try {
            FileInputStream fIn1 = openFileInput("file_tasks_hist.txt");
            InputStreamReader isr = new InputStreamReader(fIn1);
            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            String s = "";
            int charRead;
            while ((charRead = isr.read(inputBuffer)) > 0) {
                // char to string conversion
                String readString = String.copyValueOf(inputBuffer, 0, charRead);
                s += readString;
                inputBuffer = new char[READ_BLOCK_SIZE];
            }
            String[] contenido = s.split("\n");
            //cargar datos!
            if (s.length() > 5) {
                // Uses a local counter so that the caller's cont1 survives this call.
                for (Integer cont2 = 0; cont2 < contenido.length; cont2++) {
                    task_cargar_hist.add(contenido[cont2]);
                }
            }
            isr.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Overwrites file_tasks.txt with one task per line, each ending in a newline. An empty list
     * leaves an empty file and shows "Empty.".
     */
    private void printfile() {
        //guardar datos en el archivo
        cont1 = 0;
        try {
            FileOutputStream fos = openFileOutput("file_tasks.txt", Context.MODE_PRIVATE);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);
            if (task_cargar.isEmpty()) {
                Toast.makeText(getApplicationContext(), "Empty.", Toast.LENGTH_LONG).show();
            } else {
                while (cont1 < task_cargar.size()) {
                    outputStreamWriter.write(task_cargar.get(cont1)+"\n");
                    cont1++;
                }

            }
            outputStreamWriter.write("");
            outputStreamWriter.flush();
            outputStreamWriter.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads Mem_config.txt as space-separated integers: the default hour, then optional vibrate,
     * sound and overdue settings, all stored in R_Variables1. Example: "8 1 0 1" sets hour 8,
     * vibrate 1, sound 0 and overdue 1.
     */
    private void cargar_config1() { //////obtengo la información del archivo
        R_Variables1 estado=(R_Variables1)this.getApplicationContext();
        try {
            FileInputStream fIn1 = openFileInput( "Mem_config.txt" );
            InputStreamReader isr = new InputStreamReader( fIn1 );
            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            String s = "";
            int charRead;
            while ((charRead = isr.read( inputBuffer ))>0) {
                // char to string conversion
                String readString = String.copyValueOf( inputBuffer, 0, charRead );
                s += readString;
                inputBuffer = new char[READ_BLOCK_SIZE];
            }
            if (s.length() > 0) {
                // A file with no space, or whose only space is at index 0, counts as malformed and
                // is replaced with defaults.
                if (s.indexOf(" ")>0) {
                    String[] contenido = s.split(" ");
                    estado.setHora_default(Integer.valueOf(contenido[0]));
                    if (contenido.length>1) {estado.setConfig_Vibr(Integer.valueOf(contenido[1]));}
                    if (contenido.length>2) {estado.setConfig_sound(Integer.valueOf(contenido[2]));}
                    if (contenido.length>3) {estado.setConfig_vencidas(Integer.valueOf(contenido[3]));}
                } else {
                    grabarconfig1();
                }
            } else {
                grabarconfig1();
            }
            isr.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            grabarconfig1();
        }
    }
    /**
     * Writes the current default hour from R_Variables1 followed by " 1 1 1", which sets the other
     * three settings to 1.
     */
    public void grabarconfig1() {
        R_Variables1 estado=(R_Variables1)this.getApplicationContext();
        try {
            FileOutputStream fos = openFileOutput("Mem_config.txt", Context.MODE_PRIVATE);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);
            outputStreamWriter.write(String.valueOf(estado.getHora_default())+" 1 1 1");
            outputStreamWriter.flush();
            outputStreamWriter.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
