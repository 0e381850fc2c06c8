package search

import android.view.View
import com.renlano.base.view.DeDuplicateInsetsCallback
import e0.r0_2

class InsetsPaddingCallback(private val fragment: SearchFragment) : DeDuplicateInsetsCallback() {
    override fun onApplyInsets(v: View, insets: r0_2) {
        // 获取多种系统栏的 Insets
        val systemBarsInsets = insets.d(7)
        // 应用 Padding 到视图
        fragment.mBinding.layoutSearchResult.resultContainer.apply {
            // Top padding keeps its current value. Only left, right and bottom take the system bar
            // insets.
            setPadding(
                systemBarsInsets.a, // Left
                this.paddingTop,
                systemBarsInsets.c, // Right
                systemBarsInsets.d// Bottom
            )
        }
    }
}
