/*
 * Runs the sign-in screen: every onStart looks up the views, wires their clicks to this fragment
 * and leaves at once if the stored "is_logged_in" flag is already true. A login tap checks the
 * email, the password and the network in that order, then calls the login web service, whose
 * integer status decides the outcome: 1 saves the session and credentials and goes back, 2 keeps
 * the typed credentials for the expired-subscription dialog, and anything else shows the returned
 * message. The remember-me choice lives in one field that the checkbox and its label both update,
 * and it is written to preferences only after a successful login.
 */
package com.ixmeto.android.rushlimbaugh.ui.fragment.profile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.audio.MediaSessionManagerAuto;
import com.ixmeto.android.rushlimbaugh.customviews.HeaderView;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.interfaces.OnHeaderViewClickListener;
import com.ixmeto.android.rushlimbaugh.model.ClsSettings;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.RetrofitApiCallMethods;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

public class LoginFragment extends Fragment implements KeyInterface, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "LoginFragment";
    private View view = null;
    private HeaderView headerView;

    private EditText edtEmailId;
    private EditText edtPassword;
    private CheckBox chkBoxRememberMe;
    private TextView forgotPassword, txtLogIn, txtJoinRush, txtRememberMe, txtDoNotSell;
    private Context context;
    private Activity activity;

    /**
     * Starts as true, so the box is ticked on first show; the value is kept across onStart calls
     * because initControls copies it into the checkbox rather than resetting it.
     */
    private boolean isRememberMe = true;


    /**
     * @desc Stores the hosting activity and the context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Captured once at attach and reused for the keyboard, back navigation and the
        // BaseActivity casts below; onResume only logs when it is null.
        activity = getActivity();
        this.context = context;
    }

    /**
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * @return The fragment's root view.
     * @desc Called to have the fragment instantiate its user interface view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_signin, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because this runs on every start, not just once, views are looked up again, listeners
        // are set again and the logged-in check repeats each time the screen comes back.
        initControls();
    }

    /**
     * @desc This method is initialized the all controls intialize object name is {view}
     */
    private void initControls() {
        headerView = view.findViewById(R.id.headerView);
        headerView.refreshView("sign_in_main_fragment");
        headerView.setOnHeaderViewClickListener(new OnHeaderViewClickListener() {
            @Override
            public void onBackButtonClick() {
                Utility.hideKeyboard(activity);
                activity.onBackPressed();
            }

            @Override
            public void onZoomButtonClick() {

            }
        });

        edtEmailId = view.findViewById(R.id.edtEmailId);
        edtPassword = view.findViewById(R.id.edtPassword);
        chkBoxRememberMe = view.findViewById(R.id.chkBoxRememberMe);
        // The checkbox is set before its listener is attached, so this initial value does not
        // trigger onCheckedChanged.
        chkBoxRememberMe.setChecked(isRememberMe);
        chkBoxRememberMe.setOnCheckedChangeListener(this);

        txtRememberMe = view.findViewById(R.id.txtRememberMe);
        txtRememberMe.setOnClickListener(this);

        forgotPassword = view.findViewById(R.id.forgotPassword);
        forgotPassword.setOnClickListener(this);

        txtLogIn = view.findViewById(R.id.txtLogIn);
        txtLogIn.setOnClickListener(this);

        txtDoNotSell = view.findViewById(R.id.txtDoNotSell);
        txtDoNotSell.setOnClickListener(this);

        txtJoinRush = view.findViewById(R.id.txtJoinRush);
        txtJoinRush.setOnClickListener(this);

        // When preferences already say the user is logged in, the back stack is popped up to and
        // including the "sign_in_main_fragment" entry, which removes this screen.
        if (Prefs.with(activity).getBoolean("is_logged_in", false))
            getActivity().getSupportFragmentManager().popBackStack("sign_in_main_fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The tag passed here matches the one used in initControls and the back-stack pop; both
        // calls assume the host is a BaseActivity.
        if (activity != null) {
            ((BaseActivity) activity).setCurrentTopFragment("sign_in_main_fragment", activity);
            ((BaseActivity) activity).setFooterVisibility(activity, false);
        } else
            Logger.e(TAG, getString(R.string.activity_null));
    }

    /**
     * @param v This v parameter type is of View, the clicked view reference is passed as parameter
     *          through this v
     * @desc This method is used to perform click action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Tapping the label toggles remember-me just as tapping the box itself does.
            case R.id.txtRememberMe:
                setRememberMeOption();
                break;

            case R.id.forgotPassword:
                forgotPassword();
                break;

            case R.id.txtLogIn:
                logIn();
                break;

            case R.id.txtJoinRush:
                joinRush();
                break;

            case R.id.txtDoNotSell:
                // Without a network the opt-out page is not opened; otherwise a WebViewFragment
                // gets a settings object with the page title from resources and the page address,
                // and it is pushed through switchContent with the flag true.
                if (!Utility.isNetworkAvailable(getActivity()))
                    Utility.showAlertDialoge(getActivity(), getString(R.string.no_internet_available));
                else {
                    WebViewFragment webViewFragment = new WebViewFragment();
                    webViewFragment.setClsSettings(new ClsSettings(getString(R.string.do_not_sell), 0,
                            "https://www.site.example/optout/"));
                    ((BaseActivity) context).switchContent(webViewFragment, true, "webview_fragment");
                }

                break;
        }
    }

    /**
     * @desc This method is used to call ap signup fragment
     */
    private void joinRush() {
        Utility.callSignUpFragment(context);
    }

    /**
     * @desc This method is used to perform forgot password operation
     */
    private void forgotPassword() {

        // The tag given here is the same one ForgotPasswordFragment registers with BaseActivity in
        // its onResume.
        ForgotPasswordFragment forgotPasswordFragment = new ForgotPasswordFragment();
        ((BaseActivity) activity).switchContent(forgotPasswordFragment, true, "forgot_password_fragment");
    }

    /**
     * @desc This method is used to perform log in operation
     */
    private void logIn() {
        Utility.hideKeyboard(activity);
        // The keyboard is hidden first, then only the first failing check shows its alert and
        // stops the flow, so an empty email is reported even when the password is empty too.
        if (Utility.isValueNull(edtEmailId.getText().toString()))
            Utility.showAlertDialoge(context, getString(R.string.enter_email));
        else if (Utility.isValueNull(edtPassword.getText().toString()))
            Utility.showAlertDialoge(context, getString(R.string.enter_password));
        else if (!Utility.isNetworkAvailable(activity))
            Utility.showAlertDialoge(context, getString(R.string.no_internet_available));
        else
            callLoginWS();

    }

    /**
     * Call Sign In WS
     */
    private void callLoginWS() {
        // The dialog opened here is dismissed inside each status branch of the callback.
        Utility.showProgressDialog(getActivity());

        RetrofitApiCallMethods retrofitApiCallMethods = new RetrofitApiCallMethods(context);
        // Both values are trimmed before sending, so an input of " a@b " is sent as "a@b".
        retrofitApiCallMethods.callLoginWs(edtEmailId.getText().toString().trim(),
                edtPassword.getText().toString().trim(), (status, object) -> {
                    switch (status) {

                        case 1:
                            // Success marks the session as logged in and blanks the four
                            // subscription keys that the status-2 branch may have filled on an
                            // earlier attempt.
                            Prefs.with(context).save("is_logged_in", true);
                            Prefs.with(context).save("subscription_user_name", "");
                            Prefs.with(context).save("subscription_user_password", "");
                            Prefs.with(context).save("subscription_user_status", "");
                            Prefs.with(context).save("subscription_user_email", "");
                            Utility.cancelProgressDialog();
                            // This reads the edit texts again, so it has to run before
                            // onBackPressed takes the screen away.
                            saveUserNameAndPassword();
                            // Any exception from hiding or dismissing the player is swallowed, so
                            // the login still finishes.
                            try {
                                ((BaseActivity) getActivity()).setAudioVisibility(activity, false);
                                ((BaseActivity) getActivity()).dismissPlayer();
                            } catch (Exception e) {

                            }
                            /*notifying android auto*/
                            MediaSessionManagerAuto.sendCommand("com.ixmeto.android.auto.COMMAND.LOGIN");
                            // Returns to whatever screen opened the login.
                            activity.onBackPressed();

                            break;
                        // Status 2 keeps the session logged out, and the typed credentials are
                        // stored only when the returned object's text is not null-valued according
                        // to Utility.isValueNull. Unlike the request, these values are saved
                        // untrimmed, through the static BaseActivity.context, before the
                        // expired-subscription dialog opens.
                        case 2:
                            // subscription expired
                            try {
                                Utility.cancelProgressDialog();
                                Prefs.with(context).save("is_logged_in", false);
                                if (!Utility.isValueNull(object.toString())) {
                                    Prefs.with(BaseActivity.context).save("subscription_user_name", edtEmailId.getText().toString());
                                    Prefs.with(BaseActivity.context).save("subscription_user_password", edtPassword.getText().toString());
                                    Prefs.with(context).save("subscription_user_email", "");
                                    Utility.openUserExpiredDialog(context);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // Any other status keeps the session logged out and shows the returned
                        // object's text as the alert message; an exception here is only printed.
                        default:
                            try {
                                Prefs.with(context).save("is_logged_in", false);
                                Utility.cancelProgressDialog();
                                Utility.showAlertDialoge(activity, object.toString());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                });

    }

    private void emptyUserCredentialsFromViews() {
        edtEmailId.setText("");
        edtPassword.setText("");
    }

    /**
     * @desc save email and password to shared preference and added setting into which remember me option is selected or not
     */
    private void saveUserNameAndPassword() {
        // The trimmed credentials are saved whatever the remember-me choice is, and
        // "is_remember_me" records that choice next to them.
        Prefs.with(context).save("user_email", edtEmailId.getText().toString().trim());
        Prefs.with(context).save("user_password", edtPassword.getText().toString().trim());
        Prefs.with(context).save("is_remember_me", isRememberMe);
    }

    private void setRememberMeOption() {
        // Calling setChecked also fires onCheckedChanged, which writes the same value back, so the
        // field and the checkbox stay in step.
        isRememberMe = !isRememberMe;
        chkBoxRememberMe.setChecked(isRememberMe);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps the field in step with the box whether the user taps the box or its label.
        isRememberMe = isChecked;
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
