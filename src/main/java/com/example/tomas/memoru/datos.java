/*
 * Starts, then at once hands the "trans" string extra it was launched with back to its caller as
 * the "result" extra with RESULT_OK, and closes.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class datos extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userpage);
        submitMessage();
    }

    public void submitMessage() {
        Intent intent   =   getIntent();
        String  type    =   intent.getStringExtra("trans");

        Intent questionIntent = new Intent();

        // With no "trans" extra, type is null and the caller receives a null "result".
        questionIntent.putExtra("result", type);
        setResult(RESULT_OK, questionIntent);

        finish();
    }
}
