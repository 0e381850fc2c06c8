package com.renlano.common.executor

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The app's shared background executors: one single thread for ordered work (list loading, binder
 * tasks) and one for syncing the record data.
 */
object ExecutorManager {
    private val singleExecutorLazy: ExecutorService by lazy {
        Executors.newSingleThreadExecutor { Thread(it, "recorder-single") }
    }

    private val recordDataSyncExecutorLazy: ExecutorService by lazy {
        Executors.newSingleThreadExecutor { Thread(it, "recorder-data-sync") }
    }

    @JvmStatic
    fun getSingleExecutor(): ExecutorService? = singleExecutorLazy

    @JvmStatic
    fun getRecordDataSyncExecutor(): ExecutorService? = recordDataSyncExecutorLazy
}
