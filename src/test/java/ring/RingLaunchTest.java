/*
 * Starts MainActivity from outside the launcher: an explicit intent carrying a media-store sound
 * in a "RingtoneUri" extra, or a browsable VIEW link whose query names a preset. Each test waits
 * for the screen the intent leads to, taps a ringtone square, confirms, and reads the result from
 * the phone's system settings through RingFlow. setUp lets the app write system settings before
 * every start, and tearDown closes whatever app is still held. The last test holds the background
 * queue with a BackgroundGate, destroys the activity while the queued work waits, then releases
 * the work and expects no thrown exceptions.
 */
package ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jp.lorvevel.ringtone.papatto.AppDriver;
import jp.lorvevel.ringtone.papatto.BackgroundGate;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.activity.MainActivity;
import jp.lorvevel.ringtone.papatto.app.fragment.CustomSettingFragment;
import jp.lorvevel.ringtone.papatto.app.fragment.DynamicLinkSettingFragment;

/** The app started by another app with a sound, or by a link to a preset sound. */
@RunWith(RobolectricTestRunner.class)
public class RingLaunchTest {

    /**
     * Set to null once the app is destroyed inside a test, so tearDown does not end it a second
     * time.
     */
    private AppDriver app;

    @Before
    public void setUp() {
        // Must happen before the app starts, so that confirming a set can write Settings.System.
        RingFlow.setWriteSettingsAllowed(true);
    }

    @After
    public void tearDown() {
        RingFlow.close(app);
    }

    private Uri insertOwnAudio(String title) {
        // The app is not started yet and AppDriver.start registers providers only when it runs, so
        // they are registered here for the insert.
        AppDriver.registerStandIns(RuntimeEnvironment.getApplication());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
        values.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/");
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, "よその歌手");
        // Marks the entry as music, not only as audio.
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        return resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * AppDriver.start stops at the open permission request, so the permissions are allowed before
     * waiting for the screen.
     */
    private void startWith(Intent intent, Class<?> screen) {
        app = AppDriver.start(intent);
        app.allowPermissions();
        app.idleUntil(() -> screen.isInstance(app.currentScreen()));
    }

    private static Intent link(String name) {
        Uri uri = Uri.parse("https://www.ringtone-service.example/link").buildUpon()
                .appendQueryParameter("provider", "ringtone")
                .appendQueryParameter("art", "プリセット")
                .appendQueryParameter("nam", name).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE);
        // Asserts that the manifest routes this browsable VIEW intent to MainActivity, so a link
        // that no filter matches fails here and not later.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(MainActivity.class.getName(), target.activityInfo.name);
        return intent;
    }

    @Test
    public void soundFromAnotherAppIsSetAsRingtone() {
        Uri sound = insertOwnAudio("よそのメロディ");
        startWith(new Intent().setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName())
                .putExtra("RingtoneUri", sound.toString()), CustomSettingFragment.class);
        // The link box stays hidden until a sound has been set and turns visible after the set.
        assertEquals(View.GONE, app.activity.findViewById(R.id.link_box).getVisibility());

        app.click(R.id.custom_ringtone_square_default_ringtone);
        assertEquals("「よそのメロディ」を着信音に設定しますか？", RingFlow.dialogMessage());
        RingFlow.confirmSet(app);

        assertEquals(sound.toString(), RingFlow.systemSetting(Settings.System.RINGTONE));
        assertEquals("よそのメロディ", RingFlow.squareMusic(app, R.id.custom_ringtone_square_default_ringtone));
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.link_box).getVisibility());
    }

    @Test
    public void linkToAPresetSoundIsSetAsNotificationSound() {
        // the app is installed and has been opened once, which adds the presets to the phone
        app = AppDriver.launch();
        // The next start runs in the same Application, and AppDriver resets the singletons only
        // for a new one, so the presets loaded by this first run stay known.
        RingFlow.close(app);

        startWith(link("ひるのチャイム"), DynamicLinkSettingFragment.class);
        app.click(R.id.custom_ringtone_square_default_notification);
        assertEquals("「ひるのチャイム」を通知音に設定しますか？", RingFlow.dialogMessage());
        RingFlow.confirmSet(app);

        assertEquals(RingFlow.libraryUri("ひるのチャイム").toString(), RingFlow.systemSetting(Settings.System.NOTIFICATION_SOUND));
        assertEquals("ひるのチャイム", RingFlow.squareMusic(app, R.id.custom_ringtone_square_default_notification));
    }

    @Test
    public void linkToAnUnknownSoundSaysNotFoundAndClosingEndsTheApp() {
        app = AppDriver.start(link("ないおと"));
        app.allowPermissions();
        // An unknown name leads to a dialog, not to a screen, so the wait is for any showing
        // dialog.
        app.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        RingFlow.clickDialog(app, R.id.dialog_close);
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void splashClosedByThePhoneWhileTheLinkLoadsEndsQuietly() throws Exception {
        BackgroundGate.recordThrown();
        // Created before the start, so the tasks the start queues on AsyncTask's serial executor
        // wait behind the gate.
        BackgroundGate gate = new BackgroundGate();
        app = AppDriver.start(link("ひるのチャイム"));
        app.allowPermissions();

        // In the background the phone closes the screen while the library and the link's sound load.
        app.controller.pause().stop().destroy();
        app = null;
        // Releases the held tasks, which now finish against a destroyed activity.
        gate.open();
        // Waits up to five rounds, since tasks may queue further tasks.
        BackgroundGate.drain();
        // Runs the results those tasks posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        // thrown() waits up to 20 times 50 ms for a failure to report, then restores the usual
        // handler.
        assertEquals(Collections.emptyList(), BackgroundGate.thrown());
    }
}
