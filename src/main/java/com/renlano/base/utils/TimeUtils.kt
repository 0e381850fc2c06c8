package com.renlano.base.utils

import android.content.Context
import android.icu.text.MeasureFormat
import android.icu.util.Measure
import android.icu.util.MeasureUnit
import java.util.Locale

/**
 * Time texts for recordings. Clock texts are "mm:ss" below one hour and "HH:mm:ss" from one hour
 * on; spoken texts name the hours, minutes and seconds in the user's language.
 */
object TimeUtils {

    private const val SECOND = 1000L
    private const val MINUTE = 60 * SECOND
    private const val HOUR = 60 * MINUTE

    /**
     * Clock text without milliseconds; the time is cut down to the whole second.
     * [localizedDigits] false keeps ASCII digits whatever the locale.
     */
    @JvmStatic
    @JvmOverloads
    fun getFormatTimeExclusiveMill(timeMs: Long, localizedDigits: Boolean = true): String {
        val locale = if (localizedDigits) Locale.getDefault() else Locale.US
        return formatClock(timeMs.coerceAtLeast(0) / SECOND, locale)
    }

    /**
     * Clock text with hundredths of a second, for the running timer: "mm:ss.SS".
     */
    @JvmStatic
    fun getFormatTimeByMillisecond(timeMs: Long): String {
        val time = timeMs.coerceAtLeast(0)
        val hundredths = (time % SECOND) / 10
        return formatClock(time / SECOND, Locale.getDefault()) +
                String.format(Locale.getDefault(), ".%02d", hundredths)
    }

    @JvmStatic
    fun getContentDescriptionForTimeDuration(timeMs: Long?): String =
        spokenDuration(timeMs ?: 0, Locale.getDefault())

    @JvmStatic
    fun getFormatContentDescriptionTimeByMillisecond(context: Context, timeMs: Long): String =
        spokenDuration(timeMs, locale(context))

    @JvmStatic
    fun getDurationHint(context: Context, timeMs: Long): String = spokenDuration(timeMs, locale(context))

    /**
     * Parses a clock text "ss", "mm:ss" or "HH:mm:ss" into milliseconds; a part that is not a
     * number counts as 0.
     */
    @JvmStatic
    fun getSecTime(clock: String?): Long {
        if (clock.isNullOrBlank()) {
            return 0
        }
        var seconds = 0L
        clock.trim().split(":").forEach { part ->
            seconds = seconds * 60 + (part.trim().toLongOrNull() ?: 0L)
        }
        return seconds * SECOND
    }

    internal fun formatClock(totalSeconds: Long, locale: Locale): String {
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) {
            String.format(locale, "%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(locale, "%02d:%02d", minutes, seconds)
        }
    }

    private fun spokenDuration(timeMs: Long, locale: Locale): String {
        val time = timeMs.coerceAtLeast(0)
        val hours = time / HOUR
        val minutes = time % HOUR / MINUTE
        val seconds = time % MINUTE / SECOND
        val measures = ArrayList<Measure>()
        if (hours > 0) {
            measures.add(Measure(hours, MeasureUnit.HOUR))
        }
        if (minutes > 0) {
            measures.add(Measure(minutes, MeasureUnit.MINUTE))
        }
        if (seconds > 0 || measures.isEmpty()) {
            measures.add(Measure(seconds, MeasureUnit.SECOND))
        }
        return MeasureFormat.getInstance(locale, MeasureFormat.FormatWidth.WIDE)
            .formatMeasures(*measures.toTypedArray())
    }

    private fun locale(context: Context): Locale {
        val locales = context.resources.configuration.locales
        return if (locales.isEmpty) Locale.getDefault() else locales[0]
    }
}
