/*
 * Supplies ArrayPool buffers of bytes and keeps one pool per request id in a shared map, so
 * callers using the same id draw from and return to the same pool until it is cleared.
 */
package com.renlano.base.utils

import java.util.LinkedHashMap

class ByteArrayPool : ArrayPool<ByteArray> {

    constructor() : super()

    constructor(maxSize: Int) : super(maxSize)

    override fun getArraySize(array: ByteArray): Int {
        return array.size
    }

    override fun newArrayInstance(maxSize: Int): ByteArray {
        DebugUtil.d(TAG, "Created byte array, maxSize = $maxSize")
        return ByteArray(maxSize)
    }

    companion object {
        private const val TAG: String = "ByteArrayPool"

        private var instances: MutableMap<String, ByteArrayPool> =
            LinkedHashMap()

        /**
         * The maxSize of the first call for an id wins; later calls get the existing pool
         * unchanged.
         */
        @JvmStatic
        fun getInstance(requestId: String, maxSize: Int): ByteArrayPool {
            var pool = instances[requestId]
            if (pool == null) {
                pool = ByteArrayPool(maxSize)
                instances[requestId] = pool
            }
            return pool
        }

        @JvmStatic
        fun releaseArray(requestId: String, array: ByteArray) {
            val pool = instances[requestId]
            // A release for an id with no pool is ignored.
            pool?.releaseArray(array)
        }

        @JvmStatic
        fun clear(requestId: String) {
            val pool = instances[requestId]
            pool?.clear()
            // With the entry gone, the next getInstance for this id builds a new pool.
            instances.remove(requestId)
        }
    }
}
