/*
 * Checks the category filter on the main list and category editing from the task form. The tests
 * seed file_tasks.txt and Record_Categs.txt, whose names are each followed by '-', and drive the
 * screens through the MemoruTasksFlow helpers. After each step they assert both what the screen
 * shows and what the file holds.
 */
package com.example.tomas.memoru;

import static com.example.tomas.memoru.MemoruTasksFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

/** M6 filter the list by categories; M7 add, rename and delete categories from the task form. */
@RunWith(RobolectricTestRunner.class)
public class MemoruTasksCategsTest {

    @Test
    public void filterByCategoriesThenDeleteEveryMatchingTask() throws Exception {
        // Three tasks, each in a different category, all due in January 2020.
        write("file_tasks.txt", "1;Pagar luz;45;2020-01-15;97;Hogar;P;0 0;0 0;;P;2020-01-15 08:00;N;2020-01-01 10:00;\n"
                + "2;Consulta;80;2020-01-20;97;Salud;P;0 0;0 0;;P;2020-01-20 08:00;N;2020-01-01 10:00;\n"
                + "3;Seguro;150;2020-01-25;97;Auto;P;0 0;0 0;;P;2020-01-25 08:00;N;2020-01-01 10:00;\n");
        write("Record_Categs.txt", "General-Auto-Hogar-Salud-");
        Activity main = start(R_Pantalla_Main.class, new Intent());
        // Adds a fourth task, Placas in Auto, through the form, so the filter below must also
        // cover a task created in this run.
        click(main, R.id.boton_M_Add);
        IntentForResult toForm = pending(main);
        Activity form = open(toForm);
        type(form, R.id.campo_Task_Nombre, "Placas");
        click(form, R.id.radio_Task_ButtonOtro);
        pickDate(form, 1, "15");
        // Hour position 8 and minute position 0 on the time screen's spinners.
        pickTime(form, 8, 0);
        pickCateg(form, "Auto");
        click(form, R.id.boton_Task_Guardar);
        // The form has finished after saving, and its result goes back to the main screen, which
        // then lists the new task.
        answer(main, toForm, form);
        // With no filter every task shows, in file order, with the new one last.
        assertEquals("Mostrando Todas", text(main, R.id.text_Task_filtCategsDetalle));
        assertEquals(Arrays.asList("Pagar luz", "Consulta", "Seguro", "Placas"), tasks(main));

        click(main, R.id.button_Task_filtCategs);
        IntentForResult toFilter = pending(main);
        Activity filter = open(toFilter);
        ListView lv = (ListView) filter.findViewById(R.id.lv);
        // Auto is at position 0 of the filter list, so positions 1 and 2 below are Hogar and
        // Salud.
        assertEquals("Auto", lv.getItemAtPosition(0));
        lv.performItemClick(null, 1, 0);                     // Hogar
        lv.performItemClick(null, 2, 0);                     // Salud
        click(filter, R.id.boton_Filter_ok);
        answer(main, toFilter, filter);
        // The label lists each chosen category followed by ';'.
        assertEquals("Mostrando: Hogar;Salud;", text(main, R.id.text_Task_filtCategsDetalle));
        // Seguro and Placas are both in Auto, which was not chosen, so neither is shown.
        assertEquals(Arrays.asList("Pagar luz", "Consulta"), tasks(main));

        option(main, "Pagar luz", R.id.boton_Task_Borrar);
        option(main, "Consulta", R.id.boton_Task_Borrar);    // S1: the filter now matches nothing
        assertEquals(Collections.emptyList(), tasks(main));
        // The file still holds the hidden tasks, with task 3 now first.
        assertTrue(read("file_tasks.txt").startsWith("3;Seguro;"));
    }

    @Test
    public void addRenameAndDeleteCategories() throws Exception {
        write("Record_Categs.txt", "General-Hogar-Salud-");
        Activity main = start(R_Pantalla_Main.class, new Intent());
        click(main, R.id.boton_M_Add);
        Activity form = open(pending(main));
        // The category screen opens from the form's category label, started for a result like the
        // other pickers.
        click(form, R.id.Texto_Task_Categoria2);
        Activity cat = open(pending(form));

        click(cat, R.id.boton_CTG_New);
        type(cat, R.id.campo_CTG_Nombre, "cine&teatro");     // S2: '&' is dropped like '-' and ';'
        click(cat, R.id.boton_CTG_Guardar);
        // The new name is stored capitalised with '&' removed, and it sits in alphabetical order
        // after General.
        assertEquals("General-Cineteatro-Hogar-Salud-", read("Record_Categs.txt"));

        click(cat, R.id.boton_CTG_New);
        type(cat, R.id.campo_CTG_Nombre, "Hogar");
        click(cat, R.id.boton_CTG_Guardar);
        // A name already in the list is refused with a dialog, and the file is left unchanged.
        assertEquals("Hogar ya se encuentra en las categorías.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        type(cat, R.id.campo_CTG_Nombre, "Huerto");           // the refused name must not turn this into a rename
        click(cat, R.id.boton_CTG_Guardar);
        // Huerto is added, not used as a rename, and it takes its sorted place after Hogar.
        assertEquals("General-Cineteatro-Hogar-Huerto-Salud-", read("Record_Categs.txt"));

        click(cat, R.id.boton_CTG_Edit);
        // In edit mode, picking a row selects the category that Guardar will rename.
        clickRow(cat, R.id.listView_CTG_Categs, R.id.text_CTG_name, "Salud");
        type(cat, R.id.campo_CTG_Nombre, "general");           // renaming to General is refused like adding it
        click(cat, R.id.boton_CTG_Guardar);
        assertEquals("General ya se encuentra en las categorías.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refused rename left the file as it was.
        assertEquals("General-Cineteatro-Hogar-Huerto-Salud-", read("Record_Categs.txt"));
        type(cat, R.id.campo_CTG_Nombre, "Medico");
        click(cat, R.id.boton_CTG_Guardar);
        // Medico replaces Salud and lands in sorted order after Huerto.
        assertEquals("General-Cineteatro-Hogar-Huerto-Medico-", read("Record_Categs.txt"));

        click(cat, R.id.boton_CTG_Edit);
        clickRow(cat, R.id.listView_CTG_Categs, R.id.text_CTG_name, "Hogar");
        click(cat, R.id.boton_CTG_Borrar);
        // Deleting needs the confirmation dialog; confirm presses its positive button.
        confirm();
        assertEquals("General-Cineteatro-Huerto-Medico-", read("Record_Categs.txt"));
        // The on-screen list is reloaded to match the file.
        assertEquals(Arrays.asList("General", "Cineteatro", "Huerto", "Medico"), rows(cat, R.id.listView_CTG_Categs, R.id.text_CTG_name));
    }
}
