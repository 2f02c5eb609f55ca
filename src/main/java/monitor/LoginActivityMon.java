/*
 * Drives the monitor login screen. The code first tries to check the typed code and password
 * against an encrypted local SQLCipher database; if no matching row is found, it pings the server
 * and posts the credentials to a web service, whose reply carries SQL statements that are written
 * into a database created with a server-supplied key. A successful login swaps the login fields
 * for a vendor spinner, and the continue button either opens HomeActivityMon at once, when the
 * chosen vendor is already stored locally, or first calls a second service that loads that
 * vendor's data. The options menu can also empty the local tables, or copy the database file to
 * app storage and upload it by FTP on a background task. Results pass between the click handlers,
 * Volley callbacks and tasks only through instance fields such as idusua, respf, dbkey and db, and
 * every message goes through one shared custom toast.
 */
package monitor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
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
import com.jaldatix.Configuracion;
import com.jaldatix.MainActivity;
import com.jaldatix.R;
import com.jaldatix.VolleyS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps screen state in fields because its click handlers, Volley callbacks and AsyncTasks run at
 * different times and hand results to one another only through these fields.
 */
public class LoginActivityMon extends AppCompatActivity {

    /**
     * Backs the spinner spvend; the placeholder "Seleccione..." is added before the vendor names,
     * and btcontinuar treats that text as no choice made.
     */
    ArrayAdapter<String> arrayvend;
    /**
     * Written by cargaFtp on its worker thread and read in its onPostExecute to choose between the
     * success and failure messages.
     */
    private boolean resp;
    /**
     * A single custom toast reused for most messages; callers set image and tvadvertencia first
     * and then call show, so the icon and text always belong to the latest message.
     */
    private Toast advertencia;
    private Button btlogin,btcontinuar;
    /**
     * Progress dialog for the FTP upload; it is shown from menu item 2 and dismissed in
     * cargaFtp.onPostExecute.
     */
    ProgressDialog dialogmsj = null;
    /**
     * idusua comes from the local user row or from the Login response and is posted again by
     * Sincronizar; dbkey is the key from the server reply and is passed to HomeActivityMon; dbruta
     * and bdbck are the local copy path and the upload name used by cargaFtp; imei holds the
     * ANDROID_ID setting.
     */
    private String idusua,msj,max,respf,imei="",aplicar,msjadmin,dbkey,dbruta,bdbck;
    /**
     * Reassigned by every InitializeSQL or InitializeSQLCipher call, and left null when opening
     * fails.
     */
    private SQLiteDatabase db;
    private Cursor datosreset = null;
    private DbgestionMon dbgestion;
    AlertDialog.Builder dlgdel;
    /**
     * Shown just before Login or Sincronizar is called and dismissed in their response and error
     * handlers.
     */
    private ProgressDialog dlg;
    private ImageView image;
    private JSONObject jsonObject;
    private JSONArray array = null;
    private EditText username, password;
    /**
     * Set to true when a matching user row is found; both button handlers require it together with
     * a positive row count before they take the local path.
     */
    boolean continuar=false;
    private Spinner spvend;
    private Configuracion conf;
    private Context context;
    String[] arrayvendedores;
    private TextView txtusername, txtpassword,tvadvertencia,txtvendedores;
    protected RequestQueue fRequestQueue;
    private VolleyS volley;
    /**
     * Replaced by every ftpConnect call; ftpUpload and ftpDisconnect work on whichever client the
     * last connect left here.
     */
    public FTPClient mFTPClient = null;

    private static final int RECOGNIZE_SPEECH_ACTIVITY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_loginmon);

        // The theme must provide an action bar, because abar is used without a null check.
        final ActionBar abar = getSupportActionBar();
        abar.setIcon(R.mipmap.barra);

        abar.setDisplayUseLogoEnabled(true);
        abar.setDisplayShowHomeEnabled(true);
        abar.setSubtitle(Html
                .fromHtml("<font color='#250054'>Ingreso Sistema Monitor</font>"));

        // Inflate your custom layout
        final ViewGroup nullParent = null;
        // The toast layout is inflated with no parent; its root view becomes the toast's own view
        // further down.
        View layout = LayoutInflater.from(this).inflate(R.layout.toast_layout,
                nullParent);

        View toastRoot = layout.findViewById(R.id.toast_layout_root);

        // These views belong to the toast layout, not to the activity layout, so changing them
        // changes what advertencia shows next.
        image = (ImageView) layout.findViewById(R.id.image);
        tvadvertencia = (TextView) layout.findViewById(R.id.text);

        advertencia = new Toast(this);
        advertencia.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        // This second call replaces the gravity set just above; CENTER | CENTER is the same value
        // as CENTER.
        advertencia.setGravity(Gravity.CENTER | Gravity.CENTER, 0,
                0);
        advertencia.setDuration(Toast.LENGTH_LONG);

        advertencia.setView(toastRoot);

        // The queue comes from the shared VolleyS instance, built from the application context
        // rather than from this activity.
        volley = VolleyS.getInstance(getApplicationContext());
        fRequestQueue = volley.getRequestQueue();

        abar.setBackgroundDrawable(new ColorDrawable(Color
                .parseColor("#c0c0c0")));

        context = this;
        // imei receives the ANDROID_ID secure setting; Login posts it, and the local check
        // compares it with usua_imei.
        imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        btlogin = (Button)findViewById(R.id.btlogin);
        btcontinuar = (Button)findViewById(R.id.btcontinuar);
        conf = new Configuracion(this);
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        txtusername = (TextView) findViewById(R.id.txtusername);
        txtpassword =(TextView) findViewById(R.id.txtpassword);
        txtvendedores =(TextView) findViewById(R.id.txtvendedores);
        spvend=(Spinner)findViewById(R.id.vendedores);
        // The adapter starts empty and gets its rows only after a successful local or remote
        // login.
        arrayvend= new ArrayAdapter<String>(this,
                      android.R.layout.simple_spinner_item);
        dbgestion = new DbgestionMon();

        TextView tv = null;

        //Obtencion del id asociado al título del action bar.
        int resId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");

        if (resId > 0) {
            tv = (TextView) findViewById(resId);

            // The view may be absent from this window even when the id exists, hence the null
            // check.
            if (tv != null) {
                tv.setTextColor(Color.WHITE);
            }
        }

        // The dialog is only built here; menu item 1 shows it.
        dlgdel = new AlertDialog.Builder(LoginActivityMon.this);

        dlgdel.setTitle("Advertencia");
        dlgdel.setMessage("¿ Esta seguro de Eliminar la Base de Datos ?");
        dlgdel.setCancelable(false);
        dlgdel.setIcon(R.drawable.alert);

        dlgdel.setPositiveButton("Eliminar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {
                // Opens the database with the same fixed key that the local login uses;
                // InitializeSQL returns null if opening fails.
                db = InitializeSQL("admin2015*");
                // The ten tables are emptied row by row through dbgestion.insert; the file and its
                // table definitions remain, so later opens still find the schema.
                dbgestion.insert(db,"delete from gen_sincroMon");
                dbgestion.insert(db,"delete from gen_vendedoresMon");
                dbgestion.insert(db,"delete from gen_monitorMon");
                dbgestion.insert(db,"delete from gen_usuarioMon");
                dbgestion.insert(db,"delete from gen_clientesMon");
                dbgestion.insert(db,"delete from gen_ventasMon");
                dbgestion.insert(db,"delete from gen_cuotasMon");
                dbgestion.insert(db,"delete from gen_productosMon");
                dbgestion.insert(db,"delete from gen_saldosMon");
                dbgestion.insert(db,"delete from gen_documentosMon");
                // The success message is shown without looking at the values returned by the ten
                // statements.
                image.setImageResource(R.drawable.ok);
                tvadvertencia.setText("Base de Datos Borrada Correctamente");
                advertencia.show();
            }
        });

        dlgdel.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {
                dialogo1.dismiss();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The three menu items are added first; the try below only covers attaching the listeners,
        // so exceptions thrown later inside onClick are not caught by it.
        CrearMenu(menu);

        try {
            btlogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hiding the button blocks a second tap while the check runs; each failure
                    // branch below makes it visible again.
                    btlogin.setVisibility(View.GONE);
                    // Both the code and the password must be non-blank before any lookup is made.
                    if(!username.getText().toString().trim().equalsIgnoreCase("") && !password.getText().toString().trim().equalsIgnoreCase("")){
                        Cursor data=null;
                        // The local check runs only when the database file already exists; on a
                        // fresh install the flow goes straight to the server.
                        File arch = getDatabasePath("smartmon.db");
                        int cont=0;
                        boolean existedb = arch.exists();
                        if (existedb) {
                            db = InitializeSQL("admin2015*");
                            // Matches the MD5 hex of the typed password together with the typed
                            // code, with single quotes doubled (for example a'b becomes a''b) so
                            // the code stays inside the SQL string literal.
                            data = dbgestion.getData(db,"select * from gen_usuarioMon where usua_clave='"+convertPassMd5(password.getText().toString())+"' and usua_codigo='"+username.getText().toString().replace("'", "''")+"'");
                            // On a match, cont takes the row count and idusua the user id, and the
                            // cursor stays open because the branch below still reads from it.
                            if (data.moveToFirst()) {
                                cont = data.getCount();
                                idusua = data.getString(data.getColumnIndex("usua_idusua"));
                                continuar=true;
                            }else{
                                // With no row, cont stays 0, so the remote path runs and this
                                // closed cursor is not read again.
                                data.close();
                            }
                        }

                        if (cont > 0 && continuar) {
                            //******VALIDACION FECHA VENCE SESION ****
                            boolean exito=false;
                            try {
                                // A usua_fecven that does not parse as yyyy-MM-dd leaves exito
                                // false.
                                exito = getDatePhone(data.getString(data.getColumnIndex("usua_fecven")));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if(!username.getText().toString().trim().equalsIgnoreCase("")) {
                                // The row was found by these same password hash and code values,
                                // so this comparison confirms them once more against the cursor.
                                if (data.getString(data.getColumnIndex("usua_clave")).equals(convertPassMd5(password.getText().toString())) && data.getString(data.getColumnIndex("usua_codigo")).equals(username.getText().toString())) {
                                    //********BUSQUEDA USUARIO ADMIN**************************************
                                    Cursor data1 = dbgestion.getData(db, "select * from gen_usuarioMon where usua_idvend is not null and usua_idempr="+data.getString(data.getColumnIndex("usua_idempr")).toString());
                                    // If any user of the same usua_idempr has usua_idvend set, the
                                    // first such row's usua_idvend becomes the conf code and
                                    // HomeActivityMon opens at once with empty extras, which skips
                                    // the vendor spinner.
                                    if (data1.moveToFirst()) {
                                        conf.setCodigo(data1.getString(data1.getColumnIndex("usua_idvend")));
                                        Intent intent = new Intent(LoginActivityMon.this,HomeActivityMon.class);
                                        intent.putExtra("mensaje", "access");
                                        intent.putExtra("max", 0);
                                        intent.putExtra("idusua", idusua);
                                        intent.putExtra("msjadmin", "");
                                        intent.putExtra("aplicar", "");
                                        intent.putExtra("timer", "");
                                        intent.putExtra("vendedor","");
                                        intent.putExtra("dbkey", "");
                                        intent.putExtra("vrf", 0);
                                        startActivity(intent);
                                        overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
                                        // cerramos activity
                                        finish();
                                    }else{
                                        // Otherwise the spinner is filled from gen_vendedoresMon
                                        // rows for idusua, with the placeholder first, and the
                                        // login fields are swapped for the vendor step.
                                        spvend.setAdapter(arrayvend);
                                        arrayvend.add("Seleccione...");

                                        data1 = dbgestion.getData(db, "select * from gen_vendedoresMon where vend_idusua="+idusua+" ");

                                        if (data1.moveToFirst()) {
                                            do {
                                                arrayvend.add(data1.getString(data1.getColumnIndex("vend_nombres")));
                                            } while (data1.moveToNext());
                                        }
                                        data1.close();
                                        arrayvend.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                        msj = "Inicio Sesion Correcta";
                                        txtusername.setVisibility(View.GONE);
                                        txtpassword.setVisibility(View.GONE);
                                        username.setVisibility(View.GONE);
                                        password.setVisibility(View.GONE);
                                        txtvendedores.setVisibility(View.VISIBLE);
                                        spvend.setVisibility(View.VISIBLE);
                                        btcontinuar.setVisibility(View.VISIBLE);
                                        btlogin.setVisibility(View.GONE);
                                    }
                            }
                            else if (!data.getString(data.getColumnIndex("usua_clave")).equals(username.getText().toString())) {
                                    image.setImageResource(R.drawable.alert);
                                    msj = "Codigo Incorrecto";
                                    username.setText("");
                                    btlogin.setVisibility(View.VISIBLE);
                                } else if (!data.getString(data.getColumnIndex("usua_imei")).equals(imei)) {
                                    image.setImageResource(R.drawable.alert);
                                    msj = "Dispositivo no Permitido";
                                    username.setText("");
                                    btlogin.setVisibility(View.VISIBLE);
                                } else if (!exito) {
                                    image.setImageResource(R.drawable.alert);
                                    msj = "Su Cuenta Expiro!!";
                                    username.setText("");
                                    btlogin.setVisibility(View.VISIBLE);
                                } else if (data.getString(data.getColumnIndex("usua_estado")).equals("I")) {
                                    image.setImageResource(R.drawable.alert);
                                    msj = "Sistema Inactivo!!";
                                    username.setText("");
                                    btlogin.setVisibility(View.VISIBLE);
                                }
                                // Shows whatever msj the branch above set, including "Inicio
                                // Sesion Correcta" for the vendor step.
                                tvadvertencia.setText(msj);
                                advertencia.show();
                            }else{
                                image.setImageResource(R.drawable.alert);
                                tvadvertencia.setText("Ingrese Codigo!!!");
                                advertencia.show();
                            }
                            // The cursor is closed only here, after every read from it has been
                            // done.
                            data.close();
                        } else {
                            // Remote path: the device must report a connected network, and the
                            // server must then answer the ping.
                            if (checkNetworkStatus(LoginActivityMon.this)) {
                                 if(!username.getText().toString().trim().equalsIgnoreCase("")) {
                                    boolean result;
                                    try {
                                        Online task = new Online(LoginActivityMon.this);
                                        // The calling thread waits here for the ping task for up
                                        // to 4 seconds; a timeout, an interruption or an exception
                                        // in the task ends up in the catch and counts as having no
                                        // access.
                                        result = task.execute().get(4, TimeUnit.SECONDS);
                                    } catch (Exception e) {
                                        result = false;
                                        System.out.println("error" + e.toString());
                                    }

                                    if (result) {
                                        // The progress dialog must exist before Login runs,
                                        // because every response handler of Login dismisses it.
                                        dlg = ProgressDialog.show(context, "", "Sincronizando Datos...");
                                        Login();
                                    } else {
                                        image.setImageResource(R.drawable.offline);
                                        tvadvertencia.setText("Sin Acceso a Internet");
                                        advertencia.show();
                                        btlogin.setVisibility(View.VISIBLE);
                                    }
                                }else{
                                    image.setImageResource(R.drawable.alert);
                                    tvadvertencia.setText("Ingrese Codigo!!!");
                                    advertencia.show();
                                    btlogin.setVisibility(View.VISIBLE);
                                }
                            } else {
                            // Reached when no network is in the CONNECTED state.
                            image.setImageResource(R.drawable.offline);
                            tvadvertencia.setText("Sin Acceso a Internet");
                            advertencia.show();
                            btlogin.setVisibility(View.VISIBLE);
                        }
                    }
                    }else{
                        image.setImageResource(R.drawable.alert);
                        tvadvertencia.setText("Ingrese Codigo!!!");
                        advertencia.show();
                        btlogin.setVisibility(View.VISIBLE);
                    }
                }
            });

            btcontinuar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick (View view){
                    Cursor data=null;
                    int cont = 0;
                    // Hidden so it cannot be tapped twice; each failure branch shows it again.
                    btcontinuar.setVisibility(View.GONE);
                    File arch = getDatabasePath("smartmon.db");
                    boolean existedb = arch.exists();
                    if (existedb) {
                        db = InitializeSQL("admin2015*");
                        // The spinner text is split on "->": for "12->North", element 0 is "12",
                        // used as usua_idvend, and element 1 is "North", passed as vendedor; the
                        // placeholder text yields a single element.
                        arrayvendedores=spvend.getSelectedItem().toString().split("->");
                        // A user row for this usua_idvend means the vendor's data is already in
                        // the local database.
                        data = dbgestion.getData(db,"select * from gen_usuarioMon where usua_idvend='"+arrayvendedores[0]+"'");
                        if (data.moveToFirst()) {
                            cont = data.getCount();
                            idusua = data.getString(data.getColumnIndex("usua_idusua"));
                            continuar = true;
                        }
                    }
                        // Local path: the vendor id becomes the conf code, and HomeActivityMon
                        // receives respf and dbkey as this activity last set them.
                        if (cont > 0 && continuar) {  msj = "Inicio Sesion Correcta";
                                                      image.setImageResource(R.drawable.ok);
                                                      conf.setCodigo(arrayvendedores[0]);
                                                      Intent intent = new Intent(LoginActivityMon.this,HomeActivityMon.class);
                                                      intent.putExtra("mensaje", respf);
                                                      intent.putExtra("max", "");
                                                      intent.putExtra("msjadmin", "");
                                                      intent.putExtra("aplicar", "");
                                                      intent.putExtra("timer", "");
                                                      intent.putExtra("vendedor", arrayvendedores[1]);
                                                      intent.putExtra("dbkey",  dbkey);
                                                      intent.putExtra("vrf", 0);
                                                      startActivity(intent);
                                                      overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
                                                      finish();
                        }else{
                            btcontinuar.setVisibility(View.GONE);
                            // The placeholder entry counts as no vendor selected, so no server
                            // call is made for it.
                            if (!spvend.getSelectedItem().toString().trim().equalsIgnoreCase("Seleccione...")) {
                                           if (checkNetworkStatus(LoginActivityMon.this)) {
                                                    boolean result;
                                                    try {
                                                        Online task = new Online(LoginActivityMon.this);
                                                        // The same blocking ping is used as for login: at
                                                        // most 4 seconds, and any exception counts as no
                                                        // access.
                                                        result = task.execute().get(4, TimeUnit.SECONDS);
                                                    } catch (Exception e) {
                                                        result = false;
                                                        System.out.println("error" + e.toString());
                                                    }

                                                    if (result) {
                                                        dlg = ProgressDialog.show(context, "", "Procesando la Solicitud");
                                                        // Sincronizar sends the spinner text together with
                                                        // idusua from the earlier login, so that login must
                                                        // have run first.
                                                        Sincronizar();
                                                    } else {
                                                        image.setImageResource(R.drawable.offline);
                                                        tvadvertencia.setText("Sin Acceso a Internet");
                                                        advertencia.show();
                                                        btcontinuar.setVisibility(View.VISIBLE);
                                                    }
                                            } else{
                                                     Toast.makeText(LoginActivityMon.this, "Sin Acceso a Internet", Toast.LENGTH_LONG).show();
                                                     btcontinuar.setVisibility(View.VISIBLE);
                            }}else{
                                Toast.makeText(LoginActivityMon.this, "Seleccione un Vendedor!!!", Toast.LENGTH_LONG).show();
                                btcontinuar.setVisibility(View.VISIBLE);
                            }
                        }
                }
            });
        }catch(Exception e){
            Log.i("", "Error msj!" + e.getCause());
        }  return true;
    }

    /**
     * MD5 of the UTF-8 bytes, returned as 32 lowercase hex characters, or null if MD5 is not
     * available; both the local check and the insert-free compare use this same form.
     */
    public static String convertPassMd5(String pass){
        String password = null;
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(pass.getBytes(StandardCharsets.UTF_8));
            // BigInteger with signum 1 reads the digest as a positive number, and toString(16)
            // drops leading zeros.
            pass = new BigInteger(1,md.digest()).toString(16);

            // Restores those zeros: a digest whose first byte is 0x0a gives 31 hex characters, so
            // one "0" is prepended to reach 32.
            while(pass.length()<32){
                pass = "0"+pass;
            }
            password=pass;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return password;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The ids come from CrearMenu: 0 opens the summary, 1 deletes rows and 2 sends the
        // database.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // action_settings is not added by CrearMenu; if it appears it is consumed with no
            // action.
            return true;
        }

        switch (item.getItemId()) {
            case 0:
                // Opens MainActivity and finishes this screen so that back does not return to the
                // login.
                Intent in = new Intent(this,MainActivity.class);
                startActivity(in);
                finish();
                return true;
            case 1:
                // Shows the confirmation dialog built in onCreate; the deletion happens only on
                // its positive button.
                dlgdel.show();
                return true;
            case 2:
          // Item 2 builds a prompt from the alerta layout each time it is chosen.
          LayoutInflater li = LayoutInflater.from(context);
            View promptsView = li.inflate(R.layout.alerta, null);

            final EditText clave1 = (EditText)promptsView.findViewById(R.id.editTextDialogUserInput);

            // The field is prefilled and disabled, so the non-blank check below normally passes.
            clave1.setText("0000");
            clave1.setEnabled(false);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

            alertDialogBuilder.setView(promptsView);
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("Enviar",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog,int id) {

                                                        if (!clave1.getText().toString().trim().equalsIgnoreCase("")){

                                                                db=InitializeSQL("admin2015*");
                                                                // Continues only if the user table has at least one
                                                                // row; if it is empty, nothing is copied or sent.
                                                                datosreset=dbgestion.getData(db,"select * from gen_usuarioMon");
                                                                if (datosreset.moveToFirst()) {
                                                                    Cursor data=null;
                                                                    boolean existedb= getDatabasePath("smartmon.db").exists();
                                                                    if(existedb) {
                                                                        File archivo = getDatabasePath("smartmon.db");
                                                                        String from = archivo.getPath();

                                                                        data=dbgestion.getData(db, "select * from gen_saldosMon");
                                                                        if (data.moveToFirst()) { // the copy is named by the latest balance row; without one it is not sent
                                                                            bdbck="smartmonbck"+data.getString(data.getColumnIndex("sald_idvend"))+"_"+data.getString(data.getColumnIndex("sald_fecha"))+".db";
                                                                            try {
                                                                                // BD_backup removes the dashes from sald_fecha and
                                                                                // returns the full path of the copy, or an empty
                                                                                // string when the folder is missing or cannot be
                                                                                // written; dbruta keeps that value for cargaFtp.
                                                                                dbruta = BD_backup(from,data.getString(data.getColumnIndex("sald_fecha")),data.getString(data.getColumnIndex("sald_idvend")));
                                                                            } catch (IOException e) {
                                                                                Log.i("", "Error msj!" + e.getCause());
                                                                            }
                                                                            if (checkNetworkStatus(LoginActivityMon.this)) {

                                                                                // The dialog stays up until cargaFtp.onPostExecute
                                                                                // dismisses it; the FTP work runs on the task's
                                                                                // worker thread, not here.
                                                                                dialogmsj = ProgressDialog.show(LoginActivityMon.this, "", "Cargando Archivo...", true);
                                                                                new cargaFtp(LoginActivityMon.this).execute();
                                                                            }
                                                                            else {
                                                                                image.setImageResource(R.drawable.offline);
                                                                                tvadvertencia.setText("Sin Acceso a Internet");
                                                                                advertencia.show();
                                                                            }
                                                                        } else {
                                                                            // No gen_saldosMon row means no file name can be
                                                                            // built, so the upload is not started.
                                                                            Toast.makeText(LoginActivityMon.this, "Falla en la Carga", Toast.LENGTH_LONG).show();
                                                                        }
                                                                        data.close();
                                                                    }
                                                                    datosreset.close();
                                                                }
                                                        } else{
                                                                    image.setImageResource(R.drawable.alert);
                                                                    tvadvertencia.setText("Ingrese Codigo!!!");
                                                                    advertencia.show();
                                                                    btlogin.setVisibility(View.VISIBLE);
                                                        }

                                                    }
                                                })
                    .setNegativeButton("Cancelar",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog,int id) {
                                                        dialog.cancel();
                                                    }});

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
                return true;
            default:
                // Ids not handled above go to the default handling of the activity.
                return super.onOptionsItemSelected(item);
        }
    }

    private void CrearMenu(Menu menu) {
        // Ids 0, 1 and 2 match the switch in onOptionsItemSelected; the braces only group the
        // settings of each item.
        MenuItem mnu1 = menu.add(0, 0, 0, "Resumen");
        {
            mnu1.setIcon(R.drawable.regresar);
            mnu1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        MenuItem mnu2 = menu.add(0, 1, 1, "Eliminar Base de Datos");
        {
            mnu2.setIcon(R.drawable.salir);
            // Without ALWAYS or IF_ROOM this flag does not place the item in the action bar, so
            // items 1 and 2 appear in the overflow menu.
            mnu2.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }

        MenuItem mnu3 = menu.add(0, 2, 2, "Enviar Base de Datos");
        {
            mnu3.setIcon(R.drawable.salir);
            mnu3.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }
    }

    /**
     * Opens or creates the database with the server-supplied key and then runs
     * dbgestion.crearEsquema on every call; returns null when SQLCipher throws SQLiteException.
     */
    public SQLiteDatabase InitializeSQLCipher(String dbkey){


        SQLiteDatabase database = null;

         try{
             // SQLCipher's native libraries must be loaded before any open; this runs on every
             // call.
             SQLiteDatabase.loadLibs(this);

            File databaseFile = getDatabasePath("smartmon.db");
            // For a missing file, mkdirs creates the path including a directory with the file's
            // own name, and delete removes only that last empty directory, which leaves the parent
            // databases folder in place.
            if (!databaseFile.exists()) {
                databaseFile.mkdirs();
                databaseFile.delete();
            }
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile, dbkey, null);
            dbgestion.crearEsquema(database);
        } catch (SQLiteException e) {
            Log.i("", "Error msj!" + e.getCause());
        }

        return database;
    }

    /**
     * Opens or creates the database with the given key but does not build the schema; returns null
     * on SQLiteException, for example when the key does not match the file.
     */
    public SQLiteDatabase InitializeSQL(String dbkey){


        SQLiteDatabase database = null;

        try{
            SQLiteDatabase.loadLibs(this);

            File databaseFile = getDatabasePath("smartmon.db");
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile, dbkey, null);
        } catch (SQLiteException e) {
            Log.i("", "Error msj!" + e.getCause());
        }

        return database;
    }

    /**
     * Returns true only if today's date is strictly before fecha, which must be yyyy-MM-dd; a
     * fecha equal to today gives false, so the account already counts as expired that day.
     */
    private boolean getDatePhone(String fecha) throws ParseException{
        Date dc;
        Calendar c = new GregorianCalendar();
        dc = c.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Formatting and parsing again with a date-only pattern sets the current time to midnight,
        // so only the calendar dates are compared.
        dc = sdf.parse(sdf.format(dc));

        if(dc.before(sdf.parse(fecha)))
            return true;
        else
            return false;
    }


    /**
     * Logs out and closes the connection; returns false if either step throws, for example when
     * the client never connected.
     */
    public boolean ftpDisconnect() {
        try {
            mFTPClient.logout();
            mFTPClient.disconnect();
            return true;
        } catch (Exception e) {
            Log.d("", "Error occurred while disconnecting from ftp server.");
        }

        return false;
    }

    /**
     * Returns storeFile's result; desFileName is passed to storeFile as it stands, and any
     * exception is logged and gives false.
     */
    public boolean ftpUpload(String srcFilePath, String desFileName, String desDirectory) {
        boolean status = false;
        try {
            FileInputStream srcFileStream = new FileInputStream(srcFilePath);

            status = mFTPClient.storeFile(desFileName, srcFileStream);

            srcFileStream.close();

            return status;
        } catch (Exception e) {
            Log.d("", "upload failed");
        }

        return status;
    }

    /**
     * Copies the database file into the app's external Pictures folder as smartmonbck, then id, an
     * underscore, fecha without its dashes, and .db; it returns the intended path, or an empty
     * string on failure.
     */
    public String BD_backup(String inFileName,String fecha, String id) throws IOException {
        String destino="";
        fecha=fecha.replace("-","");
        try {
            ContextWrapper wrapper = new ContextWrapper(getApplicationContext());

            // getExternalFilesDir returns null when external storage is unavailable; the resulting
            // NullPointerException is caught below and the empty destino is returned.
            String directory = wrapper.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
            File photoDirectory = wrapper.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

            if (photoDirectory.canWrite()) {

                String dbFileName = inFileName;
                String outFileName="smartmonbck"+id+"_"+fecha+".db";
                File currentDB = new File(dbFileName);
                File dst = new File(photoDirectory, outFileName);
                // destino is set before the existence check, so when inFileName does not exist the
                // path of a file that was never written is returned.
                destino=directory + "/" + outFileName;
                if(currentDB.exists()) {
                  FileChannel src = new FileInputStream(currentDB).getChannel();
                  FileChannel dest = new FileOutputStream(dst).getChannel();
                  // A single transferFrom from position 0 to src.size() copies the whole file.
                  dest.transferFrom(src, 0, src.size());
                  src.close();
                  dest.close();
                }
            }else{
                System.out.println("error 2" + photoDirectory.toString());
            }
        } catch (Exception e) {
            System.out.println("error" + e.getCause());
        }

        return destino;
    }

/**
 * Creates a new client on every call; returns the login result, or false when the connect reply is
 * not a positive completion or any step throws.
 */
public boolean ftpConnect( String host, String username, String password, int port){
        try {
            mFTPClient = new FTPClient();
            mFTPClient.connect(host, port);

            // connect alone does not prove the server accepted the session; the reply code must be
            // in the 2xx range before login.
            if (FTPReply.isPositiveCompletion(mFTPClient.getReplyCode())) {
                boolean status = mFTPClient.login(username, password);
                // Binary mode keeps the database bytes unchanged; passive mode makes the client
                // open the data connection, which works behind NAT.
                mFTPClient.setFileType(FTP.BINARY_FILE_TYPE);
                mFTPClient.enterLocalPassiveMode();

                return status;
            }
        } catch (Exception e) {
            Log.d("", "Error: could not connect to host " + host );
     }

     return false;
}

 /**
  * Posts the typed credentials to wsLoginMon.php and handles the reply asynchronously; the
  * returned empty string carries no result, since everything happens in the listeners.
  */
 public String Login()
 {
     String url = conf.getUrl()+"/ws/wsLoginMon.php";


     if(checkNetworkStatus(LoginActivityMon.this)) {

         // The listeners run later on the main thread, after this method has returned.
         StringRequest req = new StringRequest(Request.Method.POST,url,
                 new Response.Listener<String>() {
                     @Override
                     public void onResponse(String response) {
                         String status = null;
                         try{
                             jsonObject = new JSONObject(response);
                             status = jsonObject.getString("status");
                             // status is compared as text, so the reply must hold the string
                             // "200".
                             if (status.equals("200")) {
                                 try {
                                     // Registros holds a JSON array encoded as a string; only its
                                     // first record is read.
                                     array=new JSONArray(jsonObject.getString("Registros"));
                                     JSONObject registro = array.getJSONObject(0);
                                     //DATOS PRINCIPALES
                                     respf=registro.getString("Mensaje").toString();
                                     idusua=registro.getString("id_usua").toString();

                                     // Shown again here so that every branch except the plain
                                     // access branch, which hides it again, leaves a way to retry.
                                     btlogin.setVisibility(View.VISIBLE);

                                     msj=null;
                                     if (respf.toString().trim().equals("access") || respf.toString().trim().equals("accesscierre")) {
                                         dbkey = registro.getString("dbkey").toString();
                                         File archivo = getDatabasePath("smartmon.db");
                                         // Creates or opens the file with the key from the record,
                                         // and crearEsquema runs before the inserts.
                                         db = InitializeSQLCipher(registro.getString("dbkey").toString());

                                         // insertvendedores and insertusuarios run only when
                                         // insertvendedores is non-empty; a return of "1" from
                                         // either marks respf as falloinsert.
                                         if(!registro.getString("insertvendedores").toString().equals("")) {
                                             if(dbgestion.insert(db,registro.getString("insertvendedores").toString()).equals("1"))
                                                  respf = "falloinsert";

                                             if(dbgestion.insert(db, registro.getString("insertusuarios").toString()).equals("1"))
                                                respf = "falloinsert";

                                         }

                                         // Only plain "access" moves to the vendor step;
                                         // accesscierre or falloinsert leave msj null, which leads
                                         // to the failure toast further down.
                                         if (respf.equals("access")) {
                                             spvend.setAdapter(arrayvend);
                                             arrayvend.add("Seleccione...");

                                             if(!registro.getString("insertvendedores").toString().equals("")) {

                                                 // Vendors are read for id_usua from the record,
                                                 // matching how the local path reads them for idusua.
                                                 Cursor data1 = dbgestion.getData(db, "select * from gen_vendedoresMon where vend_idusua=" + registro.getString("id_usua").toString() + " ");

                                                 if (data1.moveToFirst()) {
                                                     do {
                                                         arrayvend.add(data1.getString(data1.getColumnIndex("vend_nombres")));
                                                     } while (data1.moveToNext());
                                                 }
                                                 data1.close();
                                             }
                                             arrayvend.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                             msj = "Inicio Sesion Correcta";
                                             txtusername.setVisibility(View.GONE);
                                             txtpassword.setVisibility(View.GONE);
                                             username.setVisibility(View.GONE);
                                             password.setVisibility(View.GONE);
                                             txtvendedores.setVisibility(View.VISIBLE);
                                             spvend.setVisibility(View.VISIBLE);
                                             btcontinuar.setVisibility(View.VISIBLE);
                                             btlogin.setVisibility(View.GONE);
                                         }else{
                                             Toast.makeText(context, "Falla en la Sincronización Intentelo de Nuevo!!", Toast.LENGTH_LONG).show();
                                         }
                                     } else if ((respf.toString().trim().equals("error_pwd"))) {
                                         image.setImageResource(R.drawable.alert);
                                         msj = "Codigo Incorrecto";
                                         username.setText("");
                                         password.setText("");
                                     } else if ((respf.toString().trim().equals("error_movil"))) {
                                         image.setImageResource(R.drawable.alert);
                                         msj = "Dispositivo no Permitido";
                                         username.setText("");
                                         password.setText("");
                                     } else if ((respf.toString().trim().equals("error_fecven"))) {
                                         image.setImageResource(R.drawable.alert);
                                         msj = "Su Cuenta Expiro!!";
                                         username.setText("");
                                         password.setText("");
                                     } else if ((respf.toString().trim().equals("error_login"))) {
                                         image.setImageResource(R.drawable.alert);
                                         msj = "Error de Inicio Sesion!!";
                                         username.setText("");
                                         password.setText("");
                                     } else if ((respf.toString().trim().equals("error_inactivo"))) {
                                         image.setImageResource(R.drawable.alert);
                                         msj = "Sistema Inactivo!!";
                                         username.setText("");
                                         password.setText("");
                                     } else if (respf.toString().trim().equals("inconsistente")) {
                                         image.setImageResource(R.drawable.alert);
                                         msj = "Saldos Inconsistentes, Comuníquese con la Linea de Soporte !!";
                                         username.setText("");
                                         password.setText("");
                                     } else if (respf.toString().trim().equals("apertura")) {
                                         image.setImageResource(R.drawable.alert);
                                         msj = "Caja sin Apertura, Comuníquese con el Administrador !!";
                                         username.setText("");
                                         password.setText("");
                                     }
                                     dlg.dismiss();

                                     // A null msj means neither a known code nor a completed
                                     // access, so the generic failure toast is shown.
                                     if (msj != null) {
                                         tvadvertencia.setText(msj);
                                         advertencia.show();
                                     }else{
                                         Toast.makeText(context, "Falla en la Sincronización Intentelo de Nuevo!!", Toast.LENGTH_LONG).show();
                                     }


                                 }catch (JSONException e) { // a record without its fields: the login can be tried again
                                     dlg.dismiss();
                                     image.setImageResource(R.drawable.alert);
                                     tvadvertencia.setText("Problemas Conexión con el Servidor!!!");
                                     advertencia.show();
                                     btlogin.setVisibility(View.VISIBLE);
                                 }
                             } else {
                                 // A non-200 status is turned into a JSONException so that it gets
                                 // the same handling as an unparsable reply.
                                 throw new JSONException("status " + status);
                             }
                             // Reached only after a 200 reply has been handled; it clears the
                             // indeterminate progress that addToQueue switched on.
                             onConnectionFinished();
                         }catch (JSONException e){ // no status 200 or not JSON: the login can be tried again
                             dlg.dismiss();
                             image.setImageResource(R.drawable.alert);
                             tvadvertencia.setText("Problemas Conexión con el Servidor!!!");
                             advertencia.show();
                             btlogin.setVisibility(View.VISIBLE);
                         }
                     }

                 }, new Response.ErrorListener() {
             @Override
             public void onErrorResponse(VolleyError error) {
                 // Volley calls this for network failures, HTTP error codes and a timeout after
                 // the retry, and the login button comes back for another try.
                 dlg.dismiss();

                 image.setImageResource(R.drawable.alert);
                 tvadvertencia.setText("Problemas Conexión con el Servidor!!!");
                 advertencia.show();
                 btlogin.setVisibility(View.VISIBLE);
             }
         }){
             @Override
             protected Map<String, String> getParams() {
                 // Sent as form fields: the typed code and password, the ANDROID_ID value as imei,
                 // and perfil "2".
                 Map<String, String> params = new HashMap<String, String>();

                 params.put("codigo",username.getText().toString());
                 params.put("pass",password.getText().toString());
                 params.put("imei",imei);
                 params.put("perfil","2");

                 return params;
             }
             @Override
             public Map<String,String> getHeaders()throws AuthFailureError {
                 Map<String,String> params = new HashMap<String, String>();
                 params.put("Content-Type","application/x-www-form-urlencoded");
                 return params;
             }
         };


         Response.ErrorListener responseErrorListener = new Response.ErrorListener(){

             @Override
             public void onErrorResponse(VolleyError error) {

                 if (error.networkResponse == null) {
                     if (error.getClass().equals(TimeoutError.class)) {

                         // Show timeout error message
                         System.out.println("Oops. Timeout error!");

                     }
                 }
             }
         };


         // Caching is turned off, so every tap reaches the server.
         req.setShouldCache(false);
         addToQueue(req);

     }else{
         image.setImageResource(R.drawable.offline);
         tvadvertencia.setText("Sin Acceso a Internet");
         advertencia.show();
     }
     return "";
 }

    /**
     * Posts the chosen vendor to wsLoginMon1.php, writes the returned rows into the encrypted
     * database and opens HomeActivityMon on success; the return value is always an empty string.
     */
    public String  Sincronizar(){
        String url = conf.getUrl()+"/ws/wsLoginMon1.php";

        if(checkNetworkStatus(LoginActivityMon.this)) {

            StringRequest req = new StringRequest(Request.Method.POST,url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            String status = null;
                            try{
                                jsonObject = new JSONObject(response);
                                status = jsonObject.getString("status");
                                if (status.equals("200")) {
                                    try {
                                        array = new JSONArray(jsonObject.getString("Registros"));
                                        JSONObject registro = array.getJSONObject(0);
                                        //DATOS PRINCIPALES
                                        conf.setCodigo(registro.getString("idusuario").toString());
                                        respf = registro.getString("Mensaje").toString();
                                        msjadmin = registro.getString("mensajeadmin").toString();
                                        aplicar = registro.getString("aplicar").toString();

                                        if (respf.toString().trim().equals("access") || (respf.toString().trim().equals("accesscierre"))) {

                                            dbkey = registro.getString("dbkey").toString();
                                            File archivo = getDatabasePath("smartmon.db");
                                            // Creates or opens the database with the server key,
                                            // and crearEsquema runs before any insert.
                                            db = InitializeSQLCipher(registro.getString("dbkey").toString());

                                            // insertusuarios and the gen_sincroMon row always run,
                                            // and each of the six data blocks after them runs only
                                            // when non-empty; a "1" from any of them sets respf to
                                            // falloinsert, and later steps still run.
                                            if(dbgestion.insert(db,registro.getString("insertusuarios").toString()).equals("1"))
                                                respf = "falloinsert";

                                            // idusuario must be numeric text: "12" becomes the row
                                            // ('S',12); a non-numeric value throws
                                            // NumberFormatException, which neither JSONException
                                            // catch here handles.
                                            if(dbgestion.insert(db, "insert into gen_sincroMon values ('S',"+Integer.parseInt(registro.getString("idusuario").toString())+");").equals("1"))
                                                respf = "falloinsert";

                                            if(!registro.getString("insertclientes").toString().equals(""))
                                                if(dbgestion.insert(db, registro.getString("insertclientes").toString()).equals("1"))
                                                     respf = "falloinsert";

                                            if(!registro.getString("insertventas").toString().equals(""))
                                                if(dbgestion.insert(db, registro.getString("insertventas").toString()).equals("1"))
                                                    respf = "falloinsert";

                                            if(!registro.getString("insertproductos").toString().equals(""))
                                                if(dbgestion.insert(db, registro.getString("insertproductos").toString()).equals("1"))
                                                    respf = "falloinsert";

                                            if(!registro.getString("insertcuotas").toString().equals(""))
                                                if(dbgestion.insert(db, registro.getString("insertcuotas").toString()).equals("1"))
                                                    respf = "falloinsert";

                                            if(!registro.getString("insertsaldos").toString().equals(""))
                                                if(dbgestion.insert(db, registro.getString("insertsaldos").toString()).equals("1"))
                                                    respf = "falloinsert";

                                            if(!registro.getString("insertdocumentos").toString().equals(""))
                                                if(dbgestion.insert(db, registro.getString("insertdocumentos").toString()).equals("1"))
                                                    respf = "falloinsert";

                                            if(!registro.getString("insertmonitor").toString().equals(""))
                                                if(dbgestion.insert(db, registro.getString("insertmonitor").toString()).equals("1"))
                                                    respf = "falloinsert";

                                            // After any failed step the whole file is deleted, so
                                            // no partly filled database is left behind; the next
                                            // sync creates it again through InitializeSQLCipher.
                                            if (respf.equals("falloinsert"))
                                                archivo.delete();
                                            db.close();
                                        }

                                        // max is read outside the access branch, so every record
                                        // must carry it, or the JSONException handling runs.
                                        max=registro.getString("max").toString();
                                        btcontinuar.setVisibility(View.VISIBLE);
                                        msj=null;
                                        if (respf.toString().trim().equals("access") || (respf.toString().trim().equals("accesscierre"))) {
                                            msj="Inicio Sesion Correcta";
                                            image.setImageResource(R.drawable.ok);
                                            Intent intent = new Intent(LoginActivityMon.this,HomeActivityMon.class);
                                            intent.putExtra("mensaje", respf);
                                            intent.putExtra("max", max);
                                            intent.putExtra("idusua", idusua);
                                            intent.putExtra("msjadmin", msjadmin);
                                            intent.putExtra("aplicar", aplicar);
                                            intent.putExtra("timer", "");
                                            // Here vendedor is the full spinner text, for example
                                            // "12->North", whereas the local path passes only the
                                            // part after "->".
                                            intent.putExtra("vendedor", spvend.getSelectedItem().toString());
                                            intent.putExtra("dbkey",  dbkey);
                                            intent.putExtra("vrf", 0);
                                            startActivity(intent);
                                            overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
                                            finish();
                                        }else{
                                            Toast.makeText(context, "Falla en la Sincronización Intentelo de Nuevo!!", Toast.LENGTH_LONG).show();

                                        }
                                        // The dialog is dismissed after startActivity and finish
                                        // have been queued, while the activity object is still
                                        // valid.
                                        dlg.dismiss();
                                    } catch (JSONException e) { // a record without its fields: the choice can be sent again
                                        dlg.dismiss();
                                        image.setImageResource(R.drawable.alert);
                                        tvadvertencia.setText("Problemas Conexión con el Servidor!!!");
                                        advertencia.show();
                                        btcontinuar.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    throw new JSONException("status " + status);
                                }
                                onConnectionFinished();
                            }catch (JSONException e){ // no status 200 or not JSON: the choice can be sent again
                                dlg.dismiss();
                                image.setImageResource(R.drawable.alert);
                                tvadvertencia.setText("Problemas Conexión con el Servidor!!!");
                                advertencia.show();
                                btcontinuar.setVisibility(View.VISIBLE);
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dlg.dismiss();

                    image.setImageResource(R.drawable.alert);
                    tvadvertencia.setText("Problemas Conexión con el Servidor!!!");
                    advertencia.show();
                    btcontinuar.setVisibility(View.VISIBLE);
                }
            }){
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    // Sent as form fields: codigovend with the full spinner text, the typed
                    // username and password, and idusua from the earlier login.
                    params.put("codigovend",spvend.getSelectedItem().toString());
                    params.put("username",username.getText().toString());
                    params.put("pass",password.getText().toString());
                    params.put("idusua",idusua);

                    return params;
                }
                @Override
                public Map<String,String> getHeaders()throws AuthFailureError {
                    Map<String,String> params = new HashMap<String, String>();
                    params.put("Content-Type","application/x-www-form-urlencoded");
                    return params;
                }
            };


            Response.ErrorListener responseErrorListener = new Response.ErrorListener(){

                @Override
                public void onErrorResponse(VolleyError error) {

                    if (error.networkResponse == null) {
                        if (error.getClass().equals(TimeoutError.class)) {
                            dlg.dismiss();
                            // Show timeout error message
                            System.out.println("Oops. Timeout error!");

                        }
                    }
                }
            };


                // Caching is turned off, so a repeated choice reaches the server again.
                req.setShouldCache(false);
                addToQueue(req);

        }else{
            // The offline branch dismisses dlg here, since no listener will run to do it.
            dlg.dismiss();
            image.setImageResource(R.drawable.offline);
            tvadvertencia.setText("Sin Acceso a Internet");
            advertencia.show();
        }
        return "";
    }

    /**
     * Tags the request with this activity, lazily recovers the queue, sets the retry policy and
     * turns on the progress indicator before enqueuing; a null request is ignored.
     */
    public void addToQueue(Request request) {
        if (request != null) {
            request.setTag(this);
            if (fRequestQueue == null)
                fRequestQueue = volley.getRequestQueue();
            // 1,200,000 ms is a 20-minute first timeout with one retry; with multiplier 1.0,
            // Volley adds the current timeout again, so the retry may wait 40 minutes.
            request.setRetryPolicy(new DefaultRetryPolicy(1200000, 1, 1.0f));
            onPreStartConnection();
            fRequestQueue.add(request);
        }}

    public void onPreStartConnection() {
        // Switches on the indeterminate progress in the title bar; onConnectionFinished switches
        // it off after a 200 reply has been handled.
        setProgressBarIndeterminateVisibility(true);
    }
    public void onConnectionFinished() {
        setProgressBarIndeterminateVisibility(false);
    }
    public void onConnectionFailed(String error) {
        setProgressBarIndeterminateVisibility(false);
        System.out.println("error ");
    }

    /**
     * Returns true if any network reported by the ConnectivityManager is in the CONNECTED state;
     * the loop does not stop early, which does not change the result.
     */
    public boolean checkNetworkStatus(Context ctx) {
        boolean status = false;
        NetworkInfo[] netInfo = ((ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
        for (int i = 0; i < netInfo.length; i++) {
            if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                status = true;
            }}

        return status;
    }

    /**
     * Reads the whole response body from url with the default URLConnection settings; returns an
     * empty string on a malformed URL or any IOException.
     */
    public static String getContents(String url) {
        String contents = "";

        try {
            URL u = new URL(url);
            URLConnection uc = u.openConnection();
            InputStream raw = uc.getInputStream();
            contents = convertStreamToString(raw);
        } catch (MalformedURLException e) {
            System.out.println("MALFORMED URL EXCEPTION");
        } catch (IOException e) {
            System.out.println("MALFORMED URL EXCEPTION");
        }
        return contents;
    }

    /**
     * Reads UTF-8 text line by line and joins the lines with no separator, closing the stream in
     * finally even when reading fails.
     */
    private static String convertStreamToString(InputStream is)
                    throws UnsupportedEncodingException {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                                is, "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line = null;
                try {
                        while ((line = reader.readLine()) != null) {
                                // Line breaks are dropped, so a body of "1", newline, "0" is
                                // returned as "10".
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
     * Checks reachability off the main thread: callers run execute().get(4, SECONDS) and treat
     * only true as online.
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
            boolean result = false;
            String resul="";

                try {

                    resul  = getContents(conf.getPing());
                    // Only a ping body that reads exactly "10" after line joining counts as
                    // reachable; an empty body from a failed request gives false.
                    if (resul.equals("10")) {
                        result = true;
                    } else {
                        result = false;

                    }
                } catch (Exception e) {
                    result = false;

                    Log.d("", "Error: could not connect to host ");
                }

            return result;
        }

        @Override
        public void onPostExecute(Boolean finalResult) {
            super.onPostExecute(finalResult);
        }
    }

    /**
     * Runs connect, upload and disconnect on a worker thread, then reports the outcome on the main
     * thread through the resp field.
     */
    private class cargaFtp extends AsyncTask<String, Void, Object>{

        private Activity context;

        cargaFtp(Activity context)  {

            this.context = context;
        }

        @Override
        protected String doInBackground(String... urls) {

                    // The value returned by ftpConnect is not used; a failed connection or login
                    // shows up as a false resp from the upload that follows.
                    ftpConnect("ftp.backup.example", "backup@backup.example", "FTP_PASSWORD", FTP.DEFAULT_PORT);

                    // Uploads the local copy at dbruta under the name bdbck; both fields were set
                    // by the menu item 2 handler before this task started.
                    resp=ftpUpload(dbruta,bdbck,"bcklite/");

                    ftpDisconnect();

             return null;
        }

        @Override
        protected void onPostExecute(Object result) {

            // The dialog from menu item 2 is dismissed first so that it does not cover the result
            // message.
            dialogmsj.dismiss();

            // resp is the value returned by ftpUpload and picks the toast that is shown.
            if(resp) {
                image.setImageResource(R.drawable.ok);
                tvadvertencia.setText("Archivo cargado Correctamente");
                advertencia.show();
            }else{
                Toast.makeText(LoginActivityMon.this, "Falla en la Carga", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }
    }

}
