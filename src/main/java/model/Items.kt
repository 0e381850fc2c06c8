/*
 * Wraps one list of strings, which must be assigned before its first read.
 */
package model

class Items {
    lateinit var values: MutableList<String>
}
