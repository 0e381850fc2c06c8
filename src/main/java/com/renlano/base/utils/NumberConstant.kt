/*
 * Holds a shared Long constant of 400 for other classes.
 */
package com.renlano.base.utils

object NumberConstant {
    const val NUMBER_L400 = 400L
}
