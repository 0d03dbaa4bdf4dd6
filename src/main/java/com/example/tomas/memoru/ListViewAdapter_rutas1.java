/*
 * Turns a list of semicolon-separated route records into ListView rows, one row per string in
 * titulos. getCount sizes the list from titulos, and getView does the rest: it inflates list_row,
 * splits the record at the given position, works out a start-time label and a duration in minutes
 * from the segment list in field 12, and fills the text and image views. Vehicle codes from those
 * segments pick up to three vehicle drawables. Field 6 switches between a priced row and a
 * passenger row, and field 5 is split into two restriction lines.
 */
package com.example.tomas.memoru;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListViewAdapter_rutas1 extends BaseAdapter {

    // Declare Variables
    Context context;
    /**
     * Each element is one record of at least 14 semicolon-separated fields. getView reads fields
     * 0, 1, 3, 4, 5, 6, 8, 12 and 13, and overwrites 10 and 11 only in its split copy, so the
     * stored string is never changed.
     */
    ArrayList<String> titulos;
    int[] imagenes;
    /**
     * Reassigned from the context on each getView call, so it holds no value before the first row
     * is drawn.
     */
    LayoutInflater inflater;

    /**
     * Keeps a reference to the caller's list, so getCount reflects its current size. The raw
     * ArrayList is assigned without a type check, so every element must be a String or getView
     * fails when it reads that row.
     */
    public ListViewAdapter_rutas1(Context context, ArrayList titulos) {
        this.context = context;
        this.titulos = titulos;

    }

    @Override
    public int getCount() {
        return titulos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so AdapterView.getItemAtPosition gives null for each
        // row; the record can only be read through titulos.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The same id, 0, is returned for every row.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Index 0 is a placeholder; record fields 3 and 4 are parsed as indexes into this array,
        // so they must be between 0 and 8.
        String[] tipos={"Seleccione...","Casa","Trabajo","Estudios","Centro Cial","Parque","Recreación","Fuera de ciudad","Otro lugar"};
        // The array has 289 entries: a placeholder followed by 288 labels in 5-minute steps from
        // 00:00am to 11:55pm, chosen by the conversion further down.
        String[] horas={"Hora...","00:00am","00:05am","00:10am","00:15am","00:20am","00:25am","00:30am","00:35am","00:40am","00:45am","00:50am","00:55am",
                "01:00am","01:05am","01:10am","01:15am","01:20am","01:25am","01:30am","01:35am","01:40am","01:45am","01:50am","01:55am",
                "02:00am","02:05am","02:10am","02:15am","02:20am","02:25am","02:30am","02:35am","02:40am","02:45am","02:50am","02:55am",
                "03:00am","03:05am","03:10am","03:15am","03:20am","03:25am","03:30am","03:35am","03:40am","03:45am","03:50am","03:55am",
                "04:00am","04:05am","04:10am","04:15am","04:20am","04:25am","04:30am","04:35am","04:40am","04:45am","04:50am","04:55am",
                "05:00am","05:05am","05:10am","05:15am","05:20am","05:25am","05:30am","05:35am","05:40am","05:45am","05:50am","05:55am",
                "06:00am","06:05am","06:10am","06:15am","06:20am","06:25am","06:30am","06:35am","06:40am","06:45am","06:50am","06:55am",
                "07:00am","07:05am","07:10am","07:15am","07:20am","07:25am","07:30am","07:35am","07:40am","07:45am","07:50am","07:55am",
                "08:00am","08:05am","08:10am","08:15am","08:20am","08:25am","08:30am","08:35am","08:40am","08:45am","08:50am","08:55am",
                "09:00am","09:05am","09:10am","09:15am","09:20am","09:25am","09:30am","09:35am","09:40am","09:45am","09:50am","09:55am",
                "10:00am","10:05am","10:10am","10:15am","10:20am","10:25am","10:30am","10:35am","10:40am","10:45am","10:50am","10:55am",
                "11:00am","11:05am","11:10am","11:15am","11:20am","11:25am","11:30am","11:35am","11:40am","11:45am","11:50am","11:55am",
                "12:00pm","12:05pm","12:10pm","12:15pm","12:20pm","12:25pm","12:30pm","12:35pm","12:40pm","12:45pm","12:50pm","12:55pm",
                "01:00pm","01:05pm","01:10pm","01:15pm","01:20pm","01:25pm","01:30pm","01:35pm","01:40pm","01:45pm","01:50pm","01:55pm",
                "02:00pm","02:05pm","02:10pm","02:15pm","02:20pm","02:25pm","02:30pm","02:35pm","02:40pm","02:45pm","02:50pm","02:55pm",
                "03:00pm","03:05pm","03:10pm","03:15pm","03:20pm","03:25pm","03:30pm","03:35pm","03:40pm","03:45pm","03:50pm","03:55pm",
                "04:00pm","04:05pm","04:10pm","04:15pm","04:20pm","04:25pm","04:30pm","04:35pm","04:40pm","04:45pm","04:50pm","04:55pm",
                "05:00pm","05:05pm","05:10pm","05:15pm","05:20pm","05:25pm","05:30pm","05:35pm","05:40pm","05:45pm","05:50pm","05:55pm",
                "06:00pm","06:05pm","06:10pm","06:15pm","06:20pm","06:25pm","06:30pm","06:35pm","06:40pm","06:45pm","06:50pm","06:55pm",
                "07:00pm","07:05pm","07:10pm","07:15pm","07:20pm","07:25pm","07:30pm","07:35pm","07:40pm","07:45pm","07:50pm","07:55pm",
                "08:00pm","08:05pm","08:10pm","08:15pm","08:20pm","08:25pm","08:30pm","08:35pm","08:40pm","08:45pm","08:50pm","08:55pm",
                "09:00pm","09:05pm","09:10pm","09:15pm","09:20pm","09:25pm","09:30pm","09:35pm","09:40pm","09:45pm","09:50pm","09:55pm",
                "10:00pm","10:05pm","10:10pm","10:15pm","10:20pm","10:25pm","10:30pm","10:35pm","10:40pm","10:45pm","10:50pm","10:55pm",
                "11:00pm","11:05pm","11:10pm","11:15pm","11:20pm","11:25pm","11:30pm","11:35pm","11:40pm","11:45pm","11:50pm","11:55pm"};

        // Declare Variables
        TextView tv_titulo,tv_origen,tv_precio,tv_tipo_origen,tv_tipo_destino,tv_detalle,tv_restricciones,tv_restricciones1,tv_hora_inicio,tv_duracion;
        ImageView img_asiento,img_vehiculo1,img_vehiculo2,img_vehiculo3;
        TextView tv_texto1,tv_texto2;
        TextView tv_inactivo;

        String[] split_cadena;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is never reused, so no visibility
        // change from an earlier row carries over. That is why the hiding branches below need no
        // matching branch that shows the views again.
        View itemView = inflater.inflate(R.layout.list_row, parent, false);

        tv_titulo = (TextView) itemView.findViewById(R.id.list_row_title);
        tv_origen = (TextView) itemView.findViewById(R.id.list_row2);
        tv_precio = (TextView) itemView.findViewById(R.id.list_row3);
        tv_tipo_origen = (TextView) itemView.findViewById(R.id.list_row4);
        tv_tipo_destino = (TextView) itemView.findViewById(R.id.list_row5);
        tv_detalle = (TextView) itemView.findViewById(R.id.list_row6);
        tv_restricciones = (TextView) itemView.findViewById(R.id.list_row7);
        tv_restricciones1 = (TextView) itemView.findViewById(R.id.list_row7_1);
        tv_hora_inicio = (TextView) itemView.findViewById(R.id.list_row8);
        tv_duracion = (TextView) itemView.findViewById(R.id.list_row9);
        img_asiento = (ImageView) itemView.findViewById(R.id.list_row_image_seat);
        img_vehiculo1 = (ImageView) itemView.findViewById(R.id.veh1);
        img_vehiculo2 = (ImageView) itemView.findViewById(R.id.veh2);
        img_vehiculo3 = (ImageView) itemView.findViewById(R.id.veh3);
        tv_texto1 = (TextView) itemView.findViewById(R.id.text1);
        tv_texto2 = (TextView) itemView.findViewById(R.id.text2);
        tv_inactivo = (TextView) itemView.findViewById(R.id.txtinactivo);


        // String.split drops trailing empty strings, so field 13 must be non-empty and present or
        // the read of index 13 throws ArrayIndexOutOfBoundsException.
        split_cadena=titulos.get(position).split(";");

        // Field 12 holds space-separated segments. Each segment is a comma-separated list of at
        // least five items: item 2 is a minute value and item 4 a vehicle code, and both are
        // parsed as integers, so non-numeric text throws NumberFormatException.
        String[] vector=split_cadena[12].split(" ");
        String vehiculos="";
        String[] datos;
        int i;
        for(i=0;i<vector.length;i++){
            datos=vector[i].split(",");
            if(i==0){
                // The first segment's minute value becomes the start, kept in slot 10 until it is
                // turned into a label.
                split_cadena[10]=datos[2];
            }
            // Only codes above zero are collected, each followed by "-". The original text is
            // appended, so a code written as "03" passes this test but matches none of the
            // drawable checks below.
            if(Integer.valueOf(datos[4])>0) {
                vehiculos += datos[4] + "-";
            }
            // Overwritten on every pass, so after the loop slot 11 holds the last segment's minute
            // value.
            split_cadena[11]=datos[2];
        }
        // Duration is last minus first. For example, "x,x,450,x,3 x,x,495,x,0" gives start 450,
        // end 495, duration 45, and vehiculos "3-". With a single segment the duration is 0.
        split_cadena[11]=String.valueOf(Integer.valueOf(split_cadena[11])-Integer.valueOf(split_cadena[10]));
        // horas[0] is the "Hora..." placeholder, so slot n (n >= 1) holds minute 5*(n-1). For
        // example, 450 minutes gives 450/5 + 1 = 91, which is "07:30am". A value that is not a
        // multiple of 5 rounds down (452 also shows 07:30am). A value above 1439 (after midnight)
        // wraps to the next day's slot.
        split_cadena[10]=horas[(Integer.valueOf(split_cadena[10])/5) % (1440/5) + 1];
        tv_titulo.setText(split_cadena[0]+" ");
        tv_origen.setText(split_cadena[1]);
        // The leading space separates the label from the text next to it in the layout; a value of
        // 0 shows the "Seleccione..." placeholder.
        tv_tipo_origen.setText(" "+tipos[Integer.valueOf(split_cadena[3])]);
        tv_tipo_destino.setText(" "+tipos[Integer.valueOf(split_cadena[4])]);
        tv_hora_inicio.setText(split_cadena[10]);
        // With the example above this shows " 45 min".
        tv_duracion.setText(" "+split_cadena[11]+" min");
        // A price of exactly "-1" marks a passenger row: the price and seat image are removed and
        // field 8 is not shown. Any other text is shown as the price with a "$" in front.
        if(split_cadena[6].equals("-1")){
            tv_precio.setVisibility(View.GONE);
            img_asiento.setVisibility(View.GONE);
            tv_detalle.setText("Pasajero");
        }else{
            tv_precio.setText("$"+split_cadena[6]+" ");
            tv_detalle.setText(" "+split_cadena[8]+"  ");
        }

        // Trailing empty strings are dropped, so "3-5-" becomes ["3","5"]. With no codes vehiculos
        // is empty and the split gives one empty string, so the first branch still runs, nothing
        // matches and img_vehiculo1 keeps its layout background.
        String[] vec_vehiculos=vehiculos.split("-");
        if(vec_vehiculos.length>=1){
            // Codes are compared as exact text: "1" to "16" map to drawables veh1 to veh16, and
            // any other value leaves the background as it is. The second and third slots below use
            // the same mapping.
            if(vec_vehiculos[0].equals("1")){
                img_vehiculo1.setBackgroundResource(R.drawable.veh1);
            }else if(vec_vehiculos[0].equals("2")){
                img_vehiculo1.setBackgroundResource(R.drawable.veh2);
            }else if(vec_vehiculos[0].equals("3")){
                img_vehiculo1.setBackgroundResource(R.drawable.veh3);
            }else if(vec_vehiculos[0].equals("4")){
                img_vehiculo1.setBackgroundResource(R.drawable.veh4);
            }else if(vec_vehiculos[0].equals("5")){
                img_vehiculo1.setBackgroundResource(R.drawable.veh5);
            }else if(vec_vehiculos[0].equals("6")){
                img_vehiculo1.setBackgroundResource(R.drawable.veh6);
            }else if(vec_vehiculos[0].equals("7")){
                img_vehiculo1.setBackgroundResource(R.drawable.veh7);
            }else if(vec_vehiculos[0].equals("8")){
                img_vehiculo1.setBackgroundResource(R.drawable.veh8);
            }else if(vec_vehiculos[0].equals("9")){
                img_vehiculo1.setBackgroundResource(R.drawable.veh9);
            }else if(vec_vehiculos[0].equals("10")){
                img_vehiculo1.setBackgroundResource(R.drawable.veh10);
            }else if(vec_vehiculos[0].equals("11")){
                img_vehiculo1.setBackgroundResource(R.drawable.veh11);
            }else if(vec_vehiculos[0].equals("12")){
                img_vehiculo1.setBackgroundResource(R.drawable.veh12);
            }else if(vec_vehiculos[0].equals("13")){
                img_vehiculo1.setBackgroundResource(R.drawable.veh13);
            }else if(vec_vehiculos[0].equals("14")){
                img_vehiculo1.setBackgroundResource(R.drawable.veh14);
            }else if(vec_vehiculos[0].equals("15")){
                img_vehiculo1.setBackgroundResource(R.drawable.veh15);
            }else if(vec_vehiculos[0].equals("16")){
                img_vehiculo1.setBackgroundResource(R.drawable.veh16);
            }
        }
        // With fewer than two codes, the second vehicle image and tv_texto1 are removed from the
        // layout; the third slot below does the same with tv_texto2.
        if(vec_vehiculos.length>=2){
            if(vec_vehiculos[1].equals("1")){
                img_vehiculo2.setBackgroundResource(R.drawable.veh1);
            }else if(vec_vehiculos[1].equals("2")){
                img_vehiculo2.setBackgroundResource(R.drawable.veh2);
            }else if(vec_vehiculos[1].equals("3")){
                img_vehiculo2.setBackgroundResource(R.drawable.veh3);
            }else if(vec_vehiculos[1].equals("4")){
                img_vehiculo2.setBackgroundResource(R.drawable.veh4);
            }else if(vec_vehiculos[1].equals("5")){
                img_vehiculo2.setBackgroundResource(R.drawable.veh5);
            }else if(vec_vehiculos[1].equals("6")){
                img_vehiculo2.setBackgroundResource(R.drawable.veh6);
            }else if(vec_vehiculos[1].equals("7")){
                img_vehiculo2.setBackgroundResource(R.drawable.veh7);
            }else if(vec_vehiculos[1].equals("8")){
                img_vehiculo2.setBackgroundResource(R.drawable.veh8);
            }else if(vec_vehiculos[1].equals("9")){
                img_vehiculo2.setBackgroundResource(R.drawable.veh9);
            }else if(vec_vehiculos[1].equals("10")){
                img_vehiculo2.setBackgroundResource(R.drawable.veh10);
            }else if(vec_vehiculos[1].equals("11")){
                img_vehiculo2.setBackgroundResource(R.drawable.veh11);
            }else if(vec_vehiculos[1].equals("12")){
                img_vehiculo2.setBackgroundResource(R.drawable.veh12);
            }else if(vec_vehiculos[1].equals("13")){
                img_vehiculo2.setBackgroundResource(R.drawable.veh13);
            }else if(vec_vehiculos[1].equals("14")){
                img_vehiculo2.setBackgroundResource(R.drawable.veh14);
            }else if(vec_vehiculos[1].equals("15")){
                img_vehiculo2.setBackgroundResource(R.drawable.veh15);
            }else if(vec_vehiculos[1].equals("16")){
                img_vehiculo2.setBackgroundResource(R.drawable.veh16);
            }
        }else{
            img_vehiculo2.setVisibility(View.GONE);
            tv_texto1.setVisibility(View.GONE);
        }
        if(vec_vehiculos.length>=3){
            if(vec_vehiculos[2].equals("1")){
                img_vehiculo3.setBackgroundResource(R.drawable.veh1);
            }else if(vec_vehiculos[2].equals("2")){
                img_vehiculo3.setBackgroundResource(R.drawable.veh2);
            }else if(vec_vehiculos[2].equals("3")){
                img_vehiculo3.setBackgroundResource(R.drawable.veh3);
            }else if(vec_vehiculos[2].equals("4")){
                img_vehiculo3.setBackgroundResource(R.drawable.veh4);
            }else if(vec_vehiculos[2].equals("5")){
                img_vehiculo3.setBackgroundResource(R.drawable.veh5);
            }else if(vec_vehiculos[2].equals("6")){
                img_vehiculo3.setBackgroundResource(R.drawable.veh6);
            }else if(vec_vehiculos[2].equals("7")){
                img_vehiculo3.setBackgroundResource(R.drawable.veh7);
            }else if(vec_vehiculos[2].equals("8")){
                img_vehiculo3.setBackgroundResource(R.drawable.veh8);
            }else if(vec_vehiculos[2].equals("9")){
                img_vehiculo3.setBackgroundResource(R.drawable.veh9);
            }else if(vec_vehiculos[2].equals("10")){
                img_vehiculo3.setBackgroundResource(R.drawable.veh10);
            }else if(vec_vehiculos[2].equals("11")){
                img_vehiculo3.setBackgroundResource(R.drawable.veh11);
            }else if(vec_vehiculos[2].equals("12")){
                img_vehiculo3.setBackgroundResource(R.drawable.veh12);
            }else if(vec_vehiculos[2].equals("13")){
                img_vehiculo3.setBackgroundResource(R.drawable.veh13);
            }else if(vec_vehiculos[2].equals("14")){
                img_vehiculo3.setBackgroundResource(R.drawable.veh14);
            }else if(vec_vehiculos[2].equals("15")){
                img_vehiculo3.setBackgroundResource(R.drawable.veh15);
            }else if(vec_vehiculos[2].equals("16")){
                img_vehiculo3.setBackgroundResource(R.drawable.veh16);
            }
        }else{
            img_vehiculo3.setVisibility(View.GONE);
            tv_texto2.setVisibility(View.GONE);
        }

        // Split restrictions: "Par"/"Impar" go to the second row, the rest to the first
        String[] split_cadena1=split_cadena[5].split("-");
        String diasParImpar="";
        String dias="";
        // Each token keeps a trailing "-". For example, "A-Par-B" gives dias "A-B-" and
        // diasParImpar "Par-". An empty field 5 gives one empty token, so the first line shows
        // "-".
        for(i=0;i<split_cadena1.length;i++){
            if(split_cadena1[i].equals("Par") || split_cadena1[i].equals("Impar")){
                diasParImpar=diasParImpar+split_cadena1[i]+"-";
            }else{
                dias=dias+split_cadena1[i]+"-";
            }
        }
        tv_restricciones.setText(dias);
        tv_restricciones1.setText(diasParImpar);

        // Only an exact "I" shows the inactive label; any other value leaves it at the visibility
        // set in the layout.
        if(split_cadena[13].equals("I")){
            tv_inactivo.setVisibility(View.VISIBLE);
        }
        return itemView;
    }
}
