/*
 * Hosts the main navigation screen. onCreate stores the instance in the static field main. While a
 * session is open it sets RW to "1" and starts ReadWriteVariables. It then builds three action-bar
 * tabs, each with a TabsListener that swaps its own fragment into the activity's content view.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

//Pantalla principal de navegación.
public class Main extends AppCompatActivity {

    /**
     * Holds the most recently created instance so code outside this activity can reach it.
     */
    public static Activity main;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        main=this;
        Variables1 appGlobal1 = ((Variables1) getApplicationContext());
        // With a session open (not the "-1" of a new process) it is saved to Mvnd_vars.txt, which
        // the screens restore from when they find the id "-1".
        if (!appGlobal1.getId().equals("-1")) {
            appGlobal1.setRW("1");
            startActivity(new Intent(this, ReadWriteVariables.class));
        }

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Recordatorio");
        actionBar.setSubtitle(null);
        actionBar.setIcon(R.drawable.movando_x);
        // Tab navigation is required for the tabs added below to appear as tabs.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.addTab(actionBar.newTab()
                .setText("Tareas")
                .setTabListener(new TabsListener(this,"Intro", FragmentsIntro.class)));
        actionBar.addTab(actionBar.newTab()
                .setText("Menú")
                .setTabListener(new TabsListener(this,"Prod", FragmentsMas.class)));
        actionBar.addTab(actionBar.newTab()
                .setText("Mapas")
                .setTabListener(new TabsListener(this,"Mapas", FragmentsMapas.class)));




    }

    /**
     * Each listener creates its fragment once and reuses that same object every time the tab is
     * selected. Unselecting detaches it from the container but keeps the object and its fields
     * alive.
     */
    public class TabsListener implements ActionBar.TabListener {

        private Fragment fragment;
        private final String tag;

        public TabsListener(Activity activity,String tag, Class cls){
            this.tag = tag;
            // Fragment.instantiate builds the fragment by class name, so the class needs a public
            // no-argument constructor.
            fragment = Fragment.instantiate(activity, cls.getName());
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

        }

        //Cuando una pestaña es seleccionada.
        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            // Replaces whatever fills android.R.id.content with this tab's fragment, tagged with
            // the listener's tag.
            fragmentTransaction.replace(android.R.id.content, fragment, tag);
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            fragmentTransaction.remove(fragment); //NO se borran los datos de fragment

        }
    }
}
