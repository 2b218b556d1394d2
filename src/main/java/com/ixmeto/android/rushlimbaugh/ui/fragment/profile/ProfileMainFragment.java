/*
 * Shows the profile tab: a block that depends on login state, a list of menu rows, and links that
 * open web pages. onStart binds the views and starts from the logged-out layout; onResume, which
 * follows it, reads the login flag from Prefs and switches the layout and user name. Clicks are
 * sent through one onClick switch, which either pushes another fragment through
 * BaseActivity.switchContent or starts logout. Logout asks for confirmation, clears the stored
 * login values, tells the media session about it and redraws the list and the login block.
 */
package com.ixmeto.android.rushlimbaugh.ui.fragment.profile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.adapter.RecyclerViewSettingsAdapter;
import com.ixmeto.android.rushlimbaugh.analytics.iHeartAnalytics;
import com.ixmeto.android.rushlimbaugh.audio.MediaSessionManagerAuto;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.model.ClsSettings;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.OnApiCalledCompleted;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Menu rows are tagged with the TAG_ ints below, which travel to the list adapter inside each
 * ClsSettings.
 */
public class ProfileMainFragment extends Fragment implements KeyInterface, View.OnClickListener {
    private static final String TAG = "ProfileMainFragment";
    public static final int TAG_SETTINGS = 1;
    public static final int TAG_SUBSCRIPTION_RENEWAL = 2;
    public static final int TAG_HELP_FEEDBACK = 3;
    public static final int TAG_APP_TUTORIAL = 4;
    public static final int TAG_EMAIL_RUSH = 5;
    public static final int TAG_STATION_FINDER = 6;
    public static final int TAG_SUBSCRIPTION_DETAILS = 7;
    private View view = null;
    private Activity activity;
    private Context context;
    private LinearLayout linLayoutLoggedIn, linLayoutNotLoggedIn;
    private TextView txtLogin, txtSignIn, txtUserName, txtLogout, txtPrivacyPolicy, txtTermsCondition, txtDoNotSell;
    private NestedScrollView nestedScrollView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh view is inflated each time, unlike the cached view in the onboarding screen, so
        // initControls must bind every field again.
        this.view = inflater.inflate(R.layout.fragment_profile, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        initControls();
    }

    private void initControls() {
        //Getting the current fragment's activity
        activity = getActivity();
        context = getContext();
        nestedScrollView = view.findViewById(R.id.nestedScrollView);
        // Turns off the scroll view's nested scrolling, so it does not take part in nested
        // scrolling with the list it holds.
        nestedScrollView.setNestedScrollingEnabled(false);
        linLayoutNotLoggedIn = view.findViewById(R.id.linLayoutNotLoggedIn);
        // Starts in the logged-out layout; setDataBasedOnLoginStatus, called from onResume right
        // after, shows the correct one.
        linLayoutNotLoggedIn.setVisibility(View.VISIBLE);
        linLayoutLoggedIn = view.findViewById(R.id.linLayoutLoggedIn);
        linLayoutLoggedIn.setVisibility(View.GONE);
        txtLogin = view.findViewById(R.id.txtLogin);
        txtLogin.setOnClickListener(this);
        txtSignIn = view.findViewById(R.id.txtSignIn);
        txtSignIn.setOnClickListener(this);
        txtUserName = view.findViewById(R.id.txtUserName);
        txtLogout = view.findViewById(R.id.txtLogout);
        txtLogout.setOnClickListener(this);
        txtPrivacyPolicy = view.findViewById(R.id.txtPrivacyPolicy);
        txtPrivacyPolicy.setOnClickListener(this);
        txtTermsCondition = view.findViewById(R.id.txtTermsCondition);
        txtTermsCondition.setOnClickListener(this);
        txtDoNotSell = view.findViewById(R.id.txtDoNotSell);
        txtDoNotSell.setOnClickListener(this);
        setDataIntoRecyclerView();
        TextView txtVersion = view.findViewById(R.id.txtVersion);
        // Keeps the last three digits of the number for the suffix: 90100 becomes "100".
        String versionCode = String.valueOf(90100);
        txtVersion.setText("v4.8.2." + versionCode.substring(versionCode.length() - 3, versionCode.length()));
    }

    /**
     * SETTING DATA TO ADAPTER
     **/
    private void setDataIntoRecyclerView() {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerViewProfile);
        // A new adapter is built on each call, so calling this again after logout rebuilds the
        // rows from scratch.
        RecyclerViewSettingsAdapter settingsAdapter = new RecyclerViewSettingsAdapter(context, getDataIntoArrayList());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(settingsAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity != null) {
            ((BaseActivity) activity).setCurrentTopFragment("profile_main_fragment", activity);
            ((BaseActivity) activity).setFooterVisibility(activity, true);
        } else {
            Logger.e(TAG, getString(R.string.activity_null));
        }
        // Runs on every resume, so a login done in another fragment shows as soon as the user
        // comes back.
        setDataBasedOnLoginStatus();
    }

    /**
     * Public so other code can refresh the login block. It needs initControls to have run first,
     * since it uses the bound views and context.
     */
    public void setDataBasedOnLoginStatus() {

        try {
            if (Prefs.with(context).getBoolean("is_logged_in", false)) {
                linLayoutLoggedIn.setVisibility(View.VISIBLE);
                linLayoutNotLoggedIn.setVisibility(View.GONE);
                txtLogout.setVisibility(View.VISIBLE);
                try {
                    // The stored login reply is parsed as JSON; an empty string fails to parse and
                    // the inner catch leaves the name unchanged.
                    JSONObject jsonObject = new JSONObject(Prefs.with(context).getString("login_response", ""));
                    // optString returns an empty string when USERNAME is missing, giving just
                    // "Dittos, ".
                    txtUserName.setText("Dittos, " + jsonObject.optString("USERNAME"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                linLayoutLoggedIn.setVisibility(View.GONE);
                linLayoutNotLoggedIn.setVisibility(View.VISIBLE);
                txtLogout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds six rows in display order; the third argument is the page address, left empty for
     * rows that carry none.
     */
    private ArrayList<ClsSettings> getDataIntoArrayList() {
        ArrayList<ClsSettings> lstSettings = new ArrayList<>();
        lstSettings.add(new ClsSettings(getString(R.string.settings), TAG_SETTINGS, ""));
        lstSettings.add(new ClsSettings(getString(R.string.subscription_details), TAG_SUBSCRIPTION_DETAILS, ""));
        lstSettings.add(new ClsSettings(getString(R.string.help_feedback), TAG_HELP_FEEDBACK, "http://help.radioshow.example/"));
        lstSettings.add(new ClsSettings(getString(R.string.features), TAG_APP_TUTORIAL, ""));
        lstSettings.add(new ClsSettings(getString(R.string.email_rush), TAG_EMAIL_RUSH, "https://www.radioshow.example/app-email-the-show/"));
        lstSettings.add(new ClsSettings(getString(R.string.station_finder), TAG_STATION_FINDER, "https://www.radioshow.example/app-stations/"));
        return lstSettings;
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
        switch (v.getId()) {
            case R.id.txtLogin:
                ((BaseActivity) context).switchContent(new LoginFragment(), true, "sign_in_main_fragment");
                break;
            case R.id.txtLogout:
                logout();
                break;
            case R.id.txtSignIn:
                iHeartAnalytics.signUpFromSettingTappedEvent(getActivity());
                Utility.callSignUpFragment(context);
                break;
            case R.id.txtPrivacyPolicy:
                // Each web link checks the network first and shows an alert instead of opening the
                // page when there is none.
                if (!Utility.isNetworkAvailable(getActivity())) {
                    Utility.showAlertDialoge(getActivity(), getString(R.string.no_internet_available));
                    return;
                }
                WebViewFragment fragment = new WebViewFragment();
                // Id 0 is passed because these links are not menu rows and match no TAG_ constant.
                fragment.setClsSettings(new ClsSettings(getString(R.string.privacy_policy), 0,
                        "https://www.radioshow.example/privacy/"));
                ((BaseActivity) context).switchContent(fragment, true, "webview_fragment");
                break;
            case R.id.txtTermsCondition:
                if (!Utility.isNetworkAvailable(getActivity())) {
                    Utility.showAlertDialoge(getActivity(), getString(R.string.no_internet_available));
                    return;
                }
                fragment = new WebViewFragment();
                fragment.setClsSettings(new ClsSettings(getString(R.string.terms_condition), 0,
                        "https://www.radioshow.example/terms/"));
                ((BaseActivity) context).switchContent(fragment, true, "webview_fragment");
                break;
            case R.id.txtDoNotSell:
                if (!Utility.isNetworkAvailable(getActivity())) {
                    Utility.showAlertDialoge(getActivity(), getString(R.string.no_internet_available));
                    return;
                }
                fragment = new WebViewFragment();
                fragment.setClsSettings(new ClsSettings(getString(R.string.do_not_sell), 0,
                        "https://www.radioshow.example/optout/"));
                ((BaseActivity) context).switchContent(fragment, true, "webview_fragment");
                break;
        }
    }

    // Will logout the user

    private void logout() {
        // The work runs only when the dialog callback reports success; otherwise the user stays
        // logged in.
        Utility.showAlertDialogeWithConfirmation(context, getString(R.string.confirm_log_out), true, "Yes", "No", new OnApiCalledCompleted() {
            @Override
            public void onApiCallingCompted(boolean bIsSuccess, Object data) {
                if (bIsSuccess) {
                    // Tells the car media session about the logout before local state is cleared.
                    MediaSessionManagerAuto.sendCommand("com.ixmeto.android.auto.COMMAND.LOGOUT");
                    // Clears the login flag and the stored subscription credentials, so the next
                    // onResume shows the logged-out layout.
                    Prefs.with(context).save("is_logged_in", false);
                    Prefs.with(context).save("is_remember_me", false);
                    Prefs.with(context).save("subscription_user_name", "");
                    Prefs.with(context).save("subscription_user_password", "");
                    Prefs.with(context).save("subscription_user_status", "");
                    Prefs.with(context).save("subscription_user_email", "");
                    // Rebuilds the list and login block at once, without waiting for the next
                    // resume.
                    setDataIntoRecyclerView();
                    setDataBasedOnLoginStatus();
                    // Hides the audio bar and closes the player after logout; any exception from
                    // these calls is caught and dropped.
                    try {
                        ((BaseActivity) getActivity()).setAudioVisibility(activity, false);
                        ((BaseActivity) getActivity()).dismissPlayer();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }
}
