/*
 * Lets the user list, add, edit and delete vehicles, which are kept in the application object as
 * one string of slash-separated records whose fields are separated by semicolons. onCreate
 * connects each menu button and its text label to onClick, draws the list when the stored string
 * holds records, and sets the form to idle mode through actinactCampos(99). Save and delete build
 * a semicolon-delimited "trans" command (15 add, 17 edit, 16 delete) and start Formu_mapas for a
 * result. onActivityResult splits the slash-separated reply, stores the records back, redraws the
 * list with dibujalista1 and returns to idle mode. The type spinner listener reads the visibility
 * that actinactCampos sets to tell whether the form is being edited.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Pantalla_vehiculos extends Activity implements View.OnClickListener {
    EditText campo_placa;
    private TextView campo_CodVehiculo;
    /**
     * Only one of the two brand spinners is shown at a time: the moto one for type position 1, the
     * auto one for the other positions.
     */
    Spinner spinnertipo_veh,spinnercolor,spinnermarcaAuto,spinnermarcaMoto;
    ListViewAdapter_Veh1 adapter;
    ListView listviewVehCargados;
    /**
     * Rows shown by the list adapter, rebuilt from the stored vehicle string on each dibujalista1
     * call.
     */
    ArrayList<String> veh_cargar;
    /**
     * Number of stored records; in idle mode a value of 0 hides the list.
     */
    Integer numVehiculos=0;
    /**
     * Passed unchanged as extras to the help screen.
     */
    String menu1="VEH",menu2 = "0";
    public Pantalla_vehiculos() {
        // Created here so that the clear() at the start of dibujalista1 has a list to work on
        // during the first draw.
        veh_cargar = new ArrayList<String>();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_vehiculos);
        Variables1 variablesApp1 = ((Variables1) getApplicationContext());
        // When getId returns "-1", it sets RW to "2", starts ReadWriteVariables and then Main, and
        // finishes this screen.
        if (variablesApp1.getId().equals("-1")) {
            variablesApp1.setRW("2");
            Intent newActivity1 = new Intent(Pantalla_vehiculos.this,ReadWriteVariables.class);
            startActivity(newActivity1);
            Intent newActivity2 = new Intent(Pantalla_vehiculos.this,Main.class);
            startActivity(newActivity2);
            finish();
        }
        ImageButton btnMenuID = (ImageButton) findViewById(R.id.botonHelp);
        btnMenuID.setOnClickListener(this);
        View btnMenu = findViewById(R.id.botonMenuVehclose);
        btnMenu.setOnClickListener(this);
        View txtMenu = findViewById(R.id.TextoMenuVehClose);
        txtMenu.setOnClickListener(this);
        btnMenu = findViewById(R.id.botonMenuVehNew);
        btnMenu.setOnClickListener(this);
        txtMenu = findViewById(R.id.TextoMenuVehNew);
        txtMenu.setOnClickListener(this);
        btnMenu = findViewById(R.id.botonMenuVeheditar);
        btnMenu.setOnClickListener(this);
        txtMenu = findViewById(R.id.TextoMenuVehEdit);
        txtMenu.setOnClickListener(this);
        btnMenu = findViewById(R.id.botonMenuVehcancelar);
        btnMenu.setOnClickListener(this);
        txtMenu = findViewById(R.id.TextoMenuVehCancel);
        txtMenu.setOnClickListener(this);
        btnMenu = findViewById(R.id.botonMenuVehguardar);
        btnMenu.setOnClickListener(this);
        txtMenu = findViewById(R.id.TextoMenuVehSave);
        txtMenu.setOnClickListener(this);
        btnMenu = findViewById(R.id.botonMenuVehErase);
        btnMenu.setOnClickListener(this);
        txtMenu = findViewById(R.id.TextoMenuVehErase);
        txtMenu.setOnClickListener(this);
        campo_placa = (EditText)findViewById(R.id.CampoVehPlaca);
        campo_CodVehiculo=(TextView) findViewById(R.id.TextoCodVehiculo);
        spinnercolor = (Spinner) findViewById(R.id.spinnerVehColor);
        spinnermarcaAuto = (Spinner) findViewById(R.id.spinnerVehMarcaAuto) ;
        spinnermarcaMoto = (Spinner) findViewById(R.id.spinnerVehMarcaMoto) ;
        spinnertipo_veh = (Spinner) findViewById(R.id.spinnerVehTipoVehiculo);
        listviewVehCargados = (ListView) findViewById(R.id.listViewVehCarga);
        // "0" stands for no vehicles. Records are only counted when a "/" appears after the first
        // character. For "7;3;A;B;C/8;4;D;E;F/", split gives 2 records, because Java drops the
        // trailing empty piece. A non-"0" string with no slash is counted as 0.
        if (variablesApp1.getVehiculos().equals("0")){
            numVehiculos=0;
        } else {
            if ((variablesApp1.getVehiculos().indexOf("/") > 0)) {
                numVehiculos=(variablesApp1.getVehiculos().split("/")).length;
                dibujalista1();
            } else{
                numVehiculos = 0;
            }
        }

        // The guard passes only while the "new" label is hidden, which is modes 1 and 3. In modes
        // 2 and 99, choosing a type, including the selection made while a list row loads, does not
        // reset the brand spinners. While editing, a type change clears both brands and shows the
        // matching brand spinner; position 0 hides both.
        spinnertipo_veh.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (findViewById(R.id.TextoMenuVehNew).getVisibility()==LinearLayout.GONE) {
                    spinnermarcaAuto.setSelection(0);
                    spinnermarcaMoto.setSelection(0);
                    if (spinnertipo_veh.getSelectedItemPosition() == 0) {
                        spinnermarcaAuto.setVisibility(View.GONE);
                        spinnermarcaMoto.setVisibility(View.GONE);
                    } else if (spinnertipo_veh.getSelectedItemPosition() == 1) {
                        spinnermarcaAuto.setVisibility(View.GONE);
                        spinnermarcaMoto.setVisibility(View.VISIBLE);
                        spinnermarcaAuto.setEnabled(false);
                        spinnermarcaMoto.setEnabled(true);
                    } else {
                        spinnermarcaAuto.setVisibility(View.VISIBLE);
                        spinnermarcaMoto.setVisibility(View.GONE);
                        spinnermarcaAuto.setEnabled(true);
                        spinnermarcaMoto.setEnabled(false);
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        // Start in idle mode: only "new" is offered, and all fields are cleared and locked.
        actinactCampos(99);
    }

    @Override
    public void onClick(View v) {
        String msg_info="";
        if (v.getId()==findViewById(R.id.botonMenuVehclose).getId() || v.getId()==findViewById(R.id.TextoMenuVehClose).getId()) {
            finish();
        } else if (v.getId() == findViewById(R.id.botonMenuVehNew).getId() || v.getId() == findViewById(R.id.TextoMenuVehNew).getId()) {
            actinactCampos(1);
        } else if (v.getId() == findViewById(R.id.botonMenuVehcancelar).getId() || v.getId() == findViewById(R.id.TextoMenuVehCancel).getId()) {
            actinactCampos(99);
        } else if (v.getId() == findViewById(R.id.botonMenuVeheditar).getId() || v.getId() == findViewById(R.id.TextoMenuVehEdit).getId()) {
            actinactCampos(3);
        } else if (v.getId() == findViewById(R.id.botonMenuVehguardar).getId() || v.getId() == findViewById(R.id.TextoMenuVehSave).getId()) {
            // Each failed check adds a line to msg_info and increments conterror; the request is
            // only sent when conterror stays 0.
            int conterror=0;
            if (campo_placa.getText().length() <= 3) {
                msg_info=msg_info+"- La placa no puede estar vacía o ser menor a 4 caracteres. Recuerda que la placa no es visible a los usuarios que no sean tus contactos.\n";
                conterror=conterror+1;
            } else {
                // matches() needs the whole text to be letters and digits: "ABC123" passes and
                // "ABC-12" fails.
                Pattern p = Pattern.compile("[a-zA-Z0-9]+$");
                Matcher m = p.matcher(campo_placa.getText());
                if (!m.matches()) {
                    msg_info=msg_info+"- La placa sólo puede contener números y letras.\n";
                    conterror=conterror+1;
                }
            }
            int tipo_vehiculo=0;
            if (spinnertipo_veh.getSelectedItemPosition()==0){
                msg_info=msg_info+"- Debes seleccionar el tipo de vehículo.\n";
                conterror=conterror+1;
            } else {
                // The type value sent is the spinner position plus 2. For example, position 1 is
                // sent as 3; dibujalista1 subtracts 2 to go back.
                tipo_vehiculo=spinnertipo_veh.getSelectedItemPosition()+2;
            }
            if (spinnercolor.getSelectedItemPosition()==0){
                msg_info=msg_info+"- Debes seleccionar el color que màs se aproxime al tono predominante de tu vehículo.\n";
                conterror=conterror+1;
            }
            // Brand is missing only when both spinners are at position 0; a choice in whichever
            // one is visible is enough.
            if (spinnermarcaAuto.getSelectedItemPosition()==0 && spinnermarcaMoto.getSelectedItemPosition()==0){
                msg_info=msg_info+"- Debes seleccionar la marca de tu vehìculo.\n";
                conterror=conterror+1;
            }
            // Semicolons, slashes and ampersands in the plate become spaces; semicolons and
            // slashes are the field and record separators of the command and of the stored list.
            campo_placa.setText(campo_placa.getText().toString().replaceAll(";"," ").replaceAll("/"," ").replaceAll("&" , " "));
            if (conterror== 0) {
                Variables1 variablesApp1 = ((Variables1) getApplicationContext());
                Intent newActivity3 = new Intent(Pantalla_vehiculos.this, Formu_mapas.class);
                // A code of "0" (set by mode 1 and by idle mode) means a new vehicle; otherwise
                // the code comes from the list row the user selected.
                if (campo_CodVehiculo.getText().equals("0")){
                    //agregar nuevo vehiculo
                    if (spinnermarcaAuto.getSelectedItemPosition() > 0) {
                        // Add command: "15;<id> <pw_temp>;<type>;<brand>;<color>;<plate>;IP". The
                        // auto brand is used when its position is above 0, otherwise the moto
                        // brand. The request code matches the command number.
                        newActivity3.putExtra("trans", "15;" + variablesApp1.getId() + " " + variablesApp1.getPw_temp()+";"+tipo_vehiculo+";"+spinnermarcaAuto.getSelectedItem()+";"+spinnercolor.getSelectedItem()+";"+campo_placa.getText()+";IP");
                    } else {
                        newActivity3.putExtra("trans", "15;" + variablesApp1.getId() + " " + variablesApp1.getPw_temp()+";"+tipo_vehiculo+";"+spinnermarcaMoto.getSelectedItem()+";"+spinnercolor.getSelectedItem()+";"+campo_placa.getText()+";IP");
                    }
                    startActivityForResult(newActivity3, 15);
                }  else{
                    //Editar vehculo,
                    if (spinnermarcaAuto.getSelectedItemPosition() > 0) {
                        // Edit command: the same fields as add, with the vehicle code inserted
                        // after the id field, sent with request code 17.
                        newActivity3.putExtra("trans", "17;" + variablesApp1.getId() + " " + variablesApp1.getPw_temp()+";"+campo_CodVehiculo.getText()+";"+tipo_vehiculo+";"+spinnermarcaAuto.getSelectedItem()+";"+spinnercolor.getSelectedItem()+";"+campo_placa.getText()+";IP");
                    } else {
                        newActivity3.putExtra("trans", "17;" + variablesApp1.getId() + " " + variablesApp1.getPw_temp()+";"+campo_CodVehiculo.getText()+";"+tipo_vehiculo+";"+spinnermarcaMoto.getSelectedItem()+";"+spinnercolor.getSelectedItem()+";"+campo_placa.getText()+";IP");
                    }
                    startActivityForResult(newActivity3, 17);
                }
            } else {
                // Wraps the toast's default view in a horizontal layout with an info icon before
                // it, then shows all the collected error lines together.
                Toast toasty1 = Toast.makeText(getApplicationContext(), "Validar los siguientes errores:\n\n"+msg_info, Toast.LENGTH_LONG);
                View toastView1 = toasty1.getView();
                LinearLayout toastll1 = new LinearLayout(getApplicationContext());
                toastll1.setOrientation(toastll1.HORIZONTAL);
                ImageView toastImage1 = new ImageView(getApplicationContext());
                toastImage1.setImageResource(android.R.drawable.ic_menu_info_details);
                toastll1.addView(toastImage1);
                toastll1.addView(toastView1);
                toasty1.setView(toastll1);
                toasty1.show();
            }
        }  else if (v.getId() == findViewById(R.id.botonMenuVehErase).getId() || v.getId() == findViewById(R.id.TextoMenuVehErase).getId()) {
            // Deletion waits for confirmation: "Si" sends command 16 for the current code, and
            // "No" closes the dialog without changes.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked
                            enviarfuncion(16);
                            //eliminar vehìculos
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Podrían inactivarse trayectos que estén configurados con este tipo de vehículo y sea el último de este tipo (el trayecto NO sería eliminado y puede ser reactivado posteriormente). \n\nConfirma que desea eliminar este vehículo?").setPositiveButton("Si", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }  else if (v.getId() == findViewById(R.id.botonHelp).getId()) {
            // The help screen receives the menu1/menu2 pair that identifies this screen.
            Intent newActivity4 = new Intent(Pantalla_vehiculos.this, Pantalla_ayuda.class);
            newActivity4.putExtra("menu1", menu1);
            newActivity4.putExtra("menu2", menu2);
            startActivity(newActivity4);
        }
    }
    /**
     * Only id 16 is handled; it sends "16;<id> <pw_temp>;<code>;IP" with request code 16. Any
     * other id does nothing.
     */
    private void enviarfuncion(int idfuncion) {
        Variables1 variablesApp1 = ((Variables1) getApplicationContext());
        if(idfuncion==16){
            Intent newActivity3 = new Intent(Pantalla_vehiculos.this, Formu_mapas.class);
            newActivity3.putExtra("trans", "16;" + variablesApp1.getId() + " " + variablesApp1.getPw_temp()+";"+campo_CodVehiculo.getText()+";IP");
            startActivityForResult(newActivity3, 16);
        }
    }
  /**
   * Sets the screen mode. 1 is new: fields cleared and editable, code "0", only cancel/save shown.
   * 2 is viewing a selected record: new/edit/delete shown, fields locked. 3 is editing that
   * record: cancel/save shown, fields unlocked. 99 is idle: only new shown, fields cleared and
   * locked, list shown if records exist. Any other value changes nothing.
   */
  private void actinactCampos(int idfuncion){
        View btnMenu1 = findViewById(R.id.botonMenuVehNew);
        View btnMenu2 = findViewById(R.id.botonMenuVeheditar);
        View btnMenu3 = findViewById(R.id.botonMenuVehcancelar);
        View btnMenu4 = findViewById(R.id.botonMenuVehguardar);
        View btnMenu5 = findViewById(R.id.botonMenuVehErase);
        View txtMenu1 = findViewById(R.id.TextoMenuVehNew);
        View txtMenu2 = findViewById(R.id.TextoMenuVehEdit);
        View txtMenu3 = findViewById(R.id.TextoMenuVehCancel);
        View txtMenu4 = findViewById(R.id.TextoMenuVehSave);
        View txtMenu5 = findViewById(R.id.TextoMenuVehErase);
        // Mode 1 leaves both brand spinners disabled; the type listener enables the correct one
        // once a type is chosen.
        if (idfuncion==1){
            //determino
            btnMenu1.setVisibility(View.GONE);
            btnMenu2.setVisibility(View.GONE);
            btnMenu3.setVisibility(View.VISIBLE);
            btnMenu4.setVisibility(View.VISIBLE);
            btnMenu5.setVisibility(View.GONE);
            txtMenu1.setVisibility(View.GONE);
            txtMenu2.setVisibility(View.GONE);
            txtMenu3.setVisibility(View.VISIBLE);
            txtMenu4.setVisibility(View.VISIBLE);
            txtMenu5.setVisibility(View.GONE);
            spinnercolor.setEnabled(true);
            spinnertipo_veh.setEnabled(true);
            campo_placa.setEnabled(true);
            spinnercolor.setSelection(0);
            spinnertipo_veh.setSelection(0);
            spinnermarcaAuto.setSelection(0);
            spinnermarcaMoto.setSelection(0);
            campo_placa.setText("");
            campo_CodVehiculo.setText("0");
        } else if (idfuncion==2) {
            //determino
            btnMenu1.setVisibility(View.VISIBLE);
            btnMenu2.setVisibility(View.VISIBLE);
            btnMenu3.setVisibility(View.GONE);
            btnMenu4.setVisibility(View.GONE);
            btnMenu5.setVisibility(View.VISIBLE);
            txtMenu1.setVisibility(View.VISIBLE);
            txtMenu2.setVisibility(View.VISIBLE);
            txtMenu3.setVisibility(View.GONE);
            txtMenu4.setVisibility(View.GONE);
            txtMenu5.setVisibility(View.VISIBLE);
            spinnercolor.setEnabled(false);
            spinnertipo_veh.setEnabled(false);
            campo_placa.setEnabled(false);
            spinnermarcaMoto.setEnabled(false);
            spinnermarcaAuto.setEnabled(false);
        } else if (idfuncion==3) {
            //EDICIÒN
            btnMenu1.setVisibility(View.GONE);
            btnMenu2.setVisibility(View.GONE);
            btnMenu3.setVisibility(View.VISIBLE);
            btnMenu4.setVisibility(View.VISIBLE);
            btnMenu5.setVisibility(View.GONE);
            txtMenu1.setVisibility(View.GONE);
            txtMenu2.setVisibility(View.GONE);
            txtMenu3.setVisibility(View.VISIBLE);
            txtMenu4.setVisibility(View.VISIBLE);
            txtMenu5.setVisibility(View.GONE);
            spinnercolor.setEnabled(true);
            spinnertipo_veh.setEnabled(true);
            campo_placa.setEnabled(true);
            // Mode 3 enables only the brand spinner that matches the selected type, position 1
            // being the moto one.
            if (spinnertipo_veh.getSelectedItemPosition() == 1) {
                spinnermarcaMoto.setEnabled(true);
            } else {
                spinnermarcaAuto.setEnabled(true);
            }
        } else if (idfuncion==99){
            //determino
            btnMenu1.setVisibility(View.VISIBLE);
            btnMenu2.setVisibility(View.GONE);
            btnMenu3.setVisibility(View.GONE);
            btnMenu4.setVisibility(View.GONE);
            btnMenu5.setVisibility(View.GONE);
            txtMenu1.setVisibility(View.VISIBLE);
            txtMenu2.setVisibility(View.GONE);
            txtMenu3.setVisibility(View.GONE);
            txtMenu4.setVisibility(View.GONE);
            txtMenu5.setVisibility(View.GONE);
            // Idle mode shows the moto brand spinner disabled at position 0 and hides the auto
            // one.
            spinnermarcaAuto.setVisibility(View.GONE);
            spinnermarcaMoto.setVisibility(View.VISIBLE);
            spinnercolor.setEnabled(false);
            spinnermarcaAuto.setEnabled(false);
            spinnermarcaMoto.setEnabled(false);
            spinnertipo_veh.setEnabled(false);
            campo_placa.setEnabled(false);
            spinnercolor.setSelection(0);
            spinnermarcaAuto.setSelection(0);
            spinnermarcaMoto.setSelection(0);
            spinnertipo_veh.setSelection(0);
            campo_placa.setText("");
            campo_CodVehiculo.setText("0");
            // Uses the count from onCreate or from the last reply, so an empty list stays hidden
            // even after dibujalista1 has drawn a "0" row.
            if (numVehiculos==0){
                listviewVehCargados.setVisibility(View.GONE);
            } else {
                listviewVehCargados.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    protected void  onActivityResult(int requestCode, int resultCode, Intent intent) {
        Variables1 variablesApp1 = ((Variables1) getApplicationContext());
        if (resultCode == 15 || resultCode == 16 || resultCode == 17) {
            String Srespuesta = intent.getStringExtra("result");
            String[] respuesta = Srespuesta.split("/");
            //separar respuesta vehiculo1
            if (respuesta[0].equals("15") || respuesta[0].equals("17")) {
                // For "15/7;3;A;Red;ABC1/8;4;B;Blue;XYZ9", the loop runs numveh 1..2 and stops at
                // 3. It stores "7;3;A;Red;ABC1/8;4;B;Blue;XYZ9/" and numVehiculos becomes 2. A
                // reply with only the command number gets an alert instead.
                if (respuesta.length > 1) {
                    String veh = "";
                    int numveh = 1;
                    for (; numveh < respuesta.length; numveh++) {
                        veh = veh + respuesta[numveh] + "/";
                    }
                    variablesApp1.setVehiculos(veh);
                    numVehiculos = numveh - 1;
                    dibujalista1();
                } else {
                    AlertDialog.Builder dialogo = new AlertDialog.Builder(Pantalla_vehiculos.this);
                    dialogo.setTitle("Alerta");
                    dialogo.setMessage("No fueron recibidos vehículos almacenados en el servidor. Intente nuevamente o verifique su conexión a internet.\n\nError:\n" + Srespuesta);
                    dialogo.setNeutralButton("Aceptar", null).show();
                }
                // The form returns to idle mode whether or not records were received.
                actinactCampos(99);
            } else if (respuesta[0].equals("16")) {
                if (respuesta.length>1){
                    // "16/0" means no vehicles remain, so the stored string reverts to the "0"
                    // marker and the count becomes 0. Otherwise the remaining records are joined
                    // the same way as for add/edit.
                    if (respuesta[1].equals("0")) {
                        variablesApp1.setVehiculos("0");
                        numVehiculos=0;
                    } else{
                        String veh="";
                        int numveh=1;
                        for (;numveh<respuesta.length;numveh++){
                            veh=veh+respuesta[numveh]+"/";
                        }
                        variablesApp1.setVehiculos(veh);
                        numVehiculos=numveh-1;
                    }
                    dibujalista1();
                }
                // A delete reply without records leaves the stored list and the drawing unchanged
                // and only resets the form.
                actinactCampos(99);
            } else {
                AlertDialog.Builder dialogo = new AlertDialog.Builder(Pantalla_vehiculos.this);
                dialogo.setTitle("Alerta");
                dialogo.setMessage("Los datos no fueron almacenados en el servidor. Intente nuevamente o verifique su conexión a internet.\n\nError:\n"+Srespuesta);
                dialogo.setIcon(R.drawable.warning1);
                dialogo.setNeutralButton("Aceptar",null).show();
            }
        }
    }
    /**
     * Rebuilds the rows from the stored string, attaches a new adapter, and registers the click,
     * long-click and touch listeners again on each call.
     */
    private void dibujalista1(){
        veh_cargar.clear();
        Variables1 variablesApp1 = ((Variables1) getApplicationContext());
        String[] trans2=variablesApp1.getVehiculos().split("/");
        veh_cargar= new ArrayList<String>(Arrays.asList(trans2));
        adapter=new ListViewAdapter_Veh1(this,veh_cargar);
        listviewVehCargados.setAdapter(adapter);
        //Evento  clic en lista
        listviewVehCargados.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, int posicion, long id) {
                Variables1 variablesApp1 = ((Variables1) getApplicationContext());
                // The row position is used to index the stored string again, so the rows must stay
                // in stored order. Fields are used as 0 code, 1 type value, 2 brand, 3 color, 4
                // plate.
                String[] vehiculo = ((variablesApp1.getVehiculos()).split("/"))[posicion].split(";");
                campo_placa.setText(vehiculo[4]);
                campo_CodVehiculo.setText(vehiculo[0]);
                // Switches to mode 2 before the spinners are set, so the type listener's guard
                // does not clear the brands being loaded.
                actinactCampos(2);
                // Selects each position in turn until the item equals the stored color; setting i
                // to the count ends the loop. If nothing matches, the last position stays
                // selected.
                for (int i=0;i<spinnercolor.getAdapter().getCount();i++) {
                    spinnercolor.setSelection(i);
                    if (vehiculo[3].equals(spinnercolor.getSelectedItem())) {
                        i=spinnercolor.getAdapter().getCount();
                    }
                }
                // Reverses the +2 used when saving: a stored type of 3 selects position 1, the
                // moto layout.
                spinnertipo_veh.setSelection(Integer.valueOf(vehiculo[1])-2);
                spinnermarcaAuto.setSelection(0);
                spinnermarcaMoto.setSelection(0);
                // The brand search runs only in the spinner that matches the type, using the same
                // select-and-compare loop as the color search.
                if (spinnertipo_veh.getSelectedItemPosition() == 1){
                    spinnermarcaAuto.setVisibility(View.GONE);
                    spinnermarcaMoto.setVisibility(View.VISIBLE);
                    for (int i=0;i<spinnermarcaMoto.getAdapter().getCount();i++) {
                        spinnermarcaMoto.setSelection(i);
                        if (vehiculo[2].equals(spinnermarcaMoto.getSelectedItem())) {
                            i=spinnermarcaMoto.getAdapter().getCount();
                        }
                    }
                } else {
                    spinnermarcaAuto.setVisibility(View.VISIBLE);
                    spinnermarcaMoto.setVisibility(View.GONE);
                    for (int i=0;i<spinnermarcaAuto.getAdapter().getCount();i++) {
                        spinnermarcaAuto.setSelection(i);
                        if (vehiculo[2].equals(spinnermarcaAuto.getSelectedItem())) {
                            i=spinnermarcaAuto.getAdapter().getCount();
                        }
                    }
                }
            }
        });
        listviewVehCargados.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView parent, View view,
                                           int posicion, long id) {
                // Returning false leaves the long press unconsumed after the toast shows the row
                // position.
                Toast.makeText(getApplicationContext(), "Sólo debe dar clic en opción "+posicion,
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        // Registered together with the row listeners each time the list is redrawn.
        listviewVehCargados.setOnTouchListener(new ListView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Setting on Touch Listener for handling the touch inside ScrollView
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Return false so that the event can be propagated further.
                return false;
            }
        });
    }
}
