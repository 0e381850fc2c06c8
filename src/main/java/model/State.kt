/*
 * Mutable holder of a zeroed duration and count, an optional StringBuilder and seven nullable
 * lists that stay null until assigned.
 */
package model

class State {

    var duration = 0L

    var times: MutableList<Long>? = null

    var count = 0

    var builder: StringBuilder? = null

    var bookmarks: MutableList<Long>? = null

    var offsets: MutableList<Long>? = null

    var names: MutableList<String>? = null

    var positions: MutableList<Long>? = null

    var labels: MutableList<String>? = null

    var lengths: MutableList<Long>? = null
}
