/*
 * Adapter that inflates one r_list_row_categs row per string and writes that string into
 * text_CTG_name; a row's position is its only link to its name.
 */
package com.example.tomas.memoru;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One category row per name, in list order. R_Pantalla_Categs maps a clicked position back to the
 * same position of its "-"-split category string, so the names are neither sorted nor filtered.
 */
public class R_ListViewAdapter_Categs extends BaseAdapter {

    Context context;
    ArrayList<String> titulos;
    LayoutInflater inflater;

    public R_ListViewAdapter_Categs (Context context, ArrayList titulos) {
        this.context=context;
        this.titulos=titulos;
    }

    public int getCount() {
        return titulos.size();
    }

    /**
     * getItem and getItemId return fixed values, so callers must look the name up in their own
     * list by position.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so a recycled view can
        // never carry an old name.
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.r_list_row_categs, parent, false);

        TextView text_CTG_name = (TextView) itemView.findViewById(R.id.text_CTG_name);
        text_CTG_name.setText(titulos.get(position));
        return itemView;
    }
}
