/*
 * Lists and deletes the current seller's income entries, kept in a local SQLCipher database.
 * onCreate opens the database, draws the header row and starts Ingresosws. Its background step,
 * Ingresos, fills the static list clientesMapArray, and its UI-thread step, crearTabla, turns that
 * list into table rows. Tapping a row's delete icon stores the entry id in idcont and shows a
 * confirmation dialog. Confirming runs borrar, which calls borrarws in the background and, when
 * the result is "0", redraws the header and reloads the list. The Resumen menu item returns to
 * HomeActivityOff and passes back the max and aplicar extras.
 */
package com.jaldatix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public class ingresosActivityOff extends AppCompatActivity {
	private TableLayout table;
	private SQLiteDatabase db;
	private Dbgestion dbgestion;
	private Configuracion conf;
	private Bundle parametros;
	/**
	 * Static, so it is shared by every instance of this activity. Ingresos clears it before
	 * refilling it. Each row's view id is its index in this list, and borrarpago uses that index
	 * to find the entry's cont_idcont.
	 */
	private static final ArrayList<HashMap<String, String>> clientesMapArray = new ArrayList<HashMap<String, String>>();
	private ProgressDialog dlg;
	/**
	 * rpt carries borrarws's result from the background thread to borrar.onPostExecute. idcont is
	 * set by borrarpago before the dialog opens. usua_log is read in onCreate, and "S" turns on
	 * movement logging.
	 */
	private String max,aplicar,rpt,idcont,usua_log;
	AlertDialog.Builder dlgdel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ingresosoff);	
		ActionBar actionBar = getSupportActionBar();         
		actionBar.setIcon(R.mipmap.barra);               
		actionBar.setDisplayUseLogoEnabled(true);            
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c0c0c0")));
		actionBar.setSubtitle(Html.fromHtml("<font color='#250054'>Gesti\u00f3n de Ingresos</font>"));				
		table = (TableLayout)findViewById(R.id.tabla_cuerpo);
		conf=new Configuracion(this);
		actionBar.setTitle(" ::"+conf.getServer()+":.");		
		// The launching intent must carry "max" and "aplicar" extras; they are kept only to be
		// passed back to HomeActivityOff.
		parametros=this.getIntent().getExtras();
		max=parametros.getString("max").toString();
		aplicar=parametros.getString("aplicar").toString();
		dbgestion = new Dbgestion();
		// InitializeSQLCipher returns null if opening fails, and every later query uses this
		// handle.
		db=InitializeSQLCipher("admin2015*");
		// The header is drawn before loading starts, so it sits at index 0 and crearTabla can
		// insert data rows at i+1.
		crearTablacabecera();
		new Ingresosws(ingresosActivityOff.this).execute();	
		dlgdel= new AlertDialog.Builder(this);
		dlgdel.setTitle("Advertencia");
		dlgdel.setMessage("\u00bf Desea Borrar el Ingreso ?");
		dlgdel.setCancelable(false);
		dlgdel.setIcon(R.drawable.alert);
		dlgdel.setPositiveButton("Borrar",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogo1, int id) {
				new borrar(ingresosActivityOff.this).execute();
				// The progress dialog is assigned in this click handler, on the UI thread.
				// borrar.onPostExecute also runs on the UI thread, after this handler returns, so
				// dlg is set before dismiss is called.
				dlg = ProgressDialog.show(ingresosActivityOff.this, "","Borrando Ingreso!!");
			 }
		});
		dlgdel.setNegativeButton("Cancelar",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogo1, int id) {
				dialogo1.dismiss();
			}
		});
		//Obtenemos si el usuario registra log de movimientos
		Cursor c=dbgestion.getData(db, "select * from gen_usuario where usua_idvend="+conf.getCodigo());
	    c.moveToFirst();
	    usua_log=c.getString(c.getColumnIndex("usua_log"));//N o S
	}

 @Override
  public boolean onCreateOptionsMenu(Menu menu) {
        CrearMenu(menu);
        return true;
    }
private void CrearMenu(Menu menu) {
    
    MenuItem mnu1 = menu.add(0, 1, 1, "Resumen");
    {
        mnu1.setIcon(R.drawable.regresar);
        mnu1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }
        
}

 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
     int id = item.getItemId();

     // The settings id is consumed without any action.
     if (id == R.id.action_settings) {
         return true;
     }else if (id == 1) {

		Intent i = new Intent(this, HomeActivityOff.class);
		i.putExtra("mensaje", "access");
		i.putExtra("max", max);
		i.putExtra("aplicar",aplicar);
		i.putExtra("timer","G");
		i.putExtra("msjadmin","");
		i.putExtra("vrf","0");
		startActivity(i);
		overridePendingTransition(R.layout.fade_in,R.layout.fade_out);
		finish();
		return true;
	}
     return super.onOptionsItemSelected(item);
 }

    /**
     * Deletion is logical: the entry gets cont_modifi='S' and cont_sincro='N'. Ingresos only lists
     * cont_modifi='N', so the entry drops out of the table. The row is selected first, while it
     * still matches cont_modifi='N', so its income id, value and date are at hand for the log
     * text.
     */
    public String borrarws(){
		Cursor cl=dbgestion.getData(db,"select * from gen_contabilidad where cont_modifi='N' and cont_idcont="+idcont+" and cont_idvend="+conf.getCodigo());
		cl.moveToFirst();
    	String rpt="";
		rpt=dbgestion.insert(db,"update gen_contabilidad set cont_modifi='S',cont_sincro='N' where cont_idcont="+idcont+" and cont_idvend="+conf.getCodigo());
		// dbgestion.insert returning "0" is treated as success; the log entry is written only
		// then, and only for users flagged "S".
		if(rpt.equals("0")){
			if(usua_log.equals("S")){
				Cursor x=dbgestion.getData(db,"select ingr_nombre from sys_ingresos where ingr_idingr="+cl.getString(cl.getColumnIndex("cont_idingr"))+" and ingr_idvend="+conf.getCodigo());
				x.moveToFirst();
			    String data="Eliminacion  Ingreso concepto "+x.getString(x.getColumnIndex("ingr_nombre"))+" por valor $"+cl.getString(cl.getColumnIndex("cont_valor"));
			    String fecha = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(Calendar.getInstance().getTime());
			    // The next log id is the current maximum plus one. An empty table gives a null
			    // max, which maps to 0, so the first id is 1; a max of 7 gives 8.
			    Cursor m=dbgestion.getData(db,"select case when  max(logm_idlogm) is null then 0 else  max(logm_idlogm) end as id from sys_logmovil ");
				m.moveToFirst();
				// Las comillas simples del texto se duplican para no romper la sentencia SQL
			    dbgestion.insert(db,"insert into sys_logmovil VALUES("+(Integer.parseInt(m.getString(m.getColumnIndex("id")))+1)+","+conf.getCodigo()+",'Ingresos','E','"+cl.getString(cl.getColumnIndex("cont_fecha"))+"','"+fecha+"','"+data.replace("'","''")+"','N');");
				m.close();
				x.close();
			}
		}
		cl.close();
		return rpt;
    	
    }
	private class borrar extends AsyncTask<String ,Void ,Object> {
		private Activity context;
  		borrar(Activity context) {
  		    this.context = context;
  		}

		@Override
		protected String doInBackground(String... params) {
			// The result goes into the activity field because doInBackground returns null;
			// onPostExecute reads rpt instead of its parameter.
			rpt=borrarws();
    		return null;  		   
 		}

		protected void onPostExecute(Object result) {	
					dlg.dismiss();
					// On success the table is emptied, the header is rebuilt and the list is
					// cleared before reloading, so no stale rows or indexes remain.
					if(rpt.toString().equals("0")){
						table.removeAllViewsInLayout();
						crearTablacabecera();
						clientesMapArray.clear();
						new Ingresosws(ingresosActivityOff.this).execute();
					}else{
						Toast.makeText(context, "Error de Borrado del Ingreso!!",Toast.LENGTH_LONG).show();
					}
			 super.onPostExecute(result);
		}
	} 
	
	private class Ingresosws extends AsyncTask<String ,Void ,Object> {
		   	private Activity context; 
	  		Ingresosws(Activity context) {
  		    	this.context = context;
  		}

			@Override
			protected String doInBackground(String... params) {
				// The queries run off the UI thread; drawing waits for onPostExecute on the UI
				// thread.
				Ingresos();
				return null;
			}
		protected void onPostExecute(Object result) {				
	        	crearTabla();
			 super.onPostExecute(result);
		}}
	
	/**
	 * Loads the seller's undeleted entries whose cont_fecha equals the date of the seller's active
	 * ('A') gen_saldos row, sorted by income name. With no active balance row, reading s throws.
	 * The exception is caught and logged and the list stays empty; crearTabla then fails on
	 * get(0), logs it, and only the header remains.
	 */
	public void Ingresos(){
		try{
			clientesMapArray.clear();
			//Consultamos el saldo activo del vendedor
			Cursor s=dbgestion.getData(db, "select * from gen_saldos where sald_idvend="+conf.getCodigo()+" and sald_estado='A'");
			s.moveToFirst();
			
			Cursor c=dbgestion.getData(db,"select cont_idcont,cont_fecha,cont_valor,ingr_nombre from gen_contabilidad,sys_ingresos where cont_idingr=ingr_idingr and ingr_idvend="+conf.getCodigo()+"  and cont_idvend="+conf.getCodigo()+" and cont_fecha='"+s.getString(s.getColumnIndex("sald_fecha"))+"' and cont_modifi='N' order by ingr_nombre");
			if (c.moveToFirst()) {
				//Recorremos el cursor hasta que no haya más registros
				do {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("cont_idcont",c.getString(c.getColumnIndex("cont_idcont")));
					map.put("ingr_nombre", c.getString(c.getColumnIndex("ingr_nombre")));
					map.put("cont_fecha", c.getString(c.getColumnIndex("cont_fecha")));
					map.put("cont_valor", c.getString(c.getColumnIndex("cont_valor")));
					clientesMapArray.add(map);
				} while(c.moveToNext());
				c.close();
							
				}else{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("cont_idcont","");
					map.put("ingr_nombre", "");
					map.put("cont_fecha", "");
					map.put("cont_valor", "");
					clientesMapArray.add(map);
				}
		}catch (Exception ex){
			Log.i("SQLite","Nuevo registro error "+ex.toString());
		}
	}

	public void crearTabla(){
		try{   
		  // An empty name in the first map marks the placeholder from Ingresos.
		  if(!clientesMapArray.get(0).get("ingr_nombre").equals("")){     
		    for (int i = 0; i < clientesMapArray.size(); i++) {
		      	TableRow row = new TableRow(this);
		      	row.setClickable(true);
		        // The row id and the image id both equal the list index i; borrarpago reads it
		        // back from the tapped image.
		        row.setId(i);  
		        row.setGravity(Gravity.CENTER);
		        row.setClickable(true); 
		        ImageView imagen=new ImageView(this);
		        imagen.setBackgroundResource(R.drawable.borrar);
		        imagen.setPadding(5, 7, 15, 7);		        
		        imagen.setId(i);
		    	imagen.setOnClickListener(ingresosActivityOff.this.borrarpago);		              	
		      	TextView temp = new TextView(this);
		      	temp.setText(clientesMapArray.get(i).get("ingr_nombre").toString().toUpperCase());
		      	temp.setTextSize(18);
		      	temp.setGravity(Gravity.RIGHT);
		      	TextView temp1 = new TextView(this);
		      	temp1.setText(clientesMapArray.get(i).get("cont_fecha").toString().toUpperCase());
		      	temp1.setTextSize(18);
		      	temp1.setGravity(Gravity.RIGHT);
		      	TextView temp2 = new TextView(this);
		      	temp2.setText(clientesMapArray.get(i).get("cont_valor").toString().toUpperCase());
		      	temp2.setTextSize(18);
		      	temp2.setGravity(Gravity.RIGHT); 		      	           		      	
			   	temp.setBackgroundResource(R.drawable.celda_cuerpo);
			   	temp1.setBackgroundResource(R.drawable.celda_cuerpo);
			   	temp2.setBackgroundResource(R.drawable.celda_cuerpo);
			   	temp.setHeight(120);
			   	temp1.setHeight(120);
			   	temp2.setHeight(120);
			   	temp.setGravity(Gravity.CENTER_VERTICAL);	
			   	temp1.setGravity(Gravity.CENTER_VERTICAL);	
			   	temp2.setGravity(Gravity.CENTER_VERTICAL);
			   	temp2.setPadding(5, 7, 15, 7);
			    temp.setPadding(5, 7, 15, 7);
			    temp1.setPadding(5, 7, 15, 7);		    
			   	row.addView(imagen);	    	
				row.addView(temp);
			    row.addView(temp1);
			    row.addView(temp2);
			    // Offset by one because the header row occupies index 0.
			    table.addView(row,i+1);
		      }   
			}
	}catch (Exception ex){
        Log.i("SQLite","Nuevo registro error "+ex.toString());
         }} 
	
	public void crearTablacabecera(){
		try{
		    // Clears any previous rows so the header is always the only child when data rows are
		    // added after it.
		    table.removeAllViewsInLayout();
		    TableRow row = new TableRow(this);
		    row.setGravity(Gravity.CENTER);       	
        	TextView vacia = new TextView(this);
        	vacia.setBackgroundResource(R.drawable.celda_cabecera);
        	vacia.setText("");
        	vacia.setTextSize(16);
        	vacia.setTextColor(Color.BLACK);
        	vacia.setGravity(Gravity.CENTER);
        	vacia.setPadding(5, 5, 8,5);
        	row.addView(vacia);
        	TextView ingreso = new TextView(this);
        	ingreso.setBackgroundResource(R.drawable.celda_cabecera);
        	ingreso.setText("Ingreso");
        	ingreso.setTextSize(16);
        	ingreso.setTextColor(Color.BLACK);
        	ingreso.setGravity(Gravity.CENTER);  
		    TextView fecha = new TextView(this);
	    	fecha.setBackgroundResource(R.drawable.celda_cabecera);
		    fecha.setText("Fecha");
		    fecha.setTextSize(16);
		    fecha.setTextColor(Color.BLACK);		
		    fecha.setGravity(Gravity.CENTER);
		    TextView valor = new TextView(this);
		    valor.setBackgroundResource(R.drawable.celda_cabecera);
		    valor.setText("Valor");
		    valor.setTextSize(16);
		    valor.setTextColor(Color.BLACK);
		    valor.setGravity(Gravity.CENTER); 
		    valor.setPadding(5, 5, 8,5);
		    ingreso.setPadding(5, 5, 8,5);
		    fecha.setPadding(5, 5, 8,5);
		    row.addView(ingreso);
		    row.addView(fecha);
		    row.addView(valor);
		    table.addView(row,0);    
		    }catch (Exception ex){
		        Log.i("SQLite","Nuevo registro error "+ex.toString());
		         }} 
	
	View.OnClickListener borrarpago = new View.OnClickListener() {
    	public void onClick(View v) { 
    		int pos=v.getId();
    		// The tapped view's id is its position in clientesMapArray, set in crearTabla.
    		idcont=clientesMapArray.get(pos).get("cont_idcont").toString();
	  		dlgdel.show();
    	}  
    };
    
    /**
     * Loads SQLCipher's native libraries, then opens or creates smartpay.db in the app's database
     * directory with the given key. On SQLiteException the cause is logged and null is returned.
     */
    public SQLiteDatabase InitializeSQLCipher(String clave_bd) {
    	SQLiteDatabase base=null;
        try {
            // Creación de la BD
            SQLiteDatabase.loadLibs(this);
            base = SQLiteDatabase.openOrCreateDatabase(this.getDatabasePath("smartpay.db"), clave_bd, null);
        }catch(SQLiteException e){
        	Log.i("", "Error msj!"+e.getCause());
        }
        return base;
    }
}
