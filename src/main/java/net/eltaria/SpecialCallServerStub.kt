/*
 * Logs each outgoing request's URL, host and headers, then forwards it down the chain. The
 * response is passed through execute with serverHost, and the result's code and headers are logged
 * before it is returned. Any throwable from proceeding or from execute is logged as an error and
 * rethrown unchanged.
 */
package net.eltaria

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import logging.Logger

class SpecialCallServerStub:Interceptor {

    /**
     * The lazy block yields null, so every logger?. call in intercept is skipped.
     */
    private val loggerLazy = lazy<Logger?> {
        null
    }

    private val logger: Logger?
        get() = loggerLazy.value

    /**
     * Read on every response and handed to execute; callers assign it after construction.
     */
    var serverHost = ""

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val nowRequest = chain.request()

        val attachInfo = attachInfo(nowRequest)



        logger?.d("SpecialCallServerStub", "request online : url:${nowRequest.url},\n ", null)
        logger?.d("SpecialCallServerStub", "request online:host${nowRequest.url.host} \n headers ${nowRequest.headers}", null)

        try {
            val originResponse = chain.proceed(nowRequest)
            val response = originResponse.execute(serverHost)
            logger?.d("SpecialCallServerStub", "response online : code:${response.code} ,url:${nowRequest.url}", null)
            logger?.d("SpecialCallServerStub","response online: host:${nowRequest.url.host},headers:${response.headers}", null)
            return response
        }catch (throwable:Throwable){
            logger?.e("SpecialCallServerStub","call server failed",throwable)
            throw throwable
        }
    }
}
