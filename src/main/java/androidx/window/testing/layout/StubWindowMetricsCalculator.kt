package androidx.window.testing.layout

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import androidx.core.view.WindowInsetsCompat
import androidx.window.layout.WindowMetrics
import androidx.window.layout.WindowMetricsCalculator

/**
 * Calculator that [StubMetricDecorator] puts in place for tests: the current and the maximum
 * window metrics are both the whole display as the context's resources report it, with no insets.
 */
internal object StubWindowMetricsCalculator : WindowMetricsCalculator {

    override fun computeCurrentWindowMetrics(activity: Activity): WindowMetrics {
        return computeDisplayMetrics(activity)
    }

    override fun computeMaximumWindowMetrics(activity: Activity): WindowMetrics {
        return computeDisplayMetrics(activity)
    }

    override fun computeCurrentWindowMetrics(context: Context): WindowMetrics {
        return computeDisplayMetrics(context)
    }

    override fun computeMaximumWindowMetrics(context: Context): WindowMetrics {
        return computeDisplayMetrics(context)
    }

    private fun computeDisplayMetrics(context: Context): WindowMetrics {
        val displayMetrics = context.resources.displayMetrics
        val bounds = Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels)
        return WindowMetrics(bounds, WindowInsetsCompat.Builder().build())
    }
}
