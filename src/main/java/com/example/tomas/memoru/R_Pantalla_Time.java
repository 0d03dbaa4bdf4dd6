/*
 * Lets the user pick a time of day from an hour spinner and a five-minute spinner, shows it in
 * 12-hour form, and hands it back to the activity that started it. The time travels as one integer
 * string, hour index * 12 + minute index + 1, with 0 meaning no time. onCreate decodes the
 * incoming "horas" extra to preset both spinners, and every selection runs printTime, which
 * redraws the label and re-encodes horas. OK returns horas under "result" with result code 3; the
 * close views and Back return "0" with the same code.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

public class R_Pantalla_Time extends Activity implements View.OnClickListener {
    Spinner spinViewH, spinViewM;
    /**
     * Encoded time: replaced by the extra in onCreate, rewritten by each printTime call, and sent
     * back on OK.
     */
    String horas = "0";
    String trans;
    String menu1;
    String menu2;
    TextView TextoTime;
    /**
     * Scratch integer shared by the decoding in onCreate and the PM hour in printTime.
     */
    int temp0 = 0;
    /**
     * 24 labels, one per hour of day, so a spinner position equals the hour 0 to 23.
     */
    String[] valuesH = {"12 am", "1 am", "2 am", "3 am", "4 am", "5 am", "6 am", "7 am", "8 am", "9 am",
            "10 am", "11 am",
            "12 m", "1 pm", "2 pm", "3 pm", "4 pm", "5 pm", "6 pm", "7 pm", "8 pm", "9 pm", "10 pm", "11 pm"};
    /**
     * Position i stands for i * 5 minutes, giving 12 steps.
     */
    String[] valuesM = {"00", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.r_pantalla_time);

        TextoTime = (TextView) findViewById(R.id.TextoTime);

        Intent intent = getIntent();
        trans = intent.getStringExtra("trans");
        horas = intent.getStringExtra("horas");

        // registrando los listener de la UI
        (findViewById(R.id.botonTimeclose)).setOnClickListener(R_Pantalla_Time.this);
        (findViewById(R.id.TextoMenuTimeClose)).setOnClickListener(R_Pantalla_Time.this);
        (findViewById(R.id.boton_MP_Time_ok)).setOnClickListener(R_Pantalla_Time.this);
        (findViewById(R.id.Texto_MP_Time_ok)).setOnClickListener(R_Pantalla_Time.this);

        spinViewH = (Spinner) findViewById(R.id.listHora);
        ArrayAdapter<String> adapterH = new ArrayAdapter<String>
                (this, android.R.layout.simple_list_item_1, android.R.id.text1, valuesH);
        spinViewH.setAdapter(adapterH);

        spinViewM = (Spinner) findViewById(R.id.listMin);
        ArrayAdapter<String> adapterM = new ArrayAdapter<String>
                (this, android.R.layout.simple_list_item_1, android.R.id.text1, valuesM);
        spinViewM.setAdapter(adapterM);

        // horas codifica hora * 12 + indice de minutos + 1
        temp0 = Integer.valueOf(horas);
        // The extra must be a numeric string, since Integer.valueOf parses it. Example: "110"
        // gives minute index 109 % 12 = 1 ("05") and hour (110 - 1 - 1) / 12 = 9 ("9 am"). A value
        // of 0 leaves both spinners on their first item.
        if (temp0 > 0) {
            temp0 = (temp0 - 1) % 12;
            spinViewM.setSelection(temp0);
            temp0 = (Integer.valueOf(horas) - temp0 - 1) / 12;
            spinViewH.setSelection(temp0);
        }


        spinViewH.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                printTime(position);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinViewM.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Passes the current hour position so the label and the code pick up the new
                // minute.
                printTime(spinViewH.getSelectedItemPosition());
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


    }

    public void onClick(View v) {
        // A button and its text label share each action, so either id triggers it.
        if (v.getId() == (findViewById(R.id.botonTimeclose)).getId() ||
                v.getId() == (findViewById(R.id.TextoMenuTimeClose)).getId()) {
            Intent i = new Intent();
            i.putExtra("result", "0");
            // Cancel and OK both use result code 3; the caller tells them apart by "result" being
            // "0".
            setResult(3, i);
            finish();
        }

        if (v.getId() == (findViewById(R.id.boton_MP_Time_ok)).getId() ||
                v.getId() == (findViewById(R.id.Texto_MP_Time_ok)).getId()) {
            Intent i = new Intent();
            i.putExtra("result", horas);
            setResult(3, i);
            finish();
        }

    }

    /**
     * The parameter is the hour position and shadows the field, hence this.horas below. Example:
     * hour 15 with minute index 6 shows "3:30 PM" and stores 15 * 12 + 6 + 1 = 187.
     */
    private void printTime(int horas) {

        if (horas == 0) {
            TextoTime.setText("12:" + spinViewM.getItemAtPosition(spinViewM.getSelectedItemPosition()) + " AM");
        } else if (horas < 12) {
            TextoTime.setText(horas + ":" + spinViewM.getItemAtPosition(spinViewM.getSelectedItemPosition()) + " AM");
        } else if (horas == 12) {
            TextoTime.setText("12:" + spinViewM.getItemAtPosition(spinViewM.getSelectedItemPosition()) + " PM");
        } else {
            temp0 = horas - 12;
            TextoTime.setText(temp0 + ":" + spinViewM.getItemAtPosition(spinViewM.getSelectedItemPosition()) + " PM");
        }
        // The + 1 keeps 0 free as the no-time value, because the smallest code, 12:00 AM, is 1.
        this.horas = String.valueOf(horas * 12 + spinViewM.getSelectedItemPosition() + 1);
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        i.putExtra("result", "0");
        setResult(3, i);
        finish();
    }

}
