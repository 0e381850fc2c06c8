package app.browse.load

import app.tips.SearchItem

/**
 * Receives what a [LoadTask] loaded.
 */
interface LoadHost<D : SearchItem, T> {
    fun onLoaded(task: LoadTask<D, T>, list: List<D>?, filter: T)
}
