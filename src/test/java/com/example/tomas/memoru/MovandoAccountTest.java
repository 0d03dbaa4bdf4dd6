/*
 * Covers the Movando account screens against a test AppServer that is started before each test and
 * stopped after it, and reached through its Movando handle. Each screen sends its request to that
 * server. The test calls request(...) after every action whose reply must arrive before the next
 * assertion. The tests check validation that refuses input before anything is sent, registration
 * with a mailed confirmation code, and points and accounts read from the server's user record.
 * They also check settings written to Mvnd_config.txt and read back at login, and the session
 * saved to Mvnd_vars.txt by ReadWriteVariables and restored when the id is lost.
 */
package com.example.tomas.memoru;

import static com.example.tomas.memoru.MovandoHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import appserver.AppServer;
import appserver.Movando;
import appserver.Users;

/** V5 register, V19 points, V20 accounts, V21 settings, V22 about, V23 session save/restore, VAL_pw. */
@RunWith(RobolectricTestRunner.class)
public class MovandoAccountTest {

    /**
     * A new server is started for every test, so users, sessions and mailed codes never carry over
     * from one test to the next.
     */
    private AppServer s;
    private Movando m;

    @Before
    public void start() {
        s = startServer();
        m = s.movando();
    }

    @After
    public void stop() {
        s.stop();
    }

    /**
     * Opens the register screen, reveals the sign-up form through text_R_Reg2, fills the four
     * fields and submits. Callers decide whether a server request should follow.
     */
    private Pantalla_registro formulario(String nombre, String email, String pw, String pw2) {
        Pantalla_registro r = open(Pantalla_registro.class, new Intent());
        r.findViewById(R.id.text_R_Reg2).performClick();
        assertEquals(View.VISIBLE, r.findViewById(R.id.Lay_R_LayReg).getVisibility());
        ((EditText) r.findViewById(R.id.EditTextCampoNombre)).setText(nombre);
        ((EditText) r.findViewById(R.id.EditText_usuario)).setText(email);
        ((EditText) r.findViewById(R.id.EditText_pw)).setText(pw);
        ((EditText) r.findViewById(R.id.EditText_pw2)).setText(pw2);
        r.findViewById(R.id.but_R_EnviarReg).performClick();
        return r;
    }

    @Test
    public void registerResendAndConfirm() {
        // A malformed address is refused by the screen itself: a toast names the problem and no
        // screen is started.
        Pantalla_registro r = formulario("Luis Gil", "luis@@mail.com", "clave123", "clave123");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("- El Correo tiene una estructura inapropiada"));
        assertNull(shadowOf(r).getNextStartedActivityForResult());
        // A semicolon in the password is refused in the same way. The name field is not held to
        // this rule, as the Luis;Gil case below shows.
        r = formulario("Luis Gil", "luis@mail.com", "clave;123", "clave;123");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("- La clave no puede contener punto y coma (;)."));
        assertNull(shadowOf(r).getNextStartedActivityForResult());

        r = open(Pantalla_registro.class, new Intent());
        r.findViewById(R.id.but_R_fb).performClick();
        Intent fb = shadowOf(r).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, fb.getAction());
        assertEquals("http://www.appsite.example/facebook/", fb.getDataString());

        // The semicolon in the name is accepted here and later stored as a space, as the final
        // check on u.nombre shows.
        r = formulario("Luis;Gil", "luis@mail.com", "clave123", "clave123");
        request(r);
        assertEquals(View.VISIBLE, r.findViewById(R.id.Lay_R_CodConf).getVisibility());
        // The confirmation dialog names the address the code was mailed to.
        assertTrue(dialogMessage().contains("luis@mail.com"));
        String code = m.codeMailedTo("luis@mail.com");
        assertNotNull(code);

        // Asking again mails a second code to the same address, so two mails are on record.
        r.findViewById(R.id.text_R_ReEnviarCod).performClick();
        request(r);
        assertEquals(2, m.mailsTo("luis@mail.com").size());
        assertTrue(dialogMessage().contains("el código de confirmación"));

        EditText codigo = r.findViewById(R.id.editText_numberconfirm);
        // Picks a code that surely differs from the mailed one: 222222 when the real code is
        // 111111, and 111111 otherwise.
        codigo.setText(code.equals("111111") ? "222222" : "111111");
        r.findViewById(R.id.but_R_EnviarCod).performClick();
        request(r);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("El código no coincide"));
        // A wrong code must not create the user.
        assertNull(m.users().byEmail("luis@mail.com"));

        codigo.setText(code);
        // This time the code is sent through the text link rather than the button, so both
        // controls must submit it.
        r.findViewById(R.id.text_R_EnviarCod).performClick();
        request(r);
        // Confirming the final dialog closes the register screen. The user now exists with the
        // cleaned name and the typed password.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(r.isFinishing());
        Users.User u = m.users().byEmail("luis@mail.com");
        assertEquals("Luis Gil", u.nombre);
        assertEquals("clave123", u.password);
    }

    @Test
    public void registerRefusedByServer() {
        // The address is already registered, so the server refuses it and the code entry layout
        // stays hidden.
        usuario(s, "ana@mail.com");
        Pantalla_registro r = formulario("Ana Paz", "ana@mail.com", "secreto1", "secreto1");
        request(r);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ana@mail.com ya está registrado"));
        assertEquals(View.GONE, r.findViewById(R.id.Lay_R_CodConf).getVisibility());
    }

    @Test
    public void points() {
        Users.User u = usuario(s, "ana@mail.com");
        // Points come from the user record on the server: the total of 350 goes in the title and
        // the 120 available in the note.
        u.puntosTotales = 350;
        u.puntosDisponibles = 120;
        login("ana@mail.com", "secreto1");
        Pantalla_puntos p = open(Pantalla_puntos.class, new Intent());
        request(p);
        assertEquals("Puntos Acumulados: 350", ((TextView) p.findViewById(R.id.text_Pun_Total)).getText().toString());
        assertTrue(((TextView) p.findViewById(R.id.text_Pun_Nota1)).getText().toString().contains("120"));

        // Replaces the server's answer to this request with a fixed reply, so the screen must
        // still show the total, 400, when the second field is missing.
        m.register("70", (mv, f, t) -> "70;400"); // the total alone, no note
        p = open(Pantalla_puntos.class, new Intent());
        request(p);
        assertEquals("Puntos Acumulados: 400", ((TextView) p.findViewById(R.id.text_Pun_Total)).getText().toString());
    }

    @Test
    public void sessionTakenElsewhereClosesTheScreen() {
        Users.User u = usuario(s, "ana@mail.com");
        Variables1 v = app();
        login("ana@mail.com", "secreto1");
        // Starting a new session for the same user leaves this phone's session stale, so its next
        // request brings up the restart dialog.
        m.users().newSession(u); // logged in on another phone
        Pantalla_puntos p = open(Pantalla_puntos.class, new Intent());
        request(p);
        assertEquals("Reiniciar Movando", shadowOf(dialog()).getTitle().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming the dialog resets the stored temporary password to "0" and closes the screen.
        assertEquals("0", v.getPw_temp());
        assertTrue(p.isFinishing());
    }

    @Test
    public void accountsListAndPayLink() {
        Users.User u = usuario(s, "ana@mail.com");
        Users.User o = m.users().add("luis@mail.com", "clave123", "Luis Gil");
        // Three days ago, in the yyyy/MM/dd form the commission record uses.
        String hace3 = LocalDate.now().minusDays(3).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
        // The amount shown is 12000, the fifth field, not 120000.
        u.comisiones.add(u.id + "-" + o.id + ";C;120000;0;12000;0;" + hace3 + " 10:30;Luis Gil;4.5;" + hace3 + " 07:00;0");
        u.puntosTotales = 80;
        u.puntosDisponibles = 30;
        login("ana@mail.com", "secreto1");
        Pantalla_cuentas c = open(Pantalla_cuentas.class, new Intent());
        request(c);
        assertEquals("$12000", ((TextView) c.findViewById(R.id.Texto_Cuen_Valor)).getText().toString());
        assertTrue(((TextView) c.findViewById(R.id.Texto_Cuen_FechaLim)).getText().toString().startsWith("Pague antes de:"));
        // Available points come from the user record, here 30.
        assertEquals("Puntos Disponibles: 30", ((TextView) c.findViewById(R.id.Texto_Cuen_PuntosDisp)).getText().toString());

        // The list button reveals the list layout, which holds the single commission row.
        c.findViewById(R.id.boton_Cuen_List).performClick();
        assertEquals(View.VISIBLE, c.findViewById(R.id.layCuen2).getVisibility());
        assertEquals(1, ((android.widget.ListView) c.findViewById(R.id.listView_cuentas)).getAdapter().getCount());

        c.findViewById(R.id.boton_Cuen_pagar).performClick();
        Intent pago = shadowOf(c).getNextStartedActivity();
        // The pay link carries the user's id followed by -PG1.
        assertEquals("http://www.appsite.example/pay/?tr=" + u.id + "-PG1", pago.getDataString());
    }

    @Test
    public void settingsSavedAndReadAtNextStart() throws Exception {
        usuario(s, "ana@mail.com");
        Variables1 v = app();
        login("ana@mail.com", "secreto1");
        Pantalla_config c = open(Pantalla_config.class, new Intent());
        ((SeekBar) c.findViewById(R.id.seekBar_conf_NumDistCortas)).setProgress(6);
        ((SeekBar) c.findViewById(R.id.seekBar_conf_NumDistLargas)).setProgress(48);
        RadioGroup g = c.findViewById(R.id.radioGroup);
        g.check(g.getChildAt(1).getId());
        c.findViewById(R.id.TextoMenuConfSave).performClick();
        assertTrue(c.isFinishing());
        assertEquals("6 48 1", read(c, "Mvnd_config.txt"));

        // Zeroing the distances in memory and then starting Login shows they come back from the
        // file, with text size 1.
        v.setD1(0);
        v.setD2(0);
        open(Login.class, new Intent());
        assertEquals("6 48 1", read(c, "Mvnd_config.txt")); // a one-digit distance is kept too
        assertEquals(1, v.gettext_size());
        c = open(Pantalla_config.class, new Intent());
        // The reopened settings screen restores progress 6 and labels both distances from the
        // restored values.
        assertEquals(6, ((SeekBar) c.findViewById(R.id.seekBar_conf_NumDistCortas)).getProgress());
        assertEquals("500 mts", ((TextView) c.findViewById(R.id.text_conf_NumDistCortas)).getText().toString());
        assertEquals("5300 mts", ((TextView) c.findViewById(R.id.text_conf_NumDistLargas)).getText().toString());
    }

    @Test
    public void about() {
        Pantalla_acercade a = open(Pantalla_acercade.class, new Intent());
        // The about screen shows a fixed version label and a contact link, and its close control
        // finishes the activity.
        assertEquals("Versión: 1.1.5", ((TextView) a.findViewById(R.id.TextoVersion)).getText().toString());
        a.findViewById(R.id.TextoContacto).performClick();
        assertEquals("http://www.appsite.example/", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.TextoMenuADClose).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void sessionSavedAfterLoginAndRestoredWhenIdIsLost() throws Exception {
        Users.User u = usuario(s, "ana@mail.com");
        u.puntosTotales = 7;
        Variables1 v = app();
        login("ana@mail.com", "secreto1");
        // The temporary password set by login, kept so its restoration can be checked later.
        String pw = v.getPw_temp();
        Activity main = open(Main.class, new Intent());
        // Opening Main starts ReadWriteVariables, which writes each session value to Mvnd_vars.txt
        // as a "setter&value&X" line.
        Intent guarda = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadWriteVariables.class.getName(), guarda.getComponent().getClassName());
        open(ReadWriteVariables.class, guarda);
        String vars = read(main, "Mvnd_vars.txt");
        assertTrue(vars.contains("setId&" + u.id + "&X\n") && vars.contains("setNombre&Ana Paz&X\n"));

        // Profile saved with a new country (México, 52) and city: the saved session takes them.
        Pantalla_perfil perfil = open(Pantalla_perfil.class, new Intent());
        perfil.findViewById(R.id.TextoMenuPerfEdit).performClick();
        ((Spinner) perfil.findViewById(R.id.spinnerPais)).setSelection(2);
        idle();
        // Loading cities is a server request, so request(perfil) must run before the department
        // and municipality spinners have entries.
        perfil.findViewById(R.id.text_CargaCiudad).performClick();
        request(perfil);
        ((Spinner) perfil.findViewById(R.id.spinner_lista_Dpto)).setSelection(1);
        idle();
        ((Spinner) perfil.findViewById(R.id.spinner_lista_Munic)).setSelection(1);
        idle();
        perfil.findViewById(R.id.botonguardar).performClick();
        request(perfil);
        assertEquals("52", u.pais);
        // Saving the profile starts ReadWriteVariables again, so the saved session now holds the
        // new country.
        open(ReadWriteVariables.class, started(perfil, ReadWriteVariables.class));

        // The process is gone: the screen finds the id "-1" and restores the session.
        v.setId("-1");
        // All four values are cleared, so the checks below pass only if they are read back from
        // the file.
        v.setPw_temp("");
        v.setNombre(null);
        v.setlogPais("0");
        Pantalla_puntos p = open(Pantalla_puntos.class, new Intent());
        // On seeing id "-1" the points screen closes at once and starts Main, then
        // ReadWriteVariables to read the saved session.
        assertTrue(p.isFinishing());
        assertEquals(Main.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        Intent lee = shadowOf(p).getNextStartedActivity();
        assertEquals(ReadWriteVariables.class.getName(), lee.getComponent().getClassName());
        open(ReadWriteVariables.class, lee);
        assertEquals(String.valueOf(u.id), v.getId());
        assertEquals(pw, v.getPw_temp());
        assertEquals("Ana Paz", v.getNombre());
        // The value 52 came from the profile save, which shows the second write replaced the
        // first.
        assertEquals("52", v.getlogPais());

        // With the restored session the server accepts the request again and the points load.
        p = open(Pantalla_puntos.class, new Intent());
        request(p);
        assertEquals("Puntos Acumulados: 7", ((TextView) p.findViewById(R.id.text_Pun_Total)).getText().toString());
    }
}
