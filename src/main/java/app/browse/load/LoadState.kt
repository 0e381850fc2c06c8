package app.browse.load

/**
 * What the home list shows: a query running, no recordings, the list, the loading view, or the
 * no-permission view.
 */
enum class LoadState {
    QUERYING,
    Empty,
    Content,
    Loading,
    NoPermission
}
