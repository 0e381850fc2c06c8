/*
 * Registers a factory under the command name "newDraviRiaDelegate" that builds a DraviRiaDelegate
 * from the owner provider, editable flag and optional mark host, and returns it as a
 * DraviRiaDelegate2<MarkMetaData>.
 */
package lanvatix

import annotation.Command
import com.renlano.common.databean.MarkMetaData
import com.renlano.lanvatix.draviria.DraviRiaDelegate
import app.draviria.MarkPageHost
import app.draviria.OwnerProvider
import app.draviria.DraviRiaDelegate2

class DraviRiaFactory {

    @Command("newDraviRiaDelegate")
    fun newDraviRiaDelegate(
        ownerProvider: OwnerProvider,
        editable: Boolean,
        markHost: MarkPageHost?
    ): DraviRiaDelegate2<MarkMetaData> {
        return DraviRiaDelegate(ownerProvider, editable, markHost)
    }

}
