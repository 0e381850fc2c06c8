/*
 * Names swipe directions, with NOT_DETECTED for none; the empty companion allows extension members
 * on it.
 */
package app.swipe

enum class ScrollDirection {
    NOT_DETECTED, UP, DOWN, LEFT, RIGHT;

    companion object
}
