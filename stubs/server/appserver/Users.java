// Stand-in for the user tables of Movando's web server (PHP scripts + database), not the real server:
// the registered users, their session tokens (pw_temp), profile fields, vehicles and the counters
// other users see. Kept in memory; every Movando feature file reads and writes it.
package appserver;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Users {

    /** One registered user. Field names follow the Login answer (Variables1 setters). */
    public static class User {
        public final long id;
        public String email;          // log-in e-mail, also sent as logCrrFb
        public String password;
        public String pwTemp = "";    // session token; a newer log-in replaces it
        public String nombre;
        public String alias = "";
        public String valCrrFb = "0";
        public String crrCorp = "";   // corporate e-mail
        public String valCrrCorp = "";// "" none, 5 chars pending, date = validated until
        public String corpCode = "";  // code mailed for the corporate e-mail
        public String empresa = "";
        public String web = "";
        public String fechaNac = "";  // yyyy-MM-dd
        public String sexo = "";      // M / F
        public String pais = "0";     // country code
        public String ciudad = "";    // city code
        public String movil = "";
        public String nse = "0";      // spinner position
        public String ultActualizac;
        public String idApp = "";     // GCM registration id
        public String maxRutas = "5";
        public String msgIntro = "0_0";
        public String registrado;     // yyyy-MM-dd
        public int facebook;          // 0 = not linked
        /** Vehicle records "code;type;brand;colour;plate" (type 3 moto .. 7 van). */
        public final List<String> vehiculos = new ArrayList<>();
        public final Set<Long> amigos = new LinkedHashSet<>();
        /** Ratings received, 0.5 .. 5. */
        public final List<Double> calificaciones = new ArrayList<>();
        /** Dates (yyyy-MM-dd) of trips made. */
        public final List<String> viajes = new ArrayList<>();
        public int puntosTotales;
        public int puntosDisponibles;
        /** Commission rows, fields 0..10 of the Pantalla_cuentas row (field 11 is computed). */
        public final List<String> comisiones = new ArrayList<>();
        /** Payments "yyyy/MM/dd;value". */
        public final List<String> pagos = new ArrayList<>();

        User(long id, String email, String password, String nombre) {
            this.id = id;
            this.email = email;
            this.password = password;
            this.nombre = nombre;
            this.alias = nombre.trim().split(" ")[0];
            this.registrado = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            this.ultActualizac = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        }

        /** Vehicles as the Login answer and Variables1.vehiculos carry them: "rec/rec/", "" if none. */
        public String vehiculosTexto() {
            StringBuilder b = new StringBuilder();
            for (String v : vehiculos) {
                b.append(v).append('/');
            }
            return b.toString();
        }
    }

    private final Map<Long, User> users = new LinkedHashMap<>();
    private long nextId = 1;
    private final SecureRandom random = new SecureRandom();

    /** Adds a confirmed user (sign-up done) and returns it. */
    public synchronized User add(String email, String password, String nombre) {
        User u = new User(nextId++, email.trim(), password, nombre);
        users.put(u.id, u);
        return u;
    }

    public synchronized User byId(long id) {
        return users.get(id);
    }

    public synchronized User byId(String id) {
        try {
            return users.get(Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public synchronized User byEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    public synchronized Collection<User> all() {
        return new ArrayList<>(users.values());
    }

    /**
     * The user of a request's "<id> <pw_temp>[ ...]" field, or null when the id is unknown or the
     * token is not the current one (the caller then answers "VAL_pw").
     */
    public synchronized User session(String idPw) {
        String[] p = idPw.trim().split(" ");
        if (p.length < 2) {
            return null;
        }
        User u = byId(p[0]);
        return u != null && u.pwTemp.length() > 0 && u.pwTemp.equals(p[1]) ? u : null;
    }

    /** Opens a new session for the user: a new token replaces the old one. */
    public synchronized String newSession(User u) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            b.append(chars.charAt(random.nextInt(chars.length())));
        }
        u.pwTemp = b.toString();
        return u.pwTemp;
    }
}
