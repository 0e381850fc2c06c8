package com.renlano.base.utils

import java.security.MessageDigest

object MD5Utils {

    /**
     * The lower-case hex MD5 of the UTF-8 bytes of [text].
     */
    @JvmStatic
    fun calcMd5(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }
}
