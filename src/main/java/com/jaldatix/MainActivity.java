/*
 * Login screen for a field user's numeric access code, with two ways to log in. If the encrypted
 * local SQLCipher file already has a gen_usuario row for the code, the user is let in offline.
 * Otherwise the code is posted to a web service; on success the returned SQL statements fill the
 * local database before HomeActivityOff opens. Fields such as db, conf, respf, imei and dlg are
 * shared between the login click handler, the Volley callbacks and the menu dialogs. The login
 * click handler is attached in onCreateOptionsMenu, so the button only works once the options menu
 * has been created. The menu also offers per-user data deletion and an FTP backup upload done by
 * cargaFtp.
 */
package com.jaldatix;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import monitor.LoginActivityMon;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Set to true when the local gen_usuario lookup returns a row. Together with a positive row
     * count, it sends the click down the offline login path instead of the server path.
     */
    boolean continuar = false;
    /**
     * Cleared when the user picks "Despues" in the update prompt. After that, a later sync in this
     * activity skips the prompt even if the server reports a different version.
     */
    boolean updated = true;

    private EditText username;
    /**
     * Progress dialog shown while the backup upload runs. cargaFtp.onPostExecute dismisses it, so
     * it must be assigned before that task starts.
     */
    ProgressDialog dialogmsj = null;

    /**
     * Prompt shown from the Sincronizar response when the server's version differs from the local
     * one. It is built once in onCreate and reused by every later sync.
     */
    AlertDialog.Builder dlgupdate;
    private Button btlogin;
    /**
     * Holds Settings.Secure.ANDROID_ID, read again on every login click. It is sent to the server
     * under the form field "imei".
     */
    private String imei = "";
    /**
     * Result word from the server's "Mensaje" field. It is overwritten with "falloinsert" when any
     * local insert reports failure, and its final value picks the message or navigation at the end
     * of the response handler.
     */
    private String respf;
    private String msj;
    private String msjadmin;
    /**
     * Value of the server's "max" field, passed on to HomeActivityOff as an extra after an online
     * login.
     */
    private String max;
    /**
     * Value of the server's "aplicar" field, passed on to HomeActivityOff as an extra.
     */
    private String aplicar;

    private String version;

    /**
     * Database key received from the server. It opens the local file during sync and is passed to
     * HomeActivityOff as the "dbkey" extra.
     */
    private String dbkey;

    /**
     * Full path of the backup copy returned by BD_backup. cargaFtp reads it as the local source
     * file to upload.
     */
    private String dbruta;
    /**
     * Remote file name for the upload, built from the first gen_saldos row as smartbck, then
     * sald_idvend, "_", sald_fecha and ".db".
     */
    private String bdbck;

    /**
     * Turning this switch on leaves the screen for LoginActivityMon.
     */
    private Switch modo;
    /**
     * Hidden checkbox that is forced to checked. In Sincronizar its state decides whether server
     * data is written to the local database.
     */
    private CheckBox cboffline;

    /**
     * Shared Volley wrapper obtained with the application context, so its queue can outlive this
     * activity.
     */
    private VolleyS volley;
    private JSONObject jsonObject;
    private Configuracion conf;
    private SQLiteDatabase db;
    private Dbgestion dbgestion;
    /**
     * Cursor over gen_usuario used by both menu dialogs. Each dialog closes it on the paths where
     * a row was found.
     */
    private Cursor datosreset = null;

    String valor = "";

    /**
     * A new client is created on each ftpConnect call. ftpUpload and ftpDisconnect then use it, in
     * that order, on the cargaFtp background thread.
     */
    public FTPClient mFTPClient = null;
    private ProgressDialog dlg;
    private Context context;

    private  TextView mLink;

    /**
     * Custom toast whose view contains image and tvadvertencia. Callers set the icon and the text
     * first, then call show().
     */
    private Toast advertencia;

    protected RequestQueue fRequestQueue;
    private ImageView image;
    private TextView tvadvertencia;

    private JSONArray array = null;
    /**
     * Upload result written by cargaFtp on its background thread and read in onPostExecute on the
     * UI thread.
     */
    private boolean resp;

    /**
     * Request code that links the requestPermissions call in checkPermissions to the case handled
     * in onRequestPermissionsResult.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;

    /**
     * Builds the UI, the shared toast, the endpoint settings and the update prompt. No login
     * happens here; the login click handler is attached later in onCreateOptionsMenu.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ActionBar actionBar = getSupportActionBar();

        actionBar.setIcon(R.mipmap.barra);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        // The subtitle is HTML parsed into styled text, so the font tag sets its color.
        actionBar.setSubtitle(Html.fromHtml("<font color='#250054'>Condiciones de Uso</font>"));
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c0c0c0")));

        // Tapping this text view opens the usage-policy page in whatever app handles a VIEW intent
        // for that web address.
        mLink = (TextView)findViewById(R.id.textView2);
        mLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( "http://www.payhost.example/politica.html") );
                startActivity( browse );
            }
        });
        // App version resource. It is sent with every login request and compared against the
        // "version" returned by the server.
        version = getString(R.string.version);

        LayoutInflater inflater = LayoutInflater.from(this);
        // The toast layout is inflated with no parent, and its root view becomes the toast's view.
        // The image and text views found here are then updated for every message.
        View layout = inflater.inflate(R.layout.toast_layout, null);
        View toastRoot = layout.findViewById(R.id.toast_layout_root);
        image = (ImageView) layout.findViewById(R.id.image);
        tvadvertencia = (TextView) layout.findViewById(R.id.text);

        advertencia = new Toast(MainActivity.this);
        advertencia.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        // This second call replaces the gravity set just above, so the toast is centered both
        // ways.
        advertencia.setGravity(Gravity.CENTER, 0,0);
        advertencia.setDuration(Toast.LENGTH_LONG);
        advertencia.setView(toastRoot);

        username = (EditText) findViewById(R.id.username);
        // Asks for any permissions that are not yet granted. The boolean result is ignored, so
        // onCreate continues before the user answers.
        checkPermissions();

        volley      = VolleyS.getInstance(getApplicationContext());
        fRequestQueue   = volley.getRequestQueue();

        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c0c0c0")));

        context = this;
        dbgestion = new Dbgestion();
        modo = (Switch) findViewById(R.id.modo);

        cboffline = (CheckBox) findViewById(R.id.cboffline);
        // Because the checkbox is checked and then hidden, Sincronizar takes its branch that
        // writes server data to the local store.
        cboffline.setChecked(true);
        cboffline.setVisibility(View.GONE);

        btlogin = (Button) findViewById(R.id.btlogin);

        // Holds endpoints and server settings read later: the base URL for the login service, the
        // ping URL for Online, and the server label for the title.
        conf = new Configuracion(this);

        conf.setUrl("http://203.0.113.10/jaldatix");
        conf.setServer("V7");
        conf.setFtp("ftp.payhost.example");
        conf.setUserFtp("v7@payhost.example");
        conf.setPassFtp("FTP_PASSWORD_PLACEHOLDER");
        conf.setPing("http://203.0.113.10/tester.html");
        conf.setIndexLeft("%-4s");
        conf.setIndexRight("%3s");

        // Title is the server label framed by the characters shown, for example " ::V7:." for the
        // value set above.
        actionBar.setTitle(" ::"+conf.getServer()+":.");


        // Only acts when the switch turns on. finish() removes this screen, so Back does not
        // return to it.
        modo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    Intent i = new Intent(MainActivity.this, LoginActivityMon.class);
                    startActivity(i);
                    finish();
                }

            }
        });
        // The prompt is not cancelable, so the user must choose one of its two buttons. Both
        // buttons show the login button again, which the click handler had hidden.
        dlgupdate = new AlertDialog.Builder(this);
        dlgupdate.setTitle("Advertencia");
        dlgupdate.setMessage("¿Aplicar Nueva Actualización del Sistema ?");
        dlgupdate.setCancelable(false);
        dlgupdate.setIcon(R.drawable.alert);
        dlgupdate.setPositiveButton("Aceptar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogo1, int id) {
                        btlogin.setVisibility(View.VISIBLE);
                        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                        try {
                            // Tries the app store's market: scheme first. If no app can handle it,
                            // ActivityNotFoundException makes it open the web listing for the same
                            // package instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                });
        dlgupdate.setNegativeButton("Despues",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogo1, int id) {
                        btlogin.setVisibility(View.VISIBLE);
                        // Stops Sincronizar from offering the update again in this activity, so
                        // the next login attempt goes on with the older version.
                        updated = false;
                        dialogo1.dismiss();
                    }
                });
        // getIdentifier returns 0 when the platform has no resource with that name, and
        // findViewById returns null when the view is not in this layout. Both cases are checked
        // before the title color is set.
        int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        if (titleId > 0) {
            TextView titleText = (TextView)findViewById(titleId);
            if (null != titleText) {
                titleText.setTextColor(Color.WHITE);
            }
        }
    }


    /**
     * Permissions checked by checkPermissions. Each one that is not yet granted is requested in
     * one combined dialog.
     */
    String[] permissions= new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.SEND_SMS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Collects every permission in the list that is not granted and requests them all in one call.
     * It returns true only when none were missing; the user's answers arrive later in
     * onRequestPermissionsResult.
     */
    private  boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p:permissions) {
            result = ContextCompat.checkSelfPermission(this,p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),MULTIPLE_PERMISSIONS );
            return false;
        }
        return true;
    }
    /**
     * Only the request code used by checkPermissions is handled. Any other code leaves the switch
     * without action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS:
                if (grantResults.length > 0) {
                    String permissionsDenied = "";
                    for (String per : permissions) {
                        if(grantResults[0] == PackageManager.PERMISSION_DENIED){
                            permissionsDenied += "\n" + per;
                        }

                    }
                }
                return;
        }
    }

    /**
     * Opens the database with the fixed key and runs the query; returns true when it yields at
     * least one row. Callers pass sqlite_master queries that match a table's CREATE text against a
     * column name, which SQLite updates after ALTER TABLE ADD COLUMN. It also replaces the shared
     * db field, so the caller's later statements run on this handle.
     */
    private boolean field_exists(String p_query){
        db = InitializeSQL("DB_KEY_PLACEHOLDER");
        Cursor x =  db.rawQuery(p_query, null);
        if (x != null && x.moveToFirst())
        {
            x.close();
            return true;
        }
        else
        {
            x.close();
            return false;
        }
    }

    /**
     * The item ids 0 and 1 given here are the cases switched on in onOptionsItemSelected.
     */
    private void CrearMenu(Menu menu)
    {
        MenuItem mnu1 =menu.add(0, 0, 0, "Eliminar Base de Datos");
            mnu1.setIcon(R.drawable.salir);
            mnu1.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItem mnu2 =menu.add(0, 1, 1, "Enviar Base de Datos");
            mnu2.setIcon(R.drawable.salir);
            mnu2.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    }


    /**
     * Loads the SQLCipher native libraries, opens or creates smartpay.db with the given key, and
     * asks Dbgestion to create the schema. On SQLiteException it logs the cause and returns null,
     * so callers get null rather than an exception.
     */
    public SQLiteDatabase InitializeSQLCipher(String pass) {
        SQLiteDatabase encryptdb = null;
        try {
            SQLiteDatabase.loadLibs(this);
            File databaseFile = getDatabasePath("smartpay.db");
            // create the parent directories when the database does not exist yet
            if (!databaseFile.exists()) {
                databaseFile.mkdirs();
                // mkdirs on the file path also creates a directory named like the database itself.
                // Deleting that last empty directory leaves only the parent folders, so the
                // database file can be created at that path.
                databaseFile.delete();
            }
            encryptdb = SQLiteDatabase.openOrCreateDatabase(databaseFile, pass,null);
            dbgestion.crearEsquema(encryptdb);
        } catch (SQLiteException error) {
            Log.i("", "Error msj!" + error.getCause());
        }
        return encryptdb;
    }


    /**
     * Opens smartpay.db with the given key without creating directories or the schema. On
     * SQLiteException it logs and returns null.
     */
    public SQLiteDatabase InitializeSQL(String dbkey) {
        SQLiteDatabase encryptdb = null;
        try {
            SQLiteDatabase.loadLibs(this);
            File databaseFile = getDatabasePath("smartpay.db");
            encryptdb = SQLiteDatabase.openOrCreateDatabase(databaseFile, dbkey,null);
        } catch (SQLiteException error) {
            Log.i("", "Error msj!" + error.getCause());
        }
        return encryptdb;
    }

    /**
     * Returns true only when today is strictly before the given yyyy-MM-dd date. Today is
     * formatted and parsed back to drop the time of day. If fecha is today's date, both values are
     * the same midnight, before() is false, and the account counts as expired. A malformed fecha
     * throws ParseException to the caller.
     */
    private boolean getDatePhone(String fecha) throws ParseException {
        Date date = new GregorianCalendar().getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date fecha1 = sdf.parse(sdf.format(date));

        Date fecha2 = sdf.parse(fecha);

        if(fecha1.before(fecha2))
        {
            return true;
        }
        return false;
    }


    /**
     * Besides building the menu, this attaches the login button's click handler. Returning true
     * makes the menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        CrearMenu(menu);
        try {
            btlogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Cursor c = null;
                    // The device identifier is read again on each click, so both the offline check
                    // and the server request use the current value.
                    imei = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
                    // The button is hidden while a login is being handled. Each failure path shows
                    // it again; the success paths finish the activity.
                    btlogin.setVisibility(View.GONE);

                    if (!username.getText().toString().trim().equalsIgnoreCase("")) {
                        //Verificar si hay datos en sqlite
                        int registros = 0;
                        // The local lookup runs only when the database file already exists.
                        // Opening a missing file would create it.
                        File databaseFile = getDatabasePath("smartpay.db");
                        if (databaseFile.exists()) {
                            db = InitializeSQL("DB_KEY_PLACEHOLDER");
                            c = db.rawQuery("select * from gen_usuario where usua_clave=?", new String[]{username.getText().toString()});
                            if (c.moveToFirst()) {
                                registros = c.getCount();
                                continuar = true;
                            }
                        }
                        // Offline path, taken when the local query found a row for the entered
                        // code.
                        if (registros > 0 && continuar) {
                            cboffline.setChecked(true);
                            boolean cuenta = false;
                            try {
                                // cuenta is true while today is before usua_fecven. If the stored
                                // date cannot be parsed, cuenta stays false.
                                cuenta = getDatePhone(c.getString(c.getColumnIndex("usua_fecven")));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if (!username.getText().toString().trim().equalsIgnoreCase("")) {
                                // The query already filtered on usua_clave, so this comparison
                                // matches for a returned row. The session code and user id are
                                // then kept in conf for later screens.
                                if (c.getString(c.getColumnIndex("usua_clave")).equals(username.getText().toString())) {
                                    conf.setCodigo(c.getString(c.getColumnIndex("usua_idvend")));
                                    conf.setClave(username.getText().toString());

                                    // Each schema upgrade runs only when the version resource
                                    // equals "62" and its marker column is still missing. Once the
                                    // columns exist, field_exists returns true and the ALTER
                                    // statements are skipped on later logins.
                                    if(getString(R.string.version).equals("62") && !field_exists("select * from sqlite_master where tbl_name = 'gen_usuario'  and sql like '%usua_print_r%' ")) {
                                        dbgestion.insert(db, "alter table gen_usuario add column usua_print_r text DEFAULT ''; ");
                                        dbgestion.insert(db, "alter table gen_usuario add column usua_renovacion text DEFAULT 'N'; ");
                                        dbgestion.insert(db, "alter table gen_usuario add column usua_inter1 text DEFAULT ''; ");
                                        dbgestion.insert(db, "alter table gen_usuario add column usua_inter2 text DEFAULT ''; ");
                                        dbgestion.insert(db, "alter table gen_usuario add column usua_inter3 text DEFAULT ''; ");
                                        dbgestion.insert(db, "alter table gen_usuario add column usua_chnombre text DEFAULT 'N'; ");
                                    }

                                    if(getString(R.string.version).equals("62") && !field_exists("select * from sqlite_master where tbl_name = 'gen_usuario'  and sql like '%usua_renomax%' ")) {
                                        dbgestion.insert(db, "alter table gen_usuario add column usua_renomax text DEFAULT ''; ");
                                        dbgestion.insert(db, "alter table gen_usuario add column usua_codarea text DEFAULT ''; ");
                                    }

                                    if(getString(R.string.version).equals("62") && !field_exists("select * from sqlite_master where tbl_name = 'gen_usuario'  and sql like '%usua_sigdiamax%' ")) {
                                        dbgestion.insert(db, "alter table gen_usuario add column usua_sigdiamax text DEFAULT '0'; ");
                                    }


                                    // Records the entered code in the user's gen_sincro row. Both
                                    // values are placed into the SQL text as they are.
                                    dbgestion.insert(db, "update gen_sincro set sincro_clave=" + c.getString(c.getColumnIndex("usua_clave")) + " where sincro_idvend=" + c.getString(c.getColumnIndex("usua_idvend")));
                                    msj = "Inicio Sesion Correcta";
                                    username.setText("");
                                    image.setImageResource(R.drawable.ok);

                                    // Extras read by HomeActivityOff. The int "vrf" put below
                                    // replaces the string "vrf" put earlier, because both use the
                                    // same key.
                                    Intent login = new Intent(MainActivity.this, HomeActivityOff.class);
                                    login.putExtra("mensaje", "offline");
                                    login.putExtra("max", c.getString(c.getColumnIndex("usua_max")));
                                    login.putExtra("dbkey", "DB_KEY_PLACEHOLDER");
                                    login.putExtra("timer", "");
                                    login.putExtra("msjadmin", "");
                                    login.putExtra("vrf", "0");
                                    login.putExtra("aplicar", c.getString(c.getColumnIndex("usua_aplicar")));
                                    login.putExtra("vrf",0);
                                    startActivity(login);
                                    overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
                                    finish();
                                } else if (!c.getString(c.getColumnIndex("usua_clave")).equals(username.getText().toString())) {
                                    image.setImageResource(R.drawable.alert);
                                    msj = "Codigo Incorrecto";
                                    username.setText("");
                                    btlogin.setVisibility(View.VISIBLE);
                                } else if (!c.getString(c.getColumnIndex("usua_imei")).equals(imei)) {
                                    image.setImageResource(R.drawable.alert);
                                    msj = "Dispositivo no Permitido";
                                    username.setText("");
                                    btlogin.setVisibility(View.VISIBLE);
                                } else if (!cuenta) {
                                    image.setImageResource(R.drawable.alert);
                                    msj = "Su Cuenta Expiro!!";
                                    username.setText("");
                                    btlogin.setVisibility(View.VISIBLE);
                                } else if (c.getString(c.getColumnIndex("usua_estado")).equals("I")) {
                                    image.setImageResource(R.drawable.alert);
                                    msj = "Sistema Inactivo!!";
                                    username.setText("");
                                    btlogin.setVisibility(View.VISIBLE);
                                }
                                tvadvertencia.setText(msj);
                                advertencia.show();
                            } else {
                                image.setImageResource(R.drawable.alert);
                                tvadvertencia.setText("Ingrese Codigo!!!");
                                advertencia.show();
                            }
                            c.close();
                        }else{
                            // The network-state check only shows that an interface is connected.
                            // The Online ping then confirms that the server itself answers.
                            if(checkNetworkStatus(MainActivity.this)){
                                if (!username.getText().toString().trim().equalsIgnoreCase("")) {
                                    boolean result =  false;
                                    try {
                                        // get() waits on the calling thread for up to 4 seconds. A
                                        // timeout or any other exception leaves result false,
                                        // which shows the "Sin Acceso a Internet" message.
                                        result = new Online(MainActivity.this).execute().get(4, TimeUnit.SECONDS);
                                    } catch (Exception e) {
                                        System.out.println("error"+e.toString());
                                    }
                                    if(result){
                                        // dlg must be shown before Sincronizar runs, because every
                                        // path of its response and error callbacks dismisses it.
                                        dlg = ProgressDialog.show(context, "","Sincronizando Datos...");
                                        Sincronizar();
                                    }else{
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
                            }else{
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
        }catch (Exception error) {
            Log.i("", "Error msj!" + error.getCause());
        }

        return true;
    }

    /**
     * The settings id is consumed without action. Ids 0 and 1, added by CrearMenu, each open a
     * dialog that asks for the user code before acting.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }
        switch (item.getItemId())
        {

            case 0:

                            // Delete action. If the typed code matches a gen_usuario row, every
                            // row tied to that user's usua_idvend is deleted from the listed
                            // tables, and then the user row is deleted by usua_idusua.
                            LayoutInflater inflater2 = LayoutInflater.from(context);
                            View dialogViex = inflater2.inflate(R.layout.alerta, null);
                            final EditText clave = (EditText) dialogViex.findViewById(R.id.editTextDialogUserInput);
                            AlertDialog.Builder editalert = new AlertDialog.Builder(context);
                            editalert.setView(dialogViex);
                            editalert.setCancelable(false)
                                    .setPositiveButton("Reset",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,int id) {
                                                    if(clave.getText().toString().trim().equalsIgnoreCase("")==false){
                                                        db = InitializeSQL("DB_KEY_PLACEHOLDER");
                                                        datosreset = db.rawQuery("select * from gen_usuario where usua_clave=?", new String[]{clave.getText().toString()});
                                                        // No row means the code is not stored locally, so
                                                        // "Codigo Incorrecto" is shown.
                                                        if (datosreset.moveToFirst()) {
                                                            if(datosreset.getString(datosreset.getColumnIndex("usua_clave")).equals(clave.getText().toString())){
                                                                // The vendor id from the cursor is added directly to
                                                                // each DELETE statement, and each statement runs
                                                                // through dbgestion.insert.
                                                                dbgestion.insert(db, "delete from gen_cuotas where cuot_idvend="+datosreset.getString(datosreset.getColumnIndex("usua_idvend")));
                                                                dbgestion.insert(db, "delete from gen_ventas where vent_idvend="+datosreset.getString(datosreset.getColumnIndex("usua_idvend")));
                                                                dbgestion.insert(db, "delete from gen_clientes where clien_idvend="+datosreset.getString(datosreset.getColumnIndex("usua_idvend")));
                                                                dbgestion.insert(db, "delete from gen_contabilidad where cont_idvend="+datosreset.getString(datosreset.getColumnIndex("usua_idvend")));
                                                                dbgestion.insert(db, "delete from sys_gastos where gast_idvend="+datosreset.getString(datosreset.getColumnIndex("usua_idvend")));
                                                                dbgestion.insert(db, "delete from sys_ingresos where ingr_idvend="+datosreset.getString(datosreset.getColumnIndex("usua_idvend")));
                                                                dbgestion.insert(db, "delete from gen_saldos where sald_idvend="+datosreset.getString(datosreset.getColumnIndex("usua_idvend")));
                                                                dbgestion.insert(db, "delete from gen_productos where prod_idvend="+datosreset.getString(datosreset.getColumnIndex("usua_idvend")));
                                                                dbgestion.insert(db, "delete from gen_usuario where usua_idusua="+datosreset.getString(datosreset.getColumnIndex("usua_idusua")));
                                                                dbgestion.insert(db, "delete from sys_ws where ws_idvend="+datosreset.getString(datosreset.getColumnIndex("usua_idvend")));
                                                                dbgestion.insert(db, "delete from gen_consulta where vent_idvend="+datosreset.getString(datosreset.getColumnIndex("usua_idvend")));

                                                                dbgestion.insert(db, "alter table gen_consulta add column ws_idvendd text DEFAULT ''; ");

                                                                dbgestion.insert(db, "delete from sys_logmovil where logm_idvend="+datosreset.getString(datosreset.getColumnIndex("usua_idvend")));
                                                                dbgestion.insert(db, "delete from sys_codigos where codi_idvend="+datosreset.getString(datosreset.getColumnIndex("usua_idvend")));
                                                                dbgestion.insert(db, "delete from gen_documentos where docu_idvend="+datosreset.getString(datosreset.getColumnIndex("usua_idvend")));

                                                               image.setImageResource(R.drawable.ok);
                                                                tvadvertencia.setText("Base de Datos Borrada Correctamente");
                                                                advertencia.show();
                                                                clave.setText("");
                                                            }else {
                                                                clave.setText("");
                                                                image.setImageResource(R.drawable.alert);
                                                                tvadvertencia.setText("Codigo Incorrecto!!!");
                                                                advertencia.show();
                                                            }
                                                            datosreset.close();
                                                    }else {
                                                            clave.setText("");
                                                            image.setImageResource(R.drawable.alert);
                                                            tvadvertencia.setText("Codigo Incorrecto!!!");
                                                            advertencia.show();
                                                        }
                                                    }else{
                                                        image.setImageResource(R.drawable.alert);
                                                        tvadvertencia.setText("Ingrese Codigo!!!");
                                                        advertencia.show();
                                                        // The login button is shown again here, in addition
                                                        // to the warning toast.
                                                        btlogin.setVisibility(View.VISIBLE);
                                                    }

                                                }
                                            })
                                    .setNegativeButton("Cancelar",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,int id) {
                                                    dialog.cancel();
                                                }
                                            });
                            AlertDialog errmsj = editalert.create();
                            errmsj.show();
                break;

            // Backup action. If the typed code matches the first stored user, the database file is
            // copied to external storage and, when a network is connected, uploaded by cargaFtp.
            case 1:
                LayoutInflater inflater = LayoutInflater.from(context);
                View dialogView = inflater.inflate(R.layout.alerta, null);
                final EditText clave1 = (EditText) dialogView.findViewById(R.id.editTextDialogUserInput);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(dialogView);
                builder.setCancelable(false)
                        .setPositiveButton("Enviar",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                                        if(clave1.getText().toString().trim().equalsIgnoreCase("")==false){
                                            db = InitializeSQL("DB_KEY_PLACEHOLDER");
                                            // The query is unfiltered, so only the first
                                            // gen_usuario row is compared against the typed code.
                                            datosreset = dbgestion.getData(db,"select * from gen_usuario");
                                            if (datosreset.moveToFirst()) {
                                                if(datosreset.getString(datosreset.getColumnIndex("usua_clave")).equals(clave1.getText().toString())){

                                                    File databaseFile = getDatabasePath("smartpay.db");
                                                    if (databaseFile.exists()) {
                                                        String dbPath = getDatabasePath("smartpay.db").getPath();

                                                        Cursor cu = dbgestion.getData(db, "select * from gen_saldos");
                                                        // A gen_saldos row is required because both the
                                                        // backup name and the date come from it. Without
                                                        // one, the action stops with a failure toast and
                                                        // closes both cursors.
                                                        if (!cu.moveToFirst()) {
                                                            Toast.makeText(MainActivity.this, "Falla en la Carga", Toast.LENGTH_LONG).show();
                                                            cu.close();
                                                            datosreset.close();
                                                            return;
                                                        }
                                                        // The remote name keeps the dashes of sald_fecha.
                                                        // BD_backup removes them from the local copy's name.
                                                        bdbck = "smartbck"+cu.getString(cu.getColumnIndex("sald_idvend"))+"_"+cu.getString(cu.getColumnIndex("sald_fecha"))+".db";
                                                        try {
                                                            dbruta = BD_backup(dbPath, cu.getString(cu.getColumnIndex("sald_fecha")),cu.getString(cu.getColumnIndex("sald_idvend")));
                                                        } catch (IOException e) {
                                                            Log.i("", "Error msj!" + e.getCause());
                                                        }
                                                        if(checkNetworkStatus(MainActivity.this)){
                                                            // dialogmsj is assigned before the task starts, so
                                                            // onPostExecute can dismiss it.
                                                            dialogmsj=ProgressDialog.show(MainActivity.this, "","Cargando Archivo...", true);
                                                            new cargaFtp(MainActivity.this).execute();
                                                        }else{
                                                            image.setImageResource(R.drawable.offline);
                                                            tvadvertencia.setText("Sin Acceso a Internet");
                                                            advertencia.show();
                                                        }
                                                        cu.close();
                                                    }
                                                }else{
                                                    clave1.setText("");
                                                    image.setImageResource(R.drawable.alert);
                                                    tvadvertencia.setText("Codigo Incorrecto!!!");
                                                    advertencia.show();
                                                }
                                                datosreset.close();
                                            }
                                        }else{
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
                                    }
                                });
                AlertDialog alert11 = builder.create();
                alert11.show();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }


    /**
     * Logs out and then closes the connection. It returns true only if neither call throws; any
     * exception is logged and gives false.
     */
    public boolean ftpDisconnect() {
        try
        {
            mFTPClient.logout();
            mFTPClient.disconnect();
            return true;
        }

        catch (Exception e)
        {
            Log.d("", "Error occurred while disconnecting from ftp server.");
        }
        return false;
    }



    /**
     * Streams the local file to the server under desFileName in the current remote working
     * directory. It returns storeFile's result, or false when the file cannot be opened or the
     * transfer throws.
     */
    public boolean ftpUpload(String srcFilePath, String desFileName, String desDirectory)
    {

        boolean status = false;
        try {
            FileInputStream srcFileStream = new FileInputStream(srcFilePath);
            status = mFTPClient.storeFile(desFileName, srcFileStream);
            srcFileStream.close();
            return status;
        } catch (Exception e)
        {
            Log.d("", "upload failed");
        }
        return status;
    }

    /**
     * Copies the database file byte for byte into the app's external Pictures directory and
     * returns the copy's full path. The name is built from idvend and fecha with dashes removed:
     * idvend "15" with fecha "1-2-3" gives smartbck15_123.db. It returns "" when the directory is
     * not writable, or when an exception happens before the path is set, for example when
     * getExternalFilesDir returns null.
     */
    public String BD_backup(String in, String fecha, String idvend) throws IOException {
        String ruta;
        ruta="";
        String fechar = fecha.replace("-", "");
        try {
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            String imagePath = cw.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
            File directory = cw.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

            if (directory.canWrite()) {
                String currentDBPath = in;

                String backupDBPath = "smartbck"+idvend+"_"+fechar+".db";

                File currentDB = new File(currentDBPath);
                File backupDB = new File(directory, backupDBPath);

                // The path is set before the copy, so a copy that fails afterwards still returns
                // it, because the exception is caught below.
                ruta = imagePath+"/"+backupDBPath;

                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    // Copies src.size() bytes from position 0, which is the whole file.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();

                }
            }else{
                System.out.println("error 2"+directory.toString() );
            }
        } catch (Exception e) {
            System.out.println("error"+e.getCause());
        }
        return ruta;
    }


    /**
     * Creates a new client and connects. Only when the server's reply code is a positive
     * completion does it log in. It then sets binary mode, so the database bytes are not converted
     * as text, and passive mode, so the client opens the data connections. It returns the login
     * result, or false on a negative reply or any exception.
     */
    public boolean ftpConnect(String host, String username, String password, int port)
    {
        try
        {
            mFTPClient = new FTPClient();
            mFTPClient.connect(host, port);

            if (FTPReply.isPositiveCompletion(mFTPClient.getReplyCode()))
            {
                boolean status = mFTPClient.login(username, password);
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
     * Posts the code, device id, profile and version to the login service. The reply is handled
     * later on the main thread by the listeners below. The method returns an empty string in every
     * case, because the outcome is only known inside the callbacks.
     */
    public String Sincronizar() {
        String url = conf.getUrl()+"/ws/wsLoginv14.php";
        String val = "";
        if(checkNetworkStatus(this)){
            StringRequest jsonRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        jsonObject = new JSONObject(response);
                        boolean vrf = false;
                        String status = null;
                        try {
                            status = jsonObject.getString("status");
                        }catch (JSONException e){
                        }
                        // A missing "status" field leaves status null, which fails this check and
                        // shows the generic sync-failure toast.
                        if("200".equals(status)){
                            try {
                                array = new JSONArray(jsonObject.getString("Registros"));
                                // Only the first object of the "Registros" array is read. Its
                                // fields drive everything that follows.
                                JSONObject registro = array.getJSONObject(0);
                                conf.setCodigo(registro.getString("idusuario").toString());
                                conf.setClave(username.getText().toString());
                                respf = registro.getString("Mensaje").toString();
                                msjadmin = registro.getString("mensajeadmin").toString();
                                aplicar = registro.getString("aplicar").toString();

                                // When the server's version differs and the user has not deferred,
                                // only the update prompt is shown. The login button stays hidden
                                // until one of the prompt's buttons is pressed.
                                if(!registro.getString("version").toString().equals(version) && (updated)){
                                    dlg.dismiss();
                                    dlgupdate.show();
                                }else {
                                    vrf = cboffline.isChecked();
                                    if(vrf) {
                                        // Local data is written only for the two access results.
                                        // Other results go straight to the message mapping below.
                                        if (respf.toString().trim().equals("access") || respf.toString().trim().equals("accesscierre")) {
                                            dbkey = registro.getString("dbkey").toString();
                                            File databaseFile = getDatabasePath("smartpay.db");

                                            // Opens or creates the file with the key sent by the
                                            // server and makes sure the schema exists before the
                                            // inserts.
                                            db = InitializeSQLCipher(registro.getString("dbkey").toString());

                                            if(getString(R.string.version).equals("62") && !field_exists("select * from sqlite_master where tbl_name = 'gen_usuario'  and sql like '%usua_print_r%' ")) {
                                                dbgestion.insert(db, "alter table gen_usuario add column usua_print_r text DEFAULT ''; ");
                                                dbgestion.insert(db, "alter table gen_usuario add column usua_renovacion text DEFAULT ''; ");
                                                dbgestion.insert(db, "alter table gen_usuario add column usua_inter1 text DEFAULT ''; ");
                                                dbgestion.insert(db, "alter table gen_usuario add column usua_inter2 text DEFAULT ''; ");
                                                dbgestion.insert(db, "alter table gen_usuario add column usua_inter3 text DEFAULT ''; ");
                                                dbgestion.insert(db, "alter table gen_usuario add column usua_chnombre text DEFAULT 'N'; ");
                                            }

                                            if(getString(R.string.version).equals("62") && !field_exists("select * from sqlite_master where tbl_name = 'gen_usuario'  and sql like '%usua_renomax%' ")) {
                                                dbgestion.insert(db, "alter table gen_usuario add column usua_renomax text DEFAULT ''; ");
                                                dbgestion.insert(db, "alter table gen_usuario add column usua_codarea text DEFAULT ''; ");
                                            }

                                            if(getString(R.string.version).equals("62") && !field_exists("select * from sqlite_master where tbl_name = 'gen_usuario'  and sql like '%usua_sigdiamax%' ")) {
                                                dbgestion.insert(db, "alter table gen_usuario add column usua_sigdiamax text DEFAULT '0'; ");
                                            }

                                            // Each server-supplied SQL batch runs through
                                            // dbgestion.insert. A return of "1" is treated as
                                            // failure and sets respf to "falloinsert"; any other
                                            // return counts as success.
                                            if(!dbgestion.insert(db, registro.getString("insertusuarios").toString()).equals("1")) {

                                            }else
                                                respf = "falloinsert";

                                            // Updates the gen_sincro row for this user if it
                                            // exists, otherwise inserts one. The insert is ('S',
                                            // idusuario, code, 0). Integer.parseInt expects both
                                            // idusuario and the entered code to be decimal
                                            // integers.
                                            Cursor c = dbgestion.getData(db, "select * from gen_sincro where sincro_idvend="+registro.getString("idusuario").toString());
                                            if (c.moveToFirst()) {
                                                dbgestion.insert(db, "update gen_sincro set sincro_clave=" + Integer.parseInt(username.getText().toString()) + " where sincro_idvend="+registro.getString("idusuario").toString());
                                            }else {
                                                if (!dbgestion.insert(db, "insert into gen_sincro values ('S'," + Integer.parseInt(registro.getString("idusuario").toString()) + "," + Integer.parseInt(username.getText().toString()) + ",0);").equals("1")) {

                                                } else
                                                    respf = "falloinsert";
                                            }

                                            // Each optional batch is skipped when the server sends
                                            // an empty string for it, so a user with no clients or
                                            // sales still syncs.
                                            if(!registro.getString("insertclientes").toString().equals("")) {
                                                if (!dbgestion.insert(db, registro.getString("insertclientes").toString()).equals("1")) {
                                                } else
                                                    respf = "falloinsert";
                                            }

                                            if(!registro.getString("insertventas").toString().equals("")) {
                                                if (!dbgestion.insert(db, registro.getString("insertventas").toString()).equals("1")) {
                                                } else
                                                    respf = "falloinsert";
                                            }

                                            if(!registro.getString("insertproductos").toString().equals("")) {
                                                if (!dbgestion.insert(db, registro.getString("insertproductos").toString()).equals("1")) {
                                                } else
                                                    respf = "falloinsert";
                                            }

                                            if(!registro.getString("insertgastos").toString().equals("")) {
                                                if (!dbgestion.insert(db, registro.getString("insertgastos").toString()).equals("1")) {
                                                } else
                                                    respf = "falloinsert";
                                            }

                                            if(!registro.getString("insertingresos").toString().equals("")) {
                                                if (!dbgestion.insert(db, registro.getString("insertingresos").toString()).equals("1")) {
                                                } else
                                                    respf = "falloinsert";
                                            }

                                            if(!registro.getString("insertcuotas").toString().equals("")) {
                                                if (!dbgestion.insert(db, registro.getString("insertcuotas").toString()).equals("1")) {
                                                } else
                                                    respf = "falloinsert";
                                            }

                                            if(!registro.getString("insertcontabilidad").toString().equals("")) {
                                                if (!dbgestion.insert(db, registro.getString("insertcontabilidad").toString()).equals("1")) {
                                                } else
                                                    respf = "falloinsert";
                                            }

                                            if(!registro.getString("insertsaldos").toString().equals("")) {
                                                if (!dbgestion.insert(db, registro.getString("insertsaldos").toString()).equals("1")) {
                                                } else
                                                    respf = "falloinsert";
                                            }

                                            if(!registro.getString("insertws").toString().equals("")) {
                                                if (!dbgestion.insert(db, registro.getString("insertws").toString()).equals("1")) {
                                                } else
                                                    respf = "falloinsert";
                                            }

                                            if(!registro.getString("insertclaves").toString().equals("")) {
                                                if (!dbgestion.insert(db, registro.getString("insertclaves").toString()).equals("1")) {
                                                } else
                                                    respf = "falloinsert";
                                            }
                                            System.out.println(registro.getString("insertsaldos").toString());

                                            if(!registro.getString("insertdocumentos").toString().equals("")) {
                                                if (!dbgestion.insert(db, registro.getString("insertdocumentos").toString()).equals("1")) {
                                                } else
                                                    respf = "falloinsert";
                                            }

                                            System.out.println(registro.getString("insertsaldos").toString());
                                            // After any failed batch, the database file is
                                            // deleted. The next login then finds no local file and
                                            // goes online again.
                                            if (respf.equals("falloinsert")) {
                                                databaseFile.delete();
                                            }
                                            db.close();
                                        }
                                    }
                                    // max is read for every non-update response, not only on
                                    // access, and the login button is shown again before the
                                    // outcome is mapped.
                                    max = registro.getString("max").toString();
                                    btlogin.setVisibility(View.VISIBLE);

                                    msj = null;
                                    // Maps the result word to a message. The two access results
                                    // open HomeActivityOff and finish this screen. A word not
                                    // listed here, such as "falloinsert", leaves msj null, and the
                                    // generic failure toast is shown instead.
                                    if (respf.toString().trim().equals("access") || respf.toString().trim().equals("accesscierre")) {
                                        username.setText("");
                                        msj = "Inicio Sesion Correcta";
                                        image.setImageResource(R.drawable.ok);

                                        Intent login = new Intent(MainActivity.this, HomeActivityOff.class);
                                        login.putExtra("mensaje", respf);
                                        login.putExtra("max", max);
                                        login.putExtra("msjadmin", msjadmin);
                                        login.putExtra("aplicar", aplicar);
                                        login.putExtra("timer", "");
                                        login.putExtra("dbkey", dbkey);
                                        login.putExtra("vrf",0);
                                        startActivity(login);
                                        overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
                                        finish();
                                    } else if (respf.toString().trim().equals("error_pwd")) {
                                        image.setImageResource(R.drawable.alert);
                                        msj = "Codigo Incorrecto";
                                        username.setText("");
                                    } else if (respf.toString().trim().equals("error_movil")) {
                                        image.setImageResource(R.drawable.alert);
                                        msj = "Dispositivo no Permitido";
                                        username.setText("");
                                    } else if (respf.toString().trim().equals("error_fecven")) {
                                        image.setImageResource(R.drawable.alert);
                                        msj = "Su Cuenta Expiro!!";
                                        username.setText("");
                                    } else if (respf.toString().trim().equals("error_login")) {
                                        image.setImageResource(R.drawable.alert);
                                        msj = "Error de Inicio Sesion!!";
                                        username.setText("");
                                    } else if (respf.toString().trim().equals("error_inactivo")) {
                                        image.setImageResource(R.drawable.alert);
                                        msj = "Sistema Inactivo!!";
                                        username.setText("");
                                    } else if (respf.toString().trim().equals("inconsistente")) {
                                        image.setImageResource(R.drawable.alert);
                                        msj = "Saldos Inconsistentes, Comuníquese con la Linea de Soporte !!";
                                        username.setText("");
                                    } else if (respf.toString().trim().equals("apertura")) {
                                        image.setImageResource(R.drawable.alert);
                                        msj = "Caja sin Apertura, Comuníquese con el Administrador !!";
                                        username.setText("");
                                    } else if (respf.toString().trim().equals("contrato")) {
                                        image.setImageResource(R.drawable.alert);
                                        msj = "Por Favor solicite a su Administrador Realizar la Actualización de Datos para poder Continuar!!";
                                        username.setText("");
                                    }

                                    // Dismisses the dialog opened by the click handler before any
                                    // message appears, on every result except the update prompt.
                                    dlg.dismiss();
                                    if (msj != null) {
                                        tvadvertencia.setText(msj);
                                        advertencia.show();
                                    } else {
                                        Toast.makeText(context, "Falla en la Sincronización Intentelo de Nuevo!!", Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (JSONException e1) {
                                dlg.dismiss();
                                btlogin.setVisibility(View.VISIBLE);
                                Toast.makeText(context, "Falla en la Sincronización Intentelo de Nuevo!!", Toast.LENGTH_LONG).show();
                            }

                            // Clears the title-bar progress indicator set in onPreStartConnection.
                            // This happens only on the status "200" path.
                            onConnectionFinished();
                        }else{
                            dlg.dismiss();
                            btlogin.setVisibility(View.VISIBLE);
                            Toast.makeText(context, "Falla en la Sincronización Intentelo de Nuevo!!", Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException error) {
                        dlg.dismiss();
                        btlogin.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "Falla en la Sincronización Intentelo de Nuevo!!", Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dlg.dismiss();
                    image.setImageResource(R.drawable.alert);
                    tvadvertencia.setText("Revise su Conexión  a Internet!!!");
                    advertencia.show();
                    btlogin.setVisibility(View.VISIBLE);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("password", username.getText().toString());
                    params.put("imei", imei);
                    params.put("perfil", "4");
                    params.put("version", version);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String,String> params = new HashMap<String, String>();
                    params.put("Content-Type","application/x-www-form-urlencoded");

                    return params;
                }
            };
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    System.out.println("Oops. Timeout error!");
                    NetworkResponse networkResponse = volleyError.networkResponse;
                    if (networkResponse == null) {
                        if (volleyError.getClass().equals(TimeoutError.class)) {
                            // Show timeout error message
                            System.out.println("Oops. Timeout error!");
                        }
                    }
                }
            };
            // Caching is off, so each login attempt reaches the server instead of reusing an
            // earlier reply.
            jsonRequest.setShouldCache(false);
            addToQueue(jsonRequest);

        }else{
            image.setImageResource(R.drawable.offline);
            tvadvertencia.setText("Sin Acceso a Internet");
            advertencia.show();
        }
        return val;
    }

    /**
     * Tags the request with this activity, so requests can be cancelled by tag, and sets a
     * 1,200,000 ms (20 minute) initial timeout with Volley's default retry count and backoff. A
     * null request is ignored. The queue is fetched again from the wrapper if the field is null.
     */
    public void addToQueue(Request request)
    {
        if (request != null) {
            request.setTag(this);

            if (fRequestQueue == null)
                fRequestQueue = volley.getRequestQueue();

            request.setRetryPolicy(new DefaultRetryPolicy(
                    1200000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            onPreStartConnection();

            fRequestQueue.add(request);
        } //end if
    } //end addToQueue()

    /**
     * Turns on the indeterminate progress indicator in the window title before a request is
     * queued.
     */
    public void onPreStartConnection()
    {
        setProgressBarIndeterminateVisibility(true);
    } //end onPreStartConnection()

    public void onConnectionFinished(){
        setProgressBarIndeterminateVisibility(false);
    } //end onConnectionFinished()

    /**
     * Hides the title progress indicator and prints a line to standard output.
     */
    public void onConnectionFailed(String error)
    {
        setProgressBarIndeterminateVisibility(false);
        System.out.println("error ");
    } //end onConnectionFailed()

    /**
     * Returns true if any network the system reports is in the CONNECTED state. This shows local
     * connectivity only, not that the server is reachable.
     */
    public boolean checkNetworkStatus(Context context)
    {
        boolean status = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();

        // every reported network is checked
        for (int i = 0; i < networkInfo.length; i++) {
            if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                status = true;
            }
        }

        return status;
    }


    /**
     * Performs a plain GET and returns the body with its line breaks removed. A body of "10"
     * followed by a newline comes back as "10", which is the exact string Online compares.
     * Malformed URLs and I/O errors print a message and return "".
     */
    public static String getContents(String url) {
        URL pageUrl = null;
            try {
                pageUrl = new URL(url);
                URLConnection connect = pageUrl.openConnection();
                InputStream html = connect.getInputStream();
                return convertStreamToString(html);
            } catch(MalformedURLException ex) {
                System.out.println("MALFORMED URL EXCEPTION");
            } catch(IOException ex) {
                System.out.println("MALFORMED URL EXCEPTION");
            }
        return "";
    }
    /**
     * Reads the stream as UTF-8 line by line. Because readLine drops the line terminators and
     * nothing is added between lines, the lines are joined directly. The stream is closed in
     * finally, and a read error returns whatever was read up to that point.
     */
    private static String convertStreamToString(InputStream is) throws UnsupportedEncodingException {
        BufferedReader rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = rd.readLine()) != null) {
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
     * Background reachability check used by the login click. It is true only when the ping URL's
     * body equals "10" exactly; any other body or an exception gives false.
     */
    public  class Online extends AsyncTask<Void, Void, Boolean> {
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
            boolean conectado = false;
            try {
                conectado = MainActivity.getContents(conf.getPing()).equals("10");

            } catch (Exception e) {
                Log.d("", "Error: could not connect to host "  );
            }
            return conectado;
        }

        @Override
        public void onPostExecute(final Boolean success) {
            super.onPostExecute(success);

        }
    }

    /**
     * Runs the backup upload off the UI thread in order: connect, upload dbruta under the name
     * bdbck, disconnect. The outcome goes into resp. Whether the connect succeeded is not checked,
     * so when it fails the upload attempt throws inside ftpUpload and is reported as false.
     */
    private class cargaFtp extends AsyncTask<String, Void, Object> {
        private Activity context;
        cargaFtp(Activity context) {
            this.context = context;
        }
        @Override
        protected String doInBackground(String... strings) {
            ftpConnect("ftp.payhost.example","bcklite@payhost.example","BACKUP_FTP_PASSWORD_PLACEHOLDER",FTP.DEFAULT_PORT);
            resp=(ftpUpload(dbruta ,bdbck,"bcklite/"));
            ftpDisconnect();
            return null;
        }
        @Override
        protected void onPostExecute(Object o) {
            dialogmsj.dismiss();
            if(resp){
                image.setImageResource(R.drawable.ok);
                tvadvertencia.setText("Archivo cargado Correctamente");
                advertencia.show();

            }else{
                Toast.makeText(MainActivity.this, "Falla en la Carga", Toast.LENGTH_LONG).show();
            }

            super.onPostExecute(o);
        }
    }


}
