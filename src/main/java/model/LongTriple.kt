/*
 * Mutable triple of longs with value equality over all three fields, a hyphen-joined string form
 * such as 1-2-3, and a reset that zeroes every field.
 */
package model

class LongTriple(
    var first: Long = 0L,
    var second: Long = 0L,
    var third: Long = 0L
) {

    fun reset() {
        this.first = 0
        this.second = 0
        this.third = 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LongTriple) return false

        return (this.first == other.first
                && this.second == other.second
                && this.third == other.third)
    }

    override fun hashCode(): Int {
        val calTemp = arrayListOf(this.first, this.second, this.third)

        // Each long is folded to (v xor v>>>32) and combined as result*31+next, then the sum is
        // truncated to Int; for (1,2,3) the steps give 1, 33, then 1026.
        var result = calTemp.first() xor (calTemp.first().ushr(32))
        var index = 1

        while (index < calTemp.size) {
            result = result * 31 + (calTemp[index] xor (calTemp[index].ushr(32)))
            index++
        }
        return result.toInt()
    }

    override fun toString(): String {
        return "$first-$second-$third"
    }
}
