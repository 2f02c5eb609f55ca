package com.jaldatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.fakes.RoboMenuItem;

public class LoginTest extends AppTest {

    private int localRows(String sql) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("smartpay.db"), null);
        try (Cursor c = db.rawQuery(sql, null)) {
            return c.getCount();
        } finally {
            db.close();
        }
    }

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
        assertTrue(localRows("select * from gen_ventas where vent_idvend=1") > 0);
        assertTrue(localRows("select * from gen_cuotas where cuot_idvend=1") > 0);
    }

    @Test
    public void laterLoginUsesTheLocalData() {
        login("1001");
        assertEquals("offline", login("1001").getIntent().getStringExtra("mensaje"));
    }

    @Test
    public void loginStartedWithACode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Login.class).putExtra("code", "1001");
        Login screen = Robolectric.buildActivity(Login.class, intent).setup().get();
        assertEquals("1001", ((EditText) screen.findViewById(R.id.username)).getText().toString());
        screen.findViewById(R.id.btlogin).performClick();
        next(screen, HomeActivityOff.class);
    }

    @Test
    public void serverRefusalsShowTheirMessage() {
        assertEquals("Codigo Incorrecto", refusal("9999"));
        assertEquals("Su Cuenta Expiro!!", refusal("1003"));
        assertEquals("Sistema Inactivo!!", refusal("1004"));
        assertEquals("Caja sin Apertura, Comuníquese con el Administrador !!", refusal("1005"));
    }

    @Test
    public void eliminarBaseDeDatosDeletesTheCollectorsRows() {
        login("1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onOptionsItemSelected(new RoboMenuItem(0));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText("1001");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Base de Datos Borrada Correctamente", toast());
        assertEquals(0, localRows("select * from gen_ventas where vent_idvend=1"));
        assertEquals(0, localRows("select * from gen_usuario where usua_idvend=1"));
    }
}
