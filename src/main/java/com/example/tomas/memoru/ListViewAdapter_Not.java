/*
 * Builds notification rows for a list from strings whose fields are joined by "&". Each getView
 * call inflates a new row, splits its record, and picks the icon, title and detail texts from the
 * type code in field 2. It also starts a background task that loads a profile picture from a URL
 * made from the application's base URL and field 1. The adapter reads the list given to its
 * constructor and keeps no other state between rows.
 */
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

public class ListViewAdapter_Not extends BaseAdapter {

    /**
     * The list passed to the constructor, not a copy, so later changes to that list show up in
     * getCount and getView.
     */
    ArrayList<String> titulos;

    int[] imagenes;

    Context context;

    /**
     * Reassigned on every getView call rather than created once.
     */
    LayoutInflater inflater;
    /**
     * Shared by all rows and overwritten per row; it holds only the most recent image URL.
     */
    String ruta_img;

    /**
     * The raw ArrayList is assigned unchecked, so each element must be a String or titulos.get
     * fails with a ClassCastException in getView.
     */
    public ListViewAdapter_Not (Context context, ArrayList titulos){
        this.context = context;
        this.titulos = titulos;
    }
    @Override
    public int getCount() {
        return titulos.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Today's date in this pattern is compared with the date part of field 5.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date fecha = new Date();
        String fecha_actual = dateFormat.format(fecha);

        // The application object must be a Variables1, or this cast throws; it supplies the base
        // URL for images.
        Variables1 appURLG=(Variables1) context.getApplicationContext();
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The recycled view argument is ignored, so every row is inflated from scratch.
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
        LinearLayout lineaazul = (LinearLayout) itemView.findViewById(R.id.lineaazul);

        String registro = titulos.get(i);
        // String.split drops trailing empty strings, so a record ending in empty fields can fall
        // below 9 parts and show the error text.
        String[] separated = registro.split("&");
        // fields up to index 8 are read below
        if(separated.length >=9){
        text_Item_name.setText(separated[3]);
            text_tit2.setVisibility(View.GONE);
            // A value of "0" in field 8 shows the title and the blue line; any other value hides
            // both.
            if(separated[8].equals("0")){
                text_tit.setVisibility(View.VISIBLE);
                lineaazul.setVisibility(View.VISIBLE);
            }
            else {
                text_tit.setVisibility(View.GONE);
                lineaazul.setVisibility(View.GONE);
            }
            if(separated[7].equals("New")){
                text_tit2.setVisibility(View.VISIBLE);
            }
        // Type 10 replaces this with the whole of field 4.
        img_erase.setContentDescription(separated[6]);

            // With field 1 equal to "42", the URL ends in
            // "mv_sendimg_resize.php?file=img_42_1.jpg".
            ruta_img = appURLG.getURL1() + "mv_sendimg_resize.php?file=img_" + separated[1] + "_1.jpg";

            new DownloadImageTask((ImageView) itemView.findViewById(R.id.imagenNotProfile)).execute(ruta_img);
            String[] partes_fecha = separated[5].split(" ");
            // When the date matches today, only the part after the first space is shown, so field
            // 5 must then contain a space.
            if(partes_fecha[0].equals(fecha_actual))
                text_date.setText(partes_fecha[1]);
            else
                text_date.setText(separated[5]);

            // Types 20, 15, 25 and 26 read this split; type 10 repeats it.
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
                // Type 10 needs at least 9 ";" parts in field 4, because index 8 is read.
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
                String[] fechas = separated[4].split(" ");
                // The date count is the number of space-separated pieces, so "a b c" shows "(3
                // fechas)".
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

                // If msg[0] matches none of these codes, the icon and status text keep their
                // layout defaults.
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
                // Types 25 and 26 need at least 4 ";" parts in field 4.
                text_id.setText(" (Id:" + msg[1] + ")");
                text_fecha.setText(msg[2]);
                text_price.setText("$" + msg[3]);

            }
        }
        else
            text_Item_name.setText("Registro incorrecto, elimínalo.");

        // Type codes not handled above keep only the name, date, badge and image settings made
        // earlier.
        return itemView;

    }

    /**
     * Downloads a bitmap off the main thread and sets it on the given view once it finishes.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            // try-with-resources closes the stream even when decoding fails.
            try (InputStream in = new URL(urldisplay).openStream()) {
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // Any failure is logged, and null is returned.
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread; a null result clears the image. Since rows are never
            // reused, the view is still the row that started the task.
            bmImage.setImageBitmap(result);
        }
    }
}
