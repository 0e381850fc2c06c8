/*
 * Keeps the small seedling cards reported by the card host and pushes recording-state JSON into
 * them. Lifecycle callbacks fill and empty a map keyed by host that all instances share, and
 * refreshSeedlingData targets the earliest card still in it. Each refresh adjusts the bridge's
 * JSON for the current status through JsonUtils. The result then goes through the animation path
 * or straight to SeedlingApi. That choice depends on an "index" key and a 600 ms flag.
 * onCardObserve rebuilds each observed card's data, and onUpdateData writes a no-permission state
 * when audio permissions are missing.
 */
package com.renlano.common.card

import android.content.Context
import android.content.pm.ProviderInfo
import android.os.Bundle
import recorder.bridge.RecorderViewModelBridge
import com.oplus.pantanal.seedling.SeedlingCardWidgetProvider
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.bean.SeedlingHostEnum
import com.oplus.pantanal.seedling.util.SeedlingTool
import com.renlano.base.utils.DebugUtil
import com.renlano.common.card.api.SeedlingApi
import com.renlano.common.permission.PermissionUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class RecordSeedlingSmallCardWidgetProvider : SeedlingCardWidgetProvider() {
    companion object {
        private const val TAG = "RecordSeedlingSmallCardWidgetProvider"
        /**
         * One entry per host: onCardCreate overwrites an existing slot, while onShow and
         * onCardObserve only fill an empty one.
         */
        private val smallCardMap: MutableMap<SeedlingHostEnum?, SeedlingCard?> = mutableMapOf()
        private const val ANIMATION_TIME_MILLIS = 600L // 动画持续时间
        /**
         * The flag is set on the caller's thread and cleared from a main-dispatcher coroutine, so
         * volatile makes the clear visible to later refreshes on other threads.
         */
        @Volatile
        var animationInProgress = false // 动画进行时的标志
        /**
         * Never set in this file; while true, switchIndexOrNot picks the done layout whatever the
         * status is.
         */
        var saveClick = false

        /**
         * Default arguments are evaluated on every call, so a bare call uses the first mapped card
         * and fresh bridge data. Steps run in a fixed order: the base update, then the layout
         * switch, then the time text parse. This way the chosen send path sees the finished JSON.
         */
        @JvmStatic
        fun refreshSeedlingData(
            card: SeedlingCard? = getSeedlingCard(),
            source: JSONObject? = RecorderViewModelBridge.statusBarSeedlingData(),
            updateAll: Boolean = true,
        ) {
            val checkedCard = card ?: return
            JsonUtils.updateJsonData(source, RecorderViewModelBridge.getCurrentStatus())
            switchIndexOrNot(checkedCard,source)
            JsonUtils.parseTimeTxtClass(source)
            DebugUtil.d(TAG, "Animation in progress: $animationInProgress")

            // Example: a source with "index" arrives while the flag is false and goes to
            // handleAnimation. A second one within 600 ms finds the flag true and goes to
            // sendDataToApi.
            if (source != null && source.has("index") && !animationInProgress) {
                handleAnimation(checkedCard, source, updateAll)
            } else {
                sendDataToApi(checkedCard, source, updateAll)
            }
        }

        /**
         * Skips all JsonUtils adjustments and the animation gate and hands the JSON straight to
         * SeedlingTool; a null card does nothing.
         */
        fun forceRefreshSeedlingData(
            card: SeedlingCard? = getSeedlingCard(),
            source: JSONObject? = RecorderViewModelBridge.statusBarSeedlingData(),
            updateAll: Boolean = true,
        ) {
            card?.let { SeedlingTool.updateAllCardData(it, source) }
        }

        // First card known to the provider, if any
        private fun getSeedlingCard(): SeedlingCard? {
            // mutableMapOf keeps insertion order, so this is the earliest inserted card still
            // present; null when the map is empty.
            return smallCardMap.values.firstOrNull()
        }

        /**
         * The flag is set before the reset is launched, so refreshes during the delay take the
         * plain path. The update itself runs at once, not after the delay.
         */
        private fun handleAnimation(card: SeedlingCard, source: JSONObject, updateAll: Boolean) {
            DebugUtil.d(TAG, "switchIndex in progress.")
            animationInProgress = true

            // The coroutine is in GlobalScope, so it is not tied to this provider's lifecycle.
            GlobalScope.launch(Dispatchers.Main) {
                delay(ANIMATION_TIME_MILLIS)
                animationInProgress = false
            }

            updateCardData(card, source, updateAll)
        }

        private fun switchIndexOrNot(card: SeedlingCard, source: JSONObject?) {
            val curStatus: Int = RecorderViewModelBridge.getCurrentStatus()
            val lastStatus: Int = RecorderViewModelBridge.getLastStatus()
            // Checked first, so a save click or a "saveLottie" key beats any status; a status
            // other than -1, 0, 1 or 2 leaves the JSON unchanged.
            val isSaveRecord = saveClick || source?.has("saveLottie") == true
            DebugUtil.d(TAG, "curState:$curStatus lastStatus:$lastStatus saving:$saveClick")
            // Status 2 shows the pause layout, -1 and 0 the initial one, 1 the resumed one
            if (isSaveRecord) {
                JsonUtils.updateJsonDataForDoneState(source)
            } else if (curStatus == 2) {
                JsonUtils.updateJsonDataForPauseState(source)
            } else if (curStatus == 0 || curStatus == -1) {
                JsonUtils.updateJsonDataForInitState(source)
            } else if (curStatus == 1) {
                JsonUtils.updateJsonDataToResumeState(source)
            }
        }

        private fun sendDataToApi(card: SeedlingCard, source: JSONObject?, updateAll: Boolean) {
            // Null or empty JSON is logged and dropped here.
            if (source == null || source.length() <= 0) {
                DebugUtil.w(TAG, "refreshSeedlingData: jsonData is null or empty")
                return
            }
            SeedlingApi.sendUpdateCardData(card, source, updateAll)
            DebugUtil.d(TAG, "Card process exists, updated by SeedlingApi")
        }

        /**
         * For -1 and 2 it writes fresh bridge data, or an empty JSONObject if the bridge returns
         * null. Any other status delegates to refreshSeedlingData with this card but the default
         * source. Both the read and the record audio permission are required for the flag to be
         * true.
         */
        private fun resetCardData(card: SeedlingCard? = getSeedlingCard()) {
            val curStatus: Int = RecorderViewModelBridge.getCurrentStatus()
            val hasReadPermission = PermissionUtils.hasReadAudioPermission() && PermissionUtils.hasRecordAudioPermission()
            val seedlingData = RecorderViewModelBridge.statusBarSeedlingData() ?: JSONObject()
            DebugUtil.d(
                TAG,
                "curStatus:$curStatus "
            )
            // -1 rebuilds the data from scratch with the permission flag, and 2 restores the pause
            // layout. Any other status runs a full refresh of the card passed in.
            when (curStatus) {
                -1 -> {
                    JsonUtils.initializeJsonData(seedlingData, hasReadPermission)
                    card?.let { SeedlingTool.updateAllCardData(it, seedlingData) }
                }

                2 -> {
                    JsonUtils.updateJsonDataForPauseStateInReset(seedlingData)
                    card?.let { SeedlingTool.updateAllCardData(it, seedlingData) }
                }

                else -> {
                    refreshSeedlingData(card)
                }
            }
            DebugUtil.d(
                TAG,
                "curStatus:$curStatus "
            )
        }

        /**
         * While SeedlingApi has not been released, data goes through it and a null source sends
         * nothing. After release, SeedlingTool receives the source as is.
         */
        private fun updateCardData(card: SeedlingCard, source: JSONObject?, updateAll: Boolean) {
            if (!SeedlingApi.hasReleased()) {
                source?.let { SeedlingApi.sendUpdateCardData(card, it, updateAll) }
            } else {
                SeedlingTool.updateAllCardData(card, source)
            }
        }

        /**
         * Acts only when either audio permission is missing. It pushes directly through
         * SeedlingTool only when SeedlingApi has no card process.
         */
        private fun resetPermission(card: SeedlingCard) {
            val seedlingData = RecorderViewModelBridge.statusBarSeedlingData() ?: JSONObject()
            val hasPermission = PermissionUtils.hasReadAudioPermission() && PermissionUtils.hasRecordAudioPermission()
            if (!hasPermission) {
                seedlingData.put("nopermission", !hasPermission)
                // The escaped dollar stops Kotlin interpolation, so the literal "$t(...)" and
                // "$r(...)" text is stored.
                seedlingData.put("recordStateTxt", "{{\$t('strings.app_name_main')}}")
                seedlingData.put("recordStateIcon", "{{\$r('images.default')}}")
                if (SeedlingApi.mSeedingCardProcess == null) {
                    SeedlingTool.updateAllCardData(card, seedlingData)
                }
            }
        }
    }

    override fun onCardCreate(context: Context, card: SeedlingCard) {
        DebugUtil.i(TAG, "onCardCreate card = $card")
        // Overwrites any card already stored for this host.
        smallCardMap[card.host] = card
    }

    override fun onCardObserve(context: Context, clientName: String, cards: List<SeedlingCard>) {
        cards.forEach {
            DebugUtil.w(TAG, "card:${it.seedlingCardId}")
            // Stores a new card built from the id, not the passed object, and only if the host
            // slot is empty; resetCardData still uses the passed card.
            smallCardMap.putIfAbsent(it.host, SeedlingCard.build(it.seedlingCardId))
            resetCardData(it)
        }
    }

    override fun onDestroy(context: Context, card: SeedlingCard) {
        DebugUtil.i(TAG, "onDestroy card = $card")
        // Removes whatever card is stored for this host, even if it is a different object.
        smallCardMap.remove(card.host)
    }

    override fun onHide(context: Context, card: SeedlingCard) {
        DebugUtil.i(TAG, "onHide card = $card")
    }

    override fun onShow(context: Context, card: SeedlingCard) {
        DebugUtil.w(TAG, "onShow card = ${card.seedlingCardId}")
        // Like onCardObserve, this only fills an empty host slot and does not push any data.
        smallCardMap.putIfAbsent(card.host, SeedlingCard.build(card.seedlingCardId))
    }

    override fun onSubscribed(context: Context, card: SeedlingCard) {
        DebugUtil.i(TAG, "onSubscribed card = $card")
    }

    override fun onUnSubscribed(context: Context, card: SeedlingCard) {
        DebugUtil.i(TAG, "onUnSubscribed card = $card")
    }

    override fun onSizeChanged(context: Context, card: SeedlingCard, oldSize: Int, newSize: Int) {
        DebugUtil.w(TAG, "onSizeChanged card = $card oldSize = $oldSize  newSize = $newSize")
    }

    override fun onUpdateData(context: Context, card: SeedlingCard, data: Bundle) {
        DebugUtil.i("onUpdateData", "onUpdateData card = $card")
        resetPermission(card)
        DebugUtil.d(TAG, "onUpdateData, card id = ${card.serviceId}", true)
    }

    override fun attachInfo(context: Context?, info: ProviderInfo?) {
        super.attachInfo(context, info)
    }
}
