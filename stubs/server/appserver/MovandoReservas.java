// Stand-in for Movando's web server (PHP scripts), not the real server: the reservations of
// mv_trans.php. A reservation (one a date) is made by a passenger on a favourite's driver route
// (Pantalla_favoritos, request 22, answered in MovandoRutas); Pantalla_reservas lists the user's
// reservations, as passenger or driver (23). Their dates are also the "reservation bars" of
// Pantalla_calendario (MovandoRutas.fechasReservadas).
package appserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class MovandoReservas {

    /** One reservation of a passenger on a driver's route for one date (yyyy-MM-dd). */
    public static class Reserva {
        public final long id;
        public final MovandoRutas.Ruta rutaPasajero, rutaConductor;
        public final String fecha;
        public final String mensaje;
        /** Status pair "<passenger>,<driver>" as ListViewAdapter_Res reads it: "," pending, ",A" accepted... */
        public String estado = ",";

        Reserva(long id, MovandoRutas.Ruta rutaPasajero, MovandoRutas.Ruta rutaConductor, String fecha, String mensaje) {
            this.id = id;
            this.rutaPasajero = rutaPasajero;
            this.rutaConductor = rutaConductor;
            this.fecha = fecha;
            this.mensaje = mensaje;
        }

        /** Pending or accepted (not declined, cancelled or missed). */
        boolean vigente() {
            return estado.equals(",") || estado.equals(",A");
        }
    }

    private static final Map<Movando, MovandoReservas> POR_SERVIDOR = new WeakHashMap<>();

    private final Movando m;
    private final List<Reserva> reservas = new ArrayList<>();
    private long nextId = 1;

    private MovandoReservas(Movando m) {
        this.m = m;
    }

    static void install(Movando m) {
        m.register("23", of(m)::lista);
    }

    public static synchronized MovandoReservas of(Movando m) {
        return POR_SERVIDOR.computeIfAbsent(m, MovandoReservas::new);
    }

    /** Reserves the driver's route for the passenger's route on a date; null if that one is already in force. */
    public synchronized Reserva reserva(MovandoRutas.Ruta mia, MovandoRutas.Ruta otra, String fecha, String mensaje) {
        for (Reserva r : reservas) {
            if (r.vigente() && r.rutaPasajero == mia && r.rutaConductor == otra && r.fecha.equals(fecha)) {
                return null;
            }
        }
        Reserva r = new Reserva(nextId++, mia, otra, fecha, mensaje);
        reservas.add(r);
        return r;
    }

    public synchronized List<Reserva> de(long uid) {
        List<Reserva> l = new ArrayList<>();
        for (Reserva r : reservas) {
            if (r.rutaPasajero.uid == uid || r.rutaConductor.uid == uid) {
                l.add(r);
            }
        }
        l.sort((a, b) -> a.fecha.compareTo(b.fecha));
        return l;
    }

    /** The dates of u's reservations in force, space separated; "a" suffixed when accepted. */
    synchronized String fechas(long uid) {
        StringBuilder s = new StringBuilder();
        for (Reserva r : de(uid)) {
            if (r.vigente()) {
                s.append(s.length() > 0 ? " " : "").append(r.fecha).append(r.estado.equals(",A") ? "a" : "");
            }
        }
        return s.toString();
    }

    // 23;<id> <pw>;IP → "23:<record>:<record>…" by date, 23 fields as ListViewAdapter_Res reads them.
    String lista(Movando mv, String[] f, String t) {
        Users.User u = m.users().session(f.length > 1 ? f[1] : "");
        if (u == null) {
            return Movando.VAL_PW;
        }
        StringBuilder s = new StringBuilder("23");
        String antes = "";
        for (Reserva r : de(u.id)) {
            MovandoRutas.Ruta c = r.rutaConductor, p = r.rutaPasajero;
            boolean pasajero = p.uid == u.id;
            Users.User otro = m.users().byId(pasajero ? c.uid : p.uid);
            String fecha = r.fecha.replace('-', '/');
            // A date already shown by the record before gets "NO": the row hides its date header.
            String[] d = {
                    String.valueOf(c.uid), String.valueOf(r.id), fecha.equals(antes) ? fecha + "NO" : fecha,
                    String.valueOf(c.uid), c.nombre, "0", "0", "0", "0", puntos(c.paradas), "0",
                    otro.id + "-" + r.id, otro.nombre, p.nombre, "0", "0", c.dias, "0", puntos(p.paradas), "0",
                    c.precio + "-1", r.estado, pasajero ? "P1" : "C1"};
            s.append(':').append(String.join(";", d));
            antes = fecha;
        }
        return s.toString();
    }

    /** A route's stops as reservation points: the first tagged "ini", the last "fin". */
    private static String puntos(String paradas) {
        String[] p = paradas.split(" ");
        for (int i = 0; i < p.length; i++) {
            String[] c = p[i].split(",");
            if (i == 0 || i == p.length - 1) {
                c[3] = i == 0 ? "ini" : "fin";
            }
            p[i] = String.join(",", c);
        }
        return String.join(" ", p);
    }
}
