/*
 * Renews a customer's sale against the local encrypted database. The client and previous sale
 * arrive as Intent extras; the seller picks product, price, interest, number of installments and
 * payment frequency, and saving updates the gen_clientes row and inserts a new gen_ventas row.
 * Saving runs guardar (field checks and approval-code gates), then the dlgcliente confirmation,
 * then an optional GPS or map step, then the guardarCliente task, which runs guardarWs off the UI
 * thread and returns to HomeActivityOff on "0". A separate validation path pages through sys_ws
 * rows one at a time, calls a SOAP history service for each and collects the results in
 * validaMapArray for a table from which a report can be sent. Listeners and tasks share fields
 * such as respuesta, dlg, lat/lon, precioreal and vrinter, so the order in which they set them
 * matters.
 */
package com.jaldatix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Activity state is built once in onCreate: views, copied user settings, the database handle and
 * prebuilt dialogs, which later callbacks read and overwrite.
 */
public class RenovarActivityOff extends AppCompatActivity {

    /**
     * Supplies the seller code, server label, index-prefix format, ping address, base URL and key
     * read throughout; created in onCreate before the first query that needs the seller code.
     */
    private Configuracion conf;
    /**
     * Cursor over the seller's gen_usuario row; onCreate copies its columns into the usua_* and
     * inter* fields and then closes it, so later code reads only those copies.
     */
    Cursor vendgps = null;
    private EditText cdirec, cmovil, nombres,cnombres, apellidos, direccion, telefono, movil, email, interes, precio, documento, consecutivo;
    private TextView tvadvertencia, tvvrcuota;
    private TableRow trquincenal, trmensual, trsemanal, lblrango;
    private TextView lblrango1, lblrango2;
    private Spinner frecuenciasp, producto, numcu, spmes, spquincenalf, spquincenali, spsemanal, interesmultiple;
    private Dbgestion dbgestion;
    private Bundle parametros;
    private LocationManager locationManager;
    LocationHelper locationHelper;
    protected boolean loading = true,showmensaje=true,conclave=false;
    /**
     * Mostly "S"/"N" switches copied from gen_usuario; for example usua_ventmax "S" enables the
     * maximum-value code check and marks used codes, and usua_online "S" sends approval codes to
     * the server.
     */
    private String usua_valida, usua_ventmax = "", tipoint, usua_movil = "", usua_frecue = "", ventcons, idempr;
    /**
     * inputclave holds the approval code without its prefix letter; it starts from the "clave"
     * extra and is replaced when a code from sys_codigos is accepted.
     */
    private String usua_numcuotas = "", usua_dir = "", vent_orden, smsventa = "", inputclave = "", usua_validadoc, usua_online, usua_updatemovil = "", respuesta, usua_delcuotas = "", usua_chnombre = "", usua_renovacion = "", usua_renomax = "";
    /**
     * url, idws and the ws_* fields hold the sys_ws row most recently loaded by Consultar or
     * Historialws, and the SOAP calls read them from there; inicial is the one-letter code prefix
     * set by the code dialogs ("o", "v" or "r"), empty until one opens.
     */
    private String url, idws, ws_idvend, ws_clave, ws_sql, ws_vend,inter1="",inter2="",inter3="",inicial="",fechalocal;
    private ProgressDialog dlg;
    /**
     * precioreal and vrinter are written only by the price and interest text watchers, with commas
     * turned into dots, and guardar and guardarWs read these copies instead of the EditTexts.
     */
    private String mensaje, resp, tmpindex, precioreal = "",vrinter, usua_nombre;
    private Toast advertencia;
    /**
     * Static, so one list is shared by every instance of this activity and outlives finish();
     * validar clears it before each search, Historial appends to it, and crearTablaValida and
     * guardarReporteWs read it by position.
     */
    private static final ArrayList<HashMap<String, String>> validaMapArray = new ArrayList<HashMap<String, String>>();
    private SQLiteDatabase db;
    /**
     * Offset of the sys_ws row being queried; validar resets it to 0 and Historialws adds 1 after
     * each history call, which walks the rows one by one.
     */
    private Integer page = 0;
    /**
     * isgps becomes true when the user chooses to save without coordinates, so the confirmation
     * stops asking for a fix; gpsclien is true when the map dialog confirmed the client's stored
     * location, which makes guardarWs write the clien_lat/clien_lon extras instead of lat/lon.
     */
    private boolean isgps = false, gpsclien = false;
    private ImageView image;
    private JSONArray array = null;
    private JSONObject jsonObject;
    private String ws_sqlf;
    AlertDialog.Builder dlgcliente;
    AlertDialog.Builder dlggps;
    AlertDialog.Builder dlgmax;
    private Button btvalidar;
    private String usua_frecue1;
    /**
     * Kept as strings; "0.0" serves as the no-fix-yet value that the confirmation flow compares
     * against before deciding to show dlggps.
     */
    private String lat="0.0", lon="0.0";
    /**
     * True only when the seller's usua_gps is "S" (or after a retry); it also guards
     * locationHelper.stopGettingLocationUpdates, because the helper is created only on those
     * paths.
     */
    private boolean aplicagps=false;
    /**
     * index is the numeric prefix built in onCreate that, joined with the sale counter, forms the
     * gen_ventas id; index_valida is the table position of the tapped Reportar cell.
     */
    private int index=0,index_valida=0;
    ArrayAdapter<String> productos;
    private String observaciones,ws_vent;
    private VolleyS volley;
    private String inter;

    protected RequestQueue fRequestQueue;

    LocationHelper.LocationResult locationResult;

    private static String usua_log;
    /**
     * Each Reportar cell receives its row position as view id in crearTablaValida, so v.getId()
     * selects the validaMapArray entry the report refers to.
     */
    View.OnClickListener showReporte = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            index_valida=v.getId();
            LayoutInflater inflater = LayoutInflater.from(RenovarActivityOff.this);
            View subView = inflater.inflate(R.layout.monitor, null);
            final EditText observ = (EditText) subView.findViewById(R.id.observaciones);

            AlertDialog.Builder builder = new AlertDialog.Builder(RenovarActivityOff.this);
            builder.setView(subView);
            builder.setCancelable(false)
                    .setPositiveButton("Guardar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Stored in a field before the task starts because guardarReporteWs
                            // reads observaciones and index_valida from the background thread
                            // instead of receiving them as arguments.
                            observaciones=observ.getText().toString();

                            new GuardarReporte(RenovarActivityOff.this).execute();

                        }
                    })
                    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    };


    /**
     * Order matters here: the database must be open before the gen_usuario query, and the settings
     * must be copied before generarVenta, which reads usua_frecue, usua_numcuotas, tipoint, the
     * inter* rates and usua_valida.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, null);
        View root = layout.findViewById(R.id.toast_layout_root);

        image = (ImageView) layout.findViewById(R.id.image);
        tvadvertencia = (TextView) layout.findViewById(R.id.text);
        // One custom Toast serves every warning on this screen; callers change image and
        // tvadvertencia and then call show(), so only the last message set is displayed.
        advertencia = new Toast(this);
        advertencia.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        // The second setGravity replaces the first, leaving the toast centered both ways.
        advertencia.setGravity(Gravity.CENTER, 0, 0);
        advertencia.setDuration(Toast.LENGTH_LONG);
        advertencia.setView(root);

        dbgestion = new Dbgestion();
        // Every later query and insert goes through this handle; InitializeSQLCipher returns null
        // if opening fails.
        db = InitializeSQLCipher("<DB_PASSWORD>");


        setContentView(R.layout.activity_renovaroff);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setIcon(R.mipmap.barra);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c0c0c0")));
        actionBar.setSubtitle(Html.fromHtml("<font color='#250054'>Renovaciones</font>"));

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        conf = new Configuracion(this);
        parametros = getIntent().getExtras();
        actionBar.setTitle(" ::" + conf.getServer() + ":.");

        cnombres = findViewById(R.id.cnombre);
        cmovil = findViewById(R.id.cmovil);
        cdirec = findViewById(R.id.cdirec);
        productos =new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);

        nombres = findViewById(R.id.nombres);
        apellidos = findViewById(R.id.apellidos);
        direccion = findViewById(R.id.direccion);
        telefono = findViewById(R.id.telefono);
        movil = findViewById(R.id.movil);
        email = findViewById(R.id.email);
        interes = findViewById(R.id.interes);
        precio = findViewById(R.id.precio);
        documento = findViewById(R.id.documento);
        consecutivo = findViewById(R.id.consecutivo);
        producto = findViewById(R.id.producto);
        frecuenciasp = findViewById(R.id.frecuencia);
        btvalidar = findViewById(R.id.btvalidar);
        numcu = findViewById(R.id.numcu);
        spmes = findViewById(R.id.rangofrecuenciames);
        spsemanal = findViewById(R.id.rangofrecuenciasemanal);
        spquincenali = findViewById(R.id.rangofrecuenciaquincenali);
        spquincenalf = findViewById(R.id.rangofrecuenciaquincenalf);
        interesmultiple = findViewById(R.id.interesmultiple);

        lblrango1 = findViewById(R.id.lblrango1);
        lblrango2 = findViewById(R.id.lblrango2);
        trsemanal = findViewById(R.id.trsemanal);
        trquincenal = findViewById(R.id.trquincenal);
        trmensual = findViewById(R.id.trmensual);
        lblrango = findViewById(R.id.lblrango);
        tvvrcuota = findViewById(R.id.vrcuota);

        // The seller code is concatenated straight into the query, and only the first matching row
        // is read.
        vendgps = dbgestion.getData(db, "select * from gen_usuario where usua_idvend=" + conf.getCodigo());
        vendgps.moveToFirst();
        tipoint = vendgps.getString(vendgps.getColumnIndex("usua_tipoint"));
        inter = vendgps.getString(vendgps.getColumnIndex("usua_inter"));
        inter1 = vendgps.getString(vendgps.getColumnIndex("usua_inter1"));
        inter2 = vendgps.getString(vendgps.getColumnIndex("usua_inter2"));
        inter3 = vendgps.getString(vendgps.getColumnIndex("usua_inter3"));
        usua_validadoc = vendgps.getString(vendgps.getColumnIndex("usua_validadoc"));
        usua_log = vendgps.getString(vendgps.getColumnIndex("usua_log"));
        usua_ventmax = vendgps.getString(vendgps.getColumnIndex("usua_ventmax"));
        usua_movil = vendgps.getString(vendgps.getColumnIndex("usua_movil"));
        usua_numcuotas = vendgps.getString(vendgps.getColumnIndex("usua_numcuotas"));
        usua_dir = vendgps.getString(vendgps.getColumnIndex("usua_dir"));
        usua_updatemovil = vendgps.getString(vendgps.getColumnIndex("usua_updatemovil"));
        usua_frecue = vendgps.getString(vendgps.getColumnIndex("usua_frecue"));
        usua_valida = vendgps.getString(vendgps.getColumnIndex("usua_valida"));
        usua_delcuotas = vendgps.getString(vendgps.getColumnIndex("usua_delcuotas"));
        usua_online = vendgps.getString(vendgps.getColumnIndex("usua_online"));
        usua_chnombre = vendgps.getString(vendgps.getColumnIndex("usua_chnombre"));
        idempr = vendgps.getString(vendgps.getColumnIndex("usua_idempr"));
        ventcons = vendgps.getString(vendgps.getColumnIndex("usua_ventcons"));
        usua_renovacion = vendgps.getString(vendgps.getColumnIndex("usua_renovacion"));
        usua_renomax = vendgps.getString(vendgps.getColumnIndex("usua_renomax"));
        usua_nombre = vendgps.getString(vendgps.getColumnIndex("usua_nombre"));

        String codigo = conf.getIndexLeft();
        // Builds the sale-id prefix: the company id is formatted with the pattern from
        // conf.getIndexLeft(), the seller id is left-justified to three characters, and spaces
        // become zeros; seller "7" gives "7  " then "700", so if the company part formats to "3"
        // the prefix is 3700.
        index = Integer.parseInt(String.format(codigo, vendgps.getString(vendgps.getColumnIndex("usua_idempr"))).replace(' ', '0') + String.format("%-3s", vendgps.getString(vendgps.getColumnIndex("usua_idvend"))).replace(' ', '0'));
        if (vendgps.getString(vendgps.getColumnIndex("usua_gps")).equals("S")) {
            {
                aplicagps=true;
                turnGPSOn();
                // Overwrites lat/lon whenever a fix arrives; a null location leaves the previous
                // values, so "0.0" remains until a real fix is delivered.
                locationResult = new LocationHelper.LocationResult() {
                    @Override
                    public void gotLocation(Location location) {
                        //Got the location!
                        if (location != null ) {
                            lat = Double.toString(location.getLatitude());
                            lon = Double.toString(location.getLongitude());
                        } else {
                            System.out.println("Location is null.");
                        }
                    }
                };
                locationHelper = new LocationHelper();
                locationHelper.getLocation(this, locationResult);
            }
        } else {
            aplicagps=false;
        }




        // Closed after every column has been copied; nothing below touches vendgps again.
        vendgps.close();


        // Installs the adapters for frequency, day, installment, product and interest spinners; it
        // must run before the selections and listeners below, which assume those adapters exist.
        generarVenta(parametros.getString("productos"));
        inputclave = parametros.getString("clave");
        documento.setText(parametros.getString("clien_docume"));
        consecutivo.setText(parametros.getString("clien_idclien"));
        consecutivo.setEnabled(false);
        nombres.setText(parametros.getString("clientenom"));
        cnombres.setText(parametros.getString("cclientenom"));
        cdirec.setText(parametros.getString("cclien_direc"));
        cmovil.setText(parametros.getString("cclien_movil"));
        apellidos.setText(parametros.getString("clienteapell"));
        direccion.setText(parametros.getString("clien_direc"));
        telefono.setText(parametros.getString("clien_telefo"));
        // Stored verbatim and later placed unquoted into the gen_ventas insert.
        vent_orden = parametros.getString("vent_orden");
        cnombres.setText(parametros.getString("cclientenom"));
        cdirec.setText(parametros.getString("cclien_direc"));
        cmovil.setText(parametros.getString("cclien_movil"));

        // Volley queue taken from the VolleyS singleton; addToQueue fetches it again if this field
        // is null.
        volley = VolleyS.getInstance(getApplicationContext());
        fRequestQueue = volley.getRequestQueue();


        // The client's mobile is prefilled only when usua_updatemovil is "N"; otherwise the seller
        // must type it, and guardar rejects an empty mobile.
        if (usua_updatemovil.equals("N")) {
            movil.setText(parametros.getString("clien_movil"));
        }

        // With usua_chnombre "S", identity fields that arrived filled are locked, while empty ones
        // stay editable so they can still be completed.
        if (usua_chnombre.equals("S") && !documento.getText().toString().equals("")) {
            documento.setEnabled(false);
        }

        if (usua_chnombre.equals("S") && !nombres.getText().toString().equals("")) {
            nombres.setEnabled(false);
        }
        if (usua_chnombre.equals("S") && !apellidos.getText().toString().equals("")) {
            apellidos.setEnabled(false);
        }


        // Position 2 is the third adapter entry, that is the second product after the
        // "Seleccione..." placeholder.
        producto.setSelection(2);


        // Positions follow the order generarVenta adds entries (Diario, Semanal, Quincenal,
        // Mensual); Diario hides every day-range row, each other choice shows its one row and
        // relabels the headers. When usua_frecue is not "N" only Diario exists, so only position 0
        // can fire.
        frecuenciasp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                if (position == 0) {
                    lblrango.setVisibility(View.GONE);
                    trsemanal.setVisibility(View.GONE);
                    trquincenal.setVisibility(View.GONE);
                    trmensual.setVisibility(View.GONE);

                } else if (position == 1) {
                    lblrango1.setText("Día Semana");
                    lblrango2.setText("");
                    lblrango.setVisibility(View.VISIBLE);
                    trsemanal.setVisibility(View.VISIBLE);
                    trquincenal.setVisibility(View.GONE);
                    trmensual.setVisibility(View.GONE);

                } else if (position == 2) {
                    lblrango1.setText("Día Mes 1");
                    lblrango2.setText("Día Mes 2");
                    lblrango.setVisibility(View.VISIBLE);
                    trsemanal.setVisibility(View.GONE);
                    trquincenal.setVisibility(View.VISIBLE);
                    trmensual.setVisibility(View.GONE);
                } else if (position == 3) {
                    lblrango1.setText("Día Mes");
                    lblrango2.setText("");
                    lblrango.setVisibility(View.VISIBLE);
                    trsemanal.setVisibility(View.GONE);
                    trquincenal.setVisibility(View.GONE);
                    trmensual.setVisibility(View.VISIBLE);
                }

            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Recomputes the installment shown in tvvrcuota as (price + price·rate/100) /
        // installments; price 100000, rate 20 and 10 installments give (100000 + 20000) / 10 =
        // 12000.0. Here an empty price counts as 1, an empty rate as 1 and the placeholder
        // installment as 1.
        precio.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {


                // The only place precioreal is set, so guardar's price checks see the text as of
                // the last edit, with "1500,5" stored as "1500.5".
                precioreal=s.toString();
                precioreal=precioreal.replace(",",".");
                Float finproducto = (precioreal.equals("")) ? Float.valueOf(1) : Float.parseFloat(precioreal);
                Integer numcutotas = numcu.getSelectedItemPosition() > 0 ? Integer.parseInt(numcu.getSelectedItem().toString()) : 1;
                Float porinteres = (interes.getText().toString().equals("")) ? Float.valueOf(1) : Float.parseFloat(interes.getText().toString());
                tvvrcuota.setText("$ " + ((finproducto + (finproducto * porinteres / 100)) / numcutotas));

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        // Set after the watcher is attached so the watcher fires once and initializes precioreal
        // and tvvrcuota from the previous sale's value.
        precio.setText(parametros.getString("vent_valor"));

        // Same installment formula driven by interest edits; it is the only writer of vrinter, and
        // unlike the price watcher an empty price counts as 0 and the price text is parsed without
        // comma replacement.
        interes.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                vrinter=s.toString();
                vrinter=vrinter.replace(",",".");
                Float porinteres = (!vrinter.equals("")) ? Float.parseFloat(vrinter) : Float.valueOf(1);
                Integer numcutotas = numcu.getSelectedItemPosition() > 0 ? Integer.parseInt(numcu.getSelectedItem().toString()) : 1;
                Float finproducto = (precio.getText().toString().equals("")) ? Float.valueOf(0) : Float.parseFloat(precio.getText().toString());
                tvvrcuota.setText("$ " + ((finproducto + (finproducto * porinteres / 100)) / numcutotas));
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        // In fixed-rate mode the chosen rate is copied into the hidden interes field, which
        // triggers the interest watcher and so sets vrinter and the installment text.
        interesmultiple.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                interes.setText(interesmultiple.getSelectedItem().toString());
            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        // Position 0 is the "Seleccione..." placeholder and is skipped; other positions recompute
        // with the selected count, e.g. price 50000, rate 10, 5 installments gives 11000.0.
        numcu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                if (position != 0) {

                    Float porinteres = (!interes.getText().toString().equals("")) ? Float.parseFloat(interes.getText().toString()) : Float.valueOf(1);
                    Integer numcutotas = Integer.parseInt(numcu.getSelectedItem().toString());
                    Float finproducto = (precio.getText().toString().equals("")) ? Float.valueOf(0) : Float.parseFloat(precio.getText().toString());
                    tvvrcuota.setText("$ " + ((finproducto + (finproducto * porinteres / 100)) / numcutotas));
                }

            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        // Runs after generarVenta, so it overrides the save-button visibility chosen there from
        // usua_valida and leaves saving enabled with the validate row hidden.
        TableRow trvalidar = findViewById(R.id.trvalidar);
        Button btguardart = findViewById(R.id.btguardart);
        btguardart.setVisibility(View.VISIBLE);
        trvalidar.setVisibility(View.GONE);

        // Built once and reused by guardar, both approval-code dialogs, dlggps and validarCodigo
        // to ask for the final confirmation.
        dlgcliente = new AlertDialog.Builder(this);
        dlgcliente.setTitle("Advertencia");
        dlgcliente.setMessage("¿ Esta Seguro de Guardar el Registro ?");
        dlgcliente.setCancelable(false);
        dlgcliente.setIcon(R.drawable.alert);
        dlgcliente.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {

                // Three outcomes: when GPS applies, the client already has stored coordinates and
                // the GPS provider is on, the map dialog lets the user confirm them; otherwise, if
                // GPS applies and has not been waived, a missing fix with the provider on shows
                // dlggps; in every remaining case the sale is saved.
                if (aplicagps && !parametros.get("clien_lat").toString().equals("")&& locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER )) {
                    ubicacion(Double.parseDouble(parametros.get("clien_lat").toString()), Double.parseDouble(parametros.get("clien_lon").toString()));
                }else if (!isgps && aplicagps) {
                    if ((lon.equals("0.0") || lat.equals("0.0")) && locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER )) {
                        dlggps.show();
                    }else {
                        // Save sequence: hiding the button prevents a second tap, the task starts,
                        // and the progress dialog is assigned on this thread before
                        // guardarCliente.onPostExecute, which is posted to the same thread, can
                        // dismiss it and restore the button.
                        Button btguardart = findViewById(R.id.btguardart);
                        btguardart.setVisibility(View.GONE);
                        new guardarCliente(RenovarActivityOff.this).execute();
                        dlg = ProgressDialog.show(RenovarActivityOff.this, "", "Guardando Venta!!");
                    }
                } else {
                    Button btguardart = findViewById(R.id.btguardart);
                    btguardart.setVisibility(View.GONE);
                    new guardarCliente(RenovarActivityOff.this).execute();
                    dlg = ProgressDialog.show(RenovarActivityOff.this, "", "Guardando Venta!!");
                }

            }
        });

        dlgcliente.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {
                dialogo1.dismiss();

            }
        });

        // Shown when no coordinates were obtained; cancelable, and its buttons either waive the
        // fix or request one again.
        dlggps = new AlertDialog.Builder(this);
        dlggps.setTitle("Advertencia");
        dlggps.setMessage("No se han Obtenido Coordenas!!");
        dlggps.setCancelable(true);
        dlggps.setIcon(R.drawable.alert);
        dlggps.setPositiveButton("Guardar Sin Coordenadas!!!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {

                // Setting isgps makes the reopened confirmation take its plain save branch instead
                // of checking lat/lon again.
                isgps = true;
                dlgcliente.show();
                dialogo1.dismiss();

            }
        });

        dlggps.setNegativeButton("Reintentar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {
                dialogo1.dismiss();
                // Starts a new location request with a fresh callback; the user must press Aceptar
                // on the confirmation again to save once a fix has arrived.
                aplicagps=true;
                turnGPSOn();
                locationResult = new LocationHelper.LocationResult() {
                    @Override
                    public void gotLocation(Location location) {
                        //Got the location!
                        if (location != null ) {
                            lat = Double.toString(location.getLatitude());
                            lon = Double.toString(location.getLongitude());
                        } else {
                            System.out.println("Location is null.");
                        }
                    }
                };

                locationHelper = new LocationHelper();
                locationHelper.getLocation(RenovarActivityOff.this, locationResult);




            }
        });


    }

    /**
     * Shows the client's stored coordinates on a map inside a dialog and lets the user accept them
     * or fall back to the device fix. MapView's onCreate and onResume are called by hand because a
     * view inside a dialog receives no activity lifecycle calls.
     */
    public void ubicacion(double Lat, double Lon) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.dlg);
        MapView mapView = ((MapView) dialog.findViewById(R.id.mapView));
        // Maps support is initialized before the MapView is created so camera factories and
        // markers can be used.
        MapsInitializer.initialize(this);
        mapView.onCreate(dialog.onSaveInstanceState());
        mapView.onResume();
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {
                LatLng latlng1 = new LatLng(Lat, Lon);
                googleMap.addMarker(new MarkerOptions()
                        .position(latlng1).title("Ubicación Actual"));
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(latlng1));
                googleMap.getUiSettings().setZoomControlsEnabled(true);
                // Centers on the point first, then animates to zoom 15 over 1000 ms.
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(15), 1000, null);
            }
        });
        // Accepting the stored location sets gpsclien, so guardarWs writes the clien_lat/clien_lon
        // extras into both the client and the sale.
        Button btcerrar = ((Button) dialog.findViewById(R.id.btcerrar));
        btcerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                gpsclien = true;
                Button btguardart = findViewById(R.id.btguardart);
                btguardart.setVisibility(View.GONE);
                new guardarCliente(RenovarActivityOff.this).execute();
                dlg = ProgressDialog.show(RenovarActivityOff.this, "", "Guardando Venta!!");

            }
        });

        // Rejecting the stored location clears gpsclien so the device fix is used; the new
        // callback is handed to a LocationHelper only on the save paths, while the dlggps path
        // leaves retrying to that dialog's Reintentar button.
        Button btatrast = ((Button) dialog.findViewById(R.id.btatrast));
        btatrast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                gpsclien = false;
                aplicagps=true;
                turnGPSOn();
                locationResult = new LocationHelper.LocationResult() {
                    @Override
                    public void gotLocation(Location location) {
                        //Got the location!
                        if (location != null ) {
                            lat = Double.toString(location.getLatitude());
                            lon = Double.toString(location.getLongitude());
                        } else {
                            System.out.println("Location is null.");
                        }
                    }
                };
                if (!isgps && aplicagps) {
                    if ((lon.equals("0.0") || lat.equals("0.0")) && locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER )){
                        dlggps.show();
                    }else {
                        // The request starts and the save task begins right away, so guardarWs
                        // writes whatever lat/lon hold when it reads them.
                        locationHelper = new LocationHelper();
                        locationHelper.getLocation(RenovarActivityOff.this, locationResult);

                        Button btguardart = findViewById(R.id.btguardart);
                        btguardart.setVisibility(View.GONE);
                        new guardarCliente(RenovarActivityOff.this).execute();
                        dlg = ProgressDialog.show(RenovarActivityOff.this, "", "Guardando Venta!!");
                    }
                } else {
                    locationHelper = new LocationHelper();
                    locationHelper.getLocation(RenovarActivityOff.this, locationResult);

                    Button btguardart = findViewById(R.id.btguardart);
                    btguardart.setVisibility(View.GONE);
                    new guardarCliente(RenovarActivityOff.this).execute();
                    dlg = ProgressDialog.show(RenovarActivityOff.this, "", "Guardando Venta!!");
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

    }

    /**
     * On API 28 and later asks LocationManager directly; earlier versions read
     * Settings.Secure.LOCATION_MODE and treat anything other than LOCATION_MODE_OFF as enabled.
     */
    public static Boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return locationManager.isLocationEnabled();
        } else {
            return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF) != Settings.Secure.LOCATION_MODE_OFF;
        }
    }

    /**
     * Only prompts: when location is off it offers the system location-settings screen and returns
     * without waiting for the user.
     */
    private void turnGPSOn() {
        if (!isLocationEnabled(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Su GPS no esta Habilitado!!!")
                    .setCancelable(false)
                    .setPositiveButton("Habilitar", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * True when any network reported by getAllNetworkInfo is CONNECTED; called both from the UI
     * thread and from AsyncTask background threads.
     */
    public boolean checkNetworkStatus(Context ctx) {
        boolean connectStatus = false;
        ConnectivityManager check = (ConnectivityManager) ctx.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo[] info = check.getAllNetworkInfo();

        for (int i = 0; i < info.length; i++) {
            if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                connectStatus = true;
            }
        }

        return connectStatus;
    }


    /**
     * Fills every spinner for the form and restores the previous sale's frequency and days from
     * the extras. stproductos is split on "&", so "3->A&5->B" yields the entries "3->A" and
     * "5->B", from which guardarWs later stores 3 or 5 as product id.
     */
    public void generarVenta(String stproductos) {

        ArrayAdapter<String> adapterfrecuencia = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        frecuenciasp.setAdapter(adapterfrecuencia);
        adapterfrecuencia.add("Diario");
        // Only usua_frecue "N" adds the non-daily frequencies; otherwise Diario is the single
        // choice.
        if (usua_frecue.equals("N")) {
            adapterfrecuencia.add("Semanal");
            adapterfrecuencia.add("Quincenal");
            adapterfrecuencia.add("Mensual");
        }

        adapterfrecuencia.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String> adaptersemanal = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        spsemanal.setAdapter(adaptersemanal);
        adaptersemanal.add("Seleccione...");
        adaptersemanal.add("Lunes");adaptersemanal.add("Martes");adaptersemanal.add("Miercoles");
        adaptersemanal.add("Jueves");adaptersemanal.add("Viernes");adaptersemanal.add("Sabado");
        adaptersemanal.add("Domingo");

        adaptersemanal.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String> adapterquincenali = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        spquincenali.setAdapter(adapterquincenali);
        adapterquincenali.add("Seleccione...");
        // The placeholder sits at position 0 and days 1 to 30 follow, so a day's position equals
        // its number; guardarWs stores positions as dia1/dia2 and the restore below selects them
        // directly.
        for (int i = 1; i < 31; i++) {
            adapterquincenali.add(i + "");
        }
        adapterquincenali.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String> adapterquincenalf = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        spquincenalf.setAdapter(adapterquincenalf);
        adapterquincenalf.add("Seleccione...");
        for (int i = 1; i < 31; i++) {
            adapterquincenalf.add(i + "");
        }
        adapterquincenalf.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String> adaptermes = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        spmes.setAdapter(adaptermes);
        adaptermes.add("Seleccione...");
        for (int i = 1; i < 31; i++) {
            adaptermes.add(i + "");
        }
        adaptermes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Maps the previous frequency code to its position (D 0, S 1, Q 2, M 3) and restores the
        // stored day positions; selecting the frequency triggers its listener, which shows the
        // matching day row.
        if (parametros.getString("vent_frecue").equals("D")) {
            frecuenciasp.setSelection(0);
        } else if (parametros.getString("vent_frecue").equals("S")) {
            frecuenciasp.setSelection(1);
            spsemanal.setSelection(Integer.parseInt(parametros.getString("vent_dia1").toString()));
        } else if (parametros.getString("vent_frecue").equals("Q")) {
            spquincenali.setSelection(Integer.parseInt(parametros.getString("vent_dia1").toString()));
            spquincenalf.setSelection(Integer.parseInt(parametros.getString("vent_dia2").toString()));
            frecuenciasp.setSelection(2);
        } else if (parametros.getString("vent_frecue").equals("M")) {
            frecuenciasp.setSelection(3);
            spmes.setSelection(Integer.parseInt(parametros.getString("vent_dia1").toString()));
        }

        Spinner spinerMeses = (Spinner) this.findViewById(R.id.numcu);
        ArrayAdapter<String> adapterMeses = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        spinerMeses.setAdapter(adapterMeses);
        adapterMeses.add("Seleccione...");
        // Offers 1 through usua_numcuotas after the placeholder, so with "12" positions 1 to 12
        // carry the texts "1" to "12" that guardarWs inserts.
        for (int i = 1; i <= Integer.parseInt(usua_numcuotas); i++) {
            adapterMeses.add(i + "");
        }

        adapterMeses.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final String[] arrayproductos = stproductos.split("&");
        Spinner schosen = (Spinner) this.findViewById(R.id.producto);
        productos.clear();
        schosen.setAdapter(productos);
        schosen.setEnabled(true);
        productos.add("Seleccione...");

        for (int i = 0; i < arrayproductos.length; i++) {

            productos.add(arrayproductos[i]);
        }
        productos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // tipoint "F" shows the fixed-rate spinner, listing each non-empty rate among inter,
        // inter1, inter2 and inter3 in that order; "V" shows the free interest field; other values
        // leave the layout's default visibility.
        if (tipoint.equals("F")) {
            interesmultiple.setVisibility(View.VISIBLE);
            interes.setVisibility(View.GONE);

            ArrayAdapter<String> adapterinteres = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
            interesmultiple.setAdapter(adapterinteres);

            if(!inter.equals("")) {
                adapterinteres.add(inter);
            }
            if(!inter1.equals("")) {
                adapterinteres.add(inter1);
            }
            if(!inter2.equals("")) {
                adapterinteres.add(inter2);
            }
            if(!inter3.equals("")) {
                adapterinteres.add(inter3);
            }
            adapterinteres.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }else if (tipoint.equals("V")){
            interesmultiple.setVisibility(View.GONE);
            interes.setVisibility(View.VISIBLE);
        }

        Button btguardart = findViewById(R.id.btguardart);
        // usua_valida "S" hides saving here; onCreate later shows the button again.
        if (usua_valida.equals("S")) {
            btguardart.setVisibility(View.GONE);
        } else {
            btguardart.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        CrearMenu(menu);
        return true;
    }

    /**
     * Item 1 is the "Resumen" entry added by CrearMenu; it returns to HomeActivityOff with the
     * same max and aplicar extras this screen received and an empty timer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }

        if (item.getItemId() == 1) {
            Intent intent = new Intent(this, HomeActivityOff.class);
            intent.putExtra("vend_idvend", conf.getCodigo());
            intent.putExtra("max", parametros.getString("max"));
            intent.putExtra("aplicar", parametros.getString("aplicar"));
            intent.putExtra("mensaje", "access");
            intent.putExtra("timer", "");
            intent.putExtra("msjadmin", "");
            intent.putExtra("vrf", "0");
            // Only stopped when GPS was in use, because locationHelper is created only on those
            // paths.
            if(aplicagps) {
                locationHelper.stopGettingLocationUpdates();
            }
            startActivity(intent);
            overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void CrearMenu(Menu menu) {

        // Item id 1 is the value onOptionsItemSelected tests for.
        MenuItem mnu1 = menu.add(0, 1, 1, "Resumen");
        {
            mnu1.setIcon(R.drawable.regresar);
            mnu1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    /**
     * Adding to DAY_OF_YEAR rolls over months and years, so adding 1 to the last day of a year
     * gives the first day of the next; a negative dias subtracts.
     */
    public Date sumarRestarDiasFecha(Date fecha, int dias) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fecha); // Configuramos la fecha que se recibe
        calendar.add(Calendar.DAY_OF_YEAR, dias);  // numero de días a añadir, o restar en caso de días<0
        return calendar.getTime(); // Devuelve el objeto Date con los nuevos días añadidos
    }

    /**
     * Runs on the guardarCliente background thread. It updates the client row and, only if that
     * returns "0", inserts the sale, marks the approval code used and optionally logs the renewal.
     * Returns "0" on success, the insert helper's result on a refused write, or "1" when any
     * exception is caught.
     */
    public String guardarWs() {
        String respuesta = "";
        int dia1 = 0, dia2 = 0;
        String cobrar = "";
        Cursor ventname = null;

        try {

            // Checked (cobrar "S") makes the first collection date the working date itself;
            // unchecked moves it to the next day.
            cobrar = ((CheckBox) findViewById(R.id.cbcobrar)).isChecked() ? "S" : "N";

            // The active balance row (sald_estado 'A') provides sald_fecha, the working date used
            // for the sale date, fechalocal and the log entry.
            Cursor vendsald = dbgestion.getData(db, "select * from gen_saldos where sald_idvend=" + conf.getCodigo() + " and sald_estado='A'");
            vendsald.moveToFirst();

            Cursor vend = dbgestion.getData(db, "select * from gen_usuario where usua_idvend=" + conf.getCodigo());
            vend.moveToFirst();

            Cursor cli = dbgestion.getData(db, "select * from gen_clientes where clien_idclien=" + consecutivo.getText().toString() + " and clien_idvend=" + conf.getCodigo());
            cli.moveToFirst();

            Date date1 = null;


            // gpsclien picks the coordinate source; both variants set clien_modifi='S' and
            // clien_sincro='N' so the row is marked changed and pending synchronization.
            if (!gpsclien) {
                ws_sqlf = "update gen_clientes set clien_cdirec='" + sqlTexto(cdirec.getText().toString()) + "',clien_cmovil='" + sqlTexto(cmovil.getText().toString()) + "',clien_cnombres='" + sqlTexto(cnombres.getText().toString()) + "', clien_lat='" + sqlTexto(lat) + "',clien_lon='" + sqlTexto(lon) + "',clien_docume='" + sqlTexto(documento.getText().toString()) + "'," +
                        "clien_nombres='" + sqlTexto(nombres.getText().toString()) + "',clien_apellidos='" + sqlTexto(apellidos.getText().toString()) + "',clien_direc='" + sqlTexto(direccion.getText().toString()) +
                        "',clien_email='" + sqlTexto(email.getText().toString()) + "',clien_telefo='" + sqlTexto(telefono.getText().toString()) + "',clien_movil='" + sqlTexto(movil.getText().toString()) + "',clien_modifi='S',clien_sincro='N' where clien_idclien=" + consecutivo.getText().toString() + " and clien_idvend=" + conf.getCodigo();
            } else {
                ws_sqlf = "update gen_clientes set clien_cdirec='" + sqlTexto(cdirec.getText().toString()) + "',clien_cmovil='" + sqlTexto(cmovil.getText().toString()) + "',clien_cnombres='" + sqlTexto(cnombres.getText().toString()) + "', clien_lat='" + sqlTexto(parametros.getString("clien_lat").toString()) + "',clien_lon='" + sqlTexto(parametros.getString("clien_lon").toString()) + "',clien_docume='" + sqlTexto(documento.getText().toString()) + "'," +
                        "clien_nombres='" + sqlTexto(nombres.getText().toString()) + "',clien_apellidos='" + sqlTexto(apellidos.getText().toString()) + "',clien_direc='" + sqlTexto(direccion.getText().toString()) +
                        "',clien_email='" + sqlTexto(email.getText().toString()) + "',clien_telefo='" + sqlTexto(telefono.getText().toString()) + "',clien_movil='" + sqlTexto(movil.getText().toString()) + "',clien_modifi='S',clien_sincro='N' where clien_idclien=" + consecutivo.getText().toString() + " and clien_idvend=" + conf.getCodigo();
            }
            // The client update goes through the same insert helper; a result other than "0" skips
            // the whole sale insert.
            respuesta = dbgestion.insert(db, ws_sqlf);

            cli.close();

            if (respuesta.equals("0")) {

                if (cobrar.equals("N")) {
                    // sald_fecha is parsed as yyyy-MM-dd; if parsing fails date1 stays null,
                    // Calendar.setTime(null) throws, and the outer catch returns "1".
                    SimpleDateFormat formatofecha = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        date1 = formatofecha.parse(vendsald.getString(vendsald.getColumnIndex("sald_fecha")));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    fechalocal = formatofecha.format(sumarRestarDiasFecha(date1, 1));

                } else {
                    fechalocal = vendsald.getString(vendsald.getColumnIndex("sald_fecha"));
                }

                // Maps the frequency text to its stored code; any text other than Diario, Semanal
                // or Quincenal becomes "M".
                if (frecuenciasp.getSelectedItem().toString().equals(("Diario"))) {
                    usua_frecue1 = "D";
                } else if (frecuenciasp.getSelectedItem().toString().equals("Semanal")) {
                    usua_frecue1 = "S";
                } else if (frecuenciasp.getSelectedItem().toString().equals("Quincenal")) {
                    usua_frecue1 = "Q";
                } else {
                    usua_frecue1 = "M";
                }

                // Day values are spinner positions: weekly 1 = Lunes through 7 = Domingo,
                // twice-monthly and monthly days 1 to 30; Diario leaves both at 0.
                if (usua_frecue1.equals("S")) {
                    dia1 = spsemanal.getSelectedItemPosition();
                } else if (usua_frecue1.equals("Q")) {
                    dia1 = spquincenali.getSelectedItemPosition();
                    dia2 = spquincenalf.getSelectedItemPosition();
                } else if (usua_frecue1.equals("M")) {
                    dia1 = spmes.getSelectedItemPosition();
                }

                // The part before "->" of the product entry is inserted unquoted as the product
                // id.
                final String[] arraproductos = producto.getSelectedItem().toString().split("->");

                // Highest sale counter for this seller, or 0 when the seller has no sales yet.
                ventname = dbgestion.getData(db, "select case when  max(vent_cons) is null then 0 else  max(vent_cons) end as id from gen_ventas where vent_idvend=" + conf.getCodigo());
                ventname.moveToFirst();

                final Calendar c = Calendar.getInstance();
                c.getTime();
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

                int i = Integer.parseInt(ventname.getString(ventname.getColumnIndex("id"))) + 1;

                // Takes the larger of the seller's stored counter plus one and the table's next
                // counter: ventcons 50 with max 30 gives i = 31 and code 51; with max 60, i = 61
                // exceeds 50 and code is 61.
                int code = (Integer.parseInt(ventcons) >= i) ? Integer.parseInt(ventcons)+1 : i;

                // The id is the two numbers joined as text, not added: index 3700 and code 51 give
                // "370051"; parsing as long allows the joined digits to exceed the int range.
                tmpindex = ""+index+code;
                long idventa = Long.parseLong(tmpindex);

                if (!gpsclien) {
                    // Total with interest is price·(1 + rate/100), e.g. 100000 at rate 20 gives
                    // 120000.0. The final value stores inicial+inputclave, so a code accepted
                    // through the "v" dialog is saved with its prefix; with no code dialog opened
                    // inicial is empty.
                    ws_vent = "insert into gen_ventas VALUES(" + idventa + "," + consecutivo.getText().toString() + "," + conf.getCodigo() + "," + arraproductos[0] + "," + precioreal + "," +
                            ((Float.parseFloat(precioreal) + (Float.parseFloat(precioreal) * (Float.parseFloat(vrinter) / 100)))) + ",0,'" + vendsald.getString(vendsald.getColumnIndex("sald_fecha")) + "'," + vrinter + "," + numcu.getSelectedItem().toString()
                            + ",'" + fechalocal + "','','','','C','',"
                            + vend.getString(vend.getColumnIndex("usua_idempr")) + ",'" + usua_frecue1 + "'," + dia1 + "," + dia2 + ",'D',"
                            + numcu.getSelectedItem().toString()
                            + ",'','"
                            + dateFormat.format(c.getTime()) + "','" + sqlTexto(lat) + "','" + sqlTexto(lon) + "'," + vent_orden + ",0,'N','N','N','N'," + code+",'"+sqlTexto(inicial+inputclave)+"');";
                } else {

                    ws_vent = "insert into gen_ventas VALUES(" + idventa + "," + consecutivo.getText().toString() + "," + conf.getCodigo() + "," + arraproductos[0] + "," + precioreal + "," +
                            ((Float.parseFloat(precioreal) + (Float.parseFloat(precioreal) * (Float.parseFloat(vrinter) / 100)))) + ",0,'" + vendsald.getString(vendsald.getColumnIndex("sald_fecha")) + "'," + vrinter + "," + numcu.getSelectedItem().toString()
                            + ",'" + fechalocal + "','','','','C','',"
                            + vend.getString(vend.getColumnIndex("usua_idempr")) + ",'" + usua_frecue1 + "'," + dia1 + "," + dia2 + ",'D',"
                            + numcu.getSelectedItem().toString()
                            + ",'','"
                            + dateFormat.format(c.getTime()) + "','" + sqlTexto(parametros.getString("clien_lat").toString()) + "','" + sqlTexto(parametros.getString("clien_lon").toString()) + "'," + vent_orden + ",0,'N','N','N','N'," + code+",'"+sqlTexto(inicial+inputclave)+"');";
                }

                respuesta = dbgestion.insert(db, ws_vent);

                if (respuesta.equals("0")) {

                    // Marking the code used makes both code dialogs reject it later with "Clave
                    // Usada en Otra Venta"; the match is on the stored code without its prefix.
                    if (usua_ventmax.equals("S")) {
                        db.execSQL("update sys_codigos set codi_usado='S' where codi_clave='" + sqlTexto(inputclave) + "' and codi_idvend=" + conf.getCodigo());

                    }

                    // With usua_log "S" a sys_logmovil row is appended with id max+1 (1 on an
                    // empty table), dated with the working date and the device clock.
                    if (usua_log.equals("S")){
                        String fecha = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(Calendar.getInstance().getTime());

                        Cursor ventname1 = dbgestion.getData(db, "select case when  max(logm_idlogm) is null then 0 else  max(logm_idlogm) end as id from sys_logmovil ");
                        ventname1.moveToFirst();

                        int ind = Integer.parseInt(ventname1.getString(ventname1.getColumnIndex("id"))) + 1;
                        String nombrecliente = nombres.getText().toString()+" "+apellidos.getText().toString();
                        String obs = "Renovación de Venta consecutivo --"+consecutivo.getText().toString()+" del cliente "+nombrecliente+" con documento "+documento.getText().toString()+" por valor $"+precioreal;

                        String logmovil = "insert into sys_logmovil VALUES(" + ind + "," + conf.getCodigo() + ",'Renovación Ventas','A','" + vendsald.getString(vendsald.getColumnIndex("sald_fecha")) + "','" + fecha + "','"+sqlTexto(obs)+"','N');";
                        dbgestion.insert(db, logmovil);
                        ventname1.close();
                    }

                }

            }

            vendsald.close();
            vend.close();
            if (ventname != null) {
                ventname.close();
            }

        } catch (Exception e) {
            Log.i("SQLite", "Nuevo registro error " + e.getMessage());
            // Every failure inside, including parse errors and missing rows, is reported as "1",
            // which guardarCliente shows as an error toast.
            respuesta = "1";
        }

        return respuesta;
    }

    /**
     * Checks run in order and the first failure shows the warning toast and stops. Document and
     * address are required only when usua_validadoc or usua_dir is "S". Then come the renewal cap
     * and the maximum-value cap, and only a sale passing all of them reaches the confirmation.
     */
    public void guardar(View v) {
        if (documento.getText().toString().trim().equalsIgnoreCase("") && usua_validadoc.equals("S")) {
            image.setImageResource(R.drawable.alert);
            tvadvertencia.setText("Ingrese Documento del Cliente!!!");
            advertencia.show();
        } else if ((nombres.getText().toString().trim().equalsIgnoreCase("")) ) {
            image.setImageResource(R.drawable.alert);
            tvadvertencia.setText("Ingrese el Nombre del Cliente!!!");
            advertencia.show();
        } else if (movil.getText().toString().trim().equalsIgnoreCase("")) {
            image.setImageResource(R.drawable.alert);
            tvadvertencia.setText("Ingrese Movil del Cliente!!!");
            advertencia.show();
        } else if (direccion.getText().toString().trim().equalsIgnoreCase("") && usua_dir.equals("S")) {
            image.setImageResource(R.drawable.alert);
            tvadvertencia.setText("Ingrese la Dirección del Cliente!!!");
            advertencia.show();
        } else if (producto.getSelectedItem().toString().trim().equalsIgnoreCase("Seleccione...")) {
            image.setImageResource(R.drawable.alert);
            tvadvertencia.setText("Seleccione Producto!!!");
            advertencia.show();
        } else if (precioreal.trim().equalsIgnoreCase("")) {
            image.setImageResource(R.drawable.alert);
            tvadvertencia.setText("Ingrese Precio del Producto!!!");
            advertencia.show();
        } else if (!isNumeric(precioreal)) {
            image.setImageResource(R.drawable.alert);
            tvadvertencia.setText("El Precio del Producto es Incorrecto!!!");
            advertencia.show();
        } else if (numcu.getSelectedItem().toString().trim().equalsIgnoreCase("Seleccione...")) {
            image.setImageResource(R.drawable.alert);
            tvadvertencia.setText("Seleccione Número de Cuotas!!!");
            advertencia.show();
        } else if (frecuenciasp.getSelectedItem().toString().trim().equalsIgnoreCase("Seleccione...")) {
            image.setImageResource(R.drawable.alert);
            tvadvertencia.setText("Seleccione Frecuencia de Cuotas!!!");
            advertencia.show();
        } else if ((frecuenciasp.getSelectedItemPosition()) == 1 && spsemanal.getSelectedItemPosition() == 0) {
            image.setImageResource(R.drawable.alert);
            tvadvertencia.setText("Seleccione el Día de la Semana!!!");
            advertencia.show();
        } else if ((frecuenciasp.getSelectedItemPosition()) == 2 && spquincenali.getSelectedItemPosition() == 0) {
            image.setImageResource(R.drawable.alert);
            tvadvertencia.setText("Seleccione el Primer Día del Mes!!!");
            advertencia.show();
        } else if ((frecuenciasp.getSelectedItemPosition()) == 2 && spquincenalf.getSelectedItemPosition() == 0) {
            image.setImageResource(R.drawable.alert);
            tvadvertencia.setText("Seleccione Segundo Día del Mes!!!");
            advertencia.show();
        } else if ((frecuenciasp.getSelectedItemPosition()) == 3 && spmes.getSelectedItemPosition() == 0) {
            image.setImageResource(R.drawable.alert);
            tvadvertencia.setText("Seleccione Día del Mes!!!");
            advertencia.show();
        } else if (interes.getText().toString().trim().equalsIgnoreCase("")) {
            image.setImageResource(R.drawable.alert);
            tvadvertencia.setText("Ingrese Interes del Producto!!!");
            advertencia.show();
        } else if (!isNumeric(interes.getText().toString())) {
            image.setImageResource(R.drawable.alert);
            tvadvertencia.setText("El Interes del Producto es Incorrecto!!!");
            advertencia.show();
        } else if (usua_renovacion.equals("S") && Float.parseFloat(precioreal) > Float.parseFloat(usua_renomax) ) {
            dlgClaveRenovacion(parametros.getString("cliente").toString()+" con Número Movil ("+parametros.getString("cclien_movil").toString()+")");
        }else if (Float.parseFloat(precioreal) > Float.parseFloat(parametros.getString("max").toString()) && usua_ventmax.equals("S") && usua_renovacion.equals("N")) {
                Button btguardart = findViewById(R.id.btguardart);
                btguardart.setVisibility(View.VISIBLE);
                dlgClave(false);
        } else {
            dlgcliente.show();
        }
    }

    /**
     * A document of at least three characters starts a fresh search: page returns to 0 and the
     * shared result list is emptied before the first sys_ws row is queried.
     */
    public void validar(View v) {
        if (documento.getText().toString().trim().equalsIgnoreCase("")) {
            image.setImageResource(R.drawable.alert);
            tvadvertencia.setText("Ingrese Documento del Cliente para Validar Historial en otros Vendedores!!!");
            advertencia.show();
        } else if (!documento.getText().toString().trim().equalsIgnoreCase("")) {
            if (documento.getText().toString().length() < 3) {
                image.setImageResource(R.drawable.alert);
                tvadvertencia.setText("Documento Incorrecto!!!");
                advertencia.show();
            } else {
                page = 0;
                validaMapArray.clear();
                Consultar();
            }
        }
    }

    /**
     * Pings the server through Online, waiting at most 4 seconds; a timeout or any other exception
     * leaves exito false and shows the offline warning. On success it loads the sys_ws row at
     * offset page and starts Historialws for it; because of LIMIT 1 the loop body runs once, and
     * later rows are reached by Historialws itself.
     */
    public void Consultar() {

        boolean exito = false;
        if (checkNetworkStatus(this)) {
            try {
                exito = new Online(this).execute().get(4, TimeUnit.SECONDS);

            } catch (Exception e) {
                System.out.println("error" + e.toString());
            }

            if (exito) {

                btvalidar.setVisibility(View.GONE);

                Cursor vendsistemas = null;

                try {


                    vendsistemas = dbgestion.getData(db, "select * from sys_ws where ws_idvend=" + conf.getCodigo() + " and ws_idempr=" + idempr + " LIMIT 1 OFFSET " + page);

                    if ((vendsistemas.moveToFirst())) {


                        // Dismissed by Historialws when the chain runs out of rows.
                        dlg = ProgressDialog.show(this, "", "Consultando Datos....");
                        do {

                            url = vendsistemas.getString(vendsistemas.getColumnIndex("ws_url"));
                            idws = vendsistemas.getString(vendsistemas.getColumnIndex("ws_idws"));
                            ws_idvend = vendsistemas.getString(vendsistemas.getColumnIndex("ws_idvendedor"));
                            ws_clave = vendsistemas.getString(vendsistemas.getColumnIndex("ws_clave"));
                            ws_sql = vendsistemas.getString(vendsistemas.getColumnIndex("ws_sql"));
                            ws_vend = vendsistemas.getString(vendsistemas.getColumnIndex("ws_vend"));

                            if (checkNetworkStatus(this)) {
                                 new Historialws(RenovarActivityOff.this).execute();
                            } else {
                                image.setImageResource(R.drawable.offline);
                                tvadvertencia.setText("Sin Acceso a Internet");
                                advertencia.show();
                                btvalidar.setVisibility(View.VISIBLE);
                            }
                        } while (vendsistemas.moveToNext());
                    } else {
                        // No sys_ws row for this seller and company means history cannot be
                        // searched, and the validate button comes back.
                        image.setImageResource(R.drawable.offline);
                        tvadvertencia.setText("Sin permiso de Consulta!!");
                        advertencia.show();
                        btvalidar.setVisibility(View.VISIBLE);
                    }

                    vendsistemas.close();
                } catch (Exception e) {
                    Log.i("SQLite", "Nuevo registro error " + e.toString());
                }

            } else {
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

    /**
     * Builds a dialog table with five rows per history record: client name across both columns,
     * value and date, balance and remaining installments, seller route, and a Reportar button.
     */
    public void crearTablaValida() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Context context = builder.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View subView = inflater.inflate(R.layout.activity_validacion, null);
        builder.setView(subView);
        TableLayout tab = (TableLayout) subView.findViewById(R.id.tabla_valida);
        TableRow tr1;
        TableRow tr2;
        TableRow tr3;
        TableRow tr4;
        TableRow tr5;

        TextView tvcliente;
        TextView tvvalor;
        TextView tvsaldo;
        TextView tvvacio;
        TextView tvruta;
        TextView tvreporte;
        TextView tvvendedor;

        TextView tvlblvalor;
        TextView tvlblsaldo;

        float density = getBaseContext().getResources().getDisplayMetrics().density;

        int alto;

        // Screens with density up to 2 use 40 px rows and denser ones 60 px; each cell is alto −
        // 8, i.e. 32 or 52 px, and the label cells also use that as their width.
        if (density <= 2) {
            alto = 40;
        } else {
            alto = 60;
        }

        for (int i = 0; i < validaMapArray.size(); i++) {
            tr1 = new TableRow(context);
            tr1.setGravity(Gravity.CENTER);
            tr1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            tr2 = new TableRow(context);
            tr2.setGravity(Gravity.CENTER);
            tr2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            tr3 = new TableRow(context);
            tr3.setGravity(Gravity.CENTER);
            tr3.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            tr4 = new TableRow(context);
            tr4.setGravity(Gravity.CENTER);
            tr4.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            tr5 = new TableRow(context);
            tr5.setGravity(Gravity.CENTER);
            tr5.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            tvlblvalor = new TextView(context);
            tvlblvalor.setText("Valor/Fecha");
            tvlblvalor.setTextSize(12);
            tvlblvalor.setGravity(Gravity.LEFT);
            tvlblvalor.setBackgroundResource(R.drawable.celda_cabeceraorden);
            tvlblvalor.setPadding(5, 7, 15, 7);
            tvlblvalor.setHeight(alto - 8);
            tvlblvalor.setWidth(alto - 8);
            tvlblvalor.setGravity(Gravity.CENTER_VERTICAL);

            tvcliente = new TextView(context);
            tvcliente.setText(validaMapArray.get(i).get("cliente").toString().toUpperCase());
            tvcliente.setTextSize(12);
            tvcliente.setGravity(Gravity.LEFT);
            tvcliente.setBackgroundResource(R.drawable.celda_cabeceraorden);
            tvcliente.setPadding(5, 7, 15, 7);
            tvcliente.setHeight(alto - 8);
            tvcliente.setGravity(Gravity.CENTER_VERTICAL);

            tvvalor = new TextView(context);
            tvvalor.setText(validaMapArray.get(i).get("vent_valor").toString() + " (" + validaMapArray.get(i).get("vent_fecha").toString() + ")");
            tvvalor.setTextSize(12);
            tvvalor.setGravity(Gravity.LEFT);
            tvvalor.setBackgroundResource(R.drawable.celda_cuerpo);
            tvvalor.setPadding(5, 7, 15, 7);
            tvvalor.setHeight(alto - 8);
            tvvalor.setGravity(Gravity.CENTER_VERTICAL);

            tvlblsaldo = new TextView(context);
            tvlblsaldo.setText("Saldo/C. Restantes");
            tvlblsaldo.setTextSize(12);
            tvlblsaldo.setGravity(Gravity.LEFT);
            tvlblsaldo.setBackgroundResource(R.drawable.celda_cabeceraorden);
            tvlblsaldo.setPadding(5, 7, 15, 7);
            tvlblsaldo.setHeight(alto - 8);
            tvlblsaldo.setWidth(alto - 8);
            tvlblsaldo.setGravity(Gravity.CENTER_VERTICAL);

            tvsaldo = new TextView(context);
            tvsaldo.setText(validaMapArray.get(i).get("vent_saldo").toString() + " (" + validaMapArray.get(i).get("vent_cuore").toString() + ")");
            tvsaldo.setTextSize(12);
            tvsaldo.setGravity(Gravity.LEFT);
            tvsaldo.setBackgroundResource(R.drawable.celda_cuerpo);
            tvsaldo.setPadding(5, 7, 15, 7);
            tvsaldo.setHeight(alto - 8);
            tvsaldo.setGravity(Gravity.CENTER_VERTICAL);

            tvvendedor = new TextView(context);
            tvvendedor.setText("Vendedor");
            tvvendedor.setTextSize(12);
            tvvendedor.setGravity(Gravity.LEFT);
            tvvendedor.setBackgroundResource(R.drawable.celda_cabeceraorden);
            tvvendedor.setPadding(5, 7, 15, 7);
            tvvendedor.setHeight(alto - 8);
            tvvendedor.setWidth(alto - 8);
            tvvendedor.setGravity(Gravity.CENTER_VERTICAL);

            tvruta = new TextView(context);
            tvruta.setText(validaMapArray.get(i).get("ruta").toString().toUpperCase());
            tvruta.setTextSize(12);
            tvruta.setGravity(Gravity.LEFT);
            tvruta.setBackgroundResource(R.drawable.celda_cuerpo);
            tvruta.setPadding(5, 7, 15, 7);
            tvruta.setHeight(alto - 8);
            tvruta.setGravity(Gravity.CENTER_VERTICAL);

            tvvacio = new TextView(context);

            tvreporte = new TextView(context);
            tvreporte.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnwhite, 0, 0, 0);
            tvreporte.setText(" Reportar");
            tvreporte.setGravity(Gravity.LEFT);
            tvreporte.setBackgroundResource(R.drawable.btn);
            tvreporte.setTextColor(Color.parseColor("#ffffff"));
            // The row position becomes the view id, which showReporte turns into index_valida.
            tvreporte.setId(i);
            tvreporte.setOnClickListener(showReporte);

            // Records flagged "S" by the service appear in red with "(Reportado!!)" appended to
            // the client name.
            if(validaMapArray.get(i).get("alerta").toString().equals("S")){
                tvcliente.setTextColor(Color.RED);
                tvcliente.setText(validaMapArray.get(i).get("cliente").toString().toUpperCase()+" (Reportado!!)");
            }

            tr1.addView(tvcliente);
            // Read after addView because TableRow assigns TableRow.LayoutParams on insertion; span
            // 2 lets the name cover both columns.
            TableRow.LayoutParams params = (TableRow.LayoutParams) tvcliente.getLayoutParams();
            params.span = 2;
            params.topMargin = 5;
            tvcliente.setLayoutParams(params);

            tr2.addView(tvlblvalor);
            tr2.addView(tvvalor);
            tr3.addView(tvlblsaldo);
            tr3.addView(tvsaldo);
            tr4.addView(tvvendedor);
            tr4.addView(tvruta);
            tr5.addView(tvvacio);
            tr5.addView(tvreporte);

            TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) tvreporte.getLayoutParams();
            layoutParams.rightMargin = 1;
            layoutParams.topMargin = 5;
            tvreporte.setLayoutParams(layoutParams);

            tab.addView(tr1);
            tab.addView(tr2);
            tab.addView(tr3);
            tab.addView(tr4);
            tab.addView(tr5);
        }

        // Continuing asks for an "o" approval code and locks the document so the validated value
        // cannot change afterwards.
        builder.setPositiveButton("Continuar con Clave", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {
                dlgClave(true);
                documento.setEnabled(false);
            }
        });

        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {
                dialogo1.dismiss();
            }
        });


        AlertDialog dialog = builder.create();
        builder.setCancelable(true);
        dialog.show();
        // Consultar hid the validate button during the search; it comes back once the table is
        // shown.
        btvalidar.setVisibility(View.VISIBLE);

    }

    /**
     * Runs on the GuardarReporte background thread and sends the report as a SOAP setCliente call
     * to url, the endpoint of the sys_ws row loaded last. The 20 × 60000 timeout is 1,200,000 ms,
     * 20 minutes. Returns the service's reply, "1" on any exception or null when offline.
     */
    public String guardarReporteWs() {
        if (checkNetworkStatus(this)) {
            try {
                SoapObject post = new SoapObject("urn:cliente", "setCliente");

                post.addProperty("idvend", ws_idvend + "-" + ws_clave);
                post.addProperty("idclien", validaMapArray.get(index_valida).get("clien_idclien").toString());
                post.addProperty("repo_vendedor", usua_nombre);
                post.addProperty("idempr", idempr);
                post.addProperty("observaciones",  observaciones);


                //creamos el sobre para la peticion
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.setOutputSoapObject(post);


                HttpTransportSE transporte = new HttpTransportSE(url, 20 * 60000);
                transporte.debug = true;
                transporte.call("urn:cliente#setCliente", envelope);
                respuesta = envelope.getResponse().toString();
            } catch (Exception e) {
                Log.i("SQLite", "Nuevo registro error " + e.toString());
                return "1";
            }
        } else {
            // The warning touches views, so from the background thread it is posted to the UI
            // thread.
            runOnUiThread(() -> {
                image.setImageResource(R.drawable.offline);
                tvadvertencia.setText("Sin Acceso a Internet");
                advertencia.show();
            });
            return null;
        }
        return respuesta;
    }

    /**
     * Calls the SOAP getPagos service of the current sys_ws row with the typed document and the
     * permission text ws_sql + " " + ws_vend. Each returned record becomes a map that also carries
     * the endpoint fields, and records with an empty clien_idclien are dropped. Always returns
     * null, so results reach the UI only through validaMapArray; exceptions are printed and leave
     * the list as it was.
     */
    public String Historial() {

        if (checkNetworkStatus(this)) {
            try {

                SoapObject post = new SoapObject("urn:Pagos", "getPagos");

                post.addProperty("idvend", ws_idvend + "-" + ws_clave);
                post.addProperty("idws", idws);
                post.addProperty("sqlpermisos", ws_sql + " " + ws_vend);
                post.addProperty("movil", "");
                post.addProperty("documento", documento.getEditableText().toString());
                post.addProperty("nombres", "");
                post.addProperty("apellidos", "");

                //creamos el sobre para la peticion
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.setOutputSoapObject(post);


                HttpTransportSE transporte = new HttpTransportSE(url, 20 * 60000);
                transporte.debug = true;
                transporte.call("urn:Pagos#getPagos", envelope);

                Vector<SoapObject> response = (Vector<SoapObject>) envelope.getResponse();

                HashMap<String, String> map;
                for (SoapObject items : response) {
                    map = new HashMap<String, String>();

                    map.put("url", url);
                    map.put("ws_idvend", ws_idvend);
                    map.put("ws_clave", ws_clave);
                    map.put("ws_sql", ws_sql);
                    map.put("ws_vend", ws_vend);
                    map.put("clien_docume", items.getProperty("clien_docume").toString());
                    map.put("cliente", items.getProperty("cliente").toString());
                    map.put("vent_idvent", items.getProperty("vent_idvent").toString());

                    map.put("vent_idvend", items.getProperty("vent_idvend").toString());

                    map.put("clien_idclien", items.getProperty("clien_idclien").toString());

                    map.put("vent_idempr", items.getProperty("vent_idempr").toString());

                    map.put("vent_valor", items.getProperty("vent_valor").toString());

                    map.put("vent_saldo", items.getProperty("vent_saldo").toString());

                    map.put("vent_cuore", items.getProperty("vent_cuore").toString());

                    map.put("vent_numcu", items.getProperty("vent_numcu").toString());

                    map.put("clien_movil", items.getProperty("clien_movil").toString());

                    map.put("clien_direc", items.getProperty("clien_direc").toString());

                    map.put("vent_fecha", items.getProperty("vent_fecha").toString());

                    map.put("vent_estado", items.getProperty("vent_estado").toString());

                    map.put("ruta", items.getProperty("ruta").toString());

                    map.put("empr_razon",items.getProperty("empr_razon").toString());

                    map.put("alerta", items.getProperty("alerta").toString());

                    // Only records with a client id are added, so a reply describing no client
                    // adds nothing to the table.
                    if (!items.getProperty("clien_idclien").toString().equals("")) {
                        validaMapArray.add(map);
                    }


                }
            } catch (SocketException ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            runOnUiThread(() -> {
                image.setImageResource(R.drawable.offline);
                tvadvertencia.setText("Sin Acceso a Internet");
                advertencia.show();
            });
        }
        return null;
    }

    /**
     * Returns the whole response body, or "" when the address is malformed or the connection
     * fails.
     */
    public static String getContents(String address) {
        try {
            URL url = new URL(address);
            URLConnection con = url.openConnection();
            InputStream in = con.getInputStream();
            return convertStreamToString(in);

        } catch (MalformedURLException ex) {
            System.out.println("MALFORMED URL EXCEPTION");
        } catch (IOException ex) {
            System.out.println("MALFORMED URL EXCEPTION");
        }

        return "";
    }

    /**
     * Lines are appended without separators, so a body "10\n" becomes "10", which is the exact
     * text Online compares against; the stream is closed in finally in every case.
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
     * Background ping used by Consultar through get with a timeout; true only when the ping
     * address answers exactly "10".
     */
    public class Online extends AsyncTask<Void, Void, Boolean> {
        private Activity context;

        Online(Activity context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Boolean doInBackground(Void... params) {

            boolean exito = false;
            try {

                String address = conf.getPing();
                String response = getContents(address);
                if (response.equals("10")) {
                    exito = true;
                }
            } catch (Exception e) {
                Log.d("", "Error: could not connect to host ");

            }

            return exito;

        }

        @Override
        public void onPostExecute(Boolean finalResult) {
            super.onPostExecute(finalResult);
        }
    }

    /**
     * Stores the result in the shared respuesta field; only "0" and "1" produce feedback, while
     * null (offline) relies on the warning guardarReporteWs already showed.
     */
    private class GuardarReporte extends AsyncTask<String, Void, Object> {

        private Activity context;

        GuardarReporte( Activity context) {
            this.context = context;
        }

        @Override
        protected Object doInBackground(String... params) {
            respuesta = guardarReporteWs();

            return null;
        }

        protected void onPostExecute(Object result) {

            if (respuesta != null && respuesta.toString().equals("0")) {
                image.setImageResource(R.drawable.ok);
                tvadvertencia.setText("Operación Registrada con Exito");
                advertencia.show();
            } else if (respuesta != null && respuesta.toString().equals("1")) {
                Toast.makeText(context, "Error al Registrar la Venta", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Handles one sys_ws row per task. onPostExecute runs on the UI thread, advances page and
     * either loads the next row and starts another task or ends the chain by showing the results.
     */
    private class Historialws extends AsyncTask<String, Void, Object> {

        private Activity context;

        Historialws( Activity context) {
            this.context = context;
        }

        @Override
        protected Object doInBackground(String... params) {

            // When offline the history call is skipped, but onPostExecute still advances page, so
            // the chain keeps moving.
            if (checkNetworkStatus(RenovarActivityOff.this)) {

                mensaje = Historial();

            }
            return null;
        }

        protected void onPostExecute(Object result) {

            page++;

            Cursor vendsistemasf = dbgestion.getData(db, "select * from sys_ws where ws_idvend=" + conf.getCodigo() + " and ws_idempr=" + idempr + " LIMIT 1 OFFSET " + String.valueOf(page));

            if ((vendsistemasf.moveToFirst())) {

                do {
                    url = vendsistemasf.getString(vendsistemasf.getColumnIndex("ws_url"));
                    idws = vendsistemasf.getString(vendsistemasf.getColumnIndex("ws_idws"));
                    ws_idvend = vendsistemasf.getString(vendsistemasf.getColumnIndex("ws_idvendedor"));
                    ws_clave = vendsistemasf.getString(vendsistemasf.getColumnIndex("ws_clave"));
                    ws_sql = vendsistemasf.getString(vendsistemasf.getColumnIndex("ws_sql"));
                    ws_vend = vendsistemasf.getString(vendsistemasf.getColumnIndex("ws_vend"));

                    new Historialws(RenovarActivityOff.this).execute();
                } while (vendsistemasf.moveToNext());
            } else {

                btvalidar.setVisibility(View.VISIBLE);

                if (dlg != null) {
                    dlg.dismiss();

                }

                // With no history found elsewhere, the document is locked and saving is enabled
                // without an approval code; otherwise the table dialog decides.
                if (validaMapArray.size() > 0) {
                    crearTablaValida();
                } else {
                    btvalidar.setVisibility(View.VISIBLE);
                    documento.setEnabled(false);
                    conclave = false;
                    Button btguardart = findViewById(R.id.btguardart);
                    btguardart.setVisibility(View.VISIBLE);
                }
            }
            vendsistemasf.close();
            super.onPostExecute(result);
        }
    }

    /**
     * The save-button field is initialized when the task is constructed, on the UI thread;
     * onPostExecute restores that button, acts on respuesta and dismisses the progress dialog
     * shown by the caller.
     */
    private class guardarCliente extends AsyncTask<String, Void, Object> {

        private Activity context;
        Button btguardart = findViewById(R.id.btguardart);

        guardarCliente( Activity context) {
            this.context = context;
        }

        @Override
        protected Object doInBackground(String... params) {
            respuesta = guardarWs();

            return null;
        }

        protected void onPostExecute(Object result) {
            btguardart.setVisibility(View.VISIBLE);
            // "0" returns to HomeActivityOff with timer "V" (the menu path sends an empty timer)
            // and stops location updates when they were started.
            if (respuesta.toString().equals("0")) {

                Intent intent = new Intent(RenovarActivityOff.this, HomeActivityOff.class);
                intent.putExtra("vend_idvend", conf.getCodigo());
                intent.putExtra("max", parametros.getString("max"));
                intent.putExtra("aplicar", parametros.getString("aplicar"));
                intent.putExtra("mensaje", "access");
                intent.putExtra("timer", "V");
                intent.putExtra("msjadmin", "");
                intent.putExtra("vrf", "0");
                if(aplicagps) {
                    locationHelper.stopGettingLocationUpdates();
                }
                startActivity(intent);
                overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
                finish();

            } else if (respuesta.toString().equals("1")) {
                Toast.makeText(context, "Error al Registrar la Venta", Toast.LENGTH_LONG).show();
            } else if (respuesta.toString().equals("excede")) {
                Toast.makeText(context, "El valor de la Venta Excede Saldo Inicial", Toast.LENGTH_LONG).show();
            }
            dlg.dismiss();
            super.onPostExecute(result);
        }
    }

    /**
     * Expects five arguments in the order clave, fecha, valor, tipo, procclave; onPostExecute
     * dismisses dlg once validarCodigo returns, which is after the request is queued, while the
     * reply is handled by the Volley listeners.
     */
    private class validarws extends AsyncTask<String, Void, Object> {

        private Activity context;




        validarws( Activity context) {
            this.context = context;
        }

        @Override
        protected Object doInBackground(String... params) {
            resp = validarCodigo(params[0],params[1],params[2],params[3],params[4]);

            return null;
        }

        protected void onPostExecute(Object result) {

           dlg.dismiss();
            super.onPostExecute(result);
        }
    }

    /**
     * Two modes: procclave true asks for an "o" code for a client found with other sellers, false
     * asks for a "v" code for a sale above the allowed maximum. Buttons: request a code through
     * the messaging app, continue with a typed code, or cancel.
     */
    private void dlgClave(final boolean procclave) {
        dlgmax = new AlertDialog.Builder(this);
        if (procclave){
            dlgmax.setTitle("Codigo de Aprobación Permitir Venta Presente en otros vendedores");
            dlgmax.setMessage("Cliente " +nombres.getText()+" con documento "+documento.getText()+ " existe en otras ventas");
            inicial="o";
        }
        else{
            dlgmax.setTitle("Codigo de Aprobación Venta Mayor Valor del Cliente "+nombres.getText()+" con documento "+documento.getText());
            dlgmax.setMessage("Venta Supera el Valor Permitido $" + parametros.getString("max").toString()+"!!");
            inicial="v";
        }

        dlgmax.setCancelable(false);
        dlgmax.setIcon(R.drawable.alert);

        final EditText input = new EditText(this);
        input.setLayoutParams(new LinearLayout.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        dlgmax.setView(input);

        dlgmax.setPositiveButton("Solicitar Whatsapp", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {
                // The request text lists client, document, mobile, price and interest, each on its
                // own line via the platform line separator.
                smsventa = "Solicitud de clave de Venta Renovada " + System.getProperty("line.separator")+" Cliente : "+
                        nombres.getText().toString()+" "+apellidos.getText().toString()+" Documento : "+
                        documento.getText() +System.getProperty("line.separator")+"Movil :"+movil.getText().toString()+ System.getProperty("line.separator") +"Valor :$"+precioreal + System.getProperty("line.separator") + "Interes :" + vrinter;
                sendSMS(usua_movil, smsventa);
            }
        });

        dlgmax.setNegativeButton("Continuar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {

                if (input.getText().toString().equals("")) {
                    Toast t = Toast.makeText(getApplicationContext(), "Ingrese Clave", Toast.LENGTH_LONG);
                    t.show();
                } else {

                    // Comillas escapadas para que la clave no altere la consulta
                    Cursor vendclave = dbgestion.getData(db, "select * from sys_codigos where codi_idvend=" + conf.getCodigo() + " and '"+inicial+"'||codi_clave='" + input.getText().toString().replace("'", "''") + "' ");
                    if (vendclave.moveToFirst()) {

                        // Only codi_usado "N" is accepted; "S" shows the used-code warning, and
                        // any other value does nothing.
                        if (vendclave.getString(vendclave.getColumnIndex("codi_usado")).toString().equals("N")) {

                            // Offline mode accepts the code locally; in the "o" flow it only shows
                            // the save button, so guardar runs its checks again, while the "v"
                            // flow goes straight to the confirmation.
                            if (usua_online.equals("N")) {

                                inputclave = vendclave.getString(vendclave.getColumnIndex("codi_clave")).toString();
                                if (procclave){
                                    Button btguardart = findViewById(R.id.btguardart);
                                    btguardart.setVisibility(View.VISIBLE);
                                }else {
                                    dlgcliente.show();
                                }

                            } else if (usua_online.equals("S")) {

                                // Online mode sends the code with the working date and price to
                                // the server; the "o" flow passes tipo "O" with tvalida "true",
                                // the "v" flow tipo "V" with an empty tvalida.
                                Cursor vendsald = dbgestion.getData(db, "select * from gen_saldos where sald_idvend=" + conf.getCodigo() + " and sald_estado='A'");
                                vendsald.moveToFirst();
                                fechalocal = vendsald.getString(vendsald.getColumnIndex("sald_fecha"));
                                vendsald.close();
                                inputclave = vendclave.getString(vendclave.getColumnIndex("codi_clave")).toString();

                                dlg = ProgressDialog.show(RenovarActivityOff.this, "", "Validando Clave!!");

                                if (procclave)
                                            new RenovarActivityOff.validarws(RenovarActivityOff.this).execute(vendclave.getString(vendclave.getColumnIndex("codi_clave")).toString(), fechalocal, precioreal,"O","true");
                                else
                                    new RenovarActivityOff.validarws(RenovarActivityOff.this).execute(vendclave.getString(vendclave.getColumnIndex("codi_clave")).toString(), fechalocal, precioreal,"V","");


                            }


                        } else if (vendclave.getString(vendclave.getColumnIndex("codi_usado")).toString().equals("S")) {
                            image.setImageResource(R.drawable.offline);
                            tvadvertencia.setText("Clave Usada en Otra Venta!!");
                            advertencia.show();
                        }

                        vendclave.close();

                    } else {
                        Toast t = Toast.makeText(getApplicationContext(), "Clave Incorrecta", Toast.LENGTH_LONG);
                        t.show();
                    }
                }
            }
        });


        dlgmax.setNeutralButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {

                dialogo1.dismiss();

            }
        });


        dlgmax.show();

    }

    /**
     * Same code flow as dlgClave with prefix "r" and tipo "R"; the request message also carries
     * the sale consecutive, and an offline accept goes straight to the confirmation.
     */
    private void dlgClaveRenovacion(final String cliente) {
            inicial="r";
            dlgmax = new AlertDialog.Builder(this);

            dlgmax.setTitle("Codigo de Aprobación Permitir Renovación de Cliente");
            dlgmax.setMessage("Cliente " +cliente);

            dlgmax.setCancelable(false);
            dlgmax.setIcon(R.drawable.alert);

            final EditText input = new EditText(this);
            input.setLayoutParams(new LinearLayout.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            dlgmax.setView(input);

            dlgmax.setPositiveButton("Solicitar Whatsapp", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogo1, int id) {
                    smsventa = "Solicitud de clave de Renovación de Venta " + System.getProperty("line.separator")+" Cliente : "+
                            nombres.getText().toString()+" "+apellidos.getText().toString()+" Documento : "+
                            documento.getText() +System.getProperty("line.separator")+"Movil :"+movil.getText().toString()+ System.getProperty("line.separator") +"Valor :$"+precioreal + System.getProperty("line.separator") + "Interes :" + vrinter + System.getProperty("line.separator") + " Consecutivo : " + consecutivo.getText();
                    sendSMS(usua_movil, smsventa);
                }
            });

            dlgmax.setNeutralButton("Cancelar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogo1, int id) {

                    dialogo1.dismiss();

                }
            });

            dlgmax.setNegativeButton("Continuar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogo1, int id) {

                    if (input.getText().toString().equals("")) {
                        Toast t = Toast.makeText(getApplicationContext(), "Ingrese Clave", Toast.LENGTH_LONG);
                        t.show();
                    } else {

                        // Comillas escapadas para que la clave no altere la consulta
                        Cursor vendclave = dbgestion.getData(db, "select * from sys_codigos where codi_idvend=" + conf.getCodigo() + " and '"+inicial+"'||codi_clave='" + input.getText().toString().replace("'", "''") + "' ");
                        if (vendclave.moveToFirst()) {

                            if (vendclave.getString(vendclave.getColumnIndex("codi_usado")).toString().equals("N")) {

                                if (usua_online.equals("N")) {

                                    inputclave = vendclave.getString(vendclave.getColumnIndex("codi_clave")).toString();

                                    dlgcliente.show();


                                } else if (usua_online.equals("S")) {

                                    Cursor vendsald = dbgestion.getData(db, "select * from gen_saldos where sald_idvend=" + conf.getCodigo() + " and sald_estado='A'");
                                    vendsald.moveToFirst();
                                    fechalocal = vendsald.getString(vendsald.getColumnIndex("sald_fecha"));
                                    vendsald.close();
                                    inputclave = vendclave.getString(vendclave.getColumnIndex("codi_clave")).toString();

                                    dlg = ProgressDialog.show(RenovarActivityOff.this, "", "Validando Clave!!");


                                    new validarws(RenovarActivityOff.this).execute(vendclave.getString(vendclave.getColumnIndex("codi_clave")).toString(), fechalocal, precioreal,"R","");


                                }


                            } else if (vendclave.getString(vendclave.getColumnIndex("codi_usado")).toString().equals("S")) {
                                image.setImageResource(R.drawable.offline);
                                tvadvertencia.setText("Clave Usada en Otra Venta!!");
                                advertencia.show();
                            }

                            vendclave.close();

                        } else {
                            Toast t = Toast.makeText(getApplicationContext(), "Clave Incorrecta", Toast.LENGTH_LONG);
                            t.show();
                        }
                    }
                }
            });


        dlgmax.show();

    }

    /**
     * Queues a form-encoded POST to the claves endpoint under conf.getUrl(). Volley calls the
     * listeners on the main thread, so they can show dialogs directly. Acceptance needs status
     * "200" and a first Registros entry whose respuesta is "0". The request is asynchronous, so
     * the returned resp is whatever the field holds when the method returns.
     */
    public String validarCodigo(final String clave, final String fecha, final String valor,final String tipo,final String procclave) {

        String url = conf.getUrl() + "/ws/wsValidarClaves.php";

        try {

            if(checkNetworkStatus(this)) {
                StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        try {
                            jsonObject = new JSONObject(s);

                            String result = null;
                            try {
                                result = jsonObject.getString("status");
                            } catch (JSONException e) {
                            }

                            if (result.equals("200")) {

                                try {
                                    array = new JSONArray(jsonObject.getString("Registros"));
                                } catch (JSONException e) {
                                }

                                JSONObject jsonObject;

                                try {
                                    jsonObject = array.getJSONObject(0);
                                    String respuesta = null;
                                    respuesta = jsonObject.getString("respuesta").toString();
                                    resp=respuesta;
                                    // An accepted "V" or "O" code with procclave "true" re-enables
                                    // the save button; otherwise it opens the confirmation.
                                    if (resp.equals("0") && (tipo.equals("V") || tipo.equals("O"))) {
                                        Toast.makeText(getApplicationContext(),"Venta Validada!!",Toast.LENGTH_LONG).show();
                                        if (procclave.equals("true")) {
                                            Button btguardart = findViewById(R.id.btguardart);
                                            btguardart.setVisibility(View.VISIBLE);
                                        }else {
                                            dlgcliente.show();
                                        }
                                    }
                                    else if (resp.equals("0") && tipo=="R") {
                                        Toast.makeText(getApplicationContext(),"Venta Validada!!",Toast.LENGTH_LONG).show();

                                            dlgcliente.show();

                                    }
                                    else if(! resp.equals("0")){
                                        image.setImageResource(R.drawable.offline);
                                        tvadvertencia.setText(resp);
                                        advertencia.show();
                                    }
                                } catch (JSONException e) {

                                }
                                onConnectionFinished();
                            }

                        } catch (JSONException e) {

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        // A failed request shows the Volley error and dismisses the progress
                        // dialog.
                        image.setImageResource(R.drawable.offline);
                        tvadvertencia.setText("Fallo la Solicitud " + volleyError);
                        advertencia.show();
                        dlg.dismiss();

                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("idvend", conf.getCodigo() + "-" + conf.getClave() );
                        // The prefix is sent lowercase before the code, e.g. "r" + code for
                        // renewals.
                        param.put("clave", inicial.toLowerCase(Locale.ROOT)+clave);
                        param.put("fecha", fecha);
                        param.put("valor", valor);
                        param.put("tipo", tipo);
                        param.put("tvalida", procclave);
                        return param;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Content-Type", "application/x-www-form-urlencoded");
                        return params;
                    }
                };

                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error.networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                System.out.println("Oops. Timeout error!");

                            }
                        }
                    }
                };
                request.setShouldCache(false);
                addToQueue(request);

            } else {
                runOnUiThread(() -> {
                    image.setImageResource(R.drawable.offline);
                    tvadvertencia.setText("Sin Acceso a Internet");
                    advertencia.show();
                });
            }

        } catch (Exception e) {
            Log.i("SQLite", "Nuevo registro error " + e.toString());
        }

        return resp;
    }

    /**
     * Tags the request with this activity, sets a 1,200,000 ms (20 minute) timeout with Volley's
     * default retry count and backoff, turns the progress indicator on and queues it; a null
     * request is ignored.
     */
    public void addToQueue(Request req) {
        if (req != null) {
            req.setTag(this);
            if (fRequestQueue == null)
                fRequestQueue = volley.getRequestQueue();

            req.setRetryPolicy(new DefaultRetryPolicy(
                    1200000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            onPreStartConnection();

            fRequestQueue.add(req);
        }
    }

    public void onPreStartConnection() {
        setProgressBarIndeterminateVisibility(true);
    }

    /**
     * Called after a "200" reply has been handled; turns the progress indicator off.
     */
    public void onConnectionFinished() {
        setProgressBarIndeterminateVisibility(false);
    }

    public void onConnectionFailed(final String error) {
        setProgressBarIndeterminateVisibility(false);

        System.out.println("error ");
    }

    /**
     * Removes "+" and spaces and then one leading zero, so "+12 345" becomes "12345" and "0123"
     * becomes "123", and uses the result as the chat id. Targets the first installed of the two
     * messaging packages; with neither, the intent has no package and the system chooses a
     * handler. Any exception is shown as a toast.
     */
    public void sendSMS(String phoneNo, String msg) {

         String contact = phoneNo.replace("+", "").replace(" ", "");
         if (contact.startsWith("0")) {
             contact = contact.substring(1);
         }
        try {


            Intent sendIntent = new Intent(Intent.ACTION_MAIN);
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, msg);


            sendIntent.setType("text/plain");
            sendIntent.putExtra("jid", contact + "@s.whatsapp.net");
            if (whatsappInstalledOrNot("com.whatsapp")) {

                sendIntent.setPackage("com.whatsapp");

            } else if(whatsappInstalledOrNot("com.whatsapp.w4b")){
                sendIntent.setPackage("com.whatsapp.w4b");
            }
            startActivity(sendIntent);

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage().toString(),
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Installed means the package manager returns package info; NameNotFoundException means
     * absent.
     */
    private boolean whatsappInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Doubles single quotes for SQL string literals, so "a'b" becomes "a''b"; String.valueOf turns
     * null into the text "null".
     */
    private static String sqlTexto(String valor) {
        return String.valueOf(valor).replace("'", "''");
    }

    /**
     * Accepts anything Float.parseFloat accepts, including "12.5", "1e3" and "NaN".
     */
    private static boolean isNumeric(String cadena) {
        try {
            Float.parseFloat(cadena);
            return true;
        } catch (NumberFormatException excepcion) {
            return false;
        }
    }

    /**
     * Native SQLCipher libraries must load before the database is opened or created in the app's
     * database directory; a SQLiteException is logged and null is returned.
     */
    public SQLiteDatabase InitializeSQLCipher(String password){
        SQLiteDatabase db = null;

        try {
            SQLiteDatabase.loadLibs(RenovarActivityOff.this);
            File databaseFile = RenovarActivityOff.this.getDatabasePath("smartpay.db");
            db = SQLiteDatabase.openOrCreateDatabase(databaseFile,  password, null);

        } catch (SQLiteException e) {
            Log.i("","Error msj!" + e.getCause());
        }

        return db;
    }

}
