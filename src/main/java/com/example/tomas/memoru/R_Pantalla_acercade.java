/*
 * Shows an about screen with the version string from the R_Variables1 application object and a
 * logo sized to half the screen width. The close views finish the activity. Tapping the contact
 * text opens that object's base URL through an ACTION_VIEW intent.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class R_Pantalla_acercade extends Activity implements View.OnClickListener {

    ImageView imagelogo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.r_pantalla_acercade);

        // The cast works only while the app's Application class is R_Variables1; otherwise it
        // throws ClassCastException.
        R_Variables1 globalVariable = (R_Variables1) getApplicationContext();

        //registrando los listener de la UI
        (findViewById(R.id.botonADclose)).setOnClickListener(this);
        (findViewById(R.id.TextoMenuADClose)).setOnClickListener(this);
        (findViewById(R.id.TextoContacto)).setOnClickListener(this);

        // colocando los textos - labels
        TextView textoVersion = (TextView) findViewById(R.id.TextoVersion);
        textoVersion.setText("Versión: " + globalVariable.getVersion());

        imagelogo = (ImageView) findViewById(R.id.logomvnd);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getMetrics fills outMetrics with the default display's size.
        display.getMetrics(outMetrics);

        // The width is in pixels, not dp.
        // The logo is square and half the screen width. Example: 1080 px wide gives 540 x 540.
        float logoWidth = outMetrics.widthPixels * 0.5f;
        imagelogo.getLayoutParams().width = (int) (logoWidth);
        imagelogo.getLayoutParams().height = (int) (logoWidth * 1f);

    }

    public void onClick(View v) {
        if (v.getId() == (findViewById(R.id.botonADclose)).getId() ||
                v.getId() == (findViewById(R.id.TextoMenuADClose)).getId()) {
            // Ends with no result set.
            finish();
        } else if (v.getId() == (findViewById(R.id.TextoContacto)).getId()) {
            R_Variables1 globalVariable = (R_Variables1) getApplicationContext();
            String URLstring = globalVariable.getURL_base();
            // ACTION_VIEW lets the system pick an app, such as a browser, to open the URL;
            // startActivity throws ActivityNotFoundException if no app can handle it.
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(URLstring));
            startActivity(view);

        }

    }

}
