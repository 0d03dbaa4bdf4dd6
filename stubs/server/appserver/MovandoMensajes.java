// Stand-in for Movando's web server (PHP scripts), not the real server: the messages of a
// reservation's conversation, as Pantalla_mensajes uses them — sync (50), send (51) and the
// delivery/read receipts (52 pieces) it carries on both. A conversation is the key
// "<passenger>;<driver>;<reservation>" of a reservation (opened with abre, by request 22 with its message). A sent message is also
// queued for the other user as a type-10 notification (pulled with 85).
package appserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class MovandoMensajes {

    /** One message; estado is its f4: "-." sent by f0, ".-" sent by f1, then r/l received/read. */
    static class Mensaje {
        long de;
        int id;
        String estado;
        String texto;
        String fecha;
        boolean entregado;     // the receiver has it
        String estadoAvisado;  // the last state the sender was given
    }

    static class Conversacion {
        long f0, f1;
        String reserva, fechaTrayecto;
        final List<Mensaje> mensajes = new ArrayList<>();

        String clave() {
            return f0 + ";" + f1 + ";" + reserva;
        }
    }

    private static final Map<Movando, MovandoMensajes> DE = Collections.synchronizedMap(new WeakHashMap<>());
    private final Map<String, Conversacion> conversaciones = new LinkedHashMap<>();

    static void install(Movando m) {
        MovandoMensajes x = new MovandoMensajes();
        DE.put(m, x);
        m.register("50", x::sincroniza);
        m.register("51", x::sincroniza);
    }

    /** Opens the conversation of a reservation (trip date yyyy/MM/dd) and answers its key. */
    public static String abre(Movando m, long pasajero, long conductor, String reserva, String fechaTrayecto) {
        synchronized (m) {
            Conversacion c = new Conversacion();
            c.f0 = pasajero;
            c.f1 = conductor;
            c.reserva = reserva;
            c.fechaTrayecto = fechaTrayecto;
            DE.get(m).conversaciones.put(c.clave(), c);
            return c.clave();
        }
    }

    /** Adds a message of user "de" to the conversation; the sender is told of it on its next sync unless "avisado" says it has it. */
    private static Mensaje agrega(Conversacion c, long de, String texto, String avisado) {
        Mensaje x = new Mensaje();
        x.de = de;
        x.id = c.mensajes.size() + 1;
        x.estado = c.f0 == de ? "-." : ".-";
        x.estadoAvisado = avisado;
        x.texto = texto;
        x.fecha = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date());
        c.mensajes.add(x);
        return x;
    }

    /** A reservation's conversation, opened with the passenger's request message as its first message. */
    static void abre(Movando m, long pasajero, long conductor, String reserva, String fechaTrayecto, String mensaje) {
        synchronized (m) {
            String clave = abre(m, pasajero, conductor, reserva, fechaTrayecto);
            if (!mensaje.trim().isEmpty()) {
                agrega(DE.get(m).conversaciones.get(clave), pasajero, mensaje, "");
            }
        }
    }

    /** The stored messages of a conversation as "<id>;<f4>;<text>", oldest first. */
    public static List<String> mensajes(Movando m, String clave) {
        synchronized (m) {
            List<String> r = new ArrayList<>();
            for (Mensaje x : DE.get(m).conversaciones.get(clave).mensajes) {
                r.add(x.id + ";" + x.estado + ";" + x.texto);
            }
            return r;
        }
    }

    // 50;<id> <pw>;IP[&52;f0;f1;f2;f3;r|l]...  →  50[&<message f0..f8>]...
    // 51;<id> <pw>;IP&51;f0;f1;f2;<-.|.->;<text>[&52;...]  →  51&<the sent message>[&<message>]..., "0" if not sent
    String sincroniza(Movando m, String[] f, String t) {
        Users.User u = m.users().session(f.length > 1 ? f[1] : "");
        if (u == null) {
            return Movando.VAL_PW;
        }
        String[] piezas = t.split("&");
        Mensaje enviado = null;
        Conversacion suya = null;
        for (int i = 1; i < piezas.length; i++) {
            String[] p = piezas[i].split(";", -1);
            Conversacion c = p.length > 5 ? conversaciones.get(p[1] + ";" + p[2] + ";" + p[3]) : null;
            if (c == null || (c.f0 != u.id && c.f1 != u.id)) {
                continue;
            }
            if (p[0].equals("52")) {
                recibo(c, u.id, p[4], p[5]);
            } else if (p[0].equals("51") && p[4].equals(c.f0 == u.id ? "-." : ".-") && !p[5].trim().isEmpty()) {
                Mensaje x = agrega(c, u.id, p[5], p[4]);
                long otro = c.f0 == u.id ? c.f1 : c.f0;
                m.notifica(otro, u.id, "10", u.nombre, registro(m, c, x, otro));
                if (enviado == null) {
                    enviado = x;
                    suya = c;
                }
            }
        }
        StringBuilder r = new StringBuilder();
        if (f[0].equals("51")) {
            if (enviado == null) {
                return "0";
            }
            r.append("51&").append(registro(m, suya, enviado, u.id));
        } else {
            r.append("50");
        }
        for (Conversacion c : conversaciones.values()) {
            if (c.f0 != u.id && c.f1 != u.id) {
                continue;
            }
            for (Mensaje x : c.mensajes) {
                if (x.de != u.id && !x.entregado) {
                    recibo(c, u.id, String.valueOf(x.id), "r");
                    r.append('&').append(registro(m, c, x, u.id));
                } else if (x.de == u.id && !x.estado.equals(x.estadoAvisado)) {
                    x.estadoAvisado = x.estado;
                    r.append('&').append(registro(m, c, x, u.id));
                }
            }
        }
        return r.toString();
    }

    /** The receiver got ("r") or read ("l") a message of the other user: its state moves forward only. */
    private static void recibo(Conversacion c, long receptor, String id, String que) {
        for (Mensaje x : c.mensajes) {
            if (String.valueOf(x.id).equals(id) && x.de != receptor) {
                x.entregado = true;
                boolean deF0 = x.estado.startsWith("-.");
                if (que.equals("l")) {
                    x.estado = deF0 ? "-.l" : "l.-";
                } else if (que.equals("r") && (x.estado.equals("-.") || x.estado.equals(".-"))) {
                    x.estado = deF0 ? "-.r" : "r.-";
                }
            }
        }
    }

    /** f0;f1;f2;f3;f4;f5;f6;f7;f8 as the user "para" sees it: f7 is the other user's name. */
    private static String registro(Movando m, Conversacion c, Mensaje x, long para) {
        Users.User otro = m.users().byId(c.f0 == para ? c.f1 : c.f0);
        return c.clave() + ";" + x.id + ";" + x.estado + ";" + x.texto + ";" + x.fecha + ";"
                + (otro == null ? "" : otro.nombre) + ";" + c.fechaTrayecto;
    }
}
