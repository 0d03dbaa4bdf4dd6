// Stand-in for Movando's web server (the PHP scripts under www.appsite.example/prog/), not the real
// server. One script, mv_trans.php, takes the form field "trans" = "<code>;<fields>..." that
// Formu_mapas sends and answers with the text the calling screen parses. Each request code is
// answered by a Handler registered from a feature file (MovandoAccount, MovandoRutas, ...), each
// with "static void install(Movando m)", called at start. Also keeps the mails it
// "sends", the pending push notifications (request 85), the uploaded photos and the help pages.
package appserver;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Movando {

    /** Answers one request. f = trans.split(";", -1); trans is the whole decoded value. */
    public interface Handler {
        String answer(Movando m, String[] f, String trans);
    }

    /** A notification waiting to be pulled with request 85. */
    public static class Notificacion {
        public final String linea; // "<uid>&<otherId>&<type>&<name>&<content>&<yyyy/MM/dd HH:mm>"

        Notificacion(String linea) {
            this.linea = linea;
        }
    }

    public static final String VAL_PW = "VAL_pw";

    private final Map<String, Handler> handlers = new HashMap<>();
    private final Users users = new Users();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, List<String>> mails = new HashMap<>();
    private final List<Notificacion> pendientes = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private String minVersion = "1.1.0";

    public Movando() {
        MovandoAccount.install(this);
        MovandoCalificar.install(this);
        MovandoMensajes.install(this);
        MovandoReservas.install(this);
        MovandoRutas.install(this);
        MovandoVehiculos.install(this);
    }

    /** Registers the handler of one request code (a later registration replaces an earlier one). */
    public synchronized void register(String code, Handler h) {
        handlers.put(code, h);
    }

    public Users users() {
        return users;
    }

    /** Answer to one mv_trans.php request. */
    public synchronized String answer(String trans) {
        String[] f = trans.split(";", -1);
        Handler h = handlers.get(f[0].trim());
        if (h == null) {
            return "Solicitud desconocida: " + f[0];
        }
        return h.answer(this, f, trans);
    }

    // ---- versions -------------------------------------------------------------------------

    /** Oldest app version allowed to log in (older ones get "VERS"). */
    public synchronized void setMinVersion(String v) {
        minVersion = v;
    }

    public synchronized boolean versionVigente(String v) {
        String[] a = v.trim().split("\\.");
        String[] b = minVersion.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return true;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---- mail -----------------------------------------------------------------------------

    /** "Sends" a mail; code (may be null) is the code it carries. */
    public synchronized void mail(String to, String text, String code) {
        String key = to.trim().toLowerCase();
        mails.computeIfAbsent(key, k -> new ArrayList<>()).add(text);
        if (code != null) {
            codes.put(key, code);
        }
    }

    /** The last code mailed to this address (sign-up or corporate e-mail), or null. */
    public synchronized String codeMailedTo(String email) {
        return codes.get(email.trim().toLowerCase());
    }

    /** Texts of the mails sent to this address, oldest first. */
    public synchronized List<String> mailsTo(String email) {
        return new ArrayList<>(mails.getOrDefault(email.trim().toLowerCase(), new ArrayList<>()));
    }

    // ---- push notifications (pulled with 85) ------------------------------------------------

    /** Queues a notification for user uid, dated now. Content must hold no '&'. */
    public synchronized void notifica(long uid, long otherId, String type, String name, String content) {
        String fecha = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date());
        pendientes.add(new Notificacion(uid + "&" + otherId + "&" + type + "&" + name + "&" + content + "&" + fecha));
    }

    public synchronized List<Notificacion> pendientes() {
        return new ArrayList<>(pendientes);
    }

    /** Removes and returns the oldest notification dated on or after yyyyMMdd, or null. */
    synchronized Notificacion sacaNotificacion(String desde) {
        for (int i = 0; i < pendientes.size(); i++) {
            String fecha = pendientes.get(i).linea.substring(pendientes.get(i).linea.lastIndexOf('&') + 1);
            if (fecha.substring(0, 10).replace("/", "").compareTo(desde.trim()) >= 0) {
                return pendientes.remove(i);
            }
        }
        return null;
    }

    // ---- photos -------------------------------------------------------------------------

    /** mv_upload.php?id=<id>&pw=<pw_temp>, body = JPEG bytes. */
    synchronized String upload(String id, String pw, byte[] jpeg) {
        Users.User u = users.session(id + " " + pw);
        if (u == null) {
            return VAL_PW;
        }
        if (jpeg.length == 0) {
            return "NO";
        }
        putPhoto(u.id, jpeg);
        return "ok";
    }

    /** Stores the profile photo of a user as img_<id>_1.jpg. */
    public synchronized void putPhoto(long id, byte[] jpeg) {
        files.put("img_" + id + "_1.jpg", jpeg.clone());
    }

    /** The stored profile photo of a user, or null. */
    public synchronized byte[] photo(long id) {
        return file("img_" + id + "_1.jpg");
    }

    synchronized byte[] file(String name) {
        byte[] b = files.get(name);
        return b == null ? null : b.clone();
    }

    /** Scales a JPEG so its longer side is at most max pixels; bytes it cannot read come back as they are. */
    static byte[] resize(byte[] jpeg, int max) {
        try {
            BufferedImage src = ImageIO.read(new ByteArrayInputStream(jpeg));
            if (src == null || Math.max(src.getWidth(), src.getHeight()) <= max) {
                return jpeg;
            }
            double k = (double) max / Math.max(src.getWidth(), src.getHeight());
            int w = Math.max(1, (int) Math.round(src.getWidth() * k));
            int h = Math.max(1, (int) Math.round(src.getHeight() * k));
            BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = dst.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(src, 0, 0, w, h, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(dst, "jpg", out);
            return out.toByteArray();
        } catch (Exception | Error e) {
            return jpeg;
        }
    }

    // ---- help pages -----------------------------------------------------------------------

    private static final String[][] MENUS = {
            {"TYC", "Términos y condiciones"}, {"PER", "Perfil"}, {"CFG", "Configuración"},
            {"CUE", "Cuentas"}, {"PUN", "Puntos"}, {"FMAP", "Mapas"}, {"CAL", "Calificaciones"},
            {"FAV", "Favoritos"}, {"MSG", "Mensajes"}, {"NOT", "Notificaciones"}, {"VEH", "Vehículos"},
    };

    /** help.php?trans=<menu1>;<menu2>: a page naming the menu asked for. */
    static String helpPage(String trans) {
        String[] p = trans.split(";", -1);
        String menu = p[0];
        String titulo = "Ayuda";
        for (String[] m : MENUS) {
            if (m[0].equals(menu)) {
                titulo = m[1];
            }
        }
        String sub = p.length > 1 ? p[1] : "0";
        return "<html><head><meta charset=\"utf-8\"><title>" + esc(titulo) + "</title></head><body>"
                + "<h1>" + esc(titulo) + "</h1><p>Ayuda de Movando: menú " + esc(menu) + ", sección " + esc(sub)
                + ".</p></body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
