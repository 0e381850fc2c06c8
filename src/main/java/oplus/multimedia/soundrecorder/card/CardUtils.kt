package oplus.multimedia.soundrecorder.card

import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.base.utils.MetaDataUtils
import oplus.multimedia.soundrecorder.card.small.SmallCardManager

/**
 * The small card's protocol version, which the card host (assistant screen) declares in its
 * application meta-data (0 when the host is absent). Version 2 and later hosts pull the card data
 * through "refresh_data" for the card type, so one update for the card type replaces the pushes
 * to each widget code.
 */
object CardUtils {
    private const val TAG = "CardUtils"
    private const val CARD_HOST_PACKAGE = "com.coloros.assistantscreen"
    private const val META_SMALL_CARD_VERSION = "small_card_version"
    private const val ONE_PLUS_SMALL_CARD_TYPE = "222220121&0&0"
    private const val SMALL_CARD_TYPE = "222220090&0&0"

    private val smallCardVersionLazy: Int by lazy {
        MetaDataUtils.getMetaDataInt(BaseApplication.getAppContext(), CARD_HOST_PACKAGE, META_SMALL_CARD_VERSION).also {
            DebugUtil.i(TAG, "small card version = $it")
        }
    }

    @JvmStatic
    fun getSmallCardVersionCode(): Int = smallCardVersionLazy

    @JvmStatic
    fun isSmallVersionCode2OrLater(): Boolean = smallCardVersionLazy >= 2

    /** Posts one update for the small card type of this build. */
    @JvmStatic
    fun refreshSmallCardData() {
        val cardType = if (FeatureOption.isOPExt()) ONE_PLUS_SMALL_CARD_TYPE else SMALL_CARD_TYPE
        SmallCardManager.postUpdateCommand(BaseApplication.getAppContext(), cardType)
    }
}
