package com.renlano.browsefile.search.load.center.databean

import com.google.gson.Gson

/**
 * The "extend" column of an index row: extra fields of a recording, written as JSON.
 */
class SearchInsertExtendBean {
    var mimeType: String? = null

    fun toJsonString(): String = Gson().toJson(this)
}
