/*
 * Collects a username, email and password for a subscription renewal and checks them before any
 * request is made. Views are looked up in each onStart. A tap on the subscription label runs the
 * checks in a fixed order and shows an alert for the first one that fails. When every check passes
 * and the network is available, callSubscriptionRenewalWS is called. onResume registers this
 * screen as the top fragment of the BaseActivity and hides its footer.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.customviews.HeaderView;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.interfaces.OnHeaderViewClickListener;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

public class SubscriptionRenewalFragment extends Fragment implements KeyInterface, View.OnClickListener{

    private static final String TAG = "SubscriptionRenewalFragment";

    private Context context;
    private Activity activity;
    private View view = null;
    private HeaderView headerView;
    private EditText edtUserName,edtEmail,edtPassword;
    private TextView txtSubscription;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = getActivity();
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_subscription_renewal, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the fields and the listener are looked up again each time the
        // fragment returns to the foreground.
        initControls();
    }

    private void initControls() {

        //Header view
        headerView = view.findViewById(R.id.headerView);
        headerView.refreshView("subscriptional_renewal_fragment");
        headerView.setOnHeaderViewClickListener(new OnHeaderViewClickListener() {
            @Override
            public void onBackButtonClick() {
                // Hides the soft keyboard, which may still be open from the text fields, before
                // leaving the screen.
                Utility.hideKeyboard(activity);
                activity.onBackPressed();
            }

            @Override
            public void onZoomButtonClick() {

            }
        });

        edtUserName = view.findViewById(R.id.edtUserName);
        edtEmail = view.findViewById(R.id.edtEmail);
        edtPassword = view.findViewById(R.id.edtPassword);

        txtSubscription = view.findViewById(R.id.txtSubscription);
        txtSubscription.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires the host to be a BaseActivity; without an activity only an error is
        // logged.
        if(activity != null) {
            ((BaseActivity)activity).setCurrentTopFragment("subscriptional_renewal_fragment", activity);
            ((BaseActivity)activity).setFooterVisibility(activity, false);
        }else{
            Logger.e(TAG, getString(R.string.activity_null));
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){

            case R.id.txtSubscription:
                handleSubscription();
                break;
        }
    }

    private void handleSubscription() {

        // The keyboard is hidden first so it is already gone when any alert below appears.
        Utility.hideKeyboard(activity);

        // Checks run in order: username present, email present, email format, password present,
        // network. Only the first failure is reported. For example, an empty username with a bad
        // email shows only the username alert.
        if (Utility.isValueNull(edtUserName.getText().toString())){
            Utility.showAlertDialoge(context, getString(R.string.enter_username));
        }else if (Utility.isValueNull(edtEmail.getText().toString())){
            Utility.showAlertDialoge(context, getString(R.string.enter_email));
        }else if (!Utility.isEmailValid(edtEmail.getText().toString())) {
            Utility.showAlertDialoge(context, getString(R.string.enter_valid_email));
        }else if (Utility.isValueNull(edtPassword.getText().toString())){
            Utility.showAlertDialoge(context, getString(R.string.enter_password));
        }else if (Utility.isNetworkAvailable(activity)){
            callSubscriptionRenewalWS();
        } else {
            Utility.showAlertDialoge(context, getString(R.string.no_internet_available));
        }
    }

    private void callSubscriptionRenewalWS() {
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
