package card

import android.app.Activity
import android.content.DialogInterface
import com.renlano.base.utils.DebugUtil
import recorder.bridge.RecorderViewModelBridge

/**
 * Buttons of the cover-screen recorder's exit dialog: [ACTION_SAVE] saves the recording,
 * [ACTION_DISCARD] throws it away; either way the page closes.
 */
class DialogClickListener(private val activity: Activity, private val action: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        DebugUtil.i(TAG, "onClick action=$action")
        dialog?.dismiss()
        if (RecorderViewModelBridge.hasInitRecorderService()) {
            if (action == ACTION_SAVE) {
                RecordPermissionGate().saveRecord()
            } else {
                app.recorder.api.cancel()
            }
        }
        activity.finish()
    }

    companion object {
        private const val TAG = "DialogClickListener"
        const val ACTION_DISCARD = 0
        const val ACTION_SAVE = 1
    }
}
