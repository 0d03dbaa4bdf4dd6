/*
 * Shows each string in titulos unchanged, padded with one space on each side, in a single text
 * view of a newly inflated row.
 */
package com.example.tomas.memoru;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListViewAdapter_fechasCal extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<String> titulos;
    int[] imagenes;

    public ListViewAdapter_fechasCal(Context context, ArrayList titulos) {
        super();

        this.context = context;
        this.titulos = titulos;
    }

    @Override
    public int getCount() {
        // One row per string; an empty list shows no rows.
        return titulos.size();
    }


    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.list_row_fechascal, parent, false);

        //Declaracion de variables
        TextView txtTitle = (TextView) itemView.findViewById(R.id.list_row_title);

        // A date string "2024" would show as " 2024 "; no parsing happens here, so any text is
        // accepted.
        txtTitle.setText(" "+titulos.get(position)+" ");

        return itemView;
    }
}
