@file:JvmName("JsonUtilsKt")

package com.renlano.common.card

import org.json.JSONObject

/**
 * 将键值对批量添加到 JSONObject 中
 * @param pairs 键值对列表，可以是任意数量的 Pair<String, Any>
 */
fun JSONObject.putAll(vararg pairs: Pair<String, Any>) {
    // Pairs are applied in order, so a repeated key keeps its last value.
    pairs.forEach { (key, value) ->
        this.put(key, value)
    }
}
