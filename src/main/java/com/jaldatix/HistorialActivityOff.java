/*
 * Shows one client's sales history fetched page by page from a SOAP web service and draws each
 * sale as a block of table rows; tapping a sale opens its payments screen. onCreate opens the
 * encrypted local database, reads the current vendor's user row, and checks connectivity with
 * Online. When the server answers, it starts Pagosws, which runs Pagos on a background thread to
 * append sales to the static clientesMapArray and then calls crearTabla on the UI thread.
 * Scrolling to the bottom advances pagina by 1000 and repeats the fetch, and the loading flag
 * keeps more than one scroll-triggered request from being started.
 */
package com.jaldatix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class HistorialActivityOff extends AppCompatActivity {
	/**
	 * Extras from the launching intent: crearTabla reads cliente, clien_docume and clien_movil,
	 * Pagos reads clien_idclien and vent_idvent, and the menu and click handlers forward max and
	 * aplicar.
	 */
	private Bundle parametros;
    private ScrollView scroll;
    private View mProgressBar;
    private NumberFormat currencyFormatter;
	/**
	 * True when no scroll-triggered page load is pending. The scroll listener sets it to false
	 * before requesting a page and Pagosws.onPostExecute sets it back to true, so repeated scroll
	 * events at the bottom start only one request at a time.
	 */
	protected boolean loading=true;
	protected boolean showmensaje=true;
	/**
	 * Set to true while a Pagosws background call is running and back to false when its result is
	 * handled.
	 */
	protected boolean consultando = false;
	/**
	 * pagina is sent to the service as the page offset and is also the list index from which
	 * crearTabla starts drawing. It starts at 0 and grows by 1000 for each scroll-triggered load.
	 */
	private Integer pagina,y = 0,j=0;
	/**
	 * Static, so it outlives an activity instance; onCreate and the click handler clear it. Each
	 * entry is one sale keyed by the service's property names, and its list index becomes the id
	 * of that sale's clickable row.
	 */
	private static final ArrayList<HashMap<String, String>> clientesMapArray = new ArrayList<HashMap<String, String>>();
    /**
     * table holds the sale blocks and grows with each page; tabletr holds only the client header
     * row, which is rebuilt on every crearTabla call.
     */
    private TableLayout table,tabletr;
    private List<TableRow> referencias = new ArrayList<TableRow>();
    /**
     * Positioned on the first gen_usuario row for the current vendor; Pagos reads usua_clave from
     * it to build the request.
     */
    private Cursor vendgps;
    private Dbgestion dbgestion;
    private SQLiteDatabase db;
    /**
     * Set in onCreate to the configured server URL plus /ws/wsHistorial.php.
     */
    private String URL = "";
    private Configuracion conf;
    /**
     * Blocking dialog shown only for the first load; later pages use mProgressBar instead.
     */
    private ProgressDialog dlg;
    //Abre los pagos de la venta seleccionada
    View.OnClickListener showCuotas = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row id is the sale's index in clientesMapArray, set by crearTabla through
            // row2.setId(i), so the id selects the matching sale.
            int id = v.getId();
            Intent intent = new Intent(HistorialActivityOff.this, PagosActivityOff.class);
            intent.putExtra("cliente", clientesMapArray.get(id).get("cliente").toString());
            intent.putExtra("vent_idvent", clientesMapArray.get(id).get("vent_idvent").toString());
            // max and aplicar are passed on unchanged from this screen's own extras; opcion is
            // fixed to "V".
            intent.putExtra("max", parametros.get("max").toString());
            intent.putExtra("aplicar", parametros.get("aplicar").toString());
            intent.putExtra("vend_idvend", conf.getCodigo());
            intent.putExtra("opcion", "V");
            startActivity(intent);
            overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
            // The shared list is cleared before finishing so the next screen that uses it starts
            // empty.
            clientesMapArray.clear();
            referencias.clear();
            finish();
        }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbgestion = new Dbgestion();
        // Opens or creates the encrypted database; the result is null if SQLCipher throws while
        // opening it.
        db = InitializeSQLCipher("DB_PASSWORD_PLACEHOLDER");
        // US-dollar formatter used only for the sanction column, e.g. 1500 becomes "$1,500.00".
        currencyFormatter = java.text.NumberFormat.getCurrencyInstance(new Locale("en", "US"));
        // First page: offset 0 for the service and index 0 for drawing.
        pagina=0;  
   		setContentView(R.layout.activity_historialoff);
   		this.getResources();  
		ActionBar actionBar = this.getSupportActionBar();		  
        actionBar.setIcon(R.mipmap.barra);  
        actionBar.setDisplayUseLogoEnabled(true);  
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setSubtitle(Html.fromHtml("<font color='#250054'>Historial Clientes</font>"));
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#c0c0c0"));
        actionBar.setBackgroundDrawable(colorDrawable);
        conf = new Configuracion(this);
        actionBar.setTitle(" ::"+conf.getServer()+":.");
        parametros  = this.getIntent().getExtras();
        URL = conf.getUrl()+"/ws/wsHistorial.php";
        mProgressBar = this.findViewById(R.id.progress_datos);
        // The static list may still hold sales from an earlier instance, so it is emptied before
        // the first fetch.
        clientesMapArray.clear();
        scroll = (ScrollView) findViewById(R.id.scrolltabla);
        table = (TableLayout) findViewById(R.id.tabla_cuerpo);
        tabletr = (TableLayout) findViewById(R.id.tabla_cuerpo2);
        String Query = "select * from gen_usuario where usua_idvend="+conf.getCodigo();
        vendgps = dbgestion.getData(db, Query);
        // Pagos reads usua_clave from the current row, so the cursor has to be moved onto the
        // first row first.
        vendgps.moveToFirst();
        Boolean timerBoolean = false;
        try {
            // get blocks the calling thread for up to four seconds while waiting for Online. A
            // timeout or any other exception is only printed and leaves timerBoolean false, which
            // shows the no-Internet toast and skips the fetch.
            timerBoolean = new Online(this).execute().get(4, TimeUnit.SECONDS);
        } catch (Exception e) {
            System.out.println("error"+e.toString());
        }
        if (timerBoolean == true) {
            // The dialog is dismissed in Pagosws.onPostExecute once Pagos has finished.
            dlg = ProgressDialog.show(this, "", "Consultando Datos....");
            new Pagosws(this).execute();
        }else {
            Toast toast = Toast.makeText(this, "Sin Acceso  a Internet", Toast.LENGTH_LONG);
            toast.show();
        }
        ExampleScrollView scrollView = (ExampleScrollView) findViewById(R.id.scrolltabla);
        scrollView.setOnScrollViewListener(new OnScrollViewListener() {
            @Override
            public void onScrollChanged(ExampleScrollView v, int l, int t, int oldl, int oldt) {
                // Fires when the visible height plus the scroll offset reaches the table height.
                // For example, with a visible height of 800 and a table 2000 high, an offset of
                // 1200 gives 2000 and triggers the next page.
                if(scroll.getHeight()+t>= table.getHeight()){
                    if(loading){
                        loading=false;
                        showmensaje=false;
                        // The step of 1000 matches the index at which crearTabla starts drawing,
                        // so only sales appended past that index are drawn.
                        pagina = pagina +1000;
                        y = y + j;
                        // On scroll-triggered loads the small progress view is shown instead of
                        // the dialog, and no connectivity check is repeated.
                        mProgressBar.setVisibility(View.VISIBLE);  
                        new Pagosws(HistorialActivityOff.this).execute();
                    }
                }
            }
        });
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		CrearMenu(menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Id 1 is the "Atras" item added by CrearMenu. It returns to ClientesActivityOff with the
		// vendor code, max and aplicar, plus fixed values for the other extras, and then finishes
		// this screen.
		switch (item.getItemId()) {
		case R.id.action_settings:
			// The settings item is consumed and does nothing.
			return true;
		case 1:
			Intent Retorno = new Intent(this,ClientesActivityOff.class);
			Retorno.putExtra("vend_idvend", conf.getCodigo());
			Retorno.putExtra("max",parametros.getString("max"));  
            Retorno.putExtra("aplicar",parametros.getString("aplicar"));
			Retorno.putExtra("mensaje", "access");
			Retorno.putExtra("timer", "");
            Retorno.putExtra("msjadmin", "");
			Retorno.putExtra("vrf", "0");
			startActivity(Retorno);
			overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	//Inicializa Menu opciones en el dispositivo 
	private void CrearMenu(Menu menu) {
		// Group 0, item id 1, order 1; the id must match case 1 in onOptionsItemSelected.
		MenuItem mnu1 = menu.add(0, 1, 1, "Atras");
		{
			mnu1.setIcon(R.drawable.regresar);
			mnu1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}	
	/**
	 * Returns true when Float.parseFloat accepts the text, so values like "3.5", "1e3", "NaN" or
	 * "2f" count as numeric. Null makes parseFloat throw NullPointerException, which this method
	 * does not catch.
	 */
	private static boolean isNumeric(String cadena) {
	    boolean resultado;
	    try {
	        Float.parseFloat(cadena);
	        resultado = true;
	    } catch (NumberFormatException excepcion) {
	        resultado = false;
	    }
	    return resultado;
	}
	 //Consulta de lista de datos de los clientes
    public void Pagos()
    {
    	// Any failure in the call or while reading the response is printed and swallowed. The list
    	// keeps whatever sales were added before the failure, and Pagosws.onPostExecute decides
    	// what to show from the list contents alone.
    	try {
            String wsnamespace = "urn:Pagos";
            String wsmetodo = "getPagos";    
            SoapObject request = new SoapObject(wsnamespace, wsmetodo);
            // Sends the vendor code and the user row's usua_clave joined by a hyphen; code 12 and
            // key k give "12-k".
            request.addProperty("idvend",conf.getCodigo()+"-"+vendgps.getString(vendgps.getColumnIndex("usua_clave")));
            request.addProperty("clien_idclien",parametros.getString("clien_idclien"));
            request.addProperty("vent_idvent",parametros.getString("vent_idvent"));
            // The offset is sent as text: 0 for the first page and 1000, 2000 and so on for later
            // ones.
            request.addProperty("pagina",""+pagina);
             
            // generar la solicitud
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);
            // The timeout is in milliseconds: 1200000 ms is 20 minutes.
            HttpTransportSE transport = new HttpTransportSE(URL,1200000);
            transport.debug = true; 
            // The SOAP action is the namespace and method joined with "#", giving
            // "urn:Pagos#getPagos".
            transport.call(wsnamespace+"#"+wsmetodo, envelope);
            // A single sale may come back as one object rather than a list; it is taken as a list of one.
            Object respuesta = envelope.getResponse();
            for (SoapObject ws_venta : respuesta instanceof SoapObject ? Collections.singletonList((SoapObject) respuesta) : (Vector<SoapObject>) respuesta) 
            {    
            	// Each sale is copied into a map of strings using the service's property names as
            	// keys, and the rest of the screen reads these keys.
            	HashMap<String, String> rec1 = new HashMap<String, String>();
            	rec1.put("clien_docume", ws_venta.getProperty("clien_docume").toString());
                rec1.put("cliente", ws_venta.getProperty("cliente").toString());
                rec1.put("vent_idvent", ws_venta.getProperty("vent_idvent").toString());
                rec1.put("vent_idvend", ws_venta.getProperty("vent_idvend").toString());
                rec1.put("clien_idclien", ws_venta.getProperty("clien_idclien").toString());
                rec1.put("vent_idempr", ws_venta.getProperty("vent_idempr").toString());
                rec1.put("vent_valor", ws_venta.getProperty("vent_valor").toString());
                rec1.put("vent_saldo", ws_venta.getProperty("vent_saldo").toString());
                rec1.put("vent_cuore", ws_venta.getProperty("vent_cuore").toString());
                rec1.put("vent_nopagos", ws_venta.getProperty("vent_nopagos").toString());
                rec1.put("vent_numcu", ws_venta.getProperty("vent_numcu").toString());
                rec1.put("clien_movil", ws_venta.getProperty("clien_movil").toString());
                rec1.put("clien_direc", ws_venta.getProperty("clien_direc").toString());
                rec1.put("vent_fecha", ws_venta.getProperty("vent_fecha").toString());
                rec1.put("vent_estado", ws_venta.getProperty("vent_estado").toString());
                rec1.put("vent_inter", ws_venta.getProperty("vent_inter").toString());
                rec1.put("vent_fechaf", ws_venta.getProperty("vent_fechaf").toString());
                rec1.put("vent_fechac", ws_venta.getProperty("vent_fechac").toString());
                rec1.put("vent_sancion", ws_venta.getProperty("vent_sancion").toString());
                // Sales are appended and never replaced, so later pages follow earlier ones in the
                // list, and the list index of each sale stays stable across pages.
                clientesMapArray.add(rec1);
            }
        }
        catch (SocketException e) {e.printStackTrace();} catch (Exception e) {e.printStackTrace();}
    }
    /**
     * Scales by 10^places, rounds with Math.round and scales back. For example, round(3.14159, 2)
     * gives 314.159, then 314, then 3.14. A negative places value throws IllegalArgumentException.
     */
    public static double round(double value, int places) {
    	  if (places < 0) throw new IllegalArgumentException();

    	  long factor = (long) Math.pow(10, places);
    	  value = value * factor;
    	  long tmp = Math.round(value);
    	  return (double) tmp / factor;
    }
   //Tabla con datos consultados
    public   void crearTabla(){
        try{
            Integer k;
            // The header table is cleared on every call, so the client row appears once even after
            // several pages.
            tabletr.removeAllViewsInLayout();
            int height;
            // Screens with a density up to 2.0 get a base row height of 70 and denser screens get
            // 110; the client row adds 35 to this, giving 105 or 145.
            if (getBaseContext().getResources().getDisplayMetrics().density <= 2.0) {
                height = 70;
            } else {
                height = 110;
            }
            //Impresion de nombre del cliente
            String cadena = "Doc :  "+(parametros.get("clien_docume").toString().equals("")?"Sin Doc":parametros.get("clien_docume").toString())+" Movil : " + parametros.get("clien_movil").toString();
            TableRow rowcli = new TableRow(this);
            TextView celdav = new TextView(this);
            celdav.setPadding(5, 7, 15, 7);
            celdav.setCompoundDrawablesWithIntrinsicBounds(R.drawable.normal, 0, 0, 0);
            celdav.setHeight(height+35);
            TextView celdavd = new TextView(this);
            celdavd.setTextSize(18);
            celdavd.setText(Html.fromHtml("<html><body><font size=25 color=#808080><b>"+parametros.get("cliente").toString()+"</b> </font>  </body><html>"));
            celdavd.append(System.getProperty("line.separator"));
            celdavd.append(Html.fromHtml("<html><body><font size=17 color=#000>"+cadena+" </font>  </body><html>"));
            celdavd.setPadding(5, 7, 15, 7);
            celdavd.setGravity(Gravity.LEFT);
            TextView addtd = new TextView(this);
            addtd.setTextColor(Color.WHITE);
            addtd.setText(" ");
            rowcli.addView(celdav);
            rowcli.addView(celdavd);
            rowcli.addView(addtd);
            // Inserted at index 0, so the client row sits at the top of the header table.
            tabletr.addView(rowcli, 0);

            // New sale blocks are inserted after the rows already in the table, so earlier pages
            // stay in place.
            int fila = table.getChildCount();
            // Starts at pagina, so only sales appended by the latest fetch are drawn. For example,
            // after the second page pagina is 1000 and drawing covers indexes 1000 up to the list
            // size.
            for(int i=pagina;i<clientesMapArray.size();i++){
                k=0;
                final TableRow row = new TableRow(this);
                final TableRow row2 = new TableRow(this);
                final TableRow row3 = new TableRow(this);
                final TableRow row4 = new TableRow(this);
                final TableRow rows1 = new TableRow(this);
                final TableRow tb1 = new TableRow(this);
                TextView vacio = new TextView(this);
                TextView cabecera7 = new TextView(this);
                TextView cabecera1 = new TextView(this);
                TextView cabecera2 = new TextView(this);
                TextView campo1 = new TextView(this);
                String nop = clientesMapArray.get(i).get("vent_nopagos").toString();
                String noPagos = " (No Pagos : " + nop+")";
                campo1.setText(clientesMapArray.get(i).get("vent_fecha").toString());
                campo1.setGravity(Gravity.LEFT);
                cabecera1.setText("Valor");
                cabecera1.setTextSize(18);
                cabecera1.setGravity(Gravity.CENTER);
                TextView valor = new TextView(this);
                valor.setText("$ "+clientesMapArray.get(i).get("vent_valor").toString());
                valor.setTextSize(16);
                valor.setGravity(Gravity.LEFT);
                TextView cabecera10 = new TextView(this);
                cabecera10.setText("Interes");
                cabecera10.setTextSize(18);
                cabecera10.setGravity(Gravity.CENTER);
                TextView campo10 = new TextView(this);
                campo10.setText(clientesMapArray.get(i).get("vent_inter").toString());
                campo10.setTextSize(16);
                campo10.setGravity(Gravity.LEFT);
                TextView cabecera11 = new TextView(this);
                cabecera11.setText("Sanción");
                cabecera11.setTextSize(18);
                cabecera11.setGravity(Gravity.CENTER);
                TextView campo11 = new TextView(this);
                // The sanction is parsed as a double and formatted as currency. Text that is not
                // numeric throws NumberFormatException, which the outer catch logs, and drawing
                // stops for this and all later sales.
                campo11.setText(currencyFormatter.format(Double.parseDouble(clientesMapArray.get(i).get("vent_sancion").toString())));
                campo11.setTextSize(16);
                campo11.setGravity(Gravity.LEFT);
                TextView cabecera8 = new TextView(this);
                cabecera8.setText("No Pagos");
                cabecera8.setTextSize(18);
                cabecera8.setGravity(Gravity.CENTER);
                TextView campo8 = new TextView(this);
                campo8.setText(noPagos);
                campo8.setTextSize(16);
                campo8.setGravity(Gravity.LEFT);
                TextView cabecera3 = new TextView(this);
                cabecera3.setText("Num. Cuotas");
                cabecera3.setTextSize(18);
                cabecera3.setGravity(Gravity.CENTER);
                final TextView campo2 = new TextView(this);
                String cuota = " "+clientesMapArray.get(i).get("vent_numcu").toString();
                campo2.setText(cuota);
                campo2.setTextSize(16);
                campo2.setGravity(Gravity.LEFT);
                TextView cabecera4 = new TextView(this);
                cabecera4.setText("Fecha Inicial");
                cabecera4.setTextSize(18);
                cabecera4.setGravity(Gravity.CENTER);
                final TextView campo4 = new TextView(this);
                campo4.setText(clientesMapArray.get(i).get("vent_fechaf").toString());
                campo4.setTextSize(16);
                campo4.setGravity(Gravity.LEFT);
                TextView cabecera5 = new TextView(this);
                cabecera5.setText("Fecha Cancelación");
                cabecera5.setTextSize(18);
                cabecera5.setGravity(Gravity.CENTER);
                final TextView campo5 = new TextView(this);
                campo5.setText(clientesMapArray.get(i).get("vent_fechac").toString());
                campo5.setTextSize(16);
                campo5.setGravity(Gravity.LEFT);
                //resta de fechas para mostrar dias
                SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
                Date fec1=null;
                Date fec2=null;
                String dias = "";
                try {
                    fec1 = sdf.parse(clientesMapArray.get(i).get("vent_fecha").toString());
                    fec2 = sdf.parse(clientesMapArray.get(i).get("vent_fechac").toString());
                    long mseg=fec2.getTime()-fec1.getTime();
                    dias = "" + (int) (mseg / (1000 * 60 * 60 * 24));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                //Fin de resta de fechas
                //Impresion de dia de duracion de credito
                TextView cabecera6 = new TextView(this);
                cabecera6.setText("Días Duración");
                cabecera6.setTextSize(18);
                cabecera6.setGravity(Gravity.CENTER);
                TextView campo6 = new TextView(this);
                campo6.setText(""+dias);
                campo6.setTextSize(16);
                campo6.setGravity(Gravity.LEFT);
                //fin dia duracion del credito
                cabecera7.setText("Fecha");
                cabecera7.setGravity(Gravity.CENTER);

                //lineas
                View ruler = new View(this);
                // A 5-pixel yellow divider that ends each sale block.
                ruler.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5));
                ruler.setBackgroundColor(Color.parseColor("#fdd200"));

                //color de letra

                cabecera7.setTextSize(18);
                cabecera2.setTextSize(18);
                vacio.setTextSize(16);
                cabecera1.setTextColor(Color.parseColor("#000000"));
                cabecera10.setTextColor(Color.parseColor("#000000"));
                cabecera8.setTextColor(Color.parseColor("#000000"));
                cabecera3.setTextColor(Color.parseColor("#000000"));
                cabecera4.setTextColor(Color.parseColor("#000000"));
                cabecera5.setTextColor(Color.parseColor("#000000"));
                cabecera6.setTextColor(Color.parseColor("#000000"));
                cabecera11.setTextColor(Color.parseColor("#000000"));
                cabecera7.setTextColor(Color.parseColor("#000000"));
                cabecera2.setTextColor(Color.parseColor("#000000"));
                valor.setGravity(Gravity.CENTER_VERTICAL);
                campo10.setGravity(Gravity.CENTER_VERTICAL);
                campo8.setGravity(Gravity.CENTER_VERTICAL);
                campo2.setGravity(Gravity.CENTER_VERTICAL);
                campo4.setGravity(Gravity.CENTER_VERTICAL);
                campo5.setGravity(Gravity.CENTER_VERTICAL);
                campo6.setGravity(Gravity.CENTER_VERTICAL);
                campo11.setGravity(Gravity.CENTER_VERTICAL);
                vacio.setGravity(Gravity.CENTER_VERTICAL);
                cabecera1.setGravity(Gravity.CENTER_VERTICAL);
                cabecera10.setGravity(Gravity.CENTER_VERTICAL);
                cabecera8.setGravity(Gravity.CENTER_VERTICAL);
                cabecera3.setGravity(Gravity.CENTER_VERTICAL);
                cabecera4.setGravity(Gravity.CENTER_VERTICAL);
                cabecera5.setGravity(Gravity.CENTER_VERTICAL);
                cabecera6.setGravity(Gravity.CENTER_VERTICAL);
                cabecera11.setGravity(Gravity.CENTER_VERTICAL);
                cabecera7.setGravity(Gravity.CENTER_VERTICAL);
                cabecera2.setGravity(Gravity.CENTER_VERTICAL);
                campo1.setGravity(Gravity.CENTER_VERTICAL);
                campo6.setTextColor(Color.parseColor("#c0c0c0"));
                //color de Fondo

                if ((i%2)==0) {
                    rows1.setBackgroundResource(R.drawable.celda1);
                    row4.setBackgroundResource(R.drawable.celda1);
                    row3.setBackgroundResource(R.drawable.celda1);
                    tb1.setBackgroundResource(R.drawable.celda1);
                    row2.setBackgroundResource(R.drawable.celda1);
                    row.setBackgroundResource(R.drawable.celda1);
                    cabecera7.setBackgroundResource(R.drawable.celda_cabeceraorden);
                    cabecera2.setBackgroundResource(R.drawable.celda_cabeceraorden);
                    cabecera1.setBackgroundResource(R.drawable.celda_cabeceraorden);
                    cabecera10.setBackgroundResource(R.drawable.celda_cabeceraorden);
                    cabecera11.setBackgroundResource(R.drawable.celda_cabeceraorden);
                    cabecera3.setBackgroundResource(R.drawable.celda_cabeceraorden);
                    cabecera8.setBackgroundResource(R.drawable.celda_cabeceraorden);
                    cabecera4.setBackgroundResource(R.drawable.celda_cabeceraorden);
                    cabecera5.setBackgroundResource(R.drawable.celda_cabeceraorden);
                    cabecera6.setBackgroundResource(R.drawable.celda_cabeceraorden);
                    rowcli.setBackgroundResource(R.drawable.celda2);
                }
                else {
                    rows1.setBackgroundResource(R.drawable.celda2);
                    row4.setBackgroundResource(R.drawable.celda2);
                    row3.setBackgroundResource(R.drawable.celda2);
                    tb1.setBackgroundResource(R.drawable.celda2);
                    row2.setBackgroundResource(R.drawable.celda2);
                    row.setBackgroundResource(R.drawable.celda2);
                    cabecera7.setBackgroundResource(R.drawable.celda_cabeceraorden);
                    cabecera2.setBackgroundResource(R.drawable.celda_cabeceraorden);
                    cabecera1.setBackgroundResource(R.drawable.celda_cabeceraorden);
                    cabecera10.setBackgroundResource(R.drawable.celda_cabeceraorden);
                    cabecera11.setBackgroundResource(R.drawable.celda_cabeceraorden);
                    cabecera3.setBackgroundResource(R.drawable.celda_cabeceraorden);
                    cabecera8.setBackgroundResource(R.drawable.celda_cabeceraorden);
                    cabecera4.setBackgroundResource(R.drawable.celda_cabeceraorden);
                    cabecera5.setBackgroundResource(R.drawable.celda_cabeceraorden);
                    cabecera6.setBackgroundResource(R.drawable.celda_cabeceraorden);
                    rowcli.setBackgroundResource(R.drawable.celda1);
                }
                //relleno de celdas
                campo1.setPadding(5, 7, 15, 7);
                vacio.setPadding(5, 7, 15, 7);
                cabecera7.setPadding(5, 7, 15, 7);
                cabecera2.setPadding(5, 7, 15, 7);
                cabecera1.setPadding(5, 7, 15, 7);
                valor.setPadding(5, 7, 15, 7);
                cabecera11.setPadding(5, 7, 15, 7);
                campo11.setPadding(5, 7, 15, 7);
                cabecera3.setPadding(5, 7, 15, 7);
                campo2.setPadding(5, 7, 15, 7);
                cabecera8.setPadding(5, 7, 15, 7);
                campo8.setPadding(5, 7, 15, 7);
                cabecera4.setPadding(5, 7, 15, 7);
                campo4.setPadding(5, 7, 15, 7);
                cabecera5.setPadding(5, 7, 15, 7);
                campo5.setPadding(5, 7, 15, 7);
                cabecera6.setPadding(5, 7, 15, 7);
                campo6.setPadding(5, 7, 15, 7);
                cabecera10.setPadding(5, 7, 15, 7);
                //agrego registros a las rows
                row.addView(cabecera7);
                row.addView(cabecera1);
                row.addView(cabecera10);
                row2.addView(campo1);
                row2.addView(valor);
                row2.addView(campo10);
                // Only the row with the date, value and interest is clickable. Its id is the list
                // index that showCuotas uses to find the sale.
                row2.setId(i);
                row2.setOnClickListener(showCuotas);
                row3.addView(cabecera3);
                row3.addView(cabecera11);
                row3.addView(cabecera8);
                row4.addView(campo2);
                row4.addView(campo11);
                row4.addView(campo8);
                rows1.addView(cabecera4);
                rows1.addView(cabecera5);
                rows1.addView(cabecera6);
                tb1.addView(campo4);
                tb1.addView(campo5);
                tb1.addView(campo6);
                //rownull
                TableRow tbnull1 = new TableRow(this);
                TableRow tbnull2 = new TableRow(this);
                //incluyo Rows a Tabla
                table.addView(row, fila+k);
                k+=1;
                table.addView(row2, fila+k);
                k+=1;
                table.addView(row3, fila+k);
                k+=1;
                table.addView(row4,  fila+k);
                k+=1;
                table.addView(rows1, fila+k);
                k+=1;
                table.addView(tb1,  fila+k);
                k+=1;
                table.addView(tbnull1,  fila+k);
                k+=1;
                table.addView(tbnull2,  fila+k);
                k+=1;
                //lineas
                table.addView(ruler,  fila+k);
                k+=1;
                fila +=k;
            }
        } catch (Exception l) {
            Log.i("SQLite", "Nuevo registro error "+l.toString());
        }
    }
    /**
     * Opens the URL and returns the whole response body as one string. A malformed URL or any I/O
     * failure prints a message and returns an empty string instead of throwing.
     */
    public static String getContents(String url){   
    	 try{
    		 URL pageUrl = new URL(url);   
			 URLConnection yc = pageUrl.openConnection();
			 InputStream in = yc.getInputStream();  
		     return convertStreamToString(in);
		 }catch (MalformedURLException e) { System.out.println("MALFORMED URL EXCEPTION");} catch (IOException e) { System.out.println("MALFORMED URL EXCEPTION");}
        return "";
    }
    /**
     * Reads the stream as UTF-8 line by line and joins the lines without separators, so a body of
     * "1\n0" comes back as "10". The stream is closed in the finally block even when a read fails.
     */
    private static String convertStreamToString(java.io.InputStream is) throws UnsupportedEncodingException {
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
     * Connectivity check run from onCreate, which waits for its result.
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
            Boolean vbool = false;
            try {
                String resultado = getContents(conf.getPing());
                // The server counts as reachable only when the ping body is exactly "10". An empty
                // result from getContents, which happens on failure, gives false.
                vbool = resultado.equals("10");
            } catch (Exception e) {
                Log.d("", "Error: could not connect to host ");
            }
            return vbool;
        }
        public void onPostExecute(Boolean res) {
            super.onPostExecute(res);
        }
    }
    /**
     * Runs Pagos off the UI thread, then updates the screen on the UI thread. It is used both for
     * the first load and for each scroll-triggered page.
     */
    private class Pagosws extends AsyncTask<String, Void, Object> {
        private Activity context;
        Pagosws(Activity context) {
            this.context = context;
        }
        @Override
        protected String doInBackground(String... params) {
            consultando = true;
            Pagos();
            return null;
        }
        @Override
        protected void onPostExecute(Object result) {
            // Both progress indicators are hidden, whichever one was shown for this load.
            mProgressBar.setVisibility(View.GONE);
            if(dlg != null) {
                dlg.dismiss();
            }
            // The table is drawn only when the list has entries and the first one has a non-empty
            // sale id.
            if(!clientesMapArray.isEmpty() && !clientesMapArray.get(0).get("vent_idvent").toString().equals("")){
                crearTabla();
            }else{
                // loading is still true only on the first load, because a scroll sets it to false.
                // So an empty first result clears the table and the list, while an empty later
                // page leaves the rows already shown.
                if(loading){
                    TableLayout tabla = (TableLayout)findViewById(R.id.tabla_cuerpo);
                    tabla.removeAllViewsInLayout();
                    clientesMapArray.clear();
                }
            }
            // Re-arms the scroll listener so reaching the bottom again can request the next page.
            loading=true;
            consultando = false;
            super.onPostExecute(result);
        }
    }
    /**
     * Loads the SQLCipher native libraries, which must happen before any database call, then opens
     * or creates smartpay.db in the app's database folder with the given passphrase. It returns
     * null if SQLCipher throws SQLiteException.
     */
    public SQLiteDatabase InitializeSQLCipher(String pass){
        SQLiteDatabase database = null;
        try{
            SQLiteDatabase.loadLibs(this);
            File databaseFile = getDatabasePath("smartpay.db");
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile, pass, null);
        } catch (SQLiteException e){
            Log.i("", "Error msj!" + e.getCause());

        }
        return database;
    }
}
