/*
 * Recycles same-sized arrays of a subclass-defined type through a bounded queue. getArrayInstance
 * reuses a pooled array or builds a new one of the configured size. releaseArray takes an array
 * back only if its size matches the pool's and the pool is below its count limit.
 */
package com.renlano.base.utils

import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * 数组池封装，放入池中的元素必须符合
 * 1、数组长度需要等于mTempArraySize
 * 2、池中的对象个数小于mMaxCount
 */
abstract class ArrayPool<T>(mTempArraySize: Int = -1, mMaxCount: Int = 32) {
    companion object {
        private const val TAG = "ArrayPool"

        private const val MAX_ARRAY_SIZE: Int = 65536
        private const val MAX_ARRAY_COUNT: Int = 32
    }

    private val tempQueue: Queue<T> = ConcurrentLinkedQueue()
    private var mTempArraySize: Int = MAX_ARRAY_SIZE
    private var mMaxCount: Int = MAX_ARRAY_COUNT

    /**
     * Only positive arguments override the defaults, so ArrayPool(-1, 0) uses a size of 65536 and
     * holds at most 32 arrays.
     */
    init {
        if (mTempArraySize > 0) {
            this.mTempArraySize = mTempArraySize
        }

        if (mMaxCount > 0) {
            this.mMaxCount = mMaxCount
        }
    }

    abstract fun newArrayInstance(tempSize : Int): T
    abstract fun getArraySize(array: T): Int

    fun getArrayInstance(): T {
        var array: T? = null
        synchronized(tempQueue) {
            array = tempQueue.poll()
        }
        if (array == null) {
            array = newArrayInstance(mTempArraySize)
        }
        return array!!
    }

    fun releaseArray(array: T): Boolean {
        val arraySize: Int = getArraySize(array)
        DebugUtil.d(TAG, "releaseArray, arraySize = $arraySize, mTempArraySize = $mTempArraySize")
        if (arraySize != mTempArraySize) {
            return false
        }
        var isReadySave = false
        synchronized(tempQueue) {
            // The lock makes the size check and the offer one step, so concurrent releases cannot
            // push the pool past mMaxCount.
            if (tempQueue.size < mMaxCount) {
                tempQueue.offer(array)
                isReadySave = true
            }
        }
        return isReadySave
    }

    fun clear() {
        synchronized(tempQueue) {
            tempQueue.clear()
        }
    }
}
