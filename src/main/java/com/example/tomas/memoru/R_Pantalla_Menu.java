/*
 * Main menu screen where each option is a table row plus an icon, both sharing one click handler
 * that compares the clicked view id to pick the action. Most options start another screen, set a
 * result for the caller through ret and finish, with backup returning code 4 and the others 0.
 * Charts and the social page leave the menu open. The top banner is sized from the display width
 * when the screen is created.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.Toast;

public class R_Pantalla_Menu extends Activity implements
View.OnClickListener {

	static final int READ_BLOCK_SIZE = 100;
	Integer cont1 = 0;
	String comment, trans;
	ImageView bannerSuperior;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.r_pantalla_menu);

		ImageButton button_Facebook = (ImageButton) findViewById(R.id.button_fb);
		button_Facebook.setOnClickListener(this);

		TableRow tableRow2 = (TableRow) findViewById(R.id.tabla_Return);
		tableRow2.setOnClickListener(this);
		ImageButton button_inicio = (ImageButton) findViewById(R.id.button_Return);
		button_inicio.setOnClickListener(this);

		TableRow tableRow3 = (TableRow) findViewById(R.id.tabla_Historial);
		tableRow3.setOnClickListener(this);
		ImageButton button_Historial = (ImageButton) findViewById(R.id.button_Historial);
		button_Historial.setOnClickListener(this);

		TableRow tableRow4 = (TableRow) findViewById(R.id.tabla_NewTareas);
		tableRow4.setOnClickListener(this);
		ImageButton button_NewTareas = (ImageButton) findViewById(R.id.button_NewTareas);
		button_NewTareas.setOnClickListener(this);

		TableRow tableRow5 = (TableRow) findViewById(R.id.tabla_about);
		tableRow5.setOnClickListener(this);
		ImageButton button_Acerca = (ImageButton) findViewById(R.id.button_About);
		button_Acerca.setOnClickListener(this);

		TableRow tabla_salir = (TableRow) findViewById(R.id.tabla_salir);
		tabla_salir.setOnClickListener(this);
		ImageButton button_salir = (ImageButton) findViewById(R.id.button_Salir);
		button_salir.setOnClickListener(this);

		TableRow tableRow6 = (TableRow) findViewById(R.id.tabla_Backup);
		tableRow6.setOnClickListener(this);
		ImageButton button_Backup = (ImageButton) findViewById(R.id.button_Backup);
		button_Backup.setOnClickListener(this);

		TableRow tableRow7 = (TableRow) findViewById(R.id.tabla_Graficos);
		tableRow7.setOnClickListener(this);
		ImageButton button_Graficos = (ImageButton) findViewById(R.id.button_Graficos);
		button_Graficos.setOnClickListener(this);

		TableRow tableRow8 = (TableRow) findViewById(R.id.tabla_config);
		tableRow8.setOnClickListener(this);
		ImageButton button_Config = (ImageButton) findViewById(R.id.button_Config);
		button_Config.setOnClickListener(this);

		// Banner superior start
		bannerSuperior = (ImageView) findViewById(R.id.banner1);
		// The banner spans the full display width with a height of 20 percent of it, so a
		// 1080-pixel-wide display gives 1080 by 216.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		float pixelsAnchura = dm.widthPixels;

		bannerSuperior.getLayoutParams().width = (int) pixelsAnchura;
		bannerSuperior.getLayoutParams().height = (int)(pixelsAnchura*0.20f);
		// Banner superior end

	}

	@Override
	public void onClick(View v) {
		// History is opened without calling ret, so no result extra is set before finishing.
		if (v.getId() == findViewById(R.id.tabla_Historial).getId() || 
				v.getId() == findViewById(R.id.button_Historial).getId() ) {
			Intent intent = new Intent(this,
					R_Pantalla_Historial.class);
			startActivity(intent);
			finish();
		} else if (v.getId() == findViewById(R.id.tabla_Return).getId()
				|| v.getId() == findViewById(R.id.button_Return).getId()) {
			ret("0");
			finish();
		}
		else if (v.getId() == findViewById(R.id.tabla_NewTareas).getId()
				|| v.getId() == findViewById(R.id.button_NewTareas).getId()) {
			Intent tableActivity = new Intent(this,
					R_Pantalla_Actividad.class);
			// Both extras are passed as strings.
			tableActivity.putExtra("trans", "1");

			tableActivity.putExtra("id_lista", "-1");

			// The menu finishes right after the launch, so the form's result is forwarded to the
			// screen that opened the menu.
			startActivity(tableActivity.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
			ret("0");
			finish();
		} else if (v.getId() == findViewById(R.id.tabla_about).getId()
				|| v.getId() == findViewById(R.id.button_About).getId()) {
			Intent intent = new Intent(this,
					R_Pantalla_acercade.class);
			startActivity(intent);
			ret("0");
			finish();
		}
		else if (v.getId() == findViewById(R.id.tabla_Backup).getId()
				|| v.getId() == findViewById(R.id.button_Backup).getId()) {
			Intent intent = new Intent(this,
					R_Pantalla_Backup.class);
			startActivity(intent);
			// Backup is the only option returning 4, so the caller receives 4 here instead of 0.
			ret("4");
			finish();
		}
		else if (v.getId() == findViewById(R.id.tabla_Graficos).getId()
				|| v.getId() == findViewById(R.id.button_Graficos).getId()) {
	
			
			// Charts only show a notice, and the menu stays open.
			Context context = getApplicationContext();

			CharSequence text = "Estará disponible en siguientes versiones.";
			int duration = Toast.LENGTH_LONG;

			Toast toast = Toast.makeText(context.getApplicationContext(),
					text, duration);
			toast.show();
			
		}
		else if (v.getId() == findViewById(R.id.tabla_config).getId()
				|| v.getId() == findViewById(R.id.button_Config).getId()) {
			Intent intent = new Intent(this,
					R_Pantalla_Config.class);
			startActivity(intent);
			ret("0");
			finish();
		}
		else if (v.getId() == findViewById(R.id.button_fb).getId()) {
			
			// Opens the page in an external viewer without finishing, so the menu is still there
			// on return.
			Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( "https://www.facebook.com/ExamplePage/" ) );
        	startActivity( browse );
    
		}
		
		
		else if (v.getId() == findViewById(R.id.tabla_salir).getId()
				|| v.getId() == findViewById(R.id.button_Salir).getId()) {
			 // Brings up the home screen rather than ending other screens of the app, then sets
			 // result 0 and finishes this menu.
			 Intent intent = new Intent(Intent.ACTION_MAIN);
			    intent.addCategory(Intent.CATEGORY_HOME);
			    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(intent);
			ret("0");
			finish();
		}
		
	}

	/**
	 * Sets the result code to the integer value of ret and puts the same string in the result
	 * extra; a non-numeric string throws NumberFormatException. It is called before finish so that
	 * the caller receives the result.
	 */
	public void ret(String ret) {

		Intent intent = new Intent();
		intent.putExtra("result", ret);
		setResult(Integer.parseInt(ret), intent);
	}
	
	@Override
	public void onBackPressed() {
	   // Back returns 0, the same as the return option.
	   ret("0");
	   finish();
	}
}
