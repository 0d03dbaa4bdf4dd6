/*
 * Fragment with a banner ad and three entry points: map, map search and help. Every click first
 * checks two values in the Variables1 application object. A logPais of "0" leads to a prompt to
 * open the profile, and a Pw_temp of "0" leads to a prompt to close the app. Only when both checks
 * pass is the tapped view dispatched by id. The map entries store "1" or "2" with setPrintMapas
 * before starting segundoM, and help starts Pantalla_ayuda with the menu1 and menu2 extras.
 */
package com.example.tomas.memoru;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;

public class FragmentsMapas extends Fragment implements View.OnClickListener {
	// GPS
	private GoogleMap googleMap;
	private EditText et1;
	/**
	 * Sent as the "menu1" and "menu2" extras when help is opened.
	 */
	String menu1 = "FMAP";
	String menu2 = "0";
	private AdView mAdView;
	View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.activity_principal, container, false);
		mAdView = (AdView) rootView.findViewById(R.id.adView1);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// Each map entry has a text, a button and a surrounding layout, all sharing this fragment
		// as listener.
		ImageButton boton_ayuda = (ImageButton) rootView.findViewById(R.id.botonHelp);
		boton_ayuda.setOnClickListener(this);

		TextView text_mapas_link = (TextView) rootView.findViewById(R.id.text_entra_mapas);
		text_mapas_link.setOnClickListener(this);
		ImageButton boton_mapas = (ImageButton) rootView.findViewById(R.id.button_entra_mapas);
		boton_mapas.setOnClickListener(this);
		LinearLayout  lay_mapas = (LinearLayout) rootView.findViewById(R.id.LayFrM_but);
		lay_mapas.setOnClickListener(this);

		TextView text_mapasfind_link = (TextView) rootView.findViewById(R.id.text_entra_mapasFind);
		text_mapasfind_link.setOnClickListener(this);
		ImageButton boton_mapasfind = (ImageButton) rootView.findViewById(R.id.button_entra_mapasFind);
		boton_mapasfind.setOnClickListener(this);
		LinearLayout  lay_mapasfind = (LinearLayout) rootView.findViewById(R.id.LayFrM_butFind);
		lay_mapasfind.setOnClickListener(this);

		return rootView;
	}


	public void onClick(View v) {
		// The application object is cast to Variables1 on every click to read the gating flags.
		Variables1 vari = (Variables1) getActivity().getApplication();
		// Checked before the view id, so even the help button is blocked until a country is set.
		if(vari.getlogPais().equals("0")){
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which){
						case DialogInterface.BUTTON_POSITIVE:
							// Positive opens the profile screen, and negative only closes the
							// dialog.
							Intent nuevaActividad = new Intent(getActivity(), Pantalla_perfil.class);
							startActivity(nuevaActividad);
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							//No button clicked
							break;
					}
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("Antes de ingresar a cualquier módulo debes actualizar tu perfil definiendo tu país de residencia actual.\nMenú --> Perfil")
					.setPositiveButton("Ir a Perfil", dialogClickListener)
					.setNegativeButton("Cancelar", dialogClickListener).show();
		} else if(vari.getPw_temp().equals("0")){
			// Checked only after the country flag. A Pw_temp of "0" blocks every entry, help
			// included.
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which){
						case DialogInterface.BUTTON_POSITIVE:
							getActivity().finish();
							// System.exit ends the whole process, not just this activity, so
							// everything held in Variables1 is gone.
							System.exit(0);
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							//No button clicked
							break;
					}
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Reiniciar Movando");
			builder.setMessage("Se detectó un ingreso desde otro dispositivo.\n\n" +
					"Por seguridad, debes cerrar Movando y volver a ingresar.")
					.setPositiveButton("Cerrar Movando", dialogClickListener)
					.setNegativeButton("Aceptar", dialogClickListener).show();
		} else if (v.getId() == rootView.findViewById(R.id.text_entra_mapas).getId() ||
				v.getId() == rootView.findViewById(R.id.button_entra_mapas).getId() ||
				v.getId() == rootView.findViewById(R.id.LayFrM_but).getId()){
				// Stored before startActivity, so the value is already set when segundoM starts.
				// The search entry below stores "2".
				vari.setPrintMapas("1");

			Intent nuevaActividad2 = new Intent(getActivity(), segundoM.class);
			startActivity(nuevaActividad2);

		} else if (v.getId() == rootView.findViewById(R.id.text_entra_mapasFind).getId() ||
				v.getId() == rootView.findViewById(R.id.button_entra_mapasFind).getId() ||
				v.getId() == rootView.findViewById(R.id.LayFrM_butFind).getId()){
			vari.setPrintMapas("2");

			Intent nuevaActividad2 = new Intent(getActivity(), segundoM.class);
			startActivity(nuevaActividad2);

		} else if (v.getId() == rootView.findViewById(R.id.botonHelp).getId()) {
			// Reached only when both flags pass, like the map entries.
			Intent nuevaActividad = new Intent(getActivity(), Pantalla_ayuda.class);
			nuevaActividad.putExtra("menu1", menu1);
			nuevaActividad.putExtra("menu2", menu2);
			startActivity(nuevaActividad);
		}
	 }
	}
