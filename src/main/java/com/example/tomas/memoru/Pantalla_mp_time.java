/*
 * Lets the user pick a time of day in 5-minute steps and returns it as a slot number from 1 to 288
 * in the "result" extra with result code 10. The caller passes the current slot in the "horas"
 * extra. onCreate splits it into hour and minute spinner positions, and each spinner change runs
 * printTime, which redraws the 12-hour label and recomputes horas from both positions. OK returns
 * that horas; close and back return "0" with result code 9.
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

public class Pantalla_mp_time extends Activity implements View.OnClickListener{
    String menu1, menu2;
    String trans, horas;
    TextView TextoTime;
    Spinner spinViewH;
    Spinner spinViewM;
    /**
     * Holds the afternoon hour (selHora - 12) while printTime builds the PM label.
     */
    int hora12 =0;
    /**
     * Index i is hour i of the day written in 12-hour form; printTime and the slot formula rely on
     * index equal to hour.
     */
    String[] valuesH = {
            "12 am", "1 am", "2 am", "3 am", "4 am", "5 am", "6 am", "7 am",
            "8 am", "9 am", "10 am", "11 am",
            "12 m", "1 pm", "2 pm", "3 pm", "4 pm", "5 pm", "6 pm", "7 pm",
            "8 pm", "9 pm", "10 pm", "11 pm" };
    /**
     * Index j stands for minute 5*j; the slot formula uses j directly.
     */
    String[] valuesM = {
            "00", "05", "10", "15", "20", "25", "30", "35",
            "40", "45", "50", "55" };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pantalla_mp_time);

        TextoTime = (TextView) findViewById(R.id.TextoTime);

        Intent intent = getIntent();
        trans = intent.getStringExtra("trans");
        horas = intent.getStringExtra("horas");

        findViewById(R.id.botonTimeclose).setOnClickListener(this);
        findViewById(R.id.TextoMenuTimeClose).setOnClickListener(this);

        findViewById(R.id.boton_MP_Time_ok).setOnClickListener(this);
        findViewById(R.id.Texto_MP_Time_ok).setOnClickListener(this);

        spinViewH = (Spinner) findViewById(R.id.listHora);
        ArrayAdapter<String> adapterH = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, valuesH);
        spinViewH.setAdapter(adapterH);

        spinViewM = (Spinner) findViewById(R.id.listMin);
        ArrayAdapter<String> adapterM = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, valuesM);
        spinViewM.setAdapter(adapterM);
        // The spinners open on the slot passed in, so OK without a change returns it.
        spinViewH.setSelection((Integer.parseInt(horas) - 1) / 12);
        // Division and remainder by 12 undo the formula in printTime: slot 100 gives 99/12 = 8 ("8
        // am") and 99%12 = 3 ("15"). horas must parse as an integer.
        spinViewM.setSelection((Integer.parseInt(horas) - 1) % 12);

        spinViewH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                printTime(arg2);
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spinViewM.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // A minute change passes the hour position, not its own, because printTime reads
                // the minute spinner itself.
                printTime(spinViewH.getSelectedItemPosition());
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    @Override
    public void onClick (View v) {
        if (v.getId() == findViewById(R.id.botonTimeclose).getId() || v.getId() == findViewById(R.id.TextoMenuTimeClose).getId() ) {
            Intent data = new Intent();
            data.putExtra("result", "0");
            setResult(9, data);
            finish();
        } else if (v.getId() == findViewById(R.id.boton_MP_Time_ok).getId() || v.getId() == findViewById(R.id.Texto_MP_Time_ok).getId() ) {

            Intent data2 = new Intent();
            // Returns the slot last computed by printTime, or the incoming value if printTime
            // never ran.
            data2.putExtra("result", horas);
            setResult(10, data2);
            finish();
        }
    }

    private void printTime(int selHora) {
        // Hour index 0 shows as 12 AM and 12 as 12 PM; 13 to 23 subtract 12, so 15 with minute
        // index 6 shows "3:30 PM".
        if (selHora ==0) {
            TextoTime.setText("12:"+ spinViewM.getItemAtPosition(spinViewM.getSelectedItemPosition()) + " AM");
        } else if (selHora < 12) {
            TextoTime.setText(selHora + ":"+ spinViewM.getItemAtPosition(spinViewM.getSelectedItemPosition()) + " AM");
        } else if (selHora == 12) {
            TextoTime.setText("12:"+ spinViewM.getItemAtPosition(spinViewM.getSelectedItemPosition()) + " PM");
        } else {
            hora12 = selHora - 12;
            TextoTime.setText(hora12 + ":"+ spinViewM.getItemAtPosition(spinViewM.getSelectedItemPosition()) + " PM");
        }
        // 1-based index of the 5-minute slot within the day
        horas = String.valueOf(selHora*12+spinViewM.getSelectedItemPosition()+1);
    }


    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("result", "0");
        setResult(9, data);
        finish();
    }
}
