/*
 * GET request task that, unlike R_FormGetMethod, sets timeouts and reports back through an
 * R_OnTaskCompleted delegate. doInBackground keeps the body in server_response only on HTTP 200
 * and always returns null. onPostExecute then stores that field in the R_Variables1 application
 * object and passes the same value to the delegate, so on any other outcome both get null.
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

public class R_FormSendGetMethod extends AsyncTask<String, Void, String> {
    String server_response;
    String code_trans="";

    public  Context context;

    /**
     * Must be set before execute; there is no null check where it is called.
     */
    public R_OnTaskCompleted delegate = null;


    public R_FormSendGetMethod(Context context){
        this.context=context;

    }

    @Override
    protected String doInBackground(String... urls) {

        URL url;
        HttpURLConnection urlConnection = null;
        try {
            url = new URL(urls[0]);

            urlConnection = (HttpURLConnection) url.openConnection();


            // A wait longer than 10 s for data, or 15 s to connect, raises SocketTimeoutException,
            // an IOException, which is caught below.
            urlConnection.setReadTimeout(10000 /* milliseconds */);
            urlConnection.setConnectTimeout(15000 /* milliseconds */);


            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);

            // This call sends the request. Only 200 counts as success; any other status leaves
            // server_response null.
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

    /**
     * Runs on the main thread after doInBackground. The global store happens first, so a delegate
     * that reads the global already sees the new value.
     */
    @Override
    protected void onPostExecute(String s) {
        ((R_Variables1) context.getApplicationContext()).setRespuestaURLData(server_response); //pasando a objeto global
        delegate.processFinish(server_response);
    }

    /**
     * readLine strips line ends, so lines are joined without separators. A read that fails part-way
     * gives null, as no reply, not the part read.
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
