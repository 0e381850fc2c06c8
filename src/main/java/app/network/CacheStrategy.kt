package app.network

import id.v_2
import id.x_2

/**
 * Holds the request to send to the network and the cached response to use; either may be null.
 */
 class CacheStrategy(
     val networkRequest: v_2?,
    /** The cached response to use, or null if there is none.  */
     val cacheResponse: x_2?,
)
