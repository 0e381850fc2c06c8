package cloud

import app.trace.RecordSupportUtils

/**
 * Caller side of router component "CloudOffLineAction": whether the component is there.
 */
object SafeUtil {
    /**
     * Read once on first access; later changes in support are not picked up.
     */
    private val supported: Boolean by lazy {
        RecordSupportUtils.canResolve("CloudOffLineAction")
    }

    @JvmStatic
    fun isSupported(): Boolean = supported
}
