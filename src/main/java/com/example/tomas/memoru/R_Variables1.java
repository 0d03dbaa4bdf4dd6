/*
 * Application-wide store that the app's screens reach by casting getApplicationContext. It holds
 * fixed server URLs and a version string, plus a mutable user id, category list, tasks, max id,
 * default hour, three configuration flags and the last server response. Values exist only in these
 * fields, so they start from the defaults here whenever the process starts.
 */
package com.example.tomas.memoru;

import android.app.Application;

public class R_Variables1 extends Application {

    private String idUsr = "-1";                    // Id de usuario principal leído
    private String ReadWrite = "-1";                // para determinar si lee o escribe // 1-escribe, 2-lee
    /**
     * Category names joined by '-' with a trailing '-', so split("-") yields just the names.
     */
    private String Categs =
	"General-Alimentaci\u00c3\u00b3n-Alojamiento-Compras-Educaci\u00c3\u00b3n-Entretenimiento-Financieros Bancos-Hogar-Impuestos-Mascotas-Salud-Seguros-Servicios P\u00c3\u00bablicos-Veh\u00c3\u00adculo-" ;
    private String Tasks = "" ;
    /**
     * URL1 is URL_base plus "/prog/".
     */
    private String URL1 = "http://www.appsite.example/memoruz/prog/" ;
	private String URL_base = "http://www.appsite.example/memoruz" ;
    private String version = "1.4.1";
    private Integer max_id = 0;
    /**
     * In the hour * 12 + minute index + 1 form that R_Pantalla_Time reads and writes, 97 is 8 am
     * with minute 00.
     */
    private Integer Hora_default = 97;
    // Vibración y sonido como Main los escribe en la primera ejecución ("<hora> 1 1 1").
    private Integer Config_Vibr = 1;
    private Integer Config_sound = 1;
    private Integer Config_vencidas = 1;
    /**
     * Empty until setRespuestaURLData stores a response.
     */
    private String RespuestaURLData = "";
    

    public String getURL1() {
        return URL1;
    }
	
	public String getURL_base() {
        return URL_base;
    }

    public String getVersion() {
        return version;
    }

    public String getId() {
        return idUsr;
    }

    public void setId(String someVariable) {
        this.idUsr = someVariable;
    }

    public String getCategs() {
        return Categs;
    }

    public void setCategs(String someVariable) {
        this.Categs = someVariable;
    }
	
	/**
	 * Reader paired with setTasks for the Tasks field.
	 */
	public String getTaskss() {
        return Tasks;
    }

    public void setTasks(String someVariable) {
        this.Tasks = someVariable;
    }

    public Integer getMaxId() {
        return max_id;
    }

    public void setMaxId(Integer someVariable) {
        this.max_id = someVariable;
    }

    public Integer getHora_default() {
        return Hora_default;
    }

    public void setHora_default(Integer someVariable) {
        this.Hora_default = someVariable;
    }

    public Integer getConfig_Vibr() {
        return Config_Vibr;
    }

    public void setConfig_Vibr(Integer someVariable) {
        this.Config_Vibr = someVariable;
    }

    public Integer getConfig_sound() {
        return Config_sound;
    }

    public void setConfig_sound(Integer someVariable) {
        this.Config_sound = someVariable;
    }

    public Integer getConfig_vencidas() {
        return Config_vencidas;
    }

    public void setConfig_vencidas(Integer someVariable) {
        this.Config_vencidas = someVariable;
    }

    public String getRespuestaURLData() {
        return RespuestaURLData;
    }

    public void setRespuestaURLData(String someVariable) {
        this.RespuestaURLData = someVariable;
    }

}
