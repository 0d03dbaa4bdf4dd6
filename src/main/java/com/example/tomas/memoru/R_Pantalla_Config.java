/*
 * Shows and edits the app's settings, which live in the application object (R_Variables1): a
 * default hour, a vibration level from 0 to 4, a sound flag of 0 or 1, and an index for the
 * warning about overdue items. onCreate copies the stored values into the widgets, and tapping the
 * hour opens R_Pantalla_Time, whose answer comes back through onActivityResult into horaEntero. On
 * save, onClick copies every widget value back into the application object, then grabarconfig1
 * writes the four values to Mem_config.txt and the screen closes. Closing without saving leaves
 * the stored settings as they were.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class R_Pantalla_Config extends Activity implements View.OnClickListener {
    /**
     * Holds the chosen hour as an index into values, where 0 is the "Hora..." placeholder; it
     * changes only when the picker returns a nonzero index and reaches the shared settings only on
     * save.
     */
    Integer horaEntero = 0;
    TextView text_conf_HoraDefault;

    RadioButton radioButtonV0, radioButtonV1, radioButtonV2, radioButtonV3, radioButtonV4;
    RadioButton radioButtonS0, radioButtonS1;

    Spinner spinner_Conf_Vencidas;
    static final int READ_BLOCK_SIZE = 100;

     /**
      * The spinner position is stored as config_vencidas, so position 0 means "Sin aviso" and
      * position n means n days, for n from 1 to 10.
      */
     String[] valuesVencidos = new String[]{"Sin aviso","1 día","2 Días","3 Días","4 Días","5 Días","6 Días","7 Días","8 Días","9 Días","10 Días"};

    /**
     * Index 0 is a placeholder, followed by 288 five-minute slots: index k (k ≥ 1) is (k-1)*5
     * minutes after midnight, e.g. index 13 gives 60 minutes, which is "01:00 am".
     */
    String[] values = new String[] {"Hora...", "00:00 am", "00:05 am", "00:10 am", "00:15 am", "00:20 am", "00:25 am", "00:30 am", "00:35 am", "00:40 am", "00:45 am", "00:50 am", "00:55 am",
                                    "01:00 am", "01:05 am", "01:10 am", "01:15 am", "01:20 am", "01:25 am", "01:30 am", "01:35 am", "01:40 am", "01:45 am", "01:50 am", "01:55 am",
                                    "02:00 am", "02:05 am", "02:10 am", "02:15 am", "02:20 am", "02:25 am", "02:30 am", "02:35 am", "02:40 am", "02:45 am", "02:50 am", "02:55 am",
                                    "03:00 am", "03:05 am", "03:10 am", "03:15 am", "03:20 am", "03:25 am", "03:30 am", "03:35 am", "03:40 am", "03:45 am", "03:50 am", "03:55 am",
                                    "04:00 am", "04:05 am", "04:10 am", "04:15 am", "04:20 am", "04:25 am", "04:30 am", "04:35 am", "04:40 am", "04:45 am", "04:50 am", "04:55 am",
                                    "05:00 am", "05:05 am", "05:10 am", "05:15 am", "05:20 am", "05:25 am", "05:30 am", "05:35 am", "05:40 am", "05:45 am", "05:50 am", "05:55 am",
                                    "06:00 am", "06:05 am", "06:10 am", "06:15 am", "06:20 am", "06:25 am", "06:30 am", "06:35 am", "06:40 am", "06:45 am", "06:50 am", "06:55 am",
                                    "07:00 am", "07:05 am", "07:10 am", "07:15 am", "07:20 am", "07:25 am", "07:30 am", "07:35 am", "07:40 am", "07:45 am", "07:50 am", "07:55 am",
                                    "08:00 am", "08:05 am", "08:10 am", "08:15 am", "08:20 am", "08:25 am", "08:30 am", "08:35 am", "08:40 am", "08:45 am", "08:50 am", "08:55 am",
                                    "09:00 am", "09:05 am", "09:10 am", "09:15 am", "09:20 am", "09:25 am", "09:30 am", "09:35 am", "09:40 am", "09:45 am", "09:50 am", "09:55 am",
                                    "10:00 am", "10:05 am", "10:10 am", "10:15 am", "10:20 am", "10:25 am", "10:30 am", "10:35 am", "10:40 am", "10:45 am", "10:50 am", "10:55 am",
                                    "11:00 am", "11:05 am", "11:10 am", "11:15 am", "11:20 am", "11:25 am", "11:30 am", "11:35 am", "11:40 am", "11:45 am", "11:50 am", "11:55 am",
                                    "12:00 pm", "12:05 pm", "12:10 pm", "12:15 pm", "12:20 pm", "12:25 pm", "12:30 pm", "12:35 pm", "12:40 pm", "12:45 pm", "12:50 pm", "12:55 pm",
                                    "01:00 pm", "01:05 pm", "01:10 pm", "01:15 pm", "01:20 pm", "01:25 pm", "01:30 pm", "01:35 pm", "01:40 pm", "01:45 pm", "01:50 pm", "01:55 pm",
                                    "02:00 pm", "02:05 pm", "02:10 pm", "02:15 pm", "02:20 pm", "02:25 pm", "02:30 pm", "02:35 pm", "02:40 pm", "02:45 pm", "02:50 pm", "02:55 pm",
                                    "03:00 pm", "03:05 pm", "03:10 pm", "03:15 pm", "03:20 pm", "03:25 pm", "03:30 pm", "03:35 pm", "03:40 pm", "03:45 pm", "03:50 pm", "03:55 pm",
                                    "04:00 pm", "04:05 pm", "04:10 pm", "04:15 pm", "04:20 pm", "04:25 pm", "04:30 pm", "04:35 pm", "04:40 pm", "04:45 pm", "04:50 pm", "04:55 pm",
                                    "05:00 pm", "05:05 pm", "05:10 pm", "05:15 pm", "05:20 pm", "05:25 pm", "05:30 pm", "05:35 pm", "05:40 pm", "05:45 pm", "05:50 pm", "05:55 pm",
                                    "06:00 pm", "06:05 pm", "06:10 pm", "06:15 pm", "06:20 pm", "06:25 pm", "06:30 pm", "06:35 pm", "06:40 pm", "06:45 pm", "06:50 pm", "06:55 pm",
                                    "07:00 pm", "07:05 pm", "07:10 pm", "07:15 pm", "07:20 pm", "07:25 pm", "07:30 pm", "07:35 pm", "07:40 pm", "07:45 pm", "07:50 pm", "07:55 pm",
                                    "08:00 pm", "08:05 pm", "08:10 pm", "08:15 pm", "08:20 pm", "08:25 pm", "08:30 pm", "08:35 pm", "08:40 pm", "08:45 pm", "08:50 pm", "08:55 pm",
                                    "09:00 pm", "09:05 pm", "09:10 pm", "09:15 pm", "09:20 pm", "09:25 pm", "09:30 pm", "09:35 pm", "09:40 pm", "09:45 pm", "09:50 pm", "09:55 pm",
                                    "10:00 pm", "10:05 pm", "10:10 pm", "10:15 pm", "10:20 pm", "10:25 pm", "10:30 pm", "10:35 pm", "10:40 pm", "10:45 pm", "10:50 pm", "10:55 pm",
                                    "11:00 pm", "11:05 pm", "11:10 pm", "11:15 pm", "11:20 pm", "11:25 pm", "11:30 pm", "11:35 pm", "11:40 pm", "11:45 pm", "11:50 pm", "11:55 pm"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.r_pantalla_config);
        final R_Variables1 variables = (R_Variables1) this.getApplicationContext();
        text_conf_HoraDefault = (TextView)findViewById(R.id.text_conf_HoraDefault);

        // The stored hour is used directly as an array index, so it must lie between 0 and 288.
        horaEntero = variables.getHora_default();
        text_conf_HoraDefault.setText(values[horaEntero]);

        radioButtonV0 = (RadioButton)findViewById(R.id.radioButtonV0);
        radioButtonV1 = (RadioButton)findViewById(R.id.radioButtonV1);
        radioButtonV2 = (RadioButton)findViewById(R.id.radioButtonV2);
        radioButtonV3 = (RadioButton)findViewById(R.id.radioButtonV3);
        radioButtonV4 = (RadioButton)findViewById(R.id.radioButtonV4);

        radioButtonS0 = (RadioButton)findViewById(R.id.radioButtonS0);
        radioButtonS1 = (RadioButton)findViewById(R.id.radioButtonS1);

        spinner_Conf_Vencidas =    (Spinner)findViewById(R.id.spinner_Conf_Vencidas);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, android.R.id.text1, valuesVencidos);
        spinner_Conf_Vencidas.setAdapter(adapter);
        // The stored value is used as a spinner position, so it must stay between 0 and 10 to
        // match valuesVencidos.
        spinner_Conf_Vencidas.setSelection(variables.getConfig_vencidas());

        findViewById(R.id.botonConfclose).setOnClickListener(this);
        findViewById(R.id.TextoMenuConfClose).setOnClickListener(this);
        findViewById(R.id.botonConfguardar).setOnClickListener(this);
        findViewById(R.id.TextoMenuConfSave).setOnClickListener(this);
        // Both the shown hour and its label open the time picker.
        findViewById(R.id.text_conf_HoraDefault).setOnClickListener(this);
        findViewById(R.id.text_conf_Hora).setOnClickListener(this);

        // Runs after the radio fields are assigned, because setradio dereferences them.
        setradio();
    }
    @Override
    public void onClick(View view) {
        R_Variables1 variables = (R_Variables1) getApplicationContext();

        // Each view is compared by looking up the id again, so either the icon or its text label
        // triggers the same action.
        if (view.getId() == findViewById(R.id.botonConfclose).getId() || view.getId() == findViewById(R.id.TextoMenuConfClose).getId()) {
            this.finish();
        } else if (view.getId() == findViewById(R.id.botonConfguardar).getId() || view.getId() == findViewById(R.id.TextoMenuConfSave).getId()) {
            // The values are copied into the application object before grabarconfig1 runs, because
            // grabarconfig1 reads from that object and not from the widgets.
            variables.setHora_default(horaEntero);

            // The first checked button decides the level; if V0 to V3 are all unchecked, the level
            // is 4.
            if (radioButtonV0.isChecked()) {
                variables.setConfig_Vibr(0);
            } else if (radioButtonV1.isChecked()) {
                variables.setConfig_Vibr(1);
            } else if (radioButtonV2.isChecked()) {
                variables.setConfig_Vibr(2);
            } else if (radioButtonV3.isChecked()) {
                variables.setConfig_Vibr(3);
            } else {
                variables.setConfig_Vibr(4);
            }

            // Anything other than S0 being checked stores 1.
            if (radioButtonS0.isChecked()) {
                variables.setConfig_sound(0);
            } else  {
                variables.setConfig_sound(1);
            }

                variables.setConfig_vencidas(spinner_Conf_Vencidas.getSelectedItemPosition());
             grabarconfig1();
            // The toast and finish run even when grabarconfig1 hit an IOException, since that
            // method only prints the error.
            Toast.makeText(this.getApplicationContext().getApplicationContext(), "Configuración almacenada.", Toast.LENGTH_SHORT).show();
            this.finish();
        } else if (view.getId() == findViewById(R.id.text_conf_HoraDefault).getId() || view.getId() == findViewById(R.id.text_conf_Hora).getId() ) {

            Intent i = new Intent(this, R_Pantalla_Time.class);
            // The picker gets its mode and the current hour index as string extras, and the
            // request uses code 3.
            i.putExtra("trans", "3");
            i.putExtra("horas", String.valueOf(horaEntero));
            this.startActivityForResult(i, 3);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tests resultCode (not requestCode) against 3. A returned index of 0 is the placeholder
        // and is ignored, so the previous hour stays; e.g. "13" sets horaEntero to 13 and shows
        // "01:00 am".
        if (resultCode == 3) {
            if (Integer.parseInt(data.getStringExtra("result"))!=0) {
                horaEntero = Integer.valueOf(data.getStringExtra("result"));
                text_conf_HoraDefault.setText(values[horaEntero]);
            }
        }
    }
    // Saves the configuration to Mem_config.txt
    public void grabarconfig1() {
        R_Variables1 variables = (R_Variables1) getApplicationContext();
        FileOutputStream fileout = null;
        try {
            // MODE_PRIVATE replaces the file on each save; the content is the four values
            // separated by spaces, e.g. "13 2 0 3" for hour index 13, vibration 2, sound 0 and
            // three days.
            fileout = openFileOutput("Mem_config.txt",MODE_PRIVATE);
            OutputStreamWriter outputWriter = new OutputStreamWriter(fileout);
            outputWriter.write(variables.getHora_default() + " " +
                      variables.getConfig_Vibr() + " " +
                      variables.getConfig_sound() + " " +
                      variables.getConfig_vencidas());
            outputWriter.flush();
            // Closing the writer also closes fileout. The finally block closes fileout again to
            // cover the case where write throws before this line.
            outputWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileout != null) try { fileout.close(); } catch (IOException e) { e.printStackTrace(); }
        }
    }
    /**
     * Mirrors the save mapping: stored vibration 0 to 3 selects V0 to V3 and any other value
     * selects V4, while sound 0 selects S0 and any other value selects S1, so the values 0 to 4
     * and 0 to 1 survive a load and save round trip unchanged.
     */
    public void setradio() {
        R_Variables1 variables = (R_Variables1) getApplicationContext();
        if (variables.getConfig_Vibr()==0) {
            radioButtonV0.setChecked(true);
        } else if (variables.getConfig_Vibr()==1) {
            radioButtonV1.setChecked(true);
        } else if (variables.getConfig_Vibr()==2) {
            radioButtonV2.setChecked(true);
        } else if (variables.getConfig_Vibr()==3) {
            radioButtonV3.setChecked(true);
        } else {
            radioButtonV4.setChecked(true);
        }
        if (variables.getConfig_sound()==0) {
            radioButtonS0.setChecked(true);
        } else  {
            radioButtonS1.setChecked(true);
        }
    }
}
