/*
 * Feeds a ListView with one row per route record, each record being one semicolon-separated string
 * from the list given to the constructor. getView parses that string afresh for every row. It
 * works out the departure time and the trip length from the stop list, maps numeric codes to place
 * names and vehicle drawables, and splits the day tokens over two lines. It also builds an image
 * URL from the base address held by the application object and passes it to DownloadImageTask,
 * which fetches the bitmap off the UI thread and sets it on that row's profile image.
 */
package com.example.tomas.memoru;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * convertView is ignored, so a new layout is inflated on every call and each download task writes
 * into the ImageView of the row it was started for.
 */
public class ListViewAdapter_rutas_find extends BaseAdapter {
    // Declare Variables
    Context context;
    /**
     * Reassigned from the context's system service on every getView call.
     */
    LayoutInflater inflater;
    /**
     * Each entry must have at least 14 ';'-separated fields, because getView reads index 13; fewer
     * fields throw ArrayIndexOutOfBoundsException.
     */
    ArrayList<String> titulos;
    int[] imagenes;
    /**
     * Overwritten for each row; the value is handed to execute at once, so building a later row
     * does not change an earlier row's download.
     */
    String ruta_img;

    /**
     * Keeps the caller's list rather than a copy, and getCount and getView read it by index, so
     * the adapter shows whatever the list holds when it is drawn.
     */
    public ListViewAdapter_rutas_find(Context context, ArrayList titulos ) {
        this.context = context;
        this.titulos= titulos;
    }

    @Override
    public int getCount() {
        // An empty list gives no rows, and getView is then never called.
        return titulos.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every position, so code that needs a
        // row's record must read titulos itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Declare Variables

        String[] lugar = {"Seleccione...","Casa","Trabajo","Estudios","Centro Cial","Parque","Recreación","Fuera de ciudad","Otro lugar"};
        // One placeholder plus 288 five-minute slots covering a whole day; the index formula below
        // depends on exactly 1440/5 slots following the placeholder.
        String[] tiempos = {"Hora...","00:00am","00:05am","00:10am","00:15am","00:20am","00:25am","00:30am","00:35am","00:40am","00:45am","00:50am","00:55am","01:00am","01:05am","01:10am","01:15am","01:20am","01:25am","01:30am","01:35am","01:40am","01:45am","01:50am","01:55am","02:00am","02:05am","02:10am","02:15am","02:20am","02:25am","02:30am","02:35am","02:40am","02:45am","02:50am","02:55am","03:00am","03:05am","03:10am","03:15am","03:20am","03:25am","03:30am","03:35am","03:40am","03:45am","03:50am","03:55am","04:00am","04:05am","04:10am","04:15am","04:20am","04:25am","04:30am","04:35am","04:40am","04:45am","04:50am","04:55am","05:00am","05:05am","05:10am","05:15am","05:20am","05:25am","05:30am","05:35am","05:40am","05:45am","05:50am","05:55am","06:00am","06:05am","06:10am","06:15am","06:20am","06:25am","06:30am","06:35am","06:40am","06:45am","06:50am","06:55am","07:00am","07:05am","07:10am","07:15am","07:20am","07:25am","07:30am","07:35am","07:40am","07:45am","07:50am","07:55am","08:00am","08:05am","08:10am","08:15am","08:20am","08:25am","08:30am","08:35am","08:40am","08:45am","08:50am","08:55am","09:00am","09:05am","09:10am","09:15am","09:20am","09:25am","09:30am","09:35am","09:40am","09:45am","09:50am","09:55am","10:00am","10:05am","10:10am","10:15am","10:20am","10:25am","10:30am","10:35am","10:40am","10:45am","10:50am","10:55am","11:00am","11:05am","11:10am","11:15am","11:20am","11:25am","11:30am","11:35am","11:40am","11:45am","11:50am","11:55am","12:00pm","12:05pm","12:10pm","12:15pm","12:20pm","12:25pm","12:30pm","12:35pm","12:40pm","12:45pm","12:50pm","12:55pm","01:00pm","01:05pm","01:10pm","01:15pm","01:20pm","01:25pm","01:30pm","01:35pm","01:40pm","01:45pm","01:50pm","01:55pm","02:00pm","02:05pm","02:10pm","02:15pm","02:20pm","02:25pm","02:30pm","02:35pm","02:40pm","02:45pm","02:50pm","02:55pm","03:00pm","03:05pm","03:10pm","03:15pm","03:20pm","03:25pm","03:30pm","03:35pm","03:40pm","03:45pm","03:50pm","03:55pm","04:00pm","04:05pm","04:10pm","04:15pm","04:20pm","04:25pm","04:30pm","04:35pm","04:40pm","04:45pm","04:50pm","04:55pm","05:00pm","05:05pm","05:10pm","05:15pm","05:20pm","05:25pm","05:30pm","05:35pm","05:40pm","05:45pm","05:50pm","05:55pm","06:00pm","06:05pm","06:10pm","06:15pm","06:20pm","06:25pm","06:30pm","06:35pm","06:40pm","06:45pm","06:50pm","06:55pm","07:00pm","07:05pm","07:10pm","07:15pm","07:20pm","07:25pm","07:30pm","07:35pm","07:40pm","07:45pm","07:50pm","07:55pm","08:00pm","08:05pm","08:10pm","08:15pm","08:20pm","08:25pm","08:30pm","08:35pm","08:40pm","08:45pm","08:50pm","08:55pm","09:00pm","09:05pm","09:10pm","09:15pm","09:20pm","09:25pm","09:30pm","09:35pm","09:40pm","09:45pm","09:50pm","09:55pm","10:00pm","10:05pm","10:10pm","10:15pm","10:20pm","10:25pm","10:30pm","10:35pm","10:40pm","10:45pm","10:50pm","10:55pm","11:00pm","11:05pm","11:10pm","11:15pm","11:20pm","11:25pm","11:30pm","11:35pm","11:40pm","11:45pm","11:50pm","11:55pm"};

        // Declare Variables
        TextView txttitle,txttitle2,txttitleNom,txttitle22,txttitle3,txttitle4,txttitle5,txttitle6,txttitle7,txttitle7_1,txttitle8,txttitle9,txtinactivo;
        ImageView imgasiento,imgveh1,imgveh2,imgveh3;
        TextView txt1,txt2;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing parent with attachToRoot false gives the row layout params from the list without
        // adding it to the parent, which the ListView does itself.
        View itemView = inflater.inflate(R.layout.list_row_rutasfind,
                parent, false);

        // Locate the TextViews in list_row_rutasfind.xml
        txttitle = (TextView) itemView.findViewById(R.id.list_row_title);
        txttitle2 = (TextView) itemView.findViewById(R.id.list_row2);
        txttitleNom = (TextView) itemView.findViewById(R.id.list_rowNom);
        txttitle22 = (TextView) itemView.findViewById(R.id.list_rowId);
        txttitle3 = (TextView) itemView.findViewById(R.id.list_row3);
        txttitle4 = (TextView) itemView.findViewById(R.id.list_row4);
        txttitle5 = (TextView) itemView.findViewById(R.id.list_row5);
        txttitle6 = (TextView) itemView.findViewById(R.id.list_row6);
        txttitle7 = (TextView) itemView.findViewById(R.id.list_row7);
        txttitle7_1 = (TextView) itemView.findViewById(R.id.list_row7_1);
        txttitle8 = (TextView) itemView.findViewById(R.id.list_row8);
        txttitle9 = (TextView) itemView.findViewById(R.id.list_row9);

        // Locate the ImageViews in list_row_rutasfind.xml
        imgasiento = (ImageView) itemView.findViewById(R.id.list_row_image_seat);

        imgveh1 = (ImageView) itemView.findViewById(R.id.veh1);
        imgveh2 = (ImageView) itemView.findViewById(R.id.veh2);
        imgveh3 = (ImageView) itemView.findViewById(R.id.veh3);

        txt1 = (TextView) itemView.findViewById(R.id.text1);
        txt2 = (TextView) itemView.findViewById(R.id.text2);

        txtinactivo = (TextView) itemView.findViewById(R.id.txtinactivo);

        String mitext = titulos.get(position);

        String[] splitText = mitext.split(";");

        // Field 12 holds the stops, separated by spaces; each stop is comma-separated, with its
        // minute of the day at index 2 and a vehicle id at index 4, so every stop needs at least
        // five parts.
        String[] splitTiempos = splitText[12].split(" ");

        String vehiculos = "";

        // Take the first and last times and collect the vehicle ids of the route
        for (int i = 0; i < splitTiempos.length; i++) {
            String[] splitTiemposVehiculo = splitTiempos[i].split(",");
            // Only the first stop sets field 10, which becomes the departure minute.
            if (i == 0) {
                splitText[10] =  splitTiemposVehiculo[2];
            }
            // Ids of 0 or less are left out of the vehicle list, but that stop's minute still
            // counts for the timing; a non-numeric id throws NumberFormatException.
            if (Integer.valueOf(splitTiemposVehiculo[4]) > 0) {
                vehiculos += splitTiemposVehiculo[4] + "-";
            }

            // Every pass overwrites field 11, so after the loop it holds the last stop's minute.
            splitText[11] = splitTiemposVehiculo[2];
        }

        // Trip length is the last stop's minute minus the first's, for example 465 - 420 = "45",
        // shown later as " 45 min"; no wrap across midnight is applied.
        splitText[11] = String.valueOf(Integer.valueOf(splitText[11]) - Integer.valueOf(splitText[10]));

        // The departure minute becomes an index into tiempos. Entry 0 is the "Hora..." placeholder
        // and each later entry is 5 minutes on, so the index is minutes / 5 + 1. For example, 425
        // gives 86, which is "07:05am". Minutes that are not a multiple of 5 round down, and a
        // departure past the day (1445 after midnight) wraps to "00:05am".
        splitText[10] = tiempos[ Integer.valueOf(splitText[10]) / 5 % (1440/5) + 1];

        // Field 0 is read as "id-name": the id part goes in parentheses and into the image file
        // name, and the part after the hyphen becomes the title; a value with no hyphen throws on
        // index 1.
        String[] splitText2 = splitText[0].split("-");

        // Capture position and set to the TextViews
        txttitle.setText(splitText2[1] + " ");
        txttitle2.setText( " " + splitText[1]);
        txttitleNom.setText(splitText[2]);
        txttitle22.setText(" (" + splitText2[0] + ")");
        // Fields 3 and 4 are indexes into lugar, where 0 gives the "Seleccione..." placeholder and
        // any value outside 0–8 throws.
        txttitle4.setText( " " + lugar[Integer.valueOf(splitText[3])]);
        txttitle5.setText( " " + lugar[Integer.valueOf(splitText[4])]);
        txttitle8.setText(splitText[10] ); //hora de partida
        txttitle9.setText( " " + splitText[11] + " min");

        // The URL is the base address from getURL1 plus the resize script and a file name of
        // img_<id>_1.jpg; the application context must be a Variables1 or the cast throws
        // ClassCastException.
        ruta_img = ((Variables1) this.context.getApplicationContext()).getURL1() + "mv_sendimg_resize.php?file=img_" + splitText2[0] + "_1.jpg";

        // A new download starts each time this row is built, so scrolling a row back into view
        // fetches its image again.
        new DownloadImageTask((ImageView) itemView.findViewById(R.id.imagenProfile))
                .execute(ruta_img);

        // A price of "-1" in field 6 hides the price and the seat icon and labels the row
        // "Pasajero"; any other value is shown after "$", with field 8 in the same label that
        // would otherwise read "Pasajero".
        if (splitText[6].equals("-1")) {
            txttitle3.setVisibility(View.GONE);
            imgasiento.setVisibility(View.GONE);
            txttitle6.setText("Pasajero");
        } else {
            txttitle3.setText("$" + splitText[6]+ " ");
            txttitle6.setText(" " + splitText[8] + "  ");
        }




        // String.split drops trailing empty strings, so "3-7-" gives ["3", "7"]. With no vehicle
        // collected, "" splits into one empty string, so the length check below always passes and
        // imgveh1 simply keeps its layout background.
        String[] split = vehiculos.split("-");


        if (split.length >= 1) {

            // Ids 1 to 16 pick drawables veh1 to veh16; any other id leaves the background
            // unchanged. Only the first three ids are shown, and later ones are ignored.
            if (split[0].equals("1")) {
                imgveh1.setBackgroundResource(R.drawable.veh1);
            } else if (split[0].equals("2")) {
                imgveh1.setBackgroundResource(R.drawable.veh2);
            } else if (split[0].equals("3")) {
                imgveh1.setBackgroundResource(R.drawable.veh3);
            } else if (split[0].equals("4")) {
                imgveh1.setBackgroundResource(R.drawable.veh4);
            } else if (split[0].equals("5")) {
                imgveh1.setBackgroundResource(R.drawable.veh5);
            } else if (split[0].equals("6")) {
                imgveh1.setBackgroundResource(R.drawable.veh6);
            } else if (split[0].equals("7")) {
                imgveh1.setBackgroundResource(R.drawable.veh7);
            } else if (split[0].equals("8")) {
                imgveh1.setBackgroundResource(R.drawable.veh8);
            } else if (split[0].equals("9")) {
                imgveh1.setBackgroundResource(R.drawable.veh9);
            } else if (split[0].equals("10")) {
                imgveh1.setBackgroundResource(R.drawable.veh10);
            } else if (split[0].equals("11")) {
                imgveh1.setBackgroundResource(R.drawable.veh11);
            } else if (split[0].equals("12")) {
                imgveh1.setBackgroundResource(R.drawable.veh12);
            } else if (split[0].equals("13")) {
                imgveh1.setBackgroundResource(R.drawable.veh13);
            } else if (split[0].equals("14")) {
                imgveh1.setBackgroundResource(R.drawable.veh14);
            } else if (split[0].equals("15")) {
                imgveh1.setBackgroundResource(R.drawable.veh15);
            } else if (split[0].equals("16")) {
                imgveh1.setBackgroundResource(R.drawable.veh16);
            }




        }

        // With fewer than two vehicles the second icon and the text1 view are removed from the
        // layout with GONE.
        if (split.length >=2) {

            if (split[1].equals("1")) {
                imgveh2.setBackgroundResource(R.drawable.veh1);
            } else if (split[1].equals("2")) {
                imgveh2.setBackgroundResource(R.drawable.veh2);
            } else if (split[1].equals("3")) {
                imgveh2.setBackgroundResource(R.drawable.veh3);
            } else if (split[1].equals("4")) {
                imgveh2.setBackgroundResource(R.drawable.veh4);
            } else if (split[1].equals("5")) {
                imgveh2.setBackgroundResource(R.drawable.veh5);
            } else if (split[1].equals("6")) {
                imgveh2.setBackgroundResource(R.drawable.veh6);
            } else if (split[1].equals("7")) {
                imgveh2.setBackgroundResource(R.drawable.veh7);
            } else if (split[1].equals("8")) {
                imgveh2.setBackgroundResource(R.drawable.veh8);
            } else if (split[1].equals("9")) {
                imgveh2.setBackgroundResource(R.drawable.veh9);
            } else if (split[1].equals("10")) {
                imgveh2.setBackgroundResource(R.drawable.veh10);
            } else if (split[1].equals("11")) {
                imgveh2.setBackgroundResource(R.drawable.veh11);
            } else if (split[1].equals("12")) {
                imgveh2.setBackgroundResource(R.drawable.veh12);
            } else if (split[1].equals("13")) {
                imgveh2.setBackgroundResource(R.drawable.veh13);
            } else if (split[1].equals("14")) {
                imgveh2.setBackgroundResource(R.drawable.veh14);
            } else if (split[1].equals("15")) {
                imgveh2.setBackgroundResource(R.drawable.veh15);
            } else if (split[1].equals("16")) {
                imgveh2.setBackgroundResource(R.drawable.veh16);
            }
        }else{
            imgveh2.setVisibility(View.GONE);
            txt1.setVisibility(View.GONE);
        }

        // Same rule for the third slot: fewer than three vehicles hides imgveh3 and text2.
        if (split.length >= 3) {

            if (split[2].equals("1")) {
                imgveh3.setBackgroundResource(R.drawable.veh1);
            } else if (split[2].equals("2")) {
                imgveh3.setBackgroundResource(R.drawable.veh2);
            } else if (split[2].equals("3")) {
                imgveh3.setBackgroundResource(R.drawable.veh3);
            } else if (split[2].equals("4")) {
                imgveh3.setBackgroundResource(R.drawable.veh4);
            } else if (split[2].equals("5")) {
                imgveh3.setBackgroundResource(R.drawable.veh5);
            } else if (split[2].equals("6")) {
                imgveh3.setBackgroundResource(R.drawable.veh6);
            } else if (split[2].equals("7")) {
                imgveh3.setBackgroundResource(R.drawable.veh7);
            } else if (split[2].equals("8")) {
                imgveh3.setBackgroundResource(R.drawable.veh8);
            } else if (split[2].equals("9")) {
                imgveh3.setBackgroundResource(R.drawable.veh9);
            } else if (split[2].equals("10")) {
                imgveh3.setBackgroundResource(R.drawable.veh10);
            } else if (split[2].equals("11")) {
                imgveh3.setBackgroundResource(R.drawable.veh11);
            } else if (split[2].equals("12")) {
                imgveh3.setBackgroundResource(R.drawable.veh12);
            } else if (split[2].equals("13")) {
                imgveh3.setBackgroundResource(R.drawable.veh13);
            } else if (split[2].equals("14")) {
                imgveh3.setBackgroundResource(R.drawable.veh14);
            } else if (split[2].equals("15")) {
                imgveh3.setBackgroundResource(R.drawable.veh15);
            } else if (split[2].equals("16")) {
                imgveh3.setBackgroundResource(R.drawable.veh16);
            }

        }else{
            imgveh3.setVisibility(View.GONE);
            txt2.setVisibility(View.GONE);
        }

        // Field 5 lists day tokens separated by hyphens. "Par" and "Impar" go to the second line
        // and all other tokens to the first, each followed by a hyphen, so "Lun-Mar-Par" shows
        // "Lun-Mar-" and "Par-".
        String[] splitDias = splitText[5].split("-");

        String dias = "";
        String diasParImpar = "";

        for (int i = 0; i < splitDias.length; i++) {
            if (splitDias[i].equals("Par") || splitDias[i].equals("Impar")) {
                diasParImpar += splitDias[i]+ "-";
            }else{
                dias +=splitDias[i]+ "-";
            }
        }

        txttitle7.setText(dias);

        txttitle7_1.setText(diasParImpar);

        // "I" in field 13 reveals the inactive label; any other value leaves the label with the
        // visibility set in the layout.
        if (splitText[13].equals("I")) {
            txtinactivo.setVisibility(View.VISIBLE);
        }


        return itemView;
    }


    /**
     * Loads one bitmap from a URL off the UI thread and sets it on the ImageView it was built
     * with; each instance runs a single download.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;

        }

        /**
         * Runs on a background thread. A bad URL, a network failure or any other exception is
         * logged and gives null, and decodeStream also returns null for data it cannot decode.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap logo = null;
            // try-with-resources closes the stream whether decoding succeeds or throws.
            try (InputStream in = new java.net.URL(urldisplay).openStream()) {
                logo = BitmapFactory.decodeStream(in);

            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return logo;
        }

        /**
         * Runs on the UI thread after doInBackground; a null result leaves the ImageView with no
         * bitmap.
         */
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }


}
