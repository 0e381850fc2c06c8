/*
 * A clickable card that exposes the Checkable API by driving a COUICheckBox child, which it looks
 * up once inflation finishes. setChecked writes state 2 or 0 and isChecked reads the state back.
 * onRelease cancels and drops both animators.
 */
package com.renlano.browsefile.home.view

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import com.garberex.appcompat.checkbox.COUICheckBox
import com.renlano.browsefile.R
import com.renlano.common.widget.ClickScaleCardView

class CheckboxLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr : Int = 0
) : ClickScaleCardView(context, attrs, defStyleAttr), Checkable {

    internal var checkBox: COUICheckBox? = null

    internal var checkAnimator: Animator? = null
    internal var uncheckAnimator: Animator? = null

    private fun cancelAnimators() {
        checkAnimator?.cancel()
        checkAnimator = null
        uncheckAnimator?.cancel()
        uncheckAnimator = null
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Stays null when no child with this id is a COUICheckBox. In that case every Checkable
        // call does nothing and isChecked returns false.
        checkBox = findViewById<View>(R.id.checkbox) as? COUICheckBox
    }

    override fun onRelease() {
        super.onRelease()
        cancelAnimators()
    }

    override fun setChecked(checked: Boolean) {
        if (checked) {
            checkBox?.setState(2)
        } else {
            checkBox?.setState(0)
        }
    }

    override fun isChecked(): Boolean {
        // State 1 also counts as checked, although setChecked never writes it.
        return arrayOf(2, 1).contains(checkBox?.state)
    }

    override fun toggle() {
        checkBox?.toggle()
    }
}
