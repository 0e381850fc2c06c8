/*
 * A bound service that hands out a SoundRecordBinder and acts on the local broadcasts sent by
 * BreenoStartRecordUtil. While alive, it listens for two actions. The start-and-bind action makes
 * the binder bind the recorder service, passing along the flag stored under START_AND_BIND_EXTER.
 * The failure action forwards the carried RecordResult to the binder's postResult. The receiver is
 * registered in onCreate and removed in onDestroy after the binder unbinds, so broadcasts sent
 * outside that window are not seen.
 */
package oplus.multimedia.soundrecorder

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import com.renlano.base.utils.DebugUtil
import com.renlano.recorderservice.RecordResult
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class RecordStateService : Service() {
    /**
     * Created together with the service and shared by onBind and the receiver, so bound clients
     * and broadcasts act on the same binder.
     */
    private val mSoundRecordBinder: SoundRecordBinder = SoundRecordBinder(this);
    private var mBroadcastReceiver: BroadcastReceiver? = null

    private fun registerBroadCastReceiver() {
        DebugUtil.i(TAG, "registerBroadCastReceiver");
        // The null check keeps a repeated call from registering a second receiver.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    val action: String? = intent?.action;
                    DebugUtil.i(TAG, "onReceive action $action");
                    if (action != null && action.contentEquals(START_AND_BIND_RECORDER_SERVICE_ACTION)) {
                        // Read as a Boolean, matching the value that
                        // sendStartForegroundServiceBroadCast puts under this key.
                        val isFromBreeno =
                            intent?.extras?.get(START_AND_BIND_EXTER) as Boolean;
                        mSoundRecordBinder.bindRecorderServiceAsync(
                            this@RecordStateService,
                            isFromBreeno
                        );
                    }
                    if (action != null && action.contentEquals(START_RECORD_FAILED_ACTION)) {
                        val recordResult: RecordResult? =
                            intent?.getParcelableExtra(START_RECORD_FAILED_EXTRA);
                        DebugUtil.i(
                            TAG,
                            "receive action $action, recordResult: $recordResult"
                        );
                        // A missing extra is only logged, and nothing is posted to the binder.
                        if (recordResult != null) {
                            mSoundRecordBinder.postResult(recordResult);
                        }
                    }

                }
            };

            val intentFilter = IntentFilter();
            intentFilter.addAction(START_AND_BIND_RECORDER_SERVICE_ACTION);
            intentFilter.addAction(START_RECORD_FAILED_ACTION);

            mBroadcastReceiver?.let {
                LocalBroadcastManager.getInstance(this).registerReceiver(it, intentFilter);
            }
        }
    }

    private fun unRegisterBroadCastReceiver() {
        DebugUtil.i(TAG, "unRegisterBroadCastReceiver");
        if (mBroadcastReceiver != null) {
            mBroadcastReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
            // Clearing the field after unregistering lets registerBroadCastReceiver register a
            // fresh receiver later.
            mBroadcastReceiver = null;
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        DebugUtil.i(TAG, "onBind $intent");
        return mSoundRecordBinder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        DebugUtil.i(TAG, "onUnbind $intent");

        return super.onUnbind(intent);
    }

    override fun onCreate() {
        DebugUtil.i(TAG, "onCreate");
        super.onCreate()
        registerBroadCastReceiver();
    }

    override fun onDestroy() {
        DebugUtil.i(TAG, "onDestroy");
        // The recorder service is unbound before the receiver is dropped.
        mSoundRecordBinder.unbindRecorderServiceAsync(this);
        unRegisterBroadCastReceiver();
        super.onDestroy()
    }

    /**
     * Action and extra keys shared with BreenoStartRecordUtil; sender and receiver must use
     * identical strings.
     */
    companion object {
        const val START_AND_BIND_RECORDER_SERVICE_ACTION: String =
            "com.oplus.soundrecorder.breeno.START_FORGROUD_SERVICE";
        const val START_AND_BIND_EXTER: String = "start_breno_extra";

        const val START_RECORD_FAILED_ACTION: String =
            "com.oplus.soundrecorder.breeno.START_RECORD_FAILED";
        const val START_RECORD_FAILED_EXTRA: String = "breno_failed_extra";
        const val TAG: String = "RecordStateService";

    }
}
