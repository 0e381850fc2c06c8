// Stand-in for the vendor card-widget library: pushes a card update to the system card host. There is
// no host here: the pack is run at once and its result is kept in memory (postedUpdates) so it can be
// read back.
package com.oplus.cardwidget.domain.action

import android.content.Context
import android.util.Log
import com.oplus.cardwidget.domain.pack.BaseDataPackByName
import com.oplus.smartenginehelper.dsl.DSLCoder
import java.util.Collections

object CardWidgetAction {
    private const val TAG = "CardWidgetAction"

    /** The coder filled by the last update of each card, by widget code. */
    @JvmField
    val postedUpdates: MutableMap<String, DSLCoder> = Collections.synchronizedMap(LinkedHashMap())

    @JvmStatic
    fun postUpdateCommand(context: Context, pack: BaseDataPackByName, widgetCode: String) {
        val coder = DSLCoder(widgetCode)
        pack.onPack(coder, widgetCode)
        postedUpdates[widgetCode] = coder
        Log.d(TAG, "postUpdateCommand $coder")
    }
}
