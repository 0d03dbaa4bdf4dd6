/*
 * Registers an e-mail address with a remote server, then uploads or downloads a backup of the task
 * list (file_tasks.txt) and task history (file_tasks_hist.txt). Taps on the menu, Send, Back and
 * Close views all go through onClick. onClick either switches the visible panel with
 * actinactCampos, which records the current step in opcgeneral, or builds a slash-separated
 * request such as trans=2/email/code/IP and runs it through R_FormSendPOSTMethod. Replies arrive
 * in processFinish, keyed by the first character of its argument, or in onActivityResult, keyed by
 * the result code; both handle the four transaction numbers with the same branches and dialogs.
 * The confirmed e-mail and code are kept in file_email and file_code and in Mem_log1.txt, and
 * Upload and Download act only when that pair is present.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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

/**
 * Serves as the click listener for every tappable view on the screen, and as the R_OnTaskCompleted
 * delegate handed to each R_FormSendPOSTMethod it starts.
 */
public class R_Pantalla_Backup extends Activity  implements View.OnClickListener, R_OnTaskCompleted {

    /**
     * Status line above the panels; actinactCampos rewrites it for each step.
     */
    TextView TextoNota_B_Gen;
    /**
     * Only parOpc 99 clears these two fields. So the e-mail typed at step 1 is still in
     * EditText_email, though hidden, when step 2 sends the code and when the step 2 reply builds
     * its dialog text.
     */
    EditText EditText_email;
    EditText EditText_code;

    Integer horaEntero = 0;
    /**
     * Current step, set by actinactCampos: 0 menu, 1 e-mail entry, 2 code entry, 3 upload
     * confirmation, 4 download confirmation. The Send handler in onClick acts only on 1, 2 and 3;
     * with any other value a Send press does nothing.
     */
    Integer opcgeneral = 0;

    /**
     * Loop index shared by cargadatosfile, printfile and printfile_hist; each sets it to 0 before
     * looping, so its value between calls carries no meaning.
     */
    Integer cont1= 0;

    /**
     * Set to 1 just before the e-mail, code and upload requests are sent. It goes back to 0 when a
     * reply arrives in processFinish or onActivityResult, or when the user taps Close or Back.
     * While it is 1, any Send press only shows a wait message.
     */
    Integer but_send_activo = 0; // 0 = OK, 1= No repetir

    /**
     * Chars requested per read in the file-reading loops; only the count actually read is copied
     * out of each block, so the size changes speed, not the result.
     */
    static final int READ_BLOCK_SIZE = 100;

    /**
     * Login confirmed by the server: loaded from Mem_log1.txt at start and saved there after a
     * successful code check. Upload and download send these, not the text fields, and both must be
     * longer than 2 and 3 chars respectively for those options to open.
     */
    String file_email = "";
    String file_code = "";
    /**
     * Payloads shared between steps. Before an upload they are filled from the local files by
     * cargadatosfile and cargadatosfile_hist; after a download reply they are filled from the
     * reply and later written back by printfile and printfile_hist.
     */
    String tasks = "";
    String hist = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.r_pantalla_backup);

        // The application object must be an R_Variables1 or this cast throws ClassCastException;
        // the same object holds the last server reply that processFinish reads.
        R_Variables1 Vari1 = ((R_Variables1)getApplicationContext());

        //Identificar Controles.
        TextoNota_B_Gen = (TextView)findViewById(R.id.TextoNota_B_Gen);
        EditText_email = (EditText)findViewById(R.id.EditText_email);
        EditText_code = (EditText)findViewById(R.id.EditText_code);

        //Parametros de fecha y hora.
        horaEntero = Vari1.getHora_default();

        //Agregando Evento click a cada control.
        View botonConfclose = findViewById(R.id.botonConfclose); botonConfclose.setOnClickListener(this);
        View TextoMenuConfClose = findViewById(R.id.TextoMenuConfClose); TextoMenuConfClose.setOnClickListener(this);
        View botonBVolver = findViewById(R.id.botonBVolver); botonBVolver.setOnClickListener(this);
        View TextoMenuBVolver = findViewById(R.id.TextoMenuBVolver); TextoMenuBVolver.setOnClickListener(this);

        View but_B_Send = findViewById(R.id.but_B_Send); but_B_Send.setOnClickListener(this);
        View text_B_Send = findViewById(R.id.text_B_Send); text_B_Send.setOnClickListener(this);

        View lay_B_Reg = findViewById(R.id.lay_B_Reg); lay_B_Reg.setOnClickListener(this);
        View but_B_Reg = findViewById(R.id.but_B_Reg); but_B_Reg.setOnClickListener(this);
        View text_B_Reg = findViewById(R.id.text_B_Reg); text_B_Reg.setOnClickListener(this);

        View lay_B_Up = findViewById(R.id.lay_B_Up); lay_B_Up.setOnClickListener(this);
        View but_B_Up = findViewById(R.id.but_B_Up); but_B_Up.setOnClickListener(this);
        View text_B_Up = findViewById(R.id.text_B_Up); text_B_Up.setOnClickListener(this);

        View lay_B_Down = findViewById(R.id.lay_B_Down); lay_B_Down.setOnClickListener(this);
        View but_B_Down = findViewById(R.id.but_B_Down); but_B_Down.setOnClickListener(this);
        View text_B_Down = findViewById(R.id.text_B_Down); text_B_Down.setOnClickListener(this);


        // The stored login is loaded before the menu is used, because the Register, Upload and
        // Download entries decide what to do from file_email and file_code.
        cargar_login1();
        // Starts on the option menu with both text fields emptied and opcgeneral at 0.
        actinactCampos(99);

    }//Fin On Create.


    /**
     * Receives the POST result. Only the first character of answer is used, to tell which request
     * (trans=1 to 4) is being answered. The reply body itself is read from the application-wide
     * getRespuestaURLData(). A body shorter than 5 characters, or with no field separator (such
     * as an error page), is ignored with no message. In parts[1], "1" is success and "2" a known
     * refusal. Any other status shows parts[2] as the server's message.
     */
    @Override
    public void processFinish(String answer){

        R_Variables1 Vari1 = ((R_Variables1)getApplicationContext());

        // Cleared before any check, so even an empty or ignored reply unlocks Send again.
        but_send_activo = 0;

        // Guards the substring calls below, which would throw on an empty answer;
        // TextUtils.isEmpty also returns true for null.
        if (TextUtils.isEmpty(answer)){
            Toast.makeText(getApplicationContext(), "Inconveniente presentado:\nNo se recibió respuesta, intenta nuevamente.", Toast.LENGTH_LONG).show();

        } else if (answer.substring(0,1).equals("1")) {
            if (Vari1.getRespuestaURLData().length() >= 5 && Vari1.getRespuestaURLData().split(";").length > 1) {
                String Respuesta2 = Vari1.getRespuestaURLData();
                String[] parts = Respuesta2.split(";"); // PHP; Variable; Auxiliar.
                // Status 1 and 2 both lead to the same mailed-code dialog; any other status shows
                // the server text in parts[2] and leaves the panel unchanged.
                if ((parts[1].equals("1") == true ) || (parts[1].equals("2") == true)) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(R_Pantalla_Backup.this);
                    builder.setMessage("Hemos enviado el código de acceso a: " + EditText_email.getText().toString() + "\nEste correo puede tardar algunos segundos en llegar, verifica en la carpeta spam en caso que no lo veas en la bandeja de entrada.")
                            .setPositiveButton("Aceptar", dialogClickListener)
                            .show();

                    // Switches to the code panel and sets opcgeneral to 2, so the next Send
                    // validates and sends the code.
                    actinactCampos(2);
                } else {
                    Toast.makeText(getApplicationContext(), "Inconveniente presentado:\n" + parts[2], Toast.LENGTH_LONG).show();
                }
            }
        } else if (answer.substring(0,1).equals("2")) {
            if (Vari1.getRespuestaURLData().length() >= 5 && Vari1.getRespuestaURLData().split(";").length > 1) {
                String Respuesta2 = Vari1.getRespuestaURLData();
                String[] parts = Respuesta2.split(";"); // PHP; Variable; Auxiliar.
                // Only status 1 saves the login; the other statuses leave file_email, file_code
                // and Mem_log1.txt as they were.
                if (parts[1].equals("1") == true) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(R_Pantalla_Backup.this);
                    builder.setMessage("Registro Válido.\nYa puedes realizar backup bajo este correo: " + EditText_email.getText().toString() + "\n\nSi olvidas el código, podrás recordarlo dando clic en el botón recordar clave." )
                            .setPositiveButton("Aceptar", dialogClickListener)
                            .show();

                    // Both values are copied from the text fields before actinactCampos(99) below
                    // empties them; with the order reversed, blanks would be saved.
                    file_email = EditText_email.getText().toString();
                    file_code = EditText_code.getText().toString();

                    // Persists the pair so cargar_login1 restores it the next time this screen
                    // opens.
                    grabar_login1();
                    actinactCampos(99);

                } else if (parts[1].equals("2") == true){
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(R_Pantalla_Backup.this);
                    builder.setMessage("El código ingresado no coincide, hemos enviado el código de acceso a: " + EditText_email.getText().toString() +"\n\nEste correo puede tardar algunos segundos en llegar, verifica en la carpeta spam en caso que no lo veas en la bandeja de entrada.")
                            .setPositiveButton("Aceptar", dialogClickListener)
                            .show();
                    actinactCampos(2);
                }
                else {
                    Toast.makeText(getApplicationContext(), "Inconveniente presentado:\n" + parts[2], Toast.LENGTH_LONG).show();
                }
            }
        }  else if (answer.substring(0,1).equals("3")) {
            if (Vari1.getRespuestaURLData().length() >= 5 && Vari1.getRespuestaURLData().split(";").length > 1) {
                String Respuesta2 = Vari1.getRespuestaURLData();
                String[] parts = Respuesta2.split(";"); // PHP; Variable; Auxiliar.
                if (parts[1].equals("1") == true ) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(R_Pantalla_Backup.this);
                    builder.setMessage("Backup Actualizado.\nFecha: " + parts[2] )
                            .setPositiveButton("Aceptar", dialogClickListener)
                            .show();
                    actinactCampos(99);
                } else if (parts[1].equals("2") == true) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(R_Pantalla_Backup.this);
                    // Uses file_email rather than the text field, because the upload request was
                    // built from the stored login.
                    builder.setMessage("El e-mail o código no coinciden:\nE-mail:" + file_email +"\n\nClic en botón registro para rectificar el código o solicitar recordarlo por e-mail.")
                            .setPositiveButton("Aceptar", dialogClickListener)
                            .show();
                    actinactCampos(99);
                } else {
                    Toast.makeText(getApplicationContext(), "Inconveniente presentado:\n" + parts[2], Toast.LENGTH_LONG).show();
                    actinactCampos(99);
                }
            }

        } else if (answer.substring(0,1).equals("4")) {
            if (Vari1.getRespuestaURLData().length() >= 5 && Vari1.getRespuestaURLData().split("/").length > 1) {
                String Respuesta2 = Vari1.getRespuestaURLData();
                String[] parts = Respuesta2.split("/"); // PHP; Variable; Auxiliar; Text.
                if (parts[1].equals("1") == true ) {

                    // Cleared first, so a short field leaves an empty payload instead of data from
                    // an earlier upload or download.
                    tasks = "";
                    hist = "";
                    Integer tot1 = 0;
                    Integer tot2= 0;

                    // Fields of 5 chars or fewer count as empty. For example, parts[2]
                    // task1\ttask2 has 11 chars and splits into 2 items, so tot1 is 2; parts[3] h1
                    // has 2 chars, so tot2 stays 0 and hist stays empty.
                    if (parts[2].length() > 5) {
                        String[] arrtasks = parts[2].split("\t");
                        tot1 = arrtasks.length;
                        // The raw field, tabs included, is kept so printfile can split it again
                        // into one line per item.
                        tasks = parts[2];
                    }

                    if (parts[3].length() > 5) {
                        String[] arrtasks = parts[3].split("\t");
                        tot2 = arrtasks.length;
                        hist = parts[3];
                    }

                    // Mensaje Accion.
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Overwrites both local files, then sets the activity result
                                    // to 4 through ret before finish, so the result is in place
                                    // when the activity closes.
                                    printfile();
                                    printfile_hist();
                                    Toast.makeText(getApplicationContext(), "Backup importado exitosamente.", Toast.LENGTH_LONG).show();
                                    ret("4");
                                    finish();
                                    break;
                                // Both Cancelar and the single Entendido button of the no-data
                                // dialog arrive here as BUTTON_NEGATIVE, so both show this toast.
                                case DialogInterface.BUTTON_NEGATIVE:
                                    Toast.makeText(getApplicationContext(), "No se reemplazaron las actividades.", Toast.LENGTH_LONG).show();
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(R_Pantalla_Backup.this);
                    // A tasks field equal to No means the server holds no backup for this login;
                    // only then is the replace dialog swapped for the no-data one.
                    if (parts[2].equals("No") == false) {
                        builder.setMessage("Confirmas reemplazar tus tareas e historial con el backup almacenado con las siguientes características:\n\nFecha Backup: " + parts[4] + "\nTotal tareas Vigentes: " + tot1 + "\nTotal tareas en Historial: " + tot2)
                                .setPositiveButton("Aceptar", dialogClickListener)
                                .setNegativeButton("Cancelar", dialogClickListener)
                                .show();
                    }
                    else {
                        builder.setMessage("No tienes datos en el servidor con el e-mail: " + file_email + "\n\nPrimero debes subir algún Backup.")
                                .setNegativeButton("Entendido", dialogClickListener)
                                .show();
                    }

                    // The menu is restored at once; the dialog stays open on top of it.
                    actinactCampos(99);

                } else if (parts[1].equals("2") == true) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(R_Pantalla_Backup.this);
                    builder.setMessage("El e-mail o código no coinciden:\nE-mail:" + file_email +"\n\nClic en botón registro para rectificar el código o solicitar recordarlo por e-mail.")
                            .setPositiveButton("Aceptar", dialogClickListener)
                            .show();
                    actinactCampos(99);
                } else {
                    Toast.makeText(getApplicationContext(), "Inconveniente presentado:\n" + parts[2], Toast.LENGTH_LONG).show();
                    actinactCampos(99);
                }
            }
        }
    }//Fin Function Process Finish

    @Override
    public void onClick(View v) {

        // Collects one line per validation error for the toast shown when a check fails.
        String lmensaje = "";
        Integer valid = 0;

        R_Variables1 Vari1 = ((R_Variables1)getApplicationContext());

        // findViewById on an id returns a view whose getId is that same id, so each branch matches
        // its group of views. Close sets result code 0, the value of Activity.RESULT_CANCELED,
        // unlocks Send and finishes.
        if ((v.getId() == findViewById(R.id.botonConfclose).getId()) || (v.getId() == findViewById(R.id.TextoMenuConfClose).getId())){
            ret("0");
            but_send_activo = 0;
            finish();

        } else if ((v.getId() == findViewById(R.id.botonBVolver).getId()) || (v.getId() == findViewById(R.id.TextoMenuBVolver).getId())){
            but_send_activo = 0;
            actinactCampos(99);
        } else if ((v.getId() == findViewById(R.id.but_B_Send).getId()) || (v.getId() == findViewById(R.id.text_B_Send).getId())) {

            if (but_send_activo == 0){

                if (opcgeneral == 1) { // Si es la opción E-mail, lo valido.
                    valid = 0; //0 = correcto, 1= con algún error.
                    //Email
                    if (EditText_email.getText().length() > 0) {
                        if (Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$").matcher(EditText_email.getText()).matches() == true) {
                            valid = 0;
                        } else {
                            lmensaje = lmensaje + "- El Correo Corporativo tiene una estructura inapropiada o caracteres no permitidos, no debe tener espacios ni caracteres especiales.\n";
                            valid = 1;
                        }
                    } else {
                        lmensaje = lmensaje + "- Debes ingresar un correo válido.\n";
                        valid = 1;
                    }

                    if (valid == 0) {
                        but_send_activo = 1; //Deshabilito accion Envio hasta recibir respuesta del servidor.

                        // Envio de datos.
                        Vari1.setRespuestaURLData("");
                        String texto1 = "";
                        texto1 = "trans=1";
                        texto1 = texto1 + "/" + EditText_email.getText().toString();
                        texto1 = texto1 + "/IP";

                        // Objeto POST.
                        R_FormSendPOSTMethod postTask = new R_FormSendPOSTMethod(this);
                        // This activity is passed to the constructor and also set as delegate, the
                        // R_OnTaskCompleted role whose processFinish handles the reply.
                        postTask.delegate = this;

                        postTask.execute(texto1);
                    } else {
                        // Wraps the toast's own view in a horizontal layout with an info icon
                        // placed before the error text.
                        Toast toastErrores = Toast.makeText(getApplicationContext(), "Validar los siguientes errores:\n\n" + lmensaje, Toast.LENGTH_LONG);
                        View toastView = toastErrores.getView();
                        LinearLayout layoutToast = new LinearLayout(getApplicationContext());
                        layoutToast.setOrientation(LinearLayout.HORIZONTAL);
                        ImageView IconoLogo = new ImageView(getApplicationContext());
                        IconoLogo.setImageResource(android.R.drawable.ic_menu_info_details);
                        layoutToast.addView(IconoLogo);
                        layoutToast.addView(toastView);
                        toastErrores.setView(layoutToast);
                        toastErrores.show();
                    }

                } else if (opcgeneral == 2) { // Si es la opción códido, lo valido.
                    valid = 0; //0 = correcto, 1= con algún error.

                    //Código
                    if (EditText_code.getText().length() != 6) {
                        lmensaje = lmensaje + "- El código no es válido, debe contener 6 números.\n";
                        valid = 1;
                    }

                    if (valid == 0) {
                        but_send_activo = 1; //Deshabilito accion Envio hasta recibir respuesta del servidor.

                        // Envio de datos.
                        Vari1.setRespuestaURLData("");
                        String texto1 = "";
                        texto1 = "trans=2";
                        texto1 = texto1 + "/" + EditText_email.getText().toString();
                        texto1 = texto1 + "/" + EditText_code.getText().toString();
                        texto1 = texto1 + "/IP";

                        // Objeto POST.
                        R_FormSendPOSTMethod postTask = new R_FormSendPOSTMethod(this);
                        postTask.delegate = this;

                        postTask.execute(texto1);

                    } else {
                        Toast toastErrores = Toast.makeText(getApplicationContext(), "Validar los siguientes errores:\n\n" + lmensaje, Toast.LENGTH_LONG);
                        View toastView = toastErrores.getView();
                        LinearLayout layoutToast = new LinearLayout(getApplicationContext());
                        layoutToast.setOrientation(LinearLayout.HORIZONTAL);
                        ImageView IconoLogo = new ImageView(getApplicationContext());
                        IconoLogo.setImageResource(android.R.drawable.ic_menu_info_details);
                        layoutToast.addView(IconoLogo);
                        layoutToast.addView(toastView);
                        toastErrores.setView(layoutToast);
                        toastErrores.show();
                    }

                } else if (opcgeneral == 3) { // Si es la opción subir backup.

                    but_send_activo = 1; //Deshabilito accion Envio hasta recibir respuesta del servidor.

                    // Reads both local files into tasks and hist right before building the
                    // request, so the upload reflects the files as they are when Send is pressed.
                    cargadatosfile();
                    cargadatosfile_hist();

                    // Envio de datos.
                    Vari1.setRespuestaURLData("");
                    String texto1 = "";

                    // Uses the stored login, not the text fields, which the menu step emptied and
                    // this step does not show.
                    texto1 = "trans=3";
                    texto1 = texto1 + "/" + file_email;
                    texto1 = texto1 + "/" + file_code;
                    texto1 = texto1 + "/" + tasks;
                    texto1 = texto1 + "/" + hist;
                    texto1 = texto1 + "/IP";

                    // Objeto POST.
                    R_FormSendPOSTMethod postTask = new R_FormSendPOSTMethod(this);
                    postTask.delegate = this;

                    postTask.execute(texto1);

                }


            } else {
                // Shown for any Send press while but_send_activo is 1, whatever the current step.
                Toast.makeText(getApplicationContext(), "Datos en proceso, espera la respuesta del servidor.", Toast.LENGTH_LONG).show();
            }

        }  else if ((v.getId() == findViewById(R.id.lay_B_Reg).getId()) || (v.getId() == findViewById(R.id.but_B_Reg).getId()) || (v.getId() == findViewById(R.id.text_B_Reg).getId()) ){

            // A stored login counts as present when the e-mail has more than 2 chars and the code
            // more than 3. In that case the user must confirm before registering another e-mail;
            // otherwise the e-mail panel opens directly.
            if ((file_email.length() > 2) && (file_code.length() > 3)) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                // Continuar opens e-mail entry; the stored login stays in
                                // file_email and file_code until a new code is confirmed.
                                actinactCampos(1);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(R_Pantalla_Backup.this);
                builder.setMessage("El correo " + file_email + " ya está registrado. ¿Deseas registrar otro correo?")
                        .setPositiveButton("Continuar", dialogClickListener)
                        .setNegativeButton("Cancelar", dialogClickListener)
                        .show();
            } else {
                actinactCampos(1);
            }

        } else if ((v.getId() == findViewById(R.id.lay_B_Up).getId()) || (v.getId() == findViewById(R.id.but_B_Up).getId()) || (v.getId() == findViewById(R.id.text_B_Up).getId()) ){
            // With a stored login, Upload first opens the confirmation panel; the request is sent
            // only from the Send button there.
            if ((file_email.length() > 2) && (file_code.length() > 3)) {
                actinactCampos(3);
            } else {
                // Without a stored login nothing is sent; the dialog only points the user to
                // Register.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(R_Pantalla_Backup.this);
                builder.setMessage("En caso que ya te encuentres registrado o que quieras registrarte, primero debes ingresar a la opción Registrarme para validar tu usuario y código.")
                        .setPositiveButton("Aceptar", dialogClickListener)
                        .show();
            }

        } else if ((v.getId() == findViewById(R.id.lay_B_Down).getId()) || (v.getId() == findViewById(R.id.but_B_Down).getId()) || (v.getId() == findViewById(R.id.text_B_Down).getId()) ){
            // Download sends at once with no confirmation panel; confirmation comes later as a
            // dialog built from the reply.
            if ((file_email.length() > 2) && (file_code.length() > 3)) {

                // Envio de datos.
                Vari1.setRespuestaURLData("");
                String texto1 = "";

                texto1 = "trans=4";
                texto1 = texto1 + "/" + file_email;
                texto1 = texto1 + "/" + file_code;
                texto1 = texto1 + "/IP";

                // Objeto POST.
                R_FormSendPOSTMethod postTask = new R_FormSendPOSTMethod(this);
                postTask.delegate = this;

                postTask.execute(texto1);

            } else {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(R_Pantalla_Backup.this);
                builder.setMessage("En caso que ya te encuentres registrado o que quieras registrarte, primero debes ingresar a la opción Registrarme para validar tu usuario y código.")
                        .setPositiveButton("Aceptar", dialogClickListener)
                        .show();
            }

        }


    }

    /**
     * Shows the panel for one step and records it in opcgeneral. Steps 1 to 4 hide the three menu
     * entries and show Send and Back. 99 shows only the menu. Any other value changes nothing.
     */
    private void actinactCampos(int parOpc){

        View lay_B_Reg_2 = findViewById(R.id.lay_B_Reg);
        View lay_B_Up_2 = findViewById(R.id.lay_B_Up);
        View lay_B_Down_2 = findViewById(R.id.lay_B_Down);
        View lay_B_email_2 = findViewById(R.id.lay_B_email);
        View lay_B_code_2 = findViewById(R.id.lay_B_code);
        View lay_B_butsend_2 = findViewById(R.id.lay_B_butsend);
        View text_B_remember_2 = findViewById(R.id.text_B_remember);
        View Lay_B_MenuVolver_2 = findViewById(R.id.Lay_B_MenuVolver);

        View table2_2 = findViewById(R.id.table2);


        if (parOpc == 1) {//Ingreso de e-mail.
            lay_B_Reg_2.setVisibility(View.GONE);
            lay_B_Up_2.setVisibility(View.GONE);
            lay_B_Down_2.setVisibility(View.GONE);
            lay_B_email_2.setVisibility(View.VISIBLE);
            lay_B_code_2.setVisibility(View.GONE);
            lay_B_butsend_2.setVisibility(View.VISIBLE);
            text_B_remember_2.setVisibility(View.GONE);
            Lay_B_MenuVolver_2.setVisibility(View.VISIBLE);
            table2_2.setVisibility(View.GONE);

            TextoNota_B_Gen.setText("Ingresa un e-mail válido para enviar el código de activación.");
            opcgeneral =1;

        } else if (parOpc == 2) {//Ingreso de código.
            lay_B_Reg_2.setVisibility(View.GONE);
            lay_B_Up_2.setVisibility(View.GONE);
            lay_B_Down_2.setVisibility(View.GONE);
            lay_B_email_2.setVisibility(View.GONE);
            lay_B_code_2.setVisibility(View.VISIBLE);
            lay_B_butsend_2.setVisibility(View.VISIBLE);
            text_B_remember_2.setVisibility(View.GONE);
            Lay_B_MenuVolver_2.setVisibility(View.VISIBLE);
            table2_2.setVisibility(View.GONE);

            TextoNota_B_Gen.setText("Ingresa el código de acceso enviado a tu correo (6 números).");
            opcgeneral =2;

        } else if (parOpc == 3) {//Subir backup.
            lay_B_Reg_2.setVisibility(View.GONE);
            lay_B_Up_2.setVisibility(View.GONE);
            lay_B_Down_2.setVisibility(View.GONE);
            lay_B_email_2.setVisibility(View.GONE);
            lay_B_code_2.setVisibility(View.GONE);
            lay_B_butsend_2.setVisibility(View.VISIBLE);
            text_B_remember_2.setVisibility(View.GONE);
            Lay_B_MenuVolver_2.setVisibility(View.VISIBLE);
            table2_2.setVisibility(View.GONE);

            TextoNota_B_Gen.setText("¿Confirma que deseas subir la información actual reemplazando la que se encuentre en el servidor?.");
            opcgeneral =3;

        } else if (parOpc == 4) {//Descargar backup.
            lay_B_Reg_2.setVisibility(View.GONE);
            lay_B_Up_2.setVisibility(View.GONE);
            lay_B_Down_2.setVisibility(View.GONE);
            lay_B_email_2.setVisibility(View.GONE);
            lay_B_code_2.setVisibility(View.GONE);
            lay_B_butsend_2.setVisibility(View.VISIBLE);
            text_B_remember_2.setVisibility(View.GONE);
            Lay_B_MenuVolver_2.setVisibility(View.VISIBLE);
            table2_2.setVisibility(View.GONE);

            TextoNota_B_Gen.setText("¿Confirma que deseas descargar la información del servidor para reemplazar la que actualmente tienes en Memoruz?");
            opcgeneral =4;

        } else if (parOpc == 99) {//Menú de opciones.
            lay_B_Reg_2.setVisibility(View.VISIBLE);
            lay_B_Up_2.setVisibility(View.VISIBLE);
            lay_B_Down_2.setVisibility(View.VISIBLE);
            lay_B_email_2.setVisibility(View.GONE);
            lay_B_code_2.setVisibility(View.GONE);
            lay_B_butsend_2.setVisibility(View.GONE);
            text_B_remember_2.setVisibility(View.GONE);
            Lay_B_MenuVolver_2.setVisibility(View.GONE);
            table2_2.setVisibility(View.GONE);

            TextoNota_B_Gen.setText("Selecciona una opción.");
            // Emptying the fields here discards typed input whenever the screen returns to the
            // menu.
            EditText_email.setText("");
            EditText_code.setText("");
            opcgeneral =0;

        }

    }

    private void cargar_login1() {
        try {
            FileInputStream  fin = openFileInput("Mem_log1.txt");
            InputStreamReader isr = new InputStreamReader ( fin );
            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            String s = "";
            int charRead;
            while ((charRead = isr.read(inputBuffer))>0)
            {
                String readString = String.copyValueOf(inputBuffer, 0, charRead);
                s += readString;
                inputBuffer = new char[READ_BLOCK_SIZE];
            }

            if (s.length()>0) {

                if (s.indexOf(" ")>0){
                    String[] items = s.split(" ");
                        file_email = items[0];
                    // With a single token after splitting, as for text ending in its only space,
                    // file_code keeps its earlier value.
                    if (items.length>1) {
                        file_code = items[1];
                    }
                }else{
                    file_email = "";
                    file_code = "";
                }

            } else {
                file_email = "";
                file_code = "";
            }
            isr.close();
        } catch (IOException e) {
            e.printStackTrace();
            file_email = "";
            file_code = "";
        }
    }//Fin cargar_login1

    /**
     * Overwrites Mem_log1.txt with file_email and file_code joined by one space, the format
     * cargar_login1 splits on; the e-mail check rejects spaces, so that space separates the
     * address from the code. Write errors are only printed.
     */
    public void grabar_login1(){
    try
    {
        FileOutputStream fou = openFileOutput("Mem_log1.txt", MODE_PRIVATE);
        OutputStreamWriter osw = new OutputStreamWriter(fou);
        osw.write(file_email + " " + file_code);
        osw.flush();
        osw.close();
    }
    catch (IOException ioe)
    {
        ioe.printStackTrace();
    }

}//Fin grabar_login1

    /**
     * Builds tasks from file_tasks.txt for an upload. Each line is followed by %09, the URL escape
     * for a tab, so a\nb becomes a%09b%09. Every / becomes -, because / separates the request
     * fields. Content of 5 chars or fewer leaves tasks empty.
     */
    private void cargadatosfile(){

        tasks="";
        try
        {
            FileInputStream  fin = openFileInput("file_tasks.txt");
            InputStreamReader isr = new InputStreamReader ( fin );
            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            String s = "";
            int charRead;
            while ((charRead = isr.read(inputBuffer))>0)
            {

                //---convert the chars to a String---
                String readString = String.copyValueOf(inputBuffer, 0, charRead);
                s += readString;
                inputBuffer = new char[READ_BLOCK_SIZE];
            }
            String[] items = s.split("\n");

            if (s.length() > 5) {
                for (cont1 = 0; cont1 < items.length; cont1++) {
                    tasks = tasks + items[cont1] + "%09";
                }
                tasks = tasks.replaceAll("/", "-");
            }
            isr.close();
        }
        catch (IOException e)
        {
            // A read failure, such as a missing file, leaves tasks empty and also switches the
            // screen to the e-mail panel.
            actinactCampos(1);
            e.printStackTrace();
        }
    }//Fin cargadatosfile.

    /**
     * Same conversion as cargadatosfile, from file_tasks_hist.txt into hist, except that a read
     * failure only leaves hist empty and does not change the panel.
     */
    private void cargadatosfile_hist(){

        hist="";
        try
        {
            FileInputStream  fin = openFileInput("file_tasks_hist.txt");
            InputStreamReader isr = new InputStreamReader ( fin );
            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            String s = "";
            int charRead;
            while ((charRead = isr.read(inputBuffer))>0)
            {

                //---convert the chars to a String---
                String readString = String.copyValueOf(inputBuffer, 0, charRead);
                s += readString;
                inputBuffer = new char[READ_BLOCK_SIZE];
            }
            String[] items = s.split("\n");

            if (s.length() > 5) {
                for (Integer cont2 = 0; cont2 < items.length; cont2++) {
                    hist = hist + items[cont2] + "%09";
                }
                hist = hist.replaceAll("/", "-");
            }
            isr.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }//Fin cargadatosfile_hist.

    /**
     * Replaces file_tasks.txt with the tab-separated items in tasks, one per line, then starts
     * R_Activate_generador to arm the restored tasks' reminders.
     */
    private void printfile(){
        cont1 = 0;

        try
        {
            // String.split drops trailing empty items and never returns an empty array. So a\tb\t
            // writes a and b on two lines, and an empty tasks gives one empty item, leaving the
            // file as a single newline.
            String[] items = tasks.split("\t");
            Integer tot = items.length;

            FileOutputStream fou = openFileOutput("file_tasks.txt", MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fou);

            if (tot==0) { //tot es la cantidad de items que tengo, pero internamente el primero es 0. Si el arch está vacio, tengo un item que es "".
                osw.write("");
            } else {
                for (cont1=0; cont1<tot; cont1++){
                    osw.write(items[cont1] + "\n");
                }
            }
            osw.write("");
            osw.flush();
            osw.close();
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
        // Runs whether or not the write succeeded, since the catch only prints the error.
        startService(new Intent(this, R_Activate_generador.class));
    }//Fin printfile.

    /**
     * Writes hist into file_tasks_hist.txt the same way printfile writes tasks, one item per line,
     * without starting any service.
     */
    private void printfile_hist(){
        cont1 = 0;

        try
        {
            String[] items = hist.split("\t");
            Integer tot = items.length;

            FileOutputStream fou = openFileOutput("file_tasks_hist.txt", MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fou);

            if (tot==0) { //tot es la cantidad de items que tengo, pero internamente el primero es 0. Si el arch está vacio, tengo un item que es "".
                osw.write("");
            } else {
                for (cont1=0; cont1<tot; cont1++){
                    osw.write(items[cont1] + "\n");
                }
            }
            osw.write("");
            osw.flush();
            osw.close();
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
    }//Fin printfile_hist.

    /**
     * Mirrors processFinish for replies delivered as an activity result, with the same four
     * branches and dialogs. resultCode takes the place of the first character of answer, and the
     * result extra replaces the application-wide reply.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Unlocks Send for any result, including codes no branch handles.
        but_send_activo = 0;

        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==1){
            // Expects data carrying a result extra; as in processFinish, a reply needs at least 5
            // chars and one ; to be handled at all.
            if (data.getStringExtra("result").length() >= 5 && data.getStringExtra("result").split(";").length > 1) {
                String Respuesta2 = data.getStringExtra("result");
                String[] parts = Respuesta2.split(";"); // PHP; Variable; Auxiliar.
                if ((parts[1].equals("1") == true ) || (parts[1].equals("2") == true)) {

                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(R_Pantalla_Backup.this);
                    builder.setMessage("Hemos enviado el código de acceso a: " + EditText_email.getText().toString() + "\nEste correo puede tardar algunos segundos en llegar, verifica en la carpeta spam en caso que no lo veas en la bandeja de entrada.")
                            .setPositiveButton("Aceptar", dialogClickListener)
                            .show();

                    actinactCampos(2);
                } else {
                    Toast.makeText(getApplicationContext(), "Inconveniente presentado:\n" + parts[2], Toast.LENGTH_LONG).show();
                }
            }

        } else  if(resultCode==2){
            if (data.getStringExtra("result").length() >= 5 && data.getStringExtra("result").split(";").length > 1) {
                String Respuesta2 = data.getStringExtra("result");
                String[] parts = Respuesta2.split(";"); // PHP; Variable; Auxiliar.
                if (parts[1].equals("1") == true) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(R_Pantalla_Backup.this);
                    builder.setMessage("Registro Válido.\nYa puedes realizar backup bajo este correo: " + EditText_email.getText().toString() + "\n\nSi olvidas el código, podrás recordarlo dando clic en el botón recordar clave." )
                            .setPositiveButton("Aceptar", dialogClickListener)
                            .show();

                    // Same ordering as in processFinish: both fields are copied before
                    // actinactCampos(99) empties them.
                    file_email = EditText_email.getText().toString();
                    file_code = EditText_code.getText().toString();

                    grabar_login1();
                    actinactCampos(99);

                } else if (parts[1].equals("2") == true){
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(R_Pantalla_Backup.this);
                    builder.setMessage("El código ingresado no coincide, hemos enviado el código de acceso a: " + EditText_email.getText().toString() +"\n\nEste correo puede tardar algunos segundos en llegar, verifica en la carpeta spam en caso que no lo veas en la bandeja de entrada.")
                            .setPositiveButton("Aceptar", dialogClickListener)
                            .show();
                    actinactCampos(2);
                }
                else {
                    Toast.makeText(getApplicationContext(), "Inconveniente presentado:\n" + parts[2], Toast.LENGTH_LONG).show();
                }
            }

        } else  if(resultCode==3){
            if (data.getStringExtra("result").length() >= 5 && data.getStringExtra("result").split(";").length > 1) {
                String Respuesta2 = data.getStringExtra("result");
                String[] parts = Respuesta2.split(";"); // PHP; Variable; Auxiliar.
                if (parts[1].equals("1") == true ) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(R_Pantalla_Backup.this);
                    builder.setMessage("Backup Actualizado.\nFecha: " + parts[2] )
                            .setPositiveButton("Aceptar", dialogClickListener)
                            .show();
                    actinactCampos(99);
                } else if (parts[1].equals("2") == true) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(R_Pantalla_Backup.this);
                    builder.setMessage("El e-mail o código no coinciden:\nE-mail:" + file_email +"\n\nClic en botón registro para rectificar el código o solicitar recordarlo por e-mail.")
                            .setPositiveButton("Aceptar", dialogClickListener)
                            .show();
                    actinactCampos(99);
                } else {
                    Toast.makeText(getApplicationContext(), "Inconveniente presentado:\n" + parts[2], Toast.LENGTH_LONG).show();
                    actinactCampos(99);
                }
            }

        } else  if(resultCode==4){
            // The download result uses the same / layout as the trans=4 branch of processFinish:
            // status, tasks or No, history, date.
            if (data.getStringExtra("result").length() >= 5 && data.getStringExtra("result").split("/").length > 1) {
                String Respuesta2 = data.getStringExtra("result");
                String[] parts = Respuesta2.split("/"); // PHP; Variable; Auxiliar; Text.
                if (parts[1].equals("1") == true ) {

                    tasks = "";
                    hist = "";
                    Integer tot1 = 0;
                    Integer tot2= 0;

                    if (parts[2].length() > 5) {
                        String[] arrtasks = parts[2].split("\t");
                        tot1 = arrtasks.length;
                        tasks = parts[2];
                    }

                    if (parts[3].length() > 5) {
                        String[] arrtasks = parts[3].split("\t");
                        tot2 = arrtasks.length;
                        hist = parts[3];
                    }

                    // Mensaje Accion.
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                case DialogInterface.BUTTON_POSITIVE:
                                    printfile();
                                    printfile_hist();
                                    Toast.makeText(getApplicationContext(), "Backup importado exitosamente.", Toast.LENGTH_LONG).show();
                                    ret("4");
                                    finish();
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    Toast.makeText(getApplicationContext(), "No se reemplazaron las actividades.", Toast.LENGTH_LONG).show();
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(R_Pantalla_Backup.this);
                    if (parts[2].equals("No") == false) {
                        builder.setMessage("Confirmas reemplazar tus tareas e historial con el backup almacenado con las siguientes características:\n\nFecha Backup: " + parts[4] + "\nTotal tareas Vigentes: " + tot1 + "\nTotal tareas en Historial: " + tot2)
                                .setPositiveButton("Aceptar", dialogClickListener)
                                .setNegativeButton("Cancelar", dialogClickListener)
                                .show();
                    }
                    else {
                        builder.setMessage("No tienes datos en el servidor con el e-mail: " + file_email + "\n\nPrimero debes subir algún Backup.")
                                .setNegativeButton("Entendido", dialogClickListener)
                                .show();
                    }

                    actinactCampos(99);

                } else if (parts[1].equals("2") == true) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(R_Pantalla_Backup.this);
                    builder.setMessage("El e-mail o código no coinciden:\nE-mail:" + file_email +"\n\nClic en botón registro para rectificar el código o solicitar recordarlo por e-mail.")
                            .setPositiveButton("Aceptar", dialogClickListener)
                            .show();
                    actinactCampos(99);
                } else {
                    Toast.makeText(getApplicationContext(), "Inconveniente presentado:\n" + parts[2], Toast.LENGTH_LONG).show();
                    actinactCampos(99);
                }
            }

        }
    }//Fin onActivityResult.

    /**
     * Sets the activity result code to the number in result and stores the same text under the
     * result extra; ret("4") gives code 4 with extra 4. result must be a decimal integer string,
     * or Integer.parseInt throws NumberFormatException.
     */
    public void ret(String result){
        Intent returnIntent = new Intent();
        returnIntent.putExtra("result",result);
        setResult(Integer.parseInt(result), returnIntent);

    }

}//Fin Actividad principal.
