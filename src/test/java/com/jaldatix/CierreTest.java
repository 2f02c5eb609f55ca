package com.jaldatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import backend.Backend;

/** The day summary, its close, the parameters and the database copy, from the login. */
public class CierreTest extends AppTest {

    private static final String HOY = Backend.d(0);

    /** Opens the day summary from the home's menu and waits for its figures. */
    private ResumeActivityOff resumen(HomeActivityOff home) {
        shadowOf(home).clickMenuItem(5);
        ResumeActivityOff r = next(home, ResumeActivityOff.class);
        waitFor(() -> text(r, R.id.fecha).length() > 0);
        return r;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the button of a screen that reads this text. */
    private static void boton(Activity a, String texto) {
        ArrayList<View> vs = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(vs, texto, View.FIND_VIEWS_WITH_TEXT);
        vs.get(0).performClick();
    }

    /** Types into the latest dialog's field (when given) and taps one of its buttons. */
    private static void dialogo(String entrada, int boton) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (entrada != null) ((EditText) d.findViewById(R.id.editTextDialogUserInput)).setText(entrada);
        d.getButton(boton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "Aplicar No Pagos" or "Aplazar Cobros" on the day's remaining collections; the summary reopened from the home. */
    private ResumeActivityOff aplicar(ResumeActivityOff r, int boton) {
        r.findViewById(R.id.btaplica).performClick();
        dialogo(null, DialogInterface.BUTTON_POSITIVE);
        dialogo(null, boton);
        return resumen(next(r, HomeActivityOff.class));
    }

    private ParametrosActivity parametros() {
        ResumeActivityOff r = resumen(login("1001"));
        boton(r, "Configuraciones");
        return next(r, ParametrosActivity.class);
    }

    private ValidaActivity cerrar(ResumeActivityOff r) {
        r.findViewById(R.id.btcerrar).performClick();
        dialogo(null, DialogInterface.BUTTON_POSITIVE);
        return next(r, ValidaActivity.class);
    }

    @Test
    public void summaryShowsTheDayFromTheLocalData() {
        ResumeActivityOff r = resumen(login("1001"));
        assertEquals("Vendedor : Carlos Ruiz", text(r, R.id.txttitulo));
        assertEquals("5", text(r, R.id.totclientes));
        assertEquals("1", text(r, R.id.nuevos));
        assertEquals("0/4 Adicionales: 0", text(r, R.id.verificados));
        assertEquals("$380,000.00", text(r, R.id.saldoi));
        assertEquals("$50,000.00", text(r, R.id.ventas));
        assertEquals("$330,000.00", text(r, R.id.saldoa));
        assertEquals(View.VISIBLE, r.findViewById(R.id.btaplica).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.btcerrar).getVisibility());
    }

    @Test
    public void aplazarCobrosPostponesTheDaysRemainingCollections() {
        ResumeActivityOff r = aplicar(resumen(login("1001")), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("4/4 Adicionales: 0", text(r, R.id.verificados));
        assertEquals(4, rows("smartpay.db", "select * from gen_cuotas where cuot_tipo='A' and cuot_valor=0 and cuot_fecha='" + HOY + "'"));
        assertEquals(View.VISIBLE, r.findViewById(R.id.btcerrar).getVisibility());
    }

    @Test
    public void closeSendsTheDayToTheServerAndClearsThePhone() {
        HomeActivityOff home = login("1001");
        // a sale made on the phone today, as a renewal writes it
        SQLiteDatabase.openDatabase(home.getDatabasePath("smartpay.db").getPath(), null, 0).execSQL("insert into gen_ventas values (10000016,"
                + " 10000014, 1, 1, 80000, 96000, 0, '" + HOY + "', 20, 20, '" + Backend.d(1) + "', '', '', '', 'C', '', 1, 'D', 0, 0, 'D', 20, '',"
                + " '10:00:00', '0.0', '0.0', 6, 0, 'N', 'N', 'N', 'N', 6, '')");
        ValidaActivity v = cerrar(aplicar(resumen(home), DialogInterface.BUTTON_POSITIVE));
        assertEquals("Correcta", text(v, R.id.estadovalida));
        assertEquals("250000.0", text(v, R.id.tatalsaldolocal));
        assertEquals("250000.0", text(v, R.id.tatalsaldoserver));
        assertEquals(1, Backend.query("select * from gen_ventas where vent_idvent=10000016 and vent_fecha=?", HOY).size());
        assertEquals(4, Backend.query("select * from gen_cuotas where cuot_fecha=? and cuot_tipo='N'", HOY).size());
        assertEquals("C", Backend.query("select sald_estado from gen_saldos where sald_idsald=2").get(0).get("sald_estado"));
        assertEquals(0, rows("smartpay.db", "select * from gen_ventas") + rows("smartpay.db", "select * from gen_cuotas"));
        waitFor(() -> v.findViewById(R.id.btatrast).getVisibility() == View.VISIBLE);
        assertEquals("Resumen de Liquidación Cargado Correctamente", toast());
        assertTrue(new File(Backend.ftpDir(), "1-2.png").length() > 0);
        v.findViewById(R.id.btatrast).performClick();
        next(v, MainActivity.class);
    }

    @Test
    public void closeOfflineSaysSoAndATotalsMismatchShowsTheInconsistency() {
        ResumeActivityOff r = aplicar(resumen(login("1001")), DialogInterface.BUTTON_POSITIVE);
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "9");
        try {
            r.findViewById(R.id.btcerrar).performClick();
            dialogo(null, DialogInterface.BUTTON_POSITIVE);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals("Sin Acceso a Internet", toast());
        assertEquals(View.VISIBLE, r.findViewById(R.id.btcerrar).getVisibility());
        // a payment the office registered that the phone does not know
        Backend.query("insert into gen_cuotas(cuot_idcuot, cuot_idvent, cuot_valor, cuot_fecha, cuot_idvend) values (99, 10000011, 5000, ?, 1)", HOY);
        ValidaActivity v = cerrar(r);
        assertEquals("Error Inconsistencia de Datos en el Servidor", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("5000.0", text(v, R.id.tatalrecaudoserver));
        waitFor(() -> v.findViewById(R.id.btatrast).getVisibility() == View.VISIBLE);
        v.findViewById(R.id.btatrast).performClick();
        next(v, ResumeActivityOff.class);
    }

    @Test
    public void closeSendsAClientsEditWithAnApostrophe() {
        HomeActivityOff home = login("1001");
        // the client's surname changed on the phone, as a renewal writes it
        SQLiteDatabase.openDatabase(home.getDatabasePath("smartpay.db").getPath(), null, 0)
                .execSQL("update gen_clientes set clien_apellidos='D''Angelo', clien_modifi='S', clien_sincro='N' where clien_idclien=10000012");
        ValidaActivity v = cerrar(aplicar(resumen(home), DialogInterface.BUTTON_POSITIVE));
        assertEquals("Correcta", text(v, R.id.estadovalida));
        assertEquals("D'Angelo", Backend.query("select clien_apellidos from gen_clientes where clien_idclien=10000012").get(0).get("clien_apellidos"));
    }

    @Test
    public void aCloseTheServerFailsCanBeTriedAgain() {
        ResumeActivityOff r = aplicar(resumen(login("1001")), DialogInterface.BUTTON_POSITIVE);
        Backend.query("alter table sys_sincronizacion rename to sys_sincronizacion_x"); // the server fails the request
        r.findViewById(R.id.btcerrar).performClick();
        dialogo(null, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "Fallo la Sincronización".equals(toast()));
        assertEquals(View.VISIBLE, r.findViewById(R.id.btcerrar).getVisibility());
        assertEquals("S", local("smartpay.db", "select sincronizacion from gen_sincro where sincro_idvend=1"));
        Backend.query("alter table sys_sincronizacion_x rename to sys_sincronizacion");
        assertEquals("Correcta", text(cerrar(r), R.id.estadovalida));
    }

    @Test
    public void aSummaryThatCannotBeComputedSaysSoAndAplicarWithNothingLeftEndsWell() {
        ResumeActivityOff r = aplicar(resumen(login("1001")), DialogInterface.BUTTON_NEUTRAL);
        // a sale whose interest was left blank
        SQLiteDatabase.openDatabase(r.getDatabasePath("smartpay.db").getPath(), null, 0).execSQL("update gen_ventas set vent_inter='' where vent_idvent=10000011");
        boton(r, "Salir");
        HomeActivityOff home = next(r, HomeActivityOff.class);
        shadowOf(home).clickMenuItem(5);
        ResumeActivityOff r2 = next(home, ResumeActivityOff.class);
        waitFor(() -> "Fallo la Carga de Datos".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Fallo la Carga de Datos", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, r2.findViewById(R.id.btcerrar).getVisibility());
        // every collection of the day is already postponed
        r2.findViewById(R.id.btaplica).performClick();
        dialogo(null, DialogInterface.BUTTON_POSITIVE);
        dialogo(null, DialogInterface.BUTTON_NEUTRAL);
        next(r2, HomeActivityOff.class);
        assertEquals("Pagos cancelados correctamente", toast());
    }

    @Test
    public void parametersDownloadTheSettingsAndCodes() {
        Backend.query("delete from sys_codigos where codi_idvend=1");
        ResumeActivityOff r = resumen(login("1001"));
        Backend.query("update gen_usuario set usua_gps='S', usua_max=500000 where usua_idvend=1");
        Backend.query("insert into sys_codigos values (5, 1, '3141', 'N', ?, NULL, ?)", HOY, HOY);
        boton(r, "Configuraciones");
        ParametrosActivity p = next(r, ParametrosActivity.class);
        assertEquals("Inactivo", text(p, R.id.usua_gps));
        boton(p, "Sincronizar");
        waitFor(() -> text(p, R.id.usua_gps).equals("Activo"));
        assertEquals("Activo (500000)", text(p, R.id.usua_ventmax));
        assertEquals(1, rows("smartpay.db", "select * from gen_usuario where usua_gps='S' and usua_max=500000"));
        assertEquals(1, rows("smartpay.db", "select * from sys_codigos where codi_clave='3141'"));
        assertEquals(1, rows("smartpay.db", "select * from sys_ws where ws_idvend=1"));
    }

    @Test
    public void parametersSyncOnASlowNetworkGivesUpBeforeTheScreenFreezes() throws Exception {
        ParametrosActivity p = parametros();
        CountDownLatch lento = new CountDownLatch(1);
        HttpServer s = ownServer(lento, () -> "");
        try {
            long inicio = System.currentTimeMillis();
            boton(p, "Sincronizar");
            assertTrue(System.currentTimeMillis() - inicio < 8000); // unbounded, the wait lasts the 10 s the ping is held
            assertEquals("Sin Acceso a Internet", toast());
        } finally {
            backendAgain(s, lento);
        }
    }

    @Test
    public void parametersSyncWithNoRecordSaysItFailed() throws Exception {
        ParametrosActivity p = parametros();
        CountDownLatch ping = new CountDownLatch(0);
        HttpServer s = ownServer(ping, () -> "{\"status\":\"200\",\"Registros\":[]}");
        try {
            ShadowToast.reset();
            boton(p, "Sincronizar");
            waitFor(() -> ShadowToast.shownToastCount() > 0);
            assertEquals("Fallo la Sincronización", toast());
            assertEquals("Inactivo", text(p, R.id.usua_gps));
        } finally {
            backendAgain(s, ping);
        }
    }

    @Test
    public void parametersSyncOverTheThirdNetworkTheDeviceLists() {
        ParametrosActivity p = parametros();
        Backend.query("update gen_usuario set usua_gps='S' where usua_idvend=1");
        onlyTheThirdNetworkConnected();
        boton(p, "Sincronizar");
        waitFor(() -> text(p, R.id.usua_gps).equals("Activo"));
        assertEquals("Activo", text(p, R.id.usua_gps));
    }

    @Test
    public void deviceAssociationNeedsTheCollectorsCode() {
        ResumeActivityOff r = resumen(login("1001"));
        boton(r, "Configuraciones");
        ParametrosActivity p = next(r, ParametrosActivity.class);
        boton(p, "Asociar");
        dialogo("9999", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Codigo Incorrecto!!!", toast());
        boton(p, "Asociar");
        dialogo("1001", DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "Finalizando Solicitud".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("a1b2c3d4e5f60718", Backend.query("select usua_imei from gen_usuario where usua_idvend=1").get(0).get("usua_imei"));
    }

    @Test
    public void sendDatabaseUploadsACopyByFtp() {
        login("1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onOptionsItemSelected(new RoboMenuItem(1));
        ShadowToast.reset();
        dialogo("1001", DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertTrue(new File(Backend.ftpDir(), "smartbck1_" + Backend.d(-1) + ".db").length() > 0);
        assertEquals("Archivo cargado Correctamente", toast());
    }

    @Test
    public void sendDatabaseWithoutABalanceRowSaysItFailed() {
        HomeActivityOff home = login("1001");
        SQLiteDatabase.openDatabase(home.getDatabasePath("smartpay.db").getPath(), null, 0).execSQL("delete from gen_saldos");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onOptionsItemSelected(new RoboMenuItem(1));
        ShadowToast.reset();
        dialogo("1001", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Falla en la Carga", ShadowToast.getTextOfLatestToast());
    }
}
