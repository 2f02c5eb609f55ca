package monitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jaldatix.AppTest;
import com.jaldatix.MainActivity;
import com.jaldatix.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The monitor's way in: MainActivity's mode switch, the monitor's login, a collector, the monitor's home. */
public abstract class MonTest extends AppTest {

    /** Opens the monitor's login with MainActivity's mode switch. */
    protected LoginActivityMon loginScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((Switch) main.findViewById(R.id.modo)).setChecked(true);
        LoginActivityMon login = next(main, LoginActivityMon.class);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // MainActivity's permission request, started before
        }
        return login;
    }

    /** Types code and password and taps the login button. */
    protected void enter(LoginActivityMon login, String code, String pass) {
        ((EditText) login.findViewById(R.id.username)).setText(code);
        ((EditText) login.findViewById(R.id.password)).setText(pass);
        login.findViewById(R.id.btlogin).performClick();
    }

    /** Logs the monitor in online, picks collector 1 and returns the home that opens. */
    protected HomeActivityMon home() {
        return home("1234", 1);
    }

    /** Logs the monitor in online with this password, picks the collector at this place of the list. */
    protected HomeActivityMon home(String pass, int collector) {
        LoginActivityMon login = loginScreen();
        enter(login, "monitor", pass);
        Spinner vendedores = login.findViewById(R.id.vendedores);
        waitFor(() -> vendedores.getCount() > 2);
        assertEquals("1->Carlos Ruiz", vendedores.getItemAtPosition(1));
        vendedores.setSelection(collector);
        login.findViewById(R.id.btcontinuar).performClick();
        return next(login, HomeActivityMon.class);
    }

    /** Runs one statement on the monitor's local database. */
    protected static void exec(String sql) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath("smartmon.db"), null);
        db.execSQL(sql);
        db.close();
    }

    /** The client names the home lists, one per sale. */
    protected static String clients(HomeActivityMon home) {
        TableLayout table = home.findViewById(R.id.tabla_cuerpo);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < table.getChildCount(); i += 2) {
            s.append(((TextView) ((TableRow) table.getChildAt(i)).getChildAt(0)).getText()).append(';');
        }
        return s.toString();
    }

    /** Taps the cell with this text in the actions row of the home's n-th sale (from 0). */
    protected void tap(HomeActivityMon home, int sale, String text) {
        TableRow row = (TableRow) ((TableLayout) home.findViewById(R.id.tabla_cuerpo)).getChildAt(2 * sale + 1);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (((TextView) row.getChildAt(i)).getText().toString().equals(text)) {
                row.getChildAt(i).performClick();
            }
        }
    }
}
