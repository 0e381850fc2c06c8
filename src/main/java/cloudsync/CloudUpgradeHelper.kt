package cloudsync

import android.content.Context
import androidx.fragment.app.FragmentManager

/**
 * The cloud storage upgrade offer, as handed out by router action
 * CloudSyncStatusDialogAction/action_new_cloud_upgrade_helper.
 */
interface CloudUpgradeHelper {
    fun upgradeCloudSpace(context: Context, manager: FragmentManager?)

    fun releaseDialog()
}
