/*
 * Shows the saved document images for one client. onCreate opens the encrypted database, reads the
 * current user's row for its usua_wifi flag, puts the client name in a header table and then calls
 * Imagenes. Imagenes queries gen_documentosMon by user code and client id and adds a title row and
 * an image row for each document. An image loads from its local file when that file exists;
 * otherwise DownloadImageTask fetches it in the background, but only if usua_wifi allows the
 * current connection. Menu item 1 returns to HomeActivityMon, passing back the max and aplicar
 * extras this screen received.
 */
package monitor;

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

import com.jaldatix.Configuracion;
import com.jaldatix.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public class ImagenesActivityMon extends AppCompatActivity {

    private DbgestionMon dbgestion ;
    /**
     * Set by InitializeSQLCipher in onCreate; it stays null if opening the database threw
     * SQLiteException.
     */
    private SQLiteDatabase db;
    private TableLayout table;
    private TableLayout tabletr;
    private Configuracion conf;
    private Bundle parametros;
    String idvend1 ;
    String mCurrentPhotoPath;

    private Cursor vendgps=null;
    /**
     * Either "S" (download only on Wi-Fi) or "N" (download on any connection); Imagenes reads it,
     * so onCreate must set it before calling Imagenes.
     */
    private String usua_wifi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbgestion = new DbgestionMon() ;
        // Opened before any query below, because every getData call takes this handle.
        db          = InitializeSQLCipher("admin2015*");
        setContentView(R.layout.activity_imagenes);
        getResources();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setIcon(R.mipmap.barra);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setSubtitle(Html.fromHtml("<font color='#250054'>Lista de Imagenes</font>"));
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c0c0c0")));
        conf        = new Configuracion(this);
        parametros  = getIntent().getExtras();
        table       = (TableLayout)findViewById(R.id.fotos);

        tabletr     = (TableLayout)findViewById(R.id.tabla_cuerpo2);

        // A matching user row is required, since the columns are read right after moveToFirst
        // without checking its result.
        vendgps 	= dbgestion.getData(db,"select * from gen_usuarioMon where usua_idvend="+conf.getCodigo());
        vendgps.moveToFirst();

        usua_wifi=vendgps.getString(vendgps.getColumnIndex("usua_wifi"));



        idvend1  	=  conf.getCodigo()+"-"+vendgps.getString(vendgps.getColumnIndex("usua_clave"));

        // Clears the header table so that the client-name row is its only content, at index 0.
        tabletr.removeAllViewsInLayout();
        TableRow rowi   = new TableRow(this);

        TextView texto0 = new TextView(this);
        texto0.setTextSize(18);
        // The "cliente" extra is required; toString on a missing extra throws.
        texto0.setText(Html.fromHtml("<html><body><font size=25 color=#808080><b>"+parametros.get("cliente").toString()+"</b> </font>  </body><html>"));
        texto0.setPadding(5,7,15,7);
        texto0.setGravity(Gravity.LEFT);
        rowi.addView(texto0);
        tabletr.addView(rowi,0);

        // The cursor is closed only after both columns have been copied into fields.
        vendgps.close();
        Imagenes();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        CrearMenu(menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        // Id 1 is the "Atras" item added by CrearMenu.
        if (id==1) {
            Intent intent = new Intent(ImagenesActivityMon.this, HomeActivityMon.class);
            intent.putExtra("vend_idvend", conf.getCodigo());
            intent.putExtra("max", parametros.getString("max"));
            intent.putExtra("aplicar", parametros.getString("aplicar"));
            intent.putExtra("mensaje", "access");
            intent.putExtra("timer", "");
            intent.putExtra("msjadmin", "");
            intent.putExtra("vrf", "0");
            startActivity(intent);
            // Called after startActivity so the fade animation applies to this transition.
            overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    private void CrearMenu(Menu menu) {
        MenuItem mnuAtras 	    = menu.add(Menu.NONE, 1, 1, "Atras");
        mnuAtras.setIcon(R.drawable.regresar);
        mnuAtras.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }


    static final int REQUEST_TAKE_PHOTO=1;



    public void Imagenes(){
       
        String imagenes ="select * from gen_documentosMon" +
        " where docu_idvend="+conf.getCodigo()+
        " and docu_idclien="+idNumerico(parametros.get("clien_idclien"));

        try{

            Cursor datos = dbgestion.getData(db,imagenes);
            // Insertion index into the table; each document adds two rows, so the third document
            // puts its title at 4 and its image at 5.
            int i=0;
            if (datos.moveToFirst()) {
                do {
                    File destino;
                    destino = new File(datos.getString(datos.getColumnIndex("docu_rutalocal")));
                    ImageView imagen1 = new ImageView(this);
                    if (destino.exists()){
                        // Decodes the cached file at full size; FIT_XY stretches it to the view's
                        // bounds.
                        Bitmap myBitmap = BitmapFactory.decodeFile(destino.getAbsolutePath());
                        imagen1.setImageBitmap(myBitmap);
                        imagen1.setScaleType(ImageView.ScaleType.FIT_XY);
                    }else {
                        /*Unicamente si tiene algun tipo de conexión se descarga la imagen....*/
                        if ((usua_wifi.equals("S") && isWiFiConnected()) || usua_wifi.equals("N") ){
                            // The placeholder stays until the task's onPostExecute replaces it
                            // with the bitmap or the alert icon.
                            imagen1.setImageResource(R.drawable.descargando);
                            // The URL is read now, on the UI thread, because the cursor moves on
                            // and is closed before the task runs.
                            new DownloadImageTask(imagen1)
                                    .execute(datos.getString(datos.getColumnIndex("docu_ruta")));
                        }else{
                            // Reached when usua_wifi is "S" and Wi-Fi is not connected, or when
                            // the flag is neither "S" nor "N".
                            imagen1.setImageResource(R.drawable.alert);
                        }
                    }
                    TextView titulo = new TextView(this);
                    titulo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.galeria, 0, 0, 0);
                    titulo.setPadding(5, 7, 15, 7);
                    titulo.setText(" "+datos.getString(datos.getColumnIndex("docu_nombre")));
                    titulo.setTypeface(null, Typeface.BOLD);
                    titulo.setGravity(Gravity.LEFT);
                    titulo.setTextSize(18);
                    imagen1.setPadding(30, 15, 30, 30);
                    TableRow row0   = new TableRow(this);
                    TableRow row    = new TableRow(this);
                    row.addView(imagen1);
                    row0.addView(titulo);
                    table.addView(row0,i);
                    table.addView(row,i+1);
                    i=i+2;
                } while (datos.moveToNext());
                datos.close();
            }
        datos.close();
        }catch(Exception e){
            Log.i("SQLite","Nuevo registro error 1 "+e.toString());
        }
    }

    /**
     * String.valueOf turns null into "null", which fails to parse. Surrounding spaces are trimmed,
     * so " 42 " gives 42.
     */
    private static long idNumerico(Object valor) {
        return Long.parseLong(String.valueOf(valor).trim());
    }

    /**
     * The download runs in doInBackground off the UI thread; onPostExecute runs on the UI thread,
     * so it can update the ImageView.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL passed to execute is used.
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                // decodeStream returns null when the data is not an image, which leads to the same
                // alert icon as a failed connection.
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result!=null){
                bmImage.setImageBitmap(result);
            }else{
                bmImage.setImageResource(R.drawable.alert);
            }
        }
    }

    /**
     * loadLibs must run before the database is opened. openOrCreateDatabase creates the file if it
     * is missing. Returns null on SQLiteException.
     */
    public SQLiteDatabase InitializeSQLCipher(String password) {
        SQLiteDatabase database  = null;
        try {
            SQLiteDatabase.loadLibs(this);
            File databaseFile = getDatabasePath("smartmon.db");
            database    = SQLiteDatabase.openOrCreateDatabase(databaseFile, password, null);
        }
        catch(SQLiteException  e) {
            Log.i("","Error msj!"+e.getCause());
        }
        return database;
    }

    public  boolean isWiFiConnected() {

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Returns true when the adapter is on and the connection info is not reported as
        // unassociated; a null WifiInfo also counts as connected.
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            // Wi-Fi adapter is ON

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            // A network id of -1 means the adapter is not associated with any configured network.
            if( wifiInfo != null && wifiInfo.getNetworkId() == -1 ){
                return false ; // Not connected to an access point
            }
            return true ; // Connected to an access point
        }
        else {
            return false ; // Wi-Fi adapter is OFF
        }

    }

}
