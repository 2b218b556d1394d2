package com.ixmeto.android.auto

/**
 * Base of the JSON sources. state is 0 while created or loading, 3 once the catalog is ready and 4
 * when the load failed; setting 3 or 4 runs the actions queued by whenReady.
 */
abstract class AbstractMusicSource : MusicSource {

    private val onReadyListeners = mutableListOf<(Boolean) -> Unit>()

    var state: Int = 0
        set(value) {
            field = value
            if (value == 3 || value == 4) {
                val listeners = onReadyListeners.toList()
                onReadyListeners.clear()
                listeners.forEach { it(value == 3) }
            }
        }

    var isLoaded = false

    /**
     * Runs performAction at once, with true when the catalog is ready, if the source has finished
     * loading; otherwise it runs when state becomes 3 or 4.
     */
    fun whenReady(performAction: (Boolean) -> Unit) {
        if (state == 3 || state == 4) performAction(state == 3) else onReadyListeners += performAction
    }

    abstract suspend fun load()
}
