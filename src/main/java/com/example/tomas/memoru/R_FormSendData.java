/*
 * About-style screen that shows the app version and a logo sized to the display, and starts an
 * R_FormGetMethod request whose reply is shown on demand. Tapping either close control finishes
 * the activity. Tapping the contact text toasts whatever R_FormGetMethod last stored in the global
 * object.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class R_FormSendData extends Activity implements View.OnClickListener {

    ImageView imagelogo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.r_pantalla_acercade);
        R_Variables1 miGlobal = ((R_Variables1) this.getApplicationContext()); //global

        findViewById(R.id.botonADclose).setOnClickListener(this);
        findViewById(R.id.TextoMenuADClose).setOnClickListener(this);
        findViewById(R.id.TextoContacto).setOnClickListener(this);

        TextView mTitleTextView = (TextView) findViewById(R.id.TextoVersion);
        mTitleTextView.setText("Versi\u00f3n: " + miGlobal.getVersion());

        imagelogo = (ImageView) findViewById(R.id.logomvnd);

        // Size the logo to half the screen width
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Half the screen width is used for both sides; for example, 1080 px wide gives a 540 x
        // 540 logo.
        float width1 = metrics.widthPixels * 0.50f;
        imagelogo.getLayoutParams().width = (int) (width1);
        imagelogo.getLayoutParams().height = (int) (width1 * 1.0f);

        // Runs in the background; the reply lands in the global object, not in this activity.
        new R_FormGetMethod(this).execute("http://app-server.example/memoruz/prog/new_upload_txt.php?body=123");



    }

    @Override
    public void onClick(View v) {
        if (v.getId() == findViewById(R.id.botonADclose).getId() || v.getId() == findViewById(R.id.TextoMenuADClose).getId()) {
            finish();
        } else if (v.getId() == findViewById(R.id.TextoContacto).getId()) {


            R_Variables1 miGlobal = ((R_Variables1) this.getApplicationContext()); //global

            // A tap before the request finishes shows the value held before it.
            Toast.makeText(getApplicationContext().getApplicationContext(), "Get:"+ miGlobal.getRespuestaURLData(), Toast.LENGTH_LONG).show();
        }

    }
}
