/*
 * A tap-to-play control for one podcast episode that drives the shared player
 * BaseActivity.mPlayerView. It inflates podcast_audio_controller into itself; a tap anywhere
 * pauses or resumes the player when Utility.isPodcastRunning reports this view's item, and
 * otherwise passes true to the listener. handlePodcatsPlayerControllerUI redraws icon, label and
 * spinner from the player state; nothing here calls it, so the owner must after each state change.
 * setPodcastFeedItem and setOnPodcastPlayerControllerClick belong before the first tap.
 */
package com.ixmeto.android.rushlimbaugh.customviews;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.longtailvideo.jwplayer.core.PlayerState;
import com.ixmeto.android.rushlimbaugh.ApplicationIHeartRadio;
import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.OnPodcastPlayerControllerClick;
import com.ixmeto.android.rushlimbaugh.model.podcast.PodcastFeedItem;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

public class PodcastPlayerController extends RelativeLayout {


    private Context context;
    private ImageView imgPlayPause;
    private ProgressBar progressBar;
    private TextView txtPodcastPlayerControllerIndividual;
    private OnPodcastPlayerControllerClick onPodcastPlayerControllerClick;
    private PodcastFeedItem podcastFeedItem;
    /**
     * Applied only on the next handlePodcatsPlayerControllerUI call, which shows or hides the play
     * or pause label.
     */
    private boolean isNeedToDisplayText = false;

    public void setOnPodcastPlayerControllerClick(OnPodcastPlayerControllerClick onPodcastPlayerControllerClick) {
        this.onPodcastPlayerControllerClick = onPodcastPlayerControllerClick;
    }

    public PodcastPlayerController(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PodcastPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PodcastPlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void setNeedToDisplayText(boolean needToDisplayText) {
        isNeedToDisplayText = needToDisplayText;
    }

    public void setPodcastFeedItem(PodcastFeedItem podcastFeedItem) {
        this.podcastFeedItem = podcastFeedItem;
    }

    /**
     * Every constructor ends here; inflating with this view as root attaches the layout's children
     * to this view.
     */
    public void init() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.podcast_audio_controller, this);
        initView(view);
    }

    private void initView(View view) {
        imgPlayPause = view.findViewById(R.id.imgPlayPausePodcastAudioController);
        progressBar = view.findViewById(R.id.progressBarPodcastAudioController);
        txtPodcastPlayerControllerIndividual = view.findViewById(R.id.txtPodcastPlayerControllerIndividual);

        // inflate returned this view itself, so the whole control is the tap target.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // PLAYING pauses; PAUSED and IDLE call onResume and play only if audio focus is
                // granted; any other state, such as buffering, does nothing. Player exceptions are
                // swallowed and the listener still gets false.
                if (Utility.isPodcastRunning(podcastFeedItem)) {
                    try {
                        if (BaseActivity.mPlayerView.getState() == PlayerState.PLAYING)
                            BaseActivity.mPlayerView.pause();
                        else if (BaseActivity.mPlayerView.getState() == PlayerState.PAUSED) {
                            if (ApplicationIHeartRadio.requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                                BaseActivity.mPlayerView.onResume();
                                BaseActivity.mPlayerView.play();
                            }
                        } else if (BaseActivity.mPlayerView.getState() == PlayerState.IDLE) {
                            if (ApplicationIHeartRadio.requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                                BaseActivity.mPlayerView.onResume();
                                BaseActivity.mPlayerView.play();
                            }
                        }
                    } catch (Exception e) {
                    }
                    if (onPodcastPlayerControllerClick != null)
                        onPodcastPlayerControllerClick.onPodcastPlayerClick(false);
                } else {
                    // The listener must already be set before a tap on an item that is not
                    // running.
                    onPodcastPlayerControllerClick.onPodcastPlayerClick(true);
                }
            }
        });
    }

    /**
     * Both are shown first, then every branch hides one, so no state leaves icon and spinner
     * visible together.
     */
    public void handlePodcatsPlayerControllerUI() {
        imgPlayPause.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        if (isNeedToDisplayText)
            txtPodcastPlayerControllerIndividual.setVisibility(View.VISIBLE);
        else
            txtPodcastPlayerControllerIndividual.setVisibility(View.GONE);

        if (Utility.isPodcastRunning(podcastFeedItem)) {
            try {
                if (BaseActivity.mPlayerView.getState() == PlayerState.PLAYING) {
                    imgPlayPause.setImageResource(R.drawable.ic_media_pause_icon);
                    txtPodcastPlayerControllerIndividual.setText(context.getResources().getString(R.string.pause));
                    progressBar.setVisibility(View.GONE);
                } else if (BaseActivity.mPlayerView.getState() == PlayerState.PAUSED) {
                    imgPlayPause.setImageResource(R.drawable.ic_play_podcast_icon);
                    txtPodcastPlayerControllerIndividual.setText(context.getResources().getString(R.string.play));
                    progressBar.setVisibility(View.GONE);
                } else if (BaseActivity.mPlayerView.getState() == PlayerState.IDLE) {
                    imgPlayPause.setImageResource(R.drawable.ic_play_podcast_icon);
                    txtPodcastPlayerControllerIndividual.setText(context.getResources().getString(R.string.play));
                    progressBar.setVisibility(View.GONE);
                } else if (BaseActivity.mPlayerView.getState() == PlayerState.BUFFERING) {
                    imgPlayPause.setVisibility(View.GONE);
                    txtPodcastPlayerControllerIndividual.setText(context.getResources().getString(R.string.pause));
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    imgPlayPause.setImageResource(R.drawable.ic_play_podcast_icon);
                    txtPodcastPlayerControllerIndividual.setText(context.getResources().getString(R.string.play));
                    progressBar.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                imgPlayPause.setImageResource(R.drawable.ic_play_podcast_icon);
                txtPodcastPlayerControllerIndividual.setText(context.getResources().getString(R.string.play));
                progressBar.setVisibility(View.GONE);
            }
        } else {
            imgPlayPause.setImageResource(R.drawable.ic_play_podcast_icon);
            txtPodcastPlayerControllerIndividual.setText(context.getResources().getString(R.string.play));
            progressBar.setVisibility(View.GONE);
        }
    }
}
