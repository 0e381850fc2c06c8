/*
 * Stand-in for the in-app router library's call result: the value an action returned.
 */
package result

class ResultHolder {
    @JvmField
    var value: Any? = null
}
