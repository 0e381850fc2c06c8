/*
 * Decides whether the third-party app record feature is offered. The feature option must be on, or
 * it logs and returns false. After that the build must not be EXP, one of two device checks must
 * pass, and the record app must be installed.
 */
package com.renlano.setting.setting.callsummary

import com.renlano.base.utils.AppUtil
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.base.utils.OS12FeatureUtil

object ThirdAppRecordSupport {
    @JvmStatic
    fun isThirdAppRecordSupported():Boolean {
        if (!FeatureOption.isHasSupportThirdAppRecord()) {
            DebugUtil.d("RecordModeUtil", "third app record feature not support")
            return false
        }
        return !BaseUtil.isEXP() && (BaseUtil.isRealme() || OS12FeatureUtil.isColorOS14OrLater()) &&
                AppUtil.isAppInstalled(ThirdRecordResultBean.PACKAGE_NAME_THIRD_APP_RECORD)
    }
}
