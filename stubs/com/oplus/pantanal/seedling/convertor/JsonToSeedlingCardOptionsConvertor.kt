// Stand-in for the vendor card SDK ("seedling"): writes card options as JSON for the card host.
package com.oplus.pantanal.seedling.convertor

import com.oplus.pantanal.seedling.update.SeedlingCardOptions
import org.json.JSONArray
import org.json.JSONObject

class JsonToSeedlingCardOptionsConvertor {
    fun from(options: SeedlingCardOptions): JSONObject {
        val json = JSONObject()
        json.put("pageId", options.pageId)
        json.put("grade", options.grade)
        json.put("isMilestone", options.milestone)
        json.put("remindType", options.remindType)
        options.notificationIdList?.let { json.put("notificationIdList", JSONArray(it)) }
        options.showHostMap?.let { json.put("showHostMap", mapToJson(it)) }
        options.lockScreenShowHostMap?.let { json.put("lockScreenShowHostMap", mapToJson(it)) }
        options.panelActionConfigMap?.let { json.put("panelActionConfigMap", mapToJson(it)) }
        return json
    }

    private fun mapToJson(map: Map<out Enum<*>, Any>): JSONObject {
        val json = JSONObject()
        // Enum values are written by name.
        map.forEach { (key, value) -> json.put(key.name, if (value is Enum<*>) value.name else value) }
        return json
    }
}
