/*
 * Shows the user's accumulated points, requested through Formu_mapas. When the shared id is
 * loaded, onCreate starts Formu_mapas for a result, passing a request string built from code 70,
 * the user id and the temporary password. onActivityResult then fills in the total and a note from
 * the reply. A "VAL_pw" reply instead shows a dialog asking the user to close the screen.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class Pantalla_puntos extends Activity implements View.OnClickListener{
    String idUsuario ="", genero="",ruta_img="", trans;
    Integer cont1 = 0;
    String menu1="PUN", menu2="0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_puntos);

        Variables1 comparteVariables = (Variables1)this.getApplicationContext();

        // With id "-1" the screen does not load points: RW is set to "2", ReadWriteVariables and
        // then Main are started, and this activity finishes.
        if (comparteVariables.getId().equals("-1"))
        {
            comparteVariables.setRW("2");
            Intent intent = new Intent(this, ReadWriteVariables.class);
            startActivity(intent);
            intent = new Intent(this, Main.class);
            startActivity(intent);
            finish();
        }
        else
        {
            ImageButton imgbtn = (ImageButton) findViewById(R.id.botonHelp);
            imgbtn.setOnClickListener(this);

            findViewById(R.id.botonclose).setOnClickListener(this);
            findViewById(R.id.TextoMenuPuntClose).setOnClickListener(this);

            //Carga Puntos
            trans="70;"+comparteVariables.getId()+" "+comparteVariables.getPw_temp()+";IP";

            // The request string is code 70, then the id and temporary password separated by a
            // space, then "IP"; 70 is also the request code.
            Intent intent = new Intent( this, Formu_mapas.class);
            intent.putExtra("trans", trans);
            startActivityForResult(intent, 70);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == findViewById(R.id.botonclose).getId() || v.getId() == findViewById(R.id.TextoMenuPuntClose).getId())
        {
            finish();
        }
        else if (v.getId()==findViewById(R.id.botonHelp).getId())
        {
            Intent help = new Intent(this, Pantalla_ayuda.class);
            help.putExtra("menu1", menu1);
            help.putExtra("menu2", menu2);

            startActivity(help);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        TextView text_Pun_Total = (TextView) findViewById(R.id.text_Pun_Total);
        TextView text_Pun_Nota1 = (TextView) findViewById(R.id.text_Pun_Nota1);

        super.onActivityResult(requestCode, resultCode, data);

        // data must carry a "result" extra; the "VAL_pw" check runs before the result code is
        // looked at.
        if(data.getStringExtra("result").equals("VAL_pw"))
        {
            Variables1 comparteVariables = (Variables1)this.getApplicationContext();
            //Alerta para cuando se detecta un ingreso desde otro dispositivo
            DialogInterface.OnClickListener dialogClickListenerPwVal =
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                // Only the positive button resets Pw_temp to "0" and closes; the
                                // negative "Aceptar" button shares this listener but falls through
                                // the switch, so it only dismisses the dialog.
                                case DialogInterface.BUTTON_POSITIVE:
                                    //"Cerrar Ventana"
                                    comparteVariables.setPw_temp("0");
                                    finish();
                                    break;
                            }
                        }
                    };

            AlertDialog.Builder builderDupli = new AlertDialog.Builder(Pantalla_puntos.this);
            builderDupli.setTitle("Reiniciar Movando");
            builderDupli.setMessage("Se detectó un ingreso desde otro dispositivo.\n\nPor seguridad, debes cerrar Movando y volver a ingresar.").setPositiveButton("Cerrar Ventana", dialogClickListenerPwVal)
                    .setNegativeButton("Aceptar", dialogClickListenerPwVal).show();

        }
        else if (resultCode == 70) {

            // Replies of one character or less are ignored.
            if (data.getStringExtra("result").length()>1) {

                String retorno = data.getStringExtra("result");
                String[] registros = retorno.split(";");

                // Example: "70;120;Nota" shows a total of 120 and the note "Nota", while "70;120"
                // clears the note; a reply with any other first part is shown whole as a toast.
                if (registros[0].equals("70")) {

                    text_Pun_Total.setText("Puntos Acumulados: " + registros[1]);
                    text_Pun_Nota1.setText(registros.length > 2 ? registros[2] : "");
                }else
                {
                    Toast.makeText(getApplicationContext(), data.getStringExtra("result"),Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
