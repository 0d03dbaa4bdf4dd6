/*
 * Static helpers, shared by the task tests, that read and write the app's private files and drive
 * activities as a user would. Robolectric records a screen started for a result but does not
 * launch it. So pending takes the queued intent, open builds the activity it names, and answer
 * hands the finished callee's result back to the caller, giving the order pending, open, user
 * steps, answer. Every interaction helper except type ends with idle, so posted work and frames
 * run before the next assertion.
 */
package com.example.tomas.memoru;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Drives Memoru's screens as the app joins them: a screen started for a result runs, and its result goes back to its caller. */
final class MemoruTasksFlow {
    /**
     * Weekday abbreviations, Sunday first; with a week number 1 to 6 they make calendar cell ids
     * such as textJue5.
     */
    static final String[] DAYS = {"Dom", "Lun", "Mar", "Mie", "Jue", "Vie", "Sab"};

    static Context ctx() { return RuntimeEnvironment.getApplication(); }

    static void write(String file, String text) throws Exception {
        try (FileOutputStream out = ctx().openFileOutput(file, Context.MODE_PRIVATE)) { out.write(text.getBytes("UTF-8")); }
    }

    /**
     * A missing file reads as "", so a test can compare content without first checking that it
     * exists.
     */
    static String read(String file) throws Exception {
        File f = new File(ctx().getFilesDir(), file);
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
    }

    static ShadowAlarmManager alarms() { return shadowOf((AlarmManager) ctx().getSystemService(Context.ALARM_SERVICE)); }

    /** Lets pending frames run too, as the time between a user's taps does. */
    static void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); }

    /**
     * Builds through create, start and resume, then idles so the first frames have run before the
     * test looks at views.
     */
    static <T extends Activity> T start(Class<T> cls, Intent i) { T a = Robolectric.buildActivity(cls, i).setup().get(); idle(); return a; }

    static Activity open(IntentForResult r) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(r.intent.getComponent().getClassName());
        return start(cls, r.intent);
    }

    /**
     * Takes the oldest intent the caller started for a result off its shadow's queue.
     */
    static IntentForResult pending(Activity caller) { return shadowOf(caller).getNextStartedActivityForResult(); }

    /** The callee has finished: hand its result code and intent to the caller. */
    static void answer(Activity caller, IntentForResult r, Activity callee) {
        // A callee that has not finished fails here rather than handing over a stale or missing
        // result.
        assertTrue(callee.isFinishing());
        // The code and intent are those the callee set before it finished, passed unchanged to the
        // caller's onActivityResult.
        shadowOf(caller).receiveResult(r.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        idle();
    }

    static void click(Activity a, int id) { a.findViewById(id).performClick(); idle(); }

    /**
     * Only sets the text; nothing runs until the next click.
     */
    static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    /** One onItemSelected per pick, from layout, as on a device (Robolectric's own setSelection also calls it at once). */
    static void select(Activity a, int id, int pos) {
        // The property is set only around this call and cleared in finally, so no other spinner is
        // affected.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try { ((Spinner) a.findViewById(id)).setSelection(pos); idle(); } finally { System.clearProperty("robolectric.useRealSpinnerSelection"); }
    }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    static void clickInDialog(int id) { ShadowDialog.getLatestDialog().findViewById(id).performClick(); idle(); }

    /**
     * Presses the positive button of the most recent AlertDialog.
     */
    static void confirm() { ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle(); }

    static TextView cell(Activity cal, String day) {
        // Scans all 7 × 6 cells and returns the first visible one whose text matches; hidden cells
        // are skipped, so a day missing from the month gives null.
        for (String d : DAYS) for (int w = 1; w <= 6; w++) {
            TextView t = (TextView) cal.findViewById(cal.getResources().getIdentifier("text" + d + w, "id", cal.getPackageName()));
            if (t.getVisibility() == View.VISIBLE && t.getText().toString().equals(day)) return t;
        }
        return null;
    }

    /**
     * The day must be visible in the shown month, because a null cell cannot be clicked.
     */
    static void clickDay(Activity cal, String day) { cell(cal, day).performClick(); idle(); }

    /** Form date label → calendar (mode "2"), years ahead, a day, OK. Returns the date shown. */
    static String pickDate(Activity form, int yearsAhead, String day) throws Exception {
        click(form, R.id.Texto_Task_FechaVen2);
        IntentForResult r = pending(form);
        Activity cal = open(r);
        // Counts years from whatever date the calendar opens on.
        for (int i = 0; i < yearsAhead; i++) click(cal, R.id.botonYearMas);
        clickDay(cal, day);
        click(cal, R.id.boton_CAL_Date_ok);
        // The form shows the returned date on the same label that opened the calendar, and that
        // text is returned.
        answer(form, r, cal);
        return text(form, R.id.Texto_Task_FechaVen2);
    }

    static void pickTime(Activity form, int hour, int minuteIndex) throws Exception {
        click(form, R.id.Texto_Task_HoraVen2);
        IntentForResult r = pending(form);
        Activity time = open(r);
        select(time, R.id.listHora, hour);
        select(time, R.id.listMin, minuteIndex);
        click(time, R.id.boton_MP_Time_ok);
        answer(form, r, time);
    }

    static void pickCateg(Activity form, String name) throws Exception {
        click(form, R.id.Texto_Task_Categoria2);
        IntentForResult r = pending(form);
        Activity categs = open(r);
        // Picking a row is all it takes: answer then asserts that the category screen has
        // finished.
        clickRow(categs, R.id.listView_CTG_Categs, R.id.text_CTG_name, name);
        answer(form, r, categs);
    }

    static List<String> rows(Activity a, int listId, int nameId) {
        ListView list = (ListView) a.findViewById(listId);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(nameId)).getText().toString());
        return names;
    }

    static void clickRow(Activity a, int listId, int nameId, String name) {
        ListView list = (ListView) a.findViewById(listId);
        // The position is found by visible name; a missing name fails the assert with that name as
        // its message.
        int pos = rows(a, listId, nameId).indexOf(name);
        assertTrue(name, pos >= 0);
        // No row view is passed; only the position reaches the list's click listener.
        list.performItemClick(null, pos, 0);
        idle();
    }

    static List<String> tasks(Activity main) { return rows(main, R.id.listView_M_tareas, R.id.text_Task_name); }

    /** Tap a task row in the main list, then an option of its dialog. */
    static void option(Activity main, String name, int optionId) {
        clickRow(main, R.id.listView_M_tareas, R.id.text_Task_name, name);
        // The option buttons live in the dialog the row click opened, reached as the latest
        // dialog.
        clickInDialog(optionId);
    }
}
