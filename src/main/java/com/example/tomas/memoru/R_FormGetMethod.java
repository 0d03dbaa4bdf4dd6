/*
 * Fetches a URL with a GET on a background thread and hands the body to the app-wide R_Variables1
 * object once done. doInBackground keeps the body in server_response only on HTTP 200 and always
 * returns null. onPostExecute, on the main thread, therefore passes the field on rather than its
 * argument, and any other outcome stores null.
 */
package com.example.tomas.memoru;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class R_FormGetMethod extends AsyncTask<String, Void, String> {
    String server_response;

public  Context context;
    public R_FormGetMethod(Context context){
        this.context=context;

    }
    @Override
    protected String doInBackground(String... urls) {
        URL url;
        HttpURLConnection urlConnection = null;
        try {
            // Only the first URL argument is used.
            url = new URL(urls[0]);
            urlConnection = (HttpURLConnection) url.openConnection();
            // getResponseCode sends the request and waits for the reply; a failure to connect
            // lands in the IOException catch.
            int responseCode = urlConnection.getResponseCode();
            if(responseCode == HttpURLConnection.HTTP_OK){
                server_response = readStream(urlConnection.getInputStream());
                Log.v("CatalogClient", "" + server_response);


            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        // R_FormSendData reads this stored value back when its contact text is tapped.
        setData(server_response);
        super.onPostExecute(s);
        Log.e("Response", "" + server_response);
    }

    private void setData(String resp){
        // The application object must be an R_Variables1, or this cast throws.
        R_Variables1 miGlobal = ((R_Variables1) context.getApplicationContext()); //global
        miGlobal.setRespuestaURLData(resp);
    }
    /**
     * readLine strips line ends, so a multi-line body comes back joined with no separators. A read
     * that fails part-way gives null, as no reply, not the part read.
     */
    private String readStream(InputStream in) {
        StringBuffer sb = new StringBuffer(); //thread safe
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }
}
