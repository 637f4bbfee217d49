/*
 * Hosts a five-page tutorial pager with a row of carousel dots and skip, forward and close
 * controls. setupPager must be called first: it builds the page fragments, inflates one dot per
 * page into the carousel row, connects a fragment adapter on the host fragment's child manager and
 * shows page 0. Each page change, from a swipe, the forward button or setCurrentPage, reaches
 * showPage through onPageSelected; showPage highlights the current dot and switches the controls
 * on the last page. Dot taps and skip or close taps are posted on the default EventBus as
 * PageSelectedEvent and TutorialFinishEvent, so whoever subscribes handles them.
 */
package jp.lorvevel.ringtone.papatto.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.analytics.Analytics;

import org.greenrobot.eventbus.EventBus;

import app.event.PageSelectedEvent;
import app.event.TutorialFinishEvent;

import app.fragment.TutorialPageFragment;

import java.util.ArrayList;
import java.util.List;

import jp.lorvevel.ringtone.papatto.R;

public class TutorialView extends LinearLayout {

    /**
     * Raw list of TutorialPageFragment created by setupPager; a list index is the page position
     * used by the adapter, the dots and showPage.
     */
    private List pages;
    /**
     * Picks the close button text on the last page; copied from setupPager's hasEndButton.
     */
    private boolean endOnLast;

    public TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        inflate(context, R.layout.pager_tutorial, this);
    }

    /**
     * Position must be a valid index into pages, 0 to 4 after setupPager.
     */
    private void showPage(final int position) {
        TutorialPageFragment current = (TutorialPageFragment) pages.get(position);
        // Each page holds the dot wrapper it was given in setupPager, so the dot for position 2 is
        // found through pages.get(2); only that dot ends up activated.
        for (TutorialPageFragment item : (List<TutorialPageFragment>) pages) {
            View carouseButton = item.getRootView().findViewById(R.id.button_tutorial_carousel);
            if (item.equals(current)) {
                carouseButton.setActivated(true);
                continue;
            }

            carouseButton.setActivated(false);
        }

        View skipButton = findViewById(R.id.tutorial_cursor_skip);
        ImageView forwardButton = findViewById(R.id.tutorial_cursor_right);
        TextView closeButton = findViewById(R.id.tutorial_cursor_close);
        LinearLayout carousels = findViewById(R.id.carousel_tutorial);

        // Last page (position 4 of five): forward is removed, skip is made invisible but keeps its
        // space, the dots are hidden and the close button is shown.
        if (position == pages.size() - 1) {
            forwardButton.setVisibility(GONE);
            skipButton.setVisibility(INVISIBLE);
            skipButton.setOnClickListener(null);
            closeButton.setVisibility(VISIBLE);
            if (endOnLast) {
                closeButton.setText(R.string.tutorial_end);
            }
            else {
                closeButton.setText(R.string.tutorial_close);
            }
            // Logs the skip label, an underscore and the 1-based page number, so on the last page
            // the suffix is _5.
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.getInstance(getContext()).logEvent(getContext().getString(R.string.analytics_category_tutorial), getContext().getString(R.string.analytics_label_tutorial_skip) + "_" + (position + 1));
                    EventBus.getDefault().post(new TutorialFinishEvent());
                }
            });
            carousels.setVisibility(GONE);
        }
        else {
            // The other branch restores everything the last-page branch changed, because the same
            // views are reused when the user goes back from the last page.
            forwardButton.setImageResource(R.drawable.icon_howto_forward);
            forwardButton.setVisibility(VISIBLE);
            forwardButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only moves the pager; the onPageSelected callback that follows calls
                    // showPage for the new position.
                    setCurrentPage(position + 1);
                }
            });
            skipButton.setVisibility(VISIBLE);
            skipButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.getInstance(getContext()).logEvent(getContext().getString(R.string.analytics_category_tutorial), getContext().getString(R.string.analytics_label_tutorial_skip) + "_" + (position + 1));
                    EventBus.getDefault().post(new TutorialFinishEvent());
                }
            });
            closeButton.setVisibility(GONE);
            carousels.setVisibility(VISIBLE);
        }

    }

    public void setupPager(Fragment hostFragment, ViewGroup container, boolean hasEndButton) {
        ViewPager pager = findViewById(R.id.turorial_view_pager);
        pages = new ArrayList();

        endOnLast = hasEndButton;

        // Five pages, positions 0 to 4; only the last is created with the flag set to true.
        pages.add(TutorialPageFragment.newInstance(0, false));
        pages.add(TutorialPageFragment.newInstance(1, false));
        pages.add(TutorialPageFragment.newInstance(2, false));
        pages.add(TutorialPageFragment.newInstance(3, false));
        pages.add(TutorialPageFragment.newInstance(4, true));

        LinearLayout rootView = findViewById(R.id.carousel_tutorial);
        for (final TutorialPageFragment page : (List<TutorialPageFragment>) pages) {
            // Each dot is inflated with the application context and takes layout params from
            // container without being attached to it; it is added to the carousel row below.
            View buttonWrapper = LayoutInflater.from(hostFragment.getActivity().getApplicationContext()).inflate(R.layout.view_tutorial_carousel_button, container, false);
            View button = buttonWrapper.findViewById(R.id.button_tutorial_carousel);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up at click time, e.g. the third dot posts 2.
                    EventBus.getDefault().post(new PageSelectedEvent(pages.indexOf(page)));
                }
            });
            // Storing the wrapper on the page is what lets showPage find each dot later.
            page.setRootView(buttonWrapper);
            rootView.addView(page.getRootView());
        }

        // Uses the host fragment's child manager, so the pages live under that fragment; getItem
        // hands back the instances already built above.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(hostFragment.getChildFragmentManager()) {

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public Fragment getItem(int position) {
                return (Fragment) pages.get(position);
            }
        };

        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });

        // The listener is not called for the page shown when the adapter is set, so page 0's
        // controls are set up here.
        showPage(0);
    }

    /**
     * Needs the adapter from setupPager; ViewPager clamps a position outside 0 to 4 to the nearest
     * page.
     */
    public void setCurrentPage(int position) {
        ViewPager pager = findViewById(R.id.turorial_view_pager);
        pager.setCurrentItem(position);
    }

}
