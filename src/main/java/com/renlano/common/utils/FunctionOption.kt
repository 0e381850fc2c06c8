/*
 * Collects recording feature switches: fixed constants, two mutable flags that detect a change of
 * entrance between first entry and resume, and checks that combine device features, a user
 * preference and the image-read permission. Both flags are process-wide state that starts false,
 * so checkIsPlaybackChangeEntranceWhenResume and loadSpeechToTextFeature reflect only what the
 * setters have stored so far.
 */
package com.renlano.common.utils

import android.content.Context
import com.renlano.base.BaseApplication
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.base.utils.OS12FeatureUtil
import com.renlano.common.permission.PermissionUtils

/**
 * 记录录音相关产品功能开关
 *
 */
object FunctionOption {

    const val OPLUS_SPEED_FEATURE = true

    private var FLAG_ENTRANCE_FEATURE_RECORD = false

    const val IS_SUPPORT_SAVE_TO_NOTE_MIX = true

    /**
     * Set by setCheckMultipleEntranceAvailable. When true, it also turns off
     * loadSpeechToTextFeature.
     */
    private var OPLUS_MULTIPLE_ENTRANCE_FEATURE = false



    /**
     * 双录像入口检查函数
     */
    @JvmStatic
    fun setCheckMultipleEntranceAvailable(available: Boolean) {
        OPLUS_MULTIPLE_ENTRANCE_FEATURE = available
    }

    //FLAG_ENTRANCE_FEATURE_RECORD 默认为false 初始值进来主动设置成OPLUS_MULTIPLE_ENTRANCE_FEATURE，表示首次进入时候没有入口切换
    // 后续执行onResume流程的时候，检查两者是否不一致，如果不一致就是存在入口切换
    @JvmStatic
    fun setFlagEntranceFeatureRecord(flag: Boolean) {
        FLAG_ENTRANCE_FEATURE_RECORD = flag
    }

    @JvmStatic
    fun getFlagEntranceFeatureRecord(): Boolean {
        return FLAG_ENTRANCE_FEATURE_RECORD
    }

    @JvmStatic
    fun checkIsPlaybackChangeEntranceWhenResume(): Boolean {
        // True when the current state differs from the recorded one. For example, recorded false
        // and current true means the entrance switched.
        return OPLUS_MULTIPLE_ENTRANCE_FEATURE != FLAG_ENTRANCE_FEATURE_RECORD
    }
    /**
     * 支持内录和麦克风录音(wav or aac).
     */
    const val IS_SUPPORT_WAV_AND_AAC = true

    /**
     * 是否支持屏内时间转写功能
     */
    const val IS_SUPPORT_SEEKPLAY_FEATURE = true

    /**
     * 是否支持图片推荐功能
     */
    const val IS_SUPPORT_PHOTO_RECOMMEND = true

    /**
     * 是否支持带时间标记的音频保存转录内容到笔记
     */
    const val IS_SUPPORT_MIX_LAYOUT = true

    @JvmStatic
    fun isSupportBradeDor(): Boolean {
        // Both the device capability and the fold feature must be true; either one false gives
        // false.
        if (!FeatureOption.isHasBradeDor()) {
            return false
        }
        return FeatureOption.getIsFoldFeature()
    }

    /**
     * 转写搜索功能
     */
    const val IS_SUPPORT_CONVERT_SEARCH = true

    /**
     * 是否提取关键字推荐功能
     */
    const val IS_SUPPORT_EXTRACT_KEY_WORDS = false

    /**
     * 是否支持文档拼接功能
     */
    const val IS_SUPPORT_MIX_EXPORT_DOC = true

    /**
     * 是否支持新超级录音根据屏幕方向切换四种布局，这个主要是预适配 和 开关
     *
     */
    const val IS_SUPPORT_NEW_UI_OF13 = true

    @JvmStatic
    fun isSupportPhotoMark(): Boolean {
        return OS12FeatureUtil.isSuperSoundRecorderEpicEffective()
    }

    @JvmStatic
    fun isSupportPhotoMarkRecommend(): Boolean {
        // Reads the "<packageName>_preferences" file, the default preferences name, and
        // putSupportPhotoMarkRecommend writes the same key. An absent key counts as enabled.
        val sharedPreferences = BaseApplication.getAppContext().getSharedPreferences(
            BaseApplication.getAppContext().packageName + "_preferences",
            Context.MODE_PRIVATE
        )
        if (!sharedPreferences.getBoolean("pref_setting_record_picture_recommendation", true)) {
            //用户未开启拼图推荐功能
            return false
        }
        if (BaseUtil.isAndroidTOrLater()) {
            //TD版本需要判断是否授权
            return PermissionUtils.hasReadImagesPermission()
        }
        //否则默认直接开启
        return true
    }

    @JvmStatic
    fun putSupportPhotoMarkRecommend(recommend: Boolean) {
        val sharedPreferences = BaseApplication.getAppContext().getSharedPreferences(
            BaseApplication.getAppContext().packageName + "_preferences",
            Context.MODE_PRIVATE
        )
        // apply() writes to disk asynchronously, but later reads in this process already see the
        // new value.
        sharedPreferences?.edit()?.putBoolean("pref_setting_record_picture_recommendation", recommend)?.apply()
    }

    // 是否加载成为转写功能
    @JvmStatic
    fun loadSpeechToTextFeature(): Boolean {
        val lightOS = BaseUtil.isLightOS()
        // True only when FeatureOption.OPLUS_VERSION_EXP, the multiple-entrance flag and isLightOS
        // are all false.
        val ret = !FeatureOption.OPLUS_VERSION_EXP && !OPLUS_MULTIPLE_ENTRANCE_FEATURE && !lightOS
        DebugUtil.d("FeatureOption", "loadSpeechToTextFeature: $ret")
        return ret
    }

    var PHONE_NEED_HORIZONTAL = false

    @JvmStatic
    fun hasSupportXunFei(): Boolean {
        // Requires both the device check and a conversion service plan code equal to 3.
        return OS12FeatureUtil.isFindX4() && ConvertDbUtil.getConvertServicePlanCode() == 3
    }
}
