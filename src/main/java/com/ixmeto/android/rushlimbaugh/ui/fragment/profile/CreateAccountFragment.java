/*
 * Collects a username, email and password for a new account, checks them locally, and sends them
 * to the sign-up service. initControls runs on each onStart over the cached view to wire the
 * header, links and create button, and pops this screen if the user is already logged in.
 * createAccount runs its checks in a fixed order and calls callCreateAccountWS only when all of
 * them pass. The callback then saves the entered values to preferences, clears the fields and
 * switches to a ConformSubscriptionFragment. The privacy, terms and opt-out links each open a
 * WebViewFragment after a network check.
 */
package com.ixmeto.android.rushlimbaugh.ui.fragment.profile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.analytics.iHeartAnalytics;
import com.ixmeto.android.rushlimbaugh.customviews.HeaderView;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.interfaces.OnHeaderViewClickListener;
import com.ixmeto.android.rushlimbaugh.model.ClsSettings;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.OnSignUpApiCallingCompleted;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.RetrofitApiCallMethods;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;
import com.ixmeto.android.rushlimbaugh.ui.fragment.subscription.ConformSubscriptionFragment;

public class CreateAccountFragment extends Fragment implements KeyInterface, View.OnClickListener {

    private View view = null;
    private Activity activity;
    private Context context;
    private HeaderView headerView;
    private TextView txtPrivacyPolicy, txtTermsCondition, txtCreateAccount, txtDoNotSell;
    /**
     * These fields are read during validation and again inside the network callback, so their text
     * must stay unchanged until the callback runs.
     */
    private EditText edtUserName, edtEmail, edtPassword, edtConformPassword;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_create_account, container, false);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        initControls();

    }

    private void initControls() {
        headerView = view.findViewById(R.id.headerView);
        headerView.refreshView("create_account_fragment");
        // Back records an analytics event, hides the soft keyboard and then backs out. The zoom
        // button opens a new LoginFragment instead.
        headerView.setOnHeaderViewClickListener(new OnHeaderViewClickListener() {
            @Override
            public void onBackButtonClick() {
                iHeartAnalytics.createAccountBackButtonTappedEvent(activity);
                Utility.hideKeyboard(activity);
                activity.onBackPressed();
            }

            @Override
            public void onZoomButtonClick() {
                ((BaseActivity) context).switchContent(new LoginFragment(), true, "sign_in_main_fragment");
            }
        });

        edtUserName = view.findViewById(R.id.edtUserName);
        edtEmail = view.findViewById(R.id.edtEmail);
        edtPassword = view.findViewById(R.id.edtPassword);
        edtConformPassword = view.findViewById(R.id.edtConformPassword);

        txtPrivacyPolicy = view.findViewById(R.id.txtPrivacyPolicy);
        txtPrivacyPolicy.setOnClickListener(this);

        txtTermsCondition = view.findViewById(R.id.txtTermsCondition);
        txtTermsCondition.setOnClickListener(this);

        txtDoNotSell = view.findViewById(R.id.txtDoNotSell);
        txtDoNotSell.setOnClickListener(this);

        txtCreateAccount = view.findViewById(R.id.txtCreateAccount);
        txtCreateAccount.setOnClickListener(this);

        // When the flag is true, the back stack is popped up to and including the entry named
        // "create_account_fragment".
        if (Prefs.with(activity).getBoolean("is_logged_in", false)) {
            getActivity().getSupportFragmentManager().popBackStack("create_account_fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When activity is null, nothing is registered and nothing is logged.
        if (activity != null) {
            ((BaseActivity) activity).setCurrentTopFragment("create_account_fragment", activity);
            ((BaseActivity) activity).setFooterVisibility(activity, false);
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
        // Privacy and terms go through helper methods, while the opt-out link is handled inline.
        // All three share the same network check and the "webview_fragment" tag.
        switch (v.getId()) {
            case R.id.txtPrivacyPolicy:
                gotoPrivacyPolicy();
                break;
            case R.id.txtTermsCondition:
                gotoTermsAndCondition();
                break;
            case R.id.txtCreateAccount:
                createAccount();
                break;
            case R.id.txtDoNotSell:
                if (!Utility.isNetworkAvailable(getActivity())) {
                    Utility.showAlertDialoge(getActivity(), getString(R.string.no_internet_available));
                    return;
                }
                WebViewFragment webViewFragmentDoNotSell = new WebViewFragment();
                webViewFragmentDoNotSell.setClsSettings(new ClsSettings(getString(R.string.do_not_sell), 0, "https://www.showsite.example/optout/"));
                ((BaseActivity) context).switchContent(webViewFragmentDoNotSell, true, "webview_fragment");
                break;
        }
    }

    private void gotoPrivacyPolicy() {
        if (!Utility.isNetworkAvailable(getActivity())) {
            Utility.showAlertDialoge(getActivity(), getString(R.string.no_internet_available));
            return;
        }
        WebViewFragment webViewFragmentPrivacy = new WebViewFragment();
        webViewFragmentPrivacy.setClsSettings(new ClsSettings(getString(R.string.privacy_policy), 0, "https://www.showsite.example/privacy/"));
        ((BaseActivity) context).switchContent(webViewFragmentPrivacy, true, "webview_fragment");
    }

    private void gotoTermsAndCondition() {
        if (!Utility.isNetworkAvailable(getActivity())) {
            Utility.showAlertDialoge(getActivity(), getString(R.string.no_internet_available));
            return;
        }
        WebViewFragment webViewFragmentTerms = new WebViewFragment();
        webViewFragmentTerms.setClsSettings(new ClsSettings(getString(R.string.terms_condition), 0, "https://www.showsite.example/terms/"));
        ((BaseActivity) context).switchContent(webViewFragmentTerms, true, "webview_fragment");
    }

    /**
     * The analytics event is recorded before validation, so it fires on every tap. Only the first
     * failing check shows its message. For example, if the earlier checks pass and the passwords
     * are "abc" and "abd", the equals check fails, password_not_match is shown and no request is
     * sent.
     */
    private void createAccount() {
        iHeartAnalytics.createAccountCreateButtonTappedEvent(activity);
        if (Utility.isValueNull(edtUserName.getText().toString())) {
            Utility.showAlertDialoge(context, context.getResources().getString(R.string.enter_username));
        } else if (Utility.isValueNull(edtEmail.getText().toString())) {
            Utility.showAlertDialoge(context, context.getResources().getString(R.string.enter_email));
        } else if (!Utility.isEmailValid(edtEmail.getText().toString())) {
            Utility.showAlertDialoge(context, context.getResources().getString(R.string.enter_valid_email));
        } else if (Utility.isValueNull(edtPassword.getText().toString())) {
            Utility.showAlertDialoge(context, context.getResources().getString(R.string.enter_password));
        } else if (Utility.isValueNull(edtConformPassword.getText().toString())) {
            Utility.showAlertDialoge(context, context.getResources().getString(R.string.enter_conform_password));
        } else if (!edtPassword.getText().toString().equals(edtConformPassword.getText().toString())) {
            Utility.showAlertDialoge(context, context.getResources().getString(R.string.password_not_match));
        } else if (!Utility.isNetworkAvailable(context)) {
            Utility.showAlertDialoge(context, context.getResources().getString(R.string.no_internet_available));
        } else {
            callCreateAccountWS();
        }
    }

    private void callCreateAccountWS() {
        // The confirm field is not sent; only the username, email and password go to callSignUpWs.
        String username = edtUserName.getText().toString();
        String email = edtEmail.getText().toString();
        String password = edtPassword.getText().toString();
        // The progress dialog opens before the request, and the callback cancels it first on
        // either outcome.
        Utility.showProgressDialog(getActivity());
        RetrofitApiCallMethods retrofitApiCallMethods = new RetrofitApiCallMethods(context);
        retrofitApiCallMethods.callSignUpWs(username, email, password, new OnSignUpApiCallingCompleted() {
            @Override
            public void onApiCallingCompted(int apiStatus, Object jsonObj) {
                Utility.cancelProgressDialog();
                // Only apiStatus 1 takes the success path. The values are read from the fields
                // again and saved under the subscription_user_* keys before
                // emptyUserCredentialsFromViews runs. Reversing that order would save blanks.
                if (apiStatus == 1) {
                    Prefs.with(context).save("subscription_user_name", edtUserName.getText().toString());
                    Prefs.with(context).save("subscription_user_password", edtPassword.getText().toString());
                    Prefs.with(context).save("subscription_user_email", edtEmail.getText().toString());
                    emptyUserCredentialsFromViews();
                    ConformSubscriptionFragment conformSubscriptionFragment = new ConformSubscriptionFragment();
                    // The new fragment is marked as coming from account creation before it is
                    // switched in under "conform_subscription_fragment".
                    conformSubscriptionFragment.setFromCreateAccount(true);
                    ((BaseActivity) context).switchContent(conformSubscriptionFragment, true, "conform_subscription_fragment");
                } else {
                    // Any other status shows jsonObj's text. An exception there, such as from a
                    // null jsonObj, is caught and printed rather than thrown.
                    try {
                        Utility.showAlertDialoge(activity, jsonObj.toString());
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Clears all four fields, including the confirm field, once the values have been saved.
     */
    private void emptyUserCredentialsFromViews() {
        edtUserName.setText("");
        edtEmail.setText("");
        edtPassword.setText("");
        edtConformPassword.setText("");
    }
}
