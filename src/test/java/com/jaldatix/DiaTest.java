/*
 * Runs the collector's daily screens on the data that login downloads: the sales list with
 * deletion, expenses and incomes with deletion, route order set by hand or by payments, and photo
 * or document attachments. abrir opens a screen through a menu item and waits for its table. celda
 * and filas read the tabla_cuerpo table by zero-based row and column, aceptar confirms the latest
 * alert dialog, and responder answers camera or gallery intents. Backend.query changes server rows
 * before login, so they arrive with the download, while direct SQLiteDatabase writes change the
 * phone's copy afterwards. Results are read back from smartpay.db through local, to check
 * modification flags and log rows.
 */
package com.jaldatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import backend.Backend;

/** The collector's day on the downloaded data: sales, expenses, incomes, route order, photos and documents. */
public class DiaTest extends AppTest {

    /**
     * Computed once when the class loads and written into the date columns the tests seed.
     */
    private static final String HOY = Backend.d(0);

    /**
     * Waits after starting the screen, because its table is filled after creation.
     */
    private <T extends Activity> T abrir(Activity from, int opcion, Class<T> pantalla) {
        shadowOf(from).clickMenuItem(opcion);
        T screen = next(from, pantalla);
        waitIdle();
        return screen;
    }

    private static View celda(Activity a, int fila, int columna) {
        return ((TableRow) ((TableLayout) a.findViewById(R.id.tabla_cuerpo)).getChildAt(fila)).getChildAt(columna);
    }

    private static int filas(Activity a) {
        return ((TableLayout) a.findViewById(R.id.tabla_cuerpo)).getChildCount();
    }

    /**
     * Waiting after the click lets the confirmed action finish before the row count is read.
     */
    private void aceptar() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitIdle();
    }

    /** Chooses an item of the photo popup of a row (its second cell) and builds the screen it opens. */
    private <T extends Activity> T fotos(Activity lista, int fila, int item, Class<T> pantalla) {
        celda(lista, fila, 1).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        return next(lista, pantalla);
    }

    /** Answers the camera or gallery intent the screen started, as the other app would. */
    private static void responder(Activity a, Intent data) {
        // Hands back the intent the screen started, with RESULT_OK and the given data, as the
        // screen's activity result.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, data);
    }

    @Test
    public void ventasDelDia() {
        // Sale 10000014 is moved to HOY with state 'C', so it shows as row 1 (PEDRO DIAZ) next to
        // the other sales of that date.
        Backend.query("update gen_ventas set vent_fecha=?, vent_estado='C' where vent_idvent=10000014", HOY);
        ventasActivityOff ventas = abrir(login("1001"), 1, ventasActivityOff.class);
        assertEquals(3, filas(ventas));
        assertEquals("PEDRO DIAZ", ((TextView) celda(ventas, 1, 3)).getText().toString());
        // A sale in state 'C' cannot be deleted: its first cell has no click listener.
        assertFalse(celda(ventas, 1, 0).hasOnClickListeners());
        // Deleting row 2 (Sofia Lara's sale) drops the count from 3 to 2. It marks both the sale
        // and its client 'E' locally and logs the deletion under admin 'Ventas'.
        celda(ventas, 2, 0).performClick();
        aceptar();
        assertEquals(2, filas(ventas));
        assertEquals("E", local("smartpay.db", "select vent_modifi from gen_ventas where vent_idvent=10000015"));
        assertEquals("E", local("smartpay.db", "select clien_modifi from gen_clientes where clien_idclien=10000015"));
        assertEquals("Eliminacion de venta nueva por valor $50000 del cliente Sofia Lara con documento 1010555 consecutivo 10000015",
                local("smartpay.db", "select logm_descri from sys_logmovil where logm_admin='Ventas'"));
    }

    @Test
    public void egresosEIngresosDelDia() {
        // The expense is moved to HOY, and an income (cont_idingr 2, value 50000) is added for the
        // same date.
        Backend.query("update gen_contabilidad set cont_fecha=? where cont_idcont=10000011", HOY);
        Backend.query("insert into gen_contabilidad(cont_idcont, cont_idvend, cont_idingr, cont_valor, cont_fecha, cont_idempr)"
                + " values (10000012, 1, 2, 50000, ?, 1)", HOY);
        egresosActivityOff egresos = abrir(login("1001"), 2, egresosActivityOff.class);
        assertEquals("COMBUSTIBLE", ((TextView) celda(egresos, 1, 2)).getText().toString());
        celda(egresos, 1, 0).performClick();
        aceptar();
        assertEquals(1, filas(egresos));
        // Menu item 1 of the expenses screen goes back home, and item 3 opens the incomes.
        ingresosActivityOff ingresos = abrir(abrir(egresos, 1, HomeActivityOff.class), 3, ingresosActivityOff.class);
        assertEquals("RECUPERACION", ((TextView) celda(ingresos, 1, 1)).getText().toString());
        celda(ingresos, 1, 0).performClick();
        aceptar();
        assertEquals(1, filas(ingresos));
        // Both deleted entries stay in the local table flagged 'S', and each one leaves a log row
        // under its own admin name.
        assertEquals("S,S", local("smartpay.db", "select group_concat(cont_modifi) from gen_contabilidad"));
        assertEquals("Gastos,Ingresos", local("smartpay.db", "select group_concat(logm_admin) from sys_logmovil"));
    }

    @Test
    public void ingresosSinSaldoActivoNoRepiteLosAnteriores() {
        Backend.query("insert into gen_contabilidad(cont_idcont, cont_idvend, cont_idingr, cont_valor, cont_fecha, cont_idempr)"
                + " values (10000012, 1, 2, 50000, ?, 1)", HOY);
        HomeActivityOff home = login("1001");
        ingresosActivityOff ingresos = abrir(home, 3, ingresosActivityOff.class);
        // While a cash box row exists, the incomes list has 2 rows. Once gen_saldos is emptied on
        // the phone, it has 1.
        assertEquals(2, filas(ingresos));
        // the collector has no active cash box any more
        SQLiteDatabase.openDatabase(home.getDatabasePath("smartpay.db").getPath(), null, 0).execSQL("delete from gen_saldos");
        ingresos = abrir(abrir(ingresos, 1, HomeActivityOff.class), 3, ingresosActivityOff.class);
        assertEquals(1, filas(ingresos));
    }

    /**
     * Joins column 4 of every row with commas and strips "100000", so 10000011 becomes "11" and a
     * five-row route reads "11,12,13,14,15".
     */
    private static String ruta(Activity a) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < filas(a); i++) {
            s.append(((TextView) celda(a, i, 4)).getText()).append(i < filas(a) - 1 ? "," : "");
        }
        return s.toString().replace("100000", "");
    }

    @Test
    public void enrutar() {
        EnrutarActivityOff ruta = abrir(login("1001"), 4, EnrutarActivityOff.class);
        assertEquals("11,12,13,14,15", ruta(ruta));
        // Cell 5 of a row and cell 1 of a row each move that sale one place: 11 swaps with 12, and
        // 15 swaps with 14.
        celda(ruta, 0, 5).performClick();
        celda(ruta, 4, 1).performClick();
        assertEquals("12,11,13,15,14", ruta(ruta));
        ((EditText) celda(ruta, 4, 2)).setText("9");
        celda(ruta, 4, 3).performClick();
        assertEquals("Pocision Destino Incorrecta", ShadowToast.getTextOfLatestToast());
        ((EditText) celda(ruta, 4, 2)).setText("1");
        celda(ruta, 4, 3).performClick();
        assertEquals("14,12,11,13,15", ruta(ruta));
        // Menu item 1 saves after confirmation and returns home, and vent_orden in smartpay.db
        // then follows the screen's order.
        shadowOf(ruta).clickMenuItem(1);
        aceptar();
        next(ruta, HomeActivityOff.class);
        assertEquals("10000014,10000012,10000011,10000013,10000015",
                local("smartpay.db", "select group_concat(vent_idvent) from (select vent_idvent from gen_ventas order by vent_orden)"));
    }

    @Test
    public void ordenSegunCobros() {
        // A payment of 175000 dated HOY is added for sale 10000014, so ordering by payments has a
        // collection to go by.
        Backend.query("insert into gen_cuotas(cuot_idcuot, cuot_idvent, cuot_numero, cuot_valor, cuot_fecha, cuot_estado, cuot_idvend)"
                + " values (10000015, 10000014, 1, 175000, ?, 'P', 1)", HOY);
        EnrutarActivityOff ruta = abrir(login("1001"), 4, EnrutarActivityOff.class);
        // Menu item 2 orders by payments. It keeps all five rows and gives sales 10000014 and
        // 10000015 vent_orden 1 and 2.
        shadowOf(ruta).clickMenuItem(2);
        aceptar();
        assertEquals(5, filas(ruta));
        assertEquals("1,2", local("smartpay.db", "select group_concat(vent_orden) from gen_ventas where vent_idvent in (10000014,10000015)"));
    }

    @Test
    public void ordenManualTrasOrdenSegunCobrosConVentaNueva() {
        HomeActivityOff home = login("1001");
        // Sofia Lara's sale of today as a renewal on the phone writes it: new and not synchronised
        SQLiteDatabase.openDatabase(home.getDatabasePath("smartpay.db").getPath(), null, 0)
                .execSQL("update gen_ventas set vent_version='N', vent_sincro='N' where vent_idvent=10000015");
        EnrutarActivityOff ruta = abrir(home, 4, EnrutarActivityOff.class);
        shadowOf(ruta).clickMenuItem(2);
        aceptar();
        // Finds the row that holds sale 15 after the reorder and moves it to position 1 by hand.
        int fila = Arrays.asList(ruta(ruta).split(",")).indexOf("15");
        ((EditText) celda(ruta, fila, 2)).setText("1");
        celda(ruta, fila, 3).performClick();
        String orden = ruta(ruta);
        assertEquals("15", orden.split(",")[0]);
        shadowOf(ruta).clickMenuItem(1);
        aceptar();
        next(ruta, HomeActivityOff.class);
        // The saved order matches the screen, so the new, unsynchronised sale keeps the place it
        // was given by hand.
        assertEquals(orden, local("smartpay.db", "select group_concat(vent_idvent) from (select vent_idvent from gen_ventas order by vent_orden)")
                .replace("100000", ""));
    }

    @Test
    public void fotosDeVentaYGasto() throws Exception {
        Backend.query("update gen_ventas set vent_fecha=? where vent_idvent=10000011", HOY);
        Backend.query("update gen_contabilidad set cont_fecha=? where cont_idcont=10000011", HOY);
        HomeActivityOff home = login("1001");
        // Item addimage of row 1's popup opens FotoActivity. The camera answer carries a 64×48
        // bitmap in the "data" extra.
        FotoActivity foto = fotos(abrir(home, 1, ventasActivityOff.class), 1, R.id.addimage, FotoActivity.class);
        responder(foto, new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        ImagenesActivity imagenes = fotos(abrir(next(foto, HomeActivityOff.class), 1, ventasActivityOff.class), 1,
                R.id.showimage, ImagenesActivity.class);
        waitIdle();
        TableLayout docs = imagenes.findViewById(R.id.fotos);
        // Six rows hold three images, each in an odd row (2i+1): two downloaded documents 420
        // wide, then the 64-pixel photo just taken.
        assertEquals(6, docs.getChildCount());
        int[] anchos = {420, 420, 64};
        for (int i = 0; i < 3; i++) {
            ImageView imagen = (ImageView) ((TableRow) docs.getChildAt(2 * i + 1)).getChildAt(0);
            assertEquals(anchos[i], ((BitmapDrawable) imagen.getDrawable()).getBitmap().getWidth());
        }

        // This 30×20 PNG in the cache dir is the file the gallery answer points to.
        File png = new File(imagenes.getCacheDir(), "galeria.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        egresosActivityOff egresos = abrir(abrir(imagenes, 1, HomeActivityOff.class), 2, egresosActivityOff.class);
        AdjuntoActivity adjunto = fotos(egresos, 1, R.id.addgallery, AdjuntoActivity.class);
        // The gallery answer carries the file URI as intent data, not as an extra.
        responder(adjunto, new Intent().setData(Uri.fromFile(png)));
        imagenes = fotos(next(adjunto, egresosActivityOff.class), 1, R.id.showimage, ImagenesActivity.class);
        docs = imagenes.findViewById(R.id.fotos);
        // The expense has only the one attached document, so its image sits in row 1.
        assertEquals(2, docs.getChildCount());
        ImageView imagen = (ImageView) ((TableRow) docs.getChildAt(1)).getChildAt(0);
        assertEquals(30, ((BitmapDrawable) imagen.getDrawable()).getBitmap().getWidth());
    }
}
