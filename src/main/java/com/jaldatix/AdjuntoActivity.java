package com.jaldatix;

import android.content.Intent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks an image from the gallery for a client ("H") or an expense entry ("G"); it is kept and
 * recorded as FotoActivity does with a photo.
 */
public class AdjuntoActivity extends FotoActivity {

	/** The gallery returns the chosen image's Uri. */
	@Override
	Intent pedirImagen() {
		return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
	}

	@Override
	void escribir(Intent data, OutputStream out) throws IOException {
		try (InputStream in = getContentResolver().openInputStream(data.getData())) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		}
	}
}
