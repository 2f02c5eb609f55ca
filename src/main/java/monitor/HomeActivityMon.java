package monitor;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

/**
 * The monitor's home: the sales of the collector chosen at login (conf's code) with their clients;
 * each sale opens the monitor's screens, and the menu opens the collector's day summary.
 */
public class HomeActivityMon extends AppCompatActivity {

    private SQLiteDatabase db;
    private Configuracion conf;
    private TableLayout table;
    private String max, aplicar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagosoff);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setIcon(R.mipmap.barra);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c0c0c0")));
        actionBar.setSubtitle(Html.fromHtml("<font color='#250054'>Ventas del Vendedor</font>"));
        // "max" and "vrf" come as int or String, and some callers leave extras out
        Bundle parametros = getIntent().getExtras();
        max = texto(parametros.get("max"));
        aplicar = texto(parametros.get("aplicar"));
        String msjadmin = texto(parametros.get("msjadmin"));
        if (!msjadmin.equals("")) {
            Toast.makeText(this, msjadmin, Toast.LENGTH_LONG).show();
        }
        conf = new Configuracion(this);
        db = InitializeSQLCipher("admin2015*");
        table = findViewById(R.id.tabla_cuerpo);
        TextView vendedor = findViewById(R.id.txtclientecuota);
        Cursor c = db.rawQuery("select usua_nombre from gen_usuarioMon where usua_idvend=?", new String[]{conf.getCodigo()});
        if (c.moveToFirst()) {
            vendedor.setText("Vendedor : " + c.getString(c.getColumnIndex("usua_nombre")));
        }
        c.close();
        crearTabla();
    }

    private static String texto(Object valor) {
        return valor == null ? "" : String.valueOf(valor);
    }

    // Two rows per sale: client and balance, then one cell per screen of that sale
    public void crearTabla() {
        try {
            Cursor c = db.rawQuery("select * from gen_ventasMon, gen_clientesMon where vent_idclien=clien_idclien and clien_idvend=vent_idvend" +
                    " and vent_idvend=? and vent_modifi<>'E' order by vent_orden, vent_idvent", new String[]{conf.getCodigo()});
            while (c.moveToNext()) {
                String nombres = c.getString(c.getColumnIndex("clien_nombres"));
                String apellidos = c.getString(c.getColumnIndex("clien_apellidos"));
                String cliente = nombres + " " + apellidos;
                String idvent = c.getString(c.getColumnIndex("vent_idvent"));
                TableRow renglon = new TableRow(this);
                celda(renglon, "<b>" + cliente + "</b>", R.drawable.celda_cabecera);
                celda(renglon, "Saldo: " + c.getString(c.getColumnIndex("vent_saldo")), R.drawable.celda_cabecera);
                table.addView(renglon);

                renglon = new TableRow(this);
                Intent monitor = pantalla(MonitorActivity.class);
                monitor.putExtra("vend_idvend", conf.getCodigo());
                monitor.putExtra("vent_idvent", idvent);
                monitor.putExtra("clientenom", nombres);
                monitor.putExtra("clienteapell", apellidos);
                accion(renglon, "Revisar", monitor);
                Intent pagos = pantalla(PagosActivityMon.class);
                pagos.putExtra("cliente", cliente);
                pagos.putExtra("vent_idvent", idvent);
                accion(renglon, "Cuotas", pagos);
                Intent revisiones = pantalla(RevisionesActivity.class);
                revisiones.putExtra("cliente", cliente);
                revisiones.putExtra("vent_idvent", idvent);
                accion(renglon, "Revisiones", revisiones);
                Intent imagenes = pantalla(ImagenesActivityMon.class);
                imagenes.putExtra("cliente", cliente);
                imagenes.putExtra("clien_idclien", c.getString(c.getColumnIndex("clien_idclien")));
                accion(renglon, "Documentos", imagenes);
                table.addView(renglon);
            }
            c.close();
        } catch (Exception ex) {
            Log.i("SQLite", "Error " + ex.toString());
        }
    }

    private TextView celda(TableRow renglon, String texto, int fondo) {
        TextView celda = new TextView(this);
        celda.setText(Html.fromHtml(texto));
        celda.setTextSize(16);
        celda.setGravity(Gravity.CENTER_VERTICAL);
        celda.setPadding(5, 7, 15, 7);
        celda.setBackgroundResource(fondo);
        renglon.addView(celda);
        return celda;
    }

    private void accion(TableRow renglon, String texto, final Intent intent) {
        celda(renglon, "<u>" + texto + "</u>", R.drawable.celda_cuerpo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrir(intent);
            }
        });
    }

    // Every screen of the monitor reads "max" and "aplicar" as Strings and hands them back here
    private Intent pantalla(Class<?> destino) {
        Intent intent = new Intent(HomeActivityMon.this, destino);
        intent.putExtra("max", max);
        intent.putExtra("aplicar", aplicar);
        return intent;
    }

    private void abrir(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem mnu1 = menu.add(0, 1, 1, "Resumen del Día");
        mnu1.setIcon(R.drawable.regresar);
        mnu1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            Intent intent = pantalla(ResumeActivityMon.class);
            intent.putExtra("vend_idvend", conf.getCodigo());
            abrir(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public SQLiteDatabase InitializeSQLCipher(String password) {
        SQLiteDatabase database = null;
        try {
            SQLiteDatabase.loadLibs(this);
            File databaseFile = getDatabasePath("smartmon.db");
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile, password, null);
        } catch (SQLiteException e) {
            Log.i("", "Error msj!" + e.getCause());
        }
        return database;
    }
}
