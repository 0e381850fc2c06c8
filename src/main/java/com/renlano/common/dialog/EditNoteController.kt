/*
 * Drives a file-name edit field and the warning note shown under it. init adds input filters and
 * one proxy TextWatcher to colorEditText, then fills the field from title, or blanks it and shows
 * a warning if title is rejected. Each edit goes through the proxy to the optional mTextWatcher
 * and then to onTextChanged. onTextChanged refreshes the note, trims input past
 * AudioNameUtils.MAX_CHAR_LENGTH and reports through saveEnabledBlock whether saving is allowed.
 * Callers set activity, title, the views and the callbacks before init, and call release to detach
 * the listener and drop every reference.
 */
package com.renlano.common.dialog

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.garberex.appcompat.edittext.COUIEditText
import com.garberex.appcompat.textutil.COUIChangeTextUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R
import com.renlano.common.utils.AudioNameUtils
import com.renlano.common.utils.SubRecorderTextUtils
import com.renlano.common.widget.TalkBackEditTextView

open class EditNoteController {

    private val TAG = "EditNoteController";
    var activity: Activity? = null
    var title: String? = null
    var textNote: TextView? = null
    var colorEditText: COUIEditText? = null
    var mTextWatcher: TextWatcher? = null
    private var mTextWatcherProxy: TextWatcher? = null
    var isNameEdit = false
    var saveEnabledBlock : ((Boolean) -> Unit)? = null

    private fun initEditTextWatcher() {
        // The proxy is registered only once, and it reads mTextWatcher on each call. Reassigning
        // mTextWatcher after init therefore takes effect at once, and leaving it null is fine.
        mTextWatcherProxy = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                mTextWatcher?.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mTextWatcher?.onTextChanged(s, start, before, count)
                // The external watcher sees the change first, then the controller's own validation
                // runs.
                this@EditNoteController.onTextChanged(s, start, before, count)
            }

            override fun afterTextChanged(s: Editable?) {
                mTextWatcher?.afterTextChanged(s)
            }
        }
    }


    private fun invokeSaveEnable(isEnable: Boolean) {
        saveEnabledBlock?.invoke(isEnable)
    }

    private fun setNoteTextSize(textNote: TextView?) {
        textNote ?: return
        val context = textNote.context ?: return

        // getDimension already returns pixels, so the unit is PX. The sp10 size is passed with the
        // system font scale to getSuitableFontSize.
        textNote.setTextSize(TypedValue.COMPLEX_UNIT_PX, COUIChangeTextUtil.getSuitableFontSize(
            context.resources.getDimension(R.dimen.sp10), context.resources.configuration.fontScale, 2));

    }
    fun init() {
        isNameEdit = false
        SubRecorderTextUtils.addIllgalFileNameInputFilter(activity, colorEditText)
        SubRecorderTextUtils.addEmojiInputFilter(activity, colorEditText)
        initEditTextWatcher()
        // The watcher is attached before the setText calls below, so filling the field also runs
        // onTextChanged. That hides the note and reports the save state.
        colorEditText?.addTextChangedListener(mTextWatcherProxy)
        colorEditText?.isVerticalScrollBarEnabled = false
        colorEditText?.maxLines = 2;
        setNoteTextSize(textNote)
        if (SubRecorderTextUtils.containsEmoji(title)) {
            colorEditText?.setText("")
            // showTextNote comes after setText(""), because that setText runs onTextChanged, which
            // would otherwise hide this note again.
            showTextNote(R.string.notify_illegal_emoji_new)
        } else if (SubRecorderTextUtils.containsIllegalCharFileName(title)) {
            colorEditText?.setText("")
            showTextNote(R.string.error_strange_name)
        } else {
            try {
                title?.let {
                    colorEditText?.setText(it)
                    // Puts the cursor after the last character.
                    colorEditText?.setSelection(colorEditText?.text?.length ?: 0)
                }
            } catch (e: IndexOutOfBoundsException) {
                DebugUtil.e(TAG, "mDefaultName = $title", e)
                colorEditText?.setText("")
                showTextNote(R.string.notify_illegal_emoji_new)
            }
        }
    }

    fun release() {
        // Removes the proxy before it is nulled. After release, the fields must be set again
        // before init is called.
        colorEditText?.removeTextChangedListener(mTextWatcherProxy)
        textNote = null
        mTextWatcher = null
        mTextWatcherProxy = null
        colorEditText = null
        saveEnabledBlock = null
        activity = null
    }

    open fun initEditTalkBack(){
        val builder = StringBuffer().append(activity?.getString(R.string.talkback_input_record_name)).append(colorEditText?.text)
        (colorEditText as? TalkBackEditTextView)?.setAccessibilityTouchHelper(builder.toString())
    }

    fun showTextNote(id: Int) {
        textNote?.setText(id)
        textNote?.visibility = View.VISIBLE
        // Clears both flags so the same warning is not shown again on the next edit unless a flag
        // is set again.
        SubRecorderTextUtils.setContainEmoji(false)
        SubRecorderTextUtils.setContainIllgalFileName(false)
    }

    open fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        isNameEdit = true
        // The note is hidden first. The checks below may show it again, and the length check runs
        // last, so its message wins.
        textNote?.visibility = View.INVISIBLE
        if (SubRecorderTextUtils.isContainEmoji()) {
            showTextNote(R.string.notify_illegal_emoji_new)
        }
        if (SubRecorderTextUtils.isContainIllgalFileName()) {
            showTextNote(R.string.error_strange_name)
        }
        if (s.toString().length > AudioNameUtils.MAX_CHAR_LENGTH) {
            // Remove the newly inserted characters that push the name over the limit
            if (count - before > 0) {
                // Worked example with a limit of 50: pasting 5 chars at start 10 into 48 chars
                // gives length 53, count 5, before 0. excess = min(3, 5) = 3, so range 12..15 is
                // deleted, the last 3 pasted chars. That delete runs onTextChanged again on the
                // 50-char text.
                val excess = minOf(s.length - AudioNameUtils.MAX_CHAR_LENGTH, count)
                colorEditText?.text?.delete(start + count - excess, start + count)
            }
            showTextNote(R.string.namelength_outofrange)
        } else {
            // Runs only within the limit, so an empty name disables saving. An over-limit text
            // leaves the last reported state unchanged.
            invokeSaveEnable(!TextUtils.isEmpty(s))
        }
    }

}
