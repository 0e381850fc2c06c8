package oplus.multimedia.soundrecorder.card.api

import android.os.Bundle
import annotation.Command
import oplus.multimedia.soundrecorder.card.small.SmallCardManager

/**
 * The "CardAction" router component: the card providers hand their widget codes and card calls
 * to the card manager here.
 */
object AppCardApi {

    @Command("addWidgetCodes")
    @JvmStatic
    fun addWidgetCodes(widgetCode: String) {
        SmallCardManager.addWidgetCodes(widgetCode)
    }

    @Command("addWidgetCodesOnResume")
    @JvmStatic
    fun addWidgetCodesOnResume(widgetCode: String) {
        SmallCardManager.addWidgetCodesOnResume(widgetCode)
    }

    @Command("removeWidgetCodeOnPause")
    @JvmStatic
    fun removeWidgetCodeOnPause(widgetCode: String) {
        SmallCardManager.removeWidgetCodeOnPause(widgetCode)
    }

    /** A call made by the small card: [method] with the card's [widgetCode]. */
    @Command("callFromSmallCard")
    @JvmStatic
    fun callFromSmallCard(method: String, widgetCode: String): Bundle? =
        SmallCardManager.parseMethod(method, widgetCode)

    /** A call made by the cover-screen card; it is served like a small-card call. */
    @Command("callFromDragonFlyCard")
    @JvmStatic
    fun callFromDragonFlyCard(method: String, widgetCode: String): Bundle? =
        SmallCardManager.parseMethod(method, widgetCode)
}
