/*
 * Declares one Boolean check taken over a stitch and a result holder.
 */
package app.interceptor

import result.ResultHolder
import app.stitch.StitchBase

interface Interceptor {
    fun intercept(stitch: StitchBase, result: ResultHolder): Boolean
}
