/*
 * Routes entry to the notifications screen using the shared ActNotif flag, after a toast that
 * shows the flag. "0" starts the screen, and "1" first finishes the instance held in
 * Pantalla_notificaciones.fa so only one stays open. "-1" sets the flag to "2" and goes to Login,
 * and any other value shows a retry message. This activity finishes itself in every case.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class Pantalla_preNotificaciones extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pantalla_notificaciones);

        Variables1 comparteVariables = (Variables1)this.getApplicationContext();
        Toast.makeText(
                getApplicationContext(),
                "Entra por."+comparteVariables.getActNotif(),
                Toast.LENGTH_SHORT).show();

        if(comparteVariables.getActNotif().equals("0"))
        {
            Intent gotoNot1 = new Intent(this,Pantalla_notificaciones.class);
            startActivity(gotoNot1);
            finish();
        }
        else if(comparteVariables.getActNotif().equals("1"))
        {
            // fa is set in the notifications screen's onCreate before actinactCampos(99) sets the
            // flag to "1".
            Pantalla_notificaciones.fa.finish();
            Intent gotoNot1 = new Intent(this,Pantalla_notificaciones.class);
            startActivity(gotoNot1);
            finish();
        }
        else if(comparteVariables.getActNotif().equals("-1"))
        {
            comparteVariables.setActNotif("2");
            Intent goto1 = new Intent(this, Login.class);
            startActivity(goto1);
            finish();
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Intenta nuevamente ingresando por Notificaciones.",
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
