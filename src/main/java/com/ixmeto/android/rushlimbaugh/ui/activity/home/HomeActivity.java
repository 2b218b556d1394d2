/*
 * Hosts the home screen: a single fragment container in a full-screen window with no action bar,
 * plus a footer and an audio player that starts hidden. Fragments are swapped in through
 * switchContent or switchContentWithAnimation, and each swap records its tag in
 * currentTopFragment. A back stack listener also refreshes that tag after pops. The back handler,
 * touch dispatch and video pausing all branch on this shared tag and look the fragment up again by
 * the same tag. On first creation the container is filled with a HomeMainFragment configured from
 * optional intent extras.
 */
package com.ixmeto.android.rushlimbaugh.ui.activity.home;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.customviews.AppFooterView;
import com.ixmeto.android.rushlimbaugh.customviews.AudioPlayer;
import com.ixmeto.android.rushlimbaugh.customviews.CustomSnackBar;
import com.ixmeto.android.rushlimbaugh.customviews.TopVideoView;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.model.ClsNotification;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;
import com.ixmeto.android.rushlimbaugh.ui.fragment.AudioFullViewFragment;
import com.ixmeto.android.rushlimbaugh.ui.fragment.home.HomeMainFragment;
import com.ixmeto.android.rushlimbaugh.ui.fragment.home.StoryDetailFragment;
import com.ixmeto.android.rushlimbaugh.ui.fragment.home.TopVideoReadTranscriptFragment;
import com.ixmeto.android.rushlimbaugh.ui.fragment.ondemand.OnDemandMainFragment;

public class HomeActivity extends BaseActivity implements KeyInterface {

    /**
     * Bound in initControls; setFooterVisibility and setAudioVisibility dereference these views,
     * so they can only be called after onCreate has run.
     */
    private AppFooterView footerView;

    private AudioPlayer audioPlayerView;

    /**
     * The two switch methods and setCurrentTopFragment write this; a back stack change sets it to
     * the name of the top entry.
     */
    private String currentTopFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialized with the application context, and app activation is
        // logged, before the layout is inflated.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(getApplication());
        setContentView(R.layout.activity_base);
        initControls();
    }

    private void initControls() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Passing FLAG_FULLSCREEN as both value and mask hides the status bar; hiding the action
        // bar next lets the layout use the whole screen.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        footerView = findViewById(R.id.footerView);
        footerView.initFooter(this, 1);
        audioPlayerView = findViewById(R.id.audioPlayerView);
        // The audio player starts GONE and only appears through setAudioVisibility.
        audioPlayerView.setVisibility(View.GONE);


        // The fragment is built even when the check below leaves it unused. Each extra is copied
        // only when the intent carries it, so an absent extra leaves the fragment's own default.
        HomeMainFragment homeMainFragment = new HomeMainFragment();
        if (getIntent().hasExtra("isExpired"))
            homeMainFragment.setExpired(getIntent().getExtras().getBoolean("isExpired"));

        if (getIntent().hasExtra("guid"))
            homeMainFragment.setGuid(getIntent().getExtras().getString("guid"));

        if (getIntent().hasExtra("clsNotification"))
            homeMainFragment.setClsNotification((ClsNotification) getIntent().getExtras()
                    .getSerializable("clsNotification"));

        // Keeps currentTopFragment in step with pops: after the back stack changes, the name of
        // the top entry becomes current, and that name is the tag given to addToBackStack. With an
        // empty stack the last value is kept.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                FragmentManager fm = getSupportFragmentManager();
                int count = fm.getBackStackEntryCount();
                if (count > 0) {
                    setCurrentTopFragment(fm.getBackStackEntryAt(count - 1).getName());
                }
            }
        });

        // After a recreation the FragmentManager restores the earlier fragments into the
        // container, so the home fragment is only added when the container is empty. It goes on
        // the back stack as home_main_fragment, making that the bottom entry.
        if (getSupportFragmentManager().findFragmentById(R.id.frameContainer) == null) {
            switchContent(homeMainFragment, true, "home_main_fragment");
        }
    }

    public CustomSnackBar getTextNotification() {
        // Looked up on each call rather than cached in a field.
        return findViewById(R.id.customSnackBar);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Replaces whatever fills the container. With isBackStack true the entry is named by the same
     * tag, so the listener later reports that tag. Any exception while building or committing is
     * caught and dropped; the setter is then never reached and currentTopFragment keeps its old
     * value.
     */
    @Override
    public void switchContent(Fragment fragment, boolean isBackStack, String tag) {
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frameContainer, fragment, tag);
            if (isBackStack) {
                fragmentTransaction.addToBackStack(tag);
            }
            fragmentTransaction.commit();
            // Set right away because commit only schedules the transaction. When isBackStack is
            // false the back stack does not change and the listener never fires, so this call is
            // the only record of the new tag.
            setCurrentTopFragment(tag);
        } catch (Exception e) {
        }

    }

    /**
     * Adds the fragment over the current one instead of replacing it, so the fragment below stays
     * in the container. The four animations are, in order, enter, exit, pop-enter and pop-exit.
     * Unlike switchContent there is no try block, so an exception reaches the caller.
     */
    @Override
    public void switchContentWithAnimation(Fragment fragment, boolean isBackStack, String tag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(
                R.anim.slide_in_up, R.anim.slide_in_down,
                R.anim.slide_out_down, R.anim.slide_out_up
        );
        fragmentTransaction.add(R.id.frameContainer, fragment, tag);
        if (isBackStack) {
            fragmentTransaction.addToBackStack(tag);
        }
        fragmentTransaction.commit();
        setCurrentTopFragment(tag);
    }

    @Override
    public String getCurrentTopFragment() {
        return currentTopFragment;
    }

    public void setCurrentTopFragment(String currentTopFragment) {
        this.currentTopFragment = currentTopFragment;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden view takes no layout space.
     */
    public void setFooterVisibility(boolean isVisible) {
        if (isVisible) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }
    }

    public void setAudioVisibility(boolean isVisible) {
        if (isVisible) {
            audioPlayerView.setVisibility(View.VISIBLE);
        } else {
            audioPlayerView.setVisibility(View.GONE);
        }
    }

    public AudioPlayer getAduioPlayerView() {
        return audioPlayerView;
    }

    /**
     * On the home fragment, back first leaves full-screen video. Otherwise finishAffinity closes
     * this activity and those below it in the task with the same affinity, instead of popping the
     * bottom entry and leaving the container empty. On the transcript fragment, back also leaves
     * full screen first. Every other case takes the default pop, after which the listener updates
     * the tag.
     */
    @Override
    public void onBackPressed() {
        if (getCurrentTopFragment().equals("home_main_fragment")) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("home_main_fragment");
            if (fragment instanceof HomeMainFragment) {
                if (((HomeMainFragment) fragment).isVideoInFullScreen()) {
                    ((HomeMainFragment) fragment).exitFromFullMode();
                } else {
                    finishAffinity();
                }
            } else {
                // Also closes when no HomeMainFragment is registered under the tag.
                finishAffinity();
            }
        } else if (getCurrentTopFragment().equals("top_video_read_transcript_fragment")) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("top_video_read_transcript_fragment");
            if (fragment instanceof TopVideoReadTranscriptFragment) {
                if (((TopVideoReadTranscriptFragment) fragment).isVideoOnFullScreen()) {
                    ((TopVideoReadTranscriptFragment) fragment).exitFromFullMode();
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Pauses the video of whichever of three fragments is current; any other tag leaves playback
     * alone. The two TopVideoView fragments leave the decision to pauseVideoOnAudioPlay. The
     * transcript fragment's JWPlayerView is paused only when its state is PLAYING.
     */
    public void pauseTopVideoFromAudio() {
        if (getCurrentTopFragment().equals("home_main_fragment")) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("home_main_fragment");
            if (fragment instanceof HomeMainFragment) {
                TopVideoView topVideoView = ((HomeMainFragment) fragment).getTopVideoView();
                if (topVideoView != null) {
                    topVideoView.pauseVideoOnAudioPlay();
                }
            }
        } else if (getCurrentTopFragment().equals("top_video_read_transcript_fragment")) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("top_video_read_transcript_fragment");
            if (fragment instanceof TopVideoReadTranscriptFragment) {
                JWPlayerView topVideoView = ((TopVideoReadTranscriptFragment) fragment).getTopVideoView();
                if (topVideoView != null && topVideoView.getState() == PlayerState.PLAYING) {
                    topVideoView.pause();
                }
            }
        } else if (getCurrentTopFragment().equals("on_demand_main_fragment")) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("on_demand_main_fragment");
            if (fragment instanceof OnDemandMainFragment) {
                TopVideoView topVideoView = ((OnDemandMainFragment) fragment).getTopVideoView();
                if (topVideoView != null) {
                    topVideoView.pauseVideoOnAudioPlay();
                }
            }
        }
    }

    /**
     * For three tags, the current fragment sees every touch before the view hierarchy does. A true
     * return from its onDispatchTouchEvent consumes the event, so the activity's views never get
     * it. A missing fragment or a false return falls through to normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getCurrentTopFragment().equals("story_detail_fragment")) {
            StoryDetailFragment storyDetailFragment = (StoryDetailFragment) getSupportFragmentManager().findFragmentByTag("story_detail_fragment");
            if (storyDetailFragment != null) {
                if (storyDetailFragment.onDispatchTouchEvent(ev)) {
                    return true;
                }
            }
        } else if (getCurrentTopFragment().equals("top_video_read_transcript_fragment")) {
            TopVideoReadTranscriptFragment topVideoReadTranscriptFragment = (TopVideoReadTranscriptFragment) getSupportFragmentManager().
                    findFragmentByTag("top_video_read_transcript_fragment");
            if (topVideoReadTranscriptFragment != null) {
                if (topVideoReadTranscriptFragment.onDispatchTouchEvent(ev)) {
                    return true;
                }
            }
        } else if (getCurrentTopFragment().equals("full_audio_fragment")) {
            AudioFullViewFragment audioFullViewFragment = (AudioFullViewFragment) getSupportFragmentManager().findFragmentByTag("full_audio_fragment");
            if (audioFullViewFragment != null) {
                if (audioFullViewFragment.onDispatchTouchEvent(ev)) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // Pops every back stack entry except the first one.
    @Override
    public void cleareStackFragement() {
        FragmentManager fm = getSupportFragmentManager();
        // popBackStack only queues a pop, so the entry count stays fixed during the loop and count
        // minus one pops are queued. With four entries, i runs from 1 to 3 and three pops leave
        // just the bottom entry.
        for (int i = 1; i < fm.getBackStackEntryCount(); i++) {
            fm.popBackStack();
        }
    }

}
