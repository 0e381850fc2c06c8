/*
 * Never returns null despite the Int? return type; for example, 2 gives 0.
 */
package app.recorder.viewmodel

// 1 映射为 1，其余（含 null）映射为 0
internal object ModeFlagMapper : (Int?) -> Int? {
    override fun invoke(mode: Int?): Int? {
        return if (mode == 1) 1 else 0
    }
}
