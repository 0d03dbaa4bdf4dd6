/*
 * Shows a help or terms page in a WebView loaded from URL1 plus "help.php?trans=<menu1>;<menu2>".
 * When the id is "-1" it shows nothing. Instead it sets RW to "2", starts ReadWriteVariables and
 * then Main, and finishes.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

public class Pantalla_ayuda extends Activity implements View.OnClickListener {
    private TextView texto_help;
    String menu1,menu2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_ayuda);

        Variables1 appGlobal1 = ((Variables1)getApplicationContext());

        // "-1" marks state with no session loaded. Login sets "-2" before opening this screen to
        // avoid that redirect.
        if (appGlobal1.getId().equals("-1")){
            //Debo generar la información por defecto de las variables y pasar a la siguiente pantalla,
            //invoco a la sincronización de las variables
            appGlobal1.setRW("2");
            // ReadWriteVariables starts before Main, so Main ends up on top.
            startActivity(new Intent(this,ReadWriteVariables.class));//llamo a la configuración Inicial.
            Intent inte=new Intent(Pantalla_ayuda.this,Main.class);
            startActivity(inte);
            finish();
        }
        else {
            Intent i = getIntent();
            // If the starting intent lacks these extras, both become null and appear as the text
            // "null" in the URL.
            menu1 = i.getStringExtra("menu1");
            menu2 = i.getStringExtra("menu2");

            findViewById(R.id.botonHclose).setOnClickListener(this);
            findViewById(R.id.TextoMenuHClose).setOnClickListener(this);

            WebView myWebView = (WebView) findViewById(R.id.webViewH);

            // Clearing the cache and history makes each visit fetch the page again.
            myWebView.clearCache(true);
            myWebView.clearHistory();

            myWebView.getSettings().setJavaScriptEnabled(true);
            myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            // When opened from Login, the URL ends in "help.php?trans=TYC;0".
            myWebView.loadUrl(appGlobal1.getURL1()+"help.php?trans=" + menu1 + ";" + menu2);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the close views are registered, so any click reaching this method comes from one of
        // them.
        if (view.getId()==findViewById(R.id.botonHclose).getId() || view.getId()==findViewById(R.id.TextoMenuHClose).getId())
            finish();
    }

}
