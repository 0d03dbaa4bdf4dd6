/*
 * Tests Pantalla_mensajes with a conversation opened on the server by MovandoMensajes.abre,
 * holding one message from Ana. It covers the summary (request 50), the reply (51) sent together
 * with the read receipt (52) for Ana's message, and the profile and reservation buttons. It also
 * checks deleting the conversation on the device only, and reopening it with nothing stored. The
 * second test replaces Luis's session on the server, so the refresh is refused. It then checks
 * that the screen closes and that its refresh thread `t` ends after destroy. The device keeps
 * messages in "<id>_msg_res.txt", which the assertions read.
 */
package com.example.tomas.memoru;

import static com.example.tomas.memoru.MovandoHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import appserver.AppServer;
import appserver.Movando;
import appserver.MovandoMensajes;
import appserver.Users;

/** V16: summary (50), conversation, send (51) with receipts (52), profile, reservation, delete on the device. */
@RunWith(RobolectricTestRunner.class)
public class MovandoMessagesTest {

    private final AppServer server = startServer();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void conversationWithReceipts() throws Exception {
        Movando m = server.movando();
        Users.User ana = m.users().add("ana@mail.com", "secreto1", "Ana Pérez");
        Users.User luis = m.users().add("luis@mail.com", "secreto2", "Luis Gil");
        // `abre` returns the conversation key that every later message request and server lookup
        // uses.
        String clave = MovandoMensajes.abre(m, luis.id, ana.id, "345", "2017/05/03");
        // Ana's message goes through the server's own handling of request 51, under a new session
        // of hers.
        m.answer("51;" + ana.id + " " + m.users().newSession(ana) + ";IP&51;" + clave + ";.-;Hola Luis");
        login("luis@mail.com", "secreto2");
        Variables1 v = app();

        Activity msg = Robolectric.buildActivity(Pantalla_mensajes.class).setup().get();
        msg.findViewById(R.id.botonMenuMsgMsgRes).performClick();
        // Opening the summary sends request 50 with Luis's session.
        assertEquals("50;" + luis.id + " " + luis.pwTemp + ";IP", request(msg));
        assertEquals("1 conversaciones.\n1 tiene mensajes nuevos.",
                ((TextView) msg.findViewById(R.id.text_Msg_msgRes)).getText().toString());

        tap(msg, R.id.listView_mensajes_ini, 0);
        ListView conv = (ListView) msg.findViewById(R.id.listView_msg_conversa);
        // In a received message's row, the layout for sent messages is hidden.
        assertEquals(View.GONE, conv.getAdapter().getView(0, null, conv).findViewById(R.id.lay_MsgC_enviado).getVisibility());
        assertEquals("Ana Pérez", ((TextView) msg.findViewById(R.id.text_Msg_name)).getText().toString());

        ((EditText) msg.findViewById(R.id.editTextmensajenew)).setText("Hola Ana");
        msg.findViewById(R.id.botonMenuMsgSend).performClick();
        // Ana's message goes back as read (52 ... l) with the new one.
        assertEquals("51;" + luis.id + " " + luis.pwTemp + ";IP&51;" + clave + ";-.;Hola Ana&52;" + clave + ";1;l",
                request(msg));
        assertEquals(Arrays.asList("1;l.-;Hola Luis", "2;-.;Hola Ana"), MovandoMensajes.mensajes(m, clave));
        assertEquals(2, conv.getAdapter().getCount());
        // In Luis's own message row, the received layout is hidden.
        assertEquals(View.GONE, conv.getAdapter().getView(1, null, conv).findViewById(R.id.lay_MsgC_recibido).getVisibility());
        String file = luis.id + "_msg_res.txt";
        // The device file now holds both messages, Ana's one with the "l" in front of its flags.
        assertTrue(read(msg, file).contains(";Hola Ana;"));
        assertTrue(read(msg, file).contains(";l.-;Hola Luis;"));

        msg.findViewById(R.id.botonMsgPerfil).performClick();
        // The profile button starts a screen whose trans is "1;" followed by Ana's id.
        assertEquals("1;" + ana.id, shadowOf(msg).getNextStartedActivity().getStringExtra("trans"));
        msg.findViewById(R.id.botonMsgVerReserva).performClick();
        assertEquals(Pantalla_reservas.class.getName(), shadowOf(msg).getNextStartedActivity().getComponent().getClassName());
        // The reservation target passes through OpenReservas: Luis's id, Ana's id, then fixed
        // fields and reservation 345. The message screen then finishes.
        assertEquals(luis.id + "&" + ana.id + "&26&4;345", v.getOpenReservas());
        assertTrue(msg.isFinishing());

        // Opened on one conversation (as Pantalla_notificaciones does), then deleted on the device only.
        v.setPrintMsgRes(clave);
        Activity again = Robolectric.buildActivity(Pantalla_mensajes.class).setup().get();
        // With PrintMsgRes set, the screen opens straight into that conversation and shows both
        // stored messages.
        assertEquals(2, ((ListView) again.findViewById(R.id.listView_msg_conversa)).getAdapter().getCount());
        again.findViewById(R.id.botonMsgErase).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(read(again, file).contains(clave));
        // The deletion only touches the device file; the server still has both messages.
        assertEquals(2, MovandoMensajes.mensajes(m, clave).size());
        again.onBackPressed();

        // Opened on it again with no message left on the device: it stays open and answers under its key.
        v.setPrintMsgRes(clave);
        Activity vacia = Robolectric.buildActivity(Pantalla_mensajes.class).setup().get();
        // The conversation list stays visible even though the device holds no message for this
        // key.
        assertEquals(View.VISIBLE, vacia.findViewById(R.id.listView_msg_conversa).getVisibility());
        ((EditText) vacia.findViewById(R.id.editTextmensajenew)).setText("Sigo aquí");
        vacia.findViewById(R.id.botonMenuMsgSend).performClick();
        assertEquals("51;" + luis.id + " " + luis.pwTemp + ";IP&51;" + clave + ";-.;Sigo aquí", request(vacia));
        assertEquals(3, MovandoMensajes.mensajes(m, clave).size());
        vacia.onBackPressed();
    }

    @Test
    public void logInElsewhereClosesAndStopsTheRefresh() throws Exception {
        Users.User luis = server.movando().users().add("luis@mail.com", "secreto2", "Luis Gil");
        login("luis@mail.com", "secreto2");
        // A different temporary password on the server makes the app's one fail, as a log-in
        // elsewhere would.
        luis.pwTemp = "otra";
        // The controller is kept so the test can later drive pause, stop and destroy.
        ActivityController<Pantalla_mensajes> c = Robolectric.buildActivity(Pantalla_mensajes.class).setup();
        c.get().findViewById(R.id.botonMenuMsgMsgRes).performClick();
        request(c.get());
        answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming the dialog sets the app's temporary password to "0" and finishes the screen.
        assertEquals("0", app().getPw_temp());
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        // Destroying the activity must end its refresh thread `t`; join waits up to 5 s before the
        // check.
        c.get().t.join(5000);
        assertFalse(c.get().t.isAlive());
    }
}
