/*
 * Shows a playback settings panel that hosts a PreferenceDialog child and drives it from a
 * PlaybackViewModel. onCreate must fetch the view model before initView registers observers on its
 * mute loading state and mute flag. Those observers feed the dialog's mute switch. The dialog
 * reports speed changes, switch toggles and default selection back through the Listener callbacks.
 * Each callback, and reset, updates the view model and then recomputes whether the reset control
 * is enabled.
 */
package ui.playsetting

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.panel.COUIPanelFragment
import com.garberex.appcompat.preference.COUIMarkPreference
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.base.R as PlaybackR
import com.support.appcompat.R as AppcompatR
import playback.PlaybackViewModel

class PlaySettingFragment : COUIPanelFragment(), PreferenceDialog.Listener {


    private var mViewModel: PlaybackViewModel? = null

    private var mPreferenceDialog = PreferenceDialog()

    override fun initView(contentView: View?) {
        super.initView(contentView)
        initObserves()
        initToolBar()
        initPreference()
        initDialogContent(contentView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to the grandparent fragment, so it is shared with the screen
        // that owns this panel. With no grandparent, mViewModel stays null and every later ?. call
        // does nothing.
        parentFragment?.parentFragment?.let {
            mViewModel = ViewModelProvider(it).get(PlaybackViewModel::class.java)
        }
    }


    private fun initObserves() {
        val muteDataManager = mViewModel?.getMuteDataManager()
        // Both observers use viewLifecycleOwner, so they stop receiving updates once this
        // fragment's view is destroyed.
        muteDataManager?.loadingState?.observe(viewLifecycleOwner, mObserver)
        muteDataManager?.muteEnable?.observe(viewLifecycleOwner, mMuteEnableObserver)
        mPreferenceDialog.listener = this
    }


    /**
     * Created on its first use, when initObserves registers it.
     */
    private val mMuteEnableObserver by lazy {
        Observer<Boolean> { value ->
            DebugUtil.d(TAG, "mMuteEnableObserver, value is $value")
            setSwitchChecked(value)
        }
    }

    private val mObserver = Observer<Int> { value ->
        DebugUtil.d(TAG, "mObserver, value is $value")
        // Loading states 0 to 3 disable the switch and 4 enables it. Any other value leaves it
        // unchanged; for example, 2 disables it.
        when (value) {
            0, 1, 2, 3 -> {
                setSwitchItemEnable(false)
            }
            4 -> {
                setSwitchItemEnable(true)
            }
            else -> {}
        }
    }

    private fun setSwitchItemEnable(enable: Boolean) {
        mPreferenceDialog.muteSwitch?.apply {
            itemEnabled = enable
            // The preference redraws only after notifyChanged, so the new enabled state shows at
            // once.
            notifyChanged()
        }
    }

    private fun setSwitchChecked(checked: Boolean) {
        mPreferenceDialog.muteSwitch?.isChecked = checked
    }

    private fun initPreference() {
        // The commit runs asynchronously, so the dialog's preferences are not ready here. State is
        // applied later in onPreferenceAdded.
        childFragmentManager.beginTransaction().replace(getContentResId(), mPreferenceDialog, null).commit()
    }

    private fun initDialogContent(contentView: View?) {
        hideDragView()
    }

    private fun initToolBar() {
        toolbar = toolbar?.apply {
            title = resources.getString(R.string.play_setting_title)
            setIsTitleCenterStyle(true)
            inflateMenu(PlaybackR.menu.menu_cancel)
            menu.findItem(PlaybackR.id.item_cancel_setting_dialog).setOnMenuItemClickListener {
                dismissDialog()
                true
            }
        }
    }

    private fun dismissDialog() {
        val parent = parentFragment
        if (parent is COUIBottomSheetDialogFragment) {
            parent.dismiss()
        }
    }


    private fun releaseInner() {
        // Drops the dialog's callback to this fragment and the view model reference when the
        // fragment is destroyed.
        mPreferenceDialog.listener = null
        mViewModel = null
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseInner()
    }

    override fun onPreferenceAdded() {
        val state = mViewModel?.getMuteDataManager()?.loadingState?.value
        // A null state is treated like any state other than 4 and leaves the switch disabled.
        if (state == null || state != 4) {
            setSwitchItemEnable(false)
        } else {
            setSwitchItemEnable(true)
        }
        initStatus()
    }

    private fun initStatus() {
        mViewModel?.apply {
            // With no speed value yet, index 1 is assumed. The preference at the same list
            // position is checked and stored as selected, so preference order must line up with
            // speed indexes.
            var speedIndex = playerController.playSpeedIndex.value ?: 1
            mPreferenceDialog.preferences.forEachIndexed { index, preference ->
                preference as COUIMarkPreference?
                if (index == speedIndex) {
                    preference?.setChecked(true)
                    mPreferenceDialog.selectedPreference = preference
                } else {
                    preference?.setChecked(false)
                }
            }
            val muteEnable = getMuteDataManager()?.muteEnable?.value ?: false
            mPreferenceDialog.muteSwitch?.isChecked = muteEnable
        }
        setRestoreTextViewEnable()
    }

    override fun onShow(show: Boolean?) {
        super.onShow(show)
        val parent = parentFragment
        (if (parent is COUIBottomSheetDialogFragment) parent else null)?.dialog.let { dialog ->
            (if (dialog is COUIBottomSheetDialog) dialog else null)?.run {
                // Applies the card surface color to the sheet only when the parent is a bottom
                // sheet fragment whose dialog is a COUIBottomSheetDialog.
                val color = COUIContextUtil.getAttrColor(this@PlaySettingFragment.context, AppcompatR.attr.couiColorSurfaceWithCard)
                this.setPanelBackgroundTintColor(color)
            }
        }
    }

    override val defaultViewModelCreationExtras: CreationExtras
        get() = CreationExtras.Empty

    /**
     * Returns false only when the speed index is 1 and mute is explicitly false. Index 1 with mute
     * true gives true, index 2 gives true, and a null mute value also gives true.
     */
    fun getTextViewEnable(): Boolean {
        val isSpeedEnable = mViewModel?.playerController?.playSpeedIndex?.value == 1
        val isMuteEnable = isSpeedEnable && mViewModel?.getMuteDataManager()?.muteEnable?.value == false
        return !isMuteEnable
    }

    private fun setRestoreTextViewEnable() {
        mPreferenceDialog.setResetEnabled(getTextViewEnable())
    }

    /**
     * Restores index 1 and turns mute off, the one state for which getTextViewEnable returns
     * false.
     */
    fun onResetClick() {
        mViewModel?.getMuteDataManager()?.disableMuteEnable()
        mViewModel?.playerController?.changeSpeed(1)
        setRestoreTextViewEnable()
    }

    override fun onDefaultValueSelected() {
        setRestoreTextViewEnable()
    }

    override fun onSpeedChanged(speed: Int) {
        mViewModel?.playerController?.changeSpeed(speed)
        BuryingPoint.addMultipleSpeed(speed)
        setRestoreTextViewEnable()
    }

    override fun onCheckMuteEnable(): Boolean {
        return mViewModel?.getMuteDataManager()?.muteEnable?.value ?: false
    }

    override fun onSwitchChanged(isChecked: Boolean) {
        mViewModel?.getMuteDataManager()?.apply {
            // Only at loading state 4 does the switch turn mute on or off and record the event
            // ("0" for on, "1" for off). In any other state, enableMuteButton is called whatever
            // isChecked is, and no event is recorded.
            if (loadingState?.value == 4) {
                if (isChecked) {
                    enableMuteButton()
                } else {
                    disableMuteEnable()
                }
                BuryingPoint.addSkipMuteSwitch(if (isChecked) "0" else "1")
            } else {
                enableMuteButton()
            }

        }
        setRestoreTextViewEnable()
    }

    companion object {
        const val FRAGMENT_TAG = "PlaySettingDialogFragment"
        /**
         * The fragment tag doubles as the log tag.
         */
        private const val TAG = FRAGMENT_TAG
    }

}
