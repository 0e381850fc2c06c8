/*
 * Lazily checks, once, whether the Playback component can be resolved.
 */
package app.action

import app.trace.RecordSupportUtils

object PlaybackSettings {

    val componentAvailable = lazy { RecordSupportUtils.canResolve("Playback") }
}
