/*
 * Stand-in for the in-app router library's common helpers: a joined log line (last part is the tag)
 * and a one-pair map.
 */
package helper

import util.Logger2

object CommonHelper {
    @JvmStatic fun logJoined(vararg parts: Any?) = Logger2.logJoined(*parts)

    @JvmStatic fun <K, V> pairMap(key: K, value: V): MutableMap<K, V> = hashMapOf(key to value)
}
