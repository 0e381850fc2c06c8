/*
 * Builds a file's cache key from its path, and appends the last-modified time when that option is
 * on, so an edited file gets a new key.
 */
package app.cache.key

import request.SearchFragment
import java.io.File

class FileCacheKeyGenerator(
    val useLastModified: Boolean // 是否将文件的最后修改时间参与 key 生成格式
) : CacheKeyGenerator<File> {
    override fun generateKey(value: File, target: SearchFragment): String {
        return if (useLastModified) {
            "${value.path}:${value.lastModified()}"
        } else {
            value.path
        }
    }
}
