/*
 * Shows the result of a cash closing and sync, comparing local totals with the server's totals
 * passed in the launching intent, then saves a picture of that screen and uploads it by FTP.
 * onCreate reads the extras, fills the views, shows a confirmation dialog and calls print. print
 * captures the layout, saveImage writes the PNG and sets ruta and archivo, and cargaFtp reads
 * those fields to connect, upload and disconnect on a background thread. cargaFtp stores the
 * upload result in resp, and onPostExecute reads it to pick the message. salir then leaves for one
 * of two screens based on the first server field.
 */
package com.jaldatix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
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

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class ValidaActivity extends AppCompatActivity {
    /**
     * ftpConnect replaces this client on each call; ftpUpload and ftpDisconnect use whatever
     * client it last set, so they depend on ftpConnect running first.
     */
    public FTPClient mFTPClient = null;
    private RelativeLayout relativeLayout;
    private Bundle parametros;
    AlertDialog.Builder dlgconfirma;
    /**
     * Both arrays come from '&'-separated extras: detalle from "respuesta", detallelocal from
     * "respuestalocal". For example, "0&10&2&3&4&5&6&7" gives detalle[0]="0" (the status code) and
     * detalle[5]="5".
     */
    private String[] detalle,detallelocal;
    private Bitmap myBitmap;
    /**
     * Set by saveImage and read later by cargaFtp, so the upload must not start before the image
     * is saved.
     */
    private String ruta ;
    private String estado;
    private String archivo;
    private Configuracion conf;
    private String max;
    private String aplicar;
    private Toast advertencia;
    private ImageView image;
    private TextView tvadvertencia;


    /**
     * Attached to the back button in onCreate and attached again in cargaFtp.onPostExecute.
     */
    View.OnClickListener btcerrarclick = new View.OnClickListener() {
        public void onClick(View v) {
            salir();

        }
    };

    /**
     * Written by cargaFtp.doInBackground and read in its onPostExecute; AsyncTask runs the second
     * after the first finishes.
     */
    private boolean resp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar =getSupportActionBar();
        actionBar.setIcon(R.mipmap.barra);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c0c0c0")));
        setContentView(R.layout.activity_valida);
        conf= new Configuracion(this);
        actionBar.setTitle(" ::"+ conf.getServer()+":.");
        parametros= this.getIntent().getExtras();
        // A missing extra makes getString return null, and split then throws; with fewer than
        // eight fields, the indexing below goes out of bounds.
        detalle=parametros.getString("respuesta").split("&");
        // Only an exact "C" shows "Correcta"; any other value, including "c", shows
        // "Inconsistente".
        estado=(parametros.getString("estado").equals("C")?"Correcta":"Inconsistente");
        detallelocal = parametros.getString("respuestalocal").split("&");


        LayoutInflater inflater = LayoutInflater.from(this);
        View customToastroot =inflater.inflate(R.layout.toast_layout, null);
        View layout = customToastroot.findViewById(R.id.toast_layout_root);
        image = (ImageView) customToastroot.findViewById(R.id.image);
        tvadvertencia = (TextView) customToastroot.findViewById(R.id.text);
        advertencia = new Toast(this);
        advertencia.setGravity(Gravity.CENTER_VERTICAL,0,0);
        advertencia.setGravity(Gravity.CENTER,0,0);
        advertencia.setDuration(Toast.LENGTH_LONG);
        // This one toast is reused by print and cargaFtp, which change its image and text before
        // each show.
        advertencia.setView(layout);

        ((TextView)findViewById(R.id.estadovalida)).setText(estado);
        ((TextView)findViewById(R.id.txttitulo)).setText(parametros.getString("vendedor").toString());
        ((TextView)findViewById(R.id.txtfecha)).setText(parametros.getString("fechainicial").toString());
        // The totals grid is filled only when usua_info is "N"; otherwise these views keep their
        // layout values. Indexes 1 to 6 are placed in local and server pairs; index 7 is placed
        // only from the local data.
        if(parametros.getString("usua_info").toString().equals("N")) {
            ((TextView)findViewById(R.id.txtcaja)).setText(parametros.getString("cajainicial").toString());
            ((TextView)findViewById(R.id.tatalventasnuevaslocal)).setText(detallelocal[1]);
            ((TextView)findViewById(R.id.tatalventasnuevasserver)).setText(detalle[1]);
            ((TextView)findViewById(R.id.tatalventaslocal)).setText(detallelocal[5]);
            ((TextView)findViewById(R.id.tatalventasserver)).setText(detalle[5]);
            ((TextView)findViewById(R.id.tatalretiroslocal)).setText(detallelocal[7]);
            ((TextView)findViewById(R.id.tatalretiroslocal)).setText(detallelocal[7]);
            ((TextView)findViewById(R.id.tatalegresoslocal)).setText(detallelocal[2]);
            ((TextView)findViewById(R.id.tatalegresosserver)).setText(detalle[2]);
            ((TextView)findViewById(R.id.tatalingresoslocal)).setText(detallelocal[3]);
            ((TextView)findViewById(R.id.tatalingresosserver)).setText(detalle[3]);
            ((TextView)findViewById(R.id.tatalrecaudolocal)).setText(detallelocal[4]);
            ((TextView)findViewById(R.id.tatalrecaudoserver)).setText(detalle[4]);
            ((TextView)findViewById(R.id.tatalsaldolocal)).setText(detallelocal[6]);
            ((TextView)findViewById(R.id.tatalsaldoserver)).setText(detalle[6]);
        }
        max= parametros.getString("max").toString();
        aplicar= parametros.getString("aplicar").toString();
        String mensaje="";
        // The same test on detalle[0] decides where salir navigates, so the dialog text and the
        // exit path always agree.
        if(detalle[0].equals("0")){
            mensaje= "Cierre y Sincronización Correcta";
        }else{
            mensaje= "Error Inconsistencia de Datos en el Servidor";
        }
        // setCancelable(false) means only the "Aceptar" button, whose handler does nothing else,
        // dismisses the dialog.
        dlgconfirma = new AlertDialog.Builder(this);
        dlgconfirma.setTitle("Confirmaci\u00f3n");
        dlgconfirma.setMessage(mensaje);
        dlgconfirma.setCancelable(false);
        dlgconfirma.setIcon(R.drawable.alert);
        dlgconfirma.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        dlgconfirma.show();


        Button atras=(Button)findViewById(R.id.btatrast);
        atras.setOnClickListener(btcerrarclick);
        // Called last, so the capture is scheduled after every view above has its text.
        print();
    }
    public void print(){
        relativeLayout = (RelativeLayout)findViewById(R.id.pantalla);
        // post delays the capture until after layout. Run directly in onCreate, the measured width
        // and height would be 0, createBitmap would throw, and captureScreen would return null, so
        // nothing would be saved or uploaded.
        relativeLayout.post(new Runnable() {
            public void run() {
                myBitmap = captureScreen(relativeLayout);
                try {
                    // A null bitmap skips both the save and the upload without any message.
                    if (myBitmap != null){
                        saveImage(myBitmap);
                        // The upload starts only when some network reports CONNECTED; otherwise
                        // the offline toast shows and the PNG stays only on the device.
                        if (checkNetworkStatus(ValidaActivity.this)){
                            new cargaFtp(ValidaActivity.this).execute();
                        }else {
                            image.setImageResource(R.drawable.offline);
                            tvadvertencia.setText("Sin Acceso a Internet");
                            advertencia.show();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Returns true only if both logout and disconnect complete; any exception, including a null
     * client when ftpConnect never ran, is logged and gives false.
     */
    public boolean ftpDisconnect(){
        try {
            mFTPClient.logout();
            mFTPClient.disconnect();
            return true;
        }catch (Exception e){
            Log.d("","Error occurred while disconnecting from ftp server.");
        }
        return false;
    }
    /**
     * Sends the local file under desFileName in the session's current remote directory and returns
     * the server's success flag; any exception leaves status false.
     */
    public boolean ftpUpload(String srcFilePath, String desFileName, String desDirectory) {
        boolean status = false;
        try {
            FileInputStream srcFileStream = new FileInputStream(srcFilePath);
            status = mFTPClient.storeFile(desFileName, srcFileStream);
            srcFileStream.close();

            return status;
        }catch (Exception e){
            Log.d("", "upload failed");
        }
        return status;
    }
    /**
     * Creates a new client, connects, and logs in only if the server's reply code is positive. It
     * returns the login result, or false when the reply is not positive or an exception occurs.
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
                // Binary mode keeps the PNG bytes unchanged; ASCII mode could rewrite line-ending
                // bytes.
                mFTPClient.setFileType(FTP.BINARY_FILE_TYPE);
                // In passive mode the client opens the data connection, which works when the
                // device cannot accept incoming connections.
                mFTPClient.enterLocalPassiveMode();
                return status;
            }
        } catch (Exception e) {
            Log.d("", "Error: could not connect to host " + host);
        }
        return false;
    }
    /**
     * Draws the view into an ARGB_8888 bitmap of its measured size. It returns null when v is null
     * or creation fails, for example at zero size.
     */
    public static Bitmap captureScreen(View v) {
        Bitmap screenshot = null;
        try {
            if(v!=null) {
                screenshot = Bitmap.createBitmap(v.getMeasuredWidth(),v.getMeasuredHeight(),Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(screenshot);
                v.draw(canvas);
            }
        }catch (Exception e){
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }
        return screenshot;
    }
    public void saveImage(Bitmap bitmap) throws IOException{
        String path =getExternalFilesDir(null).getAbsolutePath();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value 40 here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 40, bytes);
        // The file is named from the configured code and the sald_idsald extra; for example, code
        // "V01" and id "55" give "V01-55.png" in the app's external files directory.
        File fileLocal=new File(path + File.separator  +conf.getCodigo()+"-"+parametros.getString("sald_idsald").toString()+".png");
        ruta=path + File.separator  +conf.getCodigo()+"-"+parametros.getString("sald_idsald").toString()+".png";
        archivo=conf.getCodigo()+"-"+parametros.getString("sald_idsald").toString()+".png";
        // createNewFile returns false if the file exists, but the stream below still overwrites
        // it, so a repeat closing replaces the earlier image.
        fileLocal.createNewFile();
        FileOutputStream fo = new FileOutputStream(fileLocal);
        fo.write(bytes.toByteArray());
        fo.close();

    };
    /**
     * A status other than "0" opens ResumeActivityOff with the sale limits and vendor id; "0" goes
     * to login. Both paths finish this activity so Back does not return here.
     */
    public void salir(){
        if(!detalle[0].equals("0")){
            Intent siguiente =new Intent(ValidaActivity.this, ResumeActivityOff.class);
            siguiente.putExtra("mensaje","access");
            siguiente.putExtra("max",max);
            siguiente.putExtra("vend_idvend", parametros.getString("vend_idvend").toString());
            siguiente.putExtra("aplicar",aplicar);
            siguiente.putExtra("msjadmin","");
            siguiente.putExtra("vrf","0");
            startActivity(siguiente);
            finish();
        }else if(detalle[0].equals("0")){
            login();
        }
    }
    /**
     * Checks every network entry and returns true if any is CONNECTED; an empty array gives false.
     */
    public boolean checkNetworkStatus(Context ctx) {
        ConnectivityManager conn = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] infos = conn.getAllNetworkInfo();
        boolean status = false;
        for (int i = 0; i < infos.length; i++) {
            if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                status = true;
            }
        }
        return status;
    }

    /**
     * Returns the response body with line breaks removed. On a failed request it returns an empty
     * string, or whatever was read before an error.
     */
    public static String getContents(String url) {

        StringBuilder builder = new StringBuilder();


        try {
            URL url1 = new URL(url);
            URLConnection connection = url1.openConnection();
            InputStream inputStream = connection.getInputStream();
            builder.append(convertStreamToString(inputStream));
        }

        catch (MalformedURLException ex) {
            System.out.println("MALFORMED URL EXCEPTION");
        }

        catch (IOException ex1) {
            System.out.println("MALFORMED URL EXCEPTION");
        }
        return builder.toString();
    }

    /**
     * readLine strips line terminators, so a body "1\n0" becomes "10". The input stream is closed
     * in the finally block even when reading fails.
     */
    private static String convertStreamToString (InputStream inputStream) throws UnsupportedEncodingException {
        BufferedReader reader = new BufferedReader (new InputStreamReader(inputStream, "UTF-8"));
        StringBuilder stringBuilder = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Fetches the configured ping URL and yields true only when the whole body equals "10".
     */
    public class Online extends AsyncTask<Void,Void,Boolean> {
        private Activity context;
        Online(Activity context){
            this.context=context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Boolean doInBackground(Void... params) {
            boolean conectado=false;
            try {
                // getContents catches its own exceptions and returns "", which makes the result
                // false, not an exception.
                String test=getContents(conf.getPing());
                if(test.equals("10")){
                    conectado=true;
                }
            }catch (Exception e){
                Log.d("","Error: could not connect to host ");
                conectado=false;
            }
            return conectado;

        }
        @Override
        public void onPostExecute(Boolean finalResult) {
            super.onPostExecute(finalResult);
        }
    }
    /**
     * Runs connect, upload and disconnect in that order off the UI thread; the outcome goes back
     * through the resp field, not the return value.
     */
    private class cargaFtp extends AsyncTask<String,Void,Object> {
        private Activity context;
        cargaFtp(Activity context){
            this.context=context;
        }
        @Override
        protected String doInBackground(String... params) {
            // The connect result is ignored. If connecting fails, the next step's storeFile throws
            // inside ftpUpload, which catches it and makes resp false.
            ftpConnect(conf.getFtp(),conf.getUserFtp(),conf.getPassFtp(),FTP.DEFAULT_PORT);
            resp = ftpUpload(ruta,archivo,conf.getServer().toLowerCase()+"/");
            ftpDisconnect();

            return null;
        }
        @Override
        protected void onPostExecute(Object result) {
            // Both branches attach the same listener and make the back button visible once the
            // upload attempt ends; only the message differs.
            if(resp==true) {
                image.setImageResource(R.drawable.ok);
                tvadvertencia.setText("Resumen de Liquidación Cargado Correctamente");
                advertencia.show();
                Button atras=(Button)findViewById(R.id.btatrast);
                atras.setOnClickListener(btcerrarclick);
                atras.setVisibility(View.VISIBLE);

            }else {
                Toast.makeText(ValidaActivity.this,"Falla en la Carga",Toast.LENGTH_LONG).show();
                Button atras=(Button)findViewById(R.id.btatrast);
                atras.setOnClickListener(btcerrarclick);
                atras.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(result);
        }
    }
    /**
     * Opens MainActivity with mensaje "accesscierre" and finishes this activity, so Back does not
     * return to the closing summary.
     */
    public void login(){
        Intent siguiente =new Intent(ValidaActivity.this, MainActivity.class);
        siguiente.putExtra("mensaje","accesscierre");
        startActivity(siguiente);
        finish();
    }
}
