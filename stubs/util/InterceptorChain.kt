/*
 * Stand-in for the in-app router library's interceptor chain. A fill call puts the global
 * interceptors into a list; an iterate call walks the global ones first, then the request's own.
 * The decompiled callers use many names for these two calls.
 */
package util

import app.interceptor.ClassExistenceInterceptor
import app.interceptor.Interceptor

object InterceptorChain {
    private val globals: List<Interceptor> = listOf(ClassExistenceInterceptor())

    @JvmStatic
    fun addGlobalInterceptors(list: MutableList<in Interceptor>) {
        list.addAll(globals)
    }

    @JvmStatic fun addDefaultInterceptors(list: MutableList<in Interceptor>) = addGlobalInterceptors(list)
    @JvmStatic fun addDefaults(list: MutableList<in Interceptor>) = addGlobalInterceptors(list)
    @JvmStatic fun addInterceptors(list: MutableList<in Interceptor>) = addGlobalInterceptors(list)
    @JvmStatic fun collect(list: MutableList<in Interceptor>) = addGlobalInterceptors(list)
    @JvmStatic fun collectInterceptors(list: MutableList<in Interceptor>) = addGlobalInterceptors(list)
    @JvmStatic fun fillInterceptors(list: MutableList<in Interceptor>) = addGlobalInterceptors(list)
    @JvmStatic fun prepare(list: MutableList<in Interceptor>) = addGlobalInterceptors(list)

    /** [request] and [requestAgain] are the request's own list (the callers pass it twice). */
    @JvmStatic
    fun iterator(request: Collection<*>?, global: Collection<*>?, requestAgain: Collection<*>?): Iterator<Interceptor> {
        val all = ArrayList<Interceptor>()
        global?.forEach { all.add(it as Interceptor) }
        (requestAgain ?: request)?.forEach { all.add(it as Interceptor) }
        return all.iterator()
    }

    @JvmStatic fun appendAndIterate(a: Collection<*>?, b: Collection<*>?, c: Collection<*>?) = iterator(a, b, c)
    @JvmStatic fun chainIterator(a: Collection<*>?, b: Collection<*>?, c: Collection<*>?) = iterator(a, b, c)
    @JvmStatic fun createIterator(a: Collection<*>?, b: Collection<*>?, c: Collection<*>?) = iterator(a, b, c)
    @JvmStatic fun iterate(a: Collection<*>?, b: Collection<*>?, c: Collection<*>?) = iterator(a, b, c)
    @JvmStatic fun iterateAll(a: Collection<*>?, b: Collection<*>?, c: Collection<*>?) = iterator(a, b, c)
    @JvmStatic fun iterateWith(a: Collection<*>?, b: Collection<*>?, c: Collection<*>?) = iterator(a, b, c)
    @JvmStatic fun iteratorOf(a: Collection<*>?, b: Collection<*>?, c: Collection<*>?) = iterator(a, b, c)
    @JvmStatic fun joinedIterator(a: Collection<*>?, b: Collection<*>?, c: Collection<*>?) = iterator(a, b, c)
    @JvmStatic fun merge(a: Collection<*>?, b: Collection<*>?, c: Collection<*>?) = iterator(a, b, c)
    @JvmStatic fun mergeAndIterate(a: Collection<*>?, b: Collection<*>?, c: Collection<*>?) = iterator(a, b, c)
    @JvmStatic fun mergeInterceptors(a: Collection<*>?, b: Collection<*>?, c: Collection<*>?) = iterator(a, b, c)
    @JvmStatic fun mergeIterator(a: Collection<*>?, b: Collection<*>?, c: Collection<*>?) = iterator(a, b, c)
    @JvmStatic fun mergedIterator(a: Collection<*>?, b: Collection<*>?, c: Collection<*>?) = iterator(a, b, c)
}
