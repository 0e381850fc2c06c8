/*
 * Holds settings screen state that survives configuration changes: text, a page index and page
 * count, and two LiveData values.
 */
package app.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class SettingsViewModel(application: Application) : AndroidViewModel(application) {

    var text: String? = null
    var pageIndex = 0
    var pageCount = 0

    var flagLiveData = MutableLiveData(false)

    /**
     * Unlike flagLiveData, this starts with no value, so observers get nothing until a value is
     * set.
     */
    var resultLiveData = MutableLiveData<Boolean>()
}
