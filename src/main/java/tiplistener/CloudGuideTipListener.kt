package tiplistener

import android.view.View
import cloud2.CloudTipManager
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.home.view.cloudtip.CloudGuideTipView

/**
 * Buttons of the cloud guide tip: 0 ignore hides the tip, 1 open goes to the cloud sync settings
 * and hides the tip.
 */
class CloudGuideTipListener(private val tipView: CloudGuideTipView, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        DebugUtil.i("CloudGuideTipListener", "onClick $action")
        if (action == 1) {
            CloudTipManager.launchCloudSettingActivity(tipView.context)
        }
        tipView.visibility = View.GONE
        tipView.listener.notifyDataSetChanged()
    }
}
