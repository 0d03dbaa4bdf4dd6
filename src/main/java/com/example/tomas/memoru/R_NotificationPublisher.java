/*
 * Handles a reminder alarm broadcast. It finds the task whose id arrived in the intent, builds a
 * notification describing it, and schedules the next alarm for that task back to this receiver, so
 * each firing re-arms the chain. Preferences come from a space-separated config file in app
 * storage, and tasks come from a newline-separated file of semicolon-delimited records; each file
 * is read whole into a string before parsing. The due time is rebuilt from a date field and an
 * index into the five-minute time table, then pushed forward by hours or days until it lies in the
 * future. An overdue flag set during that step decides whether the notification is shown.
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

public class R_NotificationPublisher extends BroadcastReceiver
{
    public static String NOTIFICATION = "notification";
    /**
     * Intent extra key holding the task id; read in onReceive and written back into the
     * rescheduled intent, so every alarm in a task's chain carries the same id.
     */
    public static String NOTIFICATION_ID = "notification-id";

    /**
     * Start as a generic reminder text and are replaced with the matching task's title and due
     * line when a record is found.
     */
    String Tit = "", Content = "";

    private int SIMPLE_NOTFICATION_ID;
    Integer cont1 = 0;
    /**
     * A negative venc_print suppresses the notification; the Config_ values keep these defaults
     * when the config file or one of its fields is absent.
     */
    Integer venc_print = 0, Config_Vibr=0, Config_sound=0, Config_vencidas = 1;
    ArrayList<String> task_cargar = new ArrayList<String>();

    /**
     * Chunk size in chars for reading both files; each chunk is appended to a whole-file string.
     */
    static final int READ_BLOCK_SIZE = 100;

    /**
     * Time-slot labels: index 0 is a placeholder, and index k from 1 to 288 is (k-1)*5 minutes
     * after midnight in 12-hour form, so index 145 is "12:00 pm" and 288 is "11:55 pm". Task
     * records store this index rather than the time.
     */
    String[] values = {"Hora...", "00:00 am", "00:05 am", "00:10 am", "00:15 am", "00:20 am", "00:25 am", "00:30 am", "00:35 am", "00:40 am", "00:45 am", "00:50 am", "00:55 am", "01:00 am", "01:05 am", "01:10 am", "01:15 am", "01:20 am", "01:25 am", "01:30 am", "01:35 am", "01:40 am", "01:45 am", "01:50 am", "01:55 am", "02:00 am", "02:05 am", "02:10 am", "02:15 am", "02:20 am", "02:25 am", "02:30 am", "02:35 am", "02:40 am", "02:45 am", "02:50 am", "02:55 am", "03:00 am", "03:05 am", "03:10 am", "03:15 am", "03:20 am", "03:25 am", "03:30 am", "03:35 am", "03:40 am", "03:45 am", "03:50 am", "03:55 am", "04:00 am", "04:05 am", "04:10 am", "04:15 am", "04:20 am", "04:25 am", "04:30 am", "04:35 am", "04:40 am", "04:45 am", "04:50 am", "04:55 am", "05:00 am", "05:05 am", "05:10 am", "05:15 am", "05:20 am", "05:25 am", "05:30 am", "05:35 am", "05:40 am", "05:45 am", "05:50 am", "05:55 am", "06:00 am", "06:05 am", "06:10 am", "06:15 am", "06:20 am", "06:25 am", "06:30 am", "06:35 am", "06:40 am", "06:45 am", "06:50 am", "06:55 am", "07:00 am", "07:05 am", "07:10 am", "07:15 am", "07:20 am", "07:25 am", "07:30 am", "07:35 am", "07:40 am", "07:45 am", "07:50 am", "07:55 am", "08:00 am", "08:05 am", "08:10 am", "08:15 am", "08:20 am", "08:25 am", "08:30 am", "08:35 am", "08:40 am", "08:45 am", "08:50 am", "08:55 am", "09:00 am", "09:05 am", "09:10 am", "09:15 am", "09:20 am", "09:25 am", "09:30 am", "09:35 am", "09:40 am", "09:45 am", "09:50 am", "09:55 am", "10:00 am", "10:05 am", "10:10 am", "10:15 am", "10:20 am", "10:25 am", "10:30 am", "10:35 am", "10:40 am", "10:45 am", "10:50 am", "10:55 am", "11:00 am", "11:05 am", "11:10 am", "11:15 am", "11:20 am", "11:25 am", "11:30 am", "11:35 am", "11:40 am", "11:45 am", "11:50 am", "11:55 am", "12:00 pm", "12:05 pm", "12:10 pm", "12:15 pm", "12:20 pm", "12:25 pm", "12:30 pm", "12:35 pm", "12:40 pm", "12:45 pm", "12:50 pm", "12:55 pm", "01:00 pm", "01:05 pm", "01:10 pm", "01:15 pm", "01:20 pm", "01:25 pm", "01:30 pm", "01:35 pm", "01:40 pm", "01:45 pm", "01:50 pm", "01:55 pm", "02:00 pm", "02:05 pm", "02:10 pm", "02:15 pm", "02:20 pm", "02:25 pm", "02:30 pm", "02:35 pm", "02:40 pm", "02:45 pm", "02:50 pm", "02:55 pm", "03:00 pm", "03:05 pm", "03:10 pm", "03:15 pm", "03:20 pm", "03:25 pm", "03:30 pm", "03:35 pm", "03:40 pm", "03:45 pm", "03:50 pm", "03:55 pm", "04:00 pm", "04:05 pm", "04:10 pm", "04:15 pm", "04:20 pm", "04:25 pm", "04:30 pm", "04:35 pm", "04:40 pm", "04:45 pm", "04:50 pm", "04:55 pm", "05:00 pm", "05:05 pm", "05:10 pm", "05:15 pm", "05:20 pm", "05:25 pm", "05:30 pm", "05:35 pm", "05:40 pm", "05:45 pm", "05:50 pm", "05:55 pm", "06:00 pm", "06:05 pm", "06:10 pm", "06:15 pm", "06:20 pm", "06:25 pm", "06:30 pm", "06:35 pm", "06:40 pm", "06:45 pm", "06:50 pm", "06:55 pm", "07:00 pm", "07:05 pm", "07:10 pm", "07:15 pm", "07:20 pm", "07:25 pm", "07:30 pm", "07:35 pm", "07:40 pm", "07:45 pm", "07:50 pm", "07:55 pm", "08:00 pm", "08:05 pm", "08:10 pm", "08:15 pm", "08:20 pm", "08:25 pm", "08:30 pm", "08:35 pm", "08:40 pm", "08:45 pm", "08:50 pm", "08:55 pm", "09:00 pm", "09:05 pm", "09:10 pm", "09:15 pm", "09:20 pm", "09:25 pm", "09:30 pm", "09:35 pm", "09:40 pm", "09:45 pm", "09:50 pm", "09:55 pm", "10:00 pm", "10:05 pm", "10:10 pm", "10:15 pm", "10:20 pm", "10:25 pm", "10:30 pm", "10:35 pm", "10:40 pm", "10:45 pm", "10:50 pm", "10:55 pm", "11:00 pm", "11:05 pm", "11:10 pm", "11:15 pm", "11:20 pm", "11:25 pm", "11:30 pm", "11:35 pm", "11:40 pm", "11:45 pm", "11:50 pm", "11:55 pm"};


    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Defaults to 0 when the extra is missing, which then only matches a task whose id field
        // is 0.
        int id_no = intent.getIntExtra(NOTIFICATION_ID, 0);
        Tit = "Tarea pendiente";
        Content = "Revisa tus actividades";

        // Random value in 1000..9998, seeded from the clock, used as the notification id and as
        // the content intent's request code, so each firing posts a separate notification instead
        // of replacing the last. This local value, not the field of the same name, is what the
        // rest of the method uses.
        int SIMPLE_NOTFICATION_ID = new Random(System.currentTimeMillis()).nextInt(8999) + 1000;

        // recuperar preferencias...
        try {
            // A missing file raises FileNotFoundException, caught below, leaving the default
            // Config_ values in place.
            FileInputStream fin = context.openFileInput("Mem_config.txt");
            InputStreamReader inputStreamReader = new InputStreamReader(fin);

            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            String s = "";

            int charRead;

            // read returns -1 at end of stream, ending the loop; each chunk is copied only up to
            // charRead, so leftover buffer chars are never appended.
            while ((charRead = inputStreamReader.read(inputBuffer)) > 0)
            {
                String readString = String.copyValueOf(inputBuffer, 0, charRead);
                s += readString;
                //for refreshing the buffer
                inputBuffer = new char[READ_BLOCK_SIZE];
            }

            // Requires a space after the first character. Fields are positional: 0 is ignored, 1
            // is the vibration level, 2 the sound flag and 3 the overdue step used below, so "x 2
            // 1 3" gives vibration 2, sound on and a 3-day step.
            if(s.length()>0 && s.indexOf(" ")>0)
            {
                String[] partes = s.split(" ");
                if(partes.length > 1){
                    Config_Vibr = Integer.valueOf(partes[1]);}
                if(partes.length > 2){
                    Config_sound = Integer.valueOf(partes[2]);}
                if(partes.length > 3){
                    Config_vencidas = Integer.valueOf(partes[3]);}
            }

            inputStreamReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        task_cargar.clear();
        try {
            FileInputStream fin = context.openFileInput("file_tasks.txt");
            InputStreamReader inputStreamReader = new InputStreamReader(fin);

            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            String s = "";

            int charRead;

            while ((charRead = inputStreamReader.read(inputBuffer)) > 0)
            {
                String readString = String.copyValueOf(inputBuffer, 0, charRead);
                s += readString;
                //for refreshing the buffer
                inputBuffer = new char[READ_BLOCK_SIZE];
            }


            // Each line is one task; after splitting on ';' the fields used are 0 id, 1 title, 2
            // amount, 3 date, 4 time-slot index and 8 a space-separated text whose second token
            // selects hourly repetition.
            String[] arreg = s.split("\n");

            // Content shorter than six characters counts as no tasks, so the defaults stay and no
            // alarm is rescheduled.
            if (s.length()>5)
            {
                for(cont1=0; cont1<arreg.length; cont1++)
                {
                    String[] arreg1 = arreg[cont1].split(";");

                    if(Integer.valueOf(arreg1[0]) == id_no)
                    {
                        Tit = arreg1[1];
                        if(Float.valueOf(arreg1[2])>=0)
                        {
                            // Example: amount 20 with slot 170 yields "Vence: <date> 02:05 pm $
                            // 20"; a negative amount drops the money part.
                            Content = "Vence: "+arreg1[3]+" "+values[Integer.valueOf(arreg1[4])]+" $ " + arreg1[2];
                        }
                        else
                        {
                            Content = "Vence: "+arreg1[3]+" "+values[Integer.valueOf(arreg1[4])];
                        }

                        // Ends the scan once this body finishes, because the loop increment pushes
                        // cont1 past the length, so only the first record with this id is used.
                        cont1 = arreg.length;





                        // The date splits into year, month and day in that order; the month is
                        // 1-based, hence the -1 below.
                        String[] fecha_split = arreg1[3].split("-");
                        String[] hour_split = values[Integer.valueOf(arreg1[4])].split(" ");
                        String[] hora_fin = hour_split[0].split(":");

                        // calendar holds the current moment; cal_chw's hour of -1 rolls leniently
                        // back to 23:00 of the previous day, keeping the current minutes, and
                        // serves as the cutoff for old overdue tasks.
                        Calendar calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
                        Calendar cal_chw = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());

                        cal_chw.set(Calendar.HOUR_OF_DAY, -1);
                        // cal starts as now and receives the task's date; its seconds and
                        // milliseconds stay those of the current moment, since only date, hour and
                        // minute are set.
                        Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
                        cal.set(Calendar.DATE, Integer.valueOf(fecha_split[2]));
                        cal.set(Calendar.MONTH, Integer.valueOf(fecha_split[1])-1);
                        cal.set(Calendar.YEAR, Integer.valueOf(fecha_split[0]));
                        Integer hora_ro = 0;
                        // Slots 1-12 are 00:xx am and map to hour 0; slots 13-156 run from 01:00
                        // am to 12:55 pm and keep the shown hour; slot 157 onward is 01:00-11:55
                        // pm and adds 12, so slot 170, "02:05 pm", gives 14:05.
                        if(Integer.valueOf(arreg1[4])<=12)
                        {
                            hora_ro = 0;
                            cal.set(Calendar.HOUR_OF_DAY, hora_ro);
                        }
                        else if(Integer.valueOf(arreg1[4])<=156)
                        {
                            hora_ro = Integer.valueOf(hora_fin[0]);
                            cal.set(Calendar.HOUR_OF_DAY, hora_ro);
                        }
                        else
                        {
                            hora_ro = Integer.valueOf(hora_fin[0])+12;
                            cal.set(Calendar.HOUR_OF_DAY, hora_ro);
                        }
                        cal.set(Calendar.MINUTE, Integer.valueOf(hora_fin[1]));

                        // Only a due time already reached enters this branch; a future due time is
                        // scheduled unchanged and venc_print keeps its current value.
                        if(!cal.after(calendar)) //Mayor que
                        {
                            // With a positive step every overdue firing is shown; otherwise only
                            // tasks due after the previous day's 23:00 cutoff are shown, and older
                            // ones are rescheduled without a notification.
                            if(Config_vencidas>0)
                            {
                                venc_print = 0;
                            }
                            else
                            {
                                if(cal.after(cal_chw))
                                {
                                    venc_print = 0;
                                }
                                else
                                {
                                    venc_print = -1;
                                }

                            }



                            // arreg1[8] needs at least two space-separated tokens for the check
                            // below.
                            String[] cada_texto = arreg1[8].split(" ");

                            Integer loo = 1;

                            //For de vueltas
                            while(loo>=0)
                            {
                                if(cal.after(calendar)) //Mayor que
                                {
                                    loo = -1;
                                }
                                else
                                {
                                    if(cada_texto[1].equals("1"))
                                    {
                                        // Only the hour changes; the date stays the original due
                                        // date and lenient rollover advances it.
                                        cal.set(Calendar.HOUR_OF_DAY, hora_ro+loo);
                                    }
                                    else
                                    {
                                        if(Config_vencidas>0)
                                        {
                                            cal.set(Calendar.DATE, Integer.valueOf(fecha_split[2])+(loo*Config_vencidas));
                                        }
                                        else
                                        {
                                            cal.set(Calendar.DATE, Integer.valueOf(fecha_split[2])+loo);
                                        }
                                    }
                                    loo++;
                                }
                            }
                        }




                        // Re-arms this receiver for the same task, with the task id as both the
                        // extra and the request code, which keeps alarms of different tasks apart.
                        Intent notificationIntent = new Intent(context, R_NotificationPublisher.class);

                        notificationIntent.putExtra(NOTIFICATION_ID, id_no);

                        //Proxima
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id_no, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
                        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);


                        // Before Android M a plain RTC_WAKEUP alarm is set; from M on
                        // setAlarmClock is used, with the same PendingIntent also passed as the
                        // alarm clock's show intent.
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
                        } else {
                            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(cal.getTimeInMillis(), pendingIntent), pendingIntent);
                        }


                    }
                }
            }

            inputStreamReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.iconomemoru144x144);

        // Built even when no task matched, in which case the generic title and text appear.
        NotificationCompat.Builder noti = new NotificationCompat.Builder(context)
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(Tit)
                .setContentText(Content)
                .setLargeIcon(icon)
                .setAutoCancel(true);

        Intent intentPen = new Intent(context, R_Pantalla_Main.class);
        // Tapping opens R_Pantalla_Main; the random request code keeps this PendingIntent apart
        // from those of earlier notifications.
        PendingIntent pIntent = PendingIntent.getActivity(context, SIMPLE_NOTFICATION_ID, intentPen, PendingIntent.FLAG_ONE_SHOT);
        noti.setContentIntent(pIntent);

        // Patterns alternate 500 ms wait and vibrate periods, starting with a wait, so levels 1, 2
        // and 3 give one, two and three pulses and any higher level gives four.
        if(Config_Vibr>0)
        {
            if(Config_Vibr==1)
            {
                long[] miloV = {500, 500, 500};
                noti.setVibrate(miloV);
            }
            else if (Config_Vibr==2)
            {
                long[] miloV = {500, 500, 500, 500, 500};
                noti.setVibrate(miloV);
            }
            else if (Config_Vibr==3)
            {
                long[] miloV = {500, 500, 500, 500, 500, 500, 500};
                noti.setVibrate(miloV);
            }
            else
            {
                long[] miloV = {500, 500, 500, 500, 500, 500, 500, 500, 500};
                noti.setVibrate(miloV);
            }
        }

        // Any positive value adds the system default sound; vibration set above is kept because
        // only DEFAULT_SOUND is requested.
        if(Config_sound>0)
        {
            noti.setDefaults(Notification.DEFAULT_SOUND);
        }

        // venc_print is set negative only in the old-overdue case above; otherwise the
        // notification is posted.
        if(venc_print>=0)
        {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(SIMPLE_NOTFICATION_ID, noti.build());
        }
    }

    /**
     * On Lollipop and later returns the alternate small-icon drawable, otherwise the same drawable
     * used as the large icon.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.iconomemoru144x144bl : R.drawable.iconomemoru144x144;
    }
}
