/*
 * Holds two observable counters, primary and secondary, both starting at zero.
 */
package app.edit

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class EditCountViewModel : ViewModel () {

    val primaryCount = MutableLiveData<Int>(0)
    val secondaryCount = MutableLiveData<Int>(0)

}
