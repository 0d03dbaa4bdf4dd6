/*
 * Shows a menu screen whose table rows and icon buttons each open another screen, with an ad
 * banner and a top image sized to the display width. onCreateView inflates the layout, loads the
 * ad and registers this fragment as the click listener of every row and its matching button.
 * onClick then picks an action by comparing view ids. Profile, logout, about and exit always work.
 * Every other entry first passes two checks on values held in the Variables1 application object.
 * Logout resets the stored id, overwrites the login file through limpia_file and returns to Login.
 */
package com.example.tomas.memoru;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableRow;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Acts as its own click listener, so one onClick handles every menu entry. onCreateView must have
 * set rootView before any click arrives, because onClick resolves each id through it.
 */
public class FragmentsMas extends Fragment implements View.OnClickListener {

    /**
     * Kept after inflation so onClick can look up the ids of the rows and buttons it compares
     * against.
     */
    View rootView;
    /**
     * Top image whose layout size is set from the screen width at the end of onCreateView.
     */
    ImageView bannerSuperior;
    float MAX_IMAGE_SIZE = 3 * 625f;
    /**
     * Receives a fresh ad request each time the view is created.
     */
    private AdView mAdView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fm_mas, container, false);

        mAdView = (AdView) rootView.findViewById(R.id.adView1);
        // Default request built with no extra targeting or test-device settings.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // Each entry registers both its TableRow and its ImageButton, so a tap on either reaches
        // onClick, which tests both ids per branch. A new entry needs a registration here and a
        // matching branch in onClick.
        TableRow tablap_maps = (TableRow) rootView.findViewById(R.id.tabla_maps);
        tablap_maps.setOnClickListener(this);
        ImageButton bmap = (ImageButton) rootView.findViewById(R.id.button_Maps);
        bmap.setOnClickListener(this);

        TableRow tablap_mapsfind = (TableRow) rootView.findViewById(R.id.tabla_mapsfind);
        tablap_mapsfind.setOnClickListener(this);
        ImageButton bmapfind = (ImageButton) rootView.findViewById(R.id.button_Mapsfind);
        bmapfind.setOnClickListener(this);

        TableRow tablap1 = (TableRow) rootView.findViewById(R.id.tabla1);
        tablap1.setOnClickListener(this);
        ImageButton bperfil = (ImageButton) rootView.findViewById(R.id.button_Perfil);
        bperfil.setOnClickListener(this);

        TableRow tablap2 = (TableRow) rootView.findViewById(R.id.tabla2);
        tablap2.setOnClickListener(this);
        ImageButton bvehiculos = (ImageButton) rootView.findViewById(R.id.button_Autos);
        bvehiculos.setOnClickListener(this);

        TableRow tablap3 = (TableRow) rootView.findViewById(R.id.tabla3);
        tablap3.setOnClickListener(this);
        ImageButton bfavoritos = (ImageButton) rootView.findViewById(R.id.button_Favoritos);
        bfavoritos.setOnClickListener(this);

        TableRow tablap4 = (TableRow) rootView.findViewById(R.id.tabla4);
        tablap4.setOnClickListener(this);
        ImageButton bpendientes = (ImageButton) rootView.findViewById(R.id.button_Reservas);
        bpendientes.setOnClickListener(this);

        TableRow tablap5 = (TableRow) rootView.findViewById(R.id.tabla5);
        tablap5.setOnClickListener(this);
        ImageButton bcalif = (ImageButton) rootView.findViewById(R.id.button_Calific);
        bcalif.setOnClickListener(this);

        TableRow tablap10 = (TableRow) rootView.findViewById(R.id.tabla10);
        tablap10.setOnClickListener(this);
        ImageButton bconfig = (ImageButton) rootView.findViewById(R.id.button_Config);
        bconfig.setOnClickListener(this);

        TableRow tablap6 = (TableRow) rootView.findViewById(R.id.tabla6);
        tablap6.setOnClickListener(this);
        ImageButton bmsg = (ImageButton) rootView.findViewById(R.id.button_Msg);
        bmsg.setOnClickListener(this);

        TableRow tablap7 = (TableRow) rootView.findViewById(R.id.tabla7);
        tablap7.setOnClickListener(this);
        ImageButton bnotif = (ImageButton) rootView.findViewById(R.id.button_Notif);
        bnotif.setOnClickListener(this);

        TableRow tablap_puntos = (TableRow) rootView.findViewById(R.id.tabla_puntos);
        tablap_puntos.setOnClickListener(this);
        ImageButton bpuntos = (ImageButton) rootView.findViewById(R.id.button_Puntos);
        bpuntos.setOnClickListener(this);

        TableRow tablap_cuentas = (TableRow) rootView.findViewById(R.id.tabla_cuentas);
        tablap_cuentas.setOnClickListener(this);
        ImageButton bcuentas = (ImageButton) rootView.findViewById(R.id.button_Cuentas);
        bcuentas.setOnClickListener(this);

        TableRow tablap12 = (TableRow) rootView.findViewById(R.id.tabla12);
        tablap12.setOnClickListener(this);
        ImageButton blogout = (ImageButton) rootView.findViewById(R.id.button_Logout);
        blogout.setOnClickListener(this);

        TableRow tablap13 = (TableRow) rootView.findViewById(R.id.tabla13);
        tablap13.setOnClickListener(this);
        ImageButton bsalir = (ImageButton) rootView.findViewById(R.id.button_Salir);
        bsalir.setOnClickListener(this);

        TableRow tabla_about = (TableRow) rootView.findViewById(R.id.tabla_about);
        tabla_about.setOnClickListener(this);
        ImageButton baboutbtn = (ImageButton) rootView.findViewById(R.id.button_About);
        baboutbtn.setOnClickListener(this);


        // The banner height is 20% of the screen width. For example, 1080 px wide gives 1080 * 0.2
        // = 216 px high. The values are cast to int, which drops any fraction.
        bannerSuperior = (ImageView) rootView.findViewById(R.id.banner1);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // The fragment is attached during onCreateView, so getActivity returns the hosting
        // activity here.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        float anchura = displaymetrics.widthPixels;

        float escala = 0.2f;
        float alto_banner = anchura * escala;

        // Writes the existing layout params in place before the first layout pass, so the new size
        // is used when the view is first measured.
        bannerSuperior.getLayoutParams().width = (int) anchura;
        bannerSuperior.getLayoutParams().height = (int) alto_banner;

        return rootView;
    }


    @Override
    public void onClick(View v) {

        // Application-wide state shared with other screens; the later branches read and write
        // flags on it.
        Variables1 vari = (Variables1) getActivity().getApplicationContext();
        Intent intent;

        // Branch order matters. Profile, logout, about and exit are tested before the logPais and
        // Pw_temp checks, so these four stay reachable while the others are blocked.
        if (v.getId() == rootView.findViewById(R.id.tabla1).getId() || v.getId() == rootView.findViewById(R.id.button_Perfil).getId()) {
            startActivity(new Intent(getActivity(), Pantalla_perfil.class));

        } else if (v.getId() == rootView.findViewById(R.id.tabla12).getId() || v.getId() == rootView.findViewById(R.id.button_Logout).getId()) {

            // The positive button logs out. The negative button does nothing, and the dialog
            // closes on either choice.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Declares its own local that shadows the outer vari; both refer to
                            // the same application object.
                            Variables1 vari = (Variables1) getActivity().getApplicationContext();
                            vari.setId("0");
                            // Rewrites the login file to "0 0" before Login starts. Afterwards
                            // GcmIntentService.define_notif finds content of 4 characters or fewer
                            // and shows no notifications.
                            limpia_file();

                            Intent intent = new Intent(getActivity(), Login.class);
                            startActivity(intent);
                            // Finishing the hosting activity removes it from the back stack, so
                            // Back from Login does not return to this menu.
                            getActivity().finish();

                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };

            AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
            builder1.setMessage("Confirma que desea cerrar esta sesión para ingresar con otro usuario?");
            builder1.setPositiveButton("Si", dialogClickListener);
            builder1.setNegativeButton("No", dialogClickListener);
            builder1.show();

        } else if (v.getId() == rootView.findViewById(R.id.tabla_about).getId() || v.getId() == rootView.findViewById(R.id.button_About).getId()) {

            startActivity(new Intent(getActivity(), Pantalla_acercade.class));

        } else if (v.getId() == rootView.findViewById(R.id.tabla13).getId() || v.getId() == rootView.findViewById(R.id.button_Salir).getId()) {

            // Finishes the activity and then ends the whole process with System.exit(0), so
            // nothing after this runs.
            getActivity().finish();
            System.exit(0);

        } else if (vari.getlogPais().equals("0")) {
            // Reached for any remaining entry while logPais is "0". That entry is not opened; the
            // dialog only offers to go to the profile screen.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            Intent intent = new Intent(getActivity(), Pantalla_perfil.class);
                            startActivity(intent);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Antes de ingresar a cualquier módulo debes actualizar tu perfil definiendo tu país de residencia actual.\nMenú --> Perfil")
                    .setPositiveButton("Ir a Perfil", dialogClickListener).setNegativeButton("Cancelar", dialogClickListener).show();


        } else if (vari.getPw_temp().equals("0")) {

            // Reached when logPais is set but Pw_temp is "0", again blocking every remaining
            // entry. The positive button ends the process like the exit entry, and the negative
            // button only closes the dialog.
            final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            getActivity().finish();
                            System.exit(0);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Reiniciar Movando");
            builder.setMessage("Se detectó un ingreso desde otro dispositivo.\n\nPor seguridad, debes cerrar Movando y volver a ingresar.").
                    setPositiveButton("Cerrar Movando", dialogClickListener).setNegativeButton("Aceptar", dialogClickListener).show();



        } else if (v.getId() == rootView.findViewById(R.id.tabla_maps).getId() || v.getId() == rootView.findViewById(R.id.button_Maps).getId()) {

            // Two entries open the same segundoM activity. Only the PrintMapas value stored in
            // Variables1 before the start tells them apart: "1" for the maps entry and "2" for the
            // mapsfind entry.
            vari.setPrintMapas("1");
            intent = new Intent(getActivity(), segundoM.class);
            startActivity(intent);

        } else if (v.getId() == rootView.findViewById(R.id.tabla_mapsfind).getId() || v.getId() == rootView.findViewById(R.id.button_Mapsfind).getId()) {

            vari.setPrintMapas("2");
            intent = new Intent(getActivity(), segundoM.class);
            startActivity(intent);

        } else if (v.getId() == rootView.findViewById(R.id.tabla2).getId() || v.getId() == rootView.findViewById(R.id.button_Autos).getId()) {

            startActivity(new Intent(getActivity(), Pantalla_vehiculos.class));

        } else if (v.getId() == rootView.findViewById(R.id.tabla3).getId() || v.getId() == rootView.findViewById(R.id.button_Favoritos).getId()) {

            startActivity(new Intent(getActivity(), Pantalla_favoritos.class));

        } else if (v.getId() == rootView.findViewById(R.id.tabla4).getId() || v.getId() == rootView.findViewById(R.id.button_Reservas).getId()) {

            // When ActReservas is "1", Pantalla_reservas.res is finished before a new one is
            // started.
            if (vari.getActReservas().equals("1")) {
                Pantalla_reservas.res.finish();
            }
            startActivity(new Intent(getActivity(), Pantalla_reservas.class));

        } else if (v.getId() == rootView.findViewById(R.id.tabla5).getId() || v.getId() == rootView.findViewById(R.id.button_Calific).getId()) {

            startActivity(new Intent(getActivity(), Pantalla_calificar.class));


        } else if (v.getId() == rootView.findViewById(R.id.tabla6).getId() || v.getId() == rootView.findViewById(R.id.button_Msg).getId()) {

            startActivity(new Intent(getActivity(), Pantalla_mensajes.class));


        } else if (v.getId() == rootView.findViewById(R.id.tabla7).getId() || v.getId() == rootView.findViewById(R.id.button_Notif).getId()) {

            // ActNotif "0" starts the screen directly. With "1", the instance held in the static
            // Pantalla_notificaciones.fa is finished first, then a new one is started. Any other
            // value opens nothing.
            if(vari.getActNotif().equals("0")){
                startActivity(new Intent(getActivity(), Pantalla_notificaciones.class));
            }else if(vari.getActNotif().equals("1")){
                Pantalla_notificaciones.fa.finish();
                startActivity(new Intent(getActivity(), Pantalla_notificaciones.class));
            }


        } else if (v.getId() == rootView.findViewById(R.id.tabla_puntos).getId() || v.getId() == rootView.findViewById(R.id.button_Puntos).getId()) {

            startActivity(new Intent(getActivity(), Pantalla_puntos.class));

        } else if (v.getId() == rootView.findViewById(R.id.tabla_cuentas).getId() || v.getId() == rootView.findViewById(R.id.button_Cuentas).getId()) {

            startActivity(new Intent(getActivity(), Pantalla_cuentas.class));

        } else if (v.getId() == rootView.findViewById(R.id.tabla10).getId() || v.getId() == rootView.findViewById(R.id.button_Config).getId()) {

            // Last branch. A view id that matches no branch does nothing.
            startActivity(new Intent(getActivity(), Pantalla_config.class));

        }

    }


    /**
     * Overwrites Mvnd_lg.txt in app-private storage with "0 0". MODE_PRIVATE truncates the file,
     * so no earlier login data remains after a successful write.
     */
    private void limpia_file() {

        try {

            FileOutputStream fOutputStream = getActivity().openFileOutput("Mvnd_lg.txt",
                    Context.MODE_PRIVATE);
            OutputStreamWriter archivo = new OutputStreamWriter(fOutputStream);
            // "0 0" is 3 characters. define_notif treats any content of 4 characters or fewer as
            // having no login, which stops notifications after logout.
            archivo.write("0" + " " + "0");
            archivo.flush();
            archivo.close();

        } catch (IOException e) {
            // A write failure is only printed, and the logout in the dialog continues either way.
            e.printStackTrace();
        }

    }


}
