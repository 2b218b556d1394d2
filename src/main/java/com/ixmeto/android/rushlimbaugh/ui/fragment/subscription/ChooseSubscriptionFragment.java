/*
 * Shows two subscription plans as tabs in a ViewPager, keeps the chosen page in step with the
 * child pages' selected flags, and acts on the continue text when it is tapped. Callers may set
 * the starting tab and the mode through the two setters before the fragment starts. Each onStart
 * rebuilds the header, the pager, the tabs and the free-until text. A tap on the continue text
 * saves the chosen plan's type string to Prefs. It then either goes back or opens account creation
 * or confirmation, depending on the stored credentials.
 */
package com.ixmeto.android.rushlimbaugh.ui.fragment.subscription;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.adapter.SubscriptionViewPagerAdapter;
import com.ixmeto.android.rushlimbaugh.analytics.iHeartAnalytics;
import com.ixmeto.android.rushlimbaugh.customviews.HeaderView;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.interfaces.OnHeaderViewClickListener;
import com.ixmeto.android.rushlimbaugh.model.SubscriptionTypeModel;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;
import com.ixmeto.android.rushlimbaugh.ui.fragment.profile.CreateAccountFragment;
import com.ixmeto.android.rushlimbaugh.ui.fragment.profile.LoginFragment;

import java.util.ArrayList;
import java.util.Calendar;

public class ChooseSubscriptionFragment extends Fragment implements ViewPager.OnPageChangeListener, KeyInterface, View.OnClickListener {

    /**
     * Kept across onCreateView calls, so the layout is inflated only once per fragment instance
     * and later calls return the same view.
     */
    private View view = null;
    private Activity activity;
    private Context context;
    private ViewPager viewPagerSubscription;
    private TabLayout tabLayout;
    private TextView txtCreateAccount, txtFreeUntil;
    /**
     * Index into subscriptionTypeModelArrayList: 0 is Monthly and 1 is Yearly, as getFragmentList
     * orders them. The setter, the stored expired status and onPageSelected all write it.
     */
    private int selectedPagerPosition = 0;
    /**
     * Filled lazily by setupViewPager and kept once it is non-empty, so the same child page
     * instances are reused on later onStart calls.
     */
    private ArrayList<SubscriptionTypeModel> subscriptionTypeModelArrayList = new ArrayList<>();
    /**
     * Picks the header variant and decides whether a continue tap only saves and goes back.
     */
    private boolean isFromConformSubscriptionFragment = false;

    public ChooseSubscriptionFragment() {
    }

    /**
     * A stored "MONTHLY EXPIRED" or "ANNUAL EXPIRED" status overrides this value when initControls
     * runs.
     */
    public void setSelectedPagerPosition(int selectedPagerPosition) {
        this.selectedPagerPosition = selectedPagerPosition;
    }

    public void setFromConformSubscriptionFragment(boolean fromConformSubscriptionFragment) {
        isFromConformSubscriptionFragment = fromConformSubscriptionFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is used for analytics, back presses, BaseActivity calls and the font
        // assets.
        activity = getActivity();
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_choose_subscription, container, false);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen rebuilds the listeners, the adapter and
        // the date text.
        initControls();
    }

    private void initControls() {
        HeaderView headerView = view.findViewById(R.id.headerView);

        if (isFromConformSubscriptionFragment) {
            headerView.refreshView("choose_subscription_fragment_from_conform_fragment");
        } else {
            headerView.refreshView("choose_subscription_fragment");
        }


        headerView.setOnHeaderViewClickListener(new OnHeaderViewClickListener() {
            @Override
            public void onBackButtonClick() {

                //iHeart analytics
                iHeartAnalytics.chooseSubscriptionBackTappedEvent(activity);

                // The analytics event is sent before navigating back.
                activity.onBackPressed();

            }

            @Override
            public void onZoomButtonClick() {

                ((BaseActivity) context).switchContent(new LoginFragment(), true, "sign_in_main_fragment");
            }
        });


        viewPagerSubscription = view.findViewById(R.id.viewPagerSubscription);
        tabLayout = view.findViewById(R.id.tabLayoutSubscription);
        // The pager is linked to the tabs before it has an adapter; TabLayout builds the tabs from
        // the adapter's titles once setupViewPager sets it.
        tabLayout.setupWithViewPager(viewPagerSubscription);

        // Preselect the tab matching a previously expired subscription
        String isExpired = Prefs.with(context).getString("subscription_user_status", "");
        // These strings are the types getFragmentList assigns and that onClick saves, so a saved
        // choice maps back to its tab. For example, "ANNUAL EXPIRED" selects position 1 (Yearly).
        // Any other non-empty value leaves the position unchanged.
        if (!isExpired.equals("")) {
            switch (isExpired) {
                case "MONTHLY EXPIRED":
                    selectedPagerPosition = 0;
                    break;
                case "ANNUAL EXPIRED":
                    selectedPagerPosition = 1;
                    break;
            }
        }

        setupViewPager(viewPagerSubscription);

        txtCreateAccount = view.findViewById(R.id.txtCreateAccount);
        txtCreateAccount.setOnClickListener(this);

        txtFreeUntil = view.findViewById(R.id.txtFreeUntil);

        // The date is one calendar month ahead; Calendar clamps the day, so January 31 becomes the
        // last day of February.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, 1);
        StringBuilder free_until_date = new StringBuilder();
        free_until_date.append("Free until ");
        free_until_date.append(Utility.getTextDateFromMillisPodcastLocal(cal.getTimeInMillis(), "MM/dd/yy"));
        txtFreeUntil.setText(free_until_date.toString());

        boolean isLoggedIn = Prefs.with(activity).getBoolean("is_logged_in", false);
        // When logged in, pops the back stack up to and including the entry tagged
        // "choose_subscription_fragment". The rest of this method has already run by then.
        if (isLoggedIn) {
            getActivity().getSupportFragmentManager().popBackStack("choose_subscription_fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        SubscriptionViewPagerAdapter adapter = new SubscriptionViewPagerAdapter(getChildFragmentManager());
        // Builds the pages only the first time; later calls keep the existing list.
        if (subscriptionTypeModelArrayList.size() <= 0)
            subscriptionTypeModelArrayList = getFragmentList();
        adapter.setFragmentListData(subscriptionTypeModelArrayList);
        viewPager.setAdapter(adapter);
        // setupViewPager runs on every onStart, so removing the listener first keeps it from being
        // registered twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(selectedPagerPosition);
        // Called after the adapter is set, so the tab views it restyles already exist.
        changeTabsFont();
    }

    /**
     * List order defines the pager positions. Both pages are MonthlySubscriptionFragment
     * instances, told apart only by their type string, and only the first starts selected.
     */
    public ArrayList<SubscriptionTypeModel> getFragmentList() {
        ArrayList<SubscriptionTypeModel> subscriptionTypeModelArrayList = new ArrayList<>();
        MonthlySubscriptionFragment monthlySubscriptionFragment = new MonthlySubscriptionFragment();
        monthlySubscriptionFragment.setSelected(true);
        monthlySubscriptionFragment.setSubscriptionType("MONTHLY EXPIRED");
        subscriptionTypeModelArrayList.add(new SubscriptionTypeModel(monthlySubscriptionFragment, "Monthly"));

        MonthlySubscriptionFragment anualSubscriptionFragment = new MonthlySubscriptionFragment();
        anualSubscriptionFragment.setSelected(false);
        anualSubscriptionFragment.setSubscriptionType("ANNUAL EXPIRED");
        subscriptionTypeModelArrayList.add(new SubscriptionTypeModel(anualSubscriptionFragment, "Yearly"));
        return subscriptionTypeModelArrayList;
    }

    // Applies the bold font to every tab's text view
    private void changeTabsFont() {
        // Assumes the TabLayout's first child holds one ViewGroup per tab. Every TextView inside a
        // tab gets the bold asset font, loaded again for each text view.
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
        // Casts the activity to BaseActivity to mark this screen as the top fragment and hide the
        // footer.
        if (activity != null) {
            ((BaseActivity) activity).setCurrentTopFragment("choose_subscription_fragment", activity);
            ((BaseActivity) activity).setFooterVisibility(activity, false);
        }

        // Reapplies the remembered page, which may come from a setter call or the stored expired
        // status.
        viewPagerSubscription.setCurrentItem(selectedPagerPosition);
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
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Clears the flag on every page and then sets it on the chosen one, so only the page at
        // position stays selected.
        selectedPagerPosition = position;
        for (int i = 0; i < subscriptionTypeModelArrayList.size(); i++) {
            if (subscriptionTypeModelArrayList.get(i).getFragment() instanceof MonthlySubscriptionFragment) {
                ((MonthlySubscriptionFragment) subscriptionTypeModelArrayList.get(i).getFragment()).setSelected(false);
            }
        }

        if (subscriptionTypeModelArrayList.get(selectedPagerPosition).getFragment() instanceof MonthlySubscriptionFragment) {
            ((MonthlySubscriptionFragment) subscriptionTypeModelArrayList.get(selectedPagerPosition).getFragment()).setSelected(true);
            Logger.e("sub type : ", ((MonthlySubscriptionFragment) subscriptionTypeModelArrayList.get(selectedPagerPosition).getFragment()).getSubscriptionType());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtCreateAccount: {

                // Both branches assume the page at selectedPagerPosition is a
                // MonthlySubscriptionFragment, which is true for every page getFragmentList
                // builds.
                if (isFromConformSubscriptionFragment) {
                    // Coming from the confirm screen, only the new plan type is stored before
                    // returning there.
                    Prefs.with(context).save("subscription_user_status", ((MonthlySubscriptionFragment) subscriptionTypeModelArrayList.get(selectedPagerPosition).getFragment()).getSubscriptionType());
                    activity.onBackPressed();
                } else {
                    String userName = Prefs.with(context).getString("subscription_user_name", "");
                    String password = Prefs.with(context).getString("subscription_user_password", "");

                    // The type is saved before navigating, so initControls can preselect its tab
                    // on the next start.
                    Prefs.with(context).save("subscription_user_status", ((MonthlySubscriptionFragment) subscriptionTypeModelArrayList.get(selectedPagerPosition).getFragment()).getSubscriptionType());

                    //iHeart analytics
                    if (((MonthlySubscriptionFragment) subscriptionTypeModelArrayList.get(selectedPagerPosition).getFragment()).getSubscriptionType().equals("MONTHLY EXPIRED")) {
                        iHeartAnalytics.chooseSubscriptionMonthlyContinueTappedEvent(activity);
                    } else {
                        iHeartAnalytics.chooseSubscriptionYearlyContinueTappedEvent(activity);
                    }


                    // With no stored user name or password, the user is sent to create an account;
                    // otherwise they go straight to confirmation. Both screens go on the back
                    // stack.
                    if (Utility.isValueNull(userName) || Utility.isValueNull(password)) {
                        ((BaseActivity) context).switchContent(new CreateAccountFragment(), true, "create_account_fragment");
                    } else {
                        ((BaseActivity) context).switchContent(new ConformSubscriptionFragment(), true, "conform_subscription_fragment");
                    }
                }
            }
            break;
        }
    }
}
