/*
 * Inflates a page holding one privacy statement, picks its title and body string resources from an
 * integer type in the arguments, and installs the page's own toolbar as the host's action bar.
 */
package app.privacy2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.renlano.setting.R

/**
 * Built with its type in arguments by FragmentFactory.newPrivacyPolicyInfoFragment. Shows one
 * statement of the privacy policy: 1 the privacy policy, 2 the information shared with third
 * parties, 3 the personal information collected.
 */
class InfoFragment:Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_privacy_policy_info, container, false)
        // Missing arguments or a missing key both fall back to TYPE_POLICY. For example, type 3
        // selects the collection strings, while 5 or 0 falls to the else branch and shows the
        // policy.
        val type = arguments?.getInt(KEY_FRAGMENT_TYPE, TYPE_POLICY) ?: TYPE_POLICY
        val (title, content) = when (type) {
            TYPE_SHARE -> R.string.privacy_policy_info_share_title to R.string.privacy_policy_info_share_content
            TYPE_COLLECTION -> R.string.privacy_policy_info_collection_title to R.string.privacy_policy_info_collection_content
            else -> R.string.privacy_policy_link_text to R.string.privacy_policy_info_policy_content
        }
        view.findViewById<TextView>(R.id.privacy_info_content).setText(content)
        (activity as? AppCompatActivity)?.apply {
            setSupportActionBar(view.findViewById<Toolbar>(R.id.privacy_info_toolbar))
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setTitle(title)
            }
        }
        return view
    }

    companion object {
        /**
         * Must match the key FragmentFactory writes into the arguments.
         */
        const val KEY_FRAGMENT_TYPE = "key_fragment_type_value"
        const val TYPE_POLICY = 1
        const val TYPE_SHARE = 2
        const val TYPE_COLLECTION = 3
    }
}
