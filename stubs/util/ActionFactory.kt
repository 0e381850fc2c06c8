/*
 * Stand-in for the in-app router library's request factory: a builder and its arguments make a
 * request (the callers pass the builder twice). Also the library's small message helpers.
 */
package util

import android.util.Log
import app.stitch.StitchRequest

object ActionFactory {
    @JvmStatic
    fun build(builder: StitchRequest.Builder, args: Array<Any?>?, target: StitchRequest.Builder?): StitchRequest {
        (target ?: builder).withArgs(*(args ?: emptyArray()))
        return StitchRequest(target ?: builder)
    }

    @JvmStatic fun buildRequest(b: StitchRequest.Builder, args: Array<Any?>?, t: StitchRequest.Builder?) = build(b, args, t)
    @JvmStatic fun buildWithArgs(b: StitchRequest.Builder, args: Array<Any?>?, t: StitchRequest.Builder?) = build(b, args, t)
    @JvmStatic fun buildWithParams(b: StitchRequest.Builder, args: Array<Any?>?, t: StitchRequest.Builder?) = build(b, args, t)
    @JvmStatic fun createRequest(b: StitchRequest.Builder, args: Array<Any?>?, t: StitchRequest.Builder?) = build(b, args, t)
    @JvmStatic fun withParams(b: StitchRequest.Builder, args: Array<Any?>?, t: StitchRequest.Builder?) = build(b, args, t)

    @JvmStatic fun findMethod(cls: Class<*>?, action: String?) = ReflectHelper.findMethod(cls, action)

    @JvmStatic fun concat(a: String?, b: Any?): String = a + b

    /** Joins the parts; the last one is the tag. */
    @JvmStatic
    fun buildMessage(vararg parts: Any?): String = parts.joinToString("")

    @JvmStatic fun log(message: String?, value: Any?, tag: String?) { Log.d(tag ?: "Stitch", message + value) }
    @JvmStatic fun logInfo(message: String?, value: Any?, tag: String?) { Log.i(tag ?: "Stitch", message + value) }
    @JvmStatic fun logWithNumber(message: String?, value: Any?, tag: String?) { Log.d(tag ?: "Stitch", message + value) }
    @JvmStatic fun logError(message: String?, value: Any?, tag: String?) { Log.e(tag ?: "Stitch", message + value) }
    @JvmStatic fun logFailure(message: String?, value: Any?, tag: String?) { Log.e(tag ?: "Stitch", message + value) }

    /** The throwable's message, or null when it has none. */
    @JvmStatic fun extractError(t: Throwable?): String? = t?.message
}
