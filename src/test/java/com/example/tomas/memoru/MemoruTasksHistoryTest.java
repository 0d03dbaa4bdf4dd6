/*
 * Drives the history screen under Robolectric from seeded data to deletes. It writes three tasks
 * across two months to the history file and opens the screen from the main screen's history
 * button. It then checks the month headers and per-month totals. Finally it deletes one task
 * through its row dialog and another through its erase icon. After each delete the whole file is
 * compared exactly, so line order and trailing newlines matter.
 */
package com.example.tomas.memoru;

import static com.example.tomas.memoru.MemoruTasksFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** M14 the history screen from the main screen: months with totals; delete by the row dialog and by the erase icon. */
@RunWith(RobolectricTestRunner.class)
public class MemoruTasksHistoryTest {
    /**
     * Fixture rows in the stored history format. The seventh field, P or C, decides whether the
     * price adds to the Pago or the Cobro total of its month.
     */
    static final String AGUA = "1;Agua;10;2024-04-03;97;Hogar;P;0 0;0 0;;P;2024-04-03 08:00;N;2024-04-03 09:00;";
    static final String RENTA = "2;Renta;300;2024-05-01;145;General;C;0 0;1 3;;P;2024-05-01 12:00;N;2024-05-01 13:00;";
    static final String LUZ = "3;Luz;20;2024-05-10;97;Hogar;P;0 0;0 0;;P;2024-05-10 08:00;N;2024-05-10 09:00;";

    @Test
    public void historyByMonthWithTotalsAndBothDeletes() throws Exception {
        write("file_tasks_hist.txt", AGUA + "\n" + RENTA + "\n" + LUZ + "\n");
        Activity main = start(R_Pantalla_Main.class, new Intent());
        click(main, R.id.boton_M_historial);
        Activity hist = start(R_Pantalla_Historial.class, shadowOf(main).getNextStartedActivity());

        // Rows come out latest date first: Luz (2024-05-10), Renta (2024-05-01), Agua
        // (2024-04-03).
        assertEquals(Arrays.asList("Luz", "Renta", "Agua"), rows(hist, R.id.listView_Hist_tareas, R.id.text_Task_name));
        ListView list = (ListView) hist.findViewById(R.id.listView_Hist_tareas);
        // Row 0 opens the May group and row 2, Agua, opens the April group, so those two rows
        // carry the month header and totals.
        View may = list.getAdapter().getView(0, null, list), april = list.getAdapter().getView(2, null, list);
        assertEquals("2024-05", ((TextView) may.findViewById(R.id.text_L1_tit1)).getText().toString());
        // May adds Luz's 20 as Pago and Renta's 300 as Cobro. April holds only Agua, a Pago, so
        // its Cobro stays 0.0.
        assertEquals("Pago: $ 20.0\nCobro: $ 300.0", ((TextView) may.findViewById(R.id.text_L1_TotPrice)).getText().toString());
        assertEquals("2024-04", ((TextView) april.findViewById(R.id.text_L1_tit1)).getText().toString());
        assertEquals("Pago: $ 10.0\nCobro: $ 0.0", ((TextView) april.findViewById(R.id.text_L1_TotPrice)).getText().toString());

        clickRow(hist, R.id.listView_Hist_tareas, R.id.text_Task_name, "Renta");
        clickInDialog(R.id.boton_Hist_Borrar);
        assertEquals(AGUA + "\n" + LUZ + "\n", read("file_tasks_hist.txt"));

        // With Renta gone, row 0 is now Luz, so confirming its erase icon leaves only Agua in both
        // the file and the list.
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_Hist_erase).performClick();  // myClickHandler
        confirm();
        assertEquals(AGUA + "\n", read("file_tasks_hist.txt"));
        assertEquals(Collections.singletonList("Agua"), rows(hist, R.id.listView_Hist_tareas, R.id.text_Task_name));
    }
}
