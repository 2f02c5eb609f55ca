package com.jaldatix;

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
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TableRow;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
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

/**
 * Keeps the screen's state in instance fields rather than passing values between methods, so the
 * order in which onCreate, Resumen, Aplicar and Cierre fill them matters. Most SQL here is built
 * by concatenating the vend_idvend extra and the active date into the query text.
 */
public class ResumeActivityOff extends AppCompatActivity {
	/**
	 * The activity itself, used by the anonymous listeners to inflate the close dialog and to
	 * build dialogs and toasts.
	 */
	private  Context context;
	/**
	 * Custom centered long toast built in onCreate from toast_layout; image and tvadvertencia are
	 * its icon and text, set again before each show for the offline, success and failure messages.
	 */
	private Toast advertencia;
	private TextView tvadvertencia;
	private ImageView image;
	/**
	 * Volley queue taken from the VolleyS singleton; addToQueue fetches it again if it is null.
	 */
	protected RequestQueue fRequestQueue;
	private	VolleyS volley;
	/**
	 * Dialog chain for the apply button: dlgconfirma asks first, its Aceptar shows dlgaplica, and
	 * dlgaplica starts setAplica. Cierre's response listener shows dlgsincrocerrado for server
	 * code 3 and dlgimei for code 4.
	 */
	AlertDialog.Builder dlgaplica;
	AlertDialog.Builder dlgsincrocerrado;
	AlertDialog.Builder dlgimei;
	AlertDialog.Builder dlgconfirma;
	/**
	 * sald_fecha of the active saldo row as read by Cierre, posted as fechalocal.
	 */
	private String fechalocal;
	private NumberFormat currencyFormatter;
	private String bloqueado="";
	private Bundle parametros;
	private SQLiteDatabase db;
	/**
	 * Holds Settings.Secure.ANDROID_ID and is posted under the key imei.
	 */
	private String imei="";
	private String vendedor="";
	private String fechainicial="";
	private String cajainicial="";
	/**
	 * Last gen_sincro update statement built, either by the switch listener or by Cierre.
	 */
	private String updatesincro;
	private Switch swsincro;
	private Cursor sincro=null;
	/**
	 * Statement prefixes rebuilt at the start of every Cierre call. The insert prefixes become the
	 * SQL text carried inside sincro_sql. The update prefixes later get an id list appended and
	 * mark local rows synced once the server accepts the close.
	 */
	private String insertclientes1;
	private String insertcuotas1;
	private String insertventas1;
	private String insertcontabilidad1;
	private String insertlog1;
	private String updatecuotas1;
	private String updateventas1;
	private String updateclientes1;
	private String updatecontabilidad1;
	private String updatelog1;
	/**
	 * Result of Aplicar, read by setAplica: "0" when every Cuota call succeeded, the last non-"0"
	 * Cuota result otherwise, or "1" if an exception stopped the loop.
	 */
	private String respuestaaplicar;
	/**
	 * Multi-row inserts into sys_sincronizacion, one per table, posted as form fields; each stays
	 * an empty string when its table had nothing to send.
	 */
	private String insertwscl="";
	private String insertwsvent="";
	private String insertwscuot="";
	private String insertwscont="";
	private String insertwslog="";
	/**
	 * Per-vendor settings copied from gen_usuario in onCreate. usua_log "S" makes Cierre write and
	 * send log rows, usua_info "S" hides eight summary rows, and the vend_* values drive the
	 * penalty calculation in Cuota.
	 */
	private String usua_log;
	private String usua_info;
	private String vend_poli;
	private String vend_tipop;
	private String vend_valor;
	private String vend_nronop;
	private String vend_fechap;
	/**
	 * Local totals joined with "&" by Resumen and handed to ValidaActivity after a close.
	 */
	private String respuestalocal;
	/**
	 * Lower bound for the next cuot_cons: Cuota never issues a number at or below it.
	 */
	private String cuotcons;
	/**
	 * Totals rounded to two decimals and kept as text by Resumen. Cierre puts them in the log
	 * description and the posted form, so they stay empty strings if Resumen failed.
	 */
	private String totalventasnuevas="";
	private String totalrecaudo="";
	private String totalegresos="";
	private String totalretiros="";
	private String totalingresos="";
	private String totalsaldo="";
	private String totalventas="";
	Cursor vendgps=null;
	/**
	 * Progress dialog replaced each time an operation starts; the matching task or Volley listener
	 * dismisses the latest one.
	 */
	private ProgressDialog dlg;
	private Dbgestion dbgestion;
	/**
	 * Intent extras passed on when leaving the screen; aplicar "S" allows the apply button to
	 * show.
	 */
	private String max;
	private String aplicar;
	/**
	 * Cuota type for the mass operation, "N" or "A". dlgaplica sets it before setAplica runs,
	 * because Aplicar reads it on the background thread.
	 */
	private String aplicarpagos;
	/**
	 * Summary string built by Resumen for getResumen. It stays null if Resumen failed, and
	 * Cierre's listener later overwrites it with the server's msj text.
	 */
	private String respuesta;
	private String respf;
	private Configuracion conf;
	/**
	 * vend_idvend, a dash and usua_clave, posted as idvend.
	 */
	private String idvend1;
	private String sald_idsald;
	/**
	 * Close result posted as resultado: "C" when the OK radio button was checked in the close
	 * dialog, "I" otherwise.
	 */
	private String estado="C";
	private String observaciones;
	/**
	 * Text concatenation of index and the next cuot_cons, which Cuota parses into the cuota id.
	 */
	private String tmpindex;
	/**
	 * Set after a successful close so that salir goes to MainActivity instead of HomeActivityOff.
	 */
	private boolean cerrado=false;
	/**
	 * Numeric prefix for cuota ids, built in onCreate from the padded empresa and vendor ids.
	 */
	private int index=0;
	/**
	 * Parsed server answer of the last close: the Registros array, its first msj split on "&", and
	 * the whole JSON object.
	 */
	private JSONArray array = null;
	private String[] detalle;
	private JSONObject jsonObject;
	
	/**
	 * Sets up the action bar, toast, dialogs and switch, opens the database and starts the summary
	 * task. Requires the extras max, aplicar and vend_idvend, plus a gen_usuario row and a
	 * gen_sincro row for that vendor. A missing extra makes toString throw, and a missing row
	 * makes getString fail on the empty cursor.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setIcon(R.mipmap.barra);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c0c0c0")));
		actionBar.setSubtitle(Html.fromHtml("<font color='#250054'>Resumén del Día</font>"));
		setContentView(R.layout.activity_resumeoff);
		conf=new Configuracion(this);
		actionBar.setTitle(" ::"+conf.getServer()+":.");
		context = this;
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.toast_layout, null);
		View layout_root=layout.findViewById(R.id.toast_layout_root);
		image= (ImageView) layout.findViewById(R.id.image);
		tvadvertencia= (TextView)layout.findViewById(R.id.text);
		advertencia = new Toast(this);
		advertencia.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		advertencia.setGravity(Gravity.CENTER, 0, 0);
		advertencia.setDuration(Toast.LENGTH_LONG);
		advertencia.setView(layout_root);
	    // US English currency format, so a value such as 1234.5 shows as $1,234.50 in the summary.
	    currencyFormatter = NumberFormat.getCurrencyInstance(new Locale("en", "US"));
	    imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	    volley = VolleyS.getInstance(getApplicationContext());
		fRequestQueue = volley.getRequestQueue();
		parametros=this.getIntent().getExtras(); 	
		max=parametros.getString("max").toString();
		aplicar=parametros.getString("aplicar").toString();
		// Shown before the task starts; getResumen.onPostExecute dismisses it whether or not the
		// summary loaded.
		dlg = ProgressDialog.show(this, "", "Consultando Datos....");
		db = InitializeSQLCipher("DB_PASSWORD_PLACEHOLDER");	
		dbgestion=new Dbgestion();
		// Runs Resumen on a background thread. Resumen reads db, dbgestion and parametros, so this
		// call must come after they are assigned above. The queries further down run on the main
		// thread against the same database while the task is working.
		new getResumen(this).execute();
		Button btcerrar = (Button) findViewById(R.id.btcerrar);
		btcerrar.setOnClickListener(btcerrarclick);
		Button btaplicar = (Button) findViewById(R.id.btaplica);
		btaplicar.setOnClickListener(btaplicarclick);
		// Initial visibility only; getResumen.onPostExecute decides again once the counts are
		// known.
		if (aplicar.equals("S")){
			btaplicar.setVisibility(View.VISIBLE);
		}else{
			btaplicar.setVisibility(View.GONE);
		}
		dlgconfirma = new AlertDialog.Builder(this);
		dlgconfirma.setTitle("Confirmación");
		dlgconfirma.setMessage("¿ Esta Seguro de Cancelar Pagos al resto de cobros del Día ?");
		dlgconfirma.setCancelable(false);
		dlgconfirma.setIcon(R.drawable.alert);
		dlgconfirma.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogo1, int id) {
				dlgaplica.show();
			}
		});
		// Cancelling shows the apply button again, which btaplicarclick hid.
		dlgconfirma.setNegativeButton("Cancelar", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialogo1, int id){
				Button btaplica = (Button) findViewById(R.id.btaplica);
				btaplica.setVisibility(View.VISIBLE);
				dialogo1.dismiss();
			}
		});
		dlgaplica = new AlertDialog.Builder(this);
		dlgaplica.setTitle("Advertencia");
		dlgaplica.setMessage("Esta Operación Afectara Todos los Cobros restantes del Dia !!!");
		dlgaplica.setCancelable(false);
		dlgaplica.setIcon(R.drawable.alert);
		// aplicarpagos must be set before execute, because Aplicar reads it in the background. The
		// progress dialog is created after execute. onPostExecute still runs on the main thread
		// only after this handler returns, so it dismisses this dialog.
		dlgaplica.setPositiveButton("Aplicar No Pagos", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogo1, int id) {
				aplicarpagos="N";
				Button btaplica = (Button) findViewById(R.id.btaplica);
				btaplica.setVisibility(View.GONE);
				new setAplica(ResumeActivityOff.this).execute();
                dlg = ProgressDialog.show(ResumeActivityOff.this, "", "Aplicando No Pagos de los Cobros!!");				
			}
		});
		// Same as the button above but with type "A". Cuota stores that as cuot_tipo and skips the
		// vent_show and penalty steps, which only type "N" gets.
		dlgaplica.setNeutralButton("Aplazar Cobros", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogo1, int id) {
				dialogo1.dismiss();
				aplicarpagos="A";
				Button btaplica = (Button) findViewById(R.id.btaplica);
				btaplica.setVisibility(View.GONE);
				new setAplica(ResumeActivityOff.this).execute();
                dlg = ProgressDialog.show(ResumeActivityOff.this, "", "Aplazando Cobros del Día Pagos!!");
			}
		});
		dlgaplica.setNegativeButton("Cancelar", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialogo1, int id){
				dialogo1.dismiss();
				Button btaplica = (Button) findViewById(R.id.btaplica);
				btaplica.setVisibility(View.VISIBLE);
			}
		});
		dlgsincrocerrado = new AlertDialog.Builder(this);
		dlgsincrocerrado.setTitle("Error");
		dlgsincrocerrado.setMessage("Sistema Cerrado por el Administrador o Información Inconsistente");
		dlgsincrocerrado.setCancelable(false);
		dlgsincrocerrado.setIcon(R.drawable.alert);	
		dlgsincrocerrado.setNegativeButton("Aceptar", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialogo1, int id){
				dialogo1.dismiss();
			}
		});
		dlgimei = new AlertDialog.Builder(this);
		dlgimei.setTitle("Error");
		dlgimei.setMessage("La Cuenta no se Reconoce, Consulte su Administrador");
		dlgimei.setCancelable(false);
		dlgimei.setIcon(R.drawable.alert);	
		dlgimei.setNegativeButton("Aceptar", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialogo1, int id){
				dialogo1.dismiss();
			}
		});
		// Reads the vendor's gen_usuario row; moveToFirst is not checked, so the row must exist.
		vendgps=dbgestion.getData(db,"select * from gen_usuario where usua_idvend="+parametros.get("vend_idvend").toString());
		vendgps.moveToFirst();
		vend_poli=vendgps.getString(vendgps.getColumnIndex("usua_poli"));
		vend_tipop=vendgps.getString(vendgps.getColumnIndex("usua_tipop"));
		vend_valor=vendgps.getString(vendgps.getColumnIndex("usua_valor"));
		vend_nronop=vendgps.getString(vendgps.getColumnIndex("usua_nronop"));
		vend_fechap=vendgps.getString(vendgps.getColumnIndex("usua_fechap"));
		usua_log=vendgps.getString(vendgps.getColumnIndex("usua_log"));
		usua_info=vendgps.getString(vendgps.getColumnIndex("usua_info"));
		cuotcons=vendgps.getString(vendgps.getColumnIndex("usua_cuotcons"));
		idvend1=parametros.get("vend_idvend").toString()+"-"+vendgps.getString(vendgps.getColumnIndex("usua_clave"));
		// Each Configuracion pattern formats an id as text with String.format, and the spaces it
		// pads with become zeros. The two parts are joined and parsed as an int. For example, if a
		// pattern pads to width three, id 7 becomes "  7" and then "007". A joined value beyond
		// the int range makes parseInt throw.
		index=Integer.parseInt(String.format(conf.getIndexLeft(),vendgps.getString(vendgps.getColumnIndex("usua_idempr"))).replace(' ', '0')+String.format(conf.getIndexRight(),vendgps.getString(vendgps.getColumnIndex("usua_idvend"))).replace(' ', '0'));
		swsincro=(Switch)findViewById(R.id.swsincro);
		// bloqueado keeps this starting value for Cierre and cierreFallido; the switch below only
		// takes its checked state from it.
		sincro=dbgestion.getData(db,"select sincronizacion from gen_sincro where sincro_idvend="+parametros.getString("vend_idvend").toString());		
		sincro.moveToFirst();
		bloqueado=sincro.getString(sincro.getColumnIndex("sincronizacion"));
		if (sincro.getString(sincro.getColumnIndex("sincronizacion")).equals("S")){
			swsincro.setChecked(true);
		}else{
			swsincro.setChecked(false);
		}
		sincro.close();
		// Each toggle writes S or N to gen_sincro at once. bloqueado is not changed, so Cierre
		// still works from the value read at start.
		swsincro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				if (isChecked){
					updatesincro="update gen_sincro set sincronizacion='S' where sincro_idvend="+parametros.getString("vend_idvend").toString();
				}else{
					updatesincro="update gen_sincro set sincronizacion='N' where sincro_idvend="+parametros.getString("vend_idvend").toString();
				}
				dbgestion.insert(db,updatesincro);
			}
		});		
		// usua_info "S" hides the rows lbl1 to lbl8 of the summary table.
		if (usua_info.equals("S")){
			 TableRow l1=(TableRow)findViewById(R.id.lbl1);
			 l1.setVisibility(View.GONE);
			 TableRow l2=(TableRow)findViewById(R.id.lbl2);
			 l2.setVisibility(View.GONE); 
			 TableRow l3=(TableRow)findViewById(R.id.lbl3);
			 l3.setVisibility(View.GONE); 
			 TableRow l4=(TableRow)findViewById(R.id.lbl4);
			 l4.setVisibility(View.GONE); 
			 TableRow l5=(TableRow)findViewById(R.id.lbl5);
			 l5.setVisibility(View.GONE);
			 TableRow l6=(TableRow)findViewById(R.id.lbl6);
			 l6.setVisibility(View.GONE); 
			 TableRow l7=(TableRow)findViewById(R.id.lbl7);
			 l7.setVisibility(View.GONE); 
			 TableRow l8=(TableRow)findViewById(R.id.lbl8);
			 l8.setVisibility(View.GONE); 
		 }
	}

	/**
	 * Hides the close button while the close dialog is open. The cancel path and the offline path
	 * show it again.
	 */
	View.OnClickListener btcerrarclick = new View.OnClickListener() {
		public void onClick(View v) {						
			Button btcerrar = (Button) findViewById(R.id.btcerrar);
			btcerrar.setVisibility(View.GONE);
			LayoutInflater li = LayoutInflater.from(context);
            View promptsView = li.inflate(R.layout.cerrar, null);
                        
            final EditText etobservaciones = (EditText) promptsView.findViewById(R.id.observaciones);
            final RadioButton cbestado = (RadioButton) promptsView.findViewById(R.id.cbok);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setView(promptsView);
            alertDialogBuilder.setCancelable(false).setPositiveButton("Cerrar",new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog,int id) {
            	// checkNetworkStatus only tells that some network is connected; Online then
            	// fetches the ping URL. get waits on the main thread for at most four seconds. A
            	// timeout, an exception or any other body leaves Conexion false.
            	boolean Conexion=false;
                if(checkNetworkStatus(ResumeActivityOff.this)){ 
                    try {                       
                        Conexion=new Online(ResumeActivityOff.this).execute().get(4, TimeUnit.SECONDS);
                    } catch (Exception e) {
                       System.out.println("error"+e.toString());
                        Conexion=false;
                    }
                }    
                if (Conexion){                                                                                                       
        			observaciones=etobservaciones.getText().toString();
        			estado=((cbestado.isChecked())?"C":"I");
        			// Cierre only queues the request and returns; the progress dialog shown next
        			// is the one the Volley listeners dismiss.
        			Cierre();
					dlg = ProgressDialog.show(ResumeActivityOff.this, "", "Sincronizando Ruta!!");
                }else{
                	// Offline: closes the dialog, restores the close button and shows the offline
                	// toast; nothing is sent.
                	dialog.cancel();
    				Button btcerrar = (Button) findViewById(R.id.btcerrar);
    				btcerrar.setVisibility(View.VISIBLE);
    				image.setImageResource(R.drawable.offline);
   					tvadvertencia.setText("Sin Acceso a Internet");
   					advertencia.show();
                }   
		  	}})
			.setNegativeButton("Cancelar",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
    				Button btcerrar = (Button) findViewById(R.id.btcerrar);
    				btcerrar.setVisibility(View.VISIBLE);
				}});           
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	};	

	/**
	 * Hides the apply button while the confirmation dialogs are open. Their cancel buttons, or a
	 * failed setAplica, show it again.
	 */
	View.OnClickListener btaplicarclick = new View.OnClickListener() {
		public void onClick(View v) {
			Button btaplica = (Button) findViewById(R.id.btaplica);
			btaplica.setVisibility(View.GONE);
			dlgconfirma.show();					
		}
	};
	
    /**
     * Runs Resumen off the main thread. The result travels through the respuesta field, not
     * through the task's return value.
     */
    private class getResumen extends AsyncTask<String, Void, Object> {
        private Activity context;
        getResumen(Activity context)
        {
          this.context = context;
        }
		@Override
		protected String doInBackground(String... params) {
			Resumen();			
			return null;
		}
		
		@Override
    	protected void onPostExecute(Object result) {    
			dlg.dismiss();
			// Null means Resumen threw before building the string. The close button is hidden so
			// the route cannot be closed on a failed summary.
			if (respuesta==null){
				findViewById(R.id.btcerrar).setVisibility(View.GONE);
				Toast.makeText(context, "Fallo la Carga de Datos", Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(context, "Carga Completa", Toast.LENGTH_LONG).show();
			// Positions in the split string: 1 open credit sales, 2 new sales, 3 verified cuotas,
			// 4 opening balance, 5 collected, 6 sold, 7 expenses without retiros, 8 income, 9
			// current balance, 10 expected visits, 11 vendor name, 12 date, 15 percent collected,
			// 16 expected amount, 17 anteriores count, 18 vent_show count, 19 retiros, 20 type S
			// cuotas. Positions 0, 13 and 14 are constants.
			final String[] extra=respuesta.split("&");			
			final Button btcerrar = (Button) findViewById(R.id.btcerrar);
			TextView tot = (TextView) findViewById(R.id.totclientes);
			tot.setText(extra[1]);
			TextView nuevos = (TextView) findViewById(R.id.nuevos);
			nuevos.setText(extra[2]);
			TextView verificados = (TextView) findViewById(R.id.verificados);
			// Shows verified cuotas over expected visits, followed by the anteriores count from
			// position 17.
			verificados.setText(Integer.parseInt(extra[3])+"/"+extra[10]+" Adicionales: "+extra[17]);
			TextView saldoi = (TextView) findViewById(R.id.saldoi);
			saldoi.setText(extra[4]);
			TextView recaudoesperado = (TextView) findViewById(R.id.recaudoesperado);
			recaudoesperado.setText(extra[16]+" (100%)");
			TextView tv = (TextView) findViewById(R.id.recaudo);
			tv.setText(extra[5]+" ("+extra[15]+"%)");
			TextView ventas = (TextView) findViewById(R.id.ventas);
			ventas.setText(extra[6]);
			TextView retiros = (TextView) findViewById(R.id.retiros);
			retiros.setText(extra[19]);			
			TextView gastos = (TextView) findViewById(R.id.gastos);
			gastos.setText(extra[7]);
			TextView ingresos = (TextView) findViewById(R.id.ingresos);
			ingresos.setText(extra[8]);
			TextView saldoa = (TextView) findViewById(R.id.saldoa);
			saldoa.setText(extra[9]);
			TextView fecha = (TextView) findViewById(R.id.fecha);
			fecha.setText(extra[12]);
			// Saved for ValidaActivity after a close.
			fechainicial=extra[12];
			cajainicial=extra[4];
			TextView totausentes = (TextView) findViewById(R.id.totausentes);
			totausentes.setText(extra[18]);	
			TextView txttitulo = (TextView) findViewById(R.id.txttitulo);
			txttitulo.setText("Vendedor : "+extra[11]);
			TextView totaplazados = (TextView) findViewById(R.id.totaplazados);
			totaplazados.setText(extra[20]);
			btcerrar.setVisibility(View.VISIBLE);
			Button btaplica = (Button) findViewById(R.id.btaplica);
			// When verified cuotas reach the expected count, the button hides whatever aplicar
			// says.
			if (Integer.parseInt(extra[3])>=Integer.parseInt(extra[10])){
				btaplica.setVisibility(View.GONE);
			}else{
				if (aplicar.equals("S")){
					btaplica.setVisibility(View.VISIBLE);
				}else{
					btaplica.setVisibility(View.GONE);
				}				
			}
			// Closing is allowed only when verified cuotas reach the expected count and
			// existecobros finds no sale still due today. For example, 12 of 12 with no pending
			// sale shows the button, while 11 of 12 hides it.
			if (Integer.parseInt(extra[3])>=Integer.parseInt(extra[10]) && existecobros()){
				btcerrar.setVisibility(View.VISIBLE);
			}else{
				btcerrar.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
    	}
    }
	
    /**
     * Runs Aplicar off the main thread and reports through respuestaaplicar.
     */
    private class setAplica extends AsyncTask<String, Void, Object> {
        private Activity context;
        setAplica(Activity context)
        {
          this.context = context;
        }
		@Override
		protected String doInBackground(String... params) {
			Aplicar();			
			return null;
		}
		
		@Override
    	protected void onPostExecute(Object result) {             
			dlg.dismiss();			
			Button btaplica = (Button) findViewById(R.id.btaplica);	
			// Success returns to HomeActivityOff with the same max and aplicar extras and ends
			// this screen. Any failure keeps the screen and shows the apply button again, so the
			// operation can be retried.
			if (respuestaaplicar.equals("0")) {
				image.setImageResource(R.drawable.ok);
				tvadvertencia.setText("Pagos cancelados correctamente");
				advertencia.show();
				btaplica.setVisibility(View.GONE);
				Intent intent = new Intent(ResumeActivityOff.this,HomeActivityOff.class);
				intent.putExtra("mensaje", "access");
				intent.putExtra("max", max);
				intent.putExtra("aplicar", aplicar);
				intent.putExtra("timer", "");
				intent.putExtra("msjadmin", "");
				intent.putExtra("vrf", "0");				
				startActivity(intent);
				ResumeActivityOff.this.finish();
			}else{
				Toast.makeText(context, "Fallo el Proceso de cancelación de Pagos", Toast.LENGTH_LONG).show();
				btaplica.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
    	}
    }
	/**
	 * Click handler from the layout: opens ParametrosActivity with the vendor id, max and aplicar
	 * extras and finishes this screen.
	 */
	public void Configuraciones(View v) {
		Intent intent = new Intent(this,ParametrosActivity.class);
		intent.putExtra("vend_idvend",parametros.getString("vend_idvend").toString());
		intent.putExtra("max", parametros.getString("max"));
		intent.putExtra("aplicar", parametros.getString("aplicar"));
		startActivity(intent);
		overridePendingTransition(R.layout.fade_in,R.layout.fade_out);
		ResumeActivityOff.this.finish();			
	}
	
	/**
	 * Returns whether the query yields at least one row, closing the cursor on both paths.
	 */
	private boolean field_exists(String p_query) {
		final Cursor c = db.rawQuery(p_query, null);
		if(c != null && c.moveToFirst()) {
			c.close();
			return true;
		}
		c.close();
		return false;
	}
	
	/**
	 * Computes the day summary for the vendor's active saldo date and leaves it in respuesta,
	 * respuestalocal and the total* fields. Any exception is logged, and respuesta then keeps its
	 * previous value, which is null on the first run.
	 */
	public void Resumen() {try{
		// The active saldo row (sald_estado A) supplies the operation date and the opening
		// balance; if it is absent, the first getString throws.
		final	Cursor sys_usuarios=dbgestion.getData(db,"select * from gen_saldos where sald_idvend="+parametros.getString("vend_idvend").toString()+" and sald_estado='A'");
		sys_usuarios.moveToFirst();
		final DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date startDate = null;
		String sald_fechalast="";		
		try {
			// A date not in yyyy-MM-dd form leaves startDate null. setTime below then throws,
			// which ends the method in the outer catch.
			startDate = df.parse(sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha")));
		} catch (ParseException e1) {}	
		// Date of the last closed saldo, keyed by conf.getCodigo() rather than the extra; it
		// selects type S cuotas carried over from that day. With no closed row, the active date is
		// used.
		final Cursor fechalast=dbgestion.getData(db,"select sald_fecha from gen_saldos where sald_idvend="+conf.getCodigo()+" and sald_estado='C' order by sald_idsald desc limit 1");
		if (fechalast.moveToFirst()){
			sald_fechalast=fechalast.getString(fechalast.getColumnIndex("sald_fecha"));
		}else{
			sald_fechalast=sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"));
		}	
		fechalast.close();
		Calendar c = Calendar.getInstance();
        c.setTime(startDate);
        // Weekday numbered Monday 1 to Sunday 7. Calendar gives Sunday 1 and Saturday 7, so
        // subtracting one maps Wednesday (4) to 3, and Sunday (1) to 0, which becomes 7.
        int diaSemana = (c.get(Calendar.DAY_OF_WEEK)-1!=0)?c.get(Calendar.DAY_OF_WEEK)-1:7;
        final int diaMes = c.get(Calendar.DAY_OF_MONTH);	
        final Cursor vendedorsubidos=dbgestion.getData(db,"select usua_nombre as campo from gen_usuario where usua_idvend="+parametros.getString("vend_idvend").toString());
		vendedorsubidos.moveToFirst();
		vendedor=vendedorsubidos.getString(vendedorsubidos.getColumnIndex("campo"));
				final String fechaoperación=sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha")); 
				// count(*) is never null, so each of these case expressions simply yields the
				// count.
				final	Cursor totclientes=dbgestion.getData(db,"select  case when   count(*) is null then 0 else  count(*) end  as campo from gen_ventas where  vent_modifi<>'E' and vent_idvend="+parametros.get("vend_idvend").toString()+" and vent_estado='D' and vent_tipo='C'");  		
				totclientes.moveToFirst();
				final	Cursor nuevos=dbgestion.getData(db,"select  case when   count(*) is null then 0 else  count(*) end  as campo from gen_ventas where vent_modifi<>'E' and vent_idvend="+parametros.get("vend_idvend").toString()+" and vent_tipo='C' and vent_estado in ('D','C') and vent_fecha='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"'");  		
				nuevos.moveToFirst(); 				
				// Counts joined sale and cuota rows, so a sale with two cuotas today counts twice.
				final Cursor verificados=dbgestion.getData(db,"select  case when   count(*) is null then 0 else  count(*) end  as campo from gen_ventas,gen_cuotas where vent_modifi<>'E' and cuot_modifi='N' and vent_idvent=cuot_idvent and cuot_idvend="+parametros.get("vend_idvend").toString()+" and  vent_idvend="+parametros.get("vend_idvend").toString()+" and cuot_fecha='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"'");
				verificados.moveToFirst();				
				// Open credit sales with vent_fechaf on or before today that are due by one of
				// these rules: daily; weekly with vent_dia1 equal to today's weekday; fortnightly
				// with vent_dia1 or vent_dia2 equal to today's day of month; monthly on vent_dia1;
				// non-daily and both created and starting today; or non-daily with a type S cuota
				// on the last closed date.
				final	Cursor pendientes=dbgestion.getData(db,"select   case when   count(*) is null then 0 else  count(*) end  as campo"
						+"  from gen_ventas where vent_idvend="+parametros.get("vend_idvend").toString()+" and vent_estado='D' and vent_modifi<>'E' and vent_fechaf<='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"' and vent_tipo in ('C','P') "
						+" and ((vent_frecue='D' or (vent_frecue='S' and vent_dia1='"+diaSemana+"')"
						+" or (vent_frecue='Q' and (vent_dia1='"+diaMes+"' or vent_dia2='"+diaMes+"')))"			
						+" or (vent_frecue='M' and vent_dia1='"+diaMes+"') " 
				        +" or (vent_frecue<>'D' and vent_fechaf='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"' and vent_fecha='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"' )"
				        +" or (vent_frecue<>'D' and vent_idvent in (select cuot_idvent  from gen_cuotas where cuot_modifi<>'S' and  cuot_idvend="+parametros.get("vend_idvend").toString()+" and cuot_fecha='"+sald_fechalast+"' and cuot_tipo='S'  )))"
				        +" ");
				pendientes.moveToFirst();				
				// Non-daily open sales already paid today (a P cuota dated today) that the
				// frequency rules do not schedule for today and that had no type S cuota on the
				// last closed date.
				final Cursor anteriores=dbgestion.getData(db,"select  case when   count(*) is null then 0 else  count(*) end  as campo from gen_ventas where  vent_estado='D' and vent_modifi<>'E' and vent_idvend="+parametros.get("vend_idvend").toString()
						+" and vent_tipo in ('C','P') and (vent_fechaf<='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"'"
						+" or (vent_fechaf>'"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"' ))"
						+"  and vent_idvent in (select cuot_idvent from gen_cuotas where cuot_fecha='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"' and cuot_estado='P'  and cuot_modifi='N' and cuot_idvend="+parametros.get("vend_idvend").toString()+")" 
						+ " and vent_modifi<>'E' "
						+ " and  (vent_frecue<>'D' and vent_idvent not in (select cuot_idvent  from gen_cuotas where cuot_modifi<>'S' and  cuot_idvend="+parametros.get("vend_idvend").toString()+" and cuot_fecha='"+sald_fechalast+"' and cuot_tipo='S' ))"
						+" and vent_idvent not in (select  vent_idvent  from gen_ventas where vent_idvend="+parametros.get("vend_idvend").toString()+"  and vent_fechaf<='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"' and vent_tipo in ('C','P') "
						+" and ((vent_frecue='D' or (vent_frecue='S' and vent_dia1='"+diaSemana+"')"
						+" or (vent_frecue='Q' and (vent_dia1='"+diaMes+"' or vent_dia2='"+diaMes+"')))"
						+" or (vent_frecue='M' and vent_dia1='"+diaMes+"') "
						+" or (vent_frecue<>'D' and vent_fechaf='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"' and vent_fecha='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"'  and vent_modifi<>'E'))"
						+" and vent_modifi<>'E') ");
				anteriores.moveToFirst();
				// Sales closed today, counted into the expected total.
				final Cursor cuotas=dbgestion.getData(db,"select  case when   count(*) is null then 0 else  count(*) end  as campo from gen_ventas where vent_modifi<>'E'  and vent_fechac='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"' and vent_estado='C' and vent_idvend="+parametros.get("vend_idvend").toString());   		
				cuotas.moveToFirst();
				// Type S cuotas recorded today, shown at position 20.
				final Cursor adicionales=dbgestion.getData(db,"select  case when   count(*) is null then 0 else  count(*) end  as campo from gen_cuotas where cuot_modifi<>'S'  and cuot_fecha='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"' and cuot_tipo='S' and cuot_idvend="+parametros.get("vend_idvend").toString());  		
				adicionales.moveToFirst();
				int totadicionales=Integer.parseInt(adicionales.getString(adicionales.getColumnIndex("campo")));
				// Amount collected today: cuotas with cuot_modifi N on this vendor's sales.
				final	Cursor totcuotas=dbgestion.getData(db,"select case when   sum(cuot_valor) is null then 0 else  sum(cuot_valor) end as valor from gen_cuotas where cuot_modifi='N' and  cuot_fecha='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"' and cuot_idvent in (select vent_idvent from gen_ventas where vent_idvend="+parametros.get("vend_idvend").toString()+") and cuot_idvend="+parametros.getString("vend_idvend").toString());
				totcuotas.moveToFirst();
				final Cursor tvendido=dbgestion.getData(db,"select case when   sum(vent_valor) is null then 0 else  sum(vent_valor) end as campo from gen_ventas where vent_modifi<>'E' and vent_idvend="+parametros.get("vend_idvend").toString()+" and vent_tipo='C' and vent_estado in ('D','C')  and vent_fecha='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"'");
				tvendido.moveToFirst();
				// Expense entries (no cont_idingr) with the gasto codes listed here; this subset
				// becomes the retiros figure.
				final	Cursor teg=dbgestion.getData(db,"select case when   sum(cont_valor) is null then 0 else  sum(cont_valor) end as campo from gen_contabilidad where cont_modifi='N' and cont_idvend="+parametros.get("vend_idvend").toString()+" and cont_idingr is null and cont_fecha='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"' and cont_idgast in (11,25)");
				teg.moveToFirst();
				// All expense entries of today, retiros included.
				final Cursor tegr=dbgestion.getData(db,"select case when   sum(cont_valor) is null then 0 else  sum(cont_valor) end as campo from gen_contabilidad where cont_modifi='N' and cont_idvend="+parametros.get("vend_idvend").toString()+" and cont_idingr is null and cont_fecha='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"'");
				tegr.moveToFirst();
				// Income entries, those with no cont_idgast.
				final	Cursor tin=dbgestion.getData(db,"select case when   sum(cont_valor) is null then 0 else  sum(cont_valor) end as campo from gen_contabilidad where cont_modifi='N' and cont_idvend="+parametros.get("vend_idvend").toString()+" and cont_idgast is null and cont_fecha='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"'");
				tin.moveToFirst();
				final	int totverificados=Integer.parseInt(verificados.getString(verificados.getColumnIndex("campo")));
				final	int totnuevos=Integer.parseInt(nuevos.getString(nuevos.getColumnIndex("campo")));
				final	int totalclientes=Integer.parseInt(totclientes.getString(totclientes.getColumnIndex("campo")));
				// Expected visits are due-today plus anteriores plus closed today, for example 10
				// + 2 + 1 = 13. This is shown as the denominator of the verified count.
				final	int estimadotot=Integer.parseInt(pendientes.getString(pendientes.getColumnIndex("campo")))+Integer.parseInt(anteriores.getString(anteriores.getColumnIndex("campo")))+Integer.parseInt(cuotas.getString(cuotas.getColumnIndex("campo")));
				final	int totanteriores=Integer.parseInt(anteriores.getString(anteriores.getColumnIndex("campo")));
				final	Float totcuotas_d=Float.parseFloat(totcuotas.getString(totcuotas.getColumnIndex("valor")));
				final	Double sald_valori=Double.parseDouble(sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_valori")));
				final	Float tvendido_f=Float.parseFloat(tvendido.getString(tvendido.getColumnIndex("campo")));
				final	Float vteg=Float.parseFloat(tegr.getString(tegr.getColumnIndex("campo")));
				final	Float vteg1=Float.parseFloat(teg.getString(teg.getColumnIndex("campo")));
				final	Float vtin=Float.parseFloat(tin.getString(tin.getColumnIndex("campo")));
				// Current balance = opening balance + collected − sold − all expenses + income;
				// for example 500 + 120 − 200 − 30 + 10 = 400.
				Double saldoactual=(sald_valori+totcuotas_d-tvendido_f-vteg+vtin);
				Double estimado=0.00,estimadoc;
				final	Cursor tipomes=dbgestion.getData(db,"select vent_idvent,vent_valor,vent_saldo,vent_cuore,vent_numcu,vent_inter from gen_ventas where vent_modifi<>'E' and vent_idvend="+parametros.get("vend_idvend").toString()+" and vent_estado='D' and vent_frecue='D' and (vent_fechaf<='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"' or vent_fechafc='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"')");
				if (tipomes.moveToFirst()) {
					do {            		        	  
						// Expected instalment of one sale: the value plus its interest percent,
						// divided by the number of instalments, rounded to cents. For example,
						// (100 × 20/100 + 100) / 24 = 5.00. These loops add that amount for open
						// sales due today, split by frequency.
						estimadoc=round((Float.parseFloat(tipomes.getString(tipomes.getColumnIndex("vent_valor")))*(Float.parseFloat(tipomes.getString(tipomes.getColumnIndex("vent_inter")))/100)+Float.parseFloat(tipomes.getString(tipomes.getColumnIndex("vent_valor"))))/Float.parseFloat(tipomes.getString(tipomes.getColumnIndex("vent_numcu"))),2);
						estimado=estimado+estimadoc;
					} while (tipomes.moveToNext());
				}
				final	Cursor tipomesw=dbgestion.getData(db,"select vent_idvent,vent_valor,vent_saldo,vent_cuore,vent_numcu,vent_inter from gen_ventas where vent_modifi<>'E' and vent_idvend="+parametros.get("vend_idvend").toString()+" and vent_estado='D' and vent_frecue='S' and vent_dia1="+diaSemana+" and (vent_fechaf<='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"' or vent_fechafc='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"')" );
				if (tipomesw.moveToFirst()) {
					do {
						estimadoc=round((Float.parseFloat(tipomesw.getString(tipomesw.getColumnIndex("vent_valor")))*(Float.parseFloat(tipomesw.getString(tipomesw.getColumnIndex("vent_inter")))/100)+Float.parseFloat(tipomesw.getString(tipomesw.getColumnIndex("vent_valor"))))/Float.parseFloat(tipomesw.getString(tipomesw.getColumnIndex("vent_numcu"))),2);
        				estimado=estimado+estimadoc;
					} while (tipomesw.moveToNext());
				}
				final	Cursor tipomesq=dbgestion.getData(db,"select vent_idvent,vent_valor,vent_saldo,vent_cuore,vent_numcu,vent_inter from gen_ventas where vent_modifi<>'E' and vent_idvend="+parametros.get("vend_idvend").toString()+" and vent_estado='D' and vent_frecue='Q' and (vent_dia1="+diaMes+" or vent_dia2="+diaMes+") and (vent_fechaf<='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"' or vent_fechafc='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"')" );
				if (tipomesq.moveToFirst()) {
					do {
						estimadoc=round((Float.parseFloat(tipomesq.getString(tipomesq.getColumnIndex("vent_valor")))*(Float.parseFloat(tipomesq.getString(tipomesq.getColumnIndex("vent_inter")))/100)+Float.parseFloat(tipomesq.getString(tipomesq.getColumnIndex("vent_valor"))))/Float.parseFloat(tipomesq.getString(tipomesq.getColumnIndex("vent_numcu"))),2);
						estimado=estimado+estimadoc;
					} while (tipomesq.moveToNext());
				}
				final	Cursor tipomesm=dbgestion.getData(db,"select vent_idvent,vent_valor,vent_saldo,vent_cuore,vent_numcu,vent_inter from gen_ventas where vent_modifi<>'E' and vent_idvend="+parametros.get("vend_idvend").toString()+" and vent_estado='D' and vent_frecue='M' and vent_dia1="+diaMes+" and (vent_fechaf<='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"' or vent_fechafc='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"')" );
				if (tipomesm.moveToFirst()) {
						do {
							estimadoc=round((Float.parseFloat(tipomesm.getString(tipomesm.getColumnIndex("vent_valor")))*(Float.parseFloat(tipomesm.getString(tipomesm.getColumnIndex("vent_inter")))/100)+Float.parseFloat(tipomesm.getString(tipomesm.getColumnIndex("vent_valor"))))/Float.parseFloat(tipomesm.getString(tipomesm.getColumnIndex("vent_numcu"))),2);
							estimado=estimado+estimadoc;
						} while (tipomesm.moveToNext());
				}
				// The same four frequency rules applied to sales closed today (vent_estado C with
				// vent_fechac today), so a sale paid off today still counts toward the expected
				// amount.
				final	Cursor tipoanterior=dbgestion.getData(db,"select vent_idvent,vent_valor,vent_saldo,vent_cuore,vent_numcu,vent_inter from gen_ventas where vent_modifi<>'E' and vent_idvend="+parametros.get("vend_idvend").toString()+" and vent_estado='C' and vent_frecue='D' and (vent_fechaf<='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"' or vent_fechafc='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"') and vent_fechac='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"'");
				if (tipoanterior.moveToFirst()) {
					do {
						estimadoc=round((Float.parseFloat(tipoanterior.getString(tipoanterior.getColumnIndex("vent_valor")))*(Float.parseFloat(tipoanterior.getString(tipoanterior.getColumnIndex("vent_inter")))/100)+Float.parseFloat(tipoanterior.getString(tipoanterior.getColumnIndex("vent_valor"))))/Float.parseFloat(tipoanterior.getString(tipoanterior.getColumnIndex("vent_numcu"))),2);
		        		estimado=estimado+estimadoc;
					} while (tipoanterior.moveToNext());
				}
				final	Cursor tipoanteriorw=dbgestion.getData(db,"select vent_idvent,vent_valor,vent_saldo,vent_cuore,vent_numcu,vent_inter from gen_ventas where vent_modifi<>'E' and vent_idvend="+parametros.get("vend_idvend").toString()+" and vent_estado='C' and vent_frecue='S' and vent_dia1="+diaSemana+" and (vent_fechaf<='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"' or vent_fechafc='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"') and vent_fechac='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"'");
				if (tipoanteriorw.moveToFirst()) { 
					do {
						estimadoc=round((Float.parseFloat(tipoanteriorw.getString(tipoanteriorw.getColumnIndex("vent_valor")))*(Float.parseFloat(tipoanteriorw.getString(tipoanteriorw.getColumnIndex("vent_inter")))/100)+Float.parseFloat(tipoanteriorw.getString(tipoanteriorw.getColumnIndex("vent_valor"))))/Float.parseFloat(tipoanteriorw.getString(tipoanteriorw.getColumnIndex("vent_numcu"))),2);
	        			estimado=estimado+estimadoc;
					} while (tipoanteriorw.moveToNext());
				}
				final	Cursor tipoanteriorq=dbgestion.getData(db,"select vent_idvent,vent_valor,vent_saldo,vent_cuore,vent_numcu,vent_inter from gen_ventas where vent_modifi<>'E' and vent_idvend="+parametros.get("vend_idvend").toString()+" and vent_estado='C' and vent_frecue='Q' and (vent_dia1="+diaMes+" or vent_dia2="+diaMes+") and (vent_fechaf<='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"' or vent_fechafc='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"') and vent_fechac='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"'");
				if (tipoanteriorq.moveToFirst()) {
					do {
						estimadoc=round((Float.parseFloat(tipoanteriorq.getString(tipoanteriorq.getColumnIndex("vent_valor")))*(Float.parseFloat(tipoanteriorq.getString(tipoanteriorq.getColumnIndex("vent_inter")))/100)+Float.parseFloat(tipoanteriorq.getString(tipoanteriorq.getColumnIndex("vent_valor"))))/Float.parseFloat(tipoanteriorq.getString(tipoanteriorq.getColumnIndex("vent_numcu"))),2);
	        			estimado=estimado+estimadoc;
					} while (tipoanteriorq.moveToNext());
				}
				final	Cursor tipoanteriorm=dbgestion.getData(db,"select vent_idvent,vent_valor,vent_saldo,vent_cuore,vent_numcu,vent_inter from gen_ventas where vent_modifi<>'E' and vent_idvend="+parametros.get("vend_idvend").toString()+" and vent_estado='C' and vent_frecue='M' and vent_dia1="+diaMes+" and (vent_fechaf<='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"' or vent_fechafc='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"') and vent_fechac='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"'");
				if (tipoanteriorm.moveToFirst()) {
					do {
						estimadoc=round((Float.parseFloat(tipoanteriorm.getString(tipoanteriorm.getColumnIndex("vent_valor")))*(Float.parseFloat(tipoanteriorm.getString(tipoanteriorm.getColumnIndex("vent_inter")))/100)+Float.parseFloat(tipoanteriorm.getString(tipoanteriorm.getColumnIndex("vent_valor"))))/Float.parseFloat(tipoanteriorm.getString(tipoanteriorm.getColumnIndex("vent_numcu"))),2);
	        			estimado=estimado+estimadoc;
					} while (tipoanteriorm.moveToNext());
				}
				// Sales with vent_show 1. Cuota clears the flag when it records a type N cuota, so
				// the count shown at position 18 drops as no-payments are applied.
				final Cursor visitas=dbgestion.getData(db,"select case when   count(*) is null then 0 else  count(*) end as campo from gen_ventas where vent_modifi<>'E' and vent_idvend="+parametros.get("vend_idvend").toString()+" and vent_show=1");
				visitas.moveToFirst();	
				final int visitastot=Integer.parseInt(visitas.getString(visitas.getColumnIndex("campo")));
				// totnuevos is a count, so rounding turns 3 into the text 3.0.
				totalventasnuevas=round(totnuevos,2)+"";
				totalrecaudo=round(totcuotas_d,2)+"";
				final Double estimadoa=round(estimado,2);
				totalegresos=round(vteg,2)+"";
				totalretiros=round(vteg1,2)+"";
				totalingresos=round(vtin,2)+"";
				totalsaldo=round(saldoactual,2)+"";
				totalventas=round(tvendido_f,2)+"";
				// Expenses without retiros, taken as an absolute value; for example 30 − 12 = 18.
				Float totalgastos=(vteg-vteg1<0)?(vteg-vteg1)*-1:vteg-vteg1;
				// Starts with "&", so after a split position 0 is empty. Positions 1 to 7 hold the
				// new-sales count, expenses, income, collected, sold, balance and retiros.
				respuestalocal="&"+totalventasnuevas+"&"+round(totalgastos,2)+"&"+totalingresos+"&"+totalrecaudo+"&"+totalventas+"&"+totalsaldo+"&"+totalretiros;
				// Collected as a share of the expected amount, or 0 when nothing is expected; for
				// example 90 of 120 gives 75.0.
				Double porcentajei=(estimadoa>0)?(totcuotas_d/estimadoa)*100:0.0;
				nuevos.close();
				visitas.close();
				pendientes.close();
				anteriores.close();
				verificados.close();
				totcuotas.close();
				tvendido.close();
				tegr.close();
				teg.close();
				tin.close();
				vendedorsubidos.close();
				tipomes.close();
				tipomesw.close();
				adicionales.close();
				tipomesq.close();
				tipomesm.close();
				cuotas.close();
				tipoanterior.close();
				tipoanteriorw.close();
				tipoanteriorq.close();
				tipoanteriorm.close();
				totclientes.close();
				sys_usuarios.close();
				Float totalgastos1=(vteg-vteg1<0)?(vteg-vteg1)*-1:vteg-vteg1;
				// Built last, after all cursors are closed, so a failure anywhere above leaves
				// respuesta unset. Amounts pass through currencyFormatter, while counts stay
				// plain.
				respuesta="N"+"&"+totalclientes+"&"+totnuevos+"&"+totverificados+"&"+currencyFormatter.format(Double.parseDouble(""+sald_valori))+"&"+currencyFormatter.format(Double.parseDouble(""+totcuotas_d))+"&"+currencyFormatter.format(Double.parseDouble(""+tvendido_f))+"&"+
				currencyFormatter.format(Double.parseDouble(""+totalgastos1))+"&"+currencyFormatter.format(Double.parseDouble(""+vtin))+"&"+currencyFormatter.format(Double.parseDouble(""+saldoactual))+"&"+estimadotot+"&"+vendedor+"&"+fechaoperación+"&"+"A&0&"+round(porcentajei,1)+"&"+
				currencyFormatter.format(Double.parseDouble(""+estimadoa))+"&"+totanteriores+"&"+visitastot+"&"+currencyFormatter.format(Double.parseDouble(""+totalretiros))+"&"+totadicionales;
				
		}	catch (Exception e){
			// Logs only; getResumen treats the still-null respuesta as a failed load.
			Log.i("SQLite","error"+ e.toString());
		}	
}

	/**
	 * Rounds half up to the given number of decimals by scaling, rounding to a long and scaling
	 * back. For example, round(12.3456, 2) computes 1234.56, rounds it to 1235 and returns 12.35.
	 * A negative precision throws, and Math.round clamps a scaled value beyond the long range.
	 */
	public static double round (double value, int precision) {
        if (precision < 0) throw new IllegalArgumentException();
        
        long factor = (long) Math.pow(10, precision);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
	}
	
	/**
	 * Builds the close payload from the vendor's rows in sync states S, N or P, sets a temporary
	 * sync flag and queues one Volley POST; the response listener finishes the close. It must run
	 * after Resumen, whose totals it reads, and it returns before the server answers.
	 */
	public void Cierre(){
		if(checkNetworkStatus(this)){
			// Reset so that nothing built by an earlier attempt is sent again.
			insertwscl="";insertwsvent="";insertwscuot="";insertwscont="";insertwslog="";
			insertclientes1="insert into gen_clientes(clien_idclien,clien_nombres,clien_apellidos,clien_docume,clien_idempr,clien_direc,clien_email,clien_telefo,clien_movil,clien_fecha," +
					 "clien_hora,clien_observ,clien_valor,clien_idvend,clien_notificado,clien_cons,clien_cnombres,clien_cmovil,clien_cdirec) values ";
			insertcuotas1="insert into gen_cuotas (cuot_idcuot,cuot_idvent,cuot_numero,cuot_valor,cuot_fecha,cuot_estado,cuot_tipo,cuot_observ,cuot_hora,cuot_idvend,cuot_down,cuot_cons) values ";
			insertventas1="insert into gen_ventas(vent_idvent,vent_idclien,vent_idvend,vent_idprod,vent_valor,vent_saldo,vent_fecha,vent_inter,vent_numcu,vent_fechaf,vent_tipo,vent_observ,vent_idempr," +
					 "vent_frecue, vent_estado, vent_cuore,vent_fechac,vent_orden,vent_dia1,vent_dia2,vent_fechafc,vent_sancion,vent_fechanop,vent_fechaant,vent_clave,vent_cons) values ";
			insertcontabilidad1="insert into gen_contabilidad(cont_idcont,cont_idvend,cont_idingr,cont_idgast,cont_valor,cont_observ,cont_fecha,cont_clave,cont_idempr,cont_cons) values ";
			insertlog1="insert into sys_logmovil(logm_idlogm,logm_idvend,logm_admin,logm_accion,logm_fecha,logm_hora,logm_descri) values ";
			updatecuotas1="update gen_cuotas set cuot_sincro='S' where cuot_idcuot in (";
			updateventas1="update gen_ventas set vent_sincro='S' where vent_idvent in (";
			updateclientes1="update gen_clientes set clien_sincro='S' where clien_idclien in (";
			updatecontabilidad1="update gen_contabilidad set cont_sincro='S' where cont_idcont in (";
			updatelog1="update sys_logmovil set logm_sincro='S' where logm_idlogm in (";
				// Active saldo row, kept open until the request is queued because the log step
				// reads its date.
				final Cursor sys_usuarios=dbgestion.getData(db,"select * from gen_saldos where sald_idvend="+parametros.getString("vend_idvend").toString()+" and sald_estado='A'");
				sys_usuarios.moveToFirst();
				sald_idsald=sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_idsald"));
				fechalocal=sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"));
				// A new client (clien_version N) that is not deleted is sent as an INSERT, and an
				// edited one (clien_modifi S) as an UPDATE. Any other row is skipped and not
				// marked synced.
				final	Cursor clientesoff=dbgestion.getData(db,"select * from gen_clientes where clien_sincro in ('S','N','P') and clien_idvend="+parametros.getString("vend_idvend").toString()+"  order by clien_idclien");
				int movbd=0;
				String idclienter="";
				if(clientesoff.moveToFirst()) {
					do
					{  
						if (clientesoff.getString(clientesoff.getColumnIndex("clien_version")).equals("N") && !clientesoff.getString(clientesoff.getColumnIndex("clien_modifi")).equals("E")){
							String strSQL =insertclientes1; 
							// The whole statement lands inside the quoted sincro_sql value of the
							// outer insert, which is why it cannot contain a plain quote
							// character.
							strSQL=strSQL+"("+clientesoff.getString(clientesoff.getColumnIndex("clien_idclien"))+
									",--/"+texto(clientesoff.getString(clientesoff.getColumnIndex("clien_nombres")))+
									"--/,--/"+texto(clientesoff.getString(clientesoff.getColumnIndex("clien_apellidos")))+
									"--/,--/"+texto(clientesoff.getString(clientesoff.getColumnIndex("clien_docume")))+
									"--/,"+clientesoff.getString(clientesoff.getColumnIndex("clien_idempr"))+
									",--/"+texto(clientesoff.getString(clientesoff.getColumnIndex("clien_direc")))+
									"--/,--/"+texto(clientesoff.getString(clientesoff.getColumnIndex("clien_email")))+
									"--/,--/"+texto(clientesoff.getString(clientesoff.getColumnIndex("clien_telefo")))+
									"--/,--/"+texto(clientesoff.getString(clientesoff.getColumnIndex("clien_movil")))+
									"--/,--/"+texto(clientesoff.getString(clientesoff.getColumnIndex("clien_fecha")))+
									"--/,--/"+texto(clientesoff.getString(clientesoff.getColumnIndex("clien_hora")))+
									"--/,--/"+texto(clientesoff.getString(clientesoff.getColumnIndex("clien_observ")))+
									"--/,--/"+texto(clientesoff.getString(clientesoff.getColumnIndex("clien_valor")))+
									"--/,"+clientesoff.getString(clientesoff.getColumnIndex("clien_idvend"))+ 
									",--/--/,"+clientesoff.getString(clientesoff.getColumnIndex("clien_cons"))+
									",--/"+texto(clientesoff.getString(clientesoff.getColumnIndex("clien_cnombres")))+
									"--/,--/"+texto(clientesoff.getString(clientesoff.getColumnIndex("clien_cmovil")))+
									"--/,--/"+texto(clientesoff.getString(clientesoff.getColumnIndex("clien_cdirec")))+
									"--/)"; 
							// Tuple columns are: server id DEFAULT; local id; embedded SQL;
							// sincro_proce N; table letter (U clients, V sales, C cuotas, G
							// accounting, L log); vendor; operation (I, U or D); latitude; and
							// longitude. The trailing comma is removed after the loop.
							insertwscl=insertwscl+"(DEFAULT,"+clientesoff.getString(clientesoff.getColumnIndex("clien_idclien"))+",'"+strSQL+"','N','U',"+parametros.getString("vend_idvend").toString()+",'I','','')"+",";
							strSQL="";
							movbd=1;
							idclienter=idclienter+clientesoff.getString(clientesoff.getColumnIndex("clien_idclien"))+",";
						}else{
							if (clientesoff.getString(clientesoff.getColumnIndex("clien_modifi")).equals("S")){
								insertwscl=insertwscl+"(DEFAULT,"+clientesoff.getString(clientesoff.getColumnIndex("clien_idclien"))+",'update gen_clientes set clien_cnombres=--/"+texto(clientesoff.getString(clientesoff.getColumnIndex("clien_cnombres")))+"--/,clien_cmovil=--/"+texto(clientesoff.getString(clientesoff.getColumnIndex("clien_cmovil")))+"--/,clien_cdirec=--/"+texto(clientesoff.getString(clientesoff.getColumnIndex("clien_cdirec")))+"--/,"+
										"\tclien_nombres=--/"+texto(clientesoff.getString(clientesoff.getColumnIndex("clien_nombres")))+"--/,clien_apellidos=--/"+texto(clientesoff.getString(clientesoff.getColumnIndex("clien_apellidos")))
										+"--/,clien_docume=--/"+texto(clientesoff.getString(clientesoff.getColumnIndex("clien_docume")))+"--/,clien_direc=--/"+texto(clientesoff.getString(clientesoff.getColumnIndex("clien_direc")))
										+"--/,clien_email=--/"+texto(clientesoff.getString(clientesoff.getColumnIndex("clien_email")))+"--/,clien_telefo=--/"+texto(clientesoff.getString(clientesoff.getColumnIndex("clien_telefo")))
										+"--/,clien_movil=--/"+texto(clientesoff.getString(clientesoff.getColumnIndex("clien_movil")))+"--/,clien_fecha=--/"+texto(clientesoff.getString(clientesoff.getColumnIndex("clien_fecha")))
										+"--/,clien_hora=--/"+texto(clientesoff.getString(clientesoff.getColumnIndex("clien_hora")))+"--/,clien_observ=--/"+texto(clientesoff.getString(clientesoff.getColumnIndex("clien_observ")))
										+"--/,clien_valor=--/"+texto(clientesoff.getString(clientesoff.getColumnIndex("clien_valor")))+"--/ where clien_idvend="+parametros.getString("vend_idvend").toString()+" and clien_idclien="+clientesoff.getString(clientesoff.getColumnIndex("clien_idclien"))
										+"','N','U',"+parametros.getString("vend_idvend").toString()+",'U','','')"+","; 
								movbd=1;
								idclienter=idclienter+clientesoff.getString(clientesoff.getColumnIndex("clien_idclien"))+",";
							}
						} 
					}while(clientesoff.moveToNext());
				}
				// Strips the last comma and adds the statement head, so "(a),(b)," becomes "insert
				// into sys_sincronizacion(...) values (a),(b)". With no rows, both the payload and
				// the mark-synced update become empty.
				if(movbd!=0){
					insertwscl=insertwscl.substring(0, insertwscl.length()-1);
					insertwscl="insert into sys_sincronizacion(sincro_idsincro,sincro_id,sincro_sql,sincro_proce,sincro_opcion,sincro_idvend,sincro_oper,sincro_lat,sincro_lon) values "+insertwscl;
				}else{
					insertwscl="";
					updateclientes1="";
				}
				// Turns the collected ids into the mark-synced update; for example, ids 3 and 7
				// give "... in (3,7) and clien_idvend=" followed by the vendor.
				if (!idclienter.equals("")){					
					idclienter=idclienter.substring(0, idclienter.length()-1);
					updateclientes1=updateclientes1+idclienter+") and clien_idvend="+parametros.getString("vend_idvend").toString();
				}else{
					updateclientes1="";
				}
				clientesoff.close();
				final	Cursor ventasoff=dbgestion.getData(db,"select * from gen_ventas where vent_sincro in ('S','N','P') and vent_idvend="+parametros.getString("vend_idvend").toString()+" order by vent_idvent ");
				int movbdv=0;
				String idventastor="";
				if(ventasoff.moveToFirst()){
					do
					{ 
						// A new sale that is not deleted is sent twice: an INSERT tuple carrying
						// vent_lat and vent_lon, followed by an UPDATE tuple with the same values.
						if(ventasoff.getString(ventasoff.getColumnIndex("vent_version")).equals("N") && !ventasoff.getString(ventasoff.getColumnIndex("vent_modifi")).equals("E")){
							String strSQL =insertventas1; 
							// Numeric columns are concatenated bare, so a null value becomes the
							// word null in the SQL text.
							strSQL=strSQL+"("
									+ventasoff.getString(ventasoff.getColumnIndex("vent_idvent"))+","
									+ventasoff.getString(ventasoff.getColumnIndex("vent_idclien"))+","
									+ventasoff.getString(ventasoff.getColumnIndex("vent_idvend"))+","
									+ventasoff.getString(ventasoff.getColumnIndex("vent_idprod"))+","
									+ventasoff.getString(ventasoff.getColumnIndex("vent_valor"))+","
									+ventasoff.getString(ventasoff.getColumnIndex("vent_saldo"))+","
									+ "--/"+ventasoff.getString(ventasoff.getColumnIndex("vent_fecha"))+"--/,"
									+ventasoff.getString(ventasoff.getColumnIndex("vent_inter"))+","
									+ventasoff.getString(ventasoff.getColumnIndex("vent_numcu"))+","
									+ "--/"+ventasoff.getString(ventasoff.getColumnIndex("vent_fechaf"))+"--/,"
									+ "--/"+ventasoff.getString(ventasoff.getColumnIndex("vent_tipo"))+"--/,"
									+ "--/"+texto(ventasoff.getString(ventasoff.getColumnIndex("vent_observ")))+"--/,"
									+ ventasoff.getString(ventasoff.getColumnIndex("vent_idempr"))+","
									+ "--/"+ventasoff.getString(ventasoff.getColumnIndex("vent_frecue"))+"--/,"
									+ "--/"+ventasoff.getString(ventasoff.getColumnIndex("vent_estado"))+"--/,"
									+ ventasoff.getString(ventasoff.getColumnIndex("vent_cuore"))+","
									+ "--/"+ventasoff.getString(ventasoff.getColumnIndex("vent_fechac"))+"--/,"
									+ ventasoff.getString(ventasoff.getColumnIndex("vent_orden"))+","
									+ ventasoff.getString(ventasoff.getColumnIndex("vent_dia1"))+","
									+ ventasoff.getString(ventasoff.getColumnIndex("vent_dia2"))+","
									+ "--/"+ventasoff.getString(ventasoff.getColumnIndex("vent_fechafc"))+"--/,"
									+ ventasoff.getString(ventasoff.getColumnIndex("vent_sancion"))+","
									+ "--/"+ventasoff.getString(ventasoff.getColumnIndex("vent_fechanop"))+"--/,"
									+ "--/"+ventasoff.getString(ventasoff.getColumnIndex("vent_fechaant"))+"--/,"
									+ "--/"+ventasoff.getString(ventasoff.getColumnIndex("vent_clave"))+"--/,"
									+ ventasoff.getString(ventasoff.getColumnIndex("vent_cons"))
									+")";
							insertwsvent=insertwsvent+"(DEFAULT,"+ventasoff.getString(ventasoff.getColumnIndex("vent_idvent"))+",'"+strSQL+"','N','V',"+parametros.getString("vend_idvend").toString()+",'I','"+ventasoff.getString(ventasoff.getColumnIndex("vent_lat"))+"','"+ventasoff.getString(ventasoff.getColumnIndex("vent_lon"))+"')"+",";
							strSQL="update gen_ventas set vent_valor="+ventasoff.getString(ventasoff.getColumnIndex("vent_valor"))+
									",vent_saldo="+ventasoff.getString(ventasoff.getColumnIndex("vent_saldo"))+
									",vent_fecha=--/"+ventasoff.getString(ventasoff.getColumnIndex("vent_fecha"))+"--/"+
									",vent_inter="+ventasoff.getString(ventasoff.getColumnIndex("vent_inter"))+
									",vent_numcu="+ventasoff.getString(ventasoff.getColumnIndex("vent_numcu"))+
									",vent_fechaf=--/"+ventasoff.getString(ventasoff.getColumnIndex("vent_fechaf"))+"--/"+
									",vent_tipo=--/"+ventasoff.getString(ventasoff.getColumnIndex("vent_tipo"))+"--/"+
									",vent_observ=--/"+texto(ventasoff.getString(ventasoff.getColumnIndex("vent_observ")))+"--/"+
									",vent_frecue=--/"+ventasoff.getString(ventasoff.getColumnIndex("vent_frecue"))+"--/"+
									",vent_estado=--/"+ventasoff.getString(ventasoff.getColumnIndex("vent_estado"))+"--/"+
									",vent_cuore="+ventasoff.getString(ventasoff.getColumnIndex("vent_cuore"))+
									",vent_fechac=--/"+ventasoff.getString(ventasoff.getColumnIndex("vent_fechac"))+"--/"+
									",vent_orden="+ventasoff.getString(ventasoff.getColumnIndex("vent_orden"))+
									",vent_dia1="+ventasoff.getString(ventasoff.getColumnIndex("vent_dia1"))+
									",vent_dia2="+ventasoff.getString(ventasoff.getColumnIndex("vent_dia2"))+
									",vent_fechafc=--/"+ventasoff.getString(ventasoff.getColumnIndex("vent_fechafc"))+"--/"+
									",vent_sancion="+ventasoff.getString(ventasoff.getColumnIndex("vent_sancion"))+
									",vent_fechanop=--/"+ventasoff.getString(ventasoff.getColumnIndex("vent_fechanop"))+"--/"+
									",vent_fechaant=--/"+ventasoff.getString(ventasoff.getColumnIndex("vent_fechaant"))+"--/"+
									",vent_clave=--/"+ventasoff.getString(ventasoff.getColumnIndex("vent_clave"))+"--/"+
									" where vent_idvend="+parametros.getString("vend_idvend").toString()+" and vent_idvent="+ventasoff.getString(ventasoff.getColumnIndex("vent_idvent"));
							insertwsvent=insertwsvent+"(DEFAULT,"+ventasoff.getString(ventasoff.getColumnIndex("vent_idvent"))+",'"+strSQL+"','N','V',"+parametros.getString("vend_idvend").toString()+",'U','','')"+","; 
							strSQL="";
						movbdv=1;
						idventastor=idventastor+ventasoff.getString(ventasoff.getColumnIndex("vent_idvent"))+",";
					}else{
						// An edited sale is sent as one UPDATE.
						if(ventasoff.getString(ventasoff.getColumnIndex("vent_modifi")).equals("S")){
							String guardarventasql="update gen_ventas set vent_valor="+ventasoff.getString(ventasoff.getColumnIndex("vent_valor"))+
									",vent_saldo="+ventasoff.getString(ventasoff.getColumnIndex("vent_saldo"))+
									",vent_fecha=--/"+ventasoff.getString(ventasoff.getColumnIndex("vent_fecha"))+"--/"+
									",vent_inter="+ventasoff.getString(ventasoff.getColumnIndex("vent_inter"))+
									",vent_numcu="+ventasoff.getString(ventasoff.getColumnIndex("vent_numcu"))+
									",vent_fechaf=--/"+ventasoff.getString(ventasoff.getColumnIndex("vent_fechaf"))+"--/"+
									",vent_tipo=--/"+ventasoff.getString(ventasoff.getColumnIndex("vent_tipo"))+"--/"+
									",vent_observ=--/"+texto(ventasoff.getString(ventasoff.getColumnIndex("vent_observ")))+"--/"+
									",vent_frecue=--/"+ventasoff.getString(ventasoff.getColumnIndex("vent_frecue"))+"--/"+
									",vent_estado=--/"+ventasoff.getString(ventasoff.getColumnIndex("vent_estado"))+"--/"+
									",vent_cuore="+ventasoff.getString(ventasoff.getColumnIndex("vent_cuore"))+
									",vent_fechac=--/"+ventasoff.getString(ventasoff.getColumnIndex("vent_fechac"))+"--/"+
									",vent_orden="+ventasoff.getString(ventasoff.getColumnIndex("vent_orden"))+
									",vent_dia1="+ventasoff.getString(ventasoff.getColumnIndex("vent_dia1"))+
									",vent_dia2="+ventasoff.getString(ventasoff.getColumnIndex("vent_dia2"))+
									",vent_fechafc=--/"+ventasoff.getString(ventasoff.getColumnIndex("vent_fechafc"))+"--/"+
									",vent_sancion="+ventasoff.getString(ventasoff.getColumnIndex("vent_sancion"))+
									",vent_fechanop=--/"+ventasoff.getString(ventasoff.getColumnIndex("vent_fechanop"))+"--/"+
									",vent_fechaant=--/"+ventasoff.getString(ventasoff.getColumnIndex("vent_fechaant"))+"--/"+
									",vent_clave=--/"+ventasoff.getString(ventasoff.getColumnIndex("vent_clave"))+"--/"+
									" where vent_idvend="+parametros.getString("vend_idvend").toString()+" and vent_idvent="+ventasoff.getString(ventasoff.getColumnIndex("vent_idvent"));
							insertwsvent=insertwsvent+"(DEFAULT,"+ventasoff.getString(ventasoff.getColumnIndex("vent_idvent"))+",'"+guardarventasql+"','N','V',"+parametros.getString("vend_idvend").toString()+",'U','','')"+","; 
							guardarventasql="";
							movbdv=1;
							idventastor=idventastor+ventasoff.getString(ventasoff.getColumnIndex("vent_idvent"))+",";
						}else{
							// A deleted sale is sent as a DELETE. Here sincro_id holds
							// vent_idclien, while the id list still gets vent_idvent.
							if(ventasoff.getString(ventasoff.getColumnIndex("vent_modifi")).equals("E")){
								String guardarventasql="delete from gen_ventas where vent_idvend="+parametros.getString("vend_idvend").toString()+" and vent_idvent="+ventasoff.getString(ventasoff.getColumnIndex("vent_idvent")); 
								insertwsvent=insertwsvent+"(DEFAULT,"+ventasoff.getString(ventasoff.getColumnIndex("vent_idclien"))+",'"+guardarventasql+"','N','V',"+parametros.getString("vend_idvend").toString()+",'D','','')"+","; 
								movbdv=1;
								idventastor=idventastor+ventasoff.getString(ventasoff.getColumnIndex("vent_idvent"))+",";
							}
						}
					}  
				}while (ventasoff.moveToNext());
			}else{
				movbdv=0;
			}
			if(movbdv!=0){
				insertwsvent=insertwsvent.substring(0, insertwsvent.length()-1);
				insertwsvent="insert into sys_sincronizacion(sincro_idsincro,sincro_id,sincro_sql,sincro_proce,sincro_opcion,sincro_idvend,sincro_oper,sincro_lat,sincro_lon) values "+insertwsvent;
			}else{
				insertwsvent="";
				updateventas1="";
			}
			if (!idventastor.equals("")){
				idventastor=idventastor.substring(0, idventastor.length()-1);
				updateventas1=updateventas1+idventastor+") and vent_idvend="+parametros.getString("vend_idvend").toString();
			}else{
				updateventas1="";
			}
				ventasoff.close();
			// A cuota with cuot_modifi S is sent as a DELETE, and a new one with cuot_modifi N as
			// an INSERT carrying its position; others are skipped. cuot_down is always sent as N.
			final	Cursor cuotasoff=dbgestion.getData(db,"select * from gen_cuotas where cuot_sincro in ('S','N','P') and cuot_idvend="+parametros.getString("vend_idvend").toString()+" order by cuot_idcuot");
			int movbdc=0;
			String idcuotastor="";
			if(cuotasoff.moveToFirst()){
				do
				{
					String guardarcuotassql="";
					if(cuotasoff.getString(cuotasoff.getColumnIndex("cuot_modifi")).equals("S")){
						guardarcuotassql="delete from gen_cuotas where cuot_idvend="+parametros.getString("vend_idvend").toString()+" and cuot_idcuot="+cuotasoff.getString(cuotasoff.getColumnIndex("cuot_idcuot"));
						insertwscuot=insertwscuot+"(DEFAULT,"+cuotasoff.getString(cuotasoff.getColumnIndex("cuot_idcuot"))+",'"+guardarcuotassql+"','N','C',"+parametros.getString("vend_idvend").toString()+",'D','','')"+","; 
						guardarcuotassql="";
						movbdc=1;
						idcuotastor=idcuotastor+cuotasoff.getString(cuotasoff.getColumnIndex("cuot_idcuot"))+",";
					}else{
						if(cuotasoff.getString(cuotasoff.getColumnIndex("cuot_modifi")).equals("N") && cuotasoff.getString(cuotasoff.getColumnIndex("cuot_version")).equals("N")  ){
							String strSQL =insertcuotas1;
							guardarcuotassql=strSQL+"("+cuotasoff.getString(cuotasoff.getColumnIndex("cuot_idcuot"))
									+","+cuotasoff.getString(cuotasoff.getColumnIndex("cuot_idvent"))
									+","+cuotasoff.getString(cuotasoff.getColumnIndex("cuot_numero"))
									+","+cuotasoff.getString(cuotasoff.getColumnIndex("cuot_valor"))
									+",--/"+cuotasoff.getString(cuotasoff.getColumnIndex("cuot_fecha"))+"--/"
									+",--/"+cuotasoff.getString(cuotasoff.getColumnIndex("cuot_estado"))+"--/"
									+",--/"+cuotasoff.getString(cuotasoff.getColumnIndex("cuot_tipo"))+"--/"
									+",--/"+texto(cuotasoff.getString(cuotasoff.getColumnIndex("cuot_observ")))+"--/"
									+",--/"+cuotasoff.getString(cuotasoff.getColumnIndex("cuot_hora"))+"--/"
									+","+cuotasoff.getString(cuotasoff.getColumnIndex("cuot_idvend"))
									+",--/N--/"
									+","+cuotasoff.getString(cuotasoff.getColumnIndex("cuot_cons"))
									+")"; 
							insertwscuot=insertwscuot+"(DEFAULT,"+cuotasoff.getString(cuotasoff.getColumnIndex("cuot_idcuot"))+",'"+guardarcuotassql+"','N','C',"+parametros.getString("vend_idvend").toString()+",'I','"+cuotasoff.getString(cuotasoff.getColumnIndex("cuot_lat"))+"','"+cuotasoff.getString(cuotasoff.getColumnIndex("cuot_lon"))+"')"+","; 
							guardarcuotassql="";
							movbdc=1;
							idcuotastor=idcuotastor+cuotasoff.getString(cuotasoff.getColumnIndex("cuot_idcuot"))+",";
						}
					}
				}while (cuotasoff.moveToNext());
			}
			if(movbdc!=0){
				insertwscuot=insertwscuot.substring(0, insertwscuot.length()-1);
				insertwscuot="insert into sys_sincronizacion(sincro_idsincro,sincro_id,sincro_sql,sincro_proce,sincro_opcion,sincro_idvend,sincro_oper,sincro_lat,sincro_lon) values "+insertwscuot;
			}else{
				insertwscuot="";
				updatecuotas1="";
			}
			if (!idcuotastor.equals("")){	
				idcuotastor=idcuotastor.substring(0, idcuotastor.length()-1);
				updatecuotas1=updatecuotas1+idcuotastor+") and cuot_idvend="+parametros.getString("vend_idvend").toString();
			}else{
				updatecuotas1="";
			}
				cuotasoff.close();
			// A row with cont_modifi S becomes a DELETE, and a new row with cont_sincro N an
			// INSERT. A null cont_idingr or cont_idgast is written as null through concatenation.
			final	Cursor contaoff=dbgestion.getData(db,"select * from gen_contabilidad where cont_sincro in ('S','N','P') and cont_idvend="+parametros.getString("vend_idvend").toString()+" order by cont_idcont");
			int movbdcont=0;
			String idcontastor="";
			if(contaoff.moveToFirst()){
				do
				{
					String guardarcontasql="";				
					if(contaoff.getString(contaoff.getColumnIndex("cont_modifi")).equals("S")){
						guardarcontasql="delete from gen_contabilidad where cont_idvend="+parametros.getString("vend_idvend").toString()+" and cont_idcont="+contaoff.getString(contaoff.getColumnIndex("cont_idcont"));
						insertwscont=insertwscont+"(DEFAULT,"+contaoff.getString(contaoff.getColumnIndex("cont_idcont"))+",'"+guardarcontasql+"','N','G',"+parametros.getString("vend_idvend").toString()+",'D','','')"+","; 
						guardarcontasql="";
						movbdcont=1;
						idcontastor=idcontastor+contaoff.getString(contaoff.getColumnIndex("cont_idcont"))+",";
					}else{
						if(contaoff.getString(contaoff.getColumnIndex("cont_version")).equals("N") && contaoff.getString(contaoff.getColumnIndex("cont_sincro")).equals("N")){
							String strSQL =insertcontabilidad1; 
							guardarcontasql=strSQL+"("+contaoff.getString(contaoff.getColumnIndex("cont_idcont"))
									+","+contaoff.getString(contaoff.getColumnIndex("cont_idvend"))
									+","+contaoff.getString(contaoff.getColumnIndex("cont_idingr"))
									+","+contaoff.getString(contaoff.getColumnIndex("cont_idgast"))
									+","+contaoff.getString(contaoff.getColumnIndex("cont_valor"))
									+",--/"+texto(contaoff.getString(contaoff.getColumnIndex("cont_observ")))+"--/"
									+",--/"+contaoff.getString(contaoff.getColumnIndex("cont_fecha"))+"--/"
									+",--/"+contaoff.getString(contaoff.getColumnIndex("cont_clave"))+"--/"
									+","+contaoff.getString(contaoff.getColumnIndex("cont_idempr"))
									+","+contaoff.getString(contaoff.getColumnIndex("cont_cons"))
									+")"; 
							insertwscont=insertwscont+"(DEFAULT,"+contaoff.getString(contaoff.getColumnIndex("cont_idcont"))+",'"+guardarcontasql+"','N','G',"+parametros.getString("vend_idvend").toString()+",'I','','')"+","; 
							guardarcontasql="";
							movbdcont=1;
							idcontastor=idcontastor+contaoff.getString(contaoff.getColumnIndex("cont_idcont"))+",";
						}
					}
				}while (contaoff.moveToNext());
			}
			if(movbdcont!=0){
				insertwscont=insertwscont.substring(0, insertwscont.length()-1);
				insertwscont="insert into sys_sincronizacion(sincro_idsincro,sincro_id,sincro_sql,sincro_proce,sincro_opcion,sincro_idvend,sincro_oper,sincro_lat,sincro_lon) values "+insertwscont;
			}else{
				insertwscont="";
				updatecontabilidad1="";
			}
			if (!idcontastor.equals("")){
				idcontastor=idcontastor.substring(0, idcontastor.length()-1);
				updatecontabilidad1=updatecontabilidad1+idcontastor+") and cont_idvend="+parametros.getString("vend_idvend").toString();
			}else{
				updatecontabilidad1="";
			}
				contaoff.close();
			// Only when usua_log is S: first stores a Cierre Ruta entry, then sends every unsynced
			// log row of the vendor, the new one included.
			if(usua_log.equals("S")){
				final String logm_descri="Cierre del Sistema "+" de la fecha "+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+
					" ventas Nuevas:$"+totalventasnuevas+
					" Recaudo:$"+totalrecaudo+
					" Egresos:$"+totalegresos+
					" Ingresos:$"+totalingresos+
					" Saldo:$"+totalsaldo+
					" Ventas:$"+totalventas;
				final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); 
				final String horau = dateFormat.format(Calendar.getInstance().getTime());
				final Cursor readidlog=dbgestion.getData(db,"select case when  max(logm_idlogm) is null then 0 else  max(logm_idlogm) end as id from sys_logmovil ");
				readidlog.moveToFirst();
				// The next id is the table-wide maximum plus one, not a per-vendor one; for
				// example, 41 gives 42, and an empty table gives 1.
				int idlog=Integer.parseInt(readidlog.getString(readidlog.getColumnIndex("id")))+1;
				final String guardarlog="insert into sys_logmovil VALUES("+
						idlog+","+
						parametros.get("vend_idvend").toString()+","+
						"'Cierre Ruta'"+","+
						"'C'"+","+
						"'"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"',"+
						"'"+horau+"',"+
						"'"+logm_descri+"',"+
						"'N');";
				dbgestion.insert(db,guardarlog);
				readidlog.close();
				boolean movbdlog=false;
				String idlogtor="";
				final	Cursor logoff=dbgestion.getData(db,"select * from sys_logmovil where logm_sincro='N' and logm_idvend="+parametros.getString("vend_idvend").toString());
				if(logoff.moveToFirst()) {			
					do
		        	{
		        		if(logoff.getString(logoff.getColumnIndex("logm_sincro")).equals("N")){
							String strSQL =insertlog1;
							// The embedded INSERT uses DEFAULT for the id, so the local
							// logm_idlogm travels only as sincro_id.
							strSQL=strSQL+"("+"DEFAULT,"
									+logoff.getString(logoff.getColumnIndex("logm_idvend"))
									+",--/"
									+logoff.getString(logoff.getColumnIndex("logm_admin"))
									+"--/,--/"
									+logoff.getString(logoff.getColumnIndex("logm_accion"))
									+"--/,--/"
									+logoff.getString(logoff.getColumnIndex("logm_fecha"))
									+"--/,--/"
									+logoff.getString(logoff.getColumnIndex("logm_hora"))
									+"--/,--/"
									+texto(logoff.getString(logoff.getColumnIndex("logm_descri")))
									+"--/"
									+")"; 
							insertwslog=insertwslog+"(DEFAULT,"+logoff.getString(logoff.getColumnIndex("logm_idlogm"))+",'"+strSQL+"','N','L',"+parametros.getString("vend_idvend").toString()+",'I','','')"+","; 
							strSQL="";
							movbdlog=true;
							idlogtor=idlogtor+logoff.getString(logoff.getColumnIndex("logm_idlogm"))+",";
						}
		        	}while (logoff.moveToNext());
				}
				if(movbdlog){
					insertwslog=insertwslog.substring(0, insertwslog.length()-1);
					insertwslog="insert into sys_sincronizacion(sincro_idsincro,sincro_id,sincro_sql,sincro_proce,sincro_opcion,sincro_idvend,sincro_oper,sincro_lat,sincro_lon) values "+insertwslog;
				}else{
					insertwslog="";
					updatelog1="";
				}
				if (!idlogtor.equals("")){
					idlogtor=idlogtor.substring(0, idlogtor.length()-1);
					updatelog1=updatelog1+idlogtor+") and logm_idvend="+parametros.getString("vend_idvend").toString();
				}else{
					updatelog1="";
				}
				logoff.close();
			}else{
				updatelog1="";
				insertwslog="";
			}
			
			dbgestion.getData(db,"select * from gen_usuario where usua_idvend="+parametros.getString("vend_idvend").toString()).moveToFirst();	
			String url=conf.getUrl()+"/ws/wsPagoslogV4.php";
			try{
                if(checkNetworkStatus(this)){
					if (bloqueado.equals("S") || bloqueado.equals("A")){
						updatesincro="update gen_sincro set sincronizacion='I' where sincro_idvend="+parametros.getString("vend_idvend").toString();
					}else{	
						if (bloqueado.equals("N") || bloqueado.equals("I")){
							updatesincro="update gen_sincro set sincronizacion='A' where sincro_idvend="+parametros.getString("vend_idvend").toString();
						}	
					}
					dbgestion.insert(db,updatesincro);
					// Hidden while the request is pending. cierreFallido shows it again; the other
					// outcomes leave it hidden.
					swsincro.setVisibility(View.GONE);
					// Both listeners run on the main thread after Cierre has returned.
					StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>(){
						@Override
						public void onResponse(String response) {
							dlg.dismiss();
	 						Toast.makeText(ResumeActivityOff.this, "Iniciando Cierre", Toast.LENGTH_SHORT).show();
	 						try {
	 	 						// A body that is not JSON, or a status other than "200", restores
	 	 						// the starting state through cierreFallido.
	 	 						jsonObject = new JSONObject(response);
								String status="";
								try {
									status=jsonObject.getString("status");
									if (!status.equals("200")) {
										cierreFallido();
	 									return;
	 								}
	 							} catch (JSONException e1) {cierreFallido(); return;}	
	 						} catch (JSONException e1) {cierreFallido(); return;}
	 						// Registros holds the server result. Its first object's msj is split
	 						// on "&", and position 0 selects the outcome.
	 						try{array = new JSONArray(jsonObject.getString("Registros"));} catch (JSONException e1) {}
	 						JSONObject c = null;
	 						try{
	 							c = array.getJSONObject(0);
	 							respuesta= c.getString("msj").toString();
	 							detalle=c.getString("msj").toString().split("&");
	 							if (detalle[0].equals("0")){
	 								if (bloqueado.equals("S") || bloqueado.equals("A")){
										updatesincro="update gen_sincro set sincronizacion='S' where sincro_idvend="+parametros.getString("vend_idvend").toString();
									}else{	
										if (bloqueado.equals("N") || bloqueado.equals("I")){
											updatesincro="update gen_sincro set sincronizacion='N' where sincro_idvend="+parametros.getString("vend_idvend").toString();
										}	
									}
		 							dbgestion.insert(db,updatesincro);
		 							if(!updateclientes1.toString().equals("")){
		 								// A "1" result from an update is recorded in respf; the
		 								// close continues either way.
		 								if(dbgestion.insert(db,updateclientes1).equals("1")){
		 									respf="fallo";
		 								}
		 							}
		 							if(!updateventas1.toString().equals("")){
		 								if(dbgestion.insert(db,updateventas1).equals("1")){
		 									respf="fallo";
		 								}
		 							}
		 							if(!updatecuotas1.toString().equals("")){
		 								if(dbgestion.insert(db,updatecuotas1).equals("1")){
		 									respf="fallo";
		 								}
		 							}
		 							if(!updatecontabilidad1.toString().equals("")){
		 								if(dbgestion.insert(db,updatecontabilidad1).equals("1")){
		 									respf="fallo";
		 								}
		 							}
		 							if(!updatelog1.toString().equals("")){
		 								if(dbgestion.insert(db,updatelog1).equals("1")){
		 									respf="fallo";
		 								}
		 							}
		 							// These deletes run after the updates and clear this vendor's
		 							// rows from each listed table; gen_sincro is not among them.
		 							dbgestion.insert(db,"delete from gen_usuario where usua_idvend="+parametros.getString("vend_idvend").toString());
		 							dbgestion.insert(db,"delete from gen_cuotas where cuot_idvend="+parametros.getString("vend_idvend").toString());
		 							dbgestion.insert(db,"delete from gen_ventas where vent_idvend="+parametros.getString("vend_idvend").toString());
		 							dbgestion.insert(db,"delete from gen_clientes where clien_idvend="+parametros.getString("vend_idvend").toString());
		 							dbgestion.insert(db,"delete from gen_contabilidad where cont_idvend="+parametros.getString("vend_idvend").toString());
		 							dbgestion.insert(db,"delete from sys_gastos where gast_idvend="+parametros.getString("vend_idvend").toString());
		 							dbgestion.insert(db,"delete from sys_ingresos where ingr_idvend="+parametros.getString("vend_idvend").toString());
		 							dbgestion.insert(db,"delete from gen_saldos where sald_idvend="+parametros.getString("vend_idvend").toString());
		 							dbgestion.insert(db,"delete from gen_productos where prod_idvend="+parametros.getString("vend_idvend").toString());
		 							dbgestion.insert(db,"delete from sys_ws where ws_idvend="+parametros.getString("vend_idvend").toString());
		 							dbgestion.insert(db,"delete from sys_codigos where codi_idvend="+parametros.getString("vend_idvend").toString());
		 							dbgestion.insert(db,"delete from gen_consulta where vent_idvend="+parametros.getString("vend_idvend").toString());
									dbgestion.insert(db,"delete from sys_logmovil where logm_idvend="+parametros.getString("vend_idvend").toString());
		 							dbgestion.insert(db,"delete from sys_codigos where codi_idvend="+parametros.getString("vend_idvend").toString());
		 							dbgestion.insert(db,"delete from gen_documentos where docu_idvend="+parametros.getString("vend_idvend").toString());
		 							Button btcerrar = (Button) findViewById(R.id.btcerrar);
		 							Button btaplicar = (Button) findViewById(R.id.btaplica);
									btcerrar.setVisibility(View.GONE);
									btaplicar.setVisibility(View.GONE);
	 								Toast.makeText(context, "Cierre y Sincronización Completa", Toast.LENGTH_LONG).show();
									cerrado=true;
									// ValidaActivity receives the server msj as respuesta and
									// Resumen's respuestalocal, together with estado, sald_idsald
									// and the day's starting date and balance.
									Intent intent = new Intent(ResumeActivityOff.this, ValidaActivity.class);
	 								intent.putExtra("vendedor",vendedor);
	 								intent.putExtra("fechainicial",fechainicial);
	 								intent.putExtra("cajainicial",cajainicial);
	 								intent.putExtra("vend_idvend",parametros.getString("vend_idvend"));
	 								intent.putExtra("max", parametros.getString("max"));
	 								intent.putExtra("aplicar", parametros.getString("aplicar"));
	 								intent.putExtra("respuesta", respuesta);
	 								intent.putExtra("estado",estado);
	 								intent.putExtra("usua_info",usua_info);
	 								intent.putExtra("sald_idsald",sald_idsald);
	 								intent.putExtra("respuestalocal",respuestalocal);
	 								startActivity(intent);
	 								ResumeActivityOff.this.finish();
	 							}else{
	 							   // Code 1: both buttons stay hidden and only a toast is shown.
	 							   // gen_sincro keeps the temporary value, and local rows are
	 							   // kept.
	 							   if (detalle[0].equals("1")){
	 							    	Button btcerrar = (Button) findViewById(R.id.btcerrar);
	 								    Button btaplicar = (Button) findViewById(R.id.btaplica);
	 								    btcerrar.setVisibility(View.GONE);
	 								    btaplicar.setVisibility(View.GONE);
		 								
	 								    Toast.makeText(context, "Fallo la Sincronización.", Toast.LENGTH_LONG).show();
	 							    }else{
	 							    	// Code 2: opens ValidaActivity like code 0, but without
	 							    	// setting the final flag, marking rows or deleting local
	 							    	// data.
	 							    	if (detalle[0].equals("2")){
		 							    	Button btcerrar = (Button) findViewById(R.id.btcerrar);
		 								    Button btaplicar = (Button) findViewById(R.id.btaplica);
		 								    btcerrar.setVisibility(View.GONE);
		 								    btaplicar.setVisibility(View.GONE);
			 								Intent intent = new Intent(ResumeActivityOff.this, ValidaActivity.class);
			 								intent.putExtra("vend_idvend",parametros.getString("vend_idvend"));
			 								intent.putExtra("max", parametros.getString("max"));
			 								intent.putExtra("aplicar", parametros.getString("aplicar"));
			 								intent.putExtra("respuesta", respuesta);
			 								intent.putExtra("respuestalocal",respuestalocal);
			 								intent.putExtra("estado",estado);
			 								intent.putExtra("vendedor",vendedor);
			 								intent.putExtra("fechainicial",fechainicial);
			 								intent.putExtra("usua_info",usua_info);
			 								intent.putExtra("cajainicial",cajainicial);
			 								intent.putExtra("sald_idsald",sald_idsald);
			 								startActivity(intent);
			 								ResumeActivityOff.this.finish();			 									
		 								    Toast.makeText(context, "Sincronización Inconsistente.", Toast.LENGTH_LONG).show();
		 							    }else{
		 							    	// Codes 3 and 4 show their error dialogs; the close
		 							    	// button and the switch stay hidden.
		 							    	if (detalle[0].equals("3")){
		 							    		dlgsincrocerrado.show();
		 							    	}else{
		 							    		if (detalle[0].equals("4")){
		 							    			dlgimei.show();
			 							    	}
		 							    	}
		 							    }
	 							    }
	 							}	
	 						} catch (JSONException e) {
	 						}
							// Reached after any msj outcome, but not after the early returns
							// above, which go through cierreFallido.
							onConnectionFinished();
						}
					},new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// Transport or HTTP failure: the same restore as an unreadable
								// answer.
								dlg.dismiss();
								cierreFallido();
							}
					}){	protected Map<String,String> getParams(){
							Map<String,String> params = new HashMap<String, String>();
							params.put("idvend",idvend1);
							params.put("sqlclientes",insertwscl);
							params.put("sqlventas",insertwsvent);
							params.put("sqlcuotas",insertwscuot);
							params.put("sqlcont",insertwscont);
							params.put("sqllog",insertwslog);
							params.put("totalventasnuevas",totalventasnuevas);
							params.put("totalrecaudo",totalrecaudo);
							params.put("totalegresos",totalegresos);
							params.put("totalingresos",totalingresos);
							params.put("totalsaldo",totalsaldo);
							params.put("totalventas",totalventas);
							params.put("imei",imei);
							params.put("observaciones",observaciones);
							params.put("resultado",estado);
							params.put("opcion","C");
							params.put("fechalocal",fechalocal);
							return params;
						}
	                    @Override
	                    public Map<String, String> getHeaders() throws AuthFailureError {
	                        Map<String, String> params = new HashMap<String, String>();
	                        params.put("Content-Type", "application/x-www-form-urlencoded");
	                        return params;
	                    }
					};
		            Response.ErrorListener timeoutError = new Response.ErrorListener() {
		                @Override
		                public void onErrorResponse(VolleyError volleyError) {
		                    if ((volleyError.networkResponse == null) && (volleyError.getClass().equals(TimeoutError.class))) {
		                        System.out.println("Oops. Timeout error!");
		                    }
		                }
		            };
					// Not cached, so each close goes to the server.
					stringRequest.setShouldCache(false);
					addToQueue(stringRequest);	
 	 			}else{
 	 				image.setImageResource(R.drawable.offline);
 	 				tvadvertencia.setText("Sin Acceso a Internet");
 	 				advertencia.show();
 				}
 				sys_usuarios.close();
	 			}catch (Exception e) {
	 				// Any exception while building or queueing the request is only logged.
	 				Log.i("SQLite", "Nuevo registro error " + e.toString());
	 			}
		}else{
			// No connected network at all: nothing is built or sent.
			image.setImageResource(R.drawable.offline);
			tvadvertencia.setText("Sin Acceso a Internet");
			advertencia.show();
		}
	}
	
	/** A text value inside the SQL sent in sincro_sql, where --/ stands for a quote: its own quotes doubled the same way. */
	private static String texto(String valor) {
		return valor==null?null:valor.replace("'", "--/--/");
	}

	/**
	 * Tags the request with this activity and allows each attempt up to 1,200,000 ms, twenty
	 * minutes, with Volley's default retry count and backoff. A retry sends the same POST again.
	 * The progress indicator is switched on just before the request joins the queue.
	 */
	public void addToQueue(Request request) {
		if (request != null) {
			request.setTag(this);
			if (fRequestQueue == null)
				fRequestQueue = volley.getRequestQueue();
			request.setRetryPolicy(new DefaultRetryPolicy(1200000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));onPreStartConnection();
			fRequestQueue.add(request);
		}
	}
	
	/** The close got no answer to read: the sync flag goes back to what it was and the close can be tried again. */
	private void cierreFallido() {
		db.execSQL("update gen_sincro set sincronizacion=? where sincro_idvend=?", new Object[]{bloqueado, parametros.getString("vend_idvend")});
		swsincro.setVisibility(View.VISIBLE);
		findViewById(R.id.btcerrar).setVisibility(View.VISIBLE);
		image.setImageResource(R.drawable.offline);
		tvadvertencia.setText("Fallo la Sincronización");
		advertencia.show();
	}

	/**
	 * Toggles the window's indeterminate progress indicator; the close response listener calls
	 * onConnectionFinished once the answer has been handled.
	 */
	public void onPreStartConnection() {
		setProgressBarIndeterminateVisibility(true);
	}

	public void onConnectionFinished() {
		setProgressBarIndeterminateVisibility(false);
	}

	/**
	 * Hides the indicator and prints a fixed message.
	 */
	public void onConnectionFailed(String error) {
		setProgressBarIndeterminateVisibility(false);
		System.out.println("error ");
	}
	
	/**
	 * Inserts one cuota of the given value and type for a sale on the active saldo date and
	 * returns the database helper's result, "0" on success. It returns "1" without inserting when
	 * no active saldo row exists. A type N cuota also clears vent_show and, under policy A, may
	 * add a penalty to the sale.
	 */
	public  String Cuota(String idvent,Float valor,String tipo,String observ,String idvend){
		String guardarcontasql="1";
		final String sancioninicial = "0";
		// The next cuot_cons is the vendor's maximum plus one, but always above cuotcons; for
		// example, a maximum of 40 with cuotcons 55 gives 56.
		Cursor readidcuot=dbgestion.getData(db,"select case when  max(cuot_cons) is null then 0 else  max(cuot_cons) end as id from gen_cuotas where cuot_idvend="+parametros.getString("vend_idvend").toString());
		readidcuot.moveToFirst();
		long idcuot;
		idcuot=Integer.parseInt(readidcuot.getString(readidcuot.getColumnIndex("id")))+1;
		if (idcuot<=Integer.parseInt(cuotcons)){
			idcuot=Integer.parseInt(cuotcons)+1;
		}
		// The id is index's digits followed by idcuot's; for example, 1002 and 56 give 100256,
		// parsed as a long.
		tmpindex=index+""+idcuot;
		final long idcuotindex=Long.parseLong(tmpindex);
		final	Cursor sys_usuarios=dbgestion.getData(db,"select * from gen_saldos where sald_idvend="+parametros.getString("vend_idvend").toString()+" and sald_estado='A'");			     								
		if(sys_usuarios.moveToFirst()) {
			final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
			final Calendar c = Calendar.getInstance();
			final Date date=c.getTime();
			// The instalment number is the sale's highest cuot_numero plus one, or 1 for its first
			// cuota. Parsing it as a Float writes it as 3.0 in the SQL.
			final Cursor max=dbgestion.getData(db,"select case when  max(cuot_numero)+1 is null then 1 else  max(cuot_numero)+1 end as campo from gen_cuotas where cuot_idvent="+idvent+" and cuot_idvend="+parametros.getString("vend_idvend").toString());
			max.moveToFirst();
			// Values are positional and must follow gen_cuotas' column order. The date comes from
			// the active saldo row and the time from the device clock.
			final String guardarcuotassql = "insert into gen_cuotas VALUES("+
					idcuotindex+","+
					idvent+","+
					Float.parseFloat(max.getString(max.getColumnIndex("campo")))+","+ 
					valor+","+
					"'"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"',"+
					"'P'"+","+
					"'"+tipo+"'"+","+
					"'"+observ+"'"+","+
					"'"+dateFormat.format(date)+"'"+","+
					"'0.0'"+","+
					"'0.0'"+","+
					idvend+","+
					"'N'"+","+
					"'N'"+","+
					"'N'"+","+ 
					idcuot+
					");";
			guardarcontasql = dbgestion.insert(db,guardarcuotassql);
			// Only a successful type N insert hides the sale from the vent_show count and may
			// apply the penalty.
			if(guardarcontasql.equals("0") && tipo.equals("N")){
				dbgestion.insert(db,"update gen_ventas set vent_show="+0+" where vent_idvent="+idvent);
				Float sancion=Float.parseFloat(sancioninicial);
				if(vend_poli.equals("A")){
					Cursor gen_clientes=dbgestion.getData(db,"select * from gen_ventas where vent_idvent="+idvent+" and vent_modifi<>'E' and vent_idvend="+parametros.get("vend_idvend").toString());
					gen_clientes.moveToFirst(); 
					String tmpfechanop="";
					// The penalty window starts at the sale's last no-pay date, or at vend_fechap
					// when that is empty.
					if(gen_clientes.getString(gen_clientes.getColumnIndex("vent_fechanop")).equals("")){
						tmpfechanop=vend_fechap;
					}else{
						tmpfechanop=gen_clientes.getString(gen_clientes.getColumnIndex("vent_fechanop"));
					}
					// Counts the sale's type N cuotas dated after that start.
					final Cursor clientes=dbgestion.getData(db,"select  case when   count(*) is null then 0 else  count(*) end  as campo"
							+"  from gen_cuotas where cuot_idvent="+idvent+" and cuot_modifi='N' and cuot_idvend="+parametros.get("vend_idvend").toString()+" and cuot_fecha>'"+tmpfechanop+"' and cuot_tipo='N'");
					clientes.moveToFirst();
					// A penalty applies each time the count is a whole multiple of vend_nronop;
					// with 3, a count of 6 gives multiplo 2. A count of 0 also passes, with
					// multiplo 0, and adds nothing. vend_nronop 0 makes the modulo throw, which
					// Aplicar catches.
					Double multiplopoli=Math.floor(Double.parseDouble(clientes.getString(clientes.getColumnIndex("campo")))/Integer.parseInt(vend_nronop));
					if(Integer.parseInt(clientes.getString(clientes.getColumnIndex("campo")))%Integer.parseInt(vend_nronop)==0){
						Double cuotareal=0.00;
						// One instalment of the sale, computed as in Resumen.
						Float recalcularsancion=(Float.parseFloat(gen_clientes.getString(gen_clientes.getColumnIndex("vent_valor")))*(Float.parseFloat(gen_clientes.getString(gen_clientes.getColumnIndex("vent_inter")))/100)+Float.parseFloat(gen_clientes.getString(gen_clientes.getColumnIndex("vent_valor"))))/Float.parseFloat(gen_clientes.getString(gen_clientes.getColumnIndex("vent_numcu")));
						// Type C: vent_cuore rises by multiplo, and the penalty is one instalment
						// per multiple, for example 5.00 × 2 = 10. Type V: vent_cuore rises by
						// vend_valor divided by the instalment, and the penalty is vend_valor per
						// multiple, for example 10 / 5 = 2.0 and 10 × 2 = 20. Any other type
						// leaves the penalty 0 and cuotareal 0.0.
						if(vend_tipop.equals("C")){
							cuotareal= Double.parseDouble(gen_clientes.getString(gen_clientes.getColumnIndex("vent_cuore")))+multiplopoli;
							cuotareal=round(cuotareal,1);
							sancion=recalcularsancion*Float.parseFloat(""+multiplopoli);
						}else{
							if(vend_tipop.equals("V")){
								Double calculo=Double.parseDouble(vend_valor)/recalcularsancion;
								cuotareal= Double.parseDouble(gen_clientes.getString(gen_clientes.getColumnIndex("vent_cuore")))+calculo;
								cuotareal=round(cuotareal,1);
								sancion=Float.parseFloat(vend_valor)*Float.parseFloat(""+multiplopoli);
							}	
						}	
						// Adds the penalty to both vent_sancion and vent_saldo and marks the sale
						// modified and unsynced, so the next Cierre sends it as an UPDATE.
						final String guardarsql ="update gen_ventas set vent_fechaant='"+tmpfechanop+"',vent_fechanop='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"',vent_sancion=vent_sancion+"+sancion+",vent_saldo=vent_saldo+"+sancion+",vent_cuore="+cuotareal+",vent_estado='D',vent_modifi='S',vent_sincro='N' where vent_idvent="+idvent+" and vent_idvend="+parametros.get("vend_idvend").toString();
						guardarcontasql = dbgestion.insert(db,guardarsql);
						// If the sale update returns "1", the cuota just inserted is deleted, and
						// the delete's result becomes the return value.
						if (guardarcontasql.equals("1")){
							guardarcontasql = dbgestion.insert(db, "delete  from gen_cuotas where cuot_idcuot="+idcuotindex+" and cuot_idvend="+parametros.get("vend_idvend").toString());
						}
					}
					clientes.close();
				}
			}
			max.close();
		}		
		sys_usuarios.close();
		readidcuot.close();
		return guardarcontasql;
	}
	
	/**
	 * Records one zero-value cuota of type aplicarpagos for each sale due today that has no paid
	 * cuota today, and adds an audit log row for each one that succeeds. Runs on setAplica's
	 * background thread; respuestaaplicar starts at "0", and only failures change it.
	 */
	public void Aplicar(){
		respuestaaplicar="0";
		try{
			final	Cursor sys_usuarios=dbgestion.getData(db,"select * from gen_saldos where sald_idvend="+parametros.getString("vend_idvend").toString()+" and sald_estado='A'");
			sys_usuarios.moveToFirst();
			final DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Date startDate = null;
			try {
				startDate = df.parse(sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha")));
			} catch (ParseException e1) {}
			Calendar c = Calendar.getInstance();
	        c.setTime(startDate);
	        // Same weekday numbering as in Resumen, Monday 1 to Sunday 7.
	        int diaSemana = (c.get(Calendar.DAY_OF_WEEK)-1!=0)?c.get(Calendar.DAY_OF_WEEK)-1:7;
	        int diaMes = c.get(Calendar.DAY_OF_MONTH);			
			// Due-today rules as in Resumen, minus sales already paid today. The type S clause
			// here looks at type S cuotas dated before today, grouped by sale, instead of only
			// those on the last closed date.
			final	Cursor clientestodos=dbgestion.getData(db,"select * from gen_ventas where vent_idvend="+parametros.get("vend_idvend").toString()
				+"  and vent_estado='D' and vent_fechaf<='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"' "				
				+" and vent_tipo in ('C','P') and vent_idvent not in (select cuot_idvent from gen_cuotas where cuot_fecha='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"' and cuot_estado='P' and cuot_modifi='N' and cuot_idvend="+parametros.get("vend_idvend").toString()+") "				
				+" and vent_modifi<>'E' "
				+" and (vent_frecue='D' or (vent_frecue='S' and vent_dia1="+diaSemana+")" 
				+" or (vent_frecue='Q' and (vent_dia1="+diaMes+" or vent_dia2="+diaMes+"))"
				+" or (vent_frecue='M' and vent_dia1="+diaMes+") "
				+" or (vent_frecue<>'D' and vent_fechaf='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"' and vent_fecha='"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"') "
				+" or (vent_frecue<>'D' and vent_idvent in (select cuot_idvent  from gen_cuotas where cuot_modifi<>'S' and  cuot_idvend="+parametros.get("vend_idvend").toString()+" and cuot_fecha<'"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"' and cuot_tipo='S'  group by cuot_idvent having cuot_idcuot=max(cuot_idcuot) ))  )  ");
			 if(clientestodos.moveToFirst()) {			
				 do
				 {
					 String cuota=Cuota(clientestodos.getString(clientestodos.getColumnIndex("vent_idvent")),Float.parseFloat("0"),aplicarpagos,"Operacion Masiva",parametros.get("vend_idvend").toString());
					 // A failure is remembered and the loop goes on, so respuestaaplicar ends with
					 // the last failing result.
					 if (!cuota.equals("0")){
						 respuestaaplicar=cuota;
					 }else{
						 //----auditoria----------------------------------
						 final Cursor clientes=dbgestion.getData(db,"select * from gen_clientes where clien_idclien="+clientestodos.getString(clientestodos.getColumnIndex("vent_idclien"))+" and clien_idvend="+parametros.get("vend_idvend").toString());
						 clientes.moveToFirst();
						 // Audit text is built from the sale value and the client's name, document
						 // and id; a missing client row makes getString throw into the outer
						 // catch.
						 final String logm_admin="Insercion cuota masiva No Pago de venta "+" por valor $"+clientestodos.getString(clientestodos.getColumnIndex("vent_valor"))+" del cliente "+clientes.getString(clientes.getColumnIndex("clien_nombres"))+" "+clientes.getString(clientes.getColumnIndex("clien_apellidos"))+" con documento "+clientes.getString(clientes.getColumnIndex("clien_docume"))+" consecutivo "+clientes.getString(clientes.getColumnIndex("clien_idclien"));
						 SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); 
						 final String horau = dateFormat.format(Calendar.getInstance().getTime());
						 final Cursor readidlog=dbgestion.getData(db,"select case when  max(logm_idlogm) is null then 0 else  max(logm_idlogm) end as id from sys_logmovil ");
						 readidlog.moveToFirst();
						 // The log id is the table-wide maximum plus one, as in Cierre.
						 int tmpidlog=Integer.parseInt(readidlog.getString(readidlog.getColumnIndex("id")))+1;
						 final String guardarlog="insert into sys_logmovil VALUES("+
								 tmpidlog+","+	
								 parametros.get("vend_idvend").toString()+","+
								 "'Cuotas Masivo'"+","+
								 "'A'"+","+
								 "'"+sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"))+"',"+
								 "'"+horau+"',"+
								 "'"+logm_admin+"',"+
								 "'N');";
						 	dbgestion.insert(db,guardarlog);
						 	readidlog.close();
						 clientes.close();
					 }
				 }while(clientestodos.moveToNext());
			 }  
			 clientestodos.close();			
			 sys_usuarios.close();
		}catch (Exception e){
			// An exception stops the loop; cuotas already recorded stay in place, and the result
			// becomes "1".
			Log.i("SQLite","Nuevo registro error "+ e.toString());
			respuestaaplicar="1";
		}
	}
		    
	/**
	 * Returns true when no sale is still due today without a paid cuota dated today, and false as
	 * soon as the query finds one. It uses conf.getCodigo() as the vendor id. For the type S
	 * carry-over it uses the last closed saldo date, or the active date when there is none.
	 */
	public boolean existecobros(){
		boolean estado=true;
		final	Cursor sys_usuarios=dbgestion.getData(db,"select * from gen_saldos where sald_idvend="+conf.getCodigo()+" and sald_estado='A'");
		sys_usuarios.moveToFirst();
		final String fechaoperación=sys_usuarios.getString(sys_usuarios.getColumnIndex("sald_fecha"));		
		final Cursor fechalast=dbgestion.getData(db,"select sald_fecha from gen_saldos where sald_idvend="+conf.getCodigo()+" and sald_estado='C' order by sald_idsald desc limit 1");
		String sald_fecha="";
		if (fechalast.moveToFirst()){
			sald_fecha=fechalast.getString(fechalast.getColumnIndex("sald_fecha"));
		}else{
			sald_fecha=fechaoperación;
		}	
		fechalast.close();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date startDate = null;
		try {
			startDate = df.parse(fechaoperación);
		} catch (ParseException e1) {}
		Calendar c = Calendar.getInstance();
        c.setTime(startDate);
        final int diaSemana = (c.get(Calendar.DAY_OF_WEEK)-1!=0)?c.get(Calendar.DAY_OF_WEEK)-1:7;
        final int diaMes = c.get(Calendar.DAY_OF_MONTH);
        // Joins client and product rows, so a sale lacking either does not count as pending. limit
        // 1 is enough because only existence matters.
        final String Clientes="select vent_idvent,clien_idclien,clien_nombres,clien_apellidos,clien_nombres||' '||clien_apellidos as cliente,clien_docume,vent_valor,vent_saldo,vent_cuore," 
        		+ " prod_nombre,vent_numcu,vent_inter,clien_movil,clien_direc,vent_fecha,vent_codcolor," 
				+" vent_estado,vent_frecue,vent_orden,vent_dia1,vent_dia2,vent_fechaf,vent_sancion,vent_show,"
				+" clien_telefo,clien_fecha,clien_hora,clien_observ,clien_valor,clien_lat,clien_lon,clien_cnombres,clien_cmovil,clien_cdirec"
				+" from gen_clientes,gen_ventas,gen_productos "
				+" where clien_idclien=vent_idclien and vent_idprod=prod_idprod and prod_idvend="+conf.getCodigo()+" and vent_idvend="+conf.getCodigo()+" "
				+" and vent_estado='D' and vent_fechaf<='"+fechaoperación+"' "
				+" and vent_tipo in ('C','P') and vent_idvent not in (select cuot_idvent from gen_cuotas where cuot_fecha='"+fechaoperación+"' and cuot_estado='P' and cuot_modifi='N' and cuot_idvend="+conf.getCodigo()+")"				
				+" and vent_modifi<>'E' "
				+" and (vent_frecue='D' or (vent_frecue='S' and vent_dia1="+diaSemana+")" 
				+" or (vent_frecue='Q' and (vent_dia1="+diaMes+" or vent_dia2="+diaMes+"))"
				+" or (vent_frecue='M' and vent_dia1="+diaMes+") "
				+" or (vent_frecue<>'D' and vent_fechaf='"+fechaoperación+"' and vent_fecha='"+fechaoperación+"') "
				+" or (vent_frecue<>'D' and vent_idvent in (select cuot_idvent  from gen_cuotas where cuot_modifi<>'S' and  cuot_idvend="+conf.getCodigo()+" and cuot_fecha='"+sald_fecha+"' and cuot_tipo='S'  ))  )"
				+" order by vent_orden,clien_nombres,clien_apellidos limit 1  offset 0";
		try {
			final Cursor clientestodos=dbgestion.getData(db,Clientes);			
			if(clientestodos.moveToFirst()){
				estado=false;
			}
			clientestodos.close();
		}catch (Exception e){
			// A query failure is logged and leaves the result true.
			Log.i("SQLite","Nuevo registro error 1 "+ e.toString());
		}	
		sys_usuarios.close();
		return estado;
	}
	
	/**
	 * Click handler from the layout. Before a successful close it returns to HomeActivityOff with
	 * the session extras; after one, it goes to MainActivity with accesscierre.
	 */
	public void salir(View v) {			
		Intent intent;
		if (!cerrado){
			intent = new Intent(this,HomeActivityOff.class);
			intent.putExtra("mensaje", "access");
			intent.putExtra("max", max);
			intent.putExtra("aplicar", aplicar);
			intent.putExtra("timer","");
			intent.putExtra("msjadmin","");
			intent.putExtra("vrf", "0");	
		}else{
			intent = new Intent(this,MainActivity.class);
			intent.putExtra("mensaje","accesscierre");
		}			
		startActivity(intent);
		overridePendingTransition(R.layout.fade_in,R.layout.fade_out);
		ResumeActivityOff.this.finish();				
	}
	
	/**
	 * Returns to MainActivity with accesscierre and finishes this screen.
	 */
	public void login() {
		Intent intent = new Intent(this,MainActivity.class);
		intent.putExtra("mensaje","accesscierre");
		startActivity(intent);
		ResumeActivityOff.this.finish();
	}
		
	/**
	 * Reachability check used by the close dialog. It is true only when the ping URL's body, read
	 * as one line-joined string, equals "10"; any error or other body gives false.
	 */
	public class Online extends AsyncTask<Void, Void, Boolean> {
	    private Activity context;
	    Online(Activity context)
	      {
	        this.context = context;
	      }
	    @Override
   	    protected void onPreExecute() {
	      super.onPreExecute();
	    }
	    @Override
	    protected Boolean doInBackground(Void... params) {
	    	boolean result = true;
	        try {
		    	String onLine = getContents(conf.getPing());
	            if (onLine.equals("10")) {
	                result = true;
	            } else {
	            	result = false;
	            }
	        } catch (Exception e) {
 	        	Log.d("", "Error: could not connect to host ");
	            result = false;
	        }
	        return result;
	    }
	    @Override
	    public void onPostExecute(Boolean finalResult) {
	      super.onPostExecute(finalResult);
	    }
  }
  
  /**
   * True when at least one network reports CONNECTED. That does not show the server can be
   * reached, which Online checks.
   */
  public boolean checkNetworkStatus(Context ctx){ 
     boolean result=false; 
     final ConnectivityManager conMan = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE); 
        final NetworkInfo[] networks = conMan.getAllNetworkInfo();
        for (int i = 0; i < networks.length; i++) {
        	if (networks[i].getState() == NetworkInfo.State.CONNECTED) {   
        		result=true;
        	}
        }
        return result;
  }
  
  /**
   * Returns the body of a GET on url, or an empty string when the URL is malformed or the
   * connection fails.
   */
  public static String getContents(String url) {
		String string = "";
		try {
			URL urlx = new URL(url);
			InputStream stream = urlx.openConnection().getInputStream();
			string = convertStreamToString(stream);
		} catch (MalformedURLException e) {
			System.out.println("MALFORMED URL EXCEPTION");
		} catch (IOException e) {
			System.out.println("MALFORMED URL EXCEPTION");
		}
		return string;
	}
	/**
	 * Reads UTF-8 lines and joins them without line breaks, so "10" followed by a newline becomes
	 * "10"; the stream is closed in every case.
	 */
	private static String convertStreamToString(InputStream is)
			throws UnsupportedEncodingException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is,
				"UTF-8"));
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
	 * Loads the SQLCipher native libraries, which must happen before opening, then opens or
	 * creates smartpay.db in the app's database folder with the given password. Returns null if
	 * opening fails, in which case the first query fails.
	 */
	public SQLiteDatabase InitializeSQLCipher(String password) {
		SQLiteDatabase database = null;
		try {
			SQLiteDatabase.loadLibs(this);
			File databaseFile = getDatabasePath("smartpay.db");
			database = SQLiteDatabase.openOrCreateDatabase(databaseFile,password,null); 
		} catch (SQLiteException exception) {
			Log.i("", "Error msj!" + exception.getCause());
		}
		return database;
	}
	
	
}
