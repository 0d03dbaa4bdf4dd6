/*
 * Shows the user's stored notifications as a list with per-type summary counts, and lets the user
 * open or dismiss them. onCreate loads the file named after the shared user id into not_cargar
 * through cargadatosfile, which groups type 10 lines by coordinates and tags each entry with a
 * ninth field giving its position within its type. dibujalista1 binds that list to the ListView. A
 * list tap or myClickHandler reloads the file, edits or drops entries, saves them with printfile
 * and redraws; myClickHandler also recounts the summary with actinactCampos(1). The shared
 * ActNotif flag is set to "1" while this screen is open and reset to "0" by the cancel controls
 * and back, and the static fa holds the open instance.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class Pantalla_notificaciones extends Activity implements View.OnClickListener{
    /**
     * The most recently created instance, set before the id check in onCreate;
     * Pantalla_preNotificaciones finishes it through this field before starting a new one.
     */
    public static Activity fa=null;

    /**
     * Reused as a loop counter by both cargadatosfile and actinactCampos(1); each resets it before
     * use, so neither relies on its value on entry.
     */
    int cont1 = 0;
    ListView listviewNotCargados;
    ListViewAdapter_Not adapter;
    /**
     * Sent as the menu1 and menu2 extras to Pantalla_ayuda by the help button.
     */
    String menu1="NOT", menu2="0";

    /**
     * In-memory entries, each an &-separated line of nine fields: the eight stored fields plus the
     * position within its type. Field 2 is the type code, field 3 a count for type 10, field 4
     * ;-separated coordinates, field 6 the key matched by taps and content descriptions, and field
     * 7 the status, where "New" counts as unread.
     */
    ArrayList<String> not_cargar = new ArrayList<String>();
    /**
     * Type codes in the order entries are loaded, so the list comes out grouped by type in this
     * order; lines of any other type never enter not_cargar and are dropped from the file at the
     * next printfile.
     */
    String[] codigos={"5","10","15","20","25","26"};
    /**
     * Per-type totals and "New" counts for the summary, indexed 0 to 4 for types 5, 10, 15, 25 and
     * 26; type 20 entries appear in the list but are not counted here.
     */
    int[] cuantifica_registros_tot = { 0, 0, 0, 0, 0 };
    int[] cuantifica_registros_new = { 0, 0, 0, 0, 0 };

    /**
     * Number of characters taken from the notification file per read.
     */
    static final int READ_BLOCK_SIZE = 100;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_notificaciones);

        fa = this;

        Variables1 comparteVariables = (Variables1)this.getApplicationContext();
        // With id "-1" nothing is drawn: RW is set to "2", ReadWriteVariables and then Main are
        // started, and this activity finishes.
        if (comparteVariables.getId().equals("-1"))
        {
            comparteVariables.setRW("2");
            Intent intent = new Intent(this, ReadWriteVariables.class);
            startActivity(intent);
            intent = new Intent(this, Main.class);
            startActivity(intent);
            finish();
        }
        else
        {
            findViewById(R.id.botonMenuNotImgCancel).setOnClickListener(this);
            findViewById(R.id.TextoMenuNotImgCancel).setOnClickListener(this);

            ImageButton imgbtn = (ImageButton) findViewById(R.id.botonHelp);
            imgbtn.setOnClickListener(this);

            // Loading must come before dibujalista1, which binds not_cargar, and before
            // actinactCampos(1), which counts it.
            cargadatosfile();
            dibujalista1();

            // 99 marks the screen as open in ActNotif; 1 then fills the summary from the loaded
            // entries.
            actinactCampos(99);
            actinactCampos(1);
        }

    }

    public void onClick(View v){
        Variables1 comparteVariables = (Variables1)this.getApplicationContext();

        // Both the cancel icon and its label close the screen and clear the open flag that
        // Pantalla_preNotificaciones checks.
        if (v.getId() == findViewById(R.id.botonMenuNotImgCancel).getId() || v.getId() == findViewById(R.id.TextoMenuNotImgCancel).getId())
        {
            comparteVariables.setActNotif("0");
            finish();
        }
        else if (v.getId()==findViewById(R.id.botonHelp).getId())
        {
            Intent help = new Intent(this, Pantalla_ayuda.class);
            help.putExtra("menu1", menu1);
            help.putExtra("menu2", menu2);

            startActivity(help);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rebuilds not_cargar from <id>_notif.txt. The whole file is read in blocks, split into lines
     * and scanned once per code in codigos. An IOException from opening or reading, such as a
     * missing file, is caught and leaves the list empty because it was cleared first.
     */
    private void cargadatosfile() {
        listviewNotCargados = (ListView) findViewById(R.id.listView_notif);
        Variables1 comparteVariables = (Variables1)this.getApplicationContext();
        not_cargar.clear();
        try {

            String id_arch = comparteVariables.getId();

            FileInputStream InputFile = openFileInput(id_arch + "_notif.txt");

            InputStreamReader InputRead = new InputStreamReader(InputFile);

            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            String arch = "";
            int charRead;

            // Only the charRead characters filled by each read are appended; the loop ends when
            // read returns -1 at end of file.
            while ((charRead = InputRead.read(inputBuffer)) > 0) {
                // char to string conversion
                String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                arch += readstring;
                inputBuffer = new char[READ_BLOCK_SIZE];
            }
            String[] record = arch.split("\n");
            int pos = 0;

            // A file of 5 characters or fewer is treated as holding no notifications.
            if(arch.length()>5) {

                for (cont1 = 0; cont1 < codigos.length; cont1++)
                {
                    // pos restarts for each type, so the first entry of every type gets position
                    // 0.
                    pos=0;
                    for (int x = 0; x < record.length; x++) {
                        String[] registros = record[x].split("&");
                        // Each line needs at least three &-fields, and a type 10 line needs eight,
                        // with at least three ;-parts in field 4.
                        if (codigos[cont1].equals(registros[2]))
                        {
                            // Type 10 lines sharing the first three coordinate parts collapse into
                            // one entry. Example: a saved line with field 4 "a;b;c;x" and count 2,
                            // followed by a received line with "a;b;c;y", give one entry with
                            // count 3 that takes the other fields of the later line and keeps the
                            // earlier entry's position.
                            if (registros[2].equals("10"))
                            {
                                boolean existe =false;
                                String[] coordenas = registros[4].split(";");
                                String coord1 = coordenas[0]+";"+coordenas[1]+";"+coordenas[2];
                                // A line saved by printfile holds its group's count in field 3; a
                                // received line holds the sender's name there and counts as one.
                                int cont_linea = registros[3].matches("[0-9]+") ? Integer.valueOf(registros[3]) : 1;
                                for (int y = 0; y < not_cargar.size(); y++) {
                                    String[] encontra = not_cargar.get(y).split("&");
                                    // Only type 10 entries group; the type 5 entries before them
                                    // keep their own fields.
                                    if (!encontra[2].equals("10"))
                                        continue;
                                    String[]coordenas2 = encontra[4].split(";");
                                    String coord2 = coordenas2[0]+";"+coordenas2[1]+";"+coordenas2[2];
                                    if (coord1.equals(coord2))
                                    {
                                        String cont_res = encontra[3];
                                        int cont_nuevo = Integer.valueOf(cont_res)+cont_linea;
                                        coord2 = registros[0] + "&" + registros[1] + "&" + registros[2] + "&" + cont_nuevo + "&"
                                                + registros[4] + "&" + registros[5] + "&" + registros[6] + "&" + registros[7] ;
                                        not_cargar.set(y, coord2 + "&" + encontra[8]);
                                        // Setting y past the end stops the search at the first
                                        // matching group.
                                        y = not_cargar.size();
                                        existe=true;
                                    }
                                }
                                // No group matched, so a new one starts at this type's next
                                // position.
                                if(existe == false)
                                {
                                    String comando = registros[0] + "&" + registros[1] + "&" + registros[2] + "&"
                                            + cont_linea + "&" + registros[4] + "&" + registros[5] + "&" + registros[6] + "&" + registros[7] ;
                                    not_cargar.add(comando + "&" + String.valueOf(pos));
                                    pos++;
                                }
                            }
                            else
                            {
                                // Other types are kept exactly as read, with the position appended
                                // as field 8.
                                not_cargar.add(record[x] + "&" + String.valueOf(pos));
                                pos++;
                            }
                        }
                    }
                }
            }
            InputRead.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the notification file with the first eight fields of each entry, dropping the
     * position. Grouped type 10 entries are therefore saved with their summed count in field 3 and
     * regrouped on the next load.
     */
    private void printfile() {
        try {
            Variables1 comparteVariables = (Variables1) this.getApplicationContext();
            FileOutputStream fOut = openFileOutput(comparteVariables.getId()+"_notif.txt", MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);

            for (int x = 0; x < not_cargar.size(); x++){
                String[] registros = not_cargar.get(x).split("&");

                osw.write(registros[0] + "&" + registros[1] + "&" + registros[2] + "&" + registros[3] + "&"
                        + registros[4]+ "&" + registros[5] + "&" + registros[6] + "&" + registros[7] + "\n");
            }
            osw.write("");
            osw.flush();
            osw.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides 1 and 99, value 2 replaces this screen with the reservations screen, 3 with the
     * messages screen and 4 with the type 5 detail screen; any other value does nothing.
     */
    private void actinactCampos(int accion) {
        // accion= 1 -> Carga la Inicio; accion = 99 -> Marca la actividad como abierta
        TextView text_Notindicaciones = (TextView) findViewById(R.id.text_Notindicaciones);

        LinearLayout lay_NOT_msgRes 	=   (LinearLayout) findViewById(R.id.lay_NOT_msgRes);
        LinearLayout lay_NOT_msgNormal 	=   (LinearLayout) findViewById(R.id.lay_NOT_msgNormal);
        LinearLayout lay_NOT_msgMov 	=   (LinearLayout) findViewById(R.id.lay_NOT_msgMov);
        LinearLayout lay_NOT_pasaj 		= 	(LinearLayout) findViewById(R.id.lay_NOT_pasaj);
        LinearLayout lay_NOT_cond 		= (LinearLayout) findViewById(R.id.lay_NOT_cond);

        TextView text_NOT_msgMov 	= 	(TextView) findViewById(R.id.text_NOT_msgMov);
        TextView text_NOT_msgRes 	= 	(TextView) findViewById(R.id.text_NOT_msgRes);
        TextView text_NOT_msgNormal =   (TextView) findViewById(R.id.text_NOT_msgNormal);
        TextView text_NOT_pasaj 	= 	(TextView) findViewById(R.id.text_NOT_pasaj);
        TextView text_NOT_cond 		=   (TextView) findViewById(R.id.text_NOT_cond);

        Variables1 comparteVariables = (Variables1)this.getApplicationContext();

        // All five summary blocks are hidden first, and only types with at least one entry are
        // shown again.
        if (accion == 1) {
            lay_NOT_msgMov.setVisibility(View.GONE);
            lay_NOT_msgRes.setVisibility(View.GONE);
            lay_NOT_msgNormal.setVisibility(View.GONE);
            lay_NOT_pasaj.setVisibility(View.GONE);
            lay_NOT_cond.setVisibility(View.GONE);

            if (not_cargar.size() > 0) {
                cont1 = 0;
                text_Notindicaciones.setText("Selecciona la notificación que deseas visualizar.");
                // The counts are reset each time because the arrays are fields and this runs again
                // after every edit.
                cuantifica_registros_new[0] = 0;
                cuantifica_registros_new[1] = 0;
                cuantifica_registros_new[2] = 0;
                cuantifica_registros_new[3] = 0;
                cuantifica_registros_new[4] = 0;

                cuantifica_registros_tot[0] = 0;
                cuantifica_registros_tot[1] = 0;
                cuantifica_registros_tot[2] = 0;
                cuantifica_registros_tot[3] = 0;
                cuantifica_registros_tot[4] = 0;

                //Cuantifica cada tipo de notificación con su cantidad y estado Nuevo o Visto.
                while (cont1 < not_cargar.size()) {

                    String[] registros = not_cargar.get(cont1).split("&");

                    if (registros[2].equals("5")) {
                        cuantifica_registros_tot[0] += 1;
                        // Only the exact status "New" counts; entries opened from the list have
                        // field 7 cleared, so they drop out of the new count.
                        if (registros[7].equals("New"))
                            cuantifica_registros_new[0] += 1;
                    } else if (registros[2].equals("10")) {
                        cuantifica_registros_tot[1] += 1;
                        if (registros[7].equals("New"))
                            cuantifica_registros_new[1] += 1;
                    } else if (registros[2].equals("15")) {
                        cuantifica_registros_tot[2] += 1;
                        if (registros[7].equals("New"))
                            cuantifica_registros_new[2] += 1;
                    } else if (registros[2].equals("25")) {
                        cuantifica_registros_tot[3] += 1;
                        if (registros[7].equals("New"))
                            cuantifica_registros_new[3] += 1;
                    } else if (registros[2].equals("26")) {
                        cuantifica_registros_tot[4] += 1;
                        if (registros[7].equals("New"))
                            cuantifica_registros_new[4] += 1;
                    }

                    cont1 += 1;
                }

                //Carga los mensajes por cada tipo.
                String mensaje_final = "";

                // Example: three type 5 entries, one of them "New", show "3 mensajes de Movando, 1
                // nuevos".
                if (cuantifica_registros_tot[0] > 0) {
                    lay_NOT_msgMov.setVisibility(View.VISIBLE);
                    mensaje_final = cuantifica_registros_tot[0]
                            + " mensajes de Movando, "
                            + cuantifica_registros_new[0] + " nuevos";
                    text_NOT_msgMov.setText(mensaje_final);
                }

                if (cuantifica_registros_tot[1] > 0) {
                    lay_NOT_msgRes.setVisibility(View.VISIBLE);
                    mensaje_final = cuantifica_registros_tot[1]
                            + " mensajes en reservas, "
                            + cuantifica_registros_new[1] + " nuevos";
                    text_NOT_msgRes.setText(mensaje_final);
                }

                if (cuantifica_registros_tot[2] > 0) {
                    lay_NOT_msgNormal.setVisibility(View.VISIBLE);
                    mensaje_final = cuantifica_registros_tot[2]
                            + " mensajes generales, "
                            + cuantifica_registros_new[2] + " nuevos";
                    text_NOT_msgNormal.setText(mensaje_final);
                }


                if (cuantifica_registros_tot[3] > 0) {
                    lay_NOT_pasaj.setVisibility(View.VISIBLE);
                    mensaje_final = cuantifica_registros_tot[3]
                            + " notificaciones de pasajero, "
                            + cuantifica_registros_new[3] + " nuevas";
                    text_NOT_pasaj.setText(mensaje_final);
                }


                if (cuantifica_registros_tot[4] > 0) {
                    lay_NOT_cond.setVisibility(View.VISIBLE);
                    mensaje_final = cuantifica_registros_tot[4]
                            + " notificaciones de conductor, "
                            + cuantifica_registros_new[4] + " nuevas";
                    text_NOT_cond.setText(mensaje_final);
                }

            } else {
                // Reached when the file gave no entries, including a missing or very short file.
                text_Notindicaciones.setText("Actualmente no tienes notificaciones.");
            }
        }
        else if (accion == 2) //2 -> Reservas
        {
            // An open reservations screen, flagged by ActReservas "1", is finished through its
            // static res field, so only the newly started one remains.
            if (comparteVariables.getActReservas().equals("1"))
                Pantalla_reservas.res.finish();
            Intent goto1 = new Intent(this, Pantalla_reservas.class);
            startActivity(goto1);
            finish();
        }
        else if (accion == 3) //3 -> Mensajes
        {
            // Same pattern as reservations: an open messages screen is finished through its static
            // msg field first.
            if (comparteVariables.getActMensajes().equals("1"))
                Pantalla_mensajes.msg.finish();
            Intent goto1 = new Intent(this, Pantalla_mensajes.class);
            startActivity(goto1);
            finish();
        }
        else if (accion == 4) //4 -> Mostrar Notificación de Tipo 5
        {
            // The detail screen is started after the tapped entry has been stored with
            // setPrintNot5.
            Intent gotoShowNot1 = new Intent(this, Pantalla_showNotif5.class);
            startActivity(gotoShowNot1);
            finish();
        }
        else if (accion == 99)
        {
            comparteVariables.setActNotif("1");
        }
    }

    /**
     * Layout click handler: removes the records tied to the tapped view's content description,
     * then saves and redraws. Any description is matched against field 6. One longer than 6
     * characters is also read as coordinates and matched on its first three parts against field 4
     * of the type 10 records.
     */
    public void myClickHandler(View target) {
        String coord = "";

        // A description longer than 6 characters must have at least three ;-parts.
        if (target.getContentDescription().length() > 6)
        {
            String[] coordenas = target.getContentDescription().toString()
                    .split(";");
            coord = coordenas[0] + ";" + coordenas[1] + ";" + coordenas[2];
        }

        String registro = "";
        int in_notif = 0;

        // The file is reloaded first, so the pass below works on the saved entries rather than on
        // the list as drawn.
        cargadatosfile();

        int contador_registros = 0;

        // The index only advances past kept entries, because remove shifts the next entry into the
        // current slot.
        while (contador_registros < not_cargar.size()) {
            registro = not_cargar.get(contador_registros);
            String[] registros = registro.split("&");

            if (registros[6].equals(target.getContentDescription()))
            {
                // in_notif records that a removed entry held its type's position 0.
                if (registros[8].equals("0"))
                    in_notif=in_notif+1;
                not_cargar.remove(contador_registros);
            }
            else if(target.getContentDescription().length() > 6 && registros[2].equals("10"))
            {
                String[] coordenas2 = registros[4].split(";");
                String coord2 = coordenas2[0]+";"+coordenas2[1]+";"+coordenas2[2];

                if (coord.equals(coord2))
                {
                    if (registros[8].equals("0"))
                        in_notif=in_notif+1;
                    not_cargar.remove(contador_registros);
                }
                else
                    contador_registros++;
            }
            else
            {
                // After a position-0 entry is removed, the next kept entry is given position "0".
                // This only happens when the description is 6 characters or shorter, or for an
                // entry of another type than 10.
                if (in_notif>0) {
                    String comando = registros[0] + "&" + registros[1] + "&" + registros[2] + "&" + registros[3] + "&"
                            + registros[4] + "&" + registros[5] + "&" + registros[6] + "&" + registros[7] +"&0";
                    not_cargar.set(contador_registros, comando);
                    in_notif=0;
                }
                contador_registros++;
            }
        }

        // Saving, rebinding and recounting together keep the file, the list and the summary in
        // step.
        printfile();
        dibujalista1();
        actinactCampos(1);
    }

    /**
     * Binds a new adapter over not_cargar and sets the tap, long-press and touch listeners; it
     * runs again after every edit so the list shows the current entries.
     */
    private void dibujalista1() {

        adapter = new ListViewAdapter_Not(this, not_cargar);
        listviewNotCargados.setAdapter(adapter);

        listviewNotCargados.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // position indexes the list as drawn; the entry is read here, before the reload
                // below replaces not_cargar.
                String[] registros = not_cargar.get(position).split("&");
                int registro_res = 0;

                String coord = "0";
                String comando = "";

                Variables1 comparteVariables = (Variables1) getApplicationContext();
                // Reset to "0" so that only a matching entry in the pass below can leave a value
                // longer than 5 characters.
                comparteVariables.setOpenReservas("0");

                // The key chosen here decides which entries the pass below touches: field 6 for
                // most types, or the first three coordinate parts for type 10.
                if (registros[2].equals("5")) {
                    registro_res = 5;
                    // A type 5 entry is kept whole for the detail screen.
                    comando = not_cargar.get(position);
                    coord = registros[6];
                } else if (registros[2].equals("10")) {
                    registro_res = 10;
                    String[] coordenas = registros[4].split(";");
                    coord = coordenas[0] + ";" + coordenas[1] + ";"
                            + coordenas[2];

                } else {
                    coord = registros[6];

                }

                // Reloaded from the file before editing, as in myClickHandler.
                cargadatosfile();
                int contador_registros = 0;
                while (contador_registros < not_cargar.size()) {

                    String registro = not_cargar.get(contador_registros);
                    String[] registros_act = registro.split("&");

                    // For a tapped type 10 entry, every type 10 entry at the same coordinates is
                    // removed, so opening a group also dismisses it.
                    if (registro_res == 10 && registros_act[2].equals("10")) {
                        String[] coordenas2 = registros_act[4].split(";");
                        String coord2 = coordenas2[0] + ";" + coordenas2[1]
                                + ";" + coordenas2[2];

                        if (coord.equals(coord2)) {
                            not_cargar.remove(contador_registros);
                        } else
                            contador_registros++;
                    } else {
                        // Any other entry whose field 6 equals the key keeps its place but gets an
                        // empty status, so it no longer counts as new. Fields 0, 1, 2 and 4 go to
                        // OpenReservas; when several entries match, the last one wins.
                        if (registros_act[6].equals(coord)) {
                            String comando2 = registros_act[0] + "&" + registros_act[1]
                                    + "&" + registros_act[2] + "&" + registros_act[3]
                                    + "&" + registros_act[4] + "&" + registros_act[5]
                                    + "&" + registros_act[6] + "&" + "" + "&"
                                    + registros_act[8];

                            not_cargar.set(contador_registros, comando2);
                            comparteVariables.setOpenReservas(registros_act[0]
                                    + "&" + registros_act[1] + "&" + registros_act[2]
                                    + "&" + registros_act[4]);
                            // Tipo, Num rev, Codigo, Coordenadas
                        }
                        contador_registros++;
                    }
                }

                // The change is saved and the list redrawn before any screen switch; the summary
                // counts are not recomputed here.
                printfile();
                dibujalista1();

                if (registro_res == 5) {
                    comparteVariables.setPrintNot5(comando);
                    actinactCampos(4);
                } else if (registro_res == 10) {
                    comparteVariables.setPrintMsgRes(coord);
                    actinactCampos(3);
                } else {
                    // Only types 20, 25 and 26 lead to the reservations screen; a type 15 tap only
                    // updates the list. Example: OpenReservas "1&7&25&a;b;c" splits to code "25"
                    // and calls actinactCampos(2).
                    if (comparteVariables.getOpenReservas().length() > 5) {
                        String[] coge1 = comparteVariables.getOpenReservas()
                                .split("&");

                        if (coge1[2].equals("20") || coge1[2].equals("25") || coge1[2].equals("26"))
                            actinactCampos(2);
                    }
                }

            }
        });

        listviewNotCargados.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // The toast shows the list position; returning false leaves the long press marked
                // as not handled.
                Toast.makeText(
                        getApplicationContext(),
                        "Sólo debe dar clic en opción " + position,
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        });

        listviewNotCargados.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the enclosing view from taking the list's touch events so the list can
                // scroll inside it; returning false still lets the list handle each event.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    @Override
    public void onBackPressed(){
        Variables1 comparteVariables = (Variables1)this.getApplicationContext();
        // Clears the open flag in the same way as the cancel controls.
        comparteVariables.setActNotif("0");
        finish();
    }
}
