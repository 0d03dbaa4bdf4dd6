/*
 * Shows the user's message conversations, kept as one ';'-separated record per line in the private
 * file <id>_msg_res.txt, either as a sorted summary with new-message counts or as one open
 * conversation with a send box. sincronizar1 reloads the file into msg_res_cargar and turns
 * flagged records into change notices. When no conversation is in focus it launches Formu_mapas
 * with request 50, and enviarmensaje launches request 51 with the typed text and those notices.
 * onActivityResult merges the reply's records through actualizaActividad50, saves them with
 * printfile and redraws. actinactCampos switches between screen states by code, steered by
 * mensaje_visible, and a background thread runs its refresh every 20 seconds on the UI thread.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

public class Pantalla_mensajes extends Activity implements View.OnClickListener {

    /**
     * Number of characters sincronizar1 asks for on each read of the message file. Content is
     * appended block by block, so this value only changes how many reads a large file takes.
     */
    static final int READ_BLOCK_SIZE = 100;
    /**
     * Loop counter shared by most methods here. Each method resets it before its own loop, so a
     * method must not call another method that uses cont1 from inside such a loop, or the outer
     * loop would resume at the wrong index.
     */
    int cont1=0;
    /**
     * menu1 and menu2 are passed unchanged to Pantalla_ayuda as the extras "menu1" and "menu2"
     * when the help button is pressed.
     */
    String menu1="MSG";
    String menu2="0";
    /**
     * Holds this instance once onCreate takes the normal path, so other code can reach this
     * activity through the class.
     */
    public static Activity msg;
    ListView listviewMsg_resumen;
    ListView listviewMsg_conversa;
    /**
     * Working copy of the file's records, each with at least ten ';' fields. Fields 0 to 2 form
     * the conversation key, and field 0 or 1 is compared with the user's id. Field 4 is a marker
     * such as "-." or "r.-", field 5 the text and field 6 the value used for ordering. Field 7 is
     * a name, field 8 the date shown as "Fecha Trayecto" and field 9 a flag. sincronizar1 rebuilds
     * this list from the file and printfile writes it back.
     */
    ArrayList<String> msg_res_cargar=new ArrayList<>();

    ListViewAdapter_msg_res1 adapter;
    ListViewAdapter_msg_conversa adapterconv;
    /**
     * Four parallel lists filled by dibujalista1, kept at the same index for each conversation.
     * They hold the sort key, the key (later the full summary line), the latest record's data and
     * the count of records flagged as new.
     */
    ArrayList<String> msg_lista_ini_orden = new ArrayList<String>();
    ArrayList<String> msg_lista_ini_ids = new ArrayList<String>();
    ArrayList<String> msg_lista_ini_datos = new ArrayList<String>();
    ArrayList<Integer> msg_lista_ini_new = new ArrayList<Integer>();
    ArrayList<String> msg_lista_conv = new ArrayList<String>();
    /**
     * Which conversation is in focus. "0" means none, and then sincronizar1 also starts request
     * 50. "-1" means the summary list is shown. Any other value is the three-field key "f0;f1;f2"
     * of the open conversation. "-1" has two characters, so checks on length() > 1 treat it like
     * an open key.
     */
    String mensaje_visible="0";
    String texto_enviar="";
    /**
     * Change notices built by sincronizar1 as "&52;..." and "&51;..." segments. They are cleared
     * at the start of every sincronizar1 call and appended to the next request 50 or 51.
     */
    String texto_enviar_cambios_not="";

    EditText textmensaje;
    /**
     * Polling thread started in onCreate. It stays null when onCreate redirects a user whose id is
     * "-1".
     */
    Thread t;

    /**
     * If the shared id is "-1", sets RW to "2", starts ReadWriteVariables and then Main, and
     * finishes without building the screen or the polling thread. Otherwise it wires every menu
     * button and its caption to onClick and marks the screen as open with ActMensajes "1". It then
     * either opens the conversation whose key is in PrintMsgRes or shows the bare menu.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_mensajes);

        Variables1 comparteVariables = (Variables1)getApplicationContext();

        if(comparteVariables.getId().equals("-1")){
            comparteVariables.setRW("2");
            Intent i = new Intent(Pantalla_mensajes.this, ReadWriteVariables.class);
            startActivity(i);

            i = new Intent(Pantalla_mensajes.this, Main.class);
            startActivity(i);

            finish();
        }else {

            // Polls every 20 seconds and does the refresh on the UI thread, because it touches
            // views. interrupt() wakes the sleep with InterruptedException, which ends the loop.
            // This happens on cancel, on the reservations button, on back and in onDestroy.
            t = new Thread() {
                @Override
                public void run() {
                    try {
                        // The sleep comes before the refresh, so the first automatic refresh
                        // happens 20 seconds after the screen opens.
                        while (!isInterrupted()) {
                            Thread.sleep(20000);  //1000ms = 1 sec
                            Pantalla_mensajes.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    actinactCampos(6);
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                    }
                }
            };

            t.start();

            msg = this;
            listviewMsg_resumen = (ListView) findViewById(R.id.listView_mensajes_ini);
            listviewMsg_conversa = (ListView) findViewById(R.id.listView_msg_conversa);
            textmensaje = (EditText) findViewById(R.id.editTextmensajenew);
            // ActMensajes goes back to "0" on Cancel, on back and on the reservations button, each
            // of which also clears PrintMsgRes.
            comparteVariables.setActMensajes("1");
            ImageButton botonAyuda = (ImageButton) findViewById(R.id.botonHelp);
            botonAyuda.setOnClickListener(this);

            findViewById(R.id.botonMenuMsgImgCancel).setOnClickListener(this);
            findViewById(R.id.TextoMenuMsgImgCancel).setOnClickListener(this);
            findViewById(R.id.botonMenuMsgMsgRes).setOnClickListener(this);
            findViewById(R.id.TextoMenuMsgMsgRes).setOnClickListener(this);
            findViewById(R.id.botonMsgPerfil).setOnClickListener(this);
            findViewById(R.id.TextoMenuMsgPerfil).setOnClickListener(this);
            findViewById(R.id.botonMsgErase).setOnClickListener(this);
            findViewById(R.id.TextoMenuMsgErase).setOnClickListener(this);
            findViewById(R.id.botonMsgVerReserva).setOnClickListener(this);
            findViewById(R.id.TextoMenuMsgVerReserva).setOnClickListener(this);
            findViewById(R.id.botonMenuMsgSend).setOnClickListener(this);
            findViewById(R.id.botonMenuMsgRefresh).setOnClickListener(this);

            // A key handed over in PrintMsgRes opens that conversation at once (tipo 5). An empty
            // or one-character value leaves only the menu, with Cancel and the summary entry
            // visible (tipo 99).
            if (comparteVariables.getPrintMsgRes().length() > 1) {
                actinactCampos(5);
            } else {
                actinactCampos(99);
            }
        }
    }


    /**
     * findViewById(x).getId() equals x, so each branch is a plain id comparison. Both an image
     * button and its caption lead to the same action.
     */
    public void onClick(View arg) {

        Variables1 comparteVariables = (Variables1)getApplicationContext();
        if (arg.getId()==findViewById(R.id.botonMenuMsgImgCancel).getId() ||
                arg.getId()==findViewById(R.id.TextoMenuMsgImgCancel).getId()){
            // Clearing PrintMsgRes keeps the next launch of this screen from reopening the same
            // conversation through the tipo 5 path in onCreate.
            comparteVariables.setActMensajes("0");
            comparteVariables.setPrintMsgRes("");
            t.interrupt();
            finish();
        } else if (arg.getId()==findViewById(R.id.botonMenuMsgSend).getId()){
            // Empty text shows a toast and sends nothing. Any non-empty text, even spaces only,
            // goes through enviarmensaje.
            if(textmensaje.getText().length()>0) {
                actinactCampos(4);
            }else{
                Toast.makeText(getApplicationContext(), "Debes escribir algún mensaje.",
                        Toast.LENGTH_LONG).show();
            }

        } else if (arg.getId()==findViewById(R.id.botonMenuMsgMsgRes).getId() ||
                arg.getId()==findViewById(R.id.TextoMenuMsgMsgRes).getId()){
            // Tipo 99 first resets the screen and sets mensaje_visible to "0". Tipo 1 then shows
            // the summary; when nothing is loaded yet it keeps "0", so sincronizar1 starts request
            // 50.
            actinactCampos(99);
            actinactCampos(1);

        } else if (arg.getId()==findViewById(R.id.botonMsgPerfil).getId()||
                arg.getId()==findViewById(R.id.TextoMenuMsgPerfil).getId()){
            Intent iPerfil = new Intent(this, Pantalla_displayPerfil.class);

            // mensaje_visible must hold an open key here; tipos 2 and 5 show these buttons and
            // tipos 3 and 99 hide them. The profile opened is always the other party: field 1 when
            // the user is field 0, otherwise field 0. For example, key "7;9;3" with user 7 sends
            // "1;9".
            String[] mensaje_visible_split = mensaje_visible.split(";");

            if(mensaje_visible_split[0].equals(comparteVariables.getId())){
                iPerfil.putExtra("trans","1;"+mensaje_visible_split[1]);
            }else{
                iPerfil.putExtra("trans","1;"+mensaje_visible_split[0]);
            }

            startActivity(iPerfil);
        } else if (arg.getId()==findViewById(R.id.botonMsgVerReserva).getId()||
                arg.getId()==findViewById(R.id.TextoMenuMsgVerReserva).getId()){

            // The user's id comes first in both cases, with "26" when the user is field 0 of the
            // key and "25" when not, and field 2 follows after ';'. For example, key "7;9;3" with
            // user 9 gives "9&7&25&4;3".
            String[] mensaje_visible_split = mensaje_visible.split(";");
            if(mensaje_visible_split[0].equals(comparteVariables.getId())){
                comparteVariables.setOpenReservas(mensaje_visible_split[0]+"&"+mensaje_visible_split[1]+
                        "&26&4;"+mensaje_visible_split[2]);
            }else{
                comparteVariables.setOpenReservas(mensaje_visible_split[1]+"&"+mensaje_visible_split[0]+
                        "&25&4;"+mensaje_visible_split[2]);
            }

            // An open Pantalla_reservas is finished through its static res field before a new one
            // starts and reads the new OpenReservas value.
            if(comparteVariables.getActReservas().equals("1")){
                Pantalla_reservas.res.finish();
            }

            Intent i = new Intent(Pantalla_mensajes.this, Pantalla_reservas.class);
            startActivity(i);
            comparteVariables.setPrintMsgRes("");
            comparteVariables.setActMensajes("0");
            t.interrupt();
            finish();
        } else if (arg.getId()==findViewById(R.id.botonMsgErase).getId() ||
                arg.getId()==findViewById(R.id.TextoMenuMsgErase).getId()){

            // Tipo 3 removes every record of the open conversation from the file, so the deletion
            // waits for this confirmation.
            DialogInterface.OnClickListener dialogo1 = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    switch (id){
                        // BUTTON_POSITIVE is "Si". Any other button leaves
                        // the messages alone.
                        case DialogInterface.BUTTON_POSITIVE:
                            actinactCampos(3);
                            break;
                        default:
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Confirma que desea eliminar este mensaje?").setPositiveButton("Si", dialogo1)
                    .setNegativeButton("No", dialogo1).show();
        } else if (arg.getId()==findViewById(R.id.botonMenuMsgRefresh).getId()){
            // Runs on demand the same refresh the polling thread runs every 20 seconds.
            actinactCampos(6);
        }else if (arg.getId()==findViewById(R.id.botonHelp).getId() ){
            Intent iAyuda = new Intent(this, Pantalla_ayuda.class);
            iAyuda.putExtra("menu1",menu1);
            iAyuda.putExtra("menu2",menu2);
            startActivity(iAyuda);
        }
    }

    /**
     * Handles replies from Formu_mapas. It expects data carrying a "result" extra; a null intent
     * or extra makes the split below throw. The result is split on '&' before any check. For
     * resultCode 50 the first segment is skipped; for 51 the second segment is the sent record and
     * the rest are further records.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Variables1 comparteVariables = (Variables1)getApplicationContext();
        String intTrans="";

        super.onActivityResult(requestCode, resultCode, data);
        String result = data.getStringExtra("result");

        String[] parcial= result.split("&");

        // A "VAL_pw" result replaces normal handling with a dialog. Its "Cerrar Ventana" button
        // sets Pw_temp to "0" and closes this screen, while "Aceptar" only closes the dialog.
        if(data.getStringExtra("result").equals("VAL_pw")){

            DialogInterface.OnClickListener dialogo1 = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    switch (id){
                        case DialogInterface.BUTTON_POSITIVE:
                            comparteVariables.setPw_temp("0");
                            finish();
                            break;
                        default:

                    }
                }
            };
            AlertDialog.Builder dialog=  new AlertDialog.Builder(this);
            dialog.setTitle("Reiniciar Movando");
            dialog.setMessage("Se detectó un ingreso desde otro dispositivo.\n\nPor seguridad, debes cerrar Movando y volver a ingresar.").setPositiveButton("Cerrar Ventana", dialogo1)
                    .setNegativeButton("Aceptar", dialogo1).show();
        }else {
            // Segments after the first are rejoined with '&'. For example, "X&a;b&c;d" gives
            // parcial {"X","a;b","c;d"} and intTrans "a;b&c;d". They are merged into the current
            // list, the file is rewritten and the summary redrawn.
            if (resultCode == 50) {
                cont1 = 1;
                while (cont1 < parcial.length) {
                    if ((cont1 + 1) < parcial.length) {
                        intTrans = intTrans + parcial[cont1] + "&";
                    } else {
                        intTrans = intTrans + parcial[cont1];
                    }
                    cont1++;
                }

                actualizaActividad50(intTrans);
                printfile();
                dibujalista1();
            } else if (resultCode == 51) {
                // A result of exactly "0" shows a retry toast and writes nothing to the file; the
                // text box is still cleared below.
                if (data.getStringExtra("result").equals("0")) {
                    Toast.makeText(getApplicationContext(), "El mensaje no ha sido enviado por problemas con tu conexión, intenta enviar nuevamente.",
                            Toast.LENGTH_LONG).show();
                } else {
                    // parcial[1] must hold at least nine ';' fields. sincronizar1 reloads the list
                    // first and starts no request 50, because mensaje_visible holds a key. The
                    // typed text then gets the same replacements enviarmensaje applied, so it
                    // matches what was sent. It replaces field 5 of the reply, and the flag
                    // becomes "1".
                    String[] dataResponse_split = parcial[1].split(";");
                    sincronizar1();

                    textmensaje.setText(textmensaje.getText().toString().replace(";", ","));
                    textmensaje.setText(textmensaje.getText().toString().replace("&", "Y"));
                    textmensaje.setText(textmensaje.getText().toString().replace("\n","\\t"));

                    msg_res_cargar.add((dataResponse_split[0] + ";" + dataResponse_split[1] + ";" +
                            dataResponse_split[2] + ";" + dataResponse_split[3] + ";" +
                            dataResponse_split[4] + ";" + textmensaje.getText().toString() + ";" +
                            dataResponse_split[6] + ";" + dataResponse_split[7] + ";" +
                            dataResponse_split[8] + ";1"));

                    // Segments from index 2 on are further records, joined as in the request 50
                    // case; for example, "h&s&a;b" gives "a;b". After merging, the whole list is
                    // saved, and the conversation is redrawn and scrolled to its last item.
                    cont1 = 2;

                    while (cont1 < parcial.length) {
                        if ((cont1 + 1) < parcial.length) {
                            intTrans = intTrans + parcial[cont1] + "&";
                        } else {
                            intTrans = intTrans + parcial[cont1];
                        }
                        cont1++;
                    }

                    actualizaActividad50(intTrans);
                    printfile();
                    dibuja_conversacion();
                    listviewMsg_conversa.setSelection(listviewMsg_conversa.getAdapter().getCount() - 1);
                }
                textmensaje.setText("");
            }
        }
    }

    /**
     * Merges '&'-separated incoming records into msg_res_cargar. Input of five characters or fewer
     * is ignored, and so is any segment of that size. A segment matching a stored record on fields
     * 0 to 3 can only change that record's field 4. A segment matching none is appended. Incoming
     * segments need at least nine ';' fields.
     */
    private void actualizaActividad50(String intTrans) {

        String[] text_split =intTrans.split("&");
        int eq1;

        if(intTrans.length()>5) {

            cont1 = 0;

            while (cont1 < text_split.length) {


                if (text_split[cont1].length() > 5) {
                    eq1 = 0;


                    String[] strTextSplit = text_split[cont1].split(";");

                    // eq1 reaches 4 only when fields 0 to 3 all match: field 0 sets a base of 1 or
                    // 0, and each further equal field adds one. A stored record with three fields
                    // or fewer stops the search with eq1 at 5. The incoming segment is then
                    // neither merged nor appended.
                    for (int i = 0; i < msg_res_cargar.size(); i++) {

                        String[] msgSplit = msg_res_cargar.get(i).split(";");

                        if (msgSplit.length > 3) {

                            if (msgSplit[0].equals(strTextSplit[0])) {
                                eq1 = 1;
                            } else {
                                eq1 = 0;
                            }
                            if (msgSplit[1].equals(strTextSplit[1])) {
                                eq1 = eq1 + 1;
                            }
                            if (msgSplit[2].equals(strTextSplit[2])) {
                                eq1 = eq1 + 1;
                            }
                            if (msgSplit[3].equals(strTextSplit[3])) {
                                eq1 = eq1 + 1;
                            }

                        } else {

                            i = msg_res_cargar.size();
                            eq1 = 5;
                        }

                        // On a full match, a stored "-." or ".-" takes any incoming value, "r.-"
                        // changes only to "l.-" and "-.r" only to "-.l". Any other stored value
                        // stays, so stored "r.-" with incoming "-." remains "r.-". Fields 5 to 9
                        // are kept from the stored record, which needs ten fields. Setting i to
                        // the size ends the search after the first match.
                        if (eq1 == 4) {
                            eq1 = 5;

                            if (msgSplit[4].equals("-.")) {
                                msgSplit[4] = strTextSplit[4];

                            } else if (msgSplit[4].equals(".-")) {
                                msgSplit[4] = strTextSplit[4];

                            } else if (msgSplit[4].equals("r.-")) {
                                if (strTextSplit[4].equals("l.-")) {
                                    msgSplit[4] = strTextSplit[4];
                                }

                            } else if (msgSplit[4].equals("-.r")) {
                                if (strTextSplit[4].equals("-.l")) {
                                    msgSplit[4] = strTextSplit[4];
                                }
                            }
                            String dataResponse = msgSplit[0] + ";" + msgSplit[1] + ";" + msgSplit[2] + ";" +
                                    msgSplit[3] + ";" + msgSplit[4] + ";" + msgSplit[5] + ";" +
                                    msgSplit[6] + ";" + msgSplit[7] + ";" + msgSplit[8] + ";" + msgSplit[9];
                            msg_res_cargar.set(i, dataResponse);
                            i=msg_res_cargar.size();
                        }


                    }
                    // After the loop, eq1 reflects only the last record compared, or 5 after a
                    // match. A value below 4 therefore means nothing matched, and an empty list
                    // leaves 0, so the segment is appended.
                    if (eq1 < 4) {
                        // A segment of the open conversation is appended with flag "l", which
                        // dibujalista1 does not count as new; any other segment gets "R", which it
                        // does count. "-1" and "0" never equal a three-field key, so in those
                        // states every appended segment gets "R".
                        if (mensaje_visible.length() > 1) {
                            String strFull = strTextSplit[0] + ";" + strTextSplit[1] + ";" + strTextSplit[2];
                            if (mensaje_visible.equals(strFull)) {
                                String dataResponse = strTextSplit[0] + ";" + strTextSplit[1] + ";" +
                                        strTextSplit[2] + ";" + strTextSplit[3] + ";" + strTextSplit[4] + ";" +
                                        strTextSplit[5] + ";" + strTextSplit[6] + ";" +
                                        strTextSplit[7] + ";" + strTextSplit[8] + ";" + "l";
                                msg_res_cargar.add(dataResponse);
                            } else {
                                String dataResponse = strTextSplit[0] + ";" + strTextSplit[1] + ";" +
                                        strTextSplit[2] + ";" + strTextSplit[3] + ";" + strTextSplit[4] + ";" +
                                        strTextSplit[5] + ";" + strTextSplit[6] + ";" + strTextSplit[7] + ";" +
                                        strTextSplit[8] + ";" + "R";
                                msg_res_cargar.add(dataResponse);
                            }
                        } else {
                            String dataResponse = strTextSplit[0] + ";" + strTextSplit[1] + ";" +
                                    strTextSplit[2] + ";" + strTextSplit[3] + ";" + strTextSplit[4] + ";" +
                                    strTextSplit[5] + ";" + strTextSplit[6] + ";" + strTextSplit[7] + ";" +
                                    strTextSplit[8] + ";" + "R";
                            msg_res_cargar.add(dataResponse);
                        }
                    }
                }

                cont1++;
            }
        }
    }

    /**
     * Switches the screen state by code. 1 shows the summary list and 2 the conversation picked
     * from it. 3 deletes the open conversation, 4 sends, 5 opens the conversation named by
     * PrintMsgRes, 6 refreshes and 99 shows the bare menu. Views are looked up on every call, and
     * other codes change nothing.
     */
    private void actinactCampos(int tipo){

        Variables1 comparteVariables = (Variables1)getApplicationContext();

        TextView tMsgnota = (TextView) findViewById(R.id.text_Msg_Nota);

        TextView tMsg_1 = (TextView) findViewById(R.id.TextoMenuMsgMsgRes);
        ImageButton bMsg_1 = (ImageButton) findViewById(R.id.botonMenuMsgMsgRes);

        TextView tCancel = (TextView) findViewById(R.id.TextoMenuMsgImgCancel);
        ImageButton bCancel = (ImageButton) findViewById(R.id.botonMenuMsgImgCancel);

        TextView tErase = (TextView) findViewById(R.id.TextoMenuMsgErase);
        View bErase = (ImageButton) findViewById(R.id.botonMsgErase);

        TextView tPerfil = (TextView) findViewById(R.id.TextoMenuMsgPerfil);
        View bPerfil = (ImageButton) findViewById(R.id.botonMsgPerfil);

        TextView tVerRese = (TextView) findViewById(R.id.TextoMenuMsgVerReserva);
        View bVerRese = (ImageButton) findViewById(R.id.botonMsgVerReserva);

        LinearLayout lMsg_usr = (LinearLayout) findViewById(R.id.Layout_msg_datosusr);
        View bSendmsg = (ImageButton) findViewById(R.id.botonMenuMsgSend);
        LinearLayout l_msg_msgRes = (LinearLayout) findViewById(R.id.lay_Msg_msgRes);
        View bRefresh = findViewById(R.id.botonMenuMsgRefresh);
        LinearLayout l_msg_ini = (LinearLayout) findViewById(R.id.lay_msg_ini);

        if(tipo==1){
            l_msg_msgRes.setVisibility(View.VISIBLE);
            l_msg_ini.setVisibility(View.VISIBLE);

            listviewMsg_conversa.setVisibility(View.GONE);

            bSendmsg.setVisibility(View.GONE);
            textmensaje.setVisibility(View.GONE);

            // With records already in memory, "-1" keeps sincronizar1 from starting a request, and
            // the summary is redrawn from the file. With none, "0" makes sincronizar1 start
            // request 50, whose reply redraws the list. If the file holds five characters or
            // fewer, sincronizar1 falls to tipo 99, which sets "0", so request 50 still goes out.
            if(msg_res_cargar.size()>0) {
                mensaje_visible="-1";
                sincronizar1();
                dibujalista1();
            }else {
                mensaje_visible="0";
                sincronizar1();
            }

        }else if(tipo==2){
            l_msg_msgRes.setVisibility(View.GONE);
            l_msg_ini.setVisibility(View.GONE);

            listviewMsg_conversa.setVisibility(View.VISIBLE);

            bSendmsg.setVisibility(View.VISIBLE);
            textmensaje.setVisibility(View.VISIBLE);

            tErase.setVisibility(View.VISIBLE);
            bErase.setVisibility(View.VISIBLE);

            tPerfil.setVisibility(View.VISIBLE);
            bPerfil.setVisibility(View.VISIBLE);

            lMsg_usr.setVisibility(View.VISIBLE);

            tVerRese.setVisibility(View.VISIBLE);
            bVerRese.setVisibility(View.VISIBLE);

            // The list's click listener sets mensaje_visible before this call. sincronizar1
            // reloads the file, dibuja_conversacion shows that key's records and actualiza_leido
            // then flags them "l" and saves. The drawing therefore happens before the records are
            // marked.
            sincronizar1();
            dibuja_conversacion();
            actualiza_leido();
            listviewMsg_conversa.setSelection(listviewMsg_conversa.getAdapter().getCount() - 1);

        }else if(tipo==3){
            l_msg_msgRes.setVisibility(View.VISIBLE);
            l_msg_ini.setVisibility(View.VISIBLE);

            listviewMsg_conversa.setVisibility(View.GONE);

            bSendmsg.setVisibility(View.GONE);
            textmensaje.setVisibility(View.GONE);

            tErase.setVisibility(View.GONE);
            bErase.setVisibility(View.GONE);

            tPerfil.setVisibility(View.GONE);
            bPerfil.setVisibility(View.GONE);

            tVerRese.setVisibility(View.GONE);
            bVerRese.setVisibility(View.GONE);

            lMsg_usr.setVisibility(View.GONE);

            // The key must still be in mensaje_visible while sincronizar1 and borra_registros run,
            // so sincronizar1 starts no request and borra_registros can match records against it.
            // Setting "0" before these calls would launch request 50 and delete nothing.
            sincronizar1();
            borra_registros();

            mensaje_visible="0";

        }else if(tipo==4){
            enviarmensaje();

        }else if(tipo==5){
            l_msg_msgRes.setVisibility(View.GONE);
            l_msg_ini.setVisibility(View.GONE);

            listviewMsg_conversa.setVisibility(View.VISIBLE);

            bSendmsg.setVisibility(View.VISIBLE);
            textmensaje.setVisibility(View.VISIBLE);

            tErase.setVisibility(View.VISIBLE);
            bErase.setVisibility(View.VISIBLE);

            tPerfil.setVisibility(View.VISIBLE);
            bPerfil.setVisibility(View.VISIBLE);

            lMsg_usr.setVisibility(View.VISIBLE);

            tVerRese.setVisibility(View.VISIBLE);
            bVerRese.setVisibility(View.VISIBLE);

            // The key comes from PrintMsgRes instead of a list tap; unlike tipo 2, this path also
            // hides the refresh button.
            mensaje_visible=comparteVariables.getPrintMsgRes();
            sincronizar1();
            dibuja_conversacion();
            actualiza_leido();
            listviewMsg_conversa.setSelection(listviewMsg_conversa.getAdapter().getCount() - 1);

            bRefresh.setVisibility(View.GONE);
        }else if(tipo==6){
            // Runs for an open key and also for "-1", since both are longer than one character.
            // With "-1" no record matches, so the conversation list is rebuilt empty behind the
            // summary.
            if(mensaje_visible.length()>1) {
                sincronizar1();
                dibuja_conversacion();
                actualiza_leido();
                listviewMsg_conversa.setSelection(listviewMsg_conversa.getAdapter().getCount() - 1);
            }
        }else if(tipo==99){

            // Only Cancel and the summary entry stay visible, and mensaje_visible "0" makes the
            // next sincronizar1 start request 50.
            tMsgnota.setVisibility(View.GONE);
            l_msg_ini.setVisibility(View.GONE);
            listviewMsg_conversa.setVisibility(View.GONE);

            tCancel.setVisibility(View.VISIBLE);
            bCancel.setVisibility(View.VISIBLE);

            tMsg_1.setVisibility(View.VISIBLE);
            bMsg_1.setVisibility(View.VISIBLE);

            tErase.setVisibility(View.GONE);
            bErase.setVisibility(View.GONE);

            tPerfil.setVisibility(View.GONE);
            bPerfil.setVisibility(View.GONE);

            tVerRese.setVisibility(View.GONE);
            bVerRese.setVisibility(View.GONE);

            lMsg_usr.setVisibility(View.GONE);

            bSendmsg.setVisibility(View.GONE);
            textmensaje.setVisibility(View.GONE);
            l_msg_msgRes.setVisibility(View.GONE);
            mensaje_visible="0";
            bRefresh.setVisibility(View.GONE);
        }
    }

    /**
     * sincronizar1 runs first, so pending notices are gathered into texto_enviar_cambios_not and
     * travel with the message. ';' and '&' separate fields and records, and newlines separate file
     * lines, so they are replaced. For example, "a;b&c", a newline, then "d" becomes "a,bYc\td"
     * with a literal backslash-t, which dibuja_conversacion turns back into a newline.
     */
    private void enviarmensaje() {

        Variables1 comparteVariables = (Variables1) getApplicationContext();
        sincronizar1();

        String[] mensajevisible_split = mensaje_visible.split(";");

        String strMsg = textmensaje.getText().toString();
        strMsg = strMsg.replace(";", ",");
        strMsg = strMsg.replace("&", "Y");
        strMsg = strMsg.replace("\n", "\\t");

        // The marker is "-." when the user is field 0 of the key and ".-" otherwise. For example,
        // key "7;9;3", user 7 and text "hola" give "7;9;3;-.;hola".
        if (mensajevisible_split[0].equals(comparteVariables.getId())) {
            texto_enviar = mensaje_visible + ";-.;" + strMsg;
        } else {
            texto_enviar = mensaje_visible + ";.-;" + strMsg;
        }

        Intent transfMapa = new Intent(this, Formu_mapas.class);

        // The request reads "51;<id> <Pw_temp>;IP&51;", then the message, then any notices. The
        // resultCode 51 branch of onActivityResult handles the reply.
        if (texto_enviar_cambios_not.length() > 1) {
            transfMapa.putExtra("trans", "51;" + comparteVariables.getId() + " " + comparteVariables.getPw_temp()
                    + ";IP&51;" + texto_enviar + texto_enviar_cambios_not);
        } else {
            transfMapa.putExtra("trans", "51;" + comparteVariables.getId() + " " + comparteVariables.getPw_temp()
                    + ";IP&51;" + texto_enviar);
        }

        startActivityForResult(transfMapa, 51);

    }

    /**
     * Reloads msg_res_cargar from the file, clearing it and the notices first, then turns flagged
     * records into change notices. Each line needs at least ten fields. A missing file raises an
     * IOException, which is caught and leaves the list empty, and the request 50 check below still
     * runs.
     */
    private void sincronizar1(){

        Variables1 comparteVariables = (Variables1)getApplicationContext();
        String miLinea="";

        msg_res_cargar.clear();
        texto_enviar_cambios_not="";

        try {
            FileInputStream fIn = this.openFileInput(comparteVariables.getId()+"_msg_res.txt");
            InputStreamReader inputReader = new InputStreamReader(fIn);
            char[] inputBuffer=new char[READ_BLOCK_SIZE];
            String contenido="";

            int charRead;
            // read returns -1 at end of input. Only the first charRead characters of each block
            // are copied, so a short last block is handled.
            while ((charRead=inputReader.read(inputBuffer))>0){
                String readstring=String.copyValueOf(inputBuffer,0 , charRead);
                contenido +=readstring;
                inputBuffer=new char[READ_BLOCK_SIZE];
            }

            // printfile ends every record with a newline, and split drops trailing empty strings,
            // so the final newline adds no empty record.
            String[] lineas=contenido.split("\n");
            // Content of five characters or fewer is treated as no messages at all, like a missing
            // file (openFileInput throws). An open conversation keeps its key; only a shown
            // summary falls back to the menu.
            if(contenido.length()>5) {


                cont1 = 0;
                while (cont1 < lineas.length) {
                    msg_res_cargar.add(lineas[cont1]);
                    cont1++;
                }

                cont1 = 0;
                while (cont1 < msg_res_cargar.size()) {

                    String[] split_msgRes = msg_res_cargar.get(cont1).split(";");
                    // A flag of "r" or "l" adds the notice "&52;f0;f1;f2;f3;flag" and rewrites
                    // field 4. "-.", "-.r" and "-.l" become "-.r" or "-.l", and any other value
                    // becomes "r.-" or "l.-". The flag is upper-cased, so once the list is saved
                    // the record yields no further notice. For example, "7;9;3;15;.-;…;r" gives
                    // "&52;7;9;3;15;r", field 4 "r.-" and flag "R".
                    if(split_msgRes[9].equals("r") || split_msgRes[9].equals("l")){

                        texto_enviar_cambios_not = texto_enviar_cambios_not + "&52;"+split_msgRes[0]+";"+split_msgRes[1]+";"+split_msgRes[2]
                                +";"+split_msgRes[3]+";"+split_msgRes[9];

                        if( split_msgRes[4].equals("-.") || split_msgRes[4].equals("-.r") || split_msgRes[4].equals("-.l")){
                            if(split_msgRes[9].equals("r")){
                                miLinea = split_msgRes[0] + ";" + split_msgRes[1] + ";" + split_msgRes[2] +
                                        ";" + split_msgRes[3] + ";-.r;" + split_msgRes[5] + ";" + split_msgRes[6] +
                                        ";" + split_msgRes[7] + ";" + split_msgRes[8] + ";" + "R";
                            }
                            if(split_msgRes[9].equals("l")){
                                miLinea = split_msgRes[0] + ";" + split_msgRes[1] + ";" + split_msgRes[2] +
                                        ";" + split_msgRes[3] + ";-.l;" + split_msgRes[5] + ";" + split_msgRes[6] +
                                        ";" + split_msgRes[7] + ";" + split_msgRes[8] + ";" + "L";
                            }
                        }else{
                            if(split_msgRes[9].equals("r")){
                                miLinea = split_msgRes[0] + ";" + split_msgRes[1] + ";" + split_msgRes[2] +
                                        ";" + split_msgRes[3] + ";r.-;" + split_msgRes[5] + ";" + split_msgRes[6] +
                                        ";" + split_msgRes[7] + ";" + split_msgRes[8] + ";" + "R";
                            }
                            if(split_msgRes[9].equals("l")){
                                miLinea = split_msgRes[0] + ";" + split_msgRes[1] + ";" + split_msgRes[2] +
                                        ";" + split_msgRes[3] + ";l.-;" + split_msgRes[5] + ";" + split_msgRes[6] +
                                        ";" + split_msgRes[7] + ";" + split_msgRes[8] + ";" + "L";
                            }
                        }
                        msg_res_cargar.set(cont1, miLinea);

                    }else if(split_msgRes[9].equals(" ")){
                        texto_enviar_cambios_not = texto_enviar_cambios_not + "&51;"+split_msgRes[0]+";"+split_msgRes[1]+";"+split_msgRes[2]
                                +";"+split_msgRes[4]+";"+split_msgRes[5];
                        miLinea = split_msgRes[0] + ";" + split_msgRes[1] + ";" + split_msgRes[2] +
                                ";" + split_msgRes[3] + ";" + split_msgRes[4] + ";" + split_msgRes[5] +
                                ";" + split_msgRes[6] + ";" + split_msgRes[7] + ";" + split_msgRes[8] + ";" + "1";
                        msg_res_cargar.set(cont1,miLinea);
                    }
                    cont1++;
                }


            } else if (mensaje_visible.equals("-1")) {
                actinactCampos(99);
            }

            inputReader.close();

        } catch (java.io.IOException e) {
            e.printStackTrace(); }

        // Only the "0" state starts request 50, sent as "50;<id> <Pw_temp>;IP" followed by the
        // notices, for example "…;IP&52;7;9;3;15;r". The converted flags exist only in memory here
        // and reach the file when a later printfile runs, such as after the reply.
        if(mensaje_visible.equals("0")) {
            Intent transfMapa = new Intent(this, Formu_mapas.class);
            transfMapa.putExtra("trans", "50;"+comparteVariables.getId()+" "+comparteVariables.getPw_temp()+";IP"+
                    texto_enviar_cambios_not);
            startActivityForResult(transfMapa, 50);
        }
    }

    /**
     * Gives flag "l" to every "r" or "R" record of the open conversation, which removes them from
     * dibujalista1's new counts. It rewrites the file only when at least one record changed.
     */
    private void actualiza_leido(){

        cont1=0;

        int cant = 0;
        while(cont1< msg_res_cargar.size()){

            String[] split_msgRes=msg_res_cargar.get(cont1).split(";");
            String miLinea;
            String strTextoMsg1=split_msgRes[0]+";"+split_msgRes[1]+";"+split_msgRes[2];

            if(strTextoMsg1.equals(mensaje_visible) &&
                    (split_msgRes[9].equals("r") || split_msgRes[9].equals("R")) ){
                miLinea=split_msgRes[0]+";"+split_msgRes[1]+";"+split_msgRes[2]
                        +";"+split_msgRes[3]+";"+split_msgRes[4]+";"+split_msgRes[5]
                        +";"+split_msgRes[6]+";"+split_msgRes[7]+";"+split_msgRes[8]
                        +";"+"l";

                msg_res_cargar.set(cont1,miLinea);
                cant++;
            }
            cont1++;
        }

        if(cant>0){
            printfile();
        }
    }

    /**
     * Removes every record whose first three fields equal mensaje_visible, then saves and redraws
     * the summary. The index advances only when nothing was removed, because remove shifts the
     * next record into the current slot.
     */
    private void borra_registros() {
        cont1=0;

        while(cont1< msg_res_cargar.size()){

            String[] split_msgRes=msg_res_cargar.get(cont1).split(";");
            String strTextoMsg1=split_msgRes[0]+";"+split_msgRes[1]+";"+split_msgRes[2];

            if(strTextoMsg1.equals(mensaje_visible)){
                msg_res_cargar.remove(cont1);
            }else{
                cont1++;
            }
        }
        printfile();
        dibujalista1();
    }

    /**
     * Overwrites the file with the whole list, one newline-terminated record per line. An empty
     * list leaves an empty file, which sincronizar1 treats as having no messages. On an
     * IOException the trace is printed and the file may be left partly written.
     */
    private void printfile() {
        cont1=0;

        try {
            Variables1 comparteVariables = (Variables1) getApplicationContext();
            FileOutputStream fOut = openFileOutput(comparteVariables.getId()+"_msg_res.txt", MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);

            while(cont1<msg_res_cargar.size()){
                osw.write(msg_res_cargar.get(cont1)+"\n");
                cont1++;
            }
            osw.flush();
            osw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the conversation list from the records whose key equals mensaje_visible, in file
     * order, turning stored literal "\t" and real tabs into newlines. The header takes the name
     * (field 7) and date (field 8) from the first matching record. It also loads the other party's
     * picture: field 1 when the user is field 0, otherwise field 0.
     */
    private void dibuja_conversacion() {

        Variables1 comparteVariables = (Variables1)getApplicationContext();

        TextView tUsrName = (TextView)findViewById(R.id.text_Msg_name);
        TextView tFechaPost = (TextView)findViewById(R.id.text_Msg_fechapost);
        String[] split_msgRes;
        String strLinea;
        String strTextoMsg1;

        msg_lista_conv.clear();

        cont1=0;
        while(cont1< msg_res_cargar.size()){
            split_msgRes=msg_res_cargar.get(cont1).split(";");
            strTextoMsg1=split_msgRes[0]+";"+split_msgRes[1]+";"+split_msgRes[2];

            if(mensaje_visible.equals(strTextoMsg1) ){
                strLinea=msg_res_cargar.get(cont1).replace("\\t","\n");
                strLinea=strLinea.replace("\t","\n");
                msg_lista_conv.add(strLinea);
            }
            cont1++;
        }

        // Each call starts a new download, so every 20-second refresh fetches the picture again.
        String ImageUrl="";
        if(msg_lista_conv.size()>0) {
            String[] split_msglisInit1 = msg_lista_conv.get(0).split(";");
            tUsrName.setText(split_msglisInit1[7]);
            tFechaPost.setText("Fecha Trayecto: "+ split_msglisInit1[8]);

            if (comparteVariables.getId().equals(split_msglisInit1[0])){
                ImageUrl=comparteVariables.getURL1()+"mv_sendimg_resize.php?file=img_"+split_msglisInit1[1]+"_1.jpg";
            }else{
                ImageUrl=comparteVariables.getURL1()+"mv_sendimg_resize.php?file=img_"+split_msglisInit1[0]+"_1.jpg";
            }
            new DownloadImageTask((ImageView) findViewById(R.id.imagenMsgProfile)).execute(ImageUrl);

        } else {

            // With no matching records, the header comes from PrintMsgResDatos when it is longer
            // than five characters: ids in fields 0 and 1, name in 2 and date in 3. Otherwise the
            // header keeps its previous text.
            if (comparteVariables.getPrintMsgResDatos().length()>5){
                String[] dataMsgComparte= comparteVariables.getPrintMsgResDatos().split(";");
                tUsrName.setText(dataMsgComparte[2]);
                tFechaPost.setText("Fecha Trayecto: "+ dataMsgComparte[3]);

                if (comparteVariables.getId().equals(dataMsgComparte[0])){
                    ImageUrl=comparteVariables.getURL1()+"mv_sendimg_resize.php?file=img_"+dataMsgComparte[1]+"_1.jpg";
                }else{
                    ImageUrl=comparteVariables.getURL1()+"mv_sendimg_resize.php?file=img_"+dataMsgComparte[0]+"_1.jpg";
                }

                new DownloadImageTask((ImageView) findViewById(R.id.imagenMsgProfile)).execute(ImageUrl);
            }

        }

        // A new adapter is built on every redraw over msg_lista_conv, which was cleared and
        // refilled above.
        adapterconv = new ListViewAdapter_msg_conversa(Pantalla_mensajes.this, msg_lista_conv);
        adapterconv.notifyDataSetChanged();
        listviewMsg_conversa.setAdapter(adapterconv);
        listviewMsg_conversa.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

            }
        });

        listviewMsg_conversa.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // A long press only shows a toast with the position and returns false, so the
                // press is not consumed.
                Toast.makeText(getApplicationContext(), "Sólo debe dar clic en opción " + position,
                        Toast.LENGTH_SHORT).show();

                return false;
            }
        });

        listviewMsg_conversa.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    /**
     * Groups the records by key into one summary line per conversation and sorts those lines by
     * each conversation's highest field 6, highest first. Records with five or fewer fields are
     * skipped. Each final entry of msg_lista_ini_ids reads "key;new;name;date;field6;text", for
     * example "7;9;3;2;n;d;20;t", where new counts the conversation's "r" and "R" records.
     */
    private void dibujalista1(){

        LinearLayout l_msg_msgRes = (LinearLayout) findViewById(R.id.lay_Msg_msgRes);
        LinearLayout l_msg_ini = (LinearLayout) findViewById(R.id.lay_msg_ini);
        TextView tMsgnota = (TextView) findViewById(R.id.text_Msg_Nota);
        TextView tMsgRes = (TextView) findViewById(R.id.text_Msg_msgRes);

        String strLinea;
        int eq1;
        String strFull;

        String[] split_msgRes;
        String[] split_msgRes1;

        msg_lista_ini_ids.clear();
        msg_lista_ini_datos.clear();
        msg_lista_ini_new.clear();
        msg_lista_ini_orden.clear();

        // revisa cuales son los numeros y la suma de nuevos mensajes
        cont1 = 0;
        while (cont1 < msg_res_cargar.size()) {

            eq1 = 0;

            split_msgRes = msg_res_cargar.get(cont1).split(";");

            if(split_msgRes.length>5){

                strFull = split_msgRes[0] + ";" + split_msgRes[1] + ";" + split_msgRes[2];

                int i = 0;
                // For a known key, an "r" or "R" record raises the count. A record whose field 6
                // is greater as a string replaces the stored data and sort key, so each
                // conversation keeps its highest field 6. Setting i to the size ends the search.
                while (i < msg_lista_ini_ids.size()) {

                    if (msg_lista_ini_ids.get(i).equals(strFull)) {
                        eq1 = 1;

                        if (split_msgRes[9].equals("r") || split_msgRes[9].equals("R")) {
                            msg_lista_ini_new.set(i, msg_lista_ini_new.get(i) + 1);
                        }

                        split_msgRes1 = msg_lista_ini_datos.get(i).split(";");

                        if (split_msgRes[6].compareTo(split_msgRes1[2]) > 0) {
                            msg_lista_ini_datos.set(i, split_msgRes[7] + ";" + split_msgRes[8] + ";" + split_msgRes[6] + ";" + split_msgRes[5]);
                            msg_lista_ini_orden.set(i, split_msgRes[6] + "_" + strFull);
                        }
                        i = msg_lista_ini_ids.size();
                    }
                    i++;
                }

                if (eq1 == 0) {
                    msg_lista_ini_ids.add(strFull);
                    msg_lista_ini_datos.add(split_msgRes[7] + ";" + split_msgRes[8] + ";" + split_msgRes[6] + ";" + split_msgRes[5]);
                    msg_lista_ini_new.add(0);
                    msg_lista_ini_orden.add(split_msgRes[6] + "_" + strFull);

                    // When the key was not found, i has counted up to the old size, which is the
                    // index of the entry just added, so the count is raised on that new entry.
                    if (split_msgRes[9].equals("r") || split_msgRes[9].equals("R")) {
                        msg_lista_ini_new.set(i, msg_lista_ini_new.get(i) + 1);
                    }
                }

            }

            cont1++;
        }

        // total_new_msg counts conversations with at least one new record, not records. The loop
        // also extends each id with its count and data.
        int total_new_msg=0;
        cont1=0;
        while(cont1<msg_lista_ini_ids.size()){
            msg_lista_ini_ids.set(cont1,msg_lista_ini_ids.get(cont1) + ";" + msg_lista_ini_new.get(cont1) + ";" + msg_lista_ini_datos.get(cont1));
            if(msg_lista_ini_new.get(cont1)>0){
                total_new_msg=total_new_msg+1;
            }
            cont1++;
        }

        // After the loop cont1 equals the number of conversations, so 0 shows the note and hides
        // both summary layouts; the list keeps whatever adapter it had.
        if (cont1 == 0) {
            tMsgnota.setVisibility(View.VISIBLE);

            l_msg_msgRes.setVisibility(View.GONE);
            l_msg_ini.setVisibility(View.GONE);
        }else {

            // ordena
            Collections.sort(msg_lista_ini_orden, Collections.reverseOrder());

            // The sort is a descending string sort on "field6_key". Each sorted entry is replaced
            // by the summary line whose first three fields equal its second '_'-separated part.
            // msg_lista_ini_ids is then overwritten in that order.
            cont1 = 0;
            while (cont1 < msg_lista_ini_orden.size()) {

                strLinea = msg_lista_ini_orden.get(cont1).split("_")[1];

                int i = 0;
                while (i < msg_lista_ini_ids.size()) {

                    String[] split_msgRes2 = msg_lista_ini_ids.get(i).split(";");

                    if (strLinea.equals(split_msgRes2[0] + ";" + split_msgRes2[1] + ";" + split_msgRes2[2])) {
                        msg_lista_ini_orden.set(cont1, msg_lista_ini_ids.get(i));
                        i = msg_lista_ini_ids.size();
                    }

                    i++;
                }

                cont1++;
            }

            cont1 = 0;
            while (cont1 < msg_lista_ini_orden.size()) {
                msg_lista_ini_ids.set(cont1, msg_lista_ini_orden.get(cont1));
                cont1++;
            }

            // More than one conversation with news uses the plural "tienen"; 0 or 1 uses "tiene".
            if (total_new_msg > 1) {
                tMsgRes.setText(msg_lista_ini_orden.size() + " conversaciones.\n" + total_new_msg + " tienen mensajes nuevos.");
            } else {
                tMsgRes.setText(msg_lista_ini_orden.size() + " conversaciones.\n" + total_new_msg + " tiene mensajes nuevos.");
            }

            adapter = new ListViewAdapter_msg_res1(Pantalla_mensajes.this, msg_lista_ini_ids);
            adapter.notifyDataSetChanged();
            listviewMsg_resumen.setAdapter(adapter);
        }

        // Tapping a summary line makes its first three fields mensaje_visible and draws that
        // conversation with tipo 2. The listener is set even when the list is empty.
        listviewMsg_resumen.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                String strPos=msg_lista_ini_ids.get(position);
                String[] split_item=strPos.split(";");
                mensaje_visible=split_item[0]+";"+split_item[1]+";"+split_item[2];
                actinactCampos(2);
            }
        });

        listviewMsg_resumen.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                Toast.makeText(getApplicationContext(), "Sólo debe dar clic en opción " + position,
                        Toast.LENGTH_SHORT).show();

                return false;
            }
        });

        listviewMsg_resumen.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    /**
     * Back acts like Cancel: it clears ActMensajes and PrintMsgRes, stops the polling thread and
     * finishes.
     */
    @Override
    public void onBackPressed() {
        Variables1 comparteVariables = (Variables1)getApplicationContext();
        comparteVariables.setActMensajes("0");
        comparteVariables.setPrintMsgRes("");
        t.interrupt();
        finish();
    }

    /**
     * Also ends the polling thread when the screen closes any other way: the "Reiniciar Movando"
     * dialog, Pantalla_notificaciones finishing it, or the system.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (t != null) t.interrupt();
    }

    /**
     * Loads a picture from a URL off the UI thread and sets it on the given ImageView. Any failure
     * is logged and yields null, which setImageBitmap turns into an empty image.
     * try-with-resources closes the stream.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try (InputStream in = new URL(urldisplay).openStream()) {
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }
}
