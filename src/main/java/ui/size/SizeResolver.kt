/*
 * Supplies a size on demand, and an implementation may suspend until one is known.
 */
package ui.size

interface SizeResolver {

    suspend fun size(): Size2

}
