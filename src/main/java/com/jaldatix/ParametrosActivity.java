/*
 * Shows the current seller's configuration flags and lets the user refresh them from a web service
 * or request device authorization. On creation it opens the encrypted local database and reads the
 * seller's gen_usuario row, chosen by the "vend_idvend" intent extra. Each flag becomes a label:
 * mostly "N" gives "Inactivo" and any other value gives "Activo", some with a limit in
 * parentheses. Configuraciones needs a connected interface and a ping answer of "10" within four
 * seconds, then posts the seller key; a status "200" reply is written back to gen_usuario, the
 * labels are redrawn, and the code and ws tables are refreshed. The imei handler checks a typed
 * code against the stored one before posting an authorization request. Both requests go through
 * addToQueue, and salir returns to ResumeActivityOff with the extras it received.
 */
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
import android.widget.EditText;
import android.widget.ImageView;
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
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields: the open database, the launch extras, the last parsed reply, and
 * one reusable toast whose icon and text are replaced before each show.
 */
public class ParametrosActivity extends AppCompatActivity {
    /**
     * Progress dialog for the request in flight; it is shown just before queueing, and each
     * request's success and error listeners dismiss it.
     */
    private ProgressDialog dlg;

    /**
     * Source of the server name, web service base URL, ping URL, code and key used below.
     */
    private Configuracion conf;
    private ImageView image;
    /**
     * Text view inside the custom toast layout; set together with image before each
     * advertencia.show().
     */
    private TextView tvadvertencia;
    /**
     * Single Toast instance built once in onCreate and reused for every warning on this screen.
     */
    private Toast advertencia;
    private Context context;
    /**
     * Seller key sent as idvendparametros, built at the end of onCreate as
     * "<vend_idvend>-<usua_clave>".
     */
    private String idvend1;
    /**
     * Holds the Settings.Secure.ANDROID_ID string read in onCreate; it is posted under the "imei"
     * parameter.
     */
    private String imei = "";
    private Dbgestion dbgestion;
    /**
     * Opened once in onCreate; holds null if InitializeSQLCipher caught an SQLiteException.
     */
    private SQLiteDatabase db;
    /**
     * Last parsed server reply; both request listeners overwrite it on each response.
     */
    private JSONObject jsonObject;
    AlertDialog.Builder dlgconfirma;
    AlertDialog.Builder dlgsincrocerrado;
    private Bundle parametros;
    /**
     * Cursor over the seller's gen_usuario row; onCreate moves it to the first row before reading
     * columns.
     */
    Cursor vendgps = null;
    /**
     * JSON array parsed from the reply's "Registros" string; only element 0 is read.
     */
    private JSONArray array = null;
    /**
     * Launch extras "max" and "aplicar", kept only so salir can pass them back unchanged.
     */
    private String max;
    private String aplicar;
    AlertDialog.Builder dlgaplica;
    private VolleyS volley;
    /**
     * Volley queue from the VolleyS singleton; addToQueue fetches it again if it is null.
     */
    protected RequestQueue fRequestQueue;
    AlertDialog.Builder dlgimei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Styles the action bar, prepares the toast, opens the database and fills every label from
        // the stored row.
        super.onCreate(savedInstanceState);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setIcon(R.mipmap.barra);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c0c0c0")));
        actionBar.setSubtitle(Html.fromHtml("<font color='#250054'>Configuraciones</font>"));
        setContentView(R.layout.activity_parametros);
        this.context = this;

        LayoutInflater inflater = LayoutInflater.from(this);
        // The toast layout is inflated with no parent because the Toast owns the view once setView
        // is called.
        View view = inflater.inflate(R.layout.toast_layout, null);

        View toastRoot = view.findViewById(R.id.toast_layout_root);
        image = (ImageView) view.findViewById(R.id.image);
        tvadvertencia = (TextView) view.findViewById(R.id.text);
        advertencia = new Toast(this);
        advertencia.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        // This second setGravity replaces the one above, so the toast ends up centered both ways.
        advertencia.setGravity(Gravity.CENTER, 0, 0);
        advertencia.setDuration(Toast.LENGTH_LONG);
        advertencia.setView(toastRoot);

        conf = new Configuracion(this);
        // Title shows the configured server name, e.g. " ::srv1:." for a server named srv1.
        actionBar.setTitle(" ::" + conf.getServer() + ":.");
        // Device identifier posted with authorization requests.
        imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        volley = VolleyS.getInstance(getApplicationContext());
        fRequestQueue = volley.getRequestQueue();
        // Must open before any query below; every read and write in this activity goes through db.
        db = InitializeSQLCipher("DB_PASSWORD_PLACEHOLDER");

        dbgestion = new Dbgestion();
        // The launching intent must carry "max", "aplicar" and "vend_idvend"; each is read with
        // toString, so a missing one throws.
        parametros = this.getIntent().getExtras();
        max = parametros.getString("max").toString();
        aplicar = parametros.getString("aplicar").toString();
        // The seller id is concatenated straight into the WHERE clause; if no row matches,
        // moveToFirst returns false and the getString calls below throw.
        vendgps = dbgestion.getData(db, "select * from gen_usuario where usua_idvend=" + parametros.get("vend_idvend").toString());
        vendgps.moveToFirst();
        TextView myTextViewgsp = (TextView) findViewById(R.id.usua_gps);
        // Every yes/no flag uses the same test: exactly "N" shows "Inactivo", and any other value,
        // "S" included, shows "Activo".
        myTextViewgsp.setText(vendgps.getString(vendgps.getColumnIndex("usua_gps")).equals("N") ? "Inactivo" : "Activo");
        TextView myTextViewplicar = (TextView) findViewById(R.id.usua_aplicar);
        myTextViewplicar.setText(vendgps.getString(vendgps.getColumnIndex("usua_aplicar")).equals("N") ? "Inactivo" : "Activo");
        TextView myTextViewplazar = (TextView) findViewById(R.id.usua_aplazar);
        myTextViewplazar.setText(vendgps.getString(vendgps.getColumnIndex("usua_aplazar")).equals("N") ? "Inactivo" : "Activo");
        TextView myTextViewvaliddoc = (TextView) findViewById(R.id.usua_validadoc);
        myTextViewvaliddoc.setText(vendgps.getString(vendgps.getColumnIndex("usua_validadoc")).equals("N") ? "Inactivo" : "Activo");
        TextView myTextViewlog = (TextView) findViewById(R.id.usua_log);
        myTextViewlog.setText(vendgps.getString(vendgps.getColumnIndex("usua_log")).equals("N") ? "Inactivo" : "Activo");
        TextView myTextViewumovil = (TextView) findViewById(R.id.usua_updatemovil);
        myTextViewumovil.setText(vendgps.getString(vendgps.getColumnIndex("usua_updatemovil")).equals("N") ? "Inactivo" : "Activo");
        TextView myTextViewdir = (TextView) findViewById(R.id.usua_dir);
        myTextViewdir.setText(vendgps.getString(vendgps.getColumnIndex("usua_dir")).equals("N") ? "Inactivo" : "Activo");
        TextView myTextViewvm = (TextView) findViewById(R.id.usua_ventmax);
        // Limit flags append their limit column; usua_ventmax "S" with usua_max "500" shows
        // "Activo (500)".
        myTextViewvm.setText(vendgps.getString(vendgps.getColumnIndex("usua_ventmax")).equals("N") ? "Inactivo" : "Activo (" + vendgps.getString(vendgps.getColumnIndex("usua_max")).toString() + ")");
        TextView myTextViewvmovil = (TextView) findViewById(R.id.usua_movil);
        // Mobile number and installment count are shown as stored, without the N/S mapping.
        myTextViewvmovil.setText(vendgps.getString(vendgps.getColumnIndex("usua_movil")));
        TextView myTextViewgmax = (TextView) findViewById(R.id.usua_gastmax);
        myTextViewgmax.setText(vendgps.getString(vendgps.getColumnIndex("usua_gastos")).equals("N") ? "Inactivo" : "Activo (" + vendgps.getString(vendgps.getColumnIndex("usua_gastmax")).toString() + ")");
        TextView myTextViewimax = (TextView) findViewById(R.id.usua_ingrmax);
        myTextViewimax.setText(vendgps.getString(vendgps.getColumnIndex("usua_ingr")).equals("N") ? "Inactivo" : "Activo (" + vendgps.getString(vendgps.getColumnIndex("usua_ingrmax")).toString() + ")");
        TextView myTextViewncuta = (TextView) findViewById(R.id.usua_numcuotas);
        myTextViewncuta.setText(vendgps.getString(vendgps.getColumnIndex("usua_numcuotas")).toString());
        TextView myTextViewscuo = (TextView) findViewById(R.id.usua_sancuo);
        myTextViewscuo.setText(vendgps.getString(vendgps.getColumnIndex("usua_sancuo")).equals("N") ? "Inactivo" : "Activo (" + vendgps.getString(vendgps.getColumnIndex("usua_maxcuotas")).toString() + ")");
        TextView myTextViewwifi = (TextView) findViewById(R.id.usua_wifi);
        // This flag reads the other way: "N" shows "Datos+Wifi", anything else shows "Wifi".
        myTextViewwifi.setText(vendgps.getString(vendgps.getColumnIndex("usua_wifi")).equals("N") ? "Datos+Wifi" : "Wifi");
        TextView myTextViewfreue = (TextView) findViewById(R.id.usua_frecue);
        // Here the test is on "S": "S" shows "Solo Diario", any other value shows "Todas".
        myTextViewfreue.setText(vendgps.getString(vendgps.getColumnIndex("usua_frecue")).equals("S") ? "Solo Diario" : "Todas");
        TextView myTextViewdelcuotas = (TextView) findViewById(R.id.usua_delcuotas);
        myTextViewdelcuotas.setText(vendgps.getString(vendgps.getColumnIndex("usua_delcuotas")).equals("N") ? "Inactivo" : "Activo");
        TextView myTextViewinforma = (TextView) findViewById(R.id.usua_info);
        myTextViewinforma.setText(vendgps.getString(vendgps.getColumnIndex("usua_info")).equals("N") ? "Inactivo" : "Activo ");
        TextView myTextViewsigdia = (TextView) findViewById(R.id.usua_sigdia);
        // usua_sigdia "S" with usua_sigdiamax "3" shows "Activo (Menor Igual 3 Cuotas Permite
        // Renovar)".
        myTextViewsigdia.setText(vendgps.getString(vendgps.getColumnIndex("usua_sigdia")).equals("N") ? "Inactivo" : "Activo (Menor Igual " + vendgps.getString(vendgps.getColumnIndex("usua_sigdiamax")).toString() + " Cuotas Permite Renovar)");
        TextView myTextViewprint = (TextView) findViewById(R.id.usua_print);
        myTextViewprint.setText(vendgps.getString(vendgps.getColumnIndex("usua_print")).equals("N") ? "Inactivo" : "Activo");
        TextView myTextViewonline = (TextView) findViewById(R.id.usua_online);
        myTextViewonline.setText(vendgps.getString(vendgps.getColumnIndex("usua_online")).equals("N") ? "Inactivo" : "Activo");
        TextView myTextViewvalid = (TextView) findViewById(R.id.usua_valida);
        myTextViewvalid.setText(vendgps.getString(vendgps.getColumnIndex("usua_valida")).equals("N") ? "Inactivo" : "Activo");
        TextView myTextViewcuotdia = (TextView) findViewById(R.id.usua_cuotdia);
        myTextViewcuotdia.setText(vendgps.getString(vendgps.getColumnIndex("usua_cuotdia")).equals("N") ? "Inactivo" : "Activo (" + vendgps.getString(vendgps.getColumnIndex("usua_maxcuotdia")).toString() + ")");
        TextView myTextViewrenovacion = (TextView) findViewById(R.id.usua_renovacion);
        myTextViewrenovacion.setText(vendgps.getString(vendgps.getColumnIndex("usua_renovacion")).equals("N") ? "Inactivo" : "Activo (" + vendgps.getString(vendgps.getColumnIndex("usua_renomax")).toString() + ")");
        TextView myTextViewchnombre = (TextView) findViewById(R.id.usua_chnombre);
        myTextViewchnombre.setText(vendgps.getString(vendgps.getColumnIndex("usua_chnombre")).equals("N") ? "Inactivo" : "Activo");
        // Example: vend_idvend 12 and usua_clave "ab" give "12-ab", the key Configuraciones posts.
        idvend1 = parametros.get("vend_idvend").toString() + "-" + vendgps.getString(vendgps.getColumnIndex("usua_clave"));

    }

    /**
     * Click handler with a View parameter: opens a non-cancelable dialog asking for the access
     * code before the authorization request is sent.
     */
    public void imei(View v) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.codigo, null);
        final EditText clave = (EditText) layout.findViewById(R.id.editTextDialogUserInput);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(layout);
        alert.setCancelable(false).setPositiveButton("Solicitar Asociación Imei", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // A blank or all-space entry gets "Ingrese Codigo!!!"; otherwise the trimmed entry
                // is compared case-sensitively with the trimmed stored key.
                if (!clave.getText().toString().trim().equalsIgnoreCase("")) {
                    if (conf.getClave().trim().equals(clave.getText().toString().trim())) {
                        // Only a matching code reaches the network request.
                        Autorizacion();
                    } else {
                        clave.setText("");
                        image.setImageResource(R.drawable.alert);
                        tvadvertencia.setText("Codigo Incorrecto!!!");
                        advertencia.show();
                        // Returning does not keep the dialog open, because AlertDialog buttons
                        // dismiss it; the user has to reopen it to try again.
                        return;
                    }
                } else {
                    clave.setText("");
                    image.setImageResource(R.drawable.alert);
                    tvadvertencia.setText("Ingrese Codigo!!!");
                    advertencia.show();
                    return;
                }
            }
        }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert2 = alert.create();
        alert2.show();
    }

    /**
     * Posts the configured code, key and device id to /ws/wsAutorizacion.php and reports the
     * server's exito flag in a toast.
     */
    public void Autorizacion() {
        String cadena = conf.getUrl() + "/ws/wsAutorizacion.php";
        try {
            // Without a connected interface nothing is queued, and only the "Sin Acceso a
            // Internet" toast appears.
            if (checkNetworkStatus(this)) {
                // The dialog stays up until one of the listeners below dismisses it.
                dlg = ProgressDialog.show(this, "",
                        "Solicitando Autorización!!");
                StringRequest postRequest = new StringRequest(Request.Method.POST, cadena,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                dlg.dismiss();
                                try {

                                    // The reply must be a JSON object with a "status" string; only
                                    // "200" leads to a result toast, and other statuses show
                                    // nothing further.
                                    jsonObject = new JSONObject(response);
                                    String status = null;
                                    try {
                                        status = jsonObject.getString("status");
                                    } catch (JSONException e) {

                                    }
                                    if (status.equals("200")) {
                                        try {
                                            // "Registros" holds a JSON array encoded as a string,
                                            // so it is parsed a second time.
                                            array = new JSONArray(jsonObject.getString("Registros"));
                                        } catch (JSONException e) {

                                        }
                                        try {
                                            JSONObject jsonResponse = array.getJSONObject(0);
                                            // exito "0" means the request was accepted and shows
                                            // "Finalizando Solicitud"; any other value shows
                                            // "Fallo la Solicitud".
                                            if (jsonResponse.getString("exito").toString().equals("0")) {
                                                Toast.makeText(ParametrosActivity.this, "Finalizando Solicitud", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(ParametrosActivity.this, "Fallo la  Solicitud", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                        }
                                        // Hides the title-bar spinner that addToQueue turned on.
                                        onConnectionFinished();
                                    }
                                } catch (JSONException e) {
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network errors and timeouts come here; the toast switches to the
                                // offline icon before the dialog closes.
                                image.setImageResource(R.drawable.offline);
                                tvadvertencia.setText("Fallo la Solicitud");
                                advertencia.show();
                                dlg.dismiss();
                                return;
                            }
                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("idvendaut", conf.getCodigo() + "-" + conf.getClave());
                        params.put("imei", imei);
                        return params;
                    }

                    // Declares the form-urlencoded content type that matches the body Volley
                    // builds from getParams.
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
                // Caching is turned off so each tap reaches the server instead of replaying an
                // earlier reply.
                postRequest.setShouldCache(false);
                // Tagging, timeout and spinner are applied here before the request enters the
                // queue.
                addToQueue(postRequest);
            } else {
                image.setImageResource(R.drawable.offline);
                tvadvertencia.setText("Sin Acceso a Internet");
                advertencia.show();
                return;
            }
        } catch (Exception e) {
            // Any exception raised while building or queueing the request is logged under the
            // "SQLite" tag, and no toast is shown.
            Log.i("SQLite", "Nuevo registro error " + e.toString());
        }
    }

    /**
     * Returns true when the query yields at least one row; the cursor is closed on both paths.
     */
    private boolean field_exists(SQLiteDatabase db, String sql) {
        Cursor mCur = db.rawQuery(sql, null);
        if (mCur != null && mCur.moveToFirst()) {
            mCur.close();
            return true;
        }
        mCur.close();
        return false;
    }

    /**
     * Click handler that refreshes the seller's configuration from /ws/wsParametros3.php after two
     * connectivity checks.
     */
    public void Configuraciones(View v) {
        String cadena = conf.getUrl() + "/ws/wsParametros3.php";
        try {
            if (checkNetworkStatus(this)) {
                // Stays false when the ping task times out or throws, and that case falls through
                // to the "Sin Acceso a Internet" toast.
                Boolean result = false;
                try {
                    // get blocks the calling thread for up to 4 seconds while Online pings the
                    // configured URL; true only when the body is exactly "10".
                    result = new Online(this).execute().get(4, TimeUnit.SECONDS);

                } catch (Exception e) {
                    System.out.println("error" + e.toString());
                }
                if (result) {
                    // Shown only after both checks pass; both listeners dismiss it.
                    dlg = ProgressDialog.show(this, "",
                            "Sincronizando Configuraciones!!");
                    StringRequest postRequest = new StringRequest(Request.Method.POST, cadena,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    dlg.dismiss();
                                    // Appears before parsing, so it shows even when the reply
                                    // later fails.
                                    Toast.makeText(ParametrosActivity.this, "Finalizando Sincronizando", Toast.LENGTH_SHORT).show();
                                    try {
                                        jsonObject = new JSONObject(response);
                                        String status = null;
                                        try {
                                            status = jsonObject.getString("status");
                                        } catch (JSONException e) {

                                        }
                                        // Only status "200" continues; the record is the first
                                        // element of the array encoded in "Registros".
                                        if (status.equals("200")) {
                                            try {
                                                array = new JSONArray(jsonObject.getString("Registros"));
                                            } catch (JSONException e) {

                                            }
                                            JSONObject jsonResponse = null;
                                            try {
                                                // A missing or empty array shows "Fallo la
                                                // Sincronización" and returns early, so
                                                // onConnectionFinished is not called on this path.
                                                jsonResponse = array.getJSONObject(0);
                                            } catch (JSONException e) {
                                                image.setImageResource(R.drawable.offline);
                                                tvadvertencia.setText("Fallo la Sincronización");
                                                advertencia.show();
                                                return;
                                            }
                                            String result;
                                            String sql;
                                            try {
                                                // Thirty-one columns are set, then the seller id in
                                                // the WHERE clause; args below must list values in
                                                // this exact order.
                                                sql = "update gen_usuario set usua_sigdiamax=?"
                                                        + ",usua_renomax=?"
                                                        + ",usua_chnombre=?"
                                                        + ",usua_renovacion=?"
                                                        + ",usua_validadoc=?"
                                                        + ",usua_updatemovil=?"
                                                        + ",usua_log=?"
                                                        + ",usua_dir =?"
                                                        + ",usua_ventmax =?"
                                                        + ", usua_movil =?"
                                                        + ",usua_gastos =?"
                                                        + ",usua_gastmax =?"
                                                        + ",usua_ingr =?"
                                                        + ",usua_ingrmax =?"
                                                        + ",usua_numcuotas =?"
                                                        + ",usua_sancuo =?"
                                                        + ", usua_maxcuotas =?"
                                                        + ", usua_wifi =?"
                                                        + ", usua_frecue =?"
                                                        + ", usua_delcuotas=?"
                                                        + ", usua_aplicar =?"
                                                        + ", usua_aplazar =?"
                                                        + ", usua_gps =?"
                                                        + ", usua_max=?"
                                                        + ", usua_info=?"
                                                        + ", usua_sigdia=?"
                                                        + ", usua_print=?"
                                                        + ", usua_online=?"
                                                        + ", usua_valida=?"
                                                        + ", usua_cuotdia=?"
                                                        + ", usua_maxcuotdia=?"
                                                        + " where usua_idvend=?";
                                                // Each value comes from the reply key with the same
                                                // name as its column; a missing key throws
                                                // JSONException, which skips the update and is
                                                // printed at the catch below.
                                                Object[] args = new Object[]{
                                                        jsonResponse.getString("usua_sigdiamax").toString(),
                                                        jsonResponse.getString("usua_renomax").toString(),
                                                        jsonResponse.getString("usua_chnombre").toString(),
                                                        jsonResponse.getString("usua_renovacion").toString(),
                                                        jsonResponse.getString("usua_validadoc").toString(),
                                                        jsonResponse.getString("usua_updatemovil").toString(),
                                                        jsonResponse.getString("usua_log").toString(),
                                                        jsonResponse.getString("usua_dir").toString(),
                                                        jsonResponse.getString("usua_ventmax").toString(),
                                                        jsonResponse.getString("usua_movil").toString(),
                                                        jsonResponse.getString("usua_gastos").toString(),
                                                        jsonResponse.getString("usua_gastmax").toString(),
                                                        jsonResponse.getString("usua_ingr").toString(),
                                                        jsonResponse.getString("usua_ingrmax").toString(),
                                                        jsonResponse.getString("usua_numcuotas").toString(),
                                                        jsonResponse.getString("usua_sancuo").toString(),
                                                        jsonResponse.getString("usua_maxcuotas").toString(),
                                                        jsonResponse.getString("usua_wifi").toString(),
                                                        jsonResponse.getString("usua_frecue").toString(),
                                                        jsonResponse.getString("usua_delcuotas").toString(),
                                                        jsonResponse.getString("usua_aplicar").toString(),
                                                        jsonResponse.getString("usua_aplazar").toString(),
                                                        jsonResponse.getString("usua_gps").toString(),
                                                        jsonResponse.getString("usua_max").toString(),
                                                        jsonResponse.getString("usua_info").toString(),
                                                        jsonResponse.getString("usua_sigdia").toString(),
                                                        jsonResponse.getString("usua_print").toString(),
                                                        jsonResponse.getString("usua_online").toString(),
                                                        jsonResponse.getString("usua_valida").toString(),
                                                        jsonResponse.getString("usua_cuotdia").toString(),
                                                        jsonResponse.getString("usua_maxcuotdia").toString(),
                                                        parametros.get("vend_idvend").toString()
                                                };

                                                // "0" marks a successful update and "1" a failed
                                                // one; on failure the labels keep their old text.
                                                try {
                                                    db.execSQL(sql, args);
                                                    result = "0";
                                                } catch (Exception e) {
                                                    result = "1";
                                                }
                                                if (result.equals("0")) {
                                                    // Labels are redrawn from the reply, not re-read
                                                    // from the table, using the same mappings as
                                                    // onCreate; the sigdia text here reads "Menor Igual
                                                    // a".
                                                    TextView myTextViewgsp = (TextView) findViewById(R.id.usua_gps);
                                                    myTextViewgsp.setText(jsonResponse.getString("usua_gps").toString().equals("N") ? "Inactivo" : "Activo");
                                                    TextView myTextViewplicar = (TextView) findViewById(R.id.usua_aplicar);
                                                    myTextViewplicar.setText(jsonResponse.getString("usua_aplicar").toString().equals("N") ? "Inactivo" : "Activo");
                                                    TextView myTextViewaplazar = (TextView) findViewById(R.id.usua_aplazar);
                                                    myTextViewaplazar.setText(jsonResponse.getString("usua_aplazar").toString().equals("N") ? "Inactivo" : "Activo");
                                                    TextView myTextViewvalidadoc = (TextView) findViewById(R.id.usua_validadoc);
                                                    myTextViewvalidadoc.setText(jsonResponse.getString("usua_validadoc").toString().equals("N") ? "Inactivo" : "Activo");
                                                    TextView myTextViewlog = (TextView) findViewById(R.id.usua_log);
                                                    myTextViewlog.setText(jsonResponse.getString("usua_log").toString().equals("N") ? "Inactivo" : "Activo");
                                                    TextView myTextViewumovil = (TextView) findViewById(R.id.usua_updatemovil);
                                                    myTextViewumovil.setText(jsonResponse.getString("usua_updatemovil").toString().equals("N") ? "Inactivo" : "Activo");
                                                    TextView myTextViewdir = (TextView) findViewById(R.id.usua_dir);
                                                    myTextViewdir.setText(jsonResponse.getString("usua_dir").toString().equals("N") ? "Inactivo" : "Activo");
                                                    TextView myTextViewvm = (TextView) findViewById(R.id.usua_ventmax);
                                                    myTextViewvm.setText(jsonResponse.getString("usua_ventmax").toString().equals("N") ? "Inactivo" : "Activo (" + jsonResponse.getString("usua_max").toString() + ")");
                                                    TextView myTextViewvmovil = (TextView) findViewById(R.id.usua_movil);
                                                    myTextViewvmovil.setText(jsonResponse.getString("usua_movil").toString());
                                                    TextView myTextViewgmax = (TextView) findViewById(R.id.usua_gastmax);
                                                    myTextViewgmax.setText(jsonResponse.getString("usua_gastos").toString().equals("N") ? "Inactivo" : "Activo (" + jsonResponse.getString("usua_gastmax").toString() + ")");
                                                    TextView myTextViewimax = (TextView) findViewById(R.id.usua_ingrmax);
                                                    myTextViewimax.setText(jsonResponse.getString("usua_ingr").toString().equals("N") ? "Inactivo" : "Activo (" + jsonResponse.getString("usua_ingrmax").toString() + ")");
                                                    TextView myTextViewecuotas = (TextView) findViewById(R.id.usua_numcuotas);
                                                    myTextViewecuotas.setText(jsonResponse.getString("usua_numcuotas").toString());
                                                    TextView myTextViewSancu = (TextView) findViewById(R.id.usua_sancuo);
                                                    myTextViewSancu.setText(jsonResponse.getString("usua_sancuo").toString().equals("N") ? "Inactivo" : "Activo (" + jsonResponse.getString("usua_maxcuotas").toString() + ")");
                                                    TextView myTextViewWifi = (TextView) findViewById(R.id.usua_wifi);
                                                    myTextViewWifi.setText(jsonResponse.getString("usua_wifi").toString().equals("N") ? "Datos+Wifi" : "Wifi");
                                                    TextView myTextViewfrecue = (TextView) findViewById(R.id.usua_frecue);
                                                    myTextViewfrecue.setText(jsonResponse.getString("usua_frecue").toString().equals("S") ? "Solo Diario" : "Todas");
                                                    TextView myTextViewDelCuotas = (TextView) findViewById(R.id.usua_delcuotas);
                                                    myTextViewDelCuotas.setText(jsonResponse.getString("usua_delcuotas").toString().equals("N") ? "Inactivo" : "Activo");
                                                    TextView myTextViewInfo = (TextView) findViewById(R.id.usua_info);
                                                    myTextViewInfo.setText(jsonResponse.getString("usua_info").toString().equals("N") ? "Inactivo" : "Activo");
                                                    TextView myTextViewSigDia = (TextView) findViewById(R.id.usua_sigdia);
                                                    myTextViewSigDia.setText(jsonResponse.getString("usua_sigdia").toString().equals("N") ? "Inactivo" : "Activo (  Menor Igual a " + jsonResponse.getString("usua_sigdiamax").toString() + " Cuotas Permite Renovar)");
                                                    TextView myTextViewPrint = (TextView) findViewById(R.id.usua_print);
                                                    myTextViewPrint.setText(jsonResponse.getString("usua_print").toString().equals("N") ? "Inactivo" : "Activo");
                                                    TextView myTextViewOnline = (TextView) findViewById(R.id.usua_online);
                                                    myTextViewOnline.setText(jsonResponse.getString("usua_online").toString().equals("N") ? "Inactivo" : "Activo");
                                                    TextView myTextViewValida = (TextView) findViewById(R.id.usua_valida);
                                                    myTextViewValida.setText(jsonResponse.getString("usua_valida").toString().equals("N") ? "Inactivo" : "Activo");
                                                    TextView myTextViewCuotDia = (TextView) findViewById(R.id.usua_cuotdia);
                                                    myTextViewCuotDia.setText(jsonResponse.getString("usua_cuotdia").equals("N") ? "Inactivo" : "Activo (" + jsonResponse.getString("usua_maxcuotdia").toString() + ")");
                                                    TextView myTextViewrenovacion = (TextView) findViewById(R.id.usua_renovacion);
                                                    myTextViewrenovacion.setText(jsonResponse.getString("usua_renovacion").toString().equals("N") ? "Inactivo" : "Activo  (" + jsonResponse.getString("usua_renomax").toString() + ")");
                                                    TextView myTextVieweChnombre = (TextView) findViewById(R.id.usua_chnombre);
                                                    myTextVieweChnombre.setText(jsonResponse.getString("usua_chnombre").toString().equals("N") ? "Inactivo" : "Activo");

                                                    // A non-empty sqlcodigos statement is run only when
                                                    // sys_codigos has no row for this seller, so codes
                                                    // already stored are kept.
                                                    if (!jsonResponse.getString("sqlcodigos").toString().equals("")) {
                                                        Cursor codigos = dbgestion.getData(db, "select * from sys_codigos where codi_idvend=" + parametros.get("vend_idvend").toString());
                                                        if (!codigos.moveToFirst()) {
                                                            // dbgestion.insert returns "1" on failure, the
                                                            // convention followed for every statement in this
                                                            // method.
                                                            if (dbgestion.insert(db, jsonResponse.getString("sqlcodigos").toString()).equals("1")) {
                                                                image.setImageResource(R.drawable.offline);
                                                                tvadvertencia.setText("Fallo la Sincronización de Codigos");
                                                                advertencia.show();
                                                            }
                                                        }
                                                        // Closed whether or not the insert ran.
                                                        codigos.close();
                                                    }
                                                    // Vendedores WS
                                                    if (!jsonResponse.getString("sqlws").toString().equals("")) {
                                                        // The seller's sys_ws rows are deleted first, and
                                                        // the new statement runs only if the delete
                                                        // succeeded.
                                                        result = dbgestion.insert(db, "delete from sys_ws where ws_idvend=" + parametros.get("vend_idvend").toString());
                                                        if (result.equals("1")) {
                                                            image.setImageResource(R.drawable.offline);
                                                            tvadvertencia.setText("Fallo la Sincronización de Parametros");
                                                            advertencia.show();
                                                        } else {
                                                            result = dbgestion.insert(db, jsonResponse.getString("sqlws").toString());
                                                            if (result.equals("1")) {
                                                                image.setImageResource(R.drawable.offline);
                                                                tvadvertencia.setText("Fallo la Sincronización de Parametros");
                                                                advertencia.show();
                                                            }
                                                        }
                                                    } else {
                                                        // An empty sqlws clears the seller's sys_ws rows;
                                                        // the result of that delete is not checked.
                                                        result = dbgestion.insert(db, "delete from sys_ws where ws_idvend=" + parametros.get("vend_idvend").toString());
                                                    }

                                                } else {
                                                    image.setImageResource(R.drawable.offline);
                                                    tvadvertencia.setText("Fallo la Sincronización");
                                                    advertencia.show();
                                                }
                                            } catch (JSONException e) {
                                                // A missing reply key lands here and is only
                                                // printed; onConnectionFinished still runs next.
                                                System.out.println(e.toString());
                                            }
                                            onConnectionFinished();
                                        }
                                    } catch (JSONException e) {
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    image.setImageResource(R.drawable.offline);
                                    tvadvertencia.setText("Fallo la Sincronización");
                                    advertencia.show();
                                    dlg.dismiss();
                                    return;
                                }
                            }
                    ) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            // The "<vend_idvend>-<usua_clave>" key built in onCreate.
                            params.put("idvendparametros", idvend1);
                            return params;
                        }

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
                    // Turned off for the same reason as in Autorizacion, so each sync gets a fresh
                    // reply.
                    postRequest.setShouldCache(false);
                    addToQueue(postRequest);
                } else {
                    // Reached when the ping task failed, timed out or answered anything but "10".
                    image.setImageResource(R.drawable.offline);
                    tvadvertencia.setText("Sin Acceso a Internet");
                    advertencia.show();
                    return;
                }
            } else {
                // Reached when no network interface reports CONNECTED.
                image.setImageResource(R.drawable.offline);
                tvadvertencia.setText("Sin Acceso a Internet");
                advertencia.show();
                return;
            }
        } catch (Exception e) {
            Log.i("SQLite", "Nuevo registro error " + e.toString());
        }
    }


    /**
     * Common path for both POSTs: tags the request with this activity, sets the retry policy and
     * starts the spinner before queueing.
     */
    public void addToQueue(Request request) {
        if (request != null) {
            // Tagging with the activity lets its requests be found or cancelled by that tag in the
            // queue.
            request.setTag(this);
            if (fRequestQueue == null)
                fRequestQueue = volley.getRequestQueue();
            // Initial timeout is 1000 * 60 * 20 = 1,200,000 ms, twenty minutes per attempt, with
            // Volley's default retry count and backoff multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    1000 * 60 * 20,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Spinner goes on before add, so a quick reply cannot hide it before it is shown.
            onPreStartConnection();
            fRequestQueue.add(request);
        }
    }

    /**
     * Turns on the indeterminate title-bar spinner; onConnectionFinished turns it off.
     */
    public void onPreStartConnection() {
        setProgressBarIndeterminateVisibility(true);
    }

    public void onConnectionFinished() {
        setProgressBarIndeterminateVisibility(false);
    }

    /**
     * Turns the spinner off and prints a fixed message; the error text passed in is not shown.
     */
    public void onConnectionFailed(String error) {
        setProgressBarIndeterminateVisibility(false);
        System.out.println("error ");
    }

    /**
     * Loads the SQLCipher native libraries, then opens or creates smartpay.db in the app's
     * database directory with the given passphrase.
     */
    public SQLiteDatabase InitializeSQLCipher(String password) {

        SQLiteDatabase database = null;
        try {
            // loadLibs must run before any SQLCipher call, or opening the database fails.
            SQLiteDatabase.loadLibs(this);
            database = SQLiteDatabase.openOrCreateDatabase(getDatabasePath("smartpay.db"), password, null);

        } catch (SQLiteException e) {

            // On failure only the cause is logged and null is returned, so later queries on db
            // would fail.
            Log.i("", "Error msj!" + e.getCause());
        }
        return database;
    }

    /**
     * True when any interface reports CONNECTED, false for an empty list; this does not prove the
     * server can be reached, so Configuraciones also pings.
     */
    public boolean checkNetworkStatus(Context ctx) {
        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfoAll = connMgr.getAllNetworkInfo();
        boolean connected = false;
        for (int i = 0; i < networkInfoAll.length; i++) {
            if (networkInfoAll[i].getState() == NetworkInfo.State.CONNECTED) {
                connected = true;
            }
        }
        return connected;
    }

    /**
     * Background ping whose Boolean result Configuraciones reads through get with a timeout.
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
        protected Boolean doInBackground(Void... voids) {
            // Stays false if getContents or the comparison throws.
            boolean finalResult = false;
            try {


                // getContents returns "" on any failure, so a failed fetch simply does not equal
                // "10".
                String ping = getContents(conf.getPing());
                // The match is exact: line breaks are removed during reading, but spaces or other
                // text make it false.
                if (ping.equals("10")) {
                    finalResult = true;
                } else {
                    finalResult = false;
                }


            } catch (Exception e) {


                Log.d("", "Error: could not connect to host ");

            }
            return finalResult;
        }

        /**
         * Does nothing extra; the caller takes the result from get instead.
         */
        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);

        }
    }

    /**
     * Performs a GET on the URL and returns the body with its line breaks removed, or "" when the
     * URL is malformed or the connection or read fails.
     */
    public static String getContents(String url) {
        String yourResponse = "";

        try {
            InputStream in = new URL(url).openConnection().getInputStream();
            yourResponse = convertStreamToString(in);
        } catch (MalformedURLException e1) {
            System.out.println("MALFORMED URL EXCEPTION");
        } catch (IOException e) {
            System.out.println("MALFORMED URL EXCEPTION");
        }
        return yourResponse;
    }

    private static String convertStreamToString(InputStream is) throws UnsupportedEncodingException {
        // Reads UTF-8 text line by line; readLine drops line terminators, so a body of "10\n"
        // becomes "10" and "1\n0" would also become "10".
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
                // The stream is closed in finally, so it is released even if reading fails
                // partway.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Click handler that goes back to ResumeActivityOff with the same seller id, max and aplicar
     * it received, plus fixed mensaje "access", vrf "0" and empty timer and msjadmin.
     */
    public void salir(View v) {
        Intent in = new Intent(this, ResumeActivityOff.class);
        in.putExtra("mensaje", "access");
        in.putExtra("max", max);
        in.putExtra("aplicar", aplicar);
        in.putExtra("timer", "");
        in.putExtra("msjadmin", "");
        in.putExtra("vend_idvend", parametros.get("vend_idvend").toString());
        in.putExtra("vrf", "0");
        startActivity(in);

        // The fade animations are applied to the activity switch that startActivity just began.
        overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
        // Finishing removes this screen from the back stack, so back does not return here.
        finish();
    }

}
