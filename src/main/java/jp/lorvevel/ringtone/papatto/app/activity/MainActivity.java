/*
 * Main screen. Once permissions are granted, it wraps the launch intent and shows the home
 * fragment, and it sends drawer choices as SettingScreen events on EventBus. Music picked in a
 * picker reaches onSelected, which forwards it to every registered ItemCallback. EventBus
 * registration lasts from onResume to onPause, so subscribers here receive events only while the
 * screen is resumed. A new intent is stored in onNewIntent and acted on in the following onStart,
 * which clears the back stack and shows a fresh home fragment.
 */
package jp.lorvevel.ringtone.papatto.app.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.SystemBarStyle;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.fragment.HomeFragment;
import app.fragment.MusicPickerFragment;
import app.fragment.SettingScreen;

import app.ringtone.MusicLibraryManager;
import app.ringtone.MusicTrack;

import app.utility.AppVersionInfo;
import app.utility.Bootstrap;

import app.analytics.Analytics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.event.NavigationReadyEvent;

import app.view.SnackbarHelper;

import app.actionbar.ActionBarConfigurator;

import ringtone.intent.RingtoneIntent;

import app.permission.PermissionHelper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.data.NavigationItem;
import jp.lorvevel.ringtone.papatto.app.service.NotificationListenerService;

public class MainActivity extends BaseDrawerActivity implements MusicPickerFragment.ItemCallback {

	private ActionBarConfigurator actionBarConfigurator;
	private RingtoneIntent intentData;
	/**
	 * Raw list of ItemCallback, created in onCreate; adding or removing a listener before then
	 * throws NullPointerException.
	 */
	private List listeners;

	/**
	 * True only when the secure setting that lists enabled listeners contains this app's service
	 * component name; a null setting gives false.
	 */
	private boolean isNotificationListenerEnabled() {
		final ComponentName cn = new ComponentName(this, NotificationListenerService.class);
		final String flat = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
		return flat != null && flat.contains(cn.flattenToString());
	}

	private void popTopFragment() {
		final FragmentManager fragments = getSupportFragmentManager();
		// Pops back to the oldest entry, inclusive, which empties the whole back stack: with
		// entries A, B, C, popping A's id removes all three.
		if (fragments.getBackStackEntryCount() > 0) {
			final FragmentManager.BackStackEntry backStackEntry = fragments.getBackStackEntryAt(0);
			if (backStackEntry != null) {
				fragments.popBackStack(backStackEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		}
	}

	private void initActionBar() {
		actionBarConfigurator = new ActionBarConfigurator(this, getSupportActionBar());
		actionBarConfigurator.setup();
		actionBarConfigurator.apply();
	}

	private void setupNavigationHeaderClick() {
		final NavigationView navigationView = getNavigationView();

		// The header views exist only after layout, so this listener checks on each layout pass
		// until the logo is found.
		navigationView.getViewTreeObserver().addOnGlobalLayoutListener(
			new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (navigationView == null) {
						return;
					}
					View headerView = navigationView.findViewById(R.id.navigation_header_layout);
					if (headerView == null) {
						return;
					}
					View headerLogoView = headerView.findViewById(R.id.navigation_header_logo);
					if (headerLogoView == null) {
						return;
					}
					headerLogoView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							MainActivity.this.closeDrawer();
						}
					});
					// Removed once the logo is wired, so the click listener is set and
					// NavigationReadyEvent is posted only once.
					navigationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					EventBus.getDefault().post(new NavigationReadyEvent());
				}
			}
		);

	}

	private void showMainFragment() {
		final HomeFragment fragment = HomeFragment.newInstance();
		// Replaces whatever occupies main_fragment, without adding to the back stack.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, fragment).commit();
	}

	private void showCopyrightText() {
		TextView copyrightText = findViewById(R.id.navigation_menu_copylight);
		AppVersionInfo versionInfo = new AppVersionInfo(getApplicationContext());
		// The format string takes the app name first, then the version name.
		copyrightText.setText(String.format(getString(R.string.navigation_menu_copyright), getString(R.string.app_name), versionInfo.getVersionName()));
	}

	private void postFragmentTransition(SettingScreen transition) {
		EventBus.getDefault().post(transition);
	}

	private void reloadFromIntent() {
		// Reloads only for an intent with a ringtone URI extra or a data URI.
		if (intentData.hasRingtoneUri() || intentData.hasIntentData()) {
			popTopFragment();
			showMainFragment();
		}
	}

	public static void trackEvent(Context context, String label, Long value) {
		Analytics.getInstance(context).sendLog(null, label);
	}

	private void readLaunchIntent() {
		// Runs from onCreate when permissions are already held, or from onRequestPermissionsResult
		// once all are granted; until then intentData stays null.
		intentData = new RingtoneIntent(this.getIntent());
		showMainFragment();
	}

	public void addNavigationListener(MusicPickerFragment.ItemCallback itemCallback) {
		listeners.add(itemCallback);
	}

	public ActionBarConfigurator getActionBarConfigurator() {
		return actionBarConfigurator;
	}

	public void addMusicSelectedListener(MusicPickerFragment.ItemCallback itemCallback) {
		addNavigationListener(itemCallback);
	}

	public void removeMusicSelectedListener(MusicPickerFragment.ItemCallback itemCallback) {
		removeNavigationListener(itemCallback);
	}

	/**
	 * The top screen is the one whose drawer opens: swiping it out works there only, since only
	 * the top screen takes the drawer's items.
	 */
	public void setTopMode(boolean isTop) {
		setDrawerUnlocked(isTop);
	}

	public void showMessage(View view, String msg) {
		showSnackbar(view, msg);
	}

	/**
	 * Null until readLaunchIntent or onNewIntent has run.
	 */
	public RingtoneIntent getIntentData() {
		return intentData;
	}

	protected NavigationView getNavigationView() {
		return findViewById(R.id.nav_view);
	}

	public void removeNavigationListener(MusicPickerFragment.ItemCallback itemCallback) {
		listeners.remove(itemCallback);
	}

	public void restartActivity() {
		finish();
		Intent mainActivity = new Intent(this, MainActivity.class);
		startActivity(mainActivity);
	}

	public void showSnackbar(View view, String msg) {
		if (view == null || !view.isAttachedToWindow()) {
			// A null or detached view falls back to the main fragment container, so the snackbar
			// still has a parent.
			SnackbarHelper.show(findViewById(R.id.main_fragment), msg);
		} else {
			SnackbarHelper.show(view, msg);
		}
		// Every sticky EventBus event is dropped after each message.
		EventBus.getDefault().removeAllStickyEvents();
	}

	@Override
	public void onSelected(MusicTrack musicTrack) {
		// Callbacks must not add or remove listeners during this loop, since the LinkedList
		// iterator is fail-fast.
		Iterator iterator = listeners.iterator();
		while(iterator.hasNext()) {
			((MusicPickerFragment.ItemCallback)iterator.next()).onSelected(musicTrack);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Runs on every finish, including restartActivity, so the music library is released before
		// the new instance is started.
		MusicLibraryManager.getInstance(getApplicationContext()).release();
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem menuItem) {
		NavigationItem navigationItem = NavigationItem.fromItemId(menuItem.getItemId());

		// Items without a transition post nothing but still close the drawer through super.
		SettingScreen transition = navigationItem.getFragmentTransition();
		if (transition != null) {
			postFragmentTransition(transition);
		}
		String gaLabel = NavigationItem.fromItemId(menuItem.getItemId()).getGaLabel();
		// Items with an empty label send no analytics event.
		if (!gaLabel.isEmpty()) {
			Analytics.getInstance(this).sendEvent(getString(R.string.analytics_category_drawer_menu), gaLabel);
		}
		return super.onNavigationItemSelected(menuItem);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private OnBackPressedCallback backHandler;
	private boolean hasNewIntent = false;

	protected void onCreate(Bundle bundle) {

		// Called before super.onCreate so the window is edge-to-edge before any content is set;
		// the dark style over transparent bars gives light bar icons.
		EdgeToEdge.enable(this, SystemBarStyle.dark(Color.TRANSPARENT), SystemBarStyle.dark(Color.TRANSPARENT));
		super.onCreate(bundle);

		FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
		firebaseCrashlytics.setCrashlyticsCollectionEnabled(true);

		initActionBar();
		setupNavigationHeaderClick();

		listeners = new LinkedList();

		Bootstrap.init(this);

		// Without permissions, the home fragment is shown later by onRequestPermissionsResult.
		if (PermissionHelper.hasPermissions(this.getApplicationContext(), this)) {
			readLaunchIntent();
		}
		// Cleared so that onStart does not treat the launch intent as a new one.
		hasNewIntent = false;

		Analytics.getInstance(this).sendEvent(getString(R.string.analytics_category_app), getResources().getString(R.string.analytics_launch_app));

		showCopyrightText();

		DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
		drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerClosed(View drawerView) {
				// ignore
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// ignore
			}

			@Override
			public void onDrawerStateChanged(int newState) {
				// ignore
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// ignore
			}
		});

		// ナビゲーションメニューのインセット
		ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.nav_container), (view, insets) -> {
			Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
			Insets navigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
			// Top padding follows the status bar, and bottom padding takes the larger bottom
			// inset: a status bottom of 0 and a navigation bottom of 48 px give 48.
			view.setPadding(statusBarInsets.left, statusBarInsets.top, statusBarInsets.right, Math.max(statusBarInsets.bottom, navigationBarInsets.bottom));
			view.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.actionbar_common));
			// Consuming the insets stops child views from padding for the same bars again.
			return WindowInsetsCompat.CONSUMED;
		});

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// Turns off the contrast scrim that Android Q adds behind the navigation bar, keeping
			// the bar transparent.
			getWindow().setNavigationBarContrastEnforced(false);
		}

		backHandler = new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
				// Back first closes an open start drawer; otherwise the
				// callback disables itself and passes back on.
				if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
					drawerLayout.closeDrawer(GravityCompat.START);
					return;
				}
				setEnabled(false);
				getOnBackPressedDispatcher().onBackPressed();
				// Re-enabled at once, so the next back press again reaches the drawer check.
				setEnabled(true);
			}
		};
		getOnBackPressedDispatcher().addCallback(this, backHandler);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	@Subscribe
	public void onEventMainThread(NavigationReadyEvent event) {
		// ナビゲーションメニューのヘッダの初期化コールバックで使われる
	}

	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.setIntent(intent);
		intentData = new RingtoneIntent(this.getIntent());
		// Only marks the intent as new; the reload happens in onStart.
		hasNewIntent = true;
	}

	protected void onPause() {
		super.onPause();
		// Paired with register in onResume; EventBus throws when an object registers twice, so the
		// two calls must stay balanced.
		EventBus.getDefault().unregister(this);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (PermissionHelper.allGranted(requestCode, permissions, grantResults)) {
			readLaunchIntent();
			return;
		}

		// Without a full grant, the first denied permission among storage, notifications and audio
		// gets its handler, then the method returns; other denials are ignored. For example, with
		// READ_MEDIA_AUDIO denied and POST_NOTIFICATIONS granted, only onAudioDenied runs.
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
				if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
					PermissionHelper.onStorageDenied(this);
					return;
				} else if (Manifest.permission.POST_NOTIFICATIONS.equals(permissions[i])) {
					PermissionHelper.onNotificationDenied(this);
					return;
				} else if (Manifest.permission.READ_MEDIA_AUDIO.equals(permissions[i])) {
					PermissionHelper.onAudioDenied(this);
					return;
				}
			}
		}
	}

	protected void onRestart() {
		super.onRestart();
	}

	public void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);

		if (backHandler != null) {
			// Restores the back handler in case it was left disabled.
			backHandler.setEnabled(true);
		}
	}

	protected void onStart() {
		super.onStart();

		// hasNewIntent is true only after onNewIntent, which also sets intentData, so intentData
		// is non-null here.
		if (hasNewIntent) {
			if (intentData.hasRingtoneUri()) {
				reloadFromIntent();
			}
			if (intentData.hasIntentData()) {
				reloadFromIntent();
			}
		}
		isNotificationListenerEnabled();
		// Reset so the same intent is not reloaded on the next start.
		hasNewIntent = false;
	}

	protected void onStop() {
		super.onStop();
	}

}
