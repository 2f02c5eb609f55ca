/*
 * Lists the monitoring revisions recorded for one sale and vendor, newest first, and lets the user
 * flag a revision as deleted when its date equals the vendor's latest balance date. onCreate opens
 * the encrypted database, builds the confirmation dialog, reads that date into fechasaldo, draws
 * the header and starts Pagosws, which fills the static clientesMapArray in the background and
 * then draws rows on the main thread. Tapping a delete icon stores the revision id in idmoni and
 * shows the dialog; confirming runs borrar, which calls borrarws and, on the result "0", restarts
 * this activity to reload the list.
 */
package monitor;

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
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jaldatix.Configuracion;
import com.jaldatix.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public class RevisionesActivity extends AppCompatActivity {

    /**
     * Progress dialog shown while borrar runs; it is created in the dialog's positive handler and
     * dismissed in borrar.onPostExecute.
     */
    private ProgressDialog dlg;
    /**
     * Result of borrarws, written on borrar's worker thread and read in its onPostExecute.
     */
    private String rpt;
    /**
     * idmoni is the id of the revision picked for deletion; borrarRevision sets it just before the
     * dialog shows, and borrarws reads it.
     */
    private String idmoni,max,aplicar;
    /**
     * sald_fecha of the vendor's balance row with the highest sald_idsald; each moni_fecha is
     * compared with it as text.
     */
    private String fechasaldo;
    /**
     * Entry i of this static list backs table row i+1; borrarRevision relies on that through the
     * delete view's id.
     */
    private static  final ArrayList<HashMap<String, String>> clientesMapArray = new ArrayList<HashMap<String, String>>();
    private SQLiteDatabase db;
    private DbgestionMon dbgestion;
    private  Configuracion  conf;
    private Bundle parametros;
    private TableLayout table;
    /**
     * Built once in onCreate and shown again for each delete tap.
     */
    AlertDialog.Builder dlgdel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagosoff);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setIcon(R.mipmap.barra);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c0c0c0")));
        actionBar.setSubtitle(Html.fromHtml("<font color='#250054'>Lista Revisiones</font>"));
        table= findViewById(R.id.tabla_cuerpo);
        TextView idcliente =  findViewById(R.id.txtclientecuota);
        dbgestion  =  new DbgestionMon();
        db= InitializeSQLCipher("DB_PASSWORD_PLACEHOLDER");
        conf =new Configuracion(this);
        parametros  =  getIntent().getExtras();
        dlgdel = new  AlertDialog.Builder(this);
        dlgdel.setTitle("Advertencia");
        dlgdel.setMessage("¿ Desea Borrar el Pago de esta Venta ?");
        dlgdel.setCancelable(false);
        dlgdel.setIcon(R.drawable.alert);
        dlgdel.setPositiveButton("Borrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogo1, int id) {
                // execute is called before dlg is assigned, but onPostExecute is posted to the
                // main thread, which is still running this click handler, so dlg is set before
                // borrar dismisses it.
                new borrar(RevisionesActivity.this).execute();
                dlg=  ProgressDialog.show(RevisionesActivity.this, "", "Borrando Revisión!!");
            }
        });
        dlgdel.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogo1, int id) {
                // Cancelling changes nothing in the database; the next delete tap overwrites
                // idmoni.
                dialogo1.dismiss();
            }
        });
        // Picks a single row: the balance with the largest sald_idsald for this vendor code.
        String fsaldos="select * from gen_saldosMon where sald_idvend="+conf.getCodigo()+" order by sald_idsald desc limit 1";
        Cursor  fs = dbgestion.getData(db, fsaldos);
        // With no balance row for this vendor, fechasaldo stays null and no row gets a delete icon.
        if (fs.moveToFirst())
            fechasaldo =fs.getString(fs.getColumnIndex("sald_fecha"));
        // cliente, max and aplicar must all be present in the launching intent, since each value
        // is dereferenced with toString.
        idcliente.setText(parametros.getString("cliente").toString());
        max=parametros.getString("max").toString();
        aplicar=parametros.getString("aplicar").toString();
        // The header goes in at index 0 before the task starts, so crearTabla can insert revision
        // rows at f+1.
        crearTablacabecera();
        new Pagosws(RevisionesActivity.this).execute();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        CrearMenu(menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        // Id 1 is the Resumen item added in CrearMenu; the user returns to HomeActivityMon with
        // max and aplicar, and this screen is finished.
        if (id == 1){
            Intent i = new Intent(RevisionesActivity.this, HomeActivityMon.class);
            i.putExtra("mensaje", "access");
            i.putExtra("max", max);
            i.putExtra("aplicar", aplicar);
            i.putExtra("timer", "");
            i.putExtra("msjadmin", "");
            i.putExtra("vrf", "0");
            startActivity(i);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private void CrearMenu(Menu menu) {
        MenuItem mnu1 = menu.add(0, 1, 1, "Resumen");
        mnu1.setIcon(R.drawable.regresar);
        mnu1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    public String borrarws() {
        // The row is not removed: moni_modifi becomes 'S', which the query in Pagos filters out,
        // and moni_sincro becomes 'N'. The row is chosen by the idmoni of the last tapped
        // revision, and the result of dbgestion.insert is returned unchanged for borrar to check.
        String borrarWv ="update gen_monitorMon  set moni_modifi='S',moni_sincro='N' where moni_idmoni="+ idmoni+" and moni_idvend="+ conf.getCodigo();
        return dbgestion.insert(db, borrarWv);
    }
    public void Pagos() {
        try {
            // Selects the sale's revisions for the vendor code, keeping only rows with moni_modifi
            // 'N', newest date first; the sale id comes from the vent_idvent extra and is
            // concatenated into the SQL text.
            String revisiones = "select * from gen_monitorMon where moni_idvent=" + parametros.get("vent_idvent").toString() + " and moni_idvend=" + conf.getCodigo()+ " and moni_modifi='N' order by  moni_fecha desc";
            Cursor c = dbgestion.getData(db, revisiones);
            // Cleared before filling so a reload does not append to an earlier result.
            clientesMapArray.clear();

            if (c.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("moni_idmoni",c.getString(c.getColumnIndex("moni_idmoni")));
                    map.put("moni_fecha",c.getString(c.getColumnIndex("moni_fecha")));
                    map.put("moni_estado",c.getString(c.getColumnIndex("moni_estado")));
                    map.put("moni_observ",c.getString(c.getColumnIndex("moni_observ")));
                    clientesMapArray.add(map);
                }   while (c.moveToNext());
                c.close();
            }else{
                // With no revisions, a single map of empty strings is added, so one row with empty
                // date, status and observation cells is drawn.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("moni_idmoni","");
                map.put("moni_fecha","");
                map.put("moni_estado","");
                map.put("moni_observ","");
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
            // At density 2 or below cells are 82 pixels tall; above it (for example 3.0) they are
            // 142.
            if (getBaseContext().getResources().getDisplayMetrics().density<=2) {
                dp90=90;
            }else{
                dp90=150;
            }
            String tipo;
            for( int f=0; f < clientesMapArray.size(); f++){
                TableRow renglon = new TableRow(this);
                renglon.setClickable(true);
                renglon.setId(f);
                renglon.setGravity(Gravity.CENTER);
                renglon.setClickable(true);

                TextView fecha = new TextView(this);
                fecha.setText(clientesMapArray.get(f).get("moni_fecha").toString());
                fecha.setTextSize(18);
                fecha.setGravity(Gravity.CENTER);

                tipo ="";
                // Status codes N, S and A map to Normal, Inconsistente and Ausente; any other code
                // leaves the Estado cell blank.
                if(clientesMapArray.get(f).get("moni_estado").toString().equals("N"))
                    tipo ="Normal";
                else if(clientesMapArray.get(f).get("moni_estado").toString().equals("S"))
                    tipo ="Inconsistente";
                else if(clientesMapArray.get(f).get("moni_estado").toString().equals("A"))
                    tipo ="Ausente";

                TextView estado = new TextView(this);
                estado.setText(tipo);
                estado.setTextSize(18);
                estado.setGravity(Gravity.CENTER);

                TextView borrar = new TextView(this);
                borrar.setCompoundDrawablesWithIntrinsicBounds (R.drawable.borrar, 0,0, 0);
                borrar.setPadding(5, 7, 15, 7);
                // The id is the list position, which borrarRevision uses to find the revision id.
                borrar.setId(f);
                borrar.setOnClickListener(borrarRevision);

                TextView observ = new TextView(this);
                String va= clientesMapArray.get(f).get("moni_observ").toString();
                observ.setText(va);
                observ.setTextSize(18);
                observ.setGravity(Gravity.RIGHT);

                // Blank cell placed in the delete column when a row cannot be deleted, so the
                // other cells stay aligned under the header.
                TextView vacio = new TextView(this);
                vacio.setText(" ");

                fecha.setGravity(Gravity.CENTER_VERTICAL);
                observ.setGravity(Gravity.CENTER_VERTICAL);
                estado.setGravity(Gravity.CENTER_VERTICAL);
                fecha.setBackgroundResource(R.drawable.celda_cuerpo);
                estado.setBackgroundResource(R.drawable.celda_cuerpo);
                observ.setBackgroundResource(R.drawable.celda_cuerpo);

                fecha.setHeight(dp90-8);
                observ.setHeight(dp90-8);
                estado.setHeight(dp90-8);
                fecha.setPadding(5, 7, 15, 7);
                observ.setPadding(5, 7, 15, 7);
                estado.setPadding(5, 7, 15, 7);
                // Only revisions dated on the latest balance date can be deleted
                if (!clientesMapArray.get(f).get("moni_fecha").toString().equals(fechasaldo))
                    renglon.addView(vacio);
                else
                    renglon.addView(borrar);
                renglon.addView(fecha);
                renglon.addView(estado);
                renglon.addView(observ);
                // Index f+1 keeps the header at 0 and places the rows in list order.
                table.addView(renglon, f+1);

            }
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
            TextView fecha = new TextView(this);
            fecha.setBackgroundResource(R.drawable.celda_cabecera);
            fecha.setText("Fecha");
            fecha.setTextSize(18);
            fecha.setTextColor(Color.BLACK);
            fecha.setGravity(Gravity.CENTER);
            TextView etipo = new TextView(this);
            etipo.setBackgroundResource(R.drawable.celda_cabecera);
            etipo.setText("Estado");
            etipo.setTextSize(18);
            etipo.setTextColor(Color.BLACK);
            etipo.setGravity(Gravity.CENTER);
            TextView valor = new TextView(this);
            valor.setBackgroundResource(R.drawable.celda_cabecera);
            valor.setText("Observaciones");
            valor.setTextSize(18);
            valor.setTextColor(Color.BLACK);
            valor.setGravity(Gravity.CENTER);
            TextView borrar = new TextView(this);
            borrar.setBackgroundResource(R.drawable.celda_cabecera);
            borrar.setText("");
            borrar.setTextSize(18);
            borrar.setGravity(Gravity.CENTER);
            borrar.setTextColor(Color.BLACK);
            valor.setPadding(5, 5,8, 5);
            borrar.setPadding(5, 5,8, 5);
            fecha.setPadding(5, 5, 8, 5);
            etipo.setPadding(5, 5, 8, 5);
            // The blank header cell comes first to sit above the delete-or-blank cell that starts
            // each row.
            renglon.addView(borrar);
            renglon.addView(fecha);
            renglon.addView(etipo);
            renglon.addView(valor);
            table.addView(renglon, 0);
        }catch (Exception ex) {
            Log.i("SQLite", "Nuevo registro error " + ex.toString());
        }
    }


    View.OnClickListener borrarRevision=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           // v is a delete TextView whose id crearTabla set to its list position, so the third row
           // has id 2 and reads clientesMapArray.get(2).
           int id=v.getId();
            idmoni= clientesMapArray.get(id).get("moni_idmoni").toString();
            dlgdel.show();
        }
    };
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

    private class borrar extends AsyncTask<String, Void, Object> {
        private Activity context;
        borrar(Activity cntx) { context=cntx; }
        @Override
        protected String doInBackground(String... strings) {
            // The update runs off the main thread, and its result is kept in the field rpt for
            // onPostExecute.
            rpt = borrarws();
            return null;
        }
        @Override
        protected void onPostExecute(Object result) {
            dlg.dismiss();
            // Only the exact string "0" leads to the reload; any other result keeps the current
            // list and shows a toast.
            if (rpt.equals("0")) {
                // Reuses the launching intent, so cliente and vent_idvent carry over to the new
                // instance's queries, while aplicar is overwritten with an empty string and vrf is
                // set to "0".
                Intent intent = getIntent();
                intent.putExtra("max", max);
                intent.putExtra("aplicar","");
                intent.putExtra("vrf", "0");
                startActivity(intent);
                // The two resources are passed as the enter and exit animations, fading the
                // restarted screen in and the old one out.
                overridePendingTransition(R.layout.fade_in,R.layout.fade_out);
                // finish closes the old instance so only the reloaded list remains.
                finish();
            }else{
                Toast.makeText(context, "Error de Borrado la Revisión!!", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);

        }

    }
}
