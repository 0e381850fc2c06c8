/*
 * Keys a URI by its string form; android.resource URIs also get the current night-mode bits
 * appended, so each UI mode gets its own cache entry.
 */
package app.cache.key

import android.content.ContentResolver
import android.content.res.Configuration
import android.net.Uri
import request.SearchFragment

class UriCacheKeyGenerator : CacheKeyGenerator<Uri> {

    override fun generateKey(value: Uri, target: SearchFragment): String {
        return if (value.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            val rawResId = value.toString()
            // Masking keeps only the night bits of uiMode, so other UI mode changes leave the key
            // unchanged.
            val currentNightMode = target.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            // key 中加入当前夜间模式信息
            "$rawResId-$currentNightMode"
        } else {
            value.toString()
        }
    }
}
