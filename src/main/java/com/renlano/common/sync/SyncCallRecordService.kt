/*
 * Handles queued work for finished call recordings: it writes each URI to the recorder database,
 * triggers a cloud backup, then stores decoded amplitude file paths. Intents whose action isn't
 * CALL_RECORD_COMPLETED are ignored. URIs come from the EXTRA_STREAM list, or from the intent's
 * data URI when that list is missing or empty. Each URI is first written with a null path, and the
 * ones that succeed are written again by doDecodeAmplitude.
 */
package com.renlano.common.sync

import app.action.PlaybackSettings
import android.content.Context
import android.content.Intent
import android.net.Uri
import cloud.CloudSyncActions
import com.renlano.base.utils.DebugUtil
import com.renlano.common.db.RecorderDBUtil
import component.ClassResolver
import component.InstanceProvider
import androidx.core.app.JobIntentService
import app.interceptor.Interceptor
import logging.ErrorLog
import result.ResultHolder
import app.stitch.StitchRequest
import util.ActionFactory
import util.InterceptorChain
import util.Logger2
import util.ReflectHelper
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

class SyncCallRecordService : JobIntentService() {
    /**
     * JobIntentService calls this on a background thread, so the database writes and the decoding
     * call run off the main thread.
     */
    override fun onHandleWork(intent: Intent) {
        doSync(applicationContext, intent)
    }

    private fun doSync(context: Context?, intent: Intent?) {
        DebugUtil.i(TAG, intent?.toString())
        if (intent == null || context == null) {
            return
        }
        if (intent.action != CALL_RECORD_COMPLETED) {
            return
        }
        var uris: ArrayList<Uri>? = null
        // A failure while reading the extra is logged and treated like an absent list, so the data
        // URI fallback still applies.
        try {
            uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM)
        } catch (e: Exception) {
            DebugUtil.e(TAG, "getParcelableArrayListExtra error.", e)
        }
        // Example: an empty EXTRA_STREAM with data set gives one URI; if neither is set, there are
        // zero URIs and the method returns.
        if (uris.isNullOrEmpty()) {
            uris = ArrayList()
            intent.data?.let {
                uris.add(it)
            }
        }
        val uriSize = uris.size
        if (uriSize <= 0) {
            DebugUtil.e(TAG, "receive call recording uris is empty.")
            return
        }
        var errCount = 0
        val successUris = ArrayList<Uri>()
        // update folow DB
        for (uri in uris) {
            // The first write passes a null path; only URIs that succeed here get a path later.
            if (!RecorderDBUtil.getInstance(context).insertOrUpdateCallRecord(uri, null)) {
                DebugUtil.e(TAG, "insert call recording to recorder db failed. uri = $uri")
                errCount ++
            } else {
                successUris.add(uri)
            }
        }

        // The backup is triggered once if at least one URI was stored. With 3 URIs and 2 failures,
        // 3 > 2, so the one success is backed up and decoded. With 3 failures, nothing more
        // happens.
        if (uriSize > errCount) {
            //trig cloud backup
            DebugUtil.i(TAG, "trig sync call recording from broadcast.")
            CloudSyncActions.triggerBackup(context)

            doDecodeAmplitude(successUris)
        } else {
            DebugUtil.e(TAG, "all uris insert or update to recorder db failed. uris = $uris")
        }
    }

    /**
     * Second pass over the inserted URIs: the Playback component decodes each one's amplitudes
     * into a file, and every URI is written again with that file's path. The path stays "" when
     * the component is unavailable or the decoding fails.
     */
    private fun doDecodeAmplitude(successUris: ArrayList<Uri>) {
        successUris.forEach {
            var path: String? = ""
            if (it != null && PlaybackSettings.componentAvailable.value) {
                val builder = StitchRequest.Builder("Playback", "decodeAmplitude")
                val request = ActionFactory.build(builder, arrayOf<Any?>(it), builder)
                val componentClass = ClassResolver.resolve(request.component)
                val holder = ResultHolder()
                val interceptors = ArrayList<Interceptor>()
                InterceptorChain.prepare(interceptors)
                val iterator = InterceptorChain.chainIterator(request.interceptors, interceptors, request.interceptors)
                // an interceptor may consume the request
                var intercepted = false
                while (iterator.hasNext()) {
                    if ((iterator.next() as Interceptor).intercept(request, holder)) {
                        intercepted = true
                        break
                    }
                }
                if (!intercepted) {
                    val method = ReflectHelper.findMethod(componentClass, request.action)
                    if (method == null) {
                        Logger2.logMissingMethod("actionMethod is null ", request.component, ",action = ", request.action, "message")
                    } else {
                        val isStatic = Modifier.isStatic(method.modifiers)
                        var instance: Any? = null
                        if (!isStatic) {
                            instance = InstanceProvider.getInstance(request.component, componentClass)
                        }
                        if (!isStatic && instance == null) {
                            ErrorLog.logNoInstance()
                        } else {
                            try {
                                val args = request.args
                                val value = if (args != null) {
                                    ReflectHelper.invoke(method, instance, args)
                                } else {
                                    method.invoke(instance)
                                }
                                // Only a String result is kept; a result of any other type is
                                // dropped, the same as a failure.
                                if (value is String) {
                                    holder.value = value
                                }
                            } catch (e: IllegalAccessException) {
                                ErrorLog.logError("StitchManager", "execute", e)
                            } catch (e: InvocationTargetException) {
                                ErrorLog.logError("StitchManager", "execute", e)
                            } catch (e: Exception) {
                                ErrorLog.logError("StitchManager", "execute", e)
                            }
                        }
                    }
                }
                path = (holder.value as String?) ?: ""
            }
            // Runs for every URI in the list, even when decoding was skipped, and replaces the
            // null path from the first pass.
            RecorderDBUtil.getInstance(applicationContext).insertOrUpdateCallRecord(it, path)
        }
    }

    companion object {
        const val TAG = "SyncCallRecordService"
        const val CALL_RECORD_COMPLETED = "coloros.intent.action.CALL_RECORD_COMPLETED"
        /**
         * CallRecordingReceiver passes this id to enqueueWork, and all work enqueued for this
         * service must keep using the same id.
         */
        const val JOB_ID = 360
    }
}
