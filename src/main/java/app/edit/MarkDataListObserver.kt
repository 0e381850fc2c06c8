/*
 * Logs each mark list's size, then hands the list to the mark list adapter, with null as the
 * second argument, and to the ruler view as its mark times.
 */
package app.edit

import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.markdata.MarkDataBean
import kotlin.jvm.internal.Lambda
import java.util.ArrayList

internal class MarkDataListObserver(private val editFragment: EditRecordFragment) : Lambda<Unit>(1),
    (ArrayList<MarkDataBean>?) -> Unit {
    override fun invoke(list: ArrayList<MarkDataBean>?) {
        DebugUtil.e("EditRecordFragment", "mMarkDataList size is${list?.size}")
        editFragment.markListAdapter?.setData(list, null)
        editFragment.binding?.rulerView?.setMarkTimeList(list)
    }
}
