/*
 * Checks the calendar screen, opened for a result with "trans" as its mode and "listafechas1" as
 * its starting date. Day cells are found by visible text through MemoruTasksFlow.cell. Mode "2"
 * returns one date with result code 2, or an empty "result" on Back. Mode "1" toggles several
 * dates, refuses past ones with a toast and returns them with result code 1.
 */
package com.example.tomas.memoru;

import static com.example.tomas.memoru.MemoruTasksFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** M8 the calendar: months and years, mode "2" (one date, as the task form opens it) and mode "1" (several dates). */
@RunWith(RobolectricTestRunner.class)
public class MemoruTasksCalendarTest {

    private Activity calendar(String mode, String date) {
        return start(R_Pantalla_Calendario.class, new Intent(ctx(), R_Pantalla_Calendario.class)
                .putExtra("trans", mode).putExtra("listafechas1", date));
    }

    /**
     * The colour of a plain ColorDrawable background; any other background, or none, reads as 0.
     */
    private static int background(View v) {
        return v.getBackground() instanceof ColorDrawable ? ((ColorDrawable) v.getBackground()).getColor() : 0;
    }

    @Test
    public void browseMonthsAndYearsAndPickOneDate() {
        Activity cal = calendar("2", "2025-03-10");
        assertEquals("2025-03-10", text(cal, R.id.TextoDate));
        assertEquals("1", text(cal, R.id.textSab1));          // 1 March 2025 is a Saturday
        click(cal, R.id.botonYearMenos);
        assertEquals("1", text(cal, R.id.textVie1));          // 1 March 2024 is a Friday
        select(cal, R.id.spinnerMes, 1);
        assertEquals("1", text(cal, R.id.textJue1));          // 1 February 2024 is a Thursday
        // 2024 is a leap year, so February ends on Thursday the 29th in week 5 and there is no
        // visible cell "30".
        assertEquals("29", text(cal, R.id.textJue5));
        assertNull(cell(cal, "30"));
        clickDay(cal, "29");
        click(cal, R.id.boton_CAL_Date_ok);
        assertEquals(2, shadowOf(cal).getResultCode());
        // Mode "2" answers with result code 2 and the chosen day as yyyy-MM-dd.
        assertEquals("2024-02-29", shadowOf(cal).getResultIntent().getStringExtra("result"));

        Activity again = calendar("2", "2024-02-29");
        again.onBackPressed();                                // S7: Back closes the picker with no date
        assertTrue(again.isFinishing());
        // Back still sets a result intent, with "result" set to the empty string.
        assertEquals("", shadowOf(again).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void severalDatesModeTogglesFutureDatesOnly() {
        // No starting date is given, so the calendar opens on the current month; the expected
        // result relies on this.
        Activity cal = calendar("1", null);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String ym = new SimpleDateFormat("-MM-").format(new Date());
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // One year ahead, so days 5 and 7 of this month are in the future and can be chosen.
        click(cal, R.id.botonYearMas);
        clickDay(cal, "5");
        clickDay(cal, "7");
        clickDay(cal, "5");                                   // a second click removes it
        assertEquals(0xFF52C92E, background(cell(cal, "7")));  // the chosen days are highlighted
        assertEquals(0x00FFFFFF, background(cell(cal, "5")));
        click(cal, R.id.botonYearMenos);
        // Two years back lands on the year before this one, where every day is past, so the click
        // on day 5 is refused.
        click(cal, R.id.botonYearMenos);
        clickDay(cal, "5");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No pueden programarse reservas en fechas anteriores a hoy."));
        click(cal, R.id.boton_CAL_Date_ok);
        assertEquals(1, shadowOf(cal).getResultCode());
        // The result begins with today's date, which was never clicked, followed by day 07 one
        // year ahead in the current month; day 05 was toggled off. Every date ends in ';'.
        assertEquals(today + ";" + (year + 1) + ym + "07;", shadowOf(cal).getResultIntent().getStringExtra("result"));
    }
}
