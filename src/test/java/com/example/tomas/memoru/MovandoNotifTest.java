/*
 * Robolectric tests for the notifications screen: each test writes the user's 7_notif.txt, builds
 * Pantalla_notificaciones on it, then checks the header counts and the rows, and what a tap or an
 * erase icon does to the file and to the Variables1 fields that the opened screens read. A line is
 * a record split by '&' whose third field is its type (5, 10, 15 or 25) and whose trailing "New"
 * marks it unseen. Each step in listOpenAndErase relies on the file as the steps before it left
 * it, so their order matters.
 */
package com.example.tomas.memoru;

import static com.example.tomas.memoru.MovandoHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** V17: notifications by type; open a Movando message (and its link), a chat, a reservation; erase one. */
@RunWith(RobolectricTestRunner.class)
public class MovandoNotifTest {

    /**
     * The payload splits on ';' into title, text, image address and link; the text holds a literal
     * backslash-t, not a tab.
     */
    private static final String MOV = "7&1&5&Movando&Bienvenido;Texto\\tlargo;http://www.appsite.example/prog/x.jpg;http://www.appsite.example/promo&2017/05/02 10:20&1&New";
    /**
     * Tapping this chat hands the payload's first three parts, "7;9;345", to Variables1 as the
     * conversation to open.
     */
    private static final String CHAT = "7&9&10&Ana&7;9;345;3;.-;Hola;2017/05/02 10:15;Ana;2017/05/03&2017/05/02 10:15&2&New";
    private static final String GEN = "7&9&15&Ana&Hola a todos&2017/05/02 10:25&3&New";
    /**
     * Tapping this line makes OpenReservas the first three fields plus this payload, with the
     * sender name and trailing fields dropped.
     */
    private static final String RES = "7&9&25&Ana&,A;345;2017/05/03;15000&2017/05/02 10:30&4&New";

    @Test
    public void listOpenAndErase() throws Exception {
        Variables1 v = app();
        v.setId("7");
        v.setActNotif("0");
        // Lines are written in reverse type order, so the row order checked below proves the
        // screen sorts by type and not by file position.
        write(v, "7_notif.txt", RES + "\n" + GEN + "\n" + CHAT + "\n" + MOV + "\n");
        Activity not = Robolectric.buildActivity(Pantalla_notificaciones.class).setup().get();
        assertEquals("1 mensajes de Movando, 1 nuevos", ((TextView) not.findViewById(R.id.text_NOT_msgMov)).getText().toString());
        // Of the three lines that are not Movando messages, only one counts toward the passenger
        // header.
        assertEquals("1 notificaciones de pasajero, 1 nuevas", ((TextView) not.findViewById(R.id.text_NOT_pasaj)).getText().toString());
        ListView lv = (ListView) not.findViewById(R.id.listView_notif);
        assertEquals(4, lv.getAdapter().getCount());

        // Erase icon of the general message (rows go by type: 5, 10, 15, 25).
        lv.getAdapter().getView(2, null, lv).findViewById(R.id.img_NOT_erase).performClick();
        // Erasing rewrites the file without the line. Once no general message is left, its section
        // hides.
        assertFalse(read(not, "7_notif.txt").contains("&15&"));
        assertEquals(View.GONE, not.findViewById(R.id.lay_NOT_msgNormal).getVisibility());

        // Movando message: shown, seen, its link opened.
        tap(not, R.id.listView_notif, 0);
        Intent show = shadowOf(not).getNextStartedActivity();
        // Opening the Movando message clears its "New", so its line now ends in "&1&".
        assertTrue(read(not, "7_notif.txt").contains("&1&\n"));
        Activity n5 = Robolectric.buildActivity(Pantalla_showNotif5.class, show).setup().get();
        assertEquals("Enviado por: Movando", ((TextView) n5.findViewById(R.id.text_N5_Name)).getText().toString());
        // The screen turns the stored literal "\t" into a line break.
        assertEquals("Texto\nlargo", ((TextView) n5.findViewById(R.id.text_N5_msg)).getText().toString());
        n5.findViewById(R.id.button_N5_link).performClick();
        assertEquals("http://www.appsite.example/promo", shadowOf(n5).getNextStartedActivity().getDataString());
        // A message without a link hides the link.
        v.setPrintNot5("7&1&5&Movando&Hola;Texto;http://www.appsite.example/prog/x.jpg;&2017/05/02 10:20&1&New&0");
        n5 = Robolectric.buildActivity(Pantalla_showNotif5.class).setup().get();
        assertEquals(View.GONE, n5.findViewById(R.id.Lay_N5_link).getVisibility());
        // A link no app opens (here: no scheme) is refused with a message; the screen stays.
        v.setPrintNot5("7&1&5&Movando&Hola;Texto;http://www.appsite.example/prog/x.jpg;www.appsite.example/promo&2017/05/02 10:20&1&New&0");
        n5 = Robolectric.buildActivity(Pantalla_showNotif5.class).setup().get();
        // With checkActivities on, Robolectric refuses Intents no activity handles, which sends
        // the click down its failure path. It is switched off again so later starts in this test
        // go through.
        shadowOf(v).checkActivities(true);
        n5.findViewById(R.id.button_N5_link).performClick();
        shadowOf(v).checkActivities(false);
        assertEquals("No se pudo abrir el enlace.", ShadowToast.getTextOfLatestToast());
        assertFalse(n5.isFinishing());

        // Chat message: its notifications go, the conversation opens.
        not = Robolectric.buildActivity(Pantalla_notificaciones.class).setup().get();
        tap(not, R.id.listView_notif, 1);
        assertEquals(Pantalla_mensajes.class.getName(), shadowOf(not).getNextStartedActivity().getComponent().getClassName());
        assertEquals("7;9;345", v.getPrintMsgRes());
        // Opening a chat deletes every type-10 line, not only the tapped row.
        assertFalse(read(not, "7_notif.txt").contains("&10&"));

        // Reservation update: seen, its reservation opens.
        not = Robolectric.buildActivity(Pantalla_notificaciones.class).setup().get();
        // With the chat gone, the rows are the Movando message and then the reservation.
        tap(not, R.id.listView_notif, 1);
        assertEquals(Pantalla_reservas.class.getName(), shadowOf(not).getNextStartedActivity().getComponent().getClassName());
        assertEquals("7&9&25&,A;345;2017/05/03;15000", v.getOpenReservas());
        // Opening the reservation keeps its line and only clears "New".
        assertTrue(read(not, "7_notif.txt").contains("&4&\n"));
    }

    @Test
    public void aMovandoMessageWithoutImageOrLinkBesideAChat() throws Exception {
        Variables1 v = app();
        v.setId("7");
        v.setActNotif("0");
        // Empty image and link parts must still parse into a row.
        String mov = "7&1&5&Movando&Hola;Texto;;&2017/05/02 10:20&1&New";
        write(v, "7_notif.txt", CHAT + "\n" + mov + "\n");
        Activity not = Robolectric.buildActivity(Pantalla_notificaciones.class).setup().get();
        ListView lv = (ListView) not.findViewById(R.id.listView_notif);
        assertEquals(2, lv.getAdapter().getCount());

        // Erasing the chat, then opening it again, leaves the Movando message.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.img_NOT_erase).performClick();
        assertEquals(mov + "\n", read(not, "7_notif.txt"));
        // The erase removed the chat line, so it is written again before the chat is opened.
        write(v, "7_notif.txt", CHAT + "\n" + mov + "\n");
        not = Robolectric.buildActivity(Pantalla_notificaciones.class).setup().get();
        tap(not, R.id.listView_notif, 1);
        assertEquals("7;9;345", v.getPrintMsgRes());
        assertEquals(mov + "\n", read(not, "7_notif.txt"));
    }

    @Test
    public void aChatKeepsItsCountAfterASave() throws Exception {
        Variables1 v = app();
        v.setId("7");
        v.setActNotif("0");
        // Two lines of the same conversation differ only in the number before "New"; the screen
        // merges them into one row whose counter shows 2.
        write(v, "7_notif.txt", CHAT.replace("&2&New", "&5&New") + "\n" + CHAT + "\n" + GEN + "\n");
        Activity not = Robolectric.buildActivity(Pantalla_notificaciones.class).setup().get();
        ListView lv = (ListView) not.findViewById(R.id.listView_notif);
        assertEquals(" 2 ", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.text_NOT_price)).getText().toString());

        // Erasing the general message saves the chat's two messages as one line, with their count.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.img_NOT_erase).performClick();
        // A rebuild reads back what the erase saved: if the two chat lines had been written as one
        // line without their count, the counter would show 1.
        not = Robolectric.buildActivity(Pantalla_notificaciones.class).setup().get();
        lv = (ListView) not.findViewById(R.id.listView_notif);
        assertEquals(" 2 ", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.text_NOT_price)).getText().toString());
    }
}
