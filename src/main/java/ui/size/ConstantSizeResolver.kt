/*
 * Size resolver that always returns the same fixed size, and it is equal to any other resolver
 * holding an equal size.
 */
package ui.size

internal class ConstantSizeResolver(private val size: Size2) : SizeResolver {

    override suspend fun size() = size

    override fun equals(other: Any?) = other is ConstantSizeResolver && size == other.size

    override fun hashCode() = size.hashCode()
}
