// Stand-in for the vendor card SDK ("seedling"): one card instance that a host shows for the app.
package com.oplus.pantanal.seedling.bean

class SeedlingCard(
    val seedlingCardId: String,
    val serviceId: String = "",
    val widgetCode: String = "",
    val host: SeedlingHostEnum = SeedlingHostEnum.StatusBar,
    val cardId: Int = 0,
    val upkVersionCode: Int = 0
) {
    companion object {
        /** A card known only by its id; the other fields keep their defaults. */
        @JvmStatic
        fun build(seedlingCardId: String): SeedlingCard = SeedlingCard(seedlingCardId)
    }

    override fun toString(): String =
        "SeedlingCard(seedlingCardId=$seedlingCardId, serviceId=$serviceId, widgetCode=$widgetCode, " +
            "host=$host, cardId=$cardId, upkVersionCode=$upkVersionCode)"
}
