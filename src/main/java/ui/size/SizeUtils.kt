/*
 * Reports whether a size equals Size2.ORIGINAL, meaning both dimensions are undefined.
 */
package ui.size

internal object SizeUtils {

    fun isOriginal(size: Size2): Boolean {

        return size == Size2.ORIGINAL
    }

}
