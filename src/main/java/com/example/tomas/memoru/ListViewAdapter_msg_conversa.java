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

/**
 * Adapter for one conversation: each string in titulos is a semicolon-separated message row, drawn
 * as either a received or a sent bubble.
 */
public class ListViewAdapter_msg_conversa extends BaseAdapter {

    Context context;
    ArrayList<String> titulos;
    int imagenes[];
    LayoutInflater inflater;
    String ruta_img;

    /**
     * The list is kept by reference, so getCount always reflects its current size.
     */
    public ListViewAdapter_msg_conversa(Context context, ArrayList tit) {
        this.context = context;
        this.titulos = tit;
        this.imagenes = imagenes;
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
        final String[] arraylugar={"Seleccione...","Casa","Trabajo","Estudios","Centro Cial","Parque","Recreaci?n","Fuera de ciudad","Otro lugar"};
        final String[] arrayhora={"Hora...","00:00am","00:05am","00:10am","00:15am","00:20am","00:25am","00:30am","00:35am","00:40am","00:45am","00:50am","00:55am","01:00am","01:05am","01:10am","01:15am","01:20am","01:25am","01:30am","01:35am","01:40am","01:45am","01:50am","01:55am","02:00am","02:05am","02:10am","02:15am","02:20am","02:25am","02:30am","02:35am","02:40am","02:45am","02:50am","02:55am","03:00am","03:05am","03:10am","03:15am","03:20am","03:25am","03:30am","03:35am","03:40am","03:45am","03:50am","03:55am","04:00am","04:05am","04:10am","04:15am","04:20am","04:25am","04:30am","04:35am","04:40am","04:45am","04:50am","04:55am","05:00am","05:05am","05:10am","05:15am","05:20am","05:25am","05:30am","05:35am","05:40am","05:45am","05:50am","05:55am","06:00am","06:05am","06:10am","06:15am","06:20am","06:25am","06:30am","06:35am","06:40am","06:45am","06:50am","06:55am","07:00am","07:05am","07:10am","07:15am","07:20am","07:25am","07:30am","07:35am","07:40am","07:45am","07:50am","07:55am","08:00am","08:05am","08:10am","08:15am","08:20am","08:25am","08:30am","08:35am","08:40am","08:45am","08:50am","08:55am","09:00am","09:05am","09:10am","09:15am","09:20am","09:25am","09:30am","09:35am","09:40am","09:45am","09:50am","09:55am","10:00am","10:05am","10:10am","10:15am","10:20am","10:25am","10:30am","10:35am","10:40am","10:45am","10:50am","10:55am","11:00am","11:05am","11:10am","11:15am","11:20am","11:25am","11:30am","11:35am","11:40am","11:45am","11:50am","11:55am","12:00pm","12:05pm","12:10pm","12:15pm","12:20pm","12:25pm","12:30pm","12:35pm","12:40pm","12:45pm","12:50pm","12:55pm","01:00pm","01:05pm","01:10pm","01:15pm","01:20pm","01:25pm","01:30pm","01:35pm","01:40pm","01:45pm","01:50pm","01:55pm","02:00pm","02:05pm","02:10pm","02:15pm","02:20pm","02:25pm","02:30pm","02:35pm","02:40pm","02:45pm","02:50pm","02:55pm","03:00pm","03:05pm","03:10pm","03:15pm","03:20pm","03:25pm","03:30pm","03:35pm","03:40pm","03:45pm","03:50pm","03:55pm","04:00pm","04:05pm","04:10pm","04:15pm","04:20pm","04:25pm","04:30pm","04:35pm","04:40pm","04:45pm","04:50pm","04:55pm","05:00pm","05:05pm","05:10pm","05:15pm","05:20pm","05:25pm","05:30pm","05:35pm","05:40pm","05:45pm","05:50pm","05:55pm","06:00pm","06:05pm","06:10pm","06:15pm","06:20pm","06:25pm","06:30pm","06:35pm","06:40pm","06:45pm","06:50pm","06:55pm","07:00pm","07:05pm","07:10pm","07:15pm","07:20pm","07:25pm","07:30pm","07:35pm","07:40pm","07:45pm","07:50pm","07:55pm","08:00pm","08:05pm","08:10pm","08:15pm","08:20pm","08:25pm","08:30pm","08:35pm","08:40pm","08:45pm","08:50pm","08:55pm","09:00pm","09:05pm","09:10pm","09:15pm","09:20pm","09:25pm","09:30pm","09:35pm","09:40pm","09:45pm","09:50pm","09:55pm","10:00pm","10:05pm","10:10pm","10:15pm","10:20pm","10:25pm","10:30pm","10:35pm","10:40pm","10:45pm","10:50pm","10:55pm","11:00pm","11:05pm","11:10pm","11:15pm","11:20pm","11:25pm","11:30pm","11:35pm","11:40pm","11:45pm","11:50pm","11:55pm",};

        View itemView;
        //miro la fecha de hoy (1996/10/25)
        SimpleDateFormat formatofecha1 = new SimpleDateFormat("yyyy/MM/dd");
        // The check below matches only when the first space-separated token of field 6 uses this
        // same yyyy/MM/dd pattern, with zero-padded month and day.
        String fechaHoy1= formatofecha1.format(new Date());

        // The application object must be a Variables1, otherwise this cast throws
        // ClassCastException.
        final Variables1 app = (Variables1) context.getApplicationContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

        String temp=titulos.get(position);

        // A row needs at least seven fields. split drops trailing empty strings, so an empty date
        // at the end leaves too few and index 6 throws.
        String[] temp2 = temp.split(";"); //[0]=primer id de la clave, [4]=estado, [5]=mensaje, [6]=fecha

        int item_pos=1;//=1 se muestra como recibido, =2 se muestra como enviado
        titulo.setVisibility(View.GONE);
        String [] temp3=temp2[4].split(".");
        if(!temp2[0].equals(app.getId())) //si no soy [0]: "-." lo envió [0], el otro
        {
            if(temp2[4].equals("-.") || temp2[4].equals("-.r") || temp2[4].equals("-.l") )
                item_pos=1;
            else
                item_pos=2;
        }
        else
        if(temp2[4].equals(".-") || temp2[4].equals("r.-") || temp2[4].equals("l.-") )
            item_pos=1;
        else
            item_pos=2;

        //pregunto si la fecha del confirmado es hoy para solo mostrar la hora
        String[] fechaconf=temp2[6].split(" ");
        // Field 6 needs a time after the space. If it held only today's date, fechaconf would have
        // one element and index 1 would throw.
        if(fechaconf[0].equals(fechaHoy1))
        {
            // Overwriting field 6 in place makes both layouts below show just the time for today's
            // messages and the full stamp for older ones.
            temp2[6]=fechaconf[1];
        }

        //significa que el item se muestra como recibido
        if(item_pos==1) {
            // The row layout holds both bubbles; hiding the unused one leaves a single message per
            // row.
            lay_enviado.setVisibility(View.GONE);
            text_recibido.setText(temp2[5]);

            text_timerecibido.setText(temp2[6]);
        }
        else
        {
            lay_recibido.setVisibility(View.GONE);
            text_enviado.setText(temp2[5]);

            text_timeenviado.setText(temp2[6]);


            //-----ajustando el color para envio de estados
            int color_fondo1= Color.rgb(255,255,255); //blanco
            int color_fondo2= Color.rgb(255,255,255); //blanco
            // Colours for the two confirmation boxes: ".-" or "-." gives grey and grey, "r.-" or
            // "-.r" yellow and grey, "l.-" or "-.l" grey and green. Any other state keeps both
            // white.
            if( !(temp2[4].equals(".-")) && !(temp2[4].equals("-.")) )
            {
                if( !(temp2[4].equals("r.-")) && !(temp2[4].equals("-.r")) )
                {
                    if( (temp2[4].equals("l.-")) || (temp2[4].equals("-.l")) )//leido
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

    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try (InputStream in = new URL(urldisplay).openStream()) {
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }
}
