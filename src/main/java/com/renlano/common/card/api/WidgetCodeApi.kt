/*
 * Exposes a command mapping a widget code string to its card type.
 */
package com.renlano.common.card.api

import annotation.Command

object WidgetCodeApi {
    @Command("getCardType")
    @JvmStatic
    fun getCardType(widgetCode: String): Int {
        return com.oplus.cardwidget.util.getCardType(widgetCode)
    }
}
