/*
 * Robolectric tests for the user's own profile, the profile photo and another user's profile, each
 * run against an AppServer started before the test and stopped after it. Assertions read the
 * server's Movando model directly: user fields, mailed codes and stored photos. Robolectric does
 * not return child results by itself, so each test opens the child screen with open(), drives it,
 * and passes its result code and Intent back through receiveResult. Galeria answers the app's
 * media-store queries, and its static ruta decides whether a picked image comes with a file path.
 */
package com.example.tomas.memoru;

import static com.example.tomas.memoru.MovandoHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;

import javax.imageio.ImageIO;

import appserver.AppServer;
import appserver.Movando;
import appserver.Users;

/** V7 profile, V8 profile photo, V9 another user's profile. */
@RunWith(RobolectricTestRunner.class)
public class MovandoProfileTest {

    /**
     * The phone's media store: the picked picture's row gives its file path (DATA), or has no
     * such column when ruta is null; a file the camera is to write is "scanned" to itself
     * (Android asks this when such an Intent starts).
     */
    public static class Galeria extends ContentProvider {
        /**
         * Static, so it is shared by every test and never reset; each test that picks from the
         * gallery sets it before delivering the pick result.
         */
        static String ruta;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // With a path, the single column is DATA. With ruta null, only _ID "8" comes back, so
            // the app has to read the image through the content resolver instead of a file.
            MatrixCursor c = new MatrixCursor(new String[]{ruta == null ? MediaStore.Images.Media._ID : MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{ruta == null ? "8" : ruta});
            return c;
        }
        /**
         * Whatever path arrives in arg is returned as a file Uri under EXTRA_STREAM.
         */
        @Override public Bundle call(String method, String arg, Bundle in) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        /**
         * Every Uri reports JPEG, whatever it names.
         */
        @Override public String getType(Uri u) { return "image/jpeg"; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private AppServer s;
    private Movando m;
    private Users.User u;

    @Before
    public void start() {
        s = startServer();
        m = s.movando();
        u = usuario(s, "ana@mail.com");
        // Registering under MediaStore.AUTHORITY sends the app's media-store lookups to Galeria
        // for this test.
        Robolectric.setupContentProvider(Galeria.class, MediaStore.AUTHORITY);
    }

    @After
    public void stop() {
        s.stop();
    }

    private Pantalla_perfil perfil() {
        // The login is needed before the profile opens; idle then lets the profile's load finish
        // so fields are filled before assertions.
        login("ana@mail.com", "secreto1");
        Pantalla_perfil p = open(Pantalla_perfil.class, new Intent());
        idle();
        return p;
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A black w×h image encoded as real JPEG bytes, so decoding and scaling in the app have valid
     * input.
     */
    private static byte[] jpeg(int w, int h) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", b);
        return b.toByteArray();
    }

    /**
     * Fetches over real HTTP, so the test checks the bytes the server actually serves at the
     * address the app built.
     */
    private static byte[] descarga(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void editBirthDateThroughCalendarAndSave() {
        Pantalla_perfil p = perfil();
        assertEquals("Ana Paz", texto(p, R.id.CampoNombre));
        assertEquals("1990-04-12", texto(p, R.id.TextFechaNacimDatos));
        assertEquals("Medellín-Antioquia", texto(p, R.id.TextoCiudadAlmacenado));

        // Switches the profile into edit mode; the name field and date only accept changes after
        // this.
        p.findViewById(R.id.TextoMenuPerfEdit).performClick();
        ((EditText) p.findViewById(R.id.CampoNombre)).setText("Ana María Paz");
        p.findViewById(R.id.TextFechaNacimDatos).performClick();
        IntentForResult cal = shadowOf(p).getNextStartedActivityForResult();
        // The calendar is started for a result with "trans" set to "2".
        assertEquals("2", cal.intent.getStringExtra("trans"));
        Pantalla_calendario c = open(Pantalla_calendario.class, cal.intent);
        idle();
        // One year back turns 1990 into 1989, matching the year in the expected date.
        c.findViewById(R.id.botonYearMenos).performClick();
        // The day number in cell textDom3 depends on how April 1989 lays out, so it is read rather
        // than assumed.
        String dia = texto(c, R.id.textDom3);
        c.findViewById(R.id.textDom3).performClick();
        c.findViewById(R.id.botonAceptar).performClick();
        shadowOf(p).receiveResult(cal.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        // Single-digit days are zero-padded, e.g. a cell showing "7" gives "1989-04-07".
        String fecha = "1989-04-" + (dia.length() == 1 ? "0" : "") + dia;
        assertEquals(fecha, texto(p, R.id.TextFechaNacimDatos));

        p.findViewById(R.id.TextoMenuPerfSave).performClick();
        request(p);
        assertEquals("Ana María Paz", u.nombre);
        assertEquals(fecha, u.fechaNac);
        // The city was not edited, so the save must resend the stored code unchanged.
        assertEquals("05001", u.ciudad);
        assertEquals(fecha, app().getlogFechaNac());
        // The edit button showing again means the save left edit mode.
        assertEquals(View.VISIBLE, p.findViewById(R.id.TextoMenuPerfEdit).getVisibility());
    }

    @Test
    public void loadCitiesPickOneAndSave() {
        Pantalla_perfil p = perfil();
        p.findViewById(R.id.TextoMenuPerfEdit).performClick();
        p.findViewById(R.id.text_CargaCiudad).performClick();
        // The city lists come from the server, so the pending request must be answered before the
        // spinners fill.
        request(p);
        assertEquals(View.VISIBLE, p.findViewById(R.id.lay_ListasCiudad).getVisibility());
        Spinner dpto = p.findViewById(R.id.spinner_lista_Dpto);
        assertEquals("Antioquia", dpto.getItemAtPosition(1));
        dpto.setSelection(1);
        // idle lets the department's selection listener load its municipalities before the count
        // is checked.
        idle();
        Spinner munic = p.findViewById(R.id.spinner_lista_Munic);
        assertEquals(5, munic.getCount());
        assertEquals("Envigado", munic.getItemAtPosition(3));
        munic.setSelection(3);
        idle();
        assertEquals("05266", texto(p, R.id.TextoCodCiudad));

        p.findViewById(R.id.botonguardar).performClick();
        request(p);
        assertEquals("05266", u.ciudad);
        // Variables1 caches the city as code, colon, then municipality-department.
        assertEquals("05266:Envigado-Antioquia", app().getlogCiudad());
    }

    @Test
    public void corporateEmailCodeSentAndValidated() {
        u.crrCorp = "ana@empresa.com";
        // "NOVAL" marks the corporate address as not yet validated, which the profile shows as
        // "Validar Correo".
        u.valCrrCorp = "NOVAL";
        Pantalla_perfil p = perfil();
        assertEquals("Validar Correo", texto(p, R.id.TextoCorreoCorp_val));
        // Left with Back: no Intent comes back, the profile stays.
        p.findViewById(R.id.TextoCorreoCorp_val).performClick();
        // Back returns RESULT_CANCELED with no Intent; the profile must handle a null result
        // without finishing.
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(p.isFinishing());

        p.findViewById(R.id.button_CorreoCorp_val).performClick();
        IntentForResult vc = shadowOf(p).getNextStartedActivityForResult();
        assertEquals("13", vc.intent.getStringExtra("trans"));
        Pantalla_validarcorreo v = open(Pantalla_validarcorreo.class, vc.intent);
        v.findViewById(R.id.Texto_VC_EnviarCode).performClick();
        request(v);
        assertTrue(dialogMessage().contains("ana@empresa.com"));
        String code = m.codeMailedTo("ana@empresa.com");
        TextView campo = v.findViewById(R.id.editText_numberconfirm);
        // Picks a code that is sure to differ from the mailed one, so the first validation must
        // fail.
        campo.setText(code.equals("12345") ? "54321" : "12345");
        v.findViewById(R.id.boton_VC_Validar).performClick();
        request(v);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("El código no coincide"));
        campo.setText(code);
        // The text link validates like the button; both read the same field.
        v.findViewById(R.id.Texto_VC_Validar).performClick();
        request(v);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(v.isFinishing());
        shadowOf(p).receiveResult(vc.intent, shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
        // A successful validation stores a date six months from today as the address's validity.
        assertEquals(LocalDate.now().plusMonths(6).toString(), u.valCrrCorp);
        assertEquals("Correo Validado", texto(p, R.id.TextoCorreoCorp_val));
    }

    @Test
    public void galleryPhotoUploadedAndServedBack() throws Exception {
        Pantalla_perfil p = perfil();
        p.findViewById(R.id.TextoMenuPerfEditImg).performClick();
        IntentForResult img = shadowOf(p).getNextStartedActivityForResult();
        Pantalla_image pi = open(Pantalla_image.class, img.intent);
        pi.findViewById(R.id.TextoMenuImgSelect).performClick();
        IntentForResult pick = shadowOf(pi).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        File elegida = new File(Environment.getExternalStorageDirectory(), "playa.jpg");
        Files.write(elegida.toPath(), jpeg(800, 600));
        Galeria.ruta = elegida.getPath();
        // The app writes its scaled copy into DCIM, so the folder has to exist before the pick
        // result arrives.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        shadowOf(pi).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The copy is named from the user id, e.g. img_5_1.jpg for id 5.
        File escalada = new File(dcim, "img_" + u.id + "_1.jpg");
        assertTrue(escalada.length() > 0);

        pi.findViewById(R.id.TextoMenuImgSave).performClick();
        // The upload runs off the main thread; the screen finishes only after it completes.
        waitFor(pi::isFinishing);
        // The server must hold exactly the scaled copy's bytes, not the original 800×600 file.
        assertArrayEquals(Files.readAllBytes(escalada.toPath()), m.photo(u.id));
        // Pantalla_image ends with result code 3, which is passed back to the profile unchanged.
        assertEquals(3, shadowOf(pi).getResultCode());
        shadowOf(p).receiveResult(img.intent, 3, shadowOf(pi).getResultIntent());

        // Zoom: the address the profile builds serves the uploaded bytes.
        p.findViewById(R.id.imagenProfile).performClick();
        Intent zoom = shadowOf(p).getNextStartedActivity();
        // The zoom address is the server base from getURL1 plus mv_sendimg.php and the photo's
        // file name.
        assertEquals(app().getURL1() + "mv_sendimg.php?file=img_" + u.id + "_1.jpg", zoom.getStringExtra("trans"));
        assertArrayEquals(m.photo(u.id), descarga(zoom.getStringExtra("trans")));
        Pantalla_zoomimg z = open(Pantalla_zoomimg.class, zoom);
        ImageView imagen = z.findViewById(R.id.imagen);
        // The zoom screen loads the image asynchronously, so the test waits for a drawable.
        waitFor(() -> imagen.getDrawable() != null);
        z.findViewById(R.id.TextoMenuZoomImgCancel).performClick();
        assertTrue(z.isFinishing());
    }

    @Test
    public void galleryPhotoWithoutFilePathIsRead() throws Exception {
        login("ana@mail.com", "secreto1");
        Pantalla_image pi = open(Pantalla_image.class, new Intent());
        pi.findViewById(R.id.TextoMenuImgSelect).performClick();
        IntentForResult pick = shadowOf(pi).getNextStartedActivityForResult();
        Uri elegida = Uri.parse("content://media/external/images/media/8");
        Galeria.ruta = null; // the picker's row has no file path column
        // The bytes the app gets when it opens the picked Uri as a stream, since the row has no
        // path.
        shadowOf(pi.getContentResolver()).registerInputStream(elegida, new ByteArrayInputStream(jpeg(800, 600)));
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        shadowOf(pi).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(elegida));
        assertTrue(new File(dcim, "img_" + u.id + "_1.jpg").length() > 0);
        // The save entry appears only once a picture has been prepared.
        assertEquals(View.VISIBLE, pi.findViewById(R.id.TextoMenuImgSave).getVisibility());
    }

    @Test
    public void cameraPhotoNeedsANameThenIsUploaded() throws Exception {
        login("ana@mail.com", "secreto1");
        Pantalla_image pi = open(Pantalla_image.class, new Intent());
        pi.findViewById(R.id.camara).performClick();
        // With the name empty the camera is not started and a toast asks for a name.
        assertEquals("Debe nombrar el archivo primero", ShadowToast.getTextOfLatestToast());
        IntentForResult nada = shadowOf(pi).getNextStartedActivityForResult(); // Login's Main at most
        // Login may have queued its own start, so only a capture Intent would fail the check.
        assertTrue(nada == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(nada.intent.getAction()));

        ((EditText) pi.findViewById(R.id.nombreImagen)).setText("selfie");
        pi.findViewById(R.id.camara).performClick();
        IntentForResult cam = shadowOf(pi).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        // The app names the output file itself, and the camera writes into it.
        Uri salida = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] tomada = jpeg(300, 400);
        Files.write(new File(salida.getPath()).toPath(), tomada); // what the camera app writes
        // The camera returns no data Intent; the app has to read the file it named.
        shadowOf(pi).receiveResult(cam.intent, Activity.RESULT_OK, null);

        pi.findViewById(R.id.botonMenuImgSave).performClick();
        waitFor(pi::isFinishing);
        // The camera photo is uploaded byte for byte, without the scaling the gallery path
        // applies.
        assertArrayEquals(tomada, m.photo(u.id));
    }

    @Test
    public void anotherUsersProfileDialogsAndZoom() throws Exception {
        // Luis gets a city, two vehicles, two ratings, a corporate address valid until a set date,
        // and a photo, so every section of the profile has data to show.
        Users.User o = m.users().add("luis@mail.com", "clave123", "Luis Gil");
        o.sexo = "M";
        o.pais = "57";
        o.ciudad = "76001";
        o.vehiculos.add("1;4;Mazda;Rojo;ABC123");
        o.vehiculos.add("2;3;Yamaha;Negro;XYZ12");
        o.calificaciones.add(4.0);
        o.calificaciones.add(5.0);
        o.crrCorp = "luis@empresa.com";
        o.valCrrCorp = "2030-01-01";
        m.putPhoto(o.id, jpeg(120, 90));
        login("ana@mail.com", "secreto1");

        // "trans" carries "1;" followed by the user id to display.
        Pantalla_displayPerfil d = open(Pantalla_displayPerfil.class, new Intent().putExtra("trans", "1;" + o.id));
        request(d);
        assertEquals("Luis Gil", texto(d, R.id.text_SP_Name));
        assertEquals("Cali", texto(d, R.id.text_SP_Location));
        // The ratings 4.0 and 5.0 average to 4.5, shown padded as " (4.5) ".
        assertEquals(" (4.5) ", texto(d, R.id.text_SP_calific));
        // The second vehicle makes its icon visible.
        assertEquals(View.VISIBLE, d.findViewById(R.id.icon_veh2).getVisibility());
        assertEquals("NO", texto(d, R.id.text_SP_facebook_SN));
        // A corporate address with a validity date shows SI; Luis has no Facebook link, hence NO
        // above.
        assertEquals("SI", texto(d, R.id.text_SP_emailcorp_SN));

        d.findViewById(R.id.text_SP_emailcorp).performClick();
        assertTrue(dialogMessage().contains("vigente hasta: 2030-01-01"));
        d.findViewById(R.id.image_SP_friends).performClick();
        assertTrue(dialogMessage().contains("amigos de Facebook"));

        d.findViewById(R.id.imagenProfile).performClick();
        Intent zoom = shadowOf(d).getNextStartedActivity();
        assertArrayEquals(m.photo(o.id), descarga(zoom.getStringExtra("trans")));
        d.findViewById(R.id.TextoMenuPerfClose).performClick();
        assertTrue(d.isFinishing());
    }
}
