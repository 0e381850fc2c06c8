package popview

/**
 * A page that hosts the picture-recommendation popup (the recording page).
 */
interface IPopViewHost
