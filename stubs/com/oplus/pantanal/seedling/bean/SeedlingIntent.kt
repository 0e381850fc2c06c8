// Stand-in for the vendor card SDK ("seedling"): an intent sent to the card host (see SeedlingTool).
package com.oplus.pantanal.seedling.bean

import com.oplus.pantanal.seedling.update.SeedlingCardOptions
import org.json.JSONObject

class SeedlingIntent(
    val action: String,
    val flag: SeedlingIntentFlagEnum,
    val data: JSONObject? = null,
    val cardOptions: SeedlingCardOptions? = null
) {
    override fun toString(): String = "SeedlingIntent(action=$action, flag=$flag, data=$data, cardOptions=$cardOptions)"
}
