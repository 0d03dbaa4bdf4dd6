package com.example.tomas.memoru;

import android.app.Activity;

/**
 * Route map screen (mode from Variables1.getPrintMapas(): "1" my routes, "2" find routes, else a
 * favourite's stops). Started with no extras by FragmentsMas, FragmentsMapas and Pantalla_favoritos.
 * Skeleton for now: its layout and logic are still to be written.
 */
public class segundoM extends Activity {
}
