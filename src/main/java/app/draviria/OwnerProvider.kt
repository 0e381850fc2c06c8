package app.draviria

import androidx.appcompat.app.h_2
import androidx.lifecycle.s_2

/**
 * 扩展getViewModelStore等方法
 */
interface OwnerProvider {
    /**
     * Passed as the first argument of the newDraviRiaDelegate action in DraviRiaFactory.
     */
    fun getSupportDelegate(): h_2
    fun isActive(): Boolean
    fun getViewModelStore(): s_2
}
