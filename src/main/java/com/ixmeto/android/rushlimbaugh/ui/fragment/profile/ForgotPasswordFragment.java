package com.ixmeto.android.rushlimbaugh.ui.fragment.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.customviews.HeaderView;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.interfaces.OnHeaderViewClickListener;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.OnApiCalledCompleted;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.RetrofitApiCallMethods;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

public class ForgotPasswordFragment extends Fragment implements KeyInterface, View.OnClickListener {
    private static final String TAG = "ForgotPasswordFragment";
    private View view = null;

    private HeaderView headerView;
    private EditText edtEmailIdUserName;
    private TextView txtResetPassword,txtContactSupportTeam;
    private Context context;
    private Activity activity;


    /**
     * @desc Stores the hosting activity and the context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        this.context = context;
    }

    /**
     * @desc Called to have the fragment instantiate its user interface view.
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment, .
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * @return The fragment's root view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        initControls();
    }

    /**
     * @desc This method is initialized the all controls intialize object name is {view}
     */
    private void initControls() {
        headerView = view.findViewById(R.id.headerView);
        headerView.refreshView("forgot_password_fragment");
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

        edtEmailIdUserName= view.findViewById(R.id.edtEmailIdUserName);
        edtEmailIdUserName.requestFocus();
        Utility.showKeyboard(context,edtEmailIdUserName);

        txtResetPassword=view.findViewById(R.id.txtResetPassword);
        txtResetPassword.setOnClickListener(this);


        txtContactSupportTeam=view.findViewById(R.id.txtContactSupportTeam);
        manageContactSupportTeamText();


    }

    /**
     * @desc This method is used to manage the contact support team text color and click action
     */
    private void manageContactSupportTeamText() {
        String strBottomText = "If you have any questions, please contact our Support Team";
        Spannable spannable = new SpannableString(strBottomText);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), 46, 58, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                contactSupportTeam();

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        spannable.setSpan(span, 46, 58, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), 46, 58, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtContactSupportTeam.setText(spannable);
        txtContactSupportTeam.setMovementMethod(LinkMovementMethod.getInstance());
        txtContactSupportTeam.setHighlightColor(0);


    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity != null) {
            ((BaseActivity) activity).setCurrentTopFragment("forgot_password_fragment", activity);
            ((BaseActivity) activity).setFooterVisibility(activity, false);
        } else
            Logger.e(TAG, getString(R.string.activity_null));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtResetPassword:
                forgotPassword();
                break;

            case R.id.txtContactSupportTeam:
                contactSupportTeam();
                break;

        }
    }

    /**
     * @desc This method is used to send mail to support team
     * */
    private void contactSupportTeam() {
        Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
        intent.setData(Uri.parse("mailto:help@support.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Rush Android [90100] Password Issues");
        intent.putExtra(Intent.EXTRA_TEXT, "Hello, I am having account related issues.");
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }

    }

    /**
     * @desc This method is used to reset password
     * */
    private void forgotPassword() {
        Utility.hideKeyboard(activity);
        if (Utility.isValueNull(edtEmailIdUserName.getText().toString()))
            Utility.showAlertDialoge(context,getString(R.string.enter_email_username));
        else if (!Utility.isNetworkAvailable(activity))
            Utility.showAlertDialoge(context, getString(R.string.no_internet_available));
        else
            callForgotPasswordWS();
    }

    private void callForgotPasswordWS() {
        Utility.showProgressDialog(getActivity());
        RetrofitApiCallMethods retrofitApiCallMethods=new RetrofitApiCallMethods(context);
        retrofitApiCallMethods.forgotPasswordAPI(edtEmailIdUserName.getText().toString().trim(), new OnApiCalledCompleted() {
            @Override
            public void onApiCallingCompted(boolean status, Object object) {
                Utility.cancelProgressDialog();
                String result = object.toString();
                Utility.showAlertDialoge(activity, result);
            }
        });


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
