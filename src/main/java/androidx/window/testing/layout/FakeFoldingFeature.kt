/*
 * Implements FoldingFeature with no stored values: isSeparating is always false, and bounds,
 * occlusionType, orientation and state each come from absent(), so they read as null. toString,
 * equals and hashCode read every value through these getters.
 */
package androidx.window.testing.layout

import android.graphics.Rect
import androidx.window.layout.FoldingFeature

private class FakeFoldingFeature : FoldingFeature {
    override val bounds: Rect
        get() = absent()
    override val isSeparating: Boolean
        get() = false
    override val occlusionType: FoldingFeature.OcclusionType
        get() = absent()
    override val orientation: FoldingFeature.Orientation
        get() = absent()
    override val state: FoldingFeature.State
        get() = absent()

    override fun toString(): String {
        return "FakeFoldingFeature { " +
            "bounds = $bounds, " +
            "isSeparating = $isSeparating, " +
            "occlusionType = $occlusionType, " +
            "orientation = $orientation, " +
            "state = $state"
    }

    /**
     * Requires the exact runtime class, then compares state, occlusionType, orientation, bounds
     * and isSeparating in that order, and returns false at the first mismatch.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as FakeFoldingFeature
        if (state != that.state) return false
        if (occlusionType != that.occlusionType) return false
        if (orientation != that.orientation) return false
        if (bounds != that.bounds) return false
        return if (isSeparating != that.isSeparating) false else true
    }

    override fun hashCode(): Int {
        // Mixes the same five values as equals, in the same order, with the usual multiplier of
        // 31, so objects that are equal under equals hash alike.
        var result = state.hashCode()
        result = 31 * result + occlusionType.hashCode()
        result = 31 * result + orientation.hashCode()
        result = 31 * result + bounds.hashCode()
        result = 31 * result + isSeparating.hashCode()
        return result
    }

    // No values are held, so each object-typed property reads as null.
    @Suppress("UNCHECKED_CAST")
    private fun <T> absent(): T = null as T
}
