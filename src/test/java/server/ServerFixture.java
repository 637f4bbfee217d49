package server;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import app.notice.AppAboutManager;
import app.notice.InfoManager;
import jp.lorvevel.ringtone.papatto.AppDriver;
import jp.lorvevel.ringtone.papatto.R;
import phone.AppServer;

/**
 * Base of the information, about and report tests: each test starts with the stand-in web server
 * up and a fresh process state for the app's singletons, and ends with the app's screen closed.
 * Also the dialogs the screens show by tag.
 */
public abstract class ServerFixture {
    private static final long NETWORK_TIMEOUT_MS = 30_000;

    protected AppDriver app;

    @Before
    public void setUpServer() {
        // Singletons are reset before the server starts, so no notices or about contents from the
        // previous test stay in memory.
        newProcess();
        startServer();
    }

    @After
    public void closeApp() {
        close(app);
    }

    @AfterClass
    public static void stopServer() {
        // Runs once per class; the startServer call before each test returns at once while the
        // server is already up.
        AppServer.stop();
    }

    public static void startServer() {
        try {
            AppServer.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("the stand-in web server cannot start", e);
        }
    }

    /**
     * What a new process starts with: no notices and no about contents in memory (the files the
     * app wrote stay).
     */
    public static void newProcess() {
        InfoManager.getInstance().clearInstance();
        try {
            // The field is private and static: null as the target of set reaches the static field
            // itself.
            Field instance = AppAboutManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Launches the app to its top screen. With the server up, a first run shows the information
     * dialog for the new notices: it is put aside ("later"), so the top screen is free.
     */
    public static AppDriver launch(boolean serverUp) {
        AppDriver app = AppDriver.launch();
        if (serverUp) {
            // This waits up to the network timeout for the information dialog and fails if it
            // never shows.
            waitForDialog(app, "information").findViewById(R.id.information_cancel).performClick();
            app.idle();
        }
        return app;
    }

    /** Closes the app's screen, so that its screens leave the event bus. */
    public static void close(AppDriver app) {
        if (app != null) {
            // The activity is taken through the lifecycle in order: pause, then stop, then
            // destroy.
            app.controller.pause().stop().destroy();
            app.idle();
        }
    }

    /** The dialog that the fragment with this tag shows now, or null. */
    public static Dialog shownDialog(AppDriver app, String tag) {
        Fragment fragment = app.activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Also gives null when no fragment has this tag, since instanceof is false on null.
        if (!(fragment instanceof DialogFragment)) {
            return null;
        }
        Dialog dialog = ((DialogFragment) fragment).getDialog();
        // The fragment can exist with no dialog yet, or with one that is dismissed.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Drives the app until the condition holds, allowing the answers of the server (real sockets
     * and threads) more time than a screen change needs.
     */
    public static void waitFor(AppDriver app, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + NETWORK_TIMEOUT_MS;
        while (true) {
            try {
                // idleUntil gives up with an AssertionError on its own shorter timeout; it is
                // retried until the deadline.
                app.idleUntil(condition);
                return;
            } catch (AssertionError e) {
                // The deadline is checked only after a failed try, so the total wait can run over
                // 30 s by one try.
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
    }

    public static Dialog waitForDialog(AppDriver app, String tag) {
        waitFor(app, () -> shownDialog(app, tag) != null);
        // The lambda keeps no result, so the dialog is looked up again.
        Dialog dialog = shownDialog(app, tag);
        assertNotNull(tag, dialog);
        return dialog;
    }
}
