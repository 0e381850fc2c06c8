package listener

/**
 * Device events a player reacts to: headset unplugged (noisy), wired headset and bluetooth changes.
 */
interface PlayerEventListener {
    fun onNoisy()

    fun onWiredStatus(state: Int)

    fun onBluetoothStatus(status: Int)
}
