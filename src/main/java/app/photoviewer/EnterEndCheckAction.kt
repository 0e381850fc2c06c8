/*
 * Finishes an enter transition: unless the helper was cancelled, it clears the animating flag and
 * runs the end callback.
 */
package app.photoviewer

internal class EnterEndCheckAction(
    private val helper: ImageTransitionHelper,
    private val onTransitionEnd: () -> Unit
) :
    () -> Unit {

    override fun invoke() {
        if (!helper.cancelled) {
            helper.animating = false
            onTransitionEnd()
        }
    }
}
