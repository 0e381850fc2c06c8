// Stand-in for the vendor card SDK ("seedling") and its system card host: the calls that send intents
// and card data to the host. The host is this object: a START intent shows one status-bar card for its
// action (the intent's initData is its first data) on the app's seedling card provider that the
// manifest gives that action (meta-data "seedling.intent.action"): onCardCreate, onShow, then
// onUpdateData to ask for its data; END hides and destroys it there. Everything posted is
// kept in memory (sentIntents, shownCards, cardData, cardOptions, registeredActions) so it can be
// read back, each intent is answered at once with result true, and the host answers that it
// supports status-bar and fluid cards.
package com.oplus.pantanal.seedling.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import com.oplus.pantanal.seedling.SeedlingCardWidgetProvider
import com.oplus.pantanal.seedling.bean.SeedlingHostEnum
import com.oplus.pantanal.seedling.bean.SeedlingIntentFlagEnum
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.bean.SeedlingIntent
import com.oplus.pantanal.seedling.intent.IIntentResultCallBack
import com.oplus.pantanal.seedling.update.SeedlingCardOptions
import org.json.JSONObject
import java.util.Collections

object SeedlingTool {
    private const val TAG = "SeedlingTool"

    /** Intents sent to the host, oldest first. */
    @JvmField
    val sentIntents: MutableList<SeedlingIntent> = Collections.synchronizedList(ArrayList())

    /** The cards the host shows, by seedlingCardId. */
    @JvmField
    val shownCards: MutableMap<String, SeedlingCard> = Collections.synchronizedMap(LinkedHashMap())

    /** The data each card shows, by seedlingCardId: a copy of what was posted, partial updates merged in. */
    @JvmField
    val cardData: MutableMap<String, JSONObject> = Collections.synchronizedMap(LinkedHashMap())

    /** The options last posted for each card, by seedlingCardId. */
    @JvmField
    val cardOptions: MutableMap<String, SeedlingCardOptions> = Collections.synchronizedMap(LinkedHashMap())

    /** The intent actions whose results the app registered for. */
    @JvmField
    val registeredActions: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())

    @JvmStatic
    fun sendSeedling(context: Context, intent: SeedlingIntent, callback: IIntentResultCallBack?) {
        Logger.d(TAG, "sendSeedling $intent")
        sentIntents.add(intent)
        val cardId = "${intent.action}&${SeedlingHostEnum.StatusBar}"
        if (intent.flag == SeedlingIntentFlagEnum.START && !shownCards.containsKey(cardId)) {
            val card = SeedlingCard(cardId, host = SeedlingHostEnum.StatusBar)
            shownCards[cardId] = card
            intent.data?.optString("initData")?.takeIf { it.isNotEmpty() }?.let { cardData[cardId] = JSONObject(it) }
            cardProviders(context, intent.action).forEach {
                it.onCardCreate(context, card)
                it.onShow(context, card)
                it.onUpdateData(context, card, Bundle())
            }
        } else if (intent.flag == SeedlingIntentFlagEnum.END) {
            shownCards.remove(cardId)?.let { card ->
                cardProviders(context, intent.action).forEach {
                    it.onHide(context, card)
                    it.onDestroy(context, card)
                }
                cardData.remove(cardId)
                cardOptions.remove(cardId)
            }
        }
        callback?.onIntentResult(intent.action, intent.flag.flag, true)
    }

    @JvmStatic
    fun isSupportFluidCloud(context: Context): Boolean = true

    /** The callback gets the answer at once. */
    @JvmStatic
    fun isSupportFluidCloud(context: Context, callback: (Boolean) -> Unit) {
        callback(isSupportFluidCloud(context))
    }

    @JvmStatic
    fun isSupportSystemSendIntent(context: Context): Boolean = true

    @JvmStatic
    fun registerResultCallBack(context: Context, actions: Array<String>) {
        registeredActions.addAll(actions)
    }

    @JvmStatic
    fun unRegisterResultCallBack(context: Context) {
        registeredActions.clear()
    }

    /** Replaces the card's data with a copy of [data] (an empty object for null); ignored for a card not shown. */
    @JvmStatic
    @JvmOverloads
    fun updateAllCardData(card: SeedlingCard, data: JSONObject?, options: SeedlingCardOptions? = null) {
        Logger.d(TAG, "updateAllCardData ${card.seedlingCardId} data=$data")
        if (!shownCards.containsKey(card.seedlingCardId)) return
        cardData[card.seedlingCardId] = copyOf(data)
        options?.let { cardOptions[card.seedlingCardId] = it }
    }

    /** Merges the keys of [data] into the card's data; ignored for a card not shown. */
    @JvmStatic
    @JvmOverloads
    fun updateData(card: SeedlingCard, data: JSONObject?, options: SeedlingCardOptions? = null) {
        Logger.d(TAG, "updateData ${card.seedlingCardId} data=$data")
        if (!shownCards.containsKey(card.seedlingCardId)) return
        synchronized(cardData) {
            val merged = cardData[card.seedlingCardId] ?: JSONObject()
            data?.let { update ->
                update.keys().forEach { key -> merged.put(key, update.opt(key)) }
            }
            cardData[card.seedlingCardId] = merged
        }
        options?.let { cardOptions[card.seedlingCardId] = it }
    }

    /** The app's providers that the host drives the cards of [action] through, as its manifest declares them. */
    private fun cardProviders(context: Context, action: String): List<SeedlingCardWidgetProvider> =
        context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA)
            .providers.orEmpty()
            .filter { it.metaData?.getString("seedling.intent.action") == action }
            .mapNotNull { info ->
                context.contentResolver.acquireContentProviderClient(info.authority)?.use {
                    it.localContentProvider as? SeedlingCardWidgetProvider
                }
            }

    private fun copyOf(data: JSONObject?): JSONObject = if (data == null) JSONObject() else JSONObject(data.toString())
}
