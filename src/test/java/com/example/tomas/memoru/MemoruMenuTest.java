/*
 * Robolectric tests of the menu opened from Main, the settings screen with its time picker, and
 * the about screen. Each test starts Main from the launcher intent, clicks its menu button and
 * builds the next screen from the intent Main actually started, so that screen sees the same
 * extras. opened reduces a started intent to its class name, or to action, data and categories for
 * implicit intents, so one table can check every entry. The settings test follows the chosen hour
 * through Mem_config.txt and the new-task form into a reminder notification.
 */
package com.example.tomas.memoru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Calendar;

/** M12 menu, M11 settings (with R_Pantalla_Time mode "3") and M13 about. */
@RunWith(RobolectricTestRunner.class)
public class MemoruMenuTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity startMain() {
        return Robolectric.buildActivity(R_Pantalla_Main.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
    }

    private Intent menuIntent() {
        Activity main = startMain();
        main.findViewById(R.id.boton_M_Menu).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Opens a fresh menu, taps one entry; returns the menu. */
    private Activity tap(Intent toMenu, int id) {
        // Builds a new menu for every tap, since most entries finish the menu they run in.
        Activity menu = Robolectric.buildActivity(R_Pantalla_Menu.class, toMenu).setup().get();
        menu.findViewById(id).performClick();
        return menu;
    }

    private static String opened(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Explicit intents compare by class name. Implicit ones compare as a string such as
        // "android.intent.action.MAIN null {android.intent.category.HOME}".
        return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getDataString() + " " + i.getCategories();
    }

    @Test
    public void eachMenuEntryOpensItsScreenOrDoesItsAction() {
        Intent toMenu = menuIntent();
        Object[][] entries = {
                {R.id.tabla_Historial, R_Pantalla_Historial.class.getName()},
                {R.id.button_NewTareas, R_Pantalla_Actividad.class.getName()},
                {R.id.tabla_about, R_Pantalla_acercade.class.getName()},
                {R.id.button_Backup, R_Pantalla_Backup.class.getName()},
                {R.id.tabla_config, R_Pantalla_Config.class.getName()},
                {R.id.tabla_salir, "android.intent.action.MAIN null {android.intent.category.HOME}"}};
        // Each entry must start its target and finish the menu; salir goes to the home screen.
        for (Object[] e : entries) {
            Activity menu = tap(toMenu, (Integer) e[0]);
            assertEquals(e[1], opened(menu));
            assertTrue(menu.isFinishing());
        }
        Activity menu = tap(toMenu, R.id.button_NewTareas);
        Intent form = shadowOf(menu).getNextStartedActivity();
        assertEquals("1", form.getStringExtra("trans"));
        assertEquals("-1", form.getStringExtra("id_lista"));
        // The second backup entry also sets result code 4 before it finishes.
        menu = tap(toMenu, R.id.tabla_Backup);
        assertEquals(R_Pantalla_Backup.class.getName(), opened(menu));
        assertEquals(4, shadowOf(menu).getResultCode()); // Main reloads on 4
        // Return finishes with result 0, not 4, so Main has nothing to reload.
        menu = tap(toMenu, R.id.tabla_Return);
        assertTrue(menu.isFinishing());
        assertEquals(0, shadowOf(menu).getResultCode());

        // An outside link leaves the menu open.
        menu = tap(toMenu, R.id.button_fb);
        assertEquals("android.intent.action.VIEW https://www.facebook.com/ExamplePage/ null", opened(menu));
        assertFalse(menu.isFinishing());
        // An unfinished entry only shows a toast and starts nothing.
        menu = tap(toMenu, R.id.tabla_Graficos);
        assertEquals("Estará disponible en siguientes versiones.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void settingsPickHourThroughTimeScreenSaveAndReachTheReminder() throws Exception {
        Intent toConfig = shadowOf(tap(menuIntent(), R.id.tabla_config)).getNextStartedActivity();
        Activity config = Robolectric.buildActivity(R_Pantalla_Config.class, toConfig).setup().get();
        // First run: the screen shows what Mem_config.txt holds ("97 1 1 1").
        assertTrue(((RadioButton) config.findViewById(R.id.radioButtonV1)).isChecked());
        assertTrue(((RadioButton) config.findViewById(R.id.radioButtonS1)).isChecked());
        assertEquals(1, ((Spinner) config.findViewById(R.id.spinner_Conf_Vencidas)).getSelectedItemPosition());

        config.findViewById(R.id.text_conf_HoraDefault).performClick();
        Intent toTime = shadowOf(config).getNextStartedActivity();
        assertEquals("3", toTime.getStringExtra("trans"));
        Activity time = Robolectric.buildActivity(R_Pantalla_Time.class, toTime).setup().get();
        ((Spinner) time.findViewById(R.id.listHora)).setSelection(13);
        ((Spinner) time.findViewById(R.id.listMin)).setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        time.findViewById(R.id.boton_MP_Time_ok).performClick();
        // Mode "3" answers with result code 3, which Config receives as the answer to its own
        // request.
        assertEquals(3, shadowOf(time).getResultCode());
        shadowOf(config).receiveResult(toTime, 3, shadowOf(time).getResultIntent());
        assertEquals("01:30 pm", ((TextView) config.findViewById(R.id.text_conf_HoraDefault)).getText().toString());

        config.findViewById(R.id.radioButtonV2).performClick();
        config.findViewById(R.id.radioButtonS0).performClick();
        ((Spinner) config.findViewById(R.id.spinner_Conf_Vencidas)).setSelection(3);
        config.findViewById(R.id.botonConfguardar).performClick();
        assertTrue(config.isFinishing());
        // Saved as "<slot> <V> <S> <spinner>". Slot 163 is 13:30, and V2, S0 and spinner position
        // 3 are saved as 2, 0 and 3.
        assertEquals("163 2 0 3", new String(Files.readAllBytes(new File(app.getFilesDir(), "Mem_config.txt").toPath())));

        // The new task form starts at the default hour; the reminder vibrates twice, silently.
        Activity form = Robolectric.buildActivity(R_Pantalla_Actividad.class, new Intent().putExtra("trans", "1").putExtra("id_lista", "-1")).setup().get();
        assertEquals("01:30 pm", ((TextView) form.findViewById(R.id.Texto_Task_HoraVen2)).getText().toString());
        // A task due tomorrow at 13:30 with slot 163 is written, so the publisher has a task to
        // remind of.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        String d = String.format("%tY-%<tm-%<td", c);
        try (FileOutputStream out = app.openFileOutput("file_tasks.txt", Context.MODE_PRIVATE)) {
            out.write(("1;Luz;-1;" + d + ";163;General;-;0 0;0 0;;P;" + d + " 13:30;N;" + d + " 10:00;\n").getBytes("UTF-8"));
        }
        new R_NotificationPublisher().onReceive(app, new Intent(app, R_NotificationPublisher.class).putExtra("notification-id", 1));
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // A vibrate pattern alternates off and on durations, starting with off, so five entries
        // hold two vibrations. DEFAULT_SOUND is unset because S0 was saved.
        assertEquals(5, n.vibrate.length);
        assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);
    }

    @Test
    public void aboutShowsVersionLogoAndOpensWebsite() {
        Intent toAbout = shadowOf(tap(menuIntent(), R.id.button_About)).getNextStartedActivity();
        Activity about = Robolectric.buildActivity(R_Pantalla_acercade.class, toAbout).setup().get();
        assertEquals("Versión: 1.4.1", ((TextView) about.findViewById(R.id.TextoVersion)).getText().toString());
        ImageView logo = (ImageView) about.findViewById(R.id.logomvnd);
        assertTrue(logo.getDrawable() != null);
        // The logo's height is set to half the screen width.
        assertEquals(about.getResources().getDisplayMetrics().widthPixels / 2, logo.getLayoutParams().height);
        about.findViewById(R.id.TextoContacto).performClick();
        assertEquals("android.intent.action.VIEW http://www.appsite.example/memoruz null", opened(about));
        about.findViewById(R.id.botonADclose).performClick();
        assertTrue(about.isFinishing());
    }
}
