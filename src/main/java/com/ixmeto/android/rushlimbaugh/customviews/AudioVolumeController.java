/*
 * A volume slider bound to the music stream: the bar's maximum is the stream's maximum volume,
 * every progress change is written to the stream, and setMediaVolume reads the current stream
 * volume back into the bar.
 */
package com.ixmeto.android.rushlimbaugh.customviews;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.ixmeto.android.rushlimbaugh.R;

public class AudioVolumeController extends RelativeLayout{

	private AudioManager audioManager;
	private SeekBar seekBar;

	public AudioVolumeController(Context context) {
		super(context);
		init();
	}

	public AudioVolumeController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AudioVolumeController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.audio_volume_controller, this);
		initViews(view);
	}

	private void initViews(View view) {
		audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);	
		seekBar = view.findViewById(R.id.progressBarVolumeProgress);
		seekBar.setMax(audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onProgressChanged(SeekBar bar, int volume,
					boolean fromUser) {
				// fromUser is not checked, so a setProgress from code also sets the system volume;
				// flags 0 means no system volume UI is shown.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,0);
			}
		});
		// This syncs the bar to the current volume at creation; it also writes that same value
		// back through the listener.
		setMediaVolume();
	}
	
	
	public void setMediaVolume(){
		audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);	
		// seekBar is null only before initViews has run, so this and setUpSeekBarProgress are
		// no-ops until then.
		if(seekBar != null){
			seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
	}
	
	public void setUpSeekBarProgress(int seekProgress){
		if(seekBar != null){
			seekBar.setProgress(seekProgress);
		}
	}

}
