/*
 * Shows the about screen. It displays the app version from Variables1 and sizes the logo relative
 * to the screen width. The close views finish the activity, and the contact text opens the
 * URL_base address through an ACTION_VIEW intent.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class Pantalla_acercade extends Activity implements View.OnClickListener {
    ImageView imagelogo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_acercade);
        //traigo la variable global organizada
        Variables1 appGlobal1 = ((Variables1)getApplicationContext());
        findViewById(R.id.botonADclose).setOnClickListener(this);
        findViewById(R.id.TextoMenuADClose).setOnClickListener(this);
        findViewById(R.id.TextoContacto).setOnClickListener(this);
        TextView VerApp=(TextView)findViewById(R.id.TextoVersion);
        VerApp.setText("Versión: "+appGlobal1.getVersion());




        //aplico tamaño de imagen para mantener proporcion
        imagelogo=(ImageView)findViewById(R.id.logomvnd);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The logo is 80% of the screen width, with its height at 80% of that. For example, 1080
        // px gives 864 by 691.
        float width = metrics.widthPixels*0.8F;
        imagelogo.getLayoutParams().width=(int)width;
        imagelogo.getLayoutParams().height=(int)(width*0.8F);


    }







    @Override
    public void onClick(View view) {
        // findViewById(id).getId() returns the same id, so each test matches the clicked view
        // against that layout id.
        if (view.getId()==findViewById(R.id.botonADclose).getId() || view.getId()==findViewById(R.id.TextoMenuADClose).getId())
            finish();
        else{
            //Contacto
            if (view.getId()==findViewById(R.id.TextoContacto).getId()){


                Variables1 appGlobal1 = ((Variables1)getApplicationContext());
                String url_sitio_web=appGlobal1.getURL_base();
                // The URL is handed to whichever app handles ACTION_VIEW. If no app can handle it,
                // startActivity throws ActivityNotFoundException.
                Intent intent = new Intent (Intent.ACTION_VIEW , Uri.parse (url_sitio_web));
                startActivity(intent);

            }

        }

    }
}
