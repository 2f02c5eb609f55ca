/*
 * Checks login from two screens against the test backend: MainActivity with a typed code, and
 * Login started with a "code" extra. A first login downloads the route and opens home with mensaje
 * "access"; a later one opens it "offline". Some tests start their own HTTP server that answers
 * with reply, and the After method hands back to the backend only when such a server was started.
 * The other tests cover malformed sync replies, a slow ping, a network found third in line, the
 * server's refusal messages, a version mismatch and deleting the database from the main menu.
 */
package com.jaldatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.fakes.RoboMenuItem;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import backend.Backend;

public class LoginTest extends AppTest {

    /**
     * Stays null unless a test starts its own server.
     */
    private HttpServer server;
    /**
     * The own server is built with this latch. One test counts it down first, while the slow-ping
     * test leaves it at one until the test ends.
     */
    private final CountDownLatch ping = new CountDownLatch(1);
    /**
     * Read through a lambda at each request, so changing it mid-test changes the answers that
     * follow.
     */
    private String reply = "";

    @After
    public void stopOwnServer() {
        if (server != null) {
            backendAgain(server, ping);
        }
    }

    /**
     * Builds and fully sets up Login with the code as an extra, as another app would start it.
     */
    private static Login loginWith(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Login.class).putExtra("code", code);
        return Robolectric.buildActivity(Login.class, intent).setup().get();
    }

    /** Taps login on a screen whose sync fails, and checks the screen is given back. */
    private void syncFails(Activity screen) {
        ShadowToast.reset();
        screen.findViewById(R.id.btlogin).performClick();
        // Sync runs in the background, so the test waits for the toast, then checks the progress
        // dialog is closed and the button is back.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Falla en la Sincronización Intentelo de Nuevo!!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btlogin).getVisibility());
    }

    /**
     * Uses a fresh MainActivity for each code and returns the text of the first toast shown after
     * the tap.
     */
    private String refusal(String code) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.username)).setText(code);
        ShadowToast.reset();
        main.findViewById(R.id.btlogin).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        return toast();
    }

    @Test
    public void firstLoginDownloadsTheRouteAndOpensHome() {
        HomeActivityOff home = login("1001");
        assertEquals("access", home.getIntent().getStringExtra("mensaje"));
        // Both sales and instalments of collector 1 are now stored on the phone.
        assertTrue(rows("smartpay.db", "select * from gen_ventas where vent_idvend=1") > 0);
        assertTrue(rows("smartpay.db", "select * from gen_cuotas where cuot_idvend=1") > 0);
    }

    @Test
    public void laterLoginUsesTheLocalData() {
        login("1001");
        // A second login with the same code reports "offline", meaning it uses the stored data.
        assertEquals("offline", login("1001").getIntent().getStringExtra("mensaje"));
    }

    @Test
    public void loginStartedWithACode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Login.class).putExtra("code", "1001");
        Login screen = Robolectric.buildActivity(Login.class, intent).setup().get();
        // The code extra prefills the username field, so tapping login alone is enough.
        assertEquals("1001", ((EditText) screen.findViewById(R.id.username)).getText().toString());
        screen.findViewById(R.id.btlogin).performClick();
        next(screen, HomeActivityOff.class);
    }

    @Test
    public void aSyncReplyWithoutItsStatusOrFieldsGivesTheScreenBack() throws IOException {
        // Counting down before the server exists lets the ping answer at once, so only the sync
        // reply is under test.
        ping.countDown();
        server = ownServer(ping, () -> reply);
        // Three broken replies: no status, status 200 with a record that has only idusuario, and
        // status 500. The last one goes through Login.
        reply = "{\"Registros\":[]}";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.username)).setText("1001");
        syncFails(main);
        reply = "{\"status\":\"200\",\"Registros\":[{\"idusuario\":\"1\"}]}";
        syncFails(main);
        reply = "{\"status\":\"500\"}";
        syncFails(loginWith("1001"));
    }

    @Test
    public void aSlowPingServerIsWaitedForAFewSecondsOnly() throws IOException {
        server = ownServer(ping, () -> reply); // the ping answers only once the test is over
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.username)).setText("1001");
        for (Activity screen : new Activity[] {main, loginWith("1001")}) {
            ShadowToast.reset();
            screen.findViewById(R.id.btlogin).performClick();
            // The toast is read without waitFor, so the screen gives up on the ping within its own
            // wait.
            assertEquals("Sin Acceso a Internet", toast());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.btlogin).getVisibility());
        }
    }

    @Test
    public void aConnectionThroughTheThirdNetworkIsFound() {
        // With only the third network connected, login still reaches the server and opens home.
        onlyTheThirdNetworkConnected();
        Login screen = loginWith("1001");
        screen.findViewById(R.id.btlogin).performClick();
        next(screen, HomeActivityOff.class);
        // Another collector's first login on the same phone still downloads, so it reports
        // "access".
        assertEquals("access", login("1002").getIntent().getStringExtra("mensaje"));
    }

    @Test
    public void serverRefusalsShowTheirMessage() {
        assertEquals("Codigo Incorrecto", refusal("9999"));
        assertEquals("Su Cuenta Expiro!!", refusal("1003"));
        assertEquals("Sistema Inactivo!!", refusal("1004"));
        // Giving 1002 a different usua_imei on the server makes this phone refused.
        Backend.query("update gen_usuario set usua_imei='otro-telefono' where usua_clave='1002'");
        assertEquals("Dispositivo no Permitido", refusal("1002"));
        assertEquals("Caja sin Apertura, Comuníquese con el Administrador !!", refusal("1005"));
    }

    @Test
    public void anotherVersionOnTheServerAsksForTheUpdate() {
        // Version '63' on the server leads to the update question.
        Backend.query("update gen_empresa set empr_version='63'");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.username)).setText("1001");
        main.findViewById(R.id.btlogin).performClick();
        String update = "¿Aplicar Nueva Actualización del Sistema ?";
        // The dialog appears after background work, so the test polls. String.valueOf turns a
        // missing message into "null" instead of throwing.
        waitFor(() -> update.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(update, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void eliminarBaseDeDatosDeletesTheCollectorsRows() {
        login("1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Menu item 0 opens a dialog that asks for the code whose data is deleted.
        main.onOptionsItemSelected(new RoboMenuItem(0));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText("1001");
        ShadowToast.reset();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Base de Datos Borrada Correctamente", toast());
        // Both the sales and the user row of collector 1 are gone from the phone.
        assertEquals(0, rows("smartpay.db", "select * from gen_ventas where vent_idvend=1"));
        assertEquals(0, rows("smartpay.db", "select * from gen_usuario where usua_idvend=1"));
    }
}
