package com.renlano.common.base

import androidx.lifecycle.MutableLiveData

/**
 * What the mark manager asks of the page or service that plays (or records) the audio: the current
 * time and duration, the file's name and type, the key id of its record, and the play button.
 */
interface PlayerHelperCallback {
    val currentPlayerTime: Long

    val duration: Long

    val keyId: String?

    fun getPlayerMimeType(): String

    fun getPlayerName(): MutableLiveData<String>?

    fun onCurTimeChanged(time: Long)

    fun playBtnClick()

    fun hasPaused(): Boolean
}
