/*
 * Hosts the profile screen in the shared base layout. It runs full screen with no action bar and
 * the audio player hidden, and places ProfileMainFragment in frameContainer under the tag
 * "profile_main_fragment". Both switch methods record the incoming tag in currentTopFragment.
 * onBackPressed reads that tag to decide whether to close the task's activities or pop normally.
 */
package com.ixmeto.android.rushlimbaugh.ui.activity.profile;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.customviews.AppFooterView;
import com.ixmeto.android.rushlimbaugh.customviews.AudioPlayer;
import com.ixmeto.android.rushlimbaugh.customviews.CustomSnackBar;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;
import com.ixmeto.android.rushlimbaugh.ui.fragment.profile.ProfileMainFragment;

public class ProfileActivity extends BaseActivity implements KeyInterface {

    AudioPlayer audioPlayerView;
    private Resources resources;
    private AppFooterView footerView;
    /**
     * Holds the tag last passed to either switch method or to setCurrentTopFragment. Nothing here
     * resets it when the back stack pops.
     */
    private String currentTopFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        initControls();
    }

    private void initControls() {

        resources = getResources();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        footerView = findViewById(R.id.footerView);
        footerView.initFooter(this, 5);

        audioPlayerView = findViewById(R.id.audioPlayerView);
        audioPlayerView.setVisibility(View.GONE);

        ProfileMainFragment fragment = new ProfileMainFragment();
        // When the system recreates the activity, the container already holds a restored fragment,
        // so the main fragment is not added a second time.
        if (getSupportFragmentManager().findFragmentById(R.id.frameContainer) == null) {
            switchContent(fragment, true, "profile_main_fragment");
        }

    }


    /**
     * Looks the snackbar up on each call instead of caching it.
     */
    public CustomSnackBar getTextNotification() {
        CustomSnackBar customSnackBar = findViewById(R.id.customSnackBar);
        return customSnackBar;
    }


    /**
     * Replaces the container's fragment, and records the transaction under the tag when
     * addToBackStack is true. The tag is stored only after commit returns. An exception is
     * swallowed and leaves the previous tag in place.
     */
    @Override
    public void switchContent(Fragment fragment, boolean addToBackStack, String tag) {

        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            fragmentTransaction.replace(R.id.frameContainer, fragment, tag);
            if (addToBackStack) {
                fragmentTransaction.addToBackStack(tag);
            }
            fragmentTransaction.commit();
            setCurrentTopFragment(tag);
        } catch (Exception e) {

        }

    }

    /**
     * Adds over the current fragment instead of replacing it, so the old one stays beneath. The
     * four animations are enter, exit, pop-enter and pop-exit.
     */
    @Override
    public void switchContentWithAnimation(Fragment fragment, boolean addToBackStack, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();

        fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_in_down, R.anim.slide_out_down, R.anim.slide_out_up);

        fragmentTransaction.add(R.id.frameContainer, fragment, tag);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(tag);
        }
        fragmentTransaction.commit();
        setCurrentTopFragment(tag);
    }

    @Override
    public String getCurrentTopFragment() {
        return currentTopFragment;
    }


    public void setFooterVisibility(boolean isFooterVisible) {
        if (isFooterVisible) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }
    }

    public void setAudioVisibility(boolean isFooterVisible) {
        if (isFooterVisible) {
            audioPlayerView.setVisibility(View.VISIBLE);
        } else {
            audioPlayerView.setVisibility(View.GONE);
        }
    }

    public void setCurrentTopFragment(String currentTopFragment) {
        this.currentTopFragment = currentTopFragment;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public AudioPlayer getAduioPlayerView() {
        return audioPlayerView;
    }

    /**
     * With the main tag on top, finishAffinity closes this activity and the ones below it that
     * share its affinity. Any other tag falls back to default handling, which pops the fragment
     * back stack.
     */
    @Override
    public void onBackPressed() {
        String tag = getCurrentTopFragment();
        if (tag.equals("profile_main_fragment")) {
            finishAffinity();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * popBackStack only queues a pop, so the entry count stays the same while the loop runs. With
     * 3 entries, i takes the values 1 and 2, so two pops are queued and only the first entry
     * remains.
     */
    @Override
    public void cleareStackFragement(){
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        for (int i = 1; i < supportFragmentManager.getBackStackEntryCount(); i++) {
            supportFragmentManager.popBackStack();
        }
    }

}
