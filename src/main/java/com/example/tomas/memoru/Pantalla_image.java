/*
 * Lets the user take a photo or pick one from the gallery, preview it, upload it as JPEG bytes,
 * and return a result to the caller. A gallery pick is checked for aspect ratio, scaled toward
 * 400x300, and saved to DCIM as img_<id>_1.jpg. A camera shot goes to a file named from the text
 * field and is previewed rotated by its EXIF tag. Either way, the file and foto fields name what
 * the save buttons send through the ServerUpdate task. That task finishes the activity with result
 * code 3 only on an "ok" reply; Cancel finishes with RESULT_CANCELED, and Back does neither.
 */
package com.example.tomas.memoru;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Pantalla_image extends AppCompatActivity {

    /**
     * Path of the file the upload sends: either the camera target set by getCamara or the DCIM
     * copy written after a gallery pick.
     */
    private String foto;
    private Uri output;
    private ImageView imagen;
    /**
     * Same file as foto. serverUpdate starts an upload only when this is set and exists on disk,
     * so a capture that wrote nothing leads to no upload.
     */
    private File file;

    private EditText nombreImagen;
    private ImageButton camara;
    private ImageButton upload;
    private ImageButton selectImg;
    private ImageButton btnCancel;
    private TextView TxtselectImg;
    private TextView TxtbtnCancel;
    private TextView Txtupload;
    /**
     * Filesystem path of the last gallery pick, or null when the media store gives none. leeImagen
     * decodes from it whenever it is set.
     */
    private String imagepath=null;
    /**
     * First trimmed line of the last server reply. It is cleared before each upload, so a failed
     * request never reads as "ok".
     */
    private String respuesta = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the orientation fixed, turning the device does not recreate the activity, so fields
        // such as file and foto are not reset by a rotation.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.pantalla_imagen);
        nombreImagen=(EditText)findViewById(R.id.nombreImagen);

        camara=(ImageButton)findViewById(R.id.camara);
        camara.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A name is required before the camera starts because getCamara builds the output
                // path from it; a name made only of spaces counts as empty.
                if (!nombreImagen.getText().toString().trim().equalsIgnoreCase("")) {
                    getCamara();
                } else {
                    Toast.makeText(Pantalla_image.this, "Debe nombrar el archivo primero", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Each action has an image button and a text label wired to the same handler, so tapping
        // either one does the same thing.
        selectImg=(ImageButton)findViewById(R.id.botonMenuImgSelect);
        selectImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clic_boton(1);
            }
        });
        TxtselectImg=(TextView)findViewById(R.id.TextoMenuImgSelect);
        TxtselectImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clic_boton(1);
            }
        });
        imagen=(ImageView)findViewById(R.id.imagen);

        btnCancel=(ImageButton)findViewById(R.id.botonMenuImgCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clic_boton(2);
            }
        });
        TxtbtnCancel=(TextView)findViewById(R.id.TextoMenuImgCancel);
        TxtbtnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clic_boton(2);
            }
        });

        upload=(ImageButton)findViewById(R.id.botonMenuImgSave);
        upload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                serverUpdate();
            }
        });
        Txtupload=(TextView)findViewById(R.id.TextoMenuImgSave);
        Txtupload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                serverUpdate();
            }
        });
    }

     /**
      * Option 1 opens the gallery with request code 1, handled in onActivityResult. Option 2 ends
      * the activity with RESULT_CANCELED and a "result" extra of "Cancel". Any other value does
      * nothing.
      */
     private void clic_boton(Integer Opcion) {
        if (Opcion == 1) {
            Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, 1);
        } else if (Opcion == 2) {
            Intent intent = new Intent();
            intent.putExtra("result", "Cancel");
            setResult(RESULT_CANCELED, intent);
            finish();
        }
     }

            private void getCamara(){
                // Surrounding spaces are trimmed, so " gato " yields gato.jpg at the external
                // storage root.
                foto=Environment.getExternalStorageDirectory()+ "/" +nombreImagen.getText().toString().trim()+".jpg";
                //Guardando en la raíz del almacenamiento externo
                file=new File(foto);
                Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                output=Uri.fromFile(file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
                // Request code 2 routes the result to the camera branch of onActivityResult, which
                // reads the picture back from output.
                startActivityForResult(intent, 2);
            }

            /**
             * Dispatches on request code: 1 for a gallery pick, 2 for the camera. Results other
             * than RESULT_OK are ignored, leaving the preview and fields as they were.
             */
            protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                View btnGuardar = findViewById(R.id.botonMenuImgSave);
                TextView TxtbtnGuardar = (TextView)findViewById(R.id.TextoMenuImgSave);
                Variables1 appState = ((Variables1) this.getApplicationContext());


                if(requestCode == 1 && resultCode == RESULT_OK) {
                    TextView message = (TextView) findViewById(R.id.messageText);
                    // imagepath must be set before leeImagen runs. leeImagen decodes from it
                    // whenever it is non-null and falls back to the content address only when it
                    // is null.
                    imagepath = getPath(data.getData());
                    Bitmap bitmap = leeImagen(data.getData());
                    imagen.setImageBitmap(bitmap);
                    message.setText("Uploading file path:"+imagepath);


                    //Aquí estoy guardando la imagen en img_idobjeto_1.jpg
                    File SDCardRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    // The picture is decoded a second time, so recycling ORG later does not touch
                    // the bitmap shown in the preview.
                    Bitmap ORG = leeImagen(data.getData());
                    if (ORG == null) {
                        //No se pudo leer la imagen: oculto botón
                        message.setText("No se pudo leer la imagen.\nSelecciona otra imagen para activar el botón de guardar.");
                        btnGuardar.setVisibility(View.GONE);
                        TxtbtnGuardar.setVisibility(View.GONE);
                        return;
                    }
                    // escala is the divisor for both sides, and 0 marks a rejected shape. It stays
                    // 1 (no reduction) when the picture fits within 400x300 or when only one side
                    // is over its limit.
                    float escala=1;
                    //Escala aplicada al guardar; se queda en 1 si la imagen se rechaza
                    float reduccion=1;

                    // Worked cases: 1600x1200 has height/width 0.75, so escala is 1200/300 = 4 and
                    // the copy is 400x300. 1200x1600 gives 1.33, so escala is 1200/400 = 3 and the
                    // copy is 400x533. 4000x1000 gives 0.25, which is below 0.4, so it is
                    // rejected.
                    if (ORG.getWidth()>400 || ORG.getHeight()>300) {
                        // Here the height is over 300 and the width under 400, so only the
                        // height/width ratio is checked and no scaling follows. For example,
                        // 350x900 has ratio 2.57 and is rejected.
                        if (ORG.getWidth() < 400) {
                            float factor=(float) ORG.getHeight() / ORG.getWidth();
                            if (factor > 2.5) {
                                //alto>ancho
                                message.setText("La imagen es muy alta:" + ORG.getWidth() + "x" + ORG.getHeight() + "\nSelecciona otra imagen para activar el botÃ³n de guardar.");
                                escala = 0;
                            }
                        } else {
                            //Imagen original de 400 de ancho, o más
                            if (ORG.getHeight() < 300) {
                                //Imagen original de menos de 300 de alto
                                float factor=(float) ORG.getWidth() / ORG.getHeight();
                                // Only the width/height ratio is checked here. For example,
                                // 600x250 has ratio 2.4 and is kept unscaled.
                                if (factor > 2.5) {
                                    //ancho>alto
                                    message.setText("La imagen es muy ancha:" + ORG.getWidth() + "x" + ORG.getHeight() + "\nSelecciona otra imagen para activar el botÃ³n de guardar.");
                                    escala = 0;
                                }
                            } else {
                                //Imagen original de 400 de ancho y de 300 de alto, o más
                                float factor=(float) ORG.getHeight() / ORG.getWidth();
                                // Ratios between 0.4 and 2.5 pass. The 0.75 cut, the 300/400
                                // proportion, picks which side lands exactly on its limit, so the
                                // other side stays at or above its own limit.
                                if (factor > 2.5) {
                                    //alto>ancho
                                    message.setText("La imagen es muy alta:" + ORG.getWidth() + "x" + ORG.getHeight() + "\nSelecciona otra imagen para activar el botÃ³n de guardar.");
                                    escala = 0;
                                } else if (factor < 0.4) {
                                    //ancho>alto
                                    message.setText("La imagen es muy ancha:" + ORG.getWidth() + "x" + ORG.getHeight() + "\nSelecciona otra imagen para activar el botÃ³n de guardar.");
                                    escala = 0;
                                } else if (factor <= 0.75) {
                                    //Imagen horizontal, escalamos por el alto a 300
                                    escala = (float) ORG.getHeight() / 300;
                                } else {
                                    //Imagen vertical o casi cuadrada, escalamos por el ancho a 400
                                    escala = (float) ORG.getWidth() / 400;
                                }
                            }
                        }
                    }

                    if (escala == 0) {
                        //Imagen rechazada: oculto botón y no reduzco la imagen
                        btnGuardar.setVisibility(View.GONE);
                        TxtbtnGuardar.setVisibility(View.GONE);
                    } else {
                        //Imagen dentro de los límites: muestro botón y reduzco la imagen con la escala
                        btnGuardar.setVisibility(View.VISIBLE);
                        TxtbtnGuardar.setVisibility(View.VISIBLE);
                        message.setText("Ya puedes guardar la imagen."+"\nTamaÃ±o Original:"+ORG.getWidth()+"x"+ORG.getHeight());
                        reduccion = escala;
                    }

                    // With reduccion at 1, the copy keeps its original size. The int casts drop
                    // fractions, as in the 533 above.
                    Bitmap resize = Bitmap.createScaledBitmap(ORG, (int) (ORG.getWidth()/reduccion), (int) (ORG.getHeight()/reduccion), false);
                    // The copy always goes to the public DCIM folder as img_<id>_1.jpg,
                    // overwriting any earlier copy for the same id. file and foto are both
                    // repointed, so the upload sends this copy rather than a camera shot.
                    file=new File(SDCardRoot,"img_"+appState.getId()+"_"+1+".jpg");
                    foto=SDCardRoot+"/img_"+appState.getId()+"_"+1+".jpg";
                    try  {
                        FileOutputStream out = new FileOutputStream(file);
                        // The copy is always JPEG at quality 100, whatever format the picked image
                        // had.
                        resize.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                        ORG.recycle();
                        resize.recycle();

                    } catch (Exception e) {
                        //No se pudo guardar la copia: oculto botón
                        message.setText("No se pudo guardar la imagen.\nSelecciona otra imagen para activar el botón de guardar.");
                        btnGuardar.setVisibility(View.GONE);
                        TxtbtnGuardar.setVisibility(View.GONE);
                    }
                } else if (requestCode == 2 && resultCode == RESULT_OK) {
                    // Camera branch: only the preview changes here. The file from getCamara is
                    // uploaded as the camera wrote it, without the gallery branch's shape checks
                    // or scaling, and the save buttons keep their current visibility.
                    int rotation=0;
                    ContentResolver cr = getContentResolver();
                    Bitmap bit = null;
                    try {
                        bit = MediaStore.Images.Media.getBitmap(cr, output);
                        ExifInterface exif;
                        try {
                            // The orientation tag is read from the file itself. If the EXIF data
                            // can't be read, rotation stays 0 and the picture is shown as decoded;
                            // mirrored orientations also leave it at 0.
                            exif = new ExifInterface(file.getAbsolutePath());
                            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                            switch (orientation) {
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    rotation=180;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    rotation=90;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    rotation=270;
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotation);
                        // The rotation affects only the bitmap shown, not the file on disk. If
                        // getBitmap throws, bit stays null and the preview is cleared.
                        bit = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    this.imagen.setImageBitmap(bit);

                }
            }

            public String getPath(Uri uri) {
                String[] projection = { MediaStore.Images.Media.DATA };
                // managedQuery ties the cursor to this activity's lifecycle. Only the DATA column
                // of the first row is read; with no cursor, column or row the path is null.
                Cursor cursor = managedQuery(uri, projection, null, null, null);
                int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column_index < 0 || !cursor.moveToFirst()) return null;
                return cursor.getString(column_index);
            }

            /**
             * The picked picture, decoded from imagepath, or through its content address when the
             * picker gives no file path; null if it can't be read.
             */
            private Bitmap leeImagen(Uri uri) {
                if (imagepath != null) return BitmapFactory.decodeFile(imagepath);
                try {
                    return MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                } catch (IOException e) {
                    return null;
                }
            }

            /**
             * POSTs the JPEG bytes of the file to mv_upload.php with the session id and pw_temp;
             * the server keeps it as img_<id>_1.jpg. The reply ("ok" = stored) is kept for onInsert.
             */
            private void uploadFoto(String file) {
                // Called from doInBackground, so these blocking network calls run on the task's
                // worker thread rather than the UI thread.
                Variables1 appState = ((Variables1) this.getApplicationContext());
                respuesta = "";
                try {
                    URL url = new URL(appState.getURL1() + "mv_upload.php?id=" + appState.getId() + "&pw=" + appState.getPw_temp());
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    // setDoOutput with POST sends the file as the raw request body rather than as
                    // a form, which is why the content type is image/jpeg.
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Content-Type", "image/jpeg");
                    FileInputStream in = new FileInputStream(file);
                    OutputStream out = urlConnection.getOutputStream();
                    byte[] buffer = new byte[8192];
                    int leidos;
                    // read returns -1 at end of file and never 0 with a non-empty buffer, so the
                    // loop copies the whole file 8 KB at a time.
                    while ((leidos = in.read(buffer)) > 0) {
                        out.write(buffer, 0, leidos);
                    }
                    in.close();
                    out.close();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                    // Only the first line of the reply is read; a reply with no lines becomes "".
                    String linea = reader.readLine();
                    reader.close();
                    respuesta = linea == null ? "" : linea.trim();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            private boolean onInsert() {
                // True only for an exact, case-sensitive "ok"; replies such as "OK" or "ok." count
                // as failures.
                return respuesta.equals("ok");
            }

    private void serverUpdate() {
        if (file != null && file.exists()) {
            //Existe la foto: la subimos al servidor
            new ServerUpdate().execute();
        }
    }

        /**
         * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker
         * thread, so the toasts and finish() inside doInBackground are posted with runOnUiThread.
         */
        class ServerUpdate extends AsyncTask<String, String, String> {
            ProgressDialog pDialog;

            protected void onPreExecute() {
                super.onPreExecute();
                pDialog = new ProgressDialog(Pantalla_image.this);
                pDialog.setMessage("Enviando imagen al servidor. \n" + "Puede tardar algunos segundos segÃºn tu conexiÃ³n...");
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog.show();
            }

            protected String doInBackground(String... params) {
                // foto is read when the task runs, so it sends whichever path was set last by a
                // pick or a capture.
                uploadFoto(foto);
                if (onInsert()) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(Pantalla_image.this, "Imagen almacenada satisfactoriamente.", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent();
                            intent.putExtra("result", "ok");
                            // Result code 3 with "result"="ok" tells the caller the image is
                            // stored. The activity finishes only on this branch, so after a failed
                            // upload the user stays here and can retry.
                            setResult(3, intent);
                            finish();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(Pantalla_image.this, "Sin Ã©xito al subir la imagen.", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                return null;
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                pDialog.dismiss();
            }

        }
        @Override
        public void onBackPressed() {
            Toast.makeText(getApplicationContext(), "Para cerrar esta ventana debes usar el botÃ³n Cancelar del menÃº.", Toast.LENGTH_LONG).show();
        }

}
