/*
 * Intercepts each call in an OkHttp chain and chooses between the network and a cached response
 * through a CacheStrategy. The strategy built here carries the request and no cached response. A
 * request whose Cache-Control says only-if-cached instead gets a strategy with neither, which
 * yields a locally built 504. Otherwise the request proceeds down the chain, and the network
 * response comes back with its networkResponse field set to a body-less copy of itself. The
 * CacheHeaders companion holds the body stripping and the header classification helpers.
 */
package app.network

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.internal.closeQuietly
import okhttp3.internal.connection.RealCall
import java.io.IOException

class CacheInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val realChain = chain
        val call = realChain.call()
        val now = System.currentTimeMillis()

        // Only-if-cached requests may not use the network
        var strategy = CacheStrategy(realChain.request(),null)
        // only-if-cached replaces the strategy with one holding neither a request nor a cached
        // response, which makes the next check return 504.
        if (realChain.request().cacheControl.onlyIfCached) {
            strategy = CacheStrategy(null,null)
        }

        // If we're forbidden from using the network and the cache is insufficient, fail.
        var networkRequest = strategy.networkRequest
        val cacheResponse = strategy.cacheResponse
        val responseToCache = call is RealCall

         if(networkRequest == null && cacheResponse == null ) {
            // The 504 is built without touching the network: an empty body, HTTP/1.1, and
            // sentRequestAtMillis of -1 because nothing was sent.
            return Response.Builder()
                .request(realChain.request())
                .protocol(Protocol.HTTP_1_1)
                .code(504)
                .message("Unsatisfiable Request (only-if-cached)")
                .body(ByteArray(0).toResponseBody())
                .sentRequestAtMillis(-1L)
                .receivedResponseAtMillis(System.currentTimeMillis())
                .build()
         }
//        如果没有网络请求，只有缓存，返回缓存。
        if (networkRequest == null) {
            return cacheResponse!!.newBuilder()
                .cacheResponse(CacheHeaders.stripBody(cacheResponse))
                .build()
        }
        var networkResponse = try {
            realChain.proceed(networkRequest)
        } catch (e: Throwable) {
            throw e
        }

        if (cacheResponse != null) {
//            304 Not Modified与Last-Modify/If-Modefined-Since有关，
//            与Etag/If-None-Match有关。如果本地缓存验证成功，
//            就会返回304，告诉浏览器使用本地缓存，并且更新过期时间。
            if (networkResponse.code == 304) {
                val builder = cacheResponse.newBuilder()
                // 为什么用缓存中的Header而不是网络响应头？
                // 因为304的响应头要比原有的header少，只是ttl之内的更新
                // 因此并不能取代原有的header，而是更新
                builder.headers(Headers.Builder().run {
                            val header1 = cacheResponse.headers
                            val header2 = networkResponse.headers
                            var i = 0
                            val size = header1.size
                            while (i < size) {
                                val key = header1.name(i)
                                val value = header1.value(i)
                                if (!"Warning".equals(key, true) || !value.startsWith("1")) {
                                    if (CacheHeaders.isContentHeader(key) || !CacheHeaders.isEndToEndHeader(
                                            key
                                        ) || header2[key] == null
                                    ) {
                                        add(key, value)
                                    }
                                }
                                i++
                            }
                            var j = 0
                            val size2 = header2.size
                            while (j < size2) {
                                if (!CacheHeaders.isContentHeader(header2.name(j)) &&
                                    CacheHeaders.isEndToEndHeader(header2.name(j))
                                ) {
                                    add(header2.name(j), header2.value(j))
                                }
                                j++
                            }
                            build()
                        })
                builder.sentRequestAtMillis(networkResponse.sentRequestAtMillis)
                builder.receivedResponseAtMillis(networkResponse.receivedResponseAtMillis)
                builder.cacheResponse(CacheHeaders.stripBody(cacheResponse))

                val cacheWritingResponse = CacheHeaders.stripBody(networkResponse)
                builder.networkResponse(cacheWritingResponse)
                builder.build()
                networkResponse.body!!.close()
                // No cache instance exists here, so this path fails
                throw NullPointerException()
            } else {
                // Close the cached response's body
                cacheResponse.body?.also { it.closeQuietly() }
            }
        }

        // The returned response keeps the network response's own body, while its networkResponse
        // field is a body-less copy; a null cacheResponse passes through stripBody as null.
        val builder = networkResponse.newBuilder()
        builder.cacheResponse(CacheHeaders.stripBody(cacheResponse))
        val response: Response? = CacheHeaders.stripBody(networkResponse)
        builder.networkResponse(response)
        return builder.build()

    }

       internal companion object CacheHeaders {
           /**
            * Returns null for null input and the same object when there is no body; otherwise it
            * returns a rebuilt copy whose body is null. The original body is not closed, so
            * closing it stays with the caller.
            */
           fun stripBody(cacheResponse:Response?):Response?{
               var c = cacheResponse

               if (cacheResponse?.body!=null){
                   val newbuidler = cacheResponse.newBuilder()
                   newbuidler.body(null)
                   c = newbuidler.build()
               }

               return c
           }

           /** Returns true if [fieldName] is a content header.  */
           fun isContentHeader(fieldName:String?):Boolean{
              // Matching ignores case, so content-type counts; a null fieldName is unequal to all
              // three names and yields false.
              return "Content-Length".equals(fieldName, ignoreCase = true)
                        || "Content-Encoding".equals(fieldName, ignoreCase = true)
                        || "Content-Type".equals(fieldName, ignoreCase = true)
          }
           /**
            * Returns true if [fieldName] is an end-to-end HTTP header, as
            * opposed to a hop-by-hop header.
            */
           fun isEndToEndHeader(fieldName: String): Boolean {
               // Returns false for the eight hop-by-hop names in any case, for example keep-alive;
               // any other name, such as ETag, counts as end-to-end.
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
