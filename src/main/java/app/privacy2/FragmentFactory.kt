/*
 * Static factories, each tagged with a Command name equal to the method name, that build the
 * privacy info and settings fragments and the function guide and privacy policy delegates. The
 * fragment factories return plain Fragment, and the delegate factories return the declared
 * supertypes rather than the concrete classes.
 */
package app.privacy2

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import annotation.Command
import app.privacy3.LifecycleDelegate
import app.privacy3.PrivacyPolicyCallback
import com.renlano.privacypolicy.functionguide.FunctionGuideDelegate
import privacy.FunctionGuideDelegate as FunctionGuideDelegate2

object FragmentFactory {
    @JvmStatic
    @Command("newPrivacyPolicyInfoFragment")
    fun newPrivacyPolicyInfoFragment(fragmentType: Int): Fragment {
        val bundle = Bundle()
        // The key must equal InfoFragment.KEY_FRAGMENT_TYPE, which reads it back; a type other
        // than 2 or 3 shows the policy text.
        bundle.putInt("key_fragment_type_value", fragmentType)
        val fragment: Fragment = InfoFragment()
        fragment.arguments = bundle
        return fragment
    }

    @JvmStatic
    @Command("newFunctionGuideDelegate")
    fun newFunctionGuideDelegate(
        activity: AppCompatActivity
        , info: ((Boolean) -> Unit)?
    ): FunctionGuideDelegate2 {
        // The concrete guide delegate is returned as the aliased FunctionGuideDelegate type; info
        // is passed through and may be null.
        return FunctionGuideDelegate(activity, info)
    }

    @JvmStatic
    @Command("newPrivacyPolicyDelegate")
    fun newPrivacyPolicyDelegate(
        activity: AppCompatActivity,
        callbackFromTips: Int,
        callback: PrivacyPolicyCallback?
    ): LifecycleDelegate {
        // callbackFromTips and callback are handed on unchanged; callback may be null.
        return PrivacyPolicyDelegate(activity, callbackFromTips, callback)
    }

    @JvmStatic
    @Command("newPrivacyPolicyFragment")
    fun newPrivacyPolicyFragment(): Fragment {
        return PrivacyPolicyFragment()
    }

}
