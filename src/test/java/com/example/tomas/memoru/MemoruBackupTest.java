/*
 * Robolectric tests of the backup screen opened from Main and of two send-data screens, run
 * against a local AppServer started before each test and stopped after it. Helpers open the backup
 * screen with the exact intent Main started, tap a button and wait for the reply the screen stores
 * in R_Variables1, and read or write the app's private files. Registration reads the code the
 * server mailed, so a login can be confirmed without a mailbox. One test swaps the server for a
 * plain HttpServer on the same port to send a malformed reply.
 */
package com.example.tomas.memoru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import appserver.AppServer;

/** M15 backup (R_Pantalla_Backup from Main) and M16 test screens, through the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MemoruBackupTest {

    /**
     * Two current tasks in the ";" record format the app stores; the restore test expects them
     * back byte for byte.
     */
    private static final String TASKS = "1;Pagar luz;45.5;2030-01-15;97;Hogar;P;1 2;0 0;;P;2030-01-14 08:00;N;2020-01-01 10:00;\n"
            + "2;Cobrar renta;300;2030-02-01;288;General;C;0 0;1 3;;P;2030-02-01 23:55;N;2020-01-01 10:00;\n";
    /**
     * One history task, counted as "Total tareas en Historial: 1" after the download.
     */
    private static final String HIST = "3;Agua;20;2020-04-02;97;Hogar;P;0 0;0 0;;P;2020-04-02 08:00;N;2020-04-03 09:00;\n";

    private AppServer server;
    private R_Pantalla_Main main;
    private Intent pedido;

    @Before
    public void arranca() {
        // The port comes from the http.proxyPort property, or 18642 by default; the
        // malformed-reply test rebinds this same port.
        server = AppServer.start(Integer.getInteger("http.proxyPort", 18642));
    }

    @After
    public void para() {
        server.stop();
    }

    /** Main's backup button, then the backup screen started with the intent Main sent. */
    private R_Pantalla_Backup backup() {
        main = Robolectric.buildActivity(R_Pantalla_Main.class).setup().get();
        main.findViewById(R.id.boton_M_Back).performClick();
        pedido = shadowOf(main).getNextStartedActivity();
        // Main asks for the backup screen with trans "4". Keeping pedido lets Main later receive
        // the result as the answer to its own request.
        assertEquals("4", pedido.getStringExtra("trans"));
        return Robolectric.buildActivity(R_Pantalla_Backup.class, pedido).setup().get();
    }

    /** Waits until the stand-in's reply has reached the screen (the AsyncTask posts it to the main looper). */
    private static void espera(Context c) throws InterruptedException {
        R_Variables1 v = (R_Variables1) c.getApplicationContext();
        // Polls up to 500 times at 20 ms, about ten seconds, running queued main-looper tasks on
        // each pass. It returns as soon as the reply field is not empty.
        for (int i = 0; i < 500 && TextUtils.isEmpty(v.getRespuestaURLData()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("no reply from the stand-in", TextUtils.isEmpty(v.getRespuestaURLData()));
    }

    private static void toca(Activity a, int id) throws InterruptedException {
        a.findViewById(id).performClick();
        espera(a);
    }

    private static String dialogo() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void escribe(String file, String s) throws Exception {
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(file, Context.MODE_PRIVATE)) {
            out.write(s.getBytes("UTF-8"));
        }
    }

    private static String lee(String file) throws Exception {
        // Reads a private app file as UTF-8, so results compare directly with the strings written
        // by escribe.
        return new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), file).toPath()), "UTF-8");
    }

    /** Registrarme: e-mail (request 1), then the code the stand-in mailed (request 2). */
    private void registra(R_Pantalla_Backup b, String email) throws Exception {
        b.findViewById(R.id.but_B_Reg).performClick();
        ((EditText) b.findViewById(R.id.EditText_email)).setText(email);
        toca(b, R.id.but_B_Send);
        ((EditText) b.findViewById(R.id.EditText_code)).setText(server.memoru().codeMailedTo(email));
        toca(b, R.id.but_B_Send);
    }

    @Test
    public void registersConfirmsTheMailedCodeAndFindsNoBackupYet() throws Exception {
        R_Pantalla_Backup b = backup();
        b.findViewById(R.id.but_B_Reg).performClick();
        ((EditText) b.findViewById(R.id.EditText_email)).setText("ana@mail.com");
        toca(b, R.id.but_B_Send);
        assertTrue(dialogo().startsWith("Hemos enviado el código de acceso a: ana@mail.com\n"));
        assertEquals(View.VISIBLE, b.findViewById(R.id.lay_B_code).getVisibility());

        ((EditText) b.findViewById(R.id.EditText_code)).setText("000000");
        toca(b, R.id.but_B_Send);
        assertTrue(dialogo().startsWith("El código ingresado no coincide, hemos enviado el código de acceso a: ana@mail.com\n"));
        assertEquals(View.VISIBLE, b.findViewById(R.id.lay_B_code).getVisibility());

        String code = server.memoru().codeMailedTo("ana@mail.com");
        ((EditText) b.findViewById(R.id.EditText_code)).setText(code);
        toca(b, R.id.but_B_Send);
        assertTrue(dialogo().startsWith("Registro Válido.\nYa puedes realizar backup bajo este correo: ana@mail.com\n"));
        // A confirmed login is stored locally as "<email> <code>" in Mem_log1.txt.
        assertEquals("ana@mail.com " + code, lee("Mem_log1.txt"));
        assertTrue(server.memoru().cuenta("ana@mail.com").confirmed);
        assertEquals(View.VISIBLE, b.findViewById(R.id.lay_B_Down).getVisibility());

        toca(b, R.id.but_B_Down);
        assertTrue(dialogo().startsWith("No tienes datos en el servidor con el e-mail: ana@mail.com\n"));
    }

    @Test
    public void uploadsTasksAndHistoryAndRestoresThemOnAFreshApp() throws Exception {
        escribe("file_tasks.txt", TASKS);
        escribe("file_tasks_hist.txt", HIST);
        R_Pantalla_Backup b = backup();
        registra(b, "ana@mail.com");
        b.findViewById(R.id.but_B_Up).performClick();
        toca(b, R.id.but_B_Send);
        assertEquals("Backup Actualizado.\nFecha: " + server.memoru().cuenta("ana@mail.com").date, dialogo());

        // Another phone: no files at all; it registers the same e-mail (the same code is mailed) and downloads.
        for (File f : b.getFilesDir().listFiles()) {
            f.delete();
        }
        b = backup();
        registra(b, "ana@mail.com");
        toca(b, R.id.but_B_Down);
        assertTrue(dialogo().endsWith("\nTotal tareas Vigentes: 2\nTotal tareas en Historial: 1"));
        // Confirming the download dialog writes both files and finishes the screen with a result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TASKS, lee("file_tasks.txt"));
        assertEquals(HIST, lee("file_tasks_hist.txt"));
        assertTrue(b.isFinishing());

        assertEquals(View.VISIBLE, main.findViewById(R.id.marco_msg_empty).getVisibility());
        // Main keeps its empty marker until it receives the backup screen's result. It then lists
        // the two restored current tasks, not the history one.
        shadowOf(main).receiveResult(pedido, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
        assertEquals(2, ((ListView) main.findViewById(R.id.listView_M_tareas)).getAdapter().getCount());
    }

    @Test
    public void refusesUploadAndDownloadForALoginTheServerDoesNotKnow() throws Exception {
        // A login the server never registered, so both the upload and the download are refused.
        escribe("Mem_log1.txt", "otro@mail.com 123456");
        R_Pantalla_Backup b = backup();
        b.findViewById(R.id.but_B_Up).performClick();
        toca(b, R.id.but_B_Send);
        assertTrue(dialogo().startsWith("El e-mail o código no coinciden:\nE-mail:otro@mail.com\n"));
        toca(b, R.id.but_B_Down);
        assertTrue(dialogo().startsWith("El e-mail o código no coinciden:\nE-mail:otro@mail.com\n"));
    }

    @Test
    public void aReplyWithNoFieldSeparatorLeavesTheScreenAsItWas() throws Exception {
        int port = Integer.getInteger("http.proxyPort", 18642);
        server.stop();
        // Binds the freed port so the app's request reaches this handler instead of AppServer.
        HttpServer pagina = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pagina.createContext("/", ex -> {
            byte[] b = "1 Error interno del servidor".getBytes("UTF-8");   // an error page in place of "1;status;text"
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        pagina.start();
        try {
            R_Pantalla_Backup b = backup();
            b.findViewById(R.id.but_B_Reg).performClick();
            ((EditText) b.findViewById(R.id.EditText_email)).setText("ana@mail.com");
            toca(b, R.id.but_B_Send);
            // The e-mail step stays visible and the screen stays open, because a reply without ";"
            // changes nothing.
            assertEquals(View.VISIBLE, b.findViewById(R.id.lay_B_email).getVisibility());
            assertFalse(b.isFinishing());
        } finally {
            pagina.stop(0);
            // Restarted so that @After has a server to stop.
            server = AppServer.start(port);
        }
    }

    /** M16: the two test screens the manifest registers GET new_upload_txt.php?body=123 and show the reply. */
    @Test
    public void testScreensGetNewUploadTxtAndShowTheReply() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // getActivityInfo throws NameNotFoundException for an activity the manifest lacks, so
        // these lines check that both screens are registered.
        ctx.getPackageManager().getActivityInfo(new ComponentName(ctx, R_FormSendData.class), 0);
        ctx.getPackageManager().getActivityInfo(new ComponentName(ctx, R_FormSendGetData.class), 0);

        R_FormSendData d = Robolectric.buildActivity(R_FormSendData.class).setup().get();
        espera(d);
        d.findViewById(R.id.TextoContacto).performClick();
        // The trailing number counts uploads, and both screens send the body 123.
        assertEquals("Get:guardado 123 (1)", ShadowToast.getTextOfLatestToast());

        ((R_Variables1) d.getApplication()).setRespuestaURLData("");
        R_FormSendGetData g = Robolectric.buildActivity(R_FormSendGetData.class).setup().get();
        espera(g);
        assertEquals("ok guardado 123 (2)", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("123", "123"), server.memoru().uploads());
    }
}
