/*
 * Reacts to two broadcasts about the com.oplus.dmp package. When that package's data is cleared,
 * it reloads the dmp configuration and then asks for a full sync on a background coroutine. When a
 * status broadcast arrives, it logs status, resource and indexStatus, and it stores the status
 * through CenterDbUtils only when that status is not blank. Any other action is only logged.
 */
package com.renlano.browsefile.search.load.center.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.renlano.base.ext.getStringExtraSecure
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.search.load.center.CenterDbManager
import com.renlano.browsefile.search.load.center.CenterDbUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import util.ActionFactory

class CenterDmpPackageReceiver : BroadcastReceiver() {

    companion object {
        const val TAG = "CenterDmpReceiver"

        /**
         * Fallback when the indexStatus extra is missing; the value only appears in the log line.
         */
        private const val DEFAULT_INDEX_STATUS = -2
    }

    private fun notifyDmpWhenDmpClearAppData() {
        // GlobalScope is not tied to the receiver, so the work goes on after onReceive returns;
        // the configuration is fetched before the sync is requested.
        GlobalScope.launch(context = Dispatchers.IO) {
            CenterDbManager.getDmpConfigInfo()
            CenterDbManager.notifyDmpAllSync()
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        // 输出收到的广播
        val action = intent.action
        DebugUtil.i(TAG, "onReceive action: $action")
        if (Intent.ACTION_PACKAGE_DATA_CLEARED == action) {
            val uri = intent.data
            // For package broadcasts the package name is the scheme-specific part of the data URI;
            // without a URI, handling stops here.
            val pkgName = uri?.schemeSpecificPart ?: return
            // The match ignores case.
            if ("com.oplus.dmp".equals(pkgName, true)) {
                ActionFactory.logInfo("center dmp is removed or cleared, pkgName = ", pkgName, TAG)
                notifyDmpWhenDmpClearAppData()
            }
        } else if ("com.oplus.dmp.action.STATUS" == action) {
            val status = intent.getStringExtraSecure("status")
            val resource = intent.getStringExtraSecure("resource")
            val indexStatus =
                intent.getIntExtra("indexStatus", DEFAULT_INDEX_STATUS)

            ActionFactory.logWithNumber(
                ActionFactory.buildMessage(
                    "center dmp enable status ", status,
                    "  resource=", resource,
                    " indexStatus="
                ), indexStatus, TAG
            )
            if (!status.isNullOrBlank()) {
                CenterDbUtils.saveDmpEnableStatus(status)
            }
        }
    }

}
