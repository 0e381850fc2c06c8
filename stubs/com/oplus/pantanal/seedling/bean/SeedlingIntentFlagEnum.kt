// Stand-in for the vendor card SDK ("seedling"): whether an intent starts or ends a card.
package com.oplus.pantanal.seedling.bean

enum class SeedlingIntentFlagEnum(val flag: Int) {
    START(1),
    END(2)
}
