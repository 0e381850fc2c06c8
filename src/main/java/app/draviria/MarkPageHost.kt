package app.draviria

/**
 * 供 [DraviRiaDelegate2] 回调页面
 */
interface MarkPageHost<T : Any, R : Any> {

    fun setEditable(isEditable: Boolean)

    fun updateSelection(isEditable: Boolean, fromType: Int)

    fun getSelectedIndices(): List<Int>

    fun setItemChecked(index: Int, select: Boolean)

    fun getCount(): Int

    /**
     * Items come back as R, while addItem and addItems take T, so the added and returned types can
     * differ.
     */
    fun getItems(): MutableList<R>

    fun removeItem(index: Int)

    fun clearItems()

    fun addItem(item: T)

    fun addItems(items: ArrayList<T>): Int

    fun getDuration(): Long

    fun getPosition(): Long
}
