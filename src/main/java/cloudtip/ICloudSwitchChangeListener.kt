package cloudtip

/**
 * Told when the cloud sync switch turns on or off.
 */
interface ICloudSwitchChangeListener {
    fun onToggle(isCloudOn: Boolean)
}
