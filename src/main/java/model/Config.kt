/*
 * Mutable holder of state, settings and details plus an enabled flag; each lateinit field throws
 * if read before it is assigned.
 */
package model

class Config {
    lateinit var state: State

    lateinit var settings: Settings

    var enabled = false

    lateinit var details: Details

    fun putHeaders(key: Map<String, String>) {
        throw NullPointerException()
    }

    fun putParams(key: Map<String, String>) {
        throw NullPointerException()
    }

}
