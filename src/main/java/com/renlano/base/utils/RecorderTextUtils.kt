package com.renlano.base.utils

import android.content.Context
import android.text.InputFilter
import android.widget.EditText
import java.text.NumberFormat

/**
 * Spoken descriptions of a playback seek bar, and input filters for text fields (subclassed by
 * SubRecorderTextUtils).
 */
open class RecorderTextUtils {
  companion object {

    private const val PROGRESS_MAX = 1000.0

    /** Adds [filter] after the filters [editText] already has. */
    @JvmStatic
    fun addInputFilter(editText: EditText, filter: InputFilter) {
        editText.filters = editText.filters + filter
    }

    /**
     * Position and length as spoken durations, e.g. "30 seconds / 2 minutes".
     */
    @JvmStatic
    fun getNewProgressDescription(context: Context, currentMs: Long, durationMs: Long?): String {
        val current = TimeUtils.getFormatContentDescriptionTimeByMillisecond(context, currentMs)
        val total = TimeUtils.getFormatContentDescriptionTimeByMillisecond(context, durationMs ?: 0)
        return "$current / $total"
    }

    /**
     * A bar on the 0..1000 scale as a percentage, e.g. 250 gives "25%".
     */
    @JvmStatic
    fun getNewProgressDescription(context: Context, progress: Int): String {
        val locales = context.resources.configuration.locales
        val format = if (locales.isEmpty) NumberFormat.getPercentInstance() else NumberFormat.getPercentInstance(locales[0])
        return format.format(progress.coerceIn(0, PROGRESS_MAX.toInt()) / PROGRESS_MAX)
    }
}
}
