package app.fetcher

import app.request.SearchFragment

/**
 * Converts an input of type [T] into a value of type [V].
 */
interface Mapper<T, out V> {
    /**
     * Implementations read the Android Context through context.context when they need resources.
     */
    fun map(input: T, context: SearchFragment): V
}
