package com.renlano.common.base

import android.net.Uri

/**
 * What a player controller asks of its host: the record to play and its known duration.
 */
interface PlayerHelperBasicCallback {
    fun getPlayerUri(): Uri?

    fun getPlayerDuration(): Long
}
