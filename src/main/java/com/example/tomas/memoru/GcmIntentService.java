/*
 * Handles incoming GCM pushes whose "mensaje" extra is an '&'-separated record with the id, a
 * second id, a type code, a name and ';'-separated content. sendNotification first calls
 * guarda_msg, which numbers the record and rewrites the notification file named after the id. It
 * then calls define_notif, which compares that id with the login data in Mvnd_lg.txt. A system
 * notification is built only when they match. Records of type "10" are also passed to
 * sincronizar1_51, which appends a line to the user's _msg_res file through printfile_51. The
 * instance fields carry values from one of these steps to the next, so the call order matters.
 */
package com.example.tomas.memoru;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * IntentService runs onHandleIntent on a worker thread and processes one intent at a time, so the
 * per-message fields are not used by two messages at once.
 */
public class GcmIntentService extends IntentService {
    /**
     * A single fixed id, so each new notification replaces the one already shown.
     */
    public static final int NOTIFICATION_ID = 1;

    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    String mensaje_recibido = "";
    String Id_msg = "";
    /**
     * 1 means the message belongs to the logged-in user and is shown, 2 means no login data, 3
     * means a different id. Only 1 shows a notification. define_notif sets it only when the login
     * file can be read; otherwise it keeps its previous value.
     */
    int opcion_notif = 0;
    ArrayList<String> not_cargar = new ArrayList<String>();
    ArrayList<String> msg_res_cargar = new ArrayList<String>();
    /**
     * Number of chars read per call when loading files.
     */
    static final int READ_BLOCK_SIZE = 100;


    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
        Bundle extras = intent.getExtras();

        // Only plain data messages are processed; other GCM message types are ignored.
        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

                sendNotification(extras.getString("mensaje"));

            }

        }
        // Releases the wake lock taken by GcmBroadcastReceiver. It runs on every path, including
        // ignored messages.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(final String msg) {

        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        // Tapping the notification opens Pantalla_preNotificaciones.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, Pantalla_preNotificaciones.class), 0);






        // Stored in a field because guarda_msg and define_notif read it rather than taking a
        // parameter.
        mensaje_recibido = msg;



        guarda_msg();
        define_notif();
        if(opcion_notif==1){

            String A="";
            String B="";

            // cadena[2] is the type code and cadena[3] the name. cadena[4] holds the ';'-separated
            // content that B is built from.
            String[] cadena = (mensaje_recibido.split("&"));
            String[] contenido2 = (cadena[4].split(";"));

            if(cadena[2].equals("5")){
                A = "Información: "+cadena[3];
                B = "Msg: "+contenido2[0];

            }else if(cadena[2].equals("10")){
                A = "Msg Reserva: "+cadena[3];
                B= "Fecha Trayecto: "+contenido2[8];

            }else if(cadena[2].equals("15")){
                A = "Mensaje de: "+cadena[3];
                B = contenido2[0];

            }else if(cadena[2].equals("20")){
                A = "Nueva reserva: "+cadena[3];
                // Counts the space-separated items in content part 1. For example, "x y z" gives
                // "(3 fechas)".
                String[] contenido3 = (contenido2[1].split(" "));
                B = contenido2[0]+"\n"+"("+contenido3.length+" fechas)";

            }else if(cadena[2].equals("25")){
                A = "Actualizó Pasajero: "+cadena[3];
                // For types 25 and 26, content part 0 is a two-sided status code mapped to fixed
                // texts. An unlisted code leaves B empty.
                if (contenido2[0].equals(",")){
                    B = "Reserva actualizada a pendiente.";
                }else if (contenido2[0].equals(",D")){
                    B = "Reserva Declinada.";
                }else if (contenido2[0].equals(",A")){
                    B = "Reserva Aceptada";
                }else if (contenido2[0].equals("C,") || contenido2[0].equals(",C") || contenido2[0].equals("C,C")){
                    B = "Reserva Cancelada.";
                }else if (contenido2[0].equals("I,") || contenido2[0].equals(",I") || contenido2[0].equals("I,I")){
                    B = "Reserva Incumplida.";
                }

            }else if(cadena[2].equals("26")){
                A = "Actualizó Conductor: "+cadena[3];
                if (contenido2[0].equals(",")){
                B = "Reserva actualizada a pendiente.";
                }else if (contenido2[0].equals(",D")){
                B = "Reserva Declinada.";
                }else if (contenido2[0].equals(",A")){
                B = "Reserva Aceptada";
                }else if (contenido2[0].equals("C,") || contenido2[0].equals(",C") || contenido2[0].equals("C,C")){
                B = "Reserva Cancelada.";
                }else if (contenido2[0].equals("I,") || contenido2[0].equals(",I") || contenido2[0].equals("I,I")){
                    B = "Reserva Incumplida.";
                }

            }else{
                // Any unlisted type gets these fixed placeholder texts.
                A = "T1";
                B = "C1";
            }


            // When expanded, BigTextStyle shows B, the message, in full under the title A.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(getNotificationIcon())
                            .setContentTitle(A)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(B))
                            .setContentText(B)
                            .setAutoCancel(true)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.movando2_xx));
            mBuilder.setContentIntent(contentIntent);
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }




    }

    private int getNotificationIcon() {

        // From Lollipop on, the white icon variant is used, because the system draws small status
        // bar icons from their alpha channel only.
        boolean whiteIcon = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;

        return whiteIcon ? R.drawable.movando2_xxbl : R.drawable.movando2_xx;

    }

    private void guarda_msg() {

        String archivo_enviar;
        String[] partes = mensaje_recibido.split("&");
        // One file per value of the first field. Id_msg is kept here for define_notif, which runs
        // next.
        archivo_enviar = partes[0]+"_notif.txt";
        Id_msg = partes[0];
        not_cargar.clear();
        String datoLeido_cargar = "";




        try {
            FileInputStream fileIn_cargar = openFileInput(archivo_enviar);
            InputStreamReader entradaSR_cargar = new InputStreamReader(fileIn_cargar);
            char[] inputBuffer_cargar = new char[READ_BLOCK_SIZE];
            int charRead_cargar;

            while ((charRead_cargar = entradaSR_cargar.read(inputBuffer_cargar)) > 0) {
                String readstring_cargar = String.copyValueOf(inputBuffer_cargar, 0, charRead_cargar);
                datoLeido_cargar += readstring_cargar;
                inputBuffer_cargar = new char[READ_BLOCK_SIZE];
            }

            String[] arregloChat_cargar = datoLeido_cargar.split("\n");
            // Content of 5 characters or fewer counts as empty. A missing file raises IOException,
            // which is caught and leaves not_cargar empty.
            if (datoLeido_cargar.length() > 5) {
                not_cargar = new ArrayList<String>(Arrays.asList(arregloChat_cargar));
            }

            entradaSR_cargar.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The new sequence number is one more than the highest field 6 among stored lines,
        // starting at 1. For example, stored values 3 and 7 give 8.
        int numero=1;
        if(not_cargar.size()>0){
            for(int i=0; i<not_cargar.size(); i++){
                String[] parts = not_cargar.get(i).split("&");
                if(numero<=Integer.valueOf(parts[6])){
                    numero=Integer.valueOf(parts[6])+1;
                }
            }
        }
        // Stored lines have field 5 from the incoming record, then the sequence number in field 6
        // and the "New" marker in field 7.
        String mensaje_definitivo = mensaje_recibido+"&"+numero+"&New";


        String[] partes_enviar = mensaje_definitivo.split("&");
        String arr_id = partes_enviar[0];
        String arr_idres = partes_enviar[1];
        String arr_tipo = partes_enviar[2];
        String arr_nombre = partes_enviar[3];
        String arr_cont = partes_enviar[4];
        String[] partes_cont = arr_cont.split(";");
        String arr_fechas = "";
        String arr_posicion = partes_enviar[5];

        if(arr_tipo.equals("25") || arr_tipo.equals("26")){
            // For types 25 and 26, the second content part is the key used below to replace older
            // lines.
            arr_fechas = partes_cont[1];
        }


        try {

            // MODE_PRIVATE truncates the file. New lines are written first and the kept old lines
            // after them, so the newest entries come first.
            FileOutputStream fOutput = openFileOutput(archivo_enviar, MODE_PRIVATE);
            OutputStreamWriter chat_printer = new OutputStreamWriter(fOutput);

            if (arr_tipo.equals("20")) {
                // Type 20 is stored as one type-25 line per space-separated item in content part
                // 1. Each item is split at "a" and its two pieces are written in swapped order.
                // For example, "XaY" becomes content ",;Y;X;" followed by parts 2 and 3, and each
                // line gets the next number.
                String[] partes_arr = partes_cont[1].split(" ");

                for(int j=0; j<partes_arr.length; j++){
                    String[] div_fechas = partes_arr[j].split("a");
                    String linea_agregar = arr_id+"&"+arr_idres+"&25&"+arr_nombre+"&,;"+div_fechas[1]+";"+div_fechas[0]+";"+partes_cont[2]+";"+partes_cont[3]+"&"+arr_posicion+"&"+numero+"&New";
                    chat_printer.write(linea_agregar + "\n");
                    numero++;
                }

            }else if(arr_tipo.equals("25") || arr_tipo.equals("26")){
                // Types other than 5, 10, 15, 20, 25 and 26 write no new line, but the old lines
                // are still rewritten.
                chat_printer.write(mensaje_definitivo + "\n");

            }else if (arr_tipo.equals("10")) {
                chat_printer.write(mensaje_definitivo + "\n");

                // Type 10 content is also recorded in the user's _msg_res file.
                sincronizar1_51(partes_enviar[4]);

            }else if(arr_tipo.equals("5") || arr_tipo.equals("15")){
                chat_printer.write(mensaje_definitivo + "\n");
            }


            // keep the previous notifications, dropping the ones replaced by this update
            for (int i = 0; i < not_cargar.size(); i++) {
                // num becomes 1 only for a stored line of the same type (25 or 26) as the new
                // record, with equal fields 0 and 1 and an equal content part 1. Such a line is
                // dropped, so a status update replaces its older line for the same key.
                int num=0;

                if (arr_tipo.equals("25")) {

                    String[] partes_eliminar = not_cargar.get(i).split("&");
                    if((partes_eliminar[2].equals("25")) && (partes_eliminar[0].equals(arr_id) && partes_eliminar[1].equals(arr_idres))){
                        String[] partes_cont_eliminar = partes_eliminar[4].split(";");
                        if(partes_cont_eliminar[1].equals(arr_fechas)){
                            num++;
                        }
                    }
                }
                if (arr_tipo.equals("26")) {

                    String[] partes_eliminar = not_cargar.get(i).split("&");
                    if((partes_eliminar[2].equals("26")) && (partes_eliminar[0].equals(arr_id) && partes_eliminar[1].equals(arr_idres))){
                        String[] partes_cont_eliminar = partes_eliminar[4].split(";");
                        if(partes_cont_eliminar[1].equals(arr_fechas)){
                            num++;
                        }
                    }
                }

                if(num==0){
                    chat_printer.write(not_cargar.get(i) + "\n");
                }


            }

            chat_printer.flush();
            chat_printer.close();
        } catch (IOException e) {
            // A failure midway may leave the file truncated or partly written, and the error is
            // only printed.
            e.printStackTrace();

        }

    }

    /**
     * Mvnd_lg.txt holds two space-separated numbers a and b. The expected message id is a - b/2
     * with integer division. For example, "107 15" gives 107 - 7 = 100, so only a message whose
     * first field is "100" sets opcion_notif to 1.
     */
    private void define_notif() {

        String dato_leido = "";
        String[] palabras;

        try {
            FileInputStream fileIn = openFileInput("Mvnd_lg.txt");
            InputStreamReader entrada = new InputStreamReader(fileIn);
            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            int charRead;

            while ((charRead = entrada.read(inputBuffer)) > 0) {
                String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                dato_leido += readstring;
                inputBuffer = new char[READ_BLOCK_SIZE];
            }

            if (dato_leido.length() > 4) {

                palabras = dato_leido.split(" ");
                Long last_msg = Long.valueOf(palabras[0]) - (Integer.valueOf(palabras[1]) / 2);
                String compare_last = String.valueOf(last_msg);

                if (compare_last.equals(Id_msg)) {
                    opcion_notif = 1;
                } else {
                    opcion_notif = 3;
                }

            } else {
                opcion_notif = 2;
            }
            entrada.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks for a stored line whose first four ';' fields equal those of contenido. If none
     * matches, it appends the first nine content fields plus "r" and rewrites the whole file
     * through printfile_51. If the file is missing or holds 5 characters or fewer, nothing is
     * added.
     */
    private void sincronizar1_51(String contenido){

        String nombre_archivo;
        msg_res_cargar.clear();

        Variables1 appGlobal1 = (Variables1) getApplicationContext();
        // The file name comes from the current user id held in Variables1, not from the message.
        nombre_archivo = appGlobal1.getId()+"_msg_res.txt";

        String datoLeido = "";


        try {
            FileInputStream fileIn = openFileInput(nombre_archivo);
            InputStreamReader entrada = new InputStreamReader(fileIn);
            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            int charRead;


            while ((charRead = entrada.read(inputBuffer)) > 0) {
                String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                datoLeido += readstring;
                inputBuffer = new char[READ_BLOCK_SIZE];
            }

            String[] arregloDatos = datoLeido.split("\n");

            if (datoLeido.length() > 5) {

                for(int i=0; i<arregloDatos.length; i++){
                    msg_res_cargar.add(arregloDatos[i]);
                }

                int nval=0;

                String[] partes51 = contenido.split(";");

                for(int a1=0; a1<msg_res_cargar.size(); a1++){

                    // A stored line with 3 or fewer fields ends the scan with nval 5, which
                    // prevents the append. A full match of 4 also ends the scan early. Otherwise
                    // nval reflects only the last line checked.
                    if(msg_res_cargar.get(a1).split(";").length>3){
                        String[] partes5 = msg_res_cargar.get(a1).split(";");
                        nval = 0;
                        if(partes5[0].equals(partes51[0])){
                            nval = nval + 1;
                        }if (partes5[1].equals(partes51[1])){
                            nval = nval + 1;
                        }if (partes5[2].equals(partes51[2])){
                            nval = nval + 1;
                        }if (partes5[3].equals(partes51[3])){
                            nval = nval + 1;
                        }
                    }else{
                        a1 = msg_res_cargar.size();
                        nval = 5;
                    }
                    if (nval ==4){
                        a1 = msg_res_cargar.size();
                    }
                }

                if(nval<4){

                    // Requires contenido to have at least nine ';' fields, indexes 0 through 8.
                    String lineagrabar = partes51[0]+";"+partes51[1]+";"+partes51[2]+";"+partes51[3]+";"+partes51[4]+";"+partes51[5]+";"+partes51[6]+";"+partes51[7]+";"+partes51[8]+";r";

                    msg_res_cargar.add(lineagrabar);

                    printfile_51();
                }
            }

            entrada.close();


        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rewrites the user's _msg_res file from msg_res_cargar. MODE_PRIVATE truncates the file
     * first, so the list must already hold all old lines plus the new one.
     */
    private void printfile_51 (){

        String nombre_archivo;
        Variables1 appGlobal1 = (Variables1) getApplicationContext();
        nombre_archivo = appGlobal1.getId()+"_msg_res.txt";

        FileOutputStream fOutput ;

        try {

            fOutput = openFileOutput(nombre_archivo, MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fOutput);

            for(int i=0;i<msg_res_cargar.size();i++){
                osw.write(msg_res_cargar.get(i)+"\n");
            }
            osw.flush();
            osw.close();

        } catch (IOException e2) {
            e2.printStackTrace();
        }

    }









}
