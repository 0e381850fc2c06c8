/*
 * Ignores the text and reassigns the mark list to itself, so its observers run again.
 */
package playback

/**
 * 标记计数同步更新器
 */
class MarkCountSyncUpdater(
    private val fragment: PlaybackFragment
) : (String) -> Unit {
    override fun invoke(text: String) {
        fragment.viewModel?.globalScopeMarkData?.markDataList?.let { it.value = it.value }
    }
}
