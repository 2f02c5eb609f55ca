package com.jaldatix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

/**
 * Takes a photo with the camera for a client ("H") or an expense entry ("G"), keeps it in the
 * app's files, records it in gen_documentos so that ImagenesActivity lists it, and goes back the
 * way ImagenesActivity does.
 */
public class FotoActivity extends AppCompatActivity {
	static final int REQUEST_TAKE_PHOTO = 1;
	private Bundle parametros;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parametros = getIntent().getExtras();
		startActivityForResult(pedirImagen(), REQUEST_TAKE_PHOTO);
	}

	/** The camera returns the photo as a Bitmap in the "data" extra. */
	Intent pedirImagen() {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	}

	void escribir(Intent data, OutputStream out) throws IOException {
		((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK && data != null) {
			try {
				File archivo = File.createTempFile("IMG_", ".jpg", getFilesDir());
				OutputStream out = new FileOutputStream(archivo);
				escribir(data, out);
				out.close();
				boolean cliente = parametros.getString("opcion").equals("H");
				SQLiteDatabase db = InitializeSQLCipher("DB_PASSWORD_PLACEHOLDER");
				db.execSQL("insert into gen_documentos(docu_idvend,docu_idclien,docu_idcont,docu_nombre,docu_rutalocal) values(?,?,?,?,?)",
						new Object[]{parametros.getString("vend_idvend"), cliente ? parametros.getString("clien_idclien") : null,
								cliente ? null : parametros.getString("clien_idclien"), archivo.getName(), archivo.getAbsolutePath()});
			} catch (IOException | SQLiteException e) {
				Log.i("SQLite", "Error imagen " + e.toString());
			}
		}
		// "H" goes back to HomeActivityOff, "G" to egresosActivityOff.
		Intent intent = new Intent(this, parametros.getString("opcion").equals("H") ? HomeActivityOff.class : egresosActivityOff.class);
		intent.putExtra("vend_idvend", parametros.getString("vend_idvend"));
		intent.putExtra("max", parametros.getString("max"));
		intent.putExtra("aplicar", parametros.getString("aplicar"));
		intent.putExtra("mensaje", "access");
		intent.putExtra("timer", "");
		intent.putExtra("msjadmin", "");
		intent.putExtra("vrf", "0");
		startActivity(intent);
		overridePendingTransition(R.layout.fade_in, R.layout.fade_out);
		finish();
	}

	public SQLiteDatabase InitializeSQLCipher(String clave1) {
		SQLiteDatabase database = null;
		try {
			SQLiteDatabase.loadLibs(this);
			File databaseFile = getDatabasePath("smartpay.db");
			database = SQLiteDatabase.openOrCreateDatabase(databaseFile, clave1, null);
		} catch (SQLiteException sqle) {
			Log.i("", "Error msj!" + sqle.getCause());
		}
		return database;
	}
}
