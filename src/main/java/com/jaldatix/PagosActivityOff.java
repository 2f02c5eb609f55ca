/*
 * Shows a read-only table of the installment payments recorded for one sale, read from a local
 * SQLCipher-encrypted database. onCreate sets up the action bar, opens the database, reads the
 * intent extras and draws a header row. It then starts an AsyncTask whose background step,
 * Pagos(), fills the shared list of row maps from gen_cuotas. Its onPostExecute then calls
 * crearTabla() to turn that list into rows under the header, followed by a total row. The menu
 * item with id 1 leaves the screen, choosing the next activity from the "opcion" extra and passing
 * max and aplicar on unchanged.
 */
package com.jaldatix;

import android.app.Activity;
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
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public class PagosActivityOff extends AppCompatActivity {
 	/**
 	 * US-locale currency formatter, created in onCreate and used for every row value and for the
 	 * total.
 	 */
 	private NumberFormat currencyFormatter;
    
	private Dbgestion dbgestion;
	private Configuracion conf;
	private Bundle parametros;
	private SQLiteDatabase db;
	/**
	 * Copied from the incoming extras and forwarded unchanged to whichever activity is opened when
	 * leaving this screen.
	 */
	private String max,aplicar;
 	
 	
   /** Called when the activity is first created. */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
	   setContentView(R.layout.activity_pagosoff);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setIcon(R.mipmap.barra);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c0c0c0")));
		actionBar.setSubtitle(Html.fromHtml("<font color='#250054'>Lista Pagos</font>"));

	   table=(TableLayout)findViewById(R.id.tabla_cuerpo);
    	TextView txtclietecuota=(TextView)findViewById(R.id.txtclientecuota);
    	currencyFormatter =NumberFormat.getCurrencyInstance(new Locale("en","US")); 
    	dbgestion = new Dbgestion();
		// Holds null if opening fails, because InitializeSQLCipher catches the error and returns
		// null; the later query then throws and is caught in Pagos().
		db = InitializeSQLCipher("admin2015*");
		conf= new Configuracion(this);

		// The title shows the configured server name between decorative marks.
		actionBar.setTitle(" ::"+conf.getServer()+":.");
    	//Recuperando los extras del intent

			parametros= getIntent().getExtras();
		// Precondition: the caller supplies cliente, max and aplicar as string extras, because
		// toString() is called on each value.
		txtclietecuota.setText(parametros.getString("cliente").toString());
		max=parametros.getString("max").toString();
		aplicar=parametros.getString("aplicar").toString();

    	// The header must be inserted at index 0 before the task runs, because crearTabla() places
    	// each data row at index i+1 beneath it.
    	crearTablacabecera();

	   // The query runs off the UI thread; the table is only built afterwards, on the UI thread.
	   Pagosws pagosws=new Pagosws(PagosActivityOff.this);
		pagosws.execute();
    }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) { 
    	 // Returning true makes the menu built by CrearMenu visible.
    	 CrearMenu(menu);
        return true;
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
        case R.id.action_settings:
      	  
            // The settings item does nothing but is still reported as handled.
            break;

        // Id 1 is the "Resumen" item added in CrearMenu.
        case 1:
        	

        	// "V" returns to the sales list and "R" to the client list; any other value opens the
        	// home screen, which also receives an empty "timer" extra. Every branch sends msjadmin
        	// as "" and vrf as "0".
        	if (parametros.getString("opcion").toString().equals("V")) {
        		Intent registro = new Intent(PagosActivityOff.this, ListaVentasActivityOff.class);
                registro.putExtra("mensaje","access");
                registro.putExtra("max", max);
                registro.putExtra("aplicar", aplicar);
                registro.putExtra("msjadmin", "");
                registro.putExtra("vrf", "0");
    			startActivity(registro);
		} else if (parametros.getString("opcion").toString().equals("R")) {
			Intent registro = new Intent(PagosActivityOff.this, ClientesActivityOff.class);
            registro.putExtra("mensaje","access");
            registro.putExtra("max", max);
            registro.putExtra("aplicar", aplicar);
            registro.putExtra("msjadmin", "");
            registro.putExtra("vrf", "0");
			startActivity(registro);
		} else {
			Intent registro = new Intent(PagosActivityOff.this, HomeActivityOff.class);
            registro.putExtra("mensaje","access");
            registro.putExtra("max", max);
            registro.putExtra("aplicar", aplicar);
            registro.putExtra("timer", "");
            registro.putExtra("msjadmin", "");
            registro.putExtra("vrf", "0");
  			startActivity(registro);
    	}

        	// Closes this screen after starting the next one, so Back does not return to it.
        	finish();
        	
            break;
        default:
            return super.onOptionsItemSelected(item);
    	}
		return true;
    }
    
    
    private void CrearMenu(Menu menu) {
        // Arguments are the group 0, item id 1, order 1 and the title.
        MenuItem mnu1 = menu.add(0, 1, 1, "Resumen");
        mnu1.setIcon(R.drawable.regresar);
        mnu1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}
    
	
    /**
     * Static, so a single list is shared by all instances. Pagos() clears and refills it, and
     * crearTabla() reads it. Each map holds the keys cuot_idcuot, cuot_fecha, cuot_tipo and
     * cuot_valor.
     */
    private static final ArrayList<HashMap<String, String>> clientesMapArray = new ArrayList<HashMap<String, String>>(); 
 	private TableLayout table;
 	
 	
 	public void Pagos() {
        try {
			// Clearing first keeps a second run from appending to the rows of an earlier one.
			clientesMapArray.clear();
        	// Selects the installments of the sale given by the vent_idvent extra for the
        	// configured seller, keeping only rows whose cuot_modifi is 'N', in installment-number
        	// order.
        	Cursor  c = db.rawQuery("select * from gen_cuotas where cuot_idvent=? and cuot_idvend="+conf.getCodigo()+" and cuot_modifi='N' order by  cuot_numero", new String[]{parametros.get("vent_idvent").toString()});
        	HashMap<String, String> map;
		      if(c.moveToFirst()){
		          do{
		                  map = new HashMap<String, String>();
		                  // The installment number is stored under the key cuot_idcuot.
		                  map.put("cuot_idcuot", c.getString(c.getColumnIndex("cuot_numero")));
		                  map.put("cuot_fecha", c.getString(c.getColumnIndex("cuot_fecha")));
		                  map.put("cuot_tipo", c.getString(c.getColumnIndex("cuot_tipo")));
		                  map.put("cuot_valor", c.getString(c.getColumnIndex("cuot_valor")));
		                  clientesMapArray.add(map);
		          }while(c.moveToNext());
				  c.close();
		      }else{
		            // With no matching rows, one map of empty strings is added. crearTabla() then
		            // hits a NumberFormatException parsing the empty value, logs it, and adds
		            // neither that row nor the total.
		            map = new HashMap<String, String>();
	                 map.put("cuot_idcuot","");
	                 map.put("cuot_fecha","");
	                 map.put("cuot_tipo","");
	                 map.put("cuot_valor","");
	                 clientesMapArray.add(map);
		      }
			
        } catch (Exception e) {
            // Any failure, including a null database, is only logged, and the list keeps whatever
            // was added before the error.
            Log.i("SQLite", "Nuevo registro error "+e.toString());
			
        }	


    }
 	
 	//Generar lista de las pagos
     public void crearTabla() { 
          try {

     	 TableRow tableRow = null;
         TextView nro = null;
         TextView fecha = null;
         TextView valor = null;
         TextView tipo = null;

		      // Density 2.0 or less (for example 1.5 or 2.0) gives 90-pixel rows, and higher
		      // density (for example 3.0) gives 150. After the 8-pixel reduction below, cells are
		      // 82 or 142 pixels tall.
		      float scale = getBaseContext().getResources().getDisplayMetrics().density;
		      
		      int alto=0;
		      
		      if (scale<=2)
		  		alto=90;
				else
					alto=150;
		      // Running sum of cuot_valor across all rows, shown in the final total row.
		      Double total=Double.parseDouble("0");
              for (int i = 0; i < clientesMapArray.size(); i++) {
                 // Create row views
            	  	tableRow = new TableRow(this);
         			tableRow.setClickable(true);
         			// The row id is its zero-based position in the list.
         			tableRow.setId(i);
         			tableRow.setGravity(Gravity.CENTER);
         			tableRow.setClickable(true);

                     nro = new TextView(this);
         			// Shows the display position i+1, not the stored installment number.
         			nro.setText(""+(i+1));
         			nro.setTextSize(18);
                     nro.setGravity(Gravity.CENTER);
                    
                     
         			
         			fecha = new TextView(this);
         			fecha.setText(clientesMapArray.get(i).get("cuot_fecha").toString());
         			fecha.setTextSize(18);
         			fecha.setGravity(Gravity.CENTER);
         			
         			String tipocuot1="";
         			
         			// Maps the type codes N, C, V, A and S to labels; any other code leaves the
         			// Tipo cell empty.
         			if (clientesMapArray.get(i).get("cuot_tipo").toString().equals("N")) {
         				tipocuot1="No Pago";
					} else if (clientesMapArray.get(i).get("cuot_tipo").toString().equals("C")) {
						tipocuot1="Cuota";
					} else if (clientesMapArray.get(i).get("cuot_tipo").toString().equals("V")) {
						tipocuot1="Valor";
					} else if (clientesMapArray.get(i).get("cuot_tipo").toString().equals("A")) {
						tipocuot1="Aplazado";
					} else if (clientesMapArray.get(i).get("cuot_tipo").toString().equals("S")) {
						tipocuot1="Aplazado Sig Día";
					}
         			
         			valor = new TextView(this);
         			// Parses the stored text and formats it, so "1500" displays as "$1,500.00".
         			valor.setText(this.currencyFormatter.format(Double.parseDouble(clientesMapArray.get(i).get("cuot_valor").toString())));
         			


					total = total + Double.parseDouble(clientesMapArray.get(i).get("cuot_valor").toString());

					valor.setTextSize(18);
         			valor.setGravity(Gravity.RIGHT);


         			tipo= new TextView(this);
         			tipo.setText(tipocuot1);
         			tipo.setTextSize(18);
                 	tipo.setGravity(Gravity.LEFT);

         			// These later calls replace the earlier CENTER, LEFT and RIGHT gravities, so
         			// every cell ends up vertically centered only.
         			nro.setGravity(Gravity.CENTER_VERTICAL);
         			valor.setGravity(Gravity.CENTER_VERTICAL);
         			fecha.setGravity(Gravity.CENTER_VERTICAL);
                     tipo.setGravity(Gravity.CENTER_VERTICAL);

                     nro.setBackgroundResource(R.drawable.celda_cuerpo);
                     tipo.setBackgroundResource(R.drawable.celda_cuerpo);
         			fecha.setBackgroundResource(R.drawable.celda_cuerpo);
         			valor.setBackgroundResource(R.drawable.celda_cuerpo);


			         // Each cell is 8 pixels shorter than the row height chosen above.
			         nro.setHeight(alto-8);
                     valor.setHeight(alto-8);
         			fecha.setHeight(alto-8);
                     tipo.setHeight(alto-8);
			         nro.setPadding(5, 7, 15, 7);
                     valor.setPadding(5, 7, 15, 7);
                     fecha.setPadding(5, 7, 15, 7);
                     tipo.setPadding(5, 7, 15, 7);

                     // Add the TextViews to the row
                     tableRow.addView(nro);
                     tableRow.addView(fecha);
                     tableRow.addView(tipo);
                     tableRow.addView(valor);
                     // Add the TableRow to the TableLayout
         			table.addView(tableRow, (i+1));

              }

				TableRow fila3= new TableRow(this);
				fila3.setGravity(Gravity.RIGHT);

				TextView  etiq3= new TextView(this);
				etiq3.setText("Total Pagos : "+String.valueOf(this.currencyFormatter.format(total)));
				etiq3.setTextSize(18);
				etiq3.setGravity(Gravity.CENTER);

				fila3.addView(etiq3);
				// The cast only works after addView, because adding the view to the TableRow gives
				// it TableRow.LayoutParams.
				TableRow.LayoutParams params = (TableRow.LayoutParams) etiq3.getLayoutParams();
				// Spanning lets the single label cell stretch across the row instead of taking
				// only the first column's width.
				params.span = 5;
				etiq3.setLayoutParams(params);
				// Placed right after the last data row; with three installments it goes at index
				// 4.
				table.addView(fila3, (clientesMapArray.size() + 1));

          }catch (Exception e) {
              Log.i("SQLite", "Nuevo registro error "+e.toString());
                    
          }	       
    }
 	
 	//Generar Cabecera de la Lista de Gestion
    
     
        public void crearTablacabecera() { 
          try {
          	 TableRow tableRow = null;
               TextView nro = null;
               TextView fecha = null;
               TextView tipo = null;
                TextView valor = null;


            // Clears any rows already in the table, so the header always starts a fresh table.
            table.removeAllViewsInLayout();
        	 tableRow = new TableRow(this);
  			tableRow.setGravity(Gravity.CENTER);
  			
  			 nro = new TextView(this);
               nro.setBackgroundResource(R.drawable.celda_cabecera);
               nro.setText("Nro");
               nro.setTextSize(18);
               nro.setTextColor(Color.BLACK);
               nro.setGravity(Gravity.CENTER);

               fecha = new TextView(this);
               fecha.setBackgroundResource(R.drawable.celda_cabecera);
               fecha.setText("Fecha");
               fecha.setTextSize(18);
               fecha.setTextColor(Color.BLACK);
               fecha.setGravity(Gravity.CENTER);
               
               tipo = new TextView(this);
               tipo.setBackgroundResource(R.drawable.celda_cabecera);
  			tipo.setText("Tipo");
  			tipo.setTextSize(18);
  			tipo.setTextColor(Color.BLACK);
               tipo.setGravity(Gravity.CENTER);

               valor = new TextView(this);
               valor.setBackgroundResource(R.drawable.celda_cabecera);
               valor.setText("valor");
               valor.setTextSize(18);
               valor.setGravity(Gravity.CENTER);
               valor.setTextColor(Color.BLACK);
               
               tipo.setPadding(5, 5, 8, 5);
               valor.setPadding(5, 5, 8, 5);
               nro.setPadding(5, 5, 8, 5);
               fecha.setPadding(5, 5, 8, 5);

               // Add the TextViews to the TableRows
               tableRow.addView(nro);
               tableRow.addView(fecha);
               tableRow.addView(tipo);
               tableRow.addView(valor);
   			// Add the TableRow to the TableLayout
   			table.addView(tableRow,0);
   			
           }catch (Exception e) {
               Log.i("SQLite", "Nuevo registro error "+e.toString());
                 
           }	       
   }
 	
 	
 	
 	
 	 /**********************************************************************
	 * SQLCipher setup
	 * 
	 */

	public SQLiteDatabase InitializeSQLCipher(String password) {

		SQLiteDatabase db = null;
		try {
			// The native SQLCipher libraries must be loaded before any database can be opened.
			SQLiteDatabase.loadLibs(this);
			// Resolves the file in the app's private database folder; openOrCreateDatabase creates
			// it if it does not exist.
			File databaseFile = this.getDatabasePath("smartpay.db");
			 db = SQLiteDatabase.openOrCreateDatabase(databaseFile, password, null);

		} catch (SQLiteException e) {
			// On failure, only the cause is logged and null is returned to the caller.
			Log.i("","Error msj!"+e.getCause());
		}
		return db;
	}
 	
 	
    /**
     * Runs the query in the background and builds the table on the UI thread. The String
     * parameters are never read.
     */
    private class Pagosws extends AsyncTask<String, Void, Object> {

    	private Activity context;
               
                
        Pagosws (Activity context) {
             this.context = context;
             
        }

       
        @Override
        protected String doInBackground(String... params) {
        	
        	// Fills the static list from the database off the main thread; the result passed on is
        	// always null.
        	Pagos();
            return null;
        }
        
        
        @Override
        protected void onPostExecute(Object result) {
      	  // Runs on the UI thread after Pagos() finishes, which is required because crearTabla()
      	  // creates and adds views.
      	  crearTabla();
            super.onPostExecute(result);
        }

    }
 	
}
