/*
 * Builds each list row from one ';'-separated record, showing a name, dates, a price, a
 * commission, whether the user was driver or passenger, a half-step star rating, and an image
 * fetched in the background. getView splits the record, and any record with fewer than 13 fields
 * gets only an error message in the name view. Otherwise every view is filled from fixed field
 * positions, and the entry date shrinks to its time part when its date matches today's. The inner
 * AsyncTask downloads the image and sets it on the row after decoding.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Every row is parsed anew from its string on each getView call, and the record list is the only
 * data kept.
 */
public class ListViewAdapter_Cuen extends BaseAdapter {

    Context context;
    ArrayList<String> titulos;
    int[] imagenes;
    String ruta_img;
    LayoutInflater inflater;



    /**
     * Keeps a reference to the caller's list rather than a copy, and treats each element as a
     * string when its row is drawn.
     */
    public ListViewAdapter_Cuen(Context context, ArrayList content) {
        this.context = context;
        this.titulos = content;
    }


    @Override
    public int getCount() {
        return titulos.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, and getItemId always 0, so click and selection callbacks get no row data
        // from here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates a new row layout on every call instead of refilling the view passed in for reuse.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        String[] data_splited;
        String today;


        // Today's date, in the "yyyy/MM/dd" form that field 6 must also use for the same-day check
        // to match; the device's default time zone decides which day that is.
        final SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");

        today = df.format(new Date());

        // The application object must be a Variables1 or this cast throws; it supplies the user id
        // and the image base URL.
        final Variables1 vari = (Variables1) context.getApplicationContext();


        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.list_row_cuentas, viewGroup, false);

        TextView title = (TextView) view.findViewById(R.id.text_Cuen_tit);
        TextView name = (TextView) view.findViewById(R.id.text_Cuen_name);
        TextView fechatray = (TextView) view.findViewById(R.id.text_Cuen_Date);
        TextView fecharuta = (TextView) view.findViewById(R.id.text_Cuen_FechaRuta);
        TextView price = (TextView) view.findViewById(R.id.text_Cuen_price);
        TextView comision = (TextView) view.findViewById(R.id.text_Cuen_comis);
        TextView CoP = (TextView) view.findViewById(R.id.text_Cuen_CoP);
        LinearLayout linp = (LinearLayout) view.findViewById(R.id.lineaazul);

        ImageView photo = (ImageView) view.findViewById(R.id.image_Cuen_star1);
        ImageView photo1 = (ImageView) view.findViewById(R.id.image_Cuen_star2);
        ImageView photo2 = (ImageView) view.findViewById(R.id.image_Cuen_star3);
        ImageView photo3 = (ImageView) view.findViewById(R.id.image_Cuen_star4);
        ImageView photo4 = (ImageView) view.findViewById(R.id.image_Cuen_star5);

        data_splited = titulos.get(position).split(";");
        // A record with fewer than 13 fields (field 12 is read below) shows only this message. Its
        // other views keep their layout defaults.
        if (data_splited.length < 13) {
            name.setText("Registro incorrecto, elimínalo.");
        } else {


            // Field 12 picks the heading: "7", "30" and "31" show the blue separator with a label,
            // and anything else hides both.
            if (data_splited[12].equals("7")) {
                linp.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                title.setText("Últimos 7 días");
            } else if (data_splited[12].equals("30")) {
                linp.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                title.setText("Último mes");
            } else if (data_splited[12].equals("31")) {
                linp.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                title.setText("Más de 30 días");
            } else {
                linp.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
            }

            name.setText(data_splited[7]);
            fecharuta.setText(data_splited[9]);
            price.setText("$" + data_splited[2]);


            // Reformats the commission to one decimal only when a '.' appears after the first
            // character, e.g. "12.34" becomes "12.3"; the default locale's decimal separator is
            // used.
            if (data_splited[4].indexOf(".") > 0) {
                data_splited[4] = String.format("%.1f", Float.valueOf(data_splited[4]));

            }

            comision.setText("$" + data_splited[4]);
            // Only the exact string "C" counts as driver, and every other value shows the
            // passenger label.
            if (data_splited[1].equals("C"))
                CoP.setText("Fui Conductor");
            else
                CoP.setText("Fui Pasajero");

            // Show only the time when the entry is from today
            String date1[] = data_splited[6].split(" ");
            // A date part equal to today shows only the text after the first space, so a field
            // holding just today's date with no time part throws here.
            if (date1[0].equals(today))
                fechatray.setText(date1[1]);
            else
                fechatray.setText(data_splited[6]);


            // Field 0 joins two ids with '-', and the image is for the part that is not the
            // current user, e.g. with user id "5", both "5-9" and "9-5" load img_9.
            String id[] = data_splited[0].split("-");

            if (id[0].equals(vari.getId()))
                ruta_img = vari.getURL1() + "mv_sendimg_resize.php?file=img_" + id[1] + "_1.jpg";
            else
                ruta_img = vari.getURL1() + "mv_sendimg_resize.php?file=img_" + id[0] + "_1.jpg";

            new DownloadImageTask((ImageView) view.findViewById(R.id.imagenCuenProfile))
                    .execute(ruta_img);


            // Field 8 must match one of these half-step strings exactly: whole stars use the "act"
            // drawable and a half star the "med" one, so "2.5" fills two stars and half of a
            // third. Any other value, such as "2.0", leaves the layout's default stars.
            if (data_splited[8].equals("0.5")) {
                photo.setImageResource(R.drawable.i0perf0star0med);
            }
            if (data_splited[8].equals("1")) {
                photo.setImageResource(R.drawable.i0perf0star0act);
            }
            if (data_splited[8].equals("1.5")) {
                photo.setImageResource(R.drawable.i0perf0star0act);
                photo1.setImageResource(R.drawable.i0perf0star0med);
            }
            if (data_splited[8].equals("2")) {
                photo.setImageResource(R.drawable.i0perf0star0act);
                photo1.setImageResource(R.drawable.i0perf0star0act);
            }
            if (data_splited[8].equals("2.5")) {
                photo.setImageResource(R.drawable.i0perf0star0act);
                photo1.setImageResource(R.drawable.i0perf0star0act);
                photo2.setImageResource(R.drawable.i0perf0star0med);
            }
            if (data_splited[8].equals("3")) {
                photo.setImageResource(R.drawable.i0perf0star0act);
                photo1.setImageResource(R.drawable.i0perf0star0act);
                photo2.setImageResource(R.drawable.i0perf0star0act);
            }
            if (data_splited[8].equals("3.5")) {
                photo.setImageResource(R.drawable.i0perf0star0act);
                photo1.setImageResource(R.drawable.i0perf0star0act);
                photo2.setImageResource(R.drawable.i0perf0star0act);
                photo3.setImageResource(R.drawable.i0perf0star0med);
            }
            if (data_splited[8].equals("4")) {
                photo.setImageResource(R.drawable.i0perf0star0act);
                photo1.setImageResource(R.drawable.i0perf0star0act);
                photo2.setImageResource(R.drawable.i0perf0star0act);
                photo3.setImageResource(R.drawable.i0perf0star0act);
            }
            if (data_splited[8].equals("4.5")) {
                photo.setImageResource(R.drawable.i0perf0star0act);
                photo1.setImageResource(R.drawable.i0perf0star0act);
                photo2.setImageResource(R.drawable.i0perf0star0act);
                photo3.setImageResource(R.drawable.i0perf0star0act);
                photo4.setImageResource(R.drawable.i0perf0star0med);
            }
            if (data_splited[8].equals("5")) {
                photo.setImageResource(R.drawable.i0perf0star0act);
                photo1.setImageResource(R.drawable.i0perf0star0act);
                photo2.setImageResource(R.drawable.i0perf0star0act);
                photo3.setImageResource(R.drawable.i0perf0star0act);
                photo4.setImageResource(R.drawable.i0perf0star0act);
            }
        }



        return view;
    }

    /**
     * Fetches one bitmap from a URL in the background and sets it on the given ImageView.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Runs off the UI thread; the stream closes automatically, and any failure is logged and
         * returns null.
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
         * Runs on the UI thread; a null result clears the row's image.
         */
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }
}
