package tiplistener

import android.view.View
import cloud2.CloudTipManager
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.home.view.cloudtip.CloudOffLineTipView

/**
 * Clicks on the cloud offline tip: 0 ignore hides the tip, 1 see detail and 2 a tap on the tip
 * open the cloud sync settings; the see-detail and ignore buttons also hide the tip.
 */
class CloudOffLineTipListener(private val tipView: CloudOffLineTipView, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        DebugUtil.i("CloudOffLineTipListener", "onClick $action")
        if (action == 1 || action == 2) {
            CloudTipManager.launchCloudSettingActivity(tipView.context)
        }
        if (action != 2) {
            tipView.visibility = View.GONE
            tipView.listener.notifyDataSetChanged()
        }
    }
}
