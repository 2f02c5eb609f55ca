/*
 * Fetches the notifications recorded for one client from a SOAP service and lists them as date,
 * seller and observation rows. onCreate reads the extras and builds the header row. When a network
 * is connected it shows a progress dialog and starts Pagosws; otherwise it shows the offline
 * toast. Pagosws runs Pagos on a worker thread, which fills the static clientesMapArray and sets
 * fallo on error. onPostExecute then dismisses the dialog, lets crearTabla add one row per entry
 * below the header, and shows a failure toast if fallo is set.
 */
package com.jaldatix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class NotificacionesActivity extends AppCompatActivity {
	private Configuracion conf;
	private Bundle parametros;
	private ProgressDialog dlg;
	private String URL = "";
	private String max;
	private String aplicar;
	private String nombres;
	private String apellidos;
	private String documento;
	private String movil;
	private TableLayout table;
	private Context context;
	/**
	 * Static, so all instances share it; Pagos writes it on the worker thread and crearTabla reads
	 * it on the main thread afterwards.
	 */
	private static final ArrayList<HashMap<String, String>> clientesMapArray = new ArrayList<HashMap<String, String>>();
	/**
	 * Custom toast reused for the offline and failed-query messages; image and tvadvertencia are
	 * views inside its layout, set before each show.
	 */
	private Toast advertencia;
	private ImageView image;
	private TextView tvadvertencia;	
	/**
	 * Kept so onDestroy can cancel a request still running.
	 */
	private Pagosws AsynckTask;
	/**
	 * Starts false for each instance, is only set to true by Pagos and is read in onPostExecute.
	 */
	private boolean fallo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pagosoff);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setIcon(R.mipmap.barra);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(
				Color.parseColor("#c0c0c0")));
		table = (TableLayout) findViewById(R.id.tabla_cuerpo);
		TextView clientecuota = (TextView) findViewById(R.id.txtclientecuota);
		// Inflated with no parent; only its toast_layout_root view becomes the toast's content.
		View toastRoot = LayoutInflater.from(this).inflate(R.layout.toast_layout, null);
		View vista  = toastRoot.findViewById(R.id.toast_layout_root);
		image = (ImageView) toastRoot.findViewById(R.id.image);
		tvadvertencia = (TextView) toastRoot.findViewById(R.id.text);
		advertencia=new Toast(this);		
		advertencia.setGravity(Gravity.CENTER_VERTICAL, 00, 00);
		// This later setGravity replaces the previous one, so the toast is centred.
		advertencia.setGravity(Gravity.CENTER, 0, 0);		
		advertencia.setDuration(Toast.LENGTH_LONG);
		advertencia.setView(vista);
		
		conf = new Configuracion(this);
		actionBar.setTitle(" ::" + conf.getServer() + ":.");

		parametros = this.getIntent().getExtras();
		// Each extra read here must be present, since toString on a missing key's null throws and
		// onCreate fails; several are passed on again by the back item.
		clientecuota.setText(parametros.getString("cliente").toString());
		max = parametros.getString("max").toString();
		aplicar = parametros.getString("aplicar").toString();
		nombres = parametros.getString("nombres").toString();
		apellidos = parametros.getString("apellidos").toString();
		documento = parametros.getString("documento").toString();
		movil = parametros.getString("movil").toString();
		URL = parametros.getString("url").toString();
		context=this;
		// The header goes in first at index 0, because crearTabla inserts data rows from index 1.
		crearTablacabecera();
		// Pagos checks again on the worker thread, as the network can drop before the task runs.
		if (checkNetworkStatus(this)) {
			dlg = ProgressDialog.show(this, "",
					"Consultando Datos....");
			AsynckTask = new Pagosws(this);
			AsynckTask.execute();
		} 
		else {		
			image.setImageResource(R.drawable.offline);
			tvadvertencia.setText("Sin Acceso a Internet");
			advertencia.show();
		
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog may still be showing if the task has not finished.
		if (dlg != null) {
			dlg.dismiss();
		}
		if (AsynckTask != null) {
			// cancel(true) interrupts the worker; a cancelled AsyncTask calls onCancelled instead
			// of onPostExecute, so no rows are built.
			AsynckTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		CrearMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {		
		
		// Id 1 is the "Resumen" item; it returns to ValidarClientesActivity with the client data
		// received here and msjadmin "C".
		case 1:
			Intent intent = new Intent(this, ValidarClientesActivity.class);
			intent.putExtra("mensaje", "access");
			intent.putExtra("max", max);
			intent.putExtra("aplicar", aplicar);
			intent.putExtra("msjadmin", "C");
			intent.putExtra("nombres", nombres);
			intent.putExtra("apellidos", apellidos);
			intent.putExtra("documento", documento);
			intent.putExtra("movil", movil);
			startActivity(intent);
			overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
			finish();
			break;
		default:
			return super.onOptionsItemSelected(item);

		}
		return true;
	}

	private void CrearMenu(Menu menu) {
		// Group 1, id 1, order 1; id 1 is the value onOptionsItemSelected matches.
		MenuItem mnu1 = menu.add(1, 1, 1, "Resumen");
		{
			mnu1.setIcon(R.drawable.regresar);
			mnu1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}

	/**
	 * Runs on the AsyncTask worker thread, so the offline branch shows its toast through the main
	 * thread. A failed call is flagged, and onPostExecute says so.
	 */
	public void Pagos() {
		if (checkNetworkStatus(this)) {
			try {
				SoapObject request = new SoapObject("urn:listAlertas","getNotificaciones");
				// Joins two extras with a dash, e.g. ws_idvendd "7" and ws_clave "x9" send "7-x9".
				request.addProperty("idvend",parametros.getString("ws_idvendd").toString()+"-"+parametros.getString("ws_clave").toString());
				request.addProperty("idclien", parametros.get("clien_idclien").toString());
				request.addProperty("vent_idempr", parametros.get("vent_idempr").toString());
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.setOutputSoapObject(request);
				HttpTransportSE transporte = new HttpTransportSE(
						parametros.get("url").toString(),  1200000);
				transporte.debug = true;
				// Cleared just before the call, so after a successful call the list holds only
				// this response.
				clientesMapArray.clear();
				// The SOAP action is the request's namespace, "#", and the method name.
				transporte.call("urn:listAlertas#getNotificaciones",envelope);
				// The cast assumes a list response; a different type throws here, and the catch
				// below flags the failure.
				Vector<SoapObject> listaDatos = (Vector<SoapObject>) envelope.getResponse();
				// Each entry keeps three properties as strings under the same keys crearTabla
				// reads.
				for (SoapObject webObjet : listaDatos) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("repo_fecha", webObjet.getProperty("repo_fecha").toString());
					map.put("repo_vendedor", webObjet.getProperty("repo_vendedor").toString());
					map.put("repo_observ", webObjet.getProperty("repo_observ").toString());
					clientesMapArray.add(map);
				}
			} catch (SocketException e) {

				e.printStackTrace();
				fallo = true;
			} catch (Exception e) {
				e.printStackTrace();
				fallo = true;
			}

		} else {
			runOnUiThread(() -> {
				image.setImageResource(R.drawable.offline);
				tvadvertencia.setText("Sin Acceso a Internet");
				advertencia.show();
			});
		}
	}

	private class Pagosws extends AsyncTask<String, Void, Object> {
		private Activity context;

		Pagosws(Activity context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(String... params) {
			Pagos();
			return null;
		}

		protected void onPostExecute(Object result) {
			if (dlg != null) {
				dlg.dismiss();
			}
			// Runs even after a failure, adding one row for each entry left in clientesMapArray.
			crearTabla();
			if (fallo) {
				image.setImageResource(R.drawable.offline);
				tvadvertencia.setText("Fallo la Consulta");
				advertencia.show();
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * True if any network reports CONNECTED; an empty array leaves it false.
	 */
	public boolean checkNetworkStatus(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		boolean statuscontabasewifi = false;
		for (int i = 0; i < netInfo.length; i++) {
			if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
				statuscontabasewifi = true;
			}
		}
		return statuscontabasewifi;
	}
	public void crearTabla() {
		try {
			int alto;
			// Density up to 2 gives alto 90, above 2 gives 150, so cells are 82 or 142 pixels high
			// after the 8 subtracted below.
			float density = getBaseContext().getResources().getDisplayMetrics().density;
			if (density <= 2) {
				alto = 90;
			} else {
				alto = 150;

			}
			for (int i = 0; i < clientesMapArray.size(); i++) {
				TableRow rowclientes = new TableRow(this);
				rowclientes.setClickable(true);
				// The row id equals the entry's index in clientesMapArray.
				rowclientes.setId(i);
				rowclientes.setGravity(Gravity.CENTER);
				rowclientes.setClickable(true);

				TextView celda = new TextView(this);
				celda.setText(clientesMapArray.get(i).get("repo_vendedor").toString());
				celda.setTextSize(18);
				celda.setGravity(Gravity.CENTER);

				TextView celdafecha = new TextView(this);
				celdafecha.setText(clientesMapArray.get(i).get("repo_fecha").toString());
				celdafecha.setTextSize(18);
				celdafecha.setGravity(Gravity.CENTER);

				TextView celdaobserv = new TextView(this);
				celdaobserv.setText(clientesMapArray.get(i).get("repo_observ").toString());
				celdaobserv.setTextSize(18);
				celdaobserv.setGravity(Gravity.RIGHT);
				// These calls replace the CENTER and RIGHT gravities set above, so all three cells
				// end up vertically centred.
				celda.setGravity(Gravity.CENTER_VERTICAL);
				celdaobserv.setGravity(Gravity.CENTER_VERTICAL);
				celdafecha.setGravity(Gravity.CENTER_VERTICAL);
				celda.setBackgroundResource(R.drawable.celda_cuerpo);
				celdafecha.setBackgroundResource(R.drawable.celda_cuerpo);
				celdaobserv.setBackgroundResource(R.drawable.celda_cuerpo);
				celda.setHeight(alto - 8);
				celdaobserv.setHeight(alto - 8);
				celdafecha.setHeight(alto - 8);
				celda.setPadding(5, 7, 15, 7);
				celdaobserv.setPadding(5, 7, 15, 7);
				celdafecha.setPadding(5, 7, 15, 7);
				// Column order date, seller, observations matches the header built by
				// crearTablacabecera.
				rowclientes.addView(celdafecha);
				rowclientes.addView(celda);
				rowclientes.addView(celdaobserv);
				// Index i+1 skips the header at 0: the first entry lands at 1, the second at 2.
				table.addView(rowclientes, i + 1);
				
			}
		} catch (Exception e) {
			Log.i("SQLite", "Nuevo registro error " + e.toString());
		}
	}
	public void crearTablacabecera() {
		try {
		// Removes all earlier rows so the header added below is the table's first row.
		table.removeAllViewsInLayout();
				TableRow row = new TableRow(this);
				row.setGravity(Gravity.CENTER);				

				TextView celda = new TextView(this);
				celda.setBackgroundResource(R.drawable.celda_cabecera);
				celda.setText("Vendedor");
				celda.setTextSize(18);
				celda.setTextColor(Color.WHITE);
				celda.setGravity(Gravity.CENTER);
			
				TextView celdafecha = new TextView(this);
				celdafecha.setBackgroundResource(R.drawable.celda_cabecera);
				celdafecha.setText("Fecha");
				celdafecha.setTextSize(18);
				celdafecha.setTextColor(Color.WHITE);
				celdafecha.setGravity(Gravity.CENTER);
				
				TextView celdaobserv = new TextView(this);
				celdaobserv.setBackgroundResource(R.drawable.celda_cabecera);
				celdaobserv.setText("Observaciones");
				celdaobserv.setTextSize(18);
				celdaobserv.setTextColor(Color.WHITE);
				celdaobserv.setGravity(Gravity.CENTER);
				celdaobserv.setPadding(5, 5, 8, 5);
				celda.setPadding(5, 5, 8, 5);
				celdafecha.setPadding(5, 5, 8, 5);
				row.addView(celdafecha);
				row.addView(celda);
				row.addView(celdaobserv);
				table.addView(row, 0);
			
		} catch (Exception e) {
			Log.i("SQLite", "Nuevo registro error " + e.toString());
		}
	}
}
