/*
 * Collects the recorder's mode and folder logic. It checks and caches whether the audio hardware
 * supports multiple recording modes and directional recording, and pushes the chosen mode to
 * AudioManager as parameter strings. It also persists the mode preference, maps record types to
 * and from relative paths under Music/Recordings, checks or creates those folders, and classifies
 * incoming intents. Support checks cache their answer in nullable fields on first call. The folder
 * methods use hasCallRecording and isSupportMultiRecordMode to decide which subfolders are
 * required.
 */
package com.renlano.common.utils

import app.action.RecordPrivacyManager
import component.ClassResolver
import component.InstanceProvider
import app.interceptor.Interceptor
import logging.ErrorLog
import result.ResultHolder
import app.stitch.StitchRequest
import util.ActionFactory
import util.InterceptorChain
import com.renlano.base.BaseApplication
import com.renlano.base.StorageManager
import com.renlano.base.utils.AddonAdapterCompatUtil
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.base.utils.OS12FeatureUtil
import com.renlano.base.utils.PrefUtil
import com.renlano.common.R
import com.renlano.common.databean.Record
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.util.Locale
import android.os.Environment

/**
 * Builds "Music/Recordings" from DIRECTORY_MUSIC; getRelativePathByRecordType and both folder
 * methods build on it.
 */
internal fun getRecordRootDir(): String {
    return getRecordRootParentDir() + File.separator + "Recordings"
}

internal fun getRecordRootParentDir(): String {
    return Environment.DIRECTORY_MUSIC
}

object RecordModeUtil {
    const val TAG = "RecordModeUtil"
    /**
     * FRAGMENTS_TYPE_MEETING and FRAGMENTS_TYPE_INCALL_NOMAL_MODE share the value 1, so a map or
     * when keyed by type cannot tell them apart. Call recordings use
     * FRAGMENTS_TYPE_INCALL_MULTIMODE (3).
     */
    const val FRAGMENTS_TYPE_NORMAL = 0
    const val FRAGMENTS_TYPE_MEETING = 1
    const val FRAGMENTS_TYPE_INTERVIEW = 2
    const val FRAGMENTS_TYPE_INCALL_NOMAL_MODE = 1
    const val FRAGMENTS_TYPE_INCALL_MULTIMODE = 3
    const val FRAGMENTS_TYPE_THREEMODE_ALL = 4

    private const val PREFERENCE_KEY_RECORD_MODE = "record_mode"

    // 本地录音
    const val LOCAL_RECORDMODE_SWITCH = "local_record_mode_switch"
    const val LOCAL_RECORDMODE_SWITCH_ENABLE = "local_record_mode_switch=enable"
    private const val SET_RECORD_MODE_STANDARD = "local_record_mode=standard"
    private const val SET_RECORD_MODE_CONFERENCE = "local_record_mode=conference"
    private const val SET_RECORD_MODE_INTERVIEW = "local_record_mode=interview"

    // 虚拟通信设备类型
    const val VIRTUALCOMM_DEVICE_CONSUMER = 2

    /**
     * Cached answer of isSupportMultiRecordMode. Null means not yet queried; once set, it is not
     * read from AudioManager again for the life of the process.
     */
    private var supportMultiMode: Boolean? = null

    // 定向录音
    private const val UNIDIRECTIONAL_RECORDING_SUPPORT_KEY = "unidirectional_recording_support"
    private const val UNIDIRECTIONAL_RECORDING_SUPPORT_VALUE = "$UNIDIRECTIONAL_RECORDING_SUPPORT_KEY=true"
    private const val SET_UNIDIRECTIONAL_RECORDING_ON = "unidirectional_recording=on"
    private const val SET_UNIDIRECTIONAL_RECORDING_OFF = "unidirectional_recording=off"
    /**
     * Cached answer of isSupportDirectionalRecording, with the same rule that null means not yet
     * known.
     */
    private var supportDirectRecording: Boolean? = null

    @JvmStatic
    fun isSupportDirectionalRecording(context: Context): Boolean {
        // Realme 机型不支持
        if (BaseUtil.isRealme()) {
            return false
        }
        // The early return above runs before the cache is read, so that check repeats on every
        // call. The OS12FeatureUtil and hardware checks run once, and their combined answer is
        // cached.
        if (supportDirectRecording == null) {
            supportDirectRecording = OS12FeatureUtil.isColorOS15OrLater()
                    && hasDirectionalRecordingFeature(context)
        }
        return supportDirectRecording ?: false
    }

    /**
     * 查询底层音频参数是否支持定向录音
     */
    @JvmStatic
    fun hasDirectionalRecordingFeature(context: Context): Boolean {
        // Support is reported only when AudioManager answers the key with exactly
        // "unidirectional_recording_support=true". A missing service, any other reply or an
        // exception gives false.
        return runCatching {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            val value = audioManager?.getParameters(UNIDIRECTIONAL_RECORDING_SUPPORT_KEY)
            DebugUtil.d(TAG, "hasDirectionalRecordingFeature, value=$value")
            value == UNIDIRECTIONAL_RECORDING_SUPPORT_VALUE
        }.getOrElse { false }
    }

    /**
     * 设置定向录音功能开关
     */
    @JvmStatic
    fun setUniDirectionalRecordingSwitch(context: Context, isOn: Boolean): Boolean {
        // Devices without confirmed support get false before AudioManager is touched.
        if (!isSupportDirectionalRecording(context)) {
            DebugUtil.w(TAG, "setUniDirectionalRecordingSwitch not support directional")
            return false
        }

        DebugUtil.i(TAG, "setUniDirectionalRecordingSwitch, isOn=$isOn")

        val recordModeValue = if (isOn) {
            SET_UNIDIRECTIONAL_RECORDING_ON
        } else {
            SET_UNIDIRECTIONAL_RECORDING_OFF
        }
        // A null audio service still yields true, because the ?. call skips setParameters without
        // throwing; only an exception gives false.
        return runCatching {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            audioManager?.setParameters(recordModeValue)
            true
        }.onFailure {
            DebugUtil.e(TAG, "setUniDirectionalRecordingSwitch ${it.message}")
        }.getOrDefault(false)
    }

    /**
     * 写入定向录音开关设置项状态到系统
     */
    @JvmStatic
    fun writeRecorderUnidirectionalModeSetting(context: Context, isOn: Boolean) {
        DebugUtil.i(TAG, "writeRecorderUnidirectionalModeSetting, isOn=$isOn")
        runCatching {
            // Any failure from Settings.System.putInt is logged and swallowed, so callers cannot
            // tell whether the value was stored.
            Settings.System.putInt(context.contentResolver, "sound_unidirectional_mode", if (isOn) 1 else 0)
        }.onFailure {
            DebugUtil.e(TAG, "writeRecorderUnidirectionalModeSetting ${it.message}")
        }
    }

    @JvmStatic
    fun isSupportMultiRecordMode(context: Context): Boolean {
        // A cached answer is returned without a service lookup. A null AudioManager is cached as
        // false too, so later calls do not retry.
        if (supportMultiMode != null) {
            return supportMultiMode as Boolean
        }
        var result = false
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        if (audioManager == null) {
            DebugUtil.i(TAG, "AudioManager  : null")
            supportMultiMode = result
            return result
        }
        val recordModeSwitch = audioManager.getParameters(LOCAL_RECORDMODE_SWITCH)
        // Multi-mode counts as supported only when the reply equals
        // "local_record_mode_switch=enable" exactly; an empty or different reply means single
        // mode.
        if (!TextUtils.isEmpty(recordModeSwitch) && recordModeSwitch.equals(LOCAL_RECORDMODE_SWITCH_ENABLE)) {
            result = true
            DebugUtil.i(TAG, "isSupportThreeRecordMode = true")
        } else {
            DebugUtil.i(TAG, "recordModeSwitch : $recordModeSwitch")
        }
        supportMultiMode = result
        return result
    }

    @JvmStatic
    fun getModeValue(): Int {
        // The mode is kept in app preferences under "record_mode" and defaults to
        // FRAGMENTS_TYPE_NORMAL; setModeValue stores any int it is given.
        return PrefUtil.getInt(BaseApplication.getAppContext(), PREFERENCE_KEY_RECORD_MODE, FRAGMENTS_TYPE_NORMAL)
    }

    @JvmStatic
    fun setModeValue(mode: Int) {
        PrefUtil.putInt(BaseApplication.getAppContext(), PREFERENCE_KEY_RECORD_MODE, mode)
    }

    @JvmStatic
    fun setRecordMode(context: Context, mRecordType: Int): Boolean {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        //检查是否支持多种录音模式，支持时设置对应的录音模式
        if (audioManager != null) {
            // Unlike isSupportMultiRecordMode, this queries the switch on every call instead of
            // using the cache. Types 0, 1 and 2 map to the standard, conference and interview
            // parameter strings. Any other type, and any device without the switch, returns false
            // without setting anything.
            val recordModeSwitch = audioManager.getParameters(LOCAL_RECORDMODE_SWITCH)
            if (!TextUtils.isEmpty(recordModeSwitch) && recordModeSwitch.equals(LOCAL_RECORDMODE_SWITCH_ENABLE)) {
                DebugUtil.i(TAG, "isSupportThreeRecordMode = true input mRecordType is $mRecordType")
                var recordModeKey = SET_RECORD_MODE_STANDARD //默认：标准模式
                if (mRecordType == FRAGMENTS_TYPE_NORMAL) { // 标准模式
                    recordModeKey = SET_RECORD_MODE_STANDARD
                } else if (mRecordType == FRAGMENTS_TYPE_MEETING) { // 多人会议模式
                    recordModeKey = SET_RECORD_MODE_CONFERENCE
                } else if (mRecordType == FRAGMENTS_TYPE_INTERVIEW) { // 多人访谈模式
                    recordModeKey = SET_RECORD_MODE_INTERVIEW
                } else {
                    DebugUtil.i(TAG, "input mRecordType $mRecordType is not support mode")
                    return false
                }

                if (!TextUtils.isEmpty(recordModeKey)) {
                    audioManager.setParameters(recordModeKey)
                    DebugUtil.i(TAG, "setParameters : $recordModeKey")
                    return true
                }
            } else {
                DebugUtil.i(TAG, "recordModeSwitch : $recordModeSwitch")
            }
        }
        return false
    }

    // 根据 recordType 获取相对路径：（不含文件名)
    @JvmStatic
    fun getRelativePathByRecordType(recordType: Int, isEndWithSlash: Boolean): String {
        // A type with an entry in RECORD_TYPE_SUB_DIR_MAP gives Music/Recordings/<sub>, and any
        // other type gives just Music. For example, type 1 with a slash gives
        // "Music/Recordings/Meeting Recordings/", and type 5 gives "Music".
        val relativePathBuilder = StringBuffer()
        val subPath = RECORD_TYPE_SUB_DIR_MAP[recordType] ?: ""
        if (subPath.isEmpty()) {
            relativePathBuilder.append(getRecordRootParentDir())
        } else {
            relativePathBuilder.append(getRecordRootDir())
            relativePathBuilder.append(File.separator)
            relativePathBuilder.append(subPath)
        }
        if (isEndWithSlash) {
            relativePathBuilder.append(File.separator)
        }
        return relativePathBuilder.toString()
    }

    // 将录音相对路径统一为标准大小写写法，保留结尾的 '/'
    @JvmStatic
    fun cleanRelativePath(relativePathTemp: String?): String? {
        // Before Android Q the path is returned unchanged. Otherwise a trailing separator is set
        // aside, the five known paths are matched ignoring case and replaced with their canonical
        // spelling, and the separator is put back. For example, "music/recordings/call
        // recordings/" becomes "Music/Recordings/Call Recordings/", while unknown paths keep their
        // case.
        if (!BaseUtil.isAndroidQOrLater()) return relativePathTemp

        var relativePath = relativePathTemp
        var endSeparator = false
        if (relativePath?.endsWith(File.separator) == true) {
            endSeparator = true
            relativePath = relativePath.substring(0, relativePath.length - 1)
        }
        if ("Music/Recordings".equals(relativePath, true)) {
            relativePath = "Music/Recordings"
        } else if ("Music/Recordings/Standard Recordings".equals(relativePath, true)) {
            relativePath = "Music/Recordings/Standard Recordings"
        } else if ("Music/Recordings/Meeting Recordings".equals(relativePath, true)) {
            relativePath = "Music/Recordings/Meeting Recordings"
        } else if ("Music/Recordings/Interview Recordings".equals(relativePath, true)) {
            relativePath = "Music/Recordings/Interview Recordings"
        } else if ("Music/Recordings/Call Recordings".equals(relativePath, true)) {
            relativePath = "Music/Recordings/Call Recordings"
        }
        if (endSeparator) {
            relativePath = StringBuilder().append(relativePath)
                .append(File.separator).toString()
        }
        return relativePath
    }

    // 直接返回 recordType：如果相对路径以 '/'结尾，截取 '/'之前的内容
    @JvmStatic
    fun recordType(relativePath: String?): Int {
        var path = relativePath
        if (path?.endsWith(File.separator) == true) {
            path = path.substring(0, path.length - 1)
        }
        val recordTypePath = cleanRelativePath(path)
        // Matching is exact after cleanRelativePath, so before Android Q only correctly cased
        // paths are recognised. A null or unlisted path gives 5.
        return when (recordTypePath) {
            "Music/Recordings/Standard Recordings" -> FRAGMENTS_TYPE_NORMAL
            "Music/Recordings" -> FRAGMENTS_TYPE_NORMAL
            "Music/Recordings/Interview Recordings" -> FRAGMENTS_TYPE_INTERVIEW
            "Music/Recordings/Meeting Recordings" -> FRAGMENTS_TYPE_MEETING
            "Music/Recordings/Call Recordings" -> FRAGMENTS_TYPE_INCALL_MULTIMODE
            // 其他路径
            else -> 5
        }
    }

    /**
     * Subfolder names per type. FRAGMENTS_TYPE_INCALL_NOMAL_MODE has the same key as meeting, so
     * it also resolves to "Meeting Recordings".
     */
    private val RECORD_TYPE_SUB_DIR_MAP = mapOf(
        FRAGMENTS_TYPE_NORMAL to "Standard Recordings",
        FRAGMENTS_TYPE_MEETING to "Meeting Recordings",
        FRAGMENTS_TYPE_INTERVIEW to "Interview Recordings",
        FRAGMENTS_TYPE_INCALL_MULTIMODE to "Call Recordings"
    )

    // 获取 bucketId: RelativePathLower.hashCode()
    @JvmStatic
    fun getBucketId(path: String): String {
        // Lowercasing with Locale.US gives paths that differ only in case the same id and avoids
        // locale-specific case rules. For example, "Music/Recordings" and "music/recordings" give
        // the same hash string.
        val pathLower = path.lowercase(Locale.US)
        return pathLower.hashCode().toString()
    }

    //是否为三方路由跳转录音
    @JvmStatic
    fun isThreeRecordJumpToCall(intent: Intent?): Boolean {
        // The matching action alone gives true. When the should_auto_find_file_path extra is
        // non-empty, the result instead depends on it ending with the call recordings path; an
        // extra ending in "Standard Recordings" gives false.
        var result = false
        val action = intent?.action
        if ("oplus.intent.action.THREAD_RECORD" == action) {
            val shouldAutoFindFilePath = intent?.getStringExtra("should_auto_find_file_path")
            result = true
            if (!shouldAutoFindFilePath.isNullOrEmpty()) {
                result = shouldAutoFindFilePath.endsWith("Music/Recordings/Call Recordings")
            }
        }
        return result
    }

    /**
     * 是否支持通话录音
     * 不需要隐藏通话录音时支持；需要隐藏时（见 isNeedHideRecord），仅当设置组件支持三方音频监听时才支持
     */
    @JvmStatic
    fun hasCallRecording(context: Context?): Boolean {
        if (!isNeedHideRecord(context)) {
            return true
        }
        // When RecordPrivacyManager allows it, the Setting component's
        // isSupportTripartiteAudioMonitor action is run. Global and request interceptors run
        // first, and the first that returns true ends the chain with whatever it left in
        // resultHolder. Otherwise the method is found by name and invoked, and a Boolean return is
        // stored. A missing method, a missing instance, an exception or a non-Boolean result
        // leaves the value unset, which counts as false.
        val isSupportAudioMonitor = if (RecordPrivacyManager.isSettingEnabled()) {
            val request = StitchRequest(StitchRequest.Builder("Setting", "isSupportTripartiteAudioMonitor"))
            val componentClass = ClassResolver.resolve(request.componentName)
            val resultHolder = ResultHolder()
            val interceptors = ArrayList<Interceptor>()
            InterceptorChain.addGlobalInterceptors(interceptors)
            interceptors.addAll(request.interceptors)
            // 任一拦截器处理后不再反射调用
            val intercepted = interceptors.any { it.intercept(request, resultHolder) }
            if (!intercepted) {
                val method: Method? = ActionFactory.findMethod(componentClass, request.actionName)
                if (method == null) {
                    ErrorLog.logMessage("actionMethod is null ${request.componentName},action = ${request.actionName}")
                } else {
                    // Static methods are invoked with a null receiver, so only instance methods
                    // need an object from InstanceProvider.
                    val isStatic = (method.modifiers and Modifier.STATIC) != 0
                    var instance: Any? = null
                    if (!isStatic) {
                        instance = InstanceProvider.getInstance(request.componentName, componentClass)
                    }
                    if (!isStatic && instance == null) {
                        ErrorLog.logInstanceNull()
                    } else {
                        try {
                            val params = request.params
                            val result = if (params != null) {
                                method.invoke(instance, *params)
                            } else {
                                method.invoke(instance)
                            }
                            if (result is Boolean) {
                                resultHolder.value = result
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
            resultHolder.value as Boolean? ?: false
        } else {
            false
        }
        // 需要隐藏通话录音且不支持三方音频监听时不支持通话录音
        if (!isSupportAudioMonitor) {
            return false
        }

        return true
    }

    /**
     * 是否满足隐藏通话录音的条件
     */
    @JvmStatic
    fun isNeedHideRecord(context: Context?): Boolean {
        // The checks run in order. A null context means no hiding. A failed in-call UI check or a
        // consumer virtual communication device means hiding. Only then are the feature flag and
        // SIM operator prefixes checked, and an exception there is logged and treated as no
        // hiding.
        if (context == null) {
            DebugUtil.d(TAG, "isNeedHideRecord context is null return")
            return false
        }

        if (!BaseUtil.isOplusIncalluiEnabledForExp(context)) {
            DebugUtil.d(TAG, "isInCallUIinstalled false")
            return true
        }

        if (virtualcommDeviceType(context)) {
            DebugUtil.d(TAG, "is virtualcommDevice true")
            return true
        }

        try {
            @Suppress("DEPRECATION")
            val hasFeature = FeatureOption.OPLUS_PHONE_NODISPLAYRECORD
            // android.os.SystemProperties is hidden API, so its get(key, default) method is called
            // by reflection; the empty default matches none of the prefixes.
            val clazz = BaseUtil::class.java.classLoader.loadClass("android.os.SystemProperties")
            val get = clazz.getMethod("get", String::class.java, String::class.java)
            val simNumber = get.invoke(null, "gsm.sim.operator.numeric", "") as String
            DebugUtil.d(TAG, "isNeedHideRecord  hasFeature = $hasFeature" )
            if (hasFeature || simNumber.startsWith("505") || simNumber.startsWith("310") || simNumber.startsWith("311")) {
                DebugUtil.d(TAG, "isNeedHideRecord true")
                return true
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "isNeedHideRecord error:${e.message}")
        }
        return false
    }

    /**
     * 虚拟通信设备类型
     */
    @JvmStatic
    fun virtualcommDeviceType(context: Context): Boolean {
        // The result is true only when the device type equals VIRTUALCOMM_DEVICE_CONSUMER; any
        // lookup failure is logged and counts as false.
        return runCatching {
            val deviceType = AddonAdapterCompatUtil.getVirtualcommDeviceType(context)
            DebugUtil.d(TAG, "virtualcommDeviceType = $deviceType")
            deviceType == VIRTUALCOMM_DEVICE_CONSUMER
        }.getOrElse {
            DebugUtil.e(TAG, "get virtualcommDeviceType error:${it.message}")
            false
        }
    }

    /**
     * 文件不存在-检查普通、三方通话、会议、访谈文件夹
     */
    @JvmStatic
    fun checkFoldersNotExist(mContext: Context): Boolean {
        // Paths are built as storage prefix, separator, Music/Recordings, then each subfolder name
        // from string resources. The method returns true at the first missing folder. It checks
        // the root first, then standard, then call (only on N or later with call recording), then
        // interview and meeting (only in multi-mode). These are the folders ensureFoldersExist
        // creates.
        var firstPartialPath = StorageManager.getInstance(mContext).storagePrefix + File.separatorChar
        firstPartialPath += getRecordRootDir()
        DebugUtil.i(TAG, "parentRelativePath: $firstPartialPath")
        val parentFile = File(firstPartialPath)
        //录音父目录未建立，文件夹即未建立
        if (!parentFile.exists()) {
            return true
        }
        val normalRelativePath = firstPartialPath + File.separatorChar +
            mContext.getString(R.string.normal_store_dir)
        val normalFile = File(normalRelativePath)
        DebugUtil.i(TAG, "normalRelativePath: $normalRelativePath")
        //录音父目录下普通模式录音文件夹未建立
        if (!normalFile.exists()) {
            return true
        }

        // ANDROID N 及以后的手机，通话文件夹
        if (BaseUtil.isAndroidNOrLater() && hasCallRecording(context = mContext)) {
            val invisibleFolderPath = firstPartialPath + File.separatorChar +
                mContext.getString(R.string.calling_store_dir)
            val invisibleFile = File(invisibleFolderPath)
            if (!invisibleFile.exists()) {
                DebugUtil.i(TAG, "calling folder is not exist")
                return true
            }
        }
        //多模式下，检查访谈和会议文件夹
        if (isSupportMultiRecordMode(mContext)) {
            val interviewRelativePath = firstPartialPath + File.separatorChar +
                mContext.getString(R.string.interview_store_dir)
            val interviewFile = File(interviewRelativePath)
            if (!interviewFile.exists()) {
                DebugUtil.i(TAG, "interview folder is not exist")
                return true
            }

            val meetingRelativePath = firstPartialPath + File.separatorChar +
                mContext.getString(R.string.meeting_store_dir)
            val meetingFile = File(meetingRelativePath)
            if (!meetingFile.exists()) {
                DebugUtil.i(TAG, "meeting folder is not exist")
                return true
            }
        }
        return false
    }

    /**
     * 检查并确保文件夹存在：普通、会议、访谈、通话文件夹
     */
    @JvmStatic
    fun ensureFoldersExist(mContext: Context) {
        // Creates the folders checkFoldersNotExist checks, under the same conditions. File.mkdir
        // makes a single level, so the root is created before its subfolders.
        var firstPartialPath = StorageManager.getInstance(mContext).storagePrefix + File.separatorChar
        firstPartialPath += getRecordRootDir()
        DebugUtil.i(TAG, "parentRelativePath: $firstPartialPath")
        val parentFile = File(firstPartialPath)
        //录音父目录未建立，文件夹即未建立，新建录音父目录
        if (!parentFile.exists()) {
            parentFile.mkdir()
            DebugUtil.i(TAG, "parent folder is not exist, mkdir")
        }
        val normalRelativePath = firstPartialPath + File.separatorChar +
            mContext.getString(R.string.normal_store_dir)
        val normalFile = File(normalRelativePath)
        //新建录音父目录下普通模式录音文件夹
        if (!normalFile.exists()) {
            normalFile.mkdir()
            DebugUtil.i(TAG, "standard folder is not exist, mkdir")
        }
        // ANDROID N 及以后的手机，新建通话文件夹
        if (BaseUtil.isAndroidNOrLater() && hasCallRecording(context = mContext)) {
            val invisibleFolderPath = firstPartialPath +
                File.separatorChar +
                mContext.getString(R.string.calling_store_dir)
            val invisibleFile = File(invisibleFolderPath)
            if (!invisibleFile.exists()) {
                invisibleFile.mkdir()
                DebugUtil.i(TAG, "calling folder is not exist,  mkdir")
            }
        }
        //多模式下，新建访谈和会议文件夹
        if (isSupportMultiRecordMode(mContext)) {
            val interviewRelativePath = firstPartialPath + File.separatorChar +
                mContext.getString(R.string.interview_store_dir)
            val interviewFile = File(interviewRelativePath)
            if (!interviewFile.exists()) {
                DebugUtil.i(TAG, "interview folder is not exist, mkdir")
                interviewFile.mkdir()
            }

            val meetingRelativePath = firstPartialPath + File.separatorChar +
                mContext.getString(R.string.meeting_store_dir)
            val meetingFile = File(meetingRelativePath)
            if (!meetingFile.exists()) {
                DebugUtil.i(TAG, "meeting folder is not exist, mkdir")
                meetingFile.mkdir()
            }
        }
    }

    /**
     * 检查字符串是否包含单引号，对于需要进行数据库查询的字符串，需要将原有的单引号替换为两个单引号进行查询
     */
    @JvmStatic
    fun checkSingleQuotes(text: String) = when {
        // Example: Tom's becomes Tom''s; the Regex is a plain quote, so it matches the same as a
        // literal replace.
        TextUtils.isEmpty(text) -> {
            text
        }

        text.contains("'") -> {
            text.replace(Regex("'"), "''")
        }

        else -> {
            text
        }
    }

    @JvmStatic
    fun containRecordRelativePath(data: String): Boolean {
        // Matches case-insensitively against the four subfolder paths. A file directly in
        // Music/Recordings, or anywhere else under Music, gives false.
        if (TextUtils.isEmpty(data)) {
            return false
        }
        val relPathNormal = getRelativePathByRecordType(FRAGMENTS_TYPE_NORMAL, false)
        val relPathMulti = getRelativePathByRecordType(FRAGMENTS_TYPE_INTERVIEW, false)
        val relPathMeeting = getRelativePathByRecordType(FRAGMENTS_TYPE_MEETING, false)
        val relPathCall = getRelativePathByRecordType(FRAGMENTS_TYPE_INCALL_MULTIMODE, false)
        val containRecordRelativePath = data.contains(relPathNormal, true)
                || data.contains(relPathMulti, true)
                || data.contains(relPathMeeting, true)
                || data.contains(relPathCall, true)
        DebugUtil.d(TAG, "containRecordRelativePath: $containRecordRelativePath")
        return containRecordRelativePath
    }

    @JvmStatic
    fun getRecordTypeForMediaRecord(record: Record?): Int {
        if (record == null) {
            return FRAGMENTS_TYPE_NORMAL
        }
        // From Android Q the relative path is compared, and before it the full data path. Both are
        // matched by substring and case-sensitively, in the order standard, meeting, interview,
        // call. A null record, an empty string or no match gives FRAGMENTS_TYPE_NORMAL, while
        // "Music/Recordings/Call Recordings/" gives FRAGMENTS_TYPE_INCALL_MULTIMODE.
        val compareString = if (BaseUtil.isAndroidQOrLater()) {
            record.relativePath
        } else {
            record.data
        }
        if (TextUtils.isEmpty(compareString)) {
            return FRAGMENTS_TYPE_NORMAL
        }

        val standardStr = "Recordings" + File.separatorChar +
                "Standard Recordings"
        val meetingStr = "Recordings" + File.separatorChar +
                "Meeting Recordings"
        val interviewStr = "Recordings" + File.separatorChar +
                "Interview Recordings"
        val callStr = "Recordings" + File.separatorChar +
                "Call Recordings"

        val type = when {
            compareString.contains(standardStr) -> FRAGMENTS_TYPE_NORMAL
            compareString.contains(meetingStr) -> FRAGMENTS_TYPE_MEETING
            compareString.contains(interviewStr) -> FRAGMENTS_TYPE_INTERVIEW
            compareString.contains(callStr) -> FRAGMENTS_TYPE_INCALL_MULTIMODE
            else -> FRAGMENTS_TYPE_NORMAL
        }
        DebugUtil.i(TAG, "getRecordTypeForMediaRecord: compareString: $compareString, type: $type")
        return type
    }

    @JvmStatic
    fun isFromMessage(intent: Intent?): Boolean {
        // The result is true only for RECORD_SOUND_ACTION, ACTION_PICK and ACTION_GET_CONTENT; a
        // null intent gives false.
        var result = false
        when (intent?.action) {
            MediaStore.Audio.Media.RECORD_SOUND_ACTION,
            Intent.ACTION_PICK,
            Intent.ACTION_GET_CONTENT -> {
                result = true
            }

            else -> {}
        }
        return result
    }

    @JvmStatic
    fun isFromCall(intent: Intent?): Boolean {
        // Only the two browse-file action strings match; a null intent or any other action gives
        // false.
        return when (intent?.action) {
            "oplus.intent.action.BROWSE_FILE",
            "oppo.intent.action.BROWSE_FILE" -> {
                true
            }

            else -> {
                false
            }
        }
    }

    @JvmStatic
    fun isFromOther(intent: Intent?): Boolean {
        // The result is the union of both action sets, with isFromCall checked first.
        return isFromCall(intent) || isFromMessage(intent)
    }
}
