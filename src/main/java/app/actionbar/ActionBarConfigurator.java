package app.actionbar;

import android.view.View;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.ActionMenuItem;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import jp.lorvevel.ringtone.papatto.R;

/**
 * The main window's toolbar as each screen sets it: title, the icon on its left (back arrow or
 * drawer menu) with its click, the colour, and whether it shows. Screens start from reset().
 */
public class ActionBarConfigurator {

    private final AppCompatActivity activity;
    private final ActionBar actionBar;

    private CharSequence title;
    private Fragment owner;
    private boolean backButton;
    private boolean menuIcon;
    private View.OnClickListener navigationListener;
    private View.OnClickListener menuListener;
    private int backgroundColorRes = R.color.actionbar_common;
    private boolean toolbarVisible = true;

    public ActionBarConfigurator(AppCompatActivity activity, ActionBar actionBar) {
        this.activity = activity;
        this.actionBar = actionBar;
    }

    /**
     * Looked up on each call, so apply() needs R.id.toolbar in the activity's layout.
     */
    private Toolbar getToolbar() {
        return activity.findViewById(R.id.toolbar);
    }

    /**
     * Title display is switched on once; reset then pushes the defaults.
     */
    public void setup() {
        actionBar.setDisplayShowTitleEnabled(true);
        reset();
    }

    /** Pushes the settings to the toolbar. */
    public void apply() {
        Toolbar toolbar = getToolbar();
        if (toolbarVisible) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
        actionBar.setTitle(title);
        // A colour resource id, turned into a colour on each apply.
        toolbar.setBackgroundColor(ContextCompat.getColor(activity, backgroundColorRes));
        // The menu icon wins over the back arrow when both are set.
        if (menuIcon) {
            toolbar.setNavigationIcon(R.drawable.icon_drawer_menu);
            toolbar.setNavigationContentDescription(R.string.actionbar_menu);
        } else if (backButton) {
            toolbar.setNavigationIcon(R.drawable.icon_actionbar_back);
            toolbar.setNavigationContentDescription(R.string.actionbar_back);
        } else {
            toolbar.setNavigationIcon(null);
        }
        // The listener reads the fields when tapped, so it follows changes made after this apply.
        // The order decides: ActionBar up button, then the screen's listener, then the menu, then
        // the back arrow.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
                    // The screen set up its up button on the ActionBar itself (reset() clears it):
                    // it takes the tap in onOptionsItemSelected, as from the ActionBar's own button.
                    activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL,
                            new ActionMenuItem(activity, 0, android.R.id.home, 0, 0, title));
                } else if (navigationListener != null) {
                    navigationListener.onClick(v);
                } else if (menuIcon) {
                    // With the menu icon and no navigation listener, a menu listener must have
                    // been given.
                    menuListener.onClick(v);
                } else if (backButton) {
                    popBackStack();
                }
            }
        });
    }

    /** Back to the plain toolbar: no title, no icon, common colour, shown. */
    public void reset() {
        title = null;
        owner = null;
        backButton = false;
        menuIcon = false;
        navigationListener = null;
        menuListener = null;
        // What a screen set on the ActionBar directly goes too.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setIcon(null);
        backgroundColorRes = R.color.actionbar_common;
        toolbarVisible = true;
        apply();
    }

    public void clear() {
        reset();
    }

    public void dismiss() {
        reset();
    }

    public void setTitle(int titleId) {
        setTitle(activity.getString(titleId));
    }

    public void setTitle(String title) {
        this.title = title;
        apply();
    }

    /** The screen that owns the toolbar now: it gets the back arrow, which leaves the screen. */
    public void setFragment(Fragment fragment) {
        // A listener that another screen gave is not this screen's.
        if (owner != null && owner != fragment) {
            navigationListener = null;
        }
        owner = fragment;
        backButton = true;
        menuIcon = false;
        apply();
    }

    /**
     * setCallback, setListener, attach and showBackButton(Fragment) all do just what setFragment
     * does.
     */
    public void setCallback(Fragment fragment) {
        setFragment(fragment);
    }

    public void setListener(Fragment fragment) {
        setFragment(fragment);
    }

    public void attach(Fragment fragment) {
        setFragment(fragment);
    }

    public void showBackButton(Fragment fragment) {
        setFragment(fragment);
    }

    public void showBackButton(Fragment fragment, View.OnClickListener listener) {
        navigationListener = listener;
        setFragment(fragment);
    }

    /** The options menu of the screen shows in the toolbar. */
    public void setMenuListener(Fragment fragment) {
        // Only asks the fragment for its options menu. The toolbar settings stay as they are and
        // nothing is applied.
        fragment.setHasOptionsMenu(true);
    }

    public void setNavigationClickListener(View.OnClickListener listener) {
        navigationListener = listener;
        apply();
    }

    public void showMenuIcon() {
        menuIcon = true;
        apply();
    }

    public void setMenuClickListener(View.OnClickListener listener) {
        menuListener = listener;
        apply();
    }

    /** Drops the screen's menu items from the toolbar. */
    public void clearActions() {
        getToolbar().getMenu().clear();
    }

    /** The toolbar as on the top screen: no back arrow. */
    public void showHome() {
        // The owner stays, so popBackStack still uses the owner's manager. The menu icon is left
        // as set.
        backButton = false;
        navigationListener = null;
        apply();
    }

    /** Leaves the current screen: the owner's back stack entry, else the activity's. */
    public void popBackStack() {
        // A fragment that is not added has no parent manager to pop.
        if (owner != null && owner.isAdded()) {
            owner.getParentFragmentManager().popBackStack();
        } else {
            activity.getSupportFragmentManager().popBackStack();
        }
    }

    public void setBackgroundColor(int colorRes) {
        backgroundColorRes = colorRes;
        apply();
    }

    public void hideToolbar() {
        toolbarVisible = false;
        apply();
    }

    public void showToolbar() {
        toolbarVisible = true;
        apply();
    }
}
