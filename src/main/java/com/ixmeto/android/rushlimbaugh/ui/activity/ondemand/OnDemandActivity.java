/*
 * Hosts the on-demand screen with the same layout and fragment switching as the home screen, and
 * fills the container on first creation with an OnDemandMainFragment. currentTopFragment again
 * names the fragment on top and drives back handling, touch forwarding and video pausing, each of
 * which finds the fragment by that tag. No back stack listener is registered. Instead the tag is
 * set by the switch methods and by onBackPressed, which reads the entry under the top before
 * popping.
 */
package com.ixmeto.android.rushlimbaugh.ui.activity.ondemand;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.customviews.AppFooterView;
import com.ixmeto.android.rushlimbaugh.customviews.AudioPlayer;
import com.ixmeto.android.rushlimbaugh.customviews.CustomSnackBar;
import com.ixmeto.android.rushlimbaugh.customviews.TopVideoView;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;
import com.ixmeto.android.rushlimbaugh.ui.fragment.AudioFullViewFragment;
import com.ixmeto.android.rushlimbaugh.ui.fragment.home.HomeMainFragment;
import com.ixmeto.android.rushlimbaugh.ui.fragment.home.StoryDetailFragment;
import com.ixmeto.android.rushlimbaugh.ui.fragment.home.TopVideoReadTranscriptFragment;
import com.ixmeto.android.rushlimbaugh.ui.fragment.ondemand.OnDemandMainFragment;

public class OnDemandActivity extends BaseActivity implements KeyInterface {
    private AppFooterView footerView;

    private AudioPlayer audioPlayerView;

    private Resources resources;

    /**
     * The switch methods and setCurrentTopFragment change this; the default back branch sets it to
     * the back stack entry beneath the one it pops.
     */
    private String currentTopFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the same activity_base layout as the home screen, so initControls finds the
        // same view ids.
        setContentView(R.layout.activity_base);
        initControls();
    }

    private void initControls() {
        resources = getResources();

        // Full screen plus a hidden action bar gives the content the whole display.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        footerView = findViewById(R.id.footerView);
        footerView.initFooter(this, 2);
        audioPlayerView = findViewById(R.id.audioPlayerView);
        // Hidden until setAudioVisibility(true) is called.
        audioPlayerView.setVisibility(View.GONE);

        // Skipped when the FragmentManager has restored a fragment after recreation. Otherwise
        // on_demand_main_fragment becomes the bottom back stack entry, which onBackPressed treats
        // as the exit point.
        if (getSupportFragmentManager().findFragmentById(R.id.frameContainer) == null) {
            switchContent(new OnDemandMainFragment(), true, "on_demand_main_fragment");
        }
    }

    public CustomSnackBar getTextNotification() {
        return findViewById(R.id.customSnackBar);
    }

    /**
     * Replaces the container's fragment, optionally naming the back stack entry by the tag. With
     * no listener here, the setter after commit is what makes the tag current. An exception is
     * caught and dropped, leaving the old tag in place.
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
            setCurrentTopFragment(tag);
        } catch (Exception e) {
        }

    }


    /**
     * Adds the fragment over the current one with slide animations. Here the transaction is also
     * wrapped, so a failure is swallowed and currentTopFragment stays unchanged.
     */
    @Override
    public void switchContentWithAnimation(Fragment fragment, boolean isBackStack, String tag) {
        try {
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

        } catch (Exception e) {
        }

    }

    @Override
    public String getCurrentTopFragment() {
        return currentTopFragment;
    }

    public void setCurrentTopFragment(String currentTopFragment) {
        this.currentTopFragment = currentTopFragment;
    }

    public AudioPlayer getAudioPlayerView() {
        return audioPlayerView;
    }

    /**
     * GONE removes the footer from layout, so the content can take its space.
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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * On the main fragment, back leaves full-screen video first and otherwise calls
     * finishAffinity, closing this activity and the same-affinity activities below it, rather than
     * popping the last entry. The transcript fragment likewise leaves full screen before popping.
     */
    @Override
    public void onBackPressed() {
        if (getCurrentTopFragment().equals("on_demand_main_fragment")) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("on_demand_main_fragment");
            if (fragment instanceof OnDemandMainFragment) {
                if (((OnDemandMainFragment) fragment).isVideoInFullScreen()) {
                    ((OnDemandMainFragment) fragment).exitFromFullMode();
                } else {
                    finishAffinity();
                }
            } else {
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
            // With no listener, the tag beneath the top must be read before the pop. For entries
            // [on_demand_main_fragment, story_detail_fragment], count is 2 and index 0 yields
            // on_demand_main_fragment. With one entry or none the tag is left unchanged.
            FragmentManager fm = getSupportFragmentManager();
            int count = fm.getBackStackEntryCount();
            if (count > 1) {
                setCurrentTopFragment(fm.getBackStackEntryAt(count - 2).getName());
            }
            super.onBackPressed();
        }

    }

    /**
     * Uses the same three-way lookup as the home screen. A tag with no matching fragment in this
     * container does nothing, and the transcript player is paused only while PLAYING.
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
     * For the story detail, transcript and full audio tags, the fragment may consume the touch by
     * returning true. A null lookup or a false return passes the event on to the normal dispatch.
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
        // Pops are queued rather than run, so the count read in the condition does not shrink.
        // With three entries, two pops are queued and the bottom entry remains.
        for (int i = 1; i < fm.getBackStackEntryCount(); i++) {
            fm.popBackStack();
        }
    }
}
