/*
 * Screen for checking a corporate email by a five-digit code. The "send code" buttons start
 * Formu_mapas with transaction 14, and the "validate" buttons send transaction 13 with the entered
 * code. onActivityResult splits the ';' reply. A "SI" for 13 stores the validity value in
 * Variables1 and shows a dialog whose Accept returns "1". A "SI" for 14 shows where the code was
 * sent. Close returns "0". Every result goes back to the caller under the result code parsed from
 * the "trans" extra.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class Pantalla_validarcorreo extends Activity implements View.OnClickListener {

     /**
      * Must hold an integer string, because Integer.parseInt turns it into the result code on
      * every exit.
      */
     String trans;
     String idUsuario = "";
     String genero = "";
     String ruta_img = "";

    Integer cont1 = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_validarcorreo);

        // Get data passed by the other activity
        trans = getIntent().getStringExtra("trans");


        //botón cerrar
        findViewById(R.id.botonclose).setOnClickListener(this);
        // Each image button and its text label share the same handler, so either one triggers the
        // action.
        findViewById(R.id.TextoMenuPuntClose).setOnClickListener(this);
        findViewById(R.id.boton_VC_EnviarCode).setOnClickListener(this);
        findViewById(R.id.Texto_VC_EnviarCode).setOnClickListener(this);
        findViewById(R.id.boton_VC_Validar).setOnClickListener(this);
        findViewById(R.id.Texto_VC_Validar).setOnClickListener(this);


    }

    public void onClick(View v) {
        // Perform action on clicks
        TextView sms_codigo;
        sms_codigo = (TextView) findViewById(R.id.editText_numberconfirm);

        Variables1 vg = ((Variables1) getApplicationContext());

        if (v.getId() == (findViewById(R.id.botonclose)).getId() || v.getId() == (findViewById(R.id.TextoMenuPuntClose)).getId()) {
            Intent intent = new Intent();
            intent.putExtra("result", "0");
            // "0" tells the caller the screen was closed without validating.
            setResult(Integer.parseInt(trans), intent);
            finish();
        } else if (v.getId() == (findViewById(R.id.boton_VC_Validar)).getId() || v.getId() == (findViewById(R.id.Texto_VC_Validar)).getId()) {
            if (sms_codigo.getText().length()>0)
            {
                // Accepts 10000 to 99999, that is, five digits without a leading zero; "01234"
                // parses to 1234 and is rejected. The text must parse as an int.
                if (Integer.valueOf(sms_codigo.getText().toString())>9999 && Integer.valueOf(sms_codigo.getText().toString())<100000)
                {
                    Intent intent = new Intent(this, Formu_mapas.class);
                    // Sends the user id and temporary password separated by a space, then the
                    // code.
                    String pars = "13;" + vg.getId() + " " + vg.getPw_temp() + ";" + sms_codigo.getText().toString() + ";IP";
                    intent.putExtra("trans",pars);
                    startActivityForResult(intent, 13);

                }
                else
                {
                    Toast.makeText(getApplicationContext(),"El código debe ser mayor a 10000 y menor a 99999.", Toast.LENGTH_LONG).show();
                }

            }
            else
            {
                Toast.makeText(getApplicationContext(),"El código se encuentra vacío.", Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == (findViewById(R.id.boton_VC_EnviarCode)).getId() || v.getId() == (findViewById(R.id.Texto_VC_EnviarCode)).getId()) {
            Intent intent = new Intent(this, Formu_mapas.class);
            String pars = "14;" + vg.getId() + " " + vg.getPw_temp() + ";IP";
            intent.putExtra("trans",pars);
            startActivityForResult(intent, 14);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        String[] campos_respuesta;


        super.onActivityResult(requestCode, resultCode, data);
        String resultado = "";
        Variables1 vg = ((Variables1) getApplicationContext());

        // Replies are told apart by the result code Formu_mapas returns, not the request code.
        if (resultCode == 13 || resultCode == 14) {

            // A reply of one char, such as "0", is ignored without any message.
            if (data.getStringExtra("result").length()>1) {
                resultado = data.getStringExtra("result");
                campos_respuesta = resultado.split(";");
                if (campos_respuesta[0].equals("13")) {
                    if (campos_respuesta[2].equals("SI"))
                    {
                        // Field 1 of a type 13 reply is stored and then shown in the dialog as the
                        // validity limit.
                        vg.setlogValCrrCorp(campos_respuesta[1]);

                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        Intent intent = new Intent();
                                        intent.putExtra("result", "1");
                                        // "1" reaches the caller only after the user presses
                                        // Accept.
                                        setResult(Integer.parseInt(trans), intent);
                                        finish();
                                        break;

                                }
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("Tu correo corporativo ha sido validado, estará vigente hasta: " + vg.getlogValCrrCorp() + ".\n\nYa podrás realizar conexiones con personas de tu empresa o institución educativa para realizar trayectos.").setPositiveButton("Aceptar", dialogClickListener).show();

                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(),"El código no coincide. Si no lo recuerdas, puedes re-enviarlo nuevamente a tu e-mail.", Toast.LENGTH_LONG).show();
                    }

                } else if (campos_respuesta[0].equals("14")) {
                    //indica que si se pudo enviar el correo con el código

                    if (campos_respuesta[1].equals("SI"))
                    {

                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Accept only dismisses the dialog; the screen stays open
                                        // for validation.
                                        break;

                                }
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("Hemos enviado el código de verificación a:\n" + vg.getlogCrrCorp() + ".\n\nEste correo puede tardar algunos minutos en llegar, verifica en la carpeta spam en caso que no lo veas en la bandeja de entrada.").setPositiveButton("Aceptar", dialogClickListener).show();


                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(),"Vuelve a intentarlo ya que no se recibió respuesta del servidor.", Toast.LENGTH_LONG).show();
                    }

                }
                else
                {
                    // Any other leading field gets the same retry message as a failed send.
                    Toast.makeText(getApplicationContext(),"Vuelve a intentarlo ya que no se recibió respuesta del servidor.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}
