package com.jaldatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class ClientesTest extends AppTest {

    /** Logs collector 1001 in and opens the screen of the home's menu item. */
    <T extends Activity> T menu(int item, Class<T> screen) {
        HomeActivityOff home = login("1001");
        shadowOf(home).clickMenuItem(item);
        return next(home, screen);
    }

    /** The first text view reading {@code text} after the one reading {@code after} (any, when null). */
    static TextView find(View root, String after, String text) {
        List<TextView> all = new ArrayList<>();
        collect(root, all);
        boolean seen = after == null;
        for (TextView t : all) {
            String s = t.getText().toString();
            if (seen && s.startsWith(text)) return t;
            seen |= after != null && s.startsWith(after);
        }
        return null;
    }

    private static void collect(View v, List<TextView> all) {
        if (v instanceof TextView) all.add((TextView) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), all);
    }

    static String cell(Activity a, int row, int col) {
        TableRow r = (TableRow) ((TableLayout) a.findViewById(R.id.tabla_cuerpo)).getChildAt(row);
        return ((TextView) r.getChildAt(col)).getText().toString();
    }

    static int rows(Activity a) {
        return ((TableLayout) a.findViewById(R.id.tabla_cuerpo)).getChildCount();
    }

    @Test
    public void clientListOpensTheInstalmentsOfASale() {
        ClientesActivityOff clientes = menu(6, ClientesActivityOff.class);
        find(clientes.findViewById(R.id.tabla_cuerpo), "Ana Perez", "Cuotas").performClick();
        PagosActivityOff pagos = next(clientes, PagosActivityOff.class);
        waitFor(() -> rows(pagos) == 6);
        assertEquals("Ana Perez", ((TextView) pagos.findViewById(R.id.txtclientecuota)).getText().toString());
        assertEquals("$5,000.00", cell(pagos, 4, 3));
        assertEquals("Total Pagos : $20,000.00", cell(pagos, 5, 0));
        shadowOf(pagos).clickMenuItem(1);
        next(pagos, ClientesActivityOff.class);
    }

    @Test
    public void salesListOpensTheInstalmentsOfASale() {
        ListaVentasActivityOff ventas = menu(7, ListaVentasActivityOff.class);
        ((View) find(ventas.findViewById(R.id.tabla_cuerpo), null, "Ana Perez").getParent()).performClick();
        PagosActivityOff pagos = next(ventas, PagosActivityOff.class);
        waitFor(() -> rows(pagos) == 6);
        assertEquals("Total Pagos : $20,000.00", cell(pagos, 5, 0));
        shadowOf(pagos).clickMenuItem(1);
        next(pagos, ListaVentasActivityOff.class);
    }

    @Test
    public void historyFromTheServerIsPagedAndOpensASale() {
        Backend.query("insert into gen_ventas(vent_idvent, vent_idclien, vent_idvend, vent_idprod, vent_valor, vent_sancion, vent_fecha,"
                + " vent_inter, vent_numcu, vent_fechaf, vent_estado, vent_fechac) select 20000000 + x, 10000011, 3, 1, 1000, 0, ?, 20, 20, ?, 'C', ?"
                + " from system_range(1, 999)", Backend.d(-400), Backend.d(-399), Backend.d(-380));
        ClientesActivityOff clientes = menu(6, ClientesActivityOff.class);
        find(clientes.findViewById(R.id.tabla_cuerpo), "Ana Perez", "Historial").performClick();
        HistorialActivityOff historial = next(clientes, HistorialActivityOff.class);
        waitFor(() -> rows(historial) == 9000);
        assertEquals("$ 60000", cell(historial, 1, 1));
        assertEquals("$4,000.00", cell(historial, 3, 1));
        ScrollView scroll = historial.findViewById(R.id.scrolltabla);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        waitFor(() -> rows(historial) == 9009);
        assertEquals("$ 1000", cell(historial, 9001, 1));
        ((TableLayout) historial.findViewById(R.id.tabla_cuerpo)).getChildAt(1).performClick();
        PagosActivityOff pagos = next(historial, PagosActivityOff.class);
        assertEquals("10000032", pagos.getIntent().getStringExtra("vent_idvent"));
    }

    @Test
    public void historyOfflineSaysSo() {
        ClientesActivityOff clientes = menu(6, ClientesActivityOff.class);
        find(clientes.findViewById(R.id.tabla_cuerpo), "Ana Perez", "Historial").performClick();
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "9");
        try {
            next(clientes, HistorialActivityOff.class);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals("Sin Acceso  a Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyShowsAPaidOffSaleWithoutCancellationDate() {
        Backend.query("insert into gen_ventas(vent_idvent, vent_idclien, vent_idvend, vent_idprod, vent_valor, vent_sancion, vent_fecha,"
                + " vent_inter, vent_numcu, vent_fechaf, vent_estado) values (20000001, 10000011, 3, 1, 1000, 0, ?, 20, 20, ?, 'C')",
                Backend.d(-400), Backend.d(-399));
        ClientesActivityOff clientes = menu(6, ClientesActivityOff.class);
        find(clientes.findViewById(R.id.tabla_cuerpo), "Ana Perez", "Historial").performClick();
        HistorialActivityOff historial = next(clientes, HistorialActivityOff.class);
        waitFor(() -> rows(historial) == 27);
        assertEquals("$ 1000", cell(historial, 19, 1));
        assertEquals("", cell(historial, 23, 2));
    }

    @Test
    public void historyDoesNotWaitForASilentServer() throws Exception {
        ClientesActivityOff clientes = menu(6, ClientesActivityOff.class);
        find(clientes.findViewById(R.id.tabla_cuerpo), "Ana Perez", "Historial").performClick();
        CountDownLatch ping = new CountDownLatch(1);
        HttpServer server = ownServer(ping, () -> "");
        try {
            long start = System.currentTimeMillis();
            next(clientes, HistorialActivityOff.class);
            assertTrue(System.currentTimeMillis() - start < 8000); // unbounded, the wait lasts the 10 s the ping is held
        } finally {
            backendAgain(server, ping);
        }
        assertEquals("Sin Acceso  a Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverInstalmentsOfASale() {
        ClientesActivityOff clientes = menu(6, ClientesActivityOff.class);
        find(clientes.findViewById(R.id.tabla_cuerpo), "Ana Perez", "Pagos").performClick();
        pagoshistoActivity pagos = next(clientes, pagoshistoActivity.class);
        waitFor(() -> rows(pagos) == 6);
        assertEquals("$20,000.00", cell(pagos, 5, 3));
    }
}
