package com.renlano.base.utils

object RtlUtils {

    private const val LEFT_TO_RIGHT_MARK = '\u200E'

    /**
     * Keeps a left-to-right piece such as "42%" in its order inside right-to-left text.
     */
    @JvmStatic
    fun addDirectionSymbolForRtl(text: String?): CharSequence = "$LEFT_TO_RIGHT_MARK${text.orEmpty()}$LEFT_TO_RIGHT_MARK"
}
