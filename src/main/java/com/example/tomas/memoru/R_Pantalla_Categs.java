/*
 * Lets the user pick, add, rename or delete categories kept in the application object as one
 * dash-separated string such as "General-A-B-", and hands a picked name back to the calling
 * activity. dibujalista1 splits that string to fill the list. Each add, rename or delete rebuilds
 * the string, stores it with setCategs, writes it to a private file through grabarCateg, redraws
 * with dibujalista1 and returns to selection mode through actinactCampos(99). itemValueCategs is
 * the shared state: when it is empty, Guardar adds a new name; otherwise it holds the category
 * being renamed or deleted. In selection mode a tap returns the category with result code 4, while
 * in edit mode a tap only loads it into the text field.
 */
package com.example.tomas.memoru;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;

public class R_Pantalla_Categs extends Activity implements View.OnClickListener {

    EditText campo_CTG_Nombre;
    /**
     * Selected category name. A list tap or the add branch sets it, and it is reset to empty after
     * each successful add, rename or delete, after a refused add, and on entering new-category
     * mode.
     */
    String itemValueCategs = "";
    R_ListViewAdapter_Categs adapter;
    String trans;
    /**
     * Loop counter shared by dibujalista1 and both save branches; each loop sets it to 0 before
     * use.
     */
    Integer cont1 = 0;
    static final int READ_BLOCK_SIZE = 100;
    /**
     * Backing list for the adapter. dibujalista1 clears and refills it, so its positions match the
     * tokens of getCategs().split("-").
     */
    ArrayList<String> lista_categs = new ArrayList<String>();
    ListView listView_CTG_Categs;
    LinearLayout lay_CTG_Edit;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.r_pantalla_categs);

        Intent myIntent = getIntent(); // gets the previously created intent
        trans = myIntent.getStringExtra("trans");

        campo_CTG_Nombre = (EditText) findViewById(R.id.campo_CTG_Nombre);
        listView_CTG_Categs = (ListView)findViewById(R.id.listView_CTG_Categs);

        // The list is filled before lay_CTG_Edit is looked up. This works because the click
        // handler reads lay_CTG_Edit only when an item is tapped, after onCreate has assigned it.
        dibujalista1();
        lay_CTG_Edit = (LinearLayout) findViewById(R.id.lay_CTG_Edit);

        findViewById(R.id.boton_CTG_Close).setOnClickListener(this);
        findViewById(R.id.TextoMenu_CTG_Close).setOnClickListener(this);

        findViewById(R.id.boton_CTG_Edit).setOnClickListener(this);
        findViewById(R.id.TextoMenu_CTG_Edit).setOnClickListener(this);
        findViewById(R.id.boton_CTG_New).setOnClickListener(this);
        findViewById(R.id.TextoMenu_CTG_New).setOnClickListener(this);
        findViewById(R.id.boton_CTG_Borrar).setOnClickListener(this);
        findViewById(R.id.TextoMenu_CTG_Borrar).setOnClickListener(this);

        findViewById(R.id.boton_CTG_Guardar).setOnClickListener(this);
        findViewById(R.id.TextoMenu_CTG_Guardar).setOnClickListener(this);
        findViewById(R.id.boton_CTG_Cancelar).setOnClickListener(this);
        findViewById(R.id.TextoMenu_CTG_Cancelar).setOnClickListener(this);

        actinactCampos(99); // Dejar visible y activo los elementos de seleccionar
    }

    /*****************  This function used to save file *********/
    public void grabarCateg() {

        // add-write text into file
        R_Variables1 apl = (R_Variables1) getApplicationContext();
        // Declared outside the try so finally can close it. On IOException the trace is only
        // printed, and the string already stored with setCategs is not rolled back.
        FileOutputStream fileout = null;
        try {

            // MODE_PRIVATE without append replaces the file, so after a successful write it holds
            // only the current category string.
            fileout=openFileOutput("Record_Categs.txt", MODE_PRIVATE);
            OutputStreamWriter outputWriter=new OutputStreamWriter(fileout);
            outputWriter.write(apl.getCategs());
            outputWriter.flush();
            outputWriter.close();
        }
        catch (IOException e) {  e.printStackTrace();  }
        finally {  if (fileout != null) try { fileout.close(); } catch (IOException e) {  e.printStackTrace();  }  }
    }

    /**
     * Rebuilds the list from the application's category string. For example, "General-A-B-" gives
     * General, A and B; the trailing dash adds no empty item because split drops trailing empty
     * strings. Each call attaches a new adapter and new listeners.
     */
    private void dibujalista1(){

        cont1 = 0;
        R_Variables1 apl = (R_Variables1) getApplicationContext();
        String[] arrCad = apl.getCategs().split("-");

        lista_categs.clear();
        while (cont1 < arrCad.length) {
            lista_categs.add(arrCad[cont1]);  cont1++;
        }
        this.adapter = new R_ListViewAdapter_Categs(this, lista_categs);
        listView_CTG_Categs.setAdapter(adapter);

        listView_CTG_Categs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
                R_Variables1 apl = (R_Variables1) getApplicationContext();
                // Splits the current string again instead of reading lista_categs. Both come from
                // the same split, so position points to the same name.
                String[] arrCad = apl.getCategs().split("-");
                itemValueCategs = arrCad[position];

                // Con el menú fijo visible se devuelve la categoría; si no, se carga para editarla
                if (lay_CTG_Edit.getVisibility() == View.VISIBLE) retorno ();
                else
                    campo_CTG_Nombre.setText(itemValueCategs);
            }
        });

        listView_CTG_Categs.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // A long press only shows a hint with the position and returns false, leaving the
            // event unconsumed.
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(getApplicationContext().getApplicationContext(), "Sólo debe dar clic en opción "  + position, Toast.LENGTH_SHORT).show();
                return false;
            }
        });

        listView_CTG_Categs.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event to the ListView itself, so it still scrolls and
                // receives item clicks.
                return false;
            }
        });
    }

    // Devolver la categoría seleccionada a la pantalla anterior
    private void retorno () {
        Intent returnIntent = new Intent();
        // The caller receives code 4 with the name under "result". The close button and the back
        // key use the same code with "0".
        returnIntent.putExtra("result", itemValueCategs);  // Categoría seleccionada
        setResult(4, returnIntent); // Aquí envía el código 4
        finish();
    }

    @Override
    public void onClick( View v ) {
        R_Variables1 apl = (R_Variables1) getApplicationContext();
        String[] arrCad;

        // Each action has an image button and a text label, and either id leads into the same
        // branch.
        if (v.getId() == findViewById(R.id.boton_CTG_Close).getId() || v.getId() == findViewById(R.id.TextoMenu_CTG_Close).getId()) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", "0");  // Sin categoría seleccionada
            setResult(4, returnIntent); // Aquí envía el código 4 y retorna
            finish();
        } else if (v.getId() == findViewById(R.id.boton_CTG_Edit).getId() || v.getId() == findViewById(R.id.TextoMenu_CTG_Edit).getId()) {
            actinactCampos (1); // Dejar visible y activo los elementos de edición
        } else if (v.getId() == findViewById(R.id.boton_CTG_New).getId() || v.getId() == findViewById(R.id.TextoMenu_CTG_New).getId()) {
            actinactCampos (2); // Dejar visible y activo los elementos de nueva categoría
        } else if (v.getId() == findViewById(R.id.boton_CTG_Borrar).getId() || v.getId() == findViewById(R.id.TextoMenu_CTG_Borrar).getId()) {
            // Deleting needs a name loaded by a tap in edit mode. The General category is refused
            // in the next branch.
            if (itemValueCategs.equals ("")) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {  } };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Primero debes seleccionar alguna categoría a eliminar." ).setPositiveButton("Aceptar", dialogClickListener).show();
            } else if (itemValueCategs.equals("General")) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {  } };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("No se permite Editar ni Eliminar la categoría General." ).setPositiveButton("Aceptar", dialogClickListener).show();
            } else {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                R_Variables1 apl = (R_Variables1) getApplicationContext();
                                // Example: "General-A-B-" with A selected becomes "General-B-".
                                // The dashes on both sides keep A from matching inside a longer
                                // name such as "AB". General has no leading dash, so it could
                                // never match here, which is why it is refused before this point.
                                String categs = apl.getCategs().replace("-" + itemValueCategs + "-", "-");
                                apl.setCategs(categs);

                                Toast.makeText(getApplicationContext().getApplicationContext(), "Se eliminó la categoría: " + itemValueCategs, Toast.LENGTH_LONG).show();
                                itemValueCategs = "";
                                campo_CTG_Nombre.setText(itemValueCategs);
                                grabarCateg (); // Actualizar el archivo con categorías
                                dibujalista1(); // Redibuja el nuevo list view
                                actinactCampos(99); // Dejar visible y activo los elementos de seleccionar
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked; do nothing
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Confirmas que deseas eliminar la categoría: " + itemValueCategs).setPositiveButton("Si", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
             }
        } else if (v.getId() == findViewById(R.id.boton_CTG_Guardar).getId() || v.getId() == findViewById(R.id.TextoMenu_CTG_Guardar).getId()) {
            // Guardar una categoría nueva o editada
            campo_CTG_Nombre.setText(campo_CTG_Nombre.getText().toString().replace("-", "")); // Quitar guiones
            campo_CTG_Nombre.setText(campo_CTG_Nombre.getText().toString().replaceAll("[;&]","")); // Quitar punto y coma y & (separa las filas de la lista)
            if (campo_CTG_Nombre.getText().toString().isEmpty()) return; // Sin nombre no hay nada que guardar
            // The empty check above guarantees at least one character for substring(0, 1). For
            // example, "viajes" becomes "Viajes".
            campo_CTG_Nombre.setText(campo_CTG_Nombre.getText().toString().substring(0, 1).toUpperCase() + campo_CTG_Nombre.getText().toString().substring(1)); // La 1° letra en mayúsculas

            // An empty selection means no category was tapped, so Guardar adds a name. This holds
            // in new-category mode, which clears the selection, and also in edit mode before any
            // tap.
            if (itemValueCategs.equals("")) {
                //Cuando se trata de añadir
                itemValueCategs = campo_CTG_Nombre.getText().toString();
                String buscar = "-" + itemValueCategs + "-";

                if (campo_CTG_Nombre.getText().toString().equals("General")) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {  } };
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("No se puede crear nuevamente la categoría: General.").setPositiveButton("Aceptar", dialogClickListener).show();
                    itemValueCategs = ""; // a refused name stays an addition
                } else if (apl.getCategs().indexOf (buscar) > 0) {  // Si la categoría a añadir ya existe
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {  } };
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(itemValueCategs + " ya se encuentra en las categorías.").setPositiveButton("Aceptar", dialogClickListener).show();
                    itemValueCategs = ""; // a refused name stays an addition
                } else {
                    // Añadir nueva categoría, convertirla en una cadena, graba en el archivo y se borran los datos en la vista ////////
                    arrCad = apl.getCategs().split("-");
                    // When the string begins with "General-", token 0 is General. Overwriting it
                    // with the new name keeps General out of the sort, and the loop puts it back
                    // first. Example: "General-Casa-Viaje-" plus "Auto" gives Auto, Casa, Viaje,
                    // which are sorted and rebuilt as "General-Auto-Casa-Viaje-".
                    arrCad[0] = itemValueCategs;
                    // Arrays.sort orders strings by char code, so uppercase initials sort before
                    // lowercase ones. Capitalising the first letter above keeps new names in line.
                    Arrays.sort(arrCad);
                    String nuevaCategs = "General-";
                    cont1 = 0; // Variable contador
                    while (cont1 < arrCad.length) {
                        nuevaCategs = nuevaCategs + arrCad[cont1] + "-";
                        cont1++;
                    }
                    apl.setCategs(nuevaCategs);

                    Toast.makeText(getApplicationContext().getApplicationContext(), "Se ingresó la categoría: " + itemValueCategs, Toast.LENGTH_LONG).show();
                    itemValueCategs = "";
                    campo_CTG_Nombre.setText(itemValueCategs);
                    grabarCateg (); // Actualizar el archivo con categorías
                    dibujalista1(); // Redibuja el nuevo list view
                    actinactCampos(99); // Dejar visible y activo los elementos de seleccionar
                }
            } else {
                // Edición de una categoría
                String buscar = "-" + campo_CTG_Nombre.getText().toString() + "-";

                if (itemValueCategs.equals("General")) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) { } };
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("La categoría General NO puede ser modificada ni eliminada.").setPositiveButton("Aceptar", dialogClickListener).show();
                } else if (apl.getCategs().indexOf (buscar) > 0 || campo_CTG_Nombre.getText().toString().equals("General")) {  // Si el texto a ingresar ya existe (General va al inicio, sin guion antes)
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {  } };
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(campo_CTG_Nombre.getText().toString()
                            + " ya se encuentra en las categorías.").setPositiveButton("Aceptar", dialogClickListener).show();
                } else if (itemValueCategs.equals(campo_CTG_Nombre.getText().toString())) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {  } };
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(itemValueCategs + " es el mismo texto que tenía la categoría.").setPositiveButton("Aceptar", dialogClickListener).show();
                } else {
                    // Actualizar la categoría por el nuevo texto y grabar
                    buscar = "-" + itemValueCategs + "-";
                    // Example: "General-B-D-" with D renamed to A becomes "General-B-A-".
                    String categs = apl.getCategs().replace(buscar, "-" + campo_CTG_Nombre.getText().toString() + "-");
                    arrCad = categs.split("-");
                    // Unlike the add branch, General is still among the tokens here, so the loop
                    // skips it after sorting and it is added back at the front. General, B and A
                    // sort to A, B, General and are rebuilt as "General-A-B-".
                    Arrays.sort(arrCad);
                    String nuevaCategs = "General-";
                    cont1 = 0; // Variable contador
                    while (cont1 < arrCad.length) {
                        if (arrCad[cont1].equals("General") == false) {   // Porque la cat General ya se la añade
                            nuevaCategs = nuevaCategs + arrCad[cont1] + "-";
                        }
                        cont1++;
                    }
                    apl.setCategs(nuevaCategs);

                    // The toast shows the old name, because itemValueCategs is only cleared on the
                    // next line.
                    Toast.makeText(getApplicationContext().getApplicationContext(), "Se modificó la categoría: " + itemValueCategs, Toast.LENGTH_LONG).show();
                    itemValueCategs = "";
                    campo_CTG_Nombre.setText(itemValueCategs);
                    grabarCateg (); // Actualizar el archivo con categorías
                    dibujalista1(); // Redibuja el nuevo list view
                    actinactCampos(99); // Dejar visible y activo los elementos de seleccionar
                }
            }
        } else if (v.getId() == findViewById(R.id.boton_CTG_Cancelar).getId() || v.getId() == findViewById(R.id.TextoMenu_CTG_Cancelar).getId()) {
            actinactCampos(99); // Dejar visible y activo los elementos de seleccionar
        }
    }

    // Activar o desactivar los campos para presentar, editar o nuevos datos
    private void actinactCampos(int edit) {
        // The views are looked up on every call. Modes 1, 2 and 99 each set all six views plus the
        // fixed menu, and any other value changes nothing.
        View iagregar = findViewById(R.id.lay_CTG_New);
        View iborrar = findViewById(R.id.lay_CTG_Borrar);
        View iguardar = findViewById(R.id.lay_CTG_Guardar);
        View icancelar = findViewById(R.id.lay_CTG_Cancelar);
        View textosugerencia = findViewById(R.id.TextoNota_CTG_SeleccCtg);
        View layoutTexto = findViewById(R.id.lay_CTG_Nombre);

        // Edit mode leaves the list's visibility and itemValueCategs untouched. With the fixed
        // menu hidden, a tap then loads a name into the field instead of returning it.
        if (edit == 1) {
            lay_CTG_Edit.setVisibility(View.GONE); // Ocultar el menú fijo
            iagregar.setVisibility(View.GONE);
            iborrar.setVisibility(View.VISIBLE);
            iguardar.setVisibility(View.VISIBLE);
            icancelar.setVisibility(View.VISIBLE);
            textosugerencia.setVisibility(View.VISIBLE);
            layoutTexto.setVisibility(View.VISIBLE);

            campo_CTG_Nombre.setText(""); // Cuando se selecciona editar, se borra su contenido inicial
        }
         if (edit == 2) {
            // With the selection cleared, the next Guardar takes the add branch.
            itemValueCategs = ""; // A eliminarse el texto de anterior entrada
            lay_CTG_Edit.setVisibility(View.GONE); // Ocultar el menú fijo
            iagregar.setVisibility(View.GONE);
            iborrar.setVisibility(View.GONE);
            iguardar.setVisibility(View.VISIBLE);
            icancelar.setVisibility(View.VISIBLE);
            textosugerencia.setVisibility(View.GONE);
            layoutTexto.setVisibility(View.VISIBLE);

            campo_CTG_Nombre.setText(""); // Cuando se selecciona nuevo, se borra su contenido inicial
            // The list is hidden, so no tap can set a selection while a new name is typed.
            listView_CTG_Categs.setVisibility(View.GONE);
        }
        if (edit == 99) {
            lay_CTG_Edit.setVisibility(View.VISIBLE);  // Mostrar el menú fijo
            iagregar.setVisibility(View.VISIBLE);
            iborrar.setVisibility(View.GONE);
            iguardar.setVisibility(View.GONE);
            icancelar.setVisibility(View.GONE);
            textosugerencia.setVisibility(View.GONE);
            layoutTexto.setVisibility(View.GONE);

            listView_CTG_Categs.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key acts like the close button: it sends "0" with code 4 and finishes.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("result", "0");  // Sin categoría seleccionada
        setResult(4, returnIntent); // Aquí envía el código 4 y retorna
        finish();
    }
}
