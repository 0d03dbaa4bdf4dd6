/*
 * Fills the rows of a favourites list from semicolon-separated records, one per entry of the list
 * given to the constructor. For each row, getView inflates a new layout and splits the record. It
 * then shows notes for seat counts, deleted routes and inactive routes, and fills an own-route
 * block and a user-route block, each only when field 0 says that side was not deleted. Each
 * route's start and duration come from a space-separated list of comma-separated segments, and the
 * start minute is shown through a 5-minute lookup table. DownloadImageTask fetches the user's
 * profile picture off the UI thread and sets it on that row's ImageView.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class ListViewAdapter_Fav extends BaseAdapter {
	
	// Declare Variables
	Context context;
    /**
     * Each entry is one ';'-separated record; getView reads fields up to index 21, so a record
     * needs at least 22 fields or the indexing throws.
     */
    ArrayList<String> titulos;
	int[] imagenes;
	/**
	 * Reassigned on every getView call from the context's system service, so it carries no state
	 * between rows.
	 */
	LayoutInflater inflater;
    /**
     * Holds the image URL of the row most recently built; getView overwrites it before each
     * download starts.
     */
    String ruta_img;
	
	/**
	 * Keeps the given list by reference, and getCount reads its size on each call, so changes to
	 * that same list change the row count.
	 */
	public ListViewAdapter_Fav(Context context, ArrayList titulos) {
		this.context = context;
		this.titulos = titulos;
    }

	@Override
	public int getCount() {
		// One row per record; the list must be non-null.
		return titulos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	//Cantidades e indices para la creación de la horas y lugares
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // The position in this array is the location code stored in record fields 3 and 4, with 0
        // as the "Seleccione..." placeholder, so valid codes run from 0 to 8.
        String [] ubicacion = {"Seleccione...","Casa","Trabajo","Estudios",
                "Centro Cial","Parque","Recreaci\u00f3n","Fuera de ciudad",
                "Otro lugar"};
        // Index 0 is the placeholder, followed by one entry every 5 minutes from midnight, so a
        // minute count m maps to index m/5+1 (288 slots, minutes 0 to 1435; later minutes wrap).
        String [] horas = {"Hora...","00:00am","00:05am","00:10am","00:15am","00:20am","00:25am","00:30am","00:35am",
                "00:40am","00:45am","00:50am","00:55am","01:00am","01:05am","01:10am","01:15am","01:20am",
                "01:25am","01:30am","01:35am","01:40am","01:45am","01:50am","01:55am","02:00am","02:05am",
                "02:10am","02:15am","02:20am","02:25am","02:30am","02:35am","02:40am","02:45am","02:50am",
                "02:55am","03:00am","03:05am","03:10am","03:15am","03:20am","03:25am","03:30am","03:35am",
                "03:40am","03:45am","03:50am","03:55am","04:00am","04:05am","04:10am","04:15am","04:20am",
                "04:25am","04:30am","04:35am","04:40am","04:45am","04:50am","04:55am","05:00am","05:05am",
                "05:10am","05:15am","05:20am","05:25am","05:30am","05:35am","05:40am","05:45am","05:50am",
                "05:55am","06:00am","06:05am","06:10am","06:15am","06:20am","06:25am","06:30am","06:35am",
                "06:40am","06:45am","06:50am","06:55am","07:00am","07:05am","07:10am","07:15am","07:20am",
                "07:25am","07:30am","07:35am","07:40am","07:45am","07:50am","07:55am","08:00am","08:05am",
                "08:10am","08:15am","08:20am","08:25am","08:30am","08:35am","08:40am","08:45am","08:50am",
                "08:55am","09:00am","09:05am","09:10am","09:15am","09:20am","09:25am","09:30am","09:35am",
                "09:40am","09:45am","09:50am","09:55am","10:00am","10:05am","10:10am","10:15am","10:20am",
                "10:25am","10:30am","10:35am","10:40am","10:45am","10:50am","10:55am","11:00am","11:05am",
                "11:10am","11:15am","11:20am","11:25am","11:30am","11:35am","11:40am","11:45am","11:50am",
                "11:55am","12:00pm","12:05pm","12:10pm","12:15pm","12:20pm","12:25pm","12:30pm","12:35pm",
                "12:40pm","12:45pm","12:50pm","12:55pm","01:00pm","01:05pm","01:10pm","01:15pm","01:20pm",
                "01:25pm","01:30pm","01:35pm","01:40pm","01:45pm","01:50pm","01:55pm","02:00pm","02:05pm",
                "02:10pm","02:15pm","02:20pm","02:25pm","02:30pm","02:35pm","02:40pm","02:45pm","02:50pm",
                "02:55pm","03:00pm","03:05pm","03:10pm","03:15pm","03:20pm","03:25pm","03:30pm","03:35pm",
                "03:40pm","03:45pm","03:50pm","03:55pm","04:00pm","04:05pm","04:10pm","04:15pm","04:20pm",
                "04:25pm","04:30pm","04:35pm","04:40pm","04:45pm","04:50pm","04:55pm","05:00pm","05:05pm",
                "05:10pm","05:15pm","05:20pm","05:25pm","05:30pm","05:35pm","05:40pm","05:45pm","05:50pm",
                "05:55pm","06:00pm","06:05pm","06:10pm","06:15pm","06:20pm","06:25pm","06:30pm","06:35pm",
                "06:40pm","06:45pm","06:50pm","06:55pm","07:00pm","07:05pm","07:10pm","07:15pm","07:20pm",
                "07:25pm","07:30pm","07:35pm","07:40pm","07:45pm","07:50pm","07:55pm","08:00pm","08:05pm",
                "08:10pm","08:15pm","08:20pm","08:25pm","08:30pm","08:35pm","08:40pm","08:45pm","08:50pm",
                "08:55pm","09:00pm","09:05pm","09:10pm","09:15pm","09:20pm","09:25pm","09:30pm","09:35pm",
                "09:40pm","09:45pm","09:50pm","09:55pm","10:00pm","10:05pm","10:10pm","10:15pm","10:20pm",
                "10:25pm","10:30pm","10:35pm","10:40pm","10:45pm","10:50pm","10:55pm","11:00pm","11:05pm",
                "11:10pm","11:15pm","11:20pm","11:25pm","11:30pm","11:35pm","11:40pm","11:45pm","11:50pm",
                "11:55pm"};

		// Declare Variables
		TextView MyRouteName;
		TextView MyId;
		TextView MyStartTime;
		TextView MyDuration;
		TextView MyDe;
		TextView MyHasta;
		TextView UsrId;
		TextView UsrRutaID;
		TextView UsrName;
		TextView UsrRutaName;
		TextView UsrStartTime;
		TextView UsrDuration;
		TextView UsrDates;
		TextView NotaMy;
		TextView NotaUsr;
        TextView UsrParImp;
        TextView UsrSeat;
		TextView UsrPrice;
		LinearLayout layUsr;
		LinearLayout layMy;
		ImageView ImgProfile;

		inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is not used, so each row has its own
		// views and its own target for the image task.
		View list = inflater.inflate(R.layout.list_row_favoritos, parent, false);


		// Locate the views in list_row_favoritos.xml
		layMy =(LinearLayout) list.findViewById(R.id.layMy);
		layUsr =(LinearLayout) list.findViewById(R.id.layUsr);

		MyRouteName = (TextView) list.findViewById(R.id.text_FAV_MyRutaName);
		MyId=(TextView)list.findViewById(R.id.text_FAV_MyId);
		MyStartTime = (TextView) list.findViewById(R.id.text_FAV_MyHoraini);
		MyDuration = (TextView) list.findViewById(R.id.text_FAV_MyTiempo);
		MyDe = (TextView) list.findViewById(R.id.text_FAV_MyDe);
		MyHasta = (TextView) list.findViewById(R.id.text_FAV_MyHasta);

		UsrId=(TextView)list.findViewById(R.id.text_FAV_UsrId);
		UsrRutaID= (TextView) list.findViewById(R.id.text_FAV_UsrRutaId);
		UsrName = (TextView) list.findViewById(R.id.text_FAV_UsrName);
		UsrRutaName = (TextView) list.findViewById(R.id.text_FAV_UsrRutaName);
		UsrStartTime = (TextView) list.findViewById(R.id.text_FAV_UsrHoraini);
		UsrDuration = (TextView) list.findViewById(R.id.text_FAV_UsrTiempo);
		UsrDates = (TextView) list.findViewById(R.id.text_FAV_Usr_dias);
        UsrParImp = (TextView) list.findViewById(R.id.text_FAV_Usr_ParImp);
        UsrSeat = (TextView) list.findViewById(R.id.text_FAV_Usr_seat);
		UsrPrice = (TextView) list.findViewById(R.id.text_FAV_Usr_price);

        NotaMy= (TextView) list.findViewById(R.id.text_FAV_NotaMy);
        NotaUsr = (TextView) list.findViewById(R.id.text_FAV_NotaUsr);

		// Capture position and set results to the TextViews
        String[] array = titulos.get(position).split(";");

        // Field 18 is the user's seat count; 0 and -1 get a note, and the checks below may replace
        // this note's text.
        if(array[18].equals("0")){
            NotaUsr.setVisibility(View.VISIBLE);
            NotaUsr.setText("Sin puestos");
        }
        if(array[18].equals("-1")){
            NotaUsr.setVisibility(View.VISIBLE);
            NotaUsr.setText("Ahora es pasajero");
        }
        // Field 0 flags deletion: "E," hides the own-route block, ",E" the user's, "E,E" both, and
        // "" neither; INVISIBLE keeps the space the hidden block took.
        if(array[0].equals("E,")){
            layMy.setVisibility(View.INVISIBLE);
            NotaMy.setVisibility(View.VISIBLE);
            NotaMy.setText("Ruta eliminada");
        }
        if(array[0].equals(",E")){
            layUsr.setVisibility(View.INVISIBLE);
            NotaUsr.setVisibility(View.VISIBLE);
            NotaUsr.setText("Ruta eliminada");
        }

        if(array[0].equals("E,E")){
            layMy.setVisibility(View.INVISIBLE);
            NotaMy.setVisibility(View.VISIBLE);
            NotaMy.setText("Ruta eliminada");

            layUsr.setVisibility(View.INVISIBLE);
            NotaUsr.setVisibility(View.VISIBLE);
            NotaUsr.setText("Ruta eliminada");
        }

        // These run last, so "Ruta inactiva" from field 8 or 21 replaces any seat or deletion note
        // set above on the same TextView.
        if(array[8].equals("I")){
            NotaMy.setVisibility(View.VISIBLE);
            NotaMy.setText("Ruta inactiva");
        }
        if(array[21].equals("I")) {
            NotaUsr.setVisibility(View.VISIBLE);
            NotaUsr.setText("Ruta inactiva");
        }

        //FECHAS Y RUTAS *** MI RUTA ***


            String this_line;
            String this_tr;

            // Shared by both route blocks; the user block resets inicio and fin from its own
            // segments, while rutas keeps collecting across both blocks.
            String inicio = "";
            String fin = "";
            String rutas = "";
            // The own route is filled only when field 0 does not flag it deleted.
            if (array[0].equals(",E") || array[0].equals("")) {

                this_tr = array[7];
                // Field 7 holds segments separated by spaces, each a comma-separated list where
                // value 2 is a minute count and value 4 an integer; e.g. "x,x,480,x,3 x,x,525,x,0"
                // gives inicio 480, fin 525 and rutas "3-".
                String[] parts = this_tr.split(" ");
                for (int i = 0; i < parts.length; i++) {
                    this_line = parts[i];
                    String[] parts1 = this_line.split(",");
                    // Only the first segment sets the start, while fin is overwritten on each pass
                    // so it ends as the last segment's minute.
                    if (i == 0) inicio = parts1[2];
                    if (Integer.valueOf(parts1[4]) > 0)
                        rutas = rutas + parts1[4] + "-";
                    fin = parts1[2];

                }
                // Duration is the last segment minute minus the first; in the example above
                // 525-480 = 45, shown as " 45 min", and the start of 480 shows horas[97],
                // "08:00am".
                int duracion = Integer.valueOf(fin) - Integer.valueOf(inicio);

                MyRouteName.setText(array[2]);

                MyId.setText(array[1]+" ");
                //ubicaciones
                MyDe.setText(" "+ubicacion[Integer.valueOf(array[3])]);
                // Fields 3 and 4 are location codes into ubicacion; a code outside 0 to 8 or a
                // non-numeric value throws.
                MyHasta.setText(" "+ubicacion[Integer.valueOf(array[4])]);
                // E.g. a start of 125 minutes gives index 125/5+1 = 26, which is "02:05am"; values
                // not on a 5-minute step round down, and a start past the day (1445 after
                // midnight) wraps to "00:05am".
                MyStartTime.setText(horas[(Integer.valueOf(inicio)/5) % (1440/5) + 1]);
                MyDuration.setText(" "+(String.valueOf(duracion)) + " min");

        }


            /************ USUARIO **********/

        String[] parts_i = array[10].split("-");

        // Field 10 is "userId-routeId"; the user id is shown even when the user route is deleted,
        // while the route id part is read only inside the block below.
        UsrId.setText("Id: " + parts_i[0]+" ");

            // The user block is filled only when field 0 does not flag that route deleted.
            if (array[0].equals("E,") || array[0].equals("")) {
                UsrRutaID.setText(parts_i[1]+" ");

                // The URL joins the app-wide base URL from Variables1 with a file name built from
                // the user id, e.g. user 7 gives "img_7_1.jpg".
                ruta_img=((Variables1) context.getApplicationContext()).getURL1()+"mv_sendimg_resize.php?file=img_"+(parts_i[0])+"_1.jpg";

                ImgProfile=(ImageView)list.findViewById(R.id.imagen_FAV_Profile);
                // An AsyncTask instance can run only once, so a new task is created for each row.
                new DownloadImageTask(ImgProfile).execute(ruta_img);

                UsrRutaName.setText(array[11]);
                UsrName.setText(array[12]);
                UsrPrice.setText("$" + array[16]);
                UsrSeat.setText(" " + array[18]);

                // Field 20 holds the user's route segments in the same format as field 7 and is
                // parsed the same way.
                this_tr = array[20];
                String[] parts_ii = this_tr.split(" ");
                for (int ii = 0; ii < parts_ii.length; ii++) {
                    this_line = parts_ii[ii];
                    String[] parts1 = this_line.split(",");
                    if (ii == 0) inicio = parts1[2];
                    if (Integer.valueOf(parts1[4]) > 0)
                        rutas = rutas + parts1[4] + "-";
                    fin = parts1[2];
                }
                int duracion = Integer.valueOf(fin) - Integer.valueOf(inicio);


                // Uses the same 5-minute lookup as the own-route start.
                UsrStartTime.setText(horas[(Integer.valueOf(inicio)/5) % (1440/5) + 1]);
                UsrDuration.setText(" "+(String.valueOf(duracion)) + " min");

                String Fechas = "";
                String ParImpar = "";
                // Field 15 mixes day tokens with "Par" and "Impar", which are split into two
                // '-'-terminated strings; e.g. "A-Par-B" gives Fechas "A-B-" and ParImpar "Par-".
                String[] unicos_fechas = array[15].split("-");
                for (int ii = 0; ii < unicos_fechas.length; ii++) {
                    if (unicos_fechas[ii].equals("Par")|| unicos_fechas[ii].equals("Impar")) {
                        ParImpar = ParImpar + unicos_fechas[ii]+"-";
                    } else {
                        Fechas = Fechas + unicos_fechas[ii]+"-";
                    }
                }
                UsrDates.setText(Fechas);
                UsrParImp.setText(ParImpar);
            }

		// Views not filled above keep the layout's defaults.
		return list;

	}

    /**
     * Loads a bitmap from a URL on a background thread and hands it to the ImageView on the UI
     * thread.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon = null;
            // try-with-resources closes the stream whether decoding succeeds or fails.
            try (InputStream in = new URL(urldisplay).openStream()) {
                mIcon = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // Any failure, such as a bad URL, a network error or an I/O error, is logged and
                // leaves mIcon null; String.valueOf covers a null message.
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            // Null when the download failed or the stream was not a decodable image.
            return mIcon;
        }

        protected void onPostExecute(Bitmap result) {
            // A null result is passed through as is, so a failed download leaves the ImageView
            // without a bitmap.
            bmImage.setImageBitmap(result);
        }
    }

}
