// Stand-in for the vendor seedling card SDK: the interface a card data packer implements to turn
// a card's UI data and options into the byte payload the card host receives.
package seedling

import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.update.SeedlingCardOptions
import org.json.JSONObject

interface ByteDataBuilder {
    fun buildByteData(card: SeedlingCard, uiData: JSONObject?, seedlingCardOptions: SeedlingCardOptions?): ByteArray
}
