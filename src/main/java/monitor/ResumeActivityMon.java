/*
 * Shows one seller's daily summary from an encrypted local SQLCipher database and lets the user
 * close the day by sending pending monitor records to a server. onCreate opens the database, shows
 * a progress dialog and starts getResumen, which runs Resumen off the UI thread. Resumen packs its
 * figures into the '&'-joined respuesta string, and onPostExecute splits that string into the
 * screen's text views. The close button opens a confirmation dialog. If local connectivity and the
 * Online ping both succeed, Cierre builds SQL text from gen_monitorMon rows and POSTs it with
 * Volley. If the server's reply starts with 0, the rows are marked as synced, the seller's local
 * tables are deleted and the user returns to MainActivity.
 */
package monitor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldatix.Configuracion;
import com.jaldatix.MainActivity;
import com.jaldatix.R;
import com.jaldatix.VolleyS;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResumeActivityMon extends AppCompatActivity {
	
	/**
	 * Formats amounts for the summary string with US English currency rules, for example 1234.5
	 * becomes "$1,234.50".
	 */
	private NumberFormat currencyFormatter;
	/**
	 * Helper used for every query (getData) and for every write statement (insert), always against
	 * the db handle below.
	 */
	private DbgestionMon dbgestion;
	/**
	 * Opened once in onCreate and shared by the background summary, the switch listener and
	 * Cierre; it is null when InitializeSQLCipher caught an open error.
	 */
	private SQLiteDatabase db;
    /**
     * Reused for two dialogs: "Consultando Datos" (dismissed in getResumen.onPostExecute) and
     * "Sincronizando Ruta" (dismissed by the Volley response or error listener).
     */
    private ProgressDialog dlg;
    /**
     * Intent extras. They must hold max, aplicar and vend_idvend, because onCreate calls toString
     * on each and would throw if one is missing.
     */
    private Bundle parametros;
    private Context context;
    private Configuracion conf;
    private String vendedor = "";
    /**
     * max and aplicar are only carried through, so salir can hand them back to HomeActivityMon.
     */
    private String max;
    private String aplicar;
    /**
     * The image, text and toast are built once in onCreate; each warning only changes the icon and
     * text and then calls show.
     */
    private ImageView image;
    private TextView tvadvertencia;
    private Toast advertencia;
    /**
     * Mirrors gen_sincroMon.sincronizacion ('S' is checked, anything else is unchecked), and each
     * toggle is written back at once.
     */
    private Switch swsincro;
    /**
     * Built as "<vend_idvend>-<usua_clave>" in onCreate and sent as the idvend POST parameter of
     * the close request.
     */
    private String idvend1;
    /**
     * Set to true only after a successful close, and salir reads it to pick MainActivity instead
     * of HomeActivityMon.
     */
    private boolean cerrado = false;
    private JSONObject jsonObject;
    private VolleyS volley;
    protected RequestQueue fRequestQueue;
    /**
     * respuesta first holds the 19-field summary built by Resumen; after a close reply it holds
     * the server's msj text. updatecontabilidad1 is run locally only after the server accepts the
     * close.
     */
    private String insertcontabilidad1,updatecontabilidad1,respf,detalle[],updatesincro, respuesta;
    private Cursor sincro = null;
    AlertDialog.Builder dlgconfirma;
    /**
     * insertwscont is the multi-row insert sent as sqlcont. The total strings hold rounded figures
     * as text and are filled by Resumen.
     */
    private String insertwscont = "",totalventasnuevas = "",totalrecaudo = "",totalegresos = "",totalingresos = "",totalsaldo = "",totalventas = "";
    Cursor vendgps = null;
    /**
     * The server's Registros array. Only its first element is read.
     */
    private JSONArray array = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
        actionBar.setIcon(R.mipmap.barra);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        // Grey action bar background, with the subtitle given in HTML so it can have its own
        // colour.
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c0c0c0")));
        actionBar.setSubtitle(Html.fromHtml("<font color='#250054'>Resumén del Día</font>"));

		setContentView(R.layout.activity_resumemon);
		
		// Kept so that listeners and Volley callbacks can build toasts without capturing an outer
		// reference.
		context=this;

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with a null parent, so the toast view has no container layout params; the Toast
        // supplies its own window.
        View layout = inflater.inflate(R.layout.toast_layout,null);
        View toast = layout.findViewById(R.id.toast_layout_root);
        image = layout.findViewById(R.id.image);
        tvadvertencia = layout.findViewById(R.id.text);
        advertencia = new Toast(this);
        advertencia.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        // This second setGravity call replaces the CENTER_VERTICAL one above, so the toast ends up
        // fully centred.
        advertencia.setGravity(Gravity.CENTER, 0, 0);
        advertencia.setDuration(Toast.LENGTH_LONG);
        advertencia.setView(toast);

        // A fixed US locale, so every amount uses a dollar sign and a dot as the decimal
        // separator, whatever the device locale is.
        currencyFormatter = NumberFormat.getCurrencyInstance(new Locale("en", "US"));

        volley =VolleyS.getInstance(getApplicationContext());
        fRequestQueue = volley.getRequestQueue();

        // Supplies the server base URL used by Cierre and the ping URL used by Online.
        conf=new Configuracion(this);

		parametros=this.getIntent().getExtras();
        max=parametros.getString("max").toString();
        aplicar=parametros.getString("aplicar").toString();
		
		// Shown before the background task starts; getResumen.onPostExecute dismisses it whether
		// or not Resumen succeeded.
		dlg = ProgressDialog.show(this, "", "Consultando Datos....");

        // Must run before getResumen and before the queries below, since all of them read through
        // db.
        db = this.InitializeSQLCipher("DB_PASSWORD_PLACEHOLDER");
        dbgestion = new DbgestionMon();
		
		// Resumen runs on a worker thread, while onCreate goes on with its own queries on the same
		// db handle on the UI thread.
		new getResumen(ResumeActivityMon.this).execute();

        Button salir = (Button) findViewById(R.id.btcerrar);
        salir.setOnClickListener(btcerrarclick);

        // A user row must exist for the seller: moveToFirst is not checked, so with no row the
        // getString below throws and onCreate fails.
        vendgps=dbgestion.getData(db,"select * from gen_usuarioMon where usua_idvend="+parametros.get("vend_idvend").toString());
        vendgps.moveToFirst();
        // Example: seller 12 with usua_clave "abc" gives idvend1 "12-abc".
        idvend1=parametros.get("vend_idvend").toString()+"-"+vendgps.getString(vendgps.getColumnIndex("usua_clave"));

        swsincro= (Switch) findViewById(R.id.swsincro);

        // Reads the stored sync flag so the switch starts in the saved state; as with the user
        // row, a gen_sincroMon row must exist.
        sincro=dbgestion.getData(db,"select sincronizacion from gen_sincroMon where sincro_idvend="+parametros.getString("vend_idvend").toString());
        sincro.moveToFirst();

        if(sincro.getString(sincro.getColumnIndex("sincronizacion")).equals("S")){
            swsincro.setChecked(true);
        }else{
            swsincro.setChecked(false);
        }

        // The listener is attached after setChecked, so the initial state set above does not
        // trigger a write.
        swsincro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    updatesincro="update gen_sincroMon set sincronizacion='S' where sincro_idvend="+parametros.getString("vend_idvend").toString();
                } else {
                    updatesincro="update gen_sincroMon set sincronizacion='N' where sincro_idvend="+parametros.getString("vend_idvend").toString();
                }
                // dbgestion.insert runs any statement text, so it is used here for an update.
                dbgestion.insert(db,updatesincro);
            }
        });


        dlgconfirma = new AlertDialog.Builder(this);
        dlgconfirma.setTitle("Confirmación");
        dlgconfirma.setMessage("¿ Esta Seguro de Cerrar el Día ?");
        // Not cancelable, so the user must choose Aceptar or Cancelar.
        dlgconfirma.setCancelable(false);
        dlgconfirma.setIcon(R.drawable.alert);
        dlgconfirma.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {

                final Button limpiar = (Button)findViewById(R.id.btcerrar);
                // Hidden so a second close cannot start while one is pending; every failure branch
                // below makes it visible again.
                limpiar.setVisibility(View.GONE);
                // A two-step check. checkNetworkStatus only says some interface is connected, and
                // Online then confirms that the configured ping URL answers.
                if(checkNetworkStatus(ResumeActivityMon.this)){
                    boolean res = false;
                    try {
                        // get blocks this UI click handler for up to 4 seconds. A timeout,
                        // interruption or task exception is caught and leaves res false, so the
                        // offline warning is shown.
                        res = new Online(ResumeActivityMon.this).execute().get(4, TimeUnit.SECONDS);
                    } catch (Exception e) {
                        System.out.println("error" + e.toString());
                    }
                    if (res) {
                        Cierre();
                        // Volley delivers responses on the main thread after this handler returns,
                        // so the dialog assigned here is the one that the listeners in Cierre
                        // dismiss.
                        dlg = ProgressDialog.show(ResumeActivityMon.this, "", "Sincronizando Ruta!!");
                    }else{
                        limpiar.setVisibility(View.VISIBLE);
                        image.setImageResource(R.drawable.offline);
                        tvadvertencia.setText("Sin Acceso a Internet");
                        advertencia.show();
                    }
                }else{
                    limpiar.setVisibility(View.VISIBLE);
                    image.setImageResource(R.drawable.offline);
                    tvadvertencia.setText("Sin Acceso a Internet");
                    advertencia.show();
                }
            }
        });
        dlgconfirma.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {
                dialogo1.dismiss();
            }
        });
	}
	
	/**
	 * Only opens the confirmation; the close work starts from its Aceptar button.
	 */
	View.OnClickListener btcerrarclick=new View.OnClickListener() {
		public void onClick(View v) {
            dlgconfirma.show();
		}
	};
	
	 /**
	  * Builds respuesta with 19 '&'-separated fields: 0 "N", 1 active credit sales, 2 credit sales
	  * today, 3 paid instalment rows, 4 opening balance, 5 collected, 6 lent today, 7 and 8 zero
	  * amounts, 9 closing balance, 10 accounts due, 11 seller name, 12 date, 13 "A", 14 "0", 15
	  * percent collected, 16 expected collection, 17 payments outside today's schedule, 18 sales
	  * flagged vent_show. Any exception is logged and leaves respuesta as it was.
	  */
	 public void Resumen(){		
			try{
				double cartera=0;
                String vencidos="0";

                // The latest balance row by sald_idsald gives the reference date. Every query
                // below compares against that sald_fecha text, so the stored dates must share its
                // yyyy-MM-dd form.
                Cursor cond1=dbgestion.getData(db,"select * from gen_saldosMon where sald_idvend="+parametros.getString("vend_idvend").toString()+" order by sald_idsald desc limit 1");
                cond1.moveToFirst();

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    date = sdf.parse(cond1.getString(cond1.getColumnIndex("sald_fecha")));
                } catch (ParseException e) {}

                Calendar c = Calendar.getInstance();
                c.setTime(date);
                int dia = c.get(Calendar.DAY_OF_MONTH);
                int dia1 = c.get(Calendar.DAY_OF_WEEK);
                // Converts Calendar's Sunday=1 to Saturday=7 numbering into Monday=1 to Sunday=7,
                // the numbering compared with vent_dia1 for weekly sales. For example, Sunday 1
                // becomes 0 and then 7, and Wednesday 4 becomes 3.
                if((dia1-1)==0){
                    dia1=7;
                }else{
                    dia1=dia1-1;
                }

				Cursor cond2=dbgestion.getData(db,"select usua_nombre as campo from gen_usuarioMon where usua_idvend="+parametros.getString("vend_idvend").toString());
                cond2.moveToFirst();
				
                vendedor=cond2.getString(cond2.getColumnIndex("campo"));
				
				String fectemp="";
				fectemp=cond1.getString(cond1.getColumnIndex("sald_fecha"));
				// Active credit sales of the seller, state D with type C, excluding those marked
				// 'E'. This count becomes field 1.
				Cursor cond3=dbgestion.getData(db,"select  case when   count(*) is null then 0 else  count(*) end  as campo from gen_ventasMon where  vent_modifi<>'E' and vent_idvend="+parametros.get("vend_idvend").toString()+" and vent_estado='D' and vent_tipo='C'");
                cond3.moveToFirst();
                // Credit sales dated on the reference day in state D or C, giving field 2
                // (venta_dia).
                Cursor cond2f=dbgestion.getData(db,"select  case when   count(*) is null then 0 else  count(*) end  as campo from gen_ventasMon where vent_modifi<>'E' and vent_idvend="+parametros.get("vend_idvend").toString()+" and vent_tipo='C' and vent_estado in ('D','C') and vent_fecha='"+cond1.getString(cond1.getColumnIndex("sald_fecha"))+"'");
                cond2f.moveToFirst();
                // Counts joined sale and instalment rows dated on the reference day, so a sale
                // with two instalment rows that day counts twice in field 3.
                Cursor cond7=dbgestion.getData(db,"select  case when   count(*) is null then 0 else  count(*) end  as campo from gen_ventasMon,gen_cuotasMon where vent_modifi<>'E' and cuot_modifi='N' and vent_idvent=cuot_idvent and cuot_idvend="+parametros.get("vend_idvend").toString()+" and  vent_idvend="+parametros.get("vend_idvend").toString()+" and cuot_fecha='"+cond1.getString(cond1.getColumnIndex("sald_fecha"))+"'");
                cond7.moveToFirst();
                // Sales due today: daily ones always, weekly ones when vent_dia1 equals the
                // Monday-based weekday, fortnightly ones when either day equals the day of month,
                // monthly ones when vent_dia1 equals the day of month, plus non-daily sales that
                // both start and were made today. All of them need vent_fechaf on or before the
                // date.
                Cursor cond12=dbgestion.getData(db,"select   case when   count(*) is null then 0 else  count(*) end  as campo  from gen_ventasMon where vent_idvend="+parametros.get("vend_idvend").toString()+" and vent_estado='D' and vent_modifi<>'E' and vent_fechaf<='"+cond1.getString(cond1.getColumnIndex("sald_fecha"))+"' and vent_tipo in ('C','P')  and ((vent_frecue='D' or (vent_frecue='S' and vent_dia1='"+dia1+"') or (vent_frecue='Q' and (vent_dia1='"+dia+"' or vent_dia2='"+dia+"'))) or (vent_frecue='M' and vent_dia1='"+dia+"')  or (vent_frecue<>'D' and vent_fechaf='"+cond1.getString(cond1.getColumnIndex("sald_fecha"))+"' and vent_fecha='"+cond1.getString(cond1.getColumnIndex("sald_fecha"))+"' )) ");
                cond12.moveToFirst();
                // Open sales that got an instalment row with cuot_estado 'P' today but are not in
                // the due-today set of cond12. The vent_fechaf test matches any non-null value.
                Cursor cond5=dbgestion.getData(db,"select  case when   count(*) is null then 0 else  count(*) end  as campo from gen_ventasMon where  vent_estado='D' and vent_modifi<>'E' and vent_idvend="+parametros.get("vend_idvend").toString()+" and vent_tipo in ('C','P') and (vent_fechaf<='"+cond1.getString(cond1.getColumnIndex("sald_fecha"))+"' or (vent_fechaf>'"+cond1.getString(cond1.getColumnIndex("sald_fecha"))+"' ))  and vent_idvent in (select cuot_idvent from gen_cuotasMon where cuot_fecha='"+cond1.getString(cond1.getColumnIndex("sald_fecha"))+"' and cuot_estado='P' and cuot_modifi='N' and cuot_idvend="+parametros.get("vend_idvend").toString()+") and vent_modifi<>'E'  and vent_idvent not in (select  vent_idvent  from gen_ventasMon where vent_idvend="+parametros.get("vend_idvend").toString()+"  and vent_fechaf<='"+cond1.getString(cond1.getColumnIndex("sald_fecha"))+"' and vent_tipo in ('C','P')  and ((vent_frecue='D' or (vent_frecue='S' and vent_dia1='"+dia1+"') or (vent_frecue='Q' and (vent_dia1='"+dia+"' or vent_dia2='"+dia+"'))) or (vent_frecue='M' and vent_dia1='"+dia+"')  or (vent_frecue<>'D' and vent_fechaf='"+cond1.getString(cond1.getColumnIndex("sald_fecha"))+"' and vent_fecha='"+cond1.getString(cond1.getColumnIndex("sald_fecha"))+"'  and vent_modifi<>'E')) and vent_modifi<>'E') ");
                cond5.moveToFirst();
                // Sales moved to state C (closed) on the reference day. This count is added into
                // accounts due.
                Cursor cond1c=dbgestion.getData(db,"select  case when   count(*) is null then 0 else  count(*) end  as campo from gen_ventasMon where vent_modifi<>'E'  and vent_fechac='"+cond1.getString(cond1.getColumnIndex("sald_fecha"))+"' and vent_estado='C' and vent_idvend="+parametros.get("vend_idvend").toString());
			    cond1c.moveToFirst();
                // Sum of today's unmodified instalment values for the seller's sales. The case
                // expression turns an empty sum into 0, so parsing gives 0 instead of failing on
                // null.
                Cursor cond10=dbgestion.getData(db,"select case when   sum(cuot_valor) is null then 0 else  sum(cuot_valor) end as valor from gen_cuotasMon where cuot_modifi='N' and  cuot_fecha='"+cond1.getString(cond1.getColumnIndex("sald_fecha"))+"' and cuot_idvent in (select vent_idvent from gen_ventasMon where vent_idvend="+parametros.get("vend_idvend").toString()+") and cuot_idvend="+parametros.getString("vend_idvend").toString());
			    cond10.moveToFirst();
			    // Sum of vent_valor for credit sales made today, with 0 when there are none.
			    Cursor cond11=dbgestion.getData(db,"select case when   sum(vent_valor) is null then 0 else  sum(vent_valor) end as campo from gen_ventasMon where vent_modifi<>'E' and vent_idvend="+parametros.get("vend_idvend").toString()+" and vent_tipo='C' and vent_estado in ('D','C')  and vent_fecha='"+cond1.getString(cond1.getColumnIndex("sald_fecha"))+"'");
                cond11.moveToFirst();

                int clientes=Integer.parseInt(cond7.getString(cond7.getColumnIndex("campo")));
                int venta_dia=Integer.parseInt(cond2f.getString(cond2f.getColumnIndex("campo")));
                int venta_mes=Integer.parseInt(cond3.getString(cond3.getColumnIndex("campo")));
                // Accounts due is due-today plus off-schedule payments plus closed-today. For
                // example, 10 + 2 + 1 gives 13.
                int cuentasmostrar=Integer.parseInt(cond12.getString(cond12.getColumnIndex("campo")))+Integer.parseInt(cond5.getString(cond5.getColumnIndex("campo")))+Integer.parseInt(cond1c.getString(cond1c.getColumnIndex("campo")));
                int vencidas=Integer.parseInt(cond5.getString(cond5.getColumnIndex("campo")));
                float recaudada=Float.parseFloat(cond10.getString(cond10.getColumnIndex("valor")));
                double saldo_interior=Double.parseDouble(cond1.getString(cond1.getColumnIndex("sald_valori")));
                float venta_total=Float.parseFloat(cond11.getString(cond11.getColumnIndex("campo")));
                // Closing balance is the opening balance plus collections minus new lending. For
                // example, 1000 + 150 - 200 gives 950.
                double carterat=saldo_interior+recaudada-venta_total;

                // expected collection: per sale, (valor + interés) / número de cuotas, summed over the sales due today
                Cursor diarios=dbgestion.getData(db,"select vent_idvent,vent_valor,vent_saldo,vent_cuore,vent_numcu,vent_inter from gen_ventasMon where vent_modifi<>'E' and vent_idvend="+parametros.get("vend_idvend").toString()+" and vent_estado='D' and vent_frecue='D' and (vent_fechaf<='"+cond1.getString(cond1.getColumnIndex("sald_fecha"))+"' or vent_fechafc='"+cond1.getString(cond1.getColumnIndex("sald_fecha"))+"')");
                if(diarios.moveToFirst()){
                    do{
                        // Instalment is value times (1 + interest/100) divided by the number of
                        // instalments, rounded to cents. For example, value 100, interest 20 and
                        // 24 instalments give (100*0.2 + 100)/24 = 5.0.
                        double cuota=round((Float.parseFloat(diarios.getString(diarios.getColumnIndex("vent_valor")))*(Float.parseFloat(diarios.getString(diarios.getColumnIndex("vent_inter")))/100f)+Float.parseFloat(diarios.getString(diarios.getColumnIndex("vent_valor"))))/Float.parseFloat(diarios.getString(diarios.getColumnIndex("vent_numcu"))),2);
                        cartera=cartera+cuota;
                    }while(diarios.moveToNext());
                }
                // Weekly sales add their instalment only when vent_dia1 matches the Monday-based
                // weekday dia1.
                Cursor semanales=dbgestion.getData(db,"select vent_idvent,vent_valor,vent_saldo,vent_cuore,vent_numcu,vent_inter from gen_ventasMon where vent_modifi<>'E' and vent_idvend="+parametros.get("vend_idvend").toString()+" and vent_estado='D' and vent_frecue='S' and vent_dia1="+dia1+" and (vent_fechaf<='"+cond1.getString(cond1.getColumnIndex("sald_fecha"))+"' or vent_fechafc='"+cond1.getString(cond1.getColumnIndex("sald_fecha"))+"')");
                if(semanales.moveToFirst()){
                    do{
                        double cuota=round((Float.parseFloat(semanales.getString(semanales.getColumnIndex("vent_valor")))*(Float.parseFloat(semanales.getString(semanales.getColumnIndex("vent_inter")))/100f)+Float.parseFloat(semanales.getString(semanales.getColumnIndex("vent_valor"))))/Float.parseFloat(semanales.getString(semanales.getColumnIndex("vent_numcu"))),2);
                        cartera=cartera+cuota;
                    }while(semanales.moveToNext());
                }
                // Fortnightly sales match when either payment day equals today's day of month.
                Cursor quincenales=dbgestion.getData(db,"select vent_idvent,vent_valor,vent_saldo,vent_cuore,vent_numcu,vent_inter from gen_ventasMon where vent_modifi<>'E' and vent_idvend="+parametros.get("vend_idvend").toString()+" and vent_estado='D' and vent_frecue='Q' and (vent_dia1="+dia+" or vent_dia2="+dia+") and (vent_fechaf<='"+cond1.getString(cond1.getColumnIndex("sald_fecha"))+"' or vent_fechafc='"+cond1.getString(cond1.getColumnIndex("sald_fecha"))+"')");
                if(quincenales.moveToFirst()){
                    do{
                        double cuota=round((Float.parseFloat(quincenales.getString(quincenales.getColumnIndex("vent_valor")))*(Float.parseFloat(quincenales.getString(quincenales.getColumnIndex("vent_inter")))/100f)+Float.parseFloat(quincenales.getString(quincenales.getColumnIndex("vent_valor"))))/Float.parseFloat(quincenales.getString(quincenales.getColumnIndex("vent_numcu"))),2);
                        cartera=cartera+cuota;
                    }while(quincenales.moveToNext());
                }
                // Monthly sales match when vent_dia1 equals today's day of month.
                Cursor mensuales=dbgestion.getData(db,"select vent_idvent,vent_valor,vent_saldo,vent_cuore,vent_numcu,vent_inter from gen_ventasMon where vent_modifi<>'E' and vent_idvend="+parametros.get("vend_idvend").toString()+" and vent_estado='D' and vent_frecue='M' and vent_dia1="+dia+" and (vent_fechaf<='"+cond1.getString(cond1.getColumnIndex("sald_fecha"))+"' or vent_fechafc='"+cond1.getString(cond1.getColumnIndex("sald_fecha"))+"')");
                if(mensuales.moveToFirst()){
                    do{
                        double cuota=round((Float.parseFloat(mensuales.getString(mensuales.getColumnIndex("vent_valor")))*(Float.parseFloat(mensuales.getString(mensuales.getColumnIndex("vent_inter")))/100f)+Float.parseFloat(mensuales.getString(mensuales.getColumnIndex("vent_valor"))))/Float.parseFloat(mensuales.getString(mensuales.getColumnIndex("vent_numcu"))),2);
                        cartera=cartera+cuota;
                    }while(mensuales.moveToNext());
                }
                // These four loops repeat the frequency rules for sales in state C that were
                // closed today, so a loan settled today still adds its instalment to the expected
                // collection.
                Cursor diariosc=dbgestion.getData(db,"select vent_idvent,vent_valor,vent_saldo,vent_cuore,vent_numcu,vent_inter from gen_ventasMon where vent_modifi<>'E' and vent_idvend="+parametros.get("vend_idvend").toString()+" and vent_estado='C' and vent_frecue='D' and (vent_fechaf<='"+cond1.getString(cond1.getColumnIndex("sald_fecha"))+"' or vent_fechafc='"+cond1.getString(cond1.getColumnIndex("sald_fecha"))+"') and vent_fechac='"+cond1.getString(cond1.getColumnIndex("sald_fecha"))+"'");
                if(diariosc.moveToFirst()){
                    do{
                        double cuota=round((Float.parseFloat(diariosc.getString(diariosc.getColumnIndex("vent_valor")))*(Float.parseFloat(diariosc.getString(diariosc.getColumnIndex("vent_inter")))/100f)+Float.parseFloat(diariosc.getString(diariosc.getColumnIndex("vent_valor"))))/Float.parseFloat(diariosc.getString(diariosc.getColumnIndex("vent_numcu"))),2);
                        cartera=cartera+cuota;
                    }while(diariosc.moveToNext());
                }
                Cursor semanalesc=dbgestion.getData(db,"select vent_idvent,vent_valor,vent_saldo,vent_cuore,vent_numcu,vent_inter from gen_ventasMon where vent_modifi<>'E' and vent_idvend="+parametros.get("vend_idvend").toString()+" and vent_estado='C' and vent_frecue='S' and vent_dia1="+dia1+" and (vent_fechaf<='"+cond1.getString(cond1.getColumnIndex("sald_fecha"))+"' or vent_fechafc='"+cond1.getString(cond1.getColumnIndex("sald_fecha"))+"') and vent_fechac='"+cond1.getString(cond1.getColumnIndex("sald_fecha"))+"'");
                if(semanalesc.moveToFirst()){
                    do{
                        double cuota=round((Float.parseFloat(semanalesc.getString(semanalesc.getColumnIndex("vent_valor")))*(Float.parseFloat(semanalesc.getString(semanalesc.getColumnIndex("vent_inter")))/100f)+Float.parseFloat(semanalesc.getString(semanalesc.getColumnIndex("vent_valor"))))/Float.parseFloat(semanalesc.getString(semanalesc.getColumnIndex("vent_numcu"))),2);
                        cartera=cartera+cuota;
                    }while(semanalesc.moveToNext());
                }
                Cursor quincenalesc=dbgestion.getData(db,"select vent_idvent,vent_valor,vent_saldo,vent_cuore,vent_numcu,vent_inter from gen_ventasMon where vent_modifi<>'E' and vent_idvend="+parametros.get("vend_idvend").toString()+" and vent_estado='C' and vent_frecue='Q' and (vent_dia1="+dia+" or vent_dia2="+dia+") and (vent_fechaf<='"+cond1.getString(cond1.getColumnIndex("sald_fecha"))+"' or vent_fechafc='"+cond1.getString(cond1.getColumnIndex("sald_fecha"))+"') and vent_fechac='"+cond1.getString(cond1.getColumnIndex("sald_fecha"))+"'");
                if(quincenalesc.moveToFirst()){
                    do{
                        double cuota=round((Float.parseFloat(quincenalesc.getString(quincenalesc.getColumnIndex("vent_valor")))*(Float.parseFloat(quincenalesc.getString(quincenalesc.getColumnIndex("vent_inter")))/100f)+Float.parseFloat(quincenalesc.getString(quincenalesc.getColumnIndex("vent_valor"))))/Float.parseFloat(quincenalesc.getString(quincenalesc.getColumnIndex("vent_numcu"))),2);
                        cartera=cartera+cuota;
                    }while(quincenalesc.moveToNext());
                }
                Cursor mensualesc=dbgestion.getData(db,"select vent_idvent,vent_valor,vent_saldo,vent_cuore,vent_numcu,vent_inter from gen_ventasMon where vent_modifi<>'E' and vent_idvend="+parametros.get("vend_idvend").toString()+" and vent_estado='C' and vent_frecue='M' and vent_dia1="+dia+" and (vent_fechaf<='"+cond1.getString(cond1.getColumnIndex("sald_fecha"))+"' or vent_fechafc='"+cond1.getString(cond1.getColumnIndex("sald_fecha"))+"') and vent_fechac='"+cond1.getString(cond1.getColumnIndex("sald_fecha"))+"'");
                if(mensualesc.moveToFirst()){
                    do{
                        double cuota=round((Float.parseFloat(mensualesc.getString(mensualesc.getColumnIndex("vent_valor")))*(Float.parseFloat(mensualesc.getString(mensualesc.getColumnIndex("vent_inter")))/100f)+Float.parseFloat(mensualesc.getString(mensualesc.getColumnIndex("vent_valor"))))/Float.parseFloat(mensualesc.getString(mensualesc.getColumnIndex("vent_numcu"))),2);
                        cartera=cartera+cuota;
                    }while(mensualesc.moveToNext());
                }

                // Counts every active sale with vent_show=1, without a date filter; this becomes
                // field 18.
                Cursor cond16=dbgestion.getData(db,"select case when   count(*) is null then 0 else  count(*) end as campo from gen_ventasMon where vent_modifi<>'E' and vent_idvend="+parametros.get("vend_idvend").toString()+" and vent_show=1");
                cond16.moveToFirst();
                int adicionales=Integer.parseInt(cond16.getString(cond16.getColumnIndex("campo")));

                // The totals are stored as rounded text. totalventasnuevas holds the count
                // venta_dia, so 3 becomes "3.0".
                totalventasnuevas=round(venta_dia,2)+"";
                totalrecaudo=round(recaudada,2)+"";
                double recaudoesperado=round(cartera,2);
                totalegresos=round(0,2)+"";
                totalingresos=round(0,2)+"";
                totalsaldo=round(carterat,2)+"";
                totalventas=round(venta_total,2)+"";
                // The guard gives 0 when nothing is expected instead of dividing by zero. For
                // example, 150 collected of 200 expected gives 75.0.
                double porcentaje=recaudoesperado>0 ? recaudada/recaudoesperado*100 : 0;

                cond3.close();cond1c.close();cond5.close();cond1.close();cond12.close();cond2f.close();cond10.close();cond11.close();cond2.close();
                diarios.close();semanales.close();quincenales.close();mensuales.close();diariosc.close();semanalesc.close();quincenalesc.close();mensualesc.close();

                // Amounts go through currencyFormatter, while counts, the name and the date are
                // appended raw. onPostExecute reads these fields by position.
                respuesta="N&"+venta_mes+"&"+venta_dia+"&"+clientes+"&"+currencyFormatter.format(Double.parseDouble(saldo_interior+""))+"&"+currencyFormatter.format(Double.parseDouble(recaudada+""))+"&"+currencyFormatter.format(Double.parseDouble(venta_total+""))+"&"+currencyFormatter.format(Double.parseDouble(0+""))+"&"+currencyFormatter.format(Double.parseDouble(0+""))+"&"+currencyFormatter.format(Double.parseDouble(carterat+""))+"&"+cuentasmostrar+"&"+vendedor+"&"+fectemp+"&A&"+vencidos+"&"+round(porcentaje,1)+"&"+currencyFormatter.format(Double.parseDouble(recaudoesperado+""))+"&"+vencidas+"&"+adicionales;

			}catch (Exception e) {
				Log.i("SQLite","error"+e.toString());
			}
		}
	 
		/**
		 * Scales by 10^places, rounds half up to a long and scales back. For example,
		 * round(12.3456, 2) gives 1234.56, then 1235, then 12.35. A negative places value throws,
		 * and Math.round saturates at Long.MAX_VALUE for very large products.
		 */
		public static double round(double value, int places) {
			if (places < 0) throw new IllegalArgumentException();
		    long factor = (long) Math.pow(10, places);
		    value = value * factor;
		    long tmp = Math.round(value);
		    return (double) tmp / factor;
		}

    /**
     * Builds two statements from the seller's monitor rows. insertwscont is a multi-row insert
     * into sys_sincronizacionMon, where each row carries SQL text: a delete for rows with
     * moni_modifi 'S', or an insert for new unsynced rows. updatecontabilidad1 marks those same
     * ids as synced locally. Both are used only after a POST of idvend, sqlcont and opcion C to
     * the server endpoint.
     */
    public void Cierre(){

        if(checkNetworkStatus(this)) {

            String idmoni = "";
            boolean fin = false;
            final String titulocontabilidad1 = "gen_monitor";
            final String camposcontabilidad1 = "moni_idmoni,moni_idvent,moni_estado,moni_observ,moni_idvend,moni_fecha,moni_cons,moni_idusua";
            // The prefix names gen_monitor, the server-side table; each new row appends its own
            // values tuple to it.
            insertcontabilidad1 = "insert into " + titulocontabilidad1 + "(" + camposcontabilidad1 + ") values ";
            // Left open and completed with the id list after the loop.
            updatecontabilidad1="update gen_monitorMon set moni_sincro='S' where moni_idmoni in (";
            insertwscont = ""; // a retried close starts its rows afresh

            Cursor consal = dbgestion.getData(db, "select * from gen_saldosMon where sald_idvend=" + parametros.getString("vend_idvend").toString() + " order by sald_idsald desc limit 1");
            consal.moveToFirst();

            // Rows with any of the three sync states are read, ordered by id so the batch keeps id
            // order; only the two branches below add to the batch.
            Cursor cont = dbgestion.getData(db, "select * from gen_monitorMon where moni_sincro in ('N','P','S') and moni_idvend=" + parametros.getString("vend_idvend").toString() + "  order by moni_idmoni");

            if (cont.moveToFirst()) {

                do {

                    // A modified row takes this branch whatever its version or sync state, and is
                    // sent as a delete with operation 'D'.
                    if (cont.getString(cont.getColumnIndex("moni_modifi")).equals("S")) {

                        String eliminar = "delete from gen_monitor where moni_idvend=" + parametros.getString("vend_idvend").toString() + " and moni_idmoni=" + cont.getString(cont.getColumnIndex("moni_idmoni"));
                        // Tuple layout: DEFAULT key, monitor id, SQL text in quotes, proce 'N',
                        // opcion 'G', seller, operation, empty lat and lon. The trailing comma is
                        // trimmed after the loop.
                        insertwscont = insertwscont + "(DEFAULT," + cont.getString(cont.getColumnIndex("moni_idmoni")) + ",'" + eliminar + "','N','G'," + parametros.getString("vend_idvend").toString() + ",'D','','')" + ",";
                        idmoni=idmoni+cont.getString(cont.getColumnIndex("moni_idmoni"))+",";
                        fin = true;

                    }else if(cont.getString(cont.getColumnIndex("moni_version")).equals("N") && cont.getString(cont.getColumnIndex("moni_sincro")).equals("N")) {

                        // Text values are wrapped in --/ markers rather than quotes, and single
                        // quotes in moni_observ are doubled first.
                        String ins = insertcontabilidad1 + "(" + cont.getString(cont.getColumnIndex("moni_idmoni")) + "," + cont.getString(cont.getColumnIndex("moni_idvent")) + ",--/" + cont.getString(cont.getColumnIndex("moni_estado")) + "--/,--/" + cont.getString(cont.getColumnIndex("moni_observ")).replace("'", "''") + "--/," + cont.getString(cont.getColumnIndex("moni_idvend")) + ",--/" + cont.getString(cont.getColumnIndex("moni_fecha")) + "--/," + cont.getString(cont.getColumnIndex("moni_cons")) + "," + cont.getString(cont.getColumnIndex("moni_idusua")) + ")";
                        // The whole statement has its quotes doubled again to sit inside a string
                        // literal. For example, an observation "it's" becomes it''s in ins and
                        // it''''s here.
                        insertwscont = insertwscont + "(DEFAULT," + cont.getString(cont.getColumnIndex("moni_idmoni")) + ",'" + ins.replace("'", "''") + "','N','G'," + parametros.getString("vend_idvend").toString() + ",'I','','')" + ",";
                        idmoni=idmoni+cont.getString(cont.getColumnIndex("moni_idmoni"))+",";
                        fin = true;
                    }

                } while (cont.moveToNext());

            }

            // Drops the final comma: "(a),(b)," becomes "(a),(b)", and the insert header is put in
            // front.
            if (fin) {
                insertwscont = insertwscont.substring(0, insertwscont.length() - 1);
                insertwscont = "insert into sys_sincronizacionMon(sincro_idsincro,sincro_id,sincro_sql,sincro_proce,sincro_opcion,sincro_idvend,sincro_oper,sincro_lat,sincro_lon) values " + insertwscont;
            } else {
                // With no qualifying rows both statements are empty, so the server gets an empty
                // sqlcont and no local update runs.
                insertwscont = "";
                updatecontabilidad1="";

            }

            // idmoni grows only in the same branches that set fin, so this test agrees with fin.
            if(!idmoni.equals("")) {

                idmoni=idmoni.substring(0,idmoni.length()-1);
                // For example, ids "5,7," become "...in (5,7) and moni_idvend=12".
                updatecontabilidad1 = updatecontabilidad1 + idmoni + ") and moni_idvend=" + parametros.getString("vend_idvend").toString();

            }else{

                updatecontabilidad1="";

            }
            cont.close();

            Cursor conusu = dbgestion.getData(db, "select * from gen_usuarioMon where usua_idvend=" + parametros.getString("vend_idvend").toString());
            conusu.moveToFirst();

            // All close requests go to this fixed path under the configured base URL.
            String url1=conf.getUrl()+"/ws/wsLoginMon.php";

            try {

                // A second connectivity check, because Cierre can also be entered without the
                // Online ping.
                if (checkNetworkStatus(this)) {

                StringRequest stringRequest = new StringRequest(Request.Method.POST, url1,
                        new com.android.volley.Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                System.out.println(response);
                                // Closes the "Sincronizando Ruta" dialog that was shown after
                                // Cierre returned.
                                dlg.dismiss();
                                Toast.makeText(ResumeActivityMon.this, "Finalizando Sincronizando", Toast.LENGTH_SHORT).show();
                                try {
                                    jsonObject = new JSONObject(response);
                                    String status = jsonObject.getString("status");
                                    // Only status "200" is handled here. Registros is itself JSON
                                    // array text, and the first element's msj holds '&'-separated
                                    // fields.
                                    if (status.equals("200")) {
                                        array = new JSONArray(jsonObject.getString("Registros"));
                                        JSONObject dato = array.getJSONObject(0);
                                        respuesta = dato.getString("msj").toString();
                                        detalle = dato.getString("msj").toString().split("&");
                                        // A leading 0 means the server accepted the close; a
                                        // leading 1 means it rejected it.
                                        if(detalle[0].equals("0")){
                                            if(!updatecontabilidad1.toString().equals("")){
                                                String resultado = dbgestion.insert(db,updatecontabilidad1);
                                                // A result of "1" from dbgestion.insert only sets
                                                // respf; the deletes below run either way.
                                                if (resultado.equals("1")) {
                                                    respf = "fallo";
                                                }
                                            }
                                            // Removes every local row of this seller from seven
                                            // tables, so the summary cannot be rebuilt on this
                                            // device afterwards.
                                            dbgestion.insert(db,"delete from gen_usuarioMon where usua_idvend="+parametros.getString("vend_idvend").toString());
                                            dbgestion.insert(db,"delete from gen_cuotasMon where cuot_idvend="+parametros.getString("vend_idvend").toString());
                                            dbgestion.insert(db,"delete from gen_ventasMon where vent_idvend="+parametros.getString("vend_idvend").toString());
                                            dbgestion.insert(db,"delete from gen_clientesMon where clien_idvend="+parametros.getString("vend_idvend").toString());
                                            dbgestion.insert(db,"delete from gen_monitorMon where moni_idvend="+parametros.getString("vend_idvend").toString());
                                            dbgestion.insert(db,"delete from gen_saldosMon where sald_idvend="+parametros.getString("vend_idvend").toString());
                                            dbgestion.insert(db,"delete from gen_productosMon where prod_idvend="+parametros.getString("vend_idvend").toString());
                                            final Button limpiar = (Button)findViewById(R.id.btcerrar);
                                            limpiar.setVisibility(View.GONE);
                                            Toast toast1 = Toast.makeText(context, "Cierre y Sincronización Completa", Toast.LENGTH_LONG);
                                            toast1.show();
                                            // Set before leaving so salir would also route to
                                            // MainActivity.
                                            cerrado = true;
                                            Intent myIntent = new Intent(ResumeActivityMon.this, MainActivity.class);
                                            myIntent.putExtra("mensaje", "accesscierre");
                                            startActivity(myIntent);
                                            finish();
                                        }else if(detalle[0].equals("1")){
                                           // Unlike the exception and error paths, this branch
                                           // leaves the close button hidden, so this screen offers
                                           // no retry.
                                           final Button limpiar = (Button)findViewById(R.id.btcerrar);
                                           limpiar.setVisibility(View.GONE);
                                           Toast toast1 = Toast.makeText(context, "Fallo la Sincronización.", Toast.LENGTH_LONG);
                                           toast1.show();
                                       }
                                        // Reached only on status 200, after either result branch.
                                        onConnectionFinished();
                                    } else {
                                        // Thrown so that a non-200 status uses the same recovery
                                        // as malformed JSON.
                                        throw new JSONException("status " + status);
                                    }
                                } catch (JSONException e) { // reply without status 200 or its fields: the close can be tried again
                                    findViewById(R.id.btcerrar).setVisibility(View.VISIBLE);
                                    image.setImageResource(R.drawable.offline);
                                    tvadvertencia.setText("Fallo la Sincronización");
                                    advertencia.show();
                                }


                            }
                        },
                        new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network or HTTP failure: the offline icon is shown and the
                                // button returns so the close can be tried again.
                                image.setImageResource(R.drawable.offline);
                                tvadvertencia.setText("Fallo la Sincronización");
                                advertencia.show();
                                dlg.dismiss();
                                findViewById(R.id.btcerrar).setVisibility(View.VISIBLE);
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> Data = new HashMap<String, String>();
                        Data.put("idvend", idvend1);
                        Data.put("sqlcont", insertwscont);
                        Data.put("opcion", "C");
                        return Data;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        // Declares the body as URL-encoded form data, matching the map from
                        // getParams.
                        params.put("Content-Type", "application/x-www-form-urlencoded");
                        return params;
                    }
                };
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        if (error.networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                System.out.println("Oops. Timeout error!");
                            }
                        }
                    }
                };

                // Caching is turned off so every close attempt reaches the server.
                stringRequest.setShouldCache(false);
                addToQueue(stringRequest);
            } else {

                // Reached when connectivity drops between the outer check and this one.
                image.setImageResource(R.drawable.offline);
                tvadvertencia.setText("Sin Acceso a Internet");
                advertencia.show();

            }

                consal.close();

            } catch (Exception e) {
                // Catches exceptions thrown while building or queueing the request; Volley
                // callbacks run later and are not covered by it.
                Log.i("SQLite", "Nuevo registro error " + e.toString());
            }


        }else{

            image.setImageResource(R.drawable.offline);
            tvadvertencia.setText("Sin Acceso a Internet");
            advertencia.show();

        }

    }

    /**
     * Ignores a null request. It tags the request with this activity, so the queue can cancel
     * requests by tag. If the shared queue is not set, it fetches it again. It sets a timeout of
     * 20*60*1000 = 1,200,000 ms, with the library's default retry count and backoff multiplier,
     * before adding the request.
     */
    public void addToQueue(com.android.volley.Request request) {
        if (request != null) {
            request.setTag(this);
            if (fRequestQueue == null)
                fRequestQueue = volley.getRequestQueue();
            request.setRetryPolicy(new DefaultRetryPolicy(
                    20 * 60 * 1000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            onPreStartConnection();
            fRequestQueue.add(request);
        }
    }

    public void onPreStartConnection() {
        // Shows the window's indeterminate progress indicator; onConnectionFinished hides it
        // again.
        setProgressBarIndeterminateVisibility(true);
    }

    public void onConnectionFinished() {
        setProgressBarIndeterminateVisibility(false);
    }

    public void onConnectionFailed(String error) {
        setProgressBarIndeterminateVisibility(false);
        System.out.println("error ");
    }

    /**
     * Navigation depends on cerrado. Before a close it returns to HomeActivityMon with max and
     * aplicar and empty timer and message extras; after a close it goes to MainActivity with
     * "accesscierre". In both cases this activity finishes after a fade transition.
     */
    public void salir(View view){
        Intent myIntent = null;

        if(cerrado == false){
            myIntent = new Intent(this, HomeActivityMon.class);
            myIntent.putExtra("mensaje","access");
            myIntent.putExtra("max",max);
            myIntent.putExtra("aplicar",aplicar);
            myIntent.putExtra("timer","");
            myIntent.putExtra("msjadmin","");
            myIntent.putExtra("vrf","0");
        }else{
            myIntent = new Intent(this, MainActivity.class);
            myIntent.putExtra("mensaje","accesscierre");
        }
        startActivity(myIntent);
        overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
        finish();
    }

    /**
     * Returns true if any network reported by the system is CONNECTED. This shows an interface is
     * up, not that the server is reachable, which is why Online pings as well.
     */
    public boolean checkNetworkStatus(Context context) {

        final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean conectado = false;
        NetworkInfo[] networkInfo = connMgr.getAllNetworkInfo();

        for (int i = 0; i < networkInfo.length; i++) {
            if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                conectado = true;
            }

        }
        return conectado;
    }

    /**
     * Does a blocking GET and returns the body without line breaks, or "" on a malformed URL or
     * I/O error, so it must be called off the main thread, as Online does.
     */
    public static String getContents(String urlpage) {

        URL url;

        try {
            url = new URL(urlpage);
            URLConnection connection = url.openConnection();
            InputStream is = connection.getInputStream();
            return convertStreamToString(is);

        } catch (MalformedURLException e) {
            System.out.println("MALFORMED URL EXCEPTION");
        } catch (IOException e) {
            System.out.println("MALFORMED URL EXCEPTION");
        }

        return "";
    }

    /**
     * Reads UTF-8 lines and joins them without separators, so "a\nb" becomes "ab". The stream is
     * closed in finally even when reading fails.
     */
    private static String convertStreamToString(InputStream is) throws UnsupportedEncodingException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {

            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();

    }

    /**
     * loadLibs must run before any SQLCipher call. The file smartmon.db in the app's database
     * folder is created if it does not exist, and on an SQLiteException (such as a wrong key) the
     * error is logged and null is returned.
     */
    public SQLiteDatabase InitializeSQLCipher (String password) {
        SQLiteDatabase db = null;
        try{
            SQLiteDatabase.loadLibs(this);
            File databaseFile = getDatabasePath("smartmon.db");
            db = SQLiteDatabase.openOrCreateDatabase(databaseFile,password, null);
        }catch (SQLiteException e) {
            Log.i("","Error msj!" + e.getCause());
        }
        return db;
    }
	
	/**
	 * Runs Resumen on a worker thread and then fills the views on the main thread from the shared
	 * respuesta string.
	 */
	private class getResumen extends AsyncTask<String, Void, Object> {
        private Activity context;
        getResumen(Activity context) {
            this.context = context;
        }

        /**
         * Returns nothing; the result travels through the respuesta field, which onPostExecute
         * reads after this method finishes.
         */
        protected String doInBackground(String... urls) {
        	Resumen();
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Dismissed first, so the loading dialog closes even when no summary was built.
            dlg.dismiss();
            if (respuesta == null) { // Resumen failed (no balance row, unreadable date): nothing to show
                super.onPostExecute(result);
                return;
            }
            Toast toast1 = Toast.makeText(context, "Carga Completa", Toast.LENGTH_LONG);
            toast1.show();
            // Field positions follow the layout built in Resumen: for example, 3 and 10 give
            // "paid/due" and 15 gives the percentage.
            String[] salet=respuesta.split("&");
            final Button limpiar = (Button)findViewById(R.id.btcerrar);
            ((TextView)findViewById(R.id.totclientes)).setText(salet[1]);
            ((TextView)findViewById(R.id.nuevos)).setText(salet[2]);
            ((TextView)findViewById(R.id.verificados)).setText((Integer.parseInt(salet[3]))+"/"+salet[10]+" Adicionales: "+salet[18]);
            ((TextView)findViewById(R.id.recaudoesperado)).setText(salet[16]+" (100%)");
            ((TextView)findViewById(R.id.recaudo)).setText(salet[5]+" (" +salet[15]+"%)");
            ((TextView)findViewById(R.id.ventas)).setText(salet[6]);
            ((TextView)findViewById(R.id.fecha)).setText(salet[12]);
            ((TextView)findViewById(R.id.txttitulo)).setText("Vendedor : "+salet[11]);
            // The close button is made visible only here, after the summary has been filled in.
            limpiar.setVisibility(View.VISIBLE);
            super.onPostExecute(result);
        }
	}

    /**
     * A reachability probe: it fetches the configured ping URL and reports true only when the body
     * is exactly "10".
     */
    public class Online extends AsyncTask<Void, Void, Boolean> {
        private Activity context;
        Online(Activity context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            boolean conectado = false;
            try {
                // The ping URL comes from Configuracion, separate from the close endpoint.
                String url1 = conf.getPing();
                String pagina = "";
                pagina = ResumeActivityMon.getContents(url1);
                if (pagina.equals("10")) {
                    conectado = true;
                }
            } catch (Exception e) {
                // Any failure leaves conectado false, so the caller treats the server as
                // unreachable.
                Log.d("", "Error: could not connect to host ");
            }
            return conectado;
        }

        /**
         * Adds nothing; the caller reads the result through get with a timeout instead.
         */
        public void onPostExecute(Boolean finalResult) {
            super.onPostExecute(finalResult);
        }
    }

}
