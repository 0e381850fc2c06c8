package popview

/**
 * The picture-recommendation popup of the recording page, as its tips see it.
 */
interface IPopViewController {
    fun isReadImageSnackShown(): Boolean
}
