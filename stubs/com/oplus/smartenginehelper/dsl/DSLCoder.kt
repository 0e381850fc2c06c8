// Stand-in for the vendor card engine helper: the coder into which an app writes the data of one card
// update. It keeps what is written, by custom-data id.
package com.oplus.smartenginehelper.dsl

class DSLCoder(val widgetCode: String) {
    /** One custom-data entry: its tag and its data. */
    data class CustomData(val tag: String, val data: String)

    /** Entries by id, in the order first written. */
    val customData: MutableMap<String, CustomData> = LinkedHashMap()

    fun setCustomData(id: String, tag: String, data: String) {
        customData[id] = CustomData(tag, data)
    }

    override fun toString(): String = "DSLCoder(widgetCode=$widgetCode, customData=$customData)"
}
