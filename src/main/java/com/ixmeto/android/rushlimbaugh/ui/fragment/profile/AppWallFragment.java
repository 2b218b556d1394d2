/*
 * Shows a screen offering sign-in, sign-up and links to the privacy and terms pages, and removes
 * itself when a logged-in flag is set. The layout is inflated once into view and reused.
 * initControls runs on every onStart to look up the header and text views, bind click handlers and
 * check the "is_logged_in" preference. onResume registers "app_wall_fragment" with the host
 * BaseActivity and hides its footer. onClick sends each tap to a new fragment through the host's
 * switchContent, and the two policy links check for a network connection first.
 */
package com.ixmeto.android.rushlimbaugh.ui.fragment.profile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.analytics.iHeartAnalytics;
import com.ixmeto.android.rushlimbaugh.customviews.HeaderView;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.interfaces.OnHeaderViewClickListener;
import com.ixmeto.android.rushlimbaugh.model.ClsSettings;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

public class AppWallFragment extends Fragment implements KeyInterface, View.OnClickListener {
    /**
     * Cached root view; onCreateView returns this same instance on later calls, and initControls
     * looks up all children in it.
     */
    private View view = null;
    private Activity activity;
    /**
     * Set from the context passed to onAttach and cast to BaseActivity in onClick, so the host
     * must be a BaseActivity.
     */
    private Context context;
    private HeaderView headerView;
    private TextView txtJoin, txtAlreadySubscriber, txtLogIn, txtPrivacyPolicy, txtTermsCondition;
    private static final String TAG = "LoginFragment";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        this.context = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_app_wall, container, false);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so lookups, listeners and the logged-in check are redone each time;
        // it depends on view already being inflated by onCreateView.
        initControls();
    }

    private void initControls() {
        headerView = view.findViewById(R.id.headerView);
        headerView.refreshView("app_wall_fragment");
        headerView.setOnHeaderViewClickListener(new OnHeaderViewClickListener() {
            // The back callback does nothing here; backing out is wired to the header's zoom
            // button instead.
            @Override
            public void onBackButtonClick() {

            }

            @Override
            public void onZoomButtonClick() {
                activity.onBackPressed();
            }
        });

        txtLogIn = view.findViewById(R.id.txtLogIn);
        txtLogIn.setOnClickListener(this);

        txtAlreadySubscriber = view.findViewById(R.id.txtAlreadySubscriber);
        txtAlreadySubscriber.setOnClickListener(this);

        txtJoin = view.findViewById(R.id.txtJoin);
        txtJoin.setOnClickListener(this);

        txtPrivacyPolicy = view.findViewById(R.id.txtPrivacyPolicy);
        txtPrivacyPolicy.setOnClickListener(this);

        txtTermsCondition = view.findViewById(R.id.txtTermsCondition);
        txtTermsCondition.setOnClickListener(this);

        // The flag defaults to false when absent. When it is true, the join and login entries are
        // hidden and the back stack is popped up to and including the entry named
        // "app_wall_fragment".
        if (Prefs.with(activity).getBoolean("is_logged_in", false)) {
            txtJoin.setVisibility(View.GONE);
            txtLogIn.setVisibility(View.GONE);
            txtAlreadySubscriber.setVisibility(View.GONE);
            getActivity().getSupportFragmentManager().popBackStack("app_wall_fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // activity is null if getActivity returned null at attach time; then only an error is
        // logged and the host is left unchanged.
        if (activity != null) {
            ((BaseActivity)activity).setCurrentTopFragment("app_wall_fragment", activity);
            ((BaseActivity) activity).setFooterVisibility(activity, false);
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
        // txtAlreadySubscriber and txtLogIn both open a new LoginFragment tagged
        // "sign_in_main_fragment". txtJoin records an analytics event before calling
        // Utility.callSignUpFragment.
        switch (v.getId()) {
            case R.id.txtAlreadySubscriber:
                ((BaseActivity)context).switchContent(new LoginFragment(), true, "sign_in_main_fragment");
                break;
            case R.id.txtJoin:
                iHeartAnalytics.signUpForOneMonthFreeTappedEvent(activity);
                Utility.callSignUpFragment(context);
                break;
            case R.id.txtLogIn:
                ((BaseActivity)context).switchContent(new LoginFragment(), true, "sign_in_main_fragment");
                break;
            case R.id.txtPrivacyPolicy:
                // Offline, an alert is shown and the method returns before any WebViewFragment is
                // built; otherwise ClsSettings carries the localized title, 0 and the page
                // address, and the fragment is switched in as "webview_fragment".
                if (!Utility.isNetworkAvailable(getActivity())) {
                    Utility.showAlertDialoge(getActivity(), getString(R.string.no_internet_available));
                    return;
                }
                WebViewFragment webViewFragmentPrivacy = new WebViewFragment();
                webViewFragmentPrivacy.setClsSettings(new ClsSettings(getString(R.string.privacy_policy), 0, "https://www.showsite.example/privacy/"));
                ((BaseActivity)context).switchContent(webViewFragmentPrivacy, true, "webview_fragment");
                break;
            case R.id.txtTermsCondition:
                if (!Utility.isNetworkAvailable(getActivity())) {
                    Utility.showAlertDialoge(getActivity(), getString(R.string.no_internet_available));
                    return;
                }
                WebViewFragment webViewFragmentTerms = new WebViewFragment();
                webViewFragmentTerms.setClsSettings(new ClsSettings(getString(R.string.terms_condition), 0, "https://www.showsite.example/terms/"));
                ((BaseActivity)context).switchContent(webViewFragmentTerms, true, "webview_fragment");
                break;
        }
    }
}
