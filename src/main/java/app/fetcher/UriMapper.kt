/*
 * Converts inputs according to kind. Kind 0 wraps a byte array in a ByteBuffer, 1 turns an
 * accepted file URI into a File, 2 takes a SourceData's write buffer, 3 rewrites an
 * android.resource URI that names a resource into one that holds its id, and any other kind parses
 * a string as a Uri. accepts checks kinds 1 and 3 before any other work and yields null on
 * rejection.
 */
package app.fetcher

import android.content.ContentResolver
import android.net.Uri
import app.request.SearchFragment
import app.util.UriUtils
import id.SourceData
import java.io.File
import java.nio.ByteBuffer

class UriMapper(@JvmField val kind: Int) : Mapper<Any, Any?> {

    override fun map(input: Any, context: SearchFragment): Any? {
        return when (kind) {
            0 -> ByteBuffer.wrap(input as ByteArray)
            1 -> run {
                val uri = input as Uri
                when {
                    !accepts(uri) -> null
                    // Resolve the uri to an actual file path if possible.
                    uri.scheme == ContentResolver.SCHEME_FILE -> uri.path?.let(::File)
                    else -> File(uri.toString())
                }
            }
            2 -> (input as SourceData).writeBuffer
            3 -> run {
                val uri = input as Uri
                if (accepts(uri)) {
                    val packageName = uri.authority.orEmpty()
                    val packageManager = context.context.packageManager
                    val resources = packageManager.getResourcesForApplication(packageName)
                    val type = uri.pathSegments[0]
                    val name = uri.pathSegments[1]
                    val id = resources.getIdentifier(name, type, packageName)

                    // getIdentifier returns 0 when no such resource exists, and error reports that
                    // as an IllegalStateException.
                    if (id == 0) error("Invalid android.resource URI: $uri")

                    // Re-create a uri with just the resource id.
                    Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://$packageName/$id")
                } else {
                    null
                }
            }
            else -> Uri.parse(input as String)
        }
    }

    fun accepts(uri: Uri) = when (kind) {
        1 -> {
            // A file URI must not be excluded by UriUtils, must have a null or file scheme, and
            // must have an absolute path with at least one segment.
            !UriUtils.isExcluded(uri) &&
                    (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) &&
                    uri.path.orEmpty().startsWith('/') && uri.pathSegments.firstOrNull() != null
        }
        else -> {
            uri.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE &&
                    !uri.authority.isNullOrBlank() &&
                    uri.pathSegments.size == 2
        }
    }
}
