// Stand-in for Movando's web server (PHP scripts), not the real server: the account requests of
// mv_trans.php — log in (10), password reminder (29), sign up (26, 27, 28), cities (11), profile
// (12), corporate e-mail (13, 14), another user's profile (8), points (70), accounts (80), push
// registration id (39) and pulling a pending notification (85). Answers follow what Login,
// Pantalla_registro, Pantalla_perfil, Pantalla_validarcorreo, Pantalla_displayPerfil,
// Pantalla_puntos, Pantalla_cuentas and Pantalla_temp_recibenotificacion parse.
package appserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

class MovandoAccount {

    /** Countries (calling code) → departments → cities: "cityCode;department;city". */
    static final Map<String, String[]> CIUDADES = new HashMap<>();

    static {
        CIUDADES.put("57", new String[]{
                "05001;Antioquia;Medellín", "05088;Antioquia;Bello", "05266;Antioquia;Envigado",
                "05360;Antioquia;Itagüí", "08001;Atlántico;Barranquilla", "08758;Atlántico;Soledad",
                "11001;Bogotá D.C.;Bogotá", "25175;Cundinamarca;Chía", "25754;Cundinamarca;Soacha",
                "25899;Cundinamarca;Zipaquirá", "76001;Valle del Cauca;Cali", "76520;Valle del Cauca;Palmira"});
        CIUDADES.put("52", new String[]{
                "52001;Ciudad de México;Coyoacán", "52002;Ciudad de México;Tlalpan",
                "52101;Jalisco;Guadalajara", "52102;Jalisco;Zapopan",
                "52201;Nuevo León;Monterrey", "52202;Nuevo León;San Nicolás de los Garza"});
        CIUDADES.put("51", new String[]{
                "51001;Arequipa;Arequipa", "51101;Cusco;Cusco",
                "51201;Lima;Lima", "51202;Lima;Huacho"});
    }

    /** Free-mail domains, not accepted as corporate e-mails. */
    static final String[] CORREO_PUBLICO = {"gmail.com", "hotmail.com", "outlook.com", "yahoo.com", "live.com"};

    static final double SALDO_MINIMO = 10000;

    /** A sign-up waiting for its e-mail code (26 → 28). */
    static class Pendiente {
        String email, password, nombre, code;
    }

    private final Map<String, Pendiente> pendientes = new HashMap<>();
    private final Random random = new Random();

    static void install(Movando m) {
        MovandoAccount a = new MovandoAccount();
        m.register("10", a::login);
        m.register("29", a::recordar);
        m.register("26", a::registro);
        m.register("27", a::reenviar);
        m.register("28", a::confirmar);
        m.register("11", (mv, f, t) -> ciudades(f.length > 1 ? f[1].trim() : ""));
        m.register("12", a::perfil);
        m.register("13", a::validaCorp);
        m.register("14", a::enviaCodigoCorp);
        m.register("8", a::otroPerfil);
        m.register("70", a::puntos);
        m.register("80", a::cuentas);
        m.register("39", a::idApp);
        m.register("85", a::notificacion);
    }

    // 10;<email>;<password>;<version>  or  10;<id>
    String login(Movando m, String[] f, String t) {
        Users.User u;
        if (f.length == 2) {
            u = m.users().byId(f[1]);
        } else {
            u = m.users().byEmail(f[1]);
        }
        if (u == null) {
            return ";;;;NO";
        }
        String cabeza = u.id + ";" + u.nombre + ";" + u.alias + ";" + u.email + ";";
        if (f.length > 2) {
            if (!u.password.equals(f[2])) {
                return cabeza + "NO";
            }
            if (!m.versionVigente(f.length > 3 ? f[3] : "")) {
                return cabeza + "VERS";
            }
        }
        String pw = m.users().newSession(u);
        String[] d = {
                String.valueOf(u.id), u.nombre, u.alias, u.email, pw, u.valCrrFb, u.crrCorp, u.valCrrCorp,
                u.empresa, u.web, u.fechaNac, u.sexo, u.pais, ciudadTexto(u), u.movil, u.nse,
                m.photo(u.id) != null ? "1" : "0", String.valueOf(u.vehiculos.size()), u.ultActualizac,
                u.idApp, u.maxRutas, u.msgIntro.length() > 0 ? u.msgIntro : "0_0"};
        String r = String.join(";", d);
        return u.vehiculos.isEmpty() ? r : r + "&" + u.vehiculosTexto();
    }

    // 29;<email>
    String recordar(Movando m, String[] f, String t) {
        Users.User u = f.length > 1 ? m.users().byEmail(f[1]) : null;
        if (u == null) {
            return "NO";
        }
        m.mail(u.email, "Tu clave de Movando es: " + u.password, null);
        return u.email;
    }

    // 26;<email>;<password>;<name>;IP
    String registro(Movando m, String[] f, String t) {
        if (f.length < 4) {
            return "26;0;Faltan datos.";
        }
        String email = f[1].trim();
        if (!email.matches("[^@\\s;]+@[^@\\s;]+\\.[^@\\s;]+")) {
            return "26;0;El correo " + email + " no es válido.";
        }
        if (m.users().byEmail(email) != null) {
            return "26;0;El correo " + email + " ya está registrado.";
        }
        if (f[2].length() < 6) {
            return "26;0;La clave debe tener al menos 6 caracteres.";
        }
        if (f[3].trim().length() < 4) {
            return "26;0;El nombre es muy corto.";
        }
        Pendiente p = new Pendiente();
        p.email = email;
        p.password = f[2];
        p.nombre = f[3].trim();
        p.code = String.valueOf(100000 + random.nextInt(900000));
        pendientes.put(email.toLowerCase(), p);
        m.mail(email, "Tu código de confirmación de Movando es: " + p.code, p.code);
        return "26;1;OK";
    }

    // 27;<email>;IP
    String reenviar(Movando m, String[] f, String t) {
        Pendiente p = f.length > 1 ? pendientes.get(f[1].trim().toLowerCase()) : null;
        if (p == null) {
            return "27;0;No hay un registro pendiente para ese correo.";
        }
        m.mail(p.email, "Tu código de confirmación de Movando es: " + p.code, p.code);
        return "27;1;OK";
    }

    // 28;<email>;<code>;IP
    String confirmar(Movando m, String[] f, String t) {
        Pendiente p = f.length > 2 ? pendientes.get(f[1].trim().toLowerCase()) : null;
        if (p == null || !p.code.equals(f[2].trim())) {
            return "28;0;El código no coincide.";
        }
        if (m.users().byEmail(p.email) != null) {
            pendientes.remove(p.email.toLowerCase());
            return "28;0;El correo ya está registrado.";
        }
        pendientes.remove(p.email.toLowerCase());
        m.users().add(p.email, p.password, p.nombre);
        return "28;1;OK";
    }

    // 11;<country>  →  "code;department;city:code;department;city..." grouped by department
    static String ciudades(String pais) {
        String[] c = CIUDADES.get(pais);
        return c == null ? "NO" : String.join(":", c);
    }

    /** "code;department;city" of a city of the country, or null. */
    static String[] ciudad(String pais, String code) {
        String[] c = CIUDADES.get(pais);
        if (c != null) {
            for (String e : c) {
                String[] p = e.split(";");
                if (p[0].equals(code)) {
                    return p;
                }
            }
        }
        return null;
    }

    /** Login field 13: "code:city-department", "" when no city is set. */
    static String ciudadTexto(Users.User u) {
        String[] c = ciudad(u.pais, u.ciudad);
        return c == null ? "" : c[0] + ":" + c[2] + "-" + c[1];
    }

    // 12;<id> <pw>;<name>;<birth>;<M|F>;<mobile>;<country>;<city>;<nse>;<corp e-mail>;<company>;<web>;IP
    String perfil(Movando m, String[] f, String t) {
        Users.User u = m.users().session(f.length > 1 ? f[1] : "");
        if (u == null) {
            return Movando.VAL_PW;
        }
        if (f.length < 12) {
            return "NO;Faltan datos.";
        }
        if (ciudad(f[6].trim(), f[7].trim()) == null) {
            return "NO;La ciudad " + f[7] + " no pertenece al país " + f[6] + ".";
        }
        u.nombre = f[2].trim();
        u.fechaNac = f[3].trim();
        u.sexo = f[4].trim();
        u.movil = f[5].trim();
        u.pais = f[6].trim();
        u.ciudad = f[7].trim();
        u.nse = f[8].trim();
        u.empresa = f[10].trim();
        u.web = f[11].trim();
        String corp = f[9].trim();
        String val;
        if (corp.isEmpty()) {
            u.crrCorp = "";
            u.valCrrCorp = "";
            val = "";
        } else if (publico(corp)) {
            u.crrCorp = "";
            u.valCrrCorp = "";
            val = "NO";
        } else {
            if (!corp.equalsIgnoreCase(u.crrCorp) || u.valCrrCorp.isEmpty()) {
                u.crrCorp = corp;
                u.valCrrCorp = "NOVAL"; // 5 characters: still to be validated
                u.corpCode = "";
            }
            val = u.valCrrCorp;
        }
        u.ultActualizac = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        return "12;" + val + ";" + u.ultActualizac;
    }

    static boolean publico(String correo) {
        String dom = correo.substring(correo.indexOf('@') + 1).toLowerCase();
        for (String p : CORREO_PUBLICO) {
            if (dom.equals(p)) {
                return true;
            }
        }
        return false;
    }

    // 13;<id> <pw>;<5-digit code>;IP
    String validaCorp(Movando m, String[] f, String t) {
        Users.User u = m.users().session(f.length > 1 ? f[1] : "");
        if (u == null) {
            return Movando.VAL_PW;
        }
        if (f.length < 3 || u.corpCode.isEmpty() || !u.corpCode.equals(f[2].trim())) {
            return "13;0;NO";
        }
        u.corpCode = "";
        u.valCrrCorp = LocalDate.now().plusMonths(6).toString();
        return "13;" + u.valCrrCorp + ";SI";
    }

    // 14;<id> <pw>;IP
    String enviaCodigoCorp(Movando m, String[] f, String t) {
        Users.User u = m.users().session(f.length > 1 ? f[1] : "");
        if (u == null) {
            return Movando.VAL_PW;
        }
        if (u.crrCorp.isEmpty()) {
            return "14;NO";
        }
        u.corpCode = String.valueOf(10000 + random.nextInt(90000));
        m.mail(u.crrCorp, "Tu código para validar el correo corporativo es: " + u.corpCode, u.corpCode);
        return "14;SI";
    }

    // 8;<id> <pw> <other id>;IP
    String otroPerfil(Movando m, String[] f, String t) {
        Users.User u = m.users().session(f.length > 1 ? f[1] : "");
        if (u == null) {
            return Movando.VAL_PW;
        }
        String[] p = f[1].trim().split(" ");
        Users.User o = p.length > 2 ? m.users().byId(p[2]) : null;
        if (o == null) {
            return "El usuario no existe.";
        }
        List<String> tipos = new ArrayList<>();
        for (String v : o.vehiculos) {
            tipos.add(v.split(";")[1]);
        }
        String[] c = ciudad(o.pais, o.ciudad);
        LocalDate hace6m = LocalDate.now().minusMonths(6);
        int recientes = 0;
        for (String v : o.viajes) {
            if (v.compareTo(hace6m.toString()) >= 0) {
                recientes++;
            }
        }
        String[] d = {
                "8", String.valueOf(o.id), o.nombre, o.alias, edad(o.fechaNac), o.sexo,
                c == null ? "Sin ciudad" : c[2], String.join(",", tipos),
                o.registrado, o.empresa.isEmpty() ? "-" : o.empresa,
                String.valueOf(o.viajes.size()), String.valueOf(recientes),
                String.valueOf(o.facebook), String.valueOf(o.amigos.size()), calificacion(o.calificaciones),
                o.valCrrCorp.length() > 5 ? o.valCrrCorp : "NO"};
        return String.join(";", d);
    }

    static String edad(String fechaNac) {
        try {
            return String.valueOf(Period.between(LocalDate.parse(fechaNac.trim()), LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return "0";
        }
    }

    /** Mean rating in half steps as Pantalla_displayPerfil matches it: "0" none, "0.5" .. "5". */
    static String calificacion(List<Double> notas) {
        if (notas.isEmpty()) {
            return "0";
        }
        double s = 0;
        for (double n : notas) {
            s += n;
        }
        double r = Math.max(0.5, Math.min(5, Math.round(s / notas.size() * 2) / 2.0));
        return r == Math.floor(r) ? String.valueOf((int) r) : String.valueOf(r);
    }

    // 70;<id> <pw>;IP  →  70;<total>;<note>
    String puntos(Movando m, String[] f, String t) {
        Users.User u = m.users().session(f.length > 1 ? f[1] : "");
        if (u == null) {
            return Movando.VAL_PW;
        }
        return "70;" + u.puntosTotales + ";Tienes " + u.puntosDisponibles + " puntos disponibles para redimir.";
    }

    // 80;<id> <pw>;IP  →  80&<balance;payId;due;lastPayDate;lastPayValue;totalPoints;points>&<row>...
    String cuentas(Movando m, String[] f, String t) {
        Users.User u = m.users().session(f.length > 1 ? f[1] : "");
        if (u == null) {
            return Movando.VAL_PW;
        }
        double saldo = 0;
        String ultimoPago = "";
        String valorPago = "0";
        for (String p : u.pagos) {
            String[] q = p.split(";");
            saldo -= Double.parseDouble(q[1]);
            ultimoPago = q[0];
            valorPago = q[1];
        }
        List<String> filas = new ArrayList<>(u.comisiones);
        filas.sort((a, b) -> b.split(";", -1)[6].compareTo(a.split(";", -1)[6])); // newest first
        String primeraSinPagar = null;
        StringBuilder rows = new StringBuilder();
        LocalDate hoy = LocalDate.now();
        for (String r : filas) {
            String[] c = r.split(";", -1);
            saldo += Double.parseDouble(c[4]);
            if (c[6].compareTo(ultimoPago) > 0) {
                primeraSinPagar = c[6];
            }
            long dias = java.time.temporal.ChronoUnit.DAYS.between(
                    LocalDate.parse(c[6].substring(0, 10).replace('/', '-')), hoy);
            rows.append('&').append(r).append(';').append(dias <= 7 ? "7" : dias <= 30 ? "30" : "31");
        }
        String idPago = "0";
        String vence = "0";
        if (saldo >= SALDO_MINIMO) {
            idPago = "PG" + (u.pagos.size() + 1);
            LocalDate desde = primeraSinPagar == null ? hoy
                    : LocalDate.parse(primeraSinPagar.substring(0, 10).replace('/', '-'));
            vence = desde.plusDays(30).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
        }
        String saldoTxt = saldo == Math.floor(saldo) ? String.valueOf((long) saldo)
                : String.format(Locale.ROOT, "%.2f", saldo);
        return "80&" + saldoTxt + ";" + idPago + ";" + vence + ";" + (ultimoPago.isEmpty() ? "-" : ultimoPago) + ";"
                + valorPago + ";" + u.puntosTotales + ";" + u.puntosDisponibles + rows;
    }

    // 39;<id>;<GCM registration id>;IP
    String idApp(Movando m, String[] f, String t) {
        Users.User u = f.length > 2 ? m.users().byId(f[1]) : null;
        if (u == null || f[2].trim().isEmpty()) {
            return "39;0";
        }
        u.idApp = f[2].trim();
        return "39;1";
    }

    // 85;<yyyyMMdd>;IP  →  "<uid>&<otherId>&<type>&<name>&<content>&<yyyy/MM/dd HH:mm>", "0" if none
    String notificacion(Movando m, String[] f, String t) {
        Movando.Notificacion n = m.sacaNotificacion(f.length > 1 ? f[1] : "");
        return n == null ? "0" : n.linea;
    }
}
