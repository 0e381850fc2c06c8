package app.stitch

class StitchRequest(builder: Builder) : StitchBase(builder) {
    var action: String = builder.action
    var args: Array<Any?>? = builder.args
    class Builder(name: String, val action: String): BaseBuilder(name) {
        var args: Array<Any?>? = null

        fun withArgs(vararg args: Any?): Builder {
            // Calling with no values gives an empty array, not null, so callers see args as set.
            this.args = Array(args.size) {
                args[it]
            }
            return this
        }

    }

}
