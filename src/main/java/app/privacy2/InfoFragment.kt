package app.privacy2

import androidx.fragment.app.Fragment

/**
 * Built with its type in arguments by FragmentFactory.newPrivacyPolicyInfoFragment.
 */
class InfoFragment:Fragment() {
    companion object

}
