/*
 * Tests the bug-report form and its send path. The form's check button is enabled only while the
 * message has text, the check screen repeats the message, and sending posts it to the app's
 * server. The server stores each report it receives as a map of fields. The first test therefore
 * compares the report count before and after sending and reads the newest entry. The second test
 * stops the server once the check screen is open, so that only the send fails.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import app.fragment.ReportCheckFragment;
import app.fragment.ReportFragment;
import jp.lorvevel.ringtone.papatto.AppDriver;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.fragment.TopListFragment;
import phone.AppServer;

/**
 * The bug-report form, its check screen, and the report reaching the app's server (the
 * stand-in phone.AppServer, which stores what it receives).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportFormTest extends ServerFixture {
    private static final String MESSAGE = "アラームが鳴りません";
    @Test
    public void typedReportReachesTheServerAndTheFormCloses() throws Exception {
        // The count taken before this test lets the assertion ignore reports already stored.
        int before = AppServer.reports().size();
        app = launch(true);
        openCheckScreen();
        assertEquals(MESSAGE, ((TextView) app.activity.findViewById(R.id.report_check_message)).getText().toString());

        app.click(R.id.btn_report_check_send);
        Dialog sent = waitForDialog(app, "report_send");
        List<Map<String, String>> reports = AppServer.reports();
        assertEquals(before + 1, reports.size());
        // The newest entry is the one this send added.
        Map<String, String> report = reports.get(reports.size() - 1);
        assertEquals(MESSAGE, report.get("description"));
        assertTrue(report.get("app"), report.get("app").contains("package=jp.lorvevel.ringtone.papatto"));
        // The build field carries the SDK level, which must read 35 under this test's setup.
        assertTrue(report.get("build"), report.get("build").contains("sdk_int=35"));

        sent.findViewById(R.id.dialog_report_send_close).performClick();
        app.idleUntil(() -> app.currentScreen() instanceof TopListFragment);
        androidx.fragment.app.FragmentManager screens = app.activity.getSupportFragmentManager();
        // No back stack entry may still carry the report form's name, so the form is gone rather
        // than hidden under the top screen.
        for (int i = 0; i < screens.getBackStackEntryCount(); i++) {
            assertFalse(ReportFragment.class.toString().equals(screens.getBackStackEntryAt(i).getName()));
        }
    }

    @Test
    public void failedSendShowsTheNetworkErrorAndStaysOnTheCheckScreen() {
        app = launch(true);
        openCheckScreen();
        // Stopping the server only after the check screen is open makes the send itself the step
        // that fails.
        AppServer.stop();

        app.click(R.id.btn_report_check_send);
        waitForDialog(app, "network_error");
        // A failed send leaves the app on the check screen.
        assertTrue(app.currentScreen() instanceof ReportCheckFragment);
        // The progress shown while sending is gone.
        assertFalse(ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
    }

    /** The form's send button works only with text, and leads to the check screen. */
    private void openCheckScreen() {
        app.openDrawerItem(R.id.nav_form);
        app.idleUntil(() -> app.currentScreen() instanceof ReportFragment);
        EditText message = app.activity.findViewById(R.id.report_message);
        // The check button starts disabled, turns on with text and off again when the text is
        // cleared. Only then is the message typed for the real send.
        assertFalse(app.activity.findViewById(R.id.btn_report_send_check).isEnabled());
        message.setText(MESSAGE);
        assertTrue(app.activity.findViewById(R.id.btn_report_send_check).isEnabled());
        message.setText("");
        assertFalse(app.activity.findViewById(R.id.btn_report_send_check).isEnabled());
        message.setText(MESSAGE);
        app.click(R.id.btn_report_send_check);
        app.idleUntil(() -> app.currentScreen() instanceof ReportCheckFragment);
    }
}
