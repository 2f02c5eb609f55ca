/*
 * Records one review (a gen_monitorMon row) for the vend_idvend passed in the extras. onCreate
 * loads the user and vendedores rows, builds a numeric index prefix from the company and user ids,
 * and wires the save button. A click checks that an "inconsistente" choice has an observation,
 * then shows a confirmation dialog. Accepting hides the button and runs setCuota, which calls
 * Cuota in the background to work out the next consecutive number and insert the row.
 * onPostExecute closes the progress dialog and, on "0", shows a success toast and returns to
 * HomeActivityMon; on "1" it shows a failure toast.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jaldatix.Configuracion;
import com.jaldatix.R;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public class MonitorActivity extends AppCompatActivity {

    private SQLiteDatabase db;
    private DbgestionMon dbgestion ;
    private Bundle parametros;
    private Toast advertencia;
    private ProgressDialog dlg;
    private Configuracion conf;
    /**
     * Numeric prefix built in onCreate from the padded company and user ids; Cuota joins it in
     * front of the consecutive number to form the new row's id.
     */
    private int index = 0;
    private String  idusua,tmpindex;
    private ImageView image;
    private TextView tvadvertencia;
    /**
     * Base consecutive number, used only when gen_monitorMon has no earlier rows for this
     * vend_idvend.
     */
    private String usua_contcons;
    /**
     * Built once in onCreate and shown each time a save click passes validation.
     */
    AlertDialog.Builder dlgcuota;
    Cursor vendgps = null;
    private String max;
    private String aplicar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setIcon(R.mipmap.barra);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c0c0c0")));
        actionBar.setSubtitle(Html.fromHtml("<font color='#250054'>Ingreso Cuota</font>"));

        /*toast dialog*/
        LayoutInflater inflater = LayoutInflater.from(MonitorActivity.this);
        // Custom toast layout; image and tvadvertencia are kept so that each message can change
        // the icon and the text.
        View layout = inflater.inflate(R.layout.toast_layout, null);
        View toastRoot = layout.findViewById(R.id.toast_layout_root);
        image = (ImageView) layout.findViewById(R.id.image);
        tvadvertencia = (TextView) layout.findViewById(R.id.text);
        advertencia= new Toast(MonitorActivity.this);
        advertencia.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        // This later setGravity call is the one in effect, so the toast is centred.
        advertencia.setGravity(Gravity.CENTER, 0, 0);
        advertencia.setDuration(Toast.LENGTH_LONG);
        advertencia.setView(toastRoot);
        /*Bundle Bundle*/
        parametros  = getIntent().getExtras();
        // The "max" and "aplicar" extras are required; they are stored only to be forwarded to
        // HomeActivityMon.
        max = parametros.getString("max").toString();
        aplicar = parametros.getString("aplicar").toString();
        /*Actividad de inicio*/
        actionBar.setTitle("Revisiones ");
        dbgestion = new DbgestionMon() ;
        conf = new Configuracion(this);
        db = InitializeSQLCipher("admin2015*");
        /*Obtener Informacion*/
        vendgps 	= dbgestion.getData(db,"select * from gen_usuarioMon where usua_idvend="+idNumerico(parametros.get("vend_idvend")));
        vendgps.moveToFirst();
        Cursor datosvend = dbgestion.getData(db,"select * from gen_vendedoresMon where vend_idvend="+idNumerico(parametros.get("vend_idvend")));
        datosvend.moveToFirst();
        usua_contcons=vendgps.getString(vendgps.getColumnIndex("usua_contcons"));
        idusua=datosvend.getString(datosvend.getColumnIndex("vend_idusua"));
        // String.format pads the id on the left with spaces, and replace turns those into zeros.
        // For instance, with "%3s" and idempr "7" this gives "007"; adding "%4s" with "12" gives
        // "0070012", which parseInt turns into 70012. A result beyond int range throws.
        String tempindex = String.format(conf.getIndexLeft(), vendgps.getString(vendgps.getColumnIndex("usua_idempr"))).replace(' ', '0');
        tempindex+= String.format(conf.getIndexRight(), vendgps.getString(vendgps.getColumnIndex("usua_idvend"))).replace(' ', '0');
        index=Integer.parseInt(tempindex);
        Button guardar = (Button)findViewById(R.id.btguardar);
        guardar.setOnClickListener(btguardarclick);
        TextView clientenom = (TextView) findViewById(R.id.clientenomb);
        TextView clienteapell = (TextView) findViewById(R.id.clienteapell);
        clientenom.setTextSize(18);
        clientenom.setText(parametros.get("clientenom").toString());
        clienteapell.setTextSize(18);
        clienteapell.setText(parametros.get("clienteapell").toString());
        dlgcuota = new AlertDialog.Builder(this);
        dlgcuota.setTitle("Advertencia");
        dlgcuota.setMessage("¿ Esta Seguro de Guardar ?");
        dlgcuota.setCancelable(false);
        dlgcuota.setIcon(R.drawable.alert);
        dlgcuota.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogo1, int id) {
                ((Button) findViewById(R.id.btguardar)).setVisibility(View.GONE);
                new setCuota(MonitorActivity.this).execute();
                dlg = ProgressDialog.show(MonitorActivity.this, "", "Guardando !!");
            }
        });
        dlgcuota.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogo1, int id) {
                dialogo1.dismiss();
            }
        });
        // Both cursors are closed after their values have been copied into fields.
        vendgps.close();
        datosvend.close();
    }

    View.OnClickListener btguardarclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EditText observacion = (EditText) findViewById(R.id.observaciones);
            observacion.getText().toString();
            RadioButton inconsistente = (RadioButton) findViewById(R.id.inconsistente);
            // Only the "inconsistente" choice needs an observation; "normal" and "sinv" may be
            // saved with an empty one.
            if (observacion.getText().toString().equals("") && inconsistente.isChecked()) {
                image.setImageResource(R.drawable.alert);
                tvadvertencia.setText("Ingrese una Observación!!!");
                advertencia.show();
            } else {
                dlgcuota.show();
            }
        }
    };

    /**
     * Called from setCuota's background thread. It returns dbgestion.insert's result, or "1" when
     * any step throws.
     */
    public String Cuota(){

        try{

            RadioButton normal= (RadioButton)findViewById(R.id.normal);
            RadioButton inconsistente = (RadioButton)findViewById(R.id.inconsistente);
            RadioButton sinv = (RadioButton)findViewById(R.id.sinv);
            // Code stored for the selected radio button: normal "N", inconsistente "S", sinv "A";
            // it stays empty if none is checked.
            String defecto = "";
            if (normal.isChecked()){
                defecto="N";
            }else if (inconsistente.isChecked()){
                defecto="S";
            }else if (sinv.isChecked()){
                defecto="A";
            }
            String observacion ="";
            EditText obs = (EditText)findViewById(R.id.observaciones);
            observacion=obs.getText().toString();
            String fecha_inicial="";
            /*Obtener fecha de cuota*/
            Cursor fecha_crea = dbgestion.getData(db,"select * from gen_saldosMon where sald_idvend="+idNumerico(parametros.get("vend_idvend"))+" order by sald_idsald desc limit 1");
            fecha_crea.moveToFirst();
            fecha_inicial=fecha_crea.getString(fecha_crea.getColumnIndex("sald_fecha"));
            fecha_crea.close();
            /*ultima monitoreo */
            Cursor data = dbgestion.getData(db,"select case when  max(moni_cons) is null then 0 else  max(moni_cons) end as id from gen_monitorMon where moni_idvend= "+idNumerico(parametros.get("vend_idvend")));
            data.moveToFirst();
            long ids=0;
            // Next consecutive: if the current maximum is 15, ids becomes 16; with no rows and
            // usua_contcons "40", ids becomes 41.
            if (Integer.parseInt(data.getString(data.getColumnIndex("id")))>0){
                ids= Integer.parseInt(data.getString(data.getColumnIndex("id")))+1;
            }else {
                ids=Long.parseLong(usua_contcons)+1;
            }
            /*Inserta en monitoreo */
            tmpindex = index+""+ids;
            // Escape quotes typed by the user inside the SQL literal
            String sql=  "insert into gen_monitorMon VALUES("+Long.parseLong(tmpindex)+","+idNumerico(parametros.get("vent_idvent"))+","+
                    idNumerico(parametros.get("vend_idvend"))+",'"+defecto+"','"+fecha_inicial+"','"+observacion.replace("'", "''")+"',"+idusua+","+ids+",'N','N','N');";
            // The first value is tmpindex, the text join of index and ids; for example, 70012 and
            // 16 give "7001216", which is parsed to a long. The values are positional, so they
            // must match gen_monitorMon's column order.
            String regcli = dbgestion.insert(db, sql);

            data.close();
            return regcli ;

        }catch (Exception e){
            System.out.println("entra errror"+e.getMessage());
            // "1" is the value onPostExecute treats as a failed save.
            return "1";
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Item id 1, labelled "Resumen", is handled in onOptionsItemSelected as navigation
            // back to HomeActivityMon.
            MenuItem mnuAtras 	    = menu.add(Menu.NONE, 1, 1, "Resumen");
            mnuAtras.setIcon(R.drawable.regresar);
            mnuAtras.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        } catch(Exception  e) {
            Log.i("","Error msj!"+e.getCause());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        if (id==1) {
            Intent intent = new Intent(MonitorActivity.this, HomeActivityMon.class);
            intent.putExtra("mensaje", "access");
            intent.putExtra("max", max);
            intent.putExtra("aplicar", aplicar);
            // Menu navigation passes an empty timer, unlike the successful save path, which passes
            // "C".
            intent.putExtra("timer", "");
            intent.putExtra("msjadmin", "");
            intent.putExtra("vrf", "0");
            startActivity(intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    public SQLiteDatabase InitializeSQLCipher(String password) {
        SQLiteDatabase database  = null;
        try {
            SQLiteDatabase.loadLibs(this);
            File databaseFile = getDatabasePath("smartmon.db");
            database    = SQLiteDatabase.openOrCreateDatabase(databaseFile, password, null);
        }
        catch(SQLiteException  e) {
            Log.i("","Error msj!"+e.getCause());
        }
        return database;
    }

    /**
     * Surrounding spaces are trimmed before parsing; a null or non-numeric value throws
     * NumberFormatException.
     */
    private static long idNumerico(Object valor) {
        return Long.parseLong(String.valueOf(valor).trim());
    }

    private class setCuota extends AsyncTask<String, Void, Object> {
        private Activity context;
        String  resp;
        setCuota(Activity context)
        {
            this.context = context;
        }
        @Override
        protected String doInBackground(String... arg0) {
            // The outcome goes into the resp field, and doInBackground returns null, so
            // onPostExecute checks resp instead of its argument.
            resp = Cuota();
            return null;
        }
        @Override
        protected void onPostExecute(Object result) {
            dlg.dismiss();
            // "0" means the insert succeeded. A value other than "0" or "1" only closes the
            // progress dialog, and the save button stays hidden.
            if (resp.toString().trim().equals("0")){
                image.setImageResource(R.drawable.ok);
                tvadvertencia.setText("Revisión Registrada");
                advertencia.show();
                Intent intent = new Intent(MonitorActivity.this, HomeActivityMon.class);
                intent.putExtra("mensaje", "access");
                intent.putExtra("max", max);
                intent.putExtra("aplicar", aplicar);
                intent.putExtra("msjadmin", "");
                intent.putExtra("timer", "C");
                intent.putExtra("vrf", "0");
                startActivity(intent);
                finish();
                finish();
            }else if(resp.toString().trim().equals("1")) {
                Toast.makeText(context, "Fallo el Registro Incorrecto", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }
    }

}
