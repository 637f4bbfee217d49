/*
 * Shows the help screen as three swipeable tabs, each a HelpListFragment for category 0, 1 or 2,
 * and opens a help detail screen when a help item event arrives. onCreateView inflates the layout,
 * builds the pager and tabs through initTabs, then sets the action bar title and turns off top
 * mode on the hosting MainActivity. Between onResume and onPause the fragment is registered on the
 * default EventBus. A HelpItemData posted in that window has its category and item passed to a
 * HelpDetailFragment, which showFragment puts in the activity's main container with a back-stack
 * entry, so Back returns here.
 */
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
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.MainApplication;
import jp.lorvevel.ringtone.papatto.app.activity.MainActivity;
import jp.lorvevel.ringtone.papatto.app.data.HelpItemData;

public class HelpListPagerFragment extends Fragment {
    private View rootView;
    /**
     * References to the three pages; the adapter reads from its own pageList copy, not from these
     * fields.
     */
    private Fragment firstFragment;
    private Fragment secondFragment;
    private Fragment thirdFragment;
    TabLayout tabLayout;

    /**
     * The empty Bundle makes getArguments() return a Bundle rather than null for this fragment.
     */
    public static HelpListPagerFragment newInstance() {
        HelpListPagerFragment fragment = new HelpListPagerFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Casts the host to MainActivity, so this fragment works only inside that activity.
     */
    private void hideMainBar() {
        ((MainActivity) getActivity()).setTopMode(false);
    }

    private void initTabs() {
        this.tabLayout = this.rootView.findViewById(R.id.help_list_tabs);
        final ViewPager viewPager = this.rootView.findViewById(R.id.help_list_pager);
        // These three blank tabs are replaced when setupWithViewPager runs at the end, which
        // rebuilds the tab strip from the adapter's pages and titles.
        this.tabLayout.addTab(this.tabLayout.newTab());
        this.tabLayout.addTab(this.tabLayout.newTab());
        this.tabLayout.addTab(this.tabLayout.newTab());
        // Each page gets its own Bundle whose "category" value tells HelpListFragment which list
        // to show; the page index equals the category, so page 0 is category 0 and page 2 is
        // category 2.
        Bundle bundle = new Bundle();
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
        // The adapter closes over this copy, so getCount returns 3 and getItem(i) returns the same
        // fragment instance on every call.
        final List pageList = new ArrayList(fragments);
        // The child fragment manager nests the pages under this fragment instead of the activity's
        // manager, so they live and die with it.
        androidx.fragment.app.FragmentPagerAdapter adapter = new androidx.fragment.app.FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return pageList.size();
            }

            @Override
            public Fragment getItem(int i) {
                return (Fragment) pageList.get(i);
            }

            @Override
            public CharSequence getPageTitle(int i) {
                // Titles are looked up by page index in HelpManager's tab title list, which must
                // have an entry for each of the three positions.
                return (CharSequence) HelpManager.getInstance().getTabTitles().get(i);
            }

            // POSITION_NONE lets the pager drop and recreate its pages on refresh
            @Override
            public int getItemPosition(Object obj) {
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(adapter);
        // All three callbacks are empty, so page changes have no effect beyond the pager's own
        // behavior.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        this.tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HelpManager.getInstance();
        View view = inflater.inflate(R.layout.fragment_help_list, container, false);
        this.rootView = view;
        // initTabs reads rootView, so the assignment above must come first.
        initTabs();
        setupActionBar();
        hideMainBar();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with registering in onResume, so help item events are handled
        // only while this screen is resumed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    protected void setupActionBar() {
        MainActivity activity = (MainActivity) getActivity();
        final ActionBarConfigurator actionBar = activity.getActionBarConfigurator();
        actionBar.reset();
        actionBar.setTitle(R.string.help_title);
        actionBar.setFragment(this);
        actionBar.apply();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen name is sent on every onStart, including a return from the detail screen.
        Analytics.getInstance(MainApplication.getAppContext()).sendScreen(getActivity(), "HelpList");
    }

    protected void showFragment(Fragment fragment) {
        // Uses the activity's fragment manager and main_fragment container, so the detail screen
        // replaces this whole pager, not one page inside it.
        androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(R.id.main_fragment, fragment);
        transaction.commit();
    }

    /**
     * Receives each HelpItemData posted while resumed; for example, category 1 and item 3 are
     * passed to the detail fragment as "category"=1 and "item"=3.
     */
    @Subscribe
    public void onEventMainThread(HelpItemData event) {
        Bundle data = new Bundle();
        data.putInt("category", event.category);
        data.putInt("item", event.item);
        Fragment fragment = HelpDetailFragment.newInstance(data);
        showFragment(fragment);
    }
}
