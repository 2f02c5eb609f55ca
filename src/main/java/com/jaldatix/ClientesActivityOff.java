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
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The collector's clients with their live sales, from the local database. Each sale opens its
 * instalments, its history and its instalments on the server; a sale paid on the working date
 * also opens its receipt.
 */
public class ClientesActivityOff extends AppCompatActivity {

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
        actionBar.setSubtitle(Html.fromHtml("<font color='#250054'>Clientes</font>"));
        actionBar.setTitle(" ::" + conf.getServer() + ":.");
        max = getIntent().getExtras().getString("max");
        aplicar = getIntent().getExtras().getString("aplicar");
        String idvend = conf.getCodigo();

        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getDatabasePath("smartpay.db"), "admin2015*", null);
        Cursor u = db.rawQuery("select * from gen_usuario left join gen_saldos on sald_idvend=usua_idvend and sald_estado='A' where usua_idvend=?", new String[]{idvend});
        u.moveToFirst();
        HashMap<String, String> usuario = new HashMap<String, String>();
        usuario.put("vend_idvend", idvend);
        usuario.put("usua_clave", u.getString(u.getColumnIndex("usua_clave")));
        usuario.put("usua_print_r", u.getString(u.getColumnIndex("usua_print_r")));
        usuario.put("usua_codarea", u.getString(u.getColumnIndex("usua_codarea")));
        usuario.put("paises", u.getString(u.getColumnIndex("usua_paises")));
        usuario.put("opcion", "R");
        String fecha = u.getString(u.getColumnIndex("sald_fecha"));
        u.close();

        Cursor c = db.rawQuery("select *, (select count(*) from gen_cuotas where cuot_idvent=vent_idvent and cuot_idvend=vent_idvend and cuot_fecha=? and cuot_modifi='N') as pagos"
                + " from gen_ventas, gen_clientes where vent_idclien=clien_idclien and vent_idvend=? and clien_idvend=? and vent_estado='D' and vent_modifi<>'E'"
                + " order by clien_nombres, clien_apellidos, vent_fecha", new String[]{String.valueOf(fecha), idvend, idvend});
        TableLayout table = (TableLayout) findViewById(R.id.tabla_cuerpo);
        ((TextView) findViewById(R.id.txtclientecuota)).setText("Clientes : " + c.getCount());
        while (c.moveToNext()) {
            HashMap<String, String> venta = new HashMap<String, String>(usuario);
            venta.put("cliente", c.getString(c.getColumnIndex("clien_nombres")) + " " + c.getString(c.getColumnIndex("clien_apellidos")));
            venta.put("vent_idvent", c.getString(c.getColumnIndex("vent_idvent")));
            venta.put("idvent", venta.get("vent_idvent"));
            venta.put("clien_idclien", c.getString(c.getColumnIndex("clien_idclien")));
            venta.put("clien_docume", c.getString(c.getColumnIndex("clien_docume")));
            venta.put("clien_movil", c.getString(c.getColumnIndex("clien_movil")));

            TextView datos = new TextView(this);
            datos.setTextSize(18);
            datos.setPadding(5, 7, 15, 7);
            datos.setBackgroundResource(R.drawable.celda_cuerpo);
            datos.setText(Html.fromHtml("<b>" + venta.get("cliente") + "</b><br>Doc : " + venta.get("clien_docume")
                    + "  Fecha : " + c.getString(c.getColumnIndex("vent_fecha"))
                    + "<br>Valor : $ " + c.getString(c.getColumnIndex("vent_valor"))
                    + "  Saldo : $ " + c.getString(c.getColumnIndex("vent_saldo"))));
            table.addView(datos);
            TableRow botones = new TableRow(this);
            botones.addView(boton("Cuotas", PagosActivityOff.class, venta));
            botones.addView(boton("Historial", HistorialActivityOff.class, venta));
            botones.addView(boton("Pagos", pagoshistoActivity.class, venta));
            if (c.getInt(c.getColumnIndex("pagos")) > 0) {
                botones.addView(boton("Recibo", Compartir.class, venta));
            }
            table.addView(botones);
        }
        c.close();
    }

    /** A button that opens the screen with the sale's extras and the common ones, and closes the list. */
    private Button boton(String texto, final Class<?> destino, final HashMap<String, String> venta) {
        Button b = new Button(this);
        b.setText(texto);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClientesActivityOff.this, destino);
                for (String key : venta.keySet()) {
                    intent.putExtra(key, venta.get(key));
                }
                intent.putExtra("max", max);
                intent.putExtra("aplicar", aplicar);
                startActivity(intent);
                overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
                finish();
            }
        });
        return b;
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
