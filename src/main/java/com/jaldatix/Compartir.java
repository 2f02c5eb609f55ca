/*
 * Shows a payment receipt for one sale, read from the encrypted local database, and lets the user
 * print it or send it to a phone number. onCreate reads the launch extras, opens the database,
 * fills the area-code spinner, calls creaRecibo to fill the receipt views and then print, which
 * snapshots the receipt table into myBitmap and a JPEG file once layout has run. The print button
 * either prints myBitmap directly or, when usua_print_r does not name the default icon, posts the
 * receipt fields to the server through enviarRecibo with an empty number. The send button builds a
 * number, confirms it in a dialog and runs enviarRecibo with that number, so DownloadImageTask
 * later shares the server's image. The text view fields, myBitmap and dlg are shared between these
 * paths.
 */
package com.jaldatix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.print.PrintHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Compartir extends AppCompatActivity {
  private SQLiteDatabase db;
  protected RequestQueue fRequestQueue;
  /**
   * Filled by creaRecibo and read back by getParams when the request body is built, so creaRecibo
   * must have run before any send or print request is queued.
   */
  TextView cliente,fechacredito,valort,valorpagado,cuotaspagadas,cuotasrestantes,cuotasatrasadas,sancion,nuevosaldo,fechatv;
  TableRow tr;

  /**
   * Launch extras. The code reads idvent, usua_print_r, usua_codarea, paises, vend_idvend, max and
   * aplicar from it, and creaRecibo writes the overdue-installment count into it under "color".
   */
  public Bundle parametros;
  public TableLayout table;
  ImageView imagen,icono,recibo;
  private Dbgestion dbgestion;
  EditText movil;
  Spinner spinner0;
  public String idvent;
    /**
     * Progress dialog shown by either button and dismissed by the network callbacks or by the
     * dialog's cancel button; each new show replaces the reference.
     */
    public ProgressDialog dlg;
    private VolleyS volley;
    public Configuracion conf;
    public String resp;
    public JSONObject jsonObject;
    public JSONArray array=null;

    /**
     * usua_print_r is a path under the server URL: when it contains "print_r.png" printing is done
     * locally, otherwise through the server and the icon it names is downloaded. usua_codarea
     * picks the preselected spinner entry.
     */
    public String usua_print_r="",usua_codarea="";

  /**
   * Request codes matched in onRequestPermissionsResult and onActivityResult.
   */
  private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;

  private static final int CONTACT_PICKER_RESULT = 1001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compartir);
        getResources();
        ActionBar ab = getSupportActionBar();
        ab.setIcon(R.mipmap.barra);   ab.setDisplayUseLogoEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setSubtitle(Html.fromHtml("<font color='"+"#250054"+"'>Compartir Recibo de Pago</font>"));
        ColorDrawable colorDrawable
                = new ColorDrawable(Color.parseColor("#c0c0c0"));

        ab.setBackgroundDrawable(colorDrawable);

        // One custom toast is built here and reused for every message: callers set image and
        // tvadvertencia first, then call advertencia.show().
        LayoutInflater inflaterb = LayoutInflater.from(this);
        View layout = inflaterb.inflate(R.layout.toast_layout, null);
        View tl1 = layout.findViewById(R.id.toast_layout_root);
        image = (ImageView) layout.findViewById(R.id.image);
        recibo=(ImageView) findViewById(R.id.recibo);
        icono=(ImageView) findViewById(R.id.img1);
        tvadvertencia = (TextView) layout.findViewById(R.id.text);
        advertencia = new Toast(this);
        advertencia.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        // The later setGravity call replaces the earlier one, so the toast is centered both ways.
        advertencia.setGravity(Gravity.CENTER, 0, 0);
        advertencia.setDuration(Toast.LENGTH_SHORT);
        advertencia.setView(tl1);

        conf= new Configuracion(this);




        ab.setTitle(" ::"+conf.getServer()+":.");
        Bundle extras = getIntent().getExtras();
        parametros=extras;

        // Reading an extra with get(...).toString() throws if that extra is missing, so the
        // launching screen must supply idvent, usua_print_r, usua_codarea and paises.
        idvent=parametros.get("idvent").toString();




        usua_print_r=parametros.get("usua_print_r").toString();
        usua_codarea=parametros.get("usua_codarea").toString();

        dbgestion=new Dbgestion();
        // InitializeSQLCipher returns null if opening fails, and creaRecibo then has no database
        // to query.
        this.db=InitializeSQLCipher("admin2015*");
        table = (TableLayout) findViewById(R.id.pantalla2);
        String paises=parametros.getString("paises").toString();
        // Country entries are separated by "--". Each one except "Seleccione" has its code in
        // parentheses at the start, e.g. "(12) Name" gives "12".
        String[] paisesL = paises.split("--");
        spinner0=(Spinner)findViewById(R.id.codarea);
        ArrayAdapter adapter0= new ArrayAdapter(this, android.R.layout.simple_spinner_item);

        Integer index=0;
        String codigo="";
        // codigo keeps its previous value on a "Seleccione" entry, and a later match overwrites
        // index, so the last entry whose code equals usua_codarea wins. With no match, index stays
        // 0.
        for(int x=0;x<paisesL.length;x++)
        {
              if(!paisesL[x].equals("Seleccione"))
              {
                  codigo=paisesL[x].substring(1,paisesL[x].indexOf(")"));
              }

            if(codigo.equals(usua_codarea))
            {
                index=x;
            }

            adapter0.add(paisesL[x]);
        }



        spinner0.setAdapter(adapter0);
        adapter0.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner0.setSelection(index);





        // Shared Volley queue from the application-wide singleton; addToQueue falls back to it if
        // the field is ever null.
        volley=VolleyS.getInstance(getApplicationContext());
        fRequestQueue = volley.getRequestQueue();

         movil=(EditText)findViewById(R.id.movil);
        // tr and imagen are only used by compartirGenerar, which adds the captured bitmap to the
        // table as a row.
        tr=new TableRow(this);

        imagen =  new ImageView(this);

        // Clears a fixed external folder recursively before a new receipt is made. saveImage
        // writes under the app's own external files folder, a different path.
        File ruta_sd = new File("/sdcard/Recibos");
        if(ruta_sd.exists())
        {
        deleteDir(ruta_sd);
        }

        // creaRecibo has to fill the views before print so the posted capture draws the filled
        // table.
        creaRecibo();






          print();

        // A custom print icon is only downloaded when the configured one is not the default file.
        if(usua_print_r.indexOf("print_r.png")==-1)
        {
            String url=conf.getUrl() + "/" + usua_print_r;
            new DownloadIconoTask(new ImageView(this)).execute(url);
        }

        FloatingActionButton fab2 = (FloatingActionButton) findViewById(R.id.fab2);
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


  // Server mode sends an empty number, which makes enviarRecibo's callbacks print rather than
  // share. Local mode prints whatever print last captured into myBitmap.
  if(usua_print_r.indexOf("print_r.png")==-1)
  {
     dlg =ProgressDialog.show(Compartir.this, "", "Imprimiendo Recibo de Pago!!");
      enviarRecibo("");
  }
 else
  {
      PrintHelper photoPrinter = new PrintHelper(Compartir.this);
      photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
      photoPrinter.printBitmap("Recibo-"+ parametros.get("idvent").toString()+".jpeg", myBitmap);
  }

            }
        });
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Spaces are removed, so "300 123" becomes "300123". With spinner entry "(12)
                // Name" the final number is "12300123". With "Seleccione" selected, only the
                // digits are used.
                String mobil=movil.getText().toString().replace(" ","");
                if(!mobil.equals(""))
                {
              String moviles="";

                    if (spinner0.getSelectedItem().toString().trim().equalsIgnoreCase("Seleccione")) {
                        moviles=mobil;
                    } else {

                        moviles=spinner0.getSelectedItem().toString().substring(1,spinner0.getSelectedItem().toString().indexOf(")"))+mobil;
                    }
                    final String num=moviles;
                    dlg =ProgressDialog.show(Compartir.this, "", "Enviando Recibo de Pago!!");
                    EnviarServidor(num);
                }
                else
                {
                    // An empty number stops the send and only shows the toast.
                    image.setImageResource(R.drawable.ok);
                    tvadvertencia.setText("Debe Ingresar un Número ");
                    advertencia.show();
                }



            }
        });

    }


      public Toast advertencia;
    public TextView tvadvertencia;





    public ImageView image;


    Bitmap myBitmap;

    /**
     * Returns true when the package manager knows a package by that name. DownloadImageTask uses
     * it to choose which app the share intent targets.
     */
    private boolean whatsappInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

 /**
  * Confirms the number before sending. The progress dialog is already showing when this runs, so
  * cancelling has to dismiss it as well as the alert.
  */
 private void EnviarServidor(final String num){



     AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
     dialogo.setTitle("Envio Recibo de Pago");
     dialogo.setMessage(" Número movil "+num);
     dialogo.setCancelable(false);
     dialogo.setIcon(R.drawable.wt);
     dialogo.setPositiveButton("Compartir Recibo", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialogo1, int id) {
           dialogo1.dismiss();



// enviarRecibo only builds and queues a Volley request, so the task's thread just does the
// queueing and the responses come back through Volley's listeners.
new enviarRecibows(Compartir.this).execute(num);


         }
     });
     dialogo.setNegativeButton("Cancelar",new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialogo, int which) {
             if (dlg!=null)
             {
                 dlg.dismiss();
             }

             dialogo.dismiss();
         }
     });
     dialogo.show();




 }



    /**
     * num selects the mode: empty means print, otherwise share to that number. Server reply
     * handling: status "200", then the first element of "Registros". A respuesta of "0" downloads
     * the returned url for printing or sharing. A respuesta of "1" shows the alert icon and, in
     * print mode, recaptures and prints locally. A request error or no network also prints locally
     * in print mode.
     */
    public void enviarRecibo(final String num){
        final String url = conf.getUrl()+"/ws/wsEnviarRecibo1.php";

        try {

            if (checkNetworkStatus(this)) {

                StringRequest dataRequest=new StringRequest(Request.Method.POST, url , new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            dlg.dismiss();
                            jsonObject = new JSONObject(response);
                            String status = null;

                            try {
                                status = jsonObject.getString("status");
                            } catch (JSONException e) {
                            }
                            // status stays null when the reply has no "status" key.
                            if(status.equals("200"))
                            {
                                try {
                                        array = new JSONArray(jsonObject.getString("Registros"));
                                    } catch (JSONException e) {
                                    }

                                try {
                                    JSONObject jObject = array.getJSONObject(0);
                                    String respuesta=   jObject.getString("respuesta").toString();
                                    if(respuesta.equals("0"))
                                    {
                                        // respuesta "0" means the server produced an image.
                                        // DownloadImageTask receives its URL plus num and decides
                                        // between printing and sharing.
                                        image.setImageResource(R.drawable.ok);
                                        DownloadImageTask dow1=new DownloadImageTask(new ImageView(Compartir.this));
                                                dow1.execute(jObject.getString("url").toString(),num);
                                    }
                                    else   if(respuesta.equals("1"))
                                    {
                                        image.setImageResource(R.drawable.alert);
                                        if(num.equals("")) {
                                            // print only posts the capture, so the printBitmap
                                            // call below uses the bitmap from the previous
                                            // capture.
                                            print();
                                            PrintHelper photoPrinter = new PrintHelper(Compartir.this);
                                            photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                                            photoPrinter.printBitmap("Recibo-" + parametros.get("idvent").toString() + ".jpeg", myBitmap);
                                        }
                                    }

                                } catch (JSONException e) {
                                }

                                // The title-bar progress indicator is only turned off on a status
                                // "200" reply.
                                onConnectionFinished();

                            }


                        } catch (JSONException e) {
                        }


                    }
                },new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        image.setImageResource(R.drawable.offline);
                        tvadvertencia.setText("Fallo la Solicitud "+error);
                        advertencia.show();
                        dlg.dismiss();

                        if(num.equals("")) {
                            PrintHelper photoPrinter = new PrintHelper(Compartir.this);
                            photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                            photoPrinter.printBitmap("Recibo-" + parametros.get("idvent").toString() + ".jpeg", myBitmap);

                        }

                    }
                }){
                    // Values are read from the views when the request is built, not when the
                    // number was confirmed. "movil" sends the field text as typed, including
                    // spaces. "codarea" sends the whole spinner text, e.g. "(12) Name", not just
                    // the code.
                    @Override
                    public Map<String, String> getParams()    {
                        Map<String, String> params = new HashMap<String, String>();
                        // Seller identity is sent as the configured code and key joined by "-".
                        params.put("idvend", conf.getCodigo() + "-" + conf.getClave());
                        params.put("movil", movil.getText().toString() );
                        params.put("codarea",spinner0.getSelectedItem().toString()  );
                        params.put("fecha", fechatv.getText().toString() );
                        params.put("cliente", cliente.getText().toString() );
                        params.put("fechacredito", fechacredito.getText().toString() );
                        params.put("valort", valort.getText().toString() );
                        params.put("valorpagado", valorpagado.getText().toString() );
                        params.put("cuotaspagadas",cuotaspagadas.getText().toString()  );
                        params.put("cuotasrestantes", cuotasrestantes.getText().toString() );
                        params.put("cuotasatrasadas", cuotasatrasadas.getText().toString() );
                        params.put("sancion", sancion.getText().toString() );
                        params.put("nuevosaldo",nuevosaldo.getText().toString()  );
                        params.put("idvent",idvent);

                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String>  params = new HashMap<String, String>();
                        params.put("Content-Type","application/x-www-form-urlencoded");
                        return params;
                    }
                };

                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error.networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                System.out.println("Oops. Timeout error!");

                                if(num.equals("")) {
                                    print();

                                }
                            }
                        }
                    }
                };


                // Caching is disabled so every tap reaches the server.
                dataRequest.setShouldCache(false);

                addToQueue(dataRequest);

            }

            else
            {

                if(num.equals("")) {
                    PrintHelper photoPrinter = new PrintHelper(Compartir.this);
                    photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                    photoPrinter.printBitmap("Recibo-" + parametros.get("idvent").toString() + ".jpeg", myBitmap);



                }

                dlg.dismiss();
                image.setImageResource(R.drawable.offline);
                tvadvertencia.setText("Sin Acceso a Internet 2");
               advertencia.show();


            }

        } catch (Exception e) {
            // Exceptions thrown while building or queueing the request are only logged; the dialog
            // is not dismissed here.
            Log.i("SQLite", "Nuevo registro error " + e.toString() + "");

        }

    }


    /**
     * Tags the request with the activity so requests can be cancelled by tag. The Volley retry
     * policy gives a 1,200,000 ms (20 minute) timeout, one retry and a backoff multiplier of 1.0.
     * Null requests are ignored.
     */
    public void addToQueue(Request request) {
        if (request != null) {
            request.setTag(this);
            if (fRequestQueue == null)
                fRequestQueue = volley.getRequestQueue();
            request.setRetryPolicy(new DefaultRetryPolicy(1200000, 1, 1.0f));
            onPreStartConnection();

            fRequestQueue.add(request);

        }


    }
    /**
     * Shows the indeterminate progress indicator in the title area while a request is pending.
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
     * Reports a connection when any network in the list is connected.
     */
    public boolean checkNetworkStatus(Context appContext) {
        ConnectivityManager connMgr = (ConnectivityManager)
                appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // An empty list leaves the result false.
        NetworkInfo[] netInfo = connMgr.getAllNetworkInfo();
        boolean conectadoRedMovil = false;


        // Checks every reported network
        for (int x = 0; x < netInfo.length; x++) {

            if (netInfo[x].getState() == NetworkInfo.State.CONNECTED)
            {

                conectadoRedMovil = true;

            }

        }
        return conectadoRedMovil;

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {
            // Nothing happens when the permission is granted; a denial only shows a toast.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                Toast.makeText(this, "Until you grant the permission, we canot display the names", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The picked contact's last path segment is read but the result is not stored; a
                // missing data intent lands in the catch.
                case CONTACT_PICKER_RESULT:


                    try {


                        data.getData().getLastPathSegment();

                    } catch (Exception e) {
                        System.out.println("Failed to get email data" + e);
                    }

                    break;
            }
        } else {
            System.out.println("Warning: activity result not ok");
        }
    }

    /**
     * Deletes depth-first and stops with false at the first child that cannot be deleted. For a
     * plain file it just deletes the file.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        return dir.delete();
    }
    /**
     * Scales by 10^places, rounds to the nearest long and scales back: round(1.236, 2) gives
     * 123.6, then 124, then 1.24. Math.round sends halves toward positive infinity. Negative
     * places throw.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }
    /**
     * Query c gets the sale joined with its client for this seller, skipping rows marked 'E'.
     * Query c1 gets the seller's active ('A') balance row, whose sald_fecha becomes the receipt
     * date. Query c2 gets this sale's installment on that date with modifier 'N', which supplies
     * the amount paid. If any query returns no row, the getString calls after moveToFirst throw.
     */
    public void creaRecibo(){
        Cursor c = null;
        Cursor c1 = null;
        Cursor c2 = null;
        Cursor c3 = null;

        String idvend=parametros.get("vend_idvend").toString();
        c=db.rawQuery("select * from gen_ventas,gen_clientes where vent_idclien=clien_idclien and  vent_idvent=? and vent_modifi<>'E' and vent_idvend=? and  clien_idvend=?", new String[]{idvent, idvend, idvend});
        c.moveToFirst();
        c1=db.rawQuery("select * from gen_saldos where sald_idvend=? and sald_estado='A'", new String[]{idvend});
        c1.moveToFirst();
        c2=db.rawQuery("select * from gen_cuotas where cuot_idvent=? and cuot_idvend=? and cuot_fecha=? and cuot_modifi='N'", new String[]{idvent, idvend, c1.getString(c1.getColumnIndex("sald_fecha"))});

        c2.moveToFirst();
        // Total owed is principal plus the interest percentage, e.g. valor 1000 and inter 20 give
        // 1200. With numcu 12 each installment is 100, and a payment of 250 gives cuotasp 2.5.
        Float total=(Float.parseFloat(c.getString(c.getColumnIndex("vent_valor")))+Float.parseFloat(c.getString(c.getColumnIndex("vent_valor")))*(Float.parseFloat(c.getString(c.getColumnIndex("vent_inter")))/100));
        Float cuotas=total/Float.parseFloat(c.getString(c.getColumnIndex("vent_numcu")));
        Float cuotasp=Float.parseFloat(c2.getString(c2.getColumnIndex("cuot_valor")))/cuotas;
        movil.setText(c.getString(c.getColumnIndex("clien_movil")));

        fechatv=(TextView) findViewById(R.id.fecha);
        fechatv.setText(c1.getString(c1.getColumnIndex("sald_fecha")));

        cliente=(TextView) findViewById(R.id.cliente);
        cliente.setText(c.getString(c.getColumnIndex("clien_nombres"))+" "+c.getString(c.getColumnIndex("clien_apellidos")));
        fechacredito=(TextView) findViewById(R.id.fechacredito);
        fechacredito.setText(c.getString(c.getColumnIndex("vent_fecha")));
        valort=(TextView) findViewById(R.id.valor);
        valort.setText("$ "+total);
        valorpagado=(TextView) findViewById(R.id.valorpagado);
        valorpagado.setText("$ "+c2.getString(c2.getColumnIndex("cuot_valor")));
        cuotaspagadas=(TextView) findViewById(R.id.cuotaspagadas);
        cuotaspagadas.setText(""+round(cuotasp,2));
        cuotasrestantes=(TextView) findViewById(R.id.cuotasrestantes);
        cuotasrestantes.setText(c.getString(c.getColumnIndex("vent_cuore")));

        // Counts this sale's installments for the configured seller code, excluding modifier 'S'
        // and types 'A' and 'S'. count(*) is never null, so the CASE always yields the count.
        c3 = db.rawQuery("select  case when   count(*) is null then 0 else  count(*) end  as campo from gen_cuotas where cuot_idvent=? and cuot_idvend=? and cuot_modifi<>'S' and cuot_tipo<>'A'  and cuot_tipo<>'S'", new String[]{idvent, String.valueOf(conf.getCodigo())});
        c3.moveToFirst();

        int frecuencia=0;
        // Daily ('D') sales, or sales with no counted installments, use a divisor of 1; otherwise
        // the installment count is the divisor.
        if (c.getString(c.getColumnIndex("vent_frecue")).equals("D") || (c3.getString(c3.getColumnIndex("campo")).toString().equals("0"))) {
            frecuencia = 1;
        } else {
            frecuencia = Integer.parseInt(c3.getString(c3.getColumnIndex("campo")).toString());
        }
        Double cuotae, saldadelantado, saldoinicial, cuotasencontra;

        total = Float.parseFloat(c.getString(c.getColumnIndex("vent_valor"))) + Float.parseFloat(c.getString(c.getColumnIndex("vent_valor"))) * (Float.parseFloat(c.getString(c.getColumnIndex("vent_inter"))) / 100);

        // Overdue installments: expected amount paid so far minus actual amount paid, in installment units
        cuotae=total.doubleValue()/(Float.parseFloat(c.getString(c.getColumnIndex("vent_numcu")))*frecuencia);
        // Amount already paid: total rounded to one decimal minus the remaining balance. With
        // total 1200 and vent_saldo 1000 this is 200.
        saldoinicial=round(total,1)-Float.parseFloat(c.getString(c.getColumnIndex("vent_saldo")).toString());


        // Expected amount by now. For a daily sale with 12 installments, cuotae is 1200/12 = 100;
        // with 5 counted installments that gives 500. (500 − 200)/100 = 3 installments overdue.
        saldadelantado =cuotae*Integer.parseInt(c3.getString(c3.getColumnIndex("campo")).toString());
        cuotasencontra=(saldadelantado-saldoinicial)/cuotae;
        // The negated test also turns NaN into 0, not only negative results.
        if(!(cuotasencontra>=0)) {
            cuotasencontra=0.0;
        }
        // Capped at the remaining installment count vent_cuore.
        if(cuotasencontra>=Float.parseFloat(c.getString(c.getColumnIndex("vent_cuore")).toString())) {
            cuotasencontra=(double) Float.parseFloat(c.getString(c.getColumnIndex("vent_cuore")).toString());
        }

        // Stored under "color" in the extras as well as shown, rounded to two decimals.
        parametros.putString("color", ""+round(cuotasencontra,2));
        cuotasatrasadas=(TextView) findViewById(R.id.cuotasatrasadas);
        cuotasatrasadas.setText(parametros.get("color").toString());
        sancion=(TextView) findViewById(R.id.sancion);
        sancion.setText("$ "+c.getString(c.getColumnIndex("vent_sancion")));
        nuevosaldo=(TextView) findViewById(R.id.nuevosaldo);
        nuevosaldo.setText("$ "+Float.parseFloat(c.getString(c.getColumnIndex("vent_saldo"))));

        c2.close();
        c1.close();
        c.close();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        CrearMenu(menu);
        return true;
    }

    /**
     * Moves the enviarRecibo call off the main thread; there is no result to hand back.
     */
    private class enviarRecibows extends AsyncTask<Object,Void,Object>
    {
        private Activity context;

        enviarRecibows(Activity context)
        {
            this.context = context;
        }

        @Override
        public String doInBackground(Object... params) {
            enviarRecibo((String) params[0]);
            return null;

        }

        @Override
        public void onPostExecute(Object resultados)
        {
            super.onPostExecute(resultados);
        }
    }



    /**
     * urls[0] is the image URL and urls[1] the destination number. An empty number prints the
     * image; any other number shares it. If the download or decoding fails, the result is null and
     * neither happens.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
      String nummovil;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        public Bitmap doInBackground(String... urls)
        {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            nummovil=urls[1];

            try {
                InputStream in = new URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);

            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }

        @Override
        public void onPostExecute(Bitmap result)
        {
            if (result!=null) {

               if(nummovil.equals("")) {
                   PrintHelper photoPrinter = new PrintHelper(Compartir.this);
                   photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                   photoPrinter.printBitmap("Recibo-" + parametros.get("idvent").toString() + ".jpeg", result);
               }else {
                   // Installs a VM policy built with no checks before the image is handed to
                   // another app.
                   StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                   StrictMode.setVmPolicy(builder.build());
                   recibo.setImageBitmap(result);
                   Uri uri = null;
                   // Stores the bitmap in the shared media store, titled with the current time in
                   // milliseconds. The returned content URI string becomes the share stream.
                   String path = MediaStore.Images.Media.insertImage(getContentResolver(), ((BitmapDrawable) recibo.getDrawable()).getBitmap(), String.valueOf(System.currentTimeMillis()), "");

                   Bitmap bitmap = result;
                   bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new ByteArrayOutputStream());

                   uri = Uri.parse(path);

                   // ACTION_MAIN is replaced by ACTION_SEND. The second setType wins, so the type
                   // is image/jpeg. The "jid" extra is the number plus a fixed domain suffix. The
                   // package is set to the first installed of two package names; if neither is
                   // installed, the system picks the handler.
                   Intent i = new Intent(Intent.ACTION_MAIN);
                   i.setAction(Intent.ACTION_SEND);
                   i.putExtra(Intent.EXTRA_TEXT, "Recibo de Pago");
                   i.setType("text/plain");
                   i.putExtra("jid", nummovil + "@s.whatsapp.net");
                   i.putExtra(Intent.EXTRA_STREAM, uri);
                   i.setType("image/jpeg");


                   if (whatsappInstalledOrNot("com.whatsapp")) {


                       i.setPackage("com.whatsapp");

                   } else
                   {
                       if (whatsappInstalledOrNot("com.whatsapp.w4b")) {

                           i.setPackage("com.whatsapp.w4b");

                       }
                   }
                   startActivity(i);

               }

                    }
            bmImage.setImageResource(R.drawable.alert);
        }
    }
    private void CrearMenu(Menu menu) {

        // Item id 1 is the back entry that onOptionsItemSelected checks; it is always shown in the
        // action bar.
        MenuItem mnu2 = menu.add(0, 1, 1, "Atras");
        mnu2.setIcon(R.drawable.regresar);
        mnu2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }

        // Goes back to the home screen with the seller code and the passed-through max and aplicar
        // extras, then finishes this screen so it leaves the back stack.
        if (item.getItemId() == 1) {

            Intent i = new Intent(this, HomeActivityOff.class);
            i.putExtra("vend_idvend",    conf.getCodigo());
            i.putExtra("max",parametros.getString("max"));
            i.putExtra("aplicar",parametros.getString("aplicar"));
            i.putExtra("mensaje","access");
            i.putExtra("timer","");
            i.putExtra("msjadmin","");
            i.putExtra("vrf","0");
            startActivity(i);
            overridePendingTransition(R.layout.fade_in,R.layout.fade_out);
            finish();


            return true;
        }


        return super.onOptionsItemSelected(item);
    }
    public TableLayout tablaRecibo;
     /**
      * The capture is posted to the table's queue so it runs after layout, when measured sizes are
      * set. myBitmap therefore changes later, not when print returns.
      */
     public void print() {

         tablaRecibo=(TableLayout) findViewById(R.id.pantalla2);


        tablaRecibo.post(new Runnable() {
            public void run() {


                 myBitmap = captureScreen(tablaRecibo);

                try {
                    if(myBitmap != null)
                    {
                        saveImage(myBitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });


    }
    /**
     * Draws the view into a bitmap of its measured size. A zero width or height makes createBitmap
     * throw; that is caught and null is returned.
     */
    public static Bitmap captureScreen(View v) {
        Bitmap screenshot = null;
        if(v == null)
            return null;
        try {
            screenshot = Bitmap.createBitmap(v.getMeasuredWidth(),v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screenshot);
            v.draw(canvas);
        }catch(Exception e){
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }
        return screenshot;
    }
    private String ruta;
    /**
     * Writes a quality-100 JPEG to Recibos/<seller code>-<idvent>.jpeg under the app's external
     * files folder, creating the folder first and replacing any earlier file for the same sale.
     * ruta keeps the folder path.
     */
    public void saveImage(Bitmap finalBitmap) throws IOException {


        String path = (this.getExternalFilesDir(null).getAbsolutePath());
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        finalBitmap.compress(Bitmap.CompressFormat.JPEG,100,stream);
        stream.toByteArray();
        File dir = new File(path + "/Recibos");

            if(!dir.exists())
            {
                dir.mkdirs();
            }

            File file = new File(path + "/Recibos/"+conf.getCodigo()+"-"+ parametros.getString("idvent").toString()+".jpeg");
            ruta=path + "/Recibos/";
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(stream.toByteArray());
            fos.close();

    }

    /**
     * The native libraries must be loaded before the database file smartpay.db is opened or
     * created in the app's database folder. An SQLiteException is logged and yields null.
     */
    public SQLiteDatabase InitializeSQLCipher(String password){
        try {
            SQLiteDatabase.loadLibs(this);
            File database= getDatabasePath("smartpay.db");
            return SQLiteDatabase.openOrCreateDatabase(database, password, null);
        } catch (SQLiteException e) {
            Log.i("", "Error msj!" + e.getCause());
            return null;
        }
    }
    /**
     * Calls print from a background thread; because print only posts to the table, myBitmap may
     * not hold the new capture yet when onPostExecute inserts it as table row 3.
     */
    private class compartirGenerar extends AsyncTask<String, Void, Object>
    {
        private Activity context;

        compartirGenerar(Activity context)
        {
            this.context = context;
        }

        @Override
        public String doInBackground(String... params) {
            print();

            return null;

        }

        @Override
        public void onPostExecute(Object resultados)
        {
            dlg.dismiss();
        imagen.setImageBitmap(myBitmap);
            imagen.setScaleType(ImageView.ScaleType.FIT_XY);
            imagen.setPadding(0, 0, 0, 0);

            tr.addView(imagen);
            table.addView(tr,3);
            super.onPostExecute(resultados);

        }
    }
    /**
     * Downloads the print icon and scales it to 120×110 pixels. If decoding returns null, the
     * scaling throws, the result stays null and the current icon is kept.
     */
    private class DownloadIconoTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;


        public DownloadIconoTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        public Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
                mIcon11= Bitmap.createScaledBitmap(mIcon11,120,110 , true);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            if (result != null) {
                icono.setImageBitmap(result);
            }

        }
    }








}
