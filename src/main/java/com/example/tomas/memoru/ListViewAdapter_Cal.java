/*
 * Builds each list row from one ';'-separated text record. getView splits the record and fills in
 * the price, a section heading, the trip date, a route name, a name, the start time and the
 * duration, then starts a background download of the row's image. The stop list sets the start
 * time (its first stop) and the duration (its last stop minus its first). Each route point typed
 * "ini", "T1" or "T2" is matched to its nearest stop, and that stop's time is shown on a second
 * clock label. All times are minutes, mapped onto the 5-minute slot labels of the local times
 * table.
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

/**
 * The whole data set is the titulos list, and each row is parsed again from its string every time
 * getView runs, so nothing parsed is cached between calls.
 */
public class ListViewAdapter_Cal extends BaseAdapter {
    Context context;
    /**
     * One record string per row: getCount returns this list's size, and getView reads the entry at
     * the requested position.
     */
    ArrayList<String> titulos;
    int[] imagenes;
    LayoutInflater inflater;
    /**
     * Image URL of the row being built; every getView call overwrites it before starting the
     * download, so between calls it holds only the last row's value.
     */
    String ruta_img;


    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to it appear on
     * the next layout pass; the raw ArrayList is read as strings, and a non-string element fails
     * only when its row is drawn.
     */
    public ListViewAdapter_Cal(Context context, ArrayList content) {
        this.context = context;
        this.titulos = content;
    }


    @Override
    public int getCount() {
        return titulos.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, and getItemId always returns 0, so selection and click callbacks get no row
        // object or distinct id from this adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates a fresh row layout on every call; the view passed in for reuse is replaced, not
     * refilled.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {


        String[] data_splited;
        String categorias[] = {"Seleccione...", "Casa", "Trabajo", "Estudios", "Centro Cial", "Parque", "Recreaci?n", "Fuera de ciudad", "Otro lugar"};

        // Slot table: index 0 is a placeholder, and index k (1..288) labels minute 5*(k-1) of the
        // day, so a minute count m maps to times[m/5 + 1], e.g. 0 gives "00:00am" and 725 gives
        // times[146], "12:05pm".
        String times[] = {"Hora...", "00:00am",
                "00:05am", "00:10am", "00:15am", "00:20am", "00:25am", "00:30am",
                "00:35am", "00:40am", "00:45am", "00:50am", "00:55am",
                "01:00am", "01:05am", "01:10am", "01:15am", "01:20am", "01:25am", "01:30am",
                "01:35am", "01:40am", "01:45am", "01:50am", "01:55am",
                "02:00am", "02:05am", "02:10am", "02:15am", "02:20am", "02:25am", "02:30am",
                "02:35am", "02:40am", "02:45am", "02:50am", "02:55am",
                "03:00am", "03:05am", "03:10am", "03:15am", "03:20am", "03:25am", "03:30am",
                "03:35am", "03:40am", "03:45am", "03:50am", "03:55am",
                "04:00am", "04:05am", "04:10am", "04:15am", "04:20am", "04:25am", "04:30am",
                "04:35am", "04:40am", "04:45am", "04:50am", "04:55am",
                "05:00am", "05:05am", "05:10am", "05:15am", "05:20am", "05:25am", "05:30am",
                "05:35am", "05:40am", "05:45am", "05:50am", "05:55am",
                "06:00am", "06:05am", "06:10am", "06:15am", "06:20am", "06:25am", "06:30am",
                "06:35am", "06:40am", "06:45am", "06:50am", "06:55am",
                "07:00am", "07:05am", "07:10am", "07:15am", "07:20am", "07:25am", "07:30am",
                "07:35am", "07:40am", "07:45am", "07:50am", "07:55am",
                "08:00am", "08:05am", "08:10am", "08:15am", "08:20am", "08:25am", "08:30am",
                "08:35am", "08:40am", "08:45am", "08:50am", "08:55am",
                "09:00am", "09:05am", "09:10am", "09:15am", "09:20am", "09:25am", "09:30am",
                "09:35am", "09:40am", "09:45am", "09:50am", "09:55am",
                "10:00am", "10:05am", "10:10am", "10:15am", "10:20am", "10:25am", "10:30am",
                "10:35am", "10:40am", "10:45am", "10:50am", "10:55am",
                "11:00am", "11:05am", "11:10am", "11:15am", "11:20am", "11:25am", "11:30am",
                "11:35am", "11:40am", "11:45am", "11:50am", "11:55am",
                "12:00pm", "12:05pm", "12:10pm", "12:15pm", "12:20pm", "12:25pm", "12:30pm",
                "12:35pm", "12:40pm", "12:45pm", "12:50pm", "12:55pm",
                "01:00pm", "01:05pm", "01:10pm", "01:15pm", "01:20pm", "01:25pm", "01:30pm",
                "01:35pm", "01:40pm", "01:45pm", "01:50pm", "01:55pm",
                "02:00pm", "02:05pm", "02:10pm", "02:15pm", "02:20pm", "02:25pm", "02:30pm",
                "02:35pm", "02:40pm", "02:45pm", "02:50pm", "02:55pm",
                "03:00pm", "03:05pm", "03:10pm", "03:15pm", "03:20pm", "03:25pm", "03:30pm",
                "03:35pm", "03:40pm", "03:45pm", "03:50pm", "03:55pm",
                "04:00pm", "04:05pm", "04:10pm", "04:15pm", "04:20pm", "04:25pm", "04:30pm",
                "04:35pm", "04:40pm", "04:45pm", "04:50pm", "04:55pm",
                "05:00pm", "05:05pm", "05:10pm", "05:15pm", "05:20pm", "05:25pm", "05:30pm",
                "05:35pm", "05:40pm", "05:45pm", "05:50pm", "05:55pm",
                "06:00pm", "06:05pm", "06:10pm", "06:15pm", "06:20pm", "06:25pm", "06:30pm",
                "06:35pm", "06:40pm", "06:45pm", "06:50pm", "06:55pm",
                "07:00pm", "07:05pm", "07:10pm", "07:15pm", "07:20pm", "07:25pm", "07:30pm",
                "07:35pm", "07:40pm", "07:45pm", "07:50pm", "07:55pm",
                "08:00pm", "08:05pm", "08:10pm", "08:15pm", "08:20pm", "08:25pm", "08:30pm",
                "08:35pm", "08:40pm", "08:45pm", "08:50pm", "08:55pm",
                "09:00pm", "09:05pm", "09:10pm", "09:15pm", "09:20pm", "09:25pm", "09:30pm",
                "09:35pm", "09:40pm", "09:45pm", "09:50pm", "09:55pm",
                "10:00pm", "10:05pm", "10:10pm", "10:15pm", "10:20pm", "10:25pm", "10:30pm",
                "10:35pm", "10:40pm", "10:45pm", "10:50pm", "10:55pm",
                "11:00pm", "11:05pm", "11:10pm", "11:15pm", "11:20pm", "11:25pm", "11:30pm",
                "11:35pm", "11:40pm", "11:45pm", "11:50pm", "11:55pm"};

        // Holds a stop time in minutes during the search and a slot index afterwards; it stays 0,
        // shown as "00:00am", when no route point is typed "ini", "T1" or "T2".
        int ConductorTime = 0;
        // -1 means no stop has been measured yet, which is safe because distanceTo never returns a
        // negative distance.
        double shortestDistance = -1;
        double distanceMet = 0;


        // Parallel lists: index i in every _route list describes the same route point, and index j
        // in every _stop list the same stop.
        ArrayList<Double> lat_route = new ArrayList<Double>();
        ArrayList<Double> lon_route = new ArrayList<Double>();
        ArrayList<Integer> time_route = new ArrayList<Integer>();
        ArrayList<String> type_route = new ArrayList<String>();
        ArrayList<Integer> bookedBy_route = new ArrayList<Integer>();
        ArrayList<Double> lat_stop = new ArrayList<Double>();
        ArrayList<Double> lon_stop = new ArrayList<Double>();
        ArrayList<Integer> time_stop = new ArrayList<Integer>();
        ArrayList<String> type_stop = new ArrayList<String>();
        ArrayList<Integer> bookedBy_stop = new ArrayList<Integer>();
        double latA, lonA, latB, lonB;
        int time_end, time_init, min;


        lat_route.clear();
        lon_route.clear();
        time_route.clear();
        type_route.clear();
        bookedBy_route.clear();
        lat_stop.clear();
        lon_stop.clear();
        time_stop.clear();
        type_stop.clear();
        bookedBy_stop.clear();


        // With attachToRoot false the ListView attaches the row itself, while the parent still
        // supplies layout parameters.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.list_row_calificar, viewGroup, false);

        TextView fecha_r = (TextView) view.findViewById(R.id.text_CAL_date);
        TextView nombre_r = (TextView) view.findViewById(R.id.text_CAL_name);
        TextView nombre_ruta = (TextView) view.findViewById(R.id.text_CAL_nameruta);
        TextView horai = (TextView) view.findViewById(R.id.text_CAL_Horaini);
        TextView horai_p;
        TextView tiempo_r = (TextView) view.findViewById(R.id.text_CAL_Tiempo);
        TextView date_r = (TextView) view.findViewById(R.id.text_CAL_dateTray);
        TextView pricer = (TextView) view.findViewById(R.id.text_CAL_price);
        LinearLayout linp = (LinearLayout) view.findViewById(R.id.lineaazul);

        // The application object must be a Variables1 or this cast throws; it supplies the current
        // user's id and the base URL for images.
        final Variables1 vari = (Variables1) context.getApplicationContext();

        // Each record is a ';'-separated list of fields
        data_splited = titulos.get(position).split(";");

        // Only the text before the first '-' in field 20 is shown, e.g. "15000-2" becomes
        // "$15000".
        pricer.setText("$" + data_splited[20].split("-")[0]);

        // Field 23 picks the heading: "7", "30" and "31" show the blue separator with a label, and
        // any other value hides both.
        if (data_splited[23].equals("7")) {
            linp.setVisibility(View.VISIBLE);
            fecha_r.setVisibility(View.VISIBLE);
            fecha_r.setText("Últimos 7 días");
        } else if (data_splited[23].equals("30")) {
            linp.setVisibility(View.VISIBLE);
            fecha_r.setVisibility(View.VISIBLE);
            fecha_r.setText("Último mes");
        } else if (data_splited[23].equals("31")) {
            linp.setVisibility(View.VISIBLE);
            fecha_r.setVisibility(View.VISIBLE);
            fecha_r.setText("Más de 30 días");
        } else {
            linp.setVisibility(View.GONE);
            fecha_r.setVisibility(View.GONE);
        }

        date_r.setText("Fecha trayecto: " + data_splited[2]);

        // Route points come from field 9 and stops from field 18, both split on single spaces;
        // every entry then has to parse as five comma-separated fields.
        String route = data_splited[9];
        String route_splited[] = route.split(" ");


        String time_pos;
        String stop_data = data_splited[18];
        String stop_splited[] = stop_data.split(" ");
        String ruta_data = data_splited[11];
        String ruta_datasplited[] = ruta_data.split("-");


        // When field 0 equals the current user's id, the row shows field 13 and loads the image
        // named by the first '-' part of field 11; otherwise it shows field 4 and loads the image
        // named by field 0.
        if (vari.getId().equals(data_splited[0])) {
            nombre_ruta.setText(data_splited[13]);
            ruta_img = vari.getURL1() + "mv_sendimg_resize.php?file=img_" + ruta_datasplited[0] + "_1.jpg";

        } else {
            nombre_ruta.setText(data_splited[4]);
            ruta_img = vari.getURL1() + "mv_sendimg_resize.php?file=img_" + data_splited[0] + "_1.jpg";
        }

        // The download runs off the UI thread, so the row is returned before its image arrives,
        // and the task writes into this row's ImageView later.
        new DownloadImageTask((ImageView) view.findViewById(R.id.imagenResProfile))
                .execute(ruta_img);

        nombre_r.setText(data_splited[12]);


        // Field index 2 of an entry is its time in minutes; stops at 480 and 525 give " 45 min",
        // and a single stop gives " 0 min".
        time_pos = stop_splited[0];
        String time_pos_splited[] = time_pos.split(",");

        time_end = Integer.valueOf(stop_splited[stop_splited.length - 1].split(",")[2]);
        time_init = Integer.valueOf(time_pos_splited[2]);
        min = time_end - time_init;

        // Integer division rounds down to the 5-minute slot: 127 becomes 25, which is times[26],
        // "02:05am". A slot past the day wraps, so 1445 (after midnight) gives "00:05am".
        time_pos = times[(time_init / 5) % (1440/5) + 1];


        // Stops: "lat,lon,time,type,bookedBy" separated by spaces
        for (int i = 0; i < stop_splited.length; i++) {
            // Lat, lon, time and bookedBy must be numeric and all five fields present, otherwise
            // valueOf or the array index throws and getView fails for this row.
            String stop_point_splited[] = stop_splited[i].split(",");

            lat_stop.add(Double.valueOf(stop_point_splited[0]));
            lon_stop.add(Double.valueOf(stop_point_splited[1]));
            time_stop.add(Integer.valueOf(stop_point_splited[2]));
            type_stop.add(stop_point_splited[3]);
            bookedBy_stop.add(Integer.valueOf(stop_point_splited[4]));
        }

        // Route points use the same format as the stops
        for (int i = 0; i < route_splited.length; i++) {
            String route_point_splited[] = route_splited[i].split(",");

            lat_route.add(Double.valueOf(route_point_splited[0]));
            lon_route.add(Double.valueOf(route_point_splited[1]));
            time_route.add(Integer.valueOf(route_point_splited[2]));
            type_route.add(route_point_splited[3]);
            bookedBy_route.add(Integer.valueOf(route_point_splited[4]));
        }

        horai.setText(time_pos);
        tiempo_r.setText(" " + min + " min");


        // Both Location objects are reused for every distance measured, with only their
        // coordinates reset each time.
        Location locationA = new Location("point A");

        Location locationB = new Location("point B");

        // For each marked route point, take the time of the nearest stop
        for (int i = 0; i < lat_route.size(); i++) {
            // The "ini", "T1" and "T2" branches run the same nearest-stop search, and each one
            // overwrites ConductorTime, so the last such route point in route order decides the
            // time shown.
            if (type_route.get(i).equals("ini")) {
                shortestDistance = -1;

                // Linear scan over all stops, where the strict '<' keeps the earlier stop when two
                // are equally close.
                for (int j = 0; j < lat_stop.size(); j++) {


                    latA = lat_route.get(i);
                    lonA = lon_route.get(i);
                    latB = lat_stop.get(j);
                    lonB = lon_stop.get(j);

                    locationA.setLatitude(latA);
                    locationA.setLongitude(lonA);
                    locationB.setLatitude(latB);
                    locationB.setLongitude(lonB);


                    // distanceTo gives the distance in meters on the WGS84 ellipsoid as a float,
                    // widened here to double.
                    distanceMet = locationA.distanceTo(locationB);

                    // The first stop seeds the minimum, so the later comparisons always have a
                    // real distance to beat.
                    if (shortestDistance < 0) {

                        shortestDistance = distanceMet;
                        ConductorTime = time_stop.get(j);

                    } else {
                        if (distanceMet < shortestDistance) {
                            shortestDistance = distanceMet;

                            ConductorTime = time_stop.get(j);
                        }
                    }

                }

                // Turns minutes into the slot index used with times. For example, 1005 becomes
                // 201, which is times[202], "04:45pm". Slots of 288 (1440/5, one day) and above
                // are moved back one day, so 1480 (after midnight) becomes 8, "00:40am".
                ConductorTime = ConductorTime / 5;

                if (ConductorTime >= 1440/5)
                    ConductorTime = ConductorTime - 1440/5;

                // Negative stop times clamp to slot 0, e.g. -7 / 5 is -1 under Java's truncating
                // division and becomes 0, shown as "00:00am".
                if (ConductorTime < 0)
                    ConductorTime = 0;
            } else if (type_route.get(i).equals("T1")) {

                // Same search as the "ini" branch, applied to route points typed "T1".
                shortestDistance = -1;

                for (int j = 0; j < lat_stop.size(); j++) {


                    latA = lat_route.get(i);
                    lonA = lon_route.get(i);
                    latB = lat_stop.get(j);
                    lonB = lon_stop.get(j);

                    locationA.setLatitude(latA);
                    locationA.setLongitude(lonA);
                    locationB.setLatitude(latB);
                    locationB.setLongitude(lonB);


                    distanceMet = locationA.distanceTo(locationB);

                    if (shortestDistance < 0) {

                        shortestDistance = distanceMet;
                        ConductorTime = time_stop.get(j);

                    } else {
                        if (distanceMet < shortestDistance) {
                            shortestDistance = distanceMet;

                            ConductorTime = time_stop.get(j);
                        }
                    }

                }

                ConductorTime = ConductorTime / 5;

                if (ConductorTime >= 1440/5)
                    ConductorTime = ConductorTime - 1440/5;

                if (ConductorTime < 0)
                    ConductorTime = 0;

            } else if (type_route.get(i).equals("T2")) {

                // Same search again, applied to route points typed "T2".
                shortestDistance = -1;

                for (int j = 0; j < lat_stop.size(); j++) {


                    latA = lat_route.get(i);
                    lonA = lon_route.get(i);
                    latB = lat_stop.get(j);
                    lonB = lon_stop.get(j);

                    locationA.setLatitude(latA);
                    locationA.setLongitude(lonA);
                    locationB.setLatitude(latB);
                    locationB.setLongitude(lonB);


                    distanceMet = locationA.distanceTo(locationB);

                    if (shortestDistance < 0) {

                        shortestDistance = distanceMet;
                        ConductorTime = time_stop.get(j);

                    } else {
                        if (distanceMet < shortestDistance) {
                            shortestDistance = distanceMet;

                            ConductorTime = time_stop.get(j);
                        }
                    }

                }

                ConductorTime = ConductorTime / 5;

                if (ConductorTime >= 1440/5)
                    ConductorTime = ConductorTime - 1440/5;

                if (ConductorTime < 0)
                    ConductorTime = 0;
            }
        }

        horai_p = (TextView) view.findViewById(R.id.text_CAL_time1);


        // ConductorTime + 1 must stay within 1..288, which holds when the chosen stop time is
        // 0..2879 minutes.
        horai_p.setText(times[ConductorTime + 1]);

        // Every field of the returned row is filled except the image, which the download task sets
        // later.
        return view;
    }


    /**
     * Fetches one bitmap from a URL on a background thread, then sets it on the ImageView given to
     * the constructor.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Runs off the UI thread; try-with-resources closes the stream, and any failure, whether a
         * bad URL, a network error or data that does not decode, is logged and yields null.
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
         * Runs on the UI thread once the download ends; a null result clears the image instead of
         * leaving an earlier bitmap.
         */
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }
}
