/*
 * Supplies the ScreenStateLiveData that RecordStatusBarUpdater creates lazily for its screen
 * observer.
 */
package app.rentezo

import com.renlano.base.screenstate.ScreenStateLiveData

internal object ScreenStateLiveDataFactory : () -> ScreenStateLiveData {
    override fun invoke(): ScreenStateLiveData = ScreenStateLiveData()
}
