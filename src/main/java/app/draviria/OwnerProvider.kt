package app.draviria

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner

/**
 * The page a picture-mark delegate works for: its lifecycle and activity.
 */
interface OwnerProvider {
    /**
     * Passed as the first argument of the newDraviRiaDelegate action in DraviRiaFactory.
     */
    fun getLifecycleOwner(): LifecycleOwner
    fun isFinishing(): Boolean
    fun getAppCompatActivity(): AppCompatActivity
}
