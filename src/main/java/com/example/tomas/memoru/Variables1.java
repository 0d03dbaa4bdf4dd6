/*
 * Application-wide state that the app's screens reach by casting getApplicationContext. It holds
 * the user id and password, login profile fields, chosen vehicles and favourites, screen flags,
 * two integers D1 and D2, a text size, and fixed server URLs and a version. Every field is a plain
 * getter and setter pair with no checks. ReadWriteVariables saves and restores a subset through
 * Mvnd_vars.txt and uses the ReadWrite flag to choose which to do. It does not save the others,
 * such as Notif, the reservation and message flags, logFotos and text_size, so they start from the
 * defaults here when the process starts.
 */
package com.example.tomas.memoru;

import android.app.Application;

public class Variables1 extends Application {

    private String idUsr = "-1";                    // Id de usuario principal leído
    private String ReadWrite = "-1";                // para determinar si lee o escribe // 1-escribe, 2-lee
    private String pw_temp = "";				    // guarda el password para el login

    private String nombre;						    // guarda el nombre del usuario después del login
    /**
     * This and the other profile fields without an initializer start as null until a setter or
     * leedatos fills them.
     */
    private String logAlias;
    private String logCrrFb;
    private String logValCrrFb;
    private String logCrrCorp;
    private String logValCrrCorp;
    private String logEmpresa;
    private String logURLCorp;
    private String logFechaNac;
    private String logSexo;
    private String logPais = "0";                               // guarda el id del país del usuario después del login
    private String logCiudad;
    private String logMovil;
    private String logNSE;
    /**
     * Not among the keys ReadWriteVariables writes, so it is not restored from the file.
     */
    private String logFotos;
    private String logVehiculos;
    private String logUltActualizac;
    private String logIdApp;
    /**
     * Starts empty rather than null, unlike most profile fields.
     */
    private String MaxRutas = "";
    /**
     * Default "0_0", saved to and restored from the file as text.
     */
    private String logMsgIntro = "0_0";
    private String vehiculos = "0";                              // identificadores de vehículos seleccionados del usuario
	
	/**
	 * Read and written through getActNotif and setActNotif.
	 */
	private String Notif = "-1";
    private String ActReservas = "0";
    private String OpenRes = "0";				    // identifica si ya abrio el fragmento Reservas // Es una forma de saber si después del login, está entrando o no con otra actividad
    private String PrintMapas = "0";			    // identifica si los mapas de la actividad Servicio se van o no perzonalizar
    private String PrintMsgRes = "";			    // cuando se recibe mesaje desde notificacion (u otro) este se copia acá para retransmitirlo a fragmento (ActivityBus1)
    private String PrintMsgResDatos = "";	    // cuando se recibe mesaje desde notificacion (u otro) este se copia acá el idrecusurso y la fecha para retransmitirlo a fragmento (ActivityBus1)
    private String ActMsg = "0";				    // identifica si hay o no viajes actualmente en el fragmento ActivityBus1
    /**
     * Empty until setPrintNot5 is called; ReadWriteVariables does not save it.
     */
    private String PrintNot5 = "";


    private String favoritos;
    private String date1;
    /**
     * D1 and D2 default to 0, and ReadWriteVariables saves them as decimal text.
     */
    private int D1;
    private int D2;
    /**
     * Defaults to 0; ReadWriteVariables does not save it.
     */
    private int text_size;

    /**
     * URL1 is URL_base plus "prog/"; both have no setter, and neither does version.
     */
    private String URL1 = "http://www.appsite.example/prog/";
	private String URL_base = "http://www.appsite.example/";
    private String version = "1.1.5";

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

    /**
     * escribedatos writes this value as a plain line in Mvnd_vars.txt.
     */
    public String getPw_temp() {
        return pw_temp;
    }

    public void setPw_temp(String someVariable) {
        this.pw_temp = someVariable;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String someVariable) {
        this.nombre = someVariable;
    }

    public String getlogAlias() {
        return logAlias;
    }

    public void setlogAlias(String someVariable) {
        this.logAlias = someVariable;
    }

    public String getlogCrrFb() {
        return logCrrFb;
    }

    public void setlogCrrFb(String someVariable) {
        this.logCrrFb = someVariable;
    }

    public String getlogValCrrFb() {
        return logValCrrFb;
    }

    public void setlogValCrrFb(String someVariable) {
        this.logValCrrFb = someVariable;
    }

    public String getlogCrrCorp() {
        return logCrrCorp;
    }

    public void setlogCrrCorp(String someVariable) {
        this.logCrrCorp = someVariable;
    }

    public String getlogValCrrCorp() {
        return logValCrrCorp;
    }

    public void setlogValCrrCorp(String someVariable) {
        this.logValCrrCorp = someVariable;
    }

    public String getlogEmpresa() {
        return logEmpresa;
    }

    public void setlogEmpresa(String someVariable) {
        this.logEmpresa = someVariable;
    }

    public String getlogURLCorp() {
        return logURLCorp;
    }

    public void setlogURLCorp(String someVariable) {
        this.logURLCorp = someVariable;
    }

    public String getlogFechaNac() {
        return logFechaNac;
    }

    public void setlogFechaNac(String someVariable) {
        this.logFechaNac = someVariable;
    }

    public String getlogSexo() {
        return logSexo;
    }

    public void setlogSexo(String someVariable) {
        this.logSexo = someVariable;
    }

    public String getlogPais() {
        return logPais;
    }

    public void setlogPais(String someVariable) {
        this.logPais = someVariable;
    }

    public String getlogCiudad() {
        return logCiudad;
    }

    public void setlogCiudad(String someVariable) {
        this.logCiudad = someVariable;
    }

    public String getlogMovil() {
        return logMovil;
    }

    public void setlogMovil(String someVariable) {
        this.logMovil = someVariable;
    }

    public String getlogNSE() {
        return logNSE;
    }

    public void setlogNSE(String someVariable) {
        this.logNSE = someVariable;
    }

    public String getlogFotos() {
        return logFotos;
    }

    public void setlogFotos(String someVariable) {
        this.logFotos = someVariable;
    }

    public String getlogVehiculos() {
        return logVehiculos;
    }

    public void setlogVehiculos(String someVariable) {
        this.logVehiculos = someVariable;
    }

    public String getlogUltActualizac() {
        return logUltActualizac;
    }

    public void setlogUltActualizac(String someVariable) {
        this.logUltActualizac = someVariable;
    }

    public String getlogIdApp() {
        return logIdApp;
    }

    public void setlogIdApp(String someVariable) {
        this.logIdApp = someVariable;
    }

    public String getMaxRutas() {
        return MaxRutas;
    }

    public void setMaxRutas(String someVariable) {
        this.MaxRutas = someVariable;
    }

    public String getlogMsgIntro() {
        return logMsgIntro;
    }

    public void setlogMsgIntro(String someVariable) {
        this.logMsgIntro = someVariable;
    }

    public String getVehiculos() {
        return vehiculos;
    }

    public void setVehiculos(String someVariable) {
        this.vehiculos = someVariable;
    }

    /**
     * ReadWriteVariables compares this with "1" (write the file) and "2" (read it); the default
     * "-1" matches neither.
     */
    public String getRW() {
        return ReadWrite;
    }

    /**
     * Must be set before ReadWriteVariables starts, because it checks the flag once in onCreate.
     */
    public void setRW(String someVariable) {
        this.ReadWrite = someVariable;
    }

    public int getD1() {
        return D1;
    }

    /**
     * leedatos passes the Integer from Integer.valueOf here, and it is unboxed to int.
     */
    public void setD1(int someVariable) {
        this.D1 = someVariable;
    }

    /**
     * Same default and file handling as D1.
     */
    public int getD2() {
        return D2;
    }

    public void setD2(int someVariable) {
        this.D2 = someVariable;
    }

    public int gettext_size() {
        return text_size;
    }

    public void settext_size(int someVariable) {
        this.text_size = someVariable;
    }

    /**
     * Null until set; escribedatos then writes the text "null".
     */
    public String getFavoritos() {
        return favoritos;
    }

    public void setFavoritos(String someVariable) {
        this.favoritos = someVariable;
    }

    public String getDate1() {
        return date1;
    }

    public void setDate1(String someVariable) {
        this.date1 = someVariable;
    }

    /**
     * Accessor pair for the Notif field.
     */
    public String getActNotif() {
        return Notif;
    }

    public void setActNotif(String someVariable) {
        this.Notif = someVariable;
    }

    public String getActReservas() {
        return ActReservas;
    }

    public void setActReservas(String someVariable) {
        this.ActReservas = someVariable;
    }

    /**
     * Accessor pair for the OpenRes field.
     */
    public String getOpenReservas() {
        return OpenRes;
    }

    public void setOpenReservas(String someVariable) {
        this.OpenRes = someVariable;
    }

    public String getPrintMapas() {
        return PrintMapas;
    }

    public void setPrintMapas(String someVariable) {
        this.PrintMapas = someVariable;
    }

    public String getPrintMsgRes() {
        return PrintMsgRes;
    }

    public void setPrintMsgRes(String someVariable) {
        this.PrintMsgRes = someVariable;
    }

    public String getPrintMsgResDatos() {
        return PrintMsgResDatos;
    }

    public void setPrintMsgResDatos(String someVariable) {
        this.PrintMsgResDatos = someVariable;
    }

    /**
     * Accessor pair for the ActMsg field.
     */
    public String getActMensajes() {
        return ActMsg;
    }

    public void setActMensajes(String someVariable) {
        this.ActMsg = someVariable;
    }

    public String getPrintNot5() {
        return PrintNot5;
    }

    /**
     * Stores the value as given, with no check.
     */
    public void setPrintNot5(String someVariable) {
        this.PrintNot5 = someVariable;
    }


}
