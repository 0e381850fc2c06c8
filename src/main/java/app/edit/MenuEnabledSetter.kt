/*
 * Enables or disables the save menu item from each Boolean value when the item exists.
 */
package app.edit

import kotlin.jvm.internal.Lambda

internal class MenuEnabledSetter(private val editFragment: EditRecordFragment) : Lambda<Unit>(1),
    (Boolean?) -> Unit {
    override fun invoke(b: Boolean?) {
        editFragment.saveMenuItem?.isEnabled = b!!
    }
}
