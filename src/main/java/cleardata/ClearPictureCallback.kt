package cleardata

import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.db.DraviRiaDbUtils
import kotlinx.coroutines.CoroutineScope
import java.io.File
import kotlin.coroutines.Continuation

/**
 * The application's start-up clean-up of picture marks: removes the pictures in the app's
 * "picture_mark" folder that no picture mark of any recording refers to any more.
 */
class ClearPictureCallback(completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val files = File(BaseApplication.getAppContext().filesDir, "picture_mark").listFiles() ?: return
        val used = DraviRiaDbUtils.queryAllPictureMarks().map { it.pictureFilePath }.toSet()
        files.filter { it.absolutePath !in used }.forEach {
            DebugUtil.i(TAG, "delete unused picture ${it.name}: ${it.delete()}")
        }
    }

    companion object {
        private const val TAG = "ClearDataUtils"
    }
}
