/*
 * Receives an alarm broadcast carrying a task id, reads the app's private settings file
 * Mem_config.txt and task list file_tasks.txt, and posts a notification for the task whose first
 * field matches that id. The settings pass runs first and fills the vibration, sound and
 * Config_vencidas fields. The task pass then reads those fields to set the title and text, to move
 * a past due time forward until it lies in the future, and to decide through venc_print whether
 * the notification is shown. For a matching task, a one-shot alarm for R_NotificationPublisher is
 * scheduled at the computed time, and the notification is built last from the fields both passes
 * left behind.
 */
package com.example.tomas.memoru;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class R_NotificationPublisher8_0 extends BroadcastReceiver {

    /**
     * Extra key under which the scheduled broadcast carries the task id, read at the start of
     * onReceive.
     */
    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION = "notification";
    /**
     * Number of chars read per block while loading either text file.
     */
    static final int READ_BLOCK_SIZE = 100;
    private int SIMPLE_NOTFICATION_ID;

    String Tit="";
    String Content = "";
    /**
     * cont1 is the loop index over task lines; venc_print keeps its value unless a past due task
     * is checked, and a negative value suppresses the notification.
     */
    Integer cont1=0,venc_print=0;
    /**
     * Defaults kept when the settings file is missing or has fewer fields: no vibration, no sound,
     * and Config_vencidas 1.
     */
    Integer Config_Vibr =0,Config_sound =0,Config_vencidas =1;
    ArrayList<String> task_cargar = new ArrayList<String>();

    /**
     * Index 0 is a placeholder; index i from 1 up is the time (i - 1) * 5 minutes after midnight,
     * so 13 is "01:00 am", 145 is "12:00 pm" and 157 is "01:00 pm". A task's fifth field is an
     * index into this table.
     */
    String[] values = {"Hora...","00:00 am","00:05 am","00:10 am","00:15 am","00:20 am","00:25 am","00:30 am","00:35 am","00:40 am","00:45 am","00:50 am","00:55 am","01:00 am","01:05 am","01:10 am","01:15 am","01:20 am","01:25 am","01:30 am","01:35 am","01:40 am","01:45 am","01:50 am","01:55 am","02:00 am","02:05 am","02:10 am","02:15 am","02:20 am","02:25 am","02:30 am","02:35 am","02:40 am","02:45 am","02:50 am","02:55 am","03:00 am","03:05 am","03:10 am","03:15 am","03:20 am","03:25 am","03:30 am","03:35 am","03:40 am","03:45 am","03:50 am","03:55 am","04:00 am","04:05 am","04:10 am","04:15 am","04:20 am","04:25 am","04:30 am","04:35 am","04:40 am","04:45 am","04:50 am","04:55 am","05:00 am","05:05 am","05:10 am","05:15 am","05:20 am","05:25 am","05:30 am","05:35 am","05:40 am","05:45 am","05:50 am","05:55 am","06:00 am","06:05 am","06:10 am","06:15 am","06:20 am","06:25 am","06:30 am","06:35 am","06:40 am","06:45 am","06:50 am","06:55 am","07:00 am","07:05 am","07:10 am","07:15 am","07:20 am","07:25 am","07:30 am","07:35 am","07:40 am","07:45 am","07:50 am","07:55 am","08:00 am","08:05 am","08:10 am","08:15 am","08:20 am","08:25 am","08:30 am","08:35 am","08:40 am","08:45 am","08:50 am","08:55 am","09:00 am","09:05 am","09:10 am","09:15 am","09:20 am","09:25 am","09:30 am","09:35 am","09:40 am","09:45 am","09:50 am","09:55 am","10:00 am","10:05 am","10:10 am","10:15 am","10:20 am","10:25 am","10:30 am","10:35 am","10:40 am","10:45 am","10:50 am","10:55 am","11:00 am","11:05 am","11:10 am","11:15 am","11:20 am","11:25 am","11:30 am","11:35 am","11:40 am","11:45 am","11:50 am","11:55 am","12:00 pm","12:05 pm","12:10 pm","12:15 pm","12:20 pm","12:25 pm","12:30 pm","12:35 pm","12:40 pm","12:45 pm","12:50 pm","12:55 pm","01:00 pm","01:05 pm","01:10 pm","01:15 pm","01:20 pm","01:25 pm","01:30 pm","01:35 pm","01:40 pm","01:45 pm","01:50 pm","01:55 pm","02:00 pm","02:05 pm","02:10 pm","02:15 pm","02:20 pm","02:25 pm","02:30 pm","02:35 pm","02:40 pm","02:45 pm","02:50 pm","02:55 pm","03:00 pm","03:05 pm","03:10 pm","03:15 pm","03:20 pm","03:25 pm","03:30 pm","03:35 pm","03:40 pm","03:45 pm","03:50 pm","03:55 pm","04:00 pm","04:05 pm","04:10 pm","04:15 pm","04:20 pm","04:25 pm","04:30 pm","04:35 pm","04:40 pm","04:45 pm","04:50 pm","04:55 pm","05:00 pm","05:05 pm","05:10 pm","05:15 pm","05:20 pm","05:25 pm","05:30 pm","05:35 pm","05:40 pm","05:45 pm","05:50 pm","05:55 pm","06:00 pm","06:05 pm","06:10 pm","06:15 pm","06:20 pm","06:25 pm","06:30 pm","06:35 pm","06:40 pm","06:45 pm","06:50 pm","06:55 pm","07:00 pm","07:05 pm","07:10 pm","07:15 pm","07:20 pm","07:25 pm","07:30 pm","07:35 pm","07:40 pm","07:45 pm","07:50 pm","07:55 pm","08:00 pm","08:05 pm","08:10 pm","08:15 pm","08:20 pm","08:25 pm","08:30 pm","08:35 pm","08:40 pm","08:45 pm","08:50 pm","08:55 pm","09:00 pm","09:05 pm","09:10 pm","09:15 pm","09:20 pm","09:25 pm","09:30 pm","09:35 pm","09:40 pm","09:45 pm","09:50 pm","09:55 pm","10:00 pm","10:05 pm","10:10 pm","10:15 pm","10:20 pm","10:25 pm","10:30 pm","10:35 pm","10:40 pm","10:45 pm","10:50 pm","10:55 pm","11:00 pm","11:05 pm","11:10 pm","11:15 pm","11:20 pm","11:25 pm","11:30 pm","11:35 pm","11:40 pm","11:45 pm","11:50 pm","11:55 pm"};


    @Override
    public void onReceive(Context context, Intent intent) {
        // Falls back to 0 when the extra is absent, which then only matches a task whose id field
        // is 0.
        int mID = intent.getIntExtra(NOTIFICATION_ID,0);
        Integer rep=0;
        // Generic title and text, kept when no task line matches mID or the task file can't be
        // read.
        Tit = "Tarea pendiente";
        Content = "Revisa tus actividades";

        int min = 1000;
        int max = 9999;
        // nextInt(8999) returns 0 to 8998, so the id ranges from 1000 to 9998; it keys both the
        // posted notification and its tap intent.
        Integer notif_id =  new Random(System.currentTimeMillis()).nextInt(max - min) + min;


        //Leemos la config
        try {
            // A missing file throws FileNotFoundException, an IOException, so the catch below
            // leaves the default settings in place.
            FileInputStream fileInputStream = context.openFileInput("Mem_config.txt");
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            String s = "";
            int charRead;
            // Appends blocks until read returns -1 at end of stream; only the first charRead chars
            // of each block are copied.
            while ((charRead = inputStreamReader.read(inputBuffer)) > 0) {
                String readString = String.copyValueOf(inputBuffer, 0, charRead);
                s += readString;
                inputBuffer = new char[READ_BLOCK_SIZE];
            }
            // obtener vibracion y sonido
            String separaConfig_car[]={};
            if(s.length() > 0){
                // Settings are parsed only when a space appears after the first char; field 0 is
                // skipped and fields 1 to 3 are vibration level, sound flag and Config_vencidas.
                // Example: "x 2 1 3" gives vibration 2, sound on, Config_vencidas 3. A non-numeric
                // field throws NumberFormatException, which the IOException catch does not handle.
                if ((s.indexOf(" ")) > 0){
                    separaConfig_car = s.split(" ");
                    if (separaConfig_car.length > 1){
                        Config_Vibr = Integer.valueOf(separaConfig_car[1]);
                    }
                    if (separaConfig_car.length > 2){
                        Config_sound = Integer.valueOf(separaConfig_car[2]);
                    }
                    if (separaConfig_car.length > 3){
                        Config_vencidas =Integer.valueOf(separaConfig_car[3]);
                    }
                }
            }
            // cerrar memo config
            inputStreamReader.close();
        }catch (IOException e1) {
            e1.printStackTrace();
        }
        //fin de config

        //leemos la memo
        task_cargar.clear();
        try {
            // Read the same way as the settings; an IOException here skips both the lookup and the
            // rescheduling, leaving the default title and text.
            FileInputStream fileInputStream = context.openFileInput("file_tasks.txt");
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            String s1 = "";
            int charRead;
            while ((charRead = inputStreamReader.read(inputBuffer)) > 0) {
                String readString = String.copyValueOf(inputBuffer, 0, charRead);
                s1 += readString;
                inputBuffer = new char[READ_BLOCK_SIZE];
            }
            // Each line is one task with ';'-separated fields; the length guard skips files of
            // five chars or fewer.
            String separaTask[] = s1.split("\n");
            if (s1.length() > 5){
                for (cont1 = 0; cont1 < separaTask.length; cont1++) {
                    String campos_tarea[] = separaTask[cont1].split(";");
                    // Field 0 is the task id; since mID is an int, the Integer is unboxed and
                    // compared by value.
                    if (Integer.valueOf(campos_tarea[0]) == mID) {
                        Tit = campos_tarea[1];
                        // Field 2 is an amount, left out of the text when negative; field 3 is the
                        // date and field 4 the time index into values.
                        if (Float.valueOf(campos_tarea[2]) >= 0) {
                            Content = "Vence: " + campos_tarea[3] + " " + values[Integer.valueOf(campos_tarea[4])] + " $ " + campos_tarea[2];
                        } else {
                            Content = "Vence: " + campos_tarea[3] + " " + values[Integer.valueOf(campos_tarea[4])];
                        }
                        // Setting the index to the length ends the for loop after this pass, so
                        // only the first matching line is used.
                        cont1 = separaTask.length;
                        // The date is split as year-month-day; Calendar months are zero-based,
                        // hence the -1 below.
                        String[] separated = campos_tarea[3].split("-");
                        String[] separatedH = values[Integer.valueOf(campos_tarea[4])].split(" ");
                        // hr holds the 12-hour clock hour and minute, such as "01" and "15" for
                        // index 160.
                        String[] hr = separatedH[0].split(":");

                        Calendar rightNow = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
                        Calendar rightNow2 = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
                        // Calendar is lenient by default, so hour -1 rolls back to 23:00 of the
                        // previous day with the current minutes; rightNow2 is the cut-off for past
                        // due tasks when Config_vencidas is 0 or less.
                        rightNow2.set(Calendar.HOUR_OF_DAY, -1);
                        // Starts from the current time, so seconds and milliseconds come from now;
                        // only date, hour and minute are overwritten.
                        Calendar calendarAlarm = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
                        calendarAlarm.set(Calendar.DAY_OF_MONTH,Integer.valueOf(separated[2]));
                        calendarAlarm.set(Calendar.MONTH,Integer.valueOf(separated[1])-1);
                        calendarAlarm.set(Calendar.YEAR, Integer.valueOf(separated[0]));
                        Integer hre=0;
                        // Converts the 12-hour text to a 24-hour value: indexes 1 to 12 are 00:xx
                        // am and get hour 0, indexes up to 156 run from 01:00 am to 12:55 pm and
                        // keep their hour, later ones add 12. Example: index 160, "01:15 pm",
                        // gives hour 13, minute 15. hre keeps that hour for hourly repeats.
                        if (Integer.valueOf(campos_tarea[4]) <= 12 ){
                            calendarAlarm.set(Calendar.HOUR_OF_DAY,0);
                        }else if (Integer.valueOf(campos_tarea[4]) <= 156){
                            calendarAlarm.set(Calendar.HOUR_OF_DAY,Integer.valueOf(hr[0]));
                            hre = Integer.valueOf(hr[0]);
                        }else{
                            calendarAlarm.set(Calendar.HOUR_OF_DAY, (Integer.valueOf(hr[0]) + 12));
                            hre = Integer.valueOf(hr[0]) + 12;
                        }
                        calendarAlarm.set(Calendar.MINUTE, Integer.valueOf(hr[1]));

                        //Validación de la alarma, fecha anterior, sonar sólo la vigente
                        if (!calendarAlarm.after(rightNow)) {
                            //la fecha de la alarma es anterior al día de hoy, asigna la nueva fecha de acuerdo a su configuración
                            if( Config_vencidas > 0) {
                                // With Config_vencidas above 0 a past due task is always notified;
                                // otherwise only when its time is after 23:00 yesterday.
                                venc_print = 0;
                            } else {
                                if( calendarAlarm.after(rightNow2) ){
                                    venc_print = 0;  //Imprime
                                } else {
                                    venc_print = -1; //No imprime
                                }
                            }
                            // Field 8 is space-separated; a second token of "1" selects hourly
                            // repeats, anything else daily repeats.
                            String[] separatedRep = campos_tarea[8].split(" ");
                            rep=1;

                            // Each pass recomputes from the original hour or day plus rep units,
                            // relying on lenient rollover, until the alarm is after now. Example:
                            // day 10 with Config_vencidas 3 tries days 13, 16, 19; hourly with hre
                            // 9 tries hours 10, 11, 12.
                            while (rep>=0) {
                                if ( calendarAlarm.after(rightNow) ) {
                                    rep=-1;
                                } else {
                                    if( separatedRep[1].equals("1") ) {
                                        //Es recordatorio por hora
                                        calendarAlarm.set(Calendar.HOUR_OF_DAY, (hre + rep));
                                    } else {
                                        //Es recordatorio por días
                                        if( Config_vencidas > 0) {
                                            //Próxima instancia de la tarea va de acuerdo a las celdas
                                            calendarAlarm.set(Calendar.DAY_OF_MONTH, (Integer.valueOf(separated[2]) + (rep * Config_vencidas)));
                                        } else {
                                            //Próxima instancia de la tarea vigente el día de hoy
                                            calendarAlarm.set(Calendar.DAY_OF_MONTH, (Integer.valueOf(separated[2]) + rep));
                                        }
                                    }
                                    // rep grows by one per pass; the loop ends only when the after
                                    // check sets rep to -1.
                                    rep++;
                                }
                            }
                        }

                        Intent notificationIntent = new Intent(context, R_NotificationPublisher.class);
                        notificationIntent.putExtra(R_NotificationPublisher.NOTIFICATION_ID, mID);
                        // Request code mID gives each task its own PendingIntent; FLAG_ONE_SHOT
                        // lets it be sent once.
                        PendingIntent broadcast = PendingIntent.getBroadcast(context, mID, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        // Before API 23 the alarm is set with RTC_WAKEUP; from 23 on setAlarmClock
                        // is used, passing the same broadcast as the alarm clock's show intent.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            alarmManager.set(AlarmManager.RTC_WAKEUP, calendarAlarm.getTimeInMillis(), broadcast);
                        } else {
                            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(calendarAlarm.getTimeInMillis(), broadcast), broadcast);
                        }
                    }
                }
            }
            inputStreamReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //fin leemos la memo

        // Create a Notification object.

        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),R.drawable.iconomemoru144x144);
        // Title and text come from the task pass, or the defaults when no line matched; a tap
        // opens R_Pantalla_Main through a PendingIntent keyed by notif_id, and auto-cancel then
        // removes the notification.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(getNotificationIcon())
                        .setContentTitle(Tit)
                        .setContentText(Content)
                        .setLargeIcon(bmp)
                        .setAutoCancel(true);

        //Associate the Notification with a user action.
        PendingIntent notificationPendingIntent =
                PendingIntent.getActivity(
                        context,
                        notif_id,
                        new Intent(context, R_Pantalla_Main.class),
                        PendingIntent.FLAG_ONE_SHOT);

        // add pending intent to notification builder
        builder.setContentIntent(notificationPendingIntent);

        //Habilitamos vibración y/o sonido
        if(Config_Vibr > 0){
            // Each pattern alternates 500 ms waits and vibrations, starting with a wait; levels 1,
            // 2 and 3 give 1, 2 and 3 pulses, and any higher level gives 4.
            if (Config_Vibr == 1){
                builder.setVibrate(new long[] {500, 500, 500});
            } else {
                if (Config_Vibr == 2){
                    builder.setVibrate(new long[] {500, 500, 500, 500, 500});
                }else{
                    if(Config_Vibr == 3){
                        builder.setVibrate(new long[]{500, 500, 500, 500, 500, 500, 500});
                    }else{
                        builder.setVibrate(new long[]{500, 500, 500, 500, 500, 500, 500, 500, 500});
                    }
                }
            }
        }
        // Adds the system default sound when the sound setting is above 0.
        if(Config_sound > 0){
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }

        // Las tareas vencidas fuera de la configuración no se notifican
        if (venc_print >= 0){
            // Posted under the random notif_id, so successive firings normally show as separate
            // notifications instead of replacing each other.
            NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nManager.notify(notif_id, builder.build());
        }
    }

    /**
     * From Lollipop on returns the iconomemoru144x144bl drawable as the small icon, otherwise the
     * regular one; the large icon set above is always the regular one.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.iconomemoru144x144bl : R.drawable.iconomemoru144x144;
    }
}
