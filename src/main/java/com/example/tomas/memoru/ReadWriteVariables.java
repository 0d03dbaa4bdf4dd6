/*
 * Loads or saves part of the Variables1 application state to a private text file without user
 * interaction. The caller sets the RW flag in Variables1 and then starts this activity. onCreate
 * runs escribedatos for "1" or leedatos for "2", does nothing for any other value, and finishes at
 * once. Mvnd_vars.txt holds one line per value, "key&value&X", where the key is the name of the
 * Variables1 setter that restores it, so the write list and the read dispatch must use the same
 * key strings.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class ReadWriteVariables extends Activity {
    /**
     * Characters read per chunk in leedatos; it does not limit the file size.
     */
    final static int READ_BLOCK_SIZE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout is set even though the activity finishes within onCreate.
        setContentView(R.layout.push_main);

        Variables1 globalVariable = (Variables1) getApplicationContext();
        // Both file methods run synchronously here, so their work is done before finish below.
        if (globalVariable.getRW().equals("1")) {
            // escribiendo variables de aplicación
            escribedatos();
        } else if (globalVariable.getRW().equals("2")) {
            // leyendo variables de aplicación
            leedatos();
        }

        finish();
    }
	
	/**
	 * Each call replaces the whole file. Values must not contain '&' or a newline, since leedatos
	 * splits on those. A null value is written as the text "null" and read back as that string.
	 */
	public void escribedatos(){
        Variables1 globalVariable = (Variables1) getApplicationContext();
        try {
            FileOutputStream fOut = openFileOutput("Mvnd_vars.txt",
                    MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);
            // Conviertiendo variables de la memoria al String para escribirlo al archivo
            String str = "setId&" + globalVariable.getId() + "&X\n";
            osw.write(str);
            str = "setPw_temp&" + globalVariable.getPw_temp() + "&X\n";
            osw.write(str);
            str = "setNombre&" + globalVariable.getNombre() + "&X\n";
            osw.write(str);
            str = "setlogAlias&" + globalVariable.getlogAlias() + "&X\n";
            osw.write(str);
            str = "setlogCrrFb&" + globalVariable.getlogCrrFb() + "&X\n";
            osw.write(str);
            str = "setlogValCrrFb&" + globalVariable.getlogValCrrFb() + "&X\n";
            osw.write(str);
            str = "setlogCrrCorp&" + globalVariable.getlogCrrCorp() + "&X\n";
            osw.write(str);
            str = "setlogValCrrCorp&" + globalVariable.getlogValCrrCorp() + "&X\n";
            osw.write(str);
            str = "setlogEmpresa&" + globalVariable.getlogEmpresa() + "&X\n";
            osw.write(str);
            str = "setlogURLCorp&" + globalVariable.getlogURLCorp() + "&X\n";
            osw.write(str);
            str = "setlogFechaNac&" + globalVariable.getlogFechaNac() + "&X\n";
            osw.write(str);
            str = "setlogSexo&" + globalVariable.getlogSexo() + "&X\n";
            osw.write(str);
            str = "setlogPais&" + globalVariable.getlogPais() + "&X\n";
            osw.write(str);
            str = "setlogCiudad&" + globalVariable.getlogCiudad() + "&X\n";
            osw.write(str);
            str = "setlogMovil&" + globalVariable.getlogMovil() + "&X\n";
            osw.write(str);
            str = "setlogNSE&" + globalVariable.getlogNSE() + "&X\n";
            osw.write(str);
            str = "setlogVehiculos&" + globalVariable.getlogVehiculos() + "&X\n";
            osw.write(str);
            str = "setlogUltActualizac&" + globalVariable.getlogUltActualizac() + "&X\n";
            osw.write(str);
            str = "setlogIdApp&" + globalVariable.getlogIdApp() + "&X\n";
            osw.write(str);
            str = "setMaxRutas&" + globalVariable.getMaxRutas() + "&X\n";
            osw.write(str);
            str = "setlogMsgIntro&" + globalVariable.getlogMsgIntro() + "&X\n";
            osw.write(str);
            str = "setVehiculos&" + globalVariable.getVehiculos() + "&X\n";
            osw.write(str);
            str = "setFavoritos&" + globalVariable.getFavoritos() + "&X\n";
            osw.write(str);
            str = "setDate1&" + globalVariable.getDate1() + "&X\n";
            osw.write(str);
            // D1 and D2 are ints, written as decimal text and parsed back with Integer.valueOf.
            str = "setD1&" + globalVariable.getD1() + "&X\n";
            osw.write(str);
            str = "setD2&" + globalVariable.getD2() + "&X\n";
            osw.write(str);

            osw.flush();
            // Closing the writer also closes fOut and pushes any buffered text into the file.
            osw.close();

        } catch (IOException ioe) {
            // On failure the file may be partly written; the values in memory are untouched.
            ioe.printStackTrace();
        }
	}


    /**
     * A missing file raises FileNotFoundException, an IOException caught below, which leaves every
     * variable as it was.
     */
    public void leedatos() {
        Variables1 globalVariable = (Variables1) getApplicationContext();
        try {
            // Opens the same private file that escribedatos writes.
            FileInputStream fIn = openFileInput("Mvnd_vars.txt");
            InputStreamReader isr = new InputStreamReader(fIn);
            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            String s = "";
            int charRead;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((charRead = isr.read(inputBuffer)) > 0) {
                // Only the charRead characters filled in this pass are appended.
                String readString = String.copyValueOf(inputBuffer, 0, charRead);
                s += readString;
                inputBuffer = new char[READ_BLOCK_SIZE];
            }

            // Leyendo variables de aplicación desde el String al archivo y colocándolos en variables de memoria
            String[] lineas = s.split("\n");
            // Content of five characters or fewer is treated as empty, and nothing is set.
            if (s.length() > 5) {
                for (int i = 0; i < lineas.length; i++) {
                    // Requires an '&' after at least one character, so lines with no key or no
                    // separator are skipped.
                    if (lineas[i].indexOf("&") > 0) {
                        String[] linea = lineas[i].split("&");
                        // Keys not listed here are ignored, and a key that repeats overwrites the
                        // earlier value. A non-numeric value for setD1 or setD2 throws
                        // NumberFormatException, which the IOException handler does not catch.
                        if (linea[0].equals("setId"))
                            globalVariable.setId(linea[1]);
                        else if (linea[0].equals("setPw_temp"))
                            globalVariable.setPw_temp(linea[1]);
                        else if (linea[0].equals("setNombre"))
                            globalVariable.setNombre(linea[1]);
                        else if (linea[0].equals("setlogAlias"))
                            globalVariable.setlogAlias(linea[1]);
                        else if (linea[0].equals("setlogCrrFb"))
                            globalVariable.setlogCrrFb(linea[1]);
                        else if (linea[0].equals("setlogValCrrFb"))
                            globalVariable.setlogValCrrFb(linea[1]);
                        else if (linea[0].equals("setlogCrrCorp"))
                            globalVariable.setlogCrrCorp(linea[1]);
                        else if (linea[0].equals("setlogValCrrCorp"))
                            globalVariable.setlogValCrrCorp(linea[1]);
                        else if (linea[0].equals("setlogEmpresa"))
                            globalVariable.setlogEmpresa(linea[1]);
                        else if (linea[0].equals("setlogURLCorp"))
                            globalVariable.setlogURLCorp(linea[1]);
                        else if (linea[0].equals("setlogFechaNac"))
                            globalVariable.setlogFechaNac(linea[1]);
                        else if (linea[0].equals("setlogSexo"))
                            globalVariable.setlogSexo(linea[1]);
                        else if (linea[0].equals("setlogPais"))
                            globalVariable.setlogPais(linea[1]);
                        else if (linea[0].equals("setlogCiudad"))
                            globalVariable.setlogCiudad(linea[1]);
                        else if (linea[0].equals("setlogMovil"))
                            globalVariable.setlogMovil(linea[1]);
                        else if (linea[0].equals("setlogNSE"))
                            globalVariable.setlogNSE(linea[1]);
                        else if (linea[0].equals("setlogVehiculos"))
                            globalVariable.setlogVehiculos(linea[1]);
                        else if (linea[0].equals("setlogUltActualizac"))
                            globalVariable.setlogUltActualizac(linea[1]);
                        else if (linea[0].equals("setlogIdApp"))
                            globalVariable.setlogIdApp(linea[1]);
                        else if (linea[0].equals("setMaxRutas"))
                            globalVariable.setMaxRutas(linea[1]);
                        else if (linea[0].equals("setlogMsgIntro"))
                            globalVariable.setlogMsgIntro(linea[1]);
                        else if (linea[0].equals("setVehiculos"))
                            globalVariable.setVehiculos(linea[1]);
                        else if (linea[0].equals("setFavoritos"))
                            globalVariable.setFavoritos(linea[1]);
                        else if (linea[0].equals("setDate1"))
                            globalVariable.setDate1(linea[1]);
                        else if (linea[0].equals("setD1"))
                            globalVariable.setD1(Integer.valueOf(linea[1]));
                        else if (linea[0].equals("setD2"))
                            globalVariable.setD2(Integer.valueOf(linea[1]));
                    }
                }
            }
            // Closing the reader closes fIn as well.
            isr.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
	
}
