package recording

import component.ClassResolver

/**
 * Whether the "Recorder" component is in this build.
 */
object RecorderAction {
    @JvmStatic
    fun hasComponent(): Boolean = ClassResolver.resolve("Recorder") != null
}
