/*
 * Tests menu item 2 of the monitor's login, which uploads a copy of the monitor's local database
 * by FTP after a confirm dialog. After a full login the copy lands in the FTP directory, named
 * from the smartmonbck1_ prefix and the previous day's date. If the login stops at the collector
 * list, nothing is uploaded and a failure toast appears.
 */
package monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Spinner;

import com.jaldatix.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.Backend;

public class EnviarMonTest extends MonTest {

    @Test
    public void sendDatabaseUploadsTheMonitorsCopyByFtp() {
        home();
        LoginActivityMon login = loginScreen();
        login.onOptionsItemSelected(new RoboMenuItem(2));
        // The reset makes the wait below count only the toast shown by the upload.
        ShadowToast.reset();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        // The expected name joins smartmonbck1_, Backend.d(-1) and .db. A length above zero shows
        // the file was written.
        assertTrue(new File(Backend.ftpDir(), "smartmonbck1_" + Backend.d(-1) + ".db").length() > 0);
        assertEquals("Archivo cargado Correctamente", toast());
    }

    /** Before a collector is chosen there is no balance row to name the copy by: nothing is sent, and the app says so. */
    @Test
    public void sendDatabaseWithoutABalanceRowFails() {
        LoginActivityMon login = loginScreen();
        enter(login, "monitor", "1234");
        Spinner vendedores = login.findViewById(R.id.vendedores);
        // More than two entries means the collector list has loaded, but no collector has been
        // chosen yet.
        waitFor(() -> vendedores.getCount() > 2);
        login.onOptionsItemSelected(new RoboMenuItem(2));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Falla en la Carga", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Backend.ftpDir().list().length);
    }
}
