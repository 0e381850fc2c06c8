package app.ui.popup

import android.content.DialogInterface
import com.renlano.base.utils.DebugUtil
import dialog.FormatDialogHelper

/**
 * Click listener of list dialogs; [type] selects the handler: 2 the audio format dialog of the
 * settings ([target] is its FormatDialogHelper). The type of target must match.
 */
class PopupClickListener(private val target: Any, private val type: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (type) {
            TYPE_FORMAT -> onFormatClick(target as FormatDialogHelper, which)
            else -> DebugUtil.w(TAG, "unknown type $type")
        }
    }

    /**
     * Rows are MP3, AAC and, where offered, WAV; each maps to its recorder format code.
     */
    private fun onFormatClick(helper: FormatDialogHelper, which: Int) {
        val format = when (which) {
            1 -> FORMAT_AAC
            2 -> FORMAT_WAV
            else -> FORMAT_MP3
        }
        helper.onSettingListener?.onFormatSelected(format)
        helper.dialog?.takeIf { it.isShowing }?.dismiss()
        helper.dialog = null
    }

    companion object {
        private const val TAG = "PopupClickListener"
        const val TYPE_FORMAT = 2
        private const val FORMAT_MP3 = 9
        private const val FORMAT_AAC = 6
        private const val FORMAT_WAV = 11
    }
}
