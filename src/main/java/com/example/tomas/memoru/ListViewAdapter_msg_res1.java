/*
 * Renders one summary row per record string, each split into eight fields. getView shows the
 * sender name, the trip date, the timestamp (shortened to the time when it is today), the post id,
 * the message text with tabs turned into spaces, and a badge holding the new-message count. It
 * builds the profile image URL of the other participant from app.getURL1() in the shared ruta_img
 * field. It then starts a background download that sets the image on the row once it arrives.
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
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ListViewAdapter_msg_res1 extends BaseAdapter {

    Context context;
    ArrayList<String> titulos;
    LayoutInflater inflater;
    /**
     * Rewritten on every getView call just before it is handed to execute, which captures its
     * value at that moment.
     */
    String ruta_img;

    /**
     * The raw list must contain only Strings, because getView reads each entry as a String.
     */
    public ListViewAdapter_msg_res1(Context context, ArrayList tit) {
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
        String fechaHoy1 = formatofecha1.format(new Date());

        final Variables1 app = (Variables1) context.getApplicationContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on each call, so the badge visibility is set explicitly below
        // for every position.
        itemView = inflater.inflate(R.layout.list_row_msg_res1, parent, false);

        TextView nombre = (TextView) itemView.findViewById(R.id.text_Msg_name);
        TextView fecha = (TextView) itemView.findViewById(R.id.text_Msg_Date);
        TextView fechapost = (TextView) itemView.findViewById(R.id.text_Msg_fechapost);
        TextView idpost = (TextView) itemView.findViewById(R.id.text_Msg_Id);
        TextView msg_short = (TextView) itemView.findViewById(R.id.text_Msg_short);
        TextView newmsgtext = (TextView) itemView.findViewById(R.id.text_Msg_new);



        // Eight fields are needed. The -1 keeps a trailing empty message as field 7.
        String[] campos = titulos.get(position).split(";", -1); //id_emi,id_des,id_post,new,nombre,fechapost,fechait,mensaje

        nombre.setText(campos[4]);

        //---fecha del Trayecto
        fechapost.setText("Trayecto: "+campos[5]);

        //pregunto si la fecha del confirmado es hoy para solo mostrar la hora
        String[] fechaconf=campos[6].split(" ");
        // Field 6 must be a date, a space and a time. Only today's entries are reduced to the time
        // part.
        if(fechaconf[0].equals(fechaHoy1))
        {
            fecha.setText(fechaconf[1]);
        }
        else
        {
            fecha.setText(campos[6]);
        }

        idpost.setText(" (Id:"+campos[2]+")");

        //quito en el mensaje los \t(tabulacion) de lo contrario estos se lo tragan
        campos[7] =campos[7].replace("\\t"," ");
        campos[7] =campos[7].replace("\t"," ");

        msg_short.setText(campos[7]);


        //obteniendo el icono de la imagen (ruta)
        //*** si el que emite es otro, tomo el id
        if (app.getId().equals(campos[0])) {
            //tomo la imagen del receptor
            ruta_img = app.getURL1() + "mv_sendimg_resize.php?file=img_" + campos[1] + "_1.jpg";
        } else {
            //tomo la imagen del emisor
            ruta_img = app.getURL1() + "mv_sendimg_resize.php?file=img_" + campos[0] + "_1.jpg";
        }


        ImageView imagenMsgProfile = (ImageView) itemView.findViewById(R.id.imagenMsgProfile);
        // Each call starts a new download bound to this row's own ImageView.
        new DownloadImageTask(imagenMsgProfile)
                .execute(ruta_img);

        //--pongo correcto el listnewitem
        if (Integer.valueOf(campos[3]) == 0) {
            newmsgtext.setVisibility(View.GONE);
        } else {
            newmsgtext.setVisibility(View.VISIBLE);
            newmsgtext.setText(" " + campos[3] + " ");
        }

        return itemView;
    }

    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Opens the URL stream and decodes it on a background thread. Any exception is logged and
         * returns null.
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
            // Runs on the UI thread. A null bitmap from a failed download clears the image.
            bmImage.setImageBitmap(result);
        }
    }
}
