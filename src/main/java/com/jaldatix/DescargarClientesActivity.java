/*
 * Lets a vendor search remote clients and their sales by name, surname, document or mobile number.
 * Results are listed in a paged table, and from there a row opens a payment or notification
 * screen, or is copied into the local encrypted database for renewal. A search runs Consultar,
 * then the Online ping, then Pagosws: its background step Pagos fills clientesMapArray over SOAP,
 * and its UI step calls crearTabla. crearTabla draws up to 40 rows per call starting at pagina,
 * and the scroll listener calls it again at the table's bottom, guarded by loading. Each row view
 * carries its list index as its id, which the click listeners use to read clientesMapArray.
 */
package com.jaldatix;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.ArrayAdapter;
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
import java.net.URLConnection;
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

/**
 * Search state lives in fields rather than parameters. Consultar must reset pagina, y, loading and
 * the list before Pagosws runs, because crearTabla and the listeners read them directly.
 */
public class DescargarClientesActivity extends  AppCompatActivity {


    /**
     * Lets the scroll listener draw the next batch. It is true only after crearTabla drew a full
     * batch of 40 with rows still left, and the listener clears it before drawing.
     */
    protected boolean loading = true;
    protected boolean showmensaje = true;
    /**
     * Set by crearTabla when a 40-row batch ends with rows still undrawn. For example, with 95
     * rows it is true after the first and second batches and false after the third.
     */
    protected boolean paginar = false;
    protected boolean guardar = false;;
    private Button btbuscarpago;
    /**
     * Count of body rows added to the table since the last reset. A new row goes at index y + 1,
     * so it lands after the header at index 0 and after every row drawn before it.
     */
    private int y=0;
    private ScrollView scroll;
    private Bundle parametros;
    private  SQLiteDatabase db;
    private NumberFormat currencyFormatter;
    private TableLayout table;
    private EditText nombres , movil, documento, apellidos;
    private Integer page=0;
    private Toast advertencia;
    Cursor empresa = null;
    Cursor datos = null;
    private  Dbgestion dbgestion;
    private  Configuracion conf;
    private ProgressDialog dlg;
    private View mProgressBar;
    private ImageView image;
    /**
     * Index in clientesMapArray of the next row crearTabla draws. It is reset to 0 for each search
     * and moves forward by 40 after each full batch.
     */
    private Integer pagina;
    /**
     * idvend1 is the vendor code joined by a dash to the usua_clave read in onCreate. It is sent
     * as idvend in the SOAP request and as ws_clave to the payment screen.
     */
    private String idvend1,max,aplicar;
    /**
     * Service endpoint built in Consultar from conf.getUrl(). Pagos posts to it and stores it in
     * each row, and eventofila forwards it to the payment screen.
     */
    private String URL="";
    private TextView tvadvertencia;
    /**
     * Holds every row of the last search, one map per client sale, keyed by the service's property
     * names plus url and ws_idvend. A row view's id is its index here, so the list must stay
     * unchanged while those rows are shown.
     */
    private ArrayList<HashMap<String, String> > clientesMapArray = new ArrayList<HashMap<String, String>>();
    ArrayAdapter<String> productos;
    AlertDialog.Builder dlggasto,dlggps,dlgmsj,dlgdel,dlgsalir,dlgcliente;
    AlertDialog.Builder dlgmax;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        conf = new Configuracion(this);
        dbgestion = new Dbgestion();
        // Opens the local encrypted database once. The same handle serves the vendor lookup below
        // and the gen_clientes, gen_ventas and gen_productos statements in Renovar.
        db = InitializeSQLCipher("DB_PASSWORD_PLACEHOLDER");
        // Formats vent_valor and vent_saldo in US dollars, so 1500.5 is shown as $1,500.50.
        currencyFormatter = NumberFormat.getCurrencyInstance(new Locale("en", "US"));
        pagina=0;
        setContentView(R.layout.activity_descargarclientes);
        ActionBar bar = getSupportActionBar();
        bar.setIcon(R.mipmap.barra);
        bar.setDisplayUseLogoEnabled(true);
        bar.setDisplayShowHomeEnabled(true);
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c0c0c0")));
        bar.setSubtitle(Html.fromHtml("<font color='#250054'>Descargar Clientes" + "</font>"));
        bar.setTitle(" ::"+conf.getServer()+":.");
        mProgressBar = findViewById(R.id.progress_datos);
        // Builds one toast from toast_layout and reuses it for every warning here. Each warning
        // sets image and tvadvertencia first and then calls advertencia.show().
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.toast_layout, null);
        View myLayout = layout.findViewById(R.id.toast_layout_root);
        image = (ImageView) layout.findViewById(R.id.image);
        tvadvertencia = (TextView) layout.findViewById(R.id.text);
        advertencia = new Toast(this);
        advertencia.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        // The second setGravity call replaces the first, so the toast ends up centred on both
        // axes.
        advertencia.setGravity(Gravity.CENTER, 0, 0);
        advertencia.setDuration(Toast.LENGTH_LONG);
        advertencia.setView(myLayout);
        nombres = (EditText) findViewById(R.id.nombres);
        apellidos = (EditText) findViewById(R.id.apellidos);
        movil = (EditText) findViewById(R.id.movil);
        documento= (EditText) findViewById(R.id.documento);
        scroll = (ScrollView) findViewById(R.id.scrolltabla);
        table = (TableLayout) findViewById(R.id.tabla_cuerpo);
        // Draws the header before any search, so row 0 of the table is always the header and body
        // rows start at index 1.
        crearTablacabecera();
        btbuscarpago = (Button) findViewById(R.id.btbuscart);
        btbuscarpago.setOnClickListener(btbuscarpagoclick);
        parametros = getIntent().getExtras();
        // The max and aplicar extras must be present, because toString is called on them. They are
        // kept only to be passed on to the screens opened from here.
        max=parametros.getString("max").toString();
        aplicar=parametros.getString("aplicar").toString();
        // Expects a gen_usuario row for the configured vendor code. The cursor is read right after
        // moveToFirst, without checking its result.
        Cursor data = dbgestion.getData(db, "select * from gen_usuario where usua_idvend=" + conf.getCodigo());
        data.moveToFirst();
        // With vendor code 12 and a stored usua_clave of K, idvend1 becomes 12-K.
        idvend1 = conf.getCodigo() + "-" + data.getString(data.getColumnIndex("usua_clave"));
        data.close();
        // This is the same view as scroll, cast to ExampleScrollView so it can report scroll
        // offsets. In the callback, t is the top offset of the visible area.
        ExampleScrollView scrollView = (ExampleScrollView) findViewById(R.id.scrolltabla);
        scrollView.setOnScrollViewListener(new OnScrollViewListener() {
            @Override
            public void onScrollChanged(ExampleScrollView v, int l, int t, int oldl, int oldt) {
                // Fires when the visible bottom of the scroll view reaches the table's bottom.
                // loading is cleared first so repeated scroll events do not draw the same rows
                // again before crearTabla sets it again.
                if(scroll.getHeight()+t>=table.getHeight() && loading) {
                    loading=false;
                    showmensaje=false;
                    // The whole result is already in clientesMapArray and crearTabla left pagina
                    // at the first row not drawn, so the next rows are drawn from there.
                    mProgressBar.setVisibility(View.VISIBLE);
                    crearTabla();
                }
            }
        });
        // When the extras carry msjadmin C, the four search fields are refilled from the extras
        // and a search runs at once, with no tap needed.
        if (parametros.getString("msjadmin").toString().equals("C"))
        {   guardar=false;
            page=0;
            table.removeAllViewsInLayout();
            crearTablacabecera();
            pagina=0;
            loading = false;
            showmensaje = true;
            y = 0;
            // The fields must be filled before Consultar, because Pagos reads the search values
            // from these EditTexts, not from the extras.
            nombres.setText(parametros.getString("nombres").toString());
            apellidos.setText(parametros.getString("apellidos").toString());
            documento.setText(parametros.getString("documento").toString());
            movil.setText(parametros.getString("movil").toString());
            Consultar();
        }

    }
    View.OnClickListener btbuscarpagoclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rules are checked in order and only the first failure is shown. At least one field
            // must be non-blank, and each filled field must meet a minimum length: names 3, mobile
            // 6, surnames 3, document 5.
            if (nombres.getText().toString().trim().equalsIgnoreCase("") &&
                    movil.getText().toString().trim().equalsIgnoreCase("") &&
                    apellidos.getText().toString().trim().equalsIgnoreCase("") &&
                    documento.getText().toString().trim().equalsIgnoreCase("")
                    ) {
                image.setImageResource(R.drawable.alert);
                tvadvertencia.setText("Ingrese al Menos un Patron de Busqueda!!!");
                advertencia.show();
            }
            else
            if (!nombres.getText().toString().trim().equalsIgnoreCase("") && nombres.getText().toString().length() < 3) {
                image.setImageResource(R.drawable.alert);
                tvadvertencia.setText("Nombre demasiado Corto!!!");
                advertencia.show();
            }
            else
            if (!movil.getText().toString().trim().equalsIgnoreCase("") && movil.getText().toString().length() < 6) {
                image.setImageResource(R.drawable.alert);
                tvadvertencia.setText("Movil demasiado Corto!!!");
                advertencia.show();
            }   else
            if (!apellidos.getText().toString().trim().equalsIgnoreCase("") && apellidos.getText().toString().length() < 3) {
                image.setImageResource(R.drawable.alert);
                tvadvertencia.setText("Apellidos demasiado Corto!!!");
                advertencia.show();
            }   else
            if (!documento.getText().toString().trim().equalsIgnoreCase("") && documento.getText().toString().length() < 5) {
                image.setImageResource(R.drawable.alert);
                tvadvertencia.setText("Documento demasiado Corto!!!");
                advertencia.show();
            }
            else
            {
                // All checks passed, so the remote search runs with whatever the four fields hold,
                // including the empty ones.
                Consultar();
            }
        }
    };
    View.OnClickListener eventofila = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                        // The row's id is its index in clientesMapArray, set by crearTabla, so
                        // this picks the client and sale that row was drawn from.
                        int id = v.getId();
                        Intent miIntent = new Intent(DescargarClientesActivity.this, PagosActivityRenovacion.class);
                        miIntent.putExtra("cliente", clientesMapArray.get(id).get("cliente").toString());
                        miIntent.putExtra("clien_idclien", clientesMapArray.get(id).get("clien_idclien").toString());
                        miIntent.putExtra("vent_idvent", clientesMapArray.get(id).get("vent_idvent").toString());
                miIntent.putExtra("vent_idempr", clientesMapArray.get(id).get("vent_idempr").toString());
                        miIntent.putExtra("vent_idvend", clientesMapArray.get(id).get("vent_idvend").toString());
                        // max and aplicar come straight from this screen's own extras, so the
                        // payment screen gets the same values this one received.
                        miIntent.putExtra("max", parametros.get("max").toString());
                        miIntent.putExtra("aplicar", parametros.get("aplicar").toString());
                        miIntent.putExtra("url", URL);
                        miIntent.putExtra("ws_idvend", clientesMapArray.get(id).get("ws_idvend").toString());
                        // The payment screen gets idvend1 as ws_clave, while showNotificaciones
                        // sends conf.getClave() instead.
                        miIntent.putExtra("ws_clave", idvend1);
                        miIntent.putExtra("nombres", nombres.getText().toString());
                        miIntent.putExtra("apellidos", apellidos.getText().toString());
                        miIntent.putExtra("documento", documento.getText().toString());
                        miIntent.putExtra("movil", movil.getText().toString());
                        DescargarClientesActivity.this.startActivity(miIntent);
                        DescargarClientesActivity.this.overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
                        // Finishing removes this screen, and with it the current result list, from
                        // the back stack.
                        DescargarClientesActivity.this.finish();

        }
    };
    View.OnClickListener showNotificaciones = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Only the extra column of rows whose alerta is S has this listener, so the id
                // always points at a flagged row.
                int id = v.getId();
                Intent miIntent = new Intent(DescargarClientesActivity.this, NotificacionesActivity.class);
                miIntent.putExtra("cliente", clientesMapArray.get(id).get("cliente").toString());
                miIntent.putExtra("clien_idclien", clientesMapArray.get(id).get("clien_idclien").toString());
                miIntent.putExtra("vent_idempr", clientesMapArray.get(id).get("vent_idempr").toString());
                miIntent.putExtra("max", parametros.get("max").toString());
                miIntent.putExtra("aplicar", parametros.get("aplicar").toString());
                // Unlike eventofila, the URL here comes from the values stored with the row when
                // it was fetched.
                miIntent.putExtra("url", clientesMapArray.get(id).get("url").toString());
                miIntent.putExtra("ws_idvend", clientesMapArray.get(id).get("ws_idvend").toString());
                miIntent.putExtra("ws_clave", conf.getClave());
                // The vendor code is sent twice, under ws_idvend and ws_idvendd.
                miIntent.putExtra("ws_idvendd", clientesMapArray.get(id).get("ws_idvend").toString());
                miIntent.putExtra("nombres", nombres.getText().toString());
                miIntent.putExtra("apellidos", apellidos.getText().toString());
                miIntent.putExtra("documento", documento.getText().toString());
                miIntent.putExtra("movil", movil.getText().toString());
                DescargarClientesActivity.this.startActivity(miIntent);
                DescargarClientesActivity.this.overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
                DescargarClientesActivity.this.finish();
            } catch (Exception e) {
               // Any failure here is printed and the user stays on this screen without a message.
               System.out.println("error"+e.toString());
            }

        }
    };
    public void Consultar(){
        // Going online takes three gates: a connected network, a ping answered within 4 seconds,
        // and a second network check just before the request. Failing any of them shows the
        // offline toast.
        if (checkNetworkStatus(DescargarClientesActivity.this)) {
            Boolean isOnline=false;
            try {
                // get() waits at most 4 seconds for the ping task and returns its result; if it
                // throws or times out, isOnline stays false and the offline message is shown.
                isOnline = new Online(this).execute().get(4, TimeUnit.SECONDS);
            }
            catch(Exception e){System.out.println("error"+e.toString());}
            if (isOnline) {
                // Hiding the search button stops a second search from starting while one is in
                // flight. Pagosws.onPostExecute makes it visible again.
                btbuscarpago.setVisibility(View.GONE);
                page=0;
                // Clears the previous result and redraws only the header, so row ids and pagina
                // start again from 0 for the new list.
                clientesMapArray.clear();
                table.removeAllViewsInLayout();
                crearTablacabecera();
                pagina = 0;
                loading = false;
                showmensaje = true;
                y = 0;
                try {
                    // The endpoint is rebuilt on each search, so a changed conf.getUrl() takes
                    // effect on the next search.
                    URL = conf.getUrl()+ "/ws/wsRenovacion1.php";
                    if (checkNetworkStatus(DescargarClientesActivity.this)) {
                        guardar=true;
                        // The dialog is dismissed in Pagosws.onPostExecute; scrolling to the next
                        // rows sends no request and opens no dialog.
                        dlg = ProgressDialog.show(DescargarClientesActivity.this, "", "Consultando Datos....");
                        // Pagos runs on a worker thread inside this task. Consultar returns right
                        // away and the table is drawn later, from onPostExecute.
                        new Pagosws(this).execute();
                    }
                    else
                    {
                        image.setImageResource(R.drawable.offline);
                        tvadvertencia.setText("Sin Acceso a Internet");
                        advertencia.show();
                    }
                } catch (Exception e) {
                    Log.i("SQLite", "Nuevo registro error " + e.toString());
                }
            }
            else
            {
                image.setImageResource(R.drawable.offline);
                tvadvertencia.setText("Sin Acceso a Internet");
                advertencia.show();
            }
        }
        else
        {
            image.setImageResource(R.drawable.offline);
            tvadvertencia.setText("Sin Acceso a Internet");
            advertencia.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the Resumen item, id 1, is added. No menu resource is inflated.
        CrearMenu(menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // action_settings is consumed without doing anything.
        if (id == R.id.action_settings) {
            return true;
        }
        // Id 1 is the Resumen item added in CrearMenu. It returns to HomeActivityOff with the
        // stored max and aplicar, with the other extras empty and vrf set to 0.
        if (item.getItemId() == 1) {
            Intent myIntent = new Intent(DescargarClientesActivity.this, HomeActivityOff.class);
            myIntent.putExtra("mensaje", "access");
            myIntent.putExtra("max", max);
            myIntent.putExtra("aplicar", aplicar);
            myIntent.putExtra("timer", "");
            myIntent.putExtra("msjadmin", "");
            myIntent.putExtra("vrf", "0");
            startActivity(myIntent);
            DescargarClientesActivity.this.overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    private void CrearMenu(Menu menu) {
        // Group 0, id 1, order 1. The id is what onOptionsItemSelected matches against.
        MenuItem mnu1 = menu.add(0, 1, 1, "Resumen");
        {
            mnu1.setIcon(R.drawable.regresar);
            mnu1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return;
    }
    /**
     * Called from Pagosws.doInBackground, so it runs off the UI thread. It only appends to
     * clientesMapArray, and touches views only through runOnUiThread.
     */
    public void Pagos(){
        if (checkNetworkStatus(DescargarClientesActivity.this)) {
            try {
                String SOAP_ACTION = "urn:Pagos#getPagos";
                String METHOD_NAME = "getPagos";
                String NAMESPACE = "urn:Pagos";
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                // The service receives the composite idvend1 and the four search fields as typed,
                // including empty ones.
                request.addProperty("idvend", idvend1);
                request.addProperty("movil", movil.getText().toString());
                request.addProperty("documento", documento.getText().toString());
                request.addProperty("nombres", nombres.getText().toString());
                request.addProperty("apellidos", apellidos.getText().toString());

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);
                // The timeout is 20 * 60000 = 1,200,000 milliseconds, which is twenty minutes.
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,20*60000);
                androidHttpTransport.debug = true;
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // The response is cast to a Vector of SoapObject. If the cast or any getProperty
                // call throws, the exception is caught below and the rows added so far stay in the
                // list.
                Vector<SoapObject> response = (Vector<SoapObject>) envelope.getResponse();
                for (SoapObject resSoap : response) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Each row keeps the endpoint and the vendor code it was fetched with, and
                    // showNotificaciones later reads them from here.
                    map.put("url", URL);
                    map.put("ws_idvend", conf.getCodigo());
                    map.put("clien_docume", resSoap.getProperty("clien_docume").toString());
                    map.put("clien_nombres", resSoap.getProperty("clien_nombres").toString());
                    map.put("clien_apellidos", resSoap.getProperty("clien_apellidos").toString());
                    map.put("clien_cons", resSoap.getProperty("clien_cons").toString());
                    map.put("cliente", resSoap.getProperty("cliente").toString());
                    map.put("vent_idvent", resSoap.getProperty("vent_idvent").toString());
                    map.put("vent_idvend", resSoap.getProperty("vent_idvend").toString());
                    map.put("clien_idclien", resSoap.getProperty("clien_idclien").toString());
                    map.put("vent_idempr", resSoap.getProperty("vent_idempr").toString());
                    map.put("vent_cons", resSoap.getProperty("vent_cons").toString());
                    map.put("vent_orden", resSoap.getProperty("vent_orden").toString());
                    map.put("vent_valor", resSoap.getProperty("vent_valor").toString());
                    map.put("vent_saldo", resSoap.getProperty("vent_saldo").toString());
                    map.put("vent_cuore", resSoap.getProperty("vent_cuore").toString());
                    map.put("vent_numcu", resSoap.getProperty("vent_numcu").toString());
                    map.put("clien_movil", resSoap.getProperty("clien_movil").toString());
                    map.put("clien_direc", resSoap.getProperty("clien_direc").toString());
                    map.put("clien_email", resSoap.getProperty("clien_email").toString());
                    map.put("clien_telefo", resSoap.getProperty("clien_telefo").toString());
                    map.put("clien_fecha", resSoap.getProperty("clien_fecha").toString());
                    map.put("clien_hora", resSoap.getProperty("clien_hora").toString());
                    map.put("clien_observ", resSoap.getProperty("clien_observ").toString());
                    map.put("clien_valor", resSoap.getProperty("clien_valor").toString());
                    map.put("clien_lat", resSoap.getProperty("clien_lat").toString());
                    map.put("clien_lon", resSoap.getProperty("clien_lon").toString());
                    map.put("vent_fecha", resSoap.getProperty("vent_fecha").toString());
                    map.put("vent_estado", resSoap.getProperty("vent_estado").toString());
                    map.put("alerta", resSoap.getProperty("alerta").toString());
                    map.put("vent_idprod", resSoap.getProperty("vent_idprod").toString());
                    map.put("vent_inter", resSoap.getProperty("vent_inter").toString());
                    map.put("vent_fechaf", resSoap.getProperty("vent_fechaf").toString());
                    map.put("vent_frecue", resSoap.getProperty("vent_frecue").toString());
                    map.put("vent_dia1", resSoap.getProperty("vent_dia1").toString());
                    map.put("vent_dia2", resSoap.getProperty("vent_dia2").toString());
                    map.put("vent_fechac", resSoap.getProperty("vent_fechac").toString());
                    // Rows with an empty clien_idclien are dropped, so every listed row has a
                    // client id for Renovar's lookup and inserts.
                    if (!resSoap.getProperty("clien_idclien").toString().equals("")) {
                        clientesMapArray.add(map);
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            runOnUiThread(() -> {
                image.setImageResource(R.drawable.offline);
                tvadvertencia.setText("Sin Acceso a Internet");
                advertencia.show();
            });
        }
    }

    // Duplica las comillas simples para usar el texto dentro de un literal SQL
    private static String sqlTexto(String valor) {
        // For example, O'Neil becomes O''Neil, which keeps the quote inside the single-quoted
        // values built in Renovar.
        return valor.replace("'", "''");
    }

    View.OnClickListener Renovar = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view id is the row index, the same one set on the Renovar cell in crearTabla.
            int id = v.getId();
            // A client already in gen_clientes is refused, so a client is never stored locally
            // twice through this screen.
            Cursor c = dbgestion.getData(db, "select * from gen_clientes where clien_idclien='" + sqlTexto(clientesMapArray.get(id).get("clien_idclien").toString()) + "'");
            if (c.moveToFirst()) {
                image.setImageResource(R.drawable.alert);
                tvadvertencia.setText("El Cliente ya Existe Localmente en Renovaciones!!");
                advertencia.show();
            } else {
                // Stores the client with the current vendor code as clien_idvend and the flags V,
                // N, N in the version, modified and synced columns, as listed in the column list.
                String r = "";
                r = "insert into gen_clientes (clien_idclien,clien_nombres,clien_apellidos,clien_docume," +
                        "clien_idempr,clien_direc,clien_email,clien_telefo,clien_movil,clien_fecha," +
                        "clien_observ,clien_hora,clien_valor,clien_lat,clien_lon,clien_idvend,clien_version,clien_modifi,clien_sincro,clien_cons) VALUES(" +
                        "'" + sqlTexto(clientesMapArray.get(id).get("clien_idclien").toString()) + "'," +
                        "'" + sqlTexto(clientesMapArray.get(id).get("clien_nombres").toString()) + "'," +
                        "'" + sqlTexto(clientesMapArray.get(id).get("clien_apellidos").toString()) + "'," +
                        "'" + sqlTexto(clientesMapArray.get(id).get("clien_docume").toString()) + "'," +
                        "'" + sqlTexto(clientesMapArray.get(id).get("vent_idempr").toString()) + "'," +
                        "'" + sqlTexto(clientesMapArray.get(id).get("clien_direc").toString()) + "'," +
                        "'" + sqlTexto(clientesMapArray.get(id).get("clien_email").toString()) + "'," +
                        "'" + sqlTexto(clientesMapArray.get(id).get("clien_telefo").toString()) + "'," +
                        "'" + sqlTexto(clientesMapArray.get(id).get("clien_movil").toString()) + "'," +
                        "'" + sqlTexto(clientesMapArray.get(id).get("clien_fecha").toString()) + "'," +
                        "'" + sqlTexto(clientesMapArray.get(id).get("clien_observ").toString()) + "'," +
                        "'" + sqlTexto(clientesMapArray.get(id).get("clien_hora").toString()) + "'," +
                        "'" + sqlTexto(clientesMapArray.get(id).get("clien_valor").toString()) + "'," +
                        "'" + sqlTexto(clientesMapArray.get(id).get("clien_lat").toString()) + "'," +
                        "'" + sqlTexto(clientesMapArray.get(id).get("clien_lon").toString()) + "'," +
                        conf.getCodigo() + ",'V','N','N'," +
                        "'" + sqlTexto(clientesMapArray.get(id).get("clien_cons").toString()) + "');";
                String msj = "";
                // Work continues only when insert returns "0". Any other result leaves the
                // insert's outcome as it is, and no message is shown.
                msj = dbgestion.insert(db, r);
                if (msj.equals("0")) {
                    // This insert gives no column list, so the value order must match the
                    // gen_ventas column order exactly. Fixed values fill the columns this screen
                    // has no data for.
                    r = "insert into gen_ventas VALUES(" +
                            "'" + sqlTexto(clientesMapArray.get(id).get("vent_idvent").toString()) + "'," +
                            "'" + sqlTexto(clientesMapArray.get(id).get("clien_idclien").toString()) + "'," +
                            conf.getCodigo() + "," +
                            "'" + sqlTexto(clientesMapArray.get(id).get("vent_idprod").toString()) + "'," +
                            "'" + sqlTexto(clientesMapArray.get(id).get("vent_valor").toString()) + "'," +
                            "0,0," +
                            "'" + sqlTexto(clientesMapArray.get(id).get("vent_fecha").toString()) + "'," +
                            "'" + sqlTexto(clientesMapArray.get(id).get("vent_inter").toString()) + "'," +
                            "'" + sqlTexto(clientesMapArray.get(id).get("vent_numcu").toString()) + "'," +
                            "'" + sqlTexto(clientesMapArray.get(id).get("vent_fechaf").toString()) + "'," +
                            "'','','','C'," +
                            "'','" + sqlTexto(clientesMapArray.get(id).get("vent_idempr").toString()) + "'," +
                            "'" + sqlTexto(clientesMapArray.get(id).get("vent_frecue").toString()) + "'," +
                            "'" + sqlTexto(clientesMapArray.get(id).get("vent_dia1").toString()) + "','" + sqlTexto(clientesMapArray.get(id).get("vent_dia2").toString()) + "'," +
                            "'C'," +
                            "0,'" + sqlTexto(clientesMapArray.get(id).get("vent_fechac").toString()) + "','','0.0','0.0'," +
                            "'" + sqlTexto(clientesMapArray.get(id).get("vent_orden").toString()) + "',0,'V','N','N','N',"+
                            "'" + sqlTexto(clientesMapArray.get(id).get("vent_cons").toString()) + "','');";
                    msj = dbgestion.insert(db, r);
                    if (msj.equals("0")) {
                        // Lists the vendor's products by name to hand them to the renewal screen.
                        Cursor productos = dbgestion.getData(db, "select * from gen_productos where prod_idvend="+conf.getCodigo()+" order by prod_nombre");
                        String prod="";
                        if (productos.moveToFirst()) {
                            do{
                                // Each product is added as id->name followed by an ampersand.
                                // Products 3 Arroz and 5 Azucar give 3->Arroz&5->Azucar&, and with
                                // no products the string stays empty.
                                prod += productos.getString(productos.getColumnIndex("prod_idprod")) + "->" +
                                        productos.getString(productos.getColumnIndex("prod_nombre")) + "&";
                            } while (productos.moveToNext());
                        }
                        productos.close();
                        Intent miIntent = new Intent(DescargarClientesActivity.this, RenovarActivityOff.class);
                        miIntent.putExtra("cliente", clientesMapArray.get(id).get("cliente").toString());
                        miIntent.putExtra("clientenom", clientesMapArray.get(id).get("clien_nombres").toString());
                        miIntent.putExtra("clienteapell", clientesMapArray.get(id).get("clien_apellidos").toString());
                        miIntent.putExtra("productos", prod);
                        miIntent.putExtra("clien_idclien", clientesMapArray.get(id).get("clien_idclien").toString());
                        miIntent.putExtra("clien_docume",  clientesMapArray.get(id).get("clien_docume").toString());
                        miIntent.putExtra("vent_valor",    clientesMapArray.get(id).get("vent_valor").toString());
                        miIntent.putExtra("vent_inter",    clientesMapArray.get(id).get("vent_inter").toString());
                        miIntent.putExtra("vent_orden",    clientesMapArray.get(id).get("vent_orden").toString());
                        miIntent.putExtra("vent_numcu",    clientesMapArray.get(id).get("vent_numcu").toString());
                        miIntent.putExtra("vent_frecue",   clientesMapArray.get(id).get("vent_frecue").toString());
                        miIntent.putExtra("vent_dia1",     clientesMapArray.get(id).get("vent_dia1").toString());
                        miIntent.putExtra("vent_dia2",     clientesMapArray.get(id).get("vent_dia2").toString());
                        miIntent.putExtra("clien_movil",   clientesMapArray.get(id).get("clien_movil").toString());
                        miIntent.putExtra("clien_telefo",  clientesMapArray.get(id).get("clien_telefo").toString());
                        miIntent.putExtra("clien_direc",   clientesMapArray.get(id).get("clien_direc").toString());
                        miIntent.putExtra("max", parametros.get("max").toString());
                        miIntent.putExtra("aplicar", parametros.get("aplicar").toString());
                        miIntent.putExtra("vend_idvend", conf.getCodigo());
                        miIntent.putExtra("clien_lat", clientesMapArray.get(id).get("clien_lat").toString());
                        miIntent.putExtra("clien_lon", clientesMapArray.get(id).get("clien_lon").toString());
                        // The remaining fields for the renewal screen are sent empty.
                        miIntent.putExtra("clave", "");
                        miIntent.putExtra("cclientenom", "");
                        miIntent.putExtra("cclien_direc", "");
                        miIntent.putExtra("cclien_movil", "");
                        DescargarClientesActivity.this.startActivity(miIntent);
                        DescargarClientesActivity.this.overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
                        // The list is cleared before finishing, so no row id from this screen can
                        // still point into it.
                        clientesMapArray.clear();
                        finish();
                    } else {
                        // The sale could not be stored: the client inserted above is removed, so a
                        // later renewal of this client is not refused as already existing.
                        db.execSQL("delete from gen_clientes where clien_idclien=?", new Object[]{clientesMapArray.get(id).get("clien_idclien").toString()});
                    }
                }
            }
            // Reached on every path through the listener, so the lookup cursor is closed whether
            // the client existed or not.
            c.close();
        }

    };
    public boolean checkNetworkStatus(Context ctx) {
        boolean network_status = false;
        // A network that is connected through any interface counts, and there is no check that the
        // internet is actually reachable. The Online ping covers that.
        ConnectivityManager cm = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network reported by the system is considered; any one of them being connected is
        // enough.
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (int i = 0; i < netInfo.length; i++) {
            // The loop does not stop at the first match. The result only becomes true if any entry
            // is CONNECTED.
            if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                network_status = true;

            }
        }
        return network_status;
    }
    /**
     * Fetches a URL and returns its body as one string. On a malformed URL or an I/O error it
     * returns an empty string, which callers treat as no answer.
     */
    public  static String getContents(String pageLoc) {
        try {
            URL url = new URL(pageLoc);
            URLConnection connection = url.openConnection();
            return convertStreamToString(connection.getInputStream());
        } catch (MalformedURLException e) {
            System.out.println("MALFORMED URL EXCEPTION");
        } catch (IOException e) {
            System.out.println("MALFORMED URL EXCEPTION");
        }
        return "";
    }

    /**
     * Reads the stream as UTF-8 and joins the lines with no separators. A body of 10 with a
     * trailing newline therefore comes back as 10, and the ping comparison still matches.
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
        }
        finally {
            try {
                // The stream is closed even when reading fails, and whatever text was read before
                // the failure is returned.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
    /**
     * Draws up to 40 rows of clientesMapArray, starting at pagina, under the header. It then
     * updates pagina, paginar and loading so the scroll listener can ask for the next batch.
     */
    public void crearTabla() {
        try {
            float escala = getBaseContext().getResources().getDisplayMetrics().density;
            int mil;
            // Screen density maps to a size class: below 2 gives -1, exactly 2 gives 0, and above
            // 2 gives 1.
            if (escala < 2) {
                mil = -1;
            } else if (escala == 2) {
                mil = 0;
            } else {
                mil = 1;
            }
            {
                // escala is reused as the row height in pixels: 70 for densities up to 2 and 110
                // above. A density of 3.0 therefore gives 110.
                if (mil <= 0) {          //HDPI
                    escala = 70;
                } else {                //XHDPI
                    escala = 110;
                }
                // An empty list can mean either no matches or a failed request, so the server is
                // pinged again to decide which message to show.
                if (clientesMapArray.size() == 0) {
                    Boolean isOnline = false;
                    try {
                        // This runs on the UI thread, called from onPostExecute or from the scroll
                        // callback, and it can wait up to 4 seconds for the ping.
                        isOnline = new Online(this).execute().get(4, TimeUnit.SECONDS);
                    } catch (Exception e) {
                        System.out.println("error" + e.toString());
                    }
                    if (isOnline) {
                        image.setImageResource(R.drawable.alert);
                        tvadvertencia.setText("No se Encontraron Datos");
                        advertencia.show();
                    } else {
                        image.setImageResource(R.drawable.offline);
                        tvadvertencia.setText("Sin Acceso a Internet");
                        advertencia.show();
                    }

                } else
                {
                    int row = 0;
                    // Starts at the first row not yet drawn. When a batch completes, the loop is
                    // ended from inside.
                    for (int i = pagina; i < clientesMapArray.size(); i++) {
                        {
                            TableRow tr = new TableRow(this);
                            // The row and its action cells share the index i as their id. The
                            // click listeners use it to look the row up in clientesMapArray.
                            tr.setId(i);
                            tr.setClickable(true);
                            tr.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                            tr.setClickable(true);
                            // Tapping anywhere else on the row opens the payment screen through
                            // eventofila.
                            tr.setOnClickListener(eventofila);
                            TextView td_valor = new TextView(this);
                            td_valor.setText("" + clientesMapArray.get(i).get("vent_cuore").toString());
                            td_valor.setTextSize(18);
                            td_valor.setGravity(Gravity.RIGHT);

                            TextView td_id = new TextView(this);
                            // Parsed as a double and formatted as currency. A non-numeric value
                            // throws, and the outer catch then stops drawing the remaining rows.
                            td_id.setText("" + currencyFormatter.format(Double.parseDouble(clientesMapArray.get(i).get("vent_valor").toString())));
                            td_id.setTextSize(18);
                            td_id.setGravity(Gravity.RIGHT);

                            TextView td_accion = new TextView(this);
                            td_accion.setText("" + clientesMapArray.get(i).get("clien_docume").toString().toUpperCase());
                            td_accion.setTextSize(18);
                            td_accion.setGravity(Gravity.RIGHT);

                            TextView td_estado = new TextView(this);
                            TextView td_nombres = new TextView(this);
                            td_nombres.setText("" + clientesMapArray.get(i).get("cliente").toString().toUpperCase());
                            td_nombres.setTextSize(18);
                            td_nombres.setGravity(Gravity.LEFT);
                            // Flagged rows, where alerta is S, get a red name. They also get the
                            // notification cell at the end of the row instead of the Sin Reporte
                            // text.
                            if (clientesMapArray.get(i).get("alerta").toString().equals("S")) {
                                td_nombres.setTextColor(Color.RED);
                                td_estado.setCompoundDrawablesWithIntrinsicBounds(R.drawable.red, 0, 0, 0);
                            } else {
                                td_estado.setCompoundDrawablesWithIntrinsicBounds(R.drawable.normal, 0, 0, 0);
                            }

                            TextView td_valor2 = new TextView(this);
                            td_valor2.setText("" + currencyFormatter.format(Double.parseDouble(clientesMapArray.get(i).get("vent_saldo").toString())));
                            td_valor2.setTextSize(18);
                            td_valor2.setGravity(Gravity.RIGHT);

                            TextView td_venci = new TextView(this);
                            td_venci.setText("" + clientesMapArray.get(i).get("vent_fecha").toString());
                            td_venci.setTextSize(18);
                            td_venci.setGravity(Gravity.RIGHT);

                            TextView td_facturar = new TextView(this);
                            td_facturar.setText(" " + clientesMapArray.get(i).get("clien_movil").toString().toUpperCase());
                            td_facturar.setTextSize(18);
                            td_facturar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.telefono, 0, 0, 0);
                            td_facturar.setGravity(Gravity.LEFT);
                            td_facturar.setId(i);
                            TextView td_fechac = new TextView(this);
                            td_fechac.setText(clientesMapArray.get(i).get("clien_direc").toString().toUpperCase());
                            td_fechac.setTextSize(18);
                            td_fechac.setGravity(Gravity.LEFT);

                            TextView td_max = new TextView(this);
                            td_max.setText("Sin Reporte");
                            td_max.setTextSize(18);
                            td_max.setGravity(Gravity.LEFT);

                            TextView td_total = new TextView(this);
                            {
                                td_total.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iconhistorial, 0, 0, 0);
                                td_total.setText(" " + "Renovar");
                                td_total.setTextColor(Color.parseColor("#ffffff"));
                                td_total.setBackgroundResource(R.drawable.btn);
                                td_total.setPadding(5, 7, 15, 7);
                                td_total.setId(i);
                                td_total.setOnClickListener(showNotificaciones);
                                td_total.setGravity(Gravity.LEFT);
                            }

                            TextView td_abonar = new TextView(this);
                            {
                                td_abonar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iconhistorial, 0, 0, 0);
                                td_abonar.setText(" " + "Renovar");
                                td_abonar.setTextColor(Color.parseColor("#ffffff"));
                                td_abonar.setBackgroundResource(R.drawable.btn);
                                td_abonar.setPadding(5, 7, 15, 7);
                                td_abonar.setId(i);
                                // This first cell starts Renovar, which copies the client and sale
                                // into the local database.
                                td_abonar.setOnClickListener(Renovar);
                                td_abonar.setGravity(Gravity.CENTER);
                            }

                            td_valor2.setBackgroundResource(R.drawable.celda_cuerpo);
                            td_max.setBackgroundResource(R.drawable.celda_cuerpo);
                            td_venci.setBackgroundResource(R.drawable.celda_cuerpo);
                            td_id.setBackgroundResource(R.drawable.celda_cuerpo);
                            td_nombres.setBackgroundResource(R.drawable.celda_cuerpo);
                            td_accion.setBackgroundResource(R.drawable.celda_cuerpo);
                            td_facturar.setBackgroundResource(R.drawable.celda_cuerpo);
                            td_fechac.setBackgroundResource(R.drawable.celda_cuerpo);
                            td_estado.setPadding(5, 7, 15, 7);
                            td_estado.setWidth(5);
                            td_accion.setPadding(5, 7, 15, 7);
                            td_max.setPadding(5, 7, 15, 7);

                            td_nombres.setPadding(5, 7, 15, 7);
                            td_valor.setPadding(5, 7, 15, 7);
                            td_id.setPadding(5, 7, 15, 7);
                            td_valor2.setPadding(5, 7, 15, 7);
                            td_venci.setPadding(5, 7, 15, 7);
                            td_facturar.setPadding(5, 7, 15, 7);
                            td_fechac.setPadding(5, 7, 15, 7);
                            // The status cell is 8 pixels shorter than the row. With escala 110 it
                            // is 102 × 102, and escala returns to 110 for the other cells.
                            escala = escala -8;
                            td_estado.setHeight((int) escala);
                            td_estado.setWidth((int) escala);
                            escala = escala + 8;
                            td_accion.setHeight((int) escala);
                            td_max.setHeight((int) escala);

                            td_nombres.setHeight((int) escala);
                            td_valor.setHeight((int) escala);
                            td_id.setHeight((int) escala);
                            td_valor2.setHeight((int) escala);
                            td_venci.setHeight((int) escala);
                            td_facturar.setHeight((int) escala);
                            td_fechac.setHeight((int) escala);
                            td_fechac.setGravity(Gravity.CENTER_VERTICAL);
                            td_estado.setGravity(Gravity.CENTER_VERTICAL);
                            td_accion.setGravity(Gravity.CENTER_VERTICAL);

                            td_nombres.setGravity(Gravity.CENTER_VERTICAL);
                            td_id.setGravity(Gravity.CENTER_VERTICAL);
                            td_valor2.setGravity(Gravity.CENTER_VERTICAL);
                            td_venci.setGravity(Gravity.CENTER_VERTICAL);
                            td_max.setGravity(Gravity.CENTER_VERTICAL);
                            td_facturar.setGravity(Gravity.CENTER_VERTICAL);
                            td_valor.setGravity(Gravity.CENTER_VERTICAL);
                            // Action cells are shorter than the row: 10 pixels less at low density
                            // (70 gives 60) and 20 pixels less above density 2 (110 gives 90).
                            if (mil <= 0) {
                                td_total.setHeight((int) escala-10);
                                td_abonar.setHeight((int) escala-10);
                            }else {
                                td_total.setHeight((int) escala-20);
                                td_abonar.setHeight((int) escala-20);
                            }
                            // The cell order must match the header in crearTablacabecera: Renovar,
                            // name, value, document, balance, date, mobile, address, then the last
                            // column.
                            tr.addView(td_abonar);
                            tr.addView(td_nombres);
                            tr.addView(td_id);
                            tr.addView(td_accion);
                            tr.addView(td_valor2);
                            tr.addView(td_venci);
                            tr.addView(td_facturar);
                            tr.addView(td_fechac);

                            // The last cell is either the notification action for flagged rows or
                            // the Sin Reporte text, so every row has the same number of columns as
                            // the header.
                            if (clientesMapArray.get(i).get("alerta").toString().equals("S")) {
                                tr.addView(td_total);
                            }else
                            {
                                tr.addView(td_max);
                            }
                            // With the header at index 0, the first row goes to index 1 and the
                            // forty-first to index 41.
                            table.addView(tr, y + 1);

                        }
                        row++;
                        y++;
                        // After the fortieth row, pagina moves just past it. With 95 rows, the
                        // three calls draw 0–39, 40–79 and 80–94, and pagina becomes 40 and then
                        // 80.
                        if (row == 40) {
                            int mypag=i;
                            mypag++;
                            pagina=mypag;
                            // Setting i past the end makes the for condition fail after i++, which
                            // ends the batch.
                            i = clientesMapArray.size()+1;
                            if(pagina<clientesMapArray.size()) {
                                paginar = true;
                            }else
                            {
                                paginar = false;
                            }
                        }
                    }
                    // loading is turned back on only when more rows remain, which lets the scroll
                    // listener draw the next batch.
                    if (paginar) {
                        mProgressBar.setVisibility(View.GONE);
                        loading = true;
                    }
                    // A batch shorter than 40 means the list is exhausted, so loading stays off
                    // and scrolling to the bottom draws nothing more.
                    if (row < 40) {
                        loading=false;
                        paginar = false;
                    }

                }
            }
        } catch (Exception e) {
            // On a failure, the rows already added stay visible. pagina and loading are not
            // updated, so loading remains false and scrolling draws nothing more.
            Log.i("SQLite", "Nuevo registro error " + e.toString());
        }
    }
    /**
     * Clears the whole table and puts the single header row at index 0. Callers that also reset
     * pagina and y keep body row ids in line with the list.
     */
    public void crearTablacabecera() {

        try {
            table.removeAllViewsInLayout();
            for (int i = 0; i < 1; i++) {

                TableRow tr1 = new TableRow(this);
                tr1.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                TextView td_valor = new TextView(this);
                td_valor.setBackgroundResource(R.drawable.celda_cabecera);
                td_valor.setText("");
                td_valor.setTextSize(18);
                td_valor.setTextColor(Color.WHITE);
                td_valor.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

                TextView td_id = new TextView(this);
                td_id.setBackgroundResource(R.drawable.celda_cabecera);
                td_id.setText("Notificaciones");
                td_id.setTextSize(18);
                td_id.setTextColor(Color.BLACK);
                td_id.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

                TextView td_ap = new TextView(this);
                td_ap.setBackgroundResource(R.drawable.celda_cabecera);
                td_ap.setText("Valor");
                td_ap.setTextSize(18);
                td_ap.setTextColor(Color.BLACK);
                td_ap.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);


                TextView td_abonar = new TextView(this);
                td_abonar.setBackgroundResource(R.drawable.celda_cabecera);
                td_abonar.setText("Nro");
                td_abonar.setTextSize(18);
                td_abonar.setTextColor(Color.BLACK);
                td_abonar.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

                TextView td_telefono = new TextView(this);
                td_telefono.setBackgroundResource(R.drawable.celda_cabecera);
                td_telefono.setText("Nombres");
                td_telefono.setTextSize(18);
                td_telefono.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                td_telefono.setTextColor(Color.BLACK);

                TextView td_deuda = new TextView(this);
                td_deuda.setBackgroundResource(R.drawable.celda_cabecera);
                td_deuda.setText("Saldo");
                td_deuda.setTextSize(18);
                td_deuda.setTextColor(Color.BLACK);
                td_deuda.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

                TextView td_vencidas = new TextView(this);
                td_vencidas.setBackgroundResource(R.drawable.celda_cabecera);
                td_vencidas.setText("Fecha");
                td_vencidas.setTextSize(18);
                td_vencidas.setTextColor(Color.BLACK);
                td_vencidas.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

                TextView td_movil = new TextView(this);
                td_movil.setBackgroundResource(R.drawable.celda_cabecera);
                td_movil.setText("Movil");
                td_movil.setTextSize(18);
                td_movil.setTextColor(Color.BLACK);
                td_movil.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

                TextView td_direccion = new TextView(this);
                td_direccion.setBackgroundResource(R.drawable.celda_cabecera);
                td_direccion.setText("Dirección");
                td_direccion.setTextSize(18);
                td_direccion.setTextColor(Color.BLACK);
                td_direccion.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

                td_valor.setPadding(5, 5, 8, 5); // HEADERS
                td_abonar.setPadding(5, 5, 8, 5); // HEADERS
                td_telefono.setPadding(5, 5, 8, 5); // HEADERS
                td_ap.setPadding(5, 5, 8, 5); // HEADERS
                td_deuda.setPadding(5, 5, 8, 5); // HEADERS
                td_vencidas.setPadding(5, 5, 8, 5); // HEADERS
                td_movil.setPadding(5, 5, 8, 5); // HEADERS
                td_direccion.setPadding(5, 5, 8, 5); // HEADERS
                // The first header cell is blank, above the Renovar action column.
                tr1.addView(td_valor);
                tr1.addView(td_telefono);
                tr1.addView(td_ap);
                tr1.addView(td_abonar);
                tr1.addView(td_deuda);
                tr1.addView(td_vencidas);
                tr1.addView(td_movil);
                tr1.addView(td_direccion);
                // Notificaciones heads the last column, which holds either the notification action
                // or Sin Reporte.
                tr1.addView(td_id);

                table.addView(tr1, 0);
            }
        }

        catch (Exception e) {
            Log.i("SQLite", "Nuevo registro error " + e.toString());
        }

    }
    /**
     * Opens or creates smartpay.db in the app's database folder, encrypted with the given
     * password. It returns null when SQLCipher throws an SQLiteException.
     */
    public SQLiteDatabase InitializeSQLCipher(String password) {

        SQLiteDatabase app = null;
        try {
            {

                // The native SQLCipher libraries must be loaded before any database can be opened.
                SQLiteDatabase.loadLibs(this);
                app = SQLiteDatabase.openOrCreateDatabase(getDatabasePath("smartpay.db"), password, null);
            }
        }
        catch (SQLiteException e) {
            Log.i("", "Error msj!" + e.getCause());
        }

        return app;
    }
    /**
     * Checks reachability by fetching conf.getPing(). Callers run it and then block on get with a
     * 4-second limit.
     */
    public class Online extends AsyncTask<Void, Void, Boolean> {
        private Activity context;

        Online(Activity context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean isOnline = false;
            try {
                // Only a body that reads exactly 10 counts as online. An empty string from a
                // failed fetch, or any other text, gives false.
                isOnline = getContents(conf.getPing()).equals("10");
            } catch (Exception e) {
                Log.d("", "Error: " + "could not connect to host ");
                isOnline = false;
            }

            return isOnline;
        }

        @Override
        public void onPostExecute(Boolean finalResult) {
            super.onPostExecute(finalResult);
        }
    }
    /**
     * Runs Pagos off the UI thread, then dismisses the progress dialog and draws the first batch
     * on the UI thread.
     */
    private class Pagosws extends AsyncTask<String, Void, Object>  {
        private Activity context;

        Pagosws(Activity context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            // The network is checked again on the worker thread. The offline toast is posted to
            // the UI thread because views cannot be touched here.
            if (checkNetworkStatus(DescargarClientesActivity.this)) {
                Pagos();
            }
            else
            {
                runOnUiThread(() -> {
                    image.setImageResource(R.drawable.offline);
                    tvadvertencia.setText("Sin Acceso a Internet");
                    advertencia.show();
                });
            }
            return null;
        }
        @Override
        protected void onPostExecute(Object result) {
            // Counts completed requests. The search button comes back before drawing, so a new
            // search can start right away.
            page++;
            btbuscarpago.setVisibility(View.VISIBLE);
            if(dlg!=null) {
                dlg.dismiss();
            }
            // Drawing starts at pagina, which Consultar reset to 0, so the first rows are drawn
            // below the header.
            crearTabla();
            super.onPostExecute(result);
        }

    }
}
