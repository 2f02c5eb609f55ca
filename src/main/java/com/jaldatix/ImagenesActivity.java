/*
 * Shows the stored documents of one client or contact as a list of name and image rows. onCreate
 * opens the encrypted local database, reads the current user's row for its Wi-Fi setting, puts the
 * client name in the header table and then calls Imagenes. Imagenes decodes each image from its
 * local path when that file exists. Otherwise it starts a DownloadImageTask from the document's
 * remote address, if the user's Wi-Fi rule allows it. The "opcion" extra, "H" or "G", chooses both
 * the filter column and the screen the back item returns to.
 */
package com.jaldatix;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public class ImagenesActivity extends AppCompatActivity {
	/**
	 * Intent extras read by onCreate, Imagenes and the back item, so they are set before Imagenes
	 * runs.
	 */
	private Bundle parametros;
	private Configuracion conf;
	/**
	 * Cursor over the current user's row; it is only used in onCreate and closed there.
	 */
	private Cursor vendgps;
	private TableLayout table;
	private TableLayout tabletr;
	private Dbgestion dbgestion;
	/**
	 * "S" or "N" from the user's row; Imagenes compares it to decide whether a missing image may
	 * be downloaded.
	 */
	private String usua_wifi;
	private SQLiteDatabase db;
	String idvend1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbgestion=new Dbgestion();
		// Opened before any query below; InitializeSQLCipher returns null if the open throws
		// SQLiteException.
		db=InitializeSQLCipher("DB_PASSWORD_PLACEHOLDER");		
		setContentView(R.layout.activity_imagenes);
	getResources();
		ActionBar actionBar = getSupportActionBar();
		actionBar.setIcon(R.mipmap.barra);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setSubtitle(Html.fromHtml("<font color='#250054'>Lista de Imagenes</font>"));
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c0c0c0")));
		conf=new Configuracion(this);
		actionBar.setTitle(" ::"+ conf.getServer()+":.");
		parametros= this.getIntent().getExtras();
		table=(TableLayout)findViewById(R.id.fotos);
		tabletr=(TableLayout)findViewById(R.id.tabla_cuerpo2);
		// moveToFirst's result is not checked, so the getString calls below need a user row for
		// this code to exist.
		vendgps=dbgestion.getData(db, "select * from gen_usuario where usua_idvend="+conf.getCodigo());
		vendgps.moveToFirst();
		usua_wifi=vendgps.getString(vendgps.getColumnIndex("usua_wifi"));
		// Joins the code and the user's key with a dash, e.g. code 12 and key abc give "12-abc".
		idvend1=conf.getCodigo()+"-"+vendgps.getString(vendgps.getColumnIndex("usua_clave"));
		// Clears the header table so the client-name row built below is its only row, at index 0.
		tabletr.removeAllViewsInLayout();
		TableRow fila = new TableRow(this);
		TextView clie = new TextView(this);
		clie.setTextSize(18);
		clie.setText(Html.fromHtml("<html><body><font size=25 color=#808080><b>"+parametros.get("cliente").toString()+"</b> </font>  </body><html>"));
		clie.setPadding(5, 7, 15, 7);
		clie.setGravity(Gravity.LEFT);
		fila.addView(clie);
		tabletr.addView(fila, 0);	
		vendgps.close();
		// Runs last, since it reads parametros and usua_wifi set above.
		Imagenes();
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		CrearMenu(menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		// Id 1 is the "Atras" item added by CrearMenu.
		switch (item.getItemId()) {
		case R.id.action_settings:
			break;
		case 1:
			Intent intent=null;
			// "H" goes back to HomeActivityOff and "G" to egresosActivityOff; both get the same
			// extras below.
			if(parametros.getString("opcion").toString().equals("H"))
			{			
				intent = new Intent(this, HomeActivityOff.class);
			}
			else if(parametros.getString("opcion").toString().equals("G"))
			{  
				intent = new Intent(this, egresosActivityOff.class);
			}
			intent.putExtra("vend_idvend", conf.getCodigo());
			intent.putExtra("max", parametros.getString("max"));
			intent.putExtra("aplicar", parametros.getString("aplicar"));
			intent.putExtra("mensaje", "access");
			intent.putExtra("timer", "");
			intent.putExtra("msjadmin", "");
			intent.putExtra("vrf", "0");
			startActivity(intent);
			overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
			// Finishing removes this screen, so the target activity takes its place instead of
			// stacking on top.
			finish();
			break;
		default:
			return super.onOptionsItemSelected(item);

		}
		return true;
	}
	private void CrearMenu(Menu menu) {
		// Group 0, id 1, order 1; id 1 is the value onOptionsItemSelected matches.
		MenuItem mnu1 = menu.add(0, 1, 1, "Atras");
		{
			mnu1.setIcon(R.drawable.regresar);
			mnu1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

	}
	/**
	 * With "H" documents match on docu_idclien, with "G" on docu_idcont, both taking the id from
	 * the clien_idclien extra. Any exception is logged and ends the loop, keeping the rows added
	 * so far.
	 */
	public void Imagenes(){
		String query="";		
		String[] args=null;
		if(parametros.getString("opcion").toString().equals("H"))
		{			
			query="select * from gen_documentos where docu_idvend=? and docu_idclien=?";
			args=new String[]{String.valueOf(conf.getCodigo()), parametros.get("clien_idclien").toString()};
		}
		else if(parametros.getString("opcion").toString().equals("G"))
		{
			query="select * from gen_documentos where docu_idvend=? and docu_idcont=?";
			args=new String[]{String.valueOf(conf.getCodigo()), parametros.get("clien_idclien").toString()};
		}
		try {

			Cursor  documentos=db.rawQuery(query,args);

			if (documentos.moveToFirst()) {
				int j=0;
				do {
					// docu_rutalocal is a path on the device; docu_ruta, used below, is the remote
					// address.
					File image = new File(documentos.getString(documentos.getColumnIndex("docu_rutalocal")));
					ImageView imageview1 = new ImageView(this);
					if(image.exists()){						
						// Decodes the whole file on the main thread; FIT_XY then stretches it to
						// the view's bounds.
						Bitmap myBitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
						imageview1.setImageBitmap(myBitmap);
						imageview1.setScaleType(ImageView.ScaleType.FIT_XY);
					}
					else
					{

						// A download is allowed when usua_wifi is "N", or when it is "S" and Wi-Fi
						// is connected. For example, "S" on mobile data shows the alert icon
						// without downloading, and so does any other value.
						if((usua_wifi.equals("S") && isWiFiConnected())||usua_wifi.equals("N"))
						{
							// The "descargando" image stays until the task's onPostExecute
							// replaces it.
							imageview1.setImageResource(R.drawable.descargando);							
							new DownloadImageTask(imageview1).execute(documentos.getString(documentos.getColumnIndex("docu_ruta")));
						}
						else
						{
							imageview1.setImageResource(R.drawable.alert);
						}
					}
					TextView nombre = new TextView(this);
					nombre.setCompoundDrawablesWithIntrinsicBounds(R.drawable.galeria, 0, 0, 0);					
					nombre.setPadding(5, 7, 15, 7);
					nombre.setText(" "+documentos.getString(documentos.getColumnIndex("docu_nombre")));
					nombre.setTypeface(null, Typeface.BOLD);
					nombre.setGravity(Gravity.LEFT);					
					nombre.setTextSize(18);										
					imageview1.setPadding(30, 15, 30, 30);
					TableRow fimage = new TableRow(this);
					TableRow famb = new TableRow(this);
					fimage.addView(imageview1);
					famb.addView(nombre);
					// The name row goes at j and the image row at j+1; j grows by 2, so the second
					// document takes indexes 2 and 3.
					table.addView(famb,j); 
					table.addView(fimage,j+1);
					j=j+2;
				}
				while (documentos.moveToNext());
				documentos.close();
			}
			documentos.close();
		} catch (Exception e) {
			Log.i("SQLite", "Nuevo registro error 1 " + e.toString());
		}
	}
	/**
	 * loadLibs loads the native libraries, which must happen before the open; on SQLiteException
	 * the cause is logged and null is returned.
	 */
	public SQLiteDatabase InitializeSQLCipher(String clave1) {
		SQLiteDatabase database = null;
		try {
			SQLiteDatabase.loadLibs(this);
			// Resolves "smartpay.db" inside the app's own database directory.
			File databaseFile = getDatabasePath("smartpay.db");
			database = SQLiteDatabase.openOrCreateDatabase(databaseFile,clave1,null);
		}
		catch (SQLiteException sqle)
		{
			Log.i("", "Error msj!" + sqle.getCause());
		}
		return database;
	}
	/**
	 * True only when Wi-Fi is enabled and the connection info is absent or has a network id other
	 * than -1, the id meaning no network is joined.
	 */
	public boolean isWiFiConnected() {
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		boolean connected=false;
		if (wifiManager != null && wifiManager.isWifiEnabled()) {
			final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
			if (connectionInfo == null || connectionInfo.getNetworkId() != -1) {
				// connected
				connected = true;
			} else {
				// disconnected
				connected = false;
			}
		}
		return connected;

	}
	
	static final int REQUEST_TAKE_PHOTO = 1;	
	String mCurrentPhotoPath;	
	/**
	 * Fetches a bitmap from a URL on a worker thread and puts it into the ImageView it was given.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;

		public DownloadImageTask(ImageView bmImage) {
			this.bmImage = bmImage;
		}

		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap mIcon11 = null;
			// try-with-resources closes the stream; any failure, including a malformed URL, leaves
			// the result null.
			try (InputStream in = new URL(urldisplay).openStream()) {
				mIcon11 = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return mIcon11;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result turns the "descargando" image into the alert icon.
			if (result!=null) {
				bmImage.setImageBitmap(result);
			}
			else {
				bmImage.setImageResource(R.drawable.alert);
			}

		}	
	}

}
