/*
 * Same screen as R_FormSendData, but the request goes through R_FormSendGetMethod with this
 * activity as its completion callback. When the reply arrives, processFinish toasts it. The task
 * has also stored it globally, so the contact text can show it again later.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class R_FormSendGetData extends Activity implements View.OnClickListener,R_OnTaskCompleted {

    ImageView imagelogo;
    /**
     * Created along with the activity instance. An AsyncTask runs only once, so each activity
     * instance makes one request.
     */
    R_FormSendGetMethod asyncTask =new R_FormSendGetMethod(R_FormSendGetData.this);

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

        float width1 = metrics.widthPixels * 0.50f;
        imagelogo.getLayoutParams().width = (int) (width1);
        imagelogo.getLayoutParams().height = (int) (width1 * 1.0f);


        // The delegate must be set before execute, since onPostExecute calls it without a null
        // check.
        asyncTask.delegate = R_FormSendGetData.this;
        asyncTask.execute("http://app-server.example/memoruz/prog/new_upload_txt.php?body=123");


    }

    /**
     * Called on the main thread; output is null when the reply was not HTTP 200 or the request
     * failed.
     */
    @Override
    public void processFinish(String output){
        //Here you will receive the result fired from async class
        //of onPostExecute(result) method.
        Toast.makeText(getApplicationContext(), "ok "+output, Toast.LENGTH_LONG).show();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == findViewById(R.id.botonADclose).getId() || v.getId() == findViewById(R.id.TextoMenuADClose).getId()) {
            finish();
        } else if (v.getId() == findViewById(R.id.TextoContacto).getId()) {


            R_Variables1 miGlobal = ((R_Variables1) this.getApplicationContext()); //global

            // Reads the value the task stored in onPostExecute, or the earlier one if the task has
            // not finished.
            Toast.makeText(getApplicationContext().getApplicationContext(), "Get:"+ miGlobal.getRespuestaURLData(), Toast.LENGTH_LONG).show();
        }

    }
}
