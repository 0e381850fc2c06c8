/*
 * Keeps track of the status-bar and notification cards and pushes recorder data to them.
 * onCardCreate and onDestroy add and remove entries in a companion map keyed by host.
 * refreshSeedlingData sends JSON to a card; by default it takes the first card in the map and the
 * bridge's status-bar data. Show and hide events go to RecorderViewModelBridge, and size changes
 * go to SeedlingSdkApi.
 */
package com.renlano.common.card

import android.content.Context
import android.content.pm.ProviderInfo
import android.os.Bundle
import com.oplus.pantanal.seedling.SeedlingCardWidgetProvider
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.bean.SeedlingHostEnum
import com.renlano.base.utils.DebugUtil
import com.renlano.common.card.api.SeedlingApi
import com.renlano.common.card.api.SeedlingSdkApi
import org.json.JSONObject
import recorder.bridge.RecorderViewModelBridge

class RecordSeedlingCardWidgetProvider  : SeedlingCardWidgetProvider() {

    companion object {
        /**
         * Volatile covers only the map reference; entries are changed in place by put and remove.
         * Keying by host allows at most two entries, and a new card for the same host replaces the
         * old one.
         */
        @Volatile
        private var statusBarCardMap = mutableMapOf<SeedlingHostEnum, SeedlingCard>()

        /**
         * mutableMapOf keeps insertion order, so with both hosts present, the card added earliest
         * and not yet removed is chosen. Returns null when the map is empty.
         */
        private fun getSeedlingCard(): SeedlingCard? {
            var seedlingCard: SeedlingCard? = null
            if (statusBarCardMap.entries.iterator().hasNext()) {
                seedlingCard = statusBarCardMap.entries.iterator().next().value
            }
            return seedlingCard
        }

        /**
         * Default arguments are evaluated per call, so an omitted card or data is fetched at that
         * moment. A missing card returns silently, while null or empty data is logged before
         * returning.
         */
        @JvmStatic
        fun refreshSeedlingData(seedlingCard: SeedlingCard? = getSeedlingCard(),
                                jsonData: JSONObject? =
                                        RecorderViewModelBridge.statusBarSeedlingData(), byWindowNotFocus: Boolean = true) {
            if (seedlingCard == null) {
                return
            }

            if (jsonData == null || jsonData.length() <= 0) {
                DebugUtil.w(TAG, "refreshSeedlingData: jsonData is null or empty")
                return
            }

            SeedlingApi.sendUpdateCardData(seedlingCard, jsonData, byWindowNotFocus)
        }

        private const val TAG = "RecordSeedlingProvider"
    }

    override fun onCardCreate(context: Context, seedlingCard: SeedlingCard) {
        DebugUtil.i(TAG, "onCardCreate card = $seedlingCard")
        // Cards from any other host are never stored, so default refreshes cannot reach them.
        if (seedlingCard.host == SeedlingHostEnum.StatusBar
                || seedlingCard.host == SeedlingHostEnum.Notification) {
            statusBarCardMap.put(seedlingCard.host, seedlingCard)
        }
    }

    override fun onDestroy(context: Context, seedlingCard: SeedlingCard) {
        DebugUtil.i(TAG, "onDestroy card = $seedlingCard")
        if (seedlingCard.host == SeedlingHostEnum.StatusBar
                || seedlingCard.host == SeedlingHostEnum.Notification) {
            statusBarCardMap.remove(seedlingCard.host)
        }
    }

    override fun onUpdateData(context: Context, seedlingCard: SeedlingCard, bundle: Bundle) {
        DebugUtil.i(TAG, "onUpdateData card = $seedlingCard")
        if (seedlingCard.host == SeedlingHostEnum.StatusBar
                || seedlingCard.host == SeedlingHostEnum.Notification) {
            // The data comes from the bridge default. Passing false marks this refresh as
            // framework-requested rather than focus-driven.
            refreshSeedlingData(seedlingCard, byWindowNotFocus = false)
            DebugUtil.d(TAG, "onUpdateData, card id = ${seedlingCard.serviceId}", true)
        }
    }

    override fun onSizeChanged(context: Context, seedlingCard: SeedlingCard, i: Int, i2: Int) {
        DebugUtil.i(TAG, "onSizeChanged card = $seedlingCard oldSize = $i  newSize = $i2")
        // Only the new size is forwarded; the old size is just logged.
        SeedlingSdkApi.osVersion.onSeedlingCardSizeChanged(i2)
    }

    override fun onHide(context: Context, seedlingCard: SeedlingCard) {
        DebugUtil.i(TAG, "onHide card = $seedlingCard")
        RecorderViewModelBridge.onSeedlingCardStateChanged(false)
    }

    override fun onShow(context: Context, seedlingCard: SeedlingCard) {
        DebugUtil.i(TAG, "onShow card = $seedlingCard")
        RecorderViewModelBridge.onSeedlingCardStateChanged(true)
    }

    override fun onSubscribed(context: Context, seedlingCard: SeedlingCard) {
        DebugUtil.i(TAG, "onSubscribed card = $seedlingCard")
    }

    override fun onUnSubscribed(context: Context, seedlingCard: SeedlingCard) {
        DebugUtil.i(TAG, "onUnSubscribed card = $seedlingCard")
    }

    override fun onCardObserve(context: Context, serviceId: String, list: MutableList<SeedlingCard>) {

    }

    /**
     * The hide request is sent once the provider is attached, and only with a non-null context.
     */
    override fun attachInfo(context: Context?, info: ProviderInfo?) {
        super.attachInfo(context, info)
        if (context != null) {
            SeedlingApi.sendHideSeedlingStatusBar()
        }
    }



}
