/*
 * Describes one call: a component name, an action, and optional arguments, all taken from a
 * Builder. actionName and params are fields visible to Java, and action and args are Kotlin
 * properties that read and write the same storage.
 */
package app.stitch

class StitchRequest(builder: Builder) : StitchBase(builder) {
    @JvmField
    var actionName: String = builder.action
    var action: String
        get() = actionName
        set(value) {
            actionName = value
        }
    @JvmField
    var params: Array<Any?>? = builder.args
    var args: Array<Any?>?
        get() = params
        set(value) {
            params = value
        }
    class Builder(name: String, val action: String): BaseBuilder(name) {
        var args: Array<Any?>? = null

        fun withArgs(vararg args: Any?): Builder {
            this.args = Array(args.size) {
                args[it]
            }
            return this
        }

    }

}
