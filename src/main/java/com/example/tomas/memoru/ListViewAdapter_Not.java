package com.example.tomas.memoru;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
 * Adapter for notification rows, where each entry of titulos is one record with '&'-separated
 * fields; getView() decodes a record into a list_row_notif row.
 */
public class ListViewAdapter_Not extends BaseAdapter {

    ArrayList<String> titulos;

    int[] imagenes;

    Context context;

    LayoutInflater inflater;
    String ruta_img;

    public ListViewAdapter_Not (Context context, ArrayList titulos){
        this.context = context;
        this.titulos = titulos;
        this.imagenes = imagenes;
    }
    @Override
    public int getCount() {
        return titulos.size();
    }

    @Override
    public Object getItem(int i) {
        // Rows are only addressed by position, and getItem() and getItemId() carry no data.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        String[] horas = {"Hora...","00:00am","00:05am","00:10am","00:15am","00:20am","00:25am","00:30am","00:35am","00:40am","00:45am","00:50am","00:55am","01:00am","01:05am","01:10am","01:15am","01:20am","01:25am","01:30am","01:35am","01:40am","01:45am","01:50am","01:55am","02:00am","02:05am","02:10am","02:15am","02:20am","02:25am","02:30am","02:35am","02:40am","02:45am","02:50am","02:55am","03:00am","03:05am","03:10am","03:15am","03:20am","03:25am","03:30am","03:35am","03:40am","03:45am","03:50am","03:55am","04:00am","04:05am","04:10am","04:15am","04:20am","04:25am","04:30am","04:35am","04:40am","04:45am","04:50am","04:55am","05:00am","05:05am","05:10am","05:15am","05:20am","05:25am","05:30am","05:35am","05:40am","05:45am","05:50am","05:55am","06:00am","06:05am","06:10am","06:15am","06:20am","06:25am","06:30am","06:35am","06:40am","06:45am","06:50am","06:55am","07:00am","07:05am","07:10am","07:15am","07:20am","07:25am","07:30am","07:35am","07:40am","07:45am","07:50am","07:55am","08:00am","08:05am","08:10am","08:15am","08:20am","08:25am","08:30am","08:35am","08:40am","08:45am","08:50am","08:55am","09:00am","09:05am","09:10am","09:15am","09:20am","09:25am","09:30am","09:35am","09:40am","09:45am","09:50am","09:55am","10:00am","10:05am","10:10am","10:15am","10:20am","10:25am","10:30am","10:35am","10:40am","10:45am","10:50am","10:55am","11:00am","11:05am","11:10am","11:15am","11:20am","11:25am","11:30am","11:35am","11:40am","11:45am","11:50am","11:55am","12:00pm","12:05pm","12:10pm","12:15pm","12:20pm","12:25pm","12:30pm","12:35pm","12:40pm","12:45pm","12:50pm","12:55pm","01:00pm","01:05pm","01:10pm","01:15pm","01:20pm","01:25pm","01:30pm","01:35pm","01:40pm","01:45pm","01:50pm","01:55pm","02:00pm","02:05pm","02:10pm","02:15pm","02:20pm","02:25pm","02:30pm","02:35pm","02:40pm","02:45pm","02:50pm","02:55pm","03:00pm","03:05pm","03:10pm","03:15pm","03:20pm","03:25pm","03:30pm","03:35pm","03:40pm","03:45pm","03:50pm","03:55pm","04:00pm","04:05pm","04:10pm","04:15pm","04:20pm","04:25pm","04:30pm","04:35pm","04:40pm","04:45pm","04:50pm","04:55pm","05:00pm","05:05pm","05:10pm","05:15pm","05:20pm","05:25pm","05:30pm","05:35pm","05:40pm","05:45pm","05:50pm","05:55pm","06:00pm","06:05pm","06:10pm","06:15pm","06:20pm","06:25pm","06:30pm","06:35pm","06:40pm","06:45pm","06:50pm","06:55pm","07:00pm","07:05pm","07:10pm","07:15pm","07:20pm","07:25pm","07:30pm","07:35pm","07:40pm","07:45pm","07:50pm","07:55pm","08:00pm","08:05pm","08:10pm","08:15pm","08:20pm","08:25pm","08:30pm","08:35pm","08:40pm","08:45pm","08:50pm","08:55pm","09:00pm","09:05pm","09:10pm","09:15pm","09:20pm","09:25pm","09:30pm","09:35pm","09:40pm","09:45pm","09:50pm","09:55pm","10:00pm","10:05pm","10:10pm","10:15pm","10:20pm","10:25pm","10:30pm","10:35pm","10:40pm","10:45pm","10:50pm","10:55pm","11:00pm","11:05pm","11:10pm","11:15pm","11:20pm","11:25pm","11:30pm","11:35pm","11:40pm","11:45pm","11:50pm","11:55pm"};
        String[] lugares = {"Seleccione...","Casa","Trabajo","Estudios","Centro Cial","Parque","Recreaci?n","Fuera de ciudad","Otro lugar"};
        // This pattern must match the date part of field 5, or the same-day check never succeeds.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date fecha = new Date();
        String fecha_actual = dateFormat.format(fecha);

        Variables1 appURLG=(Variables1) context.getApplicationContext();
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The recycled view is not reused, so every call inflates a fresh row and no state carries
        // over from an earlier row.
        View itemView = inflater.inflate(R.layout.list_row_notif, viewGroup, false);

        TextView text_tit = (TextView) itemView.findViewById(R.id.text_NOT_tit);
        TextView text_tit2 = (TextView) itemView.findViewById(R.id.text_NOT_tit2);
        TextView text_Item_name = (TextView) itemView.findViewById(R.id.text_NOT_name);
        TextView text_date = (TextView) itemView.findViewById(R.id.text_NOT_Date);
        TextView text_nameruta = (TextView) itemView.findViewById(R.id.text_NOT_nameruta);
        TextView text_id = (TextView) itemView.findViewById(R.id.text_NOT_Id);
        TextView text_fecha = (TextView) itemView.findViewById(R.id.text_NOT_fechapost);
        TextView text_price = (TextView) itemView.findViewById(R.id.text_NOT_price);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.img_NOT_image_icon);
        ImageView img_erase = (ImageView) itemView.findViewById(R.id.img_NOT_erase);
        LinearLayout text_latlng = (LinearLayout) itemView.findViewById(R.id.lineaazul);

        String pasajeros = titulos.get(i);
        String[] separated = pasajeros.split("&");
        // fields up to index 8 are read below
        if(separated.length >=9){
        text_Item_name.setText(separated[3]);
            // The second title stays hidden unless field 7 is exactly "New".
            text_tit2.setVisibility(View.GONE);
            // Field 8 equal to "0" shows the title and the blue line; any other value hides both.
            if(separated[8].equals("0")){
                text_tit.setVisibility(View.VISIBLE);
                text_latlng.setVisibility(View.VISIBLE);
            }
            else {
                text_tit.setVisibility(View.GONE);
                text_latlng.setVisibility(View.GONE);
            }
            if(separated[7].equals("New")){
                text_tit2.setVisibility(View.VISIBLE);
            }
        // The erase icon's content description carries field 6. Type 10 replaces it with the whole
        // of field 4.
        img_erase.setContentDescription(separated[6]);

            // The image file name comes from field 1. For example, id 42 requests
            // "...mv_sendimg_resize.php?file=img_42_1.jpg" from the base URL in Variables1.
            ruta_img = appURLG.getURL1() + "mv_sendimg_resize.php?file=img_" + separated[1] + "_1.jpg";

            // A separate download starts for every row built, and the picture appears only when it
            // finishes.
            new DownloadImageTask((ImageView) itemView.findViewById(R.id.imagenNotProfile)).execute(ruta_img);
            String[] partes_fecha = separated[5].split(" ");
            // If the date part of field 5 equals today, only the text after the first space is
            // shown, so such a value must contain a space. For example "<today> 10:30" shows
            // "10:30"; any other date shows the full field.
            if(partes_fecha[0].equals(fecha_actual))
                text_date.setText(partes_fecha[1]);
            else
                text_date.setText(separated[5]);

            // Field 4 is split on ';' once, and types 15, 20, 25 and 26 read from this array. Type
            // 10 reads up to msg[8], so it needs at least nine subfields. Types 25 and 26 read up
            // to msg[3].
            String[] msg = separated[4].split(";");
            if(separated[2].equals("5")) {
                imageView.setImageResource(R.drawable.i0gen0msgmov0a);
                text_tit.setText("Mensajes de Movando:");
                text_fecha.setVisibility(View.GONE);
                text_price.setVisibility(View.GONE);
                text_id.setText("(Id:"+separated[1]+")");
                text_nameruta.setText(separated[4].split(";")[0]);
            }
            else if(separated[2].equals("10")){
                imageView.setImageResource(R.drawable.i0gen0msgruta0a);
                text_tit.setText("Mensajes en reservas:");
                msg = separated[4].split(";");
                text_Item_name.setText(msg[7]);
                text_id.setText("(Id:"+msg[2]+")");
                text_nameruta.setText(msg[5]);
                text_price.setText(" "+separated[3]+" ");
                text_fecha.setText(msg[8]);
                img_erase.setContentDescription(separated[4]);
            }
            else if(separated[2].equals("20")){
                imageView.setImageResource(R.drawable.i0gen0msgruta0a);
                text_tit.setText("Mensajes en reservas:");
                // The number of dates is the count of space-separated tokens in field 4. For
                // example, "a b c" shows "(3 fechas)".
                String[] fechas = separated[4].split(" ");
                text_id.setText("("+fechas.length+" fechas)");
                // This replaces the title set two lines above.
                text_tit.setText("Nueva reserva recibida:");
                text_nameruta.setText(msg[0]);
                text_price.setVisibility(View.GONE);
                text_fecha.setVisibility(View.GONE);
            }
            else if(separated[2].equals("15")){
                imageView.setImageResource(R.drawable.i0gen0msg0a);
                text_nameruta.setText(msg[0]);
                text_tit.setText("Nuevo mensaje general:");
                text_price.setVisibility(View.GONE);
                text_fecha.setVisibility(View.GONE);
            }
            else if(separated[2].equals("25")||separated[2].equals("26")){
                if(separated[2].equals("25"))
                    text_tit.setText("Pasajero actualizó su reserva:");
                else
                    text_tit.setText("Conductor actualizó la reserva:");

                // A status code not listed here leaves the layout's default icon and route text in
                // place.
                if (msg[0].equals(",")) {//Reserva pendiente
                    imageView.setImageResource(R.drawable.i0res0pend0a);
                    text_nameruta.setText("La reserva se encuentra pendiente.");
                } else if (msg[0].equals(",D")) {//Reserva Declinada
                    imageView.setImageResource(R.drawable.i0res0reject0a);
                    text_nameruta.setText("La reserva ha sido Declinada.");
                } else if (msg[0].equals(",A")) {//Reserva Aceptada
                    imageView.setImageResource(R.drawable.i0res0acept0a);
                    text_nameruta.setText("La reserva ha sido Aceptada.");
                } else if (msg[0].equals("C,") || msg[0].equals(",C") || msg[0].equals("C,C")) {//Reserva Cancelada
                    imageView.setImageResource(R.drawable.i0res0cancel0a);
                    text_nameruta.setText("La reserva ha sido Cancelada.");
                } else if (msg[0].equals("I,") || msg[0].equals(",I") || msg[0].equals("I,I")) {//Reserva incumplida
                    imageView.setImageResource(R.drawable.i0res0incump0a);
                    text_nameruta.setText("La reserva ha sido Incumplida.");
                }
                text_id.setText(" (Id:" + msg[1] + ")");
                text_fecha.setText(msg[2]);
                // The price is shown as msg[3] with a "$" in front and no formatting.
                text_price.setText("$" + msg[3]);

            }
        }
        else
            text_Item_name.setText("Registro incorrecto, elimínalo.");

        return itemView;

    }

    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Any failure is logged and null is returned, which onPostExecute then sets as the bitmap.
         */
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
