/*
 * Stand-in for the router library's map that answers one default value for every key (the
 * module store's entries may be one).
 */
package collection

interface DefaultValueMap {
    fun defaultValue(): Any?
}
