package app.draviria

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData

/**
 * Picture-mark delegate of a page: offers camera or album, adds the picked picture as a mark
 * through its [MarkPageHost]. DraviRiaFactory returns this type after an unchecked cast, so T is
 * never checked at runtime.
 */
interface DraviRiaDelegate2<T : Any> {

    /**
     * False while a pick is running or the mark limit is reached.
     */
    fun checkCanAddDraviRia(): Boolean

    /**
     * Shows the camera/album choice anchored to the given view.
     */
    fun showDraviRiaPop(anchor: View?)

    fun isDialogShowing(): Boolean

    fun isShowingLiveData(): LiveData<Boolean>

    fun setRequestCode(requestCode: Int)

    fun setMode(requestCode: Int)

    fun handleIntent(intent: Intent?)

    fun onConfigurationChanged(newConfig: Configuration)

    fun onSaveState(outState: Bundle)

    fun onRestoreState(savedInstanceState: Bundle)
}
