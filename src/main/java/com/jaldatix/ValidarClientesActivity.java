/*
 * Searches a vendor's client sale records across the SOAP services configured in a local SQLCipher
 * database, and shows the merged results in a table that is drawn in pages. A search click checks
 * the four search fields, and Consultar pings the server before reading the first sys_ws row for
 * this vendor and company. Each Pagosws task runs Pagos off the UI thread, and Pagos appends the
 * matches to clientesMapArray. The task's onPostExecute then loads the next sys_ws row through the
 * page offset until none remain, and then calls crearTabla, which draws 40 rows at a time;
 * scrolling to the bottom draws more. Tapping a row or its Verificar cell saves the list to
 * gen_consulta before opening another screen, and onCreate restores it when the extras carry
 * msjadmin "C". The fields URL, idws and ws_* hold the current service's values and are shared
 * between the UI thread and the background task.
 */
package com.jaldatix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ValidarClientesActivity extends AppCompatActivity {

	/**
	 * The toast pieces come from an inflated custom layout in onCreate; every message sets image
	 * and tvadvertencia before calling advertencia.show().
	 */
	private TextView tvadvertencia;
	private Toast advertencia;
	private ImageView image;
	private EditText nombres;
	private EditText apellidos;
	private EditText documento;
	private EditText movil;
	private ScrollView scroll;
	private TableLayout table;
	private Button btbuscarpago;
	/**
	 * While true, reaching the bottom of the scroll view draws the next page. It is cleared before
	 * each draw so repeated scroll events do not draw the same page twice.
	 */
	protected boolean loading = true;
	protected boolean showmensaje = true;
	/**
	 * Set by crearTabla when it stops at 40 rows and more entries remain undrawn.
	 */
	protected boolean paginar = false;
	/**
	 * Set true only when a search starts a service call. Row taps save the list to gen_consulta
	 * only then, so a list restored from gen_consulta is not written again.
	 */
	protected boolean guardar = false;
	/**
	 * Count of data rows now in the table. Rows go in at index y+1 because the header row sits at
	 * index 0.
	 */
	private int y=0;
	/**
	 * Offset into the sys_ws query. Each completed Pagosws raises it by one to reach the next
	 * configured service.
	 */
	private Integer page=0;
	private String usua_nombre;
	private SQLiteDatabase db;
	Cursor empresa = null;
	Cursor datos=null;
	private String idempr;
	/**
	 * URL, idws and the ws_* fields below hold the connection values of the sys_ws row being
	 * queried. They are overwritten before each Pagosws starts and read by Pagos on the background
	 * thread.
	 */
	private String URL="";
	private String idws;
	private Dbgestion dbgestion;
	private ProgressDialog dlg;
	private NumberFormat currencyFormatter;
	/**
	 * Search results, one map per sale with string values keyed by column name. The view ids of
	 * rows and Verificar cells are indexes into this list.
	 */
	private ArrayList<HashMap<String, String>> clientesMapArray = new ArrayList<HashMap<String, String>>();
	private Bundle parametros;
	private Configuracion conf;
	private String ws_idvend;
	private String ws_clave;
	private String ws_sql;
	private String ws_vend;
	private String ws_idvendd;
	private String max;
	/**
	 * Index of the first entry in clientesMapArray that crearTabla has not drawn yet.
	 */
	private Integer pagina;
	private View mProgressBar;
	private String aplicar;

    /**
     * Shows an alert when all four fields are blank. Otherwise, each non-blank field is checked in
     * the order nombres, movil, apellidos, documento, and only the first one that is too short is
     * reported. Blankness uses the trimmed text but length uses the raw text, so a name entered as
     * two spaces plus "a" has length 3 and passes.
     */
    View.OnClickListener btbuscarpagoclick=new View.OnClickListener() {
		public void onClick(View v) {
			if(nombres.getText().toString().trim().equalsIgnoreCase("") && movil.getText().toString().trim().equalsIgnoreCase("") && apellidos.getText().toString().trim().equalsIgnoreCase("") && documento.getText().toString().trim().equalsIgnoreCase(""))
			{
				image.setImageResource(R.drawable.alert);
				tvadvertencia.setText("Ingrese al Menos un Patron de Busqueda!!!");
				advertencia.show();
			}
			else if (nombres.getText().toString().trim().equalsIgnoreCase("")==false && nombres.getText().toString().length()<3){
				image.setImageResource(R.drawable.alert);
				tvadvertencia.setText("Nombre demasiado Corto!!!");
				advertencia.show();
			}
			else if (movil.getText().toString().trim().equalsIgnoreCase("")==false && movil.getText().toString().length()<6){
				image.setImageResource(R.drawable.alert);
				tvadvertencia.setText("Movil demasiado Corto!!!");
				advertencia.show();
			}
			else if (apellidos.getText().toString().trim().equalsIgnoreCase("")==false && apellidos.getText().toString().length()<3){
				image.setImageResource(R.drawable.alert);
				tvadvertencia.setText("Apellidos demasiado Corto!!!");
				advertencia.show();
			}
			else if (documento.getText().toString().trim().equalsIgnoreCase("")==false && documento.getText().toString().length()<5){
				image.setImageResource(R.drawable.alert);
				tvadvertencia.setText("Documento demasiado Corto!!!");
				advertencia.show();
			}
			else{
				Consultar();
			}
		}
	};
	/**
	 * The row id equals the list index set in crearTabla, so get(id) returns that row's sale. The
	 * intent carries the sale and service values, the current search text and the incoming max and
	 * aplicar extras. It fails if the incoming extras lack max or aplicar.
	 */
	View.OnClickListener eventofila = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			Intent initent = new Intent(ValidarClientesActivity.this,PagosActivity.class);
			initent.putExtra("cliente", clientesMapArray.get(id).get("cliente").toString());
			initent.putExtra("clien_idclien", clientesMapArray.get(id).get("clien_idclien").toString());
			initent.putExtra("vent_idvent", clientesMapArray.get(id).get("vent_idvent").toString());
			initent.putExtra("vent_idempr", clientesMapArray.get(id).get("vent_idempr").toString());
			initent.putExtra("vent_idvend", clientesMapArray.get(id).get("vent_idvend").toString());
			initent.putExtra("max", parametros.get("max").toString());
			initent.putExtra("aplicar", parametros.get("aplicar").toString());
			initent.putExtra("url", clientesMapArray.get(id).get("url").toString());
			initent.putExtra("ws_idvend", clientesMapArray.get(id).get("ws_idvend").toString());
			initent.putExtra("ws_idvendd", clientesMapArray.get(id).get("ws_idvendd").toString());
			initent.putExtra("ws_clave", clientesMapArray.get(id).get("ws_clave").toString());
			initent.putExtra("ws_sql", clientesMapArray.get(id).get("ws_sql").toString());
			initent.putExtra("ws_vend", clientesMapArray.get(id).get("ws_vend").toString());
			initent.putExtra("nombres", nombres.getText().toString());
			initent.putExtra("apellidos", apellidos.getText().toString());
			initent.putExtra("documento", documento.getText().toString());
			initent.putExtra("movil", movil.getText().toString());
			initent.putExtra("vendedor", usua_nombre);
			// Saves the list before leaving. finish() ends this screen, so the list is only
			// reachable again through gen_consulta and the msjadmin "C" path in onCreate.
			if(guardar==true){
				guardarEstado();
			}
			startActivity(initent);
			overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
			finish();
		}
	};
	/**
	 * Handles the Verificar cell, whose id is also the list index. It passes fewer values than a
	 * row tap, with no vent_idvent, vent_idvend or vendedor. Any exception is printed and the user
	 * stays on this screen.
	 */
	View.OnClickListener showNotificaciones = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				int id = v.getId();
				Intent initent = new Intent(ValidarClientesActivity.this,NotificacionesActivity.class);
				initent.putExtra("cliente", clientesMapArray.get(id).get("cliente").toString());
				initent.putExtra("clien_idclien", clientesMapArray.get(id).get("clien_idclien").toString());
				initent.putExtra("vent_idempr", clientesMapArray.get(id).get("vent_idempr").toString());
				initent.putExtra("max", parametros.get("max").toString());
				initent.putExtra("aplicar", parametros.get("aplicar").toString());
				initent.putExtra("url", clientesMapArray.get(id).get("url").toString());
				initent.putExtra("ws_idvend", clientesMapArray.get(id).get("ws_idvend").toString());
				initent.putExtra("ws_clave", clientesMapArray.get(id).get("ws_clave").toString());
				initent.putExtra("ws_sql", clientesMapArray.get(id).get("ws_sql").toString());
				initent.putExtra("ws_vend", clientesMapArray.get(id).get("ws_vend").toString());
				initent.putExtra("ws_idvendd", clientesMapArray.get(id).get("ws_idvendd").toString());
				initent.putExtra("nombres", nombres.getText().toString());
				initent.putExtra("apellidos", apellidos.getText().toString());
				initent.putExtra("documento", documento.getText().toString());
				initent.putExtra("movil", movil.getText().toString());
				if(guardar==true){
					guardarEstado();
				}
				startActivity(initent);
				overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
				finish();
			}catch(Exception ex){
				System.out.println("error"+ex.toString());
			}
		}
	};
	 /**
	  * Order matters here. The database must be open before any getData call, the header must be
	  * in place before data rows, and the incoming extras must contain max, aplicar and msjadmin,
	  * or the toString calls on the missing values throw NullPointerException.
	  */
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 conf=new Configuracion(this);
		 dbgestion = new Dbgestion();
		 // Opens the encrypted local database that holds gen_usuario, sys_ws and gen_consulta.
		 db = InitializeSQLCipher("<db-password>");
		 // Formats vent_valor and vent_saldo for display, for example 1234.5 becomes $1,234.50.
		 currencyFormatter = NumberFormat.getCurrencyInstance(new Locale("en", "US"));
		 pagina=0;
		setContentView(R.layout.activity_validarclientes);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setIcon(R.mipmap.barra);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c0c0c0")));
		actionBar.setSubtitle(Html.fromHtml("<font color='#250054'>Validar Clientes</font>"));
		actionBar.setTitle(" ::"+conf.getServer()+":.");
 	    mProgressBar = findViewById(R.id.progress_datos);
		// Only the image and text inside this inflated layout change later. The toast reuses the
		// same view for every message.
		View layoutt = LayoutInflater.from(this).inflate(R.layout.toast_layout, null);
		View viewt = layoutt.findViewById(R.id.toast_layout_root);
		image = (ImageView) layoutt.findViewById(R.id.image);
		tvadvertencia = (TextView) layoutt.findViewById(R.id.text);
		advertencia = new Toast(this);
		advertencia.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		advertencia.setGravity(Gravity.CENTER, 0, 0);
		advertencia.setDuration(Toast.LENGTH_LONG);
		advertencia.setView(viewt);
		nombres=(EditText) this.findViewById(R.id.nombres);
		apellidos=(EditText) this.findViewById(R.id.apellidos);
		movil=(EditText) this.findViewById(R.id.movil);
		documento=(EditText) this.findViewById(R.id.documento);
 		scroll=(ScrollView)this.findViewById(R.id.scrolltabla);
		table=(TableLayout)this.findViewById(R.id.tabla_cuerpo);
	    // Puts the column titles at index 0. The data rows added by crearTabla follow it.
	    crearTablacabecera();
		btbuscarpago=(Button) this.findViewById(R.id.btbuscart);
		btbuscarpago.setOnClickListener(btbuscarpagoclick);
		parametros=  getIntent().getExtras();
		max=parametros.getString ("max").toString();
		aplicar=parametros.getString ("aplicar").toString();
		ExampleScrollView	scrollpagination = (ExampleScrollView) findViewById(R.id.scrolltabla);
		// t is the current vertical scroll offset. The bottom is reached when the offset plus the
		// visible height covers the table, for example t 1200 plus height 800 against a table of
		// 2000 triggers a draw. Because loading is cleared first, the next page is drawn only once
		// per arrival at the bottom.
		scrollpagination.setOnScrollViewListener(new OnScrollViewListener() {
			@Override
			public void onScrollChanged(ExampleScrollView v, int l, int t,
										int oldl, int oldt) {
				// Al llegar al final de la tabla se dibujan las siguientes filas ya consultadas;
				// crearTabla dejo pagina en la primera fila sin dibujar
				if(t + scroll.getHeight() >= table.getHeight()&& loading==true)
				{
					loading=false;
					showmensaje=false;
					mProgressBar.setVisibility(View.VISIBLE);
					crearTabla();
				}
			}
		});
		// Reads the company id and display name of the logged-in vendor. idempr then limits the
		// sys_ws queries to that company.
		empresa=dbgestion.getData(db, "select * from gen_usuario where usua_idvend=" + conf.getCodigo());
		empresa.moveToFirst();
		idempr=empresa.getString(empresa.getColumnIndex("usua_idempr"));
		usua_nombre=empresa.getString(empresa.getColumnIndex("usua_nombre"));
		empresa.close();
		// This branch reloads the list saved in gen_consulta and refills the search fields from
		// the extras. Because guardar stays false, a later tap does not save the list again.
		if(parametros.getString ("msjadmin").toString().equals("C")){
			guardar=false;
			restaurarEstado();
			page=0;
			table.removeAllViewsInLayout();
			crearTablacabecera();
			pagina=0;
			loading=false;
			showmensaje=true;
			y=0;
			nombres.setText(parametros.getString ("nombres").toString());
			apellidos.setText(parametros.getString ("apellidos").toString());
			documento.setText(parametros.getString ("documento").toString());
			movil.setText(parametros.getString ("movil").toString());
			// The restored table is drawn only when the first saved entry has a non-empty
			// vent_idvent.
			if(!clientesMapArray.isEmpty() && !clientesMapArray.get(0).get("vent_idvent").toString().equals("")){
				crearTabla();
			}
		}
	}
	/**
	 * Runs on the UI thread and waits up to 4 seconds for the Online ping. A timeout or any
	 * exception leaves resultado false, and the "no internet" message is shown.
	 */
	public void Consultar(){
		if (checkNetworkStatus(ValidarClientesActivity.this) == true) {
				boolean resultado = false;
				try {
					resultado = new Online(ValidarClientesActivity.this).execute().get(4, TimeUnit.SECONDS);
				} catch(Exception ex){
					System.out.println("error"+ex.toString());
				}
				if(resultado == true){
					// Hides the search button while the service chain runs. It becomes visible
					// again when the chain ends or when a search cannot go ahead.
					btbuscarpago.setVisibility(View.GONE);
					// Resets the paging state, the result list and the table so that results from
					// an earlier search are not mixed in.
					page=0;
					clientesMapArray.clear();
					table.removeAllViewsInLayout();
					crearTablacabecera();
					pagina=0;
					loading=false;
					showmensaje=true;
					y=0;
					try {
						// LIMIT 1 OFFSET page with page 0 returns at most the first configured
						// service, so the do-while runs once. Pagosws.onPostExecute fetches each
						// later service one at a time, so the calls run one after another.
						datos=dbgestion.getData(db, "select * from sys_ws where ws_idvend=" + conf.getCodigo()+" and ws_idempr="+idempr+" LIMIT 1 OFFSET "+page);
						if(datos.moveToFirst()){
							// This dialog is dismissed when the chain ends in onPostExecute, or in
							// the offline branch below.
							dlg = ProgressDialog.show(this, "", "Consultando Datos....");
							do{
								URL=datos.getString(datos.getColumnIndex("ws_url"));
								idws=datos.getString(datos.getColumnIndex("ws_idws"));
								ws_idvend=datos.getString(datos.getColumnIndex("ws_idvendedor"));
								ws_idvendd=datos.getString(datos.getColumnIndex("ws_idvendd"));
								ws_clave=datos.getString(datos.getColumnIndex("ws_clave"));
								ws_sql=datos.getString(datos.getColumnIndex("ws_sql"));
								ws_vend=datos.getString(datos.getColumnIndex("ws_vend"));
								if (checkNetworkStatus(ValidarClientesActivity.this) == true) {
									guardar=true;
									new Pagosws(ValidarClientesActivity.this).execute();
								}else{
									image.setImageResource(R.drawable.offline);
									tvadvertencia.setText("Sin Acceso a Internet");
									advertencia.show();
									btbuscarpago.setVisibility(View.VISIBLE);
									dlg.dismiss();
								}
							}while(datos.moveToNext());
						}else{
							image.setImageResource(R.drawable.offline);
							tvadvertencia.setText("Sin permiso de Consulta!!");
							advertencia.show();
							btbuscarpago.setVisibility(View.VISIBLE);
						}
					datos.close();
					} catch (Exception se) {
						Log.i("SQLite", "Nuevo registro error " + se.toString());
					}
				} else{
					image.setImageResource(R.drawable.offline);
					tvadvertencia.setText("Sin Acceso a Internet");
					advertencia.show();
				}
		} else {
			image.setImageResource(R.drawable.offline);
			tvadvertencia.setText("Sin Acceso a Internet");
			advertencia.show();
		}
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
			// Item id 1 is the "Resumen" entry added in CrearMenu. It returns to HomeActivityOff
			// with fixed extras plus the max and aplicar values received at start.
			if (item.getItemId() == 1) {
				Intent intent = new Intent(ValidarClientesActivity.this, HomeActivityOff.class);
				intent.putExtra("mensaje", "access");
				intent.putExtra("max",max);
				intent.putExtra("aplicar",aplicar);
				intent.putExtra("timer","");
				intent.putExtra("msjadmin","");
				intent.putExtra("vrf","0");
				startActivity(intent);
				overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
				finish();
			}
			return super.onOptionsItemSelected(item);
	}
	/**
	 * Adds the single "Resumen" item, shown in the action bar whenever space allows.
	 */
	private void CrearMenu(Menu menu) {
		 MenuItem mnu1 = menu.add(0, 1, 1, "Resumen");
		 mnu1.setIcon(R.drawable.regresar);
		 mnu1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}
	/**
	 * Calls one service per task. doInBackground ignores its arguments and returns null.
	 * onPostExecute runs on the UI thread after each call and starts the next one, so two
	 * configured services give page 0 from Consultar, then page 1 here for a second task, then
	 * page 2, which finds no row, so the table is drawn.
	 */
	private class Pagosws extends AsyncTask<String, Void, Object> {
		private Activity context;
		Pagosws(Activity context) {
		    this.context = context;
		}
		protected String doInBackground(String... args) {
			if (checkNetworkStatus(context) == true) {
				Pagos();
			}else{
				// A background thread must post its view changes to the UI thread.
				runOnUiThread(() -> {
					image.setImageResource(R.drawable.offline);
					tvadvertencia.setText("Sin Acceso a Internet");
					advertencia.show();
				});
			}
			return null;
		}
		protected void onPostExecute(Object resul) {
				// Consulta el siguiente servicio configurado; al no haber mas se arma la tabla
				page++;
				// Uses the same vendor and company filter as Consultar, at the next offset.
				datos=dbgestion.getData(db, "select * from sys_ws where ws_idvend=" + conf.getCodigo()+" and ws_idempr="+idempr+" LIMIT 1 OFFSET "+String.valueOf(page));
					if(datos.moveToFirst()){
					do{
						URL=datos.getString(datos.getColumnIndex("ws_url"));
						idws=datos.getString(datos.getColumnIndex("ws_idws"));
						ws_idvend=datos.getString(datos.getColumnIndex("ws_idvendedor"));
						ws_idvendd=datos.getString(datos.getColumnIndex("ws_idvendd"));
						ws_clave=datos.getString(datos.getColumnIndex("ws_clave"));
						ws_sql=datos.getString(datos.getColumnIndex("ws_sql"));
						ws_vend=datos.getString(datos.getColumnIndex("ws_vend"));
						new Pagosws(ValidarClientesActivity.this).execute();
					}while(datos.moveToNext());
				}else{
					btbuscarpago.setVisibility(View.VISIBLE);
					if(dlg!=null){
						dlg.dismiss();
					}
					// pagina is 0 after Consultar, so this draws the first 40 results merged from
					// all services.
					crearTabla();
				}
				datos.close();
			super.onPostExecute(resul);
		}
	}

	/**
	 * Runs on the background thread. It sends a SOAP 1.1 getPagos request in the urn:Pagos
	 * namespace with the current service's values. idvend joins ws_idvendd and ws_clave with a
	 * dash, for example "12" and "ab" give "12-ab", and sqlpermisos is ws_sql plus a space plus
	 * ws_vend.
	 */
	public void Pagos() {
		if (checkNetworkStatus(ValidarClientesActivity.this) == true) {
			try {
				String SOAP_ACTION = "urn:Pagos#getPagos";
				SoapObject request = new SoapObject("urn:Pagos", "getPagos");
				request.addProperty("idvend", ws_idvendd+"-"+ws_clave);
				request.addProperty("idws", idws);
				request.addProperty("sqlpermisos", ws_sql+" "+ws_vend);
				request.addProperty("movil", movil.getText().toString());
				request.addProperty("documento", documento.getText().toString());
				request.addProperty("nombres", nombres.getText().toString());
				request.addProperty("apellidos", apellidos.getText().toString());
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.setOutputSoapObject(request);
				// The transport timeout is 1,200,000 ms, which is 20 minutes.
				HttpTransportSE httpTransport = new HttpTransportSE(URL, 1200000);
				httpTransport.debug = true;
				httpTransport.call(SOAP_ACTION, envelope);
				// The cast expects a Vector of SoapObject. Any other response type throws
				// ClassCastException, which is caught below, so nothing is added for that service.
				Vector<SoapObject> result = (Vector<SoapObject>) envelope.getResponse();
					for(SoapObject valores:result){
						HashMap<String, String> map = new HashMap<String, String>();
						// Each result carries the connection values of the service it came from,
						// so a row tap can pass them on after later services have overwritten the
						// fields.
						map.put("url", URL);
						map.put("ws_idvend", ws_idvend);
						map.put("ws_idvendd", ws_idvendd);
						map.put("ws_clave", ws_clave);
						map.put("ws_sql", ws_sql);
						map.put("ws_vend", ws_vend);
						map.put("clien_docume", valores.getProperty("clien_docume").toString() );
						map.put("cliente", valores.getProperty("cliente").toString() );
						map.put("vent_idvent", valores.getProperty("vent_idvent").toString() );
						map.put("vent_idvend", valores.getProperty("vent_idvend").toString() );
						map.put("clien_idclien", valores.getProperty("clien_idclien").toString() );
						map.put("vent_idempr", valores.getProperty("vent_idempr").toString() );
						map.put("vent_valor", valores.getProperty("vent_valor").toString() );
						map.put("vent_saldo", valores.getProperty("vent_saldo").toString() );
						map.put("vent_cuore", valores.getProperty("vent_cuore").toString() );
						map.put("vent_numcu", valores.getProperty("vent_numcu").toString() );
						map.put("clien_movil", valores.getProperty("clien_movil").toString() );
						map.put("clien_direc", valores.getProperty("clien_direc").toString() );
						map.put("vent_fecha", valores.getProperty("vent_fecha").toString() );
						map.put("vent_estado", valores.getProperty("vent_estado").toString() );
						map.put("ruta", valores.getProperty("ruta").toString() );
						map.put("empr_razon", valores.getProperty("empr_razon").toString() );
						map.put("alerta", valores.getProperty("alerta").toString() );
						// Entries with an empty clien_idclien are dropped. A missing property
						// throws, which keeps the entries added so far and skips the rest.
						if(!valores.getProperty("clien_idclien").toString().equals("")){
							clientesMapArray.add(map);
						}
				}
		} catch(SocketException se) {
			se.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
	} else{
			runOnUiThread(() -> {
				image.setImageResource(R.drawable.offline);
				tvadvertencia.setText("Sin Acceso a Internet");
				advertencia.show();
			});
		}
	}
	/**
	 * Returns true if any network the ConnectivityManager reports is in the CONNECTED state. It
	 * returns false when none are, or when the array is empty.
	 */
	public boolean checkNetworkStatus(Context ctx){
       	boolean statusNetwork = false;
       	ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(ValidarClientesActivity.CONNECTIVITY_SERVICE);
       	NetworkInfo infos[] = cm.getAllNetworkInfo();
       	for (int i=0; i<infos.length; i++){
       		if(infos[i].getState() == NetworkInfo.State.CONNECTED){
       			statusNetwork = true;
       		}
       	}
       	return statusNetwork;
	}
	/**
	 * Reads the whole response body at address. A malformed URL or an I/O failure prints a message
	 * and returns "", which Online treats as offline.
	 */
	public static String getContents(String address) {
		try {
			return convertStreamToString(new URL(address).openConnection().getInputStream());
		} catch (MalformedURLException e) {
			System.out.println("MALFORMED URL EXCEPTION");
		} catch (IOException e) {
			System.out.println("MALFORMED URL EXCEPTION");
		}
		return "";
	}
	/**
	 * Pings the server from conf.getPing(). Consultar and crearTabla call it with get(4, SECONDS),
	 * which blocks the caller until it finishes or times out.
	 */
	public class Online extends AsyncTask<Void, Void, Boolean> {
		private Activity context;
		Online(Activity context) {
			this.context = context;
		}
		protected void onPreExecute() {
			super.onPreExecute();
		}
		protected Boolean doInBackground(Void... arg0) {
			Boolean result = false;
			try {
				// The body counts as online only when its text, with line breaks removed, is
				// exactly "10". A reply of "10" followed by a newline passes.
				String info = ValidarClientesActivity.getContents(conf.getPing());
				if(info.equals("10"))
					return true;
			} catch ( Exception ex) {
				Log.d("", "Error: could not connect to host ");
			}
			return result;
		}
		public void onPostExecute(Boolean resul) {
			super.onPostExecute(resul);
		}
	}
	/**
	 * Decodes the stream as UTF-8 and joins the lines without separators. If a read fails, it
	 * returns the text read up to that point, and the stream is closed in either case.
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
	 * Doubles each single quote so the value can sit inside a quoted SQL literal, for example
	 * O'Neil becomes O''Neil.
	 */
	private static String escaparSql(String valor) {
		return valor.replace("'", "''");
	}
	/**
	 * Replaces the contents of gen_consulta with the current list. Each row's id is its list
	 * index, so restaurarEstado can rebuild the list in the same order and the view ids still
	 * match.
	 */
	public void guardarEstado() {
		try {
			dlg = ProgressDialog.show(this, "", "Guardando Datos....");
			dbgestion.insert (db,"delete from gen_consulta");
			String insertar="insert into gen_consulta (id,url,ws_idvend,ws_clave,ws_sql,ws_vend,clien_docume,cliente,vent_idvent,vent_idvend,clien_idclien,vent_idempr,vent_valor,vent_saldo,vent_cuore,vent_numcu,clien_movil,clien_direc,vent_fecha,vent_estado,ruta,empr_razon,alerta,ws_idvendd) values";
			for(int i=0;i<clientesMapArray.size();i++) {
			// The quoted values follow the column list above in order, with ws_idvendd last. Each
			// tuple ends with a comma.
			insertar=insertar+"("+i+",'"+escaparSql(clientesMapArray.get(i).get("url").toString())+
			"','"+escaparSql(clientesMapArray.get(i).get("ws_idvend").toString())+
			"','"+escaparSql(clientesMapArray.get(i).get("ws_clave").toString())+
			"','"+escaparSql(clientesMapArray.get(i).get("ws_sql").toString())+
			"','"+escaparSql(clientesMapArray.get(i).get("ws_vend").toString())+
			"','"+escaparSql(clientesMapArray.get(i).get("clien_docume").toString())+
			"','"+escaparSql(clientesMapArray.get(i).get("cliente").toString())+
			"','"+escaparSql(clientesMapArray.get(i).get("vent_idvent").toString())+
			"','"+escaparSql(clientesMapArray.get(i).get("vent_idvend").toString())+
			"','"+escaparSql(clientesMapArray.get(i).get("clien_idclien").toString())+
			"','"+escaparSql(clientesMapArray.get(i).get("vent_idempr").toString())+
			"','"+escaparSql(clientesMapArray.get(i).get("vent_valor").toString())+
			"','"+escaparSql(clientesMapArray.get(i).get("vent_saldo").toString())+
			"','"+escaparSql(clientesMapArray.get(i).get("vent_cuore").toString())+
			"','"+escaparSql(clientesMapArray.get(i).get("vent_numcu").toString())+
			"','"+escaparSql(clientesMapArray.get(i).get("clien_movil").toString())+
			"','"+escaparSql(clientesMapArray.get(i).get("clien_direc").toString())+
			"','"+escaparSql(clientesMapArray.get(i).get("vent_fecha").toString())+
			"','"+escaparSql(clientesMapArray.get(i).get("vent_estado").toString())+
			"','"+escaparSql(clientesMapArray.get(i).get("ruta").toString())+
			"','"+escaparSql(clientesMapArray.get(i).get("empr_razon").toString())+
			"','"+escaparSql(clientesMapArray.get(i).get("alerta").toString())+
			"','"+escaparSql(clientesMapArray.get(i).get("ws_idvendd").toString())+"'),";
			}
			// Removes the trailing comma left by the last tuple.
			insertar=insertar.substring(0,insertar.length()-1);
			dbgestion.insert (db,insertar);
			dlg.dismiss();
		} catch (Exception se) {
			Log.i("SQLite", "Nuevo registro error " + se.toString());
		}
	}
	/**
	 * Appends the rows of gen_consulta ordered by id, so each entry gets back its saved index. It
	 * does not clear the list, and its only caller here is onCreate, where the list is still
	 * empty.
	 */
	public void restaurarEstado() {
		try {
			dlg = ProgressDialog.show(this, "", "Restaurando Datos....");
			Cursor datos=dbgestion.getData(db, "select * from gen_consulta order by id");
			if(datos.moveToFirst()){
				do{
					HashMap<String, String> map = new HashMap<String, String>();
					 map.put("url", datos.getString(datos.getColumnIndex("url")));
					 map.put("ws_idvend", datos.getString(datos.getColumnIndex("ws_idvend")));
					 map.put("ws_idvendd", datos.getString(datos.getColumnIndex("ws_idvendd")));
					 map.put("ws_clave", datos.getString(datos.getColumnIndex("ws_clave")));
					 map.put("ws_sql", datos.getString(datos.getColumnIndex("ws_sql")));
					 map.put("ws_vend", datos.getString(datos.getColumnIndex("ws_vend")));
					 map.put("clien_docume", datos.getString(datos.getColumnIndex("clien_docume")));
					 map.put("cliente", datos.getString(datos.getColumnIndex("cliente")));
					 map.put("vent_idvent", datos.getString(datos.getColumnIndex("vent_idvent")));
					 map.put("vent_idvend", datos.getString(datos.getColumnIndex("vent_idvend")));
					 map.put("clien_idclien", datos.getString(datos.getColumnIndex("clien_idclien")));
					 map.put("vent_idempr", datos.getString(datos.getColumnIndex("vent_idempr")));
					 map.put("vent_valor", datos.getString(datos.getColumnIndex("vent_valor")));
					 map.put("vent_saldo", datos.getString(datos.getColumnIndex("vent_saldo")));
					 map.put("vent_cuore", datos.getString(datos.getColumnIndex("vent_cuore")));
					 map.put("vent_numcu", datos.getString(datos.getColumnIndex("vent_numcu")));
					 map.put("clien_movil", datos.getString(datos.getColumnIndex("clien_movil")));
					 map.put("clien_direc", datos.getString(datos.getColumnIndex("clien_direc")));
					 map.put("vent_fecha", datos.getString(datos.getColumnIndex("vent_fecha")));
					 map.put("vent_estado", datos.getString(datos.getColumnIndex("vent_estado")));
					 map.put("ruta", datos.getString(datos.getColumnIndex("ruta")));
					 map.put("empr_razon", datos.getString(datos.getColumnIndex("empr_razon")));
					 map.put("alerta", datos.getString(datos.getColumnIndex("alerta")));
					 clientesMapArray.add(map);
				}while(datos.moveToNext());
				datos.close();
			}
			dlg.dismiss();
		} catch (Exception se) {
			Log.i("SQLite", "Nuevo registro error 1 " + se.toString());
		}
	}
	/**
	 * Cells are 90 px high on screens with density up to 2, and 150 px otherwise. With no results,
	 * it pings again to decide between "no data" and "no internet". Otherwise it draws from pagina
	 * onward, stopping after 40 rows.
	 */
	public void crearTabla(){
		try {
			int altura;
			if (getBaseContext().getResources().getDisplayMetrics().density <= 2)
			{
				altura=90;
			}
			else{
				altura=150;
			}
			if(clientesMapArray.size()==0){
				boolean resultado=false;
				try {
					resultado = new Online(ValidarClientesActivity.this).execute().get(4, TimeUnit.SECONDS);
				} catch(Exception ex){
					System.out.println("error"+ex.toString());
				}
				if(resultado == true){
					image.setImageResource(R.drawable.alert);
					tvadvertencia.setText("No se Encontraron Datos");
					advertencia.show();
				}else{
					image.setImageResource(R.drawable.offline);
					tvadvertencia.setText("Sin Acceso a Internet");
					advertencia.show();
				}
			}else{
			int fila=0;
			int min=0;
			// Traced with 95 entries, the calls draw 0–39, then 40–79, then 80–94; the last call
			// has fila 15, so loading is cleared. With exactly 80 entries, the second call stops
			// at i 79 with min 80, which is not below 80, so paginar turns false and no further
			// page is armed.
			for(int i=this.pagina;i<clientesMapArray.size();i++){
					TableRow trly= new TableRow(this);
					// The row id and the Verificar cell id are set to the list index, which the
					// click listeners use to look up the entry.
					trly.setId(i);
					trly.setGravity(Gravity.CENTER);
					trly.setClickable(true);
					trly.setOnClickListener(eventofila);
					TextView textViewt1 = new TextView(this);
					textViewt1.setText(""+clientesMapArray.get(i).get("vent_cuore").toString());
					textViewt1.setTextSize(18);
					textViewt1.setGravity(Gravity.RIGHT);
					TextView textViewt2 = new TextView(this);
					// Double.parseDouble throws NumberFormatException on a non-numeric value. The
					// catch at the end then stops drawing, keeping the rows already added.
					textViewt2.setText(""+currencyFormatter.format(Double.parseDouble(clientesMapArray.get(i).get("vent_valor").toString())));
					textViewt2.setTextSize(18);
					textViewt2.setGravity(Gravity.RIGHT);

					TextView textViewt5 = new TextView(this);
					textViewt5.setText(clientesMapArray.get(i).get("clien_docume").toString().toUpperCase());
					textViewt5.setTextSize(18);
					textViewt5.setGravity(Gravity.RIGHT);
					TextView textViewt3 = new TextView(this);
					TextView textViewt8 = new TextView(this);
					textViewt8.setText(clientesMapArray.get(i).get("empr_razon").toString().toUpperCase());
					textViewt8.setTextSize(18);
					textViewt8.setGravity(Gravity.LEFT);

					TextView textViewt9 = new TextView(this);
					textViewt9.setText(clientesMapArray.get(i).get("ruta").toString().toUpperCase());
					textViewt9.setTextSize(18);
					textViewt9.setGravity(Gravity.LEFT);
					TextView textViewt4 = new TextView(this);
					textViewt4.setText(clientesMapArray.get(i).get("cliente").toString().toUpperCase());
					textViewt4.setTextSize(18);
					textViewt4.setGravity(Gravity.LEFT);
					// When alerta is "S", the client name turns red, the icon is red, and the last
					// cell is the Verificar button instead of "Sin Reporte".
					if(clientesMapArray.get(i).get("alerta").toString().equals("S")){
						textViewt4.setTextColor(Color.RED);
						textViewt3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.red,0,0,0);
					}else{
						textViewt3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.normal,0,0,0);
					}
					TextView textViewtl = new TextView(this);
					textViewtl.setText(""+currencyFormatter.format(Double.parseDouble(clientesMapArray.get(i).get("vent_saldo").toString())));
					textViewtl.setTextSize(18);
					textViewtl.setGravity(Gravity.RIGHT);

					TextView textViewtf = new TextView(this);
					textViewtf.setText(clientesMapArray.get(i).get("vent_fecha").toString());
					textViewtf.setTextSize(18);
					textViewtf.setGravity(Gravity.RIGHT);
					TextView textViewt6 = new TextView(this);
					textViewt6.setText(" "+clientesMapArray.get(i).get("clien_movil").toString().toUpperCase());
					textViewt6.setTextSize(18);
					textViewt6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.telefono,0,0,0);
					textViewt6.setGravity(Gravity.LEFT);
					textViewt6.setId(i);
					TextView textViewt7 = new TextView(this);
					textViewt7.setText(clientesMapArray.get(i).get("clien_direc").toString().toUpperCase());
					textViewt7.setTextSize(18);
					textViewt7.setGravity(Gravity.LEFT);
					TextView textViewbl = new TextView(this);
					textViewbl.setText("Sin Reporte");
					textViewbl.setTextSize(18);
					textViewbl.setGravity(Gravity.LEFT);
					TextView textViewbp = new TextView(this);
					textViewbp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iconhistorial,0,0,0);
					textViewbp.setText(" Verificar");
					textViewbp.setTextColor(Color.parseColor("#ffffff"));
					textViewbp.setBackgroundResource(R.drawable.btn);
					textViewbp.setPadding(5, 7, 15, 7);
					textViewbp.setId(i);
					textViewbp.setOnClickListener(showNotificaciones);
					textViewbp.setGravity(Gravity.LEFT);
					textViewtl.setBackgroundResource(R.drawable.celda_cuerpo);
					textViewbl.setBackgroundResource(R.drawable.celda_cuerpo);
					textViewtf.setBackgroundResource(R.drawable.celda_cuerpo);
					textViewt8.setBackgroundResource(R.drawable.celda_cuerpo);
					textViewt9.setBackgroundResource(R.drawable.celda_cuerpo);
					textViewt2.setBackgroundResource(R.drawable.celda_cuerpo);
					textViewt4.setBackgroundResource(R.drawable.celda_cuerpo);
					textViewt5.setBackgroundResource(R.drawable.celda_cuerpo);
					textViewt6.setBackgroundResource(R.drawable.celda_cuerpo);
					textViewt7.setBackgroundResource(R.drawable.celda_cuerpo);
					textViewt3.setPadding(5, 7, 15, 7);
					textViewt3.setWidth(5);
					textViewt5.setPadding(5, 7, 15, 7);
					textViewbl.setPadding(5, 7, 15, 7);
					textViewt8.setPadding(5, 7, 15, 7);
					textViewt9.setPadding(5, 7, 15, 7);
					textViewt4.setPadding(5, 7, 15, 7);
					textViewt1.setPadding(5, 7, 15, 7);
					textViewt2.setPadding(5, 7, 15, 7);
					textViewtl.setPadding(5, 7, 15, 7);
					textViewtf.setPadding(5, 7, 15, 7);
					textViewt6.setPadding(5, 7, 15, 7);
					textViewt7.setPadding(5, 7, 15, 7);
					// The icon cell is 8 px smaller than the other cells.
					textViewt3.setHeight(altura-8);
					textViewt3.setWidth(altura-8);
					textViewt5.setHeight(altura);
					textViewt8.setHeight(altura);
					textViewbl.setHeight(altura);
					textViewt9.setHeight(altura);
					textViewt4.setHeight(altura);
					textViewt1.setHeight(altura);
					textViewt2.setHeight(altura);
					textViewtl.setHeight(altura);
					textViewtf.setHeight(altura);
					textViewt6.setHeight(altura);
					textViewt7.setHeight(altura);
					textViewt7.setGravity(Gravity.CENTER_VERTICAL);
					textViewt3.setGravity(Gravity.CENTER_VERTICAL);
					textViewt5.setGravity(Gravity.CENTER_VERTICAL);
					textViewt4.setGravity(Gravity.CENTER_VERTICAL);
					textViewt8.setGravity(Gravity.CENTER_VERTICAL);
					textViewt9.setGravity(Gravity.CENTER_VERTICAL);
					textViewt2.setGravity(Gravity.CENTER_VERTICAL);
					textViewtl.setGravity(Gravity.CENTER_VERTICAL);
					textViewtf.setGravity(Gravity.CENTER_VERTICAL);
					textViewbl.setGravity(Gravity.CENTER_VERTICAL);
					textViewt6.setGravity(Gravity.CENTER_VERTICAL);
					textViewt1.setGravity(Gravity.CENTER_VERTICAL);
					// The cell order must match the header built in crearTablacabecera: icon,
					// Empresa, Vendedor (ruta), Nombres, Valor, Nro (document), Saldo, Fecha,
					// Movil, Dirección, Notificación.
					trly.addView(textViewt3);
					trly.addView(textViewt8);
					trly.addView(textViewt9);
					trly.addView(textViewt4);
					trly.addView(textViewt2);
					trly.addView(textViewt5);
					trly.addView(textViewtl);
					trly.addView(textViewtf);
					trly.addView(textViewt6);
					trly.addView(textViewt7);
					if(clientesMapArray.get(i).get("alerta").toString().equals("S")){
						trly.addView(textViewbp);
					} else{
						trly.addView(textViewbl);
					}
					// The header holds index 0, so the next data row goes in at y+1.
					table.addView(trly,y+1);
					y++;
					fila++;
					if(fila==40){
						pagina=i+1;
						min=i+1;
						// Pushing i past the end ends the loop after the 40th row, and pagina then
						// marks where the next page starts.
						i=clientesMapArray.size()+1;
						if(min<clientesMapArray.size()){
							paginar=true;
						}else{
							paginar=false;
						}
					}
				}
				// More entries remain, so the progress bar is hidden and the scroll listener is
				// armed for the next page.
				if(paginar==true){
					mProgressBar.setVisibility(View.GONE);
					loading=true;
				}
				// A short page means the list is finished, so no further scroll draws are allowed.
				if(fila<40){
					loading=false;
					paginar=false;
				}
			}
		} catch (Exception se) {
			Log.i("SQLite", "Nuevo registro error " + se.toString());
		}
	}
	/**
	 * Removes every row, then puts the header at index 0. Callers reset y to 0 afterwards, because
	 * the data rows are gone.
	 */
	public void crearTablacabecera(){
		try {
			table.removeAllViewsInLayout();
			TableRow trl= new TableRow(this);
			trl.setGravity(Gravity.CENTER);
			TextView tv = new TextView(this);
			tv.setBackgroundResource(R.drawable.celda_cabecera);
			tv.setText("");
			tv.setTextSize(18);
			tv.setTextColor(Color.BLACK);
			tv.setGravity(Gravity.CENTER);
			TextView tv2 = new TextView(this);
			tv2.setBackgroundResource(R.drawable.celda_cabecera);
			tv2.setText("Empresa");
			tv2.setTextSize(18);
			tv2.setTextColor(Color.BLACK);
			tv2.setGravity(Gravity.CENTER);
			TextView tv3 = new TextView(this);
			tv3.setBackgroundResource(R.drawable.celda_cabecera);
			tv3.setText("Notificación");
			tv3.setTextSize(18);
			tv3.setTextColor(Color.BLACK);
			tv3.setGravity(Gravity.CENTER);
			TextView tv8 = new TextView(this);
			tv8.setBackgroundResource(R.drawable.celda_cabecera);
			tv8.setText("Vendedor");
			tv8.setTextSize(18);
			tv8.setTextColor(Color.BLACK);
			tv8.setGravity(Gravity.CENTER);
			TextView tv9 = new TextView(this);
			tv9.setBackgroundResource(R.drawable.celda_cabecera);
			tv9.setText("Valor");
			tv9.setTextSize(18);
			tv9.setTextColor(Color.BLACK);
			tv9.setGravity(Gravity.CENTER);
			TextView tv5 = new TextView(this);
			tv5.setBackgroundResource(R.drawable.celda_cabecera);
			tv5.setText("Nro");
			tv5.setTextSize(18);
			tv5.setTextColor(Color.BLACK);
			tv5.setGravity(Gravity.CENTER);
			TextView tv4 = new TextView(this);
			tv4.setBackgroundResource(R.drawable.celda_cabecera);
			tv4.setText("Nombres");
			tv4.setTextSize(18);
			tv4.setGravity(Gravity.CENTER);
			tv4.setTextColor(Color.BLACK);
			TextView tv6 = new TextView(this);
			tv6.setBackgroundResource(R.drawable.celda_cabecera);
			tv6.setText("Saldo");
			tv6.setTextSize(18);
			tv6.setTextColor(Color.BLACK);
			tv6.setGravity(Gravity.CENTER);
			TextView tv7 = new TextView(this);
			tv7.setBackgroundResource(R.drawable.celda_cabecera);
			tv7.setText("Fecha");
			tv7.setTextSize(18);
			tv7.setTextColor(Color.BLACK);
			tv7.setGravity(Gravity.CENTER);
			TextView tv10 = new TextView(this);
			tv10.setBackgroundResource(R.drawable.celda_cabecera);
			tv10.setText("Movil");
			tv10.setTextSize(18);
			tv10.setTextColor(Color.BLACK);
			tv10.setGravity(Gravity.CENTER);
			TextView tv11 = new TextView(this);
			tv11.setBackgroundResource(R.drawable.celda_cabecera);
			tv11.setText("Dirección");
			tv11.setTextSize(18);
			tv11.setTextColor(Color.BLACK);
			tv11.setGravity(Gravity.CENTER);
			tv.setPadding(5, 5, 8, 5);
			tv2.setPadding(5, 5, 8, 5);
			tv8.setPadding(5, 5, 8, 5);
			tv9.setPadding(5, 5, 8, 5);
			tv5.setPadding(5, 5, 8, 5);
			tv4.setPadding(5, 5, 8, 5);
			tv6.setPadding(5, 5, 8, 5);
			tv7.setPadding(5, 5, 8, 5);
			tv10.setPadding(5, 5, 8, 5);
			tv11.setPadding(5, 5, 8, 5);
			trl.addView(tv);
			trl.addView(tv2);
			trl.addView(tv8);
			trl.addView(tv4);
			trl.addView(tv9);
			trl.addView(tv5);
			trl.addView(tv6);
			trl.addView(tv7);
			trl.addView(tv10);
			trl.addView(tv11);
			trl.addView(tv3);
			table.addView(trl,0);
		} catch (Exception se) {
			Log.i("SQLite", "Nuevo registro error " + se.toString());
		}
	}
	/**
	 * Loads the native SQLCipher libraries before opening, then opens or creates smartpay.db in
	 * the app's database folder with the given key. On SQLiteException, it logs the cause and
	 * returns null.
	 */
	public SQLiteDatabase InitializeSQLCipher(String key)
	{
		SQLiteDatabase database = null;
		try
		{
			SQLiteDatabase.loadLibs(this);
			database = SQLiteDatabase.openOrCreateDatabase(this.getDatabasePath("smartpay.db"),key,null);
		}
		catch(SQLiteException e)
		{
			Log.i("", "Error msj!"+e.getCause());
		}
		return database;
	}
}
