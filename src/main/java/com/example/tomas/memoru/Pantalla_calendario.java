/*
 * Shows a six-by-seven month grid, lets the user pick dates and returns them to the calling
 * activity through setResult. The "trans" extra sets the mode: "1" toggles several dates into a
 * semicolon-terminated list and draws per-day counts as coloured bars, while "2" picks one date. A
 * month or year change runs setDias to renumber and hide cells, then pintar_colores1 to repaint;
 * in mode "1" setDias also runs print_cuadros_fondo. A day click builds a yyyy-MM-dd string for
 * print_dias, which updates the list, the count and the highlights. These methods read the view
 * fields and trans that onCreate sets.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * The activity is its own click listener for the year buttons, the accept and cancel buttons and
 * all 42 day cells, so onClick tells them apart by view id. Callers pass "trans" and
 * "listafechas1" as string extras and read the answer from the "result" extra. The result code is
 * the numeric value of trans rather than RESULT_OK.
 */
public class Pantalla_calendario extends Activity implements View.OnClickListener {
    /**
     * Holds the displayed year as text. setDias parses it, and onClick, print_cuadros_fondo and
     * pintar_colores1 concatenate it into dates. The year buttons stop at 1900 and 3000.
     */
    TextView campYear;
    /**
     * Today as yyyy-MM-dd, set once in onCreate. It is the default selection in mode "2" and the
     * lower bound in print_dias. Plain string comparison works there because every part is
     * zero-padded.
     */
    String date1;
    /**
     * Sorted array of texto_fechas split on ";", rebuilt on each print_dias call and handed to the
     * list adapter.
     */
    ArrayList<String>print_listafechas=new ArrayList<String>();
    /**
     * Selected dates, each followed by ";", for example "A;B;". In mode "1" print_dias appends and
     * removes entries and accept returns the whole string. In mode "2" print_dias overwrites it
     * with the single clicked date.
     */
    String texto_fechas="";
    /**
     * Most recent date picked, as yyyy-MM-dd. Day clicks write it and print_dias reads it. In mode
     * "2" it is also what accept returns.
     */
    String texto_fechas_clic="";
    ListView lista_fechas;
    /**
     * Replaced on every print_dias call with a new adapter built over the fresh print_listafechas.
     */
    ListViewAdapter_fechasCal adapter;
    /**
     * Label showing "Fechas: n". onCreate makes it visible only in mode "1".
     */
    TextView txtFechas;
    /**
     * Raw "listafechas1" extra. Mode "2" reads it as one yyyy-MM-dd date or a placeholder text.
     * Mode "1" reads it as the selected dates, optionally followed by ":" and a space-separated
     * list of counted entries.
     */
    String listafechas_in="";
    int cont1=0;

    /**
     * Day-number cells, named Dom..Sab by column and 1..6 by row. The drawing loops index them as
     * (row - 1) * 7 + column, with Dom as column 0, so Dom1 is 0, Sab1 is 6, Dom2 is 7 and Sab6 is
     * 41.
     */
    TextView diaDom1;TextView diaLun1;TextView diaMar1;TextView diaMie1;TextView diaJue1;TextView diaVie1;TextView diaSab1;
    TextView diaDom2;TextView diaLun2;TextView diaMar2;TextView diaMie2;TextView diaJue2;TextView diaVie2;TextView diaSab2;
    TextView diaDom3;TextView diaLun3;TextView diaMar3;TextView diaMie3;TextView diaJue3;TextView diaVie3;TextView diaSab3;
    TextView diaDom4;TextView diaLun4;TextView diaMar4;TextView diaMie4;TextView diaJue4;TextView diaVie4;TextView diaSab4;
    TextView diaDom5;TextView diaLun5;TextView diaMar5;TextView diaMie5;TextView diaJue5;TextView diaVie5;TextView diaSab5;
    TextView diaDom6;TextView diaLun6;TextView diaMar6;TextView diaMie6;TextView diaJue6;TextView diaVie6;TextView diaSab6;

    /**
     * First colour bar of each cell. print_cuadros_fondo colours it by the total count of matching
     * entries, in bands from yellow to red.
     */
    TextView diaDom1_1;TextView diaLun1_1;TextView diaMar1_1;TextView diaMie1_1;TextView diaJue1_1;TextView diaVie1_1;TextView diaSab1_1;
    TextView diaDom2_1;TextView diaLun2_1;TextView diaMar2_1;TextView diaMie2_1;TextView diaJue2_1;TextView diaVie2_1;TextView diaSab2_1;
    TextView diaDom3_1;TextView diaLun3_1;TextView diaMar3_1;TextView diaMie3_1;TextView diaJue3_1;TextView diaVie3_1;TextView diaSab3_1;
    TextView diaDom4_1;TextView diaLun4_1;TextView diaMar4_1;TextView diaMie4_1;TextView diaJue4_1;TextView diaVie4_1;TextView diaSab4_1;
    TextView diaDom5_1;TextView diaLun5_1;TextView diaMar5_1;TextView diaMie5_1;TextView diaJue5_1;TextView diaVie5_1;TextView diaSab5_1;
    TextView diaDom6_1;TextView diaLun6_1;TextView diaMar6_1;TextView diaMie6_1;TextView diaJue6_1;TextView diaVie6_1;TextView diaSab6_1;

    /**
     * Second colour bar of each cell, coloured by the count of entries ending in "a", in bands
     * from light blue to navy.
     */
    TextView diaDom1_2;TextView diaLun1_2;TextView diaMar1_2;TextView diaMie1_2;TextView diaJue1_2;TextView diaVie1_2;TextView diaSab1_2;
    TextView diaDom2_2;TextView diaLun2_2;TextView diaMar2_2;TextView diaMie2_2;TextView diaJue2_2;TextView diaVie2_2;TextView diaSab2_2;
    TextView diaDom3_2;TextView diaLun3_2;TextView diaMar3_2;TextView diaMie3_2;TextView diaJue3_2;TextView diaVie3_2;TextView diaSab3_2;
    TextView diaDom4_2;TextView diaLun4_2;TextView diaMar4_2;TextView diaMie4_2;TextView diaJue4_2;TextView diaVie4_2;TextView diaSab4_2;
    TextView diaDom5_2;TextView diaLun5_2;TextView diaMar5_2;TextView diaMie5_2;TextView diaJue5_2;TextView diaVie5_2;TextView diaSab5_2;
    TextView diaDom6_2;TextView diaLun6_2;TextView diaMar6_2;TextView diaMie6_2;TextView diaJue6_2;TextView diaVie6_2;TextView diaSab6_2;

    /**
     * Per-cell containers. print_cuadros_fondo hides all of them first and then shows only those
     * for days with at least one matching entry.
     */
    LinearLayout layDom1;LinearLayout layLun1;LinearLayout layMar1;LinearLayout layMie1;LinearLayout layJue1;LinearLayout layVie1;LinearLayout laySab1;
    LinearLayout layDom2;LinearLayout layLun2;LinearLayout layMar2;LinearLayout layMie2;LinearLayout layJue2;LinearLayout layVie2;LinearLayout laySab2;
    LinearLayout layDom3;LinearLayout layLun3;LinearLayout layMar3;LinearLayout layMie3;LinearLayout layJue3;LinearLayout layVie3;LinearLayout laySab3;
    LinearLayout layDom4;LinearLayout layLun4;LinearLayout layMar4;LinearLayout layMie4;LinearLayout layJue4;LinearLayout layVie4;LinearLayout laySab4;
    LinearLayout layDom5;LinearLayout layLun5;LinearLayout layMar5;LinearLayout layMie5;LinearLayout layJue5;LinearLayout layVie5;LinearLayout laySab5;
    LinearLayout layDom6;LinearLayout layLun6;LinearLayout layMar6;LinearLayout layMie6;LinearLayout layJue6;LinearLayout layVie6;LinearLayout laySab6;

    int tipo_clic;
    /**
     * The selected position 0..11 is used directly as the month index into meses1, valor_meses and
     * maxDiaMes. Callers add 1 to get the two-digit month text.
     */
    private Spinner spinViewMes;
    /**
     * Mode string from the "trans" extra. The code compares it to "1" and "2" throughout and
     * parses it as the result code on every exit path that sets a result.
     */
    String trans;

    /**
     * Tokens of fechas_reservadas_servidor, split on spaces again on every print_cuadros_fondo
     * call.
     */
    String[]temp_fechas_serv;
    /**
     * Space-separated yyyy-MM-dd entries, some with an "a" suffix, taken from after the ":" in
     * listafechas1. It stays empty when there is no ":", and then no cell gets a count.
     */
    String fechas_reservadas_servidor="";

    /**
     * Spinner labels. Their order fixes the position that every month lookup below uses.
     */
    String[] meses1={"Enero","Febrero","Marzo","Abril","Mayo","Junio","Julio","Agosto","Septiembre","Octubre","Noviembre","Diciembre"};
    /**
     * Per-month offset that setDias adds into the sum giving the column of the 1st, indexed by
     * spinner position.
     */
    Integer[] valor_meses={0,3,3,6,1,4,6,2,5,0,3,5};
    /**
     * Days per month by spinner position. setDias rewrites entry 1 for the shown year before using
     * the table to hide cells past the month end.
     */
    Integer[] maxDiaMes={31,28,31,30,31,30,31,31,30,31,30,31};

    private TextView texto_help;

    /**
     * Either leaves for the ReadWriteVariables and Main screens when the shared id is "-1", or
     * binds every view, picks the starting month, year and selection from the extras, wires the
     * listeners and runs print_dias once. setDias is not called directly here: the grid is filled
     * through the spinner's selection callback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_calendario);

        /*############# CARGO VALORES GLOBALES #############*/
        Variables1 applicationContext1 = (Variables1) getApplicationContext();
        // An id of "-1" takes control away from this screen. The shared object gets setRW("2"),
        // ReadWriteVariables and Main are started, and this activity finishes without calling
        // setResult.
        String vari1= applicationContext1.getId();
        if (vari1.equals("-1")){
            // setRW("2") is stored on the shared Variables1 object before either activity is
            // started.
            applicationContext1.setRW("2");
            Intent firstService = new Intent(Pantalla_calendario.this, ReadWriteVariables.class);
            startActivity(firstService);
            Intent firstService1 = new Intent(Pantalla_calendario.this, Main.class);
            startActivity(firstService1);
            // Because the binding code sits in the else branch, none of the views is bound on this
            // path, and nothing after finish() touches them.
            finish();
        }
        /*############# FIN VALORES GLOBALES #############*/
        else {
            // Both extras are dereferenced below with equals and length and no null check, so
            // callers must pass both.
            Intent intent = getIntent();
            trans = intent.getStringExtra("trans");
            listafechas_in = intent.getStringExtra("listafechas1");

            // Binds the 42 per-cell containers. print_cuadros_fondo calls setVisibility on every
            // one of them, so each id must exist in the layout.
            layDom1= (LinearLayout) findViewById(R.id.layDom1);layDom2= (LinearLayout) findViewById(R.id.layDom2);layDom3= (LinearLayout) findViewById(R.id.layDom3);layDom4= (LinearLayout) findViewById(R.id.layDom4);layDom5= (LinearLayout) findViewById(R.id.layDom5);layDom6= (LinearLayout) findViewById(R.id.layDom6);
            layLun1= (LinearLayout) findViewById(R.id.layLun1);layLun2= (LinearLayout) findViewById(R.id.layLun2);layLun3= (LinearLayout) findViewById(R.id.layLun3);layLun4= (LinearLayout) findViewById(R.id.layLun4);layLun5= (LinearLayout) findViewById(R.id.layLun5);layLun6= (LinearLayout) findViewById(R.id.layLun6);
            layMar1= (LinearLayout) findViewById(R.id.layMar1);layMar2= (LinearLayout) findViewById(R.id.layMar2);layMar3= (LinearLayout) findViewById(R.id.layMar3);layMar4= (LinearLayout) findViewById(R.id.layMar4);layMar5= (LinearLayout) findViewById(R.id.layMar5);layMar6= (LinearLayout) findViewById(R.id.layMar6);
            layMie1= (LinearLayout) findViewById(R.id.layMie1);layMie2= (LinearLayout) findViewById(R.id.layMie2);layMie3= (LinearLayout) findViewById(R.id.layMie3);layMie4= (LinearLayout) findViewById(R.id.layMie4);layMie5= (LinearLayout) findViewById(R.id.layMie5);layMie6= (LinearLayout) findViewById(R.id.layMie6);
            layJue1= (LinearLayout) findViewById(R.id.layJue1);layJue2= (LinearLayout) findViewById(R.id.layJue2);layJue3= (LinearLayout) findViewById(R.id.layJue3);layJue4= (LinearLayout) findViewById(R.id.layJue4);layJue5= (LinearLayout) findViewById(R.id.layJue5);layJue6= (LinearLayout) findViewById(R.id.layJue6);
            layVie1= (LinearLayout) findViewById(R.id.layVie1);layVie2= (LinearLayout) findViewById(R.id.layVie2);layVie3= (LinearLayout) findViewById(R.id.layVie3);layVie4= (LinearLayout) findViewById(R.id.layVie4);layVie5= (LinearLayout) findViewById(R.id.layVie5);layVie6= (LinearLayout) findViewById(R.id.layVie6);
            laySab1= (LinearLayout) findViewById(R.id.laySab1);laySab2= (LinearLayout) findViewById(R.id.laySab2);laySab3= (LinearLayout) findViewById(R.id.laySab3);laySab4= (LinearLayout) findViewById(R.id.laySab4);laySab5= (LinearLayout) findViewById(R.id.laySab5);laySab6= (LinearLayout) findViewById(R.id.laySab6);

            // Binds the first colour bar of every cell, in the same Dom..Sab and 1..6 naming as
            // the day cells.
            diaDom1_1= (TextView) findViewById(R.id.textDom1_1);diaDom2_1= (TextView) findViewById(R.id.textDom2_1);diaDom3_1= (TextView) findViewById(R.id.textDom3_1);diaDom4_1= (TextView) findViewById(R.id.textDom4_1);diaDom5_1= (TextView) findViewById(R.id.textDom5_1);diaDom6_1= (TextView) findViewById(R.id.textDom6_1);
            diaLun1_1= (TextView) findViewById(R.id.textLun1_1);diaLun2_1= (TextView) findViewById(R.id.textLun2_1);diaLun3_1= (TextView) findViewById(R.id.textLun3_1);diaLun4_1= (TextView) findViewById(R.id.textLun4_1);diaLun5_1= (TextView) findViewById(R.id.textLun5_1);diaLun6_1= (TextView) findViewById(R.id.textLun6_1);
            diaMar1_1= (TextView) findViewById(R.id.textMar1_1);diaMar2_1= (TextView) findViewById(R.id.textMar2_1);diaMar3_1= (TextView) findViewById(R.id.textMar3_1);diaMar4_1= (TextView) findViewById(R.id.textMar4_1);diaMar5_1= (TextView) findViewById(R.id.textMar5_1);diaMar6_1= (TextView) findViewById(R.id.textMar6_1);
            diaMie1_1= (TextView) findViewById(R.id.textMie1_1);diaMie2_1= (TextView) findViewById(R.id.textMie2_1);diaMie3_1= (TextView) findViewById(R.id.textMie3_1);diaMie4_1= (TextView) findViewById(R.id.textMie4_1);diaMie5_1= (TextView) findViewById(R.id.textMie5_1);diaMie6_1= (TextView) findViewById(R.id.textMie6_1);
            diaJue1_1= (TextView) findViewById(R.id.textJue1_1);diaJue2_1= (TextView) findViewById(R.id.textJue2_1);diaJue3_1= (TextView) findViewById(R.id.textJue3_1);diaJue4_1= (TextView) findViewById(R.id.textJue4_1);diaJue5_1= (TextView) findViewById(R.id.textJue5_1);diaJue6_1= (TextView) findViewById(R.id.textJue6_1);
            diaVie1_1= (TextView) findViewById(R.id.textVie1_1);diaVie2_1= (TextView) findViewById(R.id.textVie2_1);diaVie3_1= (TextView) findViewById(R.id.textVie3_1);diaVie4_1= (TextView) findViewById(R.id.textVie4_1);diaVie5_1= (TextView) findViewById(R.id.textVie5_1);diaVie6_1= (TextView) findViewById(R.id.textVie6_1);
            diaSab1_1= (TextView) findViewById(R.id.textSab1_1);diaSab2_1= (TextView) findViewById(R.id.textSab2_1);diaSab3_1= (TextView) findViewById(R.id.textSab3_1);diaSab4_1= (TextView) findViewById(R.id.textSab4_1);diaSab5_1= (TextView) findViewById(R.id.textSab5_1);diaSab6_1= (TextView) findViewById(R.id.textSab6_1);

            // Binds the second colour bar of every cell.
            diaDom1_2= (TextView) findViewById(R.id.textDom1_2);diaDom2_2= (TextView) findViewById(R.id.textDom2_2);diaDom3_2= (TextView) findViewById(R.id.textDom3_2);diaDom4_2= (TextView) findViewById(R.id.textDom4_2);diaDom5_2= (TextView) findViewById(R.id.textDom5_2);diaDom6_2= (TextView) findViewById(R.id.textDom6_2);
            diaLun1_2= (TextView) findViewById(R.id.textLun1_2);diaLun2_2= (TextView) findViewById(R.id.textLun2_2);diaLun3_2= (TextView) findViewById(R.id.textLun3_2);diaLun4_2= (TextView) findViewById(R.id.textLun4_2);diaLun5_2= (TextView) findViewById(R.id.textLun5_2);diaLun6_2= (TextView) findViewById(R.id.textLun6_2);
            diaMar1_2= (TextView) findViewById(R.id.textMar1_2);diaMar2_2= (TextView) findViewById(R.id.textMar2_2);diaMar3_2= (TextView) findViewById(R.id.textMar3_2);diaMar4_2= (TextView) findViewById(R.id.textMar4_2);diaMar5_2= (TextView) findViewById(R.id.textMar5_2);diaMar6_2= (TextView) findViewById(R.id.textMar6_2);
            diaMie1_2= (TextView) findViewById(R.id.textMie1_2);diaMie2_2= (TextView) findViewById(R.id.textMie2_2);diaMie3_2= (TextView) findViewById(R.id.textMie3_2);diaMie4_2= (TextView) findViewById(R.id.textMie4_2);diaMie5_2= (TextView) findViewById(R.id.textMie5_2);diaMie6_2= (TextView) findViewById(R.id.textMie6_2);
            diaJue1_2= (TextView) findViewById(R.id.textJue1_2);diaJue2_2= (TextView) findViewById(R.id.textJue2_2);diaJue3_2= (TextView) findViewById(R.id.textJue3_2);diaJue4_2= (TextView) findViewById(R.id.textJue4_2);diaJue5_2= (TextView) findViewById(R.id.textJue5_2);diaJue6_2= (TextView) findViewById(R.id.textJue6_2);
            diaVie1_2= (TextView) findViewById(R.id.textVie1_2);diaVie2_2= (TextView) findViewById(R.id.textVie2_2);diaVie3_2= (TextView) findViewById(R.id.textVie3_2);diaVie4_2= (TextView) findViewById(R.id.textVie4_2);diaVie5_2= (TextView) findViewById(R.id.textVie5_2);diaVie6_2= (TextView) findViewById(R.id.textVie6_2);
            diaSab1_2= (TextView) findViewById(R.id.textSab1_2);diaSab2_2= (TextView) findViewById(R.id.textSab2_2);diaSab3_2= (TextView) findViewById(R.id.textSab3_2);diaSab4_2= (TextView) findViewById(R.id.textSab4_2);diaSab5_2= (TextView) findViewById(R.id.textSab5_2);diaSab6_2= (TextView) findViewById(R.id.textSab6_2);

            txtFechas= (TextView)findViewById(R.id.textFechas);
            // Binds the day-number cells that setDias renumbers and that the click branches and
            // both paint loops read.
            diaDom1= (TextView) findViewById(R.id.textDom1);diaDom2= (TextView) findViewById(R.id.textDom2);diaDom3= (TextView) findViewById(R.id.textDom3);diaDom4= (TextView) findViewById(R.id.textDom4);diaDom5= (TextView) findViewById(R.id.textDom5);diaDom6= (TextView) findViewById(R.id.textDom6);
            diaLun1= (TextView) findViewById(R.id.textLun1);diaLun2= (TextView) findViewById(R.id.textLun2);diaLun3= (TextView) findViewById(R.id.textLun3);diaLun4= (TextView) findViewById(R.id.textLun4);diaLun5= (TextView) findViewById(R.id.textLun5);diaLun6= (TextView) findViewById(R.id.textLun6);
            diaMar1= (TextView) findViewById(R.id.textMar1);diaMar2= (TextView) findViewById(R.id.textMar2);diaMar3= (TextView) findViewById(R.id.textMar3);diaMar4= (TextView) findViewById(R.id.textMar4);diaMar5= (TextView) findViewById(R.id.textMar5);diaMar6= (TextView) findViewById(R.id.textMar6);
            diaMie1= (TextView) findViewById(R.id.textMie1);diaMie2= (TextView) findViewById(R.id.textMie2);diaMie3= (TextView) findViewById(R.id.textMie3);diaMie4= (TextView) findViewById(R.id.textMie4);diaMie5= (TextView) findViewById(R.id.textMie5);diaMie6= (TextView) findViewById(R.id.textMie6);
            diaJue1= (TextView) findViewById(R.id.textJue1);diaJue2= (TextView) findViewById(R.id.textJue2);diaJue3= (TextView) findViewById(R.id.textJue3);diaJue4= (TextView) findViewById(R.id.textJue4);diaJue5= (TextView) findViewById(R.id.textJue5);diaJue6= (TextView) findViewById(R.id.textJue6);
            diaVie1= (TextView) findViewById(R.id.textVie1);diaVie2= (TextView) findViewById(R.id.textVie2);diaVie3= (TextView) findViewById(R.id.textVie3);diaVie4= (TextView) findViewById(R.id.textVie4);diaVie5= (TextView) findViewById(R.id.textVie5);diaVie6= (TextView) findViewById(R.id.textVie6);
            diaSab1= (TextView) findViewById(R.id.textSab1);diaSab2= (TextView) findViewById(R.id.textSab2);diaSab3= (TextView) findViewById(R.id.textSab3);diaSab4= (TextView) findViewById(R.id.textSab4);diaSab5= (TextView) findViewById(R.id.textSab5);diaSab6= (TextView) findViewById(R.id.textSab6);

            // Today's date is formatted once. Splitting it on "-" puts the year at index 0 and the
            // month at index 1, which become the default year field and spinner month.
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
            date1 = df1.format(new Date());
            String[] temp1 = date1.split("-");

            /*################### LISTA DE FECHAS PARA RESERVAR ###################*/
            lista_fechas=(ListView) findViewById(R.id.listView_listafechas);
            /*################### FIN LISTA DE FECHAS PARA RESERVAR ###################*/

            /*################### SI LA LLAMADA ES PARA VER LAS FECHAS RESERVADAS ###################*/
            if (trans.equals("2") && listafechas_in.length()>5) {
                // The placeholder text opens on today's month and selects today. Any other value
                // longer than five characters is split on "-" and must begin with year and month,
                // because temp1[0] and temp1[1] feed the year field and the spinner below.
                if (listafechas_in.equals("(  AAAA-MM-DD   )")){
                    temp1=date1.split("-");
                    texto_fechas_clic=date1;
                }
                else {
                    // temp1 now drives the spinner and the year field, so the calendar opens on
                    // the month of the passed date, and that date is the preselection.
                    temp1 = listafechas_in.split("-");
                    texto_fechas_clic = listafechas_in;
                }
            }
            else if (trans.equals("2")){
                // Mode "2" with a short or empty extra preselects today and keeps today's month
                // and year in temp1.
                texto_fechas_clic=date1;
            }
            /*################### FIN SI LA LLAMADA ES PARA VER LAS FECHAS RESERVADAS ###################*/

            /*################### SI LA LLAMADA ES PARA CALENDARIO RESERVA ###################*/
            else if (trans.equals("1") && listafechas_in.length()>5){
                // In mode "1" the part before ":" becomes texto_fechas and the part after becomes
                // fechas_reservadas_servidor. For input "A;B;:C D Ea" that gives "A;B;" and "C D
                // Ea". Only the first two pieces are kept if more colons appear. The month and
                // year stay on today.
                String[] temp4 = listafechas_in.split(":");
                if (temp4.length > 1) {
                    texto_fechas = temp4[0];
                    fechas_reservadas_servidor = temp4[1];
                } else {
                    texto_fechas = temp4[0];
                }
            }
            /*################### FIN SI LA LLAMADA ES PARA CALENDARIO RESERVA ###################*/

            /*################### SUMATORIO DE FECHAS RESERVADAS ###################*/
            View layLabelsFechas1 = findViewById(R.id.layLabelsFechas1);
            // The count label and its row are shown for mode "1" only. GONE in mode "2" also frees
            // their space in the layout.
            if (trans.equals("1")) {
                layLabelsFechas1.setVisibility(View.VISIBLE);
                txtFechas.setVisibility(View.VISIBLE);
            }
            else{
                layLabelsFechas1.setVisibility(View.GONE);
                txtFechas.setVisibility(View.GONE);
            }
            /*################### FIN SUMATORIO DE FECHAS RESERVADAS ###################*/

            /*################### CALENDARIO (TÍTULO Y AÑO) ###################*/
            spinViewMes = (Spinner) findViewById(R.id.spinnerMes);
            // Month names fill the spinner. Their positions match the indexes of the lookup
            // arrays.
            ArrayAdapter adapter1 = new ArrayAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1, meses1);
            spinViewMes.setAdapter(adapter1);
            // temp1[1] is a two-digit month such as "03", so parseInt gives 3 and position 2 is
            // selected.
            spinViewMes.setSelection(Integer.parseInt(temp1[1])-1);
            findViewById(R.id.botonYearMas).setOnClickListener(this);
            findViewById(R.id.botonYearMenos).setOnClickListener(this);
            campYear = (TextView) findViewById(R.id.CampoYear);
            // The year text comes from the same split as the month, so both refer either to today
            // or to the passed date.
            campYear.setText(temp1[0]);

            /*################### FIN CALENDARIO (TÍTULO Y AÑO) ###################*/
            findViewById(R.id.botonAceptar).setOnClickListener(this);
            findViewById(R.id.botonCancelar).setOnClickListener(this);

            // Every day cell shares the activity as its listener, and onClick separates them by
            // id.
            findViewById(R.id.textDom1).setOnClickListener(this);
            findViewById(R.id.textDom2).setOnClickListener(this);
            findViewById(R.id.textDom3).setOnClickListener(this);
            findViewById(R.id.textDom4).setOnClickListener(this);
            findViewById(R.id.textDom5).setOnClickListener(this);
            findViewById(R.id.textDom6).setOnClickListener(this);

            findViewById(R.id.textLun1).setOnClickListener(this);
            findViewById(R.id.textLun2).setOnClickListener(this);
            findViewById(R.id.textLun3).setOnClickListener(this);
            findViewById(R.id.textLun4).setOnClickListener(this);
            findViewById(R.id.textLun5).setOnClickListener(this);
            findViewById(R.id.textLun6).setOnClickListener(this);

            findViewById(R.id.textMar1).setOnClickListener(this);
            findViewById(R.id.textMar2).setOnClickListener(this);
            findViewById(R.id.textMar3).setOnClickListener(this);
            findViewById(R.id.textMar4).setOnClickListener(this);
            findViewById(R.id.textMar5).setOnClickListener(this);
            findViewById(R.id.textMar6).setOnClickListener(this);

            findViewById(R.id.textMie1).setOnClickListener(this);
            findViewById(R.id.textMie2).setOnClickListener(this);
            findViewById(R.id.textMie3).setOnClickListener(this);
            findViewById(R.id.textMie4).setOnClickListener(this);
            findViewById(R.id.textMie5).setOnClickListener(this);
            findViewById(R.id.textMie6).setOnClickListener(this);

            findViewById(R.id.textJue1).setOnClickListener(this);
            findViewById(R.id.textJue2).setOnClickListener(this);
            findViewById(R.id.textJue3).setOnClickListener(this);
            findViewById(R.id.textJue4).setOnClickListener(this);
            findViewById(R.id.textJue5).setOnClickListener(this);
            findViewById(R.id.textJue6).setOnClickListener(this);

            findViewById(R.id.textVie1).setOnClickListener(this);
            findViewById(R.id.textVie2).setOnClickListener(this);
            findViewById(R.id.textVie3).setOnClickListener(this);
            findViewById(R.id.textVie4).setOnClickListener(this);
            findViewById(R.id.textVie5).setOnClickListener(this);
            findViewById(R.id.textVie6).setOnClickListener(this);

            findViewById(R.id.textSab1).setOnClickListener(this);
            findViewById(R.id.textSab2).setOnClickListener(this);
            findViewById(R.id.textSab3).setOnClickListener(this);
            findViewById(R.id.textSab4).setOnClickListener(this);
            findViewById(R.id.textSab5).setOnClickListener(this);
            findViewById(R.id.textSab6).setOnClickListener(this);

            // Each month selection renumbers the grid and then repaints the highlights. setDias
            // must come first because pintar_colores1 builds each cell's date from the numbers
            // setDias writes.
            spinViewMes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int posicion, long id) {
                    setDias();
                    pintar_colores1();
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });

            // In mode "1" texto_fechas_clic is still empty here, so this call only fills the list
            // and the count from the passed selection. In mode "2" it stores the preselected date
            // and shows it in a toast.
            print_dias();
        }
    }

    /**
     * Computes the two-digit month first, then runs the one branch whose id matches v. Accept and
     * cancel finish with a result and the year buttons redraw the grid. Each day cell turns its
     * number into texto_fechas_clic and calls print_dias.
     */
    @Override
    public void onClick(View v) {
        View botonYearMas =findViewById(R.id.botonYearMas);
        View botonYearMenos =findViewById(R.id.botonYearMenos);
        String mes2;
        Integer mes1 = 0;
        // Spinner position 2 gives mes1 3 and mes2 "03", and position 11 gives "12". The day
        // branches below need this padded month.
        mes1=(spinViewMes.getSelectedItemPosition() + 1);
        if (mes1 < 10) {
            mes2="0"+String.valueOf(mes1);
        }
        else{
            mes2=String.valueOf(mes1);
        }
        // findViewById(...).getId() returns the resource id itself, so each test compares v's id
        // with a fixed id.
        if (v.getId() == findViewById(R.id.botonAceptar).getId()) {
            Intent returnIntent = new Intent();
            // Mode "1" returns the whole selection, still ending in ";", or "" when it has five
            // characters or fewer, which covers an empty selection.
            if (trans.equals("1")) {
                if (texto_fechas.length() > 5) {
                    returnIntent.putExtra("result", texto_fechas);
                } else {
                    returnIntent.putExtra("result", "");
                }
            }
            else if (trans.equals("2")){
                // Mode "2" returns the single clicked date with no ";" after it.
                returnIntent.putExtra("result", texto_fechas_clic);
            }
            // The result code is trans as a number, 1 or 2, so the caller has to check for that
            // value rather than RESULT_OK.
            setResult(Integer.parseInt(trans), returnIntent);
            finish();
        }

        else  if (v.getId() == findViewById(R.id.botonYearMas).getId()) {

            // Reaching 3000 disables this button. Stepping up from 1900 re-enables the minus
            // button that reaching 1900 disabled. Any other year simply goes up by one.
            if (campYear.getText().toString().equals("2999")) {
                botonYearMas.setEnabled(false);
                campYear.setText("3000");
            } else if (campYear.getText().toString().equals("1900")) {
                botonYearMenos.setEnabled(true);
                campYear.setText("1901");
            } else {
                Integer año1 = Integer.parseInt(campYear.getText().toString()) + 1;
                campYear.setText(String.valueOf(año1));
            }

            // Renumbering before repainting matters because pintar_colores1 reads the day numbers
            // that setDias has just written.
            setDias();
            pintar_colores1();

        } else if (v.getId() == findViewById(R.id.botonYearMenos).getId()) {

            // This mirrors the plus button. Reaching 1900 disables minus, and stepping down from
            // 3000 re-enables plus.
            if (campYear.getText().toString().equals("1901")) {
                botonYearMenos.setEnabled(false);
                campYear.setText("1900");
            } else if (campYear.getText().toString().equals("3000")) {
                botonYearMas.setEnabled(true);
                campYear.setText("2999");
            } else {
                Integer año1 = Integer.parseInt(campYear.getText().toString()) -1;
                campYear.setText(String.valueOf(año1));
            }

            // setDias runs first here as well, so the highlights are computed against the new
            // year's numbering.
            setDias();
            pintar_colores1();

        }
        else if (v.getId() == findViewById(R.id.botonCancelar).getId()) {
            // Cancel returns an empty "result" with the same mode-number result code as accept. A
            // caller can tell them apart only by the string, and accept in mode "1" also returns
            // "" when nothing is selected.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result","");
            setResult(Integer.parseInt(trans),returnIntent);
            finish();
        }

        else if (v.getId()==findViewById(R.id.textDom1).getId()) {
            // Each day branch follows the same steps: read the cell's number, pad one-character
            // text with "0", join year, month and day, and hand the date to print_dias.
            String temp="";
            String temp2;
            temp = diaDom1.getText().toString();
            // Cell text "7" becomes "07", while "17" stays as it is.
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            // With year text Y, mes2 "03" and cell text "7", this gives "Y-03-07", the same form
            // as the stored entries.
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            // print_dias decides what the click means. In mode "1" it toggles the date in
            // texto_fechas, and in mode "2" it replaces the selection.
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textDom2).getId()) {
            String temp="";
            String temp2;
            temp = diaDom2.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textDom3).getId()) {
            String temp="";
            String temp2;
            temp = diaDom3.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textDom4).getId()) {
            String temp="";
            String temp2;
            temp = diaDom4.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textDom5).getId()) {
            String temp="";
            String temp2;
            temp = diaDom5.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textDom6).getId()) {
            String temp="";
            String temp2;
            temp = diaDom6.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }

        else if (v.getId()==findViewById(R.id.textLun1).getId()) {
            // The Lun column repeats the Dom steps; only the source cell changes, from Lun1 at
            // grid index 1 down to Lun6 at index 36.
            String temp="";
            String temp2;
            temp = diaLun1.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textLun2).getId()) {
            String temp="";
            String temp2;
            temp = diaLun2.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textLun3).getId()) {
            String temp="";
            String temp2;
            temp = diaLun3.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textLun4).getId()) {
            String temp="";
            String temp2;
            temp = diaLun4.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textLun5).getId()) {
            String temp="";
            String temp2;
            temp = diaLun5.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textLun6).getId()) {
            String temp="";
            String temp2;
            temp = diaLun6.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }

        else if (v.getId()==findViewById(R.id.textMar1).getId()) {
            // The Mar column cells sit at grid indexes 2, 9, 16, 23, 30 and 37 and build their
            // dates the same way.
            String temp="";
            String temp2;
            temp = diaMar1.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textMar2).getId()) {
            String temp="";
            String temp2;
            temp = diaMar2.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textMar3).getId()) {
            String temp="";
            String temp2;
            temp = diaMar3.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textMar4).getId()) {
            String temp="";
            String temp2;
            temp = diaMar4.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textMar5).getId()) {
            String temp="";
            String temp2;
            temp = diaMar5.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textMar6).getId()) {
            String temp="";
            String temp2;
            temp = diaMar6.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }

        else if (v.getId()==findViewById(R.id.textMie1).getId()) {
            // The Mie column covers indexes 3 to 38 in steps of 7. Its padding and date building
            // match the other columns.
            String temp="";
            String temp2;
            temp = diaMie1.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textMie2).getId()) {
            String temp="";
            String temp2;
            temp = diaMie2.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textMie3).getId()) {
            String temp="";
            String temp2;
            temp = diaMie3.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textMie4).getId()) {
            String temp="";
            String temp2;
            temp = diaMie4.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textMie5).getId()) {
            String temp="";
            String temp2;
            temp = diaMie5.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textMie6).getId()) {
            String temp="";
            String temp2;
            temp = diaMie6.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }

        else if (v.getId()==findViewById(R.id.textJue1).getId()) {
            // The Jue column covers indexes 4 to 39. A hidden row-1 cell here still holds its
            // text, but only visible cells are meant to be clicked.
            String temp="";
            String temp2;
            temp = diaJue1.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textJue2).getId()) {
            String temp="";
            String temp2;
            temp = diaJue2.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textJue3).getId()) {
            String temp="";
            String temp2;
            temp = diaJue3.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textJue4).getId()) {
            String temp="";
            String temp2;
            temp = diaJue4.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textJue5).getId()) {
            String temp="";
            String temp2;
            temp = diaJue5.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textJue6).getId()) {
            String temp="";
            String temp2;
            temp = diaJue6.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }

        else if (v.getId()==findViewById(R.id.textVie1).getId()) {
            // The Vie column covers indexes 5 to 40 and follows the same steps.
            String temp="";
            String temp2;
            temp = diaVie1.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textVie2).getId()) {
            String temp="";
            String temp2;
            temp = diaVie2.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textVie3).getId()) {
            String temp="";
            String temp2;
            temp = diaVie3.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textVie4).getId()) {
            String temp="";
            String temp2;
            temp = diaVie4.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textVie5).getId()) {
            String temp="";
            String temp2;
            temp = diaVie5.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textVie6).getId()) {
            String temp="";
            String temp2;
            temp = diaVie6.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }

        else if (v.getId()==findViewById(R.id.textSab1).getId()) {
            // The Sab column covers indexes 6 to 41. Sab6 is the last cell of the grid.
            String temp="";
            String temp2;
            temp = diaSab1.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textSab2).getId()) {
            String temp="";
            String temp2;
            temp = diaSab2.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textSab3).getId()) {
            String temp="";
            String temp2;
            temp = diaSab3.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textSab4).getId()) {
            String temp="";
            String temp2;
            temp = diaSab4.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textSab5).getId()) {
            String temp="";
            String temp2;
            temp = diaSab5.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }
        else if (v.getId()==findViewById(R.id.textSab6).getId()) {
            String temp="";
            String temp2;
            temp = diaSab6.getText().toString();
            if (temp.length() == 1) {
                temp2 = "0" + temp;
            }
            else {
                temp2 =temp;
            }
            texto_fechas_clic = campYear.getText().toString() + "-" + mes2 + "-" + temp2;
            print_dias();
        }

    }





    /**
     * Draws the two count bars for the 42 cells in mode "1". It builds each cell's full date,
     * counts the plain and "a"-suffixed matches among the tokens, maps each count to a colour
     * band, and shows the cell's container only when the total is above zero. It reads the numbers
     * setDias has just written, which is why setDias calls it last.
     */
    private void print_cuadros_fondo(){
        String temp="";
        String temp2="";
        String temp4;
        int cont1;
        int color1;
        int color2;
        Integer mes1 = 0;
        String mes2;
        cont1=0;

        // The string is split again on every call. An empty source gives one empty token, which
        // matches no date.
        temp_fechas_serv = fechas_reservadas_servidor.split(" ");
        mes1 = (spinViewMes.getSelectedItemPosition() + 1);
        if (mes1 < 10) {
            mes2="0"+String.valueOf(mes1);
        }
        else{
            mes2=String.valueOf(mes1);
        }
        // temp4 is the shared "yyyy-MM-" prefix, and each cell only appends its two-digit day.
        temp4=campYear.getText().toString()+"-"+mes2+"-";

        // All containers start hidden, so a cell that had counts in the previous month or year
        // does not keep its bars.
        layDom1.setVisibility(View.INVISIBLE);layDom2.setVisibility(View.INVISIBLE);layDom3.setVisibility(View.INVISIBLE);layDom4.setVisibility(View.INVISIBLE);layDom5.setVisibility(View.INVISIBLE);layDom6.setVisibility(View.INVISIBLE);
        layLun1.setVisibility(View.INVISIBLE);layLun2.setVisibility(View.INVISIBLE);layLun3.setVisibility(View.INVISIBLE);layLun4.setVisibility(View.INVISIBLE);layLun5.setVisibility(View.INVISIBLE);layLun6.setVisibility(View.INVISIBLE);
        layMar1.setVisibility(View.INVISIBLE);layMar2.setVisibility(View.INVISIBLE);layMar3.setVisibility(View.INVISIBLE);layMar4.setVisibility(View.INVISIBLE);layMar5.setVisibility(View.INVISIBLE);layMar6.setVisibility(View.INVISIBLE);
        layMie1.setVisibility(View.INVISIBLE);layMie2.setVisibility(View.INVISIBLE);layMie3.setVisibility(View.INVISIBLE);layMie4.setVisibility(View.INVISIBLE);layMie5.setVisibility(View.INVISIBLE);layMie6.setVisibility(View.INVISIBLE);
        layJue1.setVisibility(View.INVISIBLE);layJue2.setVisibility(View.INVISIBLE);layJue3.setVisibility(View.INVISIBLE);layJue4.setVisibility(View.INVISIBLE);layJue5.setVisibility(View.INVISIBLE);layJue6.setVisibility(View.INVISIBLE);
        layVie1.setVisibility(View.INVISIBLE);layVie2.setVisibility(View.INVISIBLE);layVie3.setVisibility(View.INVISIBLE);layVie4.setVisibility(View.INVISIBLE);layVie5.setVisibility(View.INVISIBLE);layVie6.setVisibility(View.INVISIBLE);
        laySab1.setVisibility(View.INVISIBLE);laySab2.setVisibility(View.INVISIBLE);laySab3.setVisibility(View.INVISIBLE);laySab4.setVisibility(View.INVISIBLE);laySab5.setVisibility(View.INVISIBLE);laySab6.setVisibility(View.INVISIBLE);

        // cont1 walks the grid in row order: 0..6 is row 1 from Dom to Sab, 7..13 is row 2, and so
        // on up to 41.
        while(cont1<42){

            // The chain of ifs picks one cell per index, so temp always holds the number shown at
            // position cont1.
            if (cont1 == 0) {
                temp = diaDom1.getText().toString();
            }
            if (cont1 == 1) {
                temp = diaLun1.getText().toString();
            }
            if (cont1 == 2) {
                temp = diaMar1.getText().toString();
            }
            if (cont1 == 3) {
                temp = diaMie1.getText().toString();
            }
            if (cont1 == 4) {
                temp = diaJue1.getText().toString();
            }
            if (cont1 == 5) {
                temp = diaVie1.getText().toString();
            }
            if (cont1 == 6) {
                temp = diaSab1.getText().toString();
            }
            if (cont1 == 7) {
                temp = diaDom2.getText().toString();
            }
            if (cont1 == 8) {
                temp = diaLun2.getText().toString();
            }
            if (cont1 == 9) {
                temp = diaMar2.getText().toString();
            }
            if (cont1 == 10) {
                temp = diaMie2.getText().toString();
            }
            if (cont1 == 11) {
                temp = diaJue2.getText().toString();
            }
            if (cont1 == 12) {
                temp = diaVie2.getText().toString();
            }
            if (cont1 == 13) {
                temp = diaSab2.getText().toString();
            }
            if (cont1 == 14) {
                temp = diaDom3.getText().toString();
            }
            if (cont1 == 15) {
                temp = diaLun3.getText().toString();
            }
            if (cont1 == 16) {
                temp = diaMar3.getText().toString();
            }
            if (cont1 == 17) {
                temp = diaMie3.getText().toString();
            }
            if (cont1 == 18) {
                temp = diaJue3.getText().toString();
            }
            if (cont1 == 19) {
                temp = diaVie3.getText().toString();
            }
            if (cont1 == 20) {
                temp = diaSab3.getText().toString();
            }
            if (cont1 == 21) {
                temp = diaDom4.getText().toString();
            }
            if (cont1 == 22) {
                temp = diaLun4.getText().toString();
            }
            if (cont1 == 23) {
                temp = diaMar4.getText().toString();
            }
            if (cont1 == 24) {
                temp = diaMie4.getText().toString();
            }
            if (cont1 == 25) {
                temp = diaJue4.getText().toString();
            }
            if (cont1 == 26) {
                temp = diaVie4.getText().toString();
            }
            if (cont1 == 27) {
                temp = diaSab4.getText().toString();
            }
            if (cont1 == 28) {
                temp = diaDom5.getText().toString();
            }
            if (cont1 == 29) {
                temp = diaLun5.getText().toString();
            }
            if (cont1 == 30) {
                temp = diaMar5.getText().toString();
            }
            if (cont1 == 31) {
                temp = diaMie5.getText().toString();
            }
            if (cont1 == 32) {
                temp = diaJue5.getText().toString();
            }
            if (cont1 == 33) {
                temp = diaVie5.getText().toString();
            }
            if (cont1 == 34) {
                temp = diaSab5.getText().toString();
            }
            if (cont1 == 35) {
                temp = diaDom6.getText().toString();
            }
            if (cont1 == 36) {
                temp = diaLun6.getText().toString();
            }
            if (cont1 == 37) {
                temp = diaMar6.getText().toString();
            }
            if (cont1 == 38) {
                temp = diaMie6.getText().toString();
            }
            if (cont1 == 39) {
                temp = diaJue6.getText().toString();
            }
            if (cont1 == 40) {
                temp = diaVie6.getText().toString();
            }
            if (cont1 == 41) {
                temp = diaSab6.getText().toString();
            }

            // Pads to two digits, so "5" becomes "05" and the date matches the yyyy-MM-dd form of
            // the tokens.
            if (temp.length()<2){
                temp2="0"+temp;
            }
            else{
                temp2=temp;
            }
            // color1: reservas totales del día; color2: las marcadas con "a"
            color1=0;
            color2=0;
            // Only exact matches count, so a token must equal the date character for character.
            // With prefix P, day "05" and tokens "P05", "P05a" and "P05a", color1 ends at 3 and
            // color2 at 2.
            int cont2=0;
            while (cont2<temp_fechas_serv.length){
                if (temp_fechas_serv[cont2].equals(temp4+temp2)){
                    color1++;
                }
                if (temp_fechas_serv[cont2].equals(temp4+temp2+"a")){
                    color1++;
                    color2++;
                }
                cont2++;
            }
            int temp5 = 0;
            // Bands for the total count: 0 grey, 1 yellow, 2 (255,192,0), 3 or 4 (255,128,0), and
            // 5 or more (255,64,0). In the example, color1 3 paints the first bar (255,128,0).
            if (color1==0){
                temp5= Color.rgb(190, 190, 190);
            }
            else if (color1==1){
                temp5= Color.rgb(255, 255, 0);
            }
            else if (color1==2){
                temp5= Color.rgb(255, 192, 0);
            }
            else if (color1==3 || color1==4){
                temp5= Color.rgb(255, 128, 0);
            }
            else{
                temp5= Color.rgb(255, 64, 0);
            }

            // The "a" count uses the same banding in blues. color2 can never exceed color1, since
            // each "a" match also raises color1. In the example, color2 2 gives (0,128,255).
            int temp6 = 0;
            if (color2==0){
                temp6= Color.rgb(190, 190, 190);
            }
            else if (color2==1){
                temp6= Color.rgb(0, 192, 255);
            }
            else if (color2==2){
                temp6= Color.rgb(0, 128, 255);
            }
            else if (color2==3 || color2==4){
                temp6= Color.rgb(0, 0, 255);
            }
            else{
                temp6= Color.rgb(0, 0, 128);
            }
            // A cell is coloured and shown only when color1 is above 0. Cells without entries stay
            // hidden from the earlier pass, and their bars keep whatever colours they had.
            if (cont1==0 && color1>0){
                layDom1.setVisibility(View.VISIBLE);
                diaDom1_1.setBackgroundColor(temp5);
                diaDom1_2.setBackgroundColor(temp6);
            }
            if (cont1==1 && color1>0){
                layLun1.setVisibility(View.VISIBLE);
                diaLun1_1.setBackgroundColor(temp5);
                diaLun1_2.setBackgroundColor(temp6);

            }
            if (cont1==2 && color1>0){
                layMar1.setVisibility(View.VISIBLE);
                diaMar1_1.setBackgroundColor(temp5);
                diaMar1_2.setBackgroundColor(temp6);
            }
            if (cont1==3 && color1>0){
                layMie1.setVisibility(View.VISIBLE);
                diaMie1_1.setBackgroundColor(temp5);
                diaMie1_2.setBackgroundColor(temp6);
            }
            if (cont1==4 && color1>0){
                layJue1.setVisibility(View.VISIBLE);
                diaJue1_1.setBackgroundColor(temp5);
                diaJue1_2.setBackgroundColor(temp6);
            }
            if (cont1==5 && color1>0){
                layVie1.setVisibility(View.VISIBLE);
                diaVie1_1.setBackgroundColor(temp5);
                diaVie1_2.setBackgroundColor(temp6);
            }
            if (cont1==6 && color1>0){
                laySab1.setVisibility(View.VISIBLE);
                diaSab1_1.setBackgroundColor(temp5);
                diaSab1_2.setBackgroundColor(temp6);
            }
            if (cont1==7 && color1>0){
                layDom2.setVisibility(View.VISIBLE);
                diaDom2_1.setBackgroundColor(temp5);
                diaDom2_2.setBackgroundColor(temp6);
            }
            if (cont1==8 && color1>0){
                layLun2.setVisibility(View.VISIBLE);
                diaLun2_1.setBackgroundColor(temp5);
                diaLun2_2.setBackgroundColor(temp6);
            }
            if (cont1==9 && color1>0){
                layMar2.setVisibility(View.VISIBLE);
                diaMar2_1.setBackgroundColor(temp5);
                diaMar2_2.setBackgroundColor(temp6);
            }
            if (cont1==10 && color1>0){
                layMie2.setVisibility(View.VISIBLE);
                diaMie2_1.setBackgroundColor(temp5);
                diaMie2_2.setBackgroundColor(temp6);
            }
            if (cont1==11 && color1>0){
                layJue2.setVisibility(View.VISIBLE);
                diaJue2_1.setBackgroundColor(temp5);
                diaJue2_2.setBackgroundColor(temp6);
            }
            if (cont1==12 && color1>0){
                layVie2.setVisibility(View.VISIBLE);
                diaVie2_1.setBackgroundColor(temp5);
                diaVie2_2.setBackgroundColor(temp6);
            }
            if (cont1==13 && color1>0){
                laySab2.setVisibility(View.VISIBLE);
                diaSab2_1.setBackgroundColor(temp5);
                diaSab2_2.setBackgroundColor(temp6);
            }
            if (cont1==14 && color1>0){
                layDom3.setVisibility(View.VISIBLE);
                diaDom3_1.setBackgroundColor(temp5);
                diaDom3_2.setBackgroundColor(temp6);
            }
            if (cont1==15 && color1>0){
                layLun3.setVisibility(View.VISIBLE);
                diaLun3_1.setBackgroundColor(temp5);
                diaLun3_2.setBackgroundColor(temp6);
            }
            if (cont1==16 && color1>0){
                layMar3.setVisibility(View.VISIBLE);
                diaMar3_1.setBackgroundColor(temp5);
                diaMar3_2.setBackgroundColor(temp6);
            }
            if (cont1==17 && color1>0){
                layMie3.setVisibility(View.VISIBLE);
                diaMie3_1.setBackgroundColor(temp5);
                diaMie3_2.setBackgroundColor(temp6);
            }
            if (cont1==18 && color1>0){
                layJue3.setVisibility(View.VISIBLE);
                diaJue3_1.setBackgroundColor(temp5);
                diaJue3_2.setBackgroundColor(temp6);
            }
            if (cont1==19 && color1>0){
                layVie3.setVisibility(View.VISIBLE);
                diaVie3_1.setBackgroundColor(temp5);
                diaVie3_2.setBackgroundColor(temp6);
            }
            if (cont1==20 && color1>0){
                laySab3.setVisibility(View.VISIBLE);
                diaSab3_1.setBackgroundColor(temp5);
                diaSab3_2.setBackgroundColor(temp6);
            }
            if (cont1==21 && color1>0){
                layDom4.setVisibility(View.VISIBLE);
                diaDom4_1.setBackgroundColor(temp5);
                diaDom4_2.setBackgroundColor(temp6);
            }
            if (cont1==22 && color1>0){
                layLun4.setVisibility(View.VISIBLE);
                diaLun4_1.setBackgroundColor(temp5);
                diaLun4_2.setBackgroundColor(temp6);
            }
            if (cont1==23 && color1>0){
                layMar4.setVisibility(View.VISIBLE);
                diaMar4_1.setBackgroundColor(temp5);
                diaMar4_2.setBackgroundColor(temp6);
            }
            if (cont1==24 && color1>0){
                layMie4.setVisibility(View.VISIBLE);
                diaMie4_1.setBackgroundColor(temp5);
                diaMie4_2.setBackgroundColor(temp6);
            }
            if (cont1==25 && color1>0){
                layJue4.setVisibility(View.VISIBLE);
                diaJue4_1.setBackgroundColor(temp5);
                diaJue4_2.setBackgroundColor(temp6);
            }
            if (cont1==26 && color1>0){
                layVie4.setVisibility(View.VISIBLE);
                diaVie4_1.setBackgroundColor(temp5);
                diaVie4_2.setBackgroundColor(temp6);
            }
            if (cont1==27 && color1>0){
                laySab4.setVisibility(View.VISIBLE);
                diaSab4_1.setBackgroundColor(temp5);
                diaSab4_2.setBackgroundColor(temp6);
            }
            if (cont1==28 && color1>0){
                layDom5.setVisibility(View.VISIBLE);
                diaDom5_1.setBackgroundColor(temp5);
                diaDom5_2.setBackgroundColor(temp6);
            }
            if (cont1==29 && color1>0){
                layLun5.setVisibility(View.VISIBLE);
                diaLun5_1.setBackgroundColor(temp5);
                diaLun5_2.setBackgroundColor(temp6);
            }
            if (cont1==30 && color1>0){
                layMar5.setVisibility(View.VISIBLE);
                diaMar5_1.setBackgroundColor(temp5);
                diaMar5_2.setBackgroundColor(temp6);
            }
            if (cont1==31 && color1>0){
                layMie5.setVisibility(View.VISIBLE);
                diaMie5_1.setBackgroundColor(temp5);
                diaMie5_2.setBackgroundColor(temp6);
            }
            if (cont1==32 && color1>0){
                layJue5.setVisibility(View.VISIBLE);
                diaJue5_1.setBackgroundColor(temp5);
                diaJue5_2.setBackgroundColor(temp6);
            }
            if (cont1==33 && color1>0){
                layVie5.setVisibility(View.VISIBLE);
                diaVie5_1.setBackgroundColor(temp5);
                diaVie5_2.setBackgroundColor(temp6);
            }
            if (cont1==34 && color1>0){
                laySab5.setVisibility(View.VISIBLE);
                diaSab5_1.setBackgroundColor(temp5);
                diaSab5_2.setBackgroundColor(temp6);
            }
            if (cont1==35 && color1>0){
                layDom6.setVisibility(View.VISIBLE);
                diaDom6_1.setBackgroundColor(temp5);
                diaDom6_2.setBackgroundColor(temp6);
            }
            if (cont1==36 && color1>0){
                layLun6.setVisibility(View.VISIBLE);
                diaLun6_1.setBackgroundColor(temp5);
                diaLun6_2.setBackgroundColor(temp6);
            }
            if (cont1==37 && color1>0){
                layMar6.setVisibility(View.VISIBLE);
                diaMar6_1.setBackgroundColor(temp5);
                diaMar6_2.setBackgroundColor(temp6);
            }
            if (cont1==38 && color1>0){
                layMie6.setVisibility(View.VISIBLE);
                diaMie6_1.setBackgroundColor(temp5);
                diaMie6_2.setBackgroundColor(temp6);
            }
            if (cont1==39 && color1>0){
                layJue6.setVisibility(View.VISIBLE);
                diaJue6_1.setBackgroundColor(temp5);
                diaJue6_2.setBackgroundColor(temp6);
            }
            if (cont1==40 && color1>0){
                layVie6.setVisibility(View.VISIBLE);
                diaVie6_1.setBackgroundColor(temp5);
                diaVie6_2.setBackgroundColor(temp6);
            }
            if (cont1==41 && color1>0){
                laySab6.setVisibility(View.VISIBLE);
                diaSab6_1.setBackgroundColor(temp5);
                diaSab6_2.setBackgroundColor(temp6);
            }

            // Moves to the next grid position. The loop ends after Sab6, index 41.
            cont1++;
        }
    }


    /**
     * Applies texto_fechas_clic to the selection, then rebuilds the list and the count. In mode
     * "1" a date not yet in texto_fechas is added unless it is before today, and a date already
     * there is removed. In mode "2" the selection becomes that one date. Both modes then split,
     * sort and display texto_fechas.
     */
    private void print_dias(){
        String[] fechas;
        String conteo="";
        if (trans.equals("1")) {
            // The toggle is skipped when no full date has been picked, as on the first call from
            // onCreate, where texto_fechas_clic is empty.
            if (texto_fechas_clic.length()>5) {
                // Membership is a substring test on the ";"-joined string. Each entry is a
                // ten-character date, and a window that crosses a ";" cannot equal one.
                if (texto_fechas.indexOf(texto_fechas_clic) == -1) {
                    // yyyy-MM-dd strings compare in date order, so a result below 0 means the
                    // picked day is earlier than date1. Today itself is accepted.
                    if (texto_fechas_clic.compareTo(date1)<0){
                        // The earlier date is not added, and the previous selection stays as it
                        // was. The message shows date1 as the limit.
                        Toast.makeText(getApplicationContext(), "No pueden programarse reservas en fechas anteriores a hoy. ("+date1+")", Toast.LENGTH_LONG).show();
                    }
                    else {
                        // New dates go to the end with their separator. Sorting happens later, at
                        // display time only, so texto_fechas keeps click order.
                        texto_fechas = texto_fechas + texto_fechas_clic + ";";
                    }
                } else {
                    // Adding ";" before replace removes the entry together with its separator, so
                    // taking B out of "A;B;" gives "A;". texto_fechas_clic keeps the trailing ";"
                    // until the next click overwrites it.
                    texto_fechas_clic = texto_fechas_clic + ";";
                    texto_fechas = texto_fechas.replace(texto_fechas_clic, "");
                }
            }
            // Repaints the green highlights so the clicked cell shows its new state straight away.
            pintar_colores1();
        }

        else if (trans.equals("2")) {
            // Mode "2" keeps exactly one date, replacing any earlier pick.
            texto_fechas=texto_fechas_clic+";";
            CharSequence text3="Fecha seleccionada: "+texto_fechas_clic;
            // The toast appears on every print_dias call in mode "2", including the first one from
            // onCreate.
            Toast.makeText(getApplicationContext(), text3, Toast.LENGTH_LONG).show();
        }

        // split drops the trailing empty piece, so "A;B;" gives two entries. An empty texto_fechas
        // still gives one empty entry, and the count below deals with it.
        fechas=texto_fechas.split(";");
        // Sorting the strings puts yyyy-MM-dd dates in calendar order for the list.
        Arrays.sort(fechas);
        print_listafechas=new ArrayList<String>(Arrays.asList(fechas));
        adapter=new ListViewAdapter_fechasCal(this, print_listafechas);
        lista_fechas.setAdapter(adapter);

        // A string shorter than five characters holds no full date, so the label reads 0 instead
        // of the 1 that the single empty entry would give.
        if (texto_fechas.length()<5){
            conteo="Fechas: "+"0";
        }
        else{
            conteo="Fechas: "+String.valueOf(fechas.length);
        }
        txtFechas.setText(conteo);

    }

    /**
     * In mode "1" each of the 42 cells turns green when the date built from its number appears in
     * texto_fechas, and its background is cleared otherwise. Every cell is rewritten on each call,
     * so no highlight from the previous month or year survives. In mode "2" nothing is changed.
     */
    private void pintar_colores1(){
        String temp="";
        String temp2="";
        int mes1 = 0;
        String mes2;
        // The month is padded the same way as in onClick, so the built dates have the stored form.
        mes1 = spinViewMes.getSelectedItemPosition() + 1;
        if (mes1 < 10) {
            mes2 = "0" + String.valueOf(mes1);
        }
        else{
            mes2=String.valueOf(mes1);
        }
        if (trans.equals("1")) {
            int cont1 = 0;
            // Same row-order walk as print_cuadros_fondo: index 0 is Dom1 and 41 is Sab6.
            while (cont1 < 42) {

                if (cont1 == 0) {
                    temp = diaDom1.getText().toString();
                }
                if (cont1 == 1) {
                    temp = diaLun1.getText().toString();
                }
                if (cont1 == 2) {
                    temp = diaMar1.getText().toString();
                }
                if (cont1 == 3) {
                    temp = diaMie1.getText().toString();
                }
                if (cont1 == 4) {
                    temp = diaJue1.getText().toString();
                }
                if (cont1 == 5) {
                    temp = diaVie1.getText().toString();
                }
                if (cont1 == 6) {
                    temp = diaSab1.getText().toString();
                }
                if (cont1 == 7) {
                    temp = diaDom2.getText().toString();
                }
                if (cont1 == 8) {
                    temp = diaLun2.getText().toString();
                }
                if (cont1 == 9) {
                    temp = diaMar2.getText().toString();
                }
                if (cont1 == 10) {
                    temp = diaMie2.getText().toString();
                }
                if (cont1 == 11) {
                    temp = diaJue2.getText().toString();
                }
                if (cont1 == 12) {
                    temp = diaVie2.getText().toString();
                }
                if (cont1 == 13) {
                    temp = diaSab2.getText().toString();
                }
                if (cont1 == 14) {
                    temp = diaDom3.getText().toString();
                }
                if (cont1 == 15) {
                    temp = diaLun3.getText().toString();
                }
                if (cont1 == 16) {
                    temp = diaMar3.getText().toString();
                }
                if (cont1 == 17) {
                    temp = diaMie3.getText().toString();
                }
                if (cont1 == 18) {
                    temp = diaJue3.getText().toString();
                }
                if (cont1 == 19) {
                    temp = diaVie3.getText().toString();
                }
                if (cont1 == 20) {
                    temp = diaSab3.getText().toString();
                }
                if (cont1 == 21) {
                    temp = diaDom4.getText().toString();
                }
                if (cont1 == 22) {
                    temp = diaLun4.getText().toString();
                }
                if (cont1 == 23) {
                    temp = diaMar4.getText().toString();
                }
                if (cont1 == 24) {
                    temp = diaMie4.getText().toString();
                }
                if (cont1 == 25) {
                    temp = diaJue4.getText().toString();
                }
                if (cont1 == 26) {
                    temp = diaVie4.getText().toString();
                }
                if (cont1 == 27) {
                    temp = diaSab4.getText().toString();
                }
                if (cont1 == 28) {
                    temp = diaDom5.getText().toString();
                }
                if (cont1 == 29) {
                    temp = diaLun5.getText().toString();
                }
                if (cont1 == 30) {
                    temp = diaMar5.getText().toString();
                }
                if (cont1 == 31) {
                    temp = diaMie5.getText().toString();
                }
                if (cont1 == 32) {
                    temp = diaJue5.getText().toString();
                }
                if (cont1 == 33) {
                    temp = diaVie5.getText().toString();
                }
                if (cont1 == 34) {
                    temp = diaSab5.getText().toString();
                }
                if (cont1 == 35) {
                    temp = diaDom6.getText().toString();
                }
                if (cont1 == 36) {
                    temp = diaLun6.getText().toString();
                }
                if (cont1 == 37) {
                    temp = diaMar6.getText().toString();
                }
                if (cont1 == 38) {
                    temp = diaMie6.getText().toString();
                }
                if (cont1 == 39) {
                    temp = diaJue6.getText().toString();
                }
                if (cont1 == 40) {
                    temp = diaVie6.getText().toString();
                }
                if (cont1 == 41) {
                    temp = diaSab6.getText().toString();
                }
                // Only one-character numbers are padded here. For row-1 cells that hold 0 or
                // negative numbers this produces strings no stored date contains.
                if (temp.length() == 1) {
                    temp2 = "0" + temp;
                } else {
                    temp2 = temp;
                }

                temp2 = campYear.getText().toString() + "-" + mes2 + "-" + temp2; //Formar fecha con el día de la casilla del calendario
                // Uses the same substring membership test as print_dias, so what is highlighted
                // matches what a click would treat as already selected.
                if (texto_fechas.indexOf(temp2)>-1) {
                    if (cont1==0){diaDom1.setBackgroundColor(0xFF52C92E);} // Fecha resaltada
                    if (cont1==1){diaLun1.setBackgroundColor(0xFF52C92E);}
                    if (cont1==2){diaMar1.setBackgroundColor(0xFF52C92E);}
                    if (cont1==3){diaMie1.setBackgroundColor(0xFF52C92E);}
                    if (cont1==4){diaJue1.setBackgroundColor(0xFF52C92E);}
                    if (cont1==5){diaVie1.setBackgroundColor(0xFF52C92E);}
                    if (cont1==6){diaSab1.setBackgroundColor(0xFF52C92E);}
                    if (cont1==7){diaDom2.setBackgroundColor(0xFF52C92E);}
                    if (cont1==8){diaLun2.setBackgroundColor(0xFF52C92E);}
                    if (cont1==9){diaMar2.setBackgroundColor(0xFF52C92E);}
                    if (cont1==10){diaMie2.setBackgroundColor(0xFF52C92E);}
                    if (cont1==11){diaJue2.setBackgroundColor(0xFF52C92E);}
                    if (cont1==12){diaVie2.setBackgroundColor(0xFF52C92E);}
                    if (cont1==13){diaSab2.setBackgroundColor(0xFF52C92E);}
                    if (cont1==14){diaDom3.setBackgroundColor(0xFF52C92E);}
                    if (cont1==15){diaLun3.setBackgroundColor(0xFF52C92E);}
                    if (cont1==16){diaMar3.setBackgroundColor(0xFF52C92E);}
                    if (cont1==17){diaMie3.setBackgroundColor(0xFF52C92E);}
                    if (cont1==18){diaJue3.setBackgroundColor(0xFF52C92E);}
                    if (cont1==19){diaVie3.setBackgroundColor(0xFF52C92E);}
                    if (cont1==20){diaSab3.setBackgroundColor(0xFF52C92E);}
                    if (cont1==21){diaDom4.setBackgroundColor(0xFF52C92E);}
                    if (cont1==22){diaLun4.setBackgroundColor(0xFF52C92E);}
                    if (cont1==23){diaMar4.setBackgroundColor(0xFF52C92E);}
                    if (cont1==24){diaMie4.setBackgroundColor(0xFF52C92E);}
                    if (cont1==25){diaJue4.setBackgroundColor(0xFF52C92E);}
                    if (cont1==26){diaVie4.setBackgroundColor(0xFF52C92E);}
                    if (cont1==27){diaSab4.setBackgroundColor(0xFF52C92E);}
                    if (cont1==28){diaDom5.setBackgroundColor(0xFF52C92E);}
                    if (cont1==29){diaLun5.setBackgroundColor(0xFF52C92E);}
                    if (cont1==30){diaMar5.setBackgroundColor(0xFF52C92E);}
                    if (cont1==31){diaMie5.setBackgroundColor(0xFF52C92E);}
                    if (cont1==32){diaJue5.setBackgroundColor(0xFF52C92E);}
                    if (cont1==33){diaVie5.setBackgroundColor(0xFF52C92E);}
                    if (cont1==34){diaSab5.setBackgroundColor(0xFF52C92E);}
                    if (cont1==35){diaDom6.setBackgroundColor(0xFF52C92E);}
                    if (cont1==36){diaLun6.setBackgroundColor(0xFF52C92E);}
                    if (cont1==37){diaMar6.setBackgroundColor(0xFF52C92E);}
                    if (cont1==38){diaMie6.setBackgroundColor(0xFF52C92E);}
                    if (cont1==39){diaJue6.setBackgroundColor(0xFF52C92E);}
                    if (cont1==40){diaVie6.setBackgroundColor(0xFF52C92E);}
                    if (cont1==41){diaSab6.setBackgroundColor(0xFF52C92E);}
                }

                else{
                    // 0x00FFFFFF has alpha 0, so the cell background becomes fully transparent
                    // rather than white.
                    if (cont1==0){diaDom1.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==1){diaLun1.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==2){diaMar1.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==3){diaMie1.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==4){diaJue1.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==5){diaVie1.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==6){diaSab1.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==7){diaDom2.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==8){diaLun2.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==9){diaMar2.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==10){diaMie2.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==11){diaJue2.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==12){diaVie2.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==13){diaSab2.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==14){diaDom3.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==15){diaLun3.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==16){diaMar3.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==17){diaMie3.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==18){diaJue3.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==19){diaVie3.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==20){diaSab3.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==21){diaDom4.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==22){diaLun4.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==23){diaMar4.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==24){diaMie4.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==25){diaJue4.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==26){diaVie4.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==27){diaSab4.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==28){diaDom5.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==29){diaLun5.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==30){diaMar5.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==31){diaMie5.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==32){diaJue5.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==33){diaVie5.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==34){diaSab5.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==35){diaDom6.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==36){diaLun6.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==37){diaMar6.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==38){diaMie6.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==39){diaJue6.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==40){diaVie6.setBackgroundColor(0x00FFFFFF);}
                    if (cont1==41){diaSab6.setBackgroundColor(0x00FFFFFF);}
                }

                // Advances to the next cell. All 42 are visited whatever the month length.
                cont1++;
            }
        }

    }

    /**
     * Rebuilds the grid for the spinner month and the campYear year. It fixes February's length,
     * computes the column of the 1st, writes consecutive numbers into all 42 cells starting from
     * that offset, and hides cells before the 1st or past the last day. In mode "1" it finishes by
     * drawing the count bars.
     */
    private void setDias() {
        // Rows 1, 5 and 6 are the only rows this method hides, so they are made visible first.
        // Rows 2 to 4 always hold numbers from at least 2 up to at most 28, which every month has.
        diaDom1.setVisibility(View.VISIBLE); diaLun1.setVisibility(View.VISIBLE); diaMar1.setVisibility(View.VISIBLE); diaMie1.setVisibility(View.VISIBLE); diaJue1.setVisibility(View.VISIBLE); diaVie1.setVisibility(View.VISIBLE); diaSab1.setVisibility(View.VISIBLE);
        diaDom5.setVisibility(View.VISIBLE); diaLun5.setVisibility(View.VISIBLE); diaMar5.setVisibility(View.VISIBLE); diaMie5.setVisibility(View.VISIBLE); diaJue5.setVisibility(View.VISIBLE); diaVie5.setVisibility(View.VISIBLE); diaSab5.setVisibility(View.VISIBLE);
        diaDom6.setVisibility(View.VISIBLE); diaLun6.setVisibility(View.VISIBLE); diaMar6.setVisibility(View.VISIBLE); diaMie6.setVisibility(View.VISIBLE); diaJue6.setVisibility(View.VISIBLE); diaVie6.setVisibility(View.VISIBLE); diaSab6.setVisibility(View.VISIBLE);

        campYear = (TextView) findViewById(R.id.CampoYear);
        Integer año1 = 0;
        Integer dia1 = 0;

        Integer ciclo1 = 0;

        // Reset to 28 first because maxDiaMes is a field: after a leap year, February would
        // otherwise keep 29.
        maxDiaMes[1] = 28;
        Integer año2 = Integer.parseInt(campYear.getText().toString());
        Integer cont4 = 0;
        // Leap rule: divisible by 4 and either not by 100 or also by 400. For 1900, %4 is 0, %100
        // is 0 and %400 is 300, so February stays 28. 2000 passes the %400 test and gets 29.
        cont4 = año2 % 4;

        if (cont4 == 0) {
            cont4 = año2 % 100;
            if (cont4 > 0) {

                maxDiaMes[1] = 29;
            } else {
                cont4 = año2 % 400;
                if (cont4 == 0) {

                    maxDiaMes[1] = 29;
                }
            }
        }


        // año1 becomes the offset from base year 2000 with ciclo1 6, or from base year 1900 with
        // ciclo1 0. Both values go into the dia1 sum.
        if (Integer.parseInt(campYear.getText().toString()) >= 2000) {
            año1 = Integer.parseInt(campYear.getText().toString()) - 2000;
            ciclo1 = 6;
        } else if (Integer.parseInt(campYear.getText().toString()) >= 1900) {
            // Years below 1900 pass neither test and keep año1 and ciclo1 at 0.
            año1 = Integer.parseInt(campYear.getText().toString()) - 1900;
            ciclo1 = 0;
        }

        /****************OBTENER DIA 0 *************************/
        // The año1 / 100 and año1 / 400 terms take back 2100, 2200 and 2300, which are not leap
        // years; before 2100 both are 0.
        dia1 = (valor_meses[spinViewMes.getSelectedItemPosition()]) + 1 + año1 + (año1 / 4) - (año1 / 100) + (año1 / 400) + ciclo1;
        // For January and February of a leap year the sum is one too high, because año1 / 4
        // already includes the current year, so 1 is taken off. From March on no correction
        // applies.
        if (spinViewMes.getSelectedItemPosition()<2){
            if (maxDiaMes[1]==29){
                dia1=dia1-1;
            }
        }

        /****************CALCULO MES DIA *******************/
        // Número que corresponde a la casilla del domingo de la primera semana (puede ser <1)
        int cont_27 = 1 - (dia1 % 7);

        // dia1 % 7 is the column of the 1st, with Dom as 0. For year 2001 at position 2: año1 1,
        // ciclo1 6 and valor_meses[2] 3 give dia1 = 3+1+1+0-0+0+6 = 11, and 11 % 7 is 4. cont_27
        // therefore starts at -3, Dom1..Mie1 get -3..0, and the 1 lands in Jue1.
        diaDom1.setText(String.valueOf(cont_27));
        // Row-1 cells holding 0 or less are hidden but keep their text, which the paint loops
        // still read.
        if (cont_27 < 1) {
            diaDom1.setVisibility(View.INVISIBLE);
        }
        cont_27++;
        diaLun1.setText(String.valueOf(cont_27));
        if (cont_27 < 1) {
            diaLun1.setVisibility(View.INVISIBLE);
        }
        cont_27++;
        diaMar1.setText(String.valueOf(cont_27));
        if (cont_27 < 1) {
            diaMar1.setVisibility(View.INVISIBLE);
        }
        cont_27++;
        diaMie1.setText(String.valueOf(cont_27));
        if (cont_27 < 1) {
            diaMie1.setVisibility(View.INVISIBLE);
        }
        cont_27++;
        diaJue1.setText(String.valueOf(cont_27));
        if (cont_27 < 1) {
            diaJue1.setVisibility(View.INVISIBLE);
        }
        cont_27++;
        diaVie1.setText(String.valueOf(cont_27));
        if (cont_27 < 1) {
            diaVie1.setVisibility(View.INVISIBLE);
        }
        cont_27++;
        diaSab1.setText(String.valueOf(cont_27));
        if (cont_27 < 1) {
            diaSab1.setVisibility(View.INVISIBLE);
        }
        cont_27++;

        // Rows 2 to 4 need no visibility check, since their numbers always fall between 2 and 28.
        diaDom2.setText(String.valueOf(cont_27));
        cont_27++;
        diaLun2.setText(String.valueOf(cont_27));
        cont_27++;
        diaMar2.setText(String.valueOf(cont_27));
        cont_27++;
        diaMie2.setText(String.valueOf(cont_27));
        cont_27++;
        diaJue2.setText(String.valueOf(cont_27));
        cont_27++;
        diaVie2.setText(String.valueOf(cont_27));
        cont_27++;
        diaSab2.setText(String.valueOf(cont_27));
        cont_27++;

        diaDom3.setText(String.valueOf(cont_27));
        cont_27++;
        diaLun3.setText(String.valueOf(cont_27));
        cont_27++;
        diaMar3.setText(String.valueOf(cont_27));
        cont_27++;
        diaMie3.setText(String.valueOf(cont_27));
        cont_27++;
        diaJue3.setText(String.valueOf(cont_27));
        cont_27++;
        diaVie3.setText(String.valueOf(cont_27));
        cont_27++;
        diaSab3.setText(String.valueOf(cont_27));
        cont_27++;

        diaDom4.setText(String.valueOf(cont_27));
        cont_27++;
        diaLun4.setText(String.valueOf(cont_27));
        cont_27++;
        diaMar4.setText(String.valueOf(cont_27));
        cont_27++;
        diaMie4.setText(String.valueOf(cont_27));
        cont_27++;
        diaJue4.setText(String.valueOf(cont_27));
        cont_27++;
        diaVie4.setText(String.valueOf(cont_27));
        cont_27++;
        diaSab4.setText(String.valueOf(cont_27));
        cont_27++;

        diaDom5.setText(String.valueOf(cont_27));
        // From row 5 on, numbers past maxDiaMes for the month are hidden. In a 30-day month the
        // cell holding 31 and every later cell disappear.
        if (maxDiaMes[spinViewMes.getSelectedItemPosition()] < cont_27) {
            diaDom5.setVisibility(View.INVISIBLE);
        }
        cont_27++;
        diaLun5.setText(String.valueOf(cont_27));
        if (maxDiaMes[spinViewMes.getSelectedItemPosition()] < cont_27) {
            diaLun5.setVisibility(View.INVISIBLE);
        }
        cont_27++;
        diaMar5.setText(String.valueOf(cont_27));
        if (maxDiaMes[spinViewMes.getSelectedItemPosition()] < cont_27) {
            diaMar5.setVisibility(View.INVISIBLE);
        }
        cont_27++;
        diaMie5.setText(String.valueOf(cont_27));
        if (maxDiaMes[spinViewMes.getSelectedItemPosition()] < cont_27) {
            diaMie5.setVisibility(View.INVISIBLE);
        }
        cont_27++;
        diaJue5.setText(String.valueOf(cont_27));
        if (maxDiaMes[spinViewMes.getSelectedItemPosition()] < cont_27) {
            diaJue5.setVisibility(View.INVISIBLE);
        }
        cont_27++;
        diaVie5.setText(String.valueOf(cont_27));
        if (maxDiaMes[spinViewMes.getSelectedItemPosition()] < cont_27) {
            diaVie5.setVisibility(View.INVISIBLE);
        }
        cont_27++;
        diaSab5.setText(String.valueOf(cont_27));
        if (maxDiaMes[spinViewMes.getSelectedItemPosition()] < cont_27) {
            diaSab5.setVisibility(View.INVISIBLE);
        }
        cont_27++;

        // Row 6 is needed when the month starts late. A 31-day month whose 1st is in the Sab
        // column starts Dom1 at -5, so Dom6 holds 30 and Lun6 holds 31.
        diaDom6.setText(String.valueOf(cont_27));
        if (maxDiaMes[spinViewMes.getSelectedItemPosition()] < cont_27) {
            diaDom6.setVisibility(View.INVISIBLE);
        }
        cont_27++;
        diaLun6.setText(String.valueOf(cont_27));
        if (maxDiaMes[spinViewMes.getSelectedItemPosition()] < cont_27) {
            diaLun6.setVisibility(View.INVISIBLE);
        }
        cont_27++;
        diaMar6.setText(String.valueOf(cont_27));
        if (maxDiaMes[spinViewMes.getSelectedItemPosition()] < cont_27) {
            diaMar6.setVisibility(View.INVISIBLE);
        }
        cont_27++;
        diaMie6.setText(String.valueOf(cont_27));
        if (maxDiaMes[spinViewMes.getSelectedItemPosition()] < cont_27) {
            diaMie6.setVisibility(View.INVISIBLE);
        }
        cont_27++;
        diaJue6.setText(String.valueOf(cont_27));
        if (maxDiaMes[spinViewMes.getSelectedItemPosition()] < cont_27) {
            diaJue6.setVisibility(View.INVISIBLE);
        }
        cont_27++;
        diaVie6.setText(String.valueOf(cont_27));
        if (maxDiaMes[spinViewMes.getSelectedItemPosition()] < cont_27) {
            diaVie6.setVisibility(View.INVISIBLE);
        }
        cont_27++;
        diaSab6.setText(String.valueOf(cont_27));
        if (maxDiaMes[spinViewMes.getSelectedItemPosition()] < cont_27) {
            diaSab6.setVisibility(View.INVISIBLE);
        }


        // print_cuadros_fondo reads the numbers written above, so it runs after them, and only in
        // mode "1".
        if (trans.equals("1")) {
            print_cuadros_fondo();
        }
    }





    /**
     * Passes straight to the superclass and adds no handling of its own.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back acts like cancel: an empty "result" with the mode number as the result code, so the
     * caller gets this screen's own code instead of RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("result","");
        setResult(Integer.parseInt(trans),returnIntent);
        finish();
    }
}
