package loader

import item.BaseItem

/**
 * Receives the rows a [BaseModel] loaded for one query parameter.
 */
interface LoadCallback<D : BaseItem, T> {
    fun onDataLoaded(modelItem: BaseModel<D, T>, originList: List<D>?, param: T)
}
