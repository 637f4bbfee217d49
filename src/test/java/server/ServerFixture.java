package server;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;

import app.notice.AppAboutManager;
import app.notice.InfoManager;
import jp.lorvevel.ringtone.papatto.AppDriver;
import jp.lorvevel.ringtone.papatto.R;
import phone.AppServer;

/**
 * Support for the information, about and report tests: the stand-in web server, a fresh process
 * state for the app's singletons, and the dialogs the screens show by tag.
 */
public final class ServerFixture {

    private ServerFixture() {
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
            waitForDialog(app, "information").findViewById(R.id.information_cancel).performClick();
            app.idle();
        }
        return app;
    }

    /** Closes the app's screen, so that its screens leave the event bus. */
    public static void close(AppDriver app) {
        if (app != null) {
            app.controller.pause().stop().destroy();
            app.idle();
        }
    }

    /** The dialog that the fragment with this tag shows now, or null. */
    public static Dialog shownDialog(AppDriver app, String tag) {
        Fragment fragment = app.activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (!(fragment instanceof DialogFragment)) {
            return null;
        }
        Dialog dialog = ((DialogFragment) fragment).getDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static Dialog waitForDialog(AppDriver app, String tag) {
        app.idleUntil(() -> shownDialog(app, tag) != null);
        Dialog dialog = shownDialog(app, tag);
        assertNotNull(tag, dialog);
        return dialog;
    }
}
