package net.eltaria

import app.transfer.model.RequestAttachInfo
import id.s_2
import id.u_2
import id.v_2
import id.x_2
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import md.j_2
import nd.f_2

/**
 * Only the constructor that takes a client sets needTrack. The no-argument form logs results and
 * errors, and the client form just proceeds.
 */
class CallInterceptor:s_2{

    private var needTrack = false
    private val client:u_2?

    constructor(client:u_2):super(){
        needTrack = true
        this.client = client
    }

    constructor():super(){
        needTrack = false
        this.client = null
    }

    @Throws(IOException::class)
    override fun a(chain: s_2.a_2): x_2 {
        return if (!needTrack){
            val request = (chain as f_2).f
            try {
                val response = (chain as f_2).b(request)
                logResponseCode(request, response)
                response
            } catch (connectException: ConnectException) {
                logRequest(request, connectException.toString() ?: "", false)
                throw connectException
            } catch (timeout: SocketTimeoutException) {
                // A timeout is recorded here as well as inside logRequest.
                recordTimeout(client)
                logRequest(request, timeout.toString() ?: "", false)
                throw timeout
            } catch (routeException: j_2) {
                // A route failure is logged only when its cause is a connect or timeout error. It
                // is rethrown either way.
                if (routeException.cause != null && (routeException.cause is ConnectException || routeException.cause is SocketTimeoutException)) {
                    logRequest(request, routeException.toString() ?: "", false)
                }
                throw routeException
            }
        }else{
            val trackChain = chain as f_2

            // client is non-null on this branch, because needTrack is only true when the client
            // constructor ran.
            val speedMonitor = client!!.C
            val firstRequest = trackChain.f

            val response =  trackChain.b(firstRequest)

            response
        }
    }


    /**
     * Codes 399 and 501–504 are logged with allowRetry false, and every other code with true. For
     * example, 503 gives false and 200 gives true.
     */
    private fun logResponseCode(it: v_2, result: x_2) {
        val code = result.e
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
        request: v_2,
        msg: String,
        allowRetry: Boolean
    ) {
        recordTimeout(client)
        val attachInfo = request.b() as RequestAttachInfo?
        recordTimeout(client)
    }

}
