/*
 * Fetches a client's installment payments from a SOAP service and shows them as a table with one
 * row per payment and a final total row. onCreate reads the client data and service URL from the
 * intent extras and draws the header row. If a network is connected, it shows a progress dialog
 * and starts the background task. That task runs Pagos on a worker thread to fill the static
 * clientesMapArray, then on the UI thread dismisses the dialog and calls crearTabla to add rows
 * below the header. Failures and lack of network are reported through one custom toast whose image
 * and text are set before each show, and the Resumen action opens DescargarClientesActivity with
 * several extras passed on and closes this screen.
 */
package com.jaldatix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class PagosActivityRenovacion extends AppCompatActivity {
	/**
	 * Endpoint of the SOAP service, read from the "url" extra in onCreate and passed to
	 * HttpTransportSE in Pagos.
	 */
	private String URL = "";
	private String respuesta = "";
	private TextView tvadvertencia;
	/**
	 * Created only when the request starts; onPostExecute dismisses it if it was set.
	 */
	private ProgressDialog dlg;
	private Context context;
	private TableLayout table;
	/**
	 * One toast reused for every warning; its view holds image and tvadvertencia, which each
	 * caller sets before calling show.
	 */
	private Toast advertencia;
	private ImageView image;
	private Configuracion conf;
	/**
	 * Kept as a field so Pagos can read the request keys on the worker thread after onCreate has
	 * returned.
	 */
	private Bundle parametros;
	private String max;
	private String aplicar;
	private String nombres;
	private String apellidos;
	private String documento;
	/**
	 * US English currency format, so 1234.5 is shown as $1,234.50; used for each row value and for
	 * the total.
	 */
	private NumberFormat currencyFormatter;
	private String movil;
	/**
	 * Static, so one list is shared by every instance of this activity; Pagos clears and refills
	 * it on the worker thread and crearTabla reads it afterwards on the UI thread.
	 */
	private static final ArrayList<HashMap<String, String>> clientesMapArray = new ArrayList<HashMap<String, String>>();
	private String observaciones;
	
	/**
	 * Order matters here: the extras and URL must be read and the header drawn before the task
	 * starts, because Pagos reads parametros and URL and crearTabla inserts its rows after the
	 * header at index 0.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pagosoff);

		final ActionBar actBar = getSupportActionBar();
       actBar.setIcon(R.mipmap.barra);
       // Enable the icon
		actBar.setDisplayUseLogoEnabled(true);
		actBar.setDisplayShowHomeEnabled(true);
		actBar.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.parseColor("#c0c0c0")));
		actBar.setSubtitle("Lista Pagos");

		LayoutInflater inflater = LayoutInflater.from(PagosActivityRenovacion.this);
		// Inflated without a parent; its image and text views are kept in fields so each warning
		// can change them before the toast is shown.
		View layout = inflater.inflate(R.layout.toast_layout, null);
	
		  image = (ImageView) layout.findViewById(R.id.image);
		tvadvertencia = (TextView) layout.findViewById(R.id.text);
		advertencia = new Toast(PagosActivityRenovacion.this);
		advertencia.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		advertencia.setGravity(Gravity.CENTER, 0, 0);
		advertencia.setDuration(Toast.LENGTH_LONG);
		advertencia.setView(layout.findViewById(R.id.toast_layout_root));
		 
		table = (TableLayout) findViewById(R.id.tabla_cuerpo);
		final TextView txtcliente=(TextView)findViewById(R.id.txtclientecuota);		
       currencyFormatter = NumberFormat.getCurrencyInstance(new Locale("en", "US"));
		conf= new Configuracion(this);
		actBar.setTitle(" ::" + conf.getServer() + ":.");
		Intent intent = getIntent();
		
		// Each extra read below must be present, since getString returns null for a missing key
		// and the toString call then throws, ending onCreate.
		parametros = intent.getExtras(); //Obtenemos el mensaje a mostrar
		txtcliente.setText(parametros.getString("cliente").toString());
		
	max=parametros.getString("max").toString();
			aplicar=parametros.getString("aplicar").toString();
			nombres=parametros.getString("nombres").toString();
			apellidos=parametros.getString("apellidos").toString();
			documento=parametros.getString("documento").toString();
			movil=parametros.getString("movil").toString();
		   URL=parametros.getString("url").toString();
    context=this;
	
		   
		   // Empties the table and puts the header at index 0 before any data row exists.
		   crearTablacabecera();
			// When offline at start the task never runs, so the table keeps only its header and
			// gets no total row.
			if(checkNetworkStatus(this)==true){
				
					dlg = ProgressDialog.show(this, "", "Consultando Datos....");
			  
			    // The Activity passed in is only stored; the work goes through this instance's
			    // Pagos and crearTabla.
			    Pagosws wspagos = new Pagosws(this);
			    wspagos.execute();
			   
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
		// CrearMenu only adds item 2; id 1 returns true without doing anything, and other ids go
		// to the superclass.
		int id = item.getItemId();

		switch (id) {
			case 1:
break;
			
			case 2:
					// Forwards max, aplicar, nombres, apellidos, documento and movil from the
					// incoming extras, plus fixed values for mensaje and msjadmin.
					Intent i2 = new Intent(this,DescargarClientesActivity.class);

				// si el mensaje es gracias for access lo mandamos por parámetro a la siguiente activity
					i2.putExtra("mensaje", "access");
					i2.putExtra("max", max);
					i2.putExtra("aplicar", aplicar);
					i2.putExtra("msjadmin", "C");
					i2.putExtra("nombres", nombres);
					i2.putExtra("apellidos", apellidos);
					i2.putExtra("documento", documento);
					i2.putExtra("movil", movil);
				// The fade transition is set right after startActivity so it applies to this
				// switch, and finish closes this screen so Back does not return to it.
				startActivity(i2);
			             //Cambiar de activity
							overridePendingTransition(R.layout.fade_in, R.layout.fade_out );
							// aqui comienza la animacion de salida

			
				finish();
			
			
				break;
			
				default:
					return super.onOptionsItemSelected(item);
		}

		return true;
	}
	
	/**
	 * Adds a single action with group, id and order 2, always shown in the action bar and handled
	 * in onOptionsItemSelected.
	 */
	private void CrearMenu(Menu menu) {
		MenuItem mnu2 = menu.add(2, 2, 2, "Resumen");
		mnu2.setIcon(R.drawable.regresar);
		mnu2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		
		
	}
	
	
	
	
	/**
	 * Runs on the AsyncTask worker thread. It fills clientesMapArray; the warnings of a failed
	 * call and of the offline branch are shown on the UI thread.
	 */
	public void Pagos()
	{

	 
	   // The network is checked again on the worker thread, because it may have dropped after the
	   // check in onCreate.
	   if(checkNetworkStatus(context)==true)
	   	{
		    // Utilizate el ksoap2-android.jar
		
		    // Namespace
		    final String NAMESPACE = "urn:listCuotas";

		    try
	    	{
		    	// Método que vamos a usar a través del WebServer
                 final String METHOD_NAME = "getCuotas";
		
		    	// The SOAP action sent later is NAMESPACE plus "#getCuotas", that is
		    	// urn:listCuotas#getCuotas.
		    	SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
		    	
		    	// Needs the extras ws_clave, vent_idvent and vent_idvend; get(...).toString()
		    	// throws if one is missing, and the generic catch below empties the list and warns.
		    	Request.addProperty("idvend",parametros.getString("ws_clave").toString());
		
		    	// Bundle.get returns an Object, so these two keys work through toString even when
		    	// stored as numbers rather than strings.
		    	Request.addProperty("idvent", parametros.get("vent_idvent").toString());
		    	Request.addProperty("vent_idvend", parametros.get("vent_idvend").toString());
		    		    	
		
		    	// SOAP 1.1 envelope that carries the request object and later holds the response.
		    	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		
		    	envelope.setOutputSoapObject(Request);
			
			  	// The timeout is 1200000 ms, that is 20 minutes, and the progress dialog stays up
			  	// until the call returns or times out.
			  	HttpTransportSE httpTransport = new HttpTransportSE(URL,1200000);
		    	httpTransport.debug = true;
		    	// Cleared before the call so a reload does not append to an earlier run's rows;
		    	// since the list is static, this also drops rows another instance loaded.
		    	clientesMapArray.clear();
	
		          // this is the actual part that will call the webservice
		          httpTransport.call(NAMESPACE+"#getCuotas", envelope);
	
		          // Assumes the response is a Vector of rows. A reply with a single SoapObject
		          // makes this cast fail, and the catch warns that the load failed.
		          Vector<SoapObject> vRes = (Vector<SoapObject>) envelope.getResponse();
		    	  
	
		    	  // Rows are appended in response order, which becomes the display order and the
		    	  // shown numbering.
		    	  for(SoapObject objSoap: vRes){
		
		    		
		    		 // One map per payment with four string values; crearTabla reads cuot_fecha,
		    		 // cuot_tipo and cuot_valor, while cuot_idcuot is stored but not displayed.
		    		 HashMap<String, String> clientesMap = new HashMap<String, String>();
		    		
		    		 // Each property must be present in every row; a missing one throws, and the
		    		 // catch empties the list.
		    		 clientesMap.put("cuot_idcuot", objSoap.getProperty("cuot_idcuot").toString());
		    		 clientesMap.put("cuot_fecha", objSoap.getProperty("cuot_fecha").toString());
		    		 clientesMap.put("cuot_tipo", objSoap.getProperty("cuot_tipo").toString());
		    		 clientesMap.put("cuot_valor", objSoap.getProperty("cuot_valor").toString());
		    		 clientesMapArray.add(clientesMap);    	 
		    	
		    	}
	
	
    		} catch (SocketException e) {
	    		e.printStackTrace();
	    		clientesMapArray.clear();
	    		// Toast views may only be touched on the UI thread, hence runOnUiThread;
	    		// onPostExecute then draws an empty list, so only a total of $0.00 appears.
	    		runOnUiThread(() -> { image.setImageResource(R.drawable.offline); tvadvertencia.setText("Fallo la Carga de Datos"); advertencia.show(); });
    	} catch (Exception e) {
	    	e.printStackTrace();
	    	clientesMapArray.clear();
	    	runOnUiThread(() -> { image.setImageResource(R.drawable.offline); tvadvertencia.setText("Fallo la Carga de Datos"); advertencia.show(); });
		
    	}
	  }else{
		
		// In this branch the list is not cleared, so crearTabla redraws whatever an earlier load
		// left in the static list.
		runOnUiThread(() -> {
		image.setImageResource(R.drawable.offline);
		tvadvertencia.setText("Sin Acceso a Internet");
		advertencia.show();
		});
		
	  }

	}

	
	/**
	 * 
	 * Comprueba el estado de la red, determinando si se dispone de acceso
	 * a Internet.
	 * 
	 * @param ctx : mediante el mismo se puede acceder a los servicios del sistema
	 * @return boolean : true (red disponible) o false (red no disponible)
	 * 
	 */

	public boolean checkNetworkStatus( Context ctx){
		ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo[]  netInfo = cm.getAllNetworkInfo();
		// Stays false when getAllNetworkInfo returns an empty array.
		boolean conectado = false;
	    	
			// Every entry of getAllNetworkInfo is checked; any of them being CONNECTED counts as
			// online.
			for (int i = 0; i < netInfo.length; i++) {
				if ( netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
				// Ya está conectado a Internet
					conectado = true;
			
				}
			}
	    	 return conectado;
	 
	 
	}
	/**
	 * Consulta las cuotas en segundo plano y luego dibuja la tabla.
	 */
	private class Pagosws extends AsyncTask<String, Void, Object> {        
		
		private Activity context;
		Pagosws(Activity context) {   
	        this.context = context;
	        
	       
	    }
		/**
		 * params are ignored and null is returned; the data reaches the UI through
		 * clientesMapArray, not through the task result.
		 */
		@Override
		protected String doInBackground(String... params) {
			Pagos();
			
			
		    	
		 return null;   
	}


	/**
	 * Runs on the UI thread once doInBackground returns, whether the load worked or not, so the
	 * table is drawn whenever the task was started.
	 */
	@Override   
	protected void onPostExecute(Object result) {
			   if(dlg != null)
		        dlg.dismiss();
			    crearTabla();
		  super.onPostExecute(result);
		  }
		
	
		
	}
	

	/**
	 * Adds one row per entry of clientesMapArray after the header, then a total row; each row
	 * holds number, date, an empty spacer cell, type label and formatted value.
	 */
	public void crearTabla() {
	
		    try {
		 // Cell height is medida minus 8, so 82 px at density 2 or below and 142 px above it.
		 int medida;
		            // comprobamos la densidad de pixeles de la pantalla para acomodar el tamaño de la tabla
		 if (this.getBaseContext().getResources().getDisplayMetrics().density <= 2){
		 
		    medida=90;
		 }else{
			medida=150;
		 }
		        
		         // Generamos las filas
		            int registro=0;
		            // Running sum of cuot_valor, using the same parsed value shown in each row;
		            // for example 10.5 and 20 give $30.50.
		            Double total=Double.parseDouble("0");
		            for(int i = 0; i < clientesMapArray.size(); i++){
		        
		                // Creamos una nueva fila
		        
		                TableRow tr = new TableRow(this);
		                tr.setClickable(true);
		                // Row ids are the list index 0 to n-1, while the shown number is i+1.
		                tr.setId(i);
		                tr.setGravity(Gravity.CENTER);
		                tr.setClickable(true);
		          
		                // Nro
		              
		                TextView txtconta = new TextView(this);
		                txtconta.setText(""+(i+1));
		                txtconta.setTextSize(18);
		                txtconta.setGravity(Gravity.CENTER);
		                // Fecha
		                TextView txtfecha = new TextView(this);
		                txtfecha.setText(clientesMapArray.get(i).get("cuot_fecha").toString());
		                txtfecha.setTextSize(18);
		                txtfecha.setGravity(Gravity.CENTER);
		                	// Nombre de tipo
		                String tipo="";
		                	
		                // Type codes N, C, V, A and S map to labels; any other code leaves the
		                // type cell empty.
		                if (clientesMapArray.get(i).get("cuot_tipo").toString().equals("N"))
		                	
		                	{tipo="No Pago";}
		                	else if (clientesMapArray.get(i).get("cuot_tipo").toString().equals("C"))
		                	{tipo="Cuota";}
		                	else if (clientesMapArray.get(i).get("cuot_tipo").toString().equals("V"))
		                	{tipo="Valor";} 
		                	else if (clientesMapArray.get(i).get("cuot_tipo").toString().equals("A"))
		                	{tipo="Aplazado";} 
		                	else if (clientesMapArray.get(i).get("cuot_tipo").toString().equals("S"))
		                	{
		                	tipo="Aplazado Sig D\u00eda";}
		                	
			                TextView txttipo = new TextView(this);
		                txttipo.setText(tipo);
		                txttipo.setTextSize(18);
		                txttipo.setGravity(Gravity.LEFT);
		                TextView txtvacio = new TextView(this);
		                 TextView txtcondu = new TextView(this);
		                 // A cuot_valor that is not a number throws here; the final catch logs it,
		                 // rows already added stay, and the rest, including the total row, are not
		                 // drawn.
		                 txtcondu.setText(currencyFormatter.format(Double.parseDouble(clientesMapArray.get(i).get("cuot_valor").toString())));
		                 total=total+Double.parseDouble(clientesMapArray.get(i).get("cuot_valor").toString());// para sumar los vvalores
		                 txtcondu.setTextSize(18);
		                 txtcondu.setGravity(Gravity.RIGHT);
		                                 
		                // Alineación del contenido de las celdas
		                 txtvacio.setGravity(Gravity.CENTER_VERTICAL);
		                 txtconta.setGravity(Gravity.CENTER_VERTICAL);
		                 txtcondu.setGravity(Gravity.CENTER_VERTICAL);
		                 txtfecha.setGravity(Gravity.CENTER_VERTICAL);
		                 txttipo.setGravity(Gravity.CENTER_VERTICAL);
		                 // The spacer cell gets a drawable with no bitmap, so it has no
		                 // celda_cuerpo border like the other cells.
		                 txtvacio.setBackground(new BitmapDrawable(getResources(), (Bitmap) null)); 
		                 txtconta.setBackgroundResource(R.drawable.celda_cuerpo);
		                 txttipo.setBackgroundResource(R.drawable.celda_cuerpo);
		                 txtfecha.setBackgroundResource(R.drawable.celda_cuerpo);
		                 txtcondu.setBackgroundResource(R.drawable.celda_cuerpo);
		                 
		                    int altura=medida-8    ;
		                    // Seteamos las dimensiones, padding, alineación y márgenes
		                    txtconta.setHeight(altura);
		                    txtcondu.setHeight(altura);
		                    txtfecha.setHeight(altura);
		                    txttipo.setHeight(altura);
		                    txtvacio.setPadding(5,7,15,7); // L,T,R,B
		                    txtvacio.setWidth(5);
		                    txtconta.setPadding(5,7,15,7);
		                    txtcondu.setPadding(5,7,15,7);
		                    txtfecha.setPadding(5,7,15,7);
		                    txttipo.setPadding(5,7,15,7);
		                    txtvacio.setHeight(altura);
		                    txtvacio.setWidth(altura);
		                    txtconta.setWidth(altura); 
		                            // El ancho debe ser definido sino se expandirá toda la fila al ancho del padre y no se obtendrán líneas
		                    
		                    // Agregamos las celdas a la Fila
		                    tr.addView(txtconta);

		                    tr.addView(txtfecha);
		                    tr.addView(txtvacio);
		                    tr.addView(txttipo);
		                    tr.addView(txtcondu);
		                    // Agregamos la fila a la tabla
		                    table.addView(tr,registro+1);
		                    registro++;
		                    
		                  
		            }
		            
		            // Fila final con el total
		            TableRow tr3 = new TableRow(this);
		            tr3.setGravity(Gravity.RIGHT);
		            TextView txtplazo = new TextView(this);
		         txtplazo.setText("");
		     	    txtplazo.setTextSize(18);
		     	   txtplazo.setGravity(Gravity.CENTER);
		     	     TextView txttitulo = new TextView(this);
		  
		     	    txttitulo.setText("");
		     	    txttitulo.setTextSize(18);
		     	   txttitulo.setGravity(Gravity.CENTER);
		     	  TextView txtcedula = new TextView(this);
		     	    txtcedula.setText("");
		     	    txtcedula.setTextSize(18);
		     	   txtcedula.setGravity(Gravity.CENTER);
		       		TextView txtdia = new TextView(this);
		       		txtdia.setText("Total : ");
		       		txtdia.setTextSize(18);
		       		txtdia.setGravity(Gravity.CENTER);
		       		TextView txtdia2 = new TextView(this);
		       		
		       		txtdia2.setText("" + currencyFormatter.format(total));
		       		txtdia2.setTextSize(18);
		       		txtdia2.setGravity(Gravity.CENTER);
		       		
		       		tr3.addView(txtplazo);
		       		tr3.addView(txttitulo);
		       		tr3.addView(txtcedula);
		       		tr3.addView(txtdia);
		       	tr3.addView(txtdia2);
		       		table.addView(tr3,registro+1);
		           

			
		    } catch (Exception ex) {
		   // Errors are only logged, under the tag SQLite, and the table keeps whatever rows were
		   // added before the failure.
		   Log.i("SQLite", "Nuevo registro error " + ex.toString());
		    }

		}
	
	
	
	/**
	 * Builds five header cells in the same column order as the data rows.
	 */
	public void crearTablacabecera() {
		
	    try {
		   // Removing every view first makes the header the only row, so the later inserts at
		   // registro+1 line up after it.
		   table.removeAllViewsInLayout();

	        TableRow fila1 = new TableRow(this);
	        fila1.setGravity(Gravity.CENTER);
	        
	        TextView txtconta = new TextView(this);
		  	    txtconta.setBackgroundResource(R.drawable.celda_cabecera);
		  	    txtconta.setText("Nro");
		  	    txtconta.setTextSize(18);
		  	  txtconta.setTextColor(Color.BLACK);
		  	    txtconta.setGravity(Gravity.CENTER);
		  	    
	        
	        TextView txtfecha = new TextView(this);
		  	    txtfecha.setBackgroundResource(R.drawable.celda_cabecera);
		  	    txtfecha.setText("Fecha");
		  	    txtfecha.setTextSize(18);
		  	  txtfecha.setTextColor(Color.BLACK);
		  	    txtfecha.setGravity(Gravity.CENTER);
		  	    
	        
	        TextView txtvacio = new TextView(this);
		  	    txtvacio.setBackgroundResource(R.drawable.celda_cabecera);
		  	    txtvacio.setText("");
		  	    txtvacio.setTextSize(18);
		  	  txtvacio.setTextColor(Color.BLACK);
		  	    txtvacio.setGravity(Gravity.CENTER);
		  	    
		    TextView txttipo = new TextView(this);
		  	    txttipo.setBackgroundResource(R.drawable.celda_cabecera);
		  	    txttipo.setText("Tipo");
		  	    txttipo.setTextSize(18);
		  	  txttipo.setTextColor(Color.BLACK);
		  	    txttipo.setGravity(Gravity.CENTER);
		  	    
		     TextView txtvalor = new TextView(this);
		  	    txtvalor.setBackgroundResource(R.drawable.celda_cabecera);
		  	    txtvalor.setText("valor");
		  	    txtvalor.setTextSize(18);
		  	    txtvalor.setGravity(Gravity.CENTER);
		  	  txtvalor.setTextColor(Color.BLACK);
		  	    	
		  	    txtvacio.setPadding(5,5,8,5);
		  	    txttipo.setPadding(5,5,8,5);
		  	    txtvalor.setPadding(5,5,8,5);
		  	    txtconta.setPadding(5,5,8,5);
		  	    txtfecha.setPadding(5,5,8,5);
	          fila1.addView(txtconta);
		          fila1.addView(txtfecha);
		    	    fila1.addView(txtvacio);
		    	    fila1.addView(txttipo);
		          fila1.addView(txtvalor);
		          
		            
	      	   table.addView(fila1, 0);
	  

		
	    } catch (Exception ex) {
	   Log.i("SQLite", "Nuevo registro error " + ex.toString());
	    }

	}

		
		
		
		
		
}
