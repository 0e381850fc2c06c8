/*
 * Runs seedling SDK calls on one background HandlerThread. The send methods pack their arguments
 * into Messages, with JSON as a string in a Bundle and the card or callback in obj. The handler
 * unpacks them and calls SeedlingSdkApi. Messages are handled one at a time, in posting order.
 * initHandlerThread must run first. Before it, or after release, mHandler is null and every send
 * is silently dropped.
 */
package com.renlano.common.card

import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.renlano.base.utils.DebugUtil
import com.renlano.common.card.api.SeedlingSdkApi
import org.json.JSONObject

class SeedingCardProcess {
    /**
     * Null until initHandlerThread runs and again after release; every send method checks it.
     */
    private var mHandler: Handler? = null
    private var mHandlerThread: HandlerThread? = null

    companion object {
        private const val TAG = "SeedingCardProcess"
        const val MSG_SEND_SHOW_SEEDLING = 10
        const val MSG_SEND_HIDE_SEEDLING = 11
        const val MSG_UPDATE_CARD_DATA = 12
        const val MSG_UN_REGISTER_RESULT_CALLBACK = 13
        const val MSG_DO_ACTION_IN_THREAD = 14
        private const val ORIGIN_DATA = "originData"
        private const val UPDATE_ALL = "updateAll"
    }

    fun initHandlerThread() {
        mHandlerThread = HandlerThread("ServiceTime")
        mHandlerThread?.start()

        // The looper exists only after start(), so the handler is built after the thread starts.
        mHandlerThread?.looper?.let { mHandler = object : Handler(it) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    MSG_SEND_SHOW_SEEDLING -> {
                        // A null obj gives a null callback, so the SDK call runs without one.
                        val callback = msg.obj as? (Boolean) -> Unit
                        SeedlingSdkApi.showSeedlingStatusBar(msg.data?.getString(ORIGIN_DATA), callback)
                    }
                    MSG_SEND_HIDE_SEEDLING -> {
                        SeedlingSdkApi.hideSeedlingStatusBar(msg.obj as? (Boolean) -> Unit)
                    }
                    MSG_UPDATE_CARD_DATA -> {
                        val card = msg.obj as? SeedlingCard
                        // getBoolean defaults to false if the key is missing; sendUpdateCardData
                        // always sets it.
                        SeedlingSdkApi.updateCardData(card, msg.data?.getString(ORIGIN_DATA), msg.data?.getBoolean(UPDATE_ALL))
                    }
                    MSG_UN_REGISTER_RESULT_CALLBACK -> {
                        SeedlingSdkApi.unRegisterResultCallBack()
                    }
                    MSG_DO_ACTION_IN_THREAD -> {
                        // Runs arbitrary work on the handler thread, after any messages queued
                        // before it.
                        val callback = msg.obj as? () -> Unit
                        callback?.invoke()
                    }
                }
            }
        } }
    }

    fun sendShowSeedlingStatusBar(jsonData: JSONObject? = null, callback: ((Boolean) -> Unit)? = null) {
        val msg = mHandler?.obtainMessage(MSG_SEND_SHOW_SEEDLING)
        val bundle = Bundle()
        // Bundles cannot hold JSONObject, so the JSON travels as a string; a null jsonData stays
        // null.
        bundle.putString(ORIGIN_DATA, jsonData?.toString())
        msg?.data = bundle
        msg?.obj = callback
        msg?.let { mHandler?.sendMessage(it) }
    }

    fun sendHideSeedlingStatusBar(callback: ((Boolean) -> Unit)? = null) {
        val msg = mHandler?.obtainMessage(MSG_SEND_HIDE_SEEDLING)
        msg?.obj = callback
        msg?.let { mHandler?.sendMessage(it) }
    }

    fun sendUpdateCardData(card: Any, jsonData: JSONObject, replaceAll: Boolean) {
        DebugUtil.d(TAG, "sendUpdateAllCardData, card  = $card, mHandler null is ${mHandler == null}")
        val msg = mHandler?.obtainMessage(MSG_UPDATE_CARD_DATA)
        // A card that is not a SeedlingCard is dropped without sending the obtained message.
        if (card is SeedlingCard) {
            msg?.obj = card
            val bundle = Bundle()
            bundle.putString(ORIGIN_DATA, jsonData.toString())
            bundle.putBoolean(UPDATE_ALL, replaceAll)
            msg?.data = bundle
            msg?.let { mHandler?.sendMessage(it) }
        }
    }

    fun unRegisterResultCallBack() {
        mHandler?.sendEmptyMessage(MSG_UN_REGISTER_RESULT_CALLBACK)
    }

    fun release() {
        // Pending messages are cleared first so no queued work runs, then the looper quits.
        mHandler?.removeCallbacksAndMessages(null)
        mHandlerThread?.quit()
        mHandler = null
    }

    fun doActionInThread(callback: () -> Unit) {
        mHandler?.obtainMessage(MSG_DO_ACTION_IN_THREAD)?.also {
            it.obj = callback
            mHandler?.sendMessage(it)
        }
    }
}
