/*
 * Shows the signed-in user's profile from the application-wide Variables1 object and lets the user
 * edit it, switching between a read-only view and an edit mode through actinactCampos. Choosing a
 * place is a cascade: the country spinner sets a country code, a code 11 result from Formu_mapas
 * fills the department spinner, and each department choice filters the cached city entries into
 * the municipality spinner, whose position maps to a city id. Saving checks the form, sends one
 * ";"-separated payload to Formu_mapas with request 12, and copies the fields into Variables1 only
 * when the reply starts with "12". Other screens (calendar, image editor, mail validation) report
 * back through result codes handled in onActivityResult. The profile picture is downloaded in the
 * background from the server URL.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles its own clicks: each button and its text label are registered with this activity in
 * onCreate and told apart by id in onClick, so a new control needs both a registration and a
 * branch there.
 */
public class Pantalla_perfil extends Activity implements View.OnClickListener {
    EditText campo_nombre,campo_CorrFb,campo_CrrCorp,campo_Empresa,campo_URL,campo_Movil;
    RadioButton campo_GeneroMale,campo_GeneroFemale;
    Spinner spinnerNSE, spinnerPais;
    /**
     * Set to "M" or "F" only by the save checks in onClick and read again when the code 12 result
     * is stored, so it holds the gender that was actually sent.
     */
    String genero="";
    /**
     * Built once in onCreate from getURL1 and the user id, and reused when the image editor
     * returns code 3, so the same picture URL is fetched again.
     */
    String ruta_img="";
    /**
     * Shared loop counter for realizalistaciudades and the country lookup in actinactCampos; the
     * city parsing in onActivityResult declares its own local variable with this name instead.
     */
    Integer cont1=0;
    String[] arrayCodPais, str_codesCiudad;
    /**
     * Raw "id;dpto;city" entries from the latest code 11 result; cleared on each new result and
     * filtered by department in realizalistaciudades.
     */
    ArrayList<String> lista_total_ciudades = new ArrayList<String>();

    /**
     * ";"-joined lists of department names, of the chosen department's city names and of their
     * ids; each begins with a placeholder ("Seleccione..." or "0"), so index 0 of a spinner means
     * nothing chosen and the name and id lists stay index-aligned.
     */
    String lista_temp_departamentos="",lista_temp_ciudades="",lista_temp_idciudades="";
    String name_dpto_selected="";
    private Spinner spinner_lista_Dpto;
    private Spinner spinner_lista_Munic;
    LinearLayout lay_ListasCiudad;

    private TextView cod_pais,cod_ciudad, campo_fecha, campo_ciudadAlmacenado;
    private Spinner spinViewCity;

    /**
     * Passed unchanged to Pantalla_ayuda when the help button is pressed.
     */
    String menu1="PER",menu2="0";

    /**
     * Builds the screen only when the shared user id is not "-1"; otherwise it starts
     * ReadWriteVariables with the RW flag "2", then Main, and finishes without touching any view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_perfil);
        Variables1 compartir1 = ((Variables1) getApplicationContext());
        if(compartir1.getId().equals("-1")==true){
            compartir1.setRW("2");
            Intent intent_T1 = new Intent(this, ReadWriteVariables.class);
            startActivity(intent_T1);
            Intent intent_retorno = new Intent(this,Main.class);
            startActivity(intent_retorno);
            finish();
        }else {
            // The picture name is "img_" + user id + "_1.jpg", requested through mv_sendimg.php
            // under the base URL held in Variables1.
            ruta_img = compartir1.getURL1() + "mv_sendimg.php?file=img_" + compartir1.getId() + "_1.jpg";
            // The download runs off the main thread; the ImageView gets the bitmap, or null on
            // failure, once it ends.
            new DownloadImageTask((ImageView) findViewById(R.id.imagenProfile)).execute(ruta_img);

            findViewById(R.id.botonHelp).setOnClickListener(this); //Busca el control por ID y Listener
            findViewById(R.id.botonclose).setOnClickListener(this); //Busca el control por ID y Listener
            findViewById(R.id.TextoMenuPerfClose).setOnClickListener(this); //Busca el control por ID y Listener
            findViewById(R.id.botoneditar).setOnClickListener(this); //Busca el control por ID y Listener
            findViewById(R.id.TextoMenuPerfEdit).setOnClickListener(this); //Busca el control por ID y Listener
            findViewById(R.id.botoncancelar).setOnClickListener(this); //Busca el control por ID y Listener
            findViewById(R.id.TextoMenuPerfCancel).setOnClickListener(this); //Busca el control por ID y Listener
            findViewById(R.id.botonguardar).setOnClickListener(this); //Busca el control por ID y Listener
            findViewById(R.id.TextoMenuPerfSave).setOnClickListener(this); //Busca el control por ID y Listener
            findViewById(R.id.botoneditarImg).setOnClickListener(this);
            findViewById(R.id.TextoMenuPerfEditImg).setOnClickListener(this);
            findViewById(R.id.TextFechaNacimDatos).setOnClickListener(this);
            findViewById(R.id.button_CargaCiudad).setOnClickListener(this);
            findViewById(R.id.text_CargaCiudad).setOnClickListener(this);
            findViewById(R.id.imagenProfile).setOnClickListener(this);
            findViewById(R.id.button_CorreoCorp_val).setOnClickListener(this);
            findViewById(R.id.TextoCorreoCorp_val).setOnClickListener(this);

            campo_nombre = (EditText) findViewById(R.id.CampoNombre);
            campo_CorrFb = (EditText) findViewById(R.id.CampoCorreofb);
            campo_CrrCorp = (EditText) findViewById(R.id.CampoCorreoCorp);
            campo_Empresa = (EditText) findViewById(R.id.CampoEmpresa);
            campo_URL = (EditText) findViewById(R.id.CampoPweb);
            campo_Movil = (EditText) findViewById(R.id.CampoCelular);
            campo_GeneroMale = (RadioButton) findViewById(R.id.radioButtonMale);
            campo_GeneroFemale = (RadioButton) findViewById(R.id.radioButtonFemale);
            spinnerPais = (Spinner) findViewById(R.id.spinnerPais);
            spinnerNSE = (Spinner) findViewById(R.id.spinnerNSE);

            spinner_lista_Dpto=(Spinner)findViewById(R.id.spinner_lista_Dpto);
            spinner_lista_Munic=(Spinner)findViewById(R.id.spinner_lista_Munic);
            // Gives the municipality spinner its one-item placeholder adapter and the "0;" id list
            // before the municipality listener can read lista_temp_idciudades.
            inicializa_munic();

            lay_ListasCiudad=(LinearLayout)findViewById(R.id.lay_ListasCiudad);


            cod_pais=(TextView)findViewById(R.id.TextoCodPais);
            cod_ciudad=(TextView)findViewById(R.id.TextoCodCiudad);
            campo_fecha=(TextView)findViewById(R.id.TextFechaNacimDatos);
            campo_ciudadAlmacenado=(TextView)findViewById(R.id.TextoCiudadAlmacenado);
            // array_CodPais must hold one code per spinnerPais item in the same order, because the
            // country listener indexes it by position; the code "0" is treated as no country.
            arrayCodPais= getResources().getStringArray(R.array.array_CodPais);

            spinnerPais.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View vistaSel, int pos, long id) {

                    View lay_cargaciudad=findViewById(R.id.lay_CargaCiudad);
                    View button_CargaCiudad=findViewById(R.id.button_CargaCiudad);
                    View text_CargaCiudad=findViewById(R.id.text_CargaCiudad);
                    View menuEditar=findViewById(R.id.TextoMenuPerfEdit);

                    // The chosen code is kept in a TextView, which the save checks, the city
                    // request and actinactCampos all read.
                    cod_pais.setText(arrayCodPais[pos]);

                    // With no country the city loader is disabled and the city code drops to "0",
                    // so saving will report a missing city.
                    if (cod_pais.getText().equals("0")) {
                        button_CargaCiudad.setEnabled(false);
                        text_CargaCiudad.setEnabled(false);
                        cod_ciudad.setText("0");
                        spinner_lista_Munic.setSelection(0);

                    } else {
                        // TextoMenuPerfEdit is visible only in read-only mode; there the stored
                        // city code is kept, so the selection made by actinactCampos(99) does not
                        // wipe it, while a country change in edit mode resets the city.
                        if(menuEditar.getVisibility()==View.VISIBLE) {
                            button_CargaCiudad.setEnabled(false);
                            text_CargaCiudad.setEnabled(false);
                        }else{
                            button_CargaCiudad.setEnabled(true);
                            text_CargaCiudad.setEnabled(true);
                            cod_ciudad.setText("0");
                            spinner_lista_Munic.setSelection(0);
                        }
                    }
                    // Any country change discards loaded department and city lists and shows the
                    // loader again, so cities must be fetched anew for the new country.
                    lay_ListasCiudad.setVisibility(View.GONE);
                    spinner_lista_Dpto.setAdapter(null);
                    lay_cargaciudad.setVisibility(View.VISIBLE);

                }
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            spinner_lista_Dpto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View vistaSel, int pos, long id) {
                    // Position 0 is the "Seleccione..." placeholder, so the municipality list goes
                    // back to its single placeholder and the id list to "0;".
                    if(pos == 0){
                        inicializa_munic();
                    }else {


                        // The department name is the key that realizalistaciudades compares with
                        // the second field of each cached entry.
                        name_dpto_selected=(String)spinner_lista_Dpto.getItemAtPosition(pos);

                        realizalistaciudades();

                    }


                }
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            spinner_lista_Munic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View vistaSel, int pos, long id) {
                    // Works because the id list and the spinner's names are built together; for
                    // example ids "0;101;205;" split to ["0","101","205"], so selecting position 2
                    // sets the city code to 205 and position 0 sets "0".
                    String[] campos_temp = lista_temp_idciudades.split(";");
                    cod_ciudad.setText(campos_temp[spinner_lista_Munic.getSelectedItemPosition()]);

                }
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // The screen always opens read-only and filled from Variables1.
            actinactCampos(99);

        }
    }





    @Override
    public void onClick(View v) {
        String validacion="";
        final Variables1 Controla_Variables=((Variables1)getApplicationContext());

        // Each branch compares the clicked view's id with a looked-up view's id; the calendar gets
        // the current date text and reports back with result code 2.
        if(v.getId()==findViewById(R.id.TextFechaNacimDatos).getId()) { //Calendario
            Intent cambia_screen = new Intent(this, Pantalla_calendario.class);
            cambia_screen.putExtra("trans", "2");
            cambia_screen.putExtra("listafechas1",campo_fecha.getText());
            startActivityForResult(cambia_screen, 2);
        }else if(v.getId()==findViewById(R.id.button_CargaCiudad).getId() || v.getId()==findViewById(R.id.text_CargaCiudad).getId()) { //Cargue de ciudades
            Intent intent1o = new Intent(this, Formu_mapas.class);
            // Formu_mapas gets the request "11;" plus the country code and answers with result
            // code 11 carrying the city entries.
            intent1o.putExtra("trans", "11;"+cod_pais.getText());
            startActivityForResult(intent1o, 11);
        }else if(v.getId()==findViewById(R.id.botonclose).getId() || v.getId()==findViewById(R.id.TextoMenuPerfClose).getId()) { //CERRAR
            finish();
        }else if(v.getId()==findViewById(R.id.botoneditar).getId() || v.getId()==findViewById(R.id.TextoMenuPerfEdit).getId()) { //EDITAR
            // Edit mode only enables fields and swaps menus; the values already shown stay as they
            // are.
            actinactCampos(1);
        }else if(v.getId()==findViewById(R.id.botoneditarImg).getId() || v.getId()==findViewById(R.id.TextoMenuPerfEditImg).getId()) { //EDITAR IMAGEN
            Intent cambia_screen = new Intent(this, Pantalla_image.class);
            startActivityForResult(cambia_screen,3);
        }else if(v.getId()==findViewById(R.id.botoncancelar).getId() || v.getId()==findViewById(R.id.TextoMenuPerfCancel).getId()) { //CANCELAR
            // Cancel drops unsaved edits by refilling every field from Variables1 through the
            // read-only mode.
            actinactCampos(99);
        }else if(v.getId()==findViewById(R.id.imagenProfile).getId()) { //AMPLIAR IMAGEN
            Intent cambia_screen = new Intent(this, Pantalla_zoomimg.class);
            // Opens the zoom screen with the same picture URL that onCreate downloads.
            cambia_screen.putExtra("trans", Controla_Variables.getURL1()+"mv_sendimg.php?file=img_"+Controla_Variables.getId()+"_1.jpg");
            startActivity(cambia_screen);

        }else if(v.getId()==findViewById(R.id.botonguardar).getId() || v.getId()==findViewById(R.id.TextoMenuPerfSave).getId()) { //GUARDAR
            // Every failed check appends one line to validacion and adds 1 to error; nothing is
            // sent unless error stays 0.
            int error=0;
            String url_web_temp="";

            // ";" is the field separator of the save payload, so it is replaced by a space and
            // written back to the field so the user sees what will be sent.
            String escribetemp=campo_nombre.getText().toString().replaceAll(";", " ");
            campo_nombre.setText(escribetemp);
                // The length is counted after the replacement, so a name needs at least 4
                // characters.
                if(campo_nombre.getText().length()<=3){
                    validacion=validacion+"- El Nombre no puede estar vacío o ser menor a 4 caracteres.\n";error=error+1;
                }

                // This placeholder is what actinactCampos(99) shows when no birth date is stored.
                if (campo_fecha.getText().equals("(  AAAA-MM-DD   )")) {
                    validacion = validacion + "- Debes definir una Fecha de Nacimiento (clic sobre la fecha para abrir el calendario).\n";error=error+1;
                }else{

                    // Age is judged from year and month only; the day of the month is ignored.
                    String fecha_Hoy=(new SimpleDateFormat("yyyy-MM-dd")).format(new Date());
                     String[] campos_hoy = fecha_Hoy.split("-");
                    String[] campos_nacimiento = campo_fecha.getText().toString().split("-");

                     // If this month is at or past the birth month, a year difference of 14 is
                     // enough; before it, 15 is needed, since the birthday has not come yet. For
                     // example, with current month 3, birth month 5 and a year difference of 14,
                     // the else branch applies and reports the error.
                     if(Integer.parseInt(campos_hoy[1])>=Integer.parseInt(campos_nacimiento[1])){
                        if(Integer.parseInt(campos_hoy[0])-Integer.parseInt(campos_nacimiento[0])<14){
                            validacion = validacion + "- No es permitido el uso de la aplicación en menores de 14 años (si la fecha no fue correcta edítala en el calendario).\n";error=error+1;
                        }
                    }else {
                        if (Integer.parseInt(campos_hoy[0]) - Integer.parseInt(campos_nacimiento[0]) < 15) {
                            validacion = validacion + "- No es permitido el uso de la aplicación en menores de 14 años (si la fecha no fue correcta edítala en el calendario).\n";error=error+1;
                        }
                    }
                }


                escribetemp=campo_Movil.getText().toString().replaceAll(";", " ");
                campo_Movil.setText(escribetemp);
                // After ";" is replaced, the mobile number needs at least 8 characters.
                if(campo_Movil.getText().length()<=7){
                    validacion=validacion+"- El número de Movil no puede estar vacío o ser menor a 8 caracteres.\n";error=error+1;
                }
                if (campo_GeneroMale.isChecked()==true) {
                    genero = "M";
                }else if (campo_GeneroFemale.isChecked()==true) {
                    genero = "F";
                } else {
                    validacion=validacion+"- Debe estar seleccionado tu Género (Hombre o Mujer).\n";error=error+1;
                }

                // Position 0 of spinnerNSE counts as no level chosen; the position itself is what
                // gets sent and stored.
                if(spinnerNSE.getSelectedItemPosition()==0){
                    validacion=validacion+"- Debes seleccionar el estrato o nivel econòmico donde vives.\n";error=error+1;
                }
                if (cod_pais.getText().equals("0")) {
                    validacion = validacion + "- Debes seleccionar el País donde vives.\n";
                    error = error + 1;
                }
                // The city code is "0" after a country change in edit mode, after choosing a
                // placeholder, or when no city was ever stored.
                if (cod_ciudad.getText().equals("0")) {
                    validacion = validacion + "- Debes seleccionar la Ciudad donde vives.\n";
                    error = error + 1;
                }

                // Besides ";", "&" becomes "Y" and ":" becomes "." in the company name, and the
                // cleaned text is written back before it is sent.
                escribetemp=campo_Empresa.getText().toString().replaceAll(";", " ").replaceAll("&", "Y").replaceAll(":", ".");
                campo_Empresa.setText(escribetemp);

                escribetemp=campo_URL.getText().toString().replaceAll(";", " ").replaceAll("&", "Y");
                campo_URL.setText(escribetemp);
                escribetemp=campo_CrrCorp.getText().toString().replaceAll(";", " ").replaceAll("&", "Y").replaceAll(":", ".");
                campo_CrrCorp.setText(escribetemp);
                // The corporate mail is optional; the pattern is checked only when the field is
                // not empty.
                if(campo_CrrCorp.getText().length()>0) {
                    // The pattern needs a local part of letters, digits, "_", "-" or "+" with
                    // dot-separated parts, an "@", a domain, and a final label of at least two
                    // letters.
                    Pattern pattern_CRR = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
                    Matcher Validate_CRR = pattern_CRR.matcher(campo_CrrCorp.getText());
                    if (Validate_CRR.matches() == false) {
                        validacion = validacion + "- El Correo Corporativo tiene una estructura inapropiada o caracteres no permitidos, no debe tener espacios ni caracteres especiales.\n";
                        error = error + 1;
                    }
                }


                if(campo_URL.getText().length()>0) {
                    url_web_temp = campo_URL.getText().toString();
                    // The address must contain a dot that is not its first character: "site" gives
                    // -1 and ".com" gives 0, both rejected, while "a.com" gives 1 and passes.
                    if (url_web_temp.indexOf(".") <= 0) {
                        validacion = validacion + "- La Página Web es incorrecta.\n";
                        error = error + 1;
                    }
                }


            if(error==0){
                                Intent intent_S2 = new Intent(Pantalla_perfil.this, Formu_mapas.class);
                                // Field order is fixed: "12", id and temporary password joined by
                                // a space, name, date, gender, mobile, country, city, NSE
                                // position, corporate mail, company, web page and "IP"; the reply
                                // comes back as result code 12.
                                intent_S2.putExtra("trans","12;"+Controla_Variables.getId()+" "+Controla_Variables.getPw_temp()+";"+campo_nombre.getText()+";"+campo_fecha.getText()+";"+genero+";"+campo_Movil.getText()+";"+cod_pais.getText()+";"+cod_ciudad.getText()+";"+spinnerNSE.getSelectedItemPosition()+";"+campo_CrrCorp.getText()+";"+campo_Empresa.getText()+";"+campo_URL.getText()+";IP");
                                startActivityForResult(intent_S2, 12);

            }else{
                // The long toast lists every failed check at once, with an info icon placed before
                // the toast's own view.
                Toast toast=Toast.makeText(getApplicationContext(),
                        "Validar los siguientes errores:\n\n"+validacion, Toast.LENGTH_LONG);
                View toastView = toast.getView();
                LinearLayout toastLayout = new LinearLayout(getApplicationContext());
                toastLayout.setOrientation(LinearLayout.HORIZONTAL);
                ImageView image = new ImageView(getApplicationContext());
                image.setImageResource(android.R.drawable.ic_menu_info_details);
                toastLayout.addView(image);
                toastLayout.addView(toastView);
                toast.setView(toastLayout);
                toast.show();
            }
        }else if(v.getId()==findViewById(R.id.button_CorreoCorp_val).getId() || v.getId()==findViewById(R.id.TextoCorreoCorp_val).getId()) {
                // The validity text in Variables1 decides the action: exactly 5 characters opens
                // the validation screen (result 13), more than 5 shows it as the expiry, and
                // anything shorter does nothing on click.
                if(Controla_Variables.getlogValCrrCorp().length()==5){
                    Intent cambia_screen = new Intent(this, Pantalla_validarcorreo.class);
                    cambia_screen.putExtra("trans", "13");
                    startActivityForResult(cambia_screen, 13);
                }else if(Controla_Variables.getlogValCrrCorp().length()>5){
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    };
                    // The dialog's listener is empty, so Aceptar only closes it.
                    new android.app.AlertDialog.Builder(this).setMessage("Tu correo corporativo/educativo estará vigente hasta el: "+Controla_Variables.getlogValCrrCorp()+"\n\nDebes volver a validarlo en 6 meses.").setPositiveButton("Aceptar", dialogClickListener).show();
                }

            }else if(v.getId()== findViewById(R.id.botonHelp).getId()){
            // menu1 and menu2 pick the help content for this screen.
            Intent intentT1d = new Intent(this,Pantalla_ayuda.class);
            intentT1d.putExtra("menu1",menu1);
            intentT1d.putExtra("menu2",menu2);
            startActivity(intentT1d);
        }

    }




    /**
     * Branches on resultCode rather than requestCode, so each called screen must finish with the
     * code matching its branch.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent pack) {
        View lay_cargaciudad=findViewById(R.id.lay_CargaCiudad);

        super.onActivityResult(requestCode, resultCode, pack);

        if(resultCode==2) { //Fecha Calendario
            // Only a result longer than 5 characters replaces the shown date; shorter ones keep
            // the previous value.
            if (pack.getStringExtra("result").length()>5){
                campo_fecha.setText(pack.getStringExtra("result"));
            }
        }else if(resultCode==3) {  //Reset Imagen
            // Downloads the same URL again so a picture changed in Pantalla_image shows up.
            new DownloadImageTask((ImageView) findViewById(R.id.imagenProfile)).execute(ruta_img);
        }else if(resultCode==11) { //Cargue de ciudades

            // Each code 11 result rebuilds the city cache from scratch, so entries from an earlier
            // country never mix in.
            String listaDep="Seleccione...;",listaMunic="0;";
            lista_total_ciudades.clear();
            // Fewer than 10 characters is treated as no cities loaded and only the toast is shown.
            if(pack.getStringExtra("result").length()>=10){

                // Entries are separated by ":" and each holds "id;dpto;city".
                String[] entradas_ciudades = pack.getStringExtra("result").split(":");lista_temp_departamentos="Seleccione...;";
                String dpto_temp="";
                for ( int cont1 = 0; cont1 < entradas_ciudades.length; cont1 = cont1 + 1){
                    lista_total_ciudades.add(entradas_ciudades[cont1]);

                    String[] campos_ciudad = entradas_ciudades[cont1].split(";");
                    //campos_ciudad[1]=Nombre dpto
                    //campos_ciudad[2]=Nombre ciudad

                    listaMunic=listaMunic+campos_ciudad[0]+";";
                    listaDep=listaDep+campos_ciudad[2]+" - "+campos_ciudad[1]+";";
                    // A department is added only when it differs from the one in the previous
                    // entry, so the list has no repeats only if entries arrive grouped by
                    // department; entries with an empty department are skipped.
                    if(campos_ciudad[1].length()>0 && dpto_temp.equals(campos_ciudad[1])!=true){
                        dpto_temp=campos_ciudad[1];
                        lista_temp_departamentos=lista_temp_departamentos+campos_ciudad[1]+";";
                    }

                }

                str_codesCiudad = listaMunic.split(";"); //Codigos

                // The loaded lists replace the loader layout until the next country change or a
                // return to read-only mode.
                lay_ListasCiudad.setVisibility(View.VISIBLE);
                lay_cargaciudad.setVisibility(View.GONE);

                String[] str_lidtaDep1 = lista_temp_departamentos.split(";");
                spinner_lista_Dpto=(Spinner)findViewById(R.id.spinner_lista_Dpto);

                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(
                        this, android.R.layout.simple_list_item_1, android.R.id.text1,
                        str_lidtaDep1);
                // Selecting position 0 shows the placeholder, which resets the municipality list
                // through the department listener.
                spinner_lista_Dpto.setAdapter(adapter1);//Se agregan todos los DEPARTAMENTOS
                spinner_lista_Dpto.setSelection(0);

            }else{
                Toast toast=Toast.makeText(getApplicationContext(),
                        "No fueron cargadas ciudades para este país, intente nuevamente o verifique su conexión a internet.\n\n", Toast.LENGTH_LONG);
                View toastView = toast.getView();
                LinearLayout toastLayout = new LinearLayout(getApplicationContext());
                toastLayout.setOrientation(LinearLayout.HORIZONTAL);
                ImageView image = new ImageView(getApplicationContext());
                image.setImageResource(android.R.drawable.ic_menu_info_details);
                toastLayout.addView(image);
                toastLayout.addView(toastView);
                toast.setView(toastLayout);
                toast.show();
            }

        }else if(resultCode==13) { //Validación de Correo
            // A reply of "1" refills the screen, so the mail label and icon show the new
            // validation state.
            if (pack.getStringExtra("result").equals("1")){
                actinactCampos(99);
            }
        }

        // Runs for every result code, after the specific branches. A screen left with Back
        // (Pantalla_validarcorreo) returns no Intent. "VAL_pw" offers to clear the temporary
        // password and close this screen.
        if(pack!=null && pack.getStringExtra("result").equals("VAL_pw")==true){
            // The positive button resets the temporary password to "0" and closes this screen; the
            // negative one leaves everything as it is.
            final Variables1 compartir1 = ((Variables1)getApplicationContext());
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            compartir1.setPw_temp("0");
                            finish();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Reiniciar Movando");
            builder.setMessage("Se detectó un ingreso desde otro dispositivo.\n\nPor seguridad, debes cerrar Movando y volver a ingresar.")
                    .setPositiveButton("Cerrar Ventana", dialogClickListener)
                    .setNegativeButton("Aceptar", dialogClickListener).show();
        }else if(resultCode==12){
            // Reached only when the result is not "VAL_pw", since this branch hangs off that
            // check; the reply is split into "12", the mail validity or "NO", and the last-update
            // value.
            String[] val_resultados1 = pack.getStringExtra("result").split(";");
            Integer error_detectado=0;
            // Any first field other than "12" means the server did not store the data, and
            // Variables1 is left unchanged.
            if(val_resultados1[0].equals("12")) {
                    final Variables1 compartir1 = ((Variables1)getApplicationContext());
                    compartir1.setNombre(campo_nombre.getText().toString());
                    compartir1.setlogEmpresa(campo_Empresa.getText().toString());
                    compartir1.setlogURLCorp(campo_URL.getText().toString());
                    compartir1.setlogFechaNac(campo_fecha.getText().toString());
                    compartir1.setlogSexo(genero);
                    compartir1.setlogPais(cod_pais.getText().toString());
                    // "NO" means the corporate mail was refused, so both the mail and its validity
                    // are cleared; otherwise the second field becomes the validity text that
                    // onClick and actinactCampos test by length.
                    if(val_resultados1[1].equals("NO")) {
                        Toast.makeText(getApplicationContext(), "El correo "+campo_CrrCorp.getText().toString()+" no se acepta como Corporativo.", Toast.LENGTH_LONG).show();
                        compartir1.setlogCrrCorp("");
                        compartir1.setlogValCrrCorp("");
                    }else{
                        compartir1.setlogCrrCorp(campo_CrrCorp.getText().toString());
                        compartir1.setlogValCrrCorp(val_resultados1[1]);
                    }

                    // The city is stored as "code:name", the form actinactCampos splits on ":";
                    // the name comes from the spinners when lists were loaded, otherwise from the
                    // text already shown.
                    if(lay_ListasCiudad.getVisibility()==View.VISIBLE){
                        compartir1.setlogCiudad(cod_ciudad.getText().toString()+":"+spinner_lista_Munic.getSelectedItem().toString()+"-"+spinner_lista_Dpto.getSelectedItem().toString());
                    }else {
                        compartir1.setlogCiudad(cod_ciudad.getText().toString() + ":" + campo_ciudadAlmacenado.getText().toString());
                    }

                    compartir1.setlogMovil(campo_Movil.getText().toString());
                    compartir1.setlogNSE(String.valueOf(spinnerNSE.getSelectedItemPosition()));
                    compartir1.setlogUltActualizac(val_resultados1[2]);
                    // The saved session (Mvnd_vars.txt) takes the new values, as Main saves it.
                    compartir1.setRW("1");
                    startActivity(new Intent(this, ReadWriteVariables.class));

                    // Back to read-only mode, refilled from the values just stored.
                    actinactCampos(99);
            }else{
                error_detectado=1;
            }
            // Reached when the reply did not start with "12".
            if(error_detectado==1){
                Toast toast=Toast.makeText(getApplicationContext(),
                        "Los datos no fueron almacenados en el servidor, intente nuevamente o verifique su conexión a internet.\n\n", Toast.LENGTH_LONG);
                View toastView = toast.getView();
                LinearLayout toastLayout = new LinearLayout(getApplicationContext());
                toastLayout.setOrientation(LinearLayout.HORIZONTAL);
                ImageView image = new ImageView(getApplicationContext());
                image.setImageResource(android.R.drawable.ic_menu_info_details);
                toastLayout.addView(image);
                toastLayout.addView(toastView);
                toast.setView(toastLayout);
                toast.show();
            }

        }
    }


    /**
     * Resets the municipality spinner and the id and name lists to their placeholders and clears
     * the chosen department, keeping position 0 mapped to city code "0".
     */
    private void inicializa_munic()
    { //ARREGLO INICIALIZA CONTROLAR EL CARGE DE LISTA DE MUNICIPIOS LUEGO DE ACTUALIZAR LISTA DE DPTOs PRINCIPALES.
        String[] lstInicial = {"Seleccione..."};
        ArrayAdapter<String> adpInicializa = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,android.R.id.text1,lstInicial);
        spinner_lista_Munic.setAdapter(adpInicializa);
        spinner_lista_Munic.setSelection(0);
        lista_temp_idciudades="0;";
        lista_temp_ciudades="Seleccione...;";name_dpto_selected="";
    }



    /**
     * Rebuilds the municipality spinner from lista_total_ciudades for name_dpto_selected, always
     * with "Seleccione..." at position 0 and "0" as its id; a department with no cities gives only
     * that placeholder.
     */
    private void realizalistaciudades(){
        lista_temp_ciudades="Seleccione...;";
        lista_temp_idciudades="0;";
        cont1=0;
        while (cont1 < lista_total_ciudades.size()) {
            // The department field of the "id;dpto;city" entry must equal the chosen one. Every
            // match appends the city name and its id at the same index, so the two lists stay
            // aligned for the municipality listener.
            if(lista_total_ciudades.get(cont1).split(";")[1].equals(name_dpto_selected)){
                String[] campos_ciudad = lista_total_ciudades.get(cont1).split(";");
                lista_temp_ciudades=lista_temp_ciudades+campos_ciudad[2]+";";
                lista_temp_idciudades=lista_temp_idciudades+campos_ciudad[0]+";";

            }
            cont1++;
        }
        String[] str_lidtaCIT = lista_temp_ciudades.split(";");

        spinner_lista_Munic=(Spinner)findViewById(R.id.spinner_lista_Munic);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(
                this, android.R.layout.simple_list_item_1, android.R.id.text1,
                str_lidtaCIT);
        // The new adapter replaces the old one, so the ids in lista_temp_idciudades and the
        // spinner positions match again.
        spinner_lista_Munic.setAdapter(adapter1);
        spinner_lista_Munic.setSelection(0);
    }


    /**
     * Switches the form between edit mode (1) and read-only mode (99); any other value changes
     * nothing but the re-read of the country codes.
     */
    private void actinactCampos(int Variable_Tipo_Accion){
        final Variables1 compartir1 = ((Variables1)getApplicationContext());

        arrayCodPais= getResources().getStringArray(R.array.array_CodPais);

        View menuEditar = findViewById(R.id.botoneditar);  //menuEditar
        View menuEditarImg = findViewById(R.id.botoneditarImg);  //menuEditarImg
        View menuCancelar = findViewById(R.id.botoncancelar);  //menuCancelar
        View menuGuardar = findViewById(R.id.botonguardar);  //menuGuardar
        View menuCargaCiudad = findViewById(R.id.lay_CargaCiudad);  //menuCargaCiudad
        View menuBotonCargaCiudad = findViewById(R.id.button_CargaCiudad);  //menuBotonCargaCiudad
        View menuTextCargaCiudad = findViewById(R.id.text_CargaCiudad);  //menuTextCargaCiudad
        View menucancelartexto = findViewById(R.id.TextoMenuPerfCancel);  //menucancelartexto
        View menueditartexto = findViewById(R.id.TextoMenuPerfEdit);  //menueditartexto
        View menueditartextoImg = findViewById(R.id.TextoMenuPerfEditImg);  //menueditartextoImg
        View menucerrartexto = findViewById(R.id.TextoMenuPerfClose);  //menucerrartexto
        View menuguardartexto = findViewById(R.id.TextoMenuPerfSave);  //menuguardartexto
        View Lay_correoCorp = findViewById(R.id.Lay_correoCorp);
        ImageView button_CorreoCorp_val = (ImageView)findViewById(R.id.button_CorreoCorp_val);
        TextView TextoCorreoCorp_val = (TextView)findViewById(R.id.TextoCorreoCorp_val);

                // Edit mode enables the editable fields, shows Cancelar and Guardar instead of the
                // edit menus, and enables the city loader only if a country is set.
                if(Variable_Tipo_Accion==1){ //Modo edicion
                    campo_nombre.setEnabled(true);
                    campo_GeneroMale.setEnabled(true);
                    campo_GeneroFemale.setEnabled(true);
                    campo_fecha.setEnabled(true);
                    campo_Movil.setEnabled(true);
                    campo_Empresa.setEnabled(true);
                    campo_URL.setEnabled(true);
                    campo_CrrCorp.setEnabled(true);
                    spinnerPais.setEnabled(true);
                    spinnerNSE.setEnabled(true);

                    menuEditar.setVisibility(View.GONE);menueditartexto.setVisibility(View.GONE);
                    menuEditarImg.setVisibility(View.GONE);menueditartextoImg.setVisibility(View.GONE);
                    menuCancelar.setVisibility(View.VISIBLE);menucancelartexto.setVisibility(View.VISIBLE);
                    menuGuardar.setVisibility(View.VISIBLE);menuguardartexto.setVisibility(View.VISIBLE);

                    if (cod_pais.getText().equals("0")) {
                        menuBotonCargaCiudad.setEnabled(false);
                        menuTextCargaCiudad.setEnabled(false);
                    } else {
                        menuBotonCargaCiudad.setEnabled(true);
                        menuTextCargaCiudad.setEnabled(true);
                    }

                    // The mail validation row is hidden while editing so an unsaved mail cannot be
                    // validated.
                    Lay_correoCorp.setVisibility(View.GONE);
                }else if(Variable_Tipo_Accion==99){ //Pantalla inicial de mis datos

                    // Read-only mode disables every field, also campo_CorrFb, which edit mode
                    // never enables, and refills all of them from Variables1.
                    campo_CorrFb.setEnabled(false);
                    campo_nombre.setEnabled(false);
                    campo_GeneroMale.setEnabled(false);
                    campo_GeneroFemale.setEnabled(false);
                    campo_fecha.setEnabled(false);
                    campo_Movil.setEnabled(false);
                    campo_Empresa.setEnabled(false);
                    campo_URL.setEnabled(false);
                    campo_CrrCorp.setEnabled(false);
                    spinnerPais.setEnabled(false);
                    spinnerNSE.setEnabled(false);

                    menuEditar.setVisibility(View.VISIBLE);menueditartexto.setVisibility(View.VISIBLE);
                    menuEditarImg.setVisibility(View.VISIBLE);menueditartextoImg.setVisibility(View.VISIBLE);
                    menuCancelar.setVisibility(View.GONE);menucancelartexto.setVisibility(View.GONE);
                    menuGuardar.setVisibility(View.GONE);menuguardartexto.setVisibility(View.GONE);



                    campo_nombre.setText(compartir1.getNombre());
                    campo_CorrFb.setText(compartir1.getlogCrrFb());
                    campo_Empresa.setText(compartir1.getlogEmpresa());
                    campo_URL.setText(compartir1.getlogURLCorp());
                    campo_Movil.setText(compartir1.getlogMovil());

                    if(compartir1.getlogSexo().equals("M")){
                        campo_GeneroMale.setChecked(true);
                    }else if(compartir1.getlogSexo().equals("F")) {
                        campo_GeneroFemale.setChecked(true);
                    }else{
                        campo_GeneroMale.setChecked(false);
                        campo_GeneroFemale.setChecked(false);
                    }



                    // The stored NSE text is the spinner position saved earlier, so it is parsed
                    // back to an index.
                    if (compartir1.getlogNSE().length()>0){spinnerNSE.setSelection(Integer.valueOf(compartir1.getlogNSE()));}

                    // A stored birth date shorter than 5 characters counts as none, and the
                    // placeholder that the save check looks for is shown.
                    if (compartir1.getlogFechaNac().length()>=5){campo_fecha.setText(compartir1.getlogFechaNac());}
                    else{campo_fecha.setText("(  AAAA-MM-DD   )");}

                    //SELECCIONADO EL VALOR DEL PAIS AL ABRIR OPCION
                    if(compartir1.getlogPais().length()>0 && Integer.valueOf(compartir1.getlogPais())>0) {
                        // Finds the stored country code in arrayCodPais and selects that position;
                        // setting cont1 to the length ends the loop after the first match.
                        cont1=0;
                        while (cont1 < arrayCodPais.length) {
                            if(arrayCodPais[cont1].equals(compartir1.getlogPais())){
                                spinnerPais.setSelection(cont1);cont1=arrayCodPais.length;
                            }
                            cont1++;
                        }
                    }else{
                        spinnerPais.setSelection(0);
                    }

                    // The stored city must be "code:name" with the colon after the first
                    // character; otherwise "Sin ciudad" is shown and cod_ciudad keeps its current
                    // text.
                    if(compartir1.getlogCiudad().indexOf(":")>0){
                        String[] textoparse = compartir1.getlogCiudad().split(":");
                        campo_ciudadAlmacenado.setText(textoparse[1]);
                        cod_ciudad.setText(textoparse[0]);
                    }else{
                        campo_ciudadAlmacenado.setText("Sin ciudad");
                    }

                    //CORREO CORPORATIVO
                    campo_CrrCorp.setText(compartir1.getlogCrrCorp());
                    // The validation row shows only for a stored corporate mail; a validity longer
                    // than 5 characters is shown as validated, matching the expiry dialog in
                    // onClick.
                    if(compartir1.getlogCrrCorp().length()>0){
                        Lay_correoCorp.setVisibility(View.VISIBLE);
                        if(compartir1.getlogValCrrCorp().length()>5){
                            TextoCorreoCorp_val.setText("Correo Validado");
                            button_CorreoCorp_val.setImageResource(R.drawable.i0gen0msggreen0a);
                        }else{
                            TextoCorreoCorp_val.setText("Validar Correo");
                            button_CorreoCorp_val.setImageResource(R.drawable.i0gen0msg0a);
                        }
                    }else{
                        Lay_correoCorp.setVisibility(View.GONE);
                    }

                    // The loaded city lists are hidden and the loader stays visible but disabled
                    // until edit mode.
                    lay_ListasCiudad.setVisibility(View.GONE);
                    menuCargaCiudad.setVisibility(View.VISIBLE);

                    menuBotonCargaCiudad.setEnabled(false);
                    menuTextCargaCiudad.setEnabled(false);
                    campo_ciudadAlmacenado.setEnabled(false);

                }
    }



    /**
     * Downloads one bitmap off the main thread and sets it on the ImageView given to the
     * constructor.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Only the first URL is used; any failure is logged and yields a null bitmap.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try (InputStream in = new URL(urldisplay).openStream()) {
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread; a null result leaves the ImageView with no image.
            bmImage.setImageBitmap(result);
        }
    }

}
