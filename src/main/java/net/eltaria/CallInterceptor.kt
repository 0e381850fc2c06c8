/*
 * Routes each OkHttp call through one of two modes chosen by the constructor. The mode built with
 * a client only forwards the request and returns the response. The mode built with no arguments
 * also forwards the request, then sends the response's status code through logResponseCode into
 * logRequest. In that mode, connect, timeout and route failures are logged and the same exception
 * is rethrown, so the caller still sees the original error.
 */
package net.eltaria

import app.transfer.model.RequestAttachInfo
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import okhttp3.internal.connection.RouteException

class CallInterceptor:Interceptor{

    /**
     * Set only by the constructors and read once per call to choose the branch in intercept.
     */
    private var needTrack = false
    /**
     * Holds the client in the tracking mode and null in the no-argument mode; recordTimeout
     * receives it as is.
     */
    private val client:OkHttpClient?

    constructor(client:OkHttpClient):super(){
        needTrack = true
        this.client = client
    }

    constructor():super(){
        needTrack = false
        this.client = null
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        return if (!needTrack){
            val request = chain.request()
            try {
                val response = chain.proceed(request)
                logResponseCode(request, response)
                response
            } catch (connectException: ConnectException) {
                logRequest(request, connectException.toString() ?: "", false)
                throw connectException
            } catch (timeout: SocketTimeoutException) {
                recordTimeout(client)
                logRequest(request, timeout.toString() ?: "", false)
                throw timeout
            } catch (routeException: RouteException) {
                // A route failure is logged only when its cause is a connect or timeout exception;
                // it is rethrown either way.
                if (routeException.cause != null && (routeException.cause is ConnectException || routeException.cause is SocketTimeoutException)) {
                    logRequest(request, routeException.toString() ?: "", false)
                }
                throw routeException
            }
        }else{
            val trackChain = chain

            val firstRequest = trackChain.request()

            val response =  trackChain.proceed(firstRequest)

            response
        }
    }


    private fun logResponseCode(it: Request, result: Response) {
        val code = result.code
        // For example, code 503 gives allowRetry false, while 200 or 404 gives true.
        val allowRetry =
            when (code) {
                399, 501, 502, 503, 504 -> {
                    false
                }
                else -> {
                    true
                }
            }
        logRequest(it, "rsp code ${code}", allowRetry)
    }

    private fun logRequest(
        request: Request,
        msg: String,
        allowRetry: Boolean
    ) {
        recordTimeout(client)
        // The request tag is cast to RequestAttachInfo, so a tag of any other type throws
        // ClassCastException here.
        val attachInfo = request.tag() as RequestAttachInfo?
        recordTimeout(client)
    }

}
