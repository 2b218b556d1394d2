/*
 * Hosts a two-tab pager that pairs a PodcastsFragment with a DownloadedFragment under a TabLayout.
 * Each onStart rebuilds the pager: it clears the page listeners, creates a new adapter, restores
 * the last selected tab and restyles the tab labels. The fragment itself listens for page changes
 * to remember the selected tab. A second listener and notifyView find the visible child fragment
 * by its pager tag and tell it to refresh. A guid given through setGuid before onStart is passed
 * once to the podcasts page.
 */
package com.ixmeto.android.rushlimbaugh.ui.fragment.podcast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.adapter.PodcastViewPagerAdapter;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

public class PodcastMainFragment extends Fragment implements KeyInterface, View.OnClickListener, ViewPager.OnPageChangeListener {


    private static final String TAG = PodcastMainFragment.class.getSimpleName();


    private Activity activity;

    private View view = null;
    private Context context;

    private ViewPager viewPagerPodcast;
    /**
     * Index of the last selected tab. onPageSelected updates it, and setupViewPager applies it
     * again, so the tab survives a stop and restart of this fragment.
     */
    private int selectedPagerPosition = 0;
    private TabLayout tabLayout;

    /**
     * Empty means nothing is pending; otherwise it is handed to the next PodcastsFragment that is
     * built and then cleared.
     */
    String guid = "";


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        // The host must be a BaseActivity, because the cast below throws ClassCastException for
        // any other context.
        this.context = context;

        ((BaseActivity) context).resumeProgress();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused, so later calls to onCreateView return
        // the same view instead of inflating a new one.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_podcast_main, container, false);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the pager, its adapter and its listeners are rebuilt each time
        // the fragment becomes visible again.
        initControls();
    }

    private void initControls() {
        viewPagerPodcast = view.findViewById(R.id.viewPagerPodcast);
        // Removes the listeners added by the previous onStart; without this, each restart would
        // stack another copy of both listeners.
        viewPagerPodcast.clearOnPageChangeListeners();
        tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPagerPodcast);
        setupViewPager(viewPagerPodcast);
    }

    private void setupViewPager(ViewPager viewPagerPodcast) {

        // Add Fragments into the ViewPager
        PodcastViewPagerAdapter adapter = new PodcastViewPagerAdapter(getChildFragmentManager());
        PodcastsFragment podcastsFragment = new PodcastsFragment();
        // The pending guid is passed only once; clearing it stops later rebuilds from applying it
        // again.
        if(guid.length() > 0) {

            podcastsFragment.setGuid(guid);
            guid = "";
        }
        adapter.addFragment(podcastsFragment, context.getResources().getString(R.string.podcasts));
        adapter.addFragment(new DownloadedFragment(), context.getResources().getString(R.string.downloaded));
        viewPagerPodcast.setAdapter(adapter);
        viewPagerPodcast.addOnPageChangeListener(this);
        // Restores the remembered tab. This runs after addOnPageChangeListener(this), so any page
        // change it causes also writes back into selectedPagerPosition.
        viewPagerPodcast.setCurrentItem(selectedPagerPosition);
        // With two pages, a limit of 2 keeps both child fragments alive instead of recreating them
        // when the user switches tabs.
        viewPagerPodcast.setOffscreenPageLimit(2);

        // Called after setAdapter so that the tab views exist when they are restyled.
        changeTabsFont();

        if (PodcastMainFragment.this.viewPagerPodcast != null) {

            PodcastMainFragment.this.viewPagerPodcast.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    // Know Which Page is Currently Selected by ViewPager
                    if (PodcastMainFragment.this.viewPagerPodcast != null) {

                        // Finds the child fragment by a tag built from "android:switcher:", the
                        // pager's view id and the current item index. A null result, such as a
                        // page not created yet, means nothing is refreshed.
                        Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPagerPodcast + ":" + PodcastMainFragment.this.viewPagerPodcast.getCurrentItem());
                        if (fragment != null && fragment instanceof PodcastsFragment) {

                            ((PodcastsFragment) fragment).notifyData();
                        } else if (fragment != null && fragment instanceof DownloadedFragment) {

                            ((DownloadedFragment) fragment).notifyData();
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    private void changeTabsFont() {

        // The first child of the TabLayout is treated as the container holding one ViewGroup per
        // tab. Every TextView inside each tab gets the bold font loaded from assets.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/SfProTextBold.otf"), Typeface.NORMAL);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity != null) {

            // Set Current Fragment
            ((BaseActivity) activity).setCurrentTopFragment("podcast_main_fragment", activity);

            ((BaseActivity) activity).setFooterVisibility(activity, true);
        } else {
            Logger.e(TAG, getString(R.string.activity_null));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        // View Click Events
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Remember the selected page
        selectedPagerPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Refreshes whichever page is current, like the anonymous listener does. The difference is
     * that the downloaded page gets notifyPlayerData instead of notifyData.
     */
    public void notifyView() {

        // Know Which Page is Currently Selected by ViewPager
        if (viewPagerPodcast != null) {

            Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPagerPodcast + ":" + viewPagerPodcast.getCurrentItem());
            if (fragment != null && fragment instanceof PodcastsFragment) {

                ((PodcastsFragment) fragment).notifyData();
            } else if (fragment != null && fragment instanceof DownloadedFragment) {

                ((DownloadedFragment) fragment).notifyPlayerData();
            }
        }
    }

    /**
     * Takes effect only if called before the next onStart, which is when setupViewPager uses the
     * value.
     */
    public void setGuid(String s) {
        guid = s;
    }
}
