package jp.lorvevel.ringtone.papatto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.analytics.Analytics;
import app.fragment.TutorialFragment;
import app.notice.AlarmNotifyHolder;
import app.notice.AlarmServiceHolder;
import app.notice.AlarmStore;
import app.notice.AppAboutManager;
import app.notice.BugReporter;
import app.notice.HelpManager;
import app.ringtone.MusicLibraryManager;
import app.utility.LineVersionChecker;
import app.utility.NotificationListenerHelper;

import jp.lorvevel.ringtone.papatto.app.activity.MainActivity;
import jp.lorvevel.ringtone.papatto.app.fragment.TopListFragment;

/**
 * Starts the app in a Robolectric test the way a user does, for every area's tests (and the
 * launcher, stubs/test/java/phone/Launcher):
 * <pre>
 *   AppDriver app = AppDriver.launch();           // top screen, tutorial already skipped
 *   app.openDrawerItem(R.id.nav_help);             // a drawer item
 *   app.click(R.id.top_alarm);                     // a view of the screen
 *   Fragment screen = app.currentScreen();         // the fragment in R.id.main_fragment
 * </pre>
 * {@link #start(Intent)} stops before the permission answer, {@link #allowPermissions()} answers
 * as a user who allows, {@link #idleUntil} drives the main looper (and waits for background
 * tasks) until a condition holds. The stand-ins of the phone (phone.MediaStoreProvider,
 * phone.ContactsProvider) are registered at start when they exist, see {@link #registerStandIns}.
 */
public class AppDriver {

    /**
     * Wall-clock limit for idleUntil.
     */
    private static final long TIMEOUT_MS = 10_000;
    /** Long enough for the drawer's and the screens' animations. */
    private static final long SETTLE_MS = 500;
    /**
     * One frame at about 60 per second. runFor(500) steps 32 frames (passed = 0, 16 … 496), which
     * is 512 ms of looper time.
     */
    private static final long FRAME_MS = 16;

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    private AppDriver(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /** The launcher's intent for MainActivity. */
    public static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        // Null when no launcher entry resolves for the package; the intent is then built by hand
        // with the same action, category and class.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(context, MainActivity.class.getName());
        }
        return intent;
    }

    /**
     * Registers the phone's stand-ins that exist (media store, contacts), and gives the phone
     * what a real one reports without a SIM card: an empty operator name (Robolectric's is null).
     */
    public static void registerStandIns(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only a null name is replaced, so a value that a test set itself stays.
        if (telephony.getSimOperatorName() == null) {
            shadowOf(telephony).setSimOperatorName("");
        }
        for (String name : new String[]{"phone.MediaStoreProvider", "phone.ContactsProvider"}) {
            try {
                Method register = Class.forName(name).getMethod("register", Context.class);
                register.invoke(null, context);
            } catch (ClassNotFoundException e) {
                // not written (yet): the app runs without it
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
    }

    /** Launches, allows the permissions, waits for the top screen and skips the tutorial. */
    public static AppDriver launch() {
        AppDriver app = launchFirstRun();
        // The tutorial appears only on a first run.
        if (app.currentScreen() instanceof TutorialFragment) {
            app.click(R.id.tutorial_cursor_skip);
        }
        app.idleUntil(() -> app.currentScreen() instanceof TopListFragment);
        return app;
    }

    /** Launches and allows the permissions; on a first run the tutorial is on screen. */
    public static AppDriver launchFirstRun() {
        AppDriver app = start(launcherIntent());
        app.allowPermissions();
        // Either screen counts, because whether the tutorial shows depends on earlier runs.
        app.idleUntil(() -> app.currentScreen() instanceof TopListFragment
                || app.currentScreen() instanceof TutorialFragment);
        return app;
    }

    /** The application of the last start: Robolectric makes a new one for each test. */
    private static Application lastApplication;

    /**
     * A test's first start begins as a new process does: the app's process-wide singletons and
     * the event bus are empty, whatever the tests before it in this JVM left in them.
     */
    private static void newProcess(Application application) {
        // A second start within the same test keeps the singletons, as a relaunch in a running
        // process does.
        if (application == lastApplication) {
            return;
        }
        lastApplication = application;
        for (Class<?> type : new Class<?>[]{MusicLibraryManager.class, NotificationListenerHelper.class,
                LineVersionChecker.class, BugReporter.class, AlarmServiceHolder.class, AlarmStore.class,
                AlarmNotifyHolder.class, AppAboutManager.class, HelpManager.class, Analytics.class}) {
            // Every listed class must have a static field named "instance".
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        // With the default bus cleared, EventBus.getDefault() builds a new bus with no
        // subscribers.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** Creates, starts and resumes MainActivity with the intent; the permission request is open. */
    public static AppDriver start(Intent intent) {
        Application application = RuntimeEnvironment.getApplication();
        newProcess(application);
        registerStandIns(application);
        AppDriver app = new AppDriver(Robolectric.buildActivity(MainActivity.class, intent));
        // Drives the activity through create, start and resume, and makes it visible.
        app.controller.setup();
        // Runs what onCreate and onResume posted, including the permission request.
        app.idle();
        return app;
    }

    /** Answers the open permission request as a user who allows (or denies) everything. */
    public void answerPermissions(boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // With no request recorded there is nothing to answer.
        if (request == null) {
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (allow) {
            // Granted before the callback, so permission checks made inside
            // onRequestPermissionsResult already succeed.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // The system's permission screen that Robolectric records as started is answered here.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        // Only the permission screen is consumed, so any other started activity remains for the
        // test to check.
        if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            shadowOf(activity).getNextStartedActivity();
        }
        org.robolectric.util.ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false); // as the system's answer does, so a later request is not refused at once
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    public void allowPermissions() {
        answerPermissions(true);
    }

    /** Runs what is due on the main looper. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the given time pass on the main looper (delayed posts run), drawing the window each
     * frame: Robolectric draws nothing by itself, and the drawer slides only while it is drawn.
     */
    public void runFor(long millis) {
        View decor = activity.getWindow().getDecorView();
        // A 1×1 bitmap is enough: the drawing is done for its effects on the views, not for
        // pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (long passed = 0; passed < millis; passed += FRAME_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
            decor.draw(canvas);
        }
        // Runs what became due at the final step.
        idle();
    }

    /** Drives the main looper, and waits for background work, until the condition holds. */
    public void idleUntil(BooleanSupplier condition) {
        // Wall-clock time rather than looper time, because background tasks run on real threads.
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; screen is " + currentScreen() + ", texts " + visibleTexts());
            }
            try {
                // Gives background threads time to finish before the main looper runs again.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The screen in the main area (R.id.main_fragment). */
    public Fragment currentScreen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    public void click(int viewId) {
        View view = activity.findViewById(viewId);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(viewId) + " on " + currentScreen());
        }
        view.performClick();
        idle();
    }

    /** Taps the toolbar's navigation icon (the drawer menu on the top screen, else back). */
    public void clickToolbarIcon() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // The navigation button is the only child whose content description equals the
            // toolbar's navigation description.
            if (child.getContentDescription() != null
                    && child.getContentDescription().equals(toolbar.getNavigationContentDescription())) {
                child.performClick();
                runFor(SETTLE_MS);
                return;
            }
        }
        throw new AssertionError("the toolbar shows no icon");
    }

    public boolean isDrawerOpen() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    /** Opens the drawer from the top screen's menu icon and taps the item. */
    public void openDrawerItem(int itemId) {
        clickToolbarIcon();
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        // Triggers the menu item as if tapped, and waits for the drawer to close and the screen to
        // change.
        navigationView.getMenu().performIdentifierAction(itemId, 0);
        runFor(SETTLE_MS);
    }

    public void pressBack() {
        activity.getOnBackPressedDispatcher().onBackPressed();
        runFor(SETTLE_MS);
    }

    /** The texts the user sees now, in screen order. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view hides everything under it.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
