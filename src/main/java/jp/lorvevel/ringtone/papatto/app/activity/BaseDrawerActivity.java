/*
 * Base for screens with a navigation drawer. onCreate sets the shared main layout, makes the
 * toolbar the action bar, draws a transparent status bar, routes drawer item selection to this
 * class and loads the analytics tracking id through the application object. Picking an item here
 * only closes the drawer, so a subclass that overrides onNavigationItemSelected calls super to
 * keep that behaviour.
 */
package jp.lorvevel.ringtone.papatto.app.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.MainApplication;

import app.analytics.Analytics;

public abstract class BaseDrawerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    protected void closeDrawer() {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Needs the toolbar already installed, because getSupportActionBar is used without a null
     * check; onCreate calls this only after setSupportActionBar.
     */
    public void setupDrawer(boolean isDrawerUnLocked) {
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        setDrawerUnlocked(isDrawerUnLocked);
    }

    public void setDrawerUnlocked(boolean isUnlocked) {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);

        // Unlocked lets the user swipe the drawer open; locked-closed keeps it shut against
        // swipes.
        if (isUnlocked) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        closeDrawer();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Without this flag the window ignores setStatusBarColor on the next line.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));

        // The drawer starts locked closed; subclasses unlock it later through setDrawerUnlocked.
        setupDrawer(false);

        ((MainApplication) getApplicationContext()).loadTrackingId();
        Analytics.getInstance(getApplicationContext());
    }

}
