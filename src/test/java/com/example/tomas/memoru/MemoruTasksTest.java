/*
 * Exercises the task list's add, edit, delete and complete flows under Robolectric. Each test
 * seeds file_tasks.txt, and sometimes the categories or history file, then starts the main screen
 * and acts through its row dialog or through the task form it opens for a result. The form's
 * result is fed back to the main screen with answer(...). The test then checks the rewritten file,
 * the scheduled alarms and the visible rows. Completing a task copies it to file_tasks_hist.txt,
 * and a repeating task is written again with its next due date.
 */
package com.example.tomas.memoru;

import static com.example.tomas.memoru.MemoruTasksFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

/** M2 add, M3 edit, M4 delete, M5 complete, through the main list, its row dialog and the task form. */
@RunWith(RobolectricTestRunner.class)
public class MemoruTasksTest {
    static final String RENTA = "1;Renta;300;2020-01-15;145;General;C;0 0;1 3;;P;2020-01-15 12:00;N;2020-01-01 10:00;";
    static final String LUZ = "2;Luz;20;2020-02-10;97;Hogar;P;0 0;0 0;;P;2020-02-10 08:00;N;2020-01-01 10:00;";

    /**
     * The task file must exist before the screen starts, because the list is built from it on
     * start.
     */
    private Activity mainWith(String tasks) throws Exception {
        write("file_tasks.txt", tasks);
        return start(R_Pantalla_Main.class, new Intent());
    }

    @Test
    public void addTaskWithDateHourCategoryAndRefuseMissingFields() throws Exception {
        // Categories are stored dash-separated. Hogar must be among them so pickCateg can choose
        // it later.
        write("Record_Categs.txt", "General-Hogar-Salud-");
        Activity main = start(R_Pantalla_Main.class, new Intent());
        click(main, R.id.boton_M_Add);
        IntentForResult toForm = pending(main);
        Activity form = open(toForm);

        // Saving an empty form must list every missing field in one toast, keep the form open and
        // write nothing to the task file.
        click(form, R.id.boton_Task_Guardar);
        String refusal = ShadowToast.getTextOfLatestToast();
        assertTrue(refusal, refusal.contains("- El Nombre no puede estar vacío.") && refusal.contains("- Debe seleccionar una fecha"));
        assertFalse(form.isFinishing());
        assertEquals("", read("file_tasks.txt"));

        type(form, R.id.campo_Task_Nombre, "Luz & agua");   // S2: '&' would split the list rows
        click(form, R.id.radio_Task_ButtonPago);
        type(form, R.id.campo_Task_Valor, "45.5");
        String date = pickDate(form, 1, "15");
        pickTime(form, 13, 6);                              // 1:30 pm = slot 163
        pickCateg(form, "Hogar");
        assertEquals("01:30 pm", text(form, R.id.Texto_Task_HoraVen2));
        click(form, R.id.boton_Task_Guardar);
        // Returns the form's result to the main screen, which only then writes the task line and
        // schedules its alarm.
        answer(main, toForm, form);

        String line = read("file_tasks.txt");
        // The '&' is stored as a space, so "Luz & agua" becomes "Luz   agua" with three spaces.
        // The line is checked only up to the field that depends on the current time.
        assertTrue(line, line.startsWith("1;Luz   agua;45.5;" + date + ";163;Hogar;P;0 0;0 0;;P;" + date + " 13:30;N;"));
        // The scheduled alarm must fall within one second of 13:30 on the picked date, parsed in
        // the default time zone.
        long due = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date + " 13:30").getTime();
        assertTrue(Math.abs(alarms().getNextScheduledAlarm().getTriggerAtMs() - due) < 1000);
        assertEquals(Collections.singletonList("Luz   agua"), tasks(main));
    }

    @Test
    public void editTaskFromRowDialogKeepsChosenRepeat() throws Exception {
        Activity main = mainWith(RENTA + "\n" + LUZ + "\n");
        option(main, "Luz", R.id.boton_Task_Edit);
        IntentForResult toForm = pending(main);
        // The form is told which task to edit by its id, here Luz's 2.
        assertEquals("2", toForm.intent.getStringExtra("trans"));
        Activity form = open(toForm);
        assertEquals("Luz", text(form, R.id.campo_Task_Nombre));
        type(form, R.id.campo_Task_Nombre, "Luz y gas");
        select(form, R.id.spinner_Task_Repetir, 3);          // S6: a non-repeating task now repeats monthly
        assertEquals("1", text(form, R.id.campo_Task_Repetir));
        click(form, R.id.boton_Task_Guardar);
        answer(main, toForm, form);

        String[] lines = read("file_tasks.txt").split("\n");
        // The task that was not edited must be written back byte for byte.
        assertEquals(RENTA, lines[0]);
        // Only the name and the repeat column change. The repeat column now holds "1 3", the same
        // value Renta carries.
        assertTrue(lines[1], lines[1].startsWith("2;Luz y gas;20;2020-02-10;97;Hogar;P;0 0;1 3;;P;2020-02-10 08:00;N;"));
        assertEquals(Arrays.asList("Renta", "Luz y gas"), tasks(main));
    }

    @Test
    public void deleteRemovesTaskAndItsAlarmEvenAfterCompletingARepeat() throws Exception {
        Activity main = mainWith(RENTA + "\n" + LUZ + "\n");
        // Schedules an alarm built the same way as the one for task id 2, with request code 2.
        // Deleting Luz must cancel it so that no alarm remains.
        PendingIntent luzAlarm = PendingIntent.getBroadcast(main, 2, new Intent(main, R_NotificationPublisher.class), PendingIntent.FLAG_ONE_SHOT);
        ((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3600000, luzAlarm);

        option(main, "Renta", R.id.boton_Task_Completada);   // S3: its next occurrence must not come back on the next delete
        option(main, "Luz", R.id.boton_Task_Borrar);

        String[] lines = read("file_tasks.txt").split("\n");
        // Exactly one line remains, the rescheduled Renta. The delete must neither keep Luz nor
        // duplicate Renta.
        assertEquals(1, lines.length);
        assertTrue(lines[0].startsWith("1;Renta;"));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals(Collections.singletonList("Renta"), tasks(main));
    }

    @Test
    public void completeWritesHistoryWithNewIdAndNextOccurrence() throws Exception {
        // Ten history rows with ids 1 to 10, dated 2019-01-01 to 2019-01-10, so new history rows
        // must take ids from 11 on.
        StringBuilder hist = new StringBuilder();
        for (int i = 1; i <= 10; i++)
            hist.append(String.format("%d;Old;5;2019-01-%02d;97;General;P;0 0;0 0;;P;2019-01-%02d 08:00;N;2019-01-%02d 09:00;\n", i, i, i, i));
        write("file_tasks_hist.txt", hist.toString());
        Activity main = mainWith(RENTA + "\n" + LUZ + "\n");

        option(main, "Renta", R.id.boton_Task_Completada);
        // Expected next due date: start at Renta's 2020-01-15 12:00 and step forward one month
        // until it is after now. For example, on 2024-03-20 this lands on 2024-04-15.
        Calendar next = Calendar.getInstance();
        next.set(2020, Calendar.JANUARY, 15, 12, 0);
        while (!next.after(Calendar.getInstance())) next.add(Calendar.MONTH, 1);
        String d = new SimpleDateFormat("yyyy-MM-dd").format(next.getTime());
        String[] tasks = read("file_tasks.txt").split("\n");
        // The rescheduled Renta is written after Luz. It keeps its id 1, price, hour slot,
        // category and repeat column, and only the dates move.
        assertTrue(tasks[1], tasks[1].startsWith("1;Renta;300;" + d + ";145;General;C;0 0;1 3;;P;" + d + " 12:00;N;"));

        option(main, "Luz", R.id.boton_Task_Completada);      // not repeating: only moves to history
        // Luz does not repeat, so only Renta is left in the task file.
        assertEquals(1, read("file_tasks.txt").split("\n").length);
        assertEquals(Collections.singletonList("Renta"), tasks(main));
        String[] h = read("file_tasks_hist.txt").split("\n");
        // Ten seeded rows plus the two completed tasks.
        assertEquals(12, h.length);
        assertTrue(h[10], h[10].startsWith("11;Renta;300;2020-01-15;145;General;C;0 0;1 3;;P;2020-01-15 12:00;N;"));  // S5: ids 1..10 taken
        // Luz's history copy follows Renta's and takes id 12.
        assertTrue(h[11], h[11].startsWith("12;Luz;20;2020-02-10;"));
    }

    @Test
    public void newTaskFromMenuForwardsTheFormResultToTheList() throws Exception {
        Activity main = start(R_Pantalla_Main.class, new Intent());
        click(main, R.id.boton_M_Menu);
        Activity menu = open(pending(main));
        click(menu, R.id.button_NewTareas);
        Intent toForm = shadowOf(menu).getNextStartedActivity();  // S18: the menu finishes, so the form must answer Main
        assertEquals(R_Pantalla_Actividad.class.getName(), toForm.getComponent().getClassName());
        // FLAG_ACTIVITY_FORWARD_RESULT sends the form's result to the main screen that opened the
        // menu for a result, since the menu itself finishes.
        assertTrue((toForm.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(menu.isFinishing());
    }
}
