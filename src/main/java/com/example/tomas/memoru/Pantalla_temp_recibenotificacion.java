/*
 * Asks Formu_mapas for pending notifications and merges the reply into a per-user notification
 * file. onCreate starts Formu_mapas with a fixed transaction string. onActivityResult takes the
 * reply as an '&'-separated record and reads the stored lines into not_cargar. It numbers the new
 * record one past the highest stored id and rewrites the file with the new lines first and the
 * kept old lines after. A type 10 payload is also passed to sincronizar1_51, which appends it to
 * the msg_res file through printfile_51 unless a stored line matches it. After a result code of 85
 * the activity finishes.
 */
package com.example.tomas.memoru;

import android.app.Activity;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

public class Pantalla_temp_recibenotificacion extends Activity implements View.OnClickListener {

    /**
     * Chars taken per read call; each block is appended to a growing string, so file size is not
     * limited by it.
     */
    static final int READ_BLOCK_SIZE = 100;
    /**
     * Lines of the notification file, loaded on each result and written back after the new lines.
     */
    ArrayList<String> not_cargar = new ArrayList<String>();
    /**
     * Lines of the msg_res file, filled by sincronizar1_51 and written out whole by printfile_51.
     */
    ArrayList<String> msg_res_cargar = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_notificaciones);


        // Request code 85, but onActivityResult branches on the result code, not on this value.
        Intent intent = new Intent(this, Formu_mapas.class);
        String pars = "85;20160807;IP";
        intent.putExtra("trans",pars);
        startActivityForResult(intent, 85);

    }


    public void onClick(View v) {


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Integer Cond1Int;

        super.onActivityResult(requestCode, resultCode, data);

        // Any other result code leaves the activity open and the notification file untouched.
        if (resultCode == 85) {
            Integer IdNotY ;
            String fileEnter;
            String notifFile;
            String[] fiddatas;
            String[] fiddatas2;

            String notrans1;
            String notrans2;
            String notrans3;
            String notrans4;

            String[] not1_datas;
            String[] not2_datas;

            fileEnter = data.getStringExtra("result");


            fiddatas = fileEnter.split("&");
            // "0" (no notification waiting) has none of these fields: nothing is stored.
            if (fiddatas.length < 6) {
                finish();
                return;
            }
            // The file name comes from field 0 of the reply; for example, field 0 "7" gives
            // "7_notif.txt".
            notifFile = fiddatas[0] + "_notif.txt";

            not_cargar.clear();
            try {
                String inputString = "";
                FileInputStream fin = openFileInput(notifFile);
                InputStreamReader isr = new InputStreamReader(fin);
                char[] inputBuffer = new char[READ_BLOCK_SIZE];

                int charRead;
                // Reads until read returns a count of zero or less.
                while ((charRead = isr.read(inputBuffer)) > 0) {
                    inputString += String.copyValueOf(inputBuffer, 0, charRead);
                    inputBuffer = new char[READ_BLOCK_SIZE];
                }
                fiddatas2 = inputString.split("\n");

                // Content of five chars or fewer counts as empty, so not_cargar stays empty. A
                // missing file throws FileNotFoundException, which the IOException catch handles
                // the same way.
                if (inputString.length() > 5) {
                    not_cargar = new ArrayList<String>(Arrays.asList(fiddatas2));
                }
                isr.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

            // Sets IdNotY to the highest stored field 6 plus one; stored ids 1, 4 and 2 give 5.
            // Every stored line needs at least seven '&' fields with a number at index 6, or this
            // loop throws.
            if (not_cargar.size() > 0) {
                IdNotY = 1;
                for (int a = 0; a < not_cargar.size(); a = a + 1) {
                    fiddatas = not_cargar.get(a).split("&");
                    if (IdNotY <= Integer.valueOf(fiddatas[6]))
                    {
                        IdNotY = Integer.valueOf(fiddatas[6]) + 1;
                    }
                }
            } else {
                IdNotY = 1;
            }


            // With a six-field reply, the id lands at index 6 and "New" at index 7, the layout the
            // id scan above reads.
            fileEnter = data.getStringExtra("result") + "&" + IdNotY + "&New";

            fiddatas = fileEnter.split("&");
            notrans1 = fiddatas[0];
            notrans2 = fiddatas[1];
            notrans3 = fiddatas[2];
            // Field 2 is the type; field 4 is a ';' payload that is split below. Fields 3 and 5
            // are copied into the type 25 lines made from a type 20.
            notrans4 = fiddatas[4];
            String Geousrdes1 = "";

            fiddatas2 = notrans4.split(";");
            if (notrans3.equals("25") || notrans3.equals("26")) {
                Geousrdes1 = fiddatas2[1];
            }

            try {
                // MODE_PRIVATE truncates the file, so every line that should survive must be
                // written again below.
                FileOutputStream fOut = openFileOutput(notifFile, MODE_PRIVATE);
                OutputStreamWriter osw = new OutputStreamWriter(fOut);

                //---guarda2 el archivo---
                if (notrans3.equals("20")) {
                    //trans 20, se divide en paradas de trans 25
                    String strparx;
                    String strpary;
                    String strpar1;
                    String[] paradas;

                    // Payload field 1 lists stops separated by spaces. Each stop is split on 'a'
                    // and its two parts are swapped: stop "12a34" becomes "34;12". Each stop gets
                    // its own id, so starting at 5 with two stops uses 5 and 6.
                    strparx = fiddatas2[1];
                    paradas = strparx.split(" ");
                    for (int i = 0; i < paradas.length; i = i + 1) {
                        strpar1 = paradas[i];
                        strpary = strpar1.split("a")[1] + ";" + strpar1.split("a")[0];
                        notrans4 = notrans1 + "&" + notrans2 + "&25&" + fiddatas[3] + "&,;" + strpary + ";" + fiddatas2[2] + ";" + fiddatas2[3] + "&" + fiddatas[5] + "&" + IdNotY + "&New";
                        osw.write(notrans4 + "\n");
                        IdNotY += 1;
                    }

                } else if (notrans3.equals("25") || notrans3.equals("26")) {
                    osw.write(fileEnter + "\n");
                } else if (notrans3.equals("10")) {
                    osw.write(fileEnter + "\n");

                    //Sincronizar1_51
                    sincronizar1_51(notrans4);

                } else if (notrans3.equals("5") || notrans3.equals("15")) {
                    osw.write(fileEnter + "\n");
                }

                // Types other than 5, 10, 15, 20, 25 and 26 add no new line, but old lines are
                // still written back. For a new type 25 or 26, a stored line of that same type is
                // dropped when its fields 0 and 1 match the new line and its payload field 1
                // equals Geousrdes1.
                for (int a = 0; a < not_cargar.size(); a = a + 1) {
                    // Each stored line needs at least five '&' fields. For type 25 and 26 lines,
                    // the payload also needs at least two ';' fields.
                    not1_datas = not_cargar.get(a).split("&");
                    Cond1Int = 0;
                    if (notrans3.equals("25")) {
                        if (not1_datas[2].equals("25")) {
                            if (not1_datas[0].equals(notrans1) && not1_datas[1].equals(notrans2)) {
                                not2_datas = not1_datas[4].split(";");

                                //cancelación del geo reemplaza antiguo
                                if (not2_datas[1].equals(Geousrdes1)) {
                                    Cond1Int += 1;
                                }
                            }
                        }
                    }

                    if (notrans3.equals("26")) {
                        if (not1_datas[2].equals("26")) {
                            if (not1_datas[0].equals(notrans1) && not1_datas[1].equals(notrans2)) {
                                not2_datas = not1_datas[4].split(";");
                                if (not2_datas[1].equals(Geousrdes1)) {
                                    Cond1Int += 1;
                                }
                            }
                        }
                    }

                    // For a new type 20 record nothing is dropped, even though type 25 lines were
                    // just written, because the checks above compare with notrans3.
                    if (Cond1Int == 0) {
                        osw.write(not_cargar.get(a) + "\n");
                    }
                }

                osw.flush();
                osw.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            // Runs even when the read or write failed; the exceptions are only printed.
            finish();
        }

    }

    /**
     * Compares the first four ';' fields of recom2Comparar with each stored msg_res line. To be
     * appended, it needs at least nine fields.
     */
    private void sincronizar1_51(String recom2Comparar)
    {
        String recomsync ;
        Integer contrec ;
        Integer losmatch ;
        String[] fiddatas;
        String[] recomdatas;

        Variables1 vg = ((Variables1) getApplicationContext());

        //compara el recomendado con los guardados; si no está, lo guarda
        msg_res_cargar.clear();

        try {
            String inputString = "";
            // The file name is built from the user id held by the Variables1 application object.
            FileInputStream fin = openFileInput(vg.getId() + "_msg_res.txt");
            InputStreamReader isr = new InputStreamReader(fin);
            char[] inputBuffer = new char[READ_BLOCK_SIZE];

            int charRead;
            while ( (charRead = isr.read(inputBuffer)) > 0 ) {
                inputString += String.copyValueOf(inputBuffer, 0, charRead);
                inputBuffer = new char[READ_BLOCK_SIZE];
            }
            fiddatas = inputString.split("\n");

            // The comparison and any append only happen when the file exists and holds more than
            // five chars. A missing or near-empty file leaves it unchanged.
            if (inputString.length() > 5) {
                for(int g=0;g<fiddatas.length;g=g+1) {
                    msg_res_cargar.add(fiddatas[g]);
                }

                recomdatas = recom2Comparar.split(";");

                contrec = 0;
                losmatch = 0;

                // losmatch is reset for each line and only reaches 4 when all four fields match.
                // For example, stored "a;b;c;d" against "a;b;c;x" gives 3 and the scan goes on.
                while(losmatch<4 && contrec<msg_res_cargar.size())
                {

                    recomsync = msg_res_cargar.get(contrec);
                    fiddatas = recomsync.split(";");

                    if (fiddatas.length>3)
                    {
                        losmatch = 0;
                        if (fiddatas[0].equals(recomdatas[0])) {
                            losmatch += 1;
                        }
                        if (fiddatas[1].equals(recomdatas[1])) {
                            losmatch += 1;
                        }
                        if (fiddatas[2].equals(recomdatas[2])) {
                            losmatch += 1;
                        }
                        if (fiddatas[3].equals(recomdatas[3])) {
                            losmatch += 1;
                        }
                    }
                    else
                    {
                        // A stored line with three or fewer fields ends the scan with losmatch 5,
                        // so nothing is appended.
                        losmatch=5;
                        contrec = msg_res_cargar.size();
                    }


                    if (losmatch==4)
                    {
                        // Setting contrec to the size, then adding one, ends the loop on a full
                        // match.
                        contrec = msg_res_cargar.size() ;
                    }
                    contrec+=1;
                }

                if (losmatch<4) {
                    // Copies fields 0 to 8 and adds "r" as a tenth field.
                    recomsync = recomdatas[0] + ";" + recomdatas[1] + ";" + recomdatas[2] + ";" + recomdatas[3] + ";" + recomdatas[4] + ";" + recomdatas[5] + ";" + recomdatas[6] + ";" + recomdatas[7] + ";" + recomdatas[8] + ";r";
                    msg_res_cargar.add(recomsync);
                    // Rewrites the whole file, not just the new line.
                    printfile_51();
                }
            }
            isr.close();

        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    private void printfile_51()
    {
        Variables1 vg = ((Variables1) getApplicationContext());
        try {
            // MODE_PRIVATE replaces the previous content with the full list.
            FileOutputStream fOut = openFileOutput(vg.getId() + "_msg_res.txt", MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);
            for (int i = 0; i< msg_res_cargar.size(); i=i+1)
            {
                osw.write(msg_res_cargar.get(i) + "\n");
            }
            osw.flush();
            osw.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void actinactCampos(int l)
    {
        TextView TextMenuBtnUno1;

        TextMenuBtnUno1 = (TextView) findViewById(R.id.TextobuttonReserve);
    }


    /**
     * Fetches a bitmap from a URL on a background thread and sets it on the ImageView on the UI
     * thread.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            // try-with-resources closes the stream whether or not decoding succeeds.
            try (InputStream in = new URL(urldisplay).openStream()) {
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // String.valueOf turns a null exception message into "null" for Log.e.
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            // On failure the result is null, so the view is set with a null bitmap.
            bmImage.setImageBitmap(result);
        }
    }

}
