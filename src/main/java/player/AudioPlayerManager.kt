package player

import listener.PlayerEventListener
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Process-wide holder of the player in front: the controller that device events go to, the
 * listener for those events and one executor for player work. Dropped by the application when its
 * last task is gone.
 */
class AudioPlayerManager private constructor() {

    @JvmField
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    @JvmField
    var listener: PlayerEventListener? = null

    var playerController: BasePlayerController? = null
        set(value) {
            field = value
            listener = value as? PlayerEventListener
        }

    companion object {
        @JvmField
        var instance: AudioPlayerManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): AudioPlayerManager {
            return instance ?: AudioPlayerManager().also { instance = it }
        }
    }
}
