/*
 * Shows the history records kept in the app-private file file_tasks_hist.txt and lets the user
 * delete one. onCreate loads the file into task_cargar_hist through cargadatosfile_hist, which
 * also sets the totaltareas flag. dibujalistaHist then builds task_cargar_hist_order, the
 * newest-first list given to the adapter, tagging each record and appending per-group totals. A
 * tap stores the tapped record's first fourteen fields in texto_borrar and opens a confirm dialog.
 * Confirming runs task_eliminar, which rereads the file, drops the first matching line, rewrites
 * the file with printfile and redraws, so texto_borrar must be set before task_eliminar runs.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class R_Pantalla_Historial extends Activity implements
		View.OnClickListener{

	/**
	 * The file is read in chunks of this many chars and the chunks are concatenated, so the value
	 * only changes how many read calls are made.
	 */
	static final int READ_BLOCK_SIZE = 100;
	public static final int NOTIFICATION_ID = 1;
	/**
	 * Raw lines of the history file in file order; cargadatosfile_hist reloads them from disk
	 * before every delete.
	 */
	ArrayList<String> task_cargar_hist = new ArrayList<String>();
	/**
	 * Display list built from task_cargar_hist by dibujalistaHist, newest first, with a marker on
	 * each line and totals on the first line of each group; list positions index into it.
	 */
	ArrayList<String> task_cargar_hist_order = new ArrayList<String>();
	/**
	 * cont1 is a loop counter shared by several methods, each resetting it before use; totaltareas
	 * is 1 when the file held more than five characters, otherwise 0, and it gates the list
	 * building.
	 */
	Integer cont1=0,id_lista=0,totaltareas=0;
	/**
	 * Exact text of the line to delete, rebuilt with a trailing semicolon so that it equals the
	 * stored line.
	 */
	String texto_borrar="";
	ListView listviewTask;
	private AdView mAdView;
	R_ListViewAdapter_Hist adapter;
	NotificationCompat.Builder builder;
	private NotificationManager mNotificationManager;
	private Button btnFullscreenAd;
	View rootView;

	/**
	 * Time labels: index 0 is a prompt and index i from 1 on is (i-1)*5 minutes past midnight in
	 * 12-hour form, for example index 13 is 01:00 am, 289 entries in all.
	 */
	String[] values = new String[] { "Hora...","00:00 am","00:05 am","00:10 am","00:15 am","00:20 am","00:25 am","00:30 am","00:35 am","00:40 am","00:45 am","00:50 am","00:55 am","01:00 am","01:05 am","01:10 am","01:15 am","01:20 am","01:25 am","01:30 am","01:35 am","01:40 am","01:45 am","01:50 am","01:55 am","02:00 am","02:05 am","02:10 am","02:15 am","02:20 am","02:25 am","02:30 am","02:35 am","02:40 am","02:45 am","02:50 am","02:55 am","03:00 am","03:05 am","03:10 am","03:15 am","03:20 am","03:25 am","03:30 am","03:35 am","03:40 am","03:45 am","03:50 am","03:55 am","04:00 am","04:05 am","04:10 am","04:15 am","04:20 am","04:25 am","04:30 am","04:35 am","04:40 am","04:45 am","04:50 am","04:55 am","05:00 am","05:05 am","05:10 am","05:15 am","05:20 am","05:25 am","05:30 am","05:35 am","05:40 am","05:45 am","05:50 am","05:55 am","06:00 am","06:05 am","06:10 am","06:15 am","06:20 am","06:25 am","06:30 am","06:35 am","06:40 am","06:45 am","06:50 am","06:55 am","07:00 am","07:05 am","07:10 am","07:15 am","07:20 am","07:25 am","07:30 am","07:35 am","07:40 am","07:45 am","07:50 am","07:55 am","08:00 am","08:05 am","08:10 am","08:15 am","08:20 am","08:25 am","08:30 am","08:35 am","08:40 am","08:45 am","08:50 am","08:55 am","09:00 am","09:05 am","09:10 am","09:15 am","09:20 am","09:25 am","09:30 am","09:35 am","09:40 am","09:45 am","09:50 am","09:55 am","10:00 am","10:05 am","10:10 am","10:15 am","10:20 am","10:25 am","10:30 am","10:35 am","10:40 am","10:45 am","10:50 am","10:55 am","11:00 am","11:05 am","11:10 am","11:15 am","11:20 am","11:25 am","11:30 am","11:35 am","11:40 am","11:45 am","11:50 am","11:55 am","12:00 pm","12:05 pm","12:10 pm","12:15 pm","12:20 pm","12:25 pm","12:30 pm","12:35 pm","12:40 pm","12:45 pm","12:50 pm","12:55 pm","01:00 pm","01:05 pm","01:10 pm","01:15 pm","01:20 pm","01:25 pm","01:30 pm","01:35 pm","01:40 pm","01:45 pm","01:50 pm","01:55 pm","02:00 pm","02:05 pm","02:10 pm","02:15 pm","02:20 pm","02:25 pm","02:30 pm","02:35 pm","02:40 pm","02:45 pm","02:50 pm","02:55 pm","03:00 pm","03:05 pm","03:10 pm","03:15 pm","03:20 pm","03:25 pm","03:30 pm","03:35 pm","03:40 pm","03:45 pm","03:50 pm","03:55 pm","04:00 pm","04:05 pm","04:10 pm","04:15 pm","04:20 pm","04:25 pm","04:30 pm","04:35 pm","04:40 pm","04:45 pm","04:50 pm","04:55 pm","05:00 pm","05:05 pm","05:10 pm","05:15 pm","05:20 pm","05:25 pm","05:30 pm","05:35 pm","05:40 pm","05:45 pm","05:50 pm","05:55 pm","06:00 pm","06:05 pm","06:10 pm","06:15 pm","06:20 pm","06:25 pm","06:30 pm","06:35 pm","06:40 pm","06:45 pm","06:50 pm","06:55 pm","07:00 pm","07:05 pm","07:10 pm","07:15 pm","07:20 pm","07:25 pm","07:30 pm","07:35 pm","07:40 pm","07:45 pm","07:50 pm","07:55 pm","08:00 pm","08:05 pm","08:10 pm","08:15 pm","08:20 pm","08:25 pm","08:30 pm","08:35 pm","08:40 pm","08:45 pm","08:50 pm","08:55 pm","09:00 pm","09:05 pm","09:10 pm","09:15 pm","09:20 pm","09:25 pm","09:30 pm","09:35 pm","09:40 pm","09:45 pm","09:50 pm","09:55 pm","10:00 pm","10:05 pm","10:10 pm","10:15 pm","10:20 pm","10:25 pm","10:30 pm","10:35 pm","10:40 pm","10:45 pm","10:50 pm","10:55 pm","11:00 pm","11:05 pm","11:10 pm","11:15 pm","11:20 pm","11:25 pm","11:30 pm","11:35 pm","11:40 pm","11:45 pm","11:50 pm","11:55 pm"};



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.r_pantalla_historial);

		// Create an ad.
		mAdView = (AdView) findViewById(R.id.adView1);

		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// MUESTRA LA PUBLICIDAD.

		// Start loading the ad in the background.
		mAdView.loadAd(adRequest);
		
		findViewById(R.id.boton_Hist_Cancelar).setOnClickListener(this);
		findViewById(R.id.TextoMenu_Hist_Cancelar).setOnClickListener(this);
		
		listviewTask = (ListView) findViewById(R.id.listView_Hist_tareas);

		// Loading must come before drawing because dibujalistaHist reads totaltareas and
		// task_cargar_hist.
		cargadatosfile_hist();

		dibujalistaHist();
	}

	/**
	 * Rebuilds task_cargar_hist_order in three passes and rebinds the adapter and the list
	 * listeners; records are grouped by the first two dash-separated parts of field 3.
	 */
	private void dibujalistaHist() {
		String[] task_divide,task_divide_head;
		String texto1="";
		ArrayList<String> id_Tareas = new ArrayList<String>();
		ArrayList<Float> valor_F_Pendientes = new ArrayList<Float>();
		ArrayList<Float> valor_F_Realizadas = new ArrayList<Float>();

		// Holds every group key seen so far, each followed by a semicolon; the leading semicolon
		// means a found key always has an index above 0, so indexOf > 0 tests membership.
		String auxTest=";";
		Integer AuxInt=0;


		id_Tareas.clear();
		valor_F_Pendientes.clear();
		valor_F_Realizadas.clear();


		task_cargar_hist_order.clear();


		// With no stored records the passes are skipped and the adapter gets an empty list.
		if (totaltareas==1){

			cont1=0;

			while(cont1<task_cargar_hist.size()){
				// Walks from the last line to the first, so the newest record of each group is met
				// first and is the one tagged O, while older ones get O1.
				task_divide=task_cargar_hist.get(task_cargar_hist.size()-cont1-1).split(";");
				task_divide_head = task_divide[3].split("-");

				if (auxTest.indexOf(task_divide_head[0]+"-"+task_divide_head[1])>0){
					// A stored line ends with a semicolon, so appending ;O; leaves field 14 empty
					// and makes the marker field 15: 'a;...;n;' splits into fields 0-13, '' and
					// 'O'. The ampersand separates records in texto1.
					texto1 +=task_cargar_hist.get(task_cargar_hist.size()-cont1-1)+ ";O1;&";

				}else{

					id_Tareas.add(task_divide_head[0]+"-"+task_divide_head[1]);
					valor_F_Pendientes.add(0.000f);
					valor_F_Realizadas.add(0.000f);
					auxTest +=task_divide_head[0]+"-"+task_divide_head[1]+";";

					texto1 +=task_cargar_hist.get(task_cargar_hist.size()-cont1-1)+ ";O;&";
				}


				cont1++;
			}

			// The trailing ampersand leaves an empty last piece, which split drops.
			String[] lista = texto1.split("&");

			cont1=0;

			///  TIENE LA VARIABLE "lista" LA LISTA DE TODAS LAS TAREAS ELIMINADAS ORDENADAS POR FECHAS.


			while(cont1<lista.length){
				task_cargar_hist_order.add(lista[cont1]);

				task_divide=lista[cont1].split(";");


				// Only records whose field 2 parses as a non-negative number add to the totals; a
				// non-numeric field 2 throws NumberFormatException.
				if(Float.valueOf(task_divide[2])>=0){
					task_divide_head = task_divide[3].split("-");


					for(AuxInt=0;AuxInt<id_Tareas.size();AuxInt++){
						if ((task_divide_head[0]+"-"+task_divide_head[1])
								.equals(id_Tareas.get(AuxInt))){

							// A field 6 equal to P adds to the group's pending total; any other
							// value adds to its done total.
							if(task_divide[6].equals("P")){
								valor_F_Pendientes.set(AuxInt,valor_F_Pendientes.get(AuxInt)+Float.valueOf(task_divide[2]) );
							}else{
								valor_F_Realizadas.set(AuxInt, valor_F_Realizadas.get(AuxInt) +Float.valueOf(task_divide[2]) );
							}


							// Setting the index to the size ends the for loop once the group is
							// found.
							AuxInt=id_Tareas.size();
						}
					}
				}


				cont1++;
			}

			// Nueva inserción.
			cont1=0;

			while(cont1<task_cargar_hist_order.size()){
				task_divide=task_cargar_hist_order.get(cont1).split(";");

				// Only the O-tagged head of each group gets the totals, appended as 'pending
				// done': sums of 2.0 and 1.5 give '...;O;2.0 1.5', with the totals as field 16.
				if (task_divide[15].equals("O")){
					task_divide_head = task_divide[3].split("-");

					for(AuxInt=0;AuxInt<id_Tareas.size();AuxInt++){
						if ((task_divide_head[0]+"-"+task_divide_head[1])
								.equals(id_Tareas.get(AuxInt))){



							task_cargar_hist_order.set(cont1,task_cargar_hist_order.get(cont1)+valor_F_Pendientes.get(AuxInt)+" "+valor_F_Realizadas.get(AuxInt));




							AuxInt=id_Tareas.size();
						}
					}
				}
				cont1++;

			}
			// fin Nueva inserción.
		}

		adapter = new R_ListViewAdapter_Hist(R_Pantalla_Historial.this, task_cargar_hist_order);
		listviewTask.setAdapter(adapter);

		listviewTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Rebuilds fields 0 to 13 with a trailing semicolon, which drops the appended
				// marker and totals so the text matches the stored line for task_eliminar; field 0
				// must parse as an integer.
				String[] campos = task_cargar_hist_order.get(position).split(";");

				texto_borrar =campos[0]+";"+campos[1]+";"+campos[2]+";"+campos[3]+";"+campos[4]+";"+campos[5]+";"+campos[6]+";"+campos[7]+";"+campos[8]+";"+campos[9]+";"+campos[10]+";"+campos[11]+";"+campos[12]+";"+campos[13]+";";
				id_lista=Integer.valueOf(campos[0]);
				msg1();

			}

		});

		listviewTask.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id)
			{
				Context context = getApplicationContext();

				CharSequence text = "Sólo debe dar clic en opción " + position;
				int duration = Toast.LENGTH_SHORT;

				Toast toast = Toast.makeText(context.getApplicationContext(),
						text, duration);
				toast.show();
				// Returning false reports the long press as not consumed.
				return false;
			}
		});

		listviewTask.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops the parent view from taking over the gesture so the list keeps its own
				// scrolling; returning false leaves normal list handling in place.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

	}

	private void cargadatosfile_hist() {
		try {
			task_cargar_hist.clear();
			// A missing file throws FileNotFoundException, an IOException, which is handled below
			// in the same way as an empty history.
			FileInputStream fIn = openFileInput("file_tasks_hist.txt");
			InputStreamReader isr = new InputStreamReader(fIn);
			char[] inputBuffer = new char[READ_BLOCK_SIZE];
			String data = "";

			int charRead;
			while ((charRead = isr.read(inputBuffer)) > 0) {
				String readString = String.copyValueOf(inputBuffer, 0, charRead);
				data += readString;
				inputBuffer = new char[READ_BLOCK_SIZE];
			}
			// Splitting on newline drops the empty piece after the final newline, so a file
			// written by printfile gives one entry per record.
			String[] task_divide = data.split("\n");

			// Content of five characters or fewer counts as no records.
			if (data.length()>5){

				for(Integer puntero2=0;puntero2<task_divide.length;puntero2++){
					task_cargar_hist.add(task_divide[puntero2]);
				}
				totaltareas=1;
			}else{
				Toast.makeText(getApplicationContext(), "No hay tareas almacenadas historicas.",Toast.LENGTH_LONG).show();
				totaltareas=0;
			}

			isr.close();
		} catch (IOException ioe) {
			Toast.makeText(getApplicationContext(), "No hay tareas almacenadas historicas.",Toast.LENGTH_LONG).show();
			totaltareas=0;
			ioe.printStackTrace();
		}
	}

	/**
	 * Deletes the line equal to texto_borrar from the file and redraws. It reads the file again
	 * first, so the removal works on the current file content and not on the displayed list.
	 */
	private void task_eliminar() {

		cargadatosfile_hist();


		if(task_cargar_hist.isEmpty()){
			totaltareas=0;
		}else{
			cont1=0;

			while (cont1<task_cargar_hist.size()){
				if(task_cargar_hist.get(cont1).equals(texto_borrar)){
					// The index expression equals cont1. Only the first equal line is removed and
					// the loop then ends, so duplicate lines stay.
					task_cargar_hist.remove(task_cargar_hist.size()-task_cargar_hist.size()+cont1);
					cont1=task_cargar_hist.size();
				}
				cont1++;
			}
			if(task_cargar_hist.isEmpty()){
				totaltareas=0;
			}else{

				totaltareas=1;
			}

			// Skipped when the file held no lines, so nothing is written then.
			printfile();
		}
		dibujalistaHist();

	}

	/**
	 * Overwrites the file with task_cargar_hist, one record per newline-terminated line;
	 * MODE_PRIVATE replaces the old content, so an empty list leaves an empty file.
	 */
	private void printfile() {
		cont1=0;
		try {
			FileOutputStream fOut = openFileOutput("file_tasks_hist.txt",MODE_PRIVATE);
			OutputStreamWriter osw = new OutputStreamWriter(fOut);

			if(task_cargar_hist.isEmpty()){
				Toast.makeText(getApplicationContext(), "Empty.",Toast.LENGTH_LONG).show();
			}else{
				while (cont1<task_cargar_hist.size()){
					osw.write(task_cargar_hist.get(cont1)+"\n");

					cont1++;

				}
			}

			osw.write("");
			osw.flush();
			osw.close();

		} catch (IOException ioe) {
			ioe.printStackTrace();

		}
	}

	/**
	 * Custom dialog from the r_pantalla_historial_msg layout. Both delete controls dismiss it and
	 * call task_eliminar, which relies on the texto_borrar set by the tap; both cancel controls
	 * only dismiss it.
	 */
	private void msg1() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		final View prompts = layoutInflater.inflate(R.layout.r_pantalla_historial_msg, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		final AlertDialog alertD = alertDialogBuilder.create();

		ImageButton boton_btn_Msg_Cancelar = (ImageButton) prompts.findViewById(R.id.boton_Hist_Cancelar);
		final TextView boton_txt_Msg_Cancelar= (TextView) prompts.findViewById(R.id.TextoMenu_Hist_Cancelar);

		final ImageButton boton_btn_Msg_Borrar = (ImageButton) prompts.findViewById(R.id.boton_Hist_Borrar);
		final TextView boton_txt_Msg_Borrar= (TextView) prompts.findViewById(R.id.TextoMenu_Hist_Borrar);

		boton_btn_Msg_Borrar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertD.dismiss();
				task_eliminar();
			}
		});
		boton_txt_Msg_Borrar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertD.dismiss();
				task_eliminar();
			}
		});

		boton_btn_Msg_Cancelar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertD.dismiss();
			}
		});
		boton_txt_Msg_Cancelar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertD.dismiss();
			}
		});
		alertD.setView(prompts);
		alertD.show();
	}

	/**
	 * Delete path for a view whose content description holds a record: it fills texto_borrar from
	 * the first fourteen fields and asks for confirmation, and No resets id_lista.
	 */
	public void myClickHandler(View target) {


		String[] task_divide = target.getContentDescription().toString().split(";");

		texto_borrar =task_divide[0]+";"+task_divide[1]+";"+task_divide[2]+";"+task_divide[3]+";"+task_divide[4]+";"+task_divide[5]+";"+task_divide[6]+";"+task_divide[7]+";"+task_divide[8]+";"+task_divide[9]+";"+task_divide[10]+";"+task_divide[11]+";"+task_divide[12]+";"+task_divide[13]+";";
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which){
					case DialogInterface.BUTTON_POSITIVE:
						task_eliminar();
						break;

					case DialogInterface.BUTTON_NEGATIVE:
						id_lista=0;
						break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Confirma que desea eliminar esta tarea?").setPositiveButton("Si", dialogClickListener)
				.setNegativeButton("No", dialogClickListener).show();

	}


	@Override
	public void onClick(View v) {

		// The cancel image and its text label both close the screen.
		if (v.getId() == findViewById(R.id.boton_Hist_Cancelar).getId() || 
				v.getId() == findViewById(R.id.TextoMenu_Hist_Cancelar).getId()) {
			finish();
		}
	}
}
