/*
 * Inflates the about page's layout and holds its root, the fragment container and the filing text
 * view, each found by id once at inflation.
 */
package com.renlano.setting.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.renlano.setting.R

/**
 * Views of layout activity_record_about.
 */
class ActivityRecordAboutBinding private constructor(
    val root: View,
    val aboutFragmentContainer: FrameLayout,
    val icpInfoView: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityRecordAboutBinding {
            // No parent is given, so the root comes back unattached and the caller attaches it
            // with setContentView.
            val root = inflater.inflate(R.layout.activity_record_about, null, false)
            return ActivityRecordAboutBinding(
                root,
                root.findViewById(R.id.about_fragment_container),
                root.findViewById(R.id.icp_info_view)
            )
        }
    }
}
