// Stand-in for Memoru's web server scripts (memoruz/prog/update.php and new_upload_txt.php), not the
// real server. update.php keeps, per e-mail, the access code it mails and the last backup of tasks
// and history, answering in the layouts R_Pantalla_Backup.processFinish parses.
package appserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MemoruServer {

    /** What the server keeps for one e-mail. */
    public static class Cuenta {
        public final String email;
        public String code;
        public boolean confirmed;
        public String tasks;   // tab-joined task records, null = no backup yet
        public String hist;    // tab-joined history records
        public String date;    // backup date, never contains '/'

        Cuenta(String email, String code) {
            this.email = email;
            this.code = code;
        }
    }

    private final Map<String, Cuenta> cuentas = new HashMap<>();
    private final Map<String, String> mailedCodes = new HashMap<>();
    private final List<String> uploads = new ArrayList<>();
    private final Random random = new Random();

    /** The access code last mailed to this e-mail (null if none). */
    public synchronized String codeMailedTo(String email) {
        return mailedCodes.get(email.trim().toLowerCase());
    }

    /** The account kept for an e-mail (code, backup), or null. */
    public synchronized Cuenta cuenta(String email) {
        return cuentas.get(email.trim().toLowerCase());
    }

    /** Bodies received by new_upload_txt.php, in order. */
    public synchronized List<String> uploads() {
        return new ArrayList<>(uploads);
    }

    synchronized String uploadTxt(String body) {
        uploads.add(body);
        return "guardado " + body + " (" + uploads.size() + ")";
    }

    /** update.php: trans = "N/field/.../IP". */
    synchronized String update(String trans) {
        String[] f = trans.split("/", -1);
        switch (f[0]) {
            case "1":
                return registra(f);
            case "2":
                return confirma(f);
            case "3":
                return sube(f);
            case "4":
                return baja(f);
            default:
                return "0;0;Solicitud desconocida";
        }
    }

    private String registra(String[] f) {
        String email = f.length > 1 ? f[1].trim().toLowerCase() : "";
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return "1;0;El correo " + email + " no es válido.";
        }
        Cuenta c = cuentas.get(email);
        String status = "2";
        if (c == null) {
            c = new Cuenta(email, String.valueOf(100000 + random.nextInt(900000)));
            cuentas.put(email, c);
            status = "1";
        }
        mail(c);
        return "1;" + status + ";" + email;
    }

    private String confirma(String[] f) {
        Cuenta c = f.length > 2 ? cuentas.get(f[1].trim().toLowerCase()) : null;
        if (c == null) {
            return "2;0;El correo no está registrado, solicita primero el código.";
        }
        if (!c.code.equals(f[2].trim())) {
            mail(c);
            return "2;2;" + c.email;
        }
        c.confirmed = true;
        return "2;1;" + c.email;
    }

    private String sube(String[] f) {
        if (f.length < 6) {
            return "3;0;Solicitud incompleta.";
        }
        Cuenta c = valida(f);
        if (c == null) {
            return "3;2;" + f[1];
        }
        c.confirmed = true;
        c.tasks = f[3];
        c.hist = f[4];
        c.date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        return "3;1;" + c.date;
    }

    private String baja(String[] f) {
        if (f.length < 4) {
            return "4/0/Solicitud incompleta.";
        }
        Cuenta c = valida(f);
        if (c == null) {
            return "4/2/" + f[1];
        }
        if (c.tasks == null) {
            return "4/1/No/No/-";
        }
        return "4/1/" + c.tasks + "/" + c.hist + "/" + c.date;
    }

    private Cuenta valida(String[] f) {
        Cuenta c = cuentas.get(f[1].trim().toLowerCase());
        return c != null && c.code.equals(f[2].trim()) ? c : null;
    }

    private void mail(Cuenta c) {
        mailedCodes.put(c.email, c.code);
    }
}
