package app.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.activity.m0_2;
import androidx.fragment.app.Fragment;

import app.actionbar.ActionBarConfigurator;
import app.event.PageSelectedEvent;
import app.event.TutorialFinishEvent;
import jp.lorvevel.ringtone.papatto.app.activity.MainActivity;
import jp.lorvevel.ringtone.papatto.app.view.TutorialView;

public class TutorialFragment extends Fragment {
    private View rootView;

    public static TutorialFragment newInstance() {
        return new TutorialFragment();
    }

    /**
     * Toolbarのセットアップ
     */
    private void setupToolbar() {
        ActionBarConfigurator actionBar = ((MainActivity)this.u()).getAdController();
        actionBar.hideToolbar();
    }

    private void hideMainBar() {
        ((MainActivity)this.u()).setMainBarVisible(false);
    }

    private void setupTutorialView(final View view, final ViewGroup viewGroup, final boolean b) {
        ((TutorialView)view.findViewById(jp.lorvevel.ringtone.papatto.R.id.tutorial_view)).setupPager(this, viewGroup, b);
    }

    @Override
    public View B0(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        super.B0(layoutInflater, viewGroup, bundle);
        this.rootView = layoutInflater.inflate(jp.lorvevel.ringtone.papatto.R.layout.fragment_tutorial, viewGroup, false);
        // The toolbar and main bar are hidden so the tutorial fills the screen.
        this.setupToolbar();
        this.hideMainBar();
        // The arguments may be absent, and the first-run flag then defaults to false.
        if (this.z() != null) {
            this.setupTutorialView(this.rootView, viewGroup, this.z().getBoolean("FragmentTransitionTutorialFirstFlag", false));
        } else {
            this.setupTutorialView(this.rootView, viewGroup, false);
        }
        return this.rootView;
    }

    @Override
    public void N0() {
        super.N0();
        // Unregistration happens in the lifecycle step that mirrors S0, where registration
        // happens, so the two calls stay paired.
        dc.c_2.c().u(this);
    }

    @Override
    public void S0() {
        super.S0();
        dc.c_2.c().r(this);
    }

    @Override
    public void U0() {
        super.U0();
    }


    public void markTutorialDone() {
        // The preferences file is named after the package and opened in private mode 0; commit
        // writes synchronously.
        final SharedPreferences sharedPreferences = this.B().getSharedPreferences(this.B().getPackageName(), 0);

        // The key spelling "first_tutirial" must match wherever this flag is read.
        sharedPreferences.edit().putString("first_tutirial", "done").commit();
    }

    @Override
    public void W0(final View view, final Bundle bundle) {
        super.W0(view, bundle);
        // Back marks the tutorial done, disables this callback and then calls back again, so the
        // press reaches the next handler and is not caught again.
        final m0_2 backCallback = new m0_2(true) {
            @Override
            public void d() {
                TutorialFragment.this.markTutorialDone();
                this.j(false);
                TutorialFragment.this.x1().c().s();
            }
        };
        // Bound to the view lifecycle owner, so the callback goes away together with the view.
        this.x1().c().p(this.e0(), backCallback);
    }

    @dc.m_2
    public void onEventMainThread(final PageSelectedEvent pageSelectedEvent) {
        ((TutorialView)this.rootView.findViewById(jp.lorvevel.ringtone.papatto.R.id.tutorial_view)).setCurrentPage(pageSelectedEvent.getPage());
    }

    @dc.m_2
    public void onEventMainThread(final TutorialFinishEvent tutorialFinishEvent) {
        // The activity can already be null when the event arrives after detach, so the null check
        // is needed.
        final ComponentActivity activity = this.u();
        if (activity != null) {
            activity.c().s();
        }
    }
}
