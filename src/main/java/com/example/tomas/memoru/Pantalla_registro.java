/*
 * Runs a three-stage sign-up screen: a start view with a social-login link, a form for name,
 * e-mail and password, and a field for the six-digit code mailed to the user. Each submit checks
 * its fields locally. It then packs them into a ';'-separated "trans" string that starts with an
 * operation number (26 register, 27 resend code, 28 confirm code) and passes it to Formu_mapas
 * with startActivityForResult. onActivityResult reads the reply's result code and splits its
 * "result" extra on ';'. When field [1] is "1", it moves to the next stage or closes the screen.
 * actinactCampos alone decides which layout groups are visible.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Pantalla_registro extends Activity implements View.OnClickListener {

    /**
     * Holds the mailed confirmation code; its text goes into the operation-28 request and must be
     * exactly six characters long.
     */
    EditText editText_numberconfirm;
    EditText EditTextCampoNombre;
    EditText EditText_usuario;
    /**
     * EditText_pw and EditText_pw2 are compared as plain strings, so any difference, including a
     * trailing space, counts as a mismatch.
     */
    EditText EditText_pw;
    EditText EditText_pw2;

    String idUsuario= "";
    String genero = "";
    String ruta_img = "";

    String trans;
    Integer cont1 = 0;

    String menu1="REG";
    String menu2 = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each clickable image and its text label are bound to this activity, so tapping either
        // one runs the same branch of onClick.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_registro);

        EditTextCampoNombre = (EditText) findViewById(R.id.EditTextCampoNombre);
        EditText_usuario = (EditText) findViewById(R.id.EditText_usuario);
        EditText_pw = (EditText) findViewById(R.id.EditText_pw);
        EditText_pw2 = (EditText) findViewById(R.id.EditText_pw2);

        editText_numberconfirm = (EditText) findViewById(R.id.editText_numberconfirm);

        ImageButton buttonR_fb = (ImageButton) findViewById(R.id.but_R_fb);
        buttonR_fb.setOnClickListener(this);
        findViewById(R.id.botonclose).setOnClickListener(this);
        findViewById(R.id.TextoMenuRegClose).setOnClickListener(this);

        findViewById(R.id.but_R_Reg2).setOnClickListener(this);
        findViewById(R.id.text_R_Reg2).setOnClickListener(this);

        findViewById(R.id.but_R_EnviarReg).setOnClickListener(this);
        findViewById(R.id.text_R_EnviarReg).setOnClickListener(this);

        findViewById(R.id.but_R_EnviarCod).setOnClickListener(this);
        findViewById(R.id.text_R_EnviarCod).setOnClickListener(this);

        findViewById(R.id.but_R_ReEnviarCod).setOnClickListener(this);
        findViewById(R.id.text_R_ReEnviarCod).setOnClickListener(this);

        // Stage 99 hides the registration form and the code field until the user chooses to
        // register.
        actinactCampos(99);
    }
    @Override
    public void onClick(View v) {

        // Counts validation failures for this one click; a request is sent only while it stays 0.
        int cont = 0;

        //Pedimos la referencia a nuestra clase Aplicacion global
        final Variables1 comparteVariables = (Variables1) getApplicationContext();
        // Each branch below is a separate if rather than an else-if, so after finish() the
        // remaining tests still run but match nothing, because every listened view has a different
        // id.
        if(v.getId() == findViewById(R.id.botonclose).getId() || v.getId() == findViewById(R.id.TextoMenuRegClose).getId()) {
            finish();
        }
        if (v.getId() == R.id.but_R_fb) {
            // Opens the server's facebook path in whichever app handles ACTION_VIEW for that URL.
            String url = comparteVariables.getURL_base() + "facebook/";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
        if (v.getId() == R.id.but_R_Reg2 || v.getId() == R.id.text_R_Reg2) {
            // Stage 1 shows only the registration form.
            actinactCampos(1);
        }

        if (v.getId() == R.id.but_R_EnviarReg || v.getId() == R.id.text_R_EnviarReg) {

            String mensaje ="";
            // Semicolons in the name become spaces because the name travels as a ';'-separated
            // field; "Ana;Paz" is written back to the field as "Ana Paz", so the user sees what
            // will be sent.
            String s1 = EditTextCampoNombre.getText().toString().replaceAll(";", " ");
            EditTextCampoNombre.setText(s1);

            // The empty branch means the name passes; it needs at least 4 characters after the
            // replacement, so "Ana" fails and "Anas" passes.
            if(EditTextCampoNombre.getText().length() > 3){

            }else{
                cont = cont + 1;
                mensaje = mensaje + "- El Nombre no puede estar vacío o ser menor a 4 caracteres.\n";
            }

            if(EditText_usuario.getText().toString().length() > 0){
                String regExpn2 ="^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
                Pattern patternn2 = Pattern.compile(regExpn2);
                Matcher matchern2 = patternn2.matcher(EditText_usuario.getText());

                if(!matchern2.matches()){
                    cont = cont + 1;
                    mensaje = mensaje + "- El Correo tiene una estructura inapropiada o caracteres no permitidos, no debe tener espacios ni caracteres especiales.\n";
                }

            }else{
                cont = cont + 1;
                mensaje = mensaje + "- Debes especificar un correo válido.\n";
            }

            // The length and ';' rules are checked only when both entries match, so at most one
            // password message is added. The password travels as a ';'-separated field of "trans",
            // so a ';' in it would shift the fields after it.
            if(!EditText_pw.getText().toString().equals(EditText_pw2.getText().toString()) ){
                cont = cont + 1;
                mensaje = mensaje + "- La clave no coincide con la confirmación de la clave.\n";
            }else{

                if(EditText_pw.getText().toString().length() < 6){
                    cont = cont + 1;
                    mensaje = mensaje + "- La clave debe tener 6 caracteres o más.\n";
                }else if(EditText_pw.getText().toString().contains(";")){
                    cont = cont + 1;
                    mensaje = mensaje + "- La clave no puede contener punto y coma (;).\n";
                }

            }

            if (cont==0){
                Intent siguiente = new Intent(Pantalla_registro.this, Formu_mapas.class);
                siguiente.putExtra("trans", "26;"+ EditText_usuario.getText().toString()+";"+EditText_pw.getText().toString()+";"+ EditTextCampoNombre.getText().toString()+";"+"IP");
                startActivityForResult(siguiente, 26);

            }else{

                // Every collected message goes into one long toast whose own view is placed after
                // an info icon in a horizontal LinearLayout, so the icon sits left of the text.
                Toast toast2 = Toast.makeText(getApplicationContext(),"Validar los siguientes errores:\n\n"+ mensaje, Toast.LENGTH_LONG);
                View toastView = toast2.getView();
                LinearLayout linearLayout = new LinearLayout(getApplicationContext());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                ImageView imageView = new ImageView(getApplicationContext());
                imageView.setImageResource(android.R.drawable.ic_menu_info_details);
                linearLayout.addView(imageView);
                linearLayout.addView(toastView);
                toast2.setView(linearLayout);
                toast2.show();

            }

        }

        if(v.getId() == R.id.but_R_EnviarCod || v.getId() == R.id.text_R_EnviarCod){

            String mensaje ="";

            // The code must have exactly six characters; "12345" and "1234567" are both refused.
            if (editText_numberconfirm.getText().length()==6){

            }else{
                cont = cont + 1;
                mensaje = mensaje + "- El código debe ser de 6 números, revisalo nuevamente.\n";

            }

            if (cont==0){
                Intent siguiente = new Intent(Pantalla_registro.this, Formu_mapas.class);
                // Request 28 takes the e-mail still in the registration field, so that field must
                // hold the address used for request 26.
                siguiente.putExtra("trans", "28;"+ EditText_usuario.getText().toString()+";"+editText_numberconfirm.getText().toString()+";"+"IP");
                startActivityForResult(siguiente, 28);
            }else{
                Toast toast2 = Toast.makeText(getApplicationContext(),"Validar los siguientes errores:\n\n"+ mensaje, Toast.LENGTH_LONG);
                View toastView = toast2.getView(); //Get the view from Toast



                //create a view and some styles
                LinearLayout linearLayout = new LinearLayout(getApplicationContext());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                ImageView imageView = new ImageView(getApplicationContext());
                imageView.setImageResource(android.R.drawable.ic_menu_info_details);
                linearLayout.addView(imageView);
                linearLayout.addView(toastView);
                toast2.setView(linearLayout);
                toast2.show();

            }

        }

        if(v.getId() == R.id.but_R_ReEnviarCod || v.getId() == R.id.text_R_ReEnviarCod){
            // Resending needs no checks; it sends "27;email;IP" with whatever the e-mail field
            // holds.
            Intent siguiente = new Intent(Pantalla_registro.this, Formu_mapas.class);
            siguiente.putExtra("trans", "27;"+ EditText_usuario.getText().toString()+";"+"IP");
            startActivityForResult(siguiente, 27);
        }


    }

    /**
     * Shows one stage by toggling five layout groups: 1 shows only the form, 2 only the code
     * field, and 99 the intro text, the social row and Lay_R_Lay2. The 99 test sits in the else of
     * the 2 test, so a value of 1 passes through it unchanged, and any other value changes
     * nothing.
     */
    private void actinactCampos(int tipo){
        LinearLayout Lay_R_text1 = (LinearLayout) findViewById(R.id.Lay_R_text1);
        LinearLayout Lay_R_fb = (LinearLayout) findViewById(R.id.Lay_R_fb);
        LinearLayout Lay_R_Lay2 = (LinearLayout) findViewById(R.id.Lay_R_Lay2);
        LinearLayout Lay_R_LayReg = (LinearLayout) findViewById(R.id.Lay_R_LayReg);
        LinearLayout Lay_R_CodConf = (LinearLayout) findViewById(R.id.Lay_R_CodConf);

        if(tipo == 1){ // registro
            Lay_R_text1.setVisibility(View.GONE);
            Lay_R_fb.setVisibility(View.GONE);
            Lay_R_Lay2.setVisibility(View.GONE);
            Lay_R_LayReg.setVisibility(View.VISIBLE);
            Lay_R_CodConf.setVisibility(View.GONE);
        }
        if(tipo == 2){ // irconfirmacion
            Lay_R_text1.setVisibility(View.GONE);
            Lay_R_fb.setVisibility(View.GONE);
            Lay_R_Lay2.setVisibility(View.GONE);
            Lay_R_LayReg.setVisibility(View.GONE);
            Lay_R_CodConf.setVisibility(View.VISIBLE);
        }
        else{

            if(tipo == 99) { // inicio
                Lay_R_text1.setVisibility(View.VISIBLE);
                Lay_R_fb.setVisibility(View.VISIBLE);
                Lay_R_Lay2.setVisibility(View.VISIBLE);
                Lay_R_LayReg.setVisibility(View.GONE);
                Lay_R_CodConf.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Branches on resultCode, not requestCode, so the called activity must return 26, 27 or 28 as
     * its result code; other codes are ignored. The reply text is read from the "result" extra.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { //recibe datos
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 26) {

            // Replies of three characters or fewer are ignored. Longer ones are split on ';',
            // where field [1] is "1" on success and field [2] carries the error text otherwise;
            // for example "x;0;correo ya existe" shows that text in a toast.
            if (data.getStringExtra("result").length() > 3) {

                String[] dat = data.getStringExtra("result").split(";");
                if (dat[1].equals("1")) {

                    // A successful registration moves to the code stage and tells the user which
                    // address got the code; the dialog button only dismisses it.
                    actinactCampos(2);
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(Pantalla_registro.this);
                    builder.setTitle("Validar registro.");
                    builder.setMessage("Hemos enviado al correo electrónico " + EditText_usuario.getText().toString() + " un código de confirmación que debes ingresar en el siguiente campo para Finalizar el registro.")
                            .setPositiveButton("Aceptar", dialogClickListener)
                            .show();
                } else {

                    Toast.makeText(getApplicationContext(), "Se presentó algún problema en el registro:\n" + dat[2], Toast.LENGTH_LONG).show();

                }

            } /// result > 3

        }

        // A 27 reply shows the resend notice without reading the reply's content.
        if (resultCode == 27) {

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(Pantalla_registro.this);
            builder.setTitle("Código enviado.");
            builder.setMessage("Hemos enviado al correo electrónico " + EditText_usuario.getText().toString() + " el código de confirmación.\n\nRevisa en las carpetas SPAM/Correo no deseado en caso que tu proveedor de correo filtre nuestro mensaje por error.")
                    .setPositiveButton("Aceptar", dialogClickListener)
                    .show();

        }

        if (resultCode == 28) {

            // Uses the same reply format as 26: field [1] equal to "1" means the code was
            // accepted.
            if (data.getStringExtra("result").length() > 3) {

                String[] dat = data.getStringExtra("result").split(";");
                if (dat[1].equals("1")) {

                    actinactCampos(2);
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Pressing Aceptar closes the screen after a confirmed registration.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                finish();
                            }


                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(Pantalla_registro.this);
                    builder.setTitle("Registro exitoso");
                    builder.setMessage("El registro fue exitoso.\nIngresa a Movando con el e-mail y clave que definiste.")
                            .setPositiveButton("Aceptar", dialogClickListener)
                            .show();
                } else {

                    // Any reply whose field [1] is not "1" is reported as a wrong code, and the
                    // user stays on the code stage to retry or ask for a resend.
                    Toast.makeText(getApplicationContext(), "El código no coincide, revísalo o solicita nuevamente que sea re-enviado a tu correo.", Toast.LENGTH_LONG).show();

                }

            } /// result > 3

        }

    }

}
