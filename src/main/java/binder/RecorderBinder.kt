package binder

import android.os.Binder
import com.renlano.recorderservice.RecorderService

/**
 * The binder RecorderService hands to its clients in this process; [service] is cleared when the
 * service is destroyed.
 */
class RecorderBinder(var service: RecorderService?) : Binder() {
    val recorderService: RecorderService?
        get() = service
}
