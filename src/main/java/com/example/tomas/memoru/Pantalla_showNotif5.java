/*
 * Shows one notification, read from the application object as a '&'-separated record, with its
 * sender, date, texts, a downloaded image and an optional link. onCreate fills the screen only
 * when the record is longer than five characters. despliega_info parses the record and stores the
 * link that onClick later opens, while DownloadImageTask fetches the image off the main thread and
 * sets it when done.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows one notification taken from appGlobal1.getPrintNot5(), with its image and an optional link button.
 */
public class Pantalla_showNotif5 extends Activity implements View.OnClickListener {

    String Not5= "";
    String URL_Link= "";
    String genero = "";
    String ruta_img = "";
    Integer cont1 = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_shownotif5);

        //Pedimos la referencia a nuestra clase Aplicacion global
        final Variables1 appGlobal1 = (Variables1) getApplicationContext();

        Not5 = appGlobal1.getPrintNot5();
        // A record of five characters or fewer leaves the layout's own texts in place and URL_Link
        // empty.
        if(Not5.length() > 5)
            despliega_info();
        
        findViewById(R.id.botonclose).setOnClickListener(this);
        findViewById(R.id.TextoMenuPerfClose).setOnClickListener(this);

        findViewById(R.id.button_N5_link).setOnClickListener(this);
        findViewById(R.id.text_N5_link).setOnClickListener(this);

    }

    public void despliega_info(){

        LinearLayout Lay_N5_link = (LinearLayout) findViewById(R.id.Lay_N5_link);
        TextView text_N5_Id = (TextView) findViewById(R.id.text_N5_Id);
        TextView text_N5_Name = (TextView) findViewById(R.id.text_N5_Name);
        TextView text_N5_date = (TextView) findViewById(R.id.text_N5_date);
        TextView text_N5_shortmsg= (TextView) findViewById(R.id.text_N5_shortmsg);
        TextView text_N5_msg = (TextView) findViewById(R.id.text_N5_msg);


        String[] datos;
        datos = Not5.split("&");

        String[] datos2 = datos[4].split(";", -1);

        text_N5_Id.setText("Id: "+ datos[1] );
        text_N5_Name.setText("Enviado por: "+ datos[3] );
        text_N5_date.setText(datos[5]);
        text_N5_shortmsg.setText(datos2[0]);
        // Each two-character backslash-t sequence in the body becomes a line break.
        text_N5_msg.setText(datos2[1].replace("\\t","\n"));

        ruta_img= datos2[2];
        URL_Link= datos2[3];

        new DownloadImageTask((ImageView) findViewById(R.id.imagenApoyo))
                .execute(ruta_img);


        // Links of five characters or fewer hide the link row.
        if(URL_Link.length() > 5){
            Lay_N5_link.setVisibility(View.VISIBLE);
        }else {
            Lay_N5_link.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == findViewById(R.id.botonclose).getId() || v.getId() == findViewById(R.id.TextoMenuPerfClose).getId()) {
            finish();
        }
        if(v.getId() == findViewById(R.id.button_N5_link).getId() || v.getId() == findViewById(R.id.text_N5_link).getId()) {
            String url = URL_Link;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            // A link without a scheme, or one no app opens, is refused with a message.
            try {
                // Uri.parse accepts any string, so a bad link only fails here, when no activity
                // matches it.
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No se pudo abrir el enlace.", Toast.LENGTH_LONG).show();
            }
        }

    }

    private class DownloadImageTask extends AsyncTask<String,Void,Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Any failure, from a malformed URL to a network error, is logged and yields null;
            // BitmapFactory also returns null for data it cannot decode.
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

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread; a null result clears the image.
            bmImage.setImageBitmap(result);
        }
    }

}
