package callback

/**
 * The page a save dialog works for; the dialog hands the chosen name back to it.
 */
interface DialogCallback
