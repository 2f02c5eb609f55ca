/*
 * Covers renewing a client found on another collector's route: a surname search from home, the
 * instalment and notification views, saving a renewal with and without GPS, approval codes for
 * high prices or for clients who owe elsewhere, paging of the search results, and a store that
 * fails. buscar logs in as 1001, opens menu item 8 and searches for "castro". renovar opens the
 * first result, and llenar fills the form and taps save, which leaves a dialog that boton answers.
 * NUEVA is a query template whose %s is the price; it returns vent_clave of the stored sale.
 */
package com.jaldatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class RenovarTest extends AppTest {

    private DescargarClientesActivity buscar() {
        HomeActivityOff home = login("1001");
        home.onOptionsItemSelected(new RoboMenuItem(8));
        DescargarClientesActivity d = next(home, DescargarClientesActivity.class);
        ((EditText) d.findViewById(R.id.apellidos)).setText("castro");
        d.findViewById(R.id.btbuscart).performClick();
        return d;
    }

    /**
     * The search fills the table in the background, so the test waits until it has more than fila
     * rows before reading.
     */
    private TextView celda(Activity screen, int fila, int col) {
        TableLayout t = screen.findViewById(R.id.tabla_cuerpo);
        waitFor(() -> t.getChildCount() > fila);
        return (TextView) ((TableRow) t.getChildAt(fila)).getChildAt(col);
    }

    /** Downloads the client to renew, edits the address and fills the new sale: product 1, interest 15, 10 weekly instalments on Wednesday. */
    private RenovarActivityOff renovar(String precio) {
        DescargarClientesActivity d = buscar();
        celda(d, 1, 0).performClick();
        return llenar(next(d, RenovarActivityOff.class), precio);
    }

    /**
     * The spinner positions match what NUEVA checks: numcu 10 gives vent_numcu=10, frecuencia 1
     * gives vent_frecue='S', and rangofrecuenciasemanal 3 gives vent_dia1=3.
     */
    private RenovarActivityOff llenar(RenovarActivityOff r, String precio) {
        ((EditText) r.findViewById(R.id.direccion)).setText("Calle 99 # 1-10");
        ((Spinner) r.findViewById(R.id.producto)).setSelection(1);
        ((EditText) r.findViewById(R.id.precio)).setText(precio);
        ((EditText) r.findViewById(R.id.interes)).setText("15");
        ((Spinner) r.findViewById(R.id.numcu)).setSelection(10);
        ((Spinner) r.findViewById(R.id.frecuencia)).setSelection(1);
        ((Spinner) r.findViewById(R.id.rangofrecuenciasemanal)).setSelection(3);
        // Waiting lets the spinner selections settle before save reads the form.
        waitIdle();
        r.findViewById(R.id.btguardart).performClick();
        return r;
    }

    private AlertDialog dialogo() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps a button of the latest dialog; the dialog hands the tap on through the main looper. */
    private void boton(int cual) {
        dialogo().getButton(cual).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * For example, String.format(NUEVA, 300000) matches only a 'D' sale of client 10000041 valued
     * 300000.
     */
    private static final String NUEVA = "select vent_clave from gen_ventas where vent_idclien=10000041 and vent_estado='D'"
            + " and vent_idprod=1 and vent_valor=%s and vent_inter=15 and vent_numcu=10 and vent_frecue='S' and vent_dia1=3";

    @Test
    public void searchShowsInstalmentsAndNotifications() {
        DescargarClientesActivity d = buscar();
        assertEquals("JOSE CASTRO", celda(d, 1, 1).getText().toString());
        ((TableRow) celda(d, 1, 1).getParent()).performClick();
        PagosActivityRenovacion cuotas = next(d, PagosActivityRenovacion.class);
        // Row 3, column 4 of the instalments table shows $180,000.00 once the padding is trimmed.
        assertEquals("$180,000.00", celda(cuotas, 3, 4).getText().toString().trim());

        // Menu item 2 returns to the search. Column 8 of row 1 opens the notifications.
        cuotas.onOptionsItemSelected(new RoboMenuItem(2));
        d = next(cuotas, DescargarClientesActivity.class);
        celda(d, 1, 8).performClick();
        NotificacionesActivity notas = next(d, NotificacionesActivity.class);
        assertEquals("Pago la ultima cuota con retraso", celda(notas, 1, 2).getText().toString().trim());

        notas.onOptionsItemSelected(new RoboMenuItem(1)); // "Resumen", before any lookup was stored
        ValidarClientesActivity v = next(notas, ValidarClientesActivity.class);
        // The validation screen comes up with the searched surname already filled in.
        assertEquals("castro", ((EditText) v.findViewById(R.id.apellidos)).getText().toString());
    }

    @Test
    public void renewalSavesTheNewSale() {
        RenovarActivityOff r = renovar("300000");
        boton(AlertDialog.BUTTON_POSITIVE);
        // Home is opened with timer "V", and the stored sale has an empty vent_clave at this
        // price.
        assertEquals("V", next(r, HomeActivityOff.class).getIntent().getStringExtra("timer"));
        assertEquals("", local("smartpay.db", String.format(NUEVA, 300000)));
        // The edited address is written onto the client as well.
        assertEquals("Calle 99 # 1-10", local("smartpay.db", "select clien_direc from gen_clientes where clien_idclien=10000041"));
    }

    /** The collector works with GPS, and the device has a fix. */
    private static LocationManager gpsWithAFix() {
        // GPS is switched on for collector 1 on the server, and the device reports a fix at 4.7,
        // -74.1.
        Backend.query("update gen_usuario set usua_gps='S' where usua_idvend=1");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(4.7);
        aqui.setLongitude(-74.1);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, aqui);
        return lm;
    }

    @Test
    public void renewalWithGpsShowsTheClientOnTheMapAndSavesTheDevicePosition() {
        gpsWithAFix();
        RenovarActivityOff r = renovar("300000");
        boton(AlertDialog.BUTTON_POSITIVE);
        Dialog mapa = ShadowDialog.getLatestDialog();
        // The map's first line shows 4.66, -74.02, yet the sale stores the device latitude 4.7.
        assertEquals("Ubicación Actual (4.66, -74.02)", ((TextView) mapa.findViewById(R.id.mapView)).getText().toString().split("\n")[0]);
        mapa.findViewById(R.id.btatrast).performClick();
        next(r, HomeActivityOff.class);
        assertEquals("4.7", local("smartpay.db", "select vent_lat from gen_ventas where vent_idclien=10000041 and vent_estado='D'"));
    }

    @Test
    public void priceAboveTheLimitAsksForAnApprovalCode() {
        // At 2000000 the save asks for a code, and the code is submitted with the negative button.
        // "r9999" is refused with a toast.
        RenovarActivityOff r = renovar("2000000");
        ((EditText) shadowOf(dialogo()).getView()).setText("r9999");
        boton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Clave Incorrecta", ShadowToast.getTextOfLatestToast());

        // Tapping save again reopens the code dialog. "r4821" is accepted, and the positive button
        // then confirms the sale.
        r.findViewById(R.id.btguardart).performClick();
        ((EditText) shadowOf(dialogo()).getView()).setText("r4821");
        boton(AlertDialog.BUTTON_NEGATIVE);
        boton(AlertDialog.BUTTON_POSITIVE);
        next(r, HomeActivityOff.class);
        // The sale keeps the whole entry "r4821", while the code row with key 4821 is marked used.
        assertEquals("r4821", local("smartpay.db", String.format(NUEVA, 2000000)));
        assertEquals("S", local("smartpay.db", "select codi_usado from sys_codigos where codi_clave='4821'"));
    }

    @Test
    public void scrollingShowsTheNextFortyClientsOnce() {
        // system_range(10, 53) adds 44 "Zoe Castro n" clients of collector 3, each with a closed
        // sale, so the search has more matches than its first page.
        Backend.query("insert into gen_clientes(clien_idclien, clien_nombres, clien_apellidos, clien_docume, clien_idempr, clien_idvend)"
                + " select 30000000 + x, 'Zoe', concat('Castro ', x), x, 1, 3 from system_range(10, 53)");
        Backend.query("insert into gen_ventas(vent_idvent, vent_idclien, vent_idvend, vent_idprod, vent_valor, vent_fecha, vent_idempr,"
                + " vent_estado, vent_fechac) select 30000000 + x, 30000000 + x, 3, 1, 1000, ?, 1, 'C', ? from system_range(10, 53)",
                Backend.d(-90), Backend.d(-10));
        DescargarClientesActivity d = buscar();
        TableLayout t = d.findViewById(R.id.tabla_cuerpo);
        // The first page fills 41 rows. Scrolling to the bottom loads more, and waiting afterwards
        // shows the count stays at 46.
        waitFor(() -> t.getChildCount() == 41);
        ScrollView scroll = d.findViewById(R.id.scrolltabla);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        waitFor(() -> t.getChildCount() > 41);
        waitIdle();
        assertEquals(46, t.getChildCount());
        assertEquals("ZOE CASTRO 49", celda(d, 41, 1).getText().toString());
    }

    @Test
    public void aSaleThatCannotBeStoredLeavesNoClientBehind() {
        DescargarClientesActivity d = buscar();
        TextView renovar = celda(d, 1, 0);
        // Taking sale id 10000041 in the phone's table makes storing the renewal's sale fail, and
        // then client 10000041 must not remain either.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath("smartpay.db"), null);
        db.execSQL("insert into gen_ventas(vent_idvent, vent_idclien, vent_idprod) values (10000041, 10000099, 1)"); // the sale's id is taken
        db.close();
        renovar.performClick();
        assertEquals(0, rows("smartpay.db", "select * from gen_clientes where clien_idclien=10000041"));
    }

    @Test
    public void failedInstalmentLookupSaysSo() {
        DescargarClientesActivity d = buscar();
        // Waiting for the row before changing the server key lets the search succeed while the
        // instalment lookup fails.
        celda(d, 1, 1);
        Backend.query("update gen_usuario set usua_clave='9999' where usua_idvend=1");
        ((TableRow) celda(d, 1, 1).getParent()).performClick();
        next(d, PagosActivityRenovacion.class);
        waitFor(() -> ShadowToast.showedCustomToast("Fallo la Carga de Datos", R.id.text));
        assertTrue(ShadowToast.showedCustomToast("Fallo la Carga de Datos", R.id.text));
    }

    @Test
    public void newScreenWithoutAFixAsksBeforeSavingWithoutCoordinates() {
        LocationManager lm = gpsWithAFix();
        RenovarActivityOff antes = renovar("300000"); // this screen gets a fix, and is left unsaved
        // Clearing the fix means the second screen, built from the same intent, has no
        // coordinates.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        llenar(Robolectric.buildActivity(RenovarActivityOff.class, antes.getIntent()).setup().get(), "300000");
        boton(AlertDialog.BUTTON_POSITIVE);
        ShadowDialog.getLatestDialog().findViewById(R.id.btatrast).performClick();
        // Leaving the map dialog then asks for confirmation, because no coordinates were obtained.
        assertEquals("No se han Obtenido Coordenas!!", shadowOf(dialogo()).getMessage().toString());
    }

    /** Opens the renewal screen for a client who owes another collector, and validates the document there. */
    private AlertDialog validar() {
        DescargarClientesActivity d = buscar();
        celda(d, 1, 0).performClick();
        RenovarActivityOff r = next(d, RenovarActivityOff.class);
        // Setting sale 10000041 to state 'D' on the server makes the client owe on another route
        // before validation.
        Backend.query("update gen_ventas set vent_estado='D' where vent_idvent=10000041");
        r.findViewById(R.id.btvalidar).performClick();
        // The table dialog is built in the background, so the test waits until its view holds
        // tabla_valida.
        waitFor(() -> dialogo() != null && shadowOf(dialogo()).getView() != null
                && shadowOf(dialogo()).getView().findViewById(R.id.tabla_valida) != null);
        return dialogo();
    }

    @Test
    public void reportFromTheValidationTableOverALaterNetworkCarriesTheCollectorsName() {
        AlertDialog tabla = validar();
        // The network is switched after the table is shown, and the report still carries the other
        // collector's name, Carlos Ruiz.
        onlyTheThirdNetworkConnected();
        TableLayout t = shadowOf(tabla).getView().findViewById(R.id.tabla_valida);
        // Row 3 names the other collector's client. Clicking column 1 of row 4 opens the report
        // dialog.
        assertEquals("JORGE VENCIDO", ((TextView) ((TableRow) t.getChildAt(3)).getChildAt(1)).getText().toString());
        ((TableRow) t.getChildAt(4)).getChildAt(1).performClick();
        ((EditText) shadowOf(dialogo()).getView().findViewById(R.id.observaciones)).setText("Debe en otra ruta");
        boton(AlertDialog.BUTTON_POSITIVE);
        // The report reaches the server in the background, so the test polls gen_reportes for it.
        waitFor(() -> !Backend.query("select repo_vendedor from gen_reportes where repo_observ='Debe en otra ruta'").isEmpty());
        assertEquals("Carlos Ruiz", Backend.query("select repo_vendedor from gen_reportes where repo_observ='Debe en otra ruta'")
                .get(0).get("repo_vendedor"));
    }

    @Test
    public void approvalCodeForAClientOfOtherCollectorsIsValidatedOnline() {
        // With usua_online 'S', the code "o4821" from the "Continuar con Clave" path is checked
        // online. A toast confirms the sale is validated.
        Backend.query("update gen_usuario set usua_online='S' where usua_idvend=1");
        validar().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // Continuar con Clave
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) shadowOf(dialogo()).getView()).setText("o4821");
        boton(AlertDialog.BUTTON_NEGATIVE);
        waitFor(() -> ShadowToast.showedToast("Venta Validada!!"));
        assertTrue(ShadowToast.showedToast("Venta Validada!!"));
    }
}
