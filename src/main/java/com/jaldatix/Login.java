/*
 * Runs a login screen that takes an access code passed in by the launching intent and checks it
 * either against a local SQLCipher database or against a login web service. When the local
 * database file holds a user row with that code, the login is decided offline from that row.
 * Otherwise the screen pings a test page with Online, then posts the code with Sincronizar; the
 * JSON reply chooses the message, can load insert statements into a freshly opened encrypted
 * database, and opens HomeActivityOff. The options menu can wipe one user's rows, or copy the
 * database file to external storage and upload it by FTP through cargaFtp, which calls ftpConnect,
 * ftpUpload and ftpDisconnect in that order on the shared mFTPClient. Shared fields such as db,
 * dlg, respf and the custom toast carry state between these steps, and the login button only gets
 * its click listener once onCreateOptionsMenu has run.
 */
package com.jaldatix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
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

public class Login extends AppCompatActivity {
	private EditText username;
	private TextView mLink;
	private Configuracion conf;
	private Button btlogin;
	/**
	 * Read from the version string resource in onCreate, sent to the login service, and compared
	 * with the "version" field of its reply.
	 */
	private String version;
	private  Switch modo;
	private  CheckBox cboffline;
	/**
	 * msj holds the toast text picked by the login branches; msjadmin and aplicar are copied from
	 * the server reply into the home intent, and dbkey is the server-sent key used to open the
	 * encrypted database.
	 */
	private String msj, msjadmin,aplicar,dbkey;
	private Context context;
	/**
	 * Extras of the launching intent; onCreate reads "code" from it and calls toString on the
	 * result, so a missing bundle or a missing "code" entry makes onCreate throw.
	 */
	private android.os.Bundle parametros;
	private VolleyS volley;
	protected RequestQueue fRequestQueue;
	private Dbgestion dbgestion;
	private SQLiteDatabase db;
	/**
	 * Custom toast built once in onCreate; callers set image and tvadvertencia, which belong to
	 * its layout, before each show.
	 */
	private Toast advertencia;
	private TextView tvadvertencia;
	private ImageView image;
	private JSONObject jsonObject;
	private String imei = "";
	/**
	 * Set to true only when a local user row is found; nothing in this class sets it back to
	 * false.
	 */
	boolean continuar = false;
	/**
	 * Starts true; the "Despues" button of the update dialog sets it false, so later server
	 * replies with a different version skip the update prompt.
	 */
	boolean updated = true;
	/**
	 * Server "Mensaje" value; during the database load it is replaced by "falloinsert" when a
	 * statement fails, and its final value picks the login branch.
	 */
	private String respf;
	/**
	 * Progress dialog shown while cargaFtp runs; its onPostExecute dismisses it.
	 */
	ProgressDialog dialogmsj = null;
	/**
	 * bdbck is the remote file name and dbruta the local backup path; both are set in the
	 * send-database menu action before cargaFtp reads them.
	 */
	private String bdbck,dbruta;
	/**
	 * Written by cargaFtp on its background thread and read in onPostExecute on the UI thread
	 * after the upload finishes.
	 */
	private boolean resp;
	private Cursor datosreset = null;
	/**
	 * Update prompt built in onCreate and shown by the Sincronizar reply handler when the server
	 * version differs.
	 */
	AlertDialog.Builder dlgupdate;
	String valor = "";
	/**
	 * Created by ftpConnect and used by ftpUpload and ftpDisconnect; before any connect it is
	 * null, and both methods then catch the resulting exception and return false.
	 */
	public FTPClient mFTPClient = null;
	/**
	 * Progress dialog shown just before Sincronizar; the reply and error handlers dismiss it.
	 */
	private ProgressDialog dlg;
	private String max;

	/**
	 * Holds the parsed "Registros" array of the last login reply; only its first element is read.
	 */
	private JSONArray array = null;

	/**
	 * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
	 */
	public static final int MULTIPLE_PERMISSIONS = 10; // code you want.
	/**
	 * Every permission in this list is checked at startup, and the ones not yet granted are
	 * requested together.
	 */
	String[] permissions = new String[]{
			android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
			android.Manifest.permission.READ_CALENDAR,
			android.Manifest.permission.WRITE_CALENDAR,
			android.Manifest.permission.READ_PHONE_STATE,
			android.Manifest.permission.ACCESS_NETWORK_STATE,
			android.Manifest.permission.INTERNET,
			android.Manifest.permission.ACCESS_FINE_LOCATION,
			android.Manifest.permission.ACCESS_COARSE_LOCATION,
			android.Manifest.permission.SEND_SMS,
			android.Manifest.permission.CALL_PHONE,
			android.Manifest.permission.ACCESS_WIFI_STATE,
			android.Manifest.permission.WRITE_SETTINGS,
			android.Manifest.permission.CAMERA,
			android.Manifest.permission.READ_EXTERNAL_STORAGE

	};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the screen and its helpers: action bar, custom toast, prefilled code field,
        // request queue, fixed server settings, the mode switch and the update dialog.
        setContentView(R.layout.activity_main);


		final ActionBar  actionBar = getSupportActionBar();
		actionBar.setIcon(R.mipmap.barra);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setSubtitle(Html.fromHtml("<font color='#250054'>Condiciones de Uso</font>"));
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c0c0c0")));

		// Tapping this text opens the terms page in whatever app handles ACTION_VIEW for the URL.
		mLink = (TextView) findViewById(R.id.textView2);
		mLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://www.vendor.example/politica.html";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});

		version = getString(R.string.version);
		parametros= getIntent().getExtras();

		// The toast's image and text views come from this inflated layout, so changing them later
		// changes what advertencia shows.
		LayoutInflater inflater = LayoutInflater.from(Login.this);
		View layout = inflater.inflate(R.layout.toast_layout, null);
		View layout_root = layout.findViewById(R.id.toast_layout_root);

		image= (ImageView) layout.findViewById(R.id.image);
		tvadvertencia=(TextView) layout.findViewById(R.id.text);

		advertencia = new Toast(Login.this);
		advertencia.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		// Both setGravity calls act on the same toast; the later one, CENTER, is the one that
		// takes effect.
		advertencia.setGravity(Gravity.CENTER, 0, 0);
		advertencia.setDuration(Toast.LENGTH_LONG);
		advertencia.setView(layout_root);

		// The code comes only from the intent and the field is disabled, so the user cannot type a
		// different one.
		username =(EditText) findViewById(R.id.username);
		username.setText(parametros.getString("code").toString());
		username.setEnabled(false);
        // The permission request runs without waiting for its outcome; login setup continues
        // either way.
        checkPermissions();
        volley = VolleyS.getInstance(getApplicationContext());
		fRequestQueue = volley.getRequestQueue();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c0c0c0")));
		context = this;
		dbgestion= new Dbgestion();
		modo= (Switch) findViewById(R.id.modo);
		cboffline=(CheckBox) findViewById(R.id.cboffline);
		// Sincronizar loads the local database only while this box is checked; it is checked and
		// hidden here, and nothing in this class unchecks it.
		cboffline.setChecked(true);
		cboffline.setVisibility(View.GONE);
		btlogin=(Button) findViewById(R.id.btlogin);
        // Fixed endpoints go into Configuracion: Sincronizar builds its service URL from getUrl,
        // Online fetches getPing, and the server name becomes the action bar title.
        conf=new Configuracion(this);
		conf.setUrl("http://203.0.113.10/jaldatix");
        conf.setServer("V7");
		conf.setFtp("ftp.vendor.example");
		conf.setUserFtp("v7@vendor.example");
		conf.setPassFtp("V7_FTP_PASSWORD_PLACEHOLDER");
        conf.setPing("http://203.0.113.10/tester.html");
		conf.setIndexLeft("%-4s");
		conf.setIndexRight("%3s");
		actionBar.setTitle(" ::"+conf.getServer()+":.");
		// Turning the switch on opens LoginActivityMon and finishes this screen; turning it off
		// does nothing.
		modo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					Intent monintAc = new Intent(Login.this, LoginActivityMon.class);
					startActivity(monintAc);
					finish();

				}
			}

		});
		// Not cancelable, so the user must pick a button; both buttons show the login button
		// again, which was hidden when the login was sent.
		dlgupdate = new AlertDialog.Builder(this);
		dlgupdate.setTitle("Advertencia");
		dlgupdate.setMessage("¿Aplicar Nueva Actualización del Sistema ?");
		dlgupdate.setCancelable(false);
		dlgupdate.setIcon(R.drawable.alert);

		dlgupdate.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogo1, int id) {
				btlogin.setVisibility(View.VISIBLE);
				String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
				try {
					// Tries the store app first; when no activity handles the market scheme, the
					// catch opens the web store page for the same package instead.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
				} catch (android.content.ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
				}
			}
		});
		dlgupdate.setNegativeButton("Despues", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogo1, int id) {
				btlogin.setVisibility(View.VISIBLE);
				updated = false;
				dialogo1.dismiss();
			}
		});
		// getIdentifier returns 0 when the platform has no such id, and findViewById can still
		// return null, so the title is recolored only when both checks pass.
		int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		if (titleId > 0) {
			TextView titleTextView = (TextView) findViewById(titleId);
			if (titleTextView != null) {
				titleTextView.setTextColor(Color.WHITE);
			}
		}
    }
	/**
	 * Collects every listed permission not yet granted and asks for all of them in one request;
	 * returns true only when nothing was missing.
	 */
	private  boolean checkPermissions() {
		int result;
		List<String> listPermissionsNeeded = new ArrayList<>();
		for (String p : permissions) {
			result = ContextCompat.checkSelfPermission(this, p);
			if (result != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(p);
			}
		}
		if (!listPermissionsNeeded.isEmpty()) {
			ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
			return false;
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(
			final int requestCode, final String[] permissions, final int[] grantResults) {
		// Only MULTIPLE_PERMISSIONS is handled; other request codes fall through and nothing
		// happens.
		switch (requestCode) {
			case MULTIPLE_PERMISSIONS: {
				if (grantResults.length > 0) {
					String permissionsDenied = "";
					for (String per : permissions) {
						if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
							permissionsDenied += "\n" + per;

						}
					}
				}
				return;
			}
		}
	}
	/**
	 * Reopens the database with the fixed key into the shared db field, then returns true when the
	 * query yields at least one row. Callers that use db afterwards run on this new handle.
	 */
	private boolean field_exists(String p_query) {
		Cursor mycursor;
		db=InitializeSQL("DB_KEY_PLACEHOLDER");
		mycursor= db.rawQuery(p_query, null);
		if (mycursor != null  && mycursor.moveToFirst()) {
			mycursor.close();
			return true;
		}
		mycursor.close();
		return false;
	}
	/********************** Crear Menu Principal ***********************************************/
	private void CrearMenu(Menu menu) {
		MenuItem mnu;

		mnu= menu.add(0, 0, 0, "Eliminar Base de Datos"    );
		mnu.setIcon(R.drawable.salir);
		mnu.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		mnu=menu.add(0, 1, 1, "Enviar Base de Datos"    );
		mnu.setIcon(R.drawable.salir);
		mnu.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
	}

	/**
	 * Loads the SQLCipher native libraries, opens or creates smartpay.db with the given password,
	 * and has Dbgestion create the schema; on SQLiteException it logs and returns null.
	 */
	public SQLiteDatabase InitializeSQLCipher(String password) {
		SQLiteDatabase database = null;
		try {
			SQLiteDatabase.loadLibs(this);
			File databaseFile = getDatabasePath("smartpay.db");
			// mkdirs followed by delete leaves the parent folders in place without leaving a
			// directory at the database file name, so openOrCreateDatabase can create the file
			// there.
			if (!databaseFile.exists()) {
				databaseFile.mkdirs();
				databaseFile.delete();
			}
			database = SQLiteDatabase.openOrCreateDatabase(databaseFile,password,null);
			dbgestion.crearEsquema(database);
		} catch (SQLiteException e) {
			Log.i("", "Error msj!"+e.getCause());
		}
		return database;
	}
	/**
	 * Same open as InitializeSQLCipher but without the schema step; it returns null when SQLCipher
	 * throws, for example on a wrong key.
	 */
	public SQLiteDatabase InitializeSQL(String password) {
		File databaseFile;
		SQLiteDatabase database = null;
		try {
			SQLiteDatabase.loadLibs(this);
			databaseFile = getDatabasePath("smartpay.db");
			database = SQLiteDatabase.openOrCreateDatabase(databaseFile,password,null);
		} catch (SQLiteException e) {
			Log.i("", "Error msj!"+e.getCause());
		}
		return database;
	}
	/**
	 * Formats today as yyyy-MM-dd and parses it back, which drops the time of day, then returns
	 * true only when today falls strictly before FechaParam. A FechaParam equal to today gives
	 * false; a value that does not fit the pattern throws ParseException.
	 */
	private boolean getDatePhone(String FechaParam) throws ParseException {
		boolean resultado=false;
		SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd");
		Date date = new GregorianCalendar().getTime();
		String Fecha=dateFormat.format(date);
		Date d1 = dateFormat.parse(Fecha);
		Date d2 = dateFormat.parse(FechaParam);
		if(d1.before(d2)) resultado= true;

		return resultado;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		CrearMenu(menu);

		try {
			btlogin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ANDROID_ID is stored as imei and sent as the "imei" form field in
					// Sincronizar.
					imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
					// Hiding the button blocks a second tap while the attempt runs; each failing
					// branch makes it visible again.
					btlogin.setVisibility(View.GONE);
					if (!username.getText().toString().trim().equalsIgnoreCase("")){
						int ctn = 0;
						Cursor datoslogin = null;
						// Only an existing database file is queried; single quotes in the code are
						// doubled so the literal stays closed.
						File databaseFile = getDatabasePath("smartpay.db");
						if(databaseFile.exists()) {
							db = InitializeSQL("DB_KEY_PLACEHOLDER");
							datoslogin = dbgestion.getData(db, "select * from gen_usuario where usua_clave='" + username.getText().toString().replace("'", "''") + "'");
							// ctn stays 0 when no row matches, which sends the login to the online
							// path below.
							if (datoslogin.moveToFirst()) {
								ctn = datoslogin.getCount();
								continuar = true;
							}
						}
						if (ctn > 0 &&  continuar) {
							cboffline.setChecked(true);
							boolean timer = false;
							try {
								// A date that cannot be parsed is printed and leaves timer false.
								timer = getDatePhone(datoslogin.getString(datoslogin.getColumnIndex("usua_fecven")));
							} catch (ParseException e) {
								e.printStackTrace();
							}
							if (!username.getText().toString().trim().equalsIgnoreCase("")) {
								// The row was selected by usua_clave, so in the found case this
								// comparison holds and the offline login goes ahead.
								if (datoslogin.getString(datoslogin.getColumnIndex("usua_clave")).equals(username.getText().toString())) {
									conf.setCodigo(datoslogin.getString(datoslogin.getColumnIndex("usua_idvend")));
									conf.setClave(username.getText().toString());
									// Schema upgrade for the version 62 build: field_exists looks
									// for the column name inside the CREATE TABLE text stored in
									// sqlite_master, and the columns are added only when it is
									// absent.
									if (getString(R.string.version).equals("62") && !field_exists("select * from sqlite_master where tbl_name = 'gen_usuario'  and sql like '%usua_print_r%' ")) {
										dbgestion.insert(db, "alter table gen_usuario add column usua_print_r text DEFAULT ''; ");
										dbgestion.insert(db, "alter table gen_usuario add column usua_renovacion text DEFAULT ''; ");
										dbgestion.insert(db, "alter table gen_usuario add column usua_inter1 text DEFAULT ''; ");
										dbgestion.insert(db, "alter table gen_usuario add column usua_inter2 text DEFAULT ''; ");
										dbgestion.insert(db, "alter table gen_usuario add column usua_inter3 text DEFAULT ''; ");
										dbgestion.insert(db, "alter table gen_usuario add column usua_chnombre text DEFAULT 'N'; ");
									}
									// Same check and upgrade for the usua_renomax and usua_codarea
									// columns.
									if (getString(R.string.version).equals("62") && !field_exists("select * from sqlite_master where tbl_name = 'gen_usuario'  and sql like '%usua_renomax%' ")) {
										dbgestion.insert(db, "alter table gen_usuario add column usua_renomax text DEFAULT ''; ");
										dbgestion.insert(db, "alter table gen_usuario add column usua_codarea text DEFAULT ''; ");
									}
									// Same check and upgrade for the usua_sigdiamax column, which
									// defaults to '0'.
									if (getString(R.string.version).equals("62") && !field_exists("select * from sqlite_master where tbl_name = 'gen_usuario'  and sql like '%usua_sigdiamax%' ")) {
										dbgestion.insert(db, "alter table gen_usuario add column usua_sigdiamax text DEFAULT '0'; ");
									}

									// Records the code just used in gen_sincro for this user's
									// idvend, without quotes, so both values are written as
									// numbers.
									dbgestion.insert(db, "update gen_sincro set sincro_clave="+datoslogin.getString(datoslogin.getColumnIndex("usua_clave"))+" where sincro_idvend="+datoslogin.getString(datoslogin.getColumnIndex("usua_idvend")));
									msj = "Inicio Sesion Correcta";
									username.setText("");
									image.setImageResource(R.drawable.ok);
									// The offline home intent carries "offline" as the message,
									// the stored usua_max and usua_aplicar, and the fixed key as
									// dbkey; the activity then finishes so Back does not return
									// here.
									Intent HomeIntent = new Intent(Login.this, HomeActivityOff.class);
									HomeIntent.putExtra("mensaje", "offline");
									HomeIntent.putExtra("max", datoslogin.getString(datoslogin.getColumnIndex("usua_max")));
									HomeIntent.putExtra("dbkey", "DB_KEY_PLACEHOLDER");
									HomeIntent.putExtra("timer", "");
									HomeIntent.putExtra("msjadmin", "");
									HomeIntent.putExtra("vrf", "0");
									HomeIntent.putExtra("aplicar", datoslogin.getString(datoslogin.getColumnIndex("usua_aplicar")));
									HomeIntent.putExtra("vrf", 0);
									startActivity(HomeIntent);
									overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
									finish();
								} else if (!datoslogin.getString(datoslogin.getColumnIndex("usua_clave")).equals(username.getText().toString())) {
									image.setImageResource(R.drawable.alert);
									msj = "Codigo Incorrecto";
									username.setText("");
									btlogin.setVisibility(View.VISIBLE);
								} else if (!datoslogin.getString(datoslogin.getColumnIndex("usua_imei")).equals(imei)) {
									image.setImageResource(R.drawable.alert);
									msj = "Dispositivo no Permitido";
									username.setText("");
									btlogin.setVisibility(View.VISIBLE);
								} else if (!timer) {
									image.setImageResource(R.drawable.alert);
									msj = "Su Cuenta Expiro!!";
									username.setText("");
									btlogin.setVisibility(View.VISIBLE);
								} else if (datoslogin.getString(datoslogin.getColumnIndex("usua_estado")).equals("I")) {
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

							// The cursor is closed only on this local path; when no row matched,
							// the online path runs instead.
							datoslogin.close();

						}else{
							// Online login needs a connected network, a nonempty code and a
							// positive ping before Sincronizar runs.
							if (checkNetworkStatus(Login.this)) {
								if (!username.getText().toString().trim().equalsIgnoreCase("")) {
									boolean status = false;
									try {
										// get blocks the calling thread for up to 4 seconds; a
										// timeout or any other failure is caught and leaves status
										// false, which is treated as having no internet.
										status = new Online(Login.this).execute().get(4, TimeUnit.SECONDS);
									} catch (Exception e) {
										System.out.println("error" + e.toString());
									}
									if (status) {
										// The progress dialog must exist before Sincronizar,
										// because its reply handlers dismiss dlg.
										dlg = ProgressDialog.show(
												context,
												"",
												"Sincronizando Datos...");

										Sincronizar();
									} else {
										image.setImageResource(R.drawable.offline);
										tvadvertencia.setText("Sin Acceso a Internet");
										advertencia.show();
										btlogin.setVisibility(View.VISIBLE);
									}
								} else {
									image.setImageResource(R.drawable.alert);
									tvadvertencia.setText("Ingrese Codigo!!!");
									advertencia.show();
									btlogin.setVisibility(View.VISIBLE);
								}
							} else {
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
		}catch (Exception e) {
			Log.i("", "Error msj!"+e.getCause());
		}
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}
		switch (item.getItemId()) {
			case 0:
				// Item 0 asks for the code in a dialog; when a user row matches it, that user's
				// rows are deleted from every listed table.
				LayoutInflater promptsView = LayoutInflater.from(context);
				final View viewalerta= promptsView.inflate(R.layout.alerta, null);
				final EditText clave=(EditText) viewalerta.findViewById(R.id.editTextDialogUserInput);
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
				alertDialogBuilder.setView(viewalerta);
				alertDialogBuilder
						.setCancelable(false)
						.setPositiveButton("Reset",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										if (!clave.getText().toString().trim().equalsIgnoreCase("")) {
											db=InitializeSQL("DB_KEY_PLACEHOLDER");
											datosreset = dbgestion.getData(db,"select * from gen_usuario where usua_clave='"+clave.getText().toString().replace("'", "''")+"'");
											if (datosreset.moveToFirst() ) {
												if (datosreset.getString(datosreset.getColumnIndex("usua_clave")).equals(clave.getText().toString())) {
													// Every delete filters on the user's usua_idvend
													// except the gen_usuario delete, which uses
													// usua_idusua to remove the user row itself.
													dbgestion.insert(db,"delete from gen_cuotas where cuot_idvend="+datosreset.getString(datosreset.getColumnIndex("usua_idvend")));
													dbgestion.insert(db,"delete from gen_ventas where vent_idvend="+datosreset.getString(datosreset.getColumnIndex("usua_idvend")));
													dbgestion.insert(db,"delete from gen_clientes where clien_idvend="+datosreset.getString(datosreset.getColumnIndex("usua_idvend")));
													dbgestion.insert(db,"delete from gen_contabilidad where cont_idvend="+datosreset.getString(datosreset.getColumnIndex("usua_idvend")));
													dbgestion.insert(db,"delete from sys_gastos where gast_idvend="+datosreset.getString(datosreset.getColumnIndex("usua_idvend")));
													dbgestion.insert(db,"delete from sys_ingresos where ingr_idvend="+datosreset.getString(datosreset.getColumnIndex("usua_idvend")));
													dbgestion.insert(db,"delete from gen_saldos where sald_idvend="+datosreset.getString(datosreset.getColumnIndex("usua_idvend")));
													dbgestion.insert(db,"delete from gen_productos where prod_idvend="+datosreset.getString(datosreset.getColumnIndex("usua_idvend")));
													dbgestion.insert(db,"delete from gen_usuario where usua_idusua="+datosreset.getString(datosreset.getColumnIndex("usua_idusua")));
													dbgestion.insert(db,"delete from sys_ws where ws_idvend="+datosreset.getString(datosreset.getColumnIndex("usua_idvend")));
													dbgestion.insert(db,"delete from gen_consulta where vent_idvend="+datosreset.getString(datosreset.getColumnIndex("usua_idvend")));
													dbgestion.insert(db,"delete from sys_logmovil where logm_idvend="+datosreset.getString(datosreset.getColumnIndex("usua_idvend")));
													dbgestion.insert(db,"delete from sys_codigos where codi_idvend="+datosreset.getString(datosreset.getColumnIndex("usua_idvend")));
													dbgestion.insert(db,"delete from gen_documentos where docu_idvend="+datosreset.getString(datosreset.getColumnIndex("usua_idvend")));
													image.setImageResource(R.drawable.ok);
													tvadvertencia.setText("Base de Datos Borrada Correctamente");
													advertencia.show();
													clave.setText("");
												}else{
													clave.setText("");
													image.setImageResource(R.drawable.alert);
													tvadvertencia.setText("Codigo Incorrecto!!!");
													advertencia.show();
												}
												datosreset.close();
											}else{
												clave.setText("");
												image.setImageResource(R.drawable.alert);
												tvadvertencia.setText("Codigo Incorrecto!!!");
												advertencia.show();
											}
										}else{
											image.setImageResource(R.drawable.alert);
											tvadvertencia.setText("Ingrese Codigo!!!");
											advertencia.show();
											// The login button is shown again here even though
											// this dialog does not hide it.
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
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
				return true;
			case 1:
				// Item 1 asks for a code, checks it, copies the database to external storage, and
				// uploads the copy by FTP.
				LayoutInflater promptsView1 = LayoutInflater.from(context);
				final View viewalerta1= promptsView1.inflate(R.layout.alerta, null);
				final EditText clave1=(EditText) viewalerta1.findViewById(R.id.editTextDialogUserInput);
				AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(context);
				alertDialogBuilder1.setView(viewalerta1);
				alertDialogBuilder1
						.setCancelable(false)
						.setPositiveButton("Enviar",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {

										if (!clave1.getText().toString().trim().equalsIgnoreCase("")) {
											db=InitializeSQL("DB_KEY_PLACEHOLDER");
											// No WHERE clause here, so the typed code is compared
											// only with the first user row returned.
											datosreset = dbgestion.getData(db,"select * from gen_usuario");
											if (datosreset.moveToFirst() ) {
												if (datosreset.getString(datosreset.getColumnIndex("usua_clave")).equals(clave1.getText().toString())) {
													File databaseFile = getDatabasePath("smartpay.db");
													if(databaseFile.exists()) {
														String path = databaseFile.getPath();
														Cursor saldos=dbgestion.getData(db,"select * from gen_saldos");
														// The backup needs a gen_saldos row for its file
														// name; without one it shows a failure toast and
														// stops.
														if (!saldos.moveToFirst()) {
															Toast.makeText(Login.this, "Falla en la Carga", Toast.LENGTH_LONG).show();
															saldos.close();
															datosreset.close();
															return;
														}
														// The remote name keeps sald_fecha as stored, while
														// BD_backup strips dashes from it for the local
														// name; for a fecha "a-b" the remote file ends
														// "_a-b.db" and the local one "_ab.db".
														bdbck="smartbck"+saldos.getString(saldos.getColumnIndex("sald_idvend"))+"_"+saldos.getString(saldos.getColumnIndex("sald_fecha")) +".db";
														try {
															// When the copy throws, dbruta keeps its earlier
															// value, null on a first attempt, and the upload
															// then reports failure.
															dbruta=BD_backup(path,saldos.getString(saldos.getColumnIndex("sald_fecha")),saldos.getString(saldos.getColumnIndex("sald_idvend")));
														} catch (IOException e) {
															Log.i("", "Error msj!" + e.getCause());
														}
														// The progress dialog is shown before cargaFtp
														// starts, and cargaFtp's onPostExecute dismisses it.
														if (checkNetworkStatus(Login.this)) {
															dialogmsj= ProgressDialog.show(Login.this, "","Cargando Archivo...", true);
															new cargaFtp(Login.this).execute();
														}else{
															image.setImageResource(R.drawable.offline);
															tvadvertencia.setText("Sin Acceso a Internet");
															advertencia.show();
														}
														saldos .close();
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
				AlertDialog alertDialog1 = alertDialogBuilder1.create();
				alertDialog1.show();

				return true;
		}

		return super.onOptionsItemSelected(item);
	}
	/****************Conexion A ftp Para Cargar Archivo *******************************************/
	private class cargaFtp extends AsyncTask<String, Void,Object>{
		private Activity context;
		cargaFtp(Activity context)
		{

			this.context = context;
		}
		@Override
		protected String doInBackground(String... aurl) {
			ftpConnect("ftp.vendor.example", "bcklite@vendor.example", "BACKUP_FTP_PASSWORD_PLACEHOLDER", FTP.DEFAULT_PORT);
			resp=ftpUpload(dbruta, bdbck,"bcklite/");
			ftpDisconnect();
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			dialogmsj.dismiss();
			if(resp) {
				image.setImageResource(R.drawable.ok);
				tvadvertencia.setText("Archivo cargado Correctamente");
				advertencia.show();
			}else{
				Toast.makeText(Login.this,"Falla en la Carga",Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Logs out and then disconnects; any exception, including a null client, is logged and gives
	 * false.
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
	 * Streams the local file to the server under desFileName and returns the storeFile result; a
	 * missing file or a failed transfer is caught and gives false.
	 */
	public boolean ftpUpload(String srcFilePath, String desFileName, String desDirectory) {
		boolean status = false;
		try {
			FileInputStream srcFileStream = new FileInputStream(srcFilePath);
			status = mFTPClient.storeFile(desFileName, srcFileStream);
			srcFileStream.close();
			return status;
		} catch (Exception e) {
			Log.d("","upload failed");
		}
		return status;
	}
	/**
	 * Copies the database file in 1024-byte chunks to external storage as smartbck<id>_<fecha
	 * without dashes>.db and returns that path. read returns -1 at end of file, which ends the
	 * loop.
	 */
	public  static String BD_backup(String inFileName,String fecha,String id) throws IOException {
		StringBuilder cBuilder = new StringBuilder();
		cBuilder.append(fecha.replace("-", ""));
		File dbFile = new File(inFileName);
		FileInputStream fis = new FileInputStream(dbFile);
		String outFileName = Environment.getExternalStorageDirectory()+"/smartbck"+id+"_"+cBuilder+".db";
		OutputStream output = new FileOutputStream(outFileName);
// Transferir bytes de entrada a salida
		byte[] buffer = new byte[1024];
		int length;
		while ((length = fis.read(buffer))>0) {
			output.write(buffer, 0, length);
		}
// Cerrar y liberar los streams
		output.flush();
		output.close();
		fis.close();
		return outFileName;
	}
	/**
	 * Creates a new client on every call and logs in only after a positive reply to the connect;
	 * binary mode and passive mode are set after the login attempt whatever its result. Returns
	 * the login result, or false on a negative reply or an exception.
	 */
	public boolean ftpConnect(String host, String username, String password, int port) {
		try {
			mFTPClient = new FTPClient();
// connecting to the host
			mFTPClient.connect(host, port);
// now check the reply code, if positive mean connection success
			if (FTPReply.isPositiveCompletion(mFTPClient.getReplyCode())) {
// login using username & password
				boolean status = mFTPClient.login(username, password);
				mFTPClient.setFileType(FTP.BINARY_FILE_TYPE);
				mFTPClient.enterLocalPassiveMode();
				return status;
			}
		} catch (Exception e) {
			Log.d("","Error: could not connect to host "+ host );
		}
		return false;
	}
	public String Sincronizar() {
		// Posts the form from getParams to the login service; Volley calls the listeners below on
		// the main thread.
		String url = conf.getUrl()+"/ws/wsLoginv14.php";
		if (checkNetworkStatus(Login.this)) {
			StringRequest tr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
				public void onResponse(String response) {
					try {
						// A body that is not JSON goes to the outer catch; a missing "status"
						// leaves it null, which takes the non-200 failure branch.
						jsonObject = new JSONObject(response);
						// Check respons status
						String status = null;
						try {
							status = jsonObject.getString("status");
						} catch (JSONException e) {
						}
						if ("200".equals(status)) {
							try {
								// "Registros" arrives as a string that holds a JSON array, so it
								// is parsed a second time, and only element 0 is used.
								array = new JSONArray(jsonObject.getString("Registros"));
								JSONObject jsonobject = array.getJSONObject(0);
								conf.setCodigo(jsonobject.getString("idusuario").toString());
								conf.setClave(username.getText().toString());
								respf = jsonobject.getString("Mensaje").toString();
								msjadmin = jsonobject.getString("mensajeadmin").toString();
								aplicar = jsonobject.getString("aplicar").toString();
								// A different server version stops the login here while the update
								// prompt is still allowed: the progress dialog closes and the
								// update dialog decides what happens next.
								if (!jsonobject.getString("version").toString().equals(version) && updated) {
									dlg.dismiss();
									dlgupdate.show();
								} else {
									boolean offline = cboffline.isChecked();
									// The local load happens only for the access results; other
									// results skip straight to the message mapping.
									if (offline && (respf.toString().trim().equals("access") || respf.toString().trim().equals("accesscierre"))){
										dbkey=jsonobject.getString("dbkey").toString();
										File databaseFile = getDatabasePath("smartpay.db");
										// Opens or creates the database with the key from the
										// reply and builds the schema before any insert runs.
										db=InitializeSQLCipher(jsonobject.getString("dbkey").toString());
										if (getString(R.string.version).equals("62") && !field_exists("select * from sqlite_master where tbl_name = 'gen_usuario'  and sql like '%usua_print_r%' ")) {
											dbgestion.insert(db,"alter table gen_usuario add column usua_print_r text DEFAULT ''; ");
											dbgestion.insert(db,"alter table gen_usuario add column usua_renovacion text DEFAULT ''; ");
											dbgestion.insert(db,"alter table gen_usuario add column usua_inter1 text DEFAULT ''; ");
											dbgestion.insert(db,"alter table gen_usuario add column usua_inter2 text DEFAULT ''; ");
											dbgestion.insert(db,"alter table gen_usuario add column usua_inter3 text DEFAULT ''; ");
											dbgestion.insert(db,"alter table gen_usuario add column usua_chnombre text DEFAULT 'N'; ");
										}
										if (getString(R.string.version).equals("62") && !field_exists("select * from sqlite_master where tbl_name = 'gen_usuario'  and sql like '%usua_renomax%' ")) {
											dbgestion.insert(db,"alter table gen_usuario add column usua_renomax text DEFAULT ''; ");
											dbgestion.insert(db,"alter table gen_usuario add column usua_codarea text DEFAULT ''; ");
										}
										if (getString(R.string.version).equals("62") && !field_exists("select * from sqlite_master where tbl_name = 'gen_usuario'  and sql like '%usua_sigdiamax%' ")) {
											dbgestion.insert(db,"alter table gen_usuario add column usua_sigdiamax text DEFAULT '0'; ");
										}
										// Each insert result of "1" marks the load as failed; any
										// other result leaves respf unchanged.
										if(!dbgestion.insert(db,jsonobject.getString("insertusuarios").toString()).equals("1")) {
										}else{
											respf="falloinsert";
										}
										Cursor sincro=null;
										// Adds the gen_sincro row for this idvend when none
										// exists; otherwise it updates the stored code.
										sincro= dbgestion.getData(db,"select * from gen_sincro where sincro_idvend="+jsonobject.getString("idusuario").toString());
										if (!sincro.moveToFirst()){
											if(!dbgestion.insert(db,"insert into gen_sincro values ('S',"+Integer.parseInt(jsonobject.getString("idusuario").toString())+","+Integer.parseInt(username.getText().toString())+",0);").equals("1")) {
											}else{
												respf="falloinsert";
											}
										}else{
											dbgestion.insert(db,"update gen_sincro set sincro_clave="+Integer.parseInt(username.getText().toString())+" where sincro_idvend="+jsonobject.getString("idusuario").toString());
										}
										/**************cargue de datos**********************/
										if(!jsonobject.getString("insertclientes").toString().equals("")) {
											if (!dbgestion.insert(db, jsonobject.getString("insertclientes").toString()).equals("1")) {
											} else {
												respf = "falloinsert";
											}
										}
										if(!jsonobject.getString("insertventas").toString().equals("")) {
											if (!dbgestion.insert(db, jsonobject.getString("insertventas").toString()).equals("1")) {
											} else {
												respf = "falloinsert";
											}
										}
										if(!jsonobject.getString("insertproductos").toString().equals("")) {
											if (!dbgestion.insert(db, jsonobject.getString("insertproductos").toString()).equals("1")) {
											} else {
												respf = "falloinsert";
											}
										}
										if(!jsonobject.getString("insertgastos").toString().equals("")) {
											if (!dbgestion.insert(db, jsonobject.getString("insertgastos").toString()).equals("1")) {
											} else {
												respf = "falloinsert";
											}
										}
										if(!jsonobject.getString("insertingresos").toString().equals("")) {
											if (!dbgestion.insert(db, jsonobject.getString("insertingresos").toString()).equals("1")) {
											} else {
												respf = "falloinsert";
											}
										}
										if(!jsonobject.getString("insertcuotas").toString().equals("")) {
											if (!dbgestion.insert(db, jsonobject.getString("insertcuotas").toString()).equals("1")) {
											} else {
												respf = "falloinsert";
											}
										}
										if(!jsonobject.getString("insertcontabilidad").toString().equals("")) {
											if (!dbgestion.insert(db, jsonobject.getString("insertcontabilidad").toString()).equals("1")) {
											} else {
												respf = "falloinsert";
											}
										}
										if(!jsonobject.getString("insertsaldos").toString().equals("")) {
											if (!dbgestion.insert(db, jsonobject.getString("insertsaldos").toString()).equals("1")) {
											} else {
												respf = "falloinsert";
											}
										}
										if(!jsonobject.getString("insertws").toString().equals("")) {
											if (!dbgestion.insert(db, jsonobject.getString("insertws").toString()).equals("1")) {
											} else {
												respf = "falloinsert";
											}
										}
										if(!jsonobject.getString("insertclaves").toString().equals("")) {
											if (!dbgestion.insert(db, jsonobject.getString("insertclaves").toString()).equals("1")) {
											} else {
												respf = "falloinsert";
											}
										}
										if(!jsonobject.getString("insertdocumentos").toString().equals("")) {
											if (!dbgestion.insert(db, jsonobject.getString("insertdocumentos").toString()).equals("1")) {
											} else {
												respf = "falloinsert";
											}
										}
										// Any failed insert deletes the database file so that no
										// partial load stays behind; the handle is closed in both
										// cases.
										if(respf.equals("falloinsert")){
											databaseFile.delete();
										}
										db.close();
									}
									/***************fin cargue****************************/
									max = jsonobject.getString("max").toString();
									btlogin.setVisibility(View.VISIBLE);
									msj= null;

									// Maps the trimmed result to a message; an unknown value
									// leaves msj null and shows the generic failure toast instead.
									if (respf.toString().trim().equals("access") || respf.toString().trim().equals("accesscierre")) {
										username.setText("");
										msj = "Inicio Sesion Correcta";
										image.setImageResource(R.drawable.ok);
										Intent HomeIntent = new Intent(Login.this, HomeActivityOff.class);
										HomeIntent.putExtra("mensaje", respf);
										HomeIntent.putExtra("max", max);
										HomeIntent.putExtra("msjadmin", msjadmin);
										HomeIntent.putExtra("aplicar", aplicar);
										HomeIntent.putExtra("timer", "");
										HomeIntent.putExtra("dbkey", dbkey);
										HomeIntent.putExtra("vrf", 0);

										startActivity(HomeIntent);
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

									dlg.dismiss();
									if (msj != null) {
										tvadvertencia.setText(msj);
										advertencia.show();
									} else {
										Toast.makeText(context, "Falla en la Sincronización Intentelo de Nuevo!!", Toast.LENGTH_LONG).show();
									}
								}

							} catch (JSONException e) {
								dlg.dismiss();
								btlogin.setVisibility(View.VISIBLE);
								Toast.makeText(context, "Falla en la Sincronización Intentelo de Nuevo!!", Toast.LENGTH_LONG).show();
							}
						}else{
							dlg.dismiss();
							btlogin.setVisibility(View.VISIBLE);
							Toast.makeText(context, "Falla en la Sincronización Intentelo de Nuevo!!", Toast.LENGTH_LONG).show();
							return;
						}
					} catch (JSONException e) {
						dlg.dismiss();
						btlogin.setVisibility(View.VISIBLE);
						Toast.makeText(context, "Falla en la Sincronización Intentelo de Nuevo!!", Toast.LENGTH_LONG).show();
						return;
					}
					// Reached only after the 200 branch finishes without an exception; the early
					// returns skip it.
					onConnectionFinished();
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
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("password", username.getText().toString());
					params.put("imei", imei);
					params.put("perfil", "4");
					params.put("version", version);
					return params;
				}
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Content-Type", "application/x-www-form-urlencoded");
					return headers;
				}
			};
			Response.ErrorListener oops = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					System.out.println("Oops. Timeout error!");
					if (error.networkResponse == null) {
						if (error.getClass().equals(TimeoutError.class)) {
							// Show timeout error message
							System.out.println("Oops. Timeout error!");
						}
					}
				}
			};
			// Caching is off, so every login attempt reaches the server.
			tr.setShouldCache(false);
			addToQueue(tr);
		}else{
			image.setImageResource(R.drawable.offline);
			tvadvertencia.setText("Sin Acceso a Internet");
			advertencia.show();
		}
		return "";
	}
	/**
	 * Tags the request with this activity, sets the retry policy and adds it to the shared queue;
	 * a null request is ignored.
	 */
	public void addToQueue(Request request) {
		if (request != null) {
			request.setTag(this);
			if (fRequestQueue == null)
				fRequestQueue = volley.getRequestQueue();
			// The first attempt times out after 1,200,000 ms, which is 20 minutes; the one retry
			// adds the timeout times the 1f multiplier, so it waits 2,400,000 ms, or 40 minutes.
			request.setRetryPolicy(new DefaultRetryPolicy(1200000, 1, 1f));
			onPreStartConnection();
			fRequestQueue.add(request);
		}
	}
	/**
	 * Turns on the window's indeterminate progress indicator before a request is queued;
	 * onConnectionFinished turns it off.
	 */
	public void onPreStartConnection() {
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
	 * Returns true when any network reported by ConnectivityManager is in the CONNECTED state; an
	 * empty array gives false.
	 */
	public boolean checkNetworkStatus(Context context) {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		// every reported network is checked
		for (int i = 0; i < netInfo.length; i++) {
			if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
				result = true;
		}
		return result;
	}
	/**
	 * Fetches the body of aurl as text; a malformed URL or an I/O error is printed and gives an
	 * empty string.
	 */
	public static String getContents(String aurl) {
		try {
			java.net.URL url = new URL(aurl);
			java.net.URLConnection yc = url.openConnection();
			java.io.InputStream is = yc.getInputStream();
			return convertStreamToString(is);
		} catch (MalformedURLException e) {
			System.out.println("MALFORMED URL EXCEPTION");
		} catch (IOException e) {
			System.out.println("MALFORMED URL EXCEPTION");
		}
		return "";
	}
	/**
	 * Reads UTF-8 lines and joins them with no separator, so a body "a\nb" becomes "ab"; the
	 * stream is closed in every case.
	 */
	private static String convertStreamToString(java.io.InputStream is) throws UnsupportedEncodingException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		StringBuilder sb = new StringBuilder();
		try {
			String bfStr;
			while ((bfStr = reader.readLine()) != null) {
				sb.append(bfStr);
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
	 * Ping check run from the login button: succeeds only when the body of conf.getPing() equals
	 * "10", so an empty body from a failed fetch gives false.
	 */
	public class Online extends AsyncTask<Void, Void, Boolean> {
		private Activity context;
		Online(Activity context)
		{
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			boolean status;
			try {
				status = getContents(conf.getPing()).equals("10");
			} catch (Exception e) {
				Log.d("","Error: could not connect to host ");
				status = false;
			}
			return status;
		}
		@Override
		public void onPostExecute(Boolean finalResult)
		{
			super.onPostExecute(finalResult);
		}
	}

}
