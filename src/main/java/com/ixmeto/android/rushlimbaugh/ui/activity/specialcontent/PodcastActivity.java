/*
 * Hosts the podcast screen in the same base layout, full screen, with the action bar and audio
 * player hidden. On first creation it shows PodcastMainFragment under "podcast_main_fragment",
 * passing along a "guid" extra when the launching intent carries one. Fragment swaps store their
 * tag in currentTopFragment. The back key uses that tag to decide whether to close the task's
 * activities or pop the fragment stack.
 */
package com.ixmeto.android.rushlimbaugh.ui.activity.specialcontent;

import android.content.res.Configuration;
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
import com.ixmeto.android.rushlimbaugh.ui.fragment.podcast.PodcastMainFragment;

public class PodcastActivity extends BaseActivity implements KeyInterface {

    private AudioPlayer audioPlayerView;
    private AppFooterView footerView;
    /**
     * Tag from the latest switch call or setCurrentTopFragment. onBackPressed compares it with the
     * main fragment's tag.
     */
    private String currentTopFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        initControls();
    }


    private void initControls() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        footerView = findViewById(R.id.footerView);
        footerView.initFooter(this, 3);

        audioPlayerView = findViewById(R.id.audioPlayerView);
        audioPlayerView.setVisibility(View.GONE);

        PodcastMainFragment fragment = new PodcastMainFragment();
        // The guid is set before the fragment is committed, so it is already in place when the
        // fragment first runs. Without the extra, setGuid is never called.
        if (getIntent().hasExtra("guid")) {
            fragment.setGuid(getIntent().getExtras().getString("guid"));
        }
        // A restored fragment in the container means the activity was recreated. In that case
        // nothing new is added.
        if (getSupportFragmentManager().findFragmentById(R.id.frameContainer) == null) {
            switchContent(fragment, true, "podcast_main_fragment");
        }
    }


    /**
     * Each call does a fresh findViewById for the snackbar view.
     */
    public CustomSnackBar getTextNotification() {
        CustomSnackBar customSnackBar = findViewById(R.id.customSnackBar);
        return customSnackBar;
    }


    /**
     * Swaps the container's content for the given fragment and names the back-stack entry with the
     * same tag. Failures are printed, and currentTopFragment keeps its old value because the
     * setter comes after commit.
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
            e.printStackTrace();
        }
    }

    /**
     * Uses add, so the previous fragment remains under the new one and reappears when this entry
     * is popped. Unlike switchContent, exceptions here propagate to the caller.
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

    public AudioPlayer getAduioPlayerView() {
        return audioPlayerView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Leaving from the main fragment finishes this activity together with those below it of the
     * same affinity. From any other tag, default handling pops one back-stack entry.
     */
    @Override
    public void onBackPressed() {
        String tag = getCurrentTopFragment();
        if (tag.equals("podcast_main_fragment")) {
            finishAffinity();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The loop bound is re-read each pass, but queued pops do not lower it until they run. It
     * therefore queues count − 1 pops and keeps the bottom entry. For example, 4 entries give 3
     * pops.
     */
    @Override
    public void cleareStackFragement(){
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        for (int i = 1; i < supportFragmentManager.getBackStackEntryCount(); i++) {
            supportFragmentManager.popBackStack();
        }
    }

}
