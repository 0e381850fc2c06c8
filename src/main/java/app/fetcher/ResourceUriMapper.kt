/*
 * Maps a resource id to an android.resource URI for the fragment's own package, or to null when
 * the id names no resource.
 */
package app.fetcher

import android.content.res.Resources
import android.net.Uri
import app.request.SearchFragment

/** Convert resource [Int] ids into canonical [Uri] representations. */
class ResourceUriMapper : Mapper<Int, Uri?> {
    override fun map(input: Int, context: SearchFragment): Uri? {
        val resources = context.context.resources
        // getResourceEntryName throws NotFoundException for unknown ids, which is treated as
        // invalid.
        val isValid = try {
            resources.getResourceEntryName(input) != null
        } catch (e: Resources.NotFoundException) {
            false
        }
        return if (isValid) {
            Uri.parse("android.resource://${context.context.packageName}/$input")
        } else {
            null // Unrecognized resource id.
        }
    }
}
