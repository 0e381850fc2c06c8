/*
 * Width and height pair describing a requested size. Equality and hashing compare both dimensions
 * in order.
 */
package ui.size

data class Size2(
    val width: Dimension,
    val height: Dimension
) {

    /**
     * Uses each dimension's toString, for example Size(width=100, height=Dimension.Undefined).
     */
    override fun toString(): String {
        return "Size(width=$width, height=$height)"
    }

    override fun equals(other: Any?): Boolean {

        if (this === other) return true

        if (other !is Size2) return false

        if (width != other.width) return false

        if (height != other.height) return false

        return true

    }

    override fun hashCode(): Int {

        var result = width.hashCode()

        result = 31 * result + height.hashCode()

        return result

    }

    companion object {

        /**
         * Both sides are undefined, and SizeUtils.isOriginal compares against this value.
         */
        @JvmField
        val ORIGINAL = Size2(
                width = Dimension.Undefined,
                height = Dimension.Undefined
        )

    }

}
