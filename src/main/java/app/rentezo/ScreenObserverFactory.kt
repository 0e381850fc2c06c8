/*
 * Builds the screen-state observer. It caches the locked flag as the inverse of screen-on, and on
 * screen-on it requests a non-forced status bar refresh.
 */
package app.rentezo

import androidx.lifecycle.Observer

import com.renlano.base.utils.DebugUtil

internal object ScreenObserverFactory : () -> Observer<Boolean> {
    override fun invoke(): Observer<Boolean> = Observer { isScreenOn ->
        RecordStatusBarUpdater.cachedScreenLocked = !isScreenOn
        if (isScreenOn) {
            RecordStatusBarUpdater.refreshSeedlingData("screenChange", false)
            DebugUtil.i("RecordStatusBarUpdater", "screen on")
        } else {
            DebugUtil.i("RecordStatusBarUpdater", "screen off")
        }
    }
}
