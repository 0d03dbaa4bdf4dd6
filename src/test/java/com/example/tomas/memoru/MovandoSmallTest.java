package com.example.tomas.memoru;

import static com.example.tomas.memoru.MovandoHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import appserver.AppServer;

/** V24: pull a notification (85), view and empty the files; V25: datos, UserPage, Formu_JSONCommentsParser. */
@RunWith(RobolectricTestRunner.class)
public class MovandoSmallTest {

    @Test
    public void pullsANotificationThenShowsAndEmptiesTheFiles() throws Exception {
        AppServer server = startServer();
        try {
            server.movando().notifica(7, 9, "25", "Ana", ",A;345;2017/05/03;15000");
            String linea = server.movando().pendientes().get(0).linea;
            Activity trn = Robolectric.buildActivity(Pantalla_temp_recibenotificacion.class).setup().get();
            assertEquals("85;20160807;IP", request(trn));
            assertTrue(trn.isFinishing());
            assertEquals(linea + "&1&New\n", read(trn, "7_notif.txt"));
            assertTrue(server.movando().pendientes().isEmpty());

            // Nothing more waiting ("0"): nothing is stored, the screen closes.
            trn = Robolectric.buildActivity(Pantalla_temp_recibenotificacion.class).setup().get();
            request(trn);
            assertTrue(trn.isFinishing());
            assertEquals(linea + "&1&New\n", read(trn, "7_notif.txt"));
        } finally {
            server.stop();
        }
        Variables1 v = app();
        v.setId("7");
        write(v, "7_msg_res.txt", "7;9;345;3;.-;Hola;2017/05/02 10:15;Ana;2017/05/03;r\n");
        Activity tpf = Robolectric.buildActivity(Pantalla_temp_printfile.class).setup().get();
        TextView shown = tpf.findViewById(R.id.textView1);
        assertTrue(shown.getText().toString().startsWith("*\n7&9&25&Ana&"));
        shown.performClick();
        tpf.findViewById(R.id.textViewdelmsg).performClick();
        assertEquals("", read(v, "7_notif.txt"));
        assertEquals("", read(v, "7_msg_res.txt"));
    }

    @Test
    public void aDriverUpdateReplacesTheOlderOne() throws Exception {
        AppServer server = startServer();
        try {
            write(app(), "7_notif.txt", "7&9&26&Ana&,;345;2017/05/03;15000&2017/05/01 10:00&1&\n");
            String linea = pull(server, "26", ",A;345;2017/05/03;15000");
            assertEquals(linea + "&2&New\n", read(app(), "7_notif.txt"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void pullsAGeneralMessage() throws Exception {
        AppServer server = startServer();
        try {
            String linea = pull(server, "15", "Hola a todos");
            assertEquals(linea + "&1&New\n", read(app(), "7_notif.txt"));
        } finally {
            server.stop();
        }
    }

    /** Ana (9) sends user 7 a notification of this type, which Pantalla_temp_recibenotificacion pulls; gives its line. */
    private static String pull(AppServer server, String tipo, String contenido) {
        server.movando().notifica(7, 9, tipo, "Ana", contenido);
        String linea = server.movando().pendientes().get(0).linea;
        request(Robolectric.buildActivity(Pantalla_temp_recibenotificacion.class).setup().get());
        return linea;
    }

    @Test
    public void smallParts() throws Exception {
        Activity d = Robolectric.buildActivity(datos.class, new Intent().putExtra("trans", "15;x;IP")).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        assertEquals("15;x;IP", shadowOf(d).getResultIntent().getStringExtra("result"));
        assertTrue(d.isFinishing());

        Activity page = Robolectric.buildActivity(UserPage.class).setup().get();
        assertTrue(page.findViewById(android.R.id.content) != null && !page.isFinishing());

        String json = "[{\"id\":1,\"body\":\"Hola\"},{\"body\":\"Chao\",\"tags\":[\"a\",{\"b\":2}]},{\"id\":3}]";
        assertEquals(Arrays.asList("Hola", "Chao", null), new Formu_JSONCommentsParser()
                .readJsonStream(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8))));
    }
}
