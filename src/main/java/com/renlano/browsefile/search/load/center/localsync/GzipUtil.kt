/*
 * Turns a string into Base64 text of its gzip-compressed UTF-8 bytes, and turns such text back
 * into the string. Both directions return null for null or empty input. They also return null when
 * any exception is thrown, after logging its message under TAG, so a caller cannot tell failed
 * input from absent input.
 */
package com.renlano.browsefile.search.load.center.localsync

import android.util.Base64
import util.ActionFactory
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * gzip工具类
 *
 */
object GzipUtil {

    private const val TAG = "ZipContentUtil"

    /*读取大小*/
    private const val SIZE_256 = 256

    /**
     * 压缩
     * @param [json] 待压缩字符串
     * @return 压缩后的gzip数据（Base64编码）
     */
    @JvmStatic
    fun compress(json: String?): String? {
        if (json.isNullOrEmpty()) return null
        return try {
            val byteArrayOutputStream = ByteArrayOutputStream()
            // use closes the gzip stream before toByteArray is read, which writes the gzip
            // trailer; reading the buffer inside the block would give incomplete data.
            GZIPOutputStream(byteArrayOutputStream).use { gzipOutputStream ->
                gzipOutputStream.write(json.toByteArray(Charsets.UTF_8))
            }
            // uncompress decodes with the same NO_PADDING flag, so the two flags should change
            // together.
            Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_PADDING)
        } catch (e: Exception) {
            ActionFactory.logError("compress error is ", e.message, TAG)
            null
        }
    }

    /**
     * 解压
     * @param [data] gzip数据
     * @return 解压缩后的字符串
     */
    @JvmStatic
    fun uncompress(data: String?): String? {
        if (data.isNullOrEmpty()) return null
        return try {
            val bytes: ByteArray = Base64.decode(data, Base64.NO_PADDING)
            val buffer = ByteArray(SIZE_256)
            val outputStream = ByteArrayOutputStream()
            outputStream.use {
                GZIPInputStream(ByteArrayInputStream(bytes)).use { gzipInputStream ->
                    while (true) {
                        // read returns -1 at end of stream; each pass copies at most 256 bytes
                        // into the output.
                        val n = gzipInputStream.read(buffer)
                        if (n < 0) break
                        outputStream.write(buffer, 0, n)
                    }
                }
                String(outputStream.toByteArray(), Charsets.UTF_8)
            }
        } catch (e: Exception) {
            ActionFactory.logError("uncompress error is ", e.message, TAG)
            null
        }
    }

}
