/*
 * Builds one row per semicolon-delimited record in titulos. Fields 0, 2, 3 and 4 fill four text
 * views with fixed leading or trailing spaces, and field 1 is a type code from 3 to 7 that selects
 * a matching icon or a default. Each call inflates a new row.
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

public class ListViewAdapter_Veh1 extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<String> titulos;
    int[] imagenes;

    /**
     * The raw list must hold Strings; each row reads its record by position when it is built.
     */
    public ListViewAdapter_Veh1(Context context, ArrayList titulos) {
        super();

        this.context = context;
        this.titulos = titulos;
    }

    @Override
    public int getCount() {
        return titulos.size();
    }


    @Override
    public Object getItem(int position) {
        // Every row reports a null item and id 0, so row data is found only through titulos.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.list_row_veh, parent, false);

        //Declaracion de variables
        TextView txtTitle = (TextView) itemView.findViewById(R.id.list_row_title);
        TextView txtRuta = (TextView) itemView.findViewById(R.id.list_row2);
        TextView txtRol = (TextView) itemView.findViewById(R.id.list_row3);
        TextView txtTiempo = (TextView) itemView.findViewById(R.id.list_row4);
        ImageView im_Tipo = (ImageView) itemView.findViewById(R.id.list_row_image_veh);

        // Needs at least five fields; a record with fewer fields, or with trailing empty fields
        // that split drops, throws ArrayIndexOutOfBoundsException.
        String[] elemArray1 = titulos.get(position).split(";");

        txtTitle.setText(elemArray1[0]+" ");
        txtRuta.setText("  " + elemArray1[2]);
        txtRol.setText("    " + elemArray1[3]);
        txtTiempo.setText("  " + elemArray1[4]);

        // Code 4 selects veh0auto and code 7 selects veh0van; the code is compared as a string, so
        // "04" matches nothing.
        if (elemArray1[1].equals("3")) {
            im_Tipo.setImageResource(R.drawable.veh0moto);
        }
        else if (elemArray1[1].equals("4")) {
            im_Tipo.setImageResource(R.drawable.veh0auto);
        }
        else if (elemArray1[1].equals("5")) {
            im_Tipo.setImageResource(R.drawable.veh0camioneta);
        }
        else if (elemArray1[1].equals("6")) {
            im_Tipo.setImageResource(R.drawable.veh0truck);
        }
        else if (elemArray1[1].equals("7")) {
            im_Tipo.setImageResource(R.drawable.veh0van);
        }
        else {
            im_Tipo.setImageResource(R.drawable.i0menu0autos0i);
        }
        return itemView;
    }
}
