package loader

import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.search.load.center.filechange.CenterFileChangeObserver
import kotlinx.coroutines.CoroutineScope

/**
 * Runs on the IO dispatcher when the home list first loads: starts the search-index sync.
 */
class InitialQueryBlock {
    suspend operator fun invoke(scope: CoroutineScope) {
        DebugUtil.i("InitialQueryBlock", "initDmpSearch")
        CenterFileChangeObserver.initDmpSearch()
    }
}
