package com.jaldatix;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The collector's home after login: shows the administrator's message and opens each screen of
 * the day from its menu.
 */
public class HomeActivityOff extends AppCompatActivity {

    private String max;
    private String aplicar;
    private Configuracion conf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        conf = new Configuracion(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setIcon(R.mipmap.barra);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c0c0c0")));
        actionBar.setTitle(" ::" + conf.getServer() + ":.");

        Bundle parametros = getIntent().getExtras();
        // max and vrf arrive as int from the login screens and as String from the others.
        max = String.valueOf(parametros.get("max"));
        aplicar = parametros.getString("aplicar");
        String msjadmin = parametros.getString("msjadmin");

        TextView texto = new TextView(this);
        texto.setPadding(32, 32, 32, 32);
        texto.setText("Seleccione una opción del menú");
        setContentView(texto);

        if (msjadmin != null && !msjadmin.equals("")) {
            new AlertDialog.Builder(this)
                    .setTitle("Mensaje")
                    .setIcon(R.drawable.alert)
                    .setMessage(msjadmin)
                    .setPositiveButton("Aceptar", null)
                    .show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String[] opciones = {"Ventas", "Egresos", "Ingresos", "Enrutar", "Resumen", "Clientes",
                "Lista Ventas", "Renovar Clientes", "Validar Clientes"};
        for (int i = 0; i < opciones.length; i++) {
            menu.add(0, i + 1, i + 1, opciones[i]).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1: abrir(ventasActivityOff.class); break;
            case 2: abrir(egresosActivityOff.class); break;
            case 3: abrir(ingresosActivityOff.class); break;
            case 4: abrir(EnrutarActivityOff.class); break;
            case 5: abrir(ResumeActivityOff.class); break;
            case 6: abrir(ClientesActivityOff.class); break;
            case 7: abrir(ListaVentasActivityOff.class); break;
            case 8: abrir(DescargarClientesActivity.class); break;
            case 9: abrir(ValidarClientesActivity.class); break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Opens a screen of the day with the extras every one of them reads, and closes the home. */
    private void abrir(Class<?> destino) {
        Intent intent = new Intent(this, destino);
        intent.putExtra("mensaje", "access");
        intent.putExtra("max", max);
        intent.putExtra("aplicar", aplicar);
        intent.putExtra("vend_idvend", conf.getCodigo());
        intent.putExtra("timer", "");
        intent.putExtra("msjadmin", "");
        intent.putExtra("vrf", "0");
        startActivity(intent);
        overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
        finish();
    }
}
