package app.network

import id.q_2
import id.s_2
import id.x_2
import jd.c_2
import md.e_2
import nd.f_2
import okhttp3.Protocol
import java.io.IOException

/**
 * The strategy built here never carries a cached response, so callers get either the network
 * response or a 504.
 */
class CacheInterceptor : s_2 {

    @Throws(IOException::class)
    override fun a(chain: s_2.a_2): x_2 {
        val realChain = chain as f_2
        val call = realChain.b
        val now = System.currentTimeMillis()

        // Only-if-cached requests may not use the network
        var strategy = CacheStrategy(realChain.f,null)
        // When this flag is set, both sides are null and the 504 below is returned.
        if (realChain.f.a().j) {
            strategy = CacheStrategy(null,null)
        }

        // If we're forbidden from using the network and the cache is insufficient, fail.
        var networkRequest = strategy.networkRequest
        val cacheResponse = strategy.cacheResponse
        val responseToCache = call is e_2

         if(networkRequest == null && cacheResponse == null ) {
            // A synthetic 504 is built without touching the network.
            val builder = x_2.a_2()
            builder.g(realChain.f)
            builder.f(Protocol.HTTP_1_1)
            builder.c = 504
            builder.d = "Unsatisfiable Request (only-if-cached)"
            builder.g = c_2.c
            builder.k = -1L
            builder.l = System.currentTimeMillis()
            return builder.a()
         }
//        如果没有网络请求，只有缓存，返回缓存。
        if (networkRequest == null) {
            val builder = x_2.a_2(cacheResponse!!)
            builder.b(CacheHeaders.stripBody(cacheResponse))
            return builder.a()
        }
        // Any failure from the chain is rethrown unchanged.
        var networkResponse = try {
            realChain.b(networkRequest)
        } catch (e: Throwable) {
            throw e
        }

        if (cacheResponse != null) {
//            304 Not Modified与Last-Modify/If-Modefined-Since有关，
//            与Etag/If-None-Match有关。如果本地缓存验证成功，
//            就会返回304，告诉浏览器使用本地缓存，并且更新过期时间。
            if (networkResponse.e == 304) {
                val builder = x_2.a_2(cacheResponse)
                // 为什么用缓存中的Header而不是网络响应头？
                // 因为304的响应头要比原有的header少，只是ttl之内的更新
                // 因此并不能取代原有的header，而是更新
                builder.f = q_2.a_2().run {
                            val header1 = cacheResponse.g
                            val header2 = networkResponse.g
                            var i = 0
                            // Names and values are stored flat in pairs, so the header count is
                            // half the array length, e.g. 6 entries hold 3 headers.
                            val size = header1.a_5.size / 2
                            while (i < size) {
                                val key = header1.d(i)
                                val value = header1.f(i)
                                // Cached Warning headers whose value starts with "1" are dropped;
                                // other Warnings are kept.
                                if (!"Warning".equals(key, true) || !value.startsWith("1")) {
                                    // A cached header is kept if it describes the body, is
                                    // hop-by-hop, or was not resent by the 304; otherwise the
                                    // 304's copy is added below.
                                    if (CacheHeaders.isContentHeader(key) || !CacheHeaders.isEndToEndHeader(
                                            key
                                        ) || header2.b(key) == null
                                    ) {
                                        b(key, value)
                                    }
                                }
                                i++
                            }
                            var j = 0
                            val size2 = header2.a_5.size / 2
                            while (j < size2) {
                                // From the 304 only end-to-end headers that do not describe the
                                // body are taken, since the 304 carries no body.
                                if (!CacheHeaders.isContentHeader(header2.d(j)) &&
                                    CacheHeaders.isEndToEndHeader(header2.d(j))
                                ) {
                                    b(header2.d(j), header2.f(j))
                                }
                                j++
                            }
                            c()
                        }.e()
                // Send and receive times come from the network exchange, not the cached one.
                builder.k = networkResponse.o
                builder.l = networkResponse.p
                builder.b(CacheHeaders.stripBody(cacheResponse))

                val cacheWritingResponse = CacheHeaders.stripBody(networkResponse)
                builder.c("networkResponse", cacheWritingResponse)
                builder.h = cacheWritingResponse
                builder.a()
                networkResponse.k!!.close()
                // No cache instance exists here, so this path fails
                throw NullPointerException()
            } else {
                // Close the cached response's body
                cacheResponse.k?.also { c_2.d(it) }
            }
        }

        val builder = x_2.a_2(networkResponse)
        // The attached copies are stripped so only the top-level response exposes a body.
        builder.b(CacheHeaders.stripBody(cacheResponse))
        val response: x_2? = CacheHeaders.stripBody(networkResponse)
        builder.c("networkResponse", response)
        builder.h = response
        return builder.a()

    }

       internal companion object CacheHeaders {
           /**
            * Null in gives null out; a response with no body is returned as is.
            */
           fun stripBody(cacheResponse:x_2?):x_2?{
               var c = cacheResponse

               if (cacheResponse?.k!=null){
                   val newbuidler = x_2.a_2(cacheResponse)
                   newbuidler.g = null
                   c = newbuidler.a()
               }

               return c
           }

           /** Returns true if [fieldName] is a content header.  */
           fun isContentHeader(fieldName:String?):Boolean{
              // A null name is never a content header.
              return "Content-Length".equals(fieldName, ignoreCase = true)
                        || "Content-Encoding".equals(fieldName, ignoreCase = true)
                        || "Content-Type".equals(fieldName, ignoreCase = true)
          }
           /**
            * Returns true if [fieldName] is an end-to-end HTTP header, as
            * opposed to a hop-by-hop header.
            */
           fun isEndToEndHeader(fieldName: String): Boolean {
               // Names are matched ignoring case; any name not listed, including unknown ones,
               // counts as end-to-end.
               return !"Connection".equals(fieldName, ignoreCase = true)
                       && !"Keep-Alive".equals(fieldName, ignoreCase = true)
                       && !"Proxy-Authenticate".equals(fieldName, ignoreCase = true)
                       && !"Proxy-Authorization".equals(fieldName, ignoreCase = true)
                       && !"TE".equals(fieldName, ignoreCase = true)
                       && !"Trailers".equals(fieldName, ignoreCase = true)
                       && !"Transfer-Encoding".equals(fieldName, ignoreCase = true)
                       && !"Upgrade".equals(fieldName, ignoreCase = true)
           }
       }

    }
