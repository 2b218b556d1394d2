/*
 * Hosts the favorites section: one container swaps fragments, with the footer and a hidden audio
 * player around it. The tag passed to each switch is kept in currentTopFragment and saved across
 * recreation. Back presses, touch routing and pausing video when audio starts all pick their
 * target fragment by that tag. The favorites main fragment is added only when the container is
 * empty, so a restored activity keeps the fragments the system brought back.
 */
package com.ixmeto.android.rushlimbaugh.ui.activity.favorite;

import android.content.res.Configuration;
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
import com.ixmeto.android.rushlimbaugh.ui.fragment.favorite.FavoriteMainFragment;
import com.ixmeto.android.rushlimbaugh.ui.fragment.home.HomeMainFragment;
import com.ixmeto.android.rushlimbaugh.ui.fragment.home.StoryDetailFragment;
import com.ixmeto.android.rushlimbaugh.ui.fragment.home.TopVideoReadTranscriptFragment;
import com.ixmeto.android.rushlimbaugh.ui.fragment.ondemand.OnDemandMainFragment;

public class FavoriteActivity extends BaseActivity implements KeyInterface {

    /**
     * Tag of the fragment most recently shown through a switch method; it changes only through
     * setCurrentTopFragment.
     */
    private String currentTopFragment;
    private AppFooterView footerView;
    private AudioPlayer audioPlayerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        initControls();
        // This runs after initControls, so a saved tag overrides the one set there. If the bundle
        // has no tag, the fallback is whatever initControls left in the field.
        if (savedInstanceState != null) {
            setCurrentTopFragment(savedInstanceState.getString("current_top_fragment", currentTopFragment));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("current_top_fragment", currentTopFragment);
    }

    private void initControls() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        footerView = findViewById(R.id.footerView);
        // The footer is told this is section 4 so it can mark the favorites entry.
        footerView.initFooter(this, 4);
        audioPlayerView = findViewById(R.id.audioPlayerView);
        audioPlayerView.setVisibility(View.GONE);

        // After recreation the fragment manager has already restored the container's fragment, and
        // adding another here would stack a duplicate on top of it.
        if (getSupportFragmentManager().findFragmentById(R.id.frameContainer) == null) {
            switchContent(new FavoriteMainFragment(), true, "favorite_main_fragment");
        }
    }

    public CustomSnackBar getTextNotification() {
        // Looks the snackbar view up again on every call instead of caching it.
        return  findViewById(R.id.customSnackBar);
    }

    @Override
    public void switchContent(Fragment fragment, boolean isMultiple, String tag) {
        // If beginTransaction, replace or commit throws, the catch skips setCurrentTopFragment, so
        // the tracked tag keeps its old value.
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frameContainer, fragment, tag);

            if (isMultiple) {
                ft.addToBackStack(tag);
            }
            ft.commit();
            setCurrentTopFragment(tag);
        } catch (Exception ex) {
        }
    }

    @Override
    public void switchContentWithAnimation(Fragment fragment, boolean isMultiple, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_in_down, R.anim.slide_out_down, R.anim.slide_out_up);
        // Uses add rather than replace, so the previous fragment stays in the container underneath
        // while the new one slides in.
        ft.add(R.id.frameContainer, fragment, tag);
        if (isMultiple) {
            ft.addToBackStack(tag);
        }
        ft.commit();

        setCurrentTopFragment(tag);
    }


    @Override
    public String getCurrentTopFragment() {
        return currentTopFragment;
    }


    public void setFooterVisibility(boolean visible) {
        if (visible) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }
    }

    public void setAudioVisibility(boolean visible) {
        if (visible) {
            audioPlayerView.setVisibility(View.VISIBLE);
        } else {
            audioPlayerView.setVisibility(View.GONE);
        }
    }


    public void setCurrentTopFragment(String tag) {
        this.currentTopFragment = tag;
    }

    public AudioPlayer getAduioPlayerView() {
        return audioPlayerView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        String currentTopFragment = getCurrentTopFragment();
        switch (currentTopFragment) {
            case "favorite_main_fragment":

                Fragment fragment = getSupportFragmentManager().findFragmentByTag("favorite_main_fragment");
                // On the favorites main screen, Back only acts when the fragment asks for it;
                // finishAffinity then closes this activity and those below it in the task.
                // Otherwise the press is consumed and nothing happens.
                if (fragment instanceof FavoriteMainFragment) {
                    FavoriteMainFragment favoriteMainFragment = ((FavoriteMainFragment) fragment);
                    if (favoriteMainFragment.isNeedToFinishActivity()) {
                        finishAffinity();
                    }
                }

                break;

            case "top_video_read_transcript_fragment":

                fragment = getSupportFragmentManager().findFragmentByTag("top_video_read_transcript_fragment");

                if (fragment instanceof TopVideoReadTranscriptFragment) {
                    TopVideoReadTranscriptFragment topVideoReadTranscriptFragment = (TopVideoReadTranscriptFragment) fragment;
                    // A full-screen video is shrunk first; only a second press, or a fragment that
                    // isn't full screen, pops the back stack.
                    if (topVideoReadTranscriptFragment.isVideoOnFullScreen()) {
                        topVideoReadTranscriptFragment.exitFromFullMode();
                    } else {
                        super.onBackPressed();
                    }
                } else {

                    super.onBackPressed();
                }

                break;

            default:
                super.onBackPressed();
        }
    }

    /**
     * Called when audio starts playing, so that only one source plays. Home and on-demand
     * fragments pause through their own video view, while the transcript fragment pauses its
     * player only if it is in the PLAYING state.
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
                TopVideoReadTranscriptFragment topVideoReadTranscriptFragment = (TopVideoReadTranscriptFragment) fragment;
                JWPlayerView jwPlayerView = topVideoReadTranscriptFragment.getTopVideoView();
                if (jwPlayerView != null && jwPlayerView.getState() == PlayerState.PLAYING) {
                    jwPlayerView.pause();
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // The top fragment of these three tags sees each touch first. When its handler returns
        // true the event is consumed and the normal view dispatch never runs.
        if (getCurrentTopFragment().equals("story_detail_fragment")) {

            StoryDetailFragment storyDetailFragment = (StoryDetailFragment) getSupportFragmentManager().findFragmentByTag("story_detail_fragment");

            if (storyDetailFragment != null) {
                if (storyDetailFragment.onDispatchTouchEvent(ev)) {
                    return true;
                }
            }
        } else if (getCurrentTopFragment().equals("top_video_read_transcript_fragment")) {
            TopVideoReadTranscriptFragment topVideoReadTranscriptFragment = (TopVideoReadTranscriptFragment) getSupportFragmentManager().findFragmentByTag("top_video_read_transcript_fragment");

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

    @Override
    public void cleareStackFragement() {
        FragmentManager fm = getSupportFragmentManager();
        // popBackStack only queues the pop, so the entry count does not drop during the loop. With
        // 4 entries, i runs 1 to 3 and queues 3 pops, leaving only the first entry that was added.
        for (int i = 1; i < fm.getBackStackEntryCount(); i++) {
            fm.popBackStack();
        }
    }
}
