/*
 * Picks the card layout file: type 222220121 gets one_plus_small_card.json, and every other type
 * gets an empty name.
 */
package com.renlano.common.card

import com.oplus.cardwidget.util.getCardType

class OnePlusSmallCardWidgetProvider : SmallCardWidgetProvider() {
    override fun getCardLayoutName(widgetCode: String): String {
        return when (getCardType(widgetCode)) {
            222220121 -> {
                "one_plus_small_card.json"
            }
            else -> {
                ""
            }
        }
    }
}
