/*
 * Shows a sorted multiple-choice list of categories, taken from the "categorias" intent extra
 * after dropping its first two characters and splitting on ";". Each item tap rebuilds
 * Categorias_checked from the list's current checked positions and echoes it in a text view. The
 * OK icon or label returns that string under "result" with result code 3. Close finishes with no
 * result set.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;

public class R_Pantalla_FilterCategs extends AppCompatActivity implements View.OnClickListener {

    String trans;
    String categorias="";
    /**
     * Rebuilt from scratch on every item tap, so it always reflects the current checks; it is
     * still empty if OK is pressed before any tap.
     */
    String Categorias_checked = "";
    private Context mContext;
    private Activity mActivity;
    private RelativeLayout mRelativeLayout;
    private ListView mListView;
    private TextView mTextView;
   String[] Categorias_split;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.r_pantalla_actividad_msg2list);




        mContext = getApplicationContext();
        mActivity = this;


        Intent intent = getIntent();
        trans = intent.getStringExtra("trans");
        categorias = intent.getStringExtra("categorias");
        // Drops the first two characters, e.g. "xxHome;Work" becomes "Home;Work"; String.substring
        // throws if the extra is shorter than two characters.
        categorias = categorias.substring(2, categorias.length());

        ImageButton boton_Filter_ok = (ImageButton)findViewById(R.id.boton_Filter_ok);
        boton_Filter_ok.setOnClickListener(this);
        TextView Texto_Filter_ok = (TextView)findViewById(R.id.Texto_Filter_ok);
        Texto_Filter_ok.setOnClickListener(this);

        ImageButton botonFilterclose = (ImageButton)findViewById(R.id.botonFilterclose);
        botonFilterclose.setOnClickListener(this);
        TextView TextoFilterClose = (TextView)findViewById(R.id.TextoFilterClose);
        TextoFilterClose.setOnClickListener(this);

        mRelativeLayout = (RelativeLayout)findViewById(R.id.rl);
        mListView = (ListView)findViewById(R.id.lv);
        mTextView = (TextView)findViewById(R.id.tv);

        // String.split drops trailing empty strings, so "Home;Work;" yields two items. The array
        // is sorted in place before it is bound, so list positions refer to the sorted order.
        Categorias_split = categorias.split(";");
        Arrays.sort(Categorias_split); //ORDENO LA LISTA

        // Data bind the ListView object with dataAdapter
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity,
                android.R.layout.simple_list_item_multiple_choice, Categorias_split);
        mListView.setAdapter(adapter);

        // Set the ListView item click listener
        mListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener(){
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view,
                                            int position,
                                            long id) {
                        // Get the checked items
                        SparseBooleanArray checkedItems = mListView.getCheckedItemPositions();
                        mTextView.setText("Checked items - ");
                        Categorias_checked = "";

                        // Iterate the checked items
                        for(int i = 0; i<checkedItems.size(); i++){
                            // Get the checked item index
                            if(checkedItems.valueAt(i)){
                                int key = checkedItems.keyAt(i);
                                // Get the checked item object
                                String item = (String) mListView.getItemAtPosition(key);
                                // Append the item to list
                                Categorias_checked = Categorias_checked + item + ";";
                            }
                        }
                        mTextView.setText(mTextView.getText() +
                                Categorias_checked);
                    }
                });

        // Set a touch listener for the ListView to drag it
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Keep the parent from intercepting the touch events
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }
    @Override
    public void onClick(View view) {

        if (view.getId() == findViewById(R.id.botonFilterclose).getId() || view.getId() == findViewById(R.id.TextoFilterClose).getId()) {
            this.finish();
        } else if (view.getId() == findViewById(R.id.boton_Filter_ok).getId() || view.getId() == findViewById(R.id.Texto_Filter_ok).getId()) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", Categorias_checked);
            // Result code 3 is the value the caller's onActivityResult is expected to test, the
            // same convention the picker uses for R_Pantalla_Config.
            setResult(3, returnIntent);
            finish();
        }
    }
}
