/*
 * Maintains a per-user notification file "<name>_notif.txt" in app-private storage, where each
 * line is an '&'-separated record ending in a numeric key and a "New" flag. onCreate prints the
 * current user's file, and tapping either label empties the notification file or the
 * "_msg_res.txt" file. When a called activity returns result code 85, onActivityResult loads the
 * stored lines into not_cargar and gives the incoming record the next key. It writes the new
 * entries first, then the old ones it does not replace, and closes the screen. For type-10
 * records, sincronizar1_51 adds the message to msg_res_cargar and has printfile_51 rewrite
 * "_msg_res.txt" when no stored line matches.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

public class Pantalla_temp_printfile extends Activity implements View.OnClickListener {

    /**
     * Files are read in chunks of this many characters; a 250-character file takes reads of 100,
     * 100 and 50.
     */
    static final int READ_BLOCK_SIZE = 100;

    /**
     * Lines of the notification file loaded by onActivityResult; the list is replaced whole rather
     * than appended to.
     */
    ArrayList<String> not_cargar = new ArrayList<>();

    /**
     * Lines of the "_msg_res.txt" file plus at most one new line, written back by printfile_51.
     */
    ArrayList<String> msg_res_cargar = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_temp_printfile);

        findViewById(R.id.textViewdelmsg).setOnClickListener(this);
        findViewById(R.id.textView1).setOnClickListener(this);
        printfile1();

    }

    @Override
    public void onClick(View v) {
        final Variables1 appGlobal1 = (Variables1) getApplicationContext();
        // openFileOutput with MODE_PRIVATE truncates, so writing "" leaves an empty file for the
        // current user's id; neither delete branch refreshes the printed text.
        if(v.getId() == findViewById(R.id.textView1).getId()){
            String file1 = appGlobal1.getId()+"_notif.txt";

            try
            {
                FileOutputStream fOut = openFileOutput(file1, Context.MODE_PRIVATE);
                OutputStreamWriter osw = new OutputStreamWriter(fOut);
                osw.write("");
                osw.flush();
                osw.close();

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        if(v.getId() == findViewById(R.id.textViewdelmsg).getId()){
            String file1 = appGlobal1.getId()+"_msg_res.txt";

            try
            {
                FileOutputStream fOut = openFileOutput(file1, Context.MODE_PRIVATE);
                OutputStreamWriter osw = new OutputStreamWriter(fOut);
                osw.write("");
                osw.flush();
                osw.close();

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

    }

    private void printfile1() {

        final Variables1 appGlobal1 = (Variables1) getApplicationContext();

        TextView textView1 = (TextView) findViewById(R.id.textView1);

        String file1 = appGlobal1.getId()+"_notif.txt";
        // The file name stays on screen if the file cannot be opened, because the read then throws
        // and is only logged.
        textView1.setText(file1);
        not_cargar.clear();

        try
        {
            FileInputStream fIn = openFileInput(file1);
            InputStreamReader isr = new InputStreamReader(fIn);

            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            String data = "";
            int charRead;
            while ((charRead = isr.read(inputBuffer)) > 0)
            {
                // char to string conversion
                String readString =
                        String.copyValueOf(inputBuffer, 0, charRead);

                data += readString;
                inputBuffer = new char[READ_BLOCK_SIZE];

            }

            // Contents are framed by "*" lines, so an empty file shows as a blank line between two
            // asterisks.
            textView1.setText("*\n"+data+"\n*");

            isr.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }


    }

    /**
     * Only resultCode 85 is handled; requestCode is not checked.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { //recibe datos
        super.onActivityResult(requestCode, resultCode, data);

        String regresarmapa = "";

        int cont;

        String file1 = "";


        if (resultCode == 85) {

            regresarmapa = data.getStringExtra("result");
            // Record fields: [0] user name, also the file prefix, [1] its id, [2] type, [3] class,
            // [4] a ';'-separated message, [5] message id.
            String[] p1 = regresarmapa.split("&");
            // "0" (no notification waiting) has none of these fields: nothing is stored.
            if (p1.length < 6) {
                finish();
                return;
            }
            int llave = 1;
            String[] dat;
            // The file is chosen by field [0] of the incoming record, not by the current user's id
            // that onCreate uses.
            file1 = p1[0] + "_notif.txt";


            not_cargar.clear();

            try
            {
                FileInputStream fIn = openFileInput(file1);
                InputStreamReader isr = new InputStreamReader(fIn);

                char[] inputBuffer = new char[READ_BLOCK_SIZE];
                String fileData = "";
                String[] nx;
                int charRead;
                while ((charRead = isr.read(inputBuffer)) > 0)
                {
                    // char to string conversion
                    String readString =
                            String.copyValueOf(inputBuffer, 0, charRead);

                    fileData += readString;
                    inputBuffer = new char[READ_BLOCK_SIZE];


                }

                // A file of five characters or fewer is treated as empty, and a missing file
                // throws FileNotFoundException, which is logged and also leaves not_cargar empty.
                // split drops the empty string after the last "\n".
                nx = fileData.split("\n");
                if (fileData.length() > 5) {

                    not_cargar = new ArrayList<String>(Arrays.asList(nx));
                }
                isr.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }


            // Stored keys 3 and 7 give a new key of 8, and no stored lines leave it at 1. Every
            // stored line must hold a number in field [6]; each line this method writes does,
            // since the key is appended.
            llave = 1;
            if (not_cargar.size() > 0) {
                for (int i = 0; i < not_cargar.size(); i++) {

                    dat = not_cargar.get(i).split("&");
                    // the next key is one above the highest stored one
                    if (llave <= Integer.valueOf(dat[6])) {

                        llave = Integer.valueOf(dat[6]) + 1;


                    }

                }

            }

            // Appending the key and "New" makes them fields [6] and [7] of the stored record.
            regresarmapa = data.getStringExtra("result") + "&" + llave + "&" + "New";

            dat = regresarmapa.split("&");

            String nombre1 = dat[0];
            String id_nombre1 = dat[1];
            String tipo = dat[2];
            String clasi_notif = dat[3];
            String msg1 = dat[4];
            String id_msg1 = dat[5];
            String key = "";

            String[] partes_msg = msg1.split(";");

            // For types 25 and 26 the matching key is field [1] of the ';'-separated message.
            if(tipo.equals("25") || tipo.equals("26")){
                key = partes_msg[1];
            }

            try
            {
                FileOutputStream fOut = openFileOutput(file1, Context.MODE_PRIVATE);
                OutputStreamWriter osw = new OutputStreamWriter(fOut);


                // Only types 20, 25, 26, 10, 5 and 15 add lines; for any other type the file is
                // rewritten with just the surviving old lines.
                if(tipo.equals("20")) {
                    // Type 20 is expanded into one type-25 entry per space-separated token of
                    // partes_msg[1], each with its own consecutive key. Each token is split on 'a',
                    // and the two parts are written swapped: "3a5 4a6" gives ",;5;3;…" and
                    // ",;6;4;…". A token without 'a' throws ArrayIndexOutOfBoundsException.
                    String[] cast_notif = partes_msg[1].split(" ");
                    String[] div_fechas;
                    for (int m = 0; m < cast_notif.length; m++) {

                        div_fechas = cast_notif[m].split("a");

                        String msg = nombre1 + "&" + id_nombre1 + "&" + "25" + "&" + clasi_notif + "&" + ",;" + div_fechas[1] + ";" + div_fechas[0] + ";" + partes_msg[2] + ";" + partes_msg[3] + "&" + id_msg1 + "&" + llave + "&New";

                        osw.write(msg+"\n");
                        llave = llave + 1;
                    }

                } else if(tipo.equals("25")){
                    osw.write(regresarmapa+"\n");

                } else if(tipo.equals("26")){
                    osw.write(regresarmapa+"\n");
                } else if(tipo.equals("10")){
                    osw.write(regresarmapa+"\n");
                    // Type 10 is also added to the "_msg_res.txt" list, using its message field.
                    sincronizar1_51(dat[4]);
                } else if(tipo.equals("5") || tipo.equals("15")){
                    osw.write(regresarmapa + "\n");
                }


                // stored entries replaced by the new one are skipped
                for (int j = 0; j < not_cargar.size(); j++) {

                    // A stored line is dropped only when the new record is type 25 or 26 and the
                    // line has the same type, name [0], id [1] and message part [1] equal to key;
                    // for example, a new type-25 key "7" for "ana"/"12" removes
                    // "ana&12&25&c&x;7;…". Type 20 removes nothing.
                    dat = not_cargar.get(j).split("&");

                    cont = 0;

                    if(tipo.equals("25")){

                        if (dat[2].equals("25") && dat[0].equals(nombre1) && dat[1].equals(id_nombre1)) {

                            partes_msg = dat[4].split(";");

                            if (partes_msg[1].equals(key)) {
                                cont = cont + 1;
                            }

                        }

                    }

                    if(tipo.equals("26")){

                        if (dat[2].equals("26") && dat[0].equals(nombre1) && dat[1].equals(id_nombre1)) {

                            partes_msg = dat[4].split(";");

                            if (partes_msg[1].equals(key)) {
                                cont = cont + 1;
                            }

                        }

                    }

                    if(cont == 0){
                        osw.write(not_cargar.get(j)+"\n");
                    }

                }// fin for not_cargar

                osw.flush();
                osw.close();
            }//fin try 1
            catch (IOException e)
            {
                e.printStackTrace();
            }
            // The screen closes whether or not the write succeeded.
            finish();


        } // fin requestCode == 85

    }

    /**
     * Reads the current user's "_msg_res.txt" into msg_res_cargar, then compares the first four
     * ';' fields of cargar_cod with each stored line. A missing file, or one of five characters or
     * fewer, adds nothing because ex stays false.
     */
    private void sincronizar1_51(String cargar_cod) {

        final Variables1 appGlobal1 = (Variables1) getApplicationContext();
        String file1 = "";
        boolean ex = false;
        int cont;

        msg_res_cargar.clear();
        file1 = appGlobal1.getId()+"_msg_res.txt";
        try
        {
            FileInputStream fIn = openFileInput(file1);
            InputStreamReader isr = new InputStreamReader(fIn);

            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            String data = "";
            String[] nx;
            int charRead;
            while ((charRead = isr.read(inputBuffer)) > 0)
            {
                // char to string conversion
                String readString =
                        String.copyValueOf(inputBuffer, 0, charRead);

                data += readString;
                inputBuffer = new char[READ_BLOCK_SIZE];


            }

            nx = data.split("\n");
            if (data.length() > 5) {

                for(int n =0; n < nx.length; n++){
                    msg_res_cargar.add(nx[n]);
                }
                ex = true;
            }
            isr.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        if (ex) {

            String[] dat = cargar_cod.split(";");

            String[] dat2;

            // The scan stops at the first line whose four fields all match (cont 4) or at the
            // first line with three fields or fewer (cont 5), and neither case appends anything.
            // Otherwise cont comes from the last line and stays below 4.
            cont = 0;
            for (int p = 0; p < msg_res_cargar.size(); p++) {

                dat2 = msg_res_cargar.get(p).split(";");

                if (dat2.length > 3) {
                    cont = 0;
                    if (dat2[0].equals(dat[0])) {
                        cont = cont + 1;
                    }
                    if (dat2[1].equals(dat[1])) {
                        cont = cont + 1;
                    }
                    if (dat2[2].equals(dat[2])) {
                        cont = cont + 1;
                    }
                    if (dat2[3].equals(dat[3])) {
                        cont = cont + 1;
                    }

                } else {
                    cont = 5;
                    p = msg_res_cargar.size();
                }


                if (cont == 4) {
                    p = msg_res_cargar.size();
                }
            }

            // Keeps fields [0] to [8] of cargar_cod and adds "r", so cargar_cod needs at least
            // nine ';' fields here; "a;b;c;d;e;f;g;h;i" is stored as "a;b;c;d;e;f;g;h;i;r".
            if (cont < 4) {

                String msg = dat[0] + ";" + dat[1] + ";" + dat[2] + ";" + dat[3] + ";" + dat[4] + ";" + dat[5] + ";" + dat[6] + ";" + dat[7] + ";" + dat[8] + ";" + "r";
                msg_res_cargar.add(msg);
                printfile_51();
            }

        }/// fin extst

    }

    /**
     * Overwrites the current user's "_msg_res.txt" with every entry of msg_res_cargar, one per
     * line in list order, so the whole list must already be loaded before calling.
     */
    private void printfile_51() {
        final Variables1 appGlobal1 = (Variables1) getApplicationContext();

        String file1 = "";

        file1 = appGlobal1.getId()+"_msg_res.txt";

        try
        {
            FileOutputStream fOut = openFileOutput(file1, Context.MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);


            for (int j = 0; j < msg_res_cargar.size(); j++) {
                osw.write(msg_res_cargar.get(j)+"\n");

            }

            osw.flush();
            osw.close();
        }//fin try 1
        catch (IOException e)
        {
            e.printStackTrace();
        }

    }

    private void actinactCampos(int tipo){

        TextView TextobuttonReserve = (TextView) findViewById(R.id.TextobuttonReserve);

    }

    private class DownloadImageTask extends AsyncTask<String,Void,Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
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

        @Override
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }

}
