/*
 * Shows an account summary and a scrollable list of commissions, and offers a payment link.
 * `onCreate` uses the same guard as the settings screen: when the shared id is "-1" it sets RW to
 * "2", starts `ReadWriteVariables` and `Main`, and finishes. Otherwise it starts `Formu_mapas` for
 * result with request 80 and the text "80;<id> <pw_temp>;IP". `onActivityResult` then handles the
 * reply. "VAL_pw" raises a re-login dialog. A reply with code 80 whose first "&" segment is "80"
 * fills the summary and builds the list. Any other reply is shown as a toast. `opcion` remembers
 * which of two layouts is visible, so the List button can toggle between them.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

@SuppressWarnings("unused")
public class Pantalla_cuentas extends Activity  implements View.OnClickListener {


	String idUsuario="";
	ListViewAdapter_Cuen adapter; 
	ListView listviewCuen;
	String id_pago = "";
	String  trans, ruta_img = "";
	/**
	 * `opcion` starts at 0, so the List button does nothing until a reply containing list rows
	 * sets it to 99.
	 */
	Integer cont1=0, opcion=0;

	ArrayList<String> cuen_cargar = new ArrayList<String>();
	
	String menu1="CUE", menu2="0";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.pantalla_cuentas);

		final Variables1 comparteVariables = (Variables1) getApplicationContext();

		// Inicia variable, previene uso inadecuado de la App
		if (comparteVariables.getId().equals("-1")) {
			comparteVariables.setRW("2");
			Intent intent = new Intent(this, ReadWriteVariables.class);
			startActivity(intent);
			intent = new Intent(this, Main.class);
			startActivity(intent);
			finish();//  finish the Activity 
		} else {

			listviewCuen = (ListView) findViewById (R.id.listView_cuentas);

			ImageButton ib = (ImageButton) findViewById(R.id.botonHelp);
			ib.setOnClickListener(this);


			findViewById(R.id.botonclose).setOnClickListener(this);
			findViewById(R.id.TextoMenuCuenClose).setOnClickListener(this);
			findViewById(R.id.boton_Cuen_List).setOnClickListener(this);
			findViewById(R.id.Texto_Cuen_List).setOnClickListener(this);
			findViewById(R.id.boton_Cuen_pagar).setOnClickListener(this);
			findViewById(R.id.Texto_Cuen_pagar).setOnClickListener(this);

			Intent intent2 = new Intent(this, Formu_mapas.class);
			intent2.putExtra("trans", "80;" + comparteVariables.getId() + " " 
					+ comparteVariables.getPw_temp()+ ";IP"); 
			startActivityForResult(intent2, 80);

			listviewCuen.setOnTouchListener(new View.OnTouchListener() {   
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Stops the parent from taking over touches, so the list can scroll inside a
					// scrolling container. Returning false still lets the list handle the event
					// itself.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}   
			}); 
		}

	}  

	public void onClick(View v) {
		
		

		final Variables1 comparteVariables = (Variables1) getApplicationContext();
		
		if(v.getId() == findViewById(R.id.botonclose).getId() 
				|| v.getId() == findViewById(R.id.TextoMenuCuenClose).getId()  ) {
			finish();//finishing activity
		} else if(v.getId() == findViewById(R.id.boton_Cuen_List).getId() 
				|| v.getId() == findViewById(R.id.Texto_Cuen_List).getId() ){
			// Toggles between the two layouts, using `opcion` as the current state.
			if (opcion == 99) {
				actinactCampos(1);
			} else if(opcion == 1) {
				actinactCampos(99);
			}
			
		} else if(v.getId() == findViewById(R.id.boton_Cuen_pagar).getId()
				|| v.getId() == findViewById(R.id.Texto_Cuen_pagar).getId() ){

			// `id_pago` is only set from summary field 1. A value of three or more characters
			// enables the payment link; shorter values show the low-balance dialog instead.
			if ( id_pago.length() > 2 ) {

				// For example, id "12" and id_pago "345" give base + "pay/?tr=12-345". The link is
				// opened by whichever app handles ACTION_VIEW.
				String url = comparteVariables.getURL_base() + "pay/?tr="
						+ comparteVariables.getId() + "-" + id_pago ;

				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			} else {

				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The positive button only dismisses the dialog.
						switch (which){
						case DialogInterface.BUTTON_POSITIVE:
							break;}
					}};

					AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
					dialogo.setMessage("Tu saldo aún es bajo, no requieres pagar en este momento." +
							"\n\nEl botón se activará cuando se acumule un saldo mayor.")
							.setPositiveButton("Aceptar", dialogClickListener)
							.show();
			}
		} else if(v.getId() == findViewById(R.id.botonHelp).getId()){	
			Intent intent = new Intent(this, Pantalla_ayuda.class);
			intent.putExtra("menu1",menu1);
			intent.putExtra("menu2",menu2);					
			startActivity(intent);
		}
	}  

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		String[] campos ;

		TextView Texto_Cuen_Valor = (TextView) findViewById(R.id.Texto_Cuen_Valor) ;
		TextView Texto_Cuen_FechaLim = (TextView) findViewById(R.id.Texto_Cuen_FechaLim) ;
		TextView Texto_Cuen_FechaLast = (TextView) findViewById(R.id.Texto_Cuen_FechaLast) ;
		TextView Texto_Cuen_ValorLast = (TextView) findViewById(R.id.Texto_Cuen_ValorLast) ;
		TextView Texto_Cuen_PuntosDisp = (TextView) findViewById(R.id.Texto_Cuen_PuntosDisp) ;
		TextView Texto_Cuen_PuntosAll = (TextView) findViewById(R.id.Texto_Cuen_PuntosAll) ;
		
		super.onActivityResult(requestCode, resultCode, data);
		// This is checked before the result code, so a "VAL_pw" reply is handled whatever code it
		// comes with.
		if (data.getStringExtra("result").equals("VAL_pw")) {
			final Variables1 comparteVariables = (Variables1) getApplicationContext();
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which){
					if(which==DialogInterface.BUTTON_POSITIVE) {

						// Only "Cerrar Ventana" clears pw_temp to "0" and closes the screen.
						// "Aceptar" just dismisses the dialog.
						comparteVariables.setPw_temp("0");

						finish();
					}  
				}
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Reiniciar Movando");

			builder.setMessage("Se detectó un ingreso desde otro dispositivo." +
					"\n\nPor seguridad, debes cerrar Movando y volver a ingresar.")
					.setPositiveButton("Cerrar Ventana", dialogClickListener)
					.setNegativeButton("Aceptar", dialogClickListener).show();

		}  else if(resultCode == 80 && data.getStringExtra("result").length() > 1) {
			// The reply is split on "&". Segment 0 is "80", segment 1 is the summary with
			// ";"-separated fields, and segments 2 onward are list rows.
			String[] trans_array = data.getStringExtra("result").split("&");
			int MaxP = 0;

			if (trans_array[0].equals("80")){
				//  0    1       2      3      4     5
				campos = trans_array[1].split(";");		
				// A value such as "12.345" is shown with one decimal, "12.3", using the default
				// locale's separator. A value without a dot is shown as received.
				if (campos[0].indexOf(".") > 0) {
					campos[0] = String.format("%.1f", Float.valueOf(campos[0])) ;
				}
				Texto_Cuen_Valor.setText("$"+ campos[0]) ;
				id_pago = campos[1];

				// A due date longer than five characters is displayed; anything shorter is treated
				// as a low balance with nothing to pay yet.
				if (campos[2].length() > 5) {
					Texto_Cuen_FechaLim.setText("Pague antes de:\n" + campos[2]);
				} else {
					Texto_Cuen_FechaLim.setText("Saldo bajo\nAún no debes pagar");
				}
				Texto_Cuen_FechaLast.setText("Fecha: "+ campos[3] + " (AAAA/MM/DD)") ;
				Texto_Cuen_ValorLast.setText("Valor: $"+ campos[4]) ;

				// Field 6 is the available points and field 5 is the total earned, so the display
				// order differs from the field order.
				Texto_Cuen_PuntosDisp.setText("Puntos Disponibles: "+ campos[6]) ;
				Texto_Cuen_PuntosAll.setText("Puntos Totales Obtenidos: "+ campos[5]) ;
				
				if (trans_array.length > 2 ) {

					String trans1 = "";
					cont1=2;
					while (cont1 < trans_array.length) {
						// Each row needs at least 12 ";" fields. A row whose field 11 exceeds
						// every earlier row's gets that value appended; otherwise it gets ";0".
						// For example, values 5, 3, 8 append ";5", ";0", ";8", marking each new
						// running maximum.
						if (Integer.valueOf(trans_array[cont1].split(";")[11]) > MaxP ) {
							trans_array[cont1] = trans_array[cont1] + ";"  + trans_array[cont1].split(";")[11];
							MaxP = Integer.valueOf(trans_array[cont1].split(";")[11]);
						} else {
							trans_array[cont1] = trans_array[cont1] + ";0";
						}
						if (cont1 < trans_array.length - 1) {
							trans1 = trans1 + trans_array[cont1] + "&";
						} else {
							trans1 = trans1 + trans_array[cont1];
						}
						cont1 ++;
					}
					
					// Rejoins and re-splits only the rows from segment 2 onward, so the list
					// excludes the "80" marker and the summary.
					trans_array = trans1.split("&");

					// carga la lista de comisiones
					this.cuen_cargar = new ArrayList<String>(Arrays.asList(trans_array));

					dibujalista1();
					
					// Sets `opcion` to 99 and shows layCuen1_2, which activates the List toggle
					// once rows exist.
					actinactCampos(99);

				}
			} else {
				Toast.makeText(getApplicationContext(),  data.getStringExtra("result") , Toast.LENGTH_LONG).show();
			} 
		}
	}
	
	private void dibujalista1() {
		// A new adapter is built on every load, replacing the previous list contents.
		adapter = new ListViewAdapter_Cuen(this, cuen_cargar);
		this.listviewCuen.setAdapter(adapter);


		this.listviewCuen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		this.listviewCuen.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				// A long press only shows the row position. Returning false leaves the event
				// unconsumed.
				Toast.makeText(getApplicationContext(), "Sólo debe dar clic en opción " + position, Toast.LENGTH_SHORT).show();

				return false;
			}
		});
		// Capturar movimientos táctiles
		this.listviewCuen.setOnTouchListener(new View.OnTouchListener() {   
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}   
		}); 
	} 
	
	/**
	 * op1 = 1 shows layCuen2 and hides layCuen1_2; op1 = 99 does the reverse. Any other value
	 * changes nothing, and `opcion` records the state just applied.
	 */
	private void actinactCampos(int op1) {	
		
		LinearLayout layCuen1_2 = (LinearLayout) findViewById(R.id.layCuen1_2);	
		LinearLayout layCuen2 = (LinearLayout) findViewById(R.id.layCuen2);	
		ImageButton boton_Cuen_List = (ImageButton) findViewById(R.id.boton_Cuen_List);
		TextView Texto_Cuen_List = (TextView) findViewById(R.id.Texto_Cuen_List);
			if (op1 == 1) {	
				layCuen1_2.setVisibility(View.GONE);
				layCuen2.setVisibility(View.VISIBLE);
				Texto_Cuen_List.setText("Oculta\nComisiones");
				opcion = 1;
			} else if (op1 == 99) {	
				layCuen1_2.setVisibility(View.VISIBLE);
				layCuen2.setVisibility(View.GONE);	
				Texto_Cuen_List.setText("Lista\nComisiones");
				opcion = 99;
			}
		}
}
