package oplus.multimedia.soundrecorder.api

import annotation.Command
import oplus.multimedia.soundrecorder.slidebar.TransparentActivity

/**
 * The "HomeAction" router component: what the home module offers to the others.
 */
object HomeApi {

    /** The transparent entry activity used by the slide bar, the cards and the assistant. */
    @Command("getTransparentActivityClass")
    @JvmStatic
    fun getTransparentActivityClass(): Class<*> = TransparentActivity::class.java
}
