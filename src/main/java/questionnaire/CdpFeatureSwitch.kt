package questionnaire

import app.trace.RecordSupportUtils

/**
 * Whether the questionnaire component (router key "Questionnaire") is in this build; checked once.
 */
object CdpFeatureSwitch {
    private val supported by lazy { RecordSupportUtils.canResolve("Questionnaire") }

    @JvmStatic
    fun isSupported(): Boolean = supported
}
