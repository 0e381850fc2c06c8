/*
 * Interface exposing a sync state code, a count and a string pair.
 */
package cloud2

interface CloudSyncState {
    fun getState(): Int
    fun getCount(): Int
    fun getEntries(): Pair<String, String>
}
