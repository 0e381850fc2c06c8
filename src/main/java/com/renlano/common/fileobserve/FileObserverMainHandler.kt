/*
 * Delivers file events onto the thread of the given looper. dispatchMessage packs the event id and
 * both paths into a Bundle under one fixed message id, and handleMessage unpacks them there and
 * calls the observer's onEvent. The observer is held only through a weak reference, so a queued
 * message does not keep it alive.
 */
package com.renlano.common.fileobserve

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

class FileObserverMainHandler(looper: Looper, fileObserver: MultiFileObserver) : Handler(looper) {

    private val instance: WeakReference<MultiFileObserver> = WeakReference(fileObserver)

    fun dispatchMessage(eventId: Int, path: String?, allPath: String?) {
        val bundle = Bundle()
        bundle.putInt(MSG_CONTENT_EVENT_ID, eventId)
        bundle.putString(MSG_CONTENT_PATH, path)
        bundle.putString(MSG_CONTENT_ALL_PATH, allPath)
        val message = obtainMessage(MSG_ID)
        message.data = bundle
        sendMessage(message)
    }

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            MSG_ID -> {
                val bundle = msg.data
                if (bundle != null) {
                    // If the observer has already been garbage-collected, the message is dropped
                    // without any callback.
                    instance.get()?.onEvent(bundle.getInt(MSG_CONTENT_EVENT_ID),
                        bundle.getString(MSG_CONTENT_PATH),
                        bundle.getString(MSG_CONTENT_ALL_PATH))
                }
            }
        }
    }

    companion object {
        private const val MSG_ID = 10221
        private const val MSG_CONTENT_EVENT_ID = "eventId"
        private const val MSG_CONTENT_PATH = "path"
        private const val MSG_CONTENT_ALL_PATH = "allPath"
    }
}
