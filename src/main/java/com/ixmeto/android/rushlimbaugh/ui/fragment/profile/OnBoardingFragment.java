/*
 * Runs a swipeable introduction: a fixed list of five panels feeds both a ViewPager of
 * CommonFragment pages, which show each panel's main image, and the fixed title, headline, tag
 * line and icon views around the pager. setData fills the panel list when the fragment attaches,
 * and onStart then wires the header, text views and pager. Two page-change listeners keep the
 * saved position, the radio-button indicator and the text views in step with the visible page. The
 * header's skip button reads "get started" on the last page and leaves the tour for the app wall.
 */
package com.ixmeto.android.rushlimbaugh.ui.fragment.profile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.analytics.iHeartAnalytics;
import com.ixmeto.android.rushlimbaugh.customviews.HeaderView;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.interfaces.OnHeaderViewClickListener;
import com.ixmeto.android.rushlimbaugh.model.ClsPanel;
import com.ixmeto.android.rushlimbaugh.onBoarding.CommonFragment;
import com.ixmeto.android.rushlimbaugh.onBoarding.CustPagerTransformer;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the panel data, one reusable page fragment per panel and the last selected page index, so
 * a restart can show the same page.
 */
public class OnBoardingFragment extends Fragment implements KeyInterface {
    private static final String TAG = "OnBoardingFragment";
    private View view = null;
    private Activity activity;
    private Context context;
    private ViewPager viewPager;
    private TextView txtTitle, txtHeadLine, txtTagLine;
    private HeaderView headerView;
    private ImageView imgIcon;
    private RadioGroup radioGroup;
    /**
     * Filled by fillViewPager with one CommonFragment per entry in panels, by matching index.
     */
    private List<CommonFragment> fragments = new ArrayList<>();
    private ArrayList<ClsPanel> panels = new ArrayList<>();
    /**
     * Updated by the pager listener, so initControls can redraw the text for the page the user
     * left on.
     */
    private int pagerPosition = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Getting the current fragment activity
        this.activity = getActivity();
        this.context = context;
        // Panels are built here, before any view exists, so the list is already full when onStart
        // sizes the pager and indicator from it.
        setData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and handed back on later calls, so the pager and indicator
        // it holds keep their state.
        if (this.view == null) {
            this.view = inflater.inflate(R.layout.fragment_on_boarding, container, false);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start; fillViewPager skips its setup once the pager exists, but the header
        // and text views are bound again each time.
        initControls();
    }

    private void initControls() {
        headerView = view.findViewById(R.id.headerView);
        headerView.refreshView("on_boarding_fragment");
        headerView.setOnHeaderViewClickListener(new OnHeaderViewClickListener() {
            @Override
            public void onBackButtonClick() {
                activity.onBackPressed();
            }

            @Override
            public void onZoomButtonClick() {
                // Handling the null state
                if (activity == null) {
                    return;
                }
                // The last page counts as "get started" and any earlier page as "skip". With five
                // panels, index 4 sends the get-started event.
                if (viewPager.getCurrentItem() == panels.size() - 1) {
                    iHeartAnalytics.getStartedButtonOnBoardingTappedEvent(context);
                } else {
                    iHeartAnalytics.skipButtonOnBoardingTappedEvent(context);
                }
                // The onboarding screen is popped first and the app wall is then pushed, so back
                // from the app wall does not return to the tour.
                activity.onBackPressed();
                ((BaseActivity) activity).switchContent(new AppWallFragment(), true, "app_wall_fragment");
            }
        });
        headerView.onBoardingChanges(getActivity());
        imgIcon = view.findViewById(R.id.imgIcon);
        txtTitle = view.findViewById(R.id.txtOnBoarding);
        txtHeadLine = view.findViewById(R.id.txtHeadLine);
        txtTagLine = view.findViewById(R.id.txtTagLine);
        // Shows the text for the saved position (0 on first start) before the pager exists, since
        // the pager's listener only fires on later page changes.
        updateUi(pagerPosition);
        fillViewPager();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity != null) {
            ((BaseActivity) activity).setCurrentTopFragment("on_boarding_fragment", activity);
            ((BaseActivity) activity).setFooterVisibility(activity, false);
        } else {
            Logger.e(TAG, getString(R.string.activity_null));
        }
    }

    /**
     * ADD DATA TO Array LIST
     */
    private void setData() {
        // Welcome panel
        ClsPanel clsPanel = new ClsPanel();
        clsPanel.setMainImage(R.drawable.ic_welcome_panel_icon);
        // Zero tells updateUi to hide the icon on the welcome page.
        clsPanel.setIconImage(0);
        clsPanel.setTitle("WELCOME TO THE NEW RUSH APP");
        clsPanel.setHeading("Folks, This New App Is Cool!");
        clsPanel.setTagLine("Swipe to see all the great stuff included!");
        panels.add(clsPanel);
        // Second panel
        clsPanel = new ClsPanel();
        clsPanel.setMainImage(R.drawable.ic_second_panel_icon);
        clsPanel.setIconImage(R.drawable.ic_24_7_login_icon);
        clsPanel.setTitle("ENJOY, DITTOHEADS!");
        clsPanel.setHeading("Join Me In Excellence!");
        clsPanel.setTagLine("Become a 24/7 member today or log in to your account to receive exclusive access to premium content. Not a member? That’s okay. You can still watch and browse my great free content!");
        panels.add(clsPanel);
        // Third panel
        clsPanel = new ClsPanel();
        clsPanel.setMainImage(R.drawable.ic_podcast_panel_icon);
        clsPanel.setIconImage(R.drawable.ic_audio);
        clsPanel.setTitle("AUDIO ON THE GO");
        clsPanel.setHeading("Hear Yours-Truly Live, From The Ease Of Your Mobile Device");
        clsPanel.setTagLine("Podcast, live shows, previous episodes and of course parodies");
        panels.add(clsPanel);
        // Fourth panel
        clsPanel = new ClsPanel();
        clsPanel.setMainImage(R.drawable.ic_fourth_panel_icon);
        clsPanel.setIconImage(R.drawable.ic_onboarding_top_image_4_icon);
        clsPanel.setTitle("RUSH TV");
        clsPanel.setHeading("America’s Anchorman Is On Air!");
        clsPanel.setTagLine("Dittocam live for 24/7 members, and exclusive streaming content");
        panels.add(clsPanel);
        // Fifth panel
        clsPanel = new ClsPanel();
        clsPanel.setMainImage(R.drawable.ic_fifth_panel_icon);
        clsPanel.setIconImage(R.drawable.ic_onboarding_top_image_3_icon);
        clsPanel.setTitle("OTHER FUN STUFF");
        clsPanel.setHeading("So Much To Explore!");
        clsPanel.setTagLine("Save your favorites, receive notifications, download transcripts and more, have fun!");
        panels.add(clsPanel);
    }

    //Filling the view page
    private void fillViewPager() {
        //assign the view pager
        if (viewPager == null) {
            viewPager = view.findViewById(R.id.viewpager);
            viewPager.setPageTransformer(false, new CustPagerTransformer(getActivity()));
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int arg0, float percent, int arg2) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keep the current position and the pager indicator in sync
                    pagerPosition = position;
                    // Works because setPagerIndicator gives each radio button the id equal to its
                    // page index.
                    radioGroup.check(position);
                }
            });
            // The indicator must be built before the adapter is set, since onPageSelected calls
            // radioGroup.check.
            setPagerIndicator();
            fragments.clear();
            // CREATE NEW FRAGMENTS
            for (int i = 0; i < panels.size(); i++) {
                fragments.add(new CommonFragment());
            }
            viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {

                    // Returns the prebuilt fragment for this index and binds that panel's main
                    // image to it, instead of creating a new page.
                    CommonFragment customFragment = fragments.get(position);
                    int resId = panels.get(position).getMainImage();
                    customFragment.bindData(resId);
                    return customFragment;
                }

                @Override
                public int getCount() {
                    // The page count follows panels, which matches the size of fragments filled
                    // above.
                    return panels.size();
                }
            });
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int arg0, float percent, int arg2) {

                }

                @Override
                public void onPageSelected(int position) {
                    // A second listener redraws the text and icon around the pager; the first one
                    // only tracks the position and the indicator.
                    updateUi(position);
                }

            });
        }
    }

    /**
     * SHOWING PAGER INDICATOR
     */
    private void setPagerIndicator() {
        radioGroup = view.findViewById(R.id.rgElement);
        // Old buttons are removed first so the indicator never holds more dots than there are
        // panels.
        radioGroup.removeAllViews();
        for (int i = 0; i < panels.size(); i++) {
            RadioButton rbPager = new RadioButton(context);
            // Ids 0 to n-1 let onPageSelected check a button by page index.
            rbPager.setId(i);
            rbPager.setSelected(false);
            // Dots only show the page; taps on them are ignored, and paging is by swipe.
            rbPager.setClickable(false);
            int padding = (int) getResources().getDimension(R.dimen.pager_indicator_padding);
            rbPager.setPadding(padding, padding, padding, padding);
            rbPager.setButtonDrawable(R.drawable.radio_selector);
            radioGroup.addView(rbPager);
        }
        // Marks the first dot to match the pager's starting page.
        radioGroup.check(0);
    }

    /**
     * UPDATE UI ELEMENT WHEN PAGER IS CHANGE
     */
    private void updateUi(int position) {
        int imgResId;
        ClsPanel panel = panels.get(position);
        imgResId = panel.getIconImage();
        if (imgResId != 0) {
            imgIcon.setVisibility(View.VISIBLE);
            imgIcon.setImageResource(imgResId);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the text below does not move
            // between pages.
            imgIcon.setVisibility(View.INVISIBLE);
        }
        txtTitle.setText(panel.getTitle());
        txtHeadLine.setText(panel.getHeading());
        txtTagLine.setText(panel.getTagLine());
        // With five panels only index 4 gets the get-started label; every other page shows skip.
        if (position == panels.size() - 1) {
            headerView.setSkipBtnText(getString(R.string.get_started));
        } else {
            headerView.setSkipBtnText(getString(R.string.skip));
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
}
