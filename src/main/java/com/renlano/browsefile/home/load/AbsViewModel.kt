/*
 * Base list view model that registers itself as its BaseModel's LoadCallback, starts queries on
 * that model and publishes loaded items to observers through listData. loadData binds the model on
 * its first call.
 */
package com.renlano.browsefile.home.load

import androidx.lifecycle.MutableLiveData

import com.renlano.base.viewmodel.AbsLifecycleViewModel

import item.BaseItem

import java.lang.ref.WeakReference

import loader.BaseModel
import loader.LoadCallback
import app.browse.load.LoadState

abstract class AbsViewModel<M : BaseModel<D, T>, D : BaseItem, T> : AbsLifecycleViewModel(),
    LoadCallback<D, T> {

    var model: M? = null

    val listData = MutableLiveData<List<D>?>()

    fun loadData(param: T) {
        if (model == null) {
            // The model is taken from the browse view model and gets this view model as its callback
            val self: Any = this
            val browseModel = (self as BrowseViewModel).state
            @Suppress("UNCHECKED_CAST")
            model = browseModel as M
            // Only the first view model to arrive becomes the container, and the reference is weak
            // so the model does not keep it alive.
            if (browseModel.container == null) {
                browseModel.container = WeakReference(this)
            }
        }
        model?.let {
            // While isLoading is true, further calls are dropped rather than queued.
            if (!it.isLoading) {
                it.isLoading = true
                it.loadState.postValue(LoadState.QUERYING)
                it.query(param)
            }
        }
    }

}
