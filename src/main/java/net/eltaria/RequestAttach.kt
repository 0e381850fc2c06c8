package net.eltaria

import app.transfer.model.RequestAttachInfo
import com.renlano.base.utils.DebugUtil
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/** The attach info a request carries as its tag, or null. */
internal fun attachInfo(request: Request): RequestAttachInfo? = request.tag(RequestAttachInfo::class.java)

internal fun Int?.orDefault(): Int = this ?: 0

/** Logs which server answered; the response is handed back unchanged. */
internal fun Response.execute(serverHost: String): Response {
    DebugUtil.d("SpecialCallServerStub", "response from ${request.url.host}, server host $serverHost")
    return this
}

/** Logs the client's timeouts next to a failed or finished request. */
internal fun recordTimeout(client: OkHttpClient?) {
    if (client != null) {
        DebugUtil.d("CallInterceptor", "connectTimeout=${client.connectTimeoutMillis} readTimeout=${client.readTimeoutMillis}")
    }
}
