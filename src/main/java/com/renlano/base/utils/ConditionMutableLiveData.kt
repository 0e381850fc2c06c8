/*
 * Wraps another LiveData so that observers only hear a value that differs from the one they last
 * received. Observer registration and value reads all go to the wrapped LiveData, and each
 * observer is wrapped in an ObserverWrapper that remembers its own last value and asks
 * needDispatchValue before passing a change on.
 */
package com.renlano.base.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import java.util.Objects

/**
 * 封装的带判断通知是否需要更新数据的MutableLiveData 方便使用场景
 *
 * 带上缓存的上次值
 */
open class ConditionMutableLiveData<T>(originLiveData: LiveData<T>?, syncVersion: Boolean = false) :
    MutableLiveData<T>(originLiveData?.value) {
    private var originLiveData: LiveData<T>? = originLiveData
    private var oldValue: T? = null

    init {
        if (syncVersion) {
            // Here value reads the wrapped LiveData, so with syncVersion new observers treat its
            // current value as already seen and are not called again for an equal value.
            oldValue = value
        }
    }

    /**
     * Each observer starts from the seeded value, so one registered after a dispatch to another
     * still gets the current value.
     */
    private val seededValue: T? = oldValue

    inner class ObserverWrapper(val observer: Observer<in T>) : Observer<T> {
        /**
         * Without syncVersion this starts at null, so the first non-null value is always passed
         * on.
         */
        private var dispatchedValue: T? = seededValue

        override fun onChanged(t: T) {
            // needDispatchValue compares with the value this observer got last.
            oldValue = dispatchedValue
            // For example, after this observer got A and another got B, a new A is still skipped
            // here, because oldValue was just reset to A.
            if (needDispatchValue(t)) {
                oldValue = t
                dispatchedValue = t
                observer.onChanged(t)
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other == null || ObserverWrapper::class.java != other.javaClass) {
                return false
            }
            // Two wrappers are equal when they hold the same observer, so removeObserver can build
            // a fresh wrapper to match a registered one.
            return (other as? ConditionMutableLiveData<*>.ObserverWrapper)?.observer == observer
        }

        override fun hashCode(): Int {
            return Objects.hash(observer)
        }
    }

    /**
     * 数据是否需要下发，只有与上次下发的值不同时才下发
     */
    open fun needDispatchValue(newValue: T?): Boolean {
        // Uses equals, so a new but equal object counts as unchanged.
        return newValue != oldValue
    }

    override fun getValue(): T? {
        return originLiveData?.value
    }

    fun getOldValue(): T?{
        return oldValue
    }

    override fun removeObserver(observer: Observer<in T>) {
        observer.javaClass.run {
            if (isAssignableFrom(ObserverWrapper::class.java)) {
                originLiveData?.removeObserver(observer)
            } else {
                // A plain observer is never registered itself, so a fresh wrapper holding it is
                // passed instead.
                originLiveData?.removeObserver(createObserverWrapper(observer))
            }
        }
    }

    private fun createObserverWrapper(observer: Observer<in T>): ObserverWrapper {
        return ObserverWrapper(observer)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        originLiveData?.observe(owner, createObserverWrapper(observer))
    }

    override fun observeForever(observer: Observer<in T>) {
        originLiveData?.observeForever(createObserverWrapper(observer))
    }

    override fun removeObservers(owner: LifecycleOwner) {
        originLiveData?.removeObservers(owner)
    }
}
