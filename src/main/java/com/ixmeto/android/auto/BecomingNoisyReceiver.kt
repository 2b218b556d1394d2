package com.ixmeto.android.auto

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import com.ixmeto.android.rushlimbaugh.audio.MediaSessionManagerAuto
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity

/**
 * Registered for ACTION_HEADSET_PLUG; pauses the shared player when the headset is unplugged. The
 * sticky broadcast delivered at registration only reports the current state and is ignored.
 */
class BecomingNoisyReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == AudioManager.ACTION_HEADSET_PLUG && !isInitialStickyBroadcast
            && intent.getIntExtra("state", -1) == 0) {
            MediaSessionManagerAuto.pause()
            BaseActivity.pauseFromBackGround()
        }
    }
}
