package process

import app.recorder.viewmodel.AudioMuteController

/**
 * The broadcast receivers the service registers while it lives, and the mute controller of the
 * recording they serve.
 */
class ReceiverSet {
    var needRegisterCameraReceiver = false
    var stopRecordReceiver: StopRecordReceiver? = null
    var systemEventReceiver: SystemEventReceiver? = null
    var muteController: AudioMuteController? = null
}
