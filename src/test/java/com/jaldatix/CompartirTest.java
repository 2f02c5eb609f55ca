/*
 * Drives the receipt screen reached from the client list and checks its fields, its printing and
 * its sharing. Each test first goes through recibo, which seeds a payment on the test backend,
 * logs a collector in and opens the receipt. recibo also swaps the print service for a proxy that
 * records every print call into jobs, so the print tests only read that list. The print tests vary
 * the collector and the network state. The share test first checks that a blank number is refused,
 * then captures both the JPEG the screen saves and the intent it starts.
 */
package com.jaldatix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.print.IPrintManager;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

public class CompartirTest extends AppTest {

    /** Print jobs handed to the framework's PrintManager: name, and P/L for the page orientation the image asked for. */
    private final List<String> jobs = new ArrayList<>();

    /** Logs the collector in after a payment today on the client's sale, and opens its receipt from the client list. */
    private Compartir recibo(String code, String cliente) {
        // The seeded instalment gets id vent_idvent + 100, number 9 and value 5000, and it is
        // written for every sale of the named client in state 'D'. That 5000 is what the receipt
        // shows as valor pagado.
        Backend.query("insert into gen_cuotas(cuot_idcuot, cuot_idvent, cuot_numero, cuot_valor, cuot_fecha, cuot_estado, cuot_tipo, cuot_idvend)"
                + " select vent_idvent + 100, vent_idvent, 9, 5000, ?, 'P', 'C', vent_idvend from gen_ventas join gen_clientes on clien_idclien=vent_idclien"
                + " where concat(clien_nombres, ' ', clien_apellidos)=? and vent_estado='D'", Backend.d(0), cliente);
        HomeActivityOff home = login(code);
        // Menu item 6 of home opens the client list, where the client's "Recibo" cell leads to the
        // receipt.
        shadowOf(home).clickMenuItem(6);
        ClientesActivityOff clientes = next(home, ClientesActivityOff.class);
        ClientesTest.find(clientes.findViewById(R.id.tabla_cuerpo), cliente, "Recibo").performClick();
        Compartir compartir = next(clientes, Compartir.class);
        // Every IPrintManager call returns null. For a call named print, the && chain first adds
        // the job name (argument 0) and a /P or /L suffix, taken from the media size of the
        // PrintAttributes in argument 2.
        IPrintManager service = (IPrintManager) Proxy.newProxyInstance(IPrintManager.class.getClassLoader(), new Class<?>[]{IPrintManager.class},
                (p, m, a) -> m.getName().equals("print") && jobs.add(a[0] + (((PrintAttributes) a[2]).getMediaSize().isPortrait() ? "/P" : "/L")) ? null : null);
        ((ShadowContextImpl) Shadow.extract(compartir.getBaseContext())).setSystemService(Context.PRINT_SERVICE, new PrintManager(compartir, service, 0, 0));
        // The receipt fields are filled after creation, so the test waits before the caller reads
        // any view.
        waitIdle();
        return compartir;
    }

    private static String text(Compartir c, int id) {
        return ((TextView) c.findViewById(id)).getText().toString();
    }

    @Test
    public void receiptOfTodaysPaymentFromTheLocalData() {
        Compartir c = recibo("1001", "Ana Perez");
        assertEquals("Ana Perez", text(c, R.id.cliente));
        assertEquals(Backend.d(0), text(c, R.id.fecha));
        // The money fields differ in format: valor and nuevo saldo keep a ".0", while valor pagado
        // is shown as a whole number.
        assertEquals("$ 120000.0", text(c, R.id.valor));
        assertEquals("$ 5000", text(c, R.id.valorpagado));
        assertEquals("$ 100000.0", text(c, R.id.nuevosaldo));
        assertEquals("3101111111", text(c, R.id.movil));
    }

    @Test
    public void defaultHeaderPrintsTheLocalCapture() {
        Compartir c = recibo("1001", "Ana Perez");
        c.findViewById(R.id.fab2).performClick();
        // Collector 1001 gets a single portrait job straight after the click, with no waiting, and
        // the job is named after sale 10000011.
        assertEquals(List.of("Recibo-10000011.jpeg/P"), jobs);
    }

    @Test
    public void ownHeaderPrintsTheServersReceiptAndOfflineTheLocalCapture() {
        Compartir c = recibo("1002", "Rosa Vargas");
        c.findViewById(R.id.fab2).performClick();
        // For collector 1002 the first job arrives asynchronously, so the test waits for it before
        // it changes the network.
        waitFor(() -> !jobs.isEmpty());
        // The active network is marked disconnected, so the second click can no longer reach the
        // server.
        shadowOf(((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo())
                .setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        c.findViewById(R.id.fab2).performClick();
        // Online, the job comes out landscape; offline, the same name is printed portrait. A toast
        // reports the missing connection.
        assertEquals(List.of("Recibo-10000021.jpeg/L", "Recibo-10000021.jpeg/P"), jobs);
        assertEquals("Sin Acceso a Internet 2", toast());
    }

    @Test
    public void ownHeaderPrintsTheLocalCaptureOfASaleTheServerDoesNotHave() {
        Compartir c = recibo("1002", "Rosa Vargas");
        Backend.query("delete from gen_ventas where vent_idvent=10000021"); // as a sale made on the phone, not yet sent
        c.findViewById(R.id.fab2).performClick();
        waitFor(() -> !jobs.isEmpty());
        // With the sale removed from the server, the click still yields one job, and it is
        // portrait like the offline capture.
        assertEquals(List.of("Recibo-10000021.jpeg/P"), jobs);
    }

    @Test
    public void shareSavesTheServersReceiptAndSendsIt() {
        Compartir c = recibo("1001", "Ana Perez");
        ((EditText) c.findViewById(R.id.movil)).setText(" ");
        c.findViewById(R.id.fab).performClick();
        assertEquals("Debe Ingresar un Número ", toast());

        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Bytes written to this content URI are collected in saved, so the stored JPEG can be
        // decoded later.
        shadowOf(c.getContentResolver()).registerOutputStream(Uri.parse("content://media/external/images/media/1"), saved);
        ((EditText) c.findViewById(R.id.movil)).setText("310 111 1111");
        while (shadowOf(c).getNextStartedActivity() != null);
        c.findViewById(R.id.fab).performClick();
        // The positive button of the confirmation dialog goes on with the share.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
        Intent sent = shadowOf(c).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/jpeg", sent.getType());
        // The number "310 111 1111" becomes 573101111111: the spaces are dropped and 57 is put in
        // front.
        assertEquals("573101111111@s.whatsapp.net", sent.getStringExtra("jid"));
        assertEquals("content://media/external/images/media/1", sent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // The saved image decodes to a width of 420 pixels.
        assertEquals(420, BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size()).getWidth());
    }
}
