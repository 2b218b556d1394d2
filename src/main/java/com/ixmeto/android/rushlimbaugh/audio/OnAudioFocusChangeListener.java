package com.ixmeto.android.rushlimbaugh.audio;

/**
 * Callback for audio focus changes
 */
public interface OnAudioFocusChangeListener
{
    /**
     * Called with the new audio focus state as an int code.
     */
    public void onAudioFocusChange( int focusChange );
}
