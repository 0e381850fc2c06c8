package recorder

import component.ClassResolver

/**
 * Whether the recorder's view-model component ("RecorderViewModelAction") is in this build.
 */
object RecorderComponent {
    @JvmStatic
    fun hasComponent(): Boolean = ClassResolver.resolve("RecorderViewModelAction") != null
}
