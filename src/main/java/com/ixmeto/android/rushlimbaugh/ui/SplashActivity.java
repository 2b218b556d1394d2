/*
 * Shows the launch screen, decides from saved preferences whether to renew the stored login, and
 * then opens the home screen after a one-second delay. A saved session with remember-me set is
 * renewed through the login request when the network is up. A session without remember-me is
 * cleared, and no session goes straight home. The home intent carries notification or deep-link
 * data from the launching intent, plus an expired flag that is true only when the login call
 * reports status 2.
 */
package com.ixmeto.android.rushlimbaugh.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.analytics.iHeartAnalytics;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.model.ClsNotification;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.OnLoginApiCalledCompleted;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.RetrofitApiCallMethods;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;
import com.ixmeto.android.rushlimbaugh.ui.activity.home.HomeActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Public static flag, set to true as soon as the startup login request is sent; nothing in
     * this class ever sets it back to false.
     */
    public static boolean isLoginCalled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        iHeartAnalytics.onAppLaunchedEvent(this);
        initControls();
    }

    /**
     * Left empty so that Back does nothing while the splash screen waits to hand over to the home
     * screen.
     */
    @Override
    public void onBackPressed() {

    }

    private void initControls() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        // Three routes: logged in with remember-me renews the login, logged in without remember-me
        // clears the session first, and not logged in opens home directly.
        if (Prefs.with(this).getBoolean("is_logged_in", false)) {
            if (Prefs.with(this).getBoolean("is_remember_me", false)) {
                callLoginAPI();
            } else {
                logout();

                startHomeScreen(false);
            }
        } else {
            startHomeScreen(false);
        }
    }

    /**
     * Clears both session flags and blanks the four stored subscription fields, so later screens
     * see a signed-out user.
     */
    private void logout() {
        Prefs.with(this).save("is_logged_in", false);
        Prefs.with(this).save("is_remember_me", false);

        Prefs.with(getApplicationContext()).save("subscription_user_name", "");
        Prefs.with(getApplicationContext()).save("subscription_user_password", "");
        Prefs.with(getApplicationContext()).save("subscription_user_status", "");
        Prefs.with(getApplicationContext()).save("subscription_user_email", "");
    }

    private void callLoginAPI() {
        // With no network the session flags are left as they were and home opens without renewing
        // the login.
        if (!Utility.isNetworkAvailable(SplashActivity.this)) {
            startHomeScreen(false);
        } else {
            callLoginWS();
        }
    }

    private void callLoginWS() {
        isLoginCalled = true;
        String userName = Prefs.with(SplashActivity.this).getString("user_email", "");
        String password = Prefs.with(SplashActivity.this).getString("user_password", "");

        // The callback status picks the outcome: 1 keeps the user logged in, 2 treats the
        // subscription as expired, and any other value counts as a failure that logs out.
        new RetrofitApiCallMethods(SplashActivity.this).callLoginWs(userName, password, new OnLoginApiCalledCompleted() {
            @Override
            public void onApiCallingCompted(int callCompletedStatus, Object objectData) {
                if (callCompletedStatus == 1) {
                    //logged in
                    Prefs.with(SplashActivity.this).save("is_logged_in", true);
                    startHomeScreen(false);
                } else if (callCompletedStatus == 2) {
                    //expired

                    //first logout
                    String status = Prefs.with(SplashActivity.this).getString("subscription_user_status", "");
                    logout();

                    // These saves must come after logout(), which blanks the same keys and would
                    // otherwise wipe them, the status the login call stored among them.
                    Prefs.with(BaseActivity.context).save("subscription_user_name", userName);
                    Prefs.with(BaseActivity.context).save("subscription_user_password", password);
                    Prefs.with(BaseActivity.context).save("subscription_user_status", status);

                    // The email comes from the stored raw login response. optString gives an empty
                    // string when "EMAIL" is absent, and an unparsable response leaves the email
                    // blank as logout() set it.
                    String loginResponse = Prefs.with(BaseActivity.context).getString("login_response", "");
                    try {
                        JSONObject loginResponseJSON = new JSONObject(loginResponse);
                        Prefs.with(BaseActivity.context).save("subscription_user_email", loginResponseJSON.optString("EMAIL"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    startHomeScreen(true);
                } else {
                    //failed
                    logout();
                    startHomeScreen(false);
                }
            }
        });
    }

    private void startHomeScreen(final boolean isExpired) {
        // The Handler is bound to the calling thread's looper and runs the start one second later,
        // which keeps the splash visible for at least that long.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent iHome = new Intent(SplashActivity.this, HomeActivity.class);

                String action = getIntent().getAction();
                String data = getIntent().getDataString();

                // An ID with click_action passes both on; click_action alone gets the ID "-1";
                // only when neither extra is present is a VIEW intent's URL used.
                if (getIntent().hasExtra("ID") && getIntent().hasExtra("click_action")) {

                    ClsNotification clsNotification = new ClsNotification();
                    clsNotification.setiD(getIntent().getExtras().getString("ID"));
                    clsNotification.setClickAction(getIntent().getExtras().getString("click_action"));

                    iHome.putExtra("clsNotification", clsNotification);

                } else if (getIntent().hasExtra("click_action")) {
                    ClsNotification clsNotification = new ClsNotification();
                    clsNotification.setiD("-1");
                    clsNotification.setClickAction(getIntent().getExtras().getString("click_action"));

                    iHome.putExtra("clsNotification", clsNotification);
                } else if (Intent.ACTION_VIEW.equals(action) && data != null) {
                    iHome.putExtra("guid", data.substring(data.lastIndexOf("/") + 1));
                }
                // Added on every route so the home screen always receives an explicit value.
                iHome.putExtra("isExpired", isExpired);
                startActivity(iHome);
            }
        }, 1000);
    }
}
