// Stand-in for the vendor card-widget library: reading the card type out of a widget code. A widget
// code is "<card type>&<card id>&<host id>", e.g. "222220090&0&0".
@file:JvmName("CardCodes")

package com.oplus.cardwidget.util

/** The card type of [widgetCode], or -1 when it has none. */
fun getCardType(widgetCode: String): Int =
    widgetCode.substringBefore('&').trim().toIntOrNull() ?: -1

/** The card type of this widget code, or -1 when it has none. */
@JvmName("cardTypeOf")
fun String.getCardType(): Int = getCardType(this)
