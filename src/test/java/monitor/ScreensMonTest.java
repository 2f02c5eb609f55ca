/*
 * Tests the monitor's screens reached from the home: revising a sale, its instalments, its list of
 * revisions with deletion, the day summary, closing the day with its sync to the server, the
 * client's documents, and a collector with no balance row. Each test starts from MonTest's online
 * login with collector 1, and tap opens an action from sale 0's actions row. Local effects are
 * checked on smartmon.db through rows or exec, and what reaches the server through Backend.query.
 * Closing the day is also retried after failed requests and after a ping page that never answers.
 */
package monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jaldatix.Configuracion;
import com.jaldatix.MainActivity;
import com.jaldatix.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import backend.Backend;

public class ScreensMonTest extends MonTest {

    /**
     * Presses the positive button of the newest AlertDialog, which confirms a save, a deletion or
     * a close.
     */
    private static void accept() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Reads a cell without waiting, so callers wait for the row count first.
     */
    private static String cell(TableLayout table, int row, int col) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(col)).getText().toString();
    }

    /** Registers a revision of the first sale with this state's radio button and observation; the home that opens. */
    private HomeActivityMon revise(int state, String observation) {
        // state is the view id of a radio button on MonitorActivity, such as R.id.normal,
        // R.id.inconsistente or R.id.sinv.
        HomeActivityMon home = home();
        tap(home, 0, "Revisar");
        MonitorActivity monitor = next(home, MonitorActivity.class);
        monitor.findViewById(state).performClick();
        ((EditText) monitor.findViewById(R.id.observaciones)).setText(observation);
        monitor.findViewById(R.id.btguardar).performClick();
        // The save asks for confirmation, and only after it does the home open again.
        accept();
        return next(monitor, HomeActivityMon.class);
    }

    @Test
    public void registerARevision() {
        revise(R.id.inconsistente, "Direccion no coincide");
        assertEquals("Revisión Registrada", toast());
        // Sale 0 of collector 1 is 10000011. An inconsistent revision is stored with state 'S',
        // today's local date and moni_sincro 'N', which means it is not yet sent.
        assertEquals(1, rows("smartmon.db", "select * from gen_monitorMon where moni_idvent=10000011 and moni_idvend=1 and moni_estado='S'"
                + " and moni_observ='Direccion no coincide' and moni_fecha=date('now','localtime') and moni_sincro='N'"));
    }

    @Test
    public void inconsistentRevisionWithoutObservationIsRefused() {
        HomeActivityMon home = home();
        tap(home, 0, "Revisar");
        MonitorActivity monitor = next(home, MonitorActivity.class);
        monitor.findViewById(R.id.inconsistente).performClick();
        // The reset lets assertNull show that the refused save never opened the confirm dialog.
        ShadowAlertDialog.reset();
        monitor.findViewById(R.id.btguardar).performClick();
        assertEquals("Ingrese una Observación!!!", toast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void instalmentsOfASale() {
        HomeActivityMon home = home();
        tap(home, 0, "Cuotas");
        PagosActivityMon pagos = next(home, PagosActivityMon.class);
        TableLayout table = pagos.findViewById(R.id.tabla_cuerpo);
        // Six rows in all, and the total is read from row 5.
        waitFor(() -> table.getChildCount() == 6);
        assertEquals("Ana Perez", ((TextView) pagos.findViewById(R.id.txtclientecuota)).getText().toString());
        assertEquals("Total Pagos : $20,000.00", cell(table, 5, 0));
    }

    @Test
    public void revisionsOfASaleAndDeleteOneOfTheWorkingDate() {
        // A normal revision is saved with an empty observation, since only an inconsistent one
        // needs text.
        HomeActivityMon home = revise(R.id.normal, "");
        tap(home, 0, "Revisiones");
        RevisionesActivity revisiones = next(home, RevisionesActivity.class);
        TableLayout table = revisiones.findViewById(R.id.tabla_cuerpo);
        // Three rows: the first row, today's new revision and one dated the day before.
        waitFor(() -> table.getChildCount() == 3);
        assertEquals(Backend.d(0), cell(table, 1, 1));
        assertEquals(Backend.d(-1), cell(table, 2, 1));
        // The earlier revision has a blank first cell, so only a revision of the working date
        // offers deletion.
        assertEquals(" ", cell(table, 2, 0));
        ((TableRow) table.getChildAt(1)).getChildAt(0).performClick();
        accept();
        // Confirming the deletion reopens the revisions screen, and the new instance is read from
        // then on.
        revisiones = next(revisiones, RevisionesActivity.class);
        TableLayout after = revisiones.findViewById(R.id.tabla_cuerpo);
        waitFor(() -> after.getChildCount() == 2);
        assertEquals("Cliente al dia", cell(after, 1, 3));
        // The deleted revision stays in the table, flagged moni_modifi 'S' and unsent, so the
        // deletion can still reach the server.
        assertEquals(1, rows("smartmon.db", "select * from gen_monitorMon where moni_modifi='S' and moni_sincro='N' and moni_fecha=date('now','localtime')"));
    }

    private ResumeActivityMon resume(HomeActivityMon home) {
        home.onOptionsItemSelected(new RoboMenuItem(1));
        ResumeActivityMon resume = next(home, ResumeActivityMon.class);
        // The close button appears once the summary has loaded, so callers can read its fields
        // right away.
        waitFor(() -> resume.findViewById(R.id.btcerrar).getVisibility() == View.VISIBLE);
        return resume;
    }

    @Test
    public void daySummaryOfTheCollector() {
        // Sale 10000015 is flagged vent_show=1 on the server before login. With that flag set, the
        // summary reads 0/4 with 1 additional.
        Backend.query("update gen_ventas set vent_show=1 where vent_idvent=10000015");
        ResumeActivityMon resume = resume(home());
        assertEquals("0/4 Adicionales: 1", ((TextView) resume.findViewById(R.id.verificados)).getText().toString());
        assertEquals("Vendedor : Carlos Ruiz", ((TextView) resume.findViewById(R.id.txttitulo)).getText().toString());
        assertEquals(Backend.d(0), ((TextView) resume.findViewById(R.id.fecha)).getText().toString());
        assertEquals("1", ((TextView) resume.findViewById(R.id.nuevos)).getText().toString());
        assertEquals("$50,000.00", ((TextView) resume.findViewById(R.id.ventas)).getText().toString());
    }

    @Test
    public void closeTheDaySendsTheRevisionsAndClearsTheCollector() {
        ResumeActivityMon resume = resume(revise(R.id.sinv, "Nadie en casa"));
        resume.findViewById(R.id.btcerrar).performClick();
        accept();
        next(resume, MainActivity.class);
        assertTrue(ShadowToast.showedToast("Cierre y Sincronización Completa"));
        // A revision saved with the sinv button arrives on the server with state 'A'.
        assertEquals(1, Backend.query("select * from gen_monitor where moni_idvend=1 and moni_estado='A' and moni_observ='Nadie en casa'").size());
        // After a successful close, the local sales and revisions are both empty.
        assertEquals(0, rows("smartmon.db", "select * from gen_ventasMon") + rows("smartmon.db", "select * from gen_monitorMon"));
    }

    @Test
    public void documentsOfAClientDownloaded() {
        HomeActivityMon home = home();
        tap(home, 0, "Documentos");
        ImagenesActivityMon imagenes = next(home, ImagenesActivityMon.class);
        TableLayout fotos = imagenes.findViewById(R.id.fotos);
        // Four rows, with " C" as the first row's text.
        assertEquals(4, fotos.getChildCount());
        assertEquals(" C", cell(fotos, 0, 0));
        ImageView imagen = (ImageView) ((TableRow) fotos.getChildAt(1)).getChildAt(0);
        // The image starts as the downloading drawable. The test waits until it changes, then
        // checks that it is not the alert drawable.
        waitFor(() -> shadowOf(imagen.getDrawable()).getCreatedFromResId() != R.drawable.descargando);
        assertNotEquals(R.drawable.alert, shadowOf(imagen.getDrawable()).getCreatedFromResId());
    }

    /** A collector with no balance row yet: the revisions and the summary open, with nothing to delete or to show. */
    @Test
    public void screensOfACollectorWithoutABalanceRow() {
        HomeActivityMon home = home();
        // The balance rows are removed after the home has opened, so the screens opened below run
        // without them.
        exec("delete from gen_saldosMon");
        tap(home, 0, "Revisiones");
        RevisionesActivity revisiones = next(home, RevisionesActivity.class);
        TableLayout table = revisiones.findViewById(R.id.tabla_cuerpo);
        waitFor(() -> table.getChildCount() == 2);
        // The revision row has no delete action without a balance row.
        assertEquals(" ", cell(table, 1, 0));
        home.onOptionsItemSelected(new RoboMenuItem(1));
        next(home, ResumeActivityMon.class);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The summary's dialog closes without showing the Carga Completa toast, so there was
        // nothing to load.
        assertFalse(ShadowToast.showedToast("Carga Completa"));
    }

    @Test
    public void closeTheDaySendsAnObservationWithAQuote() {
        ResumeActivityMon resume = resume(revise(R.id.inconsistente, "Vive donde D'Angelo"));
        resume.findViewById(R.id.btcerrar).performClick();
        accept();
        waitFor(() -> ShadowToast.showedToast("Cierre y Sincronización Completa"));
        // The observation is passed as a parameter so its apostrophe cannot break the test's own
        // query.
        assertEquals(1, Backend.query("select * from gen_monitor where moni_observ=?", "Vive donde D'Angelo").size());
    }

    /** A failed close (a reply that is not the close's JSON, then no such page) gives the button back; the next close sends the revision once. */
    @Test
    public void closeTheDayAgainAfterFailedRequests() {
        ResumeActivityMon resume = resume(revise(R.id.sinv, "Nadie en casa"));
        Configuracion conf = new Configuracion(RuntimeEnvironment.getApplication());
        String url = conf.getUrl();
        Button cerrar = resume.findViewById(R.id.btcerrar);
        // The first URL answers with plain text instead of the close's JSON, and the second names
        // a page that does not exist. Each attempt must show the failure toast and give the button
        // back.
        for (String failing : new String[] {"http://203.0.113.10/tester.html?", "http://203.0.113.10/nada?"}) {
            conf.setUrl(failing);
            cerrar.performClick();
            accept();
            waitFor(() -> cerrar.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, cerrar.getVisibility());
            assertEquals("Fallo la Sincronización", toast());
        }
        conf.setUrl(url);
        cerrar.performClick();
        accept();
        waitFor(() -> ShadowToast.showedToast("Cierre y Sincronización Completa"));
        // Exactly one server row after the two failures and one success means the revision was
        // sent once.
        assertEquals(1, Backend.query("select * from gen_monitor where moni_idvend=1 and moni_observ='Nadie en casa'").size());
    }

    /** A ping page that never answers frees the close of the day within Android's limit: no access, and the button is back. */
    @Test
    public void silentPingPageDoesNotFreezeTheClose() throws Exception {
        ResumeActivityMon resume = resume(home());
        CountDownLatch ping = new CountDownLatch(1);
        HttpServer server = ownServer(ping, () -> "");
        try {
            resume.findViewById(R.id.btcerrar).performClick();
            long start = System.currentTimeMillis();
            accept(); // the dialog's button runs on the main looper
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(System.currentTimeMillis() - start < 8000); // unbounded, the wait lasts the 10 s the page stays silent
        } finally {
            backendAgain(server, ping);
        }
        assertEquals("Sin Acceso a Internet", toast());
        assertEquals(View.VISIBLE, resume.findViewById(R.id.btcerrar).getVisibility());
    }
}
