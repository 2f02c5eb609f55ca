/*
 * Lists the current day's expense entries for the logged-in seller from a local SQLCipher
 * database, lets the user soft-delete one, and opens photo or attachment screens for it. onCreate
 * opens the database, draws the header row and starts Egresosws, which fills the static
 * clientesMapArray on a worker thread; its onPostExecute then calls crearTabla to add one table
 * row per entry. A delete goes through borrarpago, which stores idcont, then the confirm dialog,
 * then borrar, which runs borrarws in the background and on "0" redraws the header and reloads.
 * The row index i is reused as a view id and as the index into clientesMapArray and
 * referenciasmenu, so all three must stay aligned.
 */
package com.jaldatix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public class egresosActivityOff extends AppCompatActivity {
    /**
     * cont_idcont of the entry picked for deletion; borrarpago sets it before the dialog shows,
     * and borrarws reads it later on the worker thread.
     */
    private String idcont;
    AlertDialog.Builder dlgdel;
    /**
     * Result of the last borrarws call, written in borrar.doInBackground and read in its
     * onPostExecute; "0" is treated as success.
     */
    private String rpt;
    private SQLiteDatabase db;
    private Dbgestion dbgestion;
    private Configuracion conf;
    private ProgressDialog dlg;
    private Bundle parametros;
    /**
     * Together with aplicar, copied from the launching intent and passed on to every screen this
     * activity opens.
     */
    private String max;
    private String aplicar;
    /**
     * usua_log of the current seller's gen_usuario row; "S" makes borrarws also write a
     * sys_logmovil entry.
     */
    private String usua_log;
    private TableLayout table;
    @SuppressLint("UseSparseArrays")
    private final static ArrayList<HashMap<String, String>> clientesMapArray = new ArrayList<>();
    /**
     * "Evidencia" labels by row index, used as the anchor view for the popup menu.
     */
    private List<TextView> referenciasmenu = new ArrayList<>();
    /**
     * Row index of the last tapped "Evidencia" label, read inside the popup callback.
     */
    private int indexfoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_egresosoff);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setIcon(R.mipmap.barra);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c0c0c0")));
        actionBar.setSubtitle(Html.fromHtml("<font color='#250054'>Gestión de Gastos</font>"));
        //Crea Table
        table = findViewById(R.id.tabla_cuerpo);
        conf = new Configuracion(this);
        actionBar.setTitle(" ::" + conf.getServer() + ":.");
        parametros = this.getIntent().getExtras();
        // Bundle.getString returns null for a missing key, and toString on it would throw, so the
        // launching intent must carry "max" and "aplicar".
        max = parametros.getString("max").toString();
        aplicar = parametros.getString("aplicar").toString();
        dbgestion = new Dbgestion();
        // The database must be open before Egresosws runs its queries and before the gen_usuario
        // lookup below.
        db = InitializeSQLCipher("DB_PASSWORD_PLACEHOLDER");
        crearTablacabecera();
        // Only conf and db are used by the background load, so it can start before usua_log is
        // read; usua_log is needed only when a delete runs.
        new Egresosws(this).execute();
        dlgdel = new AlertDialog.Builder(this);
        dlgdel.setTitle("Advertencia");
        dlgdel.setMessage("¿ Desea Borrar el Gasto ?");
        dlgdel.setCancelable(false);
        dlgdel.setIcon(R.drawable.alert);
        // The progress dialog is assigned here on the UI thread, before borrar's onPostExecute
        // (also on the UI thread) can call dlg.dismiss.
        dlgdel.setPositiveButton("Borrar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {
                new borrar(egresosActivityOff.this).execute();
                dlg = ProgressDialog.show(egresosActivityOff.this, "", "Borrando Gasto!!");
            }
        });
        dlgdel.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {
                dialogo1.dismiss();
            }
        });
        // Only the first matching row is read; if the cursor is empty, getString at an invalid
        // position throws and onCreate fails.
        Cursor c = dbgestion.getData(db, "select * from gen_usuario where usua_idvend=" + conf.getCodigo());
        c.moveToFirst();
        usua_log = c.getString(c.getColumnIndex("usua_log"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        CrearMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if (id == 1) {
            //Volver
            Intent act = new Intent(this, HomeActivityOff.class);
            act.putExtra("mensaje", "access");
            act.putExtra("max", max);
            act.putExtra("aplicar", aplicar);
            act.putExtra("timer", "G");
            act.putExtra("msjadmin", "");
            act.putExtra("vrf", "0");
            startActivity(act);
            overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
            finish();
        } else return super.onOptionsItemSelected(item);
        return true;
    }

    private void CrearMenu(Menu menu) {
        // Group 0, item id 1, order 1; the id must match the branch in onOptionsItemSelected.
        MenuItem opc10 = menu.add(0, 1, 1, "Resumen");
        {
            opc10.setIcon(R.drawable.regresar);
            opc10.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    /**
     * Runs on borrar's worker thread. The entry is read and the cursor moved before the update,
     * because the query filters on cont_modifi='N' and the update changes that flag; the log text
     * therefore uses the row's values from before the delete.
     */
    public String borrarws() {
        String rpt1 = "";
        Cursor c2 = dbgestion.getData(db, "select * from gen_contabilidad where cont_modifi='N' and cont_idcont=" + idcont + " and cont_idvend=" + conf.getCodigo());
        c2.moveToFirst();
        // Soft delete: the row stays, but cont_modifi='S' removes it from Egresos, which selects
        // only 'N'; cont_sincro is reset to 'N' as well.
        String sql = "update gen_contabilidad set cont_modifi='S',cont_sincro='N' where cont_idcont=" + idcont + " and cont_idvend=" + conf.getCodigo();
        rpt1 = dbgestion.insert(db, sql);
        // The log entry is written only when the update returned "0" and the seller's usua_log is
        // "S".
        if (rpt1.equals("0") && usua_log.equals("S")) {
            Cursor c3 = dbgestion.getData(db,"select gast_nombre from sys_gastos where gast_idgast="+c2.getString(c2.getColumnIndex("cont_idgast"))+" and gast_idvend="+conf.getCodigo());
            c3.moveToFirst();
            String descripcion="Eliminacion  Gasto concepto "+ c3.getString(c3.getColumnIndex("gast_nombre"))+" por valor $"+c2.getString(c2.getColumnIndex("cont_valor"));
            @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String fecha = dateFormat.format(Calendar.getInstance().getTime());
            //Consultar id maximo
            Cursor c5 = dbgestion.getData(db,"select case when  max(logm_idlogm) is null then 0 else  max(logm_idlogm) end as id from sys_logmovil ");
            c5.moveToFirst();
            int id = Integer.parseInt(c5.getString(c5.getColumnIndex("id"))) + 1;
            // Positional insert of eight values: id, seller code, module 'Gastos', action 'E', the
            // entry's own date, the current time, the description and 'N'. Single quotes in the
            // description are doubled so the literal stays valid, e.g. d'agua becomes d''agua.
            String sql1="insert into sys_logmovil VALUES("+
                    id +","+
                    conf.getCodigo()+",'Gastos','E','"+
                    c2.getString(c2.getColumnIndex("cont_fecha"))+"','"+
                    fecha+"','"+
                    descripcion.replace("'", "''")+"','"+
                    "N"+ "');";
            // The result of this insert is not checked; the method returns the update result in
            // rpt1 either way.
            dbgestion.insert(db, sql1);
            c5.close();
            c3.close();
        }
        c2.close();
        return rpt1;
    }

    /**
     * Runs on the Egresosws worker thread and only fills clientesMapArray; building the views is
     * left to crearTabla on the UI thread.
     */
    public void Egresos() {
        try {
            // The active balance row (sald_estado='A') supplies the working date; only its first
            // row is used.
            Cursor c1 = dbgestion.getData(db, "select * from gen_saldos where sald_idvend=" + conf.getCodigo() + " and sald_estado='A'");
            c1.moveToFirst();
            // Joins entries to expense names for this seller, limited to the balance date and to
            // rows not flagged as deleted, sorted by expense name.
            Cursor c = dbgestion.getData(db, "select cont_idcont,cont_fecha,cont_valor,gast_nombre from gen_contabilidad,sys_gastos where cont_idgast=gast_idgast "
                    + "and gast_idvend=" + conf.getCodigo()
                    + "  and cont_idvend=" + conf.getCodigo()
                    + "\tand cont_fecha='" + c1.getString(c1.getColumnIndex("sald_fecha"))
                    + "' and cont_modifi='N' "
                    + "order by gast_nombre");
            // Cleared here so that a reload replaces the list instead of adding to it.
            clientesMapArray.clear();
            if (c.moveToFirst()) {
                do {
                    HashMap<String, String> CampoCliente = new HashMap<>();
                    CampoCliente.put("cont_idcont", c.getString(c.getColumnIndex("cont_idcont")));
                    CampoCliente.put("gast_nombre", c.getString(c.getColumnIndex("gast_nombre")));
                    CampoCliente.put("cont_fecha", c.getString(c.getColumnIndex("cont_fecha")));
                    CampoCliente.put("cont_valor", c.getString(c.getColumnIndex("cont_valor")));
                    clientesMapArray.add(CampoCliente);
                } while (c.moveToNext());
                c.close();
            } else {
                // With no entries, a single map with empty values is added, so the list is not
                // empty when the queries succeed and crearTabla's get(0) has an element.
                HashMap<String, String> CampoCliente = new HashMap<>();
                CampoCliente.put("cont_idcont", "");
                CampoCliente.put("ingr_nombre", "");
                CampoCliente.put("cont_fecha", "");
                CampoCliente.put("cont_valor", "");
                clientesMapArray.add(CampoCliente);

            }

        } catch (Exception e) {
            Log.i("SQLite", "Nuevo registro error " + e.toString());
        }

    }

    /**
     * The tapped delete icon's id is its row index from crearTabla, so it selects the matching
     * entry in clientesMapArray.
     */
    View.OnClickListener borrarpago = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {

            idcont = clientesMapArray.get(arg0.getId()).get("cont_idcont").toString();
            dlgdel.show();

        }
    };
    /**
     * Shows the evidence popup anchored on the tapped row's label; the view id is the row index
     * used for both lists.
     */
    View.OnClickListener showMenu = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            indexfoto = view.getId();

            final MenuBuilder menuBuilder = new MenuBuilder(egresosActivityOff.this);
            MenuInflater menuInflater = new MenuInflater(egresosActivityOff.this);
            menuInflater.inflate(R.menu.textview_popup_menu, menuBuilder);
            MenuPopupHelper optionsMenu = new MenuPopupHelper(egresosActivityOff.this, menuBuilder, referenciasmenu.get(indexfoto));
            optionsMenu.setForceShowIcon(true);

            // Set Item Click Listener
            menuBuilder.setCallback(new MenuBuilder.Callback() {
                @Override
                public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                    Intent intent;
                    switch (item.getItemId()) {

                        // Each option opens its screen with the expense name and entry id under
                        // the keys "cliente" and "clien_idclien" and opcion "G". It then clears
                        // the static list and the label references and finishes, so a new instance
                        // starts with empty state.
                        case R.id.addimage: // Agregar imagenes

                            intent = new Intent(egresosActivityOff.this, FotoActivity.class);
                            intent.putExtra("cliente", clientesMapArray.get(indexfoto).get("gast_nombre").toString());
                            intent.putExtra("clien_idclien", clientesMapArray.get(indexfoto).get("cont_idcont").toString());
                            // Reads from the stored extras rather than the max and aplicar fields;
                            // both hold the same strings.
                            intent.putExtra("max", parametros.get("max").toString());
                            intent.putExtra("aplicar", parametros.get("aplicar").toString());
                            intent.putExtra("opcion", "G");
                            intent.putExtra("vend_idvend", conf.getCodigo());
                            startActivity(intent);
                            overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
                            clientesMapArray.clear();
                            referenciasmenu.clear();
                            finish();

                            return true;
                        case R.id.showimage: // Mostrar Imagenes

                            intent = new Intent(egresosActivityOff.this, ImagenesActivity.class);
                            intent.putExtra("cliente", clientesMapArray.get(indexfoto).get("gast_nombre").toString());
                            intent.putExtra("clien_idclien", clientesMapArray.get(indexfoto).get("cont_idcont").toString());
                            intent.putExtra("max", parametros.get("max").toString());
                            intent.putExtra("aplicar", parametros.get("aplicar").toString());
                            intent.putExtra("vend_idvend", conf.getCodigo());
                            intent.putExtra("opcion", "G");
                            startActivity(intent);
                            overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
                            clientesMapArray.clear();
                            referenciasmenu.clear();
                            finish();

                            return true;
                        case R.id.addgallery:

                            intent = new Intent(egresosActivityOff.this, AdjuntoActivity.class);
                            intent.putExtra("cliente", clientesMapArray.get(indexfoto).get("gast_nombre").toString());
                            intent.putExtra("clien_idclien", clientesMapArray.get(indexfoto).get("cont_idcont").toString());
                            intent.putExtra("max", parametros.get("max").toString());
                            intent.putExtra("aplicar", parametros.get("aplicar").toString());
                            intent.putExtra("vend_idvend", conf.getCodigo());
                            intent.putExtra("opcion", "G");
                            startActivity(intent);
                            overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
                            clientesMapArray.clear();
                            referenciasmenu.clear();
                            finish();

                            return true;
                    }
                    // Item ids not listed above are not handled.
                    return false;
                }

                @Override
                public void onMenuModeChange(MenuBuilder menu) {
                }
            });
            // Display the menu
            optionsMenu.show();
        }
    };

    /**
     * Called from Egresosws.onPostExecute on the UI thread, after clientesMapArray has been
     * filled.
     */
    public void crearTabla() {
        try {

            // An empty first name means the placeholder case, so no body rows are drawn; any
            // exception in the loop is caught below and only logged.
            if (!clientesMapArray.get(0).get("gast_nombre").equals("")) {

                // Creamos nuestra tabla de cuerpo

                for (int i = 0; i < clientesMapArray.size(); i++) {
                    // Creamos la nueva fila
                    TableRow fila = new TableRow(this);

                    // Marcara que la fila sera clickeable
                    fila.setClickable(true);

                    // Le estoy asignando un ID a mi fila
                    fila.setId(i);

                    // Contenido centrado para cada celda de la fila
                    fila.setGravity(Gravity.CENTER);
                    fila.setClickable(true);

                    // Icono para borrar el gasto
                    ImageView mCustomImageView = new ImageView(this);
                    mCustomImageView.setBackgroundResource(R.drawable.borrar);
                    mCustomImageView.setPadding(5, 7, 15, 7);
                    mCustomImageView.setId(i);
                    mCustomImageView.setOnClickListener(borrarpago);

                    // Recuperamos el nombre del gasto
                    TextView nombre = new TextView(this);
                    nombre.setText(clientesMapArray.get(i).get("gast_nombre").toString().toUpperCase());
                    nombre.setTextSize(18);
                    nombre.setGravity(Gravity.RIGHT);

                    // Recuperamos la fecha
                    TextView fecha = new TextView(this);
                    fecha.setText(clientesMapArray.get(i).get("cont_fecha").toString().toUpperCase());
                    fecha.setTextSize(18);
                    fecha.setGravity(Gravity.RIGHT);

                    // Recuperamos el valor
                    TextView valor = new TextView(this);
                    valor.setText(clientesMapArray.get(i).get("cont_valor").toString().toUpperCase());
                    valor.setTextSize(18);
                    valor.setGravity(Gravity.RIGHT);

                    fecha.setBackgroundResource(R.drawable.celda_cuerpo);
                    nombre.setBackgroundResource(R.drawable.celda_cuerpo);
                    valor.setBackgroundResource(R.drawable.celda_cuerpo);


                    TextView t4 = new TextView(this);
                    //Texto color blanco
                    t4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnwhite, 0, 0, 0);
                    t4.setText(" Evidencia");
                    t4.setGravity(Gravity.LEFT);
                    t4.setBackgroundResource(R.drawable.btnazul);
                    t4.setTextColor(Color.parseColor("#ffffff"));
                    t4.setId(i);
                    t4.setOnClickListener(showMenu);
                    t4.setPadding(5, 7, 15, 7);

                    // Inserting at position i makes referenciasmenu.get(i) return this row's
                    // label, which showMenu uses as the anchor.
                    referenciasmenu.add(i, t4);

                    //Tamaño Fila
                    fecha.setHeight(120);
                    nombre.setHeight(120);
                    valor.setHeight(120);

                    fecha.setGravity(Gravity.CENTER_VERTICAL);
                    nombre.setGravity(Gravity.CENTER_VERTICAL);
                    valor.setGravity(Gravity.CENTER_VERTICAL);

                    valor.setPadding(5, 7, 15, 7);
                    nombre.setPadding(5, 7, 15, 7);
                    fecha.setPadding(5, 7, 15, 7);

                    // Column order is delete icon, Evidencia, name, date, value, matching the five
                    // header cells from crearTablacabecera.
                    fila.addView(mCustomImageView);
                    fila.addView(t4);
                    fila.addView(nombre);
                    fila.addView(fecha);
                    fila.addView(valor);
                    // Offset by one because index 0 holds the header row.
                    table.addView(fila, i + 1);

                }
            }
        } catch (Exception e) {
            Log.i("SQLite", "Nuevo registro error " + e.toString());
        }
    }

    /**
     * Also called before a reload after a delete, so it first removes every existing row and then
     * rebuilds the header.
     */
    public void crearTablacabecera() {
        try {
            table.removeAllViewsInLayout();

            // creamos nuestra cabecera dinamica
            TableRow fila = new TableRow(this);
            // Contenido centrado para cada celda
            fila.setGravity(Gravity.CENTER);

            // creamos una celda cabecera
            TextView nombre = new TextView(this);
            nombre.setBackgroundResource(R.drawable.celda_cabecera);
            nombre.setText("");
            nombre.setTextSize(16);
            nombre.setTextColor(Color.BLACK);
            nombre.setGravity(Gravity.CENTER);
            nombre.setPadding(5, 5, 8, 5);

            // creamos una celda cabecera
            TextView t2 = new TextView(this);
            t2.setBackgroundResource(R.drawable.celda_cabecera);
            t2.setText("");
            t2.setTextSize(16);
            t2.setTextColor(Color.BLACK);
            t2.setGravity(Gravity.CENTER);
            t2.setPadding(5, 5, 8, 5);
            // t2 is added before nombre, and both are blank cells over the delete-icon and
            // Evidencia columns.
            fila.addView(t2);

            TextView cabeceraTexto2 = new TextView(this);
            cabeceraTexto2.setBackgroundResource(R.drawable.celda_cabecera);
            cabeceraTexto2.setText("Gasto");
            cabeceraTexto2.setTextSize(16);
            cabeceraTexto2.setTextColor(Color.BLACK);
            cabeceraTexto2.setGravity(Gravity.CENTER);

            TextView cabeceraTexto3 = new TextView(this);
            cabeceraTexto3.setBackgroundResource(R.drawable.celda_cabecera);
            cabeceraTexto3.setText("Fecha");
            cabeceraTexto3.setTextSize(16);
            cabeceraTexto3.setTextColor(Color.BLACK);
            cabeceraTexto3.setGravity(Gravity.CENTER);

            TextView cabeceraTexto4 = new TextView(this);
            cabeceraTexto4.setBackgroundResource(R.drawable.celda_cabecera);
            cabeceraTexto4.setText("Valor");
            cabeceraTexto4.setTextSize(16);
            cabeceraTexto4.setTextColor(Color.BLACK);
            cabeceraTexto4.setGravity(Gravity.CENTER);
            cabeceraTexto4.setPadding(5, 5, 8, 5);

            cabeceraTexto2.setPadding(5, 5, 8, 5);
            cabeceraTexto3.setPadding(5, 5, 8, 5);


            fila.addView(nombre);
            fila.addView(cabeceraTexto2);
            fila.addView(cabeceraTexto3);
            fila.addView(cabeceraTexto4);


            // Placed at index 0 so body rows can be added from index 1.
            table.addView(fila, 0);

        } catch (Exception e) {
            Log.i("SQLite", "Nuevo registro error " + e.toString());
        }
    }

    ///Abre la base de datos cifrada
    public SQLiteDatabase InitializeSQLCipher(String pass) {
        SQLiteDatabase database = null;
        try {

            // SQLCipher's native libraries must be loaded before any database is opened.
            SQLiteDatabase.loadLibs(this);

            //Determinar la ubicación de almacenamiento del archivo de base de datos
            File databaseFile = getDatabasePath("smartpay.db");

            //Crear / abrir base de datos, abrir / crear base de datos
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile, pass, null);


        } catch (SQLiteException e) {

            Log.i("", "Error msj!" + e.getCause());
        }

        return database;
    }


    private class Egresosws extends AsyncTask<String, Void, Object> {
        private Activity context;

        Egresosws(Activity context) {
            this.context = context;

        }

        /**
         * Loads the data off the UI thread and returns null; the result is carried in
         * clientesMapArray, not in the return value.
         */
        protected String doInBackground(String... urls) {

            Egresos();

            return null;
        }

        /**
         * Runs on the UI thread, where the table views may be created and added.
         */
        protected void onPostExecute(Object result) {
            crearTabla();
            super.onPostExecute(result);
        }
    }

    private class borrar extends AsyncTask<String, Void, Object> {

        private Activity context;

        borrar(Activity context) {
            this.context = context;

        }

        /**
         * The outcome is stored in the rpt field rather than returned, and onPostExecute reads it
         * from there.
         */
        protected String doInBackground(String... payment) {
            rpt = borrarws();
            return null;
        }

        protected void onPostExecute(Object result) {
            // Closes the progress dialog that the dialog's confirm button opened.
            dlg.dismiss();
            // Si el borrado fue completado
            // "0" from the update is treated as success. Then the table and list are rebuilt from
            // the database so the flagged expense disappears.
            if (rpt.equals("0")) {
                table.removeAllViewsInLayout();
                // Actualizamos nuestra ArrayList con los elementos de la base
                // de datos
                crearTablacabecera();
                clientesMapArray.clear();
                // Actualizamos para que se visualice el ArrayList actualizado
                new Egresosws(egresosActivityOff.this).execute();
            } else {
                // For any result other than "0", the table is left as it is and only a message is
                // shown.
                Toast.makeText(context, "Error de Borrado del Pago!!", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }
    }
}
