/*
 * Attaches exception to cause as suppressed when the Android SDK level from SdkVersion is unknown
 * or at least 19, and otherwise hands both to the inherited a.
 */
package app.exception

open class SuppressedExceptionStrategy : jc.a_2() {
    final override fun a(cause: Throwable, exception: Throwable) {
        // An unknown SDK version is treated as supporting suppressed exceptions
        val sdkInt = SdkVersion.sdkInt
        if (sdkInt == null || sdkInt >= 19) {
            cause.addSuppressed(exception)
        } else {
            super.a(cause, exception)
        }
    }

    object SdkVersion {
        val sdkInt: Int? = try {
                val clasz = Class.forName("android.os.Build\$VERSION")
                val sdkIntField = clasz.getField("SDK_INT")
                val it = sdkIntField.get(null)
                if (it is Int) it else null
            } catch (e: Throwable) {
                null
            }?.takeIf {
                // A zero or negative reading counts as unknown, the same as a failed lookup or a
                // non-Int value.
                it > 0
            }

    }

}
