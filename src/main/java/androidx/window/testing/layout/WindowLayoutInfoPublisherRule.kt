/*
 * JUnit rule holding a shared flow that tests emit WindowLayoutInfo into; apply returns the base
 * statement as is, so the rule adds no setup or teardown around the test.
 */
package androidx.window.testing.layout

import androidx.window.layout.WindowLayoutInfo
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement

/**
 * [TestRule] holding a flow of [WindowLayoutInfo] for a test scenario.
 */
class WindowLayoutInfoPublisherRule : TestRule {
    /**
     * One extra buffer slot with DROP_OLDEST keeps emit from suspending; a newer value displaces
     * an older one that has not been consumed yet.
     */
    val layoutInfoFlow: MutableSharedFlow<WindowLayoutInfo> = MutableSharedFlow(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    public override fun apply(
        base: Statement,
        description: Description
    ): Statement {
        return base
    }
}
