/*
 * Sends form data with a POST to update.php under the base URL held by R_Variables1, on a
 * background thread. The caller passes the already-encoded body as the first parameter. The reply
 * body, kept only on HTTP 200, is stored back in R_Variables1 and handed to the delegate in
 * onPostExecute. doInBackground always returns null, so the field, not the result argument,
 * carries the reply.
 */
package com.example.tomas.memoru;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;

public class R_FormSendPOSTMethod extends AsyncTask<String, Void, String> {
    String server_response;
   String code_trans="";

    public  Context context;

    /**
     * Must be set before execute; onPostExecute calls it without a null check.
     */
    public R_OnTaskCompleted delegate = null;


  public  R_FormSendPOSTMethod(Context context){
        this.context=context;

    }

    @Override
    protected String doInBackground(String... params) {

        R_Variables1 miGlobal = ((R_Variables1) context.getApplicationContext()); //global

        // Encoded to UTF-8 bytes so Content-Length counts bytes, not chars: 'é' is 1 char but 2
        // bytes.
        byte[] postData = params[0].getBytes(Charset.forName("UTF-8"));
        int    postDataLength = postData.length;
 // The base from getURL1() is joined directly to update.php, so it must end with '/'.
 String url2=miGlobal.getURL1()+"update.php";

        HttpURLConnection urlConnection = null;
      try{
            URL url = new URL(url2);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            // Redirects are not followed, so a 3xx reply is not HTTP 200 and leaves
            // server_response null.
            urlConnection.setInstanceFollowRedirects( false );
            urlConnection.setRequestMethod( "POST" );
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("charset", "utf-8");
            urlConnection.setRequestProperty("Content-Length", Integer.toString(postDataLength));
            urlConnection.setUseCaches(false);

            // The body must be written and the stream closed before getResponseCode, which sends
            // the request and reads the status.
            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            wr.write(postData);
            wr.close();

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
        ((R_Variables1) context.getApplicationContext()).setRespuestaURLData(server_response); //pasando a objeto global
        delegate.processFinish(server_response);
    }

    /**
     * A read that fails part-way gives null, as no reply, not the part read.
     */
    private String readStream(InputStream in) {
        StringBuffer sb = new StringBuffer(); //thread safe
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            // readLine drops line ends, so lines come back joined with no separator.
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
