/*
 * Provides a media control bar (previous, rewind, play/pause, forward, next, and a buffering
 * spinner) that drives one shared player held in static BaseActivity fields. The constructors
 * inflate the layout straight into this view and register every button with onClick, which
 * dispatches each one to its own handler. setPlayerButton is the refresh step: it reads the player
 * state and the shared feed item's position, dims previous and next at the ends of the list, and
 * picks the play, pause or spinner display. The seek and skip handlers are static and touch only
 * BaseActivity.mPlayerView, BaseActivity.clsFullEpisodeFeedItem and MediaSessionManagerAuto. When
 * the media session is active, skips are routed to it; otherwise the position is changed here and
 * the player is set up again through BaseActivity.
 */
package com.ixmeto.android.rushlimbaugh.customviews;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.longtailvideo.jwplayer.core.PlayerState;
import com.ixmeto.android.rushlimbaugh.ApplicationIHeartRadio;
import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.audio.MediaSessionManagerAuto;
import com.ixmeto.android.rushlimbaugh.helper.Constant;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

/**
 * This class, PlayerController , is use, to control each player like play/pause, forward/rewind in each Module.
 */

public class PlayerController extends LinearLayout implements View.OnClickListener {

    /**
     * Shown only while the player buffers, in place of the play button.
     */
    private ProgressBar progressBar;

    private ImageView imgMediaPlay;
    private ImageView imgMediaBack,imgMediaForeword;
    private ImageView imgPriviouItem,imgNextItem;

    /**
     * Each constructor builds the content at once, so no separate init call is needed.
     */
    public PlayerController(Context context) {
        super(context);
        init();
    }

    public PlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children directly to this LinearLayout,
        // and the returned view is this view itself, which initView then searches.
        View view = inflater.inflate(R.layout.player_controller, this);
        initView(view);
    }

    private void initView(View view){
        this.progressBar = view.findViewById(R.id.progressBarFullAudio);

        imgPriviouItem = view.findViewById(R.id.imgPriviouItem);
        imgPriviouItem.setOnClickListener(this);

        imgMediaBack = view.findViewById(R.id.imgMediaBack);
        imgMediaBack.setOnClickListener(this);

        imgMediaPlay = view.findViewById(R.id.imgMediaPlay);
        imgMediaPlay.setOnClickListener(this);

        imgMediaForeword = view.findViewById(R.id.imgMediaForeword);
        imgMediaForeword.setOnClickListener(this);

        imgNextItem = view.findViewById(R.id.imgNextItem);
        imgNextItem.setOnClickListener(this);

    }

    /**
     * Does nothing while BaseActivity.mPlayerView is null. Nothing in this class listens for
     * player events, so this method has to be called again whenever the state or the current
     * position changes.
     */
    public void setPlayerButton(){
        if (BaseActivity.mPlayerView != null) {
            // The state is read once here and used for the play/pause display further down.
            PlayerState playerState = BaseActivity.mPlayerView.getState();
            try {
                // itemSize counts whichever list the shared feed item is currently using: the
                // podcasts or the episodes.
                int itemSize ;
                if (BaseActivity.clsFullEpisodeFeedItem.isPodcast()) {
                    itemSize = BaseActivity.clsFullEpisodeFeedItem.getArrPodcast().size();
                } else {
                    itemSize = BaseActivity.clsFullEpisodeFeedItem.getEpisode().size();
                }

                imgPriviouItem.setVisibility(View.VISIBLE);
                imgNextItem.setVisibility(View.VISIBLE);

                if (BaseActivity.mPlayerView != null) {
                    // Both buttons are re-enabled at full alpha first, which clears any dimming
                    // left by an earlier call before the end checks below.
                    if (itemSize > 1) {
                        imgPriviouItem.setEnabled(true);
                        imgNextItem.setEnabled(true);
                        imgPriviouItem.setClickable(true);
                        imgNextItem.setClickable(true);
                        imgPriviouItem.setAlpha(1.0f);
                        imgNextItem.setAlpha(1.0f);

                        // Example: with 3 items, position 0 dims and disables previous, position 2
                        // does the same to next, and position 1 leaves both active. With 0 or 1
                        // item, the else branch disables both.
                        if (BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition() == 0) {
                            imgPriviouItem.setEnabled(false);
                            imgPriviouItem.setClickable(false);
                            imgPriviouItem.setAlpha(0.4f);
                        } else if (BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition() == itemSize - 1) {
                            imgNextItem.setEnabled(false);
                            imgNextItem.setClickable(false);
                            imgNextItem.setAlpha(0.4f);
                        }
                    } else {
                        imgPriviouItem.setEnabled(false);
                        imgNextItem.setEnabled(false);
                        imgPriviouItem.setClickable(false);
                        imgNextItem.setClickable(false);
                        imgPriviouItem.setAlpha(0.4f);
                        imgNextItem.setAlpha(0.4f);
                    }
                }
            } catch (Exception e){
            }

            // PLAYING shows the pause icon, PAUSED and IDLE show the play icon, and BUFFERING
            // hides the button and shows the spinner; any other state leaves both views as they
            // were.
            if(playerState == PlayerState.IDLE){
                if (progressBar!=null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (imgMediaPlay!=null) {
                    imgMediaPlay.setVisibility(View.VISIBLE);
                    imgMediaPlay.setImageResource(R.drawable.ic_media_play_icon);
                }
            } else if (playerState == PlayerState.PLAYING){
                if (progressBar!=null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (imgMediaPlay!=null) {
                    imgMediaPlay.setVisibility(View.VISIBLE);
                    imgMediaPlay.setImageResource(R.drawable.ic_media_pause_icon);
                }
            } else if (playerState == PlayerState.PAUSED){
                if (progressBar!=null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (imgMediaPlay!=null) {
                    imgMediaPlay.setVisibility(View.VISIBLE);
                    imgMediaPlay.setImageResource(R.drawable.ic_media_play_icon);
                }
            } else if (playerState == PlayerState.IDLE){
                if (progressBar!=null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (imgMediaPlay!=null) {
                    imgMediaPlay.setVisibility(View.VISIBLE);
                    imgMediaPlay.setImageResource(R.drawable.ic_media_play_icon);
                }
            } else if (playerState == PlayerState.BUFFERING){
                if (progressBar!=null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (imgMediaPlay!=null) {
                    imgMediaPlay.setVisibility(View.GONE);
                    imgMediaPlay.setImageResource(R.drawable.ic_media_play_icon);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each id here was given this listener in initView.
        switch (view.getId()){
            case R.id.imgNextItem:
                playNextItem();
                break;

            case R.id.imgPriviouItem:
                playPriviousItem();
                break;

            case R.id.imgMediaBack:
                backMedia();
                break;

            case R.id.imgMediaForeword:
                forewordMedia();
                break;

            case R.id.imgMediaPlay:
                playMedia();
                break;
        }
    }

    //This method is use, to play/pause player
    private void playMedia(){
        try{

            if (BaseActivity.mPlayerView != null) {
                // A tap while playing pauses. While paused or idle, it plays only if audio focus
                // is granted, and otherwise the tap has no effect. Other states, such as
                // buffering, ignore the tap, and an exception in any branch is printed and the tap
                // is dropped.
                if (BaseActivity.mPlayerView.getState() == PlayerState.PLAYING) {
                    try {
                        BaseActivity.mPlayerView.onResume();
                        BaseActivity.mPlayerView.pause();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                } else if (BaseActivity.mPlayerView.getState() == PlayerState.PAUSED) {
                    try {
                        if (ApplicationIHeartRadio.requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                            BaseActivity.mPlayerView.onResume();
                            BaseActivity.mPlayerView.play();
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                } else if (BaseActivity.mPlayerView.getState() == PlayerState.IDLE) {
                    try {
                        if (ApplicationIHeartRadio.requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                            BaseActivity.mPlayerView.onResume();
                            BaseActivity.mPlayerView.play();
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception ex){

        }
    }

    //This method is use, to forworde player
    public static void forewordMedia(){
        // Does nothing unless the shared player exists.
        if (BaseActivity.mPlayerView != null) {
            // The target is the current position plus one step of Constant.SEEK_AUDIO_TIME, in the
            // player's own position units.
            double nextTime = BaseActivity.mPlayerView.getPosition() + Constant.SEEK_AUDIO_TIME;
            // When less than one step remains before the end, the tap is ignored rather than
            // clamped to the duration. The media session gets the same target cast to long, which
            // drops any fraction, before the player itself seeks.
            if (nextTime < BaseActivity.mPlayerView.getDuration()) {
                MediaSessionManagerAuto.seekTo((long) nextTime);
                BaseActivity.mPlayerView.seek(nextTime);
            }
        }
    }

    //This method is use, to rewinde player
    public static void backMedia() {
        if (BaseActivity.mPlayerView != null) {
            double nextTime = BaseActivity.mPlayerView.getPosition() - Constant.SEEK_AUDIO_TIME;
            // A target of 0 or below is ignored, so within one step of the start (or exactly one
            // step in) rewinding does nothing instead of jumping to 0.
            if (nextTime > 0) {
                MediaSessionManagerAuto.seekTo((long) nextTime);
                BaseActivity.mPlayerView.seek(nextTime);
            }
        }
    }

    //This method is use, to play Next Item from the list
    public static void playNextItem(){
        if (BaseActivity.mPlayerView != null) {
            int itemSize ;
            // itemSize is counted the same way as in setPlayerButton, but here a null feed item is
            // not caught.
            if (BaseActivity.clsFullEpisodeFeedItem.isPodcast()){
                itemSize = BaseActivity.clsFullEpisodeFeedItem.getArrPodcast().size();
            } else {
                itemSize = BaseActivity.clsFullEpisodeFeedItem.getEpisode().size();
            }
            // At the last position, next does nothing. Example: with 4 items, position 3 is left
            // as it is, while position 1 moves to position 2.
            if (BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition() != itemSize - 1) {
                // When the media session is active, it performs the skip itself and the position
                // is not changed here; otherwise the shared item is moved on by one and
                // BaseActivity sets the player up again from it.
                if (MediaSessionManagerAuto.isMediaSessionActive()){
                    MediaSessionManagerAuto.skipToNext();
                }else {
                    BaseActivity.clsFullEpisodeFeedItem.setCurrentPosition(BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition() + 1);
                    ((BaseActivity)BaseActivity.context).setUpPlayerIFAlready(BaseActivity.clsFullEpisodeFeedItem);
                }
            }
        }
    }

    //This method is use, to play Privious Item
    public static void playPriviousItem(){
        if (BaseActivity.mPlayerView != null) {
            // At position 0 nothing happens; otherwise the routing is the same as in playNextItem,
            // with the position stepping down by one.
            if (BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition() != 0){
                if (MediaSessionManagerAuto.isMediaSessionActive()){
                    MediaSessionManagerAuto.skipToPrevious();
                }else {
                    if (BaseActivity.clsFullEpisodeFeedItem.isPodcast()) {
                        BaseActivity.clsFullEpisodeFeedItem.setCurrentPosition(BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition() - 1);
                        ((BaseActivity)BaseActivity.context).setUpPlayerIFAlready(BaseActivity.clsFullEpisodeFeedItem);
                    } else {
                        BaseActivity.clsFullEpisodeFeedItem.setCurrentPosition(BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition() - 1);
                        ((BaseActivity)BaseActivity.context).setUpPlayerIFAlready(BaseActivity.clsFullEpisodeFeedItem);
                    }
                }
            }
        }
    }
}
