/*
 * Shows another user's profile. The user id comes from the second semicolon-separated field of the
 * incoming "trans" extra. onCreate builds the profile photo URL from the shared Variables1 base
 * URL, loads the photo in the background, and starts Formu_mapas with request code 8 and a request
 * string built from the session id, the temporary password and the viewed id. The
 * semicolon-separated reply arrives in onActivityResult, which fills the name, age, city, trip
 * counts, rating stars, connection flags, gender icon and up to five vehicle icons. onClick reads
 * idUsuario, set in onCreate, and the email expiry that onActivityResult stores on
 * text_SP_emailcorp_SN.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;

public class Pantalla_displayPerfil extends Activity implements View.OnClickListener {


    /**
     * idUsuario and ruta_img are set once in onCreate and reused by onClick; trans keeps the raw
     * extra the screen was opened with.
     */
    String idUsuario = "", genero = "", ruta_img = "", trans;
    /**
     * Reset to zero each time a non-empty vehicle list is parsed in onActivityResult.
     */
    Integer cont1 = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_displayperfil);

        Intent intent_datos = getIntent();
        // The "trans" extra must be present and contain at least one ';', or the split below
        // throws; for example "x;42" gives idUsuario "42".
        trans = intent_datos.getStringExtra("trans");
        idUsuario = trans.split(";")[1];

        Variables1 comparteVariables = ((Variables1) getApplicationContext());
        // With id 42 this is the base URL followed by "mv_sendimg.php?file=img_42_1.jpg", the same
        // address onClick later passes to the zoom screen.
        ruta_img = comparteVariables.getURL1() + "mv_sendimg.php?file=img_" + idUsuario + "_1.jpg";

        ImageView imageApp = (ImageView) (findViewById(R.id.imagenProfile));
        // The download runs off the UI thread; the image view gets the bitmap only when the task
        // posts back, so the rest of onCreate does not wait for the network.
        new DownloadImageTask(imageApp)
                .execute(ruta_img);

        TextView textIdProfile = (TextView) findViewById(R.id.text_SP_Id);
        textIdProfile.setText("Id: " + idUsuario);

        // All twelve views share this activity's onClick, which groups them into close, photo and
        // three sets of three views that each open one explanation dialog.
        findViewById(R.id.botonclose).setOnClickListener(this);
        findViewById(R.id.TextoMenuPerfClose).setOnClickListener(this);
        findViewById(R.id.imagenProfile).setOnClickListener(this);
        findViewById(R.id.image_SP_facebook).setOnClickListener(this);
        findViewById(R.id.text_SP_facebook_SN).setOnClickListener(this);
        findViewById(R.id.text_SP_facebook).setOnClickListener(this);
        findViewById(R.id.image_SP_friends).setOnClickListener(this);
        findViewById(R.id.text_SP_friends_number).setOnClickListener(this);
        findViewById(R.id.text_SP_friends).setOnClickListener(this);
        findViewById(R.id.image_SP_emailcorp).setOnClickListener(this);
        findViewById(R.id.text_SP_emailcorp_SN).setOnClickListener(this);
        findViewById(R.id.text_SP_emailcorp).setOnClickListener(this);

        Intent i = new Intent(this, Formu_mapas.class);

        // The request is "8;" then the session id, temporary password and viewed id separated by
        // spaces, then ";IP". Its reply is parsed in onActivityResult only if it is the password
        // signal or carries result code 8.
        i.putExtra("trans", "8;" + comparteVariables.getId() + " " + comparteVariables.getPw_temp() + " " + idUsuario + ";IP");
        startActivityForResult(i, 8);


    }



    public void onClick(View v) {

        final  TextView text_SP_emailcorp_SN = (TextView) findViewById(R.id.text_SP_emailcorp_SN);


        // Ids are compared by looking each view up again, which gives the same value as comparing
        // with the R.id constants directly.
        if (v.getId() == findViewById(R.id.botonclose).getId() || v.getId() == findViewById(R.id.TextoMenuPerfClose).getId()) {

            finish();

        } else if (v.getId() == findViewById(R.id.imagenProfile).getId()) {

            Variables1 comparteVariables = ((Variables1) getApplicationContext());
            Intent i = new Intent(this, Pantalla_zoomimg.class);
            // Rebuilds the same photo URL as ruta_img, so the zoom screen loads the full image
            // from the server rather than from the decoded bitmap.
            i.putExtra("trans", comparteVariables.getURL1() + "mv_sendimg.php?file=img_" + idUsuario + "_1.jpg");
            startActivity(i);

        } else if (v.getId() == findViewById(R.id.image_SP_facebook).getId()
                || v.getId() == findViewById(R.id.text_SP_facebook_SN).getId()
                || v.getId() == findViewById(R.id.text_SP_facebook).getId()) {

            // The positive case does nothing extra; pressing the button just closes the dialog.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:

                            break;
                    }
                }
            };
            new AlertDialog.Builder(this).setMessage("Te indica si esta persona hace parte de tus amigos en Facebook.\n").setPositiveButton("Aceptar", dialogClickListener).show();

        } else if (v.getId() == findViewById(R.id.image_SP_friends).getId()
                || v.getId() == findViewById(R.id.text_SP_friends_number).getId()
                || v.getId() == findViewById(R.id.text_SP_friends).getId()) {

            // Same do-nothing listener as the Facebook dialog; the message explains the friend
            // count shown in text_SP_friends_number.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:

                            break;
                    }
                }
            };
            new AlertDialog.Builder(this).setMessage("Te indica si esta persona es amigo de tus amigos de Facebook, el número indica con cuántos de tus amigos se conoce.\n\nEsta persona estaría conectada a tu red de confianza de amigos cercanos.\n").setPositiveButton("Aceptar", dialogClickListener).show();

        } else if (v.getId() == findViewById(R.id.image_SP_emailcorp).getId()
                || v.getId() == findViewById(R.id.text_SP_emailcorp_SN).getId()
                || v.getId() == findViewById(R.id.text_SP_emailcorp).getId()) {

            // Same do-nothing listener; the message below appends the expiry text held on
            // text_SP_emailcorp_SN.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:

                            break;
                    }
                }
            };
            // The expiry comes from the view's content description, which onActivityResult sets to
            // field 15 of the profile reply, so after a "NO" reply the dialog shows "NO".
            new AlertDialog.Builder(this).setMessage("Te indica si esta persona pertenece a tu red corporativa o estudiantil según la semejanza con el correo electrónico que suministraste en tu perfil.\n\nEl correo de esta persona estará vigente hasta: "+ text_SP_emailcorp_SN.getContentDescription() +"\n").setPositiveButton("Aceptar", dialogClickListener).show();

        }
    }


    /**
     * Handles the reply from Formu_mapas. The views are looked up on every call, so each reply is
     * written into the current layout.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        TextView tv_nombre=(TextView)findViewById(R.id.text_SP_Name);
        TextView tv_apodo=(TextView)findViewById(R.id.text_SP_Apodo);
        TextView tv_edad=(TextView)findViewById(R.id.text_SP_Edad);
        TextView tv_ciudad=(TextView)findViewById(R.id.text_SP_Location);
        TextView tv_reg1_1=(TextView)findViewById(R.id.text_SP_Reg1_1);
        TextView tv_reg2_1=(TextView)findViewById(R.id.text_SP_Reg2_1);
        TextView tv_travelTot=(TextView)findViewById(R.id.text_SP_travelTot);
        TextView tv_travel6m=(TextView)findViewById(R.id.text_SP_travel6m);
        TextView tv_calific=(TextView)findViewById(R.id.text_SP_calific);
        TextView tv_friend_NUMBER=(TextView)findViewById(R.id.text_SP_friends_number);
        TextView tv_facebook_number=(TextView)findViewById(R.id.text_SP_facebook_SN);
        TextView tv_emailcorp_number=(TextView)findViewById(R.id.text_SP_emailcorp_SN);

        ImageView image_SP_gender=(ImageView)findViewById(R.id.image_SP_gender);
        ImageView image_SP_star1=(ImageView)findViewById(R.id.image_SP_star1);
        ImageView image_SP_star2=(ImageView)findViewById(R.id.image_SP_star2);
        ImageView image_SP_star3=(ImageView)findViewById(R.id.image_SP_star3);
        ImageView image_SP_star4=(ImageView)findViewById(R.id.image_SP_star4);
        ImageView image_SP_star5=(ImageView)findViewById(R.id.image_SP_star5);
        ImageView vehicle1=(ImageView)findViewById(R.id.icon_veh1);
        ImageView vehicle2=(ImageView)findViewById(R.id.icon_veh2);
        ImageView vehicle3=(ImageView)findViewById(R.id.icon_veh3);
        ImageView vehicle4=(ImageView)findViewById(R.id.icon_veh4);
        ImageView vehicle5=(ImageView)findViewById(R.id.icon_veh5);

        // data and its "result" extra must be present; both are read before requestCode or
        // resultCode are checked.
        super.onActivityResult(requestCode, resultCode, data);
        // "VAL_pw" means the session was used from another device. Both buttons use one listener,
        // but only the positive "Cerrar Ventana" clears pw_temp to "0" and finishes; "Aceptar"
        // only dismisses the dialog.
        if (data.getStringExtra("result").equals("VAL_pw")) {

            final Variables1 comparteVariables = ((Variables1) getApplicationContext());

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            comparteVariables.setPw_temp("0");
                            finish();
                            break;
                    }
                }
            };
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Reiniciar Movando");
            builder.setMessage("Se detectó un ingreso desde otro dispositivo.\n\nPor seguridad, debes cerrar Movando y volver a ingresar.").setPositiveButton("Cerrar Ventana", dialogClickListener)
                    .setNegativeButton("Aceptar", dialogClickListener).show();


        } else if (resultCode == 8 && data.getStringExtra("result").length() > 1) {

            // Fields by index: 0 reply type, 2 name, 3 nickname, 4 age, 5 gender, 6 city, 7
            // vehicle codes, 8 and 9 the two reg labels (in that swapped order), 10 total trips,
            // 11 trips in six months, 12 Facebook flag, 13 friend count, 14 rating, 15 email
            // expiry or "NO". At least 16 fields are needed or indexing throws.
            String[] datos = data.getStringExtra("result").split(";");

            // Only replies whose first field is "8" are profile data; any other reply with result
            // code 8 is shown as raw text in a toast.
            if (datos[0].equals("8")) {

                tv_nombre.setText(datos[2]);
                tv_apodo.setText(" (" + datos[3] + ")");
                tv_edad.setText(", "+datos[4]+" años");
                tv_ciudad.setText(datos[6]);
                tv_reg1_1.setText(datos[9]);
                tv_reg2_1.setText(datos[8]);
                tv_travelTot.setText("Totales: "+datos[10]);
                tv_travel6m.setText("Últ. 6 meses: "+datos[11]);

                // The rating is matched as exact text in half steps. Each whole point lights one
                // star and a half point puts a half star on the next one, so "3.5" lights stars 1
                // to 3 and half-fills star 4. Text such as "3.0" or "3.7" matches no case and
                // shows only the number.
                if (datos[14].equals("0")) {
                    tv_calific.setText(" Sin puntuación:");
                } else {
                    tv_calific.setText(" ("+datos[14]+") ");
                    if (datos[14].equals("0.5")) { image_SP_star1.setImageResource(R.drawable.i0perf0star0med); }
                    if (datos[14].equals("1")) { image_SP_star1.setImageResource(R.drawable.i0perf0star0act); }
                    if (datos[14].equals("1.5")) { image_SP_star1.setImageResource(R.drawable.i0perf0star0act); image_SP_star2.setImageResource(R.drawable.i0perf0star0med); }
                    if (datos[14].equals("2")) { image_SP_star1.setImageResource(R.drawable.i0perf0star0act); image_SP_star2.setImageResource(R.drawable.i0perf0star0act); }
                    if (datos[14].equals("2.5")) { image_SP_star1.setImageResource(R.drawable.i0perf0star0act); image_SP_star2.setImageResource(R.drawable.i0perf0star0act); image_SP_star3.setImageResource(R.drawable.i0perf0star0med);  }
                    if (datos[14].equals("3")) { image_SP_star1.setImageResource(R.drawable.i0perf0star0act); image_SP_star2.setImageResource(R.drawable.i0perf0star0act); image_SP_star3.setImageResource(R.drawable.i0perf0star0act);  }
                    if (datos[14].equals("3.5")) { image_SP_star1.setImageResource(R.drawable.i0perf0star0act); image_SP_star2.setImageResource(R.drawable.i0perf0star0act); image_SP_star3.setImageResource(R.drawable.i0perf0star0act); image_SP_star4.setImageResource(R.drawable.i0perf0star0med); }
                    if (datos[14].equals("4")) { image_SP_star1.setImageResource(R.drawable.i0perf0star0act); image_SP_star2.setImageResource(R.drawable.i0perf0star0act); image_SP_star3.setImageResource(R.drawable.i0perf0star0act); image_SP_star4.setImageResource(R.drawable.i0perf0star0act);  }
                    if (datos[14].equals("4.5")) { image_SP_star1.setImageResource(R.drawable.i0perf0star0act); image_SP_star2.setImageResource(R.drawable.i0perf0star0act); image_SP_star3.setImageResource(R.drawable.i0perf0star0act); image_SP_star4.setImageResource(R.drawable.i0perf0star0act); image_SP_star5.setImageResource(R.drawable.i0perf0star0med);  }
                    if (datos[14].equals("5")) { image_SP_star1.setImageResource(R.drawable.i0perf0star0act); image_SP_star2.setImageResource(R.drawable.i0perf0star0act); image_SP_star3.setImageResource(R.drawable.i0perf0star0act); image_SP_star4.setImageResource(R.drawable.i0perf0star0act); image_SP_star5.setImageResource(R.drawable.i0perf0star0act);  }

                }

                // The count from field 13 is shown in brackets, for example "(4)".
                tv_friend_NUMBER.setText("("+datos[13]+")");

                // Integer.valueOf throws on non-integer text. "0" shows NO and any other integer,
                // for example "2", shows SI.
                if (Integer.valueOf(datos[12]) == 0) {
                    tv_facebook_number.setText("NO");
                } else {
                    tv_facebook_number.setText("SI");
                }

                // The content description always gets field 15, even when it is "NO", because
                // onClick's corporate email dialog reads it back as the expiry.
                if (datos[15].equals("NO")) {

                    tv_emailcorp_number.setText("NO");
                    tv_emailcorp_number.setContentDescription(datos[15]);
                } else {
                    tv_emailcorp_number.setText("SI");
                    tv_emailcorp_number.setContentDescription(datos[15]);
                }

                // Gender codes other than "F" or "M" leave the layout's icon unchanged.
                if (datos[5].equals("F")) {
                    image_SP_gender.setImageResource(R.drawable.i0perf0gender0f);
                } else if (datos[5].equals("M")) {
                    image_SP_gender.setImageResource(R.drawable.i0perf0gender0m);
                }

                // Field 7 is a comma list of vehicle codes filled slot by slot. For example "4,3"
                // puts a car in slot 1 and a motorbike in slot 2 and leaves slots 3 to 5 as in the
                // layout. An empty field skips all slots.
                if (datos[7].length()>0) {

                    String[] f7 = datos[7].split(",");
                    cont1 = 0;

                    // Codes 3 to 7 map to motorbike, car, pickup, truck and van; any other code
                    // hides the slot with GONE.
                    if (f7.length>=1) {
                        vehicle1.setVisibility(View.VISIBLE);
                        if (f7[0].equals("3")) { vehicle1.setImageResource(R.drawable.veh0moto);}
                        else if (f7[0].equals("4")) { vehicle1.setImageResource(R.drawable.veh0auto);}
                        else if (f7[0].equals("5")) { vehicle1.setImageResource(R.drawable.veh0camioneta);}
                        else if (f7[0].equals("6")) { vehicle1.setImageResource(R.drawable.veh0truck);}
                        else if (f7[0].equals("7")) { vehicle1.setImageResource(R.drawable.veh0van);}
                        else {vehicle1.setVisibility(View.GONE);}
                    }
                    // Same code mapping for the second entry, reached only when the list has at
                    // least two items.
                    if (f7.length>=2) {
                        vehicle2.setVisibility(View.VISIBLE);
                        if (f7[1].equals("3")) { vehicle2.setImageResource(R.drawable.veh0moto);}
                        else if (f7[1].equals("4")) { vehicle2.setImageResource(R.drawable.veh0auto);}
                        else if (f7[1].equals("5")) { vehicle2.setImageResource(R.drawable.veh0camioneta);}
                        else if (f7[1].equals("6")) { vehicle2.setImageResource(R.drawable.veh0truck);}
                        else if (f7[1].equals("7")) { vehicle2.setImageResource(R.drawable.veh0van);}
                        else {vehicle2.setVisibility(View.GONE);}
                    }
                    // Third entry, same mapping and hiding rule.
                    if (f7.length>=3) {
                        vehicle3.setVisibility(View.VISIBLE);
                        if (f7[2].equals("3")) { vehicle3.setImageResource(R.drawable.veh0moto);}
                        else if (f7[2].equals("4")) { vehicle3.setImageResource(R.drawable.veh0auto);}
                        else if (f7[2].equals("5")) { vehicle3.setImageResource(R.drawable.veh0camioneta);}
                        else if (f7[2].equals("6")) { vehicle3.setImageResource(R.drawable.veh0truck);}
                        else if (f7[2].equals("7")) { vehicle3.setImageResource(R.drawable.veh0van);}
                        else {vehicle3.setVisibility(View.GONE);}
                    }
                    // Fourth entry, same mapping and hiding rule.
                    if (f7.length>=4) {
                        vehicle4.setVisibility(View.VISIBLE);
                        if (f7[3].equals("3")) { vehicle4.setImageResource(R.drawable.veh0moto);}
                        else if (f7[3].equals("4")) { vehicle4.setImageResource(R.drawable.veh0auto);}
                        else if (f7[3].equals("5")) { vehicle4.setImageResource(R.drawable.veh0camioneta);}
                        else if (f7[3].equals("6")) { vehicle4.setImageResource(R.drawable.veh0truck);}
                        else if (f7[3].equals("7")) { vehicle4.setImageResource(R.drawable.veh0van);}
                        else {vehicle4.setVisibility(View.GONE);}
                    }
                    // Fifth and last slot; entries after the fifth in the list are ignored.
                    if (f7.length>=5) {
                        vehicle5.setVisibility(View.VISIBLE);
                        if (f7[4].equals("3")) { vehicle5.setImageResource(R.drawable.veh0moto);}
                        else if (f7[4].equals("4")) { vehicle5.setImageResource(R.drawable.veh0auto);}
                        else if (f7[4].equals("5")) { vehicle5.setImageResource(R.drawable.veh0camioneta);}
                        else if (f7[4].equals("6")) { vehicle5.setImageResource(R.drawable.veh0truck);}
                        else if (f7[4].equals("7")) { vehicle5.setImageResource(R.drawable.veh0van);}
                        else {vehicle5.setVisibility(View.GONE);}
                    }
                }

            } else {

                // Shows the whole unparsed reply string so its message reaches the user.
                Toast.makeText(getApplicationContext(), data.getStringExtra("result"), Toast.LENGTH_LONG).show();

            }

        }

    }


    /**
     * Downloads one image URL on a background thread and hands the decoded bitmap to the ImageView
     * given to its constructor.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Only the first URL is used. try-with-resources closes the stream even on failure, and
         * any exception is logged so that null is returned.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try (InputStream in = new URL(urldisplay).openStream()) {
                // decodeStream returns null when the bytes are not a decodable image, so a bad
                // response also ends as null.
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            // Runs on the UI thread. A null result clears the image view, so a failed download
            // leaves no picture.
            bmImage.setImageBitmap(result);
        }
    }


}
