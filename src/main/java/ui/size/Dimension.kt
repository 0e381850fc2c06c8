/*
 * One axis of a size, either a positive pixel count or undefined.
 */
package ui.size

sealed class Dimension {

    data class Pixels(val px: Int) : Dimension() {
        init {
            // A zero or negative count throws IllegalArgumentException.
            require(px > 0) { "px must be > 0." }
        }

        override fun toString() = px.toString()
    }

    object Undefined : Dimension() {
        override fun toString() = "Dimension.Undefined"
    }

}
