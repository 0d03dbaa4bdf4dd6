/*
 * Activity that posts the transaction string from its "trans" extra to the server's mv_trans.php
 * and returns the server's reply to the activity that started it. The request starts on a
 * background thread as soon as the activity is created, behind a progress dialog. The send control
 * runs it again, for example after a connection failure, and cancel or back return "0" instead.
 * Every outcome is reported with setResult using code_opc as the result code and the text in the
 * "result" extra.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;

public class Formu_mapas extends Activity implements View.OnClickListener {
    /**
     * Created again on each login run on the worker thread. It holds the raw reply body before
     * trimming.
     */
    StringBuffer buffer;
    String trans;
    /**
     * Used as the result code in place of RESULT_OK, so the caller tells requests apart by it.
     * With trans "7;abc" it is 7.
     */
    Integer code_opc;
    /**
     * Replaced by each new send, then dismissed on success or failure.
     */
    ProgressDialog dialog = null;
    TextView tv;
    ImageButton button_Form_send;
    ImageButton button_Form_cancel;
    /**
     * Message of the last failed request.
     */
    String texto_error;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_form);
        trans = getIntent().getStringExtra("trans");
        // Throws if the "trans" extra is missing or if its first ";"-separated part is not an
        // integer. code_opc is needed for every result sent back.
        code_opc = Integer.parseInt(trans.split(";")[0]);

        // The icon and its text label share one listener, so either one triggers the same action.
        findViewById(R.id.button_Form_send).setOnClickListener(this);
        findViewById(R.id.text_Form_send).setOnClickListener(this);
        findViewById(R.id.button_Form_cancel).setOnClickListener(this);
        findViewById(R.id.text_Form_cancel).setOnClickListener(this);

        tv = (TextView) findViewById(R.id.tv);

        // Touching outside closes the dialog, but the request thread keeps running and still
        // finishes the activity on success.
        dialog = ProgressDialog.show(Formu_mapas.this,"", "Enviando datos...", true);
        dialog.setCanceledOnTouchOutside(true);
        // Network I/O has to run off the main thread, where Android throws
        // NetworkOnMainThreadException.
        new Thread(new Runnable() {
            public void run() {

                login();
            }
        }).start();
    }

    public void onClick(View v) {

        // Views are matched by id, looking each id up again on every click.
        if (v.getId() == findViewById(R.id.button_Form_send).getId() ||
                v.getId() == findViewById(R.id.text_Form_send).getId()  ) {
            // Resends the same trans unchanged, for example after the connection toast.
            dialog = ProgressDialog.show(Formu_mapas.this,"", "Enviando datos...", true);
            dialog.setCanceledOnTouchOutside(true);
            new Thread(new Runnable() {
                public void run() {
                    login();
                }
            }).start();
        }
        else if (v.getId() == findViewById(R.id.button_Form_cancel).getId() ||
                v.getId() == findViewById(R.id.text_Form_cancel).getId()  ) {
            // Cancel reports "0" under the same code_opc, the same as the back key.
            Intent output = new Intent();
            output.putExtra("result", "0");
            setResult(code_opc, output);
            finish();
        }

    }

    /**
     * Posts trans, reads the whole reply in 1024-char chunks and hands the trimmed text back on
     * the UI thread. On any failure the activity stays open with a toast, so the user can send
     * again.
     */
    void login(){
        try{
            // The whole request goes as one form field "trans"; the answer is the whole reply body.
            byte[] postData = ("trans=" + URLEncoder.encode(trans, "UTF-8")).getBytes(Charset.forName("UTF-8"));
            // The base URL comes from the Variables1 application object. mv_trans.php is appended
            // directly, so that base has to end with "/".
            URL url = new URL(((Variables1) getApplicationContext()).getURL1() + "mv_trans.php");
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("charset", "utf-8");
            // The length is the byte count of the encoded body, which can exceed the character
            // count of trans.
            urlConnection.setRequestProperty("Content-Length", Integer.toString(postData.length));
            urlConnection.setUseCaches(false);
            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            wr.write(postData);
            wr.close();
            // An HTTP error status makes getInputStream throw, which takes the failure path below.
            InputStreamReader isr = new InputStreamReader(urlConnection.getInputStream(), "UTF-8");
            buffer = new StringBuffer();
            char[] inputBuffer = new char[1024];
            int charRead;
            // read returns -1 at end of stream, which ends the loop.
            while ((charRead = isr.read(inputBuffer)) > 0) {
                buffer.append(inputBuffer, 0, charRead);
            }
            isr.close();
            // Trimmed so leading or trailing whitespace and newlines from the server don't reach
            // the caller.
            final String answer = buffer.toString().trim();
            // setResult and finish run on the UI thread after the dialog closes.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    Intent output = new Intent();
                    output.putExtra("result", answer);
                    setResult(code_opc, output);
                    finish();
                }
            });

        } catch (Exception e) {
            dialog.dismiss();
            // Reached by URL, I/O and HTTP-status errors alike. Nothing is returned to the caller,
            // and the activity stays open.
            texto_error = e.getMessage();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Toast.makeText(Formu_mapas.this,"Ha existido un problema con tu conexión.\nVerifica que tengas internet e intenta nuevamente.", Toast.LENGTH_LONG).show();
                }
            });
            System.out.println("Exception : " + e.getMessage());
        }
    }
    /**
     * Posts a modal alert to the UI thread. Its OK button only closes the alert.
     */
    public void showAlert(){
        Formu_mapas.this.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(Formu_mapas.this);
                builder.setTitle("Login Error.");
                builder.setMessage("User not Found.")
                        .setCancelable(false)

                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }
    /**
     * super is not called. The result is set to "0" under code_opc and then finish ends the
     * activity.
     */
    @Override
    public void onBackPressed(){
        Intent output = new Intent();
        output.putExtra("result", "0");
        setResult(code_opc, output);
        finish();
    }
}
