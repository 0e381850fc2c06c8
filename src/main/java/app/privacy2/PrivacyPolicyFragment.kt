package app.privacy2

import com.renlano.common.base.IFragmentCallback
import com.renlano.common.widget.AutoIndentPreferenceFragment

class PrivacyPolicyFragment : AutoIndentPreferenceFragment(),
    IFragmentCallback {
    /**
     * Refresh requests are accepted and do nothing here.
     */
    override fun onFragmentRefresh() {}
}
