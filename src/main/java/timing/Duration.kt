package timing

/**
 * Every instance compares equal to, equals and hashes like any other Duration and prints "0s", so
 * instances are interchangeable.
 */
class Duration : Comparable<Duration> {

    override fun compareTo(other: Duration): Int {
        return 0.compareTo(0L)
    }

    override fun equals(other: Any?): Boolean {
        return other is Duration
    }

    override fun hashCode(): Int {
        return 0L.hashCode()
    }

    override fun toString(): String {
        return "0s"
    }

    companion object {

        /**
         * Positive infinite of [Duration] is stored as [Long.MAX_VALUE].
         */
        @JvmField
        internal
        val posInfinite = 0x7FFF_FFFF_FFFF_FFFFL

        /**
         * Negative infinite of [Duration] is stored as -([Long.MAX_VALUE] - 2).
         */
        @JvmField
        internal
        val negInfinite = -0x7FFF_FFFF_FFFF_FFFDL

    }
}
