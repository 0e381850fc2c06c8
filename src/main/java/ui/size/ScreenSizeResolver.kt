/*
 * Resolves a square size whose side is the display's longer edge, in pixels.
 */
package ui.size

import android.content.Context

internal class ScreenSizeResolver(private val context: Context) : SizeResolver {

    override suspend fun size(): Size2 {

        val metrics = context.resources.displayMetrics

        // For example, a 1080x2400 display gives 2400x2400, which covers either orientation.
        val maxSide = Math.max(metrics.widthPixels, metrics.heightPixels)

        val pixels = Dimension.Pixels(maxSide)

        return Size2(
                width = pixels,
                height = pixels
        )
    }

    override fun equals(other: Any?) = other is ScreenSizeResolver && context == other.context

    override fun hashCode() = context.hashCode()
}
