/*
 * Stores and reads the chosen audio format in a private preferences file. The format is kept as a
 * stored value of 1, 2 or 3 and mapped to and from the format numbers callers pass in. Both
 * methods share one preferences handle, which is created lazily on first use.
 */
package com.renlano.common.utils

import android.content.Context
import android.content.SharedPreferences

object OPSettingUtils {
    const val OPSOUND_SP_NAME = "opsoundrecorder_share"
    const val OPSOUND_AUDIO_FORMAT_TYPE = "audio_format_type"

    //audio format值，一共有三个选项aac,wav,mp3, 默认是mp3
    const val OP_AUDIO_FORMAT_AAC = 1
    const val OP_AUDIO_FORMAT_WAV = 2
    const val OP_AUDIO_FORMAT_MP3 = 3

    private var sOpSharedPreferences: SharedPreferences? = null

    /**
     * The preferences are loaded once and then reused; a null context returns false, and the
     * caller keeps its default.
     */
    private fun checkInitPref(context: Context?): Boolean {
        context ?: return false
        if (sOpSharedPreferences == null)
            sOpSharedPreferences = context.getSharedPreferences(OPSOUND_SP_NAME, Context.MODE_PRIVATE)
        return sOpSharedPreferences != null
    }

    @JvmStatic
    fun getOPAudioFormat(context: Context): Int {
        var saveFormat = OP_AUDIO_FORMAT_MP3
        if (checkInitPref(context.applicationContext)) {
            saveFormat = sOpSharedPreferences?.getInt(OPSOUND_AUDIO_FORMAT_TYPE, OP_AUDIO_FORMAT_MP3) ?: OP_AUDIO_FORMAT_MP3
        }
        return convertSaveValueToAudioFormat(saveFormat)
    }

    fun saveOPAudioFormat(context: Context, audioFormat: Int) {
        if (checkInitPref(context.applicationContext)) {
            sOpSharedPreferences?.edit()?.putInt(OPSOUND_AUDIO_FORMAT_TYPE, convertAudioFormatToSaveValue(audioFormat))?.apply()
        }
    }

    //将传入的音频格式转为存储值 1,2,3，其他格式都存为mp3
    private fun convertAudioFormatToSaveValue(audioFormat: Int): Int {
        // Round trip: 6 is stored as 1 and read back as 6, and 11 is stored as 2 and read back as
        // 11. Any other input is stored as 3 and read back as 9, which is also what a missing
        // value reads as.
        return when(audioFormat) {
            6 -> OP_AUDIO_FORMAT_AAC
            11 -> OP_AUDIO_FORMAT_WAV
            else -> OP_AUDIO_FORMAT_MP3
        }
    }

    //将存储值 1,2,3 转为对应的音频格式
    private fun convertSaveValueToAudioFormat(saveValue: Int): Int {
        return when(saveValue) {
            OP_AUDIO_FORMAT_AAC -> 6
            OP_AUDIO_FORMAT_WAV -> 11
            else -> 9
        }
    }
}
