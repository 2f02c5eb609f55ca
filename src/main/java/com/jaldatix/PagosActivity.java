/*
 * Shows the payment installments of one sale in a table and lets the user send an observation
 * about the client. onCreate reads its parameters from the launching Intent's extras, draws the
 * header row and, when a network is connected, starts Pagosws. Pagosws calls Pagos on a worker
 * thread, which fills the static list over SOAP, and then calls crearTabla on the UI thread, which
 * turns that list into rows and a total. The first menu item opens a dialog whose Guardar task
 * sends the observation through guardarWs, and the second returns to ValidarClientesActivity. All
 * feedback uses one custom toast, whose icon and text are set before each show.
 */
package com.jaldatix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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

public class PagosActivity extends AppCompatActivity{
	/**
	 * Rows fetched by Pagos, one map per installment keyed cuot_idcuot, cuot_fecha, cuot_tipo and
	 * cuot_valor. Because it is static, every instance of this activity shares it. Pagos clears it
	 * before each fetch and crearTabla reads it afterwards.
	 */
	private static final ArrayList<HashMap<String, String>> clientesMapArray = new ArrayList<HashMap<String, String>>();// esta es una lista
	/**
	 * Opened in onCreate just before Pagosws starts and dismissed in its onPostExecute. It stays
	 * null when onCreate finds no network, which is why the dismiss is guarded.
	 */
	private ProgressDialog dlg;
	private TableLayout table;
	private Context context;
	/**
	 * respuesta holds the last reply from guardarWs, URL is the endpoint Pagos calls, and
	 * observaciones is the text typed in the dialog before Guardar runs.
	 */
	private String respuesta = "",URL="",observaciones;
	private Configuracion conf;
	private Toast advertencia;
	private TextView tvadvertencia;
	private  ImageView image;
	private   NumberFormat currencyFormatter ;

	/**
	 * Copied from the extras in onCreate and passed on unchanged when menu item 2 opens
	 * ValidarClientesActivity.
	 */
	private String max,aplicar,nombres,apellidos,documento,movil;

    /**
     * Launching extras, kept so the web service calls can read the seller, key, client, sale and
     * company values later on the worker thread.
     */
    private Bundle parametros;
	/**
	 * Each extra read with getString(...).toString() must be present, because toString on a
	 * missing (null) value throws and the activity fails to start. crearTablacabecera runs before
	 * the task so the header holds index 0 before any installment rows are inserted after it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_pagosoff);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setIcon(R.mipmap.barra);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        final ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#c0c0c0"));
			actionBar.setBackgroundDrawable(colorDrawable);
		String titulo="<font color='#250054'>Lista Pagos</font>";
		actionBar.setSubtitle(Html.fromHtml(titulo));
		// ///////////////aqui el toas
		LayoutInflater toast_inflater = LayoutInflater.from(PagosActivity.this);
		View  toast_view = toast_inflater.inflate(R.layout.toast_layout, null);
		View  layout =  toast_view.findViewById(R.id.toast_layout_root);
		image = (ImageView) toast_view.findViewById(R.id.image);
		tvadvertencia= (TextView) toast_view.findViewById(R.id.text);
		advertencia= new Toast(PagosActivity.this);
		advertencia.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		advertencia.setGravity(Gravity.CENTER, 0, 0);
		advertencia.setDuration(Toast.LENGTH_LONG);
		advertencia.setView(layout);
        table = (TableLayout) findViewById(R.id.tabla_cuerpo);
        TextView cliente = (TextView) findViewById(R.id.txtclientecuota);
		// Uses the US locale, so 1500 is shown as $1,500.00 in each value cell and in the total.
		currencyFormatter= NumberFormat.getCurrencyInstance(new Locale("en", "US"));
        conf = new Configuracion(this);
		actionBar.setTitle(" ::" + conf.getServer() + ":.");
        parametros = this.getIntent().getExtras();
		cliente.setText(parametros.getString("cliente").toString());
		max = parametros.getString("max").toString();
		aplicar = parametros.getString("aplicar").toString();
		nombres = parametros.getString("nombres").toString();
		apellidos = parametros.getString("apellidos").toString();
		documento = parametros.getString("documento").toString();
		movil = parametros.getString("movil").toString();
		URL = parametros.getString("url").toString();
		context = this;
		crearTablacabecera();
		// Without a connected network no task starts, so the table keeps only its header and the
		// progress dialog is never created.
		if(checkNetworkStatus(PagosActivity.this)){
			dlg = ProgressDialog.show(this, "",  "Consultando Datos....");
	        new Pagosws(this).execute();
		}else{
			image.setImageResource(R.drawable.offline);
			tvadvertencia.setText("Sin Acceso a Internet");
			advertencia.show();
		}
	}

	/**
	 * Returning true makes the items added by CrearMenu visible.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		CrearMenu(menu);

		return true;
	}
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The ids are the ones set in CrearMenu: 1 opens the observation dialog and 2 leaves for
        // ValidarClientesActivity. Any other id goes to the superclass.
        switch (item.getItemId()) {
        case 1: // registrar observaciones
        	final View view = LayoutInflater.from(context).inflate(R.layout.monitor, null);
            final EditText etobservaciones = (EditText) view.findViewById(R.id.observaciones);		
        	 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        	 alertDialogBuilder.setView(view);
        	 alertDialogBuilder
             .setCancelable(false)
             .setPositiveButton("Guardar",
               new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog,int id) {
                   // The text is stored in the field before the task starts, because guardarWs
                   // reads observaciones later on the worker thread.
                   observaciones= etobservaciones.getText().toString();
	      			new Guardar(PagosActivity.this).execute();
               }
             })
           .setNegativeButton("Cancelar",
             new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog,int id) {
                 dialog.cancel();
               }
             });
			alertDialogBuilder.create().show();
       	return true;
        case 2:// Link a lista de venta
        	// Sends the client extras back with fixed mensaje and msjadmin values. finish then
        	// closes this screen, so Back does not return to it.
        	Intent intent = new Intent(PagosActivity.this, ValidarClientesActivity.class);
			intent.putExtra("mensaje","access");
			intent.putExtra("max",max);
			intent.putExtra("aplicar",aplicar);
			intent.putExtra("msjadmin","C");
			intent.putExtra("nombres",nombres);
			intent.putExtra("apellidos",apellidos);
			intent.putExtra("documento",documento);
			intent.putExtra("movil",movil);
        	 startActivity(intent);
    	    this.overridePendingTransition(R.layout.fade_in,R.layout.fade_out);
    	    finish();
        	return true;
        	 
         default:
             return super.onOptionsItemSelected(item);
         }
     }
	   /**
	    * Adds two always-visible items with ids 1 and 2, each in its own group and order. Both
	    * have the title Resumen, so only the id and the icon tell them apart.
	    */
	   private void CrearMenu(Menu menu) {

    			MenuItem mnu1 = menu.add(1, 1, 1, "Resumen");
    		    mnu1.setIcon(R.mipmap.add);// el add es un +
    		    mnu1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);	
    	 
    			MenuItem mnu2 = menu.add(2, 2, 2, "Resumen");
    		    mnu2.setIcon(R.drawable.regresar);
    		    mnu2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	    }
	    /**
	     * Sends the observation on a worker thread and reports the outcome on the UI thread. The
	     * task's result object is always null, so the outcome travels through the respuesta field
	     * instead.
	     */
	    private class Guardar extends  android.os.AsyncTask<String, Void, Object> {  
	    	   
	    	private Activity context; 
	    	Guardar(Activity context) {  
	    		 this.context = context;
	    	    }  

	    	protected String doInBackground(String... args0) {  

	    		// guardarWs returns "1" when the call throws, so onPostExecute shows the failure, and
	    		// null when offline, whose message guardarWs has already shown.
	    		respuesta = guardarWs();
	    		
	    		return null;  
	    	}   

	    	protected void onPostExecute(Object result) {  
	    		// The server replies "0" on success and "1" on failure; a failed call counts as "1".
	    		// Any other reply, null included, shows nothing.
	    		if ("0".equals(respuesta)) {  
	    			image.setImageResource(R.drawable.ok);
					tvadvertencia.setText("Operación Registrada con Exito");
					advertencia.show();
	    		}
	    		else if ("1".equals(respuesta)) {

	                // Failure uses a plain platform toast with the task's activity as context,
	                // while success uses the custom toast.
	                Toast toast1 =
	            	         Toast.makeText(context,
	            	                 "Error al Registrar la Venta", 
	            	                 Toast.LENGTH_LONG);toast1.show();				
				}
	    		super.onPostExecute(result);  
	    	}   
	    }  
	/**
	 * Calls setCliente with the seller id and key joined by a dash, plus the client, seller,
	 * company and observation. It runs on the worker thread, so the offline message is posted to
	 * the UI thread. It returns the server reply, which it also stores in respuesta; it returns
	 * "1" when the call throws and null when there is no network.
	 */
	public String guardarWs(){
		if(checkNetworkStatus(PagosActivity.this)){
			try {

                String NAMESPACE = "urn:cliente";
                String METHOD_NAME = "setCliente";
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

                request.addProperty("idvend",parametros.getString("ws_idvendd").toString()+"-"+parametros.getString("ws_clave").toString());
                request.addProperty("idclien", parametros.getString("clien_idclien").toString());
                request.addProperty("repo_vendedor",parametros.getString("vendedor").toString());
                request.addProperty("idempr",parametros.getString("vent_idempr").toString());
				request.addProperty("observaciones",observaciones);
                // con esto se crea
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(
                        parametros.getString("url").toString(), 1200000);
                androidHttpTransport.debug = true;

                // LE MANDO EL NAME SPACE MAS EL METODO
                androidHttpTransport.call(NAMESPACE+"#"+METHOD_NAME, envelope);

                //como se recibe	
                respuesta=envelope.getResponse().toString();

            } catch (Exception e) {
                Log.i("SQLite", "Nuevo registro error "+e.toString());
                return "1";
            }
		}else{
			runOnUiThread(() -> {
				image.setImageResource(R.drawable.offline);
				tvadvertencia.setText("Sin Acceso a Internet");
				advertencia.show();
			});
			return null;
		}
		return	 respuesta;
	}
    /**
     * Fetches the installments on a worker thread, then dismisses the progress dialog and builds
     * the rows. crearTabla runs even when Pagos failed; in that case the list is empty and only
     * the total row is added. If Pagos finds no network, it leaves the list untouched.
     */
    private class Pagosws extends android.os.AsyncTask<String, Void, Object> {

        private Activity context;
        Pagosws(Activity context) {
            this.context = context;
        }

        protected String doInBackground(String... arg0) {
            Pagos();
            return null;
        }

        protected void onPostExecute(Object result) {
            if (dlg!=null){
                dlg.dismiss();
            }
            crearTabla();
            super.onPostExecute(result);
        }
    }
    /**
     * Calls getCuotas with the seller id and key joined by a dash, plus the sale and seller ids,
     * and adds one map per returned item to clientesMapArray. It runs on the worker thread, so
     * every user message is posted through runOnUiThread.
     */
    public void Pagos(){
	if(checkNetworkStatus(PagosActivity.this)){
		try {
	        String NAMESPACE = "urn:listCuotas";
	        String METHOD_NAME = "getCuotas";
	        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

			request.addProperty("idvend",parametros.getString("ws_idvend").toString()+"-"+parametros.getString("ws_clave").toString());
			// These two values use get rather than getString, so an extra of any type is accepted
			// as long as it is present.
			request.addProperty("idvent", parametros.get("vent_idvent").toString());
			request.addProperty("vent_idvend", parametros.get("vent_idvend").toString());
	        // con esto se crea
	        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
	                SoapEnvelope.VER11);
	        envelope.setOutputSoapObject(request);

	        // URL was read from the url extra in onCreate. The timeout is the same twenty minutes
	        // as in guardarWs.
	        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,
	                1200000);
	        androidHttpTransport.debug = true;

	        // LE MANDO EL NAME SPACE MAS EL METODO
	        clientesMapArray.clear();
	        androidHttpTransport.call(NAMESPACE+"#"+METHOD_NAME, envelope);

	        //como se recibe
	        @SuppressWarnings("unchecked")
	        Vector<SoapObject> returnObject = (Vector<SoapObject>) envelope.getResponse();

	        for (int i = 0; i < returnObject.size(); i++) {

	        	HashMap<String, String> map = new HashMap<String, String>();
        		SoapObject returnA = returnObject.get(i);
	        	// Each property must be present in every returned item. A missing one throws, and
	        	// the catch below empties the list and warns the user.
	        	map.put("cuot_idcuot",returnA.getProperty("cuot_idcuot").toString());
	        	map.put("cuot_fecha",returnA.getProperty("cuot_fecha").toString());
	        	map.put("cuot_tipo",returnA.getProperty("cuot_tipo").toString());
	        	map.put("cuot_valor",returnA.getProperty("cuot_valor").toString());
				clientesMapArray.add(map);
	        }
			}
			catch (SocketException e) {
				e.printStackTrace();
				clientesMapArray.clear();
				runOnUiThread(() -> { image.setImageResource(R.drawable.offline); tvadvertencia.setText("Fallo la Carga de Datos"); advertencia.show(); });
			}
			catch (Exception e) {
				e.printStackTrace();
				clientesMapArray.clear();
				runOnUiThread(() -> { image.setImageResource(R.drawable.offline); tvadvertencia.setText("Fallo la Carga de Datos"); advertencia.show(); });
			}
			}else{
				runOnUiThread(() -> {
					image.setImageResource(R.drawable.offline);
					tvadvertencia.setText("Sin Acceso a Internet");
					advertencia.show();
				});
			}

        
    }

    /**
     * The device counts as online when any entry of getAllNetworkInfo is CONNECTED.
     */
    public boolean checkNetworkStatus(Context context) {
    	final ConnectivityManager connMgr = (ConnectivityManager)				
    			context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	// Once any entry is connected the flag stays true, and later entries cannot reset it.
    	boolean isconected = false;
    	for (android.net.NetworkInfo red : connMgr.getAllNetworkInfo()) {
    		if (red.getState() == NetworkInfo.State.CONNECTED) {
    			isconected = true;
    		}
    	}
		return isconected;
    }
    
 // Creacion de la tabla
	 public void crearTabla(){
				 // Adds one row per fetched installment after the header, then a total row. Rows
				 // go in at index i + 1 to keep the header at index 0. Any exception, such as a
				 // value that is not a number, is logged and stops the build, leaving the rows
				 // added so far.
				 TableRow celda;
				            try {
								
								final float scale = this.getBaseContext().getResources().getDisplayMetrics().density;

								// para que dependiendo la densidad del dispositivo le de los pixel de una u otra               
				                int peso;
				                // Cell height depends on screen density. At density 1.5, peso is
				                // 90 and each cell is 82 pixels high; at density 3.0, peso is 150
				                // and cells are 142.
				                if (scale <= 2)
				                	peso = 90;
				                else
				                	peso = 150;
				           
					             // Running sum of every cuot_valor. For example, values 1000 and
					             // 500.5 give 1500.5, which is shown as $1,500.50 in the total
					             // row.
					             Double cuplimiento= Double.parseDouble("0");  
				                
								for (int i = 0; i < clientesMapArray.size(); i++) {
									celda = new TableRow(this);
									celda.setClickable(true);
									// Each row's id is its position in the list, starting at 0.
									celda.setId(i);
									celda.setGravity(Gravity.CENTER);
									celda.setClickable(true);
									TextView tnumero1 = new TextView(this);
									tnumero1.setText(""+(i + 1));
									tnumero1.setTextSize(18);
									tnumero1.setGravity(Gravity.CENTER);

									TextView tfecha = new TextView(this);
									tfecha.setText(clientesMapArray.get(i).get("cuot_fecha").toString());
									tfecha.setTextSize(18);
									tfecha.setGravity(Gravity.CENTER);
								
									String tipooo="";
	                                 // Maps the one-letter type code to a label. A code other than
	                                 // N, C, V, A or S leaves the type cell blank.
	                                 if(clientesMapArray.get(i).get("cuot_tipo").toString().equals("N")){
	                                	 tipooo="No Pago"; 
			                                    }else if(clientesMapArray.get(i).get("cuot_tipo").toString().equals("C")){
			  	                                 tipooo="Cuota";
			  			                            }else if(clientesMapArray.get(i).get("cuot_tipo").toString().equals("V")){
									                       tipooo="Valor";
									                       }else if(clientesMapArray.get(i).get("cuot_tipo").toString().equals("A")){
									                    	   tipooo="Aplazado";
									                       }else if(clientesMapArray.get(i).get("cuot_tipo").toString().equals("S")){
									                    	   tipooo="Aplazado Sig D\u00eda";
									                       }
                        
									TextView tcantidad1 = new TextView(this);
									// The value is parsed once to format it and again to add it to
									// the sum. A value that is not numeric throws here and ends
									// the build.
									tcantidad1.setText(currencyFormatter.format(Double.parseDouble(clientesMapArray.get(i).get("cuot_valor").toString())));
									 cuplimiento = cuplimiento + Double.parseDouble(clientesMapArray.get(i).get("cuot_valor").toString());

									tcantidad1.setTextSize(18);
//						            para que dibuje por la derecha el texto			
									tcantidad1.setGravity(Gravity.RIGHT);
                                                      
									TextView ttipo = new TextView(this);
									ttipo.setText(tipooo);
									ttipo.setTextSize(18);
									ttipo.setGravity(Gravity.LEFT);
                                    
									
									// /////Centrar texto en las celdas/////////////

									tnumero1.setGravity(Gravity.CENTER_VERTICAL);
									// setGravity replaces the value set earlier, so from here on
									// each cell is only vertically centered.
									tcantidad1.setGravity(Gravity.CENTER_VERTICAL);
									tfecha.setGravity(Gravity.CENTER_VERTICAL);
									ttipo.setGravity(Gravity.CENTER_VERTICAL);

									tnumero1.setBackgroundResource( R.drawable.celda_cuerpo );

									ttipo.setBackgroundResource( R.drawable.celda_cuerpo );
									tfecha.setBackgroundResource( R.drawable.celda_cuerpo );
									tcantidad1.setBackgroundResource( R.drawable.celda_cuerpo );

									tnumero1.setHeight(peso-8);
									tcantidad1.setHeight(peso-8);
									tfecha.setHeight(peso-8);
									ttipo.setHeight(peso-8);
									tnumero1.setPadding(5,7,15, 7);
									tcantidad1.setPadding(5,7,15,7);
									tfecha.setPadding(5,7,15,7);
									ttipo.setPadding(5,7,15,7);
									
							
									// Only the number column gets a fixed width, equal to its cell
									// height.
									tnumero1.setWidth(peso-8);

									celda.addView(tnumero1);
									celda.addView(tfecha);
									celda.addView(ttipo);
									celda.addView(tcantidad1);

									table.addView(celda, (i + 1));
								
								} 
								
							
								// The total row holds three empty cells, the label and the
								// formatted sum, so it has one more cell than the installment
								// rows.
								celda = new TableRow(this);
								celda.setGravity(Gravity.RIGHT);
								TextView tnumero2 = new TextView(this);
								tnumero2.setText("");
								tnumero2.setTextSize(18);
								tnumero2.setGravity(Gravity.CENTER);
								
								TextView tfecha29 = new TextView(this);
								tfecha29.setText("");
								tfecha29.setTextSize(18);
								tfecha29.setGravity(Gravity.CENTER);
								
								TextView tfecha2 = new TextView(this);
								tfecha2.setText("");
								tfecha2.setTextSize(18);
								tfecha2.setGravity(Gravity.CENTER);
													
								TextView tfecha3 = new TextView(this);
								tfecha3.setText("Total : ");
								tfecha3.setTextSize(18);
								tfecha3.setGravity(Gravity.CENTER);
								
								TextView tcantidad2 = new TextView(this);
								tcantidad2.setText(""+currencyFormatter.format(cuplimiento));
								tcantidad2.setTextSize(18);
								tcantidad2.setGravity(Gravity.CENTER);
																
								celda.addView(tnumero2);
								celda.addView(tfecha29);
								celda.addView(tfecha2);							
								celda.addView(tfecha3);
								celda.addView(tcantidad2);
							
									// Index size + 1 places the total directly under the last
									// installment. With an empty list this is index 1, just under
									// the header.
									table.addView(celda, clientesMapArray.size() + 1);
							
								
							} catch (Exception sqle) {
								Log.i("SQLite", "Nuevo registro error "
										+ sqle.toString());
							}
	
						}
	                    /**
	                     * Empties the table and inserts the four column titles at index 0. It must
	                     * run before crearTabla, whose row indexes assume the header is the first
	                     * child.
	                     */
	                    public void crearTablacabecera() {
				            try {
			          
				            	// Clearing first makes sure the header is always at index 0, even
				            	// if the table already held rows.
				            	table.removeAllViewsInLayout();	
							
								TableRow cabecera = new TableRow(this);
								cabecera.setGravity(Gravity.CENTER);
								TextView tcabecera1 = new TextView(this);
                                tcabecera1.setBackgroundResource( R.drawable.celda_cabecera );
								tcabecera1.setText("Nro");
								tcabecera1.setTextSize(18);
								tcabecera1.setTextColor(Color.BLACK);
								tcabecera1.setGravity(Gravity.CENTER);

								TextView tcabecera2 = new TextView(this);
								tcabecera2.setBackgroundResource( R.drawable.celda_cabecera );
								tcabecera2.setText("Fecha");
								tcabecera2.setTextSize(18);
								tcabecera2.setTextColor(Color.BLACK);
								tcabecera2.setGravity(Gravity.CENTER);

								TextView tcabecera4 = new TextView(this);
								tcabecera4.setBackgroundResource( R.drawable.celda_cabecera );
								tcabecera4.setText("Tipo");
								tcabecera4.setTextSize(18);
								tcabecera4.setTextColor(Color.BLACK);
								tcabecera4.setGravity(Gravity.CENTER);
								
								TextView tcabecera5 = new TextView(this);
								tcabecera5.setBackgroundResource( R.drawable.celda_cabecera );
								tcabecera5.setText("valor");
								tcabecera5.setTextSize(18);
								tcabecera5.setGravity(Gravity.CENTER);
								tcabecera5.setTextColor(Color.BLACK);
						
								tcabecera4.setPadding(5,5,8,5);		
								tcabecera5.setPadding(5,5,8,5);
								tcabecera1.setPadding(5,5,8,5);
								tcabecera2.setPadding(5,5,8,5);								
								
								cabecera.addView(tcabecera1);
								cabecera.addView(tcabecera2);				
								cabecera.addView(tcabecera4);
								cabecera.addView(tcabecera5);
								table.addView(cabecera, 0);

							} catch (Exception sqle) {
								Log.i("SQLite", "Nuevo registro error "
										+ sqle.toString());
							}

						}
}
