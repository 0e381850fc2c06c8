/*
 * Mutable retry count and cancellation flag, both starting cleared.
 */
package app.transfer.model

class SyncState {
    var retries: Int = 0
    var cancelled: Boolean = false
}
