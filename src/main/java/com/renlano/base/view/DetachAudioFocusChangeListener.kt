package com.renlano.base.view

import android.media.AudioManager
import java.lang.ref.WeakReference

/**
 * The audio manager keeps focus listeners for as long as focus is held. This wrapper holds its
 * listener weakly, so a released owner is not kept alive by the audio manager.
 */
class DetachAudioFocusChangeListener private constructor(
    listener: AudioManager.OnAudioFocusChangeListener
) : AudioManager.OnAudioFocusChangeListener {

    private val listenerRef = WeakReference(listener)

    override fun onAudioFocusChange(focusChange: Int) {
        listenerRef.get()?.onAudioFocusChange(focusChange)
    }

    companion object {
        @JvmStatic
        fun wrap(listener: AudioManager.OnAudioFocusChangeListener): DetachAudioFocusChangeListener =
            DetachAudioFocusChangeListener(listener)
    }
}
