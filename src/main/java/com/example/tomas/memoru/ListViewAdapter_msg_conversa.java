/*
 * Renders one chat message per row from semicolon-separated records held in titulos. getView
 * splits the record at the row's position and compares field 0 with the app user's id and the
 * state code in field 4 to choose the received or the sent bubble. It cuts today's timestamps down
 * to their time part, and on sent rows it colours two confirmation marks from the same state code.
 * The nested task fetches a bitmap from a URL off the UI thread and sets it on an ImageView when
 * it finishes.
 */
package com.example.tomas.memoru;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ListViewAdapter_msg_conversa extends BaseAdapter {

    Context context;
    /**
     * Each entry is one record string that getView reads by position. The constructor stores the
     * caller's list itself, so changes to it show on the next redraw.
     */
    ArrayList<String> titulos;
    LayoutInflater inflater;
    String ruta_img;

    /**
     * The raw ArrayList is stored as ArrayList<String>, so every element must be a String or
     * getView fails when it reads the element.
     */
    public ListViewAdapter_msg_conversa(Context context, ArrayList tit) {
        this.context = context;
        this.titulos = tit;
    }

    @Override
    public int getCount() {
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

        View itemView;
        //miro la fecha de hoy (1996/10/25)
        SimpleDateFormat formatofecha1 = new SimpleDateFormat("yyyy/MM/dd");
        // Formatted as yyyy/MM/dd so it can be compared as text with the date part of field 6,
        // which must use the same format.
        String fechaHoy1= formatofecha1.format(new Date());

        // This cast needs the application object to be a Variables1, which supplies the current
        // user's id.
        final Variables1 app = (Variables1) context.getApplicationContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, so no visibility or colour carries over from
        // another position. Passing false leaves attaching the row to the ListView.
        itemView = inflater.inflate(R.layout.list_row_msg_conversacion, parent, false);

        TextView titulo = (TextView) itemView.findViewById(R.id.text_MsgC_tit);

        LinearLayout lay_recibido= (LinearLayout) itemView.findViewById(R.id.lay_MsgC_recibido);
        TextView text_recibido= (TextView) itemView.findViewById(R.id.text_MsgC_recibido);
        TextView text_timerecibido= (TextView) itemView.findViewById(R.id.text_MsgC_timerecibido);

        LinearLayout lay_enviado= (LinearLayout) itemView.findViewById(R.id.lay_MsgC_enviado);
        TextView text_enviado= (TextView) itemView.findViewById(R.id.text_MsgC_enviado);
        TextView text_timeenviado= (TextView) itemView.findViewById(R.id.text_MsgC_timeenviado);
        TextView text_confirmenviado1= (TextView) itemView.findViewById(R.id.text_MsgC_confirmenviado1);
        TextView text_confirmenviado2= (TextView) itemView.findViewById(R.id.text_MsgC_confirmenviado2);


        String[] campos = titulos.get(position).split(";"); //[0]=primer id de la clave, [4]=estado, [5]=mensaje, [6]=fecha

        int item_pos=1;//=1 se muestra como recibido, =2 se muestra como enviado
        // The title view is hidden on every row.
        titulo.setVisibility(View.GONE);
        // Example: with user id "5", a record whose field 0 is "5" and whose state is "-.r" is not
        // in the ".-"/"r.-"/"l.-" set, so it shows as sent. The same state on a record whose field
        // 0 is "9" is in the "-."/"-.r"/"-.l" set, so it shows as received.
        if(!campos[0].equals(app.getId())) //si no soy [0]: "-." lo envió [0], el otro
        {
            if(campos[4].equals("-.") || campos[4].equals("-.r") || campos[4].equals("-.l") )
                item_pos=1;
            else
                item_pos=2;
        }
        else
        if(campos[4].equals(".-") || campos[4].equals("r.-") || campos[4].equals("l.-") )
            item_pos=1;
        else
            item_pos=2;

        //pregunto si la fecha del confirmado es hoy para solo mostrar la hora
        String[] fechaconf=campos[6].split(" ");
        // Field 6 must hold a date, a space and a time. When the date equals today, only the text
        // after the first space is shown.
        if(fechaconf[0].equals(fechaHoy1))
        {
            campos[6]=fechaconf[1];
        }

        //significa que el item se muestra como recibido
        if(item_pos==1) {
            // Only one of the two bubbles stays visible on each row.
            lay_enviado.setVisibility(View.GONE);
            text_recibido.setText(campos[5]);

            text_timerecibido.setText(campos[6]);
        }
        else
        {
            lay_recibido.setVisibility(View.GONE);
            text_enviado.setText(campos[5]);

            text_timeenviado.setText(campos[6]);


            //-----ajustando el color para envio de estados
            int color_fondo1= Color.rgb(255,255,255); //blanco
            int color_fondo2= Color.rgb(255,255,255); //blanco
            // The state code picks the two mark colours: ".-" or "-." gives grey and grey; "r.-"
            // or "-.r" gives yellow and grey; "l.-" or "-.l" gives grey and green. Any other code
            // keeps both marks white.
            if( !(campos[4].equals(".-")) && !(campos[4].equals("-.")) )
            {
                if( !(campos[4].equals("r.-")) && !(campos[4].equals("-.r")) )
                {
                    if( (campos[4].equals("l.-")) || (campos[4].equals("-.l")) )//leido
                    {
                        color_fondo1= Color.rgb(216,216,216); //gris
                        color_fondo2= Color.rgb(0,225,8); //verde
                    }

                }
                else //revisado
                {
                    color_fondo1= Color.rgb(255,222,0); //amarillo
                    color_fondo2= Color.rgb(216,216,216); //gris
                }
            }
            else //sin revisar
            {
                color_fondo1= Color.rgb(216,216,216); //gris
                color_fondo2= Color.rgb(216,216,216); //gris
            }
            text_confirmenviado1.setBackgroundColor(color_fondo1);
            text_confirmenviado2.setBackgroundColor(color_fondo2);



        }


        return itemView;
    }

    /**
     * Runs on a background thread and delivers the decoded Bitmap to the ImageView given at
     * construction.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            // try-with-resources closes the stream even if decoding throws. Any exception is
            // logged and leaves the result null.
            try (InputStream in = new URL(urldisplay).openStream()) {
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            // Runs on the UI thread. A null result from a failed download clears the image.
            bmImage.setImageBitmap(result);
        }
    }
}
