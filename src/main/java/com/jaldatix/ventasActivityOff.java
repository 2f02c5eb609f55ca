/*
 * Lists credit sales of type 'C' for the logged-in vendor from a local SQLCipher database, using
 * the date of the vendor's active gen_saldos row, and lets the user mark a sale as deleted or open
 * photo screens for its client. onCreate opens the database, draws the header row and starts
 * Pagosws. Its background step Pagos fills the static clientesMapArray, and its onPostExecute
 * calls crearTabla to add one TableRow per map. Tapping a delete icon copies idvent and idclien
 * from that row's map and shows a confirmation dialog. Confirming runs borrar, whose background
 * borrarws soft-deletes rows; a result of "0" redraws the header and starts a fresh Pagosws load.
 * Each row index i is used as the view id of its icon and photo button, so click handlers find
 * their map in clientesMapArray and their popup anchor in referenciasmenu by that index.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuBuilder.Callback;
import androidx.appcompat.view.menu.MenuPopupHelper;

import java.io.File;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public class ventasActivityOff extends AppCompatActivity {
	/**
	 * Fixed en-US currency format used to render vent_valor, so "1500" is shown as "$1,500.00"
	 * whatever the device locale.
	 */
	private NumberFormat currencyFormatter;
	private Dbgestion dbgestion;
	/**
	 * Opened once in onCreate and shared by the UI thread and both background tasks.
	 */
	private SQLiteDatabase db;
	private Configuracion conf;
	private Bundle parametros;
	/**
	 * Copied from the launching intent's extras and handed back to HomeActivityOff when the user
	 * leaves through the "Resumen" item.
	 */
	private String max,aplicar;
	/**
	 * rpt receives borrarws' result in the background and is read in borrar.onPostExecute. idvent
	 * and idclien are set by borrarpago before the dialog opens. usua_log is the user's log flag,
	 * read in onCreate.
	 */
	private String rpt,idvent,idclien,usua_log;
	/**
	 * Static, so it outlives a single activity instance. That is why Pagos clears it before
	 * loading and the photo menu clears it before finishing. Its list index equals the id given to
	 * each row's views.
	 */
	private static final ArrayList<HashMap<String, String>> clientesMapArray = new ArrayList<HashMap<String, String>>();
	/**
	 * Shown when a deletion starts and dismissed in borrar.onPostExecute.
	 */
	private ProgressDialog dlg;
	AlertDialog.Builder dlgdel;
	private TableLayout table;	
	/**
	 * Row index of the photo button tapped last, read later by the popup menu callback.
	 */
	private int indexfoto;
	/**
	 * Photo buttons kept by row index so the popup can be anchored to the tapped row's button.
	 */
	private List<TextView> referenciasmenu=new ArrayList<TextView>();
	
	
	@Override
	/** Called when the activity is first created. */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ventasoff);
        ActionBar barra = getSupportActionBar();
        barra.setIcon(R.mipmap.barra);
        barra.setDisplayUseLogoEnabled(true);
        barra.setDisplayShowHomeEnabled(true);
        barra.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c0c0c0")));
		barra.setSubtitle(Html.fromHtml("<font color='#250054'>Ventas Nuevas</font>"));        
        table=(TableLayout) findViewById(R.id.tabla_cuerpo);
        currencyFormatter = NumberFormat.getCurrencyInstance(new Locale("en", "US"));
		dbgestion=new Dbgestion();
        // InitializeSQLCipher returns null if opening throws SQLiteException; every later query
        // goes through this handle.
        db=InitializeSQLCipher("DB_PASSWORD_PLACEHOLDER");
        conf=new Configuracion(this);
        barra.setTitle(" ::"+conf.getServer()+":.");		
		parametros= getIntent().getExtras();
		// Both extras are required: a missing key makes getString return null, and the toString
		// call would then throw.
		max=parametros.getString("max").toString();
		aplicar=parametros.getString("aplicar").toString();
		// The header goes in first at table index 0, so the rows crearTabla inserts at i+1 land
		// below it.
		crearTablacabecera();
		// Loading runs off the UI thread; the table rows are built in onPostExecute, back on the
		// UI thread.
		Pagosws pas=new Pagosws(this);
		pas.execute();
		dlgdel = new AlertDialog.Builder(this);
		dlgdel.setTitle("Advertencia");
		dlgdel.setMessage("¿ Desea Borrar la Venta ?");
		dlgdel.setCancelable(false);
		dlgdel.setIcon(R.drawable.alert);
		// execute is called before dlg is assigned, but borrar.onPostExecute is posted to the main
		// thread and cannot run until this handler returns, so dlg is set by the time it is
		// dismissed.
		dlgdel.setPositiveButton("Borrar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogo1, int id) {
				borrar usu=new borrar(ventasActivityOff.this);
				usu.execute();
				dlg=ProgressDialog.show(ventasActivityOff.this, "", "Borrando Venta!!");
		     }
		});
		
		dlgdel.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialogo1, int id) {
		          dialogo1.dismiss();
		     }
		});
        // Takes the first gen_usuario row for this vendor code. borrarws writes an audit entry
        // only when its usua_log value equals "S".
        Cursor infocuentauno = dbgestion.getData(db,"select * from gen_usuario where usua_idvend="+conf.getCodigo());
        infocuentauno.moveToFirst();
        usua_log = infocuentauno.getString(infocuentauno.getColumnIndex("usua_log"));
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		CrearMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		// Id 1 is the "Resumen" item added by CrearMenu. It returns to HomeActivityOff with max,
		// aplicar and fixed extras, and finishes this activity so it is not left on the back
		// stack.
		if (id == 1) {
			Intent inicio = new Intent(this, HomeActivityOff.class);
			inicio.putExtra("mensaje", "access");
			inicio.putExtra("max",max);
			inicio.putExtra("aplicar",aplicar);
			inicio.putExtra("timer","V");
			inicio.putExtra("msjadmin","");
			inicio.putExtra("vrf","0");
			startActivity(inicio);
			overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Load task: doInBackground runs Pagos to fill clientesMapArray, then onPostExecute draws the
	 * rows. The null result is not used.
	 */
	private class Pagosws  extends AsyncTask<String,Void,Object> {
		@SuppressWarnings("unused")
		private Activity context;
		
		Pagosws(Activity context) {
			this.context = context;
		}

		protected String doInBackground(String... params) {
			Pagos();
			return null;
		}

		protected void onPostExecute(Object result) {
			crearTabla();
			super.onPostExecute(result);
		}
	}

	/**
	 * Delete task: doInBackground stores borrarws' result in rpt. onPostExecute dismisses the
	 * progress dialog. On "0" it rebuilds the table from scratch (header, cleared list, new load
	 * task); on any other value it shows an error toast.
	 */
	private class borrar  extends AsyncTask<String,Void,Object> {
		private Activity context;
		
		borrar(Activity context) {
			this.context = context;
		}

		protected String doInBackground(String... params) {
			rpt=borrarws();
			return null;
		}

		protected void onPostExecute(Object result) {
			dlg.dismiss();
			if (rpt.toString().equals("0")) {
				table.removeAllViewsInLayout();
				crearTablacabecera();
				clientesMapArray.clear();				
				Pagosws pas2=new Pagosws(ventasActivityOff.this);
				pas2.execute();
			}else{
				Toast.makeText(context,"Error de Borrado del Pago!!",Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Adds the item with id 1 and order 1, always shown in the action bar. onOptionsItemSelected
	 * matches on this id.
	 */
	private void CrearMenu(Menu menu) {
				MenuItem mnu1;
				mnu1 = menu.add(Menu.NONE, 1, 1, "Resumen");
				mnu1.setIcon(R.drawable.regresar);
				mnu1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}	
	
	/**
	 * Returns "0" on success; otherwise the value dbgestion.insert returned for the failing step,
	 * or "" if an exception is caught before any update. The count of the client's non-deleted
	 * sales chooses the path. With exactly one sale, the sale's cuotas, the sale and the client
	 * are all marked. With more than one, only the cuotas and the sale are marked. Each step runs
	 * only if the previous one returned "0". Example: a client with 2 active sales gives numero=2,
	 * so gen_cuotas and gen_ventas are updated and gen_clientes is left as it is.
	 */
	public String borrarws() {
		String resu = "";
		try{
			// Rows already marked 'E' are excluded. The count is taken before this sale is
			// updated, so the sale being deleted is included in it.
			Cursor totalregistros = dbgestion.getData(db,	"select count(*) as campo from gen_ventas where vent_modifi<>'E' and vent_idclien=" + idclien + " and vent_idvend=" + conf.getCodigo());
			totalregistros.moveToFirst();
			int numero = Integer.parseInt(totalregistros.getString(totalregistros.getColumnIndex("campo")));
			Cursor infocuentacliente = null ;
			totalregistros.close();
			// With a count of 0 neither branch runs. infocuentacliente stays null, the close call
			// at the end throws into the catch, and "" is returned, so borrar shows its error
			// toast.
			if (numero == 1) {
				infocuentacliente = dbgestion.getData(db,"select * from gen_ventas where vent_modifi<>'E' and vent_idvent=" + idvent + " and vent_idvend=" + conf.getCodigo());
				infocuentacliente.moveToFirst();
				// The update runs if the sale has at least one cuota with cuot_modifi='N', and it
				// has no cuot_modifi filter, so it marks all of that sale's cuotas. If none match,
				// resu is forced to "0" so the sale update still runs.
				Cursor cursor = dbgestion.getData(db,	"select * from gen_cuotas where cuot_modifi='N' and cuot_idvent=" + idvent + " and cuot_idvend=" + conf.getCodigo());
				if (cursor.moveToFirst()) {
					String actnue = "update gen_cuotas set cuot_modifi='S',cuot_sincro='N' "
							       	  + "where cuot_idvent=" + idvent + " and cuot_idvend=" + conf.getCodigo();
					resu = dbgestion.insert(db, actnue);
				}else{
					resu="0";
				}
				cursor.close();
				if (resu.equals("0") ){
					// Soft delete: vent_modifi='E' removes the sale from Pagos' list and from the
					// count above. vent_sincro='N' is set alongside it.
					String actnue = "update gen_ventas set vent_modifi='E',vent_sincro='N' "
										 + "where vent_idvent=" + idvent + " and vent_idvend=" + conf.getCodigo();
					resu = dbgestion.insert(db, actnue);
					if (resu.equals("0")){
						// The client row is read before its own update so the log text can carry
						// its name, document and id.
						Cursor infocuentacliente2 = dbgestion.getData(db,"select * from gen_clientes where clien_idclien="+idclien+" and clien_idvend="+conf.getCodigo());
						infocuentacliente2.moveToFirst();
						actnue="update gen_clientes set clien_modifi='E',clien_sincro='N' "
							 + "where clien_idclien="+idclien+" and clien_idvend="+conf.getCodigo();
						resu = dbgestion.insert(db, actnue);
						// audit log entry for the deletion
						if (resu.equals("0")&& usua_log.equals("S") ){
							String obsercion="Eliminacion de venta nueva por valor $"+infocuentacliente.getString(infocuentacliente.getColumnIndex("vent_valor"))+" del cliente "+infocuentacliente2.getString(infocuentacliente2.getColumnIndex("clien_nombres"))+" "+infocuentacliente2.getString(infocuentacliente2.getColumnIndex("clien_apellidos"))+" con documento "+infocuentacliente2.getString(infocuentacliente2.getColumnIndex("clien_docume"))+" consecutivo "+infocuentacliente2.getString(infocuentacliente2.getColumnIndex("clien_idclien"));
							String fechaActual = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(Calendar.getInstance().getTime());
							// The next log id is max+1. The case expression turns an empty table's
							// null max into 0, so the first entry gets id 1; a max of 41 gives 42.
							totalregistros = dbgestion.getData(db, "select case when  max(logm_idlogm) is null then 0 else  max(logm_idlogm) end as id from sys_logmovil " );
							totalregistros.moveToFirst();
							int consecutivo= Integer.parseInt(totalregistros.getString(totalregistros.getColumnIndex("id")));
							// Single quotes in the text are doubled so it stays one SQL string
							// literal. Values, in order: id, vendor code, 'Ventas', 'E', the
							// sale's vent_fecha, the current time, the text and 'N'.
							String ingreso="insert into sys_logmovil VALUES("+(consecutivo+1)+","+conf.getCodigo()+",'Ventas','E','"+infocuentacliente.getString(infocuentacliente.getColumnIndex("vent_fecha"))+"','"+fechaActual+"','"+obsercion.replace("'", "''")+"','N');";
							dbgestion.insert(db, ingreso);
							totalregistros.close();
						}
						infocuentacliente2.close();
					}
				}
			}else if (numero > 1 ) {
				// Same cuota step as the single-sale branch; in this branch the client row is
				// never updated.
				Cursor cursor = dbgestion.getData(db,	"select * from gen_cuotas where cuot_modifi='N' and cuot_idvent=" + idvent + " and cuot_idvend=" + conf.getCodigo());
				if (cursor.moveToFirst()) {
					String actnue = "update gen_cuotas set cuot_modifi='S',cuot_sincro='N' "
							       	  + "where cuot_idvent=" + idvent + " and cuot_idvend=" + conf.getCodigo();
					resu = dbgestion.insert(db, actnue);
				}else{
					resu="0";
				}
				if (resu.equals("0")){
					infocuentacliente = dbgestion.getData(db,"select * from gen_ventas where vent_modifi<>'E' and vent_idvent=" + idvent + " and vent_idvend=" + conf.getCodigo());
					infocuentacliente.moveToFirst();
					String actnue = "update gen_ventas set vent_modifi='E',vent_sincro='N' "
										 + "where vent_idvent=" + idvent + " and vent_idvend=" + conf.getCodigo();
					resu = dbgestion.insert(db, actnue);
					// Here the client row is read only for the log text, using vent_idclien from
					// the sale row.
					if (resu.equals("0") && usua_log.equals("S") ){
						Cursor infocuentacliente2 = dbgestion.getData(db,"select * from gen_clientes where clien_idclien="+infocuentacliente.getString(infocuentacliente.getColumnIndex("vent_idclien"))+" and clien_idvend="+conf.getCodigo());
						infocuentacliente2.moveToFirst();	
						String obsercion="Eliminacion de venta nueva por valor $"+infocuentacliente.getString(infocuentacliente.getColumnIndex("vent_valor"))+" del cliente "+infocuentacliente2.getString(infocuentacliente2.getColumnIndex("clien_nombres"))+" "+infocuentacliente2.getString(infocuentacliente2.getColumnIndex("clien_apellidos"))+" con documento "+infocuentacliente2.getString(infocuentacliente2.getColumnIndex("clien_docume"))+" consecutivo "+infocuentacliente2.getString(infocuentacliente2.getColumnIndex("clien_idclien"));
						String fechaActual = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(Calendar.getInstance().getTime());
						totalregistros = dbgestion.getData(db, "select case when  max(logm_idlogm) is null then 0 else  max(logm_idlogm) end as id from sys_logmovil " );
						totalregistros.moveToFirst();
						int consecutivo= Integer.parseInt(totalregistros.getString(totalregistros.getColumnIndex("id")));
						String ingreso="insert into sys_logmovil VALUES("+(consecutivo+1)+","+conf.getCodigo()+",'Ventas','E','"+infocuentacliente.getString(infocuentacliente.getColumnIndex("vent_fecha"))+"','"+fechaActual+"','"+obsercion.replace("'", "''")+"','N');";
						dbgestion.insert(db, ingreso);
						totalregistros.close();
						infocuentacliente2.close();
					}				
				}
			}
			// Closes the sale cursor opened in whichever branch ran.
			infocuentacliente.close();
		} catch (Exception e) {
			  // Any exception is logged and swallowed; resu keeps whatever value it had reached.
			  Log.i("SQLite", "Nuevo registro error cuota " + e.toString());
		}
			return resu;
	}
	
	/**
	 * Only the first active gen_saldos row is used, and its sald_fecha picks the sales to list.
	 * Sales are joined to their clients and ordered by vent_orden, then by name; the cliente
	 * column is nombres and apellidos joined by a space. Each row becomes a map with the same ten
	 * keys. When no sale matches, one map of empty strings is added instead.
	 */
	public void Pagos(){
		try{		
			         Cursor cursor= dbgestion.getData(db,"select * from gen_saldos where sald_idvend="+conf.getCodigo()+" and sald_estado='A'");
					 cursor.moveToFirst();					 
					 Cursor infocuentaclientes = dbgestion.getData(db,"select vent_idvent,clien_idclien,clien_nombres||' '||clien_apellidos as cliente,clien_docume,vent_valor,vent_inter,vent_numcu,vent_frecue,vent_dia1,vent_dia2,vent_estado from gen_clientes,gen_ventas where clien_idclien=vent_idclien and clien_idvend="+conf.getCodigo()+" and vent_idvend="+conf.getCodigo()+" and vent_tipo='C' and vent_fecha='"+cursor.getString(cursor.getColumnIndex("sald_fecha"))+"' and vent_modifi<>'E' order by vent_orden,clien_nombres,clien_apellidos");
					 // Cleared just before filling, because the static list may still hold the
					 // rows of an earlier load or instance.
					 clientesMapArray.clear();
					if (infocuentaclientes.moveToFirst()) {
						do{
                          HashMap<String, String> map = new HashMap<String, String>();
                          map.put("vent_idvent",infocuentaclientes.getString(infocuentaclientes.getColumnIndex("vent_idvent")));
                          map.put("clien_idclien",infocuentaclientes.getString(infocuentaclientes.getColumnIndex("clien_idclien")));
                          map.put("cliente",infocuentaclientes.getString(infocuentaclientes.getColumnIndex("cliente")));
                          map.put("vent_valor",infocuentaclientes.getString(infocuentaclientes.getColumnIndex("vent_valor")));
                          map.put("vent_numcu",infocuentaclientes.getString(infocuentaclientes.getColumnIndex("vent_numcu")));
                          map.put("vent_inter",infocuentaclientes.getString(infocuentaclientes.getColumnIndex("vent_inter")));
                          map.put("vent_frecue",infocuentaclientes.getString(infocuentaclientes.getColumnIndex("vent_frecue")));
                          map.put("vent_estado", infocuentaclientes.getString(infocuentaclientes.getColumnIndex("vent_estado")));
                          map.put("vent_dia1",infocuentaclientes.getString(infocuentaclientes.getColumnIndex("vent_dia1")));
                          map.put("vent_dia2",infocuentaclientes.getString(infocuentaclientes.getColumnIndex("vent_dia2")));
                          clientesMapArray.add(map);
						} while (infocuentaclientes.moveToNext());
						infocuentaclientes.close();
					}else{
                          HashMap<String, String> map = new HashMap<String, String>();
                          map.put("vent_idvent", "");
                          map.put("clien_idclien", "");
                          map.put("cliente", "");
                          map.put("vent_valor", "");
                          map.put("vent_numcu","");
                          map.put("vent_inter", "");
                          map.put("vent_frecue","");
                          map.put("vent_estado", "");
                          map.put("vent_dia1","");
                          map.put("vent_dia2","");
                          clientesMapArray.add(map);						
					}
		} catch (Exception e) {
		  Log.i("SQLite", "Nuevo registro error " + e.toString());
	   }
	}
	
	
	/**
	 * Adds one row per map, in list order. A row holds the action icon, the photo button, the
	 * client id, name, value, number of cuotas, interest, frequency, day 1 and day 2. An exception
	 * ends the loop, and rows added before it stay on screen.
	 */
	public void crearTabla() {
		try{
			int i=0;		
			String dias="";		
			String dia1="";		
			String dia2="";		
			while (i < clientesMapArray.size()) {
				TableRow row = new TableRow(this);
				row.setClickable(true);
				row.setId(i);
				row.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				row.setClickable(true);	
								
				ImageView imagen=new ImageView(this);
				// Sales whose vent_estado is "C" get a stop icon with no click listener, so they
				// cannot be deleted from this screen.
				if (!clientesMapArray.get(i).get("vent_estado").toString().equals("C") ){
					imagen.setBackgroundResource(R.drawable.borrar);
					imagen.setPadding(5,7,15,7);
					imagen.setId(i);
					imagen.setOnClickListener(borrarpago);
				}else{
					imagen.setBackgroundResource(R.drawable.stop);
					imagen.setPadding(5,7,15,7);
					imagen.setId(i);
				}
				
				TextView codigo = new TextView(this);			
				codigo.setText(clientesMapArray.get(i).get("clien_idclien").toString().toUpperCase());
				codigo.setTextSize(18);		
				codigo.setGravity(Gravity.RIGHT);		

				TextView name = new TextView(this);			
				name.setText(clientesMapArray.get(i).get("cliente").toString().toUpperCase());
				name.setTextSize(18);		
				name.setGravity(Gravity.RIGHT);		
				
				TextView valor = new TextView(this);			
				// vent_valor is parsed as a double and formatted, so "250000" becomes
				// "$250,000.00". An empty value throws NumberFormatException before the row is
				// added. That is how Pagos' placeholder map leaves only the header on screen.
				valor.setText(currencyFormatter.format(Double.parseDouble(clientesMapArray.get(i).get("vent_valor").toString().toUpperCase())));	
				valor.setTextSize(18);		
				valor.setGravity(Gravity.RIGHT);		
				
				TextView numcu = new TextView(this);			
				numcu.setText(clientesMapArray.get(i).get("vent_numcu").toString().toUpperCase());
				numcu.setTextSize(18);		
				numcu.setGravity(Gravity.LEFT);		
				
				TextView inter= new TextView(this);				
				inter.setText(clientesMapArray.get(i).get("vent_inter").toString().toUpperCase());
				inter.setTextSize(18);		
				inter.setGravity(Gravity.RIGHT);		
	
				// Frequency codes: D gives "Diario" with no days. S gives "Semanal" and a weekday
				// name from vent_dia1 through SelectDia. Q shows both raw day values, and M shows
				// one. Any other code keeps the previous row's values, because dias, dia1 and dia2
				// are declared outside the loop.
				if (clientesMapArray.get(i).get("vent_frecue").toString().equals("D")) {	
					dias="Diario";
					dia1="";
					dia2="";
				}else if (clientesMapArray.get(i).get("vent_frecue").toString().equals("S")) {	
					dias="Semanal";
					dia1=SelectDia(Integer.parseInt(clientesMapArray.get(i).get("vent_dia1").toString()));
					dia2="";
				}else if (clientesMapArray.get(i).get("vent_frecue").toString().equals("Q")) {	
					dias="Quincenal";
					dia1=clientesMapArray.get(i).get("vent_dia1").toString();
					dia2=clientesMapArray.get(i).get("vent_dia2").toString();
				}else if (clientesMapArray.get(i).get("vent_frecue").toString().equals("M")) {	
					dias="Mensual";
					dia1=clientesMapArray.get(i).get("vent_dia1").toString();
					dia2="";
				}
				
				TextView foto=new TextView(this);
				foto.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnwhite,0,0,0);
				foto.setText(" Fotos");
				foto.setGravity(Gravity.LEFT);	
				foto.setBackgroundResource(R.drawable.btnazul);
				foto.setTextColor(Color.parseColor("#ffffff"));
				foto.setId(i);
				foto.setOnClickListener(showMenu);
				foto.setPadding(5,7,15,7);
				// add(i, ...) inserts at position i. After a reload the new buttons fill indexes
				// 0..n-1 ahead of the older entries, so get(indexfoto) still returns the current
				// row's button.
				referenciasmenu.add(i, foto);

				TextView frecuencia = new TextView(this);			
				frecuencia.setText(dias.toUpperCase());
				frecuencia.setTextSize(18);		
				frecuencia.setGravity(Gravity.LEFT);		
	
				TextView diauno = new TextView(this);			
				diauno.setText(dia1.toUpperCase());
				diauno.setTextSize(18);		
				diauno.setGravity(Gravity.LEFT);		
	
				TextView diados = new TextView(this);			
				diados.setText(dia2.toUpperCase());
				diados.setTextSize(18);		
				diados.setGravity(Gravity.LEFT);					
				
				inter.setBackgroundResource(R.drawable.celda_cuerpo);
				name.setBackgroundResource(R.drawable.celda_cuerpo);
				codigo.setBackgroundResource(R.drawable.celda_cuerpo);
				numcu.setBackgroundResource(R.drawable.celda_cuerpo);
				valor.setBackgroundResource(R.drawable.celda_cuerpo);	
				frecuencia.setBackgroundResource(R.drawable.celda_cuerpo);
				diauno.setBackgroundResource(R.drawable.celda_cuerpo);	
				diados.setBackgroundResource(R.drawable.celda_cuerpo);
				
				valor.setPadding(5,7,15,7);
				numcu.setPadding(5,7,15,7);
				codigo.setPadding(5,7,15,7);
				name.setPadding(5,7,15,7);
				inter.setPadding(5,7,15,7);		
				frecuencia.setPadding(5,7,15,7);		
				diauno.setPadding(5,7,15,7);		
				diados.setPadding(5,7,15,7);		
				
				valor.setHeight(120);
				numcu.setHeight(120);
				codigo.setHeight(120);
				name.setHeight(120);
				inter.setHeight(120);	
				frecuencia.setHeight(120);
				diauno.setHeight(120);
				diados.setHeight(120);
				
				valor.setGravity(Gravity.CENTER_VERTICAL);
				numcu.setGravity(Gravity.CENTER_VERTICAL);
				codigo.setGravity(Gravity.CENTER_VERTICAL);
				name.setGravity(Gravity.CENTER_VERTICAL);
				inter.setGravity(Gravity.CENTER_VERTICAL);		
				frecuencia.setGravity(Gravity.CENTER_VERTICAL);		
				diauno.setGravity(Gravity.CENTER_VERTICAL);		
				diados.setGravity(Gravity.CENTER_VERTICAL);		

				row.addView(imagen);
				row.addView(foto);
				row.addView(codigo);
				row.addView(name);
				row.addView(valor);
				row.addView(numcu);
				row.addView(inter);
				row.addView(frecuencia);
				row.addView(diauno);
				row.addView(diados);
				
				// Index 0 holds the header, so list item i is placed at table position i+1.
				table.addView(row,(i+1));
				i++;
			}
		} catch (Exception e) {
			  Log.i("SQLite", "Nuevo registro error " + e.toString());
		}
	}
	
	  /**
	   * Empties the table and adds a ten-cell header at index 0. The two blank cells foto and
	   * borrar sit above each row's icon and photo columns, and the remaining labels follow the
	   * data cells' order.
	   */
	  public void crearTablacabecera() {
		try{
			int i=0;
			table.removeAllViewsInLayout();
			TableRow row = new TableRow(this);
			row.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

			TextView foto = new TextView(this);			
			foto.setBackgroundResource(R.drawable.celda_cabecera);
			foto.setText("");
			foto.setTextSize(16);				
			foto.setTextColor(Color.BLACK);
			foto.setGravity(Gravity.CENTER);
			foto.setPadding(5,5,8,5);
			row.addView(foto);
		
            TextView borrar = new TextView(this);			
			borrar.setBackgroundResource(R.drawable.celda_cabecera);
			borrar.setText("");
			borrar.setTextSize(16);				
			borrar.setTextColor(Color.BLACK);
			borrar.setGravity(Gravity.CENTER);
			borrar.setPadding(5,5,8,5);
			
			TextView codigo = new TextView(this);			
			codigo.setBackgroundResource(R.drawable.celda_cabecera);
			codigo.setText("Consecutivo");
			codigo.setTextSize(16);				
			codigo.setTextColor(Color.BLACK);
			codigo.setGravity(Gravity.CENTER);
			
			TextView name = new TextView(this);			
			name.setBackgroundResource(R.drawable.celda_cabecera);
			name.setText("Cliente");
			name.setTextSize(16);				
			name.setTextColor(Color.BLACK);
			name.setGravity(Gravity.CENTER);		
	
			TextView valor = new TextView(this);			
			valor.setBackgroundResource(R.drawable.celda_cabecera);
			valor.setText("Valor");
			valor.setTextSize(16);				
			valor.setTextColor(Color.BLACK);
			valor.setGravity(Gravity.CENTER);		
	
			TextView numcu = new TextView(this);			
			numcu.setBackgroundResource(R.drawable.celda_cabecera);
			numcu.setText("N. Cuotas");
			numcu.setTextSize(16);				
			numcu.setGravity(Gravity.CENTER);
			numcu.setTextColor(Color.BLACK);
	
			TextView inter = new TextView(this);			
			inter.setBackgroundResource(R.drawable.celda_cabecera);
			inter.setText("Intereses");
			inter.setTextSize(16);				
			inter.setTextColor(Color.BLACK);
			inter.setGravity(Gravity.CENTER);
			
			TextView frecuencia = new TextView(this);			
			frecuencia.setBackgroundResource(R.drawable.celda_cabecera);
			frecuencia.setText("Frecuen.");
			frecuencia.setTextSize(16);				
			frecuencia.setTextColor(Color.BLACK);
			frecuencia.setGravity(Gravity.CENTER);		
	
			TextView diauno = new TextView(this);			
			diauno.setBackgroundResource(R.drawable.celda_cabecera);
			diauno.setText("Dia 1");
			diauno.setTextSize(16);				
			diauno.setTextColor(Color.BLACK);
			diauno.setGravity(Gravity.CENTER);		
	
			TextView diados = new TextView(this);			
			diados.setBackgroundResource(R.drawable.celda_cabecera);
			diados.setText("Dia 2");
			diados.setTextSize(16);				
			diados.setTextColor(Color.BLACK);
			diados.setGravity(Gravity.CENTER);		
			
			valor.setPadding(5,5,8,5);
			numcu.setPadding(5,5,8,5);
			codigo.setPadding(5,5,8,5);
			name.setPadding(5,5,8,5);
			inter.setPadding(5,5,8,5);
			frecuencia.setPadding(5,5,8,5);
			diauno.setPadding(5,5,8,5);
			diados.setPadding(5,5,8,5);
			
			row.addView(borrar);
			row.addView(codigo);
			row.addView(name);
			row.addView(valor);
			row.addView(numcu);
			row.addView(inter);
			row.addView(frecuencia);
			row.addView(diauno);
			row.addView(diados);
			
			table.addView(row, i);
		} catch (Exception e) {
			  Log.i("SQLite", "Nuevo registro error " + e.toString());
		}
	}
	
	
	/**
	 * Loads SQLCipher's native libraries, then opens or creates smartpay.db in the app's database
	 * directory with the given key. Returns null if a SQLiteException is thrown.
	 */
	public SQLiteDatabase InitializeSQLCipher(String Clave)
	{
		SQLiteDatabase database = null;
		try {
				SQLiteDatabase.loadLibs(this);
				File databaseFile = getDatabasePath("smartpay.db");
			    database = SQLiteDatabase.openOrCreateDatabase(databaseFile, Clave, null);
			} catch (SQLiteException e) {
			    Log.i("", "Error msj!" + e.getCause());
		}
		return database;	
	}
	
	/**
	 * Maps 1..7 to Lunes..Domingo, so 3 gives "Miercoles". Any other value returns "".
	 */
	String SelectDia(int dia) {
		String name = "";
		switch (dia) {
		case 1:name = "Lunes";break;
		case 2:name = "Martes";break;
		case 3:name = "Miercoles";break;
		case 4:name = "Jueves";break;
		case 5:name = "Viernes";break;
		case 6:name = "Sabado";break;
		case 7:name = "Domingo";break;
		}
		return name;
	}	
	
	/**
	 * The tapped view's id is its row index. A popup from R.menu.textview_popup_menu is anchored
	 * to that row's photo button, with icons forced to show. Each option opens a screen with the
	 * client's name and id, max, aplicar, the vendor code and opcion "H". It then clears both
	 * shared lists and finishes, so coming back needs a new instance, which reloads the data.
	 */
	OnClickListener showMenu = new OnClickListener() {
		public void onClick(final View v) {
			indexfoto=v.getId();
			final MenuBuilder menuBuilder = new MenuBuilder(ventasActivityOff.this);
			MenuInflater inflater = new MenuInflater(ventasActivityOff.this);
		    inflater.inflate(R.menu.textview_popup_menu, menuBuilder);
		    final MenuPopupHelper optionsMenu = new MenuPopupHelper(ventasActivityOff.this, menuBuilder, referenciasmenu.get(indexfoto));
		    optionsMenu.setForceShowIcon(true);
		    menuBuilder.setCallback(new Callback() {
		    	Intent in;
				public boolean onMenuItemSelected(MenuBuilder arg0,MenuItem arg1) {
					switch (arg1.getItemId()) {
					// The three cases pass the same extras and differ only in the activity they
					// start.
					case R.id.addimage:
						in = new Intent(ventasActivityOff.this,FotoActivity.class);	
						in.putExtra("cliente",clientesMapArray.get(indexfoto).get("cliente").toString());
						in.putExtra("clien_idclien",clientesMapArray.get(indexfoto).get("clien_idclien").toString());
						in.putExtra("max",parametros.get("max").toString());
						in.putExtra("aplicar",parametros.get("aplicar").toString());
						in.putExtra("vend_idvend",conf.getCodigo());
						in.putExtra("opcion","H");
						startActivity(in);
						overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
						clientesMapArray.clear();
						referenciasmenu.clear();
						finish();							
						return true;
					case R.id.addgallery:
						in = new Intent(ventasActivityOff.this,AdjuntoActivity.class);	
						in.putExtra("cliente",clientesMapArray.get(indexfoto).get("cliente").toString());
						in.putExtra("clien_idclien",clientesMapArray.get(indexfoto).get("clien_idclien").toString());
						in.putExtra("max",parametros.get("max").toString());
						in.putExtra("aplicar",parametros.get("aplicar").toString());
						in.putExtra("vend_idvend",conf.getCodigo());
						in.putExtra("opcion","H");
						startActivity(in);
						overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
						clientesMapArray.clear();
						referenciasmenu.clear();
						finish();							
						return true;
					case R.id.showimage:
						in = new Intent(ventasActivityOff.this,ImagenesActivity.class);	
						in.putExtra("cliente",clientesMapArray.get(indexfoto).get("cliente").toString());
						in.putExtra("clien_idclien",clientesMapArray.get(indexfoto).get("clien_idclien").toString());
						in.putExtra("max",parametros.get("max").toString());
						in.putExtra("aplicar",parametros.get("aplicar").toString());
						in.putExtra("vend_idvend",conf.getCodigo());
						in.putExtra("opcion","H");
						startActivity(in);
						overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
						clientesMapArray.clear();
						referenciasmenu.clear();
						finish();							
						return true;
					default:
						break;
					}
					// Items not handled above return false, leaving the menu event unconsumed.
					return false;
				}

				public void onMenuModeChange(MenuBuilder arg0) {
				}
			});
		    optionsMenu.show();
		}
	};
	/**
	 * borrarwsborrarws reads the sale and client ids from fields rather than parameters, so they
	 * are copied from the tapped row's map before the confirmation dialog appears.
	 */
	OnClickListener borrarpago = new OnClickListener() {
		public void onClick(final View v) {
			int id=v.getId();
			idvent=clientesMapArray.get(id).get("vent_idvent").toString();
			idclien=clientesMapArray.get(id).get("clien_idclien").toString();
			dlgdel.show();
		}
	};
}
