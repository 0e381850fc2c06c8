package com.renlano.base.utils

/**
 * Size class of the window that shows the list and the player.
 */
enum class WindowType {
    SMALL,
    MIDDLE,
    LARGE
}
