/*
 * Pads the search result container to the system bars on its left, right and bottom edges, and
 * leaves the top padding as it is.
 */
package search

import android.view.View
import com.renlano.base.view.DeDuplicateInsetsCallback
import androidx.core.view.WindowInsetsCompat

class InsetsPaddingCallback(private val fragment: SearchFragment) : DeDuplicateInsetsCallback() {
    override fun onApplyInsets(v: View, insets: WindowInsetsCompat) {
        // 获取多种系统栏的 Insets
        val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // 应用 Padding 到视图
        fragment.mBinding.layoutSearchResult.resultContainer.apply {
            // Each call replaces the side and bottom padding rather than adding to it, so repeated
            // inset passes don't stack up; the top keeps the container's existing value.
            setPadding(
                systemBarsInsets.left, // Left
                this.paddingTop,
                systemBarsInsets.right, // Right
                systemBarsInsets.bottom // Bottom
            )
        }
    }
}
