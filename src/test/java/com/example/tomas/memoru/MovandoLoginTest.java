/*
 * Tests Login against the local server: a typed log-in, the automatic log-in from the stored
 * session file, local and server refusals, the password reminder, and the terms and help pages. A
 * typed log-in must fill the session in Variables1, write Mvnd_lg.txt and open Main with its three
 * tabs. Each test starts a fresh server with the user ana in setUp and stops it in tearDown, so
 * users and registered handlers do not carry over. Tests change ana's server record or the
 * server's handlers before a log-in to shape the reply the app receives.
 */
package com.example.tomas.memoru;

import static com.example.tomas.memoru.MovandoHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import appserver.AppServer;
import appserver.Users;

/** V1 auto-login, V2 log in and its refusals, V3 password reminder, V4 terms and help. */
@RunWith(RobolectricTestRunner.class)
public class MovandoLoginTest {
    private AppServer server;
    private Users.User ana;
    /**
     * The application is read when the test instance is built, which the Robolectric runner does
     * inside each test's own environment.
     */
    private final Variables1 app = app();

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // `add` returns the server's own record, so later changes to its fields show up in the
        // server's replies.
        ana = server.movando().users().add("ana@mail.com", "secreto1", "Ana Paz");
    }

    @After
    public void tearDown() {
        // Stopping frees the port, so the next test's startServer does not have to wait for it.
        server.stop();
    }

    @Test
    public void logInFillsSessionWritesUserAndOpensMainWithItsTabs() throws Exception {
        // One vehicle record. The app keeps records ending in "/", as the assertion on
        // getVehiculos shows.
        ana.vehiculos.add("1;4;Mazda;Rojo;ABC123");
        Main main = logIn("ana@mail.com", "secreto1");

        assertEquals(String.valueOf(ana.id), app.getId());
        assertEquals(ana.pwTemp, app.getPw_temp());
        assertEquals("Ana Paz", app.getNombre());
        assertEquals("1;4;Mazda;Rojo;ABC123/", app.getVehiculos());
        // The session file holds three space-separated fields; the id is the first minus half the
        // second. For example, "1334 2468 viejo" gives 1334 - 2468/2 = 100.
        String[] f = read(app, "Mvnd_lg.txt").split(" ");
        assertEquals(ana.id, Long.parseLong(f[0]) - Integer.parseInt(f[1]) / 2);
        assertEquals(ana.pwTemp, f[2]);
        ActionBar bar = main.getSupportActionBar();
        assertEquals(3, bar.getTabCount());
        assertEquals("Tareas", bar.getTabAt(0).getText());
        assertEquals("Menú", bar.getTabAt(1).getText());
        assertEquals("Mapas", bar.getTabAt(2).getText());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Intro") instanceof FragmentsIntro);
    }

    @Test
    public void logInWithoutIntroMessage() throws Exception {
        // The record of a user with no intro message ends in an empty field.
        String r = server.movando().answer("10;ana@mail.com;secreto1;1.1.5");
        // Replaces the server's handler for request 10 with one that always returns the cut reply.
        server.movando().register("10", (m, f, t) -> r.substring(0, r.lastIndexOf(';') + 1));
        logIn("ana@mail.com", "secreto1");
        assertEquals(String.valueOf(ana.id), app.getId());
        // With an empty field, the app keeps "0_0" as the intro message.
        assertEquals("0_0", app.getlogMsgIntro());
    }

    @Test
    public void storedUserLogsInOnStart() throws Exception {
        // Stores id+1234 with 2468; since 2468/2 = 1234, the file decodes to ana.id. "viejo" is a
        // temporary password the server's reply replaces.
        write(app, "Mvnd_lg.txt", (ana.id + 1234) + " 2468 viejo");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // At start-up, before any tap, Login sends request 10 with the stored id alone.
        assertEquals("10;" + ana.id, shadowOf(login).peekNextStartedActivityForResult().intent.getStringExtra("trans"));
        request(login);

        assertEquals(Main.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(ana.pwTemp, app.getPw_temp());
        // The file is rewritten with the new temporary password as its last field.
        assertTrue(read(app, "Mvnd_lg.txt").endsWith(" " + ana.pwTemp));
    }

    @Test
    public void refusals() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // With an empty form the tap is refused by a toast, and no request is started.
        login.findViewById(R.id.but_L_Login).performClick();
        assertEquals("Debe especificar un usuario válido.", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.EditText_usuario)).setText("anamail.com");
        // text_L_Login also submits. A bad e-mail and an empty password are listed together in one
        // toast.
        login.findViewById(R.id.text_L_Login).performClick();
        assertEquals("Corrige:\n- El Correo es incorrecto.\n- La clave no puede estar vacia.\n", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Each `login` builds a new Login, so the dialog read next comes from that attempt.
        login = login("luis@mail.com", "secreto1");
        assertTrue(dialogMessage().startsWith("Usuario no encontrado."));
        assertFalse(login.isFinishing());
        login("ana@mail.com", "otra");
        assertEquals("Clave incorrecta.", dialogMessage());
        // Raises the server's minimum version above the version the app sends, which is "1.1.5" in
        // the request read in logInWithoutIntroMessage.
        server.movando().setMinVersion("1.2.0");
        login = login("ana@mail.com", "secreto1");
        assertEquals("Esta versión ya no está vigente, debes actualizarla para poder ingresar.", dialogMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
        // None of the refused log-ins wrote a session file.
        assertFalse(new File(app.getFilesDir(), "Mvnd_lg.txt").exists());
    }

    @Test
    public void passwordReminderMailsKnownAddressOnly() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        EditText mail = login.findViewById(R.id.EditText_usuario);
        // A space instead of "@" fails the local check, so a dialog shows and no request is
        // started.
        mail.setText("ana mail.com");
        login.findViewById(R.id.text_L_remember).performClick();
        assertTrue(dialogMessage().startsWith("El Correo tiene una estructura inapropiada"));

        mail.setText("ana@mail.com");
        login.findViewById(R.id.text_L_remember).performClick();
        request(login);
        assertTrue(dialogMessage().startsWith("Hemos enviado la contraseña a: ana@mail.com\n"));
        // The server keeps the mails it "sends", so the test can check the text that went to Ana.
        assertEquals("Tu clave de Movando es: secreto1", server.movando().mailsTo("ana@mail.com").get(0));

        mail.setText("luis@mail.com");
        login.findViewById(R.id.text_L_remember).performClick();
        request(login);
        assertTrue(dialogMessage().startsWith("El correo ingresado no se encuentra registrado con Movando."));
    }

    @Test
    public void termsFromLoginAndHelpFromAScreen() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.textView_L_TyC).performClick();
        assertEquals("http://www.appsite.example/prog/help.php?trans=TYC;0", helpUrl(shadowOf(login).getNextStartedActivity()));

        Activity config = Robolectric.buildActivity(Pantalla_config.class).setup().get();
        config.findViewById(R.id.botonHelp).performClick();
        assertEquals("http://www.appsite.example/prog/help.php?trans=CFG;0", helpUrl(shadowOf(config).getNextStartedActivity()));
    }

    /**
     * Opens Pantalla_ayuda with the intent the screen started, reads the URL its WebView loaded,
     * and closes it with its close button, which must finish it.
     */
    private static String helpUrl(Intent help) {
        Activity ayuda = Robolectric.buildActivity(Pantalla_ayuda.class, help).setup().get();
        String url = shadowOf((WebView) ayuda.findViewById(R.id.webViewH)).getLastLoadedUrl();
        ayuda.findViewById(R.id.botonHclose).performClick();
        assertTrue(ayuda.isFinishing());
        return url;
    }
}
