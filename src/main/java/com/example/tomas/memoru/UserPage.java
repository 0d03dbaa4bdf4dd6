/*
 * Shows the userpage layout only; it sets no listeners and reads no data.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.os.Bundle;

public class UserPage extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userpage);
    }

}
