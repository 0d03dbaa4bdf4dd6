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

/**
 * Adapter for the message summary list. Each string in titulos is one semicolon-separated row with
 * the other party's name and picture, the post id, the last message and the unread count.
 */
public class ListViewAdapter_msg_res1 extends BaseAdapter {

    Context context;
    ArrayList<String> titulos;
    int imagenes[];
    LayoutInflater inflater;
    String ruta_img;

    public ListViewAdapter_msg_res1(Context context, ArrayList tit) {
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

        final String[] arraylugar = {"Seleccione...", "Casa", "Trabajo", "Estudios", "Centro Cial", "Parque", "Recreaci?n", "Fuera de ciudad", "Otro lugar"};
        final String[] arrayhora = {"Hora...", "00:00am", "00:05am", "00:10am", "00:15am", "00:20am", "00:25am", "00:30am", "00:35am", "00:40am", "00:45am", "00:50am", "00:55am", "01:00am", "01:05am", "01:10am", "01:15am", "01:20am", "01:25am", "01:30am", "01:35am", "01:40am", "01:45am", "01:50am", "01:55am", "02:00am", "02:05am", "02:10am", "02:15am", "02:20am", "02:25am", "02:30am", "02:35am", "02:40am", "02:45am", "02:50am", "02:55am", "03:00am", "03:05am", "03:10am", "03:15am", "03:20am", "03:25am", "03:30am", "03:35am", "03:40am", "03:45am", "03:50am", "03:55am", "04:00am", "04:05am", "04:10am", "04:15am", "04:20am", "04:25am", "04:30am", "04:35am", "04:40am", "04:45am", "04:50am", "04:55am", "05:00am", "05:05am", "05:10am", "05:15am", "05:20am", "05:25am", "05:30am", "05:35am", "05:40am", "05:45am", "05:50am", "05:55am", "06:00am", "06:05am", "06:10am", "06:15am", "06:20am", "06:25am", "06:30am", "06:35am", "06:40am", "06:45am", "06:50am", "06:55am", "07:00am", "07:05am", "07:10am", "07:15am", "07:20am", "07:25am", "07:30am", "07:35am", "07:40am", "07:45am", "07:50am", "07:55am", "08:00am", "08:05am", "08:10am", "08:15am", "08:20am", "08:25am", "08:30am", "08:35am", "08:40am", "08:45am", "08:50am", "08:55am", "09:00am", "09:05am", "09:10am", "09:15am", "09:20am", "09:25am", "09:30am", "09:35am", "09:40am", "09:45am", "09:50am", "09:55am", "10:00am", "10:05am", "10:10am", "10:15am", "10:20am", "10:25am", "10:30am", "10:35am", "10:40am", "10:45am", "10:50am", "10:55am", "11:00am", "11:05am", "11:10am", "11:15am", "11:20am", "11:25am", "11:30am", "11:35am", "11:40am", "11:45am", "11:50am", "11:55am", "12:00pm", "12:05pm", "12:10pm", "12:15pm", "12:20pm", "12:25pm", "12:30pm", "12:35pm", "12:40pm", "12:45pm", "12:50pm", "12:55pm", "01:00pm", "01:05pm", "01:10pm", "01:15pm", "01:20pm", "01:25pm", "01:30pm", "01:35pm", "01:40pm", "01:45pm", "01:50pm", "01:55pm", "02:00pm", "02:05pm", "02:10pm", "02:15pm", "02:20pm", "02:25pm", "02:30pm", "02:35pm", "02:40pm", "02:45pm", "02:50pm", "02:55pm", "03:00pm", "03:05pm", "03:10pm", "03:15pm", "03:20pm", "03:25pm", "03:30pm", "03:35pm", "03:40pm", "03:45pm", "03:50pm", "03:55pm", "04:00pm", "04:05pm", "04:10pm", "04:15pm", "04:20pm", "04:25pm", "04:30pm", "04:35pm", "04:40pm", "04:45pm", "04:50pm", "04:55pm", "05:00pm", "05:05pm", "05:10pm", "05:15pm", "05:20pm", "05:25pm", "05:30pm", "05:35pm", "05:40pm", "05:45pm", "05:50pm", "05:55pm", "06:00pm", "06:05pm", "06:10pm", "06:15pm", "06:20pm", "06:25pm", "06:30pm", "06:35pm", "06:40pm", "06:45pm", "06:50pm", "06:55pm", "07:00pm", "07:05pm", "07:10pm", "07:15pm", "07:20pm", "07:25pm", "07:30pm", "07:35pm", "07:40pm", "07:45pm", "07:50pm", "07:55pm", "08:00pm", "08:05pm", "08:10pm", "08:15pm", "08:20pm", "08:25pm", "08:30pm", "08:35pm", "08:40pm", "08:45pm", "08:50pm", "08:55pm", "09:00pm", "09:05pm", "09:10pm", "09:15pm", "09:20pm", "09:25pm", "09:30pm", "09:35pm", "09:40pm", "09:45pm", "09:50pm", "09:55pm", "10:00pm", "10:05pm", "10:10pm", "10:15pm", "10:20pm", "10:25pm", "10:30pm", "10:35pm", "10:40pm", "10:45pm", "10:50pm", "10:55pm", "11:00pm", "11:05pm", "11:10pm", "11:15pm", "11:20pm", "11:25pm", "11:30pm", "11:35pm", "11:40pm", "11:45pm", "11:50pm", "11:55pm",};

        View itemView;

        //miro la fecha de hoy (1996/10/25)
        SimpleDateFormat formatofecha1 = new SimpleDateFormat("yyyy/MM/dd");
        String fechaHoy1 = formatofecha1.format(new Date());

        final Variables1 app = (Variables1) context.getApplicationContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = inflater.inflate(R.layout.list_row_msg_res1, parent, false);

        TextView nombre = (TextView) itemView.findViewById(R.id.text_Msg_name);
        TextView fecha = (TextView) itemView.findViewById(R.id.text_Msg_Date);
        TextView fechapost = (TextView) itemView.findViewById(R.id.text_Msg_fechapost);
        ImageView imagep = (ImageView) itemView.findViewById(R.id.img_NOT_image_icon);
        TextView idpost = (TextView) itemView.findViewById(R.id.text_Msg_Id);
        TextView msg_short = (TextView) itemView.findViewById(R.id.text_Msg_short);
        TextView newmsgtext = (TextView) itemView.findViewById(R.id.text_Msg_new);


        String temp = titulos.get(position);

        // Eight fields are needed. The -1 keeps a trailing empty message as field 7.
        String[] temp2 = temp.split(";", -1); //id_emi,id_des,id_post,new,nombre,fechapost,fechait,mensaje

        nombre.setText(temp2[4]);

        //---fecha del Trayecto
        fechapost.setText("Trayecto: "+temp2[5]);

        //pregunto si la fecha del confirmado es hoy para solo mostrar la hora
        String[] fechaconf=temp2[6].split(" ");
        // The date token must use yyyy/MM/dd to match today, and a time must follow the space or
        // index 1 throws.
        if(fechaconf[0].equals(fechaHoy1))
        {
            fecha.setText(fechaconf[1]);
        }
        else
        {
            fecha.setText(temp2[6]);
        }

        // For post id 7 this shows " (Id:7)".
        idpost.setText(" (Id:"+temp2[2]+")");

        //quito en el mensaje los \t(tabulacion) de lo contrario estos se lo tragan
        temp2[7] =temp2[7].replace("\\t"," ");
        temp2[7] =temp2[7].replace("\t"," ");

        msg_short.setText(temp2[7]);


        //obteniendo el icono de la imagen (ruta)
        //*** si el que emite es otro, tomo el id
        if (app.getId().equals(temp2[0])) {
            //tomo la imagen del receptor
            ruta_img = app.getURL1() + "mv_sendimg_resize.php?file=img_" + temp2[1] + "_1.jpg";
        } else {
            //tomo la imagen del emisor
            ruta_img = app.getURL1() + "mv_sendimg_resize.php?file=img_" + temp2[0] + "_1.jpg";
        }


        ImageView imagenMsgProfile = (ImageView) itemView.findViewById(R.id.imagenMsgProfile);
        // ruta_img is shared by all rows, but execute receives its current value, so later rows
        // overwriting the field do not change this download. Rows are never recycled, so each
        // bitmap lands on the view it was started for.
        new DownloadImageTask(imagenMsgProfile)
                .execute(ruta_img);

        //--pongo correcto el listnewitem
        if (Integer.valueOf(temp2[3]) == 0) {
            newmsgtext.setVisibility(View.GONE);
        } else {
            newmsgtext.setVisibility(View.VISIBLE);
            newmsgtext.setText(" " + temp2[3] + " ");
        }

        return itemView;
    }

    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Any failure is caught and logged and null is returned; onPostExecute then sets that
         * null, leaving the view with no picture.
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

        /**
         * Runs on the UI thread, which is required to touch the ImageView.
         */
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }
}
