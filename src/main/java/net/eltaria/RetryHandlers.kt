package net.eltaria

import okhttp3.Call
import okhttp3.Interceptor
import java.io.IOException
import java.net.UnknownHostException

class RetryHandlers {

    companion object ConnectRetryHandler {

        /**
         * Retries only for connect-type failures: a message containing "connect" or an
         * UnknownHostException. Every other IOException returns false at once.
         */
        fun shouldRetry(call: Call?, chain: Interceptor.Chain, exception: IOException): Boolean {
            val connectExceptionRetry = when {
                (exception.message?.contains("connect") == true) -> {
                    true
                }

                (exception is UnknownHostException) -> {
                    true
                }

                else -> {
                    false
                }
            }

            if (!connectExceptionRetry)
                return false

            val request = chain.request()
            val retries = (attachInfo(request)?.stats?.retries).orDefault()
            // The retry counter is bumped and the request is marked cancelled before the call is
            // handed to m(), and true is returned. With a count above zero, the result is
            // false.
            if (retries <= 0) {
                val attachInfo = attachInfo(request)
                if (attachInfo != null) {
                    attachInfo.stats?.retries = retries + 1
                }
                val attachInfo2 = attachInfo(request)
                if (attachInfo2 != null) {
                    attachInfo2.stats?.cancelled = true
                }
                call?.cancel()
                return  true
            }
            return false
        }
    }
}
