/*
 * Returns true after logging when ClassResolver finds no class for the stitch's name, and false
 * otherwise; the result holder is never read.
 */
package app.interceptor

import logging.ErrorLog
import component.ClassResolver
import result.ResultHolder
import app.stitch.StitchBase

class ClassExistenceInterceptor: Interceptor {
    override fun intercept(stitch: StitchBase, result: ResultHolder): Boolean {
        if (ClassResolver.findClass(stitch.name) == null) {
            ErrorLog.log("ClassInterceptor", "execute ${stitch.name} classzz == null")
            return true
        }
        return false
    }
}
