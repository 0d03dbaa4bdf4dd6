/*
 * Lets the user pick a means of transport, and for some options a driver or passenger role, then
 * returns the choice to the calling activity as a number in the "result" extra with result code 9.
 * onCreate wires every button to the single onClick, which keeps the current choice in id_MT:
 * positive values are final, 0 means nothing chosen, -2 means a role is still needed, and -1 means
 * the role must be picked again after the vehicle dialog. Choosing the C role runs valida_MT,
 * which checks the vehicle list held by the Variables1 application object and either lowers the
 * code by 8 or offers to open Pantalla_vehiculos. Closing or going back returns "0".
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

public class Pantalla_mp_medtransp extends Activity implements View.OnClickListener{
    String menu1, menu2;
    /**
     * Current selection code, read only by the OK branch: 0 is nothing chosen, -2 is role
     * required, -1 is role to pick again, and any positive value is returned as is. It starts at
     * 0, so pressing OK before any choice shows the first toast.
     */
    int id_MT =0;

    RadioButton rb1, rb2, rb3, rb4, rb5, rb6, rb7, rb8, rb9, rb10, rb16;
    /**
     * Role buttons: rb_2_1 is the P button, rb_2_2 is the C button, and rb_2_NA is checked from
     * code every time the role is reset.
     */
    RadioButton rb_2_1, rb_2_2, rb_2_NA;
    /**
     * Single preview picture, shown only when the choice is complete enough to have a vehicle
     * image.
     */
    ImageView iconVeh1;
    private TextView texto_help;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pantalla_mp_medtransp);

        findViewById(R.id.botonclose).setOnClickListener(this);
        findViewById(R.id.TextoMenuMTClose).setOnClickListener(this);

        // rb_2_NA gets no click listener; it is only checked from code to clear the role.
        rb_2_NA = (RadioButton) findViewById(R.id.radioButton_NA);



        iconVeh1 = (ImageView) findViewById(R.id.icon_MP_MT_veh1);



        findViewById(R.id.boton_MP_MT_ok).setOnClickListener(this);
        findViewById(R.id.Texto_MP_MT_ok).setOnClickListener(this);

        rb1 = (RadioButton) findViewById(R.id.radioButton_1);
        rb1.setOnClickListener(this);
        rb2 = (RadioButton) findViewById(R.id.radioButton_2);
        rb2.setOnClickListener(this);
        rb3 = (RadioButton) findViewById(R.id.radioButton_3);
        rb3.setOnClickListener(this);
        rb4 = (RadioButton) findViewById(R.id.radioButton_4);
        rb4.setOnClickListener(this);
        rb5 = (RadioButton) findViewById(R.id.radioButton_5);
        rb5.setOnClickListener(this);
        rb6 = (RadioButton) findViewById(R.id.radioButton_6);
        rb6.setOnClickListener(this);
        rb7 = (RadioButton) findViewById(R.id.radioButton_7);
        rb7.setOnClickListener(this);
        rb8 = (RadioButton) findViewById(R.id.radioButton_8);
        rb8.setOnClickListener(this);
        rb9 = (RadioButton) findViewById(R.id.radioButton_9);
        rb9.setOnClickListener(this);
        rb10 = (RadioButton) findViewById(R.id.radioButton_10);
        rb10.setOnClickListener(this);
        rb16 = (RadioButton) findViewById(R.id.radioButton_16);
        rb16.setOnClickListener(this);


        rb_2_1 = (RadioButton) findViewById(R.id.radioButton_P);
        rb_2_1.setOnClickListener(this);
        rb_2_2 = (RadioButton) findViewById(R.id.radioButton_C);
        rb_2_2.setOnClickListener(this);

        // The role buttons start disabled with rb_2_NA checked, which matches id_MT = 0; only
        // options 3 to 7 enable them.
        rb_2_1.setEnabled(false);
        rb_2_2.setEnabled(false);
        rb_2_NA.setChecked(true);


    }

    @Override
    public void onClick (View v) {
        // Close sends "0" with result code 9, the same answer onBackPressed gives, so the caller
        // sees both exits alike.
        if (v.getId() == findViewById(R.id.botonclose).getId() || v.getId() == findViewById(R.id.TextoMenuMTClose).getId() ) {
            Intent data = new Intent();
            data.putExtra("result", "0");
            setResult(9, data);
            finish();
        } else if (v.getId() == findViewById(R.id.boton_MP_MT_ok).getId() || v.getId() == findViewById(R.id.Texto_MP_MT_ok).getId() ) {
            // Only a positive code leaves the screen. It is sent as a decimal string, so code 12
            // becomes "12".
            if (id_MT>0) {

                Intent data2 = new Intent();
                data2.putExtra("result", ""+id_MT);
                setResult(9, data2);
                finish();
            } else if (id_MT==0){
                Toast.makeText(getApplicationContext(), "Debes seleccionar el medio de transporte.", Toast.LENGTH_SHORT).show();
            }
            else if (id_MT==-1){
                Toast.makeText(getApplicationContext(), "Debes confirmar nuevamente si eres conductor o pasajero.", Toast.LENGTH_SHORT).show();
            }
            else if (id_MT==-2){
                Toast.makeText(getApplicationContext(), "Debes seleccionar si eres conductor o pasajero.", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == findViewById(R.id.radioButton_0).getId()) {
            iconVeh1.setVisibility(View.INVISIBLE);
            rb_2_1.setEnabled(false);
            rb_2_2.setEnabled(false);
            rb_2_NA.setChecked(true);
            id_MT=0;
        } else if (v.getId() == findViewById(R.id.radioButton_1).getId()) {
            // Options 1, 2, 8, 9, 10 and 16 need no role: the code equals the option number, and
            // the role buttons are disabled and reset so a stale P or C cannot change it.
            iconVeh1.setImageResource(R.drawable.veh1);
            iconVeh1.setVisibility(View.VISIBLE);
            rb_2_1.setEnabled(false);
            rb_2_2.setEnabled(false);
            rb_2_NA.setChecked(true);
            id_MT=1;
        } else if (v.getId() == findViewById(R.id.radioButton_2).getId()) {
            iconVeh1.setImageResource(R.drawable.veh2);
            iconVeh1.setVisibility(View.VISIBLE);
            rb_2_1.setEnabled(false);
            rb_2_2.setEnabled(false);
            rb_2_NA.setChecked(true);
            id_MT=2;
        } else if (v.getId() == findViewById(R.id.radioButton_3).getId()) {
            // Options 3 to 7 need a role, so the icon stays hidden, the role buttons are enabled
            // and reset, and id_MT is -2 until P or C is clicked.
            iconVeh1.setImageResource(R.drawable.veh3);
            iconVeh1.setVisibility(View.INVISIBLE);
            rb_2_1.setEnabled(true);
            rb_2_2.setEnabled(true);
            rb_2_NA.setChecked(true);
            id_MT=-2;
        } else if (v.getId() == findViewById(R.id.radioButton_4).getId()) {
            iconVeh1.setImageResource(R.drawable.veh4);
            iconVeh1.setVisibility(View.INVISIBLE);
            rb_2_1.setEnabled(true);
            rb_2_2.setEnabled(true);
            rb_2_NA.setChecked(true);
            id_MT=-2;
        } else if (v.getId() == findViewById(R.id.radioButton_5).getId()) {
            iconVeh1.setImageResource(R.drawable.veh5);
            iconVeh1.setVisibility(View.INVISIBLE);
            rb_2_1.setEnabled(true);
            rb_2_2.setEnabled(true);
            rb_2_NA.setChecked(true);
            id_MT=-2;
        } else if (v.getId() == findViewById(R.id.radioButton_6).getId()) {
            iconVeh1.setImageResource(R.drawable.veh6);
            iconVeh1.setVisibility(View.INVISIBLE);
            rb_2_1.setEnabled(true);
            rb_2_2.setEnabled(true);
            rb_2_NA.setChecked(true);
            id_MT=-2;
        } else if (v.getId() == findViewById(R.id.radioButton_7).getId()) {
            iconVeh1.setImageResource(R.drawable.veh7);
            iconVeh1.setVisibility(View.INVISIBLE);
            rb_2_1.setEnabled(true);
            rb_2_2.setEnabled(true);
            rb_2_NA.setChecked(true);
            id_MT=-2;
        } else if (v.getId() == findViewById(R.id.radioButton_8).getId()) {
            iconVeh1.setImageResource(R.drawable.veh8);
            iconVeh1.setVisibility(View.VISIBLE);
            rb_2_1.setEnabled(false);
            rb_2_2.setEnabled(false);
            rb_2_NA.setChecked(true);
            id_MT=8;
        } else if (v.getId() == findViewById(R.id.radioButton_9).getId()) {
            iconVeh1.setImageResource(R.drawable.veh9);
            iconVeh1.setVisibility(View.VISIBLE);
            rb_2_1.setEnabled(false);
            rb_2_2.setEnabled(false);
            rb_2_NA.setChecked(true);
            id_MT=9;
        } else if (v.getId() == findViewById(R.id.radioButton_10).getId()) {
            iconVeh1.setImageResource(R.drawable.veh10);
            iconVeh1.setVisibility(View.VISIBLE);
            rb_2_1.setEnabled(false);
            rb_2_2.setEnabled(false);
            rb_2_NA.setChecked(true);
            id_MT=10;
        } else if (v.getId() == findViewById(R.id.radioButton_P).getId()) {
            // P maps options 3 to 7 to codes 11 to 15 (option plus 8) and keeps that code; for
            // example option 4 gives 12. If none of rb3 to rb7 is checked, id_MT is left as it
            // was.
            if (rb3.isChecked()) {
                iconVeh1.setImageResource(R.drawable.veh3);
                id_MT=11;
            } else if (rb4.isChecked()) {
                iconVeh1.setImageResource(R.drawable.veh4);
                id_MT=12;
            } else if (rb5.isChecked()) {
                iconVeh1.setImageResource(R.drawable.veh5);
                id_MT=13;
            } else if (rb6.isChecked()) {
                iconVeh1.setImageResource(R.drawable.veh6);
                id_MT=14;
            } else if (rb7.isChecked()) {
                iconVeh1.setImageResource(R.drawable.veh7);
                id_MT=15;
            }
            iconVeh1.setVisibility(View.VISIBLE);

        } else if (v.getId() == findViewById(R.id.radioButton_C).getId()) {
            // C uses the same 11 to 15 codes with different pictures; valida_MT then decides
            // whether the code drops to 3 to 7 or is cleared to -1.
            if (rb3.isChecked()) {
                iconVeh1.setImageResource(R.drawable.veh11);
                id_MT=11;
            } else if (rb4.isChecked()) {
                iconVeh1.setImageResource(R.drawable.veh12);
                id_MT=12;
            } else if (rb5.isChecked()) {
                iconVeh1.setImageResource(R.drawable.veh13);
                id_MT=13;
            } else if (rb6.isChecked()) {
                iconVeh1.setImageResource(R.drawable.veh14);
                id_MT=14;
            } else if (rb7.isChecked()) {
                iconVeh1.setImageResource(R.drawable.veh15);
                id_MT=15;
            }
            iconVeh1.setVisibility(View.VISIBLE);

            valida_MT();

        } else if (v.getId() == findViewById(R.id.radioButton_16).getId()) {
            iconVeh1.setImageResource(R.drawable.veh16);
            iconVeh1.setVisibility(View.VISIBLE);
            rb_2_1.setEnabled(false);
            rb_2_2.setEnabled(false);
            rb_2_NA.setChecked(true);
            id_MT=16;
        }
    }

    private void valida_MT() {
        // The vehicle list comes from the application object, so the cast throws unless the app's
        // Application class is Variables1.
        Variables1 cvg = (Variables1) Pantalla_mp_medtransp.this.getApplicationContext();
        // A list of 5 characters or fewer counts as holding no vehicles and goes to the else
        // branch.
        if (cvg.getVehiculos().length() > 5) {
            // Records are split on "/" and fields on ";". Field 1 of each record is parsed as a
            // vehicle type and compared with id_MT - 8, so code 12 looks for type 4. A record
            // without ";" or with a non-numeric field 1 throws.
            String[] valoresVehiculos  = cvg.getVehiculos().split("/");
            int coincidencias = 0;
            for (int i = 0; i < valoresVehiculos.length; i++) {
                String[] subItems = valoresVehiculos[i].split(";");
                if (Integer.valueOf(subItems[1]) == (id_MT-8)) {
                    coincidencias++;
                }
            }
            // With at least one match the code becomes the option number, for example 12 becomes
            // 4. So OK returns 3 to 7 for C with a stored vehicle, and 11 to 15 for P.
            if (coincidencias > 0) {
                id_MT = id_MT-8;
            } else {
                // With no matching vehicle, the user is asked to create one and must answer. Either
                // answer clears the choice to -1, so OK stays blocked until driver or passenger is
                // picked again. "Si" also opens Pantalla_vehiculos.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked
                                rb_2_NA.setChecked(true);
                                id_MT = -1;
                                iconVeh1.setVisibility(View.INVISIBLE);
                                Intent data2 = new Intent(Pantalla_mp_medtransp.this, Pantalla_vehiculos.class);

                                startActivity(data2);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                rb_2_NA.setChecked(true);
                                id_MT = -1;
                                iconVeh1.setVisibility(View.INVISIBLE);
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(Pantalla_mp_medtransp.this);
                builder.setMessage("No tiene almacenado este tipo de vehículo.\n\nDesea crear un vehículo?").setPositiveButton("Si", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).setCancelable(false).show();

            }
        } else {
            // With no usable list, the same create-vehicle dialog appears when C is checked. If C
            // is not checked, id_MT keeps its 11 to 15 code.
            if (rb_2_2.isChecked()) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked
                                rb_2_NA.setChecked(true);
                                id_MT = -1;
                                iconVeh1.setVisibility(View.INVISIBLE);
                                Intent data2 = new Intent(Pantalla_mp_medtransp.this, Pantalla_vehiculos.class);

                                startActivity(data2);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                rb_2_NA.setChecked(true);
                                id_MT = -1;
                                iconVeh1.setVisibility(View.INVISIBLE);
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(Pantalla_mp_medtransp.this);
                builder.setMessage("No tiene almacenado este tipo de vehículo.\n\nDesea crear un vehículo?").setPositiveButton("Si", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).setCancelable(false).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("result", "0");
        setResult(9, data);
        finish();
    }

}
