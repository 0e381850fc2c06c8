// Stand-in for the vendor card-widget library: a pack that writes one card's update into a DSLCoder.
package com.oplus.cardwidget.domain.pack

import com.oplus.smartenginehelper.dsl.DSLCoder

abstract class BaseDataPackByName {
    /** Writes the card's data for [widgetCode] into [coder]; returns extra text for the host. */
    abstract fun onPack(coder: DSLCoder, widgetCode: String): String
}
