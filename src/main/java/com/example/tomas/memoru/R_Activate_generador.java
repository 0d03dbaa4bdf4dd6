/*
 * Loads saved tasks from the app's private file file_tasks.txt, one per line, and sets an alarm
 * for each one at its stored time; the alarm broadcasts to a receiver class chosen by API level.
 * onStart runs the load first, which fills task_cargar and leaves cont1 as the task count, and
 * schedules only when that count is above zero. Each line splits on ';' into fields: field 0 is a
 * numeric id and field 11 a 'year-month-day hour:minute' time.
 */
package com.example.tomas.memoru;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class R_Activate_generador  extends Service {
    private static final String TAG = "MyService";

    ArrayList<String> task_cargar = new ArrayList<String>();
    static final int READ_BLOCK_SIZE = 100;
    /**
     * Shared loop counter: after a load it holds the number of tasks read, then
     * scheduleNotification resets it and reuses it.
     */
    Integer cont1=0;


    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }

    @Override
    public void onStart(Intent intent, int startid) {


        cargadatosfile();
        if (cont1 > 0) {
            scheduleNotification(getNotification("30 second delay"), 0);

        }

    }
    private void cargadatosfile() {
        task_cargar.clear();
        cont1=0;
       try {

        // A missing or unreadable file ends in the catch below, leaving the list empty and cont1
        // at 0, so onStart schedules nothing.
        FileInputStream fileReader1=openFileInput("file_tasks.txt");
        InputStreamReader fileI1= new InputStreamReader(fileReader1);

        char[] inputBuffer1 = new char[READ_BLOCK_SIZE];
        String s1="";
        int charRead1;
        while ((charRead1 = fileI1.read(inputBuffer1)) > 0) {
            // char to string conversion
            String readstring1 = String.copyValueOf(inputBuffer1, 0, charRead1);
            s1 += readstring1;
            inputBuffer1 = new char[READ_BLOCK_SIZE];
        }
       String[] lineas= s1.split("\n");

            // Text of 5 chars or fewer counts as no tasks.
            if (s1.length() > 5) {
                // one task per line; cont1 ends up as the number of tasks
                while (cont1<lineas.length){
                    task_cargar.add(lineas[cont1]);

                    cont1++;
                   }
            }

          fileI1.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }//cargar datos file

    private void scheduleNotification(Notification notification, int delay) {

        Integer num_dias_alarma=0;
        Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());

        //recorre arreglo de tareas y coloca la que corresponda de acuerdo al siguiente dia//

        cont1=0;
        while (cont1<task_cargar.size()) {

            String[] campos_tarea = task_cargar.get(cont1).split(";");
            // A line with fewer than 12 fields, or a field 11 not in that format, throws here.
            String[] fecha_hora = campos_tarea[11].split(" ");
            String[] hora_minuto = fecha_hora[1].split(":");
            String[] fecha = fecha_hora[0].split("-");

            Calendar datesc = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
            // The retry offset is added to the day. Calendar is lenient by default, so a day past
            // the month's end rolls over: day 30 plus 1 in a 30-day month becomes day 1 of the
            // next month.
            datesc.set(Calendar.DATE, Integer.valueOf(fecha[2])+num_dias_alarma);
            // Calendar months count from 0, so a stored month 3 becomes 2.
            datesc.set(Calendar.MONTH, Integer.valueOf(fecha[1])-1);
            datesc.set(Calendar.YEAR, Integer.valueOf(fecha[0]));
            datesc.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hora_minuto[0]));
            datesc.set(Calendar.MINUTE, Integer.valueOf(hora_minuto[1]));
            datesc.set(Calendar.SECOND, 0);
            // Example: a task at 08:00 today, checked at 09:00, fails here with offset 0; the next
            // pass sets it for 08:00 tomorrow, and the offset resets for the next task.
            if (datesc.after(cal)) {
                Intent notificationIntent = new Intent(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? R_NotificationPublisher8_0.class : R_NotificationPublisher.class);
                notificationIntent.putExtra(R_NotificationPublisher.NOTIFICATION_ID, Integer.valueOf(campos_tarea[0]));

                // Using the task id as request code keeps each task's pending intent distinct.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, Integer.valueOf(campos_tarea[0]), notificationIntent, PendingIntent.FLAG_ONE_SHOT);
                AlarmManager alarm = (AlarmManager)getSystemService(ALARM_SERVICE);
                // Below API 23 a plain RTC_WAKEUP alarm is set. From 23 on, setAlarmClock is used,
                // with the same intent also given as the alarm's show intent.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    alarm.set(AlarmManager.RTC_WAKEUP, datesc.getTimeInMillis(), pendingIntent);
                } else {
                    alarm.setAlarmClock(
                            new AlarmManager.AlarmClockInfo(datesc.getTimeInMillis(), pendingIntent), pendingIntent);
                }

                num_dias_alarma=0;
                cont1++;
                continue;

            }

            // not in the future yet: try the same task one day later
            num_dias_alarma++;
        }


    }

    private Notification getNotification(String content) {
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle("Scheduled Notification");
        builder.setContentText(content);
        builder.setSmallIcon(getNotificationIcon());
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.movando2_xx));
        builder.setAutoCancel(true);

        return builder.build();
    }

    private int getNotificationIcon() {
        // API 21 and up get the second drawable; older versions get the one also used as the large
        // icon.
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.movando2_xxbl : R.drawable.movando2_xx;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }



}
