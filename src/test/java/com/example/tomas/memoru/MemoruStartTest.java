/*
 * Checks the first screen: the manifest's launcher activity either shows the empty state and
 * writes the default config when no task file exists, or lists the stored tasks, each row carrying
 * its group header, name and category.
 */
package com.example.tomas.memoru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Calendar;

/** M1: the launcher of the Memoru manifest starts and lists file_tasks.txt (or the empty state). */
@RunWith(RobolectricTestRunner.class)
public class MemoruStartTest {

    private Activity start() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The launch activity is taken from the manifest through the launch intent rather than
        // named, so the instanceof check below proves which class the launcher opens.
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        return Robolectric.buildActivity(cls, launch).setup().get();
    }

    @Test
    public void noTasksShowsEmptyStateAndWritesConfig() throws Exception {
        Activity main = start();
        assertTrue(main instanceof R_Pantalla_Main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.marco_msg_empty).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.LayM_Config).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.marco_lista_tareas).getVisibility());
        assertTrue(main.findViewById(R.id.adView1) instanceof com.google.android.gms.ads.AdView); // the banner's place, empty
        // The first start with no config writes "97 1 1 1", the default that MemoruRemindTest also
        // relies on.
        assertEquals("97 1 1 1", new String(Files.readAllBytes(new File(main.getFilesDir(), "Mem_config.txt").toPath())));
    }

    @Test
    public void listsOverdueAndThisMonthTasksUnderTheirGroups() throws Exception {
        Calendar c = Calendar.getInstance();
        // The last day of the current month (2024-02-29 if run in February 2024), so task 2 stays
        // in the "this month" group whatever day the test runs.
        String last = String.format("%tY-%<tm-%02d", c, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Task 1's due date in 2020 is always past, which puts it under "Vencidas".
        String tasks = "1;Pagar luz;45.5;2020-01-15;97;Hogar;P;1 2;0 0;;P;2020-01-14 08:00;N;2020-01-01 10:00;\n"
                + "2;Cobrar renta;300;" + last + ";288;General;C;0 0;1 3;;P;" + last + " 23:55;N;2020-01-01 10:00;\n";
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("file_tasks.txt", Context.MODE_PRIVATE)) {
            out.write(tasks.getBytes("UTF-8"));
        }
        Activity main = start();
        assertEquals(View.VISIBLE, main.findViewById(R.id.marco_lista_tareas).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.marco_msg_empty).getVisibility());
        ListView list = (ListView) main.findViewById(R.id.listView_M_tareas);
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        // Each row holds its own header text in text_L1_tit1, so the group is read from the row
        // itself.
        String[][] expected = {{"Vencidas", "Pagar luz", "Hogar"}, {"Este mes", "Cobrar renta", "General"}};
        for (int i = 0; i < 2; i++) {
            View row = adapter.getView(i, null, list);
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.text_L1_tit1)).getText().toString());
            assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.text_Task_name)).getText().toString());
            assertEquals(expected[i][2], ((TextView) row.findViewById(R.id.text_Task_Categ)).getText().toString());
        }
        // Task 2 has type "C" and value 300, and its row's total reads "Cobro: $ 300".
        assertTrue(((TextView) adapter.getView(1, null, list).findViewById(R.id.text_L1_TotPrice)).getText().toString().contains("Cobro: $ 300"));
    }
}
