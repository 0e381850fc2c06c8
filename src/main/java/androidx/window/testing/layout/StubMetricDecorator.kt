/*
 * Decorator that ignores the calculator it receives and returns StubWindowMetricsCalculator, so
 * code using the decorated calculator reads its metrics from that stub.
 */
package androidx.window.testing.layout

import androidx.window.core.ExperimentalWindowApi
import androidx.window.layout.WindowMetricsCalculator
import androidx.window.layout.WindowMetricsCalculatorDecorator

@ExperimentalWindowApi
object StubMetricDecorator : WindowMetricsCalculatorDecorator {
    override fun decorate(
        calculator: WindowMetricsCalculator
    ): WindowMetricsCalculator {
        return StubWindowMetricsCalculator
    }
}
