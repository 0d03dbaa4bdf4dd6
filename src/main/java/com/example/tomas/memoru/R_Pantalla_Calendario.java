/*
 * Shows one month as a grid of 42 day cells (six rows, Sunday to Saturday) and hands the chosen
 * dates back to the activity that started it. The "trans" extra picks the mode. In "1", each tap
 * toggles a date in a semicolon-terminated list and refuses days before today, and coloured strips
 * under the cells count matching tokens. In "2", a tap replaces one date, preset from
 * "listafechas1". Spinner and year changes run setDias to renumber the cells, then pintar_colores1
 * to repaint from those texts. OK returns the dates under "result"; close and back return an empty
 * string.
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
import java.util.Date;

public class R_Pantalla_Calendario extends Activity implements View.OnClickListener{
    ListViewAdapter_fechasCal adapter;
    ListView lista_fechas;
    ArrayList<String> print_listafechas= new ArrayList<String>();
    /**
     * trans is the mode from the intent, "1" or "2", and is also parsed as the result code.
     * texto_fechas holds the selected dates as "yyyy-MM-dd;" entries, e.g.
     * "2024-03-15;2024-03-20;". texto_fechas_clic is the last tapped or preset date, without a
     * separator. date1 is today in the same format. listafechas_in is the preset date read for
     * mode 2.
     */
    String trans,texto_fechas="",texto_fechas_clic="",date1,listafechas_in="";
    int cont1=0,tipo_clic;
    /**
     * Space-separated tokens read by print_cuadros_fondo. A token "yyyy-MM-dd" adds one to a day's
     * first count, and "yyyy-MM-dda" adds one to both counts. Left empty, split gives a single
     * empty token that matches no cell, so every strip container stays hidden.
     */
    String fechas_reservadas_servidor="";
    /**
     * Token array rebuilt from fechas_reservadas_servidor on each print_cuadros_fondo call; it
     * only holds the result of the latest split.
     */
    String [] temp_fechas_serv;
    /**
     * Its selected position, 0 to 11, is the month everywhere in this class: position plus one
     * gives the month number, and the position itself indexes valor_meses and maxDiaMes.
     */
    private Spinner spinViewMes;
    /**
     * Display names for the spinner rows; their order must match valor_meses and maxDiaMes,
     * because all three are indexed by the same spinner position.
     */
    String [] meses1 = {"Enero","Febrero","Marzo","Abril","Mayo","Junio","Julio","Agosto","Septiembre","Octubre","Noviembre","Diciembre"};
    /**
     * The 42 tappable day cells, named by weekday column (Dom first, Sab last) and row 1 to 6.
     * setDias writes a number into every cell, including values outside the month such as -4 or
     * 33, and only hides those. Other methods read the text back to rebuild dates, so the text is
     * the only link between a cell and its date.
     */
    TextView diaDom1,diaDom2,diaDom3,diaDom4,diaDom5,diaDom6,
            diaLun1,diaLun2,diaLun3,diaLun4,diaLun5,diaLun6,
            diaMar1,diaMar2,diaMar3,diaMar4,diaMar5,diaMar6,
            diaMie1,diaMie2,diaMie3,diaMie4,diaMie5,diaMie6,
            diaJue1,diaJue2,diaJue3,diaJue4,diaJue5,diaJue6,
            diaVie1,diaVie2,diaVie3,diaVie4,diaVie5,diaVie6,
            diaSab1,diaSab2,diaSab3,diaSab4,diaSab5,diaSab6;
    /**
     * First coloured strip of each cell, tinted by print_cuadros_fondo from the count of all
     * matching tokens, plain and "a"-suffixed alike.
     */
    TextView diaDom1_1,diaDom2_1,diaDom3_1,diaDom4_1,diaDom5_1,diaDom6_1,
            diaLun1_1,diaLun2_1,diaLun3_1,diaLun4_1,diaLun5_1,diaLun6_1,
            diaMar1_1,diaMar2_1,diaMar3_1,diaMar4_1,diaMar5_1,diaMar6_1,
            diaMie1_1,diaMie2_1,diaMie3_1,diaMie4_1,diaMie5_1,diaMie6_1,
            diaJue1_1,diaJue2_1,diaJue3_1,diaJue4_1,diaJue5_1,diaJue6_1,
            diaVie1_1,diaVie2_1,diaVie3_1,diaVie4_1,diaVie5_1,diaVie6_1,
            diaSab1_1,diaSab2_1,diaSab3_1,diaSab4_1,diaSab5_1,diaSab6_1;
    /**
     * Second coloured strip of each cell, tinted by print_cuadros_fondo from the count of
     * "a"-suffixed tokens only.
     */
    TextView diaDom1_2,diaDom2_2,diaDom3_2,diaDom4_2,diaDom5_2,diaDom6_2,
            diaLun1_2,diaLun2_2,diaLun3_2,diaLun4_2,diaLun5_2,diaLun6_2,
            diaMar1_2,diaMar2_2,diaMar3_2,diaMar4_2,diaMar5_2,diaMar6_2,
            diaMie1_2,diaMie2_2,diaMie3_2,diaMie4_2,diaMie5_2,diaMie6_2,
            diaJue1_2,diaJue2_2,diaJue3_2,diaJue4_2,diaJue5_2,diaJue6_2,
            diaVie1_2,diaVie2_2,diaVie3_2,diaVie4_2,diaVie5_2,diaVie6_2,
            diaSab1_2,diaSab2_2,diaSab3_2,diaSab4_2,diaSab5_2,diaSab6_2;
    /**
     * Per-cell containers for the two strips; print_cuadros_fondo hides all of them and shows only
     * cells with at least one matching token.
     */
    LinearLayout layDom1,layDom2,layDom3,layDom4,layDom5,layDom6,
            layLun1,layLun2,layLun3,layLun4,layLun5,layLun6,
            layMar1,layMar2,layMar3,layMar4,layMar5,layMar6,
            layMie1,layMie2,layMie3,layMie4,layMie5,layMie6,
            layJue1,layJue2,layJue3,layJue4,layJue5,layJue6,
            layVie1,layVie2,layVie3,layVie4,layVie5,layVie6,
            laySab1,laySab2,laySab3,laySab4,laySab5,laySab6;
    /**
     * The only store of the current year, kept as text; every date built in this class
     * concatenates or parses this text, and the year buttons rewrite it.
     */
    TextView campYear;
    /**
     * One value per month, indexed by spinner position, added to the year term before the mod 7 in
     * setDias that decides which cell holds day 1.
     */
    Integer[] valor_meses = new Integer[] {0,3,3,6,1,4,6,2,5,0,3,5};
    /**
     * Days per month by spinner position. The February entry is shared state: setDias resets it to
     * 28 and raises it to 29 for a leap year before reading it, so it always reflects the year
     * last passed through setDias.
     */
    Integer [] maxDiaMes = new Integer[]{31,28,31,30,31,30,31,31,30,31,30,31};
    private TextView texto_help;
    /**
     * Shows the single chosen date; only print_dias writes it, and only in mode 2.
     */
    private TextView TextoDate;

    /**
     * Binds all cells, derives the starting year, month and selected date, wires listeners, and
     * seeds the selection through print_dias. The grid numbers are not written directly here;
     * setDias runs only from the spinner listener or the year buttons.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById below, since they all search this layout.
        setContentView(R.layout.r_pantalla_calendario);
        TextoDate=(TextView)findViewById(R.id.TextoDate);
        Intent f = getIntent();
        // Every method compares trans with equals and parses it as the result code, so the "trans"
        // extra must be present and numeric.
        trans=f.getStringExtra("trans");
        // Read only when trans is "2", and then it must be present: a date "yyyy-MM-dd", the
        // "Seleccione..." marker, or a string of 5 characters or fewer, which falls back to today.
        listafechas_in=f.getStringExtra("listafechas1");

        //layoutCuadroDias
        layDom1 =(LinearLayout)findViewById(R.id.layDom1);layDom2 =(LinearLayout)findViewById(R.id.layDom2);layDom3 =(LinearLayout)findViewById(R.id.layDom3);layDom4 =(LinearLayout)findViewById(R.id.layDom4);layDom5 =(LinearLayout)findViewById(R.id.layDom5);layDom6 =(LinearLayout)findViewById(R.id.layDom6);
        layLun1 =(LinearLayout)findViewById(R.id.layLun1);layLun2 =(LinearLayout)findViewById(R.id.layLun2);layLun3 =(LinearLayout)findViewById(R.id.layLun3);layLun4 =(LinearLayout)findViewById(R.id.layLun4);layLun5 =(LinearLayout)findViewById(R.id.layLun5);layLun6 =(LinearLayout)findViewById(R.id.layLun6);
        layMar1 =(LinearLayout)findViewById(R.id.layMar1);layMar2 =(LinearLayout)findViewById(R.id.layMar2);layMar3 =(LinearLayout)findViewById(R.id.layMar3);layMar4 =(LinearLayout)findViewById(R.id.layMar4);layMar5 =(LinearLayout)findViewById(R.id.layMar5);layMar6 =(LinearLayout)findViewById(R.id.layMar6);
        layMie1 =(LinearLayout)findViewById(R.id.layMie1);layMie2 =(LinearLayout)findViewById(R.id.layMie2);layMie3 =(LinearLayout)findViewById(R.id.layMie3);layMie4 =(LinearLayout)findViewById(R.id.layMie4);layMie5 =(LinearLayout)findViewById(R.id.layMie5);layMie6 =(LinearLayout)findViewById(R.id.layMie6);
        layJue1 =(LinearLayout)findViewById(R.id.layJue1);layJue2 =(LinearLayout)findViewById(R.id.layJue2);layJue3 =(LinearLayout)findViewById(R.id.layJue3);layJue4 =(LinearLayout)findViewById(R.id.layJue4);layJue5 =(LinearLayout)findViewById(R.id.layJue5);layJue6 =(LinearLayout)findViewById(R.id.layJue6);
        layVie1 =(LinearLayout)findViewById(R.id.layVie1);layVie2 =(LinearLayout)findViewById(R.id.layVie2);layVie3 =(LinearLayout)findViewById(R.id.layVie3);layVie4 =(LinearLayout)findViewById(R.id.layVie4);layVie5 =(LinearLayout)findViewById(R.id.layVie5);layVie6 =(LinearLayout)findViewById(R.id.layVie6);
        laySab1 =(LinearLayout)findViewById(R.id.laySab1);laySab2 =(LinearLayout)findViewById(R.id.laySab2);laySab3 =(LinearLayout)findViewById(R.id.laySab3);laySab4 =(LinearLayout)findViewById(R.id.laySab4);laySab5 =(LinearLayout)findViewById(R.id.laySab5);laySab6 =(LinearLayout)findViewById(R.id.laySab6);

        //primer campo
        diaDom1_1=(TextView)findViewById(R.id.textDom1_1);
        diaDom2_1=(TextView)findViewById(R.id.textDom2_1);
        diaDom3_1=(TextView)findViewById(R.id.textDom3_1);
        diaDom4_1=(TextView)findViewById(R.id.textDom4_1);
        diaDom5_1=(TextView)findViewById(R.id.textDom5_1);
        diaDom6_1=(TextView)findViewById(R.id.textDom6_1);
        diaLun1_1=(TextView)findViewById(R.id.textLun1_1);
        diaLun2_1=(TextView)findViewById(R.id.textLun2_1);
        diaLun3_1=(TextView)findViewById(R.id.textLun3_1);
        diaLun4_1=(TextView)findViewById(R.id.textLun4_1);
        diaLun5_1=(TextView)findViewById(R.id.textLun5_1);
        diaLun6_1=(TextView)findViewById(R.id.textLun6_1);
        diaMar1_1=(TextView)findViewById(R.id.textMar1_1);
        diaMar2_1=(TextView)findViewById(R.id.textMar2_1);
        diaMar3_1=(TextView)findViewById(R.id.textMar3_1);
        diaMar4_1=(TextView)findViewById(R.id.textMar4_1);
        diaMar5_1=(TextView)findViewById(R.id.textMar5_1);
        diaMar6_1=(TextView)findViewById(R.id.textMar6_1);
        diaMie1_1=(TextView)findViewById(R.id.textMie1_1);
        diaMie2_1=(TextView)findViewById(R.id.textMie2_1);
        diaMie3_1=(TextView)findViewById(R.id.textMie3_1);
        diaMie4_1=(TextView)findViewById(R.id.textMie4_1);
        diaMie5_1=(TextView)findViewById(R.id.textMie5_1);
        diaMie6_1=(TextView)findViewById(R.id.textMie6_1);
        diaJue1_1=(TextView)findViewById(R.id.textJue1_1);
        diaJue2_1=(TextView)findViewById(R.id.textJue2_1);
        diaJue3_1=(TextView)findViewById(R.id.textJue3_1);
        diaJue4_1=(TextView)findViewById(R.id.textJue4_1);
        diaJue5_1=(TextView)findViewById(R.id.textJue5_1);
        diaJue6_1=(TextView)findViewById(R.id.textJue6_1);
        diaVie1_1=(TextView)findViewById(R.id.textVie1_1);
        diaVie2_1=(TextView)findViewById(R.id.textVie2_1);
        diaVie3_1=(TextView)findViewById(R.id.textVie3_1);
        diaVie4_1=(TextView)findViewById(R.id.textVie4_1);
        diaVie5_1=(TextView)findViewById(R.id.textVie5_1);
        diaVie6_1=(TextView)findViewById(R.id.textVie6_1);
        diaSab1_1=(TextView)findViewById(R.id.textSab1_1);
        diaSab2_1=(TextView)findViewById(R.id.textSab2_1);
        diaSab3_1=(TextView)findViewById(R.id.textSab3_1);
        diaSab4_1=(TextView)findViewById(R.id.textSab4_1);
        diaSab5_1=(TextView)findViewById(R.id.textSab5_1);
        diaSab6_1=(TextView)findViewById(R.id.textSab6_1);

        //segundo campo
        diaDom1_2=(TextView)findViewById(R.id.textDom1_2);
        diaDom2_2=(TextView)findViewById(R.id.textDom2_2);
        diaDom3_2=(TextView)findViewById(R.id.textDom3_2);
        diaDom4_2=(TextView)findViewById(R.id.textDom4_2);
        diaDom5_2=(TextView)findViewById(R.id.textDom5_2);
        diaDom6_2=(TextView)findViewById(R.id.textDom6_2);
        diaLun1_2=(TextView)findViewById(R.id.textLun1_2);
        diaLun2_2=(TextView)findViewById(R.id.textLun2_2);
        diaLun3_2=(TextView)findViewById(R.id.textLun3_2);
        diaLun4_2=(TextView)findViewById(R.id.textLun4_2);
        diaLun5_2=(TextView)findViewById(R.id.textLun5_2);
        diaLun6_2=(TextView)findViewById(R.id.textLun6_2);
        diaMar1_2=(TextView)findViewById(R.id.textMar1_2);
        diaMar2_2=(TextView)findViewById(R.id.textMar2_2);
        diaMar3_2=(TextView)findViewById(R.id.textMar3_2);
        diaMar4_2=(TextView)findViewById(R.id.textMar4_2);
        diaMar5_2=(TextView)findViewById(R.id.textMar5_2);
        diaMar6_2=(TextView)findViewById(R.id.textMar6_2);
        diaMie1_2=(TextView)findViewById(R.id.textMie1_2);
        diaMie2_2=(TextView)findViewById(R.id.textMie2_2);
        diaMie3_2=(TextView)findViewById(R.id.textMie3_2);
        diaMie4_2=(TextView)findViewById(R.id.textMie4_2);
        diaMie5_2=(TextView)findViewById(R.id.textMie5_2);
        diaMie6_2=(TextView)findViewById(R.id.textMie6_2);
        diaJue1_2=(TextView)findViewById(R.id.textJue1_2);
        diaJue2_2=(TextView)findViewById(R.id.textJue2_2);
        diaJue3_2=(TextView)findViewById(R.id.textJue3_2);
        diaJue4_2=(TextView)findViewById(R.id.textJue4_2);
        diaJue5_2=(TextView)findViewById(R.id.textJue5_2);
        diaJue6_2=(TextView)findViewById(R.id.textJue6_2);
        diaVie1_2=(TextView)findViewById(R.id.textVie1_2);
        diaVie2_2=(TextView)findViewById(R.id.textVie2_2);
        diaVie3_2=(TextView)findViewById(R.id.textVie3_2);
        diaVie4_2=(TextView)findViewById(R.id.textVie4_2);
        diaVie5_2=(TextView)findViewById(R.id.textVie5_2);
        diaVie6_2=(TextView)findViewById(R.id.textVie6_2);
        diaSab1_2=(TextView)findViewById(R.id.textSab1_2);
        diaSab2_2=(TextView)findViewById(R.id.textSab2_2);
        diaSab3_2=(TextView)findViewById(R.id.textSab3_2);
        diaSab4_2=(TextView)findViewById(R.id.textSab4_2);
        diaSab5_2=(TextView)findViewById(R.id.textSab5_2);
        diaSab6_2=(TextView)findViewById(R.id.textSab6_2);

        //clickable
        diaDom1=(TextView)findViewById(R.id.textDom1);
        diaDom2=(TextView)findViewById(R.id.textDom2);
        diaDom3=(TextView)findViewById(R.id.textDom3);
        diaDom4=(TextView)findViewById(R.id.textDom4);
        diaDom5=(TextView)findViewById(R.id.textDom5);
        diaDom6=(TextView)findViewById(R.id.textDom6);
        diaLun1=(TextView)findViewById(R.id.textLun1);
        diaLun2=(TextView)findViewById(R.id.textLun2);
        diaLun3=(TextView)findViewById(R.id.textLun3);
        diaLun4=(TextView)findViewById(R.id.textLun4);
        diaLun5=(TextView)findViewById(R.id.textLun5);
        diaLun6=(TextView)findViewById(R.id.textLun6);
        diaMar1=(TextView)findViewById(R.id.textMar1);
        diaMar2=(TextView)findViewById(R.id.textMar2);
        diaMar3=(TextView)findViewById(R.id.textMar3);
        diaMar4=(TextView)findViewById(R.id.textMar4);
        diaMar5=(TextView)findViewById(R.id.textMar5);
        diaMar6=(TextView)findViewById(R.id.textMar6);
        diaMie1=(TextView)findViewById(R.id.textMie1);
        diaMie2=(TextView)findViewById(R.id.textMie2);
        diaMie3=(TextView)findViewById(R.id.textMie3);
        diaMie4=(TextView)findViewById(R.id.textMie4);
        diaMie5=(TextView)findViewById(R.id.textMie5);
        diaMie6=(TextView)findViewById(R.id.textMie6);
        diaJue1=(TextView)findViewById(R.id.textJue1);
        diaJue2=(TextView)findViewById(R.id.textJue2);
        diaJue3=(TextView)findViewById(R.id.textJue3);
        diaJue4=(TextView)findViewById(R.id.textJue4);
        diaJue5=(TextView)findViewById(R.id.textJue5);
        diaJue6=(TextView)findViewById(R.id.textJue6);
        diaVie1=(TextView)findViewById(R.id.textVie1);
        diaVie2=(TextView)findViewById(R.id.textVie2);
        diaVie3=(TextView)findViewById(R.id.textVie3);
        diaVie4=(TextView)findViewById(R.id.textVie4);
        diaVie5=(TextView)findViewById(R.id.textVie5);
        diaVie6=(TextView)findViewById(R.id.textVie6);
        diaSab1=(TextView)findViewById(R.id.textSab1);
        diaSab2=(TextView)findViewById(R.id.textSab2);
        diaSab3=(TextView)findViewById(R.id.textSab3);
        diaSab4=(TextView)findViewById(R.id.textSab4);
        diaSab5=(TextView)findViewById(R.id.textSab5);
        diaSab6=(TextView)findViewById(R.id.textSab6);



        // The fixed-width yyyy-MM-dd pattern makes plain string comparison follow date order,
        // which print_dias relies on when it compares a tapped date with date1.
        SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyy-MM-dd"); //a string
        long mDate2=System.currentTimeMillis();//Ticks
        Date mDate1 = new Date(mDate2);//fecha
        // date1 is set once when the screen opens and stays the lower bound for mode 1 taps for as
        // long as the screen is open.
        date1 = formatoFecha.format(mDate1); //obtencion de fecha en formato (yyyy-MM-dd)

        // Default split feeding the spinner month and the year field; it is replaced only when a
        // usable preset date arrives in mode 2.
        String[ ] date1b=date1.split("-"); //separo la fecha actual (por si no hay fecha de entrada)

        // Picks the initial selected date: a preset longer than 5 characters in mode 2, otherwise
        // today. Example: mode 2 with "2024-03-15" gives date1b ["2024","03","15"], so the spinner
        // opens on March and the year field on 2024.
        if (trans.equals("2") && listafechas_in.length()>5) {
                // This marker passes the length test, so it is caught here and treated like no
                // preset: today is selected and the grid opens on the current month.
                if (listafechas_in.equals("Seleccione...")){
                    texto_fechas_clic=date1; //uso la fecha actual entonces
                } else {
                    // The preset must be yyyy-MM-dd, because its second part is parsed for the
                    // spinner month and its first part becomes the year text.
                    date1b=listafechas_in.split("-"); //separo la fecha completa
                    texto_fechas_clic=listafechas_in;
                }
        } else {
            texto_fechas_clic=date1; //hoy
        }

        View layLabelsFechas1 = findViewById(R.id.layLabelsFechas1);
        // The label row appears only in the multi-date mode; GONE in mode 2 also removes the space
        // it would take.
        if (trans.equals("1")) {
            layLabelsFechas1.setVisibility(View.VISIBLE);
        } else {
            layLabelsFechas1.setVisibility(View.GONE);
        }

        spinViewMes = (Spinner) findViewById(R.id.spinnerMes);
        // This local adapter shadows the field of the same name; it only maps meses1 into the
        // spinner rows.
        ArrayAdapter<String> adapter =new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,android.R.id.text1,meses1);
        spinViewMes.setAdapter(adapter);
        // The month text is converted to a zero-based position, e.g. "03" parses to 3 and selects
        // position 2, March.
        spinViewMes.setSelection(Integer.parseInt(date1b[1])-1);

        //Botones y campo del año
        findViewById(R.id.boton_CAL_Date_ok).setOnClickListener(this);findViewById(R.id.Texto_CAL_Date_ok).setOnClickListener(this);
        // OK and close can each be tapped through a button or its text label, and onClick treats
        // the two ids of a pair the same way.
        findViewById(R.id.boton_CAL_Date_close).setOnClickListener(this); findViewById(R.id.Texto_CAL_Date_Close).setOnClickListener(this);
        findViewById(R.id.botonYearMas).setOnClickListener(this);findViewById(R.id.botonYearMenos).setOnClickListener(this);

        campYear =(TextView)findViewById(R.id.CampoYear);
        // The year field is seeded from the same split as the month, so both come from today or
        // both from the preset.
        campYear.setText(date1b[0]); //ano
        //click
        findViewById(R.id.textDom1).setOnClickListener(this);findViewById(R.id.textDom2).setOnClickListener(this);findViewById(R.id.textDom3).setOnClickListener(this);findViewById(R.id.textDom4).setOnClickListener(this);findViewById(R.id.textDom5).setOnClickListener(this);findViewById(R.id.textDom6).setOnClickListener(this);
        // Every day cell shares this activity as listener, so onClick identifies the tapped cell
        // by view id and reads its day number from the cell text.
        findViewById(R.id.textLun1).setOnClickListener(this);findViewById(R.id.textLun2).setOnClickListener(this);findViewById(R.id.textLun3).setOnClickListener(this);findViewById(R.id.textLun4).setOnClickListener(this);findViewById(R.id.textLun5).setOnClickListener(this);findViewById(R.id.textLun6).setOnClickListener(this);
        findViewById(R.id.textMar1).setOnClickListener(this);findViewById(R.id.textMar2).setOnClickListener(this);findViewById(R.id.textMar3).setOnClickListener(this);findViewById(R.id.textMar4).setOnClickListener(this);findViewById(R.id.textMar5).setOnClickListener(this);findViewById(R.id.textMar6).setOnClickListener(this);
        findViewById(R.id.textMie1).setOnClickListener(this);findViewById(R.id.textMie2).setOnClickListener(this);findViewById(R.id.textMie3).setOnClickListener(this);findViewById(R.id.textMie4).setOnClickListener(this);findViewById(R.id.textMie5).setOnClickListener(this);findViewById(R.id.textMie6).setOnClickListener(this);
        findViewById(R.id.textJue1).setOnClickListener(this);findViewById(R.id.textJue2).setOnClickListener(this);findViewById(R.id.textJue3).setOnClickListener(this);findViewById(R.id.textJue4).setOnClickListener(this);findViewById(R.id.textJue5).setOnClickListener(this);findViewById(R.id.textJue6).setOnClickListener(this);
        findViewById(R.id.textVie1).setOnClickListener(this);findViewById(R.id.textVie2).setOnClickListener(this);findViewById(R.id.textVie3).setOnClickListener(this);findViewById(R.id.textVie4).setOnClickListener(this);findViewById(R.id.textVie5).setOnClickListener(this);findViewById(R.id.textVie6).setOnClickListener(this);
        findViewById(R.id.textSab1).setOnClickListener(this);findViewById(R.id.textSab2).setOnClickListener(this);findViewById(R.id.textSab3).setOnClickListener(this);findViewById(R.id.textSab4).setOnClickListener(this);findViewById(R.id.textSab5).setOnClickListener(this);findViewById(R.id.textSab6).setOnClickListener(this);

        // Reruns the renumbering and the repaint each time the month changes; the year buttons in
        // onClick run the same pair in the same order.
        spinViewMes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            { /* Cada vez que seleccione uno el valor del mes, se actualizan las celdas de los dias. */
                // setDias must come first: pintar_colores1 rebuilds each cell's date from the
                // texts that setDias writes, and in mode 1 setDias also redraws the strips.
                setDias();
                pintar_colores1();
            }
            // Nothing is redrawn when the selection is cleared; the grid keeps its last month.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // Seeds the selection before any tap. In mode 1, texto_fechas_clic is today, which is not
        // yet listed and not before date1, so texto_fechas becomes today plus ";". In mode 2,
        // TextoDate shows the preset or today.
        print_dias();
    }

    /**
     * Dispatches on the id of the tapped view. OK returns the result and finishes. The year
     * buttons step the year and redraw. Close returns an empty result. Anything else is taken as a
     * day cell whose date becomes texto_fechas_clic.
     */
    @Override
    public void onClick(View arg0) {
        View boton_more = findViewById(R.id.botonYearMas);
        View boton_minus = findViewById(R.id.botonYearMenos);
        Integer counterYear=0;
        // Spinner position 0 to 11 plus one gives the calendar month used in the built date.
        Integer mesnum= spinViewMes.getSelectedItemPosition()+1;//mas uno (el array empieza en 0)
        String mesSel="";
        // Pads to two digits so built dates keep the yyyy-MM-dd width that matching and comparison
        // rely on; e.g. position 2 gives "03" and position 10 gives "11".
        if (mesnum<10) mesSel="0"+String.valueOf(mesnum);else mesSel=String.valueOf(mesnum);
        // Each check looks the view up again and takes its id, which equals the tapped view's id
        // only for that button or its label.
        if (arg0.getId()== findViewById(R.id.boton_CAL_Date_ok).getId() || arg0.getId()== findViewById(R.id.Texto_CAL_Date_ok).getId()) { //aceptar datos
            Intent i= new Intent();
            if (trans.equals("1")) {
                // Every entry has at least 11 characters, so a length over 5 just means the list
                // is non-empty. Example: two taps leave "2024-03-15;2024-03-20;", which is
                // returned as is, trailing semicolon included.
                if (texto_fechas.length()>5) {
                    i.putExtra("result", texto_fechas);
                } else {
                    i.putExtra("result", "");
                }
            } else if (trans.equals("2")) {
                // Mode 2 returns one date without a separator: the last tapped day, or else the
                // preset, or else today.
                i.putExtra("result", texto_fechas_clic);
            }
            // The result code is the mode number, 1 or 2, not RESULT_OK. Close and back send the
            // same code with an empty "result", and in mode 1 confirming with no dates selected
            // also sends an empty string.
            setResult(Integer.parseInt(trans), i);
            finish();
        } else if (arg0.getId()== findViewById(R.id.botonYearMas).getId()) { //mas
            // Upper bound: from 2999 the year becomes 3000 and the plus button is disabled. Both
            // bounds are matched by exact text, so they act only when stepping passes through them
            // one year at a time.
            if (campYear.getText().toString().equals("2999")) {
                boton_more.setEnabled(false); campYear.setText("3000"); //el maximo es 3000
            } else if(campYear.getText().toString().equals("1900")) { //el minimo es 1900
                // Stepping up from the lower bound re-enables the minus button, which was disabled
                // on reaching 1900.
                boton_minus.setEnabled(true); campYear.setText("1901");
            } else {
                // Ordinary step: parse the text, add one and write it back, e.g. "2024" becomes
                // "2025".
                counterYear=Integer.parseInt(campYear.getText().toString());
                counterYear =counterYear+1;
                campYear.setText(String.valueOf(counterYear));
            }
            // The year changed, so the grid is renumbered before the highlights are repainted, in
            // the same order as the spinner listener.
            setDias();
            pintar_colores1();
        } else if (arg0.getId()== findViewById(R.id.botonYearMenos).getId()) { //menos
            // Lower bound: from 1901 the year becomes 1900 and the minus button is disabled.
            if (campYear.getText().toString().equals("1901")) {
                boton_minus.setEnabled(false); campYear.setText("1900"); //el minimo es 1900
            } else if(campYear.getText().toString().equals("3000")) { //el maximo es 3000
                // Stepping down from the upper bound re-enables the plus button, which was
                // disabled at 3000.
                boton_more.setEnabled(true); campYear.setText("2999");
            } else {
                counterYear=Integer.parseInt(campYear.getText().toString());
                counterYear =counterYear-1;
                campYear.setText(String.valueOf(counterYear));
            }
            setDias();
            pintar_colores1();
        } else if (arg0.getId()== findViewById(R.id.boton_CAL_Date_close).getId() || arg0.getId()== findViewById(R.id.Texto_CAL_Date_Close).getId()) { //cerrar
            Intent i= new Intent();
            i.putExtra("result", "");
            setResult(Integer.parseInt(trans), i);
            finish();
        }else { //click en un cuadradito de dia!
                String dia_clic = "";
                if (arg0.getId() == findViewById(R.id.textDom1).getId()) {
                    // Example: in March 2024 with "5" in this cell, dia_clic becomes "05" and
                    // texto_fechas_clic becomes "2024-03-05".
                    dia_clic = diaDom1.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic;print_dias();}
                else if (arg0.getId() == findViewById(R.id.textDom2).getId()) {
                    dia_clic = diaDom2.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textDom3).getId()) {
                    dia_clic = diaDom3.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textDom4).getId()) {
                    dia_clic = diaDom4.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textDom5).getId()) {
                    dia_clic = diaDom5.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textDom6).getId()) {
                    dia_clic = diaDom6.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textLun1).getId()) {
                    dia_clic = diaLun1.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textLun2).getId()) {
                    dia_clic = diaLun2.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textLun3).getId()) {
                    dia_clic = diaLun3.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textLun4).getId()) {
                    dia_clic = diaLun4.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textLun5).getId()) {
                    dia_clic = diaLun5.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textLun6).getId()) {
                    dia_clic = diaLun6.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textMar1).getId()) {
                    dia_clic = diaMar1.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textMar2).getId()) {
                    dia_clic = diaMar2.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textMar3).getId()) {
                    dia_clic = diaMar3.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textMar4).getId()) {
                    dia_clic = diaMar4.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textMar5).getId()) {
                    dia_clic = diaMar5.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textMar6).getId()) {
                    dia_clic = diaMar6.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textMie1).getId()) {
                    dia_clic = diaMie1.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textMie2).getId()) {
                    dia_clic = diaMie2.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textMie3).getId()) {
                    dia_clic = diaMie3.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textMie4).getId()) {
                    dia_clic = diaMie4.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textMie5).getId()) {
                    dia_clic = diaMie5.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textMie6).getId()) {
                    dia_clic = diaMie6.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textJue1).getId()) {
                    dia_clic = diaJue1.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textJue2).getId()) {
                    dia_clic = diaJue2.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textJue3).getId()) {
                    dia_clic = diaJue3.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textJue4).getId()) {
                    dia_clic = diaJue4.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textJue5).getId()) {
                    dia_clic = diaJue5.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textJue6).getId()) {
                    dia_clic = diaJue6.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textVie1).getId()) {
                    dia_clic = diaVie1.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textVie2).getId()) {
                    dia_clic = diaVie2.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textVie3).getId()) {
                    dia_clic = diaVie3.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textVie4).getId()) {
                    dia_clic = diaVie4.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textVie5).getId()) {
                    dia_clic = diaVie5.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textVie6).getId()) {
                    dia_clic = diaVie6.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textSab1).getId()) {
                    dia_clic = diaSab1.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textSab2).getId()) {
                    dia_clic = diaSab2.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textSab3).getId()) {
                    dia_clic = diaSab3.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textSab4).getId()) {
                    dia_clic = diaSab4.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic;
                    print_dias();
                }
                else if (arg0.getId() == findViewById(R.id.textSab5).getId()) {
                    dia_clic = diaSab5.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic; print_dias();}
                else if (arg0.getId() == findViewById(R.id.textSab6).getId()) {
                    dia_clic = diaSab6.getText().toString(); if (dia_clic.length()==1) dia_clic="0"+dia_clic;
                    texto_fechas_clic = campYear.getText().toString()+"-" + mesSel+"-" + dia_clic;
                    print_dias();
                }
        }
    }

    /**
     * Redraws the two coloured strips under every cell from fechas_reservadas_servidor for the
     * shown month. It is called only from setDias in mode 1, after the cell texts have been
     * rewritten, because it rebuilds each cell's date from its text.
     */
    private void print_cuadros_fondo(){

        cont1=0;
        // Splits on single spaces. Matching below is exact token equality, so any empty tokens
        // left by adjacent spaces match nothing.
        temp_fechas_serv = fechas_reservadas_servidor.split(" ");
        String anoMes="";
        // Builds the "yyyy-MM-" prefix shared by all cells of the month; e.g. year "2024" and
        // position 2 give "2024-03-".
        Integer mesNumerico= spinViewMes.getSelectedItemPosition()+1;//mas uno (el array empieza en 0)
        if (mesNumerico<10) {
            anoMes=campYear.getText().toString()+"-"+"0"+String.valueOf(mesNumerico)+"-"; //ano y mes+ "-"
        } else {
            anoMes=campYear.getText().toString()+"-"+String.valueOf(mesNumerico)+"-"; //ano y mes+ "-"
        }
            //ocultar todos los cuadrados de fondo y luego mostrar los que corresponde
        layDom1.setVisibility(View.INVISIBLE);
        // All containers are hidden first, so a cell shown for the previous month or year does not
        // stay visible when its new date has no tokens.
        layDom2.setVisibility(View.INVISIBLE);
        layDom3.setVisibility(View.INVISIBLE);
        layDom4.setVisibility(View.INVISIBLE);
        layDom5.setVisibility(View.INVISIBLE);
        layDom6.setVisibility(View.INVISIBLE);
        layLun1.setVisibility(View.INVISIBLE);
        layLun2.setVisibility(View.INVISIBLE);
        layLun3.setVisibility(View.INVISIBLE);
        layLun4.setVisibility(View.INVISIBLE);
        layLun5.setVisibility(View.INVISIBLE);
        layLun6.setVisibility(View.INVISIBLE);
        layMar1.setVisibility(View.INVISIBLE);
        layMar2.setVisibility(View.INVISIBLE);
        layMar3.setVisibility(View.INVISIBLE);
        layMar4.setVisibility(View.INVISIBLE);
        layMar5.setVisibility(View.INVISIBLE);
        layMar6.setVisibility(View.INVISIBLE);
        layMie1.setVisibility(View.INVISIBLE);
        layMie2.setVisibility(View.INVISIBLE);
        layMie3.setVisibility(View.INVISIBLE);
        layMie4.setVisibility(View.INVISIBLE);
        layMie5.setVisibility(View.INVISIBLE);
        layMie6.setVisibility(View.INVISIBLE);
        layJue1.setVisibility(View.INVISIBLE);
        layJue2.setVisibility(View.INVISIBLE);
        layJue3.setVisibility(View.INVISIBLE);
        layJue4.setVisibility(View.INVISIBLE);
        layJue5.setVisibility(View.INVISIBLE);
        layJue6.setVisibility(View.INVISIBLE);
        layVie1.setVisibility(View.INVISIBLE);
        layVie2.setVisibility(View.INVISIBLE);
        layVie3.setVisibility(View.INVISIBLE);
        layVie4.setVisibility(View.INVISIBLE);
        layVie5.setVisibility(View.INVISIBLE);
        layVie6.setVisibility(View.INVISIBLE);
        laySab1.setVisibility(View.INVISIBLE);
        laySab2.setVisibility(View.INVISIBLE);
        laySab3.setVisibility(View.INVISIBLE);
        laySab4.setVisibility(View.INVISIBLE);
        laySab5.setVisibility(View.INVISIBLE);
        laySab6.setVisibility(View.INVISIBLE);

        String dia= "";
        // Both colours start grey and are reassigned for every cell inside the loop, so no value
        // carries over from the previous cell.
        int colorReserva=Color.rgb(190, 190, 190),colorAlmuerzo=Color.rgb(190, 190, 190);
        //recorremos las 42 celdas
        for (int i=0;i<(8*6)-6;i++) {
            if (i==0) dia=diaDom1.getText().toString();
            if (i==1) dia=diaLun1.getText().toString();
            if (i==2) dia=diaMar1.getText().toString();
            if (i==3) dia=diaMie1.getText().toString();
            if (i==4) dia=diaJue1.getText().toString();
            if (i==5) dia=diaVie1.getText().toString();
            if (i==6) dia=diaSab1.getText().toString();

            if (i==7) dia=diaDom2.getText().toString();
            if (i==8) dia=diaLun2.getText().toString();
            if (i==9) dia=diaMar2.getText().toString();
            if (i==10) dia=diaMie2.getText().toString();
            if (i==11) dia=diaJue2.getText().toString();
            if (i==12) dia=diaVie2.getText().toString();
            if (i==13) dia=diaSab2.getText().toString();

            if (i==14) dia=diaDom3.getText().toString();
            if (i==15) dia=diaLun3.getText().toString();
            if (i==16) dia=diaMar3.getText().toString();
            if (i==17) dia=diaMie3.getText().toString();
            if (i==18) dia=diaJue3.getText().toString();
            if (i==19) dia=diaVie3.getText().toString();
            if (i==20) dia=diaSab3.getText().toString();

            if (i==21) dia=diaDom4.getText().toString();
            if (i==22) dia=diaLun4.getText().toString();
            if (i==23) dia=diaMar4.getText().toString();
            if (i==24) dia=diaMie4.getText().toString();
            if (i==25) dia=diaJue4.getText().toString();
            if (i==26) dia=diaVie4.getText().toString();
            if (i==27) dia=diaSab4.getText().toString();

            if (i==28) dia=diaDom5.getText().toString();
            if (i==29) dia=diaLun5.getText().toString();
            if (i==30) dia=diaMar5.getText().toString();
            if (i==31) dia=diaMie5.getText().toString();
            if (i==32) dia=diaJue5.getText().toString();
            if (i==33) dia=diaVie5.getText().toString();
            if (i==34) dia=diaSab5.getText().toString();

            if (i==35) dia=diaDom6.getText().toString();
            if (i==36) dia=diaLun6.getText().toString();
            if (i==37) dia=diaMar6.getText().toString();
            if (i==38) dia=diaMie6.getText().toString();
            if (i==39) dia=diaJue6.getText().toString();
            if (i==40) dia=diaVie6.getText().toString();
            if (i==41) dia=diaSab6.getText().toString();

            // Pads one-digit days so the key matches tokens like "2024-03-05". Out-of-month texts
            // such as "-4" or "33" already have two characters and build keys that no valid date
            // token has.
            if (dia.length()<2) dia="0"+dia; //2 caracteres para el dia

            // Both counts restart for each cell: contador1 counts every matching token, contador2
            // only the "a"-suffixed ones.
            int contador1 = 0; int contador2 = 0; //para reservas y almuerzos
            // Each matching token adds one, so repeated tokens for a day raise its counts.
            // Example: "2024-03-05 2024-03-05a 2024-03-05a" gives contador1 3 and contador2 2 for
            // day 05.
            for (int y=0;y<temp_fechas_serv.length;y++) { //busco la cadena AAAA-MM-DD o AAAA-MM-DDa (almuerzo)
                if (temp_fechas_serv[y].equals(anoMes+dia)) contador1++;
                if (temp_fechas_serv[y].equals(anoMes+dia+"a")){
                    contador1++;contador2++;
                }
            }

            // Maps contador1 to a colour: grey for 0, then separate steps for 1 and 2, a shared
            // value for 3 and 4, and a last step for 5 or more. The example above, with 3, gets
            // rgb(255,128,0).
            if (contador1==0) {colorReserva=Color.rgb(190, 190, 190);} //no hay reserva
            else if (contador1==1) {colorReserva=Color.rgb(255, 255, 0);} //1 reserva
            else if (contador1==2) {colorReserva=Color.rgb(255, 192, 0);} //2 reservas
            else if (contador1==3) {colorReserva=Color.rgb(255, 128, 0);} //3 reservas
            else if (contador1==4) {colorReserva=Color.rgb(255, 128, 0);} //4 reservas
            else {colorReserva=Color.rgb(255, 64, 0);} //5 o mas reservas

            // Same scale for contador2, in the blue range; the example above, with 2, gets
            // rgb(0,128,255).
            if (contador2==0) {colorAlmuerzo=Color.rgb(190, 190, 190);} //no hay almuerzos
            else if (contador2==1) {colorAlmuerzo=Color.rgb(0, 192, 255);} //1 almuerzo
            else if (contador2==2) {colorAlmuerzo=Color.rgb(0, 128, 255);} //2 almuerzos
            else if (contador2==3) {colorAlmuerzo=Color.rgb(0, 0, 255);} //3 almuerzos
            else if (contador2==4) {colorAlmuerzo=Color.rgb(0, 0, 255);} //4 almuerzos
            else {colorAlmuerzo=Color.rgb(0, 0, 128);} //5 o mas almuerzos

            // A cell is shown only when contador1 is above 0. Every "a" token raises both counts,
            // so a positive contador2 always comes with a positive contador1. A cell with only
            // plain tokens shows its second strip grey.
            if (i==0) if (contador1>0) {layDom1.setVisibility(View.VISIBLE);diaDom1_1.setBackgroundColor(colorReserva);diaDom1_2.setBackgroundColor(colorAlmuerzo);}
            if (i==1) if (contador1>0) {layLun1.setVisibility(View.VISIBLE);diaLun1_1.setBackgroundColor(colorReserva);diaLun1_2.setBackgroundColor(colorAlmuerzo);}
            if (i==2) if (contador1>0) {layMar1.setVisibility(View.VISIBLE);diaMar1_1.setBackgroundColor(colorReserva);diaMar1_2.setBackgroundColor(colorAlmuerzo);}
            if (i==3) if (contador1>0) {layMie1.setVisibility(View.VISIBLE);diaMie1_1.setBackgroundColor(colorReserva);diaMie1_2.setBackgroundColor(colorAlmuerzo);}
            if (i==4) if (contador1>0) {layJue1.setVisibility(View.VISIBLE);diaJue1_1.setBackgroundColor(colorReserva);diaJue1_2.setBackgroundColor(colorAlmuerzo);}
            if (i==5) if (contador1>0) {layVie1.setVisibility(View.VISIBLE);diaVie1_1.setBackgroundColor(colorReserva);diaVie1_2.setBackgroundColor(colorAlmuerzo);}
            if (i==6) if (contador1>0) {laySab1.setVisibility(View.VISIBLE);diaSab1_1.setBackgroundColor(colorReserva);diaSab1_2.setBackgroundColor(colorAlmuerzo);}
            if (i==7) if (contador1>0) {layDom2.setVisibility(View.VISIBLE);diaDom2_1.setBackgroundColor(colorReserva);diaDom2_2.setBackgroundColor(colorAlmuerzo);}
            if (i==8) if (contador1>0) {layLun2.setVisibility(View.VISIBLE);diaLun2_1.setBackgroundColor(colorReserva);diaLun2_2.setBackgroundColor(colorAlmuerzo);}
            if (i==9) if (contador1>0) {layMar2.setVisibility(View.VISIBLE);diaMar2_1.setBackgroundColor(colorReserva);diaMar2_2.setBackgroundColor(colorAlmuerzo);}
            if (i==10) if (contador1>0) {layMie2.setVisibility(View.VISIBLE);diaMie2_1.setBackgroundColor(colorReserva);diaMie2_2.setBackgroundColor(colorAlmuerzo);}
            if (i==11) if (contador1>0) {layJue2.setVisibility(View.VISIBLE);diaJue2_1.setBackgroundColor(colorReserva);diaJue2_2.setBackgroundColor(colorAlmuerzo);}
            if (i==12) if (contador1>0) {layVie2.setVisibility(View.VISIBLE);diaVie2_1.setBackgroundColor(colorReserva);diaVie2_2.setBackgroundColor(colorAlmuerzo);}
            if (i==13) if (contador1>0) {laySab2.setVisibility(View.VISIBLE);diaSab2_1.setBackgroundColor(colorReserva);diaSab2_2.setBackgroundColor(colorAlmuerzo);}
            if (i==14) if (contador1>0) {layDom3.setVisibility(View.VISIBLE);diaDom3_1.setBackgroundColor(colorReserva);diaDom3_2.setBackgroundColor(colorAlmuerzo);}
            if (i==15) if (contador1>0) {layLun3.setVisibility(View.VISIBLE);diaLun3_1.setBackgroundColor(colorReserva);diaLun3_2.setBackgroundColor(colorAlmuerzo);}
            if (i==16) if (contador1>0) {layMar3.setVisibility(View.VISIBLE);diaMar3_1.setBackgroundColor(colorReserva);diaMar3_2.setBackgroundColor(colorAlmuerzo);}
            if (i==17) if (contador1>0) {layMie3.setVisibility(View.VISIBLE);diaMie3_1.setBackgroundColor(colorReserva);diaMie3_2.setBackgroundColor(colorAlmuerzo);}
            if (i==18) if (contador1>0) {layJue3.setVisibility(View.VISIBLE);diaJue3_1.setBackgroundColor(colorReserva);diaJue3_2.setBackgroundColor(colorAlmuerzo);}
            if (i==19) if (contador1>0) {layVie3.setVisibility(View.VISIBLE);diaVie3_1.setBackgroundColor(colorReserva);diaVie3_2.setBackgroundColor(colorAlmuerzo);}
            if (i==20) if (contador1>0) {laySab3.setVisibility(View.VISIBLE);diaSab3_1.setBackgroundColor(colorReserva);diaSab3_2.setBackgroundColor(colorAlmuerzo);}
            if (i==21) if (contador1>0) {layDom4.setVisibility(View.VISIBLE);diaDom4_1.setBackgroundColor(colorReserva);diaDom4_2.setBackgroundColor(colorAlmuerzo);}
            if (i==22) if (contador1>0) {layLun4.setVisibility(View.VISIBLE);diaLun4_1.setBackgroundColor(colorReserva);diaLun4_2.setBackgroundColor(colorAlmuerzo);}
            if (i==23) if (contador1>0) {layMar4.setVisibility(View.VISIBLE);diaMar4_1.setBackgroundColor(colorReserva);diaMar4_2.setBackgroundColor(colorAlmuerzo);}
            if (i==24) if (contador1>0) {layMie4.setVisibility(View.VISIBLE);diaMie4_1.setBackgroundColor(colorReserva);diaMie4_2.setBackgroundColor(colorAlmuerzo);}
            if (i==25) if (contador1>0) {layJue4.setVisibility(View.VISIBLE);diaJue4_1.setBackgroundColor(colorReserva);diaJue4_2.setBackgroundColor(colorAlmuerzo);}
            if (i==26) if (contador1>0) {layVie4.setVisibility(View.VISIBLE);diaVie4_1.setBackgroundColor(colorReserva);diaVie4_2.setBackgroundColor(colorAlmuerzo);}
            if (i==27) if (contador1>0) {laySab4.setVisibility(View.VISIBLE);diaSab4_1.setBackgroundColor(colorReserva);diaSab4_2.setBackgroundColor(colorAlmuerzo);}
            if (i==28) if (contador1>0) {layDom5.setVisibility(View.VISIBLE);diaDom5_1.setBackgroundColor(colorReserva);diaDom5_2.setBackgroundColor(colorAlmuerzo);}
            if (i==29) if (contador1>0) {layLun5.setVisibility(View.VISIBLE);diaLun5_1.setBackgroundColor(colorReserva);diaLun5_2.setBackgroundColor(colorAlmuerzo);}
            if (i==30) if (contador1>0) {layMar5.setVisibility(View.VISIBLE);diaMar5_1.setBackgroundColor(colorReserva);diaMar5_2.setBackgroundColor(colorAlmuerzo);}
            if (i==31) if (contador1>0) {layMie5.setVisibility(View.VISIBLE);diaMie5_1.setBackgroundColor(colorReserva);diaMie5_2.setBackgroundColor(colorAlmuerzo);}
            if (i==32) if (contador1>0) {layJue5.setVisibility(View.VISIBLE);diaJue5_1.setBackgroundColor(colorReserva);diaJue5_2.setBackgroundColor(colorAlmuerzo);}
            if (i==33) if (contador1>0) {layVie5.setVisibility(View.VISIBLE);diaVie5_1.setBackgroundColor(colorReserva);diaVie5_2.setBackgroundColor(colorAlmuerzo);}
            if (i==34) if (contador1>0) {laySab5.setVisibility(View.VISIBLE);diaSab5_1.setBackgroundColor(colorReserva);diaSab5_2.setBackgroundColor(colorAlmuerzo);}
            if (i==35) if (contador1>0) {layDom6.setVisibility(View.VISIBLE);diaDom6_1.setBackgroundColor(colorReserva);diaDom6_2.setBackgroundColor(colorAlmuerzo);}
            if (i==36) if (contador1>0) {layLun6.setVisibility(View.VISIBLE);diaLun6_1.setBackgroundColor(colorReserva);diaLun6_2.setBackgroundColor(colorAlmuerzo);}
            if (i==37) if (contador1>0) {layMar6.setVisibility(View.VISIBLE);diaMar6_1.setBackgroundColor(colorReserva);diaMar6_2.setBackgroundColor(colorAlmuerzo);}
            if (i==38) if (contador1>0) {layMie6.setVisibility(View.VISIBLE);diaMie6_1.setBackgroundColor(colorReserva);diaMie6_2.setBackgroundColor(colorAlmuerzo);}
            if (i==39) if (contador1>0) {layJue6.setVisibility(View.VISIBLE);diaJue6_1.setBackgroundColor(colorReserva);diaJue6_2.setBackgroundColor(colorAlmuerzo);}
            if (i==40) if (contador1>0) {layVie6.setVisibility(View.VISIBLE);diaVie6_1.setBackgroundColor(colorReserva);diaVie6_2.setBackgroundColor(colorAlmuerzo);}
            if (i==41) if (contador1>0) {laySab6.setVisibility(View.VISIBLE);diaSab6_1.setBackgroundColor(colorReserva);diaSab6_2.setBackgroundColor(colorAlmuerzo);}
        }


    }
    /**
     * Applies texto_fechas_clic to the selection and repaints. In mode 1 it toggles the date in
     * texto_fechas; in mode 2 it makes it the only entry. It is called from onCreate and from each
     * day tap in onClick, after texto_fechas_clic has been set.
     */
    private void print_dias() {
        if (trans.equals("1")) {
            // Skips the toggle when there is no full date to apply; a yyyy-MM-dd value has 10
            // characters.
            if (texto_fechas_clic.length() > 5) {
                // Substring search identifies an entry because every entry has the same width and
                // ends in a semicolon.
                if (texto_fechas.indexOf(texto_fechas_clic) == -1) { //no esta, lo agrego
                    // Fixed-width dates compare as strings in date order. Example: with date1
                    // "2024-03-10", "2024-03-09" compares below and only raises the toast, while
                    // "2024-03-10" itself is accepted.
                    if (texto_fechas_clic.compareTo(date1) < 0) { //cliqueo en un dia previo a hoy
                        Toast.makeText(getApplicationContext(), "No pueden programarse reservas en fechas anteriores a hoy. (" + date1 + ")", Toast.LENGTH_LONG).show();
                    } else {
                        // Entries end in ";", which both the removal branch and the mode 1 result
                        // expect.
                        texto_fechas = texto_fechas + texto_fechas_clic + ";";
                    }
                } else { // esta, lo quito
                    // Adds the separator so the replace removes exactly that entry: "2024-03-15;"
                    // taken out of "2024-03-10;2024-03-15;" leaves "2024-03-10;".
                    // texto_fechas_clic keeps the separator until the next tap overwrites it.
                    texto_fechas_clic = texto_fechas_clic + ";";
                    texto_fechas = texto_fechas.replace(texto_fechas_clic, "");
                }
            }
            // Repaints after every toggle, including a refused one, so the grid always matches
            // texto_fechas.
            pintar_colores1();
        } else if (trans.equals("2")) {
            // TextoDate and texto_fechas both hold only the latest date, so a new tap drops the
            // previous one.
            TextoDate.setText(texto_fechas_clic); //deberia tener una sola fecha ...
            // The trailing separator keeps the same entry format as mode 1, so pintar_colores1
            // needs no mode-specific matching.
            texto_fechas=texto_fechas_clic+ ";";
            pintar_colores1();
        }


    }

    /**
     * Used in both modes. It colours the cells whose dates are in texto_fechas and clears the
     * rest. It rebuilds dates from the cell texts, so setDias must
     * already have run for the shown month.
     */
    private void pintar_colores1() { //ingreso/cambio de datos (color de fondo textview)
        // dia is reused per cell: first the cell text, then the full date looked up in
        // texto_fechas.
        String dia="";
        Integer mesnum=spinViewMes.getSelectedItemPosition()+1; //porque los arrays empiezan en 0
        String mesSel="";
        // Two-digit month, padded by the same rule as in onClick, so built dates match the stored
        // entries.
        if (mesnum<10) mesSel="0"+String.valueOf(mesnum);else mesSel=String.valueOf(mesnum);

        // Any other trans value leaves every cell colour unchanged.
        if (trans.equals("1") || trans.equals("2")) {
            // Same 42-cell row-major order as print_cuadros_fondo: i/7 picks the row and i%7 the
            // column, starting at Dom.
            for (int i = 0; i < (8 * 6) - 6; i++) { //las 42 celdas

                if (i == 0) dia = diaDom1.getText().toString();
                if (i == 1) dia = diaLun1.getText().toString();
                if (i == 2) dia = diaMar1.getText().toString();
                if (i == 3) dia = diaMie1.getText().toString();
                if (i == 4) dia = diaJue1.getText().toString();
                if (i == 5) dia = diaVie1.getText().toString();
                if (i == 6) dia = diaSab1.getText().toString();
                if (i == 7) dia = diaDom2.getText().toString();
                if (i == 8) dia = diaLun2.getText().toString();
                if (i == 9) dia = diaMar2.getText().toString();
                if (i == 10) dia = diaMie2.getText().toString();
                if (i == 11) dia = diaJue2.getText().toString();
                if (i == 12) dia = diaVie2.getText().toString();
                if (i == 13) dia = diaSab2.getText().toString();
                if (i == 14) dia = diaDom3.getText().toString();
                if (i == 15) dia = diaLun3.getText().toString();
                if (i == 16) dia = diaMar3.getText().toString();
                if (i == 17) dia = diaMie3.getText().toString();
                if (i == 18) dia = diaJue3.getText().toString();
                if (i == 19) dia = diaVie3.getText().toString();
                if (i == 20) dia = diaSab3.getText().toString();
                if (i == 21) dia = diaDom4.getText().toString();
                if (i == 22) dia = diaLun4.getText().toString();
                if (i == 23) dia = diaMar4.getText().toString();
                if (i == 24) dia = diaMie4.getText().toString();
                if (i == 25) dia = diaJue4.getText().toString();
                if (i == 26) dia = diaVie4.getText().toString();
                if (i == 27) dia = diaSab4.getText().toString();
                if (i == 28) dia = diaDom5.getText().toString();
                if (i == 29) dia = diaLun5.getText().toString();
                if (i == 30) dia = diaMar5.getText().toString();
                if (i == 31) dia = diaMie5.getText().toString();
                if (i == 32) dia = diaJue5.getText().toString();
                if (i == 33) dia = diaVie5.getText().toString();
                if (i == 34) dia = diaSab5.getText().toString();
                if (i == 35) dia = diaDom6.getText().toString();
                if (i == 36) dia = diaLun6.getText().toString();
                if (i == 37) dia = diaMar6.getText().toString();
                if (i == 38) dia = diaMie6.getText().toString();
                if (i == 39) dia = diaJue6.getText().toString();
                if (i == 40) dia = diaVie6.getText().toString();
                if (i == 41) dia = diaSab6.getText().toString();

                // Out-of-month texts like "-4" already have two characters and stay unpadded,
                // giving keys like "2024-03--4" that no stored entry contains.
                if (dia.length()==1) {
                    dia="0"+ dia;
                }
                // Example: year "2024", position 2 and cell text "5" give "2024-03-05".
                dia= campYear.getText().toString() + "-" + mesSel + "-" + dia; //fecha completa yyyy-MM-dd
                // Found as a substring of the list, e.g. "2024-03-05" inside
                // "2024-03-01;2024-03-05;".
                if (texto_fechas.indexOf(dia)>-1) { //si lo encuentra
                    if (i==0) {
                        // 0xFF52C92E is an opaque ARGB colour (alpha FF) that marks a selected
                        // cell.
                        diaDom1.setBackgroundColor(0xFF52C92E);
                    } else if (i==1) {
                        diaLun1.setBackgroundColor(0xFF52C92E);
                    } else if (i==2) {
                        diaMar1.setBackgroundColor(0xFF52C92E);
                    } else if (i==3) {
                        diaMie1.setBackgroundColor(0xFF52C92E);
                    } else if (i==4) {
                        diaJue1.setBackgroundColor(0xFF52C92E);
                    } else if (i==5) {
                        diaVie1.setBackgroundColor(0xFF52C92E);
                    } else if (i==6) {
                        diaSab1.setBackgroundColor(0xFF52C92E);
                    } else if (i==7) {
                        diaDom2.setBackgroundColor(0xFF52C92E);
                    } else if (i==8) {
                        diaLun2.setBackgroundColor(0xFF52C92E);
                    } else if (i==9) {
                        diaMar2.setBackgroundColor(0xFF52C92E);
                    } else if (i==10) {
                        diaMie2.setBackgroundColor(0xFF52C92E);
                    } else if (i==11) {
                        diaJue2.setBackgroundColor(0xFF52C92E);
                    } else if (i==12) {
                        diaVie2.setBackgroundColor(0xFF52C92E);
                    } else if (i==13) {
                        diaSab2.setBackgroundColor(0xFF52C92E);
                    } else if (i==14) {
                        diaDom3.setBackgroundColor(0xFF52C92E);
                    } else if (i==15) {
                        diaLun3.setBackgroundColor(0xFF52C92E);
                    } else if (i==16) {
                        diaMar3.setBackgroundColor(0xFF52C92E);
                    } else if (i==17) {
                        diaMie3.setBackgroundColor(0xFF52C92E);
                    } else if (i==18) {
                        diaJue3.setBackgroundColor(0xFF52C92E);
                    } else if (i==19) {
                        diaVie3.setBackgroundColor(0xFF52C92E);
                    } else if (i==20) {
                        diaSab3.setBackgroundColor(0xFF52C92E);
                    } else if (i==21) {
                        diaDom4.setBackgroundColor(0xFF52C92E);
                    } else if (i==22) {
                        diaLun4.setBackgroundColor(0xFF52C92E);
                    } else if (i==23) {
                        diaMar4.setBackgroundColor(0xFF52C92E);
                    } else if (i==24) {
                        diaMie4.setBackgroundColor(0xFF52C92E);
                    } else if (i==25) {
                        diaJue4.setBackgroundColor(0xFF52C92E);
                    } else if (i==26) {
                        diaVie4.setBackgroundColor(0xFF52C92E);
                    } else if (i==27) {
                        diaSab4.setBackgroundColor(0xFF52C92E);
                    } else if (i==28) {
                        diaDom5.setBackgroundColor(0xFF52C92E);
                    } else if (i==29) {
                        diaLun5.setBackgroundColor(0xFF52C92E);
                    } else if (i==30) {
                        diaMar5.setBackgroundColor(0xFF52C92E);
                    } else if (i==31) {
                        diaMie5.setBackgroundColor(0xFF52C92E);
                    } else if (i==32) {
                        diaJue5.setBackgroundColor(0xFF52C92E);
                    } else if (i==33) {
                        diaVie5.setBackgroundColor(0xFF52C92E);
                    } else if (i==34) {
                        diaSab5.setBackgroundColor(0xFF52C92E);
                    } else if (i==35) {
                        diaDom6.setBackgroundColor(0xFF52C92E);
                    } else if (i==36) {
                        diaLun6.setBackgroundColor(0xFF52C92E);
                    } else if (i==37) {
                        diaMar6.setBackgroundColor(0xFF52C92E);
                    } else if (i==38) {
                        diaMie6.setBackgroundColor(0xFF52C92E);
                    } else if (i==39) {
                        diaJue6.setBackgroundColor(0xFF52C92E);
                    } else if (i==40) {
                        diaVie6.setBackgroundColor(0xFF52C92E);
                    } else if (i==41) {
                        diaSab6.setBackgroundColor(0xFF52C92E);
                    }
                } else { //no esta, se vuelve normal
                    if (i==0) {
                        // 0x00FFFFFF has alpha 00, so the cell background becomes fully
                        // transparent and any earlier highlight is cleared.
                        diaDom1.setBackgroundColor(0x00FFFFFF);
                    } else if (i==1) {
                        diaLun1.setBackgroundColor(0x00FFFFFF);
                    } else if (i==2) {
                        diaMar1.setBackgroundColor(0x00FFFFFF);
                    } else if (i==3) {
                        diaMie1.setBackgroundColor(0x00FFFFFF);
                    } else if (i==4) {
                        diaJue1.setBackgroundColor(0x00FFFFFF);
                    } else if (i==5) {
                        diaVie1.setBackgroundColor(0x00FFFFFF);
                    } else if (i==6) {
                        diaSab1.setBackgroundColor(0x00FFFFFF);
                    } else if (i==7) {
                        diaDom2.setBackgroundColor(0x00FFFFFF);
                    } else if (i==8) {
                        diaLun2.setBackgroundColor(0x00FFFFFF);
                    } else if (i==9) {
                        diaMar2.setBackgroundColor(0x00FFFFFF);
                    } else if (i==10) {
                        diaMie2.setBackgroundColor(0x00FFFFFF);
                    } else if (i==11) {
                        diaJue2.setBackgroundColor(0x00FFFFFF);
                    } else if (i==12) {
                        diaVie2.setBackgroundColor(0x00FFFFFF);
                    } else if (i==13) {
                        diaSab2.setBackgroundColor(0x00FFFFFF);
                    } else if (i==14) {
                        diaDom3.setBackgroundColor(0x00FFFFFF);
                    } else if (i==15) {
                        diaLun3.setBackgroundColor(0x00FFFFFF);
                    } else if (i==16) {
                        diaMar3.setBackgroundColor(0x00FFFFFF);
                    } else if (i==17) {
                        diaMie3.setBackgroundColor(0x00FFFFFF);
                    } else if (i==18) {
                        diaJue3.setBackgroundColor(0x00FFFFFF);
                    } else if (i==19) {
                        diaVie3.setBackgroundColor(0x00FFFFFF);
                    } else if (i==20) {
                        diaSab3.setBackgroundColor(0x00FFFFFF);
                    } else if (i==21) {
                        diaDom4.setBackgroundColor(0x00FFFFFF);
                    } else if (i==22) {
                        diaLun4.setBackgroundColor(0x00FFFFFF);
                    } else if (i==23) {
                        diaMar4.setBackgroundColor(0x00FFFFFF);
                    } else if (i==24) {
                        diaMie4.setBackgroundColor(0x00FFFFFF);
                    } else if (i==25) {
                        diaJue4.setBackgroundColor(0x00FFFFFF);
                    } else if (i==26) {
                        diaVie4.setBackgroundColor(0x00FFFFFF);
                    } else if (i==27) {
                        diaSab4.setBackgroundColor(0x00FFFFFF);
                    } else if (i==28) {
                        diaDom5.setBackgroundColor(0x00FFFFFF);
                    } else if (i==29) {
                        diaLun5.setBackgroundColor(0x00FFFFFF);
                    } else if (i==30) {
                        diaMar5.setBackgroundColor(0x00FFFFFF);
                    } else if (i==31) {
                        diaMie5.setBackgroundColor(0x00FFFFFF);
                    } else if (i==32) {
                        diaJue5.setBackgroundColor(0x00FFFFFF);
                    } else if (i==33) {
                        diaVie5.setBackgroundColor(0x00FFFFFF);
                    } else if (i==34) {
                        diaSab5.setBackgroundColor(0x00FFFFFF);
                    } else if (i==35) {
                        diaDom6.setBackgroundColor(0x00FFFFFF);
                    } else if (i==36) {
                        diaLun6.setBackgroundColor(0x00FFFFFF);
                    } else if (i==37) {
                        diaMar6.setBackgroundColor(0x00FFFFFF);
                    } else if (i==38) {
                        diaMie6.setBackgroundColor(0x00FFFFFF);
                    } else if (i==39) {
                        diaJue6.setBackgroundColor(0x00FFFFFF);
                    } else if (i==40) {
                        diaVie6.setBackgroundColor(0x00FFFFFF);
                    } else if (i==41) {
                        diaSab6.setBackgroundColor(0x00FFFFFF);
                    }
                }
            }
        }
    }

    /**
     * Esta funcion "setea" la posicion de las celdas. Sirve para cuando se apreta el mas o el menos,
     * o para cuando se selecciona otro mes en el combo.
     */
    private void setDias() {
        // Rows 1, 5 and 6 may have been hidden for the previous month, so they are made visible
        // before being rechecked. Rows 2 to 4 always hold days 2 to 28, valid in every month, and
        // are never hidden.
        diaDom1.setVisibility(View.VISIBLE);
        diaLun1.setVisibility(View.VISIBLE);
        diaMar1.setVisibility(View.VISIBLE);
        diaMie1.setVisibility(View.VISIBLE);
        diaJue1.setVisibility(View.VISIBLE);
        diaVie1.setVisibility(View.VISIBLE);
        diaSab1.setVisibility(View.VISIBLE);
        diaDom5.setVisibility(View.VISIBLE);
        diaLun5.setVisibility(View.VISIBLE);
        diaMar5.setVisibility(View.VISIBLE);
        diaMie5.setVisibility(View.VISIBLE);
        diaJue5.setVisibility(View.VISIBLE);
        diaVie5.setVisibility(View.VISIBLE);
        diaSab5.setVisibility(View.VISIBLE);
        diaDom6.setVisibility(View.VISIBLE);
        diaLun6.setVisibility(View.VISIBLE);
        diaMar6.setVisibility(View.VISIBLE);
        diaMie6.setVisibility(View.VISIBLE);
        diaJue6.setVisibility(View.VISIBLE);
        diaVie6.setVisibility(View.VISIBLE);
        diaSab6.setVisibility(View.VISIBLE);

        // Looks up the same year view again; the year below is parsed from its current text.
        campYear = (TextView) findViewById(R.id.CampoYear);
        Integer cuatrenio = 0, bisiesto = 0, secular = 0, anio = 2000;
        bisiesto = 0;
        cuatrenio = 0;
        secular = 0;
        anio = 2000;
        // February is reset first because maxDiaMes is a field, and it would otherwise keep 29
        // from a leap year shown earlier.
        maxDiaMes[1] = 28; // febrero

        Integer numero = Integer.parseInt(campYear.getText().toString());
        // A year is leap when it is divisible by 4 and either not by 100 or also by 400. Example:
        // 2024 and 2000 give 29, while 1900 and 2100 stay at 28.
        if (numero % 4 == 0) {
            if (numero % 100 > 0) {
                //es bisiesto
                maxDiaMes[1] = 29;
            } else if (numero % 400 == 0) {
                //es bisiesto
                maxDiaMes[1] = 29;
            }
        }
        // anio is the year term for the mod 7 below. It is years since the base year, plus one per
        // leap year among them (one per four, less the century years not divisible by 400), plus
        // a base offset of 6 counting from 2000 or 0 counting from 1900.
        // Example: 2024 gives 24 + 6 + 6 = 36; 2100 gives 100 + 24 + 6 = 130.
        if (Integer.parseInt(campYear.getText().toString()) >= 2000) {
            cuatrenio =  Integer.parseInt(campYear.getText().toString()) - 2000; //anos desde 2000
            secular = 6;
        } else if (Integer.parseInt(campYear.getText().toString()) >= 1900) {
            cuatrenio =  Integer.parseInt(campYear.getText().toString()) - 1900;
            secular = 0;
        }
        // Integer division counts the leap years after the base year, up to and including the
        // given year. Example: 2024 counts 2004 through 2024, which is 6. For 1999, cuatrenio is
        // 99, giving 24 - 0 + 0 = 24, so anio is 99 + 24 + 0 = 123.
        bisiesto = cuatrenio/4 - cuatrenio/100 + cuatrenio/400; //cuantos bisiestos desde la fecha (entero)
        anio = cuatrenio + bisiesto + secular;


        // For January and February of a leap year the year term drops by one. Example: January
        // 2024 gives anio 36 - 1 = 35 and 1 - (0 + 1 + 35) % 7 = 0, so Lun1 holds 1. Without this
        // step the sum would be 37 and day 1 would land on Mar1.
        if (spinViewMes.getSelectedItemPosition() < 2 && maxDiaMes[1] == 29) {
            anio -= 1; //si es el 1ro o 2do mes del ano (y bisiesto) se pone uno menos
        }
        // numero is the value of the Dom1 cell, in -5..1, and each following cell adds one. Values
        // below 1 belong to the previous month and are hidden. Example: January 2000 gives 1 - (0
        // + 1 + 5) % 7 = -5, so Sab1 holds 1. March 2024 gives 1 - (3 + 1 + 36) % 7 = -4, so Vie1
        // holds 1.
        numero = 1 - (valor_meses[spinViewMes.getSelectedItemPosition()] + 1 + anio) % 7;
        diaDom1.setText(numero.toString());
        // Row 1 checks only the lower bound: with Dom1 between -5 and 1, the row holds values up
        // to 7 and never passes a month's end.
        if (numero < 1) diaDom1.setVisibility(View.INVISIBLE);

        numero = numero + 1;
        diaLun1.setText(numero.toString());
        if (numero < 1) diaLun1.setVisibility(View.INVISIBLE);

        numero = numero + 1;
        diaMar1.setText(numero.toString());

        if (numero < 1) diaMar1.setVisibility(View.INVISIBLE);

        numero = numero + 1;
        diaMie1.setText(numero.toString());
        if (numero < 1) diaMie1.setVisibility(View.INVISIBLE);

        numero = numero + 1;
        diaJue1.setText(numero.toString());
        if (numero < 1) diaJue1.setVisibility(View.INVISIBLE);

        numero = numero + 1;
        diaVie1.setText(numero.toString());
        if (numero < 1) diaVie1.setVisibility(View.INVISIBLE);

        numero = numero + 1;
        diaSab1.setText(numero.toString());
        if (numero < 1) diaSab1.setVisibility(View.INVISIBLE);


        // Rows 2 to 4 need no visibility check: with Dom1 between -5 and 1, they always hold 2 to
        // 28.
        numero = numero + 1;
        diaDom2.setText(numero.toString());

        numero = numero + 1;
        diaLun2.setText(numero.toString());

        numero = numero + 1;
        diaMar2.setText(numero.toString());

        numero = numero + 1;
        diaMie2.setText(numero.toString());

        numero = numero + 1;
        diaJue2.setText(numero.toString());

        numero = numero + 1;
        diaVie2.setText(numero.toString());

        numero = numero + 1;
        diaSab2.setText(numero.toString());

        numero = numero + 1;
        diaDom3.setText(numero.toString());

        numero = numero + 1;
        diaLun3.setText(numero.toString());

        numero = numero + 1;
        diaMar3.setText(numero.toString());

        numero = numero + 1;
        diaMie3.setText(numero.toString());

        numero = numero + 1;
        diaJue3.setText(numero.toString());

        numero = numero + 1;
        diaVie3.setText(numero.toString());

        numero = numero + 1;
        diaSab3.setText(numero.toString());

        numero = numero + 1;
        diaDom4.setText(numero.toString());

        numero = numero + 1;
        diaLun4.setText(numero.toString());

        numero = numero + 1;
        diaMar4.setText(numero.toString());

        numero = numero + 1;
        diaMie4.setText(numero.toString());

        numero = numero + 1;
        diaJue4.setText(numero.toString());

        numero = numero + 1;
        diaVie4.setText(numero.toString());

        numero = numero + 1;
        diaSab4.setText(numero.toString());

        numero = numero + 1;
        // Rows 5 and 6 check only the upper bound, since Dom5 is at least 23. Example: February
        // 2023 gives Dom1 -2, so Dom5 is 26; Mie5 (29) is hidden against the month's 28 days, and
        // all of row 6, from 33 on, is hidden.
        diaDom5.setText(numero.toString());
        if (maxDiaMes[spinViewMes.getSelectedItemPosition()] < numero) {
            diaDom5.setVisibility(View.INVISIBLE);
        }

        numero = numero + 1;
        diaLun5.setText(numero.toString());
        if (maxDiaMes[spinViewMes.getSelectedItemPosition()] < numero) {
            diaLun5.setVisibility(View.INVISIBLE);
        }

        numero = numero + 1;
        diaMar5.setText(numero.toString());
        if (maxDiaMes[spinViewMes.getSelectedItemPosition()] < numero) {
            diaMar5.setVisibility(View.INVISIBLE);
        }

        numero = numero + 1;
        diaMie5.setText(numero.toString());
        if (maxDiaMes[spinViewMes.getSelectedItemPosition()] < numero) {
            diaMie5.setVisibility(View.INVISIBLE);
        }

        numero = numero + 1;
        diaJue5.setText(numero.toString());
        if (maxDiaMes[spinViewMes.getSelectedItemPosition()] < numero) {
            diaJue5.setVisibility(View.INVISIBLE);
        }

        numero = numero + 1;
        diaVie5.setText(numero.toString());
        if (maxDiaMes[spinViewMes.getSelectedItemPosition()] < numero) {
            diaVie5.setVisibility(View.INVISIBLE);
        }

        numero = numero + 1;
        diaSab5.setText(numero.toString());
        if (maxDiaMes[spinViewMes.getSelectedItemPosition()] < numero) {
            diaSab5.setVisibility(View.INVISIBLE);
        }

        numero = numero + 1;
        // Dom6 runs from 30 to 36, so row 6 shows days only for long months whose day 1 falls late
        // in row 1; e.g. January 2000 has Dom1 -5, which puts 30 in Dom6 and 31 in Lun6.
        diaDom6.setText(numero.toString());
        if (maxDiaMes[spinViewMes.getSelectedItemPosition()] < numero) {
            diaDom6.setVisibility(View.INVISIBLE);
        }

        numero = numero + 1;
        diaLun6.setText(numero.toString());
        if (maxDiaMes[spinViewMes.getSelectedItemPosition()] < numero) {
            diaLun6.setVisibility(View.INVISIBLE);
        }

        numero = numero + 1;
        diaMar6.setText(numero.toString());
        if (maxDiaMes[spinViewMes.getSelectedItemPosition()] < numero) {
            diaMar6.setVisibility(View.INVISIBLE);
        }

        numero = numero + 1;
        diaMie6.setText(numero.toString());
        if (maxDiaMes[spinViewMes.getSelectedItemPosition()] < numero) {
            diaMie6.setVisibility(View.INVISIBLE);
        }

        numero = numero + 1;
        diaJue6.setText(numero.toString());
        if (maxDiaMes[spinViewMes.getSelectedItemPosition()] < numero) {
            diaJue6.setVisibility(View.INVISIBLE);
        }

        numero = numero + 1;
        diaVie6.setText(numero.toString());
        if (maxDiaMes[spinViewMes.getSelectedItemPosition()] < numero) {
            diaVie6.setVisibility(View.INVISIBLE);
        }

        numero = numero + 1;
        diaSab6.setText(numero.toString());
        if (maxDiaMes[spinViewMes.getSelectedItemPosition()] < numero) {
            diaSab6.setVisibility(View.INVISIBLE);
        }

        // Strips are redrawn only in mode 1, and only here, after all 42 texts are final, because
        // print_cuadros_fondo reads them back.
        if (trans.equals("1")) {
            print_cuadros_fondo();
        }

    }
    /**
     * Passes results straight to Activity; this class reads none of them itself.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back behaves like close: it sets an empty "result" with the mode number as result code, then
     * finishes, so the caller gets a result intent instead of the default finish without data.
     */
    @Override
    public void onBackPressed(){
        Intent i= new Intent();
        i.putExtra("result", "");
        setResult(Integer.parseInt(trans), i);
        finish();
    }
}
