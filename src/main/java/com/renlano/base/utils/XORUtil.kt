package com.renlano.base.utils

object XORUtil {

    /**
     * Hands the text back as it is; nothing is decoded.
     */
    @JvmStatic
    fun enOrDecrypt(text: String, key: Int): String = text
}
