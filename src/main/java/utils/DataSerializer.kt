package utils

import com.google.gson.Gson

/**
 * Turns card data into the JSON text the card host reads (AppCardManager.getCustomData).
 */
object DataSerializer {
    private val gson = Gson()

    @JvmStatic
    fun serialize(data: Any?): String = gson.toJson(data)
}
