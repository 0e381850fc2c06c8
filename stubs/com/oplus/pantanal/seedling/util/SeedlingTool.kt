// Stand-in for the vendor card SDK ("seedling"): the calls that send intents and card data to the system
// card host. There is no host here: everything posted is kept in memory (sentIntents, cardData,
// cardOptions, registeredActions) so it can be read back, each intent is answered at once with
// result true, and the OS feature queries answer "not supported".
package com.oplus.pantanal.seedling.util

import android.content.Context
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
        callback?.onIntentResult(intent.action, intent.flag.flag, true)
    }

    /** Not supported: false. */
    @JvmStatic
    fun isSupportFluidCloud(context: Context): Boolean = false

    /** Not supported: the callback gets false at once. */
    @JvmStatic
    fun isSupportFluidCloud(context: Context, callback: (Boolean) -> Unit) {
        callback(false)
    }

    /** Not supported: false. */
    @JvmStatic
    fun isSupportSystemSendIntent(context: Context): Boolean = false

    @JvmStatic
    fun registerResultCallBack(context: Context, actions: Array<String>) {
        registeredActions.addAll(actions)
    }

    @JvmStatic
    fun unRegisterResultCallBack(context: Context) {
        registeredActions.clear()
    }

    /** Replaces the card's data with a copy of [data] (an empty object for null). */
    @JvmStatic
    @JvmOverloads
    fun updateAllCardData(card: SeedlingCard, data: JSONObject?, options: SeedlingCardOptions? = null) {
        Logger.d(TAG, "updateAllCardData ${card.seedlingCardId} data=$data")
        cardData[card.seedlingCardId] = copyOf(data)
        options?.let { cardOptions[card.seedlingCardId] = it }
    }

    /** Merges the keys of [data] into the card's data. */
    @JvmStatic
    @JvmOverloads
    fun updateData(card: SeedlingCard, data: JSONObject?, options: SeedlingCardOptions? = null) {
        Logger.d(TAG, "updateData ${card.seedlingCardId} data=$data")
        synchronized(cardData) {
            val merged = cardData[card.seedlingCardId] ?: JSONObject()
            data?.let { update ->
                update.keys().forEach { key -> merged.put(key, update.opt(key)) }
            }
            cardData[card.seedlingCardId] = merged
        }
        options?.let { cardOptions[card.seedlingCardId] = it }
    }

    private fun copyOf(data: JSONObject?): JSONObject = if (data == null) JSONObject() else JSONObject(data.toString())
}
