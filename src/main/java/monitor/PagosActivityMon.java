/*
 * Shows the installment payments recorded for one sale as a table: a header row, one row per
 * payment with its position, date, type and amount in US-dollar format, and a closing total row.
 * onCreate reads the client label, max and aplicar from the intent extras, opens the encrypted
 * database, draws the header, then starts Pagosws. That task runs Pagos off the main thread to
 * fill the static clientesMapArray, and its onPostExecute calls crearTabla on the main thread to
 * turn that list into rows below the header. The Resumen menu item returns to HomeActivityMon and
 * passes max and aplicar back.
 */
package monitor;

import android.app.Activity;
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
import android.view.MenuItem;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jaldatix.Configuracion;
import com.jaldatix.R;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public class PagosActivityMon extends AppCompatActivity {

    /**
     * max and aplicar arrive as intent extras and are passed through unchanged when the user
     * returns to HomeActivityMon.
     */
    private String  max, aplicar;
    /**
     * Static, so the list belongs to the class rather than to one screen instance: Pagos clears
     * and refills it, crearTabla reads it, and every instance of this activity shares the same
     * list.
     */
    private static  final ArrayList<HashMap<String, String>> clientesMapArray = new ArrayList<HashMap<String, String>>();
    private SQLiteDatabase db;
    private  Configuracion  conf;
    private DbgestionMon dbgestion;
    private Bundle parametros;
    /**
     * Formats amounts with the en-US currency pattern whatever the device locale, so 25.5 is shown
     * as $25.50.
     */
    private NumberFormat currencyFormatter;
    private TableLayout table;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagosoff);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setIcon(R.mipmap.barra);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c0c0c0")));
        actionBar.setSubtitle(Html.fromHtml("<font color='#250054'>Lista Pagos</font>"));
        table=findViewById(R.id.tabla_cuerpo);
        TextView idcliente =  findViewById(R.id.txtclientecuota);
        currencyFormatter = NumberFormat.getCurrencyInstance(new Locale("en", "US"));
        dbgestion  =  new DbgestionMon();
        // Opens smartmon.db here, before the task that queries through db is started.
        db= InitializeSQLCipher("DB_PASSWORD_PLACEHOLDER");
        conf =new Configuracion(this);
        // Each of cliente, max and aplicar is read with getString followed by toString, so every
        // one of them must be present in the launching intent; a missing key yields null and
        // throws here.
        parametros  =  getIntent().getExtras();
        idcliente.setText(parametros.getString("cliente").toString());
        max =parametros.getString("max").toString();
        aplicar=parametros.getString("aplicar").toString();
        // The header goes in at table index 0 before the task starts, so crearTabla can insert
        // payment rows at f+1 below it.
        crearTablacabecera();
        // Loading and drawing finish after onCreate returns; until then only the header is
        // visible.
        new Pagosws(PagosActivityMon.this).execute();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        CrearMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings id is consumed with no further action.
        if (id == R.id.action_settings) {
            return true;
        }
        // Id 1 is the Resumen item added in CrearMenu.
        if (id == 1){
            Intent i = new Intent(PagosActivityMon.this, HomeActivityMon.class);
            i.putExtra("mensaje", "access");
            i.putExtra("max", max);
            i.putExtra("aplicar", aplicar);
            i.putExtra("timer", "");
            i.putExtra("msjadmin", "");
            i.putExtra("vrf", "0");
            startActivity(i);
            // finish removes this screen, so going back from HomeActivityMon does not return to
            // it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private void CrearMenu(Menu menu) {
        // Group 0, item id 1, order 1; onOptionsItemSelected matches on that id 1.
        MenuItem mnu1 = menu.add(0, 1, 1, "Resumen");
        mnu1.setIcon(R.drawable.regresar);
        mnu1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    public void Pagos() {
        try {
            // Selects the sale's installments for the vendor code from Configuracion, keeping only
            // rows whose cuot_modifi is 'N', in installment-number order; the sale id comes from
            // the vent_idvent extra and is concatenated into the SQL text.
            String cuotas = "select * from gen_cuotasMon where cuot_idvent=" + parametros.get("vent_idvent").toString() + " and cuot_idvend=" + conf.getCodigo()+ " and cuot_modifi='N' order by  cuot_numero";
            Cursor c = dbgestion.getData(db, cuotas);
            // Cleared before filling so a repeated call does not append to an earlier result.
            clientesMapArray.clear();
            if (c.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<String, String>();
                    // The key cuot_idcuot holds the cuot_numero column; crearTabla numbers rows by
                    // position instead of reading it.
                    map.put("cuot_idcuot",c.getString(c.getColumnIndex("cuot_numero")));
                    map.put("cuot_fecha",c.getString(c.getColumnIndex("cuot_fecha")));
                    map.put("cuot_tipo",c.getString(c.getColumnIndex("cuot_tipo")));
                    map.put("cuot_valor",c.getString(c.getColumnIndex("cuot_valor")));
                    clientesMapArray.add(map);
                }   while (c.moveToNext());
                c.close();
            }else{
                // With no matching installment, one map of empty strings is added, so the list is
                // not empty after a successful query.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("cuot_idcuot","");
                map.put("cuot_fecha","");
                map.put("cuot_tipo","");
                map.put("cuot_valor","");
                clientesMapArray.add(map);
            }
        }catch (Exception ex) {
            Log.i("SQLite", "Nuevo registro error " + ex.toString());
        }
    }

    public void crearTabla() {
        try{
            // Taller rows on high-density screens
            int dp90=90;
            // At density 2 or below the value stays 90; above it (for example 3.0) it becomes 150,
            // so setHeight, which takes pixels, makes cells 82 or 142 pixels tall.
            if (getBaseContext().getResources().getDisplayMetrics().density<=2) {
                dp90=90;
            }else{
                dp90=150;
            }
            String tipo;
            // Running sum of every amount drawn, shown in the final row.
            Double totpag = Double.parseDouble("0");
            for( int f=0; f < clientesMapArray.size(); f++){
                TableRow renglon = new TableRow(this);
                renglon.setClickable(true);
                // Row ids run from 0 to size-1, matching positions in clientesMapArray.
                renglon.setId(f);
                renglon.setGravity(Gravity.CENTER);
                renglon.setClickable(true);

                TextView id = new TextView(this);
                // The Nro column shows the 1-based position, not the stored installment number.
                id.setText(""+(f+1));
                id.setTextSize(18);
                id.setGravity(Gravity.CENTER);

                TextView fecha = new TextView(this);
                fecha.setText(clientesMapArray.get(f).get("cuot_fecha").toString());
                fecha.setTextSize(18);
                fecha.setGravity(Gravity.CENTER);

                // Type codes N, C and V map to No Pago, Cuota and Valor; any other code leaves the
                // Tipo cell blank.
                tipo ="";
                if(clientesMapArray.get(f).get("cuot_tipo").toString().equals("N"))
                    tipo ="No Pago";
                else if(clientesMapArray.get(f).get("cuot_tipo").toString().equals("C"))
                    tipo ="Cuota";
                else if(clientesMapArray.get(f).get("cuot_tipo").toString().equals("V"))
                    tipo ="Valor";

                TextView valor = new TextView(this);
                String va= clientesMapArray.get(f).get("cuot_valor").toString();
                // cuot_valor is parsed as a double for both the cell and the total: with values
                // 25.5 and 10 the cells read $25.50 and $10.00 and totpag ends at 35.5.
                valor.setText(currencyFormatter.format(Double.parseDouble(va)));
                totpag+= Double.parseDouble(clientesMapArray.get(f).get("cuot_valor").toString());
                valor.setTextSize(18);
                valor.setGravity(Gravity.RIGHT);

                TextView etipo = new TextView(this);
                etipo.setText(tipo);
                etipo.setTextSize(18);
                etipo.setGravity(Gravity.LEFT);

                // These calls replace the gravity set earlier on each cell, so every cell ends up
                // vertically centred.
                id.setGravity(Gravity.CENTER_VERTICAL);
                valor.setGravity(Gravity.CENTER_VERTICAL);
                fecha.setGravity(Gravity.CENTER_VERTICAL);
                etipo.setGravity(Gravity.CENTER_VERTICAL);
                id.setBackgroundResource(R.drawable.celda_cuerpo);
                etipo.setBackgroundResource(R.drawable.celda_cuerpo);
                fecha.setBackgroundResource(R.drawable.celda_cuerpo);
                valor.setBackgroundResource(R.drawable.celda_cuerpo);
                id.setHeight(dp90-8);
                valor.setHeight(dp90-8);
                fecha.setHeight(dp90-8);
                etipo.setHeight(dp90-8);
                id.setPadding(5, 7, 15, 7);
                valor.setPadding(5, 7, 15, 7);
                fecha.setPadding(5, 7, 15, 7);
                etipo.setPadding(5, 7, 15, 7);
                renglon.addView(id);
                renglon.addView(fecha);
                renglon.addView(etipo);
                renglon.addView(valor);
                // Index f+1 keeps the header at 0 and places the rows in list order.
                table.addView(renglon, f+1);

            }
            TableRow renglon = new TableRow(this);
            renglon.setGravity(Gravity.RIGHT);
            TextView valor = new TextView(this);
            valor.setText("Total Pagos : "+currencyFormatter.format(totpag));
            valor.setTextSize(18);
            valor.setGravity(Gravity.CENTER);
            renglon.addView(valor);
            // The cast works because addView has just given valor TableRow layout params; the span
            // lets the total text stretch across the row's columns.
            TableRow.LayoutParams params = (TableRow.LayoutParams) valor.getLayoutParams();
            params.span = 5;
            valor.setLayoutParams(params);
            // Placed after the header and all payment rows.
            table.addView(renglon, clientesMapArray.size()+1);
        }catch (Exception ex) {
            Log.i("SQLite", "Nuevo registro error " + ex.toString());
        }
    }
    public void crearTablacabecera() {
        try{
            // Clears any previous contents first so the header ends up at index 0.
            table.removeAllViewsInLayout();
            TableRow renglon = new TableRow(this);
            renglon.setGravity(Gravity.CENTER);
            TextView id = new TextView(this);
            id.setBackgroundResource(R.drawable.celda_cabecera);
            id.setText("Nro");
            id.setTextSize(18);
            id.setTextColor(Color.BLACK);
            id.setGravity(Gravity.CENTER);
            TextView fecha = new TextView(this);
            fecha.setBackgroundResource(R.drawable.celda_cabecera);
            fecha.setText("Fecha");
            fecha.setTextSize(18);
            fecha.setTextColor(Color.BLACK);
            fecha.setGravity(Gravity.CENTER);
            TextView etipo = new TextView(this);
            etipo.setBackgroundResource(R.drawable.celda_cabecera);
            etipo.setText("Tipo");
            etipo.setTextSize(18);
            etipo.setTextColor(Color.BLACK);
            etipo.setGravity(Gravity.CENTER);
            TextView valor = new TextView(this);
            valor.setBackgroundResource(R.drawable.celda_cabecera);
            valor.setText("valor");
            valor.setTextSize(18);
            valor.setGravity(Gravity.CENTER);
            valor.setTextColor(Color.BLACK);

            etipo.setPadding(5, 5, 8, 5);
            valor.setPadding(5, 5,8, 5);
            id.setPadding(5, 5, 8, 5);
            fecha.setPadding(5, 5, 8, 5);
            renglon.addView(id);
            renglon.addView(fecha);
            renglon.addView(etipo);
            renglon.addView(valor);
            table.addView(renglon, 0);
        }catch (Exception ex) {
            Log.i("SQLite", "Nuevo registro error " + ex.toString());
        }
    }
   /**
    * doInBackground runs Pagos on a worker thread; onPostExecute then runs crearTabla on the main
    * thread, where views may be created and added.
    */
   private class Pagosws extends AsyncTask<String, Void, Object>{
        private Activity context;
        Pagosws(Activity context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... strings) {
             Pagos();
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            crearTabla();
            super.onPostExecute(result);
        }
    }
    /**
     * loadLibs has to run before the database is opened. Opens or creates smartmon.db in the app's
     * database directory with the given passphrase; on SQLiteException it logs the cause and
     * returns null.
     */
    public SQLiteDatabase  InitializeSQLCipher(String pass){
        SQLiteDatabase database = null;
        try {
            SQLiteDatabase.loadLibs(this);
            File databaseFile = getDatabasePath("smartmon.db");
            database  = SQLiteDatabase.openOrCreateDatabase(databaseFile, pass, null);

        }catch (SQLiteException e){
            Log.i("", "Error msj!" + e.getCause());
        }
        return  database;
    }

}
