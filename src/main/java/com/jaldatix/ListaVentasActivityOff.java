package com.jaldatix;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import net.sqlcipher.database.SQLiteDatabase;

/** The collector's live sales, from the local database; a sale opens its instalments. */
public class ListaVentasActivityOff extends AppCompatActivity {

    private String max, aplicar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagosoff);
        Configuracion conf = new Configuracion(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setIcon(R.mipmap.barra);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c0c0c0")));
        actionBar.setSubtitle(Html.fromHtml("<font color='#250054'>Lista Ventas</font>"));
        actionBar.setTitle(" ::" + conf.getServer() + ":.");
        max = getIntent().getExtras().getString("max");
        aplicar = getIntent().getExtras().getString("aplicar");

        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getDatabasePath("smartpay.db"), "admin2015*", null);
        Cursor c = db.rawQuery("select * from gen_ventas, gen_clientes where vent_idclien=clien_idclien and vent_idvend=? and vent_estado='D' and vent_modifi<>'E'"
                + " order by vent_fecha desc, vent_idvent", new String[]{conf.getCodigo()});
        TableLayout table = (TableLayout) findViewById(R.id.tabla_cuerpo);
        ((TextView) findViewById(R.id.txtclientecuota)).setText("Ventas : " + c.getCount());
        while (c.moveToNext()) {
            final String cliente = c.getString(c.getColumnIndex("clien_nombres")) + " " + c.getString(c.getColumnIndex("clien_apellidos"));
            final String idvent = c.getString(c.getColumnIndex("vent_idvent"));
            TableRow fila = new TableRow(this);
            String[] celdas = {c.getString(c.getColumnIndex("vent_fecha")), cliente,
                    "$ " + c.getString(c.getColumnIndex("vent_valor")), "$ " + c.getString(c.getColumnIndex("vent_saldo"))};
            for (String texto : celdas) {
                TextView celda = new TextView(this);
                celda.setText(texto);
                celda.setTextSize(16);
                celda.setPadding(5, 7, 15, 7);
                celda.setBackgroundResource(R.drawable.celda_cuerpo);
                fila.addView(celda);
            }
            fila.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ListaVentasActivityOff.this, PagosActivityOff.class);
                    intent.putExtra("cliente", cliente);
                    intent.putExtra("vent_idvent", idvent);
                    intent.putExtra("max", max);
                    intent.putExtra("aplicar", aplicar);
                    intent.putExtra("opcion", "V");
                    startActivity(intent);
                    overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
                    finish();
                }
            });
            table.addView(fila);
        }
        c.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem mnu1 = menu.add(0, 1, 1, "Atras");
        mnu1.setIcon(R.drawable.regresar);
        mnu1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            Intent i = new Intent(this, HomeActivityOff.class);
            i.putExtra("mensaje", "access");
            i.putExtra("max", max);
            i.putExtra("aplicar", aplicar);
            i.putExtra("timer", "");
            i.putExtra("msjadmin", "");
            i.putExtra("vrf", "0");
            startActivity(i);
            overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
