/*
 * Opens an image in its own screen: the "trans" extra is used as the image's URL,
 * DownloadImageTask fetches and decodes it on a background thread, and the bitmap is then set in
 * the ImageView on the UI thread. If the download or decoding fails, the view gets null and a
 * toast is shown. The cancel button and its label both close the screen.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;

public class Pantalla_zoomimg extends Activity implements View.OnClickListener{
    private TextView texto_help;
    String trans;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_zoomimg);
        Intent intent = getIntent();
        trans= intent.getStringExtra("trans");
        View btnCancel = findViewById(R.id.botonMenuZoomImgCancel);
        btnCancel.setOnClickListener(this);
        View txtCancel = findViewById(R.id.TextoMenuZoomImgCancel);
        txtCancel.setOnClickListener(this);
        ImageView bmImage = (ImageView) findViewById(R.id.imagen);
        new DownloadImageTask(bmImage).execute(trans);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==findViewById(R.id.botonMenuZoomImgCancel).getId() || v.getId()==findViewById(R.id.TextoMenuZoomImgCancel).getId()) {
            this.finish();
        }
    }
    private class DownloadImageTask extends AsyncTask<String,Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            // try-with-resources closes the stream. Any exception, such as a malformed or null URL
            // or a network error, is logged and leaves the bitmap null. decodeStream also returns
            // null for data it cannot decode.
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
            // The bitmap is set even when it is null, which leaves the view empty before the
            // failure toast.
            bmImage.setImageBitmap(result);
            if (result == null) {
                Toast.makeText(Pantalla_zoomimg.this, "No se pudo cargar la imagen.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
