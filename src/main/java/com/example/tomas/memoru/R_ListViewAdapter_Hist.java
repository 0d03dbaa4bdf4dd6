/*
 * Turns each history record, a semicolon-separated string, into one list row showing a header with
 * payment and collection totals, the task name, date, time, repeat interval and amount. getView
 * splits the record at the requested position, fills each view from fixed field indexes, and
 * returns a newly inflated row. The time field is an index into the values table at the end of the
 * class. The nested image task can load a bitmap from a URL off the main thread and then set it on
 * an ImageView.
 */
package com.example.tomas.memoru;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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

public class R_ListViewAdapter_Hist extends BaseAdapter {

    Context context;
    /**
     * One raw record per row. getView reads up to index 16, so each record needs at least 17
     * fields after split(";"). That split drops trailing empty strings, so a record whose last
     * fields are empty comes back shorter and the read fails.
     */
    ArrayList<String> titulos;
    int[] imagenes;
    String ruta_img;
    LayoutInflater inflater;



    /**
     * Keeps a reference to the caller's list, not a copy, so later changes to that list change
     * what getCount reports.
     */
    public R_ListViewAdapter_Hist (Context context, ArrayList titulos) {
        this.context=context;
        this.titulos=titulos;


    }

    public int getCount() {
        return titulos.size();
    }

    /**
     * Always returns null; getView reads titulos by position instead of going through this method.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("SetTextI18n")
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is looked up again on every call. Inflating with parent but attachToRoot
        // false gives the row the parent's layout parameters and leaves attaching it to the
        // ListView.
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = inflater.inflate(R.layout.r_list_row_hist, parent, false);

        LinearLayout    lay_L1_tit = (LinearLayout) itemView.findViewById(R.id.lay_L1_tit);
        LinearLayout    line_color = (LinearLayout) itemView.findViewById(R.id.line_color);
        TextView        text_L1_tit1 = (TextView) itemView.findViewById(R.id.text_L1_tit1);
        TextView        text_L1_TotPrice = (TextView) itemView.findViewById(R.id.text_L1_TotPrice);

        TextView        text_Task_name = (TextView) itemView.findViewById(R.id.text_Task_name);
        TextView        text_L1_cal = (TextView) itemView.findViewById(R.id.text_L1_cal);
        TextView        text_L1_clock = (TextView) itemView.findViewById(R.id.text_L1_clock);

        TextView text_L1_refresh = (TextView) itemView.findViewById(R.id.text_L1_refresh);
        TextView text_L1_price = (TextView) itemView.findViewById(R.id.text_L1_price);

        ImageView img_Hist_erase = (ImageView) itemView.findViewById(R.id.img_Hist_erase);

        // Fields used below: 1 name, 2 amount, 3 date in '-' parts, 4 time index, 6 'C' or other,
        // 8 repeat as 'count unit', 15 group tag, 16 totals as 'pago cobro'.
        String[] separar = titulos.get(position).split(";");

        line_color.setBackgroundColor(Color.parseColor("#FF15AE05"));  // Linea lateral

        // Tag O1 hides the header block, and any other tag shows it. A date 'a-b-c' gives the
        // title 'a-b', so the date needs at least two '-' parts. Totals '1500 200' show 'Pago: $
        // 1,500.0' above 'Cobro: $ 200.0', with separators taken from the default locale.
        if (separar[15].equals("O1")){//C-Cobro; P-Pago ; M-Mes; V-Vencido; O-Otro ; V1:Vencido; M1:Mes
            lay_L1_tit.setVisibility(View.GONE);
        } else {
            String[] values_Fecha = separar[3].split("-");
            text_L1_tit1.setText(values_Fecha[0] + "-" + values_Fecha[1]); // Solo las dos primeras partes de la fecha
            String[] separarcob = separar[16].split(" ");
            text_L1_TotPrice.setText("Pago: "+"$ "+String.format( "%,.1f",Float.valueOf(separarcob[0]))+"\n"+"Cobro: "+"$ "+String.format( "%,.1f",Float.valueOf(separarcob[1])));
        }

        text_Task_name.setText(separar[1]);
        text_L1_cal.setText(separar[3]);
        // separar[4] must parse as an int that is a valid index into values. Index 0 shows
        // 'Hora...', 1 shows '00:00 am' and 13 shows '01:00 am'.
        text_L1_clock.setText(values[Integer.valueOf(separar[4])]);
        // Puts the whole unsplit record on the erase icon as its content description, so the full
        // record stays attached to that view.
        img_Hist_erase.setContentDescription(titulos.get(position));


        // '0 0' shows 'No'. Otherwise the first part is a count and the second a unit: 1 hours, 2
        // days, 3 months, anything else years. A count of exactly '1' takes no plural ending,
        // months take 'es' and other units 's'. For example, '2 3' shows '2 Meses', '1 2' shows '1
        // Día' and '3 1' shows '3 Hrs'. A value with no space fails at values_Refresh[1].
        if (separar[8].equals("0 0")){
            text_L1_refresh.setText("No");}
        else {
            String[] values_Refresh = separar[8].split(" ");
            String extension="";
            if (values_Refresh[0].equals("1")) {
                extension = "";
            }
            else {
                if (values_Refresh[1].equals("3")) {
                    extension = "es";
                }
                else {
                    extension = "s";
                }
            }

            if (values_Refresh[1].equals("1")) {
                text_L1_refresh.setText(values_Refresh[0] + " Hr" + extension);
            }  else {
                if (values_Refresh[1].equals("2")) {
                    text_L1_refresh.setText(values_Refresh[0] + " Día" + extension);
                }
                else {
                    if (values_Refresh[1].equals("3")) {
                        text_L1_refresh.setText(values_Refresh[0] + " Mes" + extension);
                    }
                    else {
                        text_L1_refresh.setText(values_Refresh[0] + " Año" + extension);
                    }}}
        }

        // The amount must parse as a float. A negative amount hides the price view, while zero is
        // still shown. Here the raw string is shown unformatted, and a 'C' record gets a
        // background colour rather than a text colour.
        if (Float.valueOf(separar[2]) >= 0) {
            text_L1_price.setText("$ " + separar[2]);
            if (separar[6].equals("C")) {// C:Cobro   P:Pago
                text_L1_price.setBackgroundColor(Color.parseColor("#FFFFF9B4"));
            }
        } else {
            text_L1_price.setVisibility(View.GONE);
        }
        return itemView;
    }

    /**
     * Loads one image in the background. doInBackground reads only urls[0], and onPostExecute runs
     * on the main thread, passing the result, possibly null, to the ImageView given at
     * construction.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            // Try-with-resources closes the stream whether decoding succeeds or throws. Any
            // failure is logged, and the method then returns null.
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

    //Horas en intervalos de 5 minutos; el indice 0 es el texto inicial
    String[] values = {"Hora...","00:00 am","00:05 am","00:10 am", "00:15 am", "00:20 am","00:25 am", "00:30 am","00:35 am","00:40 am", "00:45 am", "00:50 am","00:55 am","01:00 am","01:05 am","01:10 am", "01:15 am", "01:20 am","01:25 am", "01:30 am","01:35 am","01:40 am", "01:45 am", "01:50 am","01:55 am","02:00 am","02:05 am","02:10 am", "02:15 am", "02:20 am","02:25 am", "02:30 am","02:35 am","02:40 am", "02:45 am", "02:50 am","02:55 am","03:00 am","03:05 am","03:10 am", "03:15 am", "03:20 am","03:25 am", "03:30 am","03:35 am","03:40 am", "03:45 am", "03:50 am","03:55 am","04:00 am","04:05 am","04:10 am", "04:15 am", "04:20 am","04:25 am", "04:30 am","04:35 am","04:40 am", "04:45 am", "04:50 am","04:55 am","05:00 am","05:05 am","05:10 am", "05:15 am", "05:20 am","05:25 am", "05:30 am","05:35 am","05:40 am", "05:45 am", "05:50 am","05:55 am","06:00 am","06:05 am","06:10 am", "06:15 am", "06:20 am","06:25 am", "06:30 am","06:35 am","06:40 am", "06:45 am", "06:50 am","06:55 am","07:00 am","07:05 am","07:10 am", "07:15 am", "07:20 am","07:25 am", "07:30 am","07:35 am","07:40 am", "07:45 am", "07:50 am","07:55 am","08:00 am","08:05 am","08:10 am", "08:15 am", "08:20 am","08:25 am", "08:30 am","08:35 am","08:40 am", "08:45 am", "08:50 am","08:55 am","09:00 am","09:05 am","09:10 am", "09:15 am", "09:20 am","09:25 am", "09:30 am","09:35 am","09:40 am", "09:45 am", "09:50 am","09:55 am","10:00 am","10:05 am","10:10 am", "10:15 am", "10:20 am","10:25 am", "10:30 am","10:35 am","10:40 am", "10:45 am", "10:50 am","10:55 am","11:00 am","11:05 am","11:10 am", "11:15 am", "11:20 am","11:25 am", "11:30 am","11:35 am","11:40 am", "11:45 am", "11:50 am","11:55 am","12:00 pm","12:05 pm","12:10 pm", "12:15 pm", "12:20 pm","12:25 pm", "12:30 pm","12:35 pm","12:40 pm", "12:45 pm", "12:50 pm","12:55 pm","01:00 pm","01:05 pm","01:10 pm", "01:15 pm", "01:20 pm","01:25 pm", "01:30 pm","01:35 pm","01:40 pm", "01:45 pm", "01:50 pm","01:55 pm","02:00 pm","02:05 pm","02:10 pm", "02:15 pm", "02:20 pm","02:25 pm", "02:30 pm","02:35 pm","02:40 pm", "02:45 pm", "02:50 pm","02:55 pm","03:00 pm","03:05 pm","03:10 pm", "03:15 pm", "03:20 pm","03:25 pm", "03:30 pm","03:35 pm","03:40 pm", "03:45 pm", "03:50 pm","03:55 pm","04:00 pm","04:05 pm","04:10 pm", "04:15 pm", "04:20 pm","04:25 pm", "04:30 pm","04:35 pm","04:40 pm", "04:45 pm", "04:50 pm","04:55 pm", "05:00 pm","05:05 pm","05:10 pm", "05:15 pm", "05:20 pm","05:25 pm", "05:30 pm","05:35 pm","05:40 pm", "05:45 pm", "05:50 pm","05:55 pm","06:00 pm","06:05 pm","06:10 pm", "06:15 pm", "06:20 pm","06:25 pm", "06:30 pm","06:35 pm","06:40 pm", "06:45 pm", "06:50 pm","06:55 pm","07:00 pm","07:05 pm","07:10 pm", "07:15 pm", "07:20 pm","07:25 pm", "07:30 pm","07:35 pm","07:40 pm", "07:45 pm", "07:50 pm","07:55 pm","08:00 pm","08:05 pm","08:10 pm", "08:15 pm", "08:20 pm","08:25 pm", "08:30 pm","08:35 pm","08:40 pm", "08:45 pm", "08:50 pm","08:55 pm","09:00 pm","09:05 pm","09:10 pm", "09:15 pm", "09:20 pm","09:25 pm", "09:30 pm","09:35 pm","09:40 pm", "09:45 pm", "09:50 pm","09:55 pm","10:00 pm","10:05 pm","10:10 pm", "10:15 pm", "10:20 pm","10:25 pm", "10:30 pm","10:35 pm","10:40 pm", "10:45 pm", "10:50 pm","10:55 pm","11:00 pm","11:05 pm","11:10 pm", "11:15 pm", "11:20 pm","11:25 pm", "11:30 pm","11:35 pm","11:40 pm", "11:45 pm", "11:50 pm","11:55 pm"};


}
