// Stand-in for Movando's web server (PHP scripts), not the real server: rating finished trips, as
// Pantalla_calificar uses it — the trips a user still has to rate (60) and storing one rating (61).
// A trip is a reservation of a passenger on a driver's route (added with agrega). A rating goes to
// the other user's ratings; a trip marked done ("S") counts as a trip of the rater, gives 10 points
// and a commission row (Pantalla_cuentas).
package appserver;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class MovandoCalificar {

    /** A reserved trip. Routes are points "lat,lng,minute,tag,mode" separated by spaces. */
    public static class Trayecto {
        public long conductor, pasajero;
        public String reserva;
        public String fecha;              // yyyy/MM/dd
        public String rutaConductor, puntosConductor; // name, points tagged ini/T1/T2/fin
        public String rutaPasajero, puntosPasajero;
        public String dias = "Lun-Mar-Mie-Jue-Vie";
        public int precio;
    }

    private static final Map<Movando, MovandoCalificar> DE = Collections.synchronizedMap(new WeakHashMap<>());
    private final List<Trayecto> trayectos = new ArrayList<>();
    private final Set<String> calificados = new HashSet<>(); // "<reserva>|<rater id>"

    static void install(Movando m) {
        MovandoCalificar x = new MovandoCalificar();
        DE.put(m, x);
        m.register("60", x::pendientes);
        m.register("61", x::califica);
    }

    public static void agrega(Movando m, Trayecto t) {
        synchronized (m) {
            DE.get(m).trayectos.add(t);
        }
    }

    /** Whether this user has rated this reservation. */
    public static boolean calificado(Movando m, String reserva, long quien) {
        synchronized (m) {
            return DE.get(m).calificados.contains(reserva + "|" + quien);
        }
    }

    private boolean pendiente(Trayecto t, long u) {
        return (t.conductor == u || t.pasajero == u) && !calificados.contains(t.reserva + "|" + u)
                && fecha(t).isBefore(LocalDate.now());
    }

    private static LocalDate fecha(Trayecto t) {
        return LocalDate.parse(t.fecha.replace('/', '-'));
    }

    private static int grupo(Trayecto t) {
        long dias = ChronoUnit.DAYS.between(fecha(t), LocalDate.now());
        return dias <= 7 ? 7 : dias <= 30 ? 30 : 31;
    }

    // 60;<id> <pw>;IP  →  60[:<record of 23 ';' fields>]...  (newest first, groups 7, 30, 31)
    String pendientes(Movando m, String[] f, String t) {
        Users.User u = m.users().session(f.length > 1 ? f[1] : "");
        if (u == null) {
            return Movando.VAL_PW;
        }
        List<Trayecto> lista = new ArrayList<>();
        for (Trayecto x : trayectos) {
            if (pendiente(x, u.id)) {
                lista.add(x);
            }
        }
        lista.sort((a, b) -> grupo(a) != grupo(b) ? grupo(a) - grupo(b) : b.fecha.compareTo(a.fecha));
        StringBuilder r = new StringBuilder("60");
        for (Trayecto x : lista) {
            Users.User otro = m.users().byId(x.conductor == u.id ? x.pasajero : x.conductor);
            String[] d = {
                    String.valueOf(x.conductor), x.reserva, x.fecha, String.valueOf(x.conductor), x.rutaConductor,
                    "0", "0", "0", "0", x.puntosConductor, "0", x.pasajero + "-" + x.reserva,
                    otro == null ? "" : otro.nombre, x.rutaPasajero, "0", "0", x.dias, "0", x.puntosPasajero, "0",
                    x.precio + "-1", ",A", String.valueOf(grupo(x))};
            r.append(':').append(String.join(";", d));
        }
        return r.toString();
    }

    // 61;<id> <pw>;<driver>;<passenger>;<reservation>;<S|N|I>;<p1 p2 p3 p4>;<comment>;IP  →  61:<commission>
    String califica(Movando m, String[] f, String t) {
        Users.User u = m.users().session(f.length > 1 ? f[1] : "");
        if (u == null) {
            return Movando.VAL_PW;
        }
        Trayecto x = null;
        for (Trayecto y : trayectos) {
            if (f.length > 7 && y.reserva.equals(f[4]) && String.valueOf(y.conductor).equals(f[2])
                    && String.valueOf(y.pasajero).equals(f[3]) && pendiente(y, u.id)) {
                x = y;
            }
        }
        String[] p = f.length > 7 ? f[6].trim().split(" ") : new String[0];
        if (x == null || p.length != 4) {
            return "NO:El trayecto no está pendiente por calificar.";
        }
        double suma = 0;
        for (String n : p) {
            suma += Integer.parseInt(n);
        }
        double nota = Math.round(suma / 4 * 2) / 2.0;
        calificados.add(x.reserva + "|" + u.id);
        Users.User otro = m.users().byId(x.conductor == u.id ? x.pasajero : x.conductor);
        if (otro != null) {
            otro.calificaciones.add(nota);
        }
        if (!f[5].equals("S")) {
            return "61:0";
        }
        long comision = Math.round(x.precio * 0.1);
        u.viajes.add(fecha(x).toString());
        u.puntosTotales += 10;
        u.puntosDisponibles += 10;
        u.comisiones.add(x.conductor + "-" + x.pasajero + ";" + (x.conductor == u.id ? "C" : "P") + ";" + x.precio
                + ";0;" + comision + ";0;" + new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date()) + ";"
                + (otro == null ? "" : otro.nombre) + ";" + MovandoAccount.calificacion(List.of(nota)) + ";"
                + x.fecha + ";0");
        return "61:" + comision;
    }
}
