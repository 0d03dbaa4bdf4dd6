package com.example.tomas.memoru;

import android.app.Activity;

/**
 * The user's reservations (rows drawn by ListViewAdapter_Res). Started with no extras by FragmentsMas,
 * Pantalla_mensajes and Pantalla_notificaciones, which close an open one through res.
 * Skeleton for now: its layout and logic are still to be written.
 */
public class Pantalla_reservas extends Activity {
    public static Activity res;
}
