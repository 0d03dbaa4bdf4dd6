/*
 * Renders each semicolon-delimited record in titulos as a freshly inflated row. getView splits the
 * record into fields, fills the text views, picks a status icon and label, and starts a
 * DownloadImageTask for a profile image. It then parses a space-separated stop list and path list
 * into parallel lists. The first and last stop times give the start time and duration, and the
 * stop nearest each tagged path point gives the time for a second field. The nested task downloads
 * and decodes the image off the UI thread and sets it on the row's ImageView when it finishes.
 */
package com.example.tomas.memoru;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class ListViewAdapter_Res extends BaseAdapter {

    /**
     * Used only to get the inflater service and the application object; the constructor stores it
     * as given.
     */
    Context context;
    /**
     * Fetched again on every getView call, so it holds no row-specific state.
     */
    LayoutInflater inflater;
    /**
     * One record string per row, held by reference. The constructor accepts a raw ArrayList, so a
     * non-String element fails with ClassCastException when its row is built.
     */
    ArrayList<String> titulos;
    /**
     * Overwritten with each row's image URL; after a call it holds the last URL built.
     */
    String ruta_img;

    public ListViewAdapter_Res(Context context, ArrayList titulos) {
        super();

        this.context = context;
        this.titulos = titulos;
    }

    @Override
    public int getCount() {

        // Row count equals the number of records; an empty list yields no rows and getView is
        // never called.
        return titulos.size();
    }

    @Override
    public Object getItem(int position) {
        // Every row reports a null item, so code that needs a row's data must index titulos by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Index 0 is a placeholder label; index k from 1 to 288 is the time (k-1)*5 minutes after
        // midnight, so a 5-minute slot s maps to timeString[s+1].
        String[] timeString = {"Hora...", "00:00am", "00:05am", "00:10am", "00:15am", "00:20am", "00:25am", "00:30am", "00:35am", "00:40am", "00:45am", "00:50am", "00:55am", "01:00am", "01:05am", "01:10am", "01:15am", "01:20am", "01:25am", "01:30am", "01:35am", "01:40am", "01:45am", "01:50am", "01:55am", "02:00am", "02:05am", "02:10am", "02:15am", "02:20am", "02:25am", "02:30am", "02:35am", "02:40am", "02:45am", "02:50am", "02:55am", "03:00am", "03:05am", "03:10am", "03:15am", "03:20am", "03:25am", "03:30am", "03:35am", "03:40am", "03:45am", "03:50am", "03:55am", "04:00am", "04:05am", "04:10am", "04:15am", "04:20am", "04:25am", "04:30am", "04:35am", "04:40am", "04:45am", "04:50am", "04:55am", "05:00am", "05:05am", "05:10am", "05:15am", "05:20am", "05:25am", "05:30am", "05:35am", "05:40am", "05:45am", "05:50am", "05:55am", "06:00am", "06:05am", "06:10am", "06:15am", "06:20am", "06:25am", "06:30am", "06:35am", "06:40am", "06:45am", "06:50am", "06:55am", "07:00am", "07:05am", "07:10am", "07:15am", "07:20am", "07:25am", "07:30am", "07:35am", "07:40am", "07:45am", "07:50am", "07:55am", "08:00am", "08:05am", "08:10am", "08:15am", "08:20am", "08:25am", "08:30am", "08:35am", "08:40am", "08:45am", "08:50am", "08:55am", "09:00am", "09:05am", "09:10am", "09:15am", "09:20am", "09:25am", "09:30am", "09:35am", "09:40am", "09:45am", "09:50am", "09:55am", "10:00am", "10:05am", "10:10am", "10:15am", "10:20am", "10:25am", "10:30am", "10:35am", "10:40am", "10:45am", "10:50am", "10:55am", "11:00am", "11:05am", "11:10am", "11:15am", "11:20am", "11:25am", "11:30am", "11:35am", "11:40am", "11:45am", "11:50am", "11:55am", "12:00pm", "12:05pm", "12:10pm", "12:15pm", "12:20pm", "12:25pm", "12:30pm", "12:35pm", "12:40pm", "12:45pm", "12:50pm", "12:55pm", "01:00pm", "01:05pm", "01:10pm", "01:15pm", "01:20pm", "01:25pm", "01:30pm", "01:35pm", "01:40pm", "01:45pm", "01:50pm", "01:55pm", "02:00pm", "02:05pm", "02:10pm", "02:15pm", "02:20pm", "02:25pm", "02:30pm", "02:35pm", "02:40pm", "02:45pm", "02:50pm", "02:55pm", "03:00pm", "03:05pm", "03:10pm", "03:15pm", "03:20pm", "03:25pm", "03:30pm", "03:35pm", "03:40pm", "03:45pm", "03:50pm", "03:55pm", "04:00pm", "04:05pm", "04:10pm", "04:15pm", "04:20pm", "04:25pm", "04:30pm", "04:35pm", "04:40pm", "04:45pm", "04:50pm", "04:55pm", "05:00pm", "05:05pm", "05:10pm", "05:15pm", "05:20pm", "05:25pm", "05:30pm", "05:35pm", "05:40pm", "05:45pm", "05:50pm", "05:55pm", "06:00pm", "06:05pm", "06:10pm", "06:15pm", "06:20pm", "06:25pm", "06:30pm", "06:35pm", "06:40pm", "06:45pm", "06:50pm", "06:55pm", "07:00pm", "07:05pm", "07:10pm", "07:15pm", "07:20pm", "07:25pm", "07:30pm", "07:35pm", "07:40pm", "07:45pm", "07:50pm", "07:55pm", "08:00pm", "08:05pm", "08:10pm", "08:15pm", "08:20pm", "08:25pm", "08:30pm", "08:35pm", "08:40pm", "08:45pm", "08:50pm", "08:55pm", "09:00pm", "09:05pm", "09:10pm", "09:15pm", "09:20pm", "09:25pm", "09:30pm", "09:35pm", "09:40pm", "09:45pm", "09:50pm", "09:55pm", "10:00pm", "10:05pm", "10:10pm", "10:15pm", "10:20pm", "10:25pm", "10:30pm", "10:35pm", "10:40pm", "10:45pm", "10:50pm", "10:55pm", "11:00pm", "11:05pm", "11:10pm", "11:15pm", "11:20pm", "11:25pm", "11:30pm", "11:35pm", "11:40pm", "11:45pm", "11:50pm", "11:55pm"};

        // Parallel lists: the same index in each of the five lists describes one stop entry.
        ArrayList<Double> inStopLat = new ArrayList<Double>();
        ArrayList<Double> inStopLng = new ArrayList<Double>();
        ArrayList<Integer> inStopTime = new ArrayList<Integer>();
        ArrayList<String> inStopName = new ArrayList<String>();
        ArrayList<Integer> inStopExtra = new ArrayList<Integer>();

        // Parallel lists for path points, indexed the same way as the stop lists.
        ArrayList<Double> inPathLat = new ArrayList<Double>();
        ArrayList<Double> inPathLng = new ArrayList<Double>();
        ArrayList<Integer> inPathTime = new ArrayList<Integer>();
        ArrayList<String> inPathTag = new ArrayList<String>();
        ArrayList<Integer> inPathExtra = new ArrayList<Integer>();

        inStopLat.clear();
        inPathLat.clear();
        inStopLng.clear();
        inPathLng.clear();
        inStopTime.clear();
        inPathTime.clear();
        inStopName.clear();
        inPathTag.clear();
        inStopExtra.clear();
        inPathExtra.clear();

        //Declaracion de variables
        String[] elemArray1;
        String[] elemArray2;
        String[] elemArray3;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing parent with attachToRoot false gives the row the parent's layout params without
        // adding it; the ListView attaches the returned view itself.
        View itemView = inflater.inflate(R.layout.list_row_reservas, parent, false);
        TextView txtTitle = (TextView) itemView.findViewById(R.id.text_RES_date);
        TextView txtRuta = (TextView) itemView.findViewById(R.id.text_RES_time1);
        TextView txtRol = (TextView) itemView.findViewById(R.id.text_RES_name);
        TextView txtNamRuta = (TextView) itemView.findViewById(R.id.text_RES_nameruta);
        TextView txtHoraIni = (TextView) itemView.findViewById(R.id.text_RES_Horaini);
        TextView txtTiempo = (TextView) itemView.findViewById(R.id.text_RES_Tiempo);
        TextView txtTiempoSub = (TextView) itemView.findViewById(R.id.text_RES_estado);
        ImageView estadoRerserva = (ImageView) itemView.findViewById(R.id.img_RES_image_estado);
        TextView textprecioRes = (TextView) itemView.findViewById(R.id.text_RES_price);

        LinearLayout lineaazul = (LinearLayout) itemView.findViewById(R.id.lineaazul);

        // The record must split into at least 23 fields, because index 22 is read. String.split
        // drops trailing empty fields, so a record ending in empty fields can fail with
        // ArrayIndexOutOfBoundsException.
        String Pstring = titulos.get(position);
        elemArray1 = Pstring.split(";");

        String stopListS = "";
        String pathListS = "";

        // When field 22 is P1 or P2, fields 9 and 18 swap roles and the route name comes from
        // field 13 instead of field 4.
        if(elemArray1[22].equals("P1")||elemArray1[22].equals("P2"))
        {
            pathListS= elemArray1[9];
            stopListS= elemArray1[18];
            txtNamRuta.setText(elemArray1[13]);
        }
        else{
            pathListS= elemArray1[18];
            stopListS= elemArray1[9];
            txtNamRuta.setText(elemArray1[4]);
        }

        txtRol.setText(elemArray1[12]);
        // Only a NO found after the first character hides the date and its line, because indexOf
        // must be greater than 0.
        if (elemArray1[2].indexOf("NO") > 0) {
            lineaazul.setVisibility(View.GONE);
            txtTitle.setVisibility(View.GONE);
        }
        // Only the part of field 11 before the first dash goes into the file name. The cast
        // requires the application object to be a Variables1.
        String[] resultInfIMG = elemArray1[11].split("-");
        ruta_img =((Variables1)context.getApplicationContext()).getURL1()+"mv_sendimg_resize.php?file=img_"+ resultInfIMG[0] +"_1.jpg";
        // A new task starts for every getView call; the image arrives later and is set on this
        // row's ImageView.
        new DownloadImageTask((ImageView)itemView.findViewById(R.id.imagenResProfile))
                .execute(ruta_img);

        txtTitle.setText(elemArray1[2]);
        // Only the part of field 20 before the first dash is shown after the dollar sign.
        textprecioRes.setText("$"+elemArray1[20].split("-")[0]);

        // Field 21 is matched exactly against comma-pair codes. A value that matches no branch
        // leaves the icon and status text as the layout defines them.
        if (elemArray1[21].equals(",")) {

            estadoRerserva.setImageResource(R.drawable.i0res0pend0a);
            txtTiempoSub.setText("Pendiente");

        }else if (elemArray1[21].equals(",D"))
        {
            estadoRerserva.setImageResource(R.drawable.i0res0reject0a);
            txtTiempoSub.setText("No aceptado");
        }
        else if (elemArray1[21].equals(",A")) {

            estadoRerserva.setImageResource(R.drawable.i0res0acept0a);
            txtTiempoSub.setText("Aceptado");

        } else if ((elemArray1[21].equals("C,"))||(elemArray1[21].equals(",C"))||(elemArray1[21].equals("C,C"))) {

            estadoRerserva.setImageResource(R.drawable.i0res0cancel0a);
            txtTiempoSub.setText("Cancelado");

        }
        else if ((elemArray1[21].equals("I,"))||(elemArray1[21].equals(",I"))||(elemArray1[21].equals("I,I"))) {

            estadoRerserva.setImageResource(R.drawable.i0res0incump0a);
            txtTiempoSub.setText("Incumplido");

        }

        // The 254 defaults remain only if the stop list splits into no entries, for example a
        // string of spaces. Then duration is 0 and the start slot is 50.
        int primeraHora = 254;
        int ultimaHora = 254;
        int sspl = 254;
        String horades = "";

        // Each space-separated stop entry must have five comma-separated fields: latitude,
        // longitude, time in minutes, name and an integer. A shorter or non-numeric entry throws.
        elemArray2 = stopListS.split(" ");
        for (int i=0; i<elemArray2.length; i++) {
            elemArray3 = elemArray2[i].split(",");
            if (i==0) {
                primeraHora = Integer.valueOf(elemArray3[2]);
            }
            inStopLat.add(Double.valueOf(elemArray3[0]));
            inStopLng.add(Double.valueOf(elemArray3[1]));
            inStopTime.add(Integer.valueOf(elemArray3[2]));
            inStopName.add(elemArray3[3]);
            inStopExtra.add(Integer.valueOf(elemArray3[4]));
            ultimaHora = Integer.valueOf(elemArray3[2]);
        }
        // Assumes stops are listed in time order: first 125 and last 160 give " 35 min". If the
        // last stop is earlier than the first, the duration is negative.
        int tTime = ultimaHora - primeraHora;

        //Para calcular hora inicial.
        sspl = primeraHora / 5;
        // A first stop time of 125 gives slot 25, which is timeString[26] = "02:05am". Minutes
        // within a slot are truncated, and a slot past the day (1445 after midnight) wraps to
        // "00:05am".
        horades = timeString[sspl % (1440/5) + 1];

        // Path entries use the same five-field layout, with the fourth field read as a tag.
        elemArray2 = pathListS.split(" ");
        for (int i=0; i<elemArray2.length; i++) {
            elemArray3 = elemArray2[i].split(",");
            inPathLat.add(Double.valueOf(elemArray3[0]));
            inPathLng.add(Double.valueOf(elemArray3[1]));
            inPathTime.add(Integer.valueOf(elemArray3[2]));
            inPathTag.add(elemArray3[3]);
            inPathExtra.add(Integer.valueOf(elemArray3[4]));
        }

        // Both values come from the stop list alone; the path list affects only the second time
        // field.
        txtHoraIni.setText(horades);
        txtTiempo.setText(" " + tTime + " min");

        // Both Location objects are reused for every distance; only their coordinates matter to
        // distanceTo.
        Location locationA = new Location("point A");
        Location locationB = new Location("point B");
        double distance = 0;
        int ttimeit = 0;
        // Reset so that a path with no ini, T1 or T2 point shows slot 0, "00:00am".
        sspl = 0;

        // For each tagged path point, take the time of the nearest stop
        for (int i=0; i<inPathLat.size(); i++) {
            if (inPathTag.get(i).equals("ini")) {
                // -1 marks that no distance has been seen yet, since distanceTo returns metres
                // that are never negative. Because the comparison is strict, a tie keeps the
                // earlier stop.
                double menor = -1;
                for (int n=0; n<inStopLat.size(); n++) {
                    locationA.setLatitude(inPathLat.get(i));
                    locationA.setLongitude(inPathLng.get(i));
                    locationB.setLatitude(inStopLat.get(n));
                    locationB.setLongitude(inStopLng.get(n));
                    distance = locationA.distanceTo(locationB);
                    if (menor < 0) {
                        menor = distance;
                        ttimeit = inStopTime.get(n);
                    }
                    else if (distance < menor) {
                        menor = distance;
                        ttimeit = inStopTime.get(n);
                    }
                }
                // Converts minutes to a 5-minute slot index. Slots of 288 (1440/5, one day) and
                // above are moved back one day; negative times fall back to slot 0.
                int iu = ttimeit/5;
                if (iu >= 1440/5) {
                    iu =  iu - 1440/5;
                }
                if (iu < 0) {
                    iu = 0;
                }
                // Each tagged point overwrites sspl, so the last ini, T1 or T2 point in path order
                // decides the shown time. With an empty stop list, ttimeit keeps its value from
                // the previous tagged point, or 0.
                sspl = iu;
            }
            else if (inPathTag.get(i).equals("T1")) {
                double menor = -1;
                for (int n=0; n<inStopLat.size(); n++) {
                    locationA.setLatitude(inPathLat.get(i));
                    locationA.setLongitude(inPathLng.get(i));
                    locationB.setLatitude(inStopLat.get(n));
                    locationB.setLongitude(inStopLng.get(n));
                    distance = locationA.distanceTo(locationB);
                    if (menor < 0) {
                        menor = distance;
                        ttimeit = inStopTime.get(n);
                    }
                    else if (distance < menor) {
                        menor = distance;
                        ttimeit = inStopTime.get(n);
                    }
                }
                int iu = ttimeit/5;
                if (iu >= 1440/5) {
                    iu =  iu - 1440/5;
                }
                if (iu < 0) {
                    iu = 0;
                }
                sspl = iu ;
            }
            else if (inPathTag.get(i).equals("T2")) {
                double menor = -1;
                for (int n=0; n<inStopLat.size(); n++) {
                    locationA.setLatitude(inPathLat.get(i));
                    locationA.setLongitude(inPathLng.get(i));
                    locationB.setLatitude(inStopLat.get(n));
                    locationB.setLongitude(inStopLng.get(n));
                    distance = locationA.distanceTo(locationB);
                    if (menor < 0) {
                        menor = distance;
                        ttimeit = inStopTime.get(n);
                    }
                    else if (distance < menor) {
                        menor = distance;
                        ttimeit = inStopTime.get(n);
                    }
                }
                int iu = ttimeit/5;
                if (iu >= 1440/5) {
                    iu =  iu - 1440/5;
                }
                if (iu < 0) {
                    iu = 0;
                }
                sspl = iu;
            }
        }
        // A slot of 100 shows timeString[101], "08:20am".
        txtRuta.setText(timeString[sspl+1]);

        return itemView;
    }

    /**
     * Fetches a bitmap from a URL on a background thread and hands it to one ImageView on the UI
     * thread.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Only the first URL is used. Try-with-resources closes the stream. Any exception is
         * logged and the method returns null, and decodeStream also returns null for data it
         * cannot decode.
         */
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

        /**
         * Runs on the UI thread. A null result clears the ImageView instead of leaving the
         * layout's image.
         */
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }
}
