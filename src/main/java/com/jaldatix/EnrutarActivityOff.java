/*
 * Shows the current vendor's pending credit sales as an ordered route table, lets the user reorder
 * it, and writes that order into gen_ventas in a SQLCipher database opened in onCreate. onCreate
 * starts Pagosws, whose background Pagos fills the two static lists that crearTabla then draws as
 * rows; the up, down and position listeners reorder those lists, set guardar and redraw. Leaving
 * through menu item 1 asks to save when guardar is set, then guardarCliente runs guardarWs, which
 * stores each row's list index as vent_orden and returns to HomeActivityOff. Menu item 2 runs
 * Orden in guardarOrden instead, which renumbers sales from the day's installments and reloads the
 * lists.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public class EnrutarActivityOff extends AppCompatActivity {

    private Configuracion conf;
    private SQLiteDatabase db;
    private Dbgestion dbgestion;
    private Context context;
    private Bundle parametros;
    /**
     * Rows of the route in display order, one map per sale with keys cliente, vent_idvent,
     * clien_idclien, vent_orden and cobros. The list is static, so it outlives the activity
     * instance and must be cleared in onCreate; guardarWs reads row positions from this list when
     * saving.
     */
    private static final ArrayList<HashMap<String, String>> clientesMapArray = new ArrayList<HashMap<String,String>>();
    /**
     * Scratch copy of the route that crearTabla draws from. Pagos adds the same map objects to
     * both lists, and every move writes both, so outside a move in progress the two lists hold the
     * same maps in the same positions; pocision relies on this when it copies the whole scratch
     * list back.
     */
    private static final ArrayList<HashMap<String, String>> clientesMapArraytmp = new ArrayList<HashMap<String,String>>();
    /**
     * Position boxes of the drawn rows, indexed by row, so pocision can read the number typed in
     * the row whose arrow was tapped.
     */
    private static final List<EditText> arrayed = new ArrayList<EditText>();
    private TableLayout table;
    private ProgressDialog dlg;
    /**
     * Result of guardarWs, which guardarCliente.onPostExecute reads back on the main thread.
     */
    private String respuesta;
    /**
     * max and aplicar come from the launching intent and are only handed back to HomeActivityOff
     * when this screen closes.
     */
    private String max;
    /**
     * Result of Orden, which guardarOrden.onPostExecute reads back; guardarWs has a local variable
     * of the same name that does not touch this field.
     */
    private String resp;
    private String aplicar;
    AlertDialog.Builder dlgcliente;
    AlertDialog.Builder dlgorden;
    /**
     * Set to true by any manual move and cleared by Orden or by cancelling a save prompt; it
     * decides whether menu item 1 asks to save before leaving.
     */
    private boolean guardar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enrutaroff);

        //barra superior...
        ActionBar actionBar = getSupportActionBar();
        actionBar.setIcon(R.mipmap.barra);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setSubtitle(Html.fromHtml("<font color='#250054'>Enrutar</font>"));
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c0c0c0")));
        dbgestion = new Dbgestion();
        db =InitializeSQLCipher("CHANGE_ME_DB_PASSWORD");
        conf=new Configuracion(this);
        actionBar.setTitle(" ::"+conf.getServer()+":.");
        context=this;
        // The static lists still hold rows from any earlier instance, so they are emptied before
        // Pagosws refills them.
        clientesMapArray.clear();
        clientesMapArraytmp.clear();
        guardar=false;
        table = (TableLayout)findViewById(R.id.tabla_cuerpo);
        // Pagos runs off the main thread and crearTabla runs afterwards in onPostExecute, so the
        // table is empty until the load finishes; Pagos does not use the extras read below, so
        // reading them afterwards is harmless.
        new Pagosws(this).execute();
        parametros = getIntent().getExtras();
        // The launching intent must carry the extras max and aplicar; calling toString on a
        // missing one throws here.
        max=parametros.getString("max").toString();
        aplicar=parametros.getString("aplicar").toString();

        dlgcliente = new AlertDialog.Builder(this);
        dlgcliente.setTitle("Advertencia");
        dlgcliente.setMessage("¿ Se Guardará el nuevo orden de las Ventas ?");
        dlgcliente.setCancelable(false);
        dlgcliente.setIcon(R.drawable.alert);
        // The task is started before the progress dialog is assigned to dlg, but onPostExecute
        // runs on the main thread only after this click handler returns, so dlg is set by the time
        // it is dismissed there.
        dlgcliente.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {
                new guardarCliente(EnrutarActivityOff.this).execute();
                dlg = ProgressDialog.show(EnrutarActivityOff.this,
                        "", "Guardando Rutas!!");
            }
        });
        // Cancelling clears guardar, so the next press of menu item 1 leaves without asking and
        // the manual order is not written.
        dlgcliente.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {
                dialogo1.dismiss();
                guardar=false;
            }
        });

        dlgorden = new AlertDialog.Builder(this);
        dlgorden.setTitle("Advertencia");
        dlgorden.setMessage("¿ Se Guardará según Orden de Cobros ?");
        dlgorden.setCancelable(false);
        dlgorden.setIcon(R.drawable.alert);
        // Same pattern as the save prompt: guardarOrden dismisses the dlg assigned here once Orden
        // finishes.
        dlgorden.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {
                new guardarOrden(EnrutarActivityOff.this).execute();
                dlg = ProgressDialog.show(EnrutarActivityOff.this,
                        "", "Guardando Rutas Orden Automatico!!");
            }
        });
        dlgorden.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {
                dialogo1.dismiss();
                guardar=false;
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        CrearMenu(menu);
        return true;
    }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
       // Handle action bar item clicks here. The action bar will
       // automatically handle clicks on the Home/Up button, so long
       // as you specify a parent activity in AndroidManifest.xml.
       int id = item.getItemId();

       //noinspection SimplifiableIfStatement
       if (id == R.id.action_settings) {
           return true;
       }
       // Ids 1 and 2 are the items CrearMenu adds; any other id goes to the superclass.
       switch (item.getItemId()) {
           case 1:
               //regresar
               if(guardar)dlgcliente.show(); else{
                   Intent intent = new Intent(EnrutarActivityOff.this, HomeActivityOff.class);
                   intent.putExtra("mensaje", "access");
                   intent.putExtra("max",  max);
                   intent.putExtra("aplicar",  aplicar);
                   intent.putExtra("timer",  "");
                   intent.putExtra("msjadmin", "");
                   intent.putExtra("vrf","0");
                   startActivity(intent);
                   EnrutarActivityOff.this.overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
                   finish();
               }
               return true;
           case 2:
               // The automatic order is offered whether or not guardar is set, and it replaces any
               // manual order shown.
               dlgorden.show();
               return true;
           default:
               return super.onOptionsItemSelected(item);
       }
   }


    /**
     * Adds item 1, the back/summary action shown in the bar, and item 2, the automatic ordering;
     * their ids must match the cases in onOptionsItemSelected.
     */
    private void CrearMenu(Menu menu) {
        MenuItem mnu1 = menu.add(Menu.NONE, 1, 1, "Resumen");
        mnu1.setIcon(R.drawable.regresar);
        mnu1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        MenuItem mnu2 = menu.add(Menu.NONE, 2, 2, "Orden Según Cobros");
        mnu2.setIcon(R.drawable.salir);
        mnu2.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    }

    /**
     * Renumbers vent_orden from 1 using the open balance date: first the sales that have an
     * unmodified installment dated that day, in installment id order, then the other pending sales
     * dated that day, in sale id order. For example, installments for sales 12 then 5, and one
     * other sale 9 dated that day, give 12 → 1, 5 → 2, 9 → 3. It then reloads both lists ordered
     * by vent_orden and returns "ok", or "errorred" if anything throws.
     */
    public String Orden(){
        guardar=false;
        try{
            clientesMapArraytmp.clear();
            clientesMapArray.clear();
            Cursor cursor=dbgestion.getData(db, "select * from gen_saldos where sald_idvend="+conf.getCodigo()+" and sald_estado='A'");
            // The date comes from the active balance row; with no such row, reading sald_fecha
            // throws and the method returns "errorred".
            cursor.moveToFirst();

            Cursor cursors=dbgestion.getData(db, "select * from gen_cuotas,gen_ventas where cuot_idvent=vent_idvent and vent_idvend="+conf.getCodigo()+" and vent_estado='D' and cuot_idvend="+conf.getCodigo()+" and cuot_fecha='"+cursor.getString(cursor.getColumnIndex("sald_fecha"))+"' and cuot_modifi='N' and vent_modifi<>'E' order by cuot_idcuot asc");
            // One counter is shared by both loops, so the second group continues numbering after
            // the first.
            int a=1;
            if( cursors.moveToFirst() ){
                do{
                    // Each renumbered sale is also marked modified and not synced.
                    String update = "update gen_ventas set vent_orden="+a+",vent_sincro='N',vent_modifi='S' where vent_idvent="+cursors.getString(cursors.getColumnIndex("vent_idvent"))+" and vent_idvend="+conf.getCodigo()+"";
                    dbgestion.insert(db, update);
                    a=a+1;
                }while(cursors.moveToNext());
                cursors.close();
            }
            Cursor cursor1=dbgestion.getData(db, "select * from gen_ventas where  vent_idvend="+conf.getCodigo()+" and vent_estado='D'  and vent_fecha='"+cursor.getString(cursor.getColumnIndex("sald_fecha"))+"' and vent_modifi<>'E' and vent_idvent not in (select cuot_idvent from gen_cuotas where  cuot_idvend="+conf.getCodigo()+" and cuot_fecha='"+cursor.getString(cursor.getColumnIndex("sald_fecha"))+"' and cuot_modifi='N' ) order by vent_idvent asc");
            if( cursor1.moveToFirst() ){
                do{
                    String update = "update gen_ventas set vent_orden="+a+",vent_sincro='N',vent_modifi='S' where vent_idvent="+cursor1.getString(cursor1.getColumnIndex("vent_idvent"))+" and vent_idvend="+conf.getCodigo()+"";
                    dbgestion.insert(db, update);
                    a=a+1;
                }while(cursor1.moveToNext());
                cursor1.close();
            }

            // Reloads credit sales due by the balance date or dated on it, now sorted by the new
            // numbers, into both lists.
            Cursor cursorclientes=dbgestion.getData(db, "select vent_idvent,clien_idclien,clien_nombres||' '||clien_apellidos as cliente,clien_docume,vent_orden from gen_clientes,gen_ventas where clien_idclien=vent_idclien and clien_idvend="+conf.getCodigo()+" and vent_idvend="+conf.getCodigo()+" and vent_estado in ('D') and vent_tipo='C' and (vent_fechaf<='"+cursor.getString(cursor.getColumnIndex("sald_fecha"))+"' or vent_fecha='"+cursor.getString(cursor.getColumnIndex("sald_fecha"))+"') and vent_modifi<>'E'  order by vent_orden asc");
            if( cursorclientes.moveToFirst() ){
                do{
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("cliente", cursorclientes.getString(cursorclientes.getColumnIndex("cliente")));
                    map.put("vent_idvent", cursorclientes.getString(cursorclientes.getColumnIndex("vent_idvent")));
                    map.put("clien_idclien", cursorclientes.getString(cursorclientes.getColumnIndex("clien_idclien")));
                    map.put("vent_orden", cursorclientes.getString(cursorclientes.getColumnIndex("vent_orden")));
                    map.put("cobros","S");
                    clientesMapArray.add(map);
                    clientesMapArraytmp.add(map);
                }while(cursorclientes.moveToNext());
            }else {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("cont_idcont", "");
                map.put("ingr_nombre", "");
                map.put("cont_fecha", "");
                map.put("cont_valor", "");
                map.put("cobros","");
                clientesMapArray.add(map);
            }
            cursor.close();
            cursorclientes.close();
            return "ok";

        }catch (Exception ex){
            Log.i("SQLite", "Nuevo registro error " + ex.toString());
            return "errorred";
        }
    }

    /**
     * Calendar carries the overflow into the month and year, so 30 January plus 3 days gives 2
     * February, and a negative dias moves the date back.
     */
    public Date sumarRestarDiasFecha(Date fecha, int dias){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fecha); // Configuramos la fecha que se recibe
        calendar.add(Calendar.DAY_OF_YEAR, dias);  // numero de días a añadir, o restar en caso de días<0
        return calendar.getTime(); // Devuelve el objeto Date con los nuevos días añadidos
    }

    /**
     * Loads the rows drawn at start-up: pending credit sales dated on or before the open balance
     * date, in their stored vent_orden order. Three counts on that date are also taken: pending
     * sales due by it, sales closed on it, and unmodified installments on it; they only affect the
     * cobros value of the first row.
     */
    public void Pagos(){
        try{

            Cursor cursor= dbgestion.getData(db,"select * from gen_saldos where sald_idvend="+conf.getCodigo()+" and sald_estado='A'");
            cursor.moveToFirst();
            Cursor cursor1=dbgestion.getData(db,"select  case when   count(*) is null then 0 else  count(*) end as campo from gen_ventas where vent_idvend="+conf.getCodigo()+" and vent_modifi<>'E'  and vent_fechaf<='"+cursor.getString(cursor.getColumnIndex("sald_fecha"))+"' and vent_estado in ('D')");
            cursor1.moveToFirst();
            Cursor cursor2=dbgestion.getData(db,"select  case when   count(*) is null then 0 else  count(*) end as campo from gen_ventas where vent_idvend="+conf.getCodigo()+" and vent_modifi<>'E'   and vent_estado in ('C') and vent_fechac='"+cursor.getString(cursor.getColumnIndex("sald_fecha"))+"'");
            cursor2.moveToFirst();
            Cursor cursor3=dbgestion.getData(db,"select  case when   count(*) is null then 0 else  count(*) end as campo from gen_ventas,gen_cuotas where vent_idvent=cuot_idvent and  vent_idvend="+conf.getCodigo()+" and cuot_modifi='N' and cuot_idvend="+conf.getCodigo()+" and cuot_fecha='"+cursor.getString(cursor.getColumnIndex("sald_fecha"))+"'");
            cursor3.moveToFirst();

            int todos=Integer.parseInt(cursor1.getString(cursor1.getColumnIndex("campo")))+Integer.parseInt(cursor2.getString(cursor2.getColumnIndex("campo")));
            Cursor cursorclientes=dbgestion.getData(db,"select vent_idvent,clien_idclien,clien_nombres||' '||clien_apellidos as cliente,clien_docume,vent_orden from gen_clientes,gen_ventas where clien_idclien=vent_idclien and clien_idvend="+conf.getCodigo()+" and vent_idvend="+conf.getCodigo()+" and vent_estado in ('D') and vent_tipo='C' and vent_fecha<='"+cursor.getString(cursor.getColumnIndex("sald_fecha"))+"'  and vent_modifi<>'E'  order by vent_orden asc");
            // Only the main list is cleared here; the scratch list starts empty because onCreate
            // clears it before Pagosws runs.
            clientesMapArray.clear();
            if( cursorclientes.moveToFirst() ){
                int a=0;
                do{
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("cliente", cursorclientes.getString(cursorclientes.getColumnIndex("cliente")));
                    map.put("vent_idvent", cursorclientes.getString(cursorclientes.getColumnIndex("vent_idvent")));
                    map.put("clien_idclien", cursorclientes.getString(cursorclientes.getColumnIndex("clien_idclien")));
                    map.put("vent_orden", cursorclientes.getString(cursorclientes.getColumnIndex("vent_orden")));
                    map.put("cobros",a==0?todos==Integer.parseInt(cursor3.getString(cursor3.getColumnIndex("campo")))?"S":"N":"");
                    a=a+1;
                    clientesMapArray.add(map);
                    clientesMapArraytmp.add(map);
                }while(cursorclientes.moveToNext());
                cursorclientes.close();
                cursor.close();
            }else {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("cliente", "");
                map.put("vent_idvent", "");
                map.put("clien_idclien", "");
                map.put("vent_orden", "");
                map.put("cobros","");
                clientesMapArraytmp.add(map);
                clientesMapArray.add(map);
            }
            cursor1.close();
            cursor2.close();
            cursor3.close();
        }catch (Exception ex){
            Log.i("SQLite", "Nuevo registro error " + ex.toString());
        }
    }

    /**
     * Writes each row's index in clientesMapArray as vent_orden, so the first row is stored as 0.
     * The sync flags set depend on the sale's vent_version and vent_sincro: V/S gets modified and
     * not synced, V/N gets modified, N/N only the order, and N/S or N/P get modified with sincro
     * 'P'. Only the result of the last write is returned, and guardarCliente treats "0" as success
     * and "1" as failure; an empty list returns "".
     */
    public String guardarWs(){
        String resp="";
        String update="";
        for(int a=0;a<clientesMapArray.size();a++){
            // The sale is read again to pick the flag update from its current version and sync
            // state.
            Cursor cursorcobros = dbgestion.getData(db, "select * from gen_ventas where vent_idvent="+clientesMapArray.get(a).get("vent_idvent")+" and vent_idvend="+conf.getCodigo()+"");
            cursorcobros.moveToFirst();
            if(cursorcobros.getString(cursorcobros.getColumnIndex("vent_version")).equals("V") && cursorcobros.getString(cursorcobros.getColumnIndex("vent_sincro")).equals("S")){
                update = "update gen_ventas set vent_orden=" + a + ",vent_modifi='S',vent_sincro='N' where vent_idvent="+ clientesMapArray.get(a).get("vent_idvent") +" and vent_idvend="+conf.getCodigo()+"";
            }else if(cursorcobros.getString(cursorcobros.getColumnIndex("vent_version")).equals("V") && cursorcobros.getString(cursorcobros.getColumnIndex("vent_sincro")).equals("N")){
                update = "update gen_ventas set vent_orden=" + a + ",vent_modifi='S' where vent_idvent="+ clientesMapArray.get(a).get("vent_idvent") +" and vent_idvend="+conf.getCodigo()+"";
            }else if(cursorcobros.getString(cursorcobros.getColumnIndex("vent_version")).equals("N") && cursorcobros.getString(cursorcobros.getColumnIndex("vent_sincro")).equals("N")){
                update = "update gen_ventas set vent_orden=" + a + " where vent_idvent="+ clientesMapArray.get(a).get("vent_idvent") +" and vent_idvend="+conf.getCodigo()+"";
            }else if(cursorcobros.getString(cursorcobros.getColumnIndex("vent_version")).equals("N") && cursorcobros.getString(cursorcobros.getColumnIndex("vent_sincro")).equals("S")){
                update = "update gen_ventas set vent_orden=" + a + ",vent_modifi='S',vent_sincro='P' where vent_idvent="+ clientesMapArray.get(a).get("vent_idvent") +" and vent_idvend="+conf.getCodigo()+"";
            }else if(cursorcobros.getString(cursorcobros.getColumnIndex("vent_version")).equals("N") && cursorcobros.getString(cursorcobros.getColumnIndex("vent_sincro")).equals("P")){
                update = "update gen_ventas set vent_orden=" + a + ",vent_modifi='S',vent_sincro='P' where vent_idvent="+ clientesMapArray.get(a).get("vent_idvent") +" and vent_idvend="+conf.getCodigo()+"";
            }
            resp= dbgestion.insert(db, update);
            cursorcobros.close();
        }
        return resp;
    }

    /**
     * Rebuilds the body from clientesMapArraytmp. Each row holds a blank cell, an up arrow (blank
     * on the first row), a number box showing the 1-based position, a go arrow that runs pocision,
     * the client id, a down arrow (blank on the last row) and the client name.
     */
    public void crearTabla(){
        try{
            table.removeAllViewsInLayout();
            arrayed.clear();
            int alto=88;
            float density = getBaseContext().getResources().getDisplayMetrics().density;
            // Screens with density above 2 get taller rows: at density 3.0, alto is 123 px and the
            // arrows are 115 px square, while at 2.0 they are 88 and 80.
            if (density<=2){
                alto=88;
            }else{
                alto=123;
            }
            for(int a=0;a<clientesMapArraytmp.size();a++){
                TableRow fara_tablerow = new TableRow(this);
                fara_tablerow.setGravity(Gravity.CENTER);

                EditText caja1 = new EditText(this);
                caja1.setText((a+1)+"");
                caja1.setTextSize(18);
                caja1.setGravity(Gravity.CENTER);
                // The box, the go arrow and both arrow cells of a row share the row index as view
                // id, which is how the listeners find the row that was tapped.
                caja1.setId(a);
                caja1.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Boxes are added in row order, so arrayed.get(i) is the box of row i.
                arrayed.add(caja1);

                ImageView tview = new ImageView(this);
                tview.setBackgroundResource(R.drawable.flecha);
                tview.setPadding(5,7,15,7);
                tview.setId(a);
                tview.setOnClickListener(pocision);

                TextView caja2 = new TextView(this);
                caja2.setText(clientesMapArraytmp.get(a).get("clien_idclien").toString().toUpperCase());
                caja2.setTextSize(18);
                caja2.setGravity(Gravity.RIGHT);

                TextView caja3 = new TextView(this);
                caja3.setText(clientesMapArraytmp.get(a).get("cliente").toString().toUpperCase());
                caja3.setTextSize(18);
                caja3.setGravity(Gravity.LEFT);

                TextView tview1 = new TextView(this);
                tview1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.up, 0, 0, 0);
                tview1.setPadding(5,7,15,7);
                tview1.setId(a);
                tview1.setOnClickListener(subir);

                TextView caja4 = new TextView(this);
                caja4.setText(" ");
                caja4.setTextSize(18);
                caja4.setGravity(Gravity.RIGHT);

                ImageView tview4 = new ImageView(this);
                tview4.setPadding(5,7,15,7);

                ImageView tview2 = new ImageView(this);
                tview2.setPadding(5,7,15,7);

                TextView tview3 = new TextView(this);
                tview3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down, 0, 0, 0);
                tview3.setPadding(5,7,15,7);
                tview3.setId(a);
                tview3.setOnClickListener(bajar);

                caja2.setBackgroundResource(R.drawable.celda_cuerpo);
                caja2.setPadding(5,7,15,7);

                caja1.setBackgroundResource(R.drawable.celda_cuerpo);
                caja1.setPadding(5,7,15,7);

                caja3.setBackgroundResource(R.drawable.celda_cuerpo);
                caja3.setPadding(5,7,15,7);

                tview3.setHeight(alto-8);
                tview1.setHeight(alto-8);
                tview3.setWidth(alto-8);
                tview1.setWidth(alto-8);

                caja2.setHeight(alto);
                caja1.setHeight(alto);
                caja1.setWidth(alto);
                caja3.setHeight(alto);
                caja4.setHeight(alto);

                // the first row gets no "up" arrow and the last row no "down" arrow
                fara_tablerow.addView(caja4);
                if((a+1)==1)fara_tablerow.addView(tview2);else if((a+1)>1)fara_tablerow.addView(tview1);
                fara_tablerow.addView(caja1);
                fara_tablerow.addView(tview);
                fara_tablerow.addView(caja2);
                if((a)<clientesMapArraytmp.size()-1)fara_tablerow.addView(tview3);else fara_tablerow.addView(tview4);
                fara_tablerow.addView(caja3);
                // Rows are inserted at their own index, which keeps them in list order.
                table.addView(fara_tablerow,a);
            }
        }catch (Exception ex){
            Log.i("SQLite", "Nuevo registro error tabla " + ex.toString());
        }
    }

    /**
     * Builds one header row of white labels on header cells (two blanks, Orden, a blank, Cons. and
     * Cliente), after removing every row already in the table, and puts it at index 0.
     */
    public void crearTablacabecera(){
        try{

            table.removeAllViewsInLayout();
            //agregar filas
            TableRow fara_tablerow = new TableRow(this);
            fara_tablerow.setGravity(Gravity.CENTER);

            //agregar celdas de la fila
            //cabecera de cada celda...
            TextView caja1 = new TextView(this);
            caja1.setBackgroundResource(R.drawable.celda_cabeceraorden);
            caja1.setText("Orden");
            caja1.setTextSize(18);
            caja1.setTextColor(Color.WHITE);
            caja1.setGravity(Gravity.CENTER);

            TextView caja4 = new TextView(this);
            caja4.setBackgroundResource(R.drawable.celda_cabeceraorden);
            caja4.setText("Cons.");
            caja4.setTextSize(18);
            caja4.setTextColor(Color.WHITE);
            caja4.setGravity(Gravity.CENTER);

            TextView caja2 = new TextView(this);

            caja2.setBackgroundResource(R.drawable.celda_cabeceraorden);
            caja2.setText("Cliente");
            caja2.setTextSize(18);
            caja2.setTextColor(Color.WHITE);
            caja2.setGravity(Gravity.CENTER);

            //vacio

            TextView caja6 = new TextView(this);
            caja6.setBackgroundResource(R.drawable.celda_cabeceraorden);
            caja6.setText("");
            caja6.setTextSize(18);

            TextView caja7 = new TextView(this);
            caja7.setBackgroundResource(R.drawable.celda_cabeceraorden);
            caja7.setText("");
            caja7.setTextSize(18);

            TextView caja3 = new TextView(this);
            caja3.setBackgroundResource(R.drawable.celda_cabeceraorden);
            caja3.setText("");
            caja3.setTextSize(18);
            caja3.setTextColor(Color.WHITE);
            caja3.setGravity(Gravity.CENTER);

            TextView caja5 = new TextView(this);
            caja5.setBackgroundResource(R.drawable.celda_cabeceraorden);
            caja5.setText("");
            caja5.setTextSize(18);
            caja5.setTextColor(Color.WHITE);
            caja5.setGravity(Gravity.CENTER);

            caja1.setPadding(5, 5, 8, 5);
            caja4.setPadding(5, 5, 8, 5);
            caja2.setPadding(5, 5, 8, 5);
            caja6.setPadding(5, 5, 8, 5);
            caja7.setPadding(5, 5, 8, 5);
            caja3.setPadding(5, 5, 8, 5);
            caja5.setPadding(5, 5, 8, 5);

            fara_tablerow.addView(caja6);
            fara_tablerow.addView(caja7);
            fara_tablerow.addView(caja1);
            fara_tablerow.addView(caja3);
            fara_tablerow.addView(caja4);
            fara_tablerow.addView(caja2);

            table.addView(fara_tablerow,0);

        }catch (Exception ex){
            Log.i("SQLite", "Nuevo registro error " + ex.toString());
        }
    }
    /**
     * Runs Pagos off the main thread and draws the table on the main thread when it finishes.
     */
    private class Pagosws extends AsyncTask<String,Void,Object> {
        private Activity context;

        Pagosws(Activity context) {
            this.context = context;
        }

        @Override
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
     * Runs Orden in the background and keeps its result in the resp field for onPostExecute.
     */
    private class guardarOrden extends AsyncTask<String,Void,Object> {
        private Activity context;

        guardarOrden(Activity context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            resp=Orden();
            return null;
        }
        protected void onPostExecute(Object result) {
            // The progress dialog shown by the dlgorden prompt is closed before the result is
            // handled.
            dlg.dismiss();
            // On success the table is redrawn from the reloaded lists; on "errorred" only a toast
            // is shown and the current table stays.
            if(resp.equals("ok")){
                table = (TableLayout)findViewById(R.id.tabla_cuerpo);
                table.removeAllViewsInLayout();
                crearTabla();
            }else if(resp.equals("error")){
                Toast.makeText(EnrutarActivityOff.this, "Debe Cobrar la Totalidad de Cuotas", Toast.LENGTH_LONG).show();
            }else if(resp.equals("errorred")){
                Toast.makeText(EnrutarActivityOff.this, "Error del sistema", Toast.LENGTH_LONG).show();
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Runs guardarWs in the background and, on the main thread, leaves for HomeActivityOff when
     * the result is "0" or shows an error toast when it is "1".
     */
    private class guardarCliente extends AsyncTask<String,Void,Object> {
        private Activity context;

        guardarCliente(Activity context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            respuesta = guardarWs();
            return null;
        }
        protected void onPostExecute(Object result) {
            if(respuesta.toString().equals("0")){
                Intent intent = new Intent(EnrutarActivityOff.this, HomeActivityOff.class);
                intent.putExtra("mensaje", "access");
                intent.putExtra("max",  max);
                intent.putExtra("aplicar",  aplicar);
                intent.putExtra("timer",  "");
                intent.putExtra("msjadmin", "");
                intent.putExtra("vrf","0");
                startActivity(intent);
                EnrutarActivityOff.this.overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
                finish();
            }else if(respuesta.toString().equals("1")){
                Toast.makeText(context, "Error al Registrar las Rutas", Toast.LENGTH_LONG).show();
            }
            // The progress dialog is dismissed whatever the result, including when the activity is
            // being finished.
            dlg.dismiss();
            super.onPostExecute(result);
        }
    }

    /**
     * Swaps the tapped row with the one below it, writing the scratch list from the main list
     * first and copying back, so shared map objects are not overwritten mid-swap. For example, [A,
     * B, C] with row 0 tapped becomes [B, A, C]. The last row has no down arrow, so fila + 1 stays
     * in range.
     */
    View.OnClickListener bajar = new View.OnClickListener() {
        public void onClick(View v) {
            int fila=v.getId();
            if(fila<clientesMapArray.size()){
                guardar=true;
                clientesMapArraytmp.set((fila+1), clientesMapArray.get(fila));
                clientesMapArraytmp.set(fila, clientesMapArray.get((fila + 1)));
                clientesMapArray.set((fila+1), clientesMapArraytmp.get((fila + 1)));
                clientesMapArray.set(fila, clientesMapArraytmp.get(fila));
            }
            // The table is redrawn even when no swap happened.
            table = (TableLayout)findViewById(R.id.tabla_cuerpo);
            table.removeAllViewsInLayout();
            crearTabla();
        }
    };
    /**
     * Swaps the tapped row with the one above it in the same two-step way; the first row has no up
     * arrow, and fila > 0 also guards against it.
     */
    View.OnClickListener subir = new View.OnClickListener() {
        public void onClick(View v) {
            int fila=v.getId();
            if(fila>0){
                guardar=true;
                clientesMapArraytmp.set(fila-1, clientesMapArray.get(fila));
                clientesMapArraytmp.set(fila, clientesMapArray.get(fila - 1));
                clientesMapArray.set(fila-1, clientesMapArraytmp.get(fila-1));
                clientesMapArray.set(fila, clientesMapArraytmp.get(fila));
            }
            table = (TableLayout)findViewById(R.id.tabla_cuerpo);
            table.removeAllViewsInLayout();
            crearTabla();
        }
    };
    /**
     * Moves the tapped row to the 1-based position typed in its box, shifting the rows in between;
     * a value outside 1..total, or one that is not a number, shows a toast and changes nothing.
     */
    View.OnClickListener pocision = new View.OnClickListener(){
        @Override
        public void onClick (View v){
            int fila = v.getId();
            int donde;
            try {
                donde = Integer.parseInt((arrayed.get(fila)).getText().toString());
            } catch (NumberFormatException e) {
                // an empty or unparsable position is rejected below
                donde = 0;
            }
            // donde is 1-based and fila 0-based, so the target index is donde - 1, and typing the
            // row's own position (donde == fila + 1) falls in the donde > fila case without moving
            // anything.
            int total = clientesMapArray.size();
            if (donde <= total && donde>0) {
                // Moving up by two or more: rows from the target index to fila - 1 shift down one.
                // For example, in [A, B, C, D, E] with fila 3 and donde 2, D lands at index 1,
                // giving [A, D, B, C, E].
                if (donde < fila) {
                    clientesMapArraytmp.set(donde-1, clientesMapArray.get(fila));
                    for (int a = donde - 1; a < fila; a++) {
                        clientesMapArraytmp.set(a + 1, clientesMapArray.get(a));
                    }
                    for (int a = 0; a < total; a++) {
                        clientesMapArray.set(a, clientesMapArraytmp.get(a));
                    }
                } else if (donde > fila) {
                    clientesMapArraytmp.set(donde-1, clientesMapArray.get(fila));
                    for (int a = fila + 1; a < donde; a++) {
                        clientesMapArraytmp.set(a - 1, clientesMapArray.get(a));
                    }
                    for (int a = 0; a < total; a++) {
                        clientesMapArray.set(a, clientesMapArraytmp.get(a));
                    }
                } else if (donde == fila) {
                    clientesMapArraytmp.set(donde-1, clientesMapArray.get(fila));
                    clientesMapArraytmp.set(fila, clientesMapArray.get(donde-1));
                    clientesMapArray.set((donde-1), clientesMapArraytmp.get((donde-1)));
                    clientesMapArray.set(fila, clientesMapArraytmp.get(fila));
                }
                guardar=true;
                table = (TableLayout)findViewById(R.id.tabla_cuerpo);
                table.removeAllViewsInLayout();
                crearTabla();
            } else {
                Toast.makeText(context, "Pocision Destino Incorrecta", Toast.LENGTH_LONG).show();
            }
        }

    };

    // opens the encrypted local database
    public SQLiteDatabase InitializeSQLCipher(String password) {

        // On SQLiteException the method logs and returns null, leaving db null for every later
        // query.
        SQLiteDatabase database = null;
        try {
            // The native SQLCipher libraries must be loaded before any database can be opened.
            SQLiteDatabase.loadLibs(this);
            database = SQLiteDatabase.openOrCreateDatabase(getDatabasePath("smartpay.db"), password, null);
        } catch (SQLiteException e) {
            Log.i("","Error msj!" + e.getCause());
        }
        return database;
    }

}
