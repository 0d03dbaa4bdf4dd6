/*
 * Declares the app's custom permission name as a constant nested under Manifest.permission.
 */
package com.example.tomas.memoru;

/**
 *  Definiciones para el manejo de los permisos.
 */
public final class Manifest
{
  public static final class permission
  {
    //Permiso para enviar y recibir notificaciones push.
    public static final String C2D_MESSAGE = "com.example.tomas.memoru.permission.C2D_MESSAGE";
  }
}
