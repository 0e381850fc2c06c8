package sau

import android.os.Handler
import android.os.Looper

/**
 * <br/>功能简述：主线程Handler holder类（Handler持有者）
 * 这里是保存主线程Handler的
 */
class MainHandlerHolder {
    /**
     * 主线程handler
     */
    var handler: Handler? = Handler(Looper.getMainLooper())
}
