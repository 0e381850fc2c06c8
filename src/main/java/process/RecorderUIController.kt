package process

import app.recorder.viewmodel.RecordFileHolder
import callback.RecordEventCallback
import callback.RecordStateCallback
import controller.RecorderController

/**
 * Joins the engine to the recorder and to whoever watches it: the recorder's observer, the wave
 * and mark observers and the status observer (the view model).
 */
class RecorderUIController(val recordFileHolder: RecordFileHolder) {
    var controllerObserver: ControllerObserver? = null
    var waveObserver: RecordEventCallback? = null
    var markObserver: RecordEventCallback? = null
    var recordStatusObserver: RecordStateCallback? = null
    var recorderController: RecorderController? = null
}
