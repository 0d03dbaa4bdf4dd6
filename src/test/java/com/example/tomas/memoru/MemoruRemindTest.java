/*
 * Checks that a task's reminder alarm, when fired, posts a notification built from the stored task
 * and config and arms that task's next alarm, and that completing a repeating task restarts the
 * service that re-arms every reminder. Each test seeds state in one of two ways: by driving the
 * main screen and the task form, or by writing Mem_config.txt and file_tasks.txt straight into the
 * app's private files. It then reads the shadow AlarmManager and NotificationManager. The fire
 * helper stands in for the system delivering an alarm, so a test can follow the chain alarm,
 * receiver, notification, next alarm.
 */
package com.example.tomas.memoru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** M9 reminder (alarm → publisher → notification → next alarm) and M10 re-arm of every task. */
@RunWith(RobolectricTestRunner.class)
public class MemoruRemindTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * getNextScheduledAlarm takes the earliest alarm off this shadow's list, so each call in a
     * test consumes one alarm and a later call sees only what is left.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /**
     * MODE_PRIVATE replaces the whole file, so a test fixes the config or task list exactly before
     * any screen or receiver reads it.
     */
    private void write(String file, String text) throws Exception {
        try (FileOutputStream out = app.openFileOutput(file, Context.MODE_PRIVATE)) { out.write(text.getBytes("UTF-8")); }
    }

    /**
     * Uses the launcher intent so the main screen starts as the launcher would start it; setup
     * runs it through create, start and resume.
     */
    private Activity startMain() {
        return Robolectric.buildActivity(R_Pantalla_Main.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
    }

    /** Fires an alarm the way AlarmManager would: its broadcast reaches the receiver it names, and its one-shot PendingIntent is used up. */
    private Class<?> fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        // The one-shot PendingIntent kept the broadcast intent, and its component names the
        // receiver the alarm was armed for.
        Intent sent = shadowOf(alarm.operation).getSavedIntent();
        // The receiver is built by reflection and called directly with the application context, so
        // whichever class the code chose is the one that runs.
        Class<?> receiver = Class.forName(sent.getComponent().getClassName());
        ((BroadcastReceiver) receiver.newInstance()).onReceive(app, sent);
        // Cancelling afterwards uses up the PendingIntent as a delivered one-shot alarm would, so
        // code that later looks it up or cancels it finds it spent.
        alarm.operation.cancel();
        return receiver;
    }

    /**
     * Keeps the current seconds and milliseconds: at(1, 8) called at 14:23:17 gives tomorrow
     * 08:00:17, which is why times are compared through minute().
     */
    private static Calendar at(int daysFromToday, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysFromToday);
        c.set(Calendar.HOUR_OF_DAY, hour); c.set(Calendar.MINUTE, 0);
        return c;
    }

    /**
     * Gives yyyy-MM-dd, the form the calendar returns in its "result" extra and the task file
     * stores.
     */
    private static String day(Calendar c) { return String.format("%tY-%<tm-%<td", c); }

    /**
     * Whole minutes since the epoch, so 08:00:17 and 08:00:00 compare equal.
     */
    private static long minute(long ms) { return ms / 60000; }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void savedTaskAlarmPostsNotificationAndArmsTheNext() throws Exception {
        Activity main = startMain(); // first run writes Mem_config.txt "97 1 1 1"
        main.findViewById(R.id.boton_M_Add).performClick();
        Intent toForm = shadowOf(main).getNextStartedActivity();
        Activity form = Robolectric.buildActivity(R_Pantalla_Actividad.class, toForm).setup().get();
        ((EditText) form.findViewById(R.id.campo_Task_Nombre)).setText("Pagar luz");
        form.findViewById(R.id.radio_Task_ButtonPago).performClick();
        ((EditText) form.findViewById(R.id.campo_Task_Valor)).setText("45.5");
        form.findViewById(R.id.Texto_Task_FechaVen2).performClick();
        Calendar due = at(1, 8); // tomorrow 08:00 am, the default hour
        // Stands in for the calendar answering in its one-date mode: result code 2 with the chosen
        // day in "result".
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), 2, new Intent().putExtra("result", day(due)));
        form.findViewById(R.id.boton_Task_Guardar).performClick();

        // Saving armed this alarm; the task is due tomorrow at 08:00, so it triggers at the due
        // minute.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(minute(due.getTimeInMillis()), minute(alarm.triggerAtTime));
        // The first task saved into an empty list carries id 1, and the alarm passes it as
        // "notification-id".
        assertEquals(1, shadowOf(alarm.operation).getSavedIntent().getIntExtra("notification-id", 0));
        assertEquals(R_NotificationPublisher8_0.class, fire(alarm)); // SDK 35: the 8.0 receiver

        Notification n = notifications().get(0);
        assertEquals("Pagar luz", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The text is "Vence: ", the due date, the time with am or pm, then "$ " and the task's
        // value.
        assertEquals("Vence: " + day(due) + " 08:00 am $ 45.5", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(3, n.vibrate.length); // one pulse
        assertTrue((n.defaults & Notification.DEFAULT_SOUND) != 0);
        assertEquals(R_Pantalla_Main.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // Firing armed a follow-up alarm that names R_NotificationPublisher rather than the 8.0
        // receiver that just ran.
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        assertEquals(R_NotificationPublisher.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(minute(due.getTimeInMillis()), minute(next.triggerAtTime)); // not yet due: at the due time
        // After two polls nothing is left, so the save armed one alarm and firing it armed exactly
        // one more.
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void overdueTaskReArmsHourlyOrEveryOverdueDays() throws Exception {
        // Due four days ago at 08:00, so both tasks below are overdue when the receiver runs.
        String d = day(at(-4, 8));
        write("Mem_config.txt", "97 0 0 3"); // no vibration, no sound, overdue notice every 3 days
        // The two rows differ only in the pair after the first "0 0" (1 2 against 1 1), and the
        // asserts below show the first re-arms every overdue-days period while the second re-arms
        // hourly.
        write("file_tasks.txt", "1;Diario;-1;" + d + ";97;General;-;0 0;1 2;;P;" + d + " 08:00;N;" + d + " 08:00;\n"
                + "2;Cada hora;-1;" + d + ";97;General;-;0 0;1 1;;P;" + d + " 08:00;N;" + d + " 08:00;\n");
        // now and after bracket both receiver calls, so the hourly trigger can be bounded without
        // a fixed clock.
        long now = System.currentTimeMillis();
        for (int id = 1; id <= 2; id++) {
            // Calls the receiver just as an alarm would deliver it: a new instance, with only the
            // task id in the intent.
            new R_NotificationPublisher().onReceive(app, new Intent(app, R_NotificationPublisher.class).putExtra("notification-id", id));
        }
        long after = System.currentTimeMillis();
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
        assertEquals(2, set.size());
        long daily = set.get(0).triggerAtTime, hourly = set.get(1).triggerAtTime;
        // The order of the two scheduled alarms is not assumed; they are swapped when the first
        // one carries task 2.
        if (shadowOf(set.get(0).operation).getSavedIntent().getIntExtra("notification-id", 0) == 2) { long t = daily; daily = hourly; hourly = t; }
        // Trace: due is today−4 at 08:00; one step of 3 days gives today−1, still past; a second
        // step gives today+2, the first time not yet passed.
        assertEquals(minute(at(2, 8).getTimeInMillis()), minute(daily)); // due + 2 x 3 days
        assertTrue(hourly > now && hourly <= after + 3600000L); // the first whole hour after the receiver ran
        Calendar h = Calendar.getInstance(); h.setTimeInMillis(hourly);
        // The hourly trigger falls on a whole hour, minute 0.
        assertEquals(0, h.get(Calendar.MINUTE));

        Notification n = notifications().get(0);
        // The value field is -1 here, and the text ends after the time with no "$" part.
        assertEquals("Vence: " + d + " 08:00 am", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Config "97 0 0 3" turns vibration and sound off: no pattern and no DEFAULT_SOUND bit.
        assertNull(n.vibrate);
        assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);
    }

    @Test
    public void overdueNoticeOffHidesOldTaskButStillReArms() throws Exception {
        String d = day(at(-4, 8));
        // The last number is 0 here, against 3 in the test above.
        write("Mem_config.txt", "97 1 1 0");
        write("file_tasks.txt", "1;Diario;-1;" + d + ";97;General;-;0 0;0 0;;P;" + d + " 08:00;N;" + d + " 08:00;\n");
        new R_NotificationPublisher().onReceive(app, new Intent(app, R_NotificationPublisher.class).putExtra("notification-id", 1));
        // With that setting the four-day-old task posts nothing.
        assertTrue(notifications().isEmpty());
        Calendar next = at(0, 8);
        // The expected re-arm is 08:00 today if that is still ahead, else 08:00 tomorrow; run at
        // 07:30 it is today, run at 09:00 it is tomorrow.
        if (!next.after(Calendar.getInstance())) next.add(Calendar.DATE, 1);
        assertEquals(minute(next.getTimeInMillis()), minute(alarms.getNextScheduledAlarm().triggerAtTime));
    }

    @Test
    public void completingRepeatingTaskStartsReArmOfAllReminders() throws Exception {
        String d = day(at(-1, 8));
        // A single task, Renta, valued 300 with type "C", due yesterday at 08:00.
        write("file_tasks.txt", "1;Renta;300;" + d + ";97;General;C;0 0;1 2;;P;" + d + " 08:00;N;" + d + " 08:00;\n");
        // Running the service once arms the reminder of every stored task, here one.
        Robolectric.buildService(R_Activate_generador.class).create().startCommand(0, 1);
        fire(alarms.getNextScheduledAlarm()); // its first reminder has fired and armed the next
        // The fired alarm was polled off the list, so the one left is the follow-up it armed.
        assertEquals(1, alarms.getScheduledAlarms().size());

        Activity main = startMain();
        ListView list = (ListView) main.findViewById(R.id.listView_M_tareas);
        // Tapping the first row opens the task's option dialog; its "completed" button is pressed
        // next.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).findViewById(R.id.boton_Task_Completada).performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty()); // the 8.0-targeted alarm was cancelled too

        // Completing the task started R_Activate_generador again, and the test runs it with the
        // very intent it was sent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(R_Activate_generador.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(R_Activate_generador.class, started).create().startCommand(0, 2);
        Calendar next = at(0, 8);
        // Same rule as above: the next 08:00 still ahead of now.
        if (!next.after(Calendar.getInstance())) next.add(Calendar.DATE, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(minute(next.getTimeInMillis()), minute(alarm.triggerAtTime));
        assertEquals(R_NotificationPublisher8_0.class, fire(alarm));
        List<String> shown = new ArrayList<>();
        // Collects "title / text" for every posted notification, so a failing assert prints all of
        // them.
        for (Notification n : notifications()) shown.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        // After completion the reminder shows the next 08:00 date instead of yesterday's due date.
        assertTrue(shown.toString(), shown.contains("Renta / Vence: " + day(next) + " 08:00 am $ 300"));
        // Firing again armed the follow-up at that same minute, as in the first test.
        assertEquals(minute(next.getTimeInMillis()), minute(alarms.getNextScheduledAlarm().triggerAtTime));
    }
}
