package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import app.actionbar.ActionBarConfigurator;
import app.analytics.Analytics;
import app.notice.HelpManager;
import eventbus.EventBus;
import eventbus.Subscribe;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.MainApplication;
import jp.lorvevel.ringtone.papatto.app.activity.MainActivity;
import jp.lorvevel.ringtone.papatto.app.data.HelpItemData;

/**
 * Hosts three help-category pages in a ViewPager with a TabLayout, and opens a detail screen when
 * a HelpItemData event arrives.
 */
public class HelpListFragment2 extends Fragment {
    private View rootView;
    private Fragment firstFragment;
    private Fragment secondFragment;
    private Fragment thirdFragment;
    TabLayout tabLayout;

    public static HelpListFragment2 newInstance() {
        HelpListFragment2 fragment = new HelpListFragment2();
        Bundle bundle = new Bundle();
        // The arguments bundle is set even though it is empty, so that later calls reading the
        // arguments get a bundle rather than nothing.
        fragment.E1(bundle);
        return fragment;
    }

    private void hideMainBar() {
        ((MainActivity) u()).setMainBarVisible(false);
    }

    private void initTabs() {
        this.tabLayout = (TabLayout) this.rootView.findViewById(R.id.help_list_tabs);
        final ViewPager viewPager = (ViewPager) this.rootView.findViewById(R.id.help_list_pager);
        TabLayout tabLayout = this.tabLayout;
        // Three tabs are added here, and setupWithViewPager below rebinds the tabs to the pager's
        // pages and titles.
        tabLayout.h(tabLayout.C());
        TabLayout tabLayout2 = this.tabLayout;
        tabLayout2.h(tabLayout2.C());
        TabLayout tabLayout3 = this.tabLayout;
        tabLayout3.h(tabLayout3.C());
        Bundle bundle = new Bundle();
        // The category values 0, 1 and 2 line up with the page positions, so page i shows category
        // i.
        bundle.putInt("category", 0);
        Fragment firstPage = HelpListFragment.newInstance(bundle);
        this.firstFragment = firstPage;
        Bundle bundle2 = new Bundle();
        bundle2.putInt("category", 1);
        Fragment secondPage = HelpListFragment.newInstance(bundle2);
        this.secondFragment = secondPage;
        Bundle bundle3 = new Bundle();
        bundle3.putInt("category", 2);
        Fragment thirdPage = HelpListFragment.newInstance(bundle3);
        this.thirdFragment = thirdPage;
        List fragments = new ArrayList();
        fragments.add(firstPage);
        fragments.add(secondPage);
        fragments.add(thirdPage);
        // The adapter reads from this copy, so the count and the page order stay fixed at three
        // pages for its lifetime.
        final List pageList = new ArrayList(fragments);
        androidx.fragment.app.x_2 adapter = new androidx.fragment.app.x_2(A()) {
            @Override
            public int c() {
                return pageList.size();
            }

            @Override
            public Fragment p(int i) {
                return (Fragment) pageList.get(i);
            }

            @Override
            public CharSequence e(int i) {
                // The tab title for position i comes from HelpManager's list, which must hold at
                // least as many entries as there are pages.
                return (CharSequence) HelpManager.getInstance().getTabTitles().get(i);
            }

            // -2 lets the pager drop and recreate its pages on refresh
            @Override
            public int d(Object obj) {
                return -2;
            }
        };
        viewPager.setAdapter(adapter);
        // All three callbacks are empty, so this listener has no effect on paging.
        viewPager.c(new ViewPager.j_2() {
            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void b(int position) {
            }

            @Override
            public void c(int state) {
            }
        });
        this.tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public View B0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The instance is fetched before any tab title is needed by the adapter.
        HelpManager.getInstance();
        View view = inflater.inflate(R.layout.fragment_help_list, container, false);
        this.rootView = view;
        initTabs();
        setupActionBar();
        hideMainBar();
        return view;
    }

    @Override
    public void N0() {
        super.N0();
        // Unregistering when paused pairs with registering on resume, so help item clicks are
        // handled only while this screen is in front.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void S0() {
        super.S0();
        EventBus.getDefault().register(this);
    }

    protected void setupActionBar() {
        MainActivity activity = (MainActivity) u();
        final ActionBarConfigurator actionBar = activity.getAdController();
        actionBar.reset();
        actionBar.setTitle(R.string.help_title);
        actionBar.setFragment(this);
        actionBar.apply();
    }

    @Override
    public void U0() {
        super.U0();
        Analytics.getInstance(MainApplication.getAppContext()).sendScreen(u(), "HelpList");
    }

    protected void showFragment(Fragment fragment) {
        androidx.fragment.app.a0_2 transaction = u().n0().o();
        // The transaction is added to the back stack, so Back returns to the help list from the
        // detail screen.
        transaction.f(null);
        transaction.p(R.id.main_fragment, fragment);
        transaction.h();
    }

    @Subscribe
    public void onEventMainThread(HelpItemData event) {
        Bundle data = new Bundle();
        data.putInt("category", event.category);
        data.putInt("item", event.item);
        Fragment fragment = HelpDetailFragment.newInstance(data);
        showFragment(fragment);
    }
}
