/*
 * Holds several broadcast receivers that each forward the received intent, which may be null, to
 * one shared callback. It also holds the audio player manager singleton, fetched at construction.
 * Nothing here registers the receivers with a context. Until setCallback supplies a listener,
 * received intents are dropped.
 */
package app.browse2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import player.AudioPlayerManager
import util.ActionFactory

internal class ReceiverHolder(val context: Context) {

    /**
     * Every receiver reads this field on each broadcast. Swapping it through setCallback redirects
     * all of them at once, and setting null makes them ignore intents.
     */
    private var callback: IntentListener? = null

    interface IntentListener {
        fun onIntent(intent: Intent?)
    }

    fun setCallback(callback: IntentListener?) {
        this.callback = callback
    }

    private val primaryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            callback?.onIntent(intent)
        }
    }

    private val secondaryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            callback?.onIntent(intent)
        }
    }

    val monitor: AudioPlayerManager?

    private val actionReceiver = object : BroadcastReceiver() {
        override fun onReceive(pContext: Context?, pIntent: Intent?) {
            // Only this receiver logs, and a null intent logs a null action.
            ActionFactory.log("onReceive ", pIntent?.action, "ReceiverUtils")
            callback?.onIntent(pIntent)
        }
    }

    val tertiaryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            callback?.onIntent(intent)
        }
    }

    val quaternaryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, pIntent: Intent?) {
            callback?.onIntent(pIntent)
        }
    }
    val quinaryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, pIntent: Intent?) {
            callback?.onIntent(pIntent)
        }
    }

    init {
        // Read from the singleton once at construction, and it may be null as its type allows.
        this.monitor = AudioPlayerManager.getInstance()
    }
}
