/*
 * Tests the collector's client lookup under Robolectric: each test logs in as 1001, opens menu
 * item 9, types a document, taps search and then reads cells from the result table. From a result
 * row the tests go on to the instalments screen and its note dialog, or from column 10 to the
 * notifications screen. They check rendered text, toasts and the rows the backend stores. Failure
 * paths are forced by changing the stored key, pointing the HTTP proxy at port 9, holding the
 * fetch on a paused executor, or leaving only a third network connected.
 */
package com.jaldatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class ValidarTest extends AppTest {

    /**
     * Each call logs in from scratch. It returns as soon as search is tapped, so the results may
     * still be loading, and callers read them through celda, which waits.
     */
    private ValidarClientesActivity buscar(String documento) {
        HomeActivityOff home = login("1001");
        home.onOptionsItemSelected(new RoboMenuItem(9));
        ValidarClientesActivity v = next(home, ValidarClientesActivity.class);
        ((EditText) v.findViewById(R.id.documento)).setText(documento);
        v.findViewById(R.id.btbuscart).performClick();
        return v;
    }

    /**
     * Row indexes count every child of the table body, so data starts at row 1 in these tests.
     * Waiting for more than fila children makes sure the row exists before the casts, which fail
     * if the cell is not a TextView.
     */
    private TextView celda(Activity screen, int fila, int col) {
        TableLayout t = screen.findViewById(R.id.tabla_cuerpo);
        waitFor(() -> t.getChildCount() > fila);
        return (TextView) ((TableRow) t.getChildAt(fila)).getChildAt(col);
    }

    @Test
    public void lookupShowsTheInstalmentsAndSavesANote() {
        ValidarClientesActivity v = buscar("52000111");
        // trim() drops padding around the cell text, so only the value is compared.
        assertEquals("CREDITOS LA ESPERANZA", celda(v, 1, 1).getText().toString().trim());
        ((TableRow) celda(v, 1, 1).getParent()).performClick();
        // A click on the row that holds the cell, not on the cell itself, starts the instalments
        // screen.
        PagosActivity cuotas = next(v, PagosActivity.class);
        // Row 5, column 4 holds an amount formatted with a currency sign, thousands separators and
        // two decimals.
        assertEquals("$20,000.00", celda(cuotas, 5, 4).getText().toString().trim());
        assertEquals("Cuota", celda(cuotas, 1, 2).getText().toString().trim());

        // Menu item 1 opens the note dialog, and its observaciones field is filled before the
        // positive button sends it.
        cuotas.onOptionsItemSelected(new RoboMenuItem(1));
        AlertDialog nota = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(nota).getView().findViewById(R.id.observaciones)).setText("Cliente visitado");
        nota.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Operación Registrada con Exito".equals(toast()));
        // The saved report row is found by the note's own text, and its repo_vendedor is the
        // collector behind login 1001.
        assertEquals("Carlos Ruiz", Backend.query("select repo_vendedor from gen_reportes where repo_observ='Cliente visitado'")
                .get(0).get("repo_vendedor"));
    }

    @Test
    public void reportedClientShowsItsNotifications() {
        ValidarClientesActivity v = buscar("80000222");
        // Column 10 of a reported client's row is the cell that opens its notifications.
        celda(v, 1, 10).performClick();
        NotificacionesActivity notas = next(v, NotificacionesActivity.class);
        assertEquals("No se encontro en la direccion", celda(notas, 1, 2).getText().toString().trim());
    }

    @Test
    public void scrollingShowsTheNextFortyDebtsOnce() {
        // system_range(10, 54) yields 45 values, so 45 clients are added: ids 30000010 to 30000054
        // and documents 9100010 to 9100054.
        Backend.query("insert into gen_clientes(clien_idclien, clien_nombres, clien_apellidos, clien_docume, clien_idempr, clien_idvend)"
                + " select 30000000 + x, 'Zoe', concat('Gomez ', x), concat('91000', x), 1, 1 from system_range(10, 54)");
        // Each new client gets one sale dated five days back, so each of them has a debt to list.
        Backend.query("insert into gen_ventas(vent_idvent, vent_idclien, vent_idvend, vent_idprod, vent_valor, vent_fecha, vent_idempr)"
                + " select 30000000 + x, 30000000 + x, 1, 1, 1000, ?, 1 from system_range(10, 54)", Backend.d(-5));
        ValidarClientesActivity v = buscar("91000");
        TableLayout t = v.findViewById(R.id.tabla_cuerpo);
        // 41 children means 40 debts plus the first row, which is one full page.
        waitFor(() -> t.getChildCount() == 41);
        ScrollView scroll = v.findViewById(R.id.scrolltabla);
        // Scrolling to the bottom of the scroll view's content is what asks for the next page.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        waitFor(() -> t.getChildCount() > 41);
        waitIdle();
        // 45 debts give 40 on the first page and 5 on the second, so 41 + 5 = 46. Checking after
        // idling shows the page was appended once, not twice.
        assertEquals(46, t.getChildCount());
        // Row 41 is the first row of the second page: surnames Gomez 10 to Gomez 49 fill the first
        // 40 rows, so Gomez 50 comes next, shown in capitals.
        assertEquals("ZOE GOMEZ 50", celda(v, 41, 3).getText().toString());
    }

    @Test
    public void aDeviceOnItsThirdNetworkLooksUpAClient() {
        HomeActivityOff home = login("1001");
        // The network is switched after login and before the search, so only the lookup runs with
        // the third network alone.
        onlyTheThirdNetworkConnected();
        home.onOptionsItemSelected(new RoboMenuItem(9));
        ValidarClientesActivity v = next(home, ValidarClientesActivity.class);
        ((EditText) v.findViewById(R.id.documento)).setText("52000111");
        v.findViewById(R.id.btbuscart).performClick();
        assertEquals("CREDITOS LA ESPERANZA", celda(v, 1, 1).getText().toString().trim());
    }

    @Test
    public void notificationsThatCannotBeFetchedSaySo() {
        ValidarClientesActivity v = buscar("80000222");
        celda(v, 1, 10).performClick();
        // Port 9 is set only while the notifications screen starts, so its fetch fails. The
        // finally block puts the old value back for later tests.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "9");
        try {
            // The toast count is reset so that the wait that follows counts only the toast from
            // the failed fetch.
            ShadowToast.reset();
            next(v, NotificacionesActivity.class);
            waitFor(() -> ShadowToast.shownToastCount() > 0);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals("Fallo la Consulta", toast());
    }

    @Test
    public void leavingNotificationsDuringTheFetchClosesItsDialogAndDropsTheFetch() {
        ValidarClientesActivity v = buscar("80000222");
        celda(v, 1, 10).performClick();
        // The click only queues the intent, and the screen is built from that intent further down.
        waitFor(() -> shadowOf(v).peekNextStartedActivity() != null);
        // A paused executor holds the AsyncTask work until runAll, so the fetch is still pending
        // when the screen is destroyed.
        PausedExecutorService fetch = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(fetch);
        ActivityController<NotificacionesActivity> notas =
                Robolectric.buildActivity(NotificacionesActivity.class, shadowOf(v).getNextStartedActivity()).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Destroying the screen must close the progress dialog that was opened for the fetch.
        notas.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The fetch finishes only after the screen is gone. The table keeps its single first row,
        // so the late result adds nothing to it.
        fetch.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((TableLayout) notas.get().findViewById(R.id.tabla_cuerpo)).getChildCount());
    }

    @Test
    public void failedLoadAndFailedNoteSaySo() {
        ValidarClientesActivity v = buscar("52000111");
        TableRow fila = (TableRow) celda(v, 1, 1).getParent();
        Backend.query("update gen_usuario set usua_clave='9999' where usua_idvend=1"); // the service no longer takes the key
        fila.performClick();
        PagosActivity cuotas = next(v, PagosActivity.class);
        // The load error shows as a custom toast whose text sits in R.id.text.
        waitFor(() -> ShadowToast.showedCustomToast("Fallo la Carga de Datos", R.id.text));
        assertTrue(ShadowToast.showedCustomToast("Fallo la Carga de Datos", R.id.text));

        cuotas.onOptionsItemSelected(new RoboMenuItem(1));
        AlertDialog nota = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(nota).getView().findViewById(R.id.observaciones)).setText("Cliente visitado");
        nota.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The same changed key makes the note's save fail too.
        waitFor(() -> ShadowToast.showedToast("Error al Registrar la Venta"));
        assertTrue(ShadowToast.showedToast("Error al Registrar la Venta"));
    }

    @Test
    public void instalmentsLoadOnANetworkListedAfterTheFirstTwo() {
        ValidarClientesActivity v = buscar("52000111");
        // The row is taken while the first network is up. Only the load of the instalments then
        // runs on the third network.
        TableRow fila = (TableRow) celda(v, 1, 1).getParent();
        onlyTheThirdNetworkConnected();
        fila.performClick();
        PagosActivity cuotas = next(v, PagosActivity.class);
        assertEquals("$20,000.00", celda(cuotas, 5, 4).getText().toString().trim());
    }
}
