/*
 * Status with an unset NONE kept distinct from FALSE by value.
 */
package app.transfer.model

enum class TriState(internal val value: Int) {
    NONE(-1),
    TRUE(1),
    FALSE(0)
}
