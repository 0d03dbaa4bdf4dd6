// Stand-in for Movando's web server (PHP scripts), not the real server: the route and favourite
// requests of mv_trans.php. segundoM: my routes (40), save a route's stops (41), delete (42),
// reactivate (43), find routes like one of mine (44), add a found route to favourites (45).
// Pantalla_favoritos: list favourites (20), delete one (21), reserve dates (22; the reservations are
// kept in MovandoReservas, each opens its conversation in MovandoMensajes, and the driver gets a
// type-20 notice). Routes are kept for real (a deleted route stays, marked "E", so
// favourites can show it as deleted); a favourite pairs my route id with "<user>-<route>". Record
// layouts follow ListViewAdapter_rutas1 / ListViewAdapter_rutas_find (14 fields) and
// Pantalla_favoritos (22 fields).
package appserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class MovandoRutas {

    /** One route. Stops: "lat,lng,minute,name,transport" separated by " " (transport 3..7 = driver). */
    public static class Ruta {
        public final long id;
        public final long uid;
        public String nombre;
        public int origen, destino;   // place types 0..8
        public String dias;           // "Lun-Mar-Par"
        public String precio;         // "-1" = passenger
        public int puestos;
        public String paradas;
        public String estado = "A";   // A active, I inactive, E deleted

        Ruta(long id, long uid) {
            this.id = id;
            this.uid = uid;
        }
    }

    /** Smallest commission, second token of the header of answers 20 and 21. */
    static final String COMISION_MIN = "1500";
    /** Farthest origin (and destination) of a found route from mine, metres; latest start difference, minutes. */
    static final double DISTANCIA_MAX = 2000;
    static final int MINUTOS_MAX = 60;

    private static final Map<Movando, MovandoRutas> POR_SERVIDOR = new WeakHashMap<>();

    private final Movando m;
    private final Map<Long, Ruta> rutas = new LinkedHashMap<>();
    /** Favourites of each user: {my route id, "uid-rid"}. */
    private final Map<Long, List<String[]>> favoritos = new LinkedHashMap<>();
    private long nextId = 1;

    private MovandoRutas(Movando m) {
        this.m = m;
    }

    static void install(Movando m) {
        MovandoRutas r = of(m);
        m.register("40", r::misRutas);
        m.register("41", r::guardar);
        m.register("42", r::eliminar);
        m.register("43", r::activar);
        m.register("44", r::buscar);
        m.register("45", r::agregarFavorito);
        m.register("20", r::listaFavoritos);
        m.register("21", r::eliminarFavorito);
        m.register("22", r::reservar);
    }

    /** The routes and favourites kept by this server. */
    public static synchronized MovandoRutas of(Movando m) {
        return POR_SERVIDOR.computeIfAbsent(m, MovandoRutas::new);
    }

    /** Stores a route of user u (names hold no ";", ":", "&", ",", " " in stops). */
    public synchronized Ruta add(Users.User u, String nombre, int origen, int destino, String dias, String precio,
                                 int puestos, String paradas) {
        Ruta r = new Ruta(nextId++, u.id);
        r.nombre = nombre;
        r.origen = origen;
        r.destino = destino;
        r.dias = dias;
        r.precio = precio;
        r.puestos = puestos;
        r.paradas = paradas;
        rutas.put(r.id, r);
        return r;
    }

    public synchronized Ruta ruta(long id) {
        return rutas.get(id);
    }

    /** Favourites of a user as "myRouteId;uid-rid". */
    public synchronized List<String> favoritos(long uid) {
        List<String> l = new ArrayList<>();
        for (String[] p : favoritos.getOrDefault(uid, new ArrayList<>())) {
            l.add(p[0] + ";" + p[1]);
        }
        return l;
    }

    /** Adds the other user's route to u's favourites, as 45 does. */
    public synchronized void agregaFavorito(Users.User u, Ruta mia, Ruta otra) {
        favoritos.computeIfAbsent(u.id, k -> new ArrayList<>()).add(new String[]{String.valueOf(mia.id), otra.uid + "-" + otra.id});
    }

    /** Inactivates the active routes of u that are driven (transport = type) with a vehicle type it no longer has. */
    synchronized void inactivaTipo(Users.User u, int tipo) {
        for (Ruta r : rutas.values()) {
            if (r.uid == u.id && r.estado.equals("A") && conduce(r.paradas, tipo)) {
                r.estado = "I";
            }
        }
    }

    // ---- segundoM ------------------------------------------------------------------------

    // 40;<id> <pw>;IP
    String misRutas(Movando mv, String[] f, String t) {
        Users.User u = m.users().session(f.length > 1 ? f[1] : "");
        return u == null ? Movando.VAL_PW : lista("40", u);
    }

    // 41;<id> <pw>;<route id>;<stops>;IP
    String guardar(Movando mv, String[] f, String t) {
        Users.User u = m.users().session(f.length > 1 ? f[1] : "");
        if (u == null) {
            return Movando.VAL_PW;
        }
        Ruta r = mia(u, f.length > 2 ? f[2] : "");
        if (r == null) {
            return "La ruta no existe.";
        }
        String error = f.length > 3 ? validaParadas(u, f[3].trim()) : "Faltan las paradas.";
        if (error != null) {
            return error;
        }
        r.paradas = f[3].trim();
        return lista("41", u);
    }

    // 42;<id> <pw>;<route id>;IP
    String eliminar(Movando mv, String[] f, String t) {
        Users.User u = m.users().session(f.length > 1 ? f[1] : "");
        if (u == null) {
            return Movando.VAL_PW;
        }
        Ruta r = mia(u, f.length > 2 ? f[2] : "");
        if (r == null) {
            return "La ruta no existe.";
        }
        r.estado = "E";
        return lista("42", u);
    }

    // 43;<id> <pw>;<route id>;IP
    String activar(Movando mv, String[] f, String t) {
        Users.User u = m.users().session(f.length > 1 ? f[1] : "");
        if (u == null) {
            return Movando.VAL_PW;
        }
        Ruta r = mia(u, f.length > 2 ? f[2] : "");
        if (r == null) {
            return "La ruta no existe.";
        }
        String error = validaParadas(u, r.paradas);
        if (error != null) {
            return error;
        }
        r.estado = "A";
        return lista("43", u);
    }

    // 44;<id> <pw>;<my route id>;IP: other users' active driver routes starting and ending near mine, at about the same time.
    String buscar(Movando mv, String[] f, String t) {
        Users.User u = m.users().session(f.length > 1 ? f[1] : "");
        if (u == null) {
            return Movando.VAL_PW;
        }
        Ruta mi = mia(u, f.length > 2 ? f[2] : "");
        if (mi == null) {
            return "La ruta no existe.";
        }
        String[] a = mi.paradas.split(" ");
        List<Ruta> halladas = new ArrayList<>();
        List<Double> distancias = new ArrayList<>();
        for (Ruta r : rutas.values()) {
            if (r.uid == u.id || !r.estado.equals("A") || r.precio.equals("-1")) {
                continue;
            }
            String[] b = r.paradas.split(" ");
            double d1 = distancia(a[0], b[0]), d2 = distancia(a[a.length - 1], b[b.length - 1]);
            if (d1 <= DISTANCIA_MAX && d2 <= DISTANCIA_MAX
                    && Math.abs(minuto(a[0]) - minuto(b[0])) <= MINUTOS_MAX) {
                int i = 0;
                while (i < distancias.size() && distancias.get(i) <= d1 + d2) {
                    i++;
                }
                halladas.add(i, r);
                distancias.add(i, d1 + d2);
            }
        }
        StringBuilder s = new StringBuilder("44");
        for (Ruta r : halladas) {
            s.append(':').append(registro(r, r.uid + "-" + r.id));
        }
        return s.toString();
    }

    // 45;<id> <pw>;<my route id>;<uid>;<rid>;IP → "45:<number of favourites>"
    String agregarFavorito(Movando mv, String[] f, String t) {
        Users.User u = m.users().session(f.length > 1 ? f[1] : "");
        if (u == null) {
            return Movando.VAL_PW;
        }
        Ruta mi = mia(u, f.length > 2 ? f[2] : "");
        Ruta otra = f.length > 4 ? rutaDe(f[3], f[4]) : null;
        if (mi == null || otra == null || otra.uid == u.id || otra.estado.equals("E")) {
            return "La ruta no existe.";
        }
        List<String[]> l = favoritos.computeIfAbsent(u.id, k -> new ArrayList<>());
        String clave = otra.uid + "-" + otra.id;
        for (String[] p : l) {
            if (p[0].equals(String.valueOf(mi.id)) && p[1].equals(clave)) {
                return "Esta ruta ya está en tus favoritos.";
            }
        }
        l.add(new String[]{String.valueOf(mi.id), clave});
        return "45:" + l.size();
    }

    // ---- Pantalla_favoritos -------------------------------------------------------------------

    // 20;<id> <pw>;IP
    String listaFavoritos(Movando mv, String[] f, String t) {
        Users.User u = m.users().session(f.length > 1 ? f[1] : "");
        return u == null ? Movando.VAL_PW : favoritosTexto("20", u);
    }

    // 21;<id> <pw>;<my route id>;<uid>;<rid>;IP
    String eliminarFavorito(Movando mv, String[] f, String t) {
        Users.User u = m.users().session(f.length > 1 ? f[1] : "");
        if (u == null) {
            return Movando.VAL_PW;
        }
        if (f.length > 4) {
            String clave = f[3].trim() + "-" + f[4].trim();
            favoritos.getOrDefault(u.id, new ArrayList<>()).removeIf(p -> p[0].equals(f[2].trim()) && p[1].equals(clave));
        }
        return favoritosTexto("21", u);
    }

    // 22;<id> <pw>;<my route id>;<uid>;<rid>;<dates "yyyy-MM-dd " each>;<message>;IP: one reservation a date.
    String reservar(Movando mv, String[] f, String t) {
        Users.User u = m.users().session(f.length > 1 ? f[1] : "");
        if (u == null) {
            return Movando.VAL_PW;
        }
        Ruta mi = mia(u, f.length > 2 ? f[2] : "");
        Ruta otra = f.length > 6 ? rutaDe(f[3], f[4]) : null;
        if (mi == null || otra == null || !favoritos(u.id).contains(mi.id + ";" + otra.uid + "-" + otra.id)) {
            return "La ruta no está en tus favoritos.";
        }
        if (!otra.estado.equals("A") || otra.puestos <= 0) {
            return "La ruta del conductor no admite reservas.";
        }
        String[] fechas = f[5].trim().split(" ");
        for (String d : fechas) {
            try {
                if (java.time.LocalDate.parse(d).isBefore(java.time.LocalDate.now())) {
                    return "No pueden programarse reservas en fechas anteriores a hoy.";
                }
            } catch (java.time.format.DateTimeParseException e) {
                return "Fecha no válida " + d;
            }
        }
        // Each new reservation opens its conversation; the driver is told of them in one type-20 notice.
        StringBuilder aviso = new StringBuilder();
        for (String d : fechas) {
            MovandoReservas.Reserva r = MovandoReservas.of(m).reserva(mi, otra, d, f[6]);
            if (r != null) {
                String fecha = d.replace('-', '/');
                MovandoMensajes.abre(m, u.id, otra.uid, String.valueOf(r.id), fecha, f[6]);
                aviso.append(aviso.length() > 0 ? " " : "").append(fecha).append('a').append(r.id);
            }
        }
        if (aviso.length() > 0) {
            m.notifica(otra.uid, u.id, "20", u.nombre, otra.nombre + ";" + aviso + ";" + otra.precio + ";0");
        }
        return favoritosTexto("22", u);
    }

    /** Dates (yyyy-MM-dd, "a" suffixed when accepted) of u's reservations in force, space separated. */
    String fechasReservadas(Users.User u) {
        return MovandoReservas.of(m).fechas(u.id);
    }

    /** "<code> <comis_min>:<reserved dates>:<record>:<record>…", records of 22 fields. */
    private String favoritosTexto(String code, Users.User u) {
        StringBuilder s = new StringBuilder(code + " " + COMISION_MIN + ":" + fechasReservadas(u));
        for (Iterator<String[]> it = favoritos.getOrDefault(u.id, new ArrayList<>()).iterator(); it.hasNext(); ) {
            String[] p = it.next();
            Ruta mi = rutas.get(Long.parseLong(p[0]));
            String[] o = p[1].split("-");
            Ruta otra = rutaDe(o[0], o[1]);
            String banderas = (mi.estado.equals("E") ? "E" : "") + (otra.estado.equals("E") ? ",E" : "");
            if (banderas.equals("E")) {
                banderas = "E,";
            }
            String[] r = registro(mi, String.valueOf(mi.id)).split(";", -1);
            String[] x = registro(otra, p[1]).split(";", -1);
            s.append(':').append(banderas).append(';')
                    .append(String.join(";", r[0], r[1], r[3], r[4], r[5], r[6], r[12], r[13], r[8])).append(';')
                    .append(String.join(";", x[0], x[1], x[2], x[3], x[4], x[5], x[6], x[7], x[8], x[9], x[12], x[13]));
        }
        return s.toString();
    }

    // ---- records ------------------------------------------------------------------------------

    /** "<code>:<record>:<record>…" with u's routes not deleted. */
    private String lista(String code, Users.User u) {
        StringBuilder s = new StringBuilder(code);
        for (Ruta r : rutas.values()) {
            if (r.uid == u.id && !r.estado.equals("E")) {
                s.append(':').append(registro(r, String.valueOf(r.id)));
            }
        }
        return s.toString();
    }

    /** id;name;owner;origin;destination;days;price;city;seats;country;0;0;stops;status */
    private String registro(Ruta r, String id) {
        Users.User o = m.users().byId(r.uid);
        return String.join(";", id, r.nombre, o.nombre, String.valueOf(r.origen), String.valueOf(r.destino), r.dias,
                r.precio, o.ciudad.isEmpty() ? "0" : o.ciudad, String.valueOf(r.puestos), o.pais, "0", "0", r.paradas,
                r.estado);
    }

    private Ruta mia(Users.User u, String id) {
        Ruta r = rutaDe(String.valueOf(u.id), id);
        return r == null || r.estado.equals("E") ? null : r;
    }

    private Ruta rutaDe(String uid, String rid) {
        try {
            Ruta r = rutas.get(Long.parseLong(rid.trim()));
            return r != null && r.uid == Long.parseLong(uid.trim()) ? r : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** null when the stops are well formed, in time order, and every driven stop has a vehicle of its type. */
    private static String validaParadas(Users.User u, String paradas) {
        String[] p = paradas.split(" ");
        if (p.length < 2) {
            return "La ruta necesita al menos dos paradas.";
        }
        int antes = -1;
        for (String s : p) {
            String[] c = s.split(",", -1);
            int min, transp;
            try {
                Double.parseDouble(c[0]);
                Double.parseDouble(c[1]);
                min = Integer.parseInt(c[2]);
                transp = Integer.parseInt(c[4]);
            } catch (RuntimeException e) {
                return "Parada no válida: " + s;
            }
            if (c.length != 5 || min < 0 || min > 1435 || min % 5 != 0 || transp < 0 || transp > 16) {
                return "Parada no válida: " + s;
            }
            if (min < antes) {
                return "Las horas de las paradas deben ir en orden.";
            }
            antes = min;
            if (transp >= 3 && transp <= 7 && !tieneTipo(u, transp)) {
                return "No tienes un vehículo del tipo " + transp + " para conducir esta ruta.";
            }
        }
        return null;
    }

    private static boolean tieneTipo(Users.User u, int tipo) {
        for (String v : u.vehiculos) {
            if (v.split(";")[1].equals(String.valueOf(tipo))) {
                return true;
            }
        }
        return false;
    }

    private static boolean conduce(String paradas, int tipo) {
        for (String s : paradas.split(" ")) {
            if (s.split(",")[4].equals(String.valueOf(tipo))) {
                return true;
            }
        }
        return false;
    }

    private static int minuto(String parada) {
        return Integer.parseInt(parada.split(",")[2]);
    }

    /** Great-circle distance in metres between two stops. */
    private static double distancia(String a, String b) {
        String[] x = a.split(","), y = b.split(",");
        double la1 = Math.toRadians(Double.parseDouble(x[0])), la2 = Math.toRadians(Double.parseDouble(y[0]));
        double dla = la2 - la1, dlo = Math.toRadians(Double.parseDouble(y[1]) - Double.parseDouble(x[1]));
        double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
