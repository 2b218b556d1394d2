/*
 * Shows a seek bar with current and total time labels for audio playback and turns user drags into
 * seeks on the shared player. Every constructor inflates the layout into this view and wires the
 * bar, so the setters work right after construction. Playback code pushes progress on a 0 to 10000
 * scale and preformatted time strings in through the setters. Only a drag by the user flows back
 * out, to the static player in BaseActivity and to MediaSessionManagerAuto.
 */
package com.ixmeto.android.rushlimbaugh.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.audio.MediaSessionManagerAuto;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

public class AudioMusicSeekTimeController extends RelativeLayout {

    private SeekBar seekBarFullAudioPodcast = null;
    private RelativeLayout relTimer = null;
    private TextView txtAudioCurrentTime = null;
    private TextView txtAudioTotalTime = null;

    public AudioMusicSeekTimeController(Context context) {
        super(context);
        init();
    }

    public AudioMusicSeekTimeController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioMusicSeekTimeController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.audio_music_seek_time_controller, this);
        initView(view);
    }

    private void initView(View view){
        seekBarFullAudioPodcast = view.findViewById(R.id.seekBarFullAudioPodcast);
        // A fixed 10000 steps lets position be given as a fraction of the duration, one step per
        // hundredth of a percent, whatever the track length; callers of setProgress must use this
        // scale.
        seekBarFullAudioPodcast.setMax(10000);
        seekBarFullAudioPodcast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out changes made through setProgress, so playback updates don't
                // trigger seeks back into the player; the null check skips seeking while no player
                // exists.
                if (fromUser && BaseActivity.mPlayerView != null) {
                    // The position is in seconds, cut to whole seconds.
                    // For example, progress 2500 with a duration of 200 gives 50.
                    final long newPosition = (long) (progress * BaseActivity.mPlayerView.getDuration() / 10000);
                    // Both the player and the media session are moved so the session reports the
                    // same position as the player.
                    BaseActivity.mPlayerView.seek(newPosition);
                    MediaSessionManagerAuto.seekTo(newPosition);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        relTimer = view.findViewById(R.id.relTimer);
        txtAudioCurrentTime = view.findViewById(R.id.txtAudioCurrentTime);
        txtAudioTotalTime = view.findViewById(R.id.txtAudioTotalTime);

    }

    /**
     * Expects a value on the 0 to 10000 scale set in initView; the null check covers a layout that
     * lacks the seek bar id.
     */
    public void setProgress(int progress) {
        if(seekBarFullAudioPodcast != null) {
            seekBarFullAudioPodcast.setProgress(progress);
        }
    }

    /**
     * Takes text that is already formatted; no conversion from a time value happens here.
     */
    public void setCurrentTime(String currentTime) {
        if(txtAudioCurrentTime != null) {
            txtAudioCurrentTime.setText(currentTime);
        }
    }

    public void setTotalTime(String totalTime) {
        if(txtAudioTotalTime != null) {
            txtAudioTotalTime.setText(totalTime);
        }
    }
}
