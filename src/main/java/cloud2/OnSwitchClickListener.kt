/*
 * Callback receiving the position of a clicked switch.
 */
package cloud2

interface OnSwitchClickListener {
    fun onClick(position: Int)
}
