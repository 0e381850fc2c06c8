package app.interceptor

import app.result.ResultHolder
import app.stitch.StitchBase

interface Interceptor {
    /**
     * Returning true intercepts the stitch; false lets it pass.
     */
    fun <P> intercept(stitch: StitchBase, result: ResultHolder): Boolean
}
