/*
 * Runs the sign-in screen. onCreate first loads display settings from Mvnd_config.txt into the
 * shared Variables1 object. It then looks for a saved login in Mvnd_lg.txt and, if one exists,
 * starts Formu_mapas with request code 10 straight away. Clicks check the email and password
 * fields and start Formu_mapas with a semicolon-joined "trans" extra: "10;..." to log in, "29;..."
 * to ask for a password reminder. onActivityResult splits the returned "result" string, copies the
 * user fields into Variables1, writes Mvnd_lg.txt so the next launch signs in by itself, then
 * opens Main and closes this screen.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.regex.Pattern;

public class Login extends Activity implements View.OnClickListener {
    /**
     * Counts validation failures in the current click or login reply; zero means go ahead. onClick
     * and the code 10 branch of onActivityResult both reset it to zero before use.
     */
    Integer aprobacion=0;
    /**
     * datosPHP holds the "result" extra from the latest Formu_mapas reply. texto_log holds the
     * line last written to Mvnd_lg.txt.
     */
    String datosPHP="",texto_log="";
    /**
     * Passed unchanged to Pantalla_ayuda, which appends them to its help URL as "trans=TYC;0".
     */
    String menu1="TYC",menu2="0";
    ImageView bannerSuperior;

    ImageButton but_L_Login,but_L_Close;
    TextView text_L_Login,text_L_Close,text_L_remember;

    private TextView changingTextView;
    private EditText EditText_usuario;
    private EditText EditText_pw;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_login);

        but_L_Login=(ImageButton)findViewById(R.id.but_L_Login);
        but_L_Login.setOnClickListener(this);
        text_L_Login=(TextView)findViewById(R.id.text_L_Login);
        text_L_Login.setOnClickListener(this);
        but_L_Close=(ImageButton)findViewById(R.id.but_L_Close);
        but_L_Close.setOnClickListener(this);
        text_L_Close=(TextView)findViewById(R.id.text_L_Close);
        text_L_Close.setOnClickListener(this);
        text_L_remember=(TextView)findViewById(R.id.text_L_remember);
        text_L_remember.setOnClickListener(this);

        EditText_usuario = (EditText)findViewById(R.id.EditText_usuario);
        EditText_pw = (EditText)findViewById(R.id.EditText_pw);

        //leo la configuración de la app.
        cargar_config1();

        //valido si hay un usuario guardado.
        valida_InternalUsr();

        //aplico tamaño de imagen para mantener proporcion
        bannerSuperior=(ImageView)findViewById(R.id.banner1);
        // Stretches the banner to the full screen width, with its height set to one fifth of that
        // width. For example, 1080 px wide gives 216 px high.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float width = metrics.widthPixels;
        bannerSuperior.getLayoutParams().width=(int)width;
        bannerSuperior.getLayoutParams().height=(int)(width*0.2F);

        // Registered after the saved-login check. That check only queues Formu_mapas, so this
        // setup still runs. Every id here is routed through the shared onClick.
        findViewById(R.id.but_L_Reg).setOnClickListener(this);
        findViewById(R.id.text_L_Reg).setOnClickListener(this);
        findViewById(R.id.textView_L_TyC).setOnClickListener(this);

    }





    /**
     * Dispatches by view id. Login views validate and send code 10; close views finish. The
     * remember view validates the email and sends code 29. Register views open Pantalla_registro,
     * and the terms text opens Pantalla_ayuda.
     */
    @Override
    public void onClick(View view) {
        String mensaje="";
        // Reset so errors counted on a previous click do not block this one.
        aprobacion=0;
        // The application context is the Variables1 instance that every screen here reads and
        // writes.
        Variables1 appGlobal1 = ((Variables1)getApplicationContext());
        if ((view.getId() != R.id.but_L_Login && view.getId() != R.id.text_L_Login)) {
            //boton de cerrar y salir
            if ((view.getId() != R.id.but_L_Close && view.getId() != R.id.text_L_Close)) {
                if (view.getId() == R.id.text_L_remember) {
                    //si ingresó un correo en el textbox, se solicita recordar la clave.
                    //verifica estructura de correo
                    if (EditText_usuario.getText().length()>0) {
                        Pattern pattern =
                                Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
                        if (!pattern.matcher(EditText_usuario.getText()).matches()) {
                            mensaje = "El Correo tiene una estructura inapropiada o caracteres no permitidos, no debe tener espacios ni caracteres especiales.\n";
                            aprobacion= aprobacion+1;
                        }
                    }
                    else{
                        mensaje="El campo del Correo está vacío, se necesita el correo para recordar la clave.\n";
                        aprobacion=aprobacion+1;
                    }

                    // The listener is empty, so the dialog button only dismisses the dialog.
                    DialogInterface.OnClickListener cancelarDialog = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // The reminder path shows its error in a dialog, while the login path uses a
                    // Toast.
                    if (aprobacion>0){
                        builder
                                .setMessage(mensaje)
                                .setNegativeButton("Corregir", cancelarDialog)
                                .show();
                    }
                    else{
                        //llamo al formulario y le envío el correo
                        Intent inte=new Intent(Login.this,Formu_mapas.class);
                        // Sent as "29;<email>". The reply comes back in onActivityResult under
                        // request code 29.
                        inte.putExtra("trans","29;"+EditText_usuario.getText().toString());
                        startActivityForResult(inte,29); //envío el código 29
                    }


                } else {
                    if (view.getId() == R.id.but_L_Reg || view.getId() == R.id.text_L_Reg) {
                        //abre pantalla para registrarse
                        Intent inte=new Intent(Login.this,Pantalla_registro.class);
                        startActivity(inte);
                    }
                    else {
                        //Botón para mostrar Términos y condiciones.
                        if (view.getId() == findViewById(R.id.textView_L_TyC).getId()){
                            // Pantalla_ayuda redirects to Main only when the id is "-1", so "-2"
                            // makes it show the terms page instead.
                            appGlobal1.setId("-2"); // para que no salga del sistema, solo muestra los términos y condiciones

                            Intent cI=new Intent(this, Pantalla_ayuda.class);
                            cI.putExtra("menu1",menu1);
                            cI.putExtra("menu2",menu2);
                            startActivity(cI);
                        }
                    }
                }
            } else {
                // Closing the screen also drops Login from the back stack.
                finish(); //cierro
            }
        } else {
            //Verifico si el usuario ingresado existe en la base de datos.
            //muestro error si el campo está vacio.
            if (EditText_usuario.getText().length()>0){
                //verifica estructura de correo
                if (EditText_usuario.getText().toString().indexOf("@")<=0 || EditText_usuario.getText().toString().indexOf(".")<=0) {
                    mensaje=mensaje+"- El Correo es incorrecto.\n";
                    aprobacion= aprobacion+1;
                }



                //verifica longitud de la clave.
                if (EditText_pw.getText().toString().length() <= 0) {
                    // If both the email and the password fail, the Toast lists both lines
                    // together.
                    mensaje=mensaje+"- La clave no puede estar vacia.\n";
                    aprobacion= aprobacion+1;
                }

                //solo valido si no hay problemas
                if (aprobacion==0){
                    Intent inte=new Intent(Login.this,Formu_mapas.class);
                    // Sends "10;<email>;<password>;<version>". The automatic login in
                    // valida_InternalUsr sends only "10;<id>", and both replies arrive in the same
                    // code 10 branch.
                    inte.putExtra("trans","10;"+EditText_usuario.getText().toString()+";"+EditText_pw.getText().toString()+";"+appGlobal1.getVersion());
                    startActivityForResult(inte,10);

                }
                else{
                    //mensaje de validación de errores.
                    Toast.makeText(getApplicationContext(), "Corrige:\n"+mensaje, Toast.LENGTH_SHORT).show();
                }

            }
            else {
                //Mensaje de error
                Toast.makeText(getApplicationContext(), "Debe especificar un usuario válido.", Toast.LENGTH_SHORT).show();
            }
        }


    }








    /**
     * Handles both request codes in one method. Each branch reads the "result" extra from the
     * returned intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent intent) //recupera datos de los activityforresult
    {
        super.onActivityResult(requestCode, resultCode, intent);
        //traigo la variable global organizada
        Variables1 appGlobal1 = ((Variables1)getApplicationContext());

        String mensaje="";
        // This layout is hidden only after a successful login.
        LinearLayout laytemp=(LinearLayout)findViewById(R.id.Lay_log_back_general);
        //recibo el resultado de la clase "Formu_mapas".
        if (requestCode == 10) { //directamente va a recuperar los tipos, luego va a Main.java



            datosPHP="";
            aprobacion=0;
            // Expected reply: user fields joined by ";", optionally followed by "&" and the
            // vehicle data.
            datosPHP=intent.getStringExtra("result"); //cadena con los datos del usuario
            //validar
            if (datosPHP.length()>5){
                //separo la cadena de datos de usuario con los vehículos.
                String[] datos_y_vehiculos = datosPHP.split("&");
                // The field indexes below run up to 21, so keeping trailing empty fields holds
                // each one in its fixed position.
                String[] datos_u = datos_y_vehiculos[0].split(";", -1); //-1 conserva los campos vacíos del final (sin mensaje de intro)
                //guardo variable globales de usuario
                appGlobal1.setId(datos_u[0]);
                appGlobal1.setNombre(datos_u[1]);
                // An empty first field means the user does not exist.
                if (datos_u[0].length()==0){
                    //si no existe el usuario...
                    aprobacion=aprobacion+1;
                    mensaje="Usuario no encontrado.\n\nSi no te has registrado, primero debes vincularte con tu cuenta de Facebook (necesario para conectarte con tus amigos).";
                }
                else {
                    // Field 4 doubles as a status. "NO" means a wrong password and "VERS" an
                    // outdated app version. Any other value is kept as Pw_temp and written to
                    // Mvnd_lg.txt.
                    if (datos_u[4].equals("NO")){ //clave incorrecta.
                        mensaje="Clave incorrecta.";
                        aprobacion=aprobacion+1;
                    } else {
                        if (datos_u[4].equals("VERS")){ //VERSION MAS VIEJA.
                            mensaje="Esta versión ya no está vigente, debes actualizarla para poder ingresar.";
                            aprobacion=aprobacion+1;
                        }
                    }

                }

                //Oculto mensajes y voy a la siguiente pantalla


                if (aprobacion==0) {

                    //guardo variable globales
                    appGlobal1.setlogAlias(datos_u[2]);
                    // Fields 2 to 20 map one-to-one onto the Variables1 setters. Their order must
                    // match the reply layout.
                    appGlobal1.setlogCrrFb(datos_u[3]);
                    appGlobal1.setPw_temp(datos_u[4]);
                    appGlobal1.setlogValCrrFb(datos_u[5]);
                    appGlobal1.setlogCrrCorp(datos_u[6]);
                    appGlobal1.setlogValCrrCorp(datos_u[7]);
                    appGlobal1.setlogEmpresa(datos_u[8]);
                    appGlobal1.setlogURLCorp(datos_u[9]);
                    appGlobal1.setlogFechaNac(datos_u[10]);
                    appGlobal1.setlogSexo(datos_u[11]);
                    // An empty country is stored as "0".
                    if (datos_u[12].length()==0){
                        appGlobal1.setlogPais("0");
                    }
                    else {
                        appGlobal1.setlogPais(datos_u[12]);
                    }
                    appGlobal1.setlogCiudad(datos_u[13]);
                    appGlobal1.setlogMovil(datos_u[14]);
                    appGlobal1.setlogNSE(datos_u[15]);
                    appGlobal1.setlogFotos(datos_u[16]);
                    appGlobal1.setlogVehiculos(datos_u[17]);
                    appGlobal1.setlogUltActualizac(datos_u[18]);
                    appGlobal1.setlogIdApp(datos_u[19]);
                    appGlobal1.setMaxRutas(datos_u[20]);

                    // With no "&" part in the reply, the vehicles are stored as "0".
                    if (datos_y_vehiculos.length>1) {
                        appGlobal1.setVehiculos(datos_y_vehiculos[1]); //elemento con la info de sus vehículos.
                    }
                    else {
                        appGlobal1.setVehiculos("0");
                    }
                    // The intro message needs more than one character; otherwise "0_0" is stored.
                    if (datos_u[21].length()>1) {
                        appGlobal1.setlogMsgIntro(datos_u[21]); //mensaje de intro
                    }
                    else {
                        appGlobal1.setlogMsgIntro("0_0");
                    }
                    // A pending value of "2" is kept; any other value becomes "0".
                    if (!appGlobal1.getActNotif().equals("2"))
                        appGlobal1.setActNotif("0"); //No necesito actualizar datos.


                    laytemp.setVisibility(LinearLayout.INVISIBLE);
                    try {
                        //Guardo todo en un archivo de texto, para que la clave y la ID queden guardadas y que el usuario ingrese directamente.
                        FileOutputStream fout= null;
                        fout = openFileOutput("Mvnd_lg.txt",MODE_PRIVATE);
                        OutputStreamWriter osw= new OutputStreamWriter(fout);
                        // Math.random()*8999 truncates to 0..8998, so h ranges from 1000 to 9998.
                        int h = (int) (Math.random() * 8999) + 1000; //randomico de 4 cifras
                        // Long plus int adds numerically before the string joins start. The stored
                        // line is "<id+h> <2h> <password>". For id 57 and h 1234 it becomes "1291
                        // 2468 pw"; valida_InternalUsr recovers 1291 - 2468/2 = 57.
                        texto_log=Long.valueOf(appGlobal1.getId())+h+" "+h*2+" "+appGlobal1.getPw_temp(); //id+h, h*2, clave
                        osw.write(texto_log);
                        osw.flush();
                        osw.close();
                        // push_activity starts first and Main second, so Main ends up on top.
                        // finish then removes Login from the back stack.
                        startActivity(new Intent(Login.this, push_activity.class));
                        Intent inte=new Intent(Login.this,Main.class);
                        startActivity(inte);
//no vuelve, se cierra

                        finish();

                    } catch (IOException e) {

                        // If the write fails, neither activity starts and Login stays open with
                        // its layout hidden.
                        e.printStackTrace();
                    }

                }
                else{
                    //mensajes de error
                    DialogInterface.OnClickListener cancelarDialog = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder
                            .setMessage(mensaje)
                            .setPositiveButton("Corregir", cancelarDialog)
                            .show();


                }

            }
        }
        // Any reply longer than five characters is treated as the address the reminder went to.
        // "NO" means the email is not registered. Anything else, including an empty string, is
        // reported as no server response.
        if (requestCode == 29) { //resultado de la solicitud para recordar la clave



            datosPHP="";
            datosPHP=intent.getStringExtra("result"); //respuesta del servidor
            //validar
            if (datosPHP.length()>5){
                //confirmo el envío del correo
                DialogInterface.OnClickListener cancelarDialog = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder
                        .setMessage("Hemos enviado la contraseña a: "+datosPHP+
                                "\nEste correo puede tardar algunos minutos en llegar, verifica en la carpeta spam en caso que no lo veas en la bandeja de entrada.")
                        .setPositiveButton("Aceptar", cancelarDialog)
                        .show();

            }
            else{

                if (datosPHP.equals("NO")) {
                    DialogInterface.OnClickListener cancelarDialog = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder
                            .setMessage("El correo ingresado no se encuentra registrado con Movando. \n\nPrimero debes registrarte accediendo desde el botón de facebook.")
                            .setPositiveButton("Aceptar", cancelarDialog)
                            .show();
                }
                else{
                    //cualquier otro resultado
                    DialogInterface.OnClickListener cancelarDialog = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder
                            .setMessage("No se recibió la respuesta del servidor, no se procesó la solicitud. Intente nuevamente.")
                            .setPositiveButton("Aceptar", cancelarDialog)
                            .show();
                }


            }
        }
    }





    /**
     * Reads Mvnd_config.txt as three space-separated integers, d1 d2 textsize, into Variables1. If
     * the file is empty, has no space after its first character, or cannot be opened, it uses 22,
     * 35 and 0 and rewrites the file through grabarconfig1.
     */
    private void cargar_config1(){
        //traigo la variable global organizada
        Variables1 appGlobal1 = ((Variables1)getApplicationContext());

        try {
            String texto_leido="";
            FileInputStream fin= openFileInput("Mvnd_config.txt");
            InputStreamReader isr = new InputStreamReader(fin);
            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            //Leo, hasta el final size.
            int charRead;
            // Reads at most READ_BLOCK_SIZE characters per call until read returns -1.
            while((charRead=isr.read(inputBuffer))>0){
                String readString= String.copyValueOf(inputBuffer,0,charRead);
                texto_leido+=readString;
                inputBuffer  = new char[READ_BLOCK_SIZE];
            }
            if (texto_leido.length()>0) { //existe
                if (texto_leido.indexOf(" ") > 0)
                {
                    String[] datos_d1_d2_letrasize = texto_leido.split(" ");

                    // Non-numeric fields throw NumberFormatException, which the IOException
                    // handler below does not catch. A file with fewer than three fields throws
                    // ArrayIndexOutOfBoundsException.
                    appGlobal1.setD1(Integer.valueOf(datos_d1_d2_letrasize[0]));
                    appGlobal1.setD2(Integer.valueOf(datos_d1_d2_letrasize[1]));
                    appGlobal1.settext_size(Integer.valueOf(datos_d1_d2_letrasize[2]));
                }
                else{
                    //no existe o cambió de formato
                    //distancias de puntos
                    appGlobal1.setD1(22);
                    //distancias de líneas
                    appGlobal1.setD2(35);
                    //tamaño por defecto
                    appGlobal1.settext_size(0); //no cambia.
                    // Rewrites the file so the defaults in memory match what is on disk.
                    grabarconfig1();
                }
            }
            else {
                //no existe o cambió de formato
                //distancias de puntos
                appGlobal1.setD1(22);
                //distancias de líneas
                appGlobal1.setD2(35);
                //tamaño por defecto
                appGlobal1.settext_size(0); //no cambia.

                grabarconfig1();
            }
            // On the default paths the file is rewritten before this reader closes.
            isr.close();

        } catch (IOException e) {
            e.printStackTrace();
            //no existe o no se pudo leer, generar configuración por defecto.

            //distancias de puntos
            appGlobal1.setD1(22);
            //distancias de líneas
            appGlobal1.setD2(35);
            //tamaño por defecto
            appGlobal1.settext_size(0); //no cambia.

            // A missing file arrives here as FileNotFoundException, a subclass of IOException.
            grabarconfig1();
        }

    }












    /**
     * Writes "22 35 0", the same values cargar_config1 falls back to. MODE_PRIVATE without append
     * replaces any existing content.
     */
    public void grabarconfig1(){ //configuración por defecto
        try {
        //Guardo la configuración por defecto en un archivo de texto.
        FileOutputStream fout= null;

            fout = openFileOutput("Mvnd_config.txt",MODE_PRIVATE);
            OutputStreamWriter osw= new OutputStreamWriter(fout);
            //d1 d2 textsize
            osw.write("22 35 0");
            osw.flush();
            osw.close();

        } catch (IOException e) {

            e.printStackTrace();
        }

    }














    /**
     * Reads Mvnd_lg.txt and, if it holds more than four characters, decodes the id and starts
     * Formu_mapas with "10;<id>" under request code 10. If the file is missing, the IOException is
     * caught and the user logs in by hand.
     */
    private void valida_InternalUsr(){


        try {
            String texto_leido="";
            FileInputStream fin= openFileInput("Mvnd_lg.txt");
            InputStreamReader isr = new InputStreamReader(fin);
            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            //Leo, hasta el final size.
            int charRead;
            while((charRead=isr.read(inputBuffer))>0){
                String readString= String.copyValueOf(inputBuffer,0,charRead);
                texto_leido+=readString;
                inputBuffer  = new char[READ_BLOCK_SIZE];
            }
            if (texto_leido.length()>4) { //existe
                String[] datos_log = texto_leido.split(" ");
                // Subtracts half the second value from the first. For example, "1291 2468 pw"
                // gives 1291 - 1234 = 57. The saved password is not sent.
                Long appId =(Long.valueOf(datos_log[0])-Integer.valueOf(datos_log[1])/2);


                Intent inte=new Intent(this,Formu_mapas.class);
                inte.putExtra("trans","10;"+String.valueOf(appId));
                startActivityForResult(inte,10);
            }
            isr.close();

        } catch (IOException e) {
            e.printStackTrace();
            //no existe no hago nada.
        }


    }





    /**
     * Block size, in characters, shared by both file readers.
     */
    final static int READ_BLOCK_SIZE = 100;
}
