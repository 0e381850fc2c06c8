package app.tips

import databinding.ItemBrowseBinding

/**
 * A list row that plays the tips (highlight) animation: its binding, whose item layout gets the
 * animated background, and its log tag.
 */
interface TipsHost {
    val binding: ItemBrowseBinding

    val TAG: String
}
