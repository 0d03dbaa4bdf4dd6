// Stand-in for Movando's web server (PHP scripts), not the real server: the vehicle requests of
// mv_trans.php that Pantalla_vehiculos sends — add (15), delete (16), edit (17). The vehicles are
// the user's Users.User.vehiculos records "code;type;brand;colour;plate" (the Login answer carries
// them). Every answer is "<code>/<record>/<record>..." with the user's vehicles after the change,
// "16/0" when none is left, as Pantalla_vehiculos parses it; a refused request answers a text.
package appserver;

class MovandoVehiculos {

    static void install(Movando m) {
        m.register("15", MovandoVehiculos::agregar);
        m.register("16", MovandoVehiculos::eliminar);
        m.register("17", MovandoVehiculos::editar);
    }

    // 15;<id> <pw>;<type>;<brand>;<colour>;<plate>;IP
    static String agregar(Movando m, String[] f, String t) {
        Users.User u = m.users().session(f.length > 1 ? f[1] : "");
        if (u == null) {
            return Movando.VAL_PW;
        }
        String error = valida(f, 2);
        if (error != null) {
            return error;
        }
        long code = 1;
        for (Users.User o : m.users().all()) {
            for (String v : o.vehiculos) {
                code = Math.max(code, Long.parseLong(v.split(";")[0]) + 1);
            }
        }
        u.vehiculos.add(code + ";" + f[2] + ";" + f[3] + ";" + f[4] + ";" + f[5]);
        return lista("15", u);
    }

    // 17;<id> <pw>;<code>;<type>;<brand>;<colour>;<plate>;IP
    static String editar(Movando m, String[] f, String t) {
        Users.User u = m.users().session(f.length > 1 ? f[1] : "");
        if (u == null) {
            return Movando.VAL_PW;
        }
        int i = indice(u, f.length > 2 ? f[2] : "");
        if (i < 0) {
            return "El vehículo no existe.";
        }
        String error = valida(f, 3);
        if (error != null) {
            return error;
        }
        String tipoAntes = u.vehiculos.get(i).split(";")[1];
        u.vehiculos.set(i, f[2] + ";" + f[3] + ";" + f[4] + ";" + f[5] + ";" + f[6]);
        inactivaSiUltimo(m, u, tipoAntes);
        return lista("17", u);
    }

    // 16;<id> <pw>;<code>;IP
    static String eliminar(Movando m, String[] f, String t) {
        Users.User u = m.users().session(f.length > 1 ? f[1] : "");
        if (u == null) {
            return Movando.VAL_PW;
        }
        int i = indice(u, f.length > 2 ? f[2] : "");
        if (i < 0) {
            return "El vehículo no existe.";
        }
        String tipo = u.vehiculos.remove(i).split(";")[1];
        inactivaSiUltimo(m, u, tipo);
        return u.vehiculos.isEmpty() ? "16/0" : lista("16", u);
    }

    /** Routes driven with the last vehicle of a type are inactivated, not deleted (Pantalla_vehiculos' warning). */
    private static void inactivaSiUltimo(Movando m, Users.User u, String tipo) {
        for (String v : u.vehiculos) {
            if (v.split(";")[1].equals(tipo)) {
                return;
            }
        }
        MovandoRutas.of(m).inactivaTipo(u, Integer.parseInt(tipo));
    }

    /** Fields type, brand, colour, plate from index k; null when acceptable. */
    private static String valida(String[] f, int k) {
        if (f.length < k + 5) {
            return "Faltan datos del vehículo.";
        }
        int tipo;
        try {
            tipo = Integer.parseInt(f[k].trim());
        } catch (NumberFormatException e) {
            tipo = 0;
        }
        if (tipo < 3 || tipo > 7) {
            return "Tipo de vehículo no válido.";
        }
        if (!f[k + 3].trim().matches("[a-zA-Z0-9]{4,}")) {
            return "Placa no válida.";
        }
        return null;
    }

    private static int indice(Users.User u, String code) {
        for (int i = 0; i < u.vehiculos.size(); i++) {
            if (u.vehiculos.get(i).split(";")[0].equals(code.trim())) {
                return i;
            }
        }
        return -1;
    }

    private static String lista(String code, Users.User u) {
        StringBuilder b = new StringBuilder(code);
        for (String v : u.vehiculos) {
            b.append('/').append(v);
        }
        return b.toString();
    }
}
