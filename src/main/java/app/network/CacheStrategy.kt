package app.network

import okhttp3.Request
import okhttp3.Response

/**
 * Holds the request to send to the network and the cached response to use; either may be null.
 */
 class CacheStrategy(
     val networkRequest: Request?,
    /** The cached response to use, or null if there is none.  */
     val cacheResponse: Response?,
)
