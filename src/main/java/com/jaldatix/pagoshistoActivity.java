/*
 * Shows the payment history of one sale as a table. onCreate reads the client name and sale ids
 * from the launching Intent, draws the header row and, when a network is connected, starts
 * Pagosws. That task runs Pagos on a worker thread, which calls the getCuotas SOAP operation and
 * fills the static clientesMapArray with one map per installment. onPostExecute then closes the
 * progress dialog, and crearTabla turns the list into one row per entry plus a total row. The
 * Resumen menu item returns to ClientesActivityOff, passing back the max and aplicar values this
 * screen received.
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
import android.text.Html;
import android.util.DisplayMetrics;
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
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class pagoshistoActivity extends AppCompatActivity {
	
	
	private ProgressDialog dlg;
	private Configuracion conf;
	/**
	 * Set in onCreate from the base address held by Configuracion, followed by the history service
	 * path.
	 */
	private String URL = "";
	private Context context;
	private ImageView image;
	private Toast advertencia;
	private TextView tvadvertencia;
	private Bundle parametros;
	private TableLayout table;
	private NumberFormat currencyFormatter;
	/**
	 * Both are only read from the Intent and handed back to ClientesActivityOff when leaving
	 * through the Resumen item.
	 */
	private String aplicar,max;
	/**
	 * Static, so it is shared by every instance of this activity. Pagos writes it on the worker
	 * thread and crearTabla reads it on the UI thread; AsyncTask runs onPostExecute after
	 * doInBackground, which keeps those two steps in order.
	 */
	private static final ArrayList<HashMap<String,String>> clientesMapArray = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pagosoff);


		ActionBar actionBar = getSupportActionBar();
		actionBar.setIcon(R.mipmap.barra);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c0c0c0")));
		actionBar.setSubtitle(Html.fromHtml("<font color='#250054'>Lista Pagos</font>"));

		/**
		 * create toast layout
		 */
		LayoutInflater inflater = LayoutInflater.from(this);
		View toastLayout = inflater.inflate(R.layout.toast_layout, null);
		View layout = toastLayout.findViewById(R.id.toast_layout_root);
		image = (ImageView) toastLayout.findViewById(R.id.image);
		tvadvertencia=(TextView) toastLayout.findViewById(R.id.text);
		advertencia=new Toast(this);
		advertencia.setGravity(Gravity.CENTER_VERTICAL, 0, 0); 
		// The second setGravity replaces the first, so the toast is centred both ways.
		advertencia.setGravity(Gravity.CENTER, 0, 0); 
		advertencia.setDuration(Toast.LENGTH_LONG);
		// The toast shows the root of the inflated toast_layout, and image and tvadvertencia sit
		// inside it, so setting them later changes what the toast displays.
		advertencia.setView(layout);

		table = (TableLayout) findViewById(R.id.tabla_cuerpo);
		TextView textViewCliente = (TextView) findViewById(R.id.txtclientecuota);
		// The locale is fixed rather than taken from the device, so 1234.5 is always shown as
		// "$1,234.50".
		currencyFormatter =  NumberFormat.getCurrencyInstance( new Locale("en","US") );

		/**
		 * obtener url de trabajo
		 */
		conf=new Configuracion(this);
		URL=conf.getUrl()+"/ws/wsHistorial.php";

		// The extras must carry cliente, max and aplicar here, and vend_idvend, usua_clave and
		// vent_idvent for Pagos; if any of them is missing, the toString call on null throws.
		parametros = getIntent().getExtras();
		textViewCliente.setText(parametros.getString("cliente").toString());
		max=parametros.getString("max").toString();
		aplicar=parametros.getString("aplicar").toString();
		actionBar.setTitle(" ::"+conf.getServer()+":.");
		context=this;
		// The header must be drawn first, because crearTabla inserts rows at index i+1 and the
		// total row at size+1, which assumes the header already sits at index 0.
		crearTablacabecera();
		if (checkNetworkStatus(this)) {
			// The dialog stays on screen until Pagosws.onPostExecute dismisses it.
			dlg = ProgressDialog.show(this, "", "Consultando Datos....");
			new Pagosws(this).execute();
		}else{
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
		Intent i=null;
		switch (item.getItemId()) {

		// Item 1 is consumed with no action; CrearMenu adds only item 2.
		case 1:{
			return true;
		}case 2:{
			i=new Intent(this, ClientesActivityOff.class);
			i.putExtra("mensaje", "access");
			i.putExtra("max", max);
			i.putExtra("aplicar", aplicar);
			i.putExtra("msjadmin", "");
			i.putExtra("vrf", "0");
			startActivity(i);
			overridePendingTransition(R.layout.fade_in,R.layout.fade_out);
			// finish removes this screen, so pressing Back in the next screen does not come back
			// here.
			finish();
			return true;
		}
		default:

		}

		return super.onOptionsItemSelected(item);
	}
	private void CrearMenu(Menu menu) {
		MenuItem mnu4 = menu.add(2, 2, 2, "Resumen");
		mnu4.setIcon(R.drawable.regresar);
		mnu4.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	//Obtiene el historial de cuotas de la venta
	public void Pagos(){
		SoapObject      Request;
		SoapSerializationEnvelope Envelope;
		HttpTransportSE HttpTransport;
		if(checkNetworkStatus(this)){
			try
			{
				Request = new SoapObject("urn:listCuotas", "getCuotas");
				// idvend sends the seller id and the user key joined by a hyphen.
				Request.addProperty("idvend", parametros.getString("vend_idvend").toString()+"-"+parametros.getString("usua_clave").toString());				
				Request.addProperty("idvent", parametros.get("vent_idvent").toString());
				Envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				Envelope.setOutputSoapObject(Request);
				// The timeout is 1200000 ms, that is 20 minutes.
				HttpTransport = new HttpTransportSE(URL, 1200000);
				HttpTransport.debug = true;
				// The list is cleared before the call, so a failed call shows no rows left over
				// from an earlier load. If an item fails partway through the loop, the entries
				// already added stay in the list.
				clientesMapArray.clear();
				HttpTransport.call("urn:listCuotas#getCuotas",Envelope);
				// A single item may come back as one object rather than a list, and is taken as a
				// list of one; any other shape throws and is caught below, leaving the list empty.
				Object respuesta = Envelope.getResponse();
				Vector<SoapObject> response = respuesta instanceof SoapObject ? new Vector<SoapObject>(Collections.singletonList((SoapObject) respuesta)) : (Vector<SoapObject>) respuesta;
				// Each item must carry all four properties; getProperty throws on a missing one,
				// and that exception is caught below.
				for(SoapObject sbResponse:response) {
					HashMap<String,String> clientesMap = new HashMap<String,String>();
					clientesMap.put("cuot_idcuot",
							sbResponse.getProperty("cuot_idcuot").toString());
					clientesMap.put("cuot_fecha",
							sbResponse.getProperty("cuot_fecha").toString());
					clientesMap.put("cuot_tipo",
							sbResponse.getProperty("cuot_tipo").toString());
					clientesMap.put("cuot_valor",
							sbResponse.getProperty("cuot_valor").toString());						
					clientesMapArray.add(clientesMap);									
				}	
			}catch (SocketException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// This branch runs on the worker thread when called from Pagosws, so the widgets are
			// touched on the UI thread.
			runOnUiThread(() -> {
				image.setImageResource(R.drawable.offline);
				tvadvertencia.setText("Sin Acceso a Internet");
				advertencia.show();
			});
		}
	}
	//Verifica si hay conexión a internet
	public boolean checkNetworkStatus(final Context context){
		final ConnectivityManager conMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true if any reported network is in the CONNECTED state, and false when the array
		// is empty. The loop keeps scanning after a match, but result stays true.
		NetworkInfo[] netInfo = conMgr.getAllNetworkInfo(); 
		boolean result = false;
		// Revisa todas las redes reportadas
		for (int i = 0; i < netInfo.length; i++) {
			if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
				result = true;
			}
		}
		return result;
	} 
	//Crear tabla de pagos
	public void crearTabla() {
		try {
			int LayoutHeight=0;
			DisplayMetrics metrics = getBaseContext().getResources().getDisplayMetrics();
			// A density up to 2.0 gives 90, a higher one gives 150. Subtracting 8 yields a cell
			// height of 82 or 142 px; tv1 also uses that value as its width, which makes the
			// number column square.
			if (metrics.density <= 2.0f ){ 
				LayoutHeight = 90;
			}else{
				LayoutHeight = 150;
			}


			final int Height=(LayoutHeight - 8);
			// Holds the label for the cuot_tipo code: N, C, V, A and S map to the five texts
			// below.
			String tipo="";
			Double sumatotal;
			sumatotal=Double.parseDouble("0");
			TextView tv1 = null;
			TextView tv2 = null;
			TextView tv3 = null;
			TextView tv4 = null;


			
			for (int i=0;i < clientesMapArray.size();i++){

					TableRow row = new TableRow(this);				
					row.setClickable(true);
					// The row id is the zero-based position of the entry in clientesMapArray.
					row.setId(i);
					row.setGravity(Gravity.CENTER);
					row.setClickable(true);
					tv1 = new TextView(this);
					// The Nro column shows the 1-based position, so the first entry displays 1.
					tv1.setText(""+(i+1));
					tv1.setTextSize(18);
					tv1.setGravity(Gravity.CENTER);

					tv2 = new TextView(this);
					tv2.setText(clientesMapArray.get(i).get("cuot_fecha").toString());
					tv2.setTextSize(18);
					tv2.setGravity(Gravity.CENTER);

					if(clientesMapArray.get(i).get("cuot_tipo").toString().equals("N")){
						tipo="No Pago";
					}else{
						if(clientesMapArray.get(i).get("cuot_tipo").toString().equals("C")){
							tipo="Cuota";
						}else{
							if(clientesMapArray.get(i).get("cuot_tipo").toString().equals("V")){
								tipo="Valor";
							}else{
								if (clientesMapArray.get(i).get("cuot_tipo").toString().equals("A")) {
									tipo="Aplazado";
								}else{
									if(clientesMapArray.get(i).get("cuot_tipo").toString().equals("S")){
										tipo="Aplazado Sig Día";
									}
								}
							}
						}
					}
					tv4 = new TextView(this);
					tv4.setText(currencyFormatter.format(Double.parseDouble(clientesMapArray.get(i).get("cuot_valor").toString())));
					// The total adds the parsed raw values, not the formatted text: 10.5 and 20
					// give 30.5, shown as "$30.50". A non-numeric value throws
					// NumberFormatException, which is caught below; the rows added so far remain
					// and no total row is added.
					sumatotal=sumatotal+Double.parseDouble(clientesMapArray.get(i).get("cuot_valor").toString());
					tv4.setTextSize(18);
					tv4.setGravity(Gravity.RIGHT);

					tv3 = new TextView(this);
					tv3.setText(tipo);
					tv3.setTextSize(18);
					tv3.setGravity(Gravity.LEFT);

				   // CENTER_VERTICAL replaces the gravity each cell was given when it was created
				   // above.
				   tv1.setGravity(Gravity.CENTER_VERTICAL);
				   tv4.setGravity(Gravity.CENTER_VERTICAL);
				   tv2.setGravity(Gravity.CENTER_VERTICAL);
				   tv3.setGravity(Gravity.CENTER_VERTICAL);

				   tv1.setBackgroundResource(R.drawable.celda_cuerpo);
				   tv3.setBackgroundResource(R.drawable.celda_cuerpo);
				   tv2.setBackgroundResource(R.drawable.celda_cuerpo);
				   tv4.setBackgroundResource(R.drawable.celda_cuerpo);
									
				   tv1.setHeight(Height);
				   tv4.setHeight(Height);
				   tv2.setHeight(Height);
				   tv3.setHeight(Height);
				   
				   tv1.setPadding(5, 7, 15, 7);
				   tv4.setPadding(5, 7, 15, 7);
				   tv2.setPadding(5, 7, 15, 7);
				   tv3.setPadding(5, 7, 15, 7);
				   
				   
				   tv1.setWidth(Height);

				row.addView(tv1);
				row.addView(tv2);
				row.addView(tv3);
				row.addView(tv4);

				// The index is shifted by one so that the header row stays at position 0.
				table.addView(row,(i+1));
				}
			TableRow	row4 = new TableRow(this);
			row4.setGravity(Gravity.RIGHT);
			tv1 = new TextView(this);
			tv1.setText("");
			tv1.setTextSize(18);
			tv1.setGravity(Gravity.CENTER);

			tv2 = new TextView(this);
			tv2.setText("");
			tv2.setTextSize(18);
			tv2.setGravity(Gravity.CENTER);

			tv3 = new TextView(this);
			tv3.setText("Total : ");
			tv3.setTextSize(18);
			tv3.setGravity(Gravity.CENTER);

			tv4 = new TextView(this);
			tv4.setText(""+currencyFormatter.format(sumatotal));
			tv4.setTextSize(18);
			tv4.setGravity(Gravity.CENTER);
			row4.addView(tv1);
			row4.addView(tv2);
			row4.addView(tv3);
			row4.addView(tv4);
			// With an empty list, this total row goes to index 1 and shows "$0.00".
			table.addView(row4,(clientesMapArray.size()+1));				
	
			
		} catch (Exception e) {
			Log.i("SQLite","Nuevo registro error " + e.toString());			
		}	
		
	}


	//Crear cabecera de la tabla
		public void crearTablacabecera() {
			try {

				// Removes every row, including earlier data rows, before the header is placed at
				// index 0.
				table.removeAllViewsInLayout();
				TextView tv1 = null;
				TextView tv2 = null;
				TextView tv3 = null;
				TextView tv4 = null;

				TableRow	row2 = new TableRow(this);
				row2.setGravity(Gravity.CENTER);

				tv1 = new TextView(this);
				tv1.setBackgroundResource(R.drawable.celda_cabecera);
				tv1.setText("Nro");
				tv1.setTextSize(18);
				tv1.setTextColor(Color.BLACK);
				tv1.setGravity(Gravity.CENTER);

				tv2 = new TextView(this);
				tv2.setBackgroundResource(R.drawable.celda_cabecera);
				tv2.setText("Fecha");
				tv2.setTextSize(18);
				tv2.setTextColor(Color.BLACK);
				tv2.setGravity(Gravity.CENTER);

				tv3 = new TextView(this);
				tv3.setBackgroundResource(R.drawable.celda_cabecera);
				tv3.setText("Tipo");
				tv3.setTextSize(18);
				tv3.setTextColor(Color.BLACK);
				tv3.setGravity(Gravity.CENTER);

				tv4 = new TextView(this);
				tv4.setBackgroundResource(R.drawable.celda_cabecera);
				tv4.setText("valor");
				tv4.setTextSize(18);
				tv4.setGravity(Gravity.CENTER);
				tv4.setTextColor(Color.BLACK);

				tv3.setPadding(5, 5, 8, 5);
				tv4.setPadding(5, 5, 8, 5);
				tv1.setPadding(5, 5, 8, 5);
				tv2.setPadding(5, 5, 8, 5);

				row2.addView(tv1);
				row2.addView(tv2);
				row2.addView(tv3);
				row2.addView(tv4);

				table.addView(row2,0);

				
				
			} catch (Exception e) {
				Log.i("SQLite", "Nuevo registro error " + e.toString());			
			}
		}	

	private class Pagosws extends AsyncTask <String, Void, Object>
	{

		private Activity context;

		Pagosws(Activity context)
		{
			this.context = context;
		}
		@Override
		protected String doInBackground(String... params) {
			Pagos();	
			return null;
		}

		@Override
		protected void onPostExecute(Object result){

			if(dlg != null){
				dlg.dismiss();
			}

			// crearTabla runs even when Pagos failed or found nothing, in which case the table
			// shows only the header and a zero total.
			crearTabla();
			super.onPostExecute(result);
		}

	}	

}
