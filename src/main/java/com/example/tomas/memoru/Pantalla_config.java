/*
 * Lets the user set two distances with seek bars and a text size with a radio group, then saves
 * them both to a private file and to the shared `Variables1` application object. `onCreate` first
 * checks the shared id. If it is "-1", it sets RW to "2", starts `ReadWriteVariables` and then
 * `Main`, and finishes without wiring any views. Otherwise each bar starts at its shared step
 * value, and its label shows that step converted to metres. Save writes the file, updates the
 * shared object and returns result code 99 with "result" = "0". Close returns the same result
 * without saving.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class Pantalla_config extends Activity implements View.OnClickListener {

	private SeekBar	seekBar_D1, seekBar_D2;
	private TextView campo_D1, campo_D2; 
	private RadioGroup tam_texto;

	EditText  campo_CorrFb;
	String texto_config1 = "";
	static final int READ_BLOCK_SIZE = 100;
	String [] arrayCodPais;

	String menu1="CFG", menu2="0"; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pantalla_config);

		final Variables1 comparteVariables = (Variables1) getApplicationContext();

		// Inicia variable, previene uso inadecuado de la App
		if (comparteVariables.getId().equals("-1")) {
			comparteVariables.setRW("2");
			Intent intent = new Intent(this, ReadWriteVariables.class);
			startActivity(intent);
			intent = new Intent(this, Main.class);
			startActivity(intent);
			finish();
		} else {

			ImageButton ib = (ImageButton) findViewById(R.id.botonHelp);
			ib.setOnClickListener(this);

			seekBar_D1 = (SeekBar) findViewById(R.id.seekBar_conf_NumDistCortas);
			campo_D1 = (TextView) findViewById(R.id.text_conf_NumDistCortas);

			seekBar_D2 = (SeekBar) findViewById(R.id.seekBar_conf_NumDistLargas);
			campo_D2 = (TextView) findViewById(R.id.text_conf_NumDistLargas);

			tam_texto = (RadioGroup) findViewById(R.id.radioGroup);

			seekBar_D1.setProgress(comparteVariables.getD1());
			// A short-distance step maps to 200 + 50 metres per step, so progress 4 shows "400
			// mts". The listener below must use the same formula, or the label will jump on the
			// first drag.
			int result1 = 200 + ( seekBar_D1.getProgress() * 50 );
			campo_D1.setText(result1 + " mts" );

			seekBar_D2.setProgress(comparteVariables.getD2());
			// A long-distance step maps to 500 + 100 metres per step, so progress 3 shows "800
			// mts".
			int result2 = 500 + ( seekBar_D2.getProgress() * 100 );
			campo_D2.setText(result2 + " mts" );

			findViewById(R.id.botonConfclose).setOnClickListener(this);
			findViewById(R.id.TextoMenuConfClose).setOnClickListener(this);

			findViewById(R.id.botonConfguardar).setOnClickListener(this);
			findViewById(R.id.TextoMenuConfSave).setOnClickListener(this);

			// These listeners only keep the labels in step while the user drags. Nothing is stored
			// until Save is pressed.
			seekBar_D1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				int progress = 0;

				public void onProgressChanged(SeekBar seekBar,
						int progresValue, boolean fromUser) {
					progress = 200 + ( progresValue * 50 );
					campo_D1.setText(progress + " mts" );
				}  

				public void onStartTrackingTouch(SeekBar seekBar) {}  

				public void onStopTrackingTouch(SeekBar seekBar) {}
			});
			seekBar_D2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				int progress = 0;

				public void onProgressChanged(SeekBar seekBar,
						int progresValue, boolean fromUser) {
					progress = 500 + ( progresValue * 100 );
					campo_D2.setText(progress + " mts" );
				}  

				public void onStartTrackingTouch(SeekBar seekBar) {}

				public void onStopTrackingTouch(SeekBar seekBar) {}
			});
		}  
	}  

	public void onClick(View v) {

		if(v.getId() == findViewById(R.id.botonConfclose).getId() 
				|| v.getId() == findViewById(R.id.TextoMenuConfClose).getId()  ){	
			Intent intent;
			intent= new Intent();
			intent.putExtra("result", "0");
			setResult(99, intent);	
			finish();
		} 
		else if(v.getId() == findViewById(R.id.botonConfguardar).getId()
				|| v.getId() == findViewById(R.id.TextoMenuConfSave).getId() ){
			try {
				// MODE_PRIVATE replaces any earlier content, so the file always holds just the
				// latest three values.
				FileOutputStream fOut = openFileOutput("Mvnd_config.txt", Context.MODE_PRIVATE);
				OutputStreamWriter osw = new OutputStreamWriter(fOut); 

				// Guarda valores pantalla 
				int selectedId = tam_texto.getCheckedRadioButtonId();
				View radioButton = tam_texto.findViewById(selectedId);
				// The stored value is the checked button's position among the group's children,
				// not its generated view id.
				int idx = tam_texto.indexOfChild(radioButton);

				// Produces space-separated values in a fixed order (short step, long step,
				// text-size index), for example "4 3 1". Whatever reads the file relies on
				// positions 0, 1 and 2.
				texto_config1 = String.valueOf( seekBar_D1.getProgress() ) + " "   // 0
								+ String.valueOf( seekBar_D2.getProgress() ) + " "  // 1
								+ idx ;                                             // 2
				
				osw.write( texto_config1 );
				osw.flush();
				osw.close();

				//comparte variable
				final Variables1 comparteVariables = (Variables1) getApplicationContext();
				// The shared object receives raw seek-bar steps, not metres, matching what the
				// file holds.
				comparteVariables.setD1(seekBar_D1.getProgress());
				comparteVariables.setD2(seekBar_D2.getProgress());
				comparteVariables.settext_size(idx);

				Toast toast1 = 
						Toast.makeText(getBaseContext(),
								"Configuración Almacenada", Toast.LENGTH_SHORT);
				toast1.show();

				Intent intent; 
				intent= new Intent();
				intent.putExtra("result", "0");
				setResult(99, intent);	
				finish();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		else if(v.getId() == findViewById(R.id.botonHelp).getId()){	
			// Passes the fixed menu1/menu2 codes as extras to the help screen.
			Intent intent0 = new Intent(this, Pantalla_ayuda.class);
			intent0.putExtra("menu1",menu1);
			intent0.putExtra("menu2",menu2);					
			startActivity(intent0);
		} 

	}  
}
