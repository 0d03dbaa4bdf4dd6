package com.example.tomas.memoru;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class push_activity extends Activity {

    public static final String EXTRA_MESSAGE = "message";
    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Substituir por el "Número de Proyecto" obtenido de la consola de Google APIs
     */
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Etiqueta usada para los mensajes log.
     */
    private static final String TAG = "Demo GCM";

    private GoogleCloudMessaging gcm;
    private Context contexto;

    private String regid;
    String URL_REGISTRO_ID = "";

    static final int READ_BLOCK_SIZE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_main);

        // The application object must be a Variables1, or this cast throws ClassCastException.
        Variables1 Variables=(Variables1)getApplicationContext();
        URL_REGISTRO_ID=Variables.getURL1()+"mv_regid.php";

        contexto = this;

        // Comprobación de disponibilidad del API Google Play Services.
        if (chequearPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(contexto);

            regid = obtenerIdentificadorDeRegistroAlmacenado();
            // Si no tenemos identificador de registro, debemos registrarlo
            if (regid.isEmpty()) {
                // The id exists only once the registration is done: onPostExecute sends it (39).
                registroEnSegundoPlano();
            } else if (regid.equals(Variables.getlogIdApp())) {
                finish();
            } else {
                Variables.setlogIdApp(regid);
                Intent user_formu = new Intent(this, Formu_mapas.class);
                user_formu.putExtra("trans", "39;"+Variables.getId()+";"+regid+";IP");
                startActivityForResult(user_formu,39);
                finish();
            }
        } else {
            // chequearPlayServices finishes the screen itself (at once, or when its dialog closes).
            Toast.makeText(getApplicationContext(), "No valid Google Play Services found.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Comprueba si el dispositivo tiene una versión compatible del API
     * Google Play Services.
     *
     * @return true, si el RESULTCODE = 0 (Success). Cualquier otro
     * código de respuesta finalizará la actividad.
     */
    private boolean chequearPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(contexto);
        // Every non-success code returns false. A recoverable error shows a dialog with request
        // code 9000 and finishes when that dialog closes; any other error finishes here.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Dialog dialogo = GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST);
                dialogo.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                dialogo.show();
            } else {
                Log.i(TAG, "Dispositivo no soportado.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Obtenemos el identificador del registro actual para la aplicación.
     *
     * @return identificador del registro en GCM o cadena vacía si no hubo
     * registro.
     */
    private String obtenerIdentificadorDeRegistroAlmacenado(){
        // Encontrar identificador de registro...
        SharedPreferences prefs = getPreferenciasCompartidas();
        // A missing key reads as "", the same value that means not registered.
        String registration_id = prefs.getString(PROPERTY_REG_ID, "");
        if (registration_id.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // Chequeamos si cambió a una nueva versión...
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        // A missing version reads as Integer.MIN_VALUE, which no positive versionCode matches, so
        // an id saved without a version counts as absent.
        int currentVersion = getVersionDeLaAplicacion();
        // After an app update the saved id is ignored and the empty string forces a new
        // registration.
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registration_id;
    }

    /**
     * Acceso al utilizado Shared Preferences de la App.
     * @return   Shared Preferences.
     */
    private SharedPreferences getPreferenciasCompartidas(){
        // The file name comes from the class's simple name, so renaming the class loses the saved
        // id.
        return getSharedPreferences(push_activity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * Obtenemos la versión de nuestra App desde las propiedades en el "AndroidManifest.xml".
     */
    private int getVersionDeLaAplicacion(){
        try {
            PackageInfo packageInfo = contexto.getPackageManager()
                    .getPackageInfo(contexto.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            // The checked exception becomes unchecked, so any failure here ends the calling method
            // as well.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Registramos en GCM en segundo plano.
     */
    private void registroEnSegundoPlano() {
        // gcm.register blocks on the network, so it runs in doInBackground and not on the main
        // thread.
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected String doInBackground(Object... params) {
                String msg ;
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(contexto);
                    }
                    // This assigns the field, so the id is visible outside the task once register
                    // returns.
                    regid = gcm.register(SENDER_ID);
                    msg = "Dispositivo3 registrado, registration ID=" + regid;
                    Log.i(TAG, msg);

                    enviarIdentificadorRegistroALaAplicacionJ2ee();

                    // Guardamos los datos en Preferences...
                    almacenarElIdentificadorDeRegistro(regid);
                } catch (Exception ex) {
                    msg  = "Error :" + ex.getMessage();
                    ex.printStackTrace();
                }
                // Both branches assign msg and concatenation never yields null, so onPostExecute
                // can call toString() safely.
                return msg;
            }

            @Override
            protected void onPostExecute(Object msg)
            {
                Log.i(TAG, msg.toString());
                Variables1 Variables=(Variables1)getApplicationContext();
                Variables.setlogIdApp(regid);

                Intent user_formu = new Intent(contexto, Formu_mapas.class);
                // The extra is semicolon separated: "39;<id>;<regid>;IP". Its leading field
                // matches request code 39.
                user_formu.putExtra("trans", "39;"+Variables.getId()+";"+regid+";IP");
                startActivityForResult(user_formu,39);
                finish();
            }
        }.execute(this, null, null);
    }

    /**
     * Se almacena el identificador de registro y la versión de la aplicación
     * en Preferences.
     *
     * @param regid identificador del registro para ser guardado.
     */
    private void almacenarElIdentificadorDeRegistro(String regid){
        final SharedPreferences prefs = getPreferenciasCompartidas();
        int appVersion = getVersionDeLaAplicacion();
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regid);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit() writes synchronously. That is acceptable because this runs inside
        // doInBackground.
        editor.commit();
    }

    /**
     * Construye un objeto JSON con el identificador de registro; no se envía a ningún servidor.
     */
    private void enviarIdentificadorRegistroALaAplicacionJ2ee() throws Exception{

        JSONObject regIDJsonObj = new JSONObject();

        regIDJsonObj.put("registrationId", regid);
    }

    private void valida_InternalUsr()
    {
        String log_txt="";
        try
        {
            FileInputStream fIn = openFileInput("Mvnd_lg.txt");
            InputStreamReader isr = new InputStreamReader(fIn);
            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            String readString = "";
            int charRead;
            // Fill the Buffer with data from the file
            while ((charRead = isr.read(inputBuffer)) > 0)
            {
                // Translate the chars into a String
                readString = String.copyValueOf(inputBuffer, 0, charRead);

                log_txt += readString;
                inputBuffer = new char[READ_BLOCK_SIZE];
            }
            if (log_txt.length() > 4)
            {
                String[] trn1 = log_txt.split(" ");
                String ac_txt = String.valueOf(  Long.valueOf(trn1[0])-(Integer.valueOf(trn1[1])/2) );
                Variables1 Variables=(Variables1)getApplicationContext();
                Variables.setId(ac_txt);
            }
            isr.close();
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
    }
}
