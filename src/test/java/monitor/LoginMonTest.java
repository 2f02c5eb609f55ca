/*
 * Tests the monitor's login: the online login that downloads the chosen collector's data, later
 * logins served from the local smartmon.db, the deletion of local tables, wrong and changed
 * passwords, and an accented password. It also covers recovery when the ping page stays silent or
 * the server answers with something other than the login's JSON. The tests change server rows
 * through Backend.query and the stored URL through Configuracion, then read local rows through
 * rows. Opening the screen and logging in go through MonTest's loginScreen, enter and home.
 */
package monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.jaldatix.Configuracion;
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

public class LoginMonTest extends MonTest {

    /**
     * One entry per sale of collector 1, each followed by ';', in the form that clients() builds
     * from the home table.
     */
    private static final String VENTAS1 = "Ana Perez;Luis Gomez;Marta Rios;Pedro Diaz;Sofia Lara;";

    @Test
    public void onlineLoginDownloadsTheChosenCollectorsRouteAndOpensHome() {
        HomeActivityMon home = home();
        assertEquals(VENTAS1, clients(home));
        // Instalment rows for collector 1 show that the route was downloaded, not just the client
        // list.
        assertTrue(rows("smartmon.db", "select * from gen_cuotasMon where cuot_idvend=1") > 0);
    }

    @Test
    public void laterLoginUsesTheLocalData() {
        home();
        // Once the server's monitor rows are gone, the second login can only succeed from the data
        // already on the phone.
        Backend.query("delete from sys_monitores");
        LoginActivityMon login = loginScreen();
        enter(login, "monitor", "1234");
        assertEquals(VENTAS1, clients(next(login, HomeActivityMon.class)));
    }

    @Test
    public void deleteDatabaseEmptiesTheMonitorsTables() {
        home();
        LoginActivityMon login = loginScreen();
        // Menu item 1 followed by the confirm button clears the monitor's tables.
        login.onOptionsItemSelected(new RoboMenuItem(1));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Base de Datos Borrada Correctamente", toast());
        // Each count is zero or more, so a sum of zero means all three tables are empty.
        assertEquals(0, rows("smartmon.db", "select * from gen_ventasMon") + rows("smartmon.db", "select * from gen_usuarioMon") + rows("smartmon.db", "select * from gen_vendedoresMon"));
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivityMon login = loginScreen();
        enter(login, "monitor", "9999");
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Codigo Incorrecto", toast());
    }

    @Test
    public void newPasswordOnTheServerReplacesTheMonitorsLocalRows() {
        home();
        // The server's stored key changes. The online login with 5678 that follows then loads the
        // collector list.
        Backend.query("update sys_monitores set usua_clave='674f3c2c1a8a6f90461e8a66fb5550ba'");
        LoginActivityMon login = loginScreen();
        enter(login, "monitor", "5678");
        Spinner vendedores = login.findViewById(R.id.vendedores);
        waitFor(() -> vendedores.getCount() > 2);
        waitIdle();
        // Three entries after idling shows that the list was filled once.
        assertEquals(3, vendedores.getCount());
        // Exactly one local row for the monitor shows that the new key replaced the old row
        // instead of adding a second one.
        assertEquals(1, rows("smartmon.db", "select * from gen_usuarioMon where usua_codigo='monitor'"));

        int shown = ShadowToast.shownToastCount();
        // The old password is refused afterwards, so the local row now holds only the new key.
        enter(loginScreen(), "monitor", "1234");
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("Codigo Incorrecto", toast());
    }

    /** A collector already on the phone, chosen after an online login, becomes the one the screens work on. */
    @Test
    public void collectorAlreadyLocalBecomesTheCurrentOne() {
        home();
        // A stored code of 2 is set while collector 1's data is already on the phone. Choosing
        // collector 1 again online must still make it the collector the home shows.
        new Configuracion(RuntimeEnvironment.getApplication()).setCodigo("2");
        Backend.query("update sys_monitores set usua_clave='674f3c2c1a8a6f90461e8a66fb5550ba'");
        assertEquals(VENTAS1, clients(home("5678", 1)));
    }

    /** A password with a letter beyond ASCII opens the local data too: its hash is the server's. */
    @Test
    public void laterLoginWithAnAccentedPasswordUsesTheLocalData() {
        Backend.query("update sys_monitores set usua_clave='4c882dcb24bcb1bc225391a602feca7c'"); // md5 of "contraseña"
        // The first login with the accented password runs online and stores the local rows.
        home("contrase\u00f1a", 1);
        Backend.query("delete from sys_monitores");
        LoginActivityMon login = loginScreen();
        enter(login, "monitor", "contrase\u00f1a");
        assertEquals(VENTAS1, clients(next(login, HomeActivityMon.class)));
    }

    /** A ping page that never answers frees the screen within Android's limit: no access, and the button is back. */
    @Test
    public void silentPingPageDoesNotFreezeTheLogin() throws Exception {
        LoginActivityMon login = loginScreen();
        CountDownLatch ping = new CountDownLatch(1);
        // The server answers with an empty body and is tied to the latch. backendAgain in finally
        // runs whatever the assertions do.
        HttpServer server = ownServer(ping, () -> "");
        try {
            long start = System.currentTimeMillis();
            enter(login, "monitor", "1234");
            // 8000 ms is below the 10 seconds the page stays silent, so passing means the login
            // stopped waiting on its own.
            assertTrue(System.currentTimeMillis() - start < 8000); // unbounded, the wait lasts the 10 s the page stays silent
        } finally {
            backendAgain(server, ping);
        }
        assertEquals("Sin Acceso a Internet", toast());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btlogin).getVisibility());
    }

    /** A reply that is not the login's JSON ends the wait and gives the button back, at the login and at the collector's choice. */
    @Test
    public void unreadableReplyLetsTheMonitorTryAgain() {
        Configuracion conf = new Configuracion(RuntimeEnvironment.getApplication());
        LoginActivityMon login = loginScreen();
        String url = conf.getUrl();
        conf.setUrl("http://203.0.113.10/tester.html?"); // the ping page, which answers plain text
        enter(login, "monitor", "1234");
        // The button showing again marks the end of the failed attempt.
        waitFor(() -> login.findViewById(R.id.btlogin).getVisibility() == View.VISIBLE);
        assertEquals("Problemas Conexión con el Servidor!!!", toast());
        // The progress dialog must be closed too, not left over the screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        conf.setUrl(url);
        enter(login, "monitor", "1234");
        Spinner vendedores = login.findViewById(R.id.vendedores);
        waitFor(() -> vendedores.getCount() > 2);
        // Collector 1 is chosen on a working server. The URL is broken only before continue, so
        // only the collector's download fails.
        vendedores.setSelection(1);
        conf.setUrl("http://203.0.113.10/tester.html?");
        login.findViewById(R.id.btcontinuar).performClick();
        // The continue button must come back for the retry below to be possible.
        waitFor(() -> login.findViewById(R.id.btcontinuar).getVisibility() == View.VISIBLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        conf.setUrl(url);
        // With the URL restored, the same continue click now opens the home.
        login.findViewById(R.id.btcontinuar).performClick();
        assertEquals(VENTAS1, clients(next(login, HomeActivityMon.class)));
    }
}
